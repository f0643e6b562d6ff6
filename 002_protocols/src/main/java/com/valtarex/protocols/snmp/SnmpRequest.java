package com.valtarex.protocols.snmp;

import java.net.InetAddress;

/**
 * One SNMPv1 request and, once answered, its response: the bindings, the agent address and
 * community, the PDU type (160 Get, 161 GetNext, 163 Set), the timeout in ms and the retry count.
 * A response replaces the bindings (setNewVarBindList) and sets the error status and index.
 * The same request is also carried over ASMP and AIDP, which use only the bindings, type and
 * error fields.
 */
public class SnmpRequest
{
    /**
     * Error status for a request no response arrived for (the value ASMP uses for a timeout).
     */
    public static final int ERROR_TIMEOUT = 4096;

    private static int m_nNextRequestId = 1;

    protected VarBindList m_varBindList;
    protected InetAddress m_iaAddress;
    protected String m_szCommunity;
    protected int m_nRequestType;
    protected int m_nTimeout;
    protected int m_nRetries;
    protected int m_nRequestId;
    protected int m_nErrorStatus = 0;
    protected int m_nErrorIndex = 0;
    protected boolean m_bCompleted = false;

    public SnmpRequest(VarBindList varBindList, InetAddress iaAddress, String szCommunity,
                       int nRequestType, int nTimeout, int nRetries)
    {
        m_varBindList = (varBindList == null) ? new VarBindList() : varBindList;
        m_iaAddress = iaAddress;
        m_szCommunity = (szCommunity == null) ? "" : szCommunity;
        m_nRequestType = nRequestType;
        m_nTimeout = nTimeout;
        m_nRetries = nRetries;
        m_nRequestId = nextRequestId();
    }

    private static synchronized int nextRequestId()
    {
        int nId = m_nNextRequestId++;
        if (m_nNextRequestId == Integer.MAX_VALUE)
            m_nNextRequestId = 1;
        return nId;
    }

    public VarBindList getVarBindList()
    {
        return m_varBindList;
    }

    public void setNewVarBindList(VarBindList varBindList)
    {
        m_varBindList = varBindList;
    }

    public int getRequestType()
    {
        return m_nRequestType;
    }

    public void setRequestType(int nRequestType)
    {
        m_nRequestType = nRequestType;
    }

    public int getRequestId()
    {
        return m_nRequestId;
    }

    /**
     * Each send takes a fresh id, so a late answer to an earlier send is not taken for this one.
     */
    void newRequestId()
    {
        m_nRequestId = nextRequestId();
    }

    public InetAddress getAddress()
    {
        return m_iaAddress;
    }

    public String getCommunity()
    {
        return m_szCommunity;
    }

    public int getTimeout()
    {
        return m_nTimeout;
    }

    public int getRetries()
    {
        return m_nRetries;
    }

    public int getErrorStatus()
    {
        return m_nErrorStatus;
    }

    public void setErrorStatus(int nErrorStatus)
    {
        m_nErrorStatus = nErrorStatus;
    }

    public int getErrorIndex()
    {
        return m_nErrorIndex;
    }

    public void setErrorIndex(int nErrorIndex)
    {
        m_nErrorIndex = nErrorIndex;
    }

    public String getErrorStatusMessage()
    {
        if (m_nErrorStatus == ERROR_TIMEOUT)
            return "No response (timed out)";
        return SnmpErrorStatus.getErrorStatusMessage(m_nErrorStatus);
    }

    boolean isCompleted()
    {
        return m_bCompleted;
    }

    void setCompleted(boolean bCompleted)
    {
        m_bCompleted = bCompleted;
    }
}
