/*
 * Holds a tree node's id, parent id, instance number and name, set once by the constructor and
 * only read afterward.
 */
package com.valtarex.protocols.snmp;

public class MibNode
{

    /**
     * The parent id comes before the node's own id, and both are int, so swapped arguments compile
     * unnoticed.
     */
    public MibNode(int nParentNodeId, int nNodeId, int nInstance, String szName) {
        m_nNodeId = nNodeId;
        m_nParentNodeId = nParentNodeId;
        m_nInstance = nInstance;
        m_szName = szName;
    }

    public int getNodeId()
    {
        return m_nNodeId;
    }

    public int getParentNodeId()
    {
        return m_nParentNodeId;
    }

    public int getInstance()
    {
        return m_nInstance;
    }

    public String getSymbolicName()
    {
        return m_szName;
    }

    private int m_nNodeId;
    private int m_nParentNodeId;
    private int m_nInstance;
    private String m_szName;
}
