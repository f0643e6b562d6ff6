/*
 * Provides the main Swing window of a utility that opens SNMP, ASMP or AIDP sessions to a device
 * and launches request dialogs and MIB walks against the open session. The constructor builds the
 * widgets in jbInit, sets the initial enabled state through enableDisable and starts a
 * ThreadSnmpService that runs until Exit or window close. Opening a session uses two worker
 * threads: one builds m_sessioninfo and opens the protocol session, and the other animates the
 * Session label icon until m_bOpenInProgress goes false. The current session info and session
 * objects live in fields and are passed to each dialog or walk thread when it is launched. An ASMP
 * session reports drops back through update, which closes the session. After construction, every
 * label and enable change is queued onto the event thread with invokeLater.
 */
package com.valtarex.protocols.snmp;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.ObserverHint;
import com.valtarex.protocols.aidp.AidpSession;
import com.valtarex.protocols.asmp.ThreadAsmpSession;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Observes only an ASMP session, registered in openAsmpSession; update ignores any notification
 * whose argument is not an ObserverHint.
 */
public class JFrameSnmp
    extends JFrame
    implements Observer
{
    /**
     * Set in jbInit from getContentPane, so it is the frame's own content pane cast to JPanel.
     */
    JPanel contentPane;

    JMenuBar jMenuBarMain = new JMenuBar();
    JMenu jMenuFile = new JMenu();
    JMenuItem jMenuFileExit = new JMenuItem();
    JMenu jMenuHelp = new JMenu();
    JMenuItem jMenuHelpAbout = new JMenuItem();
    JToolBar jToolBar = new JToolBar();
    JButton jButtonOpenSession = new JButton();
    JButton jButtonCloseSession = new JButton();
    JButton jButtonSingle = new JButton();

    /**
     * The four progress frames are shown in turn on the Session label while an open runs; icons
     * ending in 16 go on menu items and those ending in 24 on toolbar buttons.
     */
    ImageIcon imageProgress1;
    ImageIcon imageProgress2;
    ImageIcon imageProgress3;
    ImageIcon imageProgress4;
    ImageIcon imageBlank16;
    ImageIcon imageOpen16;
    ImageIcon imageOpen24;
    ImageIcon imageClose16;
    ImageIcon imageClose24;
    ImageIcon imageSingle16;
    ImageIcon imageSingle24;
    ImageIcon imageMultiple16;
    ImageIcon imageMultiple24;
    ImageIcon imageWalkMib16;
    ImageIcon imageWalkMib24;

    JLabel statusBar = new JLabel();
    BorderLayout borderLayout1 = new BorderLayout();
    JMenuItem jMenuItemOpenSession = new JMenuItem();
    JMenuItem jMenuItemCloseSession = new JMenuItem();
    JMenuItem jMenuItemSingleRequest = new JMenuItem();
    JMenuItem jMenuItemMultipleRequest = new JMenuItem();
    JMenuItem jMenuItemNameToOid = new JMenuItem();
    JMenuItem jMenuItemOidToName = new JMenuItem();
    JMenuItem jMenuItemWalkMib = new JMenuItem();
    JButton jButtonMultiple = new JButton();
    JButton jButtonWalkMib = new JButton();
    JPanel jPanel1 = new JPanel();
    JLabel jLabelAddress = new JLabel();
    JLabel jLabelSession = new JLabel();
    JLabel jLabelSessionValue = new JLabel();
    JLabel jLabelAddressValue = new JLabel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Created and started at the end of the constructor, passed to every request dialog and walk
     * thread, and shut down by cleanup on Exit.
     */
    ThreadSnmpService m_snmp;
    /**
     * Assigned in openAsmpSession before login and set back to null by closeSession, including
     * when login fails; update uses null to tell a session the user closed apart from one dropped
     * remotely.
     */
    ThreadAsmpSession m_asmpsession = null;
    /**
     * Assigned only when an AIDP session is opened; closeSession drops the reference without
     * calling anything on it.
     */
    AidpSession m_AidpSession = null;
    JLabel jLabelSessionType = new JLabel();
    JLabel jLabelSessionTypeValue = new JLabel();
    /**
     * Replaced by the open thread on each successful open and reset by setSessionInfoNone on
     * close; updateSessionInformation and enableDisable treat session type 0 as no session and any
     * other type as open.
     */
    public SnmpSessionInfo m_sessioninfo = new SnmpSessionInfo();
    /**
     * Written by the UI thread and the open thread and polled by the progress thread, whose loop
     * ends once this reads false.
     */
    boolean m_bOpenInProgress = false;
    /**
     * Owner passed to the Open Session dialog.
     */
    private Frame m_frameSnmp = null;
    /**
     * Invisible struts that give the status grid its minimum column width and row height.
     */
    Component component1;
    Component component2;
    /**
     * Chooses between System.exit and dispose on Exit and window close.
     */
    boolean m_bStandalone = false;
    /**
     * Builds an embedded frame, so closing it disposes the window instead of ending the JVM.
     */
    public JFrameSnmp()
    {
        this(false);
    }
    /**
     * When bStandAlone is true, Exit and window close call System.exit. When false, they clean up
     * the SNMP service thread and dispose the frame.
     */
    public JFrameSnmp(boolean bStandAlone)
    {
        m_bStandalone = bStandAlone;
        m_frameSnmp = this;
        // Needed so processWindowEvent receives window events even though no WindowListener is
        // added.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try
        {
            // pack runs after jbInit's setSize, so the final size comes from the components'
            // preferred sizes; enableDisable then sets the buttons from the freshly constructed
            // SnmpSessionInfo.
            jbInit();
            pack();
            enableDisable();
            // The service thread starts only after the window is built; Exit later calls cleanup
            // on it.
            m_snmp = new ThreadSnmpService();
            m_snmp.start();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Loads the icons, configures every menu item, button and label, wires each to its handler and
     * lays out the status grid; it only builds and does not show the frame.
     */
    private void jbInit() throws Exception
    {
        // getResource is relative to this class's package, so each gif must sit beside
        // JFrameSnmp.class on the classpath.
        imageProgress1 = new ImageIcon(com.valtarex.protocols.snmp.JFrameSnmp.class.getResource("progress1.gif"));
        imageProgress2 = new ImageIcon(com.valtarex.protocols.snmp.JFrameSnmp.class.getResource("progress2.gif"));
        imageProgress3 = new ImageIcon(com.valtarex.protocols.snmp.JFrameSnmp.class.getResource("progress3.gif"));
        imageProgress4 = new ImageIcon(com.valtarex.protocols.snmp.JFrameSnmp.class.getResource("progress4.gif"));
        imageBlank16 = new ImageIcon(com.valtarex.protocols.snmp.JFrameSnmp.class.getResource("blank16.gif"));
        imageOpen16 = new ImageIcon(com.valtarex.protocols.snmp.JFrameSnmp.class.getResource("open16.gif"));
        imageOpen24 = new ImageIcon(com.valtarex.protocols.snmp.JFrameSnmp.class.getResource("open24.gif"));
        imageClose16 = new ImageIcon(com.valtarex.protocols.snmp.JFrameSnmp.class.getResource("close16.gif"));
        imageClose24 = new ImageIcon(com.valtarex.protocols.snmp.JFrameSnmp.class.getResource("close24.gif"));
        imageSingle16 = new ImageIcon(com.valtarex.protocols.snmp.JFrameSnmp.class.getResource("snmpsingle16.gif"));
        imageSingle24 = new ImageIcon(com.valtarex.protocols.snmp.JFrameSnmp.class.getResource("snmpsingle24.gif"));
        imageMultiple16 = new ImageIcon(com.valtarex.protocols.snmp.JFrameSnmp.class.getResource("snmpmultiple16.gif"));
        imageMultiple24 = new ImageIcon(com.valtarex.protocols.snmp.JFrameSnmp.class.getResource("snmpmultiple24.gif"));

        imageWalkMib16 = new ImageIcon(com.valtarex.protocols.snmp.JFrameSnmp.class.getResource("walkmib16.gif"));
        imageWalkMib24 = new ImageIcon(com.valtarex.protocols.snmp.JFrameSnmp.class.getResource("walkmib24.gif"));
        contentPane = (JPanel) this.getContentPane();
        // A vertical strut is zero wide and a horizontal strut zero high; the ipadx and ipady
        // values given in the grid constraints below give them their real size.
        component1 = Box.createVerticalStrut( 8 );
        component2 = Box.createHorizontalStrut( 8 );
        contentPane.setLayout(borderLayout1);
        // The window is not resizable, so the packed layout is what the user sees.
        this.setResizable(false);
        this.setSize(new Dimension(359, 220));
        this.setTitle("SNMP Utility");
        statusBar.setBorder(BorderFactory.createEtchedBorder());
        statusBar.setText(" ");
        jMenuFile.setMnemonic('F');
        jMenuFile.setText("File");
        jMenuFileExit.setIcon(imageBlank16);
        jMenuFileExit.setMnemonic('X');
        jMenuFileExit.setText("Exit");
        // Each listener only forwards to a named handler; menu item and toolbar button pairs for
        // the same action call handlers that share one method, so a change to that method covers
        // both.
        jMenuFileExit.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jMenuFileExit_actionPerformed(e);
            }
        });
        jMenuHelp.setMnemonic('H');
        jMenuHelp.setText("Help");
        jMenuHelpAbout.setMnemonic('A');
        jMenuHelpAbout.setText("About");
        jMenuHelpAbout.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jMenuHelpAbout_actionPerformed(e);
            }
        });
        jButtonOpenSession.setIcon(imageOpen24);
        jButtonOpenSession.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonOpenSession_actionPerformed(e);
            }
        });
        jButtonOpenSession.setToolTipText("Open Session");
        jButtonCloseSession.setIcon(imageClose24);
        jButtonCloseSession.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonCloseSession_actionPerformed(e);
            }
        });
        jButtonCloseSession.setToolTipText("Close Session");
        jButtonSingle.setIcon(imageSingle24);
        jButtonSingle.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonSingle_actionPerformed(e);
            }
        });
        jButtonSingle.setToolTipText("Single Binding SNMP Request");
        jMenuItemOpenSession.setIcon(imageOpen16);
        jMenuItemOpenSession.setMnemonic('O');
        jMenuItemOpenSession.setText("Open Session...");
        jMenuItemOpenSession.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jMenuItemOpenSession_actionPerformed(e);
            }
        });
        jMenuItemCloseSession.setIcon(imageClose16);
        jMenuItemCloseSession.setMnemonic('C');
        jMenuItemCloseSession.setText("Close Session");
        jMenuItemCloseSession.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jMenuItemCloseSession_actionPerformed(e);
            }
        });
        jMenuItemSingleRequest.setIcon(imageSingle16);
        jMenuItemSingleRequest.setMnemonic('S');
        jMenuItemSingleRequest.setText("Single Binding SNMP Request");
        jMenuItemSingleRequest.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jMenuItemSingleRequest_actionPerformed(e);
            }
        });
        jMenuItemMultipleRequest.setIcon(imageMultiple16);
        jMenuItemMultipleRequest.setMnemonic('M');
        jMenuItemMultipleRequest.setText("Multiple Binding SNMP Request");
        jMenuItemMultipleRequest.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jMenuItemMultipleRequest_actionPerformed(e);
            }
        });
        jMenuItemNameToOid.setIcon(imageBlank16);
        jMenuItemNameToOid.setMnemonic('N');
        jMenuItemNameToOid.setText("Name to OID...");
        jMenuItemNameToOid.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jMenuItemNameToOid_actionPerformed(e);
            }
        });
        jMenuItemOidToName.setIcon(imageBlank16);
        jMenuItemOidToName.setMnemonic('I');
        jMenuItemOidToName.setText("OID to Name...");
        jMenuItemOidToName.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jMenuItemOidToName_actionPerformed(e);
            }
        });
        jMenuItemWalkMib.setIcon(imageWalkMib16);
        jMenuItemWalkMib.setMnemonic('W');
        jMenuItemWalkMib.setText("Walk MIB...");
        jMenuItemWalkMib.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jMenuItemWalkMib_actionPerformed(e);
            }
        });
        jButtonMultiple.setToolTipText("Multiple Binding SNMP Request");
        jButtonMultiple.setIcon(imageMultiple24);
        jButtonMultiple.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonMultiple_actionPerformed(e);
            }
        });
        jButtonWalkMib.setIcon(imageWalkMib24);
        jButtonWalkMib.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonWalkMib_actionPerformed(e);
            }
        });
        jButtonWalkMib.setToolTipText("Walk MIB");
        jPanel1.setLayout(gridBagLayout1);
        jLabelAddress.setIcon(imageBlank16);
        jLabelAddress.setText("Address:");
        jLabelSession.setIcon(imageBlank16);
        jLabelSession.setText("Session:");
        jLabelSessionType.setIcon(imageBlank16);
        jLabelSessionType.setText("Type:");
        // These starting texts differ from the CLOSED and N/A that updateSessionInformation writes
        // and stay until the first open or close, because the constructor never calls
        // updateSessionInformation.
        jLabelAddressValue.setText("0.0.0.0");
        jLabelSessionValue.setText("Closed");
        jLabelSessionTypeValue.setText("None");
        jToolBar.setBorder(null);
        // With the border removed, the margin alone spaces the toolbar buttons from the window
        // edge.
        jToolBar.setMargin(new Insets(5, 5, 5, 5));
        jPanel1.setBorder(BorderFactory.createLoweredBevelBorder());
        jToolBar.add(jButtonOpenSession);
        jToolBar.add(jButtonCloseSession);
        jToolBar.add(jButtonSingle);
        jToolBar.add(jButtonMultiple, null);
        jToolBar.add(jButtonWalkMib, null);
        contentPane.add(jPanel1, BorderLayout.CENTER);
        // The grid has row 0 for Session, row 1 for Type, row 2 for Address and row 3 as a spacer,
        // with captions in column 0 and values from column 1; weighty 0.5 on the Address caption
        // gives row 2 any extra height.
        jPanel1.add(jLabelAddress, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.5
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 0, 0));
        jPanel1.add(jLabelSession, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 1, 0, 0), 10, 0));
        jPanel1.add(jLabelSessionValue, new GridBagConstraints(1, 0, 2, 1, 0.5, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 0), 100, 0));
        // The address value spans three columns and three rows from row 2, so a long host address
        // has room to the right and below.
        jPanel1.add(jLabelAddressValue, new GridBagConstraints(1, 2, 3, 3, 0.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 12), 0, 0));
        jPanel1.add(jLabelSessionType, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 0, 0));
        jPanel1.add(jLabelSessionTypeValue, new GridBagConstraints(1, 1, 3, 1, 0.5, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 12), 0, 0));
        // ipadx 100 on a zero‑wide strut makes column 3 at least 100 pixels wide across rows 0 to
        // 3, keeping the value labels from hugging the right edge.
        jPanel1.add(component1, new GridBagConstraints(3, 0, 1, 4, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 100, 0));
        // ipady 80 on a zero‑high strut makes spacer row 3 at least 80 pixels tall, which sets
        // most of the packed window height.
        jPanel1.add(component2, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 80));
        // Separators group the File menu into session, request, OID lookup, MIB walk and Exit
        // sections.
        jMenuFile.add(jMenuItemOpenSession);
        jMenuFile.add(jMenuItemCloseSession);
        jMenuFile.addSeparator();
        jMenuFile.add(jMenuItemSingleRequest);
        jMenuFile.add(jMenuItemMultipleRequest);
        jMenuFile.addSeparator();
        jMenuFile.add(jMenuItemNameToOid);
        jMenuFile.add(jMenuItemOidToName);
        jMenuFile.addSeparator();
        jMenuFile.add(jMenuItemWalkMib);
        jMenuFile.addSeparator();
        jMenuFile.add(jMenuFileExit);
        jMenuHelp.add(jMenuHelpAbout);
        jMenuBarMain.add(jMenuFile);
        jMenuBarMain.add(jMenuHelp);
        this.setJMenuBar(jMenuBarMain);
        contentPane.add(statusBar, BorderLayout.SOUTH);
        contentPane.add(jToolBar, BorderLayout.NORTH);
    }
    /**
     * This always stops the SNMP service thread. The JVM exits only when the frame was built as
     * standalone. When embedded, the host application keeps running and the frame is disposed.
     */
    public void jMenuFileExit_actionPerformed(ActionEvent e)
    {
        // The session is closed first so an ASMP logout and thread stop run before the service
        // cleanup and before System.exit can end the JVM.
        closeSession();
        m_snmp.cleanup();
        if ( m_bStandalone )
        {
            System.exit(0);
        }
        else
        {
            dispose();
        }
    }
    public void jMenuHelpAbout_actionPerformed(ActionEvent e)
    {
    }
    /**
     * The default handling runs first, then window closing takes the same path as File Exit;
     * passing null is harmless because that handler never reads its event.
     */
    protected void processWindowEvent(WindowEvent e)
    {
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING)
        {
            jMenuFileExit_actionPerformed(null);
        }
    }
    /**
     * The menu item and the toolbar button both lead to openSession.
     */
    void jMenuItemOpenSession_actionPerformed(ActionEvent e)
    {
        openSession();
    }
    void jButtonOpenSession_actionPerformed(ActionEvent e)
    {
        openSession();
    }
    /**
     * Runs on the event thread: shows the modal Open Session dialog and, if Open was pressed,
     * starts the progress and open threads, so the slow host lookup and login happen off the event
     * thread and this method returns at once.
     */
    void openSession()
    {
        Trace.logInfo("SnmpUtil", "Displaying Open Session Dialog");
        // The dialog's fields are read only after setVisible returns, so the code relies on the
        // dialog being closed by then; the final local lets the open thread read those fields.
        final JDialogOpenSession dlgOpen = new JDialogOpenSession( m_frameSnmp, "Open Session", true);
        dlgOpen.setVisible(true);
        if ( dlgOpen.openPressed() == true )
        {
            Trace.logInfo("SnmpUtil", "User pressed Open button on Open Session Dialog");
            // Setting the flag before either thread starts ensures the progress thread's first
            // check sees true and does not stop at once.
            m_bOpenInProgress = true;
            Thread threadOpen = new Thread(
                new Runnable()
                {
                    public void run()
                    {
                        Trace.logInfo("SnmpUtil", "Open Session Thread starting...");
                        // The open thread never touches Swing directly; label changes are queued
                        // to the event thread.
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                jLabelSessionValue.setText("Opening Session..." );
                            }
                        });
                        try
                        {
                            Trace.logInfo("SnmpUtil", "Creating SnmpSessionInfo object");
                            // getByName runs before the constructor, so when the host is unknown
                            // the assignment never happens and the catch resets the previous
                            // SnmpSessionInfo object instead.
                            m_sessioninfo = new SnmpSessionInfo(
                                                    dlgOpen.m_nSessionType
                                                    ,dlgOpen.m_bSSLConnection
                                                    ,InetAddress.getByName(dlgOpen.m_szAddress)
                                                    ,dlgOpen.m_szUsername
                                                    ,dlgOpen.m_szCommunityPassword
                                                    ,dlgOpen.m_nTimeout
                                                    ,dlgOpen.m_nRetries );
                            // Type 1 needs no session object because requests go through m_snmp;
                            // any type other than 1 to 3 opens nothing yet still logs success.
                            switch ( dlgOpen.m_nSessionType )
                            {
                                case 1:
                                    Trace.logInfo("SnmpUtil", "Session Type is SNMP");
                                    break;
                                case 2:
                                    Trace.logInfo("SnmpUtil", "Session Type is ASMP");
                                    Trace.logInfo("SnmpUtil", "Opening ASMP Session");
                                    openAsmpSession();
                                    break;
                                case 3:
                                    Trace.logInfo("SnmpUtil", "Session Type is AIDP");
                                    Trace.logInfo("SnmpUtil", "Opening AIDP Session");
                                    openAidpSession();
                                    break;
                            }
                            Trace.logInfo("SnmpUtil", "Session Opened Successfully");
                        }
                        catch( UnknownHostException uhe)
                        {
                            // The session info is reset so the refresh below shows no session and
                            // disables the request actions.
                            m_sessioninfo.setSessionInfoNone();
                            Trace.logError("SnmpUtil", "Open Session Failed", uhe);
                            Message.show(getParent(),"Unknown Host Address");
                        }
                        Trace.logInfo("SnmpUtil", "Updating Session Information");
                        // This refresh runs after both success and the unknown host failure, and
                        // the flag is cleared only after the UI updates are queued, ending the
                        // progress thread within about one 250 ms sleep.
                        updateSessionInformation();
                        enableDisable();
                        m_bOpenInProgress = false;
                    }
                });
            // Cycles the session label icon while the open is in progress
            Thread threadProgress = new Thread(
                new Runnable()
                {
                    public void run()
                    {
                        // The state cycles 1, 2, 3, 4, 1 and so on: it starts at 0, which the else
                        // branch turns into 1 on the first pass; at 250 ms per step one full cycle
                        // takes a second.
                        final int nSTATE1 = 1;
                        final int nSTATE2 = 2;
                        final int nSTATE3 = 3;
                        final int nSTATE4 = 4;
                        int nCurrentProgressState = 0;
                        while( true )
                        {
                            if ( nCurrentProgressState == nSTATE1 )
                            {
                                nCurrentProgressState = nSTATE2;
                            }
                            else if ( nCurrentProgressState == nSTATE2 )
                            {
                                nCurrentProgressState = nSTATE3;
                            }
                            else if ( nCurrentProgressState == nSTATE3 )
                            {
                                nCurrentProgressState = nSTATE4;
                            }
                            else
                            {
                                nCurrentProgressState = nSTATE1;
                            }
                            // The state is copied into a final local because the anonymous
                            // Runnable can capture only final or effectively final locals, and the
                            // loop variable keeps changing.
                            final int nCurrentProgressState1 = nCurrentProgressState;
                            SwingUtilities.invokeLater(new Runnable()
                            {
                                public void run()
                                {
                                    if ( nCurrentProgressState1 == nSTATE1 )
                                    {
                                        jLabelSession.setIcon( imageProgress1 );
                                    }
                                    else if ( nCurrentProgressState1 == nSTATE2 )
                                    {
                                        jLabelSession.setIcon( imageProgress2 );
                                    }
                                    else if ( nCurrentProgressState1 == nSTATE3 )
                                    {
                                        jLabelSession.setIcon( imageProgress3 );
                                    }
                                    else
                                    {
                                        jLabelSession.setIcon( imageProgress4 );
                                    }
                                }
                            });
                            // The flag is checked after the frame for this pass is queued;
                            // invokeLater runs tasks in order, so the blank icon queued here lands
                            // after that last frame and the label ends blank.
                            if ( m_bOpenInProgress == false )
                            {
                                SwingUtilities.invokeLater(new Runnable()
                                {
                                    public void run()
                                    {
                                        jLabelSession.setIcon( imageBlank16 );
                                    }
                                });
                                Trace.logInfo("SnmpUtil", "Open Progress Thread done");
                                break;
                            }
                            try
                            {
                                // An interrupted sleep is ignored and the loop simply checks the
                                // flag again.
                                Thread.sleep(250);
                            }
                            catch(Exception exception)
                            {
                            }
                        }
                    }
                });
            // The progress thread starts before the open thread, so the animation begins while the
            // host lookup runs.
            threadProgress.start();
            threadOpen.start();
        }
    }
    /**
     * Runs on the open thread; on a login error code, an IOException or an ExceptionRequestFailed
     * it calls closeSession and shows a message, so the open thread's following refresh reflects
     * the reset session info rather than an ASMP session.
     */
    void openAsmpSession()
    {
        try
        {
            Trace.logInfo("SnmpUtil", "Opening ASMP Session");
            m_asmpsession = new ThreadAsmpSession( m_sessioninfo.getAddress(), m_sessioninfo.isSSL(), 30000 );
            m_asmpsession.start();
            Trace.logInfo("SnmpUtil", "Logging Into ASMP Session");
            // A return value of 0 is the only one treated as success; any other code is shown to
            // the user in the error message.
            int errorCode = m_asmpsession.login( m_sessioninfo.getUsername(), m_sessioninfo.getCommunityPassword() );
            if ( errorCode != 0 )
            {
                closeSession();
                Message.show(getParent(),"Unable to open ASMP session.\nError Code: "+errorCode);
            }
            else
            {
                // The frame registers as observer only after a successful login, so update sees
                // drop notifications only for a logged‑in session.
                m_asmpsession.addObserver(this);
            }
        }
        catch( IOException e )
        {
            closeSession();
            Message.show(getParent(),"Unable to open ASMP session");
        }
        catch( ExceptionRequestFailed erf )
        {
            closeSession();
            Message.show(getParent(),"Failed to login to ASMP");
        }
    }
    /**
     * Only constructs the AIDP session from the address; no login or failure handling happens
     * here.
     */
    void openAidpSession()
    {
            m_AidpSession = new AidpSession( m_sessioninfo.getAddress() );
    }
    /**
     * Menu item and toolbar button both lead to closeSession.
     */
    void jMenuItemCloseSession_actionPerformed(ActionEvent e)
    {
        closeSession();
    }
    void jButtonCloseSession_actionPerformed(ActionEvent e)
    {
        closeSession();
    }
    /**
     * Called from the UI, the open thread on ASMP failure, update on a remote drop and Exit; with
     * no session open it only resets the session info and refreshes the UI.
     */
    public void closeSession()
    {
        m_sessioninfo.setSessionInfoNone();
        if ( m_asmpsession != null )
        {
            // The observer is removed before logout; if a notification still arrives after
            // m_asmpsession is cleared below, update only logs it.
            m_asmpsession.removeObserver(this);
            try
            {
                // The inner finally stops the ASMP thread even when logout throws, and the outer
                // catch swallows ExceptionRequestFailed so the field is still cleared and the UI
                // refreshed.
                try
                {
                    m_asmpsession.logout();
                }
                finally
                {
                    m_asmpsession.stopThread();
                }
            }
            catch( ExceptionRequestFailed erf )
            {
            }
            m_asmpsession = null;
        }
        if ( m_AidpSession != null )
        {
            m_AidpSession = null;
        }
        updateSessionInformation();
        enableDisable();
    }
    /**
     * Queues the label refresh on the event thread because callers include the open thread and
     * update.
     */
    void updateSessionInformation()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // m_sessioninfo is read when the task runs, not when it is queued, so it shows the
                // latest session even if the field was replaced in between.
                int nSessionType = m_sessioninfo.getSessionType();
                if ( nSessionType == 0 )
                {
                    jLabelSession.setIcon( imageBlank16 );
                    jLabelSessionValue.setText("CLOSED");
                    jLabelSessionTypeValue.setText("N/A");
                    jLabelAddressValue.setText("N/A");
                }
                else
                {
                    jLabelSession.setIcon( imageBlank16 );
                    jLabelSessionValue.setText("OPEN");
                    // The checks are separate ifs; a nonzero type other than 1, 2 or 3 shows OPEN
                    // but leaves the previous Type text.
                    if ( nSessionType == 1 )
                    {
                        jLabelSessionTypeValue.setText("SNMP");
                    }
                    if ( nSessionType == 2 )
                    {
                        jLabelSessionTypeValue.setText("ASMP");
                    }
                    if ( nSessionType == 3 )
                    {
                        jLabelSessionTypeValue.setText("AIDP");
                    }
                    // getHostAddress gives the numeric form, so the label shows the IP address
                    // even when a host name was entered.
                    jLabelAddressValue.setText(m_sessioninfo.getAddress().getHostAddress());
                }
            }
        });
    }
    /**
     * Like updateSessionInformation, reads the session type on the event thread when the task
     * runs.
     */
    void enableDisable()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                boolean bEnable = false;
                // With type 2, for example, bEnable is true: Open Session is disabled and Close,
                // Single, Multiple and Walk MIB are enabled; with type 0 the reverse holds.
                if ( m_sessioninfo.getSessionType() != 0 )
                {
                    bEnable = true;
                }
                jMenuItemOpenSession.setEnabled( !bEnable );
                jButtonOpenSession.setEnabled( !bEnable );
                jMenuItemCloseSession.setEnabled( bEnable );
                jButtonCloseSession.setEnabled( bEnable );
                jMenuItemSingleRequest.setEnabled( bEnable );
                jButtonSingle.setEnabled( bEnable );
                jMenuItemMultipleRequest.setEnabled( bEnable );
                jButtonMultiple.setEnabled( bEnable );
                jMenuItemWalkMib.setEnabled( bEnable );
                jButtonWalkMib.setEnabled( bEnable );
            }
        });
    }
    /**
     * The OID lookup items are never touched by enableDisable, so they stay usable with or without
     * a session, and no session is passed to their dialogs.
     */
    void jMenuItemNameToOid_actionPerformed(ActionEvent e)
    {
        new JDialogNameToOid( this, "Name to OID", true).setVisible(true);
    }
    void jMenuItemOidToName_actionPerformed(ActionEvent e)
    {
        new JDialogOidToName( this, "OID to Name", true).setVisible(true);
    }
    void jMenuItemSingleRequest_actionPerformed(ActionEvent e)
    {
        singeBindRequest();
    }
    void jButtonSingle_actionPerformed(ActionEvent e)
    {
        singeBindRequest();
    }
    /**
     * The dialog gets the field values as they are now, so a session closed while it is open is
     * not seen through its references; fields for protocols not in use are passed as null.
     */
    void singeBindRequest()
    {
        new JDialogSingleBindRequest( this, m_snmp, m_asmpsession, m_AidpSession, m_sessioninfo).setVisible(true);
    }
    void jButtonWalkMib_actionPerformed(ActionEvent e)
    {
        walkMib();
    }
    void jMenuItemWalkMib_actionPerformed(ActionEvent e)
    {
        walkMib();
    }
    void walkMib()
    {
        // Each call starts a new walk thread with the current session references; nothing here
        // stops several walks from running at once.
        new ThreadWalkMib(this, m_snmp, m_asmpsession, m_AidpSession, m_sessioninfo).start();
    }
    void jButtonMultiple_actionPerformed(ActionEvent e)
    {
        multiBindRequest();
    }
    void jMenuItemMultipleRequest_actionPerformed(ActionEvent e)
    {
        multiBindRequest();
    }
    void multiBindRequest()
    {
        new JDialogMultiBindRequest( this, m_snmp, m_asmpsession, m_AidpSession, m_sessioninfo).setVisible(true);
    }
    /**
     * Called on whatever thread notifies; closeSession queues the UI changes, and each handled
     * hint deregisters first so a dropped session reports only once.
     */
    public void update(Observable o, Object arg)
    {
        Trace.logInfo("SnmpUtil", "Observer update called with " + "Observable=" + o + " and " + "hint object=" + arg +
                      ".");
        // Only hint types 1 and 2 are handled; any other hint or argument is logged and ignored.
        if ( (arg != null) && (arg instanceof ObserverHint) )
        {
            ObserverHint hint = (ObserverHint)arg;
            int nHintType = hint.getHint();
            Trace.logInfo("SnmpUtil", "Observer update called with " + "hintType=" + String.valueOf(nHintType));
            // Type 1 is the appliance ending the session, and its hint object is the reason String
            // put into the user message.
            if (nHintType == 1 )
            {
                o.deleteObserver(this);
                // A null session means closeSession already ran because the user closed it, so the
                // notification is only logged.
                if ( m_asmpsession == null )
                {
                    Trace.logInfo("SnmpUtil", "Received BCast Connection Terminated notification from ThreadAsmpSession.  Session closed by user.");
                }
                else
                {
                    Trace.logInfo("SnmpUtil", "Received BCast Connection Terminated notification from ThreadAsmpSession.  Notifying user and closing.");
                    closeSession();
                    String szReason = (String)hint.getHintObject();
                    String szMessage = "The appliance disconnected the session.\n\nReason: " + szReason;
                    Trace.logInfo("SnmpUtil", szMessage);
                    Message.show( this, szMessage );
                }
            }
            else if ( nHintType == 2 )
            {
                // Type 2 is a lost connection and carries no reason; it is handled the same way as
                // type 1 with a fixed message.
                o.deleteObserver(this);
                if ( m_asmpsession == null )
                {
                    Trace.logInfo("SnmpUtil", "Received connection lost notification from ThreadAsmpSession.  Session closed by user.");
                }
                else
                {
                    Trace.logInfo("SnmpUtil", "Received connection lost notification from ThreadAsmpSession.  Notifying user and closing.");
                    closeSession();
                    Message.show( this, "The connection to the appliance has been lost.\n\nAppliance did not respond to keep-alive" );
                }
            }
        }
    }
}
