/*
 * Presents a non-modal options dialog for one appliance session. It has a Mouse tab for cursor
 * shape, mouse gain and mouse resync, and a Macros tab for choosing the macro group. The
 * constructor reads the session's persistent data object once and sets every control from its
 * stored codes. After that, each control handler writes its choice straight into that same object,
 * sets the change flag and enables Apply. OK and Apply first validate the typed gains when the
 * scale type is custom, then give the object back to the session on a worker thread, and a
 * runnable queued on the event thread restores the cursor and either closes the dialog or
 * re-enables the buttons.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.LaunchBrowserHelp;
import com.valtarex.lib.util.Message;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.InputMethodEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class JDialogSessionOptions extends JDialogCentered	{
    
    /**
     * Loaded once when the class initializes; every title, label, mnemonic and message key below
     * is looked up here, so a missing key fails at the point where it is read.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.video.Res");    

	/**
	 * Context tag passed to Trace for the tab-panel hierarchy log lines added in jbInit.
	 */
	private static final String TRACE_CONTEXT = "VideoViewerTrace";
    
	/**
	 * Session that supplies the persistent data at construction and receives it back in
	 * ThreadSavePersistentData; it is also asked for its name for the title and its appliance type
	 * for mouse resync.
	 */
	InterfaceApplianceSession m_applianceSession;
	/**
	 * Working settings object shared by every handler; handlers write into it at once, while
	 * handing it back to the session happens only on OK or Apply.
	 */
	ApplianceSessionInfo m_sessionInfo;
	/**
	 * Set to true by every edit handler and never cleared in this class; OK uses it to choose
	 * between saving and simply closing, and isSessionInfoChanged exposes it.
	 */
	boolean m_bSessionInfoChangedSinceEntry = false;
	/**
	 * Cursor captured just before the wait cursor is shown on OK or Apply, put back later by
	 * RunnableInvokeLater on the event thread.
	 */
	Cursor m_cursorWhileWaiting;

	/**
	 * Builds the controls, then mirrors the stored settings into them in four steps: cursor code,
	 * scale code, custom gain text and macro group list, and finally the title and default button.
	 */
	public JDialogSessionOptions(Frame p_parent, InterfaceApplianceSession applianceSession) {     
		// Non-modal with an empty title; the real title is set at the end, once the appliance name
		// is read.
		super(p_parent, "", false);
		this.m_applianceSession = applianceSession;
		m_sessionInfo = applianceSession.getPersistentData();
		// A failure while building or packing is only printed, and construction carries on with
		// whatever controls were set up.
		try {
			setResizable(true);
			jbInit();
			pack();
		} catch (Exception e) {
			e.printStackTrace();
		}	

		// Setup Local Cursor Options
		switch (m_sessionInfo.getLocalCursorType()) {
		// Codes 0 to 6 stand for None, Default, small hollow, small filled, large hollow, small
		// cross and large cross, the same codes the toggle handlers store; any other code leaves
		// every toggle unselected.
		case 0:
			jToggleButtonLocalCursorNone.setSelected(true);
			break;
		case 1:
			jToggleButtonLocalCursorDefault.setSelected(true);
			break;
		case 2:
			jToggleButtonLocalCursorSmallHollow.setSelected(true);
			break;
		case 3:
			jToggleButtonLocalCursorSmallFilled.setSelected(true);
			break;
		case 4:
			jToggleButtonLocalCursorLargeHollow.setSelected(true);
			break;
		case 5:
			jToggleButtonLocalCursorSmallCross.setSelected(true);
			break;
		case 6:
			jToggleButtonLocalCursorLargeCross.setSelected(true);
			break;
		default:
			break;
		}

		// Setup Mouse Scaling
		switch (m_sessionInfo.getMouseScaleType()) {
		// Codes match the radio handlers: 0 default, 1 low, 2 high, 3 custom. Only code 3 leaves
		// the gain fields enabled; a code outside 0 to 3 selects no radio and leaves the fields as
		// they are.
		case 0:
			jRadioButtonMouseScalingDefault.setSelected(true);
			jTextFieldMouseScalingX.setEnabled(false);
			jTextFieldMouseScalingY.setEnabled(false);
			break;
		case 1:
			jRadioButtonMouseScalingLow.setSelected(true);
			jTextFieldMouseScalingX.setEnabled(false);
			jTextFieldMouseScalingY.setEnabled(false);
			break;
		case 2:
			jRadioButtonMouseScalingHigh.setSelected(true);
			jTextFieldMouseScalingX.setEnabled(false);
			jTextFieldMouseScalingY.setEnabled(false);
			break;
		case 3:
			jRadioButtonMouseScalingCustom.setSelected(true);
			break;
		}
		// Both fields get the stored custom gains whatever the scale type, so picking Custom later
		// shows the last custom values; a stored 1.5, for example, appears as the text 1.5.
		jTextFieldMouseScalingX.setText("" + m_sessionInfo.getMouseCustomXGain());
		jTextFieldMouseScalingY.setText("" + m_sessionInfo.getMouseCustomYGain());

		// Macro group selection
		String sSelectedGroupName, cGroupNames[];
        sSelectedGroupName = m_sessionInfo.getSelectedMacroGroupName();
		cGroupNames = m_sessionInfo.getMacroGroupNames();    		
		// Fills the combo model in stored order and explicitly selects the entry whose name equals
		// the stored selection exactly (compareTo returning 0); with no match, no explicit
		// selection is made.
		for (int x = 0; x < cGroupNames.length; x++) {
			defaultComboBoxModelMacroGroup.addElement(cGroupNames[x]);
			if (sSelectedGroupName.compareTo(cGroupNames[x]) == 0) {
				jComboBoxMacroGroup.setSelectedItem(cGroupNames[x]);
			}
		}
		// Comes after the loop because selecting a group can pass through the item listener, which
		// enables Apply; this leaves Apply off until the user actually edits something.
		jButtonApply.setEnabled(false);

		// Setup title
        Object[] args = {applianceSession.getApplianceName()};           
		// The appliance name is supplied as argument 0 of the localized title pattern.
		setTitle(MessageFormat.format(res.getString("IDS_Session_Options_Title"), args));
		// Enter anywhere in the dialog presses OK, except on a focused cursor toggle, which binds
		// Enter for itself in jbInit.
		getRootPane().setDefaultButton(jButtonOK);	
		jTabbedPane1.requestFocus();
		// From here on the dialog keeps its packed size and cannot be resized by the user.
		setResizable(false);
	}

	/**
	 * Passes no parent and no session to the main constructor.
	 */
	public JDialogSessionOptions() {
		this(null, null);
	}

	//Component initialization
	void jbInit() throws Exception  {
        // Creates the two group borders and wires every listener first, then builds the component
        // tree; the tab order set near the end (Mouse at index 0, Macros at index 1) is what Help
        // and custom-gain validation rely on.
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),res.getString("IDS_Local_Cursor"));
        titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),res.getString("IDS_Mouse_Scaling"));
        panel1.setLayout(gridBagLayout9);
        jPanelButtons.setLayout(gridBagLayout3);
        jPanel1.setLayout(gridBagLayout8);
        // Each mnemonic is the first character of its localized mnemonic string.
        jButtonHelp.setMnemonic(res.getString("IDS_Help_Mnemonic").charAt(0));
        jButtonHelp.setText(res.getString("IDS_Help"));
        jButtonHelp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonHelp_actionPerformed(e);
            }
        });
        jButtonApply.setMnemonic(res.getString("IDS_Apply_Mnemonic").charAt(0));
        jButtonApply.setText(res.getString("IDS_Apply"));
        jButtonApply.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonApply_actionPerformed(e);
            }
        });
        jButtonCancel.setText(res.getString("IDS_Cancel"));
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonCancel_actionPerformed(e);
            }
        });
        jButtonOK.setText(res.getString("IDS_OK"));
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonOK_actionPerformed(e);
            }
        });
        jPanelMouse.setLayout(gridBagLayout7);
        // Fires on hierarchy changes of the Mouse panel, including being shown or hidden as tabs
        // switch; it logs the event and calls requestDefaultFocus on OK. The Macros panel below
        // gets the same handler.
        jPanelMouse.addHierarchyListener(new java.awt.event.HierarchyListener() {
            public void hierarchyChanged(HierarchyEvent e) {
            	Trace.logInfo(TRACE_CONTEXT, "(JDialogSessionOptions) jPanelMouse hierarchy changed"); //$NON-NLS-1$
            	jButtonOK.requestDefaultFocus();
            }
        });
        jPanelMacros.setLayout(gridBagLayout2);
        jPanelMacros.addHierarchyListener(new HierarchyListener() {
            public void hierarchyChanged(HierarchyEvent e) {
            	Trace.logInfo(TRACE_CONTEXT, "(JDialogSessionOptions) jPanelMacros hierarchy changed"); //$NON-NLS-1$
            	jButtonOK.requestDefaultFocus();
            }
        });
        jPanelLocalCursor.setBorder(titledBorder1);
        jPanelLocalCursor.setLayout(gridBagLayout4);
        jPanelMouseStuff.setLayout(gridBagLayout6);
        jPanelMouseScaling.setBorder(titledBorder2);
        jPanelMouseScaling.setLayout(gridBagLayout5);
        jToggleButtonLocalCursorNone.setText(res.getString("IDS_None"));
        jToggleButtonLocalCursorNone.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jToggleButtonLocalCursorNone_actionPerformed(e);
            }
        });
        // Binding Enter to the toggle while it has focus makes Enter choose that cursor; focused
        // bindings are checked before the root pane's default-button binding, so OK is not
        // pressed.
        jToggleButtonLocalCursorNone.registerKeyboardAction(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jToggleButtonLocalCursorNone_actionPerformed(e);
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
        jToggleButtonLocalCursorDefault.setText(res.getString("IDS_Default"));
        jToggleButtonLocalCursorDefault.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jToggleButtonLocalCursorDefault_actionPerformed(e);
            }
        });
        jToggleButtonLocalCursorDefault.registerKeyboardAction(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jToggleButtonLocalCursorDefault_actionPerformed(e);
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
        // The four shape toggles show an image loaded from the images folder beside this class
        // instead of text.
        jToggleButtonLocalCursorSmallHollow.setIcon(new ImageIcon(JDialogSessionOptions.class.getResource("images/cursor_small_hollow.gif")));
        jToggleButtonLocalCursorSmallHollow.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jToggleButtonLocalCursorSmallHollow_actionPerformed(e);
            }
        });
        jToggleButtonLocalCursorSmallHollow.registerKeyboardAction(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jToggleButtonLocalCursorSmallHollow_actionPerformed(e);
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
        jToggleButtonLocalCursorSmallFilled.setIcon(new ImageIcon(JDialogSessionOptions.class.getResource("images/cursor_small_filled.gif")));
        jToggleButtonLocalCursorSmallFilled.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jToggleButtonLocalCursorSmallFilled_actionPerformed(e);
            }
        });
        jToggleButtonLocalCursorSmallFilled.registerKeyboardAction(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jToggleButtonLocalCursorSmallFilled_actionPerformed(e);
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
        jToggleButtonLocalCursorLargeHollow.setIcon(new ImageIcon(JDialogSessionOptions.class.getResource("images/cursor_big_hollow.gif")));
        jToggleButtonLocalCursorLargeHollow.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jToggleButtonLocalCursorLargeHollow_actionPerformed(e);
            }
        });
        jToggleButtonLocalCursorLargeHollow.registerKeyboardAction(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jToggleButtonLocalCursorLargeHollow_actionPerformed(e);
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
        jToggleButtonLocalCursorSmallCross.setIcon(new ImageIcon(JDialogSessionOptions.class.getResource("images/cursor_small_cross.gif")));
        jToggleButtonLocalCursorSmallCross.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jToggleButtonLocalCursorSmallCross_actionPerformed(e);
            }
        });
        jToggleButtonLocalCursorSmallCross.registerKeyboardAction(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jToggleButtonLocalCursorSmallCross_actionPerformed(e);
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
        jToggleButtonLocalCursorLargeCross.setIcon(new ImageIcon(JDialogSessionOptions.class.getResource("images/cursor_big_cross.gif")));
        jToggleButtonLocalCursorLargeCross.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jToggleButtonLocalCursorLargeCross_actionPerformed(e);
            }
        });
        jToggleButtonLocalCursorLargeCross.registerKeyboardAction(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jToggleButtonLocalCursorLargeCross_actionPerformed(e);
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
        jRadioButtonMouseScalingDefault.setMnemonic(res.getString("IDS_Default_Mnemonic").charAt(0));
        jRadioButtonMouseScalingDefault.setText(res.getString("IDS_Default"));
        jRadioButtonMouseScalingDefault.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jRadioButtonMouseScalingDefault_actionPerformed(e);
            }
        });
        jRadioButtonMouseScalingHigh.setMnemonic(res.getString("IDS_Group_Mnemonic").charAt(0));
        jRadioButtonMouseScalingHigh.setText(res.getString("IDS_High"));
        jRadioButtonMouseScalingHigh.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jRadioButtonMouseScalingHigh_actionPerformed(e);
            }
        });
        jRadioButtonMouseScalingLow.setMnemonic(res.getString("IDS_Low_Mnemonic").charAt(0));
        jRadioButtonMouseScalingLow.setText(res.getString("IDS_Low"));
        jRadioButtonMouseScalingLow.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jRadioButtonMouseScalingLow_actionPerformed(e);
            }
        });
        jRadioButtonMouseScalingCustom.setMnemonic(res.getString("IDS_Custom_Mnemonic").charAt(0));
        jRadioButtonMouseScalingCustom.setText(res.getString("IDS_Custom"));
        jRadioButtonMouseScalingCustom.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jRadioButtonMouseScalingCustom_actionPerformed(e);
            }
        });
        jLabelMouseScalingCustomX.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelMouseScalingCustomX.setHorizontalTextPosition(SwingConstants.RIGHT);
        jLabelMouseScalingCustomX.setLabelFor(jTextFieldMouseScalingX);
        jLabelMouseScalingCustomX.setText(res.getString("IDS_X"));
        // Input-method text and typed keys both count as edits of the X gain; the value itself is
        // read only when OK or Apply validates it.
        jTextFieldMouseScalingX.addInputMethodListener(new java.awt.event.InputMethodListener() {
            public void caretPositionChanged(InputMethodEvent e) {
            }
            public void inputMethodTextChanged(InputMethodEvent e) {
                jTextFieldMouseScalingX_inputMethodTextChanged(e);
            }
        });
        jTextFieldMouseScalingX.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                jTextFieldMouseScalingX_keyTyped(e);
            }
        });
        // Enter in the field reaches an empty handler, so it neither applies nor checks the value.
        jTextFieldMouseScalingX.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jTextFieldMouseScalingX_actionPerformed(e);
            }
        });
        jLabelMouseScalingY.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelMouseScalingY.setHorizontalTextPosition(SwingConstants.RIGHT);
        jLabelMouseScalingY.setLabelFor(jTextFieldMouseScalingY);
        jLabelMouseScalingY.setText(res.getString("IDS_Y"));
        jButtonResyncMouse.setMnemonic(res.getString("IDS_Resync_Mnemonic").charAt(0));
        jButtonResyncMouse.setText(res.getString("IDS_Resync_Mouse"));
        jButtonResyncMouse.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonResyncMouse_actionPerformed(e);
            }
        });
        jPanel2.setLayout(gridBagLayout1);
        jLabelMacroGroup.setLabelFor(jComboBoxMacroGroup);
        jLabelMacroGroup.setText(res.getString("IDS_Macro_Group"));
        // The action handler is empty; a group change is stored by the item listener added below.
        jComboBoxMacroGroup.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jComboBoxMacroGroup_actionPerformed(e);
            }
        });
        jComboBoxMacroGroup.setModel(defaultComboBoxModelMacroGroup);
        jComboBoxMacroGroup.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jComboBoxMacroGroup_actionPerformed(e);
            }
        });
        jComboBoxMacroGroup.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                jComboBoxMacroGroup_itemStateChanged(e);
            }
        });
        // The Y field gets the same three listeners as the X field.
        jTextFieldMouseScalingY.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jTextFieldMouseScalingY_actionPerformed(e);
            }
        });
        jTextFieldMouseScalingY.addInputMethodListener(new java.awt.event.InputMethodListener() {
            public void caretPositionChanged(InputMethodEvent e) {
            }
            public void inputMethodTextChanged(InputMethodEvent e) {
                jTextFieldMouseScalingY_inputMethodTextChanged(e);
            }
        });
        jTextFieldMouseScalingY.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                jTextFieldMouseScalingY_keyTyped(e);
            }
        });
        // panel1 holds the tab pane in row 0, which takes all spare space, and the button row in
        // row 1.
        this.getContentPane().add(panel1, BorderLayout.CENTER);
        panel1.add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 0, 11), 0, 0));
        jPanel1.add(jTabbedPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // Only the OK cell has horizontal weight and it anchors east, so spare width goes to its
        // left and the four buttons sit together on the right, 12 pixels apart.
        jPanelButtons.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanelButtons.add(jButtonCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 12, 0, 0), 0, 0));
        jPanelButtons.add(jButtonApply, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 12, 0, 0), 0, 0));
        jPanelButtons.add(jButtonHelp, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 12, 0, 0), 0, 0));
        // Cursor toggles fill a two-column grid in code order: None and Default, small hollow and
        // small filled, large hollow and small cross, then large cross alone in row 3.
        // Right-column cells add a right inset of 7, and the last row adds a bottom inset of 7.
        jPanelLocalCursor.add(jToggleButtonLocalCursorNone, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(7, 7, 0, 0), 0, 0));
        jPanelLocalCursor.add(jToggleButtonLocalCursorDefault, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(7, 7, 0, 7), 0, 0));
        jPanelLocalCursor.add(jToggleButtonLocalCursorSmallHollow, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(7, 7, 0, 0), 0, 0));
        jPanelLocalCursor.add(jToggleButtonLocalCursorSmallFilled, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(7, 7, 0, 7), 0, 0));
        jPanelLocalCursor.add(jToggleButtonLocalCursorLargeHollow, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(7, 7, 0, 0), 0, 0));
        jPanelLocalCursor.add(jToggleButtonLocalCursorSmallCross, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(7, 7, 0, 7), 0, 0));
        jPanelLocalCursor.add(jToggleButtonLocalCursorLargeCross, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(7, 7, 7, 0), 0, 0));
        jPanelMouse.add(jPanelLocalCursor, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 11, 11), 0, 0));
        jPanelMouse.add(jPanelMouseStuff, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 0, 11, 11), 0, 0));
        // Scaling radios stack in rows 0 to 3 as Default, High, Low, Custom, each spanning all
        // four columns; row 4 holds the X label, X field, Y label and Y field in columns 0 to 3.
        jPanelMouseScaling.add(jRadioButtonMouseScalingCustom, new GridBagConstraints(0, 3, 4, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 7, 0, 0), 0, 0));
        jPanelMouseScaling.add(jLabelMouseScalingY, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.5
                ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(7, 12, 7, 0), 0, 0));
        jPanelMouseScaling.add(jTextFieldMouseScalingY, new GridBagConstraints(3, 4, 1, 1, 1.0, 0.5
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(7, 0, 7, 7), 0, 0));
        jPanelMouseScaling.add(jTextFieldMouseScalingX, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.5
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(7, 0, 7, 0), 0, 0));
        jPanelMouseScaling.add(jLabelMouseScalingCustomX, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.5
                ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(7, 14, 7, 0), 0, 0));
        jPanelMouseScaling.add(jRadioButtonMouseScalingLow, new GridBagConstraints(0, 2, 4, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 7, 0, 0), 0, 0));
        jPanelMouseScaling.add(jRadioButtonMouseScalingHigh, new GridBagConstraints(0, 1, 4, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 7, 0, 0), 0, 0));
        jPanelMouseScaling.add(jRadioButtonMouseScalingDefault, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 7, 0, 0), 0, 0));
        jPanelMouseStuff.add(jButtonResyncMouse, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 0, 0));
        jPanelMacros.add(jPanel2, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // Internal padding adds 68 pixels to the scaling group's width and takes 6 from its
        // height.
        jPanelMouseStuff.add(jPanelMouseScaling, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 0, 1), 68, -6));
        // Adding order fixes the tab indices: Mouse is 0 and Macros is 1.
        jTabbedPane1.add(jPanelMouse, res.getString("IDS_Mouse"));
        jTabbedPane1.add(jPanelMacros, res.getString("IDS_Macros"));
        jPanel2.add(jLabelMacroGroup, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 11), 0, 0));
        jPanel2.add(jComboBoxMacroGroup, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.5
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 11, 11), 0, 0));
        panel1.add(jPanelButtons, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 11, 11), 0, 0));
    }
		
	//---------------------------- Local Cursor ----------------------
	void jToggleButtonLocalCursorNone_actionPerformed(ActionEvent e) {
		// The toggles are not in a button group, so each handler clears the other six by hand and
		// re-selects its own, which also undoes the deselect a second click on a selected toggle
		// would cause.
		jToggleButtonLocalCursorNone.setSelected(true);
		jToggleButtonLocalCursorDefault.setSelected(false);
		jToggleButtonLocalCursorSmallHollow.setSelected(false);
		jToggleButtonLocalCursorSmallFilled.setSelected(false);
		jToggleButtonLocalCursorLargeHollow.setSelected(false);
		jToggleButtonLocalCursorSmallCross.setSelected(false);
		jToggleButtonLocalCursorLargeCross.setSelected(false);
		try {
			// Stores code 0; a failing setter is only printed, and the change flag and Apply are
			// still set afterwards.
			m_sessionInfo.setLocalCursorType(0);
		} 
		catch (ExceptionRequestFailed ex1) {
			ex1.printStackTrace();
		} 
		catch (ExceptionNotSupported ex2) {
			ex2.printStackTrace();
		}
		m_bSessionInfoChangedSinceEntry = true;		
		jButtonApply.setEnabled(true);		
	}
	/**
	 * Same pattern as None, storing code 1.
	 */
	void jToggleButtonLocalCursorDefault_actionPerformed(ActionEvent e) {
		jToggleButtonLocalCursorNone.setSelected(false);
		jToggleButtonLocalCursorDefault.setSelected(true);
		jToggleButtonLocalCursorSmallHollow.setSelected(false);
		jToggleButtonLocalCursorSmallFilled.setSelected(false);
		jToggleButtonLocalCursorLargeHollow.setSelected(false);
		jToggleButtonLocalCursorSmallCross.setSelected(false);
		jToggleButtonLocalCursorLargeCross.setSelected(false);
		try {
			m_sessionInfo.setLocalCursorType(1);
		} 
		catch (ExceptionRequestFailed ex1) {
			ex1.printStackTrace();
		} 
		catch (ExceptionNotSupported ex2) {
			ex2.printStackTrace();
		}
		m_bSessionInfoChangedSinceEntry = true;		
		jButtonApply.setEnabled(true);
	}
	/**
	 * Same pattern, storing code 2, the small hollow shape.
	 */
	void jToggleButtonLocalCursorSmallHollow_actionPerformed(ActionEvent e) {
		jToggleButtonLocalCursorNone.setSelected(false);
		jToggleButtonLocalCursorDefault.setSelected(false);
		jToggleButtonLocalCursorSmallHollow.setSelected(true);
		jToggleButtonLocalCursorSmallFilled.setSelected(false);
		jToggleButtonLocalCursorLargeHollow.setSelected(false);
		jToggleButtonLocalCursorSmallCross.setSelected(false);
		jToggleButtonLocalCursorLargeCross.setSelected(false);
		try {
			m_sessionInfo.setLocalCursorType(2);
		} 
		catch (ExceptionRequestFailed ex1) {
			ex1.printStackTrace();
		} 
		catch (ExceptionNotSupported ex2) {
			ex2.printStackTrace();
		}
		m_bSessionInfoChangedSinceEntry = true;		
		jButtonApply.setEnabled(true);
	}
	/**
	 * Same pattern, storing code 3, the small filled shape.
	 */
	void jToggleButtonLocalCursorSmallFilled_actionPerformed(ActionEvent e) {
		jToggleButtonLocalCursorNone.setSelected(false);
		jToggleButtonLocalCursorDefault.setSelected(false);
		jToggleButtonLocalCursorSmallHollow.setSelected(false);
		jToggleButtonLocalCursorSmallFilled.setSelected(true);
		jToggleButtonLocalCursorLargeHollow.setSelected(false);
		jToggleButtonLocalCursorSmallCross.setSelected(false);
		jToggleButtonLocalCursorLargeCross.setSelected(false);
		try {
			m_sessionInfo.setLocalCursorType(3);
		} 
		catch (ExceptionRequestFailed ex1) {
			ex1.printStackTrace();
		} 
		catch (ExceptionNotSupported ex2) {
			ex2.printStackTrace();
		}
		m_bSessionInfoChangedSinceEntry = true;		
		jButtonApply.setEnabled(true);
	}
	/**
	 * Same pattern, storing code 4, the large hollow shape.
	 */
	void jToggleButtonLocalCursorLargeHollow_actionPerformed(ActionEvent e) {
		jToggleButtonLocalCursorNone.setSelected(false);
		jToggleButtonLocalCursorDefault.setSelected(false);
		jToggleButtonLocalCursorSmallHollow.setSelected(false);
		jToggleButtonLocalCursorSmallFilled.setSelected(false);
		jToggleButtonLocalCursorLargeHollow.setSelected(true);
		jToggleButtonLocalCursorSmallCross.setSelected(false);
		jToggleButtonLocalCursorLargeCross.setSelected(false);
		try {
			m_sessionInfo.setLocalCursorType(4);
		} 
		catch (ExceptionRequestFailed ex1) {
			ex1.printStackTrace();
		} 
		catch (ExceptionNotSupported ex2) {
			ex2.printStackTrace();
		}
		m_bSessionInfoChangedSinceEntry = true;		
		jButtonApply.setEnabled(true);
	}
	/**
	 * Same pattern, storing code 5, the small cross.
	 */
	void jToggleButtonLocalCursorSmallCross_actionPerformed(ActionEvent e) {
		jToggleButtonLocalCursorNone.setSelected(false);
		jToggleButtonLocalCursorDefault.setSelected(false);
		jToggleButtonLocalCursorSmallHollow.setSelected(false);
		jToggleButtonLocalCursorSmallFilled.setSelected(false);
		jToggleButtonLocalCursorLargeHollow.setSelected(false);
		jToggleButtonLocalCursorSmallCross.setSelected(true);
		jToggleButtonLocalCursorLargeCross.setSelected(false);
		try {
			m_sessionInfo.setLocalCursorType(5);
		} 
		catch (ExceptionRequestFailed ex1) {
			ex1.printStackTrace();
		} 
		catch (ExceptionNotSupported ex2) {
			ex2.printStackTrace();
		}
		m_bSessionInfoChangedSinceEntry = true;		
		jButtonApply.setEnabled(true);
	}
	/**
	 * Same pattern, storing code 6, the large cross, the last code the constructor maps.
	 */
	void jToggleButtonLocalCursorLargeCross_actionPerformed(ActionEvent e) {
		jToggleButtonLocalCursorNone.setSelected(false);
		jToggleButtonLocalCursorDefault.setSelected(false);
		jToggleButtonLocalCursorSmallHollow.setSelected(false);
		jToggleButtonLocalCursorSmallFilled.setSelected(false);
		jToggleButtonLocalCursorLargeHollow.setSelected(false);
		jToggleButtonLocalCursorSmallCross.setSelected(false);
		jToggleButtonLocalCursorLargeCross.setSelected(true);
		try {
			m_sessionInfo.setLocalCursorType(6);
		} 
		catch (ExceptionRequestFailed ex1) {
			ex1.printStackTrace();
		} 
		catch (ExceptionNotSupported ex2) {
			ex2.printStackTrace();
		}
		m_bSessionInfoChangedSinceEntry = true;		
		jButtonApply.setEnabled(true);
	}
	
	//------------------------------- Mouse Scaling ----------------
	void jRadioButtonMouseScalingDefault_actionPerformed(ActionEvent e) {
		// The radios are not grouped either, so exclusivity is kept by hand; each preset choice
		// also disables the custom gain fields.
		jRadioButtonMouseScalingDefault.setSelected(true);
		jRadioButtonMouseScalingHigh.setSelected(false);
		jRadioButtonMouseScalingLow.setSelected(false);
		jRadioButtonMouseScalingCustom.setSelected(false);
		jTextFieldMouseScalingX.setEnabled(false);
		jTextFieldMouseScalingY.setEnabled(false);
		try {
			// Code 0 with an active gain of 1.0 on both axes.
			m_sessionInfo.setMouseScaleType(0);
			m_sessionInfo.setMouseXGain(1.0);
			m_sessionInfo.setMouseYGain(1.0);
		} 
		catch (ExceptionRequestFailed ex1) {
			ex1.printStackTrace();
		} 
		catch (ExceptionNotSupported ex2) {
			ex2.printStackTrace();
		}
		m_bSessionInfoChangedSinceEntry = true;		
		jButtonApply.setEnabled(true);
	}
	void jRadioButtonMouseScalingHigh_actionPerformed(ActionEvent e) {
		jRadioButtonMouseScalingDefault.setSelected(false);
		jRadioButtonMouseScalingHigh.setSelected(true);
		jRadioButtonMouseScalingLow.setSelected(false);
		jRadioButtonMouseScalingCustom.setSelected(false);
		jTextFieldMouseScalingX.setEnabled(false);
		jTextFieldMouseScalingY.setEnabled(false);
		try {
			// High is code 2 with gain 2.0, so codes do not follow the row order: Low, code 1,
			// sits below High.
			m_sessionInfo.setMouseScaleType(2);
			m_sessionInfo.setMouseXGain(2.0);
			m_sessionInfo.setMouseYGain(2.0);
		} 
		catch (ExceptionRequestFailed ex1) {
			ex1.printStackTrace();
		} 
		catch (ExceptionNotSupported ex2) {
			ex2.printStackTrace();
		}
		m_bSessionInfoChangedSinceEntry = true;		
		jButtonApply.setEnabled(true);
	}
	void jRadioButtonMouseScalingLow_actionPerformed(ActionEvent e) {
		jRadioButtonMouseScalingDefault.setSelected(false);
		jRadioButtonMouseScalingHigh.setSelected(false);
		jRadioButtonMouseScalingLow.setSelected(true);
		jRadioButtonMouseScalingCustom.setSelected(false);
		jTextFieldMouseScalingX.setEnabled(false);
		jTextFieldMouseScalingY.setEnabled(false);
		try {
			// Code 1 with an active gain of 0.5 on both axes.
			m_sessionInfo.setMouseScaleType(1);
			m_sessionInfo.setMouseXGain(0.5);
			m_sessionInfo.setMouseYGain(0.5);
		} 
		catch (ExceptionRequestFailed ex1) {
			ex1.printStackTrace();
		} 
		catch (ExceptionNotSupported ex2) {
			ex2.printStackTrace();
		}
		m_bSessionInfoChangedSinceEntry = true;		
		jButtonApply.setEnabled(true);
	}
	void jRadioButtonMouseScalingCustom_actionPerformed(ActionEvent e) {
		jRadioButtonMouseScalingDefault.setSelected(false);
		jRadioButtonMouseScalingHigh.setSelected(false);
		jRadioButtonMouseScalingLow.setSelected(false);
		jRadioButtonMouseScalingCustom.setSelected(true);
		// Enabling the fields lets the user type new gains, which are checked only later in
		// setCustomMouseScaleInfo.
		jTextFieldMouseScalingX.setEnabled(true);
		jTextFieldMouseScalingY.setEnabled(true);
		try {
			// Code 3 makes OK and Apply run setCustomMouseScaleInfo; until then the active gains
			// are the stored custom gains, not the typed text.
			m_sessionInfo.setMouseScaleType(3);
			m_sessionInfo.setMouseXGain(m_sessionInfo.getMouseCustomXGain());
			m_sessionInfo.setMouseYGain(m_sessionInfo.getMouseCustomYGain());
		} 
		catch (ExceptionRequestFailed ex1) {
			ex1.printStackTrace();
		} 
		catch (ExceptionNotSupported ex2) {
			ex2.printStackTrace();
		}
		m_bSessionInfoChangedSinceEntry = true;		
		jButtonApply.setEnabled(true);		
	}
	
	/**
	 * Parses both fields and accepts them only if each lies in 0.25 to 3.00 inclusive; on success
	 * it writes each value as both the custom and the active gain and returns true. Example: X 1.5
	 * and Y 0.25 pass, while X 1.5 and Y 0.2 fail.
	 */
	private boolean setCustomMouseScaleInfo() {
		double dXGain, dYGain;
		boolean bRet = false;
		
		try {
			dXGain = new Double(jTextFieldMouseScalingX.getText()).doubleValue();
			dYGain = new Double(jTextFieldMouseScalingY.getText()).doubleValue();
			// NaN fails every comparison here, so it is rejected like an out-of-range value.
			if ( (dXGain >= 0.25) && (dXGain <= 3.00) && (dYGain >= 0.25) && (dYGain <= 3.00) ) {
				try {
					m_sessionInfo.setMouseCustomXGain(dXGain);
					m_sessionInfo.setMouseXGain(dXGain);
					m_sessionInfo.setMouseCustomYGain(dYGain);
					m_sessionInfo.setMouseYGain(dYGain);
				} 
				catch (ExceptionRequestFailed ex1) {
					ex1.printStackTrace();
				} 
				catch (ExceptionNotSupported ex2) {
					ex2.printStackTrace();
				}
				// Set even when a setter threw, since those exceptions are caught and printed
				// above.
				bRet = true;
			}
			else {
				// Out-of-range values go through the same catch as unparseable text, so both cases
				// produce one message and a false result.
				throw new NumberFormatException();
			}
		}
		catch (NumberFormatException e2) {
			// Switches to the Mouse tab, index 0, so the message appears beside the fields it
			// refers to; the caller then returns without saving.
			jTabbedPane1.setSelectedIndex(0);
			Message.show(this, res.getString("IDS_Custom_Mouse_Scaling_1")); 
		}
		return bRet;
	}
	
	void jButtonOK_actionPerformed(ActionEvent e) {
		// When the change flag is clear, OK closes the dialog without saving.
		if (m_bSessionInfoChangedSinceEntry) {
			// Code 3 is custom; an invalid entry stops here with the dialog open and nothing
			// saved. For other codes the text in the gain fields is ignored.
			if (m_sessionInfo.getMouseScaleType() == 3) {
				if (setCustomMouseScaleInfo() == false) {
					return;
				}
			}
			// The current cursor is kept so RunnableInvokeLater can restore it after the save.
			m_cursorWhileWaiting = this.getCursor();
			setCursor(new Cursor(Cursor.WAIT_CURSOR));	
			// true asks the save thread to close the dialog when done; the thread starts itself,
			// so no reference to it is kept.
			new ThreadSavePersistentData(this, true);
		}
		else {
			// With no edits there is nothing to save, and the dialog is hidden and released at
			// once.
			setVisible(false);
			dispose();
		}
	}

	/**
	 * Saves the settings off the event thread. Its constructor runs on the caller's thread and
	 * disables OK, Cancel and Apply so they cannot be pressed again while saving, then starts
	 * itself; run hands the settings back to the session and queues RunnableInvokeLater with the
	 * close flag.
	 */
	private static class ThreadSavePersistentData extends Thread	{					
		private final JDialogSessionOptions dialog;
		private boolean m_bCloseDialog = false;			
		private ThreadSavePersistentData(JDialogSessionOptions jDialogSessionOptions, boolean bCloseDialog) {
			super();
			this.dialog = jDialogSessionOptions;
			m_bCloseDialog = false;		
			dialog.jButtonApply.setEnabled(false);
			dialog.jButtonCancel.setEnabled(false);
			dialog.jButtonOK.setEnabled(false);
			this.m_bCloseDialog = bCloseDialog;
		    // Started last, after the dialog and the close flag are set, so run sees both.
		    this.start();
		}
		public void run() {
			// Runs on the worker thread, so the event thread stays free while the session stores
			// the data.
			dialog.m_applianceSession.setPersistentData(dialog.m_sessionInfo);
			// Swing components must be changed on the event thread, so the restore work is posted
			// there.
			SwingUtilities.invokeLater(dialog.new RunnableInvokeLater(m_bCloseDialog));
		}
	}
	
	/**
	 * Undoes the save's UI changes: cursor first, then either hides and disposes the dialog (OK)
	 * or re-enables Cancel and OK (Apply). Apply stays disabled until the next edit enables it.
	 */
	private class RunnableInvokeLater implements Runnable {
		private boolean m_bCloseDialog = false;			
		public RunnableInvokeLater(boolean bCloseDialog)	{
			this.m_bCloseDialog = bCloseDialog;
		}
		public void run()	{
			JDialogSessionOptions.this.setCursor(m_cursorWhileWaiting);
			if (m_bCloseDialog) {
				JDialogSessionOptions.this.setVisible(false);
				JDialogSessionOptions.this.dispose();
			}
			else {	
				jButtonCancel.setEnabled(true);
				jButtonOK.setEnabled(true);
			}
		}
	}
	 
	/**
	 * Only hides: the dialog is not disposed, setPersistentData is not called, and edits already
	 * written into m_sessionInfo are not undone here.
	 */
	void jButtonCancel_actionPerformed(ActionEvent e) {
		setVisible(false);
	}

	/**
	 * Same validation and save as OK but without checking the change flag, since Apply is enabled
	 * only after an edit; false keeps the dialog open.
	 */
	void jButtonApply_actionPerformed(ActionEvent e) {
		if (m_sessionInfo.getMouseScaleType() == 3) {
			if (setCustomMouseScaleInfo() == false) {
				return;
			}
		}
		m_cursorWhileWaiting = this.getCursor();
		setCursor(new Cursor(Cursor.WAIT_CURSOR));			
		new ThreadSavePersistentData(this, false);
	}
	
	/**
	 * Loads the help bundle on each click; if loading throws, the error is logged and no page
	 * opens. The selected tab picks the topic key: index 0 gets the Mouse topic, any other index
	 * the Macros topic.
	 */
	void jButtonHelp_actionPerformed(ActionEvent e) {
		ResourceBundle resourceBundleHelp = null;    		
		try {
			// load the help file
			Trace.logInfo("Help", "Loading Help.properties resource bundle"); //$NON-NLS-1$ //$NON-NLS-2$
			resourceBundleHelp = ResourceBundle.getBundle("com.valtarex.video.Help");  //$NON-NLS-1$
			Trace.logInfo("Help", "Successfully loaded Help.properties"); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Exception exc) {
			Trace.logError("Help", "FAILED TO LOAD com.valtarex.video.Help"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}   	
		if (jTabbedPane1.getSelectedIndex() == 0) {
			LaunchBrowserHelp.showPage(resourceBundleHelp.getString("IDH_SESSION_OPTIONS_MOUSE_TAB"));
		}
		else {
			LaunchBrowserHelp.showPage(resourceBundleHelp.getString("IDH_SESSION_OPTIONS_MACROS_TAB"));
		}
	}


	/**
	 * Empty; group changes are stored by jComboBoxMacroGroup_itemStateChanged.
	 */
	void jComboBoxMacroGroup_actionPerformed(ActionEvent e) {

	}
	
	void jButtonResyncMouse_actionPerformed(ActionEvent e) {
		// The resync dialog is picked by appliance type: types 1 and 2 each have their own dialog,
		// and any other type does nothing. Each is made modal, so setVisible blocks this handler
		// until it closes.
		int applianceType = m_applianceSession.getApplianceType(); 
		
		if (applianceType == 1) {
			JDialogResyncMouseDS1800 DialogResyncMouseDS1800 = new JDialogResyncMouseDS1800((JFrame)m_cParent, m_applianceSession);
			DialogResyncMouseDS1800.setModal(true);
			DialogResyncMouseDS1800.setVisible(true);					
		}
		else if (applianceType == 2) {
			JDialogResyncMouseDSR DialogResyncMouseDSR = new JDialogResyncMouseDSR((JFrame)m_cParent, m_applianceSession);
			DialogResyncMouseDSR.setModal(true);
			DialogResyncMouseDSR.setVisible(true);									
		}					
	}
	
	/**
	 * Stays true once any edit has happened, even after a successful save, since nothing in this
	 * class clears it.
	 */
	public boolean isSessionInfoChanged() {
		return m_bSessionInfoChangedSinceEntry;
	}
	
	/**
	 * Component fields are initialized where they are declared; Java runs these initializers
	 * before the constructor body, so they exist when jbInit is called even though they appear
	 * below it.
	 */
	JPanel panel1 = new JPanel();
	JPanel jPanelButtons = new JPanel();
	JPanel jPanel1 = new JPanel();
	JButton jButtonHelp = new JButton();
	JButton jButtonApply = new JButton();
	JButton jButtonCancel = new JButton();
	JButton jButtonOK = new JButton();
	JTabbedPane jTabbedPane1 = new JTabbedPane();
	JPanel jPanelMouse = new JPanel();
	JPanel jPanelMacros = new JPanel();
	JPanel jPanelLocalCursor = new JPanel();
	JPanel jPanelMouseStuff = new JPanel();
	/**
	 * Assigned in jbInit with titles from the bundle; null until then.
	 */
	TitledBorder titledBorder1;
	JPanel jPanelMouseScaling = new JPanel();
	TitledBorder titledBorder2;
	JToggleButton jToggleButtonLocalCursorNone = new JToggleButton();
	JToggleButton jToggleButtonLocalCursorDefault = new JToggleButton();
	JToggleButton jToggleButtonLocalCursorSmallHollow = new JToggleButton();
	JToggleButton jToggleButtonLocalCursorSmallFilled = new JToggleButton();
	JToggleButton jToggleButtonLocalCursorLargeHollow = new JToggleButton();
	JToggleButton jToggleButtonLocalCursorSmallCross = new JToggleButton();
	JToggleButton jToggleButtonLocalCursorLargeCross = new JToggleButton();
	JRadioButton jRadioButtonMouseScalingDefault = new JRadioButton();
	JRadioButton jRadioButtonMouseScalingHigh = new JRadioButton();
	JRadioButton jRadioButtonMouseScalingLow = new JRadioButton();
	JRadioButton jRadioButtonMouseScalingCustom = new JRadioButton();
	JLabel jLabelMouseScalingCustomX = new JLabel();	
	JTextField jTextFieldMouseScalingX = new JTextField();
	JLabel jLabelMouseScalingY = new JLabel();
	JTextField jTextFieldMouseScalingY = new JTextField();
	JButton jButtonResyncMouse = new JButton();
	JPanel jPanel2 = new JPanel();
	JLabel jLabelMacroGroup = new JLabel();
	JComboBox jComboBoxMacroGroup = new JComboBox();
	/**
	 * Model behind the macro group combo; filled by the constructor and read by the item handler.
	 */
	DefaultComboBoxModel defaultComboBoxModelMacroGroup = new DefaultComboBoxModel();	
	/**
	 * One layout per panel, each attached in jbInit.
	 */
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	GridBagLayout gridBagLayout5 = new GridBagLayout();
	GridBagLayout gridBagLayout6 = new GridBagLayout();
	GridBagLayout gridBagLayout7 = new GridBagLayout();
	GridBagLayout gridBagLayout8 = new GridBagLayout();
	GridBagLayout gridBagLayout9 = new GridBagLayout();

	/**
	 * Enter in the Y field does nothing; the value waits for OK or Apply.
	 */
	void jTextFieldMouseScalingY_actionPerformed(ActionEvent e) {

	}

	/**
	 * Any Y edit marks the settings changed and enables Apply; the text is validated only on OK or
	 * Apply.
	 */
	void jTextFieldMouseScalingY_inputMethodTextChanged(InputMethodEvent e) {
		m_bSessionInfoChangedSinceEntry = true;		
		jButtonApply.setEnabled(true);			
	}

	/**
	 * Typed keys count as edits even if the text ends up unchanged.
	 */
	void jTextFieldMouseScalingY_keyTyped(KeyEvent e) {
		m_bSessionInfoChangedSinceEntry = true;		
		jButtonApply.setEnabled(true);		
	}

	void jTextFieldMouseScalingX_actionPerformed(ActionEvent e) {

	}

	/**
	 * Typed keys in the X field count as edits, as in the Y field.
	 */
	void jTextFieldMouseScalingX_keyTyped(KeyEvent e) {
		m_bSessionInfoChangedSinceEntry = true;		
		jButtonApply.setEnabled(true);		
	}

	/**
	 * Input-method text in the X field counts as an edit, matching the Y field.
	 */
	void jTextFieldMouseScalingX_inputMethodTextChanged(InputMethodEvent e) {
		m_bSessionInfoChangedSinceEntry = true;		
		jButtonApply.setEnabled(true);		
	}

	void jComboBoxMacroGroup_itemStateChanged(ItemEvent e) {
		// Reacts only to SELECTED events and ignores the DESELECTED event a switch also fires, so
		// each new choice is stored once. It stores the model's selected name, marks the change
		// and enables Apply.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			try {
				m_sessionInfo.setSelectedMacroGroupName((String)defaultComboBoxModelMacroGroup.getSelectedItem());
			} 
			catch (ExceptionRequestFailed ex1) {
				ex1.printStackTrace();
			} 
			catch (ExceptionNotSupported ex2) {
				ex2.printStackTrace();
			}
			m_bSessionInfoChangedSinceEntry = true;		
			jButtonApply.setEnabled(true);		
		}
	}

}
