/*
 * A combo box serves as a table cell renderer, showing each cell's value as the selected item from
 * a sorted list of strings.
 */
package com.valtarex.viewplus.nmm.ds;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class JComboBoxCellRenderer extends JComboBox implements TableCellRenderer
{
    public JComboBoxCellRenderer()
    {
    }

    public JComboBoxCellRenderer(String[] items)
    {
        // Sorts the caller's array in place, and a null array throws NullPointerException.
        Arrays.sort(items);
        for (int i = 0; i < items.length; i++)
        {
            addItem(items[i]);
        }
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        // One instance paints every cell, so each call sets the selection before that cell is
        // painted.
        setSelectedItem(value);
        return this;
    }
    
    public void addItems(String[] items)
    {
        // Clearing first replaces the list rather than appending to it.
        this.removeAllItems();
        Arrays.sort(items);
        for (int i = 0; i < items.length; i++)
        {
            addItem(items[i]);
        }        
    }    

}
