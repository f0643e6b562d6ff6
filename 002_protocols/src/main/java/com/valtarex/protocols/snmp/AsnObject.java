package com.valtarex.protocols.snmp;

import com.valtarex.lib.debug.Trace;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

/** Base class for encoding Abstract Syntax Notation.
    Provides basic methods and constants used by many of the more specific
    syntax classes.
*/
public abstract class AsnObject
{
    /**
     * Tag octet of this object; encodeTag writes only its low 8 bits.
     */
    protected int m_nSyntax = 0;

    public static final int ASN_INTEGER32       = 0x02;
    public static final int ASN_BITS            = 0x03;
    public static final int ASN_OCTETSTRING     = 0x04;
    public static final int ASN_NULL            = 0x05;
    public static final int ASN_OBJECTIDENTIFIER= 0x06;
    /**
     * Universal-class tags; ASN_SEQUENCE already includes the constructed bit 0x20.
     */
    public static final int ASN_SEQUENCE        = 0x30;

    /**
     * Context-specific constructed tags that open each SNMP PDU.
     */
    public static final int SNMP_PDU_GET        = 0xA0;
    public static final int SNMP_PDU_GETNEXT    = 0xA1;
    public static final int SNMP_PDU_RESPONSE   = 0xA2;
    public static final int SNMP_PDU_SET        = 0xA3;
    public static final int SNMP_PDU_V1TRAP     = 0xA4;

   	/**
   	 * Application-class tags.
   	 */
   	public static final int ASN_IPADDRESS       = 0x40;
	public static final int ASN_COUNTER32       = 0x41;
	public static final int ASN_GAUGE32         = 0x42;
	/**
	 * Same value as ASN_GAUGE32, so a 0x42 tag cannot tell the two apart, and both cannot be case
	 * labels in one switch.
	 */
	public static final int ASN_UNSIGNED32      = 0x42;
	public static final int ASN_TIMETICKS       = 0x43;
	public static final int ASN_OPAQUE          = 0x44;

    /**
     * Constructor that takes an integer SNMP structure designation
     *
     * @param nSyntax An Integer Representation used in the enumeration of the ASN.1 Type for this object
     */
    AsnObject(int nSyntax)
    {
        m_nSyntax = nSyntax;
    }

    /**
     * Returns the enumerated int for the ASN.1 Literal Type of this Object
     */
    public int getSyntax()
    {
        return m_nSyntax;
    }

    /**
	 * Local method for enumerating the ASN.1 type within this object into the provided ByteStream
     *
     * @param byteStreamOut Byte stream to build encoding on
     * @throws ExceptionSnmpInvalidMessage Thrown when an IO error occurs
     */
    public void encodeTag(DataOutputStream byteStreamOut)
        throws ExceptionSnmpInvalidMessage
    {
        try
        {
            // Single-octet tag form only, which matches getSizeOfTagField returning 1.
            byteStreamOut.writeByte((byte)m_nSyntax);
        }
        catch (IOException e)
        {
            throw new ExceptionSnmpInvalidMessage();
        }
    }

    /**
     * Returns the number of bytes required to store this Tag in a Byte stream
     */
    public int getSizeOfTagField()
    {
        return 1;
    }

    /**
     * Static method to decode a ASN.1 tag from the provided input stream
     *
     * @param inputStream the byte stream from which to decode the tag
     * @throws ExceptionSnmpInvalidMessage Thrown if an IO error occurs
     * @return a byte value representing the tag decoded, or -1 at end of stream
     */
    public static int decodeTag(DataInputStream inputStream)
        throws ExceptionSnmpInvalidMessage
    {
        try
        {
            // Returns 0 to 255, so -1 cannot clash with a real tag.
            return inputStream.readUnsignedByte();
        }
        catch (EOFException e)
        {
            // End of stream is not an error here, so callers must test for -1. decodeLength
            // instead fails on end of stream.
            return -1;
        }
        catch (IOException e)
        {
            throw new ExceptionSnmpInvalidMessage();
        }
    }

