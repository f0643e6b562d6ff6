/*
 * Shows the session's keyboard macros by name in a list and lets the user run, create, edit or
 * delete them or open macro groups. Names come from the session's persistent data when the dialog
 * is built. Create, edit and delete first show a modal dialog or a confirmation on the event
 * thread. They then change the session data and save it on a background thread, and queue the list
 * change and the button re-enable back onto the event thread. While that work runs, a shared flag
 * keeps the selection listener from re-enabling buttons.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.LaunchBrowserHelp;
import com.valtarex.lib.win32.Win32Library;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Non-modal dialog whose list model mirrors, by position, the macro names held in the session's
 * persistent data.
 */
public class JDialogMacros extends JDialogCentered {
	static ResourceBundle RES = ResourceBundle.getBundle("com.valtarex.video.Res");
	static String TRACE_CONTEXT = "VideoViewerTrace";
	JPanel panel1 = new JPanel();
	JPanel jPanelDefaultButtons = new JPanel();
	JPanel jPanelComponents = new JPanel();
	JButton jButtonClose = new JButton();
	JButton jButtonHelp = new JButton();
	JPanel jPanelList = new JPanel();
	JPanel jPanelButtons = new JPanel();
	JButton jButtonRun = new JButton();
	JButton jButtonCreate = new JButton();
	JButton jButtonEdit = new JButton();
	JButton jButtonDelete = new JButton();
	JButton jButtonGroup = new JButton();  
	JScrollPane jScrollPaneList = new JScrollPane();
	JList jListMacros = new JList();
    /**
     * Holds macro names in the order returned by getMacroNames; every handler turns the selected
     * index into a name through this model and looks the macro up by that name.
     */
    DefaultListModel defaultListModelMacros = new DefaultListModel();
	/**
	 * Supplies the persistent macro data, saves it, and receives the Run command's keystrokes.
	 */
	InterfaceApplianceSession m_applianceSession;
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	GridBagLayout gridBagLayout5 = new GridBagLayout();
	JPanel          jPanelTopLabel = new JPanel();
	JLabel          jLabelDefinedMacros = new JLabel();
    GridBagLayout   gridBagLayout6 = new GridBagLayout();
    JPanel          jPanel1 = new JPanel();

	/**
	 * True from when a background create, edit or delete starts until its last queued event-thread
	 * task runs; while true, selection changes leave the buttons alone.
	 */
	boolean m_bChangingListInSeparateThread = false;

