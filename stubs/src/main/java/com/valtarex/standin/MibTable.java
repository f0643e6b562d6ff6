/*
 * Stand-in for the appliance's variable store (no real appliance is rebuilt): the SNMP
 * variables the programs read and set, kept in memory in OID order. Shared by the stand-in's
 * SNMP agent and its AIDP/ASMP servers.
 */
package com.valtarex.standin;

import com.valtarex.protocols.snmp.ExceptionUnknownMibName;
import com.valtarex.protocols.snmp.Mib;

import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * Thread-safe table of SNMP variables: OID to value (snmp4j Variable, whose getSyntax() is the
 * BER tag: 2 INTEGER, 4 OCTET STRING, 6 OID, 64 IpAddress, 65 Counter32, 66 Gauge32, 67 TimeTicks).
 * get/getNext/set follow SNMPv1: set only replaces an existing variable with one of the same
 * syntax, and returns the v1 error status (0, 2 noSuchName, 3 badValue).
 * Behaviour that follows a set (status variables, control objects) hangs on a SetListener.
 */
public class MibTable
{
    /** Called after a successful set, outside no lock: the listener may get/put freely. */
    public interface SetListener
    {
        void variableSet(MibTable table, OID oid, Variable value);
    }

    private final TreeMap<OID, Variable> m_map = new TreeMap<OID, Variable>();
    private final Vector<SetListener> m_vListeners = new Vector<SetListener>();

    /** A table seeded with the appliance's variables (see seed()). */
    public MibTable()
    {
        seed();
    }

    /** OID of a symbolic name (as Mib knows it, e.g. "mib-2.system.sysName.0") or a numeric one. */
    public static OID oid(String szName)
    {
        try
        {
            return new OID(Mib.NameToOid(szName).getOidValue());
        }
        catch (ExceptionUnknownMibName e)
        {
            throw new IllegalArgumentException(szName);
        }
    }

    public synchronized Variable get(OID oid)
    {
        return m_map.get(oid);
    }

    public Variable get(String szName)
    {
        return get(oid(szName));
    }

    /** The first variable after oid in OID order, or null at the end of the MIB. */
    public synchronized VariableBinding getNext(OID oid)
    {
        Map.Entry<OID, Variable> entry = m_map.higherEntry(oid);
        return (entry == null) ? null : new VariableBinding(entry.getKey(), entry.getValue());
    }

    /** Adds or replaces a variable, with no checks and no listener call. */
    public synchronized void put(OID oid, Variable value)
    {
        m_map.put(oid, value);
    }

    public void put(String szName, Variable value)
    {
        put(oid(szName), value);
    }

    public synchronized void remove(OID oid)
    {
        m_map.remove(oid);
    }

    /**
     * Checks a set without doing it: 0, or 2 (noSuchName) for an absent variable, 3 (badValue) for
     * another syntax.
     */
    public synchronized int checkSet(OID oid, Variable value)
    {
        Variable old = m_map.get(oid);
        if (old == null)
            return PDU.noSuchName;
        if (old.getSyntax() != value.getSyntax())
            return PDU.badValue;
        return PDU.noError;
    }

    /** Sets an existing variable; returns the v1 error status as checkSet does. */
    public int set(OID oid, Variable value)
    {
        synchronized (this)
        {
            int nStatus = checkSet(oid, value);
            if (nStatus != PDU.noError)
                return nStatus;
            m_map.put(oid, value);
        }
        for (SetListener listener : m_vListeners)
            listener.variableSet(this, oid, value);
        return PDU.noError;
    }

    public void addSetListener(SetListener listener)
    {
        m_vListeners.add(listener);
    }

    private static final String SYS = "mib-2.system.";
    private static final String IF = "mib-2.interfaces.ifTable.ifEntry.";
    private static final String DS = "valtarex.ds.dsManagement.";
    private static final String SERVER = DS + "dsServer.";

    /** Number of rows of the server, port/RIP and user tables. */
    public static final int ROWS = 4;

    private static OctetString str(String sz)
    {
        return new OctetString(sz);
    }

