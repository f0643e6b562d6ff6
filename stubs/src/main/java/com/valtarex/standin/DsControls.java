package com.valtarex.standin;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

import org.snmp4j.asn1.BERInputStream;
import org.snmp4j.smi.AbstractVariable;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * Part of the stand-in appliance (not the appliance itself): what follows a set of one of its
 * control variables, as the appliance manager's jobs expect it. A control is 1 when idle and its
 * action value starts the action; a status runs 1 ready, 2 in progress, then 3 succeeded or 4
 * failed with a reason, each step STEP_MS apart.
 *   dsReboot.0 = 2: dsServerStatus.0 2 (rebooting), then 1 (ready)
 *   dsImageFileTableUpgradeControl.1 = 2: upgrade status (fails without TFTP address or file name)
 *   dsPortRipTableRipUpgradeControl.n / dsRipUpgradeTableControl.n = 2: that RIP / RIP type upgrade
 *   dsCreateNewFileControl.0 = 2 configuration, 3 users: writes the file (ApplianceFiles) and
 *       names it in dsCreatedFileName.0; dsLoadFileControl.0 = 2/3 loads dsLoadFileName.0 back.
 *       File: one line per variable, "OID=BER value in hex".
 *   dsUpdateUserTableControl.0 = 2 add, 3 modify, 4 delete the user dsUserName.0 (with
 *       dsUserPassword/dsUserAccessLevel.0); 5 clears and 6 adds (dsUserRipId.0) the user's
 *       index in the servers' access lists.
 *   dsSessionTableControl.n = 2: ends session n (its row goes).
 *   dsIPAddress/dsSubnetMask/dsGateway/dsLanSpeed/dsBootpControl.0 changed: every manager in
 *       dsManagerStatusTable (address not 0.0.0.0) has dsManagerStatusTableRebootRequired 2.
 */
public class DsControls implements MibTable.SetListener
{
    public static final int STEP_MS = 1000;
    public static final String CONFIG_FILE = "config.cfg";
    public static final String USERS_FILE = "users.cfg";

    private static final String DS = "valtarex.ds.dsManagement.";
    private static final OID MANAGEMENT = MibTable.oid("valtarex.ds.dsManagement");
    private static final OID USER_TABLE = MibTable.oid(DS + "dsUser.dsUserTable");
    private static final OID USER_NAME = MibTable.oid(DS + "dsUser.dsUserTable.dsUserTableEntry.dsUserTableName");
    private static final OID SERVER_RIP = MibTable.oid(DS + "dsServer.dsServerTable.dsServerTableEntry.dsServerTableRipId");
    private static final OID SERVER_ACL = MibTable.oid(DS + "dsServer.dsServerTable.dsServerTableEntry.dsServerTableAccessControlList");
    private static final OID PORT_RIP_CONTROL = MibTable.oid(DS + "dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipUpgradeControl");
    private static final OID PORT_RIP_STATUS = MibTable.oid(DS + "dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipUpgradeStatus");
    private static final OID RIP_UPGRADE_CONTROL = MibTable.oid(DS + "dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTableControl");
    private static final OID RIP_UPGRADE_STATUS = MibTable.oid(DS + "dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTableStatus");
    private static final OID SESSION_ENTRY = MibTable.oid(DS + "dsSession.dsSessionTable.dsSessionTableEntry");
    private static final OID SESSION_CONTROL = MibTable.oid(DS + "dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTableControl");
    private static final String IMAGE = DS + "dsServer.dsImageFileTable.dsImageFileTableEntry.dsImageFileTable";
    private static final String SERVER = DS + "dsServer.";
    private static final String USER = DS + "dsUser.";

    private static final OID MANAGER_ADDRESS = MibTable.oid(DS + "dsSnmp.dsManagerStatusTable.dsManagerStatusTableEntry.dsManagerStatusTableIPAddress");
    private static final OID MANAGER_REBOOT = MibTable.oid(DS + "dsSnmp.dsManagerStatusTable.dsManagerStatusTableEntry.dsManagerStatusTableRebootRequired");
    private static final String[] NETWORK = { "dsIPAddress.0", "dsSubnetMask.0", "dsGateway.0", "dsLanSpeed.0", "dsBootpControl.0" };

    private final ApplianceFiles m_files;
    private final Timer m_timer = new Timer("Stand-in controls", true);

    public DsControls(ApplianceFiles files)
    {
        m_files = files;
    }

