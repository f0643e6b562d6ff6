package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.renderers.TableCellRendererNoFocus;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.Patch;
import com.valtarex.viewplus.services.ApplianceInfo;
import com.valtarex.viewplus.services.ViewPlusBranding;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

/**
 * This page will display all of the changes that were detected on the OSCAR Appliance
 */
public class JPanelResyncWizardDetectedChanges extends JPanel implements InterfaceWizardPanel
{
	/**
	 * Shared bundle. wasSwitchDetected compares each rip status with this bundle's localized
	 * "IDS_Offline" text, so statuses must be in the same locale.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");

	private JDialogWizard m_dialogWizard = null;
	private int m_nID = -1;
	private String m_szTitle = "";
	private boolean m_bSwitchDetected = false;

	JWrappingLabel jWrappingLabel1 = new JWrappingLabel();
	JTableValtarex jTableDetectedChanges = new JTableValtarex();
	JScrollPane jScrollPaneDetectedChanges = new JScrollPane();
	JWrappingLabel jWrappingLabel2 = new JWrappingLabel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();

	TableCellRendererNoFocus m_cellRendererNoFocus = new TableCellRendererNoFocus();

	/**
	 * jbInit must succeed before onInit runs, because onInit configures the table that jbInit
	 * places. Any failure is logged and rethrown as ExceptionConstructorFailed.
	 */
	public JPanelResyncWizardDetectedChanges(JDialogWizard dialogWizard, int nID, String szTitle)
			throws ExceptionConstructorFailed
	{
		m_dialogWizard = dialogWizard;
		m_nID = nID;
		m_szTitle = szTitle;

		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			Trace.logError("Wizard", "Unable to initialize panel");
			throw new ExceptionConstructorFailed();
		}

		onInit();

