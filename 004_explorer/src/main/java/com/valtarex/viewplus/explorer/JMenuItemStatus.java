package com.valtarex.viewplus.explorer;

import javax.swing.JLabel;
import javax.swing.JMenuItem;

/**
 * JMenuItemStatus is a handy way of generating status text and writing it into
 * a label. It saves the existing label text and when the item is selected it
 * changes it with the status text, and puts back the saved text when it is no
 * longer highlighted.
 */
public class JMenuItemStatus extends JMenuItem
{
	// internal variables
	private JLabel m_labelStatus                  = null;
	private String m_szStatusText                 = null;
	private String m_szStatusTextDisabledItem     = null;
	private String m_szStatusPrevious             = null;

	/**
	 * Build menu item
	 * @szStatusText		highlighted status text
	 * @labelStatus			label containing the status text
	 */
	public JMenuItemStatus(String szStatusText, JLabel labelStatus)
	{
		m_szStatusText = szStatusText;
		m_labelStatus  = labelStatus;
	}
	
	/**
	 * Build menu item
	 * @szStatusText		   highlighted status text
	 * @szStatusTextDisabledItem	text when the menu item is disabled
	 * @labelStatus			   label containing the status text
	 */
	public JMenuItemStatus(String szStatusText, String szStatusTextDisabledItem, JLabel labelStatus)
	{
		m_szStatusText = szStatusText;
		m_szStatusTextDisabledItem = szStatusTextDisabledItem;
		m_labelStatus  = labelStatus;
	}
	
	/**
	 * Build default menu item - should call the setStatusText function next
	 */
	public JMenuItemStatus()
	{
		super();
	}

	//override the JMenuItem class to get the selection changed event
	public void menuSelectionChanged(boolean isIncluded)
	{
		// m_labelStatus must be set by now. After the no-argument constructor, supply a label
		// through setStatusText or setStatusLabel before the item is first highlighted.
		if (isIncluded)
		{
			// Save the label's current text before overwriting it, so the unhighlight branch can
			// put it back. This must come first in the branch.
			m_szStatusPrevious = m_labelStatus.getText();
			// The disabled text is used only when the item is disabled and a disabled text was
			// given. Otherwise the normal status text shows even for a disabled item.
			if(!isEnabled() && (m_szStatusTextDisabledItem != null)){
				m_labelStatus.setText(m_szStatusTextDisabledItem);
			}else{
				m_labelStatus.setText(m_szStatusText);
			}
		}
		else
		{
			// Restores whatever was saved at the last highlight. If no highlight came before, this
			// writes null to the label.
			m_labelStatus.setText(m_szStatusPrevious);
		}

		// Passing the change on keeps JMenuItem's own selection handling.
		super.menuSelectionChanged(isIncluded);
	}
	
	/**
	 * Set the status bar text
	 * @szStatusText		highlighted status text
	 * @labelStatus			label containing the status text
	 */
	public void setStatusText(String sStatusText, JLabel labelStatus)
	{
		m_szStatusText = sStatusText;
		m_labelStatus = labelStatus;
	}
	
	/**
	 * Set the status bar text
	 * @szStatusText		   highlighted status text
	 * @szStatusTextDisabledItem	text when the menu item is disabled
	 * @labelStatus			   label containing the status text
	 */
	public void setStatusText(String sStatusText, String szStatusTextDisabledItem, JLabel labelStatus)
	{
		m_szStatusText = sStatusText;
		m_szStatusTextDisabledItem = szStatusTextDisabledItem;
		m_labelStatus = labelStatus;
	}
	
	/**
	 * Set the status bar text - assumes the status label has already been set
	 * @szStatusText		highlighted status text
	 */
	public void setStatusText(String sStatusText)
	{
		m_szStatusText = sStatusText;
	}
	
	/**
	 * Set the status bar text - assumes the status label has already been set
	 * @szStatusText		   highlighted status text
	 * @szStatusTextDisabled status used when the item is disabled
	 */
	public void setStatusText(String sStatusText, String szStatusTextDisabledItem)
	{
		m_szStatusText = sStatusText;
		m_szStatusTextDisabledItem = szStatusTextDisabledItem;
	}
	
	/**
	 * @ param szStatusTextDisabledItem sets the status bar text when the menu item is disabled
	 */
	public void setDisabledStatusText(String szStatusTextDisabledItem)
	{
		m_szStatusTextDisabledItem = szStatusTextDisabledItem;
	}
	
	/**
	 * @param labelStatus the status bar
	 */
	public void setStatusLabel(JLabel labelStatus)
	{
		m_labelStatus = labelStatus;
	}
}
