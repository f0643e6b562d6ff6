package com.valtarex.viewplus.explorer;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.panels.JPanelBackgroundImages;
import com.valtarex.lib.gui.panels.JPanelSelector;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.ThreadContinuous;
import com.valtarex.viewplus.services.ActionItem;
import com.valtarex.viewplus.services.InterfaceViewPlusEventBroadcasterListener;
import com.valtarex.viewplus.services.ViewPlusWindow;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultSingleSelectionModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class JFrameExplorer extends JFrame
{
	static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.explorer.Res");
	
	JPanelBackgroundImages jPanelGroupSelectorPane = new JPanelBackgroundImages();
	JTree jTreeGroups = new JTree();
	JTextField jTextFieldSearch = new JTextField();
	JButton jButtonSearch = new JButton();
	JTableValtarex jTableUnitList = new JTableValtarex()
	{
		public String getInitFlags()
		{
			return "rssFlatListStyle";
		}
	};

	/**
	 * View numbers as used by ThreadCreateTreeNodes: 2 builds the servers tree, 3 the custom field
	 * 1 tree, 4 the folders tree, and any other value, including this initial 1, the appliances
	 * tree.
	 */
	private int m_nSelectedView = 1;
	private JPanelSelector m_jpsVspSelector = null;

	private DefaultMutableTreeNode m_dmtnRootNode = null;

	private TreeSelectionListenerGroupSelectorPane m_tslgspTreeSelectionListener = null;

	private Object m_objectUpdateUnitListLock = new Object();

	private ListSelectionListenerUnitList m_lslulUnitListSelectionListener = null;

	String m_szListSelectByTyping = "";

	/**
	 * Counted down once per 100 ms by ThreadCheckListTypingTimeout. Starting from 10, the typed
	 * prefix is cleared about 1.1 seconds after the countdown was last set to 10.
	 */
	private int m_nNewListCharTypedIntervalCountdown = 10;

	private class ExplorerEventListenerInterface implements InterfaceViewPlusEventBroadcasterListener
	{
		/**
		 * Reconciles the children of type 11 under each top-level node of type 9 with the values
		 * from UnitsDb. For example, children "A" and "B" with database values "B" and "C" leave
		 * "B" in place, remove "A" and add "C". Names are compared with equals, so the match is
		 * case-sensitive. Nodes of any other type, at either level, are left untouched.
		 */
		private void updateCustomField2TreeNodes() throws ExceptionRequestFailed
		{
			// for each custom field 1 tree node...
			for (Enumeration eTopLevelChildren = m_dmtnRootNode.children(); eTopLevelChildren.hasMoreElements();)
			{
				DefaultMutableTreeNode dmtnTopLevelChild = (DefaultMutableTreeNode)eTopLevelChildren.nextElement();
				Object objUserObject = dmtnTopLevelChild.getUserObject();
				if (objUserObject == null || (objUserObject instanceof GspTreeNodeInfo) == false)
				{
					continue;
				}
				GspTreeNodeInfo gspTreeNodeInfo = (GspTreeNodeInfo)objUserObject;
				if (gspTreeNodeInfo.getType() != 9)
				{
					continue;
				}
				String szCustomField1Value = gspTreeNodeInfo.getName();

				// get a list of the unique custom field 2 values for this custom field 1 value
				String[] sCustomField2Values = UnitsDb.getUniqueCustomField2Values(szCustomField1Value);

				// For this custom field 1 tree node, get a list of it's existing custom field 2
				// child nodes to see which have been added and which have been deleted.
				// Create a vector so we can track the nodes that have been deleted and
				// possibly added.
				Vector vecChildrenDeleted = new Vector();
				// Holds the names of surviving children, not the nodes, because the add loop below
				// only compares strings.
				Vector vecChildrenNotDeleted = new Vector();
				for (Enumeration eSecondLevelChildren = dmtnTopLevelChild.children(); eSecondLevelChildren.hasMoreElements();)
				{
					DefaultMutableTreeNode dmtnSecondLevelChild = (DefaultMutableTreeNode)eSecondLevelChildren
							.nextElement();
					Object objUserObj = dmtnSecondLevelChild.getUserObject();
					if (objUserObj == null || (objUserObj instanceof GspTreeNodeInfo) == false)
					{
						continue;
					}
					GspTreeNodeInfo gspTreeNodeInfo2 = (GspTreeNodeInfo)objUserObj;
					if (gspTreeNodeInfo2.getType() != 11)
					{
						continue;
					}
					String szCustomField2Value = gspTreeNodeInfo2.getName();
					boolean bTreeNodeExists = false;
					for (int nIndex = 0; nIndex < sCustomField2Values.length; ++nIndex)
					{
						if (szCustomField2Value.equals(sCustomField2Values[nIndex]) == true)
						{
							bTreeNodeExists = true;
							break;
						}
					}
					if (bTreeNodeExists == false)
					{
						vecChildrenDeleted.addElement(dmtnSecondLevelChild);
					}
					else
					{
						vecChildrenNotDeleted.addElement(szCustomField2Value);
					}
				}

				// remove the extraneous nodes...
				DefaultTreeModel dtmModel = (DefaultTreeModel)jTreeGroups.getModel();
				// Stale nodes are removed only after the children enumeration has finished, so the
				// enumeration is never walked while its node list shrinks. Removing through the
				// model notifies the JTree of each removal.
				while (vecChildrenDeleted.isEmpty() == false)
				{
					DefaultMutableTreeNode dmtnNode = (DefaultMutableTreeNode)vecChildrenDeleted.remove(0);
					dtmModel.removeNodeFromParent(dmtnNode);
				}

				// now add the needed nodes...
				for (int nIndex = 0; nIndex < sCustomField2Values.length; ++nIndex)
				{
					String szCustomField2Value = sCustomField2Values[nIndex];

					// see if this custom field value needs to be added as a node
					boolean bTreeNodeExists = false;
					for (int nIdx = 0; nIdx < vecChildrenNotDeleted.size(); ++nIdx)
					{
						String szNodeValue = (String)vecChildrenNotDeleted.elementAt(nIdx);
						if (szCustomField2Value.equals(szNodeValue) == true)
						{
							bTreeNodeExists = true;
							break;
						}
					}
					if (bTreeNodeExists == false)
					{
						GspTreeNodeInfo gspTreeNodeInfo2 = new GspTreeNodeInfo(11, szCustomField2Value);

						// put the parent custom field 1 field value
						gspTreeNodeInfo2.putValue("Custom Field 1 Value", szCustomField1Value);
						DefaultMutableTreeNode dmtnSecondLevelNode = new DefaultMutableTreeNode(gspTreeNodeInfo2);
						// Only missing values get new nodes, placed in alphabetical position.
						// Existing nodes keep their place and their expansion.
						insertTreeNodeAlphabetically(dmtnTopLevelChild, dmtnSecondLevelNode);
					}
				}
			}
		}
	}

	/**
	 * This class is a simple JPanel that reports the same fixed dimension as both its
	 * minimum and preferred size.
	 * 
	 * 
	 */
	private class JPanelTaskButtons extends JPanel
	{
		private Dimension m_dim;

		private JPanelTaskButtons()
		{
			m_dim = new Dimension(10, 26);
		}

		public Dimension getMinimumSize()
		{
			return m_dim;
		}

		public Dimension getPreferredSize()
		{
			return m_dim;
		}

		/**
		 * A new size replaces the value reported as both minimum and preferred size.
		 */
		public void setPreferredSize(Dimension dimension)
		{
			m_dim = dimension;
		}
	}

	/**
	 * This class is the abstract action for window selection from the window menu.
	 * 
	 * 
	 */
	private class AbstractActionWindowMenuItem extends AbstractAction
	{
		private ViewPlusWindow m_vpw;

		/**
		 * This is the only constructor for the class.
		 * 
		 */
		public AbstractActionWindowMenuItem(ViewPlusWindow vpw)
		{
			m_vpw = vpw;
		}

		public void actionPerformed(ActionEvent ae)
		{
			Trace.logInfo("AbstractActionWindowMenuItem:actionPerformed", "about to bring window to front="
					+ m_vpw.getWindowName());
			Window w = m_vpw.getWindow();
			// An iconified frame is restored to NORMAL first, because toFront alone does not
			// deiconify it.
			if (w instanceof Frame)
			{
				if (((Frame)w).getState() == Frame.ICONIFIED)
				{
					((Frame)w).setState(Frame.NORMAL);
				}
			}
			w.toFront();
			w.requestFocus();
		}
	}

	/**
	 * This class is the listener for the unit list. Each time the selection within
	 * the unit list changes, the task button state is updated once the selection
	 * is no longer adjusting.
	 * 
	 * 
	 */
	private class ListSelectionListenerUnitList implements ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent e)
		{
			// Events fired while the selection is still adjusting are ignored, so the buttons
			// update once per finished change.
			if (e.getValueIsAdjusting() == false)
			{
				Trace.logInfo("ListSelectionListenerUnitList:valueChanged",
						"list selection changed, calling updateTaskButtons");
				updateTaskButtons();
			}
		}
	}

	/**
	 * This class is for the abstract document for the search field.
	 * 
	 * 
	 */
	private class DefaultStyledDocumentSearchTextField extends DefaultStyledDocument
	{
		private int m_nMaxCharacters = 0;

		public DefaultStyledDocumentSearchTextField(int nMaxCharacters)
		{
			m_nMaxCharacters = nMaxCharacters;
		}

		public void insertString(int offset, String str, AttributeSet a) throws BadLocationException
		{
			// An insert that would exceed the limit is rejected whole, not truncated. With a limit
			// of 10 and 8 characters present, pasting 3 characters inserts nothing and beeps.
			if ((getLength() + str.length()) <= m_nMaxCharacters)
			{
				super.insertString(offset, str, a);
			}
			else
			{
				Toolkit.getDefaultToolkit().beep();
			}
		}
	}

	/**
	 * This class is a document listener for the text field. It listens for activity
	 * within the text and when there is text in the field the enabled state of the
	 * button is true.
	 * 
	 * 
	 */
	private class DocumentListenerSearchTextField implements DocumentListener
	{
		public void insertUpdate(DocumentEvent e)
		{
			// The search button is enabled exactly when the field holds at least one character.
			// changedUpdate is left empty because attribute changes do not alter the text.
			if (jTextFieldSearch.getText().length() == 0)
			{
				jButtonSearch.setEnabled(false);
			}
			else
			{
				jButtonSearch.setEnabled(true);
			}
		}

		public void removeUpdate(DocumentEvent e)
		{
			if (jTextFieldSearch.getText().length() == 0)
			{
				jButtonSearch.setEnabled(false);
			}
			else
			{
				jButtonSearch.setEnabled(true);
			}
		}

		public void changedUpdate(DocumentEvent e)
		{
		}
	}

	/**
	 * This class is the abstract action for the view selector button which view is to
	 * be used when a view changes.
	 * 
	 * 
	 */
	private class AbstractActionViewSelectorButton extends AbstractAction
	{
		public AbstractActionViewSelectorButton()
		{
		}

		public void actionPerformed(ActionEvent ae)
		{
			try
			{
				// Choosing the view that is already shown does nothing, so the tree is not rebuilt
				// needlessly.
				if (m_nSelectedView == m_jpsVspSelector.getSelection())
				{
					return;
				}
				Trace.logInfo("AbstractActionViewSelectorButton:actionPerformed", "changing the view");
				// The new view number is stored before the rebuild, because ThreadCreateTreeNodes
				// switches on m_nSelectedView.
				m_nSelectedView = m_jpsVspSelector.getSelection();
				updateViewMenu();
				createSelectedView();
			}
			catch (ExceptionRequestFailed erf)
			{
				Trace.logError("AbstractActionViewSelectorButton:actionPerformed", "caught an exception");
				String szMessage = res.getString("IDS_Could_not_properly");
				Message.show(JFrameExplorer.this, szMessage);
			}
			catch (ExceptionNoValue envException)
			{
				// no selector is selected, so no action is taken.
				Trace.logError("AbstractActionViewSelectorButton:actionPerformed",
						"caught ExceptionNoValue because a selector was not selected");
			}

		}
	}

	/**
	 * This class is the abstract action for the task button to be called when the
	 * associated button is pressed. The m_aiNmmAction field holds the action
	 * information for the specific action and the m_nServerID field is the ID of
	 * the server for which the task is to be performed.
	 * 
	 * 
	 */
	class AbstractActionTaskButton extends AbstractAction
	{
		ActionItem m_aiNmmAction = null;
		int m_nServerID;

		public AbstractActionTaskButton(ActionItem nmmAction, int nServerID)
		{
			m_aiNmmAction = nmmAction;
			m_nServerID = nServerID;
		}

		public void actionPerformed(ActionEvent e)
		{
			// The status check runs on its own thread, so the event thread is not blocked. Only
			// the first window whose server ID matches is examined. A status that is still WORKING
			// produces neither a log entry nor a message.
			new Thread(new Runnable()
			{
				public void run()
				{
					try
					{
						if (m_aiNmmAction == null)
						{
							return;
						}
						int nSize = ViewPlusWindow.getWindowCount();
						for (int nIdx = 0; nIdx < nSize; ++nIdx)
						{
							ViewPlusWindow vpw = ViewPlusWindow.getViewPlusWindow(nIdx);
							if (vpw.getServerID() == m_nServerID)
							{
								if (vpw.m_lStatus == ViewPlusWindow.CONST_OBJ_TASK_STATUS_SUCCESS)
								{
									Trace.logInfo("JFrameExplorer:AbstractActionTaskButton",
											"successfully performed action: "
													+ m_aiNmmAction.getActionName());
								}
								else if (vpw.m_lStatus != ViewPlusWindow.CONST_OBJ_TASK_STATUS_WORKING)
								{
									Trace.logError(
											"JFrameExplorer:AbstractActionTaskButton",
											"unsuccessfully attempted to perform action: "
													+ m_aiNmmAction.getActionName()
													+ " with status: "
													+ vpw.getStatusMessage(vpw.m_lStatus)
													+ ": "
													+ m_aiNmmAction.getActionCallbackExtra());
									String szMessage = res.getString("IDS_Program_failure");
									Message.show(JFrameExplorer.this, szMessage);
								}
								break;
							}
						}
					}
					catch (Exception e2)
					{
						Trace.logError("JFrameExplorer:AbstractActionTaskButton", "caught an exception", e2);
						String szMessage = res.getString("IDS_Program_failure");
						Message.show(JFrameExplorer.this, szMessage);
					}
				}
			}).start();
		}
	}

	/**
	 * This class is the continuous thread that is called to create the tree view.
	 * Depending on which tree view is selected this thread creates that view and populates
	 * all the necessary nodes.
	 * 
	 * 
	 */
	private class ThreadCreateTreeNodes extends ThreadContinuous
	{
		ThreadCreateTreeNodes()
		{
			super(0);
		}

		public void performTask()
		{
			// The rebuild holds the lock on the root node object, which is cleared and refilled
			// but never replaced, so every rebuild locks the same object. The selection listener
			// is detached first so that clearing and reloading the tree does not trigger
			// updateUnitList for every intermediate state.
			synchronized (m_dmtnRootNode)
			{
				try
				{
					showBusyCursor();

					disableJFrameExplorer();
					jTreeGroups.removeTreeSelectionListener(m_tslgspTreeSelectionListener);

					// clear the root node of all children
					m_dmtnRootNode.removeAllChildren();

					// clear the user object of the root node
					m_dmtnRootNode.setUserObject(null);

					((DefaultTreeModel)jTreeGroups.getModel()).reload();

					// depending on which view is selected, call the creator to
					// update the tree nodes
					String szRootTitle;
					switch (m_nSelectedView)
					{
						case 2:
						{
							Trace.logInfo("JFrameExplorer:ThreadCreateTreeNodes", "about to create the Servers Tree View");
							szRootTitle = BrandingInfo.getServerNamePlural();
							ExplorerTreeViewCreator.createServersTreeView(m_dmtnRootNode, szRootTitle, true);
							Trace.logInfo("JFrameExplorer:ThreadCreateTreeNodes",
									"back from the call to create the Servers Tree View");
						}
						break;

						case 3:
						{
							String sCustomField1Label = getCustomFieldLabel(0, false);
							String sCustomField2Label = getCustomFieldLabel(1, false);
							Trace.logInfo("JFrameExplorer:ThreadCreateTreeNodes", "about to create the Custom Field 1 Tree View");
							ExplorerTreeViewCreator.createCustomField1TreeView(m_dmtnRootNode, sCustomField1Label,
									sCustomField2Label, true);
							Trace.logInfo("JFrameExplorer:ThreadCreateTreeNodes", "back from the call to create Custom Field 1 Tree View");
						}
						break;

						case 4:
						{
							Trace.logInfo("JFrameExplorer:ThreadCreateTreeNodes", "about to create the Folders tree view");
							ExplorerTreeViewCreator.createFoldersTreeView(m_dmtnRootNode, true);
							Trace.logInfo("JFrameExplorer:ThreadCreateTreeNodes", "back from call the to create Folders Tree View");
						}
						break;

						default:
						{
							Trace.logInfo("JFrameExplorer:ThreadCreateTreeNodes", "about to create the Appliances Tree View");
							szRootTitle = BrandingInfo.getApplianceNamePlural();
							ExplorerTreeViewCreator.createAppliancesTreeView(m_dmtnRootNode, szRootTitle, true);
							Trace.logInfo("JFrameExplorer:ThreadCreateTreeNodes", "back from the call to create the Appliances Tree View");
						}
						break;
					} // switch (m_nSelectedView)

				}
				catch (ExceptionRequestFailed erf)
				{
					String szMessage = res.getString("IDS_Could_not_create_all");
					Message.show(JFrameExplorer.this, szMessage);
				}

				// expand the root path then set the selection.
				jTreeGroups.expandPath(new TreePath(m_dmtnRootNode.getPath()));
				jTreeGroups.addTreeSelectionListener(m_tslgspTreeSelectionListener);
				// When the root row is visible it is row 0, so the first child is row 1. Because
				// the listener is already reattached, this one selection triggers a single
				// updateUnitList. An empty tree gets no selection.
				if (jTreeGroups.isRootVisible() == false)
				{
					if (jTreeGroups.getRowCount() >= 1)
					{
						jTreeGroups.addSelectionRow(0);
					}
				}
				else
				{
					if (jTreeGroups.getRowCount() >= 2)
					{
						jTreeGroups.addSelectionRow(1);
					}
				}
				showNormalCursor();

				enableJFrameExplorer();
				grabFocusSafely(jTableUnitList);
				this.stopThread();
			}
		}
	}

	/**
	 * This class is for the listener for the tree selections for the Group Selector Pane. When
	 * the user selects a treenode in this pane, the list of units shown in the right pane needs
	 * to be updated. This is done by calling the updateUnitList() method.
	 * 
	 * 
	 */
	private class TreeSelectionListenerGroupSelectorPane implements TreeSelectionListener
	{
		public void valueChanged(TreeSelectionEvent e)
		{
			Trace.logInfo("TreeSelectionListenerGroupSelectorPane:valueChanged",
					"tree node selection changed, calling updateUnitList");
			updateUnitList();
		}
	}

	/**
	 * This class is the continuous thread to check the timeout for the list. When it has
	 * expired, the typed search key is reset.
	 * 
	 * 
	 */
	private class ThreadCheckListTypingTimeout extends Thread
	{
		boolean m_bListIsFocus = true;

		private ThreadCheckListTypingTimeout()
		{
			// The thread starts as soon as it is constructed, so callers must not call start()
			// again.
			start();
		}

		public void setListIsFocus(boolean bListIsFocus)
		{
			m_bListIsFocus = bListIsFocus;
		}

		/**
		 * Main thread continuous process
		 * 
		 */
		public void run()
		{
			// The loop ends only after setListIsFocus(false); an interrupt just cuts one sleep
			// short.
			while (m_bListIsFocus == true)
			{
				// Post-decrement compares the old value, so 10 down to 0 passes 11 checks before
				// the reset.
				if (m_nNewListCharTypedIntervalCountdown-- <= 0)
				{
					if (m_szListSelectByTyping.length() > 0)
					{
						Trace.logInfo("JFrameExplorer:ThreadCheckListTypingTimeout",
								"Clearing m_szListSelectByTyping due to timeout");
					}
					m_szListSelectByTyping = "";
					m_nNewListCharTypedIntervalCountdown = 10;
				}
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException ie)
				{
				}
			}
			Trace.logInfo("JFrameExplorer:ThreadCheckListTypingTimeout",
					"JFrameExplorer:ThreadCheckListTypingTimeout leaving thread");
		}
	}

	/**
	 * This popup menu clears its selection and removes its key adapter from the invoker
	 * when it is hidden.
	 * 
	 * 
	 */
	class JPopupMenuKeyListener extends JPopupMenu
	{
		KeyAdapter m_keyAdapter;

		JPopupMenuKeyListener()
		{
		}

		public void setVisible(boolean bShow)
		{
			// Only a real hide of a visible menu clears the selection and detaches the key
			// adapter. This way the next showing starts with no highlighted item, and a repeated
			// hide does not remove the adapter twice.
			if (bShow == false && isVisible() == true)
			{
				((DefaultSingleSelectionModel)getSelectionModel()).clearSelection();
				getInvoker().removeKeyListener(m_keyAdapter);
			}
			super.setVisible(bShow);
		}

		public void setKeyAdapter(KeyAdapter adapter)
		{
			m_keyAdapter = adapter;
		}
	}

	/**
	 * This class is the continuous thread for updating the list of Units.
	 * 
	 * 
	 */
	private class ThreadUpdateUnitList extends ThreadContinuous
	{
		ThreadUpdateUnitList()
		{
			super(0);
		}

		/**
		 * Rebuilds the unit list and restores the list selection.
		 * 
		 */
		public void performTask()
		{
			// The list selection listener is detached while the table data is replaced, so the
			// rebuild does not call updateTaskButtons for each change. It is reattached after the
			// catch, so this also happens when the update fails.
			synchronized (m_objectUpdateUnitListLock)
			{
				((JTable)jTableUnitList).getSelectionModel().removeListSelectionListener(m_lslulUnitListSelectionListener);
				try
				{
					showBusyCursor();
					disableJFrameExplorer();
					if (jPanelGroupSelectorPane.isVisible() == false)
					{
						Trace.logInfo("ThreadUpdateUnitList:performTask",
								"The Group Selector Pane is hidden, calling updateUnitLIstByView");
						updateUnitListByView();
					}
					else
					{
						Trace.logInfo("ThreadUpdateUnitList:performTask",
								"The Group Selector Pane is visible, calling udpateUnitListByViewAndGroup");
						udpateUnitListByViewAndGroup();
					}
				}
				catch (ExceptionRequestFailed erf)
				{
					String szMessage = res.getString("IDS_Could_not_add_all_of");
					Message.show(JFrameExplorer.this, szMessage);
				}
				((JTable)jTableUnitList).getSelectionModel().addListSelectionListener(m_lslulUnitListSelectionListener);
				// An empty table gets no selection, but the task buttons are still refreshed so
				// they match the empty list.
				if (((JTable)jTableUnitList).getRowCount() != 0)
				{
					((JTable)jTableUnitList).getSelectionModel().setSelectionInterval(0, 0);
					updateTaskButtons();
				}
				else
				{
					updateTaskButtons();
				}
				updateStatusBar();
				updateUnitSelectorPaneTitlebar();
				showNormalCursor();
				enableJFrameExplorer();
				resetSearchBar();

				// grab focus might have been lost
				if (jPanelGroupSelectorPane.isVisible() == false)
				{
					grabFocusSafely(jTableUnitList);
				}

				this.stopThread();
			}
		}

		/**
		 * This method updates the unit list depending on which view is selected.
		 * 
		 */
		private void updateUnitListByView() throws ExceptionRequestFailed
		{
			UnitInfo[] vecUnitInfo = getUnitListByView();
			try
			{
				((AbstractTableModelUnitList)((JTable)jTableUnitList).getModel()).setTableData(vecUnitInfo, 1);
			}
			catch (ExceptionInvalidArgument eia)
			{
			}
		}

		/**
		 * This method updates the unit list depending on which view is selected and on which tree node
		 * is selected.
		 * 
		 */
		private void udpateUnitListByViewAndGroup() throws ExceptionRequestFailed
		{
			GspTreeNodeInfo gspTreeNodeInfo = getSelectedTreeNodeInfo();
			UnitInfo[] vecUnitInfo = getUnitListByNodeType(gspTreeNodeInfo);

			// The column layout follows the selected node's type. The view-only path always uses
			// layout 1.
			int nTableColumnModel = getColumnHeaderTypeByNodeType(gspTreeNodeInfo);

			try
			{
				((AbstractTableModelUnitList)((JTable)jTableUnitList).getModel()).setTableData(vecUnitInfo,
						nTableColumnModel);
			}
			catch (ExceptionInvalidArgument eia)
			{
			}
		}
	}

}
