package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.ButtonPanel;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.LaunchBrowserHelp;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.Patch;
import com.valtarex.protocols.aidp.AidpSession;
import com.valtarex.viewplus.services.ViewPlusBranding;
import com.valtarex.viewplus.services.ViewPlusService;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * The JDialog for upgrading the appliance firmware from a TFTP server. The
 * upgrade is started with a single SNMP set; a monitor thread then polls the
 * upgrade status until the appliance reports success or failure.
 * <p>
 * On success the user is asked to confirm a reboot of the appliance, after
 * which a second monitor thread follows the reboot status and reopens the
 * ASMP session once the appliance is back.
 */
public class JDialogUpgradeApplianceFirmware extends JDialog
    implements InterfaceSnmpClient
{
    // Resource bundle with GUI text labels, tool tips, etc.
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");

    JPanel jPanel1 = new JPanel();
    JLabel m_jlServerIPLabel = new JLabel();
    JTextField m_jtfServerIP = new JTextField();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel m_jlFilrmwareFilenameLabel = new JLabel();
    JTextField m_jtfFilrmwareFilename = new JTextField();
    JPanel jPanel2 = new JPanel();
    JButton m_jbUpgradeButton = new JButton();
    JButton m_jbCloseButton = new JButton();
    JButton m_jbHelpButton = new JButton();
    JPanel m_jpMessagePanel = new JPanel();
    CardLayout m_clMessagePanelLayoutManager = new CardLayout();
    JLabel jLabelUpgradeFailedReason = new JLabel();

    public static final String TRACE_CONTEXT = "Upgrade Firmware Dialog";
    /**
     * Delay in milliseconds between two status polls of either monitor.
     */
    public static final int TIMER_INTERVAL = 1000;

    /** Reference to the main AMP window */
    JFrameDsAmp m_jfdaAmp;
    protected AidpSession m_asAidpSession;
    protected boolean m_bRebootInProgress = false;
    protected ThreadUpgradeMonitor m_tumUpgradeMonitor;
    protected ThreadRebootMonitor m_trmRebootMonitor;

    /** Message card shown while the appliance is ready for the upgrade. */
    protected static final String UPGRADE_READY = "upgrade_ready";

    /** Message card shown while the upgrade is in progress. */
    protected static final String UPGRADE_IN_PROGRESS = "upgrade_in_progress";

    /** Upgrade has succeeded */
    protected static final String UPGRADE_SUCCEEDED = "upgrade_succeeded";

    /** Upgrade has failed */
    protected static final String UPGRADE_FAILED = "upgrade_failed";

    /** Reboot in progress. */
    protected static final String REBOOT_IN_PROGRESS = "reboot_in_progress";

    /** Keyboard failure reported by the appliance during reboot. */
    protected static final String REBOOT_KEYBOARD_FAILED = "reboot_keyboard_failure";

    /**
     * Status message displayed after upgrade completes but while the subsystems
     * are upgraded on the appliance.
     */
    protected static final String REBOOT_SUBSYSTEM = "reboot_subsystem_upgrade";

    /** Video failure reported by the appliance during reboot. */
    protected static final String REBOOT_VIDEO_FAILED = "reboot_video_failure";

    /** Indicates the reboot has completed. */
    protected static final String REBOOT_READY = "reboot_has_completed";

    /**
     * Message that indicates we have received an unexpected status from the
     * device.
     */
    protected static final String UNEXPECTED_STATUS = "unexpected_status";

    /** General wait status message during reboot. */
    protected static final String WAITING_MESSAGE = "waiting";

    /** Empty message panel. */
    public static final String EMPTY_MESSAGE = "empty_message";

    /**
     * Must stay above TITLE: static fields are initialised in textual order, and TITLE formats
     * this array as its {0} argument.
     */
    static Object[] APPLIANCE = new Object[] {ViewPlusBranding.getApplianceName(true)};
    public static final String TITLE
            = java.text.MessageFormat.format(res
            .getString("IDS_Upgrade_RIP_Firmware"), APPLIANCE);

    // counters for the simulation
    private int m_nUpgradeMessageCount = 0;
    private int m_nRebootMessageCount = 0;
    /**
     * When true, getUpgradeStatus and getRebootStatus return scripted sequences instead of
     * querying the appliance, and rebootAppliance skips the reboot request.
     */
    private boolean SIMULATE_UPGRADE = false;
    /**
     * Negative marker used only by the reboot monitor. It differs from every appliance status the
     * switches handle, so it always selects the WAITING_MESSAGE card.
     */
    protected static final int WAITING = -5;

//////////////////////////////////////////////////////////////////////////////////////////////////
//++++++++++++++++++++++++++++++++++++++++  Constructors  ++++++++++++++++++++++++++++++++++++++//
//////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Constructs the dialog box with no parent.  This constructor
     * is used for testing.
     * @throws ExceptionConstructorFailed Indicates the dialog could not be constructed. 
     */
    public JDialogUpgradeApplianceFirmware()
        throws ExceptionConstructorFailed
    {
        this(null);
    }
    
    /**
     * Constructs the "Upgrade DS Firmware" dialog with the parent being the
     * AMP window which is launching the dialog.
     * @throws ExceptionConstructorFailed Indicates the dialog could not be constructed. 
     */
    public JDialogUpgradeApplianceFirmware(JFrameDsAmp jfParent_in)
        throws ExceptionConstructorFailed
    {
        // Modal, so setVisible(true) blocks its caller until the dialog closes.
        super(jfParent_in, TITLE, true);

        try
        {
            jbInit();
            m_jfdaAmp = jfParent_in;

            setResizable(false);

            // Widen the filename text field, keeping its preferred height.
            Dimension dimension = m_jtfFilrmwareFilename.getPreferredSize();
            // 300 pixels wide. The height is rounded up from the field's own preferred height, so
            // the normal line height is kept.
            m_jtfFilrmwareFilename.setPreferredSize(new Dimension(300, (int)Math.ceil(dimension.getHeight())));

            // Closing from the window frame goes through checkCloseWindow, which asks for
            // confirmation during a reboot.
            setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            addWindowListener(new WindowAdapter()
            {
                public void windowClosing(WindowEvent we)
                {
                    checkCloseWindow();
                }
            });

            ButtonPanel.equalize(jPanel2);

            // To make pressing the Enter key the same as pressing Upgrade....
            getRootPane().setDefaultButton(m_jbUpgradeButton);
            // Packed after the buttons are equalized and the filename width is set, so the layout
            // uses those sizes.
            pack();

            // make sure that the server IP text field has focus
            m_jtfServerIP.requestFocus();
        }
        catch (Exception e)
        {
            final String errorMessage = res.getString("IDS_Failed_to_construct1");
            Trace.logError(getTraceContext(), errorMessage, e);

            // Only the message is passed on; the cause was logged above.
            throw new ExceptionConstructorFailed(errorMessage);
        }
        // Outside the try, so it runs only when construction succeeded.
        new Patch().fixNonResizableDlg(this);
    }

    // Builds the dialog's components.
    private void jbInit()
        throws Exception
    {
        m_jlServerIPLabel.setText(res.getString("TFTP_Server_IP"));
        jPanel1.setLayout(gridBagLayout1);
        m_jlFilrmwareFilenameLabel.setText(res.getString("Firmware_Filename_"));
        m_jbUpgradeButton.setText(res.getString("IDS_Upgrade"));
        m_jbUpgradeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_jbUpgradeButton_actionPerformed(e);
            }
        });
        m_jbCloseButton.setText(res.getString("IDS_Close"));
        m_jbCloseButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_jbCloseButton_actionPerformed(e);
            }
        });
        m_jbHelpButton.setText(res.getString("IDS_Help"));
        m_jbHelpButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_jbHelpButton_actionPerformed(e);
            }
        });
        addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                thisKeyPressed(e);
            }
        });

        // Construct the main panel

        this.getContentPane().add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(m_jlServerIPLabel, new GridBagConstraints(0, 0, 1, 1, 0.4, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 3, 0), 0, 0));
        jPanel1.add(m_jtfServerIP, new GridBagConstraints(0, 1, 1, 1, 0.4, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 6, 0), 0, 0));
        // Empty filler in column 1 takes 0.6 of the extra width. This keeps the IP field narrower
        // than the filename field, which spans all columns.
        jPanel1.add(new JPanel(), new GridBagConstraints(1, 1, 1, 1, 0.6, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 6, 11), 0, 0));
        jPanel1.add(m_jlFilrmwareFilenameLabel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 12, 3, 0), 0, 0));
        jPanel1.add(m_jtfFilrmwareFilename, new GridBagConstraints(0, 3, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 11), 0, 0));
        jPanel1.add(m_jpMessagePanel, new GridBagConstraints(0, 4, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(jPanel2, new GridBagConstraints(0, 5, 3, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 12, 11, 11), 0, 0));

        jPanel2.add(m_jbUpgradeButton, null);
        jPanel2.add(m_jbCloseButton, null);
        jPanel2.add(m_jbHelpButton, null);

        m_jpMessagePanel.setLayout(m_clMessagePanelLayoutManager);

        // Construct card for empty message panel
        m_jpMessagePanel.add( new JPanel(), EMPTY_MESSAGE );

   		// Construct card for upgrade failed
   		Container cardUF = new JPanel();
		cardUF.setLayout(new GridBagLayout());
		// gridx -1 is RELATIVE and gridwidth 0 is REMAINDER, so each label sits alone on its own
		// row.
		GridBagConstraints gbcUF = new GridBagConstraints( - 1, - 1, 0, 1, 
			1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new java.awt.Insets( 6, 12, 5, 0), 0, 0);
		JLabel labelUF = new JLabel(res.getString("IDS_Error_upgrading"));
		labelUF.setHorizontalAlignment(SwingConstants.LEFT);
		cardUF.add(labelUF, gbcUF);
		
		gbcUF = new GridBagConstraints( - 1, 1, 0, 1,
			1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new java.awt.Insets(0, 12, 5, 0), 0, 0);
   		// Replaces the label created with the field. The monitor writes the failure reason into
   		// this instance.
   		jLabelUpgradeFailedReason = new JLabel(res.getString("IDS_Error_upgrading"));
		jLabelUpgradeFailedReason.setHorizontalAlignment(SwingConstants.LEFT);
		cardUF.add(jLabelUpgradeFailedReason, gbcUF);
        // Add the card to the card layout
        m_jpMessagePanel.add( cardUF, UPGRADE_FAILED );

        // construct the upgrade status messages
        setupUpgradeMessage(UPGRADE_READY,
                            res.getString("IDS_image_update_ready"));
        setupUpgradeMessage(UPGRADE_IN_PROGRESS,
                            res.getString("IDS_TFTP_update_is"));
        setupUpgradeMessage(UPGRADE_SUCCEEDED,
                            res.getString("IDS_Firmware_File_Transfer_Complete"));
        setupUpgradeMessage(UNEXPECTED_STATUS,
                            res.getString("IDS_Unexpected_appliance"));
        setupUpgradeMessage(REBOOT_READY,
                            java.text.MessageFormat.format(res.getString("IDS_Reboot_has_completed"),
                                    APPLIANCE));

        // construct the reboot status messages
        setupRebootMessage(WAITING_MESSAGE,
                           res.getString("IDS_reboot_waiting"));
        setupRebootMessage(REBOOT_IN_PROGRESS,
                           res.getString("IDS_Reboot_status_In"));
        setupRebootMessage(REBOOT_SUBSYSTEM,
                           res.getString("IDS_Reboot_status"));
        // These failure cards are built without the red power warning, since the reboot monitor
        // stops as soon as it shows them.
        setupUpgradeMessage(REBOOT_VIDEO_FAILED,
                            res.getString("IDS_Reboot_status_Video"));
        setupUpgradeMessage(REBOOT_KEYBOARD_FAILED,
                            res.getString("IDS_Reboot_status1"));
        
        // Starts with the empty card so no status text shows before the first poll.
        m_clMessagePanelLayoutManager.show( m_jpMessagePanel, EMPTY_MESSAGE );
    }

    /**
     * Private helper method for constructing a text message card in the
     * message panel, used to show status in place of message dialogs.
     */
    private void setupUpgradeMessage( String strCard, String strMessage )
    {
        // Construct a card for the given message panel
        Container container1 = new JPanel();
        container1.setLayout(new GridBagLayout());
        GridBagConstraints gbc =
            new GridBagConstraints( - 1, - 1, 0, 1,
                                    1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                    new java.awt.Insets( 6, 12, 5, 0), 0, 0);
        JLabel label1 = new JLabel( strMessage );
        label1.setHorizontalAlignment(SwingConstants.LEFT);
        container1.add(label1, gbc);

        // Add a second label to make the display fit better
        gbc = new GridBagConstraints( - 1, 1, 0, 1,
                                      1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                      new java.awt.Insets(0, 12, 5, 0), 0, 0);
        // A single space keeps the label one line high, so one-line messages take the same two
        // rows as the other cards.
        JLabel tempLabel = new JLabel( " " );
        tempLabel.setHorizontalAlignment(SwingConstants.LEFT);
        container1.add(tempLabel, gbc);

        // Add to card layout
        m_jpMessagePanel.add( container1, strCard );
    }

    private void setupRebootMessage(String strCard, String strMessage)
    {
        // construct card
        Container container1 = new JPanel();
        container1.setLayout( new GridBagLayout() );
        GridBagConstraints gbcLabel =
            new GridBagConstraints(-1, -1, 0, 1,
                                   1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                   new java.awt.Insets(6, 12, 5, 0), 0, 0);
        JLabel label2 = new JLabel( strMessage );
        label2.setHorizontalAlignment(SwingConstants.LEFT);
        container1.add( label2, gbcLabel );

        gbcLabel =
            new GridBagConstraints(-1, -1, 0, 1,
                                   1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                   new java.awt.Insets(0, 12, 5, 0), 0, 0);
        // Second row of every reboot card: the red warning text, formatted with the appliance
        // name.
        strMessage =  java.text.MessageFormat.format(res.getString("IDS_WARNING_Do_NOT_power"),
            APPLIANCE);
        JLabel warning_label = new JLabel( strMessage );
        warning_label.setForeground(Color.red);
        warning_label.setHorizontalAlignment(SwingConstants.LEFT);
        container1.add(warning_label, gbcLabel);
        m_jpMessagePanel.add(container1, strCard);
    }

