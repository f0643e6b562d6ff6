/*
 * Builds a settings tab that reads a device's SNMP on/off switch, three system text fields, three
 * community strings and two address tables (allowable managers and trap destinations) through
 * DsSnmpHelper, lets the user edit them, and writes them back. initialize fills the widgets first
 * and only then attaches listeners, so loading values does not mark the tab modified, while later
 * edits call setIsModified. applyValues validates the editable text fields, sets the scalar values
 * in one request, then rewrites every table row with one request per row. Both address lists share
 * one lazily created dialog for add and modify, and their Modify and Delete buttons follow the
 * list selection. When an SNMP set fails, setErrorFieldFocus maps the reported error index back to
 * the path list in use, so the matching control gets focus and is named in the message.
 */
package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.gui.components.JListValtarex;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.ButtonPanel;
import com.valtarex.lib.util.Message;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * m_nState, m_jfdaParentFrame, m_nErrorStatus, m_szErrorLabel, setIsModified and the validate and
 * resource helpers are not declared in this class, so they come from JPanelDsAmpPanel or its
 * ancestors.
 */
public class JPanelSnmpSettings extends JPanelDsAmpPanel
{
	static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");
	/**
	 * These are the two values written to the control object. initialize compares the value it
	 * reads with SNMP_ENABLED_VAL using equals, so any value other than 2 leaves the checkbox
	 * clear.
	 */
	private static final Integer SNMP_DISABLED_VAL = new Integer(1);
	private static final Integer SNMP_ENABLED_VAL = new Integer(2);
	/**
	 * Used for three things: it caps the entries the Add button accepts, it sets how many table
	 * rows applyValues writes, and it sets the list's visible row count so every allowed entry
	 * fits without scrolling.
	 */
	private static final int MAX_MANAGERS = 4;
	private static final int MAX_TRAP_HOSTS = 4;
	/**
	 * Written into every table row past the end of the list, so an address deleted here overwrites
	 * its row on the device instead of leaving the old value in place.
	 */
	private static final String EMPTY_ROW_VALUE = "0.0.0.0";
	/**
	 * This is the widest dotted-quad text. It is set as the prototype cell, so the list width is
	 * sized from this one string rather than by measuring each entry.
	 */
	private static final String PROTO_CELL_VALUE = "255.255.255.255";
	private static final String MANAGER_DIALOG_TITLE = res.getString("IDS_Allowable_Manager");
	private static final String TRAP_HOST_DIALOG_TITLE = res.getString("IDS_Trap_Destination");
	/**
	 * The models hold address strings in list order. Position i of each model is written to table
	 * row i+1 by applyValues.
	 */
	private DefaultListModel m_dlmManagers = new DefaultListModel();
	private DefaultListModel m_dlmTrapHosts = new DefaultListModel();
	/**
	 * Created on the first add or modify and then shared by both lists. Because it is shared, the
	 * title and help id are set again before every show.
	 */
	private JDialogNewIpAddress m_jDialogNewIpAddress = null;

	GridBagLayout m_gridBagLayout1 = new GridBagLayout();
	GridBagLayout m_gridBagLayout2 = new GridBagLayout();
	GridBagLayout m_gridBagLayout3 = new GridBagLayout();
	GridBagLayout m_gridBagLayout4 = new GridBagLayout();
	GridBagLayout m_gridBagLayout5 = new GridBagLayout();
	GridBagLayout m_gridBagLayout6 = new GridBagLayout();
	GridBagLayout m_gridBagLayout7 = new GridBagLayout();
	JCheckBox m_jcbEnableSnmp = new JCheckBox();
	TitledBorder m_titledBorderSystem;
	JPanel m_jPanelSystem = new JPanel();
	JLabel m_jLabelName = new JLabel();
	JTextFieldValtarex m_jtfName = new JTextFieldValtarex();
	JLabel m_jLabelDescr = new JLabel();
	JTextFieldValtarex m_jtfDescr = new JTextFieldValtarex();
	JLabel m_jLabelContact = new JLabel();
	JTextFieldValtarex m_jtfContact = new JTextFieldValtarex();
	TitledBorder m_titledBorderCommunities;
	JPanel m_jPanelCommunities = new JPanel();
	JLabel m_jLabelRead = new JLabel();
	JTextFieldValtarex m_jtfRead = new JTextFieldValtarex();
	JLabel m_jLabelWrite = new JLabel();
	JTextFieldValtarex m_jtfWrite = new JTextFieldValtarex();
	JLabel m_jLabelTrap = new JLabel();
	JTextFieldValtarex m_jtfTrap = new JTextFieldValtarex();
	JPanel m_jPanelManagers = new JPanel();
	JLabel m_jLabelManagers = new JLabel();
	JScrollPane m_jspManagers = new JScrollPane();
	JListValtarex m_jListManagers = new JListValtarex();
	JPanel m_jPanelMgrButtons = new JPanel();
	JButton m_jbAddMgr = new JButton();
	JButton m_jbModifyMgr = new JButton();
	JButton m_jbDeleteMgr = new JButton();
	JPanel m_jPanelTrapHosts = new JPanel();
	JLabel m_jLabelTrapHosts = new JLabel();
	JScrollPane m_jspTrapHosts = new JScrollPane();
	JListValtarex m_jListTrapHosts = new JListValtarex();
	JPanel m_jPanelTrapButtons = new JPanel();
	JButton m_jbAddTrapHost = new JButton();
	JButton m_jbModifyTrapHost = new JButton();
	JButton m_jbDeleteTrapHost = new JButton();
	JPanel jPanelName = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JPanel jPanelDescr = new JPanel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JPanel jPanelContact = new JPanel();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	JPanel jPanelRead = new JPanel();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	JPanel jPanelWrite = new JPanel();
	GridBagLayout gridBagLayout5 = new GridBagLayout();
	JPanel jPanelTrap = new JPanel();
	GridBagLayout gridBagLayout6 = new GridBagLayout();

