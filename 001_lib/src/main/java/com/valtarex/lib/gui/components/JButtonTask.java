package com.valtarex.lib.gui.components;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.StringTokenizer;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.UIManager;

/**
 * JButtonTask is an extension of the Swing JButton class which implements a new look for
 * the button, and allows up to three lines of text with both an "up" and "down" look for a "mouse in
 * the box" type action.
 */
public class JButtonTask extends JButton
{
	/**
	 * Set by the mouse listener and read by paintComponent to switch the hover look.
	 */
	private boolean m_bMouseOver = false;
	/**
	 * Pixel gap used as the left margin, on both sides of the icon, and below each text line in
	 * size calculations.
	 */
	private final int BUTTON_PAD = 2;
	private Dimension m_dimPreferredSize = null;
	private Dimension m_dimMinimumSize = null;

	/**
	 * Constructor registers a listener to catch mouse over events.
	 */
	public JButtonTask()
	{
		addMouseListener(
			new MouseAdapter()
		{
			public void mouseEntered(MouseEvent e)
			{
				jButton1_mouseEntered(e);
			}

			public void mouseExited(MouseEvent e)
			{
				jButton1_mouseExited(e);
			}
		});
	}
   
	/**
	 * Override default Swing paintComponent method with this one, which understands the
	 * new button style where up to three lines of text are allowed and, if the mouse is over
	 * the button, gets underlined.
	 * 
	 * @param g Graphics context in which to paint
	 */
	protected void paintComponent(Graphics g)
	{
		FontMetrics fm = this.getFontMetrics(this.getFont());
		Dimension dim = getSize();

		if (isContentAreaFilled())
		{
			g.setColor(getBackground());
			g.fillRect(0, 0, dim.width, dim.height);
		}
		Icon icon = getIcon();

		if (m_bMouseOver && icon instanceof ImageIcon)
		{
			// While hovered the icon is greyed. getDisabledIcon casts to ImageIcon, so only
			// ImageIcons are greyed; other Icon types are painted as they are.
			icon = this.getDisabledIcon(icon);
		}
		
		if (icon != null)
		{
			int buttonPad = BUTTON_PAD;
			int iconX = buttonPad;
			int iconY = (dim.height - icon.getIconHeight()) / 2;
			Rectangle rI = new Rectangle(iconX, iconY,
				icon.getIconWidth(), icon.getIconHeight());

			icon.paintIcon(this, g, iconX, iconY);
		}

		if (m_bMouseOver)
		{
			g.setColor(UIManager.getColor("textHighlight"));
		}
		else
		{
			g.setColor(getForeground());
		}
		
		String[] lines = getTextLines();
		int x = BUTTON_PAD;
		// Lines are stacked by max ascent only, starting at the top edge. Text is not centred
		// vertically and gets no padding between lines.
		int y = 0;

		if (icon != null)
		{
			// With an icon, text starts after pad + icon width + pad. For a 16-pixel icon that is
			// x = 20.
			x += BUTTON_PAD + icon.getIconWidth();
		}

		for (int i=0; i < lines.length; i++)
		{
			String line = lines[i];

			y += fm.getMaxAscent();
			g.drawString(line, x, y);

			if (m_bMouseOver)
			{
				Rectangle2D rec = fm.getStringBounds(line, g);

				// Underline sits one pixel below the baseline and spans the measured text width.
				g.drawLine(x, y+1, x+(int)rec.getWidth(), y+1);
			}
		}
	}

	public void setPreferredSize(Dimension size)
	{
		m_dimPreferredSize = size;
	}
	
	public void setMinimumSize(Dimension size)
	{
		m_dimMinimumSize = size;
	}

