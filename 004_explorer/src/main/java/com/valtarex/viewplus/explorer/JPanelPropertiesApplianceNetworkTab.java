package com.valtarex.viewplus.explorer;

import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.propsheet.InterfacePropertySheetPanel;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.LaunchBrowserHelp;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.Patch;
import com.valtarex.viewplus.services.ApplianceInfo;
import com.valtarex.viewplus.services.AppliancesDb;
import com.valtarex.viewplus.services.DatabaseSession;
import com.valtarex.viewplus.services.ServerInfo;
import com.valtarex.viewplus.services.ViewPlusEventBroadcaster;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * GUI to display the network properties for an appliance in a tabbed format.
 *
 */

public class JPanelPropertiesApplianceNetworkTab extends JPanel implements InterfacePropertySheetPanel
{
	// JPanel and GridBagLayouts
	JPanel panelComponents = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();

	// resource bundle for localized strings
	static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.explorer.Res");

	// components
	JLabel jLabelAddress = new JLabel();
	JTextField jTextFieldAddress = new JTextField();

	// reference to JDialogPropertySheet instance.
	protected JDialogPropertySheet m_jdps;

	// reference to UnitInfo to show the previous properties
	private UnitInfo m_ui = null;

	// flag to track if we changed the database or not
	private boolean m_bDatabaseModified = false;

	// flag to track if any changes are pending
	private boolean m_bChangesPending = false;

	// flag to track if initialim finished
	private boolean m_bInitialized = false;

	/**
	 * contructor
	 */

	public JPanelPropertiesApplianceNetworkTab(JDialogPropertySheet jdps, UnitInfo uiToBeEdited)
		throws ExceptionConstructorFailed
	{
		// both arguments are required
		if(jdps==null||uiToBeEdited==null){
		    Trace.logError("JPanelPropertiesGeneralTab","invalid argument");
		    throw new ExceptionConstructorFailed();
		}

		// The layout is built before the arguments are stored because jbInit does not use them.
		try {
				jbInit();
		} catch(Exception e) {
				Trace.logError("JPanelPropertiesApplianceNetworkTab","jbInit failed");
				throw new ExceptionConstructorFailed();
		}

		// save for later use
		m_jdps=jdps;
		m_ui=uiToBeEdited;

		// make the enclosing property sheet dialog non-resizable
		Patch patch = new Patch();
		patch.fixNonResizableDlg(m_jdps);
	}

