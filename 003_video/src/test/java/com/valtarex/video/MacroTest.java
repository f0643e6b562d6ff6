/*
 * Creates, edits, groups and runs keyboard macros through the viewer's Macros menu, the
 * full-screen toolbar and their dialogs. Each test checks the preferences left in
 * MemoryViewer.PREFS and the KEY events the appliance server records. A test either builds its
 * macros in the dialogs or loads PREFS before startViewer, so the viewer starts with them. Swing
 * state is changed inside invokeAndWait, and anything that appears later is polled with waitFor.
 */
package com.valtarex.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Macros and macro groups, driven through the viewer's Macros menu and dialogs against the
 * stand-in.
 */
public class MacroTest extends ViewerTestSupport
{
    @Test
    public void macroIsCreatedEditedAndRun() throws Exception
    {
        startServer();
        startViewer(viewerArgs("1", "admin"));
        JFrameViewer frame = waitForPicture();
        final JDialogMacros macros = openConfigure(frame);
        click(find(macros, JButton.class, "Create..."));
        final JDialogCreateEditMacro create = waitForWindow(JDialogCreateEditMacro.class);
        type(create, create.jTextFieldMacroName, "Hello");
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // The key text is set directly on the area: "Hi" is plain characters and Enter is
                // a named token.
                create.jTextAreaKeyStrokes.setText("Hi<Enter>");
            }
        });
        click(create.jButtonOK);
        // Waits for both the listed name and an enabled Create button before the preferences are
        // read below.
        waitFor(new Callable<Boolean>()
        {
            public Boolean call()
            {
                return macros.defaultListModelMacros.contains("Hello") && macros.jButtonCreate.isEnabled();
            }
        });
        // MemoryViewer keeps application preferences under "app/", and the saved macro list starts
        // with the name followed by a tab.
        assertTrue(MemoryViewer.PREFS.get("app/Macros").startsWith("Hello\t"));
        // the editor shows the strokes as the text they were typed as
        select(macros, 0);
        click(find(macros, JButton.class, "Edit"));
        JDialogCreateEditMacro edit = waitForWindow(JDialogCreateEditMacro.class);
        // "Hi<Enter>" comes back unchanged, although the strokes sent for it include Shift, so the
        // editor text does not write the Shift for "H" as separate tokens.
        assertEquals("Hi<Enter>", edit.jTextAreaKeyStrokes.getText());
        click(edit.Cancel);
        click(find(macros, JButton.class, "Run"));
        // The break of Enter (VK_ENTER, 10) is the macro's last stroke, so once it is recorded the
        // whole sequence has arrived.
        assertTrue(m_server.waitForEvent("KEY break 10", 5000));
        // Traced: "H" is shifted, so its make and break (72) sit between a Shift (16) make and
        // break; "i" is key 73 with no Shift; Enter is 10. endsWith allows for any KEY events
        // recorded before the macro ran.
        assertTrue(keys().endsWith("KEY make 16,KEY make 72,KEY break 72,KEY break 16,KEY make 73,KEY break 73,KEY make 10,KEY break 10"));
    }

    @Test
    public void macroGroupChosenInTheDialogFillsTheMacrosMenu() throws Exception
    {
        // One macro per line: a name, a tab, then its strokes. Hello uses key 72, whose break the
        // end of this test waits for.
        MemoryViewer.PREFS.put("app/Macros", "Hello\tP72S,R72S\nOther\tP79,R79\n");
        startServer();
        startViewer(viewerArgs("1", "admin"));
        final JFrameViewer frame = waitForPicture();
        JDialogMacros macros = openConfigure(frame);
        click(find(macros, JButton.class, "Group"));
        JDialogMacroGroups groups = waitForWindow(JDialogMacroGroups.class);
        click(find(groups, JButton.class, "Create..."));
        JDialogCreateMacroGroup create = waitForWindow(JDialogCreateMacroGroup.class);
        // A null text makes find take the dialog's JTextField, which receives the new group's
        // name.
        type(create, find(create, JTextField.class, null), "Tools");
        click(find(create, JButton.class, "OK"));
        // Polls until the groups dialog shows at least three tabs, the two default groups plus
        // Tools, and returns the Hello box on the selected tab. A null result keeps the wait
        // going.
        JCheckBox hello = waitFor(new Callable<JCheckBox>()
        {
            public JCheckBox call()
            {
                // the new group's tab is the selected one
                JDialogMacroGroups groups = findShowing(JDialogMacroGroups.class);
                JTabbedPane tabs = (groups == null) ? null : find(groups, JTabbedPane.class, null);
                return (tabs == null || tabs.getTabCount() < 3) ? null : find((JPanelMacroGroup)tabs.getSelectedComponent(), JCheckBox.class, "Hello");
            }
        });
        click(hello);
        click(find(groups, JButton.class, "OK"));
        waitFor(new Callable<Boolean>()
        {
            // Groups are stored one per line: the name, then the macro names, each after a tab.
            // Windows and Sun hold no macros and Tools holds Hello.
            public Boolean call()
            {
                // the branding's default groups come first
                return "Windows\nSun\nTools\tHello\n".equals(MemoryViewer.PREFS.get("app/MacroGroups"));
            }
        });
        click(find(macros, JButton.class, "Close"));
        // Session Options chooses the group the Macros menu lists
        click(menuItem(frame, "Session Options..."));
        final JDialogSessionOptions options = waitForWindow(JDialogSessionOptions.class);
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                options.jComboBoxMacroGroup.setSelectedItem("Tools");
            }
        });
        click(find(options, JButton.class, "OK"));
        // The preference is read only after the options dialog has closed, that is, once its OK
        // has been handled.
        assertEquals("Tools", waitFor(new Callable<String>()
        {
            public String call()
            {
                return options.isShowing() ? null : MemoryViewer.PREFS.get("app/SelectedMacroGroup");
            }
        }));
        final JMenu menu = macrosMenu(frame);
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // Selecting the menu makes it list the selected group's macros, as openConfigure
                // relies on.
                menu.setSelected(true);
            }
        });
        assertEquals("Hello", menu.getItem(0).getText());
        // Other is not listed because it is not in the Tools group.
        assertEquals(3, menu.getItemCount());   // Hello, separator, Configure
        click(menu.getItem(0));
        // Running Hello ends with the break of key 72.
        assertTrue(m_server.waitForEvent("KEY break 72", 5000));
    }

    @Test
    public void fullScreenToolbarRunsAndConfiguresMacros() throws Exception
    {
        // Loaded before the viewer starts, so the Tools group holding Hello is already the
        // selected group.
        MemoryViewer.PREFS.put("app/Macros", "Hello\tP72S,R72S\n");
        MemoryViewer.PREFS.put("app/MacroGroups", "Tools\tHello\n");
        MemoryViewer.PREFS.put("app/SelectedMacroGroup", "Tools");
        startServer();
        startViewer(viewerArgs("1", "admin"));
        JFrameViewer frame = waitForPicture();
        click(menuItem(frame, "Full Screen"));
        final JWindowFullScreen full = waitForWindow(JWindowFullScreen.class);
        final javax.swing.AbstractButton macros = waitFor(new Callable<javax.swing.AbstractButton>()
        {
            public javax.swing.AbstractButton call()
            {
                javax.swing.AbstractButton button = withTip(full, "Macros");
                // The button counts only when both it and the appliance panel are showing, so the
                // click lands on a laid-out full-screen window.
                return (button != null && button.isShowing() && full.getPanelAppliance().isShowing()) ? button : null;
            }
        });
        click(macros);
        click(waitFor(new Callable<JMenuItem>()
        {
            public JMenuItem call()
            {
                return popupItem("Hello");
            }
        }));
        assertTrue(m_server.waitForEvent("KEY break 72", 5000));
        // a key typed after the macro reaches the appliance once the focus has settled
        waitFor(new Callable<Boolean>()
        {
            public Boolean call() throws Exception
            {
                // posted as the system posts typed keys, so they go to the focus owner
                EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
                queue.postEvent(new KeyEvent(full, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_I, 'i'));
                queue.postEvent(new KeyEvent(full, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_I, 'i'));
                return m_server.waitForEvent("KEY break 73", 200);
            }
        });
        // one press after the macro opens the menu again
        final JMenuItem[] configure = new JMenuItem[1];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // Clicking and looking up the item in the same event-thread run finds the
                // Configure item in the popup this click opens.
                macros.doClick();
                configure[0] = popupItem("Configure");
            }
        });
        assertNotNull(configure[0]);
        click(configure[0]);
        JDialogMacros dialog = waitForWindow(JDialogMacros.class);
        assertTrue(dialog.defaultListModelMacros.contains("Hello"));
        click(find(dialog, JButton.class, "Close"));
    }

    /** An item of the popup menu now showing. */
    private static JMenuItem popupItem(String szText)
    {
        // Scans every window, since a popup can sit in a window of its own; returns null when no
        // showing item has that text.
        for (java.awt.Window w : java.awt.Window.getWindows())
        {
            JMenuItem item = find(w, JMenuItem.class, szText);
            if (item != null && item.isShowing())
                return item;
        }
        return null;
    }

    private static JMenu macrosMenu(JFrameViewer frame)
    {
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++)
            if ("Macros".equals(frame.getJMenuBar().getMenu(i).getText()))
                return frame.getJMenuBar().getMenu(i);
        throw new AssertionError("no Macros menu");
    }

    /** Macros > Configure: the menu lists the group's macros and Configure when it opens. */
    private static JDialogMacros openConfigure(JFrameViewer frame) throws Exception
    {
        final JMenu menu = macrosMenu(frame);
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                menu.setSelected(true);
            }
        });
        // Configure is the menu's last item, after the group's macros and a separator.
        JMenuItem configure = menu.getItem(menu.getItemCount() - 1);
        assertEquals("Configure", configure.getText());
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                menu.setSelected(false);
            }
        });
        click(configure);
        return waitForWindow(JDialogMacros.class);
    }

    private static <T extends java.awt.Window> T findShowing(Class<T> type)
    {
        // Returns the first showing window of the given type, or null.
        for (java.awt.Window w : java.awt.Window.getWindows())
            if (type.isInstance(w) && w.isShowing())
                return type.cast(w);
        return null;
    }

    /** Types the text into the field: the text, and the key-typed event a keyboard gives its listeners. */
    private static void type(final java.awt.Component owner, final JTextField field, final String szText) throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                field.setText(szText);
                // The typed event carries the last character of the text, and the listeners are
                // called directly on the event thread rather than through the event queue.
                KeyEvent typed = new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, szText.charAt(szText.length() - 1));
                for (java.awt.event.KeyListener listener : field.getKeyListeners())
                    listener.keyTyped(typed);
            }
        });
    }

    private static void select(final JDialogMacros macros, final int nIndex) throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                macros.jListMacros.setSelectedIndex(nIndex);
            }
        });
    }

    private String keys()
    {
        StringBuffer sb = new StringBuffer();
        List<String> events = m_server.getEvents();
        // Keeps only the KEY events, joined with commas in the order the server recorded them, so
        // a test can match the expected sequence as text.
        for (String e : events)
            if (e.startsWith("KEY "))
                sb.append(sb.length() > 0 ? "," : "").append(e);
        return sb.toString();
    }
}
