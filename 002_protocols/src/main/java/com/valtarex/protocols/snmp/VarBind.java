/*
 * Holds one name–value pair as an AsnObjectIdentifier and an AsnObject, and converts the value
 * between typed Java values, display text and BER bytes. Each setter installs a new value object
 * of the matching syntax. Each getter checks the held value's class or syntax first and throws
 * ExceptionVarBindIncompatibleSyntax on a mismatch. encode writes the SEQUENCE tag and the content
 * length from getSizeOfContents, then passes the name and the value to encodeField. decode reads
 * the same layout back and lets createAsnObject pick the value class from the tag it reads.
 */
package com.valtarex.protocols.snmp;

import com.valtarex.lib.net.IpAddress;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.StringTokenizer;

/********************************************************************
Class VarBind
One SNMP variable binding: an object identifier and a typed value.
Names are given and returned in symbolic form through Mib (for example
"mib-2.system.sysName.0"); numeric dotted names are accepted too.
On the wire (BER) it is SEQUENCE { OBJECT IDENTIFIER, value }.
IpAddress (0x40), Opaque (0x44) and BITS (0x03) keep their octets in an
AsnOctetString carrying their own tag.
********************************************************************/
public class VarBind
{
    /**
     * Starts empty. setName replaces this reference with the object Mib.NameToOid returns, while
     * decode fills the default object in place.
     */
    protected AsnObjectIdentifier m_oidName = new AsnObjectIdentifier();
    /**
     * Starts as NULL, so a binding made from a name alone encodes a NULL value, which is how SNMP
     * request bindings are sent.
     */
    protected AsnObject m_value = new AsnNull();

    public VarBind()
    {
    }

    /**
     * Only the name is set; the value stays NULL. An unresolvable name throws
     * ExceptionUnknownMibName.
     */
    public VarBind(String szName)
        throws ExceptionUnknownMibName
    {
        setName(szName);
    }

    /**
     * The symbolic name from Mib.OidToName, for example "valtarex.ds.dsManagement.dsServer.dsReboot.0".
     */
    public String getName()
    {
        // Converted on each call, so the result follows any name that decode or a caller's reply
        // handling has put in m_oidName.
        return Mib.OidToName(m_oidName);
    }

    public void setName(String szName)
        throws ExceptionUnknownMibName
    {
        // The field is assigned only after NameToOid returns, so a failed lookup keeps the
        // previous name.
        m_oidName = Mib.NameToOid(szName);
    }

    public AsnObjectIdentifier getOidName()
    {
        // Returns the held object itself, not a copy, so changing it changes this binding's name.
        return m_oidName;
    }

    public int getSyntax()
    {
        // The syntax is the tag of the value object. Octet-string values built with their own tag
        // report that tag here, which lets getOidValue and getIpAddressValue test the syntax
        // rather than the class.
        return m_value.getSyntax();
    }

    public AsnObject getAsnObject()
    {
        return m_value;
    }

    public void copyFrom(VarBind vb)
    {
        // Copies references only, so both bindings share the same name and value objects until a
        // setter or setName replaces one of them.
        m_oidName = vb.m_oidName;
        m_value = vb.m_value;
    }

    public void setNullValue()
    {
        m_value = new AsnNull();
    }

    public void setIntegerValue(int nValue)
    {
        m_value = new AsnInteger(nValue);
    }

    public int getIntegerValue()
        throws ExceptionVarBindIncompatibleSyntax
    {
        // Tests the class rather than the syntax, and the exception reports the syntax actually
        // held.
        if (!(m_value instanceof AsnInteger))
            throw new ExceptionVarBindIncompatibleSyntax(getSyntax());
        return ((AsnInteger)m_value).getIntegerValue();
    }

    /**
     * @param nSyntax 65 (Counter32), 66 (Gauge32) or 67 (TimeTicks)
     */
    public void setUnsignedValue(long lValue, int nSyntax)
        throws ExceptionVarBindIncompatibleSyntax
    {
        // The check runs before m_value is replaced, so a rejected syntax leaves the old value in
        // place.
        if (!AsnUnsignedInteger.isUnsignedSyntax(nSyntax))
            throw new ExceptionVarBindIncompatibleSyntax(nSyntax);
        m_value = new AsnUnsignedInteger(lValue, nSyntax);
    }

    public long getUnsignedValue()
        throws ExceptionVarBindIncompatibleSyntax
    {
        if (!(m_value instanceof AsnUnsignedInteger))
            throw new ExceptionVarBindIncompatibleSyntax(getSyntax());
        return ((AsnUnsignedInteger)m_value).getUnsignedValue();
    }

    public void setOctetStringValue(byte[] byValue)
    {
        m_value = new AsnOctetString(byValue);
    }

    public byte[] getOctetStringValue()
        throws ExceptionVarBindIncompatibleSyntax
    {
        // Any AsnOctetString passes this test, so IpAddress, BITS and Opaque values also come back
        // here as their raw octets.
        if (!(m_value instanceof AsnOctetString))
            throw new ExceptionVarBindIncompatibleSyntax(getSyntax());
        return ((AsnOctetString)m_value).getOctetStringValue();
    }

