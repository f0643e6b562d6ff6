package com.valtarex.lib.database;

import java.sql.ResultSet;
import java.sql.Statement;

/**
 * An open query held by ThreadDBaseService between requests: its handle, statement and result set,
 * and the address of the requestor that opened it.
 */
class DBaseActiveQuery {

    private final int m_nQueryHandle;

    private final String m_szQuery;

    private final Statement m_statement;

    private final ResultSet m_resultSet;

    private final String m_szRequestorAddress;

    DBaseActiveQuery(int nQueryHandle, String szQuery, Statement statement, ResultSet resultSet,
            String szRequestorAddress) {
        m_nQueryHandle = nQueryHandle;
        m_szQuery = szQuery;
        m_statement = statement;
        m_resultSet = resultSet;
        m_szRequestorAddress = szRequestorAddress;
    }

    int getQueryHandle() {
        return m_nQueryHandle;
    }

    Statement getStatement() {
        return m_statement;
    }

    ResultSet getResultSet() {
        return m_resultSet;
    }

    String getRequestorAddress() {
        return m_szRequestorAddress;
    }
}
