package com.valtarex.viewplus.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.JDialogProgress;
import com.valtarex.lib.util.Message;
import com.valtarex.viewplus.services.ApplianceInfo;
import com.valtarex.viewplus.services.AppliancesDb;
import com.valtarex.viewplus.services.CustomFieldLabelsDb;
import com.valtarex.viewplus.services.ServerInfo;
import com.valtarex.viewplus.services.ServersDb;
import com.valtarex.viewplus.services.ViewPlusWindowManager;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JFrame;

/**
 *  The database export dialog is used to presented to the user in order to select
 *  the database file.  It also displays a progress bar to keep the user aware of
 *  the database export operation.  Also note that while the database export is
 *  running, no other interactive window will be available to the user.
 *
 */
public class DBaseFileExport extends DatabaseFilesUtilities
{
	static ResourceBundle res = ResourceBundle.getBundle( "com.valtarex.viewplus.explorer.Res");
	private File m_fTempFile = null;
	private FileWriter m_FileWriterTemp = null;
	String m_szTempFile = null;
	private String m_szTempFilePath = null;
	private int m_nDbaseRecordCount = 0;
	private int m_nAppCount = 0;
	private int m_nServerCount = 0;
	private String[] m_aszDbaseRecords = null;
	private String m_szColumnHeader = "";
	JFrame m_jframeWindow = null;

	/**
	 *  The class constructor.
	 *
	 *@param  frameParent Frame object.
	 *@exception  ExceptionConstructorFailed  Failure to create object.
	 */
	public DBaseFileExport(Frame frameParent) throws ExceptionConstructorFailed
	{
		// The parameter is declared as Frame, so this test fails only for null. The error message
		// is shown before m_frameParent is assigned.
		if(!(frameParent instanceof Frame))
		{
			// All that is important here is to show the error message box with the
			// reason why the op failed so the user understands why the op failed.
			m_szFailedReason = MessageFormat.format(" {0}",new Object[] { res.getString("IDS_Unable_to_export_the1") });
			Message.show(m_frameParent,(m_szNoSuccessMsg + m_szFailedReason));
			throw new ExceptionConstructorFailed("Parent must be a Frame object");
		}
		else
			m_frameParent = frameParent;
		try
		{
			initialize();}
		catch(ExceptionRequestFailed ee)
		{
			// All that is important here is to show the error message box with the
			// reason why the op failed so the user understands why the op failed.
			m_szFailedReason = MessageFormat.format(" {0}",new Object[] { res.getString("IDS_Unable_to_export_the1") });
			Message.show(m_frameParent,(m_szNoSuccessMsg + m_szFailedReason));
			throw new ExceptionConstructorFailed("Unable to initialize object");
		}
	}

	/**
	 *  Initializes the class variables.  If a failure occurs, then
	 *  ExceptionRequestFailed is thrown.
	 *
	 *@exception  ExceptionRequestFailed  Unable to initialize object
	 */
	protected void initialize() throws ExceptionRequestFailed
	{
		m_szClassName = getClass().getName();
		m_szDialogTitle = res.getString("IDS_Database_Export");
		m_szDialogButton = res.getString("IDS_Export_Button");
		m_propFilters.put("csv",CSV_FILE_EXT_DESC);
		m_propFilters.put("tsv",TSV_FILE_EXT_DESC);
		// Passing true makes the progress dialog modal. disableParent() in getDbaseRecords also
		// blocks the parent until cleanup().
		m_dlgProgress = new JDialogProgress(m_frameParent,m_szDialogTitle,true);
		m_szInProgressMsg = res.getString("IDS_The_database_is_being_exported");
		m_szSuccessMsg = res.getString("IDS_The_database_has_been_successfully_exported");
		m_szNoSuccessMsg = res.getString("IDS_The_database_has_NOT_been_exported");
		// The temp path is fixed from m_szLastDirectory at construction time. Later changes made
		// by export() do not move it.
		m_szTempFile = m_szLastDirectory + File.separator +
			"export" + "temp";
		// Set the percentage to move the progress bar after a milestone is attained.
		m_nProgBarPercent = 20;
		// Set the time that the user must see the initial progress dialog.
		m_nInitProgDisplayTime = 500;
		// Set the time that the user must see the progress bar at milestones.
		m_nProgBarDisplayTime = 500;
		m_jframeWindow = new JFrame();
		try
		{
			// Create and add the window listener.
			m_jframeWindow.addWindowListener(
			new WindowAdapter()
			{
				public void windowClosing(WindowEvent event)
				{
					// Closing the registered frame runs the same cleanup as a failed export.
					m_jframeWindow = (JFrame)event.getSource();
					cleanup();
				}});
		}
		catch (Exception e)
		{
			Trace.logError(m_szClassName,":.initializeUnable to construct WindowListenerDbaseFile object");
			throw new ExceptionRequestFailed("The export operation failed to initialize");
		}
	}

