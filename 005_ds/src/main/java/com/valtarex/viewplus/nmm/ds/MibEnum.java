package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.util.StringArray;
import com.valtarex.protocols.snmp.ExceptionBadEnumValue;
import com.valtarex.protocols.snmp.ExceptionUnknownMibName;

import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

public class MibEnum
{
	/**
	 * Loaded once when the class initialises. A missing bundle makes ResourceBundle.getBundle
	 * throw MissingResourceException, so the class cannot be used.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");

	public static String getEnumForValue(String mibName, int enumValue) throws ExceptionUnknownMibName,
		ExceptionBadEnumValue
	{
		MibEnumObject[] aEnumObjectTable = getMibEnumTable(mibName);
		if (aEnumObjectTable == null)
		{
			throw new ExceptionUnknownMibName(mibName);
		}
		int iMibBeginIndex = getOidNameIndex(aEnumObjectTable, mibName);
		if (iMibBeginIndex == -1)
		{
			throw new ExceptionUnknownMibName(mibName);
		}
		String sEnum = "";
		String sOidName = aEnumObjectTable[iMibBeginIndex].getOidName();

		// Each MIB's entries are contiguous. The first carries the OID name, and the rest have a
		// null or equal name. A different non-null name starts the next MIB and ends the scan.
		for (int i = iMibBeginIndex; i < aEnumObjectTable.length; i++)
		{
			// The boundary is checked before the value so that an entry of the next MIB is never
			// matched.
			if (aEnumObjectTable[i].getOidName() != null)
			{
				if (!(aEnumObjectTable[i].getOidName().equals(sOidName)))
				{
					// found the next MIB's Enum values, so quit
					sEnum = res.getString("IDS_ENUM_Unexpected_Value");
					break;
				}
			}

			// Check if we got the enum value for which the caller is looking.
			if (enumValue == aEnumObjectTable[i].getIntValue())
			{
				sEnum = aEnumObjectTable[i].getStrValue();
				break;
			}
		}

		// The enum value passed in is NOT one of the ones defined, so return
		// a default value.
		if (sEnum.equals(""))
		{
			sEnum = res.getString("IDS_ENUM_Unexpected_Value");
		}
		return sEnum;
	}

	public static int getValueForEnum(String mibName, String enumName) throws ExceptionUnknownMibName,
		ExceptionBadEnumValue
	{
		MibEnumObject[] aEnumObjectTable = getMibEnumTable(mibName);
		if (aEnumObjectTable == null)
		{
			throw new ExceptionUnknownMibName(mibName);
		}

		int iMibBeginIndex = getOidNameIndex(aEnumObjectTable, mibName);

		if (iMibBeginIndex == -1)
		{
			throw new ExceptionUnknownMibName(mibName);
		}

		// -1 marks "not found" and turns into ExceptionBadEnumValue below.
		int iValue = -1;
		String sOidName = aEnumObjectTable[iMibBeginIndex].getOidName();

		for (int i = iMibBeginIndex; i < aEnumObjectTable.length; i++)
		{
			if (aEnumObjectTable[i].getOidName() != null)
			{
				if (!(aEnumObjectTable[i].getOidName().equals(sOidName)))
				{
					// found the next MIB's Enum values, so quit
					break;
				}
			}
			// The match is case-sensitive and uses the exact string.
			if (enumName.equals(aEnumObjectTable[i].getStrValue()))
			{
				iValue = aEnumObjectTable[i].getIntValue();
				break;
			}
		}
		if (iValue == -1)
		{
			throw new ExceptionBadEnumValue(enumName);
		}
		return iValue;

	}

	// This method will extract MIB information for a MIB name.
	public static StringArray getEnumsForOID(String mibName) throws ExceptionUnknownMibName
	{
		MibEnumObject[] aEnumObjectTable = getMibEnumTable(mibName);
		if (aEnumObjectTable == null)
		{
			throw new ExceptionUnknownMibName(mibName);
		}

		int iMibBeginIndex = getOidNameIndex(aEnumObjectTable, mibName);
		if (iMibBeginIndex == -1)
		{
			throw new ExceptionUnknownMibName(mibName);
		}

		StringArray saTemp = new StringArray();
		int i;

		String sOidName = aEnumObjectTable[iMibBeginIndex].getOidName();

		for (i = iMibBeginIndex; i < aEnumObjectTable.length; i++)
		{
			//Look for next MIB name,	if not null
			if (aEnumObjectTable[i].getOidName() != null)
			{
				if (!(aEnumObjectTable[i].getOidName().equals(sOidName)))
				{
					// found the next MIB's Enum values, so quit
					break;
				}
			}
			// The string values are kept in table order, including the first entry's.
			saTemp.addElement(aEnumObjectTable[i].getStrValue());
		}
		return (saTemp);
	}

	// This method will extract MIB information for a MIB name.
	public static MibEnumObject[] getEnumObjectsForOID(String mibName) throws ExceptionUnknownMibName
	{
		MibEnumObject[] aEnumObjectTable = getMibEnumTable(mibName);
		if (aEnumObjectTable == null)
		{
			throw new ExceptionUnknownMibName(mibName);
		}

		int iMibBeginIndex = getOidNameIndex(aEnumObjectTable, mibName);
		if (iMibBeginIndex == -1)
		{
			throw new ExceptionUnknownMibName(mibName);
		}

		Vector vTemp = new Vector(20);
		int i;

		String sOidName = aEnumObjectTable[iMibBeginIndex].getOidName();

		for (i = iMibBeginIndex; i < aEnumObjectTable.length; i++)
		{
			//Look for next MIB name,	if not null
			if (aEnumObjectTable[i].getOidName() != null)
			{
				if (!(aEnumObjectTable[i].getOidName().equals(sOidName)))
				{
					// found the next MIB's Enum values, so quit
					break;
				}
			}
			// The returned array is new, but it holds the same MibEnumObject instances as the
			// shared table.
			vTemp.addElement(aEnumObjectTable[i]);
		}

		MibEnumObject[] aTempEnum = new MibEnumObject[vTemp.size()];
		for (i = 0; i < aTempEnum.length; i++)
		{
			aTempEnum[i] = (MibEnumObject)vTemp.elementAt(i);
		}
		return (aTempEnum);
	}

	/**
	 * The MIB is matched by prefix. A null result, as for the equinox and wyse MIBs, makes every
	 * public caller throw ExceptionUnknownMibName.
	 */
	private static MibEnumObject [] getMibEnumTable(String sMibName)
	{
		MibEnumObject[] aEnumObjectTable = null;
		// Select the enum table by the base MIB name at the start of the name.

		if (sMibName.startsWith("valtarex.ds"))
		{
			aEnumObjectTable = MibEnumValtarexDs.m_aEnumObjects;
		}
		else if (sMibName.startsWith("equinox.sst") || sMibName.startsWith("equinox.esp")
			|| sMibName.startsWith("equinox.emserver"))
		{
			// no enum table for these MIBs
		}
		else if (sMibName.startsWith("mib-2"))
		{
			aEnumObjectTable = MibEnumMibII.m_aEnumObjects;
		}
		else if (sMibName.startsWith("wyse.Product.ThinClient.wbt3"))
		{
			// no enum table for this MIB
		}
		return aEnumObjectTable;
	} 

