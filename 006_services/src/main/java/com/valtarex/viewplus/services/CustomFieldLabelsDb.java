package com.valtarex.viewplus.services;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.ResourceBundle;

/**
 * Holds one singular and one plural label per integer id in CUSTOM_FIELD_LABELS. Every member is
 * static, and each call makes its own database requests.
 */
public class CustomFieldLabelsDb
{                                                                                
  //-----------------------------------------------------------
  // Resources
  //-----------------------------------------------------------
  static ResourceBundle res = 
              ResourceBundle.getBundle("com.valtarex.viewplus.services.Res");

  //-----------------------------------------------------------
  // Useful Defines
  //-----------------------------------------------------------
  public static final int CUSTOM_FIELD_LABEL_1 = 1;
  /**
   * These ids match the cases handled by the default switches in getSingular and getPlural.
   */
  public static final int CUSTOM_FIELD_LABEL_2 = 2;
  public static final int CUSTOM_FIELD_LABEL_3 = 3;

  //-----------------------------------------------------------
  // adds a label definition
  //-----------------------------------------------------------
  public static void add(int id, String singular, String plural) 
  throws ExceptionRequestFailed
  {                               
    //-- Check the arguments 
    if( (singular == null) || (plural == null) )
    {
        Trace.logError("CustomFieldLabelsDb.add","Invalid string argument");
        throw new ExceptionRequestFailed();    
    }

    //-- Add To the Database
    StringBuffer sql = new StringBuffer();
    sql.append("INSERT INTO CUSTOM_FIELD_LABELS ");
    sql.append("( ");
    sql.append("ID, ");
    sql.append("SINGULAR, ");
    sql.append("PLURAL ");
    sql.append(") ");
    sql.append("VALUES");
    sql.append("( ");
    sql.append(Integer.toString(id) + ", ");
    sql.append(SqlCmd.quote(singular) + ", ");
    sql.append(SqlCmd.quote(plural) + " ");
    sql.append(");");
    int rows = DatabaseSession.executeUpdate(sql.toString());
    // Any row count other than one is treated as a failure, not only zero.
    if(rows != 1)
    {
        Trace.logError("CustomFieldLabelsDb.add","Failed to add");
        throw new ExceptionRequestFailed();
    }
  }

  //-----------------------------------------------------------
  // Is this label defined ?
  //-----------------------------------------------------------
  public static boolean isLabelDefined( int id ) 
  throws ExceptionRequestFailed
  {                               
    //-- Query database for singular        
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT SINGULAR FROM CUSTOM_FIELD_LABELS ");
    sql.append("WHERE (ID=");
    sql.append( Integer.toString(id) );
    sql.append(");");
    // One row is fetched before the handle is closed. One row is enough to tell whether the id
    // exists, and the results stay readable through queryResults after closeQuery.
    int handle = DatabaseSession.executeQuery(sql.toString());
    DBaseRequestQueryResults queryResults = 
                 DatabaseSession.getQueryResults(handle,1);
    DatabaseSession.closeQuery(handle);

    //-- Return the Result
    if( queryResults.getRowCount() > 0 ) return true;
    else return false;
  }

  //-----------------------------------------------------------
  // sets the singular label
  //-----------------------------------------------------------
  public static void setSingular( int id, String value ) 
  throws ExceptionRequestFailed
  {             
    //-- Check the argument 
    if( value == null )
    {
        Trace.logError("CustomFieldLabelsDb.setSingular","Invalid string argument");
        throw new ExceptionRequestFailed();    
    }  

    // does this entry exist
    if( isLabelDefined(id) == false )
    {
        Trace.logInfo("CustomFieldLabelsDb.setSingular", 
                      "Label does not exist - Calling add");
        // A missing row is created here, so the UPDATE below has a row to change. The plural
        // label is stored with its default when one exists, and as an empty string otherwise.
        String plural = "";
        try { plural = getPlural(id); } catch( ExceptionRequestFailed ex ) { }
        add( id, "",plural);
    }

    //-- Update the Database
    StringBuffer sql = new StringBuffer();
    sql.append("UPDATE CUSTOM_FIELD_LABELS SET ");
    sql.append("SINGULAR=" + SqlCmd.quote(value) + " ");
    sql.append(" WHERE (ID=");
    sql.append(Integer.toString(id));
    sql.append(");");
    //-- a zero row count is not treated as an error
    DatabaseSession.executeUpdate(sql.toString());

  }

