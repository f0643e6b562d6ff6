package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.panels.EventTrappingPanel;
import com.valtarex.lib.gui.renderers.CheckableItem;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.gui.renderers.TableCellRendererCheckBox;
import com.valtarex.lib.util.ButtonPanel;
import com.valtarex.lib.util.LaunchBrowserHelp;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.Patch;
import com.valtarex.lib.util.ThreadContinuous;
import com.valtarex.viewplus.services.ViewPlusBranding;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

// The DLG version of the RIP upgrade UI

public class JDialogToolsUpgradeRipFirmware extends JDialog
{
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");
    /**
     * This is a one-element argument array for MessageFormat, filling the {0} placeholder in the
     * titles and messages below.
     */
    static Object[] RIP        = new Object[]{ViewPlusBranding.getDsrIqName (true)};
    private final static String TRACE_CONTEXT = "DS AMP:Upgrade RIP Firmware";

    private static int MIN_VISIBLE_ROWS = 2;
    private final static int POLL_INTERVAL_SECONDS = 5;

    // Define all variables to be retrieved here:
    private static final Object m_aoFieldIds[] =
    {
        "valtarex.ds.dsManagement.dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTableIndex",
        "valtarex.ds.dsManagement.dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTableVersionAvailable",
        "valtarex.ds.dsManagement.dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTableVersionMismatches",
        "valtarex.ds.dsManagement.dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTableControl",
        "valtarex.ds.dsManagement.dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTableStatus",
        "valtarex.ds.dsManagement.dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTableFailReason"
    };

    // These will be the columns in the table...
    // The first column is special - it contains the checkable item!!!
    static final String m_aszColumnNames[] =
    {
        res.getString("IDS_Type_1"),
        res.getString("IDS_Version_Available"),
        res.getString("IDS_Need_Upgrade"),
        res.getString("IDS_Last_Status"),
    };

    // These are the values for the ripUpgradeStatus column
    private static final Integer UPGR_READY_VAL        = new Integer (1);
    private static final Integer UPGR_INPROGRESS_VAL   = new Integer (2);

    // These are the values used to request an upgrade
    static final Integer REQUEST_UPGRADE = new Integer (2);

    // ----- Instance Data
    JFrameDsAmp m_jFrameDsAmp;
    RipType[] m_upgradeTable;
    private AbstractTableModel m_tableModel;
    ThreadPollData m_threadPollData;

    // Flags:
    boolean m_bOurUpgradeInProgress = false;    // upgrade in progress initiated from this UI
    boolean m_bAnUpgradeInProgress  = false;   // upgrade in progress (a flag set by this UI because of upg status col)
    boolean m_bRequestingUpgrade    = false;
    /**
     * This stays null until the first upgrade request has sent all its SETs.
     */
    Integer[] m_aiSavedVersionMismatches = null;

    // UI Widgets:
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel m_jlSelectTypes = new JLabel();
    EventTrappingPanel m_jpEventTrapper = new EventTrappingPanel();
    JScrollPane m_jScrollPane = new JScrollPane();
    JTableValtarex m_jTable = new JTableValtarex();
    JPanel m_jpButtonPanel = new JPanel();
    JButton m_jbUpgrade = new JButton();
    JButton m_jbClose = new JButton();
    JButton m_jbHelp = new JButton ();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JLabel m_jlWarningMsg = new JLabel();
    JLabel m_jlInProgressMsg = new JLabel();
    JLabel m_jlInProgressFiller = new JLabel();

    /**
     * Construct the frame
     * @throws ExceptionConstructorFailed if construction has failed.
     */
    public JDialogToolsUpgradeRipFirmware(JFrameDsAmp jfDsAmp) throws ExceptionConstructorFailed
    {
        super(jfDsAmp,true);
        try
        {
            m_jFrameDsAmp = jfDsAmp;

            // Order matters here. jbInit creates and lays out the labels that initialize() sizes
            // from. initialize() sets the scroll pane's preferred height before pack() measures
            // it.
            jbInit();
            setTitle (MessageFormat.format (res.getString("IDS_Upgrade_RIP_Firmware"), RIP));
            initialize();

            // Make all buttons identical in size
            ButtonPanel.equalize (m_jpButtonPanel);
            pack();

            setLocationRelativeTo (jfDsAmp);
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            getRootPane().setDefaultButton (m_jbUpgrade);

            // An empty mouse listener makes the glass pane take mouse events while setBusy shows
            // it, so clicks do not reach the controls beneath.
            this.getGlassPane().addMouseListener (new MouseAdapter () {});

            getGlassPane().addKeyListener (new KeyAdapter() {});

            // The poll thread starts last, so m_upgradeTable and m_tableModel exist before the
            // first tick. Ticks before the dialog is shown do nothing, because updateDynamicInfo
            // returns while it is not showing.
            Trace.logInfo(TRACE_CONTEXT,"Constuctor: Creating and starting data polling thread");
            m_threadPollData = new ThreadPollData(this);
            m_threadPollData.start ();
        }

        // ============= E X C E P T I O N   H A N D L I N G  ===================
        catch (ExceptionAsmpRequestFailed e)
        {
            String sMsg = MessageFormat.format (res.getString("IDS_Unable_to_Upgrade_Rip_Type"), RIP);
            throw new ExceptionConstructorFailed (sMsg+" "+e.getMessage());
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, "Constructor failed with exception: "+e.getMessage(), e);
            dispose();

            // Some exceptions carry no message, so a generic localized text is used instead.
            String sMsg = e.getMessage();
            if (sMsg == null)
                sMsg = res.getString("IDS_Unable_to_display_the");
            throw new ExceptionConstructorFailed(sMsg);
        }

