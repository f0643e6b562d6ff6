package com.valtarex.viewplus.services;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Vector;

public class AppliancesDb {

  public static final int MAX_LEN_NAME            = 32;
  public static final int MAX_LEN_TYPE            = 32;
  public static final int MAX_LEN_ICON            =128;
  public static final int MAX_LEN_CUSTOM_FIELD_1  = 32;
  public static final int MAX_LEN_CUSTOM_FIELD_2  = 32;
  public static final int MAX_LEN_CUSTOM_FIELD_3  = 32;
  public static final int MAX_LEN_ADDRESS         = 128;
  public static final int MAX_LEN_SNMP_READ_COM   = 32;
  public static final int MAX_LEN_SNMP_WRITE_COM  = 32;
  public static final int MAX_LEN_DESCRIPTION     = 128;
  public static final int MAX_LEN_CONTACT         = 128;
  public static final int MAX_LEN_CONTACT_PHONE   = 64;
  public static final int MAX_LEN_COMMENT         = 128;

  /**
   * This method adds an appliance to the APPLIANCES table.
   * @param applianceInfo - The appliance information to add
   * @return The table ID number of the added appliance
   * @throws ExceptionRequestFailed - if the argument is null or the appliance could not be added
   */
  
  public static int add(ApplianceInfo applianceInfo)
                                     throws ExceptionRequestFailed
  {
    if( applianceInfo == null ) {
      Trace.logError( "AppliancesDb:add", "Invalid argument" );
      throw new ExceptionRequestFailed();
    }

    Trace.logInfo( "AppliancesDb:add", "Appliance=" + applianceInfo.getName() );
    Trace.logInfo( "AppliancesDb:add", "Type=" + applianceInfo.getType() );
    Trace.logInfo( "AppliancesDb:add", "Address=" + applianceInfo.getAddress() );

    // create a unique name for the appliance
    String applianceName = Unit.getUniqueName( applianceInfo.getName() );
    Trace.logInfo( "AppliancesDb:add", "Unique Appliance Name=" + applianceName );

    int newId = 1;

    // attempt to get the highest id value in the table
    try { newId = getMaxID() + 1; Trace.logInfo( "AppliancesDb:add", "Maximum Appliance ID is " + newId ); }
    catch( ExceptionRequestFailed e ) { Trace.logInfo( "AppliancesDb:add", "NOTE: Unable to obtain max ID" ); }

    // attempt to add appliance under the max id value plus 1 (or value of 1
    // if the max id could not be read) through the max id value plus 5
    for( int z = newId; z < (newId + 5); z++ ) {
      // generate sql command
      StringBuffer sql = new StringBuffer();

      try {
        sql.append( "INSERT INTO APPLIANCES " );
        sql.append( "( " );
        sql.append( "ID, " );
        sql.append( "NAME, " );
        sql.append( "TYPE, " );
        sql.append( "PRODUCT_ID, " );
        sql.append( "ICON, " );
        sql.append( "CUSTOM_FIELD1, " );
        sql.append( "CUSTOM_FIELD2, " );
        sql.append( "CUSTOM_FIELD3, " );
        sql.append( "ADDRESS, " );
        sql.append( "NMM, " );
        sql.append( "AMP, " );
        sql.append( "SNMP_READ_COM, " );
        sql.append( "SNMP_WRITE_COM, " );
        sql.append( "DESCRIPTION, " );
        sql.append( "CONTACT, " );
        sql.append( "CONTACT_PHONE, " );
        sql.append( "COMMENT " );
        sql.append( ") " );
        sql.append( "VALUES" );
        sql.append( "( ");
        sql.append( Integer.toString( z ) + ", " );
        sql.append( SqlCmd.quote( applianceName ) + ", " );
        sql.append( SqlCmd.quote( applianceInfo.getType() ) + ", " );
        sql.append( Integer.toString( applianceInfo.getProductID() ) + ", " );
        sql.append( SqlCmd.quote( applianceInfo.getIcon() ) + ", " );
        sql.append( SqlCmd.quote( applianceInfo.getCustomField( 1 ) ) + ", " );
        sql.append( SqlCmd.quote( applianceInfo.getCustomField( 2 ) ) + ", " );
        sql.append( SqlCmd.quote( applianceInfo.getCustomField( 3 ) ) + ", " );
        sql.append( SqlCmd.quote( applianceInfo.getAddress() ) + ", " );
        sql.append( Integer.toString( applianceInfo.getNmmID() ) + ", " );
        sql.append( Integer.toString( applianceInfo.isAmpSupported() ? 1 : 0 ) + ", " );
        sql.append( SqlCmd.quote( applianceInfo.getReadCommunity() ) + ", " );
        sql.append( SqlCmd.quote( applianceInfo.getWriteCommunity() ) + ", " );
        sql.append( SqlCmd.quote( applianceInfo.getDescription() ) + ", " );
        sql.append( SqlCmd.quote( applianceInfo.getContact() ) + ", " );
        sql.append( SqlCmd.quote( applianceInfo.getContactPhone() ) + ", " );
        sql.append( SqlCmd.quote( applianceInfo.getComment() ) + " ");
        sql.append( ");" );
      }
      catch( ExceptionInvalidArgument e ) {
        Trace.logError( "AppliancesDb:add", "ERROR : Invalid Argument" );
        continue;
      }

      // attempt to add the appliance
      Trace.logInfo( "AppliancesDb:add", "Execute SQL=" + sql.toString() );
      if( DatabaseSession.executeUpdate( sql.toString() ) == 1 ) { return z; }
    }

    Trace.logError( "AppliancesDb:add", "ERROR : Exceeded maximum retries" );
    throw new ExceptionRequestFailed();
  }

