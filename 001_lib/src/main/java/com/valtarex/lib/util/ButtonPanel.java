/*
 * Gives every button in a panel the same preferred and minimum size, using the largest preferred
 * width and the largest preferred height among them. It then invalidates the panel so its layout
 * is recomputed.
 */
package com.valtarex.lib.util;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ButtonPanel
{
	public static void equalize(JPanel p)
	{
		// get the maximum buttons width & height
		Component[] components = p.getComponents();
		int width = 0;
		int height = 0;
		for( int i = 0; i < components.length; i++ )
		{
			if( components[i] instanceof AbstractButton )
			{
				Dimension dim = ((AbstractButton)components[i]).getPreferredSize();
				if( dim.width > width )
				{
					width = dim.width;
				}
				if( dim.height > height )
				{
					height = dim.height;
				}
			}
			else
			{
				// Non-buttons are marked null in the local array so that the resize pass skips
				// them.
				components[i] = null;
			}
		}
		// resize each button
		if( width > 0 && height > 0 )
		{
			// Buttons preferring 80x25 and 120x22 both become 120x25; a panel with no buttons
			// skips resizing.
			Dimension dim = new Dimension(width, height);
			for( int i = 0; i < components.length; i++ )
			{
				if( components[i] != null )
				{
					JComponent c = (JComponent)(AbstractButton)components[i];
					c.setPreferredSize(dim);
					c.setMinimumSize(dim);
				}
			}
		}
		// update the button panel
		p.invalidate();
	}
}
