package com.valtarex.lib.gui.renderers;

/**
 * A list item drawn by ListCellRendererIconName: an icon given by its classpath
 * resource path (for example "/com/valtarex/viewplus/explorer/defaultserver16.gif"),
 * a name shown beside it, and the value it stands for.
 */
public class IconNameValue
{
	private String m_szIconPath;
	private String m_szName;
	private Object m_oValue;

	public IconNameValue(String szIconPath, String szName, Object oValue)
	{
		m_szIconPath = szIconPath;
		m_szName = szName;
		m_oValue = oValue;
	}

	public String getIconPath()
	{
		return m_szIconPath;
	}

	public String getName()
	{
		return m_szName;
	}

	public Object getValue()
	{
		return m_oValue;
	}

	public String toString()
	{
		return m_szName;
	}
}
