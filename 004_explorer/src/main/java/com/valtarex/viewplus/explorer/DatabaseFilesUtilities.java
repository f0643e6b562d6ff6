package com.valtarex.viewplus.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogProgress;
import com.valtarex.lib.gui.dialogs.JFileChooserDialog;

import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 *  Base of the File | Database commands (export, save, load): the state they share (parent frame,
 *  messages, file chooser filters, progress dialog, selected file) and the helpers they call
 *  (progress dialog and steps, file copy, timed wait).
 */
public abstract class DatabaseFilesUtilities
{
	static ResourceBundle res = ResourceBundle.getBundle( "com.valtarex.viewplus.explorer.Res");
	// File chooser descriptions of the export formats.
	static final String CSV_FILE_EXT_DESC = res.getString("IDS_CSV_File_Desc");
	static final String TSV_FILE_EXT_DESC = res.getString("IDS_TSV_File_Desc");
	// The directory last chosen; shared by every database file operation of this run.
	static String m_szLastDirectory = System.getProperty("user.home");

	Frame m_frameParent = null;
	String m_szClassName = getClass().getName();
	String m_szFailedReason = "";
	String m_szNoSuccessMsg = "";
	String m_szSuccessMsg = "";
	String m_szInProgressMsg = "";
	String m_szDialogTitle = "";
	String m_szDialogButton = "";
	// Extension (no dot) to description, handed to the file chooser.
	Properties m_propFilters = new Properties();
	JDialogProgress m_dlgProgress = null;
	// Percentage of the bar moved per milestone, and how long (ms) the dialog shows at start
	// and at each milestone.
	int m_nProgBarPercent = 20;
	int m_nInitProgDisplayTime = 500;
	int m_nProgBarDisplayTime = 500;
	File m_fSelectedFile = null;
	boolean m_bIsSelectedFileExist = false;
	String m_szSelectedFile = null;
	String m_szSelectedFilePath = null;
	boolean m_bIsCancelPressed = false;

	/**
	 *  Sets the titles, messages and filters of the operation.
	 *
	 *@exception  ExceptionRequestFailed  Unable to initialize object
	 */
	protected abstract void initialize() throws ExceptionRequestFailed;

	/**
	 *  Removes the progress dialog and what the operation left behind.
	 */
	protected void cleanup()
	{
		if (m_dlgProgress != null)
		{
			m_dlgProgress.reEnableParent();
			m_dlgProgress.setVisible(false);
			m_dlgProgress.dispose();
		}
	}

	/**
	 *  Shows the progress dialog over the disabled parent and keeps it on screen for
	 *  m_nInitProgDisplayTime before the work starts.
	 */
	void showProgress()
	{
		m_dlgProgress.setRange(1, 100 / m_nProgBarPercent);
		m_dlgProgress.setStep(1);
		m_dlgProgress.setStatusMessage(m_szInProgressMsg);
		m_dlgProgress.pack();
		m_dlgProgress.disableParent();
		m_dlgProgress.setVisible(true);
		wait(m_nInitProgDisplayTime);
	}

	/**
	 *  Shows the operation's file chooser in the last directory. The commands run on a thread of
	 *  their own, and Swing builds and shows the chooser on the event thread only.
	 *
	 *@return  the approved file, or null when the chooser was dismissed
	 */
	File chooseFile(final String szFileExt, final boolean bOpenMode) throws Exception
	{
		FutureTask<File> task = new FutureTask<File>(new Callable<File>()
		{
			public File call() throws Exception
			{
				JFileChooserDialog fileChooser = new JFileChooserDialog(m_frameParent, m_propFilters,
					szFileExt, m_szDialogTitle, m_szDialogButton, bOpenMode);
				fileChooser.setCurrentDirectory(new File(m_szLastDirectory));
				if (fileChooser.showDialog(m_frameParent, m_szDialogButton) != JFileChooser.APPROVE_OPTION)
					return null;
				return fileChooser.getSelectedFile();
			}
		});
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	/**
	 *  Moves the progress bar one step and keeps it on screen for m_nProgBarDisplayTime.
	 *  A press of the progress dialog's Cancel button ends the operation here.
	 *
	 *@exception  InterruptedException  The user pressed Cancel.
	 */
	void updateProgressBar() throws InterruptedException
	{
		if (m_dlgProgress.checkCancelButton())
		{
			m_bIsCancelPressed = true;
			throw new InterruptedException("Canceled by the user");
		}
		m_dlgProgress.stepIt();
		Thread.sleep(m_nProgBarDisplayTime);
	}

	/**
	 *  Copies all of the input to the output and closes both.
	 */
	void copyFile(BufferedInputStream in, BufferedOutputStream out) throws IOException
	{
		try
		{
			byte[] abBuffer = new byte[8192];
			int nRead;
			while ((nRead = in.read(abBuffer)) != -1)
			{
				out.write(abBuffer, 0, nRead);
			}
		}
		finally
		{
			in.close();
			out.close();
		}
	}

	/**
	 *  Pauses the calling thread for the given milliseconds.
	 */
	void wait(int nMilliseconds)
	{
		try
		{
			Thread.sleep(nMilliseconds);
		}
		catch (InterruptedException e)
		{
			Trace.logInfo(m_szClassName + ".wait", "Interrupted");
		}
	}
}
