/*
 * Carries one appliance record. The id, name, icon, address, SNMP read and write communities, NMM
 * id and amp support are fixed by the constructor. The type, product id, three numbered custom
 * fields, description, contact, phone and comment can be changed later. ConnectionPath reads
 * getNmmID to skip appliances that belong to another NMM, and uses getName and getID to build
 * connection paths and resolve them back to appliances.
 */
package com.valtarex.viewplus.services;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;

public class ApplianceInfo
{
    public ApplianceInfo(int nID, 
                         String szName,
                         String szType,
                         int nProductID,
                         String szIcon,
                         String szAddress,
                         String szSnmpReadCommunity,
                         String szSnmpWriteCommunity,
                         int nNmmID,
                         boolean bAmpSupported)
    {
        m_nID = nID;
        m_szName = szName;
        m_szType = szType;
        m_nProductID = nProductID;
        m_szIcon = szIcon;
        m_szAddress = szAddress;
        m_szSnmpReadCommunity = szSnmpReadCommunity;
        m_szSnmpWriteCommunity = szSnmpWriteCommunity;
        m_nNmmID = nNmmID;
        m_bAmpSupported = bAmpSupported;
        // The optional text fields start as empty strings, so a freshly built record returns ""
        // rather than null for them until a setter is called.
        m_szCustomField1 = "";
        m_szCustomField2 = "";
        m_szCustomField3 = "";
        m_szDescription = "";
        m_szContact = "";
        m_szContactPhone = "";
        m_szComment = "";
    }

    public int getID()
    {
        return m_nID;
    }
    
    public String getName()
    {
        return m_szName;
    }

    public String getType()
    {
        return m_szType;
    }

    /**
     * Type and product id can be replaced after construction, unlike the name, address and SNMP
     * communities, which have no setters.
     */
    public void setType(String szType)
    {
        m_szType = szType;
    }
    public int getProductID()
    {
        return m_nProductID;
    }

    public void setProductID(int nProductID)
    {
        m_nProductID = nProductID;
    }

    public String getIcon()
    {
        return m_szIcon;
    }

    public String getAddress()
    {
        return m_szAddress;
    }

    public String getReadCommunity()
    {
        return m_szSnmpReadCommunity;
    }

    public String getWriteCommunity()
    {
        return m_szSnmpWriteCommunity;
    }

    /**
     * ConnectionPath compares this with the caller's NMM id to decide whether this appliance and
     * its interfaces are used.
     */
    public int getNmmID()
    {
        return m_nNmmID;
    }

    /**
     * Maps field numbers 1, 2 and 3 to the three custom fields. Any other number, such as 0 or 4,
     * falls out of the switch and throws ExceptionInvalidArgument instead of returning a value.
     */
    public String getCustomField(int nFieldNum)
        throws ExceptionInvalidArgument
    {
        switch (nFieldNum)
        {
        case 1:
            return m_szCustomField1;
        case 2:
            return m_szCustomField2;
        case 3:
            return m_szCustomField3;
        }

        throw new ExceptionInvalidArgument();
    }

    /**
     * Uses the same 1-to-3 numbering as getCustomField, so a value written with number 2 is read
     * back with number 2. Each case returns right after its assignment, and the default case
     * throws ExceptionInvalidArgument without changing any field.
     */
    public void setCustomField(int nFieldNum, String szCustomField)
        throws ExceptionInvalidArgument
    {
        switch (nFieldNum)
        {
        case 1:
            m_szCustomField1 = szCustomField;
            return;
        case 2:
            m_szCustomField2 = szCustomField;
            return;
        case 3:
            m_szCustomField3 = szCustomField;
            return;
        default:

            throw new ExceptionInvalidArgument();
        }
    }

    public String getDescription()
    {
        return m_szDescription;
    }

    public void setDescription(String szDescription)
    {
        m_szDescription = szDescription;
    }

    public String getContact()
    {
        return m_szContact;
    }

    public void setContact(String szContact)
    {
        m_szContact = szContact;
    }

    public String getContactPhone()
    {
        return m_szContactPhone;
    }

    public void setContactPhone(String szContactPhone)
    {
        m_szContactPhone = szContactPhone;
    }

    public String getComment()
    {
        return m_szComment;
    }

    public void setComment(String szComment)
    {
        m_szComment = szComment;
    }

    public boolean isAmpSupported()
    {
        return m_bAmpSupported;
    }

    private int m_nID;
    private String m_szName;
    private String m_szType;
    private int m_nProductID;
    private String m_szIcon;
    private String m_szCustomField1;
    private String m_szCustomField2;
    private String m_szCustomField3;
    private String m_szAddress;
    private int m_nNmmID;
    private boolean m_bAmpSupported;
    private String m_szSnmpReadCommunity;
    private String m_szSnmpWriteCommunity;
    private String m_szDescription;
    private String m_szContact;
    private String m_szContactPhone;
    private String m_szComment;
};
