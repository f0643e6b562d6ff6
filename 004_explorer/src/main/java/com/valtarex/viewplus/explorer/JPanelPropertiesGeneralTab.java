/*
 * Property-sheet tab that shows a server's or appliance's name, type, icon and three custom
 * fields, and writes any edited values back to the database. The dialog calls onInit, which fills
 * the controls from the UnitInfo and from lists of known values, then sets m_bInitialized. From
 * then on the document listener and the combo box handlers set m_bChangesPending and enable the
 * dialog's Apply button once per batch of edits. isPageValid checks the edited values, and onOk
 * and onApply share applyChanges, which issues a single UPDATE for the changed columns and copies
 * the new values back into the UnitInfo. onDestroy then fires a modified event at most once per
 * unit name, using a marker stored in the dialog.
 */
package com.valtarex.viewplus.explorer;

import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JComboBoxValtarex;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.propsheet.InterfacePropertySheetPanel;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
import com.valtarex.lib.gui.renderers.IconNameValue;
import com.valtarex.lib.gui.renderers.ListCellRendererIconName;
import com.valtarex.lib.util.LaunchBrowserHelp;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.Patch;
import com.valtarex.viewplus.services.ApplianceInfo;
import com.valtarex.viewplus.services.AppliancesDb;
import com.valtarex.viewplus.services.DatabaseSession;
import com.valtarex.viewplus.services.ServerInfo;
import com.valtarex.viewplus.services.ServersDb;
import com.valtarex.viewplus.services.ViewPlusEventBroadcaster;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel built empty by the constructor and filled with data only in onInit. It holds the owning
 * dialog and the UnitInfo it edits, and it overwrites that UnitInfo's fields after a successful
 * update.
 */
