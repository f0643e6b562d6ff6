/*
 * Paints a list of images behind the panel's children, after the ordinary background, and draws
 * images added later over earlier ones. Each image is stretched over the panel, tiled from the
 * top-left corner, or drawn once at its own size in one of nine places.
 */
package com.valtarex.lib.gui.panels;

import java.awt.Graphics;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * A panel that paints its background color and then its background images, in the order
 * they were added, behind its children.
 */
public class JPanelBackgroundImages extends JPanel
{
	private Vector m_vImages = new Vector();

	public JPanelBackgroundImages()
	{
		super();
	}

	public void addImage(BackgroundImage image)
	{
		m_vImages.addElement(image);
		repaint();
	}

	protected void paintComponent(Graphics g)
	{
		// Fills the background color first, so the images sit on top of it.
		super.paintComponent(g);
		int nWidth = getWidth();
		int nHeight = getHeight();
		for (int i = 0; i < m_vImages.size(); i++)
		{
			BackgroundImage bi = (BackgroundImage) m_vImages.elementAt(i);
			int nImageWidth = bi.getImageIcon().getIconWidth();
			int nImageHeight = bi.getImageIcon().getIconHeight();
			// An icon whose size is not yet known reports -1, and a zero or negative size would
			// also make the tiling loops step by nothing.
			if (nImageWidth <= 0 || nImageHeight <= 0)
			{
				continue;
			}
			if (bi.getStyle() == BackgroundImage.STRETCHED)
			{
				g.drawImage(bi.getImage(), 0, 0, nWidth, nHeight, this);
			}
			else if (bi.getStyle() == BackgroundImage.TILED)
			{
				// Tiles start at the origin and the panel edge cuts the last row and column: a
				// 250-pixel width with 100-pixel tiles draws at x 0, 100 and 200.
				for (int y = 0; y < nHeight; y += nImageHeight)
				{
					for (int x = 0; x < nWidth; x += nImageWidth)
					{
						g.drawImage(bi.getImage(), x, y, this);
					}
				}
			}
			else
			{
				// left, center or right column, then top, middle or bottom row
				int x = (nWidth - nImageWidth) / 2;
				int y = (nHeight - nImageHeight) / 2;
				// Any position not named below keeps the centered value: a 300-pixel panel with a
				// 100-pixel image gives x 100, and EAST gives x 200.
				switch (bi.getPosition())
				{
					case BackgroundImage.NORTH_WEST:
					case BackgroundImage.WEST:
					case BackgroundImage.SOUTH_WEST:
						x = 0;
						break;
					case BackgroundImage.NORTH_EAST:
					case BackgroundImage.EAST:
					case BackgroundImage.SOUTH_EAST:
						x = nWidth - nImageWidth;
						break;
				}
				switch (bi.getPosition())
				{
					case BackgroundImage.NORTH_WEST:
					case BackgroundImage.NORTH:
					case BackgroundImage.NORTH_EAST:
						y = 0;
						break;
					case BackgroundImage.SOUTH_WEST:
					case BackgroundImage.SOUTH:
					case BackgroundImage.SOUTH_EAST:
						y = nHeight - nImageHeight;
						break;
				}
				g.drawImage(bi.getImage(), x, y, this);
			}
		}
	}
}
