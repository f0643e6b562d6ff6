/*
 * Edits the keyboard macro groups of an appliance session, showing one tab per group, each holding
 * a JPanelMacroGroup, with Create, Rename and Delete plus OK, Cancel, Apply and Help. The
 * constructor reads the session's persistent data once into m_sessionInfo and adds tabs in the
 * order returned by getMacroGroupNames, so tab index and group index match. Create, Rename and
 * Delete change m_sessionInfo and the tabs at once, each through a JDialogCreateMacroGroup or a
 * confirmation. OK and Apply walk every tab, replace each changed group in m_sessionInfo with its
 * saved version, and write m_sessionInfo back to the session if anything changed. Cancel only
 * closes the dialog.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.util.LaunchBrowserHelp;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class JDialogMacroGroups extends JDialogCentered
{
	private static final String TRACE_CONTEXT            = "VideoViewerTrace";
	
    static ResourceBundle RES = ResourceBundle.getBundle("com.valtarex.video.Res");

    JPanel panel1 = new JPanel();
    JPanel jPanelButtons = new JPanel();
    JButton jButtonHelp = new JButton();
    JButton jButtonCancel = new JButton();
    JButton jButtonOK = new JButton();
    JTabbedPane jTabbedPane = new JTabbedPane();
    JButton jButtonApply = new JButton();
    DefaultListModel  defaultListModelMacrosAvailable = new DefaultListModel();
    DefaultListModel  defaultListModelMacrosInGroup   = new DefaultListModel();

    /**
     * Source of the macro data read in the constructor and target of setPersistentMacroData on OK
     * and Apply.
     */
    InterfaceApplianceSession m_applianceSession;
    /**
     * Working copy shared with the create/rename dialogs, which query existing names and move the
     * selected group through it.
     */
    ApplianceSessionInfo m_sessionInfo;

    JButton jButtonCreate = new JButton();
    JButton jButtonRename = new JButton();
    JButton jButtonDelete = new JButton();
    /**
     * Set by Create, Rename, Delete and by any saved tab, and never reset in this class. Once
     * true, every later Apply and the final OK write the data back.
     */
    boolean m_bSessionInfoChanged = false;
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();

//================================================================================================
public JDialogMacroGroups()
{
    this(null, null);
}

//================================================================================================
public JDialogMacroGroups(JDialog parent, InterfaceApplianceSession applianceSession)
{
    super(parent, "", false);
	
	Trace.logInfo(TRACE_CONTEXT, "(JDialogMacroGroups constructor)");

    m_applianceSession = applianceSession;

    try
    {
        this.setResizable(true);
        jbInit();
    }
    catch(Exception e)
    {
        e.printStackTrace();
    }

    // Read only after jbInit has built the empty tabbed pane, because the loop below appends the
    // tabs to it.
    m_sessionInfo   = m_applianceSession.getPersistentData();
    String[] szArrayGroups  = m_sessionInfo.getMacroGroupNames();
    String[] szArrayMacros  = m_sessionInfo.getMacroNames();

    for(int i = 0; i < szArrayGroups.length; i++)
    {
        KeyboardMacroGroup macroGroup = m_sessionInfo.getMacroGroup(szArrayGroups[i]);
        JPanelMacroGroup jPanelMacroGroup = new JPanelMacroGroup(macroGroup, szArrayMacros, this);
        jTabbedPane.add(jPanelMacroGroup);
        // Tabs are appended to an initially empty pane, so the tab just added sits at index i; for
        // example, the third group gets title index 2.
        jTabbedPane.setTitleAt(i, szArrayGroups[i]);
    }

    // Rename and Delete act on the selected tab, so they stay disabled until Create adds a group.
    if(szArrayGroups.length == 0)
    {
        jButtonRename.setEnabled(false);
        jButtonDelete.setEnabled(false);
    }

    getRootPane().setDefaultButton(jButtonOK);
    pack();
    jButtonOK.requestFocus();
    this.setResizable(false);
}

//================================================================================================
/**
 * Component initialization.
 *
 * @exception Exception
 */
