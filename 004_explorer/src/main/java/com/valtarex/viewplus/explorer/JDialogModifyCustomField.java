package com.valtarex.viewplus.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.util.ButtonPanel;
import com.valtarex.lib.util.LaunchBrowserHelp;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.Patch;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

/**
 * Allows modification of custom field label.
 */
public class JDialogModifyCustomField extends JDialog
{
	/**
	 * Strings for labels, mnemonics and messages come from the shared Res bundle.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.explorer.Res");
	JPanel panel1 = new JPanel();
	JPanel jPanelButton = new JPanel();
	JButton jButtonCancel = new JButton();
	JButton jButtonOk = new JButton();
	JButton jButtonHelp = new JButton();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	JLabel jLabelSingular = new JLabel();
	JTextField jTextFieldSingular = new JTextField();
	JLabel jLabelPlural = new JLabel();
	JTextField jTextFieldPlural = new JTextField();
	AbstractTableModelCustomFieldDatastore m_atmcfd;
	int m_nRow = 0;
	CustomFieldLabel m_cfl;
	/**
	 * This is the maximum number of characters allowed in each of the singular and plural fields.
	 */
	static final int MAXFIELDSIZE = 32;
	/**
	 * m_bOk becomes true only after OK validates and stores both labels. Cancel, Escape or closing
	 * the window leave it false.
	 */
	boolean m_bOk = false;

	/**
	 * This creates and inits modal dialog box for modifying the custom label
	 * of a custom field.
	 * @param dialog - a reference to the parent dialog
	 * @param amtcfd - a reference to the custom field table model
	 * @param nRow - a reference to the row in the table for the custom field
	 * @throws ExceptionConstructorFailed
	 */
	public JDialogModifyCustomField(Dialog dialog,
		  TableModel amtcfd,
		  int nRow)

		  throws ExceptionConstructorFailed
	{
		// The dialog is always modal. The empty title is replaced in jbInit.
		super(dialog, "", true);
		try
		{
			// The table model must be an AbstractTableModelCustomFieldDatastore. Any other type
			// fails this cast.
			m_atmcfd = (AbstractTableModelCustomFieldDatastore) amtcfd;
			// m_nRow must be set before jbInit, because initJTextFields reads it to fetch the
			// label.
			m_nRow = nRow;
			jbInit();
			ButtonPanel.equalize(jPanelButton);
			pack();
			jTextFieldSingular.requestFocus();
		}
		catch (Exception ex)
		{
			// Failures are shown and logged but not rethrown, so the caller still receives a
			// dialog instance.
			Message.show(this, res.getString("IDS_Could_not_display_the"));
			Trace.logError("JDialogModifyCustomField",
				  "Exception occurred in the constructor. See message below\n" + ex.getMessage());
		}
		new Patch().fixNonResizableDlg(this);
	}



