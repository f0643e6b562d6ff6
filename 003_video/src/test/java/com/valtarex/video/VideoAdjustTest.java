/*
 * Opens Manual Video Adjust on a running session and checks the dialog against VideoServer. The
 * slider starts at the appliance's contrast value. Moving the slider, toggling the test pattern
 * and pressing auto adjust each send their own event to the server.
 */
package com.valtarex.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Manual video adjust against the stand-in: the dialog shows the appliance's values and its
 * controls send changes.
 */
public class VideoAdjustTest extends ViewerTestSupport
{
    @Test
    public void dialogReadsTheApplianceValuesAndSendsChanges() throws Exception
    {
        startServer();
        startViewer(viewerArgs("1", "admin"));
        JFrameViewer frame = waitForPicture();
        click(menuItem(frame, "Manual Video Adjust..."));
        final JDialogManualVideoAdjust adjust = waitForWindow(JDialogManualVideoAdjust.class);
        // Contrast is chosen first; the stand-in's contrast is 50
        assertTrue(adjust.jButtonContrast.isSelected());
        // 50 is read from the appliance when the dialog opens. It is not a default of the slider.
        assertEquals(50, adjust.jSliderVideo.getValue());
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // Setting the value on the event thread fires the slider's change handling, as
                // dragging it would. The expected event carries 80 as the new value.
                adjust.jSliderVideo.setValue(80);
            }
        });
        assertTrue(m_server.waitForEvent("VIDEO_SET 6 80", 5000));
        click(adjust.jToggleButtonVideoTestPattern);
        assertTrue(m_server.waitForEvent("VIDEO_SET 1 1", 5000));
        click(adjust.jButtonAutoVideoAdjust);
        assertTrue(m_server.waitForEvent("AUTO_ADJUST", 5000));
        click(adjust.jButtonClose);
    }
}
