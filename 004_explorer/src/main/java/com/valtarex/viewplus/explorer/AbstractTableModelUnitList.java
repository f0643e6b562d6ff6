package com.valtarex.viewplus.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.gui.renderers.DefaultTableCellRendererIconName;
import com.valtarex.lib.gui.renderers.TableCellIconName;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.CollationKey;
import java.text.Collator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Provides a customized TableModel for a list of units.  Inherites from the
 * Swing AbstractTableModel and takes into consideration multiple column formats, column formats that have
 * been changed on the fly with varying sort orders depending in what columns were selected to be seen.
 */
public class AbstractTableModelUnitList extends AbstractTableModel
{
   /** The column header mode of the AbstractTableModelUnitList */
   private int m_nColumnHeaderMode = COLUMN_HEADERS_NONE;

   /** A table mode where no columns are shown */
   public static final int COLUMN_HEADERS_NONE = 0;

   /** A table mode where all of the columns may be seen */
   public static final int COLUMN_HEADERS_NAME_TYPE_CF1_CF2_CF3 = 1;

   /** A table mode where the type is excluded */
   public static final int COLUMN_HEADERS_NAME_CF1_CF2_CF3 = 2;

   /** A table mode where the CF1 is excluded */
   public static final int COLUMN_HEADERS_NAME_TYPE_CF2_CF3 = 3;

   /** A table mode where the CF1 and CF2 are excluded */
   public static final int COLUMN_HEADERS_NAME_TYPE_CF3 = 4;

   /** All of the column header names are cached in here */
   private String[] m_aszColumnHeadersCache = { "", "", "", "", "" };

   /** The name column: the first column in every mode */
   public static final int COLUMN_NAME = 0;

   /** Constants for the columns */
   private static final int COL_HDR_CACHE_NAME = 0;
   /**
    * These indexes serve two purposes: they are slots in m_aszColumnHeadersCache, and in
    * getColumnValue and getColumnValueAsCollationKey they are visible column positions whose field
    * depends on the mode.
    */
   private static final int COL_HDR_CACHE_TYPE = 1;
   private static final int COL_HDR_CACHE_CF1 = 2;
   private static final int COL_HDR_CACHE_CF2 = 3;
   private static final int COL_HDR_CACHE_CF3 = 4;

   /** The current column headers */
   private String[] m_aszCurrentColumnHeaders = new String[0];

    /** The data that is contained within the model */
   private UnitInfo[] m_auiTableData = new UnitInfo[0];

   /** The sort column that was last selected */
   int m_nSortColumn = 0;

   /** The direction that the sort took place */
   boolean m_bAscending = true;

   /** The collator is used in sorting strings */
   private Collator m_collator;

   /**
    * A single instance is reused for every name cell;
    * its values are reset each time a name cell value is requested
    */
   private TableCellIconName m_tcinIconName = new TableCellIconName();

   // The semaphore used in synchronizing the thread-safeness of
   // this class
   Object m_objectTableDataAccessLock = new Object();

   // Cached class objects for the column classes, resolved by name on first use
   static Class tableCellIconNameClass;
   /**
    * These class caches are shared by all instances and filled on first use.
    */
   static Class stringClass;

   /**
    * Constructor
    * @param tableUnitList The JTable to attach this TableModel to
    * @exception ExceptionConstructorFailed if the argument is null
    */
   public AbstractTableModelUnitList(JTable tableUnitList) throws ExceptionConstructorFailed
   {
      if (tableUnitList == null)
      {
         // ERROR
         Trace.logError("AbstractTableModelUnitList", "The JTable argument was null");
         throw new ExceptionConstructorFailed();
      }

      // Override the default renderer for rendering the icons column
      tableUnitList.setDefaultRenderer(tableCellIconNameClass==null ? (tableCellIconNameClass = classForName("com.valtarex.lib.gui.renderers.TableCellIconName")) : tableCellIconNameClass,
                                       new DefaultTableCellRendererIconName());

      // Attach the header listener
      tableUnitList.getTableHeader().
        setDefaultRenderer(new JButtonHeaderRenderer(this));

      // Set up column header mouse listener
      createColumnHeaderMouseListener(tableUnitList);

      // Disable column reordering
      tableUnitList.getTableHeader().setReorderingAllowed(false);

      // Initialize the collator to prepare for sorting
      m_collator = Collator.getInstance();
      // PRIMARY strength ignores case and accent differences, so values that differ only in those
      // compare as equal.
      m_collator.setStrength(Collator.PRIMARY);
   }

