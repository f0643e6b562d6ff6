package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.debug.Assert;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.InterfaceStringComparable;

import java.awt.Component;
import java.awt.event.MouseListener;
import java.text.Collator;
import java.util.Arrays;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * A wrapper for a table model that implements the interface TableModelListener,
 * and allows it to be sorted by column.
 */

public class TableModelColumnSorted extends AbstractTableModel implements TableModelListener
{
    public static final int NONE = 1;
    public static final int ASCENDING = 2;
    public static final int DESCENDING = 3;
    /**
     * -1 means no column has been sorted yet.
     */
    protected int m_nCurrentlySortedColumn = -1;
    protected int m_nCurrentSortingMethod = NONE;
    protected JTable m_jtTable;
    protected TableModel m_tmPeer;
    /**
     * Maps each view row to a peer row. It is null until the first sort and is rebuilt on every
     * sort.
     */
    protected int[] m_anSortedRowIndex;
    /**
     * The collator uses PRIMARY strength so that case and accent differences are ignored, which
     * makes "abc" and "ABC" tie.
     */
    protected Collator m_collator = Collator.getInstance();

    public TableModelColumnSorted()
    {
        m_tmPeer = new DefaultTableModel();
        m_collator.setStrength(Collator.PRIMARY);
    }

    public TableModelColumnSorted(JTable jtTable)
    {
        m_tmPeer = new DefaultTableModel();
        setTable(jtTable);
        jtTable.setModel(this);
        m_collator.setStrength(Collator.PRIMARY);
    }

    public TableModelColumnSorted(TableModel tmPeer, JTable jtTable)
    {
        m_tmPeer = tmPeer;
        setTable(jtTable);
        // Listening to the peer lets changes in the peer trigger a re-sort through tableChanged().
        m_tmPeer.addTableModelListener(this);
        m_collator.setStrength(Collator.PRIMARY);
    }

    public String getColumnName(int nCol)
    {
        return m_tmPeer.getColumnName(nCol);
    }

    public Class getColumnClass(int nCol)
    {
        return m_tmPeer.getColumnClass(nCol);
    }

    /**
     * Every branch re-sorts through resort(), so the current sort column and direction are kept.
     */
    public void tableChanged(TableModelEvent e)
    {
        int nColumn = e.getColumn();

        // nColumn == -1, everything changed
        if (nColumn == -1)
            resort();

        // nColumn == the column we are sorting by
        else if (nColumn == m_nCurrentlySortedColumn)
            resort();

        // Added a row to the table
        else if (m_anSortedRowIndex != null && getRowCount() != m_anSortedRowIndex.length)
            resort();
    } // tableChanged()

    public void resort()
    {
        // Passes no toggle, so the current direction is kept. If the direction is NONE, this only
        // refreshes the view.
        sortByColumn(m_nCurrentlySortedColumn, false);
    } // resort()

