/*
 * Asks for a password in a modal dialog and hands it back through a buffer the caller supplies.
 * showDialog finds the window that owns the parent component, builds the dialog over it, shows it
 * and waits until it closes. The OK listener records that OK was pressed before disposing the
 * dialog, and showDialog reads that flag and the field only afterwards. jbInit lays out an icon,
 * the prompt and the field above a right-aligned row of OK and Cancel.
 */
package com.valtarex.lib.gui.dialogs;

import com.valtarex.lib.util.Patch;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

/**
 * A modal dialog that asks for one password under a prompt, with OK and Cancel.
 */
public class JDialogPassword extends JDialogCentered {

  /**
   * Loaded once, when the class is first used; the title and button texts are looked up in it by
   * key.
   */
  static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.lib.gui.dialogs.Res");

  /** showDialog's results. */
  public static final int OK = 0;
  public static final int CANCEL = 1;

  JPanel jPanelFields = new JPanel();
  JPanel jPanelButtons = new JPanel();
  JLabel jLabelIcon = new JLabel();
  JLabel jLabelPrompt = new JLabel();
  JPasswordField jPasswordField = new JPasswordField();
  JButton jButtonOK = new JButton();
  JButton jButtonCancel = new JButton();
  /**
   * Set only by the OK button's listener; Cancel and closing the window leave it false, which
   * showDialog reports as CANCEL.
   */
  private boolean m_bOkPressed = false;

  /**
   * Shows the dialog over the window of the parent component and waits for it to close.
   * @param parent A component of the window the dialog belongs to, or null.
   * @param szPrompt The text above the password field.
   * @param sbPassword Receives the password typed when OK is pressed.
   * @return OK (0) when OK was pressed, else CANCEL.
   */
  public static int showDialog(Component parent, String szPrompt, StringBuffer sbPassword) {
    // A null parent, or one that is itself a window, is used as is; any other component is
    // replaced by the window that contains it, or by null if it is in none.
    Window window = (parent == null || parent instanceof Window) ? (Window) parent
        : SwingUtilities.getWindowAncestor(parent);
    JDialogPassword dialog;
    // A dialog owner needs the Dialog constructor; a frame, a null window or any other kind of
    // window takes the Frame constructor, the last two with no owner.
    if (window instanceof Dialog) {
      dialog = new JDialogPassword((Dialog) window, szPrompt);
    } else {
      dialog = new JDialogPassword((Frame) (window instanceof Frame ? window : null), szPrompt);
    }
    // The dialog is built modal, so this returns only after OK or Cancel disposed it or the window
    // was closed.
    dialog.setVisible(true);
    if (!dialog.m_bOkPressed) {
      return CANCEL;
    }
    // The password is appended, so any text already in the buffer stays in front of it; on CANCEL
    // the buffer is never touched.
    sbPassword.append(dialog.jPasswordField.getPassword());
    return OK;
  }

  JDialogPassword(Frame frame, String szPrompt) {
    super(frame, res.getString("IDS_PasswordTitle"), true);
    jbInit(szPrompt);
  }

  JDialogPassword(Dialog dialog, String szPrompt) {
    super(dialog, res.getString("IDS_PasswordTitle"), true);
    jbInit(szPrompt);
  }

  void jbInit(String szPrompt) {
    // The icon is looked up beside this class, in its package.
    jLabelIcon.setIcon(new ImageIcon(JDialogPassword.class.getResource("login24.gif")));
    jLabelPrompt.setText(szPrompt);
    jPasswordField.setPreferredSize(new Dimension(150, 21));
    jButtonOK.setText(res.getString("IDS_OK"));
    jButtonOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        m_bOkPressed = true;
        dispose();
      }
    });
    jButtonCancel.setText(res.getString("IDS_Cancel"));
    jButtonCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    jPanelFields.setLayout(new GridBagLayout());
    // The icon spans both rows of column 0, so the prompt and the field stack one above the other
    // to its right.
    jPanelFields.add(jLabelIcon, new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
    jPanelFields.add(jLabelPrompt, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 12), 0, 0));
    // Only the field has horizontal weight, so any extra width goes to it.
    jPanelFields.add(jPasswordField, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 11), 0, 0));
    jPanelButtons.setLayout(new GridBagLayout());
    // OK's weight together with its EAST anchor pushes both buttons to the right edge.
    jPanelButtons.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 12, 11, 12), 0, 0));
    jPanelButtons.add(jButtonCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 0, 11, 12), 0, 0));
    this.getContentPane().add(jPanelFields, BorderLayout.CENTER);
    this.getContentPane().add(jPanelButtons, BorderLayout.SOUTH);
    // Enter typed in the password field presses OK.
    this.getRootPane().setDefaultButton(jButtonOK);
    this.setResizable(false);
    new Patch().fixNonResizableDlg(this);
  }
}
