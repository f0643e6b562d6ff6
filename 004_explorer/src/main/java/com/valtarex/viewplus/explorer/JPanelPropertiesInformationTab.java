/*
 * Edits the description, contact, contact phone and comment of one unit inside a property sheet
 * dialog, and writes changed values to the APPLIANCES or SERVERS table. The constructor builds the
 * controls. onInit copies the UnitInfo values into them and attaches a listener that enables the
 * dialog's Apply button on the first edit. onOk and onApply both run applyChanges, which builds
 * one UPDATE holding only the fields whose text differs from the UnitInfo, executes it, and then
 * copies the new text back into the UnitInfo. isPageValid enforces length limits on changed
 * fields, and onDestroy broadcasts a database-modified event for the unit when anything was
 * committed.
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

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Information Tab that appears in the Unit property sheet
 * 
 */
public class JPanelPropertiesInformationTab extends JPanel implements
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
	 * gridBagLayout1 arranges the labelled fields inside panelComponents, and gridBagLayout2 lets
	 * that inner panel fill the whole tab.
	 */
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JLabel jLabelDescription = new JLabel();
	JScrollPane jScrollPaneDescription = new JScrollPane();
	JTextArea jTextAreaDescription = new JTextArea();
	JLabel jLabelContact = new JLabel();
	JScrollPane jScrollPaneContact = new JScrollPane();
	JTextArea jTextAreaContact = new JTextArea();
	JTextField jTextFieldContactPhone = new JTextField();
	JLabel jLabelPhoneNumber = new JLabel();
	JLabel jLabelComment = new JLabel();
	JScrollPane jScrollPaneComments = new JScrollPane();
	JTextArea jTextAreaComment = new JTextArea();

	// *************************************************************
	// PROTECTED MEMBERS
	// *************************************************************
	protected JDialogPropertySheet m_jdps;

	// *************************************************************
	// PRIVATE MEMBERS
	// *************************************************************
	private UnitInfo m_ui = null;
	/**
	 * Set only after an UPDATE has executed, and never reset here, so one successful apply is
	 * enough for onDestroy to broadcast even if a later apply fails.
	 */
	private boolean m_bDatabaseModified = false;
	/**
	 * Set by the document listener on the first edit and cleared once applyChanges finishes
	 * without an exception; while it is false, applyChanges returns true without touching the
	 * database.
	 */
	private boolean m_bChangesPending = false;
	private boolean m_bInitialized = false;

	// *************************************************************
	// CONSTRUCTORS
	// *************************************************************
	public JPanelPropertiesInformationTab(JDialogPropertySheet jdialog,
			UnitInfo ui) throws ExceptionConstructorFailed {
		// Parameter check
		if (jdialog == null || ui == null) {
			// Every later callback uses both the dialog and the unit, so a null is logged,
			// reported to the user and turned into ExceptionConstructorFailed before any control
			// is built.
			Trace.logError(JPanelPropertiesInformationTab.class
					.getSimpleName(), "invalid argument"); // $NON-NLS-1$ $NON-NLS-2$
			Message
					.show(
							this,
							res
									.getString("IDS_Could_not_execute_the101")); //$NON-NLS-1$ $NON-NLS-2$
			throw new ExceptionConstructorFailed();
		}

		// Associate view model
		try {
			// Any exception while building the controls is logged and rethrown as
			// ExceptionConstructorFailed.
			jbInit();
		} catch (Exception e) {
			Trace.logError(JPanelPropertiesInformationTab.class
					.getSimpleName(), "jbInit failed"); // $NON-NLS-1$
			throw new ExceptionConstructorFailed();
		}

		// Initialize
		m_jdps = jdialog;
		// Unit values are not copied into the controls here; they keep their jbInit placeholder
		// text until onInit runs.
		m_ui = ui;

		Patch p = new Patch();
		p.fixNonResizableDlg(m_jdps);
	}

	// *************************************************************
	// JBUILDER GENERATED METHOD
	// *************************************************************
	void jbInit() throws Exception {
		// Builds a single-column grid. Rows 0 to 7 hold, in order, the description label and area,
		// the contact label and area, the phone label and field, and the comment label and area.
		// Each text area sits in a scroll pane whose preferred height (40, 40, 60) sets its
		// starting size, and their weighty of 0.5 shares extra vertical space among them.
		panelComponents.setLayout(gridBagLayout1);
		this.setLayout(gridBagLayout2);
		jLabelDescription.setText(res.getString("IDS_Description_")); //$NON-NLS-1$
		// These placeholder strings are replaced with the unit's values in onInit.
		jTextAreaDescription.setText("Description"); //$NON-NLS-1$
		jTextAreaDescription.setLineWrap(true);
		jTextAreaDescription.setWrapStyleWord(true);
		jScrollPaneDescription.setBorder(BorderFactory.createEtchedBorder());
		jScrollPaneDescription.setPreferredSize(new Dimension(100, 40));
		jLabelContact.setText(res.getString("IDS_Contact_")); //$NON-NLS-1$
		jTextAreaContact.setText("Contact"); //$NON-NLS-1$
		jTextAreaContact.setLineWrap(true);
		jTextAreaContact.setWrapStyleWord(true);
		jTextFieldContactPhone.setPreferredSize(new Dimension(100, 21));
		jTextFieldContactPhone.setText(res.getString("IDS_Phone_Number")); //$NON-NLS-1$
		jLabelPhoneNumber
				.setText(res.getString("IDS_Contact_Phone_Number_")); //$NON-NLS-1$
		jLabelComment.setText(res.getString("IDS_Comment_")); //$NON-NLS-1$
		jTextAreaComment.setText("Comments"); //$NON-NLS-1$
		jTextAreaComment.setLineWrap(true);
		jTextAreaComment.setWrapStyleWord(true);
		jScrollPaneContact.setPreferredSize(new Dimension(100, 40));
		jScrollPaneComments.setPreferredSize(new Dimension(100, 60));
		this.add(panelComponents, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		panelComponents.add(jLabelDescription, new GridBagConstraints(0, 0, 2,
				1, .5, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(12, 11, 6, 11), 0, 0));
		panelComponents.add(jScrollPaneDescription, new GridBagConstraints(0, 1,
				2, 1, .5, .5, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 11, 12, 11), 0, 0));
		jScrollPaneDescription.getViewport().add(jTextAreaDescription, null);
		panelComponents.add(jLabelContact, new GridBagConstraints(0, 2, 2, 1,
				.5, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(0, 11, 6, 11), 0, 0));
		panelComponents.add(jScrollPaneContact, new GridBagConstraints(0, 3, 2,
				1, .5, .5, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 11, 12, 11), 0, 0));
		jScrollPaneContact.getViewport().add(jTextAreaContact, null);
		// Added before its label but placed below it, because gridy 5, not the order of adding,
		// fixes the row.
		panelComponents.add(jTextFieldContactPhone, new GridBagConstraints(0, 5,
				1, 1, .5, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 11, 12, 11), 0, 0));
		panelComponents.add(jLabelPhoneNumber, new GridBagConstraints(0, 4, 1,
				1, .5, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(0, 11, 6, 11), 0, 0));
		panelComponents.add(jLabelComment, new GridBagConstraints(0, 6, 1, 1,
				.5, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(0, 11, 6, 11), 0, 0));
		panelComponents.add(jScrollPaneComments, new GridBagConstraints(0, 7, 1,
				1, .5, .5, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(0, 11, 12, 11), 0, 0));
		jScrollPaneComments.getViewport().add(jTextAreaComment, null);
	}

	// *************************************************************
	// InterfacePropertySheetPanel
	// *************************************************************
	public boolean onInit() {
		// Initialize controls
		jTextAreaDescription.setText(m_ui.m_szDescription);
		jTextAreaContact.setText(m_ui.m_szContact);
		jTextFieldContactPhone.setText(m_ui.m_szContactPhone);
		jTextAreaComment.setText(m_ui.m_szComment);

		// Add listeners
		DocumentListener dl = new DocumentListener() {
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

		// The listener is attached only after the controls were filled above, so loading the
		// stored values does not count as an edit.
		jTextAreaDescription.getDocument().addDocumentListener(dl);
		jTextAreaContact.getDocument().addDocumentListener(dl);
		jTextFieldContactPhone.getDocument().addDocumentListener(dl);
		jTextAreaComment.getDocument().addDocumentListener(dl);

		m_bInitialized = true;
		return true;
	}

	public void onSetActive() {
	}

	/**
	 * OK and Apply share applyChanges, so pressing OK after Apply with no further edits finds
	 * nothing pending and returns true at once.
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
		// Any exception from building or running the UPDATE is caught below, logged, shown to the
		// user and turned into false, leaving m_bChangesPending set so the next Apply or OK tries
		// again.
		try {
			// Fast exit if no changes pending
			if (!m_bChangesPending) {
				return true;
			}

			// If any errors are detected this method will abort with false
			String szValue;
			// bEntryFound records whether a SET item has been written, so that a comma goes before
			// every item after the first. If the user edited and then restored every field, it
			// stays false: no statement runs, but the pending flag is still cleared and true is
			// returned.
			boolean bEntryFound = false;
			StringBuffer sb = new StringBuffer();

			// Insert the SQL statement
			if (m_ui.m_bIsAppliance) {
				// The unit kind picks the table, and the same four column names are written to
				// either one.
				sb.append("UPDATE APPLIANCES SET "); //$NON-NLS-1$
			} else {
				sb.append("UPDATE SERVERS SET "); //$NON-NLS-1$
			}

			// Add the description field
			szValue = this.jTextAreaDescription.getText();
			// Only text that differs from the value last loaded or saved is written; an unchanged
			// field adds nothing.
			if (!szValue.equals(m_ui.m_szDescription)) {
				if (bEntryFound) {
					sb.append(","); //$NON-NLS-1$
				}
				sb.append("DESCRIPTION = " + SqlCmd.quote(szValue)); //$NON-NLS-1$
				bEntryFound = true;
			}

			// Add the Contact field
			szValue = this.jTextAreaContact.getText();
			if (!szValue.equals(m_ui.m_szContact)) {
				if (bEntryFound) {
					sb.append(","); //$NON-NLS-1$
				}
				sb.append("CONTACT = " + SqlCmd.quote(szValue)); //$NON-NLS-1$
				bEntryFound = true;
			}

			// Add the Contact Phone field
			szValue = this.jTextFieldContactPhone.getText();
			if (!szValue.equals(m_ui.m_szContactPhone)) {
				if (bEntryFound) {
					sb.append(","); //$NON-NLS-1$
				}
				sb.append("CONTACT_PHONE = " + SqlCmd.quote(szValue)); //$NON-NLS-1$
				bEntryFound = true;
			}

			// Add the Comment field
			szValue = this.jTextAreaComment.getText();
			if (!szValue.equals(m_ui.m_szComment)) {
				if (bEntryFound) {
					sb.append(","); //$NON-NLS-1$
				}
				sb.append("COMMENT = " + SqlCmd.quote(szValue)); //$NON-NLS-1$
				bEntryFound = true;
			}

			// Append the WHERE clause
			if (bEntryFound) {
				// For example, on server ID 7 with only the contact and comment edited, the
				// statement becomes UPDATE SERVERS SET CONTACT = <quoted contact>,COMMENT =
				// <quoted comment> WHERE ID = 7;
				sb.append(" WHERE ID = " + m_ui.m_nID); //$NON-NLS-1$
			}

			// If any changes detected, update db
			if (bEntryFound) {
				// Terminate the SQL string and execute it
				sb.append(";"); //$NON-NLS-1$
				String szSQL = sb.toString();

				// Connect and update the db
				Trace.logInfo("JPanelPropertiesInformationTab:onOk", //$NON-NLS-1$
						"About to send SQL statement=" + szSQL); //$NON-NLS-1$
				// m_ui is updated only after executeUpdate returns. A failed update therefore
				// leaves the old values in place, and the same fields still compare as changed on
				// a retry. After success, later applies and isPageValid compare against the saved
				// text.
				DatabaseSession.executeUpdate(szSQL);
				this.m_bDatabaseModified = true;

				// Upon success update the UI object
				m_ui.m_szDescription = jTextAreaDescription.getText();
				m_ui.m_szContact = jTextAreaContact.getText();
				m_ui.m_szContactPhone = jTextFieldContactPhone.getText();
				m_ui.m_szComment = jTextAreaComment.getText();
				Trace.logInfo("JPanelPropertiesInformationTab:onOk", //$NON-NLS-1$
						"SQL command executed successfully"); //$NON-NLS-1$
			}

			// Clear flag since changes are committed
			m_bChangesPending = false;
		} catch (Exception e) {
			// On failure m_ui, m_bChangesPending and m_bDatabaseModified keep the values they had
			// before this call.
			Trace.logError("JPanelPropertiesInformationTab:onOk", //$NON-NLS-1$
					"Failed to write the changes", e); //$NON-NLS-1$
			Message
					.show(
							this,
							res
									.getString("IDS_Not_all_properties101")); //$NON-NLS-1$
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
			// The key is built from the unit name and stored in the dialog. The network tab builds
			// the same key, so whichever tab is destroyed first with committed changes sends the
			// event and stores m_ui under the key, and the other finds it and sends nothing.
			UnitInfo uiTemp = (UnitInfo) m_jdps.getValue(key);
			if (uiTemp == null) {
				if (m_ui.m_bIsAppliance) {
					// Appliances and servers are reported through different event types. The info
					// object is rebuilt from the UnitInfo fields, including the text just saved.
					ApplianceInfo ai = new ApplianceInfo(m_ui.m_nID,
							m_ui.m_szName, m_ui.m_szType, m_ui.m_nProductID,
							m_ui.m_szIcon, m_ui.m_szAddress,
							m_ui.m_szSnmpReadCommunity,
							m_ui.m_szSnmpWriteCommunity, m_ui.m_nNmmID,
							m_ui.m_bAmpSupported);
					// An ExceptionInvalidArgument skips any remaining custom fields, but the event
					// is still built and sent.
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
					// A broadcast that throws ExceptionInvalidArgument is ignored, and the key is
					// stored below either way.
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
					// Only the server record carries the browser URL.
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

	public boolean onApply() {
		return applyChanges();
	}

	public void onHelp() {
		// The help bundle is loaded on each call. If loading throws, the error is logged and no
		// page is opened.
		ResourceBundle resHelp = null;
		try {
			Trace.logInfo("Help", "Loading Help.properties resource bundle"); //$NON-NLS-1$ //$NON-NLS-2$
			resHelp = ResourceBundle
					.getBundle("com.valtarex.viewplus.explorer.Help"); //$NON-NLS-1$
			Trace.logInfo("Help", "Successfully loaoded Help.properties"); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Exception e) {
			Trace.logError("Help", "FAILED TO LOAD com.valtarex.viewplus.explorer.Help"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}

		// The bundle maps this tab's help id to the page key passed to LaunchBrowserHelp.
		final String szHelpKey = resHelp
				.getString("IDH_VIEW_PROPERTIES_INFORMATION_TAB"); //$NON-NLS-1$
		LaunchBrowserHelp.showPage(szHelpKey);
	}

	// Validate entire page
	public boolean isPageValid() {
		// Checks the four fields in screen order and stops at the first one that is too long,
		// showing its message and moving focus there. The limits are 128 characters for
		// description and contact, 64 for the phone and 256 for the comment. A field equal to its
		// stored value is skipped, so a 129-character description is rejected only if it differs
		// from m_ui.m_szDescription.
		int nLength = 0;

		// Macro to check Description field
		String szDescription = jTextAreaDescription.getText();
		if (!szDescription.equals(m_ui.m_szDescription)) {
			nLength = szDescription.length();
			if (nLength > 128) {
				Message
						.show(
								this,
								res
										.getString("IDS_The_Description_field")); //$NON-NLS-1$
				jTextAreaDescription.grabFocus();
				return false;
			}
		}

		// Macro to check Contact field
		String szContact = jTextAreaContact.getText();
		if (!szContact.equals(m_ui.m_szContact)) {
			nLength = szContact.length();
			if (nLength > 128) {
				Message
						.show(
								JPanelPropertiesInformationTab.this,
								res
										.getString("IDS_The_Contact_field_is")); //$NON-NLS-1$
				jTextAreaContact.grabFocus();
				return false;
			}
		}

		// Macro to check ContactPhone field
		String szContactPhone = jTextFieldContactPhone.getText();
		if (!szContactPhone.equals(m_ui.m_szContactPhone)) {
			nLength = szContactPhone.length();
			if (nLength > 64) {
				Message
						.show(
								JPanelPropertiesInformationTab.this,
								res
										.getString("IDS_The_Contact_Phone")); //$NON-NLS-1$
				jTextFieldContactPhone.grabFocus();
				return false;
			}
		}

		// Macro to check Comment field
		String szComment = jTextAreaComment.getText();
		if (!szComment.equals(m_ui.m_szComment)) {
			nLength = szComment.length();
			if (nLength > 256) {
				Message
						.show(
								JPanelPropertiesInformationTab.this,
								res
										.getString("IDS_The_Comment_field_is")); //$NON-NLS-1$
				jTextAreaComment.grabFocus();
				return false;
			}
		}

		// All fields valid
		return true;
	}

	/**
	 * Title and tooltip come from the shared Res bundle.
	 */
	public String getTitle() {
		return res.getString("IDS_Information"); //$NON-NLS-1$
	}

	public String getTooltip() {
		return res.getString("IDS_Information1"); //$NON-NLS-1$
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
