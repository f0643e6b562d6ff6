/*
 * Builds a settings tab that shows and edits a device's video session timeout and displays the
 * highest enabled encryption level. initialize reads the timeout OID through DsSnmpHelper, fills
 * the check box and the editable minutes combo, and only then registers the listeners that mark
 * the panel modified. It then reads the encryption table into a read-only text field. onKillActive
 * and applyValues both run validateInputFields. applyValues writes either the chosen minutes or 0
 * to the single timeout OID, and on an SNMP failure uses setErrorFieldFocus to find the matching
 * field's label for the message.
 */
package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.gui.components.JComboBoxValtarex;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.Message;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The panel shares m_nState, m_nErrorStatus, m_szErrorLabel and m_jfdaParentFrame with its
 * JPanelDsAmpPanel base.
 */
public class JPanelSessionsSettings extends JPanelDsAmpPanel
{
    // Resource bundle for getting strings.
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");

    // Constant values
    private final static Integer TIMEOUT_DISABLED_VAL   = new Integer(0);
    /**
     * An encryption table row counts as enabled only when its control column holds this value.
     */
    private final static Integer ENCRYPTION_ENABLED_VAL = new Integer(2);
    /**
     * MIN_TIMEOUT and MAX_TIMEOUT bound the minutes accepted by validateInputFields, inclusive on
     * both ends.
     */
    private final static Integer MIN_TIMEOUT            = new Integer(1);
    private final static Integer MAX_TIMEOUT            = new Integer(60);

    // Timeout choices offered in the combo box
    private final static int START_TIMEOUT = 10;
    /**
     * The last combo choice equals the upper limit, so every listed choice passes validation.
     */
    private final static int END_TIMEOUT   = MAX_TIMEOUT.intValue();
    private final static int TIMEOUT_INCREMENT = 5;

    // Layout objects.
    GridBagLayout     m_gridBagLayout1 = new GridBagLayout();
    GridBagLayout     m_gridBagLayout2 = new GridBagLayout();
    JPanel            m_jpTopPanel = new JPanel();
    JLabel            m_jlKvmEncryptLevel = new JLabel();
    JTextFieldValtarex m_jtfKvmEncryptLevel = new JTextFieldValtarex();
    JLabel            m_jLabelMinutes = new JLabel();
    /**
     * The bottom panel holds the encryption level label, its field and a filler.
     */
    JPanel jpBottomPanel = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JCheckBox m_jCheckBoxEnabled = new JCheckBox();
    JComboBoxValtarex m_jComboBoxMinutes = new JComboBoxValtarex();
    /**
     * The title is set later in jbInit, after the resource string is read.
     */
    TitledBorder titledBorder1;
    JLabel jLabelFiller1 = new JLabel();

    /**
     * Constructor.
     * @throws ExceptionConstructorFailed
     */
    public JPanelSessionsSettings(JFrameDsAmp jfAmp) throws ExceptionConstructorFailed
    {
        // Passes the sessions string twice, the description string and a help identifier to the
        // base panel.
        super(jfAmp, res.getString("IDS_Sessions"), res.getString("IDS_Sessions"),
              res.getString("IDS_Specify_video_session"), "IDH_SETTINGS_TAB_GLOBAL_SESSIONS");

        try
        {
            // Any failure while building the layout becomes ExceptionConstructorFailed, so callers
            // see a single exception type.
            jbInit();
        }
        catch(Exception e)
        {
            logError("Constructor failed with exception: " + e.getMessage(), e);
            throw new ExceptionConstructorFailed(e.getMessage());
        }
    }

