/*
 * Modal dialog that edits one user record for the parent users settings panel, either as a new
 * user or as a change to an existing one. The constructor lays out the form through jbInit and
 * fills the access-level combo. showAddUser or showModifyUser then resets the shared state (mode,
 * target user, working copy, access-list flag) and shows the dialog, which blocks until it is
 * hidden. OK runs validateFields, copies the form into the target user and hands it to the
 * parent's add or modify list. If the access-list flag was set through setAccessListModified, OK
 * also passes the working copy's server list to the parent.
 */
package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JComboBoxValtarex;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.ButtonPanel;
import com.valtarex.lib.util.LaunchBrowserHelp;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.Patch;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Showing the dialog through setVisible(true) opens it in add mode; use showModifyUser to edit an
 * existing user.
 */
@SuppressWarnings("serial")
public class JDialogAddUser extends JDialogCentered
{
    //	 Potentially translatable strings
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");

    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel m_jlNameLabel = new JLabel();
    JTextFieldValtarex m_jtfName = new JTextFieldValtarex();
    JLabel m_jlPasswordLabel = new JLabel();
    JPasswordField m_jtfPassword = new JPasswordField();
    JLabel m_jlVerifyPasswordLabel = new JLabel();
    JPasswordField m_jtfVerifyPassword = new JPasswordField();
    JLabel m_jlAccessLevelLabel = new JLabel();
    JComboBoxValtarex m_jcbAccessLevel = new JComboBoxValtarex();
    JButton m_jbAccessRights = new JButton();
    /**
     * Created on the first Access Rights click and reused for every later click on this dialog.
     */
    JDialogUserAccessRights m_jduarUserAccessDialog;
    /**
     * Target of the edit: the original user in modify mode, null in add mode until OK adopts the
     * working copy.
     */
    JPanelUsersSettings.User m_jpusUser;
    /**
     * Working copy handed to the access rights dialog; in modify mode it is a clone, so Cancel
     * leaves the original user untouched.
     */
    JPanelUsersSettings.User m_jpusTemporaryUser;
    /**
     * Set to ADD or MODIFY by the show methods; OK throws a RuntimeException if it holds anything
     * else.
     */
    protected int m_nMode;
    public static final int MODIFY = 2;
    public static final int ADD = 3;
    protected JPanelUsersSettings m_jpusParent;
    public static final String TRACE_CONTEXT = "DS AMP Add User Dialog";
    /**
     * Cleared by each show method; when true, OK copies the working copy's server list onto the
     * target user.
     */
    protected boolean m_bAccessListModified = false;

