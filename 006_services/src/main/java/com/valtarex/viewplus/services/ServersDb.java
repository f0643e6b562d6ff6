/*
 * Reads and writes the SERVERS table through DatabaseSession and keeps no state of its own. Each
 * query opens a result, fetches it, closes the query, and only then reads rows from the fetched
 * results object. readServerInfo turns one result row into a ServerInfo and serves both
 * getServerInfo and getServerList. Inserts and updates pass their values as parameters, and add
 * derives each new ID from the current maximum. createServersTable builds the table with column
 * widths taken from the MAX_LEN constants.
 */
package com.valtarex.viewplus.services;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Vector;

/**
 * Static accessors for the SERVERS table, after AppliancesDb. Values go to the database as
 * parameters; the where clauses callers hand to getServerList are appended as given.
 */
public class ServersDb
{
  /**
   * These lengths are the VARCHAR widths that createServersTable gives the columns.
   */
  public static final int MAX_LEN_NAME            = 32;
  public static final int MAX_LEN_TYPE            = 32;
  public static final int MAX_LEN_ICON            = 128;
  public static final int MAX_LEN_CUSTOM_FIELD    = 32;
  public static final int MAX_LEN_BROWSER_URL     = 256;
  public static final int MAX_LEN_DESCRIPTION     = 128;
  public static final int MAX_LEN_CONTACT         = 128;
  public static final int MAX_LEN_CONTACT_PHONE   = 64;
  public static final int MAX_LEN_COMMENT         = 128;

  /**
   * Adds a server under MAX(ID)+1 (1 on an empty table) and returns its ID; serverInfo.getID() is
   * ignored. Null text fields are stored as "".
   */
  public static int add( ServerInfo serverInfo ) throws ExceptionRequestFailed
  {
    // A null argument is logged and raised as ExceptionRequestFailed, like a failed insert.
    if( serverInfo == null ) {
      Trace.logError( "ServersDb:add", "Invalid argument" );
      throw new ExceptionRequestFailed();
    }
    Trace.logInfo( "ServersDb:add", "Server=" + serverInfo.getName() );

    int newId = 1;
    // Example: with servers 1, 2 and 5 the new ID is 6. On an empty table getMaxID throws, and
    // newId stays at 1.
    try { newId = getMaxID() + 1; }
    catch( ExceptionRequestFailed e ) { Trace.logInfo( "ServersDb:add", "NOTE: Unable to obtain max ID" ); }

    Object[] params;
    // getCustomField may throw ExceptionInvalidArgument; it is rethrown as ExceptionRequestFailed
    // before anything is written.
    try {
      params = new Object[] { Integer.valueOf( newId ), text( serverInfo.getName() ), text( serverInfo.getType() ),
                              text( serverInfo.getIcon() ), text( serverInfo.getCustomField( 1 ) ),
                              text( serverInfo.getCustomField( 2 ) ), text( serverInfo.getCustomField( 3 ) ),
                              text( serverInfo.getBrowserURL() ), text( serverInfo.getDescription() ),
                              text( serverInfo.getContact() ), text( serverInfo.getContactPhone() ),
                              text( serverInfo.getComment() ) };
    }
    catch( ExceptionInvalidArgument e ) { throw new ExceptionRequestFailed(); }

    // The twelve values in params follow the column order of this statement, ID first and COMMENT
    // last.
    String sql = "INSERT INTO SERVERS ( ID, NAME, TYPE, ICON, CUSTOM_FIELD1, CUSTOM_FIELD2, CUSTOM_FIELD3, " +
                 "BROWSER_URL, DESCRIPTION, CONTACT, CONTACT_PHONE, COMMENT ) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";
    // Only an update count of exactly 1 counts as success; any other count is logged and thrown.
    if( DatabaseSession.executeUpdate( sql, params ) == 1 ) { return newId; }

    Trace.logError( "ServersDb:add", "ERROR : The server was not added" );
    throw new ExceptionRequestFailed();
  }

  /**
   * Deletes the servers with the given IDs, with their folder mappings and properties. Returns
   * true if a server row was deleted, false if none was or the database failed.
   */
  public static boolean delete( int[] serverIDs )
  {
    boolean retval = false;
    try {
      // Each ID gets three deletes: the server row, then its folder mappings, then its properties.
      // Only the first one sets the result.
      for( int i = 0; i < serverIDs.length; i++ ) {
        Object[] id = { Integer.valueOf( serverIDs[i] ) };
        Trace.logInfo( "ServersDb:delete", "Deleting Server ID=" + serverIDs[i] );
        if( DatabaseSession.executeUpdate( "DELETE FROM SERVERS WHERE ID=?", id ) > 0 ) { retval = true; }
        DatabaseSession.executeUpdate( "DELETE FROM SERVER_CUSTOM_FOLDER_MAP WHERE SERVER_ID=?", id );
        DatabaseSession.executeUpdate( "DELETE FROM SERVER_PROPERTIES WHERE SERVER_ID=?", id );
      }
    }
    catch( Exception ex ) {
      Trace.logError( "ServersDb:delete", "Failed Server Delete", ex );
      return false;
    }
    return retval;
  }

