/*
 * Checks that a viewer run with no interface viewer writes its options to files in the working
 * directory, and that a second run reads them back. The first run picks 640x480 and the High mouse
 * setting through Session Options, then exits. The test joins the first viewer thread so the files
 * are written before the second run starts. The second run is checked on its own events: video
 * started at 640x480, and a moved mouse scaled by that width and the High gain. removeFiles
 * deletes both files after each run, so the next run again starts with neither file present.
 */
package com.valtarex.video;

import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JRadioButton;

import org.junit.After;
import org.junit.Test;

/**
 * Started without an interface viewer, the viewer keeps its preferences in PersistentStorage's
 * files in the working directory, and a second run starts from them.
 */
public class StandalonePreferencesTest extends ViewerTestSupport
{
    // PersistentStorage's files: the application's, and the device's (address + port + channel)
    private static final File APP_FILE = new File("avctVideo.dat");
    private static final File DEVICE_FILE = new File("127.0.0.110.dat");

    @Test
    public void secondRunStartsWithTheFirstRunsOptions() throws Exception
    {
        // Both files must be absent at the start, otherwise the second run could read options left
        // by an earlier run.
        assertTrue(!APP_FILE.exists() && !DEVICE_FILE.exists());
        // There is no ifaceviewer argument, so the viewer keeps its options in PersistentStorage
        // rather than in MemoryViewer.PREFS.
        String[] args = { "title=Test", "user=admin", "password=admin", "conn=AVSP-CLEAR", "path=a:127.0.0.1,p:1" };
        startServer();
        Thread first = startViewer(args);
        JFrameViewer frame = waitForPicture();
        click(menuItem(frame, "640x480"));
        assertTrue(m_server.waitForEvent("START_VIDEO 640 480", 5000));
        click(menuItem(frame, "Session Options..."));
        JDialogSessionOptions options = waitForWindow(JDialogSessionOptions.class);
        click(find(options, JRadioButton.class, "High"));
        click(find(options, JButton.class, "OK"));
        frame = waitForPicture();
        click(menuItem(frame, "Exit"));
        // Waiting for the first viewer thread to end makes sure its options are written before the
        // second viewer reads them.
        first.join(10000);
        // The event count marks where the first run's events end, so the check below looks only at
        // what the second run sent.
        final int nFirstRunEvents = m_server.getEvents().size();

        startViewer(args);
        final JFrameViewer second = waitForPicture();
        assertTrue(m_server.getEvents().subList(nFirstRunEvents, m_server.getEvents().size()).contains("START_VIDEO 640 480"));
        javax.swing.SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                JPanelAppliance panel = second.getPanelAppliance();
                // The mouse moves to (100, 50) on the 640-wide picture of the second run.
                panel.dispatchEvent(new java.awt.event.MouseEvent(panel, java.awt.event.MouseEvent.MOUSE_MOVED, 0, 0, 100, 50, 0, false));
            }
        });
        // 640 wide shows the 1024-wide screen: 100 * 1024 / 640 = 160, times the High gain 2
        assertTrue(m_server.waitForEvent("MOUSE 0 0 320 160 0", 5000));
    }

    @After
    public void removeFiles()
    {
        // Deleting both files keeps later runs from starting with these options.
        APP_FILE.delete();
        DEVICE_FILE.delete();
    }
}
