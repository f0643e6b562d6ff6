package com.valtarex.viewplus.nmm.ds;

import java.util.Vector;

public class ServersSettingsConnectionPathInfo
{
    public ServersSettingsConnectionPathInfo(String connectionPath, String server, boolean isSwitch, Vector vInterfacesConnectedToSwitch)
    {
        m_szConnectionPath = connectionPath;
        m_szServer = server;
        m_bIsSwitch = isSwitch;
        // The vector is copied shallowly, so later changes to the caller's vector do not show
        // here, but the elements themselves are shared. A null vector throws NullPointerException.
        m_vInterfacesConnectedToSwitch = (Vector) vInterfacesConnectedToSwitch.clone();
    } // end of constructor

    public String getConnectionPath()
    {
        return m_szConnectionPath;
    } // end of getConnectionPath()

    public void setConnectionPath(String sConnectionPath)
    {
        m_szConnectionPath = sConnectionPath;
    } // end of setConnectionPath()

    public String getServer()
    {
        return m_szServer;
    } // end of getServer()

    public void setServer(String server)
    {
        m_szServer = server;
    } // eof setServer()

    public boolean isSwitch()
    {
        return m_bIsSwitch;
    } // end of isSwitch()

    public Vector getInterfacesConnectedToSwitch()
    {
        // Returns the internal copy itself, so any change a caller makes to it alters this object.
        return m_vInterfacesConnectedToSwitch;
    } // end of getInterfacesConnectedToSwitch()

    // connectionPath is a list of servers, seperated by slashes "/".
    String m_szConnectionPath;

    // m_szServer contains the SNMP oid of the server, attached by to this connection path.
    String m_szServer;

    // True if the server is a switch
    boolean m_bIsSwitch;

    // If this Object is describing a switch, what are the interface connections on that switch
    Vector m_vInterfacesConnectedToSwitch = new Vector();
} // end of class
