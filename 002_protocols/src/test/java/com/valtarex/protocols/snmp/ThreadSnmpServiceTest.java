/*
 * Sends SNMP requests straight through ThreadSnmpService, without the GUI, to an ApplianceStandIn
 * agent on a loopback port. It covers gets, sets, error status and index, timeouts, and value
 * encoding for each syntax. setUp publishes the agent's port in ThreadSnmpService.PORT_PROPERTY
 * before the service is built and started; tearDown stops the service thread, then the agent, then
 * clears the property. request builds an SnmpRequest from a type number, a community and bindings.
 * m_snmp.request returns true on success and leaves the answer or the error in that request.
 */
package com.valtarex.protocols.snmp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valtarex.lib.net.IpAddress;
import com.valtarex.standin.ApplianceStandIn;

import java.net.InetAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;

/**
 * SNMPv1 requests through ThreadSnmpService to the stand-in agent (SNMP4J) on loopback.
 */
public class ThreadSnmpServiceTest
{
    private ApplianceStandIn m_standIn;
    private ThreadSnmpService m_snmp;

    @Before
    public void setUp() throws Exception
    {
        m_standIn = new ApplianceStandIn();
        int nPort = m_standIn.startSnmp(0);
        System.setProperty(ThreadSnmpService.PORT_PROPERTY, Integer.toString(nPort));
        m_snmp = new ThreadSnmpService();
        m_snmp.start();
    }

    @After
    public void tearDown() throws Exception
    {
        m_snmp.stopThreadAndWait(5000);
        m_standIn.stop();
        System.clearProperty(ThreadSnmpService.PORT_PROPERTY);
    }

    private SnmpRequest request(int nType, String szCommunity, VarBind... vbs)
        throws Exception
    {
        VarBindList vbl = new VarBindList();
        for (VarBind vb : vbs)
            vbl.addVarBind(vb);
        // These tests pass 160 for gets, 161 for GetNext and 163 for sets.
        return new SnmpRequest(vbl, InetAddress.getByName("127.0.0.1"), szCommunity, nType, 2000, 1);
    }

    private static VarBind nullBind(String szName) throws Exception
    {
        VarBind vb = new VarBind(szName);
        // A get carries each name with a null value, and the agent fills the value in.
        vb.setNullValue();
        return vb;
    }

    @Test
    public void getReturnsAgentValueUnderSymbolicName() throws Exception
    {
        SnmpRequest request = request(160, "public", nullBind("mib-2.system.sysName.0"));
        assertTrue(m_snmp.request(request));
        VarBind vb = request.getVarBindList().varbindAt(0);
        // The answer keeps the symbolic name rather than the numeric OID.
        assertEquals("mib-2.system.sysName.0", vb.getName());
        assertEquals(AsnObject.ASN_OCTETSTRING, vb.getSyntax());
        assertEquals("StandIn", vb.getStringValue());
    }

    @Test
    public void setIsKeptByAgent() throws Exception
    {
        VarBind vb = new VarBind("mib-2.system.sysContact.0");
        // The <0x0D> escape in the text becomes a single carriage-return byte, as the byte
        // comparison on read-back shows. Sets use community private, gets use public.
        vb.setStringValue("Operator<0x0D>", AsnObject.ASN_OCTETSTRING);
        assertTrue(m_snmp.request(request(163, "private", vb)));

        SnmpRequest get = request(160, "public", nullBind("mib-2.system.sysContact.0"));
        assertTrue(m_snmp.request(get));
        assertArrayEquals("Operator\r".getBytes(), get.getVarBindList().varbindAt(0).getOctetStringValue());
    }

    @Test
    public void errorStatusAndIndexComeBack() throws Exception
    {
        // GetNext past the last variable: noSuchName on binding 1
        SnmpRequest next = request(161, "public", nullBind("1.3.6.1.4.1.10418.4"));
        // false signals an error answer. The error index is 1-based and names the binding at
        // fault.
        assertFalse(m_snmp.request(next));
        assertEquals(SnmpErrorStatus.NO_SUCH_NAME, next.getErrorStatus());
        assertEquals(1, next.getErrorIndex());

        // Get with an absent second binding
        SnmpRequest get = request(160, "public", nullBind("mib-2.system.sysName.0"), nullBind("mib-2.system.sysName.7"));
        assertFalse(m_snmp.request(get));
        assertEquals(SnmpErrorStatus.NO_SUCH_NAME, get.getErrorStatus());
        assertEquals(2, get.getErrorIndex());

        // Set of another syntax: badValue, and nothing of the request is applied
        VarBind name = new VarBind("mib-2.system.sysName.0");
        name.setStringValue("Renamed", AsnObject.ASN_OCTETSTRING);
        VarBind bad = new VarBind("mib-2.system.sysContact.0");
        bad.setIntegerValue(5);
        SnmpRequest set = request(163, "private", name, bad);
        assertFalse(m_snmp.request(set));
        assertEquals(SnmpErrorStatus.BAD_VALUE, set.getErrorStatus());
        assertEquals(2, set.getErrorIndex());
        // The first binding was valid, yet sysName still reads StandIn, so a failed set leaves
        // every binding of the request unapplied.
        assertEquals("StandIn", m_standIn.getMibTable().get("mib-2.system.sysName.0").toString());
    }

