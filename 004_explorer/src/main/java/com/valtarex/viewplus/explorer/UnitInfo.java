/*
 * Holds one appliance or server record for the explorer. It is built from an ApplianceInfo, a
 * ServerInfo or another UnitInfo, and fields the source lacks keep their initial values. The
 * collation keys used for sorting are transient, so callers must run createCollationKeys after
 * building, editing or deserializing an object. As a Transferable, it offers a single flavor whose
 * data is the object itself.
 */
package com.valtarex.viewplus.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.viewplus.services.ApplianceInfo;
import com.valtarex.viewplus.services.ServerInfo;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.CollationKey;
import java.text.Collator;

/**
 * Holds information which can be stored about a unit (appliance or server).
 */
public class UnitInfo implements Transferable, Serializable
	{
	public int m_nID = 0;
	public int m_nProductID = 0;
	/**
	 * Each constructor sets this: true for appliances, false for servers, and the source's value
	 * in a copy.
	 */
	public boolean m_bIsAppliance;
	public String m_szName = "";
	public String m_szType = "";
	public String m_szIcon;
	public String m_szCustomField1 = "";
	public String m_szCustomField2 = "";
	public String m_szCustomField3 = "";
	public String m_szBrowserURL = "";
	public String m_szAddress = "";
	/**
	 * Each constructor overwrites the initial 0: servers get -1, appliances take the ApplianceInfo
	 * value, and copies take the source's value.
	 */
	public int m_nNmmID = 0;
	public String m_szComment = "";
	public String m_szDescription = "";
	public String m_szContact = "";
	public String m_szContactPhone = "";
	public boolean m_bAmpSupported = false;
	public String m_szSnmpReadCommunity = "";
	public String m_szSnmpWriteCommunity = "";
	/**
	 * Null in new objects and after deserialization until createCollationKeys runs.
	 */
	public transient CollationKey m_ckName;
	public transient CollationKey m_ckType;
	public transient CollationKey m_ckCustomField1;
	public transient CollationKey m_ckCustomField2;
	public transient CollationKey m_ckCustomField3;

	/**
	 * Built from the class, so the MIME type is the Java serialized-object type with UnitInfo as
	 * its representation class.
	 */
	public static final DataFlavor UNIT_INFO_FLAVOR = new DataFlavor (UnitInfo.class, "Unit Information");
	static DataFlavor[] m_flavors = {UNIT_INFO_FLAVOR};

	/** Creates a new UnitInfo.
	 *
	 * @param applianceInfo an object describing the appliance for which to create the UnitInfo.
	 */
	public UnitInfo (ApplianceInfo applianceInfo)
		{
		m_bIsAppliance = true;
		m_nID = applianceInfo.getID();
		m_szName = applianceInfo.getName();
		m_szType = applianceInfo.getType();
		m_szAddress = applianceInfo.getAddress();
		m_nNmmID = applianceInfo.getNmmID();
		m_szIcon = applianceInfo.getIcon();
		m_szDescription = applianceInfo.getDescription();
		m_szContact = applianceInfo.getContact();
		m_szContactPhone = applianceInfo.getContactPhone();
		m_szComment = applianceInfo.getComment();
		m_nProductID = applianceInfo.getProductID();
		m_bAmpSupported = applianceInfo.isAmpSupported();
		m_szSnmpReadCommunity = applianceInfo.getReadCommunity();
		m_szSnmpWriteCommunity = applianceInfo.getWriteCommunity();

		// A null or empty icon path falls back to the default appliance icon resource.
		if (m_szIcon == null || m_szIcon.length() == 0)
			{
			m_szIcon = "/com/valtarex/viewplus/explorer/defaultappliance16.gif";
			}
		// A failure here is logged and not rethrown, so construction still succeeds. Fields not
		// yet reached keep the empty-string initializers; for example, if field 2 throws, field 1
		// keeps its value and fields 2 and 3 stay empty.
		try
			{
			m_szCustomField1 = applianceInfo.getCustomField(1);
			m_szCustomField2 = applianceInfo.getCustomField(2);
			m_szCustomField3 = applianceInfo.getCustomField(3);
			}
		catch (Exception e)
			{
			Trace.logInfo ("UnitInfo", "Failed to read custom field labels from ApplianceInfo object");
			}
		}

	/** Creates a new UnitInfo.
	 *
	 * @param serverInfo an object describing the server for which to create the UnitInfo.
	 */
	public UnitInfo (ServerInfo serverInfo)
		{
		m_bIsAppliance = false;
		m_nID = serverInfo.getID();
		m_szName = serverInfo.getName();
		m_szType = serverInfo.getType();
		// Servers have no address and get -1 for m_nNmmID. Product ID, the AMP flag and the SNMP
		// strings keep their initializers: 0, false and empty.
		m_szAddress = "";
		m_nNmmID = -1;
		m_szIcon = serverInfo.getIcon();
		m_szBrowserURL = serverInfo.getBrowserURL();
		m_szDescription = serverInfo.getDescription();
		m_szContact = serverInfo.getContact();
		m_szContactPhone = serverInfo.getContactPhone();
		m_szComment = serverInfo.getComment();

		if (m_szIcon == null || m_szIcon.length() == 0)
			{
			m_szIcon = "/com/valtarex/viewplus/explorer/defaultserver16.gif";
			}

		try
			{
			m_szCustomField1 = serverInfo.getCustomField(1);
			m_szCustomField2 = serverInfo.getCustomField(2);
			m_szCustomField3 = serverInfo.getCustomField(3);
			}
		catch (Exception e)
			{
			Trace.logInfo ("UnitInfo", "Failed to read custom field labels from a ServerInfo object");
			}
		}

	/** Copy constructor.
	 *
	 * @param unitInfo object to copy
	 */
	public UnitInfo (UnitInfo unitInfo)
		{
		m_nID = unitInfo.m_nID;
		m_szName = unitInfo.m_szName;
		m_bIsAppliance = unitInfo.m_bIsAppliance;
		m_szType = unitInfo.m_szType;
		m_szIcon = unitInfo.m_szIcon;
		m_szCustomField1 = unitInfo.m_szCustomField1;
		m_szCustomField2 = unitInfo.m_szCustomField2;
		m_szCustomField3 = unitInfo.m_szCustomField3;
		m_szBrowserURL = unitInfo.m_szBrowserURL;
		m_szAddress = unitInfo.m_szAddress;
		m_nNmmID = unitInfo.m_nNmmID;
		m_szComment = unitInfo.m_szComment;
		m_szDescription = unitInfo.m_szDescription;
		m_szContact = unitInfo.m_szContact;
		m_szContactPhone = unitInfo.m_szContactPhone;
		m_nProductID = unitInfo.m_nProductID;
		m_bAmpSupported = unitInfo.m_bAmpSupported;
		m_szSnmpReadCommunity = unitInfo.m_szSnmpReadCommunity;
		m_szSnmpWriteCommunity = unitInfo.m_szSnmpWriteCommunity;

		// The key references are shared, not recomputed, so a copy of an object with null keys
		// also has null keys.
		m_ckName = unitInfo.m_ckName;
		m_ckType = unitInfo.m_ckType;
		m_ckCustomField1 = unitInfo.m_ckCustomField1;
		m_ckCustomField2 = unitInfo.m_ckCustomField2;
		m_ckCustomField3 = unitInfo.m_ckCustomField3;
		}

	/**
	 * The keys are snapshots of the current strings. Call this again after changing the name, type
	 * or custom fields, and after deserialization.
	 */
	public void createCollationKeys (Collator oCollator)
		{
		m_ckName = oCollator.getCollationKey (m_szName);
		m_ckType = oCollator.getCollationKey (m_szType);
		m_ckCustomField1 = oCollator.getCollationKey (m_szCustomField1);
		m_ckCustomField2 = oCollator.getCollationKey (m_szCustomField2);
		m_ckCustomField3 = oCollator.getCollationKey (m_szCustomField3);
		}

	public boolean isDataFlavorSupported (DataFlavor flavor)
		{
		return flavor.equals (UnitInfo.UNIT_INFO_FLAVOR);
		}

	public Object getTransferData (DataFlavor flavor) throws UnsupportedFlavorException
		{
		if (flavor.equals (UnitInfo.UNIT_INFO_FLAVOR))
			{
			// Returns this instance, not a copy, so a receiver in the same JVM works on the
			// sender's object.
			return this;
			}
		throw new UnsupportedFlavorException (flavor);
		}

	public DataFlavor[] getTransferDataFlavors ()
		{
		return m_flavors;
		}

	/**
	 * Both hooks do only default serialization, so the transient keys are neither written nor
	 * rebuilt.
	 */
	private void writeObject (ObjectOutputStream s) throws IOException
		{
		s.defaultWriteObject ();
		}

	private void readObject (ObjectInputStream s) throws IOException, ClassNotFoundException
		{
		s.defaultReadObject ();
		}
	}
