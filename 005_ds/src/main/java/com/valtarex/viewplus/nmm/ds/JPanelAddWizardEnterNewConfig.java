/*
 * Collects and checks the IP address, subnet mask and gateway for a new appliance on one wizard
 * page, then hands the parsed values to the wizard. The constructor reads the product type from
 * the wizard's shared values, builds the form and fills in a default gateway. When the user moves
 * on, onNext parses each field through verifyIpField and checks the address and gateway with
 * isValidForSubnet. Only when every check passes does it store IpAddress, SubnetMask, Gateway and
 * Network back into the wizard for later pages. Each failure shows a message tied to a field and
 * returns 3, while success returns 4.
 */
package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.Patch;
import com.valtarex.viewplus.services.AppliancesDb;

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
 * Wizard page for entering the IP configuration of a new appliance.
 */
public class JPanelAddWizardEnterNewConfig extends JPanel implements InterfaceWizardPanel
{
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");
    private JDialogWizard m_dialogWizard = null;
    private int m_nID = -1;
    private String m_szTitle = "";
    /**
     * Placeholder that the constructor replaces with the wizard's ProductType value; it is passed
     * as the argument array to MessageFormat, so its elements fill the numbered placeholders in
     * both intro texts.
     */
    private Object[] m_aoProductType={"<PRODUCT TYPE>"};
    JWrappingLabel jWrappingLabel1 = new JWrappingLabel();
    JWrappingLabel jWrappingLabel2 = new JWrappingLabel();
    JLabel jLabelIpAddress = new JLabel();
    JLabel jLabelSubnetMask = new JLabel();
    JLabel jLabelGateway = new JLabel();
    JTextField jTextFieldIpAddress = new JTextField();
    JTextField jTextFieldSubnetMask = new JTextField();
    JTextField jTextFieldGateway = new JTextField();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    String m_szValidateErrorReason = "";

    /**
     * Creates the page.
     * @param dialogWizard
     * @param id
     * @param title
     */
    public JPanelAddWizardEnterNewConfig(JDialogWizard dialogWizard, int id, String title)
            throws ExceptionConstructorFailed
    {
        m_dialogWizard = dialogWizard;
        m_nID = id;
        m_szTitle = title;
        // Must run before jbInit, which formats both intro labels with these values. A value of
        // another type makes this cast throw ClassCastException outside the try, so that exception
        // leaves the constructor as it is.
        m_aoProductType = (Object[])m_dialogWizard.getValue("ProductType");
        try
        {
            jbInit();
        }
        catch (Exception ex)
        {
            // Only a fixed message is logged, and the caller sees ExceptionConstructorFailed
            // whatever went wrong inside jbInit.
            Trace.logError("Wizard", "Unable to initialize panel");
            throw new ExceptionConstructorFailed();
        }
        onInit();
        // Applied to the whole wizard dialog, not just this panel, once the panel is fully built.
        Patch patch= new Patch();
        patch.fixNonResizableDlg(m_dialogWizard);
    }
    
