package com.valtarex.lib.gui.propsheet;

import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ButtonPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A modal dialog of tabs (InterfacePropertySheetPanel) with OK, Cancel, Apply and Help.
 * OK and Apply first ask every tab whether it is valid, showing the first that is not,
 * then let every tab save its changes; OK then closes the sheet. Apply is enabled by the
 * tabs when they hold changes and disabled again once they are applied. The tabs share
 * values through putValue and getValue.
 */
public class JDialogPropertySheet extends JDialogCentered
{
	static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.lib.gui.dialogs.Res");

	JTabbedPane jTabbedPane = new JTabbedPane();
	JPanel jPanelButtons = new JPanel();
	JButton jButtonOK = new JButton();
	JButton jButtonCancel = new JButton();
	JButton jButtonApply = new JButton();
	JButton jButtonHelp = new JButton();

	/** The tabs in the order they were added. */
	private Vector m_vPages = new Vector();
	private HashMap m_hmValues = new HashMap();
	private boolean m_bClosed = false;
	private boolean m_bInitialized = false;

	public JDialogPropertySheet(Frame frame, String szTitle)
	{
		super(frame, szTitle, true);
		jButtonOK.setText(res.getString("IDS_OK"));
		jButtonCancel.setText(res.getString("IDS_Cancel"));
		jButtonApply.setText(res.getString("IDS_Apply"));
		jButtonHelp.setText(res.getString("IDS_Help"));
		jButtonOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (saveChanges(true))
				{
					close();
				}
			}
		});
		jButtonApply.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (saveChanges(false))
				{
					setApplyButtonEnabled(false);
				}
			}
		});
		jButtonCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				close();
			}
		});
		jButtonHelp.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				InterfacePropertySheetPanel page = getSelectedPage();
				if (page != null)
				{
					page.onHelp();
				}
			}
		});
		jTabbedPane.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				InterfacePropertySheetPanel page = getSelectedPage();
				if (page != null && m_bInitialized)
				{
					page.onSetActive();
				}
			}
		});
		jPanelButtons.setLayout(new FlowLayout(FlowLayout.RIGHT, 6, 11));
		jPanelButtons.add(jButtonOK);
		jPanelButtons.add(jButtonCancel);
		jPanelButtons.add(jButtonApply);
		jPanelButtons.add(jButtonHelp);
		ButtonPanel.equalize(jPanelButtons);
		jTabbedPane.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 11));
		getContentPane().add(jTabbedPane, BorderLayout.CENTER);
		getContentPane().add(jPanelButtons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(jButtonOK);
		setApplyButtonEnabled(false);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				close();
			}
		});
	}

	/**
	 * Adds the tab, which must be a Component, after the tabs already added.
	 */
	public void addPage(InterfacePropertySheetPanel page)
	{
		m_vPages.addElement(page);
		jTabbedPane.addTab(page.getTitle(), page.getIcon(), (Component) page, page.getTooltip());
	}

	/**
	 * Initializes every tab, then makes the first one active.
	 * @return false when a tab failed to initialize; the sheet should then not be shown.
	 */
	public boolean onInit()
	{
		for (int i = 0; i < m_vPages.size(); i++)
		{
			if (!((InterfacePropertySheetPanel) m_vPages.elementAt(i)).onInit())
			{
				return false;
			}
		}
		setApplyButtonEnabled(false);
		m_bInitialized = true;
		InterfacePropertySheetPanel page = getSelectedPage();
		if (page != null)
		{
			page.onSetActive();
		}
		return true;
	}

	public void setApplyButtonEnabled(boolean bEnabled)
	{
		jButtonApply.setEnabled(bEnabled);
	}

	public synchronized void putValue(String szKey, Object oValue)
	{
		m_hmValues.put(szKey, oValue);
	}

	/**
	 * @return the value put under the key, or null when there is none.
	 */
	public synchronized Object getValue(String szKey)
	{
		return m_hmValues.get(szKey);
	}

	/**
	 * Escape closes the sheet as Cancel does.
	 */
	public void doEscape()
	{
		destroyPages();
	}

	private InterfacePropertySheetPanel getSelectedPage()
	{
		return (InterfacePropertySheetPanel) jTabbedPane.getSelectedComponent();
	}

	/**
	 * @return true when every tab is valid and saved its changes.
	 */
	private boolean saveChanges(boolean bOk)
	{
		for (int i = 0; i < m_vPages.size(); i++)
		{
			InterfacePropertySheetPanel page = (InterfacePropertySheetPanel) m_vPages.elementAt(i);
			if (!page.isPageValid())
			{
				jTabbedPane.setSelectedComponent((Component) page);
				return false;
			}
		}
		for (int i = 0; i < m_vPages.size(); i++)
		{
			InterfacePropertySheetPanel page = (InterfacePropertySheetPanel) m_vPages.elementAt(i);
			if (!(bOk ? page.onOk() : page.onApply()))
			{
				jTabbedPane.setSelectedComponent((Component) page);
				return false;
			}
		}
		return true;
	}

	private void destroyPages()
	{
		if (m_bClosed)
		{
			return;
		}
		m_bClosed = true;
		for (int i = 0; i < m_vPages.size(); i++)
		{
			((InterfacePropertySheetPanel) m_vPages.elementAt(i)).onDestroy();
		}
	}

	private void close()
	{
		destroyPages();
		setVisible(false);
		dispose();
	}
}
