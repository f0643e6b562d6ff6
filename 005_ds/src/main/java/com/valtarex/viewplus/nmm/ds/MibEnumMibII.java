/*
 * Maps the integer values of thirteen MIB-II enumerated variables to display labels, all in one
 * static array of MibEnumObject entries. The entries are grouped by variable. The first entry of
 * each group carries the dotted variable name starting at mib-2, and every later entry of that
 * group passes null as its name. Within each group the integers start at 1 and rise by one. The
 * same integer recurs across groups, so a value maps to a label only together with its group: 1 is
 * "Other" under ifType but "Up" under ifAdminStatus.
 */
package com.valtarex.viewplus.nmm.ds;

/**
 * Holds nothing but the static table. The field has package access, so only code in this package
 * reads it, and the entries are built through the package-private MibEnumObject constructor.
 */
public final class MibEnumMibII 
{
    /**
     * Order carries meaning here. A null-named entry is tied to its variable only by where it sits
     * after the named entry above it. A new value must therefore go inside its group, before the
     * next named entry, and a new variable must open with its named entry. For example, ifType
     * value 6 sits five entries below the ifType entry and gives "ethernet-csmacd", while the
     * null-named value 2 after the ifOperStatus entry gives "Down" and not an ifAdminStatus label.
     */
    static final MibEnumObject m_aEnumObjects[] =
    {
        // iftype
        new MibEnumObject("mib-2.interfaces.ifTable.ifEntry.ifType", 1, "Other"),  // Type
        new MibEnumObject(null, 2, "Regular 1822"),
        new MibEnumObject(null, 3, "Hdh 1822"),
        new MibEnumObject(null, 4, "Ddn-x25"),
        new MibEnumObject(null, 5, "rfc877-x25"),
        new MibEnumObject(null, 6, "ethernet-csmacd"),
        new MibEnumObject(null, 7, "iso88023-csmacd"),
        new MibEnumObject(null, 8, "iso88024-tokenBus"),
        new MibEnumObject(null, 9, "iso88025-tokenRing"),
        new MibEnumObject(null, 10, "iso88026-man"),
        new MibEnumObject(null, 11, "starLan"),
        new MibEnumObject(null, 12, "proteon-10Mbit"),
        new MibEnumObject(null, 13, "proteon-80Mbit"),
        new MibEnumObject(null, 14, "hyperchannel"),
        new MibEnumObject(null, 15, "fddi"),
        new MibEnumObject(null, 16, "lapb"),
        new MibEnumObject(null, 17, "sdlc"),
        new MibEnumObject(null, 18, "ds1"),
        new MibEnumObject(null, 19, "e1"),
        new MibEnumObject(null, 20, "Basic ISDN"),
        new MibEnumObject(null, 21, "Primary ISDN"),
        new MibEnumObject(null, 22, "propPointToPointSerial"),
        new MibEnumObject(null, 23, "PPP"),
        new MibEnumObject(null, 24, "Software Loopback"),
        new MibEnumObject(null, 25, "eon"),
        new MibEnumObject(null, 26, "ethernet-3Mbit"),
        new MibEnumObject(null, 27, "nsip"),
        new MibEnumObject(null, 28, "slip"),
        new MibEnumObject(null, 29, "ultra"),
        new MibEnumObject(null, 30, "ds3"),
        new MibEnumObject(null, 31, "sip"),
        new MibEnumObject(null, 32, "Frame-Relay"),
        // Admin status
        new MibEnumObject("mib-2.interfaces.ifTable.ifEntry.ifAdminStatus", 1, "Up"),  // AdminState
        new MibEnumObject(null, 2, "Down"),
        new MibEnumObject(null, 3, "Testing"),
        // OP Status
        new MibEnumObject("mib-2.interfaces.ifTable.ifEntry.ifOperStatus", 1, "Up"),  // OPState
        new MibEnumObject(null, 2, "Down"),
        new MibEnumObject(null, 3, "Testing"),
        // ipForwarding
        new MibEnumObject("mib-2.ip.ipForwarding", 1, "Forwarding"),  // ipForwarding
        new MibEnumObject(null, 2, "Not Forwarding"),
        // ip Route Table
        new MibEnumObject("mib-2.ip.ipRouteTable.ipRouteEntry.ipRouteType", 1, "Other"),  // ipRouteTable Type
        new MibEnumObject(null, 2, "Invalid"),
        new MibEnumObject(null, 3, "Direct"),
        new MibEnumObject(null, 4, "Indirect"),
        // ip Route protocol
        new MibEnumObject("mib-2.ip.ipRouteTable.ipRouteEntry.ipRouteProto", 1, "Other"),  // ipRouteTable Protocol
        new MibEnumObject(null, 2, "Local"),
        new MibEnumObject(null, 3, "Network Management"),
        new MibEnumObject(null, 4, "ICMP"),
        new MibEnumObject(null, 5, "EGP"),
        new MibEnumObject(null, 6, "GGP"),
        new MibEnumObject(null, 7, "Hello"),
        new MibEnumObject(null, 8, "RIP"),
        new MibEnumObject(null, 9, "Is-Is"),
        new MibEnumObject(null, 10, "Es-Is"),
        new MibEnumObject(null, 11, "Cisco Igrp"),
        new MibEnumObject(null, 12, "BbnSpfIgp"),
        new MibEnumObject(null, 13, "OSPF"),
        new MibEnumObject(null, 14, "BGP"),
        // ip Net To Media Table
        new MibEnumObject("mib-2.ip.ipNetToMediaTable.ipNetToMediaEntry.ipNetToMediaType", 1, "Other"),  // ipNetToMediaTable Type
        new MibEnumObject(null, 2, "Invalid"),
        new MibEnumObject(null, 3, "Dynamic"),
        new MibEnumObject(null, 4, "Static"),
        // TCP Rto Algorithm
        new MibEnumObject("mib-2.tcp.tcpRtoAlgorithm", 1, "Other"),  // MibII tcpRtoAlgorithm
        new MibEnumObject(null, 2, "Constant"),
        new MibEnumObject(null, 3, "MIL-STD-1778, Appendix B"),
        new MibEnumObject(null, 4, "Van Jacobson's algorithm "),
        // TCP Table
        new MibEnumObject("mib-2.tcp.tcpConnTable.tcpConnEntry.tcpConnState", 1, "Closed"),  // TCP STATE
        new MibEnumObject(null, 2, "Listen"),
        new MibEnumObject(null, 3, "Syn Sent"),
        new MibEnumObject(null, 4, "Syn Received"),
        new MibEnumObject(null, 5, "Established"),
        new MibEnumObject(null, 6, "Finish Wait 1"),
        new MibEnumObject(null, 7, "Finish Wait 2"),
        new MibEnumObject(null, 8, "Close Wait"),
        new MibEnumObject(null, 9, "Last Acknowledgement"),
        new MibEnumObject(null, 10, "Closing"),
        new MibEnumObject(null, 11, "Time Wait"),
        new MibEnumObject(null, 12, "Delete TCB"),
        // egpNeighState
        new MibEnumObject("mib-2.egp.egpNeighTable.egpNeighEntry.egpNeighState", 1, "Idle"), 
        new MibEnumObject(null, 2, "Acquisition"), 
        new MibEnumObject(null, 3, "Down"), 
        new MibEnumObject(null, 4, "Up"), 
        new MibEnumObject(null, 5, "Cease"), 
        // egpNeighMode
        new MibEnumObject("mib-2.egp.egpNeighTable.egpNeighEntry.egpNeighMode", 1, "Active"), 
        new MibEnumObject(null, 2, "Passive"), 
        // egpNeighEventTrigger
        new MibEnumObject("mib-2.egp.egpNeighTable.egpNeighEntry.egpNeighEventTrigger", 1, "Start"), 
        new MibEnumObject(null, 2, "Stop"), 
        // snmpEnableAuthenTrap
        new MibEnumObject("mib-2.snmp.snmpEnableAuthenTraps", 1, "Enabled"), 
        new MibEnumObject(null, 2, "Disabled"), 
    };
}