  /**
   * This method returns the number of appliances in the APPLIANCES tables.
   * @return The number of appliances in the APPLIANCES table
   * @throws ExceptionRequestFailed - when the count appliances SQL cannot be executed
   */

  public static int getCount() throws ExceptionRequestFailed {
    // prepare to count all appliances in the appliances table
    String sql = "SELECT COUNT(ID) FROM APPLIANCES";
    int    queryId = DatabaseSession.executeQuery( sql );

    // attempt to read the query results
    DBaseRequestQueryResults queryResults = DatabaseSession.getQueryResults( queryId, 1 );
    DatabaseSession.closeQuery( queryId );

    // make sure we got the count results
    if( queryResults.getRowCount() != 1 ) {
      Trace.logError( "AppliancesDb:getCount", "ERROR:Unable to read maximum appliance ID" );
      throw new ExceptionRequestFailed();
    }

    // return the count value
    queryResults.nextRow();
    return queryResults.getInt( 1 );
  }

  /**
   * This method returns the maximum ID value from the APPLIANCES table.
   * @return The maximum ID value from the APPLIANCES table
   * @throws ExceptionRequestFailed - when the Maximum ID SQL cannot be executed
   */

  public static int getMaxID()
                               throws ExceptionRequestFailed
  {
    // prepare to get the highest id in the appliances table
    String sql             = "SELECT MAX(ID) FROM APPLIANCES";
    int    queryId         = DatabaseSession.executeQuery( sql );

    // attempt to read the query results
    DBaseRequestQueryResults queryResults = DatabaseSession.getQueryResults( queryId, 1 );
    DatabaseSession.closeQuery( queryId );

    // attempt to read the query results
    if( queryResults.getRowCount() != 1 ) {
      throw new ExceptionRequestFailed();
    }

    // return the maximum ID value
    queryResults.nextRow();
    return queryResults.getInt( 1 );
  }

  /**
   * This method returns true if a specified name exists in the APPLIANCES table.
   * @param applianceName The name to check
   * @return true if the specified appliance name already exists in the APPLIANCES table.
   * @throws ExceptionRequestFailed - if the database could not be accessed
   */

  public static boolean isNameDefined( String applianceName ) throws ExceptionRequestFailed {
    return isNameDefined( 0, applianceName );
  }

