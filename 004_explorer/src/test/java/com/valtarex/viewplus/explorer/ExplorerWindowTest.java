/*
 * Starts the real Explorer through JFrameExplorer.main against a fresh database in a temporary
 * home, then checks the view selector, the group trees, the unit list, the search, and the
 * reaction to database events. All tests share one window and one data set, which class setup
 * creates: an appliance, four servers of two types and one custom folder. Tests run in no fixed
 * order, so each one first selects its view and group. Every check runs on the event thread
 * through onEdt and polls with waitFor, because worker threads fill the tree and the list. Class
 * teardown closes the window, its service and the RMI registry in place so that the JVM can go on.
 */
package com.valtarex.viewplus.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valtarex.viewplus.services.CustomFoldersDb;
import com.valtarex.viewplus.services.ServerInfo;
import com.valtarex.viewplus.services.ServersDb;
import com.valtarex.viewplus.services.ViewPlusEventBroadcaster;
import com.valtarex.viewplus.services.ViewPlusService;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ExportException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Explorer's main window, started by its own main on a new database in a temporary folder:
 * the view selector with its group trees and unit list, the search, and the reaction to database
 * events. Units are added through the services, as the program's dialogs and plug-ins do.
 */
public class ExplorerWindowTest
{
    /**
     * The registry on port 1099. It is either created here or located when another one already
     * runs.
     */
    private static Registry s_registry;

    /**
     * True only when the registry was created here; only then does teardown unbind the lock and
     * unexport the registry.
     */
    private static boolean s_bOwnRegistry;

    /**
     * The visible JFrameExplorer found after main returns; every lookup of components starts from
     * its content pane.
     */
    private static JFrameExplorer s_frame;

    @BeforeClass
    public static void startExplorer() throws Exception
    {
        // Switched before main so that the new database is created in the temporary home.
        ExplorerTestDatabase.useTemporaryHome();
        // the registry the single-instance lock registers in, held here so that it ends with the test
        try
        {
            // ExportException means a registry already listens on 1099; a client stub is then used
            // and left running at the end.
            s_registry = LocateRegistry.createRegistry(1099);
            s_bOwnRegistry = true;
        }
        catch (ExportException e)
        {
            s_registry = LocateRegistry.getRegistry(1099);
        }
        JFrameExplorer.main(new String[0]);
        // If more than one visible JFrameExplorer exists, the last one in Frame.getFrames() is
        // kept.
        for (Frame f : Frame.getFrames())
            if (f instanceof JFrameExplorer && f.isVisible())
                s_frame = (JFrameExplorer)f;
        assertTrue("the main window is shown", s_frame != null);

        // Rack 1 and gamma share the site Lab, which gives the Sites tree "Lab [All Departments,
        // Row A]" and lists both under Lab.
        ExplorerTestDatabase.addAppliance("Rack 1", "Switch", "Lab", "Row A");
        ExplorerTestDatabase.addServer("gamma", "Web", "Lab", "");
        // alpha's ID is kept so that it can be mapped into the custom folder below.
        int nAlpha = ExplorerTestDatabase.addServer("alpha", "Web", "", "");
        ExplorerTestDatabase.addServer("beta", "Web", "", "");
        ExplorerTestDatabase.addServer("post", "Mail", "", "");
        // The ID that CustomFoldersDb.add returns is the new folder's; mapping alpha into it makes
        // "Building" list only alpha.
        CustomFoldersDb.mapServer(CustomFoldersDb.add(0, "Building"), nAlpha);
    }

