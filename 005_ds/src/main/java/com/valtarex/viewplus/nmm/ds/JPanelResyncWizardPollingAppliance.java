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
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * This page just polls the OSCAR Appliance for any changes. The other portion of this wizard
 * displays that information
 */
public class JPanelResyncWizardPollingAppliance extends JPanel implements InterfaceWizardPanel
{
	static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");
	private JDialogWizard m_dialogWizard = null;
	private int m_nID = -1;
	private String m_szTitle = "";

	JWrappingLabel jWrappingLabel1 = new JWrappingLabel();
	JWrappingLabel jWrappingLabel2 = new JWrappingLabel();
	JProgressBar jProgressBar1 = new JProgressBar();
	GridBagLayout gridBagLayout1 = new GridBagLayout();

	/**
	 * The same constructor rules as the other wizard pages apply: jbInit, then onInit, then the
	 * dialog patch.
	 */
	public JPanelResyncWizardPollingAppliance(JDialogWizard dialogWizard, int nID, String szTitle)
			throws ExceptionConstructorFailed
	{
		m_dialogWizard = dialogWizard;
		m_nID = nID;
		m_szTitle = szTitle;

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

		Patch patch = new Patch();
		patch.fixNonResizableDlg(m_dialogWizard);
	}

	void jbInit() throws Exception
	{
		// Define UI
		String szApplianceNameSingular = ViewPlusBranding.getApplianceName(true);
		Object[] aoApplianceNameSingular = { szApplianceNameSingular };

		jWrappingLabel1
				.setText(MessageFormat.format((res.getString("IDS_Polling_information")), aoApplianceNameSingular));
		this.setLayout(gridBagLayout1);
		jWrappingLabel2.setText((res.getString("IDS_Please_wait_")));
		this.add(jWrappingLabel1, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		this.add(jWrappingLabel2, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
		// ipadx 150 widens the bar past its natural width. Weighty 0.5 gives this row the spare
		// height, so the bar stays near the top.
		this.add(jProgressBar1, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.5, GridBagConstraints.NORTH,
				GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 150, 0));
	}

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
			// These fields are set when onSetActive builds the Runnable, not when it runs. The
			// polling thread reuses them for its messages.
			String szApplianceNameSingular = ViewPlusBranding.getApplianceName(true);

			Object[] aoApplianceNameSingular = { szApplianceNameSingular };

			public void run()
			{
				Trace.logInfo("DsResyncWizard", "Polling Appliance Page Set Active");
				m_dialogWizard.setWizardButtons(8);
				m_dialogWizard.setDefaultButton(8);

				try
				{
					// Setup our progress bar
					jProgressBar1.setMinimum(0);
					jProgressBar1.setMaximum(100);
					jProgressBar1.setValue(0);
				}
				catch (Exception e)
				{
					// Ignore progress bar errors
				}

				// Start our thread to poll the OSCAR Appliance
				Thread threadPolling = new Thread(new Runnable()
				{
					public void run()
					{
						ApplianceInfo info = (ApplianceInfo) m_dialogWizard.getValue("ApplianceInfo");

						// Perform the polling
						try
						{
							// Progress steps: 25 before the server query, 50 before the rip query,
							// 75 before the diff, 100 when done.
							setProgress(25);
							final DsServerInfo[] serverInfoArray = DsAidpHelper.getServerInfo(info.getAddress());
							setProgress(50);
							final DsRipInfo[] ripInfoArray = DsAidpHelper.getRipInfo(info.getAddress());
							setProgress(75);
							final String[] aszChanges = DsDatabaseHelper.getChanges(info, serverInfoArray, ripInfoArray,
									(Boolean) m_dialogWizard.getValue("IncludeOfflineRips"));
							setProgress(100);

							// If there are any changes - display them to the user - otherwise
							// this wizard is done
							if (aszChanges.length > 0)
							{
								SwingUtilities.invokeLater(new Runnable()
								{
									public void run()
									{
										// Add all our information to the wizard
										m_dialogWizard.putValue("DsRipInfo", ripInfoArray);
										m_dialogWizard.putValue("DsServerInfo", serverInfoArray);
										m_dialogWizard.putValue("Changes", aszChanges);

										// Goto the detected changes page
										m_dialogWizard.showPage(4);
									}
								});
							}
							else
							{
								SwingUtilities.invokeLater(new Runnable()
								{
									public void run()
									{
										// Display the conclusion page with a message indicating no changes
										// were detected
										m_dialogWizard.putValue("FinishHeader", MessageFormat.format(res
												.getString("IDS_Completing_the_Resync_Wizard"), aoApplianceNameSingular));
										// The same appliance name fills both {0} and {1}.
										Object[] aoMessage = { szApplianceNameSingular, szApplianceNameSingular };
										m_dialogWizard.putValue("FinishExclamation", new Boolean(false));
										m_dialogWizard.putValue("FinishStatus", MessageFormat.format(res
												.getString("IDS_There_were_no_changes"), aoMessage));
										m_dialogWizard.putValue("FinishClose", res.getString("IDS_Click_Finish_to_exit_"));

										m_dialogWizard
												.putValue("FinishButtons", new Integer(4));
										m_dialogWizard.showPage(6);
									}
								});
							}
						}
						catch (Exception e)
						{
							Trace.logError("DsResyncWizard:Polling Appliance Page", "Error polling information");
							SwingUtilities.invokeLater(new Runnable()
							{
								public void run()
								{
									// We had some kind of error polling - display the conclusion page with
									// an error message here
									m_dialogWizard.putValue("FinishHeader", MessageFormat.format(res
											.getString("IDS_Resync_Wizard_Unsuccessful"), aoApplianceNameSingular));
									m_dialogWizard.putValue("FinishExclamation", new Boolean(true));
									m_dialogWizard.putValue("FinishStatus", MessageFormat.format(res
											.getString("IDS_There_was_an_error_detecting"), aoApplianceNameSingular));
									m_dialogWizard.putValue("FinishClose", res.getString("IDS_Click_Back_to_retry"));

									m_dialogWizard.putValue("FinishButtons", new Integer(5));
									m_dialogWizard.showPage(6);
								}
							});
						}

					}
				});

				// Start our thread and continue on with the UI
				Trace.logInfo("DsResyncWizard", "Starting Polling appliance Thread");
				threadPolling.start();
			}
		});
	}

	/**
	 * Can be called from any thread. The bar update is always posted to the event thread.
	 */
	private void setProgress(final int nCurrentPercent)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				try
				{
					jProgressBar1.setValue(nCurrentPercent);
				}
				catch (Exception e)
				{
				} // Ignore progress bar errors
			}
		});
	}

	/**
	 * Somebody clicked the next button - we should not allow this
	 */
	public int onNext()
	{
		Trace.logError("DsResyncWizard", "onNext");
		// -1 is returned and logged.
		return -1; // We should never get here
	}

	/**
	 * Somebody clicked the back button - we should not allow this
	 */
	public int onBack()
	{
		Trace.logError("DsResyncWizard", "onBack");
		return -1; // We should never get here
	}

	/**
	 * Somebody clicked the finish button
	 */
	public boolean onFinish()
	{
		return true;
	}

	/**
	 * The page is being destroyed. Cleanup anything we might have.
	 */
	public void onDestroy()
	{
	}
}
