package com.valtarex.viewplus.services;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionAlreadyExists;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

/**
 * Folders form a tree through PARENT_ID, with 0 as the parent that delete() gives to orphaned
 * children. Appliances and servers are linked to folders through two separate mapping tables.
 */
public class CustomFoldersDb
{  


   // -----------------ADDS A FOLDER TO THE DATABASE
    public static int add( int parentID, String name ) 
    throws ExceptionRequestFailed
    {
        // check the arguments
        if( name == null )
        {
            Trace.logError("CustomFoldersDb.add", "Invalid string argument");
            throw new ExceptionRequestFailed();
        }

        // DEBUG INFORMATION
        Trace.logInfo("CustomFoldersDb.add","ParentID="+parentID);
        Trace.logInfo("CustomFoldersDb.add","Name    ="+name);

        //-- Get the maximum ID + 1
        int maxIndex    = 1;
        try
        {
          maxIndex = CustomFoldersDb.getMaxID();
          maxIndex++;
          Trace.logInfo("CustomFoldersDb:add","Maximum Folder ID is "+maxIndex);
        }
        catch( ExceptionRequestFailed e )
        {
          Trace.logInfo("CustomFoldersDb:add", "NOTE: Unable to obtain max ID");
          maxIndex = 1;
        }

        // try and insert the folder into the database
        for( int id = maxIndex;id < (maxIndex + 5);id++ )      
        {
            // build sql statement
            StringBuffer sql = new StringBuffer();
            sql.append("INSERT INTO CUSTOM_FOLDERS ");
            sql.append("( ");
            sql.append("ID, ");
            sql.append("NAME, ");
            sql.append("PARENT_ID ");
            sql.append(") ");
            sql.append("VALUES");
            sql.append("( ");
            sql.append(Integer.toString(id) + ", ");
            sql.append(SqlCmd.quote(name) + ", ");
            sql.append(Integer.toString(parentID) + " ");
            sql.append(");");
            // add folder to db
           Trace.logInfo("CustomFoldersDb:add", "Execute SQL=" + sql.toString() );
            if( DatabaseSession.executeUpdate(sql.toString()) == 1 )
            {
                // successfully added folder - return ID   
                return id;  
            }
        }

        // failed to add folder to database
        Trace.logError("CustomFoldersDb:add","ERROR : Exceeded maximum IDs");
        // Reached only when all five candidate ids returned a row count other than one.
        throw new ExceptionRequestFailed();
    }

    //----------------------------------------------------------------------
    // gets the number of entries in the database
    //----------------------------------------------------------------------
    public static int getCount() throws ExceptionRequestFailed
    {
            // get max 
            String sql = "SELECT COUNT(ID) FROM CUSTOM_FOLDERS";
            int handle = DatabaseSession.executeQuery(sql);
            DBaseRequestQueryResults queryResults = 
                   DatabaseSession.getQueryResults(handle,1);
            DatabaseSession.closeQuery(handle);
            int i;
            // COUNT(ID) is expected to come back as a single row. Any other row count raises
            // ExceptionRequestFailed.
            if( queryResults.getRowCount() == 1 )
            {
                queryResults.nextRow();
                i =  queryResults.getInt(1);    
            }
            else
            {
                   Trace.logError("CustomFoldersDb:getCount","ERROR:Unable to read maximum folder ID");
                   throw new ExceptionRequestFailed();    
            }  
        return i; 
    }

    //----------------------------------------------------------------------
    // this method gets the max ID from the database
    //----------------------------------------------------------------------
    public static int getMaxID() throws ExceptionRequestFailed
    {
        // get max 
        String sql = "SELECT MAX(ID) FROM CUSTOM_FOLDERS";
        int handle = DatabaseSession.executeQuery(sql);
        DBaseRequestQueryResults queryResults = 
                DatabaseSession.getQueryResults(handle,1);
        DatabaseSession.closeQuery(handle);
        
        // MAX(ID) is expected to come back as a single row. Any other row count raises
        // ExceptionRequestFailed, which add turns into a start id of 1.
        if( queryResults.getRowCount() == 1 )
        {
          queryResults.nextRow();
          return queryResults.getInt(1);
        }
        
        throw new ExceptionRequestFailed();    
        
    }
    
