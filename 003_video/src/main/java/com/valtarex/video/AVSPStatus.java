package com.valtarex.video;

/**
 * Result of a login on the appliance's control port (DSConnect.dsConnectApplianceAVSP): the login
 * status, both random numbers that the video connection must present, and the name of the user
 * that currently views the channel when it is busy.
 * Status: 0 ok, 1 invalid user name, 2 invalid password, 3 channel access denied, 4 channel in use,
 * 5 channel not found, 6 busy and can be pre-empted, 7 channel in use by a local user.
 */
class AVSPStatus
{
    private int    m_nLoginStatus = -1;
    private int    m_nClientRandom;
    private int    m_nApplianceRandom;
    private String m_szUserName = "";

    public AVSPStatus(int nClientRandom)
    {
        m_nClientRandom = nClientRandom;
    }

    void setReply(int nLoginStatus, int nApplianceRandom, String szUserName)
    {
        m_nLoginStatus = nLoginStatus;
        m_nApplianceRandom = nApplianceRandom;
        m_szUserName = szUserName;
    }

    public int getLoginStatus()      { return m_nLoginStatus; }
    public int getClientRandom()     { return m_nClientRandom; }
    public int getApplianceRandom()  { return m_nApplianceRandom; }
    public String getUserName()      { return m_szUserName; }
}