   /**
    * Caller may set the data within this JTable.  NOTE: NO COLUMN HEADERS ARE ATTACHED TO THIS DATA
    * IF THIS METHOD IS USED
    * @param auiTableData The data to place into this model
    * @exception ExceptionInvalidArgument If the argument provided was null
    */
   public void setTableData(UnitInfo[] auiTableData) throws ExceptionInvalidArgument
   {
      if (auiTableData == null)
      {
         // ERROR
         Trace.logError("AbstractTableModelUnitList:setTableData", "The UnitInfo[] argument was null");
         throw new ExceptionInvalidArgument();
      }

      // The caller's array is stored as is and sorted in place by doSort, so the caller sees it
      // reordered and later writes to it reach the model. Every element must be non-null, because
      // each one gets createCollationKeys.
      synchronized (m_objectTableDataAccessLock)
      {
         // Overwrite the table data
         m_auiTableData = auiTableData;

         // Generate the collation keys
         for (int i = 0; i < m_auiTableData.length; i++)
            m_auiTableData[i].createCollationKeys(m_collator);

         // Sort the data
         doSort();
      }

      // Update all listeners on the data change
      fireTableDataChanged();
   }

   /**
    * Caller may set the data within this JTable, and set the field header modes
    * @param auiTableData The data to place into this model
    * @param nColumnHeaderMode The column header mode to use for this data
    * @exception ExceptionInvalidArgument If the argument provided was null
    */
   public void setTableData(UnitInfo[] auiTableData,
                            int nColumnHeaderMode) throws ExceptionInvalidArgument
   {
      if (auiTableData == null)
      {
         // ERROR
         Trace.logError("AbstractTableModelUnitList:setTableData", "The UnitInfo[] argument was null");
         throw new ExceptionInvalidArgument();
      }

      // Records whether the column set changed, so that after the lock is released listeners get a
      // structure change rather than only a data change.
      boolean bUpdateColumnHeaders = false;
      // The sort must run after the mode and m_nSortColumn are settled, because the field that is
      // sorted depends on both. Collation keys are stored per field, so a mode change alone needs
      // no new keys.
      synchronized (m_objectTableDataAccessLock)
      {
         // Set the new table data
         m_auiTableData = auiTableData;

         // Determine the column header mode
         if (m_nColumnHeaderMode != nColumnHeaderMode)
         {
            // Save off the current sort column header
            bUpdateColumnHeaders = true;
            // The sort header text must be read before updateColumnHeaders replaces the array,
            // because afterwards m_nSortColumn indexes the new layout.
            String szCurrentHeader = "";
            // With no current headers there is nothing to carry over, and the search below falls
            // back to column 0.
            if (m_aszCurrentColumnHeaders.length != 0)
               szCurrentHeader = m_aszCurrentColumnHeaders[m_nSortColumn];

            // Set the new mode, and rebuild the headers
            m_nColumnHeaderMode = nColumnHeaderMode;
            updateColumnHeaders();

            // Now either set the new sort column header
            // to that which existed before, or default back to first
            m_nSortColumn = -1;
            boolean bFound = false;
            // Headers are matched by text, not by index, because a field sits at a different
            // position in each mode. For example, sorting on column 3 (CF2) in
            // COLUMN_HEADERS_NAME_TYPE_CF1_CF2_CF3 becomes column 2 after switching to
            // COLUMN_HEADERS_NAME_TYPE_CF2_CF3. If two headers share the same text, the first
            // match wins.
            for (int i = 0; (bFound == false) && (i < m_aszCurrentColumnHeaders.length); i++)
            {
               if (szCurrentHeader.equals(m_aszCurrentColumnHeaders[i]))
               {
                  bFound = true;
                  m_nSortColumn = i;
               }
            }

            // If not found, default to first header
            if (m_nSortColumn == -1)
            {
               // Losing the sort column also resets the direction, so the fallback column starts
               // ascending, the same as a click on a new header.
               m_nSortColumn = 0;
               m_bAscending = true;
            }
         }

         // Generate the collation keys
         for (int i = 0; i < m_auiTableData.length; i++)
            m_auiTableData[i].createCollationKeys(m_collator);

         // Sort the data
         doSort();
      }

      // If the header mode did not change, only notify the table that the
      // data did, but if it did change, then the structure changed also
      if (bUpdateColumnHeaders == false)
         fireTableDataChanged();
      else
         fireTableStructureChanged();
   }

   /**
    * Caller must always set the column headers for this table, calling this method with
    * inappropriate data will cause an exception.
    * @param aszColumnHeaders The new column headers to set
    * @exception ExceptionInvalidArgument If the argument provided was null, or wrong length
    */
   public void setColumnHeaders(String[] aszColumnHeaders) throws ExceptionInvalidArgument
   {
      // Exactly five headers are required, one for each slot from COL_HDR_CACHE_NAME to
      // COL_HDR_CACHE_CF3; the mode then picks which of them are shown.
      if ((aszColumnHeaders == null) ||
          (aszColumnHeaders.length != 5))
      {
         Trace.logError("AbstractTableModelUnitList:setColumnHeaders", "Invalid argument");
         throw new ExceptionInvalidArgument();
      }

      synchronized (m_objectTableDataAccessLock)
      {
         // Copy the new column header definitions into the cache and update the current headers
         System.arraycopy(aszColumnHeaders, 0, m_aszColumnHeadersCache, 0, aszColumnHeaders.length);
         // The cache keeps all five headers, so a later mode change can show hidden headers again
         // without the caller resending them.
         updateColumnHeaders();
      }

      // Since the column header changed, force a structure change of the table to refresh everything
      fireTableStructureChanged();
   }

