/*
 * Shows a read-only two-column table of component descriptions and versions fetched with an SNMP
 * table query. Either constructor builds the layout, attaches a VersionsTableModel that reads the
 * panel's m_aoVersionData array, and gives every column a renderer without a focus border.
 * initialize() later replaces that array with the agent's rows and notifies the model so the table
 * redraws. Failures either set the inherited error status or are logged, and initialize() reports
 * them by returning false.
 */
package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.renderers.TableCellRendererNoFocus;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.util.ResourceBundle;

import javax.swing.JScrollPane;
import javax.swing.table.AbstractTableModel;

public class JPanelVersionsSettings extends JPanelDsAmpPanel
{
  static ResourceBundle res = null;
  BorderLayout borderLayout1 = new BorderLayout();
  JScrollPane jScrollPane1 = new JScrollPane();
  JTableValtarex jTable1 = new JTableValtarex();
  protected VersionsTableModel m_tmVersionsTableModel;
  protected Object[][] m_aoVersionData;

  public JPanelVersionsSettings() throws ExceptionConstructorFailed
  {
    super(
      null,
      res.getString("IDS_Versions"),
      res.getString("IDS_Firmware"),
      res.getString("IDS_View_firmware"),
      "IDH_SETTINGS_TAB_FIRMWARE_VERSIONS");

    // Starting empty lets getRowCount return 0, so the table can paint before initialize() has
    // run.
    m_aoVersionData = new Object[0][0]; // Initialize empty in the event that the
                              // table/switch does not define any
                              // version/revisions.

    try
    {
      jbInit();

      // Create and store in JPanel a table model for the callback.
      m_tmVersionsTableModel = new VersionsTableModel(this);
      // setModel must come before the renderer loop, since the loop walks only the columns the
      // column model holds at that point.
      jTable1.setModel(m_tmVersionsTableModel);

      jTable1.setColumnSelectionAllowed(false);
      // With both row and column selection turned off, the table is display-only.
      jTable1.setRowSelectionAllowed(false);

      // Render all cells without a focus border.
      TableCellRendererNoFocus noFocusTCR = new TableCellRendererNoFocus();
      jTable1.setDefaultRenderer(Class.class, noFocusTCR);
      for (int i = 0; i < jTable1.getColumnModel().getColumnCount(); i++)
      {
        jTable1.getColumnModel().getColumn(i).setCellRenderer(noFocusTCR);
      }

    }
    catch (Exception e)
    {
      String sErrorMsg = res.getString("IDS_Failed_to_construct_JPVS");

      logError(sErrorMsg, e);

      // Only the resource message is passed on to the caller, while the cause stays in the log.
      throw new ExceptionConstructorFailed(sErrorMsg);
    }
  } // constructor 1

  /**
   * Constructor taking the parent frame.
   * @param parent
   * @throws ExceptionConstructorFailed
   */
  public JPanelVersionsSettings(JFrameDsAmp parent) throws ExceptionConstructorFailed
  {
    super(
      parent,
      res.getString("IDS_Versions"),
      res.getString("IDS_Firmware"),
      res.getString("IDS_View_firmware"),
      "IDH_SETTINGS_TAB_FIRMWARE_VERSIONS");

    m_aoVersionData = new Object[0][0]; // Initialize empty in the event that the
                              // table/switch does not define any
                              // version/revisions.

    try
    {
      jbInit();

      // Create and store in JPanel a table model for the callback.
      m_tmVersionsTableModel = new VersionsTableModel(this);
      jTable1.setModel(m_tmVersionsTableModel);

      // Unlike the no-argument constructor, this one also hides grid lines and keeps the user from
      // reordering the columns.
      jTable1.setShowGrid(false);
      jTable1.getTableHeader().setReorderingAllowed(false);
      jTable1.setColumnSelectionAllowed(false);
      jTable1.setRowSelectionAllowed(false);

      // Render all cells without a focus border.
      TableCellRendererNoFocus noFocusTCR = new TableCellRendererNoFocus();
      jTable1.setDefaultRenderer(Class.class, noFocusTCR);
      for (int i = 0; i < jTable1.getColumnModel().getColumnCount(); i++)
      {
        jTable1.getColumnModel().getColumn(i).setCellRenderer(noFocusTCR);
      }

    }
    catch (Exception e)
    {
      String sErrorMsg = res.getString("IDS_Failed_to_construct_JPVS");

      logError(sErrorMsg, e);

      throw new ExceptionConstructorFailed(sErrorMsg);
    }
  } // constructor 2

