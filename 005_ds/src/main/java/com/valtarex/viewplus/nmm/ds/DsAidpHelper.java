package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.protocols.aidp.AidpSession;
import com.valtarex.protocols.snmp.SnmpErrorStatus;
import com.valtarex.protocols.snmp.SnmpRequest;
import com.valtarex.protocols.snmp.VarBind;
import com.valtarex.protocols.snmp.VarBindList;

import java.net.InetAddress;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Reads the appliance over AIDP (SNMP carried in UDP, no login): its status (dsServerStatus.0),
 * its RIPs (dsPortRipTable) and its servers (dsServerTable). Tables are walked column by column
 * with GetNext until a name leaves the first column or the agent answers noSuchName (2).
 */
public class DsAidpHelper
{
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");

    private static final String SERVER_STATUS = "valtarex.ds.dsManagement.dsServer.dsServerStatus.0";
    private static final String PORT_RIP_TABLE = "valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.";
    private static final String SERVER_TABLE = "valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.";

    /** dsPortRipTableRipStatus value of an online RIP. */
    private static final int RIP_STATUS_ONLINE = 3;
    /** dsPortRipTableSwitchDetected value (TruthValue) when a switch is detected. */
    private static final int SWITCH_DETECTED_TRUE = 1;
    /** AIDP request status of a timeout. */
    private static final int AIDP_REQUEST_TIMEOUT = 4096;

    /**
     * Returns dsServerStatus.0 (1 ready, 2 rebooting, 3 upgrading, 4 keyboard/mouse failure,
     * 5 video failure), or -1 when the request fails; requestStatus[0] receives the AIDP request
     * status (0 = OK, 1..7 = SNMP error status, 4096 timeout, 4097 bad reply, 4098 I/O error).
     */
    public static int getApplianceStatus(AidpSession session, int[] requestStatus)
    {
        try
        {
            VarBindList vbl = new VarBindList();
            vbl.addVarBind(new VarBind(SERVER_STATUS));
            SnmpRequest sr = new SnmpRequest(vbl, null, "", 160, 0, 0);
            int nStatus = session.snmpRequest(sr);
            if (nStatus == 0 && sr.getErrorStatus() != 0)
                nStatus = sr.getErrorStatus();
            requestStatus[0] = nStatus;
            if (nStatus != 0)
            {
                Trace.logInfo("DsAidpHelper:getApplianceStatus", "Request status=" + nStatus);
                return -1;
            }
            return sr.getVarBindList().varbindAt(0).getIntegerValue();
        }
        catch (Exception e)
        {
            Trace.logError("DsAidpHelper:getApplianceStatus", "Unable to read the appliance status", e);
            requestStatus[0] = 4098;
            return -1;
        }
    }

    /**
     * Returns dsServerStatus.0; a request that fails (a timeout above all, while the appliance
     * reboots) throws ExceptionRequestFailed.
     */
    public static int getApplianceStatus(AidpSession session) throws ExceptionRequestFailed
    {
        int[] requestStatus = new int[1];
        int nStatus = getApplianceStatus(session, requestStatus);
        if (requestStatus[0] != 0)
            throw new ExceptionRequestFailed("AIDP request status " + requestStatus[0]);
        return nStatus;
    }

    /**
     * Returns the RIPs of the appliance at szAddress, one per row of dsPortRipTable with a RIP id.
     */
    public static DsRipInfo[] getRipInfo(String szAddress) throws ExceptionRequestFailed
    {
        String[] aszColumns = { PORT_RIP_TABLE + "dsPortRipTableRipId", PORT_RIP_TABLE + "dsPortRipTableRipStatus",
                PORT_RIP_TABLE + "dsPortRipTableInputPort", PORT_RIP_TABLE + "dsPortRipTableSwitchDetected" };
        Vector vRows = walkTable(szAddress, aszColumns);
        Vector vRipInfo = new Vector();
        try
        {
            for (int i = 0; i < vRows.size(); i++)
            {
                VarBind[] row = (VarBind[]) vRows.elementAt(i);
                String szRipID = row[0].getStringValue();
                if (szRipID.trim().length() == 0)
                    continue;
                String szStatus = row[1].getIntegerValue() == RIP_STATUS_ONLINE ? res.getString("IDS_Online")
                        : res.getString("IDS_Offline");
                // The table holds the zero-based port, as DsRipInfo keeps it.
                vRipInfo.addElement(new DsRipInfo(szRipID, szStatus, row[2].getIntegerValue(),
                        row[3].getIntegerValue() == SWITCH_DETECTED_TRUE));
            }
        }
        catch (Exception e)
        {
            Trace.logError("DsAidpHelper:getRipInfo", "Unexpected value in dsPortRipTable", e);
            throw new ExceptionRequestFailed(e.getMessage());
        }
        DsRipInfo[] aRipInfo = new DsRipInfo[vRipInfo.size()];
        vRipInfo.copyInto(aRipInfo);
        return aRipInfo;
    }

