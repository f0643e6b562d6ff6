/*
 * Converts a MIB name typed by the user into its OID text. Get OID passes the trimmed name to
 * Mib.NameToOid and writes the result's string value into the OID field; if the name is unknown, a
 * message is shown over the parent instead. Cancel hides and then disposes the dialog, and
 * setVisible centers it over its parent before showing it.
 */
package com.valtarex.protocols.snmp;

import com.valtarex.lib.util.Message;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class JDialogNameToOid extends JDialog
{
	JPanel panelControls = new JPanel();

	JLabel jLabelName = new JLabel();
	JLabel jLabelOid = new JLabel();
	JTextField jTextFieldName = new JTextField();
	JTextField jTextFieldOid = new JTextField();
	JLabel jLabelOidExample = new JLabel();
	JButton jButtonGetOid = new JButton();
	JButton jButtonCancel = new JButton();
	GridBagLayout gridBagLayout1 = new GridBagLayout();

	JPanel jPanelButtons = new JPanel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();

	/**
	 * Lays out and packs the controls; an exception during setup is only printed, so the dialog is
	 * still constructed.
	 */
	public JDialogNameToOid(Frame parent, String title, boolean modal)
	{
		super(parent, title, modal);
		try
		{
			jbInit();
			pack();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public JDialogNameToOid()
	{
		this(null, "", false);
	}

	void jbInit() throws Exception
	{
		panelControls.setLayout(gridBagLayout1);
		jLabelName.setText("Name:");
		jLabelOid.setText("OID:");
		jLabelOidExample.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabelOidExample.setText("(e.g. mib-2.system.sysLocation.0)");
		jButtonGetOid.setText("Get OID");
		jButtonGetOid.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				jButtonGetOid_actionPerformed(event);
			}
		});
		jButtonCancel.setText("Cancel");
		jButtonCancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				jButtonCancel_actionPerformed(event);
			}
		});
		this.getContentPane().setLayout(gridBagLayout2);
		jPanelButtons.setLayout(gridBagLayout3);
		this.setResizable(false);
		this.getContentPane().add(panelControls,
				   new GridBagConstraints(0, 0, 1, 1, 1.0, .5,
										  GridBagConstraints.NORTH,
										  GridBagConstraints.BOTH,
										  new Insets(0, 0, 0, 0), 0, 0));
		// ipadx of 200 widens both text fields, and weightx 1.0 gives them any extra width in the
		// column next to the labels.
		panelControls.add(jTextFieldName,
						  new GridBagConstraints(
								   1, 1, 1, 1, 1.0, 0.0,
									GridBagConstraints.WEST,
									GridBagConstraints.HORIZONTAL,
									new Insets(12, 12, 0, 12), 200, 3));
		panelControls.add(jTextFieldOid,
						  new GridBagConstraints(
								   1, 2, 1, 1, 1.0, .5,
									GridBagConstraints.NORTHWEST,
									GridBagConstraints.HORIZONTAL,
									new Insets(12, 12, 12, 12), 200, 3));
		// The example label spans both columns of row 0 and sits at the right edge, above the name
		// field.
		panelControls.add(jLabelOidExample,
						  new GridBagConstraints(
									0, 0,2, 1, 0.0, 0.0,
									GridBagConstraints.EAST,
									GridBagConstraints.NONE,
									new Insets(12, 0, 0, 12), 80, 0));
		panelControls.add(jLabelName,
						  new GridBagConstraints(
									0, 1, 1, 1, 0.0, 0.0,
									GridBagConstraints.WEST,
									GridBagConstraints.NONE,
									new Insets(12, 12, 0, 0), 0, 0));
		panelControls.add(jLabelOid,
						  new GridBagConstraints(
									0, 2, 1, 1, 0.0, .5,
									GridBagConstraints.NORTHWEST,
									GridBagConstraints.NONE,
									new Insets(12, 12, 12, 0), 0, 0));
		this.getContentPane().add(jPanelButtons,
							new GridBagConstraints(0, 1, 1, 1, 1.0, .5,
									GridBagConstraints.SOUTH,
									GridBagConstraints.BOTH,
									new Insets(0, 0, 0, 0), 0, 0));
		jPanelButtons.add(jButtonCancel,
						  new GridBagConstraints(
								1, 0, 1, 1, 0.0, .5,
								GridBagConstraints.SOUTHEAST,
								GridBagConstraints.NONE,
								new Insets(0, 12, 12, 12), 0, 0));
		jPanelButtons.add(jButtonGetOid,
						  new GridBagConstraints(
								0, 0, 1, 1, .5, .5,
								GridBagConstraints.SOUTHEAST,
								GridBagConstraints.NONE,
								new Insets(0, 0, 12, 0), 0, 0));
	}
	///////////////////////////////////////////////////////////////////////
	void jButtonGetOid_actionPerformed(ActionEvent event)
	{
		try
		{
			// Trimming keeps leading or trailing spaces from making a known name unknown. Only
			// ExceptionUnknownMibName is caught here; any other exception from the lookup leaves
			// this handler.
			AsnObjectIdentifier id =
				Mib.NameToOid(jTextFieldName.getText().trim());
			// The OID field shows whatever form getStringValue produces, replacing any earlier
			// text.
			jTextFieldOid.setText(id.getStringValue());
		}
		catch(ExceptionUnknownMibName exception)
		{
			Message.show(this.getParent(),
				"Unable to convert name to OID"+
					"\n\nReason: The name specified does not"+
						"\nexist in any loaded MIB files");
		}
	}
	///////////////////////////////////////////////////////////////////////
	void jButtonCancel_actionPerformed(ActionEvent event)
	{
		// Unlike a hide alone, dispose also releases the dialog's native window resources.
		this.hide();
		this.dispose();
	}
	///////////////////////////////////////////////////////////////////////
	public void setVisible(boolean visible)
	{
		if(visible)
		{
			// The position is set before super.setVisible, so the dialog appears already centered.
			Rectangle frame = this.getParent().getBounds();
			Rectangle dialog = this.getBounds();

			// Example: a parent at x = 100 with width 800 and a dialog of width 300 gives x = 100
			// + (800 - 300) / 2 = 350. A dialog wider than its parent gets a negative offset and
			// starts left of the parent.
			this.setLocation((frame.x + (frame.width - dialog.width) / 2),
							 (frame.y + (frame.height - dialog.height) / 2));
		}
		super.setVisible(visible);
	}
}
