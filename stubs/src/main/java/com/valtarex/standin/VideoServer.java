/*
 * Stand-in for the appliance's video side (a network KVM switch is a device and is not rebuilt):
 * on 127.0.0.1 it takes the viewer's login on TCP 2068 and its video connection on TCP 8192, and
 * the older device types' connections on TCP 8191, in the byte layout written in
 * com.valtarex.video.ApplianceSessionAVSP's header comment. It answers the login from its user
 * list, draws its own picture (colour bars, with a counter in the top-left corner that counts
 * every half second, or a test pattern) and sends it as tiles, keeps the keyboard locks and the
 * video setup values it is given, and records every command it receives so a test can read them.
 *
 * Usage: VideoServer [user password]   (default user admin, password admin)
 */
package com.valtarex.standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import java.security.Security;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

public class VideoServer
{
    public static final String ADDRESS = "127.0.0.1";
    public static final int CONTROL_PORT = 2068;
    public static final int VIDEO_PORT = 8192;
    public static final int LEGACY_PORT = 8191;
    public static final int VIDEO_WIDTH = 1024;
    public static final int VIDEO_HEIGHT = 768;

    /** Palette indices (RRRGGGBB) of the colour bars, left to right. */
    public static final int[] BARS = { 0xFF, 0xFC, 0x1F, 0x1C, 0xE3, 0xE0, 0x03, 0x00 };

    private static final int TILE_W = 64;
    private static final int TILE_H = 16;

    private final Map<String, String> m_users = new HashMap<String, String>();
    private MibTable m_userTable;
    private final List<String> m_events = new ArrayList<String>();
    private final List<Session> m_sessions = new ArrayList<Session>();
    private final List<ServerSocket> m_servers = new ArrayList<ServerSocket>();
    private final List<Thread> m_acceptors = new ArrayList<Thread>();
    private final Random m_random = new Random();
    private volatile boolean m_bRunning;
    private volatile boolean m_bTestPattern;
    private volatile int m_nCounter;
    private int m_nLocks;
    private final int[] m_setup = new int[10];

    public VideoServer()
    {
        resetSetup();
    }

    public void addUser(String szUser, String szPassword)
    {
        m_users.put(szUser, szPassword);
    }

    /** Takes the users from the appliance's user table (as ASMP does) instead of addUser. */
    public void setUserTable(MibTable table)
    {
        m_userTable = table;
    }

    /** The user's password, or null for an unknown user. */
    private String password(String szUser)
    {
        if (m_userTable == null)
            return m_users.get(szUser);
        OID oid = AsmpServer.OID_USER_TABLE_NAME;
        for (VariableBinding vb = m_userTable.getNext(oid); vb != null && vb.getOid().startsWith(AsmpServer.OID_USER_TABLE_NAME); vb = m_userTable.getNext(oid))
        {
            oid = vb.getOid();
            if (szUser.length() > 0 && szUser.equals(vb.getVariable().toString()))
            {
                OID oidPassword = new OID(AsmpServer.OID_USER_TABLE_PASSWORD);
                oidPassword.append(oid.getSuffix(AsmpServer.OID_USER_TABLE_NAME));
                Variable password = m_userTable.get(oidPassword);
                return (password == null) ? "" : password.toString();
            }
        }
        return null;
    }

    /** Every command received so far, oldest first, e.g. "KEY make 65" or "MOUSE 1 0 512 384 0". */
    public List<String> getEvents()
    {
        synchronized (m_events)
        {
            return new ArrayList<String>(m_events);
        }
    }

    /** Waits up to nMillis for a recorded command starting with szPrefix. */
    public boolean waitForEvent(String szPrefix, long nMillis) throws InterruptedException
    {
        long nEnd = System.currentTimeMillis() + nMillis;
        synchronized (m_events)
        {
            while (true)
            {
                for (String szEvent : m_events)
                {
                    if (szEvent.startsWith(szPrefix))
                        return true;
                }
                long nLeft = nEnd - System.currentTimeMillis();
                if (nLeft <= 0)
                    return false;
                m_events.wait(nLeft);
            }
        }
    }

    private void record(String szEvent)
    {
        synchronized (m_events)
        {
            m_events.add(szEvent);
            m_events.notifyAll();
        }
    }

    /** The palette index the picture holds at a pixel of the remote screen. */
    public int pixelAt(int x, int y)
    {
        if (m_bTestPattern)
            return (((x / 32) + (y / 32)) % 2 == 0) ? 0x92 : 0x49;
        if (y < 16 && x < 256)
            return ((m_nCounter >> (x / 16)) & 1) != 0 ? 0xFF : 0x00;
        return BARS[x * BARS.length / VIDEO_WIDTH];
    }

