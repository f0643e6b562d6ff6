package com.valtarex.viewplus.nmm.ds;

import java.util.Vector;

/**
 * One cascade switch as the add and resync wizards and the cascade switch page hold it: its
 * name, its product type (id and name), its appliance id in the database (0 while it is not stored
 * yet) and the ids of the RIPs attached to it.
 */
public class DsSwitchInfo
{
    private String m_szSwitchName;
    private String m_szSwitchTypeStr;
    private int m_nSwitchType;
    private int m_nSwitchID;
    private Vector m_vAttachedRipIDs = new Vector();

    public DsSwitchInfo(String szSwitchName, String szSwitchTypeStr, int nSwitchType, int nSwitchID,
            String[] aszAttachedRipIDs)
    {
        m_szSwitchName = szSwitchName;
        m_szSwitchTypeStr = szSwitchTypeStr;
        m_nSwitchType = nSwitchType;
        m_nSwitchID = nSwitchID;
        setAttachedRipIDs(aszAttachedRipIDs);
    }

    public String getSwitchName()
    {
        return m_szSwitchName;
    }

    public void setSwitchName(String szSwitchName)
    {
        m_szSwitchName = szSwitchName;
    }

    public String getSwitchTypeStr()
    {
        return m_szSwitchTypeStr;
    }

    public void setSwitchType(String szSwitchTypeStr)
    {
        m_szSwitchTypeStr = szSwitchTypeStr;
    }

    public int getSwitchType()
    {
        return m_nSwitchType;
    }

    public void setSwitchType(int nSwitchType)
    {
        m_nSwitchType = nSwitchType;
    }

    public int getSwitchID()
    {
        return m_nSwitchID;
    }

    public String[] getAttachedRipIDs()
    {
        String[] aszRipIDs = new String[m_vAttachedRipIDs.size()];
        m_vAttachedRipIDs.copyInto(aszRipIDs);
        return aszRipIDs;
    }

    public void setAttachedRipIDs(String[] aszAttachedRipIDs)
    {
        m_vAttachedRipIDs = new Vector();
        if (aszAttachedRipIDs != null)
        {
            for (int i = 0; i < aszAttachedRipIDs.length; i++)
                m_vAttachedRipIDs.addElement(aszAttachedRipIDs[i]);
        }
    }

    public boolean isRipAttached(String szRipID)
    {
        return m_vAttachedRipIDs.contains(szRipID);
    }

    public void addAttachedRip(String szRipID)
    {
        if (!isRipAttached(szRipID))
            m_vAttachedRipIDs.addElement(szRipID);
    }

    public void deleteAttachedRip(String szRipID)
    {
        m_vAttachedRipIDs.removeElement(szRipID);
    }
}
