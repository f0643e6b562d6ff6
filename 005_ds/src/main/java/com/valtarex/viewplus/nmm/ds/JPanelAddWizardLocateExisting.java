/*
 * Searches for an existing appliance at an IP address and shows progress while it does. The
 * address comes from the dialog wizard's shared values, and the page then jumps to a result page.
 * onSetActive resets the bar to 0..15 on the event thread and starts ThreadSearch. ThreadSearch
 * runs ThreadProgress alongside an AIDP discover, checks that exactly one unit of the expected
 * product answered, and reads its SNMP sysName. It then stores MacAddress, ApplianceInfo, RipInfo
 * and ServerInfo back into the wizard and shows page 11 on success, 13 on a wrong product type,
 * and 10 on any other failure. Label and bar changes from the worker threads are posted with
 * SwingUtilities.invokeLater.
 */
package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.net.MacAddress;
import com.valtarex.lib.util.Patch;
import com.valtarex.lib.util.ThreadContinuous;
import com.valtarex.protocols.aidp.AidpDiscoverInfo;
import com.valtarex.protocols.aidp.AidpSession;
import com.valtarex.protocols.snmp.VarBind;
import com.valtarex.viewplus.services.ApplianceInfo;
import com.valtarex.viewplus.services.ProductInfo;
import com.valtarex.viewplus.services.Products;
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

public class JPanelAddWizardLocateExisting extends JPanel implements InterfaceWizardPanel
{
	/**
	 * Shared by every instance; its format strings take the product type array as their {0}
	 * argument.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");

	JWrappingLabel	        jWrappingLabel1 	= new JWrappingLabel();
	JWrappingLabel jWrappingLabel2 				= new JWrappingLabel();
    GridBagLayout gridBagLayout1 				= new GridBagLayout();
    JProgressBar jProgressBar1 					= new JProgressBar();

	private JDialogWizard m_dialogWizard 		= null;
	private int           m_nID 				= -1;
	private String 		  m_szTitle 			= "";
	/**
	 * Placeholder that the constructor replaces with the wizard's "ProductType" value before
	 * jbInit formats any text with it.
	 */
	private Object[]      m_aoProductType 		= new Object[] {"<PRODUCT TYPE>"};

	public JPanelAddWizardLocateExisting(JDialogWizard dialogWizard,
			                             int nID, String szTitle) 
	throws ExceptionConstructorFailed
	{
		m_dialogWizard = dialogWizard;
		m_nID          = nID;
		m_szTitle      = szTitle;

		// The value must be an Object[] for the cast to succeed, and it must be set before jbInit,
		// which formats the first label with it.
		m_aoProductType = (Object[])((Object)m_dialogWizard.getValue("ProductType"));

		try
		{
			jbInit();
		}
		catch(Exception exception)
		{
            Trace.logError("DsAddWizard", "Unable to initialize panel");
			// Any layout failure is reported only as a generic log line plus
			// ExceptionConstructorFailed; the caught exception itself is not logged.
			throw new ExceptionConstructorFailed();
		}

		onInit();
        new Patch().fixNonResizableDlg(m_dialogWizard);
	}