	/**
	 *  Displays a file chooser dialog to present a list of files that can be
	 *  chosen when exporting a database file, then exports the database to
	 *  the selected file.
	 *
	 */
	public void export()
	{
		try
		{
			// The file chooser is used to select a file object.
			m_fSelectedFile = chooseFile("csv", false);
			if (m_fSelectedFile == null)
			{
				// If the chooser is dismissed without approval, nothing is changed and no message
				// is shown.
				return;
			}
			// Existence is recorded before anything is written. Both the overwrite check and
			// cleanup() depend on this value from before the export.
			m_bIsSelectedFileExist = m_fSelectedFile.exists();
			// If m_fSelectedFile is valid, then it cannot be null.
			m_szSelectedFile = m_fSelectedFile.getName();
			m_szSelectedFilePath = m_fSelectedFile.getAbsolutePath();
			// The last directory is only updated when a file, not a directory, was chosen.
			if (m_fSelectedFile != null && !m_fSelectedFile.isDirectory())
			{
				m_szLastDirectory = m_fSelectedFile.getParent();
			}
			exportDbaseToFile();
		}
		catch (Exception e)
		{
			// The operation has failed.
			Trace.logError(m_szClassName + ".export:", "Unable to export the database");
			m_szFailedReason = MessageFormat.format(" {0}",new Object[] { res.getString("IDS_Unable_to_export_the_database") });
			Message.show(m_frameParent,(m_szNoSuccessMsg + m_szFailedReason));
		}}

