package com.valtarex.lib.exceptions;

/**
 * Checked exception; the no-argument form supplies a fixed default message about conflicting data.
 */
public class ExceptionDatabaseInconsistency extends Exception
{
	/**
	 * Construct an ExceptionDatabaseInconsistency exception, using the supplied String
	 * 
	 * @param message Reason that this exception is being thrown
	 */
	public ExceptionDatabaseInconsistency(String message)
	{
		super(message);
	}
	
	/**
	 * Construct an ExceptionDatabaseInconsistency exception, using a default String
	 */
	public ExceptionDatabaseInconsistency()
	{
		this("The database has been determined to have conflicting data.");
	}
}
