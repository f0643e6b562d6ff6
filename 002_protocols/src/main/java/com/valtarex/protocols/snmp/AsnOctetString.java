package com.valtarex.protocols.snmp;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/********************************************************************
Class AsnOctetString
Encodes/decodes the ASN.1 octetstring syntax
********************************************************************/
public class AsnOctetString extends AsnObject
{
    /**
     * Flags accepted by getStringValue(int); any other value throws ExceptionVarBindInvalidFormat.
     */
    public final static int MACADDRESS_FORMAT		= 1;
    public final static int GENERAL_DISPLAY_FORMAT	= 2;
    public final static int RAW_DISPLAY_FORMAT		= 3;

    /**
     * Null means no value: it encodes as zero bytes and displays as "".
     */
    protected byte[] m_byOctetStringValue = null;

    public AsnOctetString()
    {
        super(ASN_OCTETSTRING);
    }

    /**
     * Lets the same byte storage carry another tag. getStringValue(int) then throws
     * ExceptionVarBindIncompatibleSyntax for anything but ASN_OCTETSTRING.
     */
    public AsnOctetString(int nType)
    {
        super(nType);
    }

    public AsnOctetString(byte[] byAryValue)
    {
        super(ASN_OCTETSTRING);
        setOctetStringValue(byAryValue);
    }

    public AsnOctetString(String stringValue)
    {
        super(ASN_OCTETSTRING);
        setDisplayStringValue(stringValue);
    }

    /**
     *	Sets the value of this octet string
     *	@param byAryValue The new ASCII value of this octet string
     */
    public void setOctetStringValue(byte[] byAryValue)
    {
        // The array is kept, not copied, so later changes by the caller alter the encoded value.
        if(byAryValue == null)
        {
            m_byOctetStringValue = null;
        }
        else
        {
            m_byOctetStringValue = byAryValue;
        }
    }

    /**
     *	Returns a the value of this octet in ASCII format
     *	@return Binary Data contained in the Octetstring
     */
    public byte[] getOctetStringValue()
    {
        // Returns the stored array itself, so changes to it alter this object.
        return m_byOctetStringValue;
    }

    /**
     *	Sets the value of this octet from a string value. Looks for control
     *  characters specified as <0x??>. Meaning a hex value word preceeded by
     *  0x and inclosed by two < and > symbols.
     *	@param szDisplayStringValue The new ASCII string value of this octet string
     */
    public void setDisplayStringValue(String szDisplayStringValue)
    {
        // Null and empty input both store null, not a zero-length array.
        if(szDisplayStringValue == null)
        {
            m_byOctetStringValue = null;
            return;
        }
        if(szDisplayStringValue.length() == 0)
        {
            m_byOctetStringValue = null;
            return;
        }
        // Example: "A<0x0D>B" produces 0x41 0x0D 0x42.
        ByteArrayOutputStream ba = new ByteArrayOutputStream();
        DataOutputStream dos= new DataOutputStream(ba);
        while(szDisplayStringValue.length()> 0)
        {
            int nPos = szDisplayStringValue.indexOf("<0x");
            if(nPos != -1)
            {
                // ByteArrayOutputStream writes do not fail, so the IOExceptions ignored in this
                // method do not occur in practice.
                try
                {
                    // writeBytes keeps only the low 8 bits of each char, so characters above 0xFF
                    // are truncated.
                    dos.writeBytes(szDisplayStringValue.substring(0, nPos));
                }
                catch (IOException e)
                {
                }
                // A marker needs all six characters "<0xHH>". A shorter tail falls through and is
                // written as text.
                if(szDisplayStringValue.length() >= (nPos + 6))
                {
                 String szCurrent = szDisplayStringValue.substring(nPos, nPos+ 6);
                 szDisplayStringValue = szDisplayStringValue.substring(nPos + 6);

                 if(szCurrent.charAt(5) == '>')
                 {
                     // candidate for a literal
                     String sz = szCurrent.substring(1, 5);

                     try
                     {
                         // Integer.decode parses "0xHH" as hex. A sign after the prefix is
                         // rejected, so the value stays within 0 to 255.
                         Integer wNewVal = Integer.decode(sz);
                         int wValue = wNewVal.intValue();
                         try
                         {
                             dos.writeByte((byte)wValue);
                         }
                         catch (IOException e)
                         {
                         }
                         // Skips the text fallback, and scanning resumes after the marker.
                         continue;
                     }
                     catch(NumberFormatException fe)
                     {
                         // not a valide number format
                     }
                 }

                 // no literal possible so default to standard
                 try
                 {
                     // A malformed six-character chunk is written as it stands and scanning
                     // resumes after it.
                     dos.writeBytes(szCurrent);
                 }
                 catch (IOException e)
                 {
                 }
                 continue;
                }
                // the text before the marker has already been written
                szDisplayStringValue = szDisplayStringValue.substring(nPos);
            }
            try
            {
                dos.writeBytes(szDisplayStringValue);
            }
            catch (IOException e)
            {
            }
            // Ends the loop once the remainder is written.
            szDisplayStringValue = "";
        }

        m_byOctetStringValue = ba.toByteArray();
    }

