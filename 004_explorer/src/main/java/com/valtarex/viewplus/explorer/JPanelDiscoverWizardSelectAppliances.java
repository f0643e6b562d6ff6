/*
 * A wizard page that lets the user move discovered appliances from a found list into a to-add list
 * and then passes the chosen ones to the wizard. Each time the page is shown, onSetActive reads
 * the Vector stored under "DiscoveredAppliances", refills the found list, empties the to-add list
 * and selects every found entry. The Add and Remove buttons move the selected IconNameValue items
 * between the two DefaultListModels. onNext returns 5 while the to-add list is empty; otherwise it
 * stores the ApplianceInfo objects under "AppliancesToAdd" and returns 6.
 */
package com.valtarex.viewplus.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JListValtarex;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.renderers.IconNameValue;
import com.valtarex.lib.gui.renderers.ListCellRendererIconName;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.Patch;
import com.valtarex.viewplus.services.ApplianceInfo;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class JPanelDiscoverWizardSelectAppliances extends JPanel implements InterfaceWizardPanel 
{
	// =====================================================================
	// data members
	// =====================================================================
	static ResourceBundle res 		= ResourceBundle.getBundle("com.valtarex.viewplus.explorer.Res");
	GridBagLayout gridBagLayout1 	= new GridBagLayout();
	private JDialogWizard m_dialogWizard = null;
	/**
	 * Page number reported by getID; the constructor replaces this default with the value it is
	 * given.
	 */
	private int m_nID 				= 5;
	private int m_nNextID 			= 6;
	private String m_szTitle 		= "";
	
	JLabel jLabelAppliancesFound = new JLabel();
	JLabel jLabelAppliancesToAdd = new JLabel();
	JScrollPane jScrollPaneAppliancesFound = new JScrollPane();
	JListValtarex jListAppliancesFound = new JListValtarex();
	JButton jButtonAdd = new JButton();
	JButton jButtonRemove = new JButton();
	JScrollPane jScrollPaneAppliancesToAdd = new JScrollPane();
	JListValtarex jListAppliancesToAdd = new JListValtarex();
    JWrappingLabel jwlNoNewAppliance = new JWrappingLabel();



	// =====================================================================
	// constructor/initialization
	// =====================================================================
	public JPanelDiscoverWizardSelectAppliances(JDialogWizard dialogWizard, int nID, String szTitle) {
		
		this.m_dialogWizard = dialogWizard;
		this.m_nID = nID;
		this.m_szTitle = szTitle;
		
		// jbInit builds the widgets before onInit queues the list models. Any exception is only
		// logged, so the constructor still finishes with a page that may be partly built.
		try 
        {
			jbInit();
			onInit();
		}
		catch (Exception ex) 
        {
			Trace.logError("DiscoverWizard-SelectAppliances", "*** constructor Unable to load page.");
			Trace.logError("DiscoverWizard-SelectAppliances", ex.getMessage());
		}
		
		// This sits outside the try block, so the dialog patch runs even when page setup failed.
		Patch patch = new Patch();
		patch.fixNonResizableDlg(m_dialogWizard);
	}
	
	
	// =====================================================================
	// overidden base class functions
	// =====================================================================
	
	void jbInit() throws Exception
	{
        this.setLayout(gridBagLayout1);

		String found = res.getString("IDS_0_found_");
		// MessageFormat puts the plural appliance name in place of {0} in the resource pattern.
		found = MessageFormat.format(found, BrandingInfo.getApplianceNamePlural());
		String toAdd = res.getString("IDS_0_to_add_");
		toAdd = MessageFormat.format(toAdd, BrandingInfo.getApplianceNamePlural());

		jLabelAppliancesFound.setText(found);
		jLabelAppliancesToAdd.setText(toAdd);
		
		jButtonAdd.setText (res.getString("IDS_KEY"));
		jButtonAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonAdd_actionPerformed(e);
			}
		});
		

		jButtonRemove.setText(res.getString("IDS_KEY1"));
		jButtonRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonRemove_actionPerformed(e);
			}
		});

		
		jScrollPaneAppliancesFound.setPreferredSize(new Dimension(200, 100));
		jScrollPaneAppliancesToAdd.setPreferredSize(new Dimension(200, 100));
		((JComponent)jListAppliancesToAdd).setBackground(SystemColor.window);
		((JComponent)jListAppliancesFound).setBackground(SystemColor.window);
		
        
        String szNoNewAppliance = res.getString("IDS_The_following");
        // The plural name is passed as arguments 0 to 3; MessageFormat ignores any arguments the
        // pattern does not reference.
        szNoNewAppliance = MessageFormat.format(szNoNewAppliance, BrandingInfo.getApplianceNamePlural(), BrandingInfo.getApplianceNamePlural(), BrandingInfo.getApplianceNamePlural(), BrandingInfo.getApplianceNamePlural());
        jwlNoNewAppliance.setText(szNoNewAppliance);

		// Row 0 holds the wrapping label across all three columns, and it takes all spare height
		// (weighty 1.0). Row 2 holds the two captions. The list panes span rows 3 and 4 in columns
		// 0 and 2, with Add anchored south in row 3 and Remove anchored north in row 4, so the
		// buttons meet between the lists.
		this.add(jLabelAppliancesFound, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 5, 0), 0, 0));
		// A negative ipady subtracts from the preferred size, so the 100-pixel pane is laid out
		// about 88 pixels tall.
		this.add(jScrollPaneAppliancesFound, new GridBagConstraints(0, 3, 1, 2, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 5), 0, -12));
		this.add(jButtonAdd, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(22, 0, 5, 5), 0, 0));
		this.add(jButtonRemove, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		this.add(jScrollPaneAppliancesToAdd, new GridBagConstraints(2, 3, 1, 2, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 11), 0, -12));
		this.add(jLabelAppliancesToAdd, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 5, 0), 0, 0));
		this.add(jwlNoNewAppliance, new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 0, 11), 0, 0));

		jScrollPaneAppliancesToAdd.getViewport().add(jListAppliancesToAdd, null);
		jScrollPaneAppliancesFound.getViewport().add(jListAppliancesFound, null);
	}
	
	public String getTitle() {
		return m_szTitle;
	}
	
	
	public int getID() {
		return this.m_nID;
	}

	public void onInit() {
	
		// This routine is only called once per lifetime.
		SwingUtilities.invokeLater(new Runnable() {
			// This runs later on the event thread and installs empty DefaultListModels. The
			// DefaultListModel casts in onSetActive, onNext and both button handlers depend on
			// this task having run first.
			public void run() {
				Trace.logInfo("DiscoverWizard-SelectAppliances", "onInit");
			
					((JList)jListAppliancesFound).setCellRenderer(new ListCellRendererIconName());
					((JList)jListAppliancesFound).setModel(new DefaultListModel());
				
					((JList)jListAppliancesToAdd).setCellRenderer(new ListCellRendererIconName());
					((JList)jListAppliancesToAdd).setModel(new DefaultListModel());
				
			} // run
		});  // invokeLater	
	}
	
	
	public void onSetActive() { 
		
		// This routine is called every time the user sees this page, including the
		//  first time the page is set active.
		SwingUtilities.invokeLater(new Runnable() {
			// Runs on every activation, so coming back to this page rebuilds the found list from
			// the wizard value and discards earlier moves. All entries are then selected from
			// index 0 to size-1, so one Add press moves them all; with three appliances the
			// selection covers indexes 0 to 2.
			public void run() {
				
				Trace.logInfo("DiscoverWizard-SelectAppliances", "onSetActive");
				m_dialogWizard.setWizardButtons(11);
				m_dialogWizard.setDefaultButton(2);
				
				// The earlier page must have stored a Vector of ApplianceInfo under this key. If
				// it is absent, size() below throws a NullPointerException.
				Vector vAppliances = (Vector)m_dialogWizard.getValue("DiscoveredAppliances");
				DefaultListModel model = (DefaultListModel)((JList)jListAppliancesFound).getModel();
				model.removeAllElements();
				
				for (int i=0; i<vAppliances.size(); i++) {
					ApplianceInfo ai1 = (ApplianceInfo)vAppliances.elementAt(i);
					String szName = ai1.getName();
					ai1.getType();
					String szImage = "/com/valtarex/viewplus/explorer/defaultappliance16.gif";
					
					// Every entry gets the same default icon, and the ApplianceInfo is kept as the
					// item's value, which onNext reads back through getValue.
					model.addElement(new IconNameValue(szImage, szName, ai1));
				}
				
				((DefaultListModel)((JList)jListAppliancesToAdd).getModel()).removeAllElements();
				((JList)jListAppliancesFound).setSelectionInterval(0, ((JList)jListAppliancesFound).getModel().getSize()-1);
				((JComponent)jListAppliancesFound).grabFocus();
			}
			
		});
	} // onSetActive
	

	public int onNext() 
    {
		Trace.logInfo("DiscoverWizard-SelectAppliances", "onNext");
		DefaultListModel dlmApplianceToAdd = (DefaultListModel)((JList)jListAppliancesToAdd).getModel();
		// The count is the size of the to-add list, not a selection count, so onNext takes every
		// item the user moved there.
		int selCount = dlmApplianceToAdd.getSize();
		
		// With nothing chosen, the message points at the to-add list and the method returns 5
		// instead of 6.
		if(selCount == 0) 
        {
			String szMessage = res.getString("IDS_You_have_not_selected");
			szMessage = MessageFormat.format(szMessage, BrandingInfo.getApplianceNamePlural(), BrandingInfo.getApplianceNamePlural(), BrandingInfo.getApplianceNamePlural());
			Message.invokeLater(this, szMessage, jListAppliancesToAdd);
			return 5;
		}
		
		Vector vAppliancesToAdd = new Vector();
		
		// The appliances keep the order of the to-add list, which is the order in which they were
		// added.
		for (int i=0; i<selCount; i++) 
        {
			IconNameValue inv = (IconNameValue)dlmApplianceToAdd.elementAt(i);
			ApplianceInfo ai = (ApplianceInfo)inv.getValue();
			vAppliancesToAdd.addElement(ai);
		}

		m_dialogWizard.putValue("AppliancesToAdd", vAppliancesToAdd);
	
		return 6;
	}
	

	public int onBack() 
    {
		Trace.logInfo("DiscoverWizard-SelectAppliances", "onBack");
		// Back goes to whichever page the wizard records as previous, not to a fixed number.
		return m_dialogWizard.getPreviousPageID();
	}
	

	public boolean onFinish() 
    {
		// Finish is accepted without any check of the lists.
		return true;
	}
	

	public void onDestroy() 
    {
	}
	
	
	// =====================================================================
	// private functions
	// =====================================================================

	void jButtonAdd_actionPerformed(ActionEvent e) 
    {
	// getSelectedValues returns an array that is filled before the loop, so removing items from
	// dlmFound inside the loop does not change what is iterated. For example, selecting A and C
	// from [A, B, C] appends A and C to the to-add list and leaves [B].
	Object values[] = ((JList)jListAppliancesFound).getSelectedValues();
	DefaultListModel dlmFound = (DefaultListModel)((JList)jListAppliancesFound).getModel();
	DefaultListModel dlmToAdd = (DefaultListModel)((JList)jListAppliancesToAdd).getModel();

		for (int i=0; i<values.length; i++)
		{
			dlmToAdd.addElement(values[i]);
			// removeElement removes only the first equal occurrence, so each selected item leaves
			// the found list once.
			dlmFound.removeElement(values[i]);
		}
	}
	

	void jButtonRemove_actionPerformed(ActionEvent e) 
    {
	// This mirrors Add: returned items are appended to the end of the found list rather than
	// restored to their earlier positions.
	Object values[] = ((JList)jListAppliancesToAdd).getSelectedValues();
	DefaultListModel dlmFound = (DefaultListModel)((JList)jListAppliancesFound).getModel();
	DefaultListModel dlmToAdd = (DefaultListModel)((JList)jListAppliancesToAdd).getModel();

		for (int i=0; i<values.length; i++)
		{
			dlmFound.addElement(values[i]);
			dlmToAdd.removeElement(values[i]);
		}
	}
	
		
} // JPanelDiscoverWizardSelectAppliances
