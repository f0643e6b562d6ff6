package com.valtarex.lib.database;

/**
 * Base of the requests that ThreadDBaseService runs. The type says which: 1 execute query, 2 get
 * query results, 3 close query, 4 execute update. The caller waits on the request object until the
 * service notifies it; isCompleted() then tells success. Error status: 0 none, 1 unknown query
 * handle, 2 SQL error, 4 interrupted, 5 database not started.
 */
public class DBaseRequest {

    private static int m_nNextRequestId = 0;

    private final int m_nRequestType;

    private final int m_nRequestId;

    private volatile boolean m_bCompleted = false;

    private volatile int m_nErrorStatus = 0;

    protected DBaseRequest(int nRequestType) {
        m_nRequestType = nRequestType;
        synchronized (DBaseRequest.class) {
            m_nRequestId = m_nNextRequestId++;
        }
    }

    public int getRequestType() {
        return m_nRequestType;
    }

    public int getRequestId() {
        return m_nRequestId;
    }

    public boolean isCompleted() {
        return m_bCompleted;
    }

    public void setCompleted(boolean bCompleted) {
        m_bCompleted = bCompleted;
    }

    public int getErrorStatus() {
        return m_nErrorStatus;
    }

    public void setErrorStatus(int nErrorStatus) {
        m_nErrorStatus = nErrorStatus;
    }
}