    /**
     * The parameter shadows the field of the same name, and "this." refers to the field. Choosing
     * a new column resets the direction to NONE, so a toggle always starts the new column
     * ascending.
     */
    public synchronized void sortByColumn(
            final int m_nCurrentlySortedColumn,
            boolean bToggle)
    {
        // See if a column was currently sorted
        int nSortingMethod;
        if (this.m_nCurrentlySortedColumn != m_nCurrentlySortedColumn)
        {
            m_nCurrentSortingMethod = NONE;
            nSortingMethod = ASCENDING;
        } else
            nSortingMethod = m_nCurrentSortingMethod;

        // Save the current column
        this.m_nCurrentlySortedColumn = m_nCurrentlySortedColumn;

        // Toggle the sorting direction
        if (bToggle)
            switch (m_nCurrentSortingMethod)
            {
                case NONE:
                    nSortingMethod = ASCENDING;
                    break;
                case ASCENDING:
                    nSortingMethod = DESCENDING;
                    break;
                case DESCENDING:
                    nSortingMethod = ASCENDING;
                    break;
                default:
                    nSortingMethod = ASCENDING;
            } // switch()

        // Sort unless no sorting method is selected
        if (nSortingMethod != NONE)
        {
            // Make a list of Comparable objects from the column.
            OrderedValueWrapper[] rgSortedList =  new OrderedValueWrapper[getRowCount()];
            for (int nRow = 0; nRow < getRowCount(); nRow++)
            {
                // Figure out what row to get
                int nPeerRow;
                // Rows are read through the previous index while its length still matches. This
                // keeps the value from nPeerRow aligned with the selection state, which
                // isRowSelected reads by view row.
                if (m_anSortedRowIndex != null && getRowCount() == m_anSortedRowIndex.length)
                    nPeerRow = m_anSortedRowIndex[nRow];
                else
                    nPeerRow = nRow;

                // Use the peer model to get the data.
                Object oValue = m_tmPeer.getValueAt(nPeerRow, m_nCurrentlySortedColumn);
                // Strings and string-comparable values are replaced by collation keys so that they
                // order by the locale collator. Other Comparables use their own order.
                if (oValue == null || oValue instanceof Comparable || oValue instanceof InterfaceStringComparable)
                {
                    // If the object is a string.
                    if (oValue instanceof String || (oValue instanceof InterfaceStringComparable && ((InterfaceStringComparable)oValue).isStringComparable()))
                        oValue = m_collator.getCollationKey(oValue.toString());
                } else
                {
                    Trace.logError("DS NMM TableModelColumnSorted", "Cannot sort table containing object of type (" + oValue.getClass().getName() + ").");
                    // Leaves the previous index and direction unchanged. The column field has
                    // already been updated at this point.
                    return;
                }
                boolean isSelected = m_jtTable.isRowSelected(nRow);
                rgSortedList[nRow] = new OrderedValueWrapper((Comparable) oValue, nPeerRow, isSelected);
            }
            // Sort the list.
            Arrays.sort(rgSortedList);
            // Arrays.sort on objects is stable, so equal values keep their previous relative order
            // when sorting ascending.
            m_anSortedRowIndex = new int[rgSortedList.length];

            // Check if the list should be inserted backwards or forwards
            int nModifier = 1;
            int nListIndex = 0;
            // Descending walks the ascending result from the end. For example, ascending peer rows
            // [2,0,1] give the index [1,0,2], which also reverses the order of ties.
            if (nSortingMethod == DESCENDING)
            {
                nModifier = -1;
                nListIndex = m_anSortedRowIndex.length - 1;
            }

            // Now make the index list
            final boolean[] abIsSelected = new boolean[rgSortedList.length];
            for (
                    int nSlot = 0;
                    nSlot < m_anSortedRowIndex.length;
                    nSlot += 1)
            {
                m_anSortedRowIndex[nSlot] = rgSortedList[nListIndex].getRowIndex();
                abIsSelected[nSlot] = rgSortedList[nListIndex].isSelected();
                nListIndex += nModifier;
            }

            // A full data change makes JTable clear its selection, so the captured selection flags
            // are re-applied afterwards at the rows' new positions. This must run on the event
            // dispatch thread.
            Runnable rRun = new Runnable()
            {
                public void run()
                {
                    fireTableDataChanged();

                    for (int nSelectedRow = 0; nSelectedRow < (m_anSortedRowIndex).length; nSelectedRow++)
                    {
                        if (abIsSelected[nSelectedRow])
                            m_jtTable.addRowSelectionInterval(nSelectedRow, nSelectedRow);
                    }
                }
            };
            if (SwingUtilities.isEventDispatchThread())
                rRun.run();
            else
                SwingUtilities.invokeLater(rRun);
        } else
        {
            Runnable rRun = new Runnable()
            {
                public void run()
                {
                    fireTableDataChanged();
                }
            };
            if (SwingUtilities.isEventDispatchThread())
                rRun.run();
            else
                SwingUtilities.invokeLater(rRun);
        }
        // The direction is stored last, so that the next toggle starts from the direction just
        // applied.
        m_nCurrentSortingMethod = nSortingMethod;
    } // sortByColumn()

    /**
     * Every call adds another header listener to the table passed in.
     */
    public synchronized void setTable(JTable jtTable)
    {
        //Install a listener to the table header to sort table when needed
        MouseListener mHeaderListener = new SortHeaderMouseListener(this);

        m_jtTable = jtTable;
        m_jtTable.getTableHeader().addMouseListener(mHeaderListener);
        m_jtTable.setModel(this);
    } // setTable()

    /**
     * checkTable() runs first, so that a peer row count that changed without an event re-sorts the
     * table before the index is used.
     */
    public Object getValueAt(int nRow, int nCol)
    {
        // Just check that the data is up to date
        checkTable();

        // If we are not sorting.
        if (m_nCurrentSortingMethod == NONE)
            return m_tmPeer.getValueAt(nRow, nCol);
        else
            return m_tmPeer.getValueAt(m_anSortedRowIndex[nRow], nCol);
    } // getValueAt()

    public int getRowCount()
    {
        return m_tmPeer.getRowCount();
    } // getRowCount()

    public int getColumnCount()
    {
        return m_tmPeer.getColumnCount();
    } // getColumnCount()

