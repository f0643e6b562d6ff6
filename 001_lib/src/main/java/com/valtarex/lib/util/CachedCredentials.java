/*
 * Holds one process-wide UsernamePassword in a static field. The object overload replaces it,
 * while the two-string overload changes the current object in place, so references returned
 * earlier by getCredentials see that change.
 */
package com.valtarex.lib.util;

public class CachedCredentials
{
	private static UsernamePassword	m_upCredentials	= new UsernamePassword();


	public static void setCredentials(UsernamePassword c)
	{
		m_upCredentials = c;
	}


	public static void setCredentials(String username, String password)
	{
		m_upCredentials.setUsernamePassword(username, password);
	}


	public static UsernamePassword getCredentials()
	{
		return(m_upCredentials);
	}


	public static String getUsername()
	{
		return(m_upCredentials.getUsername());
	}


	public static String getPassword()
	{
		return(m_upCredentials.getPassword());
	}
}
