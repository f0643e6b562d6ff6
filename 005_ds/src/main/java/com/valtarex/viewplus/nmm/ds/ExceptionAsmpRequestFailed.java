package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

/**
 * An ASMP request to the appliance failed; the code is the ASMP status (see AsmpErrorStatus).
 */
public class ExceptionAsmpRequestFailed extends ExceptionRequestFailed
{
	private int m_nErrorCode;

	public ExceptionAsmpRequestFailed(String message, int nErrorCode)
	{
		super(message);
		m_nErrorCode = nErrorCode;
	}

	public int getErrorCode()
	{
		return m_nErrorCode;
	}
}
