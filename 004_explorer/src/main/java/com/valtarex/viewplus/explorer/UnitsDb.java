package com.valtarex.viewplus.explorer;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.viewplus.services.ApplianceInfo;
import com.valtarex.viewplus.services.AppliancesDb;
import com.valtarex.viewplus.services.CustomFoldersDb;
import com.valtarex.viewplus.services.DatabaseSession;
import com.valtarex.viewplus.services.NmmInfo;
import com.valtarex.viewplus.services.ServerInfo;
import com.valtarex.viewplus.services.ServersDb;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Vector;

//////////////////////////////////////////////////////////////////////////////////////////
//	FILE NAME:  UnitsDb.java
//////////////////////////////////////////////////////////////////////////////////////////

public class UnitsDb {
// attributes
	// cached java.awt.Frame class used to look up NMM constructors
	static Class frameClass;

//////////////////////////////////////////////////////////////////////////////////////////
//	METHOD NAME:  	getUniqueApplianceTypes()
//////////////////////////////////////////////////////////////////////////////////////////

	public static String [] getUniqueApplianceTypes() throws ExceptionRequestFailed {
		// Only appliances with AMP = 1 are listed, and empty TYPE values are excluded. The server
		// queries in this class have no AMP filter. With no matching rows the result is an empty
		// array.
		String			[] astrTypes;

	/*
		Query the database to find the distinct TYPE values in all of the appliance
		info.
	*/

		int nQuery = DatabaseSession.executeQuery(
			"SELECT DISTINCT TYPE FROM APPLIANCES WHERE TYPE != '' AND AMP = 1;"
			);

		// query the returned rows in batches of 3

		Vector vecTypes = new Vector();
		DBaseRequestQueryResults results;

		// Each fetch returns at most 3 rows. A short batch means the result set is used up, so the
		// loop ends without another fetch, and an empty batch ends it at once. For example, 7
		// types arrive as 3, 3, 1 in three fetches; 6 arrive as 3, 3, 0, also in three fetches.
		for (;;) {
			results = DatabaseSession.getQueryResults(nQuery, 3);
			int nCount = results.getRowCount();

			if (nCount == 0)
				break;

			// nCount is consumed as the countdown of rows in this batch, so the batch size is read
			// again from results below.
			while (--nCount >= 0) {
				results.nextRow();
				vecTypes.addElement(results.getString("TYPE"));
			}

			// Fewer than 3 rows means this batch was the last.
			if (results.getRowCount() < 3)
				break;
			}

		DatabaseSession.closeQuery(nQuery);	


		// load the returned values in a string array

		astrTypes = new String[ vecTypes.size() ];
		vecTypes.copyInto(astrTypes);

		// sort the resulting list

		boolean bDescending = true;

		Sorter.sortStringArray(astrTypes,bDescending);

		return(astrTypes);
		}

//////////////////////////////////////////////////////////////////////////////////////////
//	METHOD NAME:  	getUniqueServerTypes()
//////////////////////////////////////////////////////////////////////////////////////////

	public static String [] getUniqueServerTypes() throws ExceptionRequestFailed {
		String			[] astrTypes;

	/*
		Query the database to find the distinct TYPE values in all of the server
		info.
	*/

		int nQuery = DatabaseSession.executeQuery(
			"SELECT DISTINCT TYPE FROM SERVERS WHERE TYPE != '';"
			);

		// query the returned rows in batches of 3
		DBaseRequestQueryResults results;

		Vector vecTypes = new Vector();

		// Same batch-of-3 loop as above: a short or empty batch ends it.
		for (;;) {
			results = DatabaseSession.getQueryResults(nQuery, 3);
			int nCount = results.getRowCount();

			if (nCount == 0)
				break;

			while (--nCount >= 0) {
				results.nextRow();
				vecTypes.addElement(results.getString("TYPE"));
			}

			if (results.getRowCount() < 3)
				break;
			}


		DatabaseSession.closeQuery(nQuery);	

		// load the returned values in a string array

		astrTypes = new String[ vecTypes.size() ];
		vecTypes.copyInto(astrTypes);

		// sort the resulting list

		boolean bDescending = true;

		Sorter.sortStringArray(astrTypes,bDescending);

		return(astrTypes);
		}

//////////////////////////////////////////////////////////////////////////////////////////
//	METHOD NAME:  	getUniqueCustomField1Values()
//////////////////////////////////////////////////////////////////////////////////////////

	public static String [] getUniqueCustomField1Values() throws ExceptionRequestFailed {
	/*
		Query the database to find the distinct CUSTOM_FIELD1 values in all of the 
		appliance info.
	*/

		int nQuery = DatabaseSession.executeQuery(
			"SELECT DISTINCT CUSTOM_FIELD1 FROM APPLIANCES WHERE CUSTOM_FIELD1 != '' AND AMP = 1;"
			);

		// Appliance values (AMP = 1 only) and server values are gathered by separate queries, then
		// merged and sorted.
		String	[] astrApplianceCustomField1Values;
		String	[] astrServerCustomField1Values;

		// query the returned rows in batches of 3

		DBaseRequestQueryResults results;

		Vector vecTypes = new Vector();

		for (;;) {
			results = DatabaseSession.getQueryResults(nQuery, 3);
			int nCount = results.getRowCount();

			if (nCount == 0)
				break;

			while (--nCount >= 0) {
				results.nextRow();
				vecTypes.addElement(results.getString("CUSTOM_FIELD1"));
			}

			if (results.getRowCount() < 3)
				break;
			}

		DatabaseSession.closeQuery(nQuery);	

		// load the returned values in a string array

		astrApplianceCustomField1Values = new String[ vecTypes.size() ];
		vecTypes.copyInto(astrApplianceCustomField1Values);

		/*
			Query the database for a list of distinct CUSTOM_FIELD1 values from the 
			servers table.
		*/

		nQuery = DatabaseSession.executeQuery(
			"SELECT DISTINCT CUSTOM_FIELD1 FROM SERVERS WHERE CUSTOM_FIELD1 != '';"
			);

		// query the returned rows in batches of 3

		Vector vecTypes2 = new Vector();

		// The results variable is reused for the server query. The loop still ends on a short or
		// empty batch.
		for (;;) {
			results = DatabaseSession.getQueryResults(nQuery, 3);
			int nCount = results.getRowCount();

			if (nCount == 0)
				break;

			while (--nCount >= 0) {
				results.nextRow();
				vecTypes2.addElement(results.getString("CUSTOM_FIELD1"));
			}

			if (results.getRowCount() < 3)
				break;
			}

		DatabaseSession.closeQuery(nQuery);	

		// load the returned values in a string array

		astrServerCustomField1Values = new String[ vecTypes2.size() ];
		vecTypes2.copyInto(astrServerCustomField1Values);

		// append the two arrays together

		String [] astrCustomField1Values = mergeStringArrays(	astrApplianceCustomField1Values,
																astrServerCustomField1Values);

		// sort the final result

		boolean bDescending = true;

		// Appliance values were passed to the merge first. When a value occurs in both tables with
		// different case, the appliance spelling is the one kept and sorted.
		Sorter.sortStringArray(astrCustomField1Values,bDescending);

		return(astrCustomField1Values);
		}

//////////////////////////////////////////////////////////////////////////////////////////
//	METHOD NAME:  	getUniqueCustomField2Values()
//	ARGUMENTS:  	the CUSTOM_FIELD1 value whose CUSTOM_FIELD2 values are listed
//////////////////////////////////////////////////////////////////////////////////////////

