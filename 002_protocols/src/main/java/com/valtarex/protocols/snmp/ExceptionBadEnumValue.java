package com.valtarex.protocols.snmp;

/**
 * Checked exception thrown when an enumerated MIB value or label is not known.
 */
public class ExceptionBadEnumValue extends Exception
{
	public ExceptionBadEnumValue(String szValue)
	{
		super("ExceptionBadEnumValue: " + szValue);
	}
}
