/*
 * Exercises JFrameSnmp over plain SNMP against an ApplianceStandIn agent on a loopback port. It
 * covers opening and closing a session, single and multiple binding requests with repeats, a MIB
 * walk to HTML, and name/OID conversion. Buttons, menu items and labels are found by their visible
 * text or tooltip, and presses are posted with click so that modal dialogs do not block the test
 * thread. waitFor re-evaluates each condition on the event thread until it holds or 15 seconds
 * pass. setUp publishes the agent's port through ThreadSnmpService.PORT_PROPERTY before building
 * the frame; tearDown disposes every window, stops the frame's SNMP thread and clears the
 * property.
 */
package com.valtarex.protocols.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valtarex.lib.gui.dialogs.JDialogProgress;
import com.valtarex.standin.ApplianceStandIn;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.snmp4j.smi.OctetString;

/**
 * The SNMP utility window (JFrameSnmp) driven through Swing against the stand-in agent.
 */
public class SnmpUtilityTest
{
    private ApplianceStandIn m_standIn;
    private JFrameSnmp m_frame;

    @Before
    public void setUp() throws Exception
    {
        m_standIn = new ApplianceStandIn();
        // startSnmp(0) hands back the port to use. The property is set before JFrameSnmp is
        // constructed, and tearDown clears it so later tests do not inherit it.
        System.setProperty(ThreadSnmpService.PORT_PROPERTY, Integer.toString(m_standIn.startSnmp(0)));
        SwingUtilities.invokeAndWait(() -> {
            m_frame = new JFrameSnmp(false);
            m_frame.setVisible(true);
        });
    }