	public static String [] getUniqueCustomField2Values(String strCustomField1) 
	throws ExceptionRequestFailed {
		// Only CUSTOM_FIELD2 values under this CUSTOM_FIELD1 are listed, from managed appliances
		// and from all servers. A null or empty CUSTOM_FIELD1 is rejected rather than matched.
		if (strCustomField1 == null || strCustomField1.length() == 0)
			throw new ExceptionRequestFailed();

		String	[] astrApplianceCustomField2Values;

		/*
			Query the database to find the distinct CUSTOM_FIELD2 values in all of the 
			appliance info for the specified CUSTOM_FIELD1 value.
		*/

		int nQuery = DatabaseSession.executeQuery(
			"SELECT DISTINCT CUSTOM_FIELD2 FROM APPLIANCES " +
			"WHERE CUSTOM_FIELD1 = " + SqlCmd.quote(strCustomField1) + " " +
			"AND CUSTOM_FIELD2 != '' " + 
			"AND AMP = 1;"
			);

		// query the returned rows in batches of 3

		DBaseRequestQueryResults results;

		Vector vecTypes = new Vector();

		for (;;) {
			results = DatabaseSession.getQueryResults(nQuery, 3);
			int nCount = results.getRowCount();

			if (nCount == 0)
				break;

			while (--nCount >= 0) {
				results.nextRow();
				vecTypes.addElement(results.getString("CUSTOM_FIELD2"));
			}

			if (results.getRowCount() < 3)
				break;
			}

		DatabaseSession.closeQuery(nQuery);	

		// load the returned values in a string array

		astrApplianceCustomField2Values = new String[ vecTypes.size() ];
		vecTypes.copyInto(astrApplianceCustomField2Values);

		/*
			Query the database for a list of distinct CUSTOM_FIELD2 values from the 
			servers table.
		*/

		nQuery = DatabaseSession.executeQuery(
			"SELECT DISTINCT CUSTOM_FIELD2 FROM SERVERS " +
			"WHERE CUSTOM_FIELD1 = " + SqlCmd.quote(strCustomField1) + " " +
			"AND CUSTOM_FIELD2 != '';"
			);

		// query the returned rows in batches of 3

		String [] astrServerCustomField2Values;

		Vector vecTypes2 = new Vector();

		for (;;) {
			results = DatabaseSession.getQueryResults(nQuery, 3);
			int nCount = results.getRowCount();

			if (nCount == 0)
				break;

			while (--nCount >= 0) {
				results.nextRow();
				vecTypes2.addElement(results.getString("CUSTOM_FIELD2"));
			}

			if (results.getRowCount() < 3)
				break;
			}

		DatabaseSession.closeQuery(nQuery);	

		// load the returned values in a string array

		astrServerCustomField2Values = new String[ vecTypes2.size() ];
		vecTypes2.copyInto(astrServerCustomField2Values);

		// append the two arrays together

		String [] astrCustomField2Values = mergeStringArrays(	astrApplianceCustomField2Values,
																astrServerCustomField2Values);

		// sort the final result

		boolean bDescending = true;

		Sorter.sortStringArray(astrCustomField2Values,bDescending);

		return(astrCustomField2Values);
		}

//////////////////////////////////////////////////////////////////////////////////////////
//	METHOD NAME:  	getUniqueCustomField2Values()
//////////////////////////////////////////////////////////////////////////////////////////

	public static String [] getUniqueCustomField2Values() throws ExceptionRequestFailed {
		// This overload lists non-empty CUSTOM_FIELD2 values under every CUSTOM_FIELD1.
		String			[] astrCustomField2Values;
		String	[] astrApplianceCustomField2Values;

		/*
			Query the database to find the distinct CUSTOM_FIELD2 values in all of the 
			appliance info.
		*/

		int nQuery = DatabaseSession.executeQuery(
			"SELECT DISTINCT CUSTOM_FIELD2 FROM APPLIANCES WHERE CUSTOM_FIELD2 != '' AND AMP = 1;"
			);

		// query the returned rows in batches of 3

		DBaseRequestQueryResults results;

		Vector vecTypes = new Vector();

		for (;;) {
			results = DatabaseSession.getQueryResults(nQuery, 3);
			int nCount = results.getRowCount();

			if (nCount == 0)
				break;

			while (--nCount >= 0) {
				results.nextRow();
				vecTypes.addElement(results.getString("CUSTOM_FIELD2"));
			}

			if (results.getRowCount() < 3)
				break;
			}

		DatabaseSession.closeQuery(nQuery);	

		// load the returned values in a string array

		astrApplianceCustomField2Values = new String[ vecTypes.size() ];
		vecTypes.copyInto(astrApplianceCustomField2Values);

		/*
			Query the database for a list of distinct CUSTOM_FIELD2 values from the 
			servers table.
		*/

		nQuery = DatabaseSession.executeQuery(
			"SELECT DISTINCT CUSTOM_FIELD2 FROM SERVERS WHERE CUSTOM_FIELD2 != '';"
			);

		// query the returned rows in batches of 3

		String [] astrServerCustomField2Values;

		Vector vecTypes2 = new Vector();

		for (;;) {
			results = DatabaseSession.getQueryResults(nQuery, 3);
			int nCount = results.getRowCount();

			if (nCount == 0)
				break;

			while (--nCount >= 0) {
				results.nextRow();
				vecTypes2.addElement(results.getString("CUSTOM_FIELD2"));
			}

			if (results.getRowCount() < 3)
				break;
			}

		DatabaseSession.closeQuery(nQuery);	

		// load the returned values in a string array

		astrServerCustomField2Values = new String[ vecTypes2.size() ];
		vecTypes2.copyInto(astrServerCustomField2Values);

		// append the two arrays together

		astrCustomField2Values = mergeStringArrays(	astrApplianceCustomField2Values,
													astrServerCustomField2Values);

		// sort the final result

		boolean bDescending = true;

		Sorter.sortStringArray(astrCustomField2Values,bDescending);

		return(astrCustomField2Values);
		}

//////////////////////////////////////////////////////////////////////////////////////////
//	METHOD NAME:  	getUniqueCustomField3Values()
//////////////////////////////////////////////////////////////////////////////////////////

	public static String [] getUniqueCustomField3Values() throws ExceptionRequestFailed {
		// Same two-table gather, merge and sort as for CUSTOM_FIELD1, applied to CUSTOM_FIELD3.
		String	[] astrApplianceCustomField3Values;
		String			[] astrCustomField3Values;

		/*
			Query the database to find the distinct CUSTOM_FIELD3 values in all of the 
			appliance info.
		*/

		int nQuery = DatabaseSession.executeQuery(
			"SELECT DISTINCT CUSTOM_FIELD3 FROM APPLIANCES WHERE CUSTOM_FIELD3 != '' AND AMP = 1;"
			);

		// query the returned rows in batches of 3

		DBaseRequestQueryResults results;

		Vector vecTypes = new Vector();

		for (;;) {
			results = DatabaseSession.getQueryResults(nQuery, 3);
			int nCount = results.getRowCount();

			if (nCount == 0)
				break;

			while (--nCount >= 0) {
				results.nextRow();
				vecTypes.addElement(results.getString("CUSTOM_FIELD3"));
			}

			if (results.getRowCount() < 3)
				break;
			}

		DatabaseSession.closeQuery(nQuery);	

		// load the returned values in a string array

		astrApplianceCustomField3Values = new String[ vecTypes.size() ];
		vecTypes.copyInto(astrApplianceCustomField3Values);

		/*
			Query the database for a list of distinct CUSTOM_FIELD3 values from the 
			servers table.
		*/

		nQuery = DatabaseSession.executeQuery(
			"SELECT DISTINCT CUSTOM_FIELD3 FROM SERVERS WHERE CUSTOM_FIELD3 != '';"
			);

		// query the returned rows in batches of 3

		String [] astrServerCustomField3Values;

		Vector vecTypes2 = new Vector();

		for (;;) {
			results = DatabaseSession.getQueryResults(nQuery, 3);
			int nCount = results.getRowCount();

			if (nCount == 0)
				break;

			while (--nCount >= 0) {
				results.nextRow();
				vecTypes2.addElement(results.getString("CUSTOM_FIELD3"));
			}

			if (results.getRowCount() < 3)
				break;
			}

		DatabaseSession.closeQuery(nQuery);	

		// load the returned values in a string array

		astrServerCustomField3Values = new String[ vecTypes2.size() ];
		vecTypes2.copyInto(astrServerCustomField3Values);

		// append the two arrays together

		astrCustomField3Values = mergeStringArrays(	astrApplianceCustomField3Values,
													astrServerCustomField3Values);

		// sort the final result

		boolean bDescending = true;

		Sorter.sortStringArray(astrCustomField3Values,bDescending);

		return(astrCustomField3Values);
		}


//////////////////////////////////////////////////////////////////////////////////////////
//	METHOD NAME:  	getChildFoldersOfParent()
//////////////////////////////////////////////////////////////////////////////////////////

	public static String[][] getChildFoldersOfParent(String strParentID) 
		throws ExceptionRequestFailed {
	/*
		Handle bogus input.
	*/
		if (strParentID == null || strParentID.length() == 0)
			throw new ExceptionRequestFailed();

		// The ID goes through sqlID before it is joined into the query text.
		strParentID = sqlID(strParentID);

	/*
		Query the database for a list of child folders of the specified folder.
	*/

		int nQuery = DatabaseSession.executeQuery(
			"SELECT NAME,ID FROM CUSTOM_FOLDERS WHERE PARENT_ID = " + strParentID + " " +
			"ORDER BY UPPER(NAME);"
			);

		// query the returned rows in batches of 3

		DBaseRequestQueryResults results;

		Vector vecFolders = new Vector();

		for (;;) {
			results = DatabaseSession.getQueryResults(nQuery, 3);
			int nCount = results.getRowCount();

			if (nCount == 0)
				break;

			while (--nCount >= 0) {
				results.nextRow();

				String strName 	= results.getString("NAME");
				// The ID is read as an int and turned into decimal text, so each entry is a {name,
				// id} pair of Strings. Rows follow UPPER(NAME), so names sort without regard to
				// case.
				String strID 	= results.getInt("ID") + "";

				// push the folder name and its unique ID to the list

				vecFolders.addElement(new String[] {strName,strID});
				}

			if (results.getRowCount() < 3)
				break;
			}

		DatabaseSession.closeQuery(nQuery);	

		// Each row becomes a fixed [n][2] entry, with the name at 0 and the ID at 1. With no child
		// folders the result has length 0.
		String [][] astrFolders = new String[ vecFolders.size() ][2];

		for (int i = 0; i < vecFolders.size(); i++) {
			String [] astrFolder = (String [])(vecFolders.elementAt(i));
			astrFolders[i][0] = astrFolder[0];
			astrFolders[i][1] = astrFolder[1];
			}

		return(astrFolders);
		}

//////////////////////////////////////////////////////////////////////////////////////////
//	METHOD NAME:  	getUnitsInFolder()
//////////////////////////////////////////////////////////////////////////////////////////

