/*
 * Stores string properties per server in SERVER_PROPERTIES, one row for each server ID and key
 * pair. setValue is the entry point for writes: it asks isPropertyDefined whether the pair exists,
 * then either updates that row or calls add, which picks a new row ID from the current maximum.
 * Integer and boolean values are stored as text and parsed back by getIntegerValue and
 * getBooleanValue on top of getStringValue. Each lookup runs a query, fetches a single row and
 * closes the query before reading the results.
 */
package com.valtarex.viewplus.services;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

/**
 * The ServerPropertiesDB object is an accessor to the SERVER_PROPERTIES database table. The purpose of this object is to provides facilities to allow other classes and components to store and retrieve properties associated with a server.
 */
public class ServerPropertiesDb
{
	/**
	 * Inserts a new row and returns the ID it was stored under. setValue reaches it only after
	 * finding the pair absent, and add checks again so that a duplicate server and key pair is
	 * refused.
	 */
	private static int add( int nServerID, String szKey, String szValue )
		throws ExceptionRequestFailed
	{
		// Validate parameters
		if( szKey == null || szKey.length() == 0 )
		{
			Trace.logError( "ServerPropertiesDb:add", "ERROR : Invalid key argument" );
			throw new ExceptionRequestFailed();
		}
		if( szValue == null || szValue.length() == 0 )
		{
			Trace.logError( "ServerPropertiesDb:add", "ERROR : Invalid value argument" );
			throw new ExceptionRequestFailed();
		}
				
		// Does this property exist
		if( isPropertyDefined( nServerID, szKey ) )
		{
			Trace.logError( "ServerPropertiesDb:add", "ERROR : Property already exists" );
			throw new ExceptionRequestFailed();
		}
		
		// Get potential max property ID
		int nID = 1;
		// If the maximum cannot be read, the first attempt uses ID 1.
		try
		{ nID = getMaxID() + 1; }
		catch( ExceptionRequestFailed e )
		{ Trace.logInfo( "ServerPropertiesDb:add", "NOTE: Unable to obtain max property ID" ); }
				
		// Attempt to insert into database and try 5 times in case there is a conflict for id
		for( int nAttempts = nID; nAttempts < nID + 5; nAttempts++ )
		{
			// Build command
			StringBuffer szCmd = new StringBuffer();
			szCmd.append( "INSERT INTO SERVER_PROPERTIES " );
			szCmd.append( "( " );
			szCmd.append( "ID, " );
			szCmd.append( "SERVER_ID, " );
			szCmd.append( "KEY, " );
			szCmd.append( "VALUE " );
			szCmd.append( ") " );
			szCmd.append( "VALUES" );
			szCmd.append( "( " );		
			// The candidate ID rises by one per attempt, so with a current maximum of 7 the IDs 8
			// through 12 are tried. Only an update count other than 1 moves on to the next ID; an
			// exception thrown by executeUpdate is not caught here and ends the method.
			szCmd.append( Integer.toString( nAttempts ) + ", " );
			szCmd.append( Integer.toString( nServerID ) + ", " );
			szCmd.append( SqlCmd.quote( szKey ) + ", " );
			szCmd.append( SqlCmd.quote( szValue ) + " " );
			szCmd.append( ");" );
			
			// Execute command and check for success
			int nCount = DatabaseSession.executeUpdate( szCmd.toString() );
			// Exactly one inserted row means the candidate ID was accepted.
			if( nCount == 1 ) // success
				return( nAttempts );
		}			
					
		// Give up
		Trace.logError( "ServerPropertiesDb:add", "ERROR : Exceeded maximum retries" );
		throw new ExceptionRequestFailed();
	}

	/**
	 * Checks for a row with both the given key and the given server ID; the same key under another
	 * server does not count. Fetching one row is enough to answer yes or no.
	 */
	public static boolean isPropertyDefined( int nServerID, String szKey )
		throws ExceptionRequestFailed
	{
		Trace.logInfo( "ServerPropertiesDb:isPropertyDefined", "ServerID=" + nServerID );
		if( szKey == null || szKey.length() == 0 )
		{
			Trace.logError( "ServerPropertiesDb:isPropertyDefined", "ERROR : Invalid key argument" );
			throw new ExceptionRequestFailed();
		}
		
		// Does the property exist - build command
		Trace.logInfo( "ServerPropertiesDb:isPropertyDefined", "KEY=" + szKey );
		String szCmdCheck = "SELECT KEY FROM SERVER_PROPERTIES WHERE " +
							"(KEY=" + SqlCmd.quote( szKey ) + ")" + " AND" + 
							" (SERVER_ID=" + Integer.toString( nServerID ) + ")" + ";";
		Trace.logInfo( "ServerPropertiesDb:isPropertyDefined", "SQL QUERY=" + szCmdCheck );							
				
		// Check to see if there is a value and return
		int nCmdID = DatabaseSession.executeQuery( szCmdCheck );
		DBaseRequestQueryResults results = DatabaseSession.getQueryResults( nCmdID, 1 );
		DatabaseSession.closeQuery( nCmdID );
		if( results.getRowCount() > 0 )
		{
			Trace.logInfo( "ServerPropertiesDb:isPropertyDefined", "Key exists" );		
			return( true );
		}
		else
		{
			Trace.logInfo( "ServerPropertiesDb:isPropertyDefined", "Key eoes NOT exist" );
			return( false );
		}
	}
	
