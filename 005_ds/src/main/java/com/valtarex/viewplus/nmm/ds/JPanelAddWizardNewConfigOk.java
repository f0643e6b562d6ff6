/*
 * This page reports that an appliance's IP configuration succeeded, with its texts formatted from
 * the wizard's "ProductType", and on Next decides where the wizard goes. onNext reads
 * "ApplianceInfo", "RipInfo" and "ServerInfo" from the wizard. If any RIP reports a detected
 * switch together with the bundle's Online status, it returns page 12 without adding anything.
 * Otherwise it calls DsDatabaseHelper.resyncAppliance, stores Finish values for success or
 * failure, and returns 13 in either case.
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

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class JPanelAddWizardNewConfigOk extends JPanel implements
		InterfaceWizardPanel
{
	static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");
	
	JWrappingLabel jWrappingLabel1 = new JWrappingLabel();
	JWrappingLabel jWrappingLabel2 = new JWrappingLabel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JDialogWizard m_dialogWizard = null;
	private int m_nID = -1;
	private String m_szTitle = "";
	/**
	 * This placeholder is replaced in the constructor by the wizard's "ProductType" array, whose
	 * first element fills {0}.
	 */
	private Object[] m_aoProductType = new Object[] { "<PRODUCT TYPE>" };

	public JPanelAddWizardNewConfigOk(JDialogWizard dialogWizard, int nID,
			String szTitle) throws ExceptionConstructorFailed
	{
		m_dialogWizard = dialogWizard;
		m_nID = nID;
		m_szTitle = szTitle;

		// This must be read before jbInit, because jbInit formats the first label with it.
		m_aoProductType = (Object[])m_dialogWizard.getValue("ProductType");
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			Trace.logError("DsAddWizard", "Unable to initialize ExistingFound page");
			throw new ExceptionConstructorFailed();
		}
		onInit();
		
		Patch patch = new Patch();
		patch.fixNonResizableDlg(m_dialogWizard);
	}
	
	void jbInit()   throws Exception {
		jWrappingLabel1.setText(MessageFormat.format(res.getString("IDS_The_IP_configuration"), m_aoProductType));
		this.setLayout(gridBagLayout1);
		jWrappingLabel2.setText(res.getString("IDS_To_continue_press"));
		this.add(jWrappingLabel1,  new GridBagConstraints(0, 0, 1, 1, .5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// The weighty of .5 gives this row the spare height, and the 12-pixel top and left insets
		// offset the label from the one above.
		this.add(jWrappingLabel2,  new GridBagConstraints(0, 1, 1, 1, .5, .5, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 0), 0, 0));
	}

	public String getTitle() { return m_szTitle; }
	public int getID() { return m_nID; }
	
	public void onInit()
	{
	}

	public void onSetActive()
	{
        // The button setup runs later on the Swing event thread, after onSetActive returns.
        SwingUtilities.invokeLater(
        	new Runnable() {
                public void run() {
            		Trace.logInfo("DsAddWizard", "Existing Found Page Set Active");

					m_dialogWizard.setWizardButtons(10);
					m_dialogWizard.setDefaultButton(2);
            }});
	}
	
	public int onNext()
	{
   		Trace.logInfo("DsAddWizard", "Existing Found Page On Next");

		final String szPLApplianceName = ViewPlusBranding.getApplianceName(true);
		// The branded name is wrapped in a one-element array so it can fill {0} in the header
		// patterns.
		final Object[] aoSLApplianceName = new Object[]{ szPLApplianceName };

		ApplianceInfo applianceInfo = (ApplianceInfo)m_dialogWizard.getValue("ApplianceInfo");
		// ripInfo must be non-null here, because the loop reads its length without a check.
		DsRipInfo ripInfo[] = (DsRipInfo[])m_dialogWizard.getValue("RipInfo");
		DsServerInfo serverInfo[] = (DsServerInfo[])m_dialogWizard.getValue("ServerInfo");

   		Trace.logInfo("DsAddWizard", "Are any cascaded switches attached to appliance");
		
		boolean bSwitchFound = false;
		// The loop does not stop at the first switch, so every RIP's state is logged.
		for(int i=0; i<ripInfo.length; i++)
		{
			boolean bSwitchDetected = ripInfo[i].isSwitchDetected();
			String szStatus = ripInfo[i].getRipStatus();

			// Status is compared with the bundle's IDS_Online text, so a RIP with a detected
			// switch but any other status falls into the else branch and counts as having no
			// switch.
			if(bSwitchDetected &&
				szStatus.equals(res.getString("IDS_Online")))
			{
				Trace.logInfo("DsAddWizard", "RIP " + ripInfo[i].getRipID() + " HAS SWITCH");
				bSwitchFound = true;
			}
			else
			{
				Trace.logInfo("DsAddWizard", "RIP " + ripInfo[i].getRipID() + " NO SWITCH");
				Trace.logInfo("DsAddWizard", "RIP " + ripInfo[i].getRipID() + " SWITCH DETECTED = " + bSwitchDetected);
				Trace.logInfo("DsAddWizard", "RIP " + ripInfo[i].getRipID() + " STATUS = " + szStatus);
			}
		}
		
		if(bSwitchFound)
		{
			Trace.logInfo("DsAddWizard", "Some cascade switches detected so goto Cascade Switch page");
			// The method returns before the database call, so the appliance is not added on this
			// path.
			return 12;
		}
  		Trace.logInfo("DsAddWizard", "No cascade switches detected. Add the appliance");
		try
		{
			// Add appliance to database
			DsDatabaseHelper.resyncAppliance(applianceInfo, null, ripInfo, serverInfo);
			
			// Set finish properties
			m_dialogWizard.putValue("FinishStatus", MessageFormat.format(res.getString("IDS_Appliance_was_successfuly"), m_aoProductType));
			m_dialogWizard.putValue("FinishHeader", MessageFormat.format(res.getString("IDS_Completing_the_New"), aoSLApplianceName));
			m_dialogWizard.putValue("FinishExclamation", new Boolean(false));
			m_dialogWizard.putValue("FinishClose", res.getString("IDS_To_close_wizard_Finish"));
			m_dialogWizard.putValue("FinishButtons", new Integer(4));
		}
		catch(Exception e)
		{
			// Appliance add failed
			// Set finish properties
			m_dialogWizard.putValue("FinishStatus", MessageFormat.format(res.getString("IDS_The_wizard_did_not"), m_aoProductType));
			m_dialogWizard.putValue("FinishHeader", MessageFormat.format(res.getString("IDS_New_Wizard_Unsuccessful"), aoSLApplianceName));
			m_dialogWizard.putValue("FinishExclamation", new Boolean(true));
			m_dialogWizard.putValue("FinishClose", res.getString("IDS_Click_Back_to_retry"));
			m_dialogWizard.putValue("FinishButtons", new Integer(5));
		}

		// Both outcomes go to page 13, carrying whichever set of Finish values was stored above.
		return 13;
	}

	public int onBack()
	{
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
