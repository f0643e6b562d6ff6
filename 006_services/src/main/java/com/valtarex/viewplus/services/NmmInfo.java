package com.valtarex.viewplus.services;

/**
 * NmmInfo class is used to transport the values stored in the
 * NMM module DB table.
 * All information pertaining to an NMM module is contained within this
 * object.
 * These items are SET BY THE APPLICATION, and can only be retrieved 
 * using the various "get" methods.
 */
public class NmmInfo
{
    private int     m_nID;          // Unique ID
    private String  m_szName;       // String identifier unique to this product
    private String  m_szJar;        // Name of the jar to be loaded
    private String  m_szNmmClass;   // Name of the NMM interface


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
     *  Call to get the module name
     *
     *  @return  return the value of the data item
     */
    public String getName()
    {
        return (m_szName); 
    }

    /**
     *  Call to get the name of the jar file
     *
     *  @return  return the value of the data item
     */
    public String getJar()
    {
        return (m_szJar); 
    }

    /**
     *  Call to get the NMM class name
     *
     *  @return  return the value of the data item
     */
    public String getNmmClass()
    {
        return (m_szNmmClass); 
    }

    /**
     * Public constructor
     */
    public NmmInfo(int nID,
                   String szName,
                   String szJar,
                   String  szNmmClass)
    {
        m_nID        = nID;
        m_szName     = szName;
        m_szJar      = szJar;
        m_szNmmClass = szNmmClass;
    }
}
