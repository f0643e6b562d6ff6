package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.protocols.asmp.AsmpErrorStatus;
import com.valtarex.protocols.asmp.AsmpFileData;
import com.valtarex.protocols.asmp.AsmpFileInfo;
import com.valtarex.protocols.asmp.ThreadAsmpSession;
import com.valtarex.protocols.snmp.AsnOctetString;
import com.valtarex.protocols.snmp.ExceptionBadEnumValue;
import com.valtarex.protocols.snmp.ExceptionInvalidIndex;
import com.valtarex.protocols.snmp.ExceptionUnknownMibName;
import com.valtarex.protocols.snmp.SnmpErrorStatus;
import com.valtarex.protocols.snmp.SnmpRequest;
import com.valtarex.protocols.snmp.VarBind;
import com.valtarex.protocols.snmp.VarBindList;
import com.valtarex.viewplus.services.ViewPlusBranding;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Static helper that turns field IDs, which are MIB variable names, into SNMP Get, GetNext and Set
 * requests over the appliance's ASMP session, and moves files over a ThreadAsmpSession. Its only
 * state is the MIB variable table filled once when the class loads.
 */
public class DsSnmpHelper implements InterfaceDsSnmpConstants
{
	static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");

	/**
	 * Single-element argument array for MessageFormat that fills {0} in the appliance messages. It
	 * is computed once when the class loads.
	 */
	private static Object[] APPLIANCE = { ViewPlusBranding.getApplianceName(true) };

	/**
	 * Used for variables registered with bIsUtf8. All other octet strings use the platform default
	 * charset in both directions.
	 */
	private static String UTF8_ENCODING = "UTF-8";

	/**
	 * The size of each block of file data that is sent to the appliance.
	 */
	private static int BLOCK_SIZE = 4096; // (4KB)

	// Contains instances of MibVar class.
	private static Hashtable m_htMibVarTable = new Hashtable<Object,MibVar>(200);

	// Arguments: MIB name, ASN.1 type (2 INTEGER, 4 OCTET STRING,
	// 64 IpAddress, 65 Counter), is enum, is scalar, is UTF-8.
	static
	{
		// The key is the field ID callers pass and also the name the VarBind is built from. Scalar
		// keys include their ".0" instance; table columns do not and get the row suffix appended.
		mvPut("valtarex.ds.dsManagement.dsServer.dsPartNumber.0", 4, false, true, true);
		mvPut("valtarex.ds.dsManagement.dsServer.dsSerialNumber.0", 4, false, true, true);
		mvPut("valtarex.ds.dsManagement.dsServer.dsLanguage.0", 2, true, true);
		mvPut("valtarex.ds.dsManagement.dsServer.dsIPAddress.0", 64, false, true);
		mvPut("valtarex.ds.dsManagement.dsServer.dsSubnetMask.0", 64, false, true);
		mvPut("valtarex.ds.dsManagement.dsServer.dsGateway.0", 64, false, true);
		mvPut("valtarex.ds.dsManagement.dsServer.dsLanSpeed.0", 2, true, true);
		mvPut("valtarex.ds.dsManagement.dsServer.dsBootpControl.0", 2, true, true);
		
		// createReturnValue compares against this exact entry to format the physical address from
		// the octet string, so the key must stay as it is.
		mvPut("mib-2.interfaces.ifTable.ifEntry.ifType", 2, true, false);
		mvPut("mib-2.interfaces.ifTable.ifEntry.ifPhysAddress", 4, false, false);

		mvPut("valtarex.ds.dsManagement.dsUser.dsUserTable.dsUserTableEntry.dsUserTableIndex", 2, false, false);
		mvPut("valtarex.ds.dsManagement.dsUser.dsUserTable.dsUserTableEntry.dsUserTableName", 4, false, false, true);
		mvPut("valtarex.ds.dsManagement.dsUser.dsUserTable.dsUserTableEntry.dsUserTablePassword", 4, false, false, true);
		mvPut("valtarex.ds.dsManagement.dsUser.dsUserTable.dsUserTableEntry.dsUserTableAccessLevel", 2, true, false);
		mvPut("valtarex.ds.dsManagement.dsUser.dsUserName.0", 4, false, true, true);
		mvPut("valtarex.ds.dsManagement.dsUser.dsUserPassword.0", 4, false, true, true);
		mvPut("valtarex.ds.dsManagement.dsUser.dsUserAccessLevel.0", 2, true, true);
		mvPut("valtarex.ds.dsManagement.dsUser.dsUserRipId.0", 4, false, true, true);
		mvPut("valtarex.ds.dsManagement.dsUser.dsUserChannel.0", 2, false, true);
		mvPut("valtarex.ds.dsManagement.dsUser.dsUpdateUserTableControl.0", 2, true, true);
		mvPut("valtarex.ds.dsManagement.dsSession.dsSessionTimeout.0", 2, false, true);
		mvPut("valtarex.ds.dsManagement.dsServer.dsEncryptionTable.dsEncryptionTableEntry.dsEncryptionTableIndex", 2, true, false);
		mvPut("valtarex.ds.dsManagement.dsServer.dsEncryptionTable.dsEncryptionTableEntry.dsEncryptionTableControl", 2, true, false);
		mvPut("valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableServerName", 4, false, false, true);

		mvPut("valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableRipId", 4, false, false, true);
		mvPut("valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableSwitchChannel", 2, false, false);
		mvPut("valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableAccessControlList", 4, false, false);
		mvPut("mib-2.system.sysName.0", 4, false, true);
		mvPut("mib-2.system.sysDescr.0", 4, false, true);
		mvPut("mib-2.system.sysContact.0", 4, false, true);
		mvPut("valtarex.ds.dsManagement.dsSnmp.dsSnmpControl.0", 2, true, true);
		mvPut("valtarex.ds.dsManagement.dsSnmp.dsReadCommunity.0", 4, false, true, true);
		mvPut("valtarex.ds.dsManagement.dsSnmp.dsWriteCommunity.0", 4, false, true, true);
		mvPut("valtarex.ds.dsManagement.dsSnmp.dsTrapCommunity.0", 4, false, true, true);
		mvPut("valtarex.ds.dsManagement.dsSnmp.dsManagerTable.dsManagerTableEntry.dsManagerTableIPAddress", 64, false, false);
		mvPut("valtarex.ds.dsManagement.dsSnmp.dsTrapHostTable.dsTrapHostTableEntry.dsTrapHostTableIPAddress", 64, false, false);
		mvPut("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableIndex", 2, false, false);
		mvPut("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableInputPort", 2, false, false);
		mvPut("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipId", 4, false, false, true);
		mvPut("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipType", 2, true, false);
		mvPut("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipStatus", 2, true, false);
		mvPut("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipBootImageVersion", 4, false, false, true);
		mvPut("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipAppImageVersion", 4, false, false, true);
		mvPut("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipHardwareVersion", 4, false, false, true);
		mvPut("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipUpgradeControl", 2, true, false);
		mvPut("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipUpgradeStatus", 2, true, false);
		mvPut("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipUpgradeFailReason", 4, false, false, true);
		mvPut("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableKeyboardLayout", 2, true, false);
		mvPut("valtarex.ds.dsManagement.dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTableIndex", 2, true, false);
		mvPut("valtarex.ds.dsManagement.dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTableVersionAvailable", 4, false, false, true);
		mvPut("valtarex.ds.dsManagement.dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTableVersionMismatches", 2, false, false);
		mvPut("valtarex.ds.dsManagement.dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTableControl", 2, true, false);
		mvPut("valtarex.ds.dsManagement.dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTableStatus", 2, true, false);
		mvPut("valtarex.ds.dsManagement.dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTableFailReason", 4, false, false, true);
		mvPut("valtarex.ds.dsManagement.dsSnmp.dsTrapCfgTable.dsTrapCfgTableEntry.dsTrapCfgTableIndex", 2, true, false);
		mvPut("valtarex.ds.dsManagement.dsSnmp.dsTrapCfgTable.dsTrapCfgTableEntry.dsTrapCfgTableControl", 2, true, false);
		mvPut("valtarex.ds.dsManagement.dsServer.dsImageFileComponentTable.dsImageFileComponentTableEntry.dsImageFileComponentTableDescription", 4, false, false, true);
		mvPut("valtarex.ds.dsManagement.dsServer.dsImageFileComponentTable.dsImageFileComponentTableEntry.dsImageFileComponentTableVersion", 4, false, false, true);
		mvPut("valtarex.ds.dsManagement.dsServer.dsHardwareTable.dsHardwareTableEntry.dsHardwareTableDescription", 4, false, false, true);
		mvPut("valtarex.ds.dsManagement.dsServer.dsHardwareTable.dsHardwareTableEntry.dsHardwareTableVersion", 4, false, false, true);
		// These register single instances of a column as scalars, so the full name is sent as it
		// is and no suffix is appended.
		mvPut("valtarex.ds.dsManagement.dsServer.dsEncryptionTable.dsEncryptionTableEntry.dsEncryptionTableControl.1", 2, true, true);
		mvPut("valtarex.ds.dsManagement.dsServer.dsEncryptionTable.dsEncryptionTableEntry.dsEncryptionTableControl.2", 2, true, true);
		mvPut("valtarex.ds.dsManagement.dsServer.dsEncryptionTable.dsEncryptionTableEntry.dsEncryptionTableControl.3", 2, true, true);
		// Row 1 of this table is registered the same way, as scalar instances.
		mvPut("valtarex.ds.dsManagement.dsServer.dsImageFileTable.dsImageFileTableEntry.dsImageFileTableUpgradeFileName.1", 4, false, true, true);
		mvPut("valtarex.ds.dsManagement.dsServer.dsImageFileTable.dsImageFileTableEntry.dsImageFileTableTftpIPAddress.1", 64, false, true);
		mvPut("valtarex.ds.dsManagement.dsServer.dsImageFileTable.dsImageFileTableEntry.dsImageFileTableUpgradeControl.1", 2, true, true);
		mvPut("valtarex.ds.dsManagement.dsServer.dsImageFileTable.dsImageFileTableEntry.dsImageFileTableUpgradeStatus.1", 2, true, true);
		mvPut("valtarex.ds.dsManagement.dsServer.dsImageFileTable.dsImageFileTableEntry.dsImageFileTableUpgradeFailReason.1", 4, false, true, true);
		mvPut("valtarex.ds.dsManagement.dsServer.dsReboot.0", 2, true, true);
		mvPut("valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTableIndex", 2, false, false);
		mvPut("valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTableRipId", 4, false, false, true);
		mvPut("valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTableSwitchChannel", 2, false, false);
		mvPut("valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTableServerName", 4, false, false, true);
		mvPut("valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTableUserName", 4, false, false, true);
		// Type 65 comes back as a Long, not an Integer.
		mvPut("valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTableDuration", 65, false, false);
		mvPut("valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTableRemoteIPAddress", 64, false, false);
		mvPut("valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTableControl", 2, true, false);
		mvPut("valtarex.ds.dsManagement.dsServer.dsCreateNewFileControl.0", 2, false, true);
		mvPut("valtarex.ds.dsManagement.dsServer.dsCreatedFileName.0", 4, false, true);
		mvPut("valtarex.ds.dsManagement.dsServer.dsFileCreationStatus.0", 2, false, true);
		mvPut("valtarex.ds.dsManagement.dsServer.dsFileCreationFailReason.0", 4, false, true, true);
		mvPut("valtarex.ds.dsManagement.dsServer.dsLoadFileControl.0", 2, false, true);
		mvPut("valtarex.ds.dsManagement.dsServer.dsLoadFileName.0", 4, false, true);
		mvPut("valtarex.ds.dsManagement.dsServer.dsFileLoadStatus.0", 2, false, true);
		mvPut("valtarex.ds.dsManagement.dsServer.dsFileLoadFailReason.0", 4, false, true, true);
		mvPut("valtarex.ds.dsManagement.dsSnmp.dsManagerStatusTable.dsManagerStatusTableEntry.dsManagerStatusTableIPAddress", 64, false, false);
		mvPut("valtarex.ds.dsManagement.dsSnmp.dsManagerStatusTable.dsManagerStatusTableEntry.dsManagerStatusTableRebootRequired", 2, true, false);
	}

