/*
 * Runs the Products and Nmm generators and ViewPlusService as separate Java processes, because
 * they read and write files relative to the working folder and resolve the database folder once
 * per process. Each test gets a new temporary folder, which is removed after the test. The
 * combined output of each process goes to out.log in that folder.
 */
package com.valtarex.viewplus.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * The programs that work in their working folder, each run in a JVM of its own there.
 */
public class ServicesProgramsTest
{
    /**
     * JUnit creates a new instance for each test, so each test gets its own folder.
     */
    private final File m_dir = createDir();

    private static File createDir()
    {
        try { return Files.createTempDirectory("vp-programs").toFile(); }
        catch (Exception e) { throw new RuntimeException(e); }
    }

    @After
    public void removeDir()
    {
        TestDatabase.delete(m_dir);
    }

    private void run(String szMainClass) throws Exception
    {
        String szJava = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Uses the test's own java binary and class path, runs headless, and sets both user.home
        // and the working folder to the temporary folder. stdout and stderr are merged into
        // out.log.
        Process p = new ProcessBuilder(szJava, "-Djava.awt.headless=true", "-Duser.home=" + m_dir, "-cp", System.getProperty("java.class.path"),
                                       szMainClass).directory(m_dir).redirectErrorStream(true)
                                       .redirectOutput(new File(m_dir, "out.log")).start();
        // A process still running after 60 seconds is killed, and the test fails.
        if (!p.waitFor(60, TimeUnit.SECONDS))
        {
            p.destroyForcibly();
            throw new AssertionError(szMainClass + " did not end");
        }
    }

    private void write(String szName, String szText) throws Exception
    {
        Files.write(new File(m_dir, szName).toPath(), szText.getBytes("UTF-8"));
    }

    private List lines(String szName) throws Exception
    {
        return Files.readAllLines(new File(m_dir, szName).toPath());
    }

    @Test
    public void generatorsWriteTheDataFilesAndShowThemBack() throws Exception
    {
        // Each generator reads its record from the comment in the matching Java source in the
        // working folder and writes the .DAT file there.
        write("Products.java", "class Products {\n    // PRODUCT.DAT : 1=A1000R, Valtarex, 1\n}\n");
        write("Nmm.java", "class Nmm {\n    // NMM.DAT : 1=DS,ds.jar,com.valtarex.viewplus.nmm.ds.DsNmmInterface\n}\n");
        run("com.valtarex.viewplus.services.Products");
        run("com.valtarex.viewplus.services.Nmm");

        List products = lines("PRODUCTS.DAT");
        // Only the last line of each file is checked. The product fields are not stored as they
        // were written in the source, while the NMM record is copied unchanged.
        assertEquals("1=413130303052,56616C7461726578,1", products.get(products.size() - 1));
        List nmm = lines("NMM.DAT");
        assertEquals("1=DS,ds.jar,com.valtarex.viewplus.nmm.ds.DsNmmInterface", nmm.get(nmm.size() - 1));

        PrintStream out = System.out;
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        System.setOut(new PrintStream(shown, true, "UTF-8"));
        try
        {
            // Called in this JVM with the file path, Products.main prints the record back in its
            // readable form. System.out is swapped to capture that output and is restored in
            // finally.
            Products.main(new String[] { new File(m_dir, "PRODUCTS.DAT").getPath() });
        }
        finally
        {
            System.setOut(out);
        }
        assertEquals("1=A1000R,Valtarex,1", shown.toString("UTF-8").trim());
    }

    @Test
    public void databaseFolderComesFromDatabasePropertiesInTheWorkingFolder() throws Exception
    {
        File mine = new File(m_dir, "mine");
        File shared = new File(m_dir, "shared");
        File missing = new File(m_dir, "missing");
        // mine and shared exist before the run, while missing is never created.
        mine.mkdir();
        shared.mkdir();
        // the user's own key wins over the general one
        write("database.properties", System.getProperty("user.name") + "=" + mine.getPath().replace('\\', '/') + "\n"
              + "DBaseDirectory=" + shared.getPath().replace('\\', '/') + "\n");
        run("com.valtarex.viewplus.services.ViewPlusService");
        // The database files go only to the user's own folder, and shared stays empty.
        assertTrue(new File(mine, "vpdbase.properties").exists());
        assertEquals(0, shared.list().length);

        // Backslashes become forward slashes because the file is read as properties, where a
        // backslash starts an escape.
        write("database.properties", "DBaseDirectory=" + missing.getPath().replace('\\', '/') + "\n");
        // a folder that does not exist is not made: the default one under the home folder is
        run("com.valtarex.viewplus.services.ViewPlusService");
        assertFalse(missing.exists());
        // run sets the child's user.home to the temporary folder, so the default folder appears
        // inside it.
        assertTrue(new File(m_dir, "Valtarex_AVWorks/vpdbase.properties").exists());
    }
}