    private static SSLContext getTlsContext() throws IOException
    {
        try
        {
            return SSLContext.getDefault();
        }
        catch (java.security.NoSuchAlgorithmException e)
        {
            throw new IOException(e);
        }
    }

    public void start() throws IOException
    {
        // The same relaxation the viewer makes for its suites, before the first TLS use.
        Security.setProperty("jdk.tls.disabledAlgorithms", "SSLv3, DTLSv1.0");
        m_bRunning = true;
        listen(CONTROL_PORT, 0);
        listen(VIDEO_PORT, 1);
        listen(LEGACY_PORT, 2);
        Thread ticker = new Thread("VideoServer ticker")
        {
            public void run()
            {
                while (m_bRunning)
                {
                    try
                    {
                        Thread.sleep(500);
                    }
                    catch (InterruptedException e)
                    {
                    }
                    m_nCounter++;
                    for (Session session : sessions())
                        session.sendChanges();
                }
            }
        };
        ticker.setDaemon(true);
        ticker.start();
    }

    public void stop()
    {
        m_bRunning = false;
        for (ServerSocket server : m_servers)
        {
            try { server.close(); } catch (IOException e) { }
        }
        for (Session session : sessions())
            session.close();
        // the ports can be bound again only once their threads have left accept()
        for (Thread acceptor : m_acceptors)
        {
            try { acceptor.join(); } catch (InterruptedException e) { }
        }
    }

    private List<Session> sessions()
    {
        synchronized (m_sessions)
        {
            return new ArrayList<Session>(m_sessions);
        }
    }

