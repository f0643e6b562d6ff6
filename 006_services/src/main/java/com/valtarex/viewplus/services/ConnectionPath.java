package com.valtarex.viewplus.services;

import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Vector;

/**
 * Builds display paths that join appliance, switch, interface and server names with ROOT, and
 * parses such a path back. Also connects or disconnects an interface in the database. CONN_TYPE 0
 * is a free interface, 1 a link to a server, and 2 a link to a downstream appliance.
 */
public class ConnectionPath
{    
    // Get the connection paths from the selected node to the server(s).
    // Assume that we have a video appliance that supports servers but no
    // interfaces (no SPC2000). The paths will look like:     
    //    VideoAppliance->Unassigned->Server1
    //    VideoAppliance->Unassigned->Server2
    //
    // Assume a second level appliance that has no downstream connections:
    //    Level2Appliance->Unassigned->Server1
    //    Level2Appliance->Unassigned->Server2        
    //    
    // Assume that a FMAC (SPC3000) next to a video appliance with a server 
    // connected to the same video appliance:
    //    FMAC->Unassigned->VideoAppliance->Unassigned->Server1
    //    FMAC->Unassigned->Server2
    //
    // Assume that a FMAC has downstream a second level appliance (like the
    // Degree) with a server connected to it and also another server connected
    // to the FMAC directly:
    //    FMAC->Unassigned->Level2Appliance->Unassigned->Server1
    //    FMAC->Unassigned->Server2
    public static String[] getConnectionPaths(int nServerID, int nNmmID)
        throws ExceptionNoValue
    {
         // Create the list of connection paths.
        String[] aszConnectionPaths = null;

        // Every failure in here, the empty result included, is logged and rethrown as
        // ExceptionNoValue. A caller cannot tell a missing record from a server with no paths.
        try
        {
            // Create a Vector to contain the paths.
            Vector vPaths = new Vector();

            // Get server info. Get the server name.
            ServerInfo oServerInfo = ServersDb.getServerInfo(nServerID);

            // Get connected server interface info for the server.
            String szWhere = "WHERE (CONN_ID=" + Integer.toString(nServerID) + ")" +
                             " AND" +
                             " (CONN_TYPE=" + Integer.toString(1) + ")";    // @@@CONN_TYPE.CONNECTION_TO_SERVER@@@
            // Finds every interface whose CONN_TYPE is 1 and whose CONN_ID is this server. The ids
            // are ints, so building the clause by concatenation needs no quoting.
            InterfaceInfo[] aoInterfaceInfo = InterfacesDb.getInterfaceInfoList(szWhere);

            // Go through the list of interfaces belonging to servers.
            for (int i=0; i<aoInterfaceInfo.length; ++i)
            {
                // Get the interface info.
                InterfaceInfo oInterfaceInfo = aoInterfaceInfo[i];

                // Get the id of the appliance that the interface
                // belongs to and get the appliance info.
                int nApplianceID = oInterfaceInfo.getApplianceID();
                ApplianceInfo oApplianceInfo = AppliancesDb.getApplianceInfo(nApplianceID);

                // If the appliance isn't for our NMM, we're done
                // with this interface.
                if (oApplianceInfo.getNmmID() != nNmmID)
                {
                    // Interfaces on another NMM's appliances are skipped without a log entry. If
                    // all are skipped, the empty list throws below.
                    continue;
                }

                // Get the connection path info for the appliance.
                // Note that the connection paths can be in a tree
                // structure when we have FMACs connected downstream.
                Vector vApplianceConnectionPaths =
                   getUpstreamConnectionPaths(nApplianceID);

                // If there are no upstream paths, then just add
                // this current path (appliance to interface to server).
                if (vApplianceConnectionPaths.size() <= 0)
                {
                    // The appliance has no parent, so the path starts with its own name, e.g. "A"
                    // ROOT "P1" ROOT "S1".
                    String szPath = oApplianceInfo.getName() + ROOT + oInterfaceInfo.getName() + ROOT + oServerInfo.getName();
                    vPaths.add(szPath);
                }
                else
                {
                    // Go through the list of appliance paths
                    // and create the new string for each one.
                    for (int j=0; j<vApplianceConnectionPaths.size(); ++j)
                    {
                        String szApplianceConnectionPath = (String)vApplianceConnectionPaths.elementAt(j);

                        // Add the switch name to the connection path.
                        String szSwitchName = parseSwitchName(oApplianceInfo.getName());

                        // Upstream paths already end with ROOT, so the switch name is joined
                        // directly. parseSwitchName drops the "parentId:" prefix because the
                        // parent is already in the path. Example: "F" ROOT plus "7:Sw" gives "F"
                        // ROOT "Sw" ROOT "P1" ROOT "S1". Repeats are not filtered here.
                        String szPath = szApplianceConnectionPath + szSwitchName + ROOT + oInterfaceInfo.getName() + ROOT + oServerInfo.getName();
                        vPaths.add(szPath);
                    }
                }
            }

            // If we couldn't find any paths, something didn't work.
            if (vPaths.size() == 0)
            {
                throw new ExceptionNoValue();
            }

            // Create the final array.
            aszConnectionPaths = new String[vPaths.size()];

            // Copy the paths into the array.
            vPaths.copyInto(aszConnectionPaths);
        }
        catch (Exception e)
        {
            // Report error.
            Trace.logError("ConnectionPath:getConnectionPaths",
                           "Unable to get connection paths.");

            // Can't get the data.
            throw new ExceptionNoValue();
        }

        // Never null: the result is either a non-empty array or ExceptionNoValue.
        return aszConnectionPaths;
    }

