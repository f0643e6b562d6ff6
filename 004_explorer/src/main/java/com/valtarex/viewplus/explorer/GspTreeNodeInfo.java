package com.valtarex.viewplus.explorer;

import java.util.Hashtable;

/**
 * The user object of a node in the group tree of the Explorer (group selector pane). The type says
 * what the node stands for, and so which units the unit list shows when it is selected:
 * 1 appliances root, 2 all appliances, 3 appliance type, 4 servers root, 5 all servers,
 * 6 server type, 7 custom field 1 root, 8 all units, 9 custom field 1 value, 10 all custom field 2
 * values of one custom field 1 value, 11 custom field 2 value, 12 folders root, 13 all units,
 * 14 folder. Named values travel with the node: "Custom Field 1 Value" (types 10 and 11) and
 * "FOLDER ID" (types 12 and 14), both as Strings. The tree shows the name.
 */
public class GspTreeNodeInfo
{
    private int m_nType;

    private String m_szName;

    private Hashtable m_htValues = new Hashtable();

    public GspTreeNodeInfo(int nType, String szName)
    {
        m_nType = nType;
        m_szName = szName;
    }

    public int getType()
    {
        return m_nType;
    }

    public String getName()
    {
        return m_szName;
    }

    public void setName(String szName)
    {
        m_szName = szName;
    }

    /**
     * Returns the value stored under the key, or null when there is none.
     */
    public Object getValue(String szKey)
    {
        return m_htValues.get(szKey);
    }

    public void putValue(String szKey, Object objValue)
    {
        m_htValues.put(szKey, objValue);
    }

    public String toString()
    {
        return m_szName;
    }
}