    private void listen(int nPort, final int nKind) throws IOException
    {
        final ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new java.net.InetSocketAddress(InetAddress.getByName(ADDRESS), nPort));
        m_servers.add(server);
        Thread acceptor = new Thread("VideoServer port " + nPort)
        {
            public void run()
            {
                while (m_bRunning)
                {
                    try
                    {
                        final Socket socket = server.accept();
                        socket.setTcpNoDelay(true);
                        Thread handler = new Thread("VideoServer connection")
                        {
                            public void run()
                            {
                                handle(socket, nKind);
                            }
                        };
                        handler.setDaemon(true);
                        handler.start();
                    }
                    catch (IOException e)
                    {
                        // closed by stop()
                    }
                }
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();
        m_acceptors.add(acceptor);
    }

    private void handle(Socket socket, int nKind)
    {
        try
        {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            if (nKind == 0)
                login(socket, in, out);
            else if (nKind == 1)
                video(socket, in, out);
            else
                legacy(socket, in, out);
        }
        catch (IOException e)
        {
            try { socket.close(); } catch (IOException e2) { }
        }
    }

    /** The control port takes clear and TLS connections: a TLS handshake record (0x16) first is wrapped in a server-side TLS socket with the client's anonymous suites. */
    private void login(Socket socket, DataInputStream in, DataOutputStream out) throws IOException
    {
        int nFirst = socket.getInputStream().read();
        if (nFirst == 0x16)
        {
            SSLSocket ssl = (SSLSocket)getTlsContext().getSocketFactory().createSocket(socket, new ByteArrayInputStream(new byte[] { 0x16 }), true);
            ssl.setUseClientMode(false);
            ssl.setEnabledCipherSuites(new String[] { "SSL_DH_anon_WITH_3DES_EDE_CBC_SHA", "SSL_DH_anon_WITH_DES_CBC_SHA" });
            socket = ssl;
            in = new DataInputStream(new BufferedInputStream(ssl.getInputStream()));
            out = new DataOutputStream(new BufferedOutputStream(ssl.getOutputStream()));
            nFirst = in.readUnsignedByte();
        }
        if (nFirst != 0x01)
            throw new IOException("not a login");
        String szUser = in.readUTF();
        String szPassword = in.readUTF();
        String szRip = in.readUTF();
        int nPort = in.readInt();
        int nChannel = in.readInt();
        boolean bPreempt = in.readUnsignedByte() == 1;
        int nClientRandom = in.readInt();
        String szChannel = (szRip.length() > 0 ? "r" + szRip : "p" + nPort) + "/" + nChannel;
        record("LOGIN " + szUser + " " + szChannel + (bPreempt ? " preempt" : ""));
        int nStatus = 0;
        String szViewer = "";
        String szExpected = password(szUser);
        if (szExpected == null)
            nStatus = 1;
        else if (!szExpected.equals(szPassword))
            nStatus = 2;
        else
        {
            for (Session session : sessions())
            {
                if (session.m_szChannel.equals(szChannel))
                {
                    if (bPreempt)
                    {
                        record("PREEMPT " + session.m_szUser);
                        session.close();
                    }
                    else
                    {
                        nStatus = 6;
                        szViewer = session.m_szUser;
                    }
                }
            }
        }
        int nApplianceRandom = m_random.nextInt(10000000);
        // the session stands before the reply goes out: the client's video connection follows it at once
        Session session = new Session(szUser, szChannel, socket, out, nClientRandom, nApplianceRandom);
        if (nStatus == 0)
        {
            synchronized (m_sessions)
            {
                m_sessions.add(session);
            }
        }
        out.writeByte(0x81);
        out.writeByte(nStatus);
        out.writeInt(nApplianceRandom);
        out.writeUTF(szViewer);
        out.flush();
        if (nStatus != 0)
        {
            socket.close();
            return;
        }
        session.commands(in);
    }

    /** A connection to the video port that has sent nothing yet: an AVSP video hello, or a phase6 KVM connection that its authentication connection claims. */
    private class PendingKvm
    {
        final Socket m_socket;
        final DataOutputStream m_out;
        Session m_session;

        PendingKvm(Socket socket, DataOutputStream out)
        {
            m_socket = socket;
            m_out = out;
        }
    }

    private final List<PendingKvm> m_pendingKvm = new ArrayList<PendingKvm>();

    private void video(Socket socket, DataInputStream in, DataOutputStream out) throws IOException
    {
        PendingKvm pending = new PendingKvm(socket, out);
        synchronized (m_pendingKvm)
        {
            m_pendingKvm.add(pending);
            m_pendingKvm.notifyAll();
        }
        int nFirst;
        try
        {
            nFirst = in.readUnsignedByte();
        }
        finally
        {
            synchronized (m_pendingKvm)
            {
                m_pendingKvm.remove(pending);
            }
        }
        synchronized (m_pendingKvm)
        {
            if (pending.m_session != null)
            {
                pending.m_session.commands(in, nFirst);
                return;
            }
        }
        int nClientRandom = (nFirst << 24) | (in.readUnsignedByte() << 16) | in.readUnsignedShort();
        int nApplianceRandom = in.readInt();
        for (Session session : sessions())
        {
            if (session.m_videoOut == null && session.m_nClientRandom == nClientRandom
                && session.m_nApplianceRandom == nApplianceRandom)
            {
                out.writeByte(1);
                session.attachVideo(socket, out);
                return;
            }
        }
        out.writeByte(0);
        out.flush();
        socket.close();
    }

    /** Phase6: the KVM connection the authenticated client opened, claimed for a new session. */
    private void connectPhase6(Socket authSocket, String szChannel) throws IOException
    {
        long nEnd = System.currentTimeMillis() + 5000;
        synchronized (m_pendingKvm)
        {
            while (true)
            {
                for (PendingKvm pending : m_pendingKvm)
                {
                    if (pending.m_session == null && pending.m_socket.getInetAddress().equals(authSocket.getInetAddress()))
                    {
                        Session session = new Session("phase6", szChannel, pending.m_socket, pending.m_out, 0, 0);
                        pending.m_session = session;
                        synchronized (m_sessions)
                        {
                            m_sessions.add(session);
                        }
                        pending.m_out.writeByte(0x84);
                        pending.m_out.writeByte(1);
                        pending.m_out.writeInt(m_random.nextInt(10000000));
                        pending.m_out.writeUTF("");
                        session.attachVideo(pending.m_socket, pending.m_out);
                        return;
                    }
                }
                long nLeft = nEnd - System.currentTimeMillis();
                if (nLeft <= 0)
                    throw new IOException("no KVM connection");
                try
                {
                    m_pendingKvm.wait(nLeft);
                }
                catch (InterruptedException e)
                {
                    throw new IOException(e);
                }
            }
        }
    }

    /** Exodus (CONNECT_EXODUS on one connection) and phase6 (AUTH_PHASE6 here, then the KVM connection). */
    private void legacy(Socket socket, DataInputStream in, DataOutputStream out) throws IOException
    {
        int nType = in.readUnsignedByte();
        if (nType == 0x03)
        {
            String szAddress = in.readUTF();
            record("AUTH " + szAddress + " p" + in.readInt() + "/" + in.readInt());
            out.writeByte(1);
            out.flush();
            // the KVM connection is asked for here and answered on the KVM connection
            if (in.readUnsignedByte() == 0x04)
            {
                String szChannel = "p" + in.readInt() + "/" + in.readInt();
                record("CONNECT_PHASE6 " + szChannel);
                connectPhase6(socket, szChannel);
            }
            socket.close();
            return;
        }
        if (nType != 0x02)
            throw new IOException("unknown request");
        String szUser = in.readUTF();
        String szChannel = "p" + in.readInt() + "/" + in.readInt();
        record("CONNECT " + szUser + " " + szChannel);
        boolean bAccepted = password(szUser) != null;
        out.writeByte(0x84);
        out.writeByte(bAccepted ? 1 : 0);
        out.writeInt(bAccepted ? m_random.nextInt(10000000) : 0);
        out.writeUTF(bAccepted ? "" : "Unknown user");
        out.flush();
        if (!bAccepted)
        {
            socket.close();
            return;
        }
        Session session = new Session(szUser, szChannel, socket, out, 0, 0);
        synchronized (m_sessions)
        {
            m_sessions.add(session);
        }
        session.attachVideo(socket, out);
        session.commands(in);
    }

    private void resetSetup()
    {
        synchronized (m_setup)
        {
            int[] defaults = { 50, 50, 0, 0, 1344, 16, VIDEO_WIDTH, VIDEO_HEIGHT, 8, 32 };
            System.arraycopy(defaults, 0, m_setup, 0, m_setup.length);
        }
    }

    /** One logged-in viewer: its control connection and, once attached, its video connection. */
    private class Session
    {
        final String m_szUser;
        final String m_szChannel;
        final Socket m_socket;
        final DataOutputStream m_out;
        final int m_nClientRandom;
        final int m_nApplianceRandom;
        Socket m_videoSocket;
        DataOutputStream m_videoOut;
        boolean m_bVideoOn;
        int m_nWidth = VIDEO_WIDTH;
        int m_nHeight = VIDEO_HEIGHT;
        byte[] m_sent;

        Session(String szUser, String szChannel, Socket socket, DataOutputStream out, int nClientRandom, int nApplianceRandom)
        {
            m_szUser = szUser;
            m_szChannel = szChannel;
            m_socket = socket;
            m_out = out;
            m_nClientRandom = nClientRandom;
            m_nApplianceRandom = nApplianceRandom;
        }

        synchronized void attachVideo(Socket socket, DataOutputStream out) throws IOException
        {
            m_videoSocket = socket;
            m_videoOut = out;
            sendResolution();
        }

        private void sendResolution() throws IOException
        {
            m_videoOut.writeByte(0x90);
            m_videoOut.writeShort(VIDEO_WIDTH);
            m_videoOut.writeShort(VIDEO_HEIGHT);
            m_videoOut.flush();
        }

        void commands(DataInputStream in)
        {
            commands(in, -1);
        }

        /** Reads and carries out commands; nFirst is a command code already read, or -1. */
        void commands(DataInputStream in, int nFirst)
        {
            try
            {
                while (true)
                {
                    int nCode = (nFirst >= 0) ? nFirst : in.readUnsignedByte();
                    nFirst = -1;
                    switch (nCode)
                    {
                        case 0x10:
                            boolean bMake = in.readUnsignedByte() == 1;
                            record("KEY " + (bMake ? "make " : "break ") + in.readInt());
                            break;
                        case 0x11:
                            int nButtons = in.readUnsignedByte();
                            int nKeys = in.readUnsignedByte();
                            int x = in.readShort();
                            int y = in.readShort();
                            record("MOUSE " + nButtons + " " + nKeys + " " + x + " " + y + " " + in.readByte());
                            break;
                        case 0x12:
                            record("MOUSE_ALIGN");
                            break;
                        case 0x13:
                            int nLock = in.readUnsignedByte();
                            boolean bOn = in.readUnsignedByte() == 1;
                            synchronized (VideoServer.this)
                            {
                                m_nLocks = bOn ? (m_nLocks | (1 << nLock)) : (m_nLocks & ~(1 << nLock));
                            }
                            record("LOCK " + nLock + " " + bOn);
                            break;
                        case 0x14:
                            record("KB_STATUS");
                            synchronized (this)
                            {
                                m_out.writeByte(0x82);
                                m_out.writeByte(m_nLocks);
                                m_out.flush();
                            }
                            break;
                        case 0x15:
                            record("FOCUS " + (in.readUnsignedByte() == 1));
                            break;
                        case 0x16:
                            record("MOUSE_ENABLE " + (in.readUnsignedByte() == 1));
                            break;
                        case 0x17:
                            record("PS2_RESET");
                            break;
                        case 0x20:
                            int nWidth = in.readShort();
                            int nHeight = in.readShort();
                            record("START_VIDEO " + nWidth + " " + nHeight);
                            startVideo(nWidth, nHeight);
                            break;
                        case 0x21:
                            record("STOP_VIDEO");
                            synchronized (this)
                            {
                                m_bVideoOn = false;
                            }
                            break;
                        case 0x22:
                            record("REFRESH");
                            sendPicture(true);
                            break;
                        case 0x23:
                            record("AUTO_ADJUST");
                            resetSetup();
                            break;
                        case 0x24:
                            int nItem = in.readUnsignedByte();
                            int nValue = in.readInt();
                            record("VIDEO_SET " + nItem + " " + nValue);
                            videoSet(nItem, nValue);
                            break;
                        case 0x25:
                            record("VIDEO_SETUP");
                            synchronized (this)
                            {
                                m_out.writeByte(0x83);
                                synchronized (m_setup)
                                {
                                    for (int i = 0; i < m_setup.length; i++)
                                        m_out.writeInt(m_setup[i]);
                                }
                                m_out.flush();
                            }
                            break;
                        case 0x2F:
                            record("LOGOUT");
                            close();
                            return;
                        default:
                            throw new IOException("unknown command " + nCode);
                    }
                }
            }
            catch (IOException e)
            {
                close();
            }
        }

        private void videoSet(int nItem, int nValue)
        {
            if (nItem == 1)
            {
                m_bTestPattern = nValue != 0;
                return;
            }
            int[] slot = { -1, -1, 4, 5, 2, 3, 1, 0, 8, 9 };
            if (nItem < slot.length && slot[nItem] >= 0)
            {
                synchronized (m_setup)
                {
                    m_setup[slot[nItem]] = nValue;
                }
            }
        }

        synchronized void startVideo(int nWidth, int nHeight) throws IOException
        {
            m_nWidth = nWidth;
            m_nHeight = nHeight;
            m_bVideoOn = true;
            if (m_videoOut != null)
            {
                sendResolution();
                sendPicture(true);
            }
        }

        void sendChanges()
        {
            try
            {
                sendPicture(false);
            }
            catch (IOException e)
            {
                close();
            }
        }

        /** Sends the tiles of the picture at the asked size: all, or those changed since the last. */
        synchronized void sendPicture(boolean bAll) throws IOException
        {
            if (!m_bVideoOn || m_videoOut == null)
                return;
            byte[] frame = new byte[m_nWidth * m_nHeight];
            for (int y = 0; y < m_nHeight; y++)
                for (int x = 0; x < m_nWidth; x++)
                    frame[y * m_nWidth + x] = (byte)pixelAt(x * VIDEO_WIDTH / m_nWidth, y * VIDEO_HEIGHT / m_nHeight);
            byte[] tile = new byte[TILE_W * TILE_H];
            for (int row = 0; row < m_nHeight; row += TILE_H)
            {
                for (int col = 0; col < m_nWidth; col += TILE_W)
                {
                    boolean bChanged = bAll || m_sent == null || m_sent.length != frame.length;
                    boolean bOneColour = true;
                    for (int r = 0; r < TILE_H; r++)
                    {
                        for (int c = 0; c < TILE_W; c++)
                        {
                            int x = col + c;
                            int y = row + r;
                            byte b = (x < m_nWidth && y < m_nHeight) ? frame[y * m_nWidth + x] : 0;
                            tile[r * TILE_W + c] = b;
                            bOneColour &= (b == tile[0]);
                            if (!bChanged && x < m_nWidth && y < m_nHeight && m_sent[y * m_nWidth + x] != b)
                                bChanged = true;
                        }
                    }
                    if (!bChanged)
                        continue;
                    m_videoOut.writeByte(bOneColour ? 0x92 : 0x91);
                    m_videoOut.writeShort(col);
                    m_videoOut.writeShort(row);
                    if (bOneColour)
                        m_videoOut.writeByte(tile[0]);
                    else
                        m_videoOut.write(tile);
                }
            }
            m_videoOut.flush();
            m_sent = frame;
        }

        void close()
        {
            synchronized (m_sessions)
            {
                m_sessions.remove(this);
            }
            try { m_socket.close(); } catch (IOException e) { }
            try { if (m_videoSocket != null) m_videoSocket.close(); } catch (IOException e) { }
        }
    }

    public static void main(String[] args) throws Exception
    {
        VideoServer server = new VideoServer();
        server.addUser(args.length >= 2 ? args[0] : "admin", args.length >= 2 ? args[1] : "admin");
        server.start();
        System.out.println("Appliance stand-in: video on " + ADDRESS + " TCP " + CONTROL_PORT + ", " + VIDEO_PORT + " and " + LEGACY_PORT);
        Thread.currentThread().join();
    }
}