	/**
	 * Gets the records from the database and write them to a database file.  If
	 * the operation succeeded an informational message is shown.
	 *
	 */
	private void exportDbaseToFile()
	{
		String szSeparator = null;

		// The check is case-sensitive, so a name ending in ".CSV" is rejected.
		if(m_szSelectedFile.endsWith(".csv"))
		{
			szSeparator = ",";
		}
		else if(m_szSelectedFile.endsWith(".tsv"))
		{
			szSeparator = "\t";
		}
		else
		{
			m_szFailedReason = MessageFormat.format(" {0}",new Object[] { res.getString("IDS_Unable_to_export_the1") });
			Message.show(m_frameParent,(m_szNoSuccessMsg + m_szFailedReason));
			return;
		}
		try
		{
			// The window registered here is unregistered in cleanup().
			ViewPlusWindowManager.registerWindow("ID_" + m_szDialogTitle,
				m_szDialogTitle, 1, m_jframeWindow);
			// If the file has been selected, then by default the file will exist.
			// If this is the case we want to make sure that it can be overwritten
			// before adding the database records.
			if (m_bIsSelectedFileExist && !m_fSelectedFile.canWrite())
			{
				// Cleanup and display a message to notify the user of the results.
				cleanup();
				m_szFailedReason = MessageFormat.format(" {0}",new Object[] { res.getString("IDS_File_cannot_be_overwritten") });
				Message.show(m_frameParent,(m_szNoSuccessMsg + m_szFailedReason));
				return;
			}
			// If the file has been selected, then by default the file will exist.
			// If this is the case we want to make sure that the selected file is
			// not in use before moving on to another step.
			boolean bRenameRet = m_fSelectedFile.renameTo(m_fSelectedFile);
			if (m_bIsSelectedFileExist && !bRenameRet)
			{
				// Cleanup and display a message to notify the user of the results.
				cleanup();
				m_szFailedReason = MessageFormat.format(" {0}",new Object[] { res.getString("IDS_File_is_in_use") });
				Message.show(m_frameParent,(m_szNoSuccessMsg + m_szFailedReason));
				return;
			}
			// Get the column header data which is a string.
			m_szColumnHeader = getColumnHeader(szSeparator);
			if (m_szColumnHeader == null)
			{
				cleanup();
				return;
			}
			// Get the database records in the form of a string array.
			m_aszDbaseRecords = getDbaseRecords(szSeparator);
			// If this is the case then the database is null so cleanup
			// display a message to notify the user of the results.
			if (m_aszDbaseRecords == null)
			{
				cleanup();
				m_szFailedReason = MessageFormat.format(" {0}",new Object[] { res.getString("IDS_The_database_to") });
				Message.show(m_frameParent,(m_szNoSuccessMsg + m_szFailedReason));
				return;
			}
			// Get the number of elements in the array.
			int nRecordCount = m_aszDbaseRecords.length;
			// If this is the case then something is very wrong
			// so cleanup and display a message to notify the user of the results.
			if (nRecordCount != m_nDbaseRecordCount)
			{
				cleanup();
				m_szFailedReason = MessageFormat.format(" {0}",new Object[] { res.getString("IDS_Unable_to_export_the1") });
				Message.show(m_frameParent,(m_szNoSuccessMsg + m_szFailedReason));
				return;
			}
			// Create and associate a file with the output stream.
			m_fTempFile = new File(m_szTempFile);
			m_szTempFilePath = m_fTempFile.getAbsolutePath();
			m_FileWriterTemp = new FileWriter(m_fTempFile);
			// Write the column header followed by a new line.
			m_FileWriterTemp.write(m_szColumnHeader);
			// Every line, header included, ends with CR LF.
			m_FileWriterTemp.write("\r\n");
			// The progress range is 1 to 100/20 = 5 steps. Each fetch that throws ExceptionNoValue
			// skips one step, and the calls here and after the loop make up for it. For example,
			// with 3 appliances and no servers the count is 1 fetch + 1 here + 1 in the loop + 2
			// at the end = 5.
			if (m_nServerCount == 0 || m_nAppCount == 0)
				updateProgressBar();
			for (int nCounter=0;nCounter<nRecordCount;nCounter++)
			{
				m_FileWriterTemp.write(m_aszDbaseRecords[nCounter]);
				m_FileWriterTemp.write("\r\n");
				// Index m_nAppCount - 1 is the last appliance row. This never matches when there
				// are no appliances, which is why the step after the loop exists.
				if (nCounter == m_nAppCount - 1)
				{
					updateProgressBar();
				}
			}
			// Must do this or the file is left open and consequently not to be in use.
			m_FileWriterTemp.close();
			if (m_nAppCount == 0)
			{
				updateProgressBar();
			}
			updateProgressBar();
			// Rows go to the temp file first, and the selected file is only opened here. Any
			// failure before this point leaves an existing target file untouched.
			BufferedInputStream bisTemp = new BufferedInputStream(new FileInputStream(m_szTempFilePath));
			BufferedOutputStream bosSelected = null;
			try
			{
				bosSelected = new BufferedOutputStream(new FileOutputStream(m_szSelectedFilePath));
			}
			catch (Exception eOpen)
			{
				bisTemp.close();
				throw eOpen;
			}
			copyFile(bisTemp, bosSelected);
			updateProgressBar();
			// Cleanup first so the progress bar gets removed from the screen.
			cleanup();
			// Get here only when the dialog successfully exports the database.
			Message.show(m_frameParent,m_szSuccessMsg);
		}
		catch (Exception e)
		{
			// The operation has failed.
			Trace.logError(m_szClassName + ".export:", "An ExceptionRequestFailed was caught");
			// After a cancel, the resulting exception is expected, so no failure message is shown.
			// cleanup() still runs either way.
			if (!m_bIsCancelPressed) 
			{
				m_szFailedReason = MessageFormat.format(" {0}",new Object[] { res.getString("IDS_Unable_to_export_the_database") });
				Message.show(m_frameParent,(m_szNoSuccessMsg + m_szFailedReason));
			} 
			cleanup();
		}
	}
	
