package com.valtarex.lib.gui.panels;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * A borderless window showing the splash image in the center of the screen while the
 * application starts. The caller shows it and disposes of it.
 */
public class JWindowSplash extends JWindow
{
	JLabel jLabelImage = new JLabel();

	public JWindowSplash(ImageIcon iiSplash)
	{
		super();
		jLabelImage.setIcon(iiSplash);
		jLabelImage.setBorder(BorderFactory.createRaisedBevelBorder());
		getContentPane().add(jLabelImage, BorderLayout.CENTER);
		pack();
		setLocationRelativeTo(null);
	}
}