    // Get the connection paths from the selected node to the server(s).
    // Assume that we have a video appliance that supports servers but no
    // interfaces (no SPC2000). The paths will look like:
    //    VideoAppliance->Unassigned->Server1
    //    VideoAppliance->Unassigned->Server2
    //
    // Assume a second level appliance that has no downstream connections:
    //    Level2Appliance->Unassigned->Server1       // only for tree display
    //
    // Assume that a FMAC (SPC3000) next to a video appliance with a server
    // connected to the same video appliance:
    //    FMAC->Unassigned->VideoAppliance->Unassigned->Server1
    //    FMAC->Unassigned->VideoAppliance->Unassigned->Server2
    //
    // Assume that a FMAC has downstream a second level appliance (like the
    // Degree) with a server connected to it:
    //    FMAC->Unassigned->Level2Appliance->Unassigned->Server1     // only for tree display
    //
    // Find all of the connection paths that start at the appliance node.
    // This includes the interfaces and servers that belong to the appliance
    // node itself and those that belong to any of the appliance nodes
    // downstream from it.
    public static String[] getConnectionPaths(int nApplianceID, boolean bIncludeServers, int nNmmID)
        throws ExceptionNoValue
    {
        // Create the list of connection paths.
        String[] aszConnectionPaths = null;

        // The NMM mismatch and the empty result both throw inside this try. They are therefore
        // logged a second time below and still surface as ExceptionNoValue.
        try
        {
            // Create a Vector to contain the paths.
            Vector vPaths = new Vector();

            // Get the appliance info.
            ApplianceInfo oApplianceInfo = AppliancesDb.getApplianceInfo(nApplianceID);

            // If the appliance isn't for our NMM, we have an error.
            if (oApplianceInfo.getNmmID() != nNmmID)
            {
                // Report error.
                Trace.logError("ConnectionPath:getConnectionPaths",
                               "Appliance not supported by NMM.");

                // Can't get the data.
                throw new ExceptionNoValue();
            }

            // Get interface info for the appliance. The only parameter
            // we need is the connection type and the connection id.
            String szWhere = "WHERE APPLIANCE_ID=" + Integer.toString(nApplianceID);
            // Gets all interfaces of the appliance, whatever their connection type. Types other
            // than 0, 1 and 2 add nothing.
            InterfaceInfo[] aoInterfaceInfo = InterfacesDb.getInterfaceInfoList(szWhere);

            Vector vServerConnectionPaths = null;

            // Go through the list of interfaces belonging to the appliance.
            for (int i=0; i<aoInterfaceInfo.length; ++i)
            {


                // Get the interface info.
                InterfaceInfo oInterfaceInfo = aoInterfaceInfo[i];

                // A free interface gives "Appliance" ROOT "Interface", the form
                // getApplianceInterface parses back when setConnectionPath links a server. Server
                // links are listed only when bIncludeServers is true.
                if (oInterfaceInfo.getConnType() == 0)               // @@@CONN_TYPE.NOT_CONNECTED@@@
                {
                    // Create the path from the current appliance that this
                    // interface belongs to, to the current interface.
                    String szPath = oApplianceInfo.getName() + ROOT + oInterfaceInfo.getName();
                    vPaths.add(szPath);
                }
                else if ((oInterfaceInfo.getConnType() == 1) &&      // @@@CONN_TYPE.CONNECTION_TO_SERVER@@@
                         (bIncludeServers == true))
                {
                    // Get the server info for the server connected
                    // to this interface.
                    ServerInfo oServerInfo = ServersDb.getServerInfo(oInterfaceInfo.getConnID());

                    // Create the path from the current appliance that this
                    // interface belongs to, to the current interface and then
                    // to the current server.
                    String szPath = oApplianceInfo.getName() + ROOT + oInterfaceInfo.getName() + ROOT + oServerInfo.getName();
                    vPaths.add(szPath);
                }
                else if (oInterfaceInfo.getConnType() == 2)          // @@@CONN_TYPE.APPLIANCE_DOWNSTREAM
                {
                    // This interface is connected to another appliance downstream.
                    // The connection path info will include info from the appliance
                    // belonging to the interface and from the downstream appliance.
                    vServerConnectionPaths = getDownstreamConnectionPaths(oInterfaceInfo.getConnID(), bIncludeServers);

                    // Go through the list of paths downstream from this interface
                    // and create the new string for each one.
                    if (vServerConnectionPaths.size() > 0)
                    {
                        // The downstream path already starts with the downstream
                        // switch, so only the current appliance name is put in front.
                        for (int j=0; j<vServerConnectionPaths.size(); ++j)
                        {
                            // Downstream paths already begin with the child switch name without
                            // its parent id, e.g. "Sw" ROOT "P2". The result here is then "A" ROOT
                            // "Sw" ROOT "P2".
                            String szServerConnectionPath = (String)vServerConnectionPaths.elementAt(j);

                            // Create the new path.
                            String szPath = oApplianceInfo.getName() + ROOT + szServerConnectionPath;

                            // Only add the path if it doesn't exist.
                            if (doesPathExist(vPaths, szPath) == false)
                            {
                                // Repeats are dropped because two interfaces linked to the same
                                // downstream appliance produce the same paths. The check is a
                                // linear scan, so n paths cost about n squared comparisons.
                                vPaths.add(szPath);
                            }
                        }
                    }
                }
            } // for (int i=0; i<aoInterfaceInfo.length; i++)

            // If we couldn't find any paths, something didn't work.
            if (vPaths.size() == 0)
            {
                // An appliance with no interfaces, or with only server links while bIncludeServers
                // is false, ends here.
                throw new ExceptionNoValue();
            }

            // Create the final array of paths.
            aszConnectionPaths = new String[vPaths.size()];

            // Copy the paths into the array.
            vPaths.copyInto(aszConnectionPaths);
        }
        catch (Exception e)
        {
            // Report error.
            Trace.logError("ConnectionPath:getConnectionPaths",
                           "Unable to get connection paths.");

            // Can't get the data.
            throw new ExceptionNoValue();
        }

        return aszConnectionPaths;
    }