  public static int getCount() throws ExceptionRequestFailed
  {
    return readInt( "SELECT COUNT(ID) FROM SERVERS" );
  }

  /**
   * Throws ExceptionRequestFailed on an empty table, where MAX(ID) is NULL.
   */
  public static int getMaxID() throws ExceptionRequestFailed
  {
    return readInt( "SELECT MAX(ID) FROM SERVERS" );
  }

  /**
   * Runs a single-value query and returns column 1 of its only row. Any row count other than one
   * throws ExceptionRequestFailed.
   */
  private static int readInt( String sql ) throws ExceptionRequestFailed
  {
    int queryId = DatabaseSession.executeQuery( sql );
    DBaseRequestQueryResults queryResults = DatabaseSession.getQueryResults( queryId, 1 );
    // The query is closed before its rows are read; the values are read from the results object
    // already fetched.
    DatabaseSession.closeQuery( queryId );

    if( queryResults.getRowCount() != 1 ) {
      Trace.logError( "ServersDb:readInt", "ERROR : No result for " + sql );
      throw new ExceptionRequestFailed();
    }
    queryResults.nextRow();
    return queryResults.getInt( 1 );
  }

  /**
   * True if a server has this name, compared without regard to case.
   */
  public static boolean isNameDefined( String serverName ) throws ExceptionRequestFailed
  {
    // Null and empty names are refused with ExceptionRequestFailed rather than reported as not
    // defined.
    if( (serverName == null) || (serverName.length() == 0) ) {
      Trace.logError( "ServersDb:isNameDefined", "ERROR : Invalid name argument" );
      throw new ExceptionRequestFailed();
    }
    // Both sides are upper-cased, so "server1" matches a stored "Server1".
    int queryId = DatabaseSession.executeQuery( "SELECT NAME FROM SERVERS WHERE UPPER(NAME)=?",
                                                new Object[] { serverName.toUpperCase() } );
    DBaseRequestQueryResults queryResults = DatabaseSession.getQueryResults( queryId, 1 );
    DatabaseSession.closeQuery( queryId );

    return( queryResults.getRowCount() > 0 );
  }

  public static void rename( int serverID, String newName ) throws ExceptionRequestFailed
  {
    // Only null is refused; an empty name is written as given.
    if( newName == null ) {
      Trace.logError( "ServersDb:rename", "ERROR:Invalid name argument" );
      throw new ExceptionRequestFailed();
    }
    // Succeeds when at least one row changed; an unknown ID changes none and throws.
    if( DatabaseSession.executeUpdate( "UPDATE SERVERS SET NAME=? WHERE ID=?",
                                       new Object[] { newName, Integer.valueOf( serverID ) } ) >= 1 ) { return; }

    Trace.logError( "ServersDb:rename", "ERROR:The server was not found" );
    throw new ExceptionRequestFailed();
  }

  /**
   * @throws ExceptionNoValue - if no server has this ID
   */
  public static ServerInfo getServerInfo( int serverID ) throws ExceptionRequestFailed, ExceptionNoValue
  {
    int queryId = DatabaseSession.executeQuery( "SELECT * FROM SERVERS WHERE ID=?",
                                                new Object[] { Integer.valueOf( serverID ) } );
    DBaseRequestQueryResults queryResults = DatabaseSession.getQueryResults( queryId, 1 );
    DatabaseSession.closeQuery( queryId );

    // A missing ID shows up as a row count other than one and becomes ExceptionNoValue rather than
    // a null result.
    if( queryResults.getRowCount() != 1 ) {
      Trace.logInfo( "ServersDb:getServerInfo", "NOTE : No value was available" );
      throw new ExceptionNoValue();
    }
    queryResults.nextRow();
    return readServerInfo( queryResults );
  }

  public static ServerInfo[] getServerList() throws ExceptionRequestFailed, ExceptionNoValue
  {
    // A null where clause selects every server.
    return getServerList( null );
  }

