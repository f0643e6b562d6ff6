/*
 * Reads and updates rows of the PRODUCTS table through DatabaseSession, turning each row into a
 * ProductInfo and back. Single-row reads run a query, fetch one result row and close the query
 * straight away. getProductList keeps its query open and pulls rows in batches of three until a
 * short or empty batch arrives. VENDOR and NAME pass through the StringUtilities two-byte ASCII
 * hex conversions on the way in and out, and the integer ADD and OPTION1 columns carry the add and
 * enabled flags as 1 or 0. createProductsTable defines the columns that every other method reads
 * by name.
 */
package com.valtarex.viewplus.services;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.StringUtilities;

import java.util.Vector;

public class ProductsDb
{
	/**
	 * Returns the number of rows in PRODUCTS. The COUNT query should yield exactly one row, so any
	 * other row count is reported as a failed request rather than as zero.
	 */
	public static int getCount() throws ExceptionRequestFailed
	{
		// Define commands
		int nCmdID = DatabaseSession.executeQuery( "SELECT COUNT(ID) FROM PRODUCTS" );
		DBaseRequestQueryResults results = DatabaseSession.getQueryResults( nCmdID, 1 );
		// Only one row is requested, and the query is closed right after the fetch; the returned
		// results object is still read below.
		DatabaseSession.closeQuery( nCmdID );
		
		// Check to see if successful
		int nCount = results.getRowCount();
		if( nCount != 1 )
		{
			Trace.logError( "ProductsDb:getCount", "Unable to read maximum PRODUCT ID" );
			throw new ExceptionRequestFailed();
		}
		results.nextRow();
		return ( results.getInt(1) );
	}
	
	public static ProductInfo getProductInfo( int nProductID ) 
		throws ExceptionRequestFailed, ExceptionNoValue
	{
		// Looks up one product by ID. An ID with no row gives zero rows and ends in
		// ExceptionNoValue rather than ExceptionRequestFailed.
		int nCmdID = DatabaseSession.executeQuery( "SELECT * FROM PRODUCTS WHERE (ID=" + Integer.toString( nProductID ) + ");" );
		DBaseRequestQueryResults results = DatabaseSession.getQueryResults( nCmdID, 1 );
		DatabaseSession.closeQuery( nCmdID );
		
		// Check to see if successful
		int nCount = results.getRowCount();
		if( nCount != 1 )
		{
			Trace.logInfo( "ProductsDb.getProductInfo", "No value was available" );
			throw new ExceptionNoValue();	
		}	

		// Read the row
		results.nextRow();
		int nID = results.getInt( "ID" );
		String szVendor = results.getString( "VENDOR" );
		String szName = results.getString( "NAME" );
		int nNmmID = results.getInt( "NMMID" );
		int nAdd = results.getInt( "ADD" );
		int nOption1 = results.getInt( "OPTION1" );
		String szOption2 = results.getString( "OPTION2" );			
		
		// Convert add flag
		boolean bAdd = false;
		// Only an exact 1 counts as true; 0, 2 or any other stored value reads as false.
		if( nAdd == 1 )
			bAdd = true;
		
		// Convert enabled flag
		boolean bEnabled = false;
		if( nOption1 == 1 )
			bEnabled = true;
			
		// Convert two byte ascii hex values back to usable ones
		try
		{ szVendor = StringUtilities.fromTwoByteAsciiHex( szVendor ); }
		catch( ExceptionInvalidArgument e ) { }
		// As with VENDOR above, if the conversion throws ExceptionInvalidArgument the field keeps
		// the raw column text instead of failing the whole read.
		try
		{ szName = StringUtilities.fromTwoByteAsciiHex( szName ); }
		catch( ExceptionInvalidArgument e ) { }		
				
		// Build product
		return( new ProductInfo( nID, szVendor, szName, nNmmID, bAdd, bEnabled, szOption2 ) );
	}
	
	/**
	 * Same as getProductList(null), which returns every product with no filtering.
	 */
	public static ProductInfo[] getProductList() throws ExceptionRequestFailed, ExceptionNoValue
	{	
		return( getProductList( null ) );
	}
	
