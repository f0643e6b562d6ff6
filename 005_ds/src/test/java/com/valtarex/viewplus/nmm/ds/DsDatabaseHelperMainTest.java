package com.valtarex.viewplus.nmm.ds;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Test;

/**
 * DsDatabaseHelper.main runs its checks, then answers SQL typed on standard input. It never ends by
 * itself (the services it starts keep running), so the test ends the process once it has answered.
 */
public class DsDatabaseHelperMainTest {

    @Test(timeout = 60000)
    public void mainAnswersSqlFromStandardInput() throws Exception {
        File home = Files.createTempDirectory("dshelper").toFile();
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"),
                DsDatabaseHelper.class.getName()).directory(home).redirectErrorStream(true).start();
        try {
            OutputStream in = p.getOutputStream();
            in.write("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.SYSTEM_TABLES WHERE TABLE_NAME='SYSTEM_TABLES'\nquit\n"
                    .getBytes());
            in.flush();
            BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
            boolean bAnswered = false;
            for (String szLine; !bAnswered && (szLine = out.readLine()) != null;) {
                bAnswered = szLine.contains("matched 1 rows.");
            }
            assertTrue(bAnswered);
        } finally {
            p.destroyForcibly().waitFor();
        }
    }
}
