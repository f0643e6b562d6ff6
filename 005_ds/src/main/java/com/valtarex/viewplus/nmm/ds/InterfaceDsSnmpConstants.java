/*
 * Holds the SNMP object names and integer codes that a DS management client uses to read and write
 * appliance settings, users, sessions, port RIP entries, file transfers and upgrades. Most names
 * are built by concatenating onto a group prefix that ends in a dot, so each prefix has to be
 * declared above the names that extend it. Names ending in .0 address a single scalar instance,
 * while table column names carry no instance suffix and need a row index appended before they
 * address one cell. All fields are compile-time constants, so classes that use them copy the
 * values in when compiled and must be recompiled after any change here.
 */
package com.valtarex.viewplus.nmm.ds;

/**
 * Implementing classes can refer to every constant by its simple name, without qualifying it with
 * the interface name.
 */
public interface InterfaceDsSnmpConstants
{
    //DS Server and MIB-2 interface oids
    public static final String SERVER = "valtarex.ds.dsManagement.dsServer.";    
    /**
     * The trailing .0 is the SNMP instance suffix for a single-valued object, so callers use these
     * server names as they are, with no index added.
     */
    public static final String PART_NUM = SERVER + "dsPartNumber.0";    
    public static final String SERIAL_NUM = SERVER + "dsSerialNumber.0";  
    public static final String LANGUAGE = SERVER + "dsLanguage.0";  
    public static final String IP_ADDRESS = SERVER + "dsIPAddress.0";
    public static final String SUBNET_MASK = SERVER + "dsSubnetMask.0";   
    public static final String GATEWAY = SERVER +"dsGateway.0";
    public static final String LAN_SPEED = SERVER +"dsLanSpeed.0";  
    public static final String BOOTP_FLAG = SERVER +"dsBootpControl.0";     
    public static final String STATUS = SERVER + "dsServerStatus.0";
    public static final String REBOOT = SERVER + "dsReboot.0"; 
    /**
     * IF_TYPE and MAC_ADDRESS are columns of the standard MIB-2 interface table rather than DS
     * objects, and with no .0 they need an interface index appended, for example IF_TYPE + ".1"
     * for the first row.
     */
    public static final String IF_TYPE = "mib-2.interfaces.ifTable.ifEntry.ifType";
    public static final String MAC_ADDRESS =  "mib-2.interfaces.ifTable.ifEntry.ifPhysAddress"; 
        
    //user table oids
    public static final String USER = "valtarex.ds.dsManagement.dsUser.";
    /**
     * The user table columns below extend this entry prefix, and each still needs a row index, as
     * in USER_TABLE_NAME + ".3" for row 3.
     */
    public static final String USER_TABLE = USER + "dsUserTable.dsUserTableEntry.";
    public static final String USER_TABLE_INDEX = USER_TABLE + "dsUserTableIndex";
    public static final String USER_TABLE_NAME = USER_TABLE + "dsUserTableName";
    public static final String USER_TABLE_PASSWORD = USER_TABLE + "dsUserTablePassword";
    public static final String USER_TABLE_ACCESS_LEVEL = USER_TABLE + "dsUserTableAccessLevel";
    /**
     * Unlike the table columns above, these user names are scalars directly under USER and already
     * carry their .0 instance.
     */
    public static final String USER_NAME = USER + "dsUserName.0"; 
    public static final String USER_PASSWORD = USER + "dsUserPassword.0";
    public static final String USER_ACCESS_LEVEL = USER + "dsUserAccessLevel.0";
    public static final String USER_RIP_ID = USER + "dsUserRipId.0";
    public static final String USER_CHANNEL = USER + "dsUserChannel.0"; 
    public static final String UPDATE_USER_TABLE_CONTROL = USER + "dsUpdateUserTableControl.0";
    