	/**
	 * Returns the largest row ID, which add uses to choose the next one. A result other than one
	 * row is reported as ExceptionRequestFailed.
	 */
	private static int getMaxID() throws ExceptionRequestFailed
	{
		// Define commands
		int nCmdID = DatabaseSession.executeQuery( "SELECT MAX(ID) FROM SERVER_PROPERTIES" );
		DBaseRequestQueryResults results = DatabaseSession.getQueryResults( nCmdID, 1 );
		DatabaseSession.closeQuery( nCmdID );
		
		// Check to see if successful
		int nCount = results.getRowCount();
		if( nCount != 1 )
		{
			throw new ExceptionRequestFailed( "Unable to read maximum property ID" );
		}
		results.nextRow();
		return ( results.getInt(1) );
	}
	
	/**
	 * Counts property rows across all servers; the COUNT query should return exactly one row, and
	 * anything else is reported as a failed request.
	 */
	private static int getCount()
		throws ExceptionRequestFailed
	{
		// Define commands
		int nCmdID = DatabaseSession.executeQuery( "SELECT COUNT(ID) FROM SERVER_PROPERTIES" );
		DBaseRequestQueryResults results = DatabaseSession.getQueryResults( nCmdID, 1 );
		DatabaseSession.closeQuery( nCmdID );
		
		// Check to see if successful
		int nCount = results.getRowCount();
		if( nCount != 1 )
		{
			Trace.logError( "ServerPropertiesDb:getCount", "ERROR : Unable to read max property count" );
			throw new ExceptionRequestFailed();
		}
		results.nextRow();
		return ( results.getInt(1) );
	}
	/**
	 * Null or empty keys and values are rejected, so a property can never be set to an empty
	 * string. A pair that does not exist yet is inserted through add rather than updated.
	 */
	public static void setValue( int nServerID, String szKey, String szValue )
		throws ExceptionRequestFailed
	{
		// Validate key
		if( szKey == null || szKey.length() == 0 )
		{
			Trace.logError( "ServerPropertiesDb.setValue", "ERROR : Invalid key argument" );
			throw new ExceptionRequestFailed();
		}
		if( szValue == null || szValue.length() == 0 )
		{
			Trace.logError( "ServerPropertiesDb.setValue", "ERROR : Invalid value argument" );
			throw new ExceptionRequestFailed();
		}		

		// Does this property exist
		if( !isPropertyDefined( nServerID, szKey ) )
		{
			Trace.logInfo( "ServerPropertiesDb:setValue", "NOTE: Property doesn't exist - Calling add" );
			add( nServerID, szKey, szValue );
			return;
		}

		// Build command
		StringBuffer szCmd = new StringBuffer();
		// SERVER_ID and KEY are written back with the same values the WHERE clause matches on, so
		// only VALUE actually changes.
		szCmd.append( "UPDATE SERVER_PROPERTIES SET " );
		szCmd.append( "SERVER_ID=" + Integer.toString( nServerID ) + "," );
		szCmd.append( "KEY=" + SqlCmd.quote( szKey ) + "," );
		szCmd.append( "VALUE=" + SqlCmd.quote( szValue ) + " " );
		szCmd.append( " WHERE (KEY=" + SqlCmd.quote( szKey ) + ")" );
		szCmd.append( " AND" );
		szCmd.append( " (SERVER_ID=" + Integer.toString( nServerID ) + ");" );
		
		// Execute command
		int nCount = DatabaseSession.executeUpdate( szCmd.toString() );
		// The existence check has already passed, so a zero count here means no row matched when
		// the update ran.
		if( nCount < 1 )
		{
			Trace.logError( "ServerPropertiesDb:setValue", "ERROR : The property was not found" );
			throw new ExceptionRequestFailed();
		}
		
		// done
		return;
	}
	
