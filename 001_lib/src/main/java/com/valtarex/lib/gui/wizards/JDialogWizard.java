package com.valtarex.lib.gui.wizards;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionAlreadyExists;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.util.ButtonPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

/**
 * A modal wizard dialog: a stack of pages (InterfaceWizardPanel) shown one at a time above
 * the Back, Next, Finish and Cancel buttons, plus a Close button shown only when asked for.
 * <p>Pages are added as a welcome page (JPanelWelcome), interior pages (a JPanelInterior
 * hosting the caller's page) and a completion page (JPanelCompletion), each under its id.
 * The first page added is shown unless showPage picks another before the wizard is shown.
 * <p>Next asks the current page for the next id and keeps the current page in the back
 * history; getPreviousPageID gives the last page of that history, which pages return from
 * onBack. A page shown by showPage from the pages' own code (the end of a search, say) is
 * not put in the history, so Back leaves it out. Going to a page that is in the history
 * drops it and the pages after it from the history.
 * <p>The pages share values through putValue and getValue; a value may be null.
 * <p>setWizardButtons takes a mask of the buttons that are enabled: 1 Back, 2 Next,
 * 4 Finish, 8 Cancel, 16 Close. setDefaultButton takes one of these bits.
 */
public class JDialogWizard extends JDialog
{
	static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.lib.gui.wizards.Res");

	public static final int BUTTON_BACK = 1;
	public static final int BUTTON_NEXT = 2;
	public static final int BUTTON_FINISH = 4;
	public static final int BUTTON_CANCEL = 8;
	public static final int BUTTON_CLOSE = 16;

	CardLayout cardLayoutPages = new CardLayout();
	JPanel jPanelPages = new JPanel();
	JPanel jPanelButtons = new JPanel();
	JButton jButtonBack = new JButton();
	JButton jButtonNext = new JButton();
	JButton jButtonFinish = new JButton();
	JButton jButtonCancel = new JButton();
	JButton jButtonClose = new JButton();

	/** The pages in the order they were added. */
	private Vector m_vPages = new Vector();
	/** Integer id to its page. */
	private Hashtable m_htPages = new Hashtable();
	/** Integer ids of the pages left by Next, the last one on top. */
	private Vector m_vHistory = new Vector();
	private int m_nCurrentPage = -1;
	private HashMap m_hmValues = new HashMap();
	private boolean m_bClosed = false;