    // Get the paths that belong to the all of the appliance nodes
    // upstream from this one.  Don't append the servers belonging
    // to the current appliance node.
    private static Vector getUpstreamConnectionPaths(int nApplianceID)
        throws ExceptionRequestFailed
    {
        // Create the list of paths.
        Vector vPaths = new Vector();

        // Only ExceptionNoValue is caught. It is logged, and the paths gathered so far are
        // returned, possibly none. ExceptionRequestFailed and unchecked exceptions pass through.
        try
        {
            // Get the interfaces of other appliances that are connected
            // downstream to this appliance.
            String szWhere = "WHERE (CONN_ID=" + Integer.toString(nApplianceID) + ")" +
                             " AND" +
                             " (CONN_TYPE=" + Integer.toString(2) + ")";    // @@@CONN_TYPE.APPLIANCE_DOWNSTREAM@@@
            // Finds interfaces of other appliances whose CONN_TYPE 2 link points at this
            // appliance, that is, its parents.
            InterfaceInfo[] aoInterfaceInfo = InterfacesDb.getInterfaceInfoList(szWhere);

            Vector vApplianceConnectionPaths = null;

            // Go through the list of interfaces connected to the appliance.
            for (int i=0; i<aoInterfaceInfo.length; ++i)
            {
                // Get the interface info.
                InterfaceInfo oInterfaceInfo = aoInterfaceInfo[i];

                // Get the id of the appliance to which the interface
                // belongs and get the appliance info.
                int nUpstreamApplianceID = oInterfaceInfo.getApplianceID();
                // The recursive call below climbs one parent per call and stops at an appliance
                // with no parent. The CONN_TYPE 2 links must not form a cycle, or it never
                // returns.
                ApplianceInfo oUpstreamApplianceInfo = AppliancesDb.getApplianceInfo(nUpstreamApplianceID);

                // Get the path to the upstream appliance or upstream appliances.
                vApplianceConnectionPaths = getUpstreamConnectionPaths(nUpstreamApplianceID);

                // Go through each path up to the upstream appliance
                // and add the upstream switch name.
                if (vApplianceConnectionPaths.size() > 0)
                {
                    // Each entry ends with ROOT so the next name can be appended directly. A
                    // parent "F" under a root "R" yields "R" ROOT "F" ROOT.
                    for (int j=0; j<vApplianceConnectionPaths.size(); ++j)
                    {
                        // Get the path up to the upstream appliance.
                        String szPath = (String)vApplianceConnectionPaths.elementAt(j);

                        // Append the switch name.
                        String szSwitchName = parseSwitchName(oUpstreamApplianceInfo.getName());
                        // A parent that has its own parent shows only the switch part of its name,
                        // since the grandparent is already in the path.
                        String szInterfaceName = szSwitchName + ROOT;
                        String szNewPath = szPath + szInterfaceName;

                        // Only add the path if it doesn't exist.
                        if (doesPathExist(vPaths, szNewPath) == false)
                        {
                            // Add the new path (with the upstream switch)
                            // to the list.
                            vPaths.add(szNewPath);
                        }
                    }
                }
                else
                {
                    // There are no paths upstream from the upstream
                    // appliance that we are processing so just add
                    // the appliance name.
                    String szInterfaceName = oUpstreamApplianceInfo.getName() + ROOT;
                    // A parent without parents is a root and keeps its full stored name.
                    String szNewPath = szInterfaceName;

                    // Only add the path if it doesn't exist.
                    if (doesPathExist(vPaths, szNewPath) == false)
                    {
                        // Add the new path (with the upstream appliance)
                        // to the list.
                        vPaths.add(szNewPath);
                    }
                }
            }
        }
        catch (ExceptionNoValue e)
        {
            // Report error.
            Trace.logError("ConnectionPath:getUpstreamConnectionPaths",
                           "Unable to get connection paths. No Value");
        }

        // Never null. An empty Vector means the appliance has no parent.
        return vPaths;
    }

