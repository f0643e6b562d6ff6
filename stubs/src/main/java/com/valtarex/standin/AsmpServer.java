/*
 * Serves the appliance's ASMP protocol over TCP. run accepts each connection into a Connection
 * thread and adds it to m_connections; the thread reads the first byte to choose TLS or clear. For
 * TLS that byte is handed back to an SSLSocket, and for clear it is pushed back through a
 * SequenceInputStream. The thread then loops, reading a frame, passing its record to answer and
 * writing the reply with send. Login state, the manager status row and the open write and read
 * files belong to each Connection, while the variable table and ApplianceFiles are shared by all
 * sessions. send is synchronized on the Connection, so a disconnect notice from disconnectAll
 * cannot interleave with a reply, and both the end of run and disconnect go through close, which
 * frees the manager row and removes the session from the list.
 */
package com.valtarex.standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * Stand-in for the ASMP side (TCP 3211) of the appliance, which is a device and is not rebuilt
 * here. One port takes clear and TLS sessions: a connection whose first byte is a TLS handshake
 * record (0x16) is wrapped in a server-side TLS socket with the anonymous suites the client
 * enables. It answers login against the user table (dsUserTable names and passwords), logout,
 * keep-alive (also before login), SNMP Get/GetNext/Set on the stand-in's variable table, and
 * file write and read in numbered blocks on the files held in memory (ApplianceFiles), and
 * sends the disconnect notice (command 255) when it closes sessions. A logged-in session holds
 * a free row of dsManagerStatusTable (its address and port, reboot not required).
 *
 * Frame, both directions: 0x01 | "ASMP" | sequence u16 | command u8 | record length u32 |
 * record | 0x0D. A reply repeats the sequence and sets the command's 0x80 bit. Record: fields
 * (type u8, length u16, value) ending 0xFF; a reply's field 1 is the status (u16).
 */
public class AsmpServer extends Thread
{
    public static final int PORT = 3211;
    public static final int BLOCK_SIZE = 4096;

    static final OID OID_USER_TABLE_NAME = new OID("1.3.6.1.4.1.10418.3.2.4.7.1.2");
    static final OID OID_USER_TABLE_PASSWORD = new OID("1.3.6.1.4.1.10418.3.2.4.7.1.3");
    static final OID OID_MANAGER_STATUS_ADDRESS = new OID("1.3.6.1.4.1.10418.3.2.5.8.1.2");
    static final String MANAGER_STATUS = "1.3.6.1.4.1.10418.3.2.5.8.1.";

    private final ServerSocket m_serverSocket;
    private final MibTable m_table;
    private final ApplianceFiles m_files;
    private final List<Connection> m_connections = new ArrayList<Connection>();
    private int m_nMaxSessions = 4;

    /**
     * @param bindAddress the address to listen on (127.0.0.1)
     */
    public AsmpServer(MibTable table, ApplianceFiles files, InetAddress bindAddress) throws IOException
    {
        super("Stand-in ASMP");
        // The same relaxation the client's SSLHelper makes, before the first TLS use.
        Security.setProperty("jdk.tls.disabledAlgorithms", "SSLv3, DTLSv1.0");
        m_table = table;
        m_files = files;
        m_serverSocket = new ServerSocket();
        m_serverSocket.setReuseAddress(true);
        m_serverSocket.bind(new java.net.InetSocketAddress(bindAddress, PORT));
        setDaemon(true);
    }

    /**
     * How many sessions may be logged in at once; one more is refused with 260.
     */
    public void setMaxSessions(int nMaxSessions)
    {
        m_nMaxSessions = nMaxSessions;
    }

    /**
     * Sends every open session the disconnect notice with the reason, and closes it.
     */
    public void disconnectAll(String szReason)
    {
        List<Connection> connections;
        synchronized (m_connections)
        {
            connections = new ArrayList<Connection>(m_connections);
        }
        for (Connection connection : connections)
            connection.disconnect(szReason);
    }