   /**
    * Caller may add a row to this model; it is inserted at its sorted position
    * @param uiRow The new UnitInfo for the new row
    * @exception ExceptionInvalidArgument if the argument was null
    */
   public void addRow(UnitInfo uiRow) throws ExceptionInvalidArgument
   {
      if (uiRow == null)
      {
         // ERROR
         Trace.logError("AbstractTableModelUnitList:addRow", "The UnitInfo argument was null");
         throw new ExceptionInvalidArgument();
      }

      synchronized (m_objectTableDataAccessLock)
      {
         // Generate the collation keys
         uiRow.createCollationKeys(m_collator);

         // Add as part of the sort
         UnitInfo[] auiNewTableData = new UnitInfo[m_auiTableData.length + 1];
         // The key comes from the current mode's mapping of m_nSortColumn, the same mapping
         // quicksort uses, so insertion and full sorts agree.
         CollationKey newKey = getColumnValueAsCollationKey(m_nSortColumn, uiRow);
         int nIndex = -1;
         for (int i = 0; i < m_auiTableData.length; i++)
         {
            // Finds the first row whose key is not below the new key in the current direction, so
            // the new row goes in front of rows with equal keys. With ascending keys a, c, e and
            // new key d, the index is 2, giving a, c, d, e. With descending keys e, c, a, compare
            // negates, the scan stops at c, and the result is e, d, c, a. This only holds if the
            // data is already sorted by m_nSortColumn and m_bAscending.
            if (compare(newKey, getColumnValueAsCollationKey(m_nSortColumn, m_auiTableData[i])) <= 0)
            {
               nIndex = i;
               break;
            }
         }

         // Not found, so add to the end
         if (nIndex == -1)
         {
            // Now just add to the end
            System.arraycopy(m_auiTableData, 0, auiNewTableData, 0, m_auiTableData.length);
            // Reached when every existing row sorts before the new one, and also when the table
            // was empty.
            auiNewTableData[auiNewTableData.length - 1] = uiRow;
         }
         else
         {
            // Now have to insert at this position
            System.arraycopy(m_auiTableData, 0, auiNewTableData, 0, nIndex);
            auiNewTableData[nIndex] = uiRow;
            // Shifts the tail right by one. For example, inserting into 3 rows at index 1 copies
            // the 2 rows from index 1 up to index 2.
            System.arraycopy(m_auiTableData, nIndex, auiNewTableData, nIndex + 1, m_auiTableData.length - nIndex);
         }

         // Update all objects
         m_auiTableData = auiNewTableData;
      }

      // Update listeners
      fireTableDataChanged();
   }

   /**
    * Caller may replace existing rows with updated unit data, matched by ID and appliance/port kind
    * @param auiRows The updated UnitInfo rows
    * @exception ExceptionInvalidArgument if the argument was null or empty
    */
   public void updateUnits(UnitInfo[] auiRows) throws ExceptionInvalidArgument
   {
      // An empty array is rejected like null.
      if ((auiRows == null) ||
          (auiRows.length == 0))
      {
         // ERROR
         Trace.logError("AbstractTableModelUnitList:updateUnits", "The UnitInfo[] argument was invalid");
         throw new ExceptionInvalidArgument();
      }

      synchronized (m_objectTableDataAccessLock)
      {
         for (int i = 0; i < auiRows.length; i++)
         {
            // First find the row in the data
            for (int x = 0; x < m_auiTableData.length; x++)
            {
               // Determine appliance or port case
               if (((auiRows[i].m_nID == m_auiTableData[x].m_nID) &&
                    (auiRows[i].m_bIsAppliance == true) &&
                    (m_auiTableData[x].m_bIsAppliance == true)) ||
                   ((auiRows[i].m_nID == m_auiTableData[x].m_nID) &&
                    (auiRows[i].m_bIsAppliance == false) &&
                    (m_auiTableData[x].m_bIsAppliance == false)))
               {
                  // Generate the collation keys
                  auiRows[i].createCollationKeys(m_collator);

                  // Found the row, overwrite it
                  m_auiTableData[x] = auiRows[i];
                  break;
               }
            }
         }

         // Sort the data
         doSort();
      }

      // Always update the table since we couldn't be sure if we have
      // this row or not, and can't take a chance we didn't
      fireTableDataChanged();
   }

   /**
    * Caller may get the data of a row at a certain index
    * @param nIndex The index to determine the row from which to retrieve
    * @return The UnitInfo describing this row
    * @exception ExceptionInvalidArgument if the index is invalid
    */
   public UnitInfo getRow(int nIndex) throws ExceptionInvalidArgument
   {
      // The returned UnitInfo is the stored object, not a copy.
      synchronized (m_objectTableDataAccessLock)
      {
         // Determine if this row is valid
         if ((nIndex < 0) ||
             (nIndex >= m_auiTableData.length))
         {
            // ERROR
            Trace.logError("AbstractTableModelUnitList:getRow", "The row number was invalid");
            throw new ExceptionInvalidArgument();
         }

         // Return the row requested
         return m_auiTableData[nIndex];
      }
   }

