/*
 * When the wizard activates this page, it runs a network discovery on the network and subnet mask
 * held in the wizard's values and then moves to another page based on the result. onSetActive
 * posts its work to the Swing event thread. That work sets the buttons, resets the progress bar,
 * reads "Network", "SubnetMask" and "ProductInfo", and starts a search thread and a progress
 * thread. The search thread keeps only appliances that report no IP address and whose model maps
 * to the product being added. If it finds any, it stores them as "NewAppliances" and shows page 5;
 * if it finds none, or the discovery throws, it fills the Finish values with an unsuccessful
 * message and shows page 13.
 */
package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.Patch;
import com.valtarex.protocols.aidp.AidpDiscoverInfo;
import com.valtarex.protocols.aidp.AidpSession;
import com.valtarex.viewplus.services.ProductInfo;
import com.valtarex.viewplus.services.Products;
import com.valtarex.viewplus.services.ViewPlusBranding;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class JPanelAddWizardLocateNew extends JPanel implements
		InterfaceWizardPanel
{
	/**
	 * The bundle is static, so every instance shares it; the heading texts from it are
	 * MessageFormat patterns filled from object arrays.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");
	
	JDialogWizard m_dialogWizard = null;
	private int m_nID = -1;
	private String m_szTitle = "";
	/**
	 * This placeholder is replaced in the constructor by the wizard's "ProductType" array, whose
	 * first element fills {0} in the heading.
	 */
	private Object[] m_aoProductType = new Object[] { "<PRODUCT TYPE>" };

	public JPanelAddWizardLocateNew(JDialogWizard dialogWizard, int nID,
			String szTitle) throws ExceptionConstructorFailed
	{
		m_dialogWizard = dialogWizard;
		m_nID = nID;
		m_szTitle = szTitle;

		// This must be read before jbInit, because jbInit formats the heading text with it.
		m_aoProductType = (Object[])m_dialogWizard.getValue("ProductType");
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			Trace.logError("Wizard", "Unable to initialize panel");
			// Any exception thrown while the components are built ends construction with
			// ExceptionConstructorFailed after the error is logged.
			throw new ExceptionConstructorFailed();
		}
		onInit();
		
		Patch patch = new Patch();
		patch.fixNonResizableDlg(m_dialogWizard);
	}
	
	JWrappingLabel jWrappingLabel1 = new JWrappingLabel();
	JWrappingLabel jWrappingLabel2 = new JWrappingLabel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JProgressBar jProgressBar1 = new JProgressBar();
	void jbInit()   throws Exception {
		// The "IDS_Network_search_for" pattern is filled from m_aoProductType, so {0} becomes the
		// product type's first element.
		jWrappingLabel1.setText(MessageFormat.format(res.getString("IDS_Network_search_for"), m_aoProductType));
		this.setLayout(gridBagLayout1);
		jWrappingLabel2.setText(res.getString("IDS_Please_wait_"));
		this.add(jWrappingLabel1,  new GridBagConstraints(0, 0, 1, 1, .5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		this.add(jWrappingLabel2,  new GridBagConstraints(0, 1, 1, 1, .5, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
		// The weighty of .5 lets the progress bar's row take the spare height, and the ipadx of
		// 150 widens the bar by 150 pixels beyond its minimum width.
		this.add(jProgressBar1,  new GridBagConstraints(0, 2, 1, 1, 0, .5, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 150, 0));
	}
	
	public String getTitle() { return m_szTitle; }
	public int getID() { return m_nID; }
	
	public void onInit()
	{
	}

	public void onSetActive()
	{
		
        // The body runs later on the Swing event thread, after onSetActive has already returned.
        SwingUtilities.invokeLater(
        	new Runnable() {
                public void run() {
			
					// The branded name is fetched once with true and once with false, and each is
					// wrapped in a one-element array for MessageFormat. The values are final so
					// that the nested runnables can capture them.
					final String szPLApplianceName = ViewPlusBranding.getApplianceName(true);
					final String szPAApplianceName = ViewPlusBranding.getApplianceName(false);
					final Object[] aoSLApplianceName = new Object[]{ szPLApplianceName };
					final Object[] aoSAApplianceName = new Object[]{ szPAApplianceName };
					
		    		Trace.logInfo("DsAddWizard", "Locate New Page Set Active");
			
					m_dialogWizard.setWizardButtons(8);
					m_dialogWizard.setDefaultButton(8);

					// Resetting the bar to 0 of 100 makes each activation start from empty,
					// including a return to this page.
					try {
						jProgressBar1.setMinimum(0);
						jProgressBar1.setMaximum(100);
						jProgressBar1.setValue(0);
					}catch(Exception e) {}

					// These wizard values are read on the event thread before either worker thread
					// starts, and the search thread only uses the captured finals.
					final IpAddress ipaNetwork = (IpAddress)m_dialogWizard.getValue("Network");
					final IpAddress ipaMask = (IpAddress)m_dialogWizard.getValue("SubnetMask");
					final ProductInfo piAdd = (ProductInfo)m_dialogWizard.getValue("ProductInfo");

					// Discovery runs on its own thread so the dialog stays responsive while it
					// waits; the thread hands the page change to the event thread.
					final Thread searchThread = new Thread(
						new Runnable() {
							public void run() {
						   		Trace.logInfo("DsAddWizard", "Locate New Search Thread created");
								Trace.logInfo("DsAddWizard", "Searching for new DSRs on Subnet " + ipaNetwork.getString());
				
								try
								{
									// The session and discover() run on the worker thread, so any
									// waiting they do does not hold up the dialog.
									AidpSession session = new AidpSession(ipaNetwork.getLong(), ipaMask.getLong());
									AidpDiscoverInfo info[] = session.discover();

									if(info.length == 0)
									{
										// No appliances found
										Trace.logError("DsAddWizard", "No DSRs found");
										// The Finish values are written before showPage(13) inside
										// the same event-thread task, so they are already set when
										// page 13 is shown.
										SwingUtilities.invokeLater(new Runnable() {
											public void run() {
												m_dialogWizard.putValue("FinishHeader", MessageFormat.format(res.getString("IDS_New_Wizard_Unsuccessful"), aoSLApplianceName));
												m_dialogWizard.putValue("FinishExclamation", new Boolean(true));
												m_dialogWizard.putValue("FinishStatus", MessageFormat.format(res.getString("IDS_No_new_0_were_found_"), aoSAApplianceName) );
												m_dialogWizard.putValue("FinishClose", res.getString("IDS_Click_Back_to_retry"));
												m_dialogWizard.putValue("FinishButtons", new Integer(5));
												m_dialogWizard.showPage(13);
											}});
			
										return;
									}
			
									// Any appliances of the type we are adding?
									Vector vectorAppliances = new Vector();
			
									for( int i=0; i< info.length; i++) 
									{
										IpAddress ip = info[i].getIpAddress();
										long lAddress = ip.getLong();
			
										if(lAddress == 0 || lAddress == 0xffffffffL)
										{
											Trace.logInfo("DsAddWizard", "DSR " + info[i].getMacAddress().getString() + " DOES NOT have an IP address");
			
											// The discovered model is mapped to a product ID and
											// compared with the ID of the product being added.
											// Unaddressed appliances of any other type are
											// dropped.
											int nType = Products.getProductIDForModelType(info[i].getModel());
			
											Trace.logInfo("DsAddWizard", "AIDP Type=" + nType +" Adding Type=" + piAdd.getID());
			
											// Is it the type we are adding?
											if(nType == piAdd.getID())
											{
												vectorAppliances.addElement(info[i]);
											}
										}
										else
										{
											Trace.logInfo("DsAddWizard", "DSR " + info[i].getMacAddress().getString() + " Address=" + ip.getString());
										}
									}
				
									// Are the new appliances of the type being added?
									if(vectorAppliances.size() > 0)
									{
										// Copy vector to array
										final AidpDiscoverInfo discoverInfo[] = new AidpDiscoverInfo[vectorAppliances.size()];
										// The matches are copied into a typed array so the
										// runnable can capture them as a final AidpDiscoverInfo[].
										vectorAppliances.copyInto(discoverInfo);
							
										// Save appliance info
										SwingUtilities.invokeLater(new Runnable() {
											public void run() {
										// The list is stored before showPage(5), so the appliances
										// are already in the wizard when that page appears.
										m_dialogWizard.putValue("NewAppliances", discoverInfo);
							
										// Found appliances to add
										m_dialogWizard.showPage(5);
											}});
										return;
									}
				
									// No new appliances found
									Trace.logError("DsAddWizard", "No NEW DSRs found");
									SwingUtilities.invokeLater(new Runnable() {
										public void run() {
											m_dialogWizard.putValue("FinishHeader", MessageFormat.format(res.getString("IDS_New_Wizard_Unsuccessful"), aoSLApplianceName));
											m_dialogWizard.putValue("FinishExclamation", new Boolean(true));
											m_dialogWizard.putValue("FinishStatus", MessageFormat.format(res.getString("IDS_No_new_0_were_found_"), aoSAApplianceName) );
											m_dialogWizard.putValue("FinishClose", res.getString("IDS_Click_Back_to_retry"));
											m_dialogWizard.putValue("FinishButtons", new Integer(5));
											m_dialogWizard.showPage(13);
										}});
								}
								catch(Exception e)
								{
									// Any exception from creating the session or from discovery
									// leads to the same unsuccessful page as an empty result.
									Trace.logError("DsAddWizard", "Failed to locate new DSRs", e);
									SwingUtilities.invokeLater(new Runnable() {
										public void run() {
											m_dialogWizard.putValue("FinishHeader", MessageFormat.format(res.getString("IDS_New_Wizard_Unsuccessful"), aoSLApplianceName));
											m_dialogWizard.putValue("FinishExclamation", new Boolean(true));
											m_dialogWizard.putValue("FinishStatus", MessageFormat.format(res.getString("IDS_No_new_0_were_found_"), aoSAApplianceName) );
											m_dialogWizard.putValue("FinishClose", res.getString("IDS_Click_Back_to_retry"));
											m_dialogWizard.putValue("FinishButtons", new Integer(5));
											m_dialogWizard.showPage(13);
										}});
								}
							}
						});
		
					// Make progress bar move while network search thread finishes
					Thread progressThread = new Thread(
						new Runnable() {
							public void run() {
								// There are ten steps of 1000 ms each, so the bar fills over about
								// ten seconds whether or not the search thread has finished.
								for(int i=0; i<10; i++)
								{
									// For example, i=0 gives (1*100)/10 = 10 and i=9 gives 100.
									// The value is copied to a final so the event-thread runnable
									// can use it.
									final int nPercent = ((i+1) * 100) / 10;
				        			SwingUtilities.invokeLater(
				                	    new Runnable() {
				                	        public void run() {
												try
												{
													// The bar is updated only on the event thread,
													// through invokeLater.
													jProgressBar1.setValue(nPercent);
												}
												catch(Exception e) {}
										    }});
									
									try
									{
										Thread.sleep(1000);
									}
									catch(Exception e) { }
								}
							}
						});
		
					Trace.logInfo("DsAddWizard", "Starting Search Existing Thread");
					searchThread.start();
					Trace.logInfo("DsAddWizard", "Starting Search Progress Thread");
					progressThread.start();
            }});
	}
	
	public int onNext()
	{
		return -1;
	}

	public int onBack()
	{
		// Back returns to whichever page the wizard records as the previous one.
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
