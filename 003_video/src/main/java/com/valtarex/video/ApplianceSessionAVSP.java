package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.interfaces.InterfaceViewer;
import com.valtarex.viewplus.services.ViewPlusWindow;

import java.awt.Frame;
import java.awt.Window;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * One viewer session with an appliance: it shows the appliance's video in its window (a
 * JFrameViewer it creates, or the thumbnail panel it is given), sends the keyboard, mouse and
 * video commands, and ends when the window or the appliance closes it.
 *
 * Byte layout of the appliance protocol as this viewer speaks it. It is the project's own layout
 * (the loopback stand-in com.valtarex.standin.VideoServer speaks it), not a device's published
 * format. Numbers are big-endian, strings are DataOutput.writeUTF (2-byte length, UTF-8), a flag
 * is one byte 1/0.
 *
 * Control connection (TCP 2068, clear or TLS):
 *   client LOGIN        0x01, UTF user, UTF password, UTF RIP ID ("" if none), int port,
 *                       int channel, flag pre-empt the current viewer, int client random
 *   appl.  LOGIN_REPLY  0x81, byte status (0-7, see AVSPStatus), int appliance random,
 *                       UTF user now viewing the channel ("" if none); the appliance closes the
 *                       connection unless the status is 0
 *   then the client sends commands, a code and its arguments:
 *     0x10 KEY          flag make (1) or break (0), int key code (KeyEvent VK_ code)
 *     0x11 MOUSE        byte buttons (bit 0 left, 1 middle, 2 right), byte keys (bit 0 Ctrl,
 *                       1 Shift), short x, short y (remote video pixels), byte wheel notches
 *     0x12 MOUSE_ALIGN
 *     0x13 LOCK         byte lock (0 Num, 1 Caps, 2 Scroll, 3 Kana), flag on
 *     0x14 KB_STATUS    request the keyboard status
 *     0x15 FOCUS        flag the viewer window is active
 *     0x16 MOUSE_ENABLE flag
 *     0x17 PS2_RESET
 *     0x20 START_VIDEO  short bitmap width, short bitmap height
 *     0x21 STOP_VIDEO
 *     0x22 REFRESH      send the whole picture again
 *     0x23 AUTO_ADJUST
 *     0x24 VIDEO_SET    byte item, int value; items: 0 throttle, 1 test pattern, 2 width, 3 fine,
 *                       4 horizontal capture, 5 vertical capture, 6 contrast, 7 brightness,
 *                       8 noise threshold, 9 priority threshold
 *     0x25 VIDEO_SETUP  request the video setup values
 *     0x2F LOGOUT
 *   and the appliance sends:
 *     0x82 KB_STATUS    byte locks (bit 0 Num, 1 Caps, 2 Scroll, 3 Kana)
 *     0x83 VIDEO_SETUP  10 ints: brightness, contrast, horizontal position, vertical position,
 *                       width, fine, horizontal resolution, vertical resolution, noise threshold,
 *                       priority threshold
 * Video connection (TCP 8192, clear):
 *   client HELLO        int client random, int appliance random (from the login)
 *   appl.  flag accepted, then:
 *     0x90 RESOLUTION   short video width, short video height; sent on accepting and on every
 *                       START_VIDEO, before the tiles of the new picture
 *     0x91 TILE         short column, short row (of its top-left pixel in the bitmap), 64*16
 *                       bytes of palette indices (DSIndexColorModel), row by row
 *     0x92 FILL         short column, short row, byte index: a 64x16 tile of one colour
 *   Tiles are at the bitmap size START_VIDEO asked for; pixels past the bitmap's right or bottom
 *   edge are dropped.
 * Older device types, one connection to TCP 8191 (exodus) or an authentication on 8191 and the
 * KVM connection on 8192 (phase6), carrying the commands and the video messages above after:
 *   client CONNECT_EXODUS 0x02, UTF user, int port, int channel
 *   client AUTH_PHASE6  0x03, UTF local address, int port, int channel; appl. answers a flag
 *   client CONNECT_PHASE6 0x04, int port, int channel
 *   appl.  CONNECT_REPLY 0x84, flag accepted, int session key, UTF reason if refused
 *   then, if accepted, RESOLUTION as on the video connection.
 */
public class ApplianceSessionAVSP extends Thread implements InterfaceApplianceSession
{
    private static final String TRACE_CONTEXT = "VideoViewerTrace";

