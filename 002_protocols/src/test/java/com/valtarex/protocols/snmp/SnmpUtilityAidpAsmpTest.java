/*
 * Drives JFrameSnmp's AIDP and ASMP sessions end to end through its Swing dialogs, against an
 * ApplianceStandIn serving both protocols on loopback. setUp starts both services and shows the
 * frame. Each test opens a session through openSession, issues requests through the single and
 * multiple binding dialogs, and checks how closing the session or losing the appliance clears the
 * frame's session fields. Presses that open modal dialogs are posted with click. waitUntil and
 * showing poll from the test thread until the GUI reaches the expected state.
 */
package com.valtarex.protocols.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valtarex.standin.ApplianceStandIn;
import com.valtarex.standin.AsmpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The SNMP utility's AIDP and ASMP sessions, driven through its windows against the stand-in
 * appliance on 127.0.0.1.
 */
public class SnmpUtilityAidpAsmpTest
{
    private ApplianceStandIn m_standIn;
    private AsmpServer m_asmpServer;
    private JFrameSnmp m_frame;

    @Before
    public void setUp() throws Exception
    {
        m_standIn = new ApplianceStandIn();
        m_standIn.startAidp(9);
        m_asmpServer = m_standIn.startAsmp();
        SwingUtilities.invokeAndWait(() ->
        {
            m_frame = new JFrameSnmp(false);
            m_frame.setVisible(true);
        });
    }