  //-----------------------------------------------------------
  // gets the singular label for the id given
  //-----------------------------------------------------------
  public static String getSingular( int id ) 
  throws ExceptionRequestFailed
  {            
    //-- Query database for singular        
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT * FROM CUSTOM_FIELD_LABELS ");
    sql.append("WHERE (ID=");
    sql.append( Integer.toString(id) );
    sql.append(");");
    int handle = DatabaseSession.executeQuery(sql.toString());
    DBaseRequestQueryResults queryResults = 
                 DatabaseSession.getQueryResults(handle,1);
    DatabaseSession.closeQuery(handle);

    //-- Return the Result
    if( queryResults.getRowCount() == 1 )
    {
      // Moves onto the fetched row before any column is read.
      queryResults.nextRow();
      return queryResults.getString("SINGULAR");
    }
    
     
    //-- RETURN THE DEFAULT VALUE
    Trace.logInfo("CustomFieldLabelsDb.getSingular","NOTE : No value was available for ID="+id+" returning the default");
    // With no stored row, ids 1 to 3 fall back to text from the Res bundle. Any other id is logged
    // and raises ExceptionRequestFailed. The ids are written as literals, so changing the
    // CUSTOM_FIELD_LABEL constants would not change which defaults apply.
    switch(id)
    {
      case 1: return res.getString("IDS_Site");
      case 2: return res.getString("IDS_Department");
      case 3: return res.getString("IDS_Location");
    }
    //-- else Default value did not exist
    Trace.logInfo("CustomFieldLabelDb.getSingular","NOTE: A default is not defined for ID="+id);
    throw new ExceptionRequestFailed();  
  }

  //-----------------------------------------------------------
  // sets the plural label
  //-----------------------------------------------------------
  public static void setPlural( int id, String value ) 
  throws ExceptionRequestFailed
  {             
    //-- Check the argument 
    if( value == null )
    {
        Trace.logError("CustomFieldLabelsDb.setPlural","Invalid string argument");
        throw new ExceptionRequestFailed();    
    }  

    // does this entry exist
    if( isLabelDefined(id) == false )
    {
        Trace.logInfo("CustomFieldLabelsDb.setPlural", 
                      "Label does not exist - Calling add");
        String singular = "";
        try { singular = getSingular(id); } catch( ExceptionRequestFailed ex ) { }
        add( id, singular,"");
    }

    //-- Update the Database
    StringBuffer sql = new StringBuffer();
    sql.append("UPDATE CUSTOM_FIELD_LABELS SET ");
    sql.append("PLURAL=" + SqlCmd.quote(value) + " ");
    sql.append(" WHERE (ID=");
    sql.append( Integer.toString(id) );
    sql.append(");");
    //-- a zero row count is not treated as an error
    DatabaseSession.executeUpdate(sql.toString());

  }

  //-----------------------------------------------------------
  // gets the plural label for the id given
  //-----------------------------------------------------------
  public static String getPlural( int id ) 
  throws ExceptionRequestFailed
  {            
    //-- Query database for PLURAL        
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT * FROM CUSTOM_FIELD_LABELS ");
    sql.append("WHERE (ID=");
    sql.append( Integer.toString(id) );
    sql.append(");");
    int handle = DatabaseSession.executeQuery(sql.toString());
    DBaseRequestQueryResults queryResults = 
                 DatabaseSession.getQueryResults(handle,1);
    DatabaseSession.closeQuery(handle);

    //-- Return the Result
    if( queryResults.getRowCount() == 1 )
    {
      queryResults.nextRow();
      return queryResults.getString("PLURAL");
    }

    //-- RETURN THE DEFAULT
    Trace.logInfo("CustomFieldLabelsDb.getPlural","NOTE : No value was available for ID="+id+" returning the default");
    // The plural fallback follows the same rule as getSingular: ids 1 to 3 come from the Res
    // bundle and any other id throws.
    switch(id)
    {
      case 1: return res.getString("IDS_Sites");
      case 2: return res.getString("IDS_Departments");
      case 3: return res.getString("IDS_Locations");
    }
     
    //-- Default value did not exist
    Trace.logInfo("CustomFieldLabelDb.getPlural","NOTE: A default is not defined for ID="+id);
    throw new ExceptionRequestFailed(); 
  
  }  

  //----------------------------------------------------------------
  // create the custom field labels table in the database
  //----------------------------------------------------------------
  public static boolean createCustomFieldLabelsTable()
  {
    // SQL commands
    String sql = "CREATE TABLE CUSTOM_FIELD_LABELS ";
           sql += "(";
           sql += " ID INTEGER PRIMARY KEY,";
           // Both labels are declared VARCHAR(32).
           sql += "SINGULAR VARCHAR(32), ";
           sql += "PLURAL VARCHAR(32) ";
           sql += ");";

    // add the table to the database
    Trace.logInfo("CustomFieldLabelsDb","Creating CUSTOM_FIELD_LABELS table");
    // Failure is reported as false rather than an exception, so callers must check the result.
    try
    {
      DatabaseSession.executeUpdate(sql);
      return true;
    }
    catch( ExceptionRequestFailed ex )
    { 
      Trace.logError("CustomFieldLabelsDb","Failed to create CUSTOM_FIELD_LABELS table"); 
      return false;
    }

  }

}