    // Get the paths that belong to the appliance nodes downstream
    // from this one.  Append the servers belonging to the current
    // appliance node.
    private static Vector getDownstreamConnectionPaths(int nApplianceID, boolean bIncludeServers)
        throws ExceptionRequestFailed
    {
        // Create the list of paths.
        Vector vPaths = new Vector();
        String szPath = null;

        // Same catch rule as getUpstreamConnectionPaths: a lookup failure returns what was
        // gathered so far.
        try
        {
            // Get the appliance info.
            ApplianceInfo oApplianceInfo = AppliancesDb.getApplianceInfo(nApplianceID);

            // Get interface info for the appliance. The only parameter
            // we need is the connection type and the connection id.
            String szWhere = "WHERE APPLIANCE_ID=" + Integer.toString(nApplianceID);
            InterfaceInfo[] aoInterfaceInfo = InterfacesDb.getInterfaceInfoList(szWhere);

            Vector vServerConnectionPaths = null;

            // Go through the list of interfaces belonging to the appliance.
            for (int i=0; i<aoInterfaceInfo.length; ++i)
            {
                // Get the interface info.
                InterfaceInfo oInterfaceInfo = aoInterfaceInfo[i];

                // Entries here start with the switch name stripped of "parentId:", because the
                // caller puts the parent in front. "7:Sw" with interface "P3" gives "Sw" ROOT
                // "P3".
                if (oInterfaceInfo.getConnType() == 0)              // @@@CONN_TYPE.NOT_CONNECTED@@@
                {
                    // Create the path from the current appliance that this
                    // interface belongs to, to the current interface.
                    String szSwitchName = parseSwitchName(oApplianceInfo.getName());
                    String szInterfaceName = szSwitchName + ROOT;
                    String szNewPath = szInterfaceName + oInterfaceInfo.getName();

                    vPaths.add(szNewPath);
                }
                else if ((oInterfaceInfo.getConnType() == 1) &&     // @@@CONN_TYPE.CONNECTION_TO_SERVER@@@
                         (bIncludeServers == true))
                {
                    // Get the server info for the server connected
                    // to this interface.
                    ServerInfo oServerInfo = ServersDb.getServerInfo(oInterfaceInfo.getConnID());

                    // Create the path from the current appliance that this
                    // interface belongs to, to the current interface and then
                    // to the current server.
                    String szSwitchName = parseSwitchName(oApplianceInfo.getName());
                    String szInterfaceName = szSwitchName + ROOT;
                    String szNewPath = szInterfaceName + oInterfaceInfo.getName() + ROOT + oServerInfo.getName();

                    vPaths.add(szNewPath);
                }
                else if (oInterfaceInfo.getConnType() == 2)         // @@@CONN_TYPE.APPLIANCE_DOWNSTREAM
                {
                    // This interface is connected to another appliance downstream.
                    // The connection path info will include info from the appliance
                    // belonging to the interface and from the downstream appliance.
                    vServerConnectionPaths = getDownstreamConnectionPaths(oInterfaceInfo.getConnID(), bIncludeServers);

                    // Put the current switch in front of each of the paths that belong
                    // to the downstream appliance.
                    if (vServerConnectionPaths.size() > 0)
                    {
                        // Each child path gets this switch's name in front, e.g. "Sw" ROOT "Sub"
                        // ROOT "P4", and repeats are dropped. The recursive call above descends
                        // one level per call, so the CONN_TYPE 2 links must not form a cycle.
                        for (int j=0; j<vServerConnectionPaths.size(); ++j)
                        {
                            String szServerConnectionPath = (String)vServerConnectionPaths.elementAt(j);

                            // Create the new path (with the current switch).
                            String szSwitchName = parseSwitchName(oApplianceInfo.getName());
                            String szInterfaceName = szSwitchName + ROOT;          // switch name
                            String szNewPath = szInterfaceName + szServerConnectionPath;

                            // Only add the path if it doesn't exist.
                            if (doesPathExist(vPaths, szNewPath) == false)
                            {
                                vPaths.add(szNewPath);
                            }
                        }
                    }
                }
            }
        }
        catch (ExceptionNoValue e)
        {
            // Report error.
            Trace.logError("ConnectionPath:getDownstreamConnectionPaths",
                           "Unable to get connection paths.");
        }

        // Never null. Unlike upstream paths, these never end with ROOT.
        return vPaths;
    }

