/*
 * Keeps VarBinds in the order they were added, in a Vector. Access is by checked zero-based index,
 * by enumeration, or by clearing the whole list.
 */
package com.valtarex.protocols.snmp;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Ordered list of the VarBinds of one SNMP request or response.
 */
public class VarBindList
{
    /**
     * A raw Vector. The shown code stores only VarBind in it, and varbindAt relies on that when it
     * casts.
     */
    protected Vector m_vVarBinds = new Vector();

    public VarBindList()
    {
    }

    public void addVarBind(VarBind vb)
    {
        m_vVarBinds.addElement(vb);
    }

    public int size()
    {
        return m_vVarBinds.size();
    }

    public VarBind varbindAt(int nIndex)
        throws ExceptionInvalidIndex
    {
        // Indexes are zero-based, so the second binding is at index 1. Any index outside the list
        // throws ExceptionInvalidIndex instead of an array exception.
        if (nIndex < 0 || nIndex >= m_vVarBinds.size())
            throw new ExceptionInvalidIndex();
        return (VarBind)m_vVarBinds.elementAt(nIndex);
    }

    public void removeVarBinds()
    {
        m_vVarBinds.removeAllElements();
    }

    public Enumeration varbinds()
    {
        return m_vVarBinds.elements();
    }
}
