package com.valtarex.viewplus.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogProgress;
import com.valtarex.lib.util.Message;
import com.valtarex.viewplus.services.ViewPlusEventBroadcaster;
import com.valtarex.viewplus.services.ViewPlusService;

import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.MessageFormat;

/**
 *  File | Database | Load: replaces the local database with a file saved by DBaseFileSave. The
 *  database is stopped, its script replaced by the chosen file and started again; then the
 *  database loaded event tells the windows to read it anew. If the database does not start on
 *  the loaded file, the previous script is put back.
 */
public class DBaseFileLoad extends DatabaseFilesUtilities
{
	/**
	 *  The class constructor.
	 *
	 *@param  frameParent Frame object.
	 *@exception  ExceptionConstructorFailed  Failure to create object.
	 */
	public DBaseFileLoad(Frame frameParent) throws ExceptionConstructorFailed
	{
		m_frameParent = frameParent;
		try
		{
			initialize();
		}
		catch (ExceptionRequestFailed e)
		{
			Message.show(m_frameParent, m_szNoSuccessMsg);
			throw new ExceptionConstructorFailed("Unable to initialize object");
		}
	}

	protected void initialize() throws ExceptionRequestFailed
	{
		m_szDialogTitle = res.getString("IDS_Database_Load");
		m_szDialogButton = res.getString("IDS_Load_Button");
		m_szInProgressMsg = res.getString("IDS_The_database_is_being_loaded");
		m_szSuccessMsg = res.getString("IDS_The_database_has_been_successfully_loaded");
		m_szNoSuccessMsg = res.getString("IDS_The_database_has_NOT_been_loaded");
		m_propFilters.put(DBaseFileSave.DBASE_FILE_EXT, res.getString("IDS_Database_File_Desc"));
		m_dlgProgress = new JDialogProgress(m_frameParent, m_szDialogTitle, true);
	}

	/**
	 *  Asks for the file to load, then stops the database, puts the file in place of its script,
	 *  starts the database again and fires the database loaded event.
	 */
	public void load()
	{
		try
		{
			m_fSelectedFile = chooseFile(DBaseFileSave.DBASE_FILE_EXT, true);
			if (m_fSelectedFile == null)
				return;
			m_szLastDirectory = m_fSelectedFile.getParent();
		}
		catch (Exception e)
		{
			Trace.logError(m_szClassName + ".load", "Unable to select the file", e);
			return;
		}
		if (!m_fSelectedFile.isFile() || !m_fSelectedFile.canRead())
		{
			m_szFailedReason = MessageFormat.format(" {0}", new Object[] { res.getString("IDS_File_cannot_be_read") });
			Message.show(m_frameParent, m_szNoSuccessMsg + m_szFailedReason);
			return;
		}
		File fScript = null;
		File fPrevious = null;
		boolean bStopped = false;
		boolean bBackedUp = false;
		try
		{
			showProgress();
			String szDBasePath = ViewPlusService.getDBasePath();
			fScript = new File(szDBasePath, DBaseFileSave.DBASE_NAME + ".script");
			fPrevious = new File(szDBasePath, DBaseFileSave.DBASE_NAME + ".previous");
			updateProgressBar();
			ViewPlusService.shutdownDBase();
			bStopped = true;
			copyFile(new BufferedInputStream(new FileInputStream(fScript)),
				new BufferedOutputStream(new FileOutputStream(fPrevious)));
			bBackedUp = true;
			updateProgressBar();
			copyFile(new BufferedInputStream(new FileInputStream(m_fSelectedFile)),
				new BufferedOutputStream(new FileOutputStream(fScript)));
			// The log, data and backup files belong to the replaced database.
			deleteDBaseFile(szDBasePath, ".log");
			deleteDBaseFile(szDBasePath, ".data");
			deleteDBaseFile(szDBasePath, ".backup");
			updateProgressBar();
			ViewPlusService.restartDBase();
			bStopped = false;
			fPrevious.delete();
			// done: a Cancel from here on no longer undoes it
			m_dlgProgress.stepIt();
			cleanup();
			ViewPlusEventBroadcaster.fireDatabaseLoadedEvent();
			Message.show(m_frameParent, m_szSuccessMsg);
		}
		catch (Exception e)
		{
			Trace.logError(m_szClassName + ".load", "Unable to load the database", e);
			try
			{
				if (bStopped)
				{
					// The database is left started, on the previous script.
					if (bBackedUp && fPrevious != null && fPrevious.exists())
					{
						copyFile(new BufferedInputStream(new FileInputStream(fPrevious)),
							new BufferedOutputStream(new FileOutputStream(fScript)));
						fPrevious.delete();
					}
					ViewPlusService.restartDBase();
				}
			}
			catch (Exception ee)
			{
				Trace.logError(m_szClassName + ".load", "Unable to restart the previous database", ee);
			}
			cleanup();
			if (!m_bIsCancelPressed)
			{
				m_szFailedReason = MessageFormat.format(" {0}", new Object[] { res.getString("IDS_Unable_to_load_the_database") });
				Message.show(m_frameParent, m_szNoSuccessMsg + m_szFailedReason);
			}
		}
	}

	private void deleteDBaseFile(String szDBasePath, String szExt)
	{
		File f = new File(szDBasePath, DBaseFileSave.DBASE_NAME + szExt);
		if (f.exists())
			f.delete();
	}
}