void jbInit() throws Exception
{
    panel1.setLayout(gridBagLayout2);
    this.setTitle(RES.getString("IDS_Macro_Groups"));
    jPanelButtons.setLayout(gridBagLayout1);
    jButtonHelp.setMnemonic(RES.getString("IDS_Help_Mnemonic").charAt(0));
    jButtonHelp.setText(RES.getString("IDS_Help"));
    jButtonHelp.addActionListener(new java.awt.event.ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            jButtonHelp_actionPerformed(e);
        }
    });

    jButtonCancel.setText(RES.getString("IDS_Cancel"));
    jButtonCancel.addActionListener(new java.awt.event.ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            jButtonCancel_actionPerformed(e);
        }
    });

    jButtonOK.setText(RES.getString("IDS_OK"));
    jButtonOK.addActionListener(new java.awt.event.ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            jButtonOK_actionPerformed(e);
        }
    });

    jButtonApply.setEnabled(false);
    jButtonApply.setMnemonic(RES.getString("IDS_Apply_Mnemonic").charAt(0));
    jButtonApply.setText(RES.getString("IDS_Apply"));
    jButtonApply.addActionListener(new java.awt.event.ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            jButtonApply_actionPerformed(e);
        }
    });

    jButtonCreate.setText(RES.getString("IDS_Create_"));
    jButtonCreate.addActionListener(new java.awt.event.ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            jButtonCreate_actionPerformed(e);
        }
    });

    jButtonRename.setText(RES.getString("IDS_Rename_"));
    jButtonRename.addActionListener(new java.awt.event.ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            jButtonRename_actionPerformed(e);
        }
    });

    jButtonDelete.setText(RES.getString("IDS_Delete"));
    jButtonDelete.addActionListener(new java.awt.event.ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            jButtonDelete_actionPerformed(e);
        }
    });

    getContentPane().add(panel1, BorderLayout.CENTER);
    panel1.add(jPanelButtons,        new GridBagConstraints(0, 1, 1, 1, 0, 0,
    						GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,12,11,11), 0, 0));
    // Internal padding of 100 on each axis enlarges the tab area beyond the panels' own minimum
    // size.
    panel1.add(jTabbedPane,          new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12,12,11,11), 100, 100));
    jPanelButtons.add(jButtonOK,     new GridBagConstraints(1, 0, 1, 1, 0.5, 0,
						GridBagConstraints.EAST,      GridBagConstraints.NONE, new Insets(0, 12, 0,  0), 0, 0));
    jPanelButtons.add(jButtonCancel, new GridBagConstraints(2, 0, 1, 1, 0,   0,
						GridBagConstraints.CENTER,    GridBagConstraints.NONE, new Insets(0, 12, 0,  0), 0, 0));
    jPanelButtons.add(jButtonApply,  new GridBagConstraints(3, 0, 1, 1, 0,   0,
						GridBagConstraints.CENTER,    GridBagConstraints.NONE, new Insets(0, 12, 0,  0), 0, 0));
    jPanelButtons.add(jButtonHelp,   new GridBagConstraints(4, 0, 1, 1, 0,   0,
						GridBagConstraints.CENTER,    GridBagConstraints.NONE, new Insets(0, 12, 0,  0), 0, 0));
    // Create, Rename and Delete are stacked in column 0, rows 0 to 2. OK in column 1 takes the
    // spare width, so OK, Cancel, Apply and Help line up on the right of row 0.
    jPanelButtons.add(jButtonCreate, new GridBagConstraints(0, 0, 1, 1, 0,   0,
						GridBagConstraints.CENTER,    GridBagConstraints.HORIZONTAL, new Insets(0, 0,   0,   0), 0, 0));
    jPanelButtons.add(jButtonRename, new GridBagConstraints(0, 1, 1, 1, 0,   0,
							GridBagConstraints.CENTER,    GridBagConstraints.HORIZONTAL, new Insets(0, 0,   0,   0), 0, 0));
    jPanelButtons.add(jButtonDelete, new GridBagConstraints(0, 2, 1, 1, 0,    0,
							GridBagConstraints.CENTER,    GridBagConstraints.HORIZONTAL, new Insets(0, 0,   0,   0), 0, 0));
}

//================================================================================================
/**
 * Handler for OK pressed.
 *
 * @param e An <code>ActionEvent</code> object containing the event data.
 */
