/*
 * Swing dialog that collects where a MIB walk starts, whether it stops at the end of that OID's
 * subtree or at the end of the MIB, and an output file name. The Walk button checks that the start
 * and the file name are not blank, stores the trimmed start in m_szStartOid and sets the flag that
 * walkPressed returns; Cancel only hides the dialog. The stop choice and file name stay in the
 * package-visible widgets, so a caller reads jRadioButtonEndOfOid and jTextFieldOutputFilename
 * directly.
 */
package com.valtarex.protocols.snmp;

import com.valtarex.lib.util.Message;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Dialog that asks where a MIB walk starts (m_szStartOid), where it stops (end of the start OID's
 * subtree or end of the MIB) and the HTML file it writes. Read the fields only when walkPressed()
 * returns true.
 */
public class JDialogWalkMib extends JDialog
{
    JPanel panel1 = new JPanel();
    JPanel jPanelButtons = new JPanel();
    JLabel jLabelStartOid = new JLabel();
    /**
     * Editable, so a user may type a dotted OID or a name besides the three preset entries.
     */
    JComboBox jComboBoxStartOid = new JComboBox();
    JLabel jLabelOutputFilename = new JLabel();
    JTextField jTextFieldOutputFilename = new JTextField();
    JRadioButton jRadioButtonEndOfOid = new JRadioButton();
    JRadioButton jRadioButtonEndOfMib = new JRadioButton();
    /**
     * The group keeps the two stop options exclusive, and since one starts selected exactly one
     * stays selected.
     */
    ButtonGroup buttonGroupWalkUntil = new ButtonGroup();
    JButton jButtonWalk = new JButton();
    JButton jButtonCancel = new JButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * Set only by a successful Walk and never cleared in this class; Cancel leaves it as it was.
     */
    boolean m_bWalkPressed = false;
    public String m_szStartOid = "";

    public JDialogWalkMib(Frame frame, String title, boolean modal)
    {
        super(frame, title, modal);
        try
        {
            // An exception while building the widgets is only printed, so the dialog may open with
            // part of its layout.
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
        jLabelStartOid.setText("Start at Object Identifier (OID):");
        jComboBoxStartOid.setEditable(true);
        jComboBoxStartOid.addItem("mib-2");
        jComboBoxStartOid.addItem("mib-2.system");
        jComboBoxStartOid.addItem("valtarex.ds");
        jLabelOutputFilename.setText("Output file:");
        jTextFieldOutputFilename.setText("walkmib.html");
        jTextFieldOutputFilename.setColumns(24);
        jRadioButtonEndOfOid.setText("Walk until the end of the OID");
        jRadioButtonEndOfMib.setText("Walk until the end of the MIB");
        // Walking only the start OID's subtree is the default choice.
        jRadioButtonEndOfOid.setSelected(true);
        buttonGroupWalkUntil.add(jRadioButtonEndOfOid);
        buttonGroupWalkUntil.add(jRadioButtonEndOfMib);
        jButtonWalk.setText("Walk");
        jButtonWalk.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonWalk_actionPerformed(e);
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
        panel1.add(jLabelStartOid, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 11), 0, 0));
        // The 200-pixel internal padding makes the combo box wider than its preferred size so that
        // longer OIDs fit.
        panel1.add(jComboBoxStartOid, new GridBagConstraints(0, 1, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 11), 200, 0));
        panel1.add(jRadioButtonEndOfOid, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 11), 0, 0));
        panel1.add(jRadioButtonEndOfMib, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 12, 0, 11), 0, 0));
        panel1.add(jLabelOutputFilename, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 11), 0, 0));
        panel1.add(jTextFieldOutputFilename, new GridBagConstraints(0, 5, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 11), 0, 0));
        // One column throughout: each label sits on its own row above its field, and the button
        // panel is pushed to the right.
        panel1.add(jPanelButtons, new GridBagConstraints(0, 6, 1, 1, 1.0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(17, 12, 11, 11), 0, 0));
        jPanelButtons.add(jButtonWalk);
        jPanelButtons.add(jButtonCancel);
        getRootPane().setDefaultButton(jButtonWalk);
    }

    void jButtonWalk_actionPerformed(ActionEvent e)
    {
        // Reads the editor's text rather than the selected item, so text typed but not yet
        // committed with Enter is still taken.
        String szStartOid = (String)jComboBoxStartOid.getEditor().getItem();
        if(szStartOid == null || szStartOid.trim().length() == 0)
        {
            Message.show(this, "The Object Name entered is invalid");
            return;
        }
        // The file name is only checked for being non-blank; it is neither trimmed nor stored
        // here.
        if(jTextFieldOutputFilename.getText().trim().length() == 0)
        {
            Message.show(this, "Please enter the name of the output file");
            return;
        }
        // Trimmed, so " mib-2 " is stored as "mib-2".
        m_szStartOid = szStartOid.trim();
        m_bWalkPressed = true;
        setVisible(false);
    }

    public boolean walkPressed()
    {
        return m_bWalkPressed;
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