	public static UnitInfo[] getUnitsInFolder(String strFolderID)
		throws ExceptionRequestFailed {
	/*
		Handle bogus input.
	*/
		if (strFolderID == null || strFolderID.length() == 0)
			throw new ExceptionRequestFailed();

		// Folder members are listed regardless of AMP; bManaged records each appliance's own flag.
		strFolderID = sqlID(strFolderID);

	/*
		Query the database for a list of appliances in the specified folder.
	*/

		int nQuery = DatabaseSession.executeQuery(
			"SELECT * FROM APPLIANCES,APPLIANCE_CUSTOM_FOLDER_MAP " +
			"WHERE APPLIANCE_ID = ID " +
			"AND FOLDER_ID = " + strFolderID + ";"
			);

		// query the returned rows in batches of 3

		DBaseRequestQueryResults results;

		Vector vecApps = new Vector();

		for (;;) {
			results = DatabaseSession.getQueryResults(nQuery, 3);
			int nCount = results.getRowCount();

			if (nCount == 0)
				break;

			while (--nCount >= 0) {
				results.nextRow();

				// The join matches map rows through APPLIANCE_ID = ID, so ID here is the
				// appliance's own ID.
				int nID 				= results.getInt("ID");
				String strName 			= results.getString("NAME");
				String strApplianceType = results.getString("TYPE");
				int nProductID 			= results.getInt("PRODUCT_ID");
				String strIcon 			= results.getString("ICON");
				String strAddress 		= results.getString("ADDRESS");
				String strSnmpReadCom 	= results.getString("SNMP_READ_COM");
				String strSnmpWriteCom 	= results.getString("SNMP_WRITE_COM");
				int nNmmID 				= results.getInt("NMM");
				// Only an AMP of exactly 1 counts as managed.
				boolean bManaged    	= results.getInt("AMP") == 1;

				String strCustomField1 	= results.getString("CUSTOM_FIELD1");
				String strCustomField2 	= results.getString("CUSTOM_FIELD2");
				String strCustomField3 	= results.getString("CUSTOM_FIELD3");
				String strDescription 	= results.getString("DESCRIPTION");
				String strContact 		= results.getString("CONTACT");
				String strContactPhone 	= results.getString("CONTACT_PHONE");
				String strComment 		= results.getString("COMMENT");

				ApplianceInfo ainfo = new ApplianceInfo(	nID,
															strName,
															strApplianceType,
															nProductID,
															strIcon,
															strAddress,
															strSnmpReadCom,
															strSnmpWriteCom,
															nNmmID,
															bManaged);

		// set the CUSTOM_FIELD values

				try {
					// A failing setCustomField skips the fields after it. If field 1 fails, fields
					// 2 and 3 stay unset, while description and contact values below are still
					// set.
					ainfo.setCustomField(1,strCustomField1);
					ainfo.setCustomField(2,strCustomField2);
					ainfo.setCustomField(3,strCustomField3);
					}
				catch (Exception e) {/* do nothing */}

		// set remaining values

				ainfo.setDescription(strDescription);
				ainfo.setContact(strContact);
				ainfo.setContactPhone(strContactPhone);
				ainfo.setComment(strComment);
				vecApps.addElement(ainfo);
				}

			if (results.getRowCount() < 3)
				break;
			}


		DatabaseSession.closeQuery(nQuery);	

	/*
		Now query the database for a list of servers in the specified folder.
	*/

		nQuery = DatabaseSession.executeQuery(
			"SELECT * FROM SERVERS,SERVER_CUSTOM_FOLDER_MAP " +
			"WHERE SERVER_ID = ID " +
			"AND FOLDER_ID = " + strFolderID + ";"
			);

		// query the returned rows in batches of 3

		Vector vecServers = new Vector();

		for (;;) {
			results = DatabaseSession.getQueryResults(nQuery, 3);
			int nCount = results.getRowCount();

			if (nCount == 0)
				break;

			while (--nCount >= 0) {
				results.nextRow();
				int nID = results.getInt("ID");

				String strName 			= results.getString("NAME");
				String strType 			= results.getString("TYPE");
				String strIcon 			= results.getString("ICON");
				String strCustomField1 	= results.getString("CUSTOM_FIELD1");
				String strCustomField2 	= results.getString("CUSTOM_FIELD2");
				String strCustomField3 	= results.getString("CUSTOM_FIELD3");
				String strBrowserURL 	= results.getString("BROWSER_URL");
				String strDescription 	= results.getString("DESCRIPTION");
				String strContact 		= results.getString("CONTACT");
				String strContactPhone 	= results.getString("CONTACT_PHONE");
				String strComment 		= results.getString("COMMENT");

				ServerInfo sinfo = new ServerInfo(nID,strName,strType,strIcon);

		// set the CUSTOM_FIELD values

				try {
					// Only ExceptionInvalidArgument is swallowed here; any other exception from
					// setCustomField leaves the method.
					sinfo.setCustomField(1,strCustomField1);
					sinfo.setCustomField(2,strCustomField2);
					sinfo.setCustomField(3,strCustomField3);
					}
				catch (ExceptionInvalidArgument e) {/* do nothing */}

		// set remaining values

				sinfo.setBrowserURL(strBrowserURL);
				sinfo.setDescription(strDescription);
				sinfo.setContact(strContact);
				sinfo.setContactPhone(strContactPhone);
				sinfo.setComment(strComment);
				vecServers.addElement(sinfo);
				}

			if (results.getRowCount() < 3)
				break;
			}

		DatabaseSession.closeQuery(nQuery);	

	/*
		Load all of the items into the array of UnitInfo objects.
	*/
	
		UnitInfo[] units = new UnitInfo[ vecServers.size() + vecApps.size() ];

		// first add the appliance info to the array
		int index = 0;
		// Appliances fill the front of the array and servers follow. For example, 2 appliances and
		// 3 servers occupy indexes 0–1 and 2–4. remove(0) empties both vectors as it goes.
		while (vecApps.size() != 0) {
			units[index++] = new UnitInfo( (ApplianceInfo)vecApps.remove(0) );
			}

		// add the server info to the array
		while (vecServers.size() != 0) {
			units[index++] = new UnitInfo( (ServerInfo)vecServers.remove(0) );
			}

		return(units);
		}

//////////////////////////////////////////////////////////////////////////////////////////
//	METHOD NAME:  	mergeStringArrays()
//////////////////////////////////////////////////////////////////////////////////////////

	private static String[] mergeStringArrays(String [] astr1,String [] astr2) {
		// Order is kept: the whole first array, then the new entries of the second array in their
		// own order. Entries of the first array are copied without any check.
		Vector vec = new Vector();
		int i;

		// load all of the elements in the first string array into the dynamic array
		for (i = 0; i < astr1.length; i++) {
			vec.add(astr1[i]);
			}

		/*
			Iterate throught the second array and add only new entries that are not found
			in the first array to the dynamic array.
		*/
		for (i = 0; i < astr2.length; i++) {
			// Each entry of the second array is compared case-insensitively with everything kept
			// so far, including entries already taken from the second array. For example,
			// {"Lab","Rack"} merged with {"lab","Row","ROW"} gives {"Lab","Rack","Row"}. A null
			// entry in the second array throws NullPointerException.
			boolean bFound = false;
			for (int j = 0; j < vec.size(); j++) {
				String strElem = (String)vec.elementAt(j);
				if (astr2[i].equalsIgnoreCase(strElem)) {
					bFound = true;
					break;
					}
				}
			if (!bFound)
				vec.add(astr2[i]);
			}

		// now create a string array large enough to hold the merged list
		String [] astrMerged = new String[vec.size()];

		// copy the merged list into the string array
		vec.copyInto(astrMerged);

		return(astrMerged);
		}
	
//////////////////////////////////////////////////////////////////////////////////////////
//	METHOD NAME:  	getApplianceList()
//////////////////////////////////////////////////////////////////////////////////////////

	public static UnitInfo [] getApplianceList(String strAppType) throws ExceptionRequestFailed {
		try {
			ApplianceInfo [] ainfo; 

			// A null or empty type lists all managed appliances; otherwise only that TYPE is
			// listed. ExceptionNoValue is logged and turned into an empty array instead of a
			// failure.
			if (strAppType == null || strAppType.length() == 0)
				ainfo = AppliancesDb.getManagedAppliances();
			else
				ainfo = AppliancesDb.getManagedAppliances("WHERE TYPE = " + SqlCmd.quote(strAppType));

			UnitInfo[] units = new UnitInfo[ ainfo.length ];

			for (int i = 0; i < ainfo.length; i++)
				units[i] = new UnitInfo(ainfo[i]);

			return(units);
			}

		catch (ExceptionNoValue e) {
			Trace.logInfo("JFrameExplorer:getAppliances","no appliances in database");
			return new UnitInfo [0];
			}
		}

//////////////////////////////////////////////////////////////////////////////////////////
//	METHOD NAME:  	getServerList()
//////////////////////////////////////////////////////////////////////////////////////////

