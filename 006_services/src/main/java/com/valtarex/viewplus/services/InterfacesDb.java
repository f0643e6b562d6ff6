/*
 * Stores interface records in the INTERFACES table by building SQL text, running it through
 * DatabaseSession and converting rows to and from InterfaceInfo objects. Most queries read their
 * results with getQueryResults and then release the query with closeQuery, while the list query
 * fetches in batches before closing. New rows get an ID one past the current maximum, so add
 * depends on getMaxID. createInterfacesTable defines the columns that every other method names.
 */
package com.valtarex.viewplus.services;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Vector;

/**
 * This class is responsible for managing the ViewPlus interfaces db.  The interface db
 * is used to manage managed ports/interfaces contained within Appliance managed by the
 * ViewPlus Appliance Plugin.
 *
 * 
 * 
 */
public class InterfacesDb
{
    /**
     * Returns the ID actually stored and ignores ii.getID(); for example, with a current maximum
     * of 7 it tries IDs 8 through 12 and returns the first whose insert reports exactly one row.
     * An exception from executeUpdate propagates at once rather than moving on to the next ID.
     */
    public static int add(InterfaceInfo ii) throws ExceptionRequestFailed
    {
        if (ii==null)
        {
            Trace.logError("InterfacesDb:add","Invalid argument");
            throw new ExceptionRequestFailed();
        }

        Trace.logInfo("InterfacesDb:add","Interface="+ii.getName());

        // Stays 1 when the maximum cannot be read, so the first attempt uses ID 1.
        int max = 1;
        try
        {
            max = getMaxID() + 1;
            Trace.logInfo("InterfacesDb:add","Maximum Interface ID is "+max);
        }
        catch (ExceptionRequestFailed e)
        {
            // This will occur if the table is empty or it does not exist
            Trace.logInfo("InterfacesDb:add","NOTE: Unable to obtain max ID");
        }
        for (int id = max; id < max + 5; id++)
        {
            StringBuffer sb = new StringBuffer();
            sb.append("INSERT INTO INTERFACES ");
            sb.append("( ");
            sb.append("ID, ");
            sb.append("APPLIANCE_ID, ");
            sb.append("NAME, ");
            sb.append("CONN_TYPE, ");
            sb.append("CONN_ID ");
            sb.append(") ");

            sb.append("VALUES");
            sb.append("( ");

            sb.append(Integer.toString(id)+", ");
            sb.append(Integer.toString(ii.getApplianceID())+", ");
            // The name goes through SqlCmd.quote, while the numeric fields are written as plain
            // integer text.
            sb.append(SqlCmd.quote(ii.getName())+", ");
            sb.append(Integer.toString(ii.getConnType())+", ");
            sb.append(Integer.toString(ii.getConnID())+" ");
            sb.append(");");

	        Trace.logInfo("InterfacesDb:add","Execute SQL="+sb.toString());

            if (DatabaseSession.executeUpdate(sb.toString()) == 1)
            {
                return id;
            }
        }
        Trace.logError("InterfacesDb:add","ERROR : Exceeded maximum retries");
        throw new ExceptionRequestFailed();
    }

    /**
     * The ID of 0 passed to InterfaceInfo is not used, because add(InterfaceInfo) chooses its own;
     * the new interface starts with CONN_NONE and connection ID 0.
     */
    public static int add(int applianceID, String name) throws ExceptionRequestFailed
    {
        if (name==null)
        {
            Trace.logError("InterfacesDb:add","Invalid argument");
            throw new ExceptionRequestFailed();
        }
        Trace.logInfo("InterfacesDb:add","Interface="+name);

        return add(new InterfaceInfo(0, applianceID, name, InterfaceInfo.CONN_NONE, 0));
    }

