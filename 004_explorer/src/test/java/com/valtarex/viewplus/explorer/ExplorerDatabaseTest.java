/*
 * Drives the running Explorer through its File | Database menus and checks the files written, the
 * messages shown and the database and window state afterwards. One Explorer is started before all
 * tests and stopped after them, and the database is not reset in between, so each test asserts on
 * units it added itself or on counts read when asserting. Each menu action follows the same order:
 * clickMenu, chooseFile with the chooser's title, then answerMessage for the resulting message;
 * waitFor covers the places where the Explorer updates later.
 */
package com.valtarex.viewplus.explorer;

import static com.valtarex.viewplus.explorer.ExplorerDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valtarex.viewplus.services.ApplianceInfo;
import com.valtarex.viewplus.services.AppliancesDb;
import com.valtarex.viewplus.services.DatabaseSession;
import com.valtarex.viewplus.services.ServerInfo;
import com.valtarex.viewplus.services.ServersDb;
import com.valtarex.viewplus.services.ViewPlusEventBroadcaster;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * File | Database | Export, Save and Load, driven through the Explorer's menus and file choosers.
 */
public class ExplorerDatabaseTest
{
    @BeforeClass
    public static void startExplorer() throws Exception
    {
        start();
    }

    @AfterClass
    public static void stopExplorer() throws Exception
    {
        stop();
    }

    @Test
    public void exportWritesTheUnitsWithTheirNamesAsStored() throws Exception
    {
        // The names contain apostrophes and the description a comma, to check which of them the
        // export quotes.
        ApplianceInfo ai = new ApplianceInfo(0, "O'Hara's switch", "DS", 1, "", "127.0.0.1",
            "public", "public", 1, true);
        ai.setDescription("rack 2, row 3");
        AppliancesDb.add(ai);
        ServerInfo si = new ServerInfo(0, "Mail 'A'", "Linux", "");
        si.setBrowserURL("http://127.0.0.1/mail");
        ServersDb.add(si);
        File fOut = new File(s_home, "units.csv");
        clickMenu("File", "Database", "Export");
        chooseFile("Database Export", fOut);
        assertEquals("The database has been successfully exported.", answerMessage());
        List<String> lines = Files.readAllLines(fOut.toPath());
        // One header line plus one line per appliance and per server, counted when asserting, so
        // units added by other tests are included.
        assertEquals(1 + AppliancesDb.getCount() + ServersDb.getCount(), lines.size());
        assertEquals(BrandingInfo.getApplianceNameSingular()
            + " Flag,Type,Name,Address,Site,Department,Location,Description,Contact Name,"
            + "Contact Phone,Comments,Browser URL", lines.get(0));
        // The appliance line starts with true, and only the description with its comma is quoted;
        // the apostrophes are written unquoted.
        assertTrue(lines.contains("true,DS,O'Hara's switch,127.0.0.1,,,,\"rack 2, row 3\",,,,"));
        // Servers are flagged false and leave the columns they have no value for empty.
        assertTrue(lines.contains("false,Linux,Mail 'A',,,,,,,,,http://127.0.0.1/mail"));
        assertFalse("the temporary file is removed", new File(s_home, "exporttemp").exists());
    }

    @Test
    public void loadBringsBackTheSavedDatabase() throws Exception
    {
        ServersDb.add(new ServerInfo(0, "Saved-1", "Linux", ""));
        // typed ending in the extension's letters but without its dot: the extension is added
        File fSaved = new File(s_home, "backupvpd.vpd");
        clickMenu("File", "Database", "Save");
        // The chooser gets the name without extension, while fSaved above names the file expected
        // on disk.
        chooseFile("Database Save", new File(s_home, "backupvpd"));
        assertEquals("The database has been successfully saved.", answerMessage());
        // A length above zero proves the file was written under the name with the extension added.
        assertTrue("the extension is added", fSaved.length() > 0);

        // Added after the save, so it must vanish when the saved file is loaded.
        ServersDb.add(new ServerInfo(0, "After-Save", "Linux", ""));
        ViewPlusEventBroadcaster.fireDatabaseModifiedEvent();
        clickMenu("View", BrandingInfo.getServerNamePlural());
        // Waiting until the list shows After-Save makes sure the later wait sees a reload rather
        // than a list that was never refreshed.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return unitNames().contains("After-Save");
            }
        });

        clickMenu("File", "Database", "Load");
        chooseFile("Database Load", fSaved);
        assertEquals("The database has been successfully loaded.", answerMessage());
        // The database itself is checked at once; the list is checked below by waiting.
        assertFalse(ServersDb.isNameDefined("After-Save"));
        assertTrue(ServersDb.isNameDefined("Saved-1"));
        // the Explorer reads the loaded database anew
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                List<String> names = unitNames();
                return !names.contains("After-Save") && names.contains("Saved-1");
            }
        });
    }

    @Test
    public void loadingAFileThatIsNoDatabaseKeepsTheDatabase() throws Exception
    {
        ServersDb.add(new ServerInfo(0, "Kept-1", "Linux", ""));
        File fBad = new File(s_home, "notes.vpd");
        // A plain text file with the database extension, so only its content can reject it.
        Files.write(fBad.toPath(), "not a database\n".getBytes());
        clickMenu("File", "Database", "Load");
        chooseFile("Database Load", fBad);
        assertTrue(answerMessage().startsWith("The database has NOT been loaded."));
        // The unit added before the failed load must still be there.
        assertTrue(ServersDb.isNameDefined("Kept-1"));
    }

    @Test
    public void loadingAGoodDatabaseAfterAnUnsupportedOneEnablesTheWindowAgain() throws Exception
    {
        File fGood = new File(s_home, "good.vpd");
        File fOld = new File(s_home, "old.vpd");
        // good.vpd is saved before the product names change, so it holds a database this program
        // reads.
        clickMenu("File", "Database", "Save");
        chooseFile("Database Save", fGood);
        // The success message is only dismissed, not checked.
        answerMessage();
        // product names not in the two-byte hex form: a database older than this program reads
        DatabaseSession.executeUpdate("UPDATE PRODUCTS SET NAME=?", new Object[] { "A1000R" });
        clickMenu("File", "Database", "Save");
        chooseFile("Database Save", fOld);
        answerMessage();

        clickMenu("File", "Database", "Load");
        chooseFile("Database Load", fOld);
        // Loading the old file shows two messages in an order the test does not fix, so both are
        // answered and the version message is searched among them.
        List<String> messages = java.util.Arrays.asList(answerMessage(), answerMessage());
        assertTrue(messages.toString(), messages.contains("The database has the wrong version."));
        // After the rejected load the group tree and the unit list are disabled.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !s_frame.jTreeGroups.isEnabled() && !s_frame.jTableUnitList.isEnabled();
            }
        });

        clickMenu("File", "Database", "Load");
        chooseFile("Database Load", fGood);
        assertEquals("The database has been successfully loaded.", answerMessage());
        // Loading a good file must enable the tree, the list and the first search bar component
        // again.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return s_frame.jTreeGroups.isEnabled() && s_frame.jTableUnitList.isEnabled()
                    && s_frame.jPanelSearchBar.getComponent(0).isEnabled();
            }
        });
    }
}