    // Set the connection path for the selected server.
    // Count on the server id still being valid.
    public static void setConnectionPath(String szPath, int nServerID)
        throws ExceptionRequestFailed
    {
        // Parse the string to get the appliance name and the appliance interface info.
        ApplianceInterface oApplianceInterface = getApplianceInterface(szPath);

        // A parse failure in getApplianceInterface is thrown before this try, without this
        // method's log line. Inside the try, every failure, the count checks included, is logged
        // and rethrown as ExceptionRequestFailed.
        try
        {
            // Get appliance info for the selected appliance.
            String szWhere = "WHERE NAME=" + SqlCmd.quote(oApplianceInterface.getApplianceName());
            // For a cascaded switch, the name looked up is "parentId:switchName" as built by
            // getApplianceInterface.
            ApplianceInfo[] aoApplianceInfo = AppliancesDb.getAllAppliances(szWhere);

            // We should have only one appliance.
            if (aoApplianceInfo.length != 1)
            {
                // No match, or several matches by name, stops here before anything is written.
                throw new ExceptionRequestFailed();
            }

            // Get interface info for the selected interface.
            int nApplianceID = aoApplianceInfo[0].getID();
            szWhere = "WHERE (APPLIANCE_ID=" + Integer.toString(nApplianceID) + ")" +
                         " AND" +
                         " (NAME=" + SqlCmd.quote(oApplianceInterface.getInterfaceName()) + ")";
            InterfaceInfo[] aoInterfaceInfo = InterfacesDb.getInterfaceInfoList(szWhere);

            // We should have only one interface.
            if (aoInterfaceInfo.length != 1)
            {
                throw new ExceptionRequestFailed();
            }

            // Get server info for the selected server to make sure it exists.
            ServerInfo oServerInfo = ServersDb.getServerInfo(nServerID);

            // Connect the interface to the server.
            aoInterfaceInfo[0].setConnType(1);           // @@@CONN_TYPE.CONNECTION_TO_SERVER@@@
            // Type and id are set together. Whatever the interface was linked to before is
            // overwritten.
            aoInterfaceInfo[0].setConnID(nServerID);

            // Modify the database so that everybody is aware of the change.
            InterfacesDb.modify(aoInterfaceInfo[0]);
        }
        catch (Exception e)
        {
            // Report error.
            Trace.logError("ConnectionPath:setConnectionPath",
                           "Unable to set connection path");
            throw new ExceptionRequestFailed();
        }
    }

