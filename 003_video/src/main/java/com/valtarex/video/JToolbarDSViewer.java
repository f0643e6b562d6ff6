/*
 * Toolbar for the framed viewer with three icon buttons (align cursor, refresh image, full
 * screen), each of whose listeners forwards to a handler that calls the appliance session.
 * initToolbar supplies the session and panel the handlers use; a click on align or refresh before
 * that, or after the session is gone, throws a NullPointerException that is caught and logged. The
 * full-screen button switches windows by building the other window type around the same panel and
 * then disposing the current one. The focus-manager methods swap the global Swing focus manager
 * between one wrapping the constructor's key listener and the one that was current when the class
 * loaded.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.FocusManager;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

public class JToolbarDSViewer extends JToolBar 
{
	static final ResourceBundle RES = ResourceBundle.getBundle("com.valtarex.video.Res");
	private static final String TRACE_CONTEXT = "VideoViewerTrace";

	private JButton jButtonAlignLocalCursor = new JButton();
	private JButton jButtonRefreshImage = new JButton();
	private JButton jButtonFullScreen = new JButton();

	private InterfaceApplianceSession m_applianceSession;
	private JPanelAppliance m_appliancePanel;
	private boolean m_bFullScreenModeActive;

	/**
	 * Captured once when the class loads, so every toolbar instance restores the same manager in
	 * setFocusManagerWeAreNotActive.
	 */
	private static FocusManager	m_focusManagerOriginal = FocusManager.getCurrentManager ();
	private FocusManager m_focusManagerDS;

	public JToolbarDSViewer(KeyListener dsKeyListener)
	{
		try {
			// A failure here is printed and not rethrown, so the toolbar still builds but skips
			// every jbInit step after the failing one, including adding the buttons.
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}

		m_bFullScreenModeActive = false;
		
		// Built once per toolbar and installed only by setFocusManagerWeAreActive.
		m_focusManagerDS = new DSFocusManager(dsKeyListener);
	}
	
	private void jbInit() throws Exception 
	{
		jButtonAlignLocalCursor.setToolTipText(RES.getString("IDS_Align_Local_Cursor"));
		jButtonAlignLocalCursor.setIcon(new ImageIcon(JToolbarDSViewer.class.getResource("images/alignmouse16.gif")));
		jButtonAlignLocalCursor.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				jButtonAlignLocalCursor_actionPerformed(e);
			}
		});
		
		this.setEnabled(true);
		this.setAlignmentX((float) 0.0);
		this.setAlignmentY((float) 0.48148149);
		this.setFloatable(false);
		
		jButtonRefreshImage.setToolTipText(RES.getString("IDS_Refresh_Image"));
		jButtonRefreshImage.setIcon(new ImageIcon(JToolbarDSViewer.class.getResource("images/refreshscreen16.gif")));
		jButtonRefreshImage.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				jButtonRefreshImage_actionPerformed(e);
			}
		});

		jButtonFullScreen.setToolTipText(RES.getString("IDS_Full_Screen_Mode"));
		jButtonFullScreen.setIcon(new ImageIcon(JToolbarDSViewer.class.getResource("images/fullscreen16.gif")));
		jButtonFullScreen.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				jButtonFullScreen_actionPerformed(e);
			}
		});

		// Add order sets the left-to-right order of the buttons.
		this.add(jButtonAlignLocalCursor, null);
		this.add(jButtonRefreshImage, null);
		this.add(jButtonFullScreen, null);
	}

	
	public void initToolbar(
		InterfaceApplianceSession session,
		JPanelAppliance panel)
	{
		m_applianceSession = session;
		m_appliancePanel = panel;
		m_bFullScreenModeActive = false;
	}
	
	/**
	 * The flag alone chooses the branch of jButtonFullScreen_actionPerformed; it must match the
	 * session's window type, or the cast there fails.
	 */
	public void initToolbar(
		InterfaceApplianceSession applianceSession, 
		JPanelAppliance	panel,
		boolean			bIsFullScreenMode)
	{
		m_applianceSession = applianceSession;
		m_appliancePanel = panel;
		m_bFullScreenModeActive = bIsFullScreenMode;
	}

	void jButtonAlignLocalCursor_actionPerformed(ActionEvent e) 
	{
		try
		{
			m_applianceSession.cmdMouseAlign();
		}
		catch (IOException ex)
		{
			Trace.logError(TRACE_CONTEXT, "Align Local Cursor button", ex);
		}
		catch (NullPointerException ex)
		{
			// m_applianceSession could have gone away by now
			Trace.logError(TRACE_CONTEXT, "Align Local Cursor button, m_applianceSession null", ex);
		}
		
	}

	void jButtonRefreshImage_actionPerformed(ActionEvent e) 
	{
		try
		{
			m_applianceSession.cmdRefreshPane();
		}
		catch (IOException ex)
		{
			Trace.logError(TRACE_CONTEXT, "Refresh Image button", ex);
		}
		catch (NullPointerException ex)
		{
			// m_applianceSession could have been closed
			Trace.logError(TRACE_CONTEXT, "Refresh Image button, m_applianceSession null", ex);
		}
	}

	void jButtonFullScreen_actionPerformed(ActionEvent e) 
	{
		if (m_bFullScreenModeActive)
		{
			// dispose of old full screen panel
			JWindowFullScreen appWindow = (JWindowFullScreen)m_applianceSession.getApplianceWindow();
			
			// create new window
			JFrameViewer appFrame = new JFrameViewer (m_appliancePanel, m_applianceSession);
			
			// The new frame takes the panel before the old window is disposed.
			appWindow.dispose();
		}
		else
		{
			JFrameViewer appWindow = (JFrameViewer)m_applianceSession.getApplianceWindow();
			// The paned size and decimation factor read here are handed to the full-screen window,
			// which passes them on to its toolbar.
			ApplianceSessionInfo applianceSessionInfo = m_applianceSession.getPersistentData();
			
			m_appliancePanel.setVisible(false);
						
			// get ready to switch windows
			try
			{
				// Video is stopped and input flushed before the panel moves. An IOException is
				// only logged, and the switch still goes ahead.
				m_applianceSession.cmdStopVideo();
				m_applianceSession.flushInputQueue();
			}
			catch (IOException ex)
			{
				Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
			}

			// create new window
			JWindowFullScreen appFrame = new JWindowFullScreen (
				m_appliancePanel, 
				m_applianceSession,
				applianceSessionInfo.getPanedWidth(),
				applianceSessionInfo.getPanedHeight(),
				applianceSessionInfo.getDecimationFactor ());
				
			// dispose old window
			appWindow.dispose();
		}
		
	}

	public void setFocusManagerWeAreActive ()
	{
		// Application-wide: all focus handling goes through the DS manager until
		// setFocusManagerWeAreNotActive restores the original.
		FocusManager.setCurrentManager (m_focusManagerDS);
	}

	public void setFocusManagerWeAreNotActive ()
	{
		FocusManager.setCurrentManager (m_focusManagerOriginal);
	}
}