    @AfterClass
    public static void closeExplorer() throws Exception
    {
        // File / Exit ends the process (see ExplorerStartTest); here the window and its services
        // are closed in place.
        ViewPlusEventBroadcaster.removeListener(field("m_eeliEventListener"));
        // Runs on the event thread; the Callable form returns null only to fit onEdt.
        onEdt(() -> { s_frame.dispose(); return null; });
        ((ViewPlusService)field("m_vpsViewPlusService")).shutdown();
        // The static field is cleared so that it no longer holds the disposed window.
        Field single = JFrameExplorer.class.getDeclaredField("m_jframeexplorer");
        single.setAccessible(true);
        single.set(null, null);
        // the lock's name is its address: rmi://localhost:1099/<product>:<user>
        if (s_bOwnRegistry)
        {
            for (String szName : s_registry.list())
                if (szName.endsWith("/" + BrandingInfo.getProductName() + ":" + System.getProperty("user.name")))
                    s_registry.unbind(szName);
            // A forced unexport frees port 1099 even while calls are in progress.
            UnicastRemoteObject.unexportObject(s_registry, true);
        }
        ExplorerTestDatabase.restoreHome();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(String szName) throws Exception
    {
        // Reads private fields of the shown frame by reflection, for instance its event listener
        // and its service.
        Field f = JFrameExplorer.class.getDeclaredField(szName);
        f.setAccessible(true);
        return (T)f.get(s_frame);
    }

    private static <T> T onEdt(Callable<T> c) throws Exception
    {
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        // invokeAndWait blocks until the Callable has run on the event thread. Its result or
        // checked exception is carried back through one-element arrays and rethrown here on the
        // test thread.
        SwingUtilities.invokeAndWait(() -> {
            try
            {
                result[0] = c.call();
            }
            catch (Exception e)
            {
                failure[0] = e;
            }
        });
        if (failure[0] != null)
            throw failure[0];
        @SuppressWarnings("unchecked")
        T t = (T)result[0];
        return t;
    }

    // the tree and list are filled by worker threads: wait until the window shows the expected state
    private static void waitFor(String szWhat, Callable<Object> actual, Object expected) throws Exception
    {
        Object last = null;
        // 600 tries with 50 ms sleeps give about 30 seconds. On timeout, assertEquals reports the
        // last value seen next to the expected one.
        for (int i = 0; i < 600; i++)
        {
            last = onEdt(actual);
            if (expected.equals(last))
                return;
            Thread.sleep(50);
        }
        assertEquals(szWhat, expected, last);
    }

    private static <T extends Component> List<T> find(Container c, Class<T> type)
    {
        List<T> found = new ArrayList<T>();
        for (Component child : c.getComponents())
        {
            // Only showing components are collected, but the search goes into every container.
            // Results come depth-first in child order, so get(0) is the first showing match.
            if (type.isInstance(child) && child.isShowing())
                found.add(type.cast(child));
            if (child instanceof Container)
                found.addAll(find((Container)child, type));
        }
        return found;
    }

    private static <T extends AbstractButton> T button(Class<T> type, String szText)
    {
        // Matches the whole text exactly and throws an AssertionError when no showing button of
        // that type has it.
        for (T b : find(s_frame.getContentPane(), type))
            if (szText.equals(b.getText()))
                return b;
        throw new AssertionError("no button " + szText);
    }

    private static JTree tree()
    {
        return find(s_frame.getContentPane(), JTree.class).get(0);
    }

    private static JTable table()
    {
        return find(s_frame.getContentPane(), JTable.class).get(0);
    }

    private static String treeText()
    {
        return describe((DefaultMutableTreeNode)tree().getModel().getRoot());
    }

    /**
     * Turns a subtree into "name [child, child]" recursively; for example, a root with two leaves
     * gives "Servers [Mail, Web]".
     */
    private static String describe(DefaultMutableTreeNode node)
    {
        StringBuilder sb = new StringBuilder(String.valueOf(node.getUserObject()));
        if (node.getChildCount() > 0)
        {
            sb.append(" [");
            for (int i = 0; i < node.getChildCount(); i++)
                sb.append(i > 0 ? ", " : "").append(describe((DefaultMutableTreeNode)node.getChildAt(i)));
            sb.append("]");
        }
        return sb.toString();
    }

    private static List<String> listedNames() throws Exception
    {
        // Rows are read from the model in its current order, so a header-click sort shows up here.
        AbstractTableModelUnitList model = (AbstractTableModelUnitList)table().getModel();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < model.getRowCount(); i++)
            names.add(model.getRow(i).m_szName);
        return names;
    }

    // the list keeps the sort order last chosen by a header click
    private static List<String> sortedNames() throws Exception
    {
        List<String> names = listedNames();
        // Case-insensitive, so "gamma" comes before "Rack 1" (g before r), whereas plain String
        // order would put the capital R first.
        names.sort(String.CASE_INSENSITIVE_ORDER);
        return names;
    }

    private static void selectView(String szSelector) throws Exception
    {
        onEdt(() -> { button(JToggleButton.class, szSelector).doClick(); return null; });
    }

    private static void selectGroup(String szName) throws Exception
    {
        // a view's rebuild ends by selecting its first group, as the user sees when the tree
        // takes clicks again: a group chosen before that would be replaced
        waitFor("the rebuilt tree's first group selected", () -> tree().getSelectionPath() != null, true);
        onEdt(() -> {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree().getModel().getRoot();
            // setSelectionPath replaces the selection, so if two nodes carry the name, the last
            // one in breadth-first order stays selected.
            for (java.util.Enumeration<?> e = root.breadthFirstEnumeration(); e.hasMoreElements();)
            {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
                if (szName.equals(String.valueOf(node.getUserObject())))
                    tree().setSelectionPath(new TreePath(node.getPath()));
            }
            return null;
        });
    }

