/*
 * Runs a viewer against VideoServer for each session case: connect and log out, a wrong password
 * asked again, an in-use channel preempted, no server present, the window's menu commands, key and
 * mouse input, video adjust and the About box. Each test starts the server before the viewer
 * unless it wants the connection to fail. Each test then drives the viewer through menu items,
 * buttons and dispatched AWT events. It checks the outcome from the events the server recorded and
 * from MemoryViewer's PREFS and WINDOWS. ViewerTestSupport ends everything after each test.
 */
package com.valtarex.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import com.valtarex.lib.gui.dialogs.JDialogLogin;

import org.junit.Test;

/**
 * The viewer against the video stand-in: opening a session, the viewer window's commands, the
 * keyboard and mouse, and video adjust.
 */
public class VideoSessionTest extends ViewerTestSupport
{
    @Test
    public void sessionShowsTheAppliancePictureAndExitLogsOut() throws Exception
    {
        startServer();
        String[] args = viewerArgs("1", "admin");
        // Index 3 of viewerArgs is the conn= argument, so this case runs the same session over
        // AVSP-SSL.
        args[3] = "conn=AVSP-SSL";
        Thread viewer = startViewer(args);
        JFrameViewer frame = waitForPicture();
        // Running as an interface viewer, the frame is registered with MemoryViewer.
        assertTrue(MemoryViewer.WINDOWS.contains(frame));
        click(menuItem(frame, "Exit"));
        assertTrue(m_server.waitForEvent("LOGOUT", 5000));
        viewer.join(5000);
        // Exit has to end the viewer thread; the check is that it stops within 5 s.
        assertFalse(viewer.isAlive());
    }

