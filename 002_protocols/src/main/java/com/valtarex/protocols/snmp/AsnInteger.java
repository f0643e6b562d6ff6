/*
 * Encodes an int in the fewest big-endian two's-complement octets and decodes 1 to 4 octets back
 * with the sign extended. getSizeOfValueField sets how many octets encodeValue writes, taking the
 * low octets of the value from the most significant one down.
 */
package com.valtarex.protocols.snmp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/********************************************************************
Class AsnInteger
Encodes/decodes the ASN.1 INTEGER syntax (32-bit, two's complement)
********************************************************************/
public class AsnInteger extends AsnObject
{
    /**
     * The default 0 encodes as the single octet 0x00.
     */
    protected int m_nValue = 0;

    public AsnInteger()
    {
        super(ASN_INTEGER32);
    }

    public AsnInteger(int nValue)
    {
        super(ASN_INTEGER32);
        m_nValue = nValue;
    }

    public int getIntegerValue()
    {
        return m_nValue;
    }

    public void setIntegerValue(int nValue)
    {
        m_nValue = nValue;
    }

    public String getStringValue()
    {
        return Integer.toString(m_nValue);
    }

    /**
     * Fewest octets that hold the value with its sign: 127 takes 1, 128 takes 2, -129 takes 2.
     */
    public int getSizeOfValueField()
    {
        int nSize = 4;
        while (nSize > 1)
        {
            // The shift keeps the sign bit of an (nSize-1)-octet encoding and every bit above it;
            // if all of those are 0 or all are 1, the value fits one octet shorter. For 128 with
            // nSize 2, 128 >> 7 is 1, so the loop stops at 2; for -129, -129 >> 7 is -2, also 2.
            int nTop = m_nValue >> ((nSize - 1) * 8 - 1);
            if (nTop != 0 && nTop != -1)
                break;
            nSize--;
        }
        return nSize;
    }

    public void encodeValue(DataOutputStream byteStreamOut)
        throws ExceptionSnmpInvalidMessage
    {
        try
        {
            // Writes octets from the most significant one down, and the byte cast keeps the low 8
            // bits of each; 128 is written as 0x00 then 0x80.
            for (int i = getSizeOfValueField() - 1; i >= 0; i--)
                byteStreamOut.writeByte((byte)(m_nValue >> (i * 8)));
        }
        catch (IOException e)
        {
            throw new ExceptionSnmpInvalidMessage();
        }
    }

    public void decodeValue(DataInputStream byteStreamIn, int nValueFieldSize)
        throws ExceptionSnmpInvalidMessage
    {
        // An INTEGER needs at least one octet, and more than 4 do not fit an int.
        if (nValueFieldSize < 1 || nValueFieldSize > 4)
            throw new ExceptionSnmpInvalidMessage();
        try
        {
            // The first octet is read signed, so the sign extends through the value.
            int nValue = byteStreamIn.readByte();
            for (int i = 1; i < nValueFieldSize; i++)
                nValue = (nValue << 8) | byteStreamIn.readUnsignedByte();
            // The field is set only after every octet has been read, so a failed read keeps the
            // previous value.
            m_nValue = nValue;
        }
        catch (IOException e)
        {
            throw new ExceptionSnmpInvalidMessage();
        }
    }
}
