package com.valtarex.lib.database;

/**
 * Request of type 1: runs a query and returns a handle to its open result set. Values for new SQL
 * go as parameters, bound to the query's '?' markers in order.
 */
public class DBaseRequestExecuteQuery extends DBaseRequest {

    private final String m_szRequestorAddress;

    private final String m_szQuery;

    private final Object[] m_params;

    private int m_nQueryHandle = -1;

    public DBaseRequestExecuteQuery(String szRequestorAddress, String szQuery) {
        this(szRequestorAddress, szQuery, null);
    }

    public DBaseRequestExecuteQuery(String szRequestorAddress, String szQuery, Object[] params) {
        super(1);
        m_szRequestorAddress = szRequestorAddress;
        m_szQuery = szQuery;
        m_params = params;
    }

    public String getQuery() {
        return m_szQuery;
    }

    public Object[] getParameters() {
        return m_params;
    }

    public String getRequestorAddress() {
        return m_szRequestorAddress;
    }

    public int getQueryHandle() {
        return m_nQueryHandle;
    }

    public void setQueryHandle(int nQueryHandle) {
        m_nQueryHandle = nQueryHandle;
    }
}