	/**
	 * Gets the values from the appliance for the given fields.
	 *
	 * @param amp  a reference to the main frame of the DS AMP.
	 * @param fields an array of field IDs (MIB variable names)
	 *        corresponding to the values needed from the appliance.
	 * @return  an Object array that contains the values requested, in
	 *          the same order as the fields input param.
	 */
	public static Object[] get(JFrameDsAmp amp, Object[] fields)
		throws ExceptionInvalidArgument,
			   ExceptionAsmpRequestFailed,
			   ExceptionSnmpRequestFailed,
			   ExceptionRequestFailed,
			   Exception
	{
		// With an empty suffix, table columns are requested by their bare column name.
		return get(amp, fields, "");
	}

	/**
	 * Gets the values from the appliance for the given fields.
	 *
	 * @param amp  a reference to the main frame of the DS AMP.
	 * @param fields an array of field IDs (MIB variable names)
	 *        corresponding to the values needed from the appliance.
	 * @param szSuffix  a string to append to the base oid when
	 *        trying to create the variable bind
	 * @return  an Object array that contains the values requested, in
	 *          the same order as the fields input param.
	 */
	public static Object[] get(JFrameDsAmp amp, Object[] fields, String szSuffix)
		throws ExceptionInvalidArgument,
			   ExceptionAsmpRequestFailed,
			   ExceptionSnmpRequestFailed,
			   ExceptionRequestFailed,
			   Exception
	{
		// Good arguments?
		if (amp != null && fields != null && fields.length != 0
				&& szSuffix != null)
		{
			// Prepare an object array for the return values
			Object[] retObjs = new Object[fields.length];
			// Every exception from here, including those thrown inside this block, goes through
			// the catch below. One with a non-blank message is rethrown as it is; only one without
			// text is replaced.
			try
			{
				// Make the get request
				VarBindList varBindList = createVarBindList(fields, szSuffix);
				// Unknown field IDs are logged and left out by createVarBindList. Sending the
				// shorter list would misalign the returned values with fields.
				if (varBindList.size() != fields.length)
				{
					logError("Size of varbind list=" + varBindList.size() + " returned by createVarBindList method is " +
							"less than requested number of fields=" + fields.length +  ".");
					String msg = res.getString("IDS_Req_Failed_internal");
					throw new ExceptionRequestFailed(msg);
				}

				// 160 = GetRequest PDU
				SnmpRequest snmpRequest = new SnmpRequest(varBindList, null,
						"", 160, 0, 0);
				logGetInfo("get", varBindList);
				logInfo("Making ASMP Get request.");
				int nAsmpStatus = amp.asmpRequest(snmpRequest);
				// Success needs both the ASMP status and the SNMP error status to be zero.
				if (nAsmpStatus == 0 &&
						snmpRequest.getErrorStatus() == 0)
				{
					logInfo("ASMP Get request succeeded.");
					// Reorder the returned values per the order of the
					// requested field IDs
					VarBindList returnVarBinds =
							reorderPerOriginalRequest(snmpRequest.getVarBindList(), fields);
					// A shorter list means at least one requested variable did not come back under
					// its requested name.
					if (returnVarBinds.size() != fields.length)
					{
						// This should not happen--the SnmpRequest varbindlist
						// should be of the same size as the fields array.
						logError("ASMP Get did not return all of the values requested.");
						String msg = res.getString("IDS_Req_Failed_internal");
						throw new ExceptionRequestFailed(msg);
					}

					// If the suffix is not blank, then remove the instance
					// from the varbind name
					boolean bTrimOid = (szSuffix.trim().length() != 0);

					for (int i = 0; i < returnVarBinds.size(); i++)
					{
						// With a non-blank suffix, trimInstance strips only the last name
						// component before the MIB table lookup. The suffix must therefore be a
						// single component such as ".1" for enum and UTF-8 handling to apply.
						// Scalar names keep ".0" only when the suffix is blank, because ".0" is
						// part of their table key.
						retObjs[i] = ((SnmpValueObject)createReturnValue(returnVarBinds.varbindAt(i),
																		bTrimOid)).getValue();
					}
					return retObjs;
				}
				else
				{
					if (nAsmpStatus != 0)
					{
						// ASMP status codes below 256 carry SNMP errors
						if (nAsmpStatus < 256)
						{
							int nErrorIndex = snmpRequest.getErrorIndex();
							logError("ASMP Get request failed." +
									" AsmpStatus=" + nAsmpStatus +
									", SnmpStatus=" + snmpRequest.getErrorStatus() + " (" +
									snmpRequest.getErrorStatusMessage() +
									"), ErrorIndex=" + nErrorIndex + ".");

							throw new ExceptionSnmpRequestFailed(
									getErrorStatusMessage(snmpRequest.getErrorStatus()),
									snmpRequest.getErrorStatus(),
									nErrorIndex);
						}
						else
						{
							logError("ASMP Get request failed." +
									" AsmpStatus=" + nAsmpStatus + " " +
									AsmpErrorStatus.getErrorStatusMessage(nAsmpStatus) + ".");

							// Codes of 256 and above are kept in the exception so callers can tell
							// them apart.
							throw new ExceptionAsmpRequestFailed(
									getErrorStatusMessage(nAsmpStatus),
									nAsmpStatus);
						}
					}
					else if (snmpRequest.getErrorStatus() != 0)
					{
						int nErrorIndex = snmpRequest.getErrorIndex();
						logError("ASMP Get request failed." +
								" AsmpStatus=" + nAsmpStatus +
								", SnmpStatus=" + snmpRequest.getErrorStatus() + " (" +
								snmpRequest.getErrorStatusMessage() +
								"), ErrorIndex=" + nErrorIndex + ".");

						throw new ExceptionSnmpRequestFailed(
								getErrorStatusMessage(snmpRequest.getErrorStatus()),
								snmpRequest.getErrorStatus(),
								nErrorIndex);
					}
					else
					{
						logError("ASMP Get request failed." +
								" AsmpStatus=" + nAsmpStatus +
								", SnmpStatus=" + snmpRequest.getErrorStatus() + " (" +
								snmpRequest.getErrorStatusMessage() + ".");

						throw new ExceptionRequestFailed(
								getErrorStatusMessage(nAsmpStatus));
					}
				}
			}
			catch (Exception exc)
			{
				logError(exc.getMessage(), exc);

				String szMessage = exc.getMessage();
				if (szMessage != null && szMessage.trim().length() != 0)
				{
					throw exc;
				}
				else
				{
					// An exception without text is replaced by a generic communications failure
					// naming the appliance. The original exception appears only in the log.
					szMessage =	MessageFormat.format(res.getString(
							"IDS_Request_Failed_ASMP_communications"), APPLIANCE);
					throw new ExceptionRequestFailed(szMessage);
				}
			}
		}
		// Invalid argument
		else
		{
			// Also reached when fields is empty or the suffix is null.
			logError("get method called with an invalid argument.");
			String msg = res.getString("IDS_Req_Failed_internal");
			throw new ExceptionInvalidArgument(msg);
		}
	}

	/**
	 * Gets the values from the appliance for the given fields.
	 *
	 * @param amp  a reference to the main frame of the DS AMP.
	 * @param fields an array of field IDs (MIB variable names)
	 *        corresponding to the values needed from the appliance.
	 * @return an array of InterfaceValueObjects.
	 * @see InterfaceValueObject
	 */
	public static InterfaceValueObject[] getValues(JFrameDsAmp amp, Object[] fields)
		throws ExceptionInvalidArgument,
			   ExceptionAsmpRequestFailed,
			   ExceptionSnmpRequestFailed,
			   ExceptionRequestFailed,
			   Exception
	{
		return getValues(amp, fields, "");
	}

