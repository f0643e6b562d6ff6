/*
 * Draws connection-path cells as blue text after a connect icon, and underlines the text and sets
 * a tooltip when the mouse is over the text of the hovered cell. Code outside this class passes in
 * the hovered row, column and point through setMouseOverRowCol. getTableCellRendererComponent
 * records which cell is about to paint, and paintComponent compares the two. Whether the mouse is
 * over text is kept in a static flag shared by every instance.
 */
package com.valtarex.viewplus.nmm.ds;

import com.valtarex.viewplus.services.ViewPlusBranding;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class DefaultTableCellRendererConnectionPath extends
		DefaultTableCellRenderer 
{
	static java.util.ResourceBundle res = java.util.ResourceBundle
	.getBundle("com.valtarex.viewplus.nmm.ds.Res");

	/**
	 * Compared against a text rectangle whose x starts at 0, so it is meant to be relative to the
	 * cell's left edge.
	 */
	private Point m_Point = new Point(-1, -1);

	private int m_nMouseOverRow = -1;

	private int m_nMouseOverCol = -1;

	private int m_nRow = 0;

	private int m_nCol = 0;

	/**
	 * Static, so every renderer instance and every table using this class share one value.
	 */
	private static boolean m_bIsMouseOverCellText = false;

	private ImageIcon m_iiConnect = null;

	public DefaultTableCellRendererConnectionPath() 
	{
		setForeground(Color.blue);
		m_iiConnect = new ImageIcon(getClass().getResource("connectvideo16.gif"));
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		// Casts the value to String, so cells must hold Strings or null.
		setText((String) value);
		setIcon(m_iiConnect);

		m_nRow = row;
		m_nCol = column;

		return this;
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		FontMetrics fm = getFontMetrics(getFont());

		Rectangle rcBounds = getBounds();
		String str = getText();

		// text starts after the icon plus a small gap
		int nStartX = getIcon().getIconWidth() + 5;

		int nStartY = rcBounds.y;
		// The rectangle below starts at the cell's y and is fm.getHeight() + 2 high, because nEndY
		// - nStartY + rcBounds.y reduces to nEndY. With a 15-pixel font height it is 17 high, and
		// the underline is drawn at y 14.
		int nEndY = fm.getHeight() + 2;

		int nEndX = nStartX + fm.stringWidth(str);
		// Starts at x 0, so a hover over the icon also counts as being over the text.
		Rectangle rcTextBounds = new Rectangle(0, nStartY, nEndX, nEndY - nStartY + rcBounds.y);

		if (getText().length() > 0
				&& m_nRow == m_nMouseOverRow
				&& m_nCol == m_nMouseOverCol
				&& rcTextBounds.contains(m_Point))
		{
			g.drawLine(nStartX, rcTextBounds.height - 3, nEndX, rcTextBounds.height - 3);
			setToolTipText(ViewPlusBranding.getString("ConnectVideoTip", res.getString("IDS_Connect_Video_Tooltip")));
			// This class only ever sets the flag to true; clearing it is left to callers of
			// setMouseOverCellText.
			setMouseOverCellText(true);
		} 
		else if (m_nRow == m_nMouseOverRow && m_nCol == m_nMouseOverCol)
		{
			// Only the hovered cell may clear the shared tooltip; cells painted after it must not.
			setToolTipText(null);
		}
	}

	/**
	 * Leaves the last point unchanged, so the hit test still uses the previous mouse position.
	 */
	public void setMouseOverRowCol(int row, int col) {
		m_nMouseOverRow = row;
		m_nMouseOverCol = col;
	}

	public void setMouseOverRowCol(int row, int col, Point p) {
		m_nMouseOverRow = row;
		m_nMouseOverCol = col;
		m_Point = p;
	}

	public static boolean isMouseOverCellText() {
		return m_bIsMouseOverCellText;
	}

	public static void setMouseOverCellText(boolean bIsMouseOverCellText) {
		m_bIsMouseOverCellText = bIsMouseOverCellText;
	}   
}