	/**
	 * Builds the column headings which is appended to the data file.  This is
	 * the first line of the data file and identifies the column type.
	 *
	 *@param      szSeparator The separator used in the data file.
	 *@return     The column header line.
	 */
	private String getColumnHeader(String szSeparator)
	{
		String szFlag = null;
		String szType = null;
		String szName = null;
		String szAddr = null;
		String szCustomField1 = null;
		String szCustomField2 = null;
		String szCustomField3 = null;
		String szDescr = null;
		String szContactName = null;
		String szContactPhone = null;
		String szComment = null;
		String szBrowserURL = null;

		szFlag = MessageFormat.format(res.getString("IDS_0_Flag"),new Object[]{BrandingInfo.getApplianceNameSingular()});
		szType = res.getString("IDS_Type");
		szName = res.getString("IDS_Name");
		szAddr = res.getString("IDS_Address");
		szCustomField1 = res.getString("IDS_Site");
		szCustomField2 = res.getString("IDS_Department");
		szCustomField3 = res.getString("IDS_Location");
		// Try to get the custom field labels for the appliances and servers.
		try
		{
			// Custom labels replace the resource defaults. If reading them fails, the user is
			// told and no header is built, so the export stops.
			szCustomField1 = CustomFieldLabelsDb.getSingular(1);
			szCustomField2 = CustomFieldLabelsDb.getSingular(2);
			szCustomField3 = CustomFieldLabelsDb.getSingular(3);
		}
		catch(ExceptionRequestFailed ee)
		{
			Trace.logError(m_szClassName + ".getColumnHeader", "Failed to read custom field labels");
			Message.show(m_frameParent,m_szNoSuccessMsg);
			return null;
		}
		szDescr = res.getString("IDS_Description");
		szContactName = res.getString("IDS_Contact_Name");
		szContactPhone = res.getString("IDS_Contact_Phone");
		szComment = res.getString("IDS_Comments");
		szBrowserURL = res.getString("IDS_Browser_URL");
		// The column order must match the field order in getDbaseRecords, or headers will label
		// the wrong data.
		m_szColumnHeader = szFlag + szSeparator + szType + szSeparator + szName + szSeparator +
			szAddr + szSeparator + quoteField(szCustomField1, szSeparator) + szSeparator +
			quoteField(szCustomField2, szSeparator) + szSeparator +
			quoteField(szCustomField3, szSeparator) + szSeparator + szDescr + szSeparator + szContactName + szSeparator +
			szContactPhone + szSeparator + szComment + szSeparator + szBrowserURL;
		return m_szColumnHeader;
	}


	/**
	 * Gets the database records and places them in a string array.  If a failure occurs
	 * then ExceptionRequestFailed is thrown.
	 *
	 *@param      szSeparator The separator used in the data file.
	 *@return     The string array object containing the database records.
	 *@exception  ExceptionRequestFailed  Getting records from database has failed
	 */
	private String[] getDbaseRecords(String szSeparator) throws ExceptionRequestFailed
	{
		ApplianceInfo[] appliances = null;
		ServerInfo[] servers = null;
		int nServerCount = 0;
		// The first column is the flag column: "true" marks appliance rows and "false" marks
		// server rows.
		String szApp = "true";
		String szServer = "false";
		// Appliance rows always carry an empty browser URL and server rows an empty address, so
		// every row has twelve columns.
		String szBrowserURL1 = "";
		String szAddr1 = "";

		m_aszDbaseRecords = null;
		// With m_nProgBarPercent = 20 the bar has five steps. Changing the percent changes how
		// many updateProgressBar calls are needed to fill it.
		m_dlgProgress.setRange(1, 100/m_nProgBarPercent);
        m_dlgProgress.setStep(1);
		m_dlgProgress.setStatusMessage(m_szInProgressMsg);
		((Window)m_dlgProgress).pack();	
		m_dlgProgress.disableParent();	
		((JDialogCentered)m_dlgProgress).setVisible(true);
		// Keeps the progress dialog on screen for m_nInitProgDisplayTime milliseconds (500) before
		// any work starts.
		wait(m_nInitProgDisplayTime);
		try
		{
			appliances = AppliancesDb.getManagedAppliances();
			m_nAppCount = appliances.length;
			updateProgressBar();
		}
		catch(ExceptionNoValue ee)
		{
			m_nAppCount = 0;
		}
		catch (InterruptedException ee)
		{
			throw new ExceptionRequestFailed("Getting appliances from database has failed");
		}
		try
		{
			servers = ServersDb.getServerList();
			nServerCount = servers.length;
			m_nServerCount = nServerCount;
			updateProgressBar();
		}
		catch(ExceptionNoValue ee)
		{
			m_nServerCount = 0;
		}
		catch (InterruptedException ee)
		{
			throw new ExceptionRequestFailed("Getting servers from database has failed");
		}
		try
		{
			// Determine the total number of records.
			m_nDbaseRecordCount = m_nAppCount + m_nServerCount;
			if(m_nDbaseRecordCount == 0)
			{
				return null;
			}
			m_aszDbaseRecords = new String[m_nDbaseRecordCount];
			// A separate index is needed because the server loop's nCounter starts at m_nAppCount,
			// while servers are read from index 0.
			int nIndex = 0;
			// Add the appliances first.
			for(int nCounter=0;nCounter<m_nAppCount;nCounter++)
			{
				m_aszDbaseRecords[nCounter] = szApp + szSeparator +
				appliances[nIndex].getType() + szSeparator +
				quoteField(appliances[nIndex].getName(), szSeparator) + szSeparator +
				quoteField(appliances[nIndex].getAddress(), szSeparator) + szSeparator +
				quoteField(appliances[nIndex].getCustomField(1), szSeparator) + szSeparator +
				quoteField(appliances[nIndex].getCustomField(2), szSeparator) + szSeparator +
				quoteField(appliances[nIndex].getCustomField(3), szSeparator) + szSeparator +
				quoteField(appliances[nIndex].getDescription(), szSeparator) + szSeparator +
				quoteField(appliances[nIndex].getContact(), szSeparator) + szSeparator +
				quoteField(appliances[nIndex].getContactPhone(), szSeparator) + szSeparator +
				quoteField(appliances[nIndex].getComment(), szSeparator) + szSeparator +
				szBrowserURL1;
				nIndex++;
			}
			nIndex = 0;
			// Now add the servers.
			for(int nCounter=m_nAppCount;nCounter<m_nDbaseRecordCount;nCounter++)
			{
				m_aszDbaseRecords[nCounter] = szServer + szSeparator +
				servers[nIndex].getType() + szSeparator +
				quoteField(servers[nIndex].getName(), szSeparator) + szSeparator +
				szAddr1 + szSeparator +
				quoteField(servers[nIndex].getCustomField(1), szSeparator) + szSeparator +
				quoteField(servers[nIndex].getCustomField(2), szSeparator) + szSeparator +
				quoteField(servers[nIndex].getCustomField(3), szSeparator) + szSeparator +
				quoteField(servers[nIndex].getDescription(), szSeparator) + szSeparator +
				quoteField(servers[nIndex].getContact(), szSeparator) + szSeparator +
				quoteField(servers[nIndex].getContactPhone(), szSeparator) + szSeparator +
				quoteField(servers[nIndex].getComment(), szSeparator) + szSeparator +
				quoteField(servers[nIndex].getBrowserURL(), szSeparator);
				nIndex++;
			}
		}
		catch (Exception e)
		{
			Trace.logError(m_szClassName + ".getDbaseRecords", "Unable to get database records.");
			throw new ExceptionRequestFailed("Getting records from database has failed");
		}
		return m_aszDbaseRecords;
	}

