package com.valtarex.viewplus.services;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.util.StringUtilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * The Product utility reads the PRODUCT.DAT entries from Products.java
 * and writes them, with hex encoded names, into the PRODUCTS.DAT file.
 */
public class Products
{

    /* ***************************************************************************************
            ** PUBLIC CONSTANTS
            **
            ** These are unique identifiers for defined KVM products.
            ** The assign values MUST equate to the values associated with the products
            ** listed the database "products" table. 
            **
            ** NOTE: These must always end with a unique number with no gaps.
            **
            *************************************************************************************** */ 

    // --- ValtarexLocal entries
    public static final int VALTAREX_A1000R = 1;
    public static final int VALTAREX_A2000R = 2;
    public static final int VALTAREX_A4000R = 3;

    // --- HP entries
    public static final int HP_1x1x16 = 4;
    public static final int HP_3x1x16 = 5;

    // --- Dell entry 
    public static final int DELL_2161DS = 6;

    // --- IBM entry
    public static final int IBM_RCM2161 = 7;

    // ---------------------------------------------------------------------
    // ValtarexCascade entries
    //
    // IMPORTANT! : These entries MUST begin with the next available 
    // product number, and the next entry MUST BE the next
    // available product number, otherwise, new entries can't be determined.

    public static final int CASCADE_SWITCH_1X4 = 8;
    public static final int CASCADE_SWITCH_1X8 = 9;
    public static final int CASCADE_SWITCH_1X16 = 10;
    public static final int CASCADE_SWITCH_1X24 = 11;
    public static final int CASCADE_SWITCH_1X32 = 12;
    public static final int CASCADE_SWITCH_2X4 = 13;
    public static final int CASCADE_SWITCH_2X8 = 14;
    public static final int CASCADE_SWITCH_2X16 = 15;
    public static final int CASCADE_SWITCH_2X24 = 16;
    public static final int CASCADE_SWITCH_2X32 = 17;
    public static final int CASCADE_SWITCH_4X16 = 18;
    public static final int CASCADE_SWITCH_1X6  = 19;

    // END of Cascade Entries
    // ------------------------------------------------------------------------

    /** The main program  */
    public static void main (String[] args)
    {
        if ((args != null) && (args.length > 0)){
            displayProductsFile(args[0]);
            return;
        }

        PrintWriter cWriter = null;
        try
        {
            FileWriter   cFile   = new FileWriter  ("./PRODUCTS.DAT");
            BufferedWriter cBuff = new BufferedWriter(cFile);
             cWriter = new PrintWriter (cBuff, true);
        }
        catch (IOException e)
        {
            Trace.logError ("Products:main", "Unable to create output DAT file : PRODUCTS.DAT");
            return;
        }

        BufferedReader cReader = null;

        try
        {
            FileReader cIo = new FileReader("./Products.java");
             cReader = new BufferedReader (cIo);
        }
        catch (FileNotFoundException e)
        {
            Trace.logError ("Products:main", "Unable to open Products.java");
            cWriter.close();
            return;
        }

        cWriter.println ("###############################################################################");
        cWriter.println ("# PRODUCTS.DAT");
        cWriter.println ("# ");
        cWriter.println ("# Auto Generated - DO NOT EDIT");
        cWriter.println ("###############################################################################");

        String cKey = "// PRODUCT.DAT :";

        try
        {
            String cMatch;
            String cEntry;
            String cLine;
            int nIndex;
            while (null != (cEntry = cReader.readLine()))
            {
                cMatch = cEntry.trim();
                if (cMatch.startsWith(cKey))
                {
                    cLine = cMatch.substring (cKey.length());

                    StringBuffer cBuffer = new StringBuffer();
                    StringTokenizer cParser = new StringTokenizer (cLine, ",");

                    // key=product name
                    String cProdName = cParser.nextToken().trim();

                    // vendor name
                    String cVendorName = cParser.nextToken().trim();

                    String cAddAllowed = cParser.nextToken().trim();

                    // encoded names
                    nIndex = cProdName.indexOf("=");
                    String cKeyName = cProdName.substring(0, nIndex);
                    cProdName = StringUtilities.toTwoByteAsciiHex(cProdName.substring(nIndex + 1));

                    cVendorName = StringUtilities.toTwoByteAsciiHex(cVendorName);

                    // add em all back in
                    cBuffer.append (cKeyName);
                    cBuffer.append ("=");
                    cBuffer.append (cProdName);
                    cBuffer.append (",");
                    cBuffer.append (cVendorName);
                    cBuffer.append (",");
                    cBuffer.append (cAddAllowed);

                    cWriter.println (cBuffer.toString());
                }

            }
        }
        catch (Exception ex)
        {
            Trace.logError("Products:main", "ERROR: " + ex.getMessage());
        }
        finally
        {
            cWriter.close();
            try
            {
                cReader.close();
            }
            catch (IOException e)
            {
                Trace.logError ("Products:main", "Unable to close Products.java");
            }
        }
    }


