package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.win32.Win32Library;

import java.io.InputStream;
import java.util.StringTokenizer;

/**
 * Opens a URL by starting an external browser process. Every failure reaches the caller as
 * ExceptionRequestFailed.
 */
public class LaunchBrowser
{
	//================================================
	//===================  DATA  =====================
	//================================================
	private static String m_szOsName = System.getProperty("os.name");


	//================================================
	//===================  CODE  =====================
	//================================================
	// ================================================================
	//              public static void launchDefaultBrowser()           
	//                                                                  
	// Launch the operating system's default browser to view the        
	//   specified URL                                                  
	//                                                                  
	// Parameters:                                                      
	//   szUrl - URL to view                                            
	//                                                                  
	// Throws:                                                          
	//   ExceptionRequestFailed - if we failed to launch the browser
	// ================================================================
	public static void launchDefaultBrowser(String szUrl)
		throws ExceptionRequestFailed
	{
		if( szUrl == null || szUrl.length() == 0 )
		{
			throw(new ExceptionRequestFailed("Invalid URL argument"));
		}
		// Any OS name not starting with "Windows" takes the Unix path.
		if( m_szOsName.startsWith("Windows") == true )
		{
			// Windows
			launchDefaultBrowserOnWindows(szUrl);
		}
		else
		{
			// other platforms
			launchDefaultBrowserOnUnix(szUrl);
		}
		return;
	}


	// ================================================================
	//       private static void launchDefaultBrowserOnWindows()        
	//                                                                  
	// Launch the Windows default browser in order to display the URL.  
	//                                                                  
	// Parameters:                                                      
	//   szUrl - URL to view                                            
	//                                                                  
	// Throws:                                                          
	//   ExceptionRequestFailed - if we failed to launch the browser
	// ================================================================
	private static void launchDefaultBrowserOnWindows(String szUrl)
		throws ExceptionRequestFailed
	{
		// Stays empty if the preference cannot be read, and an empty path selects the rundll32
		// fallback below.
		String szDfltBrowserPath = "";
		try
		{
			szDfltBrowserPath = (new Win32Library()).getDefaultBrowser();
		}
		catch( ExceptionRequestFailed e )
		{
			// unable to read the win32DefaultBrowserPath preference
			Trace.logError(
				"LaunchBrowser:Win32",
				"Unable to read the win32DefaultBrowserPath preference " + e.getMessage());
		}
		ThreadReadOutputStreamsOnProcess thread1 = null;
		try
		{
			Process p1;
			String szCmd = "";
			String[] cmdArray;
			if( szDfltBrowserPath.length() != 0 )
			{
				// Strips surrounding quotes so the URL is not quoted twice; "\"a\"b\"" becomes
				// a"b, then "\"a%22b\"" below.
				if( szUrl.length() >= 2 && szUrl.charAt(0) == '"' && szUrl.charAt(szUrl.length() - 1) == '"' )
				{
					szUrl = szUrl.substring(1, szUrl.length() - 1);
				}
				szUrl = new StringBuffer().append('"').append(escapeQuotes(szUrl)).append('"').toString();
				// szCmd is only logged; cmdArray is what gets executed.
				szCmd = szDfltBrowserPath + " " + szUrl;
				cmdArray = buildCommand(szDfltBrowserPath, szUrl);
			}
			else
			{
				// The fallback passes the URL unquoted, as a single array element.
				szUrl = escapeQuotes(szUrl);
				szCmd = "rundll32 url.dll,FileProtocolHandler " + szUrl;
				cmdArray = new String[] { "rundll32", "url.dll,FileProtocolHandler", szUrl };
			}
			Trace.logInfo(
				"LaunchBrowser:Win32",
				"About to exec the following command: " + szCmd);
			p1 = Runtime.getRuntime().exec(cmdArray);
			try
			{
				// Draining stdout and stderr keeps the child from blocking on a full pipe while
				// waitFor waits. If the reader thread cannot be created, the launch still goes
				// ahead.
				thread1 = new ThreadReadOutputStreamsOnProcess(p1);
				thread1.start();
				Trace.logInfo(
					"LaunchBrowser:Win32",
					"Successfully created thread to read stdout and stderr on the process");
			}
			catch( ExceptionConstructorFailed e2 )
			{
				Trace.logError(
					"LaunchBrowser:Win32",
					"Failed to create a thread to read stdout and stderr on the process");
			}
			// On Windows the exit code is ignored; only an exception counts as failure.
			p1.waitFor();
			if( thread1 != null )
			{
				thread1.stopThread();
				thread1 = null;
			}
			return;
		}
		catch( Exception e )
		{
			Trace.logError(
				"LaunchBrowser:Win32",
				"Failed to launch the default browser " + e.getMessage());
			// The reader thread is stopped on both paths so it does not outlive the launch.
			if( thread1 != null )
			{
				thread1.stopThread();
				thread1 = null;
			}
			throw(new ExceptionRequestFailed());
		}
	}