	/**
	 * Gets the values from the appliance for the given fields.
	 *
	 * @param amp  a reference to the main frame of the DS AMP.
	 * @param fields an array of field IDs (MIB variable names)
	 *        corresponding to the values needed from the appliance.
	 * @param szSuffix  a string to append to the base oid when
	 *        trying to create the variable bind
	 * @return an array of InterfaceValueObjects.
	 * @see InterfaceValueObject
	 */
	public static InterfaceValueObject[] getValues(JFrameDsAmp amp, Object[] fields, String szSuffix)
		throws ExceptionInvalidArgument,
			   ExceptionAsmpRequestFailed,
			   ExceptionSnmpRequestFailed,
			   ExceptionRequestFailed,
			   Exception
	{
		// Good arguments?
		if (amp != null && fields != null && fields.length != 0
				&& szSuffix != null)
		{
			// Prepare an object array for the return values
			SnmpValueObject[] retObjs = new SnmpValueObject[fields.length];
			try
			{
				// Make the get request
				VarBindList varBindList = createVarBindList(fields, szSuffix);
				if (varBindList.size() != fields.length)
				{
					logError("Size of varbind list=" + varBindList.size() + " returned by createVarBindList method is " +
							"less than requested number of fields=" + fields.length +  ".");
					String msg = res.getString("IDS_Req_Failed_internal");
					throw new ExceptionRequestFailed(msg);
				}

				// 160 = GetRequest PDU
				SnmpRequest snmpRequest = new SnmpRequest(varBindList, null,
						"", 160, 0, 0);
				logGetInfo("getValues", varBindList);
				logInfo("Making ASMP Get request.");
				int nAsmpStatus = amp.asmpRequest(snmpRequest);
				if (nAsmpStatus == 0 &&
						snmpRequest.getErrorStatus() == 0)
				{
					logInfo("ASMP Get request succeeded.");
					// Reorder the returned values per the order of the
					// requested field IDs
					VarBindList returnVarBinds =
							reorderPerOriginalRequest(snmpRequest.getVarBindList(), fields);
					if (returnVarBinds.size() != fields.length)
					{
						// This should not happen--the SnmpRequest varbindlist
						// should be of the same size as the fields array.
						logError("ASMP Get did not return all of the values requested.");
						String msg = res.getString("IDS_Req_Failed_internal");
						throw new ExceptionRequestFailed(msg);
					}

					// If the suffix is not blank, then remove the instance
					// from the varbind name
					boolean bTrimOid = (szSuffix.trim().length() != 0);

					for (int i = 0; i < returnVarBinds.size(); i++)
					{
						// Each VarBind is kept with its value, so setValues or deleteRow can later
						// send it back under the same instance name.
						retObjs[i] =
							(SnmpValueObject)createReturnValue(returnVarBinds.varbindAt(i),
																bTrimOid);
					}
					return retObjs;
				}
				else
				{
					if (nAsmpStatus != 0)
					{
						// ASMP status codes below 256 carry SNMP errors
						if (nAsmpStatus < 256)
						{
							int nErrorIndex = snmpRequest.getErrorIndex();
							logError("ASMP Get request failed." +
									" AsmpStatus=" + nAsmpStatus +
									", SnmpStatus=" + snmpRequest.getErrorStatus() + " (" +
									snmpRequest.getErrorStatusMessage() +
									"), ErrorIndex=" + nErrorIndex + ".");

							throw new ExceptionSnmpRequestFailed(
									getErrorStatusMessage(snmpRequest.getErrorStatus()),
									snmpRequest.getErrorStatus(),
									nErrorIndex);
						}
						else
						{
							logError("ASMP Get request failed." +
									" AsmpStatus=" + nAsmpStatus + " " +
									AsmpErrorStatus.getErrorStatusMessage(nAsmpStatus) + ".");

							throw new ExceptionAsmpRequestFailed(
									getErrorStatusMessage(nAsmpStatus),
									nAsmpStatus);
						}
					}
					else if (snmpRequest.getErrorStatus() != 0)
					{
						int nErrorIndex = snmpRequest.getErrorIndex();
						logError("ASMP Get request failed." +
								" AsmpStatus=" + nAsmpStatus +
								", SnmpStatus=" + snmpRequest.getErrorStatus() + " (" +
								snmpRequest.getErrorStatusMessage() +
								"), ErrorIndex=" + nErrorIndex + ".");

						throw new ExceptionSnmpRequestFailed(
								getErrorStatusMessage(snmpRequest.getErrorStatus()),
								snmpRequest.getErrorStatus(),
								nErrorIndex);
					}
					else
					{
						logError("ASMP Get request failed." +
								" AsmpStatus=" + nAsmpStatus +
								", SnmpStatus=" + snmpRequest.getErrorStatus() + " (" +
								snmpRequest.getErrorStatusMessage() + ".");

						throw new ExceptionRequestFailed(
								getErrorStatusMessage(nAsmpStatus));
					}
				}
			}
			catch (Exception exc)
			{
				logError(exc.getMessage(), exc);

				String szMessage = exc.getMessage();
				if (szMessage != null && szMessage.trim().length() != 0)
				{
					throw exc;
				}
				else
				{
					szMessage =	MessageFormat.format(res.getString(
							"IDS_Request_Failed_ASMP_communications"), APPLIANCE);
					throw new ExceptionRequestFailed(szMessage);
				}
			}
		}
		// Invalid argument
		else
		{
			logError("getValues method called with an invalid argument.");
			String msg = res.getString("IDS_Req_Failed_internal");
			throw new ExceptionInvalidArgument(msg);
		}
	}

	/**
	 * Uses multiple ASMP getNext requests to retrieve information from a
	 * table.  All the requested values for a given row
	 * are contained in the first array of the return 2-dimensional array.
	 * That is, the result array of the first getNext request is stored in
	 * the first row of the 2-dimensional array.  The result array of the
	 * second getNext request is stored in the second row of the array,
	 * etc.
	 *
	 * @param amp  a reference to the main frame of the DS AMP.
	 * @param fields an array of field IDs corresponding to the values
	 *        needed from the appliance.  The field IDs correspond to
	 *        fields in a table on the appliance.
	 * @return  a 2-dimensional array of values.
	 */
	public static InterfaceValueObject[][] getTableValues(JFrameDsAmp amp, Object[] fields)
		throws ExceptionInvalidArgument,
			   ExceptionAsmpRequestFailed,
			   ExceptionSnmpRequestFailed,
			   ExceptionRequestFailed,
			   Exception
	{
		// Good arguments?
		if (amp != null && fields != null && fields.length != 0)
		{
			// Probe the first row ".1" of the table for the given fields.
			try
			{
				// The values fetched are discarded. This call only raises errors before the walk
				// starts. Scalar fields ignore the ".1". An ExceptionAsmpRequestFailed is
				// swallowed only when its code is 2; every other exception propagates.
				getValues(amp, fields, ".1");
			}
			catch (ExceptionAsmpRequestFailed e)
			{
				// An empty table (ASMP status 2) is not an error here;
				// otherwise re-throw the exception.
				if ( e.getErrorCode() != 2 )
					throw e;
			}

			// Each element is one row: a Vector of values in the order
			// of the fields, as retrieved from the appliance.
			Vector rowVector = new Vector(10, 5);
			SnmpRequest snmpRequest;
			try
			{
				// Make the get request
				VarBindList varBindList = createVarBindList(fields, "");
				if (varBindList.size() != fields.length)
				{
					logError("Size of varbind list=" + varBindList.size() + " returned by createVarBindList method is " +
							"less than requested number of fields=" + fields.length +  ".");
					String msg = res.getString("IDS_Req_Failed_internal");
					throw new ExceptionRequestFailed(msg);
				}

				// 161 = GetNextRequest PDU
				snmpRequest = new SnmpRequest(varBindList, null, "",
															161, 0, 0);
				// Holds the name of column 0 from the previous response.
				String szPreviousName = "";
				while (true)	// Break out of this loop when we
								// reach the end of the table.
				{
					// The List of SnmpValueObjects that represents
					// one row of objects for the given fields.
					Vector vecRowOfFields = new Vector(fields.length);

					logGetInfo("getTableValues", snmpRequest.getVarBindList());
					logInfo("Making ASMP GetNext request.");
					// The response is read back from the same snmpRequest object. For a row
					// skipped as empty, its varbind list is not reset here before the next
					// GetNext.
					int nAsmpStatus = amp.asmpRequest(snmpRequest);
					if (nAsmpStatus == 0 &&
							snmpRequest.getErrorStatus() == 0)
					{
						logInfo("ASMP GetNext request succeeded.");

						VarBindList returnVarBinds = snmpRequest.getVarBindList();
						if (returnVarBinds == null || returnVarBinds.size() == 0)
						{
							// We have reached the end of the MIB.
							logInfo("ASMP GetNext response empty--reached end of MIB.");
							break;
						}

						// Re-order the returned values per the order of the
						// requested field IDs.  If not every requested column
						// came back, the getNext has walked past the table.
						returnVarBinds = reorderPerOriginalRequest(returnVarBinds, fields);
						// Once the walk leaves a column's subtree, that field no longer matches by
						// prefix and the size drops below fields.length. That marks the end of the
						// table.
						if ( returnVarBinds.size() != fields.length )
						{
							logInfo("ASMP GetNext reached end of table.");
							break;	// Break from the while.
						}
						
						// Stop if the getNext returned the same OID as the
						// previous one.
						String szNextOID = returnVarBinds.varbindAt(0).getName();
						// Only column 0 is compared. A repeated name means the appliance stopped
						// advancing, and without this check the loop would never end.
						if ( szPreviousName.equals(szNextOID) )
						{
							logError("GetNext returned previous OID (" + szNextOID + ").");
							break;	// Break from the while.
						}
						szPreviousName = szNextOID;

						// If the row is empty, then skip this
						// iteration for the getNext.
						if ( !isEmptyRow(returnVarBinds) )
						{
							for (int i = 0; i < returnVarBinds.size(); i++)
							{
								// The last component, the row index, is stripped so the column
								// name matches its table key. Only one component is removed, so
								// the lookup finds tables indexed by one number only.
								vecRowOfFields.addElement(createReturnValue(returnVarBinds.varbindAt(i),
																true));
							}

							// We got a value that works for the given index.
							// Save it in a vector.

							rowVector.addElement(vecRowOfFields);
							// The reordered list becomes the starting point of the next GetNext,
							// one row further on.
							snmpRequest.setNewVarBindList(returnVarBinds);
						}
					}
					else
					{
						// Here status 2 ends the walk and returns the rows collected so far
						// instead of throwing.
						if ( nAsmpStatus == 2 )
						{
							logInfo("ASMP GetNext reached end of MIB.");
							break;	// Break from the while.
						}
						else if (nAsmpStatus != 0)
						{
							// ASMP status codes below 256 carry SNMP errors
							if (nAsmpStatus < 256)
							{
								int nErrorIndex = snmpRequest.getErrorIndex();
								logError("ASMP Get request failed." +
										" AsmpStatus=" + nAsmpStatus +
										", SnmpStatus=" + snmpRequest.getErrorStatus() + " (" +
										snmpRequest.getErrorStatusMessage() +
										"), ErrorIndex=" + nErrorIndex + ".");
								throw new ExceptionSnmpRequestFailed(
										getErrorStatusMessage(snmpRequest.getErrorStatus()),
										snmpRequest.getErrorStatus(),
										nErrorIndex);
							}
							else
							{
								logError("ASMP Get request failed." +
										" AsmpStatus=" + nAsmpStatus + " " +
										AsmpErrorStatus.getErrorStatusMessage(nAsmpStatus) + ".");
								throw new ExceptionAsmpRequestFailed(
										getErrorStatusMessage(nAsmpStatus),
										nAsmpStatus);
							}
						}
						else if (snmpRequest.getErrorStatus() != 0)
						{
							int nErrorIndex = snmpRequest.getErrorIndex();
							logError("ASMP GetNext request failed." +
									" AsmpStatus=" + nAsmpStatus +
									", SnmpStatus=" +snmpRequest.getErrorStatus() + " (" +
									snmpRequest.getErrorStatusMessage() +
									"), ErrorIndex=" + nErrorIndex + ".");
							throw new ExceptionSnmpRequestFailed(
											getErrorStatusMessage(snmpRequest.getErrorStatus()),
											snmpRequest.getErrorStatus(),
											nErrorIndex);
						}
						else
						{
							logError("ASMP GetNext request failed." +
									" AsmpStatus=" + nAsmpStatus +
									", SnmpStatus=" + snmpRequest.getErrorStatus() + " (" +
									snmpRequest.getErrorStatusMessage() + ".");
							throw new ExceptionRequestFailed(
													getErrorStatusMessage(nAsmpStatus));
						}
					}

				} // While
			}
			catch(Exception exc)
			{
				logError(exc.getMessage(), exc);

				String szMessage = exc.getMessage();
				if (szMessage != null && szMessage.trim().length() != 0)
				{
					throw exc;
				}
				else
				{
					szMessage =	MessageFormat.format(res.getString(
							"IDS_Request_Failed_ASMP_communications"), APPLIANCE);
					throw new ExceptionRequestFailed(szMessage);
				}
			}

			// Construct the array to return from the collected rows.
			int nRows = rowVector.size();
			SnmpValueObject[][] retObjs = null;

			if (nRows > 0)
			{
				// REVIEW: If there are varying numbers of values
				// per row, this will fail.
				int nColumns = ((Vector)rowVector.elementAt(0)).size();
				retObjs = new SnmpValueObject[nRows][nColumns];
				for (int j = 0; j < nRows; j++)
				{
					Vector aRowOfFields = (Vector)rowVector.elementAt(j);

					for (int k = 0; k < nColumns; k++)
					{
						SnmpValueObject varObj = (SnmpValueObject)aRowOfFields.elementAt(k);
						retObjs[j][k] = varObj;
					}
				}

				return retObjs;
			}
			// Empty table
			else
			{
				// An empty table gives a zero-length array, never null.
				retObjs = new SnmpValueObject[0][];
				return retObjs;
			}
		}
		else
		{
			logError("getTableValues method called with an invalid argument.");
			String msg = res.getString("IDS_Req_Failed_internal");
			throw new ExceptionInvalidArgument(msg);
		}
	}

