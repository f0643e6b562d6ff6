package com.valtarex.viewplus.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.viewplus.services.ViewPlusBranding;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Provides a routine for running the Add Appliance Wizard.
 */
class NewApplianceWizard
	{
	static ResourceBundle res = ResourceBundle.getBundle ("com.valtarex.viewplus.explorer.Res");

	// PAGES IN THE WIZARD
	public static final int WELCOME_PAGE = 1;
	/**
	 * The welcome page names PRODUCT_SELECT_PAGE as the page after it, and the product panel is
	 * built with the same ID. The two must stay equal.
	 */
	public static final int PRODUCT_SELECT_PAGE = 2;

	/**
	 * Runs the Add Appliance Wizard.
	 *
	 * @param parent the parent Frame for the wizard.
	 *
	 * @exception ExceptionRequestFailed occurs when a failure occurs
	 *                                   in displaying or using the wizard.
	 */
	public static void showWizard (Frame parent) throws ExceptionRequestFailed
		{
		String szApplianceName = ViewPlusBranding.getApplianceName (true);
		Object[] args = { szApplianceName	};


		// This call sits outside the try, so a missing title key escapes as
		// MissingResourceException rather than ExceptionRequestFailed. Each string may use {0} for
		// the branded appliance name.
		String szTitle = MessageFormat.format (res.getString ("IDS_New_Appliance_Wizard"), args);

		try
			{
			JDialogWizard wizard = new JDialogWizard (parent);
			wizard.addWelcomePage
				(WELCOME_PAGE, PRODUCT_SELECT_PAGE, szTitle,
				 MessageFormat.format (res.getString ("IDS_New_Appliance_Wizard_Welcome"), args), MessageFormat.format (res.getString ("IDS_New_Appliance_Wizard_This_Helps_Install"), args), null);

			JPanelNewWizardProductSel panelNewWizardProductSel = new JPanelNewWizardProductSel (wizard, PRODUCT_SELECT_PAGE, szTitle);

			wizard.addInteriorPage
				(res.getString ("IDS_New_Appliance_Wizard_Product_Type"),
				 res.getString ("IDS_New_Appliance_Wizard_Choose_Product_To_Add"), null /*szHelpBaseURL*/, panelNewWizardProductSel);

			((Window) wizard).pack ();
			wizard.setVisible (true);
			((Dialog) wizard).dispose ();
			}
		catch (Exception e)
			{
			// Any failure while building or showing the wizard, including runtime exceptions,
			// reaches the caller only as ExceptionRequestFailed. The cause is logged and not
			// passed on.
			Trace.logError ("NewApplianceWizard", "Unable to create Add Wizard", e);
			throw new ExceptionRequestFailed ();
			}
		}
	}
