package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.dialogs.InputStreamProgressMonitoring;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.JDialogPassword;
import com.valtarex.lib.gui.dialogs.JDialogProgress;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.dialogs.OutputStreamProgressMonitoring;
import com.valtarex.lib.util.ButtonPanel;
import com.valtarex.lib.util.LaunchBrowserHelp;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.PBEIOStreamFactory;
import com.valtarex.lib.util.Patch;
import com.valtarex.viewplus.services.ViewPlusBranding;
import com.valtarex.viewplus.services.ViewPlusService;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Dialog for selecting files for both read and write access.
 */
public class JDialogFileSelection extends JDialogCentered
{
	/** Enables password based encryption to encrypt the data file.
	 */
	private static final boolean USE_PBE_ENCRYPTION = true;

	/** Resource bundle for localized strings.
	 */
	static java.util.ResourceBundle res =
				ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");

	JPanel jPanel1 = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();

	JLabel m_szActionLabel = new JLabel();
	JTextFieldValtarex m_jtfFileName = new JTextFieldValtarex();
	JButton m_jbBrowseButton = new JButton();
	JPanel m_jpButtonPanel = new JPanel();
	JButton m_jbCloseButton = new JButton();
	JButton m_jbHelpButton = new JButton();
	JButton m_jbActionButton = new JButton();
	public static final String TRACE_CONTEXT = "File Selection Dialog";

	/**
	 * Mode values. READ reads from the device into a local file, and WRITE sends a local file to
	 * the device.
	 */
	public static final int READ = 2;
	public static final int WRITE = 3;
	/**
	 * Values returned by showDialog. CLOSE shares the value 2 with READ, but they are kept in
	 * separate fields.
	 */
	public static final int ACTION = 1;
	public static final int CLOSE = 2;
	public static final int HELP = 3;

	protected int m_nMode;
	JFrameDsAmp m_jfdaAmp;
	protected JFileChooser m_jfcFileChooser;

	/** Progress bar indication status of GUI actions like
		reading, writing, uploading, and downloading.
	 */
	JDialogProgress m_jdpProgress;

	/** Key to the help document directory for the dialog.
	 */
	protected String m_szHelpSystemKey;

	/** Tells the caller what action was taken last.
	 */
	protected int m_nUserSelection;

	/** Localized description of the file type.
	 *  @see #m_nFileType
	 */
	protected String m_szFileType;

	GridBagLayout gridBagLayout2 = new GridBagLayout();

	/** Stores the most recent directory the user browsed from. This
	  * is initially the database path, or the user's home directory
	  * if that is unavailable. */
	protected File m_fBaseDirectory;

	/** Fully qualified path to the file on the local file system.
	 */
	protected String m_szLocalFileName;

	/** Name of the file on the remote Digital Switch.
	 */
	protected String m_szRemoteFileName;

	/** Password to encrypt/decrypt files with.
	 */
	protected char m_acPassword[];

	/** Constant header to prepend to configuration files before
	  * saving them to disk. */
	protected final String m_szConfigFileHeaderPrefix = "DS Config File";

	/** Constant header to prepend to user databases before
	  * saving them to disk. */
	protected final String m_szUsersFileHeaderPrefix = "DS Users File";

	/** DS Xpress header to prepend to files before writing them.
	  */
	protected String m_szHeader;

	/** 1 = configuration, 2 = users */
	protected int m_nFileType;


	/** No arg constructor.
	 *  @exception ExceptionConstructorFailed if unable to construct object.
	 */
	public JDialogFileSelection() throws ExceptionConstructorFailed
	{
		// No owner frame. m_jfdaAmp and m_jdpProgress stay null with this constructor.
		super((Frame)null, "", true);

		try
		{
			jbInit();
			m_jbActionButton.setEnabled(false);
			getRootPane().setDefaultButton(m_jbActionButton);
		}
		catch(Exception e)
		{
			String szMsg = res.getString("IDS_Unable_to_contstruct");
			Trace.logError(TRACE_CONTEXT, szMsg, e);
			throw new ExceptionConstructorFailed(szMsg);
		}

		new Patch().fixNonResizableDlg(this);
	}


	/** Constructs the dialog box for the specified AMP configuration.
	 *  @param jfdaAmp Properties of the AMP configuration.
	 *  @param szTitle Title for the dialog box.
	 *  @param szActionLabel Text of the label above the file name field.
	 *  @param nFileType 1 for configuration files, 2 for user databases.
	 *  @param nMode Read from or write to a file (read or write).
	 *  @param szHelpSystemKey Key to the help document for the dialog.
	 *  @exception ExceptionConstructorFailed if object cannot be constructed.
	 */
	public JDialogFileSelection(JFrameDsAmp jfdaAmp, String szTitle, String szActionLabel,
			int nFileType, int nMode, String szHelpSystemKey) throws ExceptionConstructorFailed
	{
		super(jfdaAmp, "", true);
		m_jfdaAmp = jfdaAmp;

		try
		{
			jbInit();

			// The longer of the two labels is set before equalize, so the buttons are first sized
			// for the wider text. set() later puts in the label for the actual mode.
			if (res.getString("IDS_Read").length() >
				res.getString("IDS_Write").length())
			{
				m_jbActionButton.setText(res.getString("IDS_Read"));
			}
			else
				m_jbActionButton.setText(res.getString("IDS_Write"));

			ButtonPanel.equalize(m_jpButtonPanel);
			m_jbActionButton.setEnabled(false);

			setResizable(false);

			m_nFileType = nFileType;

			// An unknown file type fails construction. set() below repeats the check and throws
			// its own exception, which is also turned into a constructor failure.
			if (m_nFileType == 1)
			{
				m_szFileType = res.getString("IDS_configuration");
			}
			else if (m_nFileType == 2)
			{
				m_szFileType = res.getString("IDS_user_database");
			}
			else
			{
				throw new ExceptionConstructorFailed(
					res.getString("IDS_Invalid_configuration"));
			}

			set(szTitle, szActionLabel, m_nFileType, nMode, szHelpSystemKey);

			setLocationRelativeTo(jfdaAmp);

			Dimension preferredSizeXXX = m_jtfFileName.getPreferredSize();

			// Fixes the field width at 250 pixels and keeps the height the field already prefers.
			m_jtfFileName.setPreferredSize(new Dimension(250,  (int)preferredSizeXXX.getHeight()));

			getRootPane().setDefaultButton(m_jbActionButton);
			m_jtfFileName.requestFocus();

			// The action button follows the field and is enabled whenever it holds any text.
			// Whitespace-only text enables it too, and the action handler then trims and warns.
			m_jtfFileName.getDocument().addDocumentListener(
				new DocumentListener()
				{
					public void changedUpdate(DocumentEvent de)
					{
						m_jbActionButton.setEnabled(
							de.getDocument().getLength() > 0);
					}

					public void insertUpdate(DocumentEvent de)
					{
						m_jbActionButton.setEnabled(
							de.getDocument().getLength() > 0);
					}

					public void removeUpdate(DocumentEvent de)
					{
						m_jbActionButton.setEnabled(
							de.getDocument().getLength() > 0);
					}
				}
			);

			// Must run before Browse or getFileName is used, since both rely on m_fBaseDirectory.
			setDefaultDirectory();

			pack();
			m_jtfFileName.requestFocus();

			Object aoArgs[] = {ViewPlusBranding.getApplianceName(true)};
			szTitle = MessageFormat.format(res.getString("IDS_Manage_0_"), aoArgs);

			// Created once here for reuse. performAction and writeFile still create one when it is
			// null, as after the no-arg constructor.
			m_jdpProgress = new JDialogProgress(this, szTitle);
		}
		catch(Exception e)
		{
			String szMsg = res.getString("IDS_Unable_to_contstruct");
			Trace.logError(TRACE_CONTEXT, szMsg, e);
			throw new ExceptionConstructorFailed(szMsg);
		}

		new Patch().fixNonResizableDlg(this);
	}

