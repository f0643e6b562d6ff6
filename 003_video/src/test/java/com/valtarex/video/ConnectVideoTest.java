/*
 * Runs the plug-in's Connect Video action for a server and checks that the viewer it opens logs in
 * through that server's interface, is titled after the server, registers its window with the
 * window manager, starts its video again when tiled and saves a chosen size as a server property.
 * Each run gets its own user.home in a temporary directory, so the services build a new database
 * there. The @After method puts the old home back and deletes the directory.
 */
package com.valtarex.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.protocols.aidp.AidpModelType;
import com.valtarex.standin.ApplianceStandIn;
import com.valtarex.viewplus.nmm.ds.DsNmmInterface;
import com.valtarex.viewplus.services.ApplianceInfo;
import com.valtarex.viewplus.services.AppliancesDb;
import com.valtarex.viewplus.services.InterfaceInfo;
import com.valtarex.viewplus.services.InterfacesDb;
import com.valtarex.viewplus.services.OptionsDb;
import com.valtarex.viewplus.services.ServerInfo;
import com.valtarex.viewplus.services.ServerPropertiesDb;
import com.valtarex.viewplus.services.ServersDb;
import com.valtarex.viewplus.services.ViewPlusService;
import com.valtarex.viewplus.services.ViewPlusWindow;
import com.valtarex.viewplus.services.ViewPlusWindowManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Test;

/**
 * Connect Video from the plug-in (its task button's action) against the stand-in: the viewer
 * starts in-process with the services' viewer interface, keeps its preferences in the database
 * and registers its window with the window manager, whose Tile sizes it.
 */
public class ConnectVideoTest extends ViewerTestSupport
{
    private File m_home;
    private String m_szOldHome;
    private ViewPlusService m_service;
    private ApplianceStandIn m_standIn;

    @Test
    public void connectVideoOpensTheViewerOnTheServersPath() throws Exception
    {
        m_home = Files.createTempDirectory("vp-video").toFile();
        m_szOldHome = System.getProperty("user.home");
        // Pointing user.home at the empty temporary directory gives this test an empty database,
        // and forgetDBasePath must follow so the new home is used.
        System.setProperty("user.home", m_home.getPath());
        forgetDBasePath();
        m_service = new ViewPlusService();
        m_service.start();
        // the tables the Explorer creates on a new database
        assertTrue(AppliancesDb.createAppliancesTable() & ServersDb.createServersTable() & InterfacesDb.createInterfacesTable()
                   & OptionsDb.createOptionsTable() & ServerPropertiesDb.createServerPropertiesTable());
        m_standIn = new ApplianceStandIn();
        m_standIn.startAidp(AidpModelType.VALTAREX_A1000R);
        m_server = m_standIn.startVideo();
        // The appliance's address is the loopback one, so the viewer connects to the appliance
        // server this test started. The RIP1 interface row links the appliance to the Web Server
        // row, and its name shows up in the expected LOGIN event.
        int nAppliance = AppliancesDb.add(new ApplianceInfo(0, "Rack", "DS", 0, "", "127.0.0.1", "public", "private", 1, true));
        final int nServer = ServersDb.add(new ServerInfo(0, "Web Server", "", ""));
        InterfacesDb.add(new InterfaceInfo(0, nAppliance, "RIP1", 1, nServer));
        // The viewer logs in with these credentials: the LOGIN event below expects user Admin.
        CachedCredentials.setCredentials("Admin", "");

        final DsNmmInterface nmm = new DsNmmInterface(new JFrame());
        // The action runs on its own thread so that this thread can watch for the viewer window.
        // An exception there is only printed, so a failure shows up as a timeout in one of the
        // waits below.
        Thread task = new Thread()
        {
            public void run()
            {
                try
                {
                    nmm.performAction(nServer, DsNmmInterface.CONNECT_VIDEO_ACTION);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };
        task.start();
        final JFrameViewer frame = waitForPicture();
        // The login names the cached user and the RIP1 interface from the database rows above.
        assertTrue(m_server.waitForEvent("LOGIN Admin rRIP1/0", 5000));
        assertEquals("Web Server - Video Session Viewer", frame.getTitle());
        waitFor(new Callable<Boolean>()
        {
            public Boolean call()
            {
                for (ViewPlusWindow w : ViewPlusWindowManager.getRegisteredWindows(false))
                    if (w.getWindow() == frame)
                        return true;
                return false;
            }
        });
        // Tile asks the viewer for its size in the cell and sizes it: the video restarts at that size
        final int nStarts = count("START_VIDEO");
        javax.swing.SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                ViewPlusWindowManager.tileWindows(ViewPlusWindowManager.getRegisteredWindows(true));
            }
        });
        // Only a START_VIDEO event newer than the count taken before tiling ends this wait.
        waitFor(new Callable<Boolean>()
        {
            public Boolean call()
            {
                return count("START_VIDEO") > nStarts;
            }
        });
        // The 640x480 choice is saved as the server's PanedWidth property. Until it is written,
        // getStringValue throws ExceptionNoValue and the wait keeps polling.
        click(menuItem(frame, "640x480"));
        waitFor(new Callable<Boolean>()
        {
            public Boolean call() throws Exception
            {
                try
                {
                    return "640".equals(ServerPropertiesDb.getStringValue(nServer, "PanedWidth"));
                }
                catch (ExceptionNoValue e)
                {
                    return false;
                }
            }
        });
        click(menuItem(frame, "Exit"));
        // Waits at most ten seconds for the action thread to end after Exit; a timed join does not
        // fail the test if the thread is still running.
        task.join(10000);
    }

    private int count(String szPrefix)
    {
        int n = 0;
        for (String e : m_server.getEvents())
            if (e.startsWith(szPrefix))
                n++;
        return n;
    }

    // the database path is resolved once per process: let the next start resolve it again
    private static void forgetDBasePath() throws Exception
    {
        Field path = ViewPlusService.class.getDeclaredField("m_szDBasePath");
        path.setAccessible(true);
        path.set(null, "");
    }

    /**
     * Each step checks for null because the test can fail before the field is set. user.home is
     * restored before the path is forgotten, so the next start resolves the path against the real
     * home.
     */
    @After
    public void stopServices() throws Exception
    {
        if (m_standIn != null)
            m_standIn.stop();
        m_server = null;
        if (m_service != null)
            m_service.shutdown();
        if (m_szOldHome != null)
        {
            System.setProperty("user.home", m_szOldHome);
            forgetDBasePath();
        }
        if (m_home != null)
            delete(m_home);
    }

    private static void delete(File f)
    {
        // Children are deleted first because File.delete does not remove a directory that still
        // has entries. listFiles gives null for a plain file, which ends the recursion.
        File[] children = f.listFiles();
        if (children != null)
            for (File child : children)
                delete(child);
        f.delete();
    }
}
