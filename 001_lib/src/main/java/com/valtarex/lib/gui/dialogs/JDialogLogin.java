package com.valtarex.lib.gui.dialogs;

import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.util.Patch;
import com.valtarex.lib.util.UsernamePassword;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * This is a dialog that pops up when a username/password/combination is needed
 * to authenticate the user.
 *
 */
public class JDialogLogin extends JDialogCentered {

  static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.lib.gui.dialogs.Res");
  ImageIcon iiLogin = null;
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JPanel jPanel1 = new JPanel();
  JPanel jPanelButtons = new JPanel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JButton jButtonCancel = new JButton();
  JButton jButtonOK = new JButton();
  JLabel jLabelLoginIcon = new JLabel();
  JLabel jLabelUsername = new JLabel();
  JLabel jLabelPassword = new JLabel();
  JTextField jTextFieldUsername = new JTextField();
  JPasswordField jPasswordField = new JPasswordField();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  /**
   * Caller-owned object; it is written only when OK is pressed.
   */
  private UsernamePassword m_upCredentials = null;
  private boolean m_bOkPressed = false;

  /**
   * Constructor.  The class is passed a parent frame to attach the dialog to,
   * its title, and an object holding the password and username.  When the OK
   * button is pressed the up object will contain the updated username and password.
   * @param frameParent Parent Frame to which the dialog is attached.
   * @param str Title of the dialog.
   * @param upCredentials UsernamePassword object containing the username and
   * password.
   * @throws ExceptionConstructorFailed
   */
  public JDialogLogin(Frame frameParent, String str, UsernamePassword upCredentials)
      throws ExceptionConstructorFailed {
    // Modal, so setVisible(true) blocks until dispose and the caller can read wasOkPressed right
    // after it returns.
    super(frameParent, str, true);
    m_upCredentials = upCredentials;
    try {
      jbInit();
      pack();
      jTextFieldUsername.requestFocus();
    } catch (Exception exception) {
      exception.printStackTrace();
      // Any setup failure, such as a missing bundle key or icon, becomes
      // ExceptionConstructorFailed; the cause is only printed.
      throw new ExceptionConstructorFailed();
    }

    new Patch().fixNonResizableDlg( this);
  }

  /**
   * Constructor.  The class is passed a parent dialog to attach the dialog to,
   * its title, and an object holding the password and username.  When the OK
   * button is pressed the up object will contain the updated username and password.
   * @param dlgParent Parent dialog to which the dialog is attached.
   * @param str Title of the dialog.
   * @param upCredentials UsernamePassword object containing the username and
   * password.
   * @throws ExceptionConstructorFailed
   */
  public JDialogLogin(Dialog dlgParent, String str, UsernamePassword upCredentials)
      throws ExceptionConstructorFailed {
    super(dlgParent, str, true);
    m_upCredentials = upCredentials;
    try {
      jbInit();
      pack();
      jTextFieldUsername.requestFocus();
    } catch (Exception exception) {
      exception.printStackTrace();
      throw new ExceptionConstructorFailed();
    }

		new Patch().fixNonResizableDlg( this);
  }

  /**
   * Callable only inside this class; no owner, so it centers on the screen with empty credentials.
   */
  private JDialogLogin() throws ExceptionConstructorFailed {
    this((Frame) null, res.getString("IDS_LoginTitle"),
        new UsernamePassword("", ""));
  }

  void jbInit() throws Exception {
    // Resolved relative to this class's package; ImageIcon fails on a null URL, so a missing file
    // aborts construction.
    iiLogin = new ImageIcon(JDialogLogin.class.getResource("login24.gif"));
    jPanelButtons.setLayout(gridBagLayout2);
    jButtonCancel.setText(res.getString("IDS_Cancel"));
    jButtonCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
    });
    jButtonOK.setText(res.getString("IDS_OK"));
    jButtonOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonOK_actionPerformed(e);
      }
    });
    jLabelLoginIcon.setIcon(iiLogin);
    jPanel1.setLayout(gridBagLayout3);
    jTextFieldUsername.setPreferredSize(new Dimension(150, 21));
    // Fields start with the caller's current values, so pressing OK unchanged writes them back as
    // they were.
    jTextFieldUsername.setText(m_upCredentials.getUsername());
    jPasswordField.setPreferredSize(new Dimension(150, 21));
    jPasswordField.setText(m_upCredentials.getPassword());
    this.setResizable(false);
    jLabelUsername.setText(res.getString("IDS_Username_"));
    jLabelPassword.setText(res.getString("IDS_Password_"));
    this.getContentPane().add(jPanel1, BorderLayout.CENTER);
    this.getContentPane().add(jPanelButtons, BorderLayout.SOUTH);
    jPanelButtons.add(jButtonCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 0, 11, 12), 0, 0));
    // OK sits in column 0 with weight 0.5 and east anchor, which pushes both buttons to the right
    // with Cancel last.
    jPanelButtons.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 12, 11, 12), 0, 0));
    jPanel1.add(jLabelLoginIcon, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
    jPanel1.add(jLabelUsername, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
    jPanel1.add(jLabelPassword, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 17, 0), 0, 0));
    jPanel1.add(jTextFieldUsername, new GridBagConstraints(2, 0, 1, 1, 0.5, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 12), 0, 0));
    jPanel1.add(jPasswordField, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.5
        , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 17, 11), 0, 0));
    // default button
    this.getRootPane().setDefaultButton(jButtonOK);
  }

  /**
   * Called when the OK button is pressed.  Reads the text from the two controls
   * for the username and password, puts them into the up object passed in,
   * sets a flag indicating the OK button was pressed, and disposes the dialog.
   * @param e
   */
  void jButtonOK_actionPerformed(ActionEvent e) {
    // The password comes back as a char array and is turned into a String for UsernamePassword.
    m_upCredentials.setUsernamePassword(jTextFieldUsername.getText(), new String(jPasswordField.getPassword()));
    m_bOkPressed = true;
    // Disposing ends the modal show and returns control to the caller.
    this.dispose();
  }

  /**
   * Called when the cancel button is pressed.
   * @param e
   */
  void jButtonCancel_actionPerformed(ActionEvent e) {
    // Cancel and Escape leave the credentials untouched and wasOkPressed false.
    this.dispose();
  }

  /**
   * Method to determine if the OK button was pressed.
   * @return True if the OK button was pressed, false if it was not.
   */
  public boolean wasOkPressed() {
    // Stays true once OK has been pressed.
    return (m_bOkPressed);
  }

  /**
   * Sets the visibility of the dialog.
   * @param  bVisible True displays the dialog, False makes the dialog invisible
   */
  public void setVisible(boolean bVisible) {
    // go and set the default button
    if (bVisible) {
      // Reapplied on every show so Enter still maps to OK if the root pane's default button
      // changed after construction.
      this.getRootPane().setDefaultButton(jButtonOK);
    }
    super.setVisible(bVisible);
  }
}