	/**
	 * Sets values for the given fields on the appliance.
	 *
	 * @param amp  a reference to the main frame of the DS AMP.
	 * @param fields an array of field IDs corresponding to the values
	 *        that need to be set on the appliance.
	 * @param values  an Object array of values to be set on the appliance.
	 */
	public static void set(JFrameDsAmp amp, Object[] fields, Object[] values)
		throws ExceptionInvalidArgument,
			   ExceptionAsmpRequestFailed,
			   ExceptionSnmpRequestFailed,
			   ExceptionRequestFailed,
			   Exception
	{
		set(amp, fields, values, "");
	}

	/**
	 * Sets values for the given fields on the appliance.
	 *
	 * @param amp  a reference to the main frame of the DS AMP.
	 * @param fields an array of field IDs corresponding to the values
	 *        that need to be set on the appliance.
	 * @param values  an Object array of values to be set on the appliance.
	 * @param szSuffix  a string to append to the base oid when
	 *        trying to create the variable bind
	 */
	public static void set(JFrameDsAmp amp, Object[] fields, Object[] values, String szSuffix)
		throws ExceptionInvalidArgument,
			   ExceptionAsmpRequestFailed,
			   ExceptionSnmpRequestFailed,
			   ExceptionRequestFailed,
			   Exception
	{
		// Good arguments?
		if (amp != null && fields != null && fields.length != 0 &&
								values != null && values.length >= fields.length
									&& szSuffix != null)
		{
			try
			{
				// A field dropped as unknown does not shift the pairing, because values are picked
				// by the field's index.
				VarBindList varBindList = createVarBindList(fields, values, szSuffix);
				// If any field ID is unknown, nothing is sent at all.
				if (varBindList.size() != fields.length)
				{
					logError("Size of varbind list=" + varBindList.size() + " returned by createVarBindList method is " +
							"less than requested number of fields=" + fields.length +  ".");
					String msg = res.getString("IDS_Req_Failed_internal");
					throw new ExceptionRequestFailed(msg);
				}

				// 163 = SetRequest PDU
				SnmpRequest snmpRequest = new SnmpRequest(varBindList, null,
						"", 163, 0, 0);
				// Values of names containing "Password" or "Community" are masked in the log.
				logSetInfo("set", varBindList, values);
				logInfo("Making ASMP Set request.");
				int nAsmpStatus = amp.asmpRequest(snmpRequest);
				if (nAsmpStatus == 0 &&
						snmpRequest.getErrorStatus() == 0)
				{
					logInfo("ASMP Set request succeeded.");
					return;
				}
				else
				{
					if (nAsmpStatus != 0)
					{
						// ASMP status codes below 256 carry SNMP errors
						if (nAsmpStatus < 256)
						{
							int nErrorIndex = snmpRequest.getErrorIndex();
							logError("ASMP Set request failed." +
									" AsmpStatus=" + nAsmpStatus +
									", SnmpStatus=" + snmpRequest.getErrorStatus() + " (" +
									snmpRequest.getErrorStatusMessage() +
									"), ErrorIndex=" + nErrorIndex + ".");

							throw new ExceptionSnmpRequestFailed(
									getErrorStatusMessage(snmpRequest.getErrorStatus()),
																	snmpRequest.getErrorStatus(),
																	nErrorIndex);
						}
						else
						{
							logError("ASMP Set request failed." +
									" AsmpStatus=" + nAsmpStatus + " " +
									AsmpErrorStatus.getErrorStatusMessage(nAsmpStatus) + ".");

							throw new ExceptionAsmpRequestFailed(
								getErrorStatusMessage(nAsmpStatus),
																nAsmpStatus);
						}
					}
					else if (snmpRequest.getErrorStatus() != 0)
					{
						int nErrorIndex = snmpRequest.getErrorIndex();
						logError("ASMP Set request failed." +
								" AsmpStatus=" + nAsmpStatus +
								", SnmpStatus=" + snmpRequest.getErrorStatus() + " (" +
								snmpRequest.getErrorStatusMessage() +
								"), ErrorIndex=" + nErrorIndex + ".");

						throw new ExceptionSnmpRequestFailed(
								getErrorStatusMessage(snmpRequest.getErrorStatus()),
																snmpRequest.getErrorStatus(),
																nErrorIndex);
					}
					else
					{
						logError("ASMP Set request failed." +
								" AsmpStatus=" + nAsmpStatus +
								", SnmpStatus=" + snmpRequest.getErrorStatus() + " (" +
								snmpRequest.getErrorStatusMessage() + ".");

						throw new ExceptionRequestFailed(
							getErrorStatusMessage(nAsmpStatus));
					}
				}
			}
			catch(Exception exc)
			{
				logError(exc.getMessage(), exc);

				String szMessage = exc.getMessage();
				if (szMessage != null && szMessage.trim().length() != 0)
				{
					throw exc;
				}
				else
				{
					szMessage =	MessageFormat.format(res.getString(
							"IDS_Request_Failed_ASMP_communications"), APPLIANCE);
					throw new ExceptionRequestFailed(szMessage);
				}
			}
		}
		// Invalid argument
		else
		{
			logError("set method called with an invalid argument.");
			String msg = res.getString("IDS_Req_Failed_internal");
			throw new ExceptionInvalidArgument(msg);
		}
	}

	/**
	 * Sets values for the given array of InterfaceValueObject objects on
	 * the appliance.
	 *
	 * @param amp  a reference to the main frame of the DS AMP.
	 * @param valObjs an array of the InterfaceValueObject objects to set on
	 *        the appliance.
	 * @see InterfaceValueObject
	 */
	public static void setValues(JFrameDsAmp amp,
														InterfaceValueObject[] valObjs)
		throws ExceptionInvalidArgument,
			   ExceptionAsmpRequestFailed,
			   ExceptionSnmpRequestFailed,
			   ExceptionRequestFailed,
			   Exception
	{
		// Good arguments?
		if (amp != null && valObjs != null && valObjs.length != 0)
		{
			try
			{
				VarBindList varBindList = new VarBindList();
				for (int i = 0; i < valObjs.length; i++)
				{
					// Every element must be an SnmpValueObject. Its VarBind is sent as it is held;
					// the value is not encoded again through createVarBind.
					varBindList.addVarBind(((SnmpValueObject)valObjs[i]).getVarBind());
				}

				// 163 = SetRequest PDU
				SnmpRequest snmpRequest = new SnmpRequest(varBindList, null,
						"", 163, 0, 0);
				logSetInfo("setValues", varBindList, valObjs);
				logInfo("Making ASMP Set request.");
				int nAsmpStatus = amp.asmpRequest(snmpRequest);
				if (nAsmpStatus == 0 &&
						snmpRequest.getErrorStatus() == 0)
				{
					logInfo("ASMP Set request succeeded.");
					return;
				}
				else
				{
					if (nAsmpStatus != 0)
					{
						// ASMP status codes below 256 carry SNMP errors
						if (nAsmpStatus < 256)
						{
							int nErrorIndex = snmpRequest.getErrorIndex();
							logError("ASMP Set request failed." +
									" AsmpStatus=" + nAsmpStatus +
									", SnmpStatus=" + snmpRequest.getErrorStatus() + " (" +
									snmpRequest.getErrorStatusMessage() +
									"), ErrorIndex=" + nErrorIndex + ".");
							throw new ExceptionSnmpRequestFailed(
									getErrorStatusMessage(snmpRequest.getErrorStatus()),
																	snmpRequest.getErrorStatus(),
																	nErrorIndex);
						}
						else
						{
							logError("ASMP Set request failed." +
									" AsmpStatus=" + nAsmpStatus + " " +
									AsmpErrorStatus.getErrorStatusMessage(nAsmpStatus) + ".");

							throw new ExceptionAsmpRequestFailed(
								getErrorStatusMessage(nAsmpStatus),
																nAsmpStatus);
						}
					}
					else if (snmpRequest.getErrorStatus() != 0)
					{
						int nErrorIndex = snmpRequest.getErrorIndex();
						logError("ASMP Set request failed." +
								" AsmpStatus=" + nAsmpStatus +
								", SnmpStatus=" + snmpRequest.getErrorStatus() + " (" +
								snmpRequest.getErrorStatusMessage() +
								"), ErrorIndex=" + nErrorIndex + ".");
						// The message here is the library's SNMP status text, not the text from
						// the bundle.
						throw new ExceptionSnmpRequestFailed(
								SnmpErrorStatus.getErrorStatusMessage(snmpRequest.getErrorStatus()),
																snmpRequest.getErrorStatus(),
																nErrorIndex);
					}
					else
					{
						logError("ASMP Set request failed." +
								" AsmpStatus=" + nAsmpStatus +
								", SnmpStatus=" + snmpRequest.getErrorStatus() + " (" +
								snmpRequest.getErrorStatusMessage() + ".");

						throw new ExceptionRequestFailed(
																getErrorStatusMessage(nAsmpStatus));
					}
				}
			}
			catch(Exception exc)
			{
				logError(exc.getMessage(), exc);

				String szMessage = exc.getMessage();
				if (szMessage != null && szMessage.trim().length() != 0)
				{
					throw exc;
				}
				else
				{
					szMessage =	MessageFormat.format(res.getString(
							"IDS_Request_Failed_ASMP_communications"), APPLIANCE);
					throw new ExceptionRequestFailed(szMessage);
				}
			}
		}
		// Invalid argument
		else
		{
			logError("setValues method called with an invalid argument.");
			String msg = res.getString("IDS_Req_Failed_internal");
			throw new ExceptionInvalidArgument(msg);
		}
	}

	/**
	 * Adds the given field values as a table row in a table on the appliance.
	 *
	 * @param amp  a reference to the main frame of the DS AMP.
	 * @param fields an array of field IDs corresponding to the values
	 *        that need to be set on the appliance.
	 * @param values  an Object array of values to be set on the appliance.
	 */
	public static void addRow(JFrameDsAmp amp,
										Object[] fields, Object[] values)
		throws ExceptionInvalidArgument,
			   ExceptionAsmpRequestFailed,
			   ExceptionSnmpRequestFailed,
			   ExceptionRequestFailed,
			   Exception
	{
		// Good arguments?
		if (amp != null && fields != null && fields.length != 0 &&
												values != null && values.length >= fields.length)
		{

			// Probe the first row ".1" of the table for the given fields.

			try
			{
				getValues(amp, fields, ".1");
			}
			catch (ExceptionAsmpRequestFailed e)
			{
				// An empty table (ASMP status 2) is not an error here;
				// otherwise re-throw the exception.
				if ( e.getErrorCode() != 2 )
					throw e;
			}

			// Find an empty row in the table.
			String emptyRowIndex = findEmptyRow(amp, fields[0]);
			// findEmptyRow looks only at the table of fields[0], which must be the manager or trap
			// host table; any other table throws ExceptionInvalidArgument. A null or blank index
			// means no row walked carried the empty marker.
			if (emptyRowIndex == null || emptyRowIndex.trim().length() == 0)
			{
				String msg = res.getString("IDS_Add_failed_the_table");
				logError(msg);
				throw new ExceptionRequestFailed(msg);
			}

			// Set the values, with the empty row oid suffix.
			set(amp, fields, values, emptyRowIndex);
		}
		// Invalid argument
		else
		{
			logError("addRow method called with an invalid argument.");
			String msg = res.getString("IDS_Req_Failed_internal");
			throw new ExceptionInvalidArgument(msg);
		}
	}

