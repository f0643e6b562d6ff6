package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

/**
 * Sends the keys pressed and released in a viewer window to the appliance as key make and break
 * commands, and remembers which keys are held so that they can be released on the appliance when
 * the window loses the keyboard.
 */
class DSKeyListener implements KeyListener
{
    private static final String TRACE_CONTEXT = "VideoViewerTrace";
    private InterfaceApplianceSession m_applianceSession;
    private Vector m_vecKeysDown = new Vector();

    public DSKeyListener(InterfaceApplianceSession applianceSession)
    {
        m_applianceSession = applianceSession;
    }

    public void keyPressed(KeyEvent e)
    {
        Integer key = new Integer(e.getKeyCode());
        if (!m_vecKeysDown.contains(key))
        {
            m_vecKeysDown.add(key);
        }
        m_applianceSession.cmdKeyPressed(e.getKeyCode());
        e.consume();
    }

    public void keyReleased(KeyEvent e)
    {
        m_vecKeysDown.remove(new Integer(e.getKeyCode()));
        m_applianceSession.cmdKeyReleased(e.getKeyCode());
        e.consume();
    }

    public void keyTyped(KeyEvent e)
    {
        e.consume();
    }

    /**
     * Releases on the appliance every key still held down here.
     */
    public void listeningWindowDeactivated()
    {
        Trace.logInfo(TRACE_CONTEXT, "(DSKeyListener listeningWindowDeactivated) keys down:" + m_vecKeysDown.size());
        while (!m_vecKeysDown.isEmpty())
        {
            m_applianceSession.cmdKeyReleased(((Integer)m_vecKeysDown.remove(0)).intValue());
        }
    }
}