   /**
    * Caller may get the entire table data
    * @return The UnitInfo[] describing the data that lives within this model
    */
   public UnitInfo[] getTableData()
   {
      // Returns the internal array itself. Sorts reorder it in place, and writes by the caller
      // reach the model.
      synchronized (m_objectTableDataAccessLock)
      {
         // Just return the table data
         return m_auiTableData;
      }
   }

   /**
    * Caller may attempt to delete rows from this model
    * @param auiRowIndexes The rows to delete from this model
    * @exception ExceptionInvalidArgument if the int[] is invalid
    */
   public void deleteRows(int[] auiRowIndexes) throws ExceptionInvalidArgument
   {
      if (auiRowIndexes == null)
      {
         // ERROR
         Trace.logError("AbstractTableModelUnitList:deleteRows", "The int[] argument was invalid");
         throw new ExceptionInvalidArgument();
      }

      synchronized (m_objectTableDataAccessLock)
      {
         Vector vectorData = new Vector();

         // Attempt to purge data from this model that matches that which is being requested
         for (int i = 0; i < m_auiTableData.length; i++)
         {
            // Determine if this should be included
            boolean bIncluded = true;
            for (int x = 0; x < auiRowIndexes.length; x++)
            {
               // Indexes refer to positions in the current sorted order. Out-of-range or repeated
               // indexes match no additional row. An empty array keeps every row but still
               // notifies listeners.
               if (i == auiRowIndexes[x])
               {
                  bIncluded = false;
                  break;
               }
            }

            // Add to data if needed
            if (bIncluded == true)
               vectorData.addElement(m_auiTableData[i]);
         }

         // Create the new data
         m_auiTableData = new UnitInfo[vectorData.size()];
         vectorData.copyInto(m_auiTableData);
      }

      // Update the table
      fireTableDataChanged();
   }

   /**
    * TableModed required method.  this method is used to give the JTable the header
    * value to render with for this column.
    * @return The column header value for the specified column index
    */
   public String getColumnName(int nColumn)
   {
      synchronized (m_objectTableDataAccessLock)
      {
         // An out-of-range column returns an empty name instead of throwing.
         if ((nColumn < 0) || (nColumn >= m_aszCurrentColumnHeaders.length))
         {
            // ERROR
            Trace.logInfo("AbstractTableModelUnitList:getColumnName", "Invalid column requested");
            return "";
         }

         return m_aszCurrentColumnHeaders[nColumn];
      }
   }

   /**
    * return the number of columns in the table
    * This number will be dynamic according to which selection of column headers exist
    * @return int which represents the number of columns
    */
   public int getColumnCount()
   {
      synchronized (m_objectTableDataAccessLock)
      {
         return m_aszCurrentColumnHeaders.length;
      }
   }

   /**
    * Get the appropriate data value for a cell.
    * @param nRow Row
    * @param nColumn Column
    * @return Object containing the value for the column and row which is specified
    */
   public Object getValueAt(int nRow, int nColumn)
   {
      synchronized (m_objectTableDataAccessLock)
      {
         // Out-of-range rows or columns return an empty string instead of throwing.
         if ((nRow < 0) ||
             (nRow >= m_auiTableData.length))
         {
            // ERROR
            Trace.logInfo("AbstractTableModelUnitList:getValueAt", "Invalid row requested");
            return "";
         }

         if ((nColumn < 0) ||
             (nColumn >= m_aszCurrentColumnHeaders.length))
         {
            // ERROR
            Trace.logInfo("AbstractTableModelUnitList:getValueAt", "Invalid column requested");
            return "";
         }

         // return the value for the requested column and row
         return getColumnValue(nColumn, m_auiTableData[nRow]);
      }
   }

    /**
    * Class Type, returns a common class type for the appropriate column of cells
    * @param nColumn The column index of the data to be examined
    * @return Class a single class type used for all of the cells in the column
    */
   public Class getColumnClass(int nColumn)
   {
      switch (nColumn)
      {
         // Return the icon column type for the icon/name cell
         case 0:
            // Column 0 reports TableCellIconName so that JTable picks the
            // DefaultTableCellRendererIconName registered in the constructor; all other columns
            // use the String renderer.
            return tableCellIconNameClass==null ? (tableCellIconNameClass = classForName("com.valtarex.lib.gui.renderers.TableCellIconName")) : tableCellIconNameClass;

         // Return the string column classtype for all other cells
         default:
            return stringClass==null ? (stringClass = classForName("java.lang.String")) : stringClass;
      }
   }

