/*
 * Runs ThreadAsmpSession against the ASMP server of an ApplianceStandIn, which is started fresh
 * for each test. open records every session it starts, and tearDown logs each one out and stops it
 * before stopping the appliance. The tests cover a block-wise file write and read-back, an SNMP
 * set and get over SSL, SNMP error statuses, refused logins, and an appliance-side disconnect
 * reaching observers.
 */
package com.valtarex.protocols.asmp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valtarex.lib.util.ObserverHint;
import com.valtarex.protocols.snmp.SnmpRequest;
import com.valtarex.protocols.snmp.VarBind;
import com.valtarex.protocols.snmp.VarBindList;
import com.valtarex.standin.ApplianceStandIn;
import com.valtarex.standin.AsmpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * ASMP sessions against the stand-in appliance on 127.0.0.1:3211.
 */
public class AsmpSessionTest
{
    private ApplianceStandIn m_standIn;
    private AsmpServer m_server;
    /**
     * Every session that tearDown must close. A test removes any session the appliance has already
     * ended.
     */
    private final List<ThreadAsmpSession> m_sessions = new ArrayList<ThreadAsmpSession>();

    @Before
    public void setUp() throws Exception
    {
        m_standIn = new ApplianceStandIn();
        m_server = m_standIn.startAsmp();
    }

    @After
    public void tearDown() throws Exception
    {
        // As the program closes a session: logout, then stop.
        for (ThreadAsmpSession session : m_sessions)
        {
            try
            {
                // A failed logout must not prevent the stop below or the cleanup of the remaining
                // sessions.
                session.logout();
            }
            catch (Exception e)
            {
                // the appliance already ended it
            }
            session.stopThreadAndWait(10000);
        }
        m_standIn.stop();
    }

    private ThreadAsmpSession open(boolean bSSL) throws Exception
    {
        // The second argument selects SSL.
        ThreadAsmpSession session = new ThreadAsmpSession(InetAddress.getLoopbackAddress(), bSSL, 5000);
        session.start();
        m_sessions.add(session);
        return session;
    }

    @Test
    public void fileWrittenInBlocksReadsBack() throws Exception
    {
        ThreadAsmpSession session = open(false);
        // The server accepts an empty password for Admin.
        assertEquals(0, session.login("Admin", ""));
        byte[] baFile = new byte[10000];
        for (int i = 0; i < baFile.length; i++)
            baFile[i] = (byte) (i * 7);

        // openWrite is given the file name and the total size before any block is sent.
        assertEquals(0, session.openWrite(new AsmpFileInfo("config.dat", 2, baFile.length)));
        // Blocks are numbered from 1, and each holds up to 4096 bytes. For 10000 bytes that gives
        // blocks 1, 2 and 3, of 4096, 4096 and 1808 bytes.
        for (int nBlock = 1, nOffset = 0; nOffset < baFile.length; nBlock++, nOffset += 4096)
        {
            byte[] baBlock = new byte[Math.min(4096, baFile.length - nOffset)];
            System.arraycopy(baFile, nOffset, baBlock, 0, baBlock.length);
            assertEquals(0, session.write(new AsmpFileData(nBlock, baBlock)));
        }
        assertEquals(0, session.closeWrite());

        AsmpFileInfo info = new AsmpFileInfo("config.dat");
        assertEquals(0, session.openRead(info));
        // openRead fills the file size into the passed AsmpFileInfo.
        assertEquals(baFile.length, info.getFileSize());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Reads numbered blocks from 1 until the collected bytes reach the reported size, checking
        // that each reply echoes its block number.
        for (int nBlock = 1; baos.size() < info.getFileSize(); nBlock++)
        {
            AsmpFileData data = new AsmpFileData(nBlock);
            assertEquals(0, session.read(data));
            assertEquals(nBlock, data.getBlockNumber());
            baos.write(data.getData());
        }
        assertEquals(0, session.closeRead());
        assertArrayEquals(baFile, baos.toByteArray());
    }

