package com.valtarex.lib.exceptions;

/**
 * Checked exception; the no-argument form supplies a fixed default message.
 */
public class ExceptionNotSupported extends Exception
{
	/**
	 * Construct an ExceptionNotSupported exception, using the supplied String
	 * 
	 * @param message Reason that this exception is being thrown
	 */
	public ExceptionNotSupported(String message)
	{
		super(message);
	}
	
	/**
	 * Construct an ExceptionNotSupported exception, using a default String
	 */
	public ExceptionNotSupported()
	{
		this("The feature is not supported");
	}
}
