package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.renderers.DefaultTableCellRendererIconName;
import com.valtarex.lib.gui.renderers.TableCellRendererNoFocus;
import com.valtarex.lib.util.Message;
import com.valtarex.viewplus.services.ApplianceInfo;
import com.valtarex.viewplus.services.AppliancesDb;
import com.valtarex.viewplus.services.ConnectionPath;
import com.valtarex.viewplus.services.InterfaceInfo;
import com.valtarex.viewplus.services.InterfaceViewPlusEventBroadcasterListener;
import com.valtarex.viewplus.services.InterfacesDb;
import com.valtarex.viewplus.services.ProductInfo;
import com.valtarex.viewplus.services.ProductsDb;
import com.valtarex.viewplus.services.ServersDb;
import com.valtarex.viewplus.services.ViewPlusBranding;
import com.valtarex.viewplus.services.ViewPlusEventBroadcaster;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * Settings panel for the cascade switches of the parent appliance. One table assigns each rip to a
 * switch through a combo, and the other lists the existing switches. Edits stay in the two table
 * models until applyValues writes them to the database.
 */
class JPanelSettingsCascadeSwitches extends JPanelDsAmpPanel
    implements InterfaceViewPlusEventBroadcasterListener
{
    static ResourceBundle res =
        ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");
    
    // These are the GUI variables
    JLabel jLabelAssignSwitch = new JLabel();
    JScrollPane jScrollPane1 = new JScrollPane();
    JLabel jLabelExistingSwitches = new JLabel();
    JScrollPane jScrollPane2 = new JScrollPane();
    JButton jButtonModify = new JButton();
    JButton jButtonDelete = new JButton();
    JButton jButtonAdd = new JButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    
    // The Table Models and JTable classes
    AbstractTableModelExistingSwitches m_atmes = new AbstractTableModelExistingSwitches();
    AbstractTableModelAssignSwitches m_atmas = new AbstractTableModelAssignSwitches();
    JTableValtarex jTableAssignSwitches = new JTableValtarex(m_atmas);
    JTableValtarex jTableExistingSwitches = new JTableValtarex(m_atmes);
    
    // JTable specific fields for the Assigned Switches table
    private static final int TABLE_ROW_HEIGHT = 24;
    private static final int TABLE_ROW_MARGIN = 5;
    JComboBoxCellRenderer m_jcbCellRenderer = new JComboBoxCellRenderer();
    JComboBoxCellRenderer m_jcbCellRendererEdit = new JComboBoxCellRenderer();
    
    /**
     * Rip info cached by updateAssignSwitchTable(true); it stays null until that call, and calls
     * with false reuse whatever was read last.
     */
    private DsRipInfo[] m_adri;

    /**
     * Constructor.
     */
    public JPanelSettingsCascadeSwitches()
        throws ExceptionConstructorFailed
    {
    	// This form leaves the parent frame unset; initialize, applyValues and the Add and Modify
    	// handlers read it, so it must be set before they run.
    	super(null,ViewPlusBranding.getCascadeSwitchName(false),
	    	  ViewPlusBranding.getCascadeSwitchName(false),"",
	    	  "IDH_SETTINGS_TAB_CASCADE_SWITCHES");
        try
        {
        	super.m_szDescription = MessageFormat.format(res.getString("IDS_Configure_0_"),
            	ViewPlusBranding.getCascadeSwitchName(false));
            // Building the panel also registers it with the broadcaster; onDestroy removes it
            // again.
            this.createPanelComponents();
        }
        catch(Exception e)
        {
        	String szErrorMsg = MessageFormat.format(
        		res.getString("IDS_Failed_to_construct"),
        		ViewPlusBranding.getCascadeSwitchName(false));                                             
            this.logError(szErrorMsg, e);
            // The original exception is only logged; the thrown one carries the message alone.
            throw new ExceptionConstructorFailed(szErrorMsg);
        }
    }

    /**
     * Constructor.
     * 
     * @param jfdaParentFrame The parent frame to the panel.
     */
    public JPanelSettingsCascadeSwitches(JFrameDsAmp jfdaParentFrame)
        throws ExceptionConstructorFailed
    {
    	super(null,ViewPlusBranding.getCascadeSwitchName(false),
	    	  ViewPlusBranding.getCascadeSwitchName(false),"",
	    	  "IDH_SETTINGS_TAB_CASCADE_SWITCHES");
        try
        {
        	super.m_jfdaParentFrame = jfdaParentFrame;
        	super.m_szDescription = MessageFormat.format(res.getString("IDS_Configure_0_"),
            	ViewPlusBranding.getCascadeSwitchName(false));
            this.createPanelComponents();
        }
        catch(Exception e)
        {
        	String szErrorMsg = MessageFormat.format(
        		res.getString("IDS_Failed_to_construct"),
        		ViewPlusBranding.getCascadeSwitchName(false));
            this.logError(szErrorMsg, e);
            throw new ExceptionConstructorFailed(szErrorMsg);
        }
    }

    /**
     * Creates all the panel's GUI components (never called ouside of
     * constructor).
     */
    public void createPanelComponents()
        throws Exception
    {

        // Create the GUI elements for the panel (through J-Builder)
        this.jbInit();
        
        // Setup the Assign Switches and Existing Switches tables
        this.setupExistingSwitchesTable();
        this.setupAssignSwitchesTable();
        
        // Add this class as an event listener for appliance events
        ViewPlusEventBroadcaster.addListener(this, 
        	new int[] { 1, 3, 2 });
    }

    /**
     * Setup the Existing Switches table's settings and listener.
     */
    private void setupExistingSwitchesTable()
    {
        // Turn off column reordering.
        jTableExistingSwitches.getTableHeader().setReorderingAllowed(false);
        jTableExistingSwitches.setShowGrid(false);
        jTableExistingSwitches.setIntercellSpacing(new Dimension(0, 0));

        // Add a listener to manage the enabling of the buttons
        ListSelectionModel lsm = jTableExistingSwitches.getSelectionModel();
        lsm.addListSelectionListener(new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent evt)
                {
                    int nNumSelected = jTableExistingSwitches.getSelectedRowCount();
                    // Modify needs exactly one selected row; Delete accepts one or more.
                    if (nNumSelected == 0)
                    {
                        // No selected rows, turn off buttons
                        jButtonModify.setEnabled(false);
                        jButtonDelete.setEnabled(false);
                    }
                    else if (nNumSelected == 1)
                    {
                        // One row selected, enable buttons
                        jButtonModify.setEnabled(true);
                        jButtonDelete.setEnabled(true);
                    }
                    else if (nNumSelected > 1)
                    {
                        // Multiple selected rows, can't modify
                        jButtonModify.setEnabled(false);
                        jButtonDelete.setEnabled(true);
                    }
                }
            });
    }

    /**
     * Setup the Assign Switches table's settings and listener.
     */
    private void setupAssignSwitchesTable()
    {
        // Turn of row selection
        jTableAssignSwitches.setRowSelectionAllowed(false);
        jTableAssignSwitches.getTableHeader().setReorderingAllowed(false);
        
        // Turn off showing the table's grid, set the intercell spacing,
        // and set the row height and margin
        jTableAssignSwitches.setShowGrid(false);
        jTableAssignSwitches.setIntercellSpacing(new Dimension(0,0));
        jTableAssignSwitches.setRowHeight(TABLE_ROW_HEIGHT);
        jTableAssignSwitches.setRowMargin(TABLE_ROW_MARGIN);
        
        // Zero out, set and remove the icon column
        TableColumn tableColumn = jTableAssignSwitches.getColumnModel().getColumn(3);
        // Min and max widths of 0 hide the icon column while it stays in the model.
        tableColumn.setMinWidth(0);
        tableColumn.setMaxWidth(0);
        tableColumn.setCellRenderer( new DefaultTableCellRendererIconName() );
        
        // Set the assigned switch column's editor/renderer to the combo box
        TableColumn InPortColumn = jTableAssignSwitches.getColumnModel().getColumn(2);
        // Renderer and editor are separate combo instances; the item listener is on the editor
        // only, so painting cells never triggers an assignment change.
        InPortColumn.setCellRenderer(m_jcbCellRenderer);
        InPortColumn.setCellEditor(new DefaultCellEditor(m_jcbCellRendererEdit));
        
        // Set up the column renderer to not show focus so the color will not change
        TableCellRendererNoFocus noFocusRenderer = new TableCellRendererNoFocus();
        jTableAssignSwitches.getColumnModel().getColumn(1).setCellRenderer( noFocusRenderer );
        jTableAssignSwitches.getColumnModel().getColumn(0).setCellRenderer( noFocusRenderer );
        
        // Add an item listener to the switch combo box
        m_jcbCellRendererEdit.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent ie)
            {
                // Changing a combo selection fires a DESELECTED event for the old item and a
                // SELECTED event for the new one; handling only SELECTED runs the update once per
                // change.
                if (ie.getStateChange() == ItemEvent.SELECTED)
                {
                    int editRow = jTableAssignSwitches.getEditingRow();
                    int editCol = jTableAssignSwitches.getEditingColumn();
                    // Events that arrive while no cell is being edited carry no row to update and
                    // are ignored.
                    if (editRow != -1 && editCol != -1)
                    {
                        // Check to see if the selected switch already has the maximum
                        // number of rips attached
                        DsAssignSwitchInfo asi = m_atmas.getAssignedSwitchEntry(editRow);
                        try
                        {
                            // The combo's last entry is the localized "None" string, so this
                            // comparison must use the same resource key as
                            // populateAssignSwitchCombo.
                            if ( ( (String)ie.getItem()).equals(res.getString("IDS_None")))
                            {
                                // Update the APPLIANCES table
                                String szName = asi.getAssignedSwitch();
                                // A parent ID of 0 is handled as a name with no parent prefix, so
                                // the parent appliance ID is prepended. Example: parent 12 and
                                // "SW1" give "12:SW1", the form the existing-switches model is
                                // keyed by.
                                if (ConnectionPath.parseSwitchNameForParentID(szName) == 0)
                                {
                                    // Get the parent appliance ID
                                    szName = m_jfdaParentFrame.getApplianceInfo().getID() 
                                            + ":" + szName;                         
                                }
                                // Update the rip list
                                m_atmes.deleteRipFromSwitch(asi.getRipID(), szName); 
                                
                                // Set modified
                                setIsModified(true);
                                return;                                
                            }    
                              
                            // Double check the maximum number of rips per switch
                            // Get the parent appliance ID                          
                            String szName = m_jfdaParentFrame.getApplianceInfo().getID() 
                                    + ":" + (String)ie.getItem();                                   
                            // The combo shows names without their prefix, so the full name is
                            // rebuilt before the lookup. Example: choosing "SW1" on appliance 7
                            // looks up "7:SW1".
                            DsSwitchInfo dsi = m_atmes.getSwitch(szName);
                            int nMaxInputPorts = DsDatabaseHelper.getSwitchUserCount(
                                    dsi.getSwitchType());
                            // The limit is checked before the rip is removed from its old switch,
                            // so a rejected choice leaves both switches unchanged. Example: a
                            // switch type whose user count is 4 and which already has 4 rips
                            // refuses a fifth.
                            if (dsi.getAttachedRipIDs().length >= nMaxInputPorts)
                            {
                                // Cancelling the edit puts the cell back to its previous value, so
                                // the table does not show an assignment that was refused.
                                jTableAssignSwitches.getCellEditor().cancelCellEditing();
                                Object[] args3 = {ViewPlusBranding.getDsrIqName(false),
                                        		  ViewPlusBranding.getCascadeSwitchName(true)};
                                String message = MessageFormat.format(
                                    res.getString("IDS_The_maximum_number_attached"), args3);
                                Message.show( getParent(), message);
                                return;
                            }

                            // Move the selected item to the new spot in the rip list
                            if (!asi.getAssignedSwitch().equals(res.getString("IDS_None")))
                            {
                                // Update the APPLIANCES table
                                String szOldName = asi.getAssignedSwitch();
                                if (ConnectionPath.parseSwitchNameForParentID(szOldName) == 0)
                                {
                                    // Get the parent appliance ID
                                    szOldName = m_jfdaParentFrame.getApplianceInfo().getID() 
                                            + ":" + szOldName;                         
                                }
                               
                                // Update the rip list                                        
                                m_atmes.deleteRipFromSwitch(asi.getRipID(), szOldName);
                            }

                            // The old switch entry is removed before this add, so a rip is never
                            // listed under two switches.
                            m_atmes.addRipToSwitch(asi.getRipID(), szName);
                            
                            // Set modified
                            setIsModified(true);                                 
                        }
                        catch (Exception e)
                        {
                             // On any failure the cell edit is cancelled and nothing is marked
                             // modified by this path.
                             jTableAssignSwitches.getCellEditor().cancelCellEditing();
                             Trace.logError("JPanelResyncWizardEnterSwitchConfig:itemStateChanged", 
                                 "Error getting user count for switch.");
                             Object[] args = {ViewPlusBranding.getDsrIqName(true), ViewPlusBranding.getCascadeSwitchName(true)};
                             String message = MessageFormat.format(
                                 res.getString("IDS_Unable_to_attach_the"), args);
                             Message.show( getParent(), message);
                             return;
                        }
                    }
                }
            }
        });
    }

    /**
     * Creates the GUI from the J-Builder.
     */
    private void jbInit()
        throws Exception
    {
        // Set the text for all of the labels and buttons
        Object[] args = {ViewPlusBranding.getCascadeSwitchName(true)};
        String msg = MessageFormat.format(res.getString("IDS_Assign_Switch0_"), args);        
        jLabelAssignSwitch.setText(msg);
        this.getContentPane().setLayout(gridBagLayout1);
        Object[] args2 = {ViewPlusBranding.getCascadeSwitchName(false)};
        String msg2 = MessageFormat.format(res.getString("IDS_Existing_Switches0_"), args2);
        jLabelExistingSwitches.setText(msg2);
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
        jButtonDelete.setText(res.getString("IDS_Delete"));
        jButtonDelete.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonDelete_actionPerformed(e);
                }
            });
        jButtonAdd.setMargin(new Insets(0, 5, 0, 5));
        jButtonAdd.setText(res.getString("IDS_Add_"));
        jButtonAdd.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonAdd_actionPerformed(e);
                }
            });

        // Set the background colors of the Tables and Scroll Panes
        jScrollPane2.getViewport().setBackground(SystemColor.window);
        jScrollPane2.setPreferredSize(new Dimension(350, 40));
        jScrollPane1.getViewport().setBackground(SystemColor.window);
        jScrollPane1.setPreferredSize(new Dimension(350, 40));
        jTableAssignSwitches.setBackground(SystemColor.window);
        jTableExistingSwitches.setBackground(SystemColor.window);
        
        // Add all the components to the GUI
        this.getContentPane().add(jLabelAssignSwitch,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                	GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 247), 0, 0));

        this.getContentPane().add(jScrollPane1,
			        new GridBagConstraints(0, 1, 2,  1, .5, .5, GridBagConstraints.NORTHWEST,
			    		GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        jScrollPane1.getViewport().add(jTableAssignSwitches, null);

        this.getContentPane().add(jLabelExistingSwitches,
                new GridBagConstraints(0, 2, 1,  1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(7, 0, 0, 227), 0, 0));

        // This scroll pane spans rows 3 to 5 so that it lines up with the three buttons in column
        // 1.
        this.getContentPane().add(jScrollPane2,
                new GridBagConstraints(0, 3, 1,  3, 0.5, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 11), 0, 0));

        jScrollPane2.getViewport().add(jTableExistingSwitches, null);

        this.getContentPane().add(jButtonAdd,
                new GridBagConstraints(1, 3, 1,  1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        this.getContentPane().add(jButtonDelete,
                new GridBagConstraints(1, 5, 1,  1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.HORIZONTAL, new Insets(1, 0, 0, 0), 0, 0));

        // Modify is added last but sits at grid row 4, between Add at row 3 and Delete at row 5;
        // grid rows alone set the order of the buttons beside the switches table.
        this.getContentPane().add(jButtonModify,
                new GridBagConstraints(1, 4, 1,  1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.HORIZONTAL, new Insets(1, 0, 0, 0), 0, 0));
    }

    /**
     * initialize the panel controls.
     */
    public boolean initialize()
    {
        try
        {
            // Populate the table with the data
            Vector vData = this.getSwitchesFromDB(m_jfdaParentFrame.getApplianceInfo());
            m_atmes.setTableData(vData);

            // Disable the buttons
            jButtonModify.setEnabled(false);
            jButtonDelete.setEnabled(false);

            // Update the Assign Switch table
            updateAssignSwitchTable(true);

            return true;
        }
        catch (ExceptionAsmpRequestFailed e)
        {
            // The appliance error code is kept so that callers can read why loading failed.
            m_nErrorStatus = e.getErrorCode();
            logError(e.getMessage(), e);
            return false;
        }
        catch (Exception e)
        {
            logError(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Applies the given values to the panel.
     * 
     * @return boolean returns whether the values were successfully applied.
     */
    protected boolean applyValues()
    {
        boolean boolDatabaseModified = false;
        try
        {
            // Make sure the user doesn't want to delete any of the switches
            boolean boolUnattachedSwitches = false;
            Vector tmp = new Vector();
            Vector vSwitches = m_atmes.getTableData();
            // Switches with no attached rips are left out of the list that is kept. Example: of 3
            // switches with one unattached, 2 are kept and the user is asked to confirm.
            for (int nCo = 0; nCo < vSwitches.size(); nCo++)
            {
                DsSwitchInfo dsi = (DsSwitchInfo) vSwitches.elementAt(nCo);
                if (dsi.getAttachedRipIDs().length == 0)
                {
                    boolUnattachedSwitches = true;
                }
                else
                {
                    tmp.addElement(dsi);
                }
            }
            if (boolUnattachedSwitches)
            {
                Object[] args = {ViewPlusBranding.getCascadeSwitchName(true), 
                                 ViewPlusBranding.getDsrIqName(false),
                                 ViewPlusBranding.getCascadeSwitchName(true)};
                Object[] args2 = {ViewPlusBranding.getCascadeSwitchName(true)};
                String szMsg = MessageFormat.format(res.getString("IDS_Switch_Not_Assigned"),
                                                    args);
                String szTitle = MessageFormat.format(res.getString("IDS_Switch_Not_Assigned_Title"),
                                                    args2);

                if (JOptionPaneFixedSize.showConfirmDialog(getParent(), szMsg, szTitle, 
                    JOptionPaneFixedSize.YES_NO_OPTION, JOptionPaneFixedSize.WARNING_MESSAGE) !=
                    JOptionPaneFixedSize.YES_OPTION)
                {
                    // Answering anything other than Yes stops here, before the table or the
                    // database is changed.
                    return false;
                }
            }

            // Update the switches table by removing all unattached switches
            DsSwitchInfo[] adsi = new DsSwitchInfo[tmp.size()];
            tmp.copyInto(adsi);
            // The table model drops unattached switches before any database write, so it already
            // shows the reduced list even if a later step throws.
            m_atmes.setTableData(tmp);

            // Delete any switches and then add any switches that need to be added
            if (adsi != null)
            {
                // A true result is counted as a database change for the event fired at the end.
                if (DsDatabaseHelper.deleteSwitchesFromDB(m_jfdaParentFrame.getApplianceInfo().getID(), adsi) == true)
                {
                    boolDatabaseModified = true;
                }
            }
            else
            {
                adsi = new DsSwitchInfo[0];
            }

            // Now add any switches that need to be added and update the config
            DsAssignSwitchInfo[] aasi = m_atmas.getTableData();
            for (int nCo = 0; nCo < aasi.length; nCo++)
            {
                DsAssignSwitchInfo asi = aasi[nCo];

                // Get the interface being used
                InterfaceInfo ii = DsDatabaseHelper.getInterfaceObjectFromDB(m_jfdaParentFrame.getApplianceInfo().getID(), asi.getRipID());

                // Update the connection to display the switch a rip is attached to
                DsSwitchInfo dsi = DsDatabaseHelper.getSwitchForRip(asi.getRipID(), adsi);
                if (dsi != null)
                {
                    int nID = dsi.getSwitchID();
                    // An ID of 0 is handled as a switch not yet stored: an appliance is created
                    // when the name is unknown, otherwise the existing row with that name is
                    // reused.
                    if (nID == 0)
                    {
                        // Check to see if the appliance's name is already defined or not
                        // If not defined, add the appliance and it's interfaces
                        if(!AppliancesDb.isNameDefined(dsi.getSwitchName()))
                        {
                            // Write these values to the db
                            int nType = dsi.getSwitchType();
                            ProductInfo npi = ProductsDb.getProductInfo(nType);
                            ApplianceInfo ai = new ApplianceInfo(
                                0, dsi.getSwitchName(), npi.getName(), nType,
                                "", "", "", "", npi.getNmmID(), false);
                            nID = AppliancesDb.add(ai);
                            boolDatabaseModified = true;                            

                            // Add the proper number of interfaces
                            int nPorts = DsDatabaseHelper.getSwitchPortCount(nType);
                            // Channels are numbered from 1 to the port count inclusive. Example: 8
                            // ports adds channels 1 through 8.
                            for (int nPortCoun = 1; nPortCoun <= nPorts; nPortCoun++)
                            {
                                InterfacesDb.add(
                                    nID,
                                    DsDatabaseHelper.formatChannelName(nPortCoun));
                            }
                        }
                        else
                        {
                            String szSelect = "WHERE (AMP=" + Integer.toString(0) + ")" +
                                              " AND" +
                                              " (NAME=" + SqlCmd.quote(dsi.getSwitchName()) + ")";
                            ApplianceInfo[] tmpAI = AppliancesDb.getAllAppliances(szSelect);
                            // The first row that matches the AMP and name filter supplies the ID.
                            nID = tmpAI[0].getID();
                        }
                    }
                    ApplianceInfo ai = AppliancesDb.getApplianceInfo(nID);

                    // Update the APPLIANCES table
                    if (!ai.getName().equals(dsi.getSwitchName()))
                    {
                        AppliancesDb.rename(nID, dsi.getSwitchName());
                        // The record is re-read after the rename so that AppliancesDb.modify below
                        // does not write the old name back.
                        ai = AppliancesDb.getApplianceInfo(nID);
                        boolDatabaseModified = true;
                    }

                    // Update the APPLIANCES table and the INTERFACES table to add or remove extra ports
                    if (ai.getProductID() != dsi.getSwitchType())
                    {
                        int PortsOld = DsDatabaseHelper.getSwitchPortCount(ai.getProductID());
                        int PortsNew = DsDatabaseHelper.getSwitchPortCount(dsi.getSwitchType());
                        // Only the channels beyond the smaller count are touched. Example:
                        // changing from 8 to 4 ports deletes channels 5 to 8; changing from 8 to
                        // 16 adds channels 9 to 16.
                        if (PortsNew < PortsOld)
                        {
                            for (int nDelCo = PortsNew + 1; nDelCo <= PortsOld; nDelCo++)
                            {
                                InterfaceInfo ii2;
                                try
                                {                                    
                                    ii2 = DsDatabaseHelper.getInterfaceObjectFromDB(ai.getID(),
                                        DsDatabaseHelper.formatChannelName(nDelCo));
                                }
                                catch (ExceptionNoValue e)
                                {
                                    Trace.logInfo("JPanelSettingsCascadeSwitches:applyValues",
                                        "No interface value");
                                    // A channel with no interface row has nothing to delete, so
                                    // the loop moves on to the next one.
                                    continue;
                                }
                                // Delete the servers and interface
                                // Find out how many servers are attached to this interface
                                int nNum = DsDatabaseHelper.getNumConnectedTo(
                                    ii2.getConnID(), 1);
                                // The attached server is deleted only when the count returned is
                                // exactly 1; in every case the interface itself is deleted.
                                if (nNum == 1)
                                {
                                    int[] anServersID = new int[1];
                                    anServersID[0] = ii2.getConnID();
                                    ServersDb.delete(anServersID);
                                    boolDatabaseModified = true;
                                }
                                int[] anInterfacesID = new int[1];
                                anInterfacesID[0] = ii2.getID();
                                InterfacesDb.delete(anInterfacesID);
                                boolDatabaseModified = true;
                            }
                        }
                        else if (PortsNew > PortsOld)
                        {
                            for (int nDelCo = PortsOld + 1; nDelCo <= PortsNew; nDelCo++)
                            {
                                InterfacesDb.add(
                                    ai.getID(),
                                    DsDatabaseHelper.formatChannelName(nDelCo));
                                boolDatabaseModified = true;
                            }
                        }

                        // Product ID and type string are updated together so the stored appliance
                        // reflects the new switch type.
                        ai.setProductID(dsi.getSwitchType());
                        ai.setType(dsi.getSwitchTypeStr());
                        AppliancesDb.modify(ai);
                        boolDatabaseModified = true;
                    }

                    // Update the INTERFACES table
                    ii.setConnID(nID);
                    // Connection type 2 with the switch's appliance ID as connection ID is what
                    // marks an interface as attached to that switch; getSwitchesFromDB and
                    // getAssignedSwitches read back exactly these two values.
                    ii.setConnType(2);
                    InterfacesDb.modify(ii);
                    boolDatabaseModified = true;
                }
                else if (ii.getConnType() == 2)
                {
                    ii.setConnID(0);
                    ii.setConnType(0);
                    InterfacesDb.modify(ii);
                    boolDatabaseModified = true;
                }
            }

            // Issue a ViewPlusEventBroadcaster event if the database was modified.
            if (boolDatabaseModified == true)
            {
                // Listeners are told only when at least one write above took place.
                ViewPlusEventBroadcaster.fireDatabaseModifiedEvent();
            }

            return true;
        }
        catch (Exception e)
        {
            // Any exception ends the loop with false; database writes already made before it are
            // kept, and no modified event is fired.
            Message.show(this, res.getString("IDS_There_was_an_error"));
            return false;
        }
    }

    /**
     * Called to unregister all unnamed listeners.
     */
    public void onDestroy()
    {
        logInfo("onDestroy() was called.");
                
        // Remove ourself as an event listener
        try
        {
            ViewPlusEventBroadcaster.removeListener(this);                
        }
        catch(ExceptionInvalidArgument e)
        {
            // We just got removed on the first try - ignore this exception
        }
    }

    /**
     * Simply cycles through the APPLIANCES table and finds all the switches that are defined
     * as under the AMPLIFIERS' control.
     * 
     * @param ai the appliance-information for this appliance.
     * @return Vector of DsSwitchInfo objects.
     */
    public Vector getSwitchesFromDB(ApplianceInfo ai)
        throws ExceptionNoValue, ExceptionRequestFailed
    {
        Vector vResult = new Vector();
        try
        {
            // Find all of the switches for this unit that are defined in the APPLIANCES table
            String szSelect = "WHERE" + " AMP=" + Integer.toString(0);            
            ApplianceInfo[] aaiSwitches = AppliancesDb.getAllAppliances(szSelect);
            for (int nSwitchCo = 0; nSwitchCo < aaiSwitches.length; nSwitchCo++)
            {
                if (ConnectionPath.parseSwitchNameForParentID(aaiSwitches[nSwitchCo].getName()) ==
                        ai.getID())
                {
                    // Get all of the uids from interfaces connected to switch
                    Vector vUIDS = new Vector();
                    String[] asUIDS = {};
                    try
                    {
                        // The interfaces of this appliance that are attached to this particular
                        // switch give the rip names stored as the switch's attached rip IDs.
                        String szSelectInterfaces = "WHERE (APPLIANCE_ID=" + Integer.toString(ai.getID()) + ")" + 
                                       " AND" +
                                       " (CONN_TYPE=" + Integer.toString(2) + ")" +
                                       " AND" +
                                       " (CONN_ID=" + Integer.toString(aaiSwitches[nSwitchCo].getID()) + ")";
                        InterfaceInfo[] aii = InterfacesDb.getInterfaceInfoList(                                     
                        		szSelectInterfaces);
                        for(int nIFCo = 0; nIFCo < aii.length; nIFCo++)
                        {
                            vUIDS.add(aii[nIFCo].getName());
                        }
    
                        // Save internal aspects of the switch
                        asUIDS = new String[vUIDS.size()];
                        vUIDS.copyInto(asUIDS);
                    }
                    catch(ExceptionNoValue env)
                    {
                        //No interfaces connected to the switch - just ignore
                        Trace.logInfo("JPanelResyncWizardEnterSwitchConfig:getSwitchesFromDB",
                            "No interfaces connected to switch.");
                    }

                    // asUIDS stays an empty array when the switch has no attached interfaces, so
                    // callers can always read its length.
                    DsSwitchInfo dsi = new DsSwitchInfo(aaiSwitches[nSwitchCo].getName(),  
                        aaiSwitches[nSwitchCo].getType(), aaiSwitches[nSwitchCo].getProductID(),
                        aaiSwitches[nSwitchCo].getID(), asUIDS);

                    // Add the switch to the list
                    vResult.add(dsi);
                }                    
            }
        }
        catch(ExceptionNoValue env)
        {
            // No switches found - return the empty vector
        }
        catch(Exception e)
        {
        	Trace.logError("JPanelResyncWizardEnterSwitchConfig:getSwitchesFromDB",
    			"Error getting switches from db.");
        	// Any error other than "no value" is reported only as ExceptionRequestFailed; the
        	// cause goes to the trace log only.
        	throw new ExceptionRequestFailed();
        }

        return vResult;
    }

    /**
     * Returns all of the assigned switches configured in the panel.
     * 
     * @param adri array of DsRipInfo objects for the appliance's currently connected rips.
     * @return DsAssignSwitchInfo[] objects.
     */
    public DsAssignSwitchInfo[] getAssignedSwitches(DsRipInfo[] adri)
        throws ExceptionRequestFailed
    {
        // Vector that holds the assigned switches
        Vector vResults = new Vector();

        // Get the switches table data
        Vector vSwitches = m_atmes.getTableData();
        DsSwitchInfo[] adsi = new DsSwitchInfo[vSwitches.size()];
        vSwitches.copyInto(adsi);

        // Generate a list of assigned switches
        try
        {
            String szSelect = "WHERE APPLIANCE_ID=" + Integer.toString(m_jfdaParentFrame.getApplianceInfo().getID());
            InterfaceInfo[] aii = InterfacesDb.getInterfaceInfoList(szSelect);
            for (int nCo = 0; nCo < aii.length; nCo++)
            {
                InterfaceInfo ii = aii[nCo];
                // Interfaces attached to a switch or to nothing appear in the assign table.
                if (ii.getConnType() == 2 || ii.getConnType() == 0)
                {
                    String szSwitchName = res.getString("IDS_None");
                    // The name comes from the switches in the panel's table, not from the
                    // database, so unsaved edits are reflected; a rip on no listed switch shows
                    // "None".
                    DsSwitchInfo dsi = DsDatabaseHelper.getSwitchForRip(ii.getName(), adsi);
                    if (dsi != null)
                    {
                        szSwitchName = dsi.getSwitchName();
                    }
                    
                    DsRipInfo drip = DsDatabaseHelper.getRipFromRipTbl(ii.getName(), adri);
                    String szXmlID = "";
                    if (drip != null)
                    {
                        // The input port is shown counted from 1. Example: input port 0 is shown
                        // as "1"; a rip missing from the rip info gets an empty string.
                        szXmlID = String.valueOf( drip.getInputPort()+1 );
                    }
                    
                    DsAssignSwitchInfo asi = new DsAssignSwitchInfo(
                        szXmlID, ii.getName(), szSwitchName, false);
                    vResults.add(asi);
                }                
            }
            
            DsAssignSwitchInfo[] adAssignSwitchRet = new DsAssignSwitchInfo[vResults.size()];
            vResults.copyInto(adAssignSwitchRet);
            return adAssignSwitchRet;
        }
        catch(ExceptionNoValue e)
        {
            // No switches returned - return empty array list
            return new DsAssignSwitchInfo[0];
        }        
    }

    /**
     * Populates the switch combo with the available switches.
     */
    private void populateAssignSwitchCombo()
    {
        Vector vSwitches = m_atmes.getTableData();
        // One slot more than the number of switches holds "None" at the end. Example: 2 switches
        // give 3 options, with "None" third.
        String[] acbcOptions = new String[vSwitches.size() + 1];
        for (int nSwitchCo = 0; nSwitchCo < vSwitches.size(); nSwitchCo++)
        {
            DsSwitchInfo dsi = (DsSwitchInfo)vSwitches.elementAt(nSwitchCo);
            acbcOptions[nSwitchCo] = ConnectionPath.parseSwitchName(dsi.getSwitchName());
        }
        acbcOptions[vSwitches.size()] = res.getString("IDS_None");
        m_jcbCellRenderer.addItems(acbcOptions);
        // Display and edit combos receive the same list, so a rendered value can always be found
        // in the editor.
        m_jcbCellRendererEdit.addItems(acbcOptions);
        m_atmas.fireTableDataChanged();
    }

    /**
     * Gets the switch attached to a rip and updates the rip information and combo box.
     * 
     * @param bGetRipsFromAppliance whether to re-read the rip info from the appliance
     * instead of using the cached rip info.
     */
    private void updateAssignSwitchTable(boolean bGetRipsFromAppliance)
        throws ExceptionRequestFailed
    {
        if (bGetRipsFromAppliance)
        {
            m_adri = DsAidpHelper.getRipInfo(m_jfdaParentFrame.getApplianceInfo().getAddress());
        }
        // With false, this relies on an earlier call with true having filled m_adri.
        DsAssignSwitchInfo[] asi = getAssignedSwitches(m_adri);
        m_atmas.setTableData(asi);
        populateAssignSwitchCombo();
    }

    /**
     * Adds a switch configuration.
     * 
     * @param e The action event, unused.
     */
    void jButtonAdd_actionPerformed(ActionEvent e)
    {
        try
        {
            // Get a vector of the existing switch names
            Vector vSwitches = m_atmes.getTableData();
            String[] asExisting = new String[vSwitches.size()];
            for (int nCo = 0; nCo < vSwitches.size(); nCo++)
            {
                DsSwitchInfo dsi = (DsSwitchInfo)vSwitches.elementAt(nCo);
                asExisting[nCo] = dsi.getSwitchName();
            }

            // Display the create switch dialog - use no switch info
            JDialogCascadeSwitch jdacs = new JDialogCascadeSwitch(m_jfdaParentFrame, 
                    m_jfdaParentFrame.getApplianceInfo().getID(), null, asExisting);
            jdacs.setLocationRelativeTo(this);  
            jdacs.show();
            if (jdacs.wasOkPressed() == true)
            {
                DsSwitchInfo dsi = jdacs.getSwitchInfo();
                
                // Add the switch and update the combo 
                m_atmes.addSwitch(dsi);
                // A new switch has no rips yet, so only the combo choices need refreshing.
                populateAssignSwitchCombo();
                
                // Set modified
                setIsModified(true);
            }
        }
        catch (Exception ex)
        {
            Object[] args4 = {ViewPlusBranding.getCascadeSwitchName(true)};
            String message = MessageFormat.format(res.getString("IDS_Unable_to_display_the Add"), args4);
            Message.show( getParent(), message);
        }
    }

    /**
     * Modifies a switch configuration.
     * 
     * @param e The action event, unused.
     */
    void jButtonModify_actionPerformed(ActionEvent e)
    {
        try
        {
            // Get a vector of the existing switch names
            Vector vSwitches = m_atmes.getTableData();
            String[] asExisting = new String[vSwitches.size()];
            for (int nCo = 0; nCo < vSwitches.size(); nCo++)
            {
                DsSwitchInfo dsi = (DsSwitchInfo)vSwitches.elementAt(nCo);
                asExisting[nCo] = dsi.getSwitchName();
            }

            // Get the currently selected table row
            int nRow = jTableExistingSwitches.getSelectedRow();
            // Modify is enabled only when exactly one row is selected, so this row is the one to
            // change.
            DsSwitchInfo dsi = m_atmes.getSwitch(nRow);

            // Display the modify switch dialog - use the existing switch info
            JDialogCascadeSwitch jdacs = new JDialogCascadeSwitch(m_jfdaParentFrame, 
                    m_jfdaParentFrame.getApplianceInfo().getID(), dsi, asExisting);
            jdacs.setLocationRelativeTo(this);  
            jdacs.show();
            if (jdacs.wasOkPressed() == true)
            {
                dsi = jdacs.getSwitchInfo();
                m_atmes.setSwitch(nRow, dsi);
                // The assign table is rebuilt from the cached rip info so a renamed or changed
                // switch shows up in the assignments.
                updateAssignSwitchTable(false);
                
                // Set modified
                setIsModified(true);
            }
        }
        catch (Exception ex)
        {
            Object[] args3 = {ViewPlusBranding.getCascadeSwitchName(true)};
            String message = MessageFormat.format(
                res.getString("IDS_Unable_to_display_the1"), args3);
            Message.show( getParent(), message);
        }
    }

    /**
     * Deletes one or more switch configurations.
     * 
     * @param e The action event, unused.
     */
    void jButtonDelete_actionPerformed(ActionEvent e)
    {

        // Get the selected rows
        int[] anRows = jTableExistingSwitches.getSelectedRows();

        // Exit if no rows are selected
        if (anRows.length == 0)
        {
            Trace.logInfo("JPanelResyncWizardEnterSwitchConfig:delete", "no entries selected");
            return;
        }
        
        try
        {
            // Check to see if any of the switches have rips connected, if so need
            // to give warning
            boolean boolConnectedRips = false;
            for(int Co = 0; Co < anRows.length; Co++)
            {
                DsSwitchInfo dsi = m_atmes.getSwitch(anRows[Co]);                
                // One switch with attached rips is enough to switch to the longer warning, so the
                // loop stops at the first.
                if (dsi.getAttachedRipIDs().length > 0)
                {
                    boolConnectedRips = true;
                    break;
                }
            }
            
            Object[] args = {ViewPlusBranding.getCascadeSwitchName(false)};
            String szMessage = MessageFormat.format(
                  res.getString("IDS_Are_you_sure_you_want to delete selected1"), args);
            if (boolConnectedRips == true)
            {
                Object[] args2 = {ViewPlusBranding.getCascadeSwitchName(false),
                		          ViewPlusBranding.getDsrIqName(false),
                		          ViewPlusBranding.getCascadeSwitchName(true),
                		          ViewPlusBranding.getServerName(false),
                		          ViewPlusBranding.getCascadeSwitchName(true)};
                szMessage = MessageFormat.format(
                    res.getString("IDS_Are_you_sure_you_want to delete selected2"), args2);
            }

            // Prompt to make sure the user wants to delete
            if (JOptionPaneFixedSize.showConfirmDialog(
                    getParent(), szMessage, res.getString("IDS_Delete"),
                    JOptionPaneFixedSize.YES_NO_OPTION) != JOptionPaneFixedSize.YES_OPTION)
            {
                // Anything other than Yes leaves the table untouched.
                return;
            }

            // Delete the selected row(s) from the table
            m_atmes.deleteSwitch(anRows);

            // Now set the values on the Assign Switch table so they aren't assigned
            // to switches that no longer exist in the Existing Switches table
            updateAssignSwitchTable(false);
            
            // Set modified
            setIsModified(true); 
        }
        catch (Exception ex)
        {
            Object[] args = {ViewPlusBranding.getCascadeSwitchName(false)};
            String message = MessageFormat.format(res.getString("IDS_Unable_to_delete_the"), args);
            Message.show( getParent(), message);
        }
    }

    /**
     * Called to handle an ViewPlus event.
     * 
     * @param oSource the object that broadcast the event.
     * @param nEventID the event-ID that identifiers the event (see ViewPlusEventBroadcaster).
     */
    public void doHandleEvent(Object oSource, int nEventID)
    {
        Trace.logInfo("CascadeSwitchesEventListenerInterface:doHandleEvent",
            "Received event ID=" + nEventID);
            
        // Delay until panel is set active if it is not currently visible
        if(isVisible())
        {
            // A visible panel reloads right away, replacing any unsaved edits in both tables.
            initialize();
        }
        else
        {
            // When the panel is hidden, initialize() is not called here and only the state is set
            // to 101.
            super.m_nState = 101;
        }
    }

    /**
     * Returns whether this panel modifies the appliance.
     * 
     * @return boolean returns false always
     */
    public boolean doesModifyAppliance()
    {
        return false;
    }
}