    @Test
    public void wrongCommunityTimesOut() throws Exception
    {
        VarBind vb = new VarBind("mib-2.system.sysName.0");
        vb.setStringValue("x", AsnObject.ASN_OCTETSTRING);
        VarBindList vbl = new VarBindList();
        vbl.addVarBind(vb);
        // Sent with the read community public, this set gets no answer from the agent, so the
        // caller thread blocks until its tries run out.
        final SnmpRequest set = new SnmpRequest(vbl, InetAddress.getByName("127.0.0.1"), "public", 163, 1500, 1);
        Thread caller = new Thread(() -> m_snmp.request(set));
        caller.start();
        Thread.sleep(300);

        // A second caller, queued behind the unanswered tries, still gets its answer
        VarBindList vblGet = new VarBindList();
        vblGet.addVarBind(nullBind("mib-2.system.sysName.0"));
        // Started 300 ms later on the test thread, this get must still be answered while the first
        // request waits, so one unanswered request does not hold back others.
        SnmpRequest get = new SnmpRequest(vblGet, InetAddress.getByName("127.0.0.1"), "public", 160, 500, 0);
        assertTrue(m_snmp.request(get));
        assertEquals("StandIn", get.getVarBindList().varbindAt(0).getStringValue());

        caller.join();
        // The unanswered set ends with ERROR_TIMEOUT as its status rather than with an agent
        // error.
        assertEquals(SnmpRequest.ERROR_TIMEOUT, set.getErrorStatus());
    }

    @Test
    public void everySyntaxRoundTripsThroughAgent() throws Exception
    {
        String szBase = "1.3.6.1.4.1.10418.9.";
        // Each suffix is seeded with a value of the type that is later written to it, since the
        // agent answers badValue to a set of another syntax, as errorStatusAndIndexComeBack shows.
        m_standIn.getMibTable().put(new OID(szBase + "2.0"), new Integer32(0));
        m_standIn.getMibTable().put(new OID(szBase + "4.0"), new org.snmp4j.smi.OctetString(""));
        m_standIn.getMibTable().put(new OID(szBase + "6.0"), new OID("0.0"));
        m_standIn.getMibTable().put(new OID(szBase + "64.0"), new org.snmp4j.smi.IpAddress("0.0.0.0"));
        m_standIn.getMibTable().put(new OID(szBase + "65.0"), new Counter32(0));
        m_standIn.getMibTable().put(new OID(szBase + "66.0"), new Gauge32(0));
        m_standIn.getMibTable().put(new OID(szBase + "67.0"), new org.snmp4j.smi.TimeTicks(0));

        VarBind[] vbs = new VarBind[7];
        for (int i = 0; i < vbs.length; i++)
            vbs[i] = new VarBind();
        vbs[0].setName(szBase + "2.0");
        // The values sit at encoding edges. -129 needs two bytes in two's complement, and the
        // octet string holds 0x00 and 0xFF. The OID has a sub-identifier of 200000, which spans
        // several base-128 bytes. 4294967295 is the largest unsigned 32-bit value, 128 sets the
        // high bit of its single byte, and 2147483648 exceeds Integer.MAX_VALUE.
        vbs[0].setIntegerValue(-129);
        vbs[1].setName(szBase + "4.0");
        vbs[1].setOctetStringValue(new byte[] { 0, (byte)0xFF, 0x41 });
        vbs[2].setName(szBase + "6.0");
        vbs[2].setOidValue(new int[] { 1, 3, 6, 1, 4, 1, 10418, 200000 });
        vbs[3].setName(szBase + "64.0");
        vbs[3].setIpAddressValue(new IpAddress("127.0.0.1"));
        vbs[4].setName(szBase + "65.0");
        vbs[4].setUnsignedValue(4294967295L, AsnObject.ASN_COUNTER32);
        vbs[5].setName(szBase + "66.0");
        vbs[5].setUnsignedValue(128, AsnObject.ASN_GAUGE32);
        vbs[6].setName(szBase + "67.0");
        vbs[6].setUnsignedValue(2147483648L, AsnObject.ASN_TIMETICKS);
        assertTrue(m_snmp.request(request(163, "private", vbs)));

        // The agent (SNMP4J) decoded each value as sent
        assertEquals(-129, m_standIn.getMibTable().get(new OID(szBase + "2.0")).toInt());
        assertEquals(4294967295L, m_standIn.getMibTable().get(new OID(szBase + "65.0")).toLong());
        assertEquals("1.3.6.1.4.1.10418.200000", m_standIn.getMibTable().get(new OID(szBase + "6.0")).toString());

        SnmpRequest get = request(160, "public", nullBind(szBase + "2.0"), nullBind(szBase + "4.0"), nullBind(szBase + "6.0"),
                                  nullBind(szBase + "64.0"), nullBind(szBase + "65.0"), nullBind(szBase + "66.0"),
                                  nullBind(szBase + "67.0"));
        assertTrue(m_snmp.request(get));
        VarBindList vbl = get.getVarBindList();
        // The get reads all seven values back in one request, in the order they were sent, and
        // each must come back with its own syntax and its exact value.
        assertEquals(-129, vbl.varbindAt(0).getIntegerValue());
        assertArrayEquals(new byte[] { 0, (byte)0xFF, 0x41 }, vbl.varbindAt(1).getOctetStringValue());
        assertArrayEquals(new int[] { 1, 3, 6, 1, 4, 1, 10418, 200000 }, vbl.varbindAt(2).getOidValue());
        assertEquals("127.0.0.1", vbl.varbindAt(3).getStringValue());
        assertEquals(AsnObject.ASN_COUNTER32, vbl.varbindAt(4).getSyntax());
        assertEquals(4294967295L, vbl.varbindAt(4).getUnsignedValue());
        assertEquals(AsnObject.ASN_GAUGE32, vbl.varbindAt(5).getSyntax());
        assertEquals(128L, vbl.varbindAt(5).getUnsignedValue());
        assertEquals(AsnObject.ASN_TIMETICKS, vbl.varbindAt(6).getSyntax());
        assertEquals(2147483648L, vbl.varbindAt(6).getUnsignedValue());
    }
}