   /**
    * This function determines a column value from the UnitInfo provided based on the
    * current selection of columns. The column variable can vary from 0-4 depending on the selection
    * of columns in the table. This is the one place where variability exists in the
    * model. ex. if only name,type,and customfield3 were selected but not
    * customfield1 and customfield2 then this method would set customfield3 to
    * column 2 where as before it would have been 4.
    * @param nColumn The column to examine
    * @return The value of the column at the specified column number
    */
   private Object getColumnValue(int nColumn, UnitInfo info)
   {
      // Ensure the info is valid
      if (info == null)
      {
         Trace.logInfo("AbstractTableModelUnitList:getColumnValue", "Invalid UnitInfo argument");
         return "";
      }

      // Based on nColumn, we can determine which type of information must be set for the model.
      // Using the max number of columns allowed in the model as the guide, this method can determine
      // the exact information to place in there
      Object returnObject = null;
      // nColumn is the visible position, and the mode decides which field sits there. For example,
      // in COLUMN_HEADERS_NAME_TYPE_CF3, column 2 (COL_HDR_CACHE_CF1) shows m_szCustomField3. This
      // mapping must stay in step with updateColumnHeaders and getColumnValueAsCollationKey, or
      // headers, cells and sort order will disagree.
      switch (m_nColumnHeaderMode)
      {
         case COLUMN_HEADERS_NAME_TYPE_CF1_CF2_CF3:
            switch (nColumn)
            {
               case COL_HDR_CACHE_NAME:
                  // The name column always returns the shared m_tcinIconName, which is overwritten
                  // on each call. A caller that keeps the returned object sees it change on the
                  // next name cell request.
                  m_tcinIconName.setName(info.m_szName);
                  m_tcinIconName.setIcon(info.m_szIcon);
                  returnObject = m_tcinIconName;
                  break;
               case COL_HDR_CACHE_TYPE:
                  returnObject = info.m_szType;
                  break;
               case COL_HDR_CACHE_CF1:
                  returnObject = info.m_szCustomField1;
                  break;
               case COL_HDR_CACHE_CF2:
                  returnObject = info.m_szCustomField2;
                  break;
               case COL_HDR_CACHE_CF3:
                  returnObject = info.m_szCustomField3;
                  break;

               default:
                  returnObject = "";
                  break;
            }
            break;
         case COLUMN_HEADERS_NAME_CF1_CF2_CF3:
            switch (nColumn)
            {
               case COL_HDR_CACHE_NAME:
                  m_tcinIconName.setName(info.m_szName);
                  m_tcinIconName.setIcon(info.m_szIcon);
                  returnObject = m_tcinIconName;
                  break;

               case COL_HDR_CACHE_TYPE:
                  returnObject = info.m_szCustomField1;
                  break;
               case COL_HDR_CACHE_CF1:
                  returnObject = info.m_szCustomField2;
                  break;
               case COL_HDR_CACHE_CF2:
                  returnObject = info.m_szCustomField3;
                  break;

               default:
                  returnObject = "";
                  break;
            }
            break;
         case COLUMN_HEADERS_NAME_TYPE_CF2_CF3:
            switch (nColumn)
            {
               case COL_HDR_CACHE_NAME:
                  m_tcinIconName.setName(info.m_szName);
                  m_tcinIconName.setIcon(info.m_szIcon);
                  returnObject = m_tcinIconName;
                  break;
               case COL_HDR_CACHE_TYPE:
                  returnObject = info.m_szType;
                  break;
               case COL_HDR_CACHE_CF1:
                  returnObject = info.m_szCustomField2;
                  break;
               case COL_HDR_CACHE_CF2:
                  returnObject = info.m_szCustomField3;
                  break;

               default:
                  returnObject = "";
                  break;
            }
            break;
         case COLUMN_HEADERS_NAME_TYPE_CF3:
            switch (nColumn)
            {
               case COL_HDR_CACHE_NAME:
                  m_tcinIconName.setName(info.m_szName);
                  m_tcinIconName.setIcon(info.m_szIcon);
                  returnObject = m_tcinIconName;
                  break;

               case COL_HDR_CACHE_TYPE:
                  returnObject = info.m_szType;
                  break;
               case COL_HDR_CACHE_CF1:
                  returnObject = info.m_szCustomField3;
                  break;

               default:
                  returnObject = "";
                  break;
            }
            break;

         default:
            returnObject = "";
            break;
      }
      return returnObject;
   }


   /**
    * This method returns the number of rows in the table which is passed to JTable
    * @return int the number of rows that will be rendered in the JTable
    */
   public int getRowCount()
   {
      synchronized (m_objectTableDataAccessLock)
      {
         return m_auiTableData.length;
      }
   }
   
