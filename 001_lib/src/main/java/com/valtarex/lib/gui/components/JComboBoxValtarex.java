/*
 * A combo box whose every constructor ends in init, which installs an editor built around
 * MyTextField. When no Ctrl, Alt or Shift is down and the popup is closed, both the combo and its
 * text field refuse Enter, Escape and Tab bindings; the text field still fires its action on
 * Enter. The text field keeps the border copied from the combo's earlier editor, and setEnabled
 * switches the editor background between two system colors.
 */
package com.valtarex.lib.gui.components;

import java.awt.SystemColor;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicComboBoxEditor;

public class JComboBoxValtarex extends JComboBox
{
	public JComboBoxValtarex(ComboBoxModel aModel)
	{
		super(aModel);
		this.init();
	}

	public JComboBoxValtarex(Object[] items)
	{
		super(items);
		this.init();
	}

	public JComboBoxValtarex(Vector items)
	{
		super(items);
		this.init();
	}

	public JComboBoxValtarex()
	{
		super();
		this.init();
	}

	/**
	 * setEnabled
	 *
	 * @param b boolean
	 */
	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		// The color goes on the editor component, which is the MyTextField that init installed.
		if (b)
		{
			this.getEditor().getEditorComponent().setBackground(SystemColor.window);
		}
		else
		{
			this.getEditor().getEditorComponent().setBackground(SystemColor.text);
		}
	}

	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int cond, boolean pressed)
	{
		int keyCode = e.getKeyCode();

		// With a modifier held or the popup open, the key goes to normal JComboBox handling, so
		// the popup can still be navigated and closed.
		if (e.isControlDown() || e.isAltDown() || e.isShiftDown() || this.isPopupVisible())
		{
			return super.processKeyBinding(ks, e, cond, pressed);
		}
		else if ((keyCode == KeyEvent.VK_ENTER) || (keyCode == KeyEvent.VK_ESCAPE) || (keyCode == KeyEvent.VK_TAB))
		{
			// Returning false reports that no binding handled the key, which leaves it to other
			// handlers.
			return false;
		}
		return super.processKeyBinding(ks, e, cond, pressed);
	}

	public static class MyComboBoxEditor extends BasicComboBoxEditor
	{
		public MyComboBoxEditor(JComboBoxValtarex parent, JComboBox jcb)
		{
			super();
			// This replaces the text field that BasicComboBoxEditor's constructor created in its
			// protected editor field.
			editor = new MyTextField(parent, "", 9, jcb);
		}
	}

	private void init()
	{
		// The new editor is built before setEditor runs, so MyTextField copies the border of the
		// combo's previous editor component.
		this.setEditor(new MyComboBoxEditor(this, this));
	}

	public static class MyTextField extends JTextField
	{
		JComboBox m_jcb;
		
		/**
		 * Special text field for a JComboBoxValtarex.  It ignores later border
		 * changes and instead uses the border of the combo box's current editor
		 * component, so that the usual colored highlight of focus is there.
		 */
		public MyTextField(JComboBoxValtarex parent, String text, int size, final JComboBox jcb)
		{
			super(text, size);

			m_jcb = jcb;
			// Calls super.setBorder because the overridden setBorder discards every border.
			super.setBorder(
				((JComponent)jcb.getEditor().getEditorComponent()).getBorder()
			);
			// if we didn't do this, you could tab out of the field and leave the
			// combo box popup open
			this.addFocusListener(
				new FocusAdapter()
			{
  				public void focusLost(FocusEvent e)
				{
					if(jcb.isPopupVisible())
					{
						jcb.hidePopup();
					}
				}
			});
		}

		protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int cond, boolean pressed)
		{
			int keyCode = e.getKeyCode();

			if (e.isControlDown() || e.isAltDown() || e.isShiftDown() || m_jcb.isPopupVisible())
			{
				return super.processKeyBinding(ks, e, cond, pressed);
			}
			else if (keyCode == KeyEvent.VK_ENTER)
			{
				// Enter with no modifier and the popup closed fires the field's action listeners
				// but is still reported as unhandled.
				this.fireActionPerformed();
				return false;
			}
			else if ((keyCode == KeyEvent.VK_ESCAPE) || (keyCode == KeyEvent.VK_TAB))
			{
				return false;
			}
			return super.processKeyBinding(ks, e, cond, pressed);
		}

		public void setBorder(Border b)
		{
			// This also discards borders that the look and feel sets, so the border copied in the
			// constructor stays.
			;	// ignore
		}
	}
}
