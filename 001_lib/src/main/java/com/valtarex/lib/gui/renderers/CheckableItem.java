package com.valtarex.lib.gui.renderers;

/**
 * A text with a check state, drawn as a check box by ListCellRendererCheckBox and
 * TableCellRendererCheckBox. The owner of the list or table toggles the state.
 */
public class CheckableItem
{
	private String m_szText;
	private boolean m_bSelected;

	public CheckableItem(String szText, boolean bSelected)
	{
		m_szText = szText;
		m_bSelected = bSelected;
	}

	public boolean isSelected()
	{
		return m_bSelected;
	}

	public void setSelected(boolean bSelected)
	{
		m_bSelected = bSelected;
	}

	public String toString()
	{
		return m_szText;
	}
}
