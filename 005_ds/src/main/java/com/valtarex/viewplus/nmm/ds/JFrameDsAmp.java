/*
 * Builds and runs the management window for one appliance: it opens an ASMP session, logs in with
 * cached or prompted credentials, and presents Settings, Status and Tools tabs over that session.
 * Settings pages are JPanelDsAmpPanel cards chosen from a category tree, and every page is kept in
 * m_vPanelList, which drives applying edits, reselecting a failed page and destroying pages on
 * close. Startup, cancel polling, session opening, applying and tool actions run on helper threads
 * that share volatile flags with the event thread. closeAmp is the common exit path, and update
 * closes the window when the session reports a disconnect.
 */
package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTreeValtarex;
import com.valtarex.lib.gui.dialogs.JDialogElapsedTime;
import com.valtarex.lib.gui.dialogs.JDialogLogin;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.panels.JPanelLinearGradient;
import com.valtarex.lib.util.ButtonPanel;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.LaunchBrowserHelp;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.ObserverHint;
import com.valtarex.lib.util.ThreadContinuous;
import com.valtarex.lib.util.UsernamePassword;
import com.valtarex.protocols.asmp.ThreadAsmpSession;
import com.valtarex.protocols.snmp.SnmpRequest;
import com.valtarex.viewplus.services.ApplianceInfo;
import com.valtarex.viewplus.services.AppliancesDb;
import com.valtarex.viewplus.services.ViewPlusBranding;
import com.valtarex.viewplus.services.ViewPlusService;
import com.valtarex.viewplus.services.ViewPlusWindow;
import com.valtarex.viewplus.services.ViewPlusWindowManager;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class JFrameDsAmp extends JFrame implements Observer {
    
    /**
     * Localized strings; keys such as IDS_Manage_0_ are MessageFormat patterns filled with
     * APPLIANCE or RIP.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");
    /**
     * Maps a help ID (from a settings page, the Status panel or the fixed Tools ID) to the value
     * passed to LaunchBrowserHelp.showPage.
     */
    static ResourceBundle m_rbHelpRes = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Help");

    /**
     * Single-element argument arrays for MessageFormat.format, so a pattern's {0} receives the
     * branded appliance name; RIP plays the same role for the RIP firmware label.
     */
    static Object APPLIANCE[] = new Object[] {ViewPlusBranding.getApplianceName(true)};
    private static Object RIP[] = new Object[] {ViewPlusBranding.getDsrIqName(true)};

    /**
     * Cap, in pixels, on how far addPanels widens the tree pane beyond its collapsed width; see
     * the sizing example there.
     */
    private final static int MIN_TREE_WIDTH = 156;
    /**
     * Value in the manager status table's reboot-required column that makes checkIfRebootRequired
     * ask for a reboot; compared with Integer.equals, so only the value matters, not the instance.
     */
    private final static Integer REBOOT_REQUIRED_YES_VAL = new Integer(2);

    /**
     * Tabs are added in jbInit in the order Settings, Status, Tools, which is what makes the
     * *_TAB_INDEX constants match getSelectedIndex.
     */
    JTabbedPane jTabbedPaneTabs = new JTabbedPane();
    JPanel
        jPanelSettings = new JPanel();
    JPanelStatus m_jPanelStatus;
    JPanel
        jPanelTools = new JPanel(),
        jPanelButtons = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JButton
        jButtonHelp = new JButton(),
        jButtonApply = new JButton(),
        jButtonCancel = new JButton();
    JLabel jLabelCategory = new JLabel();
    /**
     * Header cards and settings page cards are both keyed by the page's panel key, so showing one
     * key in both layouts keeps the header and its page in step.
     */
    JPanel
        jPanelHeaderCards = new JPanel(),
        jPanelSettingsPages = new JPanel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JButton jButtonOK = new JButton();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    /**
     * cardLayout1 drives jPanelSettingsPages and cardLayout2 drives jPanelHeaderCards;
     * setActivePanel shows the same key in both.
     */
    CardLayout
        cardLayout1 = new CardLayout(),
        cardLayout2 = new CardLayout();
    GridBagLayout gridBagLayout5 = new GridBagLayout();
    
    /**
     * Tool button icons are resolved as resources relative to the DsNmmInterface class.
     */
    ImageIcon
        m_iiReboot = new ImageIcon(DsNmmInterface.class.getResource("reboot.gif")),
        m_iiUpgradeDsrFirmware = new ImageIcon(DsNmmInterface.class.getResource("upgradedsrfirmware.gif")),
        m_iiUpgradeRipFirmware = new ImageIcon(DsNmmInterface.class.getResource("upgraderipfirmware.gif")),
        m_iiReadConfigFile = new ImageIcon(DsNmmInterface.class.getResource("readconfigfile.gif")),
        m_iiWriteConfigFile = new ImageIcon(DsNmmInterface.class.getResource("writeconfigfile.gif")),
        m_iiReadUserDBase = new ImageIcon(DsNmmInterface.class.getResource("readuserdbase.gif")),
        m_iiWriteUserDBase = new ImageIcon(DsNmmInterface.class.getResource("writeuserdbase.gif"));

    // Variables...
    protected Vector m_vPanelList = new Vector();
    /**
     * Appliance record looked up from AppliancesDb by the constructor's id; it supplies the window
     * title, the address used for the session and the name shown in messages.
     */
    protected ApplianceInfo m_aiAppliance;
    /**
     * Static service handle, set only by main for standalone runs.
     */
    protected static ViewPlusService m_vps;
    /**
     * Resolved once in the constructor from the appliance address and returned by getIpAddress.
     */
    protected InetAddress m_iaApplianceIp;
    /**
     * Shared session: assigned on the opener thread, started and logged in by openAsmpSession,
     * used by asmpRequest and checkIfRebootRequired, and set back to null by the closeAsmpSession
     * thread.
     */
    ThreadAsmpSession m_asmpsession;
    /**
     * Most recent login dialog; replaced on each prompt and dropped after a rejected username or
     * password.
     */
    JDialogLogin m_jdlLoginDialog;
    /**
     * Kept in its own field so invalidateUsersSettingsPanel can reach the users page directly.
     */
    protected JPanelUsersSettings m_jpusUsersSettings;
    /**
     * Hidden root of the category tree, built by addPanels.
     */
    private DefaultMutableTreeNode m_dmtnRootNode = null;
    JButton
        jButtonReboot = new JButton();
    JLabel jLabelReboot = new JLabel();
    JButton
        jButtonDsrFirmware = new JButton();
    JLabel jLabelDsrFirmware = new JLabel();
    JButton
        jButtonRipFirmware = new JButton();
    JLabel jLabelRipFirmware = new JLabel();
    JButton
        jButtonReadConfigFile = new JButton();
    JLabel jLabelReadConfigFile = new JLabel();
    JButton
        jButtonWriteConfigFile = new JButton();
    JLabel jLabelWriteConfigFile = new JLabel();
    JButton
        jButtonReadUserDatabase = new JButton();
    JLabel jLabelReadUserDatabase = new JLabel();
    JButton
        jButtonWriteUserDatabase = new JButton();
    JLabel jLabelWriteUserDatabase = new JLabel();
    GridBagLayout gridBagLayout6 = new GridBagLayout();
    JScrollPane m_jspTreeScrollPane = new JScrollPane();
    /**
     * Category tree; each node's user object is the JPanelDsAmpPanel it selects.
     */
    JTreeValtarex jTreeCategories = new JTreeValtarex();

    /**
     * Page currently shown under Settings; it is the one asked through onKillActive before
     * switching pages, applying or leaving the tab.
     */
    JPanelDsAmpPanel m_jpCurrentPanel;
    /**
     * Created on first use and reused for every later DSR firmware upgrade.
     */
    JDialogUpgradeApplianceFirmware m_jduafDsrFirmwareUpgrade;
    /**
     * File helpers created on first use; reading and writing of the same kind share one instance,
     * built with 1 for the configuration buttons and 2 for the user database buttons.
     */
    DsApplianceFileIO
        m_dafiUserTable,
        m_dafiConfiguration;
    /**
     * Tab that was selected before the current change, so jTabbedPaneTabs_stateChanged knows which
     * page to deactivate.
     */
    protected int m_nLastTabIndex;

    protected final static int SETTINGS_TAB_INDEX = 0;
    protected final static int STATUS_TAB_INDEX = 1;
    protected final static int TOOLS_TAB_INDEX = 2;
    /**
     * Context tag passed to Trace and to showException throughout this class.
     */
    public final static String TRACE_CONTEXT = "DS AMP";

    /**
     * Set by the session opener thread on IOException; the wait loop in openAsmpSession checks it.
     */
    boolean m_bOpenAsmpSessionFailed = false;
    /**
     * Once true, showException stays silent and update ignores further disconnect hints; set by
     * closeAmp and by update.
     */
    private boolean m_bAsmpSessionClosed = false;
    /**
     * Volatile because the cancel poller, the session opener, the login prompt and the event
     * thread all read or write it; once true, startup stops at its next check.
     */
    volatile boolean m_bStartupCanceled = false;
    /**
     * Volatile; set after addPanels and again in the constructor's finally block, so the cancel
     * poller always stops.
     */
    volatile boolean m_bStartupComplete = false;
    /**
     * Opener thread, kept so the cancel poller can interrupt it.
     */
    Thread m_tOpenSession;
    /**
     * One-shot flag: set just before restoring the previous tree selection so the selection event
     * that restore causes is skipped once.
     */
    private boolean m_bIgnoreTreeSelection = false;
    /**
     * Set only by main; makes closeAmp end the VM.
     */
    protected static boolean m_bStandaloneExecution = false;


    /**
     * Constructs a DS AMP frame for the appliance specified.
     * NOTE: Appliance "id" is used only at run time.  It is a link
     * to the applianceinfo object.
     * @param applianceID The id of the applianceinfo object with info about the
     * appliance we want to manage
     */
    public JFrameDsAmp(int applianceID) throws ExceptionConstructorFailed {
        // Declared outside the try so every catch block and the finally block can hide and dispose
        // the progress dialog.
        JDialogElapsedTime jdetDialog = null;
        try {
            // Identify the manager window by appliance, so that an already open
            // manager for the same appliance is reused.
            String sManagerWindowResourceID = "DS AMP:" + applianceID;
            // Only the first matching window is brought forward; when one exists this new frame is
            // never built or shown.
            ViewPlusWindow vpws[] = ViewPlusWindowManager.findWindowsByID(sManagerWindowResourceID, false);
            if (vpws.length > 0) {
                Window w = vpws[0].getWindow();
                Trace.logInfo(TRACE_CONTEXT, "FOUND Existing Window, Bringing it to front.");
                // An iconified frame is restored to NORMAL state rather than only raised with
                // toFront.
                if (w instanceof Frame &&
                    (((Frame)w).getState() & Frame.ICONIFIED) == Frame.ICONIFIED) {
                    ((Frame)w).setState(Frame.NORMAL);
                } else {
                    w.toFront();
                }
                w.requestFocus();
            } else {
                // The title is the appliance name followed by the localized manage text, and the
                // window is registered under the appliance-based ID so a later constructor call
                // for the same appliance finds it.
                m_aiAppliance = AppliancesDb.getApplianceInfo(applianceID);
                String sManagerWindowTitle = MessageFormat.format(res.getString("IDS_Manage_0_"), APPLIANCE);
                setTitle(m_aiAppliance.getName() + " - " + sManagerWindowTitle);
                ViewPlusWindowManager.registerWindow(sManagerWindowResourceID, sManagerWindowTitle, 1, this);
                Object[] g = {m_aiAppliance.getName()};
                String message = MessageFormat.format(res.getString("IDS_Connecting_to_0"), g);
               // The dialog offers a cancel button that checkForCancelThread polls.
               jdetDialog = new JDialogElapsedTime(this, res.getString("IDS_ElapsedTime_Title"), message);
                jdetDialog.setEnableCancelButton(true);
                if (CachedCredentials.getCredentials().getUsername().trim().length() > 0) {
                    // If we do not have credentials yet, don't display the dialog.
                    // Once OpenAsmpSession is called and credentials are prompted for,
                    // upon user pressing "Log in", make the dialog visible...
                    jdetDialog.setVisible(true);
                }
                // Polling starts before any blocking work so a cancel during name lookup, session
                // opening or login can stop startup; m_bStartupCanceled is then checked again
                // between the later stages.
                checkForCancelThread(jdetDialog);
                if (m_bStartupCanceled) { closeAmp(); return; }
                // The status panel must exist before jbInit, which adds it as the Status tab.
                m_jPanelStatus = new JPanelStatus(this);
                String sApplianceAddress = m_aiAppliance.getAddress();
                Trace.logInfo(TRACE_CONTEXT, "Connecting to appliance at IP:" + sApplianceAddress);
                // A host name that cannot be resolved raises an IOException, handled by the first
                // catch block.
                m_iaApplianceIp = InetAddress.getByName(sApplianceAddress);
                // False means a login prompt or the session wait was canceled, or the appliance
                // refused the login; the frame is closed and the constructor returns without
                // throwing.
                if (!openAsmpSession(jdetDialog)) {
                    closeAmp();
                    return;
                }
                // Marks the session as live, so showException reports errors from here on.
                m_bAsmpSessionClosed = false;
                // Closing the window from its title bar goes through closeAmp, the same path as
                // the Cancel button.
                addWindowListener(new java.awt.event.WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        thisWindowClosing(e);
                    }
                });
                if (m_bStartupCanceled) { closeAmp(); return; }
                // Builds the layout; it must follow the status panel creation and precede
                // addPanels, which fills the card panels laid out here.
                jbInit();
                // The empty listeners make the glass pane consume mouse and key events, so while
                // setBusy shows it, input to the frame is blocked.
                getGlassPane().addMouseListener(new MouseAdapter(){});
                getGlassPane().addKeyListener(new KeyAdapter(){});
                if (m_bStartupCanceled) { closeAmp(); return; }
                addPanels();
                // From here the cancel poller's loop ends, so cancel is no longer acted on once
                // the pages exist.
                m_bStartupComplete = true;
                if (jdetDialog != null) {
                    jdetDialog.setVisible(false);
                    jdetDialog.dispose();
                    jdetDialog = null;
                }
                // Added after addPanels so building the tree fires no page switches; when
                // setActivePanel refuses a switch, the previous selection is put back.
                jTreeCategories.addTreeSelectionListener(new TreeSelectionListener() {
                    public void valueChanged(TreeSelectionEvent e) {
                        if (m_bIgnoreTreeSelection) {
                            m_bIgnoreTreeSelection = false;
                            return;
                        }
                        DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode)jTreeCategories.getLastSelectedPathComponent();
                        if (lastNode != null) {
                            JPanelDsAmpPanel newpanel = (JPanelDsAmpPanel)(lastNode.getUserObject());
                            // After a cancel no page switch is attempted at all.
                            if (!m_bStartupCanceled && !setActivePanel(newpanel)) {
                                // The selection was denied.  There was an error with the current selection.
                                // Reselect the old selection.
                                TreePath tpOldSelection = e.getOldLeadSelectionPath();
                                if (tpOldSelection != null) {
                                    // Null can happen, if selection fails on load...
                                    m_bIgnoreTreeSelection = true;
                                    jTreeCategories.setSelectionPath(tpOldSelection);
                                }
                            }
                        }
                    }
                });
                // Gives the bottom buttons equal sizes before pack computes the frame size.
                ButtonPanel.equalize(jPanelButtons);
                pack();
                setIconImage (new ImageIcon (JFrameDsAmp.class.getResource ("manageappliance16.gif")).getImage ());
                // With the root hidden, row 0 is the general settings node; selecting it fires the
                // listener, which switches to the general page that addPanels already made active.
                jTreeCategories.setSelectionRow(0);
                // A cancel that arrived during these last steps keeps the frame hidden.
                if (!(m_bStartupCanceled)) {
                    setVisible(true);
                }
            }
        } catch (IOException ioe) {
            // Every failure path hides the progress dialog, reports the appliance as unreachable,
            // closes the frame and signals the caller with ExceptionConstructorFailed.
            if (jdetDialog != null) {
                jdetDialog.setVisible(false);
                jdetDialog.dispose();
                jdetDialog = null;
            }
            Trace.logError(TRACE_CONTEXT, "Unable to connect. Reason:" + ioe.getMessage(), ioe);
            Message.show(this, MessageFormat.format(res.getString("IDS_Unable_to_connect_to_Appliance0"), APPLIANCE));
            closeAmp();
            throw new ExceptionConstructorFailed("Unable to construct JFrameDsAmp.");
        }
        catch (ExceptionRequestFailed ere) {
            // ExceptionRequestFailed comes from openAsmpSession, which rethrows any error during
            // session opening or login in this form.
            if (jdetDialog != null) {
                jdetDialog.setVisible(false);
                jdetDialog.dispose();
                jdetDialog = null;
            }
            Trace.logError(TRACE_CONTEXT, "Failed login. Reason: Connection Failed", ere);
            Message.show(this, MessageFormat.format(res.getString("IDS_Unable_to_connect_to_Appliance0"), APPLIANCE));
            closeAmp();
            throw new ExceptionConstructorFailed("Unable to construct JFrameDsAmp.");
        }
        catch(Exception e) {
            // Any other exception, for example from jbInit or addPanels, gets the same handling.
            if (jdetDialog != null) {
                jdetDialog.setVisible(false);
                jdetDialog.dispose();
                jdetDialog = null;
            }
            Trace.logError(TRACE_CONTEXT, "Unable to connect. Reason:" + e.getMessage(), e);
            Message.show(this, MessageFormat.format(res.getString("IDS_Unable_to_connect_to_Appliance0"), APPLIANCE));
            closeAmp();
            throw new ExceptionConstructorFailed("Unable to construct JFrameDsAmp.");
        }
        finally {
            // Runs on every path, including the early returns, so the cancel poller stops and the
            // progress dialog never outlives the constructor.
            m_bStartupComplete = true;
            if (jdetDialog != null) {
                jdetDialog.setVisible(false);
                jdetDialog.dispose();
                jdetDialog = null;
            }
        }
    }
    
    /**
     * Starts a thread that checks the progress dialog's cancel button about once a second until
     * startup completes or is canceled. On cancel it sets m_bStartupCanceled, interrupts the
     * session opener thread, disposes the dialog and closes the frame; the constructor and the
     * session wait loop notice the flag at their next check. A null dialog means the loop never
     * runs.
     */
    private void checkForCancelThread(final JDialogElapsedTime jdet) {
        new Thread() {
            public void run() {
                while (!m_bStartupCanceled && !m_bStartupComplete && jdet != null) {
                    try {
                        // An interrupt is ignored; the cancel button is then simply checked early.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    m_bStartupCanceled = jdet.checkCancelButton();
                    if (m_bStartupCanceled) {
                        Trace.logInfo(TRACE_CONTEXT, "User canceled DS AMP startup.");
                        if (m_tOpenSession != null) {
                            m_tOpenSession.interrupt();
                        }
                        jdet.setVisible(false);
                        jdet.dispose();
                        closeAmp();
                    }
                }
            }
        }.start();
    }
    /**
     * Sets captions, listeners and grid positions for every fixed control, and adds m_jPanelStatus
     * as the Status tab, so that panel must already exist. The settings pages and the tree model
     * are added later by addPanels.
     */
    private void jbInit() throws Exception
    {
        this.getContentPane().setLayout(gridBagLayout1);
        jButtonHelp.setText(res.getString("IDS_Help"));
        jButtonHelp.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonHelp_actionPerformed(e);
                }
            });
        // Apply starts disabled; setModified enables it when a page reports a change.
        jButtonApply.setEnabled(false);
        jButtonApply.setText(res.getString("IDS_Apply"));
        jButtonApply.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonApply_actionPerformed(e);
                }
            });
          jButtonCancel.setText(res.getString("IDS_Cancel"));
        jButtonCancel.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonCancel_actionPerformed(e);
                }
            });
        jLabelCategory.setText(res.getString("IDS_Category_"));
        jPanelSettings.setLayout(gridBagLayout2);
        jPanelHeaderCards.setLayout(cardLayout2);
        jButtonOK.setText(res.getString("IDS_OK"));
        // OK is the default button; setActivePanel, tab changes and setVisible set it again so it
        // stays the default.
        this.getRootPane().setDefaultButton(jButtonOK);
        jButtonOK.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonOK_actionPerformed(e);
                }
            });
        jPanelButtons.setLayout(gridBagLayout4);
        jPanelSettingsPages.setLayout(cardLayout1);
        
        // Tool buttons are icon-only with zero margins; their text sits in the matching label
        // placed beside each.
        jButtonReboot.setIcon(m_iiReboot);
        jButtonReboot.setMargin(new Insets(0, 0, 0, 0));
        jLabelReboot.setText(MessageFormat.format(res.getString("IDS_Reboot"), APPLIANCE));
        jButtonReboot.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonReboot_actionPerformed(e);
                }
            });
        
        jButtonDsrFirmware.setIcon(m_iiUpgradeDsrFirmware);
        jButtonDsrFirmware.setMargin(new Insets(0, 0, 0, 0));
        String sUpgradeDsrFirmware = MessageFormat.format(res.getString("IDS_Upgrade_DSR_Firmware"), APPLIANCE);
        jLabelDsrFirmware.setText(sUpgradeDsrFirmware);
        jButtonDsrFirmware.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonDsrFirmware_actionPerformed(e);
                }
            });
        
        // Rip firmware
        String sUpgradeRipFirmware = MessageFormat.format(res.getString("IDS_Upgrade_RIP_Firmware"), RIP);
        jLabelRipFirmware.setText(sUpgradeRipFirmware);
        jButtonRipFirmware.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonRipFirmware_actionPerformed(e);
                }
            });
        jButtonRipFirmware.setIcon(m_iiUpgradeRipFirmware);
        jButtonRipFirmware.setMargin(new Insets(0, 0, 0, 0));
        
        jButtonReadConfigFile.setIcon(m_iiReadConfigFile);
        jButtonReadConfigFile.setMargin(new Insets(0, 0, 0, 0));
        jLabelReadConfigFile.setText(MessageFormat.format(res.getString("IDS_Read_Configuration"), APPLIANCE));
        jButtonReadConfigFile.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonReadConfigFile_actionPerformed(e);
                }
            });
        
        jPanelTools.setLayout(gridBagLayout6);
        jLabelWriteConfigFile.setText(MessageFormat.format(res.getString("IDS_Write_Configuration"), APPLIANCE));
        jButtonWriteConfigFile.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonWriteConfigFile_actionPerformed(e);
                }
            });
        jButtonWriteConfigFile.setIcon(m_iiWriteConfigFile);
        jButtonWriteConfigFile.setMargin(new Insets(0, 0, 0, 0));
        
        jLabelReadUserDatabase.setText(MessageFormat.format(res.getString("IDS_Read_User_Database"), APPLIANCE));
        jButtonReadUserDatabase.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonReadUserDatabase_actionPerformed(e);
                }
            });
        jButtonReadUserDatabase.setIcon(m_iiReadUserDBase);
        jButtonReadUserDatabase.setMargin(new Insets(0, 0, 0, 0));
        
        jButtonWriteUserDatabase.setIcon(m_iiWriteUserDBase);
        jButtonWriteUserDatabase.setMargin(new Insets(0, 0, 0, 0));
        jLabelWriteUserDatabase.setText(MessageFormat.format(res.getString("IDS_Write_User_Database"), APPLIANCE));
        jButtonWriteUserDatabase.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonWriteUserDatabase_actionPerformed(e);
                }
            });
            
        // Escape handling; see thisKeyPressed.
        this.addKeyListener(
            new KeyAdapter() {
                public void keyPressed(KeyEvent e)
                {
                    thisKeyPressed(e);
                }
            });
        jTreeCategories.setBorder(BorderFactory.createLoweredBevelBorder());
        // The root node is hidden, so the top-level categories appear as the first rows, each with
        // an expand handle.
        jTreeCategories.setRootVisible(false);
        jTreeCategories.setShowsRootHandles(true);
        // Button row order is OK, Cancel, Apply, Help; only OK has horizontal weight, and its east
        // anchor pushes the whole group to the right.
        jPanelButtons.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.getContentPane().add(jTabbedPaneTabs, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 7, 0, 7), 0, 0));
        jTabbedPaneTabs.add(jPanelSettings, res.getString("IDS_Settings"));
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the Category label spans the rest
        // of row 0.
        jPanelSettings.add(jLabelCategory, new GridBagConstraints(0, 0, 0, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 5, 0), 0, 0));
        // Header cards sit in column 1, row 1, spanning the remaining columns; ipady adds internal
        // padding to their height.
        jPanelSettings.add(jPanelHeaderCards, new GridBagConstraints(1, 1, 0, 1, 0.8, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 11, 11), 0, 14));
        // Pages take column 1 from row 2 down (gridheight 0 is REMAINDER). With weightx 0.8
        // against the tree's 0.2, spare width splits 4 to 1: 100 spare pixels give 80 to the pages
        // and 20 to the tree.
        jPanelSettings.add(jPanelSettingsPages, new GridBagConstraints(1, 2, 1, 0, 0.8, 1.0
               ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 11, 11), 0, 0));
        // The tree scroll pane fills column 0 from row 1 down; its preferred and minimum sizes are
        // set in addPanels.
        jPanelSettings.add(m_jspTreeScrollPane, new GridBagConstraints(0, 1, 1, 0, 0.2, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 11, 5), 0, 0));
        m_jspTreeScrollPane.getViewport().add(jTreeCategories, null);
        this.getContentPane().add(jPanelButtons, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 7, 11, 7), 0, 0));
        // Status and then Tools are added after Settings, giving them indexes 1 and 2.
        jTabbedPaneTabs.add(m_jPanelStatus, res.getString("IDS_Status"));
        jTabbedPaneTabs.add(jPanelTools, res.getString("IDS_Tools"));
        // RELATIVE places the Reboot button and then its label one after another in row 0; each
        // later tool row puts its button in column 0 with the label following it.
        jPanelTools.add(jButtonReboot, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 12, 6, 0), 0, 0));
        jPanelTools.add(jLabelReboot, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 4, 6, 0), 0, 0));
        jPanelTools.add(jButtonDsrFirmware, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 12, 6, 0), 0, 0));
        jPanelTools.add(jLabelDsrFirmware, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 6, 0), 0, 0));
        jPanelButtons.add(jButtonCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 7, 0, 0), 0, 0));
        jPanelButtons.add(jButtonApply, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 12, 0, 0), 0, 0));
        jPanelButtons.add(jButtonHelp, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 12, 0, 0), 0, 0));
        jPanelTools.add(jButtonRipFirmware, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 12, 6, 0), 0, 0));
        jPanelTools.add(jLabelRipFirmware, new GridBagConstraints(GridBagConstraints.RELATIVE, 2, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 6, 0), 0, 0));
        jPanelTools.add(jButtonReadConfigFile, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 12, 6, 0), 0, 0));
        jPanelTools.add(jLabelReadConfigFile, new GridBagConstraints(GridBagConstraints.RELATIVE, 3, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 6, 0), 0, 0));
        jPanelTools.add(jButtonWriteConfigFile, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 12, 6, 0), 0, 0));
        jPanelTools.add(jLabelWriteConfigFile, new GridBagConstraints(GridBagConstraints.RELATIVE, 4, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 6, 0), 0, 0));
        jPanelTools.add(jButtonReadUserDatabase, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 12, 6, 0), 0, 0));
        jPanelTools.add(jLabelReadUserDatabase, new GridBagConstraints(GridBagConstraints.RELATIVE, 5, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 6, 0), 0, 0));
        jPanelTools.add(jButtonWriteUserDatabase, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 12, 6, 0), 0, 0));
        jPanelTools.add(jLabelWriteUserDatabase, new GridBagConstraints(GridBagConstraints.RELATIVE, 6, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 6, 0), 0, 0));
    }
    
    /**
     * Builds the category tree and its pages, sizes the tree pane, activates the general page and
     * only then starts listening for tab changes. Tree and m_vPanelList order is: general settings
     * with network and sessions under it, users, RIPs, SNMP with traps under it, servers, cascade
     * switches, and versions with hardware and RIP versions under it.
     */
    public void addPanels() throws ExceptionConstructorFailed {
        m_dmtnRootNode = new DefaultMutableTreeNode(res.getString("IDS_Categories"));
        DefaultMutableTreeNode dmtnNode;
        JPanelGlobalSettings jpgsGeneral = new JPanelGlobalSettings(this);
        // addSettingsPanel returns the new node, which serves as the parent for the sub pages that
        // follow.
        dmtnNode = addSettingsPanel(jpgsGeneral, m_dmtnRootNode);
        addSettingsPanel(new JPanelNetworkSettings(this), dmtnNode);     // Sub node
        addSettingsPanel(new JPanelSessionsSettings(this), dmtnNode);    // Sub node
        m_jpusUsersSettings = new JPanelUsersSettings(this);
        dmtnNode = addSettingsPanel(m_jpusUsersSettings, m_dmtnRootNode);
        dmtnNode = addSettingsPanel(new JPanelRipsSettings(this), m_dmtnRootNode);
        dmtnNode = addSettingsPanel(new JPanelSnmpSettings(this), m_dmtnRootNode);
        dmtnNode = addSettingsPanel(new JPanelTrapsSettings(this), dmtnNode);
        dmtnNode = addSettingsPanel(new JPanelSettingsServers(this), m_dmtnRootNode);
        dmtnNode = addSettingsPanel(new JPanelSettingsCascadeSwitches(this), m_dmtnRootNode);
        dmtnNode = addSettingsPanel(new JPanelVersionsSettings(this), m_dmtnRootNode);
        addSettingsPanel(new JPanelHardwareSettings(this), dmtnNode);
        dmtnNode = addSettingsPanel(new JPanelSettingsVersionsRips(this), dmtnNode);
        // Next we size the tree based on its width
        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
        // this should stop java from showing an icon.
        renderer.setOpenIcon(null);
        renderer.setClosedIcon(null);
        renderer.setLeafIcon(null);
        jTreeCategories.setCellRenderer(renderer);

        // The model is set only after all nodes exist, so the tree receives the finished structure
        // at once.
        DefaultTreeModel model = new DefaultTreeModel(m_dmtnRootNode);
        jTreeCategories.setModel(model);
        Dimension dim = null;
        int width = 0;
        int minWidth = 0;
        // width is the collapsed tree's preferred width plus 10 pixels.
        width = (int)Math.ceil(((JComponent)jTreeCategories).getPreferredSize().getWidth() + 10);
        // getRowCount is reread on each pass, so rows revealed by an expansion are expanded in
        // turn and every level ends up open.
        for (int i = 0; i < jTreeCategories.getRowCount(); i++){
            jTreeCategories.expandRow(i);
        }
        // minWidth is the fully expanded width plus 10; the pane's height is also taken from this
        // expanded measurement.
        dim = ((JComponent)jTreeCategories).getPreferredSize();
        minWidth = (int)Math.ceil(dim.getWidth() + 10);
        // Collapsing row i removes its child rows from the count, so the next index lands on the
        // next top-level row and the tree ends up collapsed.
        for (int i = 0; i < jTreeCategories.getRowCount(); i++){
            jTreeCategories.collapseRow(i);
        }
        // Width is max(min(minWidth, 156), width). Example: collapsed 120 and expanded 200 give
        // width 130 and minWidth 210, so min(210, 156) is 156 and the pane is 156 wide; a
        // collapsed width of 170 gives 180, which wins.
        dim.setSize(Math.max(Math.min(minWidth, MIN_TREE_WIDTH), width), Math.ceil(dim.getHeight()));
        m_jspTreeScrollPane.setPreferredSize(dim);
        m_jspTreeScrollPane.setMinimumSize(dim);
        // m_jpCurrentPanel is still null here, so this switch cannot be refused and a page is
        // shown before any tree selection.
        setActivePanel(jpgsGeneral);
        // The tab listener is added only now, after jbInit filled the tabs, so those additions
        // never reached jTabbedPaneTabs_stateChanged.
        m_nLastTabIndex = SETTINGS_TAB_INDEX;
        jTabbedPaneTabs.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e)
            {
                jTabbedPaneTabs_stateChanged(e);
            }
        });
    }
    
    /**
     *
     * @param pnlPanel AmpPanel to add.
     * @param parentNode The parent tree node.
     * @return The tree node created for the panel.
     */
    public DefaultMutableTreeNode addSettingsPanel(JPanelDsAmpPanel pnlPanel, DefaultMutableTreeNode parentNode) {
        // Add the panel and its header to the card panels, the tree and the panels list.
        jPanelSettingsPages.add((Component) pnlPanel, pnlPanel.getPanelKey());
        // Both card panels use getPanelKey as the card name, which is how setActivePanel shows the
        // matching page and header together.
        jPanelHeaderCards.add(createPanelHeader(pnlPanel), pnlPanel.getPanelKey());
        DefaultMutableTreeNode dmtnNode = new DefaultMutableTreeNode(pnlPanel);
        parentNode.add(dmtnNode);
        // The path runs from the root to the new node; applyValues selects it to bring a page
        // whose apply failed back into view.
        TreePath tpPath = new TreePath(dmtnNode.getPath());
        // Insertion order here is the order applyValues applies pages and destroyPanels destroys
        // them.
        m_vPanelList.addElement(new PanelTreePathPair((JPanelDsAmpPanel) pnlPanel, tpPath));
        return dmtnNode;
    }
    
    /**
     * Builds the gradient strip shown above a page: the title in bold (font style 1 is Font.BOLD)
     * 12-point text on the left, and the page description pushed right by its 0.5 weight and east
     * anchor.
     */
    private JPanel createPanelHeader(JPanelDsAmpPanel pnlPanel) {
        JPanelLinearGradient jpHeader = new JPanelLinearGradient();
        ((JPanel)jpHeader).setLayout(new GridBagLayout());
        jpHeader.setBackground(SystemColor.controlShadow);
        jpHeader.setForeground(SystemColor.control);
        JLabel jlTitle = new JLabel();
        JLabel jlDescription = new JLabel();
        jlTitle.setFont(new java.awt.Font("Dialog", 1, 12));
        jlTitle.setForeground(SystemColor.controlText);
        jlTitle.setText(pnlPanel.getPanelTitle());
        jlDescription.setText(pnlPanel.getPanelDescription());
        ((JPanel)jpHeader).add(jlTitle, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 6, 0, 12), 0, 0));
        ((JPanel)jpHeader).add(jlDescription, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 12, 0, 5), 0, 0));
        return jpHeader;
    }

    /**
     * Makes the panel passed in the visible, active panel.
     * If the last panel can't be killed, then control returns
     * false and the active panel remains the same.
     *
     * @return true if new panel became active, false if a problem
     * occurred and the last panel couldn't be killed.
     */
    public boolean setActivePanel(JPanelDsAmpPanel pnlNewPanel) {
        // onKillActive returning true means the current page refuses to be left, hence the
        // negation below; with no current page the switch always goes ahead.
        boolean bContinue = true;
        if (m_jpCurrentPanel != null) {
            // Try to kill the currently active panel.
            bContinue = !m_jpCurrentPanel.onKillActive();
        }
        if (bContinue) {
            // Successfully killed the active panel, or there
            // was no active panel to begin with.
            this.getRootPane().setDefaultButton(jButtonOK);
            pnlNewPanel.onSetActive();
            // Set the last active panel to be the new panel.
            m_jpCurrentPanel = pnlNewPanel;
            // Show the new panel.
            cardLayout1.show(jPanelSettingsPages, m_jpCurrentPanel.getPanelKey());
            cardLayout2.show(jPanelHeaderCards, m_jpCurrentPanel.getPanelKey());            
        }
        return bContinue;
    }
    
    /**
     * Apply stays enabled until a successful Apply in applyValues turns it off again.
     */
    public void setModified() {
        jButtonApply.setEnabled(true);
    }
    
    /**
     * Only flags the users page through setReloadData; the page decides when the reload happens.
     */
    public void invalidateUsersSettingsPanel() {
        ((JPanelDsAmpPanel)m_jpusUsersSettings).setReloadData();
    }
    
    /**
     * Convenience overloads that use this frame as the login dialog parent; this one has no
     * progress dialog to hide while prompting.
     */
    public boolean openAsmpSession() throws ExceptionRequestFailed {
        return openAsmpSession(this, null);
    }
    public boolean openAsmpSession(JDialogElapsedTime jdet) throws ExceptionRequestFailed {
        return openAsmpSession(this, jdet);
    }
    
    /**
     * Ensures a started, logged-in session. A blank cached username prompts first; a missing
     * session is created on a helper thread while this thread waits; then login is retried as long
     * as the appliance rejects the username or password and the user confirms a new prompt.
     * Returns true only for login status 0, false for a canceled prompt or wait and for other
     * refusals. Any exception is rethrown as ExceptionRequestFailed.
     */
    public boolean openAsmpSession(Component parentComp, JDialogElapsedTime jdet) throws ExceptionRequestFailed {
        try {
            int nLoginStatus;
            UsernamePassword upCreds = CachedCredentials.getCredentials();
            if (upCreds.getUsername().trim().length() == 0) {
                if (!showLoginPrompt(parentComp, jdet)) {
                    return false;
                }
            }
            if (m_asmpsession == null) {
                final InetAddress byName = InetAddress.getByName(m_aiAppliance.getAddress());
                // Reset before each new attempt so an earlier failure is not taken for this one.
                m_bOpenAsmpSessionFailed = false;
                m_tOpenSession = new Thread() {
                    public void run() {
                        try {
                            // Open the ASMP session without attempting to login, yet...
                            ThreadAsmpSession session = new ThreadAsmpSession(byName, true, 30000);
                            // Published before the cancel check so the waiting loop can stop as
                            // soon as the session exists.
                            m_asmpsession = session;
                            // A cancel may have closed the frame while this was connecting, so
                            // the session opened here is closed as well. It is started first:
                            // only its run loop's cleanup closes the socket and its threads.
                            if (m_bStartupCanceled) {
                                try {
                                    session.start();
                                }
                                catch (IllegalThreadStateException eStarted) {
                                    // openAsmpSession started it just before the cancel
                                }
                                closeAsmpSession();
                            }
                        }
                        catch (IOException e) {
                            Trace.logError(TRACE_CONTEXT, "Error while creating ASMP session: " + e.getMessage(), e);
                            m_bOpenAsmpSessionFailed = true;
                        }
                    }
                };
                // The session is opened in its own thread so that waiting for it
                // can be given up on failure or cancel.
                m_tOpenSession.start();
                // join(1000) returns at least once a second, so a failure or cancel flag set by
                // another thread is noticed within about a second even while the opener is still
                // connecting.
                while (!m_bOpenAsmpSessionFailed && !m_bStartupCanceled && m_asmpsession == null) {
                    m_tOpenSession.join(1000);
                }
                if (m_bOpenAsmpSessionFailed) {
                    throw new IOException();
                }
                if (m_bStartupCanceled) {
                    return false;
                }
                // Starting the session here, on the waiting thread, keeps it idle until this
                // caller knows startup was not canceled.
                m_asmpsession.start();
            }
            // The ASMP session object has been created, and may be used
            // for issuing secured messages!  A login will not occur unless we try to log in...
            // Therefore, now lets try logging in.
            boolean bPromptForCredentials = false;
            // The first pass uses the credentials as they are; later passes prompt first, and a
            // dismissed prompt returns false.
            do {
                if (bPromptForCredentials) {
                    if (!showLoginPrompt(parentComp, jdet)) {
                        return false;
                    }
                }
                Trace.logInfo(TRACE_CONTEXT, "Login to appliance with user (" + upCreds.getUsername() + ").");
                // upCreds was fetched before any prompt and is used for every attempt.
                nLoginStatus = m_asmpsession.login(upCreds.getUsername() , upCreds.getPassword());
                Trace.logInfo(TRACE_CONTEXT, "Login status=" + nLoginStatus);
                // Status 0 succeeds; 259 shows the bad username message and prompts again; 260 and
                // any other value show their message and end the loop, so the method returns
                // false.
                switch (nLoginStatus) {
                    case 0: {
                        if (jdet != null) {
                            jdet.setMessage(MessageFormat.format(res.getString("IDS_Opening_AMP"), APPLIANCE));
                        }
                        Trace.logInfo(TRACE_CONTEXT, "Login successful");
                        // End loop good login
                        bPromptForCredentials = false;
                        break;
                    }
                    case 259: {
                        if (jdet != null) {
                            jdet.setVisible(false);
                            // removeNotify also drops the dialog's native peer; showLoginPrompt
                            // makes it visible again after the next OK.
                            jdet.removeNotify();
                        }
                        Trace.logError(TRACE_CONTEXT, "Failed login. Reason: Unknown User or Password");
                        Message.show(this, res.getString("IDS_Login_failure_Bad_username"));
                        // Bad username or password.
                        // Start loop again -- prompt again...
                        bPromptForCredentials = true;
                        // Drop the previous login dialog.
                        m_jdlLoginDialog = null;
                        break;
                    }
                    case 260: {
                        if (jdet != null) {
                            jdet.setVisible(false);
                        }
                        Trace.logError(TRACE_CONTEXT, "Failed login. Reason: Max Sessions Active");
                        Message.show(this, res.getString("IDS_Login_failure_Maximum_number"));
                        // This will kill the loop.
                        bPromptForCredentials = false;
                        break;
                    }
                    default: {
                        if (jdet != null) {
                            jdet.setVisible(false);
                        }
                        Trace.logError(TRACE_CONTEXT, "Failed login. Reason: Internal Error");
                        Message.show(this, res.getString("IDS_Login_failure_Internal_Error"));
                        // This will kill the loop.
                        bPromptForCredentials = false;
                    }
                }
            }
            while (bPromptForCredentials);
            // Register us as an observer of this thread so that we can keep track of his
            // determination of a lost connection.
            m_asmpsession.addObserver(this);
            // The observer is added whatever the login status; closeAsmpSession removes it again.
            return (nLoginStatus == 0);
        }
        catch (Exception e) {
            // The original exception's message is appended to the localized prefix; the cause
            // itself is not attached.
            String message = res.getString("IDS_ASMP_login_failed") + e.getMessage();
            throw new ExceptionRequestFailed(message);
        }
    }

    /**
     * Common shutdown for Cancel, Escape, window closing, failed or canceled startup, disconnects
     * and a successful OK. Flags come first: closed silences showException, canceled stops the
     * cancel poller and any session wait. Page teardown is queued to the event thread and logout
     * runs on its own thread, so this returns without waiting for either.
     */
    public void closeAmp() {
        m_bAsmpSessionClosed = true;
        m_bStartupCanceled = true;
        setBusy(true);
        destroyPanels();
        closeAsmpSession();
        setVisible(false);
        dispose();
        if (m_bStandaloneExecution) {
            // Only shut down the whole VM when running as a standalone application.
            System.exit(0);
        }
    }
    /**
     * Logs out and stops the session on a new thread so the caller, often the event thread, is not
     * held up by network I/O. The observer is removed first so nothing raised while logging out
     * reaches update; the field is cleared only after stopThread, and an exception is just logged,
     * leaving the field set.
     */
    public void closeAsmpSession() {
        if (m_asmpsession != null) {
            new Thread() {
                public void run() {
                    try {
                        m_asmpsession.removeObserver(JFrameDsAmp.this);
                        // Notify appliance that we disconnected.
                        m_asmpsession.logout();
                        ((ThreadContinuous)m_asmpsession).stopThread();
                        m_asmpsession = null;
                    }
                    catch (Exception e) {
                        Trace.logError(TRACE_CONTEXT, "Exception during AMP shutdown.", e);
                    }
                }
            }.start();
        }
    }

    /**
     * Sends one SNMP request over the session and returns its result. On failure the error is
     * shown, with a generic communications message when the exception has none, the whole frame is
     * closed, and 4096 is returned instead of throwing. With no session it throws at once.
     */
    public int asmpRequest(SnmpRequest request) throws ExceptionRequestFailed {
        if (m_asmpsession != null) {
            try {
                return m_asmpsession.snmpRequest(request);
            }
            catch (ExceptionRequestFailed erfe) {
                Throwable t = erfe;
                if (t.getMessage() == null || t.getMessage().trim().length() == 0) {
                    String message = MessageFormat.format(res.getString("IDS_Request_Failed_ASMP_communications"), APPLIANCE);
                    t = new ExceptionRequestFailed(message);
                }
                // closeAmp sets m_bAsmpSessionClosed, so only the first such failure is shown;
                // later ones are silent in showException.
                showException(null, TRACE_CONTEXT, "", t);
                closeAmp();
                return 4096;
            }
        }
        else {
            throw new ExceptionRequestFailed(res.getString("IDS_ASMP_No_Session"));
        }
    }

    public InetAddress getIpAddress() {
        return m_iaApplianceIp;
    }

    /**
     * OK asks the current page to deactivate and, if it agrees, applies all modified pages;
     * applyValues closes the frame when that succeeds. A page still current afterwards gets
     * onSetActive to undo the onKillActive call.
     */
    void jButtonOK_actionPerformed(ActionEvent e)
    {
        Trace.logInfo(TRACE_CONTEXT, "OK button pressed.");
        if (m_jpCurrentPanel != null) {
            Trace.logInfo(TRACE_CONTEXT, "Current panel is " + m_jpCurrentPanel.getPanelTitle() + " : " + m_jpCurrentPanel.getPanelDescription());
            JPanelDsAmpPanel jpdapOldPanel = m_jpCurrentPanel;
            if (!m_jpCurrentPanel.onKillActive()) {
                applyValues(true);
            }
            if (jpdapOldPanel == m_jpCurrentPanel) {
                // If we are still on the same panel as we started with,
                // reactivate it.
                m_jpCurrentPanel.onSetActive();
            }
        }
        else {
            Trace.logInfo(TRACE_CONTEXT, "m_jpCurrentPanel variable is null. Not sure how this can happen, if OK was pressed...");
        }
    }
    void jButtonCancel_actionPerformed(ActionEvent e)
    {
        Trace.logInfo(TRACE_CONTEXT, "Cancel button pressed.");
        closeAmp();
    }
    /**
     * Same flow as OK, except applyValues keeps the frame open after a successful apply.
     */
    void jButtonApply_actionPerformed(ActionEvent e)
    {
        Trace.logInfo(TRACE_CONTEXT, "Apply button pressed.");
        if (m_jpCurrentPanel != null) {
            Trace.logInfo(TRACE_CONTEXT, "Current panel is " + m_jpCurrentPanel.getPanelTitle() + " : " + m_jpCurrentPanel.getPanelDescription());
            JPanelDsAmpPanel jpdapOldPanel = m_jpCurrentPanel;
            if (!m_jpCurrentPanel.onKillActive()) {
                applyValues(false);
            }
            if (jpdapOldPanel == m_jpCurrentPanel) {
                // If we are still on the same panel as we started with,
                // reactivate it.
                m_jpCurrentPanel.onSetActive();
            }
        }
        else {
            Trace.logInfo(TRACE_CONTEXT, "m_jpCurrentPanel variable is null. Not sure how this can happen, if Apply was pressed...");
        }
    }
    
    /**
     * Applies every modified page in m_vPanelList order on a worker thread, with buttons disabled
     * and the busy glass pane shown. The first page whose onApply fails stops the loop, and the
     * Settings tab and that page's tree node are selected on the event thread, which activates the
     * page. Example: network applies, sessions fails; the loop stops, sessions is selected and
     * Apply stays enabled. A reboot check happens only when everything succeeded and a page
     * modifies the appliance.
     */
    protected void applyValues(final boolean bOkButton) {
        // the following code should run in a separate thread.
        new Thread() {
            public void run() {
                JPanelDsAmpPanel pnlPanel;
                boolean bModifiesAppliance = false;
                boolean bSuccess = true;
                disableButtons();
                setBusy(true);
                for (int i = 0; i < m_vPanelList.size(); i++) {
                    final PanelTreePathPair pair = (PanelTreePathPair) m_vPanelList.elementAt(i);
                    pnlPanel = pair.getPanel();
                    if (pnlPanel.isModified()) {
                        // The OR keeps the flag true once any applied page modifies the appliance.
                        bModifiesAppliance = bModifiesAppliance | pnlPanel.doesModifyAppliance();
                        if (!pnlPanel.onApply()) {
                            bSuccess = false;
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    jTabbedPaneTabs.setSelectedIndex(SETTINGS_TAB_INDEX);
                                    jTreeCategories.setSelectionPath(pair.getTreePath());
                                }
                            });
                            break;
                        }
                    }
                }
                // A confirmed reboot closes the frame for both OK and Apply.
                if (bModifiesAppliance && bSuccess) {
                    // Check if reboot is required... and reboot if required.
                    if (checkIfRebootRequired()) {
                        closeAmp();
                        return;
                    }
                }
                // Kill amp
                if (bSuccess && bOkButton) {
                    // Otherwise the buttons come back: Apply disabled after a successful Apply,
                    // enabled after a failure so it can be retried.
                    closeAmp();
                    return;
                }
                else if (bSuccess && !bOkButton) {
                    // Apply button succeeded
                    enableButtons(false);
                }
                else {
                    // Apply button failed
                    enableButtons(true);
                }
                // Not reached on the closing paths, where closeAmp has already set the busy state.
                setBusy(false);
            }
        }.start();
    }
    /**
     * Both helpers queue their changes to the event thread, so applyValues can call them from its
     * worker.
     */
    final void disableButtons() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                jButtonOK.setEnabled(false);
                jButtonCancel.setEnabled(false);
                jButtonApply.setEnabled(false);
                jButtonHelp.setEnabled(false);
            }
        });
    }
    /**
     * bApplyButton controls Apply alone; OK, Cancel and Help are always re-enabled.
     */
    final void enableButtons(final boolean bApplyButton) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                jButtonOK.setEnabled(true);
                jButtonCancel.setEnabled(true);
                jButtonApply.setEnabled(bApplyButton);
                jButtonHelp.setEnabled(true);
            }
        });
    }
    
    /**
     * Picks the help ID for the visible tab: the current settings page's, the Status panel's, or
     * the fixed IDH_TOOLS_TAB. The ID is a key into the Help bundle whose value goes to
     * LaunchBrowserHelp.showPage. A missing page or Status ID shows the failure message, a null ID
     * skips the launch, and any Throwable from lookup or launch is logged and reported the same
     * way.
     */
    void jButtonHelp_actionPerformed(ActionEvent e)
    {
        Trace.logInfo(TRACE_CONTEXT, "Help button pressed.");
        String sHelpID = null;
        switch (jTabbedPaneTabs.getSelectedIndex()) {
            case SETTINGS_TAB_INDEX: {
                if (m_jpCurrentPanel != null) {
                    sHelpID = m_jpCurrentPanel.getHelpID();
                    if (sHelpID == null || sHelpID.trim().length() == 0) {
                        Trace.logError(TRACE_CONTEXT, "Help ID not set for panel=" + m_jpCurrentPanel.getPanelLabel() + ".");
                        Message.show(this, res.getString("IDS_Help_Launch_Failure"));
                    }
                }
                break;
            }
            case STATUS_TAB_INDEX: {
                sHelpID = m_jPanelStatus.getHelpID();
                if (sHelpID == null || sHelpID.trim().length() == 0) {
                    Trace.logError(TRACE_CONTEXT, "Help ID not set for Status panel.");
                    Message.show(this, res.getString("IDS_Help_Launch_Failure"));
                }
                break;
            }
            case TOOLS_TAB_INDEX: {
                sHelpID = "IDH_TOOLS_TAB";
                break;
            }
            default: {
                Trace.logError(TRACE_CONTEXT, "Unknown tab index=" + jTabbedPaneTabs.getSelectedIndex());
                Message.show(this, res.getString("IDS_Help_Launch_Failure"));
            }
        }
        if (sHelpID != null) {
            try {
                LaunchBrowserHelp.showPage(m_rbHelpRes.getString(sHelpID));
            }
            catch (Throwable e2) {
                Trace.logError(TRACE_CONTEXT,"Exception launching help."
                                    + "  exception msg: " + e2.getMessage(), e2);
                Message.show(this, res.getString("IDS_Help_Launch_Failure"));                                    
            }
        }
    }
    
    public ApplianceInfo getApplianceInfo() {
        return m_aiAppliance;
    }
    
    /**
     * The confirmation runs on the event thread and the worker does nothing unless the answer was
     * Yes. Then it shows busy, sets the reboot object to 2 through DsSnmpHelper and closes the
     * frame; a failure shows the reason and clears busy, leaving the frame open.
     */
    void jButtonReboot_actionPerformed(ActionEvent e)
    {
        Trace.logInfo(TRACE_CONTEXT, "Tools->Reboot button pressed.");
        final int nConfirmation = JOptionPaneFixedSize.showConfirmDialog(this
                , MessageFormat.format(res.getString("IDS_Reboot_Warning"), APPLIANCE)
                , MessageFormat.format(res.getString("IDS_Confirm_Reboot"), APPLIANCE)
                , JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        new Thread() {
            public void run() {
                if (nConfirmation == JOptionPane.YES_OPTION) {
                    try {
                        setBusy(true);
                        Object oids[] = new Object[] {"valtarex.ds.dsManagement.dsServer.dsReboot.0"};
                        Integer n = new Integer(2);
                        Object values[] = new Object[] {n};
                        DsSnmpHelper.set(JFrameDsAmp.this, oids, values);
                        closeAmp();
                    }
                    catch (Exception ex) {
                        String sMessage = MessageFormat.format(res.getString("IDS_Unable_to_Reboot"), APPLIANCE);
                        Message.show(JFrameDsAmp.this, sMessage + " " + ex.getMessage());
                        setBusy(false);
                    }
                }
            }
        }.start();
    }
    
    /**
     * Shows the upgrade dialog from a worker thread with the frame busy; the dialog is built once
     * and kept in m_jduafDsrFirmwareUpgrade, so later clicks reuse it. Busy is cleared when
     * showDialog returns or throws.
     */
    void jButtonDsrFirmware_actionPerformed(ActionEvent e)
    {
        Trace.logInfo(TRACE_CONTEXT, "Tools->Upgrade DSR Firmware button pressed.");
        new Thread() {
            public void run() {
                try {
                    setBusy(true);
                    if (m_jduafDsrFirmwareUpgrade == null) {
                        m_jduafDsrFirmwareUpgrade = new JDialogUpgradeApplianceFirmware(JFrameDsAmp.this);
                    }
                    m_jduafDsrFirmwareUpgrade.showDialog();
                    setBusy(false);
                }
                catch (Exception ex) {
                    String sMessage = MessageFormat.format(res.getString("IDS_Error_with_firmware"), APPLIANCE);
                    showException(null, TRACE_CONTEXT, sMessage, ex);
                    setBusy(false);
                }
            }
        }.start();
    }

    /**
     * Unlike the DSR dialog, a new RIP firmware dialog is created on every click.
     */
    void jButtonRipFirmware_actionPerformed(ActionEvent e)
    {
        Trace.logInfo(TRACE_CONTEXT, "Tools->Upgrade RIP Firmware button pressed.");
        new Thread() {
            public void run() {
                try {
                    setBusy(true);
                    new JDialogToolsUpgradeRipFirmware(JFrameDsAmp.this).setVisible(true);
                    setBusy(false);
                }
                catch (Exception ex) {
                    Trace.logError(TRACE_CONTEXT, "Exception attempting to create JDialogToolsUpgradeRipFirmware.", ex);
                    Message.show(JFrameDsAmp.this, ex.getMessage());
                    setBusy(false);
                }
            }
        }.start();
    }
    
    /**
     * Runs on the event thread, not a worker; the configuration helper built with 1 is created on
     * first use and shared with Write Configuration.
     */
    void jButtonReadConfigFile_actionPerformed(ActionEvent e)
    {
        Trace.logInfo(TRACE_CONTEXT, "Tools->Read Config File button pressed.");
        try {
            if (m_dafiConfiguration == null) {
                m_dafiConfiguration = new DsApplianceFileIO(this, 1);
            }
            m_dafiConfiguration.readFile();
        }
        catch (Exception ex) {
            showException(null, TRACE_CONTEXT, res.getString("IDS_Error_reading"), ex);
        }
    }
    
    /**
     * Uses the same configuration helper as Read Configuration.
     */
    void jButtonWriteConfigFile_actionPerformed(ActionEvent e)
    {
        Trace.logInfo(TRACE_CONTEXT, "Tools->Write Config File button pressed.");
        try {
            if (m_dafiConfiguration == null) {
                m_dafiConfiguration = new DsApplianceFileIO(this, 1);
            }
            m_dafiConfiguration.writeFile();
        }
        catch (Exception ex) {
            showException(null, TRACE_CONTEXT, res.getString("IDS_Error_writing"), ex);
        }
    }
    
    /**
     * Read and write of the user database share one helper, built with 2 on first use.
     */
    void jButtonReadUserDatabase_actionPerformed(ActionEvent e)
    {
        Trace.logInfo(TRACE_CONTEXT, "Tools->Read User File button pressed.");
        try {
            if (m_dafiUserTable == null) {
                m_dafiUserTable = new DsApplianceFileIO(this, 2);
            }
            m_dafiUserTable.readFile();
        }
        catch (Exception ex) {
            showException(null, TRACE_CONTEXT, res.getString("IDS_Error_reading_user"), ex);
        }
    }
    
    void jButtonWriteUserDatabase_actionPerformed(ActionEvent e)
    {
        Trace.logInfo(TRACE_CONTEXT, "Tools->Write User File button pressed.");
        try {
            if (m_dafiUserTable == null) {
                m_dafiUserTable = new DsApplianceFileIO(this, 2);
            }
            m_dafiUserTable.writeFile();
        }
        catch (Exception ex) {
            showException(null, TRACE_CONTEXT, res.getString("IDS_Error_writing_user"), ex);
        }
    }
    
    /**
     * Keeps page activation consistent across tabs using m_nLastTabIndex. Leaving Settings needs
     * the current page's agreement; if it refuses, Settings is selected again, which re-enters
     * this method while m_nLastTabIndex is still 0, so that nested call just reactivates the page
     * and both calls end with the index at 0. Leaving Status deactivates the Status panel, and
     * entering Status activates it.
     */
    void jTabbedPaneTabs_stateChanged(ChangeEvent e) {
        Trace.logInfo(TRACE_CONTEXT, "Tab selection changed from " + m_nLastTabIndex + " to " + jTabbedPaneTabs.getSelectedIndex() + ".");
        switch (jTabbedPaneTabs.getSelectedIndex()) {
            case SETTINGS_TAB_INDEX: {
                // Moving from "Status" or "Tools", to "Settings".
                if (m_nLastTabIndex == STATUS_TAB_INDEX) {
                    // Moving from "Status" to "Settings".
                    m_jPanelStatus.onKillActive();
                }
                if (m_jpCurrentPanel != null) {
                    m_jpCurrentPanel.onSetActive();
                }
                break;
            }
            case STATUS_TAB_INDEX: {
                // Moving from "Settings" or "Tools", to "Status".
                if (m_nLastTabIndex == SETTINGS_TAB_INDEX) {
                    // Moving from "Settings", to "Status"
                    if (m_jpCurrentPanel != null) {
                        boolean bContinueMoving = true;
                        bContinueMoving = !m_jpCurrentPanel.onKillActive();
                        if (bContinueMoving) {
                            m_jPanelStatus.onSetActive();
                        }
                        else {
                            // The kill attempt failed.  We can't leave "Settings" to go the "Status", if
                            // the prior panel in "Settings", can't be killed...
                            // Go back to last selected tab: "Settings".
                            jTabbedPaneTabs.setSelectedIndex(SETTINGS_TAB_INDEX);
                        }
                    }
                }
                else {
                    // Moving from "Tools", to "Status"
                    m_jPanelStatus.onSetActive();
                }
                break;
            }
            case TOOLS_TAB_INDEX: {
                // Moving from "Settings" or "Status", to "Tools".
                if (m_nLastTabIndex == SETTINGS_TAB_INDEX) {
                    // Moving from "Settings", to "Tools".
                    if (m_jpCurrentPanel != null) {
                        boolean bContinueMoving = true;
                        bContinueMoving = !m_jpCurrentPanel.onKillActive();
                        if (!bContinueMoving) {
                            // The kill attempt failed.  We can't leave "Settings" to go the "Tools", if
                            // the prior panel in "Settings", can't be killed...
                            // Go back to last selected tab: "Settings".
                            jTabbedPaneTabs.setSelectedIndex(SETTINGS_TAB_INDEX);
                        }
                    }
                }
                else if (m_nLastTabIndex == STATUS_TAB_INDEX) {
                    // Moving from "Status", to "Tools".
                    m_jPanelStatus.onKillActive();
                }
                break;
            }
            default: {
                Trace.logError(TRACE_CONTEXT, "Unknown tab index=" + jTabbedPaneTabs.getSelectedIndex());
            }
        }
        this.getRootPane().setDefaultButton(jButtonOK);
        // Focus left on Cancel, Apply or Help moves to OK, matching the default button set above.
        if (jButtonCancel.hasFocus() || jButtonApply.hasFocus() || jButtonHelp.hasFocus()) {
            jButtonOK.requestFocus();
        }
        // Read after any forced reselection, so it records the tab actually shown.
        m_nLastTabIndex = jTabbedPaneTabs.getSelectedIndex();
    }

    /**
     * Shows or hides the glass pane and switches between wait and default cursors. Queued to the
     * event thread so worker threads can call it; with the listeners added in the constructor, a
     * visible glass pane swallows mouse and key input.
     */
    void setBusy(boolean bBusyState) {
        final Component glassPane = this.getGlassPane();
        final boolean busystate = bBusyState;
        // This must be run on the AWT event queue in
        // order to be effective.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (busystate) {
                    glassPane.setVisible(true);
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                }
                else {
                    glassPane.setVisible(false);
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            }
        });
    }
    
    /**
     * Default visible method.  Extended allows for setting the default
     * button before the frame is displayed.
     */
    public void setVisible(boolean b) {
        if (b) {
            getRootPane().setDefaultButton(jButtonOK);
        }
        super.setVisible(b);
    }
    
    public void showInternalError() {
        Message.show(this, res.getString("IDS_Req_Failed_internal"));
    }
    
    /**
     * Overload that parents the message on this frame.
     */
    public void showException(InterfaceSnmpClient ismcMonitor, String traceContext, String contextDescription, Throwable t) {
        showException(this, ismcMonitor, traceContext, contextDescription, t);
    }
    /**
     * Reports t in one of three ways, and not at all once m_bAsmpSessionClosed is set. An
     * ExceptionRequestFailed with a non-blank message is shown as is, without logging, and an
     * ExceptionSnmpRequestFailed also moves the monitor's focus to the field at its error index.
     * Otherwise a non-blank context and message show the context with the localized reason label;
     * anything else is logged and shown as the internal-failure message.
     */
    public void showException(Window parentWindow, InterfaceSnmpClient ismcMonitor, String traceContext, String contextDescription, Throwable t) {
        if (m_bAsmpSessionClosed) {
            // Exception processing, not required...
            // ASMP session is closed because we told it to, and for other reasons,
            // there is no need to squawk about any exceptions thrown in
            // processing. They are irrelevant and doing any processing on it
            // could be bad...
            return;
        }
        String message = null;   
        if (t != null && t instanceof ExceptionRequestFailed
                && !(t.getMessage() == null || t.getMessage().trim().length() == 0)) {
            message = t.getMessage();
            Message.show(parentWindow, message);
            if (ismcMonitor != null) {
                if (t instanceof ExceptionSnmpRequestFailed) {
                    ismcMonitor.setErrorFieldFocus(((ExceptionSnmpRequestFailed) t).getErrorIndex());
                }
            }
        }
        else if (t != null && contextDescription != null 
                    && contextDescription.trim().length() > 0
                    && t.getMessage() != null 
                    && t.getMessage().trim().length() > 0) {
            String message1 = contextDescription + res.getString("IDS_Reason_") + t.getMessage();
            // The log uses a fixed English form: context, a newline, then Reason and the message.
            String message2 = contextDescription + "\n Reason: " + t.getMessage();
            Trace.logError(traceContext, message2, t);
            Message.show(parentWindow, message1);
        }
        else {
            Trace.logError(traceContext, "Exception: " + t.getMessage(), t);
            Message.show(parentWindow, res.getString("IDS_Req_Failed_internal"));
        }
    }
    
    /**
     * Observer callback from the ASMP session, registered at the end of openAsmpSession. Hints 1
     * and 2 both end in a message and closeAmp; m_bAsmpSessionClosed is set first, so a repeated
     * hint is ignored and errors raised during teardown stay silent. Other hint values and
     * arguments that are not ObserverHint are only logged.
     */
    public void update(Observable o, Object arg) {
        Trace.logInfo(TRACE_CONTEXT, "Observer update called with Observable=" + o + " and hint object=" + arg + ".");
        if (arg != null && arg instanceof ObserverHint) {
            ObserverHint oh = (ObserverHint) arg;
            int nHintType = oh.getHint();
            Trace.logInfo(TRACE_CONTEXT, "Observer update called with hintType=" + String.valueOf(nHintType));
            if (nHintType == 1) {
                // The appliance broadcast a disconnect message.
                if (!m_bAsmpSessionClosed) {
                    m_bAsmpSessionClosed = true;
                    Trace.logInfo(TRACE_CONTEXT, "***Received a broadcast disconnect message from the appliance.");
                    // Unregistering at once stops further hints from this session reaching the
                    // frame.
                    o.deleteObserver(this);
                    destroyPanels();
                    // The hint object is cast to String and used as the reason text.
                    String sReason = (String) oh.getHintObject();
                    String sDisconnectMessageTemplate = res.getString("IDS_disconnect_msg_Appliance0_Name1_Reason2");
                    String sDsrIq = ViewPlusBranding.getApplianceName(true);
                    // Pattern arguments in order: branded appliance name, this appliance's name,
                    // and the reason from the hint.
                    String sDisconnectMessage = MessageFormat.format(sDisconnectMessageTemplate, sDsrIq, m_aiAppliance.getName(), sReason);
                    Trace.logInfo(TRACE_CONTEXT, "The broadcast disconnect message sent by appliance was: \"" + sDisconnectMessage + "\".");
                    Message.show(this, sDisconnectMessage);
                    closeAmp();
                }
            }
            else if (nHintType == 2) {
                // The ASMP session reported that the connection was lost.
                if (!m_bAsmpSessionClosed) {
                    m_bAsmpSessionClosed = true;
                    Trace.logInfo(TRACE_CONTEXT, "***Received connection lost notification from ThreadAsmpSession.  Notifying user and closing.");
                    o.deleteObserver(this);
                    destroyPanels();
                    String message = MessageFormat.format(res.getString("IDS_Request_Failed_ASMP_communications"), APPLIANCE);
                    Message.show(this, message);
                    closeAmp();
                }
            }
        }
    }
    
    /**
     * Escape with no Ctrl, Alt or Shift held closes the frame; with any of those held it is
     * ignored.
     */
    final void thisKeyPressed(KeyEvent e) {
        int nKeyCode = e.getKeyCode();
        if (!(e.isControlDown() || e.isAltDown() || e.isShiftDown()) 
                    && nKeyCode == KeyEvent.VK_ESCAPE) {
            Trace.logInfo(TRACE_CONTEXT, "<ESC> key pressed. \"" + this.getTitle() + "\" AMP frame is closing...");
            closeAmp();
        }
    }

    final void thisWindowClosing(WindowEvent e) {
        Trace.logInfo(TRACE_CONTEXT, "AMP window closing--destroying all panels, and closing AMP.");
        closeAmp();
    }
    
    /**
     * Queues onDestroy for every settings page in list order, then the Status panel, on the event
     * thread; callers continue without waiting for it.
     */
    private void destroyPanels() {
        // This must be run on the AWT event queue in
        // order to be effective.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JPanelDsAmpPanel panel;
                for (int i = 0; i < m_vPanelList.size(); i++) {
                    PanelTreePathPair pair = (PanelTreePathPair) m_vPanelList.elementAt(i);
                    panel = pair.getPanel();
                    if (panel != null) {
                        panel.onDestroy();
                    }
                }
                if (m_jPanelStatus != null) {
                    m_jPanelStatus.onDestroy();
                }
            }
        });
    }
    
    /**
     * Reads two columns of the manager status table and finds the row for this machine by
     * comparing the session's local address, as a string, with each row's address. The first
     * matching row whose value equals REBOOT_REQUIRED_YES_VAL calls rebootRequest and ends the
     * scan. Returns true only if the user agreed and the reboot request was sent; with no session
     * it returns false at once.
     */
    public boolean checkIfRebootRequired() {
        boolean bRebootRequested = false;
        if (m_asmpsession != null) {
            // Busy is set and cleared here only when the glass pane is not already showing, so a
            // caller that set busy itself keeps that state.
            boolean bShowBusy = !getGlassPane().isVisible();
            if (bShowBusy) {
                setBusy(true);
            }
            try {
                Object aoIdList[] = new Object[] {"valtarex.ds.dsManagement.dsSnmp.dsManagerStatusTable.dsManagerStatusTableEntry.dsManagerStatusTableIPAddress"
                                                    , "valtarex.ds.dsManagement.dsSnmp.dsManagerStatusTable.dsManagerStatusTableEntry.dsManagerStatusTableRebootRequired"
                                                    };
                // Indexed [row][column] in aoIdList order: column 0 holds the manager address,
                // column 1 its reboot-required value.
                InterfaceValueObject aaivoIPAddrsRebootReqd[][] = DsSnmpHelper.getTableValues(this, aoIdList);
                // This is the IP Address of the machine on which we are running AMP
                // (localhost).
                InetAddress localhost = m_asmpsession.getLocalIpAddress();
                if (localhost != null) {
                    String sLocalhostName = localhost.getHostName();
                    String sLocalhostAddr = localhost.getHostAddress();
                    Trace.logInfo(TRACE_CONTEXT, "Checking if reboot required for this manager: " + sLocalhostName 
                        + " with IP Address: " + sLocalhostAddr + ".  There are currently (" 
                        + aaivoIPAddrsRebootReqd.length + ") manager status table entries.");
                    for (int i = 0; i < aaivoIPAddrsRebootReqd.length; i++) {
                        // Example: with rows A and B both holding 2 and a local address equal to
                        // B's, row A is skipped for its address and B triggers the prompt; a
                        // matching row with another value lets the scan go on.
                        String sManagerAddr = aaivoIPAddrsRebootReqd[i][0].toString();
                        SnmpValueObject vo = (SnmpValueObject) aaivoIPAddrsRebootReqd[i][1];
                        Integer nReboot = vo.getInteger();
                        Trace.logInfo(TRACE_CONTEXT, "Found a manager: "
                                + sManagerAddr + " in manager status table with reboot required=" + vo.toString()
                                + ".");
                        // Loop through managers in manager status table until we find ourselves.
                        if (sLocalhostAddr.equals(sManagerAddr)) {
                            if (nReboot.equals(REBOOT_REQUIRED_YES_VAL)) {
                                Trace.logInfo(TRACE_CONTEXT, "A change from this manager: "
                                        + sManagerAddr + " requires that appliance be rebooted.");
                                bRebootRequested = rebootRequest();
                                break;
                            }
                        }
                    }
                }
            }
            catch (Exception e) {
                // With a null context, showException uses its first branch for a messaged
                // ExceptionRequestFailed and otherwise its internal-failure branch.
                showException(null, TRACE_CONTEXT, null, e);
            }
            if (bShowBusy) {
                setBusy(false);
            }
        }
        return bRebootRequested;
    }
    
    /**
     * 
     * @return True if user confirms reboot and request is made, false otherwise.
     */
    private boolean rebootRequest() {
        Trace.logInfo(TRACE_CONTEXT, "Confirming reboot with user...");
        boolean bRebooted = false;
        if (JOptionPaneFixedSize.showConfirmDialog(this, 
                    MessageFormat.format(res.getString("IDS_Reboot_Required_Warning"), APPLIANCE),
                    MessageFormat.format(res.getString("IDS_Confirm_Reboot"), APPLIANCE), 
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
            Trace.logInfo(TRACE_CONTEXT, "User requested reboot...");
            try {
                // Same request as the Tools reboot button, the value 2 on the reboot object; a
                // failure is shown with its message and the result stays false.
                Object oids[] = new Object[] {"valtarex.ds.dsManagement.dsServer.dsReboot.0"};
                Integer n = new Integer(2);
                Object values[] = new Object[] {n};
                DsSnmpHelper.set(JFrameDsAmp.this, oids, values);
                bRebooted = true;
            }
            catch (Exception ex) {
                Message.show(JFrameDsAmp.this, ex.getMessage());
            }
        }
        else {
            Trace.logInfo(TRACE_CONTEXT, "User does not want to reboot at this time.");
        }
        return bRebooted;
    }
    
    /**
     * Shows a login dialog over parentComp with the cached credentials, owned by it when it is a
     * Frame or Dialog and unowned otherwise. The progress dialog is hidden meanwhile and shown
     * again only after OK. Returns false when the dialog closes without OK, which also sets
     * m_bStartupCanceled so the constructor and cancel poller stop, or when the dialog cannot be
     * built.
     */
    boolean showLoginPrompt(Component parentComp, JDialogElapsedTime jdet) {
        try {
            UsernamePassword upCreds = CachedCredentials.getCredentials();
            if (parentComp instanceof Frame) {
                m_jdlLoginDialog = new JDialogLogin((Frame) parentComp, res.getString("IDS_Login"), upCreds);
                ((Dialog) m_jdlLoginDialog).setLocationRelativeTo(parentComp);
            }
            else if (parentComp instanceof Dialog){
                m_jdlLoginDialog = new JDialogLogin((Dialog) parentComp, res.getString("IDS_Login"), upCreds);
                ((Dialog) m_jdlLoginDialog).setLocationRelativeTo(parentComp);
            }
            else {
                m_jdlLoginDialog = new JDialogLogin((Frame) null, res.getString("IDS_Login"), upCreds);
            }
            if (jdet != null) {
                jdet.setVisible(false);
            }
            m_jdlLoginDialog.setVisible(true);
            if (!m_jdlLoginDialog.wasOkPressed()) {
                m_bStartupCanceled = true;
                return false;
            }
            if (jdet != null) {
                jdet.setVisible(true);
            }
            return true;
        }
        catch (ExceptionConstructorFailed ecf) {
            Trace.logError(TRACE_CONTEXT, "Unable to get login credentials.", ecf);
            return false;
        }        
    }

    /**
     * Both methods relabel the same jButtonCancel, whose action is always closeAmp; the caption
     * width changes, so the buttons are equalized again and the panel is laid out anew.
     */
    public  void showCancelButton() {
        jButtonCancel.setText(res.getString("IDS_Cancel"));
        ButtonPanel.equalize(jPanelButtons);
        jPanelButtons.invalidate();
        validate();
    }
    public  void showCloseButton() {
        jButtonCancel.setText(res.getString("IDS_Close"));
        ButtonPanel.equalize(jPanelButtons);
        jPanelButtons.invalidate();
        validate();
    }
    
    /**
     * Standalone entry point: system look and feel, logging, a started ViewPlusService, then a
     * manager for appliance id 1, which shows itself. m_bStandaloneExecution makes closing the
     * frame end the VM; any exception, including a failed constructor, is only printed.
     */
    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            Trace.startLogging(null);
            m_bStandaloneExecution = true;
            m_vps = new ViewPlusService();
            m_vps.start();
            JFrameDsAmp ds = new JFrameDsAmp(1);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
