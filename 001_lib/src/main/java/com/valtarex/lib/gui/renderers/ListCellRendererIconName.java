package com.valtarex.lib.gui.renderers;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Draws an IconNameValue list or combo box item as its icon followed by its name. Any
 * other value is drawn as text.
 */
public class ListCellRendererIconName extends DefaultListCellRenderer
{
	public ListCellRendererIconName()
	{
		super();
	}

	public Component getListCellRendererComponent(JList list, Object value, int index,
		boolean isSelected, boolean cellHasFocus)
	{
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof IconNameValue)
		{
			IconNameValue inv = (IconNameValue) value;
			setText(inv.getName());
			setIcon(IconCache.getIcon(inv.getIconPath()));
		}
		return this;
	}
}
