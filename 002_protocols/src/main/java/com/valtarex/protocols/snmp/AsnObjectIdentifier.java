/*
 * Converts an object identifier between an int array of arcs and the BER value octets, and formats
 * it in dotted form. Sizing and encoding both go through getSubIdentifiers and
 * getSizeOfSubIdentifier, so the length that getSizeOfValueField reports matches the octets that
 * encodeValue writes. decodeValue rebuilds the arcs from the octets and replaces the array as a
 * whole.
 */
package com.valtarex.protocols.snmp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/********************************************************************
Class AsnObjectIdentifier
Encodes/decodes the ASN.1 OBJECT IDENTIFIER syntax. The first two arcs share
one subidentifier (40 * first + second); each subidentifier is written in
base 128, high bit set on all octets but the last. Arcs are unsigned 32-bit.
********************************************************************/
public class AsnObjectIdentifier extends AsnObject
{
    /**
     * Arcs are held in Java ints but treated as unsigned 32-bit values, so an arc above 2147483647
     * is stored negative; setOidValue turns null into an empty array.
     */
    protected int[] m_nOidValue = new int[0];

    public AsnObjectIdentifier()
    {
        super(ASN_OBJECTIDENTIFIER);
    }

    public AsnObjectIdentifier(int[] nOidValue)
    {
        super(ASN_OBJECTIDENTIFIER);
        setOidValue(nOidValue);
    }

    public int[] getOidValue()
    {
        return m_nOidValue;
    }

    public void setOidValue(int[] nOidValue)
    {
        m_nOidValue = (nOidValue == null) ? new int[0] : nOidValue;
    }

    /**
     * Dotted numeric form, for example "1.3.6.1.2.1.1.5.0".
     */
    public String getStringValue()
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < m_nOidValue.length; i++)
        {
            if (i > 0)
                sb.append('.');
            // The mask prints a negatively stored arc as its unsigned value, so 4294967295 shows
            // instead of -1.
            sb.append(m_nOidValue[i] & 0xFFFFFFFFL);
        }
        return sb.toString();
    }

    /**
     * Subidentifiers as written: the first two arcs joined, the rest one each.
     */
    private long[] getSubIdentifiers()
    {
        if (m_nOidValue.length == 0)
            return new long[0];
        // A lone arc still takes one subidentifier, with the missing second arc counted as 0: an
        // OID of just 1 gives 40.
        if (m_nOidValue.length == 1)
            return new long[] { 40L * (m_nOidValue[0] & 0xFFFFFFFFL) };
        long[] lSub = new long[m_nOidValue.length - 1];
        lSub[0] = 40L * (m_nOidValue[0] & 0xFFFFFFFFL) + (m_nOidValue[1] & 0xFFFFFFFFL);
        for (int i = 2; i < m_nOidValue.length; i++)
            lSub[i - 1] = m_nOidValue[i] & 0xFFFFFFFFL;
        return lSub;
    }

    private static int getSizeOfSubIdentifier(long lSub)
    {
        int nSize = 1;
        // Counts seven-bit groups: 200 shifts to 1 and then to 0, so it takes 2 octets, while 0
        // still takes 1.
        while ((lSub >>= 7) != 0)
            nSize++;
        return nSize;
    }

    public int getSizeOfValueField()
    {
        int nSize = 0;
        long[] lSub = getSubIdentifiers();
        for (int i = 0; i < lSub.length; i++)
            nSize += getSizeOfSubIdentifier(lSub[i]);
        return nSize;
    }

    public void encodeValue(DataOutputStream byteStreamOut)
        throws ExceptionSnmpInvalidMessage
    {
        try
        {
            long[] lSub = getSubIdentifiers();
            for (int i = 0; i < lSub.length; i++)
            {
                // Writes the most significant group first, with bit 7 set on every octet but the
                // last: 200 becomes 0x81 0x48.
                for (int n = getSizeOfSubIdentifier(lSub[i]) - 1; n >= 0; n--)
                {
                    int nOctet = (int)((lSub[i] >> (n * 7)) & 0x7F);
                    byteStreamOut.writeByte(n > 0 ? (nOctet | 0x80) : nOctet);
                }
            }
        }
        catch (IOException e)
        {
            throw new ExceptionSnmpInvalidMessage();
        }
    }

    public void decodeValue(DataInputStream byteStreamIn, int nValueFieldSize)
        throws ExceptionSnmpInvalidMessage
    {
        try
        {
            byte[] byValue = new byte[nValueFieldSize];
            byteStreamIn.readFully(byValue);
            // Each octet ends at most one subidentifier and only the first one yields two arcs, so
            // one slot more than the octet count is enough.
            int[] nArcs = new int[nValueFieldSize + 1];
            int nCount = 0;
            long lSub = 0;
            for (int i = 0; i < byValue.length; i++)
            {
                lSub = (lSub << 7) | (byValue[i] & 0x7F);
                // Rejects a subidentifier wider than 32 bits before further shifting could
                // overflow the long.
                if (lSub > 0xFFFFFFFFL)
                    throw new ExceptionSnmpInvalidMessage();
                if ((byValue[i] & 0x80) != 0)
                {
                    // A continuation bit on the final octet means the last subidentifier is cut
                    // short.
                    if (i == byValue.length - 1)
                        throw new ExceptionSnmpInvalidMessage();
                    continue;
                }
                if (nCount == 0)
                {
                    // Values below 80 split as first = value / 40; anything larger belongs to arc
                    // 2, so 43 decodes as 1.3 and 85 as 2.5.
                    int nFirst = (lSub < 80) ? (int)(lSub / 40) : 2;
                    nArcs[nCount++] = nFirst;
                    nArcs[nCount++] = (int)(lSub - 40L * nFirst);
                }
                else
                {
                    nArcs[nCount++] = (int)lSub;
                }
                lSub = 0;
            }
            // An empty value field leaves nCount at 0 and yields an empty OID.
            int[] nOid = new int[nCount];
            System.arraycopy(nArcs, 0, nOid, 0, nCount);
            m_nOidValue = nOid;
        }
        catch (IOException e)
        {
            throw new ExceptionSnmpInvalidMessage();
        }
    }
}