    //encryption table oids  
    public static final String ENCRYPTION_TABLE = SERVER + "dsEncryptionTable.dsEncryptionTableEntry.";
    public static final String ENCRYPTION_TABLE_INDEX = ENCRYPTION_TABLE + "dsEncryptionTableIndex";
    public static final String ENCRYPTION_TABLE_CONTROL = ENCRYPTION_TABLE + "dsEncryptionTableControl";
    /**
     * These three names fix the control column to rows 1, 2 and 3, so ENCRYPTION_LEVEL_3DES_INDEX
     * resolves to the control column name followed by .2, and callers must not append a second
     * index.
     */
    public static final String ENCRYPTION_LEVEL_DES_INDEX = ENCRYPTION_TABLE_CONTROL + ".1";
    public static final String ENCRYPTION_LEVEL_3DES_INDEX = ENCRYPTION_TABLE_CONTROL + ".2";
    public static final String ENCRYPTION_LEVEL_128_INDEX = ENCRYPTION_TABLE_CONTROL + ".3";
    
    //server table oids
    public static final String SERVER_TABLE = SERVER + "dsServerTable.dsServerTableEntry.";
    /**
     * Unlike the user and port tables, the server table has no index column named here, but each
     * column still takes a row index suffix.
     */
    public static final String SERVER_TABLE_NAME = SERVER_TABLE + "dsServerTableServerName";
    public static final String SERVER_TABLE_RIP_ID = SERVER_TABLE + "dsServerTableRipId";
    public static final String SERVER_TABLE_CHANNEL_ID = SERVER_TABLE + "dsServerTableSwitchChannel";
    public static final String SERVER_TABLE_ACCESS_LIST = SERVER_TABLE + "dsServerTableAccessControlList";
    
    //session oids   
    public static final String SESSION = "valtarex.ds.dsManagement.dsSession.";    
    public static final String SESSION_TIMEOUT = SESSION + "dsSessionTimeout.0";  
    public static final String SESSION_TERMINATE = SESSION + "dsTerminateSessionByUser.0";
    /**
     * SESSION_TABLE is declared here, ahead of its column names further down, because those
     * initializers refer to it and Java rejects a forward reference to a field by its simple name.
     */
    public static final String SESSION_TABLE = SESSION + "dsSessionTable.dsSessionTableEntry."; 
    
    //MIB-2 system group oids
    public static final String MIB2_SYSTEM = "mib-2.system.";
    /**
     * These standard MIB-2 system group scalars do not depend on any of the DS prefixes.
     */
    public static final String SYS_NAME = MIB2_SYSTEM + "sysName.0";  
    public static final String SYS_DESCRIPTION = MIB2_SYSTEM + "sysDescr.0";   
    public static final String SYS_CONTACT = MIB2_SYSTEM + "sysContact.0";
    
    //snmp oids
    public static final String SNMP = "valtarex.ds.dsManagement.dsSnmp.";
    public static final String SNMP_CONTROL = SNMP + "dsSnmpControl.0";  
    public static final String READ_COMMUNITY = SNMP + "dsReadCommunity.0";  
    public static final String WRITE_COMMUNITY = SNMP + "dsWriteCommunity.0";  
    public static final String TRAP_COMMUNITY = SNMP + "dsTrapCommunity.0";  
    /**
     * Table, entry and column are spelled out here in one literal instead of a separate entry
     * prefix, and each name still takes a row index suffix.
     */
    public static final String MANAGER_TABLE_IP_ADDRESS = SNMP + "dsManagerTable.dsManagerTableEntry.dsManagerTableIPAddress";  
    public static final String TRAP_HOST_TABLE_IP_ADDRESS = SNMP + "dsTrapHostTable.dsTrapHostTableEntry.dsTrapHostTableIPAddress"; 
    
