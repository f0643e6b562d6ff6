/*
 * Holds the fixed description of one action: its numeric id, the NMM id it belongs to, an icon,
 * display text, tooltip and a default flag. Every value is set once by the constructor and only
 * read afterwards, since the class has no setters.
 */
package com.valtarex.viewplus.services;

import javax.swing.ImageIcon;

public class ActionItem
{
    public ActionItem(int nActionID, int nNmmID, ImageIcon iiAction,
                      String szText, String szTooltip, boolean bDefault)
    {
        m_nActionID = nActionID;
        m_nNmmID = nNmmID;
        m_iiAction = iiAction;
        m_szText = szText;
        m_szTooltip = szTooltip;
        m_bDefault = bDefault;
    }

    public int getActionID()
    {
        return m_nActionID;
    }
    
    public int getNmmID()
    {
        return m_nNmmID;
    }

    public ImageIcon getIcon()
    {
        return m_iiAction;
    }

    public String getText()
    {
        return m_szText;
    }

    public String getTooltip()
    {
        return m_szTooltip;
    }

    /**
     * Returns the flag given at construction; nothing in this class checks that only one item in a
     * set is marked as default.
     */
    public boolean isDefaultAction()
    {
        return m_bDefault;
    }

    private int m_nActionID;
    private int m_nNmmID;
    private ImageIcon m_iiAction;
    private String m_szText;
    private String m_szTooltip;
    private boolean m_bDefault;
}
