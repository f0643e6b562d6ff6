/*
 * Shows one wrapping label whose text is the bundle string IDS_No_new_0 with BrandingInfo's plural
 * appliance name filled in. When the page is shown, onSetActive sets the wizard buttons and the
 * default button on the event thread. onNext always returns 3, the same page ID the address range
 * page returns after accepting a range.
 */
package com.valtarex.viewplus.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.Patch;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class JPanelDiscoverWizardNoAppliancesFound extends JPanel implements InterfaceWizardPanel
{
	static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.explorer.Res");
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JDialogWizard m_dialogWizard	= null;
	/**
	 * Defaults only; the constructor replaces m_nID with its argument.
	 */
	private int m_nID						= 4;
	private int m_nNextID					= 5;
	private String m_szTitle				= "";
	JWrappingLabel jwlNoNewAppliance = new JWrappingLabel();

	/**
	 * A failure in jbInit is logged and construction continues; the dialog is passed to
	 * Patch.fixNonResizableDlg in either case.
	 */
	public JPanelDiscoverWizardNoAppliancesFound(JDialogWizard dialogWizard, int nID, String szTitle)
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
			Trace.logError("DiscoverWizard-NoAppliancesFound", "*** constructor Unable to load page.");
			Trace.logError("DiscoverWizard-NoAppliancesFound", e.getMessage());
		}
		
		Patch patch = new Patch();
		patch.fixNonResizableDlg(m_dialogWizard);
	}

	void jbInit() throws Exception
	{
        // MessageFormat puts the plural name from BrandingInfo in place of {0} in the bundle text.
        String format = res.getString("IDS_No_new_0");
        Object [] args = new Object [] {
        	BrandingInfo.getApplianceNamePlural()
        };
        String noNewString = MessageFormat.format(format, args);
		jwlNoNewAppliance.setText(noNewString);
		this.setLayout(gridBagLayout1);

		// Weights of 1.0 and BOTH fill let the label take the whole panel, so its text wraps to
		// the panel's width.
		this.add(jwlNoNewAppliance,
			new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(12, 12, 0, 11), 0, 0));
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

	public	void	onSetActive()
	{
		// Queued with invokeLater so the dialog's buttons change on the Swing event thread.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				m_dialogWizard.setWizardButtons(25);
				m_dialogWizard.setDefaultButton(2);
			}
		});
	}

	/**
	 * Returns 3 whatever the page state, so going forward always leads to that page ID.
	 */
	public	int		onNext()
	{
		return 3;
	}

	public	int		onBack()
	{
		return	m_dialogWizard.getPreviousPageID();
	}

	public	boolean	onFinish()
	{
		return true;
	}

	public	void	onDestroy()
	{
	}
}
