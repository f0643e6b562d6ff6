/*
 * Pairs an appliance name with an interface name. ConnectionPath.getApplianceInterface fills it
 * from a path, and for a cascaded switch the appliance name is the parent id, a colon, then the
 * switch name.
 */
package com.valtarex.viewplus.services;

public class ApplianceInterface
{
    public ApplianceInterface(String szApplianceName, String szInterfaceName)
    {
        m_szApplianceName = szApplianceName;
        m_szInterfaceName = szInterfaceName;
    }

    public String getApplianceName()
    {
        return m_szApplianceName;
    }

    public String getInterfaceName()
    {
        return m_szInterfaceName;
    }

    private String m_szApplianceName;
    private String m_szInterfaceName;
}
