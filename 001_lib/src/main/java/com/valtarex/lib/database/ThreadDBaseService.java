/*
 * Runs a worker thread that owns one JDBC connection and serves database requests queued by other
 * threads. A caller passes a request to request(), which queues it and waits on the request's own
 * monitor for up to ten seconds. Each performTask call takes one request from the queue and sends
 * it by type code to executeQuery, getQueryResults, closeQuery or executeUpdate; each handler
 * records a result or error status on the request and then notifies it. Open queries persist
 * between calls in the active query list under an integer handle until closeQuery or
 * cleanupQueries closes their result set and statement, and cleanup commits and closes the
 * connection.
 */
package com.valtarex.lib.database;

import com.valtarex.lib.debug.Assert;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.BlockingQueue;
import com.valtarex.lib.util.ThreadContinuous;

import java.awt.Font;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class ThreadDBaseService extends ThreadContinuous {

    public static final int SLEEP_INTERVAL = 0;

    /**
     * Timeout passed to each queue remove, bounding how long one performTask call blocks while no
     * request is waiting.
     */
    public static final int QUEUE_WAIT_TIME = 1000;

    /**
     * Shared by caller threads, which add and remove requests in request(), and the worker, which
     * takes them in performTask.
     */
    BlockingQueue m_queueRequests;

    // Database connection
    Connection m_conn = null;

    // Collection of active queries
    Vector m_vActiveQueries = new Vector();

    // Query handle - Handles are used by clients to retrieve query results
    private static int m_nQueryHandle = 0;

    /**
     * Loads the driver class, then opens the connection, then creates the queue; each failure is
     * logged and rethrown, so no instance exists without a live connection.
     */
    public ThreadDBaseService(String szDriverClass, String szConnectStr,
            String szUserId, String szPassword) throws ClassNotFoundException,
            SQLException {
        super(SLEEP_INTERVAL);

        // loading the driver
        Trace.logInfo("DBase", "Loading Driver " + szDriverClass + "...");
        ClassNotFoundException cnfe = null;
        try {
            // Load the JDBC driver class
            Class.forName(szDriverClass);
        } catch (ClassNotFoundException e) {
            Trace.logError("DBase",
                    "Failed to load database driver");
            Trace.logError("DBase", e.getMessage());
            throw e;
        }
        Trace.logInfo("DBase", "Database driver loaded successfully");

        Trace.logInfo("DBase", "Connecting to database " + szConnectStr + "...");
        try {
            // setup the connection with the DB.
            m_conn = DriverManager.getConnection(szConnectStr, szUserId,
                    szPassword);
        } catch (SQLException e) {
            Trace
                    .logError("DBase",
                            "Failed to connect to database: " + e.getMessage());
            throw e;
        }
        Trace
                .logInfo("DBase",
                        "Successfully connected to database");

        // Create a request queue
        m_queueRequests = new BlockingQueue();

    }

    /**
     * Handles at most one request per call; when the timed remove finds nothing it throws
     * ExceptionNoValue, which is swallowed so the call just returns.
     */
    protected void performTask() {
        DBaseRequest request = null;

        try {
            Assert.isNotEventDispatchThread();

            // Wait for a new request with timeout
            request = (DBaseRequest) m_queueRequests.remove(QUEUE_WAIT_TIME);

            // 1: execute query, 2: get query results, 3: close query, 4: execute update
            switch (request.getRequestType()) {
            // Each case casts to the subclass matching its type code; a request whose class
            // disagrees with its code raises ClassCastException, which the generic catch logs
            // without notifying the caller.
            case 1:
                executeQuery((DBaseRequestExecuteQuery) request);
                break;
            case 2:
                getQueryResults((DBaseRequestQueryResults) request);
                break;
            case 3:
                closeQuery((DBaseRequestCloseQuery) request);
                break;
            case 4:
                executeUpdate((DBaseRequestExecuteUpdate) request);
                break;
            // An unrecognised type code is neither processed nor notified, so its caller only
            // returns after its wait times out.
            default:
            }
        } catch (ExceptionNoValue exnov) {
            // No requests were placed in the queue
        } catch (Exception e) {
            Trace.logError("DBase",
                    "Error processing database request - Exception:" + e.getMessage());
        }
    }

    /**
     * Blocks the calling thread until the worker finishes the request or ten seconds pass, which
     * is why the assertion keeps it off the Swing event dispatch thread. The caller holds the
     * request's monitor from the add until wait() releases it, and each handler notifies inside
     * synchronized(request), so the worker cannot notify before the caller is waiting and the
     * notification cannot be lost.
     */
    public boolean request(DBaseRequest request) {
        try {
            synchronized (request) {
                Assert.isNotEventDispatchThread();

                m_queueRequests.add(request);
                Trace.logInfo("DBase", "Waiting for DBase request " + request.getRequestId());
                // Returns either on notify or on timeout; the removal below drops the request in
                // case the worker never took it, so a timed-out request is not processed later.
                request.wait(10000L);
                // Remove the request from the queue
                m_queueRequests.removeElement(request);

                // Completion, not the wakeup, decides success: a timeout or any handler that set
                // an error status instead of completion yields false.
                if (request.isCompleted() == true) {
                    Trace
                            .logInfo("DBase",
                            "DBase Request " + request.getRequestId() + " completed successfully");
                    return true;
                } else {
                    Trace.logError("DBase",
                            "Database request " + request.getRequestId() + " failed.");
                    return false;
                }
            }
        } catch (InterruptedException ie) {
            Trace
                    .logError("DBase",
                            "Database request error - InterruptedException");
            m_queueRequests.removeElement(request);
            // Status 4 marks an interrupted wait; elsewhere in this class 2 marks a SQLException
            // and 1 an unknown query handle.
            request.setErrorStatus(4);
        }

        return false;
    }

    /**
     * Closes and forgets every active query whose requestor address matches, compared
     * case-insensitively, and holds the list lock throughout so the worker cannot look up or close
     * these handles meanwhile.
     */
    public void cleanupQueries(String szRequestorAddr) {
        synchronized (m_vActiveQueries) {
            for (int i = 0; i < m_vActiveQueries.size(); i++) {
                DBaseActiveQuery activeQuery = (DBaseActiveQuery) m_vActiveQueries
                        .elementAt(i);

                if (szRequestorAddr
                        .equalsIgnoreCase(activeQuery.getRequestorAddress())) {
                    // Close the resultset
                    try {
                        int nQueryHandle = activeQuery.getQueryHandle();
                        Trace.logInfo("DBase",
                                "Closing DBase ResultSet for Query Handle " +
                                        Integer.toString(nQueryHandle)
                                        + " (" + szRequestorAddr + ")");
                        // A failure closing the result set is ignored here so that the statement
                        // is still closed; a failure closing the statement skips only its log
                        // line.
                        try {
                            activeQuery.getResultSet().close();
                        } catch (SQLException sqle) {
                            // Ignore
                        }

                        Trace.logInfo("DBase",
                                "DBase ResultSet Closed for Query Handle " +
                                        Integer.toString(nQueryHandle)
                                        + " (" + szRequestorAddr + ")");

                        Trace.logInfo("DBase",
                                "Closing Statement for Query Handle " +
                                        Integer.toString(nQueryHandle)
                                        + " (" + szRequestorAddr + ")");
                        activeQuery.getStatement().close();
                        Trace.logInfo("DBase",
                                "DBase Statement closed for Query Handle " +
                                        Integer.toString(nQueryHandle)
                                        + " (" + szRequestorAddr + ")");
                        
                    } catch (SQLException sqle) {
                        // Ignore
                    }
                    // The entry is removed even if closing failed. Example: with matching queries
                    // A and B and non-matching C, i=0 removes A, i becomes -1 then 0, B now at 0
                    // is removed, and C is then checked at 0.
                    m_vActiveQueries.removeElementAt(i);
                    // stay on the same index, which now holds the next element
                    i--;
                }
            }
        }
        // Run the Garbage Collector
        System.gc();
    }

    /**
     * Runs a query and keeps its statement and result set open in the active query list so later
     * get-results requests can page through them by handle.
     */
    protected void executeQuery(DBaseRequestExecuteQuery request) {
        // Perform the query and return a handle to the results
        Assert.isNotEventDispatchThread();

        String szQuery = request.getQuery();
        Statement stmt = null;
        ResultSet rs;
        // assign query handle
        int nQueryHandle = getNextQueryHandle();
        // The handle is taken before execution, so a query that fails still consumes a handle
        // number.
        Trace.logInfo("DBase", "EXECUTE_QUERY: request " + request.getRequestId() + " assigned Query Handle " + Integer
                .toString(nQueryHandle));
        Trace.logInfo("DBase", "EXECUTE_QUERY:Query " + Integer.toString(nQueryHandle) + " Query = " + szQuery);

        Trace.logInfo("DBase", "EXECUTE_QUERY:Executing Request");

        try {
            // Without parameters the SQL text is run as given; with parameters it is prepared and
            // the values are bound to its '?' markers.
            if (request.getParameters() == null) {
                // create the statement
                stmt = m_conn.createStatement();
                // Perform the query, get the resultset
                rs = stmt.executeQuery(szQuery);
            } else {
                PreparedStatement ps = prepare(szQuery, request.getParameters());
                stmt = ps;
                rs = ps.executeQuery();
            }

            Trace.logInfo("DBase", "EXECUTE_QUERY:Request Executed");

            // Save the resultset in the activequery vector
            Trace.logInfo("DBase", "EXECUTE_QUERY:Saving ResultSet for Query Handle " + Integer.toString(nQueryHandle));
            // The statement is kept alongside the result set because closing the statement would
            // also close its result set.
            DBaseActiveQuery activeQuery = new DBaseActiveQuery(nQueryHandle,
                    szQuery, stmt, rs, request.getRequestorAddress());
            m_vActiveQueries.addElement(activeQuery);

            // Assign the query handle to the request that will be returned to
            // the caller
            Trace
                    .logInfo("DBase", "EXECUTE_QUERY:Returning Query Handle " + Integer
                            .toString(nQueryHandle));

            request.setQueryHandle(nQueryHandle);

            // Indicate that the request completed successfully
            request.setCompleted(true);
        } catch (SQLException sqle) {
            // Set the error status
            Trace.logError("DBase", "EXECUTE_QUERY:SQL Exception");
            Trace.logError("DBase", "EXECUTE_QUERY:" + sqle.getMessage());
            request.setErrorStatus(2);
            // On failure no active query refers to the statement, so it is closed here rather than
            // left open.
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    // Ignore
                }
            }
        }

        // Notify the requesting thread that we are done
        Trace.logInfo("DBase", "EXECUTE_QUERY:Notify requestor that we have finished");
        // Notifies inside the request's monitor, which waits until the caller in request() has
        // entered wait().
        synchronized (request) {
            request.notify();
        }
    }

    /**
     * Fills the request with column information and up to the requested number of rows from the
     * open result set for its handle, continuing from where the previous batch stopped.
     */
    protected void getQueryResults(DBaseRequestQueryResults request) {
        int nMaxRows = request.getMaxRows();
        int nColumns;
        int i;

        int nQueryHandle = request.getQueryHandle();
        Trace.logInfo("DBase",
                "GET_QUERY:Query Handle=" +
                        Integer.toString(nQueryHandle) + " Max Rows=" + Integer
                        .toString(nMaxRows));

        ResultSet rs = null;

        Trace
                .logInfo("DBase", "GET_QUERY:Query Handle=" + Integer
                        .toString(nQueryHandle) + " Searching for Handle in Active Query List");
        synchronized (m_vActiveQueries) {
            // The search does not stop at the first match, so the last entry with this handle
            // supplies the result set.
            for (i = 0; i < m_vActiveQueries.size(); i++) {
                DBaseActiveQuery activeQuery = (DBaseActiveQuery) m_vActiveQueries
                        .elementAt(i);

                if (nQueryHandle == activeQuery.getQueryHandle()) {
                    rs = activeQuery.getResultSet();
                    Trace.logInfo("DBase",
                            "GET_QUERY:Query Handle=" +
                                    Integer.toString(nQueryHandle)
                                    + " Found ResultSet");
                }
            }
        }

        if (rs == null) {
            // Could not locate the active query
            Trace
                    .logError("DBase",
                            "GET_QUERY:Query Handle=" +
                                    Integer.toString(nQueryHandle)
                                    + " Unable to locate active query");
            // An unknown handle leaves the request incomplete, so the caller's request() returns
            // false.
            request.setErrorStatus(1);
        } else {
            try {
                // get the meta data for the result set
                ResultSetMetaData md = rs.getMetaData();

                // Find out how many columns are in the result
                nColumns = md.getColumnCount();

                // Get the column info
                request.setColumnInfo(md);

                // read up to nMaxRows rows
                for (i = 1; i <= nMaxRows; i++) {
                    // Stops early once the cursor passes the last row. Example: with 25 rows left
                    // and a maximum of 10, successive requests return 10, 10, 5 and then 0 rows,
                    // each marked completed; a maximum of zero or less reads no rows. The result
                    // set stays open after it is exhausted.
                    if (rs.next()) {
                        // Extract the column data from the row
                        Vector vColumnData = new Vector();

                        // retrieving column values
                        for (int j = 1; j <= nColumns; j++) {
                            Object obj = rs.getObject(j);
                            // SQL NULL is stored as a Java null so the row keeps one slot per
                            // column and column positions line up with the 1-based indices.
                            if (rs.wasNull()) {
                                // save a null in the vector
                                vColumnData.add(null);
                            } else {
                                // save the column result to the vector of
                                // returned values
                                vColumnData.add(rs.getObject(j));
                            }
                        }
                        request.addRow(vColumnData);
                    } else {
                        // After the last row of the result set
                        break;
                    }
                }

                // Indicate that the request completed successfully
                request.setCompleted(true);

            } catch (SQLException sqle) {
                Trace.logError("DBase", "GET_QUERY:SQL Exception");
                Trace.logError("DBase", "GET_QUERY:" + sqle.getMessage());
                request.setErrorStatus(2);
            }

        }

        // Notify the requesting thread that we are done
        Trace.logInfo("DBase", "GET_QUERY:Notify requestor that we have finished");
        synchronized (request) {
            request.notify();
        }
    }

    /**
     * Closes the result set then the statement for the given handle and removes it from the active
     * list; an unknown handle sets neither completion nor an error status, so the caller sees
     * failure.
     */
    private void closeQuery(DBaseRequestCloseQuery request) {
        int nQueryHandle = request.getQueryHandle();

        synchronized (m_vActiveQueries) {
            // Search for the requested query in the active query list
            for (int i = 0; i < m_vActiveQueries.size(); i++) {

                DBaseActiveQuery activeQuery = (DBaseActiveQuery) m_vActiveQueries
                        .elementAt(i);

                // The lock on the active list is held while closing, so a get-results call for the
                // same handle cannot read a result set being closed.
                if (nQueryHandle == activeQuery.getQueryHandle()) {
                    // close the query
                    try {
                        // close resultset
                        Trace.logInfo("DBase",
                                "Closing ResultSet for Query Handle " +
                                        Integer
                                                .toString(nQueryHandle));
                        activeQuery.getResultSet().close();

                        Trace.logInfo("DBase",
                                "ResultSet Closed for Query Handle " +
                                        Integer
                                                .toString(nQueryHandle));

                        Trace.logInfo("DBase",
                                "Closing Statement for Query Handle " +
                                        Integer
                                                .toString(nQueryHandle));
                        activeQuery.getStatement().close();
                        Trace.logInfo("DBase",
                                "Statement Closed for Query Handle " +
                                        Integer
                                                .toString(nQueryHandle));

                        // Remove the query from the active query collection
                        m_vActiveQueries.removeElementAt(i);
                        // Completion is set only after both closes succeed; if either throws, the
                        // query stays in the list with its handle still valid.
                        request.setCompleted(true);
                    } catch (SQLException sqle) {
                        Trace
                                .logError("DBase", "CLOSE_QUERY:SQL Exception - " + sqle
                                        .getMessage());
                        request.setErrorStatus(2);
                    }
                    // Handles are taken from a counter, so the search stops after the first match.
                    break;
                }
            }
        }

        // Notify the requesting thread that we are done
        Trace.logInfo("DBase", "CLOSE_QUERY:Notify requestor that we have finished");
        synchronized (request) {
            request.notify();
        }
    }

    /**
     * Runs an insert, update or delete and stores the affected row count on the request; unlike a
     * query nothing outlives the call.
     */
    protected void executeUpdate(DBaseRequestExecuteUpdate request) {
        // Perform the update and return the updated row count
        Assert.isNotEventDispatchThread();

        String szCommand = request.getSqlCommand();
        int nRowsUpdated = 0;
        Statement stmt = null;

        Trace.logInfo("DBase", "EXECUTE_UPDATE:Command = " + szCommand);

        Trace.logInfo("DBase", "EXECUTE_UPDATE:Executing Request");
        try {
            if (request.getParameters() == null) {
                // create the statement
                stmt = m_conn.createStatement();
                // perform the update
                nRowsUpdated = stmt.executeUpdate(szCommand);
            } else {
                stmt = prepare(szCommand, request.getParameters());
                nRowsUpdated = ((PreparedStatement) stmt).executeUpdate();
            }

            Trace.logInfo("DBase", "EXECUTE_UPDATE:Request Executed.");

            // Assign the Updated count to the request that will be returned to
            // the caller
            Trace
                    .logInfo("DBase", "EXECUTE_UPDATE:Returning Updated Row Count " + Integer
                            .toString(nRowsUpdated));
            request.setRowsUpdated(nRowsUpdated);

            // Indicate that the request completed successfully
            request.setCompleted(true);
        } catch (SQLException sqle) {
            // Set the error status
            Trace.logError("DBase", "EXECUTE_UPDATE:SQL Exception - " + sqle.getMessage());
            request.setErrorStatus(2);
        } finally {
            // The statement is closed on success and failure alike, since no result set refers to
            // it.
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    // Ignore
                }
            }
        }

        // Notify the requesting thread that we are done
        Trace.logInfo("DBase", "EXECUTE_UPDATE:Notify requestor that we have finished");
        synchronized (request) {
            request.notify();
        }
    }

    /**
     * Prepares SQL whose values are passed as parameters, bound in order to its '?' markers.
     */
    private PreparedStatement prepare(String szSql, Object[] params) throws SQLException {
        PreparedStatement ps = m_conn.prepareStatement(szSql);
        // JDBC parameter indices start at 1, so array slot i binds marker i+1; for example params
        // {"x", 5} bind "x" to the first '?' and 5 to the second. The array must not be null;
        // callers send parameterless SQL down the plain Statement path instead.
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        return ps;
    }

    /**
     * Commits when auto-commit is off, then closes the connection. Any exception is swallowed, and one thrown by commit()
     * skips the close.
     */
    protected void cleanup() {
        // commit pending changes and close the connection
        try {
            Trace.logInfo("DBase", "DBase cleanup is commiting JDBC changes");
            // In auto-commit mode each statement has already been committed and JDBC rejects an
            // explicit commit, so commit is called only when auto-commit is off.
            if (!m_conn.getAutoCommit()) {
                m_conn.commit();
            }
            Trace.logInfo("DBase", "DBase cleanup is closing JDBC connection");
            m_conn.close();
        } catch (Exception e) {
        }
    }

    /**
     * Static and synchronized, so handles are unique across every instance in the JVM; the
     * post-increment returns the current value, so the first handle is 0, then 1, and so on.
     */
    private static synchronized int getNextQueryHandle() {
        return m_nQueryHandle++;
    }

    /**
     * Opens an embedded HSQLDB file database, shows a window with a large label, runs one update
     * and one select, then pages through the results ten rows per request until a batch comes back
     * empty.
     */
    public static void main(String[] args) {
        String szDriverClass = "org.hsqldb.jdbcDriver";
        String szConnectStr = "jdbc:hsqldb:file:test;shutdown=true";
        String szUserId = "sa";
        String szPassword = "";
        Properties props = new Properties();

        props.setProperty("LogToConsole", "true");
        props.setProperty("LogInfo", "true");
        props.setProperty("LogError", "true");
        Trace.startLogging(null);

        JFrame jf = new JFrame();

        JLabel l = new JLabel();
        l
                .setFont(new java.awt.Font("DialogInput", java.awt.Font.BOLD,
                        72));
        jf.getContentPane().add(l);
        jf.setVisible(true);

        Trace.logError("DBase", "Test Error Message");
        // Create an instance of the DBase service thread
        try {
            ThreadDBaseService dbThread = new ThreadDBaseService(szDriverClass,
                    szConnectStr, szUserId, szPassword);

            // Start the database service thread
            dbThread.start();

            // The literal, single quotes included, is spliced directly into the UPDATE text rather
            // than passed as a parameter.
            String foo = "'\u2730TEST VALUE\u2730\ufebe\u0e04'";

            // Attempt to execute a some database request
            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE NODEPROPERTIES SET ");
            sql.append("KEY='Telnet Security',");
            sql.append("VALUE=" + foo + " ");
            sql.append(" WHERE ID=1;");

            if (!dbThread.request(new DBaseRequestExecuteUpdate("", sql
                    .toString()))) {
                Trace.logError("DBase", "DBase request error");
                return;
            }
            // After a successful request the query handle is read from this same object, since the
            // worker stored it there.
            DBaseRequestExecuteQuery requestExecuteQuery = new DBaseRequestExecuteQuery(
                    "", "SELECT * FROM NODEPROPERTIES;");

            if (!dbThread.request(requestExecuteQuery)) {
                Trace.logError("DBase", "DBase request error");
                return;
            }

            int nQueryHandle = requestExecuteQuery.getQueryHandle();

            boolean boStop = false;

            boolean printedFoo = false;

            // Each pass uses a fresh results object, because row and column data accumulate in the
            // request and its row cursor starts at 0.
            while (!boStop) {
                // Get the results
                DBaseRequestQueryResults request = new DBaseRequestQueryResults(
                        nQueryHandle, 10);

                if (!dbThread.request(request)) {
                    Trace.logError("DBase", "DBase request error");
                    return;
                }

                // An empty batch means the result set is exhausted, so the worker thread is
                // stopped and the loop ends.
                int nRows = request.getRowCount();
                if (nRows == 0) {
                    dbThread.stopThreadAndWait(30);
                    break;
                }

                for (int i = 0; i < nRows; i++) {
                    request.nextRow();

                    // some values retrieved using getstring
                    Trace.logInfo("DBase", request.getString(1));
                    Trace.logInfo("DBase", request.getString(2));
                    Trace.logInfo("DBase", request.getString(3));
                    // Only the first row's fourth column is written to the label; the flag keeps
                    // later rows from replacing it.
                    if (!printedFoo) {
                        Trace.logInfo("DBase", request.getString(4));
                        l.setText(request.getString(4));
                        printedFoo = true;
                    }
                }
            }
        } catch (ExceptionInvalidArgument e) {
            Trace.logError("DBase",
                    "DBASE request error - ExceptionInvalidArgument:" + e.getMessage());
        } catch (SQLException e) {
            Trace.logError("DBase", "DBASE request error - SQLException:"
                    + e.getMessage());
        } catch (ClassNotFoundException e) {
            Trace.logError("DBase",
                    "DBASE request error - ClassNotFoundException:" + e.getMessage());
        } catch (ExceptionRequestFailed e) {
            Trace.logError("DBase", "DBASE request error - RequestFailed:"
                    + e.getMessage());
        }
    }
}
