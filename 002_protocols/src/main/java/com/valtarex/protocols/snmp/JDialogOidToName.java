/*
 * Turns a dotted numeric OID typed by the user into a name. Pressing Get Name splits the text on
 * dots, parses each part as an int, wraps the array in an AsnObjectIdentifier and writes what
 * Mib.OidToName returns into the name field. Text that doesn't parse shows a message and logs an
 * error instead. Cancel hides and disposes the dialog, and setVisible centres it over its parent
 * each time it is shown.
 */
package com.valtarex.protocols.snmp;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.Message;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class JDialogOidToName extends JDialog
{
	JPanel panelControls = new JPanel();
	JLabel jLabelOid = new JLabel();
	JLabel jLabelName = new JLabel();
	JTextField jTextFieldOid = new JTextField();
	JTextField jTextFieldName = new JTextField();
	JLabel jLabelOidExample = new JLabel();
	JButton jButtonGetName = new JButton();
	JButton jButtonCancel = new JButton();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JPanel jPanelButtons = new JPanel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();

	/**
	 * Builds the components in jbInit and then packs, so the dialog size comes from the layout
	 * constraints set there; an exception while building is printed and not rethrown.
	 */
	public JDialogOidToName(Frame owner, String title, boolean modal)
	{
		super(owner, title, modal);
		try
		{
			jbInit();
			pack();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public JDialogOidToName()
	{
		this(null, "", false);
	}

	/**
	 * Lays out two grids: panelControls holds the example label in row 0 across both columns, the
	 * OID label and field in row 1, and the name label and field in row 2; jPanelButtons holds Get
	 * Name in column 0 and Cancel in column 1. The ipadx of 200 on the text fields sets their
	 * packed width.
	 */
	void jbInit() throws Exception
	{
		panelControls.setLayout(gridBagLayout1);
		jLabelOid.setText("OID:");
		jLabelName.setText("Name:");
		jLabelOidExample.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabelOidExample.setText("(e.g. 1.3.6.1.2.1.1.6.0)");
		jButtonGetName.setText("Get Name");
		jButtonGetName.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonGetName_actionPerformed(e);
			}
		});
		jButtonCancel.setText("Cancel");
		jButtonCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonCancel_actionPerformed(e);
			}
		});
		getContentPane().setLayout(gridBagLayout2);
		jPanelButtons.setLayout(gridBagLayout3);
		setResizable(false);
		getContentPane().add(
			panelControls,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				1.0,
				0.5,
				GridBagConstraints.NORTH,
				GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0),
				0,
				0));
		panelControls.add(
			jTextFieldOid,
			new GridBagConstraints(
				1,
				1,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(12, 12, 0, 12),
				200,
				3));
		panelControls.add(
			jTextFieldName,
			new GridBagConstraints(
				1,
				2,
				1,
				1,
				1.0,
				0.5,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(12, 12, 12, 12),
				200,
				3));
		panelControls.add(
			jLabelOidExample,
			new GridBagConstraints(
				0,
				0,
				2,
				1,
				0.0,
				0.0,
				GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL,
				new Insets(12, 0, 0, 12),
				200,
				0));
		panelControls.add(
			jLabelName,
			new GridBagConstraints(
				0,
				2,
				1,
				1,
				0.0,
				0.5,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE,
				new Insets(12, 12, 12, 0),
				0,
				0));
		panelControls.add(
			jLabelOid,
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
		getContentPane().add(
			jPanelButtons,
			new GridBagConstraints(
				0,
				1,
				1,
				1,
				1.0,
				1.0,
				GridBagConstraints.SOUTH,
				GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0),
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
				0.5,
				GridBagConstraints.SOUTHEAST,
				GridBagConstraints.NONE,
				new Insets(0, 12, 12, 12),
				0,
				0));
		// Get Name is the only button with horizontal weight, so column 0 takes the spare width,
		// and its SOUTHEAST anchor keeps it beside Cancel at the right edge.
		jPanelButtons.add(
			jButtonGetName,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				0.5,
				0.5,
				GridBagConstraints.SOUTHEAST,
				GridBagConstraints.NONE,
				new Insets(0, 0, 12, 0),
				0,
				0));
	}

	/**
	 * Builds the int array in one pass: countTokens sizes it up front and each token fills the
	 * next slot, so "1.3.6" gives {1, 3, 6}. StringTokenizer skips empty tokens, so "1..3" and
	 * ".1.3" both give {1, 3}. Empty text gives a zero-length array that is passed on without a
	 * message.
	 */
	void jButtonGetName_actionPerformed(ActionEvent e)
	{
		String oidString = jTextFieldOid.getText();
		StringTokenizer stringTokenizer = new StringTokenizer(oidString, ".");
		int[] oid = new int[stringTokenizer.countTokens()];
		int i = 0;
		while(stringTokenizer.hasMoreTokens())
		{
			try
			{
				// A token such as "x" or "3a" throws here; the handler warns, logs and returns
				// before the lookup, so the name field keeps its old text.
				oid[i++] = Integer.parseInt(stringTokenizer.nextToken());
			}
			catch(NumberFormatException ex)
			{
				Message.show(
					getParent(),
					"Unable to convert value entered to an OID.\n\n"
						+ "Reason: An OID should be numeric values\n"
						+ "separated by dots (e.g. 1.3.6.1.2.1.1.6.0)");
				Trace.logError("SnmpUtility:OidToName", "Invalid OID (Bad Token) " + oidString);
				return;
			}
		}
		AsnObjectIdentifier oidObject = new AsnObjectIdentifier(oid);
		jTextFieldName.setText(Mib.OidToName(oidObject));
	}

	void jButtonCancel_actionPerformed(ActionEvent e)
	{
		// Hiding first and then disposing releases the native window resources, so this instance
		// is finished once Cancel is pressed.
		hide();
		dispose();
	}

	/**
	 * Centres only on show, using the packed size: a parent at x 100 with width 800 and a dialog
	 * width of 300 gives x = 100 + (800 - 300) / 2 = 350. A dialog wider than its parent gets a
	 * negative offset and starts left of the parent.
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
}