	public static void deleteRow(JFrameDsAmp amp,
														InterfaceValueObject valObj)
		throws ExceptionInvalidArgument,
			   ExceptionAsmpRequestFailed,
			   ExceptionSnmpRequestFailed,
			   ExceptionRequestFailed,
			   Exception
	{
		// Good arguments?
		if (amp != null && valObj != null && valObj instanceof SnmpValueObject)
		{
			VarBind varBind = ((SnmpValueObject)valObj).getVarBind();
			if (varBind == null)
			{
				logError("deleteRow method called with an invalid argument.");
				String msg = res.getString("IDS_Req_Failed_internal");
				throw new ExceptionInvalidArgument(msg);
			}
			String identifier = trimMibPrefix(varBind.getName());
			Object[] fields = new Object[]{getEmptyRowFieldId(identifier)};
			Object[] values = new Object[]{getEmptyRowFieldValue(identifier)};
			// The instance keeps its leading dot, so "...IPAddress.3" gives ".3". set then appends
			// it without adding a second dot.
			String szInstance = getInstance(varBind);
			// Blank only when the varbind name has no "." at all.
			if (szInstance == null || szInstance.trim().length() == 0)
			{
				logError("Attempt to delete row for given varBind=" + identifier +
						", failed--could not determine index.");
				String msg = res.getString("IDS_DeleteRow_failed");
				throw new ExceptionRequestFailed(msg);
			}
			set(amp, fields, values, szInstance);
		}
		// Invalid argument
		else
		{
			logError("deleteRow method called with an invalid argument.");
			String msg = res.getString("IDS_Req_Failed_internal");
			throw new ExceptionInvalidArgument(msg);
		}
	}

	/**
	 * Returns the enum name/value pairs of a registered field. It returns null, not an exception,
	 * when the field is not registered or MibEnum has no objects for it. bIsEnum is not checked.
	 */
	public static NameValue[] getMibEnumPairs(Object fieldId )
		throws ExceptionInvalidArgument,
			ExceptionUnknownMibName,
			ExceptionBadEnumValue
	{
		MibVar mibVar;

		if (fieldId != null)
		{
			// The lookup uses the exact registered name, so scalar IDs need ".0" and table columns
			// take none.
			mibVar = (MibVar)m_htMibVarTable.get(fieldId);
			if (mibVar != null)
			{
				// Return the array of all the MibEnumObjects
				// for the object whose field ID is given by fieldId
				MibEnumObject[] enumObjVector =
							MibEnum.getEnumObjectsForOID(mibVar.szName);
				if (enumObjVector != null)
				{
					NameValue[] retObjs = new NameValue[enumObjVector.length];
					for (int i = 0; i < retObjs.length; i++)
					{
						String szStrValue = enumObjVector[i].getStrValue();
						int nIntValue = enumObjVector[i].getIntValue();
						retObjs[i] = new NameValue(szStrValue, new Integer(nIntValue));
					}
					return retObjs;
				}
				else
				{
					logError("Could not get the MIB enum objects for variable name=" + mibVar.szName + ".");
					return null;
				}
			}
			else
			{
				logError("Could not find MibVar item for given field ID=" + fieldId + ".");
				return null;
			}
		}
		else
		{
			logError("getMibEnumPairs method called with an invalid argument.");
			String msg = res.getString("IDS_Req_Failed_internal");
			throw new ExceptionInvalidArgument(msg);
		}
	}

	/**
	 * Writes the stream to the appliance file in numbered blocks of BLOCK_SIZE, starting at block
	 * 1. Only the last block can be shorter. For example, 10000 bytes go out as blocks 1 and 2 of
	 * 4096 bytes and block 3 of 1808 bytes. nSize is only sent with the open and is not compared
	 * with the bytes read. The stream is not closed here.
	 */
	public static void sendFile(ThreadAsmpSession session, InputStream is,
					long nSize, String szRemoteFileName)
		throws ExceptionRequestFailed,
			   ExceptionAsmpRequestFailed
	{
		int nAsmpStatus = 0;
		try
		{
			// File class 2 = binary
			nAsmpStatus = session.openWrite(new AsmpFileInfo(
														szRemoteFileName,
														2,
														(long)nSize));
			if (nAsmpStatus == 0)
			{
				logInfo("ASMP openWrite request for remote file (" + szRemoteFileName + ") " +
														"succeeded.");
				
				// While there is input.
				int nBytesRead = 0;
				int nCurrentBytesRead = 0;
				int nBlockNumber = 0;
				byte[] data = new byte[BLOCK_SIZE];
				while (true)
				{
					// Reads build up in the same buffer until it is full, because read may return
					// fewer bytes than asked. The length asked for is always the space left, so
					// one block never holds more than BLOCK_SIZE bytes.
					nBytesRead = is.read(data, nCurrentBytesRead, data.length - nCurrentBytesRead);
					if (nBytesRead != -1)
					{
						nCurrentBytesRead += nBytesRead;
						// Have we read BLOCK_SIZE worth of data?  
						// If so, write the data to the appliance
						// and reset nCurrentBytesRead.
						if (nCurrentBytesRead >= BLOCK_SIZE)
						{
							if (nCurrentBytesRead > BLOCK_SIZE)
							{
								// This should not happen.
								logInfo("Read more than BLOCK_SIZE=" + BLOCK_SIZE +
										" worth of data from input stream for file: " +
										szRemoteFileName + " (nCurBlockSize=" + nCurrentBytesRead + ").");
							}
							nBlockNumber++;
							// After write returns, the same array is filled again for the next
							// block.
							write(session, nBlockNumber, data);
							// Reset for the next iteration
							nCurrentBytesRead = 0;
						}
					}
					// End of input.
					else
					{
						// No empty trailing block is written. An empty stream still opens and
						// closes the remote file, with zero blocks written.
						if (nCurrentBytesRead > 0)
						{
							// This is the last chunk of data that needs to
							// be written.  Copy it into another array
							// that is only as long as it needs to be, and
							// write that to the appliance.
							byte[] extraData;
							extraData = new byte[nCurrentBytesRead];
							// The last block gets only the bytes read this time, not the bytes of
							// the previous block still left in the buffer.
							System.arraycopy(data, 0, extraData, 0, nCurrentBytesRead);

							nBlockNumber++;
							write(session, nBlockNumber, extraData);
						}
						logInfo("Successfully sent remote file (" +	szRemoteFileName + ").  " +
							"Total blocks written=" + nBlockNumber + ".");
						break; // break while
					}
				} // End of while( true )
				// Close the file
				closeWrite(session, szRemoteFileName);
			}
			else
			{
				logError("ASMP openWrite request failed for remote file (" +
						szRemoteFileName + "). AsmpStatus=" + nAsmpStatus);

				throw new ExceptionAsmpRequestFailed(
											getErrorStatusMessage(nAsmpStatus),
											nAsmpStatus);
			}
		}
		catch (IOException e)
		{
			// Close the file, if it was successfully opened for writing.
			try {closeWrite(session, szRemoteFileName);} catch (Exception f) {}

			// Log the error and throw an exception
			logError("IOException caught reading input stream for  remote file (" +
								szRemoteFileName + ") to be sent." +
								"  exception: " + e.getMessage());

			String msg = res.getString("IDS_Write_request_failed2_Appliance0");
			throw new ExceptionRequestFailed(
					MessageFormat.format(msg, APPLIANCE));
		}
		catch (ExceptionAsmpRequestFailed e)
		{
			// Close the file, if it was successfully opened for writing.
			try {closeWrite(session, szRemoteFileName);} catch (Exception f) {}

			// Log the error and throw an exception
			logError("ExceptionAsmpRequestFailed caught attempting to send remote file (" +
								szRemoteFileName + ").  exception: " + e.getMessage());

			// Rethrown unchanged so the caller keeps the ASMP code. This path is also taken when
			// openWrite itself failed.
			throw e;
		}
		catch (ExceptionRequestFailed e)
		{
			// Close the file, if it was successfully opened for writing.
			try {closeWrite(session, szRemoteFileName);} catch (Exception f) {}

			// Log the error and throw an exception
			logError("ExceptionRequestFailed caught attempting to send remote file (" +
								szRemoteFileName + ").  exception: " + e.getMessage());

			// Fall back to a generic message if the exception had none.
			String msg = e.getMessage();
			if ( msg.trim().length() == 0 )
			{
				msg = MessageFormat.format(res.getString("IDS_Write_request_failed1_Appliance0"), APPLIANCE);
			}

			throw new ExceptionRequestFailed(msg);
		}
		catch (Exception e)
		{
			// Close the file, if it was successfully opened for writing.
			try {closeWrite(session, szRemoteFileName);} catch (Exception f) {}

			// Log the error and throw an exception
			logError("Exception attempting to send remote file (" +
								szRemoteFileName + ").  exception: " + e.getMessage());

			// The caller sees only a generic write failure; the detail is in the log.
			String msg = res.getString("IDS_Write_request_failed2_Appliance0");
			throw new ExceptionRequestFailed(
					MessageFormat.format(msg, APPLIANCE));
		}
	}

