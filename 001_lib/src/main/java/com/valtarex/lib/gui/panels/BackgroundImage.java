package com.valtarex.lib.gui.panels;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * An image that JPanelBackgroundImages paints behind its children, with how it is drawn
 * (style) and where (position).
 */
public class BackgroundImage
{
	/** Styles: drawn at its own size, stretched over the whole panel, or repeated over it. */
	public static final int NORMAL = 1;
	public static final int STRETCHED = 2;
	public static final int TILED = 3;

	/** Positions of a NORMAL image: the center, then clockwise from the top edge. */
	public static final int CENTER = 0;
	public static final int NORTH = 1;
	public static final int NORTH_EAST = 2;
	public static final int EAST = 3;
	public static final int SOUTH_EAST = 4;
	public static final int SOUTH = 5;
	public static final int SOUTH_WEST = 6;
	public static final int WEST = 7;
	public static final int NORTH_WEST = 8;

	private ImageIcon m_iiImage;
	private int m_nStyle;
	private int m_nPosition;

	public BackgroundImage(ImageIcon iiImage, int nStyle, int nPosition)
	{
		m_iiImage = iiImage;
		m_nStyle = nStyle;
		m_nPosition = nPosition;
	}

	public Image getImage()
	{
		return m_iiImage.getImage();
	}

	public ImageIcon getImageIcon()
	{
		return m_iiImage;
	}

	public int getStyle()
	{
		return m_nStyle;
	}

	public int getPosition()
	{
		return m_nPosition;
	}
}
