/*
 * Base class for the viewer tests. It starts a VideoServer with user admin/admin on loopback, runs
 * each viewer on its own thread and waits for the viewer's windows. The test thread clicks and
 * reads through Swing on the event thread. waitFor polls a condition every 50 ms for up to 10 s.
 * The window, option-pane and picture waits are built on it. find, withTip and menuItem search the
 * component trees. endAll runs after every test: it stops the server, ends or disposes every
 * window, joins the viewer threads and clears MemoryViewer's shared PREFS and WINDOWS.
 */
package com.valtarex.video;

import com.valtarex.standin.VideoServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;

/**
 * Starts the video stand-in and viewers in-process on loopback and finds the viewer's windows;
 * everything started is ended after each test.
 */
public abstract class ViewerTestSupport
{
    /**
     * The field is null until startServer runs. Tests that never start a server leave it null, and
     * endAll checks for that.
     */
    protected VideoServer m_server;
    /**
     * Every viewer thread is kept here so endAll can join them, including threads a test does not
     * keep itself.
     */
    private final List<Thread> m_viewers = new ArrayList<Thread>();

    protected VideoServer startServer() throws Exception
    {
        // Setting the system property trace turns logging on for the run.
        if (System.getProperty("trace") != null) com.valtarex.lib.debug.Trace.startLogging(null);
        m_server = new VideoServer();
        m_server.addUser("admin", "admin");
        m_server.start();
        return m_server;
    }

    /** Runs the viewer as the Explorer does (an interface viewer, so no System.exit), on its own thread. */
    protected Thread startViewer(final String... args)
    {
        Thread thread = new Thread("viewer")
        {
            public void run()
            {
                // The constructor runs the whole viewer, so the thread ends when the viewer
                // returns.
                new videoViewer(args);
            }
        };
        thread.start();
        m_viewers.add(thread);
        return thread;
    }

    protected static String[] viewerArgs(String szDevice, String szPassword)
    {
        // Tests rely on these positions, for example index 3 for the conn= argument.
        return new String[] { "title=Test", "user=admin", "password=" + szPassword, "conn=AVSP-CLEAR",
                              "ifaceviewer=com.valtarex.video.MemoryViewer", "path=a:127.0.0.1,p:1,d:" + szDevice };
    }

    protected static <T> T waitFor(Callable<T> condition) throws Exception
    {
        long nEnd = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < nEnd)
        {
            T value = condition.call();
            // Null and Boolean.FALSE mean "not yet"; any other value ends the wait and is
            // returned. That lets a Callable<String> hand back the value it was waiting for.
            if (value != null && !Boolean.FALSE.equals(value))
                return value;
            Thread.sleep(50);
        }
        // Ten seconds without a value fails the test.
        throw new AssertionError("timed out");
    }

    protected static <T extends Window> T waitForWindow(final Class<T> type) throws Exception
    {
        return waitFor(new Callable<T>()
        {
            public T call()
            {
                for (Window w : Window.getWindows())
                    if (type.isInstance(w) && w.isShowing())
                        return type.cast(w);
                return null;
            }
        });
    }

    /** The option pane of a message or question box once one shows. */
    protected static JOptionPane waitForOptionPane() throws Exception
    {
        return waitFor(new Callable<JOptionPane>()
        {
            public JOptionPane call()
            {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing() && find((JDialog)w, JOptionPane.class, null) != null)
                        return find((JDialog)w, JOptionPane.class, null);
                return null;
            }
        });
    }

    /** The viewer frame once it shows the stand-in's picture. */
    protected JFrameViewer waitForPicture() throws Exception
    {
        final JFrameViewer frame = waitForWindow(JFrameViewer.class);
        waitFor(new Callable<Boolean>()
        {
            public Boolean call()
            {
                // The array can be null, for example before the window has a bitmap, so null means
                // "not yet".
                byte[] pixels = frame.getPixelArray();
                if (pixels == null)
                    return false;
                int nStride = frame.getPixelArrayWidth();
                int nWidth = frame.getBitmapWidth();
                // the middle of each colour bar, below the counter row
                for (int i = 0; i < VideoServer.BARS.length; i++)
                {
                    // Bar i of n is sampled at its centre, x = (2i + 1) * width / (2n). For i = 0
                    // that is width / (2n).
                    int x = (2 * i + 1) * nWidth / (2 * VideoServer.BARS.length);
                    // Rows are stepped by the pixel-array width, which can be wider than the
                    // bitmap. The byte is masked with 0xFF because Java bytes are signed, while
                    // BARS holds 0–255 values.
                    if ((pixels[100 * nStride + x] & 0xFF) != VideoServer.BARS[i])
                        return false;
                }
                return true;
            }
        });
        return frame;
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Component> T find(Container root, Class<T> type, String szText)
    {
        for (Component c : root.getComponents())
        {
            // A null text matches any component of the type. Otherwise only a button whose text
            // equals szText matches.
            if (type.isInstance(c) && (szText == null || (c instanceof AbstractButton && szText.equals(((AbstractButton)c).getText()))))
                return (T)c;
            if (c instanceof Container)
            {
                // A JMenu's items live in its popup menu, not among its children, so the search
                // moves on to the popup.
                T found = find((c instanceof JMenu) ? ((JMenu)c).getPopupMenu() : (Container)c, type, szText);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    protected static AbstractButton withTip(Container root, String szTip)
    {
        for (Component c : root.getComponents())
        {
            // The search is depth first and returns the first button whose tooltip matches
            // exactly.
            if (c instanceof AbstractButton && szTip.equals(((AbstractButton)c).getToolTipText()))
                return (AbstractButton)c;
            if (c instanceof Container)
            {
                AbstractButton found = withTip((Container)c, szTip);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    protected static JMenuItem menuItem(JFrame frame, String szText)
    {
        // menuItem throws where find would return null, so a missing entry fails with its text.
        JMenuItem item = find(frame.getJMenuBar(), JMenuItem.class, szText);
        if (item == null)
            throw new AssertionError("no menu item " + szText);
        return item;
    }

    /** Clicks later on the event thread, as the click may open a modal dialog. */
    protected static void click(final AbstractButton button)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // The click runs later on the event thread, so results must be waited for, not
                // read right after click returns.
                button.doClick();
            }
        });
    }

    @After
    public void endAll() throws Exception
    {
        // The server is stopped first, so viewers that are still running lose their connection and
        // can end.
        if (m_server != null)
            m_server.stop();
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                for (Window w : Window.getWindows())
                {
                    // Viewer windows that are still open are terminated so their viewer threads
                    // can return. Every other window is disposed.
                    if (w instanceof InterfaceViewWindow && w.isDisplayable())
                        ((InterfaceViewWindow)w).terminate();
                    else
                        w.dispose();
                }
            }
        });
        for (Thread t : m_viewers)
            t.join(10000);
        // PREFS and WINDOWS are static and shared by all tests, so they are cleared for the next
        // one.
        MemoryViewer.PREFS.clear();
        MemoryViewer.WINDOWS.clear();
    }
}
