/*
 * Speaks a UDP request/reply protocol on port 3211 to find appliances, read or change their IP
 * settings, and carry SNMP GET and GETNEXT varbinds. Each datagram is SOH, the four-byte
 * signature, a 16-bit sequence number, a command byte, a 32-bit record length, the record and CR;
 * replies echo the sequence and set bit 0x80 in the command. discover sends one request and
 * gathers replies until a receive times out. The IP and SNMP methods build a type-length-value
 * record ending in ETX and hand it to request, which resends up to three times and returns the
 * reply record for them to parse.
 */
package com.valtarex.protocols.aidp;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.net.MacAddress;
import com.valtarex.protocols.asmp.ThreadAsmpSession;
import com.valtarex.protocols.snmp.AsnOctetString;
import com.valtarex.protocols.snmp.ExceptionInvalidIndex;
import com.valtarex.protocols.snmp.SnmpRequest;
import com.valtarex.protocols.snmp.VarBind;
import com.valtarex.protocols.snmp.VarBindList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * this class implements the AIDP protocol
 */
 
public class AidpSession
{
	/**
	 * Destination of every datagram this session sends: either the address given to the
	 * constructor or the subnet broadcast address worked out by the long-valued constructor.
	 */
	InetAddress m_iaAppliance;
	/**
	 * Last sequence number handed out; it is static, so all sessions in the process draw from one
	 * counter through the synchronized getNextSequence.
	 */
	private static int m_nSequence = 0;
	
	//create an AIDP session given a hex IP address and a hex subnet mask
	//(the session targets the broadcast address of that subnet)
	public AidpSession(long startAddr, long defaultMask)
			throws ExceptionInvalidArgument
	{
		long addrUse = startAddr;
		addrUse &= defaultMask;
		addrUse |= ~defaultMask & 0xffffffffL;
		String strAddr = IpAddress.getString(addrUse);
		try
		{
			m_iaAppliance = InetAddress.getByName(strAddr);
		} catch(UnknownHostException e)
		{
			// A string the resolver rejects surfaces as ExceptionInvalidArgument, so callers never
			// see UnknownHostException.
			throw new ExceptionInvalidArgument("The address given is not valid");
		}
	}
	
