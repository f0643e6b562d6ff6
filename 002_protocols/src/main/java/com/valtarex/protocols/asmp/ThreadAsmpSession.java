package com.valtarex.protocols.asmp;

import com.valtarex.lib.debug.Assert;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.BlockingQueue;
import com.valtarex.lib.util.ObserverHint;
import com.valtarex.lib.util.ThreadContinuous;
import com.valtarex.protocols.snmp.ExceptionInvalidIndex;
import com.valtarex.protocols.snmp.SnmpRequest;
import com.valtarex.protocols.snmp.VarBind;
import com.valtarex.protocols.snmp.VarBindList;
import com.valtarex.protocols.socket.SSLHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;

import javax.net.ssl.SSLException;

/**
 * This class is used by ASMP Client to connect to the appliance and manage an
 * ASMP session.
 */
public class ThreadAsmpSession extends ThreadContinuous {

    // Timers [ms]
    private final static int SHUTDOWN_WAIT_TIMEOUT = 8000;

    // Session Objects
    private Socket m_socketAppliance = null;
    private ThreadAsmpTx m_threadTx;
    private ThreadAsmpRx m_threadRx;
    private ThreadKeepAlive m_threadKeepAlive;
    private BlockingQueue m_queueRequests= new BlockingQueue();
    private int m_nSequence = 0;
    private boolean m_bNotifiedConnectionLost = false;
    private boolean m_bLogoutInProgress = false;
    
    // Observable
    private AsmpSessionObservable m_observable = new AsmpSessionObservable(this);

    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.protocols.asmp.Res");
    
    /**
     * Construct an AsmpSession object
     * 
     * @param addressAppliance the IP address of the appliance
     * @exception IOException 
     */
    public ThreadAsmpSession(InetAddress addressAppliance)
    	throws IOException {
       
    	this(addressAppliance, false, 30000);
    }

    /**
     * Construct an AsmpSession object
     * 
     * @param addressAppliance the IP address of the appliance
     * @param useSSL <code>true</code> if an SSL session shall be established; <code>false</code> otherwise
     * @param connectTimeout the connect timeout in milliseconds
     * @exception IOException 
     */
    public ThreadAsmpSession(InetAddress addressAppliance, boolean useSSL, int connectTimeout)
    	throws IOException {
        
        super(5);
        String ipAddress = addressAppliance.getHostAddress();
        
        if (useSSL) {
	        try {
	            // Create a SSL socket
	            Trace.logInfo("ASMP:Main", "Opening SSL socket connection to appliance");
	            m_socketAppliance = SSLHelper.createSSLSocket(ipAddress, 3211 , connectTimeout, false);
	        }
	        catch (SSLException exceptSSL) {
	            // Try this again but this time we well handshake with DES only ciphers
		        try {
		            Trace.logInfo("ASMP:Main", "SSL socket connection failed, trying DES only");
		            m_socketAppliance = SSLHelper.createSSLSocket(ipAddress, 3211 , connectTimeout, true);
		        }
		        catch (SSLException x) {
		            Trace.logError("ASMP:Main", "SSL socket connection failed DES only", x);
		            throw new IOException();
		        } 
		        catch (ExceptionRequestFailed x) {
		            Trace.logError("ASMP:Main", "SSL socket connection failed", x);
		            throw new IOException();
		        }
	        } 
	        catch (ExceptionRequestFailed x) {
	            Trace.logError("ASMP:Main", "SSL socket connection failed", x);
	            throw new IOException();
	        }
	        Trace.logInfo("ASMP:Main", "Connected SSL to appliance");
        } else {
            Trace.logInfo("ASMP:Main", "Opening standard socket connection to appliance");
            m_socketAppliance = new Socket();
            m_socketAppliance.connect(new InetSocketAddress(ipAddress, 3211), connectTimeout);
            Trace.logInfo("ASMP:Main", "Connected Plaintext to appliance ");
        }  
        
        // get the I/O streams for the transport
        OutputStream outputStream = m_socketAppliance.getOutputStream();
        InputStream inputStream = m_socketAppliance.getInputStream();
        DataInputStream dataInput = new DataInputStream(inputStream);
                
        // Create thread to send data
		Trace.logInfo("ASMP:Main", "Creating and starting ASMP Tx Thread");
        m_threadTx = new ThreadAsmpTx(outputStream);
        m_threadTx.start();
        
        // Create thread to receive data
		Trace.logInfo("ASMP:Main", "Creating and starting ASMP Rx Thread");
        m_threadRx = new ThreadAsmpRx(this, dataInput);
        m_threadRx.start();
        
        // Create thread to periodically check the connection
		Trace.logInfo("ASMP:Main", "Creating and starting ASMP Keep Alive Thread");
        m_threadKeepAlive = new ThreadKeepAlive(this);
        m_threadKeepAlive.start();
    }


    /**
     * Override of ThreadContinuous performTask method
     */
    protected void performTask() {
        try {
            // Should not be here on GUI thread
            Assert.isNotEventDispatchThread();
        
	        // Wait for reply
	        AsmpRequest request = (AsmpRequest) m_threadRx.remove();
	        
	        Trace.logInfo("ASMP:main", "Received Reply");
	        
	        if (request.getCommandID() == 255) {
	            notifyObserversBroadcast(request);
	        }
	        else {
		        synchronized (m_queueRequests) {
		            // This is a client requested data
		            // Scan outstanding requests for a sequence match.
			        Trace.logInfo("ASMP:main", "Searching Queue for match");
		            int nRequests = m_queueRequests.size();
			        Trace.logInfo("ASMP:main", "Outstanding Request are " + nRequests);
		            for (int i = 0; i < nRequests; i++) {
		                AsmpRequest req = (AsmpRequest) m_queueRequests.elementAt(i);
				        Trace.logInfo("ASMP:main", "Does this Sequence (" + req.getSequence() + ")" + "Match Rx (" + request.getSequence() + ")");
		                if (req.getSequence() == request.getSequence()) {
		                    // Found one.. copy data and signal client
					        Trace.logInfo("ASMP:main", "Reply matches");
		                    synchronized (req) {
							    Trace.logInfo("ASMP:main", "Updating data");
		                        req.setResponse(request);
							    Trace.logInfo("ASMP:main", "Notify requestor");
		                        req.notify();
		                    }
		                    break;
		                }
		            }
		        }
	        }
        } catch (ExceptionNoValue x) {
            // Ignore this exception
        }
    }
    
