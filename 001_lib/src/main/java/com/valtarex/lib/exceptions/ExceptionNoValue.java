package com.valtarex.lib.exceptions;

/**
 * Checked exception; the no-argument form gives a default message prefixed with the class name.
 */
public class ExceptionNoValue extends Exception
{
	/**
	 * Construct an ExceptionNoValue exception, using the supplied String
	 * 
	 * @param message Reason that this exception is being thrown
	 */
	public ExceptionNoValue(String message)
	{
		super(message);
	}
	
	/**
	 * Construct an ExceptionNoValue exception, using a default String
	 */
	public ExceptionNoValue()
	{
		this("ExceptionNoValue: No value is available for return");
	}
}