	/**
	 * Override default Swing getPreferredSize method with this one, which appropriately
	 * handles multi-line button text.
	 * 
	 * @return Preferred size of the button for optimal placement
	 */
	public Dimension getPreferredSize()
	{
		// A size given to setPreferredSize wins. Setting null brings back the computed size.
		if (m_dimPreferredSize != null)
		{
			return m_dimPreferredSize;
		}
		else
		{
			FontMetrics fm = this.getFontMetrics(this.getFont());
			Graphics g     = this.getGraphics();
			String[] lines = getTextLines();
			// Two lines with max ascent 12 give a height of 2*(12+2)+2 = 30.
			int h = lines.length * (fm.getMaxAscent() + BUTTON_PAD) + BUTTON_PAD;
			int w = 0;

			for (int i=0; i < lines.length; i++)
			{
				String line = lines[i];
				Rectangle2D rec = fm.getStringBounds(line, g);

				if ((int)rec.getWidth() > w)
				{
					w = (int)rec.getWidth();
				}
			}
			if (g != null)
			{
				g.dispose();
			}
			w += BUTTON_PAD;

			int pLeft = 0;
			int pTop  = 0;

			Icon icon = getIcon();

			if (icon != null)
			{
				// A 16x16 icon adds 20 to the width and forces a height of at least 20.
				pLeft = BUTTON_PAD + icon.getIconWidth() + BUTTON_PAD; 
				pTop  = BUTTON_PAD + icon.getIconHeight() + BUTTON_PAD;
			}

			h = Math.max(pTop, h);
			return new Dimension(pLeft + w, h);
		}
	}

	/**
	 * Override default Swing getMinimumSize method to return 100 x 50 pixels normally,
	 * but if the setMinimumSize function has been used, returns that instead to size
	 * a button as needed for special usage.
	 * @return Minimum size of the button to allow
	 */
	public Dimension getMinimumSize()
	{
		if (m_dimMinimumSize != null)
		{
			return m_dimMinimumSize;
		}
		
		// Fixed fallback of 100x50 whenever no minimum size has been set.
		return new Dimension(100, 50);
	}

	/**
	 * Get the lines of text on a button.  The button text is split at newlines,
	 * and at most three lines are kept.
	 * @return The lines of text which should be in a button given its
	 * text field describing it.  The array has at most three elements.
	 */
	public String[] getTextLines()
	{
		FontMetrics fm = this.getFontMetrics(this.getFont());
		Graphics g = this.getGraphics();
		if (g != null)
		{
			g.dispose();
		}
		String text = getText();
		// StringTokenizer skips empty tokens, so blank lines vanish. Empty text yields a
		// zero-length array and no text is painted.
		StringTokenizer st = new StringTokenizer(text, "\n");
		int numLines = st.countTokens();

		// Lines beyond the third are dropped without notice.
		if (numLines > 3)
		{
			numLines = 3;
		}
		String[] string = new String[numLines];

		for (int i=0; i < numLines; i++)
		{
			string[i] = st.nextToken();
		}

		return string;
	}

	/**
	 * Implement the style of showing mouse entered by flag and repaint.
	 * 
	 * @param e Mouse event, unused.
	 */
	void jButton1_mouseEntered(MouseEvent e)
	{
		m_bMouseOver = true;
		this.repaint();
	}

	/**
	 * Implement the style of showing mouse exited by flag and repaint.
	 * 
	 * @param e Mouse event, unused.
	 */
	void jButton1_mouseExited(MouseEvent e)
	{
		m_bMouseOver = false;
		this.repaint();
	}
	
	/**
	 * getDisabledIcon
	 *
	 * @return The disabled version of imageIcon
	 */
	public Icon getDisabledIcon(Icon imageIcon)
	{
		// Requires an ImageIcon. A new grey image is built on every call, which means every
		// hovered repaint.
		Image image = ((ImageIcon)imageIcon).getImage();
		Image grayImage = GrayFilter.createDisabledImage (image);
		ImageIcon grayIcon = new ImageIcon(grayImage);

		return grayIcon;
	}
	
	 /**
	  * Never be traversable on this button
	  *
	  * @return false
	  */
	public boolean isFocusTraversable() 
	{
    	// Always false, so keyboard focus traversal skips this button.
    	return false;
    }
}
