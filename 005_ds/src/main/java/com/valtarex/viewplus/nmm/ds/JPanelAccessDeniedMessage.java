/*
 * Panel shown when the user lacks permission: an information icon and a bold heading on the top
 * row, with a wrapping explanation below that spans both columns and takes all extra space. Texts
 * come from the shared string bundle and the icon is loaded as a resource next to DsNmmInterface.
 */
package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.gui.components.JWrappingLabel;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The JPanelAccessDeniedMessage class tells the user
 * that they are not authorized.
 *
 */

public class JPanelAccessDeniedMessage extends JPanel {

	static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");

	//
	// Instantiate GUI Objects
	//
	JLabel jLabelNotAuthorized = new JLabel();
	JWrappingLabel jLabelNoPermission = new JWrappingLabel();
	JLabel jLabelIcon = new JLabel();
	ImageIcon m_iiInformationIcon = new ImageIcon(com.valtarex.viewplus.nmm.ds.DsNmmInterface.class.getResource("information.gif"));

	GridBagLayout gridBagLayout1 = new GridBagLayout();

	/**
	 * Constructor for JPanelAccessDeniedMessage
	*/
	public JPanelAccessDeniedMessage() {
		// A layout failure is only printed, so the panel can still be returned partly built.
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * initializes the control
	*/
	private void jbInit() throws Exception {
		// Style 1 is Font.BOLD, giving the heading a bold 12-point font.
		jLabelNotAuthorized.setFont(new Font("Dialog", 1, 12));
		jLabelNotAuthorized.setText(res.getString("IDS_Not_Authorized"));
		this.setLayout(gridBagLayout1);
		this.setFont(new Font("Dialog", 1, 12));
		jLabelNoPermission.setText(res.getString("IDS_No_Permission"));
		jLabelIcon.setIcon(m_iiInformationIcon);
		// Row 1 spans both columns with weight 1.0 in each direction, so the message fills the
		// remaining area and is anchored under the heading.
		this.add(jLabelNoPermission,  new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(11, 20, 0, 0), 0, 0));
		this.add(jLabelIcon,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 20, 0, 0), 0, 0));
		this.add(jLabelNotAuthorized, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
	}
}