    void jbInit() throws Exception
    {
        jWrappingLabel1.setText(MessageFormat.format(res.getString("IDS_This_wizard_will_locate_new"), m_aoProductType));
        this.setLayout(gridBagLayout1);
        jWrappingLabel2.setText(MessageFormat.format(res.getString("IDS_Then_enter_the_address"), m_aoProductType));
        jLabelIpAddress.setText(res.getString("IDS_IP_Address_"));
        jLabelSubnetMask.setText(res.getString("IDS_Subnet_Mask_"));
        jLabelGateway.setText(res.getString("IDS_Gateway_"));
        // All three text fields get the same preferred size, and with fill NONE below,
        // GridBagLayout keeps them at 150 by 21 pixels instead of stretching them.
        jTextFieldGateway.setPreferredSize(new Dimension(150, 21));
        jTextFieldSubnetMask.setPreferredSize(new Dimension(150, 21));
        jTextFieldIpAddress.setPreferredSize(new Dimension(150, 21));
        // Two intro labels span both columns in rows 0 and 1, and rows 2 to 4 pair a caption in
        // column 0 with its text field in column 1.
        this.add(jWrappingLabel1, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(jWrappingLabel2, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 0, 0, 0), 0, 0));
        this.add(jLabelIpAddress, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(17, 17, 0, 0), 0, 0));
        this.add(jLabelSubnetMask, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 17, 0, 0), 0, 0));
        this.add(jLabelGateway, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 17, 0, 0), 0, 0));
        // Weightx 0.5 here is the only horizontal weight in column 1, so that column takes any
        // spare width and the caption column stays at its preferred width.
        this.add(jTextFieldIpAddress, new GridBagConstraints(1, 2, 1, 1, 0.5, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(17, 12, 0, 0), 0, 0));
        this.add(jTextFieldSubnetMask, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
        // Weighty 0.5 on the last row, together with the NORTHWEST anchor, lets that row absorb
        // spare height so the form stays packed at the top of the page.
        this.add(jTextFieldGateway, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.5
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 11, 0), 0, 0));
    }

    ////////////////////////////////////////////////////////////////
    // InterfaceWizardPanel interface
    ////////////////////////////////////////////////////////////////
    /**
     * See InterfaceWizardPanel
     * @return
     */
    public String getTitle()
    {
        return m_szTitle;
    }

    /**
     * See InterfaceWizardPanel
     * @return
     */
    public int getID()
    {
        return m_nID;
    }

    /**
     * See InterfaceWizardPanel
     */
    public void onInit()
    {
        // An all-zero default is accepted because verifyIpField is called with bZeroValid true for
        // the gateway, and onNext skips every gateway subnet check when the gateway's numeric
        // value is 0.
        jTextFieldGateway.setText("0.0.0.0");
    }

    /**
     * See InterfaceWizardPanel
     */
    public void onSetActive()
    {
        // Deferred until the current event-thread work has finished, so the button settings and
        // the focus request take effect after the code that activated this page returns.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                m_dialogWizard.setWizardButtons(11);
                m_dialogWizard.setDefaultButton(2);
                jTextFieldIpAddress.grabFocus();
            }
        });
    }

    /**
     * See InterfaceWizardPanel
     * @return
     */
    public int onNext()
    {
        IpAddress ipAddress;
        IpAddress subnetMask;
        IpAddress gateway;
        // Fields are checked in the order IP, mask, gateway, and the first one that fails throws,
        // so the remaining fields are not checked.
        try
        {
            Trace.logInfo("DsNewApplianceWizard", "Verifying IP Address Field");
            // Make sure IP address is valid.  Must not be a zero or loopback address
            ipAddress = verifyIpField(res.getString("IDS_IP_Address"), jTextFieldIpAddress, false);
            Trace.logInfo("DsNewApplianceWizard", "Verifying Subnet Mask Address Field");
            // Make sure Subnet Mask IP address is valid.
            subnetMask = verifyIpField(res.getString("IDS_Subnet_Mask"), jTextFieldSubnetMask, false);
            Trace.logInfo("DsNewApplianceWizard", "Verifying Gateway Address Field");
            // Make sure Gateway IP is valid
            gateway = verifyIpField(res.getString("IDS_Gateway"), jTextFieldGateway, true);
        }
        catch (Exception ex)
        {
            // verifyIpField has already shown the message for the failing field, so only a log
            // line is written here.
            Trace.logInfo("DsNewApplianceWizard", "Error Verifying");
            return 3;
        }
        long lIpAddress = ipAddress.getLong();
        long lGatewayAddress = gateway.getLong();
        long lSubnetMask = subnetMask.getLong();
        long lNetworkAddress;
        IpAddress network;
        try
        {
            // The network address is computed once from the entered IP and mask and reused below
            // to compare against the gateway's network. A mask that the library rejects ends the
            // step with the invalid-mask message.
            lNetworkAddress = IpAddress.getNetworkAddress(lIpAddress, lSubnetMask);
            network = new IpAddress(lNetworkAddress);            
        }
        catch (Exception ex)
        {
            Message.invokeLater(this, res.getString("IDS_Subnet_Mask_Invalid_Format"), jTextFieldSubnetMask);
            return 3;            
        }
        network.getLong();
        
        // Make sure IP Address is valid for the subnet
        if (!isValidForSubnet(res.getString("IDS_IP_Address"), lIpAddress, lSubnetMask, jTextFieldIpAddress))
            return 3;
            
        // Make sure gateway is a valid address
        if (lGatewayAddress != 0)
        {
            // These checks run only for a nonzero gateway, which must pass the same subnet tests
            // as the IP, differ from the IP and have the same network address as the IP.
            if (!isValidForSubnet(res.getString("IDS_Gateway"), lGatewayAddress, lSubnetMask, jTextFieldGateway))
                return 3;
                
            if (lIpAddress == lGatewayAddress)
            {
                Message.invokeLater(this, res.getString("IDS_IP_Same_Gateway"), jTextFieldSubnetMask);
                return 3;
            }

            // Make sure gateway is in my network
            try
            {
                if (IpAddress.getNetworkAddress(lGatewayAddress, lSubnetMask) != lNetworkAddress)
                {
                    Message.invokeLater(this, res.getString("IDS_IP_Gateway_Network"), jTextFieldSubnetMask);
                    return 3;            
                }
            }
            catch (Exception ex)
            {
                Message.invokeLater(this, res.getString("IDS_Gateway_Format"), jTextFieldSubnetMask);
                return 3;            
            }
        }
        // This point is reached only after every check has passed, so later pages never receive a
        // partial set. Network is the object built from the computed network address.
        m_dialogWizard.putValue("IpAddress", ipAddress);
        m_dialogWizard.putValue("SubnetMask", subnetMask);
        m_dialogWizard.putValue("Gateway", gateway);
        m_dialogWizard.putValue("Network", network);
        return 4;
    }

    /**
     * See InterfaceWizardPanel
     * @return
     */
    public int onBack()
    {
        // Delegates to the wizard's record of the previous page instead of naming a fixed page ID.
        return m_dialogWizard.getPreviousPageID();
    }

    /**
     * See InterfaceWizardPanel
     * @return
     */
    public boolean onFinish()
    {
        return true;
    }

    /**
     * See InterfaceWizardPanel
     */
    public void onDestroy()
    {
    }

    /**
     * Helper function to help with the verification of the IP Address entered
     * @param szFieldName
     * @param ipAddrField
     * @param bZeroValid
     * @return
     */
    public IpAddress verifyIpField(String szFieldName, JTextField ipAddrField, boolean bZeroValid) throws ExceptionRequestFailed
    {
        // Checks run in a fixed order: parse, loopback, zero address (skipped when bZeroValid is
        // true), then a lookup in AppliancesDb. Each failure logs, shows a message naming the
        // field and throws ExceptionRequestFailed, so the caller gets either a parsed IpAddress or
        // an exception, never null.
        IpAddress ipAddress = null;
        try
        {
            Trace.logInfo("DsNewApplianceWizard", "Verifying Field " + szFieldName);
            // Any exception raised while parsing the field text is reported as the format message
            // for that field.
            ipAddress = new IpAddress(ipAddrField.getText());
        }
        catch (Exception ex)
        {
            // Invalid IP address format
            Object args[] = {szFieldName};
            String szMessage = MessageFormat.format(res.getString("IDS_The_0_field_is_not"), args);
            Trace.logError("DsNewApplianceWizard", szMessage);
            Message.show(this, szMessage, ipAddrField);
            throw new ExceptionRequestFailed();
        }
        
        if (ipAddress.isLoopbackAddress())
        {
            // Trying to set the management appliance IP to the loopback address
            Object args[] = {szFieldName};
            String szMessage = MessageFormat.format(res.getString("IDS_The_0_field_is_not1"), args);
            Trace.logError("DsNewApplianceWizard", szMessage);
            Message.show(this, szMessage, ipAddrField);
            throw new ExceptionRequestFailed();
        }
        
        if (!bZeroValid)
        {
            if (ipAddress.isZeroAddress())
            {
                // Trying to set the management appliance IP to the appliance's IP of 0.0.0.0
                Object args[] = {szFieldName};
                String szMessage = MessageFormat.format(res.getString("IDS_The_0_field_is_not2"), args);
                Trace.logError("DsNewApplianceWizard", szMessage);
                Message.show(this, szMessage, ipAddrField);
                throw new ExceptionRequestFailed();
            }
        }
        // This lookup applies to every field passed in, the gateway included, so a gateway address
        // already present in AppliancesDb is rejected as well.
        if (AppliancesDb.isAddressDefined(ipAddress.getString()))
        {
            // New IP address must not already be in database
            Object args[] = {szFieldName};
            String szMessage = MessageFormat.format(res.getString("IDS_The_0_field_is_not3"), args); 
            Trace.logError("DsNewApplianceWizard", szMessage);
            Message.show(this, szMessage, ipAddrField);
            throw new ExceptionRequestFailed();
        }
        Trace.logInfo("DsNewApplianceWizard", "Field is valid");
        return ipAddress;
    }
    
    /** Used only with IP address fields */
    public boolean isValidForSubnet(String szFieldName, long lIpAddress, long lSubnetMask, JTextField ipAddrField)
    {
        try
        {
            // Both derived addresses are computed before any test, so an exception from either
            // call skips all three tests.
            long lBroadcast = IpAddress.getBroadcastAddress(lIpAddress, lSubnetMask);
            long lNetwork = IpAddress.getNetworkAddress(lIpAddress, lSubnetMask);
            
            // IP Address cannot be same as subnet mask IP
            if (lIpAddress == lSubnetMask)
            {
                Object args[] = {szFieldName};
                String szMessage = MessageFormat.format(res.getString("IDS_The_0_field_is_not4"), args); 
                Message.invokeLater(this, szMessage, ipAddrField);
                return false;
            }
            
            // IP Address cannot be same as network address
            if (lIpAddress == lNetwork)
            {
                Object args[] = {szFieldName};
                String szMessage = MessageFormat.format(res.getString("IDS_The_0_field_is_not5"), args); 
                Message.invokeLater(this, szMessage, ipAddrField);
                return false;
            }            
            
            // IP Address cannot be same as network broadcast IP
            if (lIpAddress == lBroadcast)
            {
                Object args[] = {szFieldName};
                String szMessage = MessageFormat.format(res.getString("IDS_The_0_field_is_not6"), args); 
                Message.invokeLater(this, szMessage, ipAddrField);
                return false;
            }
        }
        catch (Exception ex)
        {
            // Addresses that cannot be checked are treated as valid
        }
        return true;
    }    
}
