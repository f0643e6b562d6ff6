/*
 * Tests send SQL through a ThreadDBaseService worker to a file-based HSQLDB database in a new
 * temporary directory. Before each test the service is started and an OPTIONS table is created.
 * After each test the service is stopped. Every request is an object passed to request(), which
 * returns true on success; rows, counts and error statuses are then read back from that same
 * object. A query returns a handle, and later results and close requests name it.
 */
package com.valtarex.lib.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ThreadDBaseServiceTest {

    private ThreadDBaseService m_service;

    @Before
    public void startService() throws Exception {
        File dir = Files.createTempDirectory("dbase").toFile();
        m_service = new ThreadDBaseService("org.hsqldb.jdbcDriver",
                "jdbc:hsqldb:file:" + dir + "/vpdbase;shutdown=true", "sa", "");
        m_service.start();
        // Both tests need the OPTIONS table, so setup fails at once if creating it does not
        // succeed.
        assertTrue(m_service.request(new DBaseRequestExecuteUpdate("",
                "CREATE TABLE OPTIONS (ID INTEGER PRIMARY KEY, KEY VARCHAR(32), VALUE VARCHAR(256))")));
    }

    @After
    public void stopService() throws Exception {
        m_service.stopThreadAndWait(10);
    }

    /**
     * Opens a query under the name "test", the same string errorPaths passes to cleanupQueries,
     * and returns the handle that later requests use to reach it.
     */
    private int openQuery(String szSql) {
        DBaseRequestExecuteQuery query = new DBaseRequestExecuteQuery("test", szSql);
        assertTrue(m_service.request(query));
        return query.getQueryHandle();
    }

    @Test
    public void updatesAndQueriesThroughTheWorker() throws Exception {
        // SqlCmd.quote builds the literal for a value that contains an apostrophe; reading back
        // "O'Brien" further down shows it was stored unchanged.
        DBaseRequestExecuteUpdate insert = new DBaseRequestExecuteUpdate("",
                "INSERT INTO OPTIONS (ID, KEY, VALUE) VALUES (1, " + SqlCmd.quote("O'Brien") + ", 'a')");
        assertTrue(m_service.request(insert));
        assertEquals(1, insert.getRowsUpdated());
        // The second insert uses ? placeholders with an argument array, so the test covers both
        // the literal form and the parameter form.
        assertTrue(m_service.request(new DBaseRequestExecuteUpdate("",
                "INSERT INTO OPTIONS (ID, KEY, VALUE) VALUES (?, ?, ?)", new Object[] {2, "k2", "v2"})));

        int nHandle = openQuery("SELECT ID, KEY, VALUE FROM OPTIONS ORDER BY ID");
        DBaseRequestQueryResults results = new DBaseRequestQueryResults(nHandle, 10);
        assertTrue(m_service.request(results));
        // The count of 2 covers both inserts, the literal one and the parameterised one.
        assertEquals(2, results.getRowCount());
        assertTrue(results.nextRow());
        // Columns are read by 1-based index or by column name.
        assertEquals(1, results.getInt(1));
        assertEquals("O'Brien", results.getString("KEY"));
        assertTrue(results.nextRow());
        assertEquals("v2", results.getString(3));
        assertFalse(results.nextRow());
        assertTrue(m_service.request(new DBaseRequestCloseQuery(nHandle)));

        // Failing SQL makes request return false; the test expects status 2 here, while an unknown
        // or closed handle gives 1 in errorPaths.
        DBaseRequestExecuteUpdate bad = new DBaseRequestExecuteUpdate("", "UPDATE NOSUCHTABLE SET X=1");
        assertFalse(m_service.request(bad));
        assertEquals(2, bad.getErrorStatus());
    }

    @Test
    public void errorPaths() throws Exception {
        DBaseRequestQueryResults unknown = new DBaseRequestQueryResults(99999, 5);
        assertFalse(m_service.request(unknown));
        assertEquals(1, unknown.getErrorStatus());

        int nHandle = openQuery("SELECT * FROM OPTIONS");
        assertTrue(m_service.request(new DBaseRequestCloseQuery(nHandle)));
        // A handle that has been closed counts as unknown afterwards and gives the same status 1.
        DBaseRequestQueryResults closed = new DBaseRequestQueryResults(nHandle, 5);
        assertFalse(m_service.request(closed));
        assertEquals(1, closed.getErrorStatus());

        m_service.cleanupQueries("test");
        // This service is never started: its request returns false and the request stays not
        // completed.
        ThreadDBaseService notStarted = new ThreadDBaseService("org.hsqldb.jdbcDriver",
                "jdbc:hsqldb:mem:notstarted", "sa", "");
        DBaseRequestExecuteUpdate early = new DBaseRequestExecuteUpdate("", "CREATE TABLE T (ID INTEGER)");
        assertFalse(notStarted.request(early));
        assertFalse(early.isCompleted());
    }
}