	/**
	 * szWhereClause is appended word for word after "SELECT * FROM PRODUCTS ", so it must carry
	 * its own keyword, e.g. "WHERE NMMID=4"; null or empty selects all rows.
	 */
	public static ProductInfo[] getProductList( String  szWhereClause ) 
		throws ExceptionRequestFailed, ExceptionNoValue
	{
		// Check to see if there are any products
		if( getCount() == 0 )
		{
			// An empty table ends here without running the list query. A filter that matches
			// nothing is caught by the size check after the loop instead.
			Trace.logInfo( "ProductsDb.getProductList", "No values were available" );
			throw new ExceptionNoValue();
		}
		
		// Define productinfo vector
		Vector productsList = new Vector();
		
		// Define commands
		int nCmdID;
		if( szWhereClause == null || szWhereClause.length() == 0 )
			nCmdID = DatabaseSession.executeQuery( "SELECT * FROM PRODUCTS;" );
		else
			nCmdID = DatabaseSession.executeQuery( "SELECT * FROM PRODUCTS " + szWhereClause + ";" );
			
		// Each pass fetches up to three more rows from the still-open query, which is closed only
		// after the loop. With seven matching products the batches hold 3, 3 and 1 rows, and the
		// loop stops on the short batch; with six it gets 3, 3 and then an empty batch that breaks
		// at the zero check.
		do
		{
			// Get results and see if there were any
			DBaseRequestQueryResults results = DatabaseSession.getQueryResults( nCmdID, 3 );
			int nCount = results.getRowCount();
			if( nCount == 0 )
				break;
		
			// Store product from each row
			for( int nRow = 1; nRow <= nCount; nRow++ )
			{
				// Read each row
				results.nextRow();
				int nID = results.getInt( "ID" );
				String szVendor = results.getString( "VENDOR" );
				String szName = results.getString( "NAME" );
				int nNmmID = results.getInt( "NMMID" );
				int nAdd = results.getInt( "ADD" );
				int nOption1 = results.getInt( "OPTION1" );
				String szOption2 = results.getString( "OPTION2" );			
				
				// Convert add flag
				boolean bAdd = false;
				// Same flag mapping as getProductInfo: only 1 is true.
				if( nAdd == 1 )
					bAdd = true;
				
				// Convert enabled flag
				boolean bEnabled = false;
				if( nOption1 == 1 )
					bEnabled = true;
					
				// Convert two byte ascii hex values back to usable ones
				try
				{ szVendor = StringUtilities.fromTwoByteAsciiHex( szVendor ); }
				catch( ExceptionInvalidArgument e ) { }
				// A conversion failure keeps the stored text, as in getProductInfo.
				try
				{ szName = StringUtilities.fromTwoByteAsciiHex( szName ); }
				catch( ExceptionInvalidArgument e ) { }		
						
				// Add to list
				productsList.add( new ProductInfo( nID, szVendor, szName, nNmmID, bAdd, bEnabled, szOption2 ) );
			}
			
			// Check to see if there were the number of rows we requested - if not quit
			if( results.getRowCount() < 3 )
				break;
				
		} while( true );
		
		// Finish
		DatabaseSession.closeQuery( nCmdID );
		
		// Did we get any values
		if( productsList.size() == 0 )
		{
			Trace.logInfo( "ProductsDb.getProductList", "No values were available" );
			throw new ExceptionNoValue();
		}
		
		// Copy to array
		ProductInfo[] arrProducts = new ProductInfo[productsList.size()];
		// copyInto fills the pre-sized array in list order, which is the order the rows came back.
		productsList.copyInto( arrProducts );
		return( arrProducts );	
	}
	
