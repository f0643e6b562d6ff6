/*
 * Asks the user for a macro group name, either to create a group (empty starting name) or to
 * rename one (non-empty starting name, which also sets the title and the help page). The
 * constructor builds the layout through jbInit, then fills and selects the text field. OK, Cancel,
 * Escape and Help reach their handlers through listeners wired in jbInit. The OK handler trims the
 * name and checks it for emptiness, the 32-character limit and clashes with the session's existing
 * group names before closing. Callers show the dialog modally and afterwards read wasOKPressed and
 * getMacroGroupName.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.LaunchBrowserHelp;
import com.valtarex.lib.util.Message;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JDialogCreateMacroGroup extends JDialogCentered
{
    static final         ResourceBundle RES                      = ResourceBundle.getBundle("com.valtarex.video.Res");
	private final static String         TRACE_CONTEXT            = "VideoViewer";

	private JPanel      panel1              = new JPanel();
	private JPanel      jPanelComponents    = new JPanel();
	private JPanel      jPanelButtons       = new JPanel();
	private JButton     jButtonHelp         = new JButton();
	private JButton     jButtonCancel       = new JButton();
	private JButton     jButtonOK           = new JButton();
	private JLabel      jLabelMacroGroupName = new JLabel();
	private JTextField  jTextFieldMacroGroupName = new JTextField();
	/**
	 * Set to true only on the two successful OK paths; Cancel, Escape and every rejected OK leave
	 * it false.
	 */
	private boolean     m_bOK = false;
    /**
     * Name the dialog was opened with; empty means create mode. The OK handler compares against it
     * case-insensitively, and it also picks the help page.
     */
    private String      m_szMacroGroupNameOrig;
	private ApplianceSessionInfo m_sessionInfo;

    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private GridBagLayout gridBagLayout3 = new GridBagLayout();

//================================================================================================
public JDialogCreateMacroGroup()
{
    this(null, "", null);
}

//================================================================================================
/**
 * Construct the dialog
 */
public JDialogCreateMacroGroup(JDialog parent, String szGroupName, ApplianceSessionInfo sessionInfo)
{
    super(parent, "", false);

    m_sessionInfo      = sessionInfo;
    m_szMacroGroupNameOrig  = szGroupName;
    try
    {
        this.setResizable(true);
        jbInit();
        pack();
    }
    catch(Exception e)
    {
        e.printStackTrace();
    }

    jTextFieldMacroGroupName.setText(szGroupName);

    // szGroupName must not be null because length() is called on it. In rename mode the whole text
    // is selected so that typing replaces the old name.
    if(szGroupName.length() > 0)
    {
        this.setTitle(RES.getString("IDS_Rename_Macro_Group_Title"));
        jTextFieldMacroGroupName.setSelectionStart(0);
        jTextFieldMacroGroupName.setSelectionEnd(szGroupName.length());
    }
    else
    {
        this.setTitle(RES.getString("IDS_Create_Macro_Group_Title"));
    }

    // Pressing Enter anywhere in the dialog runs the OK handler.
    getRootPane().setDefaultButton(jButtonOK);

    jTextFieldMacroGroupName.requestFocus();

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
    panel1.setLayout(gridBagLayout3);
    jPanelComponents.setLayout(gridBagLayout1);
    jPanelButtons.setLayout(gridBagLayout2);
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

    jLabelMacroGroupName.setText(RES.getString("IDS_Macro_Group_Name"));
    jTextFieldMacroGroupName.setMinimumSize(new Dimension(100, 27));
    jTextFieldMacroGroupName.setPreferredSize(new Dimension(200, 27));

    // Attached to both the dialog and the text field because key events go to the focused
    // component, which is normally the field.
    KeyListener escapeListener = new KeyListener()
    {
        public void keyPressed(KeyEvent e)
        {
        }

        public void keyReleased(KeyEvent e)
        {
        }

        public void keyTyped(KeyEvent e)
        {
            this_keyTyped(e);
        }
    };
    this.addKeyListener(escapeListener);
    jTextFieldMacroGroupName.addKeyListener(escapeListener);

    getContentPane().add(panel1, BorderLayout.CENTER);
    panel1.add(jPanelComponents,     new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5,
    						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 11, 11), 0, 0));
    jPanelButtons.add(jButtonHelp,   new GridBagConstraints(2, 0, 1, 1, 0, 0,
							GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 12, 0,  0), 0, 0));
    jPanelButtons.add(jButtonCancel, new GridBagConstraints(1, 0, 1, 1, 0, 0,
							GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 12, 0,  0), 0, 0));
    // OK sits in column 0 with weightx 0.5 and EAST anchoring, so it absorbs the spare width and
    // pushes OK, Cancel and Help against the right edge in that order.
    jPanelButtons.add(jButtonOK,     new GridBagConstraints(0, 0, 1, 1, 0.5, 0,
							GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0,  0,  0), 0, 0));
    jPanelComponents.add(jTextFieldMacroGroupName,  new GridBagConstraints(0, 1, 1, 1, 0.5, 0.5,
							GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0,   0,   0), 0, 0));
    jPanelComponents.add(jLabelMacroGroupName,  new GridBagConstraints(0, 0, 1, 1, 0.5, 0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0,   0,   0), 0, 0));
    panel1.add(jPanelButtons,        new GridBagConstraints(0, 1, 1, 1, 0.5, 0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 11, 11), 0, 0));
}