  /**
   * @param whereClause - SQL clause with its WHERE keyword appended to the query, or null/empty
   *                      for all servers
   * @throws ExceptionNoValue - if no server matches
   */
  public static ServerInfo[] getServerList( String whereClause ) throws ExceptionRequestFailed, ExceptionNoValue
  {
    String sql = "SELECT * FROM SERVERS";
    if( whereClause != null && whereClause.length() != 0 ) {
      sql += " " + whereClause;
    }
    // A semicolon is appended to whatever clause was added.
    int queryId = DatabaseSession.executeQuery( sql + ";" );

    Vector vec = new Vector();
    // Fetches at most three rows per call and stops on the first short batch. With 7 servers the
    // batches are 3, 3 and 1; with 6 they are 3, 3 and then an empty batch that ends the loop.
    while( true ) {
      DBaseRequestQueryResults queryResults = DatabaseSession.getQueryResults( queryId, 3 );
      int rows = queryResults.getRowCount();
      for( int z = 1; z <= rows; z++ ) {
        queryResults.nextRow();
        vec.add( readServerInfo( queryResults ) );
      }
      if( rows < 3 ) break;
    }
    DatabaseSession.closeQuery( queryId );

    // An empty result is reported as ExceptionNoValue, never as an empty array.
    if( vec.size() == 0 ) {
      Trace.logInfo( "ServersDb:getServerList", "NOTE : No values were available" );
      throw new ExceptionNoValue();
    }
    ServerInfo values[] = new ServerInfo[ vec.size() ];
    vec.copyInto( values );
    return values;
  }

  /**
   * Reads the current row by column name, so the column order of SELECT * does not matter.
   */
  private static ServerInfo readServerInfo( DBaseRequestQueryResults queryResults ) throws ExceptionRequestFailed
  {
    ServerInfo info = new ServerInfo( queryResults.getInt( "ID" ), queryResults.getString( "NAME" ),
                                      queryResults.getString( "TYPE" ), queryResults.getString( "ICON" ) );
    // Custom fields are addressed by index 1 to 3; if the setter rejects one with
    // ExceptionInvalidArgument, it is rethrown as ExceptionRequestFailed.
    try {
      info.setCustomField( 1, queryResults.getString( "CUSTOM_FIELD1" ) );
      info.setCustomField( 2, queryResults.getString( "CUSTOM_FIELD2" ) );
      info.setCustomField( 3, queryResults.getString( "CUSTOM_FIELD3" ) );
    } catch( ExceptionInvalidArgument e ) { throw new ExceptionRequestFailed(); }

    info.setBrowserURL( queryResults.getString( "BROWSER_URL" ) );
    info.setDescription( queryResults.getString( "DESCRIPTION" ) );
    info.setContact( queryResults.getString( "CONTACT" ) );
    info.setContactPhone( queryResults.getString( "CONTACT_PHONE" ) );
    info.setComment( queryResults.getString( "COMMENT" ) );
    return info;
  }

  // columns hold no NULL, which the readers cannot take
  private static String text( String value )
  {
    return (value == null) ? "" : value;
  }

  /**
   * This routine creates the SERVERS table.
   * @return true if the table was created, false otherwise
   */
  public static boolean createServersTable()
  {
    Trace.logInfo( "ServersDb", "Creating SERVERS table" );
    // The widths come from the constants, e.g. NAME VARCHAR(32) and BROWSER_URL VARCHAR(256); ID
    // is the primary key.
    String sql = "CREATE TABLE SERVERS ( " +
                 "ID INTEGER PRIMARY KEY, " +
                 "NAME VARCHAR(" + MAX_LEN_NAME + "), " +
                 "TYPE VARCHAR(" + MAX_LEN_TYPE + "), " +
                 "ICON VARCHAR(" + MAX_LEN_ICON + "), " +
                 "CUSTOM_FIELD1 VARCHAR(" + MAX_LEN_CUSTOM_FIELD + "), " +
                 "CUSTOM_FIELD2 VARCHAR(" + MAX_LEN_CUSTOM_FIELD + "), " +
                 "CUSTOM_FIELD3 VARCHAR(" + MAX_LEN_CUSTOM_FIELD + "), " +
                 "BROWSER_URL VARCHAR(" + MAX_LEN_BROWSER_URL + "), " +
                 "DESCRIPTION VARCHAR(" + MAX_LEN_DESCRIPTION + "), " +
                 "CONTACT VARCHAR(" + MAX_LEN_CONTACT + "), " +
                 "CONTACT_PHONE VARCHAR(" + MAX_LEN_CONTACT_PHONE + "), " +
                 "COMMENT VARCHAR(" + MAX_LEN_COMMENT + ") );";
    try {
      DatabaseSession.executeUpdate( sql );
      return true;
    }
    catch( ExceptionRequestFailed e ) { Trace.logError( "ServersDb", "Failed to create SERVERS table" ); }
    return false;
  }
}
