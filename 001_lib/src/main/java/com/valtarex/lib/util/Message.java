package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;

import java.awt.Component;

import javax.swing.SwingUtilities;

public class Message {

   /** 
    * Show the message in a modal dialog.  
    * 
    * @param component the component over which the dialog will be drawn
    * @param szMessage the message to be shown
    */
   public static void show(Component component, String szMessage)  {
      Message.show(component, szMessage, null);
   }

   /**
    * Same as show(Component, String), but restores focus a component after the dialog is dismissed.
    * 
    * @param component the component over which the dialog will be drawn. Can be null
    * @param szMessage the message to be shown
    * @param componentFocus the component that should receive focus after the user dismisses the dialog. Can be null
    */
   public static void show(final Component component, final String szMessage, final Component componentFocus)  {
      // invokeAndWait must not be called from the event dispatch thread, so on that thread the
      // dialog is shown directly. Either way this method returns only after showMessageDialog
      // returns.
      if (SwingUtilities.isEventDispatchThread()) {
         JOptionPaneFixedSize.showMessageDialog(component, szMessage);
         // Focus is requested only after showMessageDialog has returned.
         if(componentFocus != null) componentFocus.requestFocus();
      }
      else {
         try {
            // Any failure here, including interruption of the waiting thread, is logged and
            // swallowed; the caller gets no exception even if no dialog appeared.
            SwingUtilities.invokeAndWait(new Runnable() {
               public void run() {
                  JOptionPaneFixedSize.showMessageDialog(component, szMessage);
                  if(componentFocus != null) componentFocus.requestFocus();
               }
            });
         }
         catch (Exception e) {
            Trace.logError("Message", "Error displaying message ");
            Trace.logError("Message", "  Message="+szMessage);
            Trace.logError("Message", "  Exception="+e.getMessage());
         }
      }
   }


   /** 
    * This is a non-blocking version of Message.show, it calls SwingUtilities.invokeLater().
    * 
    * @param component the component over which the dialog will be drawn
    * @param szMessage the message to be shown
    */
   public static void invokeLater(Component component, String szMessage) {
      Message.invokeLater(component, szMessage, null);
   }


   /** 
    * Same as invokeLater(Component, String), but restores focus a component after the dialog is dismissed.
    * 
    * @param component the component over which the dialog will be drawn. Can be null
    * @param szMessage the message to be shown
    * @param componentFocus the component that should receive focus after the user dismisses the dialog. Can be null
    */
   public static void invokeLater(final Component component, final String szMessage, final Component componentFocus) {
      // Returns immediately; the dialog and focus request run later on the event thread, so the
      // caller must not rely on the message having been seen.
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            JOptionPaneFixedSize.showMessageDialog(component, szMessage);
            if(componentFocus != null) componentFocus.requestFocus();
         }
      });
   }

   
}
