/*
 * Registers three frames with the static window manager, two as video sessions and one as a plain
 * frame. It then checks lookups by type, id and name, tiling and cascading of the sessions, and
 * that a disposed window leaves the manager. Window events are handled on the AWT event thread, so
 * the test flushes that queue before it checks the effect of a dispose.
 */
package com.valtarex.viewplus.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.valtarex.lib.interfaces.InterfaceWindowManager;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

import org.junit.After;
import org.junit.Test;

public class ViewPlusWindowManagerTest
{
    /** A session window that takes the size it is offered. */
    static class SessionFrame extends JFrame implements InterfaceWindowManager
    {
        SessionFrame(String szTitle)
        {
            super(szTitle);
            setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        }

        /**
         * Accepts whatever size the manager proposes, so the bounds it sets can be compared
         * exactly.
         */
        public Dimension inquireNewSize(Dimension dimProposed) { return dimProposed; }

        public void setNewSize(Rectangle rectNew) { setBounds(rectNew); }
    }

    private final SessionFrame m_one = new SessionFrame("One");
    private final SessionFrame m_two = new SessionFrame("Two");
    private final SessionFrame m_explorer = new SessionFrame("Explorer");

    @After
    public void disposeWindows() throws Exception
    {
        m_one.dispose();
        m_two.dispose();
        m_explorer.dispose();
        // Waits until the closing events are handled, so the disposed windows are out of the
        // manager before the next test.
        flush();
    }

    @Test
    public void twoSessionWindowsAreTiledCascadedAndClosed() throws Exception
    {
        ViewPlusWindowManager.registerWindow("session-1", "One", ViewPlusWindow.TYPE_VIDEO_SESSION, m_one);
        ViewPlusWindowManager.registerWindow("session-2", "Two", ViewPlusWindow.TYPE_VIDEO_SESSION, m_two);
        ViewPlusWindowManager.registerWindow("explorer", "Explorer", ViewPlusWindow.TYPE_FRAME, m_explorer);

        // With false, hidden windows count too, so both sessions are found. With true, only
        // visible ones count, as checked after the first one is shown.
        ViewPlusWindow[] sessions = ViewPlusWindowManager.findWindowsByType(ViewPlusWindow.TYPE_VIDEO_SESSION, false);
        assertEquals(2, sessions.length);
        assertSame(m_two, ViewPlusWindowManager.findWindowsByID("session-2", false)[0].getWindow());

        // two windows tile side by side over the whole screen (laid out before they are shown,
        // where their bounds are read back as set)
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        ViewPlusWindowManager.tileWindows(sessions);
        // Worked example: each of the two windows gets half the screen width and the full height;
        // the first sits at x 0, the second at screen.width / 2.
        assertEquals(new Rectangle(0, 0, screen.width / 2, screen.height), m_one.getBounds());
        assertEquals(new Rectangle(screen.width / 2, 0, screen.width / 2, screen.height), m_two.getBounds());

        ViewPlusWindowManager.cascadeWindows(sessions);
        assertEquals(new Point(0, 0), m_one.getLocation());
        // Cascading places the second window 22 pixels right of and below the first, at the same
        // size.
        assertEquals(new Point(22, 22), m_two.getLocation());
        assertEquals(m_one.getSize(), m_two.getSize());

        m_one.setVisible(true);
        assertEquals(1, ViewPlusWindowManager.findWindowsByType(ViewPlusWindow.TYPE_VIDEO_SESSION, true).length);
        m_two.setVisible(true);
        m_explorer.setVisible(true);

        // closing unregisters; close-all closes the rest
        m_two.dispose();
        // dispose posts the closing event, and the flush lets it be handled before the count is
        // read.
        flush();
        assertEquals(1, ViewPlusWindowManager.findWindowsByType(ViewPlusWindow.TYPE_VIDEO_SESSION, false).length);
        // Closes the session and the explorer still open, so lookups by id or by name find
        // neither.
        ViewPlusWindowManager.closeAllWindows();
        flush();
        assertEquals(0, ViewPlusWindowManager.findWindowsByID("session-1", false).length);
        assertEquals(0, ViewPlusWindowManager.findWindowsByName("Explorer", false).length);
    }

    private static void flush() throws Exception
    {
        // An empty task run with invokeAndWait returns only after every event queued before it has
        // been handled.
        EventQueue.invokeAndWait(new Runnable() { public void run() { } });
    }

}