    @After
    public void tearDown() throws Exception
    {
        // An ASMP session left open by a test is closed first. The frame's exit handler then runs
        // and every remaining window, stray dialogs included, is disposed before the agent stops.
        if (m_frame.m_asmpsession != null)
            m_frame.closeSession();
        SwingUtilities.invokeAndWait(() ->
        {
            m_frame.jMenuFileExit_actionPerformed(null);
            for (Window window : Window.getWindows())
                window.dispose();
        });
        m_standIn.stop();
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException
    {
        // Polls every 50 ms for at most 300 tries, about 15 seconds. It then asserts the condition
        // one last time, so a timeout fails the test.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++)
            Thread.sleep(50);
        assertTrue(condition.getAsBoolean());
    }

    private static <T extends Window> T showing(Class<T> type) throws InterruptedException
    {
        // A one-element array lets the lambda hand back the window. If several windows match, the
        // last one in Window.getWindows order wins.
        Window[] found = new Window[1];
        waitUntil(() ->
        {
            for (Window window : Window.getWindows())
                if (type.isInstance(window) && window.isShowing())
                    found[0] = window;
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** Clicks later: the buttons open modal dialogs. */
    private static void click(AbstractButton button)
    {
        SwingUtilities.invokeLater(button::doClick);
    }

    private static void onEdt(Runnable runnable) throws Exception
    {
        SwingUtilities.invokeAndWait(runnable);
    }

    private void openSession(String szType, String szUser) throws Exception
    {
        click(m_frame.jButtonOpenSession);
        JDialogOpenSession dialog = showing(JDialogOpenSession.class);
        onEdt(() ->
        {
            dialog.jComboBoxSessionType.setSelectedItem(szType);
            dialog.jComboBoxHostAddress.setSelectedItem("127.0.0.1");
            // With no user name the dialog keeps its own defaults, which the AIDP test relies on.
            // With a user name, the password field is also cleared.
            if (szUser != null)
            {
                dialog.jTextFieldUsername.setText(szUser);
                dialog.jTextFieldCommunityPassword.setText("");
            }
        });
        click(dialog.jButtonOpen);
        // The open counts as finished once a session type other than 0 is recorded and the
        // open-in-progress flag has dropped.
        waitUntil(() -> m_frame.m_sessioninfo.getSessionType() != 0 && !m_frame.m_bOpenInProgress);
    }

    private static void request(JDialogSingleBindRequest dialog, AbstractButton button) throws Exception
    {
        // These buttons open no modal dialog, so the press can wait on the event thread. The
        // request is done once the dialog's background poll thread field is null again.
        onEdt(button::doClick);
        waitUntil(() -> dialog.m_threadBkgndPoll == null);
    }

    private JDialogSingleBindRequest singleGetSetGetNext(String szNewName) throws Exception
    {
        click(m_frame.jButtonSingle);
        JDialogSingleBindRequest dialog = showing(JDialogSingleBindRequest.class);
        onEdt(() -> dialog.jComboBoxObject.setSelectedItem("mib-2.system.sysName.0"));
        request(dialog, dialog.jButtonGetOne);
        // The agent starts with sysName set to StandIn. When szNewName is given, it is set and
        // read back, and GetNext must then move the object box on to sysLocation.0.
        assertEquals("StandIn", dialog.jTextAreaValue.getText());
        if (szNewName != null)
        {
            onEdt(() ->
            {
                dialog.jTextAreaValue.setText(szNewName);
                dialog.jComboBoxAsnType.setSelectedIndex(2);
            });
            request(dialog, dialog.jButtonSetOne);
            request(dialog, dialog.jButtonGetOne);
            assertEquals(szNewName, dialog.jTextAreaValue.getText());
        }
        request(dialog, dialog.jButtonGetNext);
        assertEquals("mib-2.system.sysLocation.0", dialog.jComboBoxObject.getSelectedItem());
        onEdt(dialog.jButtonCancel::doClick);
        return dialog;
    }

    private void multiGet() throws Exception
    {
        click(m_frame.jButtonMultiple);
        JDialogMultiBindRequest dialog = showing(JDialogMultiBindRequest.class);
        String[] names = { "mib-2.system.sysName.0", "mib-2.system.sysContact.0" };
        for (String szName : names)
        {
            click(dialog.jButtonAdd);
            JDialogAddBind add = showing(JDialogAddBind.class);
            onEdt(() ->
            {
                add.jComboBoxObject.setSelectedItem(szName);
                add.jComboBoxAsnType.setSelectedIndex(0);
                add.jButtonOK.doClick();
            });
            waitUntil(() -> !add.isShowing());
        }
        onEdt(dialog.jButtonGetOne::doClick);
        waitUntil(() -> dialog.m_threadBkgndPoll == null);
        // Column 2 holds the values. Row 0 reads Rack 7 only because singleGetSetGetNext set
        // sysName to that value earlier in the same test, so the call order in
        // asmpSslSessionRequestsAndClose matters.
        assertEquals("Rack 7", dialog.jTableBindings.getValueAt(0, 2));
        assertEquals("admin", dialog.jTableBindings.getValueAt(1, 2));
        onEdt(dialog.jButtonCancel::doClick);
    }

    @Test
    public void asmpSslSessionRequestsAndClose() throws Exception
    {
        openSession("ASMP-SSL", "Admin");
        assertNotNull(m_frame.m_asmpsession);
        singleGetSetGetNext("Rack 7");
        multiGet();
        onEdt(m_frame.jButtonCloseSession::doClick);
        assertNull(m_frame.m_asmpsession);
        assertEquals(0, m_frame.m_sessioninfo.getSessionType());
    }

    @Test
    public void aidpSessionGets() throws Exception
    {
        openSession("AIDP", null);
        assertNotNull(m_frame.m_AidpSession);
        // AIDP is only read here: no new name is passed, so nothing is set.
        singleGetSetGetNext(null);
        onEdt(m_frame.jButtonCloseSession::doClick);
        assertNull(m_frame.m_AidpSession);
    }

    @Test
    public void applianceDisconnectIsShownAndClosesTheSession() throws Exception
    {
        openSession("ASMP-CLEAR", "Admin");
        assertNotNull(m_frame.m_asmpsession);
        // The server-side disconnect carries a reason, which the utility must show before it drops
        // its ASMP session.
        m_asmpServer.disconnectAll("Appliance rebooting");
        assertTrue(dismissMessage().contains("Reason: Appliance rebooting"));
        assertNull(m_frame.m_asmpsession);
    }

    @Test
    public void applianceGoneIsShownAsConnectionLost() throws Exception
    {
        openSession("ASMP-SSL", "Admin");
        assertNotNull(m_frame.m_asmpsession);
        // Stopping the whole agent, rather than disconnecting, must still end in a message and a
        // cleared session.
        m_standIn.stop();
        assertTrue(dismissMessage().contains("connection to the appliance has been lost"));
        assertNull(m_frame.m_asmpsession);
    }

    /** Reads the message the utility shows, and presses its button. */
    private static String dismissMessage() throws Exception
    {
        JOptionPane[] pane = new JOptionPane[1];
        waitUntil(() ->
        {
            for (Window window : Window.getWindows())
                if (window instanceof JDialog && window.isShowing())
                    pane[0] = find(window, JOptionPane.class);
            return pane[0] != null;
        });
        // The first JButton found depth-first is pressed. The message is read afterwards from the
        // pane object, which still holds it once its dialog has closed.
        onEdt(() -> find(pane[0], JButton.class).doClick());
        return String.valueOf(pane[0].getMessage());
    }

    private static <T extends Component> T find(Component component, Class<T> type)
    {
        // The search is depth-first: the component itself is tested before its children, and the
        // first match wins.
        if (type.isInstance(component))
            return type.cast(component);
        if (component instanceof Container)
            for (Component child : ((Container) component).getComponents())
            {
                T found = find(child, type);
                if (found != null)
                    return found;
            }
        return null;
    }
}
