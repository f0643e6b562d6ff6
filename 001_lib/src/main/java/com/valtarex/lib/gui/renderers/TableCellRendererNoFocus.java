package com.valtarex.lib.gui.renderers;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The default table cell renderer without the focus border, for tables that are only
 * read.
 */
public class TableCellRendererNoFocus extends DefaultTableCellRenderer
{
	public TableCellRendererNoFocus()
	{
		super();
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int column)
	{
		return super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
	}
}