      // ------------- DELETES A FOLDER                 
    public static boolean delete(int id, boolean deleteChildren)  
    {                          
            // Children are handled before the folder itself; deleted children go with their own
            // children and mappings. If the folder row is then missing, or any step throws, the
            // method returns false even though the child step may already have been applied.
            Trace.logInfo("CustomFoldersDb:delete","Delete folder ID="+id);
            try
            {
                int count = 0;
                // First or all are the children going to be removed ?
                if( deleteChildren == true )
                {

                            // Delete the Children
                                   Trace.logInfo("CustomFoldersDb:delete","Deleting Children");
                            int handle = DatabaseSession.executeQuery("SELECT ID FROM CUSTOM_FOLDERS WHERE PARENT_ID=?",
                                                                      new Object[] { Integer.valueOf(id) });
                            DBaseRequestQueryResults children = DatabaseSession.getQueryResults(handle, Integer.MAX_VALUE);
                            DatabaseSession.closeQuery(handle);
                            for( count = 0; children.nextRow(); count++ )
                            {
                                if( !delete(children.getInt(1), true) ) return false;
                            }

                }
                else
                {

                                // Children moved to PARENT_ID 0 stay in the table under parent 0
                                // instead of being removed.
                                String s = "UPDATE CUSTOM_FOLDERS SET ";
                                   s+= "PARENT_ID=0 ";
                                   s+= "WHERE PARENT_ID=";
                                   s+= id;
                                   s+= ";";
                                   Trace.logInfo("CustomFoldersDb:delete","Removing parent for children");

                                   // apply change to database
                                   count       = DatabaseSession.executeUpdate(s);

                }
                // debug message
                Trace.logInfo("CustomFoldersDb:delete", count + " children were " + ((deleteChildren == true) ? "deleted" : "updated"));


                // remove the folder
                String sql = "DELETE FROM CUSTOM_FOLDERS WHERE ID=";
                sql+= id;
                sql+= ";";
                int rows = DatabaseSession.executeUpdate(sql);
                // Appliance and server mappings are removed only after the folder row was actually
                // deleted. An exception from either mapping delete still returns false, even
                // though the folder is already gone.
                if( rows > 0 )
                {
                    // remove mappings to appliances
                    sql = "DELETE FROM APPLIANCE_CUSTOM_FOLDER_MAP ";
                    sql+= "WHERE FOLDER_ID=";
                    sql+= id;
                    sql+= ";";
                    DatabaseSession.executeUpdate(sql);

                    // remove mappings to servers
                    sql = "DELETE FROM SERVER_CUSTOM_FOLDER_MAP ";
                    sql+= "WHERE FOLDER_ID=";
                    sql+= id;
                    sql+= ";";
                    DatabaseSession.executeUpdate(sql);

                    // return success
                    return true;
                }
            }
            catch(Exception ex)
            {
            }

            // failed to delete folder
            return false;
    }