	//create an AIDP session given a fully InetAddress variable
	public AidpSession(InetAddress appl)
	{
		m_iaAppliance = appl;
	}
	
	
	//Discover all appliances on the subnet using AIDP
	public AidpDiscoverInfo[] discover() throws IOException
	{
		DatagramSocket ds;

		//create a UDP socket for the request
		try
		{
			Trace.logInfo("AIDP", "Creating the UDP socket for AIDP messages");
			ds=new DatagramSocket();
			
			// The timeout is in milliseconds and applies to each receive call, so discovery ends
			// only once 4 seconds pass with no new datagram; every reply restarts the wait.
			ds.setSoTimeout(DEFAULT_TIMEOUT);
			Trace.logInfo("AIDP", "UDP socket successfully created");
		}catch(IOException e)
		{
			throw e;
		}
		
		// Collects one AidpDiscoverInfo per accepted reply; it is copied into an array only when
		// the timeout ends the loop.
		Vector vectorResults = new Vector();
		
		//create the discover packet
		int nSeq;
		
		Trace.logInfo("AIDP:Discover:Tx", "Creating DISCOVER packet");
	
		ByteArrayOutputStream baosRecord = new ByteArrayOutputStream();
		DataOutputStream dosRecord = new DataOutputStream(baosRecord);
		
		// The reply must echo this number, which is how answers to this request are told apart
		// from other traffic on the port.
		nSeq=getNextSequence();

		// The frame is 14 bytes: SOH, the signature (writeBytes keeps the low byte of each char),
		// the sequence, command 0x01, a record length of 1, a one-byte record holding only ETX,
		// then CR.
		dosRecord.writeByte(SOH); //SOH is first
		dosRecord.writeBytes(AIDP_SIGNATURE); //Signature is next
		dosRecord.writeShort(nSeq);
		dosRecord.writeByte(AIDP_DISCOVER_REQUEST);
		dosRecord.writeInt(1);
		dosRecord.writeByte(AIDP_ETX);
		dosRecord.writeByte(CR);
		byte baRequestData[] = baosRecord.toByteArray();
		
		DatagramPacket dp;
		dp = new DatagramPacket(baRequestData, baRequestData.length, m_iaAppliance, AIDP_PORT);
	

		//send the request
		try
		{
			Trace.logInfo("AIDP:Discover:Tx", "Sending AIDP DISCOVER message");
			ds.send(dp);
			Trace.logInfo("AIDP:Discover:Tx", "Sent AIDP DISCOVER message");
		
		}catch(IOException e)
		{
			ds.close();
			throw e;
		}
			
		// Loops until a receive times out or fails. Datagrams that fail any check below are
		// dropped with continue, which goes back to waiting without resending.
		do
		{
			byte baReceiveBuffer[];
			DatagramPacket dpReceive;

			//wait for the reply
			try
			{
				//Wait for the reply
				Trace.logInfo("AIDP:Discover:Rx", "Receive Datagram (wait " +  DEFAULT_TIMEOUT + " sec)");
				baReceiveBuffer = new byte[RECEIVE_BUFFER_SIZE];
				// receive replaces this address and port with the sender's, so replies from any
				// host are accepted and the signature, sequence and command checks decide which
				// count. A fresh zero-filled buffer per datagram matters because getData returns
				// the whole buffer, not just the received length.
				dpReceive = new DatagramPacket(baReceiveBuffer, RECEIVE_BUFFER_SIZE, m_iaAppliance, AIDP_PORT);
				
				//wait for receive
				ds.receive(dpReceive);
			}catch(InterruptedIOException e)
			{
				//a timeout occurred  -- return what we have
				Trace.logInfo("AIDP:Discover:Rx", "No data received within timeout");
				// A timeout is the normal end of discovery: whatever was collected, possibly
				// nothing, is returned as an array and the socket is closed.
				AidpDiscoverInfo adi[] = new AidpDiscoverInfo[vectorResults.size()];
				for (int nCnt=0; nCnt<vectorResults.size(); nCnt++)
				{
					adi[nCnt] = (AidpDiscoverInfo) vectorResults.elementAt(nCnt);
				}
				ds.close();
				return adi;
			}catch(IOException e)
			{
				// Any other receive error closes the socket and discards the replies gathered so
				// far.
				Trace.logError("AIDP:Discover:Rx", "IOException=" + e.getMessage());
				ds.close();
				throw e;
			}
				
			Trace.logInfo("AIDP:Discover:Rx", "Received a datagram packet");

			//we got the reply
			try
			{
				//get the received data
					byte[] baReceiveData=dpReceive.getData();
					ByteArrayInputStream baisMessage = new ByteArrayInputStream(baReceiveData);
					DataInputStream disMessage = new DataInputStream(baisMessage);
					int nCh;
				
					//start with SOH
					nCh = disMessage.readByte();
				
					if(nCh != SOH)
					{
						Trace.logInfo("AIDP:Discover:Rx", "Packet is not AIDP (No SOH)");
						continue;
					}
					
					//now check for signature
					byte []baSignature = new byte[AIDP_SIGNATURE_SIZE];
					disMessage.readFully(baSignature, 0, AIDP_SIGNATURE_SIZE);
					// The comparison ignores case, so a lowercase signature is accepted too.
					String sSignature = new String(baSignature);
					if(!(sSignature.equalsIgnoreCase(AIDP_SIGNATURE)))
					{
						Trace.logInfo("AIDP:Discover:Rx", "Packet is not AIDP (Bad Signature)");
						continue;
					}
					
					//check for sequence
					if (disMessage.readUnsignedShort() != nSeq)
					{
						Trace.logInfo("AIDP:Discover:Rx", "Packet is not AIDP (Bad Sequence)");
						continue;
					}
					
					//check for command ID
					if (disMessage.readUnsignedByte() != (AIDP_SEND_BIT | AIDP_DISCOVER_REQUEST))
					{
						Trace.logInfo("AIDP:Discover:Rx", "Packet is not AIDP (Bad Command ID)");
						continue;
					}
					
					//we finally have the AIDP packet
					MacAddress mac=null;
					IpAddress ip=null;
					IpAddress subnet=null;
					IpAddress gateway=null;
					// A field missing from the reply stays null (or 0 for the index) in the
					// resulting AidpDiscoverInfo.
					int nApplIndex = 0;
					
					//Get the rest of the fields until the ETX field
					disMessage.readInt(); //ignore -- it is the record length
					// Reads type-length-value fields until ETX (255). Here MAC is type 2, IP 3,
					// subnet 4 and gateway 5; other type values match no case and only their type
					// byte is consumed. The stream spans the whole 8192-byte buffer, so a reply
					// without ETX reads padding zeros until EOFException, and the catch below
					// turns that into a dropped reply.
					do
					{
						int nType = disMessage.readUnsignedByte();
						if (nType == AIDP_ETX) 
							break;
							
						switch (nType)
						{
							case 1: //Error Code
								disMessage.readUnsignedShort(); //ignore -- always zero
								// The second short of field type 1 becomes the appliance index
								// passed to AidpDiscoverInfo.
								nApplIndex = disMessage.readUnsignedShort();
								break;

							case 2: //MAC address
								// A wrong length throws ExceptionRequestFailed, which the
								// enclosing catch logs, discarding only this reply.
								if (disMessage.readUnsignedShort() != 6)
									throw new ExceptionRequestFailed("Bad MAC Address Length");
								byte baMac[] = new byte[6];
								disMessage.readFully(baMac);
								mac = new MacAddress(baMac);
								break;
								
							case 3: //IP address
								if (disMessage.readUnsignedShort() != 4)
									throw new ExceptionRequestFailed("Bad IP Address Length");
								byte baIp[] = new byte[4];
								disMessage.readFully(baIp);
								ip = new IpAddress(baIp);
								break;
								
							case 4: //Subnet mask
								if (disMessage.readUnsignedShort() != 4)
									throw new ExceptionRequestFailed("Bad Subnet Address Length");
								byte baSubnet[] = new byte[4];
								disMessage.readFully(baSubnet);
								subnet = new IpAddress(baSubnet);
								break;

							case 5: //Gateway
								if (disMessage.readUnsignedShort() != 4)
									throw new ExceptionRequestFailed("Bad Gateway Length");
								byte baGateway[] = new byte[4];
								disMessage.readFully(baGateway);
								gateway = new IpAddress(baGateway);
								break;
						}
					}
					while (true);
									
					//append the AIDP package to the vector list
					vectorResults.addElement(new AidpDiscoverInfo(nApplIndex, mac, ip, subnet, gateway));				
					
					//continue until a timout occurs
			}catch(Exception e)
			{
				// A parse failure drops one datagram, but the loop keeps waiting for more.
				Trace.logInfo("AIDP:Discover:Rx", "Error processing receive packet :" + e.getMessage());
			}
		}while(true);
	}
	
