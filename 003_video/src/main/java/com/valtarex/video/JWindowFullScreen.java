/*
 * Shows an appliance session full screen. The constructor registers the window with the session,
 * stacks the panel and a toolbar in a layered pane, shows the frame, then starts a thread that
 * waits for the toolbar to show and queues rescaleVideo on the event thread. rescaleVideo stops
 * video, recentres the panel through initWindow, saves the paned size in the session's persistent
 * data and restarts video. Focus and activation events pass focus, lock-key state and video-queue
 * sleep time on to the session and panel. When the Win32 library loaded, addNotify and
 * removeNotify add and remove a native mouse-wheel hook that feeds notifyMouseWheel. terminate
 * ends the session, ends the panel and disposes the frame, and afterwards m_appliancePanel is
 * null.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.interfaces.InterfaceWindowManager;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.win32.InterfaceMouseWheelListener;
import com.valtarex.lib.win32.Win32Library;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;


/**
 * Borderless window that fills the screen with the appliance panel and a floating toolbar, and
 * rescales the video to a fixed 4:3 size. An undecorated frame rather than a window, as a window
 * without a showing owner can never take the keyboard focus.
 */
public class JWindowFullScreen  extends JFrame
                               implements InterfaceViewWindow, InterfaceMouseWheelListener, 
                                          InterfaceWindowManager
{
	private static final String TRACE_CONTEXT = "VideoViewerTrace";

	static final ResourceBundle RES = ResourceBundle.getBundle("com.valtarex.video.Res");

	/**
	 * Set by the constructor and replaced by initWindow; the focus handlers and windowClosing
	 * check it for null.
	 */
	private InterfaceApplianceSession m_applianceSession;
	private JPanelAppliance m_appliancePanel;
	private JLayeredPane m_layeredPane;
	/**
	 * One listener instance is shared by this frame and the toolbar panel, and it is told when the
	 * frame loses focus.
	 */
	private DSKeyListener m_dsKeyListener;

	private Win32Library m_libWin32;
	/**
	 * True only if the Win32Library constructor succeeded and reports its library loaded. Every
	 * native call here is gated on it, and Toolkit serves as the fallback for lock keys.
	 */
	private boolean m_bWin32LibraryLoaded = false;
	/**
	 * Handle recorded in addNotify and reused in removeNotify to unhook the same window; it stays
	 * 0 if getHWND failed.
	 */
	private int m_nHWND = 0;

	
	/**
	 * Leaves the session, panel and layered pane null; only the other constructor builds a working
	 * viewer.
	 */
	public JWindowFullScreen() 
	{
		try 
		{
			jbInit();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	public JWindowFullScreen(JPanelAppliance appliancePanel,
		InterfaceApplianceSession applianceSession,
		int panedWidth,
		int panedHeight,
		int iFactor) 
	{
		Trace.logInfo(TRACE_CONTEXT, "(JWindowFullScreen constructor)");

		// The link error is caught so the window still works without native support; m_libWin32
		// then stays null and the flag below stays false.
		try
		{
			// load the windows library
			m_libWin32 = new Win32Library ();
		}
		catch (UnsatisfiedLinkError ule)
		{
			Trace.logError(TRACE_CONTEXT, ule.getMessage(), ule);
		}
		
		// we will use this to test status later
		m_bWin32LibraryLoaded = m_libWin32 != null && m_libWin32.isWin32LibLoaded();

		
		m_applianceSession = applianceSession;
		// Registering makes this frame the session's window, which windowClosing tests before
		// terminating; a later registration for the same session makes this frame's close skip
		// terminate.
		m_applianceSession.setApplianceWindow(this);
		m_applianceSession.registerWindow(this);
	
		this.setUndecorated(true);
		// create pane to contain dsviewer/scrolling viewer and toolbar
		this.getContentPane ().setLayout (null);
		m_layeredPane = new JLayeredPane ();
		this.getContentPane ().add (m_layeredPane);

		m_appliancePanel = appliancePanel;
		// Layer numbers set paint order: background 0, panel 1, toolbar 2 on top.
		m_layeredPane.setLayer(m_appliancePanel, 1);
		m_layeredPane.add (m_appliancePanel);

		m_dsKeyListener = new DSKeyListener(m_applianceSession);

		this.addKeyListener(m_dsKeyListener);
		this.addWindowListener(new ApplianceWindowListener());
		this.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e)
			{
				if (m_applianceSession != null)
				{
					try
					{
						m_applianceSession.cmdFocusControl(true);
					}
					catch (IOException ex)
					{
						Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
					}
				}
			}
			
			public void focusLost(FocusEvent e)
			{
				if (m_applianceSession != null)
				{
					try
					{
						m_applianceSession.cmdFocusControl(false);
					}
					catch (IOException ex)
					{
						Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
					}
				}
				
				// tell the key listener that the window lost focus
				m_dsKeyListener.listeningWindowDeactivated();
			}
		});		
		
		// set size to 100% of full screen
		final Dimension m_sizeMax = Toolkit.getDefaultToolkit().getScreenSize();		

		// Final so the rescale thread below can read it.
		final JPanelFullScreenToolbar panelFullScreenToolbar;
		panelFullScreenToolbar =  new JPanelFullScreenToolbar (m_appliancePanel, m_applianceSession, m_dsKeyListener, panedWidth, panedHeight, iFactor);
		m_layeredPane.setLayer(panelFullScreenToolbar, 2);
		m_layeredPane.add (panelFullScreenToolbar);
		
		
        this.setSize (m_sizeMax);
		this.setBackground (Color.black);
		this.setForeground (Color.black);

        m_layeredPane.setSize (m_sizeMax);
        m_layeredPane.setLocation(0, 0);
		m_layeredPane.setBackground (Color.black);
		m_layeredPane.setVisible (true);

		// Pins the toolbar to the top-right corner, using the width its own constructor gave it.
		panelFullScreenToolbar.setLocation ((int)m_sizeMax.getWidth() - panelFullScreenToolbar.getWidth(), 0);
		panelFullScreenToolbar.setVisible (true);

		// The black layer-0 panel is added only when either screen dimension exceeds 1024x768, the
		// largest size the rescale picks, and it covers what the centred panel leaves bare.
		if ((m_sizeMax.getWidth() > 1024) || (m_sizeMax.getHeight() > 768))
		{
			JPanel blackPanel = new JPanel();
			blackPanel.setSize(m_sizeMax);
			blackPanel.setBackground(Color.black);
			m_layeredPane.setLayer(blackPanel, 0);
			m_layeredPane.add(blackPanel);
			blackPanel.setVisible(true);
		}		

		// Hidden until rescaleVideo, through initWindow, positions the panel and shows it again.
		m_appliancePanel.setVisible (false);
		this.setVisible (true);
		this.toFront ();
		
		// rescale to fit full screen
        
        Thread thread = new Thread(new Runnable()
        {
			// Runs on its own thread and polls every 300 ms until the toolbar is showing.
			// It ends when interrupted or when the window is disposed first.
			public void run()
			{
				// need to make sure toolbar is visible before we attempt rescaling
				do
				{
					try
					{
						Thread.sleep(300);
					}
					catch (InterruptedException ex)
					{
						return;
					}
				}
				while (!panelFullScreenToolbar.isShowing() && JWindowFullScreen.this.isDisplayable());
				// The loop also ends once the window is no longer displayable, so this check keeps
				// a disposed window from being rescaled.
				if (!panelFullScreenToolbar.isShowing())
				{
					return;
				}
  
				ApplianceSessionInfo applianceSessionInfo = m_applianceSession.getPersistentData();

				applianceSessionInfo.getVideoWidth();
				applianceSessionInfo.getVideoHeight();

				// Picks the first 4:3 size where both screen dimensions reach the threshold.
				// For example, 1280x720 gives 960x720 because its height is below 768. Below 704
				// wide or 528 high, it stays at 640x480.
				int newWidth = 640;
				int newHeight = 480;
				
				// The comparisons use >=, so a screen of exactly 1024x768 gets 1024x768.
				if ((m_sizeMax.getWidth() >= 1024) && (m_sizeMax.getHeight() >= 768))
				{
					newWidth = 1024;
					newHeight = 768;
				}
				else // 4:3 aspect ratio
				if ((m_sizeMax.getWidth() >= 960) && (m_sizeMax.getHeight() >= 720))
				{
					newWidth = 960;
					newHeight = 720;
				}
				else 
				if ((m_sizeMax.getWidth() >= 896) && (m_sizeMax.getHeight() >= 672))
				{
					newWidth = 896;
					newHeight = 672;
				}
				else 
				if ((m_sizeMax.getWidth() >= 832) && (m_sizeMax.getHeight() >= 624))
				{
					newWidth = 832;
					newHeight = 624;
				}
				else 
				if ((m_sizeMax.getWidth() >= 768) && (m_sizeMax.getHeight() >= 576))
				{
					newWidth = 768;
					newHeight = 576;
				}				
				else 
				if ((m_sizeMax.getWidth() >= 704) && (m_sizeMax.getHeight() >= 528))
				{
					newWidth = 704;
					newHeight = 528;
				}				
				
				final int finalWidth = newWidth;
				final int finalHeight = newHeight;
				// Posted to the event thread because it moves Swing components. The null check
				// skips it if terminate has already cleared the panel.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						if (m_appliancePanel != null)
						{
							rescaleVideo (finalWidth, finalHeight);
						}
					}
				});
			}
        });
        
        thread.start();
			
	}
	
	private void jbInit() throws Exception 
	{
	}

	/**
	 * x and y are ignored and the panel is centred instead: on a 1920x1080 frame with width 1024
	 * and height 768, the origin is (960-512, 540-384) = (448, 156).
	 */
	public void initWindow(
		InterfaceApplianceSession applianceSession, 
		int x, 
		int y, 
		short width, 
		short height, 
		short videoWidth,
		short videoHeight,
		int iFactor)
	{
		m_applianceSession = applianceSession;

		// The frame's size was set from the screen size in the constructor.
		Dimension size = this.getSize();

		// center the panel in the full screen
		m_appliancePanel.initPanelAppliance(
			m_applianceSession, 
			(int)((size.getWidth() / 2) - (width / 2)), 
			(int)((size.getHeight() / 2) - (height / 2)), 
			width, 
			height, 
			videoWidth, 
			videoHeight,
			iFactor,
			true);
			
		m_appliancePanel.setLocation (
			(int)((size.getWidth() / 2) - (width / 2)), 
			(int)((size.getHeight() / 2) - (height / 2)));
		m_appliancePanel.setVisible (true);
		this.setVisible (true);
		this.toFront ();
	}
	
	public void initToolbar(InterfaceApplianceSession applianceSession)
	{
		// not used
	}
	
	public byte[] getPixelArray()
	{
		return m_appliancePanel.getPixelArray();
	}
	
	public final JPanelAppliance getPanelAppliance()
	{
		return m_appliancePanel;
	}

	/**
	 * Returns null because this window's toolbar is a JPanelFullScreenToolbar, not a
	 * JToolbarDSViewer.
	 */
	public JToolbarDSViewer getToolbar()
	{
		return null;
	}

	public int getBitmapWidth()
	{
		return m_appliancePanel.getBitmapWidth();
	}
	
	public int getBitmapHeight()
	{
		return m_appliancePanel.getBitmapHeight();
	}

	public int getPixelArrayWidth()
	{
		return m_appliancePanel.getPixelArrayWidth();
	}

	public void mouseAlign()
	{
		try
		{
			m_applianceSession.cmdMouseAlign();
		}
		catch (IOException ex)
		{
			Trace.logError(TRACE_CONTEXT, "cmdMouseAlign IOException", ex);
		}
		catch (NullPointerException ex)
		{
			// m_applianceSession could have gone away by now
			Trace.logError(TRACE_CONTEXT, "mouseAlign m_applianceSession null", ex);
		}
	}
	
	public void terminate()
	{
		Trace.logInfo (TRACE_CONTEXT, "(JWindowFullScreen.terminate)");
		
		// Errors from ending the session are ignored, so the panel teardown and dispose still run.
		try
		{
			m_applianceSession.terminateSession();
		}
		catch (Exception ex)
		{
		}
		
		try
		{
			m_appliancePanel.terminatePanelAppliance();
		}
		catch (NullPointerException ex)
		{
			// m_appliancePanel could have gone away by now
			Trace.logError(TRACE_CONTEXT, "terminate m_appliancePanel null", ex);
		}
		
		this.setVisible (false);
		this.removeAll();
		this.dispose();
		// Cleared last; the rescale runnable, windowDeactivated and notifyMouseWheel test for null
		// after this.
		m_appliancePanel = null;
	}

	public void repaintAppliance()
	{
		this.repaint();
	}

	public void bringWindowToTop()
	{
		this.toFront();

		// make sure the focus goes to us
		this.requestFocus();
	}

	////////////////////////////////////////////////////////////////////////////////////////

	//	rescale the video to the given size and store it in the current persistent data
	public void rescaleVideo(int width, int height)
	{
		
		// Order matters: video is stopped and the queue flushed before the panel is reinitialised
		// with a decimation factor of 1, then the new size is saved and video restarted. Each
		// setter has its own try, so a failed width still lets the height be saved. An IOException
		// from the session calls shows a message and skips the calls after it. The sizes from the
		// rescale thread are at most 1024, so the short casts keep them intact.
		try
		{
			m_applianceSession.cmdStopVideo();
			m_applianceSession.flushInputQueue();
			ApplianceSessionInfo applianceSessionInfo = m_applianceSession.getPersistentData();
			initWindow (m_applianceSession, 0, 0, (short)width, (short)height, (short)applianceSessionInfo.getVideoWidth(), (short)applianceSessionInfo.getVideoHeight(), 1);
		    try
		    {
		    	applianceSessionInfo.setPanedWidth ((short)width);
		    }
		    catch (Exception ex)
		    {
		    	Trace.logError (TRACE_CONTEXT, "persistent data error",ex);
		    }
		    
		    try
		    {
		    	applianceSessionInfo.setPanedHeight ((short)height);
		    }
		    catch (Exception ex)
		    {
		    	Trace.logError (TRACE_CONTEXT, "persistent data error",ex);
		    }
        
  		    m_applianceSession.setPersistentData(applianceSessionInfo);
			m_applianceSession.cmdStartVideo();
		}
		catch (IOException ex)
		{
			Message.show(this, RES.getString("IDS_Video_cannot_be_stopped"));
			Trace.logError (TRACE_CONTEXT, "Could not stop video",ex);
		}
	}

	private class ApplianceWindowListener implements WindowListener
	{
		public void windowClosing(WindowEvent evt)
		{
			Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.windowClosing");
			if (m_applianceSession != null)
			{
				// Compares by identity, so only the window currently registered with the session
				// terminates it.
				if (m_applianceSession.getApplianceWindow() == (InterfaceViewWindow)(JWindowFullScreen.this))
				{
					Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.windowClosing m_applianceSession.getApplianceWindow == this");
					JWindowFullScreen.this.terminate();
				}
				else
				{
					Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.windowClosing m_applianceSession.getApplianceWindow != this");
				}
			}
		}

		//event ignored
		public void windowClosed(WindowEvent evt)
		{
			Trace.logInfo(TRACE_CONTEXT, "(JWindowFullScreen ApplianceWindowListener windowClosed)");
		}

		//event ignored
		public void windowOpened(WindowEvent evt)
		{
		}

		//event ignored
		public void windowIconified(WindowEvent evt)
		{
		}

		//event ignored
		public void windowDeiconified(WindowEvent evt)
		{
		}

		/**
		 * Each activation resends the local lock-key state, so the appliance follows changes made
		 * while another window had focus.
		 */
		public void windowActivated(WindowEvent evt)
		{
			Trace.logInfo(TRACE_CONTEXT, "(JWindowFullScreen windowActivated)");
			
			// notify panel
			m_appliancePanel.setVideoQueueSleepTimeActivated();
			
			// fix up keyboard led/toggle keys
			JWindowFullScreen.this.setKeyboardLocks();
		}

		public void windowDeactivated(WindowEvent evt)
		{
			Trace.logInfo(TRACE_CONTEXT, "(JWindowFullScreen windowDeactivated)");
			
			// notify panel
			if (m_appliancePanel != null)
			{
				m_appliancePanel.setVideoQueueSleepTimeDeactivated();
			}
		}
		
	}	

	/**
	 * For caps, num, scroll and kana lock in turn, the native reading is used when the library
	 * loaded, otherwise Toolkit.getLockingKeyState, which throws UnsupportedOperationException
	 * where unsupported. Each failure is logged, and the remaining keys are still sent.
	 */
	void setKeyboardLocks()
	{
		// caps lock
		if (m_bWin32LibraryLoaded)
		{
			try
			{
				m_applianceSession.cmdCapsLockSet(m_libWin32.isCapsLockSet());
			}
			catch (ExceptionRequestFailed e)
			{
				Trace.logError (TRACE_CONTEXT, "(JWindowFullScreen setKeyboardLocks)" + e.getMessage(), e);
			}
		}
		else // can't load library, see if Sun supports it
		{
			try
			{
				m_applianceSession.cmdCapsLockSet(Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK));
			}
			catch (UnsupportedOperationException e)
			{
				Trace.logError (TRACE_CONTEXT, "getLockingKeyState caps lock error", e);
			}
		}

		// num lock
		if (m_bWin32LibraryLoaded)
		{
			try
			{
				m_applianceSession.cmdNumLockSet(m_libWin32.isNumLockSet());
			}
			catch (ExceptionRequestFailed e)
			{
				Trace.logError (TRACE_CONTEXT, "(JWindowFullScreen setKeyboardLocks)" + e.getMessage(), e);
			}
		}
		else // can't load library, see if Sun supports it
		{
			try
			{
				m_applianceSession.cmdNumLockSet(Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_NUM_LOCK));
			}
			catch (UnsupportedOperationException e)
			{
				Trace.logError (TRACE_CONTEXT, "getLockingKeyState num-lock error", e);
			}
		}

		// scroll lock
		if (m_bWin32LibraryLoaded)
		{
			try
			{
				m_applianceSession.cmdScrollLockSet(m_libWin32.isScrollLockSet());
			}
			catch (ExceptionRequestFailed e)
			{
				Trace.logError (TRACE_CONTEXT, "(JWindowFullScreen setKeyboardLocks)" + e.getMessage(), e);
			}
		}
		else // can't load library, see if Sun supports it
		{
			try
			{
				m_applianceSession.cmdScrollLockSet(Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_SCROLL_LOCK));
			}
			catch (UnsupportedOperationException e)
			{
				Trace.logError (TRACE_CONTEXT, "getLockingKeyState scroll lock error", e);
			}
		}

		// kana lock
		if (m_bWin32LibraryLoaded)
		{
			try
			{
				m_applianceSession.cmdKanaLockSet(m_libWin32.isKanaLockSet());
			}
			catch (ExceptionRequestFailed e)
			{
				Trace.logError (TRACE_CONTEXT, "(JWindowFullScreen setKeyboardLocks)" + e.getMessage(), e);
			}
		}
		else // can't load library, see if Sun supports it
		{
			try
			{
				m_applianceSession.cmdKanaLockSet(Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_KANA_LOCK));
			}
			catch (UnsupportedOperationException e)
			{
				Trace.logError (TRACE_CONTEXT, "getLockingKeyState kana lock error", e);
			}
		}
	}

	//
	//	mouse wheel support
	//
	public void notifyMouseWheel (short wDelta, short fwKeys, long xPos, long yPos)
	{
		if (m_appliancePanel != null)
		{
			m_appliancePanel.mouseScrollNotify (wDelta, fwKeys, xPos, yPos);
		}
	}
	
    public void addNotify() 
    {
        // The native window exists only after super.addNotify, so the handle is fetched after it.
        super.addNotify();
        
        // check to see if the mouse hook has been installed for the windows library.
		if (m_bWin32LibraryLoaded)
		{
	
			try
			{
				m_nHWND = getHWND();
				m_libWin32.setMouseWheelHook(m_nHWND, this);
			}
			catch (Exception ex)
			{
				Trace.logError(TRACE_CONTEXT, "JWindowFullScreen.addNotify exception on setMouseWheelHook " + ex.getMessage(), ex);
			}
		}	        
    }

    public void removeNotify() 
    {
		// Unhooks before super.removeNotify releases the native window, using the handle saved in
		// addNotify.
		if (m_bWin32LibraryLoaded)
		{
			try
			{
				m_libWin32.resetMouseWheelHook(m_nHWND, this);
			}
			catch (Exception ex)
			{
				Trace.logError(TRACE_CONTEXT, "JWindowFullScreen.removeNotify exception on removeMouseWheelHook " + ex.getMessage(), ex);
			}
		}
		
        super.removeNotify();
    }

    /**
     * Returns 0 when any step throws. JDK 17 only hands the native handle to the native library
     * (Win32Library.getHWND).
     */
    public int getHWND ()
    {
		int		iHWND;
		
		iHWND = 0;
		try
		{
			iHWND = m_libWin32.getHWND(this);
		}
		catch (Throwable t)
		{
			Trace.logError(TRACE_CONTEXT, "JWindowFullScreen.getHWND throwable: " + t.getMessage(), t);
		}
		
		Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.getHWND returning hwnd:"+iHWND);
		
		return (iHWND);
    }

 
    // ************* InterfaceWindowManager implementation *************
    public Dimension inquireNewSize(Dimension newSize)
    {
		// Accepts any requested size unchanged.
		return newSize;
    }
	
    public void setNewSize(Rectangle rNewBounds)
    {
    	// Only logs the bounds; nothing is resized.
    	Trace.logInfo(TRACE_CONTEXT, "(JWindowFullScreen setNewSize) rNewBounds:"+rNewBounds.getLocation().getX()+" "+rNewBounds.getLocation().getY()+" "+rNewBounds.getWidth()+" "+rNewBounds.getHeight());
	}
	
    
}