    /**
     * Override of ThreadContinuous cleanup method
     */
    protected void cleanup() {
        
        try {
	        Trace.logInfo("ASMP:Main", "ASMP Thread Cleanup");
	        
	        // Shutdown Keep Alive Thread
	        Trace.logInfo("ASMP:Main", "Stopping Keep Alive Thread");
	        m_threadKeepAlive.stopThreadAndWait(SHUTDOWN_WAIT_TIMEOUT);      
	
	        // Shutdown Appliance Tx Thread
	        Trace.logInfo("ASMP:Main", "Stopping ASMP Transmit Thread");
	        m_threadTx.stopThreadAndWait(SHUTDOWN_WAIT_TIMEOUT);        
	                
	        // Close the connection to the appliance
	        if (m_socketAppliance != null) {
	            Trace.logInfo("ASMP:Main", "Closing ASMP TCP connection");
	            m_socketAppliance.close();
		        Trace.logInfo("ASMP:Main", "ASMP TCP connection closed");
	        }
	        else
	        {
	            Trace.logInfo("ASMP:Main", "No ASMP TCP connection to close");
	        }
	        m_socketAppliance = null;
	
		    // Shutdown Appliance Rx Thread
	        Trace.logInfo("ASMP:Main", "Stopping ASMP Receive Thread");
	        m_threadRx.stopThreadAndWait(SHUTDOWN_WAIT_TIMEOUT);        
        }
        catch (Exception e) {
            // If something goes wrong here, just ignore it.
        }
    }

    /**
     * Get the next sequence number
     *  
     * @return the sequence number to use
     */
    private synchronized int getNextSequence()
    {
        // Every transaction has a different sequence number
        if (m_nSequence == 0xFFFF)
            m_nSequence = 0;
        return m_nSequence += 1;
    }
    
    /**
     * Make an session request to the appliance
     * 
     * @param request the request to make
     * @param timeout the time to wait for the reply in milliseconds
     * @return the completion status
     * @throws ExceptionRequestFailed
     */
    private int request(AsmpRequest request, int timeout)
	throws ExceptionRequestFailed {
       
        // Should not be here on GUI thread
        Assert.isNotEventDispatchThread();
        
        if (request == null) {
            return 256;
        }
        
        if (timeout <= 0) {
            return 256;
        }
        
        try
        {
            synchronized (request)
            {
                // Add this request to the outstanding queue.
                m_queueRequests.add(request);
		        Trace.logInfo("ASMP:main", "Adding Request to Outstanding Queue Size=" + m_queueRequests.size());
                       
                // Send the data to the appliance.
                m_threadTx.request(request);
		        
                // wait for reply to come back
                request.wait(timeout);
                
                // Check to see if we got a answer
                if (request.getState() != 2) {
                    // Didn't get response
                    return 4096;
                }
            }
        }
        catch (InterruptedException e)
        {
            // Something interrupted us.. shouldn't really happen
            throw new ExceptionRequestFailed();
        }
        catch (IOException e) {
            throw new ExceptionRequestFailed();
        }
        finally {
		    Trace.logInfo("Asmp:main", "Finally");
            synchronized(m_queueRequests) {
	            // Removed the request from the outstanding queue.
	            m_queueRequests.removeElement(request);
            }
        }

        return 0;
    }
    
