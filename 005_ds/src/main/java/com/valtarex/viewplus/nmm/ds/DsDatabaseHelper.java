/*
 * Keeps the appliances, interfaces and servers tables in step with what a DS appliance reports
 * about its RIPs, cascade switches and attached servers. Each interface row belongs to an
 * appliance and points, through CONN_TYPE and CONN_ID, at nothing (0), a server (1) or a switch
 * appliance (2). getChanges only builds localized change messages, while resyncAppliance applies
 * the same comparisons: addRip and addSwitch create rows, resyncRip repairs connections, names and
 * port counts, deleteRip and deleteAppliance remove rows and their subtrees, and one
 * database-modified event is fired at the end. Two static tables give the port count and user
 * count for each switch product id. A main method runs a few lookups and then a console that
 * executes SQL typed on standard input.
 */
package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionDatabaseInconsistency;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.viewplus.services.ApplianceInfo;
import com.valtarex.viewplus.services.AppliancesDb;
import com.valtarex.viewplus.services.ConnectionPath;
import com.valtarex.viewplus.services.DatabaseSession;
import com.valtarex.viewplus.services.InterfaceInfo;
import com.valtarex.viewplus.services.InterfacesDb;
import com.valtarex.viewplus.services.ProductInfo;
import com.valtarex.viewplus.services.ProductsDb;
import com.valtarex.viewplus.services.ServerInfo;
import com.valtarex.viewplus.services.ServersDb;
import com.valtarex.viewplus.services.ViewPlusBranding;
import com.valtarex.viewplus.services.ViewPlusEventBroadcaster;
import com.valtarex.viewplus.services.ViewPlusService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

public class DsDatabaseHelper {

    /**
     * Supplies the message templates and the localized IDS_Offline text. RIP status strings are
     * compared against that text, so offline detection depends on the bundle matching what the RIP
     * info reports.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");

    /**
     * Trace key used by the server-name lookups and the channel check; most other methods log
     * under literal "szTraceKey:..." strings instead.
     */
    public static final String szTraceKey = "DS AMP Database Helper";

    // port count per switch product id
    protected static java.util.Hashtable m_htPortCount = new java.util.Hashtable();
    static {
        // Keys 8 through 19 are exactly the ids accepted by isCascadeSwitch, so getSwitchPortCount
        // finds an entry for every id that passes that check. For example, product 10 maps to 16,
        // and addSwitch then creates channels CH1 to CH16 for such a switch.
        m_htPortCount.put(new Integer(8), new Integer(4));
        m_htPortCount.put(new Integer(9), new Integer(8));
        m_htPortCount.put(new Integer(10), new Integer(16));
        m_htPortCount.put(new Integer(11), new Integer(24));
        m_htPortCount.put(new Integer(12), new Integer(32));
        m_htPortCount.put(new Integer(13), new Integer(4));
        m_htPortCount.put(new Integer(14), new Integer(8));
        m_htPortCount.put(new Integer(15), new Integer(16));
        m_htPortCount.put(new Integer(16), new Integer(24));
        m_htPortCount.put(new Integer(17), new Integer(32));
        m_htPortCount.put(new Integer(18), new Integer(16));
        m_htPortCount.put(new Integer(19), new Integer(6));
    }
    // user count per switch product id
    protected static Hashtable m_htUserCount = new Hashtable();
    static {
        // Read through getSwitchUserCount by resyncRip. When a switch changes to a product with a
        // smaller value here, RIPs no longer in the reported attach list are disconnected. For
        // example, a change from product 13 (2) to product 8 (1) triggers
        // disassociateRipsFromSwitchInDB.
        m_htUserCount.put(new Integer(8), new Integer(1));
        m_htUserCount.put(new Integer(9), new Integer(1));
        m_htUserCount.put(new Integer(10), new Integer(1));
        m_htUserCount.put(new Integer(11), new Integer(1));
        m_htUserCount.put(new Integer(12), new Integer(1));
        m_htUserCount.put(new Integer(13), new Integer(2));
        m_htUserCount.put(new Integer(14), new Integer(2));
        m_htUserCount.put(new Integer(15), new Integer(2));
        m_htUserCount.put(new Integer(16), new Integer(2));
        m_htUserCount.put(new Integer(17), new Integer(2));
        m_htUserCount.put(new Integer(18), new Integer(4));
        m_htUserCount.put(new Integer(19), new Integer(1));
    }

    /**
     * Every member is static, so an instance carries no state.
     */
    public DsDatabaseHelper() {}

    /**
     * Looks up the server name in two steps. The first step looks for an interface named ripID
     * that points straight at a server (CONN_TYPE 1). The second step looks for a RIP interface
     * pointing at a switch (CONN_TYPE 2) whose channel interface CH<n> points at a server. It
     * returns the name when exactly one row matches, and null on zero rows or on any exception
     * while querying. It throws ExceptionRequestFailed when several rows match. The comparison
     * uses LIKE, so % and _ in ripID act as SQL wildcards.
     */
    public static String getServerName(String ripID, int nChannel) throws ExceptionRequestFailed {

        DBaseRequestQueryResults oReq = null;
        String szRipOrChannelStr = null;

        try {
            // try to get server name from rip 
            StringBuffer szbApplianceQuery = new StringBuffer();
            szbApplianceQuery.append("SELECT servers.name FROM interfaces AS L1, SERVERS WHERE");
            // Direct match: the RIP interface's CONN_ID is the server's ID, across every appliance
            // because no appliance filter is applied.
            szbApplianceQuery.append(" L1.NAME like ").append(SqlCmd.quote(ripID)).append(" AND").append(" CONN_TYPE=").append(Integer.toString(1)).append(" AND").append(" servers.ID=L1.CONN_ID ");

            int nQueryID = DatabaseSession.executeQuery(szbApplianceQuery.toString());
            oReq = DatabaseSession.getQueryResults(nQueryID, 100);
            // The results are fetched into oReq before the query handle is closed, and rows are
            // read from oReq only afterwards.
            DatabaseSession.closeQuery(nQueryID);

            if (oReq.getRowCount() > 0) {
                // szRipOrChannelStr only feeds the log message below. When the direct query hits,
                // the channel query is skipped and oReq keeps the direct results.
                szRipOrChannelStr = " RIP(" + ripID + ").";
            } else {
                //we didn't get a hit from the rip... query based on channel
                String szChannelID = formatChannelName(nChannel);
                szbApplianceQuery = new StringBuffer();
                szbApplianceQuery.append("SELECT servers.name FROM interfaces AS L1, INTERFACES AS L2, SERVERS WHERE");
                // L1 is the RIP interface connected to a switch, and L2 is the interface on that
                // switch appliance whose name is the channel name, for example CH3 for channel 3.
                // The server is the one L2 points at.
                szbApplianceQuery.append(" L1.NAME like ").append(SqlCmd.quote(ripID)).append(" AND").append(" L1.CONN_TYPE=").append(Integer.toString(2)).append(" AND").append(" L2.APPLIANCE_ID=L1.CONN_ID AND").append(" L2.NAME like '").append(szChannelID).append("' AND").append(" servers.ID=L2.CONN_ID ");

                nQueryID = DatabaseSession.executeQuery(szbApplianceQuery.toString());
                oReq = DatabaseSession.getQueryResults(nQueryID, 100);
                DatabaseSession.closeQuery(nQueryID);

                if (oReq.getRowCount() > 0) {
                    szRipOrChannelStr = new StringBuffer().append(" RIP/Channel(").append(ripID).append("/").append(szChannelID).append(").").toString();
                }
            }
        } catch (Exception e) {
            return null;
        }

        // The row count of whichever query ran last decides the outcome: one row gives the name,
        // several rows throw, and no rows fall through to null.
        if (oReq.getRowCount() == 1) {
            oReq.nextRow();
            String szName = oReq.getString(1);
            Trace.logInfo(szTraceKey, " Found server name " + szName + " for " + szRipOrChannelStr);
            return szName;
        } else if (oReq.getRowCount() > 1) {
            Trace.logError(szTraceKey, " Found multiple server connected to RIP (" + ripID + ") and channel (" + nChannel + ").");
            throw new ExceptionRequestFailed();
        }
        return null;
    }

    /**
     * Same two-step lookup as the overload above, but both queries also require L1.APPLIANCE_ID to
     * equal nApplianceID. A RIP interface with the same name under another appliance therefore
     * does not count. resyncRip and checkServerNameChange use this form, with channel 0 for a
     * directly attached server.
     */
    public static String getServerName(int nApplianceID, String ripID, int nChannel) throws ExceptionRequestFailed {

        DBaseRequestQueryResults oReq = null;
        String szRipOrChannelStr = null;

        try {
            StringBuffer szbApplianceQuery = new StringBuffer();
            // Appended after the trailing space of each WHERE clause. It filters on L1, which in
            // both queries is the RIP interface, so it restricts the appliance that owns the RIP.
            String szAndApplianceID = "AND L1.APPLIANCE_ID=" + Integer.toString(nApplianceID);

            // try to get server name from rip 
            szbApplianceQuery.append("SELECT servers.name FROM interfaces AS L1, SERVERS WHERE");
            szbApplianceQuery.append(" L1.NAME like ").append(SqlCmd.quote(ripID)).append(" AND").append(" CONN_TYPE=").append(Integer.toString(1)).append(" AND").append(" servers.ID=L1.CONN_ID ").append(szAndApplianceID);

            int nQueryID = DatabaseSession.executeQuery(szbApplianceQuery.toString());
            oReq = DatabaseSession.getQueryResults(nQueryID, 100);
            DatabaseSession.closeQuery(nQueryID);

            if (oReq.getRowCount() > 0) {
                szRipOrChannelStr = " RIP(" + ripID + ").";
            } else {
                //we didn't get a hit from the rip... query based on channel
                String szChannelID = formatChannelName(nChannel);
                szbApplianceQuery = new StringBuffer();
                szbApplianceQuery.append("SELECT servers.name FROM interfaces AS L1, INTERFACES AS L2, SERVERS WHERE");
                szbApplianceQuery.append(" L1.NAME like ").append(SqlCmd.quote(ripID)).append(" AND").append(" L1.CONN_TYPE=").append(Integer.toString(2)).append(" AND").append(" L2.APPLIANCE_ID=L1.CONN_ID AND").append(" L2.NAME like '").append(szChannelID).append("' AND").append(" servers.ID=L2.CONN_ID ").append(szAndApplianceID);

                nQueryID = DatabaseSession.executeQuery(szbApplianceQuery.toString());
                oReq = DatabaseSession.getQueryResults(nQueryID, 100);
                DatabaseSession.closeQuery(nQueryID);

                if (oReq.getRowCount() > 0) {
                    szRipOrChannelStr = new StringBuffer().append(" RIP/Channel(").append(ripID).append("/").append(szChannelID).append(").").toString();
                }
            }
        } catch (Exception e) {
            return null;
        }

        if (oReq.getRowCount() == 1) {
            oReq.nextRow();
            String szName = oReq.getString(1);
            Trace.logInfo(szTraceKey, " Found server name " + szName + " for " + szRipOrChannelStr);
            return szName;
        } else if (oReq.getRowCount() > 1) {
            Trace.logError(szTraceKey, " Found multiple server connected to RIP (" + ripID + ") and channel (" + nChannel + ").");
            throw new ExceptionRequestFailed();
        }
        return null;
    }

