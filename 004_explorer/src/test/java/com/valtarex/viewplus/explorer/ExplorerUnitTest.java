/*
 * Drives the Explorer window through its menus and task buttons, and checks where each command on
 * a selected unit leads. A Properties edit must reach ServersDb, Manage and a plug-in action must
 * show up in TestNmm's call record, and Browse must run a configured browser script. Class setup
 * starts the Explorer once for all tests and then installs TestNmm, which needs the started frame.
 * Each test adds its own uniquely named unit through the database services, selects it through the
 * View menu, and polls with waitFor for the outcome.
 */
package com.valtarex.viewplus.explorer;

import static com.valtarex.viewplus.explorer.ExplorerDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valtarex.lib.gui.components.JButtonTask;
import com.valtarex.viewplus.services.ApplianceInfo;
import com.valtarex.viewplus.services.AppliancesDb;
import com.valtarex.viewplus.services.OptionsDb;
import com.valtarex.viewplus.services.ServerInfo;
import com.valtarex.viewplus.services.ServersDb;
import com.valtarex.viewplus.services.ViewPlusEventBroadcaster;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The commands on one selected unit: View | Properties, Manage and the plug-in's own task
 * buttons (handed on to the unit's plug-in), and Browse (the server's URL in the configured
 * browser).
 */
public class ExplorerUnitTest
{
    @BeforeClass
    public static void startExplorer() throws Exception
    {
        start();
        // Runs after start() because install() sets a field on the started frame and points NMM 1
        // of its database at TestNmm.
        TestNmm.install(s_frame);
    }

    @AfterClass
    public static void stopExplorer() throws Exception
    {
        stop();
    }

    /** The showing task button whose text starts with the given text. */
    static JButtonTask taskButton(final String szText) throws Exception
    {
        // The anonymous Callable cannot assign a local, so the match is passed out through a
        // one-element array. When several buttons match, the last one found wins.
        final JButtonTask[] found = new JButtonTask[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (JButtonTask b : find(s_frame.getContentPane(), JButtonTask.class))
                    if (b.isShowing() && b.isEnabled() && b.getText() != null && b.getText().startsWith(szText))
                        found[0] = b;
                // Returning false keeps waitFor polling until a showing, enabled button with that
                // prefix exists.
                return found[0] != null;
            }
        });
        return found[0];
    }

    static void press(final JButtonTask b) throws Exception
    {
        // The click is handed to later() rather than made on the test thread, and idle() follows
        // before the test goes on.
        later(new Runnable() { public void run() { b.doClick(); } });
        idle();
    }

    static void showServers(String szName) throws Exception
    {
        // Fired because the unit was written straight to the database, so the window can pick it
        // up.
        ViewPlusEventBroadcaster.fireDatabaseModifiedEvent();
        // Showing the appliances view and then the servers view chooses the servers view anew
        // after the event, whichever view was showing before.
        clickMenu("View", BrandingInfo.getApplianceNamePlural());
        idle();
        clickMenu("View", BrandingInfo.getServerNamePlural());
        selectUnits(szName);
    }

    @Test
    public void propertiesShowTheServerTabsAndOkWritesTheDatabase() throws Exception
    {
        // The ID that ServersDb.add returns is the one the final check reads back.
        final int nID = ServersDb.add(new ServerInfo(0, "Srv-Prop", "Linux", ""));
        showServers("Srv-Prop");
        clickMenu("View", "Properties");
        JDialog dlg = dialog("Properties");
        final JTabbedPane tabs = find(dlg, JTabbedPane.class).get(0);
        List<String> titles = new ArrayList<String>();
        for (int n = 0; n < tabs.getTabCount(); n++)
            titles.add(tabs.getTitleAt(n));
        // Both the titles and their order are checked, so tab index 2 below is "Information".
        assertEquals(java.util.Arrays.asList("General", "Network", "Information", "Connections"), titles);
        // The Information tab is selected first so that its text area is the one typed into.
        onEdt(new Runnable() { public void run() { tabs.setSelectedIndex(2); } });
        type(find((java.awt.Container)tabs.getComponentAt(2), JTextArea.class).get(0), "third rack, top");
        click(dlg, "OK");
        // Polls the database rather than the dialog: the test passes only once OK has stored the
        // new description.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "third rack, top".equals(ServersDb.getServerInfo(nID).getDescription());
            }
        });
    }

    @Test
    public void manageHandsTheApplianceToItsPlugin() throws Exception
    {
        // The returned ID must appear in TestNmm's record as "showAmp <id>".
        final int nID = AppliancesDb.add(new ApplianceInfo(0, "App-M", "DS", 1, "", "127.0.0.1",
            "public", "public", 1, true));
        ViewPlusEventBroadcaster.fireDatabaseModifiedEvent();
        // The reverse of showServers: servers first, then appliances, so the appliances view is
        // chosen anew.
        clickMenu("View", BrandingInfo.getServerNamePlural());
        idle();
        clickMenu("View", BrandingInfo.getApplianceNamePlural());
        selectUnits("App-M");
        press(taskButton("Manage"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return TestNmm.calls().contains("showAmp " + nID);
            }
        });
    }

    @Test
    public void aPluginTaskButtonRunsItsActionOnTheServer() throws Exception
    {
        final int nID = ServersDb.add(new ServerInfo(0, "Srv-V", "Linux", ""));
        showServers("Srv-V");
        // "Connect Video" is the one action TestNmm.getActionItems offers, with type 7, which is
        // why the check expects "performAction <id> 7".
        press(taskButton("Connect Video"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return TestNmm.calls().contains("performAction " + nID + " 7");
            }
        });
    }

    @Test
    public void browseOpensTheServerUrlInTheConfiguredBrowser() throws Exception
    {
        final File fOut = new File(s_home, "browser.out");
        File fBrowser = new File(s_home, "browser.sh");
        // a browser that writes much to stderr (more than a pipe holds) before it opens the URL
        Files.write(fBrowser.toPath(), ("#!/bin/sh\nhead -c 300000 /dev/zero | tr '\\0' x >&2\n"
            + "echo \"$@\" > " + fOut.getPath() + "\n").getBytes());
        // Without the executable bit the script could not be started directly by its path.
        fBrowser.setExecutable(true);
        OptionsDb.setValue("ExplorerBrowserEnabled", false);
        OptionsDb.setValue("ExplorerBrowserPath", fBrowser.getPath());
        ServerInfo si = new ServerInfo(0, "Srv-Web", "Linux", "");
        si.setBrowserURL("http://127.0.0.1:8080/console");
        ServersDb.add(si);
        showServers("Srv-Web");
        press(taskButton("Browse"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Waiting for exactly one line means the echo has written the whole line, not just
                // that the file exists.
                return fOut.exists() && Files.readAllLines(fOut.toPath()).size() == 1;
            }
        });
        // The script echoes "$@", so a single line equal to the URL shows the URL was passed as
        // the arguments.
        assertEquals("http://127.0.0.1:8080/console", Files.readAllLines(fOut.toPath()).get(0));
    }
}
