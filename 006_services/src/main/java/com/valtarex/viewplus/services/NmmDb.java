package com.valtarex.viewplus.services;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Vector;

/**
 * Access to the NMM module table.
 *
 */
public class NmmDb
{
    /**
     *  Retrieve the number of NMM's defined in the DB
     *
     *  @return the number of NMM in the DB
     *
     *  @exception ExceptionRequestFailed : The request to obtain count failed
     */
    public static int getCount() throws ExceptionRequestFailed
    {
        int nQueryId = DatabaseSession.executeQuery("SELECT COUNT(ID) FROM NMM");
        DBaseRequestQueryResults cRs = DatabaseSession.getQueryResults(nQueryId, 1);
        DatabaseSession.closeQuery (nQueryId);

        // --- Retrieve the returned count
        if (cRs.getRowCount() != 1)
        {
            Trace.logError("NmmDb:getCount",
                    "ERROR:Unable to read maximum NMM ID");
            throw new ExceptionRequestFailed();
        }

        cRs.nextRow();
        return (cRs.getInt(1));

    }

    /**
     *  Retrieve information for the NMM with the specified ID
     *
     *  @return NmmInfo : contains the NMM specifics
     *
     *  @exception ExceptionRequestFailed : The request to obtain the NMM failed
     *  @exception ExceptionNoValue : No NMM defined for the specified ID
     */
    public static NmmInfo getNmmInfo(int nNmmID)
            throws ExceptionRequestFailed, ExceptionNoValue
    {
        StringBuffer cSelect = new StringBuffer();

        cSelect.append("SELECT * FROM NMM");
        cSelect.append(" WHERE (");
        cSelect.append("ID=" + Integer.toString(nNmmID));
        cSelect.append(");");


        int nQueryId = DatabaseSession.executeQuery(cSelect.toString());

        DBaseRequestQueryResults cRs = DatabaseSession.getQueryResults(nQueryId, 1);
        DatabaseSession.closeQuery (nQueryId);

        if (cRs.getRowCount() != 1)
        {
            Trace.logInfo("NmmDb.getNmmInfo",
                    "NOTE : No value was available");
            throw new ExceptionNoValue();
        }

        cRs.nextRow();

        int nID          = cRs.getInt("ID");
        String szName    = cRs.getString("NAME");
        String szJar     = cRs.getString("JAR");
        String szNmmClass= cRs.getString("CLASS");

        return (new NmmInfo(nID, szName, szJar, szNmmClass));
    }

    /**
     *  Retrieve information for all defined NMM's in the DB
     *
     *  @return an array of NmmInfo items
     *
     *  @exception ExceptionRequestFailed : The request to obtain the list failed
     *  @exception ExceptionNoValue : No NMM's found
     */

    public static NmmInfo[] getNmmList()
        throws ExceptionRequestFailed, ExceptionNoValue
    {
        return (getNmmList(null));
    }


    /**
     *  Retrieve information for all DEFINED NMM's in the DB
     *
     *  @return an array of NmmInfo items
     *
     *  @exception ExceptionRequestFailed : The request to obtain the list failed
     *  @exception ExceptionNoValue : No NMM's found
     */
    public static NmmInfo[] getNmmList(String szConstraints)
            throws ExceptionRequestFailed, ExceptionNoValue
    {
        if (getCount() == 0)
        {
            Trace.logInfo("NmmDb.getNmmList",
                    "NOTE : No values were available");

            throw new ExceptionNoValue();
        }

        String cQuery = null;

        Vector vNmm   = new Vector();

        if (szConstraints != null && szConstraints.length() != 0)
        {
            cQuery = "SELECT * FROM NMM " + szConstraints + ";";
        }
        else
        {
            cQuery="SELECT * FROM NMM;";
        }

        int nQueryId  = DatabaseSession.executeQuery(cQuery);
        // --- Iterate over each returned row while data is available
        int nRowsFetched = 3;
        DBaseRequestQueryResults cRs;
        do
        {
            cRs = DatabaseSession.getQueryResults(nQueryId, nRowsFetched);
            int   nRows = cRs.getRowCount();
            if(nRows == 0) break;
            for (int nX = 1; nX <= nRows; nX++)
            {
                // --- Fetch next row from the result set
                cRs.nextRow();

                // --- Retrieve the returned columns
                int  nID             = cRs.getInt("ID");
                String szName        = cRs.getString("NAME");
                String szJar         = cRs.getString("JAR");
                String szNmmClass    = cRs.getString("CLASS");

                // --- Add the new NMM to the vector
                NmmInfo  cNmm = new NmmInfo(nID, szName, szJar, szNmmClass);
                vNmm.add(cNmm);
            }
        }while(cRs.getRowCount()>= nRowsFetched);
        DatabaseSession.closeQuery (nQueryId);

        if (vNmm.size()==0)
        {
            Trace.logInfo("NmmDb.getNmmList",
                    "NOTE : No values were available");
            throw new ExceptionNoValue();
        }

        NmmInfo  aRc[] = new NmmInfo[vNmm.size()];
        vNmm.copyInto (aRc);
        return (aRc);
    }

    /**
     *  Create the NMM table
     *
     *  @return true: if the table was successfully created, false otherwise
     */
    public static boolean createNmmTable()
    {
       Trace.logInfo ("NmmDb", "Creating NMM table");

       String cCmd =   "CREATE TABLE NMM ( "
                     + "ID INTEGER PRIMARY KEY,"
                     + "NAME VARCHAR(32), "    // Module product name
                     + "JAR VARCHAR(128), "    // Name of the jar to be loaded
                     + "CLASS VARCHAR(128)"    // Name of the NMM interface
                     + " );";

       try
       {
           DatabaseSession.executeUpdate(cCmd);
           return (true);
       }
       catch (ExceptionRequestFailed e)
       {
           Trace.logError ("NmmDb", "Failed to create NMM table");
           return (false);
       }
    }
}