	/**
	 * Creates the PRODUCTS table with the column names the readers above expect. Logs and returns
	 * false when executeUpdate throws ExceptionRequestFailed, e.g. when the table cannot be
	 * created.
	 */
	public static boolean createProductsTable()
	{
		// Log ID
		Trace.logInfo( "ProductsDb", "Creating PRODUCTS table" );
	
		// Build command
		StringBuffer szCmd = new StringBuffer();
		szCmd.append( "CREATE TABLE PRODUCTS ( " );
		szCmd.append( "ID INTEGER PRIMARY KEY," );
		szCmd.append( "VENDOR VARCHAR(64), " );
		szCmd.append( "NAME VARCHAR(64), " );		
		szCmd.append( "NMMID INTEGER, " );
		szCmd.append( "ADD INTEGER, " );
		szCmd.append( "OPTION1 INTEGER, " );
		szCmd.append( "OPTION2 VARCHAR(40) " );
		szCmd.append( ");" );
		
		// Execute command and check results
		try
		{
			int nCount = DatabaseSession.executeUpdate( szCmd.toString() );
			return( true );
		}
		catch( ExceptionRequestFailed e )
		{
			Trace.logError( "ProductsDb", "Failed to create PRODUCTS table" );
			return( false );		
		}
	}
	
	/**
	 * Rewrites every column of the existing row whose ID matches product.getID(). It never
	 * inserts, so an ID with no row ends in ExceptionRequestFailed when the update touches
	 * nothing.
	 */
	public static void modify( ProductInfo product ) throws ExceptionRequestFailed
	{
		// Validate parameters
		if( product == null )
		{
			Trace.logError( "ProductsDb:add", "Invalid argument" );
			throw new ExceptionRequestFailed();
		}		
		
		Trace.logInfo( "ProductsDb:modify", "Product=" + product.getName() );
	
		// Get db formats for boolean fields
		int nAdd = 0;
		int nEnabled = 0;
		// Flags are stored as 1 for true and 0 for false, matching what the read methods turn back
		// into booleans.
		if( product.isAddAllowed() )
			nAdd = 1;
		if( product.isEnabled() )
			nEnabled = 1;	
			
		// Convert the ASCII fields to a two byte ASCII hex rep
		String szVendor = product.getVendor();
		// If the conversion throws ExceptionInvalidArgument, the unconverted vendor text is stored
		// instead; NAME below is handled the same way.
		try
		{ szVendor = StringUtilities.toTwoByteAsciiHex( szVendor ); }
		catch( ExceptionInvalidArgument e ) { }		
		
		String szName = product.getName();
		try
		{ szName = StringUtilities.toTwoByteAsciiHex( szName ); }
		catch( ExceptionInvalidArgument e ) { }		
					
		// Define command
		StringBuffer szCmd = new StringBuffer();
		// Any exception while building the command text, including one from SqlCmd.quote or the
		// hash call, is reported as ExceptionRequestFailed.
		try
		{
			szCmd.append( "UPDATE PRODUCTS SET " );
			szCmd.append( "ID=" + Integer.toString( product.getID() ) + "," );
			szCmd.append( "VENDOR=" + SqlCmd.quote( szVendor ) + "," );
			szCmd.append( "NAME=" + SqlCmd.quote( szName ) + "," );
			szCmd.append( "NMMID=" + Integer.toString( product.getNmmID() ) + "," );
			szCmd.append( "ADD=" + Integer.toString( nAdd ) + "," );
			szCmd.append( "OPTION1=" + Integer.toString( nEnabled ) + "," );
			// OPTION2 is not taken from the product. It is rebuilt by getDisplayableHashValue from
			// the ID followed by "ENABLED", so product 42 uses the text "42ENABLED".
			szCmd.append( "OPTION2=" + SqlCmd.quote( ProductInfo.getDisplayableHashValue( product.getID() + "ENABLED" ) ) + " " );
			szCmd.append( " WHERE (ID=" + Integer.toString( product.getID() ) + ");" );
		}
		catch( Exception e )
		{
			Trace.logError( "ProductsDb:modify", "ERROR : SQL request to modify Products table failed." );
			throw new ExceptionRequestFailed();		
		}
		
		// Execute command
		int nCount = DatabaseSession.executeUpdate( szCmd.toString() );
		// An update count below 1 means no row has that ID.
		if( nCount < 1 )
		{
			Trace.logError( "ProductsDb.modify", "ERROR : The product was not found" );
			throw new ExceptionRequestFailed();
		}
		
		// Done
		return;
	}
}
