package com.valtarex.viewplus.services;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ProductInfo
{
    private int     m_nID;          // Unique ID
    private String  m_szVendor;     // Product Vendor
    private String  m_szName;       // String identifier unique to this product
    private int     m_nNmmID;       // NMM ID for this product
    private boolean m_bAddAllowed;  // Product may be added
    private boolean m_bEnabled;     // Set to true if the enabled entry matches its hash


    /**
     *  Call to get the unique ID
     *
     *  @return  return the value of the data item
     */
    public int getID()
    {
        return (m_nID); 
    }

    /**
     *  Call to get the vendor string
     *
     *  @return  return the value of the data item
     */
    public String getVendor()
    {
        return (m_szVendor); 
    }

    /**
     *  Call to get the model specification string
     *
     *  @return  return the value of the data item
     */
    public String getName()
    {
        return (m_szName); 
    }

    /**
     *  Get the NMM ID that is associated with this product.
     *
     *  @return  return the value of the data item
     */
    public int getNmmID()
    {
        return (m_nNmmID); 
    }

    
    /**
     * Set the add allowed flag
     */
    public void setAddAllowed(boolean bAddOK)
    {
        m_bAddAllowed = bAddOK;
    }

    /**
     * Set the internal Product Enabled flag
     */
    public void setEnabled(boolean bEnabled)
    {
        m_bEnabled = bEnabled;
    }

    /**
     * Determine if product requires the ADD state
     */
    public boolean isAddAllowed()
    {
        return (m_bAddAllowed);
    }

    /**
     * Determine if product enabled
     */
    public boolean isEnabled()
    {
        return (m_bEnabled);
    }


    /**
     * Public constructor
     */
    public ProductInfo(int nID,
                       String szVendor,
                       String szName, 
                       int nNmmID,
                       boolean bAddAllowed,
                       boolean bEnabled,
                       String cHashValue)
    {
        m_nID       = nID;
        m_szVendor  = szVendor;
        m_szName    = szName;
        m_nNmmID    = nNmmID;
        m_bAddAllowed= bAddAllowed;

        // --- Validate the "enabled" entry against the supplied hash value
        // --- to ensure that the enabled flag hasn't been corrupted.

        try
        {
            String cHash = ProductInfo.getDisplayableHashValue(m_nID + (bEnabled ? "ENABLED" : "DISABLED"));
            if (cHashValue.equalsIgnoreCase(cHash))
            {
                m_bEnabled = bEnabled;
            }
            else
            {
                Trace.logError ("ProductInfo", "Invalid Product Enabled Entry");
                m_bEnabled = false;
            }
        }
        catch(Exception ex)
        {
            Trace.logError ("ProductInfo", "Unable to validate Product Enabled Entry");
            m_bEnabled = false;
        }
    }


    // --- -------------------------------------------------------------------
    /**
     *  Returns a "hashed value", in the form of a string representation
     *  of the input value.
     *
     *  @param  A string to hash
     *  @return the hash, represented as an upper case hex ASCII string
     *  @exception ExceptionRequestFailed : any error occurs
     */
    public static String getDisplayableHashValue(String cValue)
        throws ExceptionRequestFailed
    {
        if (cValue == null)
        {
            throw(new ExceptionRequestFailed());
        }

        try
        {
            MessageDigest  cDigest;
            cDigest = java.security.MessageDigest.getInstance("SHA");
            cDigest.update (cValue.getBytes());
            byte pDigest[] = cDigest.digest();


            // --- convert the digest into a character string
            byte pszDigest[] = new byte[pDigest.length * 2];

            int n,nNibble1,nNibble2;
            int nIn = 0;
            int nOut = 0;

            for (n = 0; n < pDigest.length; n++)
            {
                nIn = pDigest[n] & 0xFF;

                nNibble1 = (nIn & 0xF0) >> 4;

                if (nNibble1 > 9)
                    pszDigest[nOut++] = (byte)(nNibble1 - 10 + 'A');
                else
                    pszDigest[nOut++] = (byte)(nNibble1 + '0');

                nNibble2 = (nIn & 0x0F);
                if (nNibble2 > 9)
                    pszDigest[nOut++] = (byte)(nNibble2 - 10 + 'A');
                else
                    pszDigest[nOut++] = (byte)(nNibble2 + '0');
            }

            String cNew = new String(pszDigest);

            return (cNew);
        }
        catch (NoSuchAlgorithmException ex)
        {
            Trace.logError("ProductInfo", "NoSuchAlgorithmException " + ex.getMessage());
            throw (new ExceptionRequestFailed());
        }
    }
}