	/**
	 * Reads the appliance file into os one numbered block at a time, starting at 1, until the byte
	 * count reported by openRead is used up. The block size is whatever each read returns. os is
	 * not closed here.
	 */
	public static void retrieveFile(ThreadAsmpSession session, OutputStream os,
					String szRemoteFileName)
		throws ExceptionRequestFailed,
			   ExceptionAsmpRequestFailed
	{
		int nBlockNumber = 0;
		try
		{
			AsmpFileInfo afi = new AsmpFileInfo(szRemoteFileName);
			int nAsmpStatus = session.openRead(afi);
			if (nAsmpStatus != 0)
			{
				logError("ASMP openRead request failed for remote file (" +
						szRemoteFileName + "). AsmpStatus=" + nAsmpStatus);

				throw new ExceptionAsmpRequestFailed(
						getErrorStatusMessage(nAsmpStatus), nAsmpStatus);
			}
			// The openRead request must have succeeded

			// While the input stream is still of size greater than 0.
			long lFileSizeLeft = afi.getFileSize();
			logInfo("ASMP openRead request for remote file (" +
					szRemoteFileName + ") " + "succeeded." + "  File size=" +
					lFileSizeLeft + ".");

			// At least one block is read, even when the reported size is 0. Every block received
			// is written in full, including any bytes past the reported size.
			do  // until the whole file has been read
			{
				// Read the next numbered block from the appliance.
				AsmpFileData afd = new AsmpFileData(++nBlockNumber);
				nAsmpStatus = session.read(afd);

				// Check the result of the request
				if (nAsmpStatus != 0)
				{
					logError("ASMP read request for block=" + nBlockNumber + " failed." +
							" AsmpStatus=" + nAsmpStatus);
					throw new ExceptionAsmpRequestFailed(
						AsmpErrorStatus.getErrorStatusMessage(nAsmpStatus), nAsmpStatus);
				}

				logInfo("ASMP read request for block=" +
						nBlockNumber + " succeeded.");

				// Get the byte[] array from the AsmpFileData object
				// that holds the data returned from the read request.
				byte[] data = afd.getData();
				// An IOException from the output stream ends up in the IOException catch and is
				// reported with the read-failure message.
				os.write(data);

				// How much did the read() method return?
				lFileSizeLeft = lFileSizeLeft - data.length;
			}while (lFileSizeLeft > 0);

			// Finished with the read--logging a happy message.
			logInfo("Successfully retrieved remote file (" +
				szRemoteFileName + ").  " + "Total blocks read=" +
				nBlockNumber + ".");

			// Close the file, if it was successfully opened for reading.
			closeRead(session, szRemoteFileName);
		}
		catch (IOException e)
		{
			// Close the file, if it was successfully opened for reading.
			try {closeRead(session, szRemoteFileName);} catch (Exception f) {}

			// Log the error and throw an exception
			logError("IOException caught writing to output stream  while retrieving remote file (" +
								szRemoteFileName + "." + " exception: " + e.getMessage(), e);

			String msg = res.getString("IDS_Read_request_failed1_Appliance0");
			throw new ExceptionRequestFailed(
					MessageFormat.format(msg, APPLIANCE));
		}
		catch (ExceptionAsmpRequestFailed e)
		{
			// Close the file, if it was successfully opened for reading.
			try {closeRead(session, szRemoteFileName);} catch (Exception f) {}

			// Log the error and throw an exception
			logError("ExceptionAsmpRequestFailed caught attempting to retrieve remote file (" +
								szRemoteFileName + ").  exception: " + e.getMessage());

			throw e;
		}
		catch (Exception e)
		{
			// Close the file, if it was successfully opened for reading.
			try {closeRead(session, szRemoteFileName);} catch (Exception f) {}

			// Log the error and throw an exception
			logError("Exception attempting to retrieve remote file (" +
								szRemoteFileName + ").  exception: " + e.getMessage(), e);

			String msg = res.getString("IDS_Read_request_failed1_Appliance0");
			throw new ExceptionRequestFailed(
					MessageFormat.format(msg, APPLIANCE));
		}
	}

	/**
	 * Opens the file only to learn its size, then closes it. Nothing is read.
	 */
	public static long getRemoteFileSize(ThreadAsmpSession session,
														String szRemoteFile)
		throws ExceptionRequestFailed,
			   ExceptionAsmpRequestFailed
	{
		try
		{
			AsmpFileInfo afi = new AsmpFileInfo(szRemoteFile);
			int nAsmpStatus = session.openRead(afi);
			if (nAsmpStatus == 0)
			{
				// The openRead request must have succeeded
				long lFileSize = afi.getFileSize();
				logInfo("ASMP openRead request for remote file (" +
					szRemoteFile + ") " +
					"succeeded." + "  File size=" + lFileSize + ".");
				// Close the file, since it was successfully opened for reading.
				closeRead(session, szRemoteFile);
				return lFileSize;
			}
			else
			{
				logError("ASMP openRead request failed for remote file (" +
					szRemoteFile + "). AsmpStatus=" + nAsmpStatus);
				throw new ExceptionAsmpRequestFailed(
																	getErrorStatusMessage(nAsmpStatus), nAsmpStatus);
			}
		}
		catch (ExceptionAsmpRequestFailed e)
		{
			// Log the error and throw an exception
			logError("ExceptionAsmpRequestFailed caught attempting to open remote file (" +
								szRemoteFile + ").  exception: " + e.getMessage());
			throw e;
		}
		catch (ExceptionRequestFailed e)
		{
			// Log the error and throw an exception
			logError("ExceptionRequestFailed caught attempting to open remote file (" +
								szRemoteFile + ").  exception: " + e.getMessage());
			// Created again with the same message.
			throw new ExceptionRequestFailed(e.getMessage());
		}
	}

	/**
	 * Sends one numbered block. A non-zero status throws with the code attached, which stops
	 * sendFile.
	 */
	private static void write(ThreadAsmpSession session,
													int nBlockNumber, byte[] data)
		throws ExceptionRequestFailed,
			   ExceptionAsmpRequestFailed
	{
		int nAsmpStatus = session.write(new AsmpFileData(nBlockNumber, data));
		if (nAsmpStatus == 0)
		{
			logInfo("ASMP write request for block=" +
					nBlockNumber + " succeeded.");
		}
		else
		{
			logError("ASMP write request for block=" +
				nBlockNumber + " failed." +
				" AsmpStatus=" + nAsmpStatus);
			throw new ExceptionAsmpRequestFailed(
					getErrorStatusMessage(nAsmpStatus), nAsmpStatus);
		}
	}

	/**
	 * Failures are only logged, never thrown, so this can run in error paths without hiding the
	 * first error.
	 */
	private static void closeWrite(ThreadAsmpSession session, String szRemoteFileName)
		throws ExceptionRequestFailed
	{
		int nAsmpStatus = session.closeWrite();
		if (nAsmpStatus != 0)
		{
			logError("ASMP closeWrite request failed for remote file (" +
									szRemoteFileName + "). AsmpStatus=" + nAsmpStatus);
		}
	}

	private static void closeRead(ThreadAsmpSession session, String szRemoteFileName)
		throws ExceptionRequestFailed
	{
		int nAsmpStatus = session.closeRead();
		if (nAsmpStatus != 0)
		{
			logError("ASMP closeRead request failed for remote file (" +
									szRemoteFileName + "). AsmpStatus=" + nAsmpStatus);
		}
	}

	/**
	 * Builds a VarBindList (without values) for the given field IDs.
	 * Unknown field IDs are logged and left out of the list.
	 */
	private static VarBindList createVarBindList(Object[] fields, String szSuffix)
		throws ExceptionUnknownMibName,
			   ExceptionInvalidArgument
	{
		VarBindList varBindList = new VarBindList();
		VarBind varBind = null;
		MibVar mibVar = null;
		Object fieldId;

		for (int i = 0; i < fields.length; i++)
		{
			fieldId = fields[i];
			// If the hashtable doesn't contain the key,
			// this method will return null.
			mibVar = (MibVar)m_htMibVarTable.get(fieldId);

			varBind = null;
			if (mibVar != null)
			{
				// Is this a table or scalar variable?
				if (mibVar.bIsScalor)
				{
					// Scalar names already carry their ".0" instance, so the suffix is ignored.
					varBind = new VarBind(mibVar.szName);
				}
				else
				{
					// Insert a "." between the OID and the suffix unless
					// the suffix already starts with one.
					String szTemp = "";
					// Examples: "x.col" + "3" and "x.col" + ".3" both give "x.col.3". An empty
					// suffix leaves the bare column "x.col", which a GetNext walk starts from.
					if ( szSuffix != null && szSuffix.length() != 0)
					{
						if (szSuffix.startsWith("."))
						{
							szTemp = "";	// No need to insert a "." since there
											// already is one
						}
						else
							szTemp = ".";	// Use the "." that is required to separated
											// the table/scalor OIDs
					}

					// Each table entry should have a suffix to differentiate
					// the instances of values.
					varBind = new VarBind(mibVar.szName + szTemp + szSuffix);
				}
			}
			else
			{
				// The field is dropped, and callers detect this by comparing the list size with
				// fields.length.
				logError("Could not find field=" + fieldId + ".");
			}

			// Add the varbind if one was created for the field ID.
			if (varBind != null)
			{
				varBindList.addVarBind(varBind);
			}
		}

		return varBindList;
	}

	/**
	 * Builds a VarBindList holding the given values for the given
	 * field IDs.  Unknown field IDs are logged and left out of the list.
	 */
	private static VarBindList createVarBindList(Object[] fields,
													Object[] values, String szSuffix )
		throws ExceptionUnknownMibName,
			   ExceptionInvalidArgument,
			   ExceptionRequestFailed
	{
		VarBindList varBindList = new VarBindList();
		VarBind varBind = null;
		MibVar mibVar = null;
		Object fieldId;

		for (int i = 0; i < fields.length; i++)
		{
			fieldId = fields[i];
			// If the hashtable doesn't contain the key,
			// this method will return null.
			mibVar = (MibVar)m_htMibVarTable.get(fieldId);
			if (mibVar != null)
			{
				// Packages the mibVar and values into a VarBind also.
				varBind = createVarBind(mibVar, values[i], szSuffix);
				varBindList.addVarBind(varBind);
			}
			else
			{
				logError("Could not find field=" + fieldId + ".");
			}
		}

		return varBindList;
	}

	/**
	 * A helper method that creates an Object corresponding to a
	 * varBind argument and returns that object.
	 *
	 * @param varBind  the varBind for which a return
	 *                 object is to be created.
	 * @param bTrimOID whether to remove the instance from the OID
	 *                 before looking up the field.
	 * @return the Object that corresponds to the varbind's
	 *         field ID and its value.
	 */
	private static InterfaceValueObject createReturnValue(VarBind varBind,
															boolean bTrimOID)
		throws ExceptionRequestFailed
	{
		MibVar mibVar;
		String szMibOID;
		int nSyntax;
		boolean bIsEnum = false;
		Object retObj = null;	// The value object to be returned.

		// Only the enterprises prefix is removed. Any other returned name is looked up as it
		// stands.
		szMibOID = trimMibPrefix(varBind.getName());
		if ( bTrimOID )
			szMibOID = trimInstance(szMibOID);

		try
		{
			nSyntax = varBind.getSyntax();
			switch (nSyntax)
			{
				// An unregistered INTEGER comes back as a plain Integer, and bIsEnum stays false.
				case 2:		// INTEGER
				{
					mibVar = (MibVar)m_htMibVarTable.get(szMibOID);
					if (mibVar != null)
						bIsEnum = mibVar.bIsEnum;
					else
						logError("Could not find field=" + szMibOID);

					// If this integer corresponds
					// to a MIB enum, then we must fill in
					// a NameValue object for this SnmpValueObject.
					if (bIsEnum)
					{
						// Get the value from SnmpRequest object as an int
						int nIntValue = varBind.getIntegerValue();

						try
						{
							// Get the string name for this value for
							// the given oid.
							String szEnumName =
									MibEnum.getEnumForValue(szMibOID, nIntValue);
							// The NameValue carries both the display name and the int.
							// createVarBind reads the int back when the value is set.
							retObj = new NameValue(szEnumName,
																						new Integer(nIntValue));
						}
						catch (ExceptionUnknownMibName e)
						{
							logError("The MIB variable=" + szMibOID + " is an enum, " +
									"but its enums " +
									"have not been added to the " +
									"MibEnumValtarexDs class.", e);
							// If the MibVar is interpreted as an Enum in our program,
							// but is defined as an integer, then fill in the name field
							// with the string equivalent of the number.
							retObj = new NameValue(
										String.valueOf(nIntValue), new Integer(nIntValue));
						}
					}
					// If the integer is not a MIB enum
					else
					{
						retObj = new Integer(varBind.getIntegerValue());
					}
				}
				break;

				case 65:	// Counter
				case 66:	// Gauge / Unsigned32
				case 67:	// TimeTicks
					// Unsigned types are returned as Long because values above Integer.MAX_VALUE,
					// up to 4294967295 for a 32-bit counter, do not fit an int.
					retObj = new Long(varBind.getUnsignedValue());
					break;

				case 3:
				case 6:		// OBJECT IDENTIFIER
				case 64:	// IpAddress
				{
					retObj = varBind.getStringValue();
				}
				break;

				case 5:		// NULL
				{
					// The SnmpValueObject then holds null, so getValue returns null for this
					// field.
					retObj = null;
				}
				break;

				case 4:		// OCTET STRING
				{
					boolean bIsPhysAddress = false;
					mibVar = (MibVar)m_htMibVarTable.get(szMibOID);
					if (mibVar != null)
						bIsPhysAddress = mibVar.equals(
								(MibVar)m_htMibVarTable.get("mib-2.interfaces.ifTable.ifEntry.ifPhysAddress"));
					else
						logError("Could not find field=" + szMibOID);

					// The interface physical address is formatted by the
					// octet string itself.
					if (bIsPhysAddress)
					{
						AsnOctetString octStr =
							(AsnOctetString)varBind.getAsnObject();

						// A zero-length address yields "" without calling the formatter.
						if ( octStr.getSizeOfValueField() > 0 )
						{
							retObj = octStr.getStringValue(1);
						}
						else
							retObj = "";
					}
					else
					{
						byte[] data = varBind.getOctetStringValue();
						// Get the UTF-8 string
						if (mibVar != null && mibVar.bIsUtf8)
						{
							// A failure to decode lands in the catch below, like any other
							// conversion failure.
							retObj = new String(data, UTF8_ENCODING);
						}
						// Get the system default encoding.
						else
						{
							retObj = new String(data);
						}
					}
				}
				break;

				default:
				{
					String msg = "Invalid syntax=" + nSyntax +
											" returned for VarBind.";
					// Thrown inside the try, so the caller gets the generic internal message. The
					// syntax number appears only in the log.
					throw new ExceptionRequestFailed(msg);
				}
			}
		}
		catch (Exception exc)
		{
			logError("Creating return value for VarBind=" + szMibOID + " (" +
				exc.getMessage() + ").");

			String msg = res.getString("IDS_Req_Failed_internal");
			throw new ExceptionRequestFailed(msg);
		}

		// bIsEnum is true only for an INTEGER whose variable is registered as an enum.
		SnmpValueObject snmpValObj = new SnmpValueObject(varBind, retObj);
		snmpValObj.setIsEnum(bIsEnum);
		return snmpValObj;
	}

