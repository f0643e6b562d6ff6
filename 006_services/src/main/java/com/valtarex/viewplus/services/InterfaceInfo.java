/*
 * Holds one row of the INTERFACES table as InterfacesDb writes and reads it: an ID, an appliance
 * ID, a name, and a connection type and ID. Only the connection pair can be changed after
 * construction.
 */
package com.valtarex.viewplus.services;

/**
 * A class which represents information about an managed interface/port
 * of an Appliance managed by the ViewPlus Appliance Plugin.
 * 
 * 
 */
public class InterfaceInfo
{
    /**
     * Values stored in the connection type field; InterfacesDb.add(int, String) starts new rows at
     * CONN_NONE with connection ID 0.
     */
    public static final int CONN_NONE=0;
    public static final int CONN_SERVER=1;
    public static final int CONN_APPLIANCE=2;

	private int m_nID;
   	private int m_nApplianceID;
   	private String m_szName;
    private int m_nConnType;
    private int m_nConnID;

	public InterfaceInfo(int id, int applianceID, String name, int conn_type, int conn_id)		        
	{
		m_nID = id;
		m_nApplianceID = applianceID;
		m_szName = name;
      	m_nConnType = conn_type;
        m_nConnID = conn_id;
    }	

    public int getID() { return m_nID; }
    public int getApplianceID() { return m_nApplianceID; }
    public String getName() { return m_szName; }
    public int getConnType() { return m_nConnType; }
    public void setConnType(int connType) { m_nConnType = connType; }
    public int getConnID() { return m_nConnID; }
    public void setConnID(int connId) { m_nConnID = connId; }
}
