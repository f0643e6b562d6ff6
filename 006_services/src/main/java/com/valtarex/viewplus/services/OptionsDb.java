/*
 * Stores option values as strings under text keys in the OPTIONS table, going through
 * DatabaseSession for every statement. Each read runs executeQuery, fetches one block of rows with
 * getQueryResults, closes the query, and only then reads rows from the fetched block. setValue is
 * the main write path: it updates a key that already exists, or hands a new key to add, which
 * picks the next ID after MAX(ID) and retries on nearby IDs. The int and boolean overloads convert
 * to and from the stored string, and createOptionsTable builds the table these statements expect.
 */
package com.valtarex.viewplus.services;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

/** Methods in this class will access the OPTIONS table in the database.
 * 
 */
public class OptionsDb 
{
    /** Add the specified option

     */
    private static int add (String  cKey, String  cValue)
        throws ExceptionRequestFailed
    {
        // A null or empty key is rejected before any query is run; the value check below rejects
        // only null, so an empty string is a valid value.
        if (cKey == null || cKey.length() == 0)
        {
            Trace.logError ("OptionsDb:add",
                "ERROR : Invalid key argument");
            throw new ExceptionRequestFailed();
        }

        if (cValue == null)
        {
            Trace.logError ("OptionsDb:add",
                "ERROR : Invalid value argument");

            throw new ExceptionRequestFailed();
        }

        // Duplicate keys are refused here; setValue checks the key before calling add, so this
        // only fails if the key appeared between the two checks.
        if (isOptionDefined (cKey) == true)
        {
            Trace.logError ("OptionsDb:add", "ERROR : Option already exists");
            throw new ExceptionRequestFailed();
        }

        // Stays at 1 when MAX(ID) cannot be read; otherwise it becomes max plus one, so a table
        // whose highest ID is 7 starts at 8.
        int nID = 1;

        try
        {
            nID = getMaxID();
            ++nID;
        }

        catch(ExceptionRequestFailed ex)
        {
            // --- Log it, start from 1
            Trace.logInfo ("OptionsDb:add", "NOTE: Unable to obtain max option ID");
        }

        // --- Retry with the following IDs should the insert fail,
        // --- e.g. if something else took the ID in the meantime
        for (int nX = nID; nX < nID + 5; nX++)
        {
            // The loop makes five attempts from nID up, so with nID 8 the IDs tried are 8, 9, 10,
            // 11 and 12.
            StringBuffer cInsert = new StringBuffer();

            cInsert.append("INSERT INTO OPTIONS ");
            cInsert.append("( ");
            cInsert.append("ID, ");
            cInsert.append("KEY, ");
            cInsert.append("VALUE ");
            cInsert.append(") ");
            cInsert.append("VALUES");
            cInsert.append("( ");
            cInsert.append(Integer.toString(nX) + ", ");
            // Key and value go through SqlCmd.quote, as in every other statement in this class
            // that embeds a key or value.
            cInsert.append (SqlCmd.quote(cKey) + ", ");
            cInsert.append (SqlCmd.quote(cValue) + " ");
            cInsert.append(");");

            // An attempt counts only when exactly one row was inserted; any other count moves on
            // to the next ID, while a thrown ExceptionRequestFailed leaves the loop and propagates
            // to the caller.
            if (DatabaseSession.executeUpdate(cInsert.toString()) == 1)
            {
                return (nX);
            }
        }           // end of for nX

        // --- We shouldn't get here....so do something
        Trace.logError("OptionsDb:add", "ERROR : Exceeded maximum retries");
        // Reached only after all five IDs were tried without a single inserted row.
        throw new ExceptionRequestFailed();
    }

    /**
     *  Determine if the specified option has been defined

     */
    public static boolean isOptionDefined (String  cKey)
        throws ExceptionRequestFailed
    {
        if (cKey == null || cKey.length() == 0)
        {
            Trace.logError ("OptionsDb:isOptionDefined",
                "ERROR : Invalid key argument");

            throw new ExceptionRequestFailed();
        }

        StringBuffer cSelect = new StringBuffer();

        cSelect.append ("SELECT KEY FROM OPTIONS");
        cSelect.append (" WHERE (");
        cSelect.append ("KEY=" + SqlCmd.quote(cKey));
        cSelect.append (");");

        int nQueryId = DatabaseSession.executeQuery(cSelect.toString());
        // A one-row block is enough because only whether any row exists is checked.
        DBaseRequestQueryResults cRs = DatabaseSession.getQueryResults(nQueryId,1);
        DatabaseSession.closeQuery (nQueryId);

        // Any positive count means defined, so duplicate rows for one key still give true.
        if (cRs.getRowCount() > 0)
        {
            return (true);
        }

        return (false);
    }

    /** Get the MAX ID
     * 
    */
    private static int getMaxID()
        throws ExceptionRequestFailed
    {
        int nQueryId = DatabaseSession.executeQuery("SELECT MAX(ID) FROM OPTIONS");
        DBaseRequestQueryResults cRs = DatabaseSession.getQueryResults(nQueryId, 1);
        DatabaseSession.closeQuery (nQueryId);

        // --- Retrieve the returned MAX ID
        if (cRs.getRowCount() != 1)
            throw new ExceptionRequestFailed("Unable to read maximum option ID");

        cRs.nextRow();

        return (cRs.getInt(1));
    }

