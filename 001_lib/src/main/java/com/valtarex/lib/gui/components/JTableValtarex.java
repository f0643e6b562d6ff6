/*
 * A table that passes Escape, Enter and Tab on unhandled when Ctrl and Alt are up. It joins focus
 * traversal only while rows can be selected and the model has at least one row.
 */
package com.valtarex.lib.gui.components;

import java.awt.event.KeyEvent;

import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableModel;

public class JTableValtarex extends JTable
{
	public JTableValtarex()
	{
		super();
	}

	public JTableValtarex(TableModel tm)
	{
		super(tm);
	}

	public JTableValtarex(Object[][] rowData, Object[] columnNames)
	{
		super(rowData, columnNames);
	}

	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int cond, boolean pressed)
	{
		int keyCode = e.getKeyCode();

		// Shift is not checked, so Shift+Tab is passed on as well.
		if (!e.isControlDown() && !e.isAltDown() &&
			((keyCode == KeyEvent.VK_ESCAPE) || (keyCode == KeyEvent.VK_ENTER) ||
			(keyCode == KeyEvent.VK_TAB)))
		{
			return false;
		}
		return super.processKeyBinding(ks, e, cond, pressed);
	}

	public boolean isFocusTraversable()
	{
		return this.getRowSelectionAllowed() && (this.getModel() != null) && (this.getModel().getRowCount() > 0);
	}
}