public class JPanelPropertiesGeneralTab
    extends JPanel
    implements InterfacePropertySheetPanel
{
    /**
     * Shared bundle for the label texts, tab title and messages. It is loaded when the class is
     * initialized, so a missing bundle makes class initialization fail.
     */
    static ResourceBundle res = ResourceBundle.getBundle(
        "com.valtarex.viewplus.explorer.Res");
    /**
     * Inner panel holding the two-column grid of labels and controls. gridBagLayout1 lays it out,
     * while gridBagLayout2 lets it fill this outer panel.
     */
    JPanel panelComponents = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JLabel jLabelName = new JLabel();
    JLabel jLabelType = new JLabel();
    JTextFieldValtarex jTextFieldName = new JTextFieldValtarex();
    JComboBoxValtarex jComboBoxType = new JComboBoxValtarex();
    JLabel jLabelIcon = new JLabel();
    JComboBoxValtarex jComboBoxIcon = new JComboBoxValtarex();
    /**
     * The three custom field labels start with fixed texts from the bundle, and onInit replaces
     * them with the caller's labels.
     */
    JLabel jLabelCustomField1 = new JLabel();
    JComboBoxValtarex jComboBoxCustomField1 = new JComboBoxValtarex();
    JLabel jLabelCustomField2 = new JLabel();
    JComboBoxValtarex jComboBoxCustomField2 = new JComboBoxValtarex();
    JLabel jLabelCustomField3 = new JLabel();
    JComboBoxValtarex jComboBoxCustomField3 = new JComboBoxValtarex();
    /**
     * Owning dialog. It is used to enable the Apply button and, in onDestroy, as a key/value store
     * for the marker that records the modified event was already sent.
     */
    protected JDialogPropertySheet m_jdps = null;
    /**
     * Unit being edited. Its fields are the baseline that edits are compared against, and
     * applyChanges overwrites them after a successful update.
     */
    private UnitInfo m_ui = null;
    /**
     * Exactly three labels, one for each custom field, as the constructor enforces. onInit and
     * isPageValid index them 0 to 2.
     */
    private String[] m_aszCustomFieldLabels = null;
    /**
     * Known server types used for case-insensitive matching of typed text. For an appliance it
     * holds only the fixed type. It stays null until onInit, and the type handler returns while it
     * is null.
     */
    private String[] m_aszServerTypes = null;
    /**
     * Known values for custom field 1. Like the next two arrays, it is null until onInit loads it
     * and is used by the matching handler.
     */
    private String[] m_aszCustomField1Values = null;
    private String[] m_aszCustomField2Values = null;
    private String[] m_aszCustomField3Values = null;
    /**
     * Set once an UPDATE has executed and never cleared. onDestroy fires the modified event only
     * when this is true.
     */
    private boolean m_bDatabaseModified = false;
    /**
     * True from the first edit event until applyChanges succeeds. Each handler enables Apply only
     * on the change from false to true.
     */
    private boolean m_bChangesPending = false;
    /**
     * Becomes true only after onInit has filled every control. Filling the combos with addItem and
     * setSelectedItem fires action events, and the handlers ignore those while this is false.
     */
    private boolean m_bInitialized = false;
    /**
     * Optional branding icon list, loaded once by the static block. It is null when loading
     * failed, and setIconList then offers only the default icon and the unit's current icon.
     */
    static ResourceBundle m_rbIcons = null;

    /**
     * Checks the arguments, builds the controls and stores the arguments, but loads no data. Data
     * loading happens in onInit. jbInit runs before the fields are assigned, so it must not use
     * m_jdps, m_ui or the labels.
     */
    public JPanelPropertiesGeneralTab(JDialogPropertySheet jdps,
                                      UnitInfo ui, String[]
                                      aszCustomFieldLabels)
        throws ExceptionConstructorFailed {
        /* User must pass valid arguments */
        if ((jdps == null) || (ui == null) || (aszCustomFieldLabels == null) ||
            (aszCustomFieldLabels.length != 3)) {
            Trace.logError(
                "JPanelPropertiesGeneralTab",
                "invalid argument");
            throw new ExceptionConstructorFailed();
        }

        /* Try to initialize the visual components */
        try {
            // Any exception while building the controls is logged and turned into
            // ExceptionConstructorFailed.
            jbInit();
        }
        catch (Exception ex) {
            Trace.logError(
                "JPanelPropertiesGeneralTab",
                "jbInit failed");
            throw new ExceptionConstructorFailed();
        }

        /* Save arguments */
        m_jdps = jdps;
        m_ui = ui;
        m_aszCustomFieldLabels = aszCustomFieldLabels;

        /* Apply the fix for non-resizable dialogs */
        Patch p = new Patch();
        p.fixNonResizableDlg(m_jdps);
    }

    /**
     * Lays out rows 0 to 5 as name, type, icon and custom fields 1 to 3, with labels in column 0
     * and controls in column 1. The type and custom field combos are editable, so the user can
     * type values that are not in the list.
     */
    void jbInit() throws Exception {
        this.panelComponents.setLayout(this.gridBagLayout1);
        this.setLayout(this.gridBagLayout2);
        this.jLabelName.setText(res.getString("IDS_Name_"));
        this.jLabelType.setText(res.getString("IDS_Type_"));
        this.jLabelIcon.setText(res.getString("IDS_Icon_"));
        this.jLabelCustomField1.setText(res.getString(
            "IDS_Site_"));
        this.jLabelCustomField2.setText(res.getString(
            "IDS_Department_"));
        this.jLabelCustomField3.setText(res.getString(
            "IDS_Location_"));
        // Every control gets a 100x21 preferred size. Its HORIZONTAL fill and 0.5 x-weight let it
        // widen with the dialog.
        this.jComboBoxType.setPreferredSize(new Dimension(100, 21));
        this.jComboBoxType.setEditable(true);
        this.jComboBoxCustomField1.setPreferredSize(new Dimension(100, 21));
        this.jComboBoxCustomField1.setEditable(true);
        this.jComboBoxCustomField2.setPreferredSize(new Dimension(100, 21));
        this.jComboBoxCustomField2.setEditable(true);
        this.jComboBoxCustomField3.setPreferredSize(new Dimension(100, 21));
        this.jComboBoxCustomField3.setEditable(true);
        // Listeners are attached now, but each handler returns until onInit sets m_bInitialized.
        this.jComboBoxIcon.addActionListener(new
                                             JPanelPropertiesGeneralTab_jComboBoxIcon_actionAdapter(this));
        this.jComboBoxType.addActionListener(new
                                             JPanelPropertiesGeneralTab_jComboBoxType_actionAdapter(this));
        this.jComboBoxCustomField1.addActionListener(new
                JPanelPropertiesGeneralTab_jComboBoxCustomField1_actionAdapter(
                this));
        this.jComboBoxCustomField2.addActionListener(new
                JPanelPropertiesGeneralTab_jComboBoxCustomField2_actionAdapter(
                this));
        this.jComboBoxCustomField3.addActionListener(new
                JPanelPropertiesGeneralTab_jComboBoxCustomField3_actionAdapter(
                this));
        this.jTextFieldName.setPreferredSize(new Dimension(100, 21));
        this.jComboBoxIcon.setPreferredSize(new Dimension(100, 21));
        // Weight 1.0 in both directions with BOTH fill makes the inner panel take all of this
        // panel's space.
        this.add(this.panelComponents,
                 new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.BOTH,
                                        new Insets(0, 0, 0, 0), 0, 0));
        this.panelComponents.add(this.jLabelName,
                                 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(12, 11, 12, 12), 0, 0));
        this.panelComponents.add(this.jLabelType,
                                 new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(0, 11, 12, 12), 0, 0));
        this.panelComponents.add(this.jTextFieldName,
                                 new GridBagConstraints(1, 0, 1, 1, .5, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(12, 0, 11, 11), 0, 0));
        this.panelComponents.add(this.jComboBoxType,
                                 new GridBagConstraints(1, 1, 1, 1, .5, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 12, 11), 0, 0));
        this.panelComponents.add(this.jLabelIcon,
                                 new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(0, 11, 12, 12), 0, 0));
        this.panelComponents.add(this.jComboBoxIcon,
                                 new GridBagConstraints(1, 2, 1, 1, .5, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 12, 11), 0, 0));
        this.panelComponents.add(this.jLabelCustomField1,
                                 new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(0, 11, 12, 12), 0, 0));
        this.panelComponents.add(this.jComboBoxCustomField1,
                                 new GridBagConstraints(1, 3, 1, 1, .5, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 11, 11), 0, 0));
        this.panelComponents.add(this.jLabelCustomField2,
                                 new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(0, 11, 12, 12), 0, 0));
        this.panelComponents.add(this.jComboBoxCustomField2,
                                 new GridBagConstraints(1, 4, 1, 2, .5, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 12, 11), 0, 0));
        this.panelComponents.add(this.jLabelCustomField3,
                                 new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(0, 11, 12, 12), 0, 0));
        // Only this last control has a y-weight, so extra height goes to its row and the NORTHWEST
        // anchors keep the rows above packed at the top.
        this.panelComponents.add(this.jComboBoxCustomField3,
                                 new GridBagConstraints(1, 5, 1, 2, .5, .5,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 12, 11), 0, 0));
    }

    /*====================================================================================*/

    /* Interface Implementations */

    public boolean onInit() {
        /* Try to initialize the panel */
        try {
            /* Dynamically assign the custom field labels */
            this.jLabelCustomField1.setText(m_aszCustomFieldLabels[0] + ":");
            // Custom field labels come from the constructor array, with a colon added, and indexes
            // 0 to 2 map to fields 1 to 3. All the filling runs in one try block: any exception
            // shows an error and returns false, which leaves m_bInitialized false so the handlers
            // keep ignoring events.
            this.jLabelCustomField2.setText(m_aszCustomFieldLabels[1] + ":");
            this.jLabelCustomField3.setText(m_aszCustomFieldLabels[2] + ":");

            /* Show the name */
            this.jTextFieldName.setText(m_ui.m_szName);

            /* Fill the pull-down list boxes and select the active values */
            int nNdx = 0;
            // A server's type list starts with a blank entry followed by every known type. Because
            // the combo is editable, setSelectedItem shows the current type even when it is not in
            // the list.
            if (m_ui.m_bIsAppliance == false) {
                /* Fill the list of all the different server types */
                this.jComboBoxType.addItem("");
                m_aszServerTypes = UnitsDb.getUniqueServerTypes();
                for (nNdx = 0; nNdx < m_aszServerTypes.length; nNdx++) {
                    this.jComboBoxType.addItem(m_aszServerTypes[nNdx]);
                }

                /* Select the current value */
                this.jComboBoxType.setSelectedItem(m_ui.m_szType);
            }
            else {
                /* The type for an appliance is static */
                this.jComboBoxType.addItem(m_ui.m_szType);
                // An appliance's type is fixed, so the combo is disabled and holds only the
                // current type. m_aszServerTypes is set to that one value so the handler's null
                // check passes.
                this.jComboBoxType.setEnabled(false);
                m_aszServerTypes = new String[] {
                    m_ui.m_szType
                };
            }

            /* Start each custom field list with an empty entry */
            this.jComboBoxCustomField1.addItem("");
            this.jComboBoxCustomField2.addItem("");
            this.jComboBoxCustomField3.addItem("");

            /* Fill the list of all the different custom field #1 values */
            m_aszCustomField1Values = UnitsDb.getUniqueCustomField1Values();
            for (nNdx = 0; nNdx < m_aszCustomField1Values.length; nNdx++) {
                this.jComboBoxCustomField1.addItem(m_aszCustomField1Values[nNdx]);
            }
            this.jComboBoxCustomField1.setSelectedItem(m_ui.m_szCustomField1);

            /* Fill the list of all the different custom field #2 values */
            m_aszCustomField2Values = UnitsDb.getUniqueCustomField2Values();
            for (nNdx = 0; nNdx < m_aszCustomField2Values.length; nNdx++) {
                this.jComboBoxCustomField2.addItem(m_aszCustomField2Values[nNdx]);
            }
            this.jComboBoxCustomField2.setSelectedItem(m_ui.m_szCustomField2);

            /* Fill the list of all the different custom field #3 values */
            m_aszCustomField3Values = UnitsDb.getUniqueCustomField3Values();
            for (nNdx = 0; nNdx < m_aszCustomField3Values.length; nNdx++) {
                this.jComboBoxCustomField3.addItem(m_aszCustomField3Values[nNdx]);
            }
            this.jComboBoxCustomField3.setSelectedItem(m_ui.m_szCustomField3);

            /* Fill the icon list */
            this.setIconList();

            /* Create a listener to detect when the user has modified the text */
            DocumentListener myDocumentListener = new DocumentListener() {
                /* Called when the user has modified the text field */
                public void insertUpdate(DocumentEvent e) {
                    if (m_bChangesPending == false) {
                        m_jdps.setApplyButtonEnabled(true);
                        m_bChangesPending = true;
                    }
                }

                public void changedUpdate(DocumentEvent e) {}

                /* Called when the user has deleted some of the text field */
                public void removeUpdate(DocumentEvent e) {
                    if (m_bChangesPending == false) {
                        m_jdps.setApplyButtonEnabled(true);
                        m_bChangesPending = true;
                    }
                }
            };

            /* Attach the listener to the editable text fields */
            this.jTextFieldName.getDocument().addDocumentListener(myDocumentListener);
            // The editor component is typed as Component, so the listener is added only when it is
            // a JTextField. Any other editor is tracked only through the combo's action handler.
            if (this.jComboBoxType.getEditor().getEditorComponent() instanceof
                JTextField) {
                ( (JTextField) this.jComboBoxType.getEditor().getEditorComponent()).
                    getDocument().addDocumentListener(myDocumentListener);
            }
            if (this.jComboBoxCustomField1.getEditor().getEditorComponent() instanceof
                JTextField) {
                ( (JTextField) this.jComboBoxCustomField1.getEditor().
                 getEditorComponent()).getDocument().addDocumentListener(
                    myDocumentListener);
            }
            if (this.jComboBoxCustomField2.getEditor().getEditorComponent() instanceof
                JTextField) {
                ( (JTextField) this.jComboBoxCustomField2.getEditor().
                 getEditorComponent()).getDocument().addDocumentListener(
                    myDocumentListener);
            }
            if (this.jComboBoxCustomField3.getEditor().getEditorComponent() instanceof
                JTextField) {
                ( (JTextField) this.jComboBoxCustomField3.getEditor().
                 getEditorComponent()).getDocument().addDocumentListener(
                    myDocumentListener);
            }

            /* We are now initialized */
            m_bInitialized = true;
            return true;
        }
        catch (Exception ex) {
            // A failure is logged and the user is told. Returning false reports to the dialog that
            // the tab could not be set up.
            Trace.logError("JPanelPropertiesGeneralTab:onInit",
                           "failed to initialize");
            Message.show(this,
                         res.getString(
                             "IDS_Could_not_create_the"));
            return false;
        }
    }

    /**
     * Nothing needs refreshing when the tab is shown, because onInit already filled every control.
     */
    public void onSetActive() {}

    /**
     * OK and Apply behave the same way. Both write pending changes through applyChanges and return
     * its result.
     */
    public boolean onOk() {
        return applyChanges();
    }

    /**
     * Builds one UPDATE that lists only the columns whose trimmed value differs from the UnitInfo,
     * using bChangesMade to place commas between them. For example, renaming unit 7 from web1 to
     * web2 and setting field 2 to Sales produces "UPDATE SERVERS SET NAME = " +
     * SqlCmd.quote("web2") + ",CUSTOM_FIELD2 = " + SqlCmd.quote("Sales") + " WHERE ID = 7;".
     */
    private boolean applyChanges() {
        try {
            /* If nothing changed, then we are done */
            if (m_bChangesPending == false) {
                return true;
            }

            /*
             * We may have something to apply. We'll know for sure after we read the
             * dialog control values.
             */
            boolean bChangesMade = false;
            StringBuffer sb = new StringBuffer();
            // The table is chosen by the unit's kind. The column names and the WHERE clause are
            // the same for both tables.
            if (m_ui.m_bIsAppliance) {
                sb.append("UPDATE APPLIANCES SET ");
            }
            else {
                sb.append("UPDATE SERVERS SET ");
            }

            /* Compare the name with the original */
            String szNewName = jTextFieldName.getText().trim();
            if (szNewName.equals(m_ui.m_szName) == false) {
                if (bChangesMade == true) {
                    sb.append(",");
                }
                sb.append("NAME = " +
                          SqlCmd.quote(szNewName));
                bChangesMade = true;
            }

            /* Compare the type with the original */
            String szNewType = ( (String) this.jComboBoxType.getSelectedItem()).
                trim();
            if (szNewType.equals(m_ui.m_szType) == false) {
                if (bChangesMade == true) {
                    sb.append(",");
                }
                sb.append("TYPE = " +
                          SqlCmd.quote(szNewType));
                bChangesMade = true;
            }

            /* Compare the icon with the original */
            String szNewIcon = (String) ( (IconNameValue) this.jComboBoxIcon.
                                getSelectedItem()).getValue();
            if (szNewIcon.equals(m_ui.m_szIcon) == false) {
                if (bChangesMade == true) {
                    sb.append(",");
                }
                sb.append("ICON = " +
                          SqlCmd.quote(szNewIcon));
                bChangesMade = true;
            }

            /* Compare the custom field #1 with the original */
            String szNewCustomField1 = ( (String) this.jComboBoxCustomField1.
                                        getSelectedItem()).trim();
            if (szNewCustomField1.equals(m_ui.m_szCustomField1) == false) {
                if (bChangesMade == true) {
                    sb.append(",");
                }
                sb.append("CUSTOM_FIELD1 = " +
                          SqlCmd.quote(szNewCustomField1));
                bChangesMade = true;
            }

            /* Compare the custom field #2 with the original */
            String szNewCustomField2 = ( (String) this.jComboBoxCustomField2.
                                        getSelectedItem()).trim();
            if (szNewCustomField2.equals(m_ui.m_szCustomField2) == false) {
                if (bChangesMade == true) {
                    sb.append(",");
                }
                sb.append("CUSTOM_FIELD2 = " +
                          SqlCmd.quote(szNewCustomField2));
                bChangesMade = true;
            }

            /* Compare the custom field #3 with the original */
            String szNewCustomField3 = ( (String) this.jComboBoxCustomField3.
                                        getSelectedItem()).trim();
            if (szNewCustomField3.equals(m_ui.m_szCustomField3) == false) {
                if (bChangesMade == true) {
                    sb.append(",");
                }
                sb.append("CUSTOM_FIELD3 = " +
                          SqlCmd.quote(szNewCustomField3));
                bChangesMade = true;
            }

            /* If changes were made, then we need to update the database */
            if (bChangesMade == true) {
                // The row is identified only by m_ui.m_nID.
                sb.append(" WHERE ID = " + m_ui.m_nID);
                sb.append(";");
                String szSql = sb.toString();

                Trace.logInfo("JPanelPropertiesGeneralTab:onOk",
                              "About to send SQL statement=" + szSql);
                // If executeUpdate throws, the catch below leaves m_ui unchanged and
                // m_bChangesPending still true, so a later OK or Apply compares and tries again.
                DatabaseSession.executeUpdate(szSql);
                // Recorded for onDestroy, which sends the modified event only after a successful
                // write.
                m_bDatabaseModified = true;

                /* Update the members of the unit info that were modified */
                m_ui.m_szName = szNewName;
                m_ui.m_szType = szNewType;
                m_ui.m_szIcon = szNewIcon;
                m_ui.m_szCustomField1 = szNewCustomField1;
                m_ui.m_szCustomField2 = szNewCustomField2;
                m_ui.m_szCustomField3 = szNewCustomField3;
                Trace.logInfo("JPanelPropertiesGeneralTab:onOk",
                              "SQL command executed successfully");
            }
            // Cleared even when no column differed. The next edit event then calls
            // setApplyButtonEnabled(true) again.
            m_bChangesPending = false;
            return true;
        }
        catch (Exception ex) {
            Trace.logError("JPanelPropertiesGeneralTab:onOk",
                           "Failed to write the changes", ex);
            Message.show(this,
                         res.getString(
                             "IDS_Not_all_properties100"));
            return false;
        }
    }

    /**
     * Sends the event only when this tab wrote to the database. The marker key is built from the
     * unit's current, possibly renamed, name, and is stored in the dialog's value store after the
     * event. A non-null value under that key means the event was already sent, so it is not
     * repeated.
     */
    public void onDestroy() {
        /* Send the database modified event if changes were made to the database */
        if (m_bDatabaseModified == true) {
            String szKey = "DBASE Modified Event Sent For Unit " + m_ui.m_szName;
            UnitInfo dbmset = (UnitInfo) m_jdps.getValue(szKey);
            if (dbmset == null) {
                /* Convert from a UnitInfo object to an ApplianceInfo or ServerInfo object */
                if (m_ui.m_bIsAppliance) {
                    /* Construct the object using the known fields in our object */
                    ApplianceInfo ai = new ApplianceInfo(m_ui.m_nID,
                        m_ui.m_szName, m_ui.m_szType, m_ui.m_nProductID,
                        m_ui.m_szIcon, m_ui.m_szAddress,
                        m_ui.m_szSnmpReadCommunity, m_ui.m_szSnmpWriteCommunity,
                        m_ui.m_nNmmID, m_ui.m_bAmpSupported);

                    /* Now add the custom fields */
                    try {
                        // Custom fields are numbered 1 to 3. If one setter throws
                        // ExceptionInvalidArgument, the remaining setters in this try block are
                        // skipped and the event is still fired.
                        ai.setCustomField(1, m_ui.m_szCustomField1);
                        ai.setCustomField(2, m_ui.m_szCustomField2);
                        ai.setCustomField(3, m_ui.m_szCustomField3);
                    }
                    catch (ExceptionInvalidArgument ex) {
                        /* Ignored */
                    }

                    /* Now add the optional fields */
                    ai.setComment(m_ui.m_szComment);
                    ai.setContact(m_ui.m_szContact);
                    ai.setContactPhone(m_ui.m_szContactPhone);
                    ai.setDescription(m_ui.m_szDescription);

                    /* Now fire the event to notify all the listeners */
                    try {
                        // The broadcaster takes an array, so the single unit is wrapped in a
                        // one-element array.
                        ApplianceInfo[] aai = {
                            ai
                        };
                        ViewPlusEventBroadcaster.
                            fireDatabaseAppliancesModifiedEvent(aai);
                    }
                    catch (ExceptionInvalidArgument ex) {}
                }
                else {
                    /* Construct the object using the known fields in our object */
                    ServerInfo si = new ServerInfo(m_ui.m_nID, m_ui.m_szName,
                                                   m_ui.m_szType, m_ui.m_szIcon);

                    /* Now add the custom fields */
                    try {
                        si.setCustomField(1, m_ui.m_szCustomField1);
                        si.setCustomField(2, m_ui.m_szCustomField2);
                        si.setCustomField(3, m_ui.m_szCustomField3);
                    }
                    catch (ExceptionInvalidArgument ex) {
                        /* Ignored */
                    }

                    /* Now add the optional fields */
                    si.setComment(m_ui.m_szComment);
                    si.setContact(m_ui.m_szContact);
                    si.setContactPhone(m_ui.m_szContactPhone);
                    si.setDescription(m_ui.m_szDescription);
                    si.setBrowserURL(m_ui.m_szBrowserURL);

                    /* Now fire the event to notify all the listeners */
                    try {
                        ServerInfo[] sai = {
                            si
                        };
                        ViewPlusEventBroadcaster.
                            fireDatabaseServersModifiedEvent(sai);
                    }
                    catch (ExceptionInvalidArgument ex) {}
                }

                /* Remember that the event was sent for this unit */
                m_jdps.putValue(szKey, m_ui);
            }
        }
    }

    /**
     * Same path as onOk. After a successful Apply the pending flag is false, so a following OK
     * returns true without sending any SQL.
     */
    public boolean onApply() {
        return applyChanges();
    }

    /**
     * The help bundle is loaded on every call. If it cannot be loaded, the failure is logged and
     * no page is shown. Otherwise the page path for this tab is read from the bundle and opened by
     * LaunchBrowserHelp.
     */
    public void onHelp() {
        /* Open the help file */
        ResourceBundle rbHelp = null;
        try {
            Trace.logInfo("Help", "Loading Help.properties resource bundle");
            rbHelp = ResourceBundle.getBundle(
                "com.valtarex.viewplus.explorer.Help");
            Trace.logInfo("Help", "Successfully loaoded Help.properties");
        }
        catch (Exception ex) {
            Trace.logError("Help",
                           "FAILED TO LOAD com.valtarex.viewplus.explorer.Help");
            return;
        }
        LaunchBrowserHelp.showPage(rbHelp.getString(
            "IDH_VIEW_PROPERTIES_GENERAL_TAB"));
    }

    /**
     * Checks the name, then the type, then custom fields 1 to 3. The first failure shows a
     * message, moves focus to that control and returns false, so later checks do not run.
     */
    public boolean isPageValid() {
        /* If the user changed the unit's name, then make sure it is valid */
        String szNewName = this.jTextFieldName.getText().trim();
        // The name is checked only when its trimmed value differs from the stored one. An
        // unchanged name is accepted even if it would fail the rules below.
        if (szNewName.equals(m_ui.m_szName) == false) {
            /* Make sure the length is OK */
            if ( (szNewName.length() == 0) || (szNewName.length() > 32)) {
                Message.show(this,
                             res.getString(
                                 "IDS_The_Name_field_is_not"));
                this.jTextFieldName.grabFocus();
                return false;
            }

            /* The name must not already be in use in order to do an update */
            try {
                // Names are unique across appliances and servers together. A match is allowed only
                // when it is this unit's own name with different case, so renaming web1 to WEB1
                // passes although the lookup finds the name.
                if ( (AppliancesDb.isNameDefined(szNewName) == true) ||
                    (ServersDb.isNameDefined(szNewName) == true)) {
                    if (m_ui.m_szName.equalsIgnoreCase(szNewName) == false) {
                        Message.show(this,
                                     res.getString(
                                         "IDS_The_Name_field_is_not100"));
                        this.jTextFieldName.grabFocus();
                        return false;
                    }
                }
            }
            catch (ExceptionRequestFailed ex) {
                Message.show(this,
                             res.getString(
                                 "IDS_Could_not_update_the101"));
                this.jTextFieldName.grabFocus();
                return false;
            }
        }

        /* A typed-in type must not be too long if it is not an appliance */
        if (m_ui.m_bIsAppliance == false) {
            // An index of -1 means the text was typed and matches no list entry. Only such text is
            // limited to 32 characters after trimming, so a listed value of any length passes.
            if ( (this.jComboBoxType.getSelectedIndex() == -1) &&
                ( ( (String) this.jComboBoxType.getSelectedItem()).trim().
                 length() > 32)) {
                Message.show(this,
                             res.getString(
                                 "IDS_The_Type_field_is_not"));
                this.jComboBoxType.grabFocus();
                return false;
            }
        }

        /* Make sure the custom field #1 is OK */
        if ( (this.jComboBoxCustomField1.getSelectedIndex() == -1) &&
            ( ( (String) this.jComboBoxCustomField1.getSelectedItem()).trim().
             length() > 32)) {
            Object[] args = {
                m_aszCustomFieldLabels[0]
            };
            Message.show(this, MessageFormat.format(res.getString(
                "IDS_The_0_field_is_not"),
                                                    args));
            this.jComboBoxCustomField1.grabFocus();
            return false;
        }

        /* Make sure the custom field #2 is OK */
        if ( (this.jComboBoxCustomField2.getSelectedIndex() == -1) &&
            ( ( (String) this.jComboBoxCustomField2.getSelectedItem()).trim().
             length() > 32)) {
            Object[] args = {
                m_aszCustomFieldLabels[1]
            };
            Message.show(this, MessageFormat.format(res.getString(
                "IDS_The_0_field_is_not"),
                                                    args));
            this.jComboBoxCustomField2.grabFocus();
            return false;
        }

        /* Make sure the custom field #3 is OK */
        if ( (this.jComboBoxCustomField3.getSelectedIndex() == -1) &&
            ( ( (String) this.jComboBoxCustomField3.getSelectedItem()).trim().
             length() > 32)) {
            Object[] args = {
                m_aszCustomFieldLabels[2]
            };
            Message.show(this, MessageFormat.format(res.getString(
                "IDS_The_0_field_is_not"),
                                                    args));
            this.jComboBoxCustomField3.grabFocus();
            return false;
        }
        return true;
    }

    /**
     * The tab's title and tooltip come from the resource bundle.
     */
    public String getTitle() {
        return res.getString("IDS_General");
    }

    public String getTooltip() {
        return res.getString("IDS_General_Properties");
    }

    /**
     * No icon is supplied for this tab.
     */
    public ImageIcon getIcon() {
        return null;
    }

    /*====================================================================================*/

    /* Private Methods */

    private void setIconList() {
        /* Describe how to display the drop list box items */
        this.jComboBoxIcon.setRenderer(new ListCellRendererIconName());

        /* Add the default icon for this type of unit */
        IconNameValue inv = null;
        // Builds the icon list in this order: the default icon for the unit's kind, numbered
        // branding icons for that kind, numbered generic unit icons, and finally the stored icon
        // if nothing matched it. inv keeps the first entry whose path equals m_ui.m_szIcon. Each
        // entry uses the resource path as its value.
        if (m_ui.m_bIsAppliance == false) {
            String szImage =
                "/com/valtarex/viewplus/explorer/defaultserver16.gif";
            IconNameValue invDef = new IconNameValue(szImage, "", szImage);
            this.jComboBoxIcon.addItem(invDef);
            if (szImage.equals(m_ui.m_szIcon)) {
                inv = invDef;
            }
        }
        else {
            String szImage =
                "/com/valtarex/viewplus/explorer/defaultappliance16.gif";
            IconNameValue invDef = new IconNameValue(szImage, "", szImage);
            this.jComboBoxIcon.addItem(invDef);
            if (szImage.equals(m_ui.m_szIcon)) {
                inv = invDef;
            }
        }

        /*
         * Do we have any additional site specific icons. Note that if we have a
         * problem loading the list of icons, then m_rbIcons will be null
         */
        if (m_rbIcons != null) {
            /* Add all the site specific icons that correspond to this unit type */
            String szName = "";
            if (m_ui.m_bIsAppliance == false) {
                szName = "server";
            }
            else {
                szName = "appliance";
            }

            /* Add as many icons as we can find */
            try {
                // Keys are tried as server1, server2 and so on, or appliance1 and so on. getString
                // throws at the first missing key, which ends the loop, so if server3 is missing,
                // server4 is never read.
                for (int nNbr = 1; ; nNbr++) {
                    String szNbr = szName + nNbr;
                    String szImage = m_rbIcons.getString(szNbr);
                    String szPath = "/com/valtarex/viewplus/branding/" +
                        szImage;
                    IconNameValue invIcon = new IconNameValue(szPath, "",
                        szPath);
                    this.jComboBoxIcon.addItem(invIcon);
                    // Only the first matching path is remembered, so if a path appears twice the
                    // earlier entry is selected.
                    if ( (inv == null) && (szPath.equals(m_ui.m_szIcon))) {
                        inv = invIcon;
                    }
                }
            }
            catch (Exception ex) {
                /* Stops at the first number that has no icon */
            }

            /* Add the site specific generic unit icons */
            String szName2 = "unit";

            /* Add as many icons as we can find */
            try {
                // The generic unitN icons are offered for both kinds, numbered from 1 in the same
                // way.
                for (int nNbr = 1; ; nNbr++) {
                    String szNbr2 = szName2 + nNbr;
                    String szImage2 = m_rbIcons.getString(szNbr2);
                    String szPath2 = "/com/valtarex/viewplus/branding/" +
                        szImage2;
                    IconNameValue invIcon2 = new IconNameValue(szPath2, "",
                        szPath2);
                    this.jComboBoxIcon.addItem(invIcon2);
                    if ( (inv == null) && (szPath2.equals(m_ui.m_szIcon))) {
                        inv = invIcon2;
                    }
                }
            }
            catch (Exception ex) {
                /* Stops at the first number that has no icon */
            }
        }

        /* Now select the icon */
        if (inv != null) {
            // The stored icon matched one of the list entries, so that entry is selected.
            this.jComboBoxIcon.setSelectedItem(inv);
        }
        else {
            // A stored icon that is in no list is appended and selected. Its value equals
            // m_ui.m_szIcon, so applyChanges sees no icon change unless the user picks another
            // icon.
            IconNameValue invIcon = new IconNameValue(m_ui.m_szIcon, "",
                m_ui.m_szIcon);
            this.jComboBoxIcon.addItem(invIcon);
            this.jComboBoxIcon.setSelectedItem(invIcon);
        }
    }

    static {
        /* Load the icon collections if the administrator has provided any */
        try {
            // Runs once when the class is loaded and is shared by every panel. If loading fails,
            // m_rbIcons stays null and no branding icons are offered.
            m_rbIcons = ResourceBundle.getBundle(
                "com.valtarex.viewplus.branding.icons");
            Trace.logInfo("JPanelPropertiesGeneralTab:setIconList",
                          "Successfully loaded com.valtarex.viewplus.branding.icons");
        }
        catch (Exception ex) {
            Trace.logError("JPanelPropertiesGeneralTab:setIconList",
                           "FAILED TO LOAD com.valtarex.viewplus.branding.icons");
            m_rbIcons = null;
        }
    }

    /*====================================================================================*/

    /* Event Handlers */

    void jComboBoxType_actionPerformed(ActionEvent e) {
        /*
         * If our list of server types has been destroyed, then we are done. Also make
         * sure we have already initialized our combo box.
         */
        if ( (m_aszServerTypes == null) || (m_bInitialized == false)) {
            // Ignores events until onInit has loaded the type list and filled every control.
            return;
        }

        /* If the typed text matches a known type ignoring case, select that type */
        if (this.jComboBoxType.getSelectedIndex() == -1) {
            // Typed text that matches a known type, ignoring case, is replaced by that list value.
            // For example, "web server" becomes "Web Server". That setSelectedItem fires another
            // action event, which enters this handler again, finds a list index and does not loop.
            String szType = ( (String) this.jComboBoxType.getSelectedItem()).
                trim();
            for (int i = 0; i < m_aszServerTypes.length; i++) {
                if (m_aszServerTypes[i].equalsIgnoreCase(szType)) {
                    this.jComboBoxType.setSelectedItem(m_aszServerTypes[i]);
                    break;
                }
            }
        }

        /* Enable the Apply button whenever the user changes the object type */
        if (m_bChangesPending == false) {
            m_jdps.setApplyButtonEnabled(true);
            m_bChangesPending = true;
        }
    }

    void jComboBoxCustomField1_actionPerformed(ActionEvent e) {
        /* If our list of custom fields has been destroyed, then we are done */
        if ( (m_aszCustomField1Values == null) || (m_bInitialized == false)) {
            // Ignores events until onInit has loaded this field's values and filled the controls.
            return;
        }

        /* If the typed text matches a known value ignoring case, select that value */
        if (this.jComboBoxCustomField1.getSelectedIndex() == -1) {
            // Typed text is snapped to a listed value of custom field 1 when they match ignoring
            // case. The nested action event then finds a list index and only reaches the pending
            // check.
            String sz = ( (String) this.jComboBoxCustomField1.getSelectedItem()).
                trim();
            for (int i = 0; i < m_aszCustomField1Values.length; i++) {
                if (m_aszCustomField1Values[i].equalsIgnoreCase(sz)) {
                    this.jComboBoxCustomField1.setSelectedItem(
                        m_aszCustomField1Values[i]);
                    break;
                }
            }
        }

        /* Enable the Apply button whenever the user changes the value */
        if (m_bChangesPending == false) {
            m_jdps.setApplyButtonEnabled(true);
            m_bChangesPending = true;
        }
    }

    void jComboBoxCustomField2_actionPerformed(ActionEvent e) {
        /* If our list of custom fields has been destroyed, then we are done */
        if ( (m_aszCustomField2Values == null) || (m_bInitialized == false)) {
            // Same guard as the other custom field handlers, applied to the field 2 values.
            return;
        }

        /* If the typed text matches a known value ignoring case, select that value */
        if (this.jComboBoxCustomField2.getSelectedIndex() == -1) {
            // Case-insensitive snapping of typed text to a listed value of custom field 2.
            String sz = ( (String) this.jComboBoxCustomField2.getSelectedItem()).
                trim();
            for (int i = 0; i < m_aszCustomField2Values.length; i++) {
                if (m_aszCustomField2Values[i].equalsIgnoreCase(sz)) {
                    this.jComboBoxCustomField2.setSelectedItem(
                        m_aszCustomField2Values[i]);
                    break;
                }
            }
        }

        /* Enable the Apply button whenever the user changes the value */
        if (m_bChangesPending == false) {
            m_jdps.setApplyButtonEnabled(true);
            m_bChangesPending = true;
        }
    }

    void jComboBoxCustomField3_actionPerformed(ActionEvent e) {
        /* If our list of custom fields has been destroyed, then we are done */
        if ( (m_aszCustomField3Values == null) || (m_bInitialized == false)) {
            // Same guard, applied to the field 3 values.
            return;
        }

        /* If the typed text matches a known value ignoring case, select that value */
        if (this.jComboBoxCustomField3.getSelectedIndex() == -1) {
            // Case-insensitive snapping of typed text to a listed value of custom field 3.
            String sz = ( (String) this.jComboBoxCustomField3.getSelectedItem()).
                trim();
            for (int i = 0; i < m_aszCustomField3Values.length; i++) {
                if (m_aszCustomField3Values[i].equalsIgnoreCase(sz)) {
                    this.jComboBoxCustomField3.setSelectedItem(
                        m_aszCustomField3Values[i]);
                    break;
                }
            }
        }

        /* Enable the Apply button whenever the user changes the value */
        if (m_bChangesPending == false) {
            m_jdps.setApplyButtonEnabled(true);
            m_bChangesPending = true;
        }
    }

    void jComboBoxIcon_actionPerformed(ActionEvent e) {
        /* Do nothing if we haven't yet initialized the combo box */
        if (m_bInitialized == false) {
            // Icons cannot be typed, so this handler has no list to match. It only ignores events
            // fired while setIconList filled the combo.
            return;
        }

        /* Enable the Apply button whenever the user changes the icon */
        if (m_bChangesPending == false) {
            // Any icon selection after initialization counts as an edit, even picking the same
            // icon again. applyChanges later compares the value.
            m_jdps.setApplyButtonEnabled(true);
            m_bChangesPending = true;
        }
    }
}

