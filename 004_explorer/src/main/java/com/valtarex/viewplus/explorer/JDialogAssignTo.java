/*
 * Lets the user assign one unit to a target picked from one of three categories: a Custom Field 1
 * tree, a flat list of existing Custom Field 3 values, or a custom folder tree. The constructor
 * builds the widgets through jbInit, fills the tree for the starting category and selects that
 * category in the combo box. The combo box handler swaps the list or the tree into the scroll pane
 * and rebuilds its contents. OK writes the choice through UnitsDb or CustomFoldersDb, copies it
 * into the shared UnitInfo and closes the dialog. Afterwards the public fields m_bOK,
 * m_nCustomFolderType and m_szFolderId tell the caller what happened.
 */
package com.valtarex.viewplus.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionAlreadyExists;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JComboBoxValtarex;
import com.valtarex.lib.gui.components.JListValtarex;
import com.valtarex.lib.gui.components.JTreeValtarex;
import com.valtarex.lib.util.ButtonPanel;
import com.valtarex.lib.util.LaunchBrowserHelp;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.Patch;
import com.valtarex.viewplus.services.CustomFoldersDb;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

public class JDialogAssignTo extends JDialog
{
    /**
     * Shared by all instances and loaded once when the class initialises; supplies the labels,
     * title, button texts and user messages.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.explorer.Res");

    JPanel jPanelAssignTo = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel jLabelCategory = new JLabel();
    JComboBoxValtarex jComboBoxCategory = new JComboBoxValtarex();
    JLabel jLabelTarget = new JLabel();
    JScrollPane jScrollPaneTarget = new JScrollPane();
    JTreeValtarex jTreeTarget = new JTreeValtarex();
    JPanel jPanelButton = new JPanel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JButton jButtonOK = new JButton();
    JButton jButtonCancel = new JButton();
    JButton jButtonHelp = new JButton();
    /**
     * Shown in place of jTreeTarget when the second combo entry is chosen; both share the single
     * viewport of jScrollPaneTarget.
     */
    JListValtarex  jListLocations = new JListValtarex();

    //
    // Values for m_nCategory;
    //
    static public final int CATEGORY_CF1  = 1;
    /**
     * The constants are one-based while combo indexes are zero-based, so index = value - 1:
     * CATEGORY_CF1 selects index 0, CATEGORY_CF3 index 1 and CATEGORY_FOLDER index 2.
     */
    static public final int CATEGORY_CF3  = 2;
    static public final int CATEGORY_FOLDER = 3;
    static public final int CATEGORY_CF1_CF2 = 4;
    
    /**
     * Must hold exactly two entries: [0] names the first combo entry and is passed to the Custom
     * Field 1 tree builder, [1] names the second combo entry.
     */
    String [] m_aszCustomFieldLabels = null;
    int m_nCategory = 0;
    /**
     * Only the first element of the constructor's array is kept. The OK handler updates this same
     * object after a successful database write, so a caller holding it sees the new values.
     */
    public UnitInfo m_uiUnit = null;
    /**
     * Root of the target tree, wrapped by the tree model; category changes clear and refill it in
     * place rather than creating a new model.
     */
    private DefaultMutableTreeNode  m_dmtnRootNode = null;
    /**
     * Set to true only when the OK handler runs to its end; a missing selection, a failed write or
     * Cancel leaves it false.
     */
    public boolean  m_bOK = false;
    /**
     * Backing model for jListLocations, refilled from UnitsDb each time the second category is
     * selected.
     */
    DefaultListModel  m_dlm = new DefaultListModel();
    String  m_szCFL1;
    String  m_szCFL2;
    /**
     * The OK handler sets 1 for a type 9 node, 2 for a list entry, 3 for a folder, and 4 for a
     * type 11 node stored with its parent's name.
     */
    public int m_nCustomFolderType = 0; //0=none, 1=site, 2=Location, 3=Folder, 4=Site/Cluster
    /**
     * Folder ID text from the chosen folder node; set only by the folder branch of the OK handler.
     */
    public String m_szFolderId;

