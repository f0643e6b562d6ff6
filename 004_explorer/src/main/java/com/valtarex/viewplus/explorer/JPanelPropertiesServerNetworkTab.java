/*
 * Edits the browser URL of a unit inside a property sheet dialog and writes a changed value to the
 * SERVERS table. The constructor builds a label and a text field. onInit loads m_ui.m_szBrowserURL
 * and attaches a listener that enables Apply on the first edit, and onOk and onApply both run
 * applyChanges. Text is trimmed before it is validated, compared or saved. onDestroy sends a
 * database-modified event for the unit when an update was committed, and shares its dialog key
 * with the information tab so that only one of the two sends it.
 */
package com.valtarex.viewplus.explorer;

import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.gui.propsheet.InterfacePropertySheetPanel;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
import com.valtarex.lib.util.LaunchBrowserHelp;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.Patch;
import com.valtarex.viewplus.services.ApplianceInfo;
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

public class JPanelPropertiesServerNetworkTab extends JPanel implements
		InterfacePropertySheetPanel {
	// *************************************************************
	// STATIC MEMBERS
	// *************************************************************
	static ResourceBundle res = ResourceBundle
			.getBundle("com.valtarex.viewplus.explorer.Res"); // $NON-NLS-1$

	// *************************************************************
	// JBUILDER BASECLASS
	// *************************************************************
	JPanel panelComponents = new JPanel();
	/**
	 * gridBagLayout1 places the label and field inside panelComponents, and gridBagLayout2 lets
	 * that panel fill the tab.
	 */
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JLabel jLabelBrowserURL = new JLabel();
	JTextField jTextFieldBrowserURL = new JTextField();

	// *************************************************************
	// PROTECTED MEMBERS
	// *************************************************************
	protected JDialogPropertySheet m_jdps;

	// *************************************************************
	// PRIVATE MEMBERS
	// *************************************************************
	private UnitInfo m_ui = null;
	/**
	 * Set only after the UPDATE has executed, and never reset here; onDestroy reads it to decide
	 * whether to broadcast.
	 */
	private boolean m_bDatabaseModified = false;
	/**
	 * Set by the listener on the first edit and cleared once applyChanges finishes without an
	 * exception.
	 */
	private boolean m_bChangesPending = false;
	private boolean m_bInitialized = false;

	// *************************************************************
	// CONSTRUCTORS
	// *************************************************************
	public JPanelPropertiesServerNetworkTab(JDialogPropertySheet jdialog,
			UnitInfo ui) throws ExceptionConstructorFailed {
		// Parameter check
		if (jdialog == null || ui == null) {
			// A null dialog or unit is logged and turned into ExceptionConstructorFailed; unlike
			// the information tab, no message is shown to the user.
			Trace.logError(JPanelPropertiesServerNetworkTab.class
					.getSimpleName(), "invalid argument"); // $NON-NLS-1$ $NON-NLS-2$
			throw new ExceptionConstructorFailed();
		}

		// Associate view model
		try {
			jbInit();
		} catch (Exception e) {
			Trace.logError(JPanelPropertiesServerNetworkTab.class
					.getSimpleName(), "jbInit failed"); // $NON-NLS-1$
			throw new ExceptionConstructorFailed();
		}

		// Set the property sheet
		m_jdps = jdialog;

		// Set the unit of interest
		m_ui = ui;

		Patch p = new Patch();
		p.fixNonResizableDlg(m_jdps);
	}

	// *************************************************************
	// JBUILDER GENERATED METHOD
	// *************************************************************
	void jbInit() throws Exception {
		panelComponents.setLayout(gridBagLayout1);
		this.setLayout(gridBagLayout2);
		jLabelBrowserURL.setText("Browser URL:");
		jTextFieldBrowserURL.setPreferredSize(new Dimension(100, 21));
		this.add(panelComponents, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		// The label in column 0 has no horizontal weight and keeps its natural width, while the
		// field in column 1 takes the extra width through HORIZONTAL fill.
		panelComponents.add(jLabelBrowserURL, new GridBagConstraints(0, 0, 1, 1,
				0.0, .5, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(12, 11, 12, 12), 0, 0));
		panelComponents.add(jTextFieldBrowserURL, new GridBagConstraints(1, 0,
				1, 1, .5, .5, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(12, 0, 11, 11), 0, 0));
	}

	/**
	 * The field is filled before the listener is added, so loading the stored URL does not enable
	 * Apply.
	 */
	public boolean onInit() {
		// Initialize controls
		jTextFieldBrowserURL.setText(m_ui.m_szBrowserURL);

		// Add listeners
		DocumentListener dl = new DocumentListener() {
			// Only the first insert or removal enables Apply; later edits find m_bChangesPending
			// already set. Attribute-only changes through changedUpdate are ignored.
			public void insertUpdate(DocumentEvent e) {
				if (!m_bChangesPending) {
					m_jdps.setApplyButtonEnabled(true);
					m_bChangesPending = true;
				}
			}

			public void removeUpdate(DocumentEvent e) {
				if (!m_bChangesPending) {
					m_jdps.setApplyButtonEnabled(true);
					m_bChangesPending = true;
				}
			}

			public void changedUpdate(DocumentEvent e) {
			}
		};

		// Attached after setText above for the same reason: the initial load must not count as an
		// edit.
		jTextFieldBrowserURL.getDocument().addDocumentListener(dl);
		m_bInitialized = true;
		return true;
	}

	public void onSetActive() {

	}

	/**
	 * Shares applyChanges with onApply, so OK right after a successful Apply finds nothing pending
	 * and returns true.
	 */
	public boolean onOk() {
		return applyChanges();
	}

	// *************************************************************
	// PRIVATE
	// *************************************************************
	// Validate the user provided information and attempt
	// to apply it to the database. Return true if executed
	// succesfully.
	// If this method accepts the results the variable
	// m_bDatabaseModified must reflect whether or not
	// something was actually committed to the database
	private boolean applyChanges() {
		// Any exception is caught below, logged, shown to the user and returned as false, leaving
		// m_bChangesPending set so a later OK or Apply retries.
		try {
			// Fast exit if no changes pending
			if (!m_bChangesPending) {
				return true;
			}

			// If any errors are detected this method will abort with false
			String szValue;
			boolean bEntryFound = false;
			StringBuffer sb = new StringBuffer();
			// The statement always targets the SERVERS table.
			sb.append("UPDATE SERVERS SET "); //$NON-NLS-1$

			// Add the browser URL entry
			szValue = this.jTextFieldBrowserURL.getText().trim();
			// The trimmed text is compared, so a URL saved by this tab, with spaces added only
			// before or after it, does not count as a change; if nothing differs, no statement
			// runs but the pending flag is still cleared.
			if (!szValue.equals(m_ui.m_szBrowserURL)) {
				if (bEntryFound) {
					sb.append(","); //$NON-NLS-1$
				}
				// The trailing space separates the SET item from the WHERE clause appended next,
				// which has no leading space. For example, ID 12 with a new URL gives UPDATE
				// SERVERS SET BROWSER_URL = <quoted url> WHERE ID = 12;
				sb.append("BROWSER_URL = " + SqlCmd.quote(szValue) //$NON-NLS-1$
						+ " "); //$NON-NLS-1$
				bEntryFound = true;
			}

			// Append the WHERE clause
			if (bEntryFound) {
				sb.append("WHERE ID = " + m_ui.m_nID); //$NON-NLS-1$
				sb.append(";"); //$NON-NLS-1$
				String sz = sb.toString();
				// m_ui is updated only after executeUpdate returns, and it receives the same
				// trimmed text that was written, so later comparisons match the database.
				DatabaseSession.executeUpdate(sz);
				m_bDatabaseModified = true;

				// Upon success update the UI object
				m_ui.m_szBrowserURL = jTextFieldBrowserURL.getText().trim();
				Trace.logInfo(
						"JPanelPropertiesServerNetworkTab:onOk", "SQL command executed successfully"); //$NON-NLS-1$ //$NON-NLS-2$
			}

			// Clear flag since changes are committed
			m_bChangesPending = false;
		} catch (Exception e) {
			// On failure m_ui keeps the old URL, so the edited field still compares as changed on
			// the next attempt.
			Trace.logError("JPanelPropertiesServerNetworkTab:onOk", //$NON-NLS-1$
					"Failed to write the changes", e); //$NON-NLS-1$
			Message
					.show(
							this,
							res
									.getString("IDS_Not_all_properties102")); //$NON-NLS-1$
			return false;
		}

		// Done
		return true;
	}

	// *************************************************************
	// InterfacePropertySheetPanel continued
	// *************************************************************
	public void onDestroy() {
		// If database changes applied send notification event
		if (m_bDatabaseModified) {
			// Send a notification event
			String key = "DBASE Modified Event Sent For Unit " + m_ui.m_szName; //$NON-NLS-1$
			// The same key string is built by the information tab, so whichever tab is destroyed
			// first with committed changes sends the event and stores m_ui, and the other then
			// sends nothing.
			UnitInfo uiTemp = (UnitInfo) m_jdps.getValue(key);
			if (uiTemp == null) {
				if (m_ui.m_bIsAppliance) {
					// The event type follows m_bIsAppliance, and the record is rebuilt from the
					// UnitInfo fields.
					ApplianceInfo ai = new ApplianceInfo(m_ui.m_nID,
							m_ui.m_szName, m_ui.m_szType, m_ui.m_nProductID,
							m_ui.m_szIcon, m_ui.m_szAddress,
							m_ui.m_szSnmpReadCommunity,
							m_ui.m_szSnmpWriteCommunity, m_ui.m_nNmmID,
							m_ui.m_bAmpSupported);
					// An ExceptionInvalidArgument skips any remaining custom fields without
					// stopping the event.
					try {
						ai.setCustomField(1, m_ui.m_szCustomField1);
						ai.setCustomField(2, m_ui.m_szCustomField2);
						ai.setCustomField(3, m_ui.m_szCustomField3);
					} catch (ExceptionInvalidArgument e) {
					}
					ai.setComment(m_ui.m_szComment);
					ai.setContact(m_ui.m_szContact);
					ai.setContactPhone(m_ui.m_szContactPhone);
					ai.setDescription(m_ui.m_szDescription);
					try {
						ViewPlusEventBroadcaster
								.fireDatabaseAppliancesModifiedEvent(new ApplianceInfo[] { ai });
					} catch (ExceptionInvalidArgument e1) {
					}
				} else {
					ServerInfo si = new ServerInfo(m_ui.m_nID, m_ui.m_szName,
							m_ui.m_szType, m_ui.m_szIcon);
					try {
						si.setCustomField(1, m_ui.m_szCustomField1);
						si.setCustomField(2, m_ui.m_szCustomField2);
						si.setCustomField(3, m_ui.m_szCustomField3);
					} catch (ExceptionInvalidArgument e2) {
					}
					si.setComment(m_ui.m_szComment);
					si.setContact(m_ui.m_szContact);
					si.setContactPhone(m_ui.m_szContactPhone);
					si.setDescription(m_ui.m_szDescription);
					// The server event carries the browser URL that applyChanges just saved into
					// m_ui.
					si.setBrowserURL(m_ui.m_szBrowserURL);
					try {
						ViewPlusEventBroadcaster
								.fireDatabaseServersModifiedEvent(new ServerInfo[] { si });
					} catch (ExceptionInvalidArgument e3) {
					}
				}
				m_jdps.putValue(key, m_ui);
			}
		}
	}

	// Validate the user provided information and attempt
	// to apply it to the database. Return true if executed
	// succesfully.
	public boolean onApply() {
		return applyChanges();
	}

	public void onHelp() {
		ResourceBundle resHelp = null;
		// The help bundle is loaded on each call. A load failure is logged and no page is opened.
		try {
			Trace.logInfo("Help", "Loading Help.properties resource bundle"); //$NON-NLS-1$ //$NON-NLS-2$
			resHelp = ResourceBundle
					.getBundle("com.valtarex.viewplus.explorer.Help"); //$NON-NLS-1$
			Trace.logInfo("Help", "Successfully loaoded Help.properties"); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Exception e) {
			Trace.logError("Help", "FAILED TO LOAD com.valtarex.viewplus.explorer.Help"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}

		// The bundle maps this tab's help id to the page key that LaunchBrowserHelp shows.
		final String szHelpKey = resHelp
				.getString("IDH_VIEW_PROPERTIES_NETWORK_TAB_SERVER"); //$NON-NLS-1$
		LaunchBrowserHelp.showPage(szHelpKey);
	}

	// Validate entire page
	public boolean isPageValid() {
		// Only a changed URL is checked. Its trimmed length may be at most 256, so 257 characters
		// after trimming shows the message, moves focus to the field and returns false.
		int nLength = 0;

		// Macro to check Browser URL field
		String szBrowserURL = jTextFieldBrowserURL.getText().trim();
		if (!szBrowserURL.equals(m_ui.m_szBrowserURL)) {
			nLength = szBrowserURL.length();
			if (nLength > 256) {
				Message
						.show(
								JPanelPropertiesServerNetworkTab.this,
								res
										.getString("IDS_The_Browser_URL_field")); //$NON-NLS-1$
				jTextFieldBrowserURL.grabFocus();
				return false;
			}
		}

		// All fields valid
		return true;
	}

	// Returns the title of the page
	public String getTitle() {
		return res.getString("IDS_Network"); //$NON-NLS-1$
	}

	public String getTooltip() {
		return res.getString("IDS_Network_Properties"); //$NON-NLS-1$
	}

	/**
	 * No icon is supplied; the method returns null.
	 */
	public ImageIcon getIcon() {
		ImageIcon icon;
		icon = null;
		return icon;
	}
}
