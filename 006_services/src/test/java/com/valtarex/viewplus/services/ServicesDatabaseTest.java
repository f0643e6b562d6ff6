/*
 * Runs the service database jobs against one real database that TestDatabase starts in a temporary
 * home folder, after creating the tables the Explorer creates on a new database. All tests of the
 * class share that database and run in no fixed order, so each test adds rows under names of its
 * own. The unique-name results depend on this, because a name taken by another test would change
 * the suffix returned. The tests cover the stored schema and a restart, appliances and servers,
 * names unique across both tables, quoting, interface connection paths, folders, options, server
 * properties, field labels and product enabling.
 */
package com.valtarex.viewplus.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.exceptions.ExceptionAlreadyExists;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The database jobs of the services, on a database in a temporary folder.
 */
public class ServicesDatabaseTest
{
    /**
     * Separator that ConnectionPath puts between the segments of a path: the unit name, the
     * interface name and, for a connected interface, the server name.
     */
    private static final String ROOT = "\u27a1";

    /**
     * Result of the table creation in setup, kept so that a test can assert on it.
     */
    private static boolean s_bSchemaCreated;

    @BeforeClass
    public static void startServicesAndCreateSchema() throws Exception
    {
        // Points user.home at a new temporary folder and starts the service there, so the tables
        // below are created on that database. The non-short-circuit & calls every create method
        // even after one returns false, so the flag is true only when each call returned true.
        TestDatabase.start();
        // the tables the Explorer creates on a new database
        s_bSchemaCreated = NmmDb.createNmmTable() & ProductsDb.createProductsTable()
            & AppliancesDb.createAppliancesTable() & ServersDb.createServersTable()
            & InterfacesDb.createInterfacesTable() & CustomFieldLabelsDb.createCustomFieldLabelsTable()
            & CustomFoldersDb.createFolderTables() & OptionsDb.createOptionsTable()
            & ServerPropertiesDb.createServerPropertiesTable();
    }

    @AfterClass
    public static void stopServices() throws Exception
    {
        // Shuts the service down, restores user.home and deletes the temporary folder together
        // with the database in it.
        TestDatabase.stop();
    }

    private static ApplianceInfo appliance(String szName)
    {
        // The id 0 is not the stored one: add assigns the real id, and each test keeps the id from
        // the return value of add.
        return new ApplianceInfo(0, szName, "Switch", 1, "", "127.0.0.1", "public", "private", 1, true);
    }

    @Test
    public void schemaIsCreatedInTheDefaultFolderAndKeptAcrossARestart() throws Exception
    {
        // A create call on a table that already exists answers false, as the servers table check
        // below shows, so true here means every table was new.
        assertTrue(s_bSchemaCreated);
        File dir = new File(TestDatabase.s_home, "Valtarex_AVWorks");
        assertEquals(dir.getPath(), ViewPlusService.getDBasePath());
        assertFalse(ServersDb.createServersTable());

        int nAppliance = AppliancesDb.add(appliance("Kept appliance"));
        int nServer = ServersDb.add(new ServerInfo(0, "Kept server", "Web", ""));
        OptionsDb.setValue("Kept option", 7);

        // After shutdown the data must be in vpdbase.script in the database folder, so the test
        // reads that file as UTF-8 text and looks for the server name.
        TestDatabase.s_service.shutdown();
        String szScript = new String(Files.readAllBytes(new File(dir, "vpdbase.script").toPath()), "UTF-8");
        assertTrue(szScript.contains("Kept server"));

        // The same service object is started again on the same files; reading back by the ids
        // returned before the shutdown shows that the rows kept their ids.
        TestDatabase.s_service.start();
        assertEquals("Kept appliance", AppliancesDb.getApplianceInfo(nAppliance).getName());
        assertEquals("Web", ServersDb.getServerInfo(nServer).getType());
        assertEquals(7, OptionsDb.getIntegerValue("Kept option"));
    }

