/*
 * Runs the thumbnail scan against two servers on VideoServer and checks three things. First, the
 * first thumbnail keeps its server's bar picture. Second, a double click on that thumbnail opens a
 * full viewer window titled with that server's name. Third, the Options dialog writes the two
 * timing values to MemoryViewer.PREFS. The timing prefs are set before the viewer starts so the
 * scan reads them at startup. Thumbnails are found by walking the scan frame's content pane. The
 * test ends by closing the scan window and expecting the viewer thread to finish.
 */
package com.valtarex.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valtarex.standin.VideoServer;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The thumbnail scan (mode=scan) against the stand-in: the grid shows each server's picture in
 * turn, a double click opens a full session, and Options keeps the timing.
 */
public class ThumbnailTest extends ViewerTestSupport
{
    @Test
    public void scanShowsEachServerAndOpensOneFullSize() throws Exception
    {
        // These two timing values have to be in PREFS before startViewer, because the scan reads
        // them when it starts.
        MemoryViewer.PREFS.put("app/ThumbnailViewTime", "3");
        MemoryViewer.PREFS.put("app/ThumbnailTimeBetween", "0");
        startServer();
        Thread viewer = startViewer("title=Scan", "user=admin", "password=admin", "mode=scan",
            "ifaceviewer=com.valtarex.video.MemoryViewer", "path=a:127.0.0.1,p:1,d:1,s:\"One\"", "path=a:127.0.0.1,p:2,d:2,s:\"Two\"");
        final JFrameThumbnail scan = waitForWindow(JFrameThumbnail.class);
        // The second server's login shows that the scan has moved past the first server.
        assertTrue(m_server.waitForEvent("LOGIN admin p2/0", 10000));
        // the first thumbnail kept the first server's picture at its bitmap size (640x480)
        final JPanelApplianceThumbnailTitle first = thumbnails(scan)[0];
        waitFor(new Callable<Boolean>()
        {
            public Boolean call()
            {
                // Bar i is sampled on row 100 at x = (2i + 1) * 40, that is 40, 120, 200 and so
                // on. The fixed 640 is used because the thumbnail keeps the full bitmap.
                byte[] pixels = first.getPixelArray();
                for (int i = 0; i < VideoServer.BARS.length; i++)
                    if ((pixels[100 * first.getPixelArrayWidth() + (2 * i + 1) * 640 / 16] & 0xFF) != VideoServer.BARS[i])
                        return false;
                return true;
            }
        });
        // while the scan shows the second server, a double click opens the first full size
        final JPanelAppliance panel = first.getPanelAppliance();
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // A single press with a click count of 2 at (10, 10) is what the panel takes as a
                // double click. It is posted with invokeLater so that a window opening from it
                // cannot block the test thread.
                panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 2, false, MouseEvent.BUTTON1));
            }
        });
        JFrameViewer frame = waitForPicture();
        assertEquals("One", frame.getTitle());
        click(menuItem(frame, "Exit"));
        // Options keeps the scan timing
        click(find(scan, JButton.class, "Options"));
        final JDialogThumbnailOptions options = waitForWindow(JDialogThumbnailOptions.class);
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // The fields are set on the event thread, as Swing components require.
                options.jTextFieldViewTimePerServer.setText("7");
                options.jTextFieldTimeBetweenServers.setText("5");
            }
        });
        click(options.jButtonOK);
        waitFor(new Callable<Boolean>()
        {
            public Boolean call()
            {
                // The test polls until the between-server value is stored, because OK saves the
                // values after the click runs on the event thread.
                return "5".equals(MemoryViewer.PREFS.get("app/ThumbnailTimeBetween"));
            }
        });
        // The view time is asserted without its own wait, so the test expects it to be stored no
        // later than the between-server value.
        assertEquals("7", MemoryViewer.PREFS.get("app/ThumbnailViewTime"));
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // Sending WINDOW_CLOSING goes through the frame's close handling, as a user
                // closing it would. The viewer thread is then expected to end within 10 s.
                scan.dispatchEvent(new WindowEvent(scan, WindowEvent.WINDOW_CLOSING));
            }
        });
        viewer.join(10000);
        assertFalse(viewer.isAlive());
    }

    /**
     * Returns the thumbnails in the order the components are laid out. Index 0 is taken to be the
     * first path's server.
     */
    private static JPanelApplianceThumbnailTitle[] thumbnails(JFrameThumbnail scan)
    {
        java.util.List<JPanelApplianceThumbnailTitle> list = new java.util.ArrayList<JPanelApplianceThumbnailTitle>();
        collect(scan.getContentPane(), list);
        return list.toArray(new JPanelApplianceThumbnailTitle[0]);
    }

    /**
     * Searches the tree depth first. It does not descend into a thumbnail it has found, so a
     * thumbnail nested inside another one would not be collected.
     */
    private static void collect(java.awt.Container root, java.util.List<JPanelApplianceThumbnailTitle> list)
    {
        for (Component c : root.getComponents())
        {
            if (c instanceof JPanelApplianceThumbnailTitle)
                list.add((JPanelApplianceThumbnailTitle)c);
            else if (c instanceof java.awt.Container)
                collect((java.awt.Container)c, list);
        }
    }
}