    public void setOidValue(int[] nOid)
    {
        m_value = new AsnObjectIdentifier(nOid);
    }

    public int[] getOidValue()
        throws ExceptionVarBindIncompatibleSyntax
    {
        // Tests the syntax and then casts, relying on createAsnObject and setOidValue to pair this
        // syntax with AsnObjectIdentifier.
        if (getSyntax() != AsnObject.ASN_OBJECTIDENTIFIER)
            throw new ExceptionVarBindIncompatibleSyntax(getSyntax());
        return ((AsnObjectIdentifier)m_value).getOidValue();
    }

    public void setIpAddressValue(IpAddress ipAddress)
    {
        // The octet string carries the IpAddress tag, so getSyntax reports it and encodeField
        // writes it.
        AsnOctetString ip = new AsnOctetString(AsnObject.ASN_IPADDRESS);
        ip.setOctetStringValue(ipAddress.getBytes());
        m_value = ip;
    }

    public IpAddress getIpAddressValue()
        throws ExceptionVarBindIncompatibleSyntax
    {
        if (getSyntax() != AsnObject.ASN_IPADDRESS)
            throw new ExceptionVarBindIncompatibleSyntax(getSyntax());
        // Any exception from building an IpAddress out of the stored octets is reported as the
        // same incompatible-syntax error.
        try
        {
            return new IpAddress(((AsnOctetString)m_value).getOctetStringValue());
        }
        catch (Exception e)
        {
            throw new ExceptionVarBindIncompatibleSyntax(getSyntax());
        }
    }

    /**
     * Sets the value from its display text: decimal numbers for 2 and 65-67, "<0xHH>" escapes for
     * octet strings (4, 3, 68), dotted names or numbers for 6, dotted quad for 64; the text is
     * ignored for 5 (NULL).
     */
    public void setStringValue(String szValue, int nSyntax)
        throws ExceptionVarBindIncompatibleSyntax, ExceptionVarBindInvalidFormat
    {
        // Each known syntax returns from its own case. Only an unknown syntax leaves the switch
        // and reaches the throw at the end.
        try
        {
            switch (nSyntax)
            {
                case AsnObject.ASN_NULL:
                    setNullValue();
                    return;
                case AsnObject.ASN_INTEGER32:
                    // Input is trimmed, so " 42 " parses. A value outside int range, such as
                    // "2147483648", makes parseInt throw, and the catch-all below turns that into
                    // ExceptionVarBindInvalidFormat.
                    setIntegerValue(Integer.parseInt(szValue.trim()));
                    return;
                case AsnObject.ASN_OCTETSTRING:
                case AsnObject.ASN_BITS:
                case AsnObject.ASN_OPAQUE:
                    // Built with nSyntax so that BITS and Opaque keep their own tags. The display
                    // text is parsed by setDisplayStringValue.
                    AsnOctetString octets = new AsnOctetString(nSyntax);
                    octets.setDisplayStringValue(szValue);
                    m_value = octets;
                    return;
                case AsnObject.ASN_OBJECTIDENTIFIER:
                    // Resolved through Mib in the same way as binding names, so the accepted text
                    // forms match those of setName.
                    setOidValue(Mib.NameToOid(szValue.trim()).getOidValue());
                    return;
                case AsnObject.ASN_IPADDRESS:
                    StringTokenizer st = new StringTokenizer(szValue.trim(), ".");
                    // Two checks apply: the text must split into exactly four dot-separated
                    // tokens, and IpAddress.isValid must accept it. For example, "10.0.0" has
                    // three tokens and is rejected.
                    if (st.countTokens() != 4 || !IpAddress.isValid(szValue.trim()))
                        throw new ExceptionVarBindInvalidFormat(nSyntax);
                    setIpAddressValue(new IpAddress(szValue.trim()));
                    return;
                case AsnObject.ASN_COUNTER32:
                case AsnObject.ASN_GAUGE32:
                case AsnObject.ASN_TIMETICKS:
                    // Parsed as a long so that values above Integer.MAX_VALUE fit. For example,
                    // 4294967295 is accepted, while 4294967296 and -1 fail the range check.
                    long lValue = Long.parseLong(szValue.trim());
                    if (lValue < 0 || lValue > 0xFFFFFFFFL)
                        throw new ExceptionVarBindInvalidFormat(nSyntax);
                    setUnsignedValue(lValue, nSyntax);
                    return;
            }
        }
        catch (ExceptionVarBindInvalidFormat e)
        {
            // Both exception types are rethrown unchanged so that the catch-all below does not
            // turn them into a different error.
            throw e;
        }
        catch (ExceptionVarBindIncompatibleSyntax e)
        {
            throw e;
        }
        catch (Exception e)
        {
            // Number, name and address parse failures
            throw new ExceptionVarBindInvalidFormat(nSyntax);
        }
        // Reached only when nSyntax matches no case in the switch.
        throw new ExceptionVarBindIncompatibleSyntax(nSyntax);
    }

