/*
 * Checks that Mib's main turns an indented tree file into Java source for a MIB node table, that
 * this source compiles, and that a file name Mib rejects produces a message. run starts Mib in a
 * child JVM whose working directory is a temporary folder, and returns the child's merged output.
 * The test writes the tree into that folder, reads the generated MibTest.java from beside it, and
 * compiles it with the system compiler. deleteTree removes the folder at the end, even when an
 * assertion fails.
 */
package com.valtarex.protocols.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.Test;

/**
 * Mib.main, the MIB compiler: a mibcc tree file becomes a Java MIB table class. Run in its own JVM
 * because it writes the class beside the tree file in its working directory.
 */
public class MibCompilerTest
{
    private static String run(File dir, String szArg) throws Exception
    {
        // The child uses the same java binary and class path as the test, so Mib and everything it
        // needs resolve as they do here.
        String szJava = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        ProcessBuilder pb = new ProcessBuilder(szJava, "-cp", System.getProperty("java.class.path"),
                                               Mib.class.getName(), szArg);
        pb.directory(dir).redirectErrorStream(true);
        Process p = pb.start();
        // The output is read to the end before waitFor, so a child that prints a lot cannot stall
        // on a full pipe. The exit code must be 0 even when Mib refuses a name.
        String szOut = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, p.waitFor());
        return szOut;
    }

    @Test
    public void treeFileBecomesCompilableTableAndBadNameIsRefused() throws Exception
    {
        File dir = Files.createTempDirectory("mib").toFile();
        try
        {
            // Indentation sets nesting and nodes are numbered from 1 in file order. So valtarex is
            // node 7 under enterprises (node 6), while mgmt, indented like private, is node 8
            // under internet (node 4).
            String szTree = "mibcc 1.0\nmibcc: writing compiled tree\n"
                + "1 iso\n  3 org\n    6 dod\n      1 internet\n        4 private\n          1 enterprises\n"
                + "            10418 valtarex\n        2 mgmt\n";
            Files.write(new File(dir, "MibTest.tree").toPath(), szTree.getBytes(StandardCharsets.US_ASCII));
            run(dir, "MibTest.tree");

            File java = new File(dir, "MibTest.java");
            String szJava = new String(Files.readAllBytes(java.toPath()), StandardCharsets.US_ASCII);
            assertTrue(szJava, szJava.contains("public final class MibTest"));
            // parent id, own id, instance, name: valtarex under enterprises, mgmt back under internet
            assertTrue(szJava, szJava.contains("new MibNode(     6,     7, 10418,  \"valtarex\"),"));
            assertTrue(szJava, szJava.contains("new MibNode(     4,     8,     2,  \"mgmt\"),"));

            JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
            // The generated class is compiled against the test class path so that its MibNode
            // references resolve; a result of 0 means it compiled.
            assertEquals(0, javac.run(null, null, null, "-cp", System.getProperty("java.class.path"),
                                      "-d", dir.getPath(), java.getPath()));

            String szOut = run(dir, "MibTest.txt");
            assertTrue(szOut, szOut.contains("Invalid TreeFile name specified"));
        }
        finally
        {
            deleteTree(dir);
        }
    }

    private static void deleteTree(File f)
    {
        File[] children = f.listFiles();
        if (children != null)
            for (File c : children)
                deleteTree(c);
        f.delete();
    }
}
