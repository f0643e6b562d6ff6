package com.valtarex.lib.gui.panels;

import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * A panel filled with a gradient from its background color at the left edge to its
 * foreground color at the right edge.
 */
public class JPanelLinearGradient extends JPanel
{
	public JPanelLinearGradient()
	{
		super();
	}

	protected void paintComponent(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setPaint(new GradientPaint(0, 0, getBackground(), getWidth(), 0, getForeground()));
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.dispose();
	}
}
