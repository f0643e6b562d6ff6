package com.valtarex.lib.gui.propsheet;

import javax.swing.ImageIcon;

/**
 * A tab of a JDialogPropertySheet. onInit is called once before the sheet is shown (false
 * keeps it from being shown), onSetActive each time the tab is chosen, isPageValid and
 * then onOk or onApply when OK or Apply is pressed (false keeps the sheet open), onHelp
 * for the Help button on this tab and onDestroy when the sheet closes.
 */
public interface InterfacePropertySheetPanel
{
	public boolean onInit();

	public void onSetActive();

	public boolean onOk();

	public boolean onApply();

	public void onDestroy();

	public void onHelp();

	public boolean isPageValid();

	public String getTitle();

	public String getTooltip();

	public ImageIcon getIcon();
}
