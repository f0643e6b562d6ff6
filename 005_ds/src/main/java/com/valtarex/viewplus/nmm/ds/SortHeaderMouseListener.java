package com.valtarex.viewplus.nmm.ds;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumnModel;

/**
 * Sorts a column when the header is clicked, but only if the mouse is pressed and released over
 * the same column.
 */
class SortHeaderMouseListener extends MouseAdapter
{
    int m_nMousePressedColumn;
    private final TableModelColumnSorted tableModel;

    SortHeaderMouseListener(TableModelColumnSorted tableModel)
    {
        this.tableModel = tableModel;
    }

    /**
     * Stores the model column under the press. The view index is converted so the choice stays
     * correct after columns are reordered.
     */
    public void mousePressed(MouseEvent e)
    {
        // Find column
        TableColumnModel tcmModel = tableModel.m_jtTable.getColumnModel();
        int nViewColumn = tcmModel.getColumnIndexAtX(e.getX());

        // Convert view index to table index
        m_nMousePressedColumn =
                tableModel.m_jtTable.convertColumnIndexToModel(nViewColumn);
    } // mousePressed()

    /**
     * A release over a different column, such as after a drag, is ignored and does not sort.
     */
    public void mouseReleased(MouseEvent e)
    {
        // Find column
        TableColumnModel tcmModel = tableModel.m_jtTable.getColumnModel();
        int nViewColumn = tcmModel.getColumnIndexAtX(e.getX());

        // Convert view index to table index
        int nColumn = tableModel.m_jtTable.convertColumnIndexToModel(nViewColumn);

        // If it is the same column, preceed
        if (m_nMousePressedColumn == nColumn)
            tableModel.sortByColumn(nColumn, true);
    } // mouseReleased()

} // class SortHeaderMouseListener