	public static UnitInfo [] getServerList(String strServerType) throws ExceptionRequestFailed {
		try {
			ServerInfo [] sinfo; 

			// A null or empty type lists all servers; ExceptionNoValue becomes an empty array.
			if (strServerType == null || strServerType.length() == 0)
				sinfo = ServersDb.getServerList();
			else
				sinfo = ServersDb.getServerList("WHERE TYPE = " + SqlCmd.quote(strServerType));

			UnitInfo[] units = new UnitInfo[ sinfo.length ];

			for (int i = 0; i < sinfo.length; i++)
				units[i] = new UnitInfo(sinfo[i]);

			return(units);
			}

		catch (ExceptionNoValue e) {
			Trace.logInfo("JFrameExplorer:getServers","no servers in database");
			return new UnitInfo [0];
			}
		}

//////////////////////////////////////////////////////////////////////////////////////////
//	METHOD NAME:  	getAllUnits()
//////////////////////////////////////////////////////////////////////////////////////////

	public static UnitInfo [] getAllUnits() throws ExceptionRequestFailed {
		ApplianceInfo [] ainfo; 

		// A missing list counts as empty, so servers can still be returned when no appliances
		// exist, and the reverse.
		try { ainfo = AppliancesDb.getManagedAppliances(); }
		catch (ExceptionNoValue e) { ainfo = new ApplianceInfo[0]; }

		ServerInfo [] sinfo; 
		try { sinfo = ServersDb.getServerList(); }
		catch (ExceptionNoValue e) { sinfo = new ServerInfo[0]; }

		// create an array large enough to hold all of the info
		int index = 0;
		// The array is sized for both lists. The appliance loop leaves index at ainfo.length,
		// where the servers start.
		UnitInfo[] units = new UnitInfo[ ainfo.length + sinfo.length ];

		// load appliance info into the first elements in the array
		for (; index < ainfo.length; index++)
			units[index] = new UnitInfo(ainfo[index]);

		// now load server info into the remaining elements in the array
		for (int i = 0; i < sinfo.length; i++)
			units[index++] = new UnitInfo(sinfo[i]);

		return units;
		}

//////////////////////////////////////////////////////////////////////////////////////////
//	METHOD NAME:  	getCustomField2Units()
//////////////////////////////////////////////////////////////////////////////////////////

	public static UnitInfo [] getCustomField2Units(	String strCustomField1ValueName,
													String strCustomField2ValueName) throws
													ExceptionRequestFailed {
		// check args
		if (strCustomField1ValueName == null || strCustomField1ValueName.length() == 0)
			throw new ExceptionRequestFailed();

		// Both values must be non-empty. The same WHERE clause is passed to both the appliance and
		// the server lookups.
		if (strCustomField2ValueName == null || strCustomField2ValueName.length() == 0)
			throw new ExceptionRequestFailed();

		// initialize the query with the where statement
		String strQuery = new String(	"WHERE CUSTOM_FIELD1 = " + 
										SqlCmd.quote(strCustomField1ValueName) + " " +
										"AND CUSTOM_FIELD2 = " +
										SqlCmd.quote(strCustomField2ValueName));

		ApplianceInfo [] ainfo; 
		try { ainfo = AppliancesDb.getManagedAppliances(strQuery); }
		catch (ExceptionNoValue e) { ainfo = new ApplianceInfo[0]; }

		ServerInfo [] sinfo; 
		try { sinfo = ServersDb.getServerList(strQuery); }
		catch (ExceptionNoValue e) { sinfo = new ServerInfo[0]; }

		// create an array large enough to hold all of the info
		int index = 0;
		UnitInfo[] units = new UnitInfo[ ainfo.length + sinfo.length ];

		// load appliance info into the first elements in the array
		for (; index < ainfo.length; index++)
			units[index] = new UnitInfo(ainfo[index]);

		// now load server info into the remaining elements in the array
		for (int i = 0; i < sinfo.length; i++)
			units[index++] = new UnitInfo(sinfo[i]);

		return units;
		}

//////////////////////////////////////////////////////////////////////////////////////////
//	METHOD NAME:  	getCustomField1Units()
//////////////////////////////////////////////////////////////////////////////////////////

	public static UnitInfo [] getCustomField1Units(String strCustomFieldValueName) throws
													ExceptionRequestFailed {
		// check args
		if (strCustomFieldValueName == null || strCustomFieldValueName.length() == 0)
			throw new ExceptionRequestFailed();

		// initialize the query with the where statement
		String strQuery = new String(	"WHERE CUSTOM_FIELD1 = " + 
										SqlCmd.quote(strCustomFieldValueName));

		// One WHERE clause serves both lookups; either list may come back empty without failing
		// the call.
		ApplianceInfo [] ainfo; 
		try { ainfo = AppliancesDb.getManagedAppliances(strQuery); }
		catch (ExceptionNoValue e) { ainfo = new ApplianceInfo[0]; }

		ServerInfo [] sinfo; 
		try { sinfo = ServersDb.getServerList(strQuery); }
		catch (ExceptionNoValue e) { sinfo = new ServerInfo[0]; }

		// create an array large enough to hold all of the info
		int index = 0;
		UnitInfo[] units = new UnitInfo[ ainfo.length + sinfo.length ];

		// load appliance info into the first elements in the array
		for (; index < ainfo.length; index++)
			units[index] = new UnitInfo(ainfo[index]);

		// now load server info into the remaining elements in the array
		for (int i = 0; i < sinfo.length; i++)
			units[index++] = new UnitInfo(sinfo[i]);

		return units;
		}

//////////////////////////////////////////////////////////////////////////////////////////
//	METHOD NAME:  	getApplianceTypeCount()
//////////////////////////////////////////////////////////////////////////////////////////

	public static int getApplianceTypeCount() throws ExceptionRequestFailed {
	/*
		Query the database to find the distinct TYPE values in all of the appliance
		info and count them.
	*/

		int nQuery = DatabaseSession.executeQuery(
			"SELECT DISTINCT TYPE FROM APPLIANCES WHERE TYPE != '' AND AMP = 1;"
			);

		// query the returned rows in batches of 3

		DBaseRequestQueryResults results;
		int nTotalCount = 0;

		// The rows are counted rather than read, by adding up batch sizes. For example, 7 distinct
		// types give 3 + 3 + 1 = 7, and 6 give 3 + 3 + 0 = 6. The query is the same one
		// getUniqueApplianceTypes runs.
		for (;;) {
			results = DatabaseSession.getQueryResults(nQuery, 3);
			int nCount = results.getRowCount();
			nTotalCount += nCount;
			if (nCount < 3)
				break;
			}

		DatabaseSession.closeQuery(nQuery);	

		return(nTotalCount);
		}

//////////////////////////////////////////////////////////////////////////////////////////
//	METHOD NAME:  	getServerTypeCount()
//////////////////////////////////////////////////////////////////////////////////////////

	public static int getServerTypeCount() throws ExceptionRequestFailed {
		// null selects the distinct-type count in getServerCountForServerType.
		return getServerCountForServerType(null);
		}

//////////////////////////////////////////////////////////////////////////////////////////
//	METHOD NAME:  	getServerCountForServerType()
//////////////////////////////////////////////////////////////////////////////////////////

	public static int getServerCountForServerType(String strServerType) 
												throws ExceptionRequestFailed {
		/*
			Without a type, count the distinct TYPE values in all of the server info;
			otherwise count the servers of the specified type.
		*/

		String strQuery = null;

		// Without a type, this counts distinct non-empty server types; getServerTypeCount relies
		// on that. With a type, it counts every server row of that type without DISTINCT. For
		// example, three servers of type X give 3.
		if (strServerType == null || strServerType.length() == 0)
			strQuery = "SELECT DISTINCT TYPE FROM SERVERS WHERE TYPE != '';";
		else {
			strQuery = 	new String(	"SELECT TYPE FROM SERVERS " +
									"WHERE TYPE = " + SqlCmd.quote(strServerType) + ";");
			}

		int nQuery = DatabaseSession.executeQuery(strQuery);

		// query the returned rows in batches of 3

		DBaseRequestQueryResults results;
		int nTotalCount = 0;

		for (;;) {
			results = DatabaseSession.getQueryResults(nQuery, 3);
			int nCount = results.getRowCount();
			nTotalCount += nCount;
			if (nCount < 3)
				break;
			}

		DatabaseSession.closeQuery(nQuery);	

		return(nTotalCount);
		}

//////////////////////////////////////////////////////////////////////////////////////////
//	METHOD NAME:  	deleteServerType()
//////////////////////////////////////////////////////////////////////////////////////////