        // This is reached only on success, since both catch blocks rethrow.
        new Patch().fixNonResizableDlg(this);
    } //end of constructor

    /**
     * Constructs the dialog without data.
     */
    public JDialogToolsUpgradeRipFirmware()
    {
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        new Patch().fixNonResizableDlg(this);
    } //end of constructor

    /**
     * Component initialization.
     */
    private void jbInit() throws Exception
    {
        m_jlSelectTypes.setText(res.getString("IDS_Select_types_to"));
        getContentPane().setLayout(gridBagLayout1);
        m_jpEventTrapper.setLayout(new BorderLayout());

        // MISCELLANEOUS:
        m_jbUpgrade.setText(res.getString("IDS_Upgrade"));
        m_jbUpgrade.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_jbUpgrade_actionPerformed(e);
            }
        });
        m_jbClose.setText(res.getString("IDS_Close"));
        m_jbClose.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_jbClose_actionPerformed(e);
            }
        });
        m_jbHelp.setText (res.getString("IDS_Help"));
        m_jbHelp.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed (ActionEvent evt)
            {
                m_jbHelp_actionPerformed (evt);
            }
        });
        addKeyListener
            (
            new KeyAdapter()
                {
                    public void keyPressed(KeyEvent e)
                    {
                        this_keyPressed(e);
                    }
                }
            );
        m_jpButtonPanel.setLayout(gridBagLayout2);
        this.setModal (true);
        this.setResizable (false);
        this.addWindowListener (new WindowAdapter ()
        {
            public void windowClosing (WindowEvent evt)
            {
                this_windowClosing (evt);
            }
        });
        m_jlWarningMsg.setText(res.getString("IDS_Warning_Same_types"));
        m_jlInProgressMsg.setText (res.getString("IDS_Firmware_upgrade"));
        m_jlInProgressFiller.setText("");    // We'll see later what size this one should be.

        // Since by default a sw panel has a grey bg - customize the jScrollpane viewport background
        m_jScrollPane.getViewport ().setBackground(SystemColor.window);

        // ==== Add all UI items:
        // The buttons:
        m_jpButtonPanel.add
            (m_jbUpgrade,
             new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        m_jpButtonPanel.add
            (m_jbClose,
             new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        m_jpButtonPanel.add
            (m_jbHelp,
             new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        // Add first the event trapping panel which will eventually contain the scroll pane/table:
        getContentPane ().add (m_jpEventTrapper, new GridBagConstraints (GridBagConstraints.RELATIVE, 1, GridBagConstraints.REMAINDER, 1, 0.0, 0.7, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets (5, 10, 0, 20), 0, 0));
        m_jpEventTrapper.add (m_jScrollPane, BorderLayout.CENTER);

        // Scrollpane will contain the table
        m_jScrollPane.getViewport ().add (m_jTable, null);

        // The text on top:
        getContentPane ().add(m_jlSelectTypes, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, GridBagConstraints.REMAINDER, 1, 0.0, 0.10, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 20, 10, 2, 0), 0, 0));

        // The warning msg:
        getContentPane ().add (m_jlWarningMsg, new GridBagConstraints (GridBagConstraints.RELATIVE, 2, GridBagConstraints.REMAINDER, 1, 0, 0.1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets (0, 10, 5, 0), 1, 1));

        // The inprogress msg AND its filler: note only one at a time will be visible
        getContentPane ().add (m_jlInProgressMsg, new GridBagConstraints (GridBagConstraints.RELATIVE, 3, GridBagConstraints.REMAINDER, 1, 0, 0.1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets (0, 10, 0, 0), 1, 1));
        getContentPane ().add (m_jlInProgressFiller, new GridBagConstraints (GridBagConstraints.RELATIVE, 3, GridBagConstraints.REMAINDER, 1, 0, 0.1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets (0, 10, 0, 0), 1, 1));

        // The buttons at bottom:
        getContentPane ().add (m_jpButtonPanel, new GridBagConstraints(GridBagConstraints.RELATIVE, 4, GridBagConstraints.REMAINDER, 1, 1.0, 0.10, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 5, 5, 5, 20), 0, 0));
    } //end of jbInit()

    /**
     * Retrieves the variables and inits the table.
     */
    private void initialize() throws Exception
    {
        // The filler takes the size of the in-progress msg; hide the msg for now:
        m_jlInProgressFiller.setPreferredSize (m_jlInProgressMsg.getPreferredSize ());
        showInProgressMsg (false);

        // Get values from agent
        Trace.logInfo (TRACE_CONTEXT, "initialize: Retrieving the RIP firmware information.");

        InterfaceValueObject[][] aaivoTable = DsSnmpHelper.getTableValues (m_jFrameDsAmp, // The snmp dispatcher
                                                                                   m_aoFieldIds);      // The variables to retrieve from this table

        // Load up the table data array:
        m_bAnUpgradeInProgress = false;    // default

        // Build the RIP type table from the retrieved data:
        NameValue nvUpgradeStatus;
        Integer iUpgradeStatus;
        SnmpValueObject snmpItemIndex;
        CheckableItem ciType;

        m_upgradeTable = new RipType[ aaivoTable.length ];
        for (int i = 0; i < aaivoTable.length; i++)
        {
            // Column 0's text becomes the checkbox label, and its integer becomes the row's
            // identity across polls.
            snmpItemIndex = (SnmpValueObject)aaivoTable[i][0];  // index will be needed for the the table index
            ciType = new CheckableItem (snmpItemIndex.toString(), false);

            // Column 4 must hold a NameValue that wraps an Integer. Any other type throws
            // ClassCastException, which the callers turn into a failed constructor or a closed
            // dialog.
            nvUpgradeStatus = (NameValue)aaivoTable[i][4].getValue();
            iUpgradeStatus = (Integer)nvUpgradeStatus.getValue();
            // The flags are ORed across rows, so a single row in the in-progress state marks the
            // whole dialog as in progress.
            m_bAnUpgradeInProgress |= iUpgradeStatus.equals (UPGR_INPROGRESS_VAL);

            if (iUpgradeStatus.equals (UPGR_READY_VAL))
                nvUpgradeStatus.setName("");    // make text for "Ready" phase blank

            m_upgradeTable[i] = new RipType
                                        (
                                            snmpItemIndex.getInteger(),
                                            ciType,
                                            aaivoTable[i][1].toString(),
                                            (Integer)aaivoTable[i][2].getValue(),
                                            aaivoTable[i][3],
                                            nvUpgradeStatus,
                                            aaivoTable[i][5].toString()
                                        );
        }

        // Both calls work through invokeLater, so the trapping takes effect after the current
        // event.
        setTableBusy (m_bAnUpgradeInProgress);
        showInProgressMsg (m_bAnUpgradeInProgress);

        // ---- Build the table from this data
        Trace.logInfo (TRACE_CONTEXT, "initialize: Loading the values into the table for display.");
        initializeTable();

        // Disable the Upgrade button until someone selects entries
        m_jbUpgrade.setEnabled (false);
    } //end of initialize()

    /**
     * Sets up the jtable and renders the checkbox that appears in
     * the first table column.
     */
    private void initializeTable()
    {
        // Assign a model to the table:
        m_tableModel = createTableModel();
        m_jTable.setModel (m_tableModel);
        m_jTable.setShowGrid (false);
        m_jTable.setRowSelectionAllowed (false);
        m_jTable.getTableHeader ().setReorderingAllowed (false);
        m_jTable.addMouseListener (new MouseAdapter ()
        {
            public void mousePressed (MouseEvent me)
            {
                int iClickedRow = m_jTable.rowAtPoint (me.getPoint ());
                // rowAtPoint returns -1 when the press is below the last row.
                if (iClickedRow > -1 && iClickedRow < m_upgradeTable.length)
                {
                    CheckableItem ciChosen = m_upgradeTable[iClickedRow].getType ();
                    // Only rows that still report version mismatches can be toggled. The check
                    // uses the current count, not the saved snapshot.
                    if (ciChosen != null && m_upgradeTable[iClickedRow].getVersMismatches ().intValue () != 0)
                    {
                        // Toggle check value of this item:
                        ciChosen.setSelected (!ciChosen.isSelected ());

                        // Repaint this piece of the scroll pane - the checkbox:
                        Rectangle rect = m_jTable.getCellRect (iClickedRow, 0, true);
                        m_jTable.repaint (rect);

                        // Based on the row being checked/unchecked - set state of Upg button
                        setUpgradeButtonState ();
                    }
                }
            }
        });

        // Render the first column with a checkbox renderer:
        String szColName = m_aszColumnNames[0];
        TableCellRendererCheckBox tcellrenderer = new TableCellRendererCheckBox();
        TableColumn tblcol = m_jTable.getColumn(szColName);
        tblcol.setCellRenderer(tcellrenderer);

        // For all columns except the first one, add a table cell renderer that will
        // remove the 3d border to give the table a flat appearance
        DefaultTableCellRenderer celldefrenderer = new DefaultTableCellRenderer()
        {
            public Component getTableCellRendererComponent(JTable ptable, Object obj, boolean bSelected,
               boolean bHasFocus, int r, int c)
            {
                // First do the default implementation to preserve the current behavior:
                DefaultTableCellRenderer comp =
                    (DefaultTableCellRenderer)super.getTableCellRendererComponent(ptable, obj, bSelected, bHasFocus, r, c);
                // Use the no-focus border and the table's colors:
                 comp.setOpaque (true);
                 comp.setBorder (DefaultTableCellRenderer.noFocusBorder);
                 comp.setBackground (ptable.getBackground());
                 comp.setForeground (ptable.getForeground());
                 return comp;
            }
        };

        // Assign this renderer to all columns but the first one.
        for (int c = 1; c < m_aszColumnNames.length; c++)
        {
            m_jTable.getColumn (m_aszColumnNames [c]).setCellRenderer (celldefrenderer);
        }

        // Set the scroll pane height from the number of rows:
        setTableSize ();
    } //end of initializeTable()

    /**
     * Creates a model for the RIP type jtable.
     */
    private AbstractTableModel createTableModel()
    {
        return new AbstractTableModel()
        {
            public int getColumnCount()
            {
                return m_aszColumnNames.length;
            }

            public int getRowCount()
            {
                return m_upgradeTable == null ? 0 : m_upgradeTable.length;
            }

            // NOTE: this method is invoked by the Model-View-Controller helper method
            // JTable.getColumnName()
            public String getColumnName(int iColumn)
            {
                return m_aszColumnNames[iColumn];
            }

            public Object getValueAt(int iRow, int iColumn)
            {
                String szErr;
                Object objRet = null;

                if (iRow > -1 && iRow < m_upgradeTable.length)
                {
                    // Get the data from the right column:
                    RipType t = m_upgradeTable[iRow];
                    if (iColumn == 0)
                    {
                        // get the type value
                        objRet = t.getType();
                    }
                    else if (iColumn == 1)
                    {
                        // get the available vers value
                        objRet = t.getAvailableVers();
                    }
                    else if (iColumn == 2)
                    {
                        // get version mismatches
                        // However, if an upgrade is in progress then use the saved value instead, since
                        // from SNMP, the true value is not available till upgrade completes.
                        // m_aiSavedVersionMismatches remembers the values retrieved
                        if (m_bAnUpgradeInProgress && m_aiSavedVersionMismatches!=null && iRow < m_aiSavedVersionMismatches.length)
                        {
                            objRet = m_aiSavedVersionMismatches[iRow];
                        }
                        else
                            objRet = t.getVersMismatches();
                    }
                    else if (iColumn == 3)
                    {
                        // get the upgrade status value as returned by the agent
                        objRet = t.getUpgradeStatus();
                    }
                    else
                    {
                        // The message reports the highest valid index. With four columns, a
                        // request for column 5 reads "(5>3)".
                        szErr = String.valueOf(m_aszColumnNames.length - 1);
                        throw new RuntimeException("Invalid column index (" + iColumn + ">" + szErr + ")");
                    }
                }
                else
                {
                    // Row indices outside the current array throw. After a refresh that shrinks
                    // the table, the view must be told through fireTableDataChanged.
                    szErr = String.valueOf(m_upgradeTable.length - 1);
                    throw new RuntimeException("Invalid row index (" + iRow + ">" + szErr + ")");
                }
                return objRet;
            } //end of getValueAt()

            public boolean isCellEditable(int iRow, int iColumn)
            {
                return false;   // The table is read-only
            }
        }; //end of new AbstractTableModel()
    } //end of createTableModel()

    /**
     * Set the height of the scrollpane based on the number of types in the table
     * (must be at least MIN_VISIBLE_ROWS tall)
     */
    private void setTableSize ()
    {
        // What is 1 row height?
        int iHeight = m_jTable.getRowHeight () + 5; // (this jtable is missing 5 pixels of height)

        // Use the number of rows in the table, but at least MIN_VISIBLE_ROWS:
        int iRows = Math.max (MIN_VISIBLE_ROWS, m_upgradeTable.length);

        // Give some padding: make one more row
        iHeight *= (iRows+1);   // add one more

        Dimension d = m_jScrollPane.getPreferredSize ();
        // Only the height is replaced. The width keeps the scroll pane's preferred width, rounded
        // up.
        d.setSize ((int)Math.ceil (d.getWidth ()), iHeight);
        m_jScrollPane.setPreferredSize (d);
    } //end of setTableSize()

    /**
     * Dynamic data needs to be updated by this thread.
     *
     */
    private void updateDynamicInfo ()
    {
        // Not showing covers both the time before setVisible and the time after dispose. While an
        // upgrade is being requested, the upgrade thread owns the agent traffic.
        if (!this.isShowing () || m_bRequestingUpgrade)
            return;    // Skip while the UI is not visible or while an upgrade is being requested

        try
        {
            InterfaceValueObject[][] aaivoTable = DsSnmpHelper.getTableValues
                                                                            (
                                                                                m_jFrameDsAmp, // The snmp dispatcher
                                                                                m_aoFieldIds
                                                                            );
            // Build the RIP type table from the retrieved data:
            NameValue nvUpgradeStatus;
            Integer iUpgradeStatus;
            SnmpValueObject snmpItemIndex;
            CheckableItem ciType;
            boolean bAnUpgradeInProgressNow = false;
            // The new rows are built off the GUI thread into a separate array; the model keeps
            // reading the old array until the swap below runs on the GUI thread, so the view never
            // sees a half-filled table.
            RipType[] upgradeTableNew = new RipType[ aaivoTable.length ];

            for (int i = 0; i < aaivoTable.length; i++)
            {
                snmpItemIndex = (SnmpValueObject)aaivoTable[i][0];  // index will be needed for the table index
                ciType = new CheckableItem (snmpItemIndex.toString(), false);

                nvUpgradeStatus = (NameValue)aaivoTable[i][4].getValue();
                iUpgradeStatus = (Integer)nvUpgradeStatus.getValue();
                bAnUpgradeInProgressNow |= iUpgradeStatus.equals (UPGR_INPROGRESS_VAL);

                if (iUpgradeStatus.equals (UPGR_READY_VAL))
                    nvUpgradeStatus.setName("");    // make text for "Ready" phase blank

                // Now add this RipType item to the new table (unselected; selection is restored below):
                upgradeTableNew[i] = new RipType
                                            (
                                                snmpItemIndex.getInteger(),
                                                ciType,
                                                aaivoTable[i][1].toString(),
                                                (Integer)aaivoTable[i][2].getValue(),
                                                aaivoTable[i][3],
                                                nvUpgradeStatus,
                                                aaivoTable[i][5].toString()
                                            );
            }

            m_bAnUpgradeInProgress = bAnUpgradeInProgressNow;

            // ======= IMPORTANT: update the model's data on the GUI thread:
            final RipType[] newTable = upgradeTableNew;

            SwingUtilities.invokeLater (new Runnable ()
            {
                public void run ()
                {
                    // -- replace the old with the new:

                    // REQUIREMENT: must persist the checked state of the items across timed data update:
                    // remember which items were checked before and recheck them in the new table
                    Vector vChecked = new Vector (m_upgradeTable.length);
                    for (int t = 0; t < m_upgradeTable.length; t++)
                        if (m_upgradeTable[t].isSelected ())
                            vChecked.addElement (m_upgradeTable[t].getIndex ());    // only keep track of the original table index that was selected from the snmp data

                    // get the new data ready for display:
                    m_upgradeTable = newTable;

                    // now check any that we remember was checked
                    for (int t = 0; t < m_upgradeTable.length; t++)
                        if (vChecked.contains (m_upgradeTable[t].getIndex ()))
                            m_upgradeTable[t].setSelected (true);   // the index must match what we remember was checked

                    // Now we can reveal the result:
                    showInProgressMsg (m_bAnUpgradeInProgress);
                    // The table is released, and a completion is detected, only when no row
                    // anywhere is in progress.
                    if (!m_bAnUpgradeInProgress)
                    {
                        // No upgrades were occurring - did we just complete one?
                        if (m_bOurUpgradeInProgress)
                        {
                            m_bOurUpgradeInProgress = false;
                            String szMsg = res.getString("IDS_Upgrade_completed");
                            Message.show(JDialogToolsUpgradeRipFirmware.this, szMsg);

                            // Also: change back selected states to false
                            for (int t = 0; t < m_upgradeTable.length; t++)
                                m_upgradeTable [t].setSelected (false);
                        }

                        // Re-enable the table here
                        setTableBusy (false);
                    }

                    // This must run after the swap so the view re-reads both the new rows and the
                    // restored checks.
                    m_tableModel.fireTableDataChanged();
                }
            });
        }
        catch (ExceptionAsmpRequestFailed e)
        {
            // Only report this error msg if visible and no upgrade is being requested
            if (this.isShowing () && !m_bRequestingUpgrade)
            {
                String szMsg = res.getString("IDS_Unable_to_Read_Rip_Type");
                if (m_bOurUpgradeInProgress)
                    szMsg = res.getString("IDS_Unable_to_Upgrade_Rip_Type");

                String szSnmpErr = MessageFormat.format (szMsg, RIP);
                Message.show(this, szSnmpErr+" "+e.getMessage ());
            }

            // Error!!!! the data retrieval thread is not needed anymore:
            m_threadPollData.stopThread ();

            // Error: get rid of the dialog as well:
            this.dispose();
        }
        catch (Exception e)
        {
            Trace.logError (TRACE_CONTEXT, "Exception updating dynamic info. "+e.getMessage (), e);
            // Only report this error msg if visible and no upgrade is being requested
            if (this.isShowing () && !m_bRequestingUpgrade)
                m_jFrameDsAmp.showException (null, TRACE_CONTEXT, "", e);

            // Error!!!! the data retrieval thread is not needed anymore:
            m_threadPollData.stopThread ();

            // Error: get rid of the dialog as well:
            dispose();
        }
    } //end of updateDynamicInfo()

    /**
     * Shows either the "upgrade in progress" msg or its blank filler.
     */
    private void showInProgressMsg (boolean bShow)
    {
        m_jlInProgressMsg.setVisible (bShow);    // message
        m_jlInProgressFiller.setVisible (!bShow);   // a space filler item which is blank
    }

    /**
     * Requests an upgrade of the selected RIP types.
     */
    private void m_jbUpgrade_actionPerformed(ActionEvent e)
    {
        Trace.logInfo(TRACE_CONTEXT,"JDialogToolsUpgradeRipFirmware: Upgrade button pressed.");

	      //Check the version mismatches value one more time to make sure it's not 0.
	      for (int i = 0; i < m_upgradeTable.length; i++)
        {
            if (m_upgradeTable[i].isSelected())
            {
	            if (m_upgradeTable[i].getVersMismatches().intValue() == 0)
	            {
									Trace.logInfo(TRACE_CONTEXT, "Upgrade requested for RIP type: " + m_upgradeTable[i].getType().toString() +
																				", but the version mismatches == 0 now.");

	                String msg = res.getString("IDS_Rip_upgrade_not_needed");
	                Message.show(JDialogToolsUpgradeRipFirmware.this, msg);

	        	  	//Uncheck the version mismatches here
	        	  	for (int j = 0; j < m_upgradeTable.length; j++)
	        	  	{
	        	  		int iHowMuchToUpg = m_upgradeTable[j].getVersMismatches().intValue();
	                if (iHowMuchToUpg == 0)
                    m_upgradeTable[j].setSelected(false);
              }
	        	  	m_tableModel.fireTableDataChanged();
	        	  	return;
	            }
            }
        } //end of for i < table length

        // The upgrade thread works on the rows that are shown now, even if a poll swaps the array.
        final RipType[] upgradeTable = m_upgradeTable;
        setBusy (true);
         // Disable the table so user cannot select anything... also changes cursor
        setTableBusy (true);
        // Make a thread that requests the upgrade
        new Thread()
        {
            public void run()
            {
                try
                {
                    // stop the timed data update
                    m_threadPollData.suspendThread();

                    // Upgrade requested...
                    m_bRequestingUpgrade = true;

                    // Now request upgrade on each selected RIP type
                    Integer[] aiSavedVersionMismatches = new Integer[upgradeTable.length];
                    for (int i = 0; i < upgradeTable.length; i++)
                    {
                        // remember the versionmismatches for later
    			              aiSavedVersionMismatches [i] = upgradeTable[i].getVersMismatches();
                        if (upgradeTable[i].isSelected())
                        {
                            Trace.logInfo(TRACE_CONTEXT, "Upgrade requested for RIP type: " + upgradeTable[i].getType().toString() + "...");

                            // Update visual feedback in the status column:
                            upgradeTable[i].getUpgradeStatus().setName ("");  // we dont know what the system will respond with at this point

                            // Request upgrade
                            InterfaceValueObject[] sivo = new InterfaceValueObject[1];
                            sivo[0] = upgradeTable[i].getUpgradeControl();
                            sivo[0].setValue(REQUEST_UPGRADE);
                            DsSnmpHelper.setValues(m_jFrameDsAmp, sivo);

                            // Upgrade has been requested from this UI
                            m_bOurUpgradeInProgress = true;

                            // Upgrade now in progress - disable the button so the user has to wait:
                            SwingUtilities.invokeLater (new Runnable()
                            {
                                public void run ()
                                {
                                    m_jbUpgrade.setEnabled (false);
                                }
                            });
                        }
                    }

    			          // remember the versionmismatches to use while upgrade is in progress
                    m_aiSavedVersionMismatches = aiSavedVersionMismatches;

                    // Only the glass pane is released here. The table stays trapped until a poll
                    // reports that no row is in progress.
                    setBusy (false);

                    // reset requesting upgrade flag
                    m_bRequestingUpgrade = false;

                    // Return to normal polling
                    if (JDialogToolsUpgradeRipFirmware.this.isShowing ())
                    {
	        	                  // wait a bit before polling again
                        Thread.sleep(5000);
                        m_threadPollData.resumeThread();
                    }
                }
                catch (ExceptionAsmpRequestFailed e)
                {
                    Trace.logError(TRACE_CONTEXT, "Attempt to upgrade failed with exception: " + e.getMessage(), e);
                    if (JDialogToolsUpgradeRipFirmware.this.isShowing ())
                    {
                        // An exception occurred.  The user should see this so they
                        // can take action to resolve the problem.
                        String msg = res.getString("IDS_Unable_to_Upgrade_Rip_Type");
                        String szSnmpErr = MessageFormat.format (msg, RIP);
                        Message.show(JDialogToolsUpgradeRipFirmware.this, szSnmpErr+" "+e.getMessage ());

                        // Polling resumes only while the dialog still shows. The poll thread is
                        // stopped and the dialog disposed in every case.
                        if (JDialogToolsUpgradeRipFirmware.this.isShowing ())
                        {
                            m_threadPollData.resumeThread();
                        }
                        m_bRequestingUpgrade = false;
                    }
                    // And get out of here!
                    m_threadPollData.stopThread();
                    dispose();
                } //end of ExceptionAsmpRequestFailed
                catch (Exception e)
                {
                    Trace.logError(TRACE_CONTEXT, "Attempt to upgrade failed with exception: " + e.getMessage(), e);
                    if (JDialogToolsUpgradeRipFirmware.this.isShowing ())
                    {
                        m_jFrameDsAmp.showException (null, TRACE_CONTEXT, "", e);

                        if (JDialogToolsUpgradeRipFirmware.this.isShowing ())
                        {
                            m_threadPollData.resumeThread();
                        }
                        m_bRequestingUpgrade = false;
                    }
                    //And get out of here...
                    m_threadPollData.stopThread();
                    dispose();
                } //end of Exception
            } //end of thread run()
        } //end of anonymous thread obj
        .start();  // Thread()
    } //end of m_jbUpgrade_actionPerformed()

    /**
     * Closes the dialog when Close is pressed.
     */
    private void m_jbClose_actionPerformed(ActionEvent e)
    {
        Trace.logInfo(TRACE_CONTEXT,"Close pressed. \""+getTitle ()+"\" dialog is closing...");

        // Shut down any data update threads we left around:
        m_threadPollData.stopThread();
        dispose();
    }

    /**
     * Shows the help page for this dialog.
     */
    private void m_jbHelp_actionPerformed (ActionEvent e)
    {
        // This local bundle shadows the class bundle. Help page keys come from a separate Help
        // bundle.
        ResourceBundle res = null;

        try
        {
            Trace.logInfo ("Help", "Loading Help.properties resource bundle");
            res = ResourceBundle.getBundle ("com.valtarex.viewplus.nmm.ds.Help");
            Trace.logInfo ("Help", "Successfully loaoded Help.properties");
        }
        catch ( Exception ex )
        {
            Trace.logError ("Help", "FAILED TO LOAD com.valtarex.viewplus.nmm.ds.Help");
            return;
        }

        LaunchBrowserHelp.showPage (res.getString ("IDH_UPGRADE_RIP_FIRMWARE"));
    }

    /**
     * Closes the dialog on Escape.
     */
    final void this_keyPressed(KeyEvent e)
    {
        int iKeyCode = e.getKeyCode();
        // Only a plain Escape closes the dialog. Escape with Ctrl, Alt or Shift is ignored.
        if (!e.isControlDown() && !e.isAltDown() && !e.isShiftDown())
        {
            if (iKeyCode == KeyEvent.VK_ESCAPE)
            {
            	  //We don't check if an upgrade is in progress, just stop polling data and close the dialog
                Trace.logInfo(TRACE_CONTEXT,"<ESC> key pressed. \""+getTitle ()+"\" dialog is closing...");

                // Stop the polling thread
                m_threadPollData.stopThread();
                dispose();
            }
        }
    }

    /**
     * Stops polling when the window is closed.
     */
    final void this_windowClosing(WindowEvent e)
    {
        Trace.logInfo(TRACE_CONTEXT,"\""+getTitle ()+"\" dialog is closing...");

        // Stop the polling thread
        m_threadPollData.stopThread();
        dispose();
    }

    /**
     * Turns event trapping on the panel which covers the jtable on or off.
     * 
     * @param bBusyState - true traps events on the table; false releases them.
     */
    private void setTableBusy (final boolean bBusyState)
    {
        // Make sure all this activity on the AWT thread:
        SwingUtilities.invokeLater (new Runnable()
        {
            public void run ()
            {
                // The trapping panel wraps the scroll pane, so enabling it blocks clicks on the
                // table. It also shows a wait cursor over it.
                if (bBusyState)
                {
                    m_jpEventTrapper.enableEventTrapping ();
                    m_jpEventTrapper.setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
                }
                else
                {
                    m_jpEventTrapper.disableEventTrapping ();
                    m_jpEventTrapper.setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
                }
            }
        });
    }

    /**
     * Used to set this dialog as busy/not busy.
     * 
     * @param bBusyState - value to set the busy state of this dialog.
     */
    void setBusy (final boolean bBusyState)
    {
        // The glass pane is fetched on the caller's thread. Its visibility and the cursor change
        // on the GUI thread.
        final Component glassPane = getGlassPane();

        SwingUtilities.invokeLater (new Runnable()
        {
            public void run()
            {
                if (bBusyState)
                {
                    glassPane.setVisible (true);
                    JDialogToolsUpgradeRipFirmware.this.setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
                }
                else
                {
                    glassPane.setVisible (false);
                    JDialogToolsUpgradeRipFirmware.this.setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
                }
            } } );
    } //end of setBusy()

    /**
     * Enables the Upgrade button when at least one RIP type is checked,
     * unless an upgrade started from this dialog is in progress.
     */
    final void setUpgradeButtonState ()
    {
        // While this dialog's upgrade is running, the button is left as the upgrade thread set it,
        // which is disabled.
        if (!m_bOurUpgradeInProgress)
        {
            // ONE OR MORE ROWS MUST BE CHECKED TO ENABLE THE BUTTON
            boolean bAtLeastOneChecked = false;
            for (int t = 0; t < m_upgradeTable.length; t++)
                bAtLeastOneChecked |= m_upgradeTable[t].isSelected(); // only one checked will enable button

	          m_jbUpgrade.setEnabled (bAtLeastOneChecked);
        }
    }