    private void seed()
    {
        // MIB-II system group and the one interface
        put(SYS + "sysDescr.0", str("Stand-in appliance (loopback)"));
        put(SYS + "sysObjectID.0", oid("valtarex.ds.dsProducts"));
        put(SYS + "sysUpTime.0", new TimeTicks(0));
        put(SYS + "sysContact.0", str("admin"));
        put(SYS + "sysName.0", str("StandIn"));
        put(SYS + "sysLocation.0", str("127.0.0.1"));
        put(SYS + "sysServices.0", new Integer32(72));
        put("mib-2.interfaces.ifNumber.0", new Integer32(1));
        put(IF + "ifIndex.1", new Integer32(1));
        put(IF + "ifDescr.1", str("eth0"));
        put(IF + "ifType.1", new Integer32(6));
        put(IF + "ifPhysAddress.1", new OctetString(new byte[] { 0x00, 0x10, 0x18, 0x01, 0x02, 0x03 }));

        // dsServer scalars
        put(SERVER + "dsMibMajorVersion.0", new Integer32(1));
        put(SERVER + "dsMibMinorVersion.0", new Integer32(0));
        put(SERVER + "dsDigitizerTotal.0", new Integer32(ROWS));
        put(SERVER + "dsPartNumber.0", str("520-000-000"));
        put(SERVER + "dsSerialNumber.0", str("SN0000001"));
        put(SERVER + "dsReboot.0", new Integer32(1));
        put(SERVER + "dsIPAddress.0", new IpAddress("127.0.0.1"));
        put(SERVER + "dsSubnetMask.0", new IpAddress("255.0.0.0"));
        put(SERVER + "dsGateway.0", new IpAddress("0.0.0.0"));
        put(SERVER + "dsLanSpeed.0", new Integer32(1));
        put(SERVER + "dsBootpControl.0", new Integer32(1));
        put(SERVER + "dsAuthenticationMethod.0", new Integer32(1));
        put(SERVER + "dsCreateNewFileControl.0", new Integer32(1));
        put(SERVER + "dsFileCreationStatus.0", new Integer32(1));
        put(SERVER + "dsFileCreationFailReason.0", str(""));
        put(SERVER + "dsCreatedFileName.0", str(""));
        put(SERVER + "dsLoadFileControl.0", new Integer32(1));
        put(SERVER + "dsLoadFileName.0", str(""));
        put(SERVER + "dsFileLoadStatus.0", new Integer32(1));
        put(SERVER + "dsFileLoadFailReason.0", str(""));
        put(SERVER + "dsLanguage.0", new Integer32(1));
        put(SERVER + "dsServerStatus.0", new Integer32(1));
        for (int i = 1; i <= 3; i++)
        {
            put(SERVER + "dsEncryptionTable.dsEncryptionTableEntry.dsEncryptionTableIndex." + i, new Integer32(i));
            put(SERVER + "dsEncryptionTable.dsEncryptionTableEntry.dsEncryptionTableControl." + i, new Integer32(1));
        }
        for (int i = 1; i <= 2; i++)
        {
            String szHw = SERVER + "dsHardwareTable.dsHardwareTableEntry.dsHardwareTable";
            put(szHw + "Index." + i, new Integer32(i));
            put(szHw + "Description." + i, str(i == 1 ? "Main board" : "Video board"));
            put(szHw + "Version." + i, str("1.0"));
            String szComp = SERVER + "dsImageFileComponentTable.dsImageFileComponentTableEntry.dsImageFileComponentTable";
            put(szComp + "Index." + i, new Integer32(i));
            put(szComp + "Description." + i, str(i == 1 ? "Boot" : "Application"));
            put(szComp + "Version." + i, str("1.0.0"));
        }
        String szImage = SERVER + "dsImageFileTable.dsImageFileTableEntry.dsImageFileTable";
        put(szImage + "Index.1", new Integer32(1));
        put(szImage + "Description.1", str("Appliance firmware"));
        put(szImage + "Version.1", str("1.0.0"));
        put(szImage + "UpgradeFileName.1", str(""));
        put(szImage + "TftpIPAddress.1", new IpAddress("0.0.0.0"));
        put(szImage + "UpgradeControl.1", new Integer32(1));
        put(szImage + "UpgradeStatus.1", new Integer32(1));
        put(szImage + "UpgradeFailReason.1", str(""));

        // servers and the RIPs on the input ports
        put(DS + "dsPort.dsInputPortTotal.0", new Integer32(ROWS));
        for (int i = 1; i <= ROWS; i++)
        {
            String szSrv = SERVER + "dsServerTable.dsServerTableEntry.dsServerTable";
            put(szSrv + "Index." + i, new Integer32(i));
            put(szSrv + "InputPort." + i, new Integer32(i - 1));
            put(szSrv + "RipId." + i, str("RIP" + i));
            put(szSrv + "SwitchChannel." + i, new Integer32(0));
            put(szSrv + "ServerName." + i, str("Server" + i));
            put(szSrv + "PowerStatus." + i, new Integer32(1));
            put(szSrv + "AccessControlList." + i, new OctetString(new byte[] { 1 }));
            String szRip = DS + "dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTable";
            put(szRip + "Index." + i, new Integer32(i));
            put(szRip + "InputPort." + i, new Integer32(i - 1));
            put(szRip + "RipId." + i, str("RIP" + i));
            put(szRip + "RipType." + i, new Integer32(1));
            put(szRip + "RipStatus." + i, new Integer32(3));
            put(szRip + "RipBootImageVersion." + i, str("1.0.0"));
            put(szRip + "RipAppImageVersion." + i, str("1.0.0"));
            put(szRip + "RipHardwareVersion." + i, str("1.0"));
            put(szRip + "RipUpgradeControl." + i, new Integer32(1));
            put(szRip + "RipUpgradeStatus." + i, new Integer32(1));
            put(szRip + "RipUpgradeFailReason." + i, str(""));
            put(szRip + "RipName." + i, str("Server" + i));
            put(szRip + "SwitchDetected." + i, new Integer32(2));
            put(szRip + "KeyboardLayout." + i, new Integer32(1));
        }
        String szRipUpg = DS + "dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTable";
        put(szRipUpg + "Index.1", new Integer32(1));
        put(szRipUpg + "VersionAvailable.1", str("1.0.0"));
        put(szRipUpg + "VersionMismatches.1", new Integer32(0));
        put(szRipUpg + "Control.1", new Integer32(1));
        put(szRipUpg + "Status.1", new Integer32(1));
        put(szRipUpg + "FailReason.1", str(""));

        // sessions (no session open) and users (row 1 the administrator, the others empty)
        put(DS + "dsSession.dsSessionTimeout.0", new Integer32(30));
        put(DS + "dsSession.dsTerminateSessionByUser.0", str(""));
        for (int i = 1; i <= ROWS; i++)
        {
            String szUser = DS + "dsUser.dsUserTable.dsUserTableEntry.dsUserTable";
            put(szUser + "Index." + i, new Integer32(i));
            put(szUser + "Name." + i, str(i == 1 ? "Admin" : ""));
            put(szUser + "Password." + i, str(""));
            put(szUser + "AccessLevel." + i, new Integer32(i == 1 ? 3 : 1));
        }
        put(DS + "dsUser.dsUserName.0", str(""));
        put(DS + "dsUser.dsUserPassword.0", str(""));
        put(DS + "dsUser.dsUserAccessLevel.0", new Integer32(1));
        put(DS + "dsUser.dsUserRipId.0", str(""));
        put(DS + "dsUser.dsUserChannel.0", new Integer32(0));
        put(DS + "dsUser.dsUpdateUserTableControl.0", new Integer32(1));

        // SNMP settings: communities, 4 manager and 4 trap-host rows (empty = 0.0.0.0)
        put(DS + "dsSnmp.dsSnmpControl.0", new Integer32(1));
        put(DS + "dsSnmp.dsReadCommunity.0", str("public"));
        put(DS + "dsSnmp.dsWriteCommunity.0", str("private"));
        put(DS + "dsSnmp.dsTrapCommunity.0", str("public"));
        for (int i = 1; i <= 4; i++)
        {
            String szSnmp = DS + "dsSnmp.";
            put(szSnmp + "dsManagerTable.dsManagerTableEntry.dsManagerTableIndex." + i, new Integer32(i));
            put(szSnmp + "dsManagerTable.dsManagerTableEntry.dsManagerTableIPAddress." + i, new IpAddress("0.0.0.0"));
            put(szSnmp + "dsTrapHostTable.dsTrapHostTableEntry.dsTrapHostTableIndex." + i, new Integer32(i));
            put(szSnmp + "dsTrapHostTable.dsTrapHostTableEntry.dsTrapHostTableIPAddress." + i, new IpAddress("0.0.0.0"));
            put(szSnmp + "dsManagerStatusTable.dsManagerStatusTableEntry.dsManagerStatusTableIndex." + i, new Integer32(i));
            put(szSnmp + "dsManagerStatusTable.dsManagerStatusTableEntry.dsManagerStatusTableIPAddress." + i, new IpAddress("0.0.0.0"));
            put(szSnmp + "dsManagerStatusTable.dsManagerStatusTableEntry.dsManagerStatusTableTcpPort." + i, new Integer32(0));
            put(szSnmp + "dsManagerStatusTable.dsManagerStatusTableEntry.dsManagerStatusTableRebootRequired." + i, new Integer32(2));
        }
        for (int i = 1; i <= 8; i++)
        {
            put(DS + "dsSnmp.dsTrapCfgTable.dsTrapCfgTableEntry.dsTrapCfgTableIndex." + i, new Integer32(i));
            put(DS + "dsSnmp.dsTrapCfgTable.dsTrapCfgTableEntry.dsTrapCfgTableControl." + i, new Integer32(1));
        }
    }
}
