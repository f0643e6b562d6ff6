package com.valtarex.lib.gui.renderers;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws a TableCellIconName cell as its icon followed by its name, without the focus
 * border. Any other value is drawn as text.
 */
public class DefaultTableCellRendererIconName extends DefaultTableCellRenderer
{
	public DefaultTableCellRendererIconName()
	{
		super();
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int column)
	{
		super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
		if (value instanceof TableCellIconName)
		{
			TableCellIconName tcin = (TableCellIconName) value;
			setText(tcin.getName());
			setIcon(IconCache.getIcon(tcin.getIcon()));
		}
		else
		{
			setIcon(null);
		}
		return this;
	}
}