    /**
     * Makes a login request for an ASMP session with the appliance.
     * 
     * @param username the username
     * @param password the password
     * @return the status of the request
     * 
     * @throws ExceptionRequestFailed 
     */
    public int login(String username, String password) throws ExceptionRequestFailed {
       
        // Should not be here on GUI thread
        Assert.isNotEventDispatchThread();

        try
        {
	        // Write the username string
			Trace.logInfo("ASMP:Main", "ASMP login Username = " + username);
	        
	        ByteArrayOutputStream output = new ByteArrayOutputStream();
	        DataOutputStream dataOutput = new DataOutputStream(output);
	        
	        byte[] usernameData = username.getBytes("UTF-8");
	        dataOutput.writeByte(1);
	        dataOutput.writeShort(usernameData.length);
	        dataOutput.write(usernameData);
	
	        // Write the password string
			byte[] passwordData = password.getBytes("UTF-8");
	        dataOutput.writeByte(2);
	        dataOutput.writeShort(passwordData.length);
	        dataOutput.write(passwordData);
	
		    // Write the final field
	        dataOutput.writeByte(255);
	        
	        // Get the array of data
	        byte[] data = output.toByteArray();
	        
	        // Create the request packet.
	        AsmpRequest request = new AsmpRequest(data, 1, getNextSequence());
	        Trace.logInfo("ASMP:Main", "ASMP login request sent");
	        
	        // Submit the request
	        int requestStatus = request(request, 30000);
	        if (requestStatus != 0)
	        {
			    return requestStatus;
	        }
	        
	        // Get the data page out of the request structure
	        data = request.getData();
	        if (data == null) {
	            Trace.logError("ASMP:Main", "ASMP Reply message was empty.");
	            return 4097;
	        }
	        
	        // Process the response.
	        ByteArrayInputStream input = new ByteArrayInputStream(data);
	        DataInputStream dataInput = new DataInputStream(input);
	
	        // Parse the response
	        int nStatus = 4097;
	        int nField = 0;
	        int nSize = 0;
	        boolean bContinue = true;
	        
	        while (bContinue) {
	            nField = dataInput.readUnsignedByte();
	            switch (nField) {
	            case 1:
	                // Command status
	                nSize = dataInput.readUnsignedShort();
	                nStatus = dataInput.readUnsignedShort();
	                break;
	            case 255:
	                // End of message
	                bContinue = false;
	                break;
	            default:
	                int nFieldSize = dataInput.readUnsignedShort();
	                byte[] fieldData = new byte[nFieldSize];
	                dataInput.readFully(fieldData);
	                break;
	            }
	        }
	
	        Trace.logInfo("ASMP:Main", "ASMP login request completed. Status=" + nStatus);
	        return nStatus;
        } catch (IOException e) {
            throw new ExceptionRequestFailed(); 
        } 
    }

    
    /**
     * Makes a logout request with the appliance.
     * 
     * @return the status of the request
     * 
     * @throws ExceptionRequestFailed 
     */
    public int logout() throws ExceptionRequestFailed {
       
        // Should not be here on GUI thread
        Assert.isNotEventDispatchThread();

        // Set this flag to say we are intentionally logging out
        m_bLogoutInProgress = true;
        
        try {
	        Trace.logInfo("ASMP:Main", "ASMP Logout");
	        
	        // Nothing very complicated here.  No message fields to send to the session.
	        ByteArrayOutputStream output = new ByteArrayOutputStream();
	        DataOutputStream dataOutput = new DataOutputStream(output);
	        dataOutput.writeByte(255);
	        
	        // Get the array of data
	        byte[] data = output.toByteArray();
	        
	        // Create the request packet.
	        AsmpRequest request = new AsmpRequest(data, 2, getNextSequence());
	        Trace.logInfo("ASMP:Main", "ASMP LOGOUT request sent");

	        // Submit the request
	        int requestStatus = request(request, 5000);
	        if (requestStatus != 0)
	        {
			    return requestStatus;
	        }
	        
	        // Get the data page out of the request structure
	        data = request.getData();
	        if (data == null) {
	            Trace.logError("ASMP:Main", "ASMP Reply message was empty.");
	            return 4097;
	        }
	        
	        // Process the response.
	        ByteArrayInputStream input = new ByteArrayInputStream(data);
	        DataInputStream dataInput = new DataInputStream(input);
	
	        // Parse the response
	        int nStatus = 4097;
	        int nField = 0;
	        int nSize = 0;
	        boolean bContinue = true;
	        
	        while (bContinue) {
	            nField = dataInput.readUnsignedByte();
	            switch (nField) {
	            case 1:
	                // Command status
	                nSize = dataInput.readUnsignedShort();
	                nStatus = dataInput.readUnsignedShort();
	                break;
	            case 255:
	                // End of message
	                bContinue = false;
	                break;
	            default:
	                int nFieldSize = dataInput.readUnsignedShort();
	                byte[] fieldData = new byte[nFieldSize];
	                dataInput.readFully(fieldData);
	                break;
	            }
	        }
	
	        Trace.logInfo("ASMP:Main", "ASMP LOGOUT request completed. Status=" + nStatus);
	        return nStatus;
        } catch (IOException e) {
            throw new ExceptionRequestFailed(); 
        } 
    }

    
    /**
     * Perform an SNMP Request
     * 
     * @param snmpRequest the SNMP Request
     * @return The status of the request
     */
    public int snmpRequest(SnmpRequest snmpRequest) throws ExceptionRequestFailed {
       
        // Should not be here on GUI thread
        Assert.isNotEventDispatchThread();

        try
        {
	        ByteArrayOutputStream output = new ByteArrayOutputStream();
	        DataOutputStream dataOutput = new DataOutputStream(output);
	        
	        // Go through all of the varbinds 
	        VarBindList vbl = snmpRequest.getVarBindList();
	        int nCount = vbl.size();
	        for (int i = 0; i < nCount; i++) {
	            VarBind vb = vbl.varbindAt(i);
	            
	            // Encode each one
	            byte[] varBindData = encodeAsmpAidpVarBindField(vb);
	            dataOutput.writeByte(1);
	            dataOutput.writeShort(varBindData.length);
	            dataOutput.write(varBindData);
	        }
	        
	        // End the message
	        dataOutput.writeByte(255);
	        
	        // Get the array of data
	        byte[] data = output.toByteArray();
	        
	        // Create the request packet.
	        AsmpRequest request = null;
	        if (snmpRequest.getRequestType() == 160)
	        {
			    Trace.logInfo("ASMP:Main", "ASMP SNMP GET Request");
		        request = new AsmpRequest(data, 16, getNextSequence());
	        }
	        else if (snmpRequest.getRequestType() == 161) {
			    Trace.logInfo("ASMP:Main", "ASMP SNMP GETNEXT Request");
		        request = new AsmpRequest(data, 17, getNextSequence());
	        }
	        else if (snmpRequest.getRequestType() == 163) {
			    Trace.logInfo("ASMP:Main", "ASMP SNMP SET Request");
		        request = new AsmpRequest(data, 18, getNextSequence());
	        }
	        else
	        {
	            Trace.logError("ASMP:Main", "Invalid SNMP Request Type");
	            snmpRequest.setErrorStatus(5);
	            return 256;
	        }
	        
	        Trace.logInfo("ASMP:Main", "ASMP SNMP request sent");
	        
	        // Make the ASMP Request
	        int requestStatus = request(request, 8000);
	        if (requestStatus != 0)
	        {
			    return requestStatus;
	        }        
	
	        // Get the data page out of the request structure
	        data = request.getData();
	        if (data == null) {
	            Trace.logError("ASMP:Main", "ASMP Reply message was empty.");
	            return 4097;
	        }
	
	        // Process the response.
	        ByteArrayInputStream input = new ByteArrayInputStream(data);
	        DataInputStream dataInput = new DataInputStream(input);
	        
	        // Parse the response
	        int nStatus = 4097;
	        int nErrorIndex = 0;
	        int nField = 0;
	        int nSize = 0;
	        boolean bContinue = true;
	        VarBindList resultVBL = new VarBindList();
	        
	        while (bContinue) {
	            nField = dataInput.readUnsignedByte();
	            switch (nField) {
	            
	            case 1:
	                // Command status
	                nSize = dataInput.readUnsignedShort();
	                nStatus = dataInput.readUnsignedShort();
	                break;
	
	            case 2:
	                // Error index
	                nSize = dataInput.readUnsignedShort();
	                nErrorIndex = dataInput.readUnsignedShort();
	                break;
	            
	            case 3:
	                // Varbind
	                nSize = dataInput.readUnsignedShort();
	                byte[] fieldData = new byte[nSize];
	                dataInput.readFully(fieldData);
					try {
					    VarBind vb = decodeAsmpAidpVarBindField(fieldData);
					    resultVBL.addVarBind(vb);
					}
					catch (Exception e)
					{
					    snmpRequest.setErrorStatus(5);
					    return 5;
					}
	                break;
	
	            case 255:
	                // End of message
	                bContinue = false;
	                break;
	                
	            default:
	                int nFieldSize = dataInput.readUnsignedShort();
	                byte[] unknownData = new byte[nFieldSize];
	                dataInput.readFully(unknownData);
	                break;
	            }
	        }
	
	        // Set the new VB list
	        snmpRequest.setNewVarBindList(resultVBL);
	        
	        // Set the error status
	        snmpRequest.setErrorStatus(nStatus);
	        snmpRequest.setErrorIndex(nErrorIndex);
	        
	        Trace.logInfo("ASMP:Main", "ASMP SNMP request completed. Status=" + nStatus);

	        if (nStatus != 0)
	        {
	            // Statuses outside the SNMP error range become a general error
	            if (nStatus < 256)
	                snmpRequest.setErrorStatus(nStatus);
	            else
	                snmpRequest.setErrorStatus(5);
	        }
	        
	        return nStatus;
	        
        } catch (IOException e) {
            throw new ExceptionRequestFailed(); 
        } 
        catch (ExceptionInvalidIndex x)
        {
            Trace.logError("ASMP:Main", "Invalid SNMP Request Type", x);
	        snmpRequest.setErrorStatus(5);
	        return 4096;
        }
        catch (ExceptionNoValue x)
        {
            Trace.logError("ASMP:Main", "Invalid SNMP Request Type", x);
	        snmpRequest.setErrorStatus(5);
	        return 4096;
        }
    }


