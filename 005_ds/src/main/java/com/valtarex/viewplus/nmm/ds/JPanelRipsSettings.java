package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.viewplus.services.ViewPlusBranding;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This class displays a list of RIPs known by the target dsr. The user can read
 * about each RIP through the RIP table, which also includes indicators for RIP
 * connection status and RIP firmware upgrade progress. The user may also modify
 * a RIP's keyboard layout.
 */
public class JPanelRipsSettings extends JPanelDsAmpPanel {
    
    /**
     * The resource bundle for this class.
     */
    static ResourceBundle res = ResourceBundle.getBundle( 
            "com.valtarex.viewplus.nmm.ds.Res" );
    
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JScrollPane jScrollPane1 = new JScrollPane();    
    
    JTableValtarex m_jtRipTable = new JTableValtarex();
    
    JPanel jPanel1 = new JPanel();
    JButton m_jbModifyButton = new JButton();

    /**
     * A tag describing the user's current context within this panel; used as
     * the trace context when reporting errors.
     */
    protected String m_szTraceMessage;
    
    /**
     * A thread that periodically updates the RIP table.
     */
    protected ThreadRipTableUpdater m_trtuTableUpdateThread;
    
    /**
     * The model that maintains the RIP table.
     */
    protected TableModelColumnSorted m_dtmRipTableModel;

    protected Rip[] m_arList;
    protected boolean[] m_bLayoutChanged;
    /** Guards the pair m_arList / m_bLayoutChanged, which applyValues reads off the Swing thread. */
    private final Object m_oRipArraysLock = new Object();

    protected JDialogModifyKeyboardLayout m_jdKeyboardLayoutDialog;

    protected RipStatusIcon m_iiRipOnlineIcon;
    protected RipStatusIcon m_iiRipUpdatingIcon;
    protected RipStatusIcon m_iiRipOfflineIcon;

    /**
     * A flag that indicates whether the table's columns have been sized
     * correctly at least once.      
     */
    protected boolean m_bTableColumnsSized = false;

    /**
     * Creates the panel without a parent frame or status icons.
     */
    public JPanelRipsSettings() 
        throws ExceptionConstructorFailed
    {
        // This constructor sets no parent frame, creates no status icons and installs no custom
        // renderer; the icon fields stay null.
        super( null, ViewPlusBranding.getDsrIqName( false ),
               ViewPlusBranding.getDsrIqName( false ), "",
               "IDH_SETTINGS_TAB_RIPS" );
            
        try 
        {
            // identify myself
            super.m_szDescription = 
                MessageFormat.format(
                        res.getString( "IDS_Configure_0_settings" ),
                        ViewPlusBranding.getDsrIqName( true ) );
            // set the trace message
            m_szTraceMessage = "DS AMP RIP Settings";
            
            createPanel();
        }
        catch ( Exception e )
        {
            // Any failure while building the panel is logged and rethrown as a construction
            // failure, so no half-built panel is returned.
            String szErrorMsg =
                MessageFormat.format(
                        res.getString( "IDS_Failed_to_construct" ),
                        ViewPlusBranding.getDsrIqName( true ) );
            logError( szErrorMsg, e );
            throw new ExceptionConstructorFailed( szErrorMsg );
        }
    }
    
