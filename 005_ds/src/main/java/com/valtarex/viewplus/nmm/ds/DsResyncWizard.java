/*
 * Builds a JDialogWizard for one appliance, stores the ApplianceInfo in it under "ApplianceInfo",
 * adds the pages in display order and shows it from the welcome page. Each interior page is a
 * panel built with its own page id and the shared title, and the welcome and completion pages
 * share one icon. Any exception raised while building or showing the wizard is logged and rethrown
 * as ExceptionRequestFailed, so callers only ever catch that one type.
 */
package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.viewplus.services.ApplianceInfo;
import com.valtarex.viewplus.services.ViewPlusBranding;

import java.awt.Frame;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * Builds and shows the resync wizard of one appliance: it compares the appliance's RIPs, servers
 * and cascade switches with the database, shows the changes and applies them. Page ids are the
 * ones its pages return and show.
 */
public class DsResyncWizard
{
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");

    public final static int WELCOME_PAGE = 1;
    public final static int WARNING_PAGE = 2;
    public final static int POLLING_APPLIANCE_PAGE = 3;
    public final static int DETECTED_CHANGES_PAGE = 4;
    public final static int ENTER_SWITCH_CONFIG_PAGE = 5;
    public final static int FINISH_PAGE = 6;

    public static void showWizard(Frame owner, ApplianceInfo applianceInfo) throws ExceptionRequestFailed
    {
        Trace.logInfo("DsResyncWizard", "showWizard");
        Object[] aoAppliance = { ViewPlusBranding.getApplianceName(true) };
        String szTitle = MessageFormat.format(res.getString("IDS_Resync_Wizard_Title"), aoAppliance);
        try
        {
            JDialogWizard wizard = new JDialogWizard(owner);
            // The appliance is stored before any page is constructed, so a page constructor can
            // already read it from the wizard.
            wizard.putValue("ApplianceInfo", applianceInfo);
            // One icon serves both the welcome page and the completion page, and it is loaded from
            // JDialogWizard's own package resources.
            ImageIcon imgWelcome = new ImageIcon(JDialogWizard.class.getResource("welcome.gif"));

            wizard.addWelcomePage(WELCOME_PAGE, WARNING_PAGE, szTitle,
                    MessageFormat.format(res.getString("IDS_Welcome_to_the_Resync_Wizard"), aoAppliance),
                    MessageFormat.format(res.getString("IDS_This_wizard_resyncs"), aoAppliance), imgWelcome);

            wizard.addInteriorPage(res.getString("IDS_Resync"),
                    MessageFormat.format(res.getString("IDS_Resync_Wizard_Warning"), aoAppliance), null,
                    new JPanelResyncWizardWarning(wizard, WARNING_PAGE, szTitle));

            wizard.addInteriorPage(res.getString("IDS_Resync"),
                    MessageFormat.format(res.getString("IDS_Resync_Wizard_Polling"), aoAppliance), null,
                    new JPanelResyncWizardPollingAppliance(wizard, POLLING_APPLIANCE_PAGE, szTitle));

            wizard.addInteriorPage(res.getString("IDS_Resync"),
                    MessageFormat.format(res.getString("IDS_Resync_Wizard_Changes"), aoAppliance), null,
                    new JPanelResyncWizardDetectedChanges(wizard, DETECTED_CHANGES_PAGE, szTitle));

            // The cascade switch page formats its texts with two arguments: {0} is the switch name
            // from getCascadeSwitchName(false) and {1} is the appliance name.
            Object[] aoSwitch = { ViewPlusBranding.getCascadeSwitchName(false), aoAppliance[0] };
            wizard.addInteriorPage(MessageFormat.format(res.getString("IDS_New_Wizard_Configure_Cascade_Switches"), aoSwitch),
                    MessageFormat.format(res.getString("IDS_New_Wizard_Configure_Cascade_Switches_To_The"), aoSwitch),
                    null, new JPanelResyncWizardEnterSwitchConfig(wizard, ENTER_SWITCH_CONFIG_PAGE, szTitle));

            wizard.addCompletionPage(FINISH_PAGE, szTitle, imgWelcome);

            wizard.pack();
            wizard.showPage(WELCOME_PAGE);
            wizard.setVisible(true);
            // The dialog is disposed, and the end is logged, only after setVisible returns.
            wizard.dispose();
            Trace.logInfo("DsResyncWizard", "Resync wizard done");
        }
        catch (Exception e)
        {
            // The caught exception goes only to the log, and the ExceptionRequestFailed thrown
            // here carries neither a message nor a cause.
            Trace.logError("DsResyncWizard", "Unable to create the resync wizard", e);
            throw new ExceptionRequestFailed();
        }
    }
}