    @Test
    public void viewSelectorBuildsTheGroupTreesAndTheListSortsAndTypesAhead() throws Exception
    {
        selectView("Servers");
        // The type groups appear in alphabetical order after "All Servers".
        waitFor("servers tree", ExplorerWindowTest::treeText, "Servers [All Servers, Mail, Web]");
        selectGroup("Web");
        waitFor("servers of type Web", ExplorerWindowTest::listedNames, Arrays.asList("alpha", "beta", "gamma"));

        // a click on the name column's header sorts the other way
        onEdt(() -> {
            JTableHeader header = table().getTableHeader();
            // Only a press is dispatched, 2 pixels inside the name column's header, and the check
            // below expects the order to reverse.
            Rectangle r = header.getHeaderRect(AbstractTableModelUnitList.COLUMN_NAME);
            header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
                                                r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        waitFor("sorted descending", ExplorerWindowTest::listedNames, Arrays.asList("gamma", "beta", "alpha"));

        // typing a letter on the list selects the first unit starting with it
        onEdt(() -> {
            JTable t = table();
            // A KEY_PRESSED for B: with the descending order gamma, beta, alpha, the selected row
            // must become beta.
            t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_B, 'b'));
            return null;
        });
        waitFor("typed ahead", () -> ((AbstractTableModelUnitList)table().getModel()).getRow(table().getSelectedRow()).m_szName,
                "beta");

        selectView("Sites");
        waitFor("custom field tree", ExplorerWindowTest::treeText, "Sites [All Units, Lab [All Departments, Row A]]");
        selectGroup("All Departments");
        // sortedNames is used because this group mixes a server and an appliance and the check is
        // on membership, not order.
        waitFor("units of site Lab", ExplorerWindowTest::sortedNames, Arrays.asList("gamma", "Rack 1"));

        selectView("Folders");
        waitFor("folders tree", ExplorerWindowTest::treeText, "Folders [All Units, Building]");
        selectGroup("Building");
        waitFor("units in the folder", ExplorerWindowTest::listedNames, Arrays.asList("alpha"));

        // one appliance type: the appliances view shows no tree, only the list
        selectView("Appliances");
        waitFor("appliances list", ExplorerWindowTest::listedNames, Arrays.asList("Rack 1"));
    }

    @Test
    public void searchListsTheMatchingUnitsUntilCleared() throws Exception
    {
        selectView("Servers");
        waitFor("servers tree", ExplorerWindowTest::treeText, "Servers [All Servers, Mail, Web]");
        selectGroup("All Servers");
        waitFor("all servers", ExplorerWindowTest::sortedNames, Arrays.asList("alpha", "beta", "gamma", "post"));

        onEdt(() -> {
            // "ETA" in capitals matching only beta shows the search ignores case and matches
            // inside a name; gamma, alpha and post contain no "eta".
            find(s_frame.getContentPane(), JTextField.class).get(0).setText("ETA");
            button(JButton.class, "Search").doClick();
            return null;
        });
        waitFor("search result", ExplorerWindowTest::listedNames, Arrays.asList("beta"));

        // After Clear Results the list shows the selected group again, here All Servers.
        onEdt(() -> { button(JButton.class, "Clear Results").doClick(); return null; });
        waitFor("list of the group again", ExplorerWindowTest::sortedNames, Arrays.asList("alpha", "beta", "gamma", "post"));
    }

    @Test
    public void unitsAddedOrDeletedElsewhereShowInTheTreeAndList() throws Exception
    {
        selectView("Servers");
        waitFor("servers tree", ExplorerWindowTest::treeText, "Servers [All Servers, Mail, Web]");
        selectGroup("All Servers");
        waitFor("all servers", ExplorerWindowTest::sortedNames, Arrays.asList("alpha", "beta", "gamma", "post"));

        // The new type "Files" must appear as its own group, sorted before Mail.
        ServerInfo si = new ServerInfo(0, "delta", "Files", "");
        int nID = ServersDb.add(si);
        // The event carries the server as read back from the database after add assigned its ID.
        ViewPlusEventBroadcaster.fireDatabaseServersModifiedEvent(new ServerInfo[] { ServersDb.getServerInfo(nID) });
        waitFor("new type in the tree", ExplorerWindowTest::treeText, "Servers [All Servers, Files, Mail, Web]");
        waitFor("new server listed", () -> listedNames().contains("delta"), true);

        // Read before deleting, since the event below has to carry the deleted server's info.
        // Deleting it also returns the shared data set to how class setup left it.
        ServerInfo deleted = ServersDb.getServerInfo(nID);
        ServersDb.delete(new int[] { nID });
        ViewPlusEventBroadcaster.fireDatabaseServersModifiedEvent(new ServerInfo[] { deleted });
        waitFor("type gone from the tree", ExplorerWindowTest::treeText, "Servers [All Servers, Mail, Web]");
        waitFor("server gone from the list", () -> listedNames().contains("delta"), false);
    }
}
