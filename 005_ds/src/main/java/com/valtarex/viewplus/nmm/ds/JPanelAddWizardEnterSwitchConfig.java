package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.renderers.DefaultTableCellRendererIconName;
import com.valtarex.lib.gui.renderers.TableCellRendererNoFocus;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.Patch;
import com.valtarex.viewplus.services.ApplianceInfo;
import com.valtarex.viewplus.services.AppliancesDb;
import com.valtarex.viewplus.services.ConnectionPath;
import com.valtarex.viewplus.services.InterfaceInfo;
import com.valtarex.viewplus.services.InterfacesDb;
import com.valtarex.viewplus.services.ViewPlusBranding;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * 
 * This panel allows the user to enter the switch cascade configuration during
 * the Add Appliance wizard
 * 
 */

public class JPanelAddWizardEnterSwitchConfig extends JPanel implements
		InterfaceWizardPanel
{

	// /////////////////////////////////////////////////////////////////////////////
	//
	// DATA MEMBERS
	//
	// /////////////////////////////////////////////////////////////////////////////
	//

	// MESSAGES
	//
	static ResourceBundle res = ResourceBundle
			.getBundle("com.valtarex.viewplus.nmm.ds.Res");

	// CLASS variables
	//
	JLabel jLabelAssignSwitch = new JLabel();

	JLabel jLabelExistingSwitches = new JLabel();

	JLabel jLabelLegend = new JLabel();

	JButton jButtonAdd = new JButton();

	JButton jButtonModify = new JButton();

	JButton jButtonDelete = new JButton();

	GridBagLayout gridBagLayout1 = new GridBagLayout();

	/**
	 * getResource returns null if the icon file is missing. ImageIcon then throws a
	 * NullPointerException during field initialisation, before the constructor body runs.
	 */
	ImageIcon m_iiSwitchConnected = new ImageIcon(
			JPanelAddWizardEnterSwitchConfig.class
					.getResource("switchdetected16.gif"));

	JScrollPane jScrollPaneAssign = new JScrollPane();

	JScrollPane jScrollPaneExisting = new JScrollPane();

	JTableValtarex jTableAssignSwitches = new JTableValtarex();

	JTableValtarex jTableExistingSwitches = new JTableValtarex();

	private JDialogWizard m_dialogWizard = null;

	private int m_nID = -1;

	private String m_szTitle = ""; //$NON-NLS-1$

	private Object[] m_aoProductType = new Object[] { "<PRODUCT TYPE>" }; //$NON-NLS-1$

	AbstractTableModelExistingSwitches m_atmes = new AbstractTableModelExistingSwitches();

	AbstractTableModelAssignSwitches m_atmas = new AbstractTableModelAssignSwitches();

	private static final int TABLE_ROW_HEIGHT = 24;

	private static final int TABLE_ROW_MARGIN = 5;

	JComboBoxCellRenderer m_jcbCellRenderer = new JComboBoxCellRenderer();

	JComboBoxCellRenderer m_jcbCellRendererEdit = new JComboBoxCellRenderer();

	// //////////////////////////////////////////////////////////////////////////////
	//
	// IMPLEMENTATION
	//
	// //////////////////////////////////////////////////////////////////////////////
	//

	// ////////////////////////////////////////////////////////////////////////////
	//
	// NAME: JPanelAddWizardEnterSwitchConfig
	//
	// DESCRIPTION:
	// Constructor
	//
	// PARAMETERS:
	// dialogWizard - (in) dialog
	// nID - (in) ID for this panel
	// szTitle - (in) title for this panel
	//
	// RETURN:
	//
	// ///////////////////////////////////////////////////////////////////////////
	//
	public JPanelAddWizardEnterSwitchConfig(JDialogWizard dialogWizard,
			int nID, String szTitle) throws ExceptionConstructorFailed
	{
		m_dialogWizard = dialogWizard;
		m_nID = nID;
		m_szTitle = szTitle;
		// This is read before jbInit and outside the try. A null dialog or a value of another type
		// throws directly, not as ExceptionConstructorFailed.
		m_aoProductType = (Object[]) m_dialogWizard.getValue("ProductType");

		// The models must be set before onInit, because setupAssignSwitchesTable fetches columns 0
		// to 3 of the assign table's column model.
		jTableAssignSwitches.setModel(m_atmas);
		jTableExistingSwitches.setModel(m_atmes);

		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			Trace.logError("DsAddWizard:SwConfig:", //$NON-NLS-1$
					"Unable to construct panel"); //$NON-NLS-1$
			throw new ExceptionConstructorFailed();
		}
		// onInit is outside the try, so its exceptions reach the caller unwrapped.
		onInit();

		new Patch().fixNonResizableDlg(m_dialogWizard);
	}

	// ////////////////////////////////////////////////////////////////////////////
	//
	// NAME: jbInit
	//
	// DESCRIPTION:
	// Initialize visual components
	//
	// PARAMETERS:
	//
	// RETURN:
	//
	// ///////////////////////////////////////////////////////////////////////////
	//
	void jbInit() throws Exception
	{
		String cascadeSwitchStr = ViewPlusBranding.getCascadeSwitchName( true );
		Object args[] = new Object[] { cascadeSwitchStr };

		// MessageFormat treats single quotes as escapes, so apostrophes in these resource strings
		// must be doubled or they disappear.
		String szMessage = MessageFormat.format( res.getString("IDS_Assign_Switch0_"), args); //$NON-NLS-1$
		jLabelAssignSwitch.setText(szMessage);
		this.setLayout(gridBagLayout1);

		String cascadeSwitchPluralStr = ViewPlusBranding.getCascadeSwitchName( false );
		Object argsExisting[] = new Object[] { cascadeSwitchPluralStr };

		szMessage = MessageFormat.format( res.getString("IDS_Existing_Switches0_"), argsExisting); //$NON-NLS-1$

		jLabelExistingSwitches.setText( szMessage );
		jLabelLegend.setIcon(m_iiSwitchConnected);
		
		szMessage = MessageFormat.format( res.getString("IDS__0_detected"), args); //$NON-NLS-1$
		jLabelLegend.setText( szMessage );

		jButtonAdd.setMargin(new Insets(0, 5, 0, 5));
		jButtonAdd.setText(res.getString("IDS_Add_")); //$NON-NLS-1$
		jButtonAdd.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonAdd_actionPerformed(e);
			}
		});
		jButtonModify.setMargin(new Insets(0, 5, 0, 5));
		jButtonModify.setText(res.getString("IDS_Modify_")); //$NON-NLS-1$
		jButtonModify.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonModify_actionPerformed(e);
			}
		});
		jButtonDelete.setMargin(new Insets(0, 5, 0, 5));
		jButtonDelete.setText(res.getString("IDS_Delete")); //$NON-NLS-1$
		jButtonDelete.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonDelete_actionPerformed(e);
			}
		});
		jScrollPaneAssign.getViewport().setBackground(SystemColor.window);
		jScrollPaneAssign.setPreferredSize(new Dimension(350, 40));
		jScrollPaneExisting.getViewport().setBackground(SystemColor.window);
		jScrollPaneExisting.setPreferredSize(new Dimension(350, 40));
		jTableAssignSwitches.setBackground(SystemColor.window);
		jTableExistingSwitches.setBackground(SystemColor.window);
		this.add(jLabelAssignSwitch, new GridBagConstraints(0, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 11), 0, 0));
		// Only the assign pane has vertical weight. Extra height goes to it, while the
		// existing-switches pane keeps its preferred height of 40 pixels.
		this.add(jScrollPaneAssign, new GridBagConstraints(0, 1, 3, 1, 0.5,
				0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		this.add(jLabelExistingSwitches, new GridBagConstraints(0, 2, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(7, 0, 0, 11), 0, 0));
		// The existing-switches pane spans rows 3 to 5 so that Add, Modify and Delete stack beside
		// it in column 2.
		this.add(jScrollPaneExisting, new GridBagConstraints(0, 3, 2, 3, 0.5,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 11), 0, 0));
		// The legend shares row 0 with the assign label and is anchored to the east edge.
		this.add(jLabelLegend, new GridBagConstraints(1, 0, 3, 1, 0.5, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		this.add(jButtonAdd, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		this.add(jButtonModify, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(1, 0, 0, 0), 0, 0));
		this.add(jButtonDelete, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(1, 0, 0, 0), 0, 0));
		jScrollPaneExisting.getViewport().add(jTableExistingSwitches, null);
		jScrollPaneAssign.getViewport().add(jTableAssignSwitches, null);

	}

	// ////////////////////////////////////////////////////////////////////////////
	//
	// NAME: getTitle
	//
	// DESCRIPTION:
	// This method returns the title of the panel.
	//
	// PARAMETERS:
	//
	// RETURN:
	// STRING - the title string
	//
	// ///////////////////////////////////////////////////////////////////////////
	//
	public String getTitle()
	{
		return m_szTitle;
	}

	// ////////////////////////////////////////////////////////////////////////////
	//
	// NAME: getID
	//
	// DESCRIPTION:
	//
	// PARAMETERS:
	//
	// RETURN:
	// Integer - the ID of the panel.
	//
	// ///////////////////////////////////////////////////////////////////////////
	//
	public int getID()
	{
		return m_nID;
	}

	// ////////////////////////////////////////////////////////////////////////////
	//
	// NAME: onInit
	//
	// DESCRIPTION:
	// Initializes this panel. Called from the constructor.
	//
	// PARAMETERS:
	//
	// RETURN:
	//
	// ///////////////////////////////////////////////////////////////////////////
	//
	public void onInit()
	{
		// setup existing switches table
		setupExistingSwitchesTable();

		// setup assign switches table
		setupAssignSwitchesTable();
	}

	// ////////////////////////////////////////////////////////////////////////////
	//
	// NAME: onSetActive
	//
	// DESCRIPTION:
	// This method is called on the immediate panel before the panel is made
	// visible.
	// Sets the wizard buttons, refreshes the assign switch table and
	// enables the components.
	//
	// PARAMETERS:
	//
	// RETURN:
	//
	// ///////////////////////////////////////////////////////////////////////////
	//
	public void onSetActive()
	{
		// deferred to the event dispatch thread
		javax.swing.SwingUtilities.invokeLater(new Runnable()
		{
			// This runs later on the event dispatch thread, so onSetActive returns before the
			// tables are refreshed. Callers cannot expect updated rows when it returns.
			public void run()
			{
				// The button codes are interpreted by JDialogWizard.
				m_dialogWizard.setWizardButtons(11);
				m_dialogWizard
						.setDefaultButton(2);

				updateAssignSwitchTable();

				// This must follow updateAssignSwitchTable, and it undoes disableComponents from
				// an earlier onNext when the user comes back to this panel.
				initializeComponentStates();
			}
		});
	}

	// ////////////////////////////////////////////////////////////////////////////
	//
	// NAME: onNext
	//
	// DESCRIPTION:
	// This method is called when the user presses the Next button. It writes
	// the switch configuration to the database and fills in the values for
	// the finish page.
	//
	// PARAMETERS:
	//
	// RETURN:
	// 12 if the user cancelled at a warning, otherwise 13 (finish page)
	//
	// /////////////////////////////////////////////////////////////////////////////
	//
	public int onNext()
	{
		// write out the configuration to the database

		Object args[] = new Object[] { ViewPlusBranding.getApplianceName( true ) };

		try
		{
			ApplianceInfo applianceInfo = (ApplianceInfo) m_dialogWizard
					.getValue("ApplianceInfo"); //$NON-NLS-1$

			DsRipInfo[] ripInfo = (DsRipInfo[]) m_dialogWizard
					.getValue("RipInfo"); //$NON-NLS-1$

			DsServerInfo[] serverInfo = (DsServerInfo[]) m_dialogWizard
					.getValue("ServerInfo"); //$NON-NLS-1$

			// get the switches and check whether all switches have at least one
			// rip assigned
			Vector switchInfo = m_atmes.getTableData();
			// Switches with no attached rips are left out of vAssignedSwitches. If the user
			// answers Yes, only the assigned switches reach isSwitchDetectedButNotAssigned and
			// resyncAppliance.
			boolean bSwitchNotAssigned = false;
			Vector vAssignedSwitches = new Vector();
			for (int i = 0; i < switchInfo.size(); i++)
			{
				DsSwitchInfo nextSwitch = (DsSwitchInfo) switchInfo
						.elementAt(i);

				if (nextSwitch.getAttachedRipIDs().length == 0)
				{
					bSwitchNotAssigned = true;
				}
				else
				{
					vAssignedSwitches.addElement(nextSwitch);
				}
			}

			if (bSwitchNotAssigned)
			{
				String cascadeSwitchStr = ViewPlusBranding.getCascadeSwitchName( true );
				String dsrIqStr = ViewPlusBranding.getDsrIqName( false );
				Object []args2 = new Object []{ cascadeSwitchStr, dsrIqStr, cascadeSwitchStr };
				Object []args3 = new Object []{ cascadeSwitchStr };
				String szMessage = MessageFormat.format( res.getString("IDS_Switch_Not_Assigned"), args2); //$NON-NLS-1$

				String szTitle = MessageFormat.format( res.getString("IDS_Switch_Not_Assigned_Title"), args3); //$NON-NLS-1$

				// alert the user
				if (JOptionPaneFixedSize.showConfirmDialog(this.getParent(),
						szMessage, szTitle,
						JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
				{
					return 12;
				}
			}

			// now display a warning if any switches are detected but not
			// assigned
			DsSwitchInfo[] assignedSwitches = new DsSwitchInfo[vAssignedSwitches
					.size()];
			vAssignedSwitches.copyInto(assignedSwitches);

			boolean bShowWarning = DsDatabaseHelper
					.isSwitchDetectedButNotAssigned(ripInfo,
							assignedSwitches, false);

			if (bShowWarning)
			{
				String cascadeSwitchStr = ViewPlusBranding.getCascadeSwitchName( true );
				String dsrIqStr = ViewPlusBranding.getDsrIqName( true );
				Object []args2 = 
					new Object []{ cascadeSwitchStr, dsrIqStr, cascadeSwitchStr, dsrIqStr };
				Object []args3 = new Object []{ cascadeSwitchStr };
				String szMessage = MessageFormat.format(
						res.getString("IDS_A0_has_been_detected1"),args2); //$NON-NLS-1$

				String szTitle = MessageFormat.format(
						res.getString("IDS_No_0_assigned"), args3); //$NON-NLS-1$

				if (JOptionPaneFixedSize.showConfirmDialog(this.getParent(),
						szMessage, szTitle,
						JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
				{
					return 12;
				}
			}

			// The tables are disabled before the database write. Only initializeComponentStates,
			// run from onSetActive, enables them again, so they stay disabled on this panel
			// whether the write succeeds or fails.
			disableComponents();

			// Any exception in this try block, including a failed cast of a wizard value, leads to
			// the catch below. It still returns 13, but with the failure text, so the finish page
			// is shown in both cases.
			DsDatabaseHelper.resyncAppliance(applianceInfo, assignedSwitches,
					ripInfo, serverInfo);

			m_dialogWizard.putValue("FinishHeader",
					MessageFormat
							.format( res.getString("IDS_Completing_the_New"),
									args ));

			m_dialogWizard.putValue("FinishExclamation", new Boolean(false));
			m_dialogWizard.putValue("FinishStatus",
					res.getString("IDS_The_database_was"));

			m_dialogWizard.putValue("FinishClose",
					res.getString("IDS_Click_Finish_to_exit_"));
			m_dialogWizard.putValue("FinishButtons", new Integer(4));

			// display the finish screen
			return 13;
		}
		catch (Exception e)
		{
			// args is built before the try block so the failure header can use the same appliance
			// name as the success header.
			Trace.logError("DsAddWizard:SwConfig:onNext", //$NON-NLS-1$
					"Error updating database"); //$NON-NLS-1$
			m_dialogWizard
					.putValue(
							"FinishHeader",
							MessageFormat
									.format(
											res.getString("IDS_New_Wizard_Unsuccessful"), 
											args ) ); //$NON-NLS-1$

			m_dialogWizard.putValue("FinishExclamation", new Boolean(true)); //$NON-NLS-1$
			m_dialogWizard.putValue("FinishStatus",
					res.getString("IDS_There_was_an_error_database")); //$NON-NLS-1$

			m_dialogWizard.putValue("FinishClose",
					res.getString("IDS_Click_Back_to_retry")); //$NON-NLS-1$
			m_dialogWizard.putValue("FinishButtons", 
					new Integer(5));

			// display the finish screen
			return 13;
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	//
	// NAME: onBack
	//
	// DESCRIPTION:
	// This method is called when the user presses the Back button. It
	// returns the ID of the previous panel.
	//
	// PARAMETERS:
	//
	// RETURN:
	//
	// /////////////////////////////////////////////////////////////////////////////
	//
	public int onBack()
	{
		// Back goes to whatever page the wizard recorded as previous, not to a fixed ID.
		return m_dialogWizard.getPreviousPageID();
	}

	// ////////////////////////////////////////////////////////////////////////////
	//
	// NAME: onFinish
	//
	// DESCRIPTION:
	// This method is called when the user press the Finish button. It has a
	// return value of true or false. If you return false, the dialog will not
	// be closed by the dialog Wizard.
	//
	// PARAMETERS:
	//
	// RETURN:
	// true - to close dialog
	// false - Do nothing
	//
	// /////////////////////////////////////////////////////////////////////////////
	//
	public boolean onFinish()
	{
		return true;
	}

	// ////////////////////////////////////////////////////////////////////////////
	//
	// NAME: onDestroy
	//
	// DESCRIPTION:
	// This method is called after onFinish() and just before the dialog is
	// destroyed.
	// You may want to do some clean up here.
	//
	// PARAMETERS:
	//
	// RETURN:
	//
	// /////////////////////////////////////////////////////////////////////////////
	//
	public void onDestroy()
	{
	}

	private void disableComponents()
	{
		jScrollPaneAssign.setEnabled(false);
		jScrollPaneAssign.getVerticalScrollBar().setEnabled(false);
		jTableAssignSwitches.setEnabled(false);
		jTableAssignSwitches.getTableHeader().setEnabled(false);
		jScrollPaneExisting.setEnabled(false);
		jScrollPaneExisting.getVerticalScrollBar().setEnabled(false);
		jTableExistingSwitches.setEnabled(false);
		jTableExistingSwitches.getTableHeader().setEnabled(false);
		jButtonAdd.setEnabled(false);
		jButtonModify.setEnabled(false);
		jButtonDelete.setEnabled(false);
		// Disabling the editor combo stops assignments from being changed while the write is in
		// progress.
		m_jcbCellRendererEdit.setEnabled(false);
	}

	private void initializeComponentStates()
	{
		jScrollPaneAssign.setEnabled(true);
		jScrollPaneAssign.getVerticalScrollBar().setEnabled(true);
		jTableAssignSwitches.setEnabled(true);
		jTableAssignSwitches.getTableHeader().setEnabled(true);
		jScrollPaneExisting.setEnabled(true);
		jScrollPaneExisting.getVerticalScrollBar().setEnabled(true);
		jTableExistingSwitches.setEnabled(true);
		jTableExistingSwitches.getTableHeader().setEnabled(true);
		jButtonAdd.setEnabled(true);
		// Modify and Delete start disabled whatever the current selection is. Only the next
		// selection change in the existing-switches table enables them.
		jButtonModify.setEnabled(false);
		jButtonDelete.setEnabled(false);
		m_jcbCellRendererEdit.setEnabled(true);
	}

	private void setupExistingSwitchesTable()
	{
		// set up the table
		jTableExistingSwitches.getTableHeader().setReorderingAllowed(false);
		jTableExistingSwitches.setShowGrid(false);
		jTableExistingSwitches.setIntercellSpacing(new Dimension(0, 0));

		// handle row selection events for buttons
		jTableExistingSwitches.getSelectionModel().addListSelectionListener(
				new ListSelectionListener()
				{
					public void valueChanged(ListSelectionEvent rlse)
					{
						// Rules: no selection disables both buttons. One row enables both. Several
						// rows enable only Delete, because Modify edits the single row returned by
						// getSelectedRow.
						int nSelectedCount = jTableExistingSwitches
								.getSelectedRowCount();

						if (nSelectedCount == 0)
						{
							// none selected
							jButtonModify.setEnabled(false);
							jButtonDelete.setEnabled(false);
						}
						else if (nSelectedCount == 1)
						{
							// one is selected
							jButtonModify.setEnabled(true);
							jButtonDelete.setEnabled(true);
						}
						else if (nSelectedCount > 1)
						{
							// more than one selected
							jButtonModify.setEnabled(false);
							jButtonDelete.setEnabled(true);
						}
					}
				});
	}

	private void setupAssignSwitchesTable()
	{
		// set up the table
		jTableAssignSwitches.setRowSelectionAllowed(false);
		jTableAssignSwitches.getTableHeader().setReorderingAllowed(false);
		jTableAssignSwitches.setShowGrid(false);
		jTableAssignSwitches.setRowHeight(TABLE_ROW_HEIGHT);
		jTableAssignSwitches.setRowMargin(TABLE_ROW_MARGIN);

		// column 3 (icon) needs fixed column width
		TableColumn tc = jTableAssignSwitches.getColumnModel().getColumn(3);
		tc.setMinWidth(25);
		tc.setMaxWidth(25);
		tc.setCellRenderer(new DefaultTableCellRendererIconName());

		// column 2 needs combo box renderer and editor
		tc = jTableAssignSwitches.getColumnModel().getColumn(2);
		tc.setCellRenderer(m_jcbCellRenderer);
		// The renderer and the editor are separate instances. Only the editor receives the item
		// listener, and only the editor is switched by disableComponents and
		// initializeComponentStates.
		tc.setCellEditor(new DefaultCellEditor(m_jcbCellRendererEdit));

		TableCellRendererNoFocus newCellRenderer = new TableCellRendererNoFocus();
		jTableAssignSwitches.getColumnModel().getColumn(1).setCellRenderer(
				newCellRenderer);
		jTableAssignSwitches.getColumnModel().getColumn(0).setCellRenderer(
				newCellRenderer);

		m_jcbCellRendererEdit.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				// if selecting, add rip to switch
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					int nRow = jTableAssignSwitches.getEditingRow();
					int nCol = jTableAssignSwitches.getEditingColumn();

					// Selection events that arrive while no cell is being edited are ignored and
					// change no assignment.
					if (nRow == -1 || nCol == -1)
					{
						// no cell is being edited
						return;
					}

					// get the rip info
					DsAssignSwitchInfo nextAssignedSwitch = m_atmas
							.getAssignedSwitchEntry(nRow);

					try
					{
						ApplianceInfo applianceInfo = (ApplianceInfo) m_dialogWizard
								.getValue("ApplianceInfo");

						// if None selected, we strip the rip
						if (((String) e.getItem())
								.equals(res.getString("IDS_None")))
						{
							// strip the rip

							// first get parent ID, if applicable
							String szSwitchName = nextAssignedSwitch
									.getAssignedSwitch();

							// A parent ID of 0 is taken to mean the displayed name has no
							// "<applianceID>:" prefix. The prefix is added so the name matches the
							// full switch names held in m_atmes. With appliance ID 7, "SW1"
							// becomes "7:SW1".
							if (ConnectionPath
									.parseSwitchNameForParentID(szSwitchName) == 0)
							{
								// must prepend our id to switch name
								szSwitchName = applianceInfo.getID()
										+ ":" + szSwitchName;
							}

							// delete the rip association from the old switch
							m_atmes.deleteRipFromSwitch(nextAssignedSwitch
									.getRipID(), szSwitchName);

							return;
						}

						// check to see if we can add more rips to this
						// switch
						String szSwitchName = applianceInfo.getID() + ":"
								+ (String) e.getItem();

						DsSwitchInfo nextSwitch = m_atmes
								.getSwitch(szSwitchName);

						int nSwitchUserCount = DsDatabaseHelper
								.getSwitchUserCount(nextSwitch
										.getSwitchType());

						// The capacity check runs before the old assignment is stripped, so a
						// rejected change leaves the rip on its previous switch. The count
						// includes this rip if it is already attached here. With a user count of 4
						// and 4 attached rips, picking the same full switch again is also
						// rejected.
						if (nextSwitch.getAttachedRipIDs().length >= nSwitchUserCount)
						{
							// no more rips can be added to this switch

							jTableAssignSwitches.getCellEditor()
									.cancelCellEditing();

							String dsrIqStr = ViewPlusBranding.getDsrIqName( false );
							String cascadeSwitchStr = ViewPlusBranding.getCascadeSwitchName( true );
							Object []args = new Object []{dsrIqStr, cascadeSwitchStr};
							String szMessage = MessageFormat.format(
									res.getString("IDS_The_maximum_number_attached"), //$NON-NLS-1$
									args );

							Message.show(JPanelAddWizardEnterSwitchConfig.this.getParent(),
									szMessage);

							return;

						}

						// first, strip the old rip
						if (!nextAssignedSwitch.getAssignedSwitch().equals(
								res.getString("IDS_None")))
						{
							// first get parent ID, if applicable
							String szOldSwitchName = nextAssignedSwitch
									.getAssignedSwitch();

							if (ConnectionPath
									.parseSwitchNameForParentID(szOldSwitchName) == 0)
							{
								// must prepend our id to switch name
								szOldSwitchName = applianceInfo.getID()
										+ ":" + szOldSwitchName;
							}

							// delete the rip association from the old switch
							m_atmes.deleteRipFromSwitch(nextAssignedSwitch
									.getRipID(), szOldSwitchName);
						}

						// build the new switch
						m_atmes.addRipToSwitch(nextAssignedSwitch.getRipID(),
								szSwitchName);
					}
					catch (Exception se)
					{
						// Any exception in the block above lands here, including one from
						// getSwitchUserCount or getSwitch. The edit is cancelled so the cell shows
						// the model value again.
						jTableAssignSwitches.getCellEditor()
								.cancelCellEditing();

						Trace.logError("DsAddWizard:SwConfig:itemStateChanged"
								, "Error getting user count for switch."); //$NON-NLS-1$
						
						String cascadeSwitchStr = ViewPlusBranding.getCascadeSwitchName( true );
						String dsrIqStr = ViewPlusBranding.getDsrIqName( true );
						Object []args2 = new Object []{ dsrIqStr, cascadeSwitchStr};
						String szMessage = MessageFormat.format(
								res
										.getString("IDS_Unable_to_attach_the"), //$NON-NLS-1$
								args2);

						Message.show(JPanelAddWizardEnterSwitchConfig.this.getParent(),
								szMessage);
					}
				}

			}
		});
	}

	public Vector getSwitchesFromDB(ApplianceInfo applianceInfo)
			throws ExceptionNoValue, ExceptionRequestFailed
	{
		Vector vSwitchInfo = new Vector();

		try
		{
			// get the entire list of switches
			ApplianceInfo[] switches = AppliancesDb.getAllAppliances("WHERE AMP="
					+ Integer.toString(0));

			// pick out the switches that are "ours"
			for (int i = 0; i < switches.length; i++)
			{
				if (ConnectionPath.parseSwitchNameForParentID(switches[i]
						.getName()) == applianceInfo.getID())
				{
					// it's one of our switches, now get interfaces
					Vector vIF = new Vector();

					String[] aszInterfaces = new String[0];

					// ExceptionNoValue here means the switch has no interfaces. The switch is
					// still added, with an empty interface array. Other exceptions go to the outer
					// handler and become ExceptionRequestFailed.
					try
					{
						// get all the interfaces for this switch
						InterfaceInfo ifis[] = InterfacesDb
								.getInterfaceInfoList("WHERE "
										+ "(APPLIANCE_ID="
										+ Integer.toString(applianceInfo.getID())
										+ ")" + " AND"
										+ " (CONN_ID="
										+ Integer.toString(switches[i].getID())
										+ ")" + " AND"
										+ " (CONN_TYPE="
										+ Integer.toString(2)
										+ ")");

						// add the port names
						for (int j = 0; j < ifis.length; j++)
						{
							vIF.add(ifis[j].getName());
						}

						aszInterfaces = new String[vIF.size()];
						vIF.copyInto(aszInterfaces);

					}
					catch (ExceptionNoValue ee)
					{
						Trace.logInfo(
								"DsAddWizard:getSwitchesFromDB", "No interfaces connected to switch."); //$NON-NLS-1$
					}

					// add the switch as ours
					DsSwitchInfo nextSwitchInfo = new DsSwitchInfo(
							switches[i].getName(), switches[i].getType(),
							switches[i].getProductID(), switches[i].getID(),
							aszInterfaces);

					vSwitchInfo.add(nextSwitchInfo);

				}
			}

			return vSwitchInfo;

		}
		catch (ExceptionNoValue e)
		{

			// if we get an exception here it's because there are no switches
			return vSwitchInfo;
		}
		catch (Exception e)
		{
			Trace.logError("DsAddWizard:SwConfig:getSwitchesFromDB"
					, "Error getting switches from db."); //$NON-NLS-1$

			throw new ExceptionRequestFailed();
		}
	}

	public DsAssignSwitchInfo[] getAssignedSwitches(DsRipInfo[] ripInfo)
	{
		// create a list of the online rips with a detected switch and the
		// switch each one is assigned to
		Vector switchInfo = m_atmes.getTableData();

		DsSwitchInfo[] allSwitches = new DsSwitchInfo[switchInfo.size()];
		switchInfo.copyInto(allSwitches);

		Vector vAssignedSwitches = new Vector();

		for (int i = 0; i < ripInfo.length; i++)
		{
			// filter out offline devices
			DsRipInfo nextRipInfo = ripInfo[i];

			// Offline status is compared against the localized IDS_Offline text, so the rip status
			// must come from the same resource bundle. Only online rips with a detected switch get
			// a row.
			if (!nextRipInfo.getRipStatus().equals(res.getString("IDS_Offline")) && 
			    nextRipInfo.isSwitchDetected())
			{
				// A rip with no switch in m_atmes is shown as "None".
				String szSwitchName = res.getString("IDS_None");

				DsSwitchInfo assignedSwitch = DsDatabaseHelper
						.getSwitchForRip(nextRipInfo.getRipID(),
								allSwitches);

				if (assignedSwitch != null)
				{
					szSwitchName = assignedSwitch.getSwitchName();
				}

				// Input ports are zero-based in DsRipInfo and shown one-based, so port 0 is
				// displayed as "1".
				vAssignedSwitches.add(new DsAssignSwitchInfo(String
						.valueOf(nextRipInfo.getInputPort() + 1), // non-zero based input
															// port
						nextRipInfo.getRipID(), szSwitchName, nextRipInfo.isSwitchDetected()));
			}
		}

		// create the final list of assigned rips
		DsAssignSwitchInfo[] assignedSwitch = new DsAssignSwitchInfo[vAssignedSwitches
				.size()];
		vAssignedSwitches.copyInto(assignedSwitch);

		return assignedSwitch;
	}

	private void updateAssignSwitchTable()
	{
		DsAssignSwitchInfo[] assignedSwitch = getAssignedSwitches((DsRipInfo[]) m_dialogWizard
				.getValue("RipInfo"));

		// replace old data with new data
		m_atmas.setTableData(assignedSwitch);

		populateAssignSwitchCombo();
	}

	private void populateAssignSwitchCombo()
	{
		Vector switchInfo = m_atmes.getTableData();

		// There is one slot more than the number of switches, and "None" always goes last. For
		// example, two switches give three items.
		String szSwitchInfo[] = new String[switchInfo.size() + 1];

		for (int i = 0; i < switchInfo.size(); i++)
		{
			szSwitchInfo[i] = ConnectionPath
					.parseSwitchName(((DsSwitchInfo) switchInfo
							.elementAt(i)).getSwitchName());
		}

		// show "None"
		szSwitchInfo[switchInfo.size()] = res.getString("IDS_None");

		m_jcbCellRenderer.addItems(szSwitchInfo);
		m_jcbCellRendererEdit.addItems(szSwitchInfo);
		// This makes the assign table repaint with the new combo items.
		m_atmas.fireTableDataChanged();
	}

	void jButtonAdd_actionPerformed(ActionEvent e)
	{
		// create the dialog and get base info for the switches
		try
		{
			Vector vSwitches = m_atmes.getTableData();
			String szAllSwitches[] = new String[vSwitches.size()];

			for (int i = 0; i < vSwitches.size(); i++)
			{
				szAllSwitches[i] = ((DsSwitchInfo) vSwitches.elementAt(i))
						.getSwitchName();
			}

			Frame dependantFrame = (Frame) (m_dialogWizard.getParent());

			ApplianceInfo applianceInfo = (ApplianceInfo) m_dialogWizard
					.getValue("ApplianceInfo"); //$NON-NLS-1$

			// A null switch opens the dialog for a new switch. The full names of all current
			// switches are passed with it.
			JDialogCascadeSwitch dlgCascadeSwitch = new JDialogCascadeSwitch(
					m_dialogWizard, applianceInfo.getID(), null,
					szAllSwitches);

			dlgCascadeSwitch.setLocationRelativeTo(this);

			dlgCascadeSwitch.show();

			if (!dlgCascadeSwitch.wasOkPressed())
			{
				return;
			}

			// add the switch info to the array and update renderers
			DsSwitchInfo newSwitch = dlgCascadeSwitch.getSwitchInfo();

			m_atmes.addSwitch(newSwitch);

			// Adding a switch changes no rip attachment, so only the combo items are refreshed.
			// Modify and Delete rebuild the whole assign table because they can change
			// attachments.
			populateAssignSwitchCombo();
		}
		catch (Exception se)
		{
			String cascadeSwitchStr = ViewPlusBranding.getCascadeSwitchName( true );
			Object []args = new Object []{cascadeSwitchStr};
			
			String szMessage = MessageFormat.format(
					res
							.getString("IDS_Unable_to_display_the Add"),//$NON-NLS-1$
							args);

			Message.show(this.getParent(), szMessage);
		}
	}

	void jButtonModify_actionPerformed(ActionEvent e)
	{
		// create the dialog and get base info for the switches
		try
		{
			Vector vSwitches = m_atmes.getTableData();
			String szAllSwitches[] = new String[vSwitches.size()];

			for (int i = 0; i < vSwitches.size(); i++)
			{
				szAllSwitches[i] = ((DsSwitchInfo) vSwitches.elementAt(i))
						.getSwitchName();
			}

			// Modify is enabled only for a single selection. getSelectedRow returns the first
			// selected row.
			int nRow = jTableExistingSwitches.getSelectedRow();
			DsSwitchInfo selectedSwitch = m_atmes.getSwitch(nRow);

			ApplianceInfo applianceInfo = (ApplianceInfo) m_dialogWizard
					.getValue("ApplianceInfo"); //$NON-NLS-1$

			JDialogCascadeSwitch dlgCascadeSwitch = new JDialogCascadeSwitch(
					m_dialogWizard, applianceInfo.getID(), selectedSwitch,
					szAllSwitches);

			dlgCascadeSwitch.setLocationRelativeTo(this);

			dlgCascadeSwitch.show();

			if (!dlgCascadeSwitch.wasOkPressed())
			{
				return;
			}

			// replace the selected switch with the modified one
			m_atmes.setSwitch(nRow, dlgCascadeSwitch.getSwitchInfo());

			// The modified switch may carry different rips, so rows are rebuilt from RipInfo.
			updateAssignSwitchTable();
			
		}
		catch (Exception se)
		{
			String cascadeSwitchStr = ViewPlusBranding.getCascadeSwitchName( true );
			Object []args2 = new Object []{cascadeSwitchStr};
			String szMessage = MessageFormat.format( res
					.getString("IDS_Unable_to_display_the1"), args2); //$NON-NLS-1$

			Message.show(this.getParent(), szMessage);
		}
	}

	void jButtonDelete_actionPerformed(ActionEvent e)
	{
		int[] anRowList = jTableExistingSwitches.getSelectedRows();

		// With an empty selection nothing is deleted and no dialog is shown.
		if (anRowList.length == 0)
		{
			Trace.logInfo("DsAddWizard:SwConfig:delete", "no entries selected"); //$NON-NLS-1$
			return;
		}

		// try to delete the selected switches
		try
		{
			boolean bShowDSRIQMessage = false;

			// If any selected switch has rips attached, the longer warning is shown; this check
			// stops at the first one found.
			for (int i = 0; i < anRowList.length; i++)
			{
				if (m_atmes.getSwitch(anRowList[i]).getAttachedRipIDs().length > 0)
				{
					bShowDSRIQMessage = true;
					break;
				}
			}

			String szCascadeSwitch = ViewPlusBranding.getCascadeSwitchName( false );
			Object args[] = new Object [] { szCascadeSwitch};
			
			String szQuestion = MessageFormat.format(
					res.getString("IDS_Are_you_sure_you_want to delete selected1"), args ); //$NON-NLS-1$
			
			if (bShowDSRIQMessage)
			{
				String szDSRIQ = ViewPlusBranding.getDsrIqName( false );
				String szServer = ViewPlusBranding.getServerName( false );
				
				String szCascadeSwitchDSRIQ = ViewPlusBranding.getCascadeSwitchName( true );
				
				Object args2[] = new Object [] { szCascadeSwitch, szDSRIQ, 
												szCascadeSwitchDSRIQ, 
												szServer,
												szCascadeSwitchDSRIQ };
				
				szQuestion = MessageFormat.format(
						res
								.getString("Are_you_sure_you_want"), args2 ); //$NON-NLS-1$
			}

			// warn the user
			if (JOptionPaneFixedSize.showConfirmDialog(JPanelAddWizardEnterSwitchConfig.this.getParent(
					), szQuestion,
					res.getString("IDS_Delete"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			{
				// delete the switch(es)
				m_atmes.deleteSwitch(anRowList);

				// Nothing is refreshed if the user answers anything other than Yes.
				updateAssignSwitchTable();
			}
		}
		catch (Exception se)
		{
			String cascadeSwitchStr = ViewPlusBranding.getCascadeSwitchName( false );
			Object []args2 = new Object []{cascadeSwitchStr};
			String szMessage = MessageFormat.format(
					res
							.getString("IDS_Unable_to_delete_the"), args2); //$NON-NLS-1$

			Message.show(this.getParent(), szMessage);
		}
	}
}