	/**
	 * Builds the widgets, then evens out the four section panels. The widest preferred width of
	 * all four becomes every panel's width, the top pair shares the taller of their two heights,
	 * and the bottom pair does the same. For example, widths 300, 280, 320 and 310 give 320 to all
	 * four, and heights 150 and 170 give 170 to System and Community Names. Setting the minimum
	 * size as well as the preferred size stops GridBagLayout from shrinking one column below the
	 * other. Any failure is logged and rethrown as ExceptionConstructorFailed.
	 */
	public JPanelSnmpSettings(JFrameDsAmp parentFrame) throws ExceptionConstructorFailed
	{
		super(parentFrame, res.getString("IDS_SNMP"), res.getString("IDS_SNMP_General"), res.getString("IDS_Configure_general"), "IDH_SETTINGS_TAB_SNMP");
		try
		{
			jbInit();
			// The button panels are equalized before any preferred size is read, so whatever
			// equalize changes is already part of the sizes measured below.
			ButtonPanel.equalize(m_jPanelMgrButtons);
			ButtonPanel.equalize(m_jPanelTrapButtons);
			Dimension dimSys = m_jPanelSystem.getPreferredSize();
			Dimension dimCom = m_jPanelCommunities.getPreferredSize();
			Dimension dimMgr = m_jPanelManagers.getPreferredSize();
			Dimension dimTrap = m_jPanelTrapHosts.getPreferredSize();
			double dMaxWdth = Math.max(Math.max(Math.max(dimSys.getWidth(), dimCom.getWidth()), dimMgr.getWidth()), dimTrap.getWidth());
			double dMaxTopHt = Math.max(dimSys.getHeight(), dimCom.getHeight());
			double dMaxBotHt = Math.max(dimMgr.getHeight(), dimTrap.getHeight());
			Dimension dimMaxTop = new Dimension((int) dMaxWdth, (int) dMaxTopHt);
			Dimension dimMaxBot = new Dimension((int) dMaxWdth, (int) dMaxBotHt);

			m_jPanelSystem.setMinimumSize(dimMaxTop);
			m_jPanelSystem.setPreferredSize(dimMaxTop);
			m_jPanelCommunities.setMinimumSize(dimMaxTop);
			m_jPanelCommunities.setPreferredSize(dimMaxTop);
			m_jPanelManagers.setMinimumSize(dimMaxBot);
			m_jPanelManagers.setPreferredSize(dimMaxBot);
			m_jPanelTrapHosts.setMinimumSize(dimMaxBot);
			m_jPanelTrapHosts.setPreferredSize(dimMaxBot);

			logInfo("*****dimSys=" + dimSys);
			logInfo("*****dimCom=" + dimCom);
			logInfo("*****dimMgr" + dimMgr);
			logInfo("*****dimTrap=" + dimTrap);
			logInfo("*****dimMaxTop=" + dimMaxTop);
			logInfo("*****dimMaxBot=" + dimMaxBot);
		}
		catch (Exception e)
		{
			this.logError("Constructor failed with exception: " + e.getMessage(), e);
			throw new ExceptionConstructorFailed(e.getMessage());
		}
	}

