/*
 * Stand-in for the appliance (a network KVM switch), which is a device and is not rebuilt: it
 * plays the appliance on 127.0.0.1 only, holding its variables in memory (MibTable) and answering
 * the programs' protocols from them.
 *
 * Usage: ApplianceStandIn [snmpPort [model]]
 *   snmpPort  UDP port of the SNMP agent (default 1161; 161 needs root). Point the SNMP utility
 *             at it with -Dvaltarex.snmp.port=<snmpPort>.
 *   model     AIDP model type it reports (default 9; 7-13 are the ones the programs know).
 * AIDP answers on UDP 3211 and ASMP (clear and TLS) on TCP 127.0.0.1:3211; ASMP login: a name
 * and password of the user table (seeded: Admin, empty password).
 * The video side (VideoServer) answers on TCP 127.0.0.1:2068 (clear and TLS), 8192 and 8191, with
 * the same user table for its login.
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

    public static final int DEFAULT_MODEL = 9;

    private final MibTable m_table = new MibTable();
    private final ApplianceFiles m_files = new ApplianceFiles();
    private SnmpAgent m_snmpAgent;
    private AidpServer m_aidpServer;
    private AsmpServer m_asmpServer;
    private VideoServer m_videoServer;

    public ApplianceStandIn()
    {
        m_table.addSetListener(new DsControls(m_files));
    }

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

    /**
     * Starts AIDP on UDP 3211 of every address, so that the subnet broadcast of a discover over a
     * loopback range reaches it too, as a unit of the given AIDP model type.
     */
    public void startAidp(int nModel) throws IOException
    {
        m_aidpServer = new AidpServer(m_table, null, nModel);
        m_aidpServer.start();
    }

    /** Starts ASMP, clear and TLS, on TCP 127.0.0.1:3211. */
    public AsmpServer startAsmp() throws IOException
    {
        m_asmpServer = new AsmpServer(m_table, m_files, java.net.InetAddress.getByName(ADDRESS));
        m_asmpServer.start();
        return m_asmpServer;
    }

    /** Starts the video side on TCP 127.0.0.1:2068 (clear and TLS), 8192 and 8191, logging in the user table's users. */
    public VideoServer startVideo() throws IOException
    {
        m_videoServer = new VideoServer();
        m_videoServer.setUserTable(m_table);
        m_videoServer.start();
        return m_videoServer;
    }

    /** Stops every server started. */
    public void stop()
    {
        if (m_snmpAgent != null)
            m_snmpAgent.stop();
        if (m_aidpServer != null)
            m_aidpServer.close();
        if (m_asmpServer != null)
            m_asmpServer.close();
        if (m_videoServer != null)
            m_videoServer.stop();
    }

    public static void main(String[] args) throws Exception
    {
        int nSnmpPort = (args.length > 0) ? Integer.parseInt(args[0]) : DEFAULT_SNMP_PORT;
        ApplianceStandIn standIn = new ApplianceStandIn();
        int nPort = standIn.startSnmp(nSnmpPort);
        System.out.println("Appliance stand-in: SNMP agent on " + ADDRESS + " UDP " + nPort);
        standIn.startAidp((args.length > 1) ? Integer.parseInt(args[1]) : DEFAULT_MODEL);
        standIn.startAsmp();
        System.out.println("Appliance stand-in: AIDP on UDP " + AidpServer.PORT + ", ASMP (clear and TLS) on " + ADDRESS + " TCP " + AsmpServer.PORT);
        standIn.startVideo();
        System.out.println("Appliance stand-in: video on " + ADDRESS + " TCP " + VideoServer.CONTROL_PORT + " (clear and TLS), " + VideoServer.VIDEO_PORT + " and " + VideoServer.LEGACY_PORT);
        // The servers' threads are daemons: keep the program alive until it is killed.
        Thread.currentThread().join();
    }
}