	//test IP configuration record 
	public int testIpConfiguration(AidpDiscoverInfo adi)
	{
		// Sends the four addresses from adi as a command 0x02 record and returns the appliance's
		// status. It returns 4096 when request gives up after its retries, 4097 when the reply has
		// no type-1 field before ETX, and 4098 on an I/O error.
		try
		{
			Trace.logInfo("AIDP:Test-IP", "Creating TEST-IP record data");

			ByteArrayOutputStream baosRecord = new ByteArrayOutputStream();
			DataOutputStream dosRecord = new DataOutputStream(baosRecord);
	
			//Write MAC address
			dosRecord.writeByte(1);
			// Outgoing fields are numbered MAC 1, IP 2, subnet 3 and gateway 4, one below the
			// types discover parses in replies. Each field is a type byte, a 16-bit length, then
			// the raw bytes.
			byte baValue[] = adi.getMacAddress().getBytes();
			dosRecord.writeShort(baValue.length);
			dosRecord.write(baValue);

			//Write IP address
			dosRecord.writeByte(2);
			baValue = adi.getIpAddress().getBytes();
			dosRecord.writeShort(baValue.length);
			dosRecord.write(baValue);
	
			//Write Subnet address
			dosRecord.writeByte(3);
			baValue = adi.getSubnetMask().getBytes();
			dosRecord.writeShort(baValue.length);
			dosRecord.write(baValue);
	
			//Write Gateway address
			dosRecord.writeByte(4);
			baValue = adi.getGateway().getBytes();
			dosRecord.writeShort(baValue.length);
			dosRecord.write(baValue);
	
			//Write end of record
			dosRecord.writeByte(AIDP_ETX);

			//Make the request
			byte baRequestData[] = baosRecord.toByteArray();	
			Trace.logInfo("AIDP:Test-IP", "Sending AIDP TEST-IP request");
			// request adds the frame header and CR; the ETX written above stays inside the record.
			byte []baReceivedData = request(AIDP_TEST_IP_CONFIGURATION_REQUEST, baRequestData);

			//parse and process reply
			Trace.logInfo("AIDP:Test-IP", "Received Reply");
			ByteArrayInputStream baisMessage = new ByteArrayInputStream(baReceivedData);
			DataInputStream disMessage = new DataInputStream(baisMessage);
			int nType;
			int nStatus = 4097; //bad reply
	
			// Stops at the first type-1 field or at ETX. Bytes of any other field are stepped over
			// one at a time, each read as a type byte.
			do
			{
				nType = disMessage.readUnsignedByte();
				if (nType == AIDP_ETX) 
					break;
					
				if (nType == 1) //Error Code
				{
					disMessage.readUnsignedShort(); //ignore -- always zero
					nStatus = disMessage.readUnsignedShort();
					break;
				}
			}while (true);
							
			//all done
			Trace.logInfo("AIDP:Test-IP", "Returned Status=" + nStatus);
			// The status is the second short of the type-1 field, returned unchanged.
			return nStatus;
		}catch(ExceptionNoValue e)
		{
			Trace.logInfo("AIDP:Test-IP", "Returned Status=REQUEST_TIMEOUT");
			return 4096;
		}catch(IOException e)
		{
			Trace.logInfo("AIDP:Test-IP", "Returned Status=IO_ERROR");
			return 4098;
		}
	}
	
