package com.valtarex.lib.exceptions;

/**
 * Checked exception, so methods that throw it must declare it and callers must handle it.
 */
public class ExceptionAlreadyExists extends Exception
{
	/**
	 * Construct an ExceptionAlreadyExists exception, using the supplied String
	 * 
	 * @param message Reason that this exception is being thrown
	 */
	public ExceptionAlreadyExists(String message)
	{
		super(message);
	}
	
	/**
	 * Construct an ExceptionAlreadyExists exception, using a default String
	 */
	public ExceptionAlreadyExists()
	{
		this("The value being set already exists");
	}
}
