/*
 * Checks that VarBind turns display text into each SNMP syntax and back, and refuses text a syntax
 * cannot hold. roundTrip sets a value under one syntax, checks that the syntax was kept, and
 * returns the text read back. The refusal test tries bad text and syntax pairs, then a NULL value,
 * then an unknown MIB name, and expects each to throw.
 */
package com.valtarex.protocols.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The display-text forms the request dialogs and the walk use: setStringValue and getStringValue
 * for each syntax, and the errors for text a syntax cannot hold.
 */
public class VarBindTest
{
    private static String roundTrip(String szValue, int nSyntax) throws Exception
    {
        VarBind vb = new VarBind("mib-2.system.sysName.0");
        vb.setStringValue(szValue, nSyntax);
        assertEquals(nSyntax, vb.getSyntax());
        return vb.getStringValue();
    }

    @Test
    public void displayTextOfEachSyntax() throws Exception
    {
        // Surrounding spaces are trimmed, so " -5 " reads back as "-5".
        assertEquals("-5", roundTrip(" -5 ", AsnObject.ASN_INTEGER32));
        // The octet string reads back with every byte in the <0x..> form, "A" included.
        assertEquals("<0x41><0x0D>", roundTrip("A<0x0D>", AsnObject.ASN_OCTETSTRING));
        // The symbolic name reads back as its numeric object identifier.
        assertEquals("1.3.6.1.2.1.1.5.0", roundTrip("mib-2.system.sysName.0", AsnObject.ASN_OBJECTIDENTIFIER));
        assertEquals("10.1.2.3", roundTrip("10.1.2.3", AsnObject.ASN_IPADDRESS));
        assertEquals("4294967295", roundTrip("4294967295", AsnObject.ASN_COUNTER32));
        assertEquals("7", roundTrip("7", AsnObject.ASN_GAUGE32));
        assertEquals("100", roundTrip("100", AsnObject.ASN_TIMETICKS));
    }

    @Test
    public void textASyntaxCannotHoldIsRefused() throws Exception
    {
        VarBind vb = new VarBind("mib-2.system.sysName.0");
        // Syntax codes are given as text and parsed below; 4294967296 is one past the largest
        // unsigned 32-bit value.
        String[][] bad = { { "12x", "2" }, { "4294967296", "65" }, { "-1", "66" }, { "1.2.3", "64" },
                           { "mib-2.nothing", "6" } };
        for (String[] b : bad)
        {
            try
            {
                vb.setStringValue(b[0], Integer.parseInt(b[1]));
                fail(b[0] + " accepted as syntax " + b[1]);
            }
            catch (ExceptionVarBindInvalidFormat e)
            {
            }
        }
        vb.setNullValue();
        try
        {
            vb.getStringValue();
            fail("NULL has no text");
        }
        catch (ExceptionVarBindIncompatibleSyntax e)
        {
        }
        try
        {
            // The constructor resolves the name, so an unknown name fails at construction.
            new VarBind("mib-2.system.noSuchThing.0");
            fail("unknown name accepted");
        }
        catch (ExceptionUnknownMibName e)
        {
        }
    }
}
