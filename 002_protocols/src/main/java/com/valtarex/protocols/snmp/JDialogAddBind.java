/*
 * Swing dialog that collects an OID, an ASN type from a fixed list and a value text, then builds a
 * VarBind from them. OK checks each input in turn and shows a message on the first failure,
 * leaving the dialog open. Only when every step succeeds does it store the binding in m_vbRequest,
 * set the OK flag and hide. The caller shows the dialog, then checks okPressed() before reading
 * m_vbRequest and the other public fields. Cancel only hides, so the flag stays false.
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

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class JDialogAddBind extends JDialog
{
   JPanel panel1 = new JPanel();
   JPanel jPanelComponents = new JPanel();
   JPanel jPanelButtons = new JPanel();
   JButton jButtonOK = new JButton();
   JButton jButtonCancel = new JButton();
   GridBagLayout gridBagLayout1 = new GridBagLayout();
   GridBagLayout gridBagLayout2 = new GridBagLayout();
   GridBagLayout gridBagLayout3 = new GridBagLayout();
   JTextArea jTextAreaValue = new JTextArea();
   JComboBox jComboBoxObject = new JComboBox();
   JLabel jLabelObject = new JLabel();
   JComboBox jComboBoxAsnType = new JComboBox();
   JLabel jLabelAsnType = new JLabel();

   JLabel jLabelValue = new JLabel();
   /**
    * Set to true only at the end of a fully successful OK press, so it stays false after Cancel or
    * a rejected entry.
    */
   boolean m_bOkPressed = false;

   /**
    * Results read by the caller after the dialog closes. m_vbRequest can hold a binding even after
    * a value error, because it is assigned before the value is set.
    */
   public VarBind m_vbRequest = null;
   public String m_szOid = "";
   public String m_szOidType = "ASN_NULL";
   public String m_szOidValue = "";

   /**
    * If building the components throws, the stack trace is printed and the dialog is still
    * constructed, possibly incomplete.
    */
   public JDialogAddBind(Frame frame, String title, boolean modal)
   {
       super(frame, title, modal);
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
  public JDialogAddBind()
  {
    this(null, "", false);
  }
  void jbInit() throws Exception
  {
        panel1.setLayout(gridBagLayout2);
        jButtonOK.setText("OK");
        jButtonOK.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonOK_actionPerformed(e);
            }
        });
        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonCancel_actionPerformed(e);
            }
        });
        jPanelComponents.setLayout(gridBagLayout1);
        jPanelButtons.setLayout(gridBagLayout3);
        jTextAreaValue.setBorder(null);
        jTextAreaValue.setLineWrap(true);
        jComboBoxObject.setEditable(true);
        jLabelObject.setText("Object Identifier (OID):");
        jLabelAsnType.setText("ASN Type:");

        jLabelValue.setText("Value:");
        getContentPane().add(panel1);
        panel1.add(jPanelComponents, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jPanelComponents.add(jLabelObject, new GridBagConstraints(0, 0, 1, 1, 0.5, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 11), 0, 0));
        jPanelComponents.add(jLabelValue, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 11), 0, 0));
        jPanelComponents.add(jLabelAsnType, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 12), 0, 0));
        jPanelComponents.add(jComboBoxAsnType, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 11), 0, 0));
        jPanelComponents.add(jTextAreaValue, new GridBagConstraints(0, 5, 1, 1, 0, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 12, 11, 11), 200, 80));
        jPanelComponents.add(jComboBoxObject, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 11), 200, 0));
        panel1.add(jPanelButtons, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jPanelButtons.add(jButtonCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 11, 11), 0, 0));
        jPanelButtons.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 11, 11, 0), 0, 0));

        // The order of these items is the index order that the switch in jButtonOK_actionPerformed
        // relies on (0 = ASN_NULL through 8 = ASN_OPAQUE). Reordering or inserting an item would
        // map a label to the wrong AsnObject constant.
        jComboBoxAsnType.addItem("ASN_NULL");
        jComboBoxAsnType.addItem("ASN_INTEGER32");
        jComboBoxAsnType.addItem("ASN_OCTETSTRING");
        jComboBoxAsnType.addItem("ASN_OBJECTIDENTIFIER");
        jComboBoxAsnType.addItem("ASN_COUNTER32");
        jComboBoxAsnType.addItem("ASN_IPADDRESS");
        jComboBoxAsnType.addItem("ASN_GAUGE32");
        jComboBoxAsnType.addItem("ASN_TIMETICKS");
        jComboBoxAsnType.addItem("ASN_OPAQUE");
        jComboBoxAsnType.setSelectedItem("ASN_NULL");
    }
    void jButtonOK_actionPerformed(ActionEvent e)
    {
        // The OID combo box is editable, so the selected item holds text the user typed as well as
        // any chosen entry.
        m_szOid = (String)jComboBoxObject.getSelectedItem();
        if(m_szOid == null || m_szOid.length() == 0)
        {
            Message.show(getParent(), "Please enter an Object Identifer in\nthe Object Identifier (OID) field.");
            return;
        }

        m_szOidType = (String)jComboBoxAsnType.getSelectedItem();
        if(m_szOidType.length() == 0)
        {
            Message.show(getParent(), "Please select an ASN type for this binding.");
            return;
        }

        m_szOidValue = jTextAreaValue.getText();
        // An empty value is accepted only when index 0 (ASN_NULL) is selected. Every other type
        // requires some text.
        if(m_szOidValue.length() == 0 && jComboBoxAsnType.getSelectedIndex() != 0)
        {
            Message.show(getParent(), "Please enter a value for this binding.");
            return;
        }

        try
        {
            // If the VarBind constructor throws, the OID text is reported as invalid. m_vbRequest
            // keeps whatever value it had before.
            m_vbRequest = new VarBind(m_szOid);
        }
        catch(Exception ex)
        {
            Message.show(getParent(), "Please enter a valid Object Identifier (OID)");
            return;
        }

        try
        {
            // Maps the combo index to the syntax constant passed with the raw text. For example,
            // index 6 passes ASN_GAUGE32, 0x42, which is the same number as ASN_UNSIGNED32.
            switch(jComboBoxAsnType.getSelectedIndex())
            {
            case 0:
                m_vbRequest.setStringValue(jTextAreaValue.getText(), AsnObject.ASN_NULL);
                break;
            case 1:
                m_vbRequest.setStringValue(jTextAreaValue.getText(), AsnObject.ASN_INTEGER32);
                break;
            case 2:
                m_vbRequest.setStringValue(jTextAreaValue.getText(), AsnObject.ASN_OCTETSTRING);
                break;
            case 3:
                m_vbRequest.setStringValue(jTextAreaValue.getText(), AsnObject.ASN_OBJECTIDENTIFIER);
                break;
            case 4:
                m_vbRequest.setStringValue(jTextAreaValue.getText(), AsnObject.ASN_COUNTER32);
                break;
            case 5:
                m_vbRequest.setStringValue(jTextAreaValue.getText(), AsnObject.ASN_IPADDRESS);
                break;
            case 6:
                m_vbRequest.setStringValue(jTextAreaValue.getText(), AsnObject.ASN_GAUGE32);
                break;
            case 7:
                m_vbRequest.setStringValue(jTextAreaValue.getText(), AsnObject.ASN_TIMETICKS);
                break;
            case 8:
                m_vbRequest.setStringValue(jTextAreaValue.getText(), AsnObject.ASN_OPAQUE);
                break;
            default:
                Message.show(getParent(), "Please select a valid ASN Object Type");
                return;
            }
        }
        catch(Exception ex)
        {
            Message.show(getParent(), "Please enter a valid value for the\nASN.1 type selected");
            return;
        }

        // The flag is set before hiding, so a caller blocked in a modal show sees true once
        // control returns.
        m_bOkPressed = true;
        hide();
    }
    void jButtonCancel_actionPerformed(ActionEvent e)
    {
        hide();
    }
    boolean okPressed()
    {
        return m_bOkPressed;
    }

    /**
     * Centres the dialog over its parent each time it is shown. For example, with the parent at
     * x=100 and width 800 and the dialog width 400, x = 100 + (800-400)/2 = 300. A dialog larger
     * than its parent gets a negative offset and starts left of or above the parent.
     */
    public void setVisible(boolean bVisible)
    {
        if(bVisible)
        {
            Rectangle rectParent = getParent().getBounds();
            Rectangle rectDlg = getBounds();
            setLocation(rectParent.x + (rectParent.width - rectDlg.width) / 2,
                rectParent.y + (rectParent.height - rectDlg.height) / 2);
        }

        super.setVisible(bVisible);
    }
}