    /**
     * Returns the servers of the appliance at szAddress, one per row of dsServerTable.
     */
    public static DsServerInfo[] getServerInfo(String szAddress) throws ExceptionRequestFailed
    {
        String[] aszColumns = { SERVER_TABLE + "dsServerTableRipId", SERVER_TABLE + "dsServerTableSwitchChannel",
                SERVER_TABLE + "dsServerTableServerName" };
        Vector vRows = walkTable(szAddress, aszColumns);
        DsServerInfo[] aServerInfo = new DsServerInfo[vRows.size()];
        try
        {
            for (int i = 0; i < aServerInfo.length; i++)
            {
                VarBind[] row = (VarBind[]) vRows.elementAt(i);
                int nChannel = row[1].getIntegerValue();
                aServerInfo[i] = new DsServerInfo(nChannel, row[0].getStringValue(), row[2].getStringValue(), nChannel != 0);
            }
        }
        catch (Exception e)
        {
            Trace.logError("DsAidpHelper:getServerInfo", "Unexpected value in dsServerTable", e);
            throw new ExceptionRequestFailed(e.getMessage());
        }
        return aServerInfo;
    }

    /**
     * Walks the given columns of one table in step; each element of the result is one row.
     */
    private static Vector walkTable(String szAddress, String[] aszColumns) throws ExceptionRequestFailed
    {
        Vector vRows = new Vector();
        try
        {
            AidpSession session = new AidpSession(InetAddress.getByName(szAddress));
            String[] aszNames = (String[]) aszColumns.clone();
            while (true)
            {
                VarBindList vbl = new VarBindList();
                for (int i = 0; i < aszNames.length; i++)
                    vbl.addVarBind(new VarBind(aszNames[i]));
                SnmpRequest sr = new SnmpRequest(vbl, null, "", 161, 0, 0);
                int nStatus = session.snmpRequest(sr);
                if (nStatus == SnmpErrorStatus.NO_SUCH_NAME || (nStatus == 0 && sr.getErrorStatus() == SnmpErrorStatus.NO_SUCH_NAME))
                    break;
                if (nStatus != 0 || sr.getErrorStatus() != 0)
                {
                    Trace.logError("DsAidpHelper:walkTable", "AIDP status=" + nStatus + " SNMP status="
                            + sr.getErrorStatus());
                    throw new ExceptionRequestFailed(nStatus == AIDP_REQUEST_TIMEOUT ? "AIDP request timed out"
                            : "AIDP request failed (" + nStatus + ")");
                }
                VarBindList vblReply = sr.getVarBindList();
                if (vblReply.size() != aszNames.length)
                    throw new ExceptionRequestFailed("Invalid number of bindings returned");
                VarBind[] row = new VarBind[aszNames.length];
                for (int i = 0; i < row.length; i++)
                {
                    row[i] = vblReply.varbindAt(i);
                    aszNames[i] = row[i].getName();
                }
                if (!aszNames[0].startsWith(aszColumns[0] + "."))
                    break;
                vRows.addElement(row);
            }
        }
        catch (ExceptionRequestFailed e)
        {
            throw e;
        }
        catch (Exception e)
        {
            Trace.logError("DsAidpHelper:walkTable", "Error walking " + aszColumns[0], e);
            throw new ExceptionRequestFailed(e.getMessage());
        }
        return vRows;
    }
}