void jButtonOK_actionPerformed(ActionEvent e)
{
    // Each tab is a single JPanelMacroGroup, so the component count equals the tab count, and the
    // cast below relies on every component being such a panel.
    int nGroups = jTabbedPane.getComponentCount();

    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    for(int i = 0; i < nGroups; i++)
    {
        JPanelMacroGroup jPanelMacroGroup = (JPanelMacroGroup)(jTabbedPane.getComponent(i));

        if(jPanelMacroGroup.isGroupChanged())
        {
            // The group is removed from m_sessionInfo before the panel saves its edits and added
            // back afterwards, so m_sessionInfo ends up holding the group in its saved state.
            m_sessionInfo.removeMacroGroup(jPanelMacroGroup.getMacroGroup());
            jPanelMacroGroup.saveChanges();
            m_sessionInfo.addMacroGroup(jPanelMacroGroup.getMacroGroup());
            m_bSessionInfoChanged = true;
        }
    }

    if(m_bSessionInfoChanged)
    {
        // Written only when something changed; an OK with no edits closes without touching the
        // session's persistent data.
        m_applianceSession.setPersistentMacroData(m_sessionInfo);
    }

    setVisible(false);
    dispose();
    // The wait cursor set above is cleared only after the dialog is hidden and disposed.
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
}

//================================================================================================
/**
 * Handler for Cancel pressed.
 *
 * @param e An <code>ActionEvent</code> object containing the event data.
 */
void jButtonCancel_actionPerformed(ActionEvent e)
{
    setVisible(false);
    dispose();
}

//================================================================================================
/**
 * Handler for Apply pressed.
 *
 * @param e An <code>ActionEvent</code> object containing the event data.
 */
void jButtonApply_actionPerformed(ActionEvent e)
{
    // Same save pass as OK, except that the dialog stays open; Apply is then disabled until the
    // next change calls setApplyButtonEnabled.
    int nGroups = jTabbedPane.getComponentCount();

    for(int i = 0; i < nGroups; i++)
    {
        JPanelMacroGroup jPanelMacroGroup = (JPanelMacroGroup)(jTabbedPane.getComponent(i));

        if(jPanelMacroGroup.isGroupChanged())
        {
            m_sessionInfo.removeMacroGroup(jPanelMacroGroup.getMacroGroup());
            jPanelMacroGroup.saveChanges();
            m_sessionInfo.addMacroGroup(jPanelMacroGroup.getMacroGroup());
            m_bSessionInfoChanged = true;
        }
    }

    if(m_bSessionInfoChanged)
    {
        m_applianceSession.setPersistentMacroData(m_sessionInfo);
    }

    jButtonApply.setEnabled(false);
}

//================================================================================================
/**
 * Handler for Help.
 *
 * @param e An <code>ActionEvent</code> object containing the event data.
 */
void jButtonHelp_actionPerformed(ActionEvent e)
{
    ResourceBundle HELP          = null;

    try
    {
        Trace.logInfo("Help", "Loading Help.properties resource bundle"); //NON-NLS
        HELP = ResourceBundle.getBundle("com.valtarex.video.Help");            //NON-NLS
        Trace.logInfo("Help", "Successfully loaoded Help.properties"); //NON-NLS
    }
    catch(Exception e1)
    {
        Trace.logError("Help", "FAILED TO LOAD com.valtarex.video.Help"); //NON-NLS
        return;
    }
    // A help-bundle load failure is logged and returns before any page is opened.
    LaunchBrowserHelp.showPage(HELP.getString("IDH_MACRO_GROUPS")); //NON-NLS
}

//================================================================================================
public void setApplyButtonEnabled()
{
    jButtonApply.setEnabled(true);
}

//================================================================================================
void jButtonCreate_actionPerformed(ActionEvent e)
{
    // An empty name opens the dialog in create mode. Making it modal blocks here until it closes,
    // so wasOKPressed is read afterwards.
    JDialogCreateMacroGroup jDialogCreateMacroGroup = new JDialogCreateMacroGroup(this, "", m_sessionInfo); //NON-NLS
    jDialogCreateMacroGroup.setModal(true);
    jDialogCreateMacroGroup.setVisible(true);

    if(jDialogCreateMacroGroup.wasOKPressed())
    {
        KeyboardMacroGroup macroGroup = new KeyboardMacroGroup(jDialogCreateMacroGroup.getMacroGroupName(), 0);
        m_sessionInfo.addMacroGroup(macroGroup);
        JPanelMacroGroup jPanelMacroGroup = new JPanelMacroGroup(macroGroup, m_sessionInfo.getMacroNames(), this);
        // The count taken before the add is the index of the new tab; with 3 tabs, for example,
        // the new one becomes index 3 and is selected.
        int nTabs = jTabbedPane.getTabCount();
        jTabbedPane.add(jPanelMacroGroup);
        jTabbedPane.setTitleAt(nTabs, jDialogCreateMacroGroup.getMacroGroupName());
        jTabbedPane.setSelectedIndex(nTabs);
        m_bSessionInfoChanged = true;
        setApplyButtonEnabled();
        // Re-enabled because at least one tab now exists, covering the case where the constructor
        // or a delete disabled them.
        jButtonRename.setEnabled(true);
        jButtonDelete.setEnabled(true);
    }
}