/**
 * Forwards the type combo's action events to the panel's handler. Each combo has its own adapter
 * class holding the panel as adaptee.
 */
class JPanelPropertiesGeneralTab_jComboBoxType_actionAdapter
    implements ActionListener {
    JPanelPropertiesGeneralTab adaptee;

    JPanelPropertiesGeneralTab_jComboBoxType_actionAdapter(
        JPanelPropertiesGeneralTab adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jComboBoxType_actionPerformed(e);
    }
}

/**
 * Forwards custom field 1 combo events to the panel.
 */
class JPanelPropertiesGeneralTab_jComboBoxCustomField1_actionAdapter
    implements ActionListener {
    JPanelPropertiesGeneralTab adaptee;

    JPanelPropertiesGeneralTab_jComboBoxCustomField1_actionAdapter(
        JPanelPropertiesGeneralTab adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jComboBoxCustomField1_actionPerformed(e);
    }
}

/**
 * Forwards custom field 2 combo events to the panel.
 */
class JPanelPropertiesGeneralTab_jComboBoxCustomField2_actionAdapter
    implements ActionListener {
    JPanelPropertiesGeneralTab adaptee;

    JPanelPropertiesGeneralTab_jComboBoxCustomField2_actionAdapter(
        JPanelPropertiesGeneralTab adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jComboBoxCustomField2_actionPerformed(e);
    }
}

/**
 * Forwards custom field 3 combo events to the panel.
 */
class JPanelPropertiesGeneralTab_jComboBoxCustomField3_actionAdapter
    implements ActionListener {
    JPanelPropertiesGeneralTab adaptee;

    JPanelPropertiesGeneralTab_jComboBoxCustomField3_actionAdapter(
        JPanelPropertiesGeneralTab adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jComboBoxCustomField3_actionPerformed(e);
    }
}

/**
 * Forwards icon combo events to the panel.
 */
class JPanelPropertiesGeneralTab_jComboBoxIcon_actionAdapter
    implements ActionListener {
    JPanelPropertiesGeneralTab adaptee;

    JPanelPropertiesGeneralTab_jComboBoxIcon_actionAdapter(
        JPanelPropertiesGeneralTab adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jComboBoxIcon_actionPerformed(e);
    }
}
