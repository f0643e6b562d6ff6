package com.valtarex.lib.gui.components;

import java.awt.event.KeyEvent;

import javax.swing.JList;
import javax.swing.KeyStroke;

/**
 * A JList that leaves unmodified Escape and Enter to the enclosing components, like
 * JTableValtarex, so the dialog's default button and Escape still work while the list
 * has the focus.
 */
public class JListValtarex extends JList
{
	public JListValtarex()
	{
		super();
	}

	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int cond, boolean pressed)
	{
		int keyCode = e.getKeyCode();

		if (!e.isControlDown() && !e.isAltDown() &&
			((keyCode == KeyEvent.VK_ESCAPE) || (keyCode == KeyEvent.VK_ENTER)))
		{
			return false;
		}
		return super.processKeyBinding(ks, e, cond, pressed);
	}
}
