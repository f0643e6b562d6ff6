package com.valtarex.viewplus.services;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * Test helper: starts the services on a new database in a temporary home folder (the default
 * database folder, found by the program's own path rules) and removes it afterwards.
 */
class TestDatabase
{
    static File s_home;
    static ViewPlusService s_service;
    private static String s_szOldHome;

    static void start() throws Exception
    {
        s_home = Files.createTempDirectory("vp-services").toFile();
        s_szOldHome = System.getProperty("user.home");
        System.setProperty("user.home", s_home.getPath());
        forgetDBasePath();
        s_service = new ViewPlusService();
        s_service.start();
    }

    static void stop() throws Exception
    {
        s_service.shutdown();
        System.setProperty("user.home", s_szOldHome);
        forgetDBasePath();
        delete(s_home);
    }

    // the path is resolved once per process and kept: let the next start resolve it again
    private static void forgetDBasePath() throws Exception
    {
        Field path = ViewPlusService.class.getDeclaredField("m_szDBasePath");
        path.setAccessible(true);
        path.set(null, "");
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
