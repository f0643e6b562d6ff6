/*
 * The work runs on a worker thread that onSetActive starts each time the page becomes active, so
 * the network steps never block the event thread. configure reads the shared wizard values, sends
 * the AIDP test and then the set, polls the new address, reads sysName.0 and the RIP and server
 * tables, and stores the results. Every change to a Swing component or to the shown page is posted
 * back through invokeLater. The progress bar counts the four steps from 0 to 4, and every
 * exception goes to one catch that fills the Finish* values and shows the completion page.
 */
package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.Patch;
import com.valtarex.protocols.aidp.AidpDiscoverInfo;
import com.valtarex.protocols.aidp.AidpSession;
import com.valtarex.protocols.snmp.VarBind;
import com.valtarex.viewplus.services.ApplianceInfo;
import com.valtarex.viewplus.services.ProductInfo;
import com.valtarex.viewplus.services.Unit;
import com.valtarex.viewplus.services.ViewPlusBranding;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Wizard page that gives the unit chosen on the new-found page ("SelectedAppliance") the IP
 * configuration entered earlier ("IpAddress", "SubnetMask", "Gateway", "Network") through AIDP:
 * test, then set, then wait for the unit to answer at its new address and read its name, RIPs and
 * servers ("ApplianceInfo", "RipInfo", "ServerInfo") for the configured page (7). Any failure ends
 * on the completion page (13).
 */
public class JPanelAddWizardConfiguringNew extends JPanel implements InterfaceWizardPanel
{
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");

    /** Discover attempts at the new address after the set (each one waits for its own timeout). */
    private static final int CONFIRM_ATTEMPTS = 3;

    JWrappingLabel jWrappingLabel1 = new JWrappingLabel();
    JWrappingLabel jWrappingLabel2 = new JWrappingLabel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JProgressBar jProgressBar1 = new JProgressBar();

    private JDialogWizard m_dialogWizard = null;
    private int m_nID = -1;
    private String m_szTitle = "";
    private Object[] m_aoProductType = { "<PRODUCT TYPE>" };

    public JPanelAddWizardConfiguringNew(JDialogWizard dialogWizard, int nID, String szTitle)
            throws ExceptionConstructorFailed
    {
        m_dialogWizard = dialogWizard;
        m_nID = nID;
        m_szTitle = szTitle;
        // "ProductType" must already be in the wizard when this page is built, because it fills
        // {0} in both the in-progress text and the failure text.
        m_aoProductType = (Object[]) m_dialogWizard.getValue("ProductType");
        try
        {
            jbInit();
        }
        catch (Exception exception)
        {
            Trace.logError("DsAddWizard", "Unable to initialize panel");
            throw new ExceptionConstructorFailed();
        }
        // onInit runs only after jbInit succeeds; a failing jbInit is logged and surfaces as
        // ExceptionConstructorFailed, without its cause.
        onInit();
        new Patch().fixNonResizableDlg(m_dialogWizard);
    }