    /**
     * Create the layout objects.
     * @throws Exception
     */
    void jbInit() throws Exception
    {
        titledBorder1 = new TitledBorder("");
        this.setLayout(m_gridBagLayout1);

        m_jpTopPanel.setLayout(m_gridBagLayout2);

        m_jlKvmEncryptLevel.setText(res.getString("IDS_Keyboard_Mouse"));
        m_jLabelMinutes.setText(res.getString("IDS_Minutes"));
        // The encryption level is shown for reference only and is never written back by
        // applyValues.
        m_jtfKvmEncryptLevel.setEditable(false);
        jpBottomPanel.setLayout(gridBagLayout1);
        m_jpTopPanel.setBorder(titledBorder1);
        m_jCheckBoxEnabled.setText(res.getString("IDS_Enabled"));
        m_jComboBoxMinutes.setPreferredSize(new Dimension(55, 21));
        // The combo is editable so a value outside the 10-to-60 step list, such as 7, can be typed
        // or loaded from the device.
        m_jComboBoxMinutes.setEditable(true);
        titledBorder1.setTitle(res.getString("IDS_Video_session_timeout"));

        // The top panel gets weighty 0.1 and the bottom panel 1.0, so most spare vertical space
        // goes below the timeout controls.
        this.add(m_jpTopPanel,
                 new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 1.0, 0.1,
                                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                        new Insets(0, 0, 0, 0), 0, 0));
        m_jpTopPanel.add(m_jCheckBoxEnabled,
                         new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                new Insets(5, 20, 5, 0), 0, 0));

        m_jpTopPanel.add(m_jComboBoxMinutes,
                         new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                new Insets(5, 20, 5, 0), 0, 0));
        m_jpTopPanel.add(m_jLabelMinutes,
                         new GridBagConstraints(1, 2, 1, 1, .8, 0.0,
                                                GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                new Insets(5, 5, 5, 20), 0, 0));

        this.add(jpBottomPanel,
                 new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 1.0,
                                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                        new Insets(0, 0, 0, 0), 0, 0));
        jpBottomPanel.add(m_jlKvmEncryptLevel,
                        new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, .2,
                                               GridBagConstraints.WEST, GridBagConstraints.NONE,
                                               new Insets(5, 5, 5, 5), 0, 0));
        jpBottomPanel.add(m_jtfKvmEncryptLevel,
                          new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 1.0, .2,
                                                 GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                 new Insets(5, 5, 5, 5), 0, 0));
        // The filler takes weighty 1.0 and pushes the encryption row to the top of the bottom
        // panel.
        jpBottomPanel.add(jLabelFiller1,
                          new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 0.0, 1.0,
                                                 GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                 new Insets(0, 0, 0, 0), 0, 0));
    }

    //////////////////////////////////////////////
    // Methods supporting the AMP Property Sheet //
    //////////////////////////////////////////////

    /**
     * When the panel is about to be deactivated, validate the user input.
     * If there's an error, display a message and keep the panel active.
     * @return Whether or not the panel must stay active.
     */
    public boolean onKillActive()
    {
        logInfo("onKillActive() was called.");
        // Validation runs only in this state; in any other state the panel can be left without
        // checking the combo.
        if(m_nState != 103)
            return false;

        try {
            validateInputFields();
            // Returning false lets the panel be deactivated; true keeps it active after a message.
            return false;
        }
        catch(ExceptionInvalidArgument e)
        {
            Message.show(this, e.getMessage());
            return true;
        }
        catch(Exception e)
        {
            m_jfdaParentFrame.showException(null, getTraceContext(), "", e);
            return true;
        }
    }

    /**
     * Update the panel with the latest values.
     * @return True if the values were read successfully.
     */
    protected boolean initialize()
    {
        // Any failure returns false. A failed device request also records its error code in
        // m_nErrorStatus.
        try
        {
           // Populate combo box and read current values
            for(int i = START_TIMEOUT; i <= END_TIMEOUT; i += TIMEOUT_INCREMENT)
                m_jComboBoxMinutes.addItem(String.valueOf(i));

            // The trailing .0 selects the single scalar instance of the timeout object.
            Object [] oids = {"valtarex.ds.dsManagement.dsSession.dsSessionTimeout.0"};
            InterfaceValueObject[] ivoResults = DsSnmpHelper.getValues(m_jfdaParentFrame, oids);

            // A device value of 0 means the timeout is off. The combo then keeps whatever item is
            // already selected, and any other value is copied into it as text.
            if(((Integer) ivoResults[0].getValue()).equals(TIMEOUT_DISABLED_VAL))
            {
                m_jCheckBoxEnabled.setSelected(false);
            }
            else
            {
                m_jCheckBoxEnabled.setSelected(true);
                // Because the combo is editable, a value missing from the list, such as 7, is
                // still shown as the selection.
                m_jComboBoxMinutes.setSelectedItem(ivoResults[0].toString());
            }

            // Field access is set and listeners are attached only after the values are loaded, so
            // loading does not fire setIsModified.
            setFieldAccess();
            addEventListeners();

            oids = new Object[] {"valtarex.ds.dsManagement.dsServer.dsEncryptionTable.dsEncryptionTableEntry.dsEncryptionTableIndex",
            					 "valtarex.ds.dsManagement.dsServer.dsEncryptionTable.dsEncryptionTableEntry.dsEncryptionTableControl"};

            // Each result row holds the index in column 0 and the control in column 1, matching
            // the order of the two OIDs.
            InterfaceValueObject[][] ivoResultsTable = DsSnmpHelper.getTableValues(m_jfdaParentFrame, oids);
            m_jtfKvmEncryptLevel.setText(getHighestEncryptionLevel(ivoResultsTable));

            return true;
        }
        catch(ExceptionAsmpRequestFailed e)
        {
            m_nErrorStatus = e.getErrorCode();
            logError(e.getMessage(), e);
            return false;
        }
        catch(Exception e)
        {
            logError(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Update the values in the snmp table with values on GUI.
     * @return True if the values were set successfully.
     */
    protected boolean applyValues()
    {
        // If there is at least 1 value not set correctly we throw an error and
        // don't set any values on the Device.
        Object [] oids = {"valtarex.ds.dsManagement.dsSession.dsSessionTimeout.0"};

        try
        {
            // Validation runs even when the check box is cleared, so the combo must still hold a
            // value from 1 to 60 before anything is sent.
            validateInputFields();
            Integer[] values = new Integer[1];

            // A checked box sends the combo minutes, for example "30" becomes 30; otherwise 0 is
            // sent to turn the timeout off.
            if(m_jCheckBoxEnabled.isSelected())
                values[0] = Integer.valueOf((String) m_jComboBoxMinutes.getSelectedItem());
            else
                values[0] = TIMEOUT_DISABLED_VAL;

            DsSnmpHelper.set(m_jfdaParentFrame, oids, values);
            return true;
        }
        catch(ExceptionSnmpRequestFailed e)
        {
            m_nErrorStatus = ((ExceptionAsmpRequestFailed)e).getErrorCode();
            logError(e.getMessage(), e);
            // The label is cleared first so that a label from an earlier failure cannot reach this
            // message.
            m_szErrorLabel = null;

            // The SNMP error index counts varbinds from 1, so it is shifted to an array index. An
            // index of 0 becomes -1 and setErrorFieldFocus ignores it.
            setErrorFieldFocus(oids, e.getErrorIndex() - 1);

            String szMsg = "";

            // With a known field the message names that field; otherwise the generic sessions
            // failure text is used.
            if(m_szErrorLabel != null)
            {
                Object[] params = new Object[] {m_szErrorLabel};
                szMsg = getResourceString(res, "IDS_Apply_Failed", params);
            }
            else
                szMsg = res.getString("IDS_Sessions_Apply_Failed");

            Message.show(this, szMsg + " " + e.getMessage());

            return false;
        }
        catch(ExceptionAsmpRequestFailed e)
        {
            m_nErrorStatus = e.getErrorCode();
            logError(e.getMessage(), e);
            String szMsg = res.getString("IDS_Sessions_Apply_Failed");
            Message.show(this, szMsg + " " + e.getMessage());
            return false;
        }
        catch(Exception e) {
            // Validation errors land here, and the message prepared by validateInputFields is
            // shown as is.
            Message.show(this, e.getMessage());
        }

        return false;
    }

    ///////////////////////////////
    // Private supporting methods //
    ///////////////////////////////

    /**
     * Validates input fields.  Throws an exception with the proper message
     * if there was an error.
     */
    private void validateInputFields() throws ExceptionInvalidArgument
    {
        try {
            // If there is not a session timeout value, or it less than 1 or larger than
            // 60, throw an exception
            int nMinutes = Integer.parseInt((String) m_jComboBoxMinutes.getSelectedItem());
            // For example, "0" or "75" fail this check and get the range message with the limits 1
            // and 60.
            if((nMinutes < MIN_TIMEOUT.intValue()) ||
               (nMinutes > MAX_TIMEOUT.intValue()))
            {
                m_jComboBoxMinutes.requestFocus();
                Object[] params = new Object[] {removeColon(m_jLabelMinutes.getText()), MIN_TIMEOUT, MAX_TIMEOUT};
                String szErr = getResourceString(res, "IDS_Timeout_value_entered", params);
                throw new ExceptionInvalidArgument(szErr);
            }
        }
        catch(NumberFormatException e)
        {
            // Text that is not a whole number, such as "abc", ends up here, as does a null
            // selection, because Integer.parseInt throws NumberFormatException for both.
            m_jComboBoxMinutes.requestFocus();
            Object[] params = new Object[] {removeColon(m_jLabelMinutes.getText())};
            String szErr = getResourceString(res, "IDS_Timeout_value_must_be", params);
            throw new ExceptionInvalidArgument(szErr);
        }
    }

    /**
     * Returns the highest encryption level in the encryption table.
     * @param values Contains the table values.
     * @return The highest encryption level in the table.
     */
    private String getHighestEncryptionLevel(InterfaceValueObject[][] values)
    {
        // Take the last enabled entry of the encryption table; None if no entry is enabled.
        String szHighest = res.getString("IDS_None");
        // Each enabled row overwrites the result, so the last enabled row in table order wins. For
        // example, controls 2, 1, 2 on rows A, B, C give C, and an empty table gives the None
        // string.
        for(int i = 0; i < values.length; i++)
        {
            // The control column holds a NameValue whose value is the Integer compared here.
            if(((Integer)((NameValue)values[i][1].getValue()).getValue()).equals(ENCRYPTION_ENABLED_VAL))
                szHighest = values[i][0].toString();
        }
        return szHighest;
    }

    /**
     * Adds listeners so we can track user input on GUI.
     */
    private void addEventListeners()
    {
        // Toggling the check box enables or disables the combo and marks the panel modified.
        m_jCheckBoxEnabled.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                setFieldAccess();
                setIsModified(true);
            }
        });

        ((JTextField) m_jComboBoxMinutes.getEditor().getEditorComponent()).getDocument().addDocumentListener(
            new DocumentListener()
            {
                // Plain text documents do not fire attribute changes, so only inserts and removals
                // mark the panel modified.
                public void changedUpdate(DocumentEvent e){ }

                public void insertUpdate(DocumentEvent e){ setIsModified(true); }

                public void removeUpdate(DocumentEvent e){ setIsModified(true); }
            }
        );
    }

    /**
     * Set field access.
     */
    private void setFieldAccess()
    {
        // The combo is editable only while the timeout is enabled.
        boolean enableTimeout = m_jCheckBoxEnabled.isSelected();
        m_jComboBoxMinutes.setEnabled(enableTimeout);
    }

    /**
     * Put cursor focus on the SNMP field that caused the error.
     * @param oids An array of oid strings that were being set.
     * @param snmpIndex An index into the oid array of the field that caused the error.
     */
    private void setErrorFieldFocus(Object [] oids, int snmpIndex)
    {
        // Indexes outside the oids array, including -1 when the device reports no specific
        // varbind, leave m_szErrorLabel untouched.
        if((snmpIndex > -1) && (snmpIndex < oids.length))
        {
            // Only the timeout OID is mapped to a field. Any other OID clears the label, so the
            // generic message is used.
            if(oids[snmpIndex].equals("valtarex.ds.dsManagement.dsSession.dsSessionTimeout.0"))
            {
                m_szErrorLabel = m_jLabelMinutes.getText();
                m_jComboBoxMinutes.requestFocus();
            }
            else
            {
                m_szErrorLabel = null;
                logError("Unknown error index=" + snmpIndex);
            }
            // The colon is stripped from the stored label before it is placed into the failure
            // message.
            m_szErrorLabel = removeColon(m_szErrorLabel);
        }
    }
}