	//sets IP configuration record 
	public int setIpConfiguration(AidpDiscoverInfo adi)
	{
		// Same record layout and status handling as testIpConfiguration; only the command byte
		// differs, 0x03 here.
		try
		{
			Trace.logInfo("AIDP:Set-IP", "Creating SET-IP record data");

			ByteArrayOutputStream baosRecord = new ByteArrayOutputStream();
			DataOutputStream dosRecord = new DataOutputStream(baosRecord);
	
			//Write MAC address
			dosRecord.writeByte(1);
			byte baValue[] = adi.getMacAddress().getBytes();
			dosRecord.writeShort(baValue.length);
			dosRecord.write(baValue);
	
			//Write IP address
			dosRecord.writeByte(2);
			baValue = adi.getIpAddress().getBytes();
			dosRecord.writeShort(baValue.length);
			dosRecord.write(baValue);
	
			//Write Subnet address
			dosRecord.writeByte(3);
			baValue = adi.getSubnetMask().getBytes();
			dosRecord.writeShort(baValue.length);
			dosRecord.write(baValue);
	
			//Write Gateway address
			dosRecord.writeByte(4);
			baValue = adi.getGateway().getBytes();
			dosRecord.writeShort(baValue.length);
			dosRecord.write(baValue);
	
			//Write end of record
			dosRecord.writeByte(AIDP_ETX);

			//make the request
			byte baRequestData[] = baosRecord.toByteArray();	
			Trace.logInfo("AIDP:Set-IP", "Sending AIDP SET-IP request");
			byte []baReceivedData = request(AIDP_SET_IP_CONFIGURATION_REQUEST, baRequestData);

			//parse and process reply
			Trace.logInfo("AIDP:Set-IP", "Received Reply");
			ByteArrayInputStream baisMessage = new ByteArrayInputStream(baReceivedData);
			DataInputStream disMessage = new DataInputStream(baisMessage);
			int nType;
			int nStatus = 4097; //bad reply
	
			do
			{
				nType = disMessage.readUnsignedByte();
				if (nType == AIDP_ETX) 
					break;
					
				if (nType == 1) //Error Code
				{
					disMessage.readUnsignedShort(); //ignore -- always zero
					nStatus = disMessage.readUnsignedShort();
					break;
				}
			}while (true);
							
			//all done
			Trace.logInfo("AIDP:Set-IP", "Returned Status=" + nStatus);
			return nStatus;
		}catch(ExceptionNoValue e)
		{
			Trace.logInfo("AIDP:Set-IP", "Returned Status=REQUEST_TIMEOUT");
			return 4096;
		}catch(IOException e)
		{
			Trace.logInfo("AIDP:Set-IP", "Returned Status=IO_ERROR");
			return 4098;
		}
	}
	
	//******************************** SNMP REQUESTS **************************//
	
	//perform an SNMP GET request over AIDP
	public boolean snmpGet(VarBind vb)
	{
		// 160 and 161 are the SNMP GetRequest and GetNextRequest PDU tags (0xA0, 0xA1);
		// snmpRequest(SnmpRequest) maps them to AIDP commands 0x10 and 0x11.
		return snmpRequest(vb, 160);
	}
	
