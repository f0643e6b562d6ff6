package com.valtarex.standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * Stand-in for the AIDP side (UDP 3211) of the appliance, which is a device and is not rebuilt
 * here. It answers from the stand-in's variable table: discover (its model type, MAC, IP, mask
 * and gateway, the IP configuration being dsIPAddress/dsSubnetMask/dsGateway.0), test and set of
 * the IP configuration addressed to its MAC, and SNMP Get/GetNext.
 *
 * Datagram: 0x01 | "AIDP" | sequence u16 | command u8 | record length u32 | record | 0x0D; the
 * reply repeats the sequence with the command's 0x80 bit set. Reply fields: type u8, then for
 * type 1 (status) and 2 (error index) u16 0 and u16 value, else u16 length and value; 0xFF ends.
 */
public class AidpServer extends Thread
{
    public static final int PORT = 3211;

    static final OID OID_IP_ADDRESS = new OID("1.3.6.1.4.1.10418.3.2.1.8.0");
    static final OID OID_SUBNET_MASK = new OID("1.3.6.1.4.1.10418.3.2.1.9.0");
    static final OID OID_GATEWAY = new OID("1.3.6.1.4.1.10418.3.2.1.10.0");

    private final DatagramSocket m_socket;
    private final MibTable m_table;
    static final OID OID_PHYS_ADDRESS = new OID("1.3.6.1.2.1.2.2.1.6.1");

    private final int m_nModel;

    /**
     * Opens the AIDP socket. Bound to the wildcard address it also hears the subnet broadcasts
     * of a discover over a loopback range (e.g. 127.0.0.3 for 127.0.0.0/30); it answers only
     * datagrams from loopback addresses.
     *
     * @param bindAddress the address to listen on, or null for the wildcard address
     * @param nModel the AIDP model type the unit reports (see AidpModelType); its MAC address is
     *        ifPhysAddress.1
     */
    public AidpServer(MibTable table, InetAddress bindAddress, int nModel) throws IOException
    {
        super("Stand-in AIDP");
        m_table = table;
        m_nModel = nModel;
        m_socket = new DatagramSocket(new InetSocketAddress(bindAddress, PORT));
        setDaemon(true);
    }