    // Remove the connection path for the selected server.
    // Count on the server id and appliance id still being valid.
    public static void removeConnectionPath(String szPath, int nServerID)
        throws ExceptionRequestFailed
    {
        // Parse the string to get the appliance name and the appliance interface info.
        ApplianceInterface oApplianceInterface = getApplianceInterface(szPath);

        try
        {
            // Get appliance info for the selected appliance.
            String szWhere = "WHERE NAME=" + SqlCmd.quote(oApplianceInterface.getApplianceName());
            ApplianceInfo[] aoApplianceInfo = AppliancesDb.getAllAppliances(szWhere);
            // There is no count check here. No match makes the index throw, which ends as
            // ExceptionRequestFailed. With several matches, the first is used.
            int nApplianceID = aoApplianceInfo[0].getID();

            // Get interface info for the selected interface.
            szWhere = "WHERE (APPLIANCE_ID=" + Integer.toString(nApplianceID) + ")" +
                         " AND" +
                         " (NAME=" + SqlCmd.quote(oApplianceInterface.getInterfaceName()) + ")" +
                         " AND" +
                         " (CONN_ID=" + Integer.toString(nServerID) + ")";
            // The CONN_ID filter limits the match to an interface currently linked to this server
            // id.
            InterfaceInfo[] aoInterfaceInfo = InterfacesDb.getInterfaceInfoList(szWhere);

            // Disconnect the interface.
            aoInterfaceInfo[0].setConnType(0);             // @@@CONN_TYPE.NOT_CONNECTED@@@
            // Type 0 with id 0 is the free state that getConnectionPaths lists as an open
            // interface.
            aoInterfaceInfo[0].setConnID(0);

            // Modify the database so that everybody is aware of the change.
            InterfacesDb.modify(aoInterfaceInfo[0]);
        }
        catch (Exception e)
        {
            // Report error.
            Trace.logError("ConnectionPath:removeConnectionPath",
                           "Unable to remove connection path");
            throw new ExceptionRequestFailed();
        }
    }