	// Returns the index of the first table entry whose OID name equals the MIB name
	// without its numeric instance part, or -1 if there is none.
	private static int getOidNameIndex(MibEnumObject[] aEnumObjectTable, String mibName)
	{
		StringBuffer sbOrigMibName = new StringBuffer();
		String sMibName = "";
		String sOidName = "";
		int iMibBeginIndex = -1;
		StringTokenizer stMibName = new StringTokenizer(mibName, ".");
		while (stMibName.hasMoreTokens())
		{
			String sToken = stMibName.nextToken();
			if (Character.isDigit(sToken.charAt(0)))
			{
				break;
			}
			sbOrigMibName.append(sToken);
			sbOrigMibName.append('.');
		}
		if (sbOrigMibName.charAt(sbOrigMibName.length() - 1) == '.')
		{
			sbOrigMibName.setLength(sbOrigMibName.length() - 1);
		}
		sMibName = sbOrigMibName.toString();
		for (int i = 0; i < aEnumObjectTable.length; i++)
		{
			// find beginning of the MIB.
			sOidName = aEnumObjectTable[i].getOidName();
			if (sOidName != null)
			{
				if (sOidName.equals(sMibName))
				{
					iMibBeginIndex = i;
					break;
				}
			}
		}
		return iMibBeginIndex;
	}

	public static void main(String[] args)
	{
		String sTmp = "";
		int iTmpVal = 0;
		StringArray sTest;

		// Only the first call runs. An equinox.emserver name has no enum table, so it throws
		// ExceptionUnknownMibName and the remaining calls are skipped.
		try
		{
			sTest = getEnumsForOID("equinox.emserver.debugSetting.4.234.1.98"); // No enum table is defined for this MIB
			sTmp = getEnumForValue("equinox.emserver.debugSetting.1.1.2.0", 1);
			iTmpVal = getValueForEnum("equinox.emserver.debugSetting", "Enabled");
			iTmpVal = getValueForEnum("equinox.emserver.debugSetting", "Disabled");
			iTmpVal = getValueForEnum("equinox.emserver.debugSetting", "GoodBye");
			iTmpVal =
				getValueForEnum(
					"equinox.sst.port.portDscopeTable.portDscopeEntry.portDscopeTriggerStopSignal",
					"DCD off to on");

			System.out.println("GoodEnum MIB Name, Enum Val: " + sTmp);
			iTmpVal =
				getValueForEnum(
					"equinox.sst.port.portDscopeTable.portDscopeEntry.portDscopeTriggerStopSignal",
					"Goodbye");

		}
		catch (ExceptionUnknownMibName eTmp)
		{
			System.out.println("Exception Unknown MIB Name: " + eTmp.getMessage());
		}
		catch (ExceptionBadEnumValue eT)
		{
			System.out.println(eT.getMessage());
		}

	}

}
