/*
 * Key listener attached to the toolbar's macro button while the macro popup is open; on the
 * matching key it hides the popup, clears the toolbar's reference and reactivates the video queue
 * sleep time.
 */
package com.valtarex.video;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class PopupMenuEscapeListener extends KeyAdapter {

	PopupMenuEscapeListener(final JPanelFullScreenToolbar toolbar) {
		this.toolbar = toolbar;
	}

	// closes the macro popup menu when Escape is pressed
	public void keyPressed(final KeyEvent event) {
		if ((event.getKeyCode() == 27) && (toolbar.jPopupMenuMacros != null)) {
			toolbar.jPopupMenuMacros.setVisible(false);
			toolbar.jPopupMenuMacros = null;
			toolbar.m_applianceSession.getApplianceWindow()
					.getPanelAppliance().setVideoQueueSleepTimeActivated();
		}
	}

	private final JPanelFullScreenToolbar toolbar;
}