    @Test
    public void databaseStopsAndRestartsForLoadAndSave() throws Exception
    {
        OptionsDb.setValue("Load", "before");
        // Stops the database through the static call, so the read that follows is expected to
        // throw ExceptionRequestFailed. The restart sits in finally, so later tests still get a
        // running database even when fail throws.
        ViewPlusService.shutdownDBase();
        try
        {
            OptionsDb.getStringValue("Load");
            fail("the stopped database answered");
        }
        catch (ExceptionRequestFailed e)
        {
        }
        finally
        {
            ViewPlusService.restartDBase();
        }
        // The value set before the stop reads back after the restart, so stopping keeps the data.
        assertEquals("before", OptionsDb.getStringValue("Load"));
    }

    @Test
    public void appliancesAreAddedReadModifiedRenamedAndDeleted() throws Exception
    {
        int nID = AppliancesDb.add(appliance("Rack A"));
        ApplianceInfo ai = AppliancesDb.getApplianceInfo(nID);
        ai.setDescription("Top shelf");
        ai.setCustomField(2, "Lab");
        AppliancesDb.modify(ai);
        // Rename comes after modify, and the read below shows the new name along with the modified
        // description and custom field 2.
        AppliancesDb.rename(nID, "Rack B");

        ApplianceInfo back = AppliancesDb.getApplianceInfo(nID);
        assertEquals("Rack B", back.getName());
        assertEquals("Top shelf", back.getDescription());
        assertEquals("Lab", back.getCustomField(2));
        // With a name alone the check ignores case. With an id as well, it leaves out that
        // appliance, so an appliance's own name is no clash when it is checked against itself.
        assertTrue(AppliancesDb.isNameDefined("rack b"));
        assertFalse(AppliancesDb.isNameDefined(nID, "rack b"));
        // The WHERE clause is passed in as SQL text.
        assertTrue(AppliancesDb.getManagedAppliances("WHERE NAME='Rack B'").length == 1);

        // delete takes an array of ids. After it, reading the id throws ExceptionNoValue rather
        // than returning null.
        assertTrue(AppliancesDb.delete(new int[] { nID }));
        try
        {
            AppliancesDb.getApplianceInfo(nID);
            fail("deleted appliance read back");
        }
        catch (ExceptionNoValue e)
        {
        }
    }

    @Test
    public void serversAreAddedListedRenamedAndDeletedWithTheirMapsAndProperties() throws Exception
    {
        // The count is taken first because other tests add servers to the same database, so the
        // check after add is relative to it.
        int nCount = ServersDb.getCount();
        ServerInfo si = new ServerInfo(0, "Mail", "Unix", "mail.gif");
        si.setCustomField(1, "Site 1");
        si.setBrowserURL("http://127.0.0.1/");
        int nID = ServersDb.add(si);
        assertEquals(nCount + 1, ServersDb.getCount());

        ServerInfo back = ServersDb.getServerInfo(nID);
        assertEquals("Mail", back.getName());
        assertEquals("Site 1", back.getCustomField(1));
        assertEquals("http://127.0.0.1/", back.getBrowserURL());
        // A comment that was never set reads back as an empty string.
        assertEquals("", back.getComment());
        // SqlCmd.quote makes the value SQL text for the WHERE clause. No other test uses the type
        // Unix, so the new server is the only row returned.
        assertEquals(nID, ServersDb.getServerList("WHERE TYPE = " + SqlCmd.quote("Unix"))[0].getID());

        ServersDb.rename(nID, "Mail 2");
        // Rename replaces the old name, and the check ignores case.
        assertTrue(ServersDb.isNameDefined("MAIL 2"));
        assertFalse(ServersDb.isNameDefined("Mail"));

        // The parent 0 makes a top-level folder. The server is mapped into it and given a
        // property, so the delete below can be seen to remove both.
        int nFolder = CustomFoldersDb.add(0, "Server folder");
        CustomFoldersDb.mapServer(nFolder, nID);
        ServerPropertiesDb.setValue(nID, "Telnet", true);

        assertTrue(ServersDb.delete(new int[] { nID }));
        assertFalse(CustomFoldersDb.isServerMapDefined(nFolder, nID));
        assertFalse(ServerPropertiesDb.isPropertyDefined(nID, "Telnet"));
        try
        {
            // A WHERE clause that matches no server throws ExceptionNoValue rather than returning
            // an empty array.
            ServersDb.getServerList("WHERE ID=" + nID);
            fail("deleted server listed");
        }
        catch (ExceptionNoValue e)
        {
        }
    }

