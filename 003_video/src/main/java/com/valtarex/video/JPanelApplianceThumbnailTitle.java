/*
 * Shows one appliance's video as a scaled-down thumbnail, with an optional centered server-name
 * label under it, and opens a full-size session on double click. The constructor turns a
 * thumbnail-size code into a source bitmap size and a decimation factor, then sizes this
 * null-layout panel and its inner JPanelAppliance from them. connectAppliance logs in over an
 * application socket, then opens a second video socket whose handshake reuses the login's client
 * and appliance randoms, and finally builds an ApplianceSessionAVSP. The fields m_applianceSession
 * and m_bFrameActive, set by connectAppliance and cleared by applianceSessionClosing, decide what
 * a double click does. The title label turns blue when a connection starts and gets its saved
 * color back on failure or disconnect.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.interfaces.InterfaceViewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class JPanelApplianceThumbnailTitle extends JPanel implements InterfaceViewWindow, InterfaceNotifyOnClosing 
{
	static final ResourceBundle RES = ResourceBundle.getBundle("com.valtarex.video.Res");

	/**
	 * Each code maps to a bitmap size and a decimation factor in the constructor, and the
	 * thumbnail is bitmap size divided by the factor: code 3 gives 640/3=213 by 480/3=160, and
	 * code 5 gives 832/2=416 by 624/2=312.
	 */
	public final static int THUMBNAILSIZE_128x96 = 1;
	public final static int THUMBNAILSIZE_160x120 = 2;
	public final static int THUMBNAILSIZE_213x160 = 3;
	public final static int THUMBNAILSIZE_320x240 = 4;
	public final static int THUMBNAILSIZE_416x312 = 5;
	public final static int THUMBNAILSIZE_512x384 = 6;
	public final static int THUMBNAILSIZE_640x480 = 7;

	private final static String TRACE_CONTEXT = "VideoViewer";

	/**
	 * The login handshake runs on the first port; the video stream uses the second, opened only
	 * after a successful login.
	 */
	private final static int 	PORT_NUMBER_AVSP_SSL				= 2068;
	private final static int	PORT_NUMBER_AVSP_VIDEO 				= 8192;
	/**
	 * Used for both buffered input streams, the application one and the video one.
	 */
	private final static int 	INPUT_BUFFER_SIZE 					= 32768;

	private int		   		m_nBitmapWidth;
	private int		   		m_nBitmapHeight;
	/**
	 * Integer divisor applied to the bitmap width and height to get the on-screen thumbnail size.
	 */
	private int				m_nDecimationFactor;
	private DSPath          m_dsPath;
	private String          m_szUser;
	private String          m_szPassword;

	private JPanelAppliance m_appliancePanel;
	private InterfaceApplianceSession m_applianceSession;
	/**
	 * True only while connectAppliance is running.
	 */
	private boolean m_bConnectingSession = false;
	private InterfaceViewer m_iFaceViewer;

	/**
	 * Set once a single-window session has registered this panel for closing notification; while
	 * true, a double click raises that window and disconnectAppliance does nothing.
	 */
	private boolean m_bFrameActive = false;

	private boolean m_bDisplayTitle = false;
	private JLabel m_label;

	/**
	 * Captured only when a title is shown, so it is null otherwise; restores the label after the
	 * blue connecting color.
	 */
	private Color m_colorForegroundLabel;

	public JPanelApplianceThumbnailTitle(DSPath dsPath, String iFaceViewer, String szUser, String szPassword, boolean displayTitle, int thumbnailSize)
	{
		m_dsPath = dsPath;
		m_szUser = szUser;
		m_szPassword = szPassword;
		m_bDisplayTitle = displayTitle;

		// An empty class name selects PersistentStorage; otherwise the class is built by
		// reflection, and if that fails the error is only logged and m_iFaceViewer stays null.
		if (iFaceViewer.length() == 0)
		   m_iFaceViewer = (InterfaceViewer)new PersistentStorage();
		else
		{
		   try
		   {
			  m_iFaceViewer = (InterfaceViewer)Class.forName(iFaceViewer).newInstance();
		   }
		   catch (Exception e)
		   {
			  Trace.logError(TRACE_CONTEXT, "Bad szIFaceViewer", e);
		   }
		}

		switch (thumbnailSize)
		{
			case THUMBNAILSIZE_128x96:
				m_nBitmapWidth = 640;
				m_nBitmapHeight = 480;
				m_nDecimationFactor = 5;
				break;
			case THUMBNAILSIZE_160x120:
				m_nBitmapWidth = 640;
				m_nBitmapHeight = 480;
				m_nDecimationFactor = 4;
				break;
			case THUMBNAILSIZE_213x160:
				m_nBitmapWidth = 640;
				m_nBitmapHeight = 480;
				m_nDecimationFactor = 3;
				break;
			case THUMBNAILSIZE_320x240:
				m_nBitmapWidth = 640;
				m_nBitmapHeight = 480;
				m_nDecimationFactor = 2;
				break;
			case THUMBNAILSIZE_416x312:
				m_nBitmapWidth = 832;
				m_nBitmapHeight = 624;
				m_nDecimationFactor = 2;
				break;
			case THUMBNAILSIZE_512x384:
				m_nBitmapWidth = 1024;
				m_nBitmapHeight = 768;
				m_nDecimationFactor = 2;
				break;
			case THUMBNAILSIZE_640x480:
				m_nBitmapWidth = 640;
				m_nBitmapHeight = 480;
				m_nDecimationFactor = 1;
				break;
			// Unknown codes fall back to the same values as THUMBNAILSIZE_128x96.
			default:
				m_nBitmapWidth = 640;
				m_nBitmapHeight = 480;
				m_nDecimationFactor = 5;
				break;
		}

		m_appliancePanel = new JPanelAppliance();

		// With a null layout nothing is positioned automatically, so every child's location and
		// this panel's size are set by hand below.
		this.setLayout(null);
		this.add(m_appliancePanel);
		m_appliancePanel.setLocation(0, 0);

		if (m_bDisplayTitle)
		{
			m_label = new JLabel(m_dsPath.getServerName());
			this.add(m_label);
			// Because the label is sized to exactly the thumbnail width, the centering offset
			// computed next is 0; for code 1 the label sits at x=0, y=96+5=101.
			m_label.setSize(m_nBitmapWidth/m_nDecimationFactor, 20);
			m_label.validate();
			Dimension dim = m_label.getSize();
			m_label.setLocation((m_nBitmapWidth/m_nDecimationFactor - (int)dim.getWidth()) / 2, m_nBitmapHeight/m_nDecimationFactor + 5);
			m_label.setHorizontalAlignment(SwingConstants.CENTER);
			m_label.setVerticalAlignment(SwingConstants.TOP);
			m_label.setVisible(true);
			m_label.getBounds();

			// Total height is thumbnail height plus a 5-pixel gap plus the label height: for code
			// 1 that is 96+5+20=121.
			this.setSize(m_nBitmapWidth/m_nDecimationFactor, m_nBitmapHeight/m_nDecimationFactor + 5 + (int)dim.getHeight());

			m_colorForegroundLabel = m_label.getForeground();
		}
		else
		{
			this.setSize(m_nBitmapWidth/m_nDecimationFactor, m_nBitmapHeight/m_nDecimationFactor);
		}

		this.setOpaque(false);
		this.validate();

		// The listener goes on the inner appliance panel, so clicks on the label area do not
		// trigger a connect.
		m_appliancePanel.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				appliancePanel_mousePressed(e);
			}
		});

		// No session exists yet, so null is passed; the 1024 and 768 fill the slots that
		// initWindow fills with the video width and height.
		m_appliancePanel.initPanelAppliance(null, 0, 0, m_nBitmapWidth, m_nBitmapHeight, 1024, 768, m_nDecimationFactor, false);
		m_appliancePanel.setVisible(true);

		this.setVisible(true);

		m_appliancePanel.setToolTipText(dsPath.getServerName() + "...double click to view full-size");


	}

	/**
	 * Returns true exactly when a session object was created. multiWindow picks the session
	 * constructor that takes this panel and the thumbnail geometry; otherwise the constructor
	 * taking only the viewer, path and name is used, and this panel is registered for its closing
	 * notice.
	 */
	public boolean connectAppliance(boolean multiWindow)
	{
		// Application socket

		DataOutputStreamEndian dataoutputSocket = null;
		DataInputStreamEndian datainputSocket = null;

		// Video socket

		DataOutputStreamEndian videoDataoutputSocket = null;
		DataInputStreamEndian videoDatainputSocket = null;


		///////////////////////
		// Connect to Socket
		///////////////////////
		m_applianceSession = null;
		// Clearing the session first makes every failure path below return false.
		m_bConnectingSession = true;

		if (m_bDisplayTitle)
			m_label.setForeground(Color.blue);

		try
		{
			Socket socket = null;
			Socket videoSocket = null;
			BufferedOutputStream bufferedoutputSocket = null;
			BufferedInputStream bufferedinputSocket = null;
			BufferedOutputStream videoBufferedoutputSocket = null;
			BufferedInputStream videoBufferedinputSocket = null;

            // Create socket.
            socket = new Socket(InetAddress.getByName(m_dsPath.getIPAddress()), PORT_NUMBER_AVSP_SSL);
            Trace.logInfo(TRACE_CONTEXT, "(JPanelApplianceThumbnailTitle connectAppliance) Socket connected to: "
                    + socket.getInetAddress().getHostAddress().toString());

            // Create Streams.
            bufferedoutputSocket = new BufferedOutputStream(socket.getOutputStream());
            bufferedinputSocket = new BufferedInputStream(socket.getInputStream(), INPUT_BUFFER_SIZE);
            dataoutputSocket = new DataOutputStreamEndian(bufferedoutputSocket);
            datainputSocket  = new DataInputStreamEndian(bufferedinputSocket, socket);

            // Connect to appliance.
            int clientRandomAPP = new SecureRandom().nextInt(10000000);
            AVSPStatus avspStatus = new AVSPStatus(clientRandomAPP);
            DSConnect.dsConnectApplianceAVSP(dataoutputSocket, datainputSocket, m_dsPath, m_szUser, m_szPassword, false, avspStatus);
            // Only login status 0 goes on to open the video socket; any other status closes just
            // the application streams.
            if (avspStatus.getLoginStatus() == 0)
            {
                // Create socket.
                videoSocket = new Socket(InetAddress.getByName(m_dsPath.getIPAddress()), PORT_NUMBER_AVSP_VIDEO);
	            Trace.logInfo(TRACE_CONTEXT, "(JPanelApplianceThumbnailTitle connectAppliance)Video Socket connected to: "
	                    + videoSocket.getInetAddress().getHostAddress().toString());

	            // Create Video Streams.
                videoBufferedoutputSocket = new BufferedOutputStream(videoSocket.getOutputStream());
                videoBufferedinputSocket  = new BufferedInputStream(videoSocket.getInputStream(), INPUT_BUFFER_SIZE);
                videoDataoutputSocket = new DataOutputStreamEndian(videoBufferedoutputSocket);
                videoDatainputSocket  = new DataInputStreamEndian (videoBufferedinputSocket, videoSocket);

                // Connect to video.
                if (DSConnect.dsConnectVideoAVSP(videoDataoutputSocket, videoDatainputSocket, clientRandomAPP, avspStatus.getApplianceRandom()))
                {
                    if (multiWindow)
                    {
                        m_applianceSession = new ApplianceSessionAVSP(this, m_nBitmapWidth, m_nBitmapHeight, m_nDecimationFactor, m_iFaceViewer, m_dsPath.getDeviceID(), m_dsPath.getIPAddress(), m_dsPath.getServerName(), m_dsPath.getRIPId(), m_dsPath.getPortNumber(), m_dsPath.getCascadeChannel(), datainputSocket, dataoutputSocket, videoDatainputSocket, videoDataoutputSocket);
                    }
                    else
                    {
                        ApplianceSessionInfo applianceSessionInfo = new ApplianceSessionInfo(m_iFaceViewer, m_dsPath.getDeviceID());
                        applianceSessionInfo.setPanedWidth((short) 1024);
                        applianceSessionInfo.setPanedHeight((short) 768);
                        applianceSessionInfo.setDecimationFactor(1);
                        applianceSessionInfo.setAll();

                        m_applianceSession = new ApplianceSessionAVSP(m_iFaceViewer, m_dsPath, m_dsPath.getServerName(), datainputSocket, dataoutputSocket, videoDatainputSocket, videoDataoutputSocket);
                        // Only here is the panel marked frame-active, so later double clicks raise
                        // this window instead of reconnecting.
                        if (m_applianceSession != null)
                        {
                            m_applianceSession.setNotifyOnClosing(this);
                            m_bFrameActive = true;
                        }
                    }
                }
                else
                {
                    // A rejected video handshake closes all four streams, leaving
                    // m_applianceSession null.
                    try { dataoutputSocket.close(); } catch (Exception e) { }
                    try { datainputSocket.close(); } catch (Exception e) { }
                    try { videoDataoutputSocket.close(); } catch (Exception e) { }
                    try { videoDatainputSocket.close(); } catch (Exception e) { }
                }
            }
            else
            {
                try { dataoutputSocket.close(); } catch (Exception e) { }
                try { datainputSocket.close(); } catch (Exception e) { }
            }
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, "(JPanelApplianceThumbnailTitle connectAppliance) connect failed", e);
            // Streams not yet created are still null; closing them throws, and the empty catch
            // skips them so each remaining stream still gets its own close attempt.
            try { dataoutputSocket.close(); } catch (Exception e1) { }
            try { datainputSocket.close(); } catch (Exception e1) { }
            try { videoDataoutputSocket.close(); } catch (Exception e1) { }
            try { videoDatainputSocket.close(); } catch (Exception e1) { }
        }

        m_bConnectingSession = false;

        // On success the label stays blue, marking a live session.
        if ((m_applianceSession == null) && m_bDisplayTitle)
        	m_label.setForeground(m_colorForegroundLabel);

        return (m_applianceSession != null);
	}

	/**
	 * Acts only when no frame-active session exists; it asks the session to terminate, then polls
	 * isAlive every 100 ms until it ends. A null session throws, which is logged, and the field is
	 * cleared in every case.
	 */
	public void disconnectAppliance()
	{
		if (m_bDisplayTitle)
			m_label.setForeground(m_colorForegroundLabel);

		if (!m_bFrameActive)
		{
			try
			{
				m_applianceSession.terminateSession();
				while (m_applianceSession.isAlive())
				{
					try	{ Thread.sleep(100); } catch (InterruptedException e) { }
				}
			}
			catch (Exception e)
			{
				Trace.logError(TRACE_CONTEXT, "m_applianceSession null during disconnectAppliance method", e);
			}

			m_applianceSession = null;
		}
	}

	/**
	 * Unlike disconnectAppliance, this ignores m_bFrameActive; on any exception, including a null
	 * session, the field is left unchanged.
	 */
	public void disconnectAll()
	{
		if (m_bDisplayTitle)
			m_label.setForeground(m_colorForegroundLabel);

		try
		{
			m_applianceSession.terminateSession();
			while (m_applianceSession.isAlive())
			{
				try	{ Thread.sleep(100); } catch (InterruptedException e) { }
			}
			m_applianceSession = null;
		}
		catch (Exception e)
		{
		}
	}

	public JPanelAppliance getPanelAppliance()
	{
		return m_appliancePanel;
	}

	public void setMenuCursor(boolean bWaitCursor)
	{

	}

	public byte[] getPixelArray()
	{
		return m_appliancePanel.getPixelArray();
	}

	public int     getBitmapWidth()
	{
		return m_nBitmapWidth;
	}

	public int     getBitmapHeight()
	{
		return m_nBitmapHeight;
	}

	public int     getPixelArrayWidth()
	{
		return m_appliancePanel.getPixelArrayWidth();
	}

	/**
	 * Fetch the toolbar object for this window
	 *
	 * @return JToolbarDSViewer
	 */
	public JToolbarDSViewer getToolbar()
	{
		return null;
	}

	/**
	 * Initialize the window with the specified layout dimensions
	 *
	 * @param nX
	 * @param nY
	 * @param sWidth
	 * @param sHeight
	 */
	public void initWindow(InterfaceApplianceSession iface, int nX, int nY, short sWidth, short sHeight, short sVideoWidth, short sVideoHeight, int decimationFactor)
	{
		Trace.logInfo(TRACE_CONTEXT, "(JPanelApplianceThumbnailTitle initWindow) nX: " + nX + " nY:" + nY + " sWidth:" + sWidth + " sVideoWidth:" + sVideoWidth + " sVideoHeight:" + sVideoHeight + " nDecimationFactor:" + decimationFactor);
		// The panel is made 10 pixels larger than the requested area in each direction.
		this.setSize(sWidth + 10, sHeight + 10);
		// The stored m_nDecimationFactor is passed on, not the decimationFactor argument.
		m_appliancePanel.initPanelAppliance(iface, 0, 0, sWidth, sHeight, sVideoWidth, sVideoHeight, m_nDecimationFactor, false);
		m_appliancePanel.setVisible(true);
        this.setVisible(true);
	}

	/**
	 * Initialize the menu items for the toolbar
	 */

	public void initToolbar(InterfaceApplianceSession iface)
	{
	}

	/**
	 * Align the mouse cursor with details from the server
	 */
	public void mouseAlign()
	{
	}

	/**
	 * Repaint the appliance window back buffer
	 */
	public void repaintAppliance()
	{
	}

	/**
	 * Force this window to bring it's self to the top of it's owner
	 * window
	 */
	public void bringWindowToTop()
	{
	}

	/**
	 * Force this appliance window to close
	 */
	public void terminate()
	{
	}

	/**
	 * Leaves every field at its default, so m_appliancePanel stays null and the connect and size
	 * methods cannot be used on such an instance.
	 */
	public JPanelApplianceThumbnailTitle()
	{
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	private void jbInit() throws Exception
	{
	}

	/**
	 * Acts on the second and later clicks of a click run. With no session it connects
	 * single-window; with a session that is not frame-active it disconnects and reconnects
	 * single-window; otherwise it raises the existing window.
	 */
	void appliancePanel_mousePressed(MouseEvent e)
	{
		if (e.getClickCount() >= 2)
		{
			Trace.logInfo(TRACE_CONTEXT,"(JPanelApplianceThumbnailTitle this_mousePressed) clickCount >= 2");

			if (m_applianceSession == null)
			{
				connectAppliance(false);
			}
			else if (!m_bFrameActive)
			{
				disconnectAppliance();

				connectAppliance(false);
			}
			else
			{
				Trace.logInfo(TRACE_CONTEXT,"(JPanelApplianceThumbnailTitle this_mousePressed) bringing appliance window to forground");

				m_applianceSession.getApplianceWindow().bringWindowToTop();
			}

		}
	}

	/**
	 * Called by a session that connectAppliance registered with setNotifyOnClosing, so the next
	 * double click starts a fresh connection.
	 */
	public void applianceSessionClosing()
	{
		m_applianceSession = null;
		m_bFrameActive = false;
	}
}
