/*
 * Stand-in for the appliance's SNMP agent (no real appliance is rebuilt): an SNMPv1 agent on
 * UDP that answers Get, GetNext and Set from a MibTable. Messages are decoded and encoded by
 * SNMP4J, not by the project's own Asn classes.
 */
package com.valtarex.standin;

import java.io.IOException;
import java.util.Arrays;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.MessageException;
import org.snmp4j.PDU;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * SNMPv1 agent. Get and GetNext take the read or the write community (dsReadCommunity.0 and
 * dsWriteCommunity.0 in the table); Set takes the write community. A message with another
 * community gets no answer, as with an SNMPv1 agent. Errors: noSuchName (2) for an absent
 * variable or a GetNext past the end, badValue (3) for a wrong syntax; a Set applies all its
 * bindings or none.
 */
public class SnmpAgent implements CommandResponder
{
    private final MibTable m_table;
    private DefaultUdpTransportMapping m_transport;
    private MessageDispatcherImpl m_dispatcher;
    private final long m_lStartTime = System.currentTimeMillis();
    private static final org.snmp4j.smi.OID SYS_UP_TIME = MibTable.oid("mib-2.system.sysUpTime.0");

    public SnmpAgent(MibTable table)
    {
        m_table = table;
    }

    /** Listens on address:port (port 0 takes a free one); returns the port bound. */
    public int start(String szAddress, int nPort) throws IOException
    {
        m_transport = new DefaultUdpTransportMapping(new UdpAddress(szAddress + "/" + nPort));
        m_dispatcher = new MessageDispatcherImpl();
        m_dispatcher.addMessageProcessingModel(new MPv1());
        m_dispatcher.addCommandResponder(this);
        m_transport.addTransportListener(m_dispatcher);
        m_transport.listen();
        return m_transport.getListenAddress().getPort();
    }

    public void stop()
    {
        try
        {
            if (m_transport != null)
                m_transport.close();
        }
        catch (IOException e)
        {
        }
    }

    private boolean isCommunity(byte[] byCommunity, String szName)
    {
        OctetString community = (OctetString)m_table.get("valtarex.ds.dsManagement.dsSnmp." + szName + ".0");
        return community != null && Arrays.equals(community.getValue(), byCommunity);
    }

    @Override
    public <A extends org.snmp4j.smi.Address> void processPdu(CommandResponderEvent<A> event)
    {
        PDU request = event.getPDU();
        if (request == null)
            return;
        int nType = request.getType();
        boolean bWrite = isCommunity(event.getSecurityName(), "dsWriteCommunity");
        boolean bRead = bWrite || isCommunity(event.getSecurityName(), "dsReadCommunity");
        if (!(nType == PDU.SET ? bWrite : bRead) || (nType != PDU.GET && nType != PDU.GETNEXT && nType != PDU.SET))
            return;
        event.setProcessed(true);
        // hundredths of a second since the agent was made
        m_table.put(SYS_UP_TIME, new org.snmp4j.smi.TimeTicks((System.currentTimeMillis() - m_lStartTime) / 10));

        PDU response = (PDU)request.clone();
        response.setType(PDU.RESPONSE);
        response.setErrorStatus(PDU.noError);
        response.setErrorIndex(0);
        int nStatus = PDU.noError;
        int nIndex = 0;
        synchronized (m_table)
        {
            for (int i = 0; i < request.size() && nStatus == PDU.noError; i++)
            {
                VariableBinding vb = request.get(i);
                if (nType == PDU.GET)
                {
                    org.snmp4j.smi.Variable value = m_table.get(vb.getOid());
                    if (value == null)
                        nStatus = PDU.noSuchName;
                    else
                        response.set(i, new VariableBinding(vb.getOid(), value));
                }
                else if (nType == PDU.GETNEXT)
                {
                    VariableBinding next = m_table.getNext(vb.getOid());
                    if (next == null)
                        nStatus = PDU.noSuchName;
                    else
                        response.set(i, next);
                }
                else
                {
                    nStatus = m_table.checkSet(vb.getOid(), vb.getVariable());
                }
                nIndex = i + 1;
            }
        }
        if (nStatus != PDU.noError)
        {
            // v1: the request's bindings come back unchanged with the status and index
            response = (PDU)request.clone();
            response.setType(PDU.RESPONSE);
            response.setErrorStatus(nStatus);
            response.setErrorIndex(nIndex);
        }
        else if (nType == PDU.SET)
        {
            for (int i = 0; i < request.size(); i++)
                m_table.set(request.get(i).getOid(), request.get(i).getVariable());
        }
        try
        {
            event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(), event.getSecurityModel(),
                event.getSecurityName(), event.getSecurityLevel(), response, event.getMaxSizeResponsePDU(),
                event.getStateReference(), new StatusInformation());
        }
        catch (MessageException e)
        {
            System.err.println("SNMP stand-in: unable to send response: " + e.getMessage());
        }
    }
}
