package com.valtarex.viewplus.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogProgress;
import com.valtarex.lib.util.Message;
import com.valtarex.viewplus.services.ViewPlusService;

import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.MessageFormat;

/**
 *  File | Database | Save: copies the local database out to a file the user chooses. The
 *  database is stopped for the copy so that its script file holds every change, and started
 *  again afterwards. The saved file is the database script (DBaseFileLoad reads it back).
 */
public class DBaseFileSave extends DatabaseFilesUtilities
{
	// The database files are <dbpath>/vpdbase.*; the script holds the whole database.
	static final String DBASE_NAME = "vpdbase";
	static final String DBASE_FILE_EXT = "vpd";

	/**
	 *  The class constructor.
	 *
	 *@param  frameParent Frame object.
	 *@exception  ExceptionConstructorFailed  Failure to create object.
	 */
	public DBaseFileSave(Frame frameParent) throws ExceptionConstructorFailed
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
		m_szDialogTitle = res.getString("IDS_Database_Save");
		m_szDialogButton = res.getString("IDS_Save_Button");
		m_szInProgressMsg = res.getString("IDS_The_database_is_being_saved");
		m_szSuccessMsg = res.getString("IDS_The_database_has_been_successfully_saved");
		m_szNoSuccessMsg = res.getString("IDS_The_database_has_NOT_been_saved");
		m_propFilters.put(DBASE_FILE_EXT, res.getString("IDS_Database_File_Desc"));
		m_dlgProgress = new JDialogProgress(m_frameParent, m_szDialogTitle, true);
	}

	/**
	 *  Asks for the target file, then stops the database, copies its script there and starts
	 *  the database again.
	 */
	public void save()
	{
		try
		{
			m_fSelectedFile = chooseFile(DBASE_FILE_EXT, false);
			if (m_fSelectedFile == null)
				return;
			m_bIsSelectedFileExist = m_fSelectedFile.exists();
			m_szLastDirectory = m_fSelectedFile.getParent();
		}
		catch (Exception e)
		{
			Trace.logError(m_szClassName + ".save", "Unable to select the file", e);
			return;
		}
		if (m_bIsSelectedFileExist && !m_fSelectedFile.canWrite())
		{
			m_szFailedReason = MessageFormat.format(" {0}", new Object[] { res.getString("IDS_File_cannot_be_overwritten") });
			Message.show(m_frameParent, m_szNoSuccessMsg + m_szFailedReason);
			return;
		}
		boolean bStopped = false;
		try
		{
			showProgress();
			File fScript = new File(ViewPlusService.getDBasePath(), DBASE_NAME + ".script");
			updateProgressBar();
			ViewPlusService.shutdownDBase();
			bStopped = true;
			updateProgressBar();
			BufferedInputStream inScript = new BufferedInputStream(new FileInputStream(fScript));
			BufferedOutputStream outFile;
			try
			{
				outFile = new BufferedOutputStream(new FileOutputStream(m_fSelectedFile));
			}
			catch (Exception eOut)
			{
				inScript.close();
				throw eOut;
			}
			copyFile(inScript, outFile);
			updateProgressBar();
			ViewPlusService.restartDBase();
			bStopped = false;
			// done: a Cancel from here on no longer undoes it
			m_dlgProgress.stepIt();
			cleanup();
			Message.show(m_frameParent, m_szSuccessMsg);
		}
		catch (Exception e)
		{
			Trace.logError(m_szClassName + ".save", "Unable to save the database", e);
			// A file this save created is removed; one it overwrote has already been replaced.
			if (!m_bIsSelectedFileExist)
				m_fSelectedFile.delete();
			try
			{
				if (bStopped)
					ViewPlusService.restartDBase();
			}
			catch (ExceptionRequestFailed erf)
			{
				Trace.logError(m_szClassName + ".save", "Unable to restart the database");
			}
			cleanup();
			if (!m_bIsCancelPressed)
			{
				m_szFailedReason = MessageFormat.format(" {0}", new Object[] { res.getString("IDS_Unable_to_save_the_database") });
				Message.show(m_frameParent, m_szNoSuccessMsg + m_szFailedReason);
			}
		}
	}
}
