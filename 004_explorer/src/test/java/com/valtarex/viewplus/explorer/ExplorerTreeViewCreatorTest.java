/*
 * Builds the Explorer's group trees from a fixed set of units and compares each one with an
 * expected string. createUnits points user.home at a temporary folder, starts a ViewPlusService
 * and creates the tables. It then adds three appliances, two servers, and a folder with a
 * subfolder holding one appliance. Every test reads this same data. describe flattens a tree into
 * "type:name [children]" text, so one assertion covers node types, names, order and nesting.
 */
package com.valtarex.viewplus.explorer;

import static org.junit.Assert.assertEquals;

import com.valtarex.viewplus.services.AppliancesDb;
import com.valtarex.viewplus.services.CustomFieldLabelsDb;
import com.valtarex.viewplus.services.CustomFoldersDb;
import com.valtarex.viewplus.services.InterfacesDb;
import com.valtarex.viewplus.services.NmmDb;
import com.valtarex.viewplus.services.OptionsDb;
import com.valtarex.viewplus.services.ProductsDb;
import com.valtarex.viewplus.services.ServerPropertiesDb;
import com.valtarex.viewplus.services.ServersDb;
import com.valtarex.viewplus.services.ViewPlusService;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The group trees of the four views, built from units in a database in a temporary folder: the
 * node types, names and carried values the Explorer's unit list and menus read.
 */
public class ExplorerTreeViewCreatorTest
{
    private static ViewPlusService s_service;

    /**
     * Folder ids are kept as strings because the nodes carry them as string values under "FOLDER
     * ID".
     */
    private static String s_szFolderID;

    private static String s_szSubFolderID;

    @BeforeClass
    public static void createUnits() throws Exception
    {
        ExplorerTestDatabase.useTemporaryHome();
        s_service = new ViewPlusService();
        s_service.start();
        // Every table the tree builders and unit lookups read is created before any unit is added.
        NmmDb.createNmmTable();
        ProductsDb.createProductsTable();
        AppliancesDb.createAppliancesTable();
        ServersDb.createServersTable();
        InterfacesDb.createInterfacesTable();
        CustomFieldLabelsDb.createCustomFieldLabelsTable();
        CustomFoldersDb.createFolderTables();
        OptionsDb.createOptionsTable();
        ServerPropertiesDb.createServerPropertiesTable();

        // Only Rack 1 and www share "Lab" as their first field, with Row A and Row B as their
        // second. smtp gives "Office" with no second value. The other appliances leave both fields
        // empty, and two appliances share "Switch".
        int nRack = ExplorerTestDatabase.addAppliance("Rack 1", "Switch", "Lab", "Row A");
        ExplorerTestDatabase.addAppliance("Rack 2", "Switch", "", "");
        ExplorerTestDatabase.addAppliance("Edge", "Extender", "", "");
        ExplorerTestDatabase.addServer("www", "Web", "Lab", "Row B");
        ExplorerTestDatabase.addServer("smtp", "Mail", "Office", "");
        // Parent 0 matches the "FOLDER ID" the root node carries. Floor 2 is nested under
        // Building, and only Rack 1 is mapped to it.
        int nFolder = CustomFoldersDb.add(0, "Building");
        int nSubFolder = CustomFoldersDb.add(nFolder, "Floor 2");
        CustomFoldersDb.mapAppliance(nSubFolder, nRack);
        s_szFolderID = Integer.toString(nFolder);
        s_szSubFolderID = Integer.toString(nSubFolder);
    }

    @AfterClass
    public static void stopServices() throws Exception
    {
        s_service.shutdown();
        ExplorerTestDatabase.restoreHome();
    }

    /**
     * Every node a builder creates must carry a GspTreeNodeInfo, or describe fails with
     * ClassCastException.
     */
    private static GspTreeNodeInfo info(DefaultMutableTreeNode node)
    {
        return (GspTreeNodeInfo)node.getUserObject();
    }

    private static GspTreeNodeInfo child(DefaultMutableTreeNode node, int i)
    {
        return info((DefaultMutableTreeNode)node.getChildAt(i));
    }

    /**
     * Depth-first, with children in tree order separated by ", ". For example, a root named
     * Appliances of type 1 with one child of type 2 gives "1:Appliances [2:All Appliances]".
     */
    private static String describe(DefaultMutableTreeNode node)
    {
        StringBuffer sb = new StringBuffer(info(node).getType() + ":" + info(node).getName());
        if (node.getChildCount() > 0)
        {
            sb.append(" [");
            for (int i = 0; i < node.getChildCount(); i++)
                sb.append(i > 0 ? ", " : "").append(describe((DefaultMutableTreeNode)node.getChildAt(i)));
            sb.append("]");
        }
        return sb.toString();
    }

    @Test
    public void appliancesAndServersAreGroupedByType() throws Exception
    {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        // With true, an "All" node comes first. Each type appears once, in name order rather than
        // the order added: Extender before Switch.
        ExplorerTreeViewCreator.createAppliancesTreeView(root, "Appliances", true);
        assertEquals("1:Appliances [2:All Appliances, 3:Extender, 3:Switch]", describe(root));

        root = new DefaultMutableTreeNode();
        ExplorerTreeViewCreator.createServersTreeView(root, "Servers", false);
        assertEquals("4:Servers [6:Mail, 6:Web]", describe(root));
    }

    @Test
    public void customFieldTreeHoldsTheSecondFieldUnderTheFirst() throws Exception
    {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        // Empty first-field values produce no node. The third argument labels the "All" node under
        // each value. Office gets no second-level value node, because smtp's second field is
        // empty.
        ExplorerTreeViewCreator.createCustomField1TreeView(root, "Sites", "Departments", true);
        assertEquals("7:Sites [8:All Units, 9:Lab [10:All Departments, 11:Row A, 11:Row B], 9:Office [10:All Departments]]",
                     describe(root));
        DefaultMutableTreeNode lab = (DefaultMutableTreeNode)root.getChildAt(1);
        // The "All" node and the value nodes under Lab both carry Lab as their first-field value.
        assertEquals("Lab", child(lab, 0).getValue("Custom Field 1 Value"));
        assertEquals("Lab", child(lab, 2).getValue("Custom Field 1 Value"));

        // the Assign To dialog offers only values a unit can be given
        root = new DefaultMutableTreeNode();
        // With false and an empty label, none of the "All" nodes is built.
        ExplorerTreeViewCreator.createCustomField1TreeView(root, "Sites", "", false);
        assertEquals("7:Sites [9:Lab [11:Row A, 11:Row B], 9:Office]", describe(root));
    }

    @Test
    public void foldersAreNestedAndCarryTheirIds() throws Exception
    {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        ExplorerTreeViewCreator.createFoldersTreeView(root, true);
        // A subfolder gets the same node type as a top-level folder, and the root carries id "0".
        assertEquals("12:Folders [13:All Units, 14:Building [14:Floor 2]]", describe(root));
        assertEquals("0", info(root).getValue("FOLDER ID"));
        DefaultMutableTreeNode building = (DefaultMutableTreeNode)root.getChildAt(1);
        assertEquals(s_szFolderID, info(building).getValue("FOLDER ID"));
        assertEquals(s_szSubFolderID, child(building, 0).getValue("FOLDER ID"));
        // the folder node selects the units mapped to it
        UnitInfo[] aui = UnitsDb.getUnitsInFolder((String)child(building, 0).getValue("FOLDER ID"));
        assertEquals(1, aui.length);
        assertEquals("Rack 1", aui[0].m_szName);
    }
}