    public void close()
    {
        m_socket.close();
        // the port can be bound again only once this thread has left receive()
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
        byte[] baBuffer = new byte[8192];
        while (!m_socket.isClosed())
        {
            try
            {
                DatagramPacket dp = new DatagramPacket(baBuffer, baBuffer.length);
                m_socket.receive(dp);
                // bound to every address for the broadcasts, but it answers loopback only
                if (!dp.getAddress().isLoopbackAddress())
                    continue;
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(dp.getData(), 0, dp.getLength()));
                byte[] baSignature = new byte[4];
                if (dis.readUnsignedByte() != 1)
                    continue;
                dis.readFully(baSignature);
                if (!"AIDP".equals(new String(baSignature, "US-ASCII")))
                    continue;
                int nSeq = dis.readUnsignedShort();
                int nCommand = dis.readUnsignedByte();
                byte[] baRecord = new byte[dis.readInt()];
                dis.readFully(baRecord);
                byte[] baReply = answer(nCommand, baRecord);
                if (baReply == null)
                    continue;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                dos.writeByte(1);
                dos.writeBytes("AIDP");
                dos.writeShort(nSeq);
                dos.writeByte(nCommand | 0x80);
                dos.writeInt(baReply.length);
                dos.write(baReply);
                dos.writeByte(0x0D);
                byte[] baPacket = baos.toByteArray();
                m_socket.send(new DatagramPacket(baPacket, baPacket.length, dp.getSocketAddress()));
            }
            catch (IOException e)
            {
                // a closed socket ends the loop; a malformed datagram is dropped
            }
        }
    }

    /**
     * @return the reply record, or null where the unit does not answer
     */
    byte[] answer(int nCommand, byte[] baRecord) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(baRecord));
        switch (nCommand)
        {
        case 0x01: // discover
            writeStatus(dos, 1, m_nModel);
            writeField(dos, 2, mac());
            writeField(dos, 3, address(OID_IP_ADDRESS));
            writeField(dos, 4, address(OID_SUBNET_MASK));
            writeField(dos, 5, address(OID_GATEWAY));
            break;
        case 0x02: // test IP configuration
        case 0x03: // set IP configuration
            byte[][] abaFields = new byte[5][];
            for (int nType = dis.readUnsignedByte(); nType != 0xFF; nType = dis.readUnsignedByte())
            {
                byte[] baValue = new byte[dis.readUnsignedShort()];
                dis.readFully(baValue);
                if (nType >= 1 && nType <= 4)
                    abaFields[nType] = baValue;
            }
            if (!Arrays.equals(abaFields[1], mac()))
                return null;
            int nStatus = isValidConfiguration(abaFields[2], abaFields[3], abaFields[4]) ? 0 : 1;
            if (nStatus == 0 && nCommand == 0x03)
            {
                m_table.set(OID_IP_ADDRESS, new IpAddress(abaFields[2]));
                m_table.set(OID_SUBNET_MASK, new IpAddress(abaFields[3]));
                m_table.set(OID_GATEWAY, new IpAddress(abaFields[4]));
            }
            writeStatus(dos, 1, nStatus);
            break;
        case 0x10: // SNMP get
        case 0x11: // SNMP getnext
            List<VariableBinding> request = new ArrayList<VariableBinding>();
            for (int nType = dis.readUnsignedByte(); nType != 0xFF; nType = dis.readUnsignedByte())
            {
                byte[] baValue = new byte[dis.readUnsignedShort()];
                dis.readFully(baValue);
                if (nType == 1)
                    request.add(VarBindField.decode(baValue));
            }
            int[] anStatus = new int[2];
            List<VariableBinding> reply = VarBindField.answer(m_table, nCommand == 0x10 ? 160 : 161, request, anStatus);
            writeStatus(dos, 1, anStatus[0]);
            writeStatus(dos, 2, anStatus[1]);
            for (VariableBinding vb : reply)
                writeField(dos, 3, VarBindField.encode(vb));
            break;
        default:
            return null;
        }
        dos.writeByte(0xFF);
        return baos.toByteArray();
    }

    private byte[] mac()
    {
        return ((OctetString) m_table.get(OID_PHYS_ADDRESS)).getValue();
    }

    private byte[] address(OID oid)
    {
        Variable value = m_table.get(oid);
        return value instanceof IpAddress ? ((IpAddress) value).getInetAddress().getAddress() : new byte[4];
    }

    /**
     * A usable configuration: a host address, a contiguous mask, and a gateway that is 0.0.0.0
     * or on the same subnet.
     */
    static boolean isValidConfiguration(byte[] baIp, byte[] baMask, byte[] baGateway)
    {
        if (baIp == null || baMask == null || baGateway == null || baIp.length != 4 || baMask.length != 4 || baGateway.length != 4)
            return false;
        long lIp = toLong(baIp), lMask = toLong(baMask), lGateway = toLong(baGateway);
        long lHostBits = ~lMask & 0xFFFFFFFFL;
        if (lMask == 0 || ((lHostBits + 1) & lHostBits) != 0)
            return false;
        if ((lIp & lHostBits) == 0 || (lIp & lHostBits) == lHostBits)
            return false;
        return lGateway == 0 || (lGateway & lMask) == (lIp & lMask);
    }

    private static long toLong(byte[] ba)
    {
        return ((ba[0] & 0xFFL) << 24) | ((ba[1] & 0xFFL) << 16) | ((ba[2] & 0xFFL) << 8) | (ba[3] & 0xFFL);
    }

    private static void writeStatus(DataOutputStream dos, int nType, int nValue) throws IOException
    {
        dos.writeByte(nType);
        dos.writeShort(0);
        dos.writeShort(nValue);
    }

    private static void writeField(DataOutputStream dos, int nType, byte[] baValue) throws IOException
    {
        dos.writeByte(nType);
        dos.writeShort(baValue.length);
        dos.write(baValue);
    }
}