	/**
	 * The dialog is sized by pack while resizable and only locked afterwards; the list is filled
	 * after jbInit has attached the model.
	 */
	public JDialogMacros(Frame parent, InterfaceApplianceSession applianceSession) {
		super(parent, "", false);
		
		m_applianceSession = applianceSession;
		
		try {
			setResizable(true);
			jbInit();
			pack();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// load defined macros into the list box
		
		String[] macroNames = m_applianceSession.getPersistentData().getMacroNames();
		// An empty name array leaves the list empty, so Run, Edit and Delete stay disabled as
		// jbInit set them.
		for (int i = 0; i < macroNames.length; i++)
		{
			defaultListModelMacros.addElement (macroNames[i]);
		}

		// Enter triggers Close unless the focused component consumes it.
		getRootPane().setDefaultButton (jButtonClose);

		jListMacros.requestFocus();

		setResizable(false);
	}
	/**
	 * Builds the same dialog with no owner frame, and optionally probes the native Win32 library.
	 */
	public JDialogMacros(InterfaceApplianceSession applianceSession, boolean bLoadWin32) {
		super((Frame) null, "", false);
		
		m_applianceSession = applianceSession;
		
		try {
			setResizable(true);
			jbInit();
			pack();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// load defined macros into the list box
		
		String[] macroNames = m_applianceSession.getPersistentData().getMacroNames();
		for (int i = 0; i < macroNames.length; i++)
		{
			defaultListModelMacros.addElement (macroNames[i]);
		}

		getRootPane().setDefaultButton (jButtonClose);

		jListMacros.requestFocus();

		setResizable(false);
		
        if (bLoadWin32)
        {
            boolean bLoaded = false;

            try
            {
                // Constructing the library may throw UnsatisfiedLinkError when the native code is
                // absent; that error is logged and bLoaded stays false, which starts the polling
                // below.
                Win32Library win32 = new Win32Library();
                bLoaded = win32.isWin32LibLoaded();
            }
            catch (UnsatisfiedLinkError ex)
            {
                Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
            }

            // without the native library, keep the dialog in front by polling
            if (!bLoaded)
            {
            	Thread t = new Thread(
            	    new Runnable()
            	    {
            	        public void run()
            	        {
            	            // The loop ends once dispose makes the dialog non-displayable, up to
            	            // about one second later; an interrupted sleep is ignored and the loop
            	            // just continues.
            	            while (isDisplayable())
            	            {
            	                try
            	                {
            	                    Thread.sleep(1000);
            	                }
            	                catch (InterruptedException ex) {}

            	                toFront();
            	            }
            	        }
            	    }
            	);
            	t.start();
            }
        }	
	}

	public JDialogMacros() {
		// Two nulls resolve to the Frame constructor, because the other constructor's boolean
		// parameter cannot take null.
		this(null, null);
	}

	/**
	 * Builds three stacked rows in panel1: the label, list and action buttons; a thin etched
	 * separator; then Close and Help.
	 */
	void jbInit() throws Exception {
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		panel1.setLayout(gridBagLayout4);
		this.setTitle(RES.getString ("IDS_Macros"));
		panel1.setMinimumSize(new Dimension(448, 420));
		panel1.setPreferredSize(new Dimension(448, 420));
		panel1.setBounds(new Rectangle(10, 10, 320, 292));
		jPanelDefaultButtons.setLayout(gridBagLayout3);
		jPanelComponents.setLayout(gridBagLayout5);
		jButtonClose.setText(RES.getString ("IDS_Close"));
		jButtonClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonClose_actionPerformed(e);
			}
		});
		// Each mnemonic is the first character of its resource string, so an empty string would
		// throw here.
		jButtonHelp.setMnemonic(RES.getString ("IDS_Help_Mnemonic").charAt(0));
		jButtonHelp.setText(RES.getString ("IDS_Help"));
		jButtonHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonHelp_actionPerformed(e);
			}
		});
		jPanelList.setLayout(gridBagLayout1);
		jPanelButtons.setLayout(gridBagLayout2);
		// Run, Edit and Delete start disabled and are turned on by jListMacros_valueChanged once
		// an entry is selected.
		jButtonRun.setEnabled(false);
		jButtonRun.setMnemonic(RES.getString ("IDS_Run_Mnemonic").charAt(0));
		jButtonRun.setText(RES.getString ("IDS_Run"));
		jButtonRun.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonRun_actionPerformed(e);
			}
		});
		jButtonCreate.setMnemonic(RES.getString ("IDS_Create_Mnemonic").charAt(0));
		jButtonCreate.setText(RES.getString ("IDS_Create_"));
		jButtonCreate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonCreate_actionPerformed(e);
			}
		});
		jButtonEdit.setEnabled(false);
		jButtonEdit.setMnemonic(RES.getString ("IDS_Edit_Mnemonic").charAt(0));
		jButtonEdit.setText(RES.getString ("IDS_Edit"));
		jButtonEdit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonEdit_actionPerformed(e);
			}
		});
		jButtonDelete.setEnabled(false);
		jButtonDelete.setMnemonic(RES.getString ("IDS_Delete_Mnemonic").charAt(0));
		jButtonDelete.setText(RES.getString ("IDS_Delete"));
		jButtonDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonDelete_actionPerformed(e);
			}
		});
		jButtonGroup.setMnemonic(RES.getString ("IDS_Group_Mnemonic").charAt(0));
		jButtonGroup.setText(RES.getString ("IDS_Group"));
		jButtonGroup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonGroup_actionPerformed(e);
			}
		});
		jScrollPaneList.setMinimumSize(new Dimension(100, 150));
		jScrollPaneList.setPreferredSize(new Dimension(200, 300));
		jListMacros.setModel(defaultListModelMacros);
		// Single selection is relied on by every handler, each of which acts on getSelectedIndex
		// alone.
		jListMacros.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jListMacros.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				jListMacros_valueChanged(e);
			}
		});
		jLabelDefinedMacros.setText(RES.getString ("IDS_Defined_Macros"));
		jPanelTopLabel.setLayout(gridBagLayout6);
		// A 2-pixel-high etched panel stretched horizontally serves as the separator line above
		// Close and Help.
		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		jPanel1.setMinimumSize(new Dimension(14, 2));
		jPanel1.setPreferredSize(new Dimension(14, 2));
		this.getContentPane().add(panel1, BorderLayout.CENTER);
		panel1.add(jPanelComponents, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jPanelDefaultButtons.add(jButtonHelp, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 11, 11), 0, 0));
		// Close's 0.5 x-weight with EAST anchor takes the spare width, pushing Close and Help to
		// the right edge.
		jPanelDefaultButtons.add(jButtonClose, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 12, 11, 0), 0, 0));
		panel1.add(jPanel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 11), 0, 0));
		jPanelComponents.add(jPanelList, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// Group is the only button with y-weight, so extra height falls below it and the five
		// buttons stay packed at the top in rows 0 to 4.
		jPanelButtons.add(jButtonGroup, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.5, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
		jPanelButtons.add(jButtonDelete, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
		jPanelButtons.add(jButtonEdit, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
		jPanelButtons.add(jButtonCreate, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
		jPanelButtons.add(jButtonRun, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		// Spanning two columns puts the label over both the list and the button column.
		jPanelComponents.add(jPanelTopLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		jPanelTopLabel.add(jLabelDefinedMacros, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
		panel1.add(jPanelDefaultButtons, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jPanelList.add(jScrollPaneList, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 0, 0), 0, 0));
		jScrollPaneList.getViewport().add(jListMacros, null);
		jPanelComponents.add(jPanelButtons, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 0, 11), 0, 0));
	}
	/**
	 * Sends the selected macro's keystrokes on the event thread; with no selection it does
	 * nothing.
	 */
	void jButtonRun_actionPerformed(ActionEvent e) {
		int nSelected = jListMacros.getSelectedIndex();

		if (nSelected < 0)
			return;
		
		final ApplianceSessionInfo sessionInfo = m_applianceSession.getPersistentData();
		final KeyboardMacro keyboardMacro = sessionInfo.getMacro ((String) defaultListModelMacros.get (nSelected));

		m_applianceSession.cmdSendMacroKeystrokes (keyboardMacro);
	}
	/**
	 * The modal create dialog blocks here until closed; only OK leads to the background
	 * add-and-save.
	 */
	void jButtonCreate_actionPerformed(ActionEvent e) {
		final ApplianceSessionInfo sessionInfo = m_applianceSession.getPersistentData();
		final JDialogCreateEditMacro dlg = new JDialogCreateEditMacro (this, null, sessionInfo);

		dlg.setModal(true);

		dlg.setVisible(true);

		if (dlg.wasOKPressed())
		{
			setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
			
			// Buttons are disabled and the flag set before the thread starts, so the user cannot
			// start a second change while this one saves.
			setEnableAllInteractiveButtons (false);
			m_bChangingListInSeparateThread = true;

			new Thread (
				new Runnable()
				{
					public void run()
					{
						// The session data is updated first, then the list update is queued on the
						// event thread, and then the whole session info is stored.
						sessionInfo.addMacro (dlg.getMacroCreated());
						SwingUtilities.invokeLater (
							new Runnable()
							{
								public void run()
								{
									defaultListModelMacros.addElement (dlg.getMacroCreated().getName());
								}
							}
							);
						// Saving runs on the background thread, so a slow save does not freeze the
						// dialog; the cursor stays on wait until the task below runs.
						m_applianceSession.setPersistentMacroData (sessionInfo);
							
						SwingUtilities.invokeLater (
							new Runnable()
							{
								public void run()
								{
									// The re-enable task is queued after the list update, so it
									// runs second, and setEnableAllInteractiveButtons sees the
									// final selection.
									setEnableAllInteractiveButtons (true);
									m_bChangingListInSeparateThread = false;
									
									setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
								}
							}
							);
					}
				}
			).start();
		}
	}
	/**
	 * Edits the selected macro through a modal dialog; on OK the session entry and list row are
	 * replaced in the background.
	 */
	void jButtonEdit_actionPerformed(ActionEvent e) {
		final int nSelected = jListMacros.getSelectedIndex();
		
		if (nSelected < 0)
			return;

		final ApplianceSessionInfo sessionInfo = m_applianceSession.getPersistentData();
		final KeyboardMacro macro = sessionInfo.getMacro ((String) defaultListModelMacros.get (nSelected));
		// The old name is captured before editing, since the user may rename the macro and
		// updateMacro must find the entry under its previous name.
		final String szMacroName = macro.getName();
		final JDialogCreateEditMacro dlg = new JDialogCreateEditMacro (this, macro, sessionInfo);

		dlg.setModal(true);

		dlg.setVisible(true);

		if (dlg.wasOKPressed())
		{
			setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
			
			setEnableAllInteractiveButtons (false);
			m_bChangingListInSeparateThread = true;

			new Thread (
				new Runnable()
				{
					public void run()
					{
						sessionInfo.updateMacro (szMacroName, dlg.getMacroCreated());
						SwingUtilities.invokeLater (
							new Runnable()
							{
								public void run()
								{
									// The list row keeps its position; only its text changes to
									// the possibly new name.
									defaultListModelMacros.set (nSelected, dlg.getMacroCreated().getName());
								}
							}
							);
						m_applianceSession.setPersistentMacroData (sessionInfo);
							
						SwingUtilities.invokeLater (
							new Runnable()
							{
								public void run()
								{
									setEnableAllInteractiveButtons (true);
									m_bChangingListInSeparateThread = false;
									
									setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
								}
							}
							);
					}
				}
			).start();
		}
	}
	/**
	 * Asks for confirmation with the macro name filled into the message, then removes it from the
	 * session, list and saved data.
	 */
	void jButtonDelete_actionPerformed(ActionEvent e) {
		final int nSelected = jListMacros.getSelectedIndex();
		
		if (nSelected < 0)
			return;
		
		final String szMacroName = (String) defaultListModelMacros.get (nSelected);
		Object [] args = {szMacroName};
		String szQuestion = MessageFormat.format (RES.getString ("IDS_Delete_Confirm"), args);
		String szTitle = RES.getString ("IDS_Delete_Macro_Title");

		// Only YES acts; NO or closing the confirmation falls out of the switch with no change.
		switch (JOptionPane.showConfirmDialog (this,
			                                 szQuestion,
			                                 szTitle,
			                                 JOptionPane.YES_NO_OPTION,
			                                 JOptionPane.QUESTION_MESSAGE))
		{
		case JOptionPane.YES_OPTION:
			setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
			
			setEnableAllInteractiveButtons (false);
			m_bChangingListInSeparateThread = true;
			
			new Thread (
				new Runnable()
				{
					public void run()
					{
						ApplianceSessionInfo sessionInfo = m_applianceSession.getPersistentData();
						// The name was read from the list on the event thread before this thread
						// started, because removal shifts later entries down by one.
						sessionInfo.removeMacro(szMacroName);
						SwingUtilities.invokeLater (
							new Runnable()
							{
								public void run()
								{
									defaultListModelMacros.remove(nSelected);
									// Selecting the same index again moves the selection to the
									// entry that took the removed one's place; for example,
									// deleting row 2 of 5 selects the former row 3.
									jListMacros.setSelectedIndex (nSelected);
								}
							}
							);
						
						m_applianceSession.setPersistentMacroData (sessionInfo);
						
						SwingUtilities.invokeLater (
							new Runnable()
							{
								public void run()
								{
									setEnableAllInteractiveButtons (true);
									m_bChangingListInSeparateThread = false;
									
									setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
								}
							}
							);
					}
				}
			).start();
			
			break;
		}
	}
	/**
	 * Opens the groups dialog modally over this one with the same session; this dialog does
	 * nothing after it closes.
	 */
	void jButtonGroup_actionPerformed(ActionEvent e) {
		final JDialogMacroGroups dlg = new JDialogMacroGroups(this, m_applianceSession);
		
		dlg.setModal(true);

		dlg.setVisible(true);
	}
	/**
	 * Hiding then disposing releases the window; disposal also ends the polling thread from the
	 * second constructor.
	 */
	void jButtonClose_actionPerformed(ActionEvent e) {
		setVisible (false);
		dispose();
	}
	/**
	 * Loads the help page map and opens the page stored under IDH_MACROS; if the bundle cannot be
	 * loaded, the failure is logged and no page opens.
	 */
	void jButtonHelp_actionPerformed(ActionEvent e) {
		ResourceBundle pagesRes = null;
		
		try
		{
			Trace.logInfo("Help", "Loading Help.properties resource bundle");
			pagesRes = ResourceBundle.getBundle("com.valtarex.video.Help");
			Trace.logInfo("Help", "Successfully loaoded Help.properties");
		}
		catch (Exception ex)
		{
			Trace.logError("Help", "FAILED TO LOAD com.valtarex.video.Help");
			return;
		}
		
		LaunchBrowserHelp.showPage (pagesRes.getString ("IDH_MACROS"));
	}
	/**
	 * Enables Run, Edit and Delete exactly when an entry is selected, except during a background
	 * change, when setEnableAllInteractiveButtons decides instead.
	 */
	void jListMacros_valueChanged(ListSelectionEvent e) {
		if (!m_bChangingListInSeparateThread)
		{
			if (jListMacros.getSelectedIndex() >= 0)
			{
				jButtonRun.setEnabled(true);
				jButtonEdit.setEnabled(true);
				jButtonDelete.setEnabled(true);
			}
			else
			{			
				jButtonRun.setEnabled(false);
				jButtonEdit.setEnabled(false);
				jButtonDelete.setEnabled(false);
			}
		}
	}
	
	/**
	 * Create and Group follow bEnable alone, while Run, Edit and Delete also need a selection; for
	 * example, true with no selection enables only Create and Group.
	 */
	void setEnableAllInteractiveButtons (boolean bEnable)
	{
		boolean bEnableRemove = jListMacros.getSelectedIndex() >= 0 ? true : false;
		
		jButtonRun.setEnabled (bEnable && bEnableRemove);
		jButtonCreate.setEnabled (bEnable);
		jButtonEdit.setEnabled (bEnable && bEnableRemove);
		jButtonDelete.setEnabled (bEnable && bEnableRemove);
		jButtonGroup.setEnabled (bEnable);
	}
}