	public static int deleteServerType(String strServerType) throws ExceptionRequestFailed  {
		// Matching servers get an empty TYPE; appliance types are not touched. The return value is
		// the number of rows the update reports.
		if (strServerType == null || strServerType.length() == 0)
			throw new ExceptionRequestFailed();

		int nCount = DatabaseSession.executeUpdate(
			"UPDATE SERVERS SET TYPE = '' WHERE TYPE = " + SqlCmd.quote(strServerType) + ";"
			);

		return(nCount);
		}

//////////////////////////////////////////////////////////////////////////////////////////
//	METHOD NAME:  	getUnitCountForCustomField1Value()
//////////////////////////////////////////////////////////////////////////////////////////

	public static int getUnitCountForCustomField1Value(String strValueName) 
												throws ExceptionRequestFailed {
		if (strValueName == null || strValueName.length() == 0)
			throw new ExceptionRequestFailed();

	/*
		Query the database to count any appliances with a CUSTOM_FIELD1 value equal
		to the one specified.
	*/

		int nQuery = DatabaseSession.executeQuery(
			"SELECT COUNT(*) FROM APPLIANCES WHERE CUSTOM_FIELD1 = " + 
			SqlCmd.quote(strValueName) + " " +
			"AND AMP = 1;"
			);

		DBaseRequestQueryResults results;
		// Appliances are counted only when AMP = 1, while servers are counted without that filter.
		int nApplianceCount = 0;

		results = DatabaseSession.getQueryResults(nQuery, 1);
		// The query is closed as soon as its single row is fetched; the row is then read from
		// results.
		DatabaseSession.closeQuery(nQuery);	

		// A COUNT(*) query must yield exactly one row; anything else is treated as a failure.
		if (results.getRowCount() != 1)
			throw new ExceptionRequestFailed();

		results.nextRow();
		// Column 1 holds the COUNT(*) value.
		nApplianceCount = results.getInt(1);

	/*
		Query the database to count any servers with a CUSTOM_FIELD1 equal to the
		one specified.
	*/
		nQuery = DatabaseSession.executeQuery(
			"SELECT COUNT(*) FROM SERVERS WHERE CUSTOM_FIELD1 = " + 
				SqlCmd.quote(strValueName) + ";"
			);

		int nServerCount = 0;

		results = DatabaseSession.getQueryResults(nQuery, 1);
		DatabaseSession.closeQuery(nQuery);	

		if (results.getRowCount() != 1)
			throw new ExceptionRequestFailed();

		results.nextRow();
		nServerCount= results.getInt(1);

		// return the total
		return(nApplianceCount + nServerCount);
		}

//////////////////////////////////////////////////////////////////////////////////////////
//	METHOD NAME:  	deleteCustomField1Value()
//////////////////////////////////////////////////////////////////////////////////////////

	public static int deleteCustomField1Value(String strValueName) 
												throws ExceptionRequestFailed {
		// Servers are cleared before appliances, each in its own update, so a failure in the
		// second leaves the first applied. The appliance update has no AMP filter, so the total
		// can exceed getUnitCountForCustomField1Value.
		if (strValueName == null || strValueName.length() == 0)
			throw new ExceptionRequestFailed();

	/*
		Clear the CUSTOM_FIELD1 value of any appliances/servers whose value equals
		the one specified, and count them.
	*/

		int nServerCount = DatabaseSession.executeUpdate(
			"UPDATE SERVERS SET CUSTOM_FIELD1 = '' WHERE CUSTOM_FIELD1 = " + 
				SqlCmd.quote(strValueName) + ";"
			);

		int nApplianceCount = DatabaseSession.executeUpdate(
			"UPDATE APPLIANCES SET CUSTOM_FIELD1 = '' WHERE CUSTOM_FIELD1 = " + 
				SqlCmd.quote(strValueName) + ";"
			);

		// The result is the sum of rows each update reports.
		return(nApplianceCount + nServerCount);
		}

//////////////////////////////////////////////////////////////////////////////////////////
//	METHOD NAME:  	getUnitCountForCustomField2Value()
//////////////////////////////////////////////////////////////////////////////////////////

	public static int getUnitCountForCustomField2Value(	String strCustomField1ValueName,
														String strCustomField2ValueName) 
														throws ExceptionRequestFailed {
		if (strCustomField1ValueName == null || strCustomField1ValueName.length() == 0)
			throw new ExceptionRequestFailed();

		if (strCustomField2ValueName == null || strCustomField2ValueName.length() == 0)
			throw new ExceptionRequestFailed();

	/*
		Query the database to count any appliances with CUSTOM_FIELD1 and
		CUSTOM_FIELD2 values equal to the ones specified.
	*/

		int nQuery = DatabaseSession.executeQuery(
			"SELECT COUNT(*) FROM APPLIANCES WHERE CUSTOM_FIELD1 = " + 
			SqlCmd.quote(strCustomField1ValueName) + " " +
			"AND CUSTOM_FIELD2 = " + SqlCmd.quote(strCustomField2ValueName) + " " +
			"AND AMP = 1;"
			);

		DBaseRequestQueryResults results;
		// Same exactly-one-row rule as the CUSTOM_FIELD1 count; appliances are again limited to
		// AMP = 1.
		int nApplianceCount = 0;

		results = DatabaseSession.getQueryResults(nQuery, 1);
		DatabaseSession.closeQuery(nQuery);	

		if (results.getRowCount() != 1)
			throw new ExceptionRequestFailed();

		results.nextRow();
		nApplianceCount = results.getInt(1);

	/*
		Query the database to count any servers with CUSTOM_FIELD1 and CUSTOM_FIELD2
		values equal to the ones specified.
	*/
		nQuery = DatabaseSession.executeQuery(
			"SELECT COUNT(*) FROM SERVERS WHERE CUSTOM_FIELD1 = " + 
				SqlCmd.quote(strCustomField1ValueName) + " " +
				"AND CUSTOM_FIELD2 = " + SqlCmd.quote(strCustomField2ValueName) + ";"
			);

		int nServerCount = 0;

		results = DatabaseSession.getQueryResults(nQuery, 1);
		DatabaseSession.closeQuery(nQuery);	

		if (results.getRowCount() != 1)
			throw new ExceptionRequestFailed();

		results.nextRow();
		nServerCount= results.getInt(1);

		// return the total
		return(nApplianceCount + nServerCount);
		}

//////////////////////////////////////////////////////////////////////////////////////////
//	METHOD NAME:  	deleteCustomField2Value()
//////////////////////////////////////////////////////////////////////////////////////////

	public static int deleteCustomField2Value(	String strCustomField1ValueName,
												String strCustomField2ValueName) 
												throws ExceptionRequestFailed {
		// Matching units lose both CUSTOM_FIELD1 and CUSTOM_FIELD2, not only the second.
		if (strCustomField1ValueName == null || strCustomField1ValueName.length() == 0)
			throw new ExceptionRequestFailed();

		if (strCustomField2ValueName == null || strCustomField2ValueName.length() == 0)
			throw new ExceptionRequestFailed();

	/*
		Clear the CUSTOM_FIELD1 and CUSTOM_FIELD2 values of any appliances/servers
		whose values equal the ones specified, and count them.
	*/
		int nServerCount = DatabaseSession.executeUpdate(
			"UPDATE SERVERS SET CUSTOM_FIELD1 = '',CUSTOM_FIELD2 = '' WHERE CUSTOM_FIELD1 = " + 
				SqlCmd.quote(strCustomField1ValueName) + " " +
				"AND CUSTOM_FIELD2 = " + SqlCmd.quote(strCustomField2ValueName) + ";"
			);

		int nApplianceCount = DatabaseSession.executeUpdate(
			"UPDATE APPLIANCES SET CUSTOM_FIELD1 = '',CUSTOM_FIELD2 = '' WHERE CUSTOM_FIELD1 = " + 
				SqlCmd.quote(strCustomField1ValueName) + " " +
				"AND CUSTOM_FIELD2 = " + SqlCmd.quote(strCustomField2ValueName) + ";"
			);

		return(nApplianceCount + nServerCount);
		}

//////////////////////////////////////////////////////////////////////////////////////////
//	METHOD NAME:  	getUnitCountForFolder()
//////////////////////////////////////////////////////////////////////////////////////////