    @Test
    public void wrongPasswordAsksAgain() throws Exception
    {
        startServer();
        startViewer(viewerArgs("1", "wrong"));
        final JDialogLogin login = waitForWindow(JDialogLogin.class);
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // A null text matches the first password field in the dialog.
                find(login, JPasswordField.class, null).setText("admin");
            }
        });
        click(find(login, JButton.class, "OK"));
        waitForPicture();
        // Two logins are recorded: the one refused with "wrong" and the retry with "admin".
        assertEquals(2, count("LOGIN admin p1/0"));
    }

    @Test
    public void channelInUseOffersToPreempt() throws Exception
    {
        startServer();
        startViewer(viewerArgs("1", "admin"));
        final JFrameViewer first = waitForPicture();
        // The second viewer uses the same address and port with another device ID. It meets the
        // channel the first session holds, and so is asked to preempt.
        startViewer(viewerArgs("2", "admin"));
        JOptionPane pane = waitForOptionPane();
        click(find(pane, JButton.class, "Yes"));
        assertTrue(m_server.waitForEvent("PREEMPT admin", 5000));
        waitFor(new Callable<Boolean>()
        {
            public Boolean call()
            {
                // The first frame is disposed once its session is preempted.
                return !first.isDisplayable();
            }
        });
        // The first frame is no longer showing, so the picture that is found belongs to the new
        // session.
        assertTrue(waitForPicture() != first);
    }

    @Test
    public void noApplianceGivesTheNoConnectionMessage() throws Exception
    {
        // No server was started, so the connection fails and the viewer shows its message instead
        // of a picture.
        Thread viewer = startViewer(viewerArgs("1", "admin"));
        JOptionPane pane = waitForOptionPane();
        assertTrue(String.valueOf(pane.getMessage()).startsWith("No connection could be established to 127.0.0.1"));
        click(find(pane, JButton.class, "OK"));
        viewer.join(5000);
        // After the message is acknowledged, the viewer thread must end by itself.
        assertFalse(viewer.isAlive());
    }

    @Test
    public void viewerWindowCommands() throws Exception
    {
        startServer();
        startViewer(viewerArgs("1", "admin"));
        JFrameViewer frame = waitForPicture();
        click(menuItem(frame, "Refresh"));
        assertTrue(m_server.waitForEvent("REFRESH", 5000));
        click(menuItem(frame, "640x480"));
        assertTrue(m_server.waitForEvent("START_VIDEO 640 480", 5000));
        // The test waits for the picture again, because the bitmap changes size after START_VIDEO.
        frame = waitForPicture();
        assertEquals(640, frame.getBitmapWidth());
        // Choosing a size stores it in PREFS under the 1/ prefix.
        assertEquals("640", MemoryViewer.PREFS.get("1/PanedWidth"));
        // with Auto Scale, a narrower window snaps to the next size down: 832x624 shown at half size
        click(menuItem(frame, "Auto Scale"));
        // waitFor returns the first non-null value, so the poll ends as soon as the AutoScale pref
        // is written, and the assertion then checks that it is "true".
        assertEquals("true", waitFor(new Callable<String>()
        {
            public String call()
            {
                return MemoryViewer.PREFS.get("1/AutoScale");
            }
        }));
        final JFrameViewer scaled = frame;
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // Making the window 150 px narrower is what makes Auto Scale pick a smaller size.
                scaled.setSize(scaled.getWidth() - 150, scaled.getHeight());
            }
        });
        assertTrue(m_server.waitForEvent("START_VIDEO 832 624", 5000));
        assertEquals("2", MemoryViewer.PREFS.get("1/DecimationFactor"));
        click(menuItem(frame, "Full Screen"));
        final JWindowFullScreen full = waitForWindow(JWindowFullScreen.class);
        waitFor(new Callable<Boolean>()
        {
            public Boolean call()
            {
                // The test waits until the panel is on screen, so that the focus wait below starts
                // after the window is shown.
                return full.getPanelAppliance().isShowing();
            }
        });
        // the full-screen window takes the keyboard focus, and a key typed there reaches the appliance
        waitFor(new Callable<Boolean>()
        {
            public Boolean call()
            {
                // Key events are sent only once the window has focus, so the viewer treats them as
                // typed into the session.
                return full.isFocused();
            }
        });
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                full.dispatchEvent(new KeyEvent(full, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a'));
                full.dispatchEvent(new KeyEvent(full, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
            }
        });
        // 65 is KeyEvent.VK_A; the break shows the release was forwarded.
        assertTrue(m_server.waitForEvent("KEY break 65", 5000));
        // The full-screen window has no menu bar, so its button is found by tooltip.
        click(withTip(full, "Normal Desktop Mode"));
        frame = waitForPicture();
        click(menuItem(frame, "Exit"));
        assertTrue(m_server.waitForEvent("LOGOUT", 5000));
    }

    @Test
    public void keysAndMouseReachTheAppliance() throws Exception
    {
        startServer();
        startViewer(viewerArgs("1", "admin"));
        final JFrameViewer frame = waitForPicture();
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // The toolbar's focus manager is marked active before the key events and inactive
                // after them, all in one event-thread run. The Tab key is then sent to the
                // appliance instead of moving the focus.
                frame.getToolbar().setFocusManagerWeAreActive();
                frame.dispatchEvent(new KeyEvent(frame, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_TAB, '\t'));
                frame.dispatchEvent(new KeyEvent(frame, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_TAB, '\t'));
                JPanelAppliance panel = frame.getPanelAppliance();
                panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, 100, 50, 0, false));
                // The press carries BUTTON1_MASK, which makes the second event differ from the
                // move only in its first field.
                panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_MASK, 100, 50, 1, false, MouseEvent.BUTTON1));
                frame.getToolbar().setFocusManagerWeAreNotActive();
            }
        });
        // activation tells the appliance and, once its keyboard status came, sends the lock keys
        assertTrue(m_server.waitForEvent("FOCUS true", 5000));
        assertTrue(m_server.waitForEvent("LOCK 1", 5000));
        // 9 is KeyEvent.VK_TAB.
        assertTrue(m_server.waitForEvent("KEY make 9", 5000));
        assertTrue(m_server.waitForEvent("KEY break 9", 5000));
        assertTrue(m_server.waitForEvent("MOUSE 0 0 100 50 0", 5000));
        assertTrue(m_server.waitForEvent("MOUSE 1 0 100 50 0", 5000));
        click(withTip(frame.getToolbar(), "Align Local Cursor"));
        assertTrue(m_server.waitForEvent("MOUSE_ALIGN", 5000));
    }

    @Test
    public void automaticVideoAdjustReachesTheAppliance() throws Exception
    {
        startServer();
        startViewer(viewerArgs("1", "admin"));
        JFrameViewer frame = waitForPicture();
        click(menuItem(frame, "Automatic Video Adjust"));
        assertTrue(m_server.waitForEvent("AUTO_ADJUST", 5000));
    }

    @Test
    public void aboutBoxOpensFromHelp() throws Exception
    {
        startServer();
        startViewer(viewerArgs("1", "admin"));
        JFrameViewer frame = waitForPicture();
        click(menuItem(frame, "About Video Viewer"));
        JDialogAbout about = waitForWindow(JDialogAbout.class);
        // This label is what the dialog shows when the tests run.
        assertEquals("Version Unknown", about.jLabelVersion.getText());
        click(find(about, JButton.class, "OK"));
    }

    /**
     * Only exact matches are counted, so "LOGIN admin p1/0" does not count logins with other
     * arguments.
     */
    private int count(String szEvent)
    {
        int n = 0;
        for (String e : m_server.getEvents())
            if (e.equals(szEvent))
                n++;
        return n;
    }
}