    /**
     * Decode an ASMP varbind field into a VarBind class object.
     * 
     * @param data the field to decode
     * @return the decoded VarBind instance
     * 
     * @throws ExceptionRequestFailed
     */
    public static VarBind decodeAsmpAidpVarBindField(byte[] data) throws ExceptionRequestFailed {
        
        try {
            
	        // Create the new varbind
	        VarBind vb = new VarBind();
	        
	        ByteArrayInputStream input = new ByteArrayInputStream(data);
	        DataInputStream dataInput = new DataInputStream(input);
	        
	        // The field starts with the OID name
	        if (dataInput.readUnsignedByte() != 6) {
	            Trace.logError("ASMP:Main", "Exception decoding VarBind : OID Type is incorrect");
	            throw new ExceptionRequestFailed();
	        }
	        
	        // The string is made up of integer values separated with '.'
	        int nCount = dataInput.readUnsignedShort() / 4;
	        String oidString = "";
	        for (int i = 0; i < nCount; i++)
	        {
	            int iOidValue = dataInput.readInt();
	            if (oidString.length() > 0)
	                oidString += ".";
	            oidString += iOidValue;
	        }
	        vb.setName(oidString);
	        
	        // Followed by the value's syntax, length and data
	        int nSyntax = dataInput.readUnsignedByte();
	        int nLength = dataInput.readUnsignedShort();
	        switch (nSyntax) {
	        case 2:
		        vb.setIntegerValue(dataInput.readInt());
		        break;
	        case 4:
                byte[] octetData = new byte[nLength];
                dataInput.readFully(octetData);
		        vb.setOctetStringValue(octetData);
		        break;
	        case 6:
	            int nOidCount = nLength / 4;
		        int [] oidValue = new int[nOidCount];
	            for (int i = 0; i < nOidCount; i++)
		        {
		            oidValue[i] = dataInput.readInt();
		        }
		        vb.setOidValue(oidValue);
		        break;
	        case 64:
		        if (nLength != 4) {
		            Trace.logError("ASMP:Main", "Exception decoding VarBind : Invalid IP Address binding");    	  
		            throw new ExceptionRequestFailed();
		        }
                byte[] ipAddressData = new byte[nLength];
                dataInput.readFully(ipAddressData);
		        IpAddress ip = new IpAddress(ipAddressData);
		        vb.setIpAddressValue(ip);
		        break;
	        case 65:
		        vb.setUnsignedValue(dataInput.readInt(), 65);
		        break;
	        case 66:
		        vb.setUnsignedValue(dataInput.readInt(), 66);
		        break;
	        case 67:
		        vb.setUnsignedValue(dataInput.readInt(), 67);
		        break;
	        default:
		        // By default, assume its a null value
		        vb.setNullValue();
		        break;
	        }

	        return vb;

		} catch (Exception e) {
            Trace.logError("ASMP:Main", "Exception decoding VarBind : " + e, e);
            throw new ExceptionRequestFailed();
		}
		
	}

    
    /**
     * Encode a VarBind instance into an ASMP varbind byte field.
     * 
     * @param vb the VarBind instance
     * @return the encoded varbind field byte array
     * 
     * @throws ExceptionNoValue
     */
    public static byte[] encodeAsmpAidpVarBindField(VarBind vb) throws ExceptionNoValue { 
        
        try {
	        ByteArrayOutputStream output = new ByteArrayOutputStream();
	        DataOutputStream dataOutput = new DataOutputStream(output);

	        // Do the OID first.
	        int [] nOid = vb.getOidName().getOidValue();
	        dataOutput.writeByte(6);
	        dataOutput.writeShort(nOid.length * 4);
	        for (int i=0; i < nOid.length; i++)
	        {
	   	        dataOutput.writeInt(nOid[i]);
	        }
	        
	        // Then the value with its syntax
	        switch (vb.getSyntax())
	        {
	        case 4:
	            byte[] octetData = vb.getOctetStringValue();
	            if (octetData == null)
	            {
			        dataOutput.writeByte(vb.getSyntax());
			        dataOutput.writeShort(0);
	            }
	            else
	            {
			        dataOutput.writeByte(vb.getSyntax());
			        dataOutput.writeShort(octetData.length);
		            dataOutput.write(octetData);
	            }
	            break;
	        case 2:
	            dataOutput.writeByte(vb.getSyntax());
		        dataOutput.writeShort(4);
		        dataOutput.writeInt(vb.getIntegerValue());
		        break;
	        case 6:
		        int [] oidValue = vb.getOidValue();
	            dataOutput.writeByte(vb.getSyntax());
		        dataOutput.writeShort(oidValue.length * 4);
		        for (int i=0; i < oidValue.length; i++)
		        {
		   	        dataOutput.writeInt(oidValue[i]);
		        }
		        break;
	        case 64:
	            byte[] ipAddressBytes = vb.getIpAddressValue().getBytes();
	            dataOutput.writeByte(vb.getSyntax());
		        dataOutput.writeShort(ipAddressBytes.length);
		        dataOutput.write(ipAddressBytes);
		        break;
	        case 65:
	        case 66:
	        case 67:
	            dataOutput.writeByte(vb.getSyntax());
		        dataOutput.writeShort(8);
		        dataOutput.writeInt((int) vb.getUnsignedValue());
		        break;
	        default:
		        // By default, assume its a null value
	            dataOutput.writeByte(vb.getSyntax());
		        dataOutput.writeShort(0);
		        break;
	        }
	        
	        return output.toByteArray();
		} catch (Exception e) {
            Trace.logError("ASMP:Main", "Exception encoding VarBind : " + e);
            throw new ExceptionNoValue();
		}
	}    
    
    
    /**
     * Open a file on the appliance for write using ASMP
     * 
     * @param asmpFileInfo the file information
     * @return the status of the operation
     * @throws ExceptionRequestFailed
     */
    public int openWrite(AsmpFileInfo asmpFileInfo) throws ExceptionRequestFailed {
       
        // Should not be here on GUI thread
        Assert.isNotEventDispatchThread();

        try
        {
	        String filename = asmpFileInfo.getFilename();
	        long filesize = asmpFileInfo.getFileSize();
	        int filetype = asmpFileInfo.getFileType();
	        Trace.logInfo("ASMP:Main", "ASMP Open Write Filename=" + filename);
	        Trace.logInfo("ASMP:Main", "ASMP Open Write Size=" + filesize);
	        Trace.logInfo("ASMP:Main", "ASMP Open Write Type=" + filetype);
	        
	        ByteArrayOutputStream output = new ByteArrayOutputStream();
	        DataOutputStream dataOutput = new DataOutputStream(output);
	        
	        // Filename
	        dataOutput.writeByte(1);
	        byte[] filenameData = filename.getBytes("UTF-8");
	        dataOutput.writeShort(filenameData.length);
	        dataOutput.write(filenameData);
	
	        // Filesize is an integer describing the size in bytes of the file to be transferred.
	        dataOutput.writeByte(2);
	        dataOutput.writeShort(4);
	        dataOutput.writeInt((int) filesize);
	        
	        // File type
	        dataOutput.writeByte(3);
	        dataOutput.writeShort(2);
	        dataOutput.writeShort(filetype);
	        
		    // Write the final field
	        dataOutput.writeByte(255);
	        
	        // Get the array of data
	        byte[] data = output.toByteArray();
	        
	        // Create the request packet.
	        AsmpRequest request = new AsmpRequest(data, 32, getNextSequence());
	        Trace.logInfo("ASMP:Main", "ASMP OPEN WRITE request sent");
	        
	        // Submit the request
	        int requestStatus = request(request, 30000);
	        if (requestStatus != 0)
	        {
			    return requestStatus;
	        }
	        
	        // Get the data page out of the request structure
	        data = request.getData();
	        if (data == null) {
	            Trace.logInfo("ASMP:Main", "ASMP Reply message was empty.");
	            return 4097;
	        }
	        
	        // Process the response.
	        ByteArrayInputStream input = new ByteArrayInputStream(data);
	        DataInputStream dataInput = new DataInputStream(input);
	
	        // Parse the response
	        int nStatus = 4097;
	        int nField = 0;
	        int nSize = 0;
	        boolean bContinue = true;
	        while (bContinue) {
	            nField = dataInput.readUnsignedByte();
	            switch (nField) {
	
	            case 1:
	                // Command status
	                nSize = dataInput.readUnsignedShort();
	                nStatus = dataInput.readUnsignedShort();
	                break;
	            case 255:
	                // End of message
	                bContinue = false;
	                break;
	            default:
	                int nFieldSize = dataInput.readUnsignedShort();
	                byte[] fieldData = new byte[nFieldSize];
	                dataInput.readFully(fieldData);
	                break;
	            }
	        }
	        
		    Trace.logInfo("ASMP:Main", "ASMP OPEN WRITE request completed. Status=" + nStatus);
	        return nStatus;
	        
	    } catch (IOException e) {
            throw new ExceptionRequestFailed(); 
	    } 
    }

