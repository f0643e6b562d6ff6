package com.valtarex.lib.gui.panels;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

/**
 * A row of selectors of which exactly one is selected, each with an icon, a selected icon
 * and a text, identified by the number given to addSelector. Selecting one, by a click or
 * by setSelected, runs the action given for it. The selectors are drawn either as flat
 * buttons (only the text colors are given) or as tabs with their own background,
 * highlight and shadow colors. The selectors are the panel's children.
 */
public class JPanelSelector extends JPanel
{
	private static final String ID_PROPERTY = "JPanelSelector.id";

	/** Where the text sits beside the icon: SwingConstants TOP, LEFT, BOTTOM or RIGHT. */
	private int m_nPosition;
	private Color m_colorTextNormal;
	private Color m_colorTextSelected;
	/** Null in the button style. */
	private Color m_colorBackgroundNormal;
	private Color m_colorBackgroundSelected;
	private Color m_colorHighlight;
	private Color m_colorShadow;

	private ButtonGroup m_bgSelectors = new ButtonGroup();
	/** Integer id to its JToggleButton. */
	private Hashtable m_htSelectors = new Hashtable();

	/**
	 * Selectors drawn as flat buttons.
	 */
	public JPanelSelector(int nPosition, Color colorTextNormal, Color colorTextSelected)
	{
		this(nPosition, colorTextNormal, colorTextSelected, null, null, null, null);
	}

	/**
	 * Selectors drawn as tabs.
	 */
	public JPanelSelector(int nPosition, Color colorTextNormal, Color colorTextSelected,
		Color colorBackgroundNormal, Color colorBackgroundSelected, Color colorHighlight, Color colorShadow)
	{
		super(new GridLayout(1, 0));
		m_nPosition = nPosition;
		m_colorTextNormal = colorTextNormal;
		m_colorTextSelected = colorTextSelected;
		m_colorBackgroundNormal = colorBackgroundNormal;
		m_colorBackgroundSelected = colorBackgroundSelected;
		m_colorHighlight = colorHighlight;
		m_colorShadow = colorShadow;
		setOpaque(false);
	}

	public void addSelector(final int nID, ImageIcon iiNormal, ImageIcon iiSelected, String szText,
		final Action action)
	{
		JToggleButton button = new JToggleButton(szText, iiNormal);
		button.setSelectedIcon(iiSelected);
		button.setFocusPainted(false);
		button.setContentAreaFilled(false);
		if (m_nPosition == SwingConstants.LEFT || m_nPosition == SwingConstants.RIGHT)
		{
			button.setHorizontalTextPosition(m_nPosition);
			button.setVerticalTextPosition(SwingConstants.CENTER);
		}
		else
		{
			button.setHorizontalTextPosition(SwingConstants.CENTER);
			button.setVerticalTextPosition(m_nPosition == SwingConstants.TOP ? SwingConstants.TOP : SwingConstants.BOTTOM);
		}
		if (m_colorBackgroundNormal != null)
		{
			button.setOpaque(true);
			button.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, m_colorHighlight, m_colorShadow));
		}
		else
		{
			button.setOpaque(false);
			button.setBorderPainted(false);
		}
		button.putClientProperty(ID_PROPERTY, Integer.valueOf(nID));
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				selectorActivated(nID, action);
			}
		});
		m_bgSelectors.add(button);
		m_htSelectors.put(Integer.valueOf(nID), button);
		add(button);
		updateColors();
	}

	/**
	 * @return the id of the selected selector.
	 * @exception ExceptionNoValue no selector is selected.
	 */
	public int getSelection() throws ExceptionNoValue
	{
		Enumeration e = m_htSelectors.elements();
		while (e.hasMoreElements())
		{
			AbstractButton button = (AbstractButton) e.nextElement();
			if (button.isSelected())
			{
				return ((Integer) button.getClientProperty(ID_PROPERTY)).intValue();
			}
		}
		throw new ExceptionNoValue();
	}

	/**
	 * Selects the selector and runs its action, as a click on it does.
	 */
	public void setSelected(int nID) throws ExceptionInvalidArgument
	{
		AbstractButton button = getSelector(nID);
		button.setSelected(true);
		ActionListener[] listeners = button.getActionListeners();
		for (int i = 0; i < listeners.length; i++)
		{
			listeners[i].actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getText()));
		}
	}

	public void setSelectorText(int nID, String szText) throws ExceptionInvalidArgument
	{
		getSelector(nID).setText(szText);
	}

	private AbstractButton getSelector(int nID) throws ExceptionInvalidArgument
	{
		AbstractButton button = (AbstractButton) m_htSelectors.get(Integer.valueOf(nID));
		if (button == null)
		{
			throw new ExceptionInvalidArgument("JPanelSelector: no selector " + nID);
		}
		return button;
	}

	private void selectorActivated(int nID, Action action)
	{
		updateColors();
		if (action != null)
		{
			action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, Integer.toString(nID)));
		}
	}

	private void updateColors()
	{
		Enumeration e = m_htSelectors.elements();
		while (e.hasMoreElements())
		{
			AbstractButton button = (AbstractButton) e.nextElement();
			boolean bSelected = button.isSelected();
			button.setForeground(bSelected ? m_colorTextSelected : m_colorTextNormal);
			if (m_colorBackgroundNormal != null)
			{
				button.setBackground(bSelected ? m_colorBackgroundSelected : m_colorBackgroundNormal);
			}
		}
	}
}