    static final int MSG_LOGIN          = 0x01;
    static final int MSG_CONNECT_EXODUS = 0x02;
    static final int MSG_AUTH_PHASE6    = 0x03;
    static final int MSG_CONNECT_PHASE6 = 0x04;
    static final int CMD_KEY            = 0x10;
    static final int CMD_MOUSE          = 0x11;
    static final int CMD_MOUSE_ALIGN    = 0x12;
    static final int CMD_LOCK           = 0x13;
    static final int CMD_KB_STATUS      = 0x14;
    static final int CMD_FOCUS          = 0x15;
    static final int CMD_MOUSE_ENABLE   = 0x16;
    static final int CMD_PS2_RESET      = 0x17;
    static final int CMD_START_VIDEO    = 0x20;
    static final int CMD_STOP_VIDEO     = 0x21;
    static final int CMD_REFRESH        = 0x22;
    static final int CMD_AUTO_ADJUST    = 0x23;
    static final int CMD_VIDEO_SET      = 0x24;
    static final int CMD_VIDEO_SETUP    = 0x25;
    static final int CMD_LOGOUT         = 0x2F;
    static final int MSG_LOGIN_REPLY    = 0x81;
    static final int MSG_KB_STATUS      = 0x82;
    static final int MSG_VIDEO_SETUP    = 0x83;
    static final int MSG_CONNECT_REPLY  = 0x84;
    static final int MSG_RESOLUTION     = 0x90;
    static final int MSG_TILE           = 0x91;
    static final int MSG_FILL           = 0x92;
    static final int TILE_WIDTH  = 64;
    static final int TILE_HEIGHT = 16;

    private static final int APPLIANCE_TYPE_DSR = 2;

    /** Running sessions by device ID. */
    private static Hashtable m_htSessions = new Hashtable();
    private static Vector    m_vecSessions = new Vector();

    private InterfaceViewer       m_iFace;
    private ApplianceSessionInfo  m_sessionInfo;
    private String  m_szTitle;
    private String  m_szDeviceID;
    private String  m_szIPAddress;
    private String  m_szServerName;
    private int     m_nPort;
    private int     m_nChannel;
    private DataInputStream   m_dis;
    private DataOutputStream  m_dos;
    private DataInputStream   m_disVideo;
    private DataOutputStream  m_dosVideo;
    private InterfaceViewWindow m_applianceWindow;
    private int     m_nBitmapWidth;
    private int     m_nBitmapHeight;
    private int     m_nDecimationFactor;
    private InterfaceNotifyOnClosing m_notifyOnClosing;
    private JDialogManualVideoAdjust m_dlgManualVideoAdjust;
    private volatile boolean m_bSessionRunning = false;
    private volatile boolean m_bTerminated = false;
    private volatile boolean m_bInitialKBStatusReceived = false;
    private volatile boolean m_bDiscardVideo = false;
    private volatile int     m_nTotalVideoPackets = 0;

    /**
     * A session in its own viewer frame.
     */
    public ApplianceSessionAVSP(InterfaceViewer iFace, DSPath dsPath, String szTitle,
        DataInputStreamEndian dis, DataOutputStreamEndian dos, DataInputStreamEndian disVideo, DataOutputStreamEndian dosVideo)
    {
        this(null, 0, 0, 0, iFace, dsPath.getDeviceID(), dsPath.getIPAddress(), dsPath.getServerName(), dsPath.getRIPId(),
             dsPath.getPortNumber(), dsPath.getCascadeChannel(), dis, dos, disVideo, dosVideo, szTitle);
    }

    /**
     * A session drawing into the given window (a thumbnail) at the given bitmap size.
     */
    public ApplianceSessionAVSP(InterfaceViewWindow window, int nBitmapWidth, int nBitmapHeight, int nDecimationFactor,
        InterfaceViewer iFace, String szDeviceID, String szIPAddress, String szServerName, String szRIPId, int nPort,
        int nChannel, DataInputStreamEndian dis, DataOutputStreamEndian dos, DataInputStreamEndian disVideo,
        DataOutputStreamEndian dosVideo)
    {
        this(window, nBitmapWidth, nBitmapHeight, nDecimationFactor, iFace, szDeviceID, szIPAddress, szServerName, szRIPId, nPort,
             nChannel, dis, dos, disVideo, dosVideo, szServerName);
    }