	/**
	 * Builds the widgets only, with no parent frame and no size equalizing. Exceptions are printed
	 * rather than thrown.
	 */
	public JPanelSnmpSettings()
	{
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Lays out a two-column grid: System at (0,0) and Community Names at (1,0) take 0.9 of the
	 * extra height, managers at (0,2) and trap hosts at (1,2) take 0.1, and the checkbox sits
	 * alone at (0,3). Each label and text-field pair lives in its own small panel, with the label
	 * in row 0 and the field in row 1.
	 */
	void jbInit() throws Exception
	{
		this.setLayout(m_gridBagLayout1);
		m_jPanelSystem.setLayout(m_gridBagLayout2);
		m_titledBorderSystem = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(134, 134, 134)), res.getString("IDS_System"));
		m_jPanelSystem.setBorder(m_titledBorderSystem);
		m_jLabelName.setText(res.getString("IDS_Name_"));
		m_jtfName.setPreferredSize(new Dimension(145, 21));
		m_jtfDescr.setPreferredSize(new Dimension(145, 21));
		// Description is display-only: it gets no document listener, and applyValues never writes
		// it.
		m_jtfDescr.setEditable(false);
		m_jtfContact.setPreferredSize(new Dimension(145, 21));
		m_jtfRead.setPreferredSize(new Dimension(145, 21));
		m_jtfWrite.setPreferredSize(new Dimension(145, 21));
		m_jtfTrap.setPreferredSize(new Dimension(145, 21));
		m_jLabelDescr.setText(res.getString("IDS_Description_"));
		m_jLabelContact.setText(res.getString("IDS_Contact_"));
		m_jPanelCommunities.setLayout(m_gridBagLayout5);
		m_titledBorderCommunities = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(134, 134, 134)), res.getString("IDS_Community_Names"));
		m_jPanelCommunities.setBorder(m_titledBorderCommunities);
		m_jLabelRead.setText(res.getString("IDS_Read_"));
		m_jLabelWrite.setText(res.getString("IDS_Write_"));
		m_jLabelTrap.setText(res.getString("IDS_Trap_"));
		m_jPanelManagers.setLayout(m_gridBagLayout3);
		m_jLabelManagers.setText(res.getString("IDS_Allowable_Managers_"));
		m_jspManagers.getViewport().setBackground(SystemColor.window);
		m_jListManagers.setPrototypeCellValue(PROTO_CELL_VALUE);
		m_jListManagers.setVisibleRowCount(MAX_MANAGERS);
		m_jPanelMgrButtons.setLayout(m_gridBagLayout6);
		m_jbAddMgr.setText(res.getString("IDS_Add_"));
		m_jbModifyMgr.setText(res.getString("IDS_Modify_"));
		m_jbDeleteMgr.setText(res.getString("IDS_Delete"));
		m_jPanelTrapHosts.setLayout(m_gridBagLayout4);
		m_jLabelTrapHosts.setText(res.getString("IDS_Trap_Destinations_"));
		m_jspTrapHosts.getViewport().setBackground(SystemColor.window);
		m_jListTrapHosts.setPrototypeCellValue(PROTO_CELL_VALUE);
		m_jListTrapHosts.setVisibleRowCount(MAX_TRAP_HOSTS);
		m_jPanelTrapButtons.setLayout(m_gridBagLayout7);
		m_jbAddTrapHost.setText(res.getString("IDS_Add_"));
		m_jbModifyTrapHost.setText(res.getString("IDS_Modify_"));
		m_jbDeleteTrapHost.setText(res.getString("IDS_Delete"));
		m_jcbEnableSnmp.setText(res.getString("IDS_Enable_SNMP"));
		jPanelName.setLayout(gridBagLayout1);
		jPanelDescr.setLayout(gridBagLayout2);
		jPanelContact.setLayout(gridBagLayout3);
		jPanelRead.setLayout(gridBagLayout4);
		jPanelWrite.setLayout(gridBagLayout5);
		jPanelTrap.setLayout(gridBagLayout6);
		this.add(m_jPanelSystem, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.9, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
		m_jPanelSystem.add(jPanelName, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, 1, new Insets(0, 0, 0, 0), 0, 0));
		jPanelName.add(m_jLabelName, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 0, 5), 0, 0));
		jPanelName.add(m_jtfName, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 0, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 5, 10), 0, 0));
		m_jPanelSystem.add(jPanelDescr, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, 1, new Insets(0, 0, 0, 0), 0, 0));
		jPanelDescr.add(m_jLabelDescr, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 0, 5), 0, 0));
		jPanelDescr.add(m_jtfDescr, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 5, 10), 0, 0));
		this.add(m_jPanelCommunities, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.9, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
		this.add(m_jPanelManagers, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		m_jPanelManagers.add(m_jLabelManagers, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.9, 0.1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		m_jspManagers.getViewport().add(m_jListManagers, null);
		m_jPanelManagers.add(m_jspManagers, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 0.9, 0.9, GridBagConstraints.CENTER, 1, new Insets(1, 5, 0, 5), 0, 0));
		m_jPanelManagers.add(m_jPanelMgrButtons, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 0, 0.1, 1.0, GridBagConstraints.CENTER, 1, new Insets(0, 0, 0, 0), 0, 0));
		m_jPanelMgrButtons.add(m_jbAddMgr, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 1, 1));
		m_jPanelMgrButtons.add(m_jbModifyMgr, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 1, 1));
		m_jPanelMgrButtons.add(m_jbDeleteMgr, new GridBagConstraints(GridBagConstraints.RELATIVE, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 1, 1));
		this.add(m_jPanelTrapHosts, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		m_jPanelTrapHosts.add(m_jLabelTrapHosts, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.9, 0.1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		m_jspTrapHosts.getViewport().add(m_jListTrapHosts, null);
		m_jPanelTrapHosts.add(m_jspTrapHosts, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 0.9, 0.9, GridBagConstraints.CENTER, 1, new Insets(1, 5, 0, 5), 0, 0));
		m_jPanelTrapHosts.add(m_jPanelTrapButtons, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 0, 0.1, 1.0, GridBagConstraints.CENTER, 1, new Insets(0, 0, 0, 0), 1, 1));
		m_jPanelTrapButtons.add(m_jbModifyTrapHost, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 1, 1));
		m_jPanelTrapButtons.add(m_jbDeleteTrapHost, new GridBagConstraints(GridBagConstraints.RELATIVE, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 1, 1));
		// Add is placed at the explicit cell (0,0) even though it is added after Modify and
		// Delete, so it still appears at the top, as in the managers' button column.
		m_jPanelTrapButtons.add(m_jbAddTrapHost, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 1, 1));
		this.add(m_jcbEnableSnmp, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 5, 2, 0), 0, 0));
		m_jPanelSystem.add(jPanelContact, new GridBagConstraints(GridBagConstraints.RELATIVE, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, 1, new Insets(0, 0, 0, 0), 0, 0));
		jPanelContact.add(m_jLabelContact, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 0, 5), 0, 0));
		jPanelContact.add(m_jtfContact, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 5, 10), 0, 0));
		m_jPanelCommunities.add(jPanelRead, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, 1, new Insets(0, 0, 0, 0), 0, 0));
		jPanelRead.add(m_jLabelRead, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 0, 5), 0, 0));
		jPanelRead.add(m_jtfRead, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 5, 10), 0, 0));
		m_jPanelCommunities.add(jPanelWrite, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, 1, new Insets(0, 0, 0, 0), 0, 0));
		jPanelWrite.add(m_jLabelWrite, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 0, 5), 0, 0));
		jPanelWrite.add(m_jtfWrite, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 5, 10), 0, 0));
		m_jPanelCommunities.add(jPanelTrap, new GridBagConstraints(GridBagConstraints.RELATIVE, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, 1, new Insets(0, 0, 0, 0), 0, 0));
		jPanelTrap.add(m_jLabelTrap, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 0, 5), 0, 0));
		jPanelTrap.add(m_jtfTrap, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 5, 10), 0, 0));
	}

	/**
	 * Validates only when m_nState is 103. An invalid field shows its message and returns true,
	 * and any other exception is passed to the parent frame's showException and also returns true.
	 * Valid fields, or any other state, return false.
	 */
	public boolean onKillActive()
	{
		logInfo("onKillActive() was called.");
		if (m_nState == 103)
		{
			try
			{
				validateInputFields();
				return false;
			}
			catch (ExceptionInvalidArgument iae)
			{
				Message.show(this, iae.getMessage());
				return true;
			}
			catch (Exception e)
			{
				m_jfdaParentFrame.showException(null, getTraceContext(), "", e);
				return true;
			}
		}
		else
		{
			return false;
		}
	}

	/**
	 * Reads seven values in one request. The index order below depends on this array: 0 is the
	 * control object and 1 to 6 fill name, description, contact and the read, write and trap
	 * communities. Both tables are then read and copied into the list models.
	 */
	protected boolean initialize()
	{
		try
		{
			Object[] MIBPaths = { "valtarex.ds.dsManagement.dsSnmp.dsSnmpControl.0", "mib-2.system.sysName.0", "mib-2.system.sysDescr.0", "mib-2.system.sysContact.0",
					"valtarex.ds.dsManagement.dsSnmp.dsReadCommunity.0", "valtarex.ds.dsManagement.dsSnmp.dsWriteCommunity.0", "valtarex.ds.dsManagement.dsSnmp.dsTrapCommunity.0" };
			InterfaceValueObject[] ivo = DsSnmpHelper.getValues(m_jfdaParentFrame, MIBPaths);
			// The control value arrives as a NameValue that wraps an Integer. Only a value equal
			// to 2 ticks the box.
			if (((Integer) ((NameValue) ivo[0].getValue()).getValue()).equals(SNMP_ENABLED_VAL))
				m_jcbEnableSnmp.setSelected(true);
			else
				m_jcbEnableSnmp.setSelected(false);
			m_jtfName.setText(ivo[1].toString());
			m_jtfDescr.setText(ivo[2].toString());
			m_jtfContact.setText(ivo[3].toString());
			m_jtfRead.setText(ivo[4].toString());
			m_jtfWrite.setText(ivo[5].toString());
			m_jtfTrap.setText(ivo[6].toString());
			// Nothing is selected yet, so Modify and Delete start disabled.
			m_jbModifyMgr.setEnabled(false);
			m_jbDeleteMgr.setEnabled(false);
			m_jbModifyTrapHost.setEnabled(false);
			m_jbDeleteTrapHost.setEnabled(false);
			// Listeners are attached after the scalar fields are filled, so the setText calls
			// above do not mark the tab modified. Rows added to the models below do fire
			// intervalAdded, but with no selection the buttons stay disabled.
			addEventListeners();
			Object[] tablePaths = new Object[1];
			tablePaths[0] = "valtarex.ds.dsManagement.dsSnmp.dsManagerTable.dsManagerTableEntry.dsManagerTableIPAddress";
			// Each row of the result is one table entry, and column 0 holds the single address
			// path requested, converted with toString.
			InterfaceValueObject[][] ivos = DsSnmpHelper.getTableValues(m_jfdaParentFrame, tablePaths);
			for (int i = 0; i < ivos.length; i++)
				m_dlmManagers.addElement(ivos[i][0].toString());
			m_jListManagers.setModel(m_dlmManagers);
			tablePaths[0] = "valtarex.ds.dsManagement.dsSnmp.dsTrapHostTable.dsTrapHostTableEntry.dsTrapHostTableIPAddress";
			ivos = DsSnmpHelper.getTableValues(m_jfdaParentFrame, tablePaths);
			for (int i = 0; i < ivos.length; i++)
				m_dlmTrapHosts.addElement(ivos[i][0].toString());
			m_jListTrapHosts.setModel(m_dlmTrapHosts);
		}
		catch (ExceptionAsmpRequestFailed e)
		{
			m_nErrorStatus = e.getErrorCode();
			logError(e.getMessage(), e);
			return false;
		}
		catch (Exception e)
		{
			logError(e.getMessage(), e);
			return false;
		}
		return true;
	}

	/**
	 * Writes in this order: one scalar set, then manager rows 1 to 4, then trap rows 1 to 4, each
	 * row in its own request. Any exception stops the sequence, and sets already sent are not
	 * undone.
	 */
	protected boolean applyValues()
	{
		// This array must match MIBValues below index by index. Description is not among the
		// written paths.
		Object[] MIBPaths = { "valtarex.ds.dsManagement.dsSnmp.dsSnmpControl.0", "mib-2.system.sysName.0", "mib-2.system.sysContact.0", "valtarex.ds.dsManagement.dsSnmp.dsReadCommunity.0",
				"valtarex.ds.dsManagement.dsSnmp.dsWriteCommunity.0", "valtarex.ds.dsManagement.dsSnmp.dsTrapCommunity.0" };
		try
		{
			// Validation runs before any request, so invalid input sends nothing to the device.
			validateInputFields();
			Integer nCommand = SNMP_DISABLED_VAL;
			if (m_jcbEnableSnmp.isSelected())
				nCommand = SNMP_ENABLED_VAL;
			Object[] MIBValues = { nCommand, m_jtfName.getText(), m_jtfContact.getText(), m_jtfRead.getText(), m_jtfWrite.getText(), m_jtfTrap.getText() };
			DsSnmpHelper.set(m_jfdaParentFrame, MIBPaths, MIBValues);
			// MIBPaths is replaced by a one-element array. If a row set fails, the error handler
			// then resolves the error index against the request that failed: index 1 maps to the
			// table path, and focus goes to that list.
			MIBPaths = new Object[1];
			MIBPaths[0] = "valtarex.ds.dsManagement.dsSnmp.dsManagerTable.dsManagerTableEntry.dsManagerTableIPAddress";
			Object[] MIBValue = new Object[1];
			int nSize = m_dlmManagers.size();
			// Table rows are 1-based; unused rows are cleared with the empty address.
			for (int i = 0; i < MAX_MANAGERS; i++)
			{
				if (i < nSize)
					MIBValue[0] = m_dlmManagers.elementAt(i);
				else
					MIBValue[0] = EMPTY_ROW_VALUE;
				// Example: with two managers, rows "1" and "2" receive the addresses and rows "3"
				// and "4" receive 0.0.0.0.
				DsSnmpHelper.set(m_jfdaParentFrame, MIBPaths, MIBValue, String.valueOf(i + 1));
			}
			// The same arrays are reused, but the path is swapped before the trap loop, so a
			// failure in this loop focuses the trap list and not the managers list.
			MIBPaths[0] = "valtarex.ds.dsManagement.dsSnmp.dsTrapHostTable.dsTrapHostTableEntry.dsTrapHostTableIPAddress";
			nSize = m_dlmTrapHosts.size();
			for (int i = 0; i < MAX_TRAP_HOSTS; i++)
			{
				if (i < nSize)
					MIBValue[0] = m_dlmTrapHosts.elementAt(i);
				else
					MIBValue[0] = EMPTY_ROW_VALUE;
				DsSnmpHelper.set(m_jfdaParentFrame, MIBPaths, MIBValue, String.valueOf(i + 1));
			}
		}
		catch (ExceptionSnmpRequestFailed e)
		{
			m_nErrorStatus = e.getErrorCode();
			logError(e.getMessage(), e);
			m_szErrorLabel = null;
			setErrorFieldFocus(MIBPaths, e.getErrorIndex() - 1);
			String szErrorBegin = "";
			if (m_szErrorLabel != null)
			{
				String[] args = new String[1];
				args[0] = m_szErrorLabel;
				szErrorBegin = getResourceString(res, "IDS_Apply_Failed", args);
			}
			else
			{
				szErrorBegin = res.getString("IDS_SNMP_Apply_Failed");
			}
			Message.show(this, szErrorBegin + " " + e.getMessage());
			return false;
		}
		catch (ExceptionAsmpRequestFailed e)
		{
			m_nErrorStatus = e.getErrorCode();
			logError(e.getMessage(), e);
			String szErrorBegin = res.getString("IDS_SNMP_Apply_Failed");
			Message.show(this, szErrorBegin + " " + e.getMessage());
			return false;
		}
		catch (Exception e)
		{
			Message.show(this, e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Name and Contact are checked with bounds 0 and 255 plus a true flag, and the three
	 * communities with bounds 1 and 64. The first failing field throws ExceptionInvalidArgument,
	 * so later fields are not checked.
	 */
	private void validateInputFields() throws ExceptionInvalidArgument
	{
		JPanelDsAmpPanel.validateString(m_jtfName, m_jLabelName, 0, 255, true);
		JPanelDsAmpPanel.validateString(m_jtfContact, m_jLabelContact, 0, 255, true);
		JPanelDsAmpPanel.validateString(m_jtfRead, m_jLabelRead, 1, 64);
		JPanelDsAmpPanel.validateString(m_jtfWrite, m_jLabelWrite, 1, 64);
		JPanelDsAmpPanel.validateString(m_jtfTrap, m_jLabelTrap, 1, 64);
	}

	/**
	 * Attaches every listener. In the shown code it is called only from initialize, after the
	 * scalar fields are filled.
	 */
	private void addEventListeners()
	{
		m_jcbEnableSnmp.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				setIsModified(true);
			}
		});
		// One listener is shared by the five editable fields. changedUpdate stays empty because
		// Swing uses it for attribute changes, not for text edits.
		DocumentListener dl = new DocumentListener()
		{
			public void changedUpdate(DocumentEvent e)
			{
			}

			public void insertUpdate(DocumentEvent e)
			{
				setIsModified(true);
			}

			public void removeUpdate(DocumentEvent e)
			{
				setIsModified(true);
			}
		};
		m_jtfName.getDocument().addDocumentListener(dl);
		m_jtfContact.getDocument().addDocumentListener(dl);
		m_jtfRead.getDocument().addDocumentListener(dl);
		m_jtfWrite.getDocument().addDocumentListener(dl);
		m_jtfTrap.getDocument().addDocumentListener(dl);
		m_jListManagers.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent lse)
			{
				setModifyDeleteAccess(m_jListManagers, m_jbModifyMgr, m_jbDeleteMgr);
			}
		});
		// Re-evaluates the managers' buttons whenever rows are added or removed, including the
		// rows loaded in initialize and removals made by deleteActionPerformed. contentsChanged is
		// ignored.
		m_dlmManagers.addListDataListener(new ListDataListener()
		{
			public void contentsChanged(ListDataEvent e)
			{
			}

			public void intervalRemoved(ListDataEvent e)
			{
				setModifyDeleteAccess(m_jListManagers, m_jbModifyMgr, m_jbDeleteMgr);
			}

			public void intervalAdded(ListDataEvent e)
			{
				setModifyDeleteAccess(m_jListManagers, m_jbModifyMgr, m_jbDeleteMgr);
			}
		});
		m_jListTrapHosts.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent lse)
			{
				setModifyDeleteAccess(m_jListTrapHosts, m_jbModifyTrapHost, m_jbDeleteTrapHost);
			}
		});
		m_dlmTrapHosts.addListDataListener(new ListDataListener()
		{
			public void contentsChanged(ListDataEvent e)
			{
			}

			public void intervalRemoved(ListDataEvent e)
			{
				setModifyDeleteAccess(m_jListTrapHosts, m_jbModifyTrapHost, m_jbDeleteTrapHost);
			}

			public void intervalAdded(ListDataEvent e)
			{
				setModifyDeleteAccess(m_jListTrapHosts, m_jbModifyTrapHost, m_jbDeleteTrapHost);
			}
		});
		m_jbAddMgr.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The limit is checked before the dialog opens. At four entries the user gets a
				// message instead of the dialog.
				if (m_dlmManagers.size() < MAX_MANAGERS)
					addActionPerformed(MANAGER_DIALOG_TITLE, "IDH_ADD_MODIFY_ALLOWABLE_MANAGERS", m_dlmManagers);
				else
				{
					String msg = res.getString("IDS_The_maximum_number_of");
					Message.show(JPanelSnmpSettings.this, msg);
				}
			}
		});
		m_jbModifyMgr.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				modifyActionPerformed(MANAGER_DIALOG_TITLE, "IDH_ADD_MODIFY_ALLOWABLE_MANAGERS", m_jListManagers, m_dlmManagers);
			}
		});
		m_jbDeleteMgr.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				deleteActionPerformed(m_jListManagers, m_dlmManagers);
			}
		});
		m_jbAddTrapHost.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (m_dlmTrapHosts.size() < MAX_TRAP_HOSTS)
					addActionPerformed(TRAP_HOST_DIALOG_TITLE, "IDH_ADD_MODIFY_TRAP_DESTINATION", m_dlmTrapHosts);
				else
				{
					String msg = res.getString("IDS_The_maximum_number_of1");
					Message.show(JPanelSnmpSettings.this, msg);
				}
			}
		});
		m_jbModifyTrapHost.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				modifyActionPerformed(TRAP_HOST_DIALOG_TITLE, "IDH_ADD_MODIFY_TRAP_DESTINATION", m_jListTrapHosts, m_dlmTrapHosts);
			}
		});
		m_jbDeleteTrapHost.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				deleteActionPerformed(m_jListTrapHosts, m_dlmTrapHosts);
			}
		});
	}

	/**
	 * Modify needs exactly one selected row and Delete needs at least one. For example, with two
	 * rows selected Modify is off and Delete is on.
	 */
	private void setModifyDeleteAccess(JList listBox, JButton modifyButton, JButton deleteButton)
	{
		int[] nSelected = listBox.getSelectedIndices();
		modifyButton.setEnabled(nSelected.length == 1);
		deleteButton.setEnabled(nSelected.length > 0);
	}

	/**
	 * Opens the shared dialog in add mode on the given model. Any failure is logged and shown as a
	 * generic add-failed message.
	 */
	private void addActionPerformed(String title, String helpId, DefaultListModel dlm)
	{
		// Create the new IP Address dialog.
		try
		{
			if (m_jDialogNewIpAddress == null)
				m_jDialogNewIpAddress = new JDialogNewIpAddress(this);
			m_jDialogNewIpAddress.setTitle(title);
			m_jDialogNewIpAddress.setHelpId(helpId);
			m_jDialogNewIpAddress.showAdd(dlm);
		}
		catch (Exception e1)
		{
			logError("Exception while attempting to add IP Address.  " + e1.getMessage(), e1);
			Message.show(this, res.getString("IDS_IP_Address_Add_Failed"));
		}
	}

	/**
	 * Checks the selection again even though the button state already reflects it. No selection or
	 * several rows show a message instead of the dialog, and exactly one row opens the dialog on
	 * that index.
	 */
	private void modifyActionPerformed(String title, String helpId, JList listBox, DefaultListModel dlm)
	{
		// Create the new IP Address dialog.
		try
		{
			if (m_jDialogNewIpAddress == null)
				m_jDialogNewIpAddress = new JDialogNewIpAddress(this);
			m_jDialogNewIpAddress.setTitle(title);
			m_jDialogNewIpAddress.setHelpId(helpId);
			int[] nSel = listBox.getSelectedIndices();
			if (nSel.length == 0)
				Message.show(this, res.getString("IDS_Please_select_the_IP"));
			else if (nSel.length > 1)
				Message.show(this, res.getString("IDS_Please_select_a"));
			else
				m_jDialogNewIpAddress.showModify(dlm, nSel[0]);
		}
		catch (Exception e)
		{
			logError("Exception while attempting to modify IP Address.  " + e.getMessage(), e);
			Message.show(this, res.getString("IDS_IP_Address_Modify_Failed"));
		}
	}

	/**
	 * Asks for confirmation, with a singular or plural message, and removes the selected rows only
	 * on Yes.
	 */
	private void deleteActionPerformed(JList listBox, DefaultListModel dlm)
	{
		int[] nSel = listBox.getSelectedIndices();
		if (nSel.length == 0)
			Message.show(this, res.getString("IDS_Please_select_the_IP1"));
		else
		{
			String msg = null;
			if (nSel.length == 1)
				msg = res.getString("IDS_Delete_selected_IP");
			else
				msg = res.getString("IDS_Delete_selected_IPn");
			String title = res.getString("IDS_Confirm_Deletion");
			int nButton = JOptionPaneFixedSize.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION);
			if (nButton == JOptionPane.YES_OPTION)
			{
				// Sorting and then removing from the highest index keeps the indices still to be
				// removed valid. Selected [3,1] becomes [1,3], and rows are removed as 3 then 1.
				// Removing 1 first would shift the old row 3 to index 2.
				Arrays.sort(nSel);
				for (int i = nSel.length - 1; i >= 0; i--)
					dlm.removeElementAt(nSel[i]);
				// The tab is marked modified only after a confirmed removal.
				setIsModified(true);
			}
		}
	}

	/**
	 * Maps the path at nIndex to a label and a control to focus. An index out of range, such as -1
	 * from an error index of 0, does nothing and leaves m_szErrorLabel as set by the caller. An
	 * unmatched path logs the index and sets the label to null.
	 */
	private void setErrorFieldFocus(Object[] paths, int nIndex)
	{
		if ((nIndex > -1) && (nIndex < paths.length))
		{
			if (paths[nIndex].equals("valtarex.ds.dsManagement.dsSnmp.dsSnmpControl.0"))
			{
				m_szErrorLabel = m_jcbEnableSnmp.getText();
				m_jcbEnableSnmp.requestFocus();
			}
			else if (paths[nIndex].equals("mib-2.system.sysName.0"))
			{
				m_szErrorLabel = m_jLabelName.getText();
				m_jtfName.requestFocus();
			}
			else if (paths[nIndex].equals("mib-2.system.sysContact.0"))
			{
				m_szErrorLabel = m_jLabelContact.getText();
				m_jtfContact.requestFocus();
			}
			else if (paths[nIndex].equals("valtarex.ds.dsManagement.dsSnmp.dsReadCommunity.0"))
			{
				m_szErrorLabel = m_jLabelRead.getText();
				m_jtfRead.requestFocus();
			}
			else if (paths[nIndex].equals("valtarex.ds.dsManagement.dsSnmp.dsWriteCommunity.0"))
			{
				m_szErrorLabel = m_jLabelWrite.getText();
				m_jtfWrite.requestFocus();
			}
			else if (paths[nIndex].equals("valtarex.ds.dsManagement.dsSnmp.dsTrapCommunity.0"))
			{
				m_szErrorLabel = m_jLabelTrap.getText();
				m_jtfTrap.requestFocus();
			}
			else if (paths[nIndex].equals("valtarex.ds.dsManagement.dsSnmp.dsManagerTable.dsManagerTableEntry.dsManagerTableIPAddress"))
			{
				m_szErrorLabel = m_jLabelManagers.getText();
				m_jListManagers.requestFocus();
			}
			else if (paths[nIndex].equals("valtarex.ds.dsManagement.dsSnmp.dsTrapHostTable.dsTrapHostTableEntry.dsTrapHostTableIPAddress"))
			{
				m_szErrorLabel = m_jLabelTrapHosts.getText();
				m_jListTrapHosts.requestFocus();
			}
			else
			{
				m_szErrorLabel = null;
				logError("Unknown error index=" + nIndex);
			}
			// The label text goes through removeColon before applyValues puts it into the failure
			// message.
			m_szErrorLabel = JPanelDsAmpPanel.removeColon(m_szErrorLabel);
		}
	}
}