    void jbInit() throws Exception
    {
        jWrappingLabel1.setText(MessageFormat.format(res.getString("IDS_Configuring_IP_InProgress"), m_aoProductType));
        this.setLayout(gridBagLayout1);
        jWrappingLabel2.setText(res.getString("IDS_Please_wait_"));
        this.add(jWrappingLabel1, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(jWrappingLabel2, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
        this.add(jProgressBar1, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.5
            ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 150, 0));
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
        Trace.logInfo("DsAddWizard", "Configuring New Page Set Active");
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                m_dialogWizard.setWizardButtons(8);
                m_dialogWizard.setDefaultButton(8);
                jWrappingLabel1.setText(MessageFormat.format(res.getString("IDS_Configuring_IP_InProgress"), m_aoProductType));
                // The range 0 to 4 matches the four setProgress calls in configure, so the bar
                // fills only when the tables have been read. It is reset on each activation, so a
                // second run starts from an empty bar.
                jProgressBar1.setMinimum(0);
                jProgressBar1.setMaximum(4);
                jProgressBar1.setValue(0);
                // configure talks to the network and waits for the unit, so it runs on its own
                // named thread, and a new thread starts on every activation.
                new Thread(new Runnable()
                {
                    public void run()
                    {
                        configure();
                    }
                }, "Configure new appliance").start();
            }
        });
    }

    void configure()
    {
        Object[] aoApplianceName = { ViewPlusBranding.getApplianceName(true) };
        try
        {
            AidpDiscoverInfo adi = (AidpDiscoverInfo) m_dialogWizard.getValue("SelectedAppliance");
            IpAddress ipAddress = (IpAddress) m_dialogWizard.getValue("IpAddress");
            IpAddress subnetMask = (IpAddress) m_dialogWizard.getValue("SubnetMask");
            IpAddress gateway = (IpAddress) m_dialogWizard.getValue("Gateway");
            IpAddress network = (IpAddress) m_dialogWizard.getValue("Network");
            ProductInfo productInfo = (ProductInfo) m_dialogWizard.getValue("ProductInfo");

            // The new configuration keeps the model and the MAC address of the discovered unit but
            // carries the entered address, mask and gateway, and both the test request and the set
            // request send it.
            AidpDiscoverInfo adiNew = new AidpDiscoverInfo(adi.getModel(), adi.getMacAddress(), ipAddress,
                    subnetMask, gateway);

            // The unit has no address yet, so both requests go to the broadcast address of the
            // network it is to join; the unit picks them out by its MAC address.
            AidpSession session = new AidpSession(network.getLong(), subnetMask.getLong());
            int nStatus = session.testIpConfiguration(adiNew);
            Trace.logInfo("DsAddWizard", "Test IP configuration status=" + nStatus);
            // A nonzero status from the test ends the run before the set is sent, so a
            // configuration that fails the test is never applied.
            if (nStatus != 0)
                throw new ExceptionRequestFailed("Test IP configuration failed, status=" + nStatus);
            setProgress(1);

            nStatus = session.setIpConfiguration(adiNew);
            Trace.logInfo("DsAddWizard", "Set IP configuration status=" + nStatus);
            if (nStatus != 0)
                throw new ExceptionRequestFailed("Set IP configuration failed, status=" + nStatus);
            setProgress(2);

            // Wait for the unit to answer at its new address.
            String szAddress = ipAddress.getString();
            AidpSession sessionNew = new AidpSession(InetAddress.getByName(szAddress));
            AidpDiscoverInfo[] aFound = new AidpDiscoverInfo[0];
            // For example, if the first discover finds no unit and the second finds one, the loop
            // stops after two calls; if every call finds zero units or several, it makes three
            // calls and the check below fails.
            for (int i = 0; i < CONFIRM_ATTEMPTS && aFound.length != 1; i++)
                aFound = sessionNew.discover();
            if (aFound.length != 1)
                throw new ExceptionRequestFailed("The unit does not answer at " + szAddress);
            setProgress(3);

            VarBind varBind = new VarBind("mib-2.system.sysName.0");
            if (!sessionNew.snmpGet(varBind))
                throw new ExceptionRequestFailed("Unable to read sysName.0");
            String szSysName = varBind.getStringValue();
            // When the unit reports an empty sysName.0, a name is built from the product name, a
            // space and the MAC address text from its tenth character on; whichever name is used
            // then passes through Unit.getUniqueName.
            if (szSysName.length() == 0)
                szSysName = productInfo.getName() + " " + adi.getMacAddress().getString().substring(9);
            szSysName = Unit.getUniqueName(szSysName);

            // The ApplianceInfo is built with id 0, the new address, and the product's name, id
            // and NMM id; the RIP and server tables are then read through DsAidpHelper from that
            // same address.
            ApplianceInfo applianceInfo = new ApplianceInfo(0, szSysName, productInfo.getName(), productInfo.getID(),
                    "", szAddress, "", "", productInfo.getNmmID(), true);
            m_dialogWizard.putValue("ApplianceInfo", applianceInfo);
            m_dialogWizard.putValue("RipInfo", DsAidpHelper.getRipInfo(szAddress));
            m_dialogWizard.putValue("ServerInfo", DsAidpHelper.getServerInfo(szAddress));
            setProgress(4);

            // setProgress(4) was posted to the event queue before this call and runs first, so the
            // bar is full when the page changes.
            showPageLater(DsAddApplianceWizard.NEW_CONFIG_OK_PAGE);
        }
        catch (Exception e)
        {
            Trace.logError("DsAddWizard", "Unable to configure the new appliance", e);
            // The completion page reads its content from these values: the header, the exclamation
            // flag, a status text naming the product type, a prompt to click Back to retry, and
            // the number 5 under "FinishButtons".
            m_dialogWizard.putValue("FinishHeader", MessageFormat.format(res.getString("IDS_New_Wizard_Unsuccessful"), aoApplianceName));
            m_dialogWizard.putValue("FinishExclamation", new Boolean(true));
            m_dialogWizard.putValue("FinishStatus", MessageFormat.format(res.getString("IDS_Unable_to_configure_IP"), m_aoProductType));
            m_dialogWizard.putValue("FinishClose", res.getString("IDS_Click_Back_to_retry"));
            m_dialogWizard.putValue("FinishButtons", new Integer(5));
            showPageLater(DsAddApplianceWizard.FINISH_PAGE);
        }
    }

    /** Wizard pages are switched on the event thread. */
    private void showPageLater(final int nPage)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                m_dialogWizard.showPage(nPage);
            }
        });
    }

    /**
     * This is called from the worker thread, and the value is applied on the event thread, so
     * every access to the bar stays there.
     */
    void setProgress(final int nProgress)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                jProgressBar1.setValue(nProgress);
            }
        });
    }

    /**
     * This page moves the wizard only through configure's showPage calls; Next and Back both
     * return -1.
     */
    public int onNext()
    {
        return -1;
    }

    public int onBack()
    {
        return -1;
    }

    public boolean onFinish()
    {
        return true;
    }

    public void onDestroy()
    {
    }
}
