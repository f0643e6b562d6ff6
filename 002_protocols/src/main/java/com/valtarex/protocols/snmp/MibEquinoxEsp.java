package com.valtarex.protocols.snmp;

/**
 * Tree describing the Equinox snmp MIB.
 */

public final class MibEquinoxEsp
{
/*
 * Tree nodes.
 */
    static final MibNode[] m_tree =
    {
        new MibNode ( 0, 1, 1,	  "iso" ),
        new MibNode ( 1, 2, 3,    "org" ), 
        new MibNode ( 2, 3, 6,	  "dod" ),
        new MibNode ( 3, 4, 1,	  "internet" ),
        new MibNode ( 4, 5, 1, 	  "directory" ),
        new MibNode ( 4, 6, 2, 	  "mgmt" ),
        new MibNode ( 4, 7, 3, 	  "experimental" ),
        new MibNode ( 4, 8, 4, 	  "private" ),
        new MibNode ( 8, 9, 1, 	  "enterprises" ), 
        new MibNode ( 9, 10, 544, "equinox" ),                         // .1.3.6.1.4.1.544
        
        /* MIDMGR */
        new MibNode (10, 11, 4,   "esp" ),                            // .1.3.6.1.4.1.544.4
        new MibNode (11, 12, 1,   "midmgr" ),                         // .1.3.6.1.4.1.544.4.1
        new MibNode (12, 13, 1,   "midDescr" ),                       // .1.3.6.1.4.1.544.4.1.1
        new MibNode (12, 14, 2,   "midToUmgr" ),                      // .1.3.6.1.4.1.544.4.1.2
        new MibNode (12, 15, 3,   "midToDriver" ),                    // .1.3.6.1.4.1.544.4.1.3
        new MibNode (12, 16, 4,   "midRCommName" ),                   // .1.3.6.1.4.1.544.4.1.4
        new MibNode (12, 17, 5,   "midWCommName" ),                   // .1.3.6.1.4.1.544.4.1.5
        new MibNode (12, 18, 6,   "midComputerName" ),                // .1.3.6.1.4.1.544.4.1.6
        new MibNode (12, 19, 7,   "midTrapDestAddr1" ),               // .1.3.6.1.4.1.544.4.1.7
        new MibNode (12, 20, 8,   "midTrapDestAddr2" ),               // .1.3.6.1.4.1.544.4.1.8
        new MibNode (12, 21, 9,   "midTrapDestAddr3" ),               // .1.3.6.1.4.1.544.4.1.9
        new MibNode (12, 22, 10,   "midTrapDestAddr4" ),               // .1.3.6.1.4.1.544.4.1.10

        /* ESPHOST */
        new MibNode (11, 23, 2,   "esphost" ),                        // .1.3.6.1.4.1.544.4.2
        new MibNode (23, 24, 1,   "espHardwareVersion" ),             // .1.3.6.1.4.1.544.4.2.1
        new MibNode (23, 25, 2,   "espSoftwareVersion" ),             // .1.3.6.1.4.1.544.4.2.2
        new MibNode (23, 26, 3,   "espFirmwareVersion" ),             // .1.3.6.1.4.1.544.4.2.3
        new MibNode (23, 27, 4,   "espVendorString" ),                // .1.3.6.1.4.1.544.4.2.4
        new MibNode (23, 28, 5,   "espReboot" ),                      // .1.3.6.1.4.1.544.4.2.5
        new MibNode (23, 29, 6,   "espWatchdogOption" ),              // .1.3.6.1.4.1.544.4.2.6
        new MibNode (23, 30, 7,   "espNmiOption" ),                   // .1.3.6.1.4.1.544.4.2.7
        new MibNode (23, 31, 8,   "espDramSize" ),                    // .1.3.6.1.4.1.544.4.2.8
        new MibNode (23, 32, 9,   "espNs486Id" ),                     // .1.3.6.1.4.1.544.4.2.9
        new MibNode (23, 33, 10,  "espNs486Rev" ),                    // .1.3.6.1.4.1.544.4.2.10

        new MibNode (23, 34, 11,  "espImageTable" ),                  // .1.3.6.1.4.1.544.4.2.11
        new MibNode (34, 35, 1,   "espImageEntry" ),                  // .1.3.6.1.4.1.544.4.2.11.1
        new MibNode (35, 36, 1,   "espImageTypeIndex" ),              // .1.3.6.1.4.1.544.4.2.11.1.1
        new MibNode (35, 37, 2,   "espImageActiveSize" ),             // .1.3.6.1.4.1.544.4.2.11.1.2
        new MibNode (35, 38, 3,   "espImageActiveCreateDate" ),       // .1.3.6.1.4.1.544.4.2.11.1.3
        new MibNode (35, 39, 4,   "espImageActiveCreateTime" ),       // .1.3.6.1.4.1.544.4.2.11.1.4
        new MibNode (35, 40, 5,   "espImageActiveRevA" ),             // .1.3.6.1.4.1.544.4.2.11.1.5
        new MibNode (35, 41, 6,   "espImageActiveRevB" ),             // .1.3.6.1.4.1.544.4.2.11.1.6
        new MibNode (35, 42, 7,   "espImageActiveFileName" ),         // .1.3.6.1.4.1.544.4.2.11.1.7
        new MibNode (35, 43, 8,   "espImageActiveTftpServerName" ),   // .1.3.6.1.4.1.544.4.2.11.1.8
        new MibNode (35, 44, 9,   "espImageActiveTftpServerAddr" ),   // .1.3.6.1.4.1.544.4.2.11.1.9
        new MibNode (35, 45, 10,  "espImageNextTftpFileName" ),       // .1.3.6.1.4.1.544.4.2.11.1.10
        new MibNode (35, 46, 11,  "espImageNextTftpServerName" ),     // .1.3.6.1.4.1.544.4.2.11.1.11
        new MibNode (35, 47, 12,  "espImageNextTftpServerAddr" ),     // .1.3.6.1.4.1.544.4.2.11.1.12
        new MibNode (35, 48, 13,  "espImageBackupTftpFileName" ),     // .1.3.6.1.4.1.544.4.2.11.1.13
        new MibNode (35, 49, 14,  "espImageBackupTftpServerName" ),   // .1.3.6.1.4.1.544.4.2.11.1.14
        new MibNode (35, 50, 15,  "espImageBackupTftpServerAddr" ),   // .1.3.6.1.4.1.544.4.2.11.1.15

        new MibNode (23, 51, 12,  "espConfigStatus" ),                // .1.3.6.1.4.1.544.4.2.12
        new MibNode (23, 52, 13,  "espGateway" ),                     // .1.3.6.1.4.1.544.4.2.13
        new MibNode (23, 53, 14,  "espGatewayMask" ),                 // .1.3.6.1.4.1.544.4.2.14

        /* DRIVER */
        new MibNode (11, 54, 3,   "driver" ),                         // .1.3.6.1.4.1.544.4.3
        new MibNode (54, 55, 1,   "drvDescr" ),                       // .1.3.6.1.4.1.544.4.3.1
        new MibNode (54, 56, 2,   "drvType" ),                        // .1.3.6.1.4.1.544.4.3.2
        new MibNode (54, 57, 3,   "drvBindType" ),                    // .1.3.6.1.4.1.544.4.3.3
        new MibNode (54, 58, 4,   "drvOSVer" ),                       // .1.3.6.1.4.1.544.4.3.4
        new MibNode (54, 59, 5,   "drvBusType" ),                     // .1.3.6.1.4.1.544.4.3.5
        new MibNode (54, 60, 6,   "drvCtlrMaxNum" ),                  // .1.3.6.1.4.1.544.4.3.6
        new MibNode (54, 61, 7,   "drvCtlrFound" ),                   // .1.3.6.1.4.1.544.4.3.7
        new MibNode (54, 62, 8,   "drvCtlrInit" ),                    // .1.3.6.1.4.1.544.4.3.8
        new MibNode (54, 63, 9,   "drvPortMaxNum" ),                  // .1.3.6.1.4.1.544.4.3.9
        new MibNode (54, 64, 10,  "drvNameToInst" ),                  // .1.3.6.1.4.1.544.4.3.10

        /* CONTROLLER */
        new MibNode (11, 65, 4,   "controller" ),                     // .1.3.6.1.4.1.544.4.4
        new MibNode (65, 66, 1,   "ctlrTable" ),                      // .1.3.6.1.4.1.544.4.4.1
        new MibNode (66, 67, 1,   "ctlrEntry" ),                      // .1.3.6.1.4.1.544.4.4.1.1
        new MibNode (67, 68, 1,   "ctlrIndex" ),                      // .1.3.6.1.4.1.544.4.4.1.1.1
        new MibNode (67, 69, 2,   "ctlrLogicalName" ),                // .1.3.6.1.4.1.544.4.4.1.1.2
        new MibNode (67, 70, 3,   "ctlrSerialNumber" ),               // .1.3.6.1.4.1.544.4.4.1.1.3
        new MibNode (67, 71, 4,   "ctlrConnector" ),                  // .1.3.6.1.4.1.544.4.4.1.1.4
        new MibNode (67, 72, 5,   "ctlrState" ),                      // .1.3.6.1.4.1.544.4.4.1.1.5
        new MibNode (67, 73, 6,   "ctlrId" ),                         // .1.3.6.1.4.1.544.4.4.1.1.6
        new MibNode (67, 74, 7,   "ctlrRevChip" ),                    // .1.3.6.1.4.1.544.4.4.1.1.7
        new MibNode (67, 75, 8,   "ctlrSspNum" ),                     // .1.3.6.1.4.1.544.4.4.1.1.8
        new MibNode (67, 76, 9,   "ctlrRev" ),                        // .1.3.6.1.4.1.544.4.4.1.1.9
        new MibNode (67, 77, 10,  "ctlrLocPort" ),                    // .1.3.6.1.4.1.544.4.4.1.1.10
        new MibNode (67, 78, 11,  "ctlrMcaPort" ),                    // .1.3.6.1.4.1.544.4.4.1.1.11
        new MibNode (67, 79, 12,  "ctlrCnfgInit" ),                   // .1.3.6.1.4.1.544.4.4.1.1.12
        new MibNode (67, 80, 13,  "ctlrCnfgState" ),                  // .1.3.6.1.4.1.544.4.4.1.1.13
        new MibNode (67, 81, 14,  "ctlrFailReason" ),                 // .1.3.6.1.4.1.544.4.4.1.1.14
        new MibNode (67, 82, 15,  "ctlrPhyscBase" ),                  // .1.3.6.1.4.1.544.4.4.1.1.15
        new MibNode (67, 83, 16,  "ctlrCnfgMode" ),                   // .1.3.6.1.4.1.544.4.4.1.1.16
        new MibNode (67, 84, 17,  "ctlrAddrSize" ),                   // .1.3.6.1.4.1.544.4.4.1.1.17
        new MibNode (67, 85, 18,  "ctlrIsaBusSz" ),                   // .1.3.6.1.4.1.544.4.4.1.1.18
        new MibNode (67, 86, 19,  "ctlrAttach" ),                     // .1.3.6.1.4.1.544.4.4.1.1.19

        /* HOSTBUS */
        new MibNode (11, 87, 5,   "hostbus" ),                        // .1.3.6.1.4.1.544.4.5
        new MibNode (87, 88, 1,   "hostBusTable" ),                   // .1.3.6.1.4.1.544.4.5.1
        new MibNode (88, 89, 1,   "hostBusEntry" ),                   // .1.3.6.1.4.1.544.4.5.1.1
        new MibNode (89, 90, 1,   "hostBusCtlrIndex" ),               // .1.3.6.1.4.1.544.4.5.1.1.1
        new MibNode (89, 91, 2,   "hostBusIndex" ),                   // .1.3.6.1.4.1.544.4.5.1.1.2
        new MibNode (89, 92, 3,   "hostBusMinor" ),                   // .1.3.6.1.4.1.544.4.5.1.1.3
        new MibNode (89, 93, 4,   "hostBusType" ),                    // .1.3.6.1.4.1.544.4.5.1.1.4
        new MibNode (89, 94, 5,   "hostBusWatchDog" ),                // .1.3.6.1.4.1.544.4.5.1.1.5
        new MibNode (89, 95, 6,   "hostBusWatchDogTimer" ),           // .1.3.6.1.4.1.544.4.5.1.1.6
        new MibNode (89, 96, 7,   "hostBusHAState" ),                 // .1.3.6.1.4.1.544.4.5.1.1.7
        new MibNode (89, 97, 8,   "hostBusHAFail" ),                  // .1.3.6.1.4.1.544.4.5.1.1.8
        new MibNode (89, 98, 9,   "hostBusHAMode" ),                  // .1.3.6.1.4.1.544.4.5.1.1.9
        new MibNode (89, 99, 10,  "hostBusState" ),                   // .1.3.6.1.4.1.544.4.5.1.1.10
        new MibNode (89, 100, 11,  "hostBusClkState" ),               // .1.3.6.1.4.1.544.4.5.1.1.11
        new MibNode (89, 101, 12,  "hostBusSide" ),                   // .1.3.6.1.4.1.544.4.5.1.1.12
        new MibNode (89, 102, 13,  "hostBusRngGood" ),                // .1.3.6.1.4.1.544.4.5.1.1.13
        new MibNode (89, 103, 14,  "hostBusRngFail" ),                // .1.3.6.1.4.1.544.4.5.1.1.14

        /* PORTMOD */
        new MibNode (11, 104, 6,   "portmod" ),                       // .1.3.6.1.4.1.544.4.6
        new MibNode (104, 105, 1,   "portmodTable" ),                 // .1.3.6.1.4.1.544.4.6.1
        new MibNode (105, 106, 1,   "portmodEntry" ),                 // .1.3.6.1.4.1.544.4.6.1.1
        new MibNode (106, 107, 1,   "portmodCtlrIndex" ),             // .1.3.6.1.4.1.544.4.6.1.1.1
        new MibNode (106, 108, 2,   "portmodBusIndex" ),              // .1.3.6.1.4.1.544.4.6.1.1.2
        new MibNode (106, 109, 3,   "portmodIndex" ),                 // .1.3.6.1.4.1.544.4.6.1.1.3
        new MibNode (106, 110, 4,   "portmodAlive" ),                 // .1.3.6.1.4.1.544.4.6.1.1.4
        new MibNode (106, 111, 5,   "portmodID" ),                    // .1.3.6.1.4.1.544.4.6.1.1.5
        new MibNode (106, 112, 6,   "portmodPortCount" ),             // .1.3.6.1.4.1.544.4.6.1.1.6
        new MibNode (106, 113, 7,   "portmodSpeed" ),                 // .1.3.6.1.4.1.544.4.6.1.1.7
        new MibNode (106, 114, 8,   "portmodConnector" ),             // .1.3.6.1.4.1.544.4.6.1.1.8
        new MibNode (106, 115, 9,   "portmodRev" ),                   // .1.3.6.1.4.1.544.4.6.1.1.9
        new MibNode (106, 116, 10,  "portmodPower" ),                 // .1.3.6.1.4.1.544.4.6.1.1.10
        new MibNode (106, 117, 11,  "portmodName" ),                  // .1.3.6.1.4.1.544.4.6.1.1.11

        /* PORT */
        new MibNode (11, 118, 7,   "port" ),                          // .1.3.6.1.4.1.544.4.7
        new MibNode (118, 119, 1,  "portTable" ),                     // .1.3.6.1.4.1.544.4.7.1
        new MibNode (119, 120, 1,  "portEntry" ),                     // .1.3.6.1.4.1.544.4.7.1.1
        new MibNode (120, 121, 1,  "portCtlrIndex" ),                 // .1.3.6.1.4.1.544.4.7.1.1.1
        new MibNode (120, 122, 2,  "portBusIndex" ),                  // .1.3.6.1.4.1.544.4.7.1.1.2
        new MibNode (120, 123, 3,  "portModuleIndex" ),               // .1.3.6.1.4.1.544.4.7.1.1.3
        new MibNode (120, 124, 4,  "portIndex" ),                     // .1.3.6.1.4.1.544.4.7.1.1.4
        new MibNode (120, 125, 5,  "portRs232Index" ),                // .1.3.6.1.4.1.544.4.7.1.1.5
        new MibNode (120, 126, 6,  "portAlive" ),                     // .1.3.6.1.4.1.544.4.7.1.1.6
        new MibNode (120, 127, 7,  "portName" ),                      // .1.3.6.1.4.1.544.4.7.1.1.7
        new MibNode (120, 128, 8,  "portLogicalName" ),               // .1.3.6.1.4.1.544.4.7.1.1.8
        new MibNode (120, 129, 9,  "portAttachType" ),                // .1.3.6.1.4.1.544.4.7.1.1.9
        new MibNode (120, 130, 10,  "portDataTrace" ),                // .1.3.6.1.4.1.544.4.7.1.1.10
        new MibNode (120, 131, 11,  "portCodeTrace" ),                // .1.3.6.1.4.1.544.4.7.1.1.11
        new MibNode (120, 132, 12,  "portDriverFlags" ),              // .1.3.6.1.4.1.544.4.7.1.1.12
        new MibNode (120, 133, 13,  "portOsFlags" ),                  // .1.3.6.1.4.1.544.4.7.1.1.13
        new MibNode (120, 134, 14,  "portInSpeed" ),                  // .1.3.6.1.4.1.544.4.7.1.1.14
        new MibNode (120, 135, 15,  "portOutSpeed" ),                 // .1.3.6.1.4.1.544.4.7.1.1.15
        new MibNode (120, 136, 16,  "portInParity" ),                 // .1.3.6.1.4.1.544.4.7.1.1.16
        new MibNode (120, 137, 17,  "portOutParity" ),                // .1.3.6.1.4.1.544.4.7.1.1.17
        new MibNode (120, 138, 18,  "portInDataSize" ),               // .1.3.6.1.4.1.544.4.7.1.1.18
        new MibNode (120, 139, 19,  "portOutDataSize" ),              // .1.3.6.1.4.1.544.4.7.1.1.19
        new MibNode (120, 140, 20,  "portStopBits" ),                 // .1.3.6.1.4.1.544.4.7.1.1.20
        new MibNode (120, 141, 21,  "portInFlowType" ),               // .1.3.6.1.4.1.544.4.7.1.1.21
        new MibNode (120, 142, 22,  "portOutFlowType" ),              // .1.3.6.1.4.1.544.4.7.1.1.22
        new MibNode (120, 143, 23,  "portInXon" ),                    // .1.3.6.1.4.1.544.4.7.1.1.23
        new MibNode (120, 144, 24,  "portInXoff" ),                   // .1.3.6.1.4.1.544.4.7.1.1.24
        new MibNode (120, 145, 25,  "portOutXon" ),                   // .1.3.6.1.4.1.544.4.7.1.1.25
        new MibNode (120, 146, 26,  "portOutXoff" ),                  // .1.3.6.1.4.1.544.4.7.1.1.26
        new MibNode (120, 147, 27,  "portInOverLevel" ),              // .1.3.6.1.4.1.544.4.7.1.1.27
        new MibNode (120, 148, 28,  "portInSupHwSig" ),               // .1.3.6.1.4.1.544.4.7.1.1.28
        new MibNode (120, 149, 29,  "portInSup2HwSig" ),              // .1.3.6.1.4.1.544.4.7.1.1.29
        new MibNode (120, 150, 30,  "portOutOverLoadSig" ),           // .1.3.6.1.4.1.544.4.7.1.1.30
        new MibNode (120, 151, 31,  "portDscrdMode" ),                // .1.3.6.1.4.1.544.4.7.1.1.31
        new MibNode (120, 152, 32,  "portInBuffSize" ),               // .1.3.6.1.4.1.544.4.7.1.1.32
        new MibNode (120, 153, 33,  "portOutBuffSize" ),              // .1.3.6.1.4.1.544.4.7.1.1.33
        new MibNode (120, 154, 34,  "portBusyOut" ),                  // .1.3.6.1.4.1.544.4.7.1.1.34
        new MibNode (120, 155, 35,  "portBusyState" ),                // .1.3.6.1.4.1.544.4.7.1.1.35
        new MibNode (120, 156, 36,  "portDisconnect" ),               // .1.3.6.1.4.1.544.4.7.1.1.36
        new MibNode (120, 157, 37,  "portDisconnectState" ),          // .1.3.6.1.4.1.544.4.7.1.1.37
        new MibNode (120, 158, 38,  "portConnectedSrvr" ),            // .1.3.6.1.4.1.544.4.7.1.1.38
        new MibNode (120, 159, 39,  "portCom" ),                      // .1.3.6.1.4.1.544.4.7.1.1.39

        new MibNode (118, 160, 2,  "portStatusTable" ),               // .1.3.6.1.4.1.544.4.7.2
        new MibNode (160, 161, 1,  "portStatusEntry" ),               // .1.3.6.1.4.1.544.4.7.2.1
        new MibNode (161, 162, 1,  "portStatusCtlrIndex" ),           // .1.3.6.1.4.1.544.4.7.2.1.1
        new MibNode (161, 163, 2,  "portStatusBusIndex" ),            // .1.3.6.1.4.1.544.4.7.2.1.2
        new MibNode (161, 164, 3,  "portStatusModuleIndex" ),         // .1.3.6.1.4.1.544.4.7.2.1.3
        new MibNode (161, 165, 4,  "portStatusIndex" ),               // .1.3.6.1.4.1.544.4.7.2.1.4
        new MibNode (161, 166, 5,  "portStatusSignals" ),             // .1.3.6.1.4.1.544.4.7.2.1.5
        new MibNode (161, 167, 6,  "portStatusFlowState" ),           // .1.3.6.1.4.1.544.4.7.2.1.6
        new MibNode (161, 168, 7,  "portStatusInBreakState" ),        // .1.3.6.1.4.1.544.4.7.2.1.7
        new MibNode (161, 169, 8,  "portStatusOutBreakState" ),       // .1.3.6.1.4.1.544.4.7.2.1.8
        new MibNode (161, 170, 9,  "portStatusTxByteTotal" ),         // .1.3.6.1.4.1.544.4.7.2.1.9
        new MibNode (161, 171, 10,  "portStatusRxByteTotal" ),        // .1.3.6.1.4.1.544.4.7.2.1.10
        new MibNode (161, 172, 11,  "portStatusTime" ),               // .1.3.6.1.4.1.544.4.7.2.1.11
        new MibNode (161, 173, 12,  "portStatusTxMaxBandwidth" ),     // .1.3.6.1.4.1.544.4.7.2.1.12
        new MibNode (161, 174, 13,  "portStatusRxMaxBandwidth" ),     // .1.3.6.1.4.1.544.4.7.2.1.13
        new MibNode (161, 175, 14,  "portStatusTxBuffByte" ),         // .1.3.6.1.4.1.544.4.7.2.1.14
        new MibNode (161, 176, 15,  "portStatusRxBuffByte" ),         // .1.3.6.1.4.1.544.4.7.2.1.15
        new MibNode (161, 177, 16,  "portStatusSSPRegs" ),            // .1.3.6.1.4.1.544.4.7.2.1.16
        new MibNode (161, 178, 17,  "portStatusLastConnectString" ),  // .1.3.6.1.4.1.544.4.7.2.1.17

        new MibNode (118, 179, 3,  "portMpTable" ),                   // .1.3.6.1.4.1.544.4.7.3
        new MibNode (179, 180, 1,  "portMpEntry" ),                   // .1.3.6.1.4.1.544.4.7.3.1
        new MibNode (180, 181, 1,  "portMpCtlrIndex" ),               // .1.3.6.1.4.1.544.4.7.3.1.1
        new MibNode (180, 182, 2,  "portMpBusIndex" ),                // .1.3.6.1.4.1.544.4.7.3.1.2
        new MibNode (180, 183, 3,  "portMpModuleIndex" ),             // .1.3.6.1.4.1.544.4.7.3.1.3
        new MibNode (180, 184, 4,  "portMpIndex" ),                   // .1.3.6.1.4.1.544.4.7.3.1.4
        new MibNode (180, 185, 5,  "portMpPowerState" ),              // .1.3.6.1.4.1.544.4.7.3.1.5
        new MibNode (180, 186, 6,  "portMpCardType" ),                // .1.3.6.1.4.1.544.4.7.3.1.6
        new MibNode (180, 187, 7,  "portMpHreset" ),                  // .1.3.6.1.4.1.544.4.7.3.1.7
        new MibNode (180, 188, 8,  "portMpHrFailCode" ),              // .1.3.6.1.4.1.544.4.7.3.1.8
        new MibNode (180, 189, 9,  "portMpTrace" ),                   // .1.3.6.1.4.1.544.4.7.3.1.9

        new MibNode (118, 190, 4,  "portErrStatTable" ),              // .1.3.6.1.4.1.544.4.7.4
        new MibNode (190, 191, 1,  "portErrStatEntry" ),              // .1.3.6.1.4.1.544.4.7.4.1
        new MibNode (191, 192, 1,  "portErrStatCtlrIndex" ),          // .1.3.6.1.4.1.544.4.7.4.1.1
        new MibNode (191, 193, 2,  "portErrStatBusIndex" ),           // .1.3.6.1.4.1.544.4.7.4.1.2
        new MibNode (191, 194, 3,  "portErrStatModuleIndex" ),        // .1.3.6.1.4.1.544.4.7.4.1.3
        new MibNode (191, 195, 4,  "portErrStatIndex" ),              // .1.3.6.1.4.1.544.4.7.4.1.4
        new MibNode (191, 196, 5,  "portErrStatRxParity" ),           // .1.3.6.1.4.1.544.4.7.4.1.5
        new MibNode (191, 197, 6,  "portErrStatRxFraming" ),          // .1.3.6.1.4.1.544.4.7.4.1.6
        new MibNode (191, 198, 7,  "portErrStatRxOverrun" ),          // .1.3.6.1.4.1.544.4.7.4.1.7
        new MibNode (191, 199, 8,  "portErrStatRxNoBuff" ),           // .1.3.6.1.4.1.544.4.7.4.1.8
        new MibNode (191, 200, 9,  "portErrStatRxTotal" ),            // .1.3.6.1.4.1.544.4.7.4.1.9
        new MibNode (191, 201, 10,  "portErrStatRxBreak" ),           // .1.3.6.1.4.1.544.4.7.4.1.10
        new MibNode (191, 202, 11,  "portErrStatTxFull" ),            // .1.3.6.1.4.1.544.4.7.4.1.11
        new MibNode (191, 203, 12,  "portErrStatResetCounts" ),       // .1.3.6.1.4.1.544.4.7.4.1.12

        new MibNode (118, 204, 5,  "portLoopTable" ),                 // .1.3.6.1.4.1.544.4.7.5
        new MibNode (204, 205, 1,  "portLoopEntry" ),                 // .1.3.6.1.4.1.544.4.7.5.1
        new MibNode (205, 206, 1,  "portLoopCtlrIndex" ),             // .1.3.6.1.4.1.544.4.7.5.1.1
        new MibNode (205, 207, 2,  "portLoopBusIndex" ),              // .1.3.6.1.4.1.544.4.7.5.1.2
        new MibNode (205, 208, 3,  "portLoopModuleIndex" ),           // .1.3.6.1.4.1.544.4.7.5.1.3
        new MibNode (205, 209, 4,  "portLoopIndex" ),                 // .1.3.6.1.4.1.544.4.7.5.1.4
        new MibNode (205, 210, 5,  "portLoopMode" ),                  // .1.3.6.1.4.1.544.4.7.5.1.5
        new MibNode (205, 211, 6,  "portLoopState" ),                 // .1.3.6.1.4.1.544.4.7.5.1.6
        new MibNode (205, 212, 7,  "portLoopStopErr" ),               // .1.3.6.1.4.1.544.4.7.5.1.7
        new MibNode (205, 213, 8,  "portLoopPattern" ),               // .1.3.6.1.4.1.544.4.7.5.1.8
        new MibNode (205, 214, 9,  "portLoopUData" ),                 // .1.3.6.1.4.1.544.4.7.5.1.9
        new MibNode (205, 215, 10,  "portLoopSpeed" ),                // .1.3.6.1.4.1.544.4.7.5.1.10
        new MibNode (205, 216, 11,  "portLoopParity" ),               // .1.3.6.1.4.1.544.4.7.5.1.11
        new MibNode (205, 217, 12,  "portLoopDataSize" ),             // .1.3.6.1.4.1.544.4.7.5.1.12
        new MibNode (205, 218, 13,  "portLoopFlow" ),                 // .1.3.6.1.4.1.544.4.7.5.1.13
        new MibNode (205, 219, 14,  "portLoopDataCheck" ),            // .1.3.6.1.4.1.544.4.7.5.1.14
        new MibNode (205, 220, 15,  "portLoopTime" ),                 // .1.3.6.1.4.1.544.4.7.5.1.15
        new MibNode (205, 221, 16,  "portLoopTxTotal" ),              // .1.3.6.1.4.1.544.4.7.5.1.16
        new MibNode (205, 222, 17,  "portLoopRxTotal" ),              // .1.3.6.1.4.1.544.4.7.5.1.17
        new MibNode (205, 223, 18,  "portLoopInErrs" ),               // .1.3.6.1.4.1.544.4.7.5.1.18
        new MibNode (205, 224, 19,  "portLoopRate" ),                 // .1.3.6.1.4.1.544.4.7.5.1.19
        new MibNode (205, 225, 20,  "portLoopAvgRate" ),              // .1.3.6.1.4.1.544.4.7.5.1.20
        new MibNode (205, 226, 21,  "portLoopTimeRemain" ),           // .1.3.6.1.4.1.544.4.7.5.1.21
        new MibNode (205, 227, 22,  "portLoopStopOnErr" ),            // .1.3.6.1.4.1.544.4.7.5.1.22
        new MibNode (205, 228, 23,  "portLoopLocErr" ),               // .1.3.6.1.4.1.544.4.7.5.1.23
        new MibNode (205, 229, 24,  "portLoopErrData" ),              // .1.3.6.1.4.1.544.4.7.5.1.24
        new MibNode (205, 230, 25,  "portLoopResetCounts" ),          // .1.3.6.1.4.1.544.4.7.5.1.25

        new MibNode (118, 231, 6,  "portCfgTable" ),                  // .1.3.6.1.4.1.544.4.7.6
        new MibNode (231, 232, 1,  "portCfgEntry" ),                  // .1.3.6.1.4.1.544.4.7.6.1
        new MibNode (232, 233, 1,  "portCfgCtlrIndex" ),              // .1.3.6.1.4.1.544.4.7.6.1.1
        new MibNode (232, 234, 2,  "portCfgBusIndex" ),               // .1.3.6.1.4.1.544.4.7.6.1.2
        new MibNode (232, 235, 3,  "portCfgModuleIndex" ),            // .1.3.6.1.4.1.544.4.7.6.1.3
        new MibNode (232, 236, 4,  "portCfgPortIndex" ),              // .1.3.6.1.4.1.544.4.7.6.1.4

        new MibNode (118, 237, 7,  "portAcctTable" ),                 // .1.3.6.1.4.1.544.4.7.7
        new MibNode (237, 238, 1,  "portAcctEntry" ),                 // .1.3.6.1.4.1.544.4.7.7.1
        new MibNode (238, 239, 1,  "portAcctCtlrIndex" ),             // .1.3.6.1.4.1.544.4.7.7.1.1
        new MibNode (238, 240, 2,  "portAcctBusIndex" ),              // .1.3.6.1.4.1.544.4.7.7.1.2
        new MibNode (238, 241, 3,  "portAcctModuleIndex" ),           // .1.3.6.1.4.1.544.4.7.7.1.3
        new MibNode (238, 242, 4,  "portAcctPortIndex" ),             // .1.3.6.1.4.1.544.4.7.7.1.4
        new MibNode (238, 243, 5,  "portAcctSuccess" ),               // .1.3.6.1.4.1.544.4.7.7.1.5
        new MibNode (238, 244, 6,  "portAcctModemChatFail" ),         // .1.3.6.1.4.1.544.4.7.7.1.6
        new MibNode (238, 245, 7,  "portAcctServerReject" ),          // .1.3.6.1.4.1.544.4.7.7.1.7
        new MibNode (238, 246, 8,  "portAcctCurrent" ),               // .1.3.6.1.4.1.544.4.7.7.1.8
        new MibNode (238, 247, 9,  "portAcctConnectedSrvr" ),         // .1.3.6.1.4.1.544.4.7.7.1.9
        new MibNode (238, 248, 10,  "portAcctPacketsIn" ),            // .1.3.6.1.4.1.544.4.7.7.1.10
        new MibNode (238, 249, 11,  "portAcctPacketsOut" ),           // .1.3.6.1.4.1.544.4.7.7.1.11
        new MibNode (238, 250, 12,  "portAcctBytesIn" ),              // .1.3.6.1.4.1.544.4.7.7.1.12
        new MibNode (238, 251, 13,  "portAcctBytesOut" ),             // .1.3.6.1.4.1.544.4.7.7.1.13
        new MibNode (238, 252, 14,  "portAcctErrorsIn" ),             // .1.3.6.1.4.1.544.4.7.7.1.14
        new MibNode (238, 253, 15,  "portAcctPacketsOutLost" ),       // .1.3.6.1.4.1.544.4.7.7.1.15
        new MibNode (238, 254, 16,  "portAcctPacketsInLost" ),        // .1.3.6.1.4.1.544.4.7.7.1.16
        new MibNode (238, 255, 17,  "portAcctOverrunErrorsIn" ),      // .1.3.6.1.4.1.544.4.7.7.1.17
        new MibNode (238, 256, 18,  "portAcctParityErrorsIn" ),       // .1.3.6.1.4.1.544.4.7.7.1.18
        new MibNode (238, 257, 19,  "portAcctFramingErrorsIn" ),      // .1.3.6.1.4.1.544.4.7.7.1.19
        new MibNode (238, 258, 20,  "portAcctResetCounts" )           // .1.3.6.1.4.1.544.4.7.7.1.20
    };
}
