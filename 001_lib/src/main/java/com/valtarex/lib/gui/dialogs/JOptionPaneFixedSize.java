/*
 * Wraps Swing's option-pane dialogs so that each dialog built here cannot be resized. The static
 * show methods form overload chains that fill in default titles, message types and icons. Each
 * chain ends in either the seven-argument showInputDialog or showOptionDialog, which builds a
 * JOptionPane, creates its dialog, locks its size, shows it modally and turns the pane's value
 * into the return. showOptionDialog, reached by the message and confirm overloads, also asks the
 * Win32 helper to keep the dialog on top when that library reports it is loaded.
 */
package com.valtarex.lib.gui.dialogs;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.win32.Win32Library;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class JOptionPaneFixedSize extends JOptionPane {
  /**
   * Shared bundle that supplies the default titles for the message and input overloads.
   */
  static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.lib.gui.dialogs.Res");

  /**
   * Applies only to dialogs created from an instance of this class; the static methods below build
   * plain JOptionPane objects, so they call setResizable(false) themselves.
   */
  public JDialog createDialog(Component parentComponent, String title) {
    JDialog dialog = super.createDialog(parentComponent, title);
    dialog.setResizable(false);
    return dialog;
  }


  public static void showMessageDialog(Component parentComponent,
                                       Object message) {
    showMessageDialog(parentComponent, message, res.getString("IDS_Message"), JOptionPane.INFORMATION_MESSAGE);
  }


  public static void showMessageDialog(Component parentComponent,
                                       Object message, String title,
                                       int messageType) {
    showMessageDialog(parentComponent, message, title, messageType, null);
  }


  public static void showMessageDialog(Component parentComponent,
                                       Object message,
                                       String title,
                                       int messageType,
                                       Icon icon) {
    showOptionDialog(parentComponent, message, title,
                     JOptionPane.DEFAULT_OPTION, messageType,
                     icon, null, null);
  }


  public static String showInputDialog(Object message) {
    return showInputDialog(null, message);
  }


  public static String showInputDialog(Component parentComponent,
                                       Object message) {
    return showInputDialog(parentComponent, message, res.getString("IDS_Input"),
                           JOptionPane.QUESTION_MESSAGE);
  }


  public static String showInputDialog(Component parentComponent,
                                       Object message, String title,
                                       int messageType) {
    return (String)showInputDialog(parentComponent, message, title,
                                   messageType, null, null, null);
  }


  public static Object showInputDialog(Component parentComponent,
                                       Object message,
                                       String title, int messageType,
                                       Icon icon, Object[] selectionValues,
                                       Object initialSelectionValue) {
    // OK_CANCEL_OPTION gives the input dialog OK and Cancel buttons, and the pane takes its input
    // through the selection values passed in.
    JOptionPane     pane = new JOptionPane(message, messageType,
                                           JOptionPane.OK_CANCEL_OPTION,
                                           icon, null, null);

    pane.setWantsInput(true);
    pane.setSelectionValues(selectionValues);
    pane.setInitialSelectionValue(initialSelectionValue);

    JDialog dialog = pane.createDialog(parentComponent, title);
    dialog.setResizable(false);
    // Puts focus on the initial value or input field before the modal show blocks.
    pane.selectInitialValue();

    // The dialog from createDialog is modal, so this call returns only after the user dismisses
    // it.
    dialog.show();
    Object value = pane.getInputValue();
    // Pressing Cancel or closing the window leaves the input value uninitialized, and callers
    // receive that as null.
    if(value==JOptionPane.UNINITIALIZED_VALUE)
        {
        return null;
        }
    else {
      return value;
    }
  }


  public static int showConfirmDialog(Component parentComponent,
                                      Object message) {
    // The default title comes from the look and feel's option-pane title text, and the dialog
    // offers Yes, No and Cancel.
    return showConfirmDialog(parentComponent, message,
                             UIManager.getString("OptionPane.titleText"),
                             JOptionPane.YES_NO_CANCEL_OPTION);
  }


  public static int showConfirmDialog(Component parentComponent,
                                      Object message,
                                      String title, int optionType) {
    return showConfirmDialog(parentComponent, message, title, optionType,
                             JOptionPane.QUESTION_MESSAGE);
  }


  public static int showConfirmDialog(Component parentComponent,
                                      Object message,
                                      String title, int optionType,
                                      int messageType) {
    return showConfirmDialog(parentComponent, message, title, optionType,
                             messageType, null);
  }


  public static int showConfirmDialog(Component parentComponent,
                                      Object message,
                                      String title, int optionType,
                                      int messageType, Icon icon) {
    return showOptionDialog(parentComponent, message, title,
                      optionType, messageType, icon, null, null);
  }


  public static int showOptionDialog(Component parentComponent,
                                     Object message, String title,
                                     int optionType, int messageType,
                                     Icon icon, Object[] options,
                                     Object initialValue) {

    JOptionPane     pane = new JOptionPane(message, messageType,
                                           optionType, icon,
                                           options, initialValue);

    pane.setInitialValue(initialValue);
    JDialog dialog = pane.createDialog(parentComponent, title);
    dialog.setResizable(false);

    // make the dialog topmost (if possible)
    Win32Library topOptionPane = new Win32Library();
    // Topmost placement is best effort: if the library is not loaded or the request fails, the
    // dialog is still shown normally.
    if (topOptionPane.isWin32LibLoaded()) {
      try {
        topOptionPane.topMost(dialog);
      }
      catch (ExceptionRequestFailed e2) {
        // ignore this exception
      }
    }

    pane.selectInitialValue();

    dialog.show();
    Object selectedValue = pane.getValue();

    // A null value means the window was closed without a button being pressed.
    if(selectedValue == null)
      return CLOSED_OPTION;
    // Without custom options, the value is the Integer of the standard button that was pressed,
    // such as YES_OPTION; any other value is treated as closed.
    if(options == null) {
      if(selectedValue instanceof Integer)
        return ((Integer)selectedValue).intValue();
      return CLOSED_OPTION;
    }
    // With custom options, the result is the index of the chosen option: for options {"Save",
    // "Discard"}, pressing Discard returns 1, and a value that matches none of them returns
    // CLOSED_OPTION.
    for(int counter = 0, maxCounter = options.length;
        counter < maxCounter; counter++) {
      if(options[counter].equals(selectedValue))
        return counter;
    }
    return CLOSED_OPTION;
  }


}