	/** GUI initialization.
	 */
	private void jbInit() throws Exception
	{
		jPanel1.setLayout(gridBagLayout1);

		m_szActionLabel.setText(res.getString("IDS_Save_to_"));
		m_jbBrowseButton.setText(res.getString("IDS_Browse_"));

		m_jbBrowseButton.addActionListener(new java.awt.event.ActionListener()
			{
			public void actionPerformed(ActionEvent e)
			{
				m_jbBrowseButton_actionPerformed(e);
			}
			});

		m_jbCloseButton.setText(res.getString("IDS_Close"));

		m_jbCloseButton.addActionListener(new java.awt.event.ActionListener()
			{
			public void actionPerformed(ActionEvent e)
			{
				m_jbCloseButton_actionPerformed(e);
			}
			});

		m_jbHelpButton.setText(res.getString("IDS_Help"));

		m_jbHelpButton.addActionListener(new java.awt.event.ActionListener()
			{
			public void actionPerformed(ActionEvent e)
			{
				m_jbHelpButton_actionPerformed(e);
			}
			});

		m_jbActionButton.setText(res.getString("IDS_Read"));

		m_jbActionButton.addActionListener(new java.awt.event.ActionListener()
			{
			public void actionPerformed(ActionEvent e)
			{
				m_jbActionButton_actionPerformed(e);
			}
			});

		m_jpButtonPanel.setLayout(gridBagLayout2);
		this.getContentPane().add(jPanel1, BorderLayout.CENTER);
		jPanel1.add(m_szActionLabel,
					new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
					,GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(12, 12, 11, 0), 0, 0));
		jPanel1.add(m_jtfFileName,
					new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
					,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 12, 11, 11), 0, 0));
		jPanel1.add(m_jbBrowseButton,
					new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
					,GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(0, 0, 11, 11), 0, 0));
		// Grid width 0 is GridBagConstraints.REMAINDER, so the button panel spans the whole last
		// row.
		jPanel1.add(m_jpButtonPanel,
					new GridBagConstraints(0, 2, 0, 1, 1.0, 0.0
					,GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));
		m_jpButtonPanel.add(m_jbActionButton,
							new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
							,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				  			new Insets(12, 12, 11, 11), 0, 0));
		m_jpButtonPanel.add(m_jbCloseButton,
							new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
							,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				 			new Insets(12, 0, 11, 11), 0, 0));
		m_jpButtonPanel.add(m_jbHelpButton,
							new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
							,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				 			new Insets(12, 0, 11, 11), 0, 0));
	}


	/** Set the default directory as
		the Database path for the Digital Switch
	 */
	private void setDefaultDirectory()
	{
		String szDirectory = null;

		try
		{
			// Fallback order is database path, then user home, then the current directory.
			szDirectory = ViewPlusService.getDBasePath();
		}
		catch (ExceptionRequestFailed e)
		{
			/* Couldn't get the database path from the service.
				We'll just use the user's home directory instead.
				(or the relative current path "." if that is unavailable).
			 */

			szDirectory = System.getProperty("user.home");

			if(szDirectory == null)
			{
				// If we can't get the user's home directory we'll just use "."
				szDirectory = ".";
			}
		}

		m_fBaseDirectory = new File(szDirectory);
	}


	/** Sets the properties of the dialog.
	  * @param szTitle Title for the dialog box.
	  * @param szActionLabel Text label placed at the top-left of the dialog.
	  * @param nFileType 1 for configuration files, 2 for user databases.
	  * @param nMode Read from or write to a file (read or write).
	  * @param szHelpSystemKey Key to look-up the URL of the help document.
	  * @exception ExceptionRequestFailed for bad attribute values.
	  */
	public void set(String szTitle, String szActionLabel, int nFileType, int nMode, String szHelpSystemKey)
		throws ExceptionRequestFailed
	{
		m_szHelpSystemKey = szHelpSystemKey;
		m_nFileType = nFileType;

		if (m_nFileType == 1)
		{
			m_szFileType = res.getString("IDS_configuration");
		}
		else if (m_nFileType == 2)
		{
			m_szFileType = res.getString("IDS_user_database");
		}
		else
		{
			throw new ExceptionRequestFailed(
				res.getString("IDS_Invalid_configuration"));
		}

		setTitle(szTitle);
		m_szActionLabel.setText(szActionLabel);

		switch (nMode)
		{
		case READ:
			m_jbActionButton.setText(res.getString("IDS_Read"));
			break;
		case WRITE:
			m_jbActionButton.setText(res.getString("IDS_Write"));
			break;
		default:
			throw new ExceptionRequestFailed(
				res.getString("Invalid_file"));
		}

		// The mode is stored only after it is checked. The file type above is stored before its
		// check can throw.
		m_nMode = nMode;
		ButtonPanel.equalize(m_jpButtonPanel);
		// Re-evaluated because set() may be called after text was already entered.
		m_jbActionButton.setEnabled(
			m_jtfFileName.getText().trim().length() > 0);
		pack();
	}


	/** Handles user requests to read or write files.
	  * @param e The current Java event object.
	  */
	void m_jbActionButton_actionPerformed(ActionEvent e)
	{
		boolean bProceed = false;
		String szFileName = getFileName().trim();

		// Make sure that the user has entered a file name.
		if(szFileName.length() == 0)
		{
			m_jtfFileName.requestFocus();

			String szWarning;
			// READ mode writes the local file, so its empty-name warning uses the write text.
			// WRITE mode uses the read text.
			if (m_nMode == READ)
			{
				szWarning = MessageFormat.format(
					res.getString("IDS_empty_write_file_name"), m_szFileType);
			}
			else
			{
				szWarning = MessageFormat.format(
					res.getString("IDS_empty_read_file_name"), m_szFileType);
			}

			Message.show(JDialogFileSelection.this, szWarning);

			bProceed = false;
		}
		else
		{
			// Reading from the device writes the local file and vice versa.
			if (m_nMode == READ)
			{
				bProceed = canWriteFile(szFileName);
			}
			else
			{
				bProceed = canReadFile(szFileName);
			}
		}

		if (bProceed)
		{
			m_nUserSelection = ACTION;
			Trace.logInfo(TRACE_CONTEXT,
				"JDialogFileSelection.m_jbActionButton_actionPerformed: "
				+ "m_nUserSelection=" + m_nUserSelection);
			performAction();
		}

	}


	/** Starts the thread that reads or writes the specified file
		depending on the mode of the dialog.
	 */
	private void performAction()
	{
		try
		{
			if (m_nMode == WRITE)
			{
				if (m_nFileType == 1)
				{
					// One fixed device-side name per file type for the uploaded file.
					m_szRemoteFileName = "config00.txt";
				}
				else
				{
					m_szRemoteFileName = "user.txt";
				}

				m_szLocalFileName = getFileName();
				m_acPassword = getPassword();

				// A null password means the prompt was not confirmed, and no thread is started.
				if (m_acPassword != null)
				{
					new WriteThread(this).start();
				}
			}
			else
			{
				if (m_nFileType == 1)
				{
					// The header holds the type prefix and the creation time. writeFile later
					// checks only the prefix.
					m_szHeader = m_szConfigFileHeaderPrefix + " created on "
							+ "(" + new java.util.Date() + ")";
				}
				else
				{
					m_szHeader = m_szUsersFileHeaderPrefix + " created on "
							+ "(" + new java.util.Date() + ")";
				}

				m_szLocalFileName = getFileName();
				m_acPassword = getPassword();

				if (m_acPassword == null)
				{
					return;
				}

				if (m_jdpProgress == null)
				{
					String szPrompt ;
					Object aoArguments[] = {ViewPlusBranding.getApplianceName(true)};
					szPrompt = MessageFormat.format(
						res.getString("IDS_Manage_0_"), aoArguments);

					m_jdpProgress = new JDialogProgress(this, szPrompt);
				}

				// Reading from the device has two steps: the value becomes 1 once the file is
				// created there, then readFile rescales the range for the transfer.
				m_jdpProgress.setRange(0, 2);
				m_jdpProgress.setValue(0);
				m_jdpProgress.setStatusMessage(getFileStatusMessage());
				m_jdpProgress.pack();
				m_jdpProgress.setEnableCancelButton(true);
				m_jdpProgress.checkCancelButton();
				m_jdpProgress.disableParent();
				m_jdpProgress.setVisible(true);

				try
				{
					// Request the file creation over SNMP, then start
					// a thread to monitor it.

					int nControl;

					// Value written to the control: 2 for configuration, 3 for users. loadFile
					// uses the same mapping.
					if (m_nFileType == 1)
					{
						nControl = 2;
					}
					else
					{
						nControl = 3;
					}

					final Object aModelObjects[] =
					{
						"valtarex.ds.dsManagement.dsServer.dsCreateNewFileControl.0"
					};

					final Object aModelObjectValues[] =
					{
						new Integer(nControl)
					};

					// The SNMP request runs off the Swing thread so the progress dialog stays
					// responsive. The create monitor starts only after the request succeeds.
					Thread thread =
						new Thread("Send ASMP Read File Request")
					{
						public void run()
						{
							try
							{
								DsSnmpHelper.set(m_jfdaAmp,
							      		aModelObjects,
							      		aModelObjectValues);

								new ThreadCreateMonitor(
									JDialogFileSelection.this).start();
							}
							catch (ExceptionAsmpRequestFailed e)
							{
								if (isShowing())
								{
									m_jtfFileName.requestFocus();

									String szMsg =
										res.getString("IDS_Unable_to_Read_File");
									String aszMsgArgs[] = {m_szFileType};
									szMsg = MessageFormat.format(
										szMsg, aszMsgArgs);
								    szMsg += " " + e.getMessage();
								    Message.show(JDialogFileSelection.this, szMsg);
								}

								m_jdpProgress.reEnableParent();
								m_jdpProgress.setVisible(false);
							}
							catch (Exception e)
							{
								if (isShowing())
								{
									m_jtfFileName.requestFocus();

									String szMsg =
										res.getString("IDS_An_error_has_occured1");
									m_jfdaAmp.showException(
										JDialogFileSelection.this, null,
										TRACE_CONTEXT,
										szMsg,
										e);
								}

								m_jdpProgress.reEnableParent();
								m_jdpProgress.setVisible(false);
							}
						}
					};

					thread.start();
				}
				catch (Exception e)
				{
					if (isShowing())
					{
						m_jtfFileName.requestFocus();
						String szMsg =
							res.getString("IDS_An_error_has_occured1");
						m_jfdaAmp.showException(
							this, null, TRACE_CONTEXT, szMsg, e);
					}

					m_jdpProgress.reEnableParent();
					m_jdpProgress.setVisible(false);
				}
			}
		}
		catch (Exception e)
		{
			if (isShowing())
			{
				m_jtfFileName.requestFocus();
				String szMsg = res.getString("IDS_Error_reading_user");
				m_jfdaAmp.showException(this, null, TRACE_CONTEXT, szMsg, e);
			}
		}
	}


	/** Prompts for the password used to encrypt or decrypt the file.
	 *  @return the password, or null if the prompt was not confirmed.
	 */
	public char[] getPassword() throws ExceptionInvalidArgument
	{
		StringBuffer szPassword = new StringBuffer();
		String szMsg = res.getString("IDS_Enter_Password");
		int nAction = JDialogPassword.showDialog(this, szMsg, szPassword);

		// Only a result of 0 returns a password, and any other result returns null. A confirmed
		// empty password gives an empty array, not null.
		if (nAction == 0)
		{
			return szPassword.toString().toCharArray();
		}

		return null;
	}


	/** Sends the file to the DS box
	  * @param szRemoteFileName Name of the file on the DS box.
	  */
 	boolean writeFile(String szRemoteFileName) throws ExceptionRequestFailed
	{
		InputStream isInput = null;

		try
		{
			File fLocalFile = new File(m_szLocalFileName);

			if (!fLocalFile.exists())
			{
				String szMsg =
					res.getString("IDS_Unable_to_write_file");

				szMsg =
					MessageFormat.format(szMsg, m_szFileType, fLocalFile.getPath());
				throw new ExceptionRequestFailed(szMsg);
			}

			if (!fLocalFile.canRead())
			{
				String szMsg =
					res.getString("IDS_Unable_to_write_file1");
				szMsg =
					MessageFormat.format(szMsg, m_szFileType, fLocalFile.getPath());

				throw new ExceptionRequestFailed(szMsg);
			}

			if (m_jdpProgress == null)
			{
				String szPrompt ;
				Object aoArguments[] = {ViewPlusBranding.getApplianceName(true)};
				szPrompt = MessageFormat.format(
					res.getString("IDS_Manage_0_"), aoArguments);

				m_jdpProgress = new JDialogProgress(this, szPrompt);
			}

			InputStreamProgressMonitoring ispm =
				new InputStreamProgressMonitoring(fLocalFile, m_jdpProgress);

			try
			{
				isInput = PBEIOStreamFactory.getInputStream(m_acPassword, ispm);
			}
			catch (IOException ioe)
			{
				if (isShowing())
				{
					m_jtfFileName.requestFocus();

					String szMsg = res.getString(
						"IDS_io_error_writing_file");
					Message.show(this, MessageFormat.format(szMsg, m_szFileType));
				}

				return false;
			}
			catch (Throwable t)
			{
				if (isShowing())
				{
					m_jtfFileName.requestFocus();
					String szMsg = res.getString(
						"IDS_gen_error_writing_file");
					Message.show(this, MessageFormat.format(szMsg, m_szFileType));
				}

				return false;
			}

			m_jdpProgress.setValue(0);
			// Doubles whatever upper limit is in effect at this point, after the value is reset to
			// 0.
			m_jdpProgress.setRange(0, 2 * m_jdpProgress.getUpperLimit());
			m_jdpProgress.setStatusMessage(getFileTransferMessage());
			m_jdpProgress.pack();
			m_jdpProgress.checkCancelButton();
			m_jdpProgress.setEnableCancelButton(true);
			m_jdpProgress.disableParent();

			m_jdpProgress.setVisible(true);

			long lFileSize = fLocalFile.length();
			// The file starts with a single byte giving the header length, 0 to 255, followed by
			// that many header bytes. This matches what readFile writes. End of stream here means
			// an empty file and is rejected.
			int nHeaderLength = isInput.read();

			if (nHeaderLength < 0)
			{
				String szMsg = res.getString("IDS_Failed_to_write_file_0");
				szMsg = MessageFormat.format(szMsg, m_szFileType);
				throw new ExceptionRequestFailed(szMsg);
			}

			byte Header[] = new byte[nHeaderLength];
			new DataInputStream(isInput).readFully(Header, 0, nHeaderLength);
			String szHeader = new String(Header);

			Trace.logInfo(TRACE_CONTEXT,
				" file header: \"" + szHeader + "\"");

			// Only a file whose header starts with the prefix for the selected file type is sent.
			// A users file can't be sent as a configuration, and the reverse.
			if ((m_nFileType == 1 && !szHeader.startsWith(
					m_szConfigFileHeaderPrefix))
				|| (m_nFileType == 2 && !szHeader.startsWith(
					m_szUsersFileHeaderPrefix)))
			{
				String szMsg = res.getString("IDS_Failed_to_write_file_0");
				szMsg = MessageFormat.format(szMsg, m_szFileType);
				throw new ExceptionRequestFailed(szMsg);
			}
			
			// Send to the DS box
			long lSize = lFileSize - 1 - nHeaderLength - 8;
			
			// The size sent excludes the one length byte, the header and 8 more bytes of the file
			// on disk. For example, a 1000 byte file with a 40 byte header gives 1000 - 1 - 40 - 8
			// = 951. The stream is already positioned past the header.
			DsSnmpHelper.sendFile(m_jfdaAmp.m_asmpsession,
				isInput, lSize, szRemoteFileName);
		}
		catch (ExceptionAsmpRequestFailed e)
		{
			if (isShowing())
			{
				m_jtfFileName.requestFocus();
				String szMsg =
					res.getString("IDS_Unable_to_Write_File");
				String aszMsgArgs[] = {m_szFileType};
				szMsg = MessageFormat.format(szMsg, aszMsgArgs);
				szMsg += " " + e.getMessage();
				Message.show(this, szMsg);
			}

			m_jdpProgress.reEnableParent();
			m_jdpProgress.setVisible(false);
			return false;
		}
		catch (Exception e)
		{
			if (isShowing())
			{
				m_jtfFileName.requestFocus();
				m_jfdaAmp.showException(
					this, null, TRACE_CONTEXT,
					res.getString("IDS_Error_while_writing"), e);
			}

			m_jdpProgress.reEnableParent();
			m_jdpProgress.setVisible(false);
			return false;
		}
		finally
		{
			if (isInput != null)
			{
				try
				{
					isInput.close();
				}
				catch (IOException ioe)
				{
				}
			}
		}

		return true;
	}


	/** Causes the Digital Switch to load the specified file
	  * using Xpress and SNMP.
	  * @param szRemoteFileName Name of the file on the DS box.
	  * @return true if Xpress initiated the file load action.
	  */
	boolean loadFile(String szRemoteFileName)
	{
		int nControl;

		try
		{
			// Write the file name and load request over SNMP, then
			// start a thread to monitor the load.

			final Object aModelObjects[] =
			{
				"valtarex.ds.dsManagement.dsServer.dsLoadFileName.0",
				"valtarex.ds.dsManagement.dsServer.dsLoadFileControl.0"
			};

			if (m_nFileType == 1)
			{
				nControl = 2;
			}
			else
			{
				nControl = 3;
			}

			final Object aModelObjectValues[] =
			{
				szRemoteFileName,
				new Integer(nControl)
			};

			// File name and load control are set in one request. The loading monitor starts only
			// if it succeeds.
			DsSnmpHelper.set(m_jfdaAmp,
				aModelObjects,
				aModelObjectValues);

			ThreadLoadingMonitor tStatusLoading =
				new ThreadLoadingMonitor(this);

			tStatusLoading.start();

			return true;
		}
		catch (ExceptionAsmpRequestFailed e)
		{
			if (isShowing())
			{
				m_jtfFileName.requestFocus();
				String szMsg =
					res.getString("IDS_Unable_to_Write_File");
				String aszMsgArgs[] = {m_szFileType};
				szMsg = MessageFormat.format(szMsg, aszMsgArgs);
				szMsg += " " + e.getMessage();
				Message.show(this, szMsg);
			}

			m_jdpProgress.reEnableParent();
			m_jdpProgress.setVisible(false);
			return false;
		}
		catch (Exception e)
		{
			if (isShowing())
			{
				m_jtfFileName.requestFocus();
				Message.show(this, res.getString("IDS_An_error_has_occured")
					+ e.getMessage());
			}

			m_jdpProgress.reEnableParent();
			m_jdpProgress.setVisible(false);
			return false;
		}
	}


	static class ThreadLoadingMonitor extends Thread
	{
		private final JDialogFileSelection dialog;
		int m_nLastStatus;
		int m_nStatus;
		boolean m_bStopThread;
		String m_szLoadingReason;


		ThreadLoadingMonitor(JDialogFileSelection dialog)
		{
			super("DS-AMP File Loading Monitor");
			this.dialog = dialog;
			// -1 matches no status, so the first status 2 seen always sets the status message.
			m_nLastStatus = -1;
			m_bStopThread = false;
		}


		public void run()
		{
			try
			{
				while (true)
				{
					if (m_bStopThread)
					{
						return;
					}

					m_nStatus = dialog.getLoadingStatus();

					// 4 = load failed
					if (m_nStatus == 4)
					{
						// The failure reason is fetched here, off the Swing thread, so the update
						// runnable only reads the stored string.
						m_szLoadingReason = dialog.getLoadingReason();
					}

					RunnableLoadingMonitorUpdate r
						= new RunnableLoadingMonitorUpdate();

					// The lock on r is taken before the runnable is posted, so its notify cannot
					// run until this thread is already waiting. Posting first could let the notify
					// fire early and leave the monitor waiting forever. The same lock makes the
					// stop flag and status written on the Swing thread visible here.
					synchronized (r)
					{
						SwingUtilities.invokeLater(r);
						r.wait();
					}

					// 3 = load succeeded
					if (m_nStatus == 3)
					{
						// Runs on the monitor thread after the Swing update has finished, which
						// for status 3 already set the stop flag and hid the progress dialog. The
						// dialog is disposed before asking the frame about a reboot. closeAmp ends
						// the thread without reaching the second stop check.
						if (dialog.isShowing())
						{
							String szMsg = res.getString("IDS_file_write_succeeded");
							szMsg = MessageFormat.format(szMsg, dialog.m_szFileType);
							Message.show(dialog, szMsg);
						}

						dialog.dispose();

						if (dialog.m_jfdaAmp.isShowing() &&
							dialog.m_jfdaAmp.checkIfRebootRequired())
						{
							dialog.m_jfdaAmp.closeAmp();
							return;
						}
					}

					if (m_bStopThread)
					{
						return;
					}

					// Polls the device every two seconds until a final status, a cancel, or an
					// error sets the stop flag.
					Thread.sleep(2000);
				}
			}
			catch (ExceptionAsmpRequestFailed e)
			{
				if (dialog.isShowing())
				{
					dialog.m_jtfFileName.requestFocus();
					String szMsg =
						res.getString("IDS_Unable_to_Write_File");
					String aszMsgArgs[] = {dialog.m_szFileType};
					szMsg = MessageFormat.format(szMsg, aszMsgArgs);
					szMsg += " " + e.getMessage();
					Message.show(dialog, szMsg);
				}
			}
			catch (Exception e)
			{
				if (dialog.isShowing())
				{
					dialog.m_jtfFileName.requestFocus();
					String szMsg =
						res.getString("IDS_Error_while_0");
					dialog.m_jfdaAmp.showException(
						dialog, null, TRACE_CONTEXT, szMsg, e);
				}
			}
		}


		/** Provides the thread safe UI update for monitoring
			the loading of a file.
		 */
		class RunnableLoadingMonitorUpdate implements Runnable
		{
			public void run()
			{
				try
				{
					// Runs on the Swing thread.

					if (dialog.m_jdpProgress.checkCancelButton())
					{
						if (dialog.isShowing())
						{
							dialog.m_jtfFileName.requestFocus();
							Message.show(dialog, res.getString(
								"IDS_File_loading_canceled"));
						}

						dialog.m_jdpProgress.reEnableParent();
						dialog.m_jdpProgress.setVisible(false);
						// The stop flag ends the monitor loop once this runnable notifies it.
						m_bStopThread = true;
					}
					else
					{
						// Status 2 means requested, 3 succeeded, 4 failed.
						switch (m_nStatus)
						{
						case 2: // load requested
							{
								if (m_nStatus != m_nLastStatus)
								{
									/* Only update if the status has changed
									   since our last run. */

									dialog.m_jdpProgress.setStatusMessage(dialog.getFileStatusMessage());
									dialog.m_jdpProgress.pack();
								}

								break;
							}
						case 3: // load succeeded
							{
								m_bStopThread = true;
								dialog.m_jdpProgress.setValue(
									dialog.m_jdpProgress.getUpperLimit());
								dialog.m_jdpProgress.reEnableParent();
								dialog.m_jdpProgress.setVisible(false);
								dialog.m_jfdaAmp.invalidateUsersSettingsPanel();
								break;
							}
						case 4: // load failed
							{
								m_bStopThread = true;

								if (dialog.isShowing())
								{
									dialog.m_jtfFileName.requestFocus();
									String szMsg = res.getString("IDS_Loading_of_file");
									Object aoArgs[] = {ViewPlusBranding.getApplianceName(true)};
									szMsg = MessageFormat.format(szMsg, aoArgs);
									szMsg += " " + m_szLoadingReason;

									Message.show(dialog, szMsg);
								}

								dialog.m_jdpProgress.reEnableParent();
								dialog.m_jdpProgress.setVisible(false);
								break;
							}
						// Any status other than 2, 3 or 4 ends monitoring as an error.
						default:
							{
								m_bStopThread = true;

								if (dialog.isShowing())
								{
									dialog.m_jtfFileName.requestFocus();
									Message.show(dialog, res.getString(
										"IDS_File_loading_monitor"));
								}

								dialog.m_jdpProgress.reEnableParent();
								dialog.m_jdpProgress.setVisible(false);
								break;
							}
						}

						m_nLastStatus = m_nStatus;
					}
				}
				catch (Exception e)
				{
					m_bStopThread = true;

					if (dialog.isShowing())
					{
						dialog.m_jtfFileName.requestFocus();
						String szMsg =
							res.getString("IDS_Error_while_0");
						dialog.m_jfdaAmp.showException(
							dialog, null, TRACE_CONTEXT, szMsg, e);
					}
				}

				// Notification sits after the try and catch, so the waiting monitor thread is
				// released even when the update throws. Any stop flag set above is written before
				// this notify.
				synchronized (this)
				{
					notify();
				}
			}
		}
	}


	/** Reads the current file load status from the DS Xpress
	  * agent.
	  * @return the current status.
	  * @exception Exception if the request failed.
	  */
	public int getLoadingStatus() throws Exception
	{
		Object aoFields[] =
		{
			"valtarex.ds.dsManagement.dsServer.dsFileLoadStatus.0"
		};

		// Each lookup reads the single value at index 0 of the returned array.
		return DsSnmpHelper.getValues(m_jfdaAmp, aoFields)[0].getInteger();
	}


	/** Reads the current file creation status from the DS Xpress
	  * agent.
	  * @return the current status.
	  * @exception Exception if the request failed.
	  */
	public int getCreateStatus() throws Exception
	{
		Object aoFields[] =
		{
			"valtarex.ds.dsManagement.dsServer.dsFileCreationStatus.0"
		};

		return DsSnmpHelper.getValues(m_jfdaAmp, aoFields)[0].getInteger();
	}


	/** Gets the last reason the file loading failed.
	 */
	public String getLoadingReason() throws Exception
	{
		Object aoFields[] =
		{
			"valtarex.ds.dsManagement.dsServer.dsFileLoadFailReason.0"
		};

		return DsSnmpHelper.getValues(m_jfdaAmp, aoFields)[0].getString();
	}


	/** Gets the last reason file creation failed.
	 */
	public String getCreateReason() throws Exception
	{
		Object aoFields[] =
		{
			"valtarex.ds.dsManagement.dsServer.dsFileCreationFailReason.0"
		};

		return DsSnmpHelper.getValues(m_jfdaAmp, aoFields)[0].getString();
	}


	/** Returns a message describing the transfer information.
	 */
	String getFileTransferMessage()
	{
		String szMessage;
		String szMode;

		if (m_nMode == READ)
		{
			szMode = res.getString("IDS_read_from_the");
		}
		else
		{
			szMode = res.getString("IDS_written_to_the");
		}

		Object aoMessageArguments[] =
			{m_szFileType, szMode, ViewPlusBranding.getApplianceName(true)};

		szMessage =
			MessageFormat.format(res.getString("IDS__0_is_now_being_1_2"),
				aoMessageArguments);

	    return szMessage;
	}


	/** Returns a message describing the file creation or loading status.
	 */
	String getFileStatusMessage()
	{
		String szMessage;
		String szMode;

		if (m_nMode == READ)
		{
			szMode = res.getString("IDS_created");
		}
		else
		{
			szMode = res.getString("IDS_loaded");
		}

		Object aoMessageArguments[] =
			{m_szFileType, szMode, ViewPlusBranding.getApplianceName(true)};

		szMessage =
			MessageFormat.format(res.getString("IDS__0_is_now_being_1_in"),
				aoMessageArguments);

	    return szMessage;
	}


	static class ThreadCreateMonitor extends Thread
	{
		private final JDialogFileSelection dialog;
		int m_nLastStatus;
		int m_nStatus;
		boolean m_bStopThread;
		String m_szCreateReason;


		ThreadCreateMonitor(JDialogFileSelection dialog)
		{
			super("DS-AMP File Create Monitor");
			this.dialog = dialog;
			// -1 makes the first status 2 update the message.
			m_nLastStatus = -1;
			m_bStopThread = false;
		}


		public void run()
		{
			try
			{
				while (true)
				{
					if (m_bStopThread)
					{
						return;
					}

					m_nStatus = dialog.getCreateStatus();

					// 4 = creation failed
					if (m_nStatus == 4)
					{
						// Fetched off the Swing thread for the same reason as in the loading
						// monitor.
						m_szCreateReason = dialog.getCreateReason();
					}

					CreateMonitorUpdateRunnable r;
					r = new CreateMonitorUpdateRunnable();

					// Same handshake as the loading monitor: lock, post, then wait, so the notify
					// from the Swing thread cannot be missed.
					synchronized (r)
					{
						SwingUtilities.invokeLater(r);
						r.wait();
					}

					if (m_bStopThread)
					{
						return;
					}

					Thread.sleep(2000);
				}
			}
			catch (ExceptionAsmpRequestFailed e)
			{
				if (dialog.isShowing())
				{
					dialog.m_jtfFileName.requestFocus();
					String szMsg =
						res.getString("IDS_Unable_to_Read_File");
					String aszMsgArgs[] = {dialog.m_szFileType};
					szMsg = MessageFormat.format(szMsg, aszMsgArgs);
					szMsg += " " + e.getMessage();
					Message.show(dialog, szMsg);
				}

				dialog.m_jdpProgress.reEnableParent();
				dialog.m_jdpProgress.setVisible(false);
			}
			catch (Exception e)
			{
				if (dialog.isShowing())
				{
					dialog.m_jtfFileName.requestFocus();
					String szMsg = res.getString(
						"IDS_Error_while1");
					dialog.m_jfdaAmp.showException(
						dialog, null, TRACE_CONTEXT, szMsg, e);
				}

				dialog.m_jdpProgress.reEnableParent();
				dialog.m_jdpProgress.setVisible(false);
			}
		}


		/** Provides the thread safe UI update for monitoring
			the creation of a file.
		 */
		class CreateMonitorUpdateRunnable implements Runnable
		{
			public void run()
			{
				try
				{
	                // Runs on the Swing thread.
					if (dialog.m_jdpProgress.checkCancelButton())
					{
						dialog.m_jtfFileName.requestFocus();
						dialog.m_jdpProgress.reEnableParent();
						dialog.m_jdpProgress.setVisible(false);
						m_bStopThread = true;
					}
					else
					{
						switch (m_nStatus)
						{
						case 2: // creation requested
							{
								if(m_nStatus != m_nLastStatus)
								{
									// Only update the message if status changed
									// since our last run.
									dialog.m_jdpProgress.setStatusMessage(dialog.getFileStatusMessage());
									dialog.m_jdpProgress.pack();
								}

								break;
							}
						case 3: // creation succeeded
							{
								// The stop flag is set first so the create monitor loop ends. The
								// retrieve thread started below takes over the progress dialog.
								m_bStopThread = true;

								// Advance the progress.
								dialog.m_jdpProgress.setValue(1);
								dialog.m_jdpProgress.setStatusMessage(dialog.getFileTransferMessage());
								dialog.m_jdpProgress.pack();

								/* Next we initiate the file read, and monitor it */

								new ThreadRetrieveFile(dialog).start();
								break;
							}
						case 4: // creation failed
							{
								m_bStopThread = true;

								if (dialog.isShowing())
								{
									dialog.m_jtfFileName.requestFocus();
									Message.show(dialog, res.getString(
											"IDS_File_creation_failed")
										+ m_szCreateReason);
								}

								dialog.m_jdpProgress.reEnableParent();
								dialog.m_jdpProgress.setVisible(false);
								break;
							}
						default:
							{
								m_bStopThread = true;

								if (dialog.isShowing())
								{
									dialog.m_jtfFileName.requestFocus();
									Message.show(dialog, res.getString(
										"IDS_File_creation_monitor"));
								}

								dialog.m_jdpProgress.reEnableParent();
								dialog.m_jdpProgress.setVisible(false);
								break;
							}
						}

						m_nLastStatus = m_nStatus;
					}
				}
				catch (Exception e)
				{
					m_bStopThread = true;

					if (dialog.isShowing())
					{
						dialog.m_jtfFileName.requestFocus();
						String szMsg = res.getString(
							"IDS_Error_while1");
						dialog.m_jfdaAmp.showException(
							dialog, null, TRACE_CONTEXT, szMsg, e);
					}
				}

				// Notifies after success or exception, so the monitor thread does not stay blocked
				// in wait.
				synchronized (this)
				{
					notify();
				}
			}
		}
	}


	static class ThreadRetrieveFile extends Thread
	{
		private final JDialogFileSelection dialog;

		ThreadRetrieveFile(JDialogFileSelection dialog)
		{
			super("ASMP Retrieve File");
			this.dialog = dialog;
		}


		public void run()
		{
			try
			{
				// The device reports the name of the file it created, so the read uses that name
				// rather than a fixed one.
				Object aoFields[] = {"valtarex.ds.dsManagement.dsServer.dsCreatedFileName.0"};
				String szRemoteFileName =
					DsSnmpHelper.getValues(dialog.m_jfdaAmp, aoFields)[0].getString();
				Trace.logInfo(TRACE_CONTEXT,
					"Remote file name: " + szRemoteFileName);

				// readFile reports its own errors. The progress dialog is hidden here after it
				// returns either way.
				dialog.readFile(szRemoteFileName);
				dialog.m_jdpProgress.reEnableParent();
				dialog.m_jdpProgress.setVisible(false);
			}
			catch (ExceptionAsmpRequestFailed e)
			{
				if (dialog.isShowing())
				{
					dialog.m_jtfFileName.requestFocus();
					String szMsg =
						res.getString("IDS_Unable_to_Read_File");
					String aszMsgArgs[] = {dialog.m_szFileType};
					szMsg = MessageFormat.format(szMsg, aszMsgArgs);
					szMsg += " " + e.getMessage();
					Message.show(dialog, szMsg);
				}

				dialog.m_jdpProgress.reEnableParent();
				dialog.m_jdpProgress.setVisible(false);
			}
			catch (Exception e)
			{
				if (dialog.isShowing())
				{
					dialog.m_jtfFileName.requestFocus();
					String szMsg =
						MessageFormat.format(res.getString("IDS_Error_while2"), dialog.m_szFileType, e.getMessage());
					Message.show(dialog, szMsg);
				}

				dialog.m_jdpProgress.reEnableParent();
				dialog.m_jdpProgress.setVisible(false);
			}
		}
	}


	/** Reads the specified remote file into the local file
		specified by m_szLocalFileName.
	 */
	void readFile(String szRemoteFileName)
	{
		long lFileSize;
		OutputStream os = null;

		try
		{
			File fFile = new File(m_szLocalFileName);
			lFileSize = DsSnmpHelper.getRemoteFileSize(
							m_jfdaAmp.m_asmpsession, szRemoteFileName);

	    	// Use a default size when the remote size is reported as 0.
	    	if (lFileSize == 0)
	    	{
	    		lFileSize = 8192;
	    	}

			// The bar spans twice the file size and starts half full. The create step covered the
			// first half and the transfer fills the rest. For 8192 bytes the range is 0 to 16384,
			// starting at 8192.
			m_jdpProgress.setRange(0, (int)(2 * lFileSize));
			m_jdpProgress.setValue(m_jdpProgress.getUpperLimit() / 2);

			OutputStreamProgressMonitoring ospm =
				new OutputStreamProgressMonitoring(fFile, lFileSize, m_jdpProgress);

			// The local file is written through PBEIOStreamFactory with the entered password.
			// writeFile reads through the same factory, so the same password must be given to send
			// it back.
			os =
				PBEIOStreamFactory.getOutputStream(m_acPassword, ospm);

			// Initialize the buffer with the DS Xpress header.

			byte Header[] = m_szHeader.getBytes();
			// OutputStream.write(int) keeps only the low 8 bits, so the header must stay under 256
			// bytes for the single length byte read in writeFile to match.
			os.write(Header.length);
			os.write(Header);

			// Transfer the file from the DS box.
			DsSnmpHelper.retrieveFile(m_jfdaAmp.m_asmpsession, os, szRemoteFileName);

			os.flush();
			os.close();
			os = null;

			if (isShowing())
			{
				String szMsg =
					res.getString("IDS_file_read_succeeded");
				szMsg = MessageFormat.format(szMsg, m_szFileType);
				Message.show(this, szMsg);
			}

			// The dialog closes only after a completed transfer, which also ends the modal
			// showDialog call.
			this.dispose();
		}
		catch (ExceptionAsmpRequestFailed e)
		{
			if (isShowing())
			{
				m_jtfFileName.requestFocus();
				String szMsg =
					res.getString("IDS_Unable_to_Read_File");
				String aszMsgArgs[] = {m_szFileType};
				szMsg = MessageFormat.format(szMsg, aszMsgArgs);
				szMsg += " " + e.getMessage();
				Message.show(this, szMsg);
			}

			m_jdpProgress.reEnableParent();
			m_jdpProgress.setVisible(false);
		}
		catch (Throwable e)
		{
			if (isShowing())
			{
				m_jtfFileName.requestFocus();
				String szMsg = res.getString("IDS_gen_error_read_file");

				String aszMsgArgs[] = {m_szFileType};
				szMsg = MessageFormat.format(szMsg, aszMsgArgs);

				Trace.logError(TRACE_CONTEXT,
					"Error while reading file: "
					+ e.getMessage(), e);
				Message.show(this, szMsg);
			}

			m_jdpProgress.reEnableParent();
			m_jdpProgress.setVisible(false);
		}
		finally
		{
			if (os != null)
			{
				try
				{
					os.close();
				}
				catch (IOException ioe)
				{
				}
			}
		}
	}


	/** Writes the file to the DS box and then has it loaded.
	 */
	static class WriteThread extends Thread
	{
		private final JDialogFileSelection dialog;

		WriteThread(JDialogFileSelection dialog)
		{
			super("ASMP Write File");
			this.dialog = dialog;
		}


		public void run()
		{
			try
			{
				// writeFile reports its own errors and returns false. The progress dialog is
				// hidden here in case it was shown.
				if (!dialog.writeFile(dialog.m_szRemoteFileName))
				{
					dialog.m_jdpProgress.reEnableParent();
					dialog.m_jdpProgress.setVisible(false);
					return;
				}
				// The cancel button is turned off once the upload has succeeded, before the load
				// is requested.
				dialog.m_jdpProgress.setEnableCancelButton(false);
				dialog.loadFile(dialog.m_szRemoteFileName);
			}
			catch (Exception e)
			{
				if (dialog.isShowing())
				{
					dialog.m_jtfFileName.requestFocus();
					String szMsg =
						MessageFormat.format(res.getString("IDS_Error_while_sending"), dialog.m_szFileType, e.getMessage());
					Message.show(dialog, szMsg);
				}

				dialog.m_jdpProgress.reEnableParent();
				dialog.m_jdpProgress.setVisible(false);
			}
		}
	};


	/** Handles the Close button.
	 *  @param e The current Java event object.
	 */
	void m_jbCloseButton_actionPerformed(ActionEvent e)
	{
		m_nUserSelection = CLOSE;
		dispose();
	}

	void m_jbHelpButton_actionPerformed(ActionEvent e)
	{
		// Load the help properties file
		ResourceBundle help=null;

		try
		{
			Trace.logInfo("Help", "Loading Help.properties resource bundle");
			help = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Help");
			Trace.logInfo("Help", "Successfully loaded Help.properties");
		}
		catch(Exception e1)
		{
	    	Trace.logError("Help", "FAILED TO LOAD com.valtarex.viewplus.nmm.ds.Help");
	    	return;
		}

		LaunchBrowserHelp.showPage(help.getString(m_szHelpSystemKey));
	}


	/** Handles the Browse button.
	 *  @param e The current Java event object.
	 */
	void m_jbBrowseButton_actionPerformed(ActionEvent e)
	{
		// The chooser is created once and keeps its current directory between uses.
		if(m_jfcFileChooser == null)
		{
			// Initialize the file chooser.
			m_jfcFileChooser = new JFileChooser(m_fBaseDirectory);
		}

		// Resizes the chooser to its layout's preferred size before each showing.
		Dimension nSize = m_jfcFileChooser.getLayout().
			preferredLayoutSize(m_jfcFileChooser);

		m_jfcFileChooser.setPreferredSize(nSize);

		int nChoosen;

		// In WRITE mode the local file is the source, so an open dialog is shown. In READ mode it
		// is the destination, so a save dialog is shown.
		if (m_nMode == WRITE)
		{
			nChoosen = m_jfcFileChooser.showOpenDialog(this);
		}
		else
		{
			nChoosen = m_jfcFileChooser.showSaveDialog(this);
		}

		if(nChoosen == JFileChooser.APPROVE_OPTION)
		{
			File file = m_jfcFileChooser.getSelectedFile();
			m_jtfFileName.setText(file.getPath());
			// The chosen file's parent becomes the base for later browsing and for resolving
			// relative names in getFileName.
			m_fBaseDirectory = file.getParentFile();
			m_jbActionButton.setEnabled(true);
		}

		m_jtfFileName.requestFocus();
	}


	/** Shows the dialog and returns the user's selection.
	 */
	public int showDialog()
	{
		// Reset so that closing the window any other way reports CLOSE. The modal setVisible call
		// blocks until the dialog is disposed.
		m_nUserSelection = CLOSE;
		if(m_jtfFileName.getText().trim().length() == 0)
		{
			m_jtfFileName.setText("");
		}

		m_jtfFileName.requestFocus();
		getRootPane().setDefaultButton(m_jbActionButton);
		setVisible(true);
		return(m_nUserSelection);
	}


	/** @return The fully qualified path to the file on the local machine.
	  */
	public String getFileName()
	{
	    File fFile;
		String szFileName = m_jtfFileName.getText().trim();

	    // Blank input returns an empty string, never null. The action handler tests its length.
	    if((szFileName == null) || (szFileName.length() == 0))
	    {
	        return(new String(""));
	    }

		fFile = new File(szFileName);

	    // Relative names resolve against m_fBaseDirectory. The same text can name a different file
	    // after browsing into another directory.
	    if(!fFile.isAbsolute())
	    {
	        fFile = new File(m_fBaseDirectory, szFileName);
	    }

	    return(fFile.getPath());
	}


	/** Attempts to determine access rights for the file. If the file
		will be modified, a prompt is displayed with an option to cancel
		or proceed.
	  * @param szFileName Fully qualified path to the file on the local machine.
	  * @return true if it ok to write to the file and file behaviors are
	  * understood.
	  */
	private boolean canWriteFile(String szFileName)
	{
		boolean bAccessAllowed = false;

		Trace.logInfo(TRACE_CONTEXT, "Checking write access to file: "
			+ szFileName);

		try
		{
			// Canonicalizing resolves ".." and links before the checks. It can throw IOException,
			// which is handled below as denied access.
			File fFileName = new File(szFileName).getCanonicalFile();

			if (fFileName.exists())
			{
				if (fFileName.isDirectory())
				{
					// Write file is a directory.

					if (isShowing())
					{
						m_jtfFileName.requestFocus();
						Message.show(this, MessageFormat.format(
							res.getString("IDS_write_file_is_directory"),
							m_szFileType)
						);
					}

					bAccessAllowed = false;
				}
				else if (fFileName.canWrite())
				{
					// Write file exists, prompt user before overwriting.

					int nSelection = JOptionPaneFixedSize.showConfirmDialog(
						this,
						res.getString("IDS_replace_existing_file"),
						res.getString("IDS_overwrite_file"),
						JOptionPane.YES_NO_OPTION);

					// Only an explicit Yes allows overwriting. No or closing the prompt denies
					// access.
					bAccessAllowed = (nSelection ==
						JOptionPane.YES_OPTION);
				}
				else
				{
					// Write file is read only.

					if (isShowing())
					{
						m_jtfFileName.requestFocus();
						Message.show(this, MessageFormat.format(
							res.getString("IDS_access_denied_to_file"),
								m_szFileType)
							);
					}

					bAccessAllowed = false;
				}
			}
			else if (fFileName.getParentFile() != null
				&& !fFileName.getParentFile().exists())
			{
				// A path with no parent directory skips this and the next check and is allowed.
				Trace.logInfo(TRACE_CONTEXT, "Directory does not exists: "
					+ fFileName.getParentFile().getPath());

				if (isShowing())
				{
					m_jtfFileName.requestFocus();
					Message.show(this, MessageFormat.format(
						res.getString("IDS_no_such_directory"),
							m_szFileType)
						);
				}

				bAccessAllowed = false;
			}
			else if (fFileName.getParentFile() != null
				&& !fFileName.getParentFile().canWrite())
			{
				// Write file can't be created or modified.

				Trace.logInfo(TRACE_CONTEXT, "Checking write access to "
					+ "directory: " + fFileName.getParentFile().getPath());

				if (isShowing())
				{
					m_jtfFileName.requestFocus();
					Message.show(this, MessageFormat.format(
						res.getString("IDS_access_denied_to_directory"),
							m_szFileType)
						);
				}

				bAccessAllowed = false;
			}
			else
			{
				bAccessAllowed = true;
			}
		}
		catch (IOException ioe)
		{
			// Default behavior on IO exceptions.

			bAccessAllowed = false;
			Trace.logError(TRACE_CONTEXT,
				"Error while checking for file write access.", ioe);

			if (isShowing())
			{
				m_jtfFileName.requestFocus();
				Message.show(this, MessageFormat.format(
					res.getString("IDS_unable_to_write2"), m_szFileType));
			}
		}

		Trace.logInfo(TRACE_CONTEXT, "Write access to file "
			+ szFileName
			+ " "
			+ (bAccessAllowed ? " confirmed." : "denied or canceled."));

		m_jtfFileName.requestFocus();
		return bAccessAllowed;
	}


	/** Attempts to determine read access rights for the file.
	  * @param szFileName Fully qualified path to the file on the local machine.
	  * @return true if it ok to read the file.
	  */
	private boolean canReadFile(String szFileName)
	{
		boolean bAccessAllowed = false;

		Trace.logInfo(TRACE_CONTEXT, "Checking read access to file: "
			+ szFileName);

		// Unlike canWriteFile, the path is not canonicalized here, so no IOException is handled.
		File fFileName = new File(szFileName);

		if (!fFileName.exists())
		{
			// The specified read file does not exist.
			if (isShowing())
			{
				m_jtfFileName.requestFocus();
				Message.show(this, MessageFormat.format(
					res.getString("IDS_file_does_not_exist"),
						m_szFileType)
					);
			}

			bAccessAllowed = false;
		}
		else if (fFileName.isDirectory())
		{
			// Read file is a directory.

			if (isShowing())
			{
				m_jtfFileName.requestFocus();
				Message.show(this, MessageFormat.format(
					res.getString("IDS_read_file_is_directory"), m_szFileType)
				);
			}

			bAccessAllowed = false;
		}
		else if (!fFileName.canRead())
		{
			// User does not have read access to the file.

			if (isShowing())
			{
				m_jtfFileName.requestFocus();
				Message.show(this, MessageFormat.format(
					res.getString("IDS_read_access_denied_to_file"),
						m_szFileType)
					);
			}

			bAccessAllowed = false;
		}
		else
		{
			bAccessAllowed = true;
		}

		Trace.logInfo(TRACE_CONTEXT, "Read access to file "
			+ szFileName
			+ " "
			+ (bAccessAllowed ? " confirmed." : "denied.")
		);

		m_jtfFileName.requestFocus();
		return bAccessAllowed;
	}
}