  /**
   * This method returns true if a specified name exists in the APPLICANCES table.
   * @param applianceID   The ID of the appliance to exclude from the check
   * @param applianceName The name to check
   * @return true if the specified appliance name already exists in the APPLIANCES table.
   * @throws ExceptionRequestFailed - if the database could not be accessed
   */

  public static boolean isNameDefined( int applianceID,String applianceName )
                                       throws ExceptionRequestFailed
  {
    // make sure we have values
    Trace.logInfo( "AppliancesDb:isNameDefined", "Name    =" + applianceName );
    Trace.logInfo( "AppliancesDb:isNameDefined", "IgnoreID=" + applianceID );

    if( (applianceName == null) || (applianceName.length() == 0) ) {
      Trace.logError("AppliancesDb:isNameDefined", "ERROR : Invalid name argument");
      throw new ExceptionRequestFailed();
    }

    // prepare to query the appliances table of the name
    String sql = "SELECT NAME FROM APPLIANCES WHERE (UPPER(NAME)="
                +  SqlCmd.quote( applianceName.toUpperCase() ) + ")" + " AND" + " (ID!=" + Integer.toString(applianceID) + ");";
    Trace.logInfo( "AppliancesDb:isNameDefined", "Execute SQL="+sql );
    int queryId = DatabaseSession.executeQuery( sql );

    // attempt to get the results from the query
    DBaseRequestQueryResults queryResults = DatabaseSession.getQueryResults( queryId, 1 );
    DatabaseSession.closeQuery( queryId );

    // if 1 or more names were found then return true; otherwise, return false
    if( queryResults.getRowCount() > 0 ) {
      Trace.logInfo( "AppliancesDb:isNameDefined", "YES - Name exists" );
      return true;
    }

    Trace.logInfo( "AppliancesDb:isNameDefined", "NO - Name DOES NOT exist" );
    return false;
  }

  /**
   * This method returns true if a specified address exists in the APPLIANCES table.
   * @param applianceAddress The address in dot notation (e.g. 192.168.0.44)
   * @return true if the specified appliance address already exists in the APPLIANCES table.
   * @throws ExceptionRequestFailed - if the database could not be accessed
   */

  public static boolean isAddressDefined( String applianceAddress ) throws ExceptionRequestFailed {
    // prepare to see if the specified address is listed in the APPLIANCES table
    Trace.logInfo( "AppliancesDb:isAddressDefined", "Address=" + applianceAddress );

    if( (applianceAddress == null) || (applianceAddress.length() == 0) ) {
      Trace.logError( "AppliancesDb:isAddressDefined", "ERROR : Invalid address argument" );
      throw new ExceptionRequestFailed();
    }

    String sql = "SELECT NAME FROM APPLIANCES WHERE (UPPER(ADDRESS)="
                + SqlCmd.quote( applianceAddress.toUpperCase() ) + ");";
    Trace.logInfo( "AppliancesDb:isAddressDefined", "Execute SQL=" + sql );
    int    queryId        = DatabaseSession.executeQuery( sql );

    // attempt to get the results from the query
    DBaseRequestQueryResults queryResults = DatabaseSession.getQueryResults( queryId, 1 );
    DatabaseSession.closeQuery( queryId );

    // if 1 or more results were found then return true, else return false
    if( queryResults.getRowCount() > 0 ) {
      Trace.logInfo( "AppliancesDb:isAddressDefined", "YES - Address IS defined" );
      return true;
    }

    Trace.logInfo( "AppliancesDb:isAddressDefined", "NO - Address IS NOT defined" );
    return false;
  }

  /**
   * This method deletes one or more appliances from the APPLIANCES table given
   * the ID values associated with them.
   * @param applianceIDs - Table ID values
   * @return true if the appliances were deleted and false if they were not
   */

