/*
 * Presents a VarBindList as a three-column Swing table (name, syntax number, string value). Adding
 * a binding or swapping in a new list fires a full data-changed event so that any attached table
 * redraws every row.
 */
package com.valtarex.protocols.snmp;

import javax.swing.table.AbstractTableModel;

public class AstractTableModelVarBinds extends AbstractTableModel
{
    VarBindList m_vblist = new VarBindList();
    String m_szColumns[] = { "Name", "Type", "Value"};

    public void addVarBind(VarBind vb)
    {
        m_vblist.addVarBind(vb);
        fireTableDataChanged();
    }

    public int getColumnCount()
    {
        return m_szColumns.length;
    }

    /**
     * Any exception raised while fetching the row or formatting the binding gives an empty cell
     * instead of propagating, and so does a column index above 2. A binding whose syntax is 0x04
     * shows "4" in column 1, because Integer.toString renders the decimal value.
     */
    public Object getValueAt(int iRow, int iCol)
    {
        try
        {
            VarBind vb = m_vblist.varbindAt(iRow);
            if(iCol == 0)
                return vb.getName();
            else if(iCol == 1)
                return Integer.toString(vb.getSyntax());
            else if(iCol == 2)
                return vb.getStringValue();
        }
        catch(Exception e)
        { }
        return "";
    }

    public int getRowCount()
    {
        return m_vblist.size();
    }

    public String getColumnName(int iCol)
    {
        return m_szColumns[iCol];
    }

    public VarBindList getVarBindList()
    {
        return m_vblist;
    }

    public void setVarBindList(VarBindList vblist)
    {
        m_vblist = vblist;
        fireTableDataChanged();
    }
}
