/*
 * Brings the database up to CURRENT_DATABASE_VERSION by reading the version string in DBASEVERSION
 * and applying upgrade steps in order. Each step renames three appliance type values in
 * APPLIANCES, renames the matching encoded names in PRODUCTS, and then writes its own version
 * string to DBASEVERSION. A database at the oldest known version runs both steps in one call. The
 * step methods are private and depend on upgrade having checked the stored version first.
 */
package com.valtarex.viewplus.explorer;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.StringUtilities;
import com.valtarex.viewplus.services.DatabaseSession;

/**
 * This class provides a way by which ViewPlus can upgrade its database
 * to the current database version.
 */
public class UpgradeDb
	{
	/**
	 * The stored string must match this exactly. It is the value the last step writes, so later
	 * calls return early.
	 */
	public static final String CURRENT_DATABASE_VERSION = "Version 1.0";

	/**
	 * Reads the database version and upgrades the database if necessary
	 *
	 * @exception ExceptionRequestFailed if an error occurs
	 */
	public static void upgrade () throws ExceptionRequestFailed
		{
		String szCurrentVersion = getDatabaseVersion ();

		// The match is exact and case-sensitive. A stored version other than the three known
		// strings matches no branch, and the database is left unchanged without an error.
		if (szCurrentVersion.equals (CURRENT_DATABASE_VERSION) == true)
			{
			Trace.logInfo ("UpgradeDb:upgrade"
							, "No upgrade necessary, DATABASE VERSION="
								  + szCurrentVersion);
			return;
			}

		// The local version variable is advanced after each step instead of rereading the table.
		// So "1.0" becomes "System Test 1" and then also satisfies the next test, running both
		// steps.
		if (szCurrentVersion.equals ("1.0") == true)
			{
			upgradeToSystemTestOne ();
			szCurrentVersion = "System Test 1";
			}
		if (szCurrentVersion.equals ("System Test 1") == true)
			{
			upgradeToVersionOneDotZero();
			szCurrentVersion = CURRENT_DATABASE_VERSION;
			}
		}
	private static void upgradeToSystemTestOne () throws ExceptionRequestFailed
		{
		int nOldApplianceRecordsUpdated;
		int nNewApplianceRecordsUpdated;
		int nTotalApplianceRecordsUpdated;
		int nOldProductRecordsUpdated = 0;
		int nNewProductRecordsUpdated = 0;
		int nTotalProductRecordsUpdated;
		String szNewApplianceValue;
		String szOldApplianceValue;
		String szQuery;
		String szNewProductName = "";
		String szOldProductName = "";

		Trace.logInfo ("UpgradeDb:upgradeToSystemTestOne"
						, "Upgrading to DATABASE VERSION=System Test 1");

		/**
		 * Update Appliances table
		 */
		szNewApplianceValue = "AVR1000";
		szOldApplianceValue = "DSR1000";

		Trace.logInfo ("UpgradeDb:upgradeToSystemTestOne", "Upgrading APPLIANCES table");

		// Each UPDATE renames one exact TYPE value. Rows already holding the new value do not
		// match the WHERE clause, so running the step again updates 0 rows.
		szQuery = "UPDATE APPLIANCES SET TYPE = " + SqlCmd.quote (szNewApplianceValue)
					+ " " + "WHERE TYPE = " + SqlCmd.quote (szOldApplianceValue) + ";";

		// executeUpdate returns the affected row count. The three counts are summed only for the
		// log line; for example, 2 + 0 + 1 logs 3.
		nOldApplianceRecordsUpdated = DatabaseSession.executeUpdate (szQuery);

		szNewApplianceValue = "AVR2000";
		szOldApplianceValue = "DSR2000";
		szQuery = "UPDATE APPLIANCES SET TYPE = " + SqlCmd.quote (szNewApplianceValue)
					+ " " + "WHERE TYPE = " + SqlCmd.quote (szOldApplianceValue) + ";";

		nNewApplianceRecordsUpdated = DatabaseSession.executeUpdate (szQuery);

		nTotalApplianceRecordsUpdated = nOldApplianceRecordsUpdated + nNewApplianceRecordsUpdated;

		szNewApplianceValue = "AVR4000";
		szOldApplianceValue = "DSR4000";
		szQuery = "UPDATE APPLIANCES SET TYPE = " + SqlCmd.quote (szNewApplianceValue)
					+ " " + "WHERE TYPE = " + SqlCmd.quote (szOldApplianceValue) + ";";

		nNewApplianceRecordsUpdated = DatabaseSession.executeUpdate (szQuery);

		nTotalApplianceRecordsUpdated = nTotalApplianceRecordsUpdated +
										nNewApplianceRecordsUpdated;
		Trace.logInfo ("UpgradeDb:upgradeToSystemTestOne"
						, "Total records updated in APPLIANCES table="
							  + nTotalApplianceRecordsUpdated);
		/**
		 * Upgrade Products table
		 */

		Trace.logInfo ("UpgradeDb:upgradeToSystemTestOne", "Upgrading PRODUCTS table");
		// Reset so that both names hold defined values before the first conversion.
		szNewProductName = "";
		szOldProductName = "";

		try
			{
			// The PRODUCTS query compares NAME against the toTwoByteAsciiHex form, unlike the
			// plain TYPE values in APPLIANCES. So both the old and the new name are converted
			// before quoting.
			szNewProductName = StringUtilities.toTwoByteAsciiHex ("AVR1000");
			szOldProductName = StringUtilities.toTwoByteAsciiHex ("DSR1000");
			}
		catch (ExceptionInvalidArgument e) { }

		szQuery = "UPDATE PRODUCTS SET NAME = " + SqlCmd.quote (szNewProductName)
					+ " " + "WHERE NAME = " + SqlCmd.quote (szOldProductName) + ";";

		nOldProductRecordsUpdated = DatabaseSession.executeUpdate (szQuery);

		try
			{
			szNewProductName = StringUtilities.toTwoByteAsciiHex ("AVR2000");
			szOldProductName = StringUtilities.toTwoByteAsciiHex ("DSR2000");
			}
		catch (ExceptionInvalidArgument e) { }

		szQuery = "UPDATE PRODUCTS SET NAME = " + SqlCmd.quote (szNewProductName)
					+ " " + "WHERE NAME = " + SqlCmd.quote (szOldProductName) + ";";

		nNewProductRecordsUpdated = DatabaseSession.executeUpdate (szQuery);
		nTotalProductRecordsUpdated = nOldProductRecordsUpdated + nNewProductRecordsUpdated;

		try
			{
			szNewProductName = StringUtilities.toTwoByteAsciiHex ("AVR4000");
			szOldProductName = StringUtilities.toTwoByteAsciiHex ("DSR4000");
			}
		catch (ExceptionInvalidArgument e) { }

		szQuery = "UPDATE PRODUCTS SET NAME = " + SqlCmd.quote (szNewProductName)
					+ " " + "WHERE NAME = " + SqlCmd.quote (szOldProductName) + ";";

		nNewProductRecordsUpdated = DatabaseSession.executeUpdate (szQuery);

		nTotalProductRecordsUpdated = nTotalProductRecordsUpdated + nNewProductRecordsUpdated;
		Trace.logInfo ("UpgradeDb:upgradeToSystemTestOne"
						, "Total records updated in PRODUCTS table="
							  + nTotalProductRecordsUpdated);
		/**
		 * Upgrade DbaseVersion table
		 */
		Trace.logInfo ("UpgradeDb:upgradeToSystemTestOne", "Upgrading DBASEVERSION table");

		// The version row is written only after all data updates. If an earlier update throws, the
		// exception propagates before this point and the stored version is unchanged. There is no
		// WHERE clause, so every DBASEVERSION row is set.
		szQuery = "UPDATE DBASEVERSION SET VERSION = " + SqlCmd.quote ("System Test 1") + ";";

		DatabaseSession.executeUpdate (szQuery);

		Trace.logInfo ("UpgradeDb:upgradeToSystemTestOne"
						, "Successfully upgraded the DATABASE to VERSION=System Test 1");
		}

	/**
	 * Follows the same sequence as upgradeToSystemTestOne, but maps the three types that step
	 * wrote to their final names.
	 */
	private static void upgradeToVersionOneDotZero () throws ExceptionRequestFailed
		{
		int nOldApplianceRecordsUpdated;
		int nNewApplianceRecordsUpdated;
		int nTotalApplianceRecordsUpdated;
		int nOldProductRecordsUpdated = 0;
		int nNewProductRecordsUpdated = 0;
		int nTotalProductRecordsUpdated;
		String szNewApplianceValue;
		String szOldApplianceValue;
		String szQuery;
		String szNewProductName = "";
		String szOldProductName = "";

		Trace.logInfo ("UpgradeDb:upgradeToVersionOneDotZero"
						, "Upgrading to DATABASE VERSION=Version 1.0");

		/**
		 * Update Appliances table
		 */
		szNewApplianceValue = "A1000R";
		szOldApplianceValue = "AVR1000";

		Trace.logInfo ("UpgradeDb:upgradeToVersionOneDotZero", "Upgrading APPLIANCES table");

		szQuery = "UPDATE APPLIANCES SET TYPE = " + SqlCmd.quote (szNewApplianceValue)
					+ " " + "WHERE TYPE = " + SqlCmd.quote (szOldApplianceValue) + ";";

		nOldApplianceRecordsUpdated = DatabaseSession.executeUpdate (szQuery);

		szNewApplianceValue = "A2000R";
		szOldApplianceValue = "AVR2000";
		szQuery = "UPDATE APPLIANCES SET TYPE = " + SqlCmd.quote (szNewApplianceValue)
					+ " " + "WHERE TYPE = " + SqlCmd.quote (szOldApplianceValue) + ";";

		nNewApplianceRecordsUpdated = DatabaseSession.executeUpdate (szQuery);

		nTotalApplianceRecordsUpdated = nOldApplianceRecordsUpdated + nNewApplianceRecordsUpdated;

		szNewApplianceValue = "A4000R";
		szOldApplianceValue = "AVR4000";
		szQuery = "UPDATE APPLIANCES SET TYPE = " + SqlCmd.quote (szNewApplianceValue)
					+ " " + "WHERE TYPE = " + SqlCmd.quote (szOldApplianceValue) + ";";

		nNewApplianceRecordsUpdated = DatabaseSession.executeUpdate (szQuery);

		nTotalApplianceRecordsUpdated = nTotalApplianceRecordsUpdated +
										nNewApplianceRecordsUpdated;
		Trace.logInfo ("UpgradeDb:upgradeToVersionOneDotZero"
						, "Total records updated in APPLIANCES table="
							  + nTotalApplianceRecordsUpdated);
		/**
		 * Upgrade Products table
		 */

		Trace.logInfo ("UpgradeDb:upgradeToVersionOneDotZero", "Upgrading PRODUCTS table");
		szNewProductName = "";
		szOldProductName = "";

		try
			{
			szNewProductName = StringUtilities.toTwoByteAsciiHex ("A1000R");
			szOldProductName = StringUtilities.toTwoByteAsciiHex ("AVR1000");
			}
		catch (ExceptionInvalidArgument e) { }

		szQuery = "UPDATE PRODUCTS SET NAME = " + SqlCmd.quote (szNewProductName)
					+ " " + "WHERE NAME = " + SqlCmd.quote (szOldProductName) + ";";

		nOldProductRecordsUpdated = DatabaseSession.executeUpdate (szQuery);

		try
			{
			szNewProductName = StringUtilities.toTwoByteAsciiHex ("A2000R");
			szOldProductName = StringUtilities.toTwoByteAsciiHex ("AVR2000");
			}
		catch (ExceptionInvalidArgument e) { }

		szQuery = "UPDATE PRODUCTS SET NAME = " + SqlCmd.quote (szNewProductName)
					+ " " + "WHERE NAME = " + SqlCmd.quote (szOldProductName) + ";";

		nNewProductRecordsUpdated = DatabaseSession.executeUpdate (szQuery);
		nTotalProductRecordsUpdated = nOldProductRecordsUpdated + nNewProductRecordsUpdated;

		try
			{
			szNewProductName = StringUtilities.toTwoByteAsciiHex ("A4000R");
			szOldProductName = StringUtilities.toTwoByteAsciiHex ("AVR4000");
			}
		catch (ExceptionInvalidArgument e) { }

		szQuery = "UPDATE PRODUCTS SET NAME = " + SqlCmd.quote (szNewProductName)
					+ " " + "WHERE NAME = " + SqlCmd.quote (szOldProductName) + ";";

		nNewProductRecordsUpdated = DatabaseSession.executeUpdate (szQuery);

		nTotalProductRecordsUpdated = nTotalProductRecordsUpdated + nNewProductRecordsUpdated;
		Trace.logInfo ("UpgradeDb:upgradeToVersionOneDotZero"
						, "Total records updated in PRODUCTS table="
							  + nTotalProductRecordsUpdated);
		/**
		 * Upgrade DbaseVersion table
		 */
		Trace.logInfo ("UpgradeDb:upgradeToVersionOneDotZero", "Upgrading DBASEVERSION table");

		// Writes the same string as CURRENT_DATABASE_VERSION, which is what lets upgrade return
		// early on later calls.
		szQuery = "UPDATE DBASEVERSION SET VERSION = " + SqlCmd.quote ("Version 1.0") + ";";

		DatabaseSession.executeUpdate (szQuery);

		Trace.logInfo ("UpgradeDb:upgradeToVersionOneDotZero"
						, "Successfully upgraded the DATABASE to VERSION=Version 1.0");
		}

	/**
	 * Returns VERSION from the single DBASEVERSION row. It throws ExceptionRequestFailed when the
	 * result has any other row count.
	 */
	public static String getDatabaseVersion () throws ExceptionRequestFailed
		{
		DBaseRequestQueryResults results;
		String szDatabaseVersion;
		String szQuery = "SELECT VERSION FROM DBASEVERSION;";

		Trace.logInfo ("UpgradeDb:getDatabaseVersion", "Reading VERSION from DBASEVERSION table");

		// Query the database
		int nQueryID = DatabaseSession.executeQuery (szQuery);

		try
			{
			results = DatabaseSession.getQueryResults (nQueryID, 1);
			}
		finally
			{
			// Closing in finally releases the query handle even when fetching the results throws.
			DatabaseSession.closeQuery (nQueryID);
			}

		// Exactly one row is required, so an empty table and a table with several version rows
		// both fail here.
		if (results.getRowCount () != 1)
			{
			Trace.logError ("UpgradeDb:getDatabaseVersion"
							, "No value returned from DBASEVERSION table");
			throw new ExceptionRequestFailed ();
			}

		// Advances to the first row before column 1 is read.
		results.nextRow ();
		szDatabaseVersion = results.getString (1);

		Trace.logInfo ("UpgradeDb:getDatabaseVersion", "DATABASE VERSION=" + szDatabaseVersion);

		return szDatabaseVersion;
		}
	}
