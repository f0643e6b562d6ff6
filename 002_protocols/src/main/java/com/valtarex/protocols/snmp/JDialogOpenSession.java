/*
 * Collects the settings for opening a session (host address, session type, username, community or
 * password, timeout and retries) and leaves them in public members for the caller. The constructor
 * fills the fields from the defaults held in those members and loads the four session-type
 * choices; the type combo's listener switches which credential fields are usable. Open validates
 * the input in order, converts the chosen type into m_nSessionType and m_bSSLConnection, sets
 * m_bOpenPressed and hides the dialog, while Cancel only hides it. Because neither button
 * disposes, the caller can read the members and openPressed() after a modal show returns.
 */
package com.valtarex.protocols.snmp;

import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.Message;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JDialogOpenSession extends JDialog
{
	/**
	 * Public results the caller reads after the dialog closes; they start as the defaults placed
	 * in the fields, and Open overwrites them from the controls.
	 */
	public String m_szAddress = "192.168.0.50";
	public String m_szUsername = "";
	public String m_szCommunityPassword = "public";
	/**
	 * Open accepts only 1 to 300000 for the timeout and 1 to 500 for the retries.
	 */
	public int m_nTimeout = 4000;
	public int m_nRetries = 3;
	// 1 = SNMP, 2 = ASMP, 3 = AIDP, 0 = none
	public int m_nSessionType = 1;
	/**
	 * Set only by the two ASMP choices; other types leave whatever value an earlier Open stored.
	 */
	public boolean m_bSSLConnection = false;
	/**
	 * Becomes true on a successful Open and is never reset, so a reused instance still reports
	 * true after a later Cancel.
	 */
	boolean m_bOpenPressed = false;
	JPanel panelControls = new JPanel();
	JComboBox jComboBoxHostAddress = new JComboBox();
	JLabel jLabelHostAddress = new JLabel();
	JTextField jTextFieldCommunityPassword = new JTextField();
	JLabel jLabelCommunityPassword = new JLabel();
	JTextField jTextFieldTimeout = new JTextField();
	JLabel jLabelTimeout = new JLabel();
	JLabel jLabelRetries = new JLabel();
	JTextField jTextFieldRetries = new JTextField();
	JButton jButtonOpen = new JButton();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JButton jButtonCancel = new JButton();
	JComboBox jComboBoxSessionType = new JComboBox();
	JLabel jLabelSessionType = new JLabel();
	JPanel jPanelButtons = new JPanel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	JLabel jLabelUsername = new JLabel();
	JTextField jTextFieldUsername = new JTextField();

	/**
	 * The combo items are added after jbInit has attached the type listener, so selecting SNMP
	 * here reaches that listener, which puts the username and community fields into their SNMP
	 * state. The community, timeout and retry texts are set after pack, so they don't affect the
	 * packed size.
	 */
	public JDialogOpenSession(Frame owner, String title, boolean modal)
	{
		super(owner, title, modal);
		try
		{
			jbInit();
			pack();
			jTextFieldCommunityPassword.setText(m_szCommunityPassword);
			jTextFieldTimeout.setText(Integer.toString(m_nTimeout));
			jTextFieldRetries.setText(Integer.toString(m_nRetries));
			jComboBoxSessionType.addItem("SNMP");
			jComboBoxSessionType.addItem("AIDP");
			jComboBoxSessionType.addItem("ASMP-CLEAR");
			jComboBoxSessionType.addItem("ASMP-SSL");
			jComboBoxSessionType.setSelectedItem("SNMP");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public JDialogOpenSession()
	{
		this(null, "", false);
	}

	/**
	 * Rows in panelControls run host address 0, session type 1, username 2, community or password
	 * 3, timeout 4 and retries 5, with labels in column 0 and inputs in column 1; the buttons sit
	 * in their own panel below. The host combo is editable so an address can be typed rather than
	 * only picked.
	 */
	void jbInit() throws Exception
	{
		panelControls.setLayout(gridBagLayout1);
		jLabelHostAddress.setText("Host Address:");
		jLabelCommunityPassword.setText("Community:");
		jLabelTimeout.setText("Timeout:");
		jLabelRetries.setText("Retries:");
		jButtonOpen.setText("Open");
		jButtonOpen.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonOpen_actionPerformed(e);
			}
		});
		getContentPane().setLayout(gridBagLayout3);
		jButtonCancel.setText("Cancel");
		jButtonCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonCancel_actionPerformed(e);
			}
		});
		jComboBoxHostAddress.setEditable(true);
		jLabelSessionType.setText("Session Type:");
		jPanelButtons.setLayout(gridBagLayout2);
		setResizable(false);
		setTitle("Open Session");
		jLabelUsername.setText("Username:");
		jComboBoxSessionType.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jComboBoxSessionType_actionPerformed(e);
			}
		});
		getContentPane().add(
			panelControls,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				1.0,
				1.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0),
				0,
				0));
		panelControls.add(
			jComboBoxHostAddress,
			new GridBagConstraints(
				1,
				0,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(12, 12, 0, 12),
				60,
				3));
		// Retries is the only row with vertical weight, so extra height collects below the last
		// row instead of between rows.
		panelControls.add(
			jTextFieldRetries,
			new GridBagConstraints(
				1,
				5,
				1,
				1,
				1.0,
				0.5,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(12, 12, 12, 12),
				60,
				3));
		panelControls.add(
			jTextFieldTimeout,
			new GridBagConstraints(
				1,
				4,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(12, 12, 0, 12),
				60,
				3));
		panelControls.add(
			jTextFieldCommunityPassword,
			new GridBagConstraints(
				1,
				3,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(12, 12, 0, 12),
				60,
				3));
		panelControls.add(
			jComboBoxSessionType,
			new GridBagConstraints(
				1,
				1,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(12, 12, 0, 12),
				60,
				3));
		// Open's weightx of 0.5 takes the spare width of the button row, and its EAST anchor keeps
		// it next to Cancel at the right.
		jPanelButtons.add(
			jButtonOpen,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				0.5,
				0.0,
				GridBagConstraints.EAST,
				GridBagConstraints.NONE,
				new Insets(0, 12, 12, 12),
				0,
				0));
		jPanelButtons.add(
			jButtonCancel,
			new GridBagConstraints(
				1,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.EAST,
				GridBagConstraints.NONE,
				new Insets(0, 0, 12, 12),
				0,
				0));
		panelControls.add(
			jLabelHostAddress,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.SOUTHWEST,
				GridBagConstraints.NONE,
				new Insets(12, 12, 0, 0),
				0,
				0));
		panelControls.add(
			jLabelSessionType,
			new GridBagConstraints(
				0,
				1,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(12, 12, 0, 0),
				0,
				0));
		panelControls.add(
			jLabelCommunityPassword,
			new GridBagConstraints(
				0,
				3,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE,
				new Insets(12, 12, 0, 0),
				0,
				0));
		panelControls.add(
			jLabelTimeout,
			new GridBagConstraints(
				0,
				4,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE,
				new Insets(12, 12, 0, 0),
				0,
				0));
		panelControls.add(
			jLabelRetries,
			new GridBagConstraints(
				0,
				5,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE,
				new Insets(12, 12, 0, 0),
				0,
				0));
		panelControls.add(
			jLabelUsername,
			new GridBagConstraints(
				0,
				2,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE,
				new Insets(12, 12, 0, 0),
				0,
				0));
		panelControls.add(
			jTextFieldUsername,
			new GridBagConstraints(
				1,
				2,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(12, 12, 0, 12),
				0,
				3));
		getContentPane().add(
			jPanelButtons,
			new GridBagConstraints(
				0,
				1,
				1,
				1,
				1.0,
				1.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0),
				0,
				0));
	}

	/**
	 * The address, community and username are copied into the members before any check, so after a
	 * rejected Open they still hold what was entered; only openPressed shows that every check
	 * passed. Checks run address, then timeout, then retries, and the first failure shows a
	 * message and returns with the dialog still open.
	 */
	void jButtonOpen_actionPerformed(ActionEvent e)
	{
		m_szAddress = (String)jComboBoxHostAddress.getSelectedItem();
		m_szCommunityPassword = jTextFieldCommunityPassword.getText();
		m_szUsername = jTextFieldUsername.getText();
		// An empty address, or none (the editable combo holds no item until something is entered),
		// is rejected before IpAddress.isValid is called. Both cases show the same message.
		if(m_szAddress == null || m_szAddress.length() == 0)
		{
			Message.show(getParent(), "The Host Address entered is invalid");
			return;
		}
		else if(!IpAddress.isValid(m_szAddress))
		{
			Message.show(getParent(), "The Host Address entered is invalid");
			return;
		}
		try
		{
			// The parsed value is stored before the range check, so an entry such as 0 or 400000
			// ends up in m_nTimeout even though Open is refused; m_nRetries below behaves the same
			// way.
			m_nTimeout = Integer.parseInt(jTextFieldTimeout.getText());
		}
		catch(NumberFormatException ex)
		{
			Message.show(getParent(), "The Timeout value entered is invalid\n" + "Reason: The value is not numeric");
			return;
		}
		if(m_nTimeout<1||m_nTimeout>300000)
		{
			Message.show(
				getParent(),
				"The Timeout value entered is invalid\n" + "Reason: The value should be from 1 - 300000");
			return;
		}
		try
		{
			m_nRetries = Integer.parseInt(jTextFieldRetries.getText());
		}
		catch(NumberFormatException ex)
		{
			Message.show(getParent(), "The Retry value entered is invalid\n" + "Reason: The value is not numeric");
			return;
		}
		if(m_nRetries<1||m_nRetries>500)
		{
			Message.show(getParent(), "The Retry value entered is invalid\n" + "Reason: The value should be from 1 - 500");
			return;
		}
		else
		{
			// ASMP-CLEAR and ASMP-SSL both map to 2 and differ only in m_bSSLConnection; text
			// matching none of the choices maps to 0.
			String szSessionType = (String)jComboBoxSessionType.getSelectedItem();
			if(szSessionType.equalsIgnoreCase("AIDP"))
				m_nSessionType = 3;
			else if(szSessionType.equalsIgnoreCase("ASMP-CLEAR"))
			{
				m_nSessionType = 2;
				m_bSSLConnection = false;
			}
			else if(szSessionType.equalsIgnoreCase("ASMP-SSL"))
			{
				m_nSessionType = 2;
				m_bSSLConnection = true;
			}
			else if(szSessionType.equalsIgnoreCase("SNMP"))
				m_nSessionType = 1;
			else
				m_nSessionType = 0;
			m_bOpenPressed = true;
			hide();
		}
	}

	boolean openPressed()
	{
		return m_bOpenPressed;
	}

	/**
	 * Only hides: m_bOpenPressed keeps its value and the members keep whatever an earlier Open or
	 * a rejected Open stored.
	 */
	void jButtonCancel_actionPerformed(ActionEvent e)
	{
		hide();
	}

	/**
	 * Recentres on every show from the current bounds: a parent at y 50 with height 600 and a
	 * dialog height of 300 gives y = 50 + (600 - 300) / 2 = 200.
	 */
	public void setVisible(boolean show)
	{
		if(show)
		{
			// centre the dialog over its parent
			Rectangle parentBounds = getParent().getBounds();
			Rectangle dialogBounds = getBounds();
			setLocation(
				parentBounds.x + (parentBounds.width - dialogBounds.width) / 2,
				parentBounds.y + (parentBounds.height - dialogBounds.height) / 2);
		}
		super.setVisible(show);
	}

	/**
	 * Runs on each type selection, including the first SNMP one from the constructor. The ASMP
	 * choices enable and clear both credential fields and relabel the second one Password; AIDP
	 * disables both and fills them with N/A; SNMP disables the username and restores the Community
	 * label and its default text. Open reads these fields as they stand, so the N/A text is what
	 * lands in m_szUsername for SNMP and AIDP, and in m_szCommunityPassword for AIDP.
	 */
	void jComboBoxSessionType_actionPerformed(ActionEvent e)
	{
		String szSessionType = (String)jComboBoxSessionType.getSelectedItem();
		if(szSessionType.equalsIgnoreCase("ASMP-CLEAR") || szSessionType.equalsIgnoreCase("ASMP-SSL"))
		{
			jTextFieldUsername.setEnabled(true);
			jTextFieldUsername.setEditable(true);
			jTextFieldUsername.setText("");
			jLabelCommunityPassword.setText("Password:");
			jTextFieldCommunityPassword.setEnabled(true);
			jTextFieldCommunityPassword.setEditable(true);
			jTextFieldCommunityPassword.setText("");
		}
		else if(szSessionType.equalsIgnoreCase("AIDP"))
		{
			jTextFieldUsername.setEnabled(false);
			jTextFieldUsername.setEditable(false);
			jTextFieldUsername.setText("N/A");
			jLabelCommunityPassword.setText("Password:");
			jTextFieldCommunityPassword.setEnabled(false);
			jTextFieldCommunityPassword.setEditable(false);
			jTextFieldCommunityPassword.setText("N/A");
		}
		else if(szSessionType.equalsIgnoreCase("SNMP"))
		{
			jTextFieldUsername.setEnabled(false);
			jTextFieldUsername.setEditable(false);
			jTextFieldUsername.setText("N/A");
			jLabelCommunityPassword.setText("Community:");
			jTextFieldCommunityPassword.setEnabled(true);
			jTextFieldCommunityPassword.setEditable(true);
			jTextFieldCommunityPassword.setText("public");
		}
	}
}