    public static int getCount() throws ExceptionRequestFailed
    {
        // Results are fetched before closeQuery, so the returned object is read after the query is
        // released; anything other than a single result row raises ExceptionRequestFailed.
        int qid = DatabaseSession.executeQuery( "SELECT COUNT(ID) FROM INTERFACES" );
        DBaseRequestQueryResults res = DatabaseSession.getQueryResults( qid, 1 );
        DatabaseSession.closeQuery( qid );
        if( res.getRowCount() != 1 )
        {
            Trace.logError("InterfacesDb:getCount","Unable to read maximum interface ID");
            throw new ExceptionRequestFailed();
        }
        res.nextRow();
        int val = res.getInt( 1 );
        return val;
    }

    public static int getMaxID() throws ExceptionRequestFailed
    {
        // Any row count other than one raises ExceptionRequestFailed, which add treats as a reason
        // to start numbering at 1.
        int qid = DatabaseSession.executeQuery("SELECT MAX(ID) FROM INTERFACES");
        DBaseRequestQueryResults res = DatabaseSession.getQueryResults(qid, 1);
        DatabaseSession.closeQuery(qid);
        if (res.getRowCount()!= 1)
        {
            throw new ExceptionRequestFailed();
        }
        res.nextRow();
        int val = res.getInt(1);
        return val;
    }

    /**
     * Builds a single IN list, so IDs {3, 5} give DELETE FROM INTERFACES WHERE ID IN ( 3, 5);.
     * Returns true only when at least one row was removed, and any exception or lack of a matching
     * row gives false.
     */
    public static boolean delete(int[] idArray)
    {
        String sqlCmd = "DELETE FROM INTERFACES WHERE ID IN ( ";
        String tmpCmd = null;
        int id;

        for (int i = 0; i < idArray.length; i++)
        {
            id = idArray[i];
            tmpCmd = sqlCmd + Integer.toString(id);
            if (i == (idArray.length - 1))
            {
                sqlCmd = tmpCmd + ");";
            }
            else
            {
                sqlCmd = tmpCmd + ", ";
            }
        }
        try
        {
            if (DatabaseSession.executeUpdate(sqlCmd) > 0)
            {
                return true;
            }
        }
        catch (Exception e)
        {
            return false;
        }
        return false;
    }

    /**
     * Matches the row by ii.getID() and overwrites every other column with the object's values; if
     * no row is affected the ID is absent, and ExceptionRequestFailed is raised.
     */
    public static void modify(InterfaceInfo ii) throws ExceptionRequestFailed
    {
        if (ii==null)
        {
            Trace.logError("InterfacesDb:add","Invalid argument");
            throw new ExceptionRequestFailed();
        }

        Trace.logInfo("InterfacesDb:modify","ID ="+ii.getID());
        Trace.logInfo("InterfacesDb:modify","Name="+ii.getName());

        StringBuffer sb = new StringBuffer();
        sb.append("UPDATE INTERFACES SET ");
        sb.append("APPLIANCE_ID="+Integer.toString(ii.getApplianceID())+", ");
        sb.append("NAME="+SqlCmd.quote(ii.getName())+",");
      	sb.append("CONN_TYPE="+Integer.toString(ii.getConnType())+", ");
        sb.append("CONN_ID="+Integer.toString(ii.getConnID())+" ");
        sb.append(" WHERE ");
        sb.append("(ID="+Integer.toString(ii.getID())+");");
    
        if (DatabaseSession.executeUpdate(sb.toString()) < 1)
        {
            // interface not found in database
            Trace.logError("InterfacesDb.modify","ERROR : The interface was not found");
            throw new ExceptionRequestFailed();
        }
    }