  public static boolean delete( int[] applianceIDs ) {
    StringBuffer sql = new StringBuffer( "DELETE FROM APPLIANCES WHERE ID IN ( ");
    StringBuffer nsql = new StringBuffer( "DELETE FROM APPLIANCE_CUSTOM_FOLDER_MAP WHERE APPLIANCE_ID IN ( ");
    String record = null;
    int num = 0;
    boolean retval = false;
    for (int i = 0; i < applianceIDs.length; i++) {
        // the IDs are deleted in batches to keep the statements short
        if (nsql.length() < 118 && i != applianceIDs.length - 1) {
            sql.append( applianceIDs[i] );
            sql.append(", ");
            nsql.append( applianceIDs[i] );
            nsql.append(", ");
        } else {
            sql.append( applianceIDs[i] );
            sql.append(" );");
            nsql.append( applianceIDs[i] );
            nsql.append(" );");

            try {
                Trace.logInfo( "AppliancesDb:delete", "Deleting Appliances ");
                Trace.logInfo( "AppliancesDb:delete", sql.toString() );
                num = DatabaseSession.executeUpdate( sql.toString() );
                Trace.logInfo( "AppliancesDb:delete", "Appliances Deleted =" + num );
                if (num > 0) {
                    retval = true;
                    try {
                        Trace.logInfo( "AppliancesDb:delete", "Deleting Appliance Folder Mappings");
                        Trace.logInfo( "AppliancesDb:delete", nsql.toString() );
                        num = DatabaseSession.executeUpdate( nsql.toString() );
                        Trace.logInfo( "AppliancesDb:delete", "Folder Mappings Deleted =" + num );
                    } catch (Exception ex) {
                        Trace.logInfo( "AppliancesDb:delete", "Failed Server Information Delete");
                    }
                }
            } catch ( Exception ex) {
                Trace.logError( "AppliancesDb:delete", "Failed Server Delete", ex );
                return false;
            }

            record = null;
            sql = new StringBuffer( "DELETE FROM APPLIANCES WHERE ID IN ( ");
            nsql = null;
            nsql = new StringBuffer( "DELETE FROM APPLIANCE_CUSTOM_FOLDER_MAP WHERE APPLIANCE_ID IN ( ");
        }
    }
    return retval;
  }

  /**
   * This method modifies an appliance in the APPLIANCES table.
   * @param applianceInfo - The appliance information to modify
   * @throws ExceptionRequestFailed - if the database could not be accessed
   *                                  or if the appliance was not found
   */

  public static void modify( ApplianceInfo applianceInfo )
                                     throws ExceptionRequestFailed
  {

    if( applianceInfo == null ) {
      Trace.logError( "AppliancesDb:add", "Invalid argument" );
      throw new ExceptionRequestFailed();
    }

    Trace.logInfo( "AppliancesDb:modify", "ID =" + applianceInfo.getID() );
    Trace.logInfo( "AppliancesDb:modify", "Appliance=" + applianceInfo.getName() );
    Trace.logInfo( "AppliancesDb:modify", "Type=" + applianceInfo.getType() );
    Trace.logInfo( "AppliancesDb:modify", "Address=" + applianceInfo.getAddress() );

    // generate sql command
    StringBuffer sql = new StringBuffer();
    try {
      sql.append( "UPDATE APPLIANCES SET " );
      sql.append( "NAME=" + SqlCmd.quote( applianceInfo.getName() ) + "," );
      sql.append( "TYPE=" + SqlCmd.quote( applianceInfo.getType() ) + "," );
      sql.append( "PRODUCT_ID=" + Integer.toString( applianceInfo.getProductID() ) + "," );
      sql.append( "ICON=" + SqlCmd.quote( applianceInfo.getIcon() ) + "," );
      sql.append( "CUSTOM_FIELD1=" + SqlCmd.quote( applianceInfo.getCustomField( 1 ) ) +
                  "," );
      sql.append( "CUSTOM_FIELD2=" + SqlCmd.quote( applianceInfo.getCustomField( 2 ) ) +
                  "," );
      sql.append( "CUSTOM_FIELD3=" + SqlCmd.quote( applianceInfo.getCustomField( 3 ) ) +
                  "," );
      sql.append( "ADDRESS=" + SqlCmd.quote( applianceInfo.getAddress() ) + "," );
      sql.append( "NMM=" + Integer.toString( applianceInfo.getNmmID() ) + "," );
      sql.append( "AMP=" + ( applianceInfo.isAmpSupported() ? "1" : "0" ) + "," );
      sql.append( "SNMP_READ_COM=" + SqlCmd.quote( applianceInfo.getReadCommunity() ) + "," );
      sql.append( "SNMP_WRITE_COM=" + SqlCmd.quote( applianceInfo.getWriteCommunity() ) + "," );
      sql.append( "DESCRIPTION=" + SqlCmd.quote( applianceInfo.getDescription() ) + "," );
      sql.append( "CONTACT=" + SqlCmd.quote( applianceInfo.getContact() ) + "," );
      sql.append( "CONTACT_PHONE=" + SqlCmd.quote( applianceInfo.getContactPhone() ) + "," );
      sql.append( "COMMENT=" + SqlCmd.quote( applianceInfo.getComment() ) + " " );
      sql.append( " WHERE (ID=" + Integer.toString( applianceInfo.getID() ) + ");" );
    }
    catch( ExceptionInvalidArgument e ) {
      Trace.logError( "AppliancesDb:modify", "ERROR : Invalid Argument" );
      throw new ExceptionRequestFailed();
    }

    if( DatabaseSession.executeUpdate( sql.toString() ) >= 1 ) { return; }

    Trace.logError( "AppliancesDb.modify", "ERROR : The appliance was not found" );
    throw new ExceptionRequestFailed();
  }

