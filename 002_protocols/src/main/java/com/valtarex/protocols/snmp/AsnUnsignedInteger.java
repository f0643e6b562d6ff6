package com.valtarex.protocols.snmp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/********************************************************************
Class AsnUnsignedInteger
Encodes/decodes the unsigned 32-bit application syntaxes: Counter32 (0x41),
Gauge32/Unsigned32 (0x42) and TimeTicks (0x43). Values run 0 to 4294967295.
********************************************************************/
public class AsnUnsignedInteger extends AsnObject
{
    protected long m_lValue = 0;

    public AsnUnsignedInteger(int nSyntax)
    {
        super(nSyntax);
    }

    public AsnUnsignedInteger(long lValue, int nSyntax)
    {
        super(nSyntax);
        setUnsignedValue(lValue);
    }

    public static boolean isUnsignedSyntax(int nSyntax)
    {
        return nSyntax == ASN_COUNTER32 || nSyntax == ASN_GAUGE32 || nSyntax == ASN_TIMETICKS;
    }

    public long getUnsignedValue()
    {
        return m_lValue;
    }

    /**
     * Keeps the low 32 bits, so a negative int passed as a long reads back as its unsigned value.
     */
    public void setUnsignedValue(long lValue)
    {
        m_lValue = lValue & 0xFFFFFFFFL;
    }

    public String getStringValue()
    {
        return Long.toString(m_lValue);
    }

    /**
     * The value is encoded as a positive INTEGER, so a top bit set needs a leading zero octet
     * (4294967295 takes 5 octets).
     */
    public int getSizeOfValueField()
    {
        int nSize = 5;
        while (nSize > 1 && (m_lValue >> ((nSize - 1) * 8 - 1)) == 0)
            nSize--;
        return nSize;
    }

    public void encodeValue(DataOutputStream byteStreamOut)
        throws ExceptionSnmpInvalidMessage
    {
        try
        {
            for (int i = getSizeOfValueField() - 1; i >= 0; i--)
                byteStreamOut.writeByte((byte)(m_lValue >> (i * 8)));
        }
        catch (IOException e)
        {
            throw new ExceptionSnmpInvalidMessage();
        }
    }

    public void decodeValue(DataInputStream byteStreamIn, int nValueFieldSize)
        throws ExceptionSnmpInvalidMessage
    {
        if (nValueFieldSize < 1 || nValueFieldSize > 5)
            throw new ExceptionSnmpInvalidMessage();
        try
        {
            long lValue = 0;
            for (int i = 0; i < nValueFieldSize; i++)
                lValue = (lValue << 8) | byteStreamIn.readUnsignedByte();
            setUnsignedValue(lValue);
        }
        catch (IOException e)
        {
            throw new ExceptionSnmpInvalidMessage();
        }
    }
}
