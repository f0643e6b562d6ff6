/*
 * Drives the Explorer's appliance manager end to end against an ApplianceStandIn that answers
 * AIDP, ASMP and video on loopback, and checks each action by reading or changing that appliance's
 * MIB table directly. The class setup starts the Explorer, enables product 1, starts the appliance
 * services and registers the appliance as "StandIn", keeping its database id for later launches.
 * Most tests open a manager through openManager, work its Swing components through the
 * ExplorerDriver helpers, and use waitFor until the effect appears in the MIB table, the database
 * or the window list. Several tests set the MIB rows they depend on before opening the manager,
 * and the tests that rename a server or lower the session limit undo the change in a finally
 * block.
 */
package com.valtarex.viewplus.explorer;

import static com.valtarex.viewplus.explorer.ExplorerDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valtarex.lib.gui.dialogs.JDialogLogin;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.protocols.aidp.AidpModelType;
import com.valtarex.standin.ApplianceStandIn;
import com.valtarex.standin.MibTable;
import com.valtarex.video.JFrameViewer;
import com.valtarex.viewplus.nmm.ds.DsNmmInterface;
import com.valtarex.viewplus.nmm.ds.DsSnmpHelper;
import com.valtarex.viewplus.nmm.ds.ExceptionSnmpRequestFailed;
import com.valtarex.viewplus.nmm.ds.InterfaceValueObject;
import com.valtarex.viewplus.nmm.ds.JFrameDsAmp;
import com.valtarex.viewplus.nmm.ds.JPanelGenericErrorMessage;
import com.valtarex.viewplus.nmm.ds.JPanelSessionsSettings;
import com.valtarex.viewplus.nmm.ds.JPanelSnmpSettings;
import com.valtarex.viewplus.nmm.ds.JPanelResyncWizardDetectedChanges;
import com.valtarex.viewplus.nmm.ds.JPanelResyncWizardWarning;
import com.valtarex.viewplus.nmm.ds.JPanelRipsSettings;
import com.valtarex.viewplus.nmm.ds.JPanelSettingsVersionsRips;
import com.valtarex.viewplus.nmm.ds.JPanelStatus;
import com.valtarex.viewplus.nmm.ds.JPanelUsersSettings;
import com.valtarex.viewplus.nmm.ds.JPanelTrapsSettings;
import com.valtarex.viewplus.services.ApplianceInfo;
import com.valtarex.viewplus.services.AppliancesDb;
import com.valtarex.viewplus.services.ProductInfo;
import com.valtarex.viewplus.services.ProductsDb;
import com.valtarex.viewplus.services.ServersDb;
import com.valtarex.viewplus.services.ViewPlusEventBroadcaster;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OctetString;

/**
 * The appliance manager window (Manage on an appliance in the Explorer) against the stand-in
 * appliance over ASMP on loopback. The product is enabled by the test's own setup.
 */
public class DsManagerTest
{
    /**
     * These fields live for the whole class: the tests read and change the appliance's MIB table,
     * and s_asmp lets them cut sessions or change the session limit.
     */
    private static ApplianceStandIn s_standIn;
    private static com.valtarex.standin.AsmpServer s_asmp;
    /**
     * This is the database id of "StandIn", found after the add; it is used to launch the manager
     * and to build the manager's window id "DS AMP:<id>".
     */
    private static int s_nID;

    @BeforeClass
    public static void startExplorer() throws Exception
    {
        // Product 1 is enabled and allowed to be added before the appliance of that product is
        // registered below.
        start();
        ProductInfo pi = ProductsDb.getProductInfo(1);
        pi.setEnabled(true);
        pi.setAddAllowed(true);
        ProductsDb.modify(pi);
        s_standIn = new ApplianceStandIn();
        // The password of user row 1 is put in the table before ASMP starts, so the first login
        // can be checked against it; the login helpers use the same value.
        s_standIn.getMibTable().put("valtarex.ds.dsManagement.dsUser.dsUserTable.dsUserTableEntry.dsUserTablePassword.1",
            new OctetString("secret"));
        // AIDP answers as model VALTAREX_A1000R, which matches the product name given to the
        // ApplianceInfo below.
        s_standIn.startAidp(AidpModelType.VALTAREX_A1000R);
        s_asmp = s_standIn.startAsmp();
        s_standIn.startVideo();
        new DsNmmInterface(s_frame).addAppliance(
            new ApplianceInfo(0, "StandIn", "A1000R", 1, "", "127.0.0.1", "", "", 1, true));
        for (ApplianceInfo ai : AppliancesDb.getAllAppliances())
            if ("StandIn".equals(ai.getName()))
                s_nID = ai.getID();
    }

    @AfterClass
    public static void stopExplorer() throws Exception
    {
        s_standIn.stop();
        stop();
    }

    @After
    public void closeManager() throws Exception
    {
        // closed as Cancel closes it, logging out of the stand-in (which takes few sessions)
        for (final Window w : Window.getWindows()) {
            // Both steps run on the event thread through onEdt. A dialog counts only if it is
            // showing and is owned by a manager, and a manager counts only if it is still
            // displayable.
            if (w instanceof JDialog && w.isShowing() && w.getOwner() instanceof JFrameDsAmp)
                onEdt(new Runnable() { public void run() { w.dispose(); } });
            if (w instanceof JFrameDsAmp && w.isDisplayable())
                onEdt(new Runnable() { public void run() { ((JFrameDsAmp)w).closeAmp(); } });
        }
    }

