package com.valtarex.viewplus.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.panels.JPanelBackgroundImages;
import com.valtarex.lib.gui.panels.JPanelSelector;
import com.valtarex.lib.util.Message;
import com.valtarex.viewplus.services.ApplianceInfo;
import com.valtarex.viewplus.services.InterfaceViewPlusEventBroadcasterListener;
import com.valtarex.viewplus.services.NmmDb;
import com.valtarex.viewplus.services.NmmInfo;
import com.valtarex.viewplus.services.ServerInfo;
import java.awt.Component;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * <p>Title: JFrameExplorer</p>
 *
 * <p>Description: Main GUI frame class
 * </p>
 */
@SuppressWarnings("serial")
public class JFrameExplorer extends JFrame
{
    /**
     * Shared by all frames. If the bundle is missing, ResourceBundle.getBundle throws
     * MissingResourceException and class initialization fails.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.explorer.Res");

    JMenuBar               jMenuBar1                  = new JMenuBar();

    JPanelBackgroundImages jPanelGroupSelectorPane    = new JPanelBackgroundImages();

    JTree               jTreeGroups                = new JTree();

    JTableValtarex       jTableUnitList = new JTableValtarex()
    {
    };

    JMenuItemStatus jMenuItemDatabaseExport = new JMenuItemStatus(res.getString("IDS_MenuStatus_Database_Export"), jLabelStatus);
    JMenuItemStatus jMenuItemDatabaseSave   = new JMenuItemStatus(res.getString("IDS_MenuStatus_Database_Save"), jLabelStatus);
    JMenuItemStatus jMenuItemDatabaseLoad   = new JMenuItemStatus(res.getString("IDS_MenuStatus_Database_Load"), jLabelStatus);

    JMenuItemStatus jMenuItemEditAssignTo   = new JMenuItemStatus();

    JRadioButtonMenuItemStatus jRadioButtonMenuItemViewCF1 = new JRadioButtonMenuItemStatus();
    /**
     * Selected group view: 1 groups by appliance type, 2 by server type,
     * 3 by custom field 1 value.
     */
    private int                        m_nSelectedView            = 1;

    /**
     * Stays null until it is set elsewhere; the database loaded handler tolerates a null here by
     * swallowing the exception.
     */
    private JPanelSelector             m_jpsVspSelector           = null;
    /**
     * Root node of the group tree
     *
     */
    private DefaultMutableTreeNode     m_dmtnRootNode             = null;

    /** Global tree selection listener: class remembers and can remove or add it */
    private TreeSelectionListenerGroupSelectorPane
    m_tslgspTreeSelectionListener                                 = null;

    /** Locking object used to synchronize tree / unitlist update operations */
    private Object m_objectUpdateUnitListLock =
        new Object();

    /**
     * Cached NMM list, reloaded when a database is loaded.
     */
    NmmInfo[] m_aniNmmInfoCache                                   = null;
    /**
     * Unit list selection listener; it is removed while the unit list
     * is being updated and added again afterwards.
     */
    private ListSelectionListenerUnitList
    m_lslulUnitListSelectionListener                              = null;


