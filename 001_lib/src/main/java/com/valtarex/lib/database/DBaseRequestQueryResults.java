package com.valtarex.lib.database;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Request of type 2. Callers supply a query handle and a row limit; the service thread fills in
 * column info and up to that many rows. Callers then read the rows with nextRow() and
 * getString()/getInt().
 */
public class DBaseRequestQueryResults extends DBaseRequest {
    // Arguments for the request
    int m_nQueryHandle = 0;

    /**
     * Upper bound on rows read per request. With zero or a negative value no rows are read, and
     * the request still completes.
     */
    int m_nMaxRows = 0;

    // Current row
    int m_nCurrentRow = 0;

    // Container for the results
    Vector m_vRowColumnData = new Vector();

    // Information about the retrieved columns
    Vector m_vColumnInfo = new Vector();

    public DBaseRequestQueryResults(int nQueryHandle, int nMaxRows) {
        // request type 2: get query results
        super(2);

        m_nQueryHandle = nQueryHandle;
        m_nMaxRows = nMaxRows;
    }

    public int getQueryHandle() {
        return m_nQueryHandle;
    }

    public int getMaxRows() {
        return m_nMaxRows;
    }

    /**
     * Appends one ColumnInfo per column, each tagged with its 1-based index. If an SQLException
     * occurs partway, the entries already added stay and the error status is set.
     */
    public void setColumnInfo(ResultSetMetaData metaData) {
        // Save the column information
        try {
            // Save the column information in our container

            // numbering starts at 1
            int nColumnCount = metaData.getColumnCount();
            for (int i = 1; i <= nColumnCount; i++) {
                String szLabel = metaData.getColumnLabel(i);
                String szTypeName = metaData.getColumnTypeName(i);
                int nType = metaData.getColumnType(i);

                // saving column information in container vector as a ColumnInfo
                // object
                ColumnInfo ci = new ColumnInfo(i, nType, szTypeName, szLabel);
                // The stored index is the 1-based JDBC index, which every lookup below compares
                // against.
                m_vColumnInfo.add(ci);
            }
        } catch (SQLException e) {
            Trace.logError("DBase",
                    "SQLException: " + e.getMessage());
            // 2 is the same status the service thread sets for SQL errors.
            setErrorStatus(2);
        }
    }

    /**
     * Each row vector holds column values in column order, so element 0 is column 1. SQL NULL is
     * kept as a null element.
     */
    public void addRow(Vector vRow) {
        m_vRowColumnData.add(vRow);
    }

    public int getColumnCount() {
        return m_vColumnInfo.size();
    }

    public int getRowCount() {
        return m_vRowColumnData.size();
    }