    /**
     * Builds the interface name used for switch channels: "CH" followed by the number without
     * padding, for example 7 gives "CH7" and 12 gives "CH12". addSwitch and resyncRip create
     * channel interfaces under these names, and the lookups here and in getServerName search for
     * them, so the format must stay the same in all of them.
     */
    public static String formatChannelName(int nChannel) {
        return new StringBuffer().append("CH").append(nChannel).toString();
    }

    /**
     * Decides whether nChannel exists on the switch the RIP is attached to. It returns false when
     * the RIP is not connected to a switch. It returns true when the switch's product is unknown,
     * when the port count cannot be read, or when a request fails. Otherwise it compares the
     * channel against the port count. It throws ExceptionNoValue when no interface matches the RIP
     * id, and ExceptionDatabaseInconsistency when the connected appliance's product is not a
     * cascade switch.
     */
    public static boolean isValidChannel(String ripID, int nChannel) throws ExceptionNoValue, ExceptionDatabaseInconsistency {

        DBaseRequestQueryResults oReq = null;
        try {
            StringBuffer szbApplianceQuery = new StringBuffer();
            szbApplianceQuery.append("SELECT CONN_TYPE, CONN_ID FROM INTERFACES WHERE");
            // LIKE with no appliance filter: every interface with a matching name is returned.
            szbApplianceQuery.append(" INTERFACES.NAME like ").append(SqlCmd.quote(ripID));

            Trace.logInfo("DsDatabaseHelper:isValidChannel", new StringBuffer().append("SQL:").append(szbApplianceQuery.toString()).toString());

            int nQueryID = DatabaseSession.executeQuery(szbApplianceQuery.toString());
            oReq = DatabaseSession.getQueryResults(nQueryID, 100);
            DatabaseSession.closeQuery(nQueryID);
            if (oReq.getRowCount() == 0)
                throw new ExceptionNoValue();
            // Only the first returned row is used when several interfaces match the name.
            oReq.nextRow();
            int nConnType = oReq.getInt(1);
            int nConnID = oReq.getInt(2);
            if (nConnType != 2) {
                Trace.logInfo(szTraceKey, ripID + "-" + nChannel + " not valid, RIP is not attached to a switch.");
                return false;
            }

            // The default of -1 marks a switch appliance id that has no APPLIANCES row; it is then
            // treated as "can't determine" rather than as invalid.
            int nProductID = getInt("APPLIANCES", "PRODUCT_ID", new StringBuffer().append("ID=").append(nConnID).toString(), -1);

            if (nProductID != -1 && !isCascadeSwitch(nProductID)) {
                Trace.logInfo(szTraceKey, ripID + "-" + nChannel + " not valid, RIP is not attached to a switch.");
                throw new ExceptionDatabaseInconsistency();
            } else if (nProductID == -1) {
                Trace.logInfo(szTraceKey, "Cannot find switch with appliance id (" + nConnID + ") in the APPLIANCES table.");
                return true; //can't determine validity
            } else {
                try {
                    int nMaxChannel = getSwitchPortCount(nProductID);
                    // Only the upper bound is compared. For example, product 8 has 4 ports, so
                    // channel 4 gives true and channel 5 gives false.
                    return nChannel <= nMaxChannel;
                } catch (Exception e) {
                    Trace.logError(szTraceKey, "Unable to determine max channel count for product type (" + nProductID + ").");
                }
            }
        } catch (ExceptionRequestFailed e) {
            Trace.logError(szTraceKey, "Unable to check for valid channel on " + ripID + "-" + nChannel + ": " + e.getMessage(), e);
            return true; //can't determine validity
        }
        // Reached when getSwitchPortCount throws and the inner catch has logged it.
        return true;
    }

    /**
     * Runs "select <column> from <table> where <where>" built by plain concatenation, so szWhere
     * must already be a valid SQL condition with any literals quoted. It returns nDefaultValue
     * when no row matches, and otherwise the first column of the first row as an int.
     */
    public static int getInt(String szTable, String szColumn, String szWhere, int nDefaultValue) throws ExceptionRequestFailed {

        StringBuffer szbQuery = new StringBuffer();
        szbQuery.append("select ").append(szColumn).append(" from ").append(szTable).append(" where ").append(szWhere);

        int nQueryID = DatabaseSession.executeQuery(szbQuery.toString());
        DBaseRequestQueryResults oReq = DatabaseSession.getQueryResults(nQueryID, 100);
        DatabaseSession.closeQuery(nQueryID);
        if (oReq.getRowCount() == 0)
            return nDefaultValue;
        oReq.nextRow();
        return oReq.getInt(1);
    }

    /**
     * Returns the single interface named szInterfaceName on the given appliance. It throws
     * ExceptionNoValue when there are zero or several matches, and also when InterfacesDb itself
     * throws ExceptionNoValue; both cases are logged and rethrown. getChanges and resyncAppliance
     * rely on this exception to detect a RIP that is new to the database.
     */
    public static InterfaceInfo getInterfaceObjectFromDB(int nApplianceID, String szInterfaceName) throws ExceptionNoValue, ExceptionRequestFailed {
        InterfaceInfo oInterfaceInfo = null;
        try {
            String szSqlCmd = new StringBuffer().append("WHERE (APPLIANCE_ID=").append(Integer.toString(nApplianceID)).append(")").append(" AND").append(" (NAME=").append(SqlCmd.quote(szInterfaceName)).append(")").toString();
            InterfaceInfo[] oInterfaceInfoArray = InterfacesDb.getInterfaceInfoList(szSqlCmd);
            if (oInterfaceInfoArray.length != 1) //shouldn't be zero or more than one match!!!
                {
                throw new ExceptionNoValue();
            }
            oInterfaceInfo = oInterfaceInfoArray[0];
        } catch (ExceptionNoValue e) {
            Trace.logError("szTraceKey:getInterfaceObjectFromDB", "Interface does not exist in the database.");
            throw e; //throw on no value (doesn't exist)
        }
        return oInterfaceInfo;
    }

    /**
     * Same query as getInterfaceObjectFromDB, but returns a boolean. It returns true on exactly
     * one match. It returns false when InterfacesDb throws ExceptionNoValue. A returned list of
     * any other length raises ExceptionRequestFailed, which is not caught here.
     */
    public static boolean doesInterfaceExist(int nApplianceID, String szInterfaceName) throws ExceptionRequestFailed {
        try {
            String szSqlCmd = new StringBuffer().append("WHERE (APPLIANCE_ID=").append(Integer.toString(nApplianceID)).append(")").append(" AND").append(" (NAME=").append(SqlCmd.quote(szInterfaceName)).append(")").toString();
            InterfaceInfo[] oInterfaceInfoArray = InterfacesDb.getInterfaceInfoList(szSqlCmd);
            if (oInterfaceInfoArray.length != 1) //shouldn't be zero or more than one match!!!
                {
                throw new ExceptionRequestFailed();
            }
            return true;
        } catch (ExceptionNoValue e) {
            Trace.logError("szTraceKey:doesInterfaceExist", "Interface does not exist in the database.");
            return false; //no value (doesn't exist)
        }
    }

