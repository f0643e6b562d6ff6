package com.valtarex.protocols.aidp;

import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.net.MacAddress;

/**
 * One appliance found by an AIDP discover: its model type (see AidpModelType), its MAC address
 * and its IP configuration. Also the record that AidpSession.testIpConfiguration and
 * setIpConfiguration send.
 */
public class AidpDiscoverInfo
{
	private int m_nModel;
	private MacAddress m_macAddress;
	private IpAddress m_ipAddress;
	private IpAddress m_ipSubnetMask;
	private IpAddress m_ipGateway;

	public AidpDiscoverInfo(int nModel, MacAddress mac, IpAddress ip, IpAddress mask, IpAddress gateway)
	{
		m_nModel = nModel;
		m_macAddress = mac;
		m_ipAddress = ip;
		m_ipSubnetMask = mask;
		m_ipGateway = gateway;
	}

	public int getModel()
	{
		return m_nModel;
	}

	public MacAddress getMacAddress()
	{
		return m_macAddress;
	}

	public IpAddress getIpAddress()
	{
		return m_ipAddress;
	}

	public IpAddress getSubnetMask()
	{
		return m_ipSubnetMask;
	}

	public IpAddress getGateway()
	{
		return m_ipGateway;
	}
}
