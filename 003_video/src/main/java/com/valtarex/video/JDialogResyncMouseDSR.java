/*
 * Shows a red warning text and a checkbox, and when OK is pressed with the box ticked, calls
 * cmdMouseReenable(false) on the appliance session before closing. The constructor stores the
 * session, builds the layout in jbInit, packs it, and then makes OK the default button. The title
 * and checkbox captions are MessageFormat patterns from the resource bundle, filled with brand
 * names that depend on whether the session was started from the command line. Both buttons end by
 * hiding and disposing the dialog.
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
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * 
 * Dialog for the mouse resync procedure; optionally resets the mouse
 * connection when OK is pressed.
 * 
 */
public class JDialogResyncMouseDSR extends JDialogCentered
{
    /**
     * Shared by every instance, and each visible text in the dialog is looked up here by key.
     */
    static ResourceBundle res = ResourceBundle
            .getBundle("com.valtarex.video.Res"); //$NON-NLS-1$

    JPanel panel1 = new JPanel();
    JButton jButtonCancel = new JButton();
    JButton jButtonOK = new JButton();
    JCheckBox jCheckBoxResetMouseConnection = new JCheckBox();
    JWrappingLabel jTextArea1 = new JWrappingLabel();

    /**
     * Read twice: by jbInit to build the brand-named texts, and by the OK handler to send the
     * mouse command.
     */
    InterfaceApplianceSession m_applianceSession;

    GridBagLayout gridBagLayout1 = new GridBagLayout();

    public JDialogResyncMouseDSR(Frame parentFrame,
            InterfaceApplianceSession applianceSession)
    {
        super(parentFrame, "", false); //$NON-NLS-1$

        // This must be assigned before jbInit runs, because jbInit queries the session for the
        // title and checkbox texts.
        m_applianceSession = applianceSession;

        // A failure while building is only printed, so construction goes on and the dialog may be
        // partly laid out.
        try
        {
            setResizable(true);
            jbInit();
            pack();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Makes Enter trigger OK; this is done after the layout so the button already sits in the
        // root pane.
        getRootPane().setDefaultButton(jButtonOK);
        jButtonOK.requestFocus();
        // The size is locked only after pack() has computed it from the component layout.
        setResizable(false);
    }

    public JDialogResyncMouseDSR()
    {
        this(null, null);
    }

    void jbInit() throws Exception
    {
        panel1.setLayout(gridBagLayout1);

        // The single argument fills placeholder {0} in the title pattern.
        Object[] args = new Object[] { BrandNaming.getApplianceName(
                m_applianceSession.wasStartedFromCommandLine(), true) };
        setTitle(MessageFormat.format(res.getString("IDS_Mouse_Resync_Title"),
                args));

        jButtonCancel.setText(res.getString("IDS_Cancel")); //$NON-NLS-1$
        jButtonCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonCancel_actionPerformed(e);
            }
        });
        jButtonOK.setText(res.getString("IDS_OK")); //$NON-NLS-1$
        jButtonOK.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonOK_actionPerformed(e);
            }
        });
        Object[] args2 = new Object[] { BrandNaming.getServerName(
                m_applianceSession.wasStartedFromCommandLine(), true) };

        String temp = MessageFormat.format(res.getString("IDS_Reset_Mouse"),
                args2);

        jCheckBoxResetMouseConnection.setText(temp);

        jTextArea1.setForeground(Color.red);
        jTextArea1.setBackground(Color.white);
        jTextArea1.setOpaque(true);
        jTextArea1.setText(res.getString("IDS_DSR_Mouse_Resync_Warning")); //$NON-NLS-1$
        jTextArea1.setLineWrap(true);
        jTextArea1.setRows(7);
        jTextArea1.setWrapStyleWord(true);

        getContentPane().add(panel1, BorderLayout.CENTER);

        // Grid rows: 0 holds the warning across both columns, 1 holds the checkbox, 2 holds OK
        // (column 0, pushed east by its 0.5 weight) and Cancel (column 1).
        panel1.add(jButtonOK, new GridBagConstraints(0, 2, 1, 1, .5, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(17,
                        12, 11, 0), 0, 0));

        panel1.add(jButtonCancel, new GridBagConstraints(1, 2, 1, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
                        17, 12, 11, 11), 0, 0));

        panel1.add(jTextArea1, new GridBagConstraints(0, 0, 2, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
                        12, 12, 0, 11), 0, 0));

        // The left inset of 24, against 12 for the warning, indents the checkbox under the text.
        panel1.add(jCheckBoxResetMouseConnection, new GridBagConstraints(0, 1,
                2, 1, .5, .5, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(17, 24, 0, 11), 0, 0));
    }

    void jButtonCancel_actionPerformed(ActionEvent e)
    {
        setVisible(false);
        dispose();
    }

    void jButtonOK_actionPerformed(ActionEvent e)
    {
        // The mouse command is sent only when the box is ticked; otherwise OK behaves like Cancel.
        if (jCheckBoxResetMouseConnection.isSelected())
        {
            try
            {
                m_applianceSession.cmdMouseReenable(false);
            } catch (IOException IOE)
            {
                // An IOException from the command is only printed, and the dialog still closes
                // below.
                IOE.printStackTrace();
            }
        }

        setVisible(false);
        dispose();
    }

}
