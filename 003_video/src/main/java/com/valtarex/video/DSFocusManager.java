package com.valtarex.video;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.FocusManager;

/**
 * Focus manager installed while a viewer window is active (JToolbarDSViewer): every key event,
 * Tab and the menu keys included, goes to the viewer's key listener instead of focus traversal
 * or the menus, so it reaches the appliance.
 */
class DSFocusManager extends FocusManager
{
    private KeyListener m_keyListener;

    public DSFocusManager(KeyListener keyListener)
    {
        m_keyListener = keyListener;
    }

    public boolean dispatchKeyEvent(KeyEvent e)
    {
        switch (e.getID())
        {
            case KeyEvent.KEY_PRESSED:
                m_keyListener.keyPressed(e);
                break;
            case KeyEvent.KEY_RELEASED:
                m_keyListener.keyReleased(e);
                break;
            default:
                m_keyListener.keyTyped(e);
                break;
        }
        return true;
    }
}