	//perform an SNMP GETNEXT request over AIDP
	public boolean snmpGetNext(VarBind vb)
	{
		return snmpRequest(vb, 161);
	}
	
	//perform an SNMP GET request over AIDP
	public boolean snmpGet(VarBind vb[])
	{
		// The array forms send all varbinds in one AIDP request and fill each element from the
		// reply by position.
		return snmpRequest(vb, 160);
	}
	
	//perform an SNMP GETNEXT request over AIDP
	public boolean snmpGetNext(VarBind vb[])
	{
		return snmpRequest(vb, 161);
	}
	
		//perform an SNMP request over AIDP
	private boolean snmpRequest(VarBind vb, int nRequestType)
	{
		try
		{
			// Wraps the single varbind in a list so that the SnmpRequest path can be reused.
			VarBindList vbl = new VarBindList();
			vbl.addVarBind(vb);
			SnmpRequest sr = new SnmpRequest(vbl, null, "", nRequestType, 0 , 0);
			int st = snmpRequest(sr);
			// Success needs both a zero AIDP status from the exchange and a zero SNMP error status
			// taken from the reply.
			if (st == 0 && sr.getErrorStatus() == 0)
			{
				VarBindList vblReply = sr.getVarBindList();
				if (vblReply.size() != 1)
				{
					Trace.logError("AIDP:snmpGet", "INVALID NUMBER OF BINDINGS");
					return false;
				}
				else
				{
					// The caller's VarBind is updated in place with the reply's value; the boolean
					// only tells whether that happened.
					vb.copyFrom(vblReply.varbindAt(0));
					return true;
				}
			}
			else
			{
				Trace.logError("AIDP:snmpGet", "AIDP Status=" + st + "SNMP Status=" + 
					sr.getErrorStatusMessage());
				return false;
			}
		}catch(Exception e)
		{
			// Exceptions from building the request or copying varbinds are logged and reported as
			// false rather than thrown.
			Trace.logError("AIDP:snmpGet", "Error getting Value", e);
			return false;
		}
	}
	
	//perform an SNMP request over AIDP using VarBind[]
	private boolean snmpRequest(VarBind vb[], int nRequestType)
	{
		try
		{
			VarBindList vbl = new VarBindList();
			for (int i=0; i<vb.length; i++)
				vbl.addVarBind(vb[i]);
			SnmpRequest sr = new SnmpRequest(vbl, null, "", nRequestType, 0 , 0);
			int st = snmpRequest(sr);
			if (st == 0 && sr.getErrorStatus() == 0)
			{
				VarBindList vblReply = sr.getVarBindList();
				// The reply must hold exactly as many varbinds as were sent; otherwise nothing is
				// copied back.
				if (vbl.size() != vblReply.size())
				{
					Trace.logError("AIDP:snmpGet", "INVALID NUMBER OF BINDINGS");
					return false;
				}
				else
				{
					for(int i=0; i<vbl.size(); i++)
					{
						// Elements are matched by index, so reply order must follow request order.
						vb[i].copyFrom(vblReply.varbindAt(i));
					}
					return true;
				}
			}
			else
			{
				Trace.logError("AIDP:snmpGet", "AIDP Status=" + st + "SNMP Status=" + 
					sr.getErrorStatusMessage());
				return false;
			}
		}catch(Exception e)
		{
			Trace.logError("AIDP:snmpGet", "Error getting Value", e);
			return false;
		}
	}
	
