package com.valtarex.viewplus.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.Patch;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.net.InetAddress;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class JPanelDiscoverWizardAddressRange extends JPanel implements InterfaceWizardPanel
{
	/**
	 * Shared by all instances; every label and message key on this page is looked up in this
	 * bundle.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.explorer.Res");
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JDialogWizard m_dialogWizard	= null;
	/**
	 * Starting values only; the constructor always replaces m_nID with the caller's value.
	 */
	private int m_nID						= 2;
	private int m_nNextID					= 3;
	private String m_szTitle				= "";

	JLabel jLabelPleaseEnter = new JLabel();

	JLabel jLabelFromAddress = new JLabel();
	JLabel jLabel3 = new JLabel();
	JTextField jTextFieldFromAddress = new JTextField();
	JTextField jTextFieldToAddress = new JTextField();

	/**
	 * Builds the widgets through jbInit; if that throws, the error is logged and construction
	 * continues, possibly with components missing. Patch.fixNonResizableDlg is applied to the
	 * dialog whether or not jbInit succeeded.
	 */
	public JPanelDiscoverWizardAddressRange(JDialogWizard dialogWizard, int nID, String szTitle)
	{
		this.m_dialogWizard	= dialogWizard;
		this.m_nID			= nID;
		this.m_szTitle		= szTitle;
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			Trace.logError("DiscoverWizard-AddressRange", "*** constructor Unable to load page.");
			Trace.logError("DiscoverWizard-AddressRange", e.getMessage());
		}
		
		Patch patch = new Patch();
		patch.fixNonResizableDlg(m_dialogWizard);
	}

	void jbInit() throws Exception
	{
		jLabelPleaseEnter.setText(res.getString("IDS_Please_enter_the"));
		this.setLayout(gridBagLayout1);

		jLabelFromAddress.setText(res.getString("IDS_From_Address_"));
		jLabel3.setText(res.getString("IDS_To_Address_"));

		jTextFieldFromAddress.setBackground(SystemColor.window);
		jTextFieldToAddress.setBackground(SystemColor.window);

		// The prompt spans four grid columns on row 0; the From and To labels and fields sit on
		// rows 1 and 2, in columns 0 and 1.
		this.add(jLabelPleaseEnter,
			new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(12, 12, 11, 11), 0, 0));
		this.add(jLabelFromAddress,
			new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(12, 24, 11, 12), 0, 0));
		this.add(jLabel3,
			new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(12, 24, 0, 12), 0, 0));
		// The 200-pixel right inset keeps the field narrower than the panel, while weightx 1.0
		// gives column 1 all the extra width.
		this.add(jTextFieldFromAddress,
			new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(12, 12, 11, 200), 0, 0));
		// weighty 1.0 on this last row takes all the extra vertical space, so the rows above stay
		// packed at the top.
		this.add(jTextFieldToAddress,
			new GridBagConstraints(1, 2, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 200), 0, 0));
	}

	public	String	getTitle()
	{
		return this.m_szTitle;
	}
	
	public	int	getID()
	{
		return this.m_nID;
	}

	public	void	onInit()
	{
	}

	/**
	 * Runs each time the page is shown. Any exception from the host lookups or the casts reaches
	 * the outer catch and is only logged. The button update at the end is queued in every case.
	 */
	public	void	onSetActive()
	{
		try
		{
			// This value is present only after onNext has accepted a range on an earlier visit, so
			// null means a first visit.
			final Long lFromAddress = (Long) m_dialogWizard.getValue("FromAddress");
			if(lFromAddress == null)
			{
				Trace.logInfo("DiscoverWizard-AddressRange", "onSetActive Getting Address of host");
				InetAddress	inaLocalHost				= InetAddress.getLocalHost();

				Trace.logInfo("DiscoverWizard-AddressRange", "onSetActive Getting Host Name");
				final String szHostName				= inaLocalHost.getHostName();
				
				Trace.logInfo("DiscoverWizard-AddressRange", "onSetActive Host Name=" + szHostName);
				
				Trace.logInfo("DiscoverWizard-AddressRange", "onSetActive Getting Address for host");
				// Resolving the host's own name returns all of its addresses; the loop below picks
				// one of them.
				InetAddress[]	ipaAllThisHost				= InetAddress.getAllByName(szHostName);
				Trace.logInfo("DiscoverWizard-AddressRange", "onSetActive Got Address.");

				Trace.logInfo("DiscoverWizard-AddressRange", "onSetActive Found Address=" + ipaAllThisHost.length);
	
				// Only the first address that passes both checks is used, because of the break
				// after the update is queued. If none passes, the fields keep whatever text they
				// already had.
				for(int x = 0; x < ipaAllThisHost.length; x++)	// loop through all
				{
					Trace.logInfo("DiscoverWizard-AddressRange", "onSetActive Checing Host " + x);
					
					byte btAllThisHost[] = ipaAllThisHost[x].getAddress();

					if((btAllThisHost[0] == 0) && (btAllThisHost[1] == 0)  && (btAllThisHost[2] == 0) && (btAllThisHost[3] == 0))
					{
						Trace.logInfo("DiscoverWizard-AddressRange", "onSetActive Address " + x + " is 0.0.0.0");
						continue;		// ignore this object
					}

					// An address whose first byte is 127 is loopback, and a range built on it
					// would reach only this host.
					if(btAllThisHost[0] == 127)
					{
						Trace.logInfo("DiscoverWizard-AddressRange", "onSetActive Address " + x + " is Loopback");
						continue;		// ignore this object.
					}

					Trace.logInfo("DiscoverWizard-AddressRange", "onSetActive Address " + x + " not empty or loop");
					
					String szAddress = ipaAllThisHost[x].getHostAddress();
					
					Trace.logInfo("DiscoverWizard-AddressRange", "onSetActive Address " + x + " Address=" + szAddress);
					
					// Declared final so the anonymous Runnable below can capture it.
					final IpAddress ipaThisHost = new IpAddress(szAddress);

					Trace.logInfo("DiscoverWizard-AddressRange", "onSetActive Created IP Address object");
					
					SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								try
								{
									Trace.logInfo("DiscoverWizard-AddressRange", "onSetActive Creating From Address");
									// Exceptions thrown here run on the event thread, out of reach
									// of the outer catch, so this inner catch is the only place
									// they are logged.
									byte btFrom[] = ipaThisHost.getBytes();
									btFrom[3] = 1;
									IpAddress	ipFrom = new IpAddress(btFrom);
									jTextFieldFromAddress.setText(ipFrom.getString());
									Trace.logInfo("DiscoverWizard-AddressRange", "onSetActive From Address=" + ipFrom.getString());
									Trace.logInfo("DiscoverWizard-AddressRange", "onSetActive Creating To Address");
									byte btTo[] = ipaThisHost.getBytes();
									btTo[3] = (byte)0xfe;
									IpAddress	ipTo = new IpAddress(btTo);
									jTextFieldToAddress.setText(ipTo.getString());
									Trace.logInfo("DiscoverWizard-AddressRange", "onSetActive To Address=" + ipTo.getString());
								}
								catch(Exception ecp)
								{
									Trace.logError("DiscoverWizard-AddressRange", "*** onSetActive Unable to determine local host address");
									Trace.logError("DiscoverWizard-AddressRange", ecp.getMessage());
								}
							}
						});
	
					Trace.logInfo("DiscoverWizard-AddressRange", "onSetActive Done, found 1st non-empty");
					break;
				} 
				
				Trace.logInfo("DiscoverWizard-AddressRange", "onSetActive Exiting For addresses ");
			}
			else
			{
				Trace.logInfo("DiscoverWizard-AddressRange", "onSetActive Setting From Address");
				final long lFrom = lFromAddress.longValue();
				Trace.logInfo("DiscoverWizard-AddressRange", "onSetActive Setting To Address");
				// There is no null check here. onNext stores ToAddress together with FromAddress,
				// so a stored From implies a stored To; any failure would still land in the outer
				// catch.
				final long lTo = ((Long) m_dialogWizard.getValue("ToAddress")).longValue();
				
				// Restores the previously accepted range by converting the stored long values back
				// to text.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						try
						{
							jTextFieldFromAddress.setText(IpAddress.getString(lFrom));
							jTextFieldToAddress.setText(IpAddress.getString(lTo));
						}
						catch(Exception ecp)
						{
							Trace.logError("DiscoverWizard-AddressRange", "*** onSetActive Unable to determine local host address");
							Trace.logError("DiscoverWizard-AddressRange", ecp.getMessage());
						}
					}
				});
			}
		}
		catch(Exception ecp)
		{
			Trace.logError("DiscoverWizard-AddressRange", "*** onSetActive Unable to determine local host address");
			Trace.logError("DiscoverWizard-AddressRange", ecp.getMessage());
		}
		
		Trace.logInfo("DiscoverWizard-AddressRange", "onSetActive Updating Button State");
		// Queued after any field update above, so on the event thread the buttons change after the
		// fields are filled.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				Trace.logInfo("DiscoverWizard-AddressRange", "onSetActive Setting Wizard Button State");
				m_dialogWizard.setWizardButtons(11);
				Trace.logInfo("DiscoverWizard-AddressRange", "onSetActive Setting Wizard Default Button");
				m_dialogWizard.setDefaultButton(2);
			}
		});

		Trace.logInfo("DiscoverWizard-AddressRange", "onSetActive exiting");
	}

	/**
	 * The checks run in a fixed order: From is parsed, then tested for loopback, then for zero; To
	 * goes through the same steps; last comes the order check. The first failure shows its message
	 * against the offending field and returns 2 with nothing stored.
	 */
	public	int		onNext()
	{
		Trace.logInfo("DiscoverWizard-AddressRange", "onNext");
		long nFromAddress = 0;
		byte []	btFromAddress;
		try
		{
			// first validate the FROM address
			
			nFromAddress = IpAddress.getLong(jTextFieldFromAddress.getText());
			// The byte form supplies the first byte for the loopback test below; a parse failure
			// in either call lands in the catch.
			btFromAddress = IpAddress.getBytes(nFromAddress);
		}
		catch (Exception ep)
		{
			Trace.logError("DiscoverWizard-AddressRange", "onNext Invalid From Address");
			Trace.logError("DiscoverWizard-AddressRange", ep.getMessage());
			Message.invokeLater(this, res.getString("IDS_The_From_Address"), jTextFieldFromAddress);
			return 2;
		}
		
		// Validate that the address isn't the loopback address
		
		if (btFromAddress[0] == 127)
		{
			Trace.logError("DiscoverWizard-AddressRange", "onNext Invalid From Address (Loopback)");
			Message.invokeLater(this, res.getString("IDS_The_From_Address1"), jTextFieldFromAddress);
			return 2;
		}
		
		// Validate that the address isn't 0.0.0.0
		
		if (nFromAddress == 0)
		{
			Trace.logError("DiscoverWizard-AddressRange", "onNext Invalid From Address (0.0.0.0)");
			Message.invokeLater(this, res.getString("IDS_The_From_Address2"), jTextFieldFromAddress);
			return 2;
		}

		// now validate the TO address
		
		long nToAddress = 0;
		byte []	btToAddress;
		try
		{
			nToAddress = IpAddress.getLong(jTextFieldToAddress.getText());
			btToAddress = IpAddress.getBytes(nToAddress);
		}
		catch (Exception ep)
		{
			Trace.logError("DiscoverWizard-AddressRange", "onNext Invalid To Address");
			Trace.logError("DiscoverWizard-AddressRange", ep.getMessage());
			Message.invokeLater(this, res.getString("IDS_The_To_Address_field"), jTextFieldToAddress);
			return 2;
		}
		
		// Validate that the address isn't the loopback address
		
		if (btToAddress[0] == 127)
		{
			Trace.logError("DiscoverWizard-AddressRange", "onNext Invalid To Address (Loopback)");
			Message.invokeLater(this, res.getString("IDS_The_To_Address_field1"), jTextFieldToAddress);
			return 2;
		}
		
		// Validate that the address isn't 0.0.0.0
		
		if (nToAddress == 0)
		{
			Trace.logError("DiscoverWizard-AddressRange", "onNext Invalid To Address (0.0.0.0)");
			Message.invokeLater(this, res.getString("IDS_The_To_Address_field2"), jTextFieldToAddress);
			return 2;
		}
		
		// Rejects a reversed range; equal values pass, so a range of a single address is accepted.
		if(nToAddress < nFromAddress)
		{
			Trace.logError("DiscoverWizard-AddressRange", "onNext Invalid To Address (From greater than To)");
			Message.invokeLater(this, res.getString("IDS_The_To_Address_field3"), jTextFieldToAddress);
			return 2;
		}

		// Store the values for later pages
		
		Long lFromAddress = new Long(nFromAddress);
		Long lToAddress = new Long(nToAddress);
		// onSetActive reads FromAddress and ToAddress back on a later visit, so the accepted range
		// reappears if the user returns to this page.
		m_dialogWizard.putValue("FromAddress", lFromAddress);
		m_dialogWizard.putValue("ToAddress", lToAddress);
		// Community is always set to "public" here, because the page offers no field for it.
		m_dialogWizard.putValue("Community", "public");

		// Determine the next page ID.
		
		return 3;	
	}

	public	int		onBack()
	{
		// Sets the button state with 10 before returning the previous page ID reported by the
		// dialog.
		m_dialogWizard.setWizardButtons(10);
		return m_dialogWizard.getPreviousPageID();
	}

	/**
	 * Always reports success, since this page has nothing to check on finish.
	 */
	public boolean onFinish()
	{
		return true;
	}

	public	void	onDestroy()
	{
	}
}