    static JFrameDsAmp manager() throws Exception
    {
        // A one-element array lets the anonymous Callable hand the window back; if several
        // managers are showing, the last one in Window.getWindows order is returned.
        final JFrameDsAmp[] found = new JFrameDsAmp[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Window w : Window.getWindows())
                    if (w instanceof JFrameDsAmp && w.isShowing())
                        found[0] = (JFrameDsAmp)w;
                return found[0] != null;
            }
        });
        idle();
        return found[0];
    }

    static void logIn(String szUser, String szPassword) throws Exception
    {
        // The login dialog is found as the dialog that holds a password field, and it must be a
        // JDialogLogin. The user name goes into its first text field and the password into its
        // first password field, and then OK is clicked.
        JDialog dlg = DsPluginExplorerTest.dialogWith(JPasswordField.class);
        assertTrue(dlg instanceof JDialogLogin);
        type(find(dlg, JTextField.class).get(0), szUser);
        type(find(dlg, JPasswordField.class).get(0), szPassword);
        click(dlg, "OK");
    }

    @Test
    public void manageLogsInAsksAgainOnABadPasswordAndShowsTheSettingsTree() throws Exception
    {
        // Empty cached credentials make Manage ask for a login; openManager avoids that dialog by
        // caching valid credentials.
        CachedCredentials.setCredentials("", "");
        waitForNoManager();
        ViewPlusEventBroadcaster.fireDatabaseModifiedEvent();
        clickMenu("View", BrandingInfo.getServerNamePlural());
        idle();
        clickMenu("View", BrandingInfo.getApplianceNamePlural());
        selectUnits("StandIn");
        ExplorerUnitTest.press(ExplorerUnitTest.taskButton("Manage"));
        // The first attempt uses a wrong password, so its message is answered and a second login
        // dialog is expected; only the second attempt opens the manager.
        logIn("Admin", "wrong");
        answerMessage();
        logIn("Admin", "secret");
        JFrameDsAmp amp = manager();
        assertEquals("Admin", CachedCredentials.getUsername());
        JTree tree = find(amp, JTree.class).get(0);
        // More than five tree rows shows that the settings tree was filled after the login.
        assertTrue(tree.getRowCount() > 5);
    }

    /**
     * Waits until no manager launch is under way (a launch is refused while the availability
     * check of the previous one winds down) and the closed manager of a previous test is no longer
     * registered (a new one would only raise it).
     */
    static void waitForNoManager() throws Exception
    {
        // m_htLaunchInProgress is a private static map of DsNmmInterface that is read by
        // reflection; the map object is fetched once and then polled until it is empty.
        final java.util.Map<?, ?> launches = (java.util.Map<?, ?>)getStatic(DsNmmInterface.class, "m_htLaunchInProgress");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return launches.isEmpty()
                    && com.valtarex.viewplus.services.ViewPlusWindowManager.findWindowsByID("DS AMP:" + s_nID, false).length == 0;
            }
        });
    }

    static JFrameDsAmp openManager() throws Exception
    {
        // With valid credentials cached, showAmp opens the manager without showing the login
        // dialog.
        CachedCredentials.setCredentials("Admin", "secret");
        waitForNoManager();
        // showAmp runs on its own thread so this thread stays free to poll for the window; an
        // exception there ends only that thread, and manager() keeps waiting.
        new Thread(new Runnable() {
            public void run() {
                try {
                    new DsNmmInterface(s_frame).showAmp(s_nID);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }).start();
        return manager();
    }

    @Test
    public void everySettingsPageReadsTheApplianceWithoutAnErrorPane() throws Exception
    {
        JFrameDsAmp amp = openManager();
        final JTree tree = find(amp, JTree.class).get(0);
        final List<String> failed = new ArrayList<String>();
        // expandRow adds rows while the loop runs, and getRowCount is read again on each pass, so
        // nodes revealed by an earlier expansion are expanded as well.
        onEdt(new Runnable() { public void run() { for (int n = 0; n < tree.getRowCount(); n++) tree.expandRow(n); } });
        // the Network page refuses to be left while the appliance's address is a loopback one
        // (the stand-in's): it is visited last
        List<Integer> rows = new ArrayList<Integer>();
        // For example, with rows 0 to 9 and Network at row 4, the pages are visited in the order
        // 0, 1, 2, 3, 5, 6, 7, 8, 9, 4.
        for (int n = 0; n < tree.getRowCount(); n++)
            if (!tree.getPathForRow(n).getLastPathComponent().toString().equals("Network"))
                rows.add(n);
        for (int n = 0; n < tree.getRowCount(); n++)
            if (tree.getPathForRow(n).getLastPathComponent().toString().equals("Network"))
                rows.add(n);
        for (final int nRow : rows) {
            // Each selection is posted to the event thread and followed by two idle calls before
            // the page is checked.
            later(new Runnable() { public void run() { tree.setSelectionRow(nRow); } });
            idle();
            idle();
            String szPage = String.valueOf(tree.getPathForRow(nRow).getLastPathComponent());
            // A page fails if selecting it raised a JOptionPane dialog, whose text is kept and
            // answered, or if it left a JPanelGenericErrorMessage showing. All failures are
            // collected, so the one assertion lists every faulty page.
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && !find((JDialog)w, JOptionPane.class).isEmpty())
                    failed.add(szPage + ": " + answerMessage());
            for (JPanelGenericErrorMessage p : find(amp, JPanelGenericErrorMessage.class))
                if (p.isShowing())
                    failed.add(szPage);
        }
        assertTrue("pages with an error: " + failed, failed.isEmpty());
    }

    @Test
    public void statusTabShowsTheActiveSessionAndTerminatesIt() throws Exception
    {
        final MibTable table = s_standIn.getMibTable();
        String szEntry = "valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTable";
        // Session row 1 is written before the manager opens, so the status tab loads exactly one
        // session, belonging to user Admin.
        table.put(szEntry + "Index.1", new Integer32(1));
        table.put(szEntry + "InputPort.1", new Integer32(2));
        table.put(szEntry + "RipId.1", new OctetString("RIP2"));
        table.put(szEntry + "SwitchChannel.1", new Integer32(0));
        table.put(szEntry + "ServerName.1", new OctetString("Server2"));
        table.put(szEntry + "UserName.1", new OctetString("Admin"));
        table.put(szEntry + "Duration.1", new Counter32(125));
        table.put(szEntry + "RemoteIPAddress.1", new org.snmp4j.smi.IpAddress("127.0.0.1"));
        table.put(szEntry + "Control.1", new Integer32(1));

        JFrameDsAmp amp = openManager();
        final JTabbedPane tabs = find(amp, JTabbedPane.class).get(0);
        later(new Runnable() { public void run() { tabs.setSelectedIndex(1); } });
        final JTable sessions = find(find(amp, JPanelStatus.class).get(0), JTable.class).get(0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // the loading thread attaches the model before the table makes its columns
                return sessions.isShowing() && sessions.getRowCount() == 1
                    && sessions.getColumnCount() == sessions.getModel().getColumnCount();
            }
        });
        // The row's cells are joined with '|' so that a failed check prints the whole row.
        StringBuilder sb = new StringBuilder();
        for (int c = 0; c < sessions.getColumnCount(); c++)
            sb.append(sessions.getValueAt(0, c)).append('|');
        assertTrue(sb.toString(), sb.toString().contains("Admin"));

        onEdt(new Runnable() { public void run() { sessions.setRowSelectionInterval(0, 0); } });
        // The button is found by its resource text, and any confirmation that appears is answered
        // with option 0.
        click(amp, java.util.ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res").getString("IDS_Disconnect_Session"));
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing() && !find((JDialog)w, JOptionPane.class).isEmpty())
                answerMessage(0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The test passes once the appliance has removed session row 1, which shows as its
                // index entry reading null.
                return table.get(szEntryIndex()) == null;
            }
        });
    }

    static void selectPage(JFrameDsAmp amp, final String szPage) throws Exception
    {
        final JTree tree = find(amp, JTree.class).get(0);
        later(new Runnable() {
            public void run() {
                // Rows are expanded first so that pages in collapsed branches can be found;
                // because each matching row is selected in turn, a name used twice ends on its
                // last match.
                for (int n = 0; n < tree.getRowCount(); n++)
                    tree.expandRow(n);
                for (int n = 0; n < tree.getRowCount(); n++)
                    if (tree.getPathForRow(n).getLastPathComponent().toString().equals(szPage))
                        tree.setSelectionRow(n);
            }
        });
        idle();
        idle();
    }

    @Test
    public void sessionsTimeoutIsWrittenToTheApplianceOnApply() throws Exception
    {
        final MibTable table = s_standIn.getMibTable();
        JFrameDsAmp amp = openManager();
        selectPage(amp, "Sessions");
        final JComboBox minutes = find(find(amp, JPanelSessionsSettings.class).get(0), JComboBox.class).get(0);
        final String szTimeout = "valtarex.ds.dsManagement.dsSession.dsSessionTimeout.0";
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The test waits until the combo shows the value now in the MIB, so the change is
                // made to a loaded page and not an empty one.
                return minutes.isShowing() && String.valueOf(table.get(szTimeout).toInt()).equals(minutes.getSelectedItem());
            }
        });
        // For example, a current timeout of 15 gives 25 and any other value gives 15, so the new
        // value always differs from the old one.
        final int nNew = table.get(szTimeout).toInt() == 15 ? 25 : 15;
        onEdt(new Runnable() { public void run() { minutes.setSelectedItem(String.valueOf(nNew)); } });
        click(amp, "Apply");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return table.get(szTimeout).toInt() == nNew;
            }
        });
    }

    static void pressTool(final JFrameDsAmp amp, String szButtonField) throws Exception
    {
        // Tab index 2 holds the tool buttons, which are private fields of JFrameDsAmp; the button
        // is read by reflection and clicked on the event thread.
        final JTabbedPane tabs = find(amp, JTabbedPane.class).get(0);
        later(new Runnable() { public void run() { tabs.setSelectedIndex(2); } });
        idle();
        final javax.swing.JButton b = (javax.swing.JButton)getField(amp, szButtonField);
        later(new Runnable() { public void run() { b.doClick(); } });
        idle();
    }

    @Test
    public void toolsRebootSetsTheApplianceRebootingAndClosesTheManager() throws Exception
    {
        final MibTable table = s_standIn.getMibTable();
        final JFrameDsAmp amp = openManager();
        pressTool(amp, "jButtonReboot");
        // The reboot confirmation is answered with option 0. The test then expects dsServerStatus
        // to reach 2, and then the manager to close with the status back at 1.
        answerMessage(0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return table.get("valtarex.ds.dsManagement.dsServer.dsServerStatus.0").toInt() == 2;
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !amp.isShowing()
                    && table.get("valtarex.ds.dsManagement.dsServer.dsServerStatus.0").toInt() == 1;
            }
        });
    }

    static boolean showsLabel(java.awt.Container c, String szPart)
    {
        // Only labels that are showing count, and labels with a null text are skipped.
        for (javax.swing.JLabel l : find(c, javax.swing.JLabel.class))
            if (l.isShowing() && l.getText() != null && l.getText().contains(szPart))
                return true;
        return false;
    }

    @Test
    public void toolsUpgradeApplianceFirmwareGivesTheTftpServerAndWatchesTheReboot() throws Exception
    {
        final MibTable table = s_standIn.getMibTable();
        final String szImage = "valtarex.ds.dsManagement.dsServer.dsImageFileTable.dsImageFileTableEntry.dsImageFileTable";
        JFrameDsAmp amp = openManager();
        pressTool(amp, "jButtonDsrFirmware");
        final JDialog dlg = DsPluginExplorerTest.dialogWith(JTextField.class);
        List<JTextField> fields = find(dlg, JTextField.class);
        // The first field takes the TFTP server address and the second the image file name. A
        // loopback address is refused with a message, and the MIB's TFTP address stays 0.0.0.0.
        type(fields.get(0), "127.0.0.1");
        type(fields.get(1), "a1000r.img");
        click(dlg, "Upgrade");
        assertTrue(answerMessage().contains("loopback"));
        assertEquals("0.0.0.0", table.get(szImage + "TftpIPAddress.1").toString());

        // a documentation-range address (RFC 5737): only stored on the stand-in, never contacted
        type(fields.get(0), "192.0.2.1");
        click(dlg, "Upgrade");
        String szMessage = answerMessage(0);
        // The accepted upgrade stores both the TFTP address and the file name in row 1 of the
        // image file table.
        assertTrue(szMessage, szMessage.contains("firmware file has been sent"));
        assertEquals("192.0.2.1", table.get(szImage + "TftpIPAddress.1").toString());
        assertEquals("a1000r.img", table.get(szImage + "UpgradeFileName.1").toString());
        // the reboot, watched over AIDP, ends with the ASMP session opened again
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return showsLabel(dlg, "reboot has completed");
            }
        });
        // m_trmRebootMonitor is a private field of the dialog. The test waits for that thread to
        // end, so the dialog is closed only after the reboot watch has finished, and the manager
        // must still be showing at that point.
        final Thread monitor = (Thread)getField(dlg, "m_trmRebootMonitor");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !monitor.isAlive();
            }
        });
        assertTrue(amp.isShowing());
        click(dlg, "Close");
    }

    @Test
    public void snmpPageStoresAnAddedTrapHostOnTheAppliance() throws Exception
    {
        final MibTable table = s_standIn.getMibTable();
        final String szHost = "valtarex.ds.dsManagement.dsSnmp.dsTrapHostTable.dsTrapHostTableEntry.dsTrapHostTableIPAddress.1";
        JFrameDsAmp amp = openManager();
        JPanelSnmpSettings page = find(amp, JPanelSnmpSettings.class).get(0);
        // The page's toString is the row text that selectPage looks for, so the page is found
        // without a hard-coded name.
        selectPage(amp, page.toString());
        // The add button is a private field read by reflection and clicked on the event thread,
        // and its dialog is then found by the title "Trap Destination".
        final javax.swing.JButton add = (javax.swing.JButton)getField(page, "m_jbAddTrapHost");
        later(new Runnable() { public void run() { add.doClick(); } });
        JDialog dlg = dialog("Trap Destination");
        // a documentation-range address (RFC 5737): stored on the stand-in, which sends no traps
        type(find(dlg, JTextField.class).get(0), "192.0.2.10");
        click(dlg, "OK");
        // The host reaches the appliance only after Apply, when it is written to row 1 of the trap
        // host table.
        click(amp, "Apply");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "192.0.2.10".equals(table.get(szHost).toString());
            }
        });
    }

    @Test
    public void ripsPageWritesAChangedKeyboardLayoutOnApply() throws Exception
    {
        final MibTable table = s_standIn.getMibTable();
        final String szLayout = "valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableKeyboardLayout.";
        // Every RIP row starts with layout 1, so any row that later reads the chosen value proves
        // the write happened.
        for (int n = 1; n <= MibTable.ROWS; n++)
            table.put(szLayout + n, new Integer32(1));
        JFrameDsAmp amp = openManager();
        final JPanelRipsSettings page = find(amp, JPanelRipsSettings.class).get(0);
        // the RIPs page itself (a Versions page bears the same name)
        final JTree tree = find(amp, JTree.class).get(0);
        // The node is matched by the identity of its user object, not by its name.
        later(new Runnable() {
            public void run() {
                for (int n = 0; n < tree.getRowCount(); n++)
                    if (((javax.swing.tree.DefaultMutableTreeNode)tree.getPathForRow(n).getLastPathComponent()).getUserObject() == page)
                        tree.setSelectionRow(n);
            }
        });
        final JTable rips = find(page, JTable.class).get(0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rips.isShowing() && rips.getRowCount() > 0;
            }
        });
        // the appliance counts its ports from 0; the page shows them from 1
        for (int r = 0; r < rips.getRowCount(); r++)
            assertEquals(String.valueOf(rips.getValueAt(r, 2)), "RIP" + rips.getValueAt(r, 1));
        onEdt(new Runnable() { public void run() { rips.setRowSelectionInterval(0, 0); } });
        click(page, "Modify...");
        JDialog dlg = DsPluginExplorerTest.dialogWith(JComboBox.class);
        final JComboBox layouts = find(dlg, JComboBox.class).get(0);
        final int[] nChosen = new int[1];
        onEdt(new Runnable() {
            public void run() {
                // If index 0 is selected, index 1 is chosen, and otherwise index 0. The value
                // behind the chosen NameValue is kept, and it must not be 1, or the change could
                // not be told apart from the rows' starting value.
                layouts.setSelectedIndex(layouts.getSelectedIndex() == 0 ? 1 : 0);
                nChosen[0] = ((Integer)((com.valtarex.lib.gui.renderers.NameValue)layouts.getSelectedItem()).getValue()).intValue();
            }
        });
        assertTrue(nChosen[0] != 1);
        click(dlg, "OK");
        click(amp, "Apply");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Any row holding the chosen layout is accepted, so the test does not depend on
                // which MIB row the first table row maps to.
                for (int n = 1; n <= MibTable.ROWS; n++)
                    if (table.get(szLayout + n).toInt() == nChosen[0])
                        return true;
                return false;
            }
        });
    }

    static String fileAction(JFrameDsAmp amp, String szTool, String szAction, java.io.File file, String szPassword)
        throws Exception
    {
        // This helper is shared by reads and writes. It types the file path into the first text
        // field, clicks the action, and enters the password in the dialog that follows. Every
        // message is answered and joined with " / " in the order it appeared, and the file dialog
        // is closed if it is still showing.
        pressTool(amp, szTool);
        JDialog dlg = DsPluginExplorerTest.dialogWith(JTextField.class);
        type(find(dlg, JTextField.class).get(0), file.getPath());
        click(dlg, szAction);
        JDialog pw = DsPluginExplorerTest.dialogWith(JPasswordField.class);
        type(find(pw, JPasswordField.class).get(0), szPassword);
        click(pw, "OK");
        String szMessage = answerMessage();
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing() && !find((JDialog)w, JOptionPane.class).isEmpty())
                szMessage += " / " + answerMessage();
        if (dlg.isShowing())
            click(dlg, "Close");
        return szMessage;
    }

    @Test
    public void configurationFileIsSavedEncryptedAndWrittenBackOnlyWithItsPassword() throws Exception
    {
        JFrameDsAmp amp = openManager();
        java.io.File file = new java.io.File(s_home, "standin.cfg");
        String szMessage = fileAction(amp, "jButtonReadConfigFile", "Read", file, "pw1");
        assertTrue(szMessage + " / " + file.length(), file.length() > 0);
        byte[] ab = java.nio.file.Files.readAllBytes(file.toPath());
        // The bytes are decoded as ISO-8859-1 so each byte maps to exactly one char; the header
        // text searched for must not appear anywhere in the saved file.
        assertTrue(!new String(ab, "ISO-8859-1").contains("DS Config File"));

        // A write with the wrong password must fail, and a write with the password used for the
        // read must succeed.
        szMessage = fileAction(amp, "jButtonWriteConfigFile", "Write", file, "wrong");
        assertTrue(szMessage, szMessage.startsWith("Failed"));
        szMessage = fileAction(amp, "jButtonWriteConfigFile", "Write", file, "pw1");
        assertTrue(szMessage, szMessage.contains("was written"));
    }

    @Test
    public void resyncWizardFromServersAppliesAServerRenamedOnTheAppliance() throws Exception
    {
        MibTable table = s_standIn.getMibTable();
        String szName = "valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableServerName.3";
        // Server row 3 is renamed on the appliance, and the finally block restores the name so
        // later tests see Server3 again.
        table.put(szName, new OctetString("Server3b"));
        try {
            JFrameDsAmp amp = openManager();
            selectPage(amp, "Servers");
            click(amp, "Resync");
            final JDialog wizard = DsPluginExplorerTest.dialogWith(JPanelResyncWizardWarning.class);
            // From the warning page, two clicks on Next lead to the detected changes page, and the
            // test then waits for that page to show.
            click(wizard, "Next >");
            click(wizard, "Next >");
            final JPanelResyncWizardDetectedChanges changes = find(wizard, JPanelResyncWizardDetectedChanges.class).get(0);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return changes.isShowing();
                }
            });
            idle();
            final JTable list = find(changes, JTable.class).get(0);
            final String[] row = new String[1];
            // The cells are read on the event thread inside the poll because the rows are filled
            // while the page loads; the row for RIP3 must report a changed server name.
            waitFor(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    onEdt(new Runnable() {
                        public void run() {
                            for (int n = 0; n < list.getRowCount(); n++)
                                if ("RIP3".equals(list.getValueAt(n, 0)))
                                    row[0] = (String)list.getValueAt(n, 1);
                        }
                    });
                    return row[0] != null;
                }
            });
            assertEquals(BrandingInfo.getServerNameSingular() + " name changed", row[0]);
            // Next applies the changes, after which the database must know Server3b and no longer
            // know Server3.
            click(wizard, "Next >");
            waitFor(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return ServersDb.isNameDefined("Server3b") && !ServersDb.isNameDefined("Server3");
                }
            });
            click(wizard, "Finish");
        } finally {
            table.put(szName, new OctetString("Server3"));
        }
    }

    static boolean userStored(MibTable table, String szUser)
    {
        // The name column is scanned in rows 1 to MibTable.ROWS.
        for (int n = 1; n <= MibTable.ROWS; n++)
            if (szUser.equals(table.get("valtarex.ds.dsManagement.dsUser.dsUserTable.dsUserTableEntry.dsUserTableName." + n).toString()))
                return true;
        return false;
    }

    @Test
    public void usersPageAddsAUserToTheAppliance() throws Exception
    {
        final MibTable table = s_standIn.getMibTable();
        JFrameDsAmp amp = openManager();
        selectPage(amp, "Users");
        click(find(amp, JPanelUsersSettings.class).get(0), "Add...");
        JDialog dlg = DsPluginExplorerTest.dialogWith(JPasswordField.class);
        type(find(dlg, JTextField.class).get(0), "Operator");
        // Every password field in the dialog gets the same text.
        for (JPasswordField f : find(dlg, JPasswordField.class))
            type(f, "opass1");
        click(dlg, "OK");
        click(amp, "Apply");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return userStored(table, "Operator");
            }
        });
    }

    static void selectUser(JPanelUsersSettings users, final String szName) throws Exception
    {
        final JTable table = find(users, JTable.class).get(0);
        // The Callable looks for the name and selects its row on the event thread, and it is
        // retried until the users table has loaded that row; if a name appears twice, the last
        // match stays selected.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                final boolean[] ok = new boolean[1];
                onEdt(new Runnable() {
                    public void run() {
                        for (int r = 0; r < table.getRowCount(); r++)
                            if (szName.equals(String.valueOf(table.getValueAt(r, 0)))) {
                                table.setRowSelectionInterval(r, r);
                                ok[0] = true;
                            }
                    }
                });
                return ok[0];
            }
        });
    }

    @Test
    public void usersPageRefusesToDeleteTheOnlyAdministratorOnceModified() throws Exception
    {
        JFrameDsAmp amp = openManager();
        selectPage(amp, "Users");
        JPanelUsersSettings users = find(amp, JPanelUsersSettings.class).get(0);
        selectUser(users, "Admin");
        click(users, "Modify...");
        JDialog dlg = DsPluginExplorerTest.dialogWith(JPasswordField.class);
        for (JPasswordField f : find(dlg, JPasswordField.class))
            type(f, "apass1");
        // the level stays Appliance Administrator (the dialog does not show it preselected)
        final JComboBox level = find(dlg, JComboBox.class).get(0);
        onEdt(new Runnable() {
            public void run() {
                for (int n = 0; n < level.getItemCount(); n++)
                    if ("Appliance Administrator".equals(String.valueOf(level.getItemAt(n))))
                        level.setSelectedIndex(n);
            }
        });
        // After OK, Admin is selected again before Delete, and deleting the only administrator
        // must be refused with the exact message asserted below.
        clickToClose(dlg, "OK");
        selectUser(users, "Admin");
        click(users, "Delete");
        assertEquals("The last Appliance Administrator cannot be removed.", answerMessage());
    }

    @Test
    public void toolsUpgradeRipFirmwareUpgradesTheSelectedRipType() throws Exception
    {
        final MibTable table = s_standIn.getMibTable();
        final String szUpg = "valtarex.ds.dsManagement.dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTable";
        // Row 1 of the RIP upgrade table is set before the manager opens, and the dialog must then
        // list exactly one row.
        table.put(szUpg + "VersionMismatches.1", new Integer32(2));
        table.put(szUpg + "Status.1", new Integer32(1));
        JFrameDsAmp amp = openManager();
        pressTool(amp, "jButtonRipFirmware");
        final JDialog dlg = DsPluginExplorerTest.dialogWith(JTable.class);
        final JTable types = find(dlg, JTable.class).get(0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return types.getRowCount() == 1;
            }
        });
        // a press on a row ticks its type
        onEdt(new Runnable() {
            public void run() {
                // The event is dispatched straight to the table on the event thread, 5 pixels into
                // cell (0,0) and halfway down it.
                java.awt.Rectangle r = types.getCellRect(0, 0, true);
                types.dispatchEvent(new java.awt.event.MouseEvent(types, java.awt.event.MouseEvent.MOUSE_PRESSED,
                    System.currentTimeMillis(), 0, r.x + 5, r.y + r.height / 2, 1, false));
            }
        });
        click(dlg, "Upgrade");
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing() && !find((JDialog)w, JOptionPane.class).isEmpty())
                answerMessage(0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The upgrade counts as started once row 1's status reads 3, after every
                // confirmation has been answered with option 0.
                return table.get(szUpg + "Status.1").toInt() == 3;
            }
        });
        click(dlg, "Close");
    }

    @Test
    public void connectVideoTaskOpensViewersThatTheWindowMenuListsAndTiles() throws Exception
    {
        CachedCredentials.setCredentials("Admin", "secret");
        final List<JFrameViewer> viewers = new ArrayList<JFrameViewer>();
        try {
            // For each server in turn, the Explorer shows it and Connect Video opens a viewer. The
            // wait accepts only a newly showing JFrameViewer whose title names that server, and
            // viewers.add returns true to end the wait.
            for (final String szServer : new String[] { "Server1", "Server2" }) {
                ExplorerUnitTest.showServers(szServer);
                ExplorerUnitTest.press(ExplorerUnitTest.taskButton("Connect Video"));
                waitFor(new Callable<Boolean>() {
                    public Boolean call() {
                        for (Window w : Window.getWindows())
                            if (w instanceof JFrameViewer && w.isShowing() && !viewers.contains(w)
                                && ((JFrameViewer)w).getTitle().contains(szServer))
                                return viewers.add((JFrameViewer)w);
                        return false;
                    }
                });
            }
            // the Window menu lists both viewers after Tile, Cascade and a separator
            final javax.swing.JMenuItem tile = menuItem("Window", "Tile");
            // Indices 3 and 4 hold the viewers, in the order they were opened.
            assertEquals(5, s_frame.jMenuWindow.getItemCount());
            // each by its title, which names its server
            assertEquals("Server1 - Video Session Viewer", s_frame.jMenuWindow.getItem(3).getText());
            assertEquals("Server2 - Video Session Viewer", s_frame.jMenuWindow.getItem(4).getText());
            assertTrue(tile.isEnabled());
            later(new Runnable() { public void run() { tile.doClick(); } });
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // Tiling is confirmed once the bounds of the two viewer frames no longer
                    // intersect.
                    return !viewers.get(0).getBounds().intersects(viewers.get(1).getBounds());
                }
            });
        } finally {
            // back in the Explorer before the viewers end: a focused window disposed under Xvfb
            // can stay the focused window, and the Explorer then never regains the focus
            onEdt(new Runnable() { public void run() { s_frame.toFront(); s_frame.requestFocus(); } });
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return s_frame.isFocused();
                }
            });
            for (final JFrameViewer viewer : viewers)
                onEdt(new Runnable() { public void run() { viewer.terminate(); } });
        }
    }

    @Test
    public void snmpHelperReadsTablesAndMapsAgentErrors() throws Exception
    {
        JFrameDsAmp amp = openManager();
        String szUser = "valtarex.ds.dsManagement.dsUser.dsUserTable.dsUserTableEntry.dsUserTable";
        // Both columns are read as one table, so each result row holds a name and an access level;
        // the first row must be Admin, with the NameValue value 3.
        InterfaceValueObject[][] rows = DsSnmpHelper.getTableValues(amp, new Object[] { szUser + "Name", szUser + "AccessLevel" });
        // rows whose values are blank (unused user rows) are left out
        assertTrue(rows.length >= 1 && rows.length < MibTable.ROWS);
        assertEquals("Admin", rows[0][0].toString());
        for (InterfaceValueObject[] row : rows)
            assertTrue(row[0].toString().length() > 0);
        assertEquals(3, ((Integer)((com.valtarex.lib.gui.renderers.NameValue)rows[0][1].getValue()).getValue()).intValue());

        // an empty table (no session) reads as no rows
        assertEquals(0, DsSnmpHelper.getTableValues(amp, new Object[] {
            "valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTableIndex" }).length);

        // a row the agent lacks: noSuchName (2) at the first binding, as the SNMP error it is
        try {
            // The row suffix ".9" addresses a row the appliance lacks, so the set must throw
            // ExceptionSnmpRequestFailed instead of returning.
            DsSnmpHelper.set(amp, new Object[] { "valtarex.ds.dsManagement.dsSnmp.dsTrapCfgTable.dsTrapCfgTableEntry.dsTrapCfgTableControl" },
                new Object[] { Integer.valueOf(2) }, ".9");
            fail("the set of a missing row succeeded");
        } catch (ExceptionSnmpRequestFailed e) {
            assertEquals(2, e.getErrorCode());
            assertEquals(1, e.getErrorIndex());
        }
    }

    @Test
    public void theAppliancesDisconnectNoticeIsShownAndClosesTheManager() throws Exception
    {
        final JFrameDsAmp amp = openManager();
        // Cutting every ASMP session with a reason must raise a message that names both the
        // appliance and the reason, and the manager must then close.
        s_asmp.disconnectAll("maintenance");
        String szMessage = answerMessage();
        assertTrue(szMessage, szMessage.contains("StandIn") && szMessage.contains("maintenance"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !amp.isShowing();
            }
        });
    }

    @Test
    public void okAsksForTheRebootTheApplianceRequiresOfThisManager() throws Exception
    {
        MibTable table = s_standIn.getMibTable();
        String szRow = "valtarex.ds.dsManagement.dsSnmp.dsManagerStatusTable.dsManagerStatusTableEntry.dsManagerStatusTable";
        final JFrameDsAmp amp = openManager();
        // the stand-in lists this manager in its status table at login; a change needing a reboot
        // marks its row
        for (int n = 1; n <= 4; n++)
            if ("127.0.0.1".equals(table.get(szRow + "IPAddress." + n).toString()))
                table.put(szRow + "RebootRequired." + n, new Integer32(2));
        selectPage(amp, "Sessions");
        final JComboBox minutes = find(find(amp, JPanelSessionsSettings.class).get(0), JComboBox.class).get(0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return minutes.isShowing() && minutes.getSelectedItem() != null;
            }
        });
        // A selected 20 becomes 21 and anything else becomes 20, so the page always holds a change
        // for OK to apply.
        onEdt(new Runnable() { public void run() { minutes.setSelectedItem("20".equals(minutes.getSelectedItem()) ? "21" : "20"); } });
        click(amp, "OK");
        // The reboot question is answered with option 1; its message must say that a reboot is
        // needed, and the manager is then expected to close.
        String szMessage = answerMessage(1);
        assertTrue(szMessage, szMessage.contains("must be rebooted"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !amp.isShowing();
            }
        });
    }

    @Test
    public void aLoginBeyondTheAppliancesSessionsIsRefused() throws Exception
    {
        // With a session limit of 0 on the ASMP server, Manage must report the maximum-sessions
        // message and no manager may show; the finally block sets the limit back to 4.
        s_asmp.setMaxSessions(0);
        try {
            CachedCredentials.setCredentials("Admin", "secret");
            waitForNoManager();
            ExplorerUnitTest.showServers("Server1");
            clickMenu("View", BrandingInfo.getApplianceNamePlural());
            selectUnits("StandIn");
            ExplorerUnitTest.press(ExplorerUnitTest.taskButton("Manage"));
            String szMessage = answerMessage();
            assertTrue(szMessage, szMessage.contains("maximum number of sessions"));
            for (Window w : Window.getWindows())
                assertFalse(w instanceof JFrameDsAmp && w.isShowing());
        } finally {
            s_asmp.setMaxSessions(4);
        }
    }

    @Test
    public void trapsPageEnablesTheTrapsOnApply() throws Exception
    {
        final MibTable table = s_standIn.getMibTable();
        final String szControl = "valtarex.ds.dsManagement.dsSnmp.dsTrapCfgTable.dsTrapCfgTableEntry.dsTrapCfgTableControl.";
        // Trap rows 1 to 8 all start at 1, and the list must offer 7 traps before Enable All is
        // pressed.
        for (int n = 1; n <= 8; n++)
            table.put(szControl + n, new Integer32(1));
        JFrameDsAmp amp = openManager();
        selectPage(amp, "Traps");
        final JList traps = find(find(amp, JPanelTrapsSettings.class).get(0), JList.class).get(0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return traps.isShowing() && traps.getModel().getSize() == 7;
            }
        });
        click(amp, "Enable All");
        click(amp, "Apply");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (int n = 1; n <= 8; n++)
                    // the warm start trap (2) is not offered
                    if (n != 2 && table.get(szControl + n).toInt() != 2)
                        return false;
                return true;
            }
        });
        // Row 2 must keep its starting value 1, which shows that Enable All left the trap that is
        // not offered unchanged.
        assertEquals(1, table.get(szControl + 2).toInt());
    }

    @Test
    public void ripVersionsPageLoadsFirmwareIntoTheSelectedRip() throws Exception
    {
        final MibTable table = s_standIn.getMibTable();
        final String szRip = "valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipUpgradeStatus.";
        // Every RIP row starts with upgrade status 1, so a row reading 3 can only come from Load
        // Firmware.
        for (int n = 1; n <= MibTable.ROWS; n++)
            table.put(szRip + n, new Integer32(1));
        JFrameDsAmp amp = openManager();
        // the RIP versions page, under Versions (the last of the tree's pages of that name)
        selectPage(amp, find(amp, JPanelSettingsVersionsRips.class).get(0).toString());
        click(amp, "Load Firmware");
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing() && !find((JDialog)w, JOptionPane.class).isEmpty())
                answerMessage(0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (int n = 1; n <= MibTable.ROWS; n++)
                    if (table.get(szRip + n).toInt() == 3)
                        return true;
                return false;
            }
        });
    }

    private static String szEntryIndex()
    {
        // This is the key of session row 1's index column, which the status test waits to see
        // removed.
        return "valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTableIndex.1";
    }
}
