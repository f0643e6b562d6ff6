package com.valtarex.video;

import java.awt.event.KeyEvent;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Hashtable;
import java.util.ResourceBundle;

/**
 * One key make (press) or break (release) of a keyboard macro, with the key's code and whether
 * Shift goes with it.
 *
 * Text form, as the macro editor shows and parses it: a printable character stands for its key's
 * make and break ("a", "A" with Shift); any other key is a token START + key name + END for make
 * and break, START + key name + PRESS for a make alone and START + key name + RELEASE for a break
 * alone (START, END, PRESS and RELEASE are the IDS_KEYSTROKE_START, IDS_KEYSTROKE_END, IDS_PRESS_
 * and IDS_RELEASE_ texts of the Res bundle; key names are KeyEvent.getKeyText). toString gives
 * that form, so a macro's strokes joined together parse back to the same strokes: the break of a
 * key written as one character or one START..END token writes nothing, and Ctrl, Alt and Shift
 * are always written as separate press and release tokens.
 * The codes 417792 to 417797, 414852 and 414865 are keys that KeyEvent has no constant for.
 */
public class KeyStroke implements Serializable
{
    static final ResourceBundle RES = ResourceBundle.getBundle("com.valtarex.video.Res");

    private static final int[]    PRIVATE_CODES = { 417792, 417793, 417794, 417795, 417796, 417797, 414852, 414865 };
    private static final String[] PRIVATE_NAMES = { "No Convert", "Convert", "Half/Full Width", "Yen",
                                                    "Left Windows", "Right Windows", "Front", "Open" };
    // characters of a US keyboard, unshifted and shifted, with the key each one is typed on
    private static final String UNSHIFTED = "abcdefghijklmnopqrstuvwxyz0123456789`-=[]\\;',./ ";
    private static final String SHIFTED   = "ABCDEFGHIJKLMNOPQRSTUVWXYZ)!@#$%^&*(~_+{}|:\"<>?";
    private static final int[]  SYMBOL_KEYS = { KeyEvent.VK_BACK_QUOTE, KeyEvent.VK_MINUS, KeyEvent.VK_EQUALS,
        KeyEvent.VK_OPEN_BRACKET, KeyEvent.VK_CLOSE_BRACKET, KeyEvent.VK_BACK_SLASH, KeyEvent.VK_SEMICOLON,
        KeyEvent.VK_QUOTE, KeyEvent.VK_COMMA, KeyEvent.VK_PERIOD, KeyEvent.VK_SLASH, KeyEvent.VK_SPACE };

    private static Hashtable m_htNameToCode;

    private boolean m_bMake;
    private int     m_nKeyCode;
    private boolean m_bShift;

    public KeyStroke(boolean bMake, int nKeyCode)
    {
        this(bMake, nKeyCode, false);
    }

    public KeyStroke(boolean bMake, int nKeyCode, boolean bShift)
    {
        m_bMake = bMake;
        m_nKeyCode = nKeyCode;
        m_bShift = bShift;
    }

    public boolean isMake()   { return m_bMake; }
    public int getKeyCode()   { return m_nKeyCode; }
    public boolean isShift()  { return m_bShift; }

    public String toString()
    {
        boolean bModifier = (m_nKeyCode == KeyEvent.VK_CONTROL || m_nKeyCode == KeyEvent.VK_ALT || m_nKeyCode == KeyEvent.VK_SHIFT);
        if (bModifier)
        {
            return RES.getString("IDS_KEYSTROKE_START") + getKeyName(m_nKeyCode)
                   + RES.getString(m_bMake ? "IDS_PRESS_" : "IDS_RELEASE_");
        }
        if (!m_bMake)
        {
            return "";
        }
        char c = toChar(m_nKeyCode, m_bShift);
        if (c != 0)
        {
            return String.valueOf(c);
        }
        return RES.getString("IDS_KEYSTROKE_START") + getKeyName(m_nKeyCode) + RES.getString("IDS_KEYSTROKE_END");
    }

