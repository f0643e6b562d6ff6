package com.valtarex.video;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class DSPath
{
	static final ResourceBundle RES = ResourceBundle.getBundle("com.valtarex.video.Res");

	/**
	 * Longest RIP ID accepted. A longer one rejects the whole path.
	 */
	private static final int RIP_ID_EXPECTED_LENGTH = 13;
	private String m_szIPAddress = "";	// appliance address
	private int m_nPortNumber = 0;		// KVM input port
	private String m_szRIPId = ""; 		// ID of RIP 
	private int m_nChannel = 0;			// channel number in cascade scenario
	private String m_szDeviceID = "";	// device ID in cascade scenario
	private String m_szServerName = "";	// DSID

	/**
	 * Instantiates a DSPath object that breaks the input string into the various
	 * elements such as IP address, port number, etc.
	 * @param  szPath		the full path of the KVM source being applied
	 * @param  szInterface	the viewer interface, or an empty string if none
	 * @throws ExceptionRequestFailed
	 */
	public DSPath(String szPath, String szInterface) throws  ExceptionRequestFailed
	{
		String strParam;
		int nPos = 0;

		// extract the IP address
		if ( (nPos = szPath.indexOf("a:")) >= 0 )
		{
			strParam = szPath.substring(nPos + 2);
			m_szIPAddress = getStringParam(strParam);
			// The tags are only looked for ahead of the server name.
			int nServerPos = szPath.indexOf("s:");
			String szTags = nServerPos >= 0 ? szPath.substring(0, nServerPos) : szPath;
			// A port of zero cannot be told apart from no port, so "p:0" counts as unspecified in
			// the checks below.
			if ( (nPos = szTags.indexOf("p:")) >= 0 )
			{
				try
				{
					strParam = szPath.substring(nPos + 2);
					m_nPortNumber = getIntParam(strParam);
				}
				catch (java.lang.NumberFormatException e)
				{
					UserNotification.InvalidParameterMessageBox("Invalid port number found in path");
					throw new ExceptionRequestFailed("Invalid port number found in path");
				}
			}
			if ( (nPos = szTags.indexOf("r:")) >= 0 )
			{
				strParam = szPath.substring(nPos + 2);
				m_szRIPId = getStringParam(strParam);
				if(m_szRIPId.length() > RIP_ID_EXPECTED_LENGTH)
				{
					UserNotification.InvalidParameterMessageBox(RES.getString("IDS_RIPID_Wrong_Length") + m_szRIPId.length());
					throw new ExceptionRequestFailed("RIP ID wrong length");
				}
			}
			// Port and RIP ID are mutually exclusive, and exactly one must be given. These checks
			// run before the channel and device tags are read.
			if(m_nPortNumber != 0 && m_szRIPId.length() > 0)
			{
				UserNotification.InvalidParameterMessageBox(RES.getString("IDS_RIP_ID_and_Input_Port_Mutually_Exclusive") +RES.getString("IDS_cannot_both_be_specified"));
				throw new ExceptionRequestFailed("Both RIP ID and port number specified in path");
			}
			if(m_nPortNumber == 0 && m_szRIPId.length() == 0)
			{
				UserNotification.InvalidParameterMessageBox(RES.getString("IDS_RIP_ID_or_Input_Port_Not_Specified"));
				throw new ExceptionRequestFailed("Neither RIP ID or port number specified in path");
			}
			if ( (nPos = szTags.indexOf("c:")) >= 0 )
			{
				try
				{
					strParam = szPath.substring(nPos + 2);
					m_nChannel = getIntParam(strParam);
				}
				catch (java.lang.NumberFormatException e)
				{
					UserNotification.InvalidParameterMessageBox(RES.getString("IDS_Invalid_channel"));
					throw new ExceptionRequestFailed("Invalid cascade channel number found in path");
				}
			}
			if ( (nPos = szTags.indexOf("d:")) >= 0 )
			{
				strParam = szPath.substring(nPos + 2);
				m_szDeviceID = getStringParam(strParam);
			}
			// A viewer interface and a device ID must be given together or not at all.
			if(szInterface.length() > 0 && m_szDeviceID.length() == 0)
			{
				UserNotification.InvalidParameterMessageBox(RES.getString("IDS_Viewer_Interface_No_Device_ID"));
				throw new ExceptionRequestFailed("Viewer interface specified but no device ID in path");
			}
			if(szInterface.length() == 0 && m_szDeviceID.length() > 0)
			{
				UserNotification.InvalidParameterMessageBox(RES.getString("IDS_Device_ID_No_Viewer_Interface"));
				throw new ExceptionRequestFailed("Device ID specified but no viewer interface in path");
			}
			if ( (nPos = szPath.indexOf("s:")) >= 0 )
			{
				// Everything after "s:" becomes the server name, commas and blanks included, so
				// this tag belongs at the end of the path. A quoted name loses its leading quote
				// and everything from its last quote on. For example, s:"Rack 4" x gives Rack 4.
				// With no closing quote, only the leading one is dropped.
				m_szServerName = szPath.substring(nPos + 2);
				if (m_szServerName.length() > 0)
				{
					if (m_szServerName.charAt(0) == '"')
					{
						m_szServerName = m_szServerName.substring(1);
						int nEnd = m_szServerName.lastIndexOf('"');
						if(nEnd >= 0)
						{
							m_szServerName = m_szServerName.substring(0, nEnd);
						}
					}
				}
			}
		}
		else
		{
			UserNotification.InvalidParameterMessageBox(RES.getString("IDS_Address_not_found_in_path"));
			throw new ExceptionRequestFailed("Address not found in path");
		}
	}

	/**
	 * Returns the IP address of the appliance associated with the KVM source being viewed.
	 * @return  the IP address of the appliance associated with the KVM source being viewed
	 */
	public final String getIPAddress() { return m_szIPAddress; }

	/**
	 * Returns the port number associated with the input (KVM source) to be viewed.
	 * @return  the port number associated with the input (KVM source) to be viewed, or zero if not specified
	 */
	public final int getPortNumber() { return m_nPortNumber; }

	/**
	 * Returns the ID of the RIP associated with the KVM source to be viewed.
	 * @return  the ID of the RIP associated with the KVM source to be viewed, or
	 * null string if not specified.
	 */
	public final String getRIPId() { return m_szRIPId; }

	/**
	 * Returns the channel number associated with a KVM source connected through
	 * the intermediate device. If zero, the source is <u>not</u> connected through an
	 * intermediate device.
	 * @return  The channel number associated with a KVM source connected through
	 * the intermediate device, or zero if not used
	 */
	public final int getCascadeChannel() { return m_nChannel; }

	/**
	 * Returns the ID of the intermediate (<i>"cascade"</i>) device associated with the
	 * KVM source being viewed, or the null string if not specified.
	 * @return  the ID of the intermediate (<i>"cascade"</i>) device associated with the
	 * KVM source being viewed, or the null string if not specified.
	 */
	public final String getDeviceID() { return m_szDeviceID; }

	/**
	 * Returns the name of the server targeted by the KVM session.
	 * @return  The name of the server targeted by the KVM session
	 */
	public final String getServerName() { return getDisplayName(); }

	/**
	 * Retrieves the string parameter that follows the symbol indicating that the
	 * parameter has been included within the given path.
	 * @param  szPath		the substring found in the path which follows the symbol
	 * @return  the parameter not including the symbol
	 */
	private String getStringParam(String szPath)
	{
		int nComma = szPath.indexOf(",");
		int nBlank = szPath.indexOf(" ");
		int nEnd = 0;
		if (nComma >= 0 && nBlank >= 0)
			nEnd = nComma > nBlank ? nBlank : nComma;
		else if (nComma >= 0)
			nEnd = nComma;
		else if (nBlank >= 0)
			nEnd = nBlank;
		else
			nEnd = szPath.length();
		return szPath.substring(0, nEnd);
	}

	/**
	 * Retrieves the integer value that follows the symbol indicating that the
	 * parameter has been included within the given path.
	 * @param  szPath		the substring found in the path which follows the symbol
	 * @return  the parameter not including the symbol, converted to an integer
	 * @throws NumberFormatException if the parameter consists of non-numeric characters
	 */
	private int getIntParam(String szPath) throws java.lang.NumberFormatException
	{
		int nComma = szPath.indexOf(",");
		int nBlank = szPath.indexOf(" ");
		int nEnd = 0;
		if (nComma >= 0 && nBlank >= 0)
			nEnd = nComma > nBlank ? nBlank : nComma;
		else if (nComma >= 0)
			nEnd = nComma;
		else if (nBlank >= 0)
			nEnd = nBlank;
		else
			nEnd = szPath.length();
		// An empty or non-numeric value makes the conversion throw NumberFormatException, which
		// the constructor turns into ExceptionRequestFailed.
		String szParam = szPath.substring(0, nEnd);
		return new Integer(szParam).intValue();
	}

	/**
	 * Generates a display name that identifies the KVM session being established.
	 * @return  The display name for the KVM session
	 */
	public String getDisplayName()
	{
		// An explicit server name wins, then the RIP ID, then the port number, then the default
		// text. A channel above zero is combined with the RIP ID or port through a two-argument
		// resource pattern. getServerName returns this value, not the raw "s:" text.
		String disName = m_szServerName;
		if (disName.length() == 0)
		{
			if (m_szRIPId.length() > 0)
			{
				if (m_nChannel > 0)
				{
					Object[] oParams = new Object[2];
					oParams[0] = m_szRIPId;
					oParams[1] = Integer.toString(m_nChannel);
					disName = MessageFormat.format(RES.getString("IDS_DisplayName_RIP"), oParams);
				}
				else
				{
					disName = m_szRIPId;
				}

			}
			else if (m_nPortNumber > 0)
			{
				if (m_nChannel > 0)
				{
					Object[] oParams = new Object[2];
					oParams[0] = Integer.toString(m_nPortNumber);
					oParams[1] = Integer.toString(m_nChannel);
					disName = MessageFormat.format(RES.getString("IDS_DisplayName_Port"), oParams);
		
				}
				else
				{
					disName = Integer.toString(m_nPortNumber);
				}

			}
			else
			{
				disName = RES.getString("IDS_DisplayName_Default");
			}
		}

		return disName;
	}
}
