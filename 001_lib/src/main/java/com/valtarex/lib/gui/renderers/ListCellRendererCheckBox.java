package com.valtarex.lib.gui.renderers;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Draws a CheckableItem list item as a check box with its text. Any other value is drawn
 * as an unchecked box with its text.
 */
public class ListCellRendererCheckBox extends JCheckBox implements ListCellRenderer
{
	public ListCellRendererCheckBox()
	{
		super();
	}

	public Component getListCellRendererComponent(JList list, Object value, int index,
		boolean isSelected, boolean cellHasFocus)
	{
		setSelected((value instanceof CheckableItem) && ((CheckableItem) value).isSelected());
		setText(value == null ? "" : value.toString());
		setEnabled(list.isEnabled());
		setFont(list.getFont());
		setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
		return this;
	}
}