  /**
   * This method changes the name of an existing appliance.
   * @param applianceID - Table ID of the appliance
   * @param newName     - New name of the appliance
   * @throws ExceptionRequestFailed - if the database cannot be accessed or if
   * the old name was not found.
   */

  public static void rename( int applianceID, String newName )
                                        throws ExceptionRequestFailed
  {
    // generate sql command
    if( newName == null ) {
      Trace.logError( "AppliancesDb:rename", "ERROR:Invalid name argument" );
      throw new ExceptionRequestFailed();
    }

    // attempt to modify the old name with a new one
    String sql = "UPDATE APPLIANCES SET NAME=" + SqlCmd.quote( newName ) +
                 " WHERE (ID=" + Integer.toString( applianceID ) + ");";

    if( DatabaseSession.executeUpdate( sql ) >= 1 ) { return; }

    Trace.logError( "AppliancesDb:rename", "ERROR:The old name was not found" );
    throw new ExceptionRequestFailed();
  }

  /**
   * This method gets information about a specific appliance from the APPLIANCES table.
   * @param applianceID - Table ID of the appliance
   * @return Appliance information
   * @throws ExceptionRequestFailed - if the database could not be accessed
   *                                  or the custom fields could not be set
   * @throws ExceptionNoValue - if the specified appliance was not found
   */

