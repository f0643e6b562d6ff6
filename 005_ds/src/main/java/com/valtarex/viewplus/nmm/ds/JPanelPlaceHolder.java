/*
 * Fallback panel for a given name that shows one fixed notice filling its center, with placeholder
 * titles and no help topic.
 */
package com.valtarex.viewplus.nmm.ds;

import java.awt.BorderLayout;

import javax.swing.JLabel;

class JPanelPlaceHolder extends JPanelDsAmpPanel
{
	JPanelPlaceHolder(JFrameDsAmp jfdaMainFrame, String szPanelName)
	{
		super(jfdaMainFrame, szPanelName, "Place Holder", "Place holder for missing panels.", "help_not_available");
		this.setLayout(new BorderLayout());
		this.add(new JLabel("This panel has not been defined yet."), BorderLayout.CENTER);
	}
}