    /**
     * Send data for a file write on the appliance.
     * 
     * @param asmpFileData the data to write to the appliance
     * @return the status of the write
     * 
     * @throws ExceptionRequestFailed
     */
    public int write(AsmpFileData asmpFileData) throws ExceptionRequestFailed {
      
        // Should not be here on GUI thread
        Assert.isNotEventDispatchThread();

        try
        {
	        Trace.logInfo("ASMP:Main", "ASMP Write Block=" + asmpFileData.getBlockNumber());
	
	        ByteArrayOutputStream output = new ByteArrayOutputStream();
	        DataOutputStream dataOutput = new DataOutputStream(output);
	        
	        // Get the block number
	        dataOutput.writeByte(1);
	        dataOutput.writeShort(2);
	        dataOutput.writeShort((short) asmpFileData.getBlockNumber());
	        
	        // Write the data
	        byte[] fileData = asmpFileData.getData();
	        dataOutput.writeByte(2);
	        dataOutput.writeShort(fileData.length);
	        dataOutput.write(fileData);
	        
		    // Write the final field
	        dataOutput.writeByte(255);
	        
	        // Get the array of data
	        byte[] data = output.toByteArray();
	        
	        // Create the request packet.
	        AsmpRequest request = new AsmpRequest(data, 33, getNextSequence());
	        Trace.logInfo("ASMP:Main", "ASMP WRITE FILE request sent");
	        
	        // Submit the request
	        int requestStatus = request(request, 30000);
	        if (requestStatus != 0)
	        {
			    return requestStatus;
	        }
	        
	        // Get the data page out of the request structure
	        data = request.getData();
	        if (data == null) {
	            Trace.logInfo("ASMP:Main", "ASMP Reply message was empty.");
	            return 4097;
	        }
	        
	        // Process the response.
	        ByteArrayInputStream input = new ByteArrayInputStream(data);
	        DataInputStream dataInput = new DataInputStream(input);
	
	        // Parse the response
	        int nStatus = 4097;
	        int nField = 0;
	        int nSize = 0;
	        boolean bContinue = true;
	        while (bContinue) {
	            nField = dataInput.readUnsignedByte();
	            switch (nField) {
	
	            case 1:
	                // Command status
	                nSize = dataInput.readUnsignedShort();
	                nStatus = dataInput.readUnsignedShort();
	                break;
	            case 255:
	                // End of message
	                bContinue = false;
	                break;
	            default:
	                int nFieldSize = dataInput.readUnsignedShort();
	                byte[] fieldData = new byte[nFieldSize];
	                dataInput.readFully(fieldData);
	                break;
	            }
	        }
	
	        Trace.logInfo("ASMP:Main", "ASMP WRITE FILE request completed. Status=" + nStatus);
	        return nStatus;
	    } catch (IOException e) {
            throw new ExceptionRequestFailed(); 
	    }  
    }
    