//================================================================================================
/**
 * Handler for OK pressed.
 *
 * @param e An <code>ActionEvent</code> object containing the event data.
 */
void jButtonOK_actionPerformed(ActionEvent e)
{
    String szNewName;

    // The trimmed text is written back so that getMacroGroupName later returns exactly the
    // validated name.
    szNewName = jTextFieldMacroGroupName.getText().trim();
	jTextFieldMacroGroupName.setText(szNewName);

    if(szNewName.length() > 0)
	{
        // A 33-character name is rejected, while a name of exactly 32 characters passes; the caret
        // is moved to the end for editing.
        if(szNewName.length() > 32)
		{
			Message.show(this, RES.getString("IDS_Macro_Group_Name_Too_Long"));
			jTextFieldMacroGroupName.requestFocus();
			jTextFieldMacroGroupName.setCaretPosition(szNewName.length());
		}
        else if(szNewName.compareToIgnoreCase(m_szMacroGroupNameOrig)==0)
		{
			m_bOK = true;
			this.setVisible(false);
            this.dispose();
        }
		else if(m_sessionInfo.isMacroGroupNameExisting(szNewName))
        {
            // MessageFormat fills the {0} placeholder of the resource text with the rejected name;
            // the text is then selected for retyping.
            Object[] args = {szNewName};
			Message.show(this, MessageFormat.format(RES.getString("IDS_Macro_Group_Exists"), args));
         	jTextFieldMacroGroupName.requestFocus();
            jTextFieldMacroGroupName.setSelectionStart(0);
			jTextFieldMacroGroupName.setSelectionEnd(szNewName.length());
		}
		else
		{
            // If the group being renamed is the selected one, the selection follows it to the new
            // name. In create mode the original is "", so a new group becomes selected when
            // nothing was selected. A failure is only logged, and the dialog still closes with OK.
            if( m_sessionInfo.getSelectedMacroGroupName().compareToIgnoreCase(m_szMacroGroupNameOrig)==0 )
            {
				try
				{
					m_sessionInfo.setSelectedMacroGroupName(szNewName);
				}
				catch (Exception exception)
				{
					Trace.logError(TRACE_CONTEXT, exception.getMessage(),  exception);
				}
			}

			m_bOK = true;
			this.setVisible(false);
            this.dispose();
        }
    }
	else 
	{
		// Reached when the trimmed text is empty, for example when only spaces were typed.
		Message.show(this, RES.getString("IDS_Macro_Group_Enter_Name"));
		jTextFieldMacroGroupName.requestFocus();
	}
}

//================================================================================================
/**
 * Handler for Cancel pressed.
 *
 * @param e An <code>ActionEvent</code> object containing the event data.
 */
void jButtonCancel_actionPerformed(ActionEvent e)
{
    this.setVisible(false);
    this.dispose();
}

//================================================================================================
/**
 * Handler for Help.
 *
 * @param e An <code>ActionEvent</code> object containing the event data.
 */
void jButtonHelp_actionPerformed(ActionEvent e)
{
	String szHelpURL;
	ResourceBundle HELP = null;

    try
    {
        Trace.logInfo("Help", "Loading Help.properties resource bundle"); //NON-NLS
        // The help bundle is loaded on each click; if loading throws, the error is logged and no
        // page opens.
        HELP = ResourceBundle.getBundle("com.valtarex.video.Help");            //NON-NLS
        Trace.logInfo("Help", "Successfully loaded Help.properties"); //NON-NLS
    }
    catch(Exception e1)
    {
        Trace.logError("Help", "FAILED TO LOAD com.valtarex.video.Help"); //NON-NLS
        return;
    }

	if(m_szMacroGroupNameOrig.length() > 0)
		szHelpURL = HELP.getString("IDH_RENAME_MACRO_GROUP"); //NON-NLS
	else
		szHelpURL = HELP.getString("IDH_CREATE_MACRO_GROUP"); //NON-NLS

    LaunchBrowserHelp.showPage(szHelpURL);
}

//================================================================================================
public final boolean wasOKPressed()
{
    return m_bOK;
}

//================================================================================================
public String getMacroGroupName()
{
    // Reads the field live: after OK it holds the trimmed name, and after Cancel or Escape it
    // holds whatever was typed.
    return jTextFieldMacroGroupName.getText();
}

//================================================================================================
void this_keyTyped(KeyEvent e)
{
	// Compares the typed character with VK_ESCAPE, whose value matches the escape character, and
	// closes without setting m_bOK.
	if (e.getKeyChar() == KeyEvent.VK_ESCAPE)
	{
        this.setVisible(false);
        this.dispose();
	}
}

//================================================================================================
}
