package com.valtarex.lib.util;

/**
 * Argument passed to Observer.update: a hint code and the object it concerns (1 broadcast message,
 * 2 connection lost).
 */
public class ObserverHint
{
	private int		m_nHint;

	private Object	m_objHint;


	public ObserverHint(int nHint, Object objHint)
	{
		m_nHint = nHint;
		m_objHint = objHint;
	}


	public int getHint()
	{
		return(m_nHint);
	}


	public Object getHintObject()
	{
		return(m_objHint);
	}
}
