package com.valtarex.protocols.snmp;

/**
 * Checked exception thrown when a VarBind value is read or set in a form its syntax does not hold.
 */
public class ExceptionVarBindIncompatibleSyntax extends Exception
{
	public ExceptionVarBindIncompatibleSyntax(int nSyntax)
	{
		super("ExceptionVarBindIncompatibleSyntax: Syntax=" + nSyntax);
	}
}
