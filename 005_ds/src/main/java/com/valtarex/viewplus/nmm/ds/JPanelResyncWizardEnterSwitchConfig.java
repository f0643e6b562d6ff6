package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.renderers.DefaultTableCellRendererIconName;
import com.valtarex.lib.gui.renderers.TableCellRendererNoFocus;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.Patch;
import com.valtarex.viewplus.services.ApplianceInfo;
import com.valtarex.viewplus.services.AppliancesDb;
import com.valtarex.viewplus.services.ConnectionPath;
import com.valtarex.viewplus.services.InterfaceInfo;
import com.valtarex.viewplus.services.InterfacesDb;
import com.valtarex.viewplus.services.ViewPlusBranding;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/********************************************************************
 * PANEL DISPLAYED IN THE RESYNC WIZARD
 ********************************************************************/
public class JPanelResyncWizardEnterSwitchConfig extends JPanel implements InterfaceWizardPanel
{
	static ResourceBundle res = ResourceBundle.getBundle( "com.valtarex.viewplus.nmm.ds.Res");
    
    JLabel jLabelAssignSwitch = new JLabel();
    JLabel jLabelExistingSwitches = new JLabel();
    JLabel jLabelLegend = new JLabel();
    JButton jButtonAdd = new JButton();
    JButton jButtonModify = new JButton();
    JButton jButtonDelete = new JButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    ImageIcon m_iiSwitchConnected = new ImageIcon(JPanelResyncWizardEnterSwitchConfig.class.getResource("switchdetected16.gif"));
    JScrollPane jScrollPaneAssign = new JScrollPane();
    JScrollPane jScrollPaneExisting = new JScrollPane();
    private JDialogWizard m_dialogWizard = null;
    private int m_nID = -1;
    private String m_szTitle = "";
    AbstractTableModelExistingSwitches m_atmes = new AbstractTableModelExistingSwitches();
    AbstractTableModelAssignSwitches m_atmas = new AbstractTableModelAssignSwitches();
    JTableValtarex jTableAssignSwitches = new JTableValtarex( m_atmas );
    JTableValtarex jTableExistingSwitches = new JTableValtarex( m_atmes );
    private static final int TABLE_ROW_HEIGHT = 24;
    private static final int TABLE_ROW_MARGIN = 5;
    JComboBoxCellRenderer m_jcbCellRenderer = new JComboBoxCellRenderer(); // used for show rollover dropdown in cell
    JComboBoxCellRenderer m_jcbCellRendererEdit = new JComboBoxCellRenderer(); // used for doing popup dropdown in cell
     
    // Constructor for this wizard panel
    public JPanelResyncWizardEnterSwitchConfig( JDialogWizard dialogWizard, int nID, String szTitle ) throws ExceptionConstructorFailed
    {
        m_dialogWizard = dialogWizard;
        m_nID = nID;
        m_szTitle = szTitle;
        
        // Build the panel components
        try
        {
            jbInit();
        }
        catch( Exception exception )
        {
            Trace.logError( "Wizard", "Unable to initialize panel" );
            throw new ExceptionConstructorFailed();
        }
        
        // onInit runs after jbInit, so the tables are already placed in their scroll panes when
        // their columns and listeners are set up.
        onInit();
        
        new Patch().fixNonResizableDlg( m_dialogWizard );
    }
    
