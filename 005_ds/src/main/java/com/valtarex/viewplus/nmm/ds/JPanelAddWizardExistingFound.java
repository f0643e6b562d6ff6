/*
 * Shows the name of an appliance already found earlier in the wizard and, on Next, either routes
 * to another page or adds the appliance. The appliance, RIP and server data all come from the
 * wizard's shared values. If any RIP reports a detected switch and an online status, onNext
 * returns 12 without touching the database. Otherwise it resyncs the appliance through
 * DsDatabaseHelper, writes the FinishStatus, FinishHeader and related values, and returns 13
 * whether or not that call succeeded.
 */
package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.Patch;
import com.valtarex.viewplus.services.ApplianceInfo;
import com.valtarex.viewplus.services.ViewPlusBranding;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class JPanelAddWizardExistingFound extends JPanel implements InterfaceWizardPanel
{
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");
    JWrappingLabel jWrappingLabel1 = new JWrappingLabel();
    JWrappingLabel jWrappingLabel2 = new JWrappingLabel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel jLabel3 = new JLabel();
    JLabel jLabelName = new JLabel();
    private JDialogWizard m_dialogWizard = null;
    private int m_nID=-1;
    private String m_szTitle="";
    /**
     * Replaced in the constructor by the wizard's ProductType value, which is formatted into the
     * found text and into both finish status texts.
     */
    private Object[] m_aoProductType={"<PRODUCT TYPE>"};

    /**
     * Creates the page.
     * @param dialogWizard
     * @param id
     * @param title
     */
    public JPanelAddWizardExistingFound(JDialogWizard dialogWizard, int id, String title) throws ExceptionConstructorFailed
    {
        m_dialogWizard = dialogWizard;
        m_nID = id;
        m_szTitle = title;
        // Must precede jbInit, which formats the first label with these values.
        m_aoProductType = (Object[])m_dialogWizard.getValue("ProductType");
        try
        {
            jbInit();
        }
        catch (Exception ex)
        {
            Trace.logError("DsAddWizard", "Unable to initialize ExistingFound page");
            throw new ExceptionConstructorFailed();
        }
        onInit();
        Patch patch= new Patch();
        patch.fixNonResizableDlg(m_dialogWizard);
    }

    void jbInit() throws Exception
    {
        jWrappingLabel1.setText(MessageFormat.format(res.getString("IDS_The_Appliance_was_found"), m_aoProductType));
        this.setLayout(gridBagLayout1);
        jWrappingLabel2.setText(res.getString("IDS_To_continue_press"));
        jLabel3.setText(res.getString("IDS_Name_"));
        // Only rows 0, 1 and 3 are used, and the empty row 2 takes no height, so the continue text
        // sits directly under the name row with its own 12-pixel top inset.
        this.add(jWrappingLabel1, new GridBagConstraints(0, 0, 2, 1, 0.5, 0.0
           ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(jWrappingLabel2, new GridBagConstraints(0, 3, 2, 1, 0.5, 0.0
           ,GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 0), 0, 0));
        this.add(jLabel3, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 17, 0, 0), 0, 0));
        // jLabelName is the only component weighted in both directions, so it takes the spare
        // space while the NORTHWEST anchor keeps the name at the top left. Its text stays empty
        // until onSetActive fills it.
        this.add(jLabelName, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.5
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));        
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
    }
    /**
     * See InterfaceWizardPanel
     */
    public void onSetActive()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                Trace.logInfo("DsAddWizard", "Existing Found Page Set Active");
                m_dialogWizard.setWizardButtons(11);
                m_dialogWizard.setDefaultButton(2);
                // The name is read each time the page becomes active, so it reflects whatever
                // ApplianceInfo the wizard holds at that moment. The page expects that value to be
                // present.
                ApplianceInfo applianceInfo = (ApplianceInfo)m_dialogWizard.getValue("ApplianceInfo");
                jLabelName.setText(applianceInfo.getName());
            }
        });            
    }
    /**
     * See InterfaceWizardPanel
     * @return
     */
    public int onNext()
    {
        Trace.logInfo("DsAddWizard", "Existing Found Page On Next");
        // The branding name feeds only the two finish headers below, while the status texts are
        // formatted with the product type.
        String szBranding = ViewPlusBranding.getApplianceName(true);
        Object args[] = {szBranding};

        ApplianceInfo applianceInfo = (ApplianceInfo)m_dialogWizard.getValue("ApplianceInfo");
        // All three values are expected to be present. An empty RipInfo array means no switch is
        // found, so the appliance is added directly.
        DsRipInfo ripInfo[] = (DsRipInfo[])m_dialogWizard.getValue("RipInfo");
        DsServerInfo serverInfo[] = (DsServerInfo[])m_dialogWizard.getValue("ServerInfo");

        // Does this appliance have any Cascade switches attached to the RIPs?
        Trace.logInfo("DsAddWizard", "Are any cascaded switches attached to appliance");
        boolean bHasSwitches = false;
        // The loop does not stop at the first match, so the state of every RIP is logged. A RIP
        // counts only when a switch is detected and its status equals the localized Online text
        // from this same bundle.
        for (int nRip=0; nRip<ripInfo.length; ++nRip)
        {
            if (ripInfo[nRip].isSwitchDetected() && ripInfo[nRip].getRipStatus().equals(res.getString("IDS_Online")))
            {
                Trace.logInfo("DsAddWizard", "RIP "+ripInfo[nRip].getRipID()+" HAS SWITCH");
                bHasSwitches = true;
            }
            else
            {
                Trace.logInfo("DsAddWizard", "RIP "+ripInfo[nRip].getRipID()+" NO SWITCH");
                Trace.logInfo("DsAddWizard", "RIP "+ripInfo[nRip].getRipID()+" SWITCH DETECTED = "+ripInfo[nRip].isSwitchDetected());
                Trace.logInfo("DsAddWizard", "RIP "+ripInfo[nRip].getRipID()+" STATUS = "+ripInfo[nRip].getRipStatus());
            }
        }

        if (bHasSwitches)
        {
            Trace.logInfo("DsAddWizard", "Some cascade switches detected so goto Cascade Switch page");
            // Routing here leaves the database unchanged, and the appliance is not added on this
            // path.
            return 12;
        }
        // A cascade switch is not present so add the ds to the database
        Trace.logInfo("DsAddWizard", "No cascade switches detected. Add the appliance");
        try
        {
            // Called with null as its second argument. Any exception it throws switches the Finish
            // values to the failure set below.
            DsDatabaseHelper.resyncAppliance(applianceInfo, null, ripInfo, serverInfo);

            // Creation successful
            m_dialogWizard.putValue("FinishStatus", MessageFormat.format(res.getString("IDS_Appliance_was_successfuly"), m_aoProductType));
            m_dialogWizard.putValue("FinishHeader", MessageFormat.format(res.getString("IDS_Completing_the_New"), args));
            m_dialogWizard.putValue("FinishExclamation", new Boolean(false));
            m_dialogWizard.putValue("FinishClose", res.getString("IDS_To_close_wizard_Finish"));
            // Success and failure write the same five keys, so the next page always finds each of
            // them. Here they hold false and 4, while the failure branch writes true and 5.
            m_dialogWizard.putValue("FinishButtons", new Integer(4));
        }
        catch (Exception ex)
        {
            // Adding the appliance failed
            m_dialogWizard.putValue("FinishStatus", MessageFormat.format(res.getString("IDS_The_wizard_did_not"), m_aoProductType));
            m_dialogWizard.putValue("FinishHeader", MessageFormat.format(res.getString("IDS_New_Wizard_Unsuccessful"), args));
            m_dialogWizard.putValue("FinishExclamation", new Boolean(true));
            m_dialogWizard.putValue("FinishClose", res.getString("IDS_Click_Back_to_retry"));
            m_dialogWizard.putValue("FinishButtons", new Integer(5));
        }
        // Both outcomes return 13, so the result is carried only by the Finish values.
        return 13;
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
}
