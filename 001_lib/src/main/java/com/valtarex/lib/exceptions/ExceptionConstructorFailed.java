package com.valtarex.lib.exceptions;

/**
 * Checked exception; the no-argument form supplies its own default message text.
 */
public class ExceptionConstructorFailed extends Exception
{
	/**
	 * Construct an ExceptionConstructorFailed exception, using the supplied String
	 * 
	 * @param message Reason that this exception is being thrown
	 */
	public ExceptionConstructorFailed(String message)
	{
		super(message);
	}
	
	/**
	 * Construct an ExceptionConstructorFailed exception, using a default String
	 */
	public ExceptionConstructorFailed()
	{
		this("ExceptionConstructorFailed: The constructor failed to complete");
	}
}
