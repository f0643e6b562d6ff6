package com.valtarex.lib.database;

/**
 * Request of type 3: closes the result set and statement of a query handle.
 */
public class DBaseRequestCloseQuery extends DBaseRequest {

    private final int m_nQueryHandle;

    public DBaseRequestCloseQuery(int nQueryHandle) {
        super(3);
        m_nQueryHandle = nQueryHandle;
    }

    public int getQueryHandle() {
        return m_nQueryHandle;
    }
}