    private static void displayProductsFile(String fileName)
    {
        try
        {
            File file = new File(fileName);
            if (!file.exists())
            {
                Trace.logInfo("Products:displayProductsFile", "unable to open "+fileName);
                return;
            }
            Trace.logInfo("Products:displayProductsFile", "reading "+fileName);

            FileInputStream fileStream = new FileInputStream(file);
            Properties properties = new Properties();
            try
            {
                properties.load(fileStream);
            }
            finally
            {
                fileStream.close();
            }
            Trace.logInfo("Products:displayProductsFile", "Properties successfully read");
            String key;
            String value;
            for (Enumeration e = properties.propertyNames() ; e.hasMoreElements() ;) 
            {
                key = (String)e.nextElement();
                value = properties.getProperty(key); 

                StringTokenizer cParser = new StringTokenizer (value, ",");

                String cProdName = cParser.nextToken().trim();
                String cVendorName = cParser.nextToken().trim();
                String cAddAllowed = cParser.nextToken().trim();

                cProdName = StringUtilities.fromTwoByteAsciiHex(cProdName);
                cVendorName = StringUtilities.fromTwoByteAsciiHex(cVendorName);
                StringBuffer cBuffer = new StringBuffer();
                cBuffer.append (key);
                cBuffer.append ("=");
                cBuffer.append (cProdName);
                cBuffer.append (",");
                cBuffer.append (cVendorName);
                cBuffer.append (",");
                cBuffer.append (cAddAllowed);
                System.out.println (cBuffer.toString());
            }
        }
        catch (Exception ex)
        {
            Trace.logError("Products:displayProductsFile", "ERROR: " + ex.getMessage());
        }
    }

    /** Convert modeltype to productID
     *
     *  Returns the equivalent PRODUCT ID value that can be used
     *  by the version services.
     *
     *  @param nTypeToConvert : for conversion to the product ID
     *
     *  @return product that represents the model type
     *  @exception ExceptionNoValue : no product defined for specified model type
     */
    public static int getProductIDForModelType(int nTypeToConvert)
        throws ExceptionNoValue
    {
        switch (nTypeToConvert)
        {
            case 7: 
                return (HP_1x1x16);  
            case 8: 
                return (HP_3x1x16);  
            case 9:                                                                                                               
                return (VALTAREX_A1000R);  
            case 10:                                                                                                               
                return (VALTAREX_A2000R);  
            case 11:                                                                                                               
                return (VALTAREX_A4000R);  
            case 12:                                                                                                               
                return (DELL_2161DS);  
            case 13: 
                return (IBM_RCM2161);  
            default:
                Trace.logError ("DsNmmInterface:getProductIDForModelType",
                    "No Product ID defined for Model Type: " + nTypeToConvert); 

                throw(new ExceptionNoValue());
        }
    }
}
