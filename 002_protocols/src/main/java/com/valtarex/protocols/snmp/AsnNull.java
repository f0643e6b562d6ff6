package com.valtarex.protocols.snmp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/********************************************************************
Class AsnNull
Encodes/decodes the ASN.1 NULL syntax: no value octets.
********************************************************************/
public class AsnNull extends AsnObject
{
    public AsnNull()
    {
        super(ASN_NULL);
    }

    public void encodeValue(DataOutputStream byteStreamOut)
    {
    }

    public int getSizeOfValueField()
    {
        return 0;
    }

    /**
     * Skips any octets sent, so a non-empty NULL does not upset the rest of the message.
     */
    public void decodeValue(DataInputStream byteStreamIn, int nValueFieldSize)
        throws ExceptionSnmpInvalidMessage
    {
        try
        {
            byteStreamIn.readFully(new byte[nValueFieldSize]);
        }
        catch (IOException e)
        {
            throw new ExceptionSnmpInvalidMessage();
        }
    }
}