    public void variableSet(MibTable table, OID oid, Variable value)
    {
        int nValue = value.getSyntax() == 2 ? value.toInt() : 0;
        if (oid.equals(MibTable.oid(SERVER + "dsReboot.0")) && nValue == 2)
        {
            table.put(SERVER + "dsServerStatus.0", new Integer32(2));
            later(table, MibTable.oid(SERVER + "dsServerStatus.0"), 1);
            table.put(oid, new Integer32(1));
        }
        else if (oid.equals(MibTable.oid(IMAGE + "UpgradeControl.1")) && nValue == 2)
        {
            boolean bReady = !"0.0.0.0".equals(table.get(IMAGE + "TftpIPAddress.1").toString())
                && table.get(IMAGE + "UpgradeFileName.1").toString().length() > 0;
            run(table, IMAGE + "UpgradeStatus.1", bReady, IMAGE + "UpgradeFailReason.1", "No TFTP server or file name given.");
            table.put(oid, new Integer32(1));
        }
        else if (oid.startsWith(PORT_RIP_CONTROL) && nValue == 2)
        {
            run(table, statusOid(PORT_RIP_STATUS, oid, PORT_RIP_CONTROL), true, null, null);
            table.put(oid, new Integer32(1));
        }
        else if (oid.startsWith(RIP_UPGRADE_CONTROL) && nValue == 2)
        {
            run(table, statusOid(RIP_UPGRADE_STATUS, oid, RIP_UPGRADE_CONTROL), true, null, null);
            table.put(oid, new Integer32(1));
        }
        else if (oid.equals(MibTable.oid(SERVER + "dsCreateNewFileControl.0")) && (nValue == 2 || nValue == 3))
        {
            String szName = nValue == 2 ? CONFIG_FILE : USERS_FILE;
            m_files.put(szName, saveFile(table, nValue == 3));
            table.put(SERVER + "dsCreatedFileName.0", new OctetString(szName));
            run(table, SERVER + "dsFileCreationStatus.0", true, null, null);
            table.put(oid, new Integer32(1));
        }
        else if (oid.equals(MibTable.oid(SERVER + "dsLoadFileControl.0")) && (nValue == 2 || nValue == 3))
        {
            byte[] baFile = m_files.get(table.get(SERVER + "dsLoadFileName.0").toString());
            boolean bLoaded = baFile != null && loadFile(table, baFile, nValue == 3);
            run(table, SERVER + "dsFileLoadStatus.0", bLoaded, SERVER + "dsFileLoadFailReason.0", "The file is missing or is not a " + (nValue == 3 ? "user database." : "configuration file."));
            table.put(oid, new Integer32(1));
        }
        else if (oid.equals(MibTable.oid(USER + "dsUpdateUserTableControl.0")) && nValue >= 2 && nValue <= 6)
        {
            updateUser(table, nValue);
            table.put(oid, new Integer32(1));
        }
        else if (isNetworkSetting(oid))
        {
            for (VariableBinding vb = table.getNext(MANAGER_ADDRESS); vb != null && vb.getOid().startsWith(MANAGER_ADDRESS); vb = table.getNext(vb.getOid()))
                if (!"0.0.0.0".equals(vb.getVariable().toString()))
                    table.put(statusOid(MANAGER_REBOOT, vb.getOid(), MANAGER_ADDRESS), new Integer32(2));
        }
        else if (oid.startsWith(SESSION_CONTROL) && nValue == 2)
        {
            OID index = new OID(oid.getSuffix(SESSION_CONTROL));
            for (VariableBinding vb = table.getNext(SESSION_ENTRY); vb != null && vb.getOid().startsWith(SESSION_ENTRY); vb = table.getNext(vb.getOid()))
                if (new OID(vb.getOid().getSuffix(SESSION_ENTRY)).rightMostCompare(index.size(), index) == 0)
                    table.remove(vb.getOid());
        }
    }

    private static boolean isNetworkSetting(OID oid)
    {
        for (String szName : NETWORK)
            if (oid.equals(MibTable.oid(SERVER + szName)))
                return true;
        return false;
    }

    private static OID statusOid(OID column, OID control, OID controlColumn)
    {
        OID status = new OID(column);
        status.append(new OID(control.getSuffix(controlColumn)));
        return status;
    }

    /**
     * Status in progress now, then succeeded or failed (with the reason) one step later.
     */
    private void run(MibTable table, String szStatus, boolean bSucceeds, String szReason, String szFailure)
    {
        run(table, MibTable.oid(szStatus), bSucceeds, szReason, szFailure);
    }

    private void run(final MibTable table, final OID status, boolean bSucceeds, String szReason, String szFailure)
    {
        table.put(status, new Integer32(2));
        if (szReason != null)
            table.put(szReason, new OctetString(bSucceeds ? "" : szFailure));
        later(table, status, bSucceeds ? 3 : 4);
    }