  void jbInit() throws Exception
  {
    this.setLayout(borderLayout1);
    jScrollPane1.getViewport().setBackground(SystemColor.window);
    this.add(jScrollPane1, BorderLayout.CENTER);
    jScrollPane1.getViewport().add(jTable1, null);

    jScrollPane1.setPreferredSize(new Dimension(300, 300));
  } // jbInit()

  /**
   * @see com.valtarex.viewplus.nmm.ds.JPanelDsAmpPanel#initialize()
   */
  public boolean initialize()
  {
    try
    {
      // Get data from agent and store in Object[][] for table model
      Object table_version_oid[] =
        {
          "valtarex.ds.dsManagement.dsServer.dsImageFileComponentTable.dsImageFileComponentTableEntry.dsImageFileComponentTableDescription",
          "valtarex.ds.dsManagement.dsServer.dsImageFileComponentTable.dsImageFileComponentTableEntry.dsImageFileComponentTableVersion"};

      // Each returned row holds the description and version values, in the order of the two OIDs
      // above.
      m_aoVersionData =
        DsSnmpHelper.getTableValues(super.m_jfdaParentFrame, table_version_oid);

      // Replacing the array does not notify the JTable by itself, so this event makes it re-query
      // the row count and the cells.
      m_tmVersionsTableModel.fireTableDataChanged();
    }
    catch (ExceptionAsmpRequestFailed ealrException)
    {
      // The agent's error code is kept for the caller, which otherwise sees only false.
      super.m_nErrorStatus = ealrException.getErrorCode();
      logError(ealrException.getMessage(), ealrException);

      return false;
    }
    catch (Exception e)
    {
      logError("Unable to initialize version settings panel.", e);

      return false;
    }

    return true;
  } // initialize()

  /**
   *  Model for the table that presents the version info.
   */
  static class VersionsTableModel extends AbstractTableModel
  {
    /**
     * Header texts, indexed by column, with two entries to match getColumnCount.
     */
    String m_szColumnName[];
    /**
     * The model reads the panel's current array on each call, so a new array from initialize() is
     * seen without rebuilding the model.
     */
    private final JPanelVersionsSettings settings;

    VersionsTableModel(JPanelVersionsSettings settings)
    {
      this.settings = settings;
      m_szColumnName =
        new String[] {
          res.getString("Description"),
          res.getString("IDS_Version")};
    }

    public Object getValueAt(int row, int col)
    {
      if (row < settings.m_aoVersionData.length && col >= settings.m_aoVersionData[0].length)
        throw new IndexOutOfBoundsException();

      return settings.m_aoVersionData[row][col];
    }

    public int getRowCount()
    {
      return settings.m_aoVersionData.length;
    }

    public int getColumnCount()
    {
      // This count matches the two OIDs requested in initialize() and the two header names.
      return 2; // Fixed column count for all versions/revisions lists
    }

    public String getColumnName(int column)
    {
      return m_szColumnName[column];
    }
  } // class VersionsTableModel

  public String getTraceContext()
  {
    return "DS AMP Versions Settings";
  }
  
  /**
   * Static initializers run in text order, so this block runs after the res = null initializer
   * above and res ends up loaded before any constructor reads it.
   */
  static
  {
      res = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");
  }
}
