/*
 * Provides the floating toolbar shown over the full-screen appliance view, with a draggable
 * caption strip and buttons for the macro popup, mouse alignment, screen refresh and leaving full
 * screen. The constructor lays the children out at fixed pixel bounds through jbInit, colours the
 * caption, and wires the caption drag listener and the key forwarding on each button. The shared
 * state is the macro popup: jPopupMenuMacros and m_keyListenerEscPopupMenu are set when it opens.
 * Each close path (button toggle, focus loss, caption press, menu choice, full-screen button,
 * escape listener) nulls the menu and calls setVideoQueueSleepTimeActivated, undoing the
 * deactivation made on open.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.win32.Win32Library;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class JPanelFullScreenToolbar extends JPanel {
	private static final String TRACE_CONTEXT = "VideoViewerTrace";

	/**
	 * Supplies tooltips and labels, the look-and-feel ID compared in the constructor, and the
	 * Configure text that doubles as that menu item's action command.
	 */
	static final ResourceBundle RES = ResourceBundle
			.getBundle("com.valtarex.video.Res");

	private JPanel jPanelCaption = new JPanel();

	private JButtonNoFocus jButtonFullScreen = new JButtonNoFocus();

	private JButtonNoFocus jButtonRefresh = new JButtonNoFocus();

	private JButtonNoFocus jButtonAlignMouse = new JButtonNoFocus();

	private JButtonNoFocus jButtonPopupMenu = new JButtonNoFocus();

	private JPanelAppliance m_appliancePanel;

	InterfaceApplianceSession m_applianceSession;

	/**
	 * Package-visible so PopupMenuEscapeListener can hide and clear it; it is non-null from
	 * opening until a close path clears it, and the popup button tests it to choose between
	 * closing and opening.
	 */
	JPopupMenu jPopupMenuMacros;

	/**
	 * Fixed toolbar size that the drag code also uses to keep the whole toolbar on screen.
	 */
	private Dimension m_sizePanel;

	/**
	 * The paned width, height and decimation factor the session had before going full screen; they
	 * are written back into the persistent data when the full-screen button is pressed.
	 */
	private int m_nOrigPanelWidth;

	private int m_nOrigPanelHeight;

	private int m_nOrigPanelDecimationFactor;

	/**
	 * The escape listener currently attached to the popup button, kept so it can be removed again
	 * when the menu closes.
	 */
	private java.awt.event.KeyAdapter m_keyListenerEscPopupMenu = null;

	public JPanelFullScreenToolbar(final JPanelAppliance appliancePanel,
			final InterfaceApplianceSession applianceSession,
			final DSKeyListener dsKeyListener, final int nOrigPanelWidth,
			final int nOrigPanelHeight, final int nOrigPanelDecimationFactor) {
		this.m_appliancePanel = appliancePanel;
		this.m_applianceSession = applianceSession;
		this.m_nOrigPanelWidth = nOrigPanelWidth;
		this.m_nOrigPanelHeight = nOrigPanelHeight;
		this.m_nOrigPanelDecimationFactor = nOrigPanelDecimationFactor;
		// A failure while building the layout is only printed, and construction goes on with
		// whatever children were already set up.
		try {
			jbInit();
		} catch (final Exception e) {
			e.printStackTrace();
		}

		final LookAndFeel laf = UIManager.getLookAndFeel();

		// The Windows look and feel uses the desktop's active caption colour; any other look and
		// feel gets plain blue.
		if (laf.getID().compareToIgnoreCase(RES.getString("IDS_Category_Windows")) == 0) {
			jPanelCaption.setBackground((Color) Toolkit.getDefaultToolkit()
					.getDesktopProperty("win.frame.actionCaptionColor"));
		} else {
			jPanelCaption.setBackground(Color.blue);
		}

		// set the size to be large enough to hold the caption and toolbar
		// buttons
		m_sizePanel = new Dimension(198, 42);
		// Worked sizes: the buttons span x 2 to 194 (108 + 3 × 28 = 192) and y 12 to 40, and the
		// caption spans x 2 to 196, so 198 by 42 leaves the 2-pixel bevel border on each side.
		this.setSize(m_sizePanel);

		// One listener instance handles both press and drag, because a drag needs the grab offset
		// that the press recorded.
		final CaptionMouseListener captionMouseListener = new CaptionMouseListener(
				this, jPanelCaption);
		jPanelCaption.addMouseListener(captionMouseListener);
		jPanelCaption.addMouseMotionListener(captionMouseListener);

		// Keystrokes that land on a toolbar button are passed to dsKeyListener and consumed, so
		// they go to the session's key handling rather than being acted on by the button.
		jButtonPopupMenu.addKeyListener(new NoFocusButtonKeyListener(
				dsKeyListener));
		jButtonAlignMouse.addKeyListener(new NoFocusButtonKeyListener(
				dsKeyListener));
		jButtonRefresh.addKeyListener(new NoFocusButtonKeyListener(
				dsKeyListener));
		jButtonFullScreen.addKeyListener(new NoFocusButtonKeyListener(
				dsKeyListener));
	}

	void jbInit() throws Exception {
		// With no layout manager every child needs explicit bounds, so these rectangles and
		// m_sizePanel must be changed together.
		this.setLayout(null);
		this.setBorder(BorderFactory.createRaisedBevelBorder());

		jPanelCaption.setBounds(new Rectangle(2, 2, 194, 10));
		jPanelCaption.setLayout(null);

		jButtonPopupMenu.setToolTipText(RES.getString("IDS_Macros"));
		jButtonPopupMenu
				.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
		jButtonPopupMenu.setIcon(new ImageIcon(
				JPanelFullScreenToolbar.class
						.getResource("images/commandbutton16.gif")));
		jButtonPopupMenu.setText(RES.getString("IDS_Macros"));
		jButtonPopupMenu.setBounds(new Rectangle(2, 12, 108, 28));
		jButtonPopupMenu.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jButtonPopupMenu_actionPerformed(e);
			}
		});

		jButtonAlignMouse.setToolTipText(RES.getString("IDS_Align_Mouse"));
		jButtonAlignMouse.setIcon(new ImageIcon(
				JPanelFullScreenToolbar.class
						.getResource("images/alignmouse24.gif")));
		jButtonAlignMouse.setBounds(new Rectangle(110, 12, 28, 28));
		jButtonAlignMouse.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jButtonAlignMouse_actionPerformed(e);

			}
		});

		jButtonRefresh.setToolTipText(RES.getString("IDS_Refresh_Screen"));
		jButtonRefresh.setIcon(new ImageIcon(
				JPanelFullScreenToolbar.class
						.getResource("images/refreshscreen24.gif")));
		jButtonRefresh.setBounds(new Rectangle(138, 12, 28, 28));
		jButtonRefresh.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jButtonRefresh_actionPerformed(e);
			}
		});

		jButtonFullScreen
				.setToolTipText(RES.getString("IDS_Normal_Desktop_Mode"));
		jButtonFullScreen.setIcon(new ImageIcon(
				JPanelFullScreenToolbar.class
						.getResource("images/fullscreen24.gif")));
		jButtonFullScreen.setBounds(new Rectangle(166, 12, 28, 28));
		jButtonFullScreen.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jButtonFullScreen_actionPerformed(e);
			}
		});
		this.add(jPanelCaption, null);
		this.add(jButtonFullScreen, null);
		this.add(jButtonRefresh, null);
		this.add(jButtonAlignMouse, null);
		this.add(jButtonPopupMenu, null);
	}

	public void setVisible(boolean bShow) {
		Trace.logInfo(TRACE_CONTEXT,
				"JPanelFullScreenToolbar.setVisible bShow:" + bShow);
		super.setVisible(bShow);
		if (bShow) {
			// Once shown, the panel and each child are painted synchronously instead of waiting
			// for queued repaints.
			this.paintImmediately(new Rectangle(this.getSize()));
			jPanelCaption.paintImmediately(new Rectangle(jPanelCaption.getSize()));
			jButtonPopupMenu.paintImmediately(new Rectangle(jButtonPopupMenu.getSize()));
			jButtonAlignMouse.paintImmediately(new Rectangle(jButtonAlignMouse.getSize()));
			jButtonRefresh.paintImmediately(new Rectangle(jButtonRefresh.getSize()));
			jButtonFullScreen.paintImmediately(new Rectangle(jButtonFullScreen.getSize()));
		}
	}

	/**
	 * Acts as a toggle: a second click closes an open menu, otherwise a fresh menu is built from
	 * the selected macro group.
	 */
	void jButtonPopupMenu_actionPerformed(ActionEvent e) {
		if (jPopupMenuMacros != null) {
			jPopupMenuMacros.setVisible(false);
			jPopupMenuMacros = null;
			m_applianceSession.getApplianceWindow().getPanelAppliance()
					.setVideoQueueSleepTimeActivated();
		} else {
			final ActionListener menuActionListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Trace.logInfo(TRACE_CONTEXT, "JPanelFullScreenToolbar menuActionListener actionCommand:"
							+ e.getActionCommand());

					// Items are told apart only by action command, so a macro whose name equals
					// the Configure text is routed to the configure branch.
					if (e.getActionCommand().compareTo(RES.getString("IDS_Configure")) == 0) {
						jMenuItemConfigure_actionPerformed(e);
					} else {
						jMenuItemMacro_actionPerformed(e);
					}

				}
			};

			// Deactivated only while the menu is open; each close path turns it back on.
			m_applianceSession.getApplianceWindow().getPanelAppliance()
					.setVideoQueueSleepTimeDeactivated();

			jPopupMenuMacros = new JPopupMenu();

			KeyboardMacroGroup macroGroup = m_applianceSession
					.getPersistentData().getSelectedMacroGroup();

			// With no selected group the menu holds only the separator and the Configure item.
			if (macroGroup != null) {
				for (int i = 0; i < macroGroup.size(); i++) {
					JMenuItem menuItem = new JMenuItem(macroGroup
							.getMacroInGroup(i));
					menuItem.addActionListener(menuActionListener);
					menuItem.setActionCommand(macroGroup.getMacroInGroup(i));
					jPopupMenuMacros.add(menuItem);
				}
			}
			JMenuItem jMenuItemConfigure = new JMenuItem();
			jPopupMenuMacros.addSeparator();
			jMenuItemConfigure.setMnemonic(RES.getString(
					"IDS_Contents_and_Index_Mnemonic").charAt(0));
			jMenuItemConfigure.setText(RES.getString("IDS_Configure"));
			jMenuItemConfigure.setActionCommand(RES.getString("IDS_Configure"));
			jMenuItemConfigure.addActionListener(menuActionListener);
			jPopupMenuMacros.add(jMenuItemConfigure);

			jPopupMenuMacros.addFocusListener(new FocusListenerPopupMenu());
			// Removing the previous escape listener before adding a new one keeps at most one
			// attached across repeated openings.
			jButtonPopupMenu.removeKeyListener(m_keyListenerEscPopupMenu);
			m_keyListenerEscPopupMenu = new PopupMenuEscapeListener(this);

			jButtonPopupMenu.addKeyListener(m_keyListenerEscPopupMenu);
			Point loc = jButtonPopupMenu.getLocation();
			Dimension size = jButtonPopupMenu.getSize();

			// The button's location is relative to this toolbar, so it is converted to screen
			// coordinates to open the menu directly under the button.
			SwingUtilities.convertPointToScreen(loc, this);

			jPopupMenuMacros.setLocation((int) loc.getX(), (int) (loc.getY() + size
					.getHeight()));

			// The menu is shown first so that its real size and placement can be read back and
			// corrected.
			jPopupMenuMacros.setVisible(true);

			// find out where the menu ended up, and reposition if needed to fit
			// on the screen
			final Dimension menuSize = jPopupMenuMacros.getSize();
			final Point menuTopLeft = jPopupMenuMacros.getLocation();
			SwingUtilities.convertPointToScreen(menuTopLeft, jPopupMenuMacros);

			final Toolkit toolkit = Toolkit.getDefaultToolkit();
			final Dimension screenSize = toolkit.getScreenSize();
			boolean reposition = false;

			// Example: on a 1024-wide screen, a 120-wide menu at x 950 would end at 1070, so x
			// becomes 904 and the menu is moved.
			if (menuTopLeft.x + menuSize.getWidth() > screenSize.getWidth()) {
				menuTopLeft.x = (int) (screenSize.getWidth() - menuSize.getWidth());
				reposition = true;
			}

			if (menuTopLeft.y + menuSize.getHeight() > screenSize.getHeight()) {
				menuTopLeft.y = (int) (screenSize.getHeight() - menuSize.getHeight());
				reposition = true;
			}

			if (reposition) {
				jPopupMenuMacros.setLocation(menuTopLeft);
			}

			// Focus is requested so that FocusListenerPopupMenu can close the menu when the focus
			// moves elsewhere.
			jPopupMenuMacros.requestFocus();
		}

	}

	void jButtonAlignMouse_actionPerformed(ActionEvent e) {
		try {
			// Any failure of the align command or of raising the window is logged and otherwise
			// ignored.
			m_applianceSession.cmdMouseAlign();
			m_applianceSession.getApplianceWindow().bringWindowToTop();
		} catch (Exception ex) {
			Trace.logError(TRACE_CONTEXT, "Align mouse command failed", ex);
		}
	}

	void jButtonRefresh_actionPerformed(ActionEvent e) {
		try {
			m_applianceSession.cmdRefreshPane();
		} catch (Exception ex) {
			Trace.logError(TRACE_CONTEXT, "Refresh command failed", ex);
		}
	}

	/**
	 * Returns to the normal viewer by closing any open menu, restoring the pre-full-screen pane
	 * settings, stopping video, swapping windows and restarting video.
	 */
	void jButtonFullScreen_actionPerformed(ActionEvent e) {
		if (jPopupMenuMacros != null) {
			jPopupMenuMacros.setVisible(false);
			jPopupMenuMacros = null;
			m_applianceSession.getApplianceWindow().getPanelAppliance()
					.setVideoQueueSleepTimeActivated();
		}

		final Window currentWindow = (Window)m_applianceSession.getApplianceWindow();

		try {
			final ApplianceSessionInfo applianceSessionInfo = m_applianceSession
					.getPersistentData();
			// Narrowed to short for the persistent data, so widths or heights above 32767 would
			// wrap.
			applianceSessionInfo.setPanedWidth((short) m_nOrigPanelWidth);
			applianceSessionInfo.setPanedHeight((short) m_nOrigPanelHeight);
			applianceSessionInfo
					.setDecimationFactor(m_nOrigPanelDecimationFactor);
			m_applianceSession.setPersistentData(applianceSessionInfo);

			// Video is stopped and queued input flushed before the windows are swapped; any
			// failure here is logged and the switch still goes ahead.
			m_applianceSession.cmdStopVideo();
			m_applianceSession.flushInputQueue();
		} catch (Exception ex) {
			Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
		}

		// The new viewer is built from the same panel and session, and the full-screen window
		// captured above is disposed only after it exists.
		new JFrameViewer(m_appliancePanel, m_applianceSession);
		
		// dispose of the full screen window now that the normal viewer is open
		currentWindow.dispose();

		try {
			// Video is restarted only after the new viewer has been created and the old window
			// disposed.
			m_applianceSession.cmdStartVideo();
		} catch (Exception ex) {
			Trace.logError(TRACE_CONTEXT, "Refresh command failed", ex);
		}

	}

	void jMenuItemConfigure_actionPerformed(ActionEvent e) {
		try {
			// Closes the menu the same way the focus listener does, and also drops the escape
			// listener.
			if (jPopupMenuMacros != null) {
				jPopupMenuMacros.setVisible(false);
				jPopupMenuMacros = null;
				jButtonPopupMenu.removeKeyListener(m_keyListenerEscPopupMenu);
				m_keyListenerEscPopupMenu = null;
				m_applianceSession.getApplianceWindow().getPanelAppliance()
						.setVideoQueueSleepTimeActivated();
			}
		} catch (NullPointerException ex) {
			Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
		}

		boolean bUseMacroFrame = false;
		
		try {
			// If the native library cannot be linked, the error is logged and the flag stays
			// false, so the Swing dialog is used.
			bUseMacroFrame = (new Win32Library().isWin32LibLoaded());
		} catch (UnsatisfiedLinkError ex) {
			Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
		}

		if (bUseMacroFrame) {
			new JFrameLaunchMacroDialogs(m_applianceSession);
		} else {
			final JDialogMacros dialogMacros = new JDialogMacros(m_applianceSession,
					true);
			// A modal dialog's setVisible blocks until it is dismissed, so on this branch the
			// window is raised only after the dialog closes.
			dialogMacros.setModal(true);
			dialogMacros.setVisible(true);
		}		
		m_applianceSession.getApplianceWindow().bringWindowToTop();

	}

	void jMenuItemMacro_actionPerformed(ActionEvent e) {
		// The menu closes as its focus-lost handler closes it, since the popup may never hold the focus.
		new FocusListenerPopupMenu().focusLost(null);
		// The action command is the macro name, which is used to look up the keystrokes sent after
		// the window is raised.
		final ApplianceSessionInfo applianceSessionInfo = m_applianceSession
				.getPersistentData();
		m_applianceSession.getApplianceWindow().bringWindowToTop();
		m_applianceSession.cmdSendMacroKeystrokes(applianceSessionInfo
				.getMacro(e.getActionCommand()));

	}

	/**
	 * Closes the menu whenever it loses focus; it never reads the event, which is why it can also
	 * be called directly with null.
	 */
	private class FocusListenerPopupMenu implements FocusListener {
		public void focusGained(FocusEvent e) {
		}

		public void focusLost(FocusEvent e) {
			if (jPopupMenuMacros != null) {
				jPopupMenuMacros.setVisible(false);
			}
			jPopupMenuMacros = null;
			jButtonPopupMenu.removeKeyListener(m_keyListenerEscPopupMenu);
			m_keyListenerEscPopupMenu = null;
			m_applianceSession.getApplianceWindow().getPanelAppliance()
					.setVideoQueueSleepTimeActivated();
		}
	}

	private class CaptionMouseListener implements MouseListener,
			MouseMotionListener {

		private Point m_ptMouseDown;

		private JPanel m_panelToolbar;

		private JPanel m_panelCaption;

		public CaptionMouseListener(JPanel jPanelToolbar, JPanel jPanelCaption) {
			m_panelToolbar = jPanelToolbar;
			m_panelCaption = jPanelCaption;
		}

		public void mouseClicked(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		public void mousePressed(MouseEvent e) {
			// The grab offset inside the toolbar is kept so the toolbar follows the pointer
			// without jumping.
			m_ptMouseDown = SwingUtilities.convertPoint(m_panelCaption, e.getPoint(), m_panelToolbar);

			// Pressing on the caption also closes any open macro menu before a drag starts.
			if (jPopupMenuMacros != null) {
				jPopupMenuMacros.setVisible(false);
				jPopupMenuMacros = null;
				m_applianceSession.getApplianceWindow().getPanelAppliance()
						.setVideoQueueSleepTimeActivated();
			}

		}

		public void mouseReleased(MouseEvent e) {
		}

		public void mouseMoved(MouseEvent e) {
		}

		/**
		 * The new top-left is the pointer's screen position minus the grab offset, clamped so the
		 * whole toolbar stays on screen; e.g. screen width 1024, pointer x 1000, offset 20 gives
		 * 980, and since 980 + 198 > 1024 it becomes 826.
		 */
		public void mouseDragged(MouseEvent e) {
			final Point ptScreen = e.getPoint();
			SwingUtilities.convertPointToScreen(ptScreen, m_panelCaption);

			int nNewPosX = (int) (ptScreen.getX() - m_ptMouseDown.getX());
			int nNewPosY = (int) (ptScreen.getY() - m_ptMouseDown.getY());

			final Toolkit toolkit = Toolkit.getDefaultToolkit();
			final Dimension screenSize = toolkit.getScreenSize();

			if (nNewPosX < 0) {
				nNewPosX = 0;
			} else if (nNewPosX + m_sizePanel.getWidth() > screenSize
					.getWidth()) {
				nNewPosX = (int) (screenSize.getWidth() - m_sizePanel
						.getWidth());
			}

			if (nNewPosY < 0) {
				nNewPosY = 0;
			} else if (nNewPosY + m_sizePanel.getHeight() > screenSize
					.getHeight()) {
				nNewPosY = (int) (screenSize.getHeight() - m_sizePanel
						.getHeight());
			}

			m_panelToolbar.setLocation(nNewPosX, nNewPosY);
		}

	}
	
	/**
	 * Keeps the toolbar buttons out of keyboard focus traversal.
	 */
	private static class JButtonNoFocus extends JButton {
		public boolean isFocusTraversable() {
			return false;
		}
	}
	
	/**
	 * Forwards key presses, releases and typed characters to the shared key listener, consuming
	 * each so that no later key processing acts on it.
	 */
	private static class NoFocusButtonKeyListener extends KeyAdapter {
		private DSKeyListener m_dsKeyListener;
		
		public NoFocusButtonKeyListener(final DSKeyListener dsKeyListener) {
			m_dsKeyListener = dsKeyListener;
		}
		
		public void keyPressed(KeyEvent e) throws NullPointerException {
			m_dsKeyListener.keyPressed(e);
			e.consume();
		}

		public void keyReleased(KeyEvent e) throws NullPointerException {
			m_dsKeyListener.keyReleased(e);
			e.consume();
		}

		public void keyTyped(KeyEvent e) {
			m_dsKeyListener.keyTyped(e);
			e.consume();
		}		
	}
}
