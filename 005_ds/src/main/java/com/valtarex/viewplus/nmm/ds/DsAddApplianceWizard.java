/*
 * Builds a JDialogWizard for adding an appliance of a given product type. It registers the
 * interior pages for the configured, new-product, existing-product and cascade-switch steps, then
 * a completion page. It opens the wizard on IS_CONFIGURED_PAGE, disposes it once setVisible
 * returns, and reports whether back was pressed. That result comes from a static flag that is
 * reset at the start of each showWizard call and set through setBackPressed. main is a standalone
 * harness that starts ViewPlusService, shows the wizard for product type 1 and exits.
 */
package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.viewplus.services.ProductInfo;
import com.valtarex.viewplus.services.ProductsDb;
import com.valtarex.viewplus.services.ViewPlusBranding;
import com.valtarex.viewplus.services.ViewPlusService;

import java.awt.Frame;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.UIManager;

public class DsAddApplianceWizard {

    static java.util.ResourceBundle res = java.util.ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");

    /**
     * Page identifiers given to each panel's constructor and to addCompletionPage. showPage takes
     * one of them to choose the first page shown.
     */
    public final static int WELCOME_PAGE = 1;
    public final static int IS_CONFIGURED_PAGE = 2;
    public final static int ENTER_NEW_CONFIG_PAGE = 3;
    public final static int LOCATE_NEW_PAGE = 4;
    public final static int NEW_FOUND_PAGE = 5;
    public final static int CONFIGURING_NEW_PAGE = 6;
    public final static int NEW_CONFIG_OK_PAGE = 7;
    public final static int ENTER_EXISTING_CONFIG_PAGE = 8;
    public final static int LOCATE_EXISTING_PAGE = 9;
    public final static int EXISTING_NOT_FOUND_PAGE = 10;
    public final static int EXISTING_FOUND_PAGE = 11;
    public final static int ENTER_SWITCH_CONFIG_PAGE = 12;
    public final static int FINISH_PAGE = 13;

	/**
	 * Static, so it is shared by every showWizard call and read only after the wizard has been
	 * disposed. Two wizards showing at once would share the same flag.
	 */
	private static boolean m_bBackPressed = false;

//  ===========
//  Show Wizard
//  ===========
  
