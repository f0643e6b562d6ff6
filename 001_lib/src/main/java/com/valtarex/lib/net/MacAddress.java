package com.valtarex.lib.net;

/**
 * Holds a 6-byte Ethernet MAC address. The text form is six two-digit lower-case hex octets
 * separated by colons, xx:xx:xx:xx:xx:xx.
 */
public class MacAddress
{
	private byte[]	m_baMacAddress;


	public MacAddress(byte[] baMacAddress)
	{
		m_baMacAddress = (byte[]) baMacAddress.clone();
	}


	public byte[] getBytes()
	{
		return((byte[]) m_baMacAddress.clone());
	}


	public String getString()
	{
		StringBuffer sb = new StringBuffer();
		for( int i = 0; i < m_baMacAddress.length; i++ )
		{
			if( i > 0 )
			{
				sb.append(':');
			}
			sb.append(String.format("%02x", m_baMacAddress[i] & 0xff));
		}
		return(sb.toString());
	}
}