    /**
     * The value as display text, in the form setStringValue reads. NULL and unknown syntaxes have
     * no text and throw.
     */
    public String getStringValue()
        throws ExceptionVarBindIncompatibleSyntax
    {
        // Each case casts to the class that the setters and createAsnObject pair with that syntax.
        switch (getSyntax())
        {
            case AsnObject.ASN_INTEGER32:
                return ((AsnInteger)m_value).getStringValue();
            case AsnObject.ASN_OCTETSTRING:
            case AsnObject.ASN_BITS:
            case AsnObject.ASN_OPAQUE:
                return ((AsnOctetString)m_value).getStringValue();
            case AsnObject.ASN_OBJECTIDENTIFIER:
                return ((AsnObjectIdentifier)m_value).getStringValue();
            case AsnObject.ASN_IPADDRESS:
                // Goes through getIpAddressValue, so octets that do not form an address throw
                // rather than returning text.
                return getIpAddressValue().getString();
            case AsnObject.ASN_COUNTER32:
            case AsnObject.ASN_GAUGE32:
            case AsnObject.ASN_TIMETICKS:
                return ((AsnUnsignedInteger)m_value).getStringValue();
        }
        throw new ExceptionVarBindIncompatibleSyntax(getSyntax());
    }

    /**
     * Empty value object for a tag read off the wire.
     */
    static AsnObject createAsnObject(int nSyntax)
        throws ExceptionSnmpInvalidMessage
    {
        // Called by decode. An unknown tag throws instead of being skipped, so one unsupported
        // value type fails the whole binding.
        switch (nSyntax)
        {
            case AsnObject.ASN_INTEGER32:
                return new AsnInteger();
            case AsnObject.ASN_OCTETSTRING:
            case AsnObject.ASN_BITS:
            case AsnObject.ASN_IPADDRESS:
            case AsnObject.ASN_OPAQUE:
                return new AsnOctetString(nSyntax);
            case AsnObject.ASN_NULL:
                return new AsnNull();
            case AsnObject.ASN_OBJECTIDENTIFIER:
                return new AsnObjectIdentifier();
            case AsnObject.ASN_COUNTER32:
            case AsnObject.ASN_GAUGE32:
            case AsnObject.ASN_TIMETICKS:
                return new AsnUnsignedInteger(nSyntax);
        }
        throw new ExceptionSnmpInvalidMessage();
    }

    private int getSizeOfContents()
    {
        // This is the length of the SEQUENCE contents: the tag, length field and value of the
        // name, plus the same three for the value. For a 9-byte name and a NULL value with
        // one-byte tags and short-form lengths, the result is 1+1+9 + 1+1+0 = 13.
        return m_oidName.getSizeOfTagField() + AsnObject.getSizeOfLengthField(m_oidName.getSizeOfValueField())
             + m_oidName.getSizeOfValueField()
             + m_value.getSizeOfTagField() + AsnObject.getSizeOfLengthField(m_value.getSizeOfValueField())
             + m_value.getSizeOfValueField();
    }

    public void encode(DataOutputStream out)
        throws ExceptionSnmpInvalidMessage
    {
        try
        {
            // An IOException on the tag write is reported as ExceptionSnmpInvalidMessage.
            out.writeByte(AsnObject.ASN_SEQUENCE);
        }
        catch (java.io.IOException e)
        {
            throw new ExceptionSnmpInvalidMessage();
        }
        // BER puts the length before the contents, so the size has to be known before either field
        // is written.
        AsnObject.encodeLength(out, getSizeOfContents());
        encodeField(out, m_oidName);
        encodeField(out, m_value);
    }

    /**
     * Tag, length and value of one field.
     */
    static void encodeField(DataOutputStream out, AsnObject field)
        throws ExceptionSnmpInvalidMessage
    {
        // Writes the field's own tag, so values carried in an AsnOctetString go out with their
        // real syntax.
        field.encodeTag(out);
        AsnObject.encodeLength(out, field.getSizeOfValueField());
        field.encodeValue(out);
    }

    /**
     * Reads one SEQUENCE { OID, value } from the stream.
     */
    public static VarBind decode(DataInputStream in)
        throws ExceptionSnmpInvalidMessage
    {
        if (AsnObject.decodeTag(in) != AsnObject.ASN_SEQUENCE)
            throw new ExceptionSnmpInvalidMessage();
        // The outer length is read and discarded. The inner fields are not checked against it.
        AsnObject.decodeLength(in);
        // The name must come first, and its tag must be OBJECT IDENTIFIER.
        if (AsnObject.decodeTag(in) != AsnObject.ASN_OBJECTIDENTIFIER)
            throw new ExceptionSnmpInvalidMessage();
        VarBind vb = new VarBind();
        // Fills the VarBind's default identifier in place.
        vb.m_oidName.decodeValue(in, AsnObject.decodeLength(in));
        int nSyntax = AsnObject.decodeTag(in);
        // The tag just read chooses the value class before its contents are decoded.
        vb.m_value = createAsnObject(nSyntax);
        vb.m_value.decodeValue(in, AsnObject.decodeLength(in));
        return vb;
    }
}
