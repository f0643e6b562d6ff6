/*
 * Collects one IP address as text and adds it to, or replaces it in, a list model that the caller
 * owns and passes in. showAdd and showModify store the model, the mode and, for modify, the index,
 * then show the dialog. The OK handler reads that shared state, validates the text through
 * JPanelDsAmpPanel, rejects duplicates, edits the model in place and marks the parent panel
 * modified. A validation or duplicate error appears in a message box and keeps the dialog open;
 * Cancel, a plain Escape and a successful OK hide it.
 */
package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.util.ButtonPanel;
import com.valtarex.lib.util.LaunchBrowserHelp;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.Patch;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JDialogNewIpAddress extends JDialog {
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");

    private static final String TRACE_CONTEXT = "DS AMP:JDialogNewIpAddress";

    /**
     * Settings panel the dialog is positioned against; cast to JPanelDsAmpPanel, it also receives
     * error logs and the modified flag.
     */
    private JPanelSnmpSettings m_jPanelParent;

    /**
     * Picks the OK branch: true after showAdd, false after showModify.
     */
    private boolean m_bIsAddMode;

    /**
     * The caller's list, which OK edits directly through this reference.
     */
    private DefaultListModel m_dlmIpAddresses;

    /**
     * Position replaced in modify mode; add mode does not use it.
     */
    private int m_nModifyIndex;

    /**
     * Key looked up in the Help bundle when Help is pressed.
     */
    String m_szHelpId;

    GridBagLayout gridBagLayout1 = new GridBagLayout();

    JLabel m_jLabelIpAddress = new JLabel();

    JTextField m_jtfIpAddress = new JTextField();

    JPanel jPanel1 = new JPanel();

    JButton m_jbOk = new JButton();

    JButton m_jbCancel = new JButton();

    JButton m_jbHelp = new JButton();

    GridBagLayout gridBagLayout2 = new GridBagLayout();

    /**
     * The panel must also be a JPanelDsAmpPanel, whose parent frame owns this modal dialog; the
     * cast in the super call sits outside the try, so a mismatch is not wrapped.
     */
    public JDialogNewIpAddress(JPanelSnmpSettings jPanelParent) throws ExceptionConstructorFailed {
        super(((JPanelDsAmpPanel) jPanelParent).getParentFrame(), true);
        try {
            m_jPanelParent = jPanelParent;
            jbInit();
            ButtonPanel.equalize(jPanel1);
            pack();
            m_jtfIpAddress.requestFocus();
        } catch (Exception ex) {
            ((JPanelDsAmpPanel) m_jPanelParent).logError("Constructor failed with exception: " + ex.getMessage(), ex);
            throw new ExceptionConstructorFailed(ex.getMessage());
        }
        new Patch().fixNonResizableDlg(this);
    }

    /**
     * Must be called before Help is pressed, because ResourceBundle.getString rejects a null key
     * with NullPointerException.
     */
    void setHelpId(String szHelpId) {
        m_szHelpId = szHelpId;
    }

    /**
     * Parentless form: the UI is built, but with m_jPanelParent null, setLocationRelativeTo(null)
     * in setVisible centres the dialog on the screen.
     */
    public JDialogNewIpAddress() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        new Patch().fixNonResizableDlg(this);
    }

    private void jbInit() throws Exception {
        m_jLabelIpAddress.setText(res.getString("IDS_IP_Address_"));
        this.getContentPane().setLayout(gridBagLayout1);
        m_jbOk.setText(res.getString("IDS_OK"));
        m_jbOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_jbOk_actionPerformed(e);
            }
        });
        m_jbCancel.setText(res.getString("IDS_Cancel"));
        m_jbCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_jbCancel_actionPerformed(e);
            }
        });
        m_jbHelp.setText(res.getString("IDS_Help"));
        m_jbHelp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_jbHelp_actionPerformed(e);
            }
        });
        // One listener serves the dialog, the field and all three buttons, so Escape is seen
        // wherever the focus is.
        KeyAdapter escKeyListener = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                thisKeyPressed(e);
            }
        };
        this.addKeyListener(escKeyListener);
        m_jtfIpAddress.addKeyListener(escKeyListener);
        m_jbOk.addKeyListener(escKeyListener);
        m_jbCancel.addKeyListener(escKeyListener);
        m_jbHelp.addKeyListener(escKeyListener);
        jPanel1.setLayout(gridBagLayout2);
        this.setModal(true);
        this.setResizable(false);
        // Gives the empty field a starting width of 125 pixels for pack to size around.
        m_jtfIpAddress.setPreferredSize(new Dimension(125, 21));
        // RELATIVE (-1) placement puts the label and field side by side on row 0, and the button
        // panel spans the remaining columns (REMAINDER is 0) on row 1; inside that panel each
        // button follows the previous one.
        this.getContentPane().add(m_jLabelIpAddress, new GridBagConstraints(-1, 0, 1, 1, 0.0, 0.5, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 20, 5, 5), 0,
                0));
        this.getContentPane().add(m_jtfIpAddress, new GridBagConstraints(-1, 0, 1, 1, 1.0, 0.5, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(20, 5, 5, 20), 0, 0));
        this.getContentPane().add(jPanel1, new GridBagConstraints(-1, 1, 0, 1, 1.0, 0.9, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        jPanel1.add(m_jbOk, new GridBagConstraints(-1, -1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        jPanel1.add(m_jbCancel, new GridBagConstraints(-1, -1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        jPanel1.add(m_jbHelp, new GridBagConstraints(-1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    }

    /**
     * Centres on the parent panel, then raises the dialog by half its own height, so a dialog 120
     * pixels high moves 60 pixels up. Hiding skips the repositioning.
     */
    public void setVisible(boolean fVisible) {
        if (fVisible) {
            setLocationRelativeTo(m_jPanelParent);

            Point pnt = getLocation();
            pnt.translate(0, -(getHeight() / 2));
            setLocation(pnt);
        }
        super.setVisible(fVisible);
    }

    /**
     * Add mode: clears the field so no earlier text remains; the given model receives the new
     * entry when OK is pressed.
     */
    public void showAdd(DefaultListModel dlmIpAddresses) {
        Trace.logInfo(TRACE_CONTEXT, "showAdd called for \"" + getTitle() + "\".");
        m_bIsAddMode = true;
        m_dlmIpAddresses = dlmIpAddresses;
        m_jtfIpAddress.setText("");
        m_jtfIpAddress.requestFocus();
        getRootPane().setDefaultButton(m_jbOk);
        setVisible(true);
    }

    /**
     * Modify mode: loads the entry at the index into the field. The mode, model and index are
     * stored before the lookup, so they stay set even when the index is rejected.
     */
    public void showModify(DefaultListModel dlmIpAddresses, int nModifyIndex) {
        Trace.logInfo(TRACE_CONTEXT, "showModify called for \"" + getTitle() + "\".");
        m_bIsAddMode = false;
        m_dlmIpAddresses = dlmIpAddresses;
        m_nModifyIndex = nModifyIndex;
        getRootPane().setDefaultButton(m_jbOk);
        try {
            // The cast expects the model to hold strings; an index outside 0..size-1 makes
            // elementAt throw ArrayIndexOutOfBoundsException, which is caught below.
            m_jtfIpAddress.setText((String) dlmIpAddresses.elementAt(nModifyIndex));
            m_jtfIpAddress.requestFocus();
            setVisible(true);
        } catch (ArrayIndexOutOfBoundsException ex) {
            ((JPanelDsAmpPanel) m_jPanelParent).logError("The index=" + nModifyIndex + " of the " + "IP address to be modified is not valid. " + "vIpAddresses has " + dlmIpAddresses.size()
                    + " elements.", ex);
            // On a bad index, the field is cleared, the user is told a system error occurred, and
            // the dialog is never shown.
            m_jtfIpAddress.setText("");
            Message.show(this, res.getString("IDS_Asystem_error_has"));
            setVisible(false);
        }
    }

    /**
     * Reloads the help bundle on each press; if loading fails, the error is logged and no page
     * opens.
     */
    void m_jbHelp_actionPerformed(ActionEvent e) {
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

        String szHelpUrl = resHelp.getString(m_szHelpId);
        LaunchBrowserHelp.showPage(szHelpUrl);
    }

    void m_jbCancel_actionPerformed(ActionEvent e) {
        Trace.logInfo(TRACE_CONTEXT, "Cancel button pressed for \"" + getTitle() + "\".");
        setVisible(false);
    }

    /**
     * Each rejection is thrown as an exception whose message the catch displays, which leaves the
     * dialog open for correction.
     */
    void m_jbOk_actionPerformed(ActionEvent e) {
        Trace.logInfo(TRACE_CONTEXT, "OK button pressed for \"" + getTitle() + "\".");
        try {
            if (m_bIsAddMode) {
                // Any exception from the validator ends the add before the duplicate check and is
                // shown by the catch.
                JPanelDsAmpPanel.validateIpAddress(m_jtfIpAddress, m_jLabelIpAddress);
                // The duplicate test uses the raw text and String equality, so text exactly equal
                // to an existing entry is refused.
                if (m_dlmIpAddresses.contains(m_jtfIpAddress.getText())) {
                    m_jtfIpAddress.requestFocus();
                    throw new Exception(res.getString("IDS_Duplicate_IP_address"));
                }
                m_dlmIpAddresses.addElement(m_jtfIpAddress.getText());
                ((JPanelDsAmpPanel) m_jPanelParent).setIsModified(true);
            } else {
                // Modify compares the trimmed text with the stored entry. If the stored value is X
                // and the field holds X plus a trailing space, nothing is validated or written and
                // the dialog simply closes.
                final String szCurrentIpAddress = (String) m_dlmIpAddresses.elementAt(m_nModifyIndex);
                if (!m_jtfIpAddress.getText().trim().equals(szCurrentIpAddress)) {
                    JPanelDsAmpPanel.validateIpAddress(m_jtfIpAddress, m_jLabelIpAddress);
                    // A match with any entry in the list refuses the change and leaves the model
                    // as it was.
                    if (m_dlmIpAddresses.contains(m_jtfIpAddress.getText())) {
                        m_jtfIpAddress.requestFocus();
                        throw new Exception(res.getString("IDS_Duplicate_IP_address"));
                    }
                    m_dlmIpAddresses.setElementAt(m_jtfIpAddress.getText(), m_nModifyIndex);
                    ((JPanelDsAmpPanel) m_jPanelParent).setIsModified(true);
                }
            }
            // Reached only when no check threw, including a modify whose text was unchanged.
            setVisible(false);
        }

        catch (Exception ex) {
            Message.show(this, ex.getMessage());
        }
    }

    /**
     * Hides only on a plain Escape; with Ctrl, Alt or Shift held, or for any other key, nothing
     * happens.
     */
    final void thisKeyPressed(KeyEvent e) {
        final int nKey = e.getKeyCode();
        if (!e.isControlDown() && !e.isAltDown() && !e.isShiftDown() && nKey == KeyEvent.VK_ESCAPE) {
            Trace.logInfo(TRACE_CONTEXT, "<ESC> key pressed. \"" + getTitle() + "\" hiding dialog.");
            setVisible(false);
        }
    }
}
