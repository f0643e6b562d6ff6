package com.valtarex.viewplus.explorer;

import com.valtarex.viewplus.services.ApplianceInfo;
import com.valtarex.viewplus.services.AppliancesDb;
import com.valtarex.viewplus.services.ServerInfo;
import com.valtarex.viewplus.services.ServersDb;
import com.valtarex.viewplus.services.ViewPlusService;

import java.io.File;
import java.nio.file.Files;

/**
 * Test helper: points the program's default database folder (under user.home) at a new temporary
 * folder, and adds units through the services as the program's own dialogs do.
 */
class ExplorerTestDatabase
{
    static File s_home;

    private static String s_szOldHome;

    static void useTemporaryHome() throws Exception
    {
        s_home = Files.createTempDirectory("vp-explorer").toFile();
        s_szOldHome = System.getProperty("user.home");
        System.setProperty("user.home", s_home.getPath());
        forgetDBasePath();
    }

    static void restoreHome() throws Exception
    {
        System.setProperty("user.home", s_szOldHome);
        forgetDBasePath();
        delete(s_home);
    }

    // the path is resolved once per process and kept: let the next start resolve it again
    private static void forgetDBasePath() throws Exception
    {
        ExplorerDriver.setStatic(ViewPlusService.class, "m_szDBasePath", "");
    }

    static int addAppliance(String szName, String szType, String szCF1, String szCF2) throws Exception
    {
        ApplianceInfo ai = new ApplianceInfo(0, szName, szType, 1, "", "127.0.0.1", "public", "private", 1, true);
        ai.setCustomField(1, szCF1);
        ai.setCustomField(2, szCF2);
        return AppliancesDb.add(ai);
    }

    static int addServer(String szName, String szType, String szCF1, String szCF2) throws Exception
    {
        ServerInfo si = new ServerInfo(0, szName, szType, "");
        si.setCustomField(1, szCF1);
        si.setCustomField(2, szCF2);
        return ServersDb.add(si);
    }

    static void delete(File f)
    {
        File[] children = f.listFiles();
        if (children != null)
            for (int i = 0; i < children.length; i++)
                delete(children[i]);
        f.delete();
    }
}