    //port oids
    public static final String PORT = "valtarex.ds.dsManagement.dsPort.";
    /**
     * The twelve column names that follow all extend this entry prefix.
     */
    public static final String PORT_RIP_TABLE = PORT + "dsPortRipTable.dsPortRipTableEntry.";
    public static final String PORT_RIP_TABLE_INDEX = PORT_RIP_TABLE + "dsPortRipTableIndex";
    public static final String PORT_RIP_TABLE_INPUT_PORT = PORT_RIP_TABLE + "dsPortRipTableInputPort";
    public static final String PORT_RIP_TABLE_ID = PORT_RIP_TABLE + "dsPortRipTableRipId";
    public static final String PORT_RIP_TABLE_TYPE = PORT_RIP_TABLE + "dsPortRipTableRipType";
    public static final String PORT_RIP_TABLE_STATUS = PORT_RIP_TABLE + "dsPortRipTableRipStatus";
    public static final String PORT_RIP_TABLE_BOOT_VERSION = PORT_RIP_TABLE + "dsPortRipTableRipBootImageVersion";
    public static final String PORT_RIP_TABLE_APP_VERSION = PORT_RIP_TABLE + "dsPortRipTableRipAppImageVersion";
    public static final String PORT_RIP_TABLE_HW_VERSION = PORT_RIP_TABLE + "dsPortRipTableRipHardwareVersion";
    public static final String PORT_RIP_TABLE_UPGR_CTRL = PORT_RIP_TABLE + "dsPortRipTableRipUpgradeControl";
    public static final String PORT_RIP_TABLE_UPGR_STATUS = PORT_RIP_TABLE + "dsPortRipTableRipUpgradeStatus";
    public static final String PORT_RIP_TABLE_UPGR_FAIL_RSN = PORT_RIP_TABLE + "dsPortRipTableRipUpgradeFailReason";
    public static final String PORT_RIP_TABLE_LAYOUT = PORT_RIP_TABLE + "dsPortRipTableKeyboardLayout"; 
    /**
     * The RIP upgrade table sits under PORT next to the port RIP table, with its own entry prefix
     * and six columns.
     */
    public static final String RIP_UPGRADE_TABLE = PORT + "dsRipUpgradeTable.dsRipUpgradeTableEntry.";
    public static final String RIP_UPGRADE_TABLE_INDEX = RIP_UPGRADE_TABLE + "dsRipUpgradeTableIndex";
    public static final String RIP_UPGRADE_TABLE_VERS_AVAIL = RIP_UPGRADE_TABLE + "dsRipUpgradeTableVersionAvailable";
    public static final String RIP_UPGRADE_TABLE_MISMATCHES = RIP_UPGRADE_TABLE + "dsRipUpgradeTableVersionMismatches";
    public static final String RIP_UPGRADE_TABLE_CONTROL = RIP_UPGRADE_TABLE + "dsRipUpgradeTableControl";
    public static final String RIP_UPGRADE_TABLE_STATUS = RIP_UPGRADE_TABLE + "dsRipUpgradeTableStatus";
    public static final String RIP_UPGRADE_TABLE_FAIL_RSN = RIP_UPGRADE_TABLE + "dsRipUpgradeTableFailReason"; 
    
    //trap oids
    public static final String TRAP_CFG_TABLE = "valtarex.ds.dsManagement.dsSnmp.dsTrapCfgTable.dsTrapCfgTableEntry.";
    /**
     * Because this prefix repeats the SNMP text as a literal instead of building on SNMP, it has
     * to be edited separately if that prefix ever changes.
     */
    public static final String TRAP_CFG_TABLE_INDEX = TRAP_CFG_TABLE + "dsTrapCfgTableIndex";
    public static final String TRAP_CFG_TABLE_CONTROL = TRAP_CFG_TABLE + "dsTrapCfgTableControl";
    
    //version oids
    public static final String VERSION_TABLE = SERVER + "dsImageFileComponentTable.dsImageFileComponentTableEntry.";
    /**
     * The version and hardware tables both sit under SERVER, and each has one description column
     * and one version column.
     */
    public static final String VERSION_TABLE_DESCRIPTION = VERSION_TABLE + "dsImageFileComponentTableDescription";
    public static final String VERSION_TABLE_VERSION = VERSION_TABLE + "dsImageFileComponentTableVersion";
    