//////////////////////////////////////////////////////////////////////////////////////////////////
//++++++++++++++++++++++++++++++  External JDialog Access  +++++++++++++++++++++++++++++++++++++//
//////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Fetches the current TFTP server and firmware filename from the appliance
     * and shows this dialog with them. The dialog itself is shown later on
     * the EDT.
     *
     * All error messages will be logged and displayed to the user.
     */
    public void showDialog()
    {
        int nUpgradeStatus = 0;

        // Pull needed info from agent.
        int nReturnStatus = 0;

        try
        {
            // Status 2 is the one the upgrade monitor shows as in progress. The dialog is not
            // opened while an upgrade is already running.
            if ((nUpgradeStatus = getUpgradeStatus()) == 2)
            {
                String szDialogMessage = java.text.MessageFormat.format(res.getString("IDS_Appliance_firmware"),
                                                          APPLIANCE);
                Message.show(m_jfdaAmp, szDialogMessage);
                nReturnStatus = 1;

                //
                // did not launch the dialog
                return ; //just return
            }

            Object fid[] =
            {
                "valtarex.ds.dsManagement.dsServer.dsImageFileTable.dsImageFileTableEntry.dsImageFileTableTftpIPAddress.1",
                "valtarex.ds.dsManagement.dsServer.dsImageFileTable.dsImageFileTableEntry.dsImageFileTableUpgradeFileName.1"
            };
            InterfaceValueObject[] vos;
            try
            {
                vos = DsSnmpHelper.getValues(m_jfdaAmp, fid);
            }
            catch ( ExceptionAsmpRequestFailed eARF )
            {
            	String dialogMessage = java.text.MessageFormat.format(res.getString("IDS_Unable_to_Upgrade_Appliance"), APPLIANCE);
                Message.show(m_jfdaAmp, dialogMessage + " " + eARF.getMessage());
                return; //just return
            }
            catch (Exception e)
            {
                m_jfdaAmp.showException(null, getTraceContext(),  // since the JDialog isn't displayed yet, post the error on the AMP window as the parent; otherwise, use the dialog as the parent
                                        res.getString("IDS_Error_while_JDUAF"), e);
                return; // just return
            }

            // One value per requested field, in request order: index 0 is the TFTP address, index
            // 1 the file name.
            if (vos.length != 2)
            {
                m_jfdaAmp.showInternalError();
                return; // just return
            }

            String szTftpIp = vos[0].getString();

            //
            // if attempting to contact loopback or 0.0.0.0, use
            // empty string
            IpAddress ip = new IpAddress(szTftpIp);
            if (ip.isLoopbackAddress() ||
                ip.isZeroAddress())
                szTftpIp="";

            final String szfTftpIp = szTftpIp;
            final String szFirmwareFile = vos[1].getString();

            // Make the dialog box visible
            javax.swing.SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    setLocationRelativeTo(m_jfdaAmp);
                    setVisible(true);
                }
            });

            // Initialize dialog with the info from the agent
            javax.swing.SwingUtilities.invokeLater(new Runnable()
            {
                // Queued as a second runnable because setVisible(true) on this modal dialog does
                // not return until the dialog closes. This one is dispatched by the modal event
                // loop once the dialog is up.
                public void run()
                {
                    m_jtfServerIP.setText(szfTftpIp);
                    m_jtfFilrmwareFilename.setText(szFirmwareFile);
                    m_clMessagePanelLayoutManager.show( m_jpMessagePanel, EMPTY_MESSAGE );
                    enableDialog(true);
                    m_jtfServerIP.requestFocus();
                }
            });
        }
        catch ( ExceptionAsmpRequestFailed eARF )
        {
        	String dialogMessage = java.text.MessageFormat.format(res.getString("IDS_Unable_to_Upgrade_Appliance"), APPLIANCE);
            Message.show(m_jfdaAmp, dialogMessage + " " + eARF.getMessage());
        }
        catch (Exception e)
        {
            m_jfdaAmp.showException(null, getTraceContext(),  // since the JDialog isn't displayed yet, post the error on the AMP window as the parent; otherwise, use the dialog as the parent
                           res.getString("IDS_Error_upgrading"), e);
        }
    }

    /**
     * Acts on the "Upgrade" button press by taking the displayed TFTP server
     * the firmware filename and attempting the upgrade.
     */
    void m_jbUpgradeButton_actionPerformed(ActionEvent e)
    {
        // Double-check the user's selections for being bogus or illegal

               // Validate the string fields
        try {
            // Text that IpAddress cannot parse is rejected, as are loopback and all-zero
            // addresses. Each case shows its own message and returns focus to the field.
            IpAddress ip = new IpAddress(m_jtfServerIP.getText().trim());
            if (ip.isLoopbackAddress())
            {
                Message.show(this, res.getString("IDS_Invalid_IP_Loopback"));
                m_jtfServerIP.requestFocus();
                return;
            }
            else if (ip.isZeroAddress())
            {
                Message.show(this, res.getString("IDS_Invalid_IP_0"));
                m_jtfServerIP.requestFocus();
                return;
            }
        } catch (ExceptionInvalidArgument eIA) {
            Message.show(this, res.getString("IDS_Invalid_IP_Address"));
                m_jtfServerIP.requestFocus();
                return;
        }
        try
        {
            // Fails with a message when the file name has fewer than 1 or more than 255
            // characters.
            JPanelDsAmpPanel.validateString(m_jtfFilrmwareFilename, m_jlFilrmwareFilenameLabel, 1/*nMinChars_in*/,
                                            255/*nMaxChars_in*/);
        }
        catch (ExceptionInvalidArgument eIA)
        {
            Message.show(JDialogUpgradeApplianceFirmware.this, eIA.getMessage());
            m_jtfFilrmwareFilename.requestFocus();
            return;
        }
        // Inputs are disabled before the request thread starts so Upgrade cannot be pressed twice.
        // They are re-enabled by the failure paths below, and by the monitor on a failed upgrade
        // or a declined reboot.
        enableDialog(false);

        /*
         * The upgrade request is sent on its own thread. Progress of the
         * upgrade is then tracked by the spawned ThreadUpgradeMonitor thread.
         */
        final Object[] fieldNames =
            {
                "valtarex.ds.dsManagement.dsServer.dsImageFileTable.dsImageFileTableEntry.dsImageFileTableTftpIPAddress.1",
                "valtarex.ds.dsManagement.dsServer.dsImageFileTable.dsImageFileTableEntry.dsImageFileTableUpgradeFileName.1",
                "valtarex.ds.dsManagement.dsServer.dsImageFileTable.dsImageFileTableEntry.dsImageFileTableUpgradeControl.1",
            };
        // Values pair by index with fieldNames: the server, the file name, and the control value
        // whose set starts the upgrade.
        final Object[] fieldValues =
            {
                m_jtfServerIP.getText(),
                m_jtfFilrmwareFilename.getText(),
                new Integer(2),
            };

         // The SNMP set runs off the EDT so the dialog stays responsive. The monitor is started
         // only after the set has returned without an exception.
         new Thread("Send Upgrade Appliance Firmware Request")
        {
            public void run()
            {
                try
                {
                    DsSnmpHelper.set(m_jfdaAmp, fieldNames, fieldValues);

                    // stop any previous monitor before starting a new one
                    if (m_tumUpgradeMonitor != null &&
                        m_tumUpgradeMonitor.isAlive())
                        m_tumUpgradeMonitor.m_bStopThread = true;
                    // The old monitor is only flagged, so it may still finish one poll while the
                    // new one starts.
                    m_tumUpgradeMonitor = new ThreadUpgradeMonitor(JDialogUpgradeApplianceFirmware.this);
                    m_tumUpgradeMonitor.start();
                }
                catch ( ExceptionAsmpRequestFailed eARF )
                {
                	// Errors are reported only while the dialog is still showing. Once it has been
                	// closed, the failure is not shown.
                	if ( isShowing() )
                	{
	                	String dialogMessage = java.text.MessageFormat.format(res.getString("IDS_Unable_to_Upgrade_Appliance"), APPLIANCE);
	                    Message.show(JDialogUpgradeApplianceFirmware.this,
	                                 dialogMessage + " " + eARF.getMessage());

	                    enableDialog(true);
                	}
                }
                catch (Exception e)
                {
                	if ( isShowing() )
                	{
	                    final String errorMessage = res.getString("IDS_Exception_while_JDUAF");
	                    m_jfdaAmp.showException(null, getTraceContext(),
	                                            errorMessage, e);

	                    enableDialog(true);
                	}
                }
            }
        }.start();
    }

    /**
     * Allows the help button to function.
     *
     * @param e ActionEvent (Not used)
     */
    void m_jbHelpButton_actionPerformed(ActionEvent e)
    {
        // load the help topic mapping file
        ResourceBundle helpResourceBundle = null;

        try
        {
            Trace.logInfo("Help", "Loading Help.properties resource bundle");
            helpResourceBundle = java.util.ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Help");
            Trace.logInfo("Help", "Successfully loaded Help.properties");
        }
        catch (Exception eHelp)
        {
            Trace.logError("Help", "FAILED TO LOAD com.valtarex.viewplus.nmm.ds.Help");
            return;
        }

        // Order help to be shown
        LaunchBrowserHelp.showPage(helpResourceBundle.getString("IDH_UPGRADE_APPLIANCE_FIRMWARE"));
    }

    /**
     * Intercepts any attempt to close the dialog to force a confirmation if
     * a reboot is in progress.
     */
    void checkCloseWindow()
    {
        boolean bClosing = true;    // assume we'll succeed

        if (m_bRebootInProgress)    // force user to confirm cancel once reboot is underway
        {
            bClosing = (JOptionPaneFixedSize.showConfirmDialog(this,
                                                         res.getString("IDS_Confirm_Cancel_Reboot_Monitor"),
                                                         res.getString("IDS_Confirm_Cancel"),
                                                         JOptionPane.YES_NO_OPTION,
                                                         JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION);
        }

        if (bClosing)
        {
            Trace.logInfo(TRACE_CONTEXT, "Upgrade Appliance Firmware dialog is closing.");
            closeDialog();

            // If reboot was in progress and user wants to abort, need to close AMP...
            if ( m_bRebootInProgress )
            {
                // rebootAppliance closed the ASMP session, and only the reboot monitor would
                // reopen it. closeDialog has just stopped that monitor, so the AMP is closed too.
                m_jfdaAmp.closeAmp();
            }
        }
    }

    public void closeDialog()
    {
        // The monitors are only flagged to stop. Each sees the flag after its current request or
        // sleep, and reports errors only while the dialog is showing, so a disposed dialog stays
        // silent.
        dispose();

        if (m_trmRebootMonitor != null)
            m_trmRebootMonitor.m_bStopThread = true;

        if (m_tumUpgradeMonitor != null)
            m_tumUpgradeMonitor.m_bStopThread = true;
    }

    /**
     * Intercepts any attempt to close the dialog using the Cancel button,
     * deferring to code that checks whether that's defensible.
     */
    void m_jbCloseButton_actionPerformed(ActionEvent e)
    {
        Trace.logInfo(TRACE_CONTEXT, "Cancel button pressed.");
        checkCloseWindow();
    }

    /** Traps ESC as a dialog-close shortcut. */
    protected void thisKeyPressed( KeyEvent e )
    {
        int nKeyCode = e.getKeyCode();
        
        // Only a bare ESC closes the dialog; with Ctrl, Alt or Shift held, the key is ignored.
        if ( (e.isControlDown() == false) &&
        	 (e.isAltDown() == false) &&
        	 (e.isShiftDown() == false) )
        {
	        if (nKeyCode == KeyEvent.VK_ESCAPE)
	        {
	           Trace.logInfo(TRACE_CONTEXT, "<ESC> key pressed. \"" + getTitle() + "\" dialog is closing...");
	           checkCloseWindow();
	        } //if esc key
        } //if modifiers not down
    } //thisKeyPressed
    
    /**
     * Fetches the current value of the update status variable.
     *
     * @throws Exception General catch-all SNMP failure. The message includes
     * the ASMP error code and text if convenient.
     */
    protected int getUpgradeStatus() throws Exception
    {
        int nStatus;

        if (SIMULATE_UPGRADE)
        {
            // Scripted sequence by call count: 1, 2, 2, 3, 4, then the counter resets. The check
            // in showDialog also counts as a call.
            ++m_nUpgradeMessageCount;
            if (m_nUpgradeMessageCount < 2)
                nStatus = 1;
            else if (m_nUpgradeMessageCount < 4)
            {
                nStatus = 2;
            }
            else if (m_nUpgradeMessageCount < 5)
            {
                nStatus = 3;
            }
            else
            {
                m_nUpgradeMessageCount = 0;
                nStatus = 4;
            }
        }
        else
        {
            Object fid[] =
            {
                "valtarex.ds.dsManagement.dsServer.dsImageFileTable.dsImageFileTableEntry.dsImageFileTableUpgradeStatus.1",
            };

            // Ask for the update status
            InterfaceValueObject[] vos = DsSnmpHelper.getValues(m_jfdaAmp, fid);

            nStatus = vos[0].getInteger();
            Trace.logInfo(TRACE_CONTEXT, " Appliance Update Status: " + nStatus );
        }
        return (nStatus);
    }

    /**
     * Fetches the current value of the reboot status variable.
     *
     * @throws Exception General catch-all failure while querying the
     * appliance status.
     */
    protected int getRebootStatus() throws Exception
    {
        int nStatus;

        if (SIMULATE_UPGRADE)
        {
            // Scripted sequence: 2, 3, 3, 1, 5, 4, then reset. The monitor stops at the first
            // terminal status, so a single run ends on the 1 at the fourth poll.
            ++m_nRebootMessageCount;
            if (m_nRebootMessageCount < 2)
                nStatus = 2;
            else if (m_nRebootMessageCount < 4)
                nStatus = 3;
            else if (m_nRebootMessageCount < 5)
                nStatus = 1;
            else if (m_nRebootMessageCount < 6)
                nStatus = 5;
            else
            {
                m_nRebootMessageCount = 0;
                nStatus = 4;
            }
        }
        else
        {
            // The AIDP session is opened lazily and kept on the dialog, so later polls reuse it.
            if (m_asAidpSession == null)
            {
                Trace.logInfo(TRACE_CONTEXT, "Openning AIDP connection.");
                m_asAidpSession = new AidpSession(m_jfdaAmp.getIpAddress());
            }
            nStatus = DsAidpHelper.getApplianceStatus(m_asAidpSession);
            Trace.logInfo(TRACE_CONTEXT, " Appliance Reboot Status: " + nStatus);
        }
        return (nStatus);
    }

    /**
     * Fetches the upgrade reason string that explains why the upgrade
     * failed. The string is used as returned by the appliance.
     *
     * @throws Exception General catch-all SNMP failure. The message includes
     * the ASMP error code and text if convenient.
     */
    protected String getUpgradeReason() throws Exception
    {
        Object fidsUpgradeReason[] =
        {
                "valtarex.ds.dsManagement.dsServer.dsImageFileTable.dsImageFileTableEntry.dsImageFileTableUpgradeFailReason.1",
        };
        InterfaceValueObject[] vosUpgrade = DsSnmpHelper.getValues(m_jfdaAmp, fidsUpgradeReason);
        String szReason = vosUpgrade[0].getString();
        Trace.logInfo(TRACE_CONTEXT, " Upgrade reason string:" + szReason);
        return(szReason);
    }

    /** Sets the reboot command to happen immediately. */
    void rebootAppliance() throws Exception
    {
        // Set before the reboot request. From now on a close attempt asks for confirmation and, if
        // confirmed, closes the AMP as well.
        m_bRebootInProgress = true;

    	// if we're doing a real upgrade
    	if ( SIMULATE_UPGRADE == false )
    	{
    		final Object[] fieldNames =
    			{
    				"valtarex.ds.dsManagement.dsServer.dsReboot.0",
    			};
    		Object[] fieldValues =
    			{
    				new Integer( 2 ),
    			};
    	
    		DsSnmpHelper.set(m_jfdaAmp, fieldNames, fieldValues);
    	} //if we're doing a real upgrade

        // The appliance is going down, so the ASMP session is closed here. The reboot monitor
        // reopens it once a terminal reboot status arrives.
        m_jfdaAmp.closeAsmpSession();

        // launch the reboot monitor
        m_trmRebootMonitor = new ThreadRebootMonitor(this);
        m_trmRebootMonitor.start();
    }

    /**
     * Helper to disable/enable the dialog inputs and options as necessary to
     * reflect what is and is not allowed given that upgrade is in progress.
     */
    void enableDialog(boolean bEnable)
    {
        m_jbUpgradeButton.setEnabled(bEnable);
        m_jtfFilrmwareFilename.setEnabled(bEnable);
        m_jtfServerIP.setEnabled(bEnable);

        // Enabling focuses Upgrade and makes Enter press it. Disabling moves both focus and Enter
        // to Close, which stays usable during an upgrade.
        if (bEnable)
            m_jbUpgradeButton.requestFocus();

        // To make pressing the Enter key/Use the Close button
        if (bEnable)
            getRootPane().setDefaultButton(m_jbUpgradeButton);
        else
            getRootPane().setDefaultButton(m_jbCloseButton);

        if (!bEnable)
            m_jbCloseButton.requestFocus();
    }

//////////////////////////////////////////////////////////////////////////////////////////////////
//+++++++++++++++++++++++  Monitoring Thread for Finding Upgrade Status +++++++++++++++++++++++++//
//////////////////////////////////////////////////////////////////////////////////////////////////

    /** Framework for the polling thread that monitors ongoing update status. */
    static class ThreadUpgradeMonitor extends Thread
    {
        int m_nLastStatus, m_nStatus;
        String m_szReason;
        boolean m_bStopThread;
        boolean m_bRebootAppliance;
		private final JDialogUpgradeApplianceFirmware dialog;

        /** Instantiates the thread. */
        ThreadUpgradeMonitor(JDialogUpgradeApplianceFirmware dialog)
        {
            super("Firmware Upgrade Monitor");
            this.dialog = dialog;
            m_nLastStatus = -1;
            m_szReason = null;
            m_bStopThread = false;
            m_bRebootAppliance = false;
        }

        /** Polls for status until the thread is stopped. */
        public void run()
        {
            try
            {
                while (!m_bStopThread)
                {
                    m_nStatus = dialog.getUpgradeStatus();

					// if error
					if ( m_nStatus == 4 )
					{
	                    // Fetched here, off the EDT, so the runnable only has to format it.
	                    m_szReason = dialog.getUpgradeReason();
	
	                    // fall back to a generic reason
	                    if (m_szReason == null)
	                        m_szReason = res.getString("IDS_firmware_upgrade_failed");
					} //if error

                    // ...and update the display with either the appropriate message panel
                    // or involved processing (e.g., for UPGRADE_SUCCEEDED, confirmation and
                    // reboot)
                    UpgradeStatusMonitorRunnable uPdate = new UpgradeStatusMonitorRunnable();
                    // Holding uPdate's lock while posting it means the EDT's notify cannot run
                    // until wait() has released the lock, so the wake-up is never lost. The poller
                    // therefore stays blocked until the display update has finished, including any
                    // modal confirmation it opens.
                    synchronized(uPdate)
                    {
                        javax.swing.SwingUtilities.invokeLater(uPdate);
                        uPdate.wait();
                    }

                    if (m_bStopThread)
                        break;    // stop polling

                    // Sleeps only while polling continues. A terminal status breaks out first so
                    // the reboot can start at once.
                    Thread.sleep(TIMER_INTERVAL);
                }
            }
            catch ( ExceptionAsmpRequestFailed eARF )
            {
                // An ASMP failure during polling ends the monitor and closes the dialog.
                if (dialog.isShowing())
                {
                    String dialogMessage = java.text.MessageFormat.format(res.getString("IDS_Unable_to_Upgrade_Appliance"), APPLIANCE);
                    Message.show(dialog,
                                 dialogMessage + " " + eARF.getMessage());
                } //if dialog is showing
                dialog.closeDialog();
            }
            catch (Exception e)
            {
                if (dialog.isShowing())
                {
                    dialog.m_jfdaAmp.showException(null, dialog.getTraceContext(),
                                            res.getString("IDS_Error_while_polling"), e);
                } //if dialog is showing
                dialog.closeDialog();
            }

            // Now do the reboot, after polling has stopped.
            if (m_bRebootAppliance)
            {
                try
                {
                    // The reboot runs here, after the loop and off the EDT, because the
                    // confirmation on the EDT only records the choice in m_bRebootAppliance.
                    dialog.rebootAppliance();
                } //try
                catch (Exception eReboot)
                {
                    if (dialog.isShowing())
                    {
                        String dialogMessage = java.text.MessageFormat.format(res.getString("IDS_Unable_to_Reboot"), APPLIANCE);
                        Message.show(dialog.m_jfdaAmp, dialogMessage + " " + eReboot.getMessage());
                    } //if dialog is showing
                    dialog.closeDialog();
                    dialog.m_jfdaAmp.closeAmp();
                } //catch
            } //do reboot
        }

        /**
         * Updates the dialog for the last polled status on the EDT, then
         * wakes the polling thread.
         */
        class UpgradeStatusMonitorRunnable implements Runnable
        {
            public void run()
            {
                try
                {
                    // m_nLastStatus starts at -1, which no handled status uses, so the first poll
                    // always updates the panel. Repeated readings of the same status are ignored.
                    if (m_nStatus != m_nLastStatus)
                    {
                        m_nLastStatus = m_nStatus;

                        // each of these dumps text in the panel...
                        switch (m_nStatus)
                        {
                        case 1:
                            dialog.m_clMessagePanelLayoutManager.show( dialog.m_jpMessagePanel, UPGRADE_READY );
                        break;

                        case 2:
                            dialog.m_clMessagePanelLayoutManager.show( dialog.m_jpMessagePanel, UPGRADE_IN_PROGRESS );
                        break;

                        // upgrade succeeded: ask the user to confirm the reboot
                        case 3:
                                // Stop polling
                                m_bStopThread = true;

                                // Polling is already stopped, so the poller leaves its loop as
                                // soon as it is woken. YES leaves the reboot to the polling
                                // thread; NO re-enables the inputs for another attempt.
                                dialog.m_clMessagePanelLayoutManager.show( dialog.m_jpMessagePanel, UPGRADE_SUCCEEDED );
                                String dialogMessage1 = java.text.MessageFormat.format(res.getString("IDS_Firmware_file_has"),APPLIANCE);
                                String dialogTitle = java.text.MessageFormat.format(res.getString("IDS_Confirm_Reboot"),APPLIANCE);
                                int nConfirm = JOptionPaneFixedSize.showConfirmDialog(dialog,
                                                                           dialogMessage1,
                                                                           dialogTitle,
                                                                           JOptionPane.YES_NO_OPTION);
                                if (nConfirm == JOptionPane.YES_OPTION)
                                {
                                    m_bRebootAppliance = true; // the polling thread does the reboot
                                }
                                else
                                {
                                    dialog.enableDialog(true);
                                }
                        break;

                        case 4:
                                m_bStopThread = true;

                                // trim, make sure it ends with punctuation
                                m_szReason = m_szReason.trim();
                                // m_szReason is never null here, because the poller substitutes a
                                // generic text for status 4 before posting this runnable. Example:
                                // "File not found " becomes the IDS_Reason text, a space and "File
                                // not found.". A blank reason shows a single space so the card
                                // keeps its height.
                                int nLength = m_szReason.length();
                                if (m_szReason != null &&
                                    nLength != 0)
                                {
                                    if (m_szReason.charAt(nLength - 1) != '.')
                                        m_szReason += ".";

                                    // prefix with common word
                                    m_szReason = res.getString("IDS_Reason") +
                                                 " " + m_szReason;

                                    dialog.jLabelUpgradeFailedReason.setText(m_szReason);
                                }
                                else // blank reason
                                    dialog.jLabelUpgradeFailedReason.setText(" ");

                                dialog.m_clMessagePanelLayoutManager.show( dialog.m_jpMessagePanel, UPGRADE_FAILED );
                                dialog.enableDialog(true);
                        break;

                        default:
                                m_bStopThread = true;

                                // Any status outside 1 to 4 ends polling and leaves the inputs
                                // disabled.
                                String szMessage = res.getString("IDS_Error_unexpected");
                                Trace.logError(TRACE_CONTEXT, szMessage + " (status=" + m_nStatus + ").");
                                dialog.m_clMessagePanelLayoutManager.show( dialog.m_jpMessagePanel, UNEXPECTED_STATUS );
                        break;
                        } //switch status
                    } //same as last
                } //try
                catch (Exception e)
                {
                    m_bStopThread = true;
                    dialog.enableDialog(true);

                    if ( dialog.isShowing() )
	            	{
	                    final String szMessage = res.getString("IDS_Error_while_polling");
	                    dialog.m_jfdaAmp.showException(null, dialog.getTraceContext(),
	                                            szMessage, e);
	            	} //if dialog is showing
                } //catch

                // notify sits after the try/catch so the waiting polling thread is woken even when
                // the update threw an Exception.
                synchronized(this)
                {
                    notify();    // give control back
                } //synchronized
            } //run
        } //class UpgradeStatusMonitorRunnable
    } //class ThreadUpgradeMonitor

//////////////////////////////////////////////////////////////////////////////////////////////////
//+++++++++++++++++++++++  Monitoring Thread for Finding Reboot Status +++++++++++++++++++++++++++//
//////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Phase two of the upgrade: the reboot monitor. It polls the appliance
     * status over AIDP and shows a WAITING message until a reboot related
     * status or a request failure shows that the reboot has begun. Once the
     * reboot reaches a terminal status, the ASMP session is reopened.
     */
    static class ThreadRebootMonitor extends Thread
    {
        int m_nLastStatus, m_nStatus;
        boolean m_bStopThread;
		private final JDialogUpgradeApplianceFirmware dialog;
        boolean m_bOpenAsmpSession;

        /** Instantiates the thread. */
        ThreadRebootMonitor(JDialogUpgradeApplianceFirmware dialog)
        {
            super("Reboot Monitor");
            this.dialog = dialog;
            m_nLastStatus = -1;
            m_bStopThread = false;
            m_bOpenAsmpSession = false;
        }

        /** Polls for status until the thread is stopped. */
        public void run()
        {
            boolean bRebootBegan = false;

            RebootStatusMonitorRunnable uPdate = new RebootStatusMonitorRunnable();

            try
            {
                // closeDialog stops this thread
                while (!m_bStopThread)
                {
                    try
                    {
                        // create new appliance session
                        if (dialog.m_asAidpSession == null)
                        {
                            Trace.logInfo(TRACE_CONTEXT, "Openning AIDP connection.");
                            dialog.m_asAidpSession = new AidpSession(dialog.m_jfdaAmp.getIpAddress());
                        }
                        m_nStatus = dialog.getRebootStatus();

                        if (!bRebootBegan)
                        {
                            // look for waiting sequence...
                            switch ( m_nStatus )
                            {
                            // Statuses 2 and 3 are the ones the display shows as reboot in
                            // progress and subsystem upgrade. The first of either marks the start
                            // of the reboot.
                            case 2:
                            case 3:
                                    bRebootBegan = true;
                                    Trace.logInfo(TRACE_CONTEXT, " Detected start of reboot with first startup related appliance status.");
                            break;
                            } //switch status
                        } //if reboot hadn't started

                        // Until a status of 2 or 3, or a failed request, shows that the reboot has
                        // started, every reading is replaced by WAITING. Without this, a 1 read
                        // before the appliance goes down would count as a finished reboot and end
                        // the monitor at once.
                        if (!bRebootBegan)    // reboot not started yet
                        {
                            // so the dialog will switch from whatever the last status OR the initial
                            // message was to the "wait" message.
                            m_nStatus = WAITING;
                            Trace.logInfo(TRACE_CONTEXT, " Status switched to WAITING.");
                        }
                    } //try
					catch ( ExceptionRequestFailed eRF )
					{
						// A failed request is taken as the appliance going down. m_nStatus is not
						// assigned on this path and keeps the value from the previous poll.
						Trace.logError(TRACE_CONTEXT, "Exception: " + eRF.getMessage(), eRF);
						bRebootBegan = true;
                        Trace.logInfo(TRACE_CONTEXT, " Detected start of reboot with first apparent UDP timeout.");
					} //catch

                    // now switch, normally on the GUI thread
                    synchronized(uPdate)
                    {
                        // Same handshake as in the upgrade monitor: the runnable cannot notify
                        // before this thread waits, because the lock is held until wait() releases
                        // it.
                        javax.swing.SwingUtilities.invokeLater(uPdate);
                        uPdate.wait();
                    }

                    // reopen the ASMP session once the reboot is over
                    if (m_bOpenAsmpSession)
                    {
                        // Runs on this thread, not the EDT, once a terminal status has set
                        // m_bOpenAsmpSession. If the session cannot be reopened, the dialog and
                        // the AMP are both closed. On success the terminal case has already set
                        // m_bStopThread, so the loop returns below.
                        if (!dialog.openAsmpSession())
                        {
                            Trace.logError(TRACE_CONTEXT, " ASMP session was not created after firmware upgrade, the AMP will " +
                                    "close.");
                            m_bStopThread = true;

                            if ( dialog.isShowing() )
                    		{
                                String errorMessage = java.text.MessageFormat.format(res.getString("IDS_Request_Failed_ASMP_communications"),
                                    ViewPlusBranding.getApplianceName(true));

                                Message.show(dialog, errorMessage);
                    		}
                            dialog.closeDialog();
                            dialog.m_jfdaAmp.closeAmp();
                        }
                    } //if need to reopen the ASMP session

                    if (m_bStopThread)    // that means bomb out
                        return;

                    Thread.sleep(TIMER_INTERVAL);
                }
            }
            catch (Exception e)
            {
                // Reached for everything except the per-poll ExceptionRequestFailed, including an
                // interrupt during sleep or wait. The AMP is closed because the ASMP session stays
                // closed.
                if ( dialog.isShowing() )
        		{
                    dialog.m_jfdaAmp.showException(null, dialog.getTraceContext(), res.getString("IDS_reboot_error"), e);
        		}
                // close the dialog and the AMP on errors here
                m_bStopThread = true;
                dialog.closeDialog();
                dialog.m_jfdaAmp.closeAmp();
            }
        }

        /**
         * Updates the dialog for the last polled status on the EDT, then
         * wakes the polling thread.
         */
        class RebootStatusMonitorRunnable implements Runnable
        {
            public void run()
            {
                try
                {
                    if (m_nStatus != m_nLastStatus)
                    {
                        switch (m_nStatus)
                        {
                        // intermediate states
                        case WAITING:
                                Trace.logInfo(TRACE_CONTEXT, " Waiting for reboot to start.");
                                dialog.m_clMessagePanelLayoutManager.show( dialog.m_jpMessagePanel, WAITING_MESSAGE );
                        break;

                        case 2:
                                dialog.m_clMessagePanelLayoutManager.show( dialog.m_jpMessagePanel, REBOOT_IN_PROGRESS );
                        break;

                        case 3:
                                dialog.m_clMessagePanelLayoutManager.show( dialog.m_jpMessagePanel, REBOOT_SUBSYSTEM );
                        break;

                        // terminal states
                        case 4:
                                // Each terminal status stops the monitor and clears
                                // m_bRebootInProgress, so closing no longer asks or closes the
                                // AMP. It also asks the poller to reopen the ASMP session.
                                dialog.m_clMessagePanelLayoutManager.show( dialog.m_jpMessagePanel, REBOOT_KEYBOARD_FAILED );
                                dialog.enableDialog(true);
                                m_bStopThread = true;
                                m_bOpenAsmpSession = true;
                                dialog.m_bRebootInProgress = false;
                                m_bOpenAsmpSession = true;
                        break;

                        case 1:
                                dialog.m_clMessagePanelLayoutManager.show( dialog.m_jpMessagePanel, REBOOT_READY );
                                dialog.enableDialog(true);
                                m_bStopThread = true;
                                m_bOpenAsmpSession = true;
                                dialog.m_bRebootInProgress = false;
                        break;

                        case 5:
                                dialog.m_clMessagePanelLayoutManager.show( dialog.m_jpMessagePanel, REBOOT_VIDEO_FAILED );
                                dialog.enableDialog(true);
                                m_bStopThread = true;
                                m_bOpenAsmpSession = true;
                                dialog.m_bRebootInProgress = false;
                                m_bOpenAsmpSession = true;
                        break;

                        // Any other status ends the reboot monitor in the same way as a terminal
                        // status.
                        default:
                                Trace.logError(dialog.getTraceContext(), "Unexpected status message.");
                                dialog.m_clMessagePanelLayoutManager.show( dialog.m_jpMessagePanel, UNEXPECTED_STATUS );
                                dialog.enableDialog(true);
                                m_bStopThread = true;
                                m_bOpenAsmpSession = true;
                                dialog.m_bRebootInProgress = false;
                        break;
                        } //switch status
                    } //status has changed
                } //try
                catch (Exception e)
                {
                    // A failed update also ends the reboot monitor like a terminal status, so the
                    // poller still tries to reopen the ASMP session.
                    dialog.enableDialog(true);
                    m_bStopThread = true;
                    m_bOpenAsmpSession = true;
                    dialog.m_bRebootInProgress = false;

                    if ( dialog.isShowing() )
            		{
                        final String errorMessage = res.getString("IDS_reboot_error");
                        dialog.m_jfdaAmp.showException(null, dialog.getTraceContext(),
                                                errorMessage, e);
            		}
                } //catch

                synchronized(this)
                {
                    notify();    // give control back
                }
            } //run
        } //class RebootStatusMonitorRunnable
    } //class ThreadRebootMonitor

    /**
     * Reopens the ASMP session after the reboot.
     *
     * @return true if the session was opened, false otherwise.
     */
    boolean openAsmpSession()
    {
        boolean bStatus = false;

        try
        {
            // create new appliance session
        	Trace.logInfo(TRACE_CONTEXT, "Attempting to open the ASMP connection.");

            // Throwable is caught so that any failure, including an Error, is reported as false.
            // The reboot monitor then closes the AMP.
            bStatus = m_jfdaAmp.openAsmpSession(this, null/*message_in*/);
        } //try
        catch (Throwable eOA)
        {
            Trace.logError(TRACE_CONTEXT, " ASMP session was not created.", eOA);
        } //catch

        return(bStatus);
    } //openAsmpSession


    /** Static main. */
    public static void main(String[] args)
    {
        try
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

            Trace.startLogging(null);
            JFrameDsAmp.m_vps = new ViewPlusService();
            JFrameDsAmp.m_vps.start();

            //
            // overwrite the cached credentials
            CachedCredentials.getCredentials().setUsernamePassword(res.getString("IDS_Admin"), "");

            // Need one to get the dialog, if only for testing...
            JFrameDsAmp vDscw = new JFrameDsAmp(2);
            vDscw.setVisible(true);

            JDialogUpgradeApplianceFirmware dialog =
                new JDialogUpgradeApplianceFirmware(vDscw);
            // Shown directly rather than through showDialog, so nothing is fetched first and the
            // fields start empty.
            dialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Set the error field to show focus.
     */
    public void setErrorFieldFocus( int nErrorFields_in )
    {
       // Codes other than 0 and 1 leave the focus unchanged.
       switch( nErrorFields_in )
       {
          case 0:
                m_jtfServerIP.requestFocus();
             break;
          case 1:
                m_jtfFilrmwareFilename.requestFocus();
             break;
       } //switch error code
    } //setErrorFieldFocus


   /**
    * Return the trace context of the dialog.
    */
   public String getTraceContext()
   {
      return( "DS AMP Upgrade Firmware" );
   } //getTraceContext

} //class JDialogUpgradeApplianceFirmware
