/*
 * Non-modal dialog for creating a keyboard macro or editing an existing one. The user names the
 * macro and builds a keystroke string in a text area, either by typing or by picking keys from a
 * category combo and a key combo. Typed characters, Tab, Enter and picked keys all become text:
 * special keys appear as tokens wrapped in resource-defined markers, and some typed characters
 * expand into an Alt press, three numeric-keypad tokens and an Alt release. On OK the name is
 * checked for length and against the session's existing macro names, and the text is parsed back
 * into press/release KeyStroke objects that make up a new KeyboardMacro; callers then read
 * wasOKPressed and getMacroCreated. A background polling thread keeps the Reset button's enabled
 * state in step with the text, and a window listener stops it when the dialog closes.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.LaunchBrowserHelp;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.ThreadContinuous;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * OK, Cancel and Escape all close the dialog by hiding and disposing it. Disposing fires
 * windowClosed, which stops the polling thread, so no close path leaves that thread running.
 */
public class JDialogCreateEditMacro extends JDialogCentered
{
    /**
     * Trace category for every log call in this dialog except the help loader, which logs under
     * its own category.
     */
    private final static String TRACE_CONTEXT = "VideoViewerTrace";
    // property name signalling a change of the key strokes text length
    private static final String PROP_CHANGE_TEXT_AREA_KEY_STROKES_LENGTH = "TextAreaKeyStrokes_LengthChange";
    /**
     * One bundle shared by all instances, read when the class is initialised. It holds the labels,
     * messages, mnemonics and the start, end, press and release markers used to build keystroke
     * tokens.
     */
    static ResourceBundle RES = ResourceBundle.getBundle("com.valtarex.video.Res");
    JPanel panel1 = new JPanel();
    JPanel jPanelMacroName = new JPanel();
    JPanel jPanelKeyStrokes = new JPanel();
    JPanel jPanelButtons = new JPanel();
    JLabel jLabelMacroName = new JLabel();
    JTextField jTextFieldMacroName = new JTextField();
    JLabel jLabelKeyStrokes = new JLabel();
    JTextArea jTextAreaKeyStrokes = new JTextArea();
    JPanel jPanelAvailableKeyStrokesGroup = new JPanel();
    TitledBorder titledBorder1;
    JComboBox jComboBoxKeyStrokesCategory = new JComboBox();
    JComboBox jComboBoxKeyStrokesKeys = new JComboBox();
    JButton jButtonOK = new JButton();
    JButton Cancel = new JButton();
    JButton jButtonReset = new JButton();
    JButton jButtonHelp = new JButton();
    /**
     * Filled once in jbInit. The order of the entries fixes the indices that
     * jComboBoxKeyStrokesCategory_itemStateChanged switches on.
     */
    DefaultComboBoxModel defaultComboBoxModelCategory = new DefaultComboBoxModel();
    /**
     * Rebuilt on each category change. Its items are KeyStroke objects, and their toString text is
     * what the Add button inserts.
     */
    DefaultComboBoxModel defaultComboBoxModelKeys = new DefaultComboBoxModel();
    JButton jButtonAdd = new JButton();
    /**
     * Set only on the OK path, just before the dialog hides. Cancel, Escape and the close box
     * leave it false.
     */
    boolean m_bOK = false;
    
    /**
     * Set by typing, dragging, actions or property changes in the name field and the keystroke
     * area. While it is false, OK skips all validation and parsing and leaves m_macroCreated as it
     * was passed in.
     */
    boolean m_bChanged = false;
    
    boolean m_bShiftActive = true;
    /**
     * Started in the constructor. The field is nulled once the thread is stopped, so whichever of
     * windowClosing and windowClosed runs second does not stop it again.
     */
    ThreadContinuousCheckText m_threadCheckText = null;
    
    /**
     * Holds the macro being edited, or null in create mode, until an OK after changes replaces it
     * with the newly parsed macro.
     */
    KeyboardMacro m_macroCreated;
    
    JScrollPane jScrollPaneKeyStrokes = new JScrollPane();
    
    /**
     * Consulted on OK to reject a name that another macro in the session already uses.
     */
    ApplianceSessionInfo m_sessionInfo;
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    GridBagLayout gridBagLayout5 = new GridBagLayout();
    