    // See if the path exists in the Vector.
    private static boolean doesPathExist(Vector vPaths, String szPath)
    {
        // Uses an exact, case-sensitive String.equals match and stops at the first hit.
        boolean bExists = false;

        for (int i=0; i<vPaths.size(); ++i)
        {
            // Is the path the same?
            if (((String)vPaths.elementAt(i)).equals(szPath) == true)
            {
                bExists = true;
                break;
            }
        }

        return bExists;
    }    

    // Parse the path to get the appliance name and the
    // interface name.
    public static ApplianceInterface getApplianceInterface(String szPath)
        throws ExceptionRequestFailed
    {
        String szApplianceName = "";
        String szInterfaceName = "";

        // The last element is taken as the interface name, so a path ending in a server name would
        // yield the server as the interface. Names are trimmed, so leading or trailing spaces in
        // stored names are lost. Any failure, a database error in the parent lookup included, is
        // logged and rethrown as ExceptionRequestFailed.
        try
        {
            // Find the last occurrence of the root character. The path will
            // look like:
            // Appliance Name ROOT Interface Name
            // or like:
            // ... ROOT Parent Appliance Name ROOT Switch Name ROOT Interface Name
            int nRootIndex = szPath.lastIndexOf(ROOT);

            // If we can't find the root character, we have an error.
            if (nRootIndex == -1)
            {
                // Report error.
                Trace.logError("ConnectionPath:getApplianceInterface",
                               "Error parsing path.");

                // Can't get the interface.
                throw new ExceptionRequestFailed();
            }

            // Get the text that is before the root character.
            String szLeft = szPath.substring(0, nRootIndex);

            // Trim the string (remove the spaces before and after the text).
            szLeft = szLeft.trim();

            // Get the text that is after the root character.
            String szRight = szPath.substring(nRootIndex + 1);

            // Trim the string (remove the spaces before and after the text).
            szRight = szRight.trim();

            // If either string is empty, we have an error.
            if ((szLeft.length() == 0) ||
                (szRight.length() == 0))
            {
                // Report error.
                Trace.logError("ConnectionPath:getApplianceInterface",
                               "Empty Names.");

                // Can't get the interface.
                throw new ExceptionRequestFailed();
            }

            // The name of the selected interface is the text after the root.
            szInterfaceName = szRight;

            // Without another root character, the appliance name is just
            // the text before the interface.
            szApplianceName = szLeft;

            // Find the last occurrence of the root character in the text
            // before the interface.
            nRootIndex = szLeft.lastIndexOf(ROOT);

            // A cascaded switch is stored under the name
            // "parent id" + INNER_ROOT + "switch name".
            if (nRootIndex != -1)
            {
                // Get the parent appliance name and the switch name.
                String szParentName = szLeft.substring(0, nRootIndex).trim();
                // ROOT is a single char, so +1 skips exactly the separator. Example: "F" ROOT "Sw"
                // ROOT "P1" gives interface "P1", parent "F" and switch "Sw".
                String szSwitchName = szLeft.substring(nRootIndex + 1).trim();

                // Only the last appliance before the switch is the parent.
                int nParentRootIndex = szParentName.lastIndexOf(ROOT);
                if (nParentRootIndex != -1)
                {
                    // Deeper paths resolve the nearest parent to its stored prefixed name:
                    // "R" ROOT "F" gives the id of "R", then INNER_ROOT, then "F".
                    szParentName = getApplianceInterface(szLeft).getApplianceName();
                }

                // Get info for the parent appliance. Make sure that we have
                // only one.
                String szWhere = "WHERE NAME=" + SqlCmd.quote(szParentName);
                ApplianceInfo[] aoApplianceInfo = AppliancesDb.getAllAppliances(szWhere);

                // The parent name must match exactly one appliance; otherwise parsing fails.
                if (aoApplianceInfo.length != 1)
                {
                    throw new ExceptionRequestFailed();
                }

                int nID = aoApplianceInfo[0].getID();

                // The literal ":" must match INNER_ROOT. With parent id 7 and switch "Sw", the
                // stored name is "7:Sw".
                szApplianceName = Integer.toString(nID) + ":" + szSwitchName;
            }

            // Report it.
            Trace.logInfo("ConnectionPath:getApplianceInterface",
                          "Found Path: Appliance = " + szApplianceName + " Interface = " + szInterfaceName);

            // Create the new object that contains the names.
            ApplianceInterface oApplianceInterface = new ApplianceInterface(szApplianceName, szInterfaceName);

            // Send back the object that contains the names.
            return oApplianceInterface;
        }
        catch (Exception e)
        {
            // Report error.
            Trace.logError("ConnectionPath:getApplianceInterface",
                           "Error parsing path.");

            // Can't get the interface.
            throw new ExceptionRequestFailed();
        }
    }

