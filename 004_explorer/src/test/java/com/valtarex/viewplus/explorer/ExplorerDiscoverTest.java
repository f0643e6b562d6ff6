/*
 * Drives the Tools | Discover wizard in the Explorer that start() opens once for the whole class.
 * search opens the wizard, enters a From and To address and moves on to the search. addAllFound
 * waits for the found list, selects every entry and passes them on for adding. waitForText polls
 * the texts of the page currently showing until the expected line appears. Each test uses its own
 * address range, and the plug-in's recorded calls are cleared before each test, so each test's
 * checks see only its own calls.
 */
package com.valtarex.viewplus.explorer;

import static com.valtarex.viewplus.explorer.ExplorerDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valtarex.viewplus.services.AppliancesDb;
import com.valtarex.viewplus.services.NmmDb;
import com.valtarex.viewplus.services.NmmInfo;

import java.awt.Component;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tools | Discover: the wizard's address range, search, selection, adding, not-all-added and
 * none-found pages, with the plug-in of NMM 1 replaced by the test plug-in (which sends nothing
 * anywhere: the addresses below are only data handed to it).
 */
public class ExplorerDiscoverTest
{
    @BeforeClass
    public static void startExplorer() throws Exception
    {
        // start() sets s_frame, and install needs it, so this order must stay.
        start();
        TestNmm.install(s_frame);
    }

    @AfterClass
    public static void stopExplorer() throws Exception
    {
        stop();
    }

    @Before
    public void onlyTheTestPlugin() throws Exception
    {
        // An empty list passes this check; any entry that names another plug-in class fails it
        // before the test runs.
        NmmInfo[] ani = NmmDb.getNmmList();
        for (int n = 0; n < ani.length; n++)
            assertEquals(TestNmm.class.getName(), ani[n].getNmmClass());
        TestNmm.s_calls.clear();
    }

    /** The texts the wizard dialog shows. */
    static String texts(JDialog dlg)
    {
        StringBuilder sb = new StringBuilder();
        // find walks every nested component, including the wizard's hidden pages, so isShowing
        // keeps only the texts of the page on screen.
        for (Component c : find(dlg, Component.class)) {
            if (!c.isShowing())
                continue;
            if (c instanceof JLabel)
                sb.append(((JLabel)c).getText()).append('\n');
            else if (c instanceof JTextComponent && !(c instanceof JTextField))
                sb.append(((JTextComponent)c).getText()).append('\n');
        }
        return sb.toString();
    }

    static void waitForText(final JDialog dlg, final String szText) throws Exception
    {
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                final boolean[] b = new boolean[1];
                // The texts are read on the event thread, and the one-element array carries the
                // result out of the anonymous Runnable.
                onEdt(new Runnable() { public void run() { b[0] = texts(dlg).contains(szText); } });
                return b[0];
            }
        });
    }

    static JDialog search(String szFrom, String szTo) throws Exception
    {
        clickMenu("Tools", "Discover");
        JDialog dlg = dialog("Discover Wizard");
        // The first Next > leaves the opening page; the first and second JTextField in
        // component-tree order are then taken as From and To.
        click(dlg, "Next >");
        List<JTextField> fields = find(dlg, JTextField.class);
        type(fields.get(0), szFrom);
        type(fields.get(1), szTo);
        // The second Next > starts the search, and search returns at once, so callers must wait
        // for the result themselves.
        click(dlg, "Next >");
        return dlg;
    }

    static void addAllFound(final JDialog dlg) throws Exception
    {
        final JList found = find(dlg, JList.class).get(0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return found.isShowing() && found.getModel().getSize() > 0;
            }
        });
        // The list is showing and holds at least one entry; idle lets queued Swing work settle
        // before the selection is taken.
        idle();
        onEdt(new Runnable() {
            public void run() {
                // Selects every row; with two entries found this is the interval 0 to 1.
                found.setSelectionInterval(0, found.getModel().getSize() - 1);
            }
        });
        click(dlg, "Add >>");
        click(dlg, "Next >");
    }

    @Test
    public void aLoopbackRangeIsRefused() throws Exception
    {
        JDialog dlg = search("127.0.0.1", "127.0.0.1");
        // answerMessage waits for the message box, returns its text and presses its first button.
        assertEquals("The From Address is not valid.", answerMessage());
        // The range is refused before any discover call reaches the plug-in.
        assertTrue(TestNmm.calls().isEmpty());
        clickToClose(dlg, "Cancel");
    }

    @Test
    public void foundAppliancesAreSelectedAndAddedThroughThePlugin() throws Exception
    {
        JDialog dlg = search("192.0.2.1", "192.0.2.2");
        addAllFound(dlg);
        // The adding runs away from the test thread, so the test waits for the final page before
        // it checks the calls.
        waitForText(dlg, "Completing the Wizard");
        // The test expects one discover call, with "public", for each address of the range, both
        // ends included.
        assertTrue(TestNmm.calls().contains("discover 192.0.2.1 public"));
        assertTrue(TestNmm.calls().contains("discover 192.0.2.2 public"));
        assertTrue(TestNmm.calls().contains("addAppliance Found-192.0.2.1"));
        assertTrue(AppliancesDb.isNameDefined("Found-192.0.2.1"));
        clickToClose(dlg, "Close");
    }

    @Test
    public void anApplianceThePluginCannotAddIsReported() throws Exception
    {
        // The test expects the plug-in to fail the add for this address: the wizard reports
        // failure, and no appliance of that name exists.
        JDialog dlg = search("192.0.2.3", "192.0.2.3");
        addAllFound(dlg);
        waitForText(dlg, "The Discover Wizard was not successful.");
        assertFalse(AppliancesDb.isNameDefined("Found-192.0.2.3"));
        clickToClose(dlg, "Close");
    }

    @Test
    public void aRangeWithNothingFoundSaysSo() throws Exception
    {
        JDialog dlg = search("192.0.2.5", "192.0.2.6");
        waitForText(dlg, "No new " + BrandingInfo.getApplianceNamePlural() + " were found.");
        // The last address of the range is still searched even though nothing is found.
        assertTrue(TestNmm.calls().contains("discover 192.0.2.6 public"));
        clickToClose(dlg, "Close");
    }
}