	void jbInit() 
	throws Exception
	{
		String szWaitLabel1 = MessageFormat.format(res.getString("IDS_Search_Appliance_InProgress"), m_aoProductType);
		jWrappingLabel1.setText(szWaitLabel1);
		this.setLayout(gridBagLayout1);
		jWrappingLabel2.setText(res.getString("IDS_Please_wait_"));
		this.add(jWrappingLabel1,  new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		this.add(jWrappingLabel2,  new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
        this.add(jProgressBar1,    new GridBagConstraints(0, 2, 1, 1, 0.0, 0.5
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
		// Do anything in here that will only be done once
		// Event(s) in here will fire before onSetActive
    }

	public void onSetActive()
	{
		Trace.logInfo("DsAddWizard", "Locate Existing Page Set Active");
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// Run inside invokeLater so button and label changes happen on the event thread
				// even if the wizard calls this from elsewhere.
				m_dialogWizard.setWizardButtons(8);
				m_dialogWizard.setDefaultButton(8);

				String szWaitLabel1 = MessageFormat.format(res.getString("IDS_Search_Appliance_InProgress"), m_aoProductType);
				setStatusMessage(szWaitLabel1);

				try
				{
					jProgressBar1.setMinimum(0);
					// Fifteen steps; ThreadProgress adds one per call, and setProgress drops
					// values above 15, so after the fifteenth step the bar stays full.
					jProgressBar1.setMaximum(15);
					jProgressBar1.setValue(0);
				}
				catch(Exception exception)
				{
				}

				// An earlier page must have stored "IpAddress"; if it is null, getString throws
				// inside this Runnable and no search thread starts.
				IpAddress ipAddress = (IpAddress)m_dialogWizard.getValue("IpAddress");

				// The blocking network work runs on its own thread so the dialog keeps repainting
				// while discover and SNMP wait for replies.
				Thread threadSearch = new ThreadSearch(JPanelAddWizardLocateExisting.this, ipAddress.getString());
				Trace.logInfo("DsAddWizard", "Starting Search Existing Thread");
				threadSearch.start();
			}
		});
	}

    /**
     * Page changes are driven by the search thread through showPage, not by these handlers.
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
		Trace.logInfo("DsAddWizard", "onDestroy");
		return;
	}

	/**
	 * Callable from the search thread because the label change is posted to the event thread.
	 */
	public void setStatusMessage(final String szMessage)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				jWrappingLabel1.setText(szMessage);
			}
		});
	}

	public void setProgress(final int nProgress)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				try
				{
					int nMax = jProgressBar1.getMaximum();
					// Out-of-range ticks are ignored: with the maximum at 15, a call with 16
					// leaves the bar at 15.
					if (nProgress <= nMax)
					{
						Trace.logInfo("DsAddWizard", "Progress=" + nProgress);
						jProgressBar1.setValue(nProgress);
					}
				}
				catch(Exception exception)
				{
				}
			}
		});
	}

	static class ThreadSearch extends Thread
	{
		/**
		 * Host name or dotted address passed to InetAddress.getByName in getApplianceInfo.
		 */
		String m_szApplianceAddress = "";

		private final JPanelAddWizardLocateExisting panel;

		public ThreadSearch(JPanelAddWizardLocateExisting panel, String szApplianceAddress)
		{
			this.panel = panel;

			m_szApplianceAddress = szApplianceAddress;
		}

		public void run()
		{
			Trace.logInfo("DsAddWizard", "Locate Existing search thread started");

			// The progress thread lives only as long as getApplianceInfo; stopThread runs after it
			// returns, whatever the result.
			ThreadProgress threadProgress = new ThreadProgress(panel);
			Trace.logInfo("DsAddWizard", "Starting Search Progress Thread");
			threadProgress.start();

			getApplianceInfo(m_szApplianceAddress);

			threadProgress.stopThread();

			Trace.logInfo("DsAddWizard", "Locate Existing search thread stopped");
		}

        /** Wizard pages are switched on the event thread. */
        private void showPageLater(final int nPage)
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    panel.m_dialogWizard.showPage(nPage);
                }
            });
        }

        /**
         * Returns true only on the path that reaches page 11; every false return has already
         * queued page 10 or 13.
         */
        public boolean getApplianceInfo(String szApplianceAddress)
        {
        	String szApplianceName = ViewPlusBranding.getApplianceName(true);
        	Object[] aoApplianceInfo = new Object[] {szApplianceName};

        	Trace.logInfo("DsAddWizard", "Searching for existing DSR at " + szApplianceAddress);
            try
            {
				ProductInfo productInfo = (ProductInfo)panel.m_dialogWizard.getValue("ProductInfo");

				InetAddress inetaddress = InetAddress.getByName(szApplianceAddress);
				AidpSession session = new AidpSession(inetaddress);

				// exactly one unit must answer the discover request
				AidpDiscoverInfo arrayAidpDiscoverInfo[] = session.discover();
				if (arrayAidpDiscoverInfo.length != 0)
				{
					if (arrayAidpDiscoverInfo.length == 1)
					{
						Trace.logInfo("DsAddWizard", "AIDP Model="+arrayAidpDiscoverInfo[0].getModel());
						try
						{
							// A model lookup failure and a product ID mismatch both end in the
							// catch below, which fills the Finish* values and shows page 13.
							int nProductID = Products.getProductIDForModelType(arrayAidpDiscoverInfo[0].getModel());
							if (nProductID != productInfo.getID())
							{
								Trace.logInfo("DsAddWizard", "Unit found, not correct type Found Type="+nProductID+" Adding Type="+productInfo.getID());
								throw new ExceptionRequestFailed();
							}
						}
						catch(Exception exception)
						{
							panel.m_dialogWizard.putValue("FinishHeader", MessageFormat.format(res.getString("IDS_New_Wizard_Unsuccessful"), aoApplianceInfo));
							panel.m_dialogWizard.putValue("FinishExclamation", new Boolean(true));
							// Uses the expected product type, not the model that actually
							// answered.
							String szMessage = MessageFormat.format(res.getString("IDS_A_unit_responded_but_not_type"), panel.m_aoProductType);
							panel.m_dialogWizard.putValue("FinishStatus", szMessage);
							panel.m_dialogWizard.putValue("FinishClose", res.getString("IDS_Click_Finish_to_exit_"));
							panel.m_dialogWizard.putValue("FinishButtons", new Integer(4));

							showPageLater(13);
							return false;
						}

						MacAddress macAddress = arrayAidpDiscoverInfo[0].getMacAddress();
						panel.m_dialogWizard.putValue("MacAddress", macAddress);

		        		String szWaitLabel1 = MessageFormat.format(res.getString("IDS_Found_Appliance"), panel.m_aoProductType);
						panel.setStatusMessage(szWaitLabel1);

						Trace.logInfo("DsAddWizard", "Found Appliance MAC=" + arrayAidpDiscoverInfo[0].getMacAddress().getString());
						Trace.logInfo("DsAddWizard", "Product ID =" + productInfo.getID());
						Trace.logInfo("DsAddWizard", "Product Type =" + productInfo.getName());

						VarBind varBind = new VarBind("mib-2.system.sysName.0");
				        // Without the SNMP reply there is no name to use, so the wizard goes to
				        // page 10.
				        if (!session.snmpGet(varBind))
				        {
					        Trace.logError("DsAddWizard", "Unable to obtain appliance MIB-II system vars");
						    showPageLater(10);
						    return false;
				        }

				        String szSysName = varBind.getStringValue();
				        Trace.logInfo("DsAddWizard", "Appliance Name=" + szSysName);

		        		szWaitLabel1 = MessageFormat.format(res.getString("IDS_Reading_Appliance_info"), panel.m_aoProductType);
						panel.setStatusMessage(szWaitLabel1);

						// if sysName is blank, we'll set the appliance name here
						if (szSysName.length() == 0)
						{
							Trace.logInfo("DsAddWizard", "SysName was blank");
							// Drops the first nine characters of the MAC string; for a colon form
							// like 00:11:22:33:44:55 this leaves 33:44:55. A string shorter than
							// nine characters throws, and the outer catch then sends the wizard to
							// page 10.
							String szMac = arrayAidpDiscoverInfo[0].getMacAddress().getString().substring(9);
							Trace.logInfo("DsAddWizard", "Type=" + productInfo.getName() + " MAC=" + szMac);
							szSysName = productInfo.getName() + " " + szMac;
							Trace.logInfo("DsAddWizard", "Default SysName=" + szSysName);
						}

						// Both a blank-replaced and a reported sysName pass through
						// Unit.getUniqueName before ApplianceInfo is built.
						szSysName = Unit.getUniqueName(szSysName);
						Trace.logInfo("DsAddWizard", "Unique Appliance Name=" + szSysName);

						// Populate the Appliance Info
						int nNmmID = productInfo.getNmmID();
						ApplianceInfo applianceInfo = new ApplianceInfo(0, szSysName, productInfo.getName(), productInfo.getID(),
							                                            "", szApplianceAddress, "", "", nNmmID, true);

						panel.m_dialogWizard.putValue("ApplianceInfo", applianceInfo);

						// Obtain the rip source settings for this appliance
						DsRipInfo[] aryRipInfo = DsAidpHelper.getRipInfo(szApplianceAddress);
						panel.m_dialogWizard.putValue("RipInfo", aryRipInfo);

						// Obtain the server info
						DsServerInfo[] aryServerInfo = DsAidpHelper.getServerInfo(szApplianceAddress);
						panel.m_dialogWizard.putValue("ServerInfo", aryServerInfo);

						showPageLater(11);
						return true;
					}

					// Two or more answering units are treated as a failure rather than guessing
					// which one to add.
					Trace.logError("DsAddWizard", "Too many DSRs found. NumFound=" + arrayAidpDiscoverInfo.length);
					showPageLater(10);
					return false;
				}
				else
				{
					// Zero replies fall through to the shared failure exit below.
					Trace.logInfo("DsAddWizard", "NOTE: NO DSRs WERE FOUND");
				}
            }
			catch(Exception exception)
			{
				// Catches unknown hosts, discover and SNMP errors, and helper failures alike,
				// without telling them apart.
				Trace.logError("DsAddWizard", "Error obtaining information from applinace", exception);
			}

			// Common failure exit for no replies and for exceptions caught above.
			showPageLater(10);
			return false;
        }
	}

	static class ThreadProgress extends ThreadContinuous
	{
		private int m_nCurrentProgress = 0;
		private final JPanelAddWizardLocateExisting panel;

		public ThreadProgress(JPanelAddWizardLocateExisting panel)
		{
			// Passes 1000L to ThreadContinuous, which calls performTask repeatedly until
			// stopThread.
			super(1000L);
			this.panel = panel;

			m_nCurrentProgress = 0;
		}

		protected void performTask()
		{
			// Post-increment sends 0 first, then 1, 2 and so on; only this thread touches the
			// counter.
			panel.setProgress(m_nCurrentProgress++);
		}
	}
}