    /**
     * This is a very simple constructor that initializes the panel.  
     */
    public JPanelRipsSettings( JFrameDsAmp jfdaParentFrame )
        throws ExceptionConstructorFailed
    {
        super( null, ViewPlusBranding.getDsrIqName( false ),
               ViewPlusBranding.getDsrIqName( false ), "",
               "IDH_SETTINGS_TAB_RIPS" );
            
        try 
        {
            // save the parent frame reference
            super.m_jfdaParentFrame = jfdaParentFrame;
            // identify myself
            super.m_szDescription = 
                MessageFormat.format(
                        res.getString( "IDS_Configure_0_settings" ),
                        ViewPlusBranding.getDsrIqName( true ) );

            // create icons for the table
            URL uri_offline = getClass().getResource( "ripoffline.gif" );
            URL uri_online = getClass().getResource( "riponline.gif" );
            URL uri_upgrading = getClass().getResource( "ripupgrading.gif" );

            // If an image resource is missing, an icon without image data is used; it still
            // carries its state, so sorting by status works.
            m_iiRipOfflineIcon = uri_offline != null ?
                new RipStatusIcon( this, RipStatusIcon.OFFLINE, uri_offline ) :
                new RipStatusIcon( this, RipStatusIcon.OFFLINE );
            
            m_iiRipOnlineIcon = uri_online != null ?
                new RipStatusIcon( this, RipStatusIcon.ONLINE, uri_online ) :
                new RipStatusIcon( this, RipStatusIcon.ONLINE );
            
            m_iiRipUpdatingIcon = uri_upgrading != null ?
                new RipStatusIcon( this, RipStatusIcon.UPGRADING, uri_upgrading ) :
                new RipStatusIcon( this, RipStatusIcon.UPGRADING );

        
            createPanel();
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
                            public Component getTableCellRendererComponent
                                ( JTable table,
                                  Object value, 
                                  boolean isSelected, 
                                  boolean hasFocus, 
                                  int row, 
                                  int column )
                            {
                                super.getTableCellRendererComponent
                                    ( table, value, isSelected, hasFocus, row, column );
                                // Selection is by whole row, so the focus border of a single cell
                                // is suppressed.
                                setBorder( noFocusBorder );

                                // One renderer instance draws every cell, so each branch resets
                                // both icon and text; otherwise a value from the previous cell
                                // would remain.
                                if ( value instanceof ImageIcon )
                                {
                                    setHorizontalAlignment( CENTER );
                                    setIcon( ( ImageIcon )value );
                                    setText( "" );
                                }
                                else
                                {
                                    // Column 1 holds the port number, which is centered like the
                                    // status icon.
                                    setHorizontalAlignment( column == 1 ? 
                                                                CENTER :
                                                                LEFT );
                                    setIcon( null );
                                    setText( value.toString() );
                                }
                                return this;
                            }
                        };
            // Column 0 reports ImageIcon and all others report String (see getColumnClass), so
            // these two registrations cover every column.
            m_jtRipTable.setDefaultRenderer( ImageIcon.class, renderer ); 
            m_jtRipTable.setDefaultRenderer( String.class, renderer );
            m_jtRipTable.setAutoResizeMode( JTable.AUTO_RESIZE_ALL_COLUMNS );

            // set the trace message
            m_szTraceMessage = "DS AMP RIP Settings";
        }
        catch ( Exception e )
        {
            String szErrorMsg =
                MessageFormat.format(
                        res.getString( "IDS_Failed_to_construct" ),
                        ViewPlusBranding.getDsrIqName( true ) );
            logError( szErrorMsg, e );
            throw new ExceptionConstructorFailed( szErrorMsg );
        }
    }
    
    /**
     * This method initializes the GUI components found in this panel.
     */
    private void createPanel() throws Exception {

        jbInit();

        // The modify button is hidden; the selection listener below changes only its enabled
        // state, never its visibility.
        m_jbModifyButton.setVisible( false );
        
        // initialize the rip table
        m_jtRipTable.setColumnSelectionAllowed( false );
        m_jtRipTable.setRowSelectionAllowed( false );
        
        // identify the columns of the table
        AbstractTableModel mdl = new AbstractTableModel()
        {
            // Index order must match getValueAt and getColumnClass: 0 status icon (blank header),
            // 1 port, 2 ID, 3 type, 4 keyboard layout.
            String[] m_aszColumnName = new String[] { " ",
                    res.getString( "IDS_Port" ),
                    res.getString( "IDS_ID" ),
                    res.getString( "IDS_Type_1" ),
                    res.getString( "IDS_Keyboard_Layout" )
                    };
            
            public int getColumnCount()
            {
                return m_aszColumnName.length;
            }
            
            public int getRowCount()
            {
                // Before the first load the table shows no rows.
                return m_arList == null ? 0 : m_arList.length;
            }

            public Class getColumnClass( int nColumn )
            {
                return nColumn == 0 ? ImageIcon.class : String.class;
            }
            
            public String getColumnName( int nColumn )
            {
                return m_aszColumnName[nColumn];
            }
            
            public Object getValueAt( int rowIndex, int columnIndex )
            {
                Rip rip = m_arList[rowIndex];
                
                if ( columnIndex == 0 )
                {
                    // An upgrade in progress takes precedence over the online/offline state, so an
                    // upgrading RIP always shows the upgrading icon.
                    if ( rip.isUpgradeInProgress() )
                    {
                        return m_iiRipUpdatingIcon;
                    } 
                    return rip.isOnline() ? m_iiRipOnlineIcon : m_iiRipOfflineIcon;
                }
                else if ( columnIndex == 1 )
                {
                    // port numbers are shown one-based
                    Integer intValue = (Integer)rip.getPortNumber().getValue();
                    // The device value is zero-based; port 0 is shown as 1.
                    return new Integer( intValue.intValue() + 1 );
                }
                else if ( columnIndex == 2 )
                {
                    return rip.getRipId();
                }
                else if ( columnIndex == 3 )
                {
                    return rip.getType();
                }
                else if ( columnIndex == 4 )
                {
                    return rip.getKeyboardLayout();
                }
                
                // Reached only for a column index outside 0 to 4.
                throw new RuntimeException( 
                        res.getString( "IDS_Req_Failed_internal" ) );
            }
        };
        
        // create a model where I can set the sort order independent from 
        // the underlying model
        m_dtmRipTableModel = new TableModelColumnSorted( mdl, m_jtRipTable );
        m_jtRipTable.setColumnSelectionAllowed( false );
        m_jtRipTable.setShowGrid( false );

        // The renderer centers by the view column index (column == 1), so columns must not be
        // reordered; view and model indexes then stay equal.
        m_jtRipTable.getTableHeader().setReorderingAllowed( false );

        m_dtmRipTableModel.fireTableStructureChanged();

        // default state for the "change layout" button
        m_jbModifyButton.setEnabled( false );
        
        // configure the selection model to allow only one row at a time to be
        // selected
        m_jtRipTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

        // add a listener to this table to detect row selection changes
        m_jtRipTable.getSelectionModel().addListSelectionListener(
                new ListSelectionListener()
                {
                    public void valueChanged( ListSelectionEvent evt )
                    {
                        // detect selections
                        boolean isRipSelected = m_jtRipTable.getSelectedRowCount() > 0;

                        // enable the "change layout" button if a RIP is 
                        // selected; this button allows the user to change the
                        // keyboard layout of a selected RIP
                        m_jbModifyButton.setEnabled( isRipSelected );
                    }
                });
     }

    /**
     * Component initialization.
     */
    private void jbInit()
        throws Exception
    {
        setLayout( gridBagLayout1 );        
        m_jbModifyButton.setText( res.getString( "IDS_Modify_" ) );
        m_jbModifyButton.addActionListener(new ActionListener()
        {
            public void actionPerformed( ActionEvent evt )
            {
                m_jbModifyButton_actionPerformed( evt );
            }
        });

        jScrollPane1.getViewport().setBackground( 
                SystemColor.window );
        jScrollPane1.setPreferredSize( new Dimension( 300, 300 ) );
        
        // The scroll pane takes all extra space in both directions; the button panel at gridx 2
        // only stretches vertically.
        this.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0 ,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets( 5, 5, 5, 5 ), 0, 0));
        
        jScrollPane1.getViewport().add( m_jtRipTable, null );
        
        this.add(jPanel1, new GridBagConstraints(2, 0, 1, 2, 0.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
            new Insets(5, 5, 5, 5), 0, 0));
        
        jPanel1.add(m_jbModifyButton, null);
    }
  
    /**
     * Loads the RIP table and starts the table updater thread.
     *
     * @return true if the method executes successfully
     */
    public boolean initialize()
    {
        try
        {
            // if there's already an update thread running, kill it
            if ( m_trtuTableUpdateThread != null )
            {
                // stopThread only sets a flag; the old thread finishes its current sleep or load
                // before it exits, so for a short time two threads may exist.
                m_trtuTableUpdateThread.stopThread();
            }

            // start a table updater thread
            m_trtuTableUpdateThread = new ThreadRipTableUpdater( this );

            // do an initial load of the RIP table
            loadRipTable();
            
            m_trtuTableUpdateThread.start();
                        
            return true;
        }
        catch ( ExceptionAsmpRequestFailed eCrf )
        {
            m_nErrorStatus = eCrf.getErrorCode();

            logError( eCrf.getMessage(), eCrf );
        }
        catch ( Exception e )
        {
            logError( MessageFormat.format(
                            res.getString( "IDS_Unable_to_initialize_JPRS" ),
                            ViewPlusBranding.getDsrIqName( true ) ), e );
        }
        
        return false;
    }

    /**
     * Stops the table updater thread when the panel is destroyed.
     */
    public void onDestroy()
    {
        logInfo( "onDestroy() was called." );

        // make the update thread close down
        if ( m_trtuTableUpdateThread != null )
        {
            // The thread stops after its current sleep or load, not at once.
            m_trtuTableUpdateThread.stopThread();
        }
    }
    
    public boolean onSetActive()
    {
        m_nState = 101;
        
        super.onSetActive();
        return true;
    }

    public boolean onKillActive()
    {
        logInfo( "JPanelRipsSettings.onKillActive() was called." );   

        // tell the update thread to go away
        if ( m_trtuTableUpdateThread != null )
        {
            // Leaving the panel stops the refresh; in this class only initialize starts a new
            // updater.
            m_trtuTableUpdateThread.stopThread();
        }
        
        return false;
    }

    /***************************************************************************
     * Board administration methods
     **************************************************************************/

    /**
     * Loads the RIP data (including upgrade progress) from the DSR.
     */
    protected void loadRipTable()
        throws Exception
    {
        // Retrieve the RIP table from the server in one big chunk.
        final Object[] COLUMN_NAMES =  {
                "valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipId",
                "valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipType",
                "valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableKeyboardLayout",
                "valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableInputPort",
                "valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipStatus",
                "valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipUpgradeStatus"
        };

        // Each returned row holds values in COLUMN_NAMES order: ID, type, keyboard layout, input
        // port, status, upgrade status. The Rip constructor arguments below must keep that order.
        InterfaceValueObject[][] table = DsSnmpHelper.getTableValues( 
                m_jfdaParentFrame, COLUMN_NAMES);
        
        Vector lst = new Vector();

        // Place the retrieved information in a collection.
        for ( int i = 0; i < table.length; ++i )
        {
            // Only the ID is read as a string; the other cells are kept as value objects so they
            // can be read later and, for the layout, written back.
            lst.addElement( new Rip( table[i][0].getString(),
                                     table[i][1], 
                                     table[i][2],
                                     table[i][3],
                                     table[i][4],
                                     table[i][5] ) );
        }

        final Rip[] arList = new Rip[lst.size()];
        // Each reload, the periodic ones included, replaces both arrays and sets every change flag
        // to false, so a layout flagged by the modify button but not yet applied is no longer
        // picked up by applyValues after the next refresh.
        final boolean[] bLayoutChanged = new boolean[lst.size()];

        for ( int i = 0; i < arList.length; ++i )
        {
            arList[i] = (Rip)lst.elementAt( i );
            bLayoutChanged[i] = false;
        }

        // The arrays are swapped on the Swing thread, where the table and the
        // modify action read them; applyValues takes both under m_oRipArraysLock.
        Runnable rSwap = new Runnable()
        {
            public void run()
            {
                synchronized ( m_oRipArraysLock )
                {
                    m_arList = arList;
                    m_bLayoutChanged = bLayoutChanged;
                }

                // notify the table that new data is available
                fireRipDataChanged();
            }
        };
        if ( SwingUtilities.isEventDispatchThread() )
        {
            rSwap.run();
        }
        else
        {
            SwingUtilities.invokeLater( rSwap );
        }
    }

    /**
     * Informs the table's model that the underlying data has changed while
     * ensuring that the call occurs on the AWT event thread.
    */
    protected void fireRipDataChanged()
    {
        // if this is called from a thread other than the swing thread, ...
        if ( !SwingUtilities.isEventDispatchThread() )
        {
            // The updater thread calls loadRipTable off the event thread, so the model event is
            // posted to the Swing thread; table model events must fire there.
            SwingUtilities.invokeLater( new Runnable()
            {
                public void run()
                {
                    // Columns are packed only before the first data event, so the periodic refresh
                    // does not undo column widths the user has set.
                    if ( !m_bTableColumnsSized )
                    {
                        m_dtmRipTableModel.packAllColumns( 2 );
                        m_bTableColumnsSized = true;
                    }
                    
                    // notify the table that new data is available
                    m_dtmRipTableModel.fireTableDataChanged();
                }
            });
        }
        else // if this is called from the swing thread, just do it
        {
            if ( !m_bTableColumnsSized )
            {
                m_dtmRipTableModel.packAllColumns( 2 );
                m_bTableColumnsSized = true;
            }
            
            // notify the table that new data is available
            m_dtmRipTableModel.fireTableDataChanged();
        }
    }
    
    /**
     * Saves any changes to the DSR.
     */
    public boolean applyValues()
    {
        try
        {
            // collect changed keyboard layouts and send them to the server
            Vector vct = new Vector();

            // Only RIPs whose layout was changed are sent; with none changed an empty array is
            // passed to setValues.
            // applyValues runs on the frame's apply thread, so both arrays are taken together.
            Rip[] arList;
            boolean[] abLayoutChanged;
            synchronized ( m_oRipArraysLock )
            {
                arList = m_arList;
                abLayoutChanged = m_bLayoutChanged;
            }
            for ( int i = 0; i < arList.length; ++i )
            {
                if ( abLayoutChanged[i] )
                {
                    // The value object held by the Rip is sent, so the new layout must already be
                    // stored in it when the flag is set.
                    vct.addElement( arList[i].m_ivoKeyboardLayout );
                }
            }

            InterfaceValueObject[] arValues = 
                new InterfaceValueObject[vct.size()];

            for ( int i = 0; i < arValues.length; ++i )
            {
                arValues[i] = (InterfaceValueObject)vct.elementAt( i );
            }

            DsSnmpHelper.setValues( m_jfdaParentFrame, arValues );

            // the panel is no longer modified
            setIsModified( false );
            
            return true;
        }
        catch ( Exception e )
        {
            // On failure the panel stays marked as modified and false is returned.
            m_jfdaParentFrame.showException( null, getTraceContext(), null, e );
        }
        
        return false;
    }

    void m_jbModifyButton_actionPerformed( ActionEvent e )
    {
        try
        {
            // get the selected row
            int nSelectedRow = m_jtRipTable.getSelectedRow();

            // get the index of the RIP in the selected row
            int nRipIndex = m_dtmRipTableModel.getSortedRowIndexAt( nSelectedRow );

            Rip rip = m_arList[nRipIndex];
            
            // The dialog is created on first use and reused afterwards.
            if ( m_jdKeyboardLayoutDialog == null )
            {
                m_jdKeyboardLayoutDialog = new JDialogModifyKeyboardLayout( this );
            }

            // set the data for the dialog
            m_jdKeyboardLayoutDialog.showRip( rip );

            // if the keyboard layout has changed, ...
            if ( m_jdKeyboardLayoutDialog.layoutChanged() )
            {
                // note that there is a change to save
                m_bLayoutChanged[nRipIndex] = true;

                // record the fact that something has changed in this panel
                setIsModified( true );
            }
        }
        catch ( Exception eAny )
        {
            logError( res.getString( "IDS_Unable_to_modify" ), eAny );
        }
    }
    
    /**
     * Used as the trace context when applyValues reports an error.
     */
    public String getTraceContext()
    {
        return m_szTraceMessage;
    }

    /**
     * This object contains information about a single RIP: its ID and type,
     * the keyboard layout it uses, and if its firmware is currently being
     * upgraded.  This object also contains references to the InterfaceValueObjects
     * that represent this information in the back-end.
     */
    class Rip
    {
        /**
         * The RIP's unique ID.
         */
        String m_szId;
        
        InterfaceValueObject m_ivoType;
        
        /**
         * The interface value object for this Rip's keyboard layout.
         */
        InterfaceValueObject m_ivoKeyboardLayout;
        
        InterfaceValueObject m_ivoPortNumber;
        
        InterfaceValueObject m_nvRipStatus;
        
        InterfaceValueObject m_nvRipUpgradeStatus;
        
        /**
         * Creates a RIP whose characteristics are given in the parameter list.
         */
        Rip( String szId, InterfaceValueObject type, 
            InterfaceValueObject kbd,
            InterfaceValueObject port,
            InterfaceValueObject status,
            InterfaceValueObject upgradestatus )
        throws ExceptionConstructorFailed
        {
            m_szId = szId;
            m_ivoType = type;
            m_ivoKeyboardLayout = kbd;                
            m_ivoPortNumber = port;
            m_nvRipStatus = status;                
            m_nvRipUpgradeStatus = upgradestatus;                
        }
        
        public String getRipId()
        {
            return m_szId;
        }
        
        public NameValue getType()
        {
            return (NameValue)m_ivoType.getValue();
        }
        
        public NameValue getKeyboardLayout()
        {
            return (NameValue)m_ivoKeyboardLayout.getValue();
        }
        
        public InterfaceValueObject getPortNumber()
        {
            return m_ivoPortNumber;
        }
        
        public NameValue getRipUpgradeStatus()
        {
            return (NameValue)m_nvRipUpgradeStatus.getValue();
        }
        
        public NameValue getRipStatus()
        {
            return (NameValue)m_nvRipStatus.getValue();
        }
        
        public boolean isUpgradeInProgress()
        {
            NameValue nvRipUpgradeStatus = getRipUpgradeStatus();

            // Only an upgrade status value of 2 counts as an upgrade in progress.
            return  ((Integer) nvRipUpgradeStatus.getValue()).intValue() == 2;
        }
        
        public boolean isOnline()
        {
            NameValue nvRipStatus = getRipStatus();
                
            // Only a status value of 3 counts as online; every other value shows the offline icon.
            return  ((Integer) nvRipStatus.getValue()).intValue() == 3;
        }
    }
    
    /** 
     * A status icon that is ordered by the RIP state it represents.  Objects
     * that are not status icons compare as equal.
     */
    static class RipStatusIcon extends ImageIcon implements Comparable
    {
        /**
         * State of an online RIP.
         */
        final static int ONLINE = 1;
        
        /**
         * State of a RIP whose firmware is being upgraded.
         */
        final static int UPGRADING = 2;
        
        /**
         * State of an offline RIP.
         */
        final static int OFFLINE = 3;
        
        protected int m_nState;
        
        /**
         * Creates an icon representing the given status.
         */
        public RipStatusIcon( JPanelRipsSettings sender, int nState )
        {
            super();
            m_nState = nState;
        }
        
        /**
         * Creates an icon representing the given status using the referenced image data.
         */
        public RipStatusIcon( JPanelRipsSettings sender, int nState, URL uri )
        {
            super( uri );
            m_nState = nState;
        }
        
        /**
         * Orders by state: ONLINE (1) before UPGRADING (2) before OFFLINE (3), so an ascending
         * sort on the status column lists online RIPs first. Anything that is not a RipStatusIcon,
         * null included, compares as equal.
         */
        public int compareTo( Object o )
        {
            if ( o instanceof RipStatusIcon )
            {
                RipStatusIcon ii = (RipStatusIcon)o;
                
                if ( ii.m_nState > m_nState )
                {
                    return -1;
                } 
                else if ( ii.m_nState < m_nState )
                {
                    return 1;
                }
                else
                {
                    return 0;
                }
            }
            
            return 0;
        }
    }
    
    /**
     * A thread that periodically downloads RIP data from the back-end and 
     * refreshes the RIP table.
     */
    static class ThreadRipTableUpdater extends Thread
    {
        /**
         * The refresh period in milliseconds.
         */
        protected static final int UPDATE_PERIOD_MS = 5000;
        
        /**
         * If this flag is set, the thread should stop.
         */
        protected boolean m_bStopThread;

        /**
         * The panel whose RIP table is refreshed.
         */
        private final JPanelRipsSettings m_jprsPanel;
        
        ThreadRipTableUpdater( JPanelRipsSettings sender )
        {
            // set the name of the thread
            super( "DS NMM Settings RIP table updater" );
            
            m_jprsPanel = sender;
            m_bStopThread = false;
        }
        
        public void stopThread()
        {
            m_bStopThread = true;
        }
        
        public void run()
        {
            while( !m_bStopThread )
            {
                try
                {
                    // sleep for a while
                    Thread.sleep( UPDATE_PERIOD_MS );
                    
                    // The flag is checked again after the sleep so that a stop requested during
                    // the sleep skips the load.
                    if ( !m_bStopThread )
                    {
                        m_jprsPanel.loadRipTable();
                    }
                }
                catch ( ExceptionAsmpRequestFailed eCrf )
                {
                    // A failed refresh does not end the loop; while the device keeps failing, an
                    // error is shown every 5 seconds.
                    m_jprsPanel.logError( eCrf.getMessage(), eCrf );

                    String szErrorMsg =
                        MessageFormat.format(
                               res.getString( "IDS_Unable_to_update_rip_status" ),
                               ViewPlusBranding.getDsrIqName( true ),
                               eCrf.getMessage() );
                    Exception eTmp = new ExceptionRequestFailed( szErrorMsg );

                    m_jprsPanel.m_jfdaParentFrame.showException( null, null, null, eTmp );
                    // The error code is recorded on the panel, as initialize does for the same
                    // exception.
                    m_jprsPanel.m_nErrorStatus = eCrf.getErrorCode();
                }                
                catch ( Exception e )
                {
                    // The generic message is formatted with the DSR name only; the exception text
                    // goes to the log.
                    String szErrorMsg =
                        res.getString( "IDS_Unable_to_update_rip_status_1" );

                    m_jprsPanel.logError( "Unable to update rip table status.", e );

                    szErrorMsg =
                        MessageFormat.format(
                               szErrorMsg,
                               ViewPlusBranding.getDsrIqName( true ) );
                    Exception eTmp = new ExceptionRequestFailed( szErrorMsg );

                    m_jprsPanel.m_jfdaParentFrame.showException( null, null, null, eTmp );
                }
            }
        }
    }
}
