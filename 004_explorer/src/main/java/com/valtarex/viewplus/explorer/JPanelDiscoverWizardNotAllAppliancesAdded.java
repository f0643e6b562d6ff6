/*
 * Shows the bundle string IDS_One_or_more1 with BrandingInfo's plural and singular appliance
 * names. Below it sits an optional scrollable component, read from the wizard value store under
 * ErrorComponent. Each time the page is shown, onSetActive sets the wizard buttons and then either
 * places that component in the scroll pane or hides the pane when none is stored. onNext returns
 * m_nNextID, which is -1, and onFinish always returns true.
 */
package com.valtarex.viewplus.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.Patch;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class JPanelDiscoverWizardNotAllAppliancesAdded extends JPanel implements InterfaceWizardPanel
{
	static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.explorer.Res");
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JDialogWizard m_dialogWizard	= null;
	private int m_nID						= 7;
	/**
	 * onNext returns this field directly, and the constructor leaves it unchanged, so the page
	 * always gives -1 as its next ID.
	 */
	private int m_nNextID					= -1;
	private String m_szTitle				= "";
	JScrollPane jScrollPaneAppliance = new JScrollPane();
	JWrappingLabel jwlNoNewAppliance = new JWrappingLabel();

	public JPanelDiscoverWizardNotAllAppliancesAdded(JDialogWizard dialogWizard, int nID, String szTitle)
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
			Trace.logError("DiscoverWizard-NotAllAppliancesAdded", "*** constructor Unable to load page.");
			Trace.logError("DiscoverWizard-NotAllAppliancesAdded", e.getMessage());
		}
		
		Patch patch = new Patch();
		patch.fixNonResizableDlg(m_dialogWizard);
	}

	void jbInit() throws Exception
	{
		this.setLayout(gridBagLayout1);
		// Because the pane's fill is NONE below, it stays at this 260 by 100 preferred size
		// instead of stretching with the panel.
		jScrollPaneAppliance.setPreferredSize(new Dimension(260, 100));
		String format = res.getString("IDS_One_or_more1");
        // {0} in the bundle text receives the plural name and {1} the singular name.
        Object [] args = new Object [] {
        	BrandingInfo.getApplianceNamePlural(),
        	BrandingInfo.getApplianceNameSingular()
        };
        String noNewString = MessageFormat.format(format, args);
		jwlNoNewAppliance.setText(noNewString);
		// gridy 2 places the scroll pane below the message on row 1; the order of the add calls
		// does not decide the position.
		this.add(jScrollPaneAppliance,
			new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
		this.add(jwlNoNewAppliance,
			new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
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
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				m_dialogWizard.setWizardButtons(24);
				m_dialogWizard.setDefaultButton(16);

				// Read on every activation, so the pane shows whatever is stored at that moment;
				// the stored value must be a Component or null for this cast.
				Component component = (Component) m_dialogWizard.getValue("ErrorComponent");
				if(component == null)
					jScrollPaneAppliance.setVisible(false);	// nothing to display
				else
				{
					// The stored component becomes the pane's content and the pane is made visible
					// again in case an earlier activation hid it.
					jScrollPaneAppliance.setViewportView(component);
					jScrollPaneAppliance.setVisible(true);
				}
			}
		});
	}

	public	int		onNext()
	{
		return m_nNextID;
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
