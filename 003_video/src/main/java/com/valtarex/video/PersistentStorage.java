/*
 * Keeps string preferences in two in-memory tables, one for the device and one for the
 * application. Each table is loaded in the constructor from a file of serialized key and value
 * strings, and the whole file is rewritten whenever a set call changes a value. The get calls
 * return the stored value or the given default; a default is recorded only in memory and reaches
 * disk with the next set call on the same table. Device files are named from address, port and
 * channel, while application preferences share one file.
 */
package com.valtarex.video;

import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.interfaces.InterfaceViewer;

import java.awt.Window;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class PersistentStorage implements InterfaceViewer
{
	public PersistentStorage(String IP_sza, int iPortNumber, int iChannel)
	{
		m_szIPAddress = IP_sza;
  		m_nPortNumber = iPortNumber;
  		m_nChannel = iChannel;

  		ObjectInputStream ois = null;
  		FileInputStream fis = null;
  		try
  		{
  			m_htDevice = new Hashtable(1);
			// The parts are joined without separators, so address "hostA", port 4000 and channel 2
			// give "hostA40002.dat". Any read failure, including a missing file, keeps the pairs
			// read so far, or an empty table if none were read.
			fis = new FileInputStream(m_szIPAddress + m_nPortNumber + m_nChannel + ".dat");
			ois = new ObjectInputStream(fis);

			// reads key/value pairs until the end of the file raises an exception
			while(true)
			{
				String key = (String) ois.readObject();
				String value = (String) ois.readObject();
				m_htDevice.put(key, value);
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
			try
			{
				fis.close();
				// When an open failed, fis or ois is null and the exception from close is swallowed.
				ois.close();
			}
			catch(Exception e)
   			{
   			}
		}
  		try
  		{
  			// Application preferences come from one fixed file, read the same way and independent
  			// of the device arguments.
  			m_htApp = new Hashtable(1);
			fis = new FileInputStream("avctVideo.dat");
			ois = new ObjectInputStream(fis);

			while(true)
			{
				String key = (String) ois.readObject();
				String value = (String) ois.readObject();
				m_htApp.put(key, value);
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
			try
			{
				fis.close();
				ois.close();
			}
			catch(Exception e)
   			{
   			}
		}
	}

	public PersistentStorage()
	{
		// With these values the device table starts empty, and a later device write goes to
		// "00.dat", since the empty address and two zeros join to that name.
		m_szIPAddress = "";
  		m_nPortNumber = 0;
  		m_nChannel = 0;

  		ObjectInputStream ois = null;
  		FileInputStream fis = null;
  		try
  		{
  			m_htDevice = new Hashtable(1);
  			m_htApp = new Hashtable(1);
			fis = new FileInputStream("avctVideo.dat");
			ois = new ObjectInputStream(fis);

			while(true)
			{
				String key = (String) ois.readObject();
				String value = (String) ois.readObject();
				m_htApp.put(key, value);
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
			try
			{
				fis.close();
				ois.close();
			}
			catch(Exception e)
   			{
   			}
		}
	}

	public String getApplicationPreference(String szVided,
		String szDefault)
	{
		// A missing key gets the default stored, so later calls return that first default even if
		// they pass a different one.
		String szRet = szDefault;

		if(m_htApp.containsKey(szVided))
			szRet = (String) m_htApp.get(szVided);
		else
			m_htApp.put(szVided, szDefault);

		return szRet;
	}

	public String getDevicePreference(String szVideo,
		String szDevice,
		String szDefault)
	{
		String szRet = szDefault;

		if(m_htDevice.containsKey(szDevice))
			szRet = (String) m_htDevice.get(szDevice);
		else
			m_htDevice.put(szDevice, szDefault);

		return szRet;
	}

	public void setApplicationPreference(String szVideo, String szOption) throws ExceptionRequestFailed
	{
		// Setting an existing key to an equal string returns early and skips the file write; any
		// other change updates the table and rewrites the whole file.
		if(m_htApp.containsKey(szVideo)&&
			(szOption.compareTo((String) m_htApp.get(szVideo))==0))
			return;

		m_htApp.put(szVideo, szOption);

		writeAppPreferences();
	}

	public void setApplicationPreference(String szVideo, int iOption) throws ExceptionRequestFailed
	{
		setApplicationPreference(szVideo, Integer.toString(iOption));
	}

	public void setApplicationPreference(String szVideo, double dOption) throws ExceptionRequestFailed
	{
		// Numbers and booleans are stored as their string forms, so 2.5 is kept as "2.5" and true
		// as "true"; readers must parse them back.
		setApplicationPreference(szVideo, Double.toString(dOption));
	}

	public void setApplicationPreference(String szVideo, boolean fOption) throws ExceptionRequestFailed
	{
		setApplicationPreference(szVideo, fOption?"true":"false");
	}

	public void setDevicePreference(String szVideo, String szDevice, String szOption) throws ExceptionRequestFailed
	{
		if(m_htDevice.containsKey(szDevice)&&
			(szOption.compareTo((String) m_htDevice.get(szDevice))==0))
			return;

		m_htDevice.put(szDevice, szOption);

		writeDevicePreferences();
	}

	public void setDevicePreference(String szVideo, String szDevice, int iOption) throws ExceptionRequestFailed
	{
		setDevicePreference(szVideo, szDevice, Integer.toString(iOption));
	}

	public void setDevicePreference(String szVideo, String szDevice, double dOption) throws ExceptionRequestFailed
	{
		setDevicePreference(szVideo, szDevice, Double.toString(dOption));
	}

	public void setDevicePreference(String szVideo, String szDevice, boolean fOption) throws ExceptionRequestFailed
	{
		setDevicePreference(szVideo, szDevice, fOption?"true":"false");
	}

	public void logEvent(String szMessage, String szSource, String szLog, String szSeverity)
	{
	}
	public void registerWindow(Window wnndowVideo, String szA, int iB) throws ExceptionRequestFailed, ExceptionNotSupported
	{
	}

	private void writeDevicePreferences() throws ExceptionRequestFailed
	{
        ObjectOutputStream oos = null;
        FileOutputStream fos = null;

		try
		{
            fos = new FileOutputStream(m_szIPAddress + m_nPortNumber + m_nChannel + ".dat");
            oos = new ObjectOutputStream(fos);

			// Writes key then value for each entry, the same alternating order the constructor
			// reads back as pairs; entry order follows Hashtable enumeration, not insertion.
			for(Enumeration f=m_htDevice.keys(); f.hasMoreElements() ; ) 
			{
    			String str= (String) f.nextElement();
    			oos.writeObject(str);
    			oos.writeObject((String) m_htDevice.get(str));
    	    }
    	}
 		catch(Exception e)
   		{
   			// Any write failure becomes ExceptionRequestFailed naming the target file; the file
   			// may already be truncated by then, since FileOutputStream opened it for overwrite.
   			throw new ExceptionRequestFailed("Failure to write to " + m_szIPAddress + m_nPortNumber + m_nChannel + ".dat");
  		}
		finally
		{
			try
			{
				oos.reset();
				oos.close();
			}
			catch(Exception e)
   			{
   			}
			// The FileOutputStream is closed in its own try, so it still closes when the object
			// stream was never created or failed to close.
			try
			{
				fos.close();
			}
			catch(Exception e)
   			{
   			}
		}
	}

	private void writeAppPreferences() throws ExceptionRequestFailed
	{
        ObjectOutputStream oos = null;
        FileOutputStream fos = null;

		try
		{
            fos = new FileOutputStream("avctVideo.dat");
            oos = new ObjectOutputStream(fos);

			for(Enumeration f=m_htApp.keys(); f.hasMoreElements() ; ) 
			{
    			String str= (String) f.nextElement();
    			oos.writeObject(str);
    			oos.writeObject((String) m_htApp.get(str));
    	    }
    	}
 		catch(Exception e)
   		{
   			throw new ExceptionRequestFailed("Failure to write to avctVideo.dat");
  		}
		finally
		{
			try
			{
				oos.reset();
				oos.close();
			}
			catch(Exception e)
   			{
   			}
			try
			{
				fos.close();
			}
			catch(Exception e)
   			{
   			}
		}
	}

	private String m_szIPAddress;
  	private int m_nPortNumber;
  	private int m_nChannel;
  	/**
  	 * Keys and values are all Strings; m_htDevice is keyed by device name and m_htApp by
  	 * preference name.
  	 */
  	private Hashtable m_htDevice;
  	private Hashtable m_htApp;
}