    /**
     * Construct the dialog.
     * 
     * @throws ExceptionConstructorFailed
     *                     If the constructor fails.
     *  
     */
    public JDialogAddUser(JPanelUsersSettings jpusParent, NameValue[] accessLevels) throws ExceptionConstructorFailed
    {
        // The parent must be a JPanelDsAmpPanel; this cast runs before the try block, so a wrong
        // type fails with ClassCastException instead of ExceptionConstructorFailed.
        super(((JPanelDsAmpPanel) jpusParent).m_jfdaParentFrame,
                res.getString("IDS_Name_"), true);

        try
        {
            m_jpusParent = jpusParent;
            jbInit();

            ((JComboBox) m_jcbAccessLevel).addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent ie) {
                    if (!ie.getItem().toString().equalsIgnoreCase(res.getString("IDS_user")))
                        m_jbAccessRights.setEnabled(false);
                    else
                        m_jbAccessRights.setEnabled(true);
                }
            });

            // The product ID controls both which access levels are offered here and the password
            // rules in validateFields.
            int nProductID = ((JPanelDsAmpPanel) jpusParent).m_jfdaParentFrame.getApplianceInfo().getProductID();

            // Products 4 and 5 do not offer the Administrator access level.
            for(int i = 0; i < accessLevels.length; ++i)
            {
                // A level is skipped only when the product is 4 or 5 and its name equals the
                // Administrator string. For product 4 every level except Administrator is added;
                // for product 3 all levels are added.
                if(!((nProductID == 4) || (nProductID == 5)) ||
                        !accessLevels[i].getName().equals(res.getString("IDS_Administrator")))
                {
                    m_jcbAccessLevel.addItem(accessLevels[i]);
                }
            }

            // Buttons are equalized before pack so the packed size accounts for the final button
            // widths and the filled combo.
            ButtonPanel.equalize(jPanel1);
            pack();
            setResizable(false);
        }
        catch(Exception e)
        {
            // Any failure in jbInit or while filling the combo is logged through the parent and
            // rethrown with a localized message; the original exception is not chained.
            String szMessage = res.getString("IDS_Failed_to_construct2");

            ((JPanelDsAmpPanel) m_jpusParent).logError("Constructor failed.", e);
            throw new ExceptionConstructorFailed(szMessage);
        }

        (new Patch()).fixNonResizableDlg(this);
    }

    /**
     * Component initialization. This method is called by the constructor.
     * 
     * @throws Exception
     *                     If componenet initialization fails.
     */
    private void jbInit() throws Exception
    {
        // The content pane grid puts labels in column 0 and inputs in column 1 for rows 1 to 4,
        // the Access Rights button in column 2 of row 4, and the button panel in row 5.
        getContentPane().setLayout(gridBagLayout1);
        m_jlNameLabel.setText(res.getString("IDS_Name_"));
        m_jtfName.setText("");

        m_jlPasswordLabel.setText(res.getString("IDS_Password_"));

        m_jtfPassword.setText("");

        m_jlVerifyPasswordLabel.setText(res.getString("IDS_Verify_Password_"));

        m_jtfVerifyPassword.setText("");

        m_jlAccessLevelLabel.setText(res.getString("IDS_Access_Level_"));
        m_jbAccessRights.setText(res.getString("IDS_Access_Rights_"));
        m_jbAccessRights.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_jbAccessRights_actionPerformed(e);
            }
        });
        // m_jbCancel, m_jbOk, m_jbHelp and the panels are declared at the end of the class; field
        // initializers run before the constructor body, so they already exist here.
        m_jbCancel.setText(res.getString("IDS_Cancel"));
        m_jbCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_jbCancel_actionPerformed(e);
            }
        });
        m_jbOk.setText(res.getString("IDS_OK"));
        m_jbOk.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_jbOk_actionPerformed(e);
            }
        });
        // jPanel1 holds OK, Cancel and Help in columns 1 to 3 of its own grid and sits inside
        // jPanel2, which keeps JPanel's default flow layout.
        jPanel1.setLayout(gridBagLayout2);
        m_jbHelp.setText(res.getString("IDS_Help"));
        m_jbHelp.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_jbHelp_actionPerformed(e);
            }
        });
        getContentPane().add(m_jtfName, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        getContentPane().add(m_jlNameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        getContentPane().add(m_jlPasswordLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        getContentPane().add(m_jtfPassword, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        getContentPane().add(m_jlVerifyPasswordLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        getContentPane().add(m_jtfVerifyPassword, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        getContentPane().add(m_jlAccessLevelLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        getContentPane().add(m_jcbAccessLevel, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        getContentPane().add(m_jbAccessRights, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the button panel spans the rest of
        // row 5 and is anchored to its east edge.
        getContentPane().add(jPanel2, new GridBagConstraints(0, 5, 0, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel2.add(jPanel1, null);
        jPanel1.add(m_jbOk, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 5,
                        10), 0, 0));
        jPanel1.add(m_jbCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 5,
                        10), 0, 0));
        jPanel1.add(m_jbHelp, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 5,
                        10), 0, 0));
    }

    /**
     * Edits go into a clone, and the name field is read-only, so in modify mode the name cannot
     * change. Focus starts on the password field.
     */
    public void showModifyUser(JPanelUsersSettings.User user)
    {
        m_bAccessListModified = false;
        setTitle(res.getString("IDS_Modify_User"));
        m_jpusUser = user;
        m_jpusTemporaryUser = (JPanelUsersSettings.User) user.clone();
        m_nMode = MODIFY;
        m_jtfName.setEditable(false);
        m_jtfName.setText(m_jpusTemporaryUser.m_szName);
        m_jtfPassword.setText(m_jpusTemporaryUser.m_szPassword);
        m_jtfVerifyPassword.setText(m_jpusTemporaryUser.m_szPassword);
        m_jcbAccessLevel.setSelectedItem(m_jpusTemporaryUser.m_oAccessLevel);
        getRootPane().setDefaultButton(m_jbOk);
        m_jtfPassword.requestFocus();

        // super.setVisible is used because this class's setVisible(true) would reset the dialog
        // into add mode.
        super.setVisible(true);
    }

    public void showAddUser()
    {
        m_bAccessListModified = false;
        setTitle(res.getString("IDS_Add_User"));
        m_jpusUser = null;
        // The new User's default access level is what the combo selects.
        m_jpusTemporaryUser = m_jpusParent.new User();
        m_nMode = ADD;
        m_jtfName.setEditable(true);
        m_jtfName.setText("");
        m_jtfPassword.setText("");
        m_jtfVerifyPassword.setText("");
        m_jcbAccessLevel.setSelectedItem(m_jpusTemporaryUser.m_oAccessLevel);
        getRootPane().setDefaultButton(m_jbOk);
        m_jtfName.requestFocus();

        // Bypasses the override below to avoid recursion back into showAddUser.
        super.setVisible(true);
    }

    /**
     *  Makes dialog visible (true) or invisible (false). Showing the dialog
     *  opens it in add-user mode.
     *  
     */
    public void setVisible(boolean b)
    {
        // Cancel and OK reach the false branch, which only hides the dialog.
        if(b)
            showAddUser();
        else
        {
            super.setVisible(b);
        }

    }

    void m_jbAccessRights_actionPerformed(ActionEvent e)
    {
        try
        {
            if(m_jduarUserAccessDialog == null)
                m_jduarUserAccessDialog = new JDialogUserAccessRights(this);

            // The name typed so far is copied into the working copy so the access rights dialog
            // shows it; in add mode the name has not been validated yet.
            m_jpusTemporaryUser.m_szName = m_jtfName.getText();
            m_jduarUserAccessDialog.showUser(m_jpusTemporaryUser);
        }
        catch(Exception f)
        {
            ((JPanelDsAmpPanel) m_jpusParent).logError("Unable to show server access list dialog.", f);
            // Errors are logged and shown, not rethrown, so the Add/Modify dialog stays open.
            Message.show(this, res.getString("IDS_Unable_to_show_user"));
        }
    }

    void m_jbHelp_actionPerformed(ActionEvent e)
    {
        // The help bundle is loaded on every click; if loading fails, the error is traced and no
        // page opens.
        ResourceBundle helpRes = null;
        try
        {
            Trace.logInfo(res.getString("IDS_Help"), "Loading Help.properties resource bundle");
            helpRes = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Help");
            Trace.logInfo(res.getString("IDS_Help"), "Successfully loaoded Help.properties");
        }
        catch(Exception ex)
        {
            Trace.logError(res.getString("IDS_Help"), "FAILED TO LOAD com.valtarex.viewplus.nmm.ds.Help");
            return;
        }
        LaunchBrowserHelp.showPage(helpRes.getString("IDH_ADD_MODIFY_USERS"));
    }

    void m_jbCancel_actionPerformed(ActionEvent e)
    {
        // Cancel discards the working copy; the target user and the parent's lists are left
        // unchanged.
        setVisible(false);
        dispose();
    }

    void m_jbOk_actionPerformed(ActionEvent e)
    {
        // validateFields shows its own message and moves focus, so a failure simply leaves the
        // dialog open.
        if(!validateFields())
            return;

        boolean bModified = false;
        String szName = m_jtfName.getText().trim();
        // The password is stored trimmed, matching the trimmed value that validateFields checked.
        String szPassword = new String(m_jtfPassword.getPassword()).trim();
        NameValue oAccessLevel = (NameValue) m_jcbAccessLevel.getSelectedItem();

        // Add mode: the working copy becomes the target user and always counts as modified.
        if(m_jpusUser == null)
        {
            m_jpusUser = m_jpusTemporaryUser;
            bModified = true;
        }
        else if(!m_jpusUser.m_szName.equals(szName)
                || !m_jpusUser.m_szPassword.equals(szPassword)
                || !m_jpusUser.m_oAccessLevel.toString().equals(oAccessLevel.toString()))
        {
            bModified = true;
        }

        if(bModified)
        {
            // A demotion is an existing appliance administrator being saved with an access level
            // whose value is anything other than 3. The modify list is given the level held before
            // this change, so it can adjust its administrator count.
            boolean bWasAppAdmin = m_jpusUser.isApplianceAdministrator();
            boolean demoteToUser = (bWasAppAdmin
               && (((Integer)oAccessLevel.getValue()).intValue() != 3));
            // Refusing the last administrator's demotion returns before any field is written, so
            // the target user keeps its old values and the dialog stays open. For example, with an
            // administrator count of 1 and a level of any value other than 3, the save is refused.
            if(demoteToUser && (m_jpusParent.getApplianceAdministratorCount() == 1))
            {
                Message.show(this, MessageFormat.format(res.getString("IDS_Cannot_modify_last_app_admin"),
                        m_jpusParent.APPLIANCE_ADMINISTRATOR));
                return;
            }

            // Fields are written only after the demotion check has passed.
            m_jpusUser.m_szName = szName;
            m_jpusUser.m_szPassword = szPassword;
            m_jpusUser.m_oAccessLevel = oAccessLevel;

            if(m_nMode == ADD)
                m_jpusParent.addToAddUserList(m_jpusUser);
            else if(m_nMode == MODIFY)
                m_jpusParent.addToModifyUserList(m_jpusUser, bWasAppAdmin);
            else
                throw new RuntimeException(res.getString("IDS_Unexpected_exception"));
        }

        // Checked separately from bModified, so a change made only in the access rights dialog is
        // still sent to the parent.
        if(m_bAccessListModified)
        {
            m_jpusUser.setAccessList(m_jpusTemporaryUser.m_vServerList);
            m_jpusParent.addToModifyAccessList(m_jpusUser);
        }

        setVisible(false);
        dispose();
    }

    /**
     * Checks run in a fixed order: name, password length, password strength, verification and
     * duplicate name. The first failure shows a message, focuses the field and returns false.
     */
    public boolean validateFields()
    {
        // Make sure user name field is not emtpy.
        String szTemp = m_jtfName.getText();

        // Catches an empty field before trimming; a field that holds only spaces is handled by the
        // length check below.
        if((szTemp == null) || (szTemp.length() == 0))
        {
            m_jtfName.requestFocus();
            Message.show(this, res.getString("IDS_bad_username_for_add"));
            return false;
        }

        // Trim spaces from right and left.
        szTemp = szTemp.trim();

        // Length constraints.
        if((szTemp.length() < 1) || (szTemp.length() > 16))
        {
            // A name of three spaces passes the empty check but trims to length 0 and fails here,
            // as does any trimmed name longer than 16 characters.
            Message.show(this, res.getString(m_nMode == ADD ? "IDS_bad_username_for_add" :
                "IDS_User_name_must_be"));
            m_jtfName.requestFocus();
            return false;
        }

        // Make sure password field is not emtpy.
        char[] achTemp = m_jtfPassword.getPassword();

        if((achTemp == null) || (achTemp.length == 0))
        {
            m_jtfPassword.requestFocus();
            // In both modes the empty-password message is the same as the length message.
            Message.show(this, res.getString(m_nMode == ADD ? "IDS_add_password_requirement" :
                "IDS_mod_password_requirement"));
            return false;
        }

        // Products 4, 5 and 6 require a strong password.
        int nProductID = ((JPanelDsAmpPanel) m_jpusParent).m_jfdaParentFrame.getApplianceInfo().getProductID();
        // Products 4, 5 and 6 apply the strong-password check below; other products need only the
        // length rule.
        boolean strongPasswordRequired = (nProductID == 4) ||
                                         (nProductID == 5) ||
                                         (nProductID == 6);


        // Trim spaces from right and left.
        szTemp = new String(achTemp).trim();

        // Length constraints.
        if((szTemp.length() < 5) || (szTemp.length() > 16))
        {
            // Length is measured after trimming: "  abcd " becomes "abcd", length 4, and fails.
            Message.show(this, res.getString(m_nMode == ADD ? "IDS_add_password_requirement" :
                "IDS_mod_password_requirement"));
            m_jtfPassword.requestFocus();
            return false;
        }
        // Strong password: upper case, lower case and digit, no special characters.
        else if ( strongPasswordRequired )
        {
            // The else-if chain tests each character only against the first flag that is still
            // unset and that the character matches. Space characters never count as special.
            // "Abc12" passes, "Abc1!" fails because of '!', and "abc12" fails because it has no
            // upper case letter.
            boolean hasNumber = false;
            boolean hasUpper = false;
            boolean hasLower = false;
            boolean hasSpecial = false;

            for( int x=0; x < szTemp.length(); ++x )
            {
                char ch = szTemp.charAt(x);

                if ( !hasUpper && Character.isUpperCase( ch ) )
                    hasUpper = true;
                else if( !hasLower && Character.isLowerCase( ch ) )
                    hasLower = true;
                else if ( !hasNumber && Character.isDigit( ch ) )
                    hasNumber = true;
                else if ( !hasSpecial && !Character.isLetterOrDigit( ch ) && !Character.isSpaceChar( ch ) )
                    hasSpecial = true;
            }

            if ( !hasNumber || !hasUpper || !hasLower || hasSpecial )
            {
                Message.show(this, res.getString(m_nMode == ADD ? "IDS_add_strong_password_required" :
                                                                  "IDS_mod_strong_password_required"));
                m_jtfPassword.requestFocus();
                return false;
            }
        }

        // The verification field is trimmed before comparing, so "Abc12 " matches a password of
        // "Abc12".
        achTemp = m_jtfVerifyPassword.getPassword();

        if((achTemp == null) || (achTemp.length == 0))
        {
            m_jtfVerifyPassword.requestFocus();
            Message.show(this, res.getString(m_nMode == ADD ? "IDS_add_password_match" : "IDS_Passwords_do_not"));
            return false;
        }
        else if(!szTemp.equals(new String(achTemp).trim()))
        {
            m_jtfVerifyPassword.requestFocus();
            Message.show(this, res.getString(m_nMode == ADD ? "IDS_add_password_match" : "IDS_Passwords_do_not"));
            return false;
        }
        else if((m_nMode == ADD) && m_jpusParent.userExists(m_jtfName.getText().trim()))
        {
            m_jtfName.requestFocus();
            Message.show(this, res.getString("IDS_duplicate_user_name"));
            return false;
        }

        return true;
    }

    /**
     * These fields are read in jbInit; their initializers run before the constructor body.
     */
    JPanel jPanel2 = new JPanel();
    JButton m_jbCancel = new JButton();
    JButton m_jbOk = new JButton();
    JPanel jPanel1 = new JPanel();
    JButton m_jbHelp = new JButton();
    GridBagLayout gridBagLayout2 = new GridBagLayout();

    public void setAccessListModified(boolean modified)
    {
        // The flag is cleared by each show method and read only when OK is pressed.
        m_bAccessListModified = modified;
    }
}