   /**
    * Internal method to update the headers based on the mode that is in effect
    */
   private void updateColumnHeaders()
   {
      switch (m_nColumnHeaderMode)
      {
         // Unknown modes are treated like COLUMN_HEADERS_NONE and produce a table with no columns.
         case COLUMN_HEADERS_NONE:
         default:
            m_aszCurrentColumnHeaders = new String[0];
            break;

         case COLUMN_HEADERS_NAME_TYPE_CF1_CF2_CF3:
            // The length of this array is the column count that JTable sees through
            // getColumnCount.
            m_aszCurrentColumnHeaders = new String[5];
            m_aszCurrentColumnHeaders[COL_HDR_CACHE_NAME] =
              m_aszColumnHeadersCache[COL_HDR_CACHE_NAME];
            m_aszCurrentColumnHeaders[COL_HDR_CACHE_TYPE] =
              m_aszColumnHeadersCache[COL_HDR_CACHE_TYPE];
            m_aszCurrentColumnHeaders[COL_HDR_CACHE_CF1] =
              m_aszColumnHeadersCache[COL_HDR_CACHE_CF1];
            m_aszCurrentColumnHeaders[COL_HDR_CACHE_CF2] =
              m_aszColumnHeadersCache[COL_HDR_CACHE_CF2];
            m_aszCurrentColumnHeaders[COL_HDR_CACHE_CF3] =
              m_aszColumnHeadersCache[COL_HDR_CACHE_CF3];
            break;

         case COLUMN_HEADERS_NAME_CF1_CF2_CF3:
            m_aszCurrentColumnHeaders = new String[4];
            m_aszCurrentColumnHeaders[COL_HDR_CACHE_NAME] =
              m_aszColumnHeadersCache[COL_HDR_CACHE_NAME];
            m_aszCurrentColumnHeaders[COL_HDR_CACHE_TYPE] =
              m_aszColumnHeadersCache[COL_HDR_CACHE_CF1];
            m_aszCurrentColumnHeaders[COL_HDR_CACHE_CF1] =
              m_aszColumnHeadersCache[COL_HDR_CACHE_CF2];
            m_aszCurrentColumnHeaders[COL_HDR_CACHE_CF2] =
              m_aszColumnHeadersCache[COL_HDR_CACHE_CF3];
            break;

         case COLUMN_HEADERS_NAME_TYPE_CF2_CF3:
            m_aszCurrentColumnHeaders = new String[4];
            m_aszCurrentColumnHeaders[COL_HDR_CACHE_NAME] =
              m_aszColumnHeadersCache[COL_HDR_CACHE_NAME];
            m_aszCurrentColumnHeaders[COL_HDR_CACHE_TYPE] =
              m_aszColumnHeadersCache[COL_HDR_CACHE_TYPE];
            m_aszCurrentColumnHeaders[COL_HDR_CACHE_CF1] =
              m_aszColumnHeadersCache[COL_HDR_CACHE_CF2];
            m_aszCurrentColumnHeaders[COL_HDR_CACHE_CF2] =
              m_aszColumnHeadersCache[COL_HDR_CACHE_CF3];
            break;

         case COLUMN_HEADERS_NAME_TYPE_CF3:
            m_aszCurrentColumnHeaders = new String[3];
            m_aszCurrentColumnHeaders[COL_HDR_CACHE_NAME] =
              m_aszColumnHeadersCache[COL_HDR_CACHE_NAME];
            m_aszCurrentColumnHeaders[COL_HDR_CACHE_TYPE] =
              m_aszColumnHeadersCache[COL_HDR_CACHE_TYPE];
            m_aszCurrentColumnHeaders[COL_HDR_CACHE_CF1] =
              m_aszColumnHeadersCache[COL_HDR_CACHE_CF3];
            break;
      }
   }

   /**
    * Starts the sort
    */
   final void doSort()
   {
      // Fewer than two rows is already sorted. Callers hold m_objectTableDataAccessLock, because
      // the sort reorders m_auiTableData in place.
      if (m_auiTableData.length >= 2)
         quicksort(m_auiTableData, 0, m_auiTableData.length - 1);
   }

   /**
    * Compares two collation keys, taking the current sort direction into account
    * @param cl     the first key
    * @param ck     the second key
    * @return a negative value if cl sorts before ck, zero if equal, a positive value otherwise
    * <b>NOTE</b> the return value is reversed based on the orientation of the sort
    */
   private int compare( CollationKey cl, CollationKey ck )
   {
      // Descending order comes from negating the comparison, so the same sort and insertion code
      // serves both directions.
      return m_bAscending ? cl.compareTo(ck) : -(cl.compareTo(ck));
   }
   /**
    * take the string value from the column sent in and make at collation or key which may
    * be used to sort, has to be different than columns value because the column value changes
    * dynamically based on which colums are selectd to be seen.  eg the 2, 3 columns may be
    * cf1 and cf2 or they may be cf2 and cf3 and they need a consistant way to be sorted
    * @param column     column number to get CollationKey for
    * @param ui         The UnitInfo to use for getting the CollationKey
    * @return The UnitInfo associated with this column's value in a CollationKey
    */
   private CollationKey getColumnValueAsCollationKey(int column, UnitInfo ui)

