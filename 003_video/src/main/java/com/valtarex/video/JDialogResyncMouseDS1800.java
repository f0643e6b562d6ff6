/*
 * Offers two mouse recovery actions for a session behind a warning text, each chosen by a check
 * box. OK runs the PS/2 reset first, then the mouse re-enable, each only if its box is ticked. An
 * IOException from one is printed and does not stop the other. OK and Cancel both close and
 * dispose the dialog.
 */
package com.valtarex.video;

import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class JDialogResyncMouseDS1800 extends JDialogCentered {
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.video.Res");
    JPanel panel1 = new JPanel();
    JWrappingLabel jTextArea1 = new JWrappingLabel();
    JCheckBox jCheckBoxResyncPS2 = new JCheckBox();
    JCheckBox jCheckBoxResetMouseConnection = new JCheckBox();
    JButton jButtonOK = new JButton();
    JButton jButtonCancel = new JButton();
    InterfaceApplianceSession m_applianceSession;

    GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * The session is stored before jbInit, because jbInit reads it to build the server name in the
     * second check box's text.
     */
    public JDialogResyncMouseDS1800(Frame parent, InterfaceApplianceSession applianceSession) {
        super(parent, "", false);
        
        m_applianceSession = applianceSession;
        try {
            setResizable(true);
            jbInit();
            pack();
            jButtonOK.requestFocus();
            setResizable(false);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Both nulls pick the Frame constructor; jbInit then dereferences the null session.
     */
    public JDialogResyncMouseDS1800() {
        this(null, null);
    }
    /**
     * Lays out a four-row grid: the warning text, two check boxes indented under it, then OK and
     * Cancel side by side.
     */
    void jbInit() throws Exception  {
        panel1.setLayout(gridBagLayout1);
        jTextArea1.setRows(8);
        // Spans both columns and fills its cell, so the text runs the dialog's full width above
        // the buttons.
        panel1.add(jTextArea1, new GridBagConstraints(0, 0, 2, 1, 0.5, 0.0
                                                      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 0, 11), 0, 0));
        panel1.add(jCheckBoxResyncPS2, new GridBagConstraints(0, 1, 2, 1, 0.5, 0.0
                                                              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(17, 24, 0, 11), 0, 0));
        // Only this row has y-weight, so extra height collects under the second check box with
        // NORTHWEST anchoring.
        panel1.add(jCheckBoxResetMouseConnection, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.5
                                                                         ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 24, 11, 11), 0, 0));
        panel1.add(jButtonOK, new GridBagConstraints(0, 3, 1, 1, 0.5, 0.0
                                                     ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(17, 12, 11, 0), 0, 0));
        panel1.add(jButtonCancel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                                                         ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(17, 12, 11, 11), 0, 0));
        jTextArea1.setForeground(Color.red);
        jTextArea1.setBackground(Color.white);
        jTextArea1.setOpaque(true);
        jTextArea1.setText (res.getString ("IDS_DS1800_Mouse_Resync_Warning"));

        jCheckBoxResyncPS2.setText (res.getString ("IDS_Resync_Mouse_PS_2"));
        // The server name is built from whether the session started from the command line and then
        // substituted into the IDS_Reset_Mouse pattern.
        Object [] objs = {BrandNaming.getServerName (m_applianceSession.wasStartedFromCommandLine(), true)};
        String szMsg = MessageFormat.format (res.getString ("IDS_Reset_Mouse"), objs);
        jCheckBoxResetMouseConnection.setText (szMsg);
        jButtonOK.setText (res.getString ("IDS_OK"));
        jButtonOK.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonOK_actionPerformed(e);
                }
            });
        jButtonCancel.setText (res.getString("IDS_Cancel"));
        jButtonCancel.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonCancel_actionPerformed(e);
                }
            });
        this.getContentPane().add(panel1, BorderLayout.CENTER);
        this.setTitle ("DS1800 Mouse Resync");

    }
    /**
     * Separate try blocks let the mouse re-enable run even when the PS/2 reset fails; with neither
     * box ticked, OK only closes the dialog.
     */
    void jButtonOK_actionPerformed(ActionEvent e) {
        if (jCheckBoxResyncPS2.isSelected())
        {
            try
            {
                m_applianceSession.cmdPS2Reset();
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
        }
        if (jCheckBoxResetMouseConnection.isSelected())
        {
            try
            {
                m_applianceSession.cmdMouseReenable(false);
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
        }
        setVisible (false);
        dispose();
    }
    /**
     * Cancel sends nothing to the session and only closes the dialog.
     */
    void jButtonCancel_actionPerformed(ActionEvent e) {
        setVisible (false);
        dispose();
    }
}
