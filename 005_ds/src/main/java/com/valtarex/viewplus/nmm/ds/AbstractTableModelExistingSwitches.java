/*
 * Holds a Vector of DsSwitchInfo and shows each entry's parsed switch name and type string. The
 * add, set and delete methods change the Vector in place or replace it, then fire tableDataChanged
 * so the table repaints. getSwitch finds entries by index or by exact stored name. The rip methods
 * find switches by name and change the DsSwitchInfo objects themselves, so any code holding those
 * objects sees the change.
 */
package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.viewplus.services.ConnectionPath;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class AbstractTableModelExistingSwitches extends AbstractTableModel {
	static java.util.ResourceBundle res = java.util.ResourceBundle
			.getBundle("com.valtarex.viewplus.nmm.ds.Res");

	/**
	 * A raw Vector whose elements are cast to DsSwitchInfo on every read. Any other element type
	 * makes getValueAt return "" and makes the getSwitch and rip methods throw ClassCastException.
	 */
	Vector m_vDsSwitchInfo = new Vector();

	String[] m_szColumns = { res.getString("IDS_Name"),
			res.getString("IDS_Type_1") };

	public int getRowCount() {
		return m_vDsSwitchInfo.size();
	}

	public int getColumnCount() {
		return m_szColumns.length;
	}

	public String getColumnName(int column) {
		return m_szColumns[column];
	}

	public Object getValueAt(int row, int col) {
		// A row out of range or a bad element falls through to "".
		try {		
			DsSwitchInfo si = (DsSwitchInfo) m_vDsSwitchInfo.elementAt(row);
	
			if(col == 0) 
				return ConnectionPath.parseSwitchName(si.getSwitchName());
	
			if(col == 1) 
				return si.getSwitchTypeStr();
		
		} catch (Exception e) {}

		return "";
	}

	public Vector getTableData() {
		return m_vDsSwitchInfo;
	}

	public void setTableData(Vector vData) {
		m_vDsSwitchInfo = vData;
		fireTableDataChanged();
	}

	public void addSwitch(DsSwitchInfo info) {
		m_vDsSwitchInfo.addElement(info);
		fireTableDataChanged();
	}

	public DsSwitchInfo getSwitch(int index) {
		if (index >= 0 && index < m_vDsSwitchInfo.size())
			return (DsSwitchInfo) m_vDsSwitchInfo.elementAt(index);
		else
			Trace.logError(
					"AbstractTableModelExistingSwitches:getSwitch",
					"Invalid Selected Index");
		return null;
	}

	/**
	 * Matches the stored name exactly, not the parsed name the table shows. The first match is
	 * returned, or null if none matches.
	 */
	public DsSwitchInfo getSwitch(String hostname) {
		for (int i = 0; i < m_vDsSwitchInfo.size(); i++) {
			DsSwitchInfo info = (DsSwitchInfo) m_vDsSwitchInfo.elementAt(i);
			if (info.getSwitchName().equals(hostname)) {
				return info;
			}
		}
		return null;
	}

	/**
	 * An index out of range is only logged, and no event is fired.
	 */
	public void setSwitch(int index, DsSwitchInfo info) {
		if (index >= 0 && index < m_vDsSwitchInfo.size()) {
			m_vDsSwitchInfo.setElementAt(info, index);
			fireTableDataChanged();
		} else
			Trace.logError(
					"AbstractTableModelExistingSwitches:getSwitch",
					"Invalid Selected Index");
	}
	public void deleteSwitch(int index) {
		if (index >= 0 && index < m_vDsSwitchInfo.size()) {
			m_vDsSwitchInfo.removeElementAt(index);
			fireTableDataChanged();
		} else {
			Trace.logError(
					"AbstractTableModelExistingSwitches:deleteSwitch",
					"Invalid Index to delete");
		}
	}

	/**
	 * Builds a new Vector that keeps every row whose index is not in sel. The indices refer to
	 * positions before the delete: removing {1,3} from 5 rows keeps rows 0, 2 and 4. Duplicate or
	 * out-of-range indices have no effect. Because the field then points to a new Vector, a Vector
	 * taken earlier from getTableData keeps the old rows.
	 */
	public void deleteSwitch(int[] sel) throws ExceptionInvalidArgument {
		if (sel == null) {
			Trace.logError(
					"AbstractTableModelExistingSwitches:deleteSwitch",
					"The int[] argument was invalid");
			throw new ExceptionInvalidArgument();
		}

		Vector newDsSwitchInfo = new Vector();
		boolean bDoNotAdd;

		for (int i = 0; i < m_vDsSwitchInfo.size(); i++) {
			bDoNotAdd = false;
			for (int j = 0; j < sel.length; j++) {
				if (i == sel[j])
					bDoNotAdd = true;
			}
			if (!bDoNotAdd) {
				newDsSwitchInfo.addElement((DsSwitchInfo) m_vDsSwitchInfo.elementAt(i));
			}
		}
		m_vDsSwitchInfo = newDsSwitchInfo;
		fireTableDataChanged();
	}

	public void deleteRipFromSwitch(String strRipHostname, String ripSwitch) {

		// remove rip from this switch
		for (int i = 0; i < m_vDsSwitchInfo.size(); i++) {
			DsSwitchInfo info = (DsSwitchInfo) m_vDsSwitchInfo.elementAt(i);
			// Checks every entry with this name. The first one that lacks the rip makes the method
			// return at once, without firing a change event.
			if (info.getSwitchName().equals(ripSwitch)) {
				if (info.isRipAttached(strRipHostname)) {
					info.deleteAttachedRip(strRipHostname);
				} else {
					// Rip switch does not have this rip so we are done
					return;
				}
			}
		}
		this.fireTableDataChanged();
	}

	public void addRipToSwitch(String strRipHostname, String ripSwitch) {
		// add rip to a switch
		for (int i = 0; i < m_vDsSwitchInfo.size(); i++) {
			DsSwitchInfo info = (DsSwitchInfo) m_vDsSwitchInfo.elementAt(i);
			// Every entry with the given name is asked to add the rip. The change event fires even
			// when no entry matched.
			if (info.getSwitchName().equals(ripSwitch)) {
				info.addAttachedRip(strRipHostname);
			}
		}
		this.fireTableDataChanged();
	}

}