    public static boolean showWizard(Frame owner, int nProductType) throws ExceptionRequestFailed {
        
		Trace.logInfo("DsNewApplianceWizard", "showWizard");
		
        JDialogWizard wizard;
        Object[] szProduct;
        String szTitle;

        String szApplianceName = ViewPlusBranding.getApplianceName(true);

        Object[] objects = { szApplianceName };
        // The title holds the appliance name and is given to every panel and to the completion
        // page.
        szTitle = java.text.MessageFormat.format(res.getString("IDS_New_Wizard_Title"), objects);
		
		// Need to make sure that back is not pressed on initial screen....
		m_bBackPressed = false;

        try {
			Trace.logInfo("DsNewApplianceWizard", "Getting Product Info for product");
			// A failure here, or anywhere in this block, is caught below and rethrown as
			// ExceptionRequestFailed.
			ProductInfo productInfo = ProductsDb.getProductInfo(nProductType);
			String szProductName = productInfo.getName();
			Trace.logInfo("DsNewApplianceWizard", "Product Type is" + szProductName);

			Trace.logInfo("DsNewApplianceWizard", "Creating DS Add Appliance Wizard");
            wizard = new JDialogWizard(owner);	// construct the DS Wizard
			szProduct = new Object[] { szProductName };
            // The same one-element array {productName} is also used as the MessageFormat arguments
            // for the page texts, filling {0}.
            wizard.putValue("ProductType", szProduct);
			wizard.putValue("ProductInfo", productInfo);
			
			Trace.logInfo("DsNewApplianceWizard", "Adding isConfigured Panel");
            // Each panel gets the wizard, its own page identifier and the shared title.
            JPanelAddWizardIsConfigured wizardPanelIsConfigured = new JPanelAddWizardIsConfigured(wizard, IS_CONFIGURED_PAGE, szTitle);
            // Arguments are the page title, the subtitle text, null, and the panel.
            wizard.addInteriorPage(res.getString("IDS_IP_Address"), java.text.MessageFormat.format(res
                            .getString("IDS_New_Wizard_Already_Has_IP_Address"),
                            szProduct), null, wizardPanelIsConfigured);

			Trace.logInfo("DsNewApplianceWizard", "Adding EnterNewConfig Panel");
            JPanelAddWizardEnterNewConfig wizardPanelEnterNewConfig = new JPanelAddWizardEnterNewConfig(wizard, ENTER_NEW_CONFIG_PAGE, szTitle);
            wizard.addInteriorPage(res.getString("IDS_Network_Address"), java.text.MessageFormat.format(res
                            .getString("IDS_New_Wizard_Set_Address_Information"),
                            szProduct), null, wizardPanelEnterNewConfig);

			Trace.logInfo("DsNewApplianceWizard", "Adding EnterExistingConfig Panel");
            JPanelAddWizardEnterExistingConfig wizardPanelEnterExistingConfig = new JPanelAddWizardEnterExistingConfig(wizard, ENTER_EXISTING_CONFIG_PAGE, szTitle);
            // A space is appended to this title, as it is to the other titles built with
            // MessageFormat.
            wizard.addInteriorPage(java.text.MessageFormat.format(res
                            .getString("IDS_New_Wizard_Locate_Product"),
                            szProduct)
                            + " ", java.text.MessageFormat.format(res
                            .getString("IDS_New_Wizard_Enter_Address_Information"),
                            szProduct), null,
                            wizardPanelEnterExistingConfig);

            // Pages specific to case of new product...

			Trace.logInfo("DsNewApplianceWizard", "Adding LocateNew Panel");
            JPanelAddWizardLocateNew wizardPanelLocateNew = new JPanelAddWizardLocateNew(wizard, LOCATE_NEW_PAGE, szTitle);
            wizard.addInteriorPage(res.getString("IDS_New_Wizard_Searching_Network"), java.text.MessageFormat.format(res
                    .getString("IDS_New_Wizard_Searching"), szProduct), null, wizardPanelLocateNew);

			Trace.logInfo("DsNewApplianceWizard", "Adding NewFound Panel");
            JPanelAddWizardNewFound wizardPanelNewFound = new JPanelAddWizardNewFound(wizard, NEW_FOUND_PAGE, szTitle);
            wizard.addInteriorPage(java.text.MessageFormat.format(res
                    .getString("IDS_New_Wizard_Select"), szProduct)
                    + " ", java.text.MessageFormat.format(res
                    .getString("IDS_New_Wizard_Select_Product_To_Install"), szProduct), null, wizardPanelNewFound);

			Trace.logInfo("DsNewApplianceWizard", "Adding ConfigNew Panel");
            JPanelAddWizardConfiguringNew wizardPanelConfiguringNew = new JPanelAddWizardConfiguringNew(wizard, CONFIGURING_NEW_PAGE, szTitle);
            wizard.addInteriorPage(java.text.MessageFormat.format(res
                            .getString("IDS_New_Wizard_Configuring"),
                            szProduct)
                            + " ", java.text.MessageFormat.format(res
                            .getString("IDS_New_Wizard_Configuring_IP_Information"),
                            szProduct), null, wizardPanelConfiguringNew);

			Trace.logInfo("DsNewApplianceWizard", "Adding ConfigOk Panel");
            JPanelAddWizardNewConfigOk wizardPanelNewConfigOk = new JPanelAddWizardNewConfigOk(wizard, NEW_CONFIG_OK_PAGE, szTitle);
            wizard.addInteriorPage(java.text.MessageFormat.format(res
                            .getString("IDS_New_Wizard_Configuring"),
                            szProduct)
                            + " ", res
                            .getString("IDS_New_Wizard_Successfully_Configured"), null,
                            wizardPanelNewConfigOk);

            // Pages specific to case of existing product...

			Trace.logInfo("DsNewApplianceWizard", "Adding LocateExisting Panel");
            JPanelAddWizardLocateExisting wizardPanelLocateExisting = new JPanelAddWizardLocateExisting(wizard, LOCATE_EXISTING_PAGE, szTitle);
            wizard.addInteriorPage(res.getString("IDS_New_Wizard_Searching_Network"), java.text.MessageFormat.format(res
                            .getString("IDS_New_Wizard_Searching_For"),
                            szProduct), null,
                            wizardPanelLocateExisting);

			Trace.logInfo("DsNewApplianceWizard", "Adding ExistingFound Panel");
            JPanelAddWizardExistingFound wizardPanelExistingFound = new JPanelAddWizardExistingFound(wizard, EXISTING_FOUND_PAGE, szTitle);
            wizard.addInteriorPage(res.getString("IDS_New_Wizard_Found2"), java.text.MessageFormat.format(res
                            .getString("IDS_New_Wizard_Found_The"),
                            szProduct), null,
                            wizardPanelExistingFound);

			Trace.logInfo("DsNewApplianceWizard", "Adding ExistingNotFound Panel");
            JPanelAddWizardExistingNotFound wizardPanelExistingNotFound = new JPanelAddWizardExistingNotFound(wizard, EXISTING_NOT_FOUND_PAGE, szTitle);
            wizard.addInteriorPage(res.getString("IDS_New_Wizard_Not_Found"), java.text.MessageFormat.format(res
                            .getString("IDS_New_Wizard_Was_Not_Found"),
                            szProduct), null,
                            wizardPanelExistingNotFound);

            // szProduct now holds the switch name, so this must come after every page that uses
            // the product name. szProducts fills {0} with the switch name and {1} with the product
            // name.
            String szSwitch = ViewPlusBranding.getCascadeSwitchName(false);
            szProduct = new Object[] { szSwitch };
            Object[] szProducts = new Object[] { szSwitch, szProductName };

			Trace.logInfo("DsNewApplianceWizard", "Adding EnterSwitchConfig Panel");
            JPanelAddWizardEnterSwitchConfig wizardPanelEnterSwitchConfig = new JPanelAddWizardEnterSwitchConfig(wizard, ENTER_SWITCH_CONFIG_PAGE, szTitle);
            wizard.addInteriorPage(java.text.MessageFormat.format(res
                            .getString("IDS_New_Wizard_Configure_Cascade_Switches"),
                            szProduct),
                            java.text.MessageFormat.format(res
                                            .getString("IDS_New_Wizard_Configure_Cascade_Switches_To_The"),
                                            szProducts), null,
                            wizardPanelEnterSwitchConfig);

			Trace.logInfo("DsNewApplianceWizard", "Adding Finish Panel");
            // The completion page uses FINISH_PAGE, the shared title, and an icon loaded from
            // beside the JDialogWizard class.
            wizard.addCompletionPage(FINISH_PAGE, szTitle,
                                                  new ImageIcon(JDialogWizard.class
                                                          .getResource("welcome.gif")));

			Trace.logInfo("DsNewApplianceWizard", "Showing DS New Appliance Wizard");
			wizard.pack();
			// pack runs before the first page is chosen and before the dialog is shown.
			wizard.showPage(IS_CONFIGURED_PAGE);
            wizard.setVisible(true);
			Trace.logInfo("DsNewApplianceWizard", "DS New Appliance Wizard Done");

            // Runs after setVisible returns, so the back flag is read only once the wizard is
            // closed.
            wizard.dispose();

			// Returns true if back was pressed
			if (m_bBackPressed) Trace.logInfo("DsNewApplianceWizard", "DS New Appliance BACK pressed");
			// True only if setBackPressed(true) was called after this call reset the flag.
			return m_bBackPressed;
        } catch (Exception e) {

            // Any exception is logged with its cause, then replaced by a plain
            // ExceptionRequestFailed, so callers do not see the original.
            Trace.logError("DsNewApplianceWizard", "Unable to create Add Wizard", e);
            throw new ExceptionRequestFailed();
        }
    }

//  ===========
//  Test main()
//  ===========
    
    public static void main(String[] args) {
        try {
            // If the system look and feel cannot be set, the trace is printed and the default look
            // and feel is used.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
		Trace.startLogging(null);

		// The service is started before the wizard so that ProductsDb and the branding lookups can
		// be used.
		ViewPlusService service = new ViewPlusService();

		try {
			service.start();

			Frame frame = new JFrame();

			showWizard(frame, 1);

		} catch (Exception ex) {
			Trace.logError("DsNewApplianceWizard", "Unit Test Error");
		} finally {
			// The service is shut down whether or not the wizard succeeded.
			service.shutdown();
		}

		// Exits the JVM, which also ends the Swing threads left by the JFrame that was never
		// disposed.
		System.exit(0);
    }

	/**
	 * This is the only way besides the reset in showWizard to change the flag that showWizard
	 * returns.
	 */
	public static void setBackPressed(boolean bBackPressed)
	{
		m_bBackPressed = bBackPressed;
	}

}
