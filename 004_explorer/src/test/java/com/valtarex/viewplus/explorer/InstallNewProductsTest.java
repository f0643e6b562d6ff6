/*
 * Checks the product install that runs at start, in a child JVM whose working folder is a
 * temporary folder holding copies of nmm.dat and products.dat plus a config.dat written by each
 * test. The child runs this class's main: it starts the service, creates empty tables, installs
 * twice and prints the results as one PRODUCTS line and one NMMS line. The parent keeps only those
 * two lines and compares them with what config.dat asks for.
 */
package com.valtarex.viewplus.explorer;

import static org.junit.Assert.assertEquals;

import com.valtarex.viewplus.services.NmmDb;
import com.valtarex.viewplus.services.ProductInfo;
import com.valtarex.viewplus.services.ProductsDb;
import com.valtarex.viewplus.services.ViewPlusService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The product install at start reads nmm.dat, products.dat and config.dat from the working folder,
 * so it runs here in a process of its own started in a temporary folder holding the repository's
 * seed files and a config.dat written by the test.
 */
public class InstallNewProductsTest
{
    private File m_dir;

    @Before
    public void createFolder() throws Exception
    {
        ExplorerTestDatabase.useTemporaryHome();
        // The working folder lives inside the temporary home, so restoreHome is left to deal with
        // it.
        m_dir = new File(ExplorerTestDatabase.s_home, "work");
        m_dir.mkdir();
        // The seed files are copied from the test's own working folder, under the same names.
        for (String szFile : new String[] { "nmm.dat", "products.dat" })
            Files.copy(new File(szFile).toPath(), new File(m_dir, szFile).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    @After
    public void removeFolder() throws Exception
    {
        ExplorerTestDatabase.restoreHome();
    }

    /**
     * Run in the process of its own: installs into the tables of a new database, twice, and
     * prints each product as ID:added:enabled.
     */
    public static void main(String[] args) throws Exception
    {
        ViewPlusService service = new ViewPlusService();
        service.start();
        try
        {
            NmmDb.createNmmTable();
            ProductsDb.createProductsTable();
            // A second run over the same tables must change nothing: each product stays listed
            // once and NMMS stays at 1.
            InstallNewProducts.install();
            InstallNewProducts.install();
            StringBuilder sb = new StringBuilder("PRODUCTS");
            for (ProductInfo p : ProductsDb.getProductList())
                sb.append(' ').append(p.getID()).append(':').append(p.isAddAllowed()).append(':').append(p.isEnabled());
            System.out.println(sb);
            System.out.println("NMMS " + NmmDb.getCount());
        }
        finally
        {
            service.shutdown();
        }
    }

    private String install(String szConfig) throws Exception
    {
        // Written fresh before each child process starts, since the install reads it from the
        // working folder.
        Files.write(new File(m_dir, "config.dat").toPath(), szConfig.getBytes(StandardCharsets.ISO_8859_1));
        // The same Java and class path, with user.home set to the temporary home so the child's
        // database is created there.
        ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                                               "-Duser.home=" + ExplorerTestDatabase.s_home.getPath(),
                                               "-cp", System.getProperty("java.class.path"),
                                               InstallNewProductsTest.class.getName());
        pb.directory(m_dir);
        // stderr is merged into stdout, and all output is read before waitFor, so the child cannot
        // block on a full pipe. Lines are trimmed, which drops a trailing carriage return.
        pb.redirectErrorStream(true);
        Process p = pb.start();
        StringBuilder result = new StringBuilder();
        for (String line : new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).split("\n"))
            if (line.startsWith("PRODUCTS") || line.startsWith("NMMS"))
                result.append(line.trim()).append('\n');
        // Bounded at 60 seconds; the result is the output already read.
        p.waitFor(60, TimeUnit.SECONDS);
        return result.toString();
    }

    @Test
    public void productsNamedInConfigAreAddedAndEnabledOnceTheOthersNot() throws Exception
    {
        // "Add=1, 4" with a space must parse like "Enable=4,7". Product 1 should give
        // 1:true:false, 4 gives 4:true:true, 7 gives 7:false:true, and each of the other 16 gives
        // false:false.
        String szProducts = install("Add=1, 4\nEnable=4,7\n");
        StringBuilder expected = new StringBuilder("PRODUCTS");
        for (int i = 1; i <= 19; i++)
            expected.append(' ').append(i).append(':').append(i == 1 || i == 4).append(':').append(i == 4 || i == 7);
        // Lines are joined with "\n" as install() builds them, so the whole output is compared at
        // once.
        assertEquals(expected + "\nNMMS 1\n", szProducts);
    }
}
