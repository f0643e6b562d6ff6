package com.valtarex.protocols.snmp;

/**
 * Checked exception thrown when a value or display format does not fit the VarBind syntax.
 */
public class ExceptionVarBindInvalidFormat extends Exception
{
	public ExceptionVarBindInvalidFormat(int nFormat)
	{
		super("ExceptionVarBindInvalidFormat: Format=" + nFormat);
	}
}
