package com.valtarex.viewplus.nmm.ds;

/**
 * An SNMP request over ASMP failed; the code is the SNMP error status and the index the 1-based
 * binding it names (0 for none).
 */
public class ExceptionSnmpRequestFailed extends ExceptionAsmpRequestFailed
{
	private int m_nErrorIndex;

	public ExceptionSnmpRequestFailed(String message, int nErrorStatus, int nErrorIndex)
	{
		super(message, nErrorStatus);
		m_nErrorIndex = nErrorIndex;
	}

	public int getErrorIndex()
	{
		return m_nErrorIndex;
	}
}
