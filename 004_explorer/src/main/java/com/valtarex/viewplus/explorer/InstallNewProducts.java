/*
 * Reads three property files from the working directory and inserts the NMM and product rows they
 * describe that the database does not yet hold. install checks that nmm.dat, products.dat and
 * config.dat all exist. getNewNmmInformation then parses nmm.dat, and getNewProductInformation
 * parses products.dat. The product parser first loads config.dat through
 * getConfigurationInformation, which sets each product's add and enable flags and feeds the SHA-1
 * hex value. Both files are fully parsed into NewNmmInfo and NewProductInfo arrays before any SQL
 * runs, and NMM rows are inserted before product rows. Rows whose ID already exists are left
 * untouched, and any read, parse or insert failure ends in ExceptionRequestFailed.
 */
package com.valtarex.viewplus.explorer;

import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.viewplus.services.DatabaseSession;
import com.valtarex.viewplus.services.NmmDb;
import com.valtarex.viewplus.services.ProductsDb;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
This class provides functionality to install new NMM and/or Product entries into
the database.

*/
public class InstallNewProducts
{
    /**
    Installs the new NMM and/or Product entries.
    
    @exception ExceptionRequestFailed The installation of the new entries failed thereby aborting the
                                      installation.
    */
    public static void install()
        throws ExceptionRequestFailed
    {
        NewProductInfo aNewProductInfo[];
        NewNmmInfo aNewNmmInfo[];
        // Slots 0, 1 and 2 stand for nmm.dat, products.dat and config.dat. They are kept in an
        // array so the skip message below can report which of the three files was missing.
        boolean bFileExists[] = new boolean[3];

        try
        {
            // Check for the existence of the nmm.dat, products.dat, and config.dat files.
            bFileExists[0] = (new File("nmm.dat")).exists();
            bFileExists[1] = (new File("products.dat")).exists();
            bFileExists[2] = (new File("config.dat")).exists();

            // All three files are required. If any one is missing, install only logs and returns
            // normally, so the caller sees no exception and nothing is written. The file names are
            // relative, so they are looked up in the process working directory.
            if (bFileExists[0] == true && bFileExists[1] == true && bFileExists[2] == true)
            {
                // Both files are parsed completely before the first INSERT. A malformed line in
                // either file therefore aborts the run before this method writes any row.
                aNewNmmInfo = getNewNmmInformation();

                aNewProductInfo = getNewProductInformation();

                // New NMM rows are inserted before products. A product whose NMMID names an NMM
                // from the same nmm.dat is therefore written after that NMM row has been inserted.
                for (int i = 0; i < aNewNmmInfo.length; ++i)
                {
                    // The lookup doubles as the existence test. If it returns normally, the ID is
                    // taken and the entry is skipped with no update. If it throws
                    // ExceptionNoValue, control goes to the insert branch.
                    try
                    {
                        // Check if the nmm already exists.
                        NmmDb.getNmmList("WHERE ID=" + aNewNmmInfo[i].m_szID);

                        Trace.logInfo("InstallNewProducts:install",
                                      "NMM ID " + aNewNmmInfo[i].m_szID + " already exists");
                    }
                    catch (ExceptionNoValue e)
                    {
                        // NMM ID does not exist.

                        Trace.logInfo("InstallNewProducts:install",
                                      "NMM ID " + aNewNmmInfo[i].m_szID + " does not exist, new NMM will be installed");

                        StringBuffer szSqlCmd;
                        szSqlCmd = new StringBuffer();

                        szSqlCmd.append("INSERT INTO NMM ");
                        szSqlCmd.append("( ");
                        szSqlCmd.append("ID, ");
                        szSqlCmd.append("NAME, ");
                        szSqlCmd.append("JAR, ");
                        szSqlCmd.append("CLASS ");
                        szSqlCmd.append(") ");
                        szSqlCmd.append("VALUES");
                        szSqlCmd.append("( ");

                        // The ID is appended bare, exactly as the key was read from nmm.dat, while
                        // name, jar and class pass through SqlCmd.quote. For ID 5 the statement
                        // reads INSERT INTO NMM ( ID, NAME, JAR, CLASS ) VALUES( 5, followed by
                        // the three quoted values and the closing parenthesis.
                        szSqlCmd.append(aNewNmmInfo[i].m_szID + ", ");
                        szSqlCmd.append(SqlCmd.quote(aNewNmmInfo[i].m_szName) + ", ");
                        szSqlCmd.append(SqlCmd.quote(aNewNmmInfo[i].m_szJar) + ", ");
                        szSqlCmd.append(SqlCmd.quote(aNewNmmInfo[i].m_szClass) + " ");

                        szSqlCmd.append(");");

                        // Run the INSERT command on the database.
                        Trace.logInfo("InstallNewProducts:install",
                                      "Execute SQL command=" + szSqlCmd.toString());
                        // Any update count other than exactly one row counts as failure. The
                        // exception thrown here is caught by the outer catch of install, logged
                        // there, and replaced by a new ExceptionRequestFailed.
                        if ( DatabaseSession.executeUpdate(szSqlCmd.toString()) != 1 )
                        {
                            Trace.logError("InstallNewProducts:install", "Failed to add NMM ID "
                                + aNewNmmInfo[i].m_szID + " to the NMM table");
                            throw new ExceptionRequestFailed();
                        }
                        Trace.logInfo("InstallNewProducts:install",
                                      "NMM ID " + aNewNmmInfo[i].m_szID + " successfully inserted new NMM");                        
                    }
                }

                // Follows the same pattern as the NMM loop: an existing product ID is skipped and
                // a missing one is inserted.
                for (int i = 0; i < aNewProductInfo.length; ++i)
                {
                    try
                    {
                        // Check if the product already exists.
                        ProductsDb.getProductList("WHERE ID=" + aNewProductInfo[i].m_szID);

                        Trace.logInfo("InstallNewProducts:install",
                                      "Product ID " + aNewProductInfo[i].m_szID + " already exists");
                    }
                    catch (ExceptionNoValue e)
                    {
                        // Product ID does not exist.

                        Trace.logInfo("InstallNewProducts:install",
                                      "Product ID " + aNewProductInfo[i].m_szID + " does not exist, new Product will be installed");

                        StringBuffer szSqlCmd;
                        szSqlCmd = new StringBuffer();

                        szSqlCmd.append("INSERT INTO PRODUCTS ");
                        szSqlCmd.append("( ");
                        szSqlCmd.append("ID, ");
                        szSqlCmd.append("VENDOR, ");
                        szSqlCmd.append("NAME, ");
                        szSqlCmd.append("NMMID, ");
                        szSqlCmd.append("ADD, ");
                        szSqlCmd.append("OPTION1, ");
                        szSqlCmd.append("OPTION2 ");
                        szSqlCmd.append(") ");
                        szSqlCmd.append("VALUES");
                        szSqlCmd.append("( ");

                        // ID, NMMID and the two flag strings are appended bare, so the flags land
                        // as the literals 1 or 0. Vendor, name and hash pass through SqlCmd.quote.
                        // The add flag fills column ADD, m_szEnabled fills OPTION1 and m_szHash
                        // fills OPTION2.
                        szSqlCmd.append(aNewProductInfo[i].m_szID + ", ");
                        szSqlCmd.append(SqlCmd.quote(aNewProductInfo[i].m_szVendor) + ", ");
                        szSqlCmd.append(SqlCmd.quote(aNewProductInfo[i].m_szName) + ", ");
                        szSqlCmd.append(aNewProductInfo[i].m_szNmmID + ", ");
                        szSqlCmd.append(aNewProductInfo[i].m_szAddAllowed + ", ");
                        szSqlCmd.append(aNewProductInfo[i].m_szEnabled + ", ");
                        szSqlCmd.append(SqlCmd.quote(aNewProductInfo[i].m_szHash) + " ");

                        szSqlCmd.append(");");

                        // Run the INSERT command on the database.
                        Trace.logInfo("InstallNewProducts:install",
                                      "Execute SQL command=" + szSqlCmd.toString());
                        if ( DatabaseSession.executeUpdate(szSqlCmd.toString()) != 1 )
                        {
                            Trace.logError("InstallNewProducts:install", "Failed to add Product ID "
                                + aNewProductInfo[i].m_szID + " to the PRODUCTS table");
                            throw new ExceptionRequestFailed();
                        }
                        Trace.logInfo("InstallNewProducts:install",
                                      "Product ID " + aNewProductInfo[i].m_szID + " successfully inserted new PRODUCTS");                        
                    }
                }
            }
            else
            {
                Trace.logInfo("InstallNewProducts:install",
                              "Did not find all three files." +
                              "No products will be installed. nmm.dat exists=" + bFileExists[0] + " products.dat exists=" + bFileExists[1] + " config.dat exists=" + bFileExists[2]);
            }
        }
        catch ( Exception e )
        {
            // Everything raised inside the try ends here, including ExceptionRequestFailed from
            // the helpers or from a failed insert. The caller gets a fresh ExceptionRequestFailed,
            // and the cause is logged only at this point. Rows inserted before the failure are not
            // removed by this method.
            Trace.logError("InstallNewProducts:install", "installation of new products failed", e);
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Parses nmm.dat as a java.util.Properties file in which each key is an NMM ID and each value
     * lists name, jar and class separated by commas. For example, 5 = Viewer, viewer.jar,
     * a.b.Viewer gives ID 5, name Viewer, jar viewer.jar and class a.b.Viewer. A file with no
     * entries yields an empty array.
     */
    private static NewNmmInfo[] getNewNmmInformation()
        throws ExceptionRequestFailed
    {
        NewNmmInfo aNewNmmInfo[];

        try
        {
            String szID;
            String szName;
            String szJar;
            String szClass;
            StringTokenizer oTokenizer;

            Trace.logInfo("InstallNewProducts:getNewNmmInformation", "Checking for the existence of nmm.dat");

            File oFile = new File("nmm.dat");
            // This repeats the check made by install. If the file vanished in between, the
            // exception thrown here is caught by this method's own catch and rethrown as a new
            // ExceptionRequestFailed.
            if ( oFile.exists() == false )
            {
                Trace.logInfo("InstallNewProducts:getNewNmmInformation", "nmm.dat does not exist, nothing to do");
                throw new ExceptionRequestFailed();
            }

            Trace.logInfo("InstallNewProducts:getNewNmmInformation", "nmm.dat exists, reading the file");

            FileInputStream oFileInputStream = new FileInputStream(oFile);
            Properties oProperties = new Properties();
            // The finally closes the stream even when load throws.
            try
            {
                oProperties.load(oFileInputStream);
            }
            finally
            {
                oFileInputStream.close();
            }

            Trace.logInfo("InstallNewProducts:getNewNmmInformation", "Properties successfully read from nmm.dat");

            Vector oVectorOfNmm = new Vector();

            Trace.logInfo("InstallNewProducts:getNewNmmInformation", "Evaluating properties read from nmm.dat");

            // Properties is a Hashtable, so IDs come out in hash order rather than file order. A
            // key repeated in the file appears only once, with its last value.
            Enumeration oEnum = oProperties.propertyNames();
            while ( oEnum.hasMoreElements() )
            {
                szID = (String)oEnum.nextElement();
                String szPropertyValue = oProperties.getProperty(szID);

                // StringTokenizer skips empty fields, so a,,b yields two tokens. A value with
                // fewer than three fields makes nextToken throw NoSuchElementException, which the
                // catch turns into ExceptionRequestFailed. Fields past the third are ignored.
                oTokenizer = new StringTokenizer(szPropertyValue, ",");

                szName = oTokenizer.nextToken().trim();
                szJar = oTokenizer.nextToken().trim();
                szClass = oTokenizer.nextToken().trim();

                Trace.logInfo("InstallNewProducts:getNewNmmInformation",
                              "Found NMM info: ID=" + szID
                              + " Name=" + szName
                              + " JAR=" + szJar
                              + " Class=" + szClass);

                oVectorOfNmm.add(new NewNmmInfo(szID, szName, szJar, szClass));
            }

            aNewNmmInfo = new NewNmmInfo[oVectorOfNmm.size()];
            oVectorOfNmm.copyInto(aNewNmmInfo);
        }
        catch ( Exception e )
        {
            Trace.logError("InstallNewProducts:getNewNmmInformation", "failed to get new NMM information from nmm.dat");
            throw new ExceptionRequestFailed();
        }

        return aNewNmmInfo;
    }

    /**
     * Parses products.dat, whose keys are product IDs and whose values hold vendor, name and NMM
     * ID. For example, 12 = VendorA, Scanner, 5 gives vendor VendorA, name Scanner and NMMID 5.
     * config.dat is loaded before products.dat is opened, so a bad config.dat aborts the call
     * before products.dat is read.
     */
    private static NewProductInfo[] getNewProductInformation()
        throws ExceptionRequestFailed
    {
        NewProductInfo aNewProductInfo[];

        try
        {
            String szID;
            String szVendor;
            String szName;
            String szNmmID;
            String szAddAllowed;
            String szOption1;
            String szOption2;

            // Get the configuration information.
            ConfigurationInfo oConfigurationInfo = getConfigurationInformation();

            Trace.logInfo("InstallNewProducts:getNewProductInformation", "Checking for the existence of products.dat");

            File oFile = new File("products.dat");
            if ( oFile.exists() == false )
            {
                Trace.logInfo("InstallNewProducts:getNewProductInformation", "products.dat does not exist, nothing to do");
                throw new ExceptionRequestFailed();
            }

            Trace.logInfo("InstallNewProducts:getProductInformation", "products.dat exists, reading the file");

            FileInputStream oFileInputStream = new FileInputStream(oFile);
            Properties oProperties = new Properties();
            oProperties.load(oFileInputStream);
            oFileInputStream.close();

            Trace.logInfo("InstallNewProducts:getNewProductInformation", "Properties successfully read from products.dat");

            Vector oVectorOfProducts = new Vector();

            Trace.logInfo("InstallNewProducts:getNewProductInformation", "Evaluating properties read from products.dat");

            // As with nmm.dat, entries arrive in hash order, and a duplicated key keeps its last
            // value.
            Enumeration oEnum = oProperties.propertyNames();
            while ( oEnum.hasMoreElements() )
            {
                szID = (String)oEnum.nextElement();
                String szPropertyValue = oProperties.getProperty(szID);

                // A value with fewer than three comma-separated fields throws on the third
                // nextToken and aborts the whole parse. Any extra fields are ignored.
                StringTokenizer oTokenizer = new StringTokenizer(szPropertyValue, ",");

                szVendor = oTokenizer.nextToken().trim();
                szName = oTokenizer.nextToken().trim();
                szNmmID = oTokenizer.nextToken().trim();

                // Check if in add list
                // true = 1, false = 0 
                if (oConfigurationInfo.isAddAllowed(szID)==true)
                {
                  // The flag is kept as the text 1 or 0 and later written unquoted into the ADD
                  // column. For example, ID 12 listed under Add in config.dat gives 1.
                  szAddAllowed="1";
                }
                else
                {
                  szAddAllowed="0";
                }

                // Check if in enable list
                // true = 1, false = 0
                if (oConfigurationInfo.isProductEnabled(szID)==true)
                {
                  // An enabled product gets flag 1 and a hash of its ID plus ENABLED, and a
                  // disabled one gets flag 0 and a hash of its ID plus DISABLED. ID 12 therefore
                  // hashes 12ENABLED or 12DISABLED, so the two states give different 40-character
                  // values.
                  szOption1="1";
                  szOption2=getDisplayableHashValue(szID + "ENABLED");
                } 
                else
                {
                  szOption1="0";
                  szOption2=getDisplayableHashValue(szID + "DISABLED");
                }

                // szOption1 and szOption2 fill the m_szEnabled and m_szHash fields, which install
                // writes to columns OPTION1 and OPTION2.
                oVectorOfProducts.add(new NewProductInfo(szID, szVendor, szName, szNmmID, szAddAllowed, szOption1, szOption2));

                Trace.logInfo("InstallNewProducts:getNewProductInformation",
                              "Found Product info: ID=" + szID
                              + " Vendor=" + szVendor
                              + " Name=" + szName
                              + " NmmID=" + szNmmID
                              + " Add=" + szAddAllowed
                              + " Enabled=" + szOption1
                              + " Hash=" + szOption2);
            }

            aNewProductInfo = new NewProductInfo[oVectorOfProducts.size()];
            oVectorOfProducts.copyInto(aNewProductInfo);
        }
        catch ( Exception e )
        {
            Trace.logError("InstallNewProducts:getNewProductInformation", "failed to get the new product information", e);
            throw new ExceptionRequestFailed();
        }

        return aNewProductInfo;
    }

    /**
     * Reads config.dat, which must hold an Add key and an Enable key, each a comma-separated list
     * of product IDs, for example Add=12, 14 and Enable=12. Tokens are trimmed, so spaces around
     * the commas do not matter.
     */
    private static ConfigurationInfo getConfigurationInformation()
        throws ExceptionRequestFailed
    {
        try
        {
            Trace.logInfo("InstallNewProducts:getConfigurationInformation", "Checking for the existence of config.dat");

            File oFile = new File("config.dat");
            if ( oFile.exists() == false )
            {
                Trace.logInfo("InstallNewProducts:getConfigurationInformation", "config.dat does not exist, nothing to do");
                throw new ExceptionRequestFailed();
            }

            Trace.logInfo("InstallNewProducts:getConfigurationInformation", "config.dat exists, reading the file");

            FileInputStream oFileInputStream = new FileInputStream(oFile);
            Properties oProperties = new Properties();
            oProperties.load(oFileInputStream);
            oFileInputStream.close();

            Trace.logInfo("InstallNewProducts:getConfigurationInformation", "Properties successfully read from config.dat");

            Trace.logInfo("InstallNewProducts:getConfigurationInformation", "Evaluating properties read from config.dat");

            String oProductIDsToAdd;
            String oProductIDsToEnable;

            // If either key is missing, getProperty returns null and the StringTokenizer
            // constructor throws NullPointerException, which the catch turns into
            // ExceptionRequestFailed. An empty value instead gives an empty list, meaning no
            // product is allowed to be added or enabled.
            oProductIDsToAdd = oProperties.getProperty("Add");
            oProductIDsToEnable = oProperties.getProperty("Enable");

            Vector oVectorOfProducIDsToAdd = new Vector();
            StringTokenizer oTokenizer = new StringTokenizer(oProductIDsToAdd, ",");
            while(oTokenizer.hasMoreTokens())
            {
              oVectorOfProducIDsToAdd.add(oTokenizer.nextToken().trim());
            }

            Vector oVectorOfProductIDsToEnable = new Vector();
            oTokenizer = new StringTokenizer(oProductIDsToEnable, ",");
            while(oTokenizer.hasMoreTokens())
            {
              oVectorOfProductIDsToEnable.add(oTokenizer.nextToken().trim());
            }

            String[] aszProductIDsToAdd = new String[oVectorOfProducIDsToAdd.size()];
            oVectorOfProducIDsToAdd.copyInto(aszProductIDsToAdd);

            String[] aszProductIDsToEnable = new String[oVectorOfProductIDsToEnable.size()];
            oVectorOfProductIDsToEnable.copyInto(aszProductIDsToEnable);

            // The two arrays are never null here, which the ConfigurationInfo lookups rely on when
            // they read length.
            return new ConfigurationInfo(aszProductIDsToAdd, aszProductIDsToEnable);
        }
        catch ( Exception e )
        {
            Trace.logError("InstallNewProducts:getConfigurationInformation", "failed to get config information from config.dat");
            throw new ExceptionRequestFailed();
        }
    }

    // Returns the SHA-1 hash of the given string as upper-case hex characters.

    private static String getDisplayableHashValue(String szShared)
      throws ExceptionRequestFailed
    {
        // A null input is refused with ExceptionRequestFailed before any hashing starts.
        if ( szShared == null )
            throw new ExceptionRequestFailed();

        try
        {
            MessageDigest oMessageDigest;


            // generate the Sha1 hash

            oMessageDigest = MessageDigest.getInstance("SHA");
            // getBytes uses the platform default charset, so input containing non-ASCII characters
            // can hash differently on machines with different defaults.
            oMessageDigest.update(szShared.getBytes());

            // turn the binary hash into ascii hex characters

            byte abyHash[] = oMessageDigest.digest();
            // SHA-1 yields 20 bytes, so the output buffer holds 40 characters, two per byte.
            byte abyHashStr[] = new byte[abyHash.length*2];

            int iNumeric = 48; // ascii '0'
            int iAlpha   = 65; // ascii 'A'

            int iHashStrI = 0;
            for (int iHashI = 0; iHashI < abyHash.length; iHashI++)
            {
                // Masking with 0xFF turns the signed byte into a value from 0 to 255 before the
                // nibbles are split. For example, byte 0xAF is -81 in Java and becomes 175. Its
                // high nibble 10 maps to 65 + 0 = 'A' and its low nibble 15 maps to 65 + 5 = 'F'.
                int iHigh = (abyHash[iHashI] & 0xFF);
                int iLow  = iHigh;

                iHigh = (iHigh & 0xF0) >> 4;

                // Nibble values 0 to 9 land in the digit range starting at 48, and 10 to 15 in the
                // letter range starting at 65, which gives upper-case hex.
                if ( iHigh > 9 )
                    iHigh = iAlpha + (iHigh - 10);
                else
                    iHigh = iNumeric + iHigh;

                iLow = iLow & 0x0F;

                if ( iLow > 9 )
                    iLow = iAlpha + (iLow - 10);
                else
                    iLow = iNumeric + iLow;

                abyHashStr[iHashStrI++] = (byte)iHigh;
                abyHashStr[iHashStrI++] = (byte)iLow;
            }

            // Every byte in the buffer is an ASCII digit or capital letter, so decoding with the
            // default charset gives the intended text.
            String szHashStr = new String(abyHashStr);

            return(szHashStr);
        }
        catch (NoSuchAlgorithmException ex)
        {
            Trace.logError("ProductInfo", "NoSuchAlgorithmException " + ex.getMessage());

            throw new ExceptionRequestFailed();
        }
    }


    /**
     * Holds one parsed products.dat entry, with every column value as a string ready to be spliced
     * into the PRODUCTS insert. m_szAddAllowed and m_szEnabled are 1 or 0, and m_szHash is the
     * 40-character hex value.
     */
    private static class NewProductInfo
    {
        public String m_szID;
        public String m_szVendor;
        public String m_szName;
        public String m_szNmmID;
        public String m_szAddAllowed;
        public String m_szEnabled;
        public String m_szHash;

        public NewProductInfo( String szID, String szVendor, String szName, String szNmmID, String szAddAllowed, String szEnabled, String szHash )
        {
            m_szID=szID;
            m_szVendor=szVendor;
            m_szName=szName;
            m_szNmmID=szNmmID;
            m_szAddAllowed=szAddAllowed;
            m_szEnabled=szEnabled;
            m_szHash=szHash;
        }
    }

    /**
     * Holds one parsed nmm.dat entry: the ID key plus the three trimmed fields that install uses
     * to build the NMM insert.
     */
    private static class NewNmmInfo
    {
        public String m_szID;
        public String m_szName;
        public String m_szJar;
        public String m_szClass;

        public NewNmmInfo( String szID, String szName, String szJar, String szClass )
        {
            m_szID=szID;
            m_szName=szName;
            m_szJar=szJar;
            m_szClass=szClass;
        }
    }

    /**
     * Wraps the two ID lists from config.dat. Both lookups are linear scans using exact,
     * case-sensitive String.equals, so 012 does not match 12. A duplicate ID in a list is
     * harmless.
     */
    private static class ConfigurationInfo
    {
        private String[] aszProductIDsToAdd;
        private String[] aszProductIDsToEnable;

        public ConfigurationInfo(String[] aszProductIDsToAdd, String[] aszProductIDsToEnable)
        {
            this.aszProductIDsToAdd = aszProductIDsToAdd;
            this.aszProductIDsToEnable = aszProductIDsToEnable;
        }

        public boolean isProductEnabled(String szProductID)
        {
            boolean bIsProductEnabled = false;
            int i = 0;
            // The scan stops at the first match. An empty Enable list reports every product as
            // disabled.
            while (bIsProductEnabled==false && i < aszProductIDsToEnable.length)
            {
              if (aszProductIDsToEnable[i].equals(szProductID))
              {
                bIsProductEnabled = true;
              }
              ++i;
            }
            return bIsProductEnabled;
        }

        public boolean isAddAllowed(String szProductID)
        {
            boolean bIsAddAllowed = false;
            int i = 0;
            // The scan stops at the first match. An empty Add list gives every product an add flag
            // of 0.
            while (bIsAddAllowed==false && i < aszProductIDsToAdd.length)
            {
              if (aszProductIDsToAdd[i].equals(szProductID))
              {
                bIsAddAllowed = true;
              }
              ++i;
            }
            return bIsAddAllowed;
        }
    }

}
