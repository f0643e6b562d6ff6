/*
 * Lists hardware component descriptions and versions in a two-column, read-only table. The
 * constructors build a scroll pane around the table and attach a VersionsTableModel. This model
 * reads the panel's m_aoVersionData array directly. initialize replaces that array with the result
 * of a DsSnmpHelper table query and notifies the table. Until initialize succeeds, the array is
 * 0×0 and the table shows no rows.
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

/**
 * Display hardware versions
 */
public class JPanelHardwareSettings extends JPanelDsAmpPanel
{
	static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");
	
	BorderLayout borderLayout1 = new BorderLayout();
	JScrollPane jScrollPane1 = new JScrollPane();
	JTableValtarex jTable1 = new JTableValtarex();

	/**
	 * The data is indexed [row][column], with column 0 as description and column 1 as version. The
	 * model reads it live, so replacing it must be followed by fireTableDataChanged.
	 */
	protected Object m_aoVersionData[][] = new Object[0][0];
	protected VersionsTableModel m_tmVersionsTableModel;

	public JPanelHardwareSettings() throws ExceptionConstructorFailed
	{
		// This constructor passes a null parent frame, so initialize has no frame to send its
		// query through.
		super(null, res.getString("IDS_Hardware"), res.getString("IDS_Hardware"),
				res.getString("IDS_View_hardware"), "IDH_SETTINGS_TAB_HARDWARE_VERSIONS");

		try
		{
			jbInit();
			m_tmVersionsTableModel = new VersionsTableModel(this);
			jTable1.setModel(m_tmVersionsTableModel);
			jTable1.setColumnSelectionAllowed(false);
			jTable1.setRowSelectionAllowed(false);
			jTable1.setCellSelectionEnabled(false);

			TableCellRendererNoFocus tableCellRendererNoFocus = new TableCellRendererNoFocus();
			// The per-column loop runs after setModel because the table creates its columns from
			// the model. Here that gives two columns, and each gets the no-focus renderer.
			jTable1.setDefaultRenderer(Class.class, tableCellRendererNoFocus);
			for (int i = 0; i < jTable1.getColumnModel().getColumnCount(); i++)
			{
				jTable1.getColumnModel().getColumn(i).setCellRenderer(tableCellRendererNoFocus);
			}
		}
		catch (Exception ex)
		{
			String szErrorMessage = res.getString("IDS_Failed_to_construct_JPHS");
			logError(szErrorMessage, ex);
			throw new ExceptionConstructorFailed(szErrorMessage);
		}
	}

	public JPanelHardwareSettings(JFrameDsAmp jfdaMainFrame) throws ExceptionConstructorFailed
	{
		super(jfdaMainFrame, res.getString("IDS_Hardware"), res.getString("IDS_Hardware"),
				res.getString("IDS_View_hardware"), "IDH_SETTINGS_TAB_HARDWARE_VERSIONS");

		try
		{
			jbInit();
			m_tmVersionsTableModel = new VersionsTableModel(this);
			jTable1.setModel(m_tmVersionsTableModel);
			jTable1.setColumnSelectionAllowed(false);
			jTable1.setRowSelectionAllowed(false);
			// Unlike the no-argument constructor, this one hides grid lines and stops header
			// drag-reordering. It leaves cell selection at the table's default.
			jTable1.setShowGrid(false);
			jTable1.getTableHeader().setReorderingAllowed(false);

			TableCellRendererNoFocus aTableCellRendererNoFocus = new TableCellRendererNoFocus();
			jTable1.setDefaultRenderer(Class.class, aTableCellRendererNoFocus);
			for (int i = 0; i < jTable1.getColumnModel().getColumnCount(); i++)
			{
				jTable1.getColumnModel().getColumn(i).setCellRenderer(aTableCellRendererNoFocus);
			}
		}
		catch (Exception ex)
		{
			String szErrorMessage = res.getString("Failed_to_construct");
			logError(szErrorMessage, ex);
			throw new ExceptionConstructorFailed(szErrorMessage);
		}
	}

	void jbInit() throws Exception
	{
		setLayout(borderLayout1);
		jScrollPane1.getViewport().setBackground(SystemColor.window);
		add(jScrollPane1, java.awt.BorderLayout.CENTER);
		jScrollPane1.getViewport().add(jTable1, null);
		jScrollPane1.setPreferredSize(new Dimension(300, 300));
	}

	public boolean initialize()
	{
		try
		{
			String szTableDescriptionQuery = "valtarex.ds.dsManagement.dsServer.dsHardwareTable."
					+ "dsHardwareTableEntry.dsHardwareTableDescription";
			String szTableVersionQuery = "valtarex.ds.dsManagement.dsServer.dsHardwareTable."
					+ "dsHardwareTableEntry.dsHardwareTableVersion";

			Object[] aszQueries = new Object[]
			{szTableDescriptionQuery, szTableVersionQuery};

			// Each query supplies one column of the result rows, in query order, matching the
			// model's Description and Version columns.
			m_aoVersionData = DsSnmpHelper.getTableValues(m_jfdaParentFrame, aszQueries);
			// Without this event, the table keeps the old row count and cached view of the
			// replaced array.
			m_tmVersionsTableModel.fireTableDataChanged();
		}
		catch (ExceptionAsmpRequestFailed ex)
		{
			m_nErrorStatus = ex.getErrorCode();
			logError(ex.getMessage(), ex);
			return false;
		}
		catch (Exception ex)
		{
			logError("Unable to initialize the Hardware Settings panel.", ex);
			return false;
		}
		return true;
	}

	public String getTraceContext()
	{
		return "DS AMP Hardware Settings";
	}

	/**
	 * A static nested class, so it gets the panel as an explicit reference and reads the panel's
	 * data through it.
	 */
	static class VersionsTableModel extends AbstractTableModel
	{
		String m_szColumnName[];
		private final JPanelHardwareSettings panel;

		VersionsTableModel(JPanelHardwareSettings jPanelHardwareSettings)
		{
			panel = jPanelHardwareSettings;
			// Header names are looked up once, when the model is created.
			m_szColumnName = new String[]
			{res.getString("Description"), res.getString("IDS_Version")};
		}

		public Object getValueAt(int rowIndex, int columnIndex)
		{
			// The column is checked against the width of row 0, and only for in-range rows. For
			// example, with 3 rows of 2 columns, getValueAt(1, 2) throws here. An empty array
			// skips the check, which avoids indexing row 0.
			if (rowIndex < panel.m_aoVersionData.length
					&& columnIndex >= panel.m_aoVersionData[0].length)
			{
				throw new java.lang.IndexOutOfBoundsException();
			}

			return panel.m_aoVersionData[rowIndex][columnIndex];
		}

		public int getRowCount()
		{
			return panel.m_aoVersionData.length;
		}

		public int getColumnCount()
		{
			// Fixed at two columns whatever the width of the loaded rows. getColumnName therefore
			// only receives 0 or 1.
			return 2;
		}

		public String getColumnName(int i)
		{
			return m_szColumnName[i];
		}
	}
}