    /**
     *  Retrieve the count of options.
     *
     *  @return the option count
     */
    private static int getCount() throws ExceptionRequestFailed
    {
        int nQueryId = DatabaseSession.executeQuery("SELECT COUNT(ID) FROM OPTIONS");
        DBaseRequestQueryResults cRs = DatabaseSession.getQueryResults(nQueryId, 1);
        DatabaseSession.closeQuery (nQueryId);

        // --- Retrieve the returned count
        if (cRs.getRowCount() != 1)
        {
            Trace.logError("OptionsDb:getCount",
                    "ERROR : Unable to read max options count");
            throw new ExceptionRequestFailed();
        }

        cRs.nextRow();
        return (cRs.getInt(1));
    }

    /** Assign the specified value to the specified key
     * 
     */
    public static void setValue (String  szKey, String szValue)
        throws ExceptionRequestFailed
    {
        if (szKey == null || szKey.length() == 0)
        {
            Trace.logError("OptionsDb.setValue",
                "ERROR : Invalid key argument");

            throw new ExceptionRequestFailed();
        }

        if (szValue == null)
        {
            Trace.logError ("OptionsDb.setValue",
                "ERROR : Invalid value argument");

            throw new ExceptionRequestFailed();
        }

        // A key that is not yet defined is inserted through add with a new ID instead of being
        // updated, and the method returns without running an UPDATE.
        if (isOptionDefined (szKey) == false)
        {
            Trace.logInfo ("OptionsDb:setValue",
                "NOTE: Option doesn't exist - Calling add");

            add (szKey, szValue); 
            return;
        }

        StringBuffer cUpdate = new StringBuffer();

        cUpdate.append("UPDATE OPTIONS SET ");
        // KEY is set to its own value, so only VALUE actually changes; the WHERE clause updates
        // every row with this key.
        cUpdate.append ("KEY=" + SqlCmd.quote(szKey) + ",");
        cUpdate.append ("VALUE=" + SqlCmd.quote(szValue) + " ");
        cUpdate.append (" WHERE (KEY="+SqlCmd.quote(szKey)+");");

        // Accepting one or more changed rows means duplicate rows for a key are all updated
        // together rather than treated as an error.
        if (DatabaseSession.executeUpdate(cUpdate.toString()) >= 1)
        {
            return;
        }

        Trace.logError ("OptionsDb:setValue",
            "ERROR : The option was not found");
        throw new ExceptionRequestFailed();
    }

    /** Assign the specified value to the specified key
     * 
     */
    public static void setValue (String  szKey, int nValue)
        throws ExceptionRequestFailed
    {
         // Stored as a decimal string, for example 42 becomes "42", which getIntegerValue parses
         // back.
         setValue (szKey, Integer.toString(nValue));
     }


    /** Assign the specified value to the specified key
     * 
     */
    public static void setValue (String  szKey, boolean bValue)
        throws ExceptionRequestFailed
    {
         // Stored as the text "true" or "false", the form getBooleanValue reads back.
         Boolean cValue = new Boolean(bValue);
         setValue (szKey, cValue.toString());
     }

    /** Get the value assigned to the specified Option

     */
    public static String getStringValue (String  cKey)
        throws ExceptionRequestFailed, ExceptionNoValue
    {
        if (cKey == null || cKey.length() == 0)
        {
            Trace.logError ("OptionsDb:getValue",
                "ERROR : Invalid key argument");
            throw new ExceptionRequestFailed();
        }

        StringBuffer cSelect = new StringBuffer();

        cSelect.append("SELECT * FROM OPTIONS");
        cSelect.append(" WHERE (");
        cSelect.append("KEY=" + SqlCmd.quote(cKey));
        cSelect.append(");");

        int nQueryId = DatabaseSession.executeQuery(cSelect.toString());
        DBaseRequestQueryResults cRs = DatabaseSession.getQueryResults(nQueryId, 1);
        DatabaseSession.closeQuery (nQueryId);

        // Zero rows and more than one row are both reported as ExceptionNoValue, so a duplicated
        // key cannot be read here.
        if (cRs.getRowCount() != 1)
        {
            Trace.logInfo("OptionsDb:getValue",
                    "NOTE : No value was available");
            throw new ExceptionNoValue();
        }

        cRs.nextRow();
        return (cRs.getString("VALUE"));
    }


    /** Get the value assigned to the specified Option

     */
    public static int getIntegerValue (String  cKey)
        throws NumberFormatException, ExceptionRequestFailed, ExceptionNoValue
    {
         // A stored value that is not a decimal integer, such as "abc", ends in
         // NumberFormatException from parseInt.
         return (Integer.parseInt (getStringValue(cKey)));
     }

    /** Get the value assigned to the specified Option

     */
    public static boolean getBooleanValue (String  cKey)
        throws ExceptionRequestFailed, ExceptionNoValue
    {
         String bValue = getStringValue(cKey);

         // Boolean(String) gives true only for "true" in any letter case; any other text, such as
         // "yes" or "1", gives false rather than an error.
         return (new Boolean(bValue).booleanValue());
     }

    /**
     *  Create the OPTIONS table
     *
     *  @return true: if the table was successfully created, false otherwise
     */
    public static boolean createOptionsTable()
    {
       Trace.logInfo ("InterfacesDb", "Creating OPTIONS table");

       // ID is the primary key, and keys hold up to 32 characters and values up to 256.
       String cCmd =   "CREATE TABLE OPTIONS ( "
                     + "ID INTEGER PRIMARY KEY, "
                     + "KEY VARCHAR(32), "
                     + "VALUE VARCHAR(256) );";

       try
       {
           // A failed create is logged and reported as false rather than thrown, so callers must
           // check the return value.
           DatabaseSession.executeUpdate(cCmd);
           return (true);
       }
       catch (ExceptionRequestFailed e)
       {
           Trace.logError ("OptionsDb", "Failed to create OPTIONS table");
           return (false);
       }
    }
}