   {
      // The keys come from createCollationKeys, so every row must have had it called with
      // m_collator before it is sorted or inserted. Columns beyond the mode's width, and unknown
      // modes, get a key built from one fixed string, so all rows compare equal there and their
      // order is not defined.
      CollationKey returnValue = null;

      // Based on nColumn, we can determine which type of information must be set for the model.
      // Using the max number of columns allowed in the model as the guide, this method can determine
      // the exact information to return
      switch (m_nColumnHeaderMode)
      {
         case COLUMN_HEADERS_NAME_TYPE_CF1_CF2_CF3:
            switch (column)
            {
               case COL_HDR_CACHE_NAME:
                  returnValue = ui.m_ckName;
                  break;
               case COL_HDR_CACHE_TYPE:
                  returnValue = ui.m_ckType;
                  break;
               case COL_HDR_CACHE_CF1:
                  returnValue = ui.m_ckCustomField1;
                  break;
               case COL_HDR_CACHE_CF2:
                  returnValue = ui.m_ckCustomField2;
                  break;
               case COL_HDR_CACHE_CF3:
                  returnValue = ui.m_ckCustomField3;
                  break;

               default:
                  returnValue = m_collator.getCollationKey("");
                  break;
            }
            break;
         case COLUMN_HEADERS_NAME_CF1_CF2_CF3:
            switch (column)
            {
               case COL_HDR_CACHE_NAME:
                  returnValue = ui.m_ckName;
                  break;
               case COL_HDR_CACHE_TYPE:
                  returnValue = ui.m_ckCustomField1;
                  break;
               case COL_HDR_CACHE_CF1:
                  returnValue = ui.m_ckCustomField2;
                  break;
               case COL_HDR_CACHE_CF2:
                  returnValue = ui.m_ckCustomField3;
                  break;

               default:
                  returnValue = m_collator.getCollationKey("");
                  break;
            }
            break;
         case COLUMN_HEADERS_NAME_TYPE_CF2_CF3:
            switch (column)
            {
               case COL_HDR_CACHE_NAME:
                  returnValue = ui.m_ckName;
                  break;
               case COL_HDR_CACHE_TYPE:
                  returnValue = ui.m_ckType;
                  break;
               case COL_HDR_CACHE_CF1:
                  returnValue = ui.m_ckCustomField2;
                  break;
               case COL_HDR_CACHE_CF2:
                  returnValue = ui.m_ckCustomField3;
                  break;

               default:
                  returnValue = m_collator.getCollationKey("");
                  break;
            }
            break;
         case COLUMN_HEADERS_NAME_TYPE_CF3:
            switch (column)
            {
               case COL_HDR_CACHE_NAME:
                  returnValue = ui.m_ckName;
                  break;
               case COL_HDR_CACHE_TYPE:
                  returnValue = ui.m_ckType;
                  break;
               case COL_HDR_CACHE_CF1:
                  returnValue = ui.m_ckCustomField3;
                  break;

               default:
                  returnValue = m_collator.getCollationKey("");
                  break;
            }
            break;

         default:
            returnValue = m_collator.getCollationKey("");
            break;
      }
      return returnValue;
   }

   void quicksort(UnitInfo a[], int iLo0, int iHi0)
   {
      int lo = iLo0;
      int hi = iHi0;
      CollationKey valueMid;

      if (hi > lo)
      {
         /* Arbitrarily establishing partition element as the midpoint of the array. */
         int mid = ( lo + hi ) / 2;
         valueMid = getColumnValueAsCollationKey(m_nSortColumn, a[mid]);

         // loop through the array until indices cross
         while (lo <= hi)
         {
            /* find the first element that is greater than or equal to the partition element
               starting from the left Index. */
            int i;
            // The scans are bounded by the range ends iHi0 and iLo0, so they stay inside this
            // partition. The pivot key is read once, so swapping a[mid] away does not change it.
            // Rows with equal keys may change their relative order.
            for (i = lo; i < iHi0; i++)
               if (compare(getColumnValueAsCollationKey(m_nSortColumn, a[i]), valueMid) >= 0)
                  break;
            lo = i;

            // find an element that is smaller than or equal to the partition element starting from the right Index.
            int j;
            for (j = hi; j > iLo0; j--)
               if (compare(getColumnValueAsCollationKey(m_nSortColumn, a[j]), valueMid) <= 0)
                  break;
            hi = j;

            // if the indexes have not crossed, swap
            if ( lo <= hi )
            {
               // swap
               UnitInfo T = a[lo];
               a[lo] = a[hi];
               a[hi] = T;

               // After a swap, both indices step past the swapped pair, so the loop always makes
               // progress.
               lo++;
               hi--;
            }
         }

         /* If the right index has not reached the left side of array, must now sort the left partition. */
         if (iLo0 < hi)
            quicksort(a, iLo0, hi);

         /* If the left index has not reached the right side of array, must now sort the right partition. */
         if (lo < iHi0)
            quicksort(a, lo, iHi0);
      }
   }// quicksort

