/*
 * Decides from an AWT key code alone whether the key types no character: the listed keys match
 * directly, and other codes are tested as ISO control codes or function keys.
 */
package com.valtarex.lib.util;

import java.awt.event.KeyEvent;

/**
 * Character tests on key codes.
 */
public class CharTests
{
	/**
	 * True for keys that type no character: control codes, modifiers, locks, navigation and
	 * function keys.
	 */
	public static boolean isControlChar(int nKeyCode)
	{
		switch( nKeyCode )
		{
		case KeyEvent.VK_SHIFT:
		case KeyEvent.VK_CONTROL:
		case KeyEvent.VK_ALT:
		case KeyEvent.VK_ALT_GRAPH:
		case KeyEvent.VK_META:
		case KeyEvent.VK_WINDOWS:
		case KeyEvent.VK_CONTEXT_MENU:
		case KeyEvent.VK_CAPS_LOCK:
		case KeyEvent.VK_NUM_LOCK:
		case KeyEvent.VK_SCROLL_LOCK:
		case KeyEvent.VK_PAUSE:
		case KeyEvent.VK_PRINTSCREEN:
		case KeyEvent.VK_INSERT:
		case KeyEvent.VK_HOME:
		case KeyEvent.VK_END:
		case KeyEvent.VK_PAGE_UP:
		case KeyEvent.VK_PAGE_DOWN:
		case KeyEvent.VK_LEFT:
		case KeyEvent.VK_RIGHT:
		case KeyEvent.VK_UP:
		case KeyEvent.VK_DOWN:
			return(true);
		default:
			// Codes 0 to 31 and 127 to 159 are ISO control codes, so Enter (10), Escape (27) and
			// Delete (127) count here. F13 to F24 are tested as a second range because their codes
			// do not follow F12.
			return(Character.isISOControl(nKeyCode)
				|| (nKeyCode >= KeyEvent.VK_F1 && nKeyCode <= KeyEvent.VK_F12)
				|| (nKeyCode >= KeyEvent.VK_F13 && nKeyCode <= KeyEvent.VK_F24));
		}
	}
}