    @Test
    public void unitNamesAreUniqueAcrossAppliancesAndServersWhateverTheCase() throws Exception
    {
        // The server is the only unit with this name, so the checks below work across both tables.
        // A free name comes back unchanged, and a name that differs only in case gets the suffix
        // (2) but keeps the caller's own case.
        ServersDb.add(new ServerInfo(0, "Unit Name", "", ""));
        assertEquals("Free Name", Unit.getUniqueName("Free Name"));
        assertEquals("unit name (2)", Unit.getUniqueName("unit name"));

        // a clash on add stores the unique name
        int nID = AppliancesDb.add(appliance("UNIT NAME"));
        // AppliancesDb.add itself stores the unique name, UNIT NAME (2). Names compare without
        // case, so (2) is now taken and the next free suffix is (3).
        assertEquals("UNIT NAME (2)", AppliancesDb.getApplianceInfo(nID).getName());
        assertEquals("Unit Name (3)", Unit.getUniqueName("Unit Name"));

        // within the 32 characters of a name
        String szLong = "Long name of thirty-two letters!";
        // Worked example: the suffix " (2)" is 4 characters, so getUniqueName keeps min(32, 32 -
        // 4) = 28 characters of the name and appends the suffix, which gives 32 characters again.
        ServersDb.add(new ServerInfo(0, szLong, "", ""));
        assertEquals("Long name of thirty-two lett (2)", Unit.getUniqueName(szLong));
    }

    @Test
    public void quotesAndMissingValuesAreStoredAsText() throws Exception
    {
        // An apostrophe in the name must survive add, read-back, the case-insensitive lookup and a
        // WHERE clause built with SqlCmd.quote.
        ApplianceInfo ai = appliance("O'Hara's rack");
        ai.setContact(null);
        int nID = AppliancesDb.add(ai);

        ApplianceInfo back = AppliancesDb.getApplianceInfo(nID);
        assertEquals("O'Hara's rack", back.getName());
        // A null contact is read back as an empty string.
        assertEquals("", back.getContact());
        assertTrue(AppliancesDb.isNameDefined("o'hara's RACK"));
        assertEquals(1, AppliancesDb.getAllAppliances("WHERE NAME=" + SqlCmd.quote("O'Hara's rack")).length);
    }

    @Test
    public void interfacesAreLinkedToAServerAndUnlinkedThroughTheirPath() throws Exception
    {
        int nAppliance = AppliancesDb.add(appliance("Path Switch"));
        int nServer = ServersDb.add(new ServerInfo(0, "Path Server", "", ""));
        int nPort = InterfacesDb.add(nAppliance, "P1");
        InterfacesDb.add(nAppliance, "P2");

        // getConnectionPaths on the appliance id lists one path per interface, in the order P1,
        // P2, each made of the unit name and the interface name.
        assertArrayEquals(new String[] { "Path Switch" + ROOT + "P1", "Path Switch" + ROOT + "P2" },
                          ConnectionPath.getConnectionPaths(nAppliance, true, 1));

        // Setting a path connects the interface it names to the server. The interface's connection
        // type becomes CONN_SERVER, its connection id becomes the server id, and the server's own
        // paths then end with its name.
        ConnectionPath.setConnectionPath("Path Switch" + ROOT + "P1", nServer);
        InterfaceInfo ii = InterfacesDb.getInterfaceInfo(nPort);
        assertEquals(InterfaceInfo.CONN_SERVER, ii.getConnType());
        assertEquals(nServer, ii.getConnID());
        assertArrayEquals(new String[] { "Path Switch" + ROOT + "P1" + ROOT + "Path Server" },
                          ConnectionPath.getConnectionPaths(nServer, 1));

        ConnectionPath.removeConnectionPath("Path Switch" + ROOT + "P1", nServer);
        // Removing the path sets the connection type back to CONN_NONE.
        assertEquals(InterfaceInfo.CONN_NONE, InterfacesDb.getInterfaceInfo(nPort).getConnType());

        assertTrue(InterfacesDb.delete(new int[] { nPort }));
        // Only P2 remains on the appliance after P1 is deleted.
        assertEquals(1, InterfacesDb.getInterfaceInfoList("WHERE APPLIANCE_ID=" + nAppliance).length);
    }

