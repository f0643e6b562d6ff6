/*
 * Changes session options through the viewer's dialogs and checks three things: the device
 * preferences saved in MemoryViewer.PREFS, the MOUSE coordinates the appliance server receives
 * after scaling, and the resync and connect events for each appliance type chosen by devicetype.
 * Mouse moves are dispatched straight to the appliance panel, and each check waits for its
 * matching event.
 */
package com.valtarex.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Session options (cursor, mouse scaling), mouse resync for both appliance types and the older
 * device types' connections, against the stand-in.
 */
public class SessionOptionsTest extends ViewerTestSupport
{
    @Test
    public void optionsAreSavedAndScaleTheMouse() throws Exception
    {
        startServer();
        startViewer(viewerArgs("1", "admin"));
        JFrameViewer frame = waitForPicture();
        JDialogSessionOptions options = openOptions(frame);
        click(find(options, JToggleButton.class, "None"));
        click(find(options, JRadioButton.class, "High"));
        click(find(options, JButton.class, "OK"));
        waitClosed(options);
        // Device 1's preferences are kept under "1/"; None is saved as 0 and High as 2.
        assertEquals("0", MemoryViewer.PREFS.get("1/LocalCursorType"));
        assertEquals("2", MemoryViewer.PREFS.get("1/MouseScaleType"));
        moveMouse(frame, 100, 50);
        // High scaling doubles both axes: a move to (100, 50) reaches the appliance as 200 and
        // 100.
        assertTrue(m_server.waitForEvent("MOUSE 0 0 200 100 0", 5000));
    }

    @Test
    public void customScalingIsTakenOnlyFromAQuarterToThree() throws Exception
    {
        startServer();
        startViewer(viewerArgs("1", "admin"));
        JFrameViewer frame = waitForPicture();
        final JDialogSessionOptions options = openOptions(frame);
        click(find(options, JRadioButton.class, "Custom"));
        setGains(options, "3.5", "1");
        click(find(options, JButton.class, "OK"));
        JOptionPane message = waitForOptionPane();
        // 3.5 is above the range, so OK shows this message and leaves the dialog open for new
        // values.
        assertEquals("Custom mouse scaling must be a number from 0.25 to 3.00.", message.getMessage());
        click(find(message, JButton.class, "OK"));
        // Both ends of the range are accepted.
        setGains(options, "3.00", "0.25");
        click(find(options, JButton.class, "OK"));
        waitClosed(options);
        // The gain is saved as a double's string, so 3.00 is stored as "3.0".
        assertEquals("3.0", MemoryViewer.PREFS.get("1/MouseCustomXGain"));
        assertEquals("0.25", MemoryViewer.PREFS.get("1/MouseYGain"));
        moveMouse(frame, 100, 100);
        // Custom gains scale each axis on its own: (100, 100) becomes 100 × 3 = 300 and 100 × 0.25
        // = 25.
        assertTrue(m_server.waitForEvent("MOUSE 0 0 300 25 0", 5000));
    }

    @Test
    public void mouseResyncResetsTheMouseOfThisApplianceType() throws Exception
    {
        startServer();
        startViewer(viewerArgs("1", "admin"));
        JDialogSessionOptions options = openOptions(waitForPicture());
        click(find(options, JButton.class, "Resync Mouse"));
        JDialogResyncMouseDSR resync = waitForWindow(JDialogResyncMouseDSR.class);
        click(resync.jCheckBoxResetMouseConnection);
        click(find(resync, JButton.class, "OK"));
        assertTrue(m_server.waitForEvent("MOUSE_ENABLE false", 5000));
    }

    @Test
    public void exodusConnectsOnOneConnectionAndResyncsTheOlderMouse() throws Exception
    {
        startServer();
        // The path's p:3 appears as p3 in the CONNECT event this device type sends.
        startViewer("title=Test", "user=admin", "devicetype=exodus", "ifaceviewer=com.valtarex.video.MemoryViewer",
                    "path=a:127.0.0.1,p:3,d:1");
        JFrameViewer frame = waitForPicture();
        assertTrue(m_server.waitForEvent("CONNECT admin p3/0", 5000));
        JDialogSessionOptions options = openOptions(frame);
        click(find(options, JButton.class, "Resync Mouse"));
        // This device type gets the DS1800 resync dialog rather than the DSR one, and that dialog
        // also has a PS/2 resync box.
        JDialogResyncMouseDS1800 resync = waitForWindow(JDialogResyncMouseDS1800.class);
        click(resync.jCheckBoxResyncPS2);
        click(resync.jCheckBoxResetMouseConnection);
        click(find(resync, JButton.class, "OK"));
        // Each ticked box gives its own event: PS2_RESET for the PS/2 resync and MOUSE_ENABLE
        // false for the connection reset.
        assertTrue(m_server.waitForEvent("PS2_RESET", 5000));
        assertTrue(m_server.waitForEvent("MOUSE_ENABLE false", 5000));
    }

    @Test
    public void phase6AuthenticatesThenConnectsTheKvmPort() throws Exception
    {
        startServer();
        startViewer("title=Test", "user=admin", "devicetype=phase6", "ifaceviewer=com.valtarex.video.MemoryViewer",
                    "path=a:127.0.0.1,p:4,c:2,d:1");
        waitForPicture();
        // The path's p:4 and c:2 appear as p4/2 in both the AUTH and the CONNECT_PHASE6 events.
        assertTrue(m_server.waitForEvent("AUTH /127.0.0.1 p4/2", 5000));
        assertTrue(m_server.waitForEvent("CONNECT_PHASE6 p4/2", 5000));
    }

    private static JDialogSessionOptions openOptions(JFrameViewer frame) throws Exception
    {
        click(menuItem(frame, "Session Options..."));
        return waitForWindow(JDialogSessionOptions.class);
    }

    private static void waitClosed(final JDialogSessionOptions options) throws Exception
    {
        waitFor(new Callable<Boolean>()
        {
            public Boolean call()
            {
                return !options.isShowing();
            }
        });
    }

    /**
     * Only the text is set here; the range check runs when OK is clicked.
     */
    private static void setGains(final JDialogSessionOptions options, final String szX, final String szY) throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                options.jTextFieldMouseScalingX.setText(szX);
                options.jTextFieldMouseScalingY.setText(szY);
            }
        });
    }

    private static void moveMouse(final JFrameViewer frame, final int x, final int y) throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                JPanelAppliance panel = frame.getPanelAppliance();
                // The event goes straight to the panel, in panel coordinates and with no buttons
                // pressed, so it does not depend on where the real pointer is.
                panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
            }
        });
    }
}