		Patch patch = new Patch();
		patch.fixNonResizableDlg(m_dialogWizard);
	}

	void jbInit() throws Exception
	{
		// Define the UI

		jWrappingLabel1.setText(res.getString("IDS_The_following_changes"));
		this.setLayout(gridBagLayout1);
		jScrollPaneDetectedChanges.getViewport().setBackground(SystemColor.window);
		jScrollPaneDetectedChanges.setPreferredSize(new Dimension(200, 132));
		jWrappingLabel2.setText((res.getString("IDS_To_update_the")));
		jTableDetectedChanges.setBackground(SystemColor.window);
		// Rows are fixed by gridy, not by the order of add calls: label1 is row 0, the table is
		// row 1 and label2 is row 2.
		this.add(jWrappingLabel1, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.add(jWrappingLabel2, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(12, 0, 50, 0), 0, 0));
		// Only the table row has weighty, so it takes all spare height.
		this.add(jScrollPaneDetectedChanges, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jScrollPaneDetectedChanges.getViewport().add(jTableDetectedChanges, null);
	}

	// Allow our wizard to be able to query our ID and title

	public String getTitle()
	{
		return m_szTitle;
	}

	public int getID()
	{
		return m_nID;
	}

	/**
	 * Initialize the panel
	 */
	public void onInit()
	{
		// Rows cannot be selected and columns cannot be dragged, so the rip name column always
		// shows first.
		jTableDetectedChanges.setRowSelectionAllowed(false);
		jTableDetectedChanges.getTableHeader().setReorderingAllowed(false);
		jTableDetectedChanges.setShowGrid(false);
	}

	/**
	 * Our page is about to be displayed
	 */
	public void onSetActive()
	{
		// Deferred to the event thread. "Changes", "DsRipInfo" and "IncludeOfflineRips" must
		// already be in the wizard before this runs.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				m_dialogWizard.setWizardButtons(11);
				m_dialogWizard.setDefaultButton(2);

				// Label2 shows the switch text when some counted rip reports a switch, else its
				// jbInit text.
				if (wasSwitchDetected())
				{
					String szSwitchNameSingular = ViewPlusBranding.getCascadeSwitchName(false);
					Object[] aoSwitchNameSingular = { szSwitchNameSingular };
					jWrappingLabel2.setText(MessageFormat.format((res.getString("IDS_To_configure_0_click")),
							aoSwitchNameSingular));
				}
				else
				{
					jWrappingLabel2.setText((res.getString("IDS_To_update_the")));
				}

				String[] aszChanges = (String[]) m_dialogWizard.getValue("Changes");
				AbstractTableModelChanges modelChanges = new AbstractTableModelChanges(
						JPanelResyncWizardDetectedChanges.this, aszChanges);
				// Setting a model can rebuild the column model, so renderers are attached after
				// setModel and on every activation.
				jTableDetectedChanges.setModel(modelChanges);
				TableColumnModel columnModelChanges;
				columnModelChanges = jTableDetectedChanges.getColumnModel();
				for (int iColumn = 0; iColumn < columnModelChanges.getColumnCount(); iColumn++)
				{
					columnModelChanges.getColumn(iColumn).setCellRenderer(m_cellRendererNoFocus);
				}

			}
		});
	}

	/**
	 * We are being asked to set our data from the UI
	 */
	public int onNext()
	{
		// When a switch is detected, this returns 5 without writing to the database.
		if (wasSwitchDetected())
		{
			// A switch was detected - nothing to update here
			return 5;
		}

		String szApplianceNameSingular = ViewPlusBranding.getApplianceName(true);
		Object[] aoApplianceNameSingular = { szApplianceNameSingular };

		// Update our database

		// Get our necessary objects
		ApplianceInfo info = (ApplianceInfo) m_dialogWizard.getValue("ApplianceInfo");
		DsRipInfo[] ripInfoArray = (DsRipInfo[]) m_dialogWizard.getValue("DsRipInfo");
		DsServerInfo[] serverInfoArray = (DsServerInfo[]) m_dialogWizard.getValue("DsServerInfo");
		// Unboxed below without a null check, so the warning page's onNext must have stored it.
		Boolean bIncludeOfflineRips = (Boolean) m_dialogWizard.getValue("IncludeOfflineRips");

		// Resync appliance
		try
		{
			DsDatabaseHelper.resyncAppliance(info, null, ripInfoArray, serverInfoArray, bIncludeOfflineRips
					.booleanValue());

			// Everything was successful - go to the conclusion page with a success message
			m_dialogWizard.putValue("FinishHeader", MessageFormat.format(res
					.getString("IDS_Completing_the_Resync_Wizard"), aoApplianceNameSingular));
			// Both outcomes return 6. The conclusion page differs only by the Finish* values and
			// FinishButtons (4 on success, 5 on error).
			m_dialogWizard.putValue("FinishExclamation", new Boolean(false));
			m_dialogWizard.putValue("FinishStatus", res.getString("IDS_The_database_was"));
			m_dialogWizard.putValue("FinishClose", res.getString("IDS_Click_Finish_to_exit_"));

			m_dialogWizard.putValue("FinishButtons", new Integer(4));
			return 6;
		}
		catch (Exception e)
		{
			// There was an error - go to the conclusion page with an error message
			Trace.logError("DsResyncWizard:Detected Changes Page", "Error updating database");
			m_dialogWizard.putValue("FinishHeader", MessageFormat.format(res
					.getString("IDS_Resync_Wizard_Unsuccessful"), aoApplianceNameSingular));
			m_dialogWizard.putValue("FinishExclamation", new Boolean(true));
			m_dialogWizard.putValue("FinishStatus", res.getString("IDS_There_was_an_error_database"));
			m_dialogWizard.putValue("FinishClose", res.getString("IDS_Click_Back_to_retry"));

			m_dialogWizard.putValue("FinishButtons", new Integer(5));
			return 6;
		}
	}

	/**
	 * Return true if a switch was detected on any rip that is online, or on any rip at all when
	 * offline rips are included.
	 */
	private boolean wasSwitchDetected()
	{
		DsRipInfo[] ripInfo = (DsRipInfo[]) m_dialogWizard.getValue("DsRipInfo");
		boolean bIncludeOfflineRips = ((Boolean) m_dialogWizard.getValue("IncludeOfflineRips")).booleanValue();

		for (int i = 0; i < ripInfo.length; i++)
		{
			// Offline is recognized only by an exact match with the localized status text.
			if (ripInfo[i].getRipStatus().equals(res.getString("IDS_Offline")) && !bIncludeOfflineRips)
				continue;
			if (ripInfo[i].isSwitchDetected())
				return true;
		}
		return false;
	}

	/**
	 * The back button was clicked
	 */
	public int onBack()
	{
		return m_dialogWizard.getPreviousPageID();
	}

	/**
	 * The finish button was clicked
	 */
	public boolean onFinish()
	{
		return true;
	}

	/**
	 * Cleanup anything before we destroy this panel
	 */
	public void onDestroy()
	{
	}

	// This class is used by the table that displays all of the changes
	public static class AbstractTableModelChanges extends AbstractTableModel
	{
		String[] m_aszChanges;
		String szRipNameSingular = ViewPlusBranding.getDsrIqName(true);
		Object[] aoRipName = { szRipNameSingular };

		String[] m_szColumns = { szRipNameSingular, res.getString("IDS_Change") };

		private final JPanelResyncWizardDetectedChanges panel;

		public AbstractTableModelChanges(final JPanelResyncWizardDetectedChanges panel)
		{
			this.panel = panel;
			m_aszChanges = new String[] {};
		}

		/**
		 * A null aszChanges replaces the empty default, and getRowCount then throws.
		 */
		public AbstractTableModelChanges(final JPanelResyncWizardDetectedChanges panel, String[] aszChanges)
		{
			this.panel = panel;
			m_aszChanges = new String[] {};

			m_aszChanges = aszChanges;
			fireTableDataChanged();
		}

		public int getColumnCount()
		{
			return m_szColumns.length;
		}

		/**
		 * Splits at the first colon, so "Rip1: Port: added" gives "Rip1" and "Port: added". A row
		 * with no colon, an index past the array, or a column beyond 1 shows "".
		 */
		public Object getValueAt(int iRow, int iColumn)
		{
			try
			{
				// Each change is formatted as "<rip name>: <change>"
				String szInfo = m_aszChanges[iRow];
				int iColon = szInfo.indexOf(':');
				if (iColon == -1)
					return "";
				String szRipName = szInfo.substring(0, iColon).trim();
				String szChange = szInfo.substring(iColon + 1).trim();

				if (iColumn == 0)
					return szRipName;
				else if (iColumn == 1)
					return szChange;
			}
			catch (Exception e)
			{
			}
			return "";
		}

		public int getRowCount()
		{
			return m_aszChanges.length;
		}

		public String getColumnName(int iColumn)
		{
			return m_szColumns[iColumn];
		}
	}

}
