package com.valtarex.viewplus.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.ResourceBundle;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Builds the group tree of each Explorer view under a given root node, from the units in the
 * database (node types as in GspTreeNodeInfo). The root node takes the view's root type; its
 * children are, when bIncludeAllNodes is set, an "All ..." node first, then one node per group
 * in the order UnitsDb returns them. Without the "All" nodes (the Assign To dialog) only groups a
 * unit can be assigned to remain.
 */
public class ExplorerTreeViewCreator
{
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.explorer.Res");

    /**
     * The id of the folders root: top-level folders have this PARENT_ID.
     */
    static final String ROOT_FOLDER_ID = "0";

    /**
     * Root (type 1) named szRootTitle, "All ..." (type 2), one node per appliance type (type 3).
     */
    public static void createAppliancesTreeView(DefaultMutableTreeNode dmtnRoot, String szRootTitle, boolean bIncludeAllNodes)
        throws ExceptionRequestFailed
    {
        dmtnRoot.setUserObject(new GspTreeNodeInfo(1, szRootTitle));
        if (bIncludeAllNodes)
            dmtnRoot.add(new DefaultMutableTreeNode(new GspTreeNodeInfo(2, res.getString("IDS_All") + " " + szRootTitle)));
        String[] aszTypes = UnitsDb.getUniqueApplianceTypes();
        for (int i = 0; i < aszTypes.length; i++)
            dmtnRoot.add(new DefaultMutableTreeNode(new GspTreeNodeInfo(3, aszTypes[i])));
        Trace.logInfo("ExplorerTreeViewCreator:createAppliancesTreeView", aszTypes.length + " appliance types");
    }

    /**
     * Root (type 4) named szRootTitle, "All ..." (type 5), one node per server type (type 6).
     */
    public static void createServersTreeView(DefaultMutableTreeNode dmtnRoot, String szRootTitle, boolean bIncludeAllNodes)
        throws ExceptionRequestFailed
    {
        dmtnRoot.setUserObject(new GspTreeNodeInfo(4, szRootTitle));
        if (bIncludeAllNodes)
            dmtnRoot.add(new DefaultMutableTreeNode(new GspTreeNodeInfo(5, res.getString("IDS_All") + " " + szRootTitle)));
        String[] aszTypes = UnitsDb.getUniqueServerTypes();
        for (int i = 0; i < aszTypes.length; i++)
            dmtnRoot.add(new DefaultMutableTreeNode(new GspTreeNodeInfo(6, aszTypes[i])));
        Trace.logInfo("ExplorerTreeViewCreator:createServersTreeView", aszTypes.length + " server types");
    }

    /**
     * Root (type 7) named szCustomField1Label, "All Units" (type 8), one node per custom field 1
     * value (type 9), each holding "All <custom field 2 label>" (type 10) and one node per custom
     * field 2 value used with it (type 11); types 10 and 11 carry the custom field 1 value.
     */
    public static void createCustomField1TreeView(DefaultMutableTreeNode dmtnRoot, String szCustomField1Label,
                                                  String szCustomField2Label, boolean bIncludeAllNodes)
        throws ExceptionRequestFailed
    {
        dmtnRoot.setUserObject(new GspTreeNodeInfo(7, szCustomField1Label));
        if (bIncludeAllNodes)
            dmtnRoot.add(new DefaultMutableTreeNode(new GspTreeNodeInfo(8, res.getString("IDS_All_Units"))));
        String[] aszCF1Values = UnitsDb.getUniqueCustomField1Values();
        for (int i = 0; i < aszCF1Values.length; i++)
        {
            DefaultMutableTreeNode dmtnCF1 = new DefaultMutableTreeNode(new GspTreeNodeInfo(9, aszCF1Values[i]), true);
            dmtnRoot.add(dmtnCF1);
            if (bIncludeAllNodes)
            {
                GspTreeNodeInfo gtniAll = new GspTreeNodeInfo(10, res.getString("IDS_All") + " " + szCustomField2Label);
                gtniAll.putValue("Custom Field 1 Value", aszCF1Values[i]);
                dmtnCF1.add(new DefaultMutableTreeNode(gtniAll));
            }
            String[] aszCF2Values = UnitsDb.getUniqueCustomField2Values(aszCF1Values[i]);
            for (int k = 0; k < aszCF2Values.length; k++)
            {
                GspTreeNodeInfo gtniCF2 = new GspTreeNodeInfo(11, aszCF2Values[k]);
                gtniCF2.putValue("Custom Field 1 Value", aszCF1Values[i]);
                dmtnCF1.add(new DefaultMutableTreeNode(gtniCF2));
            }
        }
        Trace.logInfo("ExplorerTreeViewCreator:createCustomField1TreeView", aszCF1Values.length + " custom field 1 values");
    }

    /**
     * Root (type 12, folder id 0) named Folders, "All Units" (type 13), then the folders (type 14)
     * nested as in CUSTOM_FOLDERS; types 12 and 14 carry their "FOLDER ID".
     */
    public static void createFoldersTreeView(DefaultMutableTreeNode dmtnRoot, boolean bIncludeAllNodes)
        throws ExceptionRequestFailed
    {
        GspTreeNodeInfo gtniRoot = new GspTreeNodeInfo(12, res.getString("IDS_Folders"));
        gtniRoot.putValue("FOLDER ID", ROOT_FOLDER_ID);
        dmtnRoot.setUserObject(gtniRoot);
        if (bIncludeAllNodes)
            dmtnRoot.add(new DefaultMutableTreeNode(new GspTreeNodeInfo(13, res.getString("IDS_All_Units"))));
        addChildFolders(dmtnRoot, ROOT_FOLDER_ID);
    }

    private static void addChildFolders(DefaultMutableTreeNode dmtnParent, String szParentID)
        throws ExceptionRequestFailed
    {
        // each entry is {name, id}
        String[][] aaszFolders = UnitsDb.getChildFoldersOfParent(szParentID);
        for (int i = 0; i < aaszFolders.length; i++)
        {
            GspTreeNodeInfo gtniFolder = new GspTreeNodeInfo(14, aaszFolders[i][0]);
            gtniFolder.putValue("FOLDER ID", aaszFolders[i][1]);
            DefaultMutableTreeNode dmtnFolder = new DefaultMutableTreeNode(gtniFolder, true);
            dmtnParent.add(dmtnFolder);
            addChildFolders(dmtnFolder, aaszFolders[i][1]);
        }
    }
}