  public static ApplianceInfo getApplianceInfo( int applianceID )
                                               throws ExceptionRequestFailed,ExceptionNoValue
  {
    // attempt to get the values associated with a single appliance record
    int queryId = DatabaseSession.executeQuery( new StringBuffer("SELECT * FROM APPLIANCES WHERE (ID=")
                                                   .append( Integer.toString( applianceID ) ).append( ");" ).toString() );
    // prepare a place to hold the query results
    DBaseRequestQueryResults queryResults = DatabaseSession.getQueryResults( queryId, 1 );
    DatabaseSession.closeQuery( queryId );

    // if no appliance values were found then throw an exception, otherwise
    // load the results into the temporary data members.
    if( queryResults.getRowCount() != 1 ) {
      Trace.logInfo( "AppliancesDb:getApplianceInfo", "NOTE : No value was available" );
      throw new ExceptionNoValue();
    }

    // read and load the information from the appliance database results
    queryResults.nextRow();

    int     readID        = queryResults.getInt( "ID" );
    String  readName      = queryResults.getString( "NAME" );
    String  readType      = queryResults.getString( "TYPE" );
    int     readProductID = queryResults.getInt( "PRODUCT_ID" );
    String  readIcon      = queryResults.getString( "ICON" );
    String  readAddress   = queryResults.getString( "ADDRESS" );
    String  readRComm     = queryResults.getString( "SNMP_READ_COM" );
    String  readWComm     = queryResults.getString( "SNMP_WRITE_COM" );
    int     readNMMID     = queryResults.getInt( "NMM" );
    boolean readAmp       = (queryResults.getInt( "AMP" ) == 1);
    String  readCustom1   = queryResults.getString( "CUSTOM_FIELD1" );
    String  readCustom2   = queryResults.getString( "CUSTOM_FIELD2" );
    String  readCustom3   = queryResults.getString( "CUSTOM_FIELD3" );
    String  readDesc      = queryResults.getString( "DESCRIPTION" );
    String  readContact   = queryResults.getString( "CONTACT" );
    String  readPhone     = queryResults.getString( "CONTACT_PHONE" );
    String  readComment   = queryResults.getString( "COMMENT" );

    // load a value object with the values from the table
    ApplianceInfo tempInfo = new ApplianceInfo( readID, readName, readType,
                                                readProductID,
                                                readIcon, readAddress, readRComm,
                                                readWComm, readNMMID, readAmp );

    try {
      tempInfo.setCustomField( 1, readCustom1 );
      tempInfo.setCustomField( 2, readCustom2 );
      tempInfo.setCustomField( 3, readCustom3 );
    } catch( ExceptionInvalidArgument e ) { throw new ExceptionRequestFailed(); }

    tempInfo.setDescription( readDesc );
    tempInfo.setContact( readContact );
    tempInfo.setContactPhone( readPhone );
    tempInfo.setComment( readComment );

    return tempInfo;
  }

  /**
   * This method gets a list of all the appliances in the APPLIANCES table.
   * @return an array of ApplianceInfo values
   * @throws ExceptionRequestFailed - if the database could not be accessed
   * @throws ExceptionNoValue - if no APPLIANCES table values were found
   */

  public static ApplianceInfo[] getAllAppliances()
                                                 throws ExceptionRequestFailed,ExceptionNoValue
  {
    return getAllAppliances( null );
  }

  /**
   * This method gets a list of the appliance information selected by the
   * SQL filter clause passed.
   * @param filter - SQL clause appended to the query, or null/empty for all appliances
   * @return an array of ApplianceInfo values
   * @throws ExceptionRequestFailed - if the database could not be accessed
   * @throws ExceptionNoValue - if no matching values were found
   */
  public static ApplianceInfo[] getAllAppliances( String filter )
                                                 throws ExceptionRequestFailed,ExceptionNoValue
  {
  	// prepare to read all values from the APPLIANCES table.
    Vector vec = new Vector();
    String sql;
    
    if (filter == null || filter.length() == 0) {
        sql = "SELECT * " +
              "FROM APPLIANCES;";
    }
    else {
      sql = "SELECT * " +
              "FROM APPLIANCES " + filter + ";";
    }
    int queryId = DatabaseSession.executeQuery( sql );

    // extract the results from the query.
    DBaseRequestQueryResults queryResults;

    while (true)
    {
      queryResults = DatabaseSession.getQueryResults( queryId, 3 );
      int rows = queryResults.getRowCount();
      if( rows == 0 ) { break; }

      for( int z = 1; z <= rows; z++ ) {
        queryResults.nextRow();

        int     readID        = queryResults.getInt( "ID" );
        String  readName      = queryResults.getString( "NAME" );
        String  readType      = queryResults.getString( "TYPE" );
        int     readProductID = queryResults.getInt( "PRODUCT_ID" );
        String  readIcon      = queryResults.getString( "ICON" );
        String  readAddress   = queryResults.getString( "ADDRESS" );
        String  readRComm     = queryResults.getString( "SNMP_READ_COM" );
        String  readWComm     = queryResults.getString( "SNMP_WRITE_COM" );
        int     readNMMID     = queryResults.getInt( "NMM" );
        boolean readAmp       = (queryResults.getInt("AMP") == 1);
        String  readCust1     = queryResults.getString( "CUSTOM_FIELD1" );
        String  readCust2     = queryResults.getString( "CUSTOM_FIELD2" );
        String  readCust3     = queryResults.getString( "CUSTOM_FIELD3" );
        String  readDesc      = queryResults.getString( "DESCRIPTION" );
        String  readContact   = queryResults.getString( "CONTACT" );
        String  readPhone     = queryResults.getString( "CONTACT_PHONE" );
        String  readComment   = queryResults.getString( "COMMENT" );

        // load a value object with the values from the table
        ApplianceInfo tempInfo = new ApplianceInfo( readID, readName, readType,
                                                    readProductID,
                                                    readIcon, readAddress, readRComm,
                                                    readWComm, readNMMID, readAmp );

        try {
          tempInfo.setCustomField( 1, readCust1 );
          tempInfo.setCustomField( 2, readCust2 );
          tempInfo.setCustomField( 3, readCust3 );
        } catch( ExceptionInvalidArgument e ) {
          throw new ExceptionRequestFailed();
        }

        tempInfo.setDescription( readDesc );
        tempInfo.setContact( readContact );
        tempInfo.setContactPhone( readPhone );
        tempInfo.setComment( readComment );

        vec.add( tempInfo );
      }
      if (queryResults.getRowCount() < 3) break;
    }

    DatabaseSession.closeQuery( queryId );

    // if we did not load anything into the vector there must have been nothing to read
    if( vec.size() == 0 ) {
      Trace.logInfo( "AppliancesDb:getAllAppliances", "NOTE : No values were available" );
      throw new ExceptionNoValue();
    }

    // load the values from the vector into the array
    ApplianceInfo values[] = new ApplianceInfo[ vec.size() ];
    vec.copyInto( values );
    return values;
  }
  