    	/**
    	 * Builds the UI and then, for an existing macro, renders its keystrokes back into text and
    	 * fills in the name. The title shows whether the dialog is in create or edit mode. An
    	 * unchanged edit returns the original macro untouched, but any change makes OK re-parse
    	 * the whole text, so the text shown here must be parseable by the OK handler.
    	 */
    	public JDialogCreateEditMacro(Dialog owner, KeyboardMacro macro, ApplianceSessionInfo sessionInfo) 
    {
        // The title is left empty here and set further down, once it is known whether a macro was
        // passed.
        super(owner, "", false);
        
        m_macroCreated = macro;

        m_sessionInfo = sessionInfo;

        // A layout failure is only printed. Construction then continues with whatever components
        // were built.
        try
        {
            // The dialog is resizable while pack runs; the constructor turns resizing off again at
            // its end.
            setResizable( true );
        
            jbInit();
            pack();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        if (macro != null)
        {
            // Each KeyStroke's toString is concatenated with no separator. For example, a macro of
            // two strokes K1 and K2 becomes the text K1.toString() + K2.toString().
            String macroText = "";
            KeyStroke [] keyStrokes = macro.getKeyStrokes();
            
            for (int i=0; i< keyStrokes.length; i++)
            {
                Trace.logInfo(TRACE_CONTEXT, "(JDialogCreateEditMacro constructor) keyStroke:" + keyStrokes[i].toString());
                macroText += keyStrokes[i].toString();
            }
            
            jTextAreaKeyStrokes.addNotify(); 
            jTextAreaKeyStrokes.setText(macroText);
            
            jTextFieldMacroName.setText(macro.getName());
            setTitle(RES.getString("IDS_Edit_Macro"));
        }
        else
        {
            setTitle(RES.getString("IDS_Create_Macro"));
        }
        
        // Reset starts enabled only when the text area already holds text, which happens in edit
        // mode with a non-empty macro. The polling thread keeps the button's state in step after
        // that.
        jButtonReset.setEnabled((jTextAreaKeyStrokes.getText().length()>0) );
        Trace.logInfo(TRACE_CONTEXT, "(JDialogCreateEditMacro) jTextAreaKeyStrokes component count:" + getComponentCount());

        // creates/starts a thread task
        m_threadCheckText = new ThreadContinuousCheckText(this, 500);
        
        // Both callbacks stop the thread. windowClosing covers the close box, and windowClosed
        // covers the dispose calls made by OK, Cancel and Escape.
        addWindowListener(new java.awt.event.WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                if (m_threadCheckText != null)
                {
                    m_threadCheckText.stopThread();
                    m_threadCheckText = null;
                }
            }

            public void windowClosed(WindowEvent e)
            {
                if (m_threadCheckText != null)
                {
                    m_threadCheckText.stopThread();
                    m_threadCheckText = null;
                }
            }
        });     
    
        // Enter pressed in the name field activates OK. The keystroke area consumes Enter itself,
        // so there Enter inserts a token instead.
        getRootPane().setDefaultButton(jButtonOK);
    