    //---------------------------------------------------------------------
    // tests if the appliance is mapped to this folder
    //---------------------------------------------------------------------
    public static boolean isApplianceMapDefined( int folderID, int applianceID ) 
    throws ExceptionRequestFailed
    {
        // create command
        StringBuffer sql = new StringBuffer();
        // Returns true if at least one mapping row exists for the pair.
        sql.append("SELECT FOLDER_ID FROM APPLIANCE_CUSTOM_FOLDER_MAP ");
        sql.append("WHERE (FOLDER_ID=");
        sql.append(folderID);
        sql.append(")");
        sql.append(" AND");
        sql.append(" (APPLIANCE_ID=");
        sql.append(applianceID);
        sql.append(");");

        // Query database for the mapping
        int handle = DatabaseSession.executeQuery(sql.toString());
        DBaseRequestQueryResults queryResults =
                     DatabaseSession.getQueryResults(handle,1);
        DatabaseSession.closeQuery(handle);

        // return the Result
        if( queryResults.getRowCount() > 0 ) return true;
        else return false;
    }
    //---------------------------------------------------------------------
    // Maps the appliance ID to the folder ID given
    //----------------------------------------------------------------------
    public static void mapAppliance( int folderID, int applianceID ) 
    throws ExceptionRequestFailed, ExceptionAlreadyExists
    {
        // Debug Message
        Trace.logInfo("CustomFieldLabelsDb.mapAppliance", "Map Appliance " + applianceID + " to Folder " + folderID);

        // Ensure the map has not already been defined
        if( isApplianceMapDefined(folderID, applianceID) == false )
        {
            // debug message
            Trace.logInfo("CustomFieldLabelsDb.mapAppliance", "Appliance map does not exist - adding...");

            // add the appliance map
            StringBuffer sql = new StringBuffer();
            // The mapping tables declare no key. This existence check is therefore the only thing
            // in this class that stops a folder/appliance pair from being stored twice. A repeat
            // call raises ExceptionAlreadyExists instead.
            sql.append("INSERT INTO APPLIANCE_CUSTOM_FOLDER_MAP ");
            sql.append("( FOLDER_ID, APPLIANCE_ID ) VALUES (");
            sql.append(folderID);
            sql.append(", ");
            sql.append(applianceID);
            sql.append(" );");
            // execute command and check result
            int rows = DatabaseSession.executeUpdate(sql.toString());
            // Any positive row count is accepted as success.
            if(rows >= 1)
            {
                // successfully added appliance map - return
                Trace.logInfo("CustomFieldLabelsDb.mapAppliance", "Appliance successfully mapped to Folder");
                return;
            }
            else
            {
                // failed to add appliance map
                Trace.logError("CustomFieldLabelsDb.mapAppliance", "Error mapping appliance to folder");
                throw new ExceptionRequestFailed();
            }
        }
        else
        {
            // this appliance map already exists
            Trace.logError("CustomFieldLabelsDb.mapAppliance", "Appliance already mapped to folder");
            throw new ExceptionAlreadyExists();
        }
    }
    //----------------------------------------------------------------------
    // removes a mapping of an appliance to a folder
    //----------------------------------------------------------------------
    public static void unmapAppliance( int folderID, int applianceID ) 
    throws ExceptionRequestFailed, ExceptionNoValue
    {
        // Debug Message
        Trace.logInfo("CustomFieldLabelsDb.unmapAppliance", "UnMap Appliance " + applianceID + " from Folder " + folderID);

        // Ensure the map exists
        if( isApplianceMapDefined(folderID, applianceID) == true )
        {
            // debug message
            Trace.logInfo("CustomFieldLabelsDb.unmapAppliance", "Appliance map exists - removing...");

            // remove the appliance map
            StringBuffer sql = new StringBuffer();
            // Deletes every row for the pair, so any duplicate rows are removed together.
            sql.append("DELETE FROM APPLIANCE_CUSTOM_FOLDER_MAP ");
            sql.append(" WHERE (FOLDER_ID=");
            sql.append(folderID);
            sql.append(")");
            sql.append(" AND");
            sql.append(" (APPLIANCE_ID=");
            sql.append(applianceID);
            sql.append(");");

            // apply the change
            int rows = DatabaseSession.executeUpdate(sql.toString());
            if(rows >= 1)
            {
                // successfully removed appliance map - return
                Trace.logInfo("CustomFieldLabelsDb.unmapAppliance", "Successfully removed appliance mapping to Folder");
                return;
            }
            else
            {
                // failed to remove appliance map
                Trace.logError("CustomFieldLabelsDb.unmapAppliance", "Error removing appliance to folder mapping");
                throw new ExceptionRequestFailed();
            }
        }
        else
        {
            // this appliance does not exist in folder
            Trace.logError("CustomFieldLabelsDb.unmapAppliance", "Appliance is not mapped to folder given");
            // ExceptionNoValue separates "no such mapping" from a failed database request, which
            // raises ExceptionRequestFailed.
            throw new ExceptionNoValue();

        }
    }
    //---------------------------------------------------------------------
    // tests if the server is mapped to this folder
    //---------------------------------------------------------------------
    public static boolean isServerMapDefined( int folderID, int serverID ) 
    throws ExceptionRequestFailed
    {
        // create command
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT FOLDER_ID FROM SERVER_CUSTOM_FOLDER_MAP ");
        sql.append("WHERE (FOLDER_ID=");
        sql.append(folderID);
        sql.append(")");
        sql.append(" AND");
        sql.append(" (SERVER_ID=");
        sql.append( serverID );
        sql.append(");");

        // Query database for the mapping
        int handle = DatabaseSession.executeQuery(sql.toString());
        DBaseRequestQueryResults queryResults =
                     DatabaseSession.getQueryResults(handle,1);
        DatabaseSession.closeQuery(handle);

        // return the Result
        if( queryResults.getRowCount() > 0 ) return true;
        else return false;
    }
    //---------------------------------------------------------------------
    // Maps the server ID to the folder ID given
    //----------------------------------------------------------------------
    public static void mapServer( int folderID, int serverID ) 
    throws ExceptionRequestFailed, ExceptionAlreadyExists
    {
        // Debug Message
        Trace.logInfo("CustomFieldLabelsDb.mapServer", "Map Server " + serverID + " to Folder " + folderID);

        // Ensure the map has not already been defined
        if( isServerMapDefined(folderID, serverID) == false )
        {
            // debug message
            Trace.logInfo("CustomFieldLabelsDb.mapServer", "Server map does not exist - adding...");

            // add the server map
            StringBuffer sql = new StringBuffer();
            // As with appliances, the existence check above is what keeps a folder/server pair
            // from being inserted twice. An existing pair raises ExceptionAlreadyExists.
            sql.append("INSERT INTO SERVER_CUSTOM_FOLDER_MAP ");
            sql.append("( FOLDER_ID, SERVER_ID ) VALUES (");
            sql.append(folderID);
            sql.append(", ");
            sql.append(serverID);
            sql.append(" );");
            // execute command and check result
            int rows = DatabaseSession.executeUpdate(sql.toString());
            if(rows >= 1)
            {
                // successfully added server map - return
                Trace.logInfo("CustomFieldLabelsDb.mapServer", "Server successfully mapped to Folder");
                return;
            }
            else
            {
                // failed to add server map
                Trace.logError("CustomFieldLabelsDb.mapServer", "Error mapping server to folder");
                throw new ExceptionRequestFailed();
            }
        }
        else
        {
            // this server map already exists
            Trace.logError("CustomFieldLabelsDb.mapServer", "Server already mapped to folder");
            throw new ExceptionAlreadyExists();
        }
    }
    //----------------------------------------------------------------------
    // removes a mapping of a server to a folder
    //----------------------------------------------------------------------
    public static void unmapServer( int folderID, int serverID ) 
    throws ExceptionRequestFailed, ExceptionNoValue
    {
        // Debug Message
        Trace.logInfo("CustomFieldLabelsDb.unmapServer", "UnMap Server " + serverID + " from Folder " + folderID);

        // Ensure the map exists
        if( isServerMapDefined(folderID, serverID) == true )
        {
            // debug message
            Trace.logInfo("CustomFieldLabelsDb.unmapServer", "Server map exists - removing...");

            // remove the server map
            StringBuffer sql = new StringBuffer();
            // Removes all rows for this folder/server pair.
            sql.append("DELETE FROM SERVER_CUSTOM_FOLDER_MAP ");
            sql.append(" WHERE (FOLDER_ID=");
            sql.append(folderID);
            sql.append(")");
            sql.append(" AND");
            sql.append(" (SERVER_ID=");
            sql.append(serverID);
            sql.append(");");

            // apply the change
            int rows = DatabaseSession.executeUpdate(sql.toString());
            if(rows >= 1)
            {
                // successfully removed server map - return
                Trace.logInfo("CustomFieldLabelsDb.unmapServer", "Successfully removed server mapping to Folder");
                return;
            }
            else
            {
                // failed to remove server map
                Trace.logError("CustomFieldLabelsDb.unmapServer", "Error removing server to folder mapping");
                throw new ExceptionRequestFailed();
            }
        }
        else
        {
            // this server does not exist in folder
            Trace.logError("CustomFieldLabelsDb.unmapServer", "Server is not mapped to folder given");
            // Raised when the pair is not mapped, distinct from a failed request.
            throw new ExceptionNoValue();
        }
    }
    //----------------------------------------------------------------------
    // creates the folder tables 
    //----------------------------------------------------------------------
    public static boolean createFolderTables()
    {
        // SQL commands
        String sqlFolders = "CREATE TABLE CUSTOM_FOLDERS ";
            sqlFolders += "(";
            sqlFolders += " ID INTEGER PRIMARY KEY,";
            sqlFolders += " NAME VARCHAR(32), ";
            sqlFolders += "PARENT_ID INTEGER ";
            sqlFolders += ");";
        // The mapping tables have no primary or foreign key. Rows are not removed by the database
        // when a folder goes away; delete() removes them.
        String sqlAppliances = "CREATE TABLE APPLIANCE_CUSTOM_FOLDER_MAP ";
            sqlAppliances += "(";
            sqlAppliances += " FOLDER_ID INTEGER,";
            sqlAppliances += " APPLIANCE_ID INTEGER ";
            sqlAppliances += ");";
        String sqlServers = "CREATE TABLE SERVER_CUSTOM_FOLDER_MAP ";
            sqlServers += "(";
            sqlServers += " FOLDER_ID INTEGER,";
            sqlServers += " SERVER_ID INTEGER ";
            sqlServers += ");";

        // create the tables
        try
        {
            // create the folders table
            Trace.logError("CustomFoldersDb","Creating CUSTOM_FOLDERS table");
            // Tables are created in order. If one fails, the later ones are not attempted, the
            // earlier ones remain, and the method returns false.
            DatabaseSession.executeUpdate(sqlFolders);
            // create the appliances table
            Trace.logError("CustomFoldersDb","Creating APPLIANCE_CUSTOM_FOLDER_MAP table");
            DatabaseSession.executeUpdate(sqlAppliances);
            // create the servers table
            Trace.logError("CustomFoldersDb","Creating SERVER_CUSTOM_FOLDER_MAP table");
            DatabaseSession.executeUpdate(sqlServers);

            return true;
        }
        catch( ExceptionRequestFailed ex )
        {
            // failed to create the tables
            Trace.logError("CustomFoldersDb","Failed to create Folder tables");
            return false;
        }
    }