    @Test
    public void cascadedSwitchPathsGoThroughTheirParent() throws Exception
    {
        int nParent = AppliancesDb.add(appliance("Top"));
        // The switch's stored name is the parent's id, a colon and Sw. In the paths only the part
        // after the colon shows, and it follows the parent's name.
        int nSwitch = AppliancesDb.add(appliance(nParent + ":Sw"));
        // Interface C1 on the parent connects to the switch as CONN_APPLIANCE. The parent's paths
        // then run through the switch to P3, and C1 gets no path of its own.
        InterfacesDb.add(new InterfaceInfo(0, nParent, "C1", InterfaceInfo.CONN_APPLIANCE, nSwitch));
        int nPort = InterfacesDb.add(nSwitch, "P3");
        int nServer = ServersDb.add(new ServerInfo(0, "Cascade Server", "", ""));

        assertArrayEquals(new String[] { "Top" + ROOT + "Sw" + ROOT + "P3" },
                          ConnectionPath.getConnectionPaths(nParent, false, 1));

        // The three-segment path is resolved through the parent and the switch down to P3, which
        // then holds the server id.
        ConnectionPath.setConnectionPath("Top" + ROOT + "Sw" + ROOT + "P3", nServer);
        assertEquals(nServer, InterfacesDb.getInterfaceInfo(nPort).getConnID());
        assertArrayEquals(new String[] { "Top" + ROOT + "Sw" + ROOT + "P3" + ROOT + "Cascade Server" },
                          ConnectionPath.getConnectionPaths(nServer, 1));
    }

    @Test
    public void foldersHoldAppliancesAndServersAndAreDeleted() throws Exception
    {
        int nFolder = CustomFoldersDb.add(0, "Building 1");
        int nChild = CustomFoldersDb.add(nFolder, "Floor 1");
        // Folder names are checked per parent and without case. The three-argument form leaves out
        // the folder with the given id, so Floor 1 does not clash with itself.
        assertTrue(CustomFoldersDb.isNameDefined(nFolder, "FLOOR 1"));
        assertFalse(CustomFoldersDb.isNameDefined(nChild, nFolder, "Floor 1"));

        int nAppliance = AppliancesDb.add(appliance("Foldered"));
        CustomFoldersDb.mapAppliance(nFolder, nAppliance);
        assertTrue(CustomFoldersDb.isApplianceMapDefined(nFolder, nAppliance));
        try
        {
            // Mapping the same appliance into the same folder twice throws ExceptionAlreadyExists.
            CustomFoldersDb.mapAppliance(nFolder, nAppliance);
            fail("mapped twice");
        }
        catch (ExceptionAlreadyExists e)
        {
        }
        CustomFoldersDb.unmapAppliance(nFolder, nAppliance);
        assertFalse(CustomFoldersDb.isApplianceMapDefined(nFolder, nAppliance));

        // a folder goes with its children, theirs, and all their mappings
        int nGrandChild = CustomFoldersDb.add(nChild, "Room 1");
        int nServer = ServersDb.add(new ServerInfo(0, "Roomed", "", ""));
        // The maps are set again, so the delete has an appliance map on the top folder and a
        // server map two levels down.
        CustomFoldersDb.mapAppliance(nFolder, nAppliance);
        CustomFoldersDb.mapServer(nGrandChild, nServer);
        // Passing true also removes child folders and their children, with the mappings of all of
        // them. The checks show that no Floor 1 remains under the top folder and no Room 1 under
        // the child.
        assertTrue(CustomFoldersDb.delete(nFolder, true));
        assertFalse(CustomFoldersDb.isApplianceMapDefined(nFolder, nAppliance));
        assertFalse(CustomFoldersDb.isServerMapDefined(nGrandChild, nServer));
        assertFalse(CustomFoldersDb.isNameDefined(nFolder, "Floor 1"));
        assertFalse(CustomFoldersDb.isNameDefined(nChild, "Room 1"));
    }

