package com.valtarex.lib.exceptions;

/**
 * Checked exception; unlike its siblings, the no-argument form carries no default text.
 */
public class ExceptionRequestFailed extends Exception
{
	/**
	 * Construct an ExceptionRequestFailed exception, using the supplied String.
	 * 
	 * @param message Reason that this exception is being thrown
	 */
	public ExceptionRequestFailed(String message)
	{
		super(message);
	}
	
	/**
	 * Construct an ExceptionRequestFailed exception, using a default String
	 */
	public ExceptionRequestFailed()
	{
		this("");
	}
}
