/*
 * Scans a range of numeric IP addresses on a background thread and collects the appliances that
 * each NMM class reports for them. When the page becomes active, onSetActive reads FromAddress,
 * ToAddress and Community from the wizard's shared values, resets the progress bar and starts a
 * ThreadDiscover if none is running. Each performTask call handles one address: it skips addresses
 * already in AppliancesDb and otherwise builds every NMM class by reflection and calls its
 * discover method. Results go into the panel's shared vector. The thread's cleanup then either
 * hands that vector to page 5 or fills in finish-page values and shows page 8. The Stop button and
 * onDestroy stop the thread while holding the thread object's lock.
 */
package com.valtarex.viewplus.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.Patch;
import com.valtarex.lib.util.ThreadContinuous;
import com.valtarex.viewplus.services.AppliancesDb;
import com.valtarex.viewplus.services.NmmDb;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class JPanelDiscoverWizardSearchingNetwork extends JPanel implements InterfaceWizardPanel
{
	static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.explorer.Res");
	static ResourceBundle res2 = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JDialogWizard m_dialogWizard = null;
	private int m_nID = 3;
	private int m_nNextID = 5;
	private String m_szTitle ="";
	JLabel jLabelSearching = new JLabel();
	JProgressBar jProgressBarAdding = new JProgressBar();
	JButton jButtonStop = new JButton();
	/**
	 * Filled by the discovery thread and read by gotoNextPage. It is emptied each time the page
	 * becomes active.
	 */
	Vector m_vDiscoveredAppliances = new Vector();
	/**
	 * Non-null while a scan is running. The thread's cleanup and onDestroy set it back to null,
	 * which lets a later activation start a new scan.
	 */
	ThreadDiscover m_threadDiscover = null;
	
	String[] m_asznmmClasses;

	public JPanelDiscoverWizardSearchingNetwork(JDialogWizard dialogWizard, int nID, String szTitle)
	{
        m_dialogWizard = dialogWizard;
        m_nID = nID;
        m_szTitle = szTitle;
  		// Layout failures are only logged, so the page is still created even if its controls were
  		// not added.
  		try
  		{
  			jbInit();
  		}
  		catch (Exception e)
  		{
  			Trace.logError("DiscoverWizard-SearchingNetwork", "*** constructor Unable to load page.");
  			Trace.logError("DiscoverWizard-SearchingNetwork", e.getMessage());
  		}
  		new Patch().fixNonResizableDlg(m_dialogWizard);
	}
	void jbInit() throws Exception
	{
		this.setLayout(gridBagLayout1);
		jButtonStop.setSelected(true);
		jButtonStop.setText(res.getString("IDS_Stop"));
		jButtonStop.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonStop_actionPerformed(e);
			}
		});
		// The label spans both columns of row 0. On row 2 the progress bar stretches horizontally
		// with 10 pixels of extra height, and the Stop button sits beside it.
		this.add(jLabelSearching, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 11, 11), 0, 0));
		this.add(jProgressBarAdding, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL, new Insets(0, 12	, 0, 11), 0, 10));
		this.add(jButtonStop, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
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
		Trace.logInfo("JPanelDiscoverWizardSearchingNetwork", "onInit");
	}
	public void onSetActive()
	{
		Trace.logInfo("JPanelDiscoverWizardSearchingNetwork", "onSetActive");
		// Work is deferred to the Swing event thread, so the wizard values are read after the page
		// switch completes.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				Trace.logInfo("DiscoverWizard-SearchingNetwork", "onSetActive");
				jProgressBarAdding.setMinimum(0);
				jProgressBarAdding.setMaximum(100);
				jProgressBarAdding.setValue(0);
				// The earlier pages must have stored Long values under these keys. A null or
				// differently typed value throws at the cast or unboxing.
				long lFromAddress = ((Long)m_dialogWizard.getValue("FromAddress")).longValue();
				long lToAddress = ((Long)m_dialogWizard.getValue("ToAddress")).longValue();
				String szCommunity = (String)m_dialogWizard.getValue("Community");

				m_dialogWizard.setWizardButtons(8);
				jButtonStop.setEnabled(true);
				m_dialogWizard.setDefaultButton(jButtonStop);
				// Clears appliances left from an earlier scan, for example after the user went
				// Back and retried.
				m_vDiscoveredAppliances.removeAllElements();
				// Prevents a second scan from starting while a previous thread has not yet cleared
				// the field.
				if ( m_threadDiscover == null )
				{
					m_threadDiscover = new ThreadDiscover(JPanelDiscoverWizardSearchingNetwork.this, lFromAddress, lToAddress, szCommunity);
					m_threadDiscover.start();
				}

				jButtonStop.grabFocus();
			}
		});
	}
	public int onNext()
	{
		Trace.logInfo("JPanelDiscoverWizardSearchingNetwork", "onNext");
		// Always page 5, the same page gotoNextPage shows when appliances were found.
		return 5;
	}
	public int onBack()
	{
		Trace.logInfo("JPanelDiscoverWizardSearchingNetwork", "onBack");
		return m_dialogWizard.getPreviousPageID();
	}
	public boolean onFinish()
	{
		Trace.logInfo("JPanelDiscoverWizardSearchingNetwork", "onFinish");
		return true;
	}
	public void onDestroy()
	{
		Trace.logInfo("JPanelDiscoverWizardSearchingNetwork", "onDestroy");
		// Copied locally because the thread's cleanup can null the field at any time. The lock
		// object matches the one used by the Stop handler.
		ThreadDiscover threadDiscover = m_threadDiscover;
		if ( threadDiscover != null )
		{
			synchronized (threadDiscover)
			{
				threadDiscover.stopThread();
				m_threadDiscover = null;
			}
		}
	}
	void jButtonStop_actionPerformed(ActionEvent e)
	{
		final JDialogWizard dialogWizard = m_dialogWizard;
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// the thread may already have finished and cleared the field
				ThreadDiscover threadDiscover = m_threadDiscover;
				if ( threadDiscover == null )
					return;
				synchronized(threadDiscover)
				{
					Trace.logInfo("DiscoverWizard-SearchingNetwork", "STOP pressed by user");
					// Checked again inside the lock because cleanup may have cleared the field
					// between the read above and acquiring the lock.
					if ( m_threadDiscover != null )
					{
						// Disabled first so that further clicks cannot request another stop.
						jButtonStop.setEnabled(false);
						m_threadDiscover.stopThread();
					}
				}
			}
		});
	}
	/**
	 * Called from the thread's cleanup. With at least one appliance, the vector itself is stored
	 * under DiscoveredAppliances. Otherwise the values for the finish page are filled in and page
	 * 8 is shown.
	 */
	public void gotoNextPage()
	{
		if (m_vDiscoveredAppliances.size() > 0)
		{
			m_dialogWizard.putValue("DiscoveredAppliances", m_vDiscoveredAppliances);
			m_dialogWizard.showPage(5);
		}
		else
		{
			// The message is formatted with the plural appliance name from BrandingInfo.
			String szMsg1 = java.text.MessageFormat.format(res.getString("IDS_No_new_0_were_found"),
						new String[]{BrandingInfo.getApplianceNamePlural()});
			m_dialogWizard.putValue("FinishHeader", res.getString("IDS_Discover_Wizard_Unsuccessful"));
			m_dialogWizard.putValue("FinishStatus", szMsg1);
			m_dialogWizard.putValue("FinishExclamation", new Boolean(true));
			m_dialogWizard.putValue("FinishClose", res2.getString("IDS_Click_Back_to_retry"));
			m_dialogWizard.putValue("FinishButtons",new Integer(5));
			m_dialogWizard.showPage(8);
		}
	}

	/**
	 * Scans the address range one address per performTask call and stores discovered appliances in
	 * the owning panel's vector.
	 */
	static class ThreadDiscover extends ThreadContinuous
	{
		long m_lFromAddress;
		long m_lToAddress;
		long m_lCurrentAddress;
		String m_szCommunity;
		String[] m_asznmmClasses;
		JPanelDiscoverWizardSearchingNetwork panel;
		ThreadDiscover(JPanelDiscoverWizardSearchingNetwork panelDiscoverWizardSearchingNetwork, long lFromAddress, long lToAddress, String szCommunity)
		{
			super(10);
			panel = panelDiscoverWizardSearchingNetwork;
			m_lFromAddress = 0;
			m_lToAddress = 0;
			m_lCurrentAddress = 0;
			m_szCommunity = "public";
			// These overwrite the defaults just set, so the community is always the caller's
			// value.
			m_lFromAddress = lFromAddress;
			m_lToAddress = lToAddress;
			m_szCommunity = szCommunity;
			m_lCurrentAddress = lFromAddress;

			// Builds the list of NMM class names. On ExceptionNoValue the list is empty and the
			// thread is stopped at once. On ExceptionRequestFailed the list is also empty, but the
			// scan still walks every address without discovering anything.
			try
			{
				int nCount = NmmDb.getCount();
				m_asznmmClasses = new String[nCount];
				com.valtarex.viewplus.services.NmmInfo[] nmmList = NmmDb.getNmmList();
				// Relies on getNmmList returning at least getCount entries.
				for(int i=0; i<nCount; i++)
				{
					m_asznmmClasses[i] = nmmList[i].getNmmClass();
				}
			}
			catch (ExceptionNoValue e)
			{
				Trace.logError("DiscoverWizard-SearchingNetwork", "*** Error getting list of NMM class names");
				Trace.logError("DiscoverWizard-SearchingNetwork", e.getMessage());
				m_asznmmClasses = new String[0];
				stopThread();
			}
			catch (ExceptionRequestFailed e)
			{
				Trace.logError("DiscoverWizard-SearchingNetwork", e.getMessage());
				m_asznmmClasses = new String[0];
			}
			catch (Exception e)
			{
				Trace.logError("DiscoverWizard-SearchingNetwork", e.getMessage());
			}
		}
		protected void performTask()
		{
			// Both ends of the range are inclusive. From 10 to 12, addresses 10, 11 and 12 are
			// scanned, and the call after 12 stops the thread.
			if ( m_lCurrentAddress > m_lToAddress )
			{
				stopThread();
			}
			else
			{
				try
				{
					final String szAddress = IpAddress.getString(m_lCurrentAddress);
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							panel.jLabelSearching.setText(res.getString("IDS_Searching")+" "+szAddress);
							Trace.logInfo("DiscoverWizard-SearchingNetwork", "Searching "+szAddress);
							// Runs later on the event thread, so it reads the current address as
							// it is then. For a range of 100 to 200 at address 150, (50*100)/100
							// gives 50 percent. A single-address range has a total of 0 and is
							// forced to 1/1, giving 100 percent.
							long lTotalAddresses = m_lToAddress - m_lFromAddress;
							long lCurrentAddresses = m_lCurrentAddress - m_lFromAddress;
							if ( lTotalAddresses == 0 )
							{
								lTotalAddresses = 1;
								lCurrentAddresses = 1;
							}
							int nPercent = (int) ( (lCurrentAddresses * 100L) / lTotalAddresses );
							panel.jProgressBarAdding.setValue(nPercent);
							// A value of 0 is shown as 1, so the bar visibly starts moving.
							if ( nPercent == 0 )
								panel.jProgressBarAdding.setValue(1);
						}
					});

					// is address already in the database? if so, ignore it.
					try
					{
						// Addresses already known to the database are skipped, so each one is
						// discovered only once.
						if (AppliancesDb.isAddressDefined(szAddress) == true)
						{
							Trace.logError("DiscoverWizard-SearchingNetwork", "Address is already defined in Database");
						}
						else
						{
							discoverAddress();
						}
					}
					catch (ExceptionRequestFailed e)
					{
						Trace.logError("DiscoverWizard-SearchingNetwork", "*** Unable to determine if address is already defined");
					}
				}
				catch (ExceptionInvalidArgument e)
				{e.printStackTrace();}
				// Runs on every branch, so each call advances exactly one address, even after a
				// failure.
				m_lCurrentAddress++;
			}
		}
		/**
		 * Asks each NMM class in turn whether the current address is its appliance. The discover
		 * method must be declared with exactly the parameter types IpAddress and the community's
		 * runtime class, because getMethod matches those types exactly.
		 */
		protected void discoverAddress()
		{
			com.valtarex.lib.net.IpAddress address;
			try
			{
				address = new IpAddress(m_lCurrentAddress);
			}
			catch (Exception e)
			{
				Trace.logError("DiscoverWizard-SearchingNetwork", "*** Discover Address Failed");
				Trace.logError("DiscoverWizard-SearchingNetwork", e.getMessage());
				return;
			}
			for(int i=0; i<m_asznmmClasses.length; i++)
			{
				String szClass = "";
				try
				{
					szClass = m_asznmmClasses[i];
					Trace.logInfo("DiscoverWizard-SearchingNetwork", "NMM class is: "+szClass);
					Class nmmClass = null;
					try
					{
						nmmClass = Class.forName(szClass);
					}
					catch (java.lang.ClassNotFoundException e)
					{
						Trace.logError("DiscoverWizard-SearchingNetwork", "NMM class " +
								szClass + " not found.");
						// A class that cannot be loaded is skipped, and the next class is tried.
						continue;
					}
					Object[] params = new Object[]{address, m_szCommunity};
					Class[] classes = new Class[]{address.getClass(), m_szCommunity.getClass()};

					// the NMM is built with the wizard's parent frame, then asked to discover the address
					Trace.logInfo("DiscoverWizard-SearchingNetwork", "Getting NMM constructor");
					// Each NMM needs a public constructor that takes a java.awt.Frame. The Frame
					// class object is cached in frameClass after the first lookup.
					Constructor constructor =
							nmmClass.getConstructor(new Class[]{ (frameClass == null ?
							(frameClass = classForName("java.awt.Frame")):
											frameClass)});
					Trace.logInfo("DiscoverWizard-SearchingNetwork", "Got constructor object");
					Trace.logInfo("DiscoverWizard-SearchingNetwork", "Creating instance of NMM class");
					// The wizard's parent must be a Frame. Otherwise the cast throws, and the
					// outer handler ends discovery for this address.
					Object nmmInstance = constructor.newInstance(
							new Object[]{(java.awt.Frame)
												(panel.m_dialogWizard.getParent())});
					Trace.logInfo("DiscoverWizard-SearchingNetwork", "NMM class instance created");
					Trace.logInfo("DiscoverWizard-SearchingNetwork", "Getting a Method object for the Discover method");
					Method m = nmmClass.getMethod("discover", classes);
					Trace.logInfo("DiscoverWizard-SearchingNetwork", "Got a Method object for the discover method");
					try
					{
						Trace.logInfo("DiscoverWizard-SearchingNetwork", "Calling discover for NMM class");
						com.valtarex.viewplus.services.ApplianceInfo applianceInfo = (com.valtarex.viewplus.services.ApplianceInfo)
										m.invoke(nmmInstance, params);
						Trace.logInfo("DiscoverWizard-SearchingNetwork", "Found Appliance "+applianceInfo.getName());
						panel.m_vDiscoveredAppliances.addElement(applianceInfo);
					}
					catch (java.lang.reflect.InvocationTargetException e)
					{
						Trace.logError("DiscoverWizard-SearchingNetwork", e.getMessage());
					}
				}
				catch (Exception e)
				{
					Trace.logError("DiscoverWizard-SearchingNetwork", "*** Error Loading NMM class");
					Trace.logError("DiscoverWizard-SearchingNetwork", e.getMessage());
					return;
				}
			}
		}

		protected void cleanup()
		{
			// Navigates first, then clears the field so that a later onSetActive can start a fresh
			// scan.
			panel.gotoNextPage();
			panel.m_threadDiscover = null;
		}
		static Class frameClass;
		/**
		 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so it
		 * can be used inside the expression that fills frameClass.
		 */
		static Class classForName(String szClassName)
		{
			try
			{
				return Class.forName(szClassName);
			}
			catch (ClassNotFoundException e)
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
		}

	}
}
