package com.valtarex.lib.gui.panels;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JRootPane;

/**
 * A panel that can be made to swallow all mouse and key input while its owner is busy.
 * Like a JFrame it holds a root pane of its own: children added to the panel, and its layout, go to
 * the content pane, which may be swapped with setContentPane. While trapping is enabled a
 * transparent glass pane over the content takes every mouse and key event.
 */
public class EventTrappingPanel extends JPanel
{
	private JRootPane m_rootPane = null;

	public EventTrappingPanel()
	{
		super(new BorderLayout());
		m_rootPane = new JRootPane();
		m_rootPane.setOpaque(false);
		super.addImpl(m_rootPane, BorderLayout.CENTER, -1);

		JPanel jpGlass = new JPanel();
		jpGlass.setOpaque(false);
		jpGlass.addMouseListener(new MouseAdapter() {});
		jpGlass.addMouseMotionListener(new MouseAdapter() {});
		jpGlass.addMouseWheelListener(new MouseAdapter() {});
		jpGlass.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				e.consume();
			}

			public void keyTyped(KeyEvent e)
			{
				e.consume();
			}
		});
		jpGlass.setFocusable(true);
		m_rootPane.setGlassPane(jpGlass);
	}

	/**
	 * Shows the glass pane and gives it the focus, so the content gets no input.
	 */
	public void enableEventTrapping()
	{
		Component glass = m_rootPane.getGlassPane();
		glass.setVisible(true);
		glass.requestFocusInWindow();
	}

	/**
	 * Hides the glass pane, so the content gets its input again.
	 */
	public void disableEventTrapping()
	{
		m_rootPane.getGlassPane().setVisible(false);
	}

	protected void addImpl(Component comp, Object constraints, int index)
	{
		if (comp == m_rootPane)
		{
			super.addImpl(comp, constraints, index);
		}
		else
		{
			getContentPane().add(comp, constraints, index);
		}
	}

	public void setLayout(LayoutManager manager)
	{
		// The JPanel constructor sets the layout before the root pane exists.
		if (m_rootPane == null)
		{
			super.setLayout(manager);
		}
		else
		{
			getContentPane().setLayout(manager);
		}
	}

	public void remove(Component comp)
	{
		if (comp == m_rootPane)
		{
			super.remove(comp);
		}
		else
		{
			getContentPane().remove(comp);
		}
	}

	public Container getContentPane()
	{
		return m_rootPane.getContentPane();
	}

	public void setContentPane(Container contentPane)
	{
		m_rootPane.setContentPane(contentPane);
		m_rootPane.revalidate();
		m_rootPane.repaint();
	}
}
