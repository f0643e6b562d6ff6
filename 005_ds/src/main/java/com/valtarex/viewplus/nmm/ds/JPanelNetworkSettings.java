/*
 * Shows and edits the device server's network settings over SNMP through DsSnmpHelper: IP address,
 * subnet mask, gateway, LAN speed and BOOTP control, plus a read-only MAC address. initialize
 * fills both combo boxes with MIB enum pairs, loads the current values, finds the MAC address in
 * the interface table, then sets field editability and attaches change listeners. The BOOTP
 * selection drives everything else: when it equals the disabled value, the three address fields
 * become editable, get validated, and are written by applyValues after a separate request that
 * first sets BOOTP to disabled. Otherwise only LAN speed and BOOTP are written.
 */
package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.gui.components.JComboBoxValtarex;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.Message;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class JPanelNetworkSettings
		extends JPanelDsAmpPanel {
	/**
	 * Shared by every instance; supplies all label texts and the apply-failure messages.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");

	/**
	 * Combo value meaning BOOTP is disabled; isBootpDisabled compares against it, and applyValues
	 * writes it as the first, separate set request.
	 */
	private static final Integer BOOTP_DISABLED_VAL = new Integer(1);
	/**
	 * Compared with each row's ifType column in getMacAddress to pick the row whose physical
	 * address is shown.
	 */
	private static final Integer IF_TYPE_ETHERNET = new Integer(6);

	/**
	 * Layout of this panel itself, which holds only m_jpMainPanel; m_gridBagLayout2 lays out the
	 * label and field rows inside it.
	 */
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout m_gridBagLayout2 = new GridBagLayout();
	JPanel m_jpMainPanel = new JPanel();
	JLabel m_jlIpAddress = new JLabel();
	JTextFieldValtarex m_jtfIpAddress = new JTextFieldValtarex();
	JLabel m_jlSubnetMask = new JLabel();
	JTextFieldValtarex m_jtfSubnetMask = new JTextFieldValtarex();
	JLabel m_jlGateway = new JLabel();
	JTextFieldValtarex m_jtfGateway = new JTextFieldValtarex();
	JLabel m_jlMacAddress = new JLabel();
	JTextFieldValtarex m_jtfMacAddress = new JTextFieldValtarex();
	JLabel m_jlLanSpeed = new JLabel();
	JComboBoxValtarex m_jcbLanSpeed = new JComboBoxValtarex();
	JLabel m_jlBootp = new JLabel();
	JComboBoxValtarex m_jcbBootp = new JComboBoxValtarex();
	/**
	 * Empty label placed after the fields in row 0 to take up spare width; see the end of jbInit.
	 */
	JLabel m_jLabelFiller = new JLabel();

	/**
	 * The four strings are passed to the base panel before any child component is laid out.
	 */
	public JPanelNetworkSettings(JFrameDsAmp jfdaMainFrame)
			throws ExceptionConstructorFailed
	{
		super(jfdaMainFrame, res.getString("IDS_Network"), res.getString("IDS_Network"), res.getString("IDS_Specify_network"),
				"IDH_SETTINGS_TAB_GLOBAL_NETWORK");

		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			logError("Constructor failed with exception: " + e.getMessage(), e);
			// Only the message is carried over to the new exception; the full stack trace exists
			// only in the log written just above.
			throw new ExceptionConstructorFailed(e.getMessage());
		}
	}

	/**
	 * Builds six rows (0 to 5): a label with a fixed left inset of 10, then its field in the next
	 * cell, both placed by GridBagConstraints.RELATIVE within the given row.
	 */
	void jbInit()
			throws Exception
	{
		this.setLayout(gridBagLayout1);
		m_jpMainPanel.setLayout(m_gridBagLayout2);
		m_jlIpAddress.setText(res.getString("IDS_IP_Address_"));
		// The address fields get a 125-pixel preferred width; fields that fill HORIZONTAL, such as
		// the MAC field and the combo boxes, stretch to the column width this sets.
		m_jtfIpAddress.setPreferredSize(new Dimension(125, 21));
		m_jlSubnetMask.setText(res.getString("IDS_Subnet_Mask_"));
		m_jtfSubnetMask.setPreferredSize(new Dimension(125, 21));
		m_jlGateway.setText(res.getString("IDS_Gateway_"));
		m_jtfGateway.setPreferredSize(new Dimension(125, 21));
		m_jlMacAddress.setText(res.getString("IDS_MAC_Address_"));
		// The MAC field stays read-only in every state, because setFieldAccess changes only the
		// three address fields.
		m_jtfMacAddress.setEditable(false);
		m_jlLanSpeed.setText(res.getString("IDS_LAN_Speed_"));
		m_jlBootp.setText(res.getString("IDS_Bootp_"));
		m_jpMainPanel.add(m_jlIpAddress, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
		m_jpMainPanel.add(m_jtfIpAddress, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		m_jpMainPanel.add(m_jlSubnetMask, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
		m_jpMainPanel.add(m_jtfSubnetMask, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		m_jpMainPanel.add(m_jlGateway, new GridBagConstraints(GridBagConstraints.RELATIVE, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
		m_jpMainPanel.add(m_jtfGateway, new GridBagConstraints(GridBagConstraints.RELATIVE, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		m_jpMainPanel.add(m_jlMacAddress, new GridBagConstraints(GridBagConstraints.RELATIVE, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
		m_jpMainPanel.add(m_jtfMacAddress, new GridBagConstraints(GridBagConstraints.RELATIVE, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		// The main panel is anchored top-left and fills only horizontally, so the rows stay at the
		// top when this panel is taller than they need.
		this.add(m_jpMainPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		m_jpMainPanel.add(m_jlLanSpeed, new GridBagConstraints(GridBagConstraints.RELATIVE, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
		m_jpMainPanel.add(m_jcbLanSpeed, new GridBagConstraints(GridBagConstraints.RELATIVE, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		m_jpMainPanel.add(m_jlBootp, new GridBagConstraints(GridBagConstraints.RELATIVE, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
		m_jpMainPanel.add(m_jcbBootp, new GridBagConstraints(GridBagConstraints.RELATIVE, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		// Gridwidth 0 is GridBagConstraints.REMAINDER, and weightx 0.1 is the only nonzero column
		// weight, so this filler takes all extra width and keeps the labels and fields at the
		// left.
		m_jpMainPanel.add(m_jLabelFiller, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 0, 1, .1, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	/******************************************************************************
	 * Called when this panel loses focus. Returns true if the input is invalid.
	 *****************************************************************************/
	public boolean onKillActive() {
		logInfo("onKillActive() was called.");
		// Validation runs only while m_nState is 103; in any other state the method returns false
		// without checking the fields.
		if (m_nState == 103) {
			try {
				validateInputFields();
			} catch (ExceptionInvalidArgument ex) {

				Message.show(this, ex.getMessage());
				// Both failure paths return true: a validation error shows its message, and any
				// other exception is reported through the parent frame.
				return true;
			} catch (Exception e) {
				m_jfdaParentFrame.showException(null, getTraceContext(), "", e);
				return true;
			}
		}

		return false;
	}

	/******************************************************************************
	 * Load panel attributes.
	 *****************************************************************************/
	protected boolean initialize()
		{
		// The combo boxes are filled before any value is read so that the selections made below
		// have items to match.
		try
		{
			//---------------------------------------------------------------------------
			// Add items to the combo boxes.
			//---------------------------------------------------------------------------
			NameValue[] nvaEnumPairs;

			// Each enum pair is added as a NameValue item, so selections and writes work with
			// whole NameValue objects.
			nvaEnumPairs = DsSnmpHelper.getMibEnumPairs("valtarex.ds.dsManagement.dsServer.dsLanSpeed.0");
			for (int i = 0; i < nvaEnumPairs.length; i++)
				m_jcbLanSpeed.addItem(nvaEnumPairs[i]);

			nvaEnumPairs = DsSnmpHelper.getMibEnumPairs("valtarex.ds.dsManagement.dsServer.dsBootpControl.0");
			for (int i = 0; i < nvaEnumPairs.length; i++)
				m_jcbBootp.addItem(nvaEnumPairs[i]);

			//---------------------------------------------------------------------------
			// Get and initialize MIB vars.
			//---------------------------------------------------------------------------
			String[] oids = { "valtarex.ds.dsManagement.dsServer.dsIPAddress.0",	// IpAddress
					"valtarex.ds.dsManagement.dsServer.dsSubnetMask.0",		// IpAddress
					"valtarex.ds.dsManagement.dsServer.dsGateway.0",			// IpAddress
					"valtarex.ds.dsManagement.dsServer.dsLanSpeed.0",			// enum
					"valtarex.ds.dsManagement.dsServer.dsBootpControl.0" };	// enum

			// Results follow the oids order: entries 0 to 2 become text, and entries 3 and 4
			// select combo items by their getValue result.
			InterfaceValueObject[] avoTemp = DsSnmpHelper.getValues(m_jfdaParentFrame, oids);
			m_jtfIpAddress.setText(avoTemp[0].toString());
			m_jtfSubnetMask.setText(avoTemp[1].toString());
			m_jtfGateway.setText(avoTemp[2].toString());
			m_jcbLanSpeed.setSelectedItem(avoTemp[3].getValue());
			m_jcbBootp.setSelectedItem(avoTemp[4].getValue());

			// A missing ethernet interface is turned into an exception, so initialize returns
			// false and neither setFieldAccess nor addEventListeners runs.
			String strMacAddress = getMacAddress();
			if (strMacAddress == null)
				throw new Exception("Failed to get MAC Address--ethernet interface not found.");
			m_jtfMacAddress.setText(strMacAddress);

			//---------------------------------------------------------------------------
			// Finish up.
			//---------------------------------------------------------------------------
			setFieldAccess();
			// Listeners are attached only after all fields hold their loaded values, so filling
			// them above does not mark the panel as modified.
			addEventListeners();

			return true;
		}
		catch (ExceptionAsmpRequestFailed ex)
		{
			// Only this request failure records an error code in m_nErrorStatus; other exceptions
			// are just logged. Both paths return false, leaving any combo items already added in
			// place.
			m_nErrorStatus = ex.getErrorCode();
			logError(ex.getMessage(), ex);
		}
		catch (Exception ex)
		{
			logError(ex.getMessage(), ex);
		}
		return false;
	}	// initialize() -----------------------------------------------------------

	/**
	 * Reads the ifType and ifPhysAddress columns as rows indexed [row][column] in oids order, and
	 * returns the first row's address whose type equals IF_TYPE_ETHERNET. It returns null if no
	 * row matches or if any exception occurs, which is logged.
	 */
	private String getMacAddress()
	{
        String res = null;

		try {
			//---------------------------------------------------------------------------
			// Get interface table objects.
			//---------------------------------------------------------------------------
			String[] oids = {
				"mib-2.interfaces.ifTable.ifEntry.ifType",
				"mib-2.interfaces.ifTable.ifEntry.ifPhysAddress"};

			InterfaceValueObject[][] aavoIntfTable = 
					DsSnmpHelper.getTableValues(m_jfdaParentFrame, oids);

			//---------------------------------------------------------------------------
			// Find the first ethernet interface and return its MAC Address.
			//---------------------------------------------------------------------------
			for (int i = 0; i < aavoIntfTable.length  &&  res == null; i++) {
				logInfo("Read I/F type=" + aavoIntfTable[i][0].toString() + ".");
				if (!aavoIntfTable[i][0].getInteger().equals(IF_TYPE_ETHERNET))
					continue;

				res = aavoIntfTable[i][1].toString();
				// The logged index is the row position plus one; for example, if the types read
				// are 24 then 6, the loop stops at row 1 and logs index 2.
				logInfo("Found ethernet interface at I/F index=" + String.valueOf(i + 1) +
						".  MAC Address=" + res + ".");
			}
		} catch (Exception e) {
			logError(e.getMessage(), e);
		}

		return res;
	}	// getMacAddress() ---------------------------------------------------------

	/**
	 * Writes in two phases so that a failure in either phase stops with its own focus and message
	 * handling. fBootpDisabled is read once, so both phases take the same branch even if the combo
	 * changes in between.
	 */
	protected boolean applyValues() {
		int nNumOids;
		boolean fBootpDisabled = isBootpDisabled();
		String[] oids = { "valtarex.ds.dsManagement.dsServer.dsBootpControl.0" };

		try {
			// Invalid input throws here before any SNMP write, and the final catch shows its
			// message and returns false.
			validateInputFields();

			if (fBootpDisabled) {
				//---------------------------------------------------------------------------
				// Set BOOTP Control = Disabled.
				//---------------------------------------------------------------------------

				Object[] avoValues = { BOOTP_DISABLED_VAL };
				// Phase one sets only BOOTP control to disabled. The four address and speed values
				// then go in a second request.
				DsSnmpHelper.set(m_jfdaParentFrame, oids, avoValues);
				// Disabled branch: phase two writes IP, subnet, gateway and LAN speed, 4 values.
				// Otherwise oids.length + 1 = 2, for LAN speed and the current BOOTP selection.
				nNumOids = 4;
			}
			else
				nNumOids = oids.length + 1;
		} catch (ExceptionSnmpRequestFailed e) {
			m_nErrorStatus = e.getErrorCode();
			logError(e.getMessage(), e);

			// Cleared so that a label left from an earlier failure cannot appear in this message.
			m_szErrorLabel = null;
			// The error index is treated as 1-based; here only index 1 maps to a field, the BOOTP
			// combo box.
			setErrorFieldFocus(oids, e.getErrorIndex() - 1);
			String errorMsg = "";
			if(m_szErrorLabel != null){
				String[] labelArray = {m_szErrorLabel};
				// When the failing field is known, its label is inserted into the IDS_Apply_Failed
				// message; otherwise the generic network message is used.
				errorMsg = getResourceString(res, "IDS_Apply_Failed", labelArray);
			}
			else{
				errorMsg = res.getString("IDS_Network_Apply_Failed");
			}
			Message.show(this, errorMsg + " " + e.getMessage());
			return false;
		} catch (ExceptionAsmpRequestFailed ex) {
			m_nErrorStatus = ex.getErrorCode();

			logError(ex.getMessage(), ex);

			String errorMsg = res.getString("IDS_Network_Apply_Failed");
			Message.show(this, errorMsg + " " + ex.getMessage());

			return false;
		} catch (Exception ex) {
			Message.show(this, ex.getMessage());
			return false;
		}

		// Arrays are sized by the branch chosen above, so each slot filled below has a matching
		// OID.
		String[] sDsOids = new String[nNumOids];
		Object[] oValues = new Object[nNumOids];

		try {
			//---------------------------------------------------------------------------
			// Set the remaining variables.
			//---------------------------------------------------------------------------
			if (fBootpDisabled) {
				sDsOids[0] = "valtarex.ds.dsManagement.dsServer.dsIPAddress.0";
				sDsOids[1] = "valtarex.ds.dsManagement.dsServer.dsSubnetMask.0";
				sDsOids[2] = "valtarex.ds.dsManagement.dsServer.dsGateway.0";
				sDsOids[3] = "valtarex.ds.dsManagement.dsServer.dsLanSpeed.0";

				// Prepare the values for the set operation, and set.
				oValues[0] = m_jtfIpAddress.getText();
				oValues[1] = m_jtfSubnetMask.getText();
				oValues[2] = m_jtfGateway.getText();
				// The selected NameValue item itself is sent as the value, not a number taken from
				// it.
				oValues[3] = m_jcbLanSpeed.getSelectedItem();
			} else {
				sDsOids[0] = "valtarex.ds.dsManagement.dsServer.dsLanSpeed.0";
				sDsOids[1] = "valtarex.ds.dsManagement.dsServer.dsBootpControl.0";

				// Prepare the values for the set operation, and set.
				oValues[0] = m_jcbLanSpeed.getSelectedItem();
				oValues[1] = m_jcbBootp.getSelectedItem();
			}
			// One set request carries every OID of the chosen branch.
			DsSnmpHelper.set(m_jfdaParentFrame, sDsOids, oValues);
			return true;
		}

		catch (ExceptionSnmpRequestFailed e) {
			m_nErrorStatus = e.getErrorCode();
			logError(e.getMessage(), e);

			m_szErrorLabel = null;
			// For example, error index 3 in the disabled branch gives position 2, the gateway OID,
			// so the gateway field gets focus and its label appears in the message.
			setErrorFieldFocus(sDsOids, e.getErrorIndex() - 1);
			String errorMsg = "";
			if(m_szErrorLabel != null){
				String[] labelArray = {m_szErrorLabel};
				errorMsg = getResourceString(res, "IDS_Apply_Failed", labelArray);
			}
			else{
				errorMsg = res.getString("IDS_Network_Apply_Failed");
			}
			Message.show(this, errorMsg + " " + e.getMessage());
		}
		catch (ExceptionAsmpRequestFailed ex)
		{
			m_nErrorStatus = ex.getErrorCode();

			logError(ex.getMessage(), ex);
			String errorMsg = res.getString("IDS_Network_Apply_Failed");
			Message.show(this, errorMsg + " " + ex.getMessage());

		}
		catch (Exception ex) {
			Message.show(this, ex.getMessage());
		}
		return false;
	}

	/******************************************************************************
	 * Validate input fields.
	 *****************************************************************************/
	private void validateInputFields()
			throws ExceptionInvalidArgument
	{
		//---------------------------------------------------------------------------
		// Do nothing if not editing IP Addresses.
		//---------------------------------------------------------------------------
		if (!isBootpDisabled())
			return;

		// The address fields are checked only when they are editable, that is, when BOOTP is
		// disabled; the first failure throws ExceptionInvalidArgument and skips the rest.
		validateIpAddress(m_jtfIpAddress, m_jlIpAddress);
		validateIpAddress(m_jtfSubnetMask, m_jlSubnetMask);
		validateIpAddress(m_jtfGateway, m_jlGateway, true);
	}

	/******************************************************************************
	 * Set field access, based on BOOTP setting.
	 *****************************************************************************/
	private void setFieldAccess()
	{
		// Called after loading and again on every BOOTP item change, so editability always follows
		// the current combo selection.
		boolean fBootpDisabled = isBootpDisabled();

		//---------------------------------------------------------------------------
		// Set field access.
		//---------------------------------------------------------------------------
		m_jtfIpAddress.setEditable(fBootpDisabled);
		m_jtfSubnetMask.setEditable(fBootpDisabled);
		m_jtfGateway.setEditable(fBootpDisabled);
	}

	/******************************************************************************
	 * @return true if BOOTP is disabled.
	 *****************************************************************************/
	private boolean isBootpDisabled()
	{
		// Requires a selected item whose NameValue value is an Integer, so it can run only after
		// initialize has filled and set the BOOTP combo box.
		Integer iBootp = (Integer)(((NameValue)(m_jcbBootp.getSelectedItem())).getValue());

		//---------------------------------------------------------------------------
		// Return BOOTP disabled status.
		//---------------------------------------------------------------------------
		return (iBootp.equals(BOOTP_DISABLED_VAL));
	}

	/******************************************************************************
	 * Add listeners.
	 *****************************************************************************/
	private void addEventListeners()
	{
		//---------------------------------------------------------------------------
		// Create text field listener.
		//---------------------------------------------------------------------------
		DocumentListener dl = new DocumentListener() {
			// Attribute changes are ignored; only text inserts and removals mark the panel
			// modified.
			public void changedUpdate(DocumentEvent e)
			{ }	// changedUpdate()

			public void insertUpdate(DocumentEvent e)
			{
				setIsModified(true);
			}	// insertUpdate()

			public void removeUpdate(DocumentEvent e)
			{
				setIsModified(true);
			}	// removeUpdate()
		};

		//---------------------------------------------------------------------------
		// Add text field listeners - fields to monitor.
		//---------------------------------------------------------------------------
		m_jtfIpAddress.getDocument().addDocumentListener(dl);
		m_jtfSubnetMask.getDocument().addDocumentListener(dl);
		m_jtfGateway.getDocument().addDocumentListener(dl);

		//---------------------------------------------------------------------------
		// Add combo box listeners.
		//---------------------------------------------------------------------------
		m_jcbLanSpeed.addItemListener(new ItemListener() {
			// Item events fire for both deselection and selection, so one change may call
			// setIsModified(true) twice, with the same result.
			public void itemStateChanged(ItemEvent e) {
				// Enable "Save"
				setIsModified(true);
			}	// itemStateChanged()
		});

		m_jcbBootp.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {

				// Editability is updated before the panel is marked modified, so the address
				// fields unlock as soon as BOOTP disabled is chosen.
				setFieldAccess();
				// Enable "Save"
				setIsModified(true);
			}	// itemStateChanged()
		});
	}	// addEventListeners() ----------------------------------------------------

	/**
	 * Sets m_szErrorLabel to the label of the field whose OID failed to be set
	 * and moves the focus to that field.
	 * @param oids
	 */

	private void setErrorFieldFocus(Object[] oids, int position) {
		// Positions outside the array leave m_szErrorLabel as the caller set it, null, and no
		// field gets focus.
		if(position > -1 && position < oids.length){
			// The failing OID string is matched exactly to find the field it came from; both
			// callers pass only these five OIDs.
			if (oids[position].equals("valtarex.ds.dsManagement.dsServer.dsIPAddress.0")) {
				m_szErrorLabel = m_jlIpAddress.getText();
				m_jtfIpAddress.requestFocus();
			}
			else if (oids[position].equals("valtarex.ds.dsManagement.dsServer.dsSubnetMask.0")){
				m_szErrorLabel = m_jlSubnetMask.getText();
				m_jtfSubnetMask.requestFocus();
			}
			else if (oids[position].equals("valtarex.ds.dsManagement.dsServer.dsGateway.0")){
				m_szErrorLabel = m_jlGateway.getText();
				m_jtfGateway.requestFocus();
			}
			else if (oids[position].equals("valtarex.ds.dsManagement.dsServer.dsLanSpeed.0")){
				m_szErrorLabel = m_jlLanSpeed.getText();
				m_jcbLanSpeed.requestFocus();
			}
			else if (oids[position].equals("valtarex.ds.dsManagement.dsServer.dsBootpControl.0")){
				m_szErrorLabel = m_jlBootp.getText();
				m_jcbBootp.requestFocus();
			}
			else{
				m_szErrorLabel = null;
				logError("Unknown error index=" + position);
			}
			// The label text loses its colon before it is inserted into the failure message.
			m_szErrorLabel = removeColon(m_szErrorLabel);
		}
	}
}	// class JPanelNetworkSettings -------------------------------------------