    @After
    public void tearDown() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            // Every window, including any dialog a failed test left open, is disposed before the
            // frame's SNMP thread and the agent are stopped.
            for (Window w : Window.getWindows())
                w.dispose();
        });
        m_frame.m_snmp.stopThreadAndWait(5000);
        m_standIn.stop();
        System.clearProperty(ThreadSnmpService.PORT_PROPERTY);
    }

    // ---- helpers: find, click, wait

    private static void waitFor(String szWhat, Callable<Boolean> condition) throws Exception
    {
        // Each check runs on the event thread through invokeAndWait, so Swing state is read on the
        // thread that owns it. An exception inside the check counts as not yet true. After 15
        // seconds the AssertionError names szWhat.
        long lEnd = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < lEnd)
        {
            final boolean[] b = new boolean[1];
            SwingUtilities.invokeAndWait(() -> {
                try
                {
                    b[0] = condition.call();
                }
                catch (Exception e)
                {
                    b[0] = false;
                }
            });
            if (b[0])
                return;
            Thread.sleep(50);
        }
        throw new AssertionError("Timed out waiting for " + szWhat);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Window> T waitForWindow(Class<T> type, String szTitle) throws Exception
    {
        final Object[] found = new Object[1];
        waitFor("window " + szTitle, () -> {
            // A title is compared only when one is given, and the window is then cast to
            // java.awt.Dialog, so titled lookups are meant for dialogs. The first match in
            // Window.getWindows order is returned.
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing() && (szTitle == null || szTitle.equals(((java.awt.Dialog)w).getTitle())))
                {
                    found[0] = w;
                    return true;
                }
            return false;
        });
        return (T)found[0];
    }

    private static <T extends Component> T find(Container c, Class<T> type, String szText)
    {
        // A JMenu keeps its items in its popup rather than among its own children, so
        // getMenuComponents is needed to reach entries such as Exit.
        Component[] children = (c instanceof JMenu) ? ((JMenu)c).getMenuComponents() : c.getComponents();
        for (Component child : children)
        {
            // Matching uses the text that textOf reports. With szText null, the first component of
            // the requested type wins, depth-first.
            if (type.isInstance(child) && (szText == null || szText.equals(textOf(child))))
                return type.cast(child);
            if (child instanceof Container)
            {
                T t = find((Container)child, type, szText);
                if (t != null)
                    return t;
            }
        }
        return null;
    }

    private static String textOf(Component c)
    {
        if (c instanceof AbstractButton)
        {
            AbstractButton b = (AbstractButton)c;
            // A button with null or empty text is identified by its tooltip instead. Components
            // other than buttons and labels report no text, so they match only when szText is
            // null.
            return b.getText() != null && b.getText().length() > 0 ? b.getText() : b.getToolTipText();
        }
        if (c instanceof JLabel)
            return ((JLabel)c).getText();
        return null;
    }

    /** Clicks later on the event thread, since the click may open a modal dialog. */
    private static void click(Container c, String szText) throws Exception
    {
        // Waiting until the button exists and is enabled means a press is never posted to a
        // disabled button. The button is looked up again inside the posted task.
        waitFor("enabled button " + szText, () -> {
            AbstractButton b = find(c, AbstractButton.class, szText);
            return b != null && b.isEnabled();
        });
        SwingUtilities.invokeLater(() -> find(c, AbstractButton.class, szText).doClick());
    }

    private static void onEdt(Runnable r) throws Exception
    {
        SwingUtilities.invokeAndWait(r);
    }

    /** Closes the message box showing szText. */
    private static void dismissMessage(String szText) throws Exception
    {
        final JDialog[] dlg = new JDialog[1];
        waitFor("message " + szText, () -> {
            for (Window w : Window.getWindows())
            {
                // Any showing JDialog whose option pane message contains szText qualifies. Its OK
                // button is then pressed, and the test waits until the dialog is hidden.
                JOptionPane pane = (w instanceof JDialog && w.isShowing()) ? find((JDialog)w, JOptionPane.class, null) : null;
                if (pane != null && String.valueOf(pane.getMessage()).contains(szText))
                    dlg[0] = (JDialog)w;
            }
            return dlg[0] != null;
        });
        click(dlg[0], "OK");
        waitFor("message closed", () -> !dlg[0].isShowing());
    }

    private void openSession() throws Exception
    {
        click(m_frame.getContentPane(), "Open Session");
        JDialogOpenSession dlg = waitForWindow(JDialogOpenSession.class, "Open Session");
        onEdt(() -> {
            dlg.jComboBoxHostAddress.setSelectedItem("127.0.0.1");
            // The community is set to private, which the Set requests later need. The session
            // counts as open once a label reading OPEN appears in the frame.
            dlg.jTextFieldCommunityPassword.setText("private");
        });
        click(dlg, "Open");
        waitFor("session open", () -> find(m_frame.getContentPane(), JLabel.class, "OPEN") != null);
    }

    // ---- jobs

    @Test
    public void openAndCloseSnmpSession() throws Exception
    {
        click(m_frame.getContentPane(), "Open Session");
        JDialogOpenSession dlg = waitForWindow(JDialogOpenSession.class, "Open Session");
        // Pressing Open with no host entered must raise the invalid host message and leave the
        // dialog up, so Cancel is still needed to close it.
        click(dlg, "Open");
        dismissMessage("The Host Address entered is invalid");
        click(dlg, "Cancel");
        waitFor("open dialog closed", () -> !dlg.isShowing());

        openSession();
        // An open session shows its host and the protocol name as labels. After closing, the
        // status label reads CLOSED and Open Session is enabled again.
        assertTrue(find(m_frame.getContentPane(), JLabel.class, "127.0.0.1") != null);
        assertTrue(find(m_frame.getContentPane(), JLabel.class, "SNMP") != null);
        click(m_frame.getContentPane(), "Close Session");
        waitFor("session closed", () -> find(m_frame.getContentPane(), JLabel.class, "CLOSED") != null);
        assertTrue(m_frame.jButtonOpenSession.isEnabled());

        // Exit from the embedded frame leaves no window on a stopped service
        click(m_frame.jMenuFile, "Exit");
        waitFor("frame disposed", () -> !m_frame.isDisplayable());
    }

    @Test
    public void singleBindingGetGetNextSetRepeatAndUnknownName() throws Exception
    {
        openSession();
        click(m_frame.getContentPane(), "Single Binding SNMP Request");
        JDialogSingleBindRequest dlg = waitForWindow(JDialogSingleBindRequest.class, "Single Bind Request");

        onEdt(() -> dlg.jComboBoxObject.setSelectedItem("mib-2.system.sysName.0"));
        click(dlg, "Get (1)");
        waitFor("sysName", () -> "StandIn".equals(dlg.jTextAreaValue.getText()));

        click(dlg, "GetNext");
        // GetNext replaces the object name with the agent's next one and fills in its value. Here
        // the name after sysName.0 is sysLocation.0, whose value is the loopback address.
        waitFor("next after sysName", () -> "mib-2.system.sysLocation.0".equals(dlg.jComboBoxObject.getSelectedItem()));
        waitFor("sysLocation", () -> "127.0.0.1".equals(dlg.jTextAreaValue.getText()));

        onEdt(() -> {
            dlg.jComboBoxObject.setSelectedItem("mib-2.system.sysContact.0");
            dlg.jComboBoxAsnType.setSelectedItem("ASN_OCTETSTRING");
            dlg.jTextAreaValue.setText("Operations");
        });
        click(dlg, "Set (1)");
        // The value is checked in the agent's own table rather than read back through the utility.
        waitFor("set kept by the agent",
            () -> new OctetString("Operations").equals(m_standIn.getMibTable().get("mib-2.system.sysContact.0")));

        click(dlg, "Get (n)");
        JDialogSnmpRepeatSettings repeat = waitForWindow(JDialogSnmpRepeatSettings.class, "Enter Repeat Settings");
        onEdt(() -> {
            repeat.jTextFieldCount.setText("3");
            repeat.jTextFieldDelay.setText("10");
        });
        click(repeat, "OK");
        // A count of 3 with a delay of 10 must end with the pass counter at 3 and Get (1) enabled
        // again, which marks the repeat as over. No failure may be counted.
        waitFor("three passes", () -> "3".equals(dlg.jTextFieldPass.getText()) && dlg.jButtonGetOne.isEnabled());
        assertEquals("0", dlg.jTextFieldFail.getText());

        // A name the MIB does not know must end in the invalid object name message.
        onEdt(() -> dlg.jComboBoxObject.setSelectedItem("mib-2.system.noSuchThing.0"));
        click(dlg, "Get (1)");
        dismissMessage("The Object Name entered is invalid");
    }

    @Test
    public void multiBindingTableAddDeleteGetRepeatedAndModify() throws Exception
    {
        openSession();
        click(m_frame.getContentPane(), "Multiple Binding SNMP Request");
        JDialogMultiBindRequest dlg = waitForWindow(JDialogMultiBindRequest.class, "Multiple Bind Request");
        String[] names = { "mib-2.system.sysContact.0", "mib-2.system.sysName.0" };
        for (String szName : names)
        {
            click(dlg, "Add");
            JDialogAddBind add = waitForWindow(JDialogAddBind.class, "Add Binding");
            onEdt(() -> add.jComboBoxObject.setSelectedItem(szName));
            click(add, "OK");
            waitFor("binding added", () -> !add.isShowing());
        }
        waitFor("two rows", () -> dlg.m_tmVarBinds.getRowCount() == 2);

        // Delete removes the selected first row, sysContact.0, which leaves sysName.0 as the only
        // row for the Get.
        onEdt(() -> dlg.jTableBindings.setRowSelectionInterval(0, 0));
        click(dlg, "Delete");
        waitFor("one row", () -> dlg.m_tmVarBinds.getRowCount() == 1);

        click(dlg, "Get (1)");
        // Column 2 of the bindings model holds the returned value, and column 0 holds the name.
        waitFor("value in table", () -> "StandIn".equals(dlg.m_tmVarBinds.getValueAt(0, 2)));
        assertEquals("mib-2.system.sysName.0", dlg.m_tmVarBinds.getValueAt(0, 0));

        // Get (n), enabled once a first request has finished: each answered request puts its
        // bindings back in the table.
        waitFor("first request done", () -> dlg.jButtonGetMulti.isEnabled());
        AtomicInteger nAnswers = new AtomicInteger();
        // Each change event on the table model counts as one answered request, so two repeats must
        // bring the count to two.
        dlg.m_tmVarBinds.addTableModelListener(e -> nAnswers.incrementAndGet());
        click(dlg, "Get (n)");
        JDialogSnmpRepeatSettings repeat = waitForWindow(JDialogSnmpRepeatSettings.class, "Enter Repeat Settings");
        onEdt(() -> {
            repeat.jTextFieldCount.setText("2");
            repeat.jTextFieldDelay.setText("10");
        });
        click(repeat, "OK");
        waitFor("two requests", () -> nAnswers.get() == 2 && dlg.jButtonGetOne.isEnabled());

        // Modify puts the edited binding back in its row.
        onEdt(() -> dlg.jTableBindings.setRowSelectionInterval(0, 0));
        click(dlg, "Modify");
        JDialogAddBind modify = waitForWindow(JDialogAddBind.class, "Modify Binding");
        // Modify opens on the selected row, so the dialog starts with sysName.0. Changing the
        // name, syntax and value must replace that row, not add a new one.
        assertEquals("mib-2.system.sysName.0", modify.jComboBoxObject.getSelectedItem());
        onEdt(() -> {
            modify.jComboBoxObject.setSelectedItem("mib-2.system.sysLocation.0");
            modify.jComboBoxAsnType.setSelectedItem("ASN_OCTETSTRING");
            modify.jTextAreaValue.setText("Rack 7");
        });
        click(modify, "OK");
        waitFor("binding modified", () -> "Rack 7".equals(dlg.m_tmVarBinds.getValueAt(0, 2)));
        assertEquals("mib-2.system.sysLocation.0", dlg.m_tmVarBinds.getValueAt(0, 0));
        assertEquals(1, dlg.m_tmVarBinds.getRowCount());

        // Cancel stops a Get (n) that repeats until cancelled, and a second Cancel closes.
        click(dlg, "Get (n)");
        JDialogSnmpRepeatSettings forever = waitForWindow(JDialogSnmpRepeatSettings.class, "Enter Repeat Settings");
        onEdt(() -> {
            forever.jCheckBoxForever.setSelected(true);
            forever.jTextFieldDelay.setText("10");
        });
        click(forever, "OK");
        // More than two further answers show that the endless repeat is running before Cancel is
        // pressed.
        int nBefore = nAnswers.get();
        waitFor("repeating", () -> nAnswers.get() > nBefore + 2);
        click(dlg, "Cancel");
        waitFor("repeat stopped", () -> dlg.jButtonGetOne.isEnabled());
        // the answers that came before the stop reach the table on the event thread
        onEdt(() -> {});
        // After the flush, the count must stay unchanged for 300 ms, showing that no request is
        // still running. The first Cancel must also have left the dialog open.
        int nStopped = nAnswers.get();
        Thread.sleep(300);
        assertEquals(nStopped, nAnswers.get());
        assertTrue(dlg.isShowing());

        // An opaque binding keeps its own syntax (0x44).
        click(dlg, "Add");
        JDialogAddBind opaque = waitForWindow(JDialogAddBind.class, "Add Binding");
        onEdt(() -> {
            opaque.jComboBoxObject.setSelectedItem("mib-2.system.sysContact.0");
            opaque.jComboBoxAsnType.setSelectedItem("ASN_OPAQUE");
            opaque.jTextAreaValue.setText("ab");
        });
        click(opaque, "OK");
        waitFor("opaque binding added", () -> dlg.m_tmVarBinds.getRowCount() == 2);
        // Column 1 shows the syntax in decimal: 0x44 is 68.
        assertEquals("68", dlg.m_tmVarBinds.getValueAt(1, 1));
        click(dlg, "Cancel");
        waitFor("dialog closed", () -> !dlg.isShowing());
    }

    @Test
    public void walkMibWritesHtmlFile() throws Exception
    {
        File file = File.createTempFile("walkmib", ".html");
        try
        {
            openSession();
            click(m_frame.getContentPane(), "Walk MIB");
            JDialogWalkMib dlg = waitForWindow(JDialogWalkMib.class, "Walk MIB");
            onEdt(() -> {
                dlg.jComboBoxStartOid.setSelectedItem("mib-2.system");
                dlg.jTextFieldOutputFilename.setText(file.getPath());
            });
            click(dlg, "Walk");
            // No browser here: the walk ends with the launch failure message.
            dismissMessage("Unable to launch browser");
            // The file is decoded as ISO-8859-1, where every byte maps to a character, so the
            // contains checks cannot fail on decoding.
            String szHtml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
            assertTrue(szHtml, szHtml.contains("<code>mib-2.system.sysName.0</code>"));
            assertTrue(szHtml, szHtml.contains("<code>StandIn</code>"));
            // The walk reaches past mib-2.system into the interfaces table, yet no name containing
            // valtarex may appear in the output.
            assertTrue(szHtml, szHtml.contains("<code>mib-2.interfaces.ifTable.ifEntry.ifPhysAddress.1</code>"));
            assertTrue(szHtml, !szHtml.contains("valtarex"));
            assertTrue(szHtml, szHtml.contains("Walk Completed"));

            // A start name that is no object ends the walk with a message and no progress left up.
            click(m_frame.getContentPane(), "Walk MIB");
            JDialogWalkMib bad = waitForWindow(JDialogWalkMib.class, "Walk MIB");
            onEdt(() -> {
                bad.jComboBoxStartOid.setSelectedItem("mib-2.system.noSuchThing");
                bad.jTextFieldOutputFilename.setText(file.getPath());
            });
            click(bad, "Walk");
            dismissMessage("The Object Name entered is invalid");
            AtomicInteger nProgress = new AtomicInteger();
            // The count runs on the event thread, so the window list and showing flags are read
            // consistently.
            onEdt(() -> {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialogProgress && w.isShowing())
                        nProgress.incrementAndGet();
            });
            assertEquals("progress dialogs showing", 0, nProgress.get());
        }
        finally
        {
            file.delete();
        }
    }

    @Test
    public void nameToOidAndOidToName() throws Exception
    {
        click(m_frame.getJMenuBar(), "Name to OID...");
        JDialogNameToOid toOid = waitForWindow(JDialogNameToOid.class, "Name to OID");
        onEdt(() -> toOid.jTextFieldName.setText("valtarex.ds.dsManagement.dsServer.dsReboot.0"));
        click(toOid, "Get OID");
        // valtarex resolves to 1.3.6.1.4.1.10418, the enterprise number also used in
        // MibCompilerTest's tree. The rest of the name maps onto 3.2.1.7.0.
        waitFor("OID", () -> "1.3.6.1.4.1.10418.3.2.1.7.0".equals(toOid.jTextFieldOid.getText()));
        // A name that matches no node ends in the conversion failure message instead of an OID.
        onEdt(() -> toOid.jTextFieldName.setText("valtarex.ds.nothing"));
        click(toOid, "Get OID");
        dismissMessage("Unable to convert name to OID");
        click(toOid, "Cancel");

        click(m_frame.getJMenuBar(), "OID to Name...");
        JDialogOidToName toName = waitForWindow(JDialogOidToName.class, "OID to Name");
        // In the reverse direction, 1.3.6.1.2.1.1.5.0 must come back as the symbolic sysName.0
        // name under mib-2.
        onEdt(() -> toName.jTextFieldOid.setText("1.3.6.1.2.1.1.5.0"));
        click(toName, "Get Name");
        waitFor("name", () -> "mib-2.system.sysName.0".equals(toName.jTextFieldName.getText()));
    }
}
