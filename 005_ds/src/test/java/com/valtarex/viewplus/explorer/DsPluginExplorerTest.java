package com.valtarex.viewplus.explorer;

import static com.valtarex.viewplus.explorer.ExplorerDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valtarex.lib.exceptions.ExceptionNoValue;

import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.protocols.aidp.AidpModelType;
import com.valtarex.standin.ApplianceStandIn;
import com.valtarex.standin.MibTable;
import com.valtarex.viewplus.nmm.ds.DsAddApplianceWizard;
import com.valtarex.viewplus.nmm.ds.DsDatabaseHelper;
import com.valtarex.viewplus.nmm.ds.DsNmmInterface;
import com.valtarex.viewplus.nmm.ds.JPanelAddWizardNewConfigOk;
import com.valtarex.viewplus.nmm.ds.JPanelAddWizardNewFound;
import com.valtarex.viewplus.nmm.ds.JPanelAddWizardEnterExistingConfig;
import com.valtarex.viewplus.nmm.ds.JPanelAddWizardExistingFound;
import com.valtarex.viewplus.nmm.ds.JPanelAddWizardIsConfigured;
import com.valtarex.viewplus.services.ApplianceInfo;
import com.valtarex.viewplus.services.AppliancesDb;
import com.valtarex.viewplus.services.InterfaceInfo;
import com.valtarex.viewplus.services.InterfacesDb;
import com.valtarex.viewplus.services.ProductInfo;
import com.valtarex.viewplus.services.ProductsDb;
import com.valtarex.viewplus.services.ServersDb;
import com.valtarex.viewplus.services.ViewPlusEventBroadcaster;

import java.awt.Component;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The appliance plug-in as the Explorer loads it by name from its NMM table, against the stand-in
 * appliance on loopback: discover, the add wizard and delete. The product is enabled by the
 * test's own setup, as an accepted licence would enable it.
 */
public class DsPluginExplorerTest
{
    /**
     * Shared by every test; the none-found test stops it and puts a freshly started one in its
     * place, so later tests still find an appliance answering on loopback.
     */
    private static ApplianceStandIn s_standIn;

    /**
     * Product 1 matters beyond enabling: assertStandInStored expects each added appliance to carry
     * NMM ID 1.
     */
    @BeforeClass
    public static void startExplorer() throws Exception
    {
        // The Explorer must be started before ProductsDb is read or modified, since the product
        // row is read back through it.
        start();
        ProductInfo pi = ProductsDb.getProductInfo(1);
        pi.setEnabled(true);
        pi.setAddAllowed(true);
        ProductsDb.modify(pi);
        s_standIn = new ApplianceStandIn();
        s_standIn.startAidp(AidpModelType.VALTAREX_A1000R);
    }

    @AfterClass
    public static void stopExplorer() throws Exception
    {
        s_standIn.stop();
        stop();
    }

    /**
     * Finds the appliance by its exact name "StandIn" and returns its ID, or -1 when no appliance
     * has that name. An empty appliance table surfaces as ExceptionNoValue and also gives -1, the
     * value the tests treat as absent.
     */
    private static int standInID() throws Exception
    {
        // Only ExceptionNoValue is caught; other failures from the appliance query reach the
        // calling test.
        try {
            for (ApplianceInfo ai : AppliancesDb.getAllAppliances())
                if ("StandIn".equals(ai.getName()))
                    return ai.getID();
        } catch (ExceptionNoValue e) {
        }
        return -1;
    }

    private static void removeStandIn() throws Exception
    {
        if (standInID() != -1)
            DsDatabaseHelper.deleteAppliance(standInID(), true);
    }

