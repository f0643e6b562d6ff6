/*
 * Serves as the opening page of the resync wizard: it shows two warning texts built from branding
 * names and a check box for including offline rips. When the user presses Next, onNext stores the
 * check box state under "IncludeOfflineRips" in the wizard's shared value store and names page 3
 * as the next page. The polling and detected-changes panels read that value later, so this page's
 * onNext must run before they do.
 */
package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.Patch;
import com.valtarex.viewplus.services.ViewPlusBranding;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * This page just explains the purpose of this wizard
 */
public class JPanelResyncWizardWarning extends JPanel implements InterfaceWizardPanel
{
	static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");
	private JDialogWizard m_dialogWizard = null;
	private int m_nID = -1;
	private String m_szTitle = "";

	JWrappingLabel jWrappingLabel1 = new JWrappingLabel();
	JWrappingLabel jWrappingLabel2 = new JWrappingLabel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JCheckBox jCheckBoxIncludeOffline = new JCheckBox();

	public JPanelResyncWizardWarning(JDialogWizard dialogWizard, int nID, String szTitle)
			throws ExceptionConstructorFailed
	{
		m_dialogWizard = dialogWizard;
		m_nID = nID;
		m_szTitle = szTitle;

		// If the layout cannot be built, the error is logged and turned into
		// ExceptionConstructorFailed, so no half-built panel reaches the wizard.
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			Trace.logError("Wizard", "Unable to initialize panel");
			throw new ExceptionConstructorFailed();
		}

		onInit();

		// Runs only after jbInit and onInit have finished, so it acts on a fully built panel.
		Patch patch = new Patch();
		patch.fixNonResizableDlg(m_dialogWizard);
	}

	/**
	 * Define the UI
	 */
	void jbInit() throws Exception
	{
		String szApplianceNameSingular = ViewPlusBranding.getApplianceName(true);
		String szServerNameSingular = ViewPlusBranding.getServerName(true);
		Object[] aoApplianceNameSingular = { szApplianceNameSingular };
		// The order matters: the server name fills {0} and the appliance name fills {1} in the
		// warning text.
		Object[] aoApplianceServerNameSingular = { szServerNameSingular, szApplianceNameSingular };
		jWrappingLabel1.setText(MessageFormat.format((res.getString("IDS_WARNING_This_wizard")),
				aoApplianceServerNameSingular));
		this.setLayout(gridBagLayout1);
		jWrappingLabel2.setText((MessageFormat.format((res.getString("IDS_The_database_will_be")),
				aoApplianceNameSingular)));
		String szRipNamePlural = ViewPlusBranding.getDsrIqName(false);
		Object[] aoRipNamePlural = { szRipNamePlural };
		jCheckBoxIncludeOffline.setText(MessageFormat
				.format((res.getString("IDS_Include_Offline_Rips")), aoRipNamePlural));

		this.add(jWrappingLabel1, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.add(jWrappingLabel2, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
		// The check box is the only row with a vertical weight, so it takes up any extra height,
		// and its NORTHWEST anchor keeps the two labels pinned at the top.
		this.add(jCheckBoxIncludeOffline, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.5, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
	}

	/**
	 * Allow our wizard to query our ID and title
	 */
	public String getTitle()
	{
		return m_szTitle;
	}

	public int getID()
	{
		return m_nID;
	}

	/**
	 * Initialize the page
	 */
	public void onInit()
	{
	} // Do not do anything

	/**
	 * The page is about to be displayed
	 */
	public void onSetActive()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// Uses the same button values as the detected-changes page, and runs later on the
				// event thread.
				m_dialogWizard.setWizardButtons(11);
				m_dialogWizard.setDefaultButton(2);
			}
		});
	}

	/**
	 * Somebody clicked the next button
	 */
	public int onNext()
	{
		// The check box is read each time Next is pressed, so returning to this page and pressing
		// Next again replaces the earlier value.
		boolean bIncludeOfflineRips = jCheckBoxIncludeOffline.isSelected();
		// Later panels unbox this value with booleanValue, so it must be stored here before they
		// run.
		m_dialogWizard.putValue("IncludeOfflineRips", new Boolean(bIncludeOfflineRips));

		return 3;
	}

	/**
	 * Somebody clicked the back button
	 */
	public int onBack()
	{
		return m_dialogWizard.getPreviousPageID();
	}

	/**
	 * Somebody clicked the finish button
	 */
	public boolean onFinish()
	{
		return true;
	}

	/**
	 * Cleanup anything before we destroy this panel
	 */
	public void onDestroy()
	{
	}
}
