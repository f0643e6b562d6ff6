/*
 * Shows one thumbnail panel per DSPath in a grid and runs a background thread that connects to
 * each panel's appliance in turn for a set time. The constructor builds the panels and picks a
 * grid shape from the path count. It places the panels at absolute positions in a null-layout
 * container, sizes the window around them and the Options button, loads the timings through an
 * InterfaceViewer and then starts ThreadScan. The scan thread shares the panel array, the alive
 * and closing flags and the two volatile timing fields with this frame. The close handler stops it
 * by setting those flags, and the Options dialog updates the timings while it runs.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.interfaces.InterfaceViewer;
import com.valtarex.lib.util.Message;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class JFrameThumbnail extends JFrame
{
    /**
     * Context tag passed to Trace.logError when loading the viewer class by name fails.
     */
    private final static String TRACE_CONTEXT = "VideoViewer";

    /**
     * Pixel gaps for the grid: SPACING_LEFT and SPACING_TOP offset the first cell from the
     * container insets, and SPACING_HORZ and SPACING_VERT separate neighbouring cells.
     */
    private static final int SPACING_LEFT   =   2;
    private static final int SPACING_TOP    =   2;
    private static final int SPACING_HORZ   =  10;
    private static final int SPACING_VERT   =  10;

    JPanel     jPanelThumbnails = new JPanel();
    JButton    jButtonOptions = new JButton();

    /**
     * Raw Vector whose elements are cast to DSPath when panels are built; its size sets both the
     * panel count and the grid shape.
     */
    Vector m_vDSPaths;

    /**
     * Loop flags for ThreadScan, which runs while alive is true and closing is false. They are
     * written on the event thread and read on the scan thread, so they are accessed only through
     * the synchronized methods below.
     */
    boolean   m_bIsAlive            = true;
    boolean   m_bClosing            = false;
    /**
     * One panel per path, in path order; ThreadScan walks this array round-robin.
     */
    JPanelApplianceThumbnailTitle[] m_appliancePanels;
    ThreadScan m_threadScan;
    /**
     * Dwell and gap times in seconds, zero until the constructor loads them. They are volatile
     * because the Options handler writes them on the event thread while ThreadScan reads them in
     * its wait loops.
     */
    volatile int m_nSecondsPerServer = 0;
    volatile int m_nSecondsBetweenServers = 0;

    /**
     * Source of the configured thumbnail timings, also handed to the Options dialog.
     */
    InterfaceViewer m_iFaceViewer;


    public JFrameThumbnail(String szMonitorIP,
                       String szId,
                       String szPassword,
                       String szIFaceViewer,
                       Vector vDSPaths)
    {
        m_vDSPaths = vDSPaths;

        // jbInit must run first because it sets the null layouts and adds the container and
        // button, which the absolute positions computed below depend on.
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Fewer than ten paths get small panels; each panel gets title placement 3 for up to four
        // paths and 2 for more.
        boolean bUseSmallPanels = false;
        int     nTitlePlacement;

        switch (m_vDSPaths.size())
        {
            // With no paths the user is told and the JVM exits, so the code below can use
            // m_appliancePanels[0].
            case 0:
                Message.show(this, "No paths specified for thumbnails.  Program will exit.");
                System.exit(0);

            case 1:
            case 2:
            case 3:
            case 4:
                nTitlePlacement = 3;
                bUseSmallPanels = true;
                break;

            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                nTitlePlacement = 2;
                bUseSmallPanels = true;
                break;

            default:
                nTitlePlacement = 2;
                break;
        }

        // Each panel is added to jPanelThumbnails, whose null layout leaves it at its default
        // position until setLocation is called below.
        m_appliancePanels = new JPanelApplianceThumbnailTitle[m_vDSPaths.size()];
        for(int n=0; n < m_vDSPaths.size(); ++n)
        {
            m_appliancePanels[n] = new JPanelApplianceThumbnailTitle((DSPath) m_vDSPaths.get(n),
                                                                 szIFaceViewer,
                                                                 szId,
                                                                 szPassword,
                                                                 bUseSmallPanels,
                                                                 nTitlePlacement);
            jPanelThumbnails.add(m_appliancePanels[n]);
        }

        Dimension    dimPanel;
        Insets       insetsPanel;
        Dimension    dimWindow;
        Insets       insetsWindow;
        Dimension    dimControls;

        // Display the appliance thumbnails in a grid pattern.
        // Each grid element contains two panels, the title and
        // thumbnail display.  As the number of grid positions
        // increases, the panel shrinks.
        // When generating the display, all possible spacing must be
        // taken into account, ie, the space between the left edge of
        // the window and the first grid element, the spacing between
        // grid elements and the spacing between the bottom last
        // row of grid elements and the row of displayed controls.

        dimPanel   = m_appliancePanels[0].getSize();
        // The first panel's size is used for every cell, and these insets come from the bevel
        // border set in jbInit.
        insetsPanel = jPanelThumbnails.getInsets();

        // Grid by path count: 1 gives 1×1, 2 gives 2×1, 3–4 give 2×2, 5–6 give 3×2, 7–9 give 3×3,
        // 10–12 give 4×3 and anything larger gives 4×4. Every case does the same steps: place the
        // panels, size the container, place the button, then size the frame.
        switch(m_vDSPaths.size())
        {
            case 1:
                m_appliancePanels[0].setLocation(
                    insetsPanel.left + SPACING_LEFT,
                    insetsPanel.top  + SPACING_TOP);

                // One cell: the container is 5 plus the panel width plus the left and right insets
                // wide, and it is sized the same way for height.
                jPanelThumbnails.setLocation(5, 5);
                jPanelThumbnails.setSize(
                    5 +
                    (int) dimPanel.getWidth() +
                    insetsPanel.left + insetsPanel.right,
                    5 +
                    (int) dimPanel.getHeight() +
                    insetsPanel.top + insetsPanel.bottom);
                jPanelThumbnails.validate();

                // The button is placed at the container's width plus the frame's left inset minus
                // its own width, 10 px below the container height. The frame becomes 22 px wider
                // and 42 px plus the button height taller than the container, plus its insets. For
                // example, a 329×179 container, the 120×31 button and a left inset of 4 put the
                // button at (213, 189).
                dimWindow   = jPanelThumbnails.getSize();
                insetsWindow = getInsets();
                dimControls = jButtonOptions.getSize();

                jButtonOptions.setLocation(
                    (int) dimWindow.getWidth()  +
                    insetsWindow.left -
                    (int) dimControls.getWidth(),
                    (int) dimWindow.getHeight() +
                    10);


                setSize(
                    22 +
                    (int) dimWindow.getWidth() +
                    insetsWindow.left + insetsWindow.right,
                    42 +
                    (int) dimWindow.getHeight() +
                    (int) dimControls.getHeight() +
                    insetsWindow.top + insetsWindow.bottom);

                break;

            case 2:
                m_appliancePanels[0].setLocation(
                    insetsPanel.left + SPACING_LEFT,
                    insetsPanel.top  + SPACING_TOP);

                // The second cell starts one panel width plus SPACING_HORZ to the right of the
                // first.
                m_appliancePanels[1].setLocation(
                    insetsPanel.left + (int)dimPanel.getWidth() + SPACING_LEFT + SPACING_HORZ,
                    insetsPanel.top  + SPACING_TOP);

                jPanelThumbnails.setLocation(5, 5);
                jPanelThumbnails.setSize(
                    5 +
                    (int) dimPanel.getWidth() * 2 + SPACING_HORZ +
                    insetsPanel.left + insetsPanel.right,
                    5 +

                    (int) dimPanel.getHeight() +
                    insetsPanel.top + insetsPanel.bottom);
                jPanelThumbnails.validate();

                dimWindow   = jPanelThumbnails.getSize();
                insetsWindow = getInsets();
                dimControls = jButtonOptions.getSize();

                jButtonOptions.setLocation(
                    (int) dimWindow.getWidth()  +
                    insetsWindow.left -
                    (int) dimControls.getWidth(),
                    (int) dimWindow.getHeight() +
                    10);


                setSize(
                    22 +
                    (int) dimWindow.getWidth() +
                    insetsWindow.left + insetsWindow.right,
                    42 +
                    (int) dimWindow.getHeight() +
                    (int) dimControls.getHeight() +
                    insetsWindow.top + insetsWindow.bottom);
                break;

            case 3:
            case 4:
                // The cell index is column + row × columns, so with 3 paths index 3 fails the
                // bound check and the bottom-right cell stays empty.
                for(int nVert=0; nVert < 2; ++nVert)
                {
                    for(int nHorz=0; nHorz < 2; ++nHorz)
                    {
                        if (nHorz + (nVert * 2) < m_vDSPaths.size())
                        {
                            // x = insets.left + SPACING_LEFT + column × (width + SPACING_HORZ),
                            // and y is computed the same way from the row. For example, width 100,
                            // left inset 2 and column 1 give 2 + 100 + 2 + 10 = 114.
                            m_appliancePanels[nHorz + (nVert * 2)].setLocation(
                                insetsPanel.left + (int)dimPanel.getWidth() * nHorz + SPACING_LEFT + SPACING_HORZ * nHorz,
                                insetsPanel.top  + (int)dimPanel.getHeight() * nVert + SPACING_TOP  + SPACING_VERT * nVert);
                        }
                    }
                }

                jPanelThumbnails.setLocation(5, 5);
                jPanelThumbnails.setSize(
                    5 +
                    (int) dimPanel.getWidth() * 2 + SPACING_HORZ +
                    insetsPanel.left + insetsPanel.right,
                    5 +

                    (int) dimPanel.getHeight() * 2 + SPACING_VERT +
                    insetsPanel.top + insetsPanel.bottom);
                jPanelThumbnails.validate();

                dimWindow   = jPanelThumbnails.getSize();
                insetsWindow = getInsets();
                dimControls = jButtonOptions.getSize();

                jButtonOptions.setLocation(
                    (int) dimWindow.getWidth()  +
                    insetsWindow.left -
                    (int) dimControls.getWidth(),
                    (int) dimWindow.getHeight() +
                    10);


                setSize(
                    22 +
                    (int) dimWindow.getWidth() +
                    insetsWindow.left + insetsWindow.right,
                    42 +
                    (int) dimWindow.getHeight() +
                    (int) dimControls.getHeight() +
                    insetsWindow.top + insetsWindow.bottom);
                break;

            // Three columns by two rows. With 100×80 panels and insets of 2 on each side, the
            // container is 5 + 300 + 20 + 4 = 329 wide and 5 + 160 + 10 + 4 = 179 high.
            case 5:
            case 6:
                for(int nVert=0; nVert < 2; ++nVert)
                {
                    for(int nHorz=0; nHorz < 3; ++nHorz)
                    {
                        if (nHorz + (nVert * 3) < m_vDSPaths.size())
                        {
                            m_appliancePanels[nHorz + (nVert * 3)].setLocation(
                                insetsPanel.left + (int)dimPanel.getWidth() * nHorz + SPACING_LEFT + SPACING_HORZ * nHorz,
                                insetsPanel.top  + (int)dimPanel.getHeight() * nVert + SPACING_TOP  + SPACING_VERT * nVert);
                        }
                    }
                }

                jPanelThumbnails.setLocation(5, 5);
                jPanelThumbnails.setSize(
                    5 +
                    (int) dimPanel.getWidth() * 3 + SPACING_HORZ * 2 +
                    insetsPanel.left + insetsPanel.right,
                    5 +
                    (int) dimPanel.getHeight() * 2 + SPACING_VERT +
                    insetsPanel.top + insetsPanel.bottom);
                jPanelThumbnails.validate();

                dimWindow   = jPanelThumbnails.getSize();
                insetsWindow = getInsets();
                dimControls = jButtonOptions.getSize();

                jButtonOptions.setLocation(
                    (int) dimWindow.getWidth()  +
                    insetsWindow.left -
                    (int) dimControls.getWidth(),
                    (int) dimWindow.getHeight() +
                    10);


                setSize(
                    22 +
                    (int) dimWindow.getWidth() +
                    insetsWindow.left + insetsWindow.right,
                    42 +
                    (int) dimWindow.getHeight() +
                    (int) dimControls.getHeight() +
                    insetsWindow.top + insetsWindow.bottom);
                break;

            // Three columns by three rows, so 7 or 8 paths leave the last row partly empty.
            case 7:
            case 8:
            case 9:
                for(int nVert=0; nVert < 3; ++nVert)
                {
                    for(int nHorz=0; nHorz < 3; ++nHorz)
                    {
                        if (nHorz + (nVert * 3) < m_vDSPaths.size())
                        {
                            m_appliancePanels[nHorz + (nVert * 3)].setLocation(
                                insetsPanel.left + (int)dimPanel.getWidth() * nHorz + SPACING_LEFT + SPACING_HORZ * nHorz,
                                insetsPanel.top  + (int)dimPanel.getHeight() * nVert + SPACING_TOP  + SPACING_VERT * nVert);
                        }
                    }
                }

                jPanelThumbnails.setLocation(5, 5);
                jPanelThumbnails.setSize(
                    5 +
                    (int) dimPanel.getWidth() * 3 + SPACING_HORZ * 2 +
                    insetsPanel.left + insetsPanel.right,
                    5 +
                    (int) dimPanel.getHeight() * 3 + SPACING_VERT * 2 +
                    insetsPanel.top + insetsPanel.bottom);
                jPanelThumbnails.validate();

                dimWindow   = jPanelThumbnails.getSize();
                insetsWindow = getInsets();
                dimControls = jButtonOptions.getSize();

                jButtonOptions.setLocation(
                    (int) dimWindow.getWidth()  +
                    insetsWindow.left -
                    (int) dimControls.getWidth(),
                    (int) dimWindow.getHeight() +
                    10);


                setSize(
                    22 +
                    (int) dimWindow.getWidth() +
                    insetsWindow.left + insetsWindow.right,
                    42 +
                    (int) dimWindow.getHeight() +
                    (int) dimControls.getHeight() +
                    insetsWindow.top + insetsWindow.bottom);
                break;

            // Four columns by three rows, so 10 or 11 paths leave the final cells of the third row
            // empty.
            case 10:
            case 11:
            case 12:
                for(int nVert=0; nVert < 3; ++nVert)
                {
                    for(int nHorz=0; nHorz < 4; ++nHorz)
                    {
                        if (nHorz + (nVert * 4) < m_vDSPaths.size())
                        {
                            m_appliancePanels[nHorz + (nVert * 4)].setLocation(
                                insetsPanel.left + (int)dimPanel.getWidth() * nHorz + SPACING_LEFT + SPACING_HORZ * nHorz,
                                insetsPanel.top  + (int)dimPanel.getHeight() * nVert + SPACING_TOP  + SPACING_VERT * nVert);
                        }
                    }
                }

                jPanelThumbnails.setLocation(5, 5);
                jPanelThumbnails.setSize(
                    5 +
                    (int) dimPanel.getWidth() * 4 + SPACING_HORZ * 3 +
                    insetsPanel.left + insetsPanel.right,
                    5 +
                    (int) dimPanel.getHeight() * 3 + SPACING_VERT * 2 +
                    insetsPanel.top + insetsPanel.bottom);
                jPanelThumbnails.validate();

                dimWindow   = jPanelThumbnails.getSize();
                insetsWindow = getInsets();
                dimControls = jButtonOptions.getSize();

                jButtonOptions.setLocation(
                    (int) dimWindow.getWidth()  +
                    insetsWindow.left -
                    (int) dimControls.getWidth(),
                    (int) dimWindow.getHeight() +
                    10);


                setSize(
                    22 +
                    (int) dimWindow.getWidth() +
                    insetsWindow.left + insetsWindow.right,
                    42 +
                    (int) dimWindow.getHeight() +
                    (int) dimControls.getHeight() +
                    insetsWindow.top + insetsWindow.bottom);
                break;

            // The loops stop at 16 cells, so panels past index 15 get no position here, though
            // they stay in m_appliancePanels and in the container.
            default:
                for(int nVert=0; nVert < 4; ++nVert)
                {
                    for(int nHorz=0; nHorz < 4; ++nHorz)
                    {
                        if (nHorz + (nVert * 4) < m_vDSPaths.size())
                        {
                            m_appliancePanels[nHorz + (nVert * 4)].setLocation(
                                insetsPanel.left + (int)dimPanel.getWidth() * nHorz + SPACING_LEFT + SPACING_HORZ * nHorz,
                                insetsPanel.top  + (int)dimPanel.getHeight() * nVert + SPACING_TOP  + SPACING_VERT * nVert);
                        }
                    }
                }

                jPanelThumbnails.setLocation(5, 5);
                jPanelThumbnails.setSize(
                    5 +
                    (int) dimPanel.getWidth() * 4 + SPACING_HORZ * 3 +
                    insetsPanel.left + insetsPanel.right,
                    5 +
                    (int) dimPanel.getHeight() * 4 + SPACING_VERT * 3 +
                    insetsPanel.top + insetsPanel.bottom);
                jPanelThumbnails.validate();

                dimWindow   = jPanelThumbnails.getSize();
                insetsWindow = getInsets();
                dimControls = jButtonOptions.getSize();

                jButtonOptions.setLocation(
                    (int) dimWindow.getWidth()  +
                    insetsWindow.left -
                    (int) dimControls.getWidth(),
                    (int) dimWindow.getHeight() +
                    10);


                setSize(
                    22 +
                    (int) dimWindow.getWidth() +
                    insetsWindow.left + insetsWindow.right,
                    42 +
                    (int) dimWindow.getHeight() +
                    (int) dimControls.getHeight() +
                    insetsWindow.top + insetsWindow.bottom);

                // The warning is shown only after the frame has been sized.
                if (m_vDSPaths.size() > 16)
                {
                    Message.show(this,
                                 "More than 16 thumbnails have been specified.  Only the first 16 thumbnails will be displayed.");
                }

                break;
        }

        // Retrieve interface viewer, follow the defaults specified in
        // config for thumbnail view time
        if (szIFaceViewer.length() == 0)
        {
            // An empty class name selects PersistentStorage as the viewer.
            m_iFaceViewer = new PersistentStorage();
        }
        else
        {
            try
            {
                // Any other name is loaded by reflection and cast to InterfaceViewer. Any failure
                // is logged under TRACE_CONTEXT and construction goes on.
                m_iFaceViewer = (InterfaceViewer) Class.forName(szIFaceViewer).newInstance();
            }
            catch (Exception e)
            {
                Trace.logError(TRACE_CONTEXT, "Bad szIFaceViewer", e);
            }
        }
        // The starting timings come from the viewer through ApplianceSessionInfo and are set
        // before ThreadScan begins reading them.
        ApplianceSessionInfo sessionInfo = new ApplianceSessionInfo(m_iFaceViewer);
        m_nSecondsPerServer = sessionInfo.getThumbnailViewTimePerServer();
        m_nSecondsBetweenServers = sessionInfo.getThumbnailTimeBetweenServers();

        // The thread starts inside its own constructor, and this frame is passed as both owner and
        // frame.
        m_threadScan = new ThreadScan(this, this);

        // The frame is shown only after sizing, so it first appears at its computed size.
        setVisible(true);
    }

    /**
     * Null layouts on the content pane and the thumbnail container mean every child is placed by
     * explicit bounds. The constructor later replaces the container bounds and the button location
     * set here, but it keeps the button's 120×31 size.
     */
    private void jbInit() throws Exception
    {
        getContentPane().setLayout(null);

        jPanelThumbnails.setBorder(BorderFactory.createLoweredBevelBorder());
        jPanelThumbnails.setBounds(new Rectangle(7, 8, 480, 440));
        jPanelThumbnails.setLayout(null);
        jButtonOptions.setMnemonic('O');
        jButtonOptions.setText("Options");
        jButtonOptions.setBounds(new Rectangle(365, 454, 120, 31));
        // The listeners forward to the handler methods on this frame.
        jButtonOptions.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonOptions_actionPerformed(e);
            }
        });

        setTitle("Thumbnail View - Video Viewer");
        addWindowListener(new WindowAdapter()
            {
                public void windowClosing(WindowEvent e)
                {
                    this_windowClosing(e);
                }

                public void windowActivated(WindowEvent e)
                {
                    this_windowActivated(e);
                }
            });

        getContentPane().add(jPanelThumbnails, null);
        getContentPane().add(jButtonOptions, null);
    }

    /**
     * Alive is cleared only by the close handler; ThreadScan checks it in its loop test and before
     * each one-second sleep.
     */
    public synchronized boolean isAlive()
    {
        return m_bIsAlive;
    }

    private synchronized void setAlive(boolean bAlive)
    {
        m_bIsAlive = bAlive;
    }

    public synchronized boolean isClosing()
    {
        return m_bClosing;
    }

    public synchronized void setClosing(boolean bClosing)
    {
        m_bClosing = bClosing;
    }


    /**
     * Static nested thread that cycles through the frame's panels. It reads the flags through
     * m_frame and the panels and timings through m_owner.
     */
    private static class ThreadScan extends Thread
    {
        JFrameThumbnail m_frame;

        // Frame whose panels and timing settings are scanned
        private final JFrameThumbnail m_owner;

        public ThreadScan(JFrameThumbnail owner, JFrameThumbnail frame)
        {
            m_owner = owner;
            m_frame = frame;
            // start() is called last, so both fields are assigned before run() can read them.
            start();
        }

        /**
         * Round-robin: connect the next panel, and on success wait m_nSecondsPerServer one-second
         * steps, disconnect, then wait m_nSecondsBetweenServers steps. A failed connect moves
         * straight to the next panel with no wait. The timing fields are re-read on every loop
         * test, so a change from the Options dialog also changes a wait already under way.
         */
        public void run()
        {
            int nNextAppliance = 0;

            // Both flags are checked because the close handler sets closing before disconnecting
            // the panels and clears alive only afterwards.
            while (m_frame.isAlive() && ! m_frame.isClosing())
            {
                if (m_owner.m_appliancePanels[nNextAppliance].connectAppliance(true))
                {
                    try
                    {
                        // An interrupt ends the whole dwell at once, not just the current second.
                        for(int n=0; n < m_owner.m_nSecondsPerServer; ++n)
                        {
                            // Once alive is false the remaining steps skip their sleep, so a wait
                            // ends within about a second of closing.
                            if (m_frame.isAlive()) sleep(1000);
                        }
                    }
                    catch (InterruptedException e)
                    {
                    }

                    // The disconnect runs even after an interrupted wait, because the catch only
                    // ends the wait.
                    m_owner.m_appliancePanels[nNextAppliance].disconnectAppliance();

                    try
                    {
                        for(int n=0; n < m_owner.m_nSecondsBetweenServers ; ++n)
                        {
                            if (m_frame.isAlive()) sleep(1000);
                        }
                    }
                    catch (InterruptedException e)
                    {
                    }
                }

                // Wraps to 0 after the last panel, so with 3 panels the order is 0, 1, 2, 0 and so
                // on.
                ++nNextAppliance;
                if (nNextAppliance >= m_owner.m_appliancePanels.length)
                {
                    nNextAppliance = 0;
                }
            }
        }
    }

    /**
     * Shuts down in order. Closing is set first so ThreadScan leaves its loop, then each panel's
     * connections are closed, then alive is cleared, which also cuts short any remaining sleeps.
     */
    void this_windowClosing(WindowEvent e)
    {
        int nLoop;

        setClosing(true);

        // Call disconnect on all threads
        for(nLoop=0; nLoop < m_appliancePanels.length; ++nLoop)
        {
            m_appliancePanels[nLoop].disconnectAll();
        }

        // Signal the scan thread to stop
        setAlive(false);
    }

    /**
     * Marks every panel invalid each time the frame is activated, so they are laid out again on
     * the next validation.
     */
    void this_windowActivated(WindowEvent e)
    {
        for(int n = 0; n < this.m_appliancePanels.length; n++)
        {
            m_appliancePanels[n].invalidate();
        }
    }

    /**
     * Opens a modal options dialog on the same viewer, and setVisible blocks until it closes. The
     * new timings are copied into the volatile fields only when OK was pressed, and ThreadScan
     * picks them up at its next loop test.
     */
    void jButtonOptions_actionPerformed(ActionEvent e)
    {
        JDialogThumbnailOptions dlg = new JDialogThumbnailOptions(this, "", true, m_iFaceViewer);
        dlg.setModal(true);
        dlg.setVisible(true);
        if (dlg.wasOKPressed())
        {
            m_nSecondsPerServer = dlg.getViewTimePerServer();
            m_nSecondsBetweenServers = dlg.getTimeBetweenServers();
        }
   }
}