    /**
     * @param columnIndex
     *            - base 1
     * 
     * @throws ExceptionRequestFailed
     */
    public String getColumnLabel(int columnIndex)
            throws ExceptionRequestFailed {
        // Linear search by stored 1-based index. An index with no column is logged and thrown as
        // ExceptionRequestFailed.
        ColumnInfo ci;
        String result = null;
        int i;
        boolean found = false;

        // loop through the set of columns
        for (i = 0; i < m_vColumnInfo.size(); i++) {
            // look at each column
            ci = (ColumnInfo) m_vColumnInfo.elementAt(i);
            // is this the one requested?
            if (ci.getColumnIndex() == columnIndex) {
                // yes, get it and exit the loop
                result = ci.getColumnLabel();
                found = true;
                break;
            }
        }

        // did we find it?
        if (found == true) {
            // yes
            return result;
        } else {
            // we didnt find it
            Trace.logError("DBase",
                    "Column was not found");
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * @param columnLabel
     * @return the column index base 1 associated with this label
     * @throws ExceptionRequestFailed
     */
    public int getColumnIndex(String columnLabel) throws ExceptionRequestFailed {
        // Label match ignores case, and the first matching column wins when labels repeat. A null
        // label throws NullPointerException as soon as there is at least one column.
        ColumnInfo ci;
        int result = 0;
        int i;
        boolean found = false;

        // loop through the set of columns
        for (i = 0; i < m_vColumnInfo.size(); i++) {
            // look at each column
            ci = (ColumnInfo) m_vColumnInfo.elementAt(i);
            // is this the one requested?
            if (columnLabel.equalsIgnoreCase(ci.getColumnLabel())) {
                // yes, get it and exit the loop
                result = ci.getColumnIndex();
                found = true;
                break;
            }
        }

        // did we find it?
        if (found == true) {
            // yes
            return result;
        } else {
            // we didnt find it
            Trace.logError("DBase",
                    "Column was not found");
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * @param columnIndex
     *            - base 1
     * 
     * @throws ExceptionRequestFailed
     */
    public String getColumnType(int columnIndex) throws ExceptionRequestFailed {
        ColumnInfo ci;
        String result = null;
        int i;
        boolean found = false;

        // loop through the set of columns
        for (i = 0; i < m_vColumnInfo.size(); i++) {
            // look at each column
            ci = (ColumnInfo) m_vColumnInfo.elementAt(i);
            // is this the one requested?
            if (ci.getColumnIndex() == columnIndex) {
                // yes, get it and exit the loop
                result = ci.getColumnTypeName();
                found = true;
                break;
            }
        }

        // did we find it?
        if (found == true) {
            // yes
            return result;
        } else {
            // we didnt find it
            Trace.logError("DBase",
                    "Column was not found");
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Same case-insensitive label search as getColumnIndex, but returns the type name instead of
     * the index.
     */
    public String getColumnType(String columnLabel) throws ExceptionRequestFailed {
        ColumnInfo ci;
        String result = null;
        int i;
        boolean found = false;

        // loop through the set of columns
        for (i = 0; i < m_vColumnInfo.size(); i++) {
            // look at each column
            ci = (ColumnInfo) m_vColumnInfo.elementAt(i);
            // is this the one requested?
            if (columnLabel.equalsIgnoreCase(ci.getColumnLabel())) {
                // yes, get it and exit the loop
                result = ci.getColumnTypeName();
                found = true;
                break;
            }
        }

        // did we find it?
        if (found == true) {
            // yes
            return result;
        } else {
            // we didnt find it
            Trace.logError("DBase",
                    "Column was not found");
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * m_nCurrentRow is 0 before the first call and is 1-based afterwards. With 3 rows, calls
     * return true, true, true, then false, and the cursor stays at 3.
     */
    public boolean nextRow() {
        // empty vector
        if (m_vRowColumnData.size() == 0) {
            return false;
        }

        // moved through vector
        if (m_nCurrentRow >= m_vRowColumnData.size()) {
            return false;
        }

        // advance to next row
        m_nCurrentRow++;

        return true;
    }

    public String getString(int columnIndex) throws ExceptionRequestFailed {

        try {
            // Converts the 1-based cursor to a vector index. Before the first nextRow() this is
            // -1, and the resulting exception is reported as ExceptionRequestFailed.
            Vector vColumnData = (Vector) m_vRowColumnData
                    .elementAt(m_nCurrentRow - 1);

            // columnIndex is 1-based. A null column value throws on toString(), so SQL NULL comes
            // back as ExceptionRequestFailed rather than null.
            String szValue = vColumnData.elementAt(columnIndex - 1).toString();

            return szValue;
        } catch (Exception e) {
            Trace.logError("DBase", e.getMessage());
            throw new ExceptionRequestFailed();
        }
    }

    public String getString(String szColumnLabel) throws ExceptionRequestFailed {
        // An unknown label throws here, before any row is touched.
        int nIndex = getColumnIndex(szColumnLabel);
        return getString(nIndex);
    }

    public int getInt(int nColumnIndex) throws ExceptionRequestFailed {

        try {
            Vector vColumnData = (Vector) m_vRowColumnData
                    .elementAt(m_nCurrentRow - 1);

            Object obj = vColumnData.elementAt(nColumnIndex - 1);
            // Only values stored as Integer succeed. Any other type, or null, fails the cast or
            // unboxing and becomes ExceptionRequestFailed.
            int nValue = ((Integer) vColumnData.elementAt(nColumnIndex - 1))
                    .intValue();

            return nValue;
        } catch (Exception e) {
            Trace.logError("DBase", e.getMessage());
            throw new ExceptionRequestFailed();
        }
    }

    public int getInt(String szColumnLabel) throws ExceptionRequestFailed {
        int nIndex = getColumnIndex(szColumnLabel);
        return getInt(nIndex);
    }

    // Container for the column information
    class ColumnInfo {

        // Column information
        int m_nColumnIndex;

        int m_nColumnType;

        String m_szColumnTypeName;

        String m_szColumnLabel;

        ColumnInfo(int nColumnIndex, int nColumnType,
                String szColumnTypeName, String szColumnLabel) {
            m_nColumnIndex = nColumnIndex;
            m_nColumnType = nColumnType;
            m_szColumnTypeName = szColumnTypeName;
            m_szColumnLabel = szColumnLabel;
        }

        /**
         * @return base 1
         */
        public int getColumnIndex() {
            return m_nColumnIndex;
        }

        public String getColumnLabel() {
            return m_szColumnLabel;
        }

        public int getColumnType() {
            return m_nColumnType;
        }

        public String getColumnTypeName() {
            return m_szColumnTypeName;
        }
    };
}
