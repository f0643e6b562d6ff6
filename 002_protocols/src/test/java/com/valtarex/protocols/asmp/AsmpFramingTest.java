/*
 * Binds a ServerSocket to loopback port 3211 and accepts a single connection on a daemon thread.
 * That thread reads frames with AsmpRequest.readFrame, answers command 38 itself, and passes every
 * other request to the current Script. setUp waits for the first answer to command 38 before any
 * test runs. Each test then sets m_script to shape the replies that ThreadAsmpSession has to
 * handle.
 */
package com.valtarex.protocols.asmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.valtarex.lib.util.ObserverHint;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The ASMP framing rules ThreadAsmpSession rests on, against a scripted peer on 127.0.0.1:3211
 * that answers keep-alives and lets each test choose how it answers the other commands.
 */
public class AsmpFramingTest
{
    /**
     * Each test assigns its Script before sending a request. Any request that arrives before then
     * would reach a null script.
     */
    interface Script
    {
        void answer(AsmpRequest request, DataOutputStream dos) throws IOException;
    }

    private ServerSocket m_server;
    private Socket m_peer;
    private ThreadAsmpSession m_session;
    /**
     * Volatile because the test thread writes the script and the peer thread reads it.
     */
    private volatile Script m_script;
    /**
     * Counts only the first keep-alive. Later countDown calls on a latch already at zero have no
     * effect.
     */
    private final CountDownLatch m_keepAliveAnswered = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception
    {
        m_server = new ServerSocket();
        // Lets each test bind port 3211 again right after the previous test closed it.
        m_server.setReuseAddress(true);
        m_server.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), 3211));
        Thread thread = new Thread()
        {
            public void run()
            {
                try
                {
                    // Only one connection is accepted. m_peer lets tearDown and the end-of-stream
                    // test close it from the test thread.
                    m_peer = m_server.accept();
                    DataInputStream dis = new DataInputStream(m_peer.getInputStream());
                    DataOutputStream dos = new DataOutputStream(m_peer.getOutputStream());
                    while (true)
                    {
                        AsmpRequest request = AsmpRequest.readFrame(dis);
                        if (request.getCommandID() == 38)
                        {
                            // The answer ORs 0x80 into the command, echoes the request's sequence,
                            // and carries status 0.
                            reply(dos, 38 | 0x80, request.getSequence(), 0);
                            m_keepAliveAnswered.countDown();
                        }
                        else
                            m_script.answer(request, dos);
                    }
                }
                catch (IOException e)
                {
                    // the test closed the connection
                }
            }
        };
        // A daemon thread, so a peer thread still blocked on a read cannot keep the JVM running.
        thread.setDaemon(true);
        thread.start();
        // Connects to the scripted peer without SSL. start begins the session thread, which sends
        // the keep-alive that setUp waits for.
        m_session = new ThreadAsmpSession(InetAddress.getLoopbackAddress(), false, 5000);
        m_session.start();
        // Replies to the tests' requests then follow the keep-alive's on the stream, so no
        // keep-alive is outstanding when a test ends.
        assertTrue(m_keepAliveAnswered.await(10, TimeUnit.SECONDS));
    }

    @After
    public void tearDown() throws Exception
    {
        // The session is stopped before the peer socket closes. Closing the peer then makes the
        // peer thread's read throw, which ends its loop.
        m_session.stopThreadAndWait(10000);
        if (m_peer != null)
            m_peer.close();
        m_server.close();
    }

    /**
     * Builds a reply body whose only variable part is the 16-bit status between fixed bytes.
     * AsmpRequest.writeFrame then frames it with the given command and sequence.
     */
    static void reply(DataOutputStream dos, int nCommand, int nSequence, int nStatus) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream record = new DataOutputStream(baos);
        record.writeByte(1);
        record.writeShort(2);
        record.writeShort(nStatus);
        record.writeByte(255);
        AsmpRequest.writeFrame(dos, nCommand, nSequence, baos.toByteArray());
    }

    @Test
    public void replyIsMatchedBySequence() throws Exception
    {
        m_script = (request, dos) ->
        {
            // The first reply has a wrong sequence and status 259. login must skip it and return
            // the 0 from the reply whose sequence matches.
            reply(dos, request.getCommandID() | 0x80, request.getSequence() + 100, 259);
            reply(dos, request.getCommandID() | 0x80, request.getSequence(), 0);
        };
        assertEquals(0, m_session.login("Admin", "secret"));
    }

    @Test
    public void frameWithoutReplyBitIsNotAReply() throws Exception
    {
        m_script = (request, dos) ->
        {
            // The first frame lacks the 0x80 bit, so its status 259 must not be taken as the
            // reply. login returns the 260 from the second frame.
            reply(dos, request.getCommandID(), request.getSequence(), 259);
            reply(dos, request.getCommandID() | 0x80, request.getSequence(), 260);
        };
        assertEquals(260, m_session.login("Admin", "secret"));
    }

    @Test
    public void unansweredRequestTimesOut() throws Exception
    {
        // The script answers nothing, so logout returns 4096 once the session stops waiting.
        m_script = (request, dos) -> { };
        assertEquals(4096, m_session.logout());
    }

    @Test
    public void endOfStreamReportsConnectionLost() throws Exception
    {
        final CountDownLatch latch = new CountDownLatch(1);
        final Object[] hint = new Object[1];
        // The observer runs on the session's thread. The array and the latch pass the hint to the
        // test thread.
        m_session.addObserver(new Observer()
        {
            public void update(Observable o, Object arg)
            {
                hint[0] = arg;
                latch.countDown();
            }
        });
        // Closing the peer gives the session end of stream, which it reports to observers with
        // hint 2.
        m_peer.close();
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        assertEquals(2, ((ObserverHint) hint[0]).getHint());
    }

    @Test
    public void statusCodesHaveTheirOwnMessages()
    {
        // 9999 is used as a code with no message of its own, so its text is the general message.
        String szGeneral = AsmpErrorStatus.getErrorStatusMessage(9999);
        int[] anCodes = { 0, 256, 259, 260, 261, 4096, 4097 };
        for (int i = 0; i < anCodes.length; i++)
        {
            assertNotEquals(szGeneral, AsmpErrorStatus.getErrorStatusMessage(anCodes[i]));
            // Checks each code's message against those of the earlier codes, so every pair is
            // compared exactly once.
            for (int j = 0; j < i; j++)
                assertNotEquals(AsmpErrorStatus.getErrorStatusMessage(anCodes[j]), AsmpErrorStatus.getErrorStatusMessage(anCodes[i]));
        }
    }
}
