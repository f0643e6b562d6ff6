/*
 * Maps the SNMPv1 error-status codes 0 to 5 to short texts for display.
 */
package com.valtarex.protocols.snmp;

/**
 * Texts for the SNMPv1 error-status codes of a response PDU.
 */
public class SnmpErrorStatus
{
	public static final int NO_ERROR     = 0;
	public static final int TOO_BIG      = 1;
	public static final int NO_SUCH_NAME = 2;
	public static final int BAD_VALUE    = 3;
	public static final int READ_ONLY    = 4;
	public static final int GEN_ERR      = 5;

	public static String getErrorStatusMessage(int nErrorStatus)
	{
		switch (nErrorStatus)
		{
			case NO_ERROR:
				return "No error";
			case TOO_BIG:
				return "Response too big";
			case NO_SUCH_NAME:
				return "No such name";
			case BAD_VALUE:
				return "Bad value";
			case READ_ONLY:
				return "Read only";
			case GEN_ERR:
				return "General error";
		}
		// Any other code falls through to a text that shows the number, for example "Unknown error
		// (4096)".
		return "Unknown error (" + nErrorStatus + ")";
	}
}
