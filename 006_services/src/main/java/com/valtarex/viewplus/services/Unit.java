package com.valtarex.viewplus.services;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

/**
 * A unit is an appliance or a server. Unit names are unique across both tables, compared without
 * regard to case, as the rename dialog checks them.
 */
public class Unit
{
  /**
   * Returns the name itself if no appliance or server has it, else the name with the first free
   * suffix " (2)", " (3)", ..., cut so that it stays within the 32 characters of a name column.
   * @throws ExceptionRequestFailed - if the name is empty or the database could not be accessed
   */
  public static String getUniqueName( String name ) throws ExceptionRequestFailed
  {
    String candidate = name;
    for( int n = 2; AppliancesDb.isNameDefined( candidate ) || ServersDb.isNameDefined( candidate ); n++ ) {
      String suffix = " (" + n + ")";
      int keep = Math.min( name.length(), AppliancesDb.MAX_LEN_NAME - suffix.length() );
      candidate = name.substring( 0, keep ) + suffix;
    }
    Trace.logInfo( "Unit:getUniqueName", name + " -> " + candidate );
    return candidate;
  }
}