	/**
	 * Stores the decimal text, e.g. -5 as "-5", for getIntegerValue to parse.
	 */
	public static void setValue( int nServerID, String szKey, int nValue )
		throws ExceptionRequestFailed
	{ setValue( nServerID, szKey, Integer.toString( nValue ) ); }
	
	/**
	 * Stores "true" or "false", which getBooleanValue reads back as the same boolean.
	 */
	public static void setValue( int nServerID, String szKey, boolean bValue )
		throws ExceptionRequestFailed
	{ setValue( nServerID, szKey, new Boolean( bValue ).toString() ); }
	
	/**
	 * Returns VALUE for the server and key pair. Anything other than one row ends in
	 * ExceptionNoValue, while a null or empty key is reported as a failed request.
	 */
	public static String getStringValue( int nServerID, String szKey )
		throws ExceptionRequestFailed, ExceptionNoValue
	{
		Trace.logInfo( "ServerPropertiesDb:getStringValue", "ServerID=" + nServerID );
		if( szKey == null || szKey.length() == 0 )
		{
			Trace.logError( "ServerPropertiesDb:getValue", "ERROR : Invalid key argument" );
			throw new ExceptionRequestFailed();
		}
		Trace.logInfo( "ServerPropertiesDb:getStringValue", "Key=" + szKey );
		
		// Build Command
		String szCmd;
		szCmd = "SELECT * FROM SERVER_PROPERTIES WHERE " + 
							"(KEY=" + SqlCmd.quote( szKey ) + ")" + " AND" + 
							" (SERVER_ID=" + Integer.toString( nServerID ) + ")" + ";";
		Trace.logInfo( "ServerPropertiesDb:getStringValue", "SQK CMD=" + szCmd );
		
		// Execute and check results
		int nCmdID = DatabaseSession.executeQuery( szCmd );
		DBaseRequestQueryResults results = DatabaseSession.getQueryResults( nCmdID, 1 );
		DatabaseSession.closeQuery( nCmdID );
		if( results.getRowCount() != 1 )
	    {
			Trace.logInfo( "ServerPropertiesDb:getValue", "NOTE : No value was available" );
	        throw new ExceptionNoValue();
	    }
	    results.nextRow();
	    
	    // read each field
		String szValue =  results.getString( "VALUE" );
		Trace.logInfo( "ServerPropertiesDb:getStringValue", "Value=" + szValue );
	    
	    // return value
		return( szValue );
	}
	
	/**
	 * Parses the stored text as a decimal int; text such as "abc" or "true" throws
	 * NumberFormatException.
	 */
	public static int getIntegerValue( int nServerID, String szKey )
		throws NumberFormatException, ExceptionRequestFailed, ExceptionNoValue
	{ return( Integer.parseInt( getStringValue( nServerID, szKey ) ) ); }
	
	public static boolean getBooleanValue( int nServerID, String szKey )
		throws ExceptionRequestFailed, ExceptionNoValue
	{	
		String szValue = getStringValue( nServerID, szKey );
		// Boolean(String) gives true only for "true" in any letter case, so stored text such as
		// "1" or "yes" reads as false.
		return( new Boolean( szValue ).booleanValue() );
	}
	
	// ///////////////////////////////////////////////////////////////////////////
	// Factory Methods
	//
	public static boolean createServerPropertiesTable()
	{
		// Log ID
		Trace.logInfo( "InterfacesDb", "Creating SERVER_PROPERTIES table" );
		
		// Build command
		StringBuffer szCmd = new StringBuffer();
		// KEY is declared as VARCHAR(32) and VALUE as VARCHAR(256); the methods above pass strings
		// to these columns without length checks of their own.
		szCmd.append( "CREATE TABLE SERVER_PROPERTIES ( " );
		szCmd.append( "ID INTEGER PRIMARY KEY, " );
		szCmd.append( "SERVER_ID INTEGER, " );
		szCmd.append( "KEY VARCHAR(32), " );
		szCmd.append( "VALUE VARCHAR(256) " );
		szCmd.append( ");" );
		
		// Execute command and check results
		try
		{
			int nCount = DatabaseSession.executeUpdate( szCmd.toString() );
			return( true );
		}
		catch( ExceptionRequestFailed e )
		{
			// Logs and returns false when executeUpdate throws ExceptionRequestFailed, e.g. when
			// the table cannot be created.
			Trace.logError( "ServerPropertiesDb", "Failed to create SERVER_PROPERTIES table" );
			return( false );		
		}		
	}
}