    void jbInit() throws Exception
	{
        String szCascadeSwitchSingular = ViewPlusBranding.getCascadeSwitchName( true );
    	
        Object [] filler = new Object[1];
        filler[0] = szCascadeSwitchSingular;
        String msg = MessageFormat.format( res.getString("IDS_Assign_Switch0_"), filler );
        jLabelAssignSwitch.setText( msg );
        this.setLayout(gridBagLayout1);
        
        String szCascadeSwitchPlural = ViewPlusBranding.getCascadeSwitchName( false );
        Object[] filler1 = new Object[1];
        filler1[0] = szCascadeSwitchPlural;
    	msg = MessageFormat.format( res.getString("IDS_Existing_Switches0_"), filler1 ); 
        jLabelExistingSwitches.setText( msg );
        
        jLabelLegend.setIcon(m_iiSwitchConnected);
        // The singular switch name in filler is used again for the legend.
        msg = MessageFormat.format( res.getString("IDS__0_detected"), filler );  // using same filler[] with the singular cascade name
        jLabelLegend.setText( msg );
        jButtonAdd.setMargin(new Insets(0, 5, 0, 5));
        jButtonAdd.setText(res.getString("IDS_Add_"));
        jButtonAdd.addActionListener(new java.awt.event.ActionListener()
		{
            public void actionPerformed(ActionEvent e)
            {
                jButtonAdd_actionPerformed(e);
            }
        });

        jButtonModify.setMargin(new Insets(0, 5, 0, 5));
        jButtonModify.setText(res.getString("IDS_Modify_"));
        jButtonModify.addActionListener(new java.awt.event.ActionListener()
		{
            public void actionPerformed(ActionEvent e)
            {
                jButtonModify_actionPerformed(e);
            }
        });
        jButtonDelete.setMargin(new Insets(0, 5, 0, 5));
        jButtonDelete.setText(res.getString("IDS_Delete" ));
        
        jButtonDelete.addActionListener(new java.awt.event.ActionListener()
		{
            public void actionPerformed(ActionEvent e)
            {
                jButtonDelete_actionPerformed(e);
            }
        });
        
        jScrollPaneAssign.getViewport().setBackground( SystemColor.window );
        jScrollPaneAssign.setPreferredSize(new Dimension(350, 40));
        jScrollPaneExisting.getViewport().setBackground( SystemColor.window );
        jScrollPaneExisting.setPreferredSize(new Dimension(350, 40));
        jTableAssignSwitches.setBackground( SystemColor.window );
		jTableExistingSwitches.setBackground( SystemColor.window );
        this.add(jLabelAssignSwitch, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 11), 0, 0));
        // Only the assign table has vertical weight, so extra height goes to it. The existing
        // switches table keeps its preferred height.
        this.add(jScrollPaneAssign, new GridBagConstraints(0, 1, 3, 1, 0.5, 0.5
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(jLabelExistingSwitches, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 0, 0, 11), 0, 0));
        // The existing switches table spans rows 3 to 5, next to the Add, Modify and Delete
        // buttons in column 2.
        this.add(jScrollPaneExisting, new GridBagConstraints(0, 3, 2, 3, 0.5, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 11), 0, 0));
        // The legend shares row 0 with the assign label and sits against the right edge.
        this.add(jLabelLegend, new GridBagConstraints(1, 0, 3, 1, 0.5, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(jButtonAdd, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(jButtonModify, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 0, 0), 0, 0));
        this.add(jButtonDelete, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 0, 0), 0, 0));
        jScrollPaneExisting.getViewport().add(jTableExistingSwitches, null);
		jScrollPaneAssign.getViewport().add(jTableAssignSwitches, null);
    }
    
    public String getTitle()
    {
        return m_szTitle;
    }
    
    public int getID()
    {
        return m_nID;
    }
    
    public void onInit()
    {
        // setup the existing switches table
        setupExistingSwitchesTable();

        // setup the Assign Switches table
        setupAssignSwitchesTable();

        // get the appliance info from the wizard object
        ApplianceInfo applianceInfo = (ApplianceInfo) m_dialogWizard.getValue( "ApplianceInfo" );

        // If loading fails, the error is only logged. The existing switches table is left as the
        // model created it and the panel still opens.
        try
        {
            // get all the switches connected to this appliance
            Vector vectorSwitches = getSwitchesFromDB( applianceInfo );

            // update the existing switches table
            m_atmes.setTableData( vectorSwitches );
        }
        catch( Exception exception )
        {
            // error getting list of switches
            Trace.logError( "Resync Wizard:Enter Switch Config Page", "Error in on Init." );
        }
    }
    
    private void setupExistingSwitchesTable()
    {
        jTableExistingSwitches.getTableHeader().setReorderingAllowed( false );
        jTableExistingSwitches.setShowGrid( false );
        jTableExistingSwitches.setIntercellSpacing( new Dimension( 0, 0 ));

        // setup list selection listener
        jTableExistingSwitches.getSelectionModel().addListSelectionListener( new ListSelectionListener()
		{
            public void valueChanged( ListSelectionEvent e )
            {
                // setup the button enabledness
                int numSelected = jTableExistingSwitches.getSelectedRowCount();
                // Modify needs exactly one selected row, while Delete works on one or more.
                if( numSelected == 0 )
                {
                    jButtonModify.setEnabled( false );
                    jButtonDelete.setEnabled( false );
                }
                else                   
                if( numSelected == 1 )
                {
                    jButtonModify.setEnabled( true );
                    jButtonDelete.setEnabled( true );
                }
                else
                if( numSelected > 1 )
                {
                    jButtonModify.setEnabled( false );
                    jButtonDelete.setEnabled( true );
                }
           }
        });
    }
    
    private void setupAssignSwitchesTable()
    {
        // setup table properties
        jTableAssignSwitches.setRowSelectionAllowed( false );
        jTableAssignSwitches.getTableHeader().setReorderingAllowed( false );
        jTableAssignSwitches.setShowGrid( false );
        jTableAssignSwitches.setRowHeight( TABLE_ROW_HEIGHT );
        jTableAssignSwitches.setRowMargin( TABLE_ROW_MARGIN );
        
        // setup cell renderer in column 3 to show icons
        TableColumn column = jTableAssignSwitches.getColumnModel().getColumn(3);
        // Column 3 holds only an icon, so its width is fixed at 25 pixels. This code expects the
        // assign model to have at least four columns.
        column.setMinWidth(25);
        column.setMaxWidth(25);
        column.setCellRenderer( new DefaultTableCellRendererIconName() );
        
        // setup cell renderer in column 2
        TableColumn column2 = jTableAssignSwitches.getColumnModel().getColumn(2);
        column2.setCellRenderer( m_jcbCellRenderer ); // used to show rollover dropdown in cell
        // The editor uses a different combo instance from the renderer. The item listener below is
        // attached to the editor only, so rollover painting does not fire it.
        column2.setCellEditor(new DefaultCellEditor( m_jcbCellRendererEdit )); // used for doing popup dropdown in cell
   
        TableCellRendererNoFocus tcrnf = new TableCellRendererNoFocus();
        jTableAssignSwitches.getColumnModel().getColumn(1).setCellRenderer(tcrnf);
        jTableAssignSwitches.getColumnModel().getColumn(0).setCellRenderer(tcrnf);

        m_jcbCellRendererEdit.addItemListener( new ItemListener()
        {
            public void itemStateChanged( ItemEvent e )
            {
                // A combo selection change sends both a DESELECTED and a SELECTED event. Acting
                // only on SELECTED makes each pick update the model once.
                if ( e.getStateChange() == ItemEvent.SELECTED )
                {
                    //start editing
                    int row = jTableAssignSwitches.getEditingRow();
                    int col = jTableAssignSwitches.getEditingColumn();
                    // Either index is -1 when no cell is being edited, for example when the event
                    // comes from a programmatic change. getAssignedSwitchEntry must not be called
                    // with -1.
                    if ( row != -1 && col != -1 ) // -1 means invalid cell edit
                    {
                        // The current entry is read before any model change. Its assigned switch
                        // is the one the rip has to leave.
                        DsAssignSwitchInfo dsasOld =(DsAssignSwitchInfo ) m_atmas.getAssignedSwitchEntry( row );

                        try
                        {
                            // get the appliance info from the wizard object
                            ApplianceInfo applianceInfo = (ApplianceInfo) m_dialogWizard.getValue( "ApplianceInfo" );

                            // get the switch name
                            String szSwitchName = (String) e.getItem();

                            // actually update the model
                            if( szSwitchName.equals(res.getString("IDS_None")) )
                            {
                                String oldSwitchName = dsasOld.getAssignedSwitch();
                                int parentID = ConnectionPath.parseSwitchNameForParentID( oldSwitchName );
                                // Names in the assign combo have their parent prefix removed, but
                                // the existing switches model keys switches by full name. A parent
                                // ID of 0 means the stored name has no prefix, so the appliance ID
                                // is put back before the lookup. For example, appliance 7 and
                                // "SW1" give "7:SW1". Without this, deleteRipFromSwitch would not
                                // match the switch.
                                if( parentID == 0 ) // no parent ID in the name, so prefix it with the appliance ID
                                {
                                    oldSwitchName = applianceInfo.getID() + ":" +  oldSwitchName;
                                }
								
                                // Choosing "None" only detaches the rip. No capacity check is
                                // needed because nothing is added.
                                m_atmes.deleteRipFromSwitch( dsasOld.getRipID(),  oldSwitchName );
                            }
                            else
                            {
                                // create the new string to add the rip to
                                String szNewSwitch = applianceInfo.getID() + ":" + szSwitchName;

                                // determine num attached rips of the new switch and compare with max number attached rips by switch user count
                                DsSwitchInfo dssi = m_atmes.getSwitch( szNewSwitch );
                                // The switch type's user count is the limit on attached rips. With
                                // a user count of 8 and 8 rips already attached, the check below
                                // refuses the new assignment.
                                int offsetForSwitchName = DsDatabaseHelper.getSwitchUserCount(dssi.getSwitchType());
                                String[] attachedRipIDs = dssi.getAttachedRipIDs();
								
                                // Only rips that also appear in the assign switches table count
                                // toward the limit. Attached IDs that are no longer listed there
                                // do not use up capacity.
                                int numAttachedRips = getValidNumAttachedRips(attachedRipIDs);
                                // Cancelling the editor first keeps the cell showing its old
                                // value. The method then returns before any model change, so a
                                // refused assignment leaves both tables as they were.
                                if( numAttachedRips >= offsetForSwitchName )
                                {
                                    // cancel the editor to return to just static text
                                    jTableAssignSwitches.getCellEditor().cancelCellEditing();
                                    MessageFormat msgFormat;
                                    String szMessage;
                                    String szFiller0 = ViewPlusBranding.getDsrIqName( false );
                                    String szFiller1 = ViewPlusBranding.getCascadeSwitchName( true );
                                    Object[] fillerArray = new Object[2];
                                    fillerArray[0] = szFiller0;
                                    fillerArray[1] = szFiller1;

                                    // do not allow add
                                    msgFormat = new MessageFormat( res.getString("IDS_The_maximum_number_attached") );
                                    szMessage = msgFormat.format( fillerArray );
                                    Message.show( getParent(), szMessage );
                                    return;
                                }

                                // Assign the switch to the rip
                                if( !dsasOld.getAssignedSwitch().equals( res.getString("IDS_None") ) )
                                {
                                    String oldSwitchName = dsasOld.getAssignedSwitch();
                                    int parentID = ConnectionPath.parseSwitchNameForParentID( oldSwitchName );

                                    // The same prefix rule applies here. The old name must match
                                    // the full name stored in the existing switches model.
                                    if( parentID == 0 ) // no parent ID in the name, so prefix it with the appliance ID
                                        oldSwitchName = applianceInfo.getID() + ":" +  oldSwitchName;
                                        
									
                                    // remove the rip from old switch
                                    m_atmes.deleteRipFromSwitch( dsasOld.getRipID(), oldSwitchName );
                                }

                                // add the new cell entry to the model
                                m_atmes.addRipToSwitch( dsasOld.getRipID(), szNewSwitch );
                            }
                        }
                        catch( Exception exception )
                        {
                            // cancel the editor to return to just static text
                            jTableAssignSwitches.getCellEditor().cancelCellEditing();

                            // error getting user count for cascade switch
                            Trace.logError( "JPanelResyncWizardEnterSwitchConfig:itemStateChanged", "Error getting user count for switch." );

                            // show error message box
                            MessageFormat msgFormat;
                            String szMessage;
                            String szFiller0 = ViewPlusBranding.getDsrIqName( true );
                            String szFiller1 = ViewPlusBranding.getCascadeSwitchName( true );
                            Object[] fillerArray = new Object[2];
                            fillerArray[0] = szFiller0;
                            fillerArray[1] = szFiller1;

                            // do not allow add
                            msgFormat = new MessageFormat( res.getString("IDS_Unable_to_attach_the") );
                            szMessage = msgFormat.format( fillerArray );
                            Message.show( getParent(), szMessage );
                        }
                    }
                }
            }
        });
    }
    
    /**
     Returns a Vector of DsSwitchInfo objects for the switches in the database that are directly
     connected to the given appliance.
     @return Vector of DsSwitchInfo
     */
    public Vector getSwitchesFromDB( ApplianceInfo applianceInfo ) throws ExceptionNoValue, ExceptionRequestFailed
    {
        Vector vectorSwitches = new Vector();
        
        try
        {
            // Every appliance with AMP=0 is read, and the loop then filters them by the parent ID
            // parsed from each name.
            ApplianceInfo[] arrayConnectedAppliances = AppliancesDb.getAllAppliances( "WHERE AMP=" + Integer.toString(0) );
            
            // loop through each connected appliance and switches connected directly to this appliance
            for( int i = 0; i < arrayConnectedAppliances.length; i++ )
            {
                // A switch is stored as an appliance whose name carries its parent's ID. Only
                // switches whose parent is this appliance are kept, so switches cascaded further
                // down are left out.
                int ParentID = ConnectionPath.parseSwitchNameForParentID( arrayConnectedAppliances[i].getName() );
                if( ParentID == applianceInfo.getID() ) // Check if this switch is directly connected to my appliance
                {
                    Vector vectorAttachedRips = new Vector();
                    // This starts as an empty array so a switch with no interfaces is still added,
                    // with no attached rips.
                    String[] arrayAttachedRips = new String[0];
                    try
                    {
                        // get the attached rips for this switch
                        InterfaceInfo[] arrayInterfaces = InterfacesDb.getInterfaceInfoList( "WHERE (APPLIANCE_ID=" + 
                                Integer.toString(applianceInfo.getID()) +")"+ " AND" +" (CONN_ID=" + Integer.toString(arrayConnectedAppliances[i].getID())+ ")" 
                                            + " AND" + " (CONN_TYPE=" + Integer.toString(2) + ")" );
                        for( int j = 0; j < arrayInterfaces.length; j++ )
                            vectorAttachedRips.add( arrayInterfaces[j].getName() );
                        arrayAttachedRips = new String[vectorAttachedRips.size()];
                        vectorAttachedRips.copyInto( arrayAttachedRips );
                    }
                    catch( ExceptionNoValue exceptionNoValue )
                    {
                        // No interfaces is a normal case. The switch is still added with the empty
                        // array.
                        Trace.logInfo( "JPanelResyncWizardEnterSwitchConfig:getSwitchesFromDB", "No interfaces connected to switch." );
                    }
                    
                    // create the DsSwitchInfo object and add to the vector
                    DsSwitchInfo dsSwitchInfo = new DsSwitchInfo( arrayConnectedAppliances[i].getName(), 
                        arrayConnectedAppliances[i].getType(), arrayConnectedAppliances[i].getProductID(), arrayConnectedAppliances[i].getID(), arrayAttachedRips );
                    
                    vectorSwitches.add( dsSwitchInfo );
                }
            }
            
            return vectorSwitches;
        }
        catch( ExceptionNoValue exceptionNoValue )
        {
            // no switches discovered
            return vectorSwitches;
        }
        catch( Exception exception )
        {
            // A NoValue from the appliance query returns whatever has been collected, which is
            // empty when no switches exist. Any other failure is logged and turned into
            // ExceptionRequestFailed.
            Trace.logError( "JPanelResyncWizardEnterSwitchConfig:getSwitchesFromDB", "Error getting switches from db." );
            throw new ExceptionRequestFailed();
        }
    }
    
    /**
    Returns an array of DsAssignSwitchInfo objects for those rips that have been detected to be connected
    to a cascade switch. This is used to populate the Assign Switch table.
    @param DsRipInfo[]
    @return DsAssignSwitchInfo[]
    */
    public DsAssignSwitchInfo[] getAssignedSwitches( DsRipInfo[] arrayDsRipInfo )
    {
        // get the array and number of cascade switches
        Vector vectorExistingSwitches = m_atmes.getTableData();
        // The existing switches are copied into an array once, so every rip is matched against the
        // same snapshot.
        DsSwitchInfo[] arrayExistingSwitches = new DsSwitchInfo[ vectorExistingSwitches.size() ];
        vectorExistingSwitches.copyInto( arrayExistingSwitches );

        // this vector will contain all the rips detected. Even if some of them are not assigned
        // to a switch but are detected to be connected to one
        Vector vectorRips = new Vector();
        
        // get this information from the wizard object
        boolean bIncludeOffline = ((Boolean)m_dialogWizard.getValue("IncludeOfflineRips")).booleanValue();
               
        // loop through the list of detected rips and determine if any of them are assigned to a cascade switch
        for( int i = 0; i < arrayDsRipInfo.length; i++ )
        {
            // if offline rip don't add to vector if bIncludeOffline false
            boolean bIsRipOnline = !arrayDsRipInfo[i].getRipStatus().equals(res.getString("IDS_Offline"));
            // The status is compared against the localized "Offline" text. Offline rips are
            // skipped unless the wizard's IncludeOfflineRips flag is set.
            if( bIsRipOnline || bIncludeOffline == true )
            {
                // check if this is a switch detected
                if( !arrayDsRipInfo[i].isSwitchDetected() )
                    continue;

                // check if the rip is assigned to a switch in the existing switches table
                String assignedSwitch = res.getString("IDS_None");
                // A null result means no existing switch lists this rip, so "None" is kept.
                DsSwitchInfo dsSwitchInfo = DsDatabaseHelper.getSwitchForRip( arrayDsRipInfo[i].getRipID(), arrayExistingSwitches );
                if (dsSwitchInfo != null)
                {                    
                	assignedSwitch = dsSwitchInfo.getSwitchName();
                }
			
                // add an entry for the rip with a detected switch, whether or not it is currently assigned to one
                DsAssignSwitchInfo dsAssignSwitchInfo = new DsAssignSwitchInfo( String.valueOf(arrayDsRipInfo[i].getInputPort()+1), arrayDsRipInfo[i].getRipID(), 
                    assignedSwitch, arrayDsRipInfo[i].isSwitchDetected() );
					
                // The port is shown 1-based, so input port 0 appears as "1". Rips with a detected
                // switch are added whether or not they are assigned.
                vectorRips.add( dsAssignSwitchInfo );				
            }
        }
        DsAssignSwitchInfo[] arrayDsAssignSwitchInfo = new DsAssignSwitchInfo[vectorRips.size()]; 
        vectorRips.copyInto( arrayDsAssignSwitchInfo );
        
        return arrayDsAssignSwitchInfo;
    }

    // this method is called when the user returns to this panel.  Basically, the table is cleared out and repopulated
    // from the list of existing rips.
    private void updateAssignSwitchTable()
    {
        // get the detected rips
        DsRipInfo[] arrayDsRipInfo = (DsRipInfo[]) m_dialogWizard.getValue("DsRipInfo");
               
        // get the rips that have been assigned to switches
        DsAssignSwitchInfo[] arrayDsAssignSwitchInfo = getAssignedSwitches( arrayDsRipInfo );
        
        // put the rips in the table model
        m_atmas.setTableData( arrayDsAssignSwitchInfo );
        populateAssignSwitchCombo();
    }
    
    /**
     * The work runs later on the event dispatch thread. The assign table is rebuilt from the
     * wizard values each time the page becomes active, so changes made on earlier pages show up
     * when the user comes back.
     */
    public void onSetActive()
    {
        // make sure the following code is executed in the event dispatch thread
        SwingUtilities.invokeLater( new Runnable() 
        {
            public void run()
            {
                // set visible wizard buttons for this page
                m_dialogWizard.setWizardButtons( 11 );
                
                // set default button
                m_dialogWizard.setDefaultButton( 2 ); 
                
                // update the assign switches table
                updateAssignSwitchTable(); 
                
                // initialize componet states
                initializeComponentStates();
            }
        } );
    }
    
    private void populateAssignSwitchCombo()
    {
        // get the switches in the switch table model
        Vector vectorSwitches = ( Vector )m_atmes.getTableData();
        
        // populate the combo with the names of the switches
        String[] switchNames;
        // One extra slot holds "None" as the last choice. Three switches give four items, with
        // "None" at index 3.
        switchNames = new String[vectorSwitches.size()+1];
        for( int i = 0; i < vectorSwitches.size(); i++ )
        {
            DsSwitchInfo dssi = ( DsSwitchInfo )vectorSwitches.elementAt( i );
            // The combo shows names without the parent prefix. This is why the item listener
            // rebuilds the full name with the appliance ID before lookups.
            switchNames[i] = ConnectionPath.parseSwitchName(dssi.getSwitchName());
        }
        switchNames[vectorSwitches.size()] = res.getString("IDS_None") ;

        m_jcbCellRenderer.addItems(switchNames);
        m_jcbCellRendererEdit.addItems(switchNames);
 
		// The assign table is told its data changed so its cells are redrawn against the refreshed
		// combo items.
		m_atmas.fireTableDataChanged();		
    }
    
    public int onNext()
    {
        // The appliance-name filler is built before the try block so both the success and the
        // error finish headers can use it.
        String szFiller0 = ViewPlusBranding.getApplianceName( true );
        Object[] fillerArray = new Object[1];
        fillerArray[0] = szFiller0;

        try
        {
       
            // get the appliance info from the wizard object
            ApplianceInfo applianceInfo = (ApplianceInfo) m_dialogWizard.getValue( "ApplianceInfo" );

            // update the database with the switch information
            DsRipInfo arrayDsRipInfo[] = (DsRipInfo[]) m_dialogWizard.getValue( "DsRipInfo" );
            DsServerInfo arrayDsServerInfo[] = (DsServerInfo[]) m_dialogWizard.getValue( "DsServerInfo" );
            boolean bIncludeOffline = ((Boolean)m_dialogWizard.getValue("IncludeOfflineRips")).booleanValue();

            // create an array of DsSwitchInfo object that have more than 0 attached rips
            Vector vectorSwitches = m_atmes.getTableData();
            // Switches with no valid attached rips are left out of the compact list, so they are
            // never written. Their presence also triggers a confirmation first.
            boolean bShowNoAssignedSwitchesMessage = false;
            Vector vectorCompactSwitches = new Vector();
            for( int i = 0; i < vectorSwitches.size(); i++ )
            {
                DsSwitchInfo dssi = ( DsSwitchInfo )vectorSwitches.elementAt( i );
				
                int numAttachedRips = getValidNumAttachedRips(dssi.getAttachedRipIDs());
                if( numAttachedRips == 0 )				
                    bShowNoAssignedSwitchesMessage = true;
                else
                    vectorCompactSwitches.addElement( dssi );
            }
            if( bShowNoAssignedSwitchesMessage )
            {
                MessageFormat msgFormat;
                String szMessage, szMessageTitle, szFiller1, szFiller2;
                
                szFiller0 = ViewPlusBranding.getCascadeSwitchName( true );
                szFiller1 = ViewPlusBranding.getDsrIqName( false );
                szFiller2 = ViewPlusBranding.getCascadeSwitchName( true );
                Object[] fillerArray0 = new Object[3];
                fillerArray0[0] = szFiller0;
                fillerArray0[1] = szFiller1;
                fillerArray0[2] = szFiller2;
                
                Object[] fillerArray1 = new Object[1];
                fillerArray1[0] = szFiller0;
                   
                msgFormat = new MessageFormat( res.getString("IDS_Switch_Not_Assigned") );
                szMessage = msgFormat.format( fillerArray0 );
                msgFormat = new MessageFormat( res.getString("IDS_Switch_Not_Assigned_Title") );
                szMessageTitle = msgFormat.format( fillerArray1 );

                // Any answer other than 0 returns 5 without touching the database. The components
                // stay enabled.
                if( JOptionPaneFixedSize.showConfirmDialog( getParent(), szMessage, szMessageTitle, 0, 2 ) != 0 )
                   return 5;
            }
			
            // create the array of compact switches
            DsSwitchInfo[] arrayCompactSwitches = new DsSwitchInfo[vectorCompactSwitches.size()];
            vectorCompactSwitches.copyInto( arrayCompactSwitches );

            // display update message if some rips were detected but not assigned to a switch
            if( DsDatabaseHelper.isSwitchDetectedButNotAssigned(arrayDsRipInfo, arrayCompactSwitches, bIncludeOffline ) )
            {
                MessageFormat msgFormat;
                String szMessage, szMessageTitle, szFiller1, szFiller2, szFiller3;
                
                szFiller0 = ViewPlusBranding.getCascadeSwitchName( true );
                szFiller1 = ViewPlusBranding.getDsrIqName( true );
                szFiller2 = ViewPlusBranding.getCascadeSwitchName( true );
                szFiller3 = ViewPlusBranding.getDsrIqName( true );
                Object[] fillerArray0 = new Object[4];
                fillerArray0[0] = szFiller0;
                fillerArray0[1] = szFiller1;
                fillerArray0[2] = szFiller2;
                fillerArray0[3] = szFiller3;
                
                Object[] fillerArray1 = new Object[1];
                fillerArray1[0] = szFiller2;
                
                msgFormat = new MessageFormat( res.getString("IDS_A0_has_been_detected") );
                szMessage = msgFormat.format( fillerArray0 );
                msgFormat = new MessageFormat( res.getString("IDS_No_0_assigned") );
                szMessageTitle = msgFormat.format( fillerArray1 );

                if( JOptionPaneFixedSize.showConfirmDialog( getParent(), szMessage, szMessageTitle, 0, 2 ) != 0 )
                   return 5;
            }            
            
            // Editing is disabled before the database update so the tables cannot change while it
            // runs. initializeComponentStates enables them again the next time the page is shown.
            disableComponents();
            
            DsDatabaseHelper.resyncAppliance( applianceInfo, arrayCompactSwitches, arrayDsRipInfo,
                arrayDsServerInfo, bIncludeOffline );

            // Add the finish page
            m_dialogWizard.putValue( "FinishHeader", MessageFormat.format(res.getString("IDS_Completing_the_Resync_Wizard"), fillerArray) );
            m_dialogWizard.putValue( "FinishExclamation", new Boolean( false ) );
            m_dialogWizard.putValue( "FinishStatus", res.getString("IDS_The_database_was") );
            m_dialogWizard.putValue( "FinishClose", res.getString("IDS_Click_Finish_to_exit_") );
            m_dialogWizard.putValue( "FinishButtons", new Integer( 4 ) );
        }
        catch( Exception exception )
        {
            // error updating database
            Trace.logError( "DsResyncWizard:Enter Switch Configuration Page", "Error updating database" );

            // Add the finish page for error.
            m_dialogWizard.putValue( "FinishHeader", MessageFormat.format(res.getString("IDS_Resync_Wizard_Unsuccessful" ), fillerArray) );
            m_dialogWizard.putValue( "FinishExclamation", new Boolean( true ) );
            m_dialogWizard.putValue( "FinishStatus", res.getString("IDS_There_was_an_error_database") );
            m_dialogWizard.putValue( "FinishClose", res.getString("IDS_Click_Back_to_retry") );
            m_dialogWizard.putValue( "FinishButtons", new Integer( 5 ) );
        }

        // Success and failure both return 6. The outcome reaches the finish page only through the
        // Finish values stored above.
        return 6;
    }
    
    public int onBack()
    {
        return m_dialogWizard.getPreviousPageID();
    }
    
    public boolean onFinish()
    {
        return true;
    }
    
    public void onDestroy()
    {
    }
    
    private void disableComponents()
    {
        // disable stuff here
        jScrollPaneAssign.setEnabled( false );
        jScrollPaneAssign.getVerticalScrollBar().setEnabled( false );
        jTableAssignSwitches.setEnabled( false );
		jTableAssignSwitches.getTableHeader().setEnabled(false);
		
        jScrollPaneExisting.setEnabled( false );
        jScrollPaneExisting.getVerticalScrollBar().setEnabled( false );
        jTableExistingSwitches.setEnabled( false );
		jTableExistingSwitches.getTableHeader().setEnabled(false);
		
        jButtonAdd.setEnabled( false );
        jButtonModify.setEnabled( false );
        jButtonDelete.setEnabled( false );
        m_jcbCellRendererEdit.setEnabled( false );
    }

    private void initializeComponentStates()
    {
        // set the states of the components
        jScrollPaneAssign.setEnabled( true );
        jScrollPaneAssign.getVerticalScrollBar().setEnabled( true );
        jTableAssignSwitches.setEnabled( true );
		jTableAssignSwitches.getTableHeader().setEnabled(true);
		
        jScrollPaneExisting.setEnabled( true );
        jScrollPaneExisting.getVerticalScrollBar().setEnabled( true );
        jTableExistingSwitches.setEnabled( true );
		jTableExistingSwitches.getTableHeader().setEnabled(true);
		
        jButtonAdd.setEnabled( true );
        // Modify and Delete start disabled. The selection listener enables them once rows are
        // selected.
        jButtonModify.setEnabled( false );
        jButtonDelete.setEnabled( false );
        m_jcbCellRendererEdit.setEnabled( true );
    }
    
    
    void jButtonAdd_actionPerformed(ActionEvent e)
	{
        try
        {
            // create a list of existing switch names
            Vector vectorSwitches = m_atmes.getTableData();
            // The current full switch names are passed to the dialog together with the appliance
            // ID.
            String[] arraySwitchNames = new String[vectorSwitches.size()];
            for( int i = 0; i < vectorSwitches.size(); i++ )
            {
                DsSwitchInfo dssi = (DsSwitchInfo) vectorSwitches.elementAt( i );
                arraySwitchNames[i] = dssi.getSwitchName();
            }
            
            // get the appliance info from the wizard object
            ApplianceInfo applianceInfo = (ApplianceInfo) m_dialogWizard.getValue( "ApplianceInfo" );

            // show the cascade switch dialog
            JDialogCascadeSwitch dialog = new JDialogCascadeSwitch( m_dialogWizard, applianceInfo.getID(), null, arraySwitchNames );
            dialog.setLocationRelativeTo( this );
            dialog.show();
            if( dialog.wasOkPressed() )
            {
                // get the switch info from dialog
                DsSwitchInfo dssi = dialog.getSwitchInfo();
                
                m_atmes.addSwitch( dssi );
                // The combos are refreshed so the new switch can be picked in the assign table.
                populateAssignSwitchCombo();
            }
        }
        catch( Exception exception )
        {
            String szFiller = ViewPlusBranding.getCascadeSwitchName( true );
            Object[] fillerArray = new Object[1];
            fillerArray[0] = szFiller;
            MessageFormat msgFormat = new MessageFormat( res.getString("IDS_Unable_to_display_the Add") );
            String szMessage = msgFormat.format( fillerArray );
            Message.show( getParent(), szMessage );
        }
	}

	void jButtonModify_actionPerformed(ActionEvent e)
	{
        try
        {
            // create a list of existing switch names
            Vector vectorSwitches = m_atmes.getTableData();
            String[] arraySwitchNames = new String[vectorSwitches.size()];
            for( int i = 0; i < vectorSwitches.size(); i++ )
            {
                DsSwitchInfo dssi = (DsSwitchInfo) vectorSwitches.elementAt( i );
                arraySwitchNames[i] = dssi.getSwitchName();
            }
            
            // get the row number and the switch info associated with it
            int row = jTableExistingSwitches.getSelectedRow();
            // Modify is enabled only when exactly one row is selected, so this is the switch being
            // edited.
            DsSwitchInfo dssi = m_atmes.getSwitch( row );
            
            // get the appliance info from the wizard object
            ApplianceInfo applianceInfo = (ApplianceInfo) m_dialogWizard.getValue( "ApplianceInfo" );
            
            // show the cascade switch dialog
            JDialogCascadeSwitch dialog = new JDialogCascadeSwitch( m_dialogWizard, applianceInfo.getID(), dssi, arraySwitchNames );
            dialog.setLocationRelativeTo( this );
            dialog.show();
            if( dialog.wasOkPressed() )
            {
                // get the switch info from dialog
                dssi = dialog.getSwitchInfo();

                // update the model
                m_atmes.setSwitch( row, dssi );
    
                // we need to update the assign switches table this may have changed the name of the switch in it
                updateAssignSwitchTable();
            }
        }
        catch( Exception exception )
        {
            String szFiller = ViewPlusBranding.getCascadeSwitchName( true );
            Object[] fillerArray = new Object[1];
            fillerArray[0] = szFiller;
            MessageFormat msgFormat = new MessageFormat( res.getString("IDS_Unable_to_display_the1") );
            String szMessage = msgFormat.format( fillerArray );
            Message.show( getParent(), szMessage );
        }
	}

	void jButtonDelete_actionPerformed(ActionEvent e)
	{
        // make sure at least one row is selected
        int[] arrayRows = jTableExistingSwitches.getSelectedRows();
        // The button can be clicked when nothing is selected, so an empty selection returns here
        // without showing a prompt.
        if( arrayRows.length == 0 )
        {
            Trace.logInfo( "JPanelResyncWizardEnterSwitchConfig:delete", "no entries selected" );
            return;
        }
    
        try
        {
            // The scan stops at the first selected switch that has valid attached rips. That one
            // switch is enough to choose the stronger warning.
            boolean bSomeHaveAttachedRips = false;
            
            // determine if any of the selected switches have attached rips
            for( int i = 0; i < arrayRows.length; i++ )
            {
                int row = arrayRows[i];
                DsSwitchInfo dssi = m_atmes.getSwitch( row );
                if( getValidNumAttachedRips(dssi.getAttachedRipIDs()) > 0 )
                {
                    bSomeHaveAttachedRips = true;
                    break;
                }
            }

            // get confirmation from user to delete entry
            MessageFormat msgFormat;
            String szFiller = ViewPlusBranding.getCascadeSwitchName( false );
            Object[] fillerArray = new Object[1];
            fillerArray[0] = szFiller;
            msgFormat = new MessageFormat(res.getString("IDS_Are_you_sure_you_want to delete selected1"));
    
            // create the message
            String szMessage = msgFormat.format( fillerArray );
            if( bSomeHaveAttachedRips )
            {
                String szFiller0 = ViewPlusBranding.getCascadeSwitchName( false );
                String szFiller1 = ViewPlusBranding.getDsrIqName( false );
                String szFiller2 = ViewPlusBranding.getCascadeSwitchName( true );
                String szFiller3 = ViewPlusBranding.getServerName( false );
                String szFiller4 = ViewPlusBranding.getCascadeSwitchName( true );
                Object[] fillerArray2 = new Object[5];
                fillerArray2[0] = szFiller0;
                fillerArray2[1] = szFiller1;
                fillerArray2[2] = szFiller2;
                fillerArray2[3] = szFiller3;
                fillerArray2[4] = szFiller4;
                msgFormat = new MessageFormat(res.getString("IDS_Are_you_sure_you_want to delect selected2"));
                szMessage = msgFormat.format( fillerArray2 );
            }
            // Only a result of 0 goes on to delete.
            int nResult = JOptionPaneFixedSize.showConfirmDialog( getParent(), szMessage, res.getString("IDS_Delete"), 0 );
            if( nResult != 0 )
                return;

            // delete the switches
            m_atmes.deleteSwitch(arrayRows);
            // Deleting switches can leave rips pointing at switches that no longer exist, so the
            // assign table is rebuilt from the existing switches that remain.
            updateAssignSwitchTable();
        }
        catch( Exception exception )
        {
            String szFiller = ViewPlusBranding.getCascadeSwitchName( false );
            Object[] fillerArray = new Object[1];
            fillerArray[0] = szFiller;
            MessageFormat msgFormat = new MessageFormat(res.getString("IDS_Unable_to_delete_the") );
            String szMessage = msgFormat.format( fillerArray );
            Message.show( getParent(), szMessage );
        }
	}
	
	// counts the given interfaces that appear as rips in the assign switches table
	private int getValidNumAttachedRips( String[] interfaces )
	{	
		// Each interface is counted at most once, because the inner loop breaks on the first
		// matching row. Interfaces with no row in the assign table are ignored. For example, {A,
		// B, C} checked against a table holding A and C gives 2. An empty array gives 0, and a
		// repeated ID in the input is counted each time it appears.
		int numAttachedRips = 0;
		
		DsAssignSwitchInfo[] dsasAll = (DsAssignSwitchInfo[] )m_atmas.getTableData();
		
		for( int i = 0; i < interfaces.length; i++ )
	    {
	    	String interfaceName = interfaces[i];
	    
	    	for( int j = 0; j < dsasAll.length; j++ )
	    	{
	    		if( interfaceName.equals(dsasAll[j].getRipID()) )
	    		{
	    			numAttachedRips++;
	    			break;
	    		}
	    	}
		}							
	
		return numAttachedRips;
	}	
}
