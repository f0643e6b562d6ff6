/*
 * Writes a viewer path argument with DsViewerCmdLinePathInfo and parses it back with DSPath,
 * checking that each field survives the round trip.
 */
package com.valtarex.viewplus.nmm.ds;

import static org.junit.Assert.assertEquals;

import com.valtarex.video.DSPath;

import org.junit.Test;

/**
 * The viewer's path argument as the plug-in writes it, read back by the viewer's DSPath.
 */
public class DsViewerCmdLinePathInfoTest
{
    private static DSPath read(DsViewerCmdLinePathInfo info) throws Exception
    {
        // The argument must begin with "path="; DSPath receives what follows it, together with the
        // viewer interface class name.
        String szArg = info.createPathArgument();
        assertEquals("path=", szArg.substring(0, 5));
        return new DSPath(szArg.substring(5), "com.valtarex.viewplus.services.DsVideoViewerInterface");
    }

    @Test
    public void directServerPathRoundTrip() throws Exception
    {
        DSPath path = read(new DsViewerCmdLinePathInfo("127.0.0.1", "", "RIP1", "", 12, "Rack 4, web"));
        assertEquals("127.0.0.1", path.getIPAddress());
        assertEquals("RIP1", path.getRIPId());
        assertEquals(0, path.getCascadeChannel());
        assertEquals("12", path.getDeviceID());
        // A server name containing a comma and a space comes back unchanged, so the encoding keeps
        // both.
        assertEquals("Rack 4, web", path.getServerName());
    }

    @Test
    public void switchChannelLosesItsInterfacePrefix() throws Exception
    {
        DsViewerCmdLinePathInfo info = new DsViewerCmdLinePathInfo("127.0.0.1", "", "RIP2", "", 0, "");
        // "CH7" comes back as cascade channel 7, and device ID 5 as the string "5".
        info.setChannel("CH7");
        info.setDeviceID(5);
        info.setServerName("db");
        DSPath path = read(info);
        assertEquals("RIP2", path.getRIPId());
        assertEquals(7, path.getCascadeChannel());
        assertEquals("5", path.getDeviceID());
        assertEquals("db", path.getServerName());
    }
}
