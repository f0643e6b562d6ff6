/*
 * Lets the user type the address of an appliance whose IP configuration is already set.
 * onSetActive focuses the field on the event thread. onNext parses and checks the text, and then
 * either keeps the wizard on this page with a message or stores the address and moves on. onBack
 * returns to whichever page came before.
 */
package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.Patch;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Wizard page for entering the address of an appliance that already has its IP configuration.
 * Next stores it under "IpAddress" and goes on to the search page (9).
 */
public class JPanelAddWizardEnterExistingConfig extends JPanel implements InterfaceWizardPanel
{
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");
    private JDialogWizard m_dialogWizard = null;
    private int m_nID = -1;
    private String m_szTitle = "";
    private Object[] m_aoProductType = { "<PRODUCT TYPE>" };
    JWrappingLabel jWrappingLabel1 = new JWrappingLabel();
    JLabel jLabelIpAddress = new JLabel();
    JTextField jTextFieldIpAddress = new JTextField();
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    public JPanelAddWizardEnterExistingConfig(JDialogWizard dialogWizard, int nID, String szTitle)
            throws ExceptionConstructorFailed
    {
        m_dialogWizard = dialogWizard;
        m_nID = nID;
        m_szTitle = szTitle;
        // "ProductType" must be in the wizard before this page is built, because it fills {0} in
        // the instruction text that jbInit sets.
        m_aoProductType = (Object[]) m_dialogWizard.getValue("ProductType");
        try
        {
            jbInit();
        }
        catch (Exception ex)
        {
            Trace.logError("DsAddWizard", "Unable to initialize panel");
            throw new ExceptionConstructorFailed();
        }
        onInit();
        new Patch().fixNonResizableDlg(m_dialogWizard);
    }

    void jbInit() throws Exception
    {
        jWrappingLabel1.setText(MessageFormat.format(res.getString("IDS_Enter_the_address_of_existing"), m_aoProductType));
        this.setLayout(gridBagLayout1);
        jLabelIpAddress.setText(res.getString("IDS_IP_Address_"));
        jTextFieldIpAddress.setPreferredSize(new Dimension(150, 21));
        this.add(jWrappingLabel1, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(jLabelIpAddress, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(17, 17, 0, 0), 0, 0));
        this.add(jTextFieldIpAddress, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.5
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(17, 12, 0, 0), 0, 0));
    }

    public String getTitle()
    {
        return m_szTitle;
    }

    public int getID()
    {
        return m_nID;
    }

    public void onInit()
    {
    }

    public void onSetActive()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // Focus is grabbed on the event thread right after the button codes are set, so
                // the user can start typing at once.
                m_dialogWizard.setWizardButtons(11);
                m_dialogWizard.setDefaultButton(2);
                jTextFieldIpAddress.grabFocus();
            }
        });
    }

    /**
     * Returning m_nID keeps the wizard on this page. Leading and trailing blanks are trimmed
     * before parsing. Text that IpAddress cannot parse gets the first message, an address that
     * parses but reports itself as zero gets the second, and only other addresses are stored.
     */
    public int onNext()
    {
        IpAddress ipAddress;
        // Both error messages name the field through the same IDS_IP_Address text as {0}.
        Object[] args = { res.getString("IDS_IP_Address") };
        try
        {
            ipAddress = new IpAddress(jTextFieldIpAddress.getText().trim());
        }
        catch (Exception ex)
        {
            // The message is posted through Message.invokeLater with the text field passed along,
            // and the method returns at once without waiting for the message.
            Message.invokeLater(this, MessageFormat.format(res.getString("IDS_The_0_field_is_not"), args), jTextFieldIpAddress);
            return m_nID;
        }
        if (ipAddress.isZeroAddress())
        {
            Message.invokeLater(this, MessageFormat.format(res.getString("IDS_The_0_field_is_not2"), args), jTextFieldIpAddress);
            return m_nID;
        }
        // The address is stored only after both checks pass, so the page that follows finds a
        // parsed, nonzero address under "IpAddress".
        m_dialogWizard.putValue("IpAddress", ipAddress);
        return DsAddApplianceWizard.LOCATE_EXISTING_PAGE;
    }

    public int onBack()
    {
        // Back goes to the page the wizard recorded as previous, not to a fixed id, so this page
        // works after whichever page led to it.
        return m_dialogWizard.getPreviousPageID();
    }

    public boolean onFinish()
    {
        return true;
    }

    public void onDestroy()
    {
    }
}