    /**
     * Complete the write operation on the appliance.
     * 
     * @return the status of the completion
     * 
     * @throws ExceptionRequestFailed
     */
    public int closeWrite() throws ExceptionRequestFailed {
        
        // Should not be here on GUI thread
        Assert.isNotEventDispatchThread();

        try
        {
	        Trace.logInfo("ASMP:Main", "ASMP Close Write");
	        
	        // Nothing very complicated here.  No message fields to send to the session.
	        ByteArrayOutputStream output = new ByteArrayOutputStream();
	        DataOutputStream dataOutput = new DataOutputStream(output);
	        dataOutput.writeByte(255);
	        
	        // Get the array of data
	        byte[] data = output.toByteArray();
	        
	        // Create the request packet.
	        AsmpRequest request = new AsmpRequest(data, 34, getNextSequence());
	        Trace.logInfo("ASMP:Main", "ASMP CLOSE FILE WRITE request sent");
	        
	        // Submit the request
	        int requestStatus = request(request, 30000);
	        if (requestStatus != 0)
	        {
			    return requestStatus;
	        }
	        
	        // Get the data page out of the request structure
	        data = request.getData();
	        if (data == null) {
	            Trace.logInfo("ASMP:Main", "ASMP Reply message was empty.");
	            return 4097;
	        }
	        
	        // Process the response.
	        ByteArrayInputStream input = new ByteArrayInputStream(data);
	        DataInputStream dataInput = new DataInputStream(input);
	
	        // Parse the response
	        int nStatus = 4097;
	        int nField = 0;
	        int nSize = 0;
	        boolean bContinue = true;
	        while (bContinue) {
	            nField = dataInput.readUnsignedByte();
	            switch (nField) {
	
	            case 1:
	                // Command status
	                nSize = dataInput.readUnsignedShort();
	                nStatus = dataInput.readUnsignedShort();
	                break;
	            case 255:
	                // End of message
	                bContinue = false;
	                break;
	            default:
	                int nFieldSize = dataInput.readUnsignedShort();
	                byte[] fieldData = new byte[nFieldSize];
	                dataInput.readFully(fieldData);
	                break;
	            }
	        }
	
	        Trace.logInfo("ASMP:Main", "ASMP CLOSE FILE WRITE request completed. Status=" + nStatus);
	        return nStatus;
	    } catch (IOException e) {
	    	Trace.logError("ASMP:Main", "IOException", e);
            throw new ExceptionRequestFailed(); 
	    } 
    }
    
    
    /**
     * Open a file on the appliance for read
     * 
     * @param asmpFileInfo the file information to fill
     * @return the status of the open
     * 
     * @throws ExceptionRequestFailed
     */
    public int openRead(AsmpFileInfo asmpFileInfo) throws ExceptionRequestFailed {
       
        // Should not be here on GUI thread
        Assert.isNotEventDispatchThread();

        try
        {
	        String filename = asmpFileInfo.getFilename();
	        Trace.logInfo("ASMP:Main", "ASMP Open Read Filename=" + filename);
	        
	        ByteArrayOutputStream output = new ByteArrayOutputStream();
	        DataOutputStream dataOutput = new DataOutputStream(output);
	        
	        // Filename
	        dataOutput.writeByte(1);
	        byte[] filenameData = filename.getBytes("UTF-8");
	        dataOutput.writeShort(filenameData.length);
	        dataOutput.write(filenameData);
	        
		    // Write the final field
	        dataOutput.writeByte(255);
	        
	        // Get the array of data
	        byte[] data = output.toByteArray();
	        
	        // Create the request packet.
	        AsmpRequest request = new AsmpRequest(data, 35, getNextSequence());
	        Trace.logInfo("ASMP:Main", "ASMP OPEN FILE READ request sent");
	        
	        // Submit the request
	        int requestStatus = request(request, 30000);
	        if (requestStatus != 0)
	        {
			    return requestStatus;
	        }
	        
	        // Get the data page out of the request structure
	        data = request.getData();
	        if (data == null) {
	            Trace.logError("ASMP:Main", "ASMP Reply message was empty.");
	            return 4097;
	        }
	        
	        // Process the response.
	        ByteArrayInputStream input = new ByteArrayInputStream(data);
	        DataInputStream dataInput = new DataInputStream(input);
	
	        // Parse the response
	        int nStatus = 4097;
	        int nField = 0;
	        int nSize = 0;
	        boolean bContinue = true;
	        while (bContinue) {
	            nField = dataInput.readUnsignedByte();
	            switch (nField) {
	
	            case 1:
	                // Command status
	                nSize = dataInput.readUnsignedShort();
	                nStatus = dataInput.readUnsignedShort();
	                break;
	            case 2:
	                // File size
	                nSize = dataInput.readUnsignedShort();
	                int fileSize = dataInput.readInt();
	                asmpFileInfo.setFileSize(fileSize);
	                break;
	            case 255:
	                // End of message
	                bContinue = false;
	                break;
	            default:
	                int nFieldSize = dataInput.readUnsignedShort();
	                byte[] fieldData = new byte[nFieldSize];
	                dataInput.readFully(fieldData);
	                break;
	            }
	        }
	
	        Trace.logInfo("ASMP:Main", "ASMP OPEN FILE READ request completed. Status=" + nStatus);
	        return nStatus;
	    } catch (IOException e) {
	        Trace.logError("ASMP:Main", "IOException during openRead", e);	        
	        throw new ExceptionRequestFailed(); 
	    } 
    }
    
    /**
     * Read file data from the appliance
     * @param asmpFileData the file data to read into
     * @return the status of the read
     * 
     * @throws ExceptionRequestFailed
     */
    public int read(AsmpFileData asmpFileData) throws ExceptionRequestFailed {
       
        // Should not be here on GUI thread
        Assert.isNotEventDispatchThread();

        try
        {
	        Trace.logInfo("ASMP:Main", "ASMP Read Block Number=" + asmpFileData.getBlockNumber());
	
	        ByteArrayOutputStream output = new ByteArrayOutputStream();
	        DataOutputStream dataOutput = new DataOutputStream(output);
	        
	        // Get the block number
	        dataOutput.writeByte(1);
	        dataOutput.writeShort(2);
	        dataOutput.writeShort(asmpFileData.getBlockNumber());
	        
		    // Write the final field
	        dataOutput.writeByte(255);
	        
	        // Get the array of data
	        byte[] data = output.toByteArray();
	        
	        // Create the request packet.
	        AsmpRequest request = new AsmpRequest(data, 36, getNextSequence());
	        Trace.logInfo("ASMP:Main", "ASMP READ FILE request sent");
	        
	        // Submit the request
	        int requestStatus = request(request, 30000);
	        if (requestStatus != 0)
	        {
			    return requestStatus;
	        }
	        
	        // Get the data page out of the request structure
	        data = request.getData();
	        if (data == null) {
	            Trace.logError("ASMP:Main", "ASMP Reply message was empty.");
	            return 4097;
	        }
	        
	        // Process the response.
	        ByteArrayInputStream input = new ByteArrayInputStream(data);
	        DataInputStream dataInput = new DataInputStream(input);
	
	        // Parse the response
	        int nStatus = 4097;
	        int nField = 0;
	        int nSize = 0;
	        boolean bContinue = true;
	        while (bContinue) {
	            nField = dataInput.readUnsignedByte();
	            switch (nField) {
	
	            case 1:
	                // Command status
	                nSize = dataInput.readUnsignedShort();
	                nStatus = dataInput.readUnsignedShort();
	                break;
	            case 2:
	                // Block number
	                nSize = dataInput.readUnsignedShort();
	                int nBlockId = dataInput.readUnsignedShort();
	                asmpFileData.setBlockNumber(nBlockId);
	                break;
	            case 3:
	                // File data
	                nSize = dataInput.readUnsignedShort();
	                byte[] fileData = new byte[nSize];
	                dataInput.readFully(fileData);
	                asmpFileData.setData(fileData);
	                break;
	            case 255:
	                // End of message
	                bContinue = false;
	                break;
	            default:
	                int nFieldSize = dataInput.readUnsignedShort();
	                byte[] unknownData = new byte[nFieldSize];
	                dataInput.readFully(unknownData);
	                break;
	            }
	        }
	
	        Trace.logInfo("ASMP:Main", "ASMP READ FILE request completed. Status=" + nStatus);
	        return nStatus;
	    } catch (IOException e) {
            throw new ExceptionRequestFailed(); 
	    } 
    }
    
