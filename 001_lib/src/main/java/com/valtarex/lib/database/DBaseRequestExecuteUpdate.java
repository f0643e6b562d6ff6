package com.valtarex.lib.database;

/**
 * Request of type 4: runs an INSERT, UPDATE, DELETE or DDL command and returns the row count.
 * Values for new SQL go as parameters, bound to the command's '?' markers in order.
 */
public class DBaseRequestExecuteUpdate extends DBaseRequest {

    private final String m_szRequestorAddress;

    private final String m_szSqlCommand;

    private final Object[] m_params;

    private int m_nRowsUpdated = 0;

    public DBaseRequestExecuteUpdate(String szRequestorAddress, String szSqlCommand) {
        this(szRequestorAddress, szSqlCommand, null);
    }

    public DBaseRequestExecuteUpdate(String szRequestorAddress, String szSqlCommand, Object[] params) {
        super(4);
        m_szRequestorAddress = szRequestorAddress;
        m_szSqlCommand = szSqlCommand;
        m_params = params;
    }

    public String getRequestorAddress() {
        return m_szRequestorAddress;
    }

    public String getSqlCommand() {
        return m_szSqlCommand;
    }

    public Object[] getParameters() {
        return m_params;
    }

    public int getRowsUpdated() {
        return m_nRowsUpdated;
    }

    public void setRowsUpdated(int nRowsUpdated) {
        m_nRowsUpdated = nRowsUpdated;
    }
}