    /**
     *	Returns a string reflecting the current value of this octet in a controlled display value,
     *  where binary values are expressed as <0x??> representing the hex value.
     *	@return Control Character string representation of Octet Data
     */
    public String getStringValue()
    {
        if(m_byOctetStringValue == null) return "";

        StringBuffer sbRet = new StringBuffer();

        // All or nothing: one byte outside 0x20 to 0x7E makes every byte, printable or not, appear
        // as <0xHH>. Example: {0x41, 0x0D} gives "<0x41><0x0D>", and setDisplayStringValue turns
        // that back into the same bytes.
        boolean bPrintableString = true;
        for(int i = 0;i < m_byOctetStringValue.length;++i)
        {
            int nChar = m_byOctetStringValue[i] & 0xFF;
            if(nChar < 0x20 || nChar >= 0x7F)
            {
                bPrintableString = false;
            }
        }

        // An empty array also takes this path and yields "".
        if(bPrintableString)
            return new String(m_byOctetStringValue);

        for(int i = 0;i < m_byOctetStringValue.length;++i)
        {
            String sz = Integer.toHexString((int)(m_byOctetStringValue[i] & 0xFF));
            // Pads to two digits so each marker has the six characters that setDisplayStringValue
            // expects.
            if(sz.length() == 1)
                sz = "0" + sz;
            sbRet.append("<0x");
            sbRet.append(sz.toUpperCase());
            sbRet.append(">");
        }
        return sbRet.toString();
    }

    /**
     *	Returns the raw bytes of this octet as a string, without any
     *  translation of binary values.
     *	@return Raw string representation of Octet Data
     */
    public String getRawStringValue()
    {
        if(m_byOctetStringValue == null) return "";
        // Bytes are decoded with the platform default charset.
        return new String(m_byOctetStringValue);
    }

    /**
     *	Returns a string reflecting the current value of this octet in a format specified by constant flag values..
     *  @param nFormat Flag specifying the desired Format
     *  	MAC ADDRESS    xx-xx-xx-xx-xx-xx
     *      GENERAL        see getStringValue() above
     *      RAW            The raw string buffer regardless what is in it.
     *  @throws ExceptionVarBindInvalidFormat
     *  @throws ExceptionVarBindIncompatibleSyntax
     *  @return String representation in the indicated format
     */
    public String getStringValue(int nFormat)
        throws ExceptionVarBindIncompatibleSyntax, ExceptionVarBindInvalidFormat
    {
        if(getSyntax() == ASN_OCTETSTRING)
        {
            if(nFormat == MACADDRESS_FORMAT)
                return macAddressToString();
            else if (nFormat == GENERAL_DISPLAY_FORMAT)
                return getStringValue();
            else if (nFormat == RAW_DISPLAY_FORMAT)
                return getRawStringValue();

            throw new ExceptionVarBindInvalidFormat(nFormat);
        }
        throw new ExceptionVarBindIncompatibleSyntax(m_nSyntax);
    }

    /**
     *	Returns a string in MAC address format: xx-xx-xx-xx-xx-xx where xx is a byte value in
     *  hex format.  That is the octet string must be in binary format, and will be translated from
     *  each octet to a character pair in the mac address format specified.
     *  @return String representation of Octet Data translated into standard MAC address format
     */
    private String macAddressToString()
    {
        // Any length is accepted, not only six octets. Example: {0x00, 0x1A, 0xFF} gives
        // "00-1A-FF".
        if(m_byOctetStringValue != null)
        {
            StringBuffer str = new StringBuffer();

            for(int i = 0;i < m_byOctetStringValue.length;++i)
            {
                String sz = Integer.toHexString((int)(m_byOctetStringValue[i] & 0xFF));
                if(sz.length() == 1)
                    sz = "0" + sz;
                str.append(sz.toUpperCase());
                str.append("-");
            }
            // Drops the trailing dash; an empty array gives "".
            if(str.length() > 0)
                str.setLength(str.length()-1);
            return str.toString();
        }
        // Unlike the other formats, a null value yields null rather than "".
        return null;
    }

    /**
     * Encodes the byte stream ASCII value of the octet.
     * The value is always sent in the binary format.
     */
    public void encodeValue(DataOutputStream byteStreamOut)
        throws ExceptionSnmpInvalidMessage
    {
        try
        {
			// Writes nothing for null, matching getSizeOfValueField returning 0.
			if(m_byOctetStringValue == null) return;
            byteStreamOut.write(m_byOctetStringValue);
        }
        catch (IOException e)
        {
            throw new ExceptionSnmpInvalidMessage();
        }
    }

    /**
     * Returns the Number of Bytes required to Encode the
     * current Octetstring.
     *
     * @return The number of bytes to be counted as the value field
     */
    public int getSizeOfValueField()
    {
		if(m_byOctetStringValue == null) return 0;
        return m_byOctetStringValue.length;
    }

    /**
     * Decodes the byte stream ASCII value of the octet.
     * if something goes wrong, sets value to null and throws ExceptionSnmpInvalidMessage.
     *
     * @param byteStreamIn The input stream being used to decode the packet.
     * @param nSize The expected size of the value field
     */
	public void decodeValue(DataInputStream byteStreamIn, int nSize)
		throws ExceptionSnmpInvalidMessage
	{
        try
        {
			// The whole array is allocated before any byte is read.
			m_byOctetStringValue = new byte[nSize];
			byteStreamIn.readFully(m_byOctetStringValue);
        }
        catch (IOException e)
        {
			// A short stream leaves the value null and reports the truncated value to the caller.
			m_byOctetStringValue = null;
			throw new ExceptionSnmpInvalidMessage();
        }
    }
}
