/*
 * Represents an IPv4 address as an unsigned 32-bit value held in a long, and converts between
 * dotted-quad strings, 4-byte big-endian arrays and that long. An instance keeps only the long,
 * while the static converters validate their input and throw ExceptionInvalidArgument on anything
 * out of range. The subnet helpers for network, host, first, last and broadcast addresses come in
 * String, long and byte[] forms. The String and byte[] forms convert through getLong, mask as
 * longs, then convert back.
 */
package com.valtarex.lib.net;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class IpAddress
{
	/**
	 * Always within 0 to 0xffffffff, because every constructor validates before assigning; the
	 * most significant octet sits in bits 24 to 31.
	 */
	private long		  m_lIpAddress;


	public IpAddress(String ipaddress) throws ExceptionInvalidArgument
	{
		m_lIpAddress = getLong(ipaddress);
	}


	/**
	 * Requires exactly four bytes with the first byte most significant; bytes are read unsigned,
	 * so (byte)0xC0 counts as 192.
	 */
	public IpAddress(byte[] ipaddress) throws ExceptionInvalidArgument
	{
		m_lIpAddress = getLong(ipaddress);
	}


	public IpAddress(long ipaddress) throws ExceptionInvalidArgument
	{
		if( isValid(ipaddress) == false )
		{
			throw(new ExceptionInvalidArgument());
		}
		m_lIpAddress = ipaddress;
	}


	public String getString()
	{
		try
		{
			return(getString(m_lIpAddress));
		}
		catch( ExceptionInvalidArgument e )
		{
		}
		return("");
	}


	public byte[] getBytes()
	{
		try
		{
			return(getBytes(m_lIpAddress));
		}
		catch( ExceptionInvalidArgument e )
		{
		}
		return(new byte[4]);
	}


	public long getLong()
	{
		return(m_lIpAddress);
	}


	public boolean isLoopbackAddress()
	{
		byte msb = (byte)((m_lIpAddress >> 24) & 0xff);
		if( msb == (byte)127 )
		{
			return(true);
		}
		return(false);
	}


	public boolean isZeroAddress()
	{
		if( m_lIpAddress == 0 )
		{
			return(true);
		}
		return(false);
	}


	public boolean isAll255Address()
	{
		if( m_lIpAddress == 0xffffffffL )
		{
			return(true);
		}
		return(false);
	}


	/**
	 * Accepts exactly four decimal octets of one to three characters, separated by single dots,
	 * each from 0 to 255. Null, empty, missing or extra parts and non-numeric text all give false
	 * instead of throwing.
	 */
	public static boolean isValid(String str)
	{
		if( str == null )
		{
			return(false);
		}
		if( str.length() == 0 )
		{
			return(false);
		}
		try
		{
			int octet1;
			int octet2;
			int octet3;
			int octet4;
			// parsing a string for 4 ip address values
			//   structure is  (octet)[.](octet)[.](octet)[.](octet)
			// octets are 1-3 characters long then a period follows
			StringTokenizer t = new StringTokenizer(str, ".", true);
			// This tokenizer returns the dots as tokens, so "1..2.3" puts a "." where an octet is
			// expected and parsing it fails; running out of tokens throws NoSuchElementException,
			// which is caught below.
			String tok = t.nextToken();
			if( tok.length() > 3 )
			{
				return(false);
			}
			octet1 = Integer.parseInt(tok);
			tok = t.nextToken();
			if( tok.equals(".") == false )
			{
				return(false);
			}
			tok = t.nextToken();
			if( tok.length() > 3 )
			{
				return(false);
			}
			octet2 = Integer.parseInt(tok);
			tok = t.nextToken();
			if( tok.equals(".") == false )
			{
				return(false);
			}
			tok = t.nextToken();
			if( tok.length() > 3 )
			{
				return(false);
			}
			octet3 = Integer.parseInt(tok);
			tok = t.nextToken();
			if( tok.equals(".") == false )
			{
				return(false);
			}
			tok = t.nextToken();
			if( tok.length() > 3 )
			{
				return(false);
			}
			octet4 = Integer.parseInt(tok);
			// A trailing dot or a fifth octet leaves tokens over, so "1.2.3.4." fails here.
			if( t.hasMoreTokens() == true )
			{
				return(false);
			}
			// The range checks run after parsing because Integer.parseInt accepts a sign, so "-1"
			// parses and is only rejected here as below zero.
			if( octet1 < 0 || octet1 > 255 )
			{
				return(false);
			}
			if( octet2 < 0 || octet2 > 255 )
			{
				return(false);
			}
			if( octet3 < 0 || octet3 > 255 )
			{
				return(false);
			}
			if( octet4 < 0 || octet4 > 255 )
			{
				return(false);
			}
		}
		catch( NoSuchElementException e )
		{
			return(false);
		}
		catch( NumberFormatException e )
		{
			return(false);
		}
		return(true);
	}


	public static boolean isValid(byte[] ip)
	{
		if( ip != null )
		{
			if( ip.length == 4 )
			{
				return(true);
			}
		}
		return(false);
	}


	public static boolean isValid(long ip)
	{
		// Negative values and anything needing more than 32 bits fail, which keeps the long a
		// valid unsigned address.
		if( ip >= 0 && ip <= 0xffffffffL )
		{
			return(true);
		}
		return(false);
	}


	public static String getString(long ip) throws ExceptionInvalidArgument
	{
		if( ip < 0 || ip > 0xffffffffL )
		{
			// invalid ip address specified
			throw(new ExceptionInvalidArgument());
		}
		StringBuffer sb = new StringBuffer();
		// Each shift and 0xff mask extracts one octet, most significant first; 3232235786
		// (0xC0A8010A) gives 192.168.1.10.
		sb.append((int)((ip >> 24) & 0xff));
		sb.append(".");
		sb.append((int)((ip >> 16) & 0xff));
		sb.append(".");
		sb.append((int)((ip >> 8) & 0xff));
		sb.append(".");
		sb.append((int)((ip >> 0) & 0xff));
		return(sb.toString());
	}


	public static String getString(byte[] ip) throws ExceptionInvalidArgument
	{
		if( ip == null )
		{
			// invalid ip address specified
			throw(new ExceptionInvalidArgument());
		}
		if( ip.length != 4 )
		{
			// invalid ip address specified
			throw(new ExceptionInvalidArgument());
		}
		StringBuffer sb = new StringBuffer();
		for( int i = 0; i < ip.length; i++ )
		{
			// Masking with 0xff turns the signed byte into 0 to 255; a dot follows every octet,
			// and the last one is cut off after the loop.
			sb.append(ip[i] & 0xff);
			sb.append(".");
		}
		sb.setLength(sb.length() - 1);
		return(sb.toString());
	}


	public static byte[] getBytes(long ip) throws ExceptionInvalidArgument
	{
		if( isValid(ip) == false )
		{
			// invalid ip address specified
			throw(new ExceptionInvalidArgument());
		}
		byte[] b = new byte[4];
		// Bytes are stored big-endian, and values above 127 wrap to negative Java bytes, which
		// getLong(byte[]) reads back unsigned.
		b[0] = (byte)((ip >> 24) & 0xff);
		b[1] = (byte)((ip >> 16) & 0xff);
		b[2] = (byte)((ip >> 8) & 0xff);
		b[3] = (byte)((ip >> 0) & 0xff);
		return(b);
	}


	public static byte[] getBytes(String ipaddress)
		throws ExceptionInvalidArgument
	{
		if( isValid(ipaddress) == false )
		{
			// invalid ip address specified
			throw(new ExceptionInvalidArgument());
		}
		byte[] b = new byte[4];
		// parsing a string for 4 ip address values
		//   structure is  (octet).(octet).(octet).(octet)
		// octets are 1-3 characters long then a period follows
		StringTokenizer t = new StringTokenizer(ipaddress, ".");
		// The validation above guarantees four numeric tokens; this tokenizer drops the dots, and
		// the byte cast keeps the low eight bits, so 200 is stored as -56.
		b[0] = (byte)Integer.parseInt(t.nextToken());
		b[1] = (byte)Integer.parseInt(t.nextToken());
		b[2] = (byte)Integer.parseInt(t.nextToken());
		b[3] = (byte)Integer.parseInt(t.nextToken());
		return(b);
	}


	public static long getLong(String ipaddress)
		throws ExceptionInvalidArgument
	{
		if( isValid(ipaddress) == false )
		{
			// invalid ip address specified
			throw(new ExceptionInvalidArgument());
		}
		long ip = 0;
		// parsing a string for 4 ip address values
		//   structure is (octet) . (octet) . (octet) . (octet)
		// octets are 1-3 characters long then a period follows
		StringTokenizer t = new StringTokenizer(ipaddress, ".");
		ip += (Integer.parseInt(t.nextToken()) << 24) & 0xff000000L;
		ip += (Integer.parseInt(t.nextToken()) << 16) & 0x00ff0000L;
		ip += (Integer.parseInt(t.nextToken()) << 8) & 0x0000ff00L;
		ip += (Integer.parseInt(t.nextToken()) << 0) & 0x000000ffL;
		return(ip);
	}


	public static long getLong(byte[] ip) throws ExceptionInvalidArgument
	{
		if( isValid(ip) == false )
		{
			// invalid ip address specified
			throw(new ExceptionInvalidArgument());
		}
		long l = 0;
		// Bytes are promoted to int with sign extension, so each term is masked down to its own
		// octet; a byte of -88 contributes 0xA8 shifted into place.
		l += (ip[0] << 24) & 0xff000000L;
		l += (ip[1] << 16) & 0x00ff0000L;
		l += (ip[2] << 8) & 0x0000ff00L;
		l += (ip[3] << 0) & 0x000000ffL;
		return(l);
	}


	public static String getNetworkAddress(String address, String netmask)
		throws ExceptionInvalidArgument
	{
		return(getString(getLong(address) & getLong(netmask)));
	}


	public static String getHostAddress(String address, String netmask)
		throws ExceptionInvalidArgument
	{
		long l = (~getLong(netmask)) & 0xffffffffL;
		return(getString(getLong(address) & l));
	}


	public static String getFirstAddressOnNetwork(
		String address,
		String netmask)
		throws ExceptionInvalidArgument
	{
		return(getString((getLong(address) & getLong(netmask)) + 1));
	}


	public static String getLastAddressOnNetwork(
		String address,
		String netmask)
		throws ExceptionInvalidArgument
	{
		long l_address = getLong(address);
		long l_netmask = getLong(netmask);
		long l = (l_address & l_netmask)
			| ((~l_netmask) & 0xffffffffL);
		return(getString(l - 1));
	}


	public static String getBroadcastAddress(String address, String netmask)
		throws ExceptionInvalidArgument
	{
		long l_address = getLong(address);
		long l_netmask = getLong(netmask);
		long l = (l_address & l_netmask)
			| ((~l_netmask) & 0xffffffffL);
		return(getString(l));
	}


	public static long getNetworkAddress(long address, long netmask)
		throws ExceptionInvalidArgument
	{
		// The long overloads validate both arguments themselves, since no conversion step does it
		// for them.
		if( isValid(address) == false )
		{
			// invalid ip address specified
			throw(new ExceptionInvalidArgument());
		}
		if( isValid(netmask) == false )
		{
			// invalid ip address specified
			throw(new ExceptionInvalidArgument());
		}
		return(address & netmask);
	}


	public static long getHostAddress(long address, long netmask)
		throws ExceptionInvalidArgument
	{
		if( isValid(address) == false )
		{
			// invalid ip address specified
			throw(new ExceptionInvalidArgument());
		}
		if( isValid(netmask) == false )
		{
			// invalid ip address specified
			throw(new ExceptionInvalidArgument());
		}
		long l = (~netmask) & 0xffffffffL;
		return(address & l);
	}


	public static long getFirstAddressOnNetwork(long address, long netmask)
		throws ExceptionInvalidArgument
	{
		if( isValid(address) == false )
		{
			// invalid ip address specified
			throw(new ExceptionInvalidArgument());
		}
		if( isValid(netmask) == false )
		{
			// invalid ip address specified
			throw(new ExceptionInvalidArgument());
		}
		return((address & netmask) + 1);
	}


	public static long getLastAddressOnNetwork(long address, long netmask)
		throws ExceptionInvalidArgument
	{
		if( isValid(address) == false )
		{
			// invalid ip address specified
			throw(new ExceptionInvalidArgument());
		}
		if( isValid(netmask) == false )
		{
			// invalid ip address specified
			throw(new ExceptionInvalidArgument());
		}
		// Same broadcast-minus-one rule as the String form; with address 0 and mask 0xffffffff the
		// result is -1, because this overload does no range check on its output.
		return(((address & netmask) | ((~netmask) & 0xffffffffL)) - 1);
	}


	public static long getBroadcastAddress(long address, long netmask)
		throws ExceptionInvalidArgument
	{
		if( isValid(address) == false )
		{
			// invalid ip address specified
			throw(new ExceptionInvalidArgument());
		}
		if( isValid(netmask) == false )
		{
			// invalid ip address specified
			throw(new ExceptionInvalidArgument());
		}
		return(address & netmask)
			| ((~netmask) & 0xffffffffL);
	}


	/**
	 * The byte-array forms do the same arithmetic as the long forms: getLong checks that each
	 * array has four bytes, and getBytes converts back big-endian.
	 */
	public static byte[] getNetworkAddress(byte[] address, byte[] netmask)
		throws ExceptionInvalidArgument
	{
		return(getBytes(getLong(address) & getLong(netmask)));
	}


	public static byte[] getHostAddress(byte[] address, byte[] netmask)
		throws ExceptionInvalidArgument
	{
		long l = (~getLong(netmask)) & 0xffffffffL;
		return(getBytes(getLong(address) & l));
	}


	public static byte[] getFirstAddressOnNetwork(
		byte[] address,
		byte[] netmask)
		throws ExceptionInvalidArgument
	{
		return(getBytes((getLong(address) & getLong(netmask)) + 1));
	}


	public static byte[] getLastAddressOnNetwork(
		byte[] address,
		byte[] netmask)
		throws ExceptionInvalidArgument
	{
		long l_address = getLong(address);
		long l_netmask = getLong(netmask);
		long l = (l_address & l_netmask)
			| ((~l_netmask) & 0xffffffffL);
		return(getBytes(l - 1));
	}


	public static byte[] getBroadcastAddress(byte[] address, byte[] netmask)
		throws ExceptionInvalidArgument
	{
		long l_address = getLong(address);
		long l_netmask = getLong(netmask);
		long l = (l_address & l_netmask)
			| ((~l_netmask) & 0xffffffffL);
		return(getBytes(l));
	}
}
