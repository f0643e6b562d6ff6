/*
 * Shows an array of DsAssignSwitchInfo rows in four columns: input port, ID, the assigned switch
 * name, and an icon that marks a detected switch. setTableData replaces the whole array.
 * getTableData returns that same array, so edits made through setValueAt change the objects the
 * caller holds. Only the switch column is editable, and only while the cascade-switch amp panel
 * flag is false.
 */
package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.renderers.TableCellIconName;
import com.valtarex.viewplus.services.ConnectionPath;
import com.valtarex.viewplus.services.ViewPlusBranding;

import javax.swing.table.AbstractTableModel;

public class AbstractTableModelAssignSwitches extends AbstractTableModel {
	static java.util.ResourceBundle res = java.util.ResourceBundle
			.getBundle("com.valtarex.viewplus.nmm.ds.Res");

	DsAssignSwitchInfo[] m_adasi = new DsAssignSwitchInfo[0];

	String szCascadeName = ViewPlusBranding.getCascadeSwitchName(true);

	/**
	 * The fourth header is a single space, so the icon column shows a blank heading.
	 */
	String[] m_szColumns = { res.getString("IDS_Port"),
			res.getString("IDS_ID"), szCascadeName, " " };

	/**
	 * One renderer value object is shared by every row. getValueAt changes it and returns it, so a
	 * value kept from an earlier call will change on the next column-3 call.
	 */
	private TableCellIconName m_tcinIconName = new TableCellIconName();

	private boolean m_bIsCascadeSwitchAmpPanel = false;

	public int getRowCount() {
		return m_adasi.length;
	}

	public int getColumnCount() {
		return m_szColumns.length;
	}

	public String getColumnName(int column) {
		return m_szColumns[column];
	}

	public Object getValueAt(int row, int col) {

		// Any exception, for example a row past the end of the array, yields "" so painting does
		// not fail.
		try {
			DsAssignSwitchInfo dasi = m_adasi[row];

			if (col == 0) {
				return dasi.getInputPort();
			}

			if (col == 1) {
				return dasi.getRipID();
			}

			if (col == 2) {
				// Shows the name parsed by ConnectionPath.parseSwitchName, while setValueAt stores
				// the edited value unparsed.
				return ConnectionPath.parseSwitchName(dasi.getAssignedSwitch());
			}

			if (col == 3) {
				if (dasi.isSwitchDetected()) {
					// The name is cleared in both branches, so the cell shows only the icon or
					// nothing at all.
					m_tcinIconName.setName("");
					m_tcinIconName
							.setIcon("/com/valtarex/viewplus/nmm/ds/switchdetected16.gif");
				} else {
					m_tcinIconName.setName("");
					m_tcinIconName.setIcon("");
				}
				return m_tcinIconName;
			}

		} catch (Exception e) {
			return "";
		}

		// Columns outside 0 to 3 show "".
		return "";
	}

	public void setValueAt(Object val, int row, int col) {
		// Null edits are ignored, so a cell edit can never clear an assignment to null.
		if (val == null)
			return;

		switch (col) {
		case 2:
			// Casts to String, so a non-String editor value throws ClassCastException.
			m_adasi[row].setAssignedSwitch((String) val);
			break;

		default:
			break;
		}
	}

	public boolean isCellEditable(int row, int col) {
		if (col == 2 && !m_bIsCascadeSwitchAmpPanel) {
			return true;
		}
		return false;
	}

	public DsAssignSwitchInfo[] getTableData() {
		return m_adasi;
	}

	public void setTableData(DsAssignSwitchInfo[] info) {
		m_adasi = info;
		fireTableDataChanged();
	}

	/**
	 * An index outside the array is logged and gives null, so callers must check the result.
	 */
	public DsAssignSwitchInfo getAssignedSwitchEntry(int index) {
		DsAssignSwitchInfo entry = null;
		if (index >= 0 && index < m_adasi.length) {
			return m_adasi[index];
		} else {
			Trace.logError(
					"AbstractTableModelExistingSwitches:deleteSwitch",
					"Invalid Index to delete");
		}
		return entry;
	}

	public void setCascadeSwitchAmpPanel(boolean bIsCascadeSwitchAmpPanel) {
		m_bIsCascadeSwitchAmpPanel = bIsCascadeSwitchAmpPanel;
	}
}
