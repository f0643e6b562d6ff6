package com.valtarex.standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * Part of the stand-in appliance (not the appliance itself): the variable-binding field that
 * AIDP and ASMP records carry, decoded and encoded on the appliance side with snmp4j values,
 * and the SNMP Get/GetNext/Set those records ask for, answered from the shared MibTable.
 *
 * Field: 0x06 | u16 4n | n x int32 arcs | syntax u8 | u16 length | value
 * (2 int32; 4 bytes; 6 int32 arcs; 64 four bytes; 65-67 uint32, of which the client writes
 * length 8 with 4 bytes following, so their length is not read; anything else no value).
 */
public class VarBindField
{
    public static VariableBinding decode(byte[] baField) throws IOException
    {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(baField));
        if (dis.readUnsignedByte() != 6)
            throw new IOException("varbind field does not start with an OID");
        OID oid = new OID(readArcs(dis, dis.readUnsignedShort()));
        int nSyntax = dis.readUnsignedByte();
        int nLength = dis.readUnsignedShort();
        Variable value;
        switch (nSyntax)
        {
        case 2:
            value = new Integer32(dis.readInt());
            break;
        case 4:
            byte[] baOctets = new byte[nLength];
            dis.readFully(baOctets);
            value = new OctetString(baOctets);
            break;
        case 6:
            value = new OID(readArcs(dis, nLength));
            break;
        case 64:
            byte[] baIp = new byte[4];
            dis.readFully(baIp);
            value = new IpAddress(baIp);
            break;
        case 65:
            value = new Counter32(dis.readInt() & 0xFFFFFFFFL);
            break;
        case 66:
            value = new Gauge32(dis.readInt() & 0xFFFFFFFFL);
            break;
        case 67:
            value = new TimeTicks(dis.readInt() & 0xFFFFFFFFL);
            break;
        default:
            value = Null.instance;
            break;
        }
        return new VariableBinding(oid, value);
    }

    public static byte[] encode(VariableBinding vb) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeByte(6);
        writeArcs(dos, vb.getOid().getValue());
        Variable value = vb.getVariable();
        int nSyntax = value.getSyntax();
        dos.writeByte(nSyntax);
        switch (nSyntax)
        {
        case 2:
            dos.writeShort(4);
            dos.writeInt(value.toInt());
            break;
        case 4:
            byte[] baOctets = ((OctetString) value).getValue();
            dos.writeShort(baOctets.length);
            dos.write(baOctets);
            break;
        case 6:
            writeArcs(dos, ((OID) value).getValue());
            break;
        case 64:
            dos.writeShort(4);
            dos.write(((IpAddress) value).getInetAddress().getAddress());
            break;
        case 65:
        case 66:
        case 67:
            dos.writeShort(4);
            dos.writeInt((int) value.toLong());
            break;
        default:
            dos.writeShort(0);
            break;
        }
        return baos.toByteArray();
    }

    /**
     * Answers an SNMP Get (160), GetNext (161) or Set (163) from the table, the SNMPv1 way: on an
     * error the request's bindings come back with the status and the 1-based index of the binding
     * at fault (2 noSuchName for an absent variable or the end of the table).
     *
     * @param anStatus receives the error status [0] and error index [1]
     */
    public static List<VariableBinding> answer(MibTable table, int nPdu, List<VariableBinding> request, int[] anStatus)
    {
        List<VariableBinding> reply = new ArrayList<VariableBinding>();
        anStatus[0] = 0;
        anStatus[1] = 0;
        for (int i = 0; i < request.size() && anStatus[0] == 0; i++)
        {
            VariableBinding vb = request.get(i);
            VariableBinding vbAnswer = null;
            if (nPdu == 160)
            {
                Variable value = table.get(vb.getOid());
                if (value != null)
                    vbAnswer = new VariableBinding(vb.getOid(), value);
                else
                    anStatus[0] = 2;
            }
            else if (nPdu == 161)
            {
                vbAnswer = table.getNext(vb.getOid());
                if (vbAnswer == null)
                    anStatus[0] = 2;
            }
            else
            {
                anStatus[0] = table.set(vb.getOid(), vb.getVariable());
                vbAnswer = vb;
            }
            if (anStatus[0] != 0)
                anStatus[1] = i + 1;
            else
                reply.add(vbAnswer);
        }
        return anStatus[0] == 0 ? reply : request;
    }

    private static int[] readArcs(DataInputStream dis, int nLength) throws IOException
    {
        int[] anArcs = new int[nLength / 4];
        for (int i = 0; i < anArcs.length; i++)
            anArcs[i] = dis.readInt();
        return anArcs;
    }

    private static void writeArcs(DataOutputStream dos, int[] anArcs) throws IOException
    {
        dos.writeShort(anArcs.length * 4);
        for (int i = 0; i < anArcs.length; i++)
            dos.writeInt(anArcs[i]);
    }
}
