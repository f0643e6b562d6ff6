/*
 * Launches the Explorer in child JVMs to test start-up, the refused second start and File / Exit,
 * then opens the database they left behind. Each child uses this JVM's java binary, class path and
 * working folder, with user.home set to the temporary folder, so it resolves its database there.
 * The first child runs this class's main: it prints a marker with the window title, then waits on
 * its input for the cue to exit. A separate thread reads that output. After each test every child
 * is destroyed and the home restored.
 */
package com.valtarex.viewplus.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valtarex.viewplus.services.NmmDb;
import com.valtarex.viewplus.services.NmmInfo;
import com.valtarex.viewplus.services.ProductInfo;
import com.valtarex.viewplus.services.ProductsDb;
import com.valtarex.viewplus.services.ViewPlusService;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Start and exit of the Explorer, run as the program is run: its own main in separate processes
 * (File / Exit and a refused second start end their process), from the repository root with its
 * seed files, on a new database in a temporary folder.
 */
public class ExplorerStartTest
{
    /**
     * Marks the line main prints for each shown window; the window title follows the prefix.
     */
    private static final String SHOWN = "EXPLORER WINDOW SHOWN: ";

    private final List<Process> m_processes = new ArrayList<Process>();

    @Before
    public void useTemporaryHome() throws Exception
    {
        ExplorerTestDatabase.useTemporaryHome();
    }

    @After
    public void endProcessesAndRestoreHome() throws Exception
    {
        // waitFor after destroyForcibly ensures the child has ended before restoreHome deletes its
        // folder.
        for (Process p : m_processes)
            p.destroyForcibly().waitFor();
        ExplorerTestDatabase.restoreHome();
    }

    /**
     * Run in the first process: starts the Explorer by its main, reports the window, and on a line
     * from the test chooses File / Exit.
     */
    public static void main(String[] args) throws Exception
    {
        // Once JFrameExplorer.main returns, each visible JFrameExplorer frame is reported on
        // stdout.
        JFrameExplorer.main(new String[0]);
        for (Frame f : Frame.getFrames())
            if (f instanceof JFrameExplorer && f.isVisible())
                System.out.println(SHOWN + f.getTitle());
        // Blocks until the test writes any line, or closes the input stream.
        new BufferedReader(new InputStreamReader(System.in)).readLine();
        // Exit is clicked on the event thread. Menu 0 is taken as File. getItem returns null for
        // entries that are not menu items, such as separators, hence the null check.
        SwingUtilities.invokeAndWait(() -> {
            for (Frame f : Frame.getFrames())
                if (f instanceof JFrameExplorer)
                {
                    JMenu file = ((JFrameExplorer)f).getJMenuBar().getMenu(0);
                    for (int i = 0; i < file.getItemCount(); i++)
                    {
                        JMenuItem item = file.getItem(i);
                        if (item != null && "Exit".equals(item.getText()))
                            item.doClick();
                    }
                }
        });
        // If Exit has not ended the process within 60 seconds, exit code 2 tells that apart from
        // the 0 the test expects.
        Thread.sleep(60000);
        System.exit(2);
    }

    private Process start(String szMainClass) throws Exception
    {
        // user.home must be passed on the command line, because the temporary home is set only in
        // this JVM's System properties.
        ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                                               "-Duser.home=" + ExplorerTestDatabase.s_home.getPath(),
                                               "-cp", System.getProperty("java.class.path"), szMainClass);
        // The child's working folder is this JVM's user.dir, where the class comment places the
        // seed files.
        pb.directory(new File(System.getProperty("user.dir")));
        // Merging stderr into stdout puts all output on one stream, and that one stream is fully
        // drained.
        pb.redirectErrorStream(true);
        Process p = pb.start();
        m_processes.add(p);
        return p;
    }

    @Test
    public void startsOnceWithItsDatabaseAndProductsAndExitsClosingTheDatabase() throws Exception
    {
        Process first = start(ExplorerStartTest.class.getName());
        CountDownLatch shown = new CountDownLatch(1);
        // A one-element array lets the lambda hand back the title. The latch's countDown and await
        // make the value visible to the test thread.
        String[] title = new String[1];
        // Reads until the child closes its output, so the thread ends only with the process.
        // Exceptions are swallowed; if the marker never arrives, the await fails after 120
        // seconds.
        Thread reader = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(first.getInputStream())))
            {
                for (String line; (line = r.readLine()) != null;)
                    if (line.startsWith(SHOWN))
                    {
                        title[0] = line.substring(SHOWN.length());
                        shown.countDown();
                    }
            }
            catch (Exception e)
            {
            }
        });
        reader.start();
        assertTrue("the main window is shown", shown.await(120, TimeUnit.SECONDS));
        assertEquals(BrandingInfo.getProductName(), title[0]);

        // a second start while one runs is refused
        Process second = start(JFrameExplorer.class.getName());
        // The output is drained so the second child cannot block on a full pipe. Exit value 1 is
        // the refusal.
        second.getInputStream().transferTo(OutputStream.nullOutputStream());
        assertTrue(second.waitFor(120, TimeUnit.SECONDS));
        assertEquals(1, second.exitValue());
        assertTrue("the first one still runs", first.isAlive());

        // File / Exit closes the database and ends the program
        first.getOutputStream().write("exit\n".getBytes());
        // The flush is needed for the line to reach main's readLine.
        first.getOutputStream().flush();
        assertTrue(first.waitFor(120, TimeUnit.SECONDS));
        assertEquals(0, first.exitValue());
        // The reader ends here, since the exited child's output stream has reached its end.
        reader.join();
        File dir = new File(ViewPlusService.getDBasePath());
        // Read as ISO-8859-1, the encoding of properties files. "modified=no" is the state the
        // assertion treats as closed.
        String szProperties = new String(Files.readAllBytes(new File(dir, "vpdbase.properties").toPath()), "ISO-8859-1");
        assertTrue("database closed: " + szProperties, szProperties.contains("modified=no"));

        // the database was created on the first start, and the products installed from the seed
        // files, none of them enabled
        ViewPlusService service = new ViewPlusService();
        // This service opens the database the child created, because useTemporaryHome reset both
        // user.home and the cached database path.
        service.start();
        try
        {
            assertEquals("Version 1.0", UpgradeDb.getDatabaseVersion());
            NmmInfo[] nmm = NmmDb.getNmmList();
            assertEquals(1, nmm.length);
            assertEquals("com.valtarex.viewplus.nmm.ds.DsNmmInterface", nmm[0].getNmmClass());
            ProductInfo[] products = ProductsDb.getProductList();
            // All products the seed files install must be present, each with both flags off.
            assertEquals(19, products.length);
            for (ProductInfo product : products)
            {
                assertFalse(product.getName(), product.isEnabled());
                assertFalse(product.getName(), product.isAddAllowed());
            }
            assertEquals("A1000R", ProductsDb.getProductInfo(1).getName());
            assertEquals("Valtarex", ProductsDb.getProductInfo(1).getVendor());
        }
        finally
        {
            service.shutdown();
        }
    }
}
