/*
 * A Swing dialog that takes one or more product codes and a key code, and applies them to the
 * products database if they match. On OK, the code text is split into ProductId objects, a hash of
 * the raw code text is compared with the typed key, and on a match each product's enabled and
 * addable flags are written to ProductsDb. Names of products left both enabled and addable are
 * appended to the list model supplied by the caller. The constructor builds the layout through
 * jbInit, binds Enter to OK and Escape to Cancel, and disposes the dialog if setup throws.
 */
package com.valtarex.viewplus.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ButtonPanel;
import com.valtarex.lib.util.LaunchBrowserHelp;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.Patch;
import com.valtarex.viewplus.services.ProductInfo;
import com.valtarex.viewplus.services.ProductsDb;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class JDialogAddLicense extends JDialog
{

	/**
	 * Shared by the dialog and the static nested document class for every label and message text.
	 */
	static ResourceBundle res = 
				ResourceBundle.getBundle("com.valtarex.viewplus.explorer.Res");
				
  JPanel panelAddLicense = new JPanel();
  GridBagLayout gridBagLayoutAddLicense = new GridBagLayout();
  JLabel jLabelProductCode = new JLabel();
  JTextField jTextFieldProductCode = new JTextField();
  JLabel jLabelKey = new JLabel();
  JTextField jTextFieldKey = new JTextField();
  JPanel jPanelButton = new JPanel();
  GridBagLayout gridBagLayoutButton = new GridBagLayout();
  JButton jButtonHelp = new JButton();
  JButton jButtonCancel = new JButton();
  JButton jButtonOK = new JButton();
	
	/**
	 * Exact text of the product code field; the hash is computed from this whole string, not from
	 * the parsed IDs.
	 */
	String m_szProductIds;
	/**
	 * Rebuilt on every processProductIds call and read afterwards by updateProducts, so those two
	 * must run in that order.
	 */
	Vector m_vProductIds;
	
	private String m_szProductHashCode;

	/**
	 * Owned by the caller; this dialog only appends product names to it.
	 */
	DefaultListModel m_dlm;

  public JDialogAddLicense
	(Dialog dlgParent, String szTitle, boolean bModal,
	 DefaultListModel dlm
	)
    throws ExceptionConstructorFailed
  {
    super(dlgParent, szTitle, bModal);
		try
		{
			m_dlm = dlm;
			jbInit();
			// Runs after jbInit, once the three buttons are already in jPanelButton.
			ButtonPanel.equalize(jPanelButton);
      // Pressing Enter anywhere in the dialog fires jButtonOK_actionPerformed.
      getRootPane().setDefaultButton(jButtonOK);
			pack();

			// Escape takes the same path as the Cancel button and just disposes the dialog.
			addKeyListener(
				new KeyAdapter()
				{
					public void keyPressed(KeyEvent e)
					{
						int nKeyCode = e.getKeyCode();
						if (nKeyCode == KeyEvent.VK_ESCAPE)
							jButtonCancel_actionPerformed();
					}
				}
			);
			jTextFieldProductCode.requestFocus();
		}
		catch(Exception ex)
		{
			Trace.logError("JDialogAddLicense", "Exception Occurred in Constructor with the following message\n" + ex.getMessage());
			Message.show(this,res.getString("IDS_Could_not_display_Add"));
			dispose();
		}
		// Runs on both the success and failure paths.
		new Patch().fixNonResizableDlg(this); 
  }
	
	//Component initialization
  void jbInit() throws Exception
	{
    panelAddLicense.setLayout(gridBagLayoutAddLicense);
    jLabelProductCode.setText(res.getString("IDS_Product_Code_"));
    jLabelKey.setText(res.getString("IDS_Key_"));
    jPanelButton.setLayout(gridBagLayoutButton);
    jButtonHelp.setMnemonic(res.getString("IDS_single_char_3").charAt(0));
    jButtonHelp.setText(res.getString("IDS_Help"));
    jButtonHelp.addActionListener(new ActionListener()
																									{
	  																									public void actionPerformed(ActionEvent e)
	  																									{
																											 jButtonHelp_actionPerformed();
																									}
																								}
																 );
    jButtonCancel.setText(res.getString("IDS_Cancel"));
    jButtonCancel.addActionListener(new ActionListener()
																									{
	  																									public void actionPerformed(ActionEvent e)
	  																									{
																											 jButtonCancel_actionPerformed();
																									}
																								}
																 );
    jButtonOK.setText(res.getString("IDS_OK"));
    jButtonOK.addActionListener(new ActionListener()
																									{
	  																									public void actionPerformed(ActionEvent e)
	  																									{
																											 jButtonOK_actionPerformed();
																									}
																								}
																 );
    jTextFieldProductCode.setBackground(SystemColor.window);
    jTextFieldKey.setBackground(SystemColor.window);
    setResizable(false);
    setTitle(res.getString("IDS_Add_License"));
    getContentPane().add(panelAddLicense);
    // Single column: rows 0 to 4 hold the code label, code field, key label, key field and button
    // panel; only the two field rows take extra vertical space.
    panelAddLicense.add(jLabelProductCode, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 5, 0), 0, 0));
    panelAddLicense.add(jTextFieldProductCode, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 11), 0, 0));
    panelAddLicense.add(jLabelKey, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 5, 0), 0, 0));
    panelAddLicense.add(jTextFieldKey, new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 20, 11), 0, 0));
    panelAddLicense.add(jPanelButton, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // gridx values 1, 2, 3 place the buttons left to right as OK, Cancel, Help; the 40-pixel left
    // inset on OK pushes the group right.
    jPanelButton.add(jButtonHelp, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 11, 11), 0, 0));
    jPanelButton.add(jButtonCancel, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 11, 5), 0, 0));
    jPanelButton.add(jButtonOK, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 40, 11, 5), 0, 0));
  }

	void jButtonOK_actionPerformed()
	{
		String szUserKey;
		
		m_szProductIds = jTextFieldProductCode.getText();
		
		// processProductIds has already shown its own message on failure, so this just stops and
		// leaves the dialog open.
		if (!processProductIds(m_szProductIds))
			return;

		try
		{
			// Because the raw field text is hashed, separators and spacing typed by the user form
			// part of the hashed input.
			m_szProductHashCode = ProductInfo.getDisplayableHashValue(m_szProductIds);
			
			Trace.logInfo("JDialogAddLicense-jButtonOK_actionPerformed", 
				"Computed hash for product codes.");
		}
		catch (ExceptionRequestFailed edl)
		{
			Trace.logError("JDialogAddLicense-jButtonOK_actionPerformed", 
				"*** Failed to get hashcode.");
		}

		szUserKey = jTextFieldKey.getText();

		// compareTo returning 0 means an exact, case-sensitive match with the typed key.
		if (m_szProductHashCode.compareTo(szUserKey) == 0)
		{
			// The database is updated before dispose; on a mismatch the dialog stays open so the
			// user can retry.
			updateProducts();
			
			dispose();
		}
		else
			Message.show(this,res.getString("IDS_The_Key_Code_does_not"));
	}

	void jButtonCancel_actionPerformed()
	{
		dispose();
	}

	/**
	 * Document that only accepts digits, commas and periods.
	 */
	protected static class PlainDocumentProductCode extends PlainDocument 
	{
		/**
		 * Used as the parent for the warning shown when a character is rejected.
		 */
		private final JDialogAddLicense license;
		
		protected PlainDocumentProductCode(JDialogAddLicense license) 
		{
			this.license = license;
		}
		
		/**
		 * Keeps digits, commas and periods and drops every other character, beeping and showing
		 * one message per dropped character. Example: inserting "1a.b2" stores "1.2" and shows two
		 * messages. Character.isDigit also accepts non-ASCII Unicode decimal digits.
		 */
		public void insertString(int offset, String str, AttributeSet attr)
			throws BadLocationException 
		{
			char[] ach = str.toCharArray();
			char[] achInserted = new char[ach.length];
			int c = 0;
			for (int i = 0 ; i < achInserted.length ; i++)
			{
				if (Character.isDigit(ach[i]))
					achInserted[c++] = ach[i];
				else if (ach[i] == ',')
					achInserted[c++] = ach[i];
				else if (ach[i] == '.')
					achInserted[c++] = ach[i];
				else 
				{
					Toolkit.getDefaultToolkit().beep();
					String szMessageText = res.getString("IDS_The_Product_Code");
					Message.show(license, szMessageText);
				}
			}
			// Only the kept characters are inserted; if none were kept an empty string is
			// inserted.
			super.insertString(offset, new String(achInserted, 0, c), attr);
		}
	}
	
	/**
	 * Splits the text on commas and spaces and parses each token into a ProductId. StringTokenizer
	 * skips empty tokens, so "7.1.1,,8.0.1" yields two codes. An empty field yields no tokens and
	 * returns true with an empty vector, which updateProducts then ignores.
	 */
	boolean processProductIds(String szProductIds)
	{
		boolean bSuccess = false;
		StringTokenizer stProductIds = new StringTokenizer(szProductIds, ", ");
		String aszProductIds[] = new String[stProductIds.countTokens()];
		int nProductId = 0;
		m_vProductIds = new Vector();
		
		while (stProductIds.hasMoreTokens())
			aszProductIds[nProductId++] = stProductIds.nextToken();
	
		try
		{
			// Stops at the first malformed token; the caller discards the partly filled vector by
			// returning when this method gives false.
			for (int i = 0; i < aszProductIds.length; ++i)
			{
				ProductId productId = new ProductId();
				productId.parseProductCode(aszProductIds[i]);
				
				m_vProductIds.addElement(productId);
			}
			
			bSuccess = true;
		}
		catch (Exception ex)
		{
			Trace.logError("JDialogAddLicense", "Exception for product code", ex);
			Message.show(this, res.getString("IDS_Product_Code_Format_Incorrect"));
			jTextFieldProductCode.requestFocus();
		}
	
		return (bSuccess);
	}
	
	/**
	 * For each parsed code, reads the product record, sets its two flags and saves it. A product
	 * that is missing, unreadable or fails to save is logged and skipped, and the remaining codes
	 * are still processed.
	 */
	void updateProducts()
	{
		ProductInfo pi;
		if (m_vProductIds == null)
		{
			return;
		}

		int nNumberIDs = m_vProductIds.size();
		if (nNumberIDs == 0)
		{
			return;
		}
		
		for (int i = 0; i < nNumberIDs; ++i)
		{
			ProductId productId = (ProductId)m_vProductIds.elementAt(i);
		
			try
			{
				pi = ProductsDb.getProductInfo(productId.m_nProductId);
			}
			catch (ExceptionNoValue env)
			{
				Trace.logError("JDialogAddLicense.updateProducts", productId.m_nProductId + " " +
					"does not exist.");
				continue;
			}
			catch (ExceptionRequestFailed erf)
			{
				Trace.logError("JDialogAddLicense.updateProducts", "Unable to access ProductsDb."
					+ " See message " + erf.getMessage());
				continue;
			}
			
			// Both flags are overwritten from the code, so a code can also disable a product or
			// make it non-addable.
			pi.setEnabled(productId.m_bSetEnabled);
			pi.setAddAllowed(productId.m_bAddable);
			
			try
			{
				ProductsDb.modify(pi);
			}
			catch (ExceptionRequestFailed erf)
			{
				Trace.logError("JDialogAddLicense.updateProducts", "Unable to modify ProductsDb record "
					+ "for Product ID " + productId.m_nProductId + " See message " + erf.getMessage());
				continue;
			}
			
			// The name is added only after a successful save, and only when both flags are 1.
			if  (productId.m_bSetEnabled && productId.m_bAddable)
				m_dlm.addElement(pi.getName());
		}
	}
	
	// Product code format: PROD.ID.SET_ENABLED.ADDABLE
	class ProductId
	{
		/**
		 * Flags default to false until parseProductCode sets them.
		 */
		int m_nProductId;
		boolean m_bSetEnabled;
		boolean m_bAddable;
		
		ProductId()
		{
			m_bSetEnabled = false;
			m_bAddable = false;
		}
		
		/**
		 * Reads three dot-separated integers: ID, enabled and addable; a flag is true only when
		 * its value is exactly 1. Example: "7.1.0" gives ID 7, enabled true, addable false, and
		 * "7.2.1" gives enabled false. Fewer than three parts throws NoSuchElementException. With
		 * six parts such as "7.1.0.8.1.1", the loop runs twice and the second triple overwrites
		 * the first, leaving ID 8.
		 */
		void parseProductCode(String szProductCode)
					throws NumberFormatException, NoSuchElementException
		{
			StringTokenizer pc = new StringTokenizer(szProductCode, ".");
			
			while (pc.hasMoreTokens())
			{
				m_nProductId = Integer.parseInt(pc.nextToken());
				m_bSetEnabled = (Integer.parseInt(pc.nextToken()) == 1);
				m_bAddable = (Integer.parseInt(pc.nextToken()) == 1);
			}
		}
	}

	/**
	 * Loads the separate Help bundle on each click and passes the IDH_ADD_LICENSE entry to
	 * LaunchBrowserHelp.
	 */
	void jButtonHelp_actionPerformed()
	{
		ResourceBundle rb = null;
	
    try
    {
      Trace.logInfo("Help", "Loading Help.properties resource bundle");
      rb = ResourceBundle.getBundle("com.valtarex.viewplus.explorer.Help");
      Trace.logInfo("Help", "Successfully loaoded Help.properties");
    }
    catch (Exception e)
    {      
      Trace.logError("Help", 
                     "FAILED TO LOAD com.valtarex.viewplus.explorer.Help");
    }

		LaunchBrowserHelp.showPage(rb.getString("IDH_ADD_LICENSE"));
	}
}
