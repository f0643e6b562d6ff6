package com.valtarex.protocols.asmp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One ASMP message: a command, a sequence number and its record, and for a request sent by
 * ThreadAsmpSession the reply that ThreadAsmpRx matched to it by sequence.
 *
 * ASMP frame on the TCP (clear or TLS) connection, both directions, big-endian; the envelope
 * AidpSession uses, with its own signature:
 *
 *   SOH 0x01 | "ASMP" | sequence u16 | command u8 | record length u32 | record | CR 0x0D
 *
 * The record is a list of fields (type u8, length u16, value) ending with the byte 0xFF.
 * A reply carries the request's sequence and the request's command with the reply bit 0x80 set
 * (login 0x01 is answered by 0x81); its field 1 (length 2) is the status. Command 255 (0xFF) is
 * sent by the appliance unprompted: field 1 type (1 = disconnected), field 2 the reason (UTF-8).
 */
public class AsmpRequest
{
    final static int SOH = 0x01;
    final static int CR = 0x0D;
    final static int REPLY_BIT = 0x80;
    final static String SIGNATURE = "ASMP";

    // State: 0 created, 2 reply arrived
    private int m_nState = 0;
    private byte[] m_baData;
    private int m_nCommandID;
    private int m_nSequence;

    public AsmpRequest(byte[] baData, int nCommandID, int nSequence)
    {
        m_baData = baData;
        m_nCommandID = nCommandID;
        m_nSequence = nSequence;
    }

    public int getCommandID()
    {
        return m_nCommandID;
    }

    public int getSequence()
    {
        return m_nSequence;
    }

    public byte[] getData()
    {
        return m_baData;
    }

    public int getState()
    {
        return m_nState;
    }

    /**
     * Takes the record of the reply that matched this request.
     */
    public void setResponse(AsmpRequest reply)
    {
        m_baData = reply.getData();
        m_nState = 2;
    }

    /**
     * Writes one frame with the given command byte.
     */
    public static void writeFrame(DataOutputStream dos, int nCommand, int nSequence, byte[] baRecord)
        throws IOException
    {
        dos.writeByte(SOH);
        dos.writeBytes(SIGNATURE);
        dos.writeShort(nSequence);
        dos.writeByte(nCommand);
        dos.writeInt(baRecord.length);
        dos.write(baRecord);
        dos.writeByte(CR);
        dos.flush();
    }

    /**
     * Reads one frame; the command is returned as sent, reply bit included. A frame that does
     * not follow the layout above means the stream is out of step and throws IOException.
     */
    public static AsmpRequest readFrame(DataInputStream dis) throws IOException
    {
        if (dis.readUnsignedByte() != SOH)
            throw new IOException("ASMP frame without SOH");
        byte[] baSignature = new byte[SIGNATURE.length()];
        dis.readFully(baSignature);
        if (!SIGNATURE.equals(new String(baSignature, "US-ASCII")))
            throw new IOException("ASMP frame with a bad signature");
        int nSequence = dis.readUnsignedShort();
        int nCommand = dis.readUnsignedByte();
        int nLength = dis.readInt();
        if (nLength < 0 || nLength > 0x10000)
            throw new IOException("ASMP record length " + nLength);
        byte[] baRecord = new byte[nLength];
        dis.readFully(baRecord);
        if (dis.readUnsignedByte() != CR)
            throw new IOException("ASMP frame without CR");
        return new AsmpRequest(baRecord, nCommand, nSequence);
    }
}