	public static int getUnitCountForFolder(String strFolderID) throws ExceptionRequestFailed {
		if (strFolderID == null || strFolderID.length() == 0)
			throw new ExceptionRequestFailed();

		// Both counts go through the folder map tables, using the ID as sqlID normalized it.
		strFolderID = sqlID(strFolderID);

	/*
		Query the database to count any APPLIANCES with the specified folder.
	*/

		int nQuery = DatabaseSession.executeQuery(
			"SELECT COUNT(*) FROM APPLIANCES,APPLIANCE_CUSTOM_FOLDER_MAP " +
			"WHERE APPLIANCE_ID = ID " + "AND FOLDER_ID = " + strFolderID + ";"
			);

		DBaseRequestQueryResults results;
		int nApplianceCount = 0;

		results = DatabaseSession.getQueryResults(nQuery, 1);
		DatabaseSession.closeQuery(nQuery);	

		if (results.getRowCount() != 1)
			throw new ExceptionRequestFailed();

		results.nextRow();
		nApplianceCount = results.getInt(1);

	/*
		Query the database to count any SERVERS with the specified folder.
	*/
		nQuery = DatabaseSession.executeQuery(
			"SELECT COUNT(*) FROM SERVERS,SERVER_CUSTOM_FOLDER_MAP " +
			"WHERE SERVER_ID = ID " + "AND FOLDER_ID = " + strFolderID + ";"
			);

		int nServerCount = 0;

		results = DatabaseSession.getQueryResults(nQuery, 1);
		DatabaseSession.closeQuery(nQuery);	

		if (results.getRowCount() != 1)
			throw new ExceptionRequestFailed();

		results.nextRow();
		nServerCount= results.getInt(1);

		// return the total
		return(nApplianceCount + nServerCount);
		}

//////////////////////////////////////////////////////////////////////////////////////////
//	METHOD NAME:  	deleteFolder()
//////////////////////////////////////////////////////////////////////////////////////////

	public static void deleteFolder(String strFolderID) throws ExceptionRequestFailed {
		// Here the ID is not passed through sqlID. A non-numeric ID throws the unchecked
		// NumberFormatException rather than ExceptionRequestFailed. A false result from
		// CustomFoldersDb.delete becomes ExceptionRequestFailed.
		if (strFolderID == null || strFolderID.length() == 0)
			throw new ExceptionRequestFailed();

		/*
			Delete a folder.
		*/
		boolean bFlag = CustomFoldersDb.delete(Integer.parseInt(strFolderID),true);
		if (!bFlag)
			throw new ExceptionRequestFailed();
		}

//////////////////////////////////////////////////////////////////////////////////////////
//	METHOD NAME:  	deleteAppliances()
//////////////////////////////////////////////////////////////////////////////////////////

	public static void deleteAppliances(UnitInfo [] astrUnits,boolean bDeleteImmediately,
											NmmInfo[] ndb)
		throws ExceptionRequestFailed {
		// Both the unit list and the NMM table must be non-empty.
		if (astrUnits == null || astrUnits.length == 0)
			throw new ExceptionRequestFailed();

		if (ndb == null || ndb.length == 0)
			throw new ExceptionRequestFailed();

		// A failure on any appliance stops the loop and is rethrown as ExceptionRequestFailed.
		// Appliances earlier in the array stay deleted, and later ones are not attempted. Units
		// that are servers are skipped here.
		try {
			/*
				Now iterate through the list and delete each one.
			*/

			for (int i = 0; i < astrUnits.length; i++) {
				UnitInfo uinfo = astrUnits[i];

				if (uinfo.m_bIsAppliance) {
				/*
					Determine the fully qualified Java class name for the NMM associated
					with this appliance - use the NmmID variable to match the appliance
					to the correct NMM.
				*/
					String strNmmClass = new String("");

					// The first NmmInfo whose ID equals the appliance's m_nNmmID supplies the
					// class name. Later entries with the same ID are ignored.
					for (int j = 0; j < ndb.length; j++) {
						if (ndb[j].getID() == uinfo.m_nNmmID) {
							strNmmClass = ndb[j].getNmmClass();
							break;
							}
						}

				/*
					FULLY QUALIFIED NAME CONVENTION!
					Get the class object for the Nmm associated with this appliance.
				*/
					Class nmmClass = Class.forName(strNmmClass);

					// The Frame class is looked up once and kept in frameClass. The conditional
					// both tests and fills that cache, so later appliances skip the lookup.
					// classForName turns a missing class into NoClassDefFoundError. That is an
					// Error, so the catch (Exception) below does not intercept it.
					Class[] avparameters = {	
						frameClass != null 
							? frameClass 
							: (frameClass = classForName("java.awt.Frame")) };

					// Each NMM class must expose a public constructor taking one java.awt.Frame.
					// getConstructor only finds public constructors; a class without one throws
					// NoSuchMethodException into the catch below.
					Constructor aconstructor = nmmClass.getConstructor(avparameters);

					Object [] aparameters = {
						null
						};

					// The handler is built with a null Frame. It must also have a public
					// deleteAppliance(int, boolean). The appliance ID and bDeleteImmediately are
					// boxed for the reflective call, and an exception thrown inside that method
					// arrives wrapped in InvocationTargetException.
					Object handlerObject = aconstructor.newInstance(aparameters);

					/*
						Now get the deleteAppliance() method from the nmm, along with
						its parameter types.
					*/
					Method methodDelete = nmmClass.getMethod(
											"deleteAppliance",
											new Class[]{	
												Integer.TYPE,
												Boolean.TYPE
											});

					/*
						Now invoke the method.
					*/
					methodDelete.invoke(handlerObject,
							new Object[]{	
								new Integer(uinfo.m_nID),
								new Boolean(bDeleteImmediately)
							});
					}
				}
			}

		catch (Exception e) {
			Trace.logError("UnitsDb:deleteAppliances","A failure occurred while deleting appliances",e);
			throw new ExceptionRequestFailed();
			}
		}

//////////////////////////////////////////////////////////////////////////////////////////
//	METHOD NAME:  	deleteServers()
//////////////////////////////////////////////////////////////////////////////////////////

	public static void deleteServers(UnitInfo [] astrUnits)
		throws ExceptionRequestFailed {
		if (astrUnits == null || astrUnits.length == 0)
			throw new ExceptionRequestFailed();

	/*
		Collect the IDs of the servers in the list.
	*/

		Vector vecServerIDs = new Vector();
		for (int i = 0; i < astrUnits.length; i++) {
			// Only units not flagged as appliances are collected; appliances in the list are
			// ignored here.
			if (!astrUnits[i].m_bIsAppliance)
				vecServerIDs.add(Integer.toString(astrUnits[i].m_nID));
			}

		/*
			Now delete the server list from the database.
		*/
		Vector vecErase = (Vector)vecServerIDs.clone();

		// The IDs went through Integer.toString, so they parse back unchanged. vecErase is a
		// separate copy because the cleanup loop below empties it.
		int[] anServerIDs = new int [ vecServerIDs.size() ];
		for (int i = 0; i < vecServerIDs.size(); i++)
			anServerIDs[i] = Integer.parseInt((String)vecServerIDs.elementAt(i));

		ServersDb.delete(anServerIDs);

		/*
			Clean up any stale interfaces.
		*/

		while (vecErase.size() != 0) {

			// After the servers are removed, interface rows with CONN_TYPE 1 that point at one of
			// them are reset to CONN_ID 0 and CONN_TYPE 0.
			StringBuffer strbufUpdate = new StringBuffer();

			strbufUpdate.append(	"UPDATE INTERFACES " +
									"SET CONN_ID = 0, CONN_TYPE = 0 " +
									"WHERE CONN_TYPE = 1 AND " +
									"CONN_ID IN (");			

			// Each IN list holds at most 25 IDs, so 60 IDs give three updates of 25, 25 and 10. A
			// comma is added only when another ID will join the same batch, so a list never ends
			// in ", ".
			for (int i = 0; i < 25 && vecErase.size() != 0; i++) {
				strbufUpdate.append((String)vecErase.remove(0));
				if (i + 1 < 25 && vecErase.size() != 0)
					strbufUpdate.append(", ");
				}

			strbufUpdate.append(");");

			DatabaseSession.executeUpdate(strbufUpdate.toString());
			}
		}

//////////////////////////////////////////////////////////////////////////////////////////
//	METHOD NAME:  	deleteUnits()
//////////////////////////////////////////////////////////////////////////////////////////

	public static void deleteUnits(	UnitInfo [] 	astrUnits,
									boolean 		bDeleteImmediately,
									NmmInfo[] 		ndb)
		throws ExceptionRequestFailed {

		if (astrUnits == null || astrUnits.length == 0)
			throw new ExceptionRequestFailed();

		// The ndb check runs before the units are split, so ndb is required even when every unit
		// is a server.
		if (ndb == null || ndb.length == 0)
			throw new ExceptionRequestFailed();

	/*
		Separate the input list of UnitInfo objects into two vectors. One contains
		only UnitInfo objects which represent appliances. The other contains objects
		which represent servers.
	*/

		Vector vecApps = new Vector();
		Vector vecServers = new Vector();

		for (int i = 0; i < astrUnits.length; i++) {
			UnitInfo uinfo = astrUnits[i];

			if (uinfo.m_bIsAppliance)
				vecApps.add(uinfo);
			else
				vecServers.add(uinfo);
			}

		/*
			Begin with the appliance list and delete those units from the database.
		*/

		if (vecApps.size() != 0) {

			UnitInfo [] ainfo = new UnitInfo[vecApps.size()];
			vecApps.copyInto(ainfo);

			// Appliances are deleted before servers. If deleteAppliances throws, the server
			// deletions below never run.
			UnitsDb.deleteAppliances(ainfo,bDeleteImmediately,ndb);
			}

		/*
			Now do the same for the server list.
		*/

		if (vecServers.size() != 0) {
			UnitInfo [] sinfo = new UnitInfo[vecServers.size()];
			vecServers.copyInto(sinfo);

			UnitsDb.deleteServers(sinfo);
			}
		}

//////////////////////////////////////////////////////////////////////////////////////////
//	METHOD NAME:  	setCustomField1()
//////////////////////////////////////////////////////////////////////////////////////////