    /**
     * Stops listening and drops every session without a notice, as a unit that goes off the
     * network.
     */
    public void close()
    {
        try
        {
            m_serverSocket.close();
        }
        catch (IOException e)
        {
        }
        List<Connection> connections;
        synchronized (m_connections)
        {
            connections = new ArrayList<Connection>(m_connections);
        }
        for (Connection connection : connections)
            connection.close();
        // the port can be bound again only once this thread has left accept()
        try
        {
            join();
        }
        catch (InterruptedException e)
        {
        }
    }

    public void run()
    {
        while (!m_serverSocket.isClosed())
        {
            try
            {
                Connection connection = new Connection(m_serverSocket.accept());
                synchronized (m_connections)
                {
                    m_connections.add(connection);
                }
                connection.start();
            }
            catch (IOException e)
            {
                // closed
            }
        }
    }

    private synchronized int countLoggedIn()
    {
        int nCount = 0;
        synchronized (m_connections)
        {
            for (Connection connection : m_connections)
                if (connection.m_bLoggedIn)
                    nCount++;
        }
        return nCount;
    }

    /**
     * @return true if a row of the user table has this name and password
     */
    boolean isUser(String szUser, String szPassword)
    {
        OID oid = OID_USER_TABLE_NAME;
        for (VariableBinding vb = m_table.getNext(oid); vb != null && vb.getOid().startsWith(OID_USER_TABLE_NAME); vb = m_table.getNext(oid))
        {
            oid = vb.getOid();
            if (szUser.length() > 0 && szUser.equals(vb.getVariable().toString()))
            {
                OID oidPassword = new OID(OID_USER_TABLE_PASSWORD);
                oidPassword.append(oid.getSuffix(OID_USER_TABLE_NAME));
                Variable password = m_table.get(oidPassword);
                return password != null && szPassword.equals(password.toString());
            }
        }
        return false;
    }

    /**
     * One client session.
     */
    class Connection extends Thread
    {
        private Socket m_socket;
        private DataOutputStream m_dos;
        volatile boolean m_bLoggedIn = false;
        private OID m_managerRow;
        private String m_szWriteName;
        private ByteArrayOutputStream m_baosWrite;
        private int m_nNextBlock;
        private byte[] m_baRead;

        Connection(Socket socket)
        {
            super("Stand-in ASMP session");
            m_socket = socket;
            setDaemon(true);
        }

        public void run()
        {
            try
            {
                InputStream is = m_socket.getInputStream();
                int nFirst = is.read();
                if (nFirst < 0)
                    return;
                byte[] baFirst = { (byte) nFirst };
                if (nFirst == 0x16)
                {
                    SSLSocket ssl = (SSLSocket) SSLContext.getDefault().getSocketFactory().createSocket(
                        m_socket, new ByteArrayInputStream(baFirst), true);
                    ssl.setUseClientMode(false);
                    ssl.setEnabledCipherSuites(new String[] { "SSL_DH_anon_WITH_3DES_EDE_CBC_SHA", "SSL_DH_anon_WITH_DES_CBC_SHA" });
                    m_socket = ssl;
                    is = ssl.getInputStream();
                }
                else
                {
                    is = new SequenceInputStream(new ByteArrayInputStream(baFirst), is);
                }
                DataInputStream dis = new DataInputStream(is);
                synchronized (this)
                {
                    m_dos = new DataOutputStream(m_socket.getOutputStream());
                }
                while (true)
                {
                    if (dis.readUnsignedByte() != 1)
                        throw new IOException("no SOH");
                    byte[] baSignature = new byte[4];
                    dis.readFully(baSignature);
                    if (!"ASMP".equals(new String(baSignature, "US-ASCII")))
                        throw new IOException("bad signature");
                    int nSeq = dis.readUnsignedShort();
                    int nCommand = dis.readUnsignedByte();
                    byte[] baRecord = new byte[dis.readInt()];
                    dis.readFully(baRecord);
                    if (dis.readUnsignedByte() != 0x0D)
                        throw new IOException("no CR");
                    send(nCommand | 0x80, nSeq, answer(nCommand, baRecord));
                }
            }
            catch (Exception e)
            {
                // the client went away, or the frame was broken
            }
            finally
            {
                close();
            }
        }

