/*
 * Runs Window, Tools and Help menu commands against one Explorer started for the class. viewer
 * builds a ViewerFrame on the event thread, registers it with ViewPlusWindowManager and shows it,
 * and the Window menu then lists it. ViewerFrame takes whatever size it is offered and applies new
 * bounds directly, so Tile and Cascade can be checked through getBounds. The Clear Login and Help
 * tests check the message each command shows.
 */
package com.valtarex.viewplus.explorer;

import static com.valtarex.viewplus.explorer.ExplorerDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.viewplus.services.ViewPlusWindowManager;

import com.valtarex.lib.interfaces.InterfaceWindowManager;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Window | Tile, Cascade and the window list, Tools | Clear Login, Help | Contents and
 * Help | About.
 */
public class ExplorerToolsTest
{
    @BeforeClass
    public static void startExplorer() throws Exception
    {
        start();
    }

    @AfterClass
    public static void stopExplorer() throws Exception
    {
        stop();
    }

    /** A window laid out by the window manager, as the video viewer's windows are. */
    static class ViewerFrame extends JFrame implements InterfaceWindowManager
    {
        ViewerFrame(String szTitle)
        {
            super(szTitle);
        }

        /**
         * Returns the proposed size unchanged, so the manager's layout is never adjusted.
         */
        public Dimension inquireNewSize(Dimension dimProposed)
        {
            return dimProposed;
        }

        public void setNewSize(Rectangle rectNew)
        {
            setBounds(rectNew);
        }
    }

    static JFrame viewer(final String szTitle, final int nX) throws Exception
    {
        // A one-element array carries the frame built inside the Runnable out to the caller.
        final JFrame[] f = new JFrame[1];
        onEdt(new Runnable() {
            public void run() {
                f[0] = new ViewerFrame(szTitle);
                // Both viewers are 300 by 200 at y 40, one at x 50 and the other at x 60, so they
                // start overlapping. Once Tile has run, a check that they no longer intersect
                // shows they were moved.
                f[0].setBounds(nX, 40, 300, 200);
                // as the video viewer registers its windows (type 4)
                ViewPlusWindowManager.registerWindow("ID_" + szTitle, szTitle, 4, f[0]);
                f[0].setVisible(true);
            }
        });
        return f[0];
    }

    @Test
    public void windowMenuListsTheViewersAndTilesAndCascadesThem() throws Exception
    {
        final JFrame a = viewer("Video A", 50);
        final JFrame b = viewer("Video B", 60);
        try {
            JMenuItem tile = menuItem("Window", "Tile");
            // Entries are read from the frame's jMenuWindow. Null entries, which getItem returns
            // for separators, are skipped.
            final JMenu menu = s_frame.jMenuWindow;
            List<String> items = new ArrayList<String>();
            for (int n = 0; n < menu.getItemCount(); n++)
                if (menu.getItem(n) != null)
                    items.add(menu.getItem(n).getText());
            assertTrue(items.toString(), items.containsAll(java.util.Arrays.asList("Tile", "Cascade", "Video A", "Video B")));
            assertTrue(tile.isEnabled());
            later(new Runnable() { public void run() { tile.doClick(); } });
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return !a.getBounds().intersects(b.getBounds());
                }
            });
            clickMenu("Window", "Cascade");
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    Rectangle ra = a.getBounds();
                    Rectangle rb = b.getBounds();
                    // Cascade must leave the frames overlapping, but offset on both axes.
                    return ra.intersects(rb) && ra.x != rb.x && ra.y != rb.y;
                }
            });
        } finally {
            // Disposed in finally, on the event thread, so the frames are gone even when an
            // assertion fails.
            onEdt(new Runnable() { public void run() { a.dispose(); b.dispose(); } });
        }
    }

    @Test
    public void clearLoginForgetsTheCachedCredentials() throws Exception
    {
        // Credentials are set first so the clear has something to remove; afterwards both read
        // back as empty strings.
        CachedCredentials.setCredentials("admin", "secret");
        clickMenu("Tools", "Clear Login");
        assertEquals("The login credentials have been cleared.", answerMessage());
        assertEquals("", CachedCredentials.getUsername());
        assertEquals("", CachedCredentials.getPassword());
    }

    @Test
    public void helpContentsOpensTheShippedHelpPage() throws Exception
    {
        clickMenu("Help", "Contents and Index");
        // no browser is installed here: the page is found and handed to the browser launch,
        // which then reports that it could not start one
        String szMessage = answerMessage();
        // The message must name the absolute path of help/explorer/index.html, resolved against
        // the working folder.
        assertTrue(szMessage, szMessage.contains(new File("help/explorer/index.html").getAbsolutePath()));
        assertTrue(szMessage, szMessage.contains("because the browser could not be started."));
    }

    @Test
    public void helpAboutShowsTheAboutBox() throws Exception
    {
        clickMenu("Help", "About");
        JDialog dlg = dialog("About");
        clickToClose(dlg, "OK");
    }
}
