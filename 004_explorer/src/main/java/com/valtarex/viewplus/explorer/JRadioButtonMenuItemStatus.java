/*
 * Radio-button menu item that puts its own text into a shared status label while the menu
 * selection path includes it, and puts back the label's earlier text when the path leaves it.
 */
package com.valtarex.viewplus.explorer;

import javax.swing.JLabel;
import javax.swing.JRadioButtonMenuItem;

public class JRadioButtonMenuItemStatus extends JRadioButtonMenuItem
	{

	private String m_szStatusText;
	private String m_szStatusPrevious;
	private JLabel m_labelStatus;

	public JRadioButtonMenuItemStatus (String szStatusText, JLabel labelStatus)
		{
		super ();
		m_szStatusText = szStatusText;
		m_labelStatus = labelStatus;
		}

	public JRadioButtonMenuItemStatus ()
		{
		super ();
		}

	public void menuSelectionChanged (boolean bIsIncluded)
		{
		if (bIsIncluded)
			{
			// The label's current text is saved before being replaced so that leaving can restore
			// it. The label must be set before the item is selected, because it is used here
			// without a null check.
			m_szStatusPrevious = m_labelStatus.getText ();
			m_labelStatus.setText (m_szStatusText);
			}
		else
			{
			m_labelStatus.setText (m_szStatusPrevious);
			}
		super.menuSelectionChanged (bIsIncluded);
		}

	public void setStatusText (String szStatusText, JLabel labelStatus)
		{
		m_szStatusText = szStatusText;
		m_labelStatus = labelStatus;
		}

	public void setStatusText (String szStatusText)
		{
		m_szStatusText = szStatusText;
		}

	public void setStatusLabel (JLabel labelStatus)
		{
		m_labelStatus = labelStatus;
		}
	}