    /**
     * Counts the interfaces whose connection points at nConnID with type nConnType, for example
     * how many interfaces reference a given server. ExceptionNoValue from InterfacesDb counts as
     * 0, and any other failure becomes ExceptionRequestFailed. Callers treat a count of 1 as
     * "referenced only by the interface being removed" before deleting a server.
     */
    public static int getNumConnectedTo(int nConnID, int nConnType) throws ExceptionRequestFailed {

        try {
            String szSqlCmd = new StringBuffer().append("WHERE (CONN_ID=").append(Integer.toString(nConnID)).append(")").append(" AND").append(" (CONN_TYPE=").append(Integer.toString(nConnType)).append(");").toString();
            InterfaceInfo[] oInterfaceInfoArray = InterfacesDb.getInterfaceInfoList(szSqlCmd);
            return oInterfaceInfoArray.length;
        } catch (ExceptionNoValue e) {
            Trace.logInfo("szTraceKey:getNumConnectedTo", "Unable to get interface info.  No Value was available.");
            return 0;
        } catch (Exception e) {
            Trace.logError("szTraceKey:getNumConnectedTo", "Unable to get interface info.  Request Failed.");
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Deletes an appliance and everything below it. Each interface's server is deleted when
     * bDeleteServersFromDB is set and that interface is the server's only reference. Each
     * downstream switch is deleted recursively, then each interface, and finally the appliance
     * row. An appliance whose NMM id is not 1 raises ExceptionRequestFailed.
     */
    public static void deleteAppliance(int nApplianceID, boolean bDeleteServersFromDB) throws ExceptionNotSupported, ExceptionNoValue, ExceptionRequestFailed {
        ApplianceInfo oAppInfo = AppliancesDb.getApplianceInfo(nApplianceID);

        if (oAppInfo.getNmmID() != 1) {
            Trace.logError("szTraceKey:deleteAppliance", "Appliance not supported by DS NMM.");
            throw new ExceptionRequestFailed();
        }

        // Callers either still hold the one interface that points at this appliance (deleteRip,
        // and the recursion below) or have already cleared such references (deleteSwitchesFromDB,
        // the rollback in resyncAppliance). A count above 1 therefore means another upstream
        // interface still uses the switch, and nothing is deleted.
        if (getNumConnectedTo(nApplianceID, 2) > 1) {
            Trace.logInfo("szTraceKey:deleteAppliance", "NOTE : Found an upstream appliance, so don't delete it.");
            return;
        }

        InterfaceInfo[] oInterfaceInfoArray = null;
        try {
            String szWhereClause = "WHERE APPLIANCE_ID=" + Integer.toString(nApplianceID);
            oInterfaceInfoArray = InterfacesDb.getInterfaceInfoList(szWhereClause);
        } catch (ExceptionNoValue oEx) {
            // No interfaces at all: only the appliance row is removed.
            int[] rgnApplianceIDs = {nApplianceID};
            AppliancesDb.delete(rgnApplianceIDs);
            return;
        }

        for (int nCnt = 0; nCnt < oInterfaceInfoArray.length; nCnt++) {
            InterfaceInfo oInterfaceInfo = oInterfaceInfoArray[nCnt];
            // The server row is kept when bDeleteServersFromDB is false, but the interface below
            // is still deleted, so such a server is left unreferenced.
            if (oInterfaceInfo.getConnType() == 1 && bDeleteServersFromDB) {
                int nServerID = oInterfaceInfo.getConnID();
                int nNumAttachedTo = getNumConnectedTo(nServerID, 1);
                if (nNumAttachedTo == 1) {
                    int[] rgnServerID = {nServerID};
                    ServersDb.delete(rgnServerID);
                }
            } else if (oInterfaceInfo.getConnType() == 2) {
                // Recursing before this interface is deleted means the child still sees exactly
                // one upstream reference and passes the check above.
                deleteAppliance(oInterfaceInfo.getConnID(), bDeleteServersFromDB);
            }
            int[] rgnInterfaceID = {oInterfaceInfo.getID()};
            InterfacesDb.delete(rgnInterfaceID);
        }
        int[] rgnApplianceID = {nApplianceID};
        AppliancesDb.delete(rgnApplianceID);
    }

    /**
     * Compares what the appliance reports with the database without changing anything, and returns
     * one localized message per difference. For each considered RIP it reports either "added", a
     * connection-type change, or server-name changes. Afterwards it reports interfaces whose RIP
     * disappeared, or went offline when offline RIPs are excluded. Any failure, including missing
     * server table entries, becomes ExceptionRequestFailed.
     */
    public static String[] getChanges(ApplianceInfo oAmpInfo, DsServerInfo[] vServerInfo, DsRipInfo[] vRipInfo, boolean bIncludeOfflineAmps) throws ExceptionRequestFailed {
        Vector oChanges = new Vector();
        String szDsRIQName = ViewPlusBranding.getDsrIqName(true);
        // Argument {0} for the added, deleted and offline messages.
        Object[] rgData = {szDsRIQName};

        try {
            for (int nCntAID = 0; nCntAID < vRipInfo.length; nCntAID++) {
                DsRipInfo oRipInfo = vRipInfo[nCntAID];
                InterfaceInfo oInterfaceInfo = null;

                // Offline RIPs are skipped unless bIncludeOfflineAmps is set; the deletion pass
                // below then reports them as offline instead.
                if (oRipInfo.getRipStatus().equals(res.getString("IDS_Offline")) && !bIncludeOfflineAmps) {
                    Trace.logInfo("szTraceKey:getChanges", "RIP " + oRipInfo.getRipID() + " is Offline and we aren't including Offline Rips.");
                    continue;
                }

                //first check the interface for a nApplianceID RipID
                try {
                    // No single matching interface on this appliance counts as a newly added RIP,
                    // and no further checks run for it.
                    oInterfaceInfo = getInterfaceObjectFromDB(oAmpInfo.getID(), oRipInfo.getRipID());
                } catch (ExceptionNoValue e) {
                    oChanges.add(oRipInfo.getRipID() + MessageFormat.format(res.getString("IDS_0_Added"), rgData));
                    continue;
                }

                //now test the device type for changes
                String szConnectionChange = checkConnTypeChange(oInterfaceInfo, oRipInfo);
                // Name changes are only checked when the connection type is unchanged; a type
                // change yields just that one message for the RIP.
                if (szConnectionChange.length() == 0) {
                    //--Check Server Name Change--//
                    Vector oServerChanges = checkServerNameChange(oAmpInfo.getID(), oInterfaceInfo, oRipInfo, vServerInfo);
                    for (int nCnt = 0; nCnt < oServerChanges.size(); nCnt++) {
                        oChanges.add(oServerChanges.elementAt(nCnt));
                    }
                } else {
                    oChanges.add(szConnectionChange);
                }
            }

            //check for deletions
            InterfaceInfo[] oInterfaceInfoArray = null;
            try {
                // Second pass, over every interface on this appliance, to find RIPs the appliance
                // no longer reports.
                String szSqlCmd = new StringBuffer().append("WHERE APPLIANCE_ID=").append(Integer.toString(oAmpInfo.getID())).toString();
                oInterfaceInfoArray = InterfacesDb.getInterfaceInfoList(szSqlCmd);

                //if the rip doesn't exist/or is offline, then it is deleted
                for (int nCntAID = 0; nCntAID < oInterfaceInfoArray.length; nCntAID++) {
                    // Interface names are compared to RIP ids with exact equals, unlike the LIKE
                    // matching used in the SQL lookups.
                    if (!doesRipExistInRipTbl(oInterfaceInfoArray[nCntAID].getName(), vRipInfo)) {
                        oChanges.add(oInterfaceInfoArray[nCntAID].getName() + MessageFormat.format(res.getString("IDS_0_Deleted"), rgData));
                    } else {
                        if (!bIncludeOfflineAmps) {
                            DsRipInfo oRipInfo = getRipFromRipTbl(oInterfaceInfoArray[nCntAID].getName(), vRipInfo);
                            if (oRipInfo != null && oRipInfo.getRipStatus().equals(res.getString("IDS_Offline"))) {
                                Trace.logInfo("szTraceKey:getChanges", "RIP " + oRipInfo.getRipID() + " is Offline and we aren't including Offline Rips.  Mark as a change.");
                                oChanges.add(oInterfaceInfoArray[nCntAID].getName() + MessageFormat.format(res.getString("IDS_Rip_Offline"), rgData));
                            }
                        }
                    }
                }
            } catch (ExceptionNoValue oEx2) {
                //if there are no interfaces, that isn't an exception.
                Trace.logInfo("szTraceKey:getChanges", "No interfaces found in DB.");
            }

            // An empty change list is returned as a zero-length array, never null.
            if (oChanges.size() == 0) {
                String[] rgStrings = {};
                return rgStrings;
            } else {
                String[] rgStrings = new String[oChanges.size()];
                oChanges.copyInto(rgStrings);
                return rgStrings;
            }
        } catch (Exception e) {
            Trace.logError("szTraceKey:getChanges", "Error Determining changes.", e);
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Linear search with exact string equality; returns true on the first RIP whose id matches.
     */
    public static boolean doesRipExistInRipTbl(String szRipID, DsRipInfo[] vRipInfo) {
        boolean bRetVal = false;
        for (int nCnt = 0; nCnt < vRipInfo.length; nCnt++) {
            if (vRipInfo[nCnt].getRipID().equals(szRipID)) {
                bRetVal = true;
                break;
            }
        }
        return bRetVal;
    }

    /**
     * Returns the first RIP with the given id, or null when none matches.
     */
    public static DsRipInfo getRipFromRipTbl(String szRipID, DsRipInfo[] vRipInfo) {
        for (int nCnt = 0; nCnt < vRipInfo.length; nCnt++) {
            DsRipInfo oRipInfo = vRipInfo[nCnt];
            if (oRipInfo.getRipID().equals(szRipID)) {
                return oRipInfo;
            }
        }
        return null;
    }

    /**
     * Maps the reported switch detection and the stored CONN_TYPE to a message. Detected with a
     * server (1) or nothing (0) gives "detected". Not detected with a switch (2) gives "no longer
     * exists". Every other pairing, including detected with 2 and not detected with 0 or 1, yields
     * the empty string, which getChanges reads as "no change".
     */
    public static String checkConnTypeChange(InterfaceInfo oInterfaceInfo, DsRipInfo oRipInfo) {
        String szCascadeSwtichName = ViewPlusBranding.getCascadeSwitchName(true);
        Object[] rgData = {szCascadeSwtichName};
        String szRetVal = "";
        boolean bSwitchDetected = oRipInfo.isSwitchDetected();
        int nConnType = oInterfaceInfo.getConnType();

        if (bSwitchDetected && nConnType == 1) {
            szRetVal = oRipInfo.getRipID() + MessageFormat.format(res.getString("IDS_0_detected"), rgData);
        } else if (bSwitchDetected && nConnType == 0) {
            szRetVal = oRipInfo.getRipID() + MessageFormat.format(res.getString("IDS_0_detected"), rgData);
        } else if (!bSwitchDetected && nConnType == 2) {
            //connected to a switch in the DB, but no switch is detected anymore.
            szRetVal = oRipInfo.getRipID() + MessageFormat.format(res.getString("IDS_0_no_longer_exists"), rgData);
        }
        return szRetVal;
    }

    /**
     * Lists server-name changes for one RIP. With a switch, it checks every channel from 1 to the
     * switch product's port count, and compares the name stored in the database with the name
     * reported for that channel. Without a switch, it compares only the channel 0 entry, which
     * represents a server attached directly to the RIP. Any exception, including a missing server
     * table entry, becomes ExceptionRequestFailed.
     */
    public static Vector checkServerNameChange(int nApplianceID, InterfaceInfo oInterfaceInfo, DsRipInfo oRipInfo, DsServerInfo[] vServerInfo) throws ExceptionRequestFailed {
        boolean bSwitchDetected = oRipInfo.isSwitchDetected();
        Vector vChanges = new Vector();
        String szServerNameStr = ViewPlusBranding.getServerName(true);
        Object[] rgData = {szServerNameStr};

        try {
            String szNewServerName = "";
            String szOldServerName = "";
            if (bSwitchDetected) {
                int nSwitchApplianceID = oInterfaceInfo.getConnID();
                ApplianceInfo oAppInfo = AppliancesDb.getApplianceInfo(nSwitchApplianceID);
                // The port count comes from the product stored in the database for the switch, not
                // from the reported switch type.
                int nMaxChannelCount = getSwitchPortCount(oAppInfo.getProductID());

                //--Switch: Check channel name against every channel not just the connected channel.--//
                int nConnType1 = 2;
                String szSqlCmd1 = new StringBuffer().append("WHERE (APPLIANCE_ID=").append(Integer.toString(nApplianceID)).append(")").append(" AND").append(" (CONN_ID=").append(Integer.toString(nSwitchApplianceID)).append(")").append(" AND").append(" (CONN_TYPE=").append(Integer.toString(nConnType1)).append(")").toString();
                // All interfaces of this appliance wired to the same switch. The loop uses only
                // the first of them, which may be a different RIP from oRipInfo when several RIPs
                // share the switch. If no interface matches, the [0] access throws and becomes
                // ExceptionRequestFailed.
                InterfaceInfo[] oInterfaceInfoArray1 = InterfacesDb.getInterfaceInfoList(szSqlCmd1);

                for (int nCnt3 = 1; nCnt3 <= nMaxChannelCount; nCnt3++) {
                    szOldServerName = getServerName(nApplianceID, oInterfaceInfoArray1[0].getName(), nCnt3);

                    // look up name for this one
                    szNewServerName = getServerNameForRIPFromServerTbl(oInterfaceInfoArray1[0].getName(), nCnt3, vServerInfo);
                    NumberFormat oFormat = NumberFormat.getInstance();
                    oFormat.setMinimumIntegerDigits(2);
                    // Default name is the RIP name followed by the channel with at least two
                    // digits, for example RIP "X" and channel 3 give "X03". A reported name equal
                    // to this default does not count as a change.
                    String szName = new StringBuffer().append(oInterfaceInfoArray1[0].getName()).append(oFormat.format(nCnt3)).toString();

                    if (hasServerNameChanged(szOldServerName, szNewServerName, szName)) {

                        Object[] rgData2 = {szServerNameStr, formatChannelName(nCnt3)};
                        vChanges.add(oRipInfo.getRipID() + MessageFormat.format(res.getString("IDS_0_name_changed_for_1"), rgData2));
                    }
                }
            } else { //one channel
                // Channel 0 denotes the server attached directly to the RIP, matching what addRip
                // stores.
                int nChannel = 0;
                szNewServerName = getServerNameForRIPFromServerTbl(oRipInfo.getRipID(), nChannel, vServerInfo);
                szOldServerName = getServerName(nApplianceID, oRipInfo.getRipID(), nChannel);

                if (hasServerNameChanged(szOldServerName, szNewServerName, oRipInfo.getRipID())) {
                    vChanges.add(oRipInfo.getRipID() + MessageFormat.format(res.getString("IDS_0_name_changed"), rgData));
                }
            }

            return vChanges;
        } catch (Exception e) {
            Trace.logError("szTraceKey:checkServerNameChange", "Error checking server name change.", e);
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Decides whether a reported name should replace the stored one. Example: stored "web1" with
     * reported "web1" gives false, and stored "web1" with reported "web2" gives true.
     */
    public static boolean hasServerNameChanged(String szOldServerName, String szNewServerName, String szName) {
        // A null or empty stored name always counts as a change, even if the reported name is only
        // the default.
        if (szOldServerName == null || szOldServerName.length() == 0) {
            //no name exists, but one is added.  
            return true;
        } else if (szNewServerName.equals(szName)) { //rip/channel id
            //the new name is just the default rip/channel id.
            return false;
        } else if (!szNewServerName.equals(szOldServerName)) {
            //old name exist and the name has changed, return changed.
            return true;
        }
        return false;
    }

    /**
     * Returns the reported server name for the first entry matching the RIP id and channel, and
     * throws ExceptionNoValue when none matches. Callers pass 0 for a direct server and 1..n for
     * switch channels.
     */
    public static String getServerNameForRIPFromServerTbl(String szRipID, int nChannel, DsServerInfo[] vServerInfo) throws ExceptionNoValue {
        for (int nCnt = 0; nCnt < vServerInfo.length; nCnt++) {
            DsServerInfo oServerInfo = vServerInfo[nCnt];
            if (oServerInfo.getRipID().equals(szRipID) && oServerInfo.getChannelID() == nChannel)
                return oServerInfo.getServerName();
        }
        throw new ExceptionNoValue();
    }

    public static void resyncAppliance(ApplianceInfo oAmpInfo, DsSwitchInfo[] vSwitchInfo, DsRipInfo[] vRipInfo, DsServerInfo[] vServerInfo) throws ExceptionRequestFailed {
        // Convenience form that leaves offline RIPs out.
        resyncAppliance(oAmpInfo, vSwitchInfo, vRipInfo, vServerInfo, false);
    }

    /**
     * Applies the reported state to the database. The steps run in order: remove stale switches,
     * add the appliance when its id is 0, fetch any RIP and server data not passed in, add or
     * resync each considered RIP, delete interfaces whose RIP vanished or is offline, then fire
     * one modified event. On failure, an appliance added by this call is rolled back together with
     * its switches, and ExceptionRequestFailed is thrown.
     */
    public static void resyncAppliance(ApplianceInfo oAmpInfo, DsSwitchInfo[] vSwitchInfo, DsRipInfo[] vRipInfo, DsServerInfo[] vServerInfo, boolean bIncludeOfflineAmps) throws ExceptionRequestFailed {
        boolean bIsDsrIQDataModified = false;
        int nAmpID;
        boolean bAddedAppliance = false;
        nAmpID = oAmpInfo.getID();
        try {
            //first delete stale switches
            if (vSwitchInfo != null) {
                // Runs before the RIP loop, so switches whose ids are no longer reported are gone
                // before RIPs are connected.
                bIsDsrIQDataModified = deleteSwitchesFromDB(oAmpInfo.getID(), vSwitchInfo);
            } else {
                // With no switch data, an empty array makes getSwitchForRip return null, so RIPs
                // that detect a switch are left unconnected.
                vSwitchInfo = new DsSwitchInfo[0];
            }

            //add the appliance to the database
            if (nAmpID == 0) {
                try {
                    nAmpID = AppliancesDb.add(oAmpInfo);
                    bIsDsrIQDataModified = true;
                    bAddedAppliance = true;
                } catch (Exception e) {
                    Trace.logError("szTraceKey:resyncAppliance", "Error adding appliance to database.", e);
                    throw new ExceptionRequestFailed();
                }
            }

            //pull back the rip and server data from the appliance.
            if (vRipInfo == null) {
                // Missing data is read from the device at the appliance's address through
                // DsAidpHelper.
                vRipInfo = DsAidpHelper.getRipInfo(oAmpInfo.getAddress());
            }
            if (vServerInfo == null) {
                vServerInfo = DsAidpHelper.getServerInfo(oAmpInfo.getAddress());
            }

            for (int nCntAID = 0; nCntAID < vRipInfo.length; nCntAID++) {
                DsRipInfo oRipInfo = vRipInfo[nCntAID];
                InterfaceInfo oInterfaceInfo = null;

                if (oRipInfo.getRipStatus().equals(res.getString("IDS_Offline")) && !bIncludeOfflineAmps) {
                    Trace.logInfo("szTraceKey:resyncAppliance", "RIP " + oRipInfo.getRipID() + " is Offline and we aren't including Offline Rips.");
                    continue;
                }
                try {
                    oInterfaceInfo = getInterfaceObjectFromDB(nAmpID, oRipInfo.getRipID());
                } catch (ExceptionNoValue e) {
                    Trace.logInfo("szTraceKey:resyncAppliance", "A new RIP has been added.  RIP ID = " + oRipInfo.getRipID());
                    // A RIP with no single matching interface is created with its server or switch
                    // subtree.
                    addRip(nAmpID, oRipInfo, vSwitchInfo, vServerInfo);
                    bIsDsrIQDataModified = true;
                    continue;
                }

                //handle any rip changes
                if (resyncRip(nAmpID, oInterfaceInfo, oRipInfo, vSwitchInfo, vServerInfo)) {
                    bIsDsrIQDataModified = true;
                }
            }

            //check for deletions
            InterfaceInfo[] oInterfaceInfoArray = null;
            try {
                String szSqlCmd = new StringBuffer().append("WHERE APPLIANCE_ID=").append(Integer.toString(nAmpID)).toString();
                oInterfaceInfoArray = InterfacesDb.getInterfaceInfoList(szSqlCmd);

                //delete rips that don't exist
                for (int nCntAID = 0; nCntAID < oInterfaceInfoArray.length; nCntAID++) {
                    // An interface whose name is not among the reported RIP ids is removed,
                    // together with its server or switch subtree.
                    if (!doesRipExistInRipTbl(oInterfaceInfoArray[nCntAID].getName(), vRipInfo)) {
                        Trace.logInfo("szTraceKey:resyncAppliance", "A RIP has been deleted.  RIP ID = " + oInterfaceInfoArray[nCntAID].getName());
                        deleteRip(oInterfaceInfoArray[nCntAID]);
                        bIsDsrIQDataModified = true;
                    } else {
                        if (!bIncludeOfflineAmps) {
                            DsRipInfo oRipInfo = getRipFromRipTbl(oInterfaceInfoArray[nCntAID].getName(), vRipInfo);
                            if (oRipInfo != null && oRipInfo.getRipStatus().equals(res.getString("IDS_Offline"))) {
                                Trace.logInfo("szTraceKey:resyncAppliance", "A RIP is offline.  RIP ID = " + oInterfaceInfoArray[nCntAID].getName());
                                // Offline RIPs are removed from the database when offline RIPs are
                                // excluded, mirroring the "offline" message from getChanges.
                                deleteRip(oInterfaceInfoArray[nCntAID]);
                                bIsDsrIQDataModified = true;
                            }
                        }
                    }
                }
            } catch (ExceptionNoValue oEx2) {
                //if there are no interfaces, that isn't an exception.
                Trace.logInfo("szTraceKey:resyncAppliance", "No interfaces found in DB.");
            }

            if (bIsDsrIQDataModified) {
                // Fired only once per run and only when something changed, not once for each
                // change.
                ViewPlusEventBroadcaster.fireDatabaseModifiedEvent();
            }
        } catch (Exception e) {
            Trace.logError("szTraceKey:resyncAppliance", "Error resyncing database.", e);

            //this is a bit abnormal, but go ahead and delete the appliance just added
            if (bAddedAppliance) {
                try {
                    deleteAppliance(nAmpID, true);
                    //look for any other appliances associated (switches)
                    try {
                        //only for non amps
                        String szSqlStr = new StringBuffer().append("WHERE AMP=").append(Integer.toString(0)).toString();
                        // Non-AMP appliances are candidate switches; ConnectionPath parses each
                        // one's name for the id of the appliance it hangs from.
                        ApplianceInfo[] vTmpAppliances = AppliancesDb.getAllAppliances(szSqlStr);
                        //for the switches, look for the parent
                        for (int nCnt = 0; nCnt < vTmpAppliances.length; nCnt++) {
                            int nParentChildID = ConnectionPath.parseSwitchNameForParentID(vTmpAppliances[nCnt].getName());
                            //if this is a switch from the amp, nuke it!
                            if (nParentChildID == nAmpID) {
                                try {
                                    int nConnType1 = 2;
                                    String szSqlCmd1 = new StringBuffer().append("WHERE (CONN_ID=").append(Integer.toString(vTmpAppliances[nCnt].getID())).append(")").append(" AND").append(" (CONN_TYPE=").append(Integer.toString(nConnType1)).append(")").toString();
                                    InterfaceInfo[] oInterfaceInfoArray1 = InterfacesDb.getInterfaceInfoList(szSqlCmd1);

                                    for (int nCnt2 = 0; nCnt2 < oInterfaceInfoArray1.length; nCnt2++) {
                                        InterfaceInfo oInterfaceInfo = oInterfaceInfoArray1[nCnt2];
                                        //dis-associate switches from whatever is connected to the switch.
                                        oInterfaceInfo.setConnID(0);
                                        oInterfaceInfo.setConnType(0);
                                        InterfacesDb.modify(oInterfaceInfo);
                                    }
                                } catch (ExceptionNoValue oEx) {
                                    Trace.logInfo("szTraceKey:deleteSwitches", "No interfaces to disassociate.");
                                }

                                deleteAppliance(vTmpAppliances[nCnt].getID(), true);
                            }
                        }
                    } catch (ExceptionNoValue oEx) {
                        Trace.logInfo("szTraceKey:deleteSwitches", "No switch to delete.");
                    }
                } catch (Exception oException) {
                    //if it happens, it happens.
                    Trace.logError("szTraceKey:resyncAppliance", "Unable to delete the added appliance.");
                }
            }
            // Rethrown whether or not a rollback happened.
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Deletes switches that the database lists under nParentID but that the appliance no longer
     * reports. A switch belongs to the parent when ConnectionPath parses nParentID out of its
     * name. Every interface pointing at it is cleared to type 0 before deleteAppliance removes its
     * subtree. Returns true if at least one switch was removed, and false when there are no
     * non-AMP appliances.
     */
    public static boolean deleteSwitchesFromDB(int nParentID, DsSwitchInfo[] vSwitchInfo) throws ExceptionRequestFailed {
        boolean bDataModified = false;

        //check to see if the switch data is still valid
        try {
            //only for non amps
            String szSqlStr = new StringBuffer().append("WHERE AMP=").append(Integer.toString(0)).toString();
            ApplianceInfo[] vTmpAppliances = AppliancesDb.getAllAppliances(szSqlStr);
            //for the switches, look for the parent
            for (int nCnt = 0; nCnt < vTmpAppliances.length; nCnt++) {
                int nParentChildID = ConnectionPath.parseSwitchNameForParentID(vTmpAppliances[nCnt].getName());
                //if this is a switch from the amp, check to see if it is real
                if (nParentChildID == nParentID) {
                    // Matching is by appliance id only, so a stored switch counts as present only
                    // when some reported entry carries its exact id.
                    if (!doesSwitchExist(vTmpAppliances[nCnt].getID(), vSwitchInfo)) {
                        int nConnType;
                        String szSqlCmd;
                        InterfaceInfo[] oInterfaceInfoArray = null;
                        InterfaceInfo oInterfaceInfo;

                        try {
                            //open up the table interfaces from the appliance
                            nConnType = 2;
                            szSqlCmd = new StringBuffer().append("WHERE (CONN_ID=").append(Integer.toString(vTmpAppliances[nCnt].getID())).append(")").append(" AND").append(" (CONN_TYPE=").append(Integer.toString(nConnType)).append(")").toString();
                            oInterfaceInfoArray = InterfacesDb.getInterfaceInfoList(szSqlCmd);

                            for (int nCnt2 = 0; nCnt2 < oInterfaceInfoArray.length; nCnt2++) {
                                oInterfaceInfo = oInterfaceInfoArray[nCnt2];
                                //dis-associate switches from whatever is connected to the switch.
                                oInterfaceInfo.setConnID(0);
                                oInterfaceInfo.setConnType(0);
                                InterfacesDb.modify(oInterfaceInfo);
                            }
                        } catch (ExceptionNoValue oEx) {
                            // A switch with no referencing interfaces is still deleted below.
                            Trace.logInfo("szTraceKey:deleteSwitches", "No interfaces to disassociate.");
                        }

                        deleteAppliance(vTmpAppliances[nCnt].getID(), true);
                        bDataModified = true;
                    }
                }
            }
        } catch (ExceptionNoValue oEx) {
            return false;
        } catch (Exception oException) {
            Trace.logError("szTraceKey:deleteSwitches", "Error deleting switches from DB");
            throw new ExceptionRequestFailed();
        }
        return bDataModified;
    }

    /**
     * True when any reported switch has the given id.
     */
    public static boolean doesSwitchExist(int nSwitchID, DsSwitchInfo[] vSwitchInfo) {
        boolean bRetVal = false;
        for (int nCnt = 0; nCnt < vSwitchInfo.length; nCnt++) {
            if (vSwitchInfo[nCnt].getSwitchID() == nSwitchID) {
                bRetVal = true;
                break;
            }
        }
        return bRetVal;
    }

    //interface does not exist in the database
    public static void addRip(int nAmpID, DsRipInfo oRipInfo, DsSwitchInfo[] vSwitchInfo, DsServerInfo[] vServerInfo) throws ExceptionRequestFailed {
        // The interface row is inserted first and read back by its new id, then its connection is
        // set and saved. A RIP without a switch gets a new server named from its channel 0 entry.
        // A RIP with a detected switch is connected to that switch, which is found by name or
        // created. A detected switch missing from the reported switch list leaves the interface
        // connected to nothing. Any failure becomes ExceptionRequestFailed.
        try {
            int nAddedInterfaceID = -1;
            //add the interface to the DB
            nAddedInterfaceID = InterfacesDb.add(nAmpID, oRipInfo.getRipID());
            if (!oRipInfo.isSwitchDetected()) {
                //find the server name in the detection mechanism (channel id of 0 indicates a server).
                String szServerNameTxt = getServerNameForRIPFromServerTbl(oRipInfo.getRipID(), 0, vServerInfo);
                //add the server to the DB
                int nAddedServerID = ServersDb.add(new ServerInfo(0, szServerNameTxt, "", ""));
                //connect the serverID to the rip
                InterfaceInfo oTmpInterface = InterfacesDb.getInterfaceInfo(nAddedInterfaceID);
                oTmpInterface.setConnID(nAddedServerID);
                oTmpInterface.setConnType(1);
                InterfacesDb.modify(oTmpInterface);
            } else { //switch connected to rip
                //find the switch that has this rip attached.
                DsSwitchInfo oDsSwitchInfo = getSwitchForRip(oRipInfo.getRipID(), vSwitchInfo);
                // Switch detected, but no reported switch lists this RIP.
                if (oDsSwitchInfo != null) {
                    int nSwitchApplianceID = oDsSwitchInfo.getSwitchID();
                    // Id 0 means the switch's database id is unknown. An existing non-AMP
                    // appliance with the same name is reused, and otherwise addSwitch creates one.
                    if (nSwitchApplianceID == 0) {
                        //no switch id known; look it up by name or add it.
                        if (AppliancesDb.isNameDefined(oDsSwitchInfo.getSwitchName())) {
                            StringBuffer szSqlCmdBuf = new StringBuffer();
                            szSqlCmdBuf.append("WHERE (AMP=").append(Integer.toString(0)).append(")").append(" AND").append(" (NAME=").append(SqlCmd.quote(oDsSwitchInfo.getSwitchName())).append(")");
                            ApplianceInfo[] oAppInfoArray1 = AppliancesDb.getAllAppliances(szSqlCmdBuf.toString());
                            // The first appliance with the name is taken when there are several.
                            nSwitchApplianceID = oAppInfoArray1[0].getID();
                        } else {
                            nSwitchApplianceID = addSwitch(nAmpID, oRipInfo.getRipID(), oDsSwitchInfo, vServerInfo);
                        }
                    }

                    InterfaceInfo oTmpInterface = InterfacesDb.getInterfaceInfo(nAddedInterfaceID);
                    oTmpInterface.setConnID(nSwitchApplianceID);
                    oTmpInterface.setConnType(2);
                    InterfacesDb.modify(oTmpInterface);
                } else {
                    //rip is not connected to a switch.
                    InterfaceInfo oTmpInterface = InterfacesDb.getInterfaceInfo(nAddedInterfaceID);
                    oTmpInterface.setConnID(0);
                    oTmpInterface.setConnType(0);
                    InterfacesDb.modify(oTmpInterface);
                }
            }
        } catch (Exception oException) {
            Trace.logError("szTraceKey:addRip", "Error adding Rip.", oException);
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Returns the id of the switch appliance, creating it when needed. When the name carries no
     * parent id, it is rewritten as "<amp id>:<parsed name>"; for example amp 5 and a parsed name
     * "SW" give "5:SW". A switch with id 0 whose rewritten name already exists is reused.
     * Otherwise a new appliance is added with one channel interface and one new server per port.
     * Any failure becomes ExceptionRequestFailed.
     */
    public static int addSwitch(int nAmpID, String szRipID, DsSwitchInfo oDsSwitchInfo, DsServerInfo[] vServerInfo) throws ExceptionRequestFailed {
        try {
            String szSwitchName = oDsSwitchInfo.getSwitchName();
            if (ConnectionPath.parseSwitchNameForParentID(szSwitchName) == 0) {
                String szNewSwitchName = ConnectionPath.parseSwitchName(oDsSwitchInfo.getSwitchName());
                szSwitchName = nAmpID + ":" + szNewSwitchName;
            }

            // A reported switch with a nonzero id always goes to the add branch, even when its
            // name is already defined.
            if (oDsSwitchInfo.getSwitchID() == 0 && AppliancesDb.isNameDefined(szSwitchName)) {
                StringBuffer szSqlCmdBuf = new StringBuffer();
                szSqlCmdBuf.append("WHERE (AMP=").append(Integer.toString(0)).append(")").append(" AND").append(" (NAME=").append(SqlCmd.quote(szSwitchName)).append(")");
                ApplianceInfo[] oAppInfoArray1 = AppliancesDb.getAllAppliances(szSqlCmdBuf.toString());
                return oAppInfoArray1[0].getID();
            } else {
                //add the appliance to the DB
                int nProductID = oDsSwitchInfo.getSwitchType();
                ProductInfo oProductInfo = ProductsDb.getProductInfo(nProductID);
                // Product name and NMM id come from the product record for the reported switch
                // type.
                int nAddedApplianceID = AppliancesDb.add(new ApplianceInfo(0,
                szSwitchName, oProductInfo.getName(), nProductID, "", "", "", "", oProductInfo.getNmmID(), false));

                //add all the channels to the database
                int nMaxChannelCount = getSwitchPortCount(nProductID);
                // For example, product 19 has 6 ports, so CH1 to CH6 are added, each connected to
                // a new server. Every channel needs an entry in the server table for this RIP; a
                // missing one raises ExceptionNoValue and ends the loop.
                for (int nChannel = 1; nChannel <= nMaxChannelCount; nChannel++) {
                    int nAddedInterfaceID = -1;
                    //add the interface to the DB
                    nAddedInterfaceID = InterfacesDb.add(nAddedApplianceID, formatChannelName(nChannel));
                    //find the server name for this channel in the detection mechanism.
                    String szServerNameTxt = getServerNameForRIPFromServerTbl(szRipID, nChannel, vServerInfo);
                    //add the server to the DB
                    int nAddedServerID = ServersDb.add(new ServerInfo(0, szServerNameTxt, "", ""));
                    //connect the serverID to the channel
                    InterfaceInfo oTmpInterface = InterfacesDb.getInterfaceInfo(nAddedInterfaceID);
                    oTmpInterface.setConnID(nAddedServerID);
                    oTmpInterface.setConnType(1);
                    InterfacesDb.modify(oTmpInterface);
                }
                return nAddedApplianceID;
            }
        } catch (Exception oException) {
            Trace.logError("szTraceKey:addSwitch", "Error adding Switch.", oException);
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Returns the first reported switch whose attached RIP ids contain szRipID, or null when none
     * does. If a RIP is listed under several switches, the order of vSwitchInfo decides.
     */
    public static DsSwitchInfo getSwitchForRip(String szRipID, DsSwitchInfo[] vSwitchInfo) {
        for (int nCntSID = 0; nCntSID < vSwitchInfo.length; nCntSID++) {
            DsSwitchInfo oSwitchInfo = vSwitchInfo[nCntSID];
            String[] vAttachedRips = oSwitchInfo.getAttachedRipIDs();
            for (int nCntAttach = 0; nCntAttach < vAttachedRips.length; nCntAttach++) {
                if (szRipID.equals(vAttachedRips[nCntAttach])) {
                    return oSwitchInfo;
                }
            }
        }
        return null;
    }

    /**
     * Synchronize a rip that already exists in the DB and its connection.
     */
    public static boolean resyncRip(int nAmpID, InterfaceInfo oInterfaceInfo, DsRipInfo oRipInfo, DsSwitchInfo[] vSwitchInfo, DsServerInfo[] vServerInfo) throws ExceptionRequestFailed {
        //first handle disconnects (switch--connected but not detected and vice versa)
        boolean bIsDsrIQDataModified = false;

        // Works in three stages. It first repairs a switch detection that disagrees with the
        // stored connection, then rereads the interface, then checks names, switch ids and port
        // counts for that connection type. Several branches return true right away once the
        // subtree they built already holds current names.
        try {
            boolean bSwitchDetected = oRipInfo.isSwitchDetected();
            int nConnType = oInterfaceInfo.getConnType();

            // A switch is now detected but the interface points at a server or at nothing.
            if (bSwitchDetected && (nConnType == 1 || nConnType == 0)) {
                //if it was a server before, the rip server may need deleting
                if (nConnType == 1) {
                    //only delete the server when this is its last connection
                    if (getNumConnectedTo(oInterfaceInfo.getConnID(), 1) == 1) {
                        //delete the server
                        int[] rgnServerID = {oInterfaceInfo.getConnID()};
                        ServersDb.delete(rgnServerID);
                        bIsDsrIQDataModified = true;
                    }
                }

                //add a subtree
                DsSwitchInfo oDsSwitchInfo = getSwitchForRip(oRipInfo.getRipID(), vSwitchInfo);
                if (oDsSwitchInfo != null) {
                    int nSwitchApplianceID = oDsSwitchInfo.getSwitchID();
                    if (nSwitchApplianceID == 0) {
                        // Unknown id and unknown name: a full switch subtree with servers is
                        // created, and the method returns right away.
                        if (!AppliancesDb.isNameDefined(oDsSwitchInfo.getSwitchName())) {
                            //add the switch subtree
                            nSwitchApplianceID = addSwitch(nAmpID, oRipInfo.getRipID(), oDsSwitchInfo, vServerInfo);
                            //and connect it to the appliance
                            oInterfaceInfo.setConnID(nSwitchApplianceID);
                            oInterfaceInfo.setConnType(2);
                            InterfacesDb.modify(oInterfaceInfo);
                            return true; //immediate return (servers created in addSwitch)
                        } else {
                            //get the switch based on the name.
                            StringBuffer szSqlCmdBuf = new StringBuffer();
                            szSqlCmdBuf.append("WHERE (AMP=").append(Integer.toString(0)).append(")").append(" AND").append(" (NAME=").append(SqlCmd.quote(oDsSwitchInfo.getSwitchName())).append(")");
                            ApplianceInfo[] oAppInfoArray1 = AppliancesDb.getAllAppliances(szSqlCmdBuf.toString());
                            nSwitchApplianceID = oAppInfoArray1[0].getID();
                        }
                    }

                    //connect it to the appliance
                    oInterfaceInfo.setConnID(nSwitchApplianceID);
                    oInterfaceInfo.setConnType(2);
                    InterfacesDb.modify(oInterfaceInfo);
                    // The method goes on to the name checks below, which now take the switch
                    // branch.
                    bIsDsrIQDataModified = true;
                } else {
                    //rip is not connected to a switch.
                    oInterfaceInfo.setConnID(0);
                    oInterfaceInfo.setConnType(0);
                    InterfacesDb.modify(oInterfaceInfo);
                    return true;
                }
            }
            // The interface points at a switch that is no longer detected: the switch subtree is
            // deleted and a server from the channel 0 entry is connected instead.
            if (!bSwitchDetected && nConnType == 2) {
                boolean bTmpIsDsrIQDataModified = false;

                //delete the subtree
                deleteAppliance(oInterfaceInfo.getConnID(), true);
                bTmpIsDsrIQDataModified = true;
                bIsDsrIQDataModified = bTmpIsDsrIQDataModified;

                //add a server and connect it appropriately
                String szServerNameTxt = getServerNameForRIPFromServerTbl(oRipInfo.getRipID(), 0, vServerInfo);
                //add the server to the DB
                int nAddedServerID = ServersDb.add(new ServerInfo(0, szServerNameTxt, "", ""));
                //connect the serverID to the rip
                oInterfaceInfo.setConnID(nAddedServerID);
                oInterfaceInfo.setConnType(1);
                InterfacesDb.modify(oInterfaceInfo);

                return true;
            }

            //connected in the proper manner, now check for name changes
            oInterfaceInfo = getInterfaceObjectFromDB(nAmpID, oRipInfo.getRipID());
            int nConnType1 = oInterfaceInfo.getConnType();
            // A connection of type 0 gets a new server from the channel 0 entry.
            if (nConnType1 == 0) //not connected to anything.
                {
                String szServerNameTxt = getServerNameForRIPFromServerTbl(oRipInfo.getRipID(), 0, vServerInfo);
                //add the server to the DB
                int nAddedServerID = ServersDb.add(new ServerInfo(0, szServerNameTxt, "", ""));
                //connect the serverID to the rip
                oInterfaceInfo.setConnID(nAddedServerID);
                oInterfaceInfo.setConnType(1);
                InterfacesDb.modify(oInterfaceInfo);

                return true;
            } else if (nConnType1 == 1) //connected to a server.
                {
                //--Server Name Handling-----------------------------------------------------------------------
                String szServerNameTxt = getServerNameForRIPFromServerTbl(oRipInfo.getRipID(), 0, vServerInfo);

                // Stored name looked up through the RIP's direct server link on this appliance.
                String szRipServerName = getServerName(nAmpID, oRipInfo.getRipID(), 0);
                String szInterfaceRipName = oRipInfo.getRipID();
                if (hasServerNameChanged(szRipServerName, szServerNameTxt, szInterfaceRipName)) {
                    // The server row is renamed by the id the interface points at.
                    ServersDb.rename(oInterfaceInfo.getConnID(), szServerNameTxt);
                    bIsDsrIQDataModified = true;
                }
            } else if (nConnType1 == 2) //connected to a switch.
                {
                //--SWITCH RENAME AND PORT MAPPING CHANGE------------------------------
                ApplianceInfo oSwitchAppInfo = AppliancesDb.getApplianceInfo(oInterfaceInfo.getConnID());
                DsSwitchInfo oDsSwitchInfo = getSwitchForRip(oRipInfo.getRipID(), vSwitchInfo);
                if (oDsSwitchInfo != null) {
                    int nSwitchApplianceID = oDsSwitchInfo.getSwitchID();
                    // With id 0 the switch is resolved by name. If the name is unknown the id
                    // stays 0, and the mismatch check below takes the addSwitch path.
                    if (nSwitchApplianceID == 0) {
                        if (AppliancesDb.isNameDefined(oDsSwitchInfo.getSwitchName())) {
                            //get the switch based on the name.
                            StringBuffer szSqlCmdBuf = new StringBuffer();
                            szSqlCmdBuf.append("WHERE (AMP=").append(Integer.toString(0)).append(")").append(" AND").append(" (NAME=").append(SqlCmd.quote(oDsSwitchInfo.getSwitchName())).append(")");
                            ApplianceInfo[] oAppInfoArray1 = AppliancesDb.getAllAppliances(szSqlCmdBuf.toString());
                            nSwitchApplianceID = oAppInfoArray1[0].getID();
                        }
                    }

                    // The stored switch differs from the reported one. The interface is either
                    // moved to a newly built switch (returning right away) or re-pointed at the
                    // existing one.
                    if (oSwitchAppInfo.getID() != nSwitchApplianceID) {
                        if (nSwitchApplianceID == 0) {
                            nSwitchApplianceID = addSwitch(nAmpID, oRipInfo.getRipID(), oDsSwitchInfo, vServerInfo);
                            //and connect it to the appliance
                            oInterfaceInfo.setConnID(nSwitchApplianceID);
                            oInterfaceInfo.setConnType(2);
                            InterfacesDb.modify(oInterfaceInfo);
                            return true; //immediate return (servers created in addSwitch)
                        } else {
                            //update the interface connection to the proper switch.
                            oInterfaceInfo.setConnID(nSwitchApplianceID);
                            oInterfaceInfo.setConnType(2);
                            InterfacesDb.modify(oInterfaceInfo);
                            bIsDsrIQDataModified = true;
                        }
                    }

                    //--Appliance Switch RENAME--//
                    ApplianceInfo oCurrSwitchAppInfo = AppliancesDb.getApplianceInfo(nSwitchApplianceID);
                    // The switch appliance is renamed when its stored name differs from the
                    // reported name.
                    if (!oCurrSwitchAppInfo.getName().equals(oDsSwitchInfo.getSwitchName())) {
                        AppliancesDb.rename(nSwitchApplianceID, oDsSwitchInfo.getSwitchName());
                        bIsDsrIQDataModified = true;
                    }

                    //--Switch Port Mapping Change--//
                    if (oCurrSwitchAppInfo.getProductID() != oDsSwitchInfo.getSwitchType()) {
                        int nOldMaxChannelCount = getSwitchPortCount(oCurrSwitchAppInfo.getProductID());
                        int nNewMaxChannelCount = getSwitchPortCount(oDsSwitchInfo.getSwitchType());
                        if (nNewMaxChannelCount < nOldMaxChannelCount) {
                            //remove the channels that no longer exist
                            for (int nChannel = nNewMaxChannelCount + 1; nChannel <= nOldMaxChannelCount; nChannel++) {
                                InterfaceInfo oChannelInterfaceInfo = null;
                                try {
                                    // Channels missing from the database are skipped rather than
                                    // treated as errors.
                                    oChannelInterfaceInfo = getInterfaceObjectFromDB(oCurrSwitchAppInfo.getID(), formatChannelName(nChannel));
                                } catch (ExceptionNoValue e) {
                                    Trace.logInfo("DsDatabaseHelper:resyncRip", "No interface value");
                                    continue;
                                }
                                if (oChannelInterfaceInfo != null) {
                                    //the interface connects will be removed, so delete the associated servers (connected in the interface table)
                                    if (getNumConnectedTo(oChannelInterfaceInfo.getConnID(), 1) == 1) {
                                        int[] rgnServerID = {oChannelInterfaceInfo.getConnID()};
                                        ServersDb.delete(rgnServerID);
                                        bIsDsrIQDataModified = true;
                                    }

                                    //now delete the channel
                                    int[] rgnChannelID = {oChannelInterfaceInfo.getID()};
                                    InterfacesDb.delete(rgnChannelID);
                                    bIsDsrIQDataModified = true;
                                }
                            }
                        } else if (nNewMaxChannelCount > nOldMaxChannelCount) {
                            String szServerNameTxt = "";
                            //add the new channels
                            for (int nChannel = nOldMaxChannelCount + 1; nChannel <= nNewMaxChannelCount; nChannel++) {
                                int nAddedInterfaceID = -1;
                                //add the interface to the DB
                                nAddedInterfaceID = InterfacesDb.add(oCurrSwitchAppInfo.getID(), formatChannelName(nChannel));
                                //find the server name in the detection mechanism.  Look up on the RIP
                                szServerNameTxt = getServerNameForRIPFromServerTbl(oRipInfo.getRipID(), nChannel, vServerInfo);
                                //add the server to the DB
                                int nAddedServerID = ServersDb.add(new ServerInfo(0, szServerNameTxt, "", ""));
                                //connect the serverID to the channel
                                InterfaceInfo oTmpInterface = InterfacesDb.getInterfaceInfo(nAddedInterfaceID);
                                oTmpInterface.setConnID(nAddedServerID);
                                oTmpInterface.setConnType(1);
                                InterfacesDb.modify(oTmpInterface);
                                bIsDsrIQDataModified = true;
                            }
                        }

                        //fewer users on the new switch type: dis-associate the rips no longer attached
                        int nOldUserCount = getSwitchUserCount(oCurrSwitchAppInfo.getProductID());
                        int nNewUserCount = getSwitchUserCount(oDsSwitchInfo.getSwitchType());
                        if (nNewUserCount < nOldUserCount)
                            {
                            disassociateRipsFromSwitchInDB(nAmpID, oCurrSwitchAppInfo.getID(), oDsSwitchInfo);
                        }

                        //now update this appliance information.
                        oCurrSwitchAppInfo.setProductID(oDsSwitchInfo.getSwitchType());
                        oCurrSwitchAppInfo.setType(oDsSwitchInfo.getSwitchTypeStr());
                        AppliancesDb.modify(oCurrSwitchAppInfo);
                        bIsDsrIQDataModified = true;
                    }

                    //--Switch Rip Name Change--//
                    int nConnType3 = 2;
                    // Interfaces of this appliance connected to the switch; as in
                    // checkServerNameChange, only the first one is used for the name checks.
                    String szSqlCmd3 = new StringBuffer().append("WHERE (APPLIANCE_ID=").append(Integer.toString(nAmpID)).append(")").append(" AND").append(" (CONN_ID=").append(Integer.toString(nSwitchApplianceID)).append(")").append(" AND").append(" (CONN_TYPE=").append(Integer.toString(nConnType3)).append(")").toString();
                    InterfaceInfo[] oInterfaceInfoArray3 = InterfacesDb.getInterfaceInfoList(szSqlCmd3);

                    // Uses the new type's port count, so trimmed channels are not checked.
                    int nMaxChannelCount5 = getSwitchPortCount(oDsSwitchInfo.getSwitchType()); //could be less
                    NumberFormat oFormat = NumberFormat.getInstance();
                    oFormat.setMinimumIntegerDigits(2);
                    for (int nCnt2 = 1; nCnt2 <= nMaxChannelCount5; nCnt2++) {
                        String szTmpServerNameTxt;
                        // Null covers both no matching server and a failed query.
                        String szDbName1 = getServerName(nAmpID, oInterfaceInfoArray3[0].getName(), nCnt2);
                        szTmpServerNameTxt = getServerNameForRIPFromServerTbl(oInterfaceInfoArray3[0].getName(), nCnt2, vServerInfo);

                        if (szDbName1 == null) { //no server exist.
                            // The channel interface is found on the switch appliance, whose id is
                            // the first interface's CONN_ID, by the CHn name.
                            InterfaceInfo oRipPortInterfaceInfo = getInterfaceObjectFromDB(oInterfaceInfoArray3[0].getConnID(), formatChannelName(nCnt2));
                            int nAddedServerID = ServersDb.add(new ServerInfo(0, szTmpServerNameTxt, "", ""));
                            //connect the serverID to the channel
                            oRipPortInterfaceInfo.setConnID(nAddedServerID);
                            oRipPortInterfaceInfo.setConnType(1);
                            InterfacesDb.modify(oRipPortInterfaceInfo);
                            bIsDsrIQDataModified = true;
                        } else {
                            // Compared with the two-digit default, for example "X05", so a default
                            // reported name never replaces a stored one.
                            if (hasServerNameChanged(szDbName1, szTmpServerNameTxt, oInterfaceInfoArray3[0].getName() + oFormat.format(nCnt2))) {
                                //have to get the server to rename
                                StringBuffer szSqlCmdBuf5 = new StringBuffer();
                                // The server to rename is found by its current name and must be
                                // unique; a zero or multiple match throws and ends the resync with
                                // ExceptionRequestFailed.
                                szSqlCmdBuf5.append("WHERE NAME=").append(SqlCmd.quote(szDbName1));
                                ServerInfo[] oServerInfoArray = ServersDb.getServerList(szSqlCmdBuf5.toString());
                                if (oServerInfoArray.length != 1) //should only be one server.
                                {
                                    throw new ExceptionRequestFailed();
                                }
                                ServersDb.rename(oServerInfoArray[0].getID(), szTmpServerNameTxt);
                                bIsDsrIQDataModified = true;
                            }
                        }
                    }
                } else {
                    //rip is no longer attached to a switch.
                    oInterfaceInfo.setConnID(0);
                    oInterfaceInfo.setConnType(0);
                    InterfacesDb.modify(oInterfaceInfo);
                    return true;
                }
            }
        } catch (Exception e) {
            // Every failure, including missing server table entries, becomes
            // ExceptionRequestFailed; changes already written stay in the database.
            Trace.logError("szTraceKey:resyncRip", "Error resyncing Rip.", e);
            throw new ExceptionRequestFailed();
        }
        return bIsDsrIQDataModified;
    }

    /**
     * Among this appliance's interfaces connected to the old switch, those whose names are not in
     * the reported attach list are set to point at nothing (0/0). Interfaces that stay listed keep
     * their connection. Any failure becomes ExceptionRequestFailed.
     */
    public static void disassociateRipsFromSwitchInDB(int nAmpID, int nOldSwitchApplianceID, DsSwitchInfo oDsSwitchInfo) throws ExceptionRequestFailed {
        //open up the table interfaces from the appliance
        try {
            int nConnType;
            String szSqlCmd;
            InterfaceInfo[] oInterfaceInfoArray = null;
            InterfaceInfo oInterfaceInfo;
            nConnType = 2;
            szSqlCmd = new StringBuffer().append("WHERE (APPLIANCE_ID=").append(Integer.toString(nAmpID)).append(")").append(" AND").append(" (CONN_ID=").append(Integer.toString(nOldSwitchApplianceID)).append(")").append(" AND").append(" (CONN_TYPE=").append(Integer.toString(nConnType)).append(")").toString();
            oInterfaceInfoArray = InterfacesDb.getInterfaceInfoList(szSqlCmd);

            for (int nCnt2 = 0; nCnt2 < oInterfaceInfoArray.length; nCnt2++) {
                oInterfaceInfo = oInterfaceInfoArray[nCnt2];
                //see if this port is needed in the list
                boolean bFoundTheRip = false;

                String[] vAttachedRips = oDsSwitchInfo.getAttachedRipIDs();
                for (int nCnt3 = 0; nCnt3 < vAttachedRips.length; nCnt3++) {
                    // Exact match between the interface name and the attached RIP ids.
                    if (oInterfaceInfo.getName().equals(vAttachedRips[nCnt3])) {
                        bFoundTheRip = true;
                        break;
                    }
                }

                if (!bFoundTheRip) {
                    //dis-associate the port to whatever is connected to it.
                    oInterfaceInfo.setConnID(0);
                    oInterfaceInfo.setConnType(0);
                    InterfacesDb.modify(oInterfaceInfo);
                }
            }
        } catch (Exception oException2) {
            Trace.logError("szTraceKey:disassociateRipsFromSwitchInDB", "Error disassociating Rips.", oException2);
            throw new ExceptionRequestFailed();
        }
    }

    public static void deleteRip(InterfaceInfo oInterfaceInfo) throws ExceptionRequestFailed {
        try {
            // The connected switch or server is removed before the interface itself. That way the
            // interface still counts as the one reference that deleteAppliance and the server
            // check below expect.
            if (oInterfaceInfo.getConnType() == 2) {
                //delete the associated switch
                deleteAppliance(oInterfaceInfo.getConnID(), true);
            } else if (oInterfaceInfo.getConnType() == 1) {
                //delete the associated server
                int nNumberOfConnections = getNumConnectedTo(oInterfaceInfo.getConnID(), 1);
                // A server shared with other interfaces is kept.
                if (nNumberOfConnections == 1) {
                    int[] rgnServerIDToDelete = {oInterfaceInfo.getConnID()};
                    ServersDb.delete(rgnServerIDToDelete);
                }
            }

            //now delete the interface.
            int[] rgnInterfaceToDelete = {oInterfaceInfo.getID()};
            InterfacesDb.delete(rgnInterfaceToDelete);
        } catch (Exception oException) {
            Trace.logError("szTraceKey:deleteRip", "Error deleting Rip.", oException);
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * True only for product ids 8 through 19, which are also the keys of the port and user count
     * tables.
     */
    public static boolean isCascadeSwitch(int nProductID) {
        boolean bRetVal = false;
        switch (nProductID) {
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                bRetVal = true;
                break;
        }
        return bRetVal;
    }

    /**
     * True when any considered RIP reports a detected switch that no reported switch lists as
     * attached, which is the case where addRip and resyncRip leave the interface unconnected.
     * Offline RIPs are skipped unless bIncludeOfflineAmps is set.
     */
    public static boolean isSwitchDetectedButNotAssigned(DsRipInfo[] vRipInfo, DsSwitchInfo[] vSwitchInfo, boolean bIncludeOfflineAmps) {
        for (int nCnt = 0; nCnt < vRipInfo.length; nCnt++) {
            DsRipInfo oRipInfo = vRipInfo[nCnt];
            if (oRipInfo.getRipStatus().equals(res.getString("IDS_Offline")) && !bIncludeOfflineAmps) {
                Trace.logInfo("DsDatabaseHelper:isSwitchDetectedButNotAssigned", "RIP " + oRipInfo.getRipID() + " is Offline and we aren't including Offline Rips.");
                continue;
            }
            if (oRipInfo.isSwitchDetected()) {
                DsSwitchInfo oSwitchInfo = getSwitchForRip(oRipInfo.getRipID(), vSwitchInfo);
                if (oSwitchInfo == null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Throws ExceptionInvalidArgument for a product that isn't a cascade switch. It throws
     * ExceptionNoValue when the table has no entry, which the current entries never cause because
     * they cover all of 8 to 19.
     */
    public static int getSwitchPortCount(int productId) throws ExceptionInvalidArgument, ExceptionNoValue {
        if (!DsDatabaseHelper.isCascadeSwitch(productId)) {
            throw new ExceptionInvalidArgument("Requested channel count for no switch type " + productId);
        }

        Integer oInteger = (Integer) m_htPortCount.get(new Integer(productId));
        if (oInteger == null) {
            throw new ExceptionNoValue("Missing port count for swtich type " + productId);
        }

        return oInteger.intValue();
    }

    /**
     * Same checks as getSwitchPortCount, reading the user count table instead.
     */
    public static int getSwitchUserCount(int productId) throws ExceptionInvalidArgument, ExceptionNoValue {
        if (!DsDatabaseHelper.isCascadeSwitch(productId)) {
            throw new ExceptionInvalidArgument("Requested channel count for no switch type " + productId);
        }

        Integer oInteger = (Integer) m_htUserCount.get(new Integer(productId));
        if (oInteger == null) {
            throw new ExceptionNoValue("Missing user count for swtich type " + productId);
        }

        return oInteger.intValue();
    }

    /**
     * Reads SQL statements from standard input, one per line, until end of input or "quit" in any
     * letter case. Each non-empty line is executed, and a result with rows is logged as column
     * labels, then each row's values, then the row count. Every label and value goes through its
     * own tab-terminated Trace call. An exception is printed and the loop continues with the next
     * line.
     */
    public static void runCmdLineTool() {
        BufferedReader oBufferedReader = new BufferedReader(new InputStreamReader(System.in));

        boolean bBreak = true;
        while (bBreak) {
            String szBuf = null;
            try {
                szBuf = oBufferedReader.readLine();

                //end of input
                if (szBuf == null) {
                    break;
                }

                if (szBuf.length() > 0) {
                    if (szBuf.equalsIgnoreCase("quit")) {
                        bBreak = false;
                        break;
                    }

                    int nQueryID = DatabaseSession.executeQuery(szBuf);
                    DBaseRequestQueryResults oReq = DatabaseSession.getQueryResults(nQueryID, 100);
                    DatabaseSession.closeQuery(nQueryID);

                    // Statements with no result rows log nothing.
                    if (oReq.getRowCount() == 0) {
                        continue;
                    }

                    Trace.logInfo("DsDatabaseHelper:runCmdLineTool", "\n");
                    // Result columns are numbered from 1, hence the index + 1.
                    for (int nIndex = 0; nIndex < oReq.getColumnCount(); nIndex++) {
                        Trace.logInfo("DsDatabaseHelper:runCmdLineTool", new StringBuffer().append(oReq.getColumnLabel(nIndex + 1)).append("\t").toString());
                    }
                    Trace.logInfo("DsDatabaseHelper:runCmdLineTool", "");

                    while (oReq.nextRow()) {
                        for (int nIndex = 0; nIndex < oReq.getColumnCount(); nIndex++) {
                            Trace.logInfo("DsDatabaseHelper:runCmdLineTool", new StringBuffer().append(oReq.getString(nIndex + 1)).append("\t").toString());
                        }
                        Trace.logInfo("DsDatabaseHelper:runCmdLineTool", "");
                    }
                    Trace.logInfo("DsDatabaseHelper:runCmdLineTool", new StringBuffer().append("  matched ").append(oReq.getRowCount()).append(" rows.").toString());
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts logging and the service, logs the interface count, and for the fixed RIP id checks
     * channels 1 to 9 with isValidChannel and getServerName. An exception in those checks, such as
     * ExceptionNoValue when no interface has that name, ends them early. The SQL console below
     * runs in either case.
     */
    public static void main(String[] rgArgs) {
        try
            {
            Trace.startLogging(null);

            new ViewPlusService();
            ViewPlusService oViewPlusService = new ViewPlusService();
            oViewPlusService.start();

            Trace.logInfo("DsDatabaseHelper:main", new StringBuffer().append("  InterfacesDb.getCount()=").append(InterfacesDb.getCount()).toString());
            String szRipID = "502030010233";
            int[] rgPortNumbers = {1, 2, 3, 4, 5, 6, 7, 8, 9};
            for (int nCnt = 0; nCnt < rgPortNumbers.length; nCnt++) {
                // isValidChannel runs before getServerName for each channel, so its exception
                // stops the loop before that channel's name lookup.
                Trace.logInfo("DsDatabaseHelper:main", new StringBuffer().append("  Is valid channel (").append(szRipID).append("-").append(rgPortNumbers[nCnt]).append(") : ").append(isValidChannel(szRipID, rgPortNumbers[nCnt])).toString());
                String szServerName = getServerName(szRipID, rgPortNumbers[nCnt]);
                Trace.logInfo("DsDatabaseHelper:main", new StringBuffer().append("  Server Name (").append(szRipID).append("-").append(rgPortNumbers[nCnt]).append(") : ").append(szServerName).toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // then the command-line SQL tool, on the same database
        runCmdLineTool();
    }
}