    /**
     * Converts a view row to a peer row. Before the first sort, the index is null and the row is
     * returned unchanged.
     */
    public int getSortedRowIndexAt(int nRow)
    {
        if (m_anSortedRowIndex != null)
            return m_anSortedRowIndex[nRow];
        else
            return nRow;
    }

    /**
     * Private class used to make an object implement Comparable and
     * remember what row it was in original table
     */
    class OrderedValueWrapper implements Comparable
    {
        Comparable m_cValue;
        int m_nRowIndex;
        boolean m_bIsSelected;

        OrderedValueWrapper(
                Comparable comparableValue,
                int nRowIndex,
                boolean isSelected)
        {
            m_cValue = comparableValue;
            m_nRowIndex = nRowIndex;
            m_bIsSelected = isSelected;
        } // OrderedValueWrapper()

        Object getValue()
        {
            return m_cValue;
        } // getValue()

        int getRowIndex()
        {
            return m_nRowIndex;
        } // getRowIndex()

        boolean isSelected()
        {
            return m_bIsSelected;
        } // isSelected()

        public int compareTo(Object other)
        {
            // A non-wrapper argument compares as equal.
            if (!(other instanceof OrderedValueWrapper))
                return 0;
            Object oOther = ((OrderedValueWrapper) other).getValue();
            if (m_cValue == null)
                return oOther == null ? 0 : -1;
            if (oOther == null)
                return 1;
            return m_cValue.compareTo(oOther);
        } // compareTo()

    } // OrderedValueWrapper()

    /**
     * Resorts the table if the number of rows in the peer model changed
     * before tableChanged() was notified.
     */
    protected synchronized void checkTable()
    {
        // Re-sorts only after the first sort, and only when the peer's row count no longer matches
        // the index.
        if (m_anSortedRowIndex != null &&
                m_anSortedRowIndex.length != m_tmPeer.getRowCount())
        {
            resort();
        }
    }

    /**
     * Listeners are always notified on the event dispatch thread. Calls from other threads are
     * queued, so those listeners run after this method has returned.
     */
    public void fireTableChanged(final TableModelEvent tme)
    {
        if (!SwingUtilities.isEventDispatchThread())
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    localFireTableChanged(tme);
                }
            });
        } else
        {
            localFireTableChanged(tme);
        }
    }

    private void localFireTableChanged(TableModelEvent tme)
    {
        Assert.isEventDispatchThread();
        super.fireTableChanged(tme);
    }

    /**
     * Packs an individual column so that it's size will fit it's largest member
     * element.
     *
     * @param nColumn the column wanting to be resized based on it's largest entry
     * @param nPadding padding amount to be added to the column width
     */
    public void packColumn(int nColumn, int nPadding)
    {
        // nColumn is a view column index, and the cast requires the table to use a
        // DefaultTableColumnModel.
        TableColumn tcColumn = ((DefaultTableColumnModel) m_jtTable.getColumnModel()).getColumn(nColumn);
        Component component;
        int nMinWidth = 0;

        // Get the header's renderer and use that to get the header width
        TableCellRenderer renderer = tcColumn.getHeaderRenderer();
        if (renderer == null)
            renderer = m_jtTable.getTableHeader().getDefaultRenderer();
        component = renderer.getTableCellRendererComponent(m_jtTable, tcColumn.getHeaderValue(), false, false, 0, 0);
        // The header width is the starting minimum, so the column is never narrower than its
        // header.
        int nWidth = component.getPreferredSize().width;

        // Iterate through the rows to find the widest one, including the header
        for (int nRow = 0; nRow < m_jtTable.getRowCount(); nRow++)
        {
            renderer = m_jtTable.getCellRenderer(nRow, nColumn);
            Object oEntry = m_jtTable.getValueAt(nRow, nColumn);
            component = renderer.getTableCellRendererComponent(m_jtTable, oEntry, false, false, nRow, nColumn);
            nWidth = Math.max(nWidth, component.getPreferredSize().width);
        }

        // Get the final size based on what the real width should be.
        nWidth += 2 * nPadding;

        // Padding is added on both sides. For example, a widest cell of 80 with a padding of 5
        // gives a width of 90.
        tcColumn.setPreferredWidth(nWidth);
    } // packColumn()

    /**
     * Packs all the columns of the table based on their max element width.
     *
     * @param nPadding padding amount to be added to the column width
     */
    public void packAllColumns(int nPadding)
    {
        // Loops over the model's column count while packColumn indexes view columns, so the two
        // counts must match.
        for (
                int nColumn = 0;
                nColumn < getColumnCount();
                nColumn++)
        {
            packColumn(nColumn, nPadding);
        }
    } // packAllColumns()

} // class TableModelColumnSorted
