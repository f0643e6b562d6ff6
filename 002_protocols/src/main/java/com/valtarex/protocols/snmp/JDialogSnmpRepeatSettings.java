/*
 * Swing dialog that collects a repeat count, a forever flag and a delay in milliseconds for
 * repeated requests. The constructor lays out the widgets in jbInit and packs them. OK validates
 * both text fields and copies them into the public fields, while Cancel only hides the dialog. The
 * caller shows the dialog, then checks okPressed before reading m_bRepeatForever, m_nRepeatCount
 * and m_nRepeatDelay.
 */
package com.valtarex.protocols.snmp;

import com.valtarex.lib.util.Message;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog that asks how often to repeat a request: a count or forever, and the delay between
 * requests in milliseconds. Read the fields only when okPressed() returns true.
 */
public class JDialogSnmpRepeatSettings extends JDialog
{
    JPanel panel1 = new JPanel();
    JPanel jPanelButtons = new JPanel();
    JButton jButtonOK = new JButton();
    JButton jButtonCancel = new JButton();
    JCheckBox jCheckBoxForever = new JCheckBox();
    JLabel jLabelCount = new JLabel();
    JTextField jTextFieldCount = new JTextField();
    JLabel jLabelDelay = new JLabel();
    JTextField jTextFieldDelay = new JTextField();
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * Set only by a successful OK and never cleared in this class; Cancel leaves it as it was.
     */
    boolean m_bOkPressed = false;
    public boolean m_bRepeatForever = false;
    /**
     * These defaults also seed the text fields in jbInit, so the dialog first opens showing 10 and
     * 1000.
     */
    public int m_nRepeatCount = 10;
    /**
     * Milliseconds between two requests.
     */
    public int m_nRepeatDelay = 1000;

    public JDialogSnmpRepeatSettings(JFrame frame, String title, boolean modal)
    {
        super(frame, title, modal);
        // An exception while building the widgets is only printed, so the dialog may open with
        // part of its layout.
        try
        {
            jbInit();
            pack();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception
    {
        panel1.setLayout(gridBagLayout1);
        jCheckBoxForever.setText("Repeat until cancelled");
        // Greys out the count field while forever is ticked, because the count may then be below
        // 1.
        jCheckBoxForever.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jTextFieldCount.setEnabled(!jCheckBoxForever.isSelected());
            }
        });
        jLabelCount.setText("Number of requests:");
        jTextFieldCount.setText(Integer.toString(m_nRepeatCount));
        jTextFieldCount.setColumns(8);
        jLabelDelay.setText("Delay between requests (ms):");
        jTextFieldDelay.setText(Integer.toString(m_nRepeatDelay));
        jTextFieldDelay.setColumns(8);
        jButtonOK.setText("OK");
        jButtonOK.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonOK_actionPerformed(e);
            }
        });
        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                setVisible(false);
            }
        });
        getContentPane().add(panel1);
        // Two columns: labels in column 0 and text fields in column 1 taking the spare width; the
        // check box and the button panel span both columns.
        panel1.add(jCheckBoxForever, new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 11), 0, 0));
        panel1.add(jLabelCount, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 11), 0, 0));
        panel1.add(jTextFieldCount, new GridBagConstraints(1, 1, 1, 1, 0.5, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 11), 0, 0));
        panel1.add(jLabelDelay, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 11), 0, 0));
        panel1.add(jTextFieldDelay, new GridBagConstraints(1, 2, 1, 1, 0.5, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 11), 0, 0));
        panel1.add(jPanelButtons, new GridBagConstraints(0, 3, 2, 1, 1.0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(17, 12, 11, 11), 0, 0));
        jPanelButtons.add(jButtonOK);
        jPanelButtons.add(jButtonCancel);
        // Enter in a text field triggers OK, which runs the same validation.
        getRootPane().setDefaultButton(jButtonOK);
    }

    void jButtonOK_actionPerformed(ActionEvent e)
    {
        int nCount;
        int nDelay;
        try
        {
            // Both fields are parsed before anything is stored, so a bad entry leaves the public
            // fields unchanged and the dialog open.
            nCount = Integer.parseInt(jTextFieldCount.getText().trim());
            nDelay = Integer.parseInt(jTextFieldDelay.getText().trim());
        }
        catch(NumberFormatException ex)
        {
            Message.show(this, "Please enter whole numbers for the count and the delay");
            return;
        }
        // A count below 1 only makes sense as "forever", which has its own check box.
        if((nCount < 1 && !jCheckBoxForever.isSelected()) || nDelay < 0)
        {
            Message.show(this, "Please enter a count of at least 1 and a delay of 0 or more");
            return;
        }
        // With forever ticked, a count of 0 or below passes and is stored as typed, for example 0.
        m_bRepeatForever = jCheckBoxForever.isSelected();
        m_nRepeatCount = nCount;
        m_nRepeatDelay = nDelay;
        m_bOkPressed = true;
        setVisible(false);
    }

    public boolean okPressed()
    {
        return m_bOkPressed;
    }

    public void setVisible(boolean bVisible)
    {
        if(bVisible && getParent() != null)
        {
            Rectangle rectParent = getParent().getBounds();
            Rectangle rectDlg = getBounds();
            // Centres over the parent: a 300x200 dialog over an 800x600 parent at (100, 50) lands
            // at (350, 250).
            setLocation(rectParent.x + (rectParent.width - rectDlg.width) / 2,
                rectParent.y + (rectParent.height - rectDlg.height) / 2);
        }
        super.setVisible(bVisible);
    }
}