   /**
    * This method sets up the listeners for the column header cells of the
    * JTable so that when a column is pressed the sort will occur
    * @param table the JTable to which to add the listener
    */
   private void createColumnHeaderMouseListener(final JTable table)
   {
      final JTable jtable = table;
      final JTableHeader tableHeader = table.getTableHeader();
      // The cast only works because the constructor installs a JButtonHeaderRenderer on this
      // header before calling this method. Swapping those two steps throws ClassCastException.
      final JButtonHeaderRenderer defaultRenderer = (JButtonHeaderRenderer)tableHeader.getDefaultRenderer();

      // Create the header mouse listener
      tableHeader.addMouseListener(new MouseAdapter()
      {
         // Presses are ignored while the header is disabled or a column is being resized, so
         // dragging a column border does not re-sort.
         public void mousePressed(MouseEvent event)
         {
            // Ensure that the table header is enabled before proceeding
            if (!tableHeader.isEnabled())
               return;

            // Stop if in middle of column resizing
            if (tableHeader.getResizingColumn() != null)
               return;

            // Determine the column that was pressed
            int nColumn = tableHeader.columnAtPoint(event.getPoint());
            // Repainting here shows the pressed look straight away, before the background sort
            // finishes.
            defaultRenderer.setPressedColumn(nColumn);
            tableHeader.repaint();

            // Clicking the current sort column toggles the direction; any other column becomes the
            // sort column and starts ascending. These fields are written on the event thread
            // without taking m_objectTableDataAccessLock.
            if (m_nSortColumn == nColumn)
               m_bAscending = !m_bAscending;
            else
            {
               m_nSortColumn = nColumn;
               m_bAscending = true;
            }

            // Sort in another thread
            (new Thread(new Runnable()
            {
               public void run()
               {
                  // The sort runs under the lock so it cannot interleave with setTableData,
                  // addRow, updateUnits or deleteRows. Each click starts its own thread, and the
                  // lock makes those sorts run one after another. fireTableDataChanged is then
                  // handed to the event thread, outside the lock.
                  synchronized (m_objectTableDataAccessLock)
                  {
                     doSort();
                  }
                  SwingUtilities.invokeLater(new Runnable()
                  {
                     public void run()
                     {
                        fireTableDataChanged();
                     }
                  });
               }
            })).start();
         }

         public void mouseReleased(MouseEvent event)
         {
            // -1 matches no column, so releasing the mouse clears the pressed look on every
            // header.
            defaultRenderer.setPressedColumn(-1);
            tableHeader.repaint();
         }
      });
   }// createColumnHeaderMouseListener

   /**
    * This method is used to determine the appropriate class type from String.
    * The parameter MUST BE fully qualified.
    *
    * @param szClassName Is the fully qualified java class name
    * @return the java.lang.Class that matches the fully qualified class name
    * @throws NoClassDefFoundError if the class was not found
    */
   static Class classForName(String szClassName)
   {
     try
     {
       // ClassNotFoundException is turned into an unchecked error, so the caching expressions in
       // the constructor and getColumnClass need no try block.
       return Class.forName(szClassName);
     }
     catch (ClassNotFoundException e)
     {
       throw new NoClassDefFoundError(e.getMessage());
     }
   }

   /**
    * Renders the table header as a button showing the sort direction icon
    */
   static class JButtonHeaderRenderer extends JButton implements TableCellRenderer {
      private ImageIcon m_iiAscending;
      private ImageIcon m_iiDescending;
      /**
       * -1 means no column is pressed.
       */
      private int m_nPressedColumn;
      private final AbstractTableModelUnitList owner;

      /**
       * Constructor
       */
      public JButtonHeaderRenderer(AbstractTableModelUnitList outer) {
         owner = outer;

         m_nPressedColumn = -1; // init

         setMargin(new Insets(0, 0, 0, 0));
         setHorizontalTextPosition(LEFT);
         setHorizontalAlignment(LEFT);

         // Try to load the icons
         try
         {
            // If loading throws, both icons stay null and the headers show text without a sort
            // arrow.
            m_iiAscending = new ImageIcon(this.getClass().getResource("/com/valtarex/viewplus/explorer/sortarrowup.gif"));
            m_iiDescending = new ImageIcon(this.getClass().getResource("/com/valtarex/viewplus/explorer/sortarrowdown.gif"));
         }
         catch (Exception e)
         {
            // ERROR
            Trace.logError("AbstractTableModelUnitList:JButtonHeaderRenderer", "failed to load sort order icons");
         }
      }

      /**
       * A single button paints every header cell, so each call must set the icon, text and pressed
       * state again; anything left unset would carry over from the previously painted column.
       */
      public Component getTableCellRendererComponent(JTable table, Object value,
          boolean isSelected, boolean hasFocus, int row, int column)
      {
         // Reads the owner's sort state directly, so the repaint after a click shows the new
         // arrow.
         if (column == owner.m_nSortColumn) {
            if (owner.m_bAscending)
              setIcon(m_iiAscending);
            else
              setIcon(m_iiDescending);
         }

         else
            setIcon(null);

         if (value != null)
            setText(value.toString());
         else
            setText("");

         // Display the header with the pressed style if the column is being pressed
         boolean isPressed = (column == m_nPressedColumn);
         // A Swing ButtonModel paints the pressed look only when both pressed and armed are set.
         getModel().setPressed(isPressed);
         getModel().setArmed(isPressed);

         return this;
      }

      public void setPressedColumn(int col)
      {
         m_nPressedColumn = col;
      }
   }
}