    /**
     * Reads the token at the start of the token's text. On success sets its make and/or break
     * code and leaves the rest of the text as its name; on failure leaves it unchanged.
     */
    public static boolean translateToken(KeyboardMacroToken token)
    {
        String szText = token.getKeyStrokesName();
        String szStart = RES.getString("IDS_KEYSTROKE_START");
        if (!szText.startsWith(szStart))
        {
            return false;
        }
        String[] endings = { RES.getString("IDS_KEYSTROKE_END"), RES.getString("IDS_PRESS_"), RES.getString("IDS_RELEASE_") };
        // the nearest ending closes the token
        int nBest = -1;
        int nBestPos = Integer.MAX_VALUE;
        for (int i = 0; i < endings.length; i++)
        {
            int nPos = szText.indexOf(endings[i], szStart.length());
            if (nPos >= 0 && (nPos < nBestPos || (nPos == nBestPos && endings[i].length() > endings[nBest].length())))
            {
                nBest = i;
                nBestPos = nPos;
            }
        }
        if (nBest < 0)
        {
            return false;
        }
        Integer code = (Integer)getNameTable().get(szText.substring(szStart.length(), nBestPos));
        if (code == null)
        {
            return false;
        }
        token.m_nKeyMake = (nBest == 2) ? -1 : code.intValue();
        token.m_nKeyBreak = (nBest == 1) ? -1 : code.intValue();
        token.m_szKeyStrokesName = szText.substring(nBestPos + endings[nBest].length());
        return true;
    }

    public static boolean isShiftModified(char c)
    {
        return SHIFTED.indexOf(c) >= 0;
    }

    /**
     * The key a character is typed on; KeyEvent.VK_UNDEFINED for a character with no key here.
     */
    public static int translateToKeyStroke(char c)
    {
        int nIndex = UNSHIFTED.indexOf(c);
        if (nIndex < 0)
        {
            nIndex = SHIFTED.indexOf(c);
        }
        if (nIndex < 0)
        {
            return KeyEvent.VK_UNDEFINED;
        }
        if (nIndex < 26)
        {
            return KeyEvent.VK_A + nIndex;
        }
        if (nIndex < 36)
        {
            return KeyEvent.VK_0 + nIndex - 26;
        }
        return SYMBOL_KEYS[nIndex - 36];
    }

    private static char toChar(int nKeyCode, boolean bShift)
    {
        for (int i = 0; i < UNSHIFTED.length(); i++)
        {
            if (translateToKeyStroke(UNSHIFTED.charAt(i)) == nKeyCode)
            {
                if (!bShift)
                {
                    return UNSHIFTED.charAt(i);
                }
                return (i < SHIFTED.length()) ? SHIFTED.charAt(i) : 0;
            }
        }
        return 0;
    }

    static String getKeyName(int nKeyCode)
    {
        for (int i = 0; i < PRIVATE_CODES.length; i++)
        {
            if (PRIVATE_CODES[i] == nKeyCode)
            {
                return PRIVATE_NAMES[i];
            }
        }
        return KeyEvent.getKeyText(nKeyCode);
    }

    private static synchronized Hashtable getNameTable()
    {
        if (m_htNameToCode == null)
        {
            m_htNameToCode = new Hashtable();
            Field[] fields = KeyEvent.class.getFields();
            for (int i = 0; i < fields.length; i++)
            {
                if (fields[i].getName().startsWith("VK_") && Modifier.isStatic(fields[i].getModifiers()))
                {
                    try
                    {
                        int nCode = fields[i].getInt(null);
                        String szName = getKeyName(nCode);
                        if (!m_htNameToCode.containsKey(szName))
                        {
                            m_htNameToCode.put(szName, new Integer(nCode));
                        }
                    }
                    catch (IllegalAccessException e)
                    {
                    }
                }
            }
            for (int i = 0; i < PRIVATE_CODES.length; i++)
            {
                m_htNameToCode.put(PRIVATE_NAMES[i], new Integer(PRIVATE_CODES[i]));
            }
        }
        return m_htNameToCode;
    }
}
