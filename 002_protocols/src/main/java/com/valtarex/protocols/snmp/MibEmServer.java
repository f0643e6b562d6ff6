package com.valtarex.protocols.snmp;

/**
 * Tree describing the Equinox emserver MIB.
 */

public final class MibEmServer
{
/*
 * Tree nodes.
 */
    static final MibNode[] m_tree =
    {
        new MibNode ( 0, 1, 1,   "iso" ),
        new MibNode ( 1, 2, 3,   "org" ), 
        new MibNode ( 2, 3, 6,   "dod" ),
        new MibNode ( 3, 4, 1,   "internet" ),
        new MibNode ( 4, 5, 1,   "directory" ),
        new MibNode ( 4, 6, 2,   "mgmt" ),
        new MibNode ( 4, 7, 3,   "experimental" ),
        new MibNode ( 4, 8, 4,   "private" ),
        new MibNode ( 8, 9, 1,   "enterprises" ), 
        new MibNode ( 9, 10, 544,"equinox" ),                             // .1.3.6.1.4.1.544
        
        new MibNode (10, 11, 5,  "emserver" ),                            // .1.3.6.1.4.1.544.5

        new MibNode (11, 12, 1,  "upTime" ),                              // .1.3.6.1.4.1.544.5.1
        new MibNode (11, 13, 2,  "serverVersion" ),                       // .1.3.6.1.4.1.544.5.2
        new MibNode (11, 14, 3,  "connectsTotal" ),                       // .1.3.6.1.4.1.544.5.3
        new MibNode (11, 15, 4,  "disconnectsTotal" ),                    // .1.3.6.1.4.1.544.5.4

        new MibNode (11, 16, 5,  "connectedCount" ),                      // .1.3.6.1.4.1.544.5.5

        new MibNode (11, 17, 6,  "connTable" ),                           // .1.3.6.1.4.1.544.5.6
        new MibNode (17, 18, 1,  "connEntry" ),                           // .1.3.6.1.4.1.544.5.6.1
        new MibNode (18, 19, 1,  "connIndex" ),                           // .1.3.6.1.4.1.544.5.6.1.1
        new MibNode (18, 20, 2,  "connAddress" ),                         // .1.3.6.1.4.1.544.5.6.1.2
        new MibNode (18, 21, 3,  "connLogin" ),                           // .1.3.6.1.4.1.544.5.6.1.3
        new MibNode (18, 22, 4,  "connUserName" ),                        // .1.3.6.1.4.1.544.5.6.1.4

        new MibNode (11, 23, 7,  "numThreads" ),                          // .1.3.6.1.4.1.544.5.7
        new MibNode (11, 24, 8,  "debugSetting" ),                        // .1.3.6.1.4.1.544.5.8

        new MibNode (11, 25, 9,  "snmpTable" ),                           // .1.3.6.1.4.1.544.5.9
        new MibNode (25, 26, 1,  "snmpEntry" ),                           // .1.3.6.1.4.1.544.5.9.1
        new MibNode (26, 27, 1,  "snmpIndex" ),                           // .1.3.6.1.4.1.544.5.9.1.1

        new MibNode (11, 28, 10,  "iniTable" ),                           // .1.3.6.1.4.1.544.5.10
        new MibNode (28, 29, 1,  "iniEntry" ),                            // .1.3.6.1.4.1.544.5.10.1
        new MibNode (29, 30, 1,  "iniIndex" ),                            // .1.3.6.1.4.1.544.5.10.1.1

        new MibNode (11, 31, 11,  "dbaseTable" ),                         // .1.3.6.1.4.1.544.5.11
        new MibNode (31, 32, 1,  "dbaseEntry" ),                          // .1.3.6.1.4.1.544.5.11.1
        new MibNode (32, 33, 1,  "dbaseIndex" ),                          // .1.3.6.1.4.1.544.5.11.1.1
        new MibNode (32, 34, 2,  "executeQueryTotal" ),                   // .1.3.6.1.4.1.544.5.11.1.2
        new MibNode (32, 35, 3,  "getQueryResultsTotal" ),                // .1.3.6.1.4.1.544.5.11.1.3
        new MibNode (32, 36, 4,  "closeQueryTotal" ),                     // .1.3.6.1.4.1.544.5.11.1.4
        new MibNode (32, 37, 5,  "updatesTotal" ),                        // .1.3.6.1.4.1.544.5.11.1.5

        new MibNode (11, 38, 12,  "dbaseQueriesTable" ),                  // .1.3.6.1.4.1.544.5.12
        new MibNode (38, 39, 1,  "dbaseQueriesEntry" ),                   // .1.3.6.1.4.1.544.5.12.1
        new MibNode (39, 40, 1,  "dbaseQueriesIndex" ),                   // .1.3.6.1.4.1.544.5.12.1.1
        new MibNode (39, 41, 2,  "dbaseQueryHandle" ),                    // .1.3.6.1.4.1.544.5.12.1.2
        new MibNode (39, 42, 3,  "dbaseQueryString" ),                    // .1.3.6.1.4.1.544.5.12.1.3
        new MibNode (39, 43, 4,  "dbaseQueryAddress" ),                   // .1.3.6.1.4.1.544.5.12.1.4

        new MibNode (11, 44, 13,  "javaFreeMemory" ),                     // .1.3.6.1.4.1.544.5.13
        new MibNode (11, 45, 14,  "javaTotalMemory" ),                    // .1.3.6.1.4.1.544.5.14
        new MibNode (11, 46, 15,  "javaVersion" ),                        // .1.3.6.1.4.1.544.5.15
        new MibNode (11, 47, 16,  "javaVendor" ),                         // .1.3.6.1.4.1.544.5.16
        new MibNode (11, 48, 17,  "javaVendorUrl" ),                      // .1.3.6.1.4.1.544.5.17
        new MibNode (11, 49, 18,  "javaHome" ),                           // .1.3.6.1.4.1.544.5.18
        new MibNode (11, 50, 19,  "javaClassVersion" ),                   // .1.3.6.1.4.1.544.5.19
        new MibNode (11, 51, 20,  "javaClassPath" ),                      // .1.3.6.1.4.1.544.5.20
        new MibNode (11, 52, 21,  "osName" ),                             // .1.3.6.1.4.1.544.5.21
        new MibNode (11, 53, 22,  "osArchitecture" ),                     // .1.3.6.1.4.1.544.5.22
        new MibNode (11, 54, 23,  "osVersion" ),                          // .1.3.6.1.4.1.544.5.23
    };
};