    //----------------------------------------------------------------------
    // is the name defined in the database for the folder 
    //----------------------------------------------------------------------
     public static boolean isNameDefined( int parentID, String name ) 
    throws ExceptionRequestFailed
    {
        // Passing 0 as the id to ignore compares the name against every folder under the parent.
        return isNameDefined( 0, parentID, name );
    }

    //----------------------------------------------------------------------
    // is the name defined in the database for the folder 
    //----------------------------------------------------------------------
    public static boolean isNameDefined( int idIgnore, int parentID, String name ) 
    throws ExceptionRequestFailed
    {
        // Debug Message
        Trace.logInfo("CustomFoldersDb:isNameDefined","Name      ="+name);
        Trace.logInfo("CustomFoldersDb:isNameDefined","Parent ID ="+parentID);
        Trace.logInfo("CustomFoldersDb:isNameDefined","Ignore ID ="+idIgnore);

        // check arguments
        if( name == null || name.length() == 0 )
        {
            // An empty name is rejected here, although add only rejects null.
            Trace.logError("CustomFoldersDb:isNameDefined","ERROR : Invalid name argument");
            throw new ExceptionRequestFailed();
        }

        // create command
        StringBuffer sql = new StringBuffer();
        // The match is case-insensitive because both sides are uppercased; for example, "Lab"
        // matches a stored "LAB". Only folders directly under parentID are compared.
        sql.append("SELECT NAME FROM CUSTOM_FOLDERS ");
        sql.append("WHERE (UPPER(NAME)=");
        sql.append( SqlCmd.quote(name.toUpperCase()) );
        sql.append(")");
        sql.append(" AND");
        sql.append(" (PARENT_ID=");
        sql.append( Integer.toString(parentID) );
        sql.append(")");
        sql.append(" AND");
        // Excluding idIgnore lets a rename check other siblings without matching the folder being
        // renamed.
        sql.append(" (ID!=");
        sql.append( Integer.toString(idIgnore) );
        sql.append(");");

        // Query database for the name under the parent given
        Trace.logInfo("CustomFoldersDb:isNameDefined", "Execute SQL=" + sql.toString() );
        int handle = DatabaseSession.executeQuery(sql.toString());
        DBaseRequestQueryResults queryResults =
                     DatabaseSession.getQueryResults(handle,1);
        DatabaseSession.closeQuery(handle);

        // return the Result
        if( queryResults.getRowCount() > 0 )
        {
            Trace.logInfo("CustomFoldersDb:isNameDefined","YES - Name exists");
            return true;
        }
        else
        {
            Trace.logInfo("CustomFoldersDb:isNameDefined","NO - Name DOES NOT exist");
            return false;
        }
    }

}
