/*
 * Connects the ViewPlus service layer to DS appliances through AIDP sessions, which carry
 * discovery and SNMP reads, and through the application databases. It discovers a single appliance
 * at an address, reads its server table, and adds or deletes appliance records. It also opens an
 * AMP window or the video viewer for a target. Each launch registers a ThreadApplianceAvailable in
 * the shared static m_htLaunchInProgress under "appliance_<id>" or "server_<id>", starts it,
 * checks appliance status, and then stops it. The thread removes its own key when it ends, so a
 * repeated click while the key is present only raises the running progress dialog.
 */
package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogElapsedTime;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.Message;
import com.valtarex.protocols.aidp.AidpDiscoverInfo;
import com.valtarex.protocols.aidp.AidpSession;
import com.valtarex.protocols.snmp.SnmpRequest;
import com.valtarex.protocols.snmp.VarBind;
import com.valtarex.protocols.snmp.VarBindList;
import com.valtarex.video.videoViewer;
import com.valtarex.viewplus.services.ActionItem;
import com.valtarex.viewplus.services.ApplianceInfo;
import com.valtarex.viewplus.services.AppliancesDb;
import com.valtarex.viewplus.services.ConnectionPath;
import com.valtarex.viewplus.services.InterfaceInfo;
import com.valtarex.viewplus.services.InterfaceViewPlusNMM;
import com.valtarex.viewplus.services.InterfacesDb;
import com.valtarex.viewplus.services.ProductInfo;
import com.valtarex.viewplus.services.Products;
import com.valtarex.viewplus.services.ProductsDb;
import com.valtarex.viewplus.services.ServerInfo;
import com.valtarex.viewplus.services.ServersDb;
import com.valtarex.viewplus.services.Unit;
import com.valtarex.viewplus.services.ViewPlusBranding;
import com.valtarex.viewplus.services.ViewPlusService;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class DsNmmInterface implements InterfaceViewPlusNMM {

    /**
     * Localized strings for every dialog, tooltip and error message in this class and in its
     * nested thread.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");

    /**
     * Action number returned with the Connect Video item and matched by performAction; it is the
     * only action this class accepts.
     */
    public static final int CONNECT_VIDEO_ACTION = 1;

    /**
     * Control value that marks an encryption table row as enabled; the three index constants below
     * are the row numbers appended to the encryption control name.
     */
    private static final int ENCRYPTION_LEVEL_ENABLED = 2;
    private static final int ENCRYPTION_LEVEL_DES_INDEX = 1;
    private static final int ENCRYPTION_LEVEL_3DES_INDEX = 2;
    private static final int ENCRYPTION_LEVEL_128_INDEX = 3;

    /**
     * Status codes returned by isApplianceAvailable. Device states 1 to 5 map onto the same
     * numbers, and any failure becomes -1.
     */
    private static final int APPLIANCE_READY = 1;
    private static final int APPLIANCE_ERROR = -1;
    private static final int APPLIANCE_REBOOTING = 2;
    private static final int APPLIANCE_UPGRADING = 3;
    private static final int APPLIANCE_KEYBOARD_MOUSE_ERROR = 4;
    private static final int APPLIANCE_VIDEO_ERROR = 5;

    /**
     * Owner frame for progress dialogs, message boxes and cursor changes, including those made
     * from ThreadApplianceAvailable.
     */
    Frame m_frameParent = null;
    
    /**
     * Maps a launch key such as "server_7" to the ThreadApplianceAvailable running for it. showAmp
     * and connectVideo add the entry, and the thread removes it when it finishes, which allows one
     * launch at a time per target.
     */
    protected static Hashtable m_htLaunchInProgress = new Hashtable();

    /**
     * Built once at class load as the MessageFormat argument for some timed-out messages;
     * isApplianceAvailable builds an equivalent local array for its other messages.
     */
    static Object[] APPLIANCE = { ViewPlusBranding.getApplianceName(true) };

    /**
     * Only stores the frame; no network or database work happens until a method is called.
     */
    public DsNmmInterface(Frame frameParent)
        throws ExceptionConstructorFailed {
        Trace.logInfo("DS NMM", "DsNmmInterface constructor");
        m_frameParent = frameParent;
    }

    /**
     * Hands the whole add flow to DsAddApplianceWizard with this frame as parent and returns that
     * wizard's result unchanged.
     */
    public boolean newApplianceWizard(int connID)
        throws ExceptionNotSupported, ExceptionRequestFailed {
        return DsAddApplianceWizard.showWizard(m_frameParent, connID);
    }

    /**
     * Any failure, including the checks below and a failed sysName read, ends in a fresh
     * ExceptionNoValue, so callers cannot tell the causes apart except through the trace log.
     */
    public ApplianceInfo discover(IpAddress ipAddr, String password)
        throws ExceptionNoValue, ExceptionNotSupported {

        try {
            // Get an AidpSession object for the current IP Address
            InetAddress inetAddr = InetAddress.getByName(ipAddr.getString());
            AidpSession session = new AidpSession(inetAddr);
            Trace.logInfo("DsNmmInterface:discover", "Discovering IP Address = " + ipAddr.getString());

            // Discover the Appliance
            AidpDiscoverInfo[] arrDiscoverInfo = session.discover();

            Trace.logInfo("DsNmmInterface:discover", "Discover completed " + arrDiscoverInfo.length + " unit(s) found");

            // Zero replies or more than one reply are both rejected, because the address must
            // identify exactly one unit.
            if (arrDiscoverInfo.length != 1) {
                Trace.logError("DsNmmInterface:discover", "Didn't find a single appliance.  Found = " + arrDiscoverInfo.length);
                throw new ExceptionNoValue();
            }

            // The discovered model selects the product record. That record must report NMM ID 1,
            // allow adding and be enabled; otherwise discovery fails.
            int nProductID = Products.getProductIDForModelType(arrDiscoverInfo[0].getModel());
            ProductInfo prodInfo = ProductsDb.getProductInfo(nProductID);

            if (prodInfo.getNmmID() != 1) {
                Trace.logError("dsNmmInterface:discover", "Product ID " + nProductID + " not supported by DS NMM.");
                throw new ExceptionNoValue();
            }

            if (!prodInfo.isAddAllowed()) {
                Trace.logError("dsNmmInterface:discover", "Product Type " + nProductID + " does not support ADD.");
                throw new ExceptionNoValue();
            }

            if (!prodInfo.isEnabled()) {
                Trace.logError("dsNmmInterface:discover", "Product Type " + nProductID + " is not enabled.");
                throw new ExceptionNoValue();
            }

            // Reads sysName over SNMP on the same session; if the read fails, the caller's catch
            // turns it into ExceptionNoValue.
            String szSysName = getSysName(session);

            Trace.logInfo("DsNmmInterface", "Name=" + szSysName);

            if (szSysName.length() == 0) {
                Trace.logInfo("DsNmmInterface:discover", "SysName was blank");
                // Use the tail of the MAC address for the default name
                String szMac = (arrDiscoverInfo[0].getMacAddress().getString()).substring(9);
                Trace.logInfo("DsNmmInterface:discover", "Type=" + prodInfo.getName() + " MAC=" + szMac);
                szSysName = prodInfo.getName() + " " + szMac;
                Trace.logInfo("DsNmmInterface:discover", "Default SysName=" + szSysName);
            }

            // The name is passed through Unit.getUniqueName before it is stored, so a discovered
            // name that matches an existing unit can come back changed.
            String szUniqueName = Unit.getUniqueName(szSysName);

            Trace.logInfo("DsNmmInterface", "Unique Name=" + szUniqueName);

            // The appliance ID is 0 because the record is not stored yet; the stored ID comes
            // later from AppliancesDb.add.
            ApplianceInfo ai = new ApplianceInfo(0, szUniqueName, prodInfo.getName(), nProductID, "", ipAddr
                    .getString(), "", "", prodInfo.getNmmID(), true);

            return ai;
        } catch (Exception e) {
            Trace.logError("DsNmmInterface:discover", "Error discovering appliance", e);
            throw new ExceptionNoValue();
        }
    }

    /**
     * One SNMP get of sysName.0. A false return or any exception becomes ExceptionRequestFailed,
     * and an empty name is returned as is.
     */
    private String getSysName(AidpSession session)
        throws ExceptionRequestFailed {
        try {
            VarBind vbSysName = new VarBind("mib-2.system.sysName.0");

            if (session.snmpGet(vbSysName)) {
                Trace.logInfo("DsNmmInterface:getSysName", "sysName.0 = " + vbSysName.getStringValue());

                return vbSysName.getStringValue();
            } else {
                Trace.logError("DsNmmInterface:getSysName", "Unable to get sysName.0");
                throw new ExceptionRequestFailed();
            }
        } catch (Exception e) {
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * All add work, including the database rows, is delegated to DsDatabaseHelper.resyncAppliance
     * with the three optional arguments left null.
     */
    public void addAppliance(ApplianceInfo ai)
        throws ExceptionNotSupported, ExceptionRequestFailed {

        DsDatabaseHelper.resyncAppliance(ai, null, null, null);
    }

    /**
     * Reads the appliance's server table four columns at a time: index, RIP ID, switch channel and
     * server name. It returns one DsServerInfo per row, and the array is empty when the table has
     * no rows.
     */
    private DsServerInfo[] getServerInfo(ApplianceInfo ai)
        throws ExceptionRequestFailed {
        // Get an AIDP session for the appliance address
        try {
            InetAddress inetAddr = InetAddress.getByName(ai.getAddress());
            AidpSession session = new AidpSession(inetAddr);
            String szIndexName = "valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableIndex.0";
            String szRipIDName = "valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableRipId.0";
            String szSwitchName = "valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableSwitchChannel.0";
            String szServerName = "valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableServerName.0";
            final String szIndexSearchName = "valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableIndex";
            Vector vDsServerInfo = new Vector();

            // Each reply's binding names become the next request's names, so the loop moves row by
            // row from the ".0" starting names until the index name leaves the table.
            while (true) {
                VarBind vbTableIndex = new VarBind(szIndexName);
                VarBind vbRipID = new VarBind(szRipIDName);
                VarBind vbSwitchConnected = new VarBind(szSwitchName);
                VarBind vbServerName = new VarBind(szServerName);
                VarBindList vbList = new VarBindList();

                vbList.addVarBind(vbTableIndex);
                vbList.addVarBind(vbRipID);
                vbList.addVarBind(vbSwitchConnected);
                vbList.addVarBind(vbServerName);

                SnmpRequest snmpReq = new SnmpRequest(vbList, null, "", 161, 0, 0);
                int status = session.snmpRequest(snmpReq);

                // Both the AIDP status and the SNMP error status must be 0; either failure aborts
                // the whole read rather than returning a partial list.
                if (status != 0 || snmpReq.getErrorStatus() != 0) {
                    Trace.logInfo("dsNmmInterface:getServerInfo", "Error requesting Server Info." + "AIDP Error = "
                            + status + "SNMP Error = " + snmpReq.getErrorStatusMessage());
                    throw new ExceptionRequestFailed();
                }

                vbList = snmpReq.getVarBindList();

                // The reply must contain the same four bindings that were sent, in the same order,
                // because they are read back by position 0 to 3.
                if (vbList.size() != 4) {
                    Trace.logError("dsNmmInterface:getServerInfo", "<INVALID NUMBER OF BINDINGS RETURNED>" + " Number: "
                            + Integer.toHexString(vbList.size()));
                    throw new ExceptionRequestFailed();
                }

                vbTableIndex = vbList.varbindAt(0);
                szIndexName = vbTableIndex.getName();

                String szTableIndex = vbTableIndex.getStringValue();

                Trace.logInfo("dsNmmInterface:getServerInfo", "Table Index Name = " + szIndexName + " Value = "
                        + szTableIndex);

                vbRipID = vbList.varbindAt(1);
                szRipIDName = vbRipID.getName();

                String szRipID = vbRipID.getStringValue();

                Trace.logInfo("dsNmmInterface:getServerInfo", "RIP ID Name = " + szRipIDName + " Value = " + szRipID);

                vbSwitchConnected = vbList.varbindAt(2);
                szSwitchName = vbSwitchConnected.getName();

                String szSwitchConnected = vbSwitchConnected.getStringValue();

                Trace.logInfo("dsNmmInterface:getServerInfo", "Switch Connected = " + szSwitchName + " Value = "
                        + szSwitchConnected);

                vbServerName = vbList.varbindAt(3);
                szServerName = vbServerName.getName();

                String szServerNameValue = vbServerName.getStringValue();

                Trace.logInfo("dsNmmInterface:getServerInfo", "Server Name = " + szServerName + " Value = "
                        + szServerNameValue);

                // The stop test uses only the index column. Once its returned name no longer
                // starts with the column prefix, the walk has run past the table, and that last
                // reply is discarded.
                if (szIndexName.startsWith(szIndexSearchName)) {
                    // A non-zero switch channel marks the server as reached through a switch. A
                    // table index that is not an integer throws and ends in
                    // ExceptionRequestFailed.
                    vDsServerInfo.add(new DsServerInfo(Integer.parseInt(szTableIndex), szRipID, szServerNameValue,
                            vbSwitchConnected.getIntegerValue() != 0));
                    vbList.removeVarBinds();
                } else {
                    // The collected rows are copied into an array in the order the agent returned
                    // them.
                    DsServerInfo[] psi = new DsServerInfo[vDsServerInfo.size()];

                    vDsServerInfo.copyInto(psi);

                    return psi;
                }
            }
        } catch (Exception e) {
            Trace.logError("DsNmmInterface:getServerInfo", "Error occured retrieving server information.", e);
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Stores the appliance first because its new ID is the foreign key for every interface row. If
     * a later step fails, the appliance is deleted again with its servers, and the caller gets
     * ExceptionRequestFailed.
     */
    private void addDiscoveredApplianceToDB(ApplianceInfo ai, DsServerInfo[] psi)
        throws ExceptionRequestFailed {
        int nApplianceID = 0;

        try {
            // A failure here returns before any server or interface row exists, so nothing needs
            // removing.
            nApplianceID = AppliancesDb.add(ai);
        } catch (Exception e) {
            Trace.logError("DsNmmInterface:addDiscoveredApplianceToDB", "Unable to add the appliance to the database.");
            throw new ExceptionRequestFailed();
        }

        try {
            for (int i = 0; i < psi.length; i++) {
                DsServerInfo dsi = psi[i];
                int nServerID = 0;
                int nConnType = 0;

                // Determine whether or not we need to add a server entry in the DB
                if (!dsi.isSwitchConnected() && !dsi.getServerName().equals("")) {
                    ServerInfo si = new ServerInfo(nServerID, dsi.getServerName(), "", "");

                    // Only a directly cabled server with a non-empty name gets a server row. Its
                    // new ID and connection type 1 link the interface to it; otherwise the
                    // interface keeps server 0 and type 0.
                    nServerID = ServersDb.add(si);
                    nConnType = 1;
                }

                // The appliance ID and RIP ID together decide whether an interface exists, so a
                // second pass over the same table adds no duplicate rows.
                if (!DsDatabaseHelper.doesInterfaceExist(nApplianceID, dsi.getRipID())) {
                    InterfaceInfo ii = new InterfaceInfo(0, nApplianceID, dsi.getRipID(), nConnType, nServerID);

                    InterfacesDb.add(ii);
                }
            }
        } catch (Exception e) {
            Trace.logError("DsNmmInterface:addDiscoveredApplianceToDB", "Unable to add the servers and interfaces to the database.");

            // Cleanup errors are only logged, so the caller always receives the
            // ExceptionRequestFailed below whether or not the partial rows were removed.
            try {
                // If we were successful in adding items to the
                // database remove them since we were unsuccessful
                deleteAppliance(nApplianceID, true);
            } catch (Exception f) {
                Trace.logError("DsNmmInterface:addDiscoveredApplianceToDB", "Unable to delete the added appliance.");
            }

            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Deletion is delegated entirely to DsDatabaseHelper; bDeleteServers is passed through
     * unchanged.
     */
    public void deleteAppliance(int nApplianceID, boolean bDeleteServers)
        throws ExceptionNotSupported, ExceptionNoValue, ExceptionRequestFailed {
        DsDatabaseHelper.deleteAppliance(nApplianceID, bDeleteServers);
    }

    /**
     * Counts interface rows with the given CONN_ID and CONN_TYPE. ExceptionNoValue from the
     * database counts as 0, and any other failure becomes ExceptionRequestFailed.
     */
    private int getNumConnectedTo(int nConnID, int nConnType)
        throws ExceptionRequestFailed {
        try {
            InterfaceInfo[] ii = InterfacesDb.getInterfaceInfoList("WHERE (CONN_ID=" + Integer.toString(nConnID) + ")"
                    + " AND" + " (CONN_TYPE=" + Integer.toString(nConnType) + ");");

            return ii.length;
        } catch (ExceptionNoValue e) {
            Trace.logInfo("dsNmmInterface:getNumConnectedTo", "Unable to get interface info.  No Value was available.");
            return 0;
        } catch (Exception e) {
            Trace.logError("dsNmmInterface:getNumConnectedTo", "Unable to get interface info.  Request Failed.");
            throw new ExceptionRequestFailed();
        }
    }

    public void showAmp(int nTargetId)
        throws ExceptionNotSupported, ExceptionRequestFailed {
        ThreadApplianceAvailable thread = null;
        ApplianceInfo ai = null;

        try {
            String key = "appliance_" + nTargetId;
            // If a check is already running for this appliance, only its dialog is raised. During
            // the thread's first 1.5 seconds the dialog is still null, and the call returns
            // without any visible effect.
            Object dlg = m_htLaunchInProgress.get(key);
            //only launch 1 AMP session
            if (dlg != null) {
                thread = (ThreadApplianceAvailable)dlg;
                JDialogElapsedTime dlgProgress = (JDialogElapsedTime)thread.getProgressDialog();
                if (dlgProgress != null) {
                    dlgProgress.toFront();
                }
                return;
            }

            try {
                // A lookup failure is rethrown as a plain Exception so it reaches the last catch
                // and shows the unknown error message.
                ai = AppliancesDb.getApplianceInfo(nTargetId);
            } catch (Exception e) {
                throw new Exception();
            }

            //check if appliance is available
            thread = new ThreadApplianceAvailable(this, key, ai.getName());
            // The thread is registered before it starts, so a second call arriving during the
            // status check finds it.
            m_htLaunchInProgress.put(key, thread);
            thread.start();
            
            //check if ampService is Running
            boolean isAmpServiceAvailable = checkApplianceAvailability(
            		ai.getAddress(), thread, m_frameParent);
            
            // When the appliance is unavailable, checkApplianceAvailability has already shown the
            // message, unless the user cancelled, so this path only stops the thread.
            if( !isAmpServiceAvailable ) {
            	thread.stopThread();
            	return;
            }

            // The thread is stopped before the AMP frame opens; it then hides its dialog and
            // clears the key on its next poll.
            thread.stopThread();

            m_frameParent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            new JFrameDsAmp(nTargetId);

        } catch (ExceptionRequestFailed e) {
            if (thread != null) {
                thread.stopThread();
            }
            String szMessage = MessageFormat.format(
                res.getString("IDS_Appliance_not_available"),
                new Object[] {
                    ViewPlusBranding.getApplianceName(true),
                    e.getMessage() });

            Message.show(m_frameParent, szMessage);
        } catch (ExceptionConstructorFailed e) {
            Trace.logError("dsNmmInterface:showAmp", "Unable to show Amp. Constructor Failed.", e);
            throw new ExceptionRequestFailed();
        } catch (Exception e) {
            if (thread != null) {
                thread.stopThread();
            }
            String szMessage = MessageFormat.format(
                res.getString("IDS_Appliance_not_available"),
                new Object[] {
                    ViewPlusBranding.getApplianceName(true),
                    res.getString("IDS_Unknown_error")});

            Message.show(m_frameParent, szMessage);
        }
    }

    /**
     * Passes 1, the same value this class compares getNmmID() against, along with the caller's ID.
     */
    public String[] getConnectionPaths(int nID)
        throws ExceptionNotSupported, ExceptionNoValue {
        return ConnectionPath.getConnectionPaths(nID, 1);
    }

    /**
     * Same delegation as the ID overload, with the type and connected flag passed through.
     */
    public String[] getConnectionPaths(int nType, boolean bConnected)
        throws ExceptionNotSupported, ExceptionNoValue {
        return ConnectionPath.getConnectionPaths(nType, bConnected, 1);
    }

    public void setConnectionPath(String szConnectionPath, int nID)
        throws ExceptionNotSupported, ExceptionRequestFailed {
        ConnectionPath.setConnectionPath(szConnectionPath, nID);
    }

    public void removeConnectionPath(String szConnectionPath, int nID)
        throws ExceptionNotSupported, ExceptionRequestFailed {
        ConnectionPath.removeConnectionPath(szConnectionPath, nID);
    }

    /**
     * @see com.valtarex.viewplus.services.InterfaceViewPlusNMM#getActionItems(int)
     */
    public ActionItem[] getActionItems(int nServerID)
        throws ExceptionNotSupported, ExceptionNoValue {
        // Looks up interfaces whose CONN_ID is the server and whose CONN_TYPE is 1. At least one
        // must belong to an appliance with NMM ID 1 for the single Connect Video item to appear;
        // otherwise ExceptionNoValue is thrown.
        try {
            Vector vActionItems = new Vector();
            InterfaceInfo[] ii = InterfacesDb.getInterfaceInfoList("WHERE (CONN_ID=" + Integer.toString(nServerID) + ")"
                    + " AND" + " (CONN_TYPE=" + Integer.toString(1) + ");");

            for (int i = 0; i < ii.length; i++) {
                ApplianceInfo ai = AppliancesDb.getApplianceInfo(ii[i].getApplianceID());

                if (ai.getNmmID() == 1) {
                	String szConnectVideoLabel = ViewPlusBranding.getString("ConnectVideoTask", res.getString("IDS_Connect_Video"));
                	String szConnectVideoTip = ViewPlusBranding.getString("ConnectVideoTip", res.getString("IDS_Connect_Video_Tooltip"));
                	// The class object is loaded once and cached in ownClass, so the icon resource
                	// is resolved relative to this class's package.
                	ImageIcon iconConnectVideo = new ImageIcon(((ownClass == null) ? (ownClass = loadClass("com.valtarex.viewplus.nmm.ds.DsNmmInterface")) : ownClass).getResource("connectvideo22.gif"));

                    // Add Connect Video action item
                    vActionItems.add(new ActionItem(1, 1, iconConnectVideo, 
                        		szConnectVideoLabel, szConnectVideoTip, true));
                    // Stops after the first matching interface, so a server cabled to several DS
                    // appliances still gets one Connect Video item.
                    break;
                }
            }

            // An empty result is an error here, not an empty array. It is thrown inside the try,
            // so the catch below logs it and throws a fresh ExceptionNoValue.
            if (vActionItems.size() == 0) {
                Trace.logInfo("InterfacesDb:getActionItems", "NOTE : No values were available");

                throw new ExceptionNoValue();
            }

            ActionItem[] szActionItems = new ActionItem[vActionItems.size()];

            vActionItems.copyInto(szActionItems);

            return szActionItems;
        } catch (Exception e) {
            Trace.logError("dsNmmInterface:getActionItems", "Unable to get action items.");

            throw new ExceptionNoValue();
        }
    }

    /**
     * @see com.valtarex.viewplus.services.InterfaceViewPlusNMM#performAction(int, int)
     */
    public void performAction(int nServerID, int nAction)
        throws ExceptionNotSupported, ExceptionRequestFailed {
        // Only CONNECT_VIDEO_ACTION is handled; any other number throws ExceptionNotSupported.
        switch (nAction) {
            case CONNECT_VIDEO_ACTION :
                connectVideo(nServerID);
                break;
            default :
                throw new ExceptionNotSupported();
        }
    }

    /**
     * Builds the viewer command line for a server and starts videoViewer in this process. It
     * checks appliance status, chooses an encrypted or clear connection and appends one path
     * argument per reachable DS appliance. All failures end in a message box rather than an
     * exception.
     */
    private void connectVideo(int nServerID)
        throws ExceptionRequestFailed {
        ThreadApplianceAvailable thread = null;

        try {
        	
            String key = "server_" + nServerID;
            // Prevents a second viewer launch for the same server while the first check is still
            // running; the existing progress dialog is raised instead.
            Object dlg = m_htLaunchInProgress.get(key);
            //only launch 1 video session
            if (dlg != null) {
                thread = (ThreadApplianceAvailable)dlg;
                JDialogElapsedTime dlgProgress = (JDialogElapsedTime)thread.getProgressDialog();
                if (dlgProgress != null) {
                    dlgProgress.toFront();
                }
                return;
            }
            
			ServerInfo si = null;

			// Get the server's name from the server table
			try {
				// A missing server becomes a plain Exception, so the last catch shows the unknown
				// error message.
				si = ServersDb.getServerInfo(nServerID);
			} catch (Exception e) {
				throw new Exception();
			}

            //check if appliance is available
            thread = new ThreadApplianceAvailable(this, key, si.getName());
            m_htLaunchInProgress.put(key, thread);
            thread.start();

            //check if the video service is available
            DsViewerCmdLinePathInfo[] strCmdLinePathInfo = getCmdLinePathInfo(nServerID);        
            // Only the first path's address is used for the status check and the encryption query.
            // With no paths, getCmdLinePathInfo has already thrown, so the empty default is not
            // reached.
            String targetIP = "";
            if( strCmdLinePathInfo != null && strCmdLinePathInfo.length > 0 ) {
            	targetIP = strCmdLinePathInfo[0].getIpAddress();
            }
            boolean isVideoServiceAvailable = checkApplianceVideoAvailability(
            		targetIP, thread, m_frameParent);
            
            if( !isVideoServiceAvailable ) {
            	thread.stopThread();
            	return;
            }

            //set up command line parameters
            String szConnType = "conn=AVSP-CLEAR";
            // AVSP-SSL is chosen when any encryption level is enabled on the target; a failed
            // query throws and is reported through the ExceptionRequestFailed catch.
            if( isEncryptionEnabled(targetIP) ) {
            	szConnType = "conn=AVSP-SSL";
            }

            // Build the path arguments for the selected server
            String[] szPathInfoArray = createPathArguments(strCmdLinePathInfo);

            // createPathArguments throws on null rather than returning it, so this check only
            // guards a null return.
            if (szPathInfoArray == null) {
                throw new ExceptionRequestFailed();
            }

            // Get the server's name from the server table
            si = ServersDb.getServerInfo(nServerID);

            // The title value is wrapped in double quotes, so a server name containing spaces
            // stays one argument value.
            String szParam1 = "title" + "=\"" + si.getName() + " - " + res.getString("IDS_Video_Session_Viewer") + "\"";
            String szParam2 = "user" + "=" + CachedCredentials.getUsername();
            // The cached login name and password are passed to the viewer as plain command-line
            // style arguments.
            String szParam3 = "password" + "=" + CachedCredentials.getPassword();
            String szParam4 = "ifaceviewer" + "=" + "com.valtarex.viewplus.services.DsVideoViewerInterface";
            Vector vBuildVideoViewer = new Vector();

            vBuildVideoViewer.add(szParam1);
            vBuildVideoViewer.add(szParam2);
            vBuildVideoViewer.add(szParam3);
            vBuildVideoViewer.add(szParam4);
            vBuildVideoViewer.add(szConnType);

            // Path arguments follow the five fixed arguments in the same order as
            // strCmdLinePathInfo, so the first path matches the address checked above.
            for (int i = 0; i < szPathInfoArray.length; i++) {
                vBuildVideoViewer.add(szPathInfoArray[i]);
            }

            String[] szVideoViewerArgs = new String[vBuildVideoViewer.size()];

            vBuildVideoViewer.copyInto(szVideoViewerArgs);

            // The check thread is stopped before the viewer starts so its progress dialog closes
            // and the launch key is released.
            thread.stopThread();
            m_frameParent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            videoViewer.main(szVideoViewerArgs);
        } catch (ExceptionRequestFailed e) {
            if (thread != null) {
                thread.stopThread();
            }
            String szMessage = MessageFormat.format(
                res.getString("IDS_Appliance_not_available"),
                new Object[] {
                    ViewPlusBranding.getApplianceName(true),
                    e.getMessage() });

            Message.show(m_frameParent, szMessage);
        } catch (Exception e) {
            if (thread != null) {
                thread.stopThread();
            }
            String szMessage = MessageFormat.format(
                res.getString("IDS_Appliance_not_available"),
                new Object[] {
                    ViewPlusBranding.getApplianceName(true),
                    res.getString("IDS_Unknown_error")});

            Message.show(m_frameParent, szMessage);
        } 
    }

    /**
     * Collects every DS route to a server. An interface on an AMP-capable DS appliance gives one
     * direct path. An interface on a DS appliance without AMP is reached through the AMP-capable
     * DS appliances whose interfaces have CONN_TYPE 2 and that appliance's ID as CONN_ID.
     */
    private DsViewerCmdLinePathInfo[] getCmdLinePathInfo(int nServerID)
        throws ExceptionRequestFailed {
        Vector vDsViewerCmdLinePathInfo = new Vector();

        try {
            ServerInfo si = ServersDb.getServerInfo(nServerID);
            // CONN_TYPE 1 selects interfaces wired straight to this server, which is the same rule
            // used by getActionItems.
            InterfaceInfo[] ii = InterfacesDb.getInterfaceInfoList("WHERE (CONN_ID="
                    + Integer.toString(nServerID) + ")" + " AND" + " (CONN_TYPE=" + Integer.toString(1) + ")");

            for (int i = 0; i < ii.length; i++) {
                int nApplianceID = ii[i].getApplianceID();
                ApplianceInfo ai = AppliancesDb.getApplianceInfo(nApplianceID);

                // Remove interfaces with non-DS appliances from list
                // of paths to connect to
                if (ai.getNmmID() != 1) {
                    continue;
                }

                // Only Build up the list for supported appliances
                if (ai.isAmpSupported()) {
                    // A direct path carries the appliance address and this interface's name,
                    // together with the server ID and name.
                    DsViewerCmdLinePathInfo dvpi = new DsViewerCmdLinePathInfo(ai.getAddress(), "", ii[i].getName(), "",
                            nServerID, si.getName());

                    vDsViewerCmdLinePathInfo.add(dvpi);
                } else {
                    // Upstream paths come back with server ID 0 and an empty server name; the loop
                    // below fills in this server's ID and name and sets this interface's name as
                    // the channel.
                    DsViewerCmdLinePathInfo[] ddvpi = getCmdLinePathInfoForAppliance(nApplianceID);

                    if (ddvpi != null) {
                        for (int n = 0; n < ddvpi.length; n++) {
                            DsViewerCmdLinePathInfo dvpi = ddvpi[n];

                            dvpi.setChannel(ii[i].getName());
                            dvpi.setDeviceID(nServerID);
                            dvpi.setServerName(si.getName());
                            vDsViewerCmdLinePathInfo.add(dvpi);
                        }
                    }
                }
            }

            // An empty result is thrown as a failure with the unknown error text; the catch below
            // rethrows it with the same text.
            if (vDsViewerCmdLinePathInfo.size() == 0) {
                Trace.logError("dsNmmInterface:getCmdLinePathInfo", "No paths found.");
                throw new ExceptionRequestFailed(res.getString("IDS_Unknown_error"));
            }

            DsViewerCmdLinePathInfo[] ddvpi = new DsViewerCmdLinePathInfo[vDsViewerCmdLinePathInfo.size()];

            vDsViewerCmdLinePathInfo.copyInto(ddvpi);

            return ddvpi;
        } catch (Exception e) {
            Trace.logError("dsNmmInterface:getCmdLinePathInfo",
                "Unable to get command line path info. Reason: " + e.getMessage());
            throw new ExceptionRequestFailed(res.getString("IDS_Unknown_error"));
        }
    }

    /**
     * Returns one path for each interface whose CONN_ID is this appliance and whose CONN_TYPE is
     * 2, keeping only those on AMP-capable DS appliances. The result can be an empty array, and a
     * database failure becomes ExceptionRequestFailed.
     */
    private DsViewerCmdLinePathInfo[] getCmdLinePathInfoForAppliance(int nApplianceID)
        throws ExceptionRequestFailed {
        Vector vDsViewerCmdLinePathInfo = new Vector();

        try {
            InterfaceInfo[] ii = InterfacesDb.getInterfaceInfoList("WHERE (CONN_ID="
                    + Integer.toString(nApplianceID) + ")" + " AND" + " (CONN_TYPE=" + Integer.toString(2) + ")");

            // Retrieve paths from database
            for (int i = 0; i < ii.length; i++) {
                InterfaceInfo iiTemp = ii[i];
                ApplianceInfo aiTemp = AppliancesDb.getApplianceInfo(iiTemp.getApplianceID());

                // Remove interfaces with non-DS appliances from list
                // of paths to connect to
                // and keep only appliances that support AMP
                if (aiTemp.getNmmID() == 1 && aiTemp.isAmpSupported())
                {
                    // Server ID and server name are left as 0 and empty here because only the
                    // caller knows which server the path leads to.
                    DsViewerCmdLinePathInfo dvpi = new DsViewerCmdLinePathInfo(aiTemp.getAddress(), "", iiTemp.getName(),
                            "", 0, "");

                    vDsViewerCmdLinePathInfo.add(dvpi);
                }
            }

            DsViewerCmdLinePathInfo[] ddvpi = new DsViewerCmdLinePathInfo[vDsViewerCmdLinePathInfo.size()];

            vDsViewerCmdLinePathInfo.copyInto(ddvpi);

            return ddvpi;
        } catch (Exception e) {
            Trace.logError("dsNmmInterface:getCmdLinePathInfoForAppliance", "Unable to get path info. Reason: "
                    + e.getMessage());
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Converts each path to its argument string, in order. An empty input array gives an empty
     * result, while null is rejected.
     */
    private String[] createPathArguments(DsViewerCmdLinePathInfo[] strCmdLinePathInfo)
        throws ExceptionRequestFailed {
        // Make sure the object is a valid one before adding paths to Vector
        if (strCmdLinePathInfo == null) {
            Trace.logError("dsNmmInterface:createPathArguments", "Invalid object passed in.");
            throw new ExceptionRequestFailed();
        }

        Vector vPathArguments = new Vector();

        for (int i = 0; i < strCmdLinePathInfo.length; i++) {
            vPathArguments.add(strCmdLinePathInfo[i].createPathArgument());
        }

        String[] strArray = new String[vPathArguments.size()];

        vPathArguments.copyInto(strArray);

        return strArray;
    }

    /**
     * Reads the DES, 3DES and 128 rows of the encryption control table in one SNMP get. The result
     * is true when any row equals ENCRYPTION_LEVEL_ENABLED (2); for example, values 1, 2, 1 give
     * true.
     */
    private boolean isEncryptionEnabled(String szIpAddress)
        throws ExceptionRequestFailed {
        boolean bEncryptionEnabled = false;

        try {
            InetAddress inetAddr = InetAddress.getByName(szIpAddress);
            AidpSession session = new AidpSession(inetAddr);
            VarBind[] vbArray =
                {
                    new VarBind(
                        "valtarex.ds.dsManagement.dsServer.dsEncryptionTable.dsEncryptionTableEntry.dsEncryptionTableControl."
                            + DsNmmInterface.ENCRYPTION_LEVEL_DES_INDEX),
                    new VarBind(
                        "valtarex.ds.dsManagement.dsServer.dsEncryptionTable.dsEncryptionTableEntry.dsEncryptionTableControl."
                            + DsNmmInterface.ENCRYPTION_LEVEL_3DES_INDEX),
                    new VarBind(
                        "valtarex.ds.dsManagement.dsServer.dsEncryptionTable.dsEncryptionTableEntry.dsEncryptionTableControl."
                            + DsNmmInterface.ENCRYPTION_LEVEL_128_INDEX)
                };

            if (session.snmpGet(vbArray)) {
                Trace.logInfo("DsNmmInterface:isEncryptionEnabled", "Successfully retrieved Encryption Level.");

                // Any single enabled level is enough; which level is active does not affect the
                // connection argument.
                if (vbArray[0].getIntegerValue() == DsNmmInterface.ENCRYPTION_LEVEL_ENABLED
                    || vbArray[1].getIntegerValue() == DsNmmInterface.ENCRYPTION_LEVEL_ENABLED
                    || vbArray[2].getIntegerValue() == DsNmmInterface.ENCRYPTION_LEVEL_ENABLED) {
                    bEncryptionEnabled = true;
                }
            } else {
				// A failed read is thrown with the timed-out text, so the caller cannot fall back
				// to a clear connection.
				Trace.logError("DsNmmInterface:isEncryptionEnabled",
						"Unable to get Encryption Level.");
				Object args[] = { ViewPlusBranding.getApplianceName(true) };
				String tmp = res.getString("IDS_ASMP_Request_timed_out_");
				String szMessage = MessageFormat.format(tmp, args);
				throw new ExceptionRequestFailed(szMessage);
            }
        } catch (Exception e) {
			// This catch also receives the exception thrown just above and rebuilds the same
			// timed-out message, so every failure carries that text.
			Object args[] = { ViewPlusBranding.getApplianceName(true) };
			String tmp = res.getString("IDS_ASMP_Request_timed_out_");
			String szMessage = MessageFormat.format(tmp, args);
			throw new ExceptionRequestFailed(szMessage);
        }

        return bEncryptionEnabled;
    }

    /**
     * Server state icons are not provided by this module; every call throws ExceptionNotSupported.
     */
    public Icon[] getServerState(int nServerId)
        throws ExceptionNotSupported, ExceptionRequestFailed {
        throw new ExceptionNotSupported();
    }

    /**
     * @param args
     */
    public static void main(String[] args) {
        // Look-and-feel failure is only printed; the test run continues.
        try {
            // Set system look and feel
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // use all the trace groups by passing in null for the groups array
        Trace.startLogging(null);

        // The service is shut down in the finally block whether construction succeeds or fails.
        ViewPlusService dsService = new ViewPlusService();

        try {
            dsService.start();

            new DsNmmInterface(null);
        } catch (Exception e) {
            Trace.logError("dsNmmInterface:main", "Error Reason = " + e.getMessage());
        } finally {
            dsService.shutdown();
        }
    }

    /*
     * Returns the appliance status and, when the appliance is not ready,
     * puts a message for the user into message[0].
     */
    public static int isApplianceAvailable(String ipaddress, String[] message) {
        // The AIDP request status is checked first: 0 means the appliance answered, and any other
        // value sets -1 with a timed-out or general failure message. Only after a 0 is the device
        // status mapped. For example, request status 0 with device status 2 returns
        // APPLIANCE_REBOOTING and the reboot message, while request status 5 returns -1 with the
        // general failure message.
        Trace.logInfo("DsNmmInterface", " isApplianceAvailable() was called with address:" + ipaddress);

        int apstatus = APPLIANCE_READY;
        Object args[] = { ViewPlusBranding.getApplianceName(true) };
        try {
            // One-element array that getApplianceStatus fills with the AIDP request status,
            // separate from the device status it returns.
            int[] requeststatus = new int[1];
            InetAddress inetAddr;
            inetAddr = InetAddress.getByName(ipaddress);
            AidpSession session = new AidpSession(inetAddr);
            int status = DsAidpHelper.getApplianceStatus(session, requeststatus);
            Trace.logInfo("DsNmmInterface", "Appliance status = " + status);
            String msg = null;
            // AIDP request status codes
            switch (requeststatus[0]) {
                case 0:
                    apstatus = APPLIANCE_READY;
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 6:
                // These request statuses, and the default case, write message[0] at once and use
                // the class-level APPLIANCE array. The cases below only set msg, which the else
                // branch copies into message[0].
                case 4097:
                    Trace.logInfo("DsNmmInterface", "Request status not used in determining appliance availability "
                            + "(ASMP STATUS=" + requeststatus[0] + ").");
                    apstatus = APPLIANCE_ERROR;
                    msg = MessageFormat.format(res.getString("IDS_ASMP_Request_timed_out_"), APPLIANCE);
                    message[0] = msg;
                    break;
                // Statuses 5, 7 and 4098 give the general failure message; 4096 gives the
                // timed-out message.
                case 5:
                case 7:
                    Trace.logInfo("DsNmmInterface", "DS appliance assumed to be currently unavailable "
                            + "(ASMP STATUS=" + requeststatus[0] + ").");
                    apstatus = APPLIANCE_ERROR;
                    msg = MessageFormat.format(res.getString("IDS_ASMP_General_failure"), args);
                    break;
                case 4096:
                    Trace.logInfo("DsNmmInterface", "I/O error while requesting appliance status "
                            + "(ASMP STATUS=" + requeststatus[0] + ").");
                    apstatus = APPLIANCE_ERROR;
                    msg = MessageFormat.format(res.getString("IDS_ASMP_Request_timed_out_"), args);
                    break;

                case 4098:
                    Trace.logInfo("DsNmmInterface", "I/O error while requesting appliance status "
                            + "(ASMP STATUS=" + requeststatus[0] + ").");
                    apstatus = APPLIANCE_ERROR;
                    msg = MessageFormat.format(res.getString("IDS_ASMP_General_failure"), args);
                    break;

                default:
                    Trace.logInfo("DsNmmInterface", "Unexpected request status while requesting appliance status"
                            + "(ASMP STATUS=" + requeststatus[0] + ").");
                    apstatus = APPLIANCE_ERROR;
                    msg = MessageFormat.format(res.getString("IDS_ASMP_Request_timed_out_"), APPLIANCE);
                    message[0] = msg;
                    break;
            }
            // apstatus is still READY here only when the request status was 0, so the device
            // status is mapped only for a request that succeeded.
            if (apstatus == APPLIANCE_READY && requeststatus[0] == 0) {
                // Device states 1 to 5 map to the constants with the same numbers; any other value
                // becomes APPLIANCE_ERROR (-1).
                switch (status) {
                    case 1:
                        status = APPLIANCE_READY;
                        break;
                    case 2:
                        status = APPLIANCE_REBOOTING;
                        break;
                    case 3:
                        status = APPLIANCE_UPGRADING;
                        break;
                    case 4:
                        status = APPLIANCE_KEYBOARD_MOUSE_ERROR;
                        break;
                    case 5:
                        status = APPLIANCE_VIDEO_ERROR;
                        break;
                    default:
                        status = APPLIANCE_ERROR;
                        break;
                }
                apstatus = status;

                // A ready appliance leaves message[0] untouched, so callers must read it only for
                // a non-ready status.
                if (status != APPLIANCE_READY) {
                    if (message != null && message.length > 0) {
                        switch (status) {
                            case APPLIANCE_REBOOTING:
                                message[0] = MessageFormat.format(res.getString("IDS_Appliance_in_reboot"), args);
                                break;
                            case APPLIANCE_UPGRADING:
                                message[0] = MessageFormat.format(res.getString("IDS_Appliance_upgrading"), args);
                                break;
                            case APPLIANCE_KEYBOARD_MOUSE_ERROR:
                                message[0] = res.getString("IDS_keyboard_mouse_error");
                                break;
                            case APPLIANCE_VIDEO_ERROR:
                                message[0] = res.getString("IDS_Subsystem_error");
                                break;
                            default:
                                message[0] = res.getString("IDS_Unknown_error");
                                break;
                        }
                    }

                }
            } else {
                // Carries the request-failure text chosen in the first switch into message[0].
                if (message != null && message.length > 0) {
                    message[0] = msg;
                }
            }

        } catch (java.lang.Throwable t) {
            // Any throwable, including a name lookup failure, becomes APPLIANCE_ERROR with the
            // timed-out message.
            Trace.logError("dsNmmInterface", "Exception: " + t.getMessage(), t);
            apstatus = APPLIANCE_ERROR;
            message[0] = MessageFormat.format(res.getString("IDS_ASMP_Request_timed_out_"), APPLIANCE);
        }
        return apstatus;
    }
    
    /**
     * Video launch needs a fully ready appliance. Any other status stops the progress thread and
     * shows the reason, unless the user already cancelled.
     */
    static boolean checkApplianceVideoAvailability(String address, 
			ThreadApplianceAvailable thread, Component component) {
		boolean isApplianceReady = false;
		String[] message = new String[1];
		
		// The one-element array receives the user-facing reason when the status is not
		// APPLIANCE_READY.
		int status = isApplianceAvailable(address, message);
		if( status == APPLIANCE_READY )
		{
			Trace.logInfo("DsNmmInterface:checkApplianceVideoAvailability", 
				"Appliance is available to launch a video session.");
			isApplianceReady = true;
		}
		else
		{
			Trace.logInfo(
				"DsNmmInterface:checkApplianceVideoAvailability",
				"Appliance not available for launching a video session: " +
						message[0]);
			
			// wasCanceled reflects the thread's last poll of the cancel button, read right after
			// stopThread.
			boolean bCanceled = false;
			if( thread != null ) {
				thread.stopThread();
				bCanceled = thread.wasCanceled();
			}
			if( !bCanceled ) {
				Message.show(component,
							MessageFormat.format(res.getString("IDS_Appliance_not_available"),
										new Object[] {
				    						ViewPlusBranding.getApplianceName(true),
				    						message[0]}));
			}
		}
		
		return isApplianceReady;
	}
    
    /**
     * An AMP session is allowed even when the appliance reports a keyboard/mouse or video
     * subsystem error, because management can still proceed. Rebooting, upgrading and request
     * failures block it.
     */
    static boolean checkApplianceAvailability(String address, 
																							ThreadApplianceAvailable thread, Component component) {
        boolean isApplianceReady = false;
        String[] message = new String[1];
        
        int status = isApplianceAvailable(address, message);
        if( status == APPLIANCE_READY ||
    		status == APPLIANCE_VIDEO_ERROR ||
    		status == APPLIANCE_KEYBOARD_MOUSE_ERROR )
        {
        	Trace.logInfo("DSNmmInterface:checkApplianceAvailability", 
        		"Appliance is available.");
            isApplianceReady = true;
        }
        else
        {
        	Trace.logInfo(
        		"DsNmmInterface:checkApplianceAvailability",
        		"Appliance not available for launching an AMP session: " +
        		message[0]);
        	
        	boolean bCanceled = false;
        	if( thread != null ) {
        		thread.stopThread();
        		bCanceled = thread.wasCanceled();
        	}
        	if( !bCanceled ) {
				Message.show(component,
							MessageFormat.format(res.getString("IDS_Appliance_not_available"),
												new Object[] {
				    								ViewPlusBranding.getApplianceName(true),
				    								message[0]}));
        	}
        }
        
        return isApplianceReady;
    }
    
	/**
	 * Class object cached on first use by getActionItems to resolve the icon resource.
	 */
	static Class ownClass;
	/**
	 * Unchecked lookup by name; a missing class becomes NoClassDefFoundError, so callers need no
	 * checked exception handling.
	 */
	static Class loadClass(String name) 
	{
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
    /**
     * Shows a cancellable "connecting" dialog while a launch check runs on the caller's thread,
     * and removes its launch key from m_htLaunchInProgress when it ends. The dialog appears only
     * if the check lasts longer than 1.5 seconds.
     */
    static class ThreadApplianceAvailable extends Thread
    {
    	/**
    	 * Null until the 1.5-second delay passes without a stop; getProgressDialog can therefore
    	 * return null.
    	 */
    	JDialogElapsedTime m_dlgElapsed; 
    	/**
    	 * Set from the launching thread by stopThread and read by run; volatile makes the change
    	 * visible across threads.
    	 */
    	volatile boolean m_bStopThread;
    	/**
    	 * The m_htLaunchInProgress key this thread removes on exit, for example "appliance_3".
    	 */
    	Object m_oKey;
    	/**
    	 * Last value read from the dialog's cancel button; checkApplianceAvailability reads it to
    	 * skip the error message after a user cancel.
    	 */
    	volatile boolean m_bCanceled = false;
    	String m_szTargetName;
    	private final DsNmmInterface m_owner;
    	
    	ThreadApplianceAvailable(DsNmmInterface owner, Object key, String szTargetName) {
    		super("Appliance Availability Check");
    		this.m_owner = owner;
    		this.m_bCanceled = false;
    		this.m_oKey = key;
    		this.m_szTargetName = szTargetName;
    	}
    	
    	/**
    	 * The wait cursor covers the first 1.5 seconds. If stopThread was called by then, the
    	 * thread exits without a dialog; otherwise it polls every 500 ms until cancel or stop and
    	 * then disposes of the dialog.
    	 */
    	public void run() {
            String szTitle = res.getString("IDS_ElapsedTime_Title");
            String szMessage = res.getString("IDS_Connecting_to_0");
            Object[] host = new Object[] {m_szTargetName};
            szMessage = MessageFormat.format(szMessage, host);
            
    		try {
    		    m_owner.m_frameParent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    		    Thread.sleep(1500);
    		    m_owner.m_frameParent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    		    
    		    // A fast check ends here: the key is released and no dialog is ever created.
    		    if(m_bStopThread){
    		        DsNmmInterface.m_htLaunchInProgress.remove(m_oKey);
    		        return;
    		    }
    		    
    			// The title and message are formatted before the try, so the target name appears
    			// in the dialog text.
    			m_dlgElapsed = new JDialogElapsedTime(m_owner.m_frameParent, szTitle, szMessage);
    			m_dlgElapsed.setEnableCancelButton(true);
    			m_dlgElapsed.setVisible(true);
    		}
    		catch(Exception e) {
    		    // On any failure before the dialog exists, the key and cursor are restored, and
    		    // the null dialog makes the loop below return at once.
    		    DsNmmInterface.m_htLaunchInProgress.remove(m_oKey);
    		    m_owner.m_frameParent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    		}
    		while(true){
    			if(m_dlgElapsed == null){
    				return;
    			}
    			try {
    				// Sleep interruptions are ignored; the loop simply checks the flags again.
    				Thread.sleep(500);
    			}
    			catch (Exception e){
    			}
    			// The cancel state is read before the stop flag is tested, so m_bCanceled is
    			// current when the loop ends for either reason.
    			m_bCanceled = m_dlgElapsed.checkCancelButton();
    			if(m_bCanceled || m_bStopThread){
    				break;
    			}
    		}
    		Trace.logInfo("DsNmmInterface:stopThread", "ThreadApplianceAvailable is stopping.");
		    // Hiding, disposing and releasing the key all happen here on the normal exit, so a
		    // later launch for the same target can start again.
		    m_dlgElapsed.setVisible(false);
		    m_dlgElapsed.dispose();
		    DsNmmInterface.m_htLaunchInProgress.remove(m_oKey);
    	}
    	
    	JDialogElapsedTime getProgressDialog() {
    	    return m_dlgElapsed;
    	}
    	
    	/**
    	 * Only sets the flag; the dialog closes on the thread's next poll, up to 500 ms later.
    	 */
    	void stopThread(){
            Trace.logInfo("DsNmmInterface:stopThread", " Stopping ThreadApplianceAvailable.");
    		m_bStopThread = true;
    	}
    	
    	/**
    	 * Reports the cancel button state from the thread's most recent poll.
    	 */
    	boolean wasCanceled(){
    		return m_bCanceled;
    	}
    }
}