    /**
     * Complete the read operation on the appliance.
     * 
     * @return the status of the completion
     * 
     * @throws ExceptionRequestFailed
     */
    public int closeRead() throws ExceptionRequestFailed {
      
        // Should not be here on GUI thread
        Assert.isNotEventDispatchThread();

        try
        {
	        Trace.logInfo("ASMP:Main", "ASMP Close Read");

	        // Nothing very complicated here.  No message fields to send to the session.
	        ByteArrayOutputStream output = new ByteArrayOutputStream();
	        DataOutputStream dataOutput = new DataOutputStream(output);
	        dataOutput.writeByte(255);
	        
	        // Get the array of data
	        byte[] data = output.toByteArray();
	        
	        // Create the request packet.
	        AsmpRequest request = new AsmpRequest(data, 37, getNextSequence());
	        Trace.logInfo("ASMP:Main", "ASMP CLOSE FILE READ request sent");
	        
	        // Submit the request
	        int requestStatus = request(request, 30000);
	        if (requestStatus != 0)
	        {
			    return requestStatus;
	        }
	        
	        // Get the data page out of the request structure
	        data = request.getData();
	        if (data == null) {
	            Trace.logError("ASMP:Main", "ASMP Reply message was empty.");
	            return 4097;
	        }
	        
	        // Process the response.
	        ByteArrayInputStream input = new ByteArrayInputStream(data);
	        DataInputStream dataInput = new DataInputStream(input);
	
	        // Parse the response
	        int nStatus = 4097;
	        int nField = 0;
	        int nSize = 0;
	        boolean bContinue = true;
	        while (bContinue) {
	            nField = dataInput.readUnsignedByte();
	            switch (nField) {
	
	            case 1:
	                // Command status
	                nSize = dataInput.readUnsignedShort();
	                nStatus = dataInput.readUnsignedShort();
	                break;
	            case 255:
	                // End of message
	                bContinue = false;
	                break;
	            default:
	                int nFieldSize = dataInput.readUnsignedShort();
	                byte[] fieldData = new byte[nFieldSize];
	                dataInput.readFully(fieldData);
	                break;
	            }
	        }
	
	        Trace.logInfo("ASMP:Main", "ASMP CLOSE FILE READ request completed. Status=" + nStatus);
	        return nStatus;
	    } catch (IOException e) {
            throw new ExceptionRequestFailed(); 
	    } 
    }
        
    
    /**
     * Adds an observer to the set of observers for this object, provided
     * that it is not the same as some observer already in the set.
     *
     * @param observer an observer to be added
     */
    public void addObserver(Observer observer) {
        Trace.logInfo("ASMP:BCAST", "addObserver");
        m_observable.addObserver(observer);
        Trace.logInfo("ASMP:BCAST", "New Observer added. Total Count = " + m_observable.countObservers());
    }

    /**
     * Deletes an observer from the set of observers of this object.
     *
     * @param observer the observer to be deleted
     */
    public void removeObserver(Observer observer) {
        Trace.logInfo("ASMP:BCAST", "removeObserver");
        m_observable.deleteObserver(observer);
        Trace.logInfo("ASMP:BCAST", "Observer removed. Total Count = " + m_observable.countObservers());
    }
    
    /**
     * Notify all of the observers that an broadcast message was received.
     * 
     * @param asmpRequest the asmp request that was received
     */
    private void notifyObserversBroadcast(AsmpRequest asmpRequest)
    {
        synchronized (m_observable)
        {
		    try
		    {
		        Assert.isNotEventDispatchThread();
		        
			    Trace.logInfo("ASMP:BCAST", "notifyObserversBroadcast");
		
			    // Get the data page out of the request structure
		        byte[] data = asmpRequest.getData();
		        if (data == null) {
		            Trace.logError("ASMP:BCAST", "ASMP broadcast message was empty.");
		            return;
		        }
		        
		        // Process the response.
		        ByteArrayInputStream input = new ByteArrayInputStream(data);
		        DataInputStream dataInput = new DataInputStream(input);
		
		        // Parse the response
		        int nField = 0;
		        int nSize = 0;
		        int nType = 0;
		        boolean bContinue = true;
		        String msg = "";
		        
		        Trace.logInfo("ASMP:BCAST", "Parsing Broadcast Record Data");
		        
		        while (bContinue) {
		            nField = dataInput.readUnsignedByte();
		            switch (nField) {
		            case 1:
		                Trace.logInfo("ASMP:BCAST", "Field=TYPE");
		                nSize = dataInput.readUnsignedShort();
		                nType = dataInput.readUnsignedShort();
		                Trace.logInfo("ASMP:BCAST", "Length=" + nSize);
		                Trace.logInfo("ASMP:BCAST", "Type=" + nType);
		                break;
		            case 2:
		                Trace.logInfo("ASMP:BCAST", "Field=MESSAGE");
		                int nFieldSize = dataInput.readUnsignedShort();
		                byte[] fieldData = new byte[nFieldSize];
		                dataInput.readFully(fieldData);
		                msg = new String(fieldData, "UTF-8");
		                Trace.logInfo("ASMP:BCAST", "Length=" + nFieldSize);
		                Trace.logInfo("ASMP:BCAST", "Message=" + msg);
		                break;
		            case 255:
		                // End of message
		                bContinue = false;
		                break;
		            default:
		                Trace.logInfo("ASMP:BCAST", "Unknown Field. ID=" + nField);
		                int nUnknownFieldSize = dataInput.readUnsignedShort();
		                byte[] unknownData = new byte[nUnknownFieldSize];
		                dataInput.readFully(unknownData);
		                break;
		            }
		        }
		
		        if (nType == 1 && msg.length() > 0)
		        {
		    	    Trace.logInfo("ASMP:BCAST", "Valid Broadcast Message. Notify Observers");
		    	    // Pass the broadcast message on to all of the observers.
		            ObserverHint hint = new ObserverHint(1, msg);
		            m_observable.notifyObservers(hint);
		    	    Trace.logInfo("ASMP:BCAST", m_observable.countObservers() + " Observer(s) notified");
		            
		            m_bNotifiedConnectionLost = true;
		        }
			    else
			    {
			        Trace.logError("ASMP:BCAST", "Invalid BCast Message (No message)");
			    }
		    } catch (Exception e) {
			    Trace.logError("ASMP:BCAST", "Improperly formatted Broadcast message", e);
		    }
        }
    }

    
    /**
     * Notifies all of the observers that the connection has been lost.
     * 
     * @param msg the message passed to the observers
     */
    public void notifyObserverConnectionLost(String msg)
    {
        synchronized (m_observable)
        {
	        if (m_bLogoutInProgress) {
	    	    Trace.logInfo("ASMP:DISC", "Connection Lost. Logout in progress.");
	        }
	        else
	        {
		        Trace.logInfo("ASMP:DISC", "Connection Lost. Notify Observers");
		
		        // If already notified don't do it again
		        if (m_bNotifiedConnectionLost) {
			        Trace.logInfo("ASMP:DISC", "Already Notified.");
		        }
		        else {
			        m_bNotifiedConnectionLost = true;
			        
				    // Tell all of the observers that the connection was lost.
				    ObserverHint hint = new ObserverHint(2, msg);
				    m_observable.notifyObservers(hint);
			        Trace.logInfo("ASMP:DISC", m_observable.countObservers() + " Observer(s) notified");
		        }
	        }
	        
			// Stop this thread
			stopThread();
        }
    }
    
