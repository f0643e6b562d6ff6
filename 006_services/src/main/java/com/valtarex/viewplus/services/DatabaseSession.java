package com.valtarex.viewplus.services;

import com.valtarex.lib.database.DBaseRequestCloseQuery;
import com.valtarex.lib.database.DBaseRequestExecuteQuery;
import com.valtarex.lib.database.DBaseRequestExecuteUpdate;
import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

/**
 * Static wrappers that send each request through ViewPlusService.requestDatabase and turn a false
 * result into ExceptionRequestFailed. A query takes three calls: executeQuery returns a handle,
 * getQueryResults fetches up to the given number of rows, and closeQuery releases the handle.
 * Callers in this package fetch before closing and then read rows from the returned request
 * object. executeUpdate returns the row count reported by the request, which callers check against
 * the number of rows they expected.
 */
public class DatabaseSession
{
      //------------------------------------------------------------------
    // sends a sql command to the database   
       //------------------------------------------------------------------
       public static int executeQuery( String sql ) 
    throws ExceptionRequestFailed
       {
           return executeQuery( new DBaseRequestExecuteQuery("",sql) );
       }

       //------------------------------------------------------------------
       // sends a sql command with '?' placeholders and their values
       //------------------------------------------------------------------
       public static int executeQuery( String sql, Object[] params )
    throws ExceptionRequestFailed
       {
           return executeQuery( new DBaseRequestExecuteQuery("",sql,params) );
       }

       private static int executeQuery( DBaseRequestExecuteQuery request )
    throws ExceptionRequestFailed
       {
           // send the request
           if( ViewPlusService.requestDatabase(request) == false )
           {
               // an error occurred
               throw new ExceptionRequestFailed();
           }

           // get the handle from the request and return to caller
           return request.getQueryHandle();
       }
       //------------------------------------------------------------------
       // this functions returns the next 'rows' number of rows
       //------------------------------------------------------------------
       public static DBaseRequestQueryResults getQueryResults( 
                          int queryHandle, int rows ) 
    throws ExceptionRequestFailed
       {
          // Create and FetchRequest
          DBaseRequestQueryResults request = 
                                 new DBaseRequestQueryResults(queryHandle,rows);

          // Request
          if( ViewPlusService.requestDatabase(request) == false )
          {
              // An error occurred
              throw new ExceptionRequestFailed();
          }

          // Return the results
          return request;
       }

       //------------------------------------------------------------------
       // closes a previously openned query
       //------------------------------------------------------------------
       public static void closeQuery( int queryHandle ) 
    throws ExceptionRequestFailed
       {
           // Create the close request
           DBaseRequestCloseQuery request = 
                                      new DBaseRequestCloseQuery(queryHandle);

           // Request that we close
           if( ViewPlusService.requestDatabase(request) == false )
          {
              // an error occurred
              throw new ExceptionRequestFailed();
          }
       }

       //------------------------------------------------------------------
       // executes an sql statement to change the database
       //------------------------------------------------------------------
       public static int executeUpdate( String sql ) 
    throws ExceptionRequestFailed
       {
           return executeUpdate( new DBaseRequestExecuteUpdate("",sql) );
       }

       //------------------------------------------------------------------
       // executes an sql statement with '?' placeholders and their values
       //------------------------------------------------------------------
       public static int executeUpdate( String sql, Object[] params )
    throws ExceptionRequestFailed
       {
           return executeUpdate( new DBaseRequestExecuteUpdate("",sql,params) );
       }

       private static int executeUpdate( DBaseRequestExecuteUpdate request )
    throws ExceptionRequestFailed
       {
           // send the request
           if( ViewPlusService.requestDatabase(request) == false )
           {
               // an error occurred
               throw new ExceptionRequestFailed();
           }

           // return to caller
           return request.getRowsUpdated();
       }

}
