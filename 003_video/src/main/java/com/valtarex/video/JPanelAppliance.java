/*
 * Shows a remote video frame held in an indexed-colour byte array on a Swing panel, and sends
 * local mouse input to an appliance session. initPanelAppliance sizes a padded pixel buffer and
 * wraps it in an animated MemoryImageSource with a colour model. It then creates the image and
 * starts a polling thread. Producers write into the array from getPixelArray and call
 * setBitmapDirtyRegion, which grows a dirty rectangle and flags new data. When data is flagged and
 * no repaint is pending, checkVideoQueue pushes the rectangle to the image source, resets it and
 * queues UpdateImage on the event thread; paint clears the pending flag. The mouse listener clamps
 * event positions, scales them to video coordinates with the session gains, and sends press,
 * release and move commands.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.MemoryImageSource;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class JPanelAppliance extends JPanel
    implements FocusListener
{
    /**
     * Context string passed to every Trace.logInfo call in this class.
     */
    private static final String szTraceContext = "VideoViewerTrace";

    /**
     * Polling interval in milliseconds for checkVideoQueue and waitForNewDataAvailable: 5 while
     * focused or activated, 400 otherwise.
     */
    private static final int  INVOKE_LATER_SLEEP_TIME_FOCUS   =  5;
    private static final int  INVOKE_LATER_SLEEP_TIME_NOFOCUS = 400;
    /**
     * Sentinels for an empty dirty region: left and top start high and right and bottom start low,
     * so the first packet replaces all four bounds.
     */
    private static final int  MAX_REGION_VALUE = 0x7FFF;
    private static final int  MIN_REGION_VALUE = 0;

    /**
     * Bit masks tested against sMouseKeys in mouseScrollNotify to get the button and modifier
     * states.
     */
    private static final int MK_LBUTTON  = 0x0001;
    private static final int MK_RBUTTON  = 0x0002;

    private static final int MK_SHIFT    =  4;
    private static final int MK_CONTROL  =  8;
    private static final int MK_MBUTTON  = 16;

    /**
     * Loaded when the class initialises; supplies the cursor names passed to createCustomCursor.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.video.Res");

    /**
     * The session receives the mouse and video commands. The session info supplies the cursor type
     * and the mouse gains, and the mouse handlers dereference it. It is set only when listeners
     * are requested in init, or through setSessionInfo.
     */
    InterfaceApplianceSession  m_applianceSession;
    ApplianceSessionInfo       m_sessionInfo;

    /**
     * Size of one video packet; the pixel array's width and height are rounded up to multiples of
     * these.
     */
    private static final int VIDEO_PACKET_VIDEO_WIDTH = 64;
    private static final int VIDEO_PACKET_VIDEO_HEIGHT = 16;

    /**
     * Pixel buffer shared by producers and m_mis; row y starts at y*m_nPixelArrayWidth.
     */
    protected byte[]                      m_aPixels;
    protected MemoryImageSource           m_mis;
    protected Image                       m_image;
    protected DSIndexColorModel           m_icm;
    protected Image                       m_imageOffscreen;
    protected UpdateImage                 m_updateImage;
    protected checkVideoQueue             m_checkVideoQueue;
    // Flag used to let the thread running the Video Queue work know when to stop
    private        boolean                m_bRunVideoQueue = true;
    protected int                         m_nBitmapWidth;     // x dimension of uncompressed bitmap
    protected int                         m_nBitmapHeight;    // y dimension of uncompressed bitmap
    /**
     * Remote video size, the coordinate space that mouse positions are scaled into.
     */
    protected int                         m_nVideoWidth;
    protected int                         m_nVideoHeight;
    /**
     * Bitmap size rounded up to whole packets, so its width is the row stride of m_aPixels.
     */
    protected int                         m_nPixelArrayWidth;
    protected int                         m_nPixelArrayHeight;

    protected DSMouseListener             m_dsMouseListener;

    protected boolean                     m_bMouseButtonLeftDown;
    protected boolean                     m_bMouseButtonMiddleDown;
    protected boolean                     m_bMouseButtonRightDown;

    /**
     * True from the moment an UpdateImage is queued until paint runs, so the poller queues no
     * second one in between.
     */
    protected boolean                     m_bInvokeLaterPending;

    /**
     * m_bInitRun separates the first init from later ones. m_bCreateVideoQueueThread asks the next
     * init to start a polling thread, and is set by the constructor, by resetCreateVideoQueueFlag
     * and by the thread when it exits.
     */
    protected boolean                     m_bInitRun = false;
    protected boolean                     m_bCreateVideoQueueThread = false;

    /**
     * Set when pixels have changed since the last push to the image source.
     */
    private        boolean                m_bNewVideoData;
    protected Cursor                      m_cursorSelected;
    protected int                         m_nLocalCursorType;
    /**
     * Divisor from bitmap size to on-screen size; 1 draws the image unscaled.
     */
    int                                   m_nDecimationFactor = 1;

    private        int                    m_nInvokeLaterSleepTime;
    private        int                    m_nDirtyRegionLeft;             // Left boundary for dirty region
    private        int                    m_nDirtyRegionRight;            // Right boundary for dirty region
    private        int                    m_nDirtyRegionTop;              // Top boundary for dirty region
    private        int                    m_nDirtyRegionBottom;           // Bottom boundary for dirty region

	/**
	 * Class used for resource lookups, filled lazily through loadClass.
	 */
	private static Class jpanelApplianceClass;

    public JPanelAppliance()
    {
        // JPanel(false) turns off Swing double buffering for this panel.
        super(false);
        m_bInitRun = false;
        m_bCreateVideoQueueThread = true;
        m_nDirtyRegionLeft      = MAX_REGION_VALUE;
        m_nDirtyRegionRight     = MIN_REGION_VALUE;
        m_nDirtyRegionTop       = MAX_REGION_VALUE;
        m_nDirtyRegionBottom    = MIN_REGION_VALUE;
        m_bNewVideoData         = false;
        m_nInvokeLaterSleepTime = INVOKE_LATER_SLEEP_TIME_FOCUS;

        m_bMouseButtonLeftDown = false;
        m_bMouseButtonMiddleDown = false;
        m_bMouseButtonRightDown = false;
    }

    /**
     * May be called again to re-size. On every call it resets the pixels, colour model, image
     * source and image. Only the first call creates the mouse listener, and it attaches it only if
     * addMouseListeners is true on that call.
     */
    public void initPanelAppliance(InterfaceApplianceSession applianceSession, int nBitmapX, int nBitmapY, int nBitmapWidth, int nBitmapHeight, int nVideoWidth, int nVideoHeight, int nDecimationFactor, boolean addMouseListeners)
    {
        Trace.logInfo(szTraceContext, "(JPanelAppliance initPanelAppliance) m_bInitRun:"+m_bInitRun);
        m_applianceSession = applianceSession;
        m_nDecimationFactor = nDecimationFactor;
        if (addMouseListeners)
        {
            m_sessionInfo = m_applianceSession.getPersistentData();
            setLocalCursorType(m_sessionInfo.getLocalCursorType());
        }

        // Rounds up to whole packets: a 1000x750 bitmap gives (999/64+1)*64 = 1024 and
        // (749/16+1)*16 = 752. A width of 0 gives 64, because -1/64 truncates to 0.
        m_nPixelArrayWidth = ((nBitmapWidth-1)/VIDEO_PACKET_VIDEO_WIDTH+1)*VIDEO_PACKET_VIDEO_WIDTH;
        m_nPixelArrayHeight = ((nBitmapHeight-1)/VIDEO_PACKET_VIDEO_HEIGHT+1)*VIDEO_PACKET_VIDEO_HEIGHT;
        Trace.logInfo(szTraceContext, "(JPanelAppliance initPanelAppliance) "+
                                      "nBitmapX:"+nBitmapX+" nBitmapY:"+nBitmapY+
                                      " nBitmapWidth:"+nBitmapWidth+" nBitmapHeight:"+nBitmapHeight+
                                      " nDecimationFactor:"+nDecimationFactor);
        // The panel's size is the bitmap size over the decimation factor, truncated: 1024x768 with
        // factor 2 gives 512x384.
        setBounds(nBitmapX, nBitmapY, nBitmapWidth/m_nDecimationFactor, nBitmapHeight/m_nDecimationFactor);

        validate();
        Dimension sizePanel = getSize();
        Trace.logInfo(szTraceContext, "(JPanelAppliance initPanelAppliance) "+
                                      "sizePanel X:"+sizePanel.getWidth()+" Y:"+sizePanel.getHeight());
        Rectangle rectPanel = getBounds();
        Trace.logInfo(szTraceContext, "(JPanelAppliance initPanelAppliance) "+
                                      "Bounds Panel left:"+rectPanel.getX()+" top:"+rectPanel.getY()+
                                      " width:"+rectPanel.getWidth()+" height:"+rectPanel.getHeight());
        // Stored after setBounds; paint, the dirty-region code and the mouse scaling read these
        // values.
        m_nBitmapWidth = nBitmapWidth;
        m_nBitmapHeight = nBitmapHeight;
        m_nVideoWidth = nVideoWidth;
        m_nVideoHeight = nVideoHeight;

        if(m_aPixels == null || m_aPixels.length < m_nPixelArrayWidth*m_nPixelArrayHeight)
        {
        	// Allocated at no less than 1024*768 and kept across re-inits, unless a larger padded
        	// bitmap needs more. m_nPixelArrayWidth*m_nBitmapHeight must not exceed this length,
        	// because MemoryImageSource reads rows at the padded stride.
        	m_aPixels = new byte[Math.max(1024*768, m_nPixelArrayWidth*m_nPixelArrayHeight)];
        	Trace.logInfo(szTraceContext, "(JPanelAppliance initPanelAppliance) Allocating new pixel array of "+m_aPixels.length);
        }
    	// Every byte is set to -1, which the index colour model reads as index 255. This also
    	// covers bytes left over from an earlier, larger frame.
    	for(int i = 0; i < m_aPixels.length; i++) m_aPixels[i] = -1;

        if(m_icm != null) m_icm = null;
        // A fresh colour model on each init; the image source below takes its IndexColorModel.
        m_icm = new DSIndexColorModel();

        // Allocate a memory image source and push some pixels into it
        if(m_mis != null) m_mis = null;
        // Reads m_nBitmapWidth by m_nBitmapHeight pixels from offset 0, with the padded width as
        // the scan stride.
        m_mis = new MemoryImageSource(m_nBitmapWidth,
                                      m_nBitmapHeight,
                                      m_icm.getIndexColorModel(),
                                      m_aPixels,
                                      0,
                                      m_nPixelArrayWidth);

        // tell the source to send new pixels every time new data becomes available
        m_mis.setAnimated(true);
        // tell the source to set the DIFFMASK bit in the ImageConsumerHints to indicate
        // that only changed pixels will be delivered
        m_mis.setFullBufferUpdates(false);

        if(m_image != null) m_image = null;
        // The image is bound to this source, so later newPixels calls update it in place.
        m_image = createImage(m_mis);
        // Pushes the whole freshly filled buffer once before any dirty-region updates.
        m_mis.newPixels();

        m_mis.requestTopDownLeftRightResend(null);

        // Clears a pending flag left over from before a re-init, so the poller can schedule at
        // once.
        m_bInvokeLaterPending = false;

        // UpdateImage and the polling thread are created only on the first init or after the
        // create flag was set again.
        if(!m_bInitRun || m_bCreateVideoQueueThread)
        {
            // Spin up a thread to process images from the Receive loop
            m_updateImage = new UpdateImage(this);
            m_checkVideoQueue = new checkVideoQueue(this);
            m_checkVideoQueue.start();
            m_bCreateVideoQueueThread = false;
        }

        setVisible(true);

        // The mouse listener is built once; later inits keep the existing one and whatever
        // listeners were attached.
        if(!m_bInitRun)
        {
            m_dsMouseListener = new DSMouseListener(this);
            if (addMouseListeners)
            {
                addMouseListener(m_dsMouseListener);
                addMouseMotionListener(m_dsMouseListener);
            }
        }

        m_bInitRun = true;
    }

    public void setSessionInfo(ApplianceSessionInfo si)
    {
        m_sessionInfo = si;
    }

    /**
     * Returns at once. The polling flag drops right away; the fields are cleared about 200 ms
     * later on a separate thread.
     */
    public void terminatePanelAppliance()
    {
        setRunVideoQueue(false);
        Thread myThread =
            new Thread(
                new Runnable(){
                    public void run(){
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            // ignore
                        }
                        m_aPixels = null;
                        m_image = null;
                        m_mis = null;
                        m_icm = null;
                        m_updateImage = null;
                        m_checkVideoQueue = null;
                        m_dsMouseListener = null;
                        m_cursorSelected = null;
                        m_sessionInfo = null;
                        m_applianceSession = null;
                    }
                }
            );
        myThread.start();
    }

    /**
     * Focus changes only switch the polling interval between 5 and 400 ms.
     */
    public void focusGained(FocusEvent fe)
    {
        Trace.logInfo(szTraceContext, "(JPanelAppliance focusGained)");
        m_nInvokeLaterSleepTime = INVOKE_LATER_SLEEP_TIME_FOCUS;
    }
    public void focusLost(FocusEvent fe)
    {
        Trace.logInfo(szTraceContext, "(JPanelAppliance focusLost)");
        m_nInvokeLaterSleepTime = INVOKE_LATER_SLEEP_TIME_NOFOCUS;
    }

    /**
     * Same intervals as the focus handlers, for callers that track activation themselves.
     */
    public void setVideoQueueSleepTimeActivated()
    {
        m_nInvokeLaterSleepTime = INVOKE_LATER_SLEEP_TIME_FOCUS;
    }

    public void setVideoQueueSleepTimeDeactivated()
    {
        m_nInvokeLaterSleepTime = INVOKE_LATER_SLEEP_TIME_NOFOCUS;
    }

    /**
     * Stops the remote video and flushes input before stopping the poller. If either session call
     * throws IOException, the poller flag is left unchanged and the stack trace is printed.
     */
    public void releaseApplianceSession()
    {
        try {
            m_applianceSession.cmdStopVideo();
            m_applianceSession.flushInputQueue();
            setRunVideoQueue(false);
        }
        catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Makes the next initPanelAppliance start a new polling thread.
     */
    public void resetCreateVideoQueueFlag()
    {
        m_bCreateVideoQueueThread = true;
    }

    /**
     * Returns the live buffer. Writers store pixel (x,y) at y*getPixelArrayWidth()+x, then call
     * setBitmapDirtyRegion so the change gets pushed.
     */
    public byte[] getPixelArray()
    {
        return m_aPixels;
    }

    public int getPixelArrayWidth()
    {
        return m_nPixelArrayWidth;
    }

    public int getPixelArrayHeight()
    {
        return m_nPixelArrayHeight;
    }

    public Image getImage()
    {
        return m_image;
    }

    public int getBitmapWidth()
    {
        return m_nBitmapWidth;
    }

    public int getBitmapHeight()
    {
        return m_nBitmapHeight;
    }

    /**
     * A new Dimension on each call, holding the unpadded bitmap size.
     */
    public Dimension getBitmapSize()
    {
        return new Dimension(m_nBitmapWidth, m_nBitmapHeight);
    }

    /**
     * Needs a completed init, because it uses m_dsMouseListener. It also needs the panel to be
     * showing, because getLocationOnScreen requires that.
     */
    public void mouseAlign()
    {
        m_dsMouseListener.setMouseAlignFlag(true, getLocationOnScreen());
    }

    /**
     * Maps types 0 to 6 to cursors and applies the result. Any other value keeps the previously
     * selected cursor and reapplies it. For types 2 to 6, the _64 image variants are chosen when
     * the best cursor width is 64 or more.
     */
    public void setLocalCursorType(int nLocalCursorType)
    {
        m_nLocalCursorType = nLocalCursorType;
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        // Asks the toolkit for its nearest supported size to 32x32; only the returned width
        // decides which image set is used.
        Dimension dimCursor = toolkit.getBestCursorSize(32,32);
        switch (m_nLocalCursorType)
        {
            // The clear cursor uses one image regardless of the supported cursor size.
            case 0:
                //Clear Cursor
                m_cursorSelected = toolkit.createCustomCursor(
                    (new ImageIcon(
                        ((jpanelApplianceClass == null) ? (jpanelApplianceClass = loadClass("com.valtarex.video.JPanelAppliance")) : jpanelApplianceClass).getResource(
                            "images/clear.gif"))).getImage(),
                            new Point(0,0),       // Hotspot
                            res.getString("IDS_Clear_cursor")
                            );
                break;

            case 1:
                // System dependent default cursor
                m_cursorSelected = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
                break;

            case 2:
                //Small Hollow Arrow
                ImageIcon iconHollow;
                if(dimCursor.getWidth() < 64)
                    iconHollow = new ImageIcon(((jpanelApplianceClass == null) ? (jpanelApplianceClass = loadClass("com.valtarex.video.JPanelAppliance")) : jpanelApplianceClass).getResource("images/cursor_small_hollow.gif"));
                else
                    iconHollow = new ImageIcon(((jpanelApplianceClass == null) ? (jpanelApplianceClass = loadClass("com.valtarex.video.JPanelAppliance")) : jpanelApplianceClass).getResource("images/cursor_small_hollow_64.gif"));
                m_cursorSelected = toolkit.createCustomCursor(
                    iconHollow.getImage(), new Point(0,0),       // Hotspot
                    res.getString("IDS_Small_hollow_arrow")
                );
                break;

            case 3:
                //Small Filled Arrow
                ImageIcon iconFilled;
                if(dimCursor.getWidth() < 64)
                    iconFilled = new ImageIcon(((jpanelApplianceClass == null) ? (jpanelApplianceClass = loadClass("com.valtarex.video.JPanelAppliance")) : jpanelApplianceClass).getResource("images/cursor_small_filled.gif"));
                else
                    iconFilled = new ImageIcon(((jpanelApplianceClass == null) ? (jpanelApplianceClass = loadClass("com.valtarex.video.JPanelAppliance")) : jpanelApplianceClass).getResource("images/cursor_small_filled_64.gif"));
                m_cursorSelected = toolkit.createCustomCursor(
                    iconFilled.getImage(), new Point(0,0),       // Hotspot
                    res.getString("IDS_Small_filled_arrow")
                );
                break;

            case 4:
                //Big Hollow Arrow cursor
                ImageIcon iconBigHollow;
                if(dimCursor.getWidth() < 64)
                    iconBigHollow = new ImageIcon(((jpanelApplianceClass == null) ? (jpanelApplianceClass = loadClass("com.valtarex.video.JPanelAppliance")) : jpanelApplianceClass).getResource("images/cursor_big_hollow.gif"));
                else
                    iconBigHollow = new ImageIcon(((jpanelApplianceClass == null) ? (jpanelApplianceClass = loadClass("com.valtarex.video.JPanelAppliance")) : jpanelApplianceClass).getResource("images/cursor_big_hollow_64.gif"));
                m_cursorSelected = toolkit.createCustomCursor(
                    iconBigHollow.getImage(),
                    new Point(0,0),       // Hotspot
                    res.getString("IDS_Big_hollow_arrow")
                );
                break;

            case 5:
                //Small Cross Cursor
                ImageIcon iconSmallCross;
                if(dimCursor.getWidth() < 64)
                    iconSmallCross = new ImageIcon(((jpanelApplianceClass == null) ? (jpanelApplianceClass = loadClass("com.valtarex.video.JPanelAppliance")) : jpanelApplianceClass).getResource("images/cursor_small_cross.gif"));
                else
                    iconSmallCross = new ImageIcon(((jpanelApplianceClass == null) ? (jpanelApplianceClass = loadClass("com.valtarex.video.JPanelAppliance")) : jpanelApplianceClass).getResource("images/cursor_small_cross_64.gif"));
                m_cursorSelected = toolkit.createCustomCursor(
                    iconSmallCross.getImage(),
                    new Point(15,15),       // Hotspot centered
                    res.getString("IDS_Small_cross_cursor")
                );
                break;

            case 6:
                //Big Cross Cursor
                ImageIcon iconBigCross;
                if(dimCursor.getWidth() < 64)
                    iconBigCross = new ImageIcon(((jpanelApplianceClass == null) ? (jpanelApplianceClass = loadClass("com.valtarex.video.JPanelAppliance")) : jpanelApplianceClass).getResource("images/cursor_big_cross.gif"));
                else
                    iconBigCross = new ImageIcon(((jpanelApplianceClass == null) ? (jpanelApplianceClass = loadClass("com.valtarex.video.JPanelAppliance")) : jpanelApplianceClass).getResource("images/cursor_big_cross_64.gif"));
                m_cursorSelected = toolkit.createCustomCursor(
                    iconBigCross.getImage(),
                    new Point(15,15),       // Hotspot centered
                    res.getString("IDS_Big_cross_cursor")
                );
                break;

            default:
                break;
        }
        // Applied immediately, and again by mouseEntered each time the pointer enters the panel.
        setCursor(m_cursorSelected);
    }

    //  getApplianceSession
    //
    //  Outputs the reference to the Appliance Session for sharing amongst objects in a single process.
    //
    //  Outputs:  The reference to Appliance Session.
    //
    public InterfaceApplianceSession getApplianceSession()
    {
        return m_applianceSession;
    }

    /**
     * The polling loop reads this flag once per iteration, so it stops after its current sleep at
     * most.
     */
    public synchronized void setRunVideoQueue(boolean bRun)
    {
        m_bRunVideoQueue = bRun;
    }

    /**
     * Passing true wakes threads in waitForNewDataAvailable; passing false only clears the flag.
     */
    public synchronized void setNewVideoDataAvailable(boolean bData)
    {
        m_bNewVideoData = bData;
        if(m_bNewVideoData)
        {
            notifyAll();
        }
    }

    private synchronized boolean isNewVideoDataAvailable()
    {
        return(m_bNewVideoData);
    }

    /**
     * Returns on notify, after the current polling interval, or on interrupt, which is swallowed.
     */
    private synchronized void waitForNewDataAvailable()
    {
        try
        {
            wait(m_nInvokeLaterSleepTime);
        }
        catch(InterruptedException e)
        {}
    }

    // Grows the dirty region to include the video packet at the given pixel position
    public synchronized void setBitmapDirtyRegion(int nColumn, int nRow)
    {
        // Each packet covers 64x16 pixels from (nColumn,nRow). Right and bottom are exclusive and
        // clamped to the bitmap size: with a 1000-wide bitmap, a packet at column 960 gives 1024,
        // clamped to 1000.
        if(m_nDirtyRegionRight < (nColumn+VIDEO_PACKET_VIDEO_WIDTH))
        {
            m_nDirtyRegionRight = nColumn + VIDEO_PACKET_VIDEO_WIDTH;
            if(m_nDirtyRegionRight >= m_nBitmapWidth)
                m_nDirtyRegionRight = m_nBitmapWidth;
        }
        // Left and top take the minimum. Packets at (128,32) and then (64,48) give left 64, top
        // 32, right 192, bottom 64.
        if(m_nDirtyRegionLeft > nColumn)        m_nDirtyRegionLeft = nColumn;
        if(m_nDirtyRegionBottom < (nRow+VIDEO_PACKET_VIDEO_HEIGHT))
        {
            m_nDirtyRegionBottom = nRow + VIDEO_PACKET_VIDEO_HEIGHT;
            if(m_nDirtyRegionBottom >= m_nBitmapHeight)
                m_nDirtyRegionBottom = m_nBitmapHeight;
        }
        if(m_nDirtyRegionTop > nRow)            m_nDirtyRegionTop = nRow;
        // Sets the flag directly without notifying; the polling thread sees it on its next check.
        m_bNewVideoData = true;
    }

    /**
     * Synchronized, so a producer cannot grow the region while it is being sent and reset. A
     * region of 64..192 by 32..64 sends x 64, y 32, width 128, height 32.
     */
    private synchronized void setNewPixelsAndResetBitmapDirtyRegion()
    {
        // Send the changed rectangle of the image to the image consumers.
        m_mis.newPixels(m_nDirtyRegionLeft, m_nDirtyRegionTop, m_nDirtyRegionRight-m_nDirtyRegionLeft, m_nDirtyRegionBottom-m_nDirtyRegionTop);

        // Set the region to the inverse of what it is currently waiting to be added to.
        m_nDirtyRegionLeft      = MAX_REGION_VALUE;
        m_nDirtyRegionRight     = MIN_REGION_VALUE;
        m_nDirtyRegionTop       = MAX_REGION_VALUE;
        m_nDirtyRegionBottom    = MIN_REGION_VALUE;
        m_bNewVideoData = false;
    }

    protected synchronized boolean isInvokeLaterPending()
    {
        boolean bPending = m_bInvokeLaterPending;
        return(bPending);
    }

    protected synchronized void setInvokeLaterPending(boolean bPending)
    {
        m_bInvokeLaterPending = bPending;
    }

    /**
     * Calls paint straight away instead of the default update, which would clear the panel first.
     */
    public void update(Graphics g)
    {
        // Avoids the surface (the background pixles) being erased before calling paint
        paint(g);
    }

    /**
     * With decimation the image is scaled into the panel size, so a 1024x768 bitmap at factor 2
     * draws at 512x384. The pending flag is cleared even when there is no image, so the poller is
     * never blocked.
     */
    public void paint(Graphics g)
    {
    	if(m_image != null)
        {
            if(m_nDecimationFactor != 1)
            {
                g.drawImage(m_image, 0, 0, m_nBitmapWidth/m_nDecimationFactor, m_nBitmapHeight/m_nDecimationFactor, this);
            }
            else
                g.drawImage(m_image, 0, 0, this);
    	}
        setInvokeLaterPending(false);
    }

    /**
     * Takes screen coordinates and converts them into panel coordinates. Unlike the listener, it
     * does not clamp them to the panel.
     */
    public void mouseScrollNotify(short sMouseKeys, short sWheelRotation, long longXPos, long longYPos)
    {
        Point pt = new Point((int)longXPos, (int)longYPos);
        SwingUtilities.convertPointFromScreen(pt, this);

        // The int product is divided before the gain is applied. x=256, video width 1024, factor
        // 2, bitmap width 1024 gives 256*1024*2/1024 = 512, then times the gain.
        int xPos = (int)(pt.x * m_nVideoWidth * m_nDecimationFactor / m_nBitmapWidth * m_sessionInfo.getMouseXGain());
        int yPos = (int)(pt.y * m_nVideoHeight * m_nDecimationFactor / m_nBitmapHeight * m_sessionInfo.getMouseYGain());
        try {
            m_applianceSession.cmdMouseMoved((sMouseKeys & MK_LBUTTON)!=0, (sMouseKeys & MK_MBUTTON)!=0, (sMouseKeys & MK_RBUTTON)!=0,
                (sMouseKeys & MK_CONTROL)!=0, (sMouseKeys & MK_SHIFT)!=0,
                xPos, yPos,
                (int)sWheelRotation/120);
        } catch (IOException e) {
            // ignore
        }
    }

    //////////////////////////////////////////////////////////////////////
    //  Inner class:  DSMouseListener
    //////////////////////////////////////////////////////////////////////
    class DSMouseListener implements MouseListener, MouseMotionListener
    {
        /**
         * m_component is the panel whose cursor is switched. The align flag is set by mouseAlign
         * and cleared on the next mouseEntered.
         */
        private Component m_component;
        private boolean   m_bMouseAlign;
        private Point     m_ptAlign;

        public DSMouseListener(Component cmp)
        {
            m_component = cmp;
            m_bMouseAlign = false;
            m_ptAlign = new Point();
        }

        public void mouseClicked(MouseEvent me){}

        public void mouseEntered(MouseEvent me)
        {
            m_component.setCursor(m_cursorSelected);
            if(m_bMouseAlign)
            {
                Trace.logInfo(szTraceContext, "(JPanelAppliance DSMouseListener mouseEntered) m_bMouseAlign true");
                m_bMouseAlign = false;
            }
        }

        /**
         * Restores the platform default cursor when the pointer leaves the panel.
         */
        public void mouseExited(MouseEvent me)
        {
            m_component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

        /**
         * Clamps x and y to the displayed panel, 0..512 for a 1024-wide bitmap at factor 2, then
         * scales to video coordinates. The button flags only turn on here, so buttons already held
         * are still reported as down.
         */
        public void mousePressed(MouseEvent me)
        {
        	try
            {
        		int x = me.getX();
        		int y = me.getY();
        		if (x < 0) x = 0;
                else if (x > (m_nBitmapWidth/m_nDecimationFactor)) x = (m_nBitmapWidth/m_nDecimationFactor);
                if (y < 0) y = 0;
                else if (y > (m_nBitmapHeight/m_nDecimationFactor)) y = (m_nBitmapHeight/m_nDecimationFactor);

        		int xPos = (int)(x * m_nVideoWidth * m_nDecimationFactor / m_nBitmapWidth * m_sessionInfo.getMouseXGain());
        		int yPos = (int)(y * m_nVideoHeight * m_nDecimationFactor / m_nBitmapHeight * m_sessionInfo.getMouseYGain());
                if ((me.getModifiers() & MouseEvent.BUTTON1_MASK)!= 0) m_bMouseButtonLeftDown = true;
                if ((me.getModifiers() & MouseEvent.BUTTON2_MASK)!= 0) m_bMouseButtonMiddleDown = true;
                if ((me.getModifiers() & MouseEvent.BUTTON3_MASK)!= 0) m_bMouseButtonRightDown = true;
				m_applianceSession.cmdMousePressed(m_bMouseButtonLeftDown, m_bMouseButtonMiddleDown, m_bMouseButtonRightDown, me.isControlDown(), me.isShiftDown(), xPos,yPos);
            }
            catch(IOException e)
            {
                Trace.logInfo(szTraceContext, "(JPanelAppliance mousePressed) IOException: "+e.getMessage());
                e.printStackTrace();
            }
        }
        /**
         * Clears only the buttons named in this event's modifiers; other held buttons are still
         * sent as down.
         */
        public void mouseReleased(MouseEvent me)
        {
        	try
            {
            	int x = me.getX();
        		int y = me.getY();
                if (x < 0) x = 0;
                else if (x > (m_nBitmapWidth/m_nDecimationFactor)) x = (m_nBitmapWidth/m_nDecimationFactor);
                if (y < 0) y = 0;
                else if (y > (m_nBitmapHeight/m_nDecimationFactor)) y = (m_nBitmapHeight/m_nDecimationFactor);

        		int xPos = (int)(x * m_nVideoWidth * m_nDecimationFactor / m_nBitmapWidth * m_sessionInfo.getMouseXGain());
        		int yPos = (int)(y * m_nVideoHeight * m_nDecimationFactor / m_nBitmapHeight * m_sessionInfo.getMouseYGain());
                if ((me.getModifiers() & MouseEvent.BUTTON1_MASK)!= 0) m_bMouseButtonLeftDown = false;
                if ((me.getModifiers() & MouseEvent.BUTTON2_MASK)!= 0) m_bMouseButtonMiddleDown = false;
                if ((me.getModifiers() & MouseEvent.BUTTON3_MASK)!= 0) m_bMouseButtonRightDown = false;
				m_applianceSession.cmdMouseReleased(m_bMouseButtonLeftDown, m_bMouseButtonMiddleDown, m_bMouseButtonRightDown, me.isControlDown(), me.isShiftDown(), xPos,yPos);
            }
            catch(IOException e)
            {
                Trace.logInfo(szTraceContext, "(JPanelAppliance mousePressed) IOException: "+e.getMessage());
                e.printStackTrace();
            }
        }

        /**
         * Sends the button states tracked by press and release rather than the event's own
         * modifiers, so a drag reports the held buttons.
         */
        public void mouseMoved(MouseEvent me)
        {
            try
            {
            	int x = me.getX();
        		int y = me.getY();
                if (x < 0) x = 0;
                else if (x > (m_nBitmapWidth/m_nDecimationFactor)) x = (m_nBitmapWidth/m_nDecimationFactor);
                if (y < 0) y = 0;
                else if (y > (m_nBitmapHeight/m_nDecimationFactor)) y = (m_nBitmapHeight/m_nDecimationFactor);

        		int xPos = (int)(x * m_nVideoWidth * m_nDecimationFactor / m_nBitmapWidth * m_sessionInfo.getMouseXGain());
        		int yPos = (int)(y * m_nVideoHeight * m_nDecimationFactor / m_nBitmapHeight * m_sessionInfo.getMouseYGain());

                m_applianceSession.cmdMouseMoved(m_bMouseButtonLeftDown, m_bMouseButtonMiddleDown, m_bMouseButtonRightDown, me.isControlDown(), me.isShiftDown(), xPos,yPos);
            }
            catch(IOException e)
            {
                Trace.logInfo(szTraceContext, "(JPanelAppliance mouseMoved) IOException: "+e.getMessage());
                e.printStackTrace();
            }
        }
        /**
         * Drags take the move path, so the remote side sees motion with the tracked buttons.
         */
        public void mouseDragged(MouseEvent me){mouseMoved(me);}

        public void setMouseAlignFlag(boolean bMouseAlign, Point ptAlign)
        {
            m_bMouseAlign = bMouseAlign;
            m_ptAlign = ptAlign;
        }
    }

    /////////////////////////////////////////////////////////////////////////
    //  Inner Class: UpdateImage
    //
    //  Used as a Runnable to be passed to SwingUtilities.invokeLater, so that
    //  the image update and repaint run on the AWT Event Thread.
    /////////////////////////////////////////////////////////////////////////
    class UpdateImage implements Runnable {
        JPanelAppliance m_panel = null;
        public UpdateImage(JPanelAppliance panel) {
            m_panel = panel;
        }

        /**
         * Runs on the AWT event thread. It pushes whatever region has built up since the poller's
         * push, then asks for a repaint that calls paint.
         */
        public void run() {
            setNewPixelsAndResetBitmapDirtyRegion();
            repaint();
        }
    }

    /////////////////////////////////////////////////////////////////////////
    //  Inner Class: checkVideoQueue
    //
    //  Polls for new video data and schedules image updates on the AWT Event Thread.
    /////////////////////////////////////////////////////////////////////////
    static class checkVideoQueue extends Thread
    {
        private final JPanelAppliance panel;

        checkVideoQueue(JPanelAppliance panel)
        { super(); this.panel = panel; }

        /**
         * Loops while the panel's run flag is true, checking for new data and sleeping the current
         * interval after each check, whether or not it scheduled work.
         */
        public void run()
        {
            Trace.logInfo(szTraceContext, "(JPanelAppliance checkVideoQueue run)");
            while (panel.m_bRunVideoQueue)
            {
                if(panel.isNewVideoDataAvailable() && !panel.isInvokeLaterPending())
                {
                    // The region is pushed and reset here before the event-thread task is queued.
                    // The pending flag then keeps this thread from queuing again until paint
                    // clears it.
                    panel.setNewPixelsAndResetBitmapDirtyRegion();
                    panel.setInvokeLaterPending(true);
                    SwingUtilities.invokeLater(panel.m_updateImage);
                }
                try{sleep(panel.m_nInvokeLaterSleepTime);}
                catch(java.lang.InterruptedException e){}
            }
            Trace.logInfo(szTraceContext, "(JPanelAppliance checkVideoQueue run) m_bRunVideoQueue: "+panel.m_bRunVideoQueue);
            // Tells the next initPanelAppliance to start a new thread, since this one is ending.
            panel.m_bCreateVideoQueueThread = true;
        }
    }

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, so the inline cursor lookups need no
	 * checked handling.
	 */
	static Class loadClass(String className)
	{

		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
