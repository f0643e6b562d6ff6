package com.valtarex.lib.gui.renderers;

/**
 * The value of a table cell that shows an icon and a name, drawn by
 * DefaultTableCellRendererIconName. The icon is a classpath resource path; an empty path
 * means no icon. Table models register the renderer for this class by its name.
 */
public class TableCellIconName
{
	private String m_szName = "";
	private String m_szIcon = "";

	public TableCellIconName()
	{
	}

	public void setName(String szName)
	{
		m_szName = szName;
	}

	public String getName()
	{
		return m_szName;
	}

	public void setIcon(String szIconPath)
	{
		m_szIcon = szIconPath;
	}

	public String getIcon()
	{
		return m_szIcon;
	}

	public String toString()
	{
		return m_szName;
	}
}
