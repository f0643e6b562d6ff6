package com.valtarex.lib.exceptions;

/**
 * Checked exception; the no-argument form prefixes its default message with the class name.
 */
public class ExceptionInvalidArgument extends Exception
{
	/**
	 * Construct an ExceptionInvalidArgument exception, using the supplied String
	 * 
	 * @param message Reason that this exception is being thrown
	 */
	public ExceptionInvalidArgument(String message)
	{
		super(message);
	}
	
	/**
	 * Construct an ExceptionInvalidArgument exception, using a default String
	 */
	public ExceptionInvalidArgument()
	{
		this("ExceptionInvalidArgument: One or more arguments are invalid");
	}
}
