/*
 * Tests Explorer editing through its menus: new folders, Rename, Delete, Assign To and a drop onto
 * a folder, on the single Explorer and database that start() opens for the class. Each test
 * creates its own units and folders through the Db classes under names unique to the test. It then
 * lets the Explorer reload, either with refresh(), which fires the database-modified event, or by
 * switching views. The test selects nodes and rows, fires the menu action, and polls the database
 * or unit list until the result shows, because the actions finish off the test thread.
 */
package com.valtarex.viewplus.explorer;

import static com.valtarex.viewplus.explorer.ExplorerDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valtarex.viewplus.services.ApplianceInfo;
import com.valtarex.viewplus.services.AppliancesDb;
import com.valtarex.viewplus.services.CustomFoldersDb;
import com.valtarex.viewplus.services.ServerInfo;
import com.valtarex.viewplus.services.ServersDb;
import com.valtarex.viewplus.services.ViewPlusEventBroadcaster;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.KeyEvent;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * File | New | Folder, Edit | Rename, Delete and Assign To, and dragging units onto a folder,
 * driven through the Explorer's menus on its own database.
 */
public class ExplorerEditTest
{
    @BeforeClass
    public static void startExplorer() throws Exception
    {
        start();
        TestNmm.install(s_frame);
    }

    @AfterClass
    public static void stopExplorer() throws Exception
    {
        stop();
    }

    static int addAppliance(String szName) throws Exception
    {
        // Returns the result of add, which the tests use as the appliance's ID; deleteAppliance
        // calls are matched against it.
        return AppliancesDb.add(new ApplianceInfo(0, szName, "DS", 1, "", "127.0.0.1", "public",
            "public", 1, true));
    }

    static int addServer(String szName) throws Exception
    {
        return ServersDb.add(new ServerInfo(0, szName, "Linux", ""));
    }

    static void refresh() throws Exception
    {
        // The event makes the Explorer reload what it shows from the database, and idle gives that
        // rebuild time to run before the test selects anything.
        ViewPlusEventBroadcaster.fireDatabaseModifiedEvent();
        idle();
    }

    static int folderID(String szName) throws Exception
    {
        String[][] aasz = UnitsDb.getChildFoldersOfParent("0");
        for (int n = 0; n < aasz.length; n++)
            if (szName.equals(aasz[n][0]))
                return Integer.parseInt(aasz[n][1]);
        throw new AssertionError("no folder " + szName);
    }

    static boolean inFolder(int nFolder, String szUnit) throws Exception
    {
        // A null result counts as an empty folder.
        UnitInfo[] aui = UnitsDb.getUnitsInFolder(Integer.toString(nFolder));
        for (int n = 0; aui != null && n < aui.length; n++)
            if (szUnit.equals(aui[n].m_szName))
                return true;
        return false;
    }

    static void waitUntil(Callable<Boolean> c) throws Exception
    {
        waitFor(c);
    }

