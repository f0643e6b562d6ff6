/*
 * Backs a read-only three-column Swing table of custom field labels, one CustomFieldLabel per row,
 * showing its id, singular and plural text. Column headers and the default labels come from the
 * shared resource bundle. Swing reads cells through getValueAt, which maps column 0, 1 and 2 to
 * the label's id, singular and plural getters. Rows are added by the addCustomFieldLabel overloads
 * or defaultCustomFieldLabel, and package code reads them back through getCustomFieldLabel,
 * getSite and the id dump. Invalid columns, rows or arguments are logged through Trace, and the
 * methods then return a placeholder or null.
 */
package com.valtarex.viewplus.explorer;

import com.valtarex.lib.debug.Trace;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class AbstractTableModelCustomFieldDatastore
    extends AbstractTableModel
{
    /**
     * A single static bundle shared by all instances; it supplies both the header text and the
     * default label strings.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.explorer.Res");
    /**
     * Its length sets the column count, and its order must match the switch in getValueAt: 0 is
     * id, 1 singular, 2 plural.
     */
    final String[]        m_aszColumnNames
                              = { res.getString("IDS_ID"),
                                  res.getString("IDS_Singular"),
                                  res.getString("IDS_Plural") };
    /**
     * Holds one CustomFieldLabel per table row; a row's position in the Vector is its row index.
     */
    private Vector        m_vData = new Vector();

    public AbstractTableModelCustomFieldDatastore()
    {}

    public int getColumnCount()
    {
        return m_aszColumnNames.length;
    }

    public int getRowCount()
    {
        return m_vData.size();
    }

    public String getColumnName(int nColumn)
    {
        String szColumnName = " ";

        // Valid columns run from 0 to length minus one; anything else is logged and the
        // single-space placeholder is returned.
        if (nColumn >= m_aszColumnNames.length || nColumn < 0)
        {
            Trace.logError(
                "AbstractTableModelCustomFieldDatastore",
                "Error: getColumnName method\n"
                    + "An invalid column number request has been made.");
        }
        else
        {
            szColumnName = m_aszColumnNames[nColumn];
        }
        return szColumnName;
    }

    public synchronized Object getValueAt(int nRow, int nColumn)
    {
        // This placeholder is returned when the column is outside 0 to 2, since no case matches,
        // or when the lookup throws.
        Object        cell = " ";
        CustomFieldLabel customField;

        try
        {
            customField = (CustomFieldLabel) m_vData.elementAt(nRow);
            switch (nColumn)
            {
                case 0:
                    cell = customField.getCustomFieldLabelId();
                    break;
                case 1:
                    cell = customField.getCustomFieldLabelSingular();
                    break;
                case 2:
                    cell = customField.getCustomFieldLabelPlural();
                    break;
            }
        }
        catch (Exception e)
        {
            // The exception is swallowed after logging. For example, a row index of 5 in a
            // three-row table makes elementAt throw, so the caller gets " ".
            Trace.logError(
                "AbstractTableModelCustomFieldDatastore",
                "Exception: getValueAt method\nAn Exception occurred while retrieving data from the datastore"
                    + e.getMessage());
        }
        return cell;
    }

    public Class getColumnClass(int column)
    {
        Class returnedClass = null;

        if (column > m_aszColumnNames.length)
        {
            Trace.logError(
                "AbstractTableModelCustomFieldDatastore",
                "Error: getColumnClass method\n"
                    + "A request for a non-existent column Class in the Custom\n"
                    + "Field Label table was issued. An null value was returned.");
        }
        else
        {
            // The class is taken from row 0's value. On an empty table getValueAt returns the " "
            // placeholder, so this yields String.class.
            returnedClass = getValueAt(0, column).getClass();
        }
        return returnedClass;
    }

    public boolean isCellEditable(int row, int column)
    {
        // Every cell is read-only, so table editing never calls setValueAt.
        return false;
    }

    public synchronized void setValueAt(Object value, int nRow, int nColumn)
    {
        CustomFieldLabel customFieldLabel;

        customFieldLabel = (CustomFieldLabel) m_vData.elementAt(nRow);

        // Column 0 sets the id and column 1 the singular; any other column number writes the
        // plural.
        if ((m_vData.elementAt(nRow)) instanceof CustomFieldLabel)
        {
            if (nColumn == 0)
            {
                customFieldLabel.setCustomFieldLabelId((String) value);
            }
            else if (nColumn == 1)
            {
                customFieldLabel.setCustomFieldLabelSingular((String)value);
            }
            else
            {
                customFieldLabel.setCustomFieldLabelPlural((String)value);
            }
        }
        else
        {
            m_vData.setElementAt(value, nRow);
        }
        // Listeners are told about the changed cell so the view repaints it.
        fireTableCellUpdated(nRow, nColumn);
    }

    synchronized void addCustomFieldLabel(
        CustomFieldLabel customField,
        int nIndex)
    {
        if (customField == null)
        {
            Trace.logError(
                "AbstractTableModelCustomFieldDatastore",
                "Error: addCustomFieldLabel( CustomFieldLabel, int ) method\n"
                    + "CustomFieldLabel reference argument is null");
        }
        else if (nIndex < 0 || nIndex > 2)
        {
            Trace.logError(
                "AbstractTableModelCustomFieldDatastore",
                "Error: addCustomFieldLabel( CustomFieldLabel, int ) method\n"
                    + "nIndex argument is not between 0 and "
                    + 2);
        }
        else
        {
            // Inserting shifts the row at nIndex and all later rows down by one. Only indexes 0 to
            // 2 are accepted, and Vector also throws if nIndex exceeds the current size, for
            // example index 2 when only one row exists.
            m_vData.insertElementAt(customField, nIndex);
        }
    }

    synchronized void addCustomFieldLabel(CustomFieldLabel customField)
    {
        if (customField == null)
        {
            Trace.logError(
                "AbstractTableModelCustomFieldDatastore",
                "Error addCustomFieldLabel( CustomFieldLabel ) method\n"
                    + "CustomFieldLabel reference argument is null");
        }
        else
        {
            // The label is appended, so its row index equals the previous row count.
            m_vData.addElement(customField);
        }
    }

    void defaultCustomFieldLabel()
    {
        // Three labels are built from bundle strings and then appended in the order Site,
        // Department, Location.
        CustomFieldLabel Site = new CustomFieldLabel();
        Site.setCustomFieldLabelId(res.getString("IDS_1"));
        Site.setCustomFieldLabelSingular(res.getString("IDS_Site"));
        Site.setCustomFieldLabelPlural(res.getString("IDS_Sites"));

        CustomFieldLabel Department = new CustomFieldLabel();
        Department.setCustomFieldLabelId(res.getString("IDS_2"));
        Department.setCustomFieldLabelSingular(res.getString("IDS_Department"));
        Department.setCustomFieldLabelPlural(res.getString("IDS_Departments"));

        CustomFieldLabel Location = new CustomFieldLabel();
        Location.setCustomFieldLabelId(res.getString("IDS_3"));
        Location.setCustomFieldLabelSingular(res.getString("IDS_Location"));
        Location.setCustomFieldLabelPlural(res.getString("IDS_Locations"));

        // Order matters: on an empty model Site lands in row 0, which is the row getSite reads.
        addCustomFieldLabel(Site);
        addCustomFieldLabel(Department);
        addCustomFieldLabel(Location);
    }

    CustomFieldLabel getCustomFieldLabel(int nRow)
    {
        CustomFieldLabel customFieldLabel = null;

        // Only indexes from 0 to size minus one are looked up; anything else is logged and null is
        // returned.
        if (nRow >= m_vData.size() || nRow < 0)
        {
            Trace.logError(
                "AbstractTableModelCustomFieldDatastore",
                "Error: getCustomFieldLabel method\n"
                    + "A request for a non-existent row has been issued.");
        }
        else
        {
            customFieldLabel = (CustomFieldLabel) m_vData.elementAt(nRow);
        }
        return customFieldLabel;
    }

    String dumpCustomFieldLabelDatastore()
    {
        CustomFieldLabel customField;
        StringBuffer     szDataTable = new StringBuffer();

        for (int i = 0; i < m_vData.size(); i++)
        {
            customField = (CustomFieldLabel) m_vData.elementAt(i);

            // Each row contributes its id followed by a newline, so an empty model yields "".
            szDataTable.append(customField.getCustomFieldLabelId() + "\n");
        }
        return szDataTable.toString();
    }

    String getSite()
    {
        // Row 0 is assumed to hold the Site label, and its plural field is read directly. On an
        // empty model elementAt throws here.
        CustomFieldLabel Site = (CustomFieldLabel) m_vData.elementAt(0);
        return Site.m_szPlural;
    }

}