	/**
	 * A field that holds the separator, a quote or a line break is written in quotes, with its
	 * quotes doubled, so that it stays one column of one row.
	 */
	private static String quoteField(String szField, String szSeparator)
	{
		if (szField == null || (szField.indexOf(szSeparator) < 0 && szField.indexOf('"') < 0
			&& szField.indexOf('\r') < 0 && szField.indexOf('\n') < 0))
			return szField;
		return "\"" + szField.replace("\"", "\"\"") + "\"";
	}

	 /**
	 *  Disables the progress dialog screen updates and cancel button and
	 *  re-enables all the main window components.  It then disposes of the
	 *  progress dialog screen.
	 */
	protected void cleanup()
	{
		try
		{
			// Closing again after the normal close at the end of the write loop has no effect.
			// This covers exits that happen while the writer is still open.
			if (m_FileWriterTemp != null)
				m_FileWriterTemp.close();
			if (m_fTempFile != null && m_fTempFile.exists())
				m_fTempFile.delete();
			// Deletes the target only after a cancel, and only if the file did not exist before
			// this export. A file the user chose to overwrite is never removed.
			if (m_dlgProgress != null && m_bIsCancelPressed && m_fSelectedFile != null
				&& !m_bIsSelectedFileExist)
			{
				m_fSelectedFile.delete();
			}
			if (m_dlgProgress != null)
			{
				m_dlgProgress.reEnableParent();
				((JDialogCentered)m_dlgProgress).setVisible(false);
				((Dialog)m_dlgProgress).hide();
				((Dialog)m_dlgProgress).dispose();
			}
			if (m_jframeWindow != null)
				ViewPlusWindowManager.unRegisterWindow(m_jframeWindow);
		}
		catch (Exception e)
		{
			Trace.logError(m_szClassName + ".cleanup:", "Unable to cleanup.");
		}
	}
}
