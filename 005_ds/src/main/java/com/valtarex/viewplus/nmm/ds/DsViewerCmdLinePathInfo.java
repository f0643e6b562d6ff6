package com.valtarex.viewplus.nmm.ds;

/**
 * One video path for the viewer's command line. createPathArgument gives
 * path=a:&lt;ip&gt;[,p:&lt;port&gt;][,r:&lt;rip&gt;][,c:&lt;channel&gt;],d:&lt;device id&gt;,s:"&lt;server name&gt;"
 * as the viewer's DSPath reads it: the server name comes last, since it runs to the end, and the
 * channel is a number, so a switch interface name such as "CH3" keeps only its digits.
 */
public class DsViewerCmdLinePathInfo
{
    private String m_szIpAddress;
    private String m_szPort;
    private String m_szRipID;
    private String m_szChannel;
    private int m_nDeviceID;
    private String m_szServerName;

    public DsViewerCmdLinePathInfo(String szIpAddress, String szPort, String szRipID, String szChannel,
            int nDeviceID, String szServerName)
    {
        m_szIpAddress = szIpAddress;
        m_szPort = szPort;
        m_szRipID = szRipID;
        setChannel(szChannel);
        m_nDeviceID = nDeviceID;
        m_szServerName = szServerName;
    }

    public String getIpAddress()
    {
        return m_szIpAddress;
    }

    public void setChannel(String szChannel)
    {
        String szDigits = (szChannel == null) ? "" : szChannel.trim();
        int i = 0;
        while (i < szDigits.length() && !Character.isDigit(szDigits.charAt(i)))
            i++;
        m_szChannel = szDigits.substring(i);
    }

    public void setDeviceID(int nDeviceID)
    {
        m_nDeviceID = nDeviceID;
    }

    public void setServerName(String szServerName)
    {
        m_szServerName = szServerName;
    }

    public String createPathArgument()
    {
        StringBuffer sb = new StringBuffer("path=a:").append(m_szIpAddress);
        if (m_szPort != null && m_szPort.length() > 0)
            sb.append(",p:").append(m_szPort);
        if (m_szRipID != null && m_szRipID.length() > 0)
            sb.append(",r:").append(m_szRipID);
        if (m_szChannel.length() > 0)
            sb.append(",c:").append(m_szChannel);
        sb.append(",d:").append(m_nDeviceID);
        sb.append(",s:\"").append(m_szServerName == null ? "" : m_szServerName).append("\"");
        return sb.toString();
    }
}
