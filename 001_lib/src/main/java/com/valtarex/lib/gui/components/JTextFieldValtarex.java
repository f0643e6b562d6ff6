/*
 * A text field that is reachable by focus traversal only while editable, and whose background
 * switches between two system colors when editability changes.
 */
package com.valtarex.lib.gui.components;

import java.awt.SystemColor;

import javax.swing.JTextField;

public class JTextFieldValtarex extends JTextField
{
	public boolean isFocusTraversable()
	{
		return this.isEditable();
	}

	/**
	 * setEditable
	 *
	 * @param b boolean
	 */
	public void setEditable(boolean b)
	{
		super.setEditable(b);
		if (b)
		{
			this.setBackground(SystemColor.window);
		}
		else
		{
			this.setBackground(SystemColor.text);
		}
	}
}
