package com.valtarex.protocols.snmp;

/**
 * Checked exception thrown when an SNMP message cannot be encoded or decoded.
 */
public class ExceptionSnmpInvalidMessage extends Exception
{
	public ExceptionSnmpInvalidMessage()
	{
		super("ExceptionSnmpInvalidMessage: Invalid SNMP message");
	}
}