	//perform an SNMP request over AIDP
	public int snmpRequest(SnmpRequest sr)
	{
		// Encodes each varbind of sr, sends them as AIDP command 0x10 or 0x11, and writes the
		// reply's status, error index and varbinds back into sr. It returns the reply's AIDP
		// status, 5 for an unsupported request type or an undecodable varbind, or 4096/4097/4098
		// for timeout, bad reply and I/O error. On every nonzero return sr also gets an SNMP error
		// status.
		try
		{
			Trace.logInfo("AIDP:SNMP", "Creating SET-IP record data");

			ByteArrayOutputStream baosRecord = new ByteArrayOutputStream();
			DataOutputStream dosRecord = new DataOutputStream(baosRecord);
	
			VarBindList vblRequest = sr.getVarBindList();
			for(int i=0; i<vblRequest.size(); i++)
			{
				// Each varbind is encoded by the ASMP helper and written as field type 1 with a
				// 16-bit length; in replies, varbinds arrive as type 3 instead.
				byte baVarbindRequest[] = ThreadAsmpSession.encodeAsmpAidpVarBindField(
					vblRequest.varbindAt(i));

				//Write the field to stream
				dosRecord.writeByte(1);
				dosRecord.writeShort(baVarbindRequest.length);
				dosRecord.write(baVarbindRequest);
			}
			//Write end of record
			dosRecord.writeByte(AIDP_ETX);

			//make the request
			byte baRequestData[] = baosRecord.toByteArray();	
			int nRequestType;
			
			// Only GET and GETNEXT are carried; any other type is refused before anything is sent.
			if (sr.getRequestType() == 160) //GET
				nRequestType = AIDP_SNMP_GET_REQUEST;
			else if (sr.getRequestType() == 161) //GETNEXT
				nRequestType = AIDP_SNMP_GET_NEXT_REQUEST;
			else
			{
				Trace.logError("AIDP:SNMP", "Invalid SNMP Request Type=" + sr.getRequestId());
				sr.setErrorStatus(5); //genErr
				return 5;
			}
			Trace.logInfo("AIDP:SNMP", "Sending AIDP SNMP request");
			byte []baReceivedData = request(nRequestType, baRequestData);

			//parse and process reply
			Trace.logInfo("AIDP:SNMP", "Received Reply");
			ByteArrayInputStream baisMessage = new ByteArrayInputStream(baReceivedData);
			DataInputStream disMessage = new DataInputStream(baisMessage);
			int nType;
			// Stays 4097 unless the reply includes an error-code field, so a reply with varbinds
			// but no status still counts as bad.
			int nStatus = 4097; //bad reply
			int nFieldLen; 
			int nErrorIndex = 0;
			int nErrorStatus = 0;
			
			VarBindList vblReply = new VarBindList();
			// Reply fields are type 1 for the status, type 2 for the error index and type 3 for a
			// varbind with its own length; other type values consume just one byte.
			do
			{
				nType = disMessage.readUnsignedByte();
				if (nType == AIDP_ETX) 
					break;
					
				switch (nType)
				{
					case AIDP_ERROR_CODE: //Error Code
						disMessage.readUnsignedShort(); //ignore -- always zero
						nStatus = disMessage.readUnsignedShort();
						nErrorStatus = nStatus;
						
						//decode
						sr.setErrorStatus(nErrorStatus);
						break;
						
					case AIDP_ERROR_INDEX:
						disMessage.readUnsignedShort(); //ignore -- always zero
						nErrorIndex = disMessage.readUnsignedShort();
						
						//decode
						sr.setErrorIndex(nErrorIndex);
						break;
				
					case AIDP_VARBIND_FIELD:
						nFieldLen = disMessage.readUnsignedShort();
						// The length is read as an unsigned 16-bit value, so a field holds at most
						// 65535 bytes. If the record is shorter, readFully throws EOFException,
						// which is reported as 4098.
						byte[] baVarbindReplyField = new byte[nFieldLen];
						disMessage.readFully(baVarbindReplyField);

						try
						{
							VarBind vbReply = ThreadAsmpSession.decodeAsmpAidpVarBindField(baVarbindReplyField);
							vblReply.addVarBind(vbReply);
							// sr receives the same list object after each decoded varbind, so
							// after the loop it holds all of them in reply order.
							sr.setNewVarBindList(vblReply);
						} catch(Exception e)
						{
							// A varbind that cannot be decoded ends parsing at once; varbinds
							// decoded before it stay in sr.
							sr.setErrorStatus(5);
							return 5;
						}
						break;
				}
			}while (true);
			
			Trace.logInfo("AIDP:SNMP", "AIDP SNMP request completed. Status=" + nStatus);
			if (nStatus != 0)
			{
				// Statuses 1 to 5 pass through as SNMP error statuses. Anything larger, such as
				// 4097, becomes 5 (genErr), while the method still returns the original number.
				if (nStatus <= 5)
					sr.setErrorStatus(nStatus);
				else
					sr.setErrorStatus(5);
			}
			return nStatus;
		}catch(IOException e)
		{
			Trace.logInfo("AIDP:SNMP", "Returned Status=IO_ERROR");
			sr.setErrorStatus(5);
			return 4098;
		} catch(ExceptionInvalidIndex e)
		{
			Trace.logError("AIDP:SNMP", "Returned Status=BAD_REPLY");
			sr.setErrorStatus(5);
			return 4097;
		} catch(ExceptionNoValue e)
		{
			Trace.logError("AIDP:SNMP", "Returned Status=REQUEST_TIMEOUT");
			sr.setErrorStatus(5);
			return 4096;
		}
	}
	
