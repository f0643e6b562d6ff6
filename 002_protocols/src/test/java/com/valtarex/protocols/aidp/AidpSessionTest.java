/*
 * Runs AidpSession against an ApplianceStandIn that serves AIDP as model VALTAREX_A1000R. The
 * service is started before each test and stopped after it. The tests cover discovery by single
 * address and by network range, SNMP get and get-next over AIDP, and checking an IP configuration
 * before applying it.
 */
package com.valtarex.protocols.aidp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.net.MacAddress;
import com.valtarex.protocols.snmp.VarBind;
import com.valtarex.standin.ApplianceStandIn;

import java.net.InetAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * AIDP against the stand-in appliance (UDP 3211, loopback).
 */
public class AidpSessionTest
{
    private ApplianceStandIn m_standIn;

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
    public void discoversUnitByAddressAndOverLoopbackRange() throws Exception
    {
        // Discovery by one address returns that unit's model, MAC address and network settings.
        AidpDiscoverInfo[] found = new AidpSession(InetAddress.getByName("127.0.0.1")).discover();
        assertEquals(1, found.length);
        assertEquals(AidpModelType.VALTAREX_A1000R, found[0].getModel());
        assertEquals("00:10:18:01:02:03", found[0].getMacAddress().getString());
        assertEquals("127.0.0.1", found[0].getIpAddress().getString());
        assertEquals("255.0.0.0", found[0].getSubnetMask().getString());
        assertEquals("0.0.0.0", found[0].getGateway().getString());

        // 127.0.0.0/30: the request goes to its broadcast address 127.0.0.3
        found = new AidpSession(0x7F000000L, 0xFFFFFFFCL).discover();
        // Discovery by network and mask finds the same unit, identified by the same MAC address.
        assertEquals(1, found.length);
        assertEquals("00:10:18:01:02:03", found[0].getMacAddress().getString());
    }

    @Test
    public void snmpGetAndGetNextOverAidp() throws Exception
    {
        AidpSession session = new AidpSession(InetAddress.getByName("127.0.0.1"));
        VarBind[] vbs = { new VarBind("mib-2.system.sysName.0"),
                          new VarBind("valtarex.ds.dsManagement.dsServer.dsServerStatus.0") };
        // snmpGet returns true and writes the values into the passed VarBinds in place.
        assertTrue(session.snmpGet(vbs));
        assertEquals("StandIn", vbs[0].getStringValue());
        assertEquals(1, vbs[1].getIntegerValue());

        VarBind vb = new VarBind("mib-2.system.sysContact");
        // get-next on a name without an instance returns the first instance, and the VarBind's
        // name is replaced with it.
        assertTrue(session.snmpGetNext(vb));
        assertEquals("mib-2.system.sysContact.0", vb.getName());

        // An instance that does not exist makes snmpGet return false rather than throw.
        assertFalse(session.snmpGet(new VarBind("mib-2.system.sysName.7")));
    }

    @Test
    public void ipConfigurationIsTestedThenSet() throws Exception
    {
        AidpSession session = new AidpSession(InetAddress.getByName("127.0.0.1"));
        MacAddress mac = new MacAddress(new byte[] { 0x00, 0x10, 0x18, 0x01, 0x02, 0x03 });
        // Compared with good, this configuration has a non-contiguous mask and a zero gateway.
        // testIpConfiguration returns 1 for it and 0 for good.
        AidpDiscoverInfo bad = new AidpDiscoverInfo(0, mac,
            new IpAddress("127.0.0.9"), new IpAddress("255.0.255.0"), new IpAddress("0.0.0.0"));
        assertEquals(1, session.testIpConfiguration(bad));
        AidpDiscoverInfo good = new AidpDiscoverInfo(0, mac,
            new IpAddress("127.0.0.9"), new IpAddress("255.255.255.0"), new IpAddress("127.0.0.1"));
        assertEquals(0, session.testIpConfiguration(good));
        assertEquals(0, session.setIpConfiguration(good));
        VarBind vb = new VarBind("valtarex.ds.dsManagement.dsServer.dsIPAddress.0");
        assertTrue(session.snmpGet(vb));
        assertEquals("127.0.0.9", vb.getIpAddressValue().getString());
    }
}