        synchronized void send(int nCommand, int nSeq, byte[] baRecord) throws IOException
        {
            m_dos.writeByte(1);
            m_dos.writeBytes("ASMP");
            m_dos.writeShort(nSeq);
            m_dos.writeByte(nCommand);
            m_dos.writeInt(baRecord.length);
            m_dos.write(baRecord);
            m_dos.writeByte(0x0D);
            m_dos.flush();
        }

        void disconnect(String szReason)
        {
            try
            {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                writeShortField(dos, 1, 1);
                writeField(dos, 2, szReason.getBytes("UTF-8"));
                dos.writeByte(0xFF);
                synchronized (this)
                {
                    if (m_dos != null)
                        send(255, 0, baos.toByteArray());
                }
            }
            catch (IOException e)
            {
            }
            close();
        }

        /**
         * Takes (bTake) or frees this session's row of the manager status table.
         */
        void managerRow(boolean bTake)
        {
            synchronized (m_table)
            {
                if (bTake && m_managerRow == null)
                {
                    OID oid = OID_MANAGER_STATUS_ADDRESS;
                    for (VariableBinding vb = m_table.getNext(oid); vb != null && vb.getOid().startsWith(OID_MANAGER_STATUS_ADDRESS); vb = m_table.getNext(oid))
                    {
                        oid = vb.getOid();
                        if ("0.0.0.0".equals(vb.getVariable().toString()))
                        {
                            m_managerRow = new OID(oid.getSuffix(OID_MANAGER_STATUS_ADDRESS));
                            break;
                        }
                    }
                }
                if (m_managerRow == null)
                    return;
                m_table.put(new OID(MANAGER_STATUS + "2." + m_managerRow), bTake ? new IpAddress(m_socket.getInetAddress()) : new IpAddress("0.0.0.0"));
                m_table.put(new OID(MANAGER_STATUS + "3." + m_managerRow), new Integer32(bTake ? m_socket.getPort() : 0));
                m_table.put(new OID(MANAGER_STATUS + "4." + m_managerRow), new Integer32(1));
                if (!bTake)
                    m_managerRow = null;
            }
        }

        void close()
        {
            m_bLoggedIn = false;
            managerRow(false);
            synchronized (m_connections)
            {
                m_connections.remove(this);
            }
            try
            {
                m_socket.close();
            }
            catch (IOException e)
            {
            }
        }

