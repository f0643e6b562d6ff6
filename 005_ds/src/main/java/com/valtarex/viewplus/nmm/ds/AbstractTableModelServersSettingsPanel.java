/*
 * Read-only table model over an array of ServersSettingsConnectionPathInfo, with a connection
 * column and a server column. For a switch entry, the connection column resolves the path to an
 * appliance interface and shows the switch name and interface name joined by an arrow. If that
 * lookup fails, or the entry is not a switch, it shows the raw connection path. setTableData
 * replaces the array and fires a full data change.
 */
package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.viewplus.services.ApplianceInterface;
import com.valtarex.viewplus.services.ConnectionPath;
import com.valtarex.viewplus.services.ViewPlusBranding;

import javax.swing.table.AbstractTableModel;

public class AbstractTableModelServersSettingsPanel extends AbstractTableModel {
	static java.util.ResourceBundle res = java.util.ResourceBundle
			.getBundle("com.valtarex.viewplus.nmm.ds.Res");

	String szServerPluralName = ViewPlusBranding.getServerName(false);

	private String[] m_aszColumnHeaders = { res.getString("IDS_Connections"), szServerPluralName };

	ServersSettingsConnectionPathInfo[] m_asscpiConnections = new ServersSettingsConnectionPathInfo[0];
	
	public int getRowCount() {
		return m_asscpiConnections.length;
	}

	public int getColumnCount() {
		return m_aszColumnHeaders.length;
	}

	/**
	 * An out-of-range column is logged at info level and gets an empty header instead of throwing.
	 */
	public String getColumnName(int column) {
		 
		if (column < 0 || column >= m_aszColumnHeaders.length) {
			Trace
					.logInfo(
							"AbstractTableModelServersSettingsPanel:getColumnName",
							"Invalid column requested");
			return "";
		}
		return m_aszColumnHeaders[column];
	}

	/**
	 * No check on row, so a row outside the array throws ArrayIndexOutOfBoundsException to the
	 * caller.
	 */
	public Object getValueAt(int row, int col) {
		switch (col) {
		case 1:
			return m_asscpiConnections[row].getServer();

		// Every column other than 1, negative ones included, shows the connection text.
		default:
			if (m_asscpiConnections[row].isSwitch()) {
				// Show the switch name and its interface name
				try {
					String strConnectionPath = m_asscpiConnections[row]
							.getConnectionPath();
					ApplianceInterface ai;
					// Throws ExceptionRequestFailed when the path cannot be resolved; the catch
					// below then shows the raw path.
					ai = ConnectionPath.getApplianceInterface(strConnectionPath);
					String strSwitch = ConnectionPath.parseSwitchName(ai
							.getApplianceName());
					String strPort = ai.getInterfaceName();
					StringBuffer szConnPath = new StringBuffer().append(strSwitch);
					// arrow character between switch and interface
					szConnPath.append("\u27a1");
					szConnPath.append(strPort);
					return szConnPath.toString();
				} catch (ExceptionRequestFailed er) {
					Trace.logInfo(
							"AbstractTableModelServersSettingsPanel:getValueAt()",
							"Unable to get ApplianceInterface.");
					// Just in case we can't get an Appliance or ApplianceInterface
					// return the connection path.
					return m_asscpiConnections[row].getConnectionPath();
				}
			} else {

				return m_asscpiConnections[row].getConnectionPath();

			}

		}

	}

	/**
	 * Since no cell is editable, a JTable never calls setValueAt; only direct calls reach it.
	 */
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public void setValueAt(Object val, int row, int col) {
		switch (col) {
		case 1:
			// Casts to String, so any other value type throws ClassCastException.
			m_asscpiConnections[row].setServer((String) val);
			break;

		default:
			break;
		}
	}

	public void setTableData(ServersSettingsConnectionPathInfo[] info) {
		m_asscpiConnections = info;
		fireTableDataChanged();
	}

	

	
}
