package com.valtarex.lib.gui.components;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A read-only text area dressed as a label: it wraps long text at word boundaries and
 * takes the label font and colors, so a message of several lines can sit in a form
 * like a JLabel. Callers may still turn wrapping, editing or opacity back on.
 */
public class JWrappingLabel extends JTextArea
{
	public JWrappingLabel()
	{
		super();
		setLineWrap(true);
		setWrapStyleWord(true);
		setEditable(false);
		setOpaque(false);
		setFocusable(false);
		setBorder(null);
		setFont(UIManager.getFont("Label.font"));
		setForeground(UIManager.getColor("Label.foreground"));
	}
}