    @Test
    public void newFolderIsAddedUnderTheSelectedFolder() throws Exception
    {
        clickMenu("View", "Folders");
        // Selecting the root Folders node makes it the parent for the new folder.
        selectNode("Folders");
        // Escape pressed in the name field closes the dialog
        clickMenu("File", "New", "Folder");
        final JDialog dlgEsc = dialog("Folder");
        final JTextField name = find(dlgEsc, JTextField.class).get(0);
        // The key event goes straight to the name field, so the test waits until the field holds
        // the focus.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return name.isFocusOwner();
            }
        });
        onEdt(new Runnable() {
            public void run() {
                name.dispatchEvent(new KeyEvent(name, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                    0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
            }
        });
        // The check comes right after the dispatch with no wait, so the dialog must close while
        // the Escape key is handled.
        assertFalse("Escape in the name field leaves the dialog open", dlgEsc.isShowing());

        clickMenu("File", "New", "Folder");
        JDialog dlg = dialog("Folder");
        type(find(dlg, JTextField.class).get(0), "Racks");
        click(dlg, "OK");
        // selectNode waits until a node named Racks exists and stays selected, so this also checks
        // that the tree shows the new folder.
        selectNode("Racks");
        assertTrue(CustomFoldersDb.isNameDefined(0, "Racks"));
    }

    @Test
    public void renameGivesTheServerItsNewName() throws Exception
    {
        final int nID = addServer("Srv-Old");
        refresh();
        clickMenu("View", BrandingInfo.getServerNamePlural());
        // with one server type the view shows no group tree, only the list of all servers
        selectUnits("Srv-Old");
        // menuItem first runs the Edit menu's own listeners, so Rename is enabled or disabled
        // according to the current selection.
        clickMenu("Edit", "Rename");
        JDialog dlg = dialog("Rename");
        type(find(dlg, JTextField.class).get(0), "Srv-New");
        click(dlg, "OK");
        // The database is checked first, then the unit list, since the list updates only after the
        // change arrives.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "Srv-New".equals(ServersDb.getServerInfo(nID).getName());
            }
        });
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return unitNames().contains("Srv-New");
            }
        });
    }

    @Test
    public void editRenameAndDeleteOfAFolderActOnTheFolder() throws Exception
    {
        final int nFolder = CustomFoldersDb.add(0, "Rack-F");
        final int nSrv = addServer("Srv-F");
        // Maps the server into the folder, so the test can check that renaming and deleting the
        // folder leave the server as it is.
        CustomFoldersDb.mapServer(nFolder, nSrv);
        refresh();
        clickMenu("View", "Folders");
        selectNode("Rack-F");
        focusTree();
        // The tree holds the focus and the menu is opened from the bar as the mouse does it, so
        // the menu takes the focus only temporarily; Rename then acts on the selected folder and
        // not on the unit list.
        clickMenuFromBar("Edit", "Rename");
        JDialog dlg = dialog("Rename");
        type(find(dlg, JTextField.class).get(0), "Rack-G");
        click(dlg, "OK");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return CustomFoldersDb.isNameDefined(0, "Rack-G");
            }
        });
        assertEquals("Srv-F", ServersDb.getServerInfo(nSrv).getName());

        selectNode("Rack-G");
        focusTree();
        clickMenuFromBar("Edit", "Delete");
        // Presses the first button of the confirmation, whose text names the folder.
        assertTrue(answerMessage(0).contains("Rack-G"));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !CustomFoldersDb.isNameDefined(0, "Rack-G");
            }
        });
        // Deleting the folder removes only the folder; the server stays in the database.
        assertTrue(ServersDb.isNameDefined("Srv-F"));
    }

    static void focusTree() throws Exception
    {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Focus is requested again on each poll, because a rebuild of the window in the
                // meantime can take it away.
                onEdt(new Runnable() { public void run() { s_frame.jTreeGroups.requestFocus(); } });
                idle();
                return s_frame.jTreeGroups.isFocusOwner();
            }
        });
    }

    @Test
    public void deletingServersAsksAndDeletesThem() throws Exception
    {
        addServer("Srv-Del");
        refresh();
        clickMenu("View", BrandingInfo.getServerNamePlural());
        // with one server type the view shows no group tree, only the list of all servers
        selectUnits("Srv-Del");
        clickMenu("Edit", "Delete");
        // The confirmation names the unit type in the singular.
        assertTrue(answerMessage(0).contains(BrandingInfo.getServerNameSingular()));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !ServersDb.isNameDefined("Srv-Del") && !unitNames().contains("Srv-Del");
            }
        });
    }

    @Test
    public void deletingAnApplianceWithAServerHandsTheApplianceToItsPlugin() throws Exception
    {
        final int nApp = addAppliance("App-Del");
        addServer("Srv-Del2");
        refresh();
        clickMenu("View", "Folders");
        // The node's text comes from the resource bundle, so the lookup follows the UI language.
        selectNode(res("IDS_All_Units"));
        selectUnits("App-Del", "Srv-Del2");
        clickMenu("Edit", "Delete");
        JDialog dlg = dialog("Delete");
        JCheckBox cb = find(dlg, JCheckBox.class).get(0);
        assertTrue(cb.getText().contains(BrandingInfo.getServerNamePlural()));
        // The first check box of the Delete dialog names servers; clicking it means the server is
        // deleted along with the appliance.
        click(dlg, cb.getText());
        click(dlg, "OK");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !ServersDb.isNameDefined("Srv-Del2") && !AppliancesDb.isNameDefined("App-Del");
            }
        });
        // The plug-in is expected to receive the deleted appliance's ID with true.
        assertTrue(TestNmm.calls().contains("deleteAppliance " + nApp + " true"));
    }

    @Test
    public void cancelingTheDeleteWarningKeepsTheUnits() throws Exception
    {
        addAppliance("App-Keep");
        refresh();
        clickMenu("View", "Folders");
        selectNode(res("IDS_All_Units"));
        selectUnits("App-Keep");
        clickMenu("Edit", "Delete");
        click(dialog("Delete"), "Cancel");
        // idle gives any delete time to run, so the check below does not pass merely because it
        // came too early.
        idle();
        assertTrue(AppliancesDb.isNameDefined("App-Keep"));
    }

    @Test
    public void deleteInAFolderOffersRemovalFromTheFolder() throws Exception
    {
        int nFolder = CustomFoldersDb.add(0, "Rack-R");
        int nApp = addAppliance("App-R");
        int nSrv = addServer("Srv-R");
        CustomFoldersDb.mapAppliance(nFolder, nApp);
        CustomFoldersDb.mapServer(nFolder, nSrv);
        // No refresh() is fired here; the switch to another view and back to Folders is what the
        // test relies on to show Rack-R and its units.
        clickMenu("View", BrandingInfo.getServerNamePlural());
        idle();
        clickMenu("View", "Folders");
        selectNode("Rack-R");
        selectUnits("App-R", "Srv-R");
        clickMenu("Edit", "Delete");
        JDialog dlg = dialog("Delete");
        // Inside a folder, the test expects the check box to be disabled and OK to remove the
        // units from the folder only, so both units must still exist afterwards.
        assertFalse(find(dlg, JCheckBox.class).get(0).isEnabled());
        click(dlg, "OK");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !inFolder(nFolder, "App-R") && !inFolder(nFolder, "Srv-R");
            }
        });
        assertTrue(AppliancesDb.isNameDefined("App-R"));
        assertTrue(ServersDb.isNameDefined("Srv-R"));
    }

    @Test
    public void assignToPutsTheUnitInTheChosenFolder() throws Exception
    {
        final int nFolder = CustomFoldersDb.add(0, "Rack-A");
        addServer("Srv-A");
        clickMenu("View", BrandingInfo.getServerNamePlural());
        idle();
        clickMenu("View", "Folders");
        selectNode(res("IDS_All_Units"));
        selectUnits("Srv-A");
        clickMenu("Edit", "Assign To");
        final JDialog dlg = dialog("Assign To");
        onEdt(new Runnable() {
            public void run() {
                find(dlg, JComboBox.class).get(0).setSelectedIndex(2);
                // The dialog's tree is searched breadth first for Rack-A; if no node matches,
                // nothing is selected, and the wait below fails after its time runs out.
                JTree tree = find(dlg, JTree.class).get(0);
                DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
                for (java.util.Enumeration<?> e = root.breadthFirstEnumeration(); e.hasMoreElements();) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
                    if ("Rack-A".equals(String.valueOf(node.getUserObject())))
                        tree.setSelectionPath(new TreePath(node.getPath()));
                }
            }
        });
        click(dlg, "OK");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return inFolder(nFolder, "Srv-A");
            }
        });
    }

    @Test
    public void droppingAUnitOnAFolderPutsItThere() throws Exception
    {
        final int nFolder = CustomFoldersDb.add(0, "Rack-D");
        addServer("Srv-D");
        clickMenu("View", BrandingInfo.getServerNamePlural());
        idle();
        clickMenu("View", "Folders");
        selectNode(res("IDS_All_Units"));
        selectUnits("Srv-D");
        final JTree tree = s_frame.jTreeGroups;
        final JTable table = (JTable)s_frame.jTableUnitList;
        onEdt(new Runnable() {
            public void run() {
                try {
                    // The selected row's UnitInfo serves as the dragged data, so UnitInfo must be
                    // a Transferable for getTransferable to return it.
                    final UnitInfo ui = ((AbstractTableModelUnitList)table.getModel()).getRow(table.getSelectedRow());
                    DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
                    Point pt = null;
                    for (java.util.Enumeration<?> e = root.breadthFirstEnumeration(); e.hasMoreElements();) {
                        DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
                        if ("Rack-D".equals(String.valueOf(node.getUserObject()))) {
                            Rectangle r = tree.getPathBounds(new TreePath(node.getPath()));
                            // A point 2 pixels inside the node's left edge, halfway down it:
                            // bounds of x 20, y 40 and height 18 give (22, 49).
                            pt = new Point(r.x + 2, r.y + r.height / 2);
                        }
                    }
                    // the event a drop of the dragged unit on the folder delivers to the tree
                    tree.getDropTarget().drop(new DropTargetDropEvent(
                        tree.getDropTarget().getDropTargetContext(), pt,
                        DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE, true) {
                        public Transferable getTransferable() {
                            return ui;
                        }
                        public boolean isLocalTransfer() {
                            return true;
                        }
                    });
                } catch (Exception e) {
                    // Runnable.run cannot throw checked exceptions, so they are wrapped; onEdt's
                    // invokeAndWait then reports the failure to the test thread.
                    throw new RuntimeException(e);
                }
            }
        });
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return inFolder(nFolder, "Srv-D");
            }
        });
    }

    static String res(String szKey)
    {
        // Reads the text for the key from the Explorer's resource bundle.
        return JFrameExplorer.res.getString(szKey);
    }
}