	public static void setCustomField1(UnitInfo[] astrUnitInfo,
							   			String strCustomField1)
		throws ExceptionRequestFailed {
		// A null value is rejected, but an empty string is accepted and written as the new
		// CUSTOM_FIELD1.
		if (astrUnitInfo == null || astrUnitInfo.length == 0)
			throw new ExceptionRequestFailed();

		if (strCustomField1 == null)
			throw new ExceptionRequestFailed();

	/*
		Separate the list of input UnitInfo objects into two vectors - one containing
		server references, the other containing appliance references.
	*/

		Vector vecServers = new Vector();
		Vector vecAppliances = new Vector();

		// IDs are kept as text for the IN lists; being printed ints, they hold only digits and a
		// possible minus sign.
		for (int i = 0; i < astrUnitInfo.length; i++) {
			UnitInfo uinfo = astrUnitInfo[i];

			if (uinfo.m_bIsAppliance)
				vecAppliances.addElement(Integer.toString(uinfo.m_nID));
			else
				vecServers.addElement(Integer.toString(uinfo.m_nID));
			}

	/*
		Now update the servers with the CUSTOM_FIELD1 values.
	*/
		while (vecServers.size() != 0) {

			StringBuffer strbufUpdate = new StringBuffer();

			strbufUpdate.append(	"UPDATE SERVERS SET CUSTOM_FIELD1 = " +
									SqlCmd.quote(strCustomField1) + " " +
									"WHERE ID IN (");			

			// Same 25-per-statement batching. Each batch is its own update, so a failure leaves
			// earlier batches applied.
			for (int i = 0; i < 25 && vecServers.size() != 0; i++) {
				strbufUpdate.append((String)vecServers.remove(0));
				if (i + 1 < 25 && vecServers.size() != 0)
					strbufUpdate.append(", ");
				}

			strbufUpdate.append(");");

			DatabaseSession.executeUpdate(strbufUpdate.toString());
			}

	/*
		Now update the appliances with the CUSTOM_FIELD1 values.
	*/
		while (vecAppliances.size() != 0) {

			StringBuffer strbufUpdate = new StringBuffer();

			strbufUpdate.append(	"UPDATE APPLIANCES SET CUSTOM_FIELD1 = " +
									SqlCmd.quote(strCustomField1) + " " +
									"WHERE ID IN (");			

			for (int i = 0; i < 25 && vecAppliances.size() != 0; i++) {
				strbufUpdate.append((String)vecAppliances.remove(0));
				if (i + 1 < 25 && vecAppliances.size() != 0)
					strbufUpdate.append(", ");
				}

			strbufUpdate.append(");");

			DatabaseSession.executeUpdate(strbufUpdate.toString());
			}

		}

//////////////////////////////////////////////////////////////////////////////////////////
//	METHOD NAME:  	setCustomField1AndCustomField2()
//////////////////////////////////////////////////////////////////////////////////////////

	public static void setCustomField1AndCustomField2(	UnitInfo[] astrUnitInfo,
									  				  	String strCustomField1,
									  					String strCustomField2)
		throws ExceptionRequestFailed {
		if (astrUnitInfo == null || astrUnitInfo.length == 0)
			throw new ExceptionRequestFailed();

		if (strCustomField1 == null)
			throw new ExceptionRequestFailed();

		// Both fields are written together in one statement per batch of 25.
		if (strCustomField2 == null)
			throw new ExceptionRequestFailed();

	/*
		Separate the list of input UnitInfo objects into two vectors - one containing
		server references, the other containing appliance references.
	*/

		Vector vecServers = new Vector();
		Vector vecAppliances = new Vector();

		for (int i = 0; i < astrUnitInfo.length; i++) {
			UnitInfo uinfo = astrUnitInfo[i];

			if (uinfo.m_bIsAppliance)
				vecAppliances.addElement(Integer.toString(uinfo.m_nID));
			else
				vecServers.addElement(Integer.toString(uinfo.m_nID));
			}

	/*
		Now update the servers with the CUSTOM_FIELD1 and CUSTOM_FIELD2 values.
	*/
		while (vecServers.size() != 0) {

			StringBuffer strbufUpdate = new StringBuffer();

			strbufUpdate.append(	"UPDATE SERVERS SET CUSTOM_FIELD1 = " +
									SqlCmd.quote(strCustomField1) + "," +
									"CUSTOM_FIELD2 = " +
									SqlCmd.quote(strCustomField2) + " " +
									"WHERE ID IN (");			

			for (int i = 0; i < 25 && vecServers.size() != 0; i++) {
				strbufUpdate.append((String)vecServers.remove(0));
				if (i + 1 < 25 && vecServers.size() != 0)
					strbufUpdate.append(", ");
				}

			strbufUpdate.append(");");

			DatabaseSession.executeUpdate(strbufUpdate.toString());
			}

	/*
		Now update the appliances with the CUSTOM_FIELD1 and CUSTOM_FIELD2 values.
	*/
		while (vecAppliances.size() != 0) {

			StringBuffer strbufUpdate = new StringBuffer();

			strbufUpdate.append(	"UPDATE APPLIANCES SET CUSTOM_FIELD1 = " +
									SqlCmd.quote(strCustomField1) + "," +
									"CUSTOM_FIELD2 = " +
									SqlCmd.quote(strCustomField2) + " " +
									"WHERE ID IN (");			

			for (int i = 0; i < 25 && vecAppliances.size() != 0; i++) {
				strbufUpdate.append((String)vecAppliances.remove(0));
				if (i + 1 < 25 && vecAppliances.size() != 0)
					strbufUpdate.append(", ");
				}

			strbufUpdate.append(");");

			DatabaseSession.executeUpdate(strbufUpdate.toString());
			}

		}

//////////////////////////////////////////////////////////////////////////////////////////
//	METHOD NAME:  	setCustomField3()
//////////////////////////////////////////////////////////////////////////////////////////

	public static void setCustomField3(UnitInfo[] astrUnitInfo,
										  String strCustomField3)
		throws ExceptionRequestFailed {
		if (astrUnitInfo == null || astrUnitInfo.length == 0)
			throw new ExceptionRequestFailed();

		// Null is rejected; an empty string is written as is.
		if (strCustomField3 == null)
			throw new ExceptionRequestFailed();

	/*
		Separate the list of input UnitInfo objects into two vectors - one containing
		server references, the other containing appliance references.
	*/

		Vector vecServers = new Vector();
		Vector vecAppliances = new Vector();

		for (int i = 0; i < astrUnitInfo.length; i++) {
			UnitInfo uinfo = astrUnitInfo[i];

			if (uinfo.m_bIsAppliance)
				vecAppliances.addElement(Integer.toString(uinfo.m_nID));
			else
				vecServers.addElement(Integer.toString(uinfo.m_nID));
			}

	/*
		Now update the servers with the CUSTOM_FIELD3 values.
	*/
		while (vecServers.size() != 0) {

			StringBuffer strbufUpdate = new StringBuffer();

			strbufUpdate.append(	"UPDATE SERVERS SET CUSTOM_FIELD3 = " +
									SqlCmd.quote(strCustomField3) + " " +
									"WHERE ID IN (");			

			for (int i = 0; i < 25 && vecServers.size() != 0; i++) {
				strbufUpdate.append((String)vecServers.remove(0));
				if (i + 1 < 25 && vecServers.size() != 0)
					strbufUpdate.append(", ");
				}

			strbufUpdate.append(");");

			DatabaseSession.executeUpdate(strbufUpdate.toString());
			}

	/*
		Now update the appliances with the CUSTOM_FIELD3 values.
	*/
		while (vecAppliances.size() != 0) {

			StringBuffer strbufUpdate = new StringBuffer();

			strbufUpdate.append(	"UPDATE APPLIANCES SET CUSTOM_FIELD3 = " +
									SqlCmd.quote(strCustomField3) + " " +
									"WHERE ID IN (");			

			for (int i = 0; i < 25 && vecAppliances.size() != 0; i++) {
				strbufUpdate.append((String)vecAppliances.remove(0));
				if (i + 1 < 25 && vecAppliances.size() != 0)
					strbufUpdate.append(", ");
				}

			strbufUpdate.append(");");

			DatabaseSession.executeUpdate(strbufUpdate.toString());
			}

		}


//////////////////////////////////////////////////////////////////////////////////////////
//	METHOD NAME:  	removeFromFolder()
//////////////////////////////////////////////////////////////////////////////////////////

