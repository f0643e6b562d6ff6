package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.util.ResourceBundle;

/********************************************************************************************
 * The LaunchBrowserHelp class provides a simple way to launch a browser
 * displaying a help page, based on the file path passed in.  This class leverages
 * on the underlying implementation of the LaunchBrowser class.
 *
 **********************************************************************************************/

public class LaunchBrowserHelp {

   static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.lib.util.Res");

   //================
   // PUBLIC METHODS
   //================

   /**
    * This method displays the specified absolute or relative path and page
    * in a browser.  It displays an error messages indicating the absolute
    * file name of the requested page if the browser couldn't be launched or found on disk.
    * The program will continue to run.
    *
    * @param szRelativePath Contains the relative path for the file
    * to be found in the browser
    */
   public static void showPage(String szRelativePath) {

      // Null and empty paths are rejected before any File is built; the user sees an
      // invalid-parameter message and nothing is launched.
      if (szRelativePath == null || szRelativePath.length()==0) {
         Trace.logInfo("LaunchBrowserHelp.showPage()", "The help page parameter is invalid. Bad value="+szRelativePath);
         String m1 = res.getString("IDS_Could_not_display_Invalid");
         String pageTemp = res.getString("IDS_Reason3");
         Message.show(null, m1+pageTemp);
         return;
      }

      Trace.logInfo("LaunchBrowserHelp.showPage()", "About to launch the browser for relative URL="+szRelativePath);
      // A relative path resolves against the process working directory, so the same argument can
      // find different files depending on where the program was started.
      File fileOfBrowserPage = new File(szRelativePath);
      if (!fileOfBrowserPage.exists()) {
         String m1 = res.getString("IDS_Could_not_display");
         String m2 = res.getString("IDS_Reason2");
         Message.show(null, m1+fileOfBrowserPage.getAbsolutePath()+m2);
         return;
      }
      final String szUrl = "file://"+fileOfBrowserPage.getAbsolutePath();
      Trace.logInfo("LaunchBrowserHelp.showPage()", "About to launch the browser for absolute URL="+szUrl);
      // The launch runs on its own thread so the caller returns at once; a failure is reported
      // from that thread, and Message.show hands the dialog to the event thread.
      Thread t = new Thread(new Runnable() {
         public void run() {
            try {
               LaunchBrowser.launchDefaultBrowser(szUrl);
            }
            catch (Exception e) {
               Trace.logInfo("LaunchBrowserHelp.showPage()", "Failed to launch the browser for absolute URL="+szUrl+" "+e.getMessage());
               String m1 = res.getString("IDS_Could_not_display");
               String m2 = res.getString("IDS_Reason1");
               Message.show(null, m1+fileOfBrowserPage.getAbsolutePath()+m2);
               return;
            }
         }
      });
      t.start();

      return;
   }

   
}