    /**
     * <p>
     * ExplorerEventListenerInterface: EventListener implementation for updating the GUI
     * caused by application events.
     * </p>
     */
    private class ExplorerEventListenerInterface
        implements InterfaceViewPlusEventBroadcasterListener
    {

        /**
         * Refreshes the tree and unit list after appliances change. It does nothing in view 2 and
         * only proceeds when the event is an ApplianceInfo[]. The rows shown are then re-read
         * through getCurrentUnitList.
         */
        private void handleAppliancesModifiedEvent(final Object _oEvent) {
            Trace.logInfo("handleAppliancesModifiedEvent", "Handling Appliances Modified event");
            try
            {
                // the server view is not affected by appliance changes
                if (JFrameExplorer.this.m_nSelectedView == 2) {
                    return;
                }

                // check the event object
                if (_oEvent == null) {
                     Trace.logInfo("handleAppliancesModifiedEvent", "The event object is null, was expecting ApplianceInfo[]");
                     return;
                }
                if (!(_oEvent instanceof ApplianceInfo[])) {
                    Trace.logInfo("handleAppliancesModifiedEvent", "Incorrect event object, was expecting ApplianceInfo[]");
                    return;
                }

                // lock: block out concurrent access for building the unti list
                // save the current selections in the unit list, the
                // must be reset (and resynced) if the tree is modified
                synchronized (m_objectUpdateUnitListLock)
                {
                    // update tree nodes only if the tree is visible (or would be)
                    // Remove the tree selection listener before updateUnitSelectorPane
                    UnitInfo[] aui = getUnitListSelection();
                    // The unit selection is captured before the tree changes, because updating the
                    // tree can change the selected group and so the units listed. In view 4, or
                    // with the group pane hidden, the tree is left alone.
                    if (JFrameExplorer.this.jPanelGroupSelectorPane.isVisible() &&
                        JFrameExplorer.this.m_nSelectedView != 4) {
                        updateTreeView();
                    }

                    // update the table view to show the changes
                    UnitInfo[] auiUpdates = getCurrentUnitList();
                    // remove the selection listener: block out responses to unit list selections
                    // (other than for the purpose of restoring the current unit list)
                    jTableUnitList.getSelectionModel().removeListSelectionListener(m_lslulUnitListSelectionListener);
                    // The column layout follows the selected group's node type. With the group
                    // pane hidden, the table always uses layout 1.
                    int nColumnHeaderColumnTypes;
                    if (!JFrameExplorer.this.jPanelGroupSelectorPane.isVisible()) {
                        nColumnHeaderColumnTypes = 1;
                    }
                    else {
                        GspTreeNodeInfo _gtnif = getSelectedTreeNodeInfo();
                        nColumnHeaderColumnTypes
                            = JFrameExplorer.this.getColumnHeaderTypeByNodeType(_gtnif);
                    }
                    // An ExceptionInvalidArgument is ignored here; the selection restore and the
                    // listener re-add below still run.
                    try
                    {
                        Trace.logInfo("handleAppliancesModifiedEvent", "Updating the table model with the modified units");
                        ( (AbstractTableModelUnitList) jTableUnitList.getModel()).
                                setTableData(auiUpdates, nColumnHeaderColumnTypes);
                    }
                    catch (ExceptionInvalidArgument e)
                    {
                    }

                    // reset the table selection state to show the updated selected units
                    // add the selection listener again, allow responses to unit list selections
                    restoreUnitListSelection(aui,true);
                    // The listener is re-added only after restoreUnitListSelection, so restoring
                    // the saved rows never reaches it as a user selection.
                    jTableUnitList.getSelectionModel().addListSelectionListener(m_lslulUnitListSelectionListener);
                }
           }
           catch (ExceptionRequestFailed e)
           {
                 String strErr = res.getString("IDS_Could_Not_Update_View");
                 Message.show(JFrameExplorer.this, strErr);
           }
        }

        /**
         * Mirrors handleAppliancesModifiedEvent for servers: it does nothing in view 1 and needs a
         * ServerInfo[] event.
         */
        private void handleServersModifiedEvent(final Object _oEvent) {
            Trace.logInfo("handleServersModifiedEvent", "Handling Servers Modified event");
            try
            {
                // the appliance view is not affected by server changes
                if (JFrameExplorer.this.m_nSelectedView
                    == 1) {
                    return;
                }

                // check the event object
                if (_oEvent == null) {
                     Trace.logInfo("handleServersModifiedEvent", "The event object is null, was expecting ServerInfo[]");
                     return;
                }

                if (!(_oEvent instanceof ServerInfo[])) {
                    Trace.logInfo("handleServersModifiedEvent", "Incorrect event object, was expecting ServerInfo[]");
                    return;
                }


                // lock: block out concurrent access for building the unti list
                // save the current selections in the unit list, the
                // must be reset (and resynced) if the tree is modified
                synchronized (m_objectUpdateUnitListLock)
                {
                    // update tree nodes only if the tree is visible (or would be)
                    // Remove the tree selection listener before updateUnitSelectorPane
                    UnitInfo[] aui = getUnitListSelection();
                    if (JFrameExplorer.this.jPanelGroupSelectorPane.isVisible() &&
                        JFrameExplorer.this.m_nSelectedView != 4) {
                        updateTreeView();
                    }

                    // update the table view to show the changes
                    UnitInfo[] auiUpdates = getCurrentUnitList();
                    // remove the selection listener: block out responses to unit list selections
                    // (other than for the purpose of restoring the current unit list)
                    jTableUnitList.getSelectionModel().removeListSelectionListener(m_lslulUnitListSelectionListener);
                    int nColumnHeaderColumnTypes;
                    if (!JFrameExplorer.this.jPanelGroupSelectorPane.isVisible()) {
                        nColumnHeaderColumnTypes = 1;
                    }
                    else {
                        GspTreeNodeInfo _gtnif = getSelectedTreeNodeInfo();
                        nColumnHeaderColumnTypes
                            = JFrameExplorer.this.getColumnHeaderTypeByNodeType(_gtnif);
                    }
                    try
                    {
                        Trace.logInfo("handleServersModifiedEvent", "Updating the table model with the modified units");
                        ( (AbstractTableModelUnitList) jTableUnitList.getModel()).
                                setTableData(auiUpdates, nColumnHeaderColumnTypes);
                    }
                    catch (ExceptionInvalidArgument e)
                    {
                    }

                    //reset the table selection state to show the updated selected units
                    // add the selection listener again, allow responses to unit list selections
                    restoreUnitListSelection(aui,true);
                    jTableUnitList.getSelectionModel().addListSelectionListener(m_lslulUnitListSelectionListener);
                }
           }
           catch (ExceptionRequestFailed e)
           {
                 String strErr = res.getString("IDS_Could_Not_Update_View");
                 Message.show(JFrameExplorer.this, strErr);
           }
        }

        /**
         * Unlike the appliance and server handlers, this one refreshes in every view and does not
         * check the event object.
         */
        private void handleDatabaseModifiedEvent(Object _oEvent) {
            Trace.logInfo("handleDatabaseModifiedEvent", "Handling Generic Database Modified event");
            try
            {
                // lock: block out concurrent access for building the unti list
                // save the current selections in the unit list, the
                // must be reset (and resynced) if the tree is modified
                synchronized (m_objectUpdateUnitListLock)
                {
                    // update tree nodes only if the tree is visible (or would be)
                    // Remove the tree selection listener before updateUnitSelectorPane
                    UnitInfo[] aui = getUnitListSelection();
                    if (JFrameExplorer.this.jPanelGroupSelectorPane.isVisible() &&
                        JFrameExplorer.this.m_nSelectedView != 4) {
                        updateTreeView();
                    }

                    // update the table view to show the changes
                    UnitInfo[] auiUpdates = getCurrentUnitList();
                    // remove the selection listener: block out responses to unit list selections
                    // (other than for the purpose of restoring the current unit list)
                    jTableUnitList.getSelectionModel().removeListSelectionListener(m_lslulUnitListSelectionListener);
                    int nColumnHeaderColumnTypes;
                    if (!JFrameExplorer.this.jPanelGroupSelectorPane.isVisible()) {
                        nColumnHeaderColumnTypes = 1;
                    }
                    else {
                        GspTreeNodeInfo _gtnif = getSelectedTreeNodeInfo();
                        nColumnHeaderColumnTypes
                            = JFrameExplorer.this.getColumnHeaderTypeByNodeType(_gtnif);
                    }
                    try
                    {
                        ( (AbstractTableModelUnitList) jTableUnitList.getModel()).
                                setTableData(auiUpdates, nColumnHeaderColumnTypes);
                    }
                    catch (ExceptionInvalidArgument e)
                    {
                    }

                    //reset the table selection state to show the updated selected units
                    // add the selection listener again, allow responses to unit list selections
                    restoreUnitListSelection(aui,true);
                    jTableUnitList.getSelectionModel().addListSelectionListener(m_lslulUnitListSelectionListener);
                }
           }
           catch (ExceptionRequestFailed e)
           {
                 String strErr = res.getString("IDS_Could_Not_Update_View");
                 Message.show(JFrameExplorer.this, strErr);
           }
        }

        /**
         * Runs after a database load. It checks the database, re-enables the menus, resets the
         * column headers, reloads the NMM cache and rebuilds the startup view. Swing component
         * state is changed through invokeLater so it happens on the event dispatch thread.
         */
        private void handleDatabaseLoadedEvent(Object _oEvent) {
            try {

                Trace.logInfo("handleDatabaseLoadedEvent", "Handling Database Loaded event");

                // lock: block out concurrent access for building the unti list
                // save the current selections in the unit list, the
                // must be reset (and resynced) if the tree is modified
                synchronized (m_objectUpdateUnitListLock) {

                    // Initialize the database:
                    if (!initializeDatabase()) {
                        // setting the state of the menu items has to get done in a special thread
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                setInvalidDatabaseMode();
                            }
                        });

                        // Returning here skips the menu enabling, header reset, NMM reload and
                        // view rebuild below; the synchronized block releases the lock on return.
                        return;
                    }

                    enableJFrameExplorer();

                    // setting the state of the menu items has to get done in a special thread
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            // Every top-level menu is enabled first, then the three database items
                            // explicitly.
                            int nMenuCount = jMenuBar1.getMenuCount();
                            for (int i = 0; i < nMenuCount; i++) {
                                jMenuBar1.getMenu(i).setEnabled(true);
                            }
                            jMenuItemDatabaseLoad.setEnabled(true);
                            jMenuItemDatabaseExport.setEnabled(true);
                            jMenuItemDatabaseSave.setEnabled(true);
                        }
                    });


                    // remove the unit list selection listener
                    jTableUnitList.getSelectionModel().removeListSelectionListener(
                        m_lslulUnitListSelectionListener);


                    // set the unit list headers
                    updateCustomFieldLabelsCache();
                    // Five headers in column order: name, type, then the three custom field
                    // labels.
                    String[] astrColumnHeaders = new String[]{
                        res.getString("IDS_Name"),
                        res.getString("IDS_Type"),
                        JFrameExplorer.this.getCustomFieldLabel(0,true),
                        JFrameExplorer.this.getCustomFieldLabel(1,true),
                        JFrameExplorer.this.getCustomFieldLabel(2,true)};
                    try {
                        ((AbstractTableModelUnitList)jTableUnitList.getModel()).
                            setColumnHeaders(astrColumnHeaders);
                    }
                    catch (ExceptionInvalidArgument e) {
                    }

                }
                // The NMM cache is reloaded outside the lock. An empty NMM table gives an empty
                // array, so after this point m_aniNmmInfoCache is not null.
                try {
                    m_aniNmmInfoCache = NmmDb.getNmmList();
                }
                catch (ExceptionNoValue e) {
                    Trace.logError("JFrameExplorer:handleDatabaseLoadedEvent", "The NMM table is empty.");
                    m_aniNmmInfoCache = new NmmInfo[0];
                }



                // Load the startup view
                m_nSelectedView = getStartupView();

                // setting the state of the menu items has to get done in a special thread
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // Update group view choice
                        try {
                            // Any failure here, including m_jpsVspSelector still being null, is
                            // swallowed so that the menu labels and view rebuild below still run.
                            // Selector entry 3 takes the custom field label.
                            m_jpsVspSelector.setSelected(m_nSelectedView);
                            m_jpsVspSelector.setSelectorText(
                                3,
                                JFrameExplorer.this.getCustomFieldLabel(0,false)
                            );
                        }
                        catch (Exception e) {
                        }
                        String strViewCF1 = res.getString("IDS_MenuStatus_View_CF1");
                        String strLabelCF1 = JFrameExplorer.this.getCustomFieldLabel(0,false);
                        JFrameExplorer.this.jRadioButtonMenuItemViewCF1.setStatusText(MessageFormat.
                            format(strViewCF1, new Object[]{strLabelCF1}));
                        JFrameExplorer.this.jRadioButtonMenuItemViewCF1.setText(strLabelCF1);
                        // Update context menu string for assignment
                        String strEditAssignTo = res.getString("IDS_MenuStatus_Edit_AssignTo");
                        String strLabelCF1singular = JFrameExplorer.this.getCustomFieldLabel(0,true);
                        String strLabelCF2singular = JFrameExplorer.this.getCustomFieldLabel(2,true);
                        String strLabelServerSingular = BrandingInfo.getServerNameSingular();
                        String strLabelApplianceSingular = BrandingInfo.getApplianceNameSingular();
                        // Pattern arguments: {0} is the appliance name, {1} the server name, and
                        // {2} and {3} the labels from getCustomFieldLabel(0,true) and
                        // getCustomFieldLabel(2,true).
                        JFrameExplorer.this.jMenuItemEditAssignTo.setStatusText(MessageFormat.
                            format(strEditAssignTo, new Object[]{strLabelApplianceSingular, strLabelServerSingular, strLabelCF1singular, strLabelCF2singular}));
                        updateViewMenu();
                        try {
                            // rebuild the tree and unit list contents for the
                            // loaded database
                            createSelectedView();
                        }
                        catch (ExceptionRequestFailed e) {
                            String strErr = res.getString("IDS_Could_Not_Update_View");
                            Message.show(JFrameExplorer.this, strErr);
                        }
                    }
                });



            }
            catch (ExceptionRequestFailed e) {
                 String strErr = res.getString("IDS_Could_Not_Update_View");
                 Message.show(JFrameExplorer.this, strErr);
            }
        }

        /**
         * Rebuilds the group nodes for the current view, keeping nodes that still match. It then
         * reselects the previous group if its node survived, or else the first group row.
         * m_dmtnRootNode must be set before this runs, because synchronizing on null throws
         * NullPointerException.
         */
        private void updateTreeView() throws ExceptionRequestFailed {
            // lock the tree
            synchronized (m_dmtnRootNode)
            {
                // remove selection listener for the tree
                jTreeGroups.removeTreeSelectionListener(
                    m_tslgspTreeSelectionListener);

                // save the current tree selection, if there is a group selection.
                DefaultMutableTreeNode dmtnOldTreeSelection =
                    (DefaultMutableTreeNode) jTreeGroups.
                    getLastSelectedPathComponent();

                // The tree selection listener stays removed for this whole block, so reselecting
                // here does not fire a group change. Both the normal path and the catch add it
                // back.
                try
                {
                    switch (JFrameExplorer
                            .this.m_nSelectedView
                            )
                    {
                        // View 4, or any other value, falls through with no node changes; only the
                        // selection step below runs.
                        case 1:
                            updateApplianceTreeNodes();
                            break;
                        case 2:
                            updateServerTreeNodes();
                            break;
                        case 3:
                            updateCustomField1TreeNodes();
                            break;
                    }

                    // try to restore the old tree selection
                    Enumeration enumerationTreeNodes =
                        m_dmtnRootNode.breadthFirstEnumeration();
                    DefaultMutableTreeNode treeSets = null;
                    boolean bFoundOldSelection = false;
                    // don't bother if there is no selection to restore
                    if (dmtnOldTreeSelection != null)
                    {
                        while (enumerationTreeNodes.hasMoreElements() &&
                               !bFoundOldSelection)
                        {
                            treeSets = (DefaultMutableTreeNode)
                                enumerationTreeNodes.nextElement();
                            // Nodes are matched by identity, not by name. Only a node kept by the
                            // update step can be reselected, so a group whose node was removed
                            // loses its selection.
                            if (dmtnOldTreeSelection == treeSets)
                            {
                                bFoundOldSelection = true;
                                // restore old selection
                                TreePath treePathSelection = new TreePath(
                                    treeSets.getPath());
                                jTreeGroups.setSelectionPath(
                                    treePathSelection);
                            }
                        }
                    }
                    // if there was no selection (or it couldn't be found):
                    // select the first row below the root
                    if (!bFoundOldSelection)
                    {
                        // With the root hidden, row 0 is the first group. With the root shown, row
                        // 0 is the root itself, so the first group is row 1. An empty tree is left
                        // with nothing selected.
                        if (!jTreeGroups.isRootVisible() )
                        {
                            if (jTreeGroups.getRowCount() >= 1)
                            {
                                jTreeGroups.addSelectionRow(0);
                            }
                        }
                        else
                        {
                            if (jTreeGroups.getRowCount() >= 2)
                            {
                                jTreeGroups.addSelectionRow(1);
                            }
                        }
                    }

                    // update the tree's title bar, which might change if the selection is
                    // changed
                    updateUnitSelectorPaneTitlebar();

                    // add the selection listener again.
                    jTreeGroups.addTreeSelectionListener(
                        m_tslgspTreeSelectionListener);
                }
                catch (Exception e)
                {
                    // Any failure, runtime ones included, is logged and rethrown as
                    // ExceptionRequestFailed, so the handlers show their single "could not update"
                    // message.
                    Trace.logError("ExplorerEventListenerInterface:updateTreeView","Caught an exception message=" + e.getMessage());
                    // add the selection listener again.
                    jTreeGroups.addTreeSelectionListener(
                        m_tslgspTreeSelectionListener);
                    throw new ExceptionRequestFailed();
                }
            }
        }

        /**
         * Brings the type 3 nodes in line with UnitsDb.getUniqueApplianceTypes(). Nodes whose name
         * no longer appears are removed, and missing types get a new node under the root. Matching
         * nodes are left as they are, so their identity, selection and expansion survive.
         */
        private void updateApplianceTreeNodes() throws ExceptionRequestFailed {
            // Identify & Remove Old Tree Nodes
            // Step 1: Get the current unique appliance types
            String[] asslApplGroupTypes = UnitsDb.getUniqueApplianceTypes();

            // Step 2: Get all of the appliance nodes currently in the tree.
            Vector vApplGroupNodesInTree  = new Vector();
            // Nodes are collected first and removed only after the walk, so the breadth-first
            // enumeration never runs over a tree that is changing.
            Vector vDeletableTreeNodes    = new Vector();
            Enumeration enumerationTreeNodes =
                m_dmtnRootNode.breadthFirstEnumeration();
            DefaultMutableTreeNode treeCdm  = null;
            Object objCdmUserObject         = null;
            GspTreeNodeInfo ginfoNodeInfo   = null;
            // The walk covers the whole tree, so a type 3 node at any depth is checked, but new
            // ones are only ever inserted directly under the root.
            while (enumerationTreeNodes.hasMoreElements())
            {
                treeCdm = (DefaultMutableTreeNode) enumerationTreeNodes.
                    nextElement();
                objCdmUserObject = treeCdm.getUserObject();
                if (objCdmUserObject != null &&
                    objCdmUserObject instanceof GspTreeNodeInfo)
                {
                    ginfoNodeInfo = (GspTreeNodeInfo) objCdmUserObject;
                    // appliance type node
                    if (ginfoNodeInfo.getType() ==
                        3)
                    {
                        String strNodeText = ginfoNodeInfo.getName();
                        boolean bUniqueGroup = false;
                        // verify the appliance node is still part of the current
                        // organization of appliance types.
                        for (int ii = 0; ii < asslApplGroupTypes.length; ii++)
                        {
                            // Names are compared with equals, so the match is exact and case
                            // sensitive: "Abc" and "abc" are different groups.
                            if (strNodeText.equals(asslApplGroupTypes[ii]))
                            {
                                bUniqueGroup = true;
                                break;
                            }
                        }
                        if (bUniqueGroup == false)
                        {
                            vDeletableTreeNodes.addElement(treeCdm);
                        }
                        else
                        {
                            vApplGroupNodesInTree.addElement(strNodeText);
                        }
                    }
                }
            }

            // Step 3: Remove all the outdated appliance nodes from the tree.
            DefaultTreeModel dtmGroupTree =
                (DefaultTreeModel) jTreeGroups.getModel();
            DefaultMutableTreeNode treeNodeToRemove = null;
            while (!vDeletableTreeNodes.isEmpty())
            {
                treeNodeToRemove =
                    (DefaultMutableTreeNode) vDeletableTreeNodes.
                    remove(0);
                // Removing through the DefaultTreeModel, not on the node itself, lets the JTree
                // receive the structure change event.
                dtmGroupTree.removeNodeFromParent(
                    treeNodeToRemove);
            }

            // Step 4: For each appliance type that does not have a tree node,
            // add a new node to the tree.
            for (int i = 0; i < asslApplGroupTypes.length; i++)
            {
                String strApplType = asslApplGroupTypes[i];
                boolean bNewApplType = true;
                // This is a linear scan per type, so with n types and m kept nodes it costs n*m
                // string compares. A type that repeats in asslApplGroupTypes and is absent from
                // the tree gets one node per repetition.
                for (int ii = 0; ii < vApplGroupNodesInTree.size(); ii++)
                {
                    if (strApplType.equals( (String)
                                            vApplGroupNodesInTree.
                                            elementAt(ii)))
                    {
                        bNewApplType = false;
                        break;
                    }
                }

                // If there is no node in the tree for the appliance type,
                // create a new one.
                if (bNewApplType == true)
                {
                    // create the appliance type node, and add it to the tree
                    GspTreeNodeInfo ginfoApplType = new
                        GspTreeNodeInfo(
                            3, strApplType);
                        DefaultMutableTreeNode applTypeNode =
                            new DefaultMutableTreeNode(
                                ginfoApplType);
                        insertTreeNodeAlphabetically(m_dmtnRootNode,applTypeNode);
                }
            }
        }

        /**
         * Same reconciliation as updateApplianceTreeNodes, for type 6 nodes against
         * UnitsDb.getUniqueServerTypes().
         */
        private void updateServerTreeNodes() throws ExceptionRequestFailed {
            // Identify & Remove Old Tree Nodes
            // Step 1: Get the current unique server types
            String[] asslServerGroupTypes = UnitsDb.getUniqueServerTypes();

            // Step 2: Get all of the server nodes currently in the tree.
            Vector vServerGroupNodesInTree  = new Vector();
            Vector vDeletableTreeNodes    = new Vector();
            Enumeration enumerationTreeNodes =
                m_dmtnRootNode.breadthFirstEnumeration();
            DefaultMutableTreeNode treeCdm  = null;
            Object objCdmUserObject         = null;
            GspTreeNodeInfo ginfoNodeInfo   = null;
            while (enumerationTreeNodes.hasMoreElements())
            {
                treeCdm = (DefaultMutableTreeNode) enumerationTreeNodes.
                    nextElement();
                objCdmUserObject = treeCdm.getUserObject();
                if (objCdmUserObject != null &&
                    objCdmUserObject instanceof GspTreeNodeInfo)
                {
                    ginfoNodeInfo = (GspTreeNodeInfo) objCdmUserObject;
                    // server type node
                    if (ginfoNodeInfo.getType() ==
                        6)
                    {
                        String strNodeText = ginfoNodeInfo.getName();
                        boolean bUniqueGroup = false;
                        // verify the server node is still part of the current
                        // organization of server types.
                        for (int ii = 0; ii < asslServerGroupTypes.length; ii++)
                        {
                            if (strNodeText.equals(asslServerGroupTypes[ii]))
                            {
                                bUniqueGroup = true;
                                break;
                            }
                        }
                        if (bUniqueGroup == false)
                        {
                            vDeletableTreeNodes.addElement(treeCdm);
                        }
                        else
                        {
                            vServerGroupNodesInTree.addElement(strNodeText);
                        }
                    }
                }
            }

            // Step 3: Remove all the outdated server nodes from the tree.
            DefaultTreeModel dtmGroupTree =
                (DefaultTreeModel) jTreeGroups.getModel();
            DefaultMutableTreeNode treeNodeToRemove = null;
            while (!vDeletableTreeNodes.isEmpty())
            {
                treeNodeToRemove =
                    (DefaultMutableTreeNode) vDeletableTreeNodes.
                    remove(0);
                dtmGroupTree.removeNodeFromParent(
                    treeNodeToRemove);
            }

            // Step 4: For each server type that does not have a tree node,
            // add a new node to the tree.
            for (int i = 0; i < asslServerGroupTypes.length; i++)
            {
                String strServerType = asslServerGroupTypes[i];
                boolean bNewServerType = true;
                for (int ii = 0; ii < vServerGroupNodesInTree.size(); ii++)
                {
                    if (strServerType.equals( (String)
                                            vServerGroupNodesInTree.
                                            elementAt(ii)))
                    {
                        bNewServerType = false;
                        break;
                    }
                }

                // If there is no node in the tree for the server type,
                // create a new one.
                if (bNewServerType == true)
                {
                    // create the server type node, and add it to the tree
                    GspTreeNodeInfo ginfoServerType = new
                        GspTreeNodeInfo(
                            6, strServerType);
                        DefaultMutableTreeNode applTypeNode =
                            new DefaultMutableTreeNode(
                                ginfoServerType);
                        insertTreeNodeAlphabetically(m_dmtnRootNode,applTypeNode);
                }
            }
        }

        /**
         * Same reconciliation for type 9 nodes against UnitsDb.getUniqueCustomField1Values(). Only
         * the root's direct children are inspected here, not the whole tree.
         */
        private void updateCustomField1TreeNodes() throws ExceptionRequestFailed {
            // Identify & Remove Old Tree Nodes
            // Step 1: Get the current unique custom field 1 values
            String[] asslCF1Values = UnitsDb.getUniqueCustomField1Values();

            // Step 2: Get all of the custom field 1 nodes currently in the tree.
            Vector vCF1NodesInTree  = new Vector();
            Vector vDeletableTreeNodes    = new Vector();
            Enumeration enumerationTreeNodes =
                m_dmtnRootNode.children();
            DefaultMutableTreeNode treeCdm  = null;
            Object objCdmUserObject         = null;
            GspTreeNodeInfo ginfoNodeInfo   = null;
            while (enumerationTreeNodes.hasMoreElements())
            {
                treeCdm = (DefaultMutableTreeNode) enumerationTreeNodes.
                    nextElement();
                objCdmUserObject = treeCdm.getUserObject();
                if (objCdmUserObject != null &&
                    objCdmUserObject instanceof GspTreeNodeInfo)
                {
                    ginfoNodeInfo = (GspTreeNodeInfo) objCdmUserObject;
                    // custom field 1 value node
                    if (ginfoNodeInfo.getType() ==
                        9)
                    {
                        String strNodeText = ginfoNodeInfo.getName();
                        boolean bUniqueGroup = false;
                        // verify the node is still part of the current
                        // organization of custom field 1 values.
                        for (int ii = 0; ii < asslCF1Values.length; ii++)
                        {
                            if (strNodeText.equals(asslCF1Values[ii]))
                            {
                                bUniqueGroup = true;
                                break;
                            }
                        }
                        if (bUniqueGroup == false)
                        {
                            vDeletableTreeNodes.addElement(treeCdm);
                        }
                        else
                        {
                            vCF1NodesInTree.addElement(strNodeText);
                        }
                    }
                }
            }

            // Step 3: Remove all the outdated custom field 1 nodes from the tree.
            DefaultTreeModel dtmGroupTree =
                (DefaultTreeModel) jTreeGroups.getModel();
            DefaultMutableTreeNode treeNodeToRemove = null;
            while (!vDeletableTreeNodes.isEmpty())
            {
                treeNodeToRemove =
                    (DefaultMutableTreeNode) vDeletableTreeNodes.
                    remove(0);
                dtmGroupTree.removeNodeFromParent(
                    treeNodeToRemove);
            }

            // Step 4: For each custom field 1 value that does not have a tree node,
            // add a new node to the tree.
            for (int i = 0; i < asslCF1Values.length; i++)
            {
                String strCF1Value = asslCF1Values[i];
                boolean bNewCF1Value = true;
                for (int ii = 0; ii < vCF1NodesInTree.size(); ii++)
                {
                    if (strCF1Value.equals( (String)
                                            vCF1NodesInTree.
                                            elementAt(ii)))
                    {
                        bNewCF1Value = false;
                        break;
                    }
                }

                // If there is no node in the tree for the custom field 1 value,
                // create a new one.
                if (bNewCF1Value == true)
                {
                    // create the custom field1 type node, and add it to the tree
                    GspTreeNodeInfo ginfoCF1Type = new
                        GspTreeNodeInfo(
                            9, strCF1Value);
                        // Each new type 9 node gets one type 10 child, labelled with the "All"
                        // text plus a custom field label. That child carries the parent's value
                        // under the key "Custom Field 1 Value". A type 9 node that is kept is left
                        // untouched, child included.
                        DefaultMutableTreeNode applTypeNode =
                            new DefaultMutableTreeNode(
                                ginfoCF1Type,true); // allowschildren=true
                        insertTreeNodeAlphabetically(m_dmtnRootNode,applTypeNode);

                        // create the custom field 1 node child node
                        String strViewCF1 = JFrameExplorer.this.getCustomFieldLabel(1,false);
                        String strCF1Child = res.getString("IDS_All") + " " + strViewCF1;
                        GspTreeNodeInfo ginfoCF1TypeChild = new
                            GspTreeNodeInfo(
                                10, strCF1Child);
                        ginfoCF1TypeChild.putValue("Custom Field 1 Value", strCF1Value);
                        applTypeNode.add(new DefaultMutableTreeNode(ginfoCF1TypeChild));
                       }
            }

            // update custom field 2 tree nodes too!
            updateCustomField2TreeNodes();
        }
    }
}