// ================================ =========================================
    //INNER CLASS(ES)

    /**
     * Obtains data from agent via separate thread.
     * Runs every POLL_INTERVAL_SECONDS seconds to refresh the RIP upgrade table.
     */
    static class ThreadPollData extends ThreadContinuous
    {
        private boolean m_bThreadSuspended;
        /**
         * The thread calls back into this dialog on every tick. Polling ends only when stopThread
         * is called.
         */
        private final JDialogToolsUpgradeRipFirmware dialog;    // instance of this object to call for data retrieval

        ThreadPollData (JDialogToolsUpgradeRipFirmware dialog)
        {
            // The period is in milliseconds: 1000 × 5 = 5000 ms between tasks.
            super (1000L * POLL_INTERVAL_SECONDS);
            this.dialog = dialog;
            m_bThreadSuspended = false;
        }
        protected void performTask()
        {
            // Update the dialog with dynamic data:
            // (SnmpDispatcher object used: m_jFrameDsAmp)
            if (!m_bThreadSuspended)
                dialog.updateDynamicInfo ();
        }

        // Suspends the thread:
        public void suspendThread ()
        {
            Trace.logInfo (TRACE_CONTEXT, "ThreadPollData: thread suspended.");
            m_bThreadSuspended = true;
        }

        // Resumes the thread:
        public void resumeThread ()
        {
            Trace.logInfo (TRACE_CONTEXT, "ThreadPollData: thread resumed.");
            m_bThreadSuspended = false;
        }
    } // end of ThreadPollData

    /**
     * One row of the RIP upgrade table.
     */
    class RipType
    {
        /**
         * This is the agent's table index, used as the row's identity across polls.
         */
        Integer m_iIndex;
        CheckableItem m_ciRipType;
        String m_szAvailableVers;
        Integer m_iVersMismatches;
        InterfaceValueObject m_ivoUpgradeControl;
        NameValue m_nvUpgradeStatus;
        String m_szUpgradeFailureReason;
        boolean m_bUpgradeInProgress;

        RipType
        (
            Integer iIndex,
            CheckableItem ciType,
            String szAvailableVers,
            Integer iVersMismatches,
            InterfaceValueObject ivoUpgradeControl,
            NameValue nvUpgradeStatus,
            String szUpgradeFailureReason
        )
        {
            m_iIndex = iIndex;  // the table index for this item

            // The selection state lives in this CheckableItem, which the column 0 renderer draws.
            // setSelected and isSelected delegate to it.
            m_ciRipType         = ciType;
            m_szAvailableVers   = szAvailableVers;
            m_iVersMismatches   = iVersMismatches;
            m_ivoUpgradeControl = ivoUpgradeControl;
            m_nvUpgradeStatus   = nvUpgradeStatus;
            m_szUpgradeFailureReason = szUpgradeFailureReason;
            m_bUpgradeInProgress = false;
        }

        public Integer getIndex ()
        {
            return m_iIndex;
        }

        public void setSelected (boolean bSelected)
        {
            m_ciRipType.setSelected (bSelected);
        }

        public boolean isSelected ()
        {
            return m_ciRipType.isSelected ();
        }

        public CheckableItem getType()
        {
            return m_ciRipType;
        }

        public void setAvailableVers (String szAvailableVers)
        {
            m_szAvailableVers = szAvailableVers;
        }

        public String getAvailableVers ()
        {
            return m_szAvailableVers;
        }

        public void setVersMismatches (Integer iVersMismatches)
        {
            m_iVersMismatches = iVersMismatches;
        }

        public Integer getVersMismatches ()
        {
            return m_iVersMismatches;
        }

        public InterfaceValueObject getUpgradeControl ()
        {
            return m_ivoUpgradeControl;
        }

        public void setUpgradeStatus (NameValue nvUpgradeStatus)
        {
            m_nvUpgradeStatus = nvUpgradeStatus;
        }

        public NameValue getUpgradeStatus ()
        {
            return m_nvUpgradeStatus;
        }

        public void setUpgradeFailureReason (String szUpgradeFailureReason)
        {
            m_szUpgradeFailureReason = szUpgradeFailureReason;
        }

        public String getUpgradeFailureReason ()
        {
            return m_szUpgradeFailureReason;
        }

        public void setUpgradeInProgress (boolean bInProgress)
        {
            m_bUpgradeInProgress = bInProgress;
        }

        public boolean isUpgradeInProgress ()
        {
            return m_bUpgradeInProgress;
        }
    } //end of RipType
} //end of class JDialogToolsUpgradeRipFirmware
