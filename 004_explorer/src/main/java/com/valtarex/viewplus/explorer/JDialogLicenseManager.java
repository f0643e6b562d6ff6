package com.valtarex.viewplus.explorer;

import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JListValtarex;
import com.valtarex.lib.util.ButtonPanel;
import com.valtarex.lib.util.LaunchBrowserHelp;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.Patch;
import com.valtarex.lib.util.StringUtilities;
import com.valtarex.viewplus.services.ProductInfo;
import com.valtarex.viewplus.services.ProductsDb;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Lists the licensed products and allows adding or deleting them.
 */
public class JDialogLicenseManager extends JDialog
{
	/**
	 * Strings for labels, mnemonics and messages come from the shared Res bundle, loaded once for
	 * all instances.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.explorer.Res");
	JPanel panelLicenseManager = new JPanel();
	GridBagLayout gridBagLayoutLicenseManager = new GridBagLayout();
	JLabel jLabelLicensedProducts = new JLabel();
	JPanel jPanelButton = new JPanel();
	GridBagLayout gridBagLayoutButton = new GridBagLayout();
	JButton jButtonAdd = new JButton();
	JButton jButtonDelete = new JButton();
	JButton jButtonClose = new JButton();
	JButton jButtonHelp = new JButton();
	JLabel jLabelPad = new JLabel();
	JFrameExplorer m_jfe;
	ProductInfo[] m_apiProducts;
	DefaultListModel m_dlmProducts;
	JScrollPane jScrollPaneLicensedProducts = new JScrollPane();
	JListValtarex jListLicensedProducts = new JListValtarex();


	/**
	 * The constructor builds the display, loads the licensed products
	 * and sets up the buttons and the escape key.
	 * @param frame - the owner frame, expected to be a JFrameExplorer
	 * @param s - the dialog title
	 * @param flag - whether the dialog is modal
	 * @throws ExceptionConstructorFailed - an exception is thrown is the constructor fails
	 */
	public JDialogLicenseManager(Frame frame, String s, boolean flag)
		  throws ExceptionConstructorFailed
	{
		// The dialog is built before the owner is cast. An owner that is not a JFrameExplorer
		// fails the cast below, and that failure is reported like any other construction failure.
		super(frame, s, flag);
		try
		{
			// jbInit also loads the product list. A database read failure surfaces here as an
			// Exception and aborts construction.
			jbInit();
			pack();

			m_jfe = (JFrameExplorer) frame;

			// ButtonPanel.equalize runs after pack, so it acts on the laid-out button panel.
			ButtonPanel.equalize(jPanelButton);
			// With Close as the default button, Enter closes the dialog. Escape is handled by the
			// key listener below.
			getRootPane().setDefaultButton(jButtonClose);
			addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent e)
				{
					if(e.getKeyCode()==java.awt.event.KeyEvent.VK_ESCAPE)
					{
						jButtonClose_actionPerformed();
					}
				}
			});

			jButtonClose.requestFocus();
		}
		catch (Exception e)
		{
			// Any construction failure is logged, shown to the user and rethrown as
			// ExceptionConstructorFailed. The caller then gets no dialog.
			Trace.logError("JDialogLicenseManager","Exception Occurred in Constructor with the following message\n"+e.getMessage());
			Message.show(this, res.getString("IDS_Could_not_display_Lic"));
			throw new ExceptionConstructorFailed();
		}
		// This is reached only when construction succeeded, because the catch block always throws.
		new Patch().fixNonResizableDlg(this);
	}



	/**
	 * Method jbInit.
	 * 
	 * Initializes and builds the screen display. Sets modality and screen display size. Sets text for the screen
	 * display. Adds action listeners and mnemonics. Loads the list of licensed products.
	 * @throws Exception
	 */
	void jbInit() throws Exception
	{
		panelLicenseManager.setLayout(gridBagLayoutLicenseManager);
		// The dialog is always modal and non-resizable, whatever flag was passed to the
		// constructor.
		setModal(true);
		setResizable(false);
		// This title replaces the one passed to the constructor.
		setTitle(res.getString("IDS_License_Manager"));
		jLabelLicensedProducts.setText(res.getString("IDS_Licensed_products_"));
		jPanelButton.setLayout(gridBagLayoutButton);
		// Only the first character of each single_char resource is used as the mnemonic.
		jButtonAdd.setMnemonic(res.getString("IDS_single_char_4").charAt(0));
		jButtonAdd.setText(res.getString("IDS_Add"));
		jButtonAdd.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonAdd_actionPerformed(e);
			}
		});
		// Delete starts disabled. The selection listener enables it only while a list entry is
		// selected.
		jButtonDelete.setEnabled(false);
		jButtonDelete.setMnemonic(res.getString("IDS_single_char_D").charAt(0));
		jButtonDelete.setText(res.getString("IDS_Delete"));
		jButtonDelete.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonDelete_actionPerformed(e);
			}
		});
		jButtonClose.setMnemonic(res.getString("IDS_single_char_C").charAt(0));
		jButtonClose.setText(res.getString("IDS_Close"));
		jButtonClose.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonClose_actionPerformed();
			}
		});
		jButtonHelp.setMnemonic(res.getString("IDS_single_char_3").charAt(0));
		jButtonHelp.setText(res.getString("IDS_Help"));
		jButtonHelp.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonHelp_actionPerformed();
			}
		});
		// The model must exist before loadProductsListFromDb fills it. The same model is handed to
		// JDialogAddLicense, so licenses added there appear in this list directly.
		m_dlmProducts = new DefaultListModel();


		((JList) jListLicensedProducts).setModel(m_dlmProducts);
		((JList) jListLicensedProducts).setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		((JList) jListLicensedProducts).setVisibleRowCount(6);
		((JList) jListLicensedProducts).addListSelectionListener(
			  new ListSelectionListener()
			  {
				  public void valueChanged(ListSelectionEvent e)
				  {
					  jListLicensedProducts_valueChanged(e);
				  }
			  });

		jScrollPaneLicensedProducts.setPreferredSize(new Dimension(240, 120));
		getContentPane().add(panelLicenseManager, BorderLayout.CENTER);
		panelLicenseManager.add(jLabelLicensedProducts,
			  new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
			  GridBagConstraints.NONE, new Insets(12, 12, 5, 0), 0, 0));
		// The button panel sits in column 2 and spans six rows, so it stands beside the label, the
		// list and the padding.
		panelLicenseManager.add(jPanelButton,
			  new GridBagConstraints(2, 0, 1, 6, 0.0, 1.0, GridBagConstraints.CENTER,
			  GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
		// Negative top and bottom insets pull Add, Delete and Close closer together vertically.
		// Help, at row 5, keeps an 11 pixel bottom margin.
		jPanelButton.add(jButtonClose,
			  new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
			  GridBagConstraints.NONE, new Insets( -5, 5, -20, 11), 0, 0));
		jPanelButton.add(jButtonAdd,
			  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
			  GridBagConstraints.NONE, new Insets(12, 5, -20, 11), 0, 0));
		jPanelButton.add(jButtonDelete,
			  new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
			  GridBagConstraints.NONE, new Insets( -5, 5, -20, 11), 0, 0));
		jPanelButton.add(jButtonHelp,
			  new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
			  GridBagConstraints.HORIZONTAL, new Insets( -5, 5, 11, 11), 0, 0));
		// ipady of 40 makes this empty label add 40 pixels of height below the list.
		panelLicenseManager.add(jLabelPad,
			  new GridBagConstraints(0, 2, 2, 2, 1.0, 1.0, GridBagConstraints.CENTER,
			  GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 40));
		panelLicenseManager.add(jScrollPaneLicensedProducts,
			  new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
			  GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 12), 0, 0));
		jScrollPaneLicensedProducts.getViewport().add(jListLicensedProducts, null);

		// Only a failed request returns false here. An empty database still yields an empty,
		// usable list.
		if (!loadProductsListFromDb())
		{
			throw new Exception("Unable to read from ProductsDb");
		}

	}



	void jButtonClose_actionPerformed()
	{
		dispose();
	}



	void jListLicensedProducts_valueChanged(ListSelectionEvent e)
	{
		JList list = ((JList) jListLicensedProducts);

		int iSelectedIndex = list.getSelectedIndex();
		// getSelectedIndex returns -1 when nothing is selected, which disables Delete.
		jButtonDelete.setEnabled(iSelectedIndex >= 0);
	}



	void jButtonAdd_actionPerformed(ActionEvent e)
	{
		JDialogAddLicense dlgAddLicense = null;

		try
		{
			// If the add dialog cannot be built, the failure is only logged and the user sees
			// nothing.
			dlgAddLicense = new JDialogAddLicense(this, "", true, m_dlmProducts);
			dlgAddLicense.setLocationRelativeTo(this);
			dlgAddLicense.setVisible(true);
		}
		catch (ExceptionConstructorFailed ecf)
		{
			Trace.logError("JDialogLicenseManager", "failed to launch JDialogAddLicense");
		}
	}



	/**
	 * This method adds the string representation of each of the product names to the JList used to display
	 * them in the user interface.
	 * 
	 * The algorithm first finds the total number of rows in the database <code>iCount</code>.
	 * It then loads all of the products currently in the database into the product list.
	 * It then iterates over each product and inspects two flags: <code>Enabled</code> and <code>AddAllowed</code>. In
	 * order for the license to be in in the list box both of these flags must be set to true.
	 * @return <code>false</code> if the request to ProductsDb failed, otherwise <code>true</code>
	 */
	boolean loadProductsListFromDb()
	{
		int iCount;
		boolean bRC = true;

		try
		{
			// The loop is bounded by getCount, not by the array length. It relies on
			// getProductList returning at least that many entries.
			iCount = ProductsDb.getCount();

			m_apiProducts = ProductsDb.getProductList();

			for (int i = 0; i < iCount; i++)
			{
				// A product is listed only when it is both enabled and add-allowed. The delete
				// action clears exactly these two flags.
				if (m_apiProducts[i].isEnabled())
				{
					if (m_apiProducts[i].isAddAllowed())
					{
						m_dlmProducts.addElement(m_apiProducts[i].getName());
					}
				}
			}
		}
		catch (ExceptionNoValue exc1)
		{
			// No values is treated as an empty list: it is logged, but bRC stays true.
			Trace.logError("JDialogLicenseManager.loadProductsListFromDb",
				  "No Values Found when requesting ProductInfo from ProductsDb");
		}
		catch (ExceptionRequestFailed exc1)
		{
			Trace.logError("JDialogLicenseManager.loadProductsListFromDb",
				  "Unable to load License Manager JList with contents of Database " + exc1.getMessage());
			bRC = false;
		}

		return bRC;
	}



	/**
	 * @precondition A list entry must be selected before this method is called.
	 * 
	 * This method converts <code>szName</code> to its two-byte ASCII hex representation.
	 * After confirmation it asks the ProductsDb class for all products where the NAME matches that value.
	 * If there is more than one product this method logs it and returns.
	 * Otherwise the enabled and addAllowed flags of the database entry are set to false.
	 * The database is then modified with the Products services API. Following the database call the selected
	 * value is deleted from the display.
	 * @param e
	 */
	void jButtonDelete_actionPerformed(ActionEvent e)
	{
		// A selection must exist. Delete is enabled only while one does, so getSelectedValue is
		// not null here.
		String szName = ((String) ((JList) jListLicensedProducts).getSelectedValue()).trim();
		String szNonUnicodeName = szName;

		try
		{
			// Names are matched in their two-byte ASCII hex form. If conversion fails, the trimmed
			// display name is used unchanged in the query.
			szNonUnicodeName = StringUtilities.toTwoByteAsciiHex(szName);
		}
		catch (ExceptionInvalidArgument EIA)
		{
		}

		if (JOptionPane.showConfirmDialog(this, res.getString("IDS_Are_you_sure_") + " " + szName + "?",
			  res.getString("IDS_Confirm_Delete"), JOptionPane.YES_NO_OPTION) ==
			  JOptionPane.YES_OPTION)
		{
			ProductInfo[] pi = null;
			// The value is quoted through SqlCmd.quote before it is placed in the WHERE clause.
			String szCmd = "WHERE NAME=" + SqlCmd.quote(szNonUnicodeName);

			try
			{
				pi = ProductsDb.getProductList(szCmd);
				if (pi != null)
				{
					// With more than one match nothing is changed, neither in the database nor in
					// the list. Only an info message is logged.
					if (pi.length > 1)
					{
						Trace.logInfo("JDialogLicenseManager.jButtonDelete_actionPerformed",
							  "There was more than one product that matched the search criteria.");
					}
					else
					{
						// The record is not removed from the database. It is hidden by clearing
						// both flags, so loadProductsListFromDb will not list it again.
						pi[0].setEnabled(false);
						pi[0].setAddAllowed(false);
						ProductsDb.modify(pi[0]);
						// The entry leaves the display only after modify returns. If any step
						// throws, the list is left as it was and the error is logged below.
						m_dlmProducts.removeElement(szName);
						((JList) jListLicensedProducts).clearSelection();
						// clearSelection already fires valueChanged, which disables Delete. This
						// call also disables it directly.
						jButtonDelete.setEnabled(false);
					}
				}
			}
			catch (Exception exc)
			{
				Trace.logError("JDialogLicenseManager.jButtonDelete_actionPerformed",
					  "Unable to delete license " + szName + " " + exc.getMessage());
			}
		}
	}



	void jListLicensedProducts_mousePressed(MouseEvent e)
	{
		jButtonDelete.setEnabled(true);
	}


	/** Launches the help page for the License Manager window. */
	void jButtonHelp_actionPerformed()
	{
		ResourceBundle resHelp = null;
		try
		{
			Trace.logInfo("Help", "Loading Help.properties resource bundle");
			resHelp = ResourceBundle.getBundle("com.valtarex.viewplus.explorer.Help");
			Trace.logInfo("Help", "Successfully loaoded Help.properties");
		}
		catch (Exception exc)
		{
			Trace.logError("Help", "FAILED TO LOAD com.valtarex.viewplus.explorer.Help");
		}

		// The help topic key is read from the Help bundle, not from Res.
		LaunchBrowserHelp.showPage(resHelp.getString("IDH_LICENSE_MANAGER"));

	}
}
