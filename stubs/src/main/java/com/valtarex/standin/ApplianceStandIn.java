/*
 * Stand-in for the appliance (a network KVM switch), which is a device and is not rebuilt: it
 * plays the appliance on 127.0.0.1 only, holding its variables in memory (MibTable) and answering
 * the programs' protocols from them.
 *
 * Usage: ApplianceStandIn [snmpPort]
 *   snmpPort  UDP port of the SNMP agent (default 1161; 161 needs root). Point the SNMP utility
 *             at it with -Dvaltarex.snmp.port=<snmpPort>.
 */
package com.valtarex.standin;

import java.io.IOException;

/**
 * Starts the stand-in's servers on loopback, all sharing one MibTable. Each server adds its
 * port argument and a start line here.
 */
public class ApplianceStandIn
{
    public static final String ADDRESS = "127.0.0.1";
    public static final int DEFAULT_SNMP_PORT = 1161;

    private final MibTable m_table = new MibTable();
    private SnmpAgent m_snmpAgent;

    public MibTable getMibTable()
    {
        return m_table;
    }

    /** Starts the SNMP agent on 127.0.0.1 (port 0: a free port); returns the port bound. */
    public int startSnmp(int nPort) throws IOException
    {
        m_snmpAgent = new SnmpAgent(m_table);
        return m_snmpAgent.start(ADDRESS, nPort);
    }

    /** Stops every server started. */
    public void stop()
    {
        if (m_snmpAgent != null)
            m_snmpAgent.stop();
    }

    public static void main(String[] args) throws Exception
    {
        int nSnmpPort = (args.length > 0) ? Integer.parseInt(args[0]) : DEFAULT_SNMP_PORT;
        ApplianceStandIn standIn = new ApplianceStandIn();
        int nPort = standIn.startSnmp(nSnmpPort);
        System.out.println("Appliance stand-in: SNMP agent on " + ADDRESS + " UDP " + nPort);
        // The servers' threads are daemons: keep the program alive until it is killed.
        Thread.currentThread().join();
    }
}