    public static InterfaceInfo getInterfaceInfo(int id)   throws ExceptionRequestFailed,
        ExceptionNoValue
    {
        String sqlCmd = "SELECT * FROM INTERFACES WHERE (ID="+Integer.toString(id)+");";
        int qid = DatabaseSession.executeQuery(sqlCmd);

        DBaseRequestQueryResults res = DatabaseSession.getQueryResults(qid, 1);
        DatabaseSession.closeQuery(qid);
        // Anything other than exactly one matching row is reported as ExceptionNoValue, so callers
        // can tell a missing interface apart from a failing request.
        if (res.getRowCount() != 1)
        {
            Trace.logInfo("InterfacesDb:getInterfaceInfo","NOTE : No value was available");
            throw new ExceptionNoValue();
        }
        res.nextRow();

        int saveid=0;
        int applianceid=0;
        String name=null;
        int conn_type=0;
        int conn_id=0;

        saveid = res.getInt("ID");
        applianceid = res.getInt("APPLIANCE_ID");
        name = res.getString("NAME");
        conn_type = res.getInt("CONN_TYPE");
        conn_id = res.getInt("CONN_ID");

        return new InterfaceInfo(saveid, applianceid, name, conn_type, conn_id);
    }

    public static InterfaceInfo[] getInterfaceInfoList() throws
            ExceptionRequestFailed, ExceptionNoValue
    {
        return getInterfaceInfoList(null);
    }

    /**
     * The where text is appended unchanged after the table name, so it must carry its own keyword,
     * for example WHERE APPLIANCE_ID=4; null or empty text selects every row.
     */
    public static InterfaceInfo[] getInterfaceInfoList(String where) throws
            ExceptionRequestFailed, ExceptionNoValue
    {
        Vector iiv = new Vector();
        String sqlCmd;
        if (where == null || where.length() == 0)
            sqlCmd = "SELECT * FROM INTERFACES;";
        else
        {
            StringBuffer sb = new StringBuffer();
            sb.append("SELECT * FROM INTERFACES ");
            sb.append(where);
            sb.append(";");

            sqlCmd = sb.toString();
        }
        int qid = DatabaseSession.executeQuery(sqlCmd);

        while (true)
        {
            // Rows arrive in batches of up to three: 7 rows are read as 3, 3 and 1, and the short
            // last batch ends the loop, while 6 rows need a fourth, empty fetch to stop.
            DBaseRequestQueryResults res = DatabaseSession.getQueryResults(qid,3);
            int nRows = res.getRowCount();

            if (nRows==0)
                break;

            int saveId = 0;
            int applianceid = 0;
            String name = null;
            int conn_type = 0;
            int conn_id = 0;

            for (int i = 1; i <= nRows; i++)
            {
                res.nextRow();
                saveId = res.getInt("ID");
                applianceid = res.getInt("APPLIANCE_ID");
                name = res.getString("NAME");
                conn_type = res.getInt("CONN_TYPE");
                conn_id = res.getInt("CONN_ID");

                iiv.add( new InterfaceInfo(saveId, applianceid, name, conn_type, conn_id) );
            }
            if ( res.getRowCount() < 3 )  // no more rows to fetch.
                break;
        }
        DatabaseSession.closeQuery(qid);

        // An empty result is reported as ExceptionNoValue rather than as an empty array.
        if (iiv.size() == 0)
        {
            Trace.logInfo("InterfacesDb:getInterfaceInfoList","NOTE : No values were available");
            throw new ExceptionNoValue();
        }

        InterfaceInfo ret[] = new InterfaceInfo[iiv.size()];
        iiv.copyInto(ret);

        return ret;
    }

    /**
     * Returns true once the statement runs and false if executeUpdate raises
     * ExceptionRequestFailed; the column list here must match the names used in every other query.
     */
    public static boolean createInterfacesTable()
    {
        Trace.logInfo("InterfacesDb", "Creating INTERFACES table");
        String sqlCmd = "CREATE TABLE INTERFACES ( ID INTEGER PRIMARY KEY, APPLIANCE_ID INTEGER, NAME VARCHAR(32), CONN_TYPE INTEGER, CONN_ID INTEGER );" ;
        try
        {
            DatabaseSession.executeUpdate(sqlCmd);
            return true;
        }
        catch (ExceptionRequestFailed ex)
        {
            Trace.logError("InterfacesDb", "Failed to create INTERFACES table");
        }
        
        return false;
    }
}

/* vim: set ts=4 sw=4 et: */
