package com.valtarex.protocols.snmp;

/**
 * Checked exception thrown when a MIB name cannot be translated to an object identifier.
 */
public class ExceptionUnknownMibName extends Exception
{
	public ExceptionUnknownMibName(String szName)
	{
		super("ExceptionUnknownMibName: " + szName);
	}
}
