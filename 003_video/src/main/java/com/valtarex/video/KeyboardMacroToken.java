package com.valtarex.video;

/**
 * One "<...>" token at the start of a macro's key text, as typed in the macro editor. Before
 * KeyStroke.translateToken the name is the whole text still to parse; after a successful
 * translation it is the text left after the token, and the make and break codes say which key
 * the token presses and releases (-1 for none).
 */
class KeyboardMacroToken
{
    int    m_nKeyMake;
    int    m_nKeyBreak;
    String m_szKeyStrokesName;

    public KeyboardMacroToken(int nKeyMake, int nKeyBreak, String szKeyStrokesName)
    {
        m_nKeyMake = nKeyMake;
        m_nKeyBreak = nKeyBreak;
        m_szKeyStrokesName = szKeyStrokesName;
    }

    public String getKeyStrokesName() { return m_szKeyStrokesName; }
    public int getKeyMake()           { return m_nKeyMake; }
    public int getKeyBreak()          { return m_nKeyBreak; }
}