    private void later(final MibTable table, final OID oid, final int nValue)
    {
        m_timer.schedule(new TimerTask()
        {
            public void run()
            {
                table.put(oid, new Integer32(nValue));
            }
        }, STEP_MS);
    }

    /**
     * The users (dsUserTable), or every other dsManagement variable, one line each.
     */
    private static byte[] saveFile(MibTable table, boolean bUsers)
    {
        StringBuilder sb = new StringBuilder();
        try
        {
            for (VariableBinding vb = table.getNext(MANAGEMENT); vb != null && vb.getOid().startsWith(MANAGEMENT); vb = table.getNext(vb.getOid()))
            {
                if (vb.getOid().startsWith(USER_TABLE) != bUsers)
                    continue;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                vb.getVariable().encodeBER(baos);
                sb.append(vb.getOid()).append('=').append(new OctetString(baos.toByteArray()).toHexString()).append('\n');
            }
        }
        catch (IOException e)
        {
            // not from a byte array
        }
        return sb.toString().getBytes();
    }

    /**
     * Puts the file's variables back; false, with nothing changed, if a line is not one of the
     * kind's variables.
     */
    private static boolean loadFile(MibTable table, byte[] baFile, boolean bUsers)
    {
        java.util.List<VariableBinding> bindings = new java.util.ArrayList<VariableBinding>();
        try
        {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(baFile)));
            for (String szLine = reader.readLine(); szLine != null; szLine = reader.readLine())
            {
                int nEquals = szLine.indexOf('=');
                OID oid = new OID(szLine.substring(0, nEquals));
                byte[] baBer = OctetString.fromHexString(szLine.substring(nEquals + 1)).getValue();
                Variable value = AbstractVariable.createFromBER(new BERInputStream(java.nio.ByteBuffer.wrap(baBer)));
                if (!oid.startsWith(MANAGEMENT) || oid.startsWith(USER_TABLE) != bUsers || table.checkSet(oid, value) != 0)
                    return false;
                bindings.add(new VariableBinding(oid, value));
            }
        }
        catch (Exception e)
        {
            return false;
        }
        for (VariableBinding vb : bindings)
            table.put(vb.getOid(), vb.getVariable());
        return bindings.size() > 0;
    }

    private static void updateUser(MibTable table, int nControl)
    {
        String szName = table.get(USER + "dsUserName.0").toString();
        OID row = null;
        OID free = null;
        for (VariableBinding vb = table.getNext(USER_NAME); vb != null && vb.getOid().startsWith(USER_NAME); vb = table.getNext(vb.getOid()))
        {
            String szRowName = vb.getVariable().toString();
            if (szRowName.equals(szName) && szName.length() > 0)
                row = new OID(vb.getOid().getSuffix(USER_NAME));
            else if (szRowName.length() == 0 && free == null)
                free = new OID(vb.getOid().getSuffix(USER_NAME));
        }
        if (nControl == 2 && row == null)
            row = free;
        if (row == null)
            return;
        String szEntry = USER + "dsUserTable.dsUserTableEntry.dsUserTable";
        if (nControl == 2 || nControl == 3)
        {
            table.put(MibTable.oid(szEntry + "Name." + row), new OctetString(szName));
            table.put(MibTable.oid(szEntry + "Password." + row), table.get(USER + "dsUserPassword.0"));
            table.put(MibTable.oid(szEntry + "AccessLevel." + row), table.get(USER + "dsUserAccessLevel.0"));
        }
        else if (nControl == 4)
        {
            table.put(MibTable.oid(szEntry + "Name." + row), new OctetString(""));
            table.put(MibTable.oid(szEntry + "Password." + row), new OctetString(""));
            table.put(MibTable.oid(szEntry + "AccessLevel." + row), new Integer32(1));
        }
        if (nControl == 4 || nControl == 5 || nControl == 6)
        {
            String szRip = table.get(USER + "dsUserRipId.0").toString();
            byte bIndex = (byte) row.get(0);
            for (VariableBinding vb = table.getNext(SERVER_ACL); vb != null && vb.getOid().startsWith(SERVER_ACL); vb = table.getNext(vb.getOid()))
            {
                OID rip = new OID(SERVER_RIP);
                rip.append(new OID(vb.getOid().getSuffix(SERVER_ACL)));
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                for (byte b : ((OctetString) vb.getVariable()).getValue())
                    if (b != bIndex)
                        baos.write(b);
                if (nControl == 6 && szRip.equals(String.valueOf(table.get(rip))))
                    baos.write(bIndex);
                table.put(vb.getOid(), new OctetString(baos.toByteArray()));
            }
        }
    }
}