	// ================================================================
	//      private static void launchDefaultBrowserOnUnix()            
	//                                                                  
	// Launch the UNIX default browser in order to display the URL.     
	//                                                                  
	// Parameters:                                                      
	//   szUrl - URL to view                                            
	//                                                                  
	// Throws:                                                          
	//   ExceptionRequestFailed - if we failed to launch the browser
	// ================================================================
	private static void launchDefaultBrowserOnUnix(String szUrl)
		throws ExceptionRequestFailed
	{
		try
		{
			// Tries netscape first. A non-zero exit or an exception falls through to the next
			// option.
			String szCmd = "netscape " + szUrl;
			Trace.logInfo(
				"LaunchBrowser:UNIX",
				"About to exec the following command: " + szCmd);
			Process p = Runtime.getRuntime().exec(new String[] { "netscape", szUrl });
			if( waitForProcess(p, "LaunchBrowser:UNIX") == 0 )
			{
				// success
				Trace.logInfo(
					"LaunchBrowser:UNIX",
					"Successfully launched netscape browser");
				return;
			}
		}
		catch( Exception e )
		{
			Trace.logError(
				"LaunchBrowser:UNIX",
				"Failed to launch netscape browser " + e.getMessage());
		}
		// if this is Solaris then launch hotjava
		if( m_szOsName.startsWith("Sun") == true )
		{
			try
			{
				String szCmd = "hotjava " + szUrl;
				Trace.logInfo(
					"LaunchBrowser:UNIX",
					"About to exec the following command: " + szCmd);
				Process p = Runtime.getRuntime().exec(new String[] { "hotjava", szUrl });
				if( waitForProcess(p, "LaunchBrowser:UNIX") == 0 )
				{
					// success
					Trace.logInfo(
						"LaunchBrowser:UNIX",
						"Successfully launched the hotjava browser");
					return;
				}
			}
			catch( Exception e )
			{
				Trace.logError(
					"LaunchBrowser:UNIX",
					"Failed to launch the hotjava browser " + e.getMessage());
			}
		}
		// the default browser could not be launched
		Trace.logError(
			"LaunchBrowser:UNIX",
			"Failed to launch the default browser");
		throw(new ExceptionRequestFailed(
			"Failed to launch the default browser"));
	}


	// ================================================================
	//            public static void launchBrowser()                    
	//                                                                  
	// Launch the specified browser in order to display the URL.        
	//                                                                  
	// Parameters:                                                      
	//   szUrl - URL to browse                                   
	//   szBrowser - Absolute path to the browser
	//                                                                  
	// Throws:                                                          
	//   ExceptionRequestFailed - if we failed to launch the specified
	//                    browser
	// ================================================================
	public static void launchBrowser(String szUrl, String szBrowser)
		throws ExceptionRequestFailed
	{
		// Unlike the Unix launchers there is no fallback here. An exception fails at once, and a
		// non-zero exit also ends in ExceptionRequestFailed.
		try
		{
			String szCmd = szBrowser + " " + szUrl;
			Trace.logInfo(
				"LaunchBrowser:Path",
				"About to exec the following command: " + szCmd);
			Process p = Runtime.getRuntime().exec(buildCommand(szBrowser, szUrl));
			if( waitForProcess(p, "LaunchBrowser:Path") == 0 )
			{
				// success
				Trace.logInfo(
					"LaunchBrowser:Path",
					"Successfully launched the specified browser " + szBrowser);
				return;
			}
		}
		catch( Exception e )
		{
			Trace.logError(
				"LaunchBrowser:Path",
				"Failed to launch the specified browser " + szBrowser + " " + e.getMessage());
			throw(new ExceptionRequestFailed(
				"Failed to launch the specified browser " + szBrowser));
		}
		// the specified browser could not be launched
		Trace.logError(
			"LaunchBrowser:Path",
			"Failed to launch the specified browser " + szBrowser);
		throw(new ExceptionRequestFailed(
			"Failed to launch the specified browser " + szBrowser));
	}


