/*
 * Lets the user pick a keyboard layout for one rip and writes the choice back to that rip. The
 * owner builds the dialog from its settings panel, then calls showRip for each rip. The first
 * successful showRip fills the combo box from the enumeration pairs DsSnmpHelper returns for the
 * keyboard-layout MIB column, and later calls reuse that model. OK stores the selected pair in the
 * rip, notifies the parent panel and records whether the layout name changed, which layoutChanged
 * reports afterwards.
 */
package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JComboBoxValtarex;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.ButtonPanel;
import com.valtarex.lib.util.LaunchBrowserHelp;
import com.valtarex.lib.util.Patch;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JDialogModifyKeyboardLayout extends JDialogCentered {
    /**
     * Shared by all instances; every visible string is looked up here by key, in the default
     * locale.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");

    JPanel panel1 = new JPanel();

    BorderLayout borderLayout1 = new BorderLayout();

    BorderLayout borderLayout2 = new BorderLayout();

    JPanel jPanel1 = new JPanel();

    JPanel jPanel2 = new JPanel();

    JLabel m_jlId = new JLabel();

    JLabel m_jlKeyBoardLayout = new JLabel();

    JLabel m_jlIdValue = new JLabel();

    JLabel m_jlType = new JLabel();

    JLabel m_jlTypeValue = new JLabel();

    GridBagLayout gridBagLayout1 = new GridBagLayout();

    JButton m_jbOkButton = new JButton();

    JButton m_jbCancelButton = new JButton();

    JButton m_jbHelpButton = new JButton();

    GridBagLayout gridBagLayout2 = new GridBagLayout();

    JComboBoxValtarex m_jcbKeyboardTypeComboBox = new JComboBoxValtarex();

    /**
     * Tag passed to Trace.logError when construction fails.
     */
    protected String m_szTraceKey = "DS AMP KeyboardLayoutDialog";

    /**
     * Set only after the combo box model has been built, so a failed build is tried again on the
     * next showRip.
     */
    boolean m_bIsInitialized = false;

    /**
     * Rip currently shown; set by showRip and read by the OK handler, so OK relies on showRip
     * having run first.
     */
    protected JPanelRipsSettings.Rip m_rTargetRip;

    /**
     * Panel told through fireRipDataChanged once OK has stored a new layout.
     */
    protected JPanelRipsSettings m_jpParent;

    /**
     * True when the last OK press picked a layout whose name differs from the rip's previous one;
     * it starts false and Cancel leaves it untouched.
     */
    protected boolean m_bLayoutChanged = false;

    /**
     * The panel passed in must also be a JPanelDsAmpPanel, whose m_jfdaParentFrame becomes the
     * owner; that cast runs in the super call, outside the try, so a mismatch is not wrapped in
     * ExceptionConstructorFailed.
     */
    public JDialogModifyKeyboardLayout(JPanelRipsSettings jrsp) throws ExceptionConstructorFailed {
        super(((JPanelDsAmpPanel) jrsp).m_jfdaParentFrame, res.getString("IDS_Modify_Keyboard"), true);
        try {
            jbInit();
            m_jpParent = jrsp;
            // Runs only after jbInit has put the three buttons into jPanel2, and pack follows so
            // the size reflects the finished content.
            ButtonPanel.equalize(jPanel2);
            pack();
            setResizable(false);
            getRootPane().setDefaultButton(m_jbOkButton);
            m_jcbKeyboardTypeComboBox.setEditable(false);
        } catch (Exception e) {
            // Any failure while building is logged with its cause and rethrown carrying only the
            // message.
            Trace.logError(m_szTraceKey, e.getMessage(), e);
            throw new ExceptionConstructorFailed(e.getMessage());
        }
        new Patch().fixNonResizableDlg(this);
    }

    /**
     * Builds an ownerless, untitled dialog without calling jbInit, so no components are laid out.
     */
    public JDialogModifyKeyboardLayout() {
        super((JFrame) null, "", false);
    }

    /**
     * Lays out a grid of three label rows (ID, type, keyboard layout) whose second column takes
     * the extra width, with a row of OK, Cancel and Help below it in the south.
     */
    void jbInit() throws Exception {
        panel1.setLayout(borderLayout1);
        getContentPane().setLayout(borderLayout2);
        setResizable(false);
        m_jlId.setText(res.getString("IDS_ID_"));
        m_jlKeyBoardLayout.setText(res.getString("Leyboard_Layout_"));
        // Placeholder text; showRip replaces it, and the type label's placeholder, with the rip's
        // values before showing.
        m_jlIdValue.setText("jLabel3");
        m_jlType.setText(res.getString("IDS_Type_"));
        m_jlTypeValue.setText("jLabel5");
        jPanel1.setLayout(gridBagLayout1);
        m_jbOkButton.setText(res.getString("IDS_OK"));
        m_jbOkButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_jbOkButton_actionPerformed(e);
            }
        });
        m_jbCancelButton.setText(res.getString("IDS_Cancel"));
        m_jbCancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_jbCancelButton_actionPerformed(e);
            }
        });
        m_jbHelpButton.setText(res.getString("IDS_Help"));
        m_jbHelpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_jbHelpButton_actionPerformed(e);
            }
        });
        jPanel2.setLayout(gridBagLayout2);
        this.getContentPane().add(panel1, BorderLayout.CENTER);
        panel1.add(jPanel1, java.awt.BorderLayout.CENTER);
        jPanel1.add(m_jlId, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        jPanel1.add(m_jlIdValue, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        jPanel1.add(m_jlType, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        jPanel1.add(m_jlTypeValue, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        jPanel1.add(m_jcbKeyboardTypeComboBox, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        jPanel1.add(m_jlKeyBoardLayout, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        panel1.add(jPanel2, java.awt.BorderLayout.SOUTH);
        jPanel2.add(m_jbOkButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 10), 0, 0));
        jPanel2.add(m_jbCancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
        jPanel2.add(m_jbHelpButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
    }

    /**
     * Fills the combo box with one NameValue per enumerated value of the keyboard-layout column,
     * in the order the helper returns them; an empty array gives an empty list. If the lookup
     * throws, the flag stays false and the exception reaches showRip's caller.
     */
    void createKeyboardLayoutComboBoxModel() throws Exception {
        String mibTableName = "valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableKeyboardLayout";
        NameValue[] modes = DsSnmpHelper.getMibEnumPairs(mibTableName);

        DefaultComboBoxModel dcbm = new DefaultComboBoxModel();
        for (int i = 0; i < modes.length; i++) {
            dcbm.addElement(modes[i]);
        }

        m_jcbKeyboardTypeComboBox.setModel(dcbm);
        m_bIsInitialized = true;
    }

    /**
     * Fills the labels and the combo box from the given rip and shows the dialog; the model is
     * built only when no earlier call has built it.
     */
    public void showRip(JPanelRipsSettings.Rip rTargetRip) throws Exception {
        if (m_bIsInitialized == false) {
            createKeyboardLayoutComboBoxModel();
        }

        m_rTargetRip = rTargetRip;

        m_jlIdValue.setText(m_rTargetRip.m_szId);
        m_jlTypeValue.setText(m_rTargetRip.getType().getName());
        // Preselects the rip's current layout by matching it against the model's items.
        m_jcbKeyboardTypeComboBox.setSelectedItem(m_rTargetRip.getKeyboardLayout());
        getRootPane().setDefaultButton(m_jbOkButton);
        setVisible(true);
    }

    /**
     * Reads the selection, works out layoutChanged by comparing names, stores the pair, then
     * notifies the parent and hides.
     */
    void m_jbOkButton_actionPerformed(ActionEvent e) {
        NameValue nvNewKeyboard = (NameValue) m_jcbKeyboardTypeComboBox.getSelectedItem();

        // Computed before the store below, so the new name is compared with the layout the rip
        // reported when OK was pressed; picking the same layout again gives false.
        m_bLayoutChanged = !m_rTargetRip.getKeyboardLayout().getName().equals(nvNewKeyboard.getName());

        m_rTargetRip.m_ivoKeyboardLayout.setValue(nvNewKeyboard);
        // The parent is notified only after the rip already holds the new value.
        m_jpParent.fireRipDataChanged();
        setVisible(false);
    }

    void m_jbCancelButton_actionPerformed(ActionEvent e) {
        setVisible(false);
    }

    /**
     * Loads the help bundle on every press; if loading fails, the error is logged and no page
     * opens. A missing topic key is not caught here, since ResourceBundle.getString throws
     * MissingResourceException.
     */
    void m_jbHelpButton_actionPerformed(ActionEvent e) {

        ResourceBundle resHelp = null;
        try {
            Trace.logInfo("Help", "Loading Help.properties resource bundle");
            resHelp = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Help");
            Trace.logInfo("Help", "Successfully loaded Help.properties");
        }

        catch (Exception ex) {
            Trace.logError("Help", "FAILED TO LOAD com.valtarex.viewplus.nmm.ds.Help");
            return;
        }

        LaunchBrowserHelp.showPage(resHelp.getString("IDH_MODIFY_KEYBOARD_LAYOUT"));
    }

    /**
     * Result of the most recent OK press; read it after the dialog has been hidden.
     */
    public boolean layoutChanged() {
        return m_bLayoutChanged;
    }
}