    // Get the name of the switch without the parent id in front of it.
    public static String parseSwitchName(String szName)
    {
        // Find the position of the inner root character.
        int nInnerRootIndex = szName.indexOf(INNER_ROOT);

        // If there isn't an inner root character, the name is the switch name.
        if (nInnerRootIndex == -1)
        {
            // A name without INNER_ROOT, such as a root appliance, is returned unchanged.
            return szName;
        }

        // Get the text that is after the inner root character.
        String szInnerRight = szName.substring(nInnerRootIndex + 1);

        // Trim the string (remove the spaces before and after the text).
        szInnerRight = szInnerRight.trim();

        // Splits at the first INNER_ROOT only. "7: Sw" gives "Sw", and "7:a:b" gives "a:b".
        return szInnerRight;
    }

    // Get the parent id in front of the switch name.
    public static int parseSwitchNameForParentID(String szName)
    {
        // Find the position of the inner root character.
        int nInnerRootIndex = szName.indexOf(INNER_ROOT);

        // If there isn't an inner root character, then there isn't a parent id.
        if (nInnerRootIndex == -1)
        {
            // 0 means there is no prefix. A stored parent id of 0 would return the same value.
            return 0;
        }

        // Get the text that is before the inner root character.
        String szInnerLeft = szName.substring(0, nInnerRootIndex);
        // "7:Sw" gives 7. A non-numeric prefix throws NumberFormatException to the caller.
        return Integer.parseInt(szInnerLeft.trim());
    }

    // Constants. Path characters used for cascaded device display.
    // An example path would be: switch_name + ROOT + interface_name + ROOT + server_name
    // A cascaded switch name looks like: parent_id + INNER_ROOT + switch_name
    private static final String ROOT = "\u27a1";
    /**
     * ROOT separates path elements, and INNER_ROOT splits a stored cascaded name into parent id
     * and switch name. The same character is also written as ":" in getApplianceInterface, so both
     * must change together.
     */
    private static final char INNER_ROOT = ':';
}