	/**
	 * Method jbInit.
	 * 
	 * This method initializes and builds the on-screen display.
	 * @throws Exception
	 */
	void jbInit() throws Exception
	{
		panel1.setLayout(gridBagLayout2);
		setResizable(false);
		setTitle(res.getString("IDS_Modify_Custom_Field"));
		getContentPane().setLayout(gridBagLayout3);
		jLabelSingular.setText(res.getString("IDS_Singular_"));
		jLabelPlural.setText(res.getString("IDS_Plural_"));
		jTextFieldSingular.setPreferredSize(new Dimension(100, 21));
		jTextFieldSingular.setToolTipText(res.getString("IDS_Enter_Singular_Name"));
		jTextFieldPlural.setPreferredSize(new Dimension(100, 21));
		jTextFieldPlural.setToolTipText(res.getString("IDS_Enter_Plural_Name"));
		jPanelButton.setLayout(gridBagLayout1);
		jButtonCancel.setText(res.getString("IDS_Cancel"));
		jButtonCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonCancel_actionPerformed();
			}
		});
		jButtonOk.setText(res.getString("IDS_OK"));
		jButtonOk.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonOk_actionPerformed();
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
		panel1.add(jLabelSingular,
			  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			  GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
		panel1.add(jTextFieldSingular,
			  new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
			  GridBagConstraints.HORIZONTAL,
			  new Insets(12, 12, 0, 0), 0, 0));
		panel1.add(jLabelPlural,
			  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			  GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
		panel1.add(jTextFieldPlural,
			  new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
			  GridBagConstraints.HORIZONTAL,
			  new Insets(12, 12, 0, 0), 0, 0));
		getContentPane().add(panel1,
			  new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
			  GridBagConstraints.HORIZONTAL,
			  new Insets(0, 0, 0, 12), 0, 0));
		jPanelButton.add(jButtonOk,
			  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
			  GridBagConstraints.NONE,
			  new Insets(12, 5, 12, 0), 0, 0));
		jPanelButton.add(jButtonCancel,
			  new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
			  GridBagConstraints.NONE,
			  new Insets(12, 5, 12, 0), 0, 0));
		jPanelButton.add(jButtonHelp,
			  new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
			  GridBagConstraints.EAST, GridBagConstraints.NONE,
			  new Insets(12, 5, 12, 0), 0, 0));
		getContentPane().add(jPanelButton,
			  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
			  GridBagConstraints.NONE,
			  new Insets(0, 0, 0, 12), 0, 0));
		initJTextFields();
		getRootPane().setDefaultButton(jButtonOk);
		// Enter is handled both by this listener and by the default button. Both paths call the
		// same OK handler.
		addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER)
				{
					jButtonOk_actionPerformed();
				}
				else if (e.getKeyCode() == java.awt.event.KeyEvent.VK_ESCAPE)
				{
					jButtonCancel_actionPerformed();
				}
			}
		});
		// Bare Escape closes the dialog whichever field has focus.
		getRootPane().registerKeyboardAction(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonCancel_actionPerformed();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}



	void jButtonOk_actionPerformed()
	{
		// Values are trimmed first, so a field holding only spaces counts as empty and is refused.
		String szSingular = jTextFieldSingular.getText().trim();
		String szPlural = jTextFieldPlural.getText().trim();
		if (szSingular.length() == 0)
		{
			Message.show(this, res.getString("IDS_The_Singular_Field_is"), jTextFieldSingular);
			return;
		}
		if (szPlural.length() == 0)
		{
			Message.show(this, res.getString("IDS_The_Plural_Field_is"), jTextFieldPlural);
			return;
		}

		// The labels are written to the CustomFieldLabel fetched in initJTextFields, and only
		// after both fields pass validation.
		m_cfl.setCustomFieldLabelSingular(szSingular);
		m_cfl.setCustomFieldLabelPlural(szPlural);
		m_bOk = true;
		dispose();
	}



	/**
	 * Method initJTextFields
	 * 
	 * @precondiion This method must be called before attempting to display the
	 * dialog box.
	 * 
	 * This method initilaizes singular and plural labels for the custom field.
	 */
	void initJTextFields()
	{
		m_cfl = m_atmcfd.getCustomFieldLabel(m_nRow);
		// The length-limiting documents must be installed before setText, so the stored labels
		// also pass the limit. setText inserts through insertString, so a stored label longer than
		// MAXFIELDSIZE is rejected whole and the field stays empty.
		jTextFieldSingular.setDocument(
			  new DefaultStyledDocumentModifyCustomLabel(this, MAXFIELDSIZE));
		jTextFieldPlural.setDocument(
			  new DefaultStyledDocumentModifyCustomLabel(this, MAXFIELDSIZE));
		jTextFieldSingular.setText(m_cfl.getCustomFieldLabelSingular());
		jTextFieldPlural.setText(m_cfl.getCustomFieldLabelPlural());
	}



	/**
	 * This class restricts the number of characters the user can enter in the
	 * singular and plural text fields.
	 */
	public static class DefaultStyledDocumentModifyCustomLabel extends DefaultStyledDocument
	{
		int nMaxCharacters;
		private final JDialogModifyCustomField dialog;


		public DefaultStyledDocumentModifyCustomLabel(JDialogModifyCustomField dialog, int nMaxChars)
		{
			this.dialog = dialog;
			nMaxCharacters = nMaxChars;
		}



		/**
		 * Method insertString.
		 * 
		 * The overridden method rejects input that would exceed the maximum
		 * number of characters and beeps instead.
		 * 
		 * @param nOffset - the offset at which to insert
		 * @param szStr - the string
		 * @param a - the attribute set
		 * @throws BadLocationException
		 */
		public void insertString(int nOffset, String szStr, AttributeSet a)
			  throws BadLocationException
		{

			// The whole insertion is accepted or refused, never truncated. For example, with 30
			// characters present, a 2 character paste reaches 32 and is accepted, while a 3
			// character paste would reach 33 and only beeps. When text replaces a selection, the
			// selected text is removed before this check runs.
			if (getLength() + szStr.length() <= nMaxCharacters)
			{
				super.insertString(nOffset, szStr, a);
			}
			else
			{
				java.awt.Toolkit.getDefaultToolkit().beep();
			}
		}
	}



	/** 
	 * Method  jButtonCancel_actionPerformed.
	 *
	 * This method disposes the dialog box. 
	 */
	void jButtonCancel_actionPerformed()
	{
		dispose();
	}



	/** Launches the help page for the Modify Custom Field window. */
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
			return;
		}

		// The help topic key is read from the Help bundle, not from Res.
		LaunchBrowserHelp.showPage(resHelp.getString("IDH_MODIFY_CUSTOM_FIELD_LABEL"));
	}
}
