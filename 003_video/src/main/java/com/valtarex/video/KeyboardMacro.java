package com.valtarex.video;

import java.io.Serializable;
import java.util.Vector;

/**
 * A named sequence of key strokes that the viewer sends to the appliance in one go.
 */
public class KeyboardMacro implements Serializable
{
    private String      m_szName;
    private KeyStroke[] m_keyStrokes;

    public KeyboardMacro(String szName, Vector vecKeyStrokes)
    {
        m_szName = szName;
        m_keyStrokes = (KeyStroke[])vecKeyStrokes.toArray(new KeyStroke[vecKeyStrokes.size()]);
    }

    public String getName()
    {
        return m_szName;
    }

    public KeyStroke[] getKeyStrokes()
    {
        return m_keyStrokes;
    }
}