  /**
   * This method gets a list of all the appliances with AMP support.
   */
  public static ApplianceInfo[] getManagedAppliances()
                                                 throws ExceptionRequestFailed,ExceptionNoValue
  {
    return AppliancesDb.getManagedAppliances( null );
  }
    /**
   * This method gets a list of the appliances with AMP support selected by
   * the SQL filter clause passed.
   */
  public static ApplianceInfo[] getManagedAppliances( String filter )
                                                 throws ExceptionRequestFailed,ExceptionNoValue
  {
    // prepare to read all values from the APPLIANCES table.
    Vector vec = new Vector();
    String sql;

    if (filter == null || filter.length() == 0) {
        // get all of the values currently pointed to by the cursor
        sql = "SELECT * " +
              "FROM APPLIANCES "+
              "WHERE AMP=1;";
    } else {
      sql = "SELECT * " +
              "FROM APPLIANCES " + filter + " AND AMP=1;";
    }
    int queryId = DatabaseSession.executeQuery( sql );

    // extract the results from the query.
    DBaseRequestQueryResults queryResults;

    while (true)
    {
      queryResults = DatabaseSession.getQueryResults( queryId, 3 );
      int rows = queryResults.getRowCount();
      if( rows == 0 ) { break; }

      for( int z = 1; z <= rows; z++ ) {
        queryResults.nextRow();

        int     readID        = queryResults.getInt( "ID" );
        String  readName      = queryResults.getString( "NAME" );
        String  readType      = queryResults.getString( "TYPE" );
        int     readProductID = queryResults.getInt( "PRODUCT_ID" );
        String  readIcon      = queryResults.getString( "ICON" );
        String  readAddress   = queryResults.getString( "ADDRESS" );
        String  readRComm     = queryResults.getString( "SNMP_READ_COM" );
        String  readWComm     = queryResults.getString( "SNMP_WRITE_COM" );
        int     readNMMID     = queryResults.getInt( "NMM" );
        boolean readAmp       = (queryResults.getInt("AMP") == 1);
        String  readCust1     = queryResults.getString( "CUSTOM_FIELD1" );
        String  readCust2     = queryResults.getString( "CUSTOM_FIELD2" );
        String  readCust3     = queryResults.getString( "CUSTOM_FIELD3" );
        String  readDesc      = queryResults.getString( "DESCRIPTION" );
        String  readContact   = queryResults.getString( "CONTACT" );
        String  readPhone     = queryResults.getString( "CONTACT_PHONE" );
        String  readComment   = queryResults.getString( "COMMENT" );

        // load a value object with the values from the table
        ApplianceInfo tempInfo = new ApplianceInfo( readID, readName, readType,
                                                    readProductID, readIcon,
                                                    readAddress, readRComm,
                                                    readWComm, readNMMID, readAmp );

        try {
          tempInfo.setCustomField( 1, readCust1 );
          tempInfo.setCustomField( 2, readCust2 );
          tempInfo.setCustomField( 3, readCust3 );
        } catch( ExceptionInvalidArgument e ) {
          throw new ExceptionRequestFailed();
        }

        tempInfo.setDescription( readDesc );
        tempInfo.setContact( readContact );
        tempInfo.setContactPhone( readPhone );
        tempInfo.setComment( readComment );

        vec.add( tempInfo );
      }
      if (queryResults.getRowCount() < 3) break;
    }

    DatabaseSession.closeQuery( queryId );

    // if we did not load anything into the vector there must have been nothing to read
    if( vec.size() == 0 ) {
      Trace.logInfo( "AppliancesDb:getManagedAppliances", "NOTE : No values were available" );
      throw new ExceptionNoValue();
    }

    // load the values from the vector into the array
    ApplianceInfo values[] = new ApplianceInfo[ vec.size() ];
    vec.copyInto( values );
    return values;
  }
  