//================================================================================================
void jButtonRename_actionPerformed(ActionEvent e)
{
    // Rename is enabled only while tabs exist, so a selected panel is present. The current name
    // becomes the dialog's original, which puts it in rename mode.
    JPanelMacroGroup jPanelMacroGroup = (JPanelMacroGroup)(jTabbedPane.getSelectedComponent());
    KeyboardMacroGroup macroGroup = jPanelMacroGroup.getMacroGroup();
    JDialogCreateMacroGroup jDialogCreateMacroGroup = new JDialogCreateMacroGroup(this, macroGroup.getName(), m_sessionInfo); //NON-NLS
    jDialogCreateMacroGroup.setModal(true);
    jDialogCreateMacroGroup.setVisible(true);

    if(jDialogCreateMacroGroup.wasOKPressed())
    {
        // The group is renamed by its old name in m_sessionInfo and the selected tab's title is
        // updated to match. The create dialog may already have moved the selected group name on
        // its own OK.
        m_sessionInfo.renameMacroGroup(macroGroup.getName(), jDialogCreateMacroGroup.getMacroGroupName());
        jTabbedPane.setTitleAt(jTabbedPane.getSelectedIndex(), jDialogCreateMacroGroup.getMacroGroupName());
        m_bSessionInfoChanged = true;
        setApplyButtonEnabled();
    }
}

//================================================================================================
void jButtonDelete_actionPerformed(ActionEvent e)
{
    JPanelMacroGroup jPanelMacroGroup = (JPanelMacroGroup)(jTabbedPane.getSelectedComponent());
    KeyboardMacroGroup macroGroup = jPanelMacroGroup.getMacroGroup();
    String[] szArray = new String[1];
    szArray[0] = macroGroup.getName();

    if (JOptionPaneFixedSize.showConfirmDialog(this,
            						MessageFormat.format(RES.getString("IDS_Delete_Macro_Group"), szArray),
            						RES.getString("IDS_Delete_Macro_Group_Title"),
                                    JOptionPane.YES_NO_OPTION, 
									JOptionPane.QUESTION_MESSAGE)==JOptionPane.YES_OPTION)
	{
		// The tab is removed first, then the group by name; the remaining names come from
		// m_sessionInfo after the removal.
		jTabbedPane.remove(jTabbedPane.getSelectedIndex());
		m_sessionInfo.removeMacroGroup(macroGroup.getName());

        // Select the first group after deleting.
        String[] groups = m_sessionInfo.getMacroGroupNames();
        // If groups remain, the first one in m_sessionInfo's order becomes selected. Otherwise the
        // selection is set to "" and Rename and Delete are disabled, since no tab is left to act
        // on. Exceptions are only printed.
        if (groups.length > 0)
        {
            try
            {
                m_sessionInfo.setSelectedMacroGroupName(groups[0]);
            } catch (ExceptionRequestFailed exceptionRequestFailed)
            {
                exceptionRequestFailed.printStackTrace();
            } catch (ExceptionNotSupported exceptionNotSupported)
            {
                exceptionNotSupported.printStackTrace();
            }
        }
        else
        {
            try
            {
                m_sessionInfo.setSelectedMacroGroupName("");
            } catch (ExceptionRequestFailed exceptionRequestFailed)
            {
                exceptionRequestFailed.printStackTrace();
            } catch (ExceptionNotSupported exceptionNotSupported)
            {
                exceptionNotSupported.printStackTrace();
            }
            jButtonRename.setEnabled(false);
            jButtonDelete.setEnabled(false);
        }

		// Marked changed even though nothing is written until Apply or OK.
		m_bSessionInfoChanged = true;
		setApplyButtonEnabled();
	}
}
//================================================================================================
}