    //
    // Constructor.
    //
    public JDialogAssignTo(Frame owner, String [] aszCustomFieldLabels, int nCategory, UnitInfo[] auiUnits)
            throws ExceptionConstructorFailed 
    {
        // The third argument makes the dialog modal, so showing it blocks the caller until dispose
        // runs.
        super(owner, "", true);
        m_aszCustomFieldLabels = aszCustomFieldLabels;
        m_nCategory = nCategory;
        // Read before the try block, so the caller must pass a non-empty array for construction to
        // succeed.
        m_uiUnit = auiUnits[ 0 ];
        try 
        {
            //
            // Create empty tree with root node (for Targets).
            //
            m_dmtnRootNode = new DefaultMutableTreeNode();

            //
            // Create tree model.
            //
            DefaultTreeModel dtm = new DefaultTreeModel(m_dmtnRootNode);

            //
            // Create custom render.
            //
            DefaultTreeCellRenderer dtcr = new DefaultTreeCellRenderer();
            // The renderer is transparent and takes its closed, open and leaf icons from
            // BrandingInfo; it is installed after the model is set.
            dtcr.setOpaque(false);
            dtcr.setClosedIcon (BrandingInfo.getGroupSelectorPaneTreeViewClosedIcon());
            dtcr.setOpenIcon (BrandingInfo.getGroupSelectorPaneTreeViewOpenIcon());
            dtcr.setLeafIcon (BrandingInfo.getGroupSelectorPaneTreeViewLeafIcon());


            //
            // Build GUI.
            //
            jbInit();

            //
            // The tree does not need its root.
            //
            jTreeTarget.setRootVisible(false);

            //
            // Tree depends on Category the User selected.
            //
            if (m_nCategory == CATEGORY_CF1)
            {
                // The nodes are built here before the model is attached below, so the tree first
                // appears with them. Only CATEGORY_CF1 and CATEGORY_FOLDER fill the root at this
                // point; other categories leave it empty.
                ExplorerTreeViewCreator.createCustomField1TreeView(m_dmtnRootNode, m_aszCustomFieldLabels[ 0 ], "", false);
            }
            else
            if (m_nCategory == CATEGORY_FOLDER)
            {
                try
                {
                    ExplorerTreeViewCreator.createFoldersTreeView(m_dmtnRootNode, false);
                }
                catch( ExceptionRequestFailed err ) 
                {
                    // A folder tree failure does not abort construction. The exception object is
                    // created only for the log, and the dialog opens with an empty tree.
                    Trace.logError("JDialogAssignTo.constructor", "Unable to build Folders tree.", new ExceptionConstructorFailed());
                }
            }
            
            //
            // Set Tree Model.
            //
            jTreeTarget.setModel( dtm );
            
            //
            // Set List Model.
            //
            jListLocations.setModel(m_dlm);
            
            //
            // Set Custom Render.
            //
            jTreeTarget.setCellRenderer(dtcr);
            
            //
            // Make OK Button respond to the Enter key.
            //
            this.getRootPane().setDefaultButton( jButtonOK );

            //
            // Set GUI size.
            //
            pack();
            
            //
            // Fill Combo Box with the 3 options.
            //
            if (m_aszCustomFieldLabels.length != 2)
            {
                // Any label count other than two, for example three, ends here. The catch-all
                // below turns this into a plain ExceptionConstructorFailed.
                throw new ExceptionConstructorFailed("Less than 3 Custom Field Labels supplied.");
            }
            // The order of these three items fixes the index-to-category mapping that both the OK
            // and combo box handlers depend on.
            jComboBoxCategory.addItem( m_aszCustomFieldLabels[ 0 ] );
            jComboBoxCategory.addItem( m_aszCustomFieldLabels[ 1 ] );
            jComboBoxCategory.addItem( res.getString("IDS_Folder"));

            //
            // Make buttons equal sizes.
            //
            ButtonPanel.equalize(jPanelButton);

            //
            // Register the Escape key on the root pane, so it acts as Cancel whichever child has focus.
            //
            getRootPane().registerKeyboardAction(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Escape behaves like Cancel: the dialog closes without setting m_bOK.
                    jButtonCancel_actionPerformed();
                }
            }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
            
            //
            // Activate the requested Category.
            //
            jComboBoxCategory.setSelectedIndex(m_nCategory - 1);
        }
        //
        // Catch all exceptions.
        //
        catch( Exception err ) 
        {
            // Every exception raised in the try block, including the explicit label-count one and
            // runtime errors, is logged and replaced by a new ExceptionConstructorFailed that
            // carries no cause.
            Trace.logError("JDialogAssignTo.constructor", "Constructor received exception");
            throw new ExceptionConstructorFailed();
        }
        //
        // Give focus to the first item.
        //
        jComboBoxCategory.requestFocus();