    //hardware oids
    public static final String HARDWARE_TABLE = SERVER + "dsHardwareTable.dsHardwareTableEntry.";
    public static final String HARDWARE_TABLE_DESCRIPTION = HARDWARE_TABLE + "dsHardwareTableDescription"; 
    public static final String HARDWARE_TABLE_VERSION = HARDWARE_TABLE + "dsHardwareTableVersion";
    
    //image oids
    public static final String IMAGE_TABLE = SERVER + "dsImageFileTable.dsImageFileTableEntry."; 
    /**
     * The image file names already end in .1, so they always address the first row of the image
     * file table and take no further index.
     */
    public static final String IMAGE_FILE_NAME = IMAGE_TABLE + "dsImageFileTableUpgradeFileName" + ".1";
    public static final String IMAGE_FILE_TFTP_IP = IMAGE_TABLE + "dsImageFileTableTftpIPAddress" + ".1";
    public static final String IMAGE_FILE_CONTROL = IMAGE_TABLE + "dsImageFileTableUpgradeControl" + ".1";
    public static final String IMAGE_FILE_UPGRADE_STATUS = IMAGE_TABLE + "dsImageFileTableUpgradeStatus" + ".1";
    public static final String IMAGE_FILE_UPGRADE_REASON = IMAGE_TABLE + "dsImageFileTableUpgradeFailReason" + ".1";
    
    //session table oids
    public static final String SESSION_TABLE_INDEX = SESSION_TABLE + "dsSessionTableIndex";    
    public static final String SESSION_TABLE_RIP_ID = SESSION_TABLE + "dsSessionTableRipId";  
    public static final String SESSION_TABLE_CHANNEL = SESSION_TABLE + "dsSessionTableSwitchChannel";  
    public static final String SESSION_TABLE_SERVER = SESSION_TABLE + "dsSessionTableServerName";  
    public static final String SESSION_TABLE_USER = SESSION_TABLE + "dsSessionTableUserName";  
    public static final String SESSION_TABLE_DURATION = SESSION_TABLE + "dsSessionTableDuration";  
    public static final String SESSION_TABLE_IP_ADDRESS = SESSION_TABLE + "dsSessionTableRemoteIPAddress";  
    public static final String SESSION_TABLE_CONTROL = SESSION_TABLE + "dsSessionTableControl";  
    
    //load file oids
    public static final String LOAD_FILE_CONTROL = SERVER + "dsLoadFileControl.0"; 
    /**
     * The load and create file names are scalars under SERVER, and the integer groups below that
     * share their prefixes list the codes they take.
     */
    public static final String LOAD_FILE_NAME = SERVER + "dsLoadFileName.0"; 
    public static final String LOAD_FILE_STATUS = SERVER + "dsFileLoadStatus.0"; 
    public static final String LOAD_FILE_REASON = SERVER + "dsFileLoadFailReason.0";  
    
    //create file oids
    public static final String CREATE_FILE_CONTROL = SERVER + "dsCreateNewFileControl.0"; 
    public static final String CREATE_FILE_NAME = SERVER + "dsCreatedFileName.0"; 
    public static final String CREATE_FILE_STATUS = SERVER + "dsFileCreationStatus.0"; 
    public static final String CREATE_FILE_REASON = SERVER + "dsFileCreationFailReason.0";     

    //manager status oids
    public static final String MGR_STATUS_TABLE = SNMP + "dsManagerStatusTable.dsManagerStatusTableEntry.";
    /**
     * The manager status columns sit under the SNMP prefix and each needs a row index.
     */
    public static final String MGR_STATUS_TABLE_IP_ADDRESS = MGR_STATUS_TABLE + "dsManagerStatusTableIPAddress";
    public static final String MGR_STATUS_TABLE_REBOOT_REQ = MGR_STATUS_TABLE + "dsManagerStatusTableRebootRequired";
    