    private ApplianceSessionAVSP(InterfaceViewWindow window, int nBitmapWidth, int nBitmapHeight, int nDecimationFactor,
        InterfaceViewer iFace, String szDeviceID, String szIPAddress, String szServerName, String szRIPId, int nPort,
        int nChannel, DataInputStreamEndian dis, DataOutputStreamEndian dos, DataInputStreamEndian disVideo,
        DataOutputStreamEndian dosVideo, String szTitle)
    {
        super("ApplianceSession " + szIPAddress);
        m_applianceWindow = window;
        m_nBitmapWidth = nBitmapWidth;
        m_nBitmapHeight = nBitmapHeight;
        m_nDecimationFactor = nDecimationFactor;
        m_iFace = iFace;
        m_szDeviceID = szDeviceID;
        m_szIPAddress = szIPAddress;
        m_szServerName = szServerName;
        m_szTitle = szTitle;
        m_nPort = nPort;
        m_nChannel = nChannel;
        m_dis = dis;
        m_dos = dos;
        m_disVideo = disVideo;
        m_dosVideo = dosVideo;
        m_sessionInfo = new ApplianceSessionInfo(iFace, szDeviceID);
        if (window == null)
        {
            m_htSessions.put(szDeviceID, this);
        }
        m_vecSessions.add(this);
        start();
    }

    public static boolean isThisDeviceIDSessionRunning(String szDeviceID)
    {
        return m_htSessions.containsKey(szDeviceID);
    }

    public static void bringSessionToForeground(String szDeviceID)
    {
        ApplianceSessionAVSP session = (ApplianceSessionAVSP)m_htSessions.get(szDeviceID);
        if (session != null && session.getApplianceWindow() != null)
        {
            session.getApplianceWindow().bringWindowToTop();
        }
    }