    jTextFieldMacroName.requestFocus();
    setResizable(false);
    }

    /**
     * Passes a null owner, a null macro and null session info, so the dialog opens in create mode
     * with no session to check names against.
     */
    public JDialogCreateEditMacro()
    {
        this(null, null, null);
    }
    //Component initialization
    void jbInit() throws Exception
    {
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),RES.getString("IDS_Available_Keystrokes"));
        panel1.setLayout(gridBagLayout5);
        jPanelMacroName.setLayout(gridBagLayout2);
        jPanelKeyStrokes.setLayout(gridBagLayout4);
        jPanelButtons.setLayout(gridBagLayout1);
        jLabelMacroName.setText(RES.getString("IDS_Macro_Name"));
        jLabelKeyStrokes.setText(RES.getString("IDS_Keystrokes"));        
        jPanelAvailableKeyStrokesGroup.setBorder(titledBorder1);
        jPanelAvailableKeyStrokesGroup.setLayout(gridBagLayout3);
        jButtonOK.setNextFocusableComponent(Cancel);
        jButtonOK.setText(RES.getString("IDS_OK"));
        jButtonOK.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonOK_actionPerformed(e);
            }
        });
        Cancel.setNextFocusableComponent(jButtonHelp);
        Cancel.setText(RES.getString("IDS_Cancel"));
        Cancel.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Cancel_actionPerformed(e);
            }
        });
        jButtonReset.setNextFocusableComponent(jComboBoxKeyStrokesCategory);
        // Each mnemonic is the first character of its resource string, so these strings must not
        // be empty.
        jButtonReset.setMnemonic(RES.getString("IDS_Reset_Mnemonic").charAt(0));
        jButtonReset.setText(RES.getString("IDS_Reset"));
        jButtonReset.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonReset_actionPerformed(e);
            }
        });
        jButtonHelp.setNextFocusableComponent(jTextFieldMacroName);
        jButtonHelp.setMnemonic(RES.getString("IDS_Help_Mnemonic").charAt(0));
        jButtonHelp.setText(RES.getString("IDS_Help"));
        jButtonHelp.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonHelp_actionPerformed(e);
            }
        });
        jComboBoxKeyStrokesCategory.setMinimumSize(new Dimension(126, 21));
        jComboBoxKeyStrokesCategory.setNextFocusableComponent(jComboBoxKeyStrokesKeys);
        jComboBoxKeyStrokesCategory.setPreferredSize(new Dimension(126, 21));
        jComboBoxKeyStrokesCategory.setModel(defaultComboBoxModelCategory);
        // Listens for selection changes and refills the key list to match the chosen category.
        jComboBoxKeyStrokesCategory.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                jComboBoxKeyStrokesCategory_itemStateChanged(e);
            }
        });
        jComboBoxKeyStrokesKeys.setMinimumSize(new Dimension(126, 21));
        jComboBoxKeyStrokesKeys.setNextFocusableComponent(jButtonAdd);
        jComboBoxKeyStrokesKeys.setPreferredSize(new Dimension(126, 21));
        jComboBoxKeyStrokesKeys.setModel(defaultComboBoxModelKeys);
        jButtonAdd.setNextFocusableComponent(jButtonOK);
        jButtonAdd.setMnemonic(RES.getString("IDS_Add_Mnemonic").charAt(0));
        jButtonAdd.setText(RES.getString("IDS_Add"));
        jButtonAdd.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonAdd_actionPerformed(e);
            }
        });
        jTextFieldMacroName.addPropertyChangeListener(new java.beans.PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent e)
            {
                jTextFieldMacroName_propertyChange(e);
            }
        });
        // Typing in the name field also goes to this_keyTyped, so Escape typed while the field has
        // focus closes the dialog.
        jTextFieldMacroName.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                jTextFieldMacroName_keyTyped(e);
                this_keyTyped(e);
            }
        });
        jTextFieldMacroName.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jTextFieldMacroName_actionPerformed(e);
            }
        });
        jTextAreaKeyStrokes.setNextFocusableComponent(jButtonReset);
        jTextAreaKeyStrokes.setLineWrap(true);
        jTextAreaKeyStrokes.setRows(4);
        // A drag inside the keystroke area is counted as a change, the same as typing.
        jTextAreaKeyStrokes.addMouseMotionListener(new java.awt.event.MouseMotionAdapter()
        {
            public void mouseDragged(MouseEvent e)
            {
                jTextAreaKeyStrokes_mouseDragged(e);
            }
        });
        // Each key phase is handled. Pressed turns Tab and Enter into tokens, released consumes
        // the matching releases, and typed expands certain characters into keypad sequences.
        jTextAreaKeyStrokes.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                jTextAreaKeyStrokes_keyTyped(e);
            }
            public void keyPressed(KeyEvent e)
            {
                jTextAreaKeyStrokes_keyPressed(e);
            }
            public void keyReleased(KeyEvent e)
            {
                jTextAreaKeyStrokes_keyReleased(e);
            }
        });
    panel1.setBounds(new Rectangle(-4, 0, 446, 300));
        // Escape typed while the dialog itself has key focus closes it, the same as Cancel.
        this.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                this_keyTyped(e);
            }
        });
        jTextFieldMacroName.setNextFocusableComponent(jTextAreaKeyStrokes);
        // Property changes on the dialog itself are checked for the keystroke-length name, which
        // makes the Reset button's state be recomputed.
        this.addPropertyChangeListener(new java.beans.PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent e)
            {
                this_propertyChange(e);
            }
        });
        jPanelMacroName.add(jLabelMacroName,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
        jPanelMacroName.add(jTextFieldMacroName,
            new GridBagConstraints(0, 1, 1, 1, 5.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 0), 0, 0));
        panel1.add(jPanelMacroName,
            new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // The scroll pane is the only component in its panel with vertical weight, so the
        // keystroke area takes the extra height when the dialog grows.
        jPanelKeyStrokes.add(jScrollPaneKeyStrokes,
            new GridBagConstraints(0, 1, 1, 1, 0.5, 0.5
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 0, 0), 120, 17));
        jPanelKeyStrokes.add(jLabelKeyStrokes,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
        panel1.add(jPanelAvailableKeyStrokesGroup,
            new GridBagConstraints(0, 2, 1, 1, 0.5, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 12, 11, 0), 0, 0));
        jScrollPaneKeyStrokes.getViewport().add(jTextAreaKeyStrokes, null);
        jPanelAvailableKeyStrokesGroup.add(jComboBoxKeyStrokesCategory,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
        jPanelAvailableKeyStrokesGroup.add(jComboBoxKeyStrokesKeys,
            new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
        jPanelAvailableKeyStrokesGroup.add(jButtonAdd,
            new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 12, 5, 5), 0, 0));
        // The button column spans rows 0 to 2 of panel1, so the buttons line up beside all three
        // left-hand sections.
        panel1.add(jPanelButtons,
            new GridBagConstraints(1, 0, 1, 3, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(12, 12, 11, 11), 0, 0));
        jPanelButtons.add(jButtonOK,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanelButtons.add(Cancel,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
        jPanelButtons.add(jButtonReset,
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
        // Only the Help button has vertical weight, and it is anchored north. Any spare height in
        // the button column therefore collects below it, and all four buttons stay packed at the
        // top.
        jPanelButtons.add(jButtonHelp,
            new GridBagConstraints(0, 3, 1, 1, 0.0, 0.5
                ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
        panel1.add(jPanelKeyStrokes,
            new GridBagConstraints(0, 1, 1, 1, 0.5, 0.5
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    getContentPane().add(panel1, BorderLayout.CENTER);
    
    // add to the category combo box 
    defaultComboBoxModelCategory.addElement(RES.getString("IDS_Category_Editing"));
    // The Editing entry added above became the model's selection, because it was the first element
    // added to an empty model. That fired the item listener registered earlier, so the key list is
    // already filled for the first category. The order of these additions fixes indices 0 to 6.
    defaultComboBoxModelCategory.addElement(RES.getString("IDS_Category_Cursor"));
    defaultComboBoxModelCategory.addElement(RES.getString("IDS_Category_Auxiliary"));
    defaultComboBoxModelCategory.addElement(RES.getString("IDS_Category_Function_Keys"));
    defaultComboBoxModelCategory.addElement(RES.getString("IDS_Category_Language"));
    defaultComboBoxModelCategory.addElement(RES.getString("IDS_Category_Windows"));
    defaultComboBoxModelCategory.addElement(RES.getString("IDS_Category_Sun"));
    }

    /**
     * Rebuilds the key model for the selected category index. Swing sends an item event for the
     * entry being deselected as well as for the one being selected, so one change usually runs
     * this twice; each run clears the list before refilling it, so the result is the same. An
     * index outside 0 to 6 leaves the list as it was.
     */
    void jComboBoxKeyStrokesCategory_itemStateChanged(ItemEvent e)
    {
        switch (jComboBoxKeyStrokesCategory.getSelectedIndex())
        {
            case 0:
            
                defaultComboBoxModelKeys.removeAllElements();
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_INSERT));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_DELETE));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_HOME));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_END));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_PAGE_UP));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_PAGE_DOWN));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_ESCAPE));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_TAB));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_ENTER));
                break;

            case 1:
            
                defaultComboBoxModelKeys.removeAllElements();
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_LEFT));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_RIGHT));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_UP));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_DOWN));
                break;

            case 2:
            
                defaultComboBoxModelKeys.removeAllElements();
                // Ctrl, Alt and Shift each appear twice, with the first argument true and then
                // false. The OK handler builds key-make strokes with true and key-break strokes
                // with false.
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_CONTROL));
                defaultComboBoxModelKeys.addElement(new KeyStroke(false, KeyEvent.VK_CONTROL));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_ALT));
                defaultComboBoxModelKeys.addElement(new KeyStroke(false, KeyEvent.VK_ALT));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_SHIFT));
                defaultComboBoxModelKeys.addElement(new KeyStroke(false, KeyEvent.VK_SHIFT));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_PRINTSCREEN));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_PAUSE));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_SCROLL_LOCK));
                break;
                
            case 3:
        
                defaultComboBoxModelKeys.removeAllElements();
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_F1));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_F2));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_F3));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_F4));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_F5));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_F6));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_F7));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_F8));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_F9));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_F10));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_F11));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_F12));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_F13));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_F14));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_F15));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_F16));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_F17));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_F18));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_F19));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_F20));
                break;
            case 4:
        
                defaultComboBoxModelKeys.removeAllElements();
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, 417792));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, 417793));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_HIRAGANA));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, 417794));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, 417795));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_EURO_SIGN));
                break;
                
            case 5: //windows
                defaultComboBoxModelKeys.removeAllElements();
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, 417796));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, 417797));
                break;
             case 6:
            
                defaultComboBoxModelKeys.removeAllElements();
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_STOP));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_PROPS));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_HELP));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, 414852));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_AGAIN));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_CUT));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_COPY));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_PASTE));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, KeyEvent.VK_FIND));
                defaultComboBoxModelKeys.addElement(new KeyStroke(true, 414865));
                 break;
                 default:
                 break;
            }
    	// Selects the first entry of the refilled list, so Add has an item to insert straight
    	// after a category change.
    	jComboBoxKeyStrokesKeys.setSelectedIndex(0);
    }

    /**
     * Inserts the selected key's toString text at the caret in the keystroke area. Nothing happens
     * when the key list has no selection.
     */
    void jButtonAdd_actionPerformed(ActionEvent e)
    {
        Trace.logInfo(TRACE_CONTEXT, "(JDialogCreateEditMacro jButtonAdd_actionPerformed)");
        if (jComboBoxKeyStrokesKeys.getSelectedIndex() >= 0)
        {
            jTextAreaKeyStrokes_AddTextAtCaret(jComboBoxKeyStrokesKeys.getSelectedItem().toString());
        }
    }

    /**
     * Splits the current text at the caret, rebuilds it with the new text between the two halves,
     * then gives focus back to the area and places the caret after the insertion. Example: with
     * text "ab", caret at 1 and insertion "XY", the result is "aXYb" with the caret at 1 + 2 = 3.
     * Any selection is left in place rather than replaced.
     */
    private void jTextAreaKeyStrokes_AddTextAtCaret(String szKeyStrokes)
    {
        String szCurrentText = jTextAreaKeyStrokes.getText();
        
        // get caret position
        int nCaretPosition = jTextAreaKeyStrokes.getCaretPosition();
        
        String szTextAtCaretStart = szCurrentText.substring(0, nCaretPosition);
        String szTextAtCaretEnd = szCurrentText.substring(nCaretPosition);
        
        // setText replaces the whole document, which is why the caret is set explicitly
        // afterwards.
        jTextAreaKeyStrokes.setText(szTextAtCaretStart + szKeyStrokes + szTextAtCaretEnd);
        
        jTextAreaKeyStrokes.requestFocus();
        jTextAreaKeyStrokes.setCaretPosition(szTextAtCaretStart.length() + szKeyStrokes.length());
    }

    /**
     * True only if OK passed validation. Read it after the dialog has closed.
     */
    public boolean wasOKPressed()
    {
        return m_bOK;
    }
    
    /**
     * Returns the newly built macro after an OK with changes; otherwise it returns the macro
     * passed to the constructor, which is null in create mode.
     */
    public KeyboardMacro getMacroCreated()
    {
        return m_macroCreated;
    }
    
    /**
     * Validates the input and builds the macro. The name is trimmed and the trimmed value is
     * written back to the field. A blank name shows a message and keeps the dialog open. When
     * changes were made, the checks run in this order: the name length, an empty keystroke text,
     * then a duplicate name. Each failure shows a message, moves focus to the field at fault and
     * returns without closing.
     */
    void jButtonOK_actionPerformed(ActionEvent e)
    {
        String szName = jTextFieldMacroName.getText().trim();
        
        jTextFieldMacroName.setText(szName);
        
        if (szName.length() > 0) 
        {
			if (m_bChanged)
			{
				// the macro name may not exceed 32 characters
				if (szName.length() > 32)
				{			       
   					Message.show(this, RES.getString("IDS_Macro_name_too_long"));

					jTextFieldMacroName.requestFocus();
   					jTextFieldMacroName.setCaretPosition(szName.length());
   					return;
				}

				String szMacroString = jTextAreaKeyStrokes.getText();
      
				// check if user has choose keystrokes to add to the macro
				if (szMacroString.length() == 0)
				{
					Message.show(this, RES.getString("IDS_One_keystroke_in_macro"));
					jTextAreaKeyStrokes.requestFocus();
					return;
				}			
				
				// check according to action type

				if (m_macroCreated != null) 
				{
					// In edit mode the duplicate check runs only when the name differs from the
					// original, so keeping the same name does not clash with the macro's own
					// entry.
					if (m_macroCreated.getName().compareTo(szName) != 0)
					{
						// check the new macro name with the existing names
						if (m_sessionInfo.isMacroNameExisting(szName)) 
						{
							Message.show(this, MessageFormat.format(RES.getString("IDS_Duplicate_macro_name"), new Object[] {szName}));
							jTextFieldMacroName.requestFocus();
							jTextFieldMacroName.setSelectionStart(0);
							jTextFieldMacroName.setSelectionEnd(szName.length());
							return;
						}
					}
				}  
				else
				{
					// check the new macro name with the existing names
         
					if (m_sessionInfo.isMacroNameExisting(szName)) 
					{
						Message.show(this, MessageFormat.format(RES.getString("IDS_Duplicate_macro_name"), new Object[] {szName}));
						jTextFieldMacroName.requestFocus();
						jTextFieldMacroName.setSelectionStart(0);
						jTextFieldMacroName.setSelectionEnd(szName.length());
						return;
					}
				} 

				// create a vector with the macro strokes
				Vector vKeyStrokes = new Vector();
      
				// Consumes the text from the front until it is empty. Example: "ab" with no tokens
				// yields four strokes: press a, release a, press b, release b.
				while (szMacroString.length() > 0)
				{
					// A '<' may begin a token. KeyboardMacroToken is built over the whole
					// remaining text, and translateToken decides whether a known token starts
					// there.
					if (szMacroString.charAt(0) == '<')
					{
						Trace.logInfo(TRACE_CONTEXT, "(JDialogCreateEditMacro jButtonOK) start of potential token detected");
            
						// try to parse a <..> token
						KeyboardMacroToken macroToken = new KeyboardMacroToken(-1, -1, szMacroString);

						Trace.logInfo(TRACE_CONTEXT, "(JDialogCreateEditMacro jButtonOK) macroToken name:" + macroToken.getKeyStrokesName());

						if (KeyStroke.translateToken(macroToken))
						{
							Trace.logInfo(TRACE_CONTEXT, "(JDialogCreateEditMacro jButtonOK) translate token succeeded");
							// A translated token may supply a make code, a break code or both. A
							// negative code adds no stroke, so a token can produce a press only, a
							// release only, or a pair.
							if (macroToken.getKeyMake() >= 0) 
							{
								KeyStroke keyStroke = new KeyStroke(true, macroToken.getKeyMake());
								vKeyStrokes.add(keyStroke);
							}
             
							if (macroToken.getKeyBreak() >= 0) 
							{
								KeyStroke keyStroke = new KeyStroke(false, macroToken.getKeyBreak());
								vKeyStrokes.add(keyStroke);
							}

							// Parsing continues on the text that getKeyStrokesName returns. The
							// loop only ends if each such step leaves a shorter string.
							szMacroString = macroToken.getKeyStrokesName();
						} 
						else 
						{	   
							Trace.logInfo(TRACE_CONTEXT, "(JDialogCreateEditMacro jButtonOK) translate token failed");
							// A '<' that does not form a known token is taken literally, and is
							// handled exactly like any other single character.
							boolean bShiftModified = KeyStroke.isShiftModified(szMacroString.charAt(0));
							Trace.logInfo(TRACE_CONTEXT, "(JDialogCreateEditMacro jButtonOK) bShiftModified:" + bShiftModified);
			  
							int nKey = KeyStroke.translateToKeyStroke(szMacroString.charAt(0));
							Trace.logInfo(TRACE_CONTEXT, "(JDialogCreateEditMacro jButtonOK) char:" + szMacroString.charAt(0) + " nKey:" + nKey);
             
							KeyStroke keyStroke = new KeyStroke(true, nKey, bShiftModified);
							vKeyStrokes.add(keyStroke);
							keyStroke = new KeyStroke(false, nKey, bShiftModified);
							vKeyStrokes.add(keyStroke);
             
							szMacroString = szMacroString.substring(1);
						}
					} 
					else 
					{
						// A plain character becomes one press and one release stroke with the same
						// key code, and both carry its shift flag. Exactly one character is
						// removed from the text each time.
						boolean bShiftModified = KeyStroke.isShiftModified(szMacroString.charAt(0));
						Trace.logInfo(TRACE_CONTEXT, "(JDialogCreateEditMacro jButtonOK) bShiftModified:" + bShiftModified);
			 
						int nKey = KeyStroke.translateToKeyStroke(szMacroString.charAt(0));
						Trace.logInfo(TRACE_CONTEXT, "(JDialogCreateEditMacro jButtonOK) char:" + szMacroString.charAt(0) + " nKey:" + nKey);
         
						KeyStroke keyStroke = new KeyStroke(true, nKey, bShiftModified);
						vKeyStrokes.add(keyStroke);
						keyStroke = new KeyStroke(false, nKey, bShiftModified);
						vKeyStrokes.add(keyStroke);
         
						szMacroString = szMacroString.substring(1);
					}
				}

				// create the macro
				m_macroCreated = new KeyboardMacro(szName, vKeyStrokes);
			}

            // Reached with a non-empty name, either once every check has passed or when nothing
            // was changed. The flag is set before the window goes, so callers see it after the
            // dialog closes.
            m_bOK = true; // Editing was OK            
            setVisible(false);
        
            dispose();
        } 
        else 
        {
            Message.show(this, RES.getString("IDS_No_Macro_Name"));
            jTextFieldMacroName.requestFocus();
        }
    }

    /**
     * Closes without setting m_bOK, so callers see the dialog as cancelled. dispose also triggers
     * windowClosed, which stops the polling thread.
     */
    void Cancel_actionPerformed(ActionEvent e)
    {
        setVisible(false);
        dispose();
    }

    /**
     * Clears all keystroke text. The polling thread then disables Reset on its next pass.
     */
    void jButtonReset_actionPerformed(ActionEvent e)
    {
        jTextAreaKeyStrokes.setText("");
    }
    
    /**
     * Loads the help bundle on each click. If it cannot be loaded, the failure is logged and no
     * page opens; otherwise the page named under IDH_CREATE_EDIT_MACRO is shown.
     */
    void jButtonHelp_actionPerformed(ActionEvent e)
    {
        ResourceBundle res = null;
        try {
            Trace.logInfo("Help", "Loading Help.properties resource bundle");
            res = ResourceBundle.getBundle("com.valtarex.video.Help");
            Trace.logInfo("Help", "Successfully loaoded Help.properties");
        }
        catch (Exception ex)  {
            Trace.logError("Help", "FAILED TO LOAD com.valtarex.video.Help");
            return;
        }
        LaunchBrowserHelp.showPage(res.getString("IDH_CREATE_EDIT_MACRO"));
    }

    /**
     * Enter in the name field counts as a change.
     */
    void jTextFieldMacroName_actionPerformed(ActionEvent e)
    {
       m_bChanged = true;
    }

    /**
     * Tab without Ctrl, and Enter, are turned into tokens at the caret and consumed, which keeps
     * the text area's own key bindings from also inserting a tab or newline. Ctrl+Tab is left to
     * normal handling. F1 to F24 only beep and are not consumed.
     */
    void jTextAreaKeyStrokes_keyPressed(KeyEvent e)
    {
        switch (e.getKeyCode())
        {
            case KeyEvent.VK_TAB:
            {
                if ( !e.isControlDown() ) 
                {
                    jTextAreaKeyStrokes_AddTextAtCaret(RES.getString("IDS_KEYSTROKE_START") + KeyEvent.getKeyText(KeyEvent.VK_TAB) + RES.getString("IDS_KEYSTROKE_END"));
                    e.consume();
                }
            }
            break;
            
            case KeyEvent.VK_ENTER:
            {
                jTextAreaKeyStrokes_AddTextAtCaret(RES.getString("IDS_KEYSTROKE_START") + KeyEvent.getKeyText(KeyEvent.VK_ENTER) + RES.getString("IDS_KEYSTROKE_END"));
                
                e.consume();
            }
            break;
            
            case KeyEvent.VK_F1:
            case KeyEvent.VK_F2:
            case KeyEvent.VK_F3:          
            case KeyEvent.VK_F4:
            case KeyEvent.VK_F5:
            case KeyEvent.VK_F6:
            case KeyEvent.VK_F7:
            case KeyEvent.VK_F8:
            case KeyEvent.VK_F9:          
            case KeyEvent.VK_F10:
            case KeyEvent.VK_F11:
            case KeyEvent.VK_F12:
            case KeyEvent.VK_F13:
            case KeyEvent.VK_F14:
            case KeyEvent.VK_F15:
            case KeyEvent.VK_F16:          
            case KeyEvent.VK_F17:
            case KeyEvent.VK_F18:
            case KeyEvent.VK_F19:
            case KeyEvent.VK_F20:
            case KeyEvent.VK_F21:
            case KeyEvent.VK_F22:
            case KeyEvent.VK_F23:
            case KeyEvent.VK_F24:
            {
                // play a beep for unsupported keystrokes
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }

    /**
     * Mirrors keyPressed: the releases of Enter and of Tab without Ctrl are consumed, while
     * Ctrl+Tab is left alone.
     */
    void jTextAreaKeyStrokes_keyReleased(KeyEvent e)
    {
        switch (e.getKeyCode())
        {
            // consume all events with these keycodes
            case KeyEvent.VK_ENTER:
                e.consume();
                break;
                
            case KeyEvent.VK_TAB:
            {
                if ( !e.isControlDown() )
                {
                    e.consume();
                }
            }   
        }
    }

    /**
     * Every typed key marks a change. Key-typed events carry VK_UNDEFINED as their key code, so
     * the character switch runs for each one. Each listed character value maps to a three-digit
     * string that getKeypadText turns into keypad tokens. Characters not in the table leave
     * szAltKeyCode null and are inserted into the text as usual.
     */
    void jTextAreaKeyStrokes_keyTyped(KeyEvent e)
    {
        m_bChanged = true;
        
        Trace.logInfo(TRACE_CONTEXT, "(JDialogCreateEditMacro jTextAreaKeyStrokes_keyTyped) keyCode:" + e.getKeyCode() + " keyChar:" + e.getKeyChar() + " keyChar Code:" + Integer.toString(e.getKeyChar()));
        
        String szAltKeyCode = null;
        if (e.getKeyCode() == KeyEvent.VK_UNDEFINED)
        {
            // test keyChar
            switch (e.getKeyChar())
            {
                // Example: character 161 maps to "173", which getKeypadText renders as tokens for
                // VK_NUMPAD1, VK_NUMPAD7 and VK_NUMPAD3.
                case 161:
                {
                    szAltKeyCode = getKeypadText("173");
                    break;
                }
                case 162:
                {
                    szAltKeyCode = getKeypadText("155");
                    break;
                }
                case 163:
                {
                    szAltKeyCode = getKeypadText("156");
                    break;
                }
                case 165:
                {
                    szAltKeyCode = getKeypadText("157");
                    break;
                }
                case 166:
                {
                    szAltKeyCode = getKeypadText("176");
                    break;
                }
                case 170:
                {
                    szAltKeyCode = getKeypadText("166");
                    break;
                }
                case 171:
                {
                    szAltKeyCode = getKeypadText("174");
                    break;
                }
                case 172:
                {
                    szAltKeyCode = getKeypadText("169");
                    break;
                }
                case 175:
                {
                    szAltKeyCode = getKeypadText("223");
                    break;
                }
                case 177:
                {
                    szAltKeyCode = getKeypadText("241");
                    break;
                }
                case 178:
                {
                    szAltKeyCode = getKeypadText("253");
                    break;
                }
                case 181:
                {
                    szAltKeyCode = getKeypadText("230");
                    break;
                }
                case 183:
                {
                    szAltKeyCode = getKeypadText("249");
                    break;
                }
                case 186:
                {
                    szAltKeyCode = getKeypadText("167");
                    break;
                }
                case 187:
                {
                    szAltKeyCode = getKeypadText("175");
                    break;
                }
                case 188:
                {
                    szAltKeyCode = getKeypadText("172");
                    break;
                }
                case 189:
                {
                    szAltKeyCode = getKeypadText("171");
                    break;
                }
                case 191:
                {
                    szAltKeyCode = getKeypadText("168");
                    break;
                }
                case 196:
                {
                    szAltKeyCode = getKeypadText("142");
                    break;
                }
                case 197:
                {
                    szAltKeyCode = getKeypadText("143");
                    break;
                }
                case 198:
                {
                    szAltKeyCode = getKeypadText("146");
                    break;
                }
                case 199:
                {
                    szAltKeyCode = getKeypadText("128");
                    break;
                }
                case 201:
                {
                    szAltKeyCode = getKeypadText("144");
                    break;
                }
                case 209:
                {
                    szAltKeyCode = getKeypadText("165");
                    break;
                }
                case 214:
                {
                    szAltKeyCode = getKeypadText("153");
                    break;
                }
                case 220:
                {
                    szAltKeyCode = getKeypadText("154");
                    break;
                }
                case 223:
                {
                    szAltKeyCode = getKeypadText("225");
                    break;
                }
                case 224:
                {
                    szAltKeyCode = getKeypadText("133");
                    break;
                }
                case 225:
                {
                    szAltKeyCode = getKeypadText("160");
                    break;
                }
                case 226:
                {
                    szAltKeyCode = getKeypadText("131");
                    break;
                }
                case 228:
                {
                    szAltKeyCode = getKeypadText("132");
                    break;
                }
                case 229:
                {
                    szAltKeyCode = getKeypadText("134");
                    break;
                }
                case 230:
                {
                    szAltKeyCode = getKeypadText("145");
                    break;
                }
                case 231:
                {
                    szAltKeyCode = getKeypadText("135");
                    break;
                }
                case 232:
                {
                    szAltKeyCode = getKeypadText("138");
                    break; 
                }
                case 233:
                {
                    szAltKeyCode = getKeypadText("130");
                    break;
                }
                case 234:
                {
                    szAltKeyCode = getKeypadText("136");
                    break;
                }
                case 235:
                {
                    szAltKeyCode = getKeypadText("137");
                    break;
                }                
                case 236:
                {
                    szAltKeyCode = getKeypadText("141");
                    break;
                }                
                case 237:
                {
                    szAltKeyCode = getKeypadText("161");
                    break;
                }                
                case 238:
                {
                    szAltKeyCode = getKeypadText("140");
                    break;
                }                
                case 239:
                {
                    szAltKeyCode = getKeypadText("139");
                    break;
                }
                case 241:
                {
                    szAltKeyCode = getKeypadText("164");
                    break;
                }                
                case 242:
                {
                    szAltKeyCode = getKeypadText("149");
                    break;
                }                
                case 243:
                {
                    szAltKeyCode = getKeypadText("162");
                    break;
                }                
                case 244:
                {
                    szAltKeyCode = getKeypadText("147");
                    break;
                }                
                case 246:
                {
                    szAltKeyCode = getKeypadText("148");
                    break;
                }                
                case 247:
                {
                    szAltKeyCode = getKeypadText("246");
                    break;
                }
                case 249:
                {
                    szAltKeyCode = getKeypadText("151");
                    break;
                }                
                case 250:
                {
                    szAltKeyCode = getKeypadText("163");
                    break;
                }                
                case 251:
                {
                    szAltKeyCode = getKeypadText("150");
                    break;
                }                
                case 252:
                {
                    szAltKeyCode = getKeypadText("129");
                    break;
                }
                case 255:
                {
                    szAltKeyCode = getKeypadText("152");
                    break;
                }
                case 0x192:
                {
                    szAltKeyCode = getKeypadText("159");
                    break;
                }
            }
        }

        if (szAltKeyCode != null)
        {
            Trace.logInfo(TRACE_CONTEXT, "(JDialogCreateEditMacro jTextAreaKeyStrokes_keyTyped) szAltKeyCode:" + szAltKeyCode);
            
            // wrap the keypad keystrokes in an ALT press/release
            String szAltKeyCodes = RES.getString("IDS_KEYSTROKE_START") + KeyEvent.getKeyText(KeyEvent.VK_ALT) + RES.getString("IDS_PRESS_") + 
                                   szAltKeyCode + 
                                   RES.getString("IDS_KEYSTROKE_START") + KeyEvent.getKeyText(KeyEvent.VK_ALT) + RES.getString("IDS_RELEASE_");
            
            // append adds the sequence at the end of the text whatever the caret position, unlike
            // jTextAreaKeyStrokes_AddTextAtCaret. Consuming the event keeps the typed character
            // itself out of the text.
            jTextAreaKeyStrokes.append(szAltKeyCodes);
            
            // consume this event
            e.consume();
        }
    }

    /**
     * Reads the first three characters, which must all be digits, and emits one token per digit:
     * the key text of the matching numeric-keypad key between the start and end markers. Example:
     * "155" gives tokens for VK_NUMPAD1, VK_NUMPAD5 and VK_NUMPAD5. A string shorter than three
     * characters throws StringIndexOutOfBoundsException.
     */
    private String getKeypadText(String szText)
    {
        int nFirst = getKeypadCode(szText.charAt(0));
        int nSecond = getKeypadCode(szText.charAt(1));
        int nThird = getKeypadCode(szText.charAt(2));
        
        Trace.logInfo(TRACE_CONTEXT, "(JDialogCreateEditMacro getKeypadText) nFirst:" + nFirst + " nSecond:" + nSecond + " nThird:" + nThird);
    
        // construct the VK keys
        String szKeypadText = RES.getString("IDS_KEYSTROKE_START") + KeyEvent.getKeyText(nFirst) + RES.getString("IDS_KEYSTROKE_END") + 
                              RES.getString("IDS_KEYSTROKE_START") + KeyEvent.getKeyText(nSecond) + RES.getString("IDS_KEYSTROKE_END") + 
                              RES.getString("IDS_KEYSTROKE_START") + KeyEvent.getKeyText(nThird) + RES.getString("IDS_KEYSTROKE_END");
                              
        return szKeypadText;
    }

    /**
     * Relies on VK_NUMPAD0 to VK_NUMPAD9 being consecutive codes. For '7', '7' - '0' = 7, and
     * adding that to VK_NUMPAD0 gives VK_NUMPAD7. A non-digit gives a code outside that range.
     */
    private int getKeypadCode(char cKey)
    {
        return (cKey - '0' + KeyEvent.VK_NUMPAD0);
    }

    /**
     * A drag in the keystroke area sets the change flag, the same as typing in it.
     */
    void jTextAreaKeyStrokes_mouseDragged(MouseEvent e)
    {
        m_bChanged = true;
    }

    void jTextFieldMacroName_keyTyped(KeyEvent e)
    {
        m_bChanged = true;
    }

    /**
     * Any property change on the name field sets the flag, not only edits to its text.
     */
    void jTextFieldMacroName_propertyChange(PropertyChangeEvent e)
    {
        m_bChanged = true;
    }

    /**
     * Closes the dialog like Cancel when the typed character equals VK_ESCAPE, whose value is the
     * same as the Escape character code.
     */
    void this_keyTyped(KeyEvent e)
    {
        if (e.getKeyChar() == KeyEvent.VK_ESCAPE)
        {
            setVisible(false);
            dispose();
        }
    }

    /**
     * Polls the dialog from its own thread, at the interval given to ThreadContinuous, and keeps
     * the Reset button's enabled state matching whether the keystroke area holds text. It only
     * reads Swing state on this thread; the setEnabled calls are posted to the event thread with
     * invokeLater. The constructor starts the thread, so creating the object is enough to begin
     * polling.
     */
    static class ThreadContinuousCheckText extends ThreadContinuous
    {
        JDialogCreateEditMacro dialog = null;
        
        ThreadContinuousCheckText(JDialogCreateEditMacro dialog, long cSleep)
        {
            super(cSleep);
            
            // set the pointer
            this.dialog = dialog;
            this.start();
            
        } // ThreadContinuousCheckText

        /**
         * Posts a change only when Reset's state differs from what the text calls for, so
         * unchanged text posts nothing. If a queued runnable has not yet run by the next pass, the
         * same state can be posted again, and setting it twice has no further effect.
         */
        public void performTask()
        {
            if (dialog.jTextAreaKeyStrokes.getText().length() == 0)
            {
                if (dialog.jButtonReset.isEnabled())
                {
                    Runnable runnable = new Runnable()
                    {
                        public void run()   
                        {
                            dialog.jButtonReset.setEnabled(false);
                        }
                    };
                    SwingUtilities.invokeLater(runnable);
                    
                } // end if
            }
            else // just the oposite
            {
                if (!dialog.jButtonReset.isEnabled())
                {
                    Runnable runnable = new Runnable()
                    {
                        public void run()   
                        {
                            dialog.jButtonReset.setEnabled(true);
                        }
                    };
                    SwingUtilities.invokeLater(runnable);
                    
                } // end if
            } // end else
            
        } // performTask
    
    } // ThreadContinuousCheckText

    /**
     * Recomputes Reset's state when a property change named
     * PROP_CHANGE_TEXT_AREA_KEY_STROKES_LENGTH reaches the dialog itself. Changes with any other
     * name are only logged.
     */
    void this_propertyChange(PropertyChangeEvent e)
    {
        Trace.logInfo(TRACE_CONTEXT, "(JDialogCreateEditMacro this_propertyChange) name:" + e.getPropertyName());
        
        // if that's jTextAreaContent length change
        if (e.getPropertyName().compareTo(PROP_CHANGE_TEXT_AREA_KEY_STROKES_LENGTH) == 0)
        {
            jButtonReset.setEnabled((jTextAreaKeyStrokes.getText().length()>0) );
        }
    }
}
