package com.valtarex.viewplus.nmm.ds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valtarex.protocols.aidp.AidpModelType;
import com.valtarex.protocols.aidp.AidpSession;
import com.valtarex.standin.ApplianceStandIn;
import com.valtarex.standin.MibTable;

import java.net.InetAddress;
import java.util.ResourceBundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.snmp4j.smi.Integer32;

/**
 * The plug-in's AIDP reads against the stand-in appliance on loopback: the RIP and server table
 * walks and the appliance status.
 */
public class DsAidpHelperTest
{
    /**
     * Column prefixes: a column suffix and a row number are appended to form a cell, e.g. RIP +
     * "RipStatus.2" is the status of row 2.
     */
    private static final String RIP = "valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTable";
    private static final String SRV = "valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTable";
    private ApplianceStandIn m_standIn;
    private ResourceBundle m_res = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");

    @Before
    public void setUp() throws Exception
    {
        m_standIn = new ApplianceStandIn();
        m_standIn.startAidp(AidpModelType.VALTAREX_A1000R);
    }

    @After
    public void tearDown()
    {
        m_standIn.stop();
    }

    @Test
    public void ripTableWalkGivesEveryRowWithStatusTextZeroBasedPortAndSwitch() throws Exception
    {
        MibTable table = m_standIn.getMibTable();
        // MIB row n ends up at array index n-1: row 2 becomes rips[1] and row 3 becomes rips[2].
        table.put(RIP + "RipStatus.2", new Integer32(2));
        table.put(RIP + "SwitchDetected.3", new Integer32(1));

        DsRipInfo[] rips = DsAidpHelper.getRipInfo("127.0.0.1");

        assertEquals(MibTable.ROWS, rips.length);
        assertEquals("RIP1", rips[0].getRipID());
        assertEquals(0, rips[0].getInputPort());
        assertEquals(m_res.getString("IDS_Online"), rips[0].getRipStatus());
        assertEquals(m_res.getString("IDS_Offline"), rips[1].getRipStatus());
        assertFalse(rips[0].isSwitchDetected());
        assertTrue(rips[2].isSwitchDetected());
        // The input port is zero-based and equals the array index: rips[0] is port 0 and rips[3]
        // is port 3.
        assertEquals(3, rips[3].getInputPort());
    }

    @Test
    public void serverTableWalkGivesChannelAndSwitchConnection() throws Exception
    {
        // Row 4 maps to servers[3]; giving it channel 3 makes it read as switch-connected, while
        // servers[0], left at its default, has channel 0 and reads as not connected.
        m_standIn.getMibTable().put(SRV + "SwitchChannel.4", new Integer32(3));

        DsServerInfo[] servers = DsAidpHelper.getServerInfo("127.0.0.1");

        assertEquals(MibTable.ROWS, servers.length);
        assertEquals("RIP1", servers[0].getRipID());
        assertEquals("Server1", servers[0].getServerName());
        assertEquals(0, servers[0].getChannelID());
        assertFalse(servers[0].isSwitchConnected());
        assertEquals(3, servers[3].getChannelID());
        assertTrue(servers[3].isSwitchConnected());
    }

    @Test
    public void applianceStatusAndRequestStatus() throws Exception
    {
        // The two-argument overload also returns the request status in anRequest[0]; the
        // one-argument form returns only the appliance status.
        AidpSession session = new AidpSession(InetAddress.getByName("127.0.0.1"));
        int[] anRequest = new int[1];
        assertEquals(1, DsAidpHelper.getApplianceStatus(session, anRequest));
        assertEquals(0, anRequest[0]);

        m_standIn.getMibTable().put("valtarex.ds.dsManagement.dsServer.dsServerStatus.0", new Integer32(2));
        assertEquals(2, DsAidpHelper.getApplianceStatus(session));
    }
}