        byte[] answer(int nCommand, byte[] baRecord) throws IOException
        {
            byte[][] abaFields = new byte[4][];
            List<VariableBinding> bindings = new ArrayList<VariableBinding>();
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(baRecord));
            for (int nType = dis.readUnsignedByte(); nType != 0xFF; nType = dis.readUnsignedByte())
            {
                byte[] baValue = new byte[dis.readUnsignedShort()];
                dis.readFully(baValue);
                if (nType < abaFields.length)
                    abaFields[nType] = baValue;
                if (nType == 1 && nCommand >= 16 && nCommand <= 18)
                    bindings.add(VarBindField.decode(baValue));
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            int nStatus = 0;
            if (nCommand != 1 && nCommand != 2 && nCommand != 38 && !m_bLoggedIn)
            {
                nStatus = 261;
            }
            else
            {
                switch (nCommand)
                {
                case 1: // login
                    if (!isUser(text(abaFields[1]), text(abaFields[2])))
                        nStatus = 259;
                    else if (!m_bLoggedIn && countLoggedIn() >= m_nMaxSessions)
                        nStatus = 260;
                    else
                    {
                        m_bLoggedIn = true;
                        managerRow(true);
                    }
                    break;
                case 2: // logout
                    m_bLoggedIn = false;
                    managerRow(false);
                    break;
                case 38: // keep-alive
                    break;
                case 16: // SNMP get, getnext, set
                case 17:
                case 18:
                    int[] anStatus = new int[2];
                    List<VariableBinding> reply = VarBindField.answer(m_table, 160 + (nCommand == 18 ? 3 : nCommand - 16), bindings, anStatus);
                    nStatus = anStatus[0];
                    writeShortField(dos, 2, anStatus[1]);
                    for (VariableBinding vb : reply)
                        writeField(dos, 3, VarBindField.encode(vb));
                    break;
                case 32: // open write: 1 name, 2 size, 3 type
                    if (abaFields[1] == null)
                    {
                        nStatus = 256;
                        break;
                    }
                    m_szWriteName = text(abaFields[1]);
                    m_baosWrite = new ByteArrayOutputStream();
                    m_nNextBlock = 1;
                    break;
                case 33: // write: 1 block, 2 data
                    if (m_baosWrite == null || abaFields[1] == null || abaFields[2] == null
                        || new DataInputStream(new ByteArrayInputStream(abaFields[1])).readUnsignedShort() != m_nNextBlock)
                    {
                        nStatus = 256;
                        break;
                    }
                    m_baosWrite.write(abaFields[2]);
                    m_nNextBlock++;
                    break;
                case 34: // close write
                    if (m_baosWrite == null)
                    {
                        nStatus = 256;
                        break;
                    }
                    m_files.put(m_szWriteName, m_baosWrite.toByteArray());
                    m_baosWrite = null;
                    break;
                case 35: // open read: 1 name
                    m_baRead = abaFields[1] == null ? null : m_files.get(text(abaFields[1]));
                    if (m_baRead == null)
                    {
                        nStatus = 256;
                        break;
                    }
                    dos.writeByte(2);
                    dos.writeShort(4);
                    dos.writeInt(m_baRead.length);
                    break;
                case 36: // read: 1 block
                    int nBlock = abaFields[1] == null ? 0 : new DataInputStream(new ByteArrayInputStream(abaFields[1])).readUnsignedShort();
                    int nOffset = (nBlock - 1) * BLOCK_SIZE;
                    if (m_baRead == null || nBlock < 1 || (nOffset >= m_baRead.length && nOffset > 0))
                    {
                        nStatus = 256;
                        break;
                    }
                    writeShortField(dos, 2, nBlock);
                    byte[] baData = new byte[Math.min(BLOCK_SIZE, m_baRead.length - nOffset)];
                    System.arraycopy(m_baRead, nOffset, baData, 0, baData.length);
                    writeField(dos, 3, baData);
                    break;
                case 37: // close read
                    m_baRead = null;
                    break;
                default:
                    nStatus = 256;
                    break;
                }
            }
            ByteArrayOutputStream baosReply = new ByteArrayOutputStream();
            DataOutputStream dosReply = new DataOutputStream(baosReply);
            writeShortField(dosReply, 1, nStatus);
            dosReply.write(baos.toByteArray());
            dosReply.writeByte(0xFF);
            return baosReply.toByteArray();
        }
    }

    private static String text(byte[] ba) throws IOException
    {
        return ba == null ? "" : new String(ba, "UTF-8");
    }

    private static void writeShortField(DataOutputStream dos, int nType, int nValue) throws IOException
    {
        dos.writeByte(nType);
        dos.writeShort(2);
        dos.writeShort(nValue);
    }

    private static void writeField(DataOutputStream dos, int nType, byte[] baValue) throws IOException
    {
        dos.writeByte(nType);
        dos.writeShort(baValue.length);
        dos.write(baValue);
    }
}