    /**
     * Static method for encoding on ASN.1 length into the provided ByteOutStream.
     * Contains additional logic to encode the length depending on the number of bytes required
     *
     * @param byteStreamOut the stream on which the length will be encoded
     * @throws ExceptionSnmpInvalidMessage an unexpected IO Exception occurs
    */
    public static void encodeLength(DataOutputStream byteStreamOut, long nLength)
        throws ExceptionSnmpInvalidMessage
    {
        try
        {
            // Clearing the sign bit keeps the value non-negative, so the octet count matches the
            // bytes written below.
            nLength &= Long.MAX_VALUE;
            if(nLength < 128)  //128, 0x80
            {
                byteStreamOut.writeByte((byte)nLength);
                return;
            }

            // Long form: the first octet is 0x80 plus the count of length octets. Example: 300
            // (0x012C) gives size 3, written as 0x82 0x01 0x2C.
            int nBytesFieldSize = getSizeOfLengthField(nLength) - 1;
            byteStreamOut.writeByte((byte)((byte)nBytesFieldSize | 0x80));

            byte[] byArray = new byte[nBytesFieldSize];
            int i = nBytesFieldSize;

            // Fills from the end, so the most significant octet goes first.
            while(i-- > 0)
            {
                byArray[i] = (byte)(nLength & 0x000000FF);
                nLength >>= 8;
            }
            byteStreamOut.write(byArray);
            return;
        }
        catch (IOException e)
        {
            throw new ExceptionSnmpInvalidMessage();
        }
    }

    /**
     * Static method returns the number of bytes required for storing the encoded length,
     * depending on its magnitude.
     *
     * @param nLength the length to be encoded
	 */
    public static int getSizeOfLengthField(long nLength)
    {
        int nBytesFieldSize = 0;
        nLength &= Long.MAX_VALUE;
        if(nLength < 128)  //128, 0x80
        {
            return 1; //only 1 octate in the field
        }
        // Counts significant octets: 128 needs 1 (total 2) and 65536 needs 3 (total 4).
        while(nLength>0)
        {
            nBytesFieldSize++;
            nLength >>= 8;
        }
        return nBytesFieldSize + 1; //depending on the length value,
                                    //field size count is 1 longer
    }

    /**
     * Static method used for decoding the ASN.1 length tag from a Byte Stream In.
     * Contains specific logic to decode the long length, encoded across potentially 8 bytes
     *
     *
     * @param byteStreamIn byte stream to decode from
     * @throws ExceptionSnmpInvalidMessage
     * @return length of the tag which follows this message
     */
    public static int decodeLength(DataInputStream byteStreamIn)
        throws ExceptionSnmpInvalidMessage
    {
        try
        {

            // readByte is signed, so 0x82 arrives as -126. The 0x80 test and the 0x7F mask still
            // work on it.
            int nLength = byteStreamIn.readByte();
            if ((nLength & 0x80) == 0)
            {
                nLength &= 0x7F;
                return nLength;
            }

            // A count of 0 reads nothing further and yields length 0.
            int nBytesFieldSize = nLength & 0x7F;
            int nLoopCount = 0;  //  0 - if zero length
            nLength = 0;
            while (nLoopCount < nBytesFieldSize)
            {
                // Big-endian accumulation; a 4-octet value with its top bit set goes negative and
                // is rejected below.
                nLength <<= 8;
                int iITem = byteStreamIn.readUnsignedByte();
                nLength |= (iITem & 0xFF);
                nLoopCount++;
            }
            // Callers sizing a buffer from this value are held to 8192 bytes.
            if(nLength < 0 || nLength > 8192)  // 8192 bytes is the largest length accepted
            {
            	//log a snmp error
                String szError = Integer.toString(nLength);
             	Trace.logError("SNMP:AsnObject", "BAD SNMP LENGTH = " + szError);
                throw new ExceptionSnmpInvalidMessage();
            }
            return nLength;
        }
        catch (IOException e)
        {
            // End of stream inside a length also ends up here, unlike decodeTag.
            throw new ExceptionSnmpInvalidMessage();
        }
    }

    /**
     * Overridden by classes that have more complex logic for encoding the value field of the Data
     * @param byteStreamOut
     */
    public abstract void encodeValue(DataOutputStream byteStreamOut)
        throws ExceptionSnmpInvalidMessage;

    /**
     * Overridden by classes, requires the byte size of the value field
     *
     * @return the number of bytes required to encode the integer value as required by the ASN.1 standard.
     */
    public abstract int getSizeOfValueField();

    /**
     * Decoding syntax's require override for actual logic to decode value fields
     *
     * @param byteStreamIn the InputStream that stores the encoded Field
     * @param nValueFieldSize the number of Bytes that the given Value takes up in the Package.
     * @throws ExceptionSnmpInvalidMessage
     */
     public abstract void decodeValue(DataInputStream byteStreamIn, int nValueFieldSize)
        throws ExceptionSnmpInvalidMessage;

}
