package com.valtarex.lib.gui.components;

import javax.swing.JMenu;

/**
 * The menu of the application's menu bars. It is a plain JMenu; the items it holds
 * carry their own behavior.
 */
public class JMenuValtarex extends JMenu
{
	public JMenuValtarex()
	{
		super();
	}
}