	//****************************** START PRIVATE DEFINITIONS ********************//
	private final static int AIDP_PORT = 3211;
	private final static int AIDP_SIGNATURE_SIZE = 4;
	private final static char SOH = 0x01;
	private final static char CR  = 0x0d;
	/**
	 * Compared with readUnsignedByte results, so ETX matches the byte value 255.
	 */
	private final static char AIDP_ETX = 0xff;
	/**
	 * OR-ed into the command byte of every reply.
	 */
	private final static char AIDP_SEND_BIT = 0x80;
	private final static char AIDP_DISCOVER_REQUEST = 0x01;
	private final static char AIDP_TEST_IP_CONFIGURATION_REQUEST = 0x02;
	private final static char AIDP_SET_IP_CONFIGURATION_REQUEST = 0x03;
	private final static String AIDP_SIGNATURE = "AIDP";
	private final static int AIDP_VARBIND_FIELD = 0x03;

	//Record Fields
	private final static char AIDP_ERROR_CODE = 1;
	
	/**
	 * Socket timeout in milliseconds for each receive call.
	 */
	private final static int DEFAULT_TIMEOUT = 4000;
	/**
	 * Size of each receive buffer, and the largest record length request accepts.
	 */
	private final static int RECEIVE_BUFFER_SIZE = 8192;
	private final static int AIDP_SNMP_GET_REQUEST = 0x10;
	private final static int AIDP_SNMP_GET_NEXT_REQUEST = 0x11;
	private final static int AIDP_ERROR_INDEX = 0x02;
	/**
	 * Number of passes request makes before giving up with ExceptionNoValue.
	 */
	private final static int MAX_RETRIES = 3;
	 
	
	//******************** SEQUENCE NUMBER GENERATOR *******************

	//get the next sequence number for the AIDP packet 
	private synchronized static int getNextSequence()
	{
		// Counts 1 to 65535 and then wraps to 1, so 0 is never used and each value fits the 16-bit
		// field. Example: after it returns 65535, the next call resets to 0 and returns 1.
		if (m_nSequence == 65535) // rollover back to 1
		{
			m_nSequence = 0;
		}
		
		return ++m_nSequence;
	}
	
	//******************************** AIDP REQUEST GENERATOR **************************//
	
