package com.valtarex.lib.gui.renderers;

/**
 * A name shown to the user paired with the value it stands for (for example a product
 * name and its ID in a combo box). toString returns the name, and the natural order is
 * the order of the names.
 */
public class NameValue implements Comparable
{
	private String m_szName;
	private Object m_oValue;

	public NameValue(String szName, Object oValue)
	{
		m_szName = szName;
		m_oValue = oValue;
	}

	public String getName()
	{
		return m_szName;
	}

	public void setName(String szName)
	{
		m_szName = szName;
	}

	public Object getValue()
	{
		return m_oValue;
	}

	public void setValue(Object oValue)
	{
		m_oValue = oValue;
	}

	public String toString()
	{
		return m_szName;
	}

	/**
	 * Orders by name; any other object is compared by its text.
	 */
	public int compareTo(Object object)
	{
		return String.valueOf(m_szName).compareTo(String.valueOf(object));
	}
}