	// Split the program command line as before and pass the URL as a
	//   single argument.
	private static String[] buildCommand(String szProgram, String szUrl)
	{
		// Splits the program string on whitespace so it can carry options; "browser -new" with URL
		// u gives {"browser", "-new", u}. The URL itself is never split.
		StringTokenizer t = new StringTokenizer(szProgram);
		String[] cmd = new String[t.countTokens() + 1];
		int i = 0;
		while( t.hasMoreTokens() )
		{
			cmd[i++] = t.nextToken();
		}
		cmd[i] = szUrl;
		return(cmd);
	}


	// Wait for a launched process while its stdout and stderr are read, so a full pipe cannot
	//   block it, then close its standard streams. Returns its exit code.
	private static int waitForProcess(Process p, String szContext)
		throws InterruptedException
	{
		ThreadReadOutputStreamsOnProcess thread = null;
		try
		{
			try
			{
				thread = new ThreadReadOutputStreamsOnProcess(p);
				thread.start();
			}
			catch( ExceptionConstructorFailed e2 )
			{
				Trace.logError(
					szContext,
					"Failed to create a thread to read stdout and stderr on the process");
			}
			return(p.waitFor());
		}
		finally
		{
			if( thread != null )
			{
				thread.stopThread();
			}
			try { p.getOutputStream().close(); } catch( Exception e ) { }
			try { p.getInputStream().close(); } catch( Exception e ) { }
			try { p.getErrorStream().close(); } catch( Exception e ) { }
		}
	}


	// Percent-encode double quotes so the URL stays one argument.
	private static String escapeQuotes(String szUrl)
	{
		StringBuffer sb = new StringBuffer();
		for( int i = 0; i < szUrl.length(); i++ )
		{
			char c = szUrl.charAt(i);
			// a"b becomes a%22b, the percent-encoding of a double quote.
			if( c == '"' )
			{
				sb.append("%22");
			}
			else
			{
				sb.append(c);
			}
		}
		return(sb.toString());
	}


	// ================================================================
	//      private class ThreadReadOutputStreamsOnProcess              
	//                                                                  
	// Private Thread class that reads stdout and stderr of the         
	//   specified process.                                             
	//                                                                  
	// ================================================================
	private static class ThreadReadOutputStreamsOnProcess
		extends ThreadContinuous
	{
		/**
		 * These are the launched process's output streams, polled by performTask.
		 */
		InputStream m_isStdOut;
		InputStream m_isStdErr;


		public ThreadReadOutputStreamsOnProcess(Process p)
			throws ExceptionConstructorFailed
		{
			super(5L);
			try
			{
				m_isStdOut = p.getInputStream();
				m_isStdErr = p.getErrorStream();
			}
			catch( Exception e )
			{
				throw(new ExceptionConstructorFailed());
			}
		}


		public void performTask()
		{
			try
			{
				// Reads only as many bytes as available reports, so a poll does not block. Read
				// errors are ignored, and bytes are decoded with the platform default charset.
				if( m_isStdOut.available() != 0 )
				{
					byte[] b = new byte[m_isStdOut.available()];
					m_isStdOut.read(b);
					String sz = new String(b);
					Trace.logInfo(
						"LaunchBrowser:ThreadReadOutputStreamsOnProcess",
						"stdout:" + sz);
				}
			}
			catch( Exception e )
			{
			}
			try
			{
				if( m_isStdErr.available() != 0 )
				{
					byte[] b = new byte[m_isStdErr.available()];
					m_isStdErr.read(b);
					String sz = new String(b);
					Trace.logInfo(
						"LaunchBrowser:ThreadReadOutputStreamsOnProcess",
						"stderr:" + sz);
				}
			}
			catch( Exception e )
			{
			}
		}


		protected void cleanup()
		{
			// called when thread is about to exit upon request
			Trace.logInfo(
				"LaunchBrowser:ThreadReadOutputStreamsOnProcess",
				"ThreadReadOutputStreamsOnProcess stopped");
		}
	}
}