    /**
     * Builds the window, starts the video and reads the control connection until it closes.
     */
    public void run()
    {
        try
        {
            readMessage(m_disVideo);
            m_bSessionRunning = true;
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    if (m_applianceWindow == null)
                    {
                        JFrameViewer frame = new JFrameViewer(ApplianceSessionAVSP.this);
                        setApplianceWindow(frame);
                        frame.initWindow(ApplianceSessionAVSP.this, 0, 0, m_sessionInfo.getPanedWidth(), m_sessionInfo.getPanedHeight(),
                                         m_sessionInfo.getVideoWidth(), m_sessionInfo.getVideoHeight(), m_sessionInfo.getDecimationFactor());
                    }
                    else
                    {
                        m_applianceWindow.initWindow(ApplianceSessionAVSP.this, 0, 0, (short)m_nBitmapWidth, (short)m_nBitmapHeight,
                                         m_sessionInfo.getVideoWidth(), m_sessionInfo.getVideoHeight(), m_nDecimationFactor);
                    }
                    m_applianceWindow.initToolbar(ApplianceSessionAVSP.this);
                }
            });
            if (m_disVideo != m_dis)
            {
                Thread threadVideo = new Thread("ApplianceSession video " + m_szIPAddress)
                {
                    public void run()
                    {
                        try
                        {
                            while (true)
                            {
                                readMessage(m_disVideo);
                            }
                        }
                        catch (IOException e)
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAVSP video) connection closed: " + e.getMessage());
                        }
                        closeConnections();
                    }
                };
                threadVideo.start();
            }
            cmdKBStatusRequest();
            cmdStartVideo();
            while (true)
            {
                readMessage(m_dis);
            }
        }
        catch (Exception e)
        {
            Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAVSP run) session ends: " + e);
        }
        closeConnections();
        m_bSessionRunning = false;
        synchronized (m_htSessions)
        {
            if (m_htSessions.get(m_szDeviceID) == this)
            {
                m_htSessions.remove(m_szDeviceID);
            }
        }
        m_vecSessions.remove(this);
        if (m_notifyOnClosing != null)
        {
            m_notifyOnClosing.applianceSessionClosing();
        }
        // closed by the appliance: close the window too
        if (!m_bTerminated && m_applianceWindow != null)
        {
            final InterfaceViewWindow window = m_applianceWindow;
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    window.terminate();
                }
            });
        }
        Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAVSP run) session ended");
    }

    private void closeConnections()
    {
        try { m_dis.close(); } catch (Exception e) { }
        try { m_dos.close(); } catch (Exception e) { }
        try { m_disVideo.close(); } catch (Exception e) { }
        try { m_dosVideo.close(); } catch (Exception e) { }
    }

    /**
     * Reads one message from the appliance; the codes of both connections differ, so one reader
     * serves either connection or, for the older types, the one connection.
     */
    private void readMessage(DataInputStream dis) throws IOException
    {
        int nType = dis.readUnsignedByte();
        switch (nType)
        {
            case MSG_RESOLUTION:
                m_sessionInfo.setVideoSize(dis.readShort(), dis.readShort());
                m_bDiscardVideo = false;
                break;
            case MSG_TILE:
            case MSG_FILL:
                int nColumn = dis.readShort();
                int nRow = dis.readShort();
                byte[] tile = new byte[TILE_WIDTH * TILE_HEIGHT];
                if (nType == MSG_TILE)
                {
                    dis.readFully(tile);
                }
                else
                {
                    java.util.Arrays.fill(tile, dis.readByte());
                }
                m_nTotalVideoPackets++;
                InterfaceViewWindow window = m_applianceWindow;
                if (!m_bDiscardVideo && window != null)
                {
                    try
                    {
                        if (decodeTile(window.getPixelArray(), window.getPixelArrayWidth(), window.getBitmapWidth(),
                                       window.getBitmapHeight(), nColumn, nRow, tile))
                        {
                            JPanelAppliance panel = window.getPanelAppliance();
                            panel.setBitmapDirtyRegion(nColumn, nRow);
                            panel.setNewVideoDataAvailable(true);
                        }
                    }
                    catch (NullPointerException e)
                    {
                        // the window is being torn down
                    }
                }
                break;
            case MSG_KB_STATUS:
                int nLocks = dis.readUnsignedByte();
                Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAVSP) keyboard status:" + nLocks);
                m_bInitialKBStatusReceived = true;
                break;
            case MSG_VIDEO_SETUP:
                int[] values = new int[10];
                for (int i = 0; i < values.length; i++)
                {
                    values[i] = dis.readInt();
                }
                JDialogManualVideoAdjust dlg = m_dlgManualVideoAdjust;
                if (dlg != null)
                {
                    dlg.UpdateDisplay(values[0], values[1], values[2], values[3], values[4],
                                      values[5], values[6], values[7], values[8], values[9]);
                }
                break;
            default:
                throw new IOException("Unknown message " + nType);
        }
    }

    /**
     * Copies a 64x16 tile whose top-left pixel is (nColumn, nRow) into the pixel array of the
     * given row stride, dropping what lies past the bitmap's right or bottom edge or the array's
     * end; false if nothing of it lies inside.
     */
    static boolean decodeTile(byte[] pixels, int nStride, int nBitmapWidth, int nBitmapHeight, int nColumn, int nRow, byte[] tile)
    {
        if (pixels == null || nColumn < 0 || nRow < 0 || nColumn >= nBitmapWidth || nRow >= nBitmapHeight)
        {
            return false;
        }
        int nWidth = Math.min(TILE_WIDTH, nBitmapWidth - nColumn);
        for (int y = 0; y < TILE_HEIGHT && nRow + y < nBitmapHeight; y++)
        {
            int nStart = (nRow + y) * nStride + nColumn;
            if (nStart + nWidth > pixels.length)
            {
                break;
            }
            System.arraycopy(tile, y * TILE_WIDTH, pixels, nStart, nWidth);
        }
        return true;
    }

    /**
     * Sends one command: its code and the given arguments (Integer as int, Short as short,
     * Byte/Boolean as one byte).
     */
    private void send(int nCode, Object[] args) throws IOException
    {
        synchronized (m_dos)
        {
            m_dos.writeByte(nCode);
            for (int i = 0; i < args.length; i++)
            {
                if (args[i] instanceof Integer)      m_dos.writeInt(((Integer)args[i]).intValue());
                else if (args[i] instanceof Short)   m_dos.writeShort(((Short)args[i]).shortValue());
                else if (args[i] instanceof Boolean) m_dos.writeByte(((Boolean)args[i]).booleanValue() ? 1 : 0);
                else                                 m_dos.writeByte(((Byte)args[i]).byteValue());
            }
            m_dos.flush();
        }
    }

    private void send(int nCode) throws IOException
    {
        send(nCode, new Object[0]);
    }

    private void sendLogged(int nCode, Object[] args)
    {
        try
        {
            send(nCode, args);
        }
        catch (IOException e)
        {
            Trace.logError(TRACE_CONTEXT, "(ApplianceSessionAVSP) command " + nCode + " failed", e);
        }
    }

    private void sendMouse(boolean bLeft, boolean bMiddle, boolean bRight, boolean bCtrl, boolean bShift, int x, int y, int nWheel) throws IOException
    {
        int nButtons = (bLeft ? 1 : 0) | (bMiddle ? 2 : 0) | (bRight ? 4 : 0);
        int nKeys = (bCtrl ? 1 : 0) | (bShift ? 2 : 0);
        send(CMD_MOUSE, new Object[] { new Byte((byte)nButtons), new Byte((byte)nKeys), new Short((short)x), new Short((short)y), new Byte((byte)nWheel) });
    }

    public void cmdMousePressed(boolean bLeft, boolean bMiddle, boolean bRight, boolean bCtrl, boolean bShift, int x, int y) throws IOException
    {
        sendMouse(bLeft, bMiddle, bRight, bCtrl, bShift, x, y, 0);
    }

    public void cmdMouseReleased(boolean bLeft, boolean bMiddle, boolean bRight, boolean bCtrl, boolean bShift, int x, int y) throws IOException
    {
        sendMouse(bLeft, bMiddle, bRight, bCtrl, bShift, x, y, 0);
    }

    public void cmdMouseMoved(boolean bLeft, boolean bMiddle, boolean bRight, boolean bCtrl, boolean bShift, int x, int y) throws IOException
    {
        sendMouse(bLeft, bMiddle, bRight, bCtrl, bShift, x, y, 0);
    }

    public void cmdMouseMoved(boolean bLeft, boolean bMiddle, boolean bRight, boolean bCtrl, boolean bShift, int x, int y, int nWheel) throws IOException
    {
        sendMouse(bLeft, bMiddle, bRight, bCtrl, bShift, x, y, nWheel);
    }

    public void cmdKeyPressed(int nKeyCode)
    {
        sendLogged(CMD_KEY, new Object[] { Boolean.TRUE, new Integer(nKeyCode) });
    }

    public void cmdKeyReleased(int nKeyCode)
    {
        sendLogged(CMD_KEY, new Object[] { Boolean.FALSE, new Integer(nKeyCode) });
    }

    /**
     * A stroke with Shift is sent inside a Shift make and break.
     */
    public void cmdSendKeystrokes(KeyStroke[] keyStrokes)
    {
        for (int i = 0; i < keyStrokes.length; i++)
        {
            if (keyStrokes[i].isMake())
            {
                if (keyStrokes[i].isShift()) cmdKeyPressed(java.awt.event.KeyEvent.VK_SHIFT);
                cmdKeyPressed(keyStrokes[i].getKeyCode());
            }
            else
            {
                cmdKeyReleased(keyStrokes[i].getKeyCode());
                if (keyStrokes[i].isShift()) cmdKeyReleased(java.awt.event.KeyEvent.VK_SHIFT);
            }
        }
    }

    public void cmdSendMacroKeystrokes(KeyboardMacro macro)
    {
        if (macro != null)
        {
            cmdSendKeystrokes(macro.getKeyStrokes());
        }
    }

    private void cmdLock(int nLock, boolean bState)
    {
        sendLogged(CMD_LOCK, new Object[] { new Byte((byte)nLock), Boolean.valueOf(bState) });
    }

    public void cmdNumLockSet(boolean bState)    { cmdLock(0, bState); }
    public void cmdCapsLockSet(boolean bState)   { cmdLock(1, bState); }
    public void cmdScrollLockSet(boolean bState) { cmdLock(2, bState); }
    public void cmdKanaLockSet(boolean bState)   { cmdLock(3, bState); }

    public void cmdMouseAlign() throws IOException              { send(CMD_MOUSE_ALIGN); }
    public void cmdMouseReenable(boolean bState) throws IOException { send(CMD_MOUSE_ENABLE, new Object[] { Boolean.valueOf(bState) }); }
    public void cmdPS2Reset() throws IOException                { send(CMD_PS2_RESET); }
    public void cmdKBStatusRequest() throws IOException         { send(CMD_KB_STATUS); }
    public void cmdFocusControl(boolean bActive) throws IOException { send(CMD_FOCUS, new Object[] { Boolean.valueOf(bActive) }); }
    public void cmdStopVideo() throws IOException               { send(CMD_STOP_VIDEO); }
    public void cmdRefreshPane() throws IOException             { send(CMD_REFRESH); }
    public void cmdAutoAdjustVideo() throws IOException         { send(CMD_AUTO_ADJUST); }
    public void cmdVideoSetup() throws IOException              { send(CMD_VIDEO_SETUP); }

    /**
     * Asks for the picture at the window's bitmap size.
     */
    public void cmdStartVideo() throws IOException
    {
        InterfaceViewWindow window = m_applianceWindow;
        int nWidth = (window != null) ? window.getBitmapWidth() : m_sessionInfo.getPanedWidth();
        int nHeight = (window != null) ? window.getBitmapHeight() : m_sessionInfo.getPanedHeight();
        send(CMD_START_VIDEO, new Object[] { new Short((short)nWidth), new Short((short)nHeight) });
    }

    private void cmdVideoSet(int nItem, int nValue) throws IOException
    {
        send(CMD_VIDEO_SET, new Object[] { new Byte((byte)nItem), new Integer(nValue) });
    }

    public void cmdThrottleVideo(int n) throws IOException          { cmdVideoSet(0, n); }
    public void cmdVideoTestPattern(boolean b) throws IOException   { cmdVideoSet(1, b ? 1 : 0); }
    public void cmdVideoWidth(int n) throws IOException             { cmdVideoSet(2, n); }
    public void cmdVideoFine(int n) throws IOException              { cmdVideoSet(3, n); }
    public void cmdVideoHorzCapture(int n) throws IOException       { cmdVideoSet(4, n); }
    public void cmdVideoVertCapture(int n) throws IOException       { cmdVideoSet(5, n); }
    public void cmdVideoContrast(int n) throws IOException          { cmdVideoSet(6, n); }
    public void cmdVideoBrightness(int n) throws IOException        { cmdVideoSet(7, n); }
    public void cmdVideoNoiseThreshold(int n) throws IOException    { cmdVideoSet(8, n); }
    public void cmdVideoPriorityThreshold(int n) throws IOException { cmdVideoSet(9, n); }

    /**
     * Video received from now until the next RESOLUTION (sent on START_VIDEO) is dropped.
     */
    public void flushInputQueue()
    {
        m_bDiscardVideo = true;
    }

    public void displayManualVideoAdjustDlg()
    {
        Frame owner = (m_applianceWindow instanceof Frame) ? (Frame)m_applianceWindow : null;
        m_dlgManualVideoAdjust = new JDialogManualVideoAdjust(owner, this);
        m_dlgManualVideoAdjust.initDialogManualVideoAdjust();
        m_dlgManualVideoAdjust.setVisible(true);
    }

    public void closingManualVideoAdjustDlg()
    {
        m_dlgManualVideoAdjust = null;
    }

    /**
     * Logs out and closes the connections; the session thread then ends.
     */
    public void terminateSession()
    {
        if (m_bTerminated)
        {
            return;
        }
        m_bTerminated = true;
        Trace.logInfo(TRACE_CONTEXT, "(ApplianceSessionAVSP terminateSession)");
        try
        {
            send(CMD_LOGOUT);
        }
        catch (IOException e)
        {
        }
        closeConnections();
    }

    public ApplianceSessionInfo getPersistentData()  { return m_sessionInfo; }

    public void setPersistentData(ApplianceSessionInfo sessionInfo)
    {
        m_sessionInfo = sessionInfo;
    }

    public void setPersistentMacroData(ApplianceSessionInfo sessionInfo)
    {
        m_sessionInfo = sessionInfo;
        try
        {
            sessionInfo.setMacroData();
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, "(ApplianceSessionAVSP setPersistentMacroData)", e);
        }
    }

    public void registerWindow(Window window)
    {
        try
        {
            m_iFace.registerWindow(window, m_szTitle, ViewPlusWindow.TYPE_VIDEO_SESSION);
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, "(ApplianceSessionAVSP registerWindow)", e);
        }
    }

    public String getApplianceIP()        { return m_szIPAddress; }
    public String getApplianceName()      { return m_szServerName; }
    public String getTitle()              { return m_szTitle; }
    public int getApplianceType()         { return APPLIANCE_TYPE_DSR; }
    public int getAppliancePort()         { return m_nPort; }
    public int getApplianceChannel()      { return m_nChannel; }
    public void setApplianceWindow(InterfaceViewWindow window) { m_applianceWindow = window; }
    public InterfaceViewWindow getApplianceWindow()            { return m_applianceWindow; }
    public boolean isSessionRunning()     { return m_bSessionRunning; }
    public int getNumSessionsInProgress() { return m_vecSessions.size(); }
    public int getTotalVideoPacketsReceived()       { return m_nTotalVideoPackets; }
    public boolean isInitialKBMouseStatusReceived() { return m_bInitialKBStatusReceived; }
    public void setNotifyOnClosing(InterfaceNotifyOnClosing notify) { m_notifyOnClosing = notify; }
    public boolean wasStartedFromCommandLine()      { return m_iFace instanceof PersistentStorage; }
}