	public static void removeFromFolder(UnitInfo[] astrUnitInfo,
									  	String strFolderID)
		throws ExceptionRequestFailed {
		if (astrUnitInfo == null || astrUnitInfo.length == 0)
			throw new ExceptionRequestFailed();

		if (strFolderID == null || strFolderID.length() == 0)
			throw new ExceptionRequestFailed();

		// The folder ID is normalized. Only mapping rows are deleted; the units themselves remain.
		strFolderID = sqlID(strFolderID);

	/*
		Separate the list of input UnitInfo objects into two vectors - one containing
		server references, the other containing appliance references.
	*/

		Vector vecServers = new Vector();
		Vector vecAppliances = new Vector();

		for (int i = 0; i < astrUnitInfo.length; i++) {
			UnitInfo uinfo = astrUnitInfo[i];

			if (uinfo.m_bIsAppliance)
				vecAppliances.addElement(Integer.toString(uinfo.m_nID));
			else
				vecServers.addElement(Integer.toString(uinfo.m_nID));
			}

	/*
		Now remove the servers from the folder.
	*/
		while (vecServers.size() != 0) {

			StringBuffer strbufUpdate = new StringBuffer();

			strbufUpdate.append(	"DELETE FROM SERVER_CUSTOM_FOLDER_MAP " +
									"WHERE (FOLDER_ID=" + strFolderID + ") " +
									"AND SERVER_ID IN (");			

			for (int i = 0; i < 25 && vecServers.size() != 0; i++) {
				strbufUpdate.append((String)vecServers.remove(0));
				if (i + 1 < 25 && vecServers.size() != 0)
					strbufUpdate.append(", ");
				}

			strbufUpdate.append(");");

			DatabaseSession.executeUpdate(strbufUpdate.toString());
			}

	/*
		Now remove the appliances from the folder.
	*/
		while (vecAppliances.size() != 0) {

			StringBuffer strbufUpdate = new StringBuffer();

			strbufUpdate.append(	"DELETE FROM APPLIANCE_CUSTOM_FOLDER_MAP " +
									"WHERE (FOLDER_ID=" + strFolderID + ") " +
									"AND APPLIANCE_ID IN (");			

			for (int i = 0; i < 25 && vecAppliances.size() != 0; i++) {
				strbufUpdate.append((String)vecAppliances.remove(0));
				if (i + 1 < 25 && vecAppliances.size() != 0)
					strbufUpdate.append(", ");
				}

			strbufUpdate.append(");");

			DatabaseSession.executeUpdate(strbufUpdate.toString());
			}

		}

//////////////////////////////////////////////////////////////////////////////////////////
//	METHOD NAME:  	renameServerType()
//////////////////////////////////////////////////////////////////////////////////////////

	public static void renameServerType(String strOldServerTypeName,
										  String strNewServerTypeName)
		throws ExceptionRequestFailed {
		// Only SERVERS rows are renamed; appliance TYPE values stay as they are.
		if (strOldServerTypeName == null || strOldServerTypeName.length() == 0)
			throw new ExceptionRequestFailed();

		if (strNewServerTypeName == null || strNewServerTypeName.length() == 0)
			throw new ExceptionRequestFailed();

	/*
		Update the SERVERS table to include the new server type.
	*/

		DatabaseSession.executeUpdate(
			"UPDATE SERVERS SET TYPE = " + SqlCmd.quote(strNewServerTypeName) + " " +
			"WHERE TYPE = " + SqlCmd.quote(strOldServerTypeName) + ";"
			);

		}

//////////////////////////////////////////////////////////////////////////////////////////
//	METHOD NAME:  	renameCustomField1()
//////////////////////////////////////////////////////////////////////////////////////////

	public static void renameCustomField1(	String strOldCustomFieldValueName,
										  	String strNewCustomFieldValueName)
		throws ExceptionRequestFailed {
		// SERVERS is updated before APPLIANCES, and the two updates are separate.
		if (strOldCustomFieldValueName == null || strOldCustomFieldValueName.length() == 0)
			throw new ExceptionRequestFailed();

		if (strNewCustomFieldValueName == null || strNewCustomFieldValueName.length() == 0)
			throw new ExceptionRequestFailed();

	/*
		Update the SERVERS table.
	*/

		DatabaseSession.executeUpdate(
			"UPDATE SERVERS SET CUSTOM_FIELD1 = " + SqlCmd.quote(strNewCustomFieldValueName) + " " +
			"WHERE CUSTOM_FIELD1 = " + SqlCmd.quote(strOldCustomFieldValueName) + ";"
			);

	/*
		Update the APPLIANCES table.
	*/

		DatabaseSession.executeUpdate(
			"UPDATE APPLIANCES SET CUSTOM_FIELD1 = " + SqlCmd.quote(strNewCustomFieldValueName) + " " +
			"WHERE CUSTOM_FIELD1 = " + SqlCmd.quote(strOldCustomFieldValueName) + ";"
			);

		}

//////////////////////////////////////////////////////////////////////////////////////////
//	METHOD NAME:  	renameCustomField2()
//////////////////////////////////////////////////////////////////////////////////////////

	public static void renameCustomField2(	String strCustomField1Name,
											String strOldCustomField2Name,
										  	String strNewCustomField2Name)
		throws ExceptionRequestFailed {
		// Only the CUSTOM_FIELD2 names are checked. strCustomField1Name goes to SqlCmd.quote
		// without a check, and the rename applies only under that CUSTOM_FIELD1.
		if (strOldCustomField2Name == null || strOldCustomField2Name.length() == 0)
			throw new ExceptionRequestFailed();

		if (strNewCustomField2Name == null || strNewCustomField2Name.length() == 0)
			throw new ExceptionRequestFailed();

	/*
		Update the SERVERS table.
	*/

		DatabaseSession.executeUpdate(
			"UPDATE SERVERS SET CUSTOM_FIELD2 = " + SqlCmd.quote(strNewCustomField2Name) + " " +
			"WHERE CUSTOM_FIELD1 = " + SqlCmd.quote(strCustomField1Name) + " " +
			"AND CUSTOM_FIELD2 = " + SqlCmd.quote(strOldCustomField2Name) + ";"
			);

	/*
		Update the APPLIANCES table.
	*/

		DatabaseSession.executeUpdate(
			"UPDATE APPLIANCES SET CUSTOM_FIELD2 = " + SqlCmd.quote(strNewCustomField2Name) + " " +
			"WHERE CUSTOM_FIELD1 = " + SqlCmd.quote(strCustomField1Name) + " " +
			"AND CUSTOM_FIELD2 = " + SqlCmd.quote(strOldCustomField2Name) + ";"
			);

		}

//////////////////////////////////////////////////////////////////////////////////////////
//	METHOD NAME:  	renameFolder()
//////////////////////////////////////////////////////////////////////////////////////////

	public static void renameFolder(String strID,
									String strNewName)
		throws ExceptionRequestFailed {
		if (strID == null || strID.length() == 0)
			throw new ExceptionRequestFailed();

		if (strNewName == null || strNewName.length() == 0)
			throw new ExceptionRequestFailed();

		// The ID goes through sqlID; the new name is quoted.
		strID = sqlID(strID);

	/*
		Update the CUSTOM_FOLDERS table.
	*/

		DatabaseSession.executeUpdate(
			"UPDATE CUSTOM_FOLDERS SET NAME = " + SqlCmd.quote(strNewName) + " " +
			"WHERE ID = " + strID + ";"
			);
			
		}

//////////////////////////////////////////////////////////////////////////////////////////
//	METHOD NAME:  	getParentFolder()
//////////////////////////////////////////////////////////////////////////////////////////

	public static String getParentFolder(String strID) throws ExceptionRequestFailed {
		if (strID == null || strID.length() == 0)
			throw new ExceptionRequestFailed();

		strID = sqlID(strID);

	/*
		Query the database.
	*/

		int nQuery = DatabaseSession.executeQuery(
			"SELECT PARENT_ID FROM CUSTOM_FOLDERS WHERE ID = " + strID + ";"
			);

		// fetch the single result row
		DBaseRequestQueryResults results = DatabaseSession.getQueryResults(nQuery, 1);

		DatabaseSession.closeQuery(nQuery);	

		// Exactly one row is required, so an ID with no folder fails.
		if (results.getRowCount() != 1)
			throw new ExceptionRequestFailed();

		results.nextRow();
		// PARENT_ID is returned as text through getString on column 1.
		return(results.getString(1));
		}

	// validates a numeric record ID before it is placed in SQL text
	private static String sqlID(String strID) throws ExceptionRequestFailed {
		// Parsing and reprinting lets only a decimal integer reach the SQL text. For example,
		// "007" becomes "7", while "12a", " 5" or a value beyond int range throws
		// ExceptionRequestFailed.
		try { return Integer.toString(Integer.parseInt(strID)); }
		catch (NumberFormatException e) {
			throw new ExceptionRequestFailed();
			}
		}

	/**
	 * Wraps Class.forName so it can be used inside an expression. The checked
	 * ClassNotFoundException becomes NoClassDefFoundError with the same message.
	 */
	static Class classForName( String className ) {
		try { return Class.forName( className ); }
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
			}
		}

}