	/**
	 * A helper method that creates a VarBind for the given MIB
	 * variable, holding the given value in the variable's ASN.1 type.
	 *
	 * @param mibVar  the MIB variable the VarBind is created for.
	 * @param value  the object that represents the value to go into
	 *               the VarBind.
	 * @param szSuffix  the instance suffix for table variables.
	 * @return the VarBind containing the MIB OID and value objects.
	 */
	private static VarBind createVarBind(MibVar mibVar, Object value,
														String szSuffix)
		throws ExceptionUnknownMibName,
			   ExceptionInvalidArgument,
			   ExceptionRequestFailed
	{
		VarBind varBind = null;

		// Is this a table or scalar variable?
		if (mibVar.bIsScalor)
		{
			varBind = new VarBind(mibVar.szName);
		}
		else
		{
			// Insert a "." between the OID and the suffix unless
			// the suffix already starts with one.
			String szTemp = "";
			if ( szSuffix != null && szSuffix.length() != 0)
			{
				if (szSuffix.startsWith("."))
				{
					szTemp = "";	// No need to insert a "." since there
										// already is one
				}
				else
					szTemp = ".";	// Use the "." that is required to separated
									// the table/scalor OIDs
			}

			// Each table entry should have a suffix to differentiate
			// the instances of values.
			varBind = new VarBind(mibVar.szName + szTemp + szSuffix);
		}

		try
		{
			// The switch uses the registered type, not the class of the value. A value of the
			// wrong class, such as a String for INTEGER, fails the cast and is reported as the
			// generic internal error.
			switch (mibVar.nAsnType)
			{
				case 2:		// INTEGER
				{
					// Enum values may arrive either as a NameValue (from get or getMibEnumPairs)
					// or as a bare Integer.
					if (mibVar.bIsEnum && value instanceof NameValue)
					{
						// Set the enum's int value into the varbind.
						varBind.setIntegerValue(
										(Integer)(((NameValue)value).getValue()));
					}
					// If this is not an enum, then the value
					// is already an int object.
					else
						varBind.setIntegerValue((Integer)value);
				}
				break;

				case 5:		// NULL
				{
					varBind.setNullValue();
				}
				break;

				case 65:	// Counter
				case 66:	// Gauge / Unsigned32
				case 67:	// TimeTicks
				{
					// Unsigned types need a Long. The registered type is passed so the VarBind
					// gets the matching syntax.
					varBind.setUnsignedValue((Long)value, mibVar.nAsnType);
				}
				break;

				case 3:
				case 6:		// OBJECT IDENTIFIER
				case 64:	// IpAddress
				{
					String szValue = (String)value;
					varBind.setStringValue(szValue, mibVar.nAsnType);
				}
				break;

				case 4:		// OCTET STRING
				{
					String szValue = (String)value;
					byte[] data = null;
					// For UTF8 encoding:
					if (mibVar.bIsUtf8)
					{
						data = szValue.getBytes(UTF8_ENCODING);
					}
					else
					{
						// Uses the platform default charset, as the matching read does. A round
						// trip keeps the bytes only when both sides use the same encoding.
						data = szValue.getBytes();
					}
					varBind.setOctetStringValue(data);
				}
				break;

				default:
				{
					String szMessage = "Unknown syntax=" +
						mibVar.nAsnType;
					throw new ExceptionRequestFailed(szMessage);
				}
			}
		}
		catch (Exception exc)
		{
			// varBind is never null here, because it is assigned before the try.
			String szVarBindName = varBind.getName();
			logError("createVarBind method failed for " + szVarBindName + " (" +
				exc.getMessage() + ").");

			String msg = res.getString("IDS_Req_Failed_internal");
			throw new ExceptionRequestFailed(msg);
		}

		return varBind;
	}

	/**
	 * Returns the returned varbinds in the order of the requested
	 * field IDs, leaving out fields that have no matching varbind.
	 */
	private static VarBindList reorderPerOriginalRequest(VarBindList returnVarBinds,
																													Object[] fields)
	{
		// Stays null when the response or the field list is empty. Otherwise the result keeps the
		// order of fields, not the order the appliance answered in.
		VarBindList varBindList = null;
		int nReturnSize = returnVarBinds.size();
		if (returnVarBinds != null && nReturnSize > 0 &&
						fields != null && fields.length > 0)
		{
			varBindList = new VarBindList();

			// Put the VarBinds into the list in the order
			// of the requested fields.
			for (int i = 0; i < fields.length; i++)
			{
				// Start at the beginning of the returned VarBindList,
				// looking for an OID that matches the fields[i]
				// name.
				int j = 0;
				for (; j < nReturnSize; j++)
				{
					try
					{
						VarBind varBind = returnVarBinds.varbindAt(j);
						String szVarBindOID = ((VarBind)varBind).getName();
						// Field IDs must be Strings here. They are compared against the full
						// returned names.
						String szFieldId = (String)fields[i];
						// We found the matching varbind from ASMP.
						if (szVarBindOID.startsWith(szFieldId))
						{
							varBindList.addVarBind(varBind);
							break;
						}
						// Otherwise keep looking through the returned list.
						else
							continue;
					}
					catch (ExceptionInvalidIndex exc)
					{
						logError("ExceptionInvalidIndex thrown by call to varbindAt " +
								"method in VarBindList.  i=" + j + ", size of VarBindList is " +
								nReturnSize, exc);
					}
				}
			}
		}

		return varBindList;
	}

	private static boolean isEmptyRow(VarBindList returnVarBinds)
	{
		String szVarBindOID;
		VarBind varBind;
		String szIPAddress;

		if ( returnVarBinds == null )
			return false;

		try
		{
			for (int j = 0; j < returnVarBinds.size(); j++)
			{
				varBind = returnVarBinds.varbindAt(j);
				szVarBindOID = varBind.getName();
				if ( szVarBindOID.indexOf("dsManagerTable") != -1 )
				{
					if ( szVarBindOID.indexOf("valtarex.ds.dsManagement.dsSnmp.dsManagerTable.dsManagerTableEntry.dsManagerTableIPAddress") != -1 )
					{
						szIPAddress = (String)varBind.getStringValue();
						if ( new IpAddress(szIPAddress).getString().equals("0.0.0.0") )
							return true;
					}
				}
				else if ( szVarBindOID.indexOf("dsTrapHostTable") != -1 )
				{
					if ( szVarBindOID.indexOf("valtarex.ds.dsManagement.dsSnmp.dsTrapHostTable.dsTrapHostTableEntry.dsTrapHostTableIPAddress") != -1 )
					{
						szIPAddress = (String)varBind.getStringValue();
						if ( new IpAddress(szIPAddress).getString().equals("0.0.0.0") )
							return true;
					}
				}
				else if ( szVarBindOID.indexOf("dsUserTable") != -1)
				{
					if ( szVarBindOID.indexOf("valtarex.ds.dsManagement.dsUser.dsUserTable.dsUserTableEntry.dsUserTableName") != -1 )
					{
						if ( ((String) varBind.getStringValue()).trim().length() == 0 )
							return true;
					}
				}
			}

			// No empty-row marker was found.
			return false;
		}
		catch (Exception e)
		{
			logError("Caught exception while checking for empty row (" + e.getMessage() + ").", e);
			return false;
		}
	}

