/*
 * Shows three read-only facts about the appliance: product type, serial number and language. The
 * constructor builds the form through jbInit, and the form starts empty. initialize then fills the
 * form: it reads serial number and language in one DsSnmpHelper request and takes the product type
 * from the parent frame's appliance info. Because nothing can be edited, onOK and onApply have
 * nothing to save and simply accept. Failures in construction or loading are logged; loading
 * failures are reported as a false result.
 */
package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JTextFieldValtarex;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Global settings.
 * 
 * The settings are shown read-only.
 */
public class JPanelGlobalSettings extends JPanelDsAmpPanel 
{
	/**
	 * Localized labels and messages are shared by every instance through this one static bundle.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");

	JPanel m_jpMainPanel = new JPanel();
	JLabel m_jlProductType = new JLabel();
	JTextFieldValtarex m_jtfProductType = new JTextFieldValtarex();
	JLabel m_jlSerialNumber = new JLabel();
	JTextFieldValtarex m_jtfSerialNumber = new JTextFieldValtarex();
	JLabel m_jlLanguage = new JLabel();
	JTextFieldValtarex m_jtfLanguage = new JTextFieldValtarex();

	public JPanelGlobalSettings(JFrameDsAmp jfdaMainFrame) throws ExceptionConstructorFailed
	{
		// The strings passed up are the tab name, title, description and help topic key for this
		// panel.
		super(jfdaMainFrame, res.getString("IDS_Global"), res.getString("IDS_Global_Settings"),
				res.getString("IDS_Displays_global"), "IDH_SETTINGS_TAB_GLOBAL");

		try
		{
			// Any exception from building the layout is logged and turned into
			// ExceptionConstructorFailed, so callers get a single failure type.
			jbInit();
		}
		catch (Exception ex)
		{
			String szErrorMessage = res.getString("IDS_Failed_to_construct_global_settings");
			logError(szErrorMessage, ex);
			throw new ExceptionConstructorFailed(szErrorMessage);
		}
	}

	void jbInit() throws Exception
	{
		setLayout(new GridBagLayout());

		m_jpMainPanel.setLayout(new GridBagLayout());

		m_jlProductType.setText(res.getString("IDS_Product_Type_"));
		m_jlSerialNumber.setText(res.getString("IDS_Serial_Number_EID_"));
		m_jlLanguage.setText(res.getString("IDS_Language_"));
		m_jtfProductType.setEditable(false);
		m_jtfSerialNumber.setEditable(false);
		m_jtfLanguage.setEditable(false);

		// Labels span one cell. The following field uses gridwidth 0 (REMAINDER), which ends the
		// grid row, so the three label/field pairs stack as three rows.
		m_jpMainPanel.add(m_jlProductType, new GridBagConstraints(
				GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 5, 5), 0, 0));
		// Only the field has weightx 1.0, so extra width goes to the text field and the label
		// keeps its preferred size.
		m_jpMainPanel.add(m_jtfProductType, new GridBagConstraints(
				GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 30), 0, 0));
		m_jpMainPanel.add(m_jlSerialNumber, new GridBagConstraints(
				GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 5, 5), 0, 0));
		m_jpMainPanel.add(m_jtfSerialNumber, new GridBagConstraints(
				GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 30), 0, 0));
		m_jpMainPanel.add(m_jlLanguage, new GridBagConstraints(
				GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 5, 5), 0, 0));
		m_jpMainPanel.add(m_jtfLanguage, new GridBagConstraints(
				GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 30), 0, 0));

		// The form fills the width and is anchored north-west. Its weighty of 1.0 leaves spare
		// vertical space below the rows instead of centring them.
		add(m_jpMainPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	protected boolean initialize()
	{
		try
		{
			String szServerSerialNumberQuery = "valtarex.ds.dsManagement.dsServer.dsSerialNumber.0";
			String szServerLanguageQuery = "valtarex.ds.dsManagement.dsServer.dsLanguage.0";

			// The order of the queries sets the order of the results: aivo[0] is the serial number
			// and aivo[1] is the language.
			Object[] ao = new Object[]
			{szServerSerialNumberQuery, szServerLanguageQuery};

			InterfaceValueObject[] aivo = DsSnmpHelper.getValues(m_jfdaParentFrame, ao);
			m_jtfSerialNumber.setText(aivo[0].toString());
			m_jtfLanguage.setText(aivo[1].toString());

			m_jtfProductType.setText(m_jfdaParentFrame.getApplianceInfo().getType());
		}
		catch (ExceptionAsmpRequestFailed ex)
		{
			// A failed request keeps the device's error code in m_nErrorStatus for the caller,
			// then reports failure. Any other exception is only logged.
			m_nErrorStatus = ex.getErrorCode();
			logError(ex.getMessage(), ex);
			return false;
		}
		catch (Exception ex)
		{
			logError(res.getString("IDS_Unable_to_initialize"), ex);
			return false;
		}
		return true;
	}

	public boolean onOK()
	{
		// The settings are read-only, so there is nothing to commit and the dialog may always
		// close.
		return true;
	}

	public boolean onApply()
	{
		return true;
	}

	public String getTraceContext()
	{
		return "DS AMP Global Settings";
	}
}
