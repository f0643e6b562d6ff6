package com.valtarex.viewplus.nmm.ds;

/**
 * One row of the switch assignment tables: the one-based input port as text, the RIP id, the name
 * of the switch assigned to that RIP (IDS_None when none) and whether the RIP detects a switch.
 */
public class DsAssignSwitchInfo
{
    private String m_szInputPort;
    private String m_szRipID;
    private String m_szAssignedSwitch;
    private boolean m_bSwitchDetected;

    public DsAssignSwitchInfo(String szInputPort, String szRipID, String szAssignedSwitch, boolean bSwitchDetected)
    {
        m_szInputPort = szInputPort;
        m_szRipID = szRipID;
        m_szAssignedSwitch = szAssignedSwitch;
        m_bSwitchDetected = bSwitchDetected;
    }

    public String getInputPort()
    {
        return m_szInputPort;
    }

    public String getRipID()
    {
        return m_szRipID;
    }

    public String getAssignedSwitch()
    {
        return m_szAssignedSwitch;
    }

    public void setAssignedSwitch(String szAssignedSwitch)
    {
        m_szAssignedSwitch = szAssignedSwitch;
    }

    public boolean isSwitchDetected()
    {
        return m_bSwitchDetected;
    }
}