    //appliance status values
    public static final int APPLIANCE_STATUS_READY = 1;
    /**
     * Appliance status codes run from 1 to 5, with 1 the ready state and 4 and 5 the failure
     * states.
     */
    public static final int APPLIANCE_STATUS_STARTUP = 2;
    public static final int APPLIANCE_STATUS_SUBSYSTEM_UPGRADE = 3;
    public static final int APPLIANCE_STATUS_KBD_MSE_FAILURE  = 4;
    public static final int APPLIANCE_STATUS_VIDEO_FAILURE = 5;
    
    //reboot action values
    public static final int REBOOT_NOACTION = 1;
    /**
     * REBOOT_NOACTION is 1 and REBOOT_ACTION is 2, the same pattern, with no action as 1, that the
     * control groups below follow.
     */
    public static final int REBOOT_ACTION = 2;

    //image file update values
    public static final int IMAGE_FILE_UPDATE_READY = 1;
    /**
     * The image file update, file creation, file load and RIP upgrade status groups all use the
     * same 1 to 4 sequence, so an int alone does not tell which group it came from.
     */
    public static final int IMAGE_FILE_UPDATE_IN_PROGRESS = 2;
    public static final int IMAGE_FILE_UPDATE_SUCCEEDED = 3;
    public static final int IMAGE_FILE_UPDATE_FAILED = 4; 
    
    //image file control values
    public static final int IMAGE_FILE_CONTROL_NO_ACTION = 1;
    /**
     * As with the reboot values, 1 means no action and 2 starts the operation.
     */
    public static final int IMAGE_FILE_CONTROL_UPGRADE = 2;
    
    //file creation status values
    public static final int CREATE_FILE_STATUS_READY = 1;
    public static final int CREATE_FILE_STATUS_IN_PROGRESS = 2;
    public static final int CREATE_FILE_STATUS_SUCCEEDED = 3;
    public static final int CREATE_FILE_STATUS_FAILED = 4;  
    
    //file creation control values
    public static final int CREATE_FILE_CONTROL_CONFIG = 2;
    /**
     * The no-action value is listed last but is the lowest at 1, below CONFIG at 2 and USERS at 3.
     */
    public static final int CREATE_FILE_CONTROL_USERS  = 3;    //user ALL users table
    public static final int CREATE_FILE_CONTROL_NOACTION = 1;  //no action
    
    //file load status values
    public static final int LOAD_FILE_STATUS_READY = 1;
    public static final int LOAD_FILE_STATUS_IN_PROGRESS = 2;
    public static final int LOAD_FILE_STATUS_SUCCEEDED = 3;
    public static final int LOAD_FILE_STATUS_FAILED = 4;  
    
    //file load control values
    public static final int LOAD_FILE_CONTROL_CONFIG = 2;     
    /**
     * The load control codes match the create control codes value for value.
     */
    public static final int LOAD_FILE_CONTROL_USERS  = 3;    //user ALL users table
    public static final int LOAD_FILE_CONTROL_NOACTION = 1;  //no action
    
    //appliance access level values
    public static final int ACCESS_LEVEL_USER = 1;
    /**
     * Access levels rise from 1 to 3 in the order they are declared.
     */
    public static final int ACCESS_LEVEL_ADMINISTRATOR = 2;
    public static final int ACCESS_LEVEL_APPLIANCE_ADMINISTRATOR = 3;

    //upgrade status values
    public static final int RIP_UPGRADE_STATUS_READY = 1;
    public static final int RIP_UPGRADE_STATUS_IN_PROGRESS = 2;
    public static final int RIP_UPGRADE_STATUS_SUCCEEDED = 3;
    public static final int RIP_UPGRADE_STATUS_FAILED = 4;  

    //rip status values
    // Status for a Port Rip. Reflects whether the Port is Online or Offline. 
    public static final int RIP_STATUS_NOT_APPLICABLE = 1;
    /**
     * These codes start at 1, like every other group here, so 0 is not a declared value.
     */
    public static final int RIP_STATUS_OFFLINE = 2;
    public static final int RIP_STATUS_ONLINE = 3;	


}
