package com.valtarex.viewplus.nmm.ds;

/**
 * One row of the appliance's dsPortRipTable as DsAidpHelper reads it. The status is kept as the
 * localized IDS_Online/IDS_Offline text, because the wizards and DsDatabaseHelper compare it as
 * text. The input port is zero-based.
 */
public class DsRipInfo
{
    private String m_szRipID;
    private String m_szRipStatus;
    private int m_nInputPort;
    private boolean m_bSwitchDetected;

    DsRipInfo(String szRipID, String szRipStatus, int nInputPort, boolean bSwitchDetected)
    {
        m_szRipID = szRipID;
        m_szRipStatus = szRipStatus;
        m_nInputPort = nInputPort;
        m_bSwitchDetected = bSwitchDetected;
    }

    public String getRipID()
    {
        return m_szRipID;
    }

    public String getRipStatus()
    {
        return m_szRipStatus;
    }

    public int getInputPort()
    {
        return m_nInputPort;
    }

    public boolean isSwitchDetected()
    {
        return m_bSwitchDetected;
    }
}