    /** Waits for a showing dialog that holds a component of the given type. */
    static JDialog dialogWith(final Class<? extends Component> type) throws Exception
    {
        // A one-element array lets the anonymous Callable hand the dialog out, because a captured
        // local must be final and cannot be assigned.
        final JDialog[] found = new JDialog[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Scans every window on each poll; if several showing dialogs hold such a
                // component, the last one scanned is kept.
                for (java.awt.Window w : java.awt.Window.getWindows())
                    if (w instanceof JDialog && w.isShowing() && !find((JDialog)w, type).isEmpty())
                        found[0] = (JDialog)w;
                // Once found[0] is set it stays set, so the wait ends on the first poll that saw a
                // match.
                return found[0] != null;
            }
        });
        idle();
        return found[0];
    }

    private static void waitShowing(final Component c) throws Exception
    {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return c.isShowing();
            }
        });
        idle();
    }

    /**
     * Storing may finish after the wizard's click returns, so the name is polled first. After that
     * the row must have the loopback address, NMM ID 1, exactly four interfaces, and servers named
     * Server1 to Server4 must exist.
     */
    private static void assertStandInStored() throws Exception
    {
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return AppliancesDb.isNameDefined("StandIn");
            }
        });
        ApplianceInfo ai = AppliancesDb.getApplianceInfo(standInID());
        assertEquals("127.0.0.1", ai.getAddress());
        assertEquals(1, ai.getNmmID());
        // The appliance ID is concatenated into the where clause that InterfacesDb receives.
        InterfaceInfo[] ii = InterfacesDb.getInterfaceInfoList("WHERE (APPLIANCE_ID=" + ai.getID() + ")");
        assertEquals(4, ii.length);
        // One server per interface: names Server1, Server2, Server3 and Server4 are each checked.
        for (int i = 1; i <= 4; i++)
            assertTrue(ServersDb.isNameDefined("Server" + i));
    }

    @Test
    public void toolsDiscoverFindsTheStandInAndAddsItWithItsServers() throws Exception
    {
        removeStandIn();
        clickMenu("Tools", "Discover");
        final JDialogWizard wizard = (JDialogWizard)dialog("Discover");
        // the address page refuses loopback ranges: the range goes into the wizard as that page
        // would store it, and the search page takes over
        long lAddress = new IpAddress("127.0.0.1").getLong();
        wizard.putValue("FromAddress", Long.valueOf(lAddress));
        wizard.putValue("ToAddress", Long.valueOf(lAddress));
        wizard.putValue("Community", "public");
        // Pages are switched on the event thread, as Swing components are.
        onEdt(new Runnable() { public void run() { wizard.showPage(3); } });
        final JList found = find(wizard, JList.class).get(0);
        // Waits until the result list shows exactly one entry before its text is checked.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return found.isShowing() && found.getModel().getSize() == 1;
            }
        });
        assertEquals("StandIn", found.getModel().getElementAt(0).toString());
        // "Add >>" takes the found unit, and "Next >" stores it; only then is the database
        // checked, before the wizard is closed.
        click(wizard, "Add >>");
        click(wizard, "Next >");
        assertStandInStored();
        click(wizard, "Finish");
    }

    @Test
    public void toolsDiscoverOfAnAddressWithNoApplianceEndsOnTheNoneFoundPage() throws Exception
    {
        removeStandIn();
        s_standIn.stop();
        try {
            clickMenu("Tools", "Discover");
            final JDialogWizard wizard = (JDialogWizard)dialog("Discover");
            long lAddress = new IpAddress("127.0.0.1").getLong();
            wizard.putValue("FromAddress", Long.valueOf(lAddress));
            wizard.putValue("ToAddress", Long.valueOf(lAddress));
            wizard.putValue("Community", "public");
            onEdt(new Runnable() { public void run() { wizard.showPage(3); } });
            // the AIDP request times out (about 12 s) before the search gives up
            final com.valtarex.lib.gui.wizards.JPanelCompletion done =
                find(wizard, com.valtarex.lib.gui.wizards.JPanelCompletion.class).get(0);
            // Polls for up to 30 s, which leaves room beyond the AIDP timeout described above.
            long lEnd = System.currentTimeMillis() + 30000;
            while (!done.isShowing() && System.currentTimeMillis() < lEnd)
                Thread.sleep(100);
            assertTrue(done.isShowing());
            assertTrue(String.valueOf(wizard.getValue("FinishStatus")).startsWith("No new"));
            assertEquals(-1, standInID());
            click(wizard, "Finish");
        } finally {
            s_standIn = new ApplianceStandIn();
            s_standIn.startAidp(AidpModelType.VALTAREX_A1000R);
        }
    }

    @Test
    public void addWizardExistingPathFindsAndAddsTheStandIn() throws Exception
    {
        removeStandIn();
        clickMenu("File", "New", BrandingInfo.getApplianceNameSingular());
        // with one product enabled the Explorer hands on to the plug-in's wizard at once
        click(dialog("Wizard"), "Next >");

        // the plug-in's own wizard: "the unit has an IP address", its address, found, added
        final JDialog wizard = dialogWith(JPanelAddWizardIsConfigured.class);
        // Clicks, on the event thread, the radio button of the "is configured" page whose text
        // starts with "Yes", choosing the path for a unit that already has an address.
        for (final JRadioButton b : find(find(wizard, JPanelAddWizardIsConfigured.class).get(0), JRadioButton.class))
            if (b.getText().startsWith("Yes"))
                onEdt(new Runnable() { public void run() { b.doClick(); } });
        click(wizard, "Next >");
        JPanelAddWizardEnterExistingConfig page = find(wizard, JPanelAddWizardEnterExistingConfig.class).get(0);
        waitShowing(page);
        // The address goes into the first text field on the address page.
        type(find(page, JTextField.class).get(0), "127.0.0.1");
        click(wizard, "Next >");
        waitShowing(find(wizard, JPanelAddWizardExistingFound.class).get(0));
        click(wizard, "Next >");
        assertStandInStored();
        click(wizard, "Finish");
        // Waits for the dialog to close, so a later test's dialog search cannot pick up this
        // wizard.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !wizard.isShowing();
            }
        });
    }

    @Test
    public void addWizardNewPathConfiguresTheUnconfiguredStandInAndAddsIt() throws Exception
    {
        removeStandIn();
        MibTable table = s_standIn.getMibTable();
        table.put("valtarex.ds.dsManagement.dsServer.dsIPAddress.0", new org.snmp4j.smi.IpAddress("0.0.0.0"));
        try {
            clickMenu("File", "New", BrandingInfo.getApplianceNameSingular());
            click(dialog("Wizard"), "Next >");
            final JDialogWizard wizard = (JDialogWizard)dialogWith(JPanelAddWizardIsConfigured.class);
            // the address page refuses loopback addresses: its values go into the wizard as that
            // page stores them, and the search of the new unit's network takes over
            wizard.putValue("IpAddress", new IpAddress("127.0.0.9"));
            wizard.putValue("SubnetMask", new IpAddress("255.255.255.0"));
            wizard.putValue("Gateway", new IpAddress("127.0.0.1"));
            wizard.putValue("Network", new IpAddress("127.0.0.0"));
            onEdt(new Runnable() { public void run() { wizard.showPage(DsAddApplianceWizard.LOCATE_NEW_PAGE); } });
            // The list inside the new-unit found page must show exactly one unit before the test
            // goes on.
            final JList found = find(find(wizard, JPanelAddWizardNewFound.class).get(0), JList.class).get(0);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return found.isShowing() && found.getModel().getSize() == 1;
                }
            });
            click(wizard, "Next >");
            waitShowing(find(wizard, JPanelAddWizardNewConfigOk.class).get(0));
            assertEquals("127.0.0.9", table.get("valtarex.ds.dsManagement.dsServer.dsIPAddress.0").toString());
            click(wizard, "Next >");
            waitFor(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return standInID() != -1;
                }
            });
            assertEquals("127.0.0.9", AppliancesDb.getApplianceInfo(standInID()).getAddress());
            click(wizard, "Finish");
        } finally {
            table.put("valtarex.ds.dsManagement.dsServer.dsIPAddress.0", new org.snmp4j.smi.IpAddress("127.0.0.1"));
        }
    }

    /**
     * Adds the appliance directly through the plug-in's DsNmmInterface rather than a wizard, for
     * tests that only need it present.
     */
    private static void ensureStandIn() throws Exception
    {
        if (standInID() == -1)
            new DsNmmInterface(s_frame).addAppliance(
                new ApplianceInfo(0, "StandIn", "A1000R", 1, "", "127.0.0.1", "", "", 1, true));
    }

    @Test
    public void connectionsTabListsTheServersPathThroughThePlugin() throws Exception
    {
        ensureStandIn();
        // The direct add bypasses the views, so listeners are told that the database changed
        // before the server view is opened.
        ViewPlusEventBroadcaster.fireDatabaseModifiedEvent();
        clickMenu("View", BrandingInfo.getServerNamePlural());
        selectUnits("Server2");
        clickMenu("View", "Properties");
        JDialog dlg = dialog("Properties");
        final JTabbedPane tabs = find(dlg, JTabbedPane.class).get(0);
        // The tab at index 3 is selected on the event thread and the test waits for idle before
        // reading the list on it.
        onEdt(new Runnable() { public void run() { tabs.setSelectedIndex(3); } });
        idle();
        JList paths = find((java.awt.Container)tabs.getComponentAt(3), JList.class).get(0);
        // Server2 must have exactly one path, and its text must name both the appliance and RIP2.
        assertEquals(1, paths.getModel().getSize());
        String szPath = paths.getModel().getElementAt(0).toString();
        assertTrue(szPath, szPath.contains("StandIn") && szPath.contains("RIP2"));
        click(dlg, "Cancel");
    }

    @Test
    public void editDeleteRemovesTheApplianceWithItsServers() throws Exception
    {
        ensureStandIn();
        // The ID is taken before deletion, since standInID returns -1 afterwards and the interface
        // query needs the old ID.
        final int nID = standInID();
        clickMenu("View", "Folders");
        selectNode(JFrameExplorer.res.getString("IDS_All_Units"));
        selectUnits("StandIn");
        clickMenu("Edit", "Delete");
        JDialog dlg = dialog("Delete");
        // The first checkbox in the dialog is clicked by its own text.
        click(dlg, find(dlg, javax.swing.JCheckBox.class).get(0).getText());
        click(dlg, "OK");
        // Deletion may finish after OK returns, so the test polls until both the appliance name
        // and Server1 are gone.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !AppliancesDb.isNameDefined("StandIn") && !ServersDb.isNameDefined("Server1");
            }
        });
        try {
            // ExceptionNoValue is the expected result; any interface row still linked to the old
            // ID ends in fail.
            InterfacesDb.getInterfaceInfoList("WHERE (APPLIANCE_ID=" + nID + ")");
            fail("the interfaces of the deleted appliance remain");
        } catch (ExceptionNoValue e) {
        }
        assertFalse(ServersDb.isNameDefined("Server4"));
    }
}