	//Creates the AIDP packet, sends it, waits for the response and return response
	private byte[] request(int nCmdID, byte []baRecordData) throws IOException,
		ExceptionNoValue
	{
		// Sends baRecordData framed with command nCmdID, waits for a matching reply, and returns
		// the reply's record bytes; the callers parse those bytes up to ETX.
		DatagramSocket ds;

		//create a UDP socket for the request
		try
		{
			Trace.logInfo("AIDP", "Creating the UDP socket for AIDP messages");
			ds=new DatagramSocket();
			
			ds.setSoTimeout(DEFAULT_TIMEOUT);
			Trace.logInfo("AIDP", "UDP socket successfully created");
		}catch(IOException e)
		{
			throw e;
		}
		
		Trace.logInfo("AIDP", "Creating AIDP packet for command " + nCmdID);
		ByteArrayOutputStream baosRecord = new ByteArrayOutputStream();
		DataOutputStream dosRecord = new DataOutputStream(baosRecord);

		int nSeq=getNextSequence();

		dosRecord.writeByte(SOH); //SOH is first
		dosRecord.writeBytes(AIDP_SIGNATURE); //Signature is next
		dosRecord.writeShort(nSeq);
		dosRecord.writeByte(nCmdID);
		// The length counts only the record, including the ETX it ends with, and not the header or
		// the trailing CR.
		dosRecord.writeInt(baRecordData.length);

		dosRecord.write(baRecordData);

		dosRecord.writeByte(CR);
		
		byte baRequestData[] = baosRecord.toByteArray();
		
		DatagramPacket dp;
		dp = new DatagramPacket(baRequestData, baRequestData.length, m_iaAppliance, AIDP_PORT);
	
		//for logging
		AsnOctetString aosRecordData = new AsnOctetString(baRecordData);
		Trace.logInfo("AIDP:Tx", "RecordData=" + aosRecordData.getStringValue());

		byte baReceiveBuffer[] = new byte[RECEIVE_BUFFER_SIZE];
		DatagramPacket dpReceive;

		int nTry = 0;
		int nRecordLength;
		int nReceivedCmdID;
		DataInputStream disMessage;
		
		// Each pass sends the datagram again with the same sequence number. A send error, a
		// timeout, and a reply that fails any check below each use up one of the three passes.
		do
		{
			//give up after the last retry
			if (nTry >= MAX_RETRIES)
			{
				// After MAX_RETRIES passes the socket is closed and ExceptionNoValue is thrown,
				// which the callers report as status 4096.
				ds.close();
				Trace.logInfo("AIDP", "AIDP packet is TOO BIG");
				throw new ExceptionNoValue();
			}

			//send the request
			try
			{
				if (nTry > 0)
				{
					Trace.logInfo("AIDP", "Retry " + nTry + " Receive UDP reply");
				}
				else{
					Trace.logInfo("AIDP", "Receive the UDP reply");
				}
				nTry++;

				Trace.logInfo("AIDP", "Sending AIDP message for command " + nCmdID);
				ds.send(dp);
				Trace.logInfo("AIDP", "Sent AIDP message for command " + nCmdID);
			
			}catch(IOException e)
			{
				Trace.logError("AIDP", "IOException=" + e.getMessage());
				//ignore -- we will retry
				continue;
			}
						
			//wait for the reply
			try
			{
				//Wait for the reply
				Trace.logInfo("AIDP", "Wait " +  DEFAULT_TIMEOUT + " seconds");
				// The same buffer is reused on every pass. receive records the sender, so the
				// sequence and command checks are what tie a reply to this request.
				dpReceive = new DatagramPacket(baReceiveBuffer, RECEIVE_BUFFER_SIZE, m_iaAppliance, AIDP_PORT);
				
				//wait for receive
				ds.receive(dpReceive);
				Trace.logInfo("AIDP", "Received a datagram packet");
			}catch(InterruptedIOException e)
			{
				//timeout -- ignore
				Trace.logInfo("AIDP", "No data received within timeout");
				continue;
			}catch(IOException e)
			{
				Trace.logError("AIDP", "IOException=" + e.getMessage());
				continue;
			}
				
			//get the received data
			byte[] baReceiveData=dpReceive.getData();
			ByteArrayInputStream baisMessage = new ByteArrayInputStream(baReceiveData);
			disMessage = new DataInputStream(baisMessage);
			int nCh;
		
			//start with SOH
			nCh = disMessage.readByte();
		
			if(nCh != SOH)
			{
				Trace.logError("AIDP", "Packet is not AIDP (No SOH)");
				continue;
			}
			
			//now check for signature
			byte []baSignature = new byte[AIDP_SIGNATURE_SIZE];
			disMessage.readFully(baSignature, 0, 4);
			String sSignature = new String(baSignature);
			if(!(sSignature.equalsIgnoreCase(AIDP_SIGNATURE)))
			{
				Trace.logError("AIDP", "Packet is not AIDP (Bad Signature)");
				continue;
			}
			
			//check for sequence
			if (disMessage.readUnsignedShort() != nSeq)
			{
				Trace.logInfo("AIDP", "Packet is not AIDP (Bad Sequence)");
				continue;
			}
			
			//check for command ID
			if ((nReceivedCmdID = disMessage.readUnsignedByte()) != (nCmdID | AIDP_SEND_BIT))
			{
				Trace.logError("AIDP", "AIDP RX Command ID is invalid ID=" + nReceivedCmdID);
				continue;
			}
			
			//we finally have the AIDP packet
			nRecordLength = disMessage.readInt();
			// Rejects negative lengths and anything over 8192 before the value sizes the array
			// below.
			if (nRecordLength < 0 || nRecordLength > RECEIVE_BUFFER_SIZE)
			{
				Trace.logError("AIDP", "AIDP packet is TOO BIG");
				continue;
			}
			break;
		}while (true);
		
		//return the received data
		byte []baRecord = new byte[nRecordLength];
		disMessage.readFully(baRecord);
		AsnOctetString aosRecord = new AsnOctetString(baRecord);
		Trace.logInfo("AIDP:Rx", "RecordData=" + aosRecord.getStringValue());
		
		ds.close();
		return baRecord;
	}
}
