package com.valtarex.viewplus.nmm.ds;

/**
 * One row of the appliance's dsServerTable: the RIP the server hangs on, the cascade switch
 * channel (0 = the server is attached to the RIP directly) and the server name.
 */
public class DsServerInfo
{
    private int m_nChannelID;
    private String m_szRipID;
    private String m_szServerName;
    private boolean m_bSwitchConnected;

    public DsServerInfo(int nChannelID, String szRipID, String szServerName, boolean bSwitchConnected)
    {
        m_nChannelID = nChannelID;
        m_szRipID = szRipID;
        m_szServerName = szServerName;
        m_bSwitchConnected = bSwitchConnected;
    }

    public int getChannelID()
    {
        return m_nChannelID;
    }

    public String getRipID()
    {
        return m_szRipID;
    }

    public String getServerName()
    {
        return m_szServerName;
    }

    public boolean isSwitchConnected()
    {
        return m_bSwitchConnected;
    }
}