  /**
   * This routine creates the APPLIANCES table.
   * @return true if the table was created, false otherwise
   */

  public static boolean createAppliancesTable()  {
    Trace.logInfo( "AppliancesDb", "Creating APPLIANCES table" );
    String sql = "CREATE TABLE APPLIANCES ( " +
                 "ID INTEGER PRIMARY KEY," +
                 "NAME " + "VARCHAR(" + Integer.toString( MAX_LEN_NAME ) + ")" + ", " +
                 "TYPE " + "VARCHAR(" + Integer.toString( MAX_LEN_TYPE ) + ")" + ", " +
                 "PRODUCT_ID " + "INTEGER" + ", " +
                 "ICON " + "VARCHAR(" + Integer.toString( MAX_LEN_ICON ) + ")" + ", " +
                 "CUSTOM_FIELD1 " + "VARCHAR(" + Integer.toString( MAX_LEN_CUSTOM_FIELD_1 ) + ")" + ", " +
                 "CUSTOM_FIELD2 " + "VARCHAR(" + Integer.toString( MAX_LEN_CUSTOM_FIELD_2 ) + ")" + ", " +
                 "CUSTOM_FIELD3 " + "VARCHAR(" + Integer.toString( MAX_LEN_CUSTOM_FIELD_3 ) + ")" + ", " +
                 "ADDRESS" + " VARCHAR(" + Integer.toString( MAX_LEN_ADDRESS ) + ")" + ", " +
                 "NMM " + "INTEGER" + ", " +
                 "AMP " + "INTEGER" + ", " +
                 "SNMP_READ_COM" + " VARCHAR(" + Integer.toString( MAX_LEN_SNMP_READ_COM ) + ")" + ", " +
                 "SNMP_WRITE_COM" + " VARCHAR(" + Integer.toString( MAX_LEN_SNMP_WRITE_COM ) + ")" + ", " +
                 "DESCRIPTION" + " VARCHAR(" + Integer.toString( MAX_LEN_DESCRIPTION ) + ")" + ", " +
                 "CONTACT" + " VARCHAR(" + Integer.toString( MAX_LEN_CONTACT ) + ")" + ", " +
                 "CONTACT_PHONE" + " VARCHAR(" + Integer.toString( MAX_LEN_CONTACT_PHONE ) + ")" + ", " +
                 "COMMENT" + " VARCHAR(" + Integer.toString( MAX_LEN_COMMENT ) + ")" + " " +
                 ");";

    try {
      DatabaseSession.executeUpdate( sql );
      return true;
    }
    catch( ExceptionRequestFailed e ) { Trace.logError( "AppliancesDb", "Failed to create APPLIANCES table" ); }

    return false;
  }
}
