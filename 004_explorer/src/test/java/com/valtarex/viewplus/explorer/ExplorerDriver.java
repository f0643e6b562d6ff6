package com.valtarex.viewplus.explorer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.valtarex.viewplus.services.ViewPlusEventBroadcaster;
import com.valtarex.viewplus.services.ViewPlusService;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Test helper: starts the real Explorer (JFrameExplorer.main) on a new database in a temporary
 * home folder, ends it without the program's System.exit, and finds and drives its windows
 * through Swing.
 */
class ExplorerDriver
{
    static File s_home;
    static JFrameExplorer s_frame;
    private static String s_szOldUser;

    static JFrameExplorer start() throws Exception
    {
        ExplorerTestDatabase.useTemporaryHome();
        s_home = ExplorerTestDatabase.s_home;
        s_szOldUser = System.getProperty("user.name");
        // ShowDuplicateApp registers the program under its name and the user's: a name of its own
        // keeps this run apart from any other Explorer on the machine.
        System.setProperty("user.name", "explorer-test-" + System.nanoTime());
        JFrameExplorer.main(new String[0]);
        s_frame = (JFrameExplorer)getStatic(JFrameExplorer.class, "m_jframeexplorer");
        assertNotNull("the Explorer did not start", s_frame);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return s_frame.isShowing();
            }
        });
        idle();
        return s_frame;
    }

    /** Ends what start began, as File | Exit does, without its System.exit. */
    static void stop() throws Exception
    {
        if (s_frame == null)
            return;
        for (Window w : Window.getWindows())
            if (w != s_frame && w.isShowing())
                onEdt(new Runnable() { public void run() { w.dispose(); } });
        synchronized (s_frame.m_objectFrameCloseLock) {
            s_frame.m_bFrameClosed = true;
        }
        ViewPlusEventBroadcaster.removeListener(
            (com.valtarex.viewplus.services.InterfaceViewPlusEventBroadcasterListener)getField(s_frame, "m_eeliEventListener"));
        ((ViewPlusService)getField(s_frame, "m_vpsViewPlusService")).shutdown();
        onEdt(new Runnable() { public void run() { s_frame.dispose(); } });
        setStatic(JFrameExplorer.class, "m_jframeexplorer", null);
        s_frame = null;
        System.setProperty("user.name", s_szOldUser);
        ExplorerTestDatabase.restoreHome();
    }

    // ---- waiting

    static void waitFor(Callable<Boolean> condition) throws Exception
    {
        long lEnd = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > lEnd)
                fail("condition not met in time");
            Thread.sleep(50);
        }
    }

    /** Lets queued Swing work and short worker threads run. */
    static void idle() throws Exception
    {
        Thread.sleep(300);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
    }

    static void onEdt(Runnable r) throws Exception
    {
        if (SwingUtilities.isEventDispatchThread())
            r.run();
        else
            SwingUtilities.invokeAndWait(r);
    }

    /** Runs r on the event thread without waiting (for clicks that open modal dialogs). */
    static void later(Runnable r)
    {
        SwingUtilities.invokeLater(r);
    }

    // ---- menus and windows

    /** Clicks the menu item found by its path of texts from the menu bar, e.g. "File", "New", "Folder". */
    static void clickMenu(String... path) throws Exception
    {
        JMenuItem item = menuItem(path);
        later(new Runnable() { public void run() { item.doClick(); } });
    }

    /**
     * Opens the menu from the menu bar and clicks its item as the mouse does: the open menu holds
     * the keyboard focus (temporarily) until the item fires.
     */
    static void clickMenuFromBar(final String szMenu, final String szItem) throws Exception
    {
        final JMenuItem[] item = new JMenuItem[1];
        onEdt(new Runnable() {
            public void run() {
                javax.swing.JMenuBar bar = s_frame.getJMenuBar();
                for (int n = 0; n < bar.getMenuCount(); n++)
                    if (szMenu.equals(bar.getMenu(n).getText())) {
                        JMenu menu = bar.getMenu(n);
                        MenuSelectionManager.defaultManager().setSelectedPath(
                            new MenuElement[] { bar, menu, menu.getPopupMenu() });
                        for (int i = 0; i < menu.getItemCount(); i++)
                            if (menu.getItem(i) != null && szItem.equals(menu.getItem(i).getText()))
                                item[0] = menu.getItem(i);
                    }
            }
        });
        assertNotNull("no menu item " + szMenu + "|" + szItem, item[0]);
        idle();
        later(new Runnable() {
            public void run() {
                MenuSelectionManager.defaultManager().clearSelectedPath();
                item[0].doClick(0);
            }
        });
    }

    static JMenuItem menuItem(String... path) throws Exception
    {
        final JMenuItem[] found = new JMenuItem[1];
        onEdt(new Runnable() {
            public void run() {
                javax.swing.JMenuBar bar = s_frame.getJMenuBar();
                JMenuItem current = null;
                for (int n = 0; n < bar.getMenuCount(); n++)
                    if (path[0].equals(bar.getMenu(n).getText()))
                        current = bar.getMenu(n);
                for (int p = 1; current != null && p < path.length; p++) {
                    JMenu menu = (JMenu)current;
                    // the menu's own listener sets the enabled state of its items when it opens
                    menu.getPopupMenu();
                    for (javax.swing.event.MenuListener l : menu.getMenuListeners())
                        l.menuSelected(new javax.swing.event.MenuEvent(menu));
                    JMenuItem next = null;
                    for (int n = 0; n < menu.getItemCount(); n++)
                        if (menu.getItem(n) != null && path[p].equals(menu.getItem(n).getText()))
                            next = menu.getItem(n);
                    current = next;
                }
                found[0] = current;
            }
        });
        assertNotNull("no menu item " + String.join("|", path), found[0]);
        return found[0];
    }

    /** Waits for a showing dialog whose title holds the text and returns it. */
    static JDialog dialog(final String szTitlePart) throws Exception
    {
        final JDialog[] found = new JDialog[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing() && ((Dialog)w).getTitle() != null
                        && ((Dialog)w).getTitle().contains(szTitlePart))
                        found[0] = (JDialog)w;
                return found[0] != null;
            }
        });
        idle();
        return found[0];
    }

    /** Waits for a message box (JOptionPane), returns its text and presses its first button. */
    static String answerMessage(final int nButton) throws Exception
    {
        final JOptionPane[] pane = new JOptionPane[1];
        final JDialog[] dlg = new JDialog[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing()) {
                        List<JOptionPane> l = find((JDialog)w, JOptionPane.class);
                        if (!l.isEmpty()) {
                            pane[0] = l.get(0);
                            dlg[0] = (JDialog)w;
                        }
                    }
                return pane[0] != null;
            }
        });
        idle();
        final String szText = String.valueOf(pane[0].getMessage());
        final List<AbstractButton> buttons = find(pane[0], AbstractButton.class);
        onEdt(new Runnable() { public void run() { buttons.get(nButton).doClick(); } });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !dlg[0].isShowing();
            }
        });
        return szText;
    }

    static String answerMessage() throws Exception
    {
        return answerMessage(0);
    }

    /** Waits for the file chooser dialog with the title, chooses the file and approves it. */
    static void chooseFile(String szTitle, final File file) throws Exception
    {
        final javax.swing.JFileChooser chooser = find(dialog(szTitle), javax.swing.JFileChooser.class).get(0);
        onEdt(new Runnable() {
            public void run() {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
        });
    }

    static <T extends Component> List<T> find(Container root, Class<T> type)
    {
        List<T> list = new ArrayList<T>();
        collect(root, type, list);
        return list;
    }

    private static <T extends Component> void collect(Container c, Class<T> type, List<T> list)
    {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                list.add(type.cast(child));
            if (child instanceof Container)
                collect((Container)child, type, list);
        }
    }

    static AbstractButton button(Container root, String szText)
    {
        for (AbstractButton b : find(root, AbstractButton.class))
            if (szText.equals(b.getText()))
                return b;
        fail("no button " + szText);
        return null;
    }

    static void click(Container root, String szText) throws Exception
    {
        final AbstractButton b = button(root, szText);
        later(new Runnable() { public void run() { b.doClick(); } });
        idle();
    }

    /** Clicks the button and waits for the dialog to close. */
    static void clickToClose(final JDialog dlg, String szText) throws Exception
    {
        click(dlg, szText);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !dlg.isShowing();
            }
        });
    }

    static void type(final JTextComponent field, final String szText) throws Exception
    {
        onEdt(new Runnable() { public void run() { field.setText(szText); } });
    }

    // ---- the group tree and the unit list

    /** Selects the node of the group tree shown with the given text. */
    static void selectNode(final String szName) throws Exception
    {
        try {
            selectNodeOnce(szName);
        } catch (AssertionError e) {
            throw new AssertionError("no node " + szName + " in " + treeNames(), e);
        }
    }

    static List<String> treeNames() throws Exception
    {
        final List<String> names = new ArrayList<String>();
        onEdt(new Runnable() {
            public void run() {
                DefaultMutableTreeNode root = (DefaultMutableTreeNode)s_frame.jTreeGroups.getModel().getRoot();
                for (java.util.Enumeration<?> e = root.breadthFirstEnumeration(); e.hasMoreElements();)
                    names.add(String.valueOf(((DefaultMutableTreeNode)e.nextElement()).getUserObject()));
            }
        });
        return names;
    }

    private static void selectNodeOnce(final String szName) throws Exception
    {
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                final boolean[] ok = new boolean[1];
                onEdt(new Runnable() {
                    public void run() {
                        JTree tree = s_frame.jTreeGroups;
                        DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
                        for (java.util.Enumeration<?> e = root.breadthFirstEnumeration(); e.hasMoreElements();) {
                            DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
                            if (szName.equals(String.valueOf(node.getUserObject()))) {
                                TreePath path = new TreePath(node.getPath());
                                // a tree rebuilt meanwhile (view change, database event) drops the
                                // selection: select again until it stays
                                ok[0] = path.equals(tree.getSelectionPath());
                                tree.expandPath(path.getParentPath());
                                tree.setSelectionPath(path);
                                return;
                            }
                        }
                    }
                });
                if (!ok[0])
                    idle();
                return ok[0];
            }
        });
        idle();
    }

    /** Names in the unit list, in the order shown. */
    static List<String> unitNames() throws Exception
    {
        final List<String> names = new ArrayList<String>();
        onEdt(new Runnable() {
            public void run() {
                javax.swing.JTable t = (javax.swing.JTable)s_frame.jTableUnitList;
                for (int r = 0; r < t.getRowCount(); r++)
                    names.add(String.valueOf(t.getValueAt(r, 0)));
            }
        });
        return names;
    }

    /** Selects the rows of the unit list with the given names. */
    static void selectUnits(final String... aszNames) throws Exception
    {
        final java.util.Set<String> wanted = new java.util.HashSet<String>(java.util.Arrays.asList(aszNames));
        // a list refreshed meanwhile (database event, view change) loses the selection: select
        // again until it stays, with the focus on the list (Edit | Delete and Rename act on the
        // unit list only while it holds the focus)
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                final boolean[] ok = new boolean[1];
                onEdt(new Runnable() {
                    public void run() {
                        javax.swing.JTable t = (javax.swing.JTable)s_frame.jTableUnitList;
                        java.util.Set<String> selected = new java.util.HashSet<String>();
                        for (int r : t.getSelectedRows())
                            selected.add(String.valueOf(t.getValueAt(r, 0)));
                        ok[0] = selected.equals(wanted) && t.isFocusOwner();
                        if (ok[0])
                            return;
                        t.clearSelection();
                        for (int r = 0; r < t.getRowCount(); r++)
                            if (wanted.contains(String.valueOf(t.getValueAt(r, 0))))
                                t.addRowSelectionInterval(r, r);
                        t.requestFocus();
                    }
                });
                idle();
                return ok[0];
            }
        });
    }

    // ---- reflection on the program's private state

    static Object getField(Object o, String szName) throws Exception
    {
        Field f = o.getClass().getDeclaredField(szName);
        f.setAccessible(true);
        return f.get(o);
    }

    static Object getStatic(Class<?> c, String szName) throws Exception
    {
        Field f = c.getDeclaredField(szName);
        f.setAccessible(true);
        return f.get(null);
    }

    static void setStatic(Class<?> c, String szName, Object value) throws Exception
    {
        Field f = c.getDeclaredField(szName);
        f.setAccessible(true);
        f.set(null, value);
    }
}