        new Patch().fixNonResizableDlg(this);
    }


    //
    // Build the GUI.
    //
    private void jbInit() throws Exception 
    {
        //
        // Panel for labels, Category and Target.
        //
        jPanelAssignTo.setLayout(gridBagLayout1);
        // Both labels come from the shared resource bundle; the dialog title is set further down
        // because the super call passed an empty one.
        jLabelCategory.setText(res.getString("IDS_Category_"));
        jLabelTarget.setText(res.getString("IDS_Target_"));

        jPanelButton.setLayout(gridBagLayout2);
        
        //
        // OK Button.
        //
        jButtonOK.setRolloverEnabled(true);
        jButtonOK.setSelected(true);
        jButtonOK.setText(res.getString("IDS_OK"));
        jButtonOK.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                jButtonOK_actionPerformed();
            }
        });
        //
        // Cancel Button.
        //
        jButtonCancel.setText(res.getString("IDS_Cancel"));
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                jButtonCancel_actionPerformed();
            }
        });   
        //
        // Help Button.
        //
        jButtonHelp.setMnemonic(res.getString("IDS_single_char_3").charAt(0));
        jButtonHelp.setText(res.getString("IDS_Help"));
        jButtonHelp.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                jButtonHelp_actionPerformed();
            }
        });   
        //
        // Dialog.
        //
        this.setResizable(false);
        setTitle( res.getString("IDS_Assign_To") );

        //
        // Set preferred ScrollPane size.
        //
        jScrollPaneTarget.setPreferredSize(new Dimension(180, 180));

        //
        // Set up ComboBoxes.
        //
        jComboBoxCategory.setBackground(SystemColor.window);
        jComboBoxCategory.getComponent(0).setBackground(UIManager.getColor("control"));
        // The listener is attached before the constructor adds the items, so later item changes
        // and setSelectedIndex reach jComboBoxCategory_actionPerformed.
        jComboBoxCategory.addActionListener( new java.awt.event.ActionListener() 
                                         {
                                             public void actionPerformed(ActionEvent e) 
                                             {
                                                 jComboBoxCategory_actionPerformed();
                                             }
                                         } );

        //
        // Set up Tree.
        //
        jTreeTarget.setBackground(SystemColor.window);
        // The constructor hides the root, so root handles are what let the top-level nodes expand
        // and collapse.
        jTreeTarget.setShowsRootHandles(true);
        
        //
        // Set up List.
        //
        jListLocations.setSelectionMode( ListSelectionModel.SINGLE_SELECTION);
                                             
    //
    // Enable only a single selectable target on our JTree.
    //
    jTreeTarget.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );    
    
    //
    // Connect up the GUI.
    //
    this.getContentPane().add(jPanelAssignTo);
    // Grid layout: column 0 holds the labels, the combo box spans columns 1-2, and the scroll pane
    // sits in column 2 with weights 1.0 so it takes any extra space. The button panel occupies
    // column 3 across three rows.
    jPanelAssignTo.add(jLabelCategory,
                       new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                              GridBagConstraints.NONE, new Insets(12, 12, 11, 11), 0, 0));
    jPanelAssignTo.add(jComboBoxCategory,
                       new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                              GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 11), 0, 0));

    jPanelAssignTo.add(        jLabelTarget,
                       new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                              GridBagConstraints.NONE, new Insets(0, 12, 0, 0), 0, 0));

    jPanelAssignTo.add(jScrollPaneTarget,
                       new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                                              GridBagConstraints.BOTH, new Insets(0, 0, 11, 11), 0, 0));

    // A viewport shows a single view; the tree is the initial one, and the combo box handler later
    // replaces it with the list or puts it back.
    jScrollPaneTarget.getViewport().add(jTreeTarget, null);
    jPanelAssignTo.add(jPanelButton,
                       new GridBagConstraints(3, 0, 1, 3, 0.0, 0.0, GridBagConstraints.CENTER,
                                              GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0),
                                              0, 0));

    //
    // Add buttons.
    //
    jPanelButton.add(jButtonOK,
                     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(12, 0, 5, 11), 0, 0));
    // Cancel and Help get weighty 1.0 and NORTH anchoring, so they stay packed under OK while
    // extra height collects below them.
    jPanelButton.add(jButtonCancel,
                     new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.NORTH,
                                            GridBagConstraints.NONE, new Insets(0, 0, 0, 11), 0,
                                            0));
    jPanelButton.add(jButtonHelp,
                     new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0, GridBagConstraints.NORTH,
                                            GridBagConstraints.NONE, new Insets(0, 0, 0, 11), 0,
                                            0));
    }


    //
    // Button event handlers.
    //
    void jButtonOK_actionPerformed() 
    {
        //
        // Get Category selected.
        //
        int nCategory = jComboBoxCategory.getSelectedIndex();

        //
        // Create UnitInfo[] out of what ever we have.
        //
        UnitInfo arrUnitInfo[] = new UnitInfo[1];
        // The UnitsDb setters take an array, so the single unit is wrapped in a one-element array.
        arrUnitInfo[0] = m_uiUnit;
        
        //
        // Assignment is Custom Field 3 (Locations).
        //
        if (nCategory == 1)
        {
            //  
            // Get the selected Location.
            //
            String szLocation = (String)jListLocations.getSelectedValue();

            //
            // Check that a Location was selected.
            //
            if (szLocation == null)
            {
                // With no list selection nothing is written and the dialog stays open for another
                // try.
                Message.show( this, res.getString("IDS_Unit_is_not_assigned") );
                return;
            }

            //
            // Store Location back to database.
            //
            try
            {
                // The database is written before the in-memory UnitInfo, so a failed request
                // leaves the object unchanged. The handler returns with the dialog still open and
                // shows no message.
                UnitsDb.setCustomField3( arrUnitInfo, szLocation );
            }
            catch (ExceptionRequestFailed err)
            {
                Trace.logError("JDialogAssignTo.jButtonOK_actionPerformed", "Unable to store UnitInfo in Location " + szLocation + " " + err.getMessage());
                return;
            }

            //
            // Take note what we did to UnitInfo.
            //
            m_uiUnit.m_szCustomField3 = szLocation;

            //
            // Record type of mapping.
            //
            m_nCustomFolderType = 2;
        }
        //
        // Get node from Tree and do appropriate thing.
        //
        else
        {
            //
            // Set "show handles" for our tree.
            //
            jTreeTarget.setShowsRootHandles(true);
            
            //
            // Extract GspTreeNodeInfo for further investiagation.
            //
            GspTreeNodeInfo gtniSelected = null; 
            DefaultMutableTreeNode dmtnTarget = null;
            // The selection is read while holding the root node's monitor, so it stays consistent
            // with any other code that synchronizes on the same node.
            synchronized (m_dmtnRootNode)
            {
                dmtnTarget = (DefaultMutableTreeNode)jTreeTarget.getLastSelectedPathComponent();
    
                //
                // Check that an item was selected.
                //
                if (dmtnTarget == null)
                {
                    //
                    // Display errormessage.
                    //
                    Message.show( this, res.getString("IDS_Unit_is_not_assigned") );
                    // With no tree selection, the same message as the list case is shown and the
                    // dialog stays open.
                    return;
                }
                
                // The cast assumes every selectable node carries a GspTreeNodeInfo user object.
                gtniSelected = (GspTreeNodeInfo)dmtnTarget.getUserObject();
            }
            
            //
            // Custom Field 1 (Sites).
            //
            if (nCategory == 0)
            {
                //
                // Check that a Site was selected.
                //
                if (gtniSelected.getType() == 9)
                {
                    //
                    // Store Site back to database.
                    //
                    m_szCFL1 = gtniSelected.getName();
                // A type 9 node's name becomes Custom Field 1. Node types other than 9 and 11
                // store nothing, and control still reaches the end of the handler.
                try
                {
                    UnitsDb.setCustomField1( arrUnitInfo, m_szCFL1 );
                }
                catch (ExceptionRequestFailed err)
                {
                    Trace.logError("JDialogAssignTo.jButtonOK_actionPerformed", "Unable to update UnitsDb with modified UnitInfo.");
                    return;
                }

                //
                // Take note what we did to UnitInfo.
                //
                m_uiUnit.m_szCustomField1 = m_szCFL1;

                    //
                    // Record type of mapping.
                    //
                    m_nCustomFolderType = 1;
                }
            //
            // Custom Field 2.
            //
            else
            if (gtniSelected.getType() == 11)
            {
                    //
                    // Get parent a node.
                    //
                    DefaultMutableTreeNode dmtnParent = (DefaultMutableTreeNode)dmtnTarget.getParent();
    
                    //
                    // Extract GspTreeNodeInfo for further investiagation.
                    //
                    GspTreeNodeInfo gtniParentInfo = (GspTreeNodeInfo)dmtnParent.getUserObject();

                    //
                    // Store value in database.
                    //
                    try
                    {
                        // A type 11 node is paired with its parent in one call. For example, node
                        // "B" under parent "A" stores Custom Field 1 = "A" and Custom Field 2 =
                        // "B".
                        UnitsDb.setCustomField1AndCustomField2(arrUnitInfo, gtniParentInfo.getName(), gtniSelected.getName());
                    }
                    catch (ExceptionRequestFailed err)
                    {
                        Trace.logError("JDialogAssignTo.jButtonOK_actionPerformed", "Unable to update UnitsDb with modified UnitInfo.");
                        return;
                    }

                    //
                    // Take note what we did to UnitInfo.
                    //
                    m_uiUnit.m_szCustomField1 = gtniParentInfo.getName();
                    m_uiUnit.m_szCustomField2 = gtniSelected.getName();

                    //
                    // Record type of mapping.
                    //
                    m_nCustomFolderType = 4; //Site/Cluster
                    }
            }
            //
            // Custom Folder.
            //
            else
            if (nCategory == 2)
            {
                //
                // Disable "show handles" for this tree.
                //
                jTreeTarget.setShowsRootHandles(false);

                //
                // Get Folder ID.
                //
                String szFID = (String)gtniSelected.getValue("FOLDER ID");

                //
                // Do mapping depending on UnitInfo type.
                //
                if (m_uiUnit.m_bIsAppliance)
                {
                    try
                    {
                        // The FOLDER ID text is parsed to an int, for example "42" becomes 42.
                        // m_bIsAppliance chooses between the appliance and server mapping calls,
                        // keyed by the unit's m_nID.
                        CustomFoldersDb.mapAppliance( Integer.parseInt(szFID), m_uiUnit.m_nID );
                    }
                    catch( ExceptionAlreadyExists err )
                    {
                        // An existing mapping is reported to the user, with the singular appliance
                        // name filling both placeholders. A plain request failure below is only
                        // logged; either way the dialog stays open.
                        Trace.logError("JDialogAssignTo.jButtonOK_actionPerformed", "Unable to Map Appliance to Folder - Mapping already exists " + err.getMessage());
                        //
                        // Notify the User.
                        //
                        Message.show( this, MessageFormat.format(res.getString("IDS_Unable_to_Assign"), BrandingInfo.getApplianceNameSingular(), BrandingInfo.getApplianceNameSingular()) );
                        return;
                    }
                    catch( ExceptionRequestFailed err )
                    {
                        Trace.logError("JDialogAssignTo.jButtonOK_actionPerformed", "Unable to Map Appliance to Folder - Request Failed " + err.getMessage());
                        return;
                    }

                    //
                    // Take note what we did.
                    //
                    m_nCustomFolderType = 3;
                    m_szFolderId = szFID;
                }
                else
                {
                    try
                    {
                        // Server counterpart of the appliance branch, with its own message and the
                        // singular server name.
                        CustomFoldersDb.mapServer( Integer.parseInt(szFID), m_uiUnit.m_nID );
                    }
                    catch( ExceptionAlreadyExists err )
                    {
                        Trace.logError("JDialogAssignTo.jButtonOK_actionPerformed", "Unable to Map Server to Folder - Mapping already exists " + err.getMessage());
                        //
                        // Notify the User.
                        //
                        Message.show( this, MessageFormat.format(res.getString("IDS_Unable_to_Assign1"), BrandingInfo.getServerNameSingular(), BrandingInfo.getServerNameSingular()) );
                        return;
                    }
                    catch( ExceptionRequestFailed err )
                    {
                        Trace.logError("JDialogAssignTo.jButtonOK_actionPerformed", "Unable to Map Server to Folder " + err.getMessage());
                        return;
                    }
    
                    //
                    // Take note what we did.
                    //
                    m_nCustomFolderType = 3;
                    m_szFolderId = szFID;
                }
            }
        }

        //
        // Let the caller know User has clicked OK.
        //
        m_bOK = true;
        // Disposing ends the modal wait, and the caller then reads m_bOK and the mapping fields.
        dispose();
    }


    //
    // Button event handlers.
    //
    void jButtonCancel_actionPerformed() 
    {
        // Closes without touching m_bOK, the UnitInfo or the mapping fields.
        dispose();
    }


    //
    // ComboBox event handler.
    //
    void jComboBoxCategory_actionPerformed() 
    {
        //
        // Depending on Category selected, change Target display.
        //
        int nCategory = jComboBoxCategory.getSelectedIndex();
        // Index 1 is the flat list of Custom Field 3 values; every other index uses the tree.
        if (nCategory == 1)
        {
            //
            // Rebuild the ScrollPane.
            //
            jScrollPaneTarget.getViewport().add(jListLocations, null);

            //
            // Retrieve Locations.
            //
            String [] as;
            try
            {
                as = UnitsDb.getUniqueCustomField3Values();

                //
                // Add Locations to List.
                //
                if (as == null || as.length == 0)
                {
                    // The model is cleared only after a non-empty result, so a null or empty
                    // result keeps whatever entries the list already held.
                    return;
                }
                //
                // Update the list.
                //
                m_dlm.removeAllElements();

                // Values are appended in the order UnitsDb returns them.
                for (int  i = 0; i < as.length; ++i)
                {
                    m_dlm.addElement(as[ i ]);
                }
            }
            catch( ExceptionRequestFailed err ) 
            {
                Trace.logError("JDialogAssignTo.jComboBoxCategory_actionPerformed", "Unable to get Locations from UnitsDb.");
                return;
            }
        }
        else
        {
            //
            // Update the tree.
            //
            m_dmtnRootNode.removeAllChildren();
            // Children are removed from the node directly rather than through the tree model,
            // which is why the tree is refreshed with updateUI further down.
            if (nCategory == 0)
            {
                try
                {
                    ExplorerTreeViewCreator.createCustomField1TreeView(m_dmtnRootNode, m_aszCustomFieldLabels[ 0 ], "", false);
                }
                catch( ExceptionRequestFailed err ) 
                {
                    Trace.logError("JDialogAssignTo.jComboBoxCategory_actionPerformed", "Unable to build Sites tree.");
                    // Returning here skips the viewport swap, so the emptied tree is not put back
                    // and whatever view was showing remains.
                    return;
                }
            }
            else
            if (nCategory == 2)
            {
                try
                {
                    ExplorerTreeViewCreator.createFoldersTreeView(m_dmtnRootNode, false);
                }
                catch( ExceptionRequestFailed err ) 
                {
                    Trace.logError("JDialogAssignTo.jComboBoxCategory_actionPerformed", "Unable to build Folders tree.");
                    return;
                }
            }

            //
            // Rebuild the ScrollPane.
            //
            jScrollPaneTarget.getViewport().add(jTreeTarget, null);

            //
            // Add changes to JTree.
            //
            jTreeTarget.updateUI();
        }
    }

    /**
     * Loads the help bundle on every click. If loading fails, the error is logged and no page
     * opens; otherwise the page stored under IDH_ASSIGN_TO is handed to LaunchBrowserHelp.
     */
    void jButtonHelp_actionPerformed()
    {
        ResourceBundle helpBundle = null;
        try
        {
            Trace.logInfo("Help", "Loading Help.properties resource bundle");
            helpBundle = ResourceBundle.getBundle("com.valtarex.viewplus.explorer.Help");
            Trace.logInfo("Help", "Successfully loaoded Help.properties");
        }
        catch( Exception err )
        {
            Trace.logError("Help", "FAILED TO LOAD com.valtarex.viewplus.explorer.Help");
        }
        if (helpBundle != null)
        {
            LaunchBrowserHelp.showPage(helpBundle.getString("IDH_ASSIGN_TO"));
        }
    }
}