    /**
     * Get the local InetAddress of the connection to the appliance.
     * 
     * @return the local IP address, or null if there is no connection
     */
    public InetAddress getLocalIpAddress() {
        
        InetAddress localInetAddress = null;
        
		if (m_socketAppliance != null) {
	        localInetAddress = m_socketAppliance.getLocalAddress();
		    Trace.logInfo("ASMP:Main", "Local host/IP address is " + localInetAddress.getHostName() + "/" + localInetAddress.getHostAddress());
		}
 
        return localInetAddress;
    }
    
    /**
     * Timer task that occasionally writes data to the appliance, to make sure
     * the connection is still alive.
     */
    static class ThreadKeepAlive extends ThreadContinuous 
    {
        private final static int KEEP_ALIVE_INTERVAL = 60;
        private final static int KEEP_ALIVE_TIMEOUT = 2 * KEEP_ALIVE_INTERVAL;

        private final ThreadAsmpSession m_session;
        
        ThreadKeepAlive(ThreadAsmpSession session)
        {
            // Poll once per keep alive interval
            super(KEEP_ALIVE_INTERVAL * 1000);
            
            m_session = session;
        }
        
        protected void performTask() {
            try
            {
	    		// Make a request and then wait for response
		        ByteArrayOutputStream output = new ByteArrayOutputStream();
		        DataOutputStream dataOutput = new DataOutputStream(output);

			    // The keep alive interval in seconds
		        dataOutput.writeByte(1);
		        dataOutput.writeShort(2);
		        dataOutput.writeShort(KEEP_ALIVE_INTERVAL);
		        
		        // This is the actual timeout
		        dataOutput.writeByte(2);
		        dataOutput.writeShort(2);
		        dataOutput.writeShort(KEEP_ALIVE_TIMEOUT);
		        
			    // Write the final field
		        dataOutput.writeByte(255);
		        
		        // Get the array of data
		        byte[] data = output.toByteArray();
		        
		        // Create the request packet.
		        AsmpRequest request = new AsmpRequest(data, 38, m_session.getNextSequence());
		        Trace.logInfo("ASMP:KeepAlive", "ASMP KeepAlive request sent");
		        
		        // Submit the request
		        int requestStatus = m_session.request(request, 30000);
		        if (requestStatus != 0)
		        {
		            Trace.logError("ASMP:KeepAlive", "Keep Alive Poll Failed");
		            m_session.notifyObserverConnectionLost(res.getString("IDS_Connection_Lost"));
		            return;
		        }
		        
		        // Get the data page out of the request structure
		        data = request.getData();
		        if (data == null) {
		            Trace.logError("ASMP:KeepAlive", "Keep Alive Poll Failed. NULL Data");
		            m_session.notifyObserverConnectionLost(res.getString("IDS_Connection_Lost"));
		            return;
		        }
		        
		        // Process the response.
		        ByteArrayInputStream input = new ByteArrayInputStream(data);
		        DataInputStream dataInput = new DataInputStream(input);
		
		        // Parse the response
		        int nStatus = 4097;
		        int nField = 0;
		        int nSize = 0;
		        boolean bContinue = true;
		        while (bContinue) {
		            nField = dataInput.readUnsignedByte();
		            switch (nField) {
		
		            case 1:
		                // Command status
		                nSize = dataInput.readUnsignedShort();
		                nStatus = dataInput.readUnsignedShort();
		                break;
		            case 255:
		                // End of message
		                bContinue = false;
		                break;
		            default:
		                int nFieldSize = dataInput.readUnsignedShort();
		                byte[] fieldData = new byte[nFieldSize];
		                dataInput.readFully(fieldData);
		                break;
		            }
		        }
		
		        Trace.logInfo("ASMP:KeepAlive", "ASMP Keep ALive completed. Status=" + nStatus);
		        
		        if (nStatus == 0)
		        {
		            Trace.logInfo("ASMP:KeepAlive", "Keep Alive successful");
		        }
		        else if (nStatus == 256)
		        {
		            Trace.logInfo("ASMP:KeepAlive", "NOTE: OLD APPLIANCE, DOES NOT SUPPORT KEEP ALIVE");
		        }
		        else
		        {
		            Trace.logError("ASMP:KeepAlive", "Keep Alive Poll Failed");
		            m_session.notifyObserverConnectionLost(res.getString("IDS_Connection_Lost"));
		        }
	        } catch (IOException e) {
	            Trace.logError("ASMP:KeepAlive", "Keep Alive request failed. IOException");
	            m_session.notifyObserverConnectionLost(res.getString("IDS_Connection_Lost"));
		    } catch (ExceptionRequestFailed e) {
	            Trace.logError("ASMP:KeepAlive", "Keep Alive request failed. " + e.getMessage());
	            m_session.notifyObserverConnectionLost(res.getString("IDS_Connection_Lost"));
		    } 
        }
    }

    
    /**
     * This class extends Observable, and overrides notifyObservers so that it always sets change=true
     */
     static class AsmpSessionObservable extends Observable {
        private final ThreadAsmpSession session;
        
        AsmpSessionObservable(ThreadAsmpSession session)
        {
            this.session = session;
        }
        
        public void notifyObservers() {
            setChanged();
            super.notifyObservers();
        }
        
        public void notifyObservers(Object arg) {
            setChanged();
            super.notifyObservers(arg);
        }
    }
}
