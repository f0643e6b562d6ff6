package com.valtarex.lib.gui.renderers;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a CheckableItem table cell as a check box with its text. A cell without a
 * CheckableItem is drawn as an unchecked box with its text, if any.
 */
public class TableCellRendererCheckBox extends JCheckBox implements TableCellRenderer
{
	public TableCellRendererCheckBox()
	{
		super();
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int column)
	{
		setSelected((value instanceof CheckableItem) && ((CheckableItem) value).isSelected());
		setText(value == null ? "" : value.toString());
		setEnabled(table.isEnabled());
		setFont(table.getFont());
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		return this;
	}
}
