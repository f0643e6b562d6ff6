package com.valtarex.protocols.snmp;

/**
 * Checked exception thrown when an index lies outside a VarBindList.
 */
public class ExceptionInvalidIndex extends Exception
{
	public ExceptionInvalidIndex()
	{
		super("ExceptionInvalidIndex: Index out of range");
	}
}
