package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

import javax.swing.JDialog;

/******************************************************************************
 * A collection of utility methods used for fixing problems in Java libraries and tools 
 * on various platforms.
 ******************************************************************************/

public class Patch {

   //================
   // PUBLIC METHODS
   //================

   /**
    * Temporarily makes the dialog resizable and packs it, then restores the
    * original resizable setting and packs it again.
    */
   public void fixNonResizableDlg(JDialog dlg) {
      // Packs once while resizable and again after the original flag is restored. Any exception is
      // only logged, which can leave the dialog resizable if it happens between the two
      // setResizable calls.
      try {
         boolean resizable = dlg.isResizable();
         dlg.setResizable(true);
         dlg.pack();
         dlg.setResizable(resizable);
         dlg.pack();
      }
      catch (Exception e) {
         Trace.logInfo("Patch:fixNonResizableDlg", "Unable to fix non-resizable dialog");
      }
   }

}