    @Test
    public void optionsAndServerPropertiesKeepOneValuePerKey() throws Exception
    {
        OptionsDb.setValue("Scale", "fit");
        // A second set of the same key replaces the value rather than adding a second one.
        OptionsDb.setValue("Scale", "full");
        OptionsDb.setValue("Direct", false);
        assertEquals("full", OptionsDb.getStringValue("Scale"));
        assertFalse(OptionsDb.getBooleanValue("Direct"));

        // Properties are kept per id and name. The same name keeps a separate value for ids 41 and
        // 42, and the later set for 42 leaves 41 unchanged.
        ServerPropertiesDb.setValue(41, "Port", 23);
        ServerPropertiesDb.setValue(42, "Port", 2323);
        ServerPropertiesDb.setValue(42, "Port", 2424);
        assertEquals(23, ServerPropertiesDb.getIntegerValue(41, "Port"));
        assertEquals(2424, ServerPropertiesDb.getIntegerValue(42, "Port"));
        try
        {
            // A key that was never set throws ExceptionNoValue.
            OptionsDb.getStringValue("Never set");
            fail("missing option read");
        }
        catch (ExceptionNoValue e)
        {
        }
    }

    @Test
    public void customFieldLabelsFallBackToTheBundleUntilSet() throws Exception
    {
        // Until a label is set, the singular and the plural come from the resource bundle.
        assertEquals("Site", CustomFieldLabelsDb.getSingular(1));
        assertEquals("Locations", CustomFieldLabelsDb.getPlural(3));

        // Setting field 2 in the database takes the place of the bundle text for that field.
        CustomFieldLabelsDb.setSingular(2, "Region");
        CustomFieldLabelsDb.setPlural(2, "Regions");
        assertEquals("Region", CustomFieldLabelsDb.getSingular(2));
        assertEquals("Regions", CustomFieldLabelsDb.getPlural(2));
    }

    @Test
    public void productIsEnabledOnlyWhenItsHashMatches() throws Exception
    {
        // isEnabled checks the stored hash against the product's id. The hash of 3ENABLED enables
        // product 3 only; the same hash with its first character dropped and a 0 appended does
        // not, and neither does the hash on product 4.
        String szEnabled = ProductInfo.getDisplayableHashValue("3ENABLED");
        assertTrue(new ProductInfo(3, "Vendor", "Model", 1, true, true, szEnabled).isEnabled());
        assertFalse(new ProductInfo(3, "Vendor", "Model", 1, true, true, szEnabled.substring(1) + "0").isEnabled());
        assertFalse(new ProductInfo(4, "Vendor", "Model", 1, true, true, szEnabled).isEnabled());

        // a product row as the product installer writes it, then enabled through modify
        DatabaseSession.executeUpdate("INSERT INTO PRODUCTS VALUES (3, ?, ?, 1, 1, 0, ?)",
            new Object[] { "56", "4D", ProductInfo.getDisplayableHashValue("3DISABLED") });
        // The row was written with raw SQL, as the installer writes it, with the hash of the
        // disabled state. The vendor reads back in the form asserted here, not as stored, and the
        // product is not enabled.
        ProductInfo product = ProductsDb.getProductInfo(3);
        assertEquals("V", product.getVendor());
        assertFalse(product.isEnabled());

        // modify stores the new state, so a fresh read reports the product enabled.
        product.setEnabled(true);
        ProductsDb.modify(product);
        assertTrue(ProductsDb.getProductInfo(3).isEnabled());
    }
}