	/**
	 * This method returns a String representing the instance of an
	 * empty row in a table, or null if no empty rows were found.
	 */
	private static String findEmptyRow(JFrameDsAmp amp, Object fieldId)
				throws ExceptionInvalidArgument,
					ExceptionSnmpRequestFailed,
					ExceptionRequestFailed,
					Exception
	{
		String retVal = null;

		try
		{
			String szIdentifier = fieldId.toString();
			// Only the table name inside fieldId matters; its marker column is what gets walked.
			Object emptyFieldId = getEmptyRowFieldId(szIdentifier);

			// Make a request to the appliance using the emptyFieldId
			Object[] fields = { emptyFieldId };
			// The walk covers only the marker column of the table, one row per GetNext.
			VarBindList varBindList = createVarBindList(fields, "");
			if (varBindList.size() != 1)
			{
				// This should never happen, since we only put one item in fields.
				logError("Size of varbind list=" + varBindList.size() + " returned by createVarBindList method is " +
						"more than one.");
				String msg = res.getString("IDS_Req_Failed_internal");
				throw new ExceptionRequestFailed(msg);
			}

			// 161 = GetNextRequest PDU
			SnmpRequest snmpRequest = new SnmpRequest(varBindList, null, "",
																		161, 0, 0);
			String szPreviousName = "";
			while (true)	// Break out of this loop when we
							// reach the end of the table.
			{
				logGetInfo("findEmptyRow", snmpRequest.getVarBindList());
				logInfo("Making ASMP GetNext request.");
				int nAsmpStatus = amp.asmpRequest(snmpRequest);
				if (nAsmpStatus == 0 &&
						snmpRequest.getErrorStatus() == 0)
				{
					logInfo("ASMP GetNext request succeeded.");

					VarBindList returnVarBinds = snmpRequest.getVarBindList();
					if (returnVarBinds == null || returnVarBinds.size() == 0)
					{
						// We have reached the end of the MIB.
						logInfo("ASMP GetNext response empty--reached end of MIB.");
						break;
					}

					// Re-order the returned values per the order of the
					// requested field IDs.  If the requested column did
					// not come back, the getNext has walked past the table.
					returnVarBinds = reorderPerOriginalRequest(returnVarBinds, fields);
					if ( returnVarBinds.size() != 1 )
					{
						logInfo("ASMP GetNext reached end of table.");
						break;
					}
					
					// Stop if the getNext returned the same OID as the
					// previous one.
					String szNextOID = returnVarBinds.varbindAt(0).getName();
					if ( szPreviousName.equals(szNextOID) )
					{
						logError("GetNext returned previous OID (" + szNextOID + ").");
						break;	// Break from the while.
					}
					szPreviousName = szNextOID;

					// If this returned row is empty, then
					// we have found the first empty row.  Return
					// the index string for this row.
					if ( isEmptyRow(returnVarBinds) )
					{
						// Get the index to return in the string.
						retVal = getInstance(returnVarBinds.varbindAt(0));
						logError("Found empty row with index=" + retVal);
						break;
					}

					// Did not get an empty row, continue the getNext from this row.
					snmpRequest.setNewVarBindList(returnVarBinds);
				}
				else
				{
					if (nAsmpStatus == 2)
					{
						logInfo("ASMP GetNext reached end of MIB.");
						break;
					}
					else if (nAsmpStatus != 0)
					{
						// ASMP status codes below 256 carry SNMP errors
						if (nAsmpStatus < 256)
						{
							int nErrorIndex = snmpRequest.getErrorIndex();
							logError("ASMP GetNext request failed." +
									" AsmpStatus=" + nAsmpStatus +
									", SnmpStatus=" + snmpRequest.getErrorStatus() + " (" +
									snmpRequest.getErrorStatusMessage() +
									"), ErrorIndex=" + nErrorIndex + ".");
							throw new ExceptionSnmpRequestFailed(
									getErrorStatusMessage(snmpRequest.getErrorStatus()),
									snmpRequest.getErrorStatus(),
									nErrorIndex);
						}
						else
						{
							logError("ASMP GetNext request failed." +
									" AsmpStatus=" + nAsmpStatus + " " +
									AsmpErrorStatus.getErrorStatusMessage(nAsmpStatus) + ".");
							throw new ExceptionAsmpRequestFailed(
									getErrorStatusMessage(nAsmpStatus),
									nAsmpStatus);
						}
					}
					else if (snmpRequest.getErrorStatus() != 0)
					{
						int nErrorIndex = snmpRequest.getErrorIndex();
						logError("ASMP GetNext request failed." +
								" AsmpStatus=" + nAsmpStatus +
								", SnmpStatus=" +snmpRequest.getErrorStatus() + " (" +
								snmpRequest.getErrorStatusMessage() +
								"), ErrorIndex=" + nErrorIndex + ".");
						throw new ExceptionSnmpRequestFailed(
								getErrorStatusMessage(snmpRequest.getErrorStatus()),
								snmpRequest.getErrorStatus(),
								nErrorIndex);
					}
					else
					{
						logError("ASMP GetNext request failed." +
								" AsmpStatus=" + nAsmpStatus +
								", SnmpStatus=" + snmpRequest.getErrorStatus() + " (" +
								snmpRequest.getErrorStatusMessage() + ".");
						throw new ExceptionRequestFailed(
								getErrorStatusMessage(nAsmpStatus));
					}
				}
			} //while
		}
		catch (Exception exc)
		{
			logError(exc.getMessage(), exc);
			String szMessage = exc.getMessage();
			if (szMessage != null && szMessage.trim().length() != 0)
			{
				throw exc;
			}
			else
			{
				szMessage =	MessageFormat.format(res.getString(
						"IDS_Request_Failed_ASMP_communications"), APPLIANCE);
				throw new ExceptionRequestFailed(szMessage);
			}
		}

		return retVal;
	}

	/**
	 * Maps a field name to its table's marker column by the table name it contains. Only the
	 * manager and trap host tables are handled, so addRow and deleteRow reject every other table.
	 */
	private static String getEmptyRowFieldId(String szIdentifier)
					throws ExceptionInvalidArgument
	{
		String retVal = null;

		if (szIdentifier.indexOf("dsManagerTable") != -1)
		{
			retVal = "valtarex.ds.dsManagement.dsSnmp.dsManagerTable.dsManagerTableEntry.dsManagerTableIPAddress";
		}
		else if (szIdentifier.indexOf("dsTrapHostTable") != -1)
		{
			retVal = "valtarex.ds.dsManagement.dsSnmp.dsTrapHostTable.dsTrapHostTableEntry.dsTrapHostTableIPAddress";
		}
		else
		{
			logError("The table for identifier=" + szIdentifier + " is not supported " +
					"by the getEmptyRowFieldId method.");
			String msg = res.getString("IDS_Req_Failed_internal");
			throw new ExceptionInvalidArgument(msg);
		}

		return retVal;
	}

	/**
	 * The value written to clear a row. It must be a value isEmptyRow treats as empty for the same
	 * table.
	 */
	private static Object getEmptyRowFieldValue(String szIdentifier)
					throws ExceptionInvalidArgument
	{
		Object retVal = null;

		if (szIdentifier.indexOf("dsManagerTable") != -1)
		{
			retVal = "0.0.0.0";
		}
		else if (szIdentifier.indexOf("dsTrapHostTable") != -1)
		{
			retVal = "0.0.0.0";
		}
		else
		{
			logError("The table for identifier=" + szIdentifier + " is not supported " +
							"by the getEmptyRowFieldValue method.");

			String msg = res.getString("IDS_Req_Failed_internal");
			throw new ExceptionInvalidArgument(msg);
		}

		return retVal;
	}

	/**
	 * Example: "iso.org.dod.internet.private.enterprises.valtarex.ds.x" becomes "valtarex.ds.x". No
	 * other prefix is removed, so any other name must already match its table key.
	 */
	private static String trimMibPrefix(String szOID)
	{
		int nEnterpriseBase = 0;

		if (szOID.startsWith("iso.org.dod.internet.private.enterprises."))
		{
			nEnterpriseBase = "iso.org.dod.internet.private.enterprises.".length();
			szOID = szOID.substring(nEnterpriseBase);
		}

		return szOID;
	}

	/**
	 * Drops the last component, so "a.b.col.3" becomes "a.b.col". A name without a dot is returned
	 * unchanged.
	 */
	private static String trimInstance(String szOID)
	{
		String retVal;
		int index;

		index = szOID.lastIndexOf(".");
		if (index != -1)
		{
			retVal = szOID.substring(0, index);
		}
		else
		{
			retVal = szOID;
		}
		return retVal;
	}

	/**
	 * Example: "a.b.col.3" gives ".3". The leading dot stays, which the suffix handling depends
	 * on. A name with no dot gives "".
	 */
	private static String getInstance(VarBind varBind)
	{
		String szTemp = trimInstance(varBind.getName());
		String szInstance = varBind.getName().substring(szTemp.length());
		return szInstance;
	}

	private static void logGetInfo(String szMethod, VarBindList varBindList)
	{
		logInfo(szMethod + " retrieving the following MIB variables: ");
		Enumeration vbEnum = varBindList.varbinds();
		while(vbEnum.hasMoreElements())
		{
			VarBind varBind = (VarBind)vbEnum.nextElement();
			logInfo(varBind.getName());
		}
	}

	/**
	 * Values are paired with varbinds by position and logged through toString. For setValues they
	 * are the value objects themselves.
	 */
	private static void logSetInfo(String szMethod, VarBindList varBindList,
											Object[] values)
	{
		logInfo(szMethod + " setting the following MIB variables and values: ");
		int i = 0;
		Object val;
		int nValsLength = values.length;

		String szValue;
		Enumeration vbEnum = varBindList.varbinds();
		while(vbEnum.hasMoreElements())
		{
			VarBind varBind = (VarBind)vbEnum.nextElement();
			if ( i < nValsLength)
			{
				 val = values[i];
				 szValue = val.toString();
				 i++;
			}
			else
			{
				szValue = "<no more field values>";
			}
			String szName = varBind.getName();
			// Keep passwords and community strings out of the log
			if (szName.indexOf("Password") != -1 || szName.indexOf("Community") != -1)
			{
				szValue = "********";
			}
			logInfo(szName + " = " + szValue);
		}
	}

	private static void logInfo(String szMessage)
	{
		Trace.logInfo("DS NMM: DsSnmpHelper", szMessage);
	}

	private static void logError(String szMessage)
	{
		Trace.logError("DS NMM: DsSnmpHelper", szMessage);
	}

	private static void logError(String szMessage, Exception e)
	{
		Trace.logError("DS NMM: DsSnmpHelper", szMessage, e);
	}

	/**
	 * Puts an MibVar object in the hashtable, keyed by the
	 * MIB variable name.
	 */
	private static void mvPut(String nameKey, int nAsnType,
			boolean bIsEnum, boolean bIsScalor)
	{
		// A later put with the same key replaces the earlier entry.
		MibVar mibVar = new MibVar(nameKey, nAsnType,
									bIsEnum, bIsScalor, false);
		m_htMibVarTable.put(nameKey, mibVar);
	}

	private static void mvPut(String nameKey, int nAsnType,
			boolean bIsEnum, boolean bIsScalor, boolean bIsUtf8)
	{
		MibVar mibVar = new MibVar(nameKey, nAsnType,
								bIsEnum, bIsScalor, bIsUtf8);
		m_htMibVarTable.put(nameKey, mibVar);
	}

	/**
	 * Shared by SNMP error statuses and ASMP codes. Listed codes get their own text; all others,
	 * including 4096, get a text formatted with the appliance name. Only the default texts are
	 * formatted, so a {0} in a listed text would appear literally.
	 */
	public static String getErrorStatusMessage(int errorStatus)
	{
		String msg = "";
		switch (errorStatus)
		{
			case 0 :
				msg = res.getString("IDS_ASMP_Request_successful");
				break;
			case 3:
				msg = res.getString("IDS_ASMP_Set_failed_badvalue");
				break;
			case 6:
				msg = res.getString("IDS_ASMP_Request_failed_noaccess");
				break;
			case 4:
				msg = res.getString("IDS_ASMP_Set_failed_readonly");
				break;
			case 259:
				msg = res.getString("IDS_ASMP_Unknown_User_Password");
				break;
			case 260:
				msg = res.getString("IDS_ASMP_Max_Sesions_Active");
				break;
			case 261:
				msg = res.getString("IDS_ASMP_No_User_Logged_In");
				break;
			default:
				// 4096 = request timed out
				if ( errorStatus == 4096 )
					msg = res.getString("IDS_ASMP_Request_timed_out_");
				else
					msg = res.getString("IDS_ASMP_General_failure");
				msg = MessageFormat.format(msg, APPLIANCE);
				break;
		}
		return msg;
	}
}