    /**
     * Compiler generated initialization routine
     */
	void jbInit() throws Exception
	{

		panelComponents.setLayout(gridBagLayout1);

		this.setLayout(gridBagLayout2);

		//
		jLabelAddress.setText(res.getString("IDS_Address_"));

		//
		jTextFieldAddress.setPreferredSize(new Dimension(100, 21));

		// add the panel
		this.add(panelComponents,
			 new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// populate the panel with components

		//
		panelComponents.add(jLabelAddress,
				    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.5
					,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 11, 12, 12), 0, 0));
		//
		panelComponents.add(jTextFieldAddress,
				    new GridBagConstraints(1, 0, 1, 1, 0.5, 0.5
					,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 11, 11), 0, 0));
	}

    /**
     * Populates the UI controls and starts tracking edits of the address field.
     * @return true to setup property sheet
     */

    public boolean onInit()
    {
    	jTextFieldAddress.setText(m_ui.m_szAddress);

    	// create a listener class to listen for document events generated from the address field
		DocumentListener docl=
			new DocumentListener()
			{
				public void insertUpdate(DocumentEvent e)
				{
					// Only the first edit after init or after a successful apply enables Apply.
					// applyChanges clears m_bChangesPending, so the next edit enables it again.
					if (!m_bChangesPending)
					{
						m_jdps.setApplyButtonEnabled(true);
						m_bChangesPending=true;
					}
				}
				public void removeUpdate(DocumentEvent e)
				{
					if (!m_bChangesPending)
					{
						m_jdps.setApplyButtonEnabled(true);
						m_bChangesPending=true;
					}
				}
				// Plain text fields report only attribute changes here, never text changes, so
				// these do not count as edits.
				public void changedUpdate(DocumentEvent e) {
					// do nothing
				}
			};

		// attach the document listener to the address field
		jTextFieldAddress.getDocument().addDocumentListener( docl );

		// indicate that we are now fully initialized
		m_bInitialized=true;
		return true;
	}

    /**
     * Gets invoked when the panel becomes the "active panel".
     */

	public void onSetActive()
	{
		// do nothing
	}

    /**
     * apply the properties and close the propsheet.
     * @return true if done successfully
     */

	public boolean onOk()
	{
		return applyChanges();
	}

    /**
     * calls applyChanges for Apply to work
     * @return true if done successfully
     */

	public boolean onApply()
	{
		return applyChanges();
	}

    /**
     * fires a database modified event once per unit if the database was changed
     */

	public void onDestroy()
	{
		// No event is sent unless applyChanges actually wrote to the database during this sheet's
		// lifetime.
		if (m_bDatabaseModified) {
			String modPropName="DBASE Modified Event Sent For Unit "+m_ui.m_szName;
			// The marker lives on the sheet, not in this panel, and is keyed by unit name. The
			// first panel to fire for this unit stores it, and any later check of the same key
			// skips a second event.
			if ((UnitInfo) m_jdps.getValue(modPropName)==null)
			{
				// The unit's kind decides which record type and which broadcast event are used.
				if(m_ui.m_bIsAppliance){
					// map UnitInfo to ApplianceInfo.
					ApplianceInfo appliance=new ApplianceInfo(m_ui.m_nID, m_ui.m_szName, m_ui.m_szType,
							m_ui.m_nProductID,m_ui.m_szIcon, m_ui.m_szAddress,
							m_ui.m_szSnmpReadCommunity, m_ui.m_szSnmpWriteCommunity, m_ui.m_nNmmID,m_ui.m_bAmpSupported);
					// A rejected custom field index is ignored, so the event is still fired with
					// the remaining fields.
					try {
						appliance.setCustomField(1, m_ui.m_szCustomField1);
						appliance.setCustomField(2, m_ui.m_szCustomField2);
						appliance.setCustomField(3, m_ui.m_szCustomField3);
					} catch (ExceptionInvalidArgument e) {
					    // do nothing
					}

					appliance.setComment(m_ui.m_szComment);
					appliance.setContact(m_ui.m_szContact);
					appliance.setContactPhone(m_ui.m_szContactPhone);
					appliance.setDescription(m_ui.m_szDescription);
					try	{
						ViewPlusEventBroadcaster.fireDatabaseAppliancesModifiedEvent(new ApplianceInfo[] {appliance});
					} catch (ExceptionInvalidArgument e) {}

				}
				else{ // map the ui to serverinfo.
					ServerInfo server=new ServerInfo(m_ui.m_nID, m_ui.m_szName, m_ui.m_szType,
							m_ui.m_szIcon);
					try {
						server.setCustomField(1, m_ui.m_szCustomField1);
						server.setCustomField(2, m_ui.m_szCustomField2);
						server.setCustomField(3, m_ui.m_szCustomField3);
					} catch (ExceptionInvalidArgument e) {
					    // do nothing
					}
					server.setComment(m_ui.m_szComment);
					server.setContact(m_ui.m_szContact);
					server.setContactPhone(m_ui.m_szContactPhone);
					server.setDescription(m_ui.m_szDescription);
					server.setBrowserURL(m_ui.m_szBrowserURL);
					try {
						ViewPlusEventBroadcaster.fireDatabaseServersModifiedEvent(new ServerInfo[] {server});
					} catch (ExceptionInvalidArgument e)
					{
					}
				}
				// Set only after the event has been attempted. m_ui is stored as a non-null value
				// to mark that the event was sent.
				m_jdps.putValue(modPropName, m_ui);
			}
		}
	}

    /**
     * Called to initiate a "context sensitive" help request
     */

	public void onHelp()
	{
		ResourceBundle res = null;

		try
		{
			Trace.logInfo("Help","Loading Help.properties resource bundle");
			res = ResourceBundle.getBundle("com.valtarex.viewplus.explorer.Help");
			Trace.logInfo("Help","Successfully loaoded Help.properties");
		}
		catch(Exception e)
		{
			Trace.logError("Help","FAILED TO LOAD com.valtarex.viewplus.explorer.Help");
			return;
		}

		LaunchBrowserHelp.showPage(res.getString("IDH_VIEW_PROPERTIES_NETWORK_TAB_APPLIANCE"));
	}

    /**
     * Return true of the page is valid
     */

	public boolean isPageValid()
	{
		//
		String address = jTextFieldAddress.getText();
		// The text is trimmed before comparing, the same way applyChanges trims it. Surrounding
		// spaces alone therefore count as no change, and validation and save see the same value.
		address=address.trim();
		// An unchanged address skips every check below, even if the stored value would fail them.
		if (!address.equals(m_ui.m_szAddress)) {
			if (address.length()==0) {
				Message.show(this, res.getString("IDS_The_Address_field_is"));
				jTextFieldAddress.grabFocus();
				return false;
			}
			// ensure that the total length is within limits
			if (address.length()>128) {
				Message.show(this, res.getString("IDS_The_Address_field_is1") );
				jTextFieldAddress.grabFocus();
				return false;
			}

			// ensure that the address contains no spaces
			if(address.indexOf(' ')!=-1){
				Message.show(this, res.getString("IDS_The_Address_field_is2"));
				jTextFieldAddress.grabFocus();
				return false;
			}

			// A value that does not parse as an IP address lands in the catch below. That includes
			// host names, which skip the loopback and zero checks.
			try {
				IpAddress ia= new  IpAddress(address);
				if( ia.isLoopbackAddress() ){
					Message.show(this, res.getString("IDS_The_Address_field_is3") );
					jTextFieldAddress.grabFocus();
					return false;
				}
				else if( ia.isZeroAddress() ) {
					Message.show(this, res.getString("IDS_The_Address_field_is4"));
					jTextFieldAddress.grabFocus();
					return false;
				}
			}catch(ExceptionInvalidArgument e){
				// the address was a hname
				//
			}

			// ensure that there are no conflicts with other appliances
			// don't bother with conflict test if not chanding the address

			if (!address.equalsIgnoreCase(m_ui.m_szAddress) ) {
				try{
					if(AppliancesDb.isAddressDefined(address)){
						Message.show(this, res.getString("IDS_The_Address_field_is5"));
						jTextFieldAddress.grabFocus();
						return false;
					}
				} catch(ExceptionRequestFailed e) {
					Trace.logError("JPanelPropertiesApplianceNetworkTab","AppliancesDb.isAddressDefined call failed");
					Message.show(this,
						res.getString("IDS_Could_not_update_the100"));
					jTextFieldAddress.grabFocus();
					return false;
				}
			}
		}

		// success is guaranteed here.
		return true;
	}

    /**
     * get the text for the tab.
     * @return
     */

	public String getTitle()
	{
		return res.getString("IDS_Network");
	}

    /**
     * get the text for tool tip.
     * @return
     */

	public String getTooltip()
	{
		return res.getString("IDS_Network_Properties");
	}

    /**
     * return null. not implemented.
     * @return
     */

	public ImageIcon getIcon()
	{
		return null;
	}

	/**
	 * apply the property changes
	 * */

    private boolean applyChanges()
    {
    	try{
    		// No edits since the last successful apply means success with no database write. This
    		// covers OK after Apply.
    		if(!m_bChangesPending) return true;

			String szAddress=jTextFieldAddress.getText().trim();

			// don't do update if values have not changed
			if (!szAddress.equals(m_ui.m_szAddress))
			{
				DatabaseSession.executeUpdate("UPDATE APPLIANCES SET ADDRESS = " + SqlCmd.quote(szAddress) + " " +
						 "WHERE ID = " + m_ui.m_nID + ";");
				// Set only after the update returned, so onDestroy broadcasts only real writes.
				// m_ui is updated so later validation and applies compare against the saved
				// address.
				m_bDatabaseModified=true;
				m_ui.m_szAddress=szAddress;
				Trace.logInfo("JPanelPropertiesApplianceNetworkTab:onOk",
					"SQL command executed successfully");
			}
			// Cleared only on success. After a failure the change stays pending, so the next OK or
			// Apply writes again.
			m_bChangesPending=false;
			return true;
		}
		catch(Exception e) {
			Trace.logError("JPanelPropertiesApplianceNetworkTab:onOk",
				"Failed to write the changes",e);
			Message.show(this,
				res.getString("IDS_Not_all_properties"));
			return false;
		}
	}
}