	public JDialogWizard(Frame owner)
	{
		super(owner, "", true);
		jPanelPages.setLayout(cardLayoutPages);
		jButtonBack.setText(res.getString("IDS_Back"));
		jButtonNext.setText(res.getString("IDS_Next"));
		jButtonFinish.setText(res.getString("IDS_Finish"));
		jButtonCancel.setText(res.getString("IDS_Cancel"));
		jButtonClose.setText(res.getString("IDS_Close"));
		jButtonBack.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doBack();
			}
		});
		jButtonNext.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doNext();
			}
		});
		ActionListener alFinish = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doFinish();
			}
		};
		jButtonFinish.addActionListener(alFinish);
		jButtonClose.addActionListener(alFinish);
		jButtonCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				closeWizard(true);
			}
		});
		jPanelButtons.setLayout(new FlowLayout(FlowLayout.RIGHT, 6, 11));
		jPanelButtons.add(jButtonBack);
		jPanelButtons.add(jButtonNext);
		jPanelButtons.add(jButtonFinish);
		jPanelButtons.add(jButtonCancel);
		jPanelButtons.add(jButtonClose);
		ButtonPanel.equalize(jPanelButtons);
		JPanel jPanelSouth = new JPanel(new BorderLayout());
		jPanelSouth.add(new JSeparator(), BorderLayout.NORTH);
		jPanelSouth.add(jPanelButtons, BorderLayout.CENTER);
		getContentPane().add(jPanelPages, BorderLayout.CENTER);
		getContentPane().add(jPanelSouth, BorderLayout.SOUTH);
		setWizardButtons(BUTTON_NEXT | BUTTON_CANCEL);
		setResizable(false);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				closeWizard(true);
			}
		});
	}

	public void addWelcomePage(int nID, int nNextID, String szTitle, String szWelcome, String szIntro,
		ImageIcon iiWelcome) throws ExceptionConstructorFailed
	{
		addPage(new JPanelWelcome(this, nID, nNextID, szTitle, szWelcome, szIntro, iiWelcome));
	}

	/**
	 * Adds the caller's page inside a JPanelInterior with the given header.
	 */
	public void addInteriorPage(String szTitle, String szMessage, ImageIcon iiHeader, InterfaceWizardPanel page)
		throws ExceptionConstructorFailed, ExceptionAlreadyExists
	{
		JPanelInterior jpi = new JPanelInterior();
		jpi.setComponentPanel(szTitle, szMessage, iiHeader, page);
		addPage(jpi);
	}

	/**
	 * The completion page reads its texts from the values "FinishHeader", "FinishStatus" and
	 * "FinishClose", so they should be put before.
	 */
	public void addCompletionPage(int nID, String szTitle, ImageIcon iiCompletion) throws ExceptionConstructorFailed
	{
		addPage(new JPanelCompletion(this, nID, szTitle, iiCompletion));
	}

	private void addPage(InterfaceWizardPanel page)
	{
		Integer id = Integer.valueOf(page.getID());
		jPanelPages.add((Component) page, id.toString());
		m_htPages.put(id, page);
		m_vPages.addElement(page);
	}

	/**
	 * Shows the page with this id and calls its onSetActive.
	 */
	public void showPage(int nID)
	{
		InterfaceWizardPanel page = (InterfaceWizardPanel) m_htPages.get(Integer.valueOf(nID));
		if (page == null)
		{
			Trace.logError("JDialogWizard", "showPage: no page " + nID);
			return;
		}
		int nIndex = m_vHistory.indexOf(Integer.valueOf(nID));
		if (nIndex >= 0)
		{
			m_vHistory.setSize(nIndex);
		}
		m_nCurrentPage = nID;
		cardLayoutPages.show(jPanelPages, Integer.toString(nID));
		setTitle(page.getTitle());
		page.onSetActive();
	}

	/**
	 * @return the id of the page Back should return to, or -1 when there is none.
	 */
	public int getPreviousPageID()
	{
		if (m_vHistory.isEmpty())
		{
			return -1;
		}
		return ((Integer) m_vHistory.lastElement()).intValue();
	}

	public void setWizardButtons(int nMask)
	{
		jButtonBack.setEnabled((nMask & BUTTON_BACK) != 0);
		jButtonNext.setEnabled((nMask & BUTTON_NEXT) != 0);
		jButtonFinish.setEnabled((nMask & BUTTON_FINISH) != 0);
		jButtonCancel.setEnabled((nMask & BUTTON_CANCEL) != 0);
		jButtonClose.setVisible((nMask & BUTTON_CLOSE) != 0);
	}

	/**
	 * A mask naming several buttons, as the completion page passes its button set, makes the one
	 * of the highest bit the default (Back and Finish: Finish).
	 */
	public void setDefaultButton(int nButton)
	{
		JButton button = null;
		switch (Integer.highestOneBit(nButton))
		{
			case BUTTON_BACK: button = jButtonBack; break;
			case BUTTON_NEXT: button = jButtonNext; break;
			case BUTTON_FINISH: button = jButtonFinish; break;
			case BUTTON_CANCEL: button = jButtonCancel; break;
			case BUTTON_CLOSE: button = jButtonClose; break;
			default: Trace.logError("JDialogWizard", "setDefaultButton: no button " + nButton);
		}
		getRootPane().setDefaultButton(button);
	}

	/**
	 * Makes a button of a page the default button.
	 */
	public void setDefaultButton(JButton button)
	{
		getRootPane().setDefaultButton(button);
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
	 * Closes the wizard; a second call does nothing.
	 * @param bDestroyPages true to call every page's onDestroy first.
	 */
	public void closeWizard(boolean bDestroyPages)
	{
		if (m_bClosed)
		{
			return;
		}
		m_bClosed = true;
		if (bDestroyPages)
		{
			for (int i = 0; i < m_vPages.size(); i++)
			{
				((InterfaceWizardPanel) m_vPages.elementAt(i)).onDestroy();
			}
		}
		setVisible(false);
		dispose();
	}

	/**
	 * Showing the wizard centers it on its owner and, when no page is shown yet, shows the
	 * first page added.
	 */
	public void setVisible(boolean bVisible)
	{
		if (bVisible)
		{
			if (m_nCurrentPage == -1 && !m_vPages.isEmpty())
			{
				showPage(((InterfaceWizardPanel) m_vPages.firstElement()).getID());
			}
			setLocationRelativeTo(getOwner());
		}
		super.setVisible(bVisible);
	}

	private InterfaceWizardPanel getCurrentPage()
	{
		return (InterfaceWizardPanel) m_htPages.get(Integer.valueOf(m_nCurrentPage));
	}

	void doNext()
	{
		InterfaceWizardPanel page = getCurrentPage();
		if (page == null)
		{
			return;
		}
		int nNext = page.onNext();
		if (nNext != -1 && nNext != m_nCurrentPage && m_htPages.containsKey(Integer.valueOf(nNext)))
		{
			m_vHistory.addElement(Integer.valueOf(m_nCurrentPage));
			showPage(nNext);
		}
	}

	void doBack()
	{
		InterfaceWizardPanel page = getCurrentPage();
		if (page == null)
		{
			return;
		}
		int nBack = page.onBack();
		if (nBack != -1 && nBack != m_nCurrentPage)
		{
			showPage(nBack);
		}
	}

	void doFinish()
	{
		InterfaceWizardPanel page = getCurrentPage();
		if (page == null || page.onFinish())
		{
			closeWizard(true);
		}
	}
}