    @Test
    public void sslSessionSetsAndGets() throws Exception
    {
        ThreadAsmpSession session = open(true);
        assertEquals(0, session.login("Admin", ""));

        VarBind vb = new VarBind("mib-2.system.sysName.0");
        // The request built with 163 stores this value, and the one built with 160 below reads it
        // back.
        vb.setOctetStringValue("Rack 7".getBytes());
        VarBindList vbl = new VarBindList();
        vbl.addVarBind(vb);
        assertEquals(0, session.snmpRequest(new SnmpRequest(vbl, null, "", 163, 0, 0)));

        vbl = new VarBindList();
        vbl.addVarBind(new VarBind("mib-2.system.sysName.0"));
        vbl.addVarBind(new VarBind("mib-2.system.sysContact.0"));
        SnmpRequest request = new SnmpRequest(vbl, null, "", 160, 0, 0);
        assertEquals(0, session.snmpRequest(request));
        // Returned values are written into the request's own VarBindList, which still holds both
        // bindings.
        assertEquals("Rack 7", new String(request.getVarBindList().varbindAt(0).getOctetStringValue()));
        assertEquals(2, request.getVarBindList().size());
    }

    @Test
    public void getNextPastTheEndAndUnknownInstanceAreNoSuchName() throws Exception
    {
        ThreadAsmpSession session = open(false);
        assertEquals(0, session.login("Admin", ""));
        VarBindList vbl = new VarBindList();
        vbl.addVarBind(new VarBind("mib-2.system.sysName.0"));
        vbl.addVarBind(new VarBind("mib-2.system.sysName.5"));
        SnmpRequest request = new SnmpRequest(vbl, null, "", 160, 0, 0);
        // Status 2 with error index 2 points at sysName.5. The error index counts from 1, while
        // varbindAt counts from 0.
        assertEquals(2, session.snmpRequest(request));
        assertEquals(2, request.getErrorIndex());

        vbl = new VarBindList();
        vbl.addVarBind(new VarBind("valtarex.ds.dsManagement.dsTrapObject"));
        request = new SnmpRequest(vbl, null, "", 161, 0, 0);
        // The same status 2 comes back for this name with request type 161.
        assertEquals(2, session.snmpRequest(request));
    }

    @Test
    public void loginIsRefusedForBadPasswordTooManySessionsAndRequestsBeforeLogin() throws Exception
    {
        // Allows only one session, so the second open below is refused.
        m_server.setMaxSessions(1);
        ThreadAsmpSession first = open(false);
        // A wrong password returns 259, and an SNMP request made before any successful login
        // returns 261.
        assertEquals(259, first.login("Admin", "wrong"));
        VarBindList vbl = new VarBindList();
        vbl.addVarBind(new VarBind("mib-2.system.sysName.0"));
        assertEquals(261, first.snmpRequest(new SnmpRequest(vbl, null, "", 160, 0, 0)));
        // The failed login leaves the session usable, so a retry with the right password succeeds.
        assertEquals(0, first.login("Admin", ""));
        // This session is refused with 260 but is still recorded, so tearDown still logs it out
        // and stops it.
        assertEquals(260, open(false).login("Admin", ""));
    }

    @Test
    public void applianceDisconnectNoticeReachesObservers() throws Exception
    {
        ThreadAsmpSession session = open(false);
        assertEquals(0, session.login("Admin", ""));
        final CountDownLatch latch = new CountDownLatch(1);
        final ObserverHint[] hint = new ObserverHint[1];
        session.addObserver(new Observer()
        {
            public void update(Observable o, Object arg)
            {
                hint[0] = (ObserverHint) arg;
                latch.countDown();
            }
        });
        // The notice reaches observers as hint 1, with the text as its hint object.
        m_server.disconnectAll("Appliance rebooting");
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        assertEquals(1, hint[0].getHint());
        assertEquals("Appliance rebooting", hint[0].getHintObject());
        // ended by the appliance: stopped without a logout
        m_sessions.remove(session);
        // Stopped here because the session was taken out of m_sessions above.
        session.stopThreadAndWait(10000);
    }
}
