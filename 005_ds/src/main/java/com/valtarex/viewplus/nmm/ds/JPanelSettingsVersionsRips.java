/*
 * Shows the version details of the RIPs reported by the current appliance and lets the user
 * request a firmware upgrade of the selected one. initialize reads the RIP port table and the
 * upgrade table through DsSnmpHelper, fills the ID combo box with the RIPs that are not offline,
 * and starts a ThreadPollData that calls updateDynamicInfo on its interval. Each poll either
 * rereads the selected RIP's changing fields or, after onSetActive sets m_bReloadRips, reloads
 * both tables. SNMP reads run on background threads, and every Swing change they cause is posted
 * to the event thread with invokeLater. m_aRipTable, m_nSelIndex and the combo box order must stay
 * aligned, because the selected combo index is used directly as the array index.
 */
package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JComboBoxValtarex;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.ThreadContinuous;
import com.valtarex.viewplus.services.AppliancesDb;
import com.valtarex.viewplus.services.ConnectionPath;
import com.valtarex.viewplus.services.InterfaceInfo;
import com.valtarex.viewplus.services.ServersDb;
import com.valtarex.viewplus.services.ViewPlusBranding;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class JPanelSettingsVersionsRips extends JPanelDsAmpPanel{
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");
    /**
     * Single-element argument array handed to getResourceString, so the resource messages can
     * insert the RIP product name.
     */
    static Object[] RIP = { ViewPlusBranding.getDsrIqName(true) };

    /**
     * Holds one row of the RIP port table. m_iIndex is the table index used to address that row in
     * later SNMP reads, and m_szId is the display text "id : connected-to" built by
     * loadRipPortTable, not the raw ID.
     */
    class Rip{
        Integer m_iIndex;
        String m_szId;
        NameValue m_nvType;
        NameValue m_nvStatus;
        String m_szBootVers;
        String m_szAppVers;
        String m_szHwVers;
        /**
         * The value object read with the table is kept, so the firmware button can set
         * REQUEST_UPGRADE on it and write it back without building a new object.
         */
        InterfaceValueObject m_ivoUpgradeControl;
        NameValue m_nvUpgradeStatus;
        String m_szUpgradeFailureReason;
        /**
         * These two flags record the upgrade and offline state as of the last time
         * showSelectedItemInfo refreshed the status messages. The next poll uses them to tell that
         * a state has just ended and to report its outcome.
         */
        boolean m_bUpgradeWasInProgress;
        boolean m_bWasOffline;

        Rip(Integer iIndex, String szId, NameValue nvType, NameValue nvStatus, String szBootVers, String szAppVers, String szHwVers, InterfaceValueObject ivoUpgradeControl, NameValue nvUpgradeStatus, String szUpgradeFailureReason){
            m_iIndex = iIndex;
            m_szId = szId;
            m_nvType = nvType;
            m_nvStatus = nvStatus;
            m_szBootVers = szBootVers;
            m_szAppVers = szAppVers;
            m_szHwVers = szHwVers;
            m_ivoUpgradeControl = ivoUpgradeControl;
            m_nvUpgradeStatus = nvUpgradeStatus;
            m_szUpgradeFailureReason = szUpgradeFailureReason;
            m_bUpgradeWasInProgress = false;
            m_bWasOffline = false;
        }

        public Integer getIndex(){return m_iIndex;}
        public String getId(){return m_szId;}
        public NameValue getType(){return m_nvType;}
        public void setStatus(NameValue nvStatus){m_nvStatus = nvStatus;}
        public NameValue getStatus(){return m_nvStatus;}
        public void setBootVers(String szBootVers){m_szBootVers = szBootVers;}
        public String getBootVers(){return m_szBootVers;}
        public void setAppVers(String szAppVers){m_szAppVers = szAppVers;}
        public String getAppVers(){return m_szAppVers;}
        public String getHwVersion(){return m_szHwVers;}
        public InterfaceValueObject getUpgradeControl(){return m_ivoUpgradeControl;}
        public void setUpgradeStatus(NameValue nvUpgradeStatus){m_nvUpgradeStatus = nvUpgradeStatus;}
        public NameValue getUpgradeStatus(){return m_nvUpgradeStatus;}
        public void setUpgradeFailureReason(String szUpgradeFailureReason){m_szUpgradeFailureReason = szUpgradeFailureReason;}
        public String getUpgradeFailureReason(){return m_szUpgradeFailureReason;}
        public void setUpgradeWasInProgress(boolean bUpgradeWasInProgress){m_bUpgradeWasInProgress = bUpgradeWasInProgress;}
        public boolean wasUpgradeInProgress(){return m_bUpgradeWasInProgress;}
        public void setWasOffline(boolean bWasOffline){m_bWasOffline = bWasOffline;}
        public boolean wasOffline(){return m_bWasOffline;}

    } // End class Rip...

    /**
     * One row of the upgrade table. m_nvIndex is the RIP type it applies to, and m_szAvailableVers
     * is the firmware version offered for that type.
     */
    class RipType{
        NameValue m_nvIndex;
        String m_szAvailableVers;

        RipType(NameValue nvIndex, String szAvailableVers){
            m_nvIndex = nvIndex;
            m_szAvailableVers = szAvailableVers;
        }

        public NameValue getIndex(){return m_nvIndex;}
        public void setAvailableVers(String szAvailableVers){m_szAvailableVers = szAvailableVers;}
        public String getAvailableVers(){return m_szAvailableVers;}
    } // End class RipType...

    /**
     * Index of the selected RIP in both m_aRipTable and the combo box, or -1 when nothing is
     * selected. Both are built from the same array in the same order, which is what lets one index
     * serve both.
     */
    int m_nSelIndex = -1;
    Rip[] m_aRipTable;
    /**
     * Maps the Integer value of an upgrade-table index to its RipType. showSelectedItemInfo looks
     * it up with the Integer value of a RIP's type.
     */
    private Hashtable m_htRipUpgradeTable;
    ThreadPollData m_threadPollData;
    /**
     * Compared with equals against the Integer inside status and upgrade-status NameValues, so
     * these must stay Integer objects of the same values the SNMP layer returns.
     */
    private static final Integer STATUS_OFFLINE_VAL = new Integer(2);
    private static final Integer UPGR_READY_VAL = new Integer(1);
    private static final Integer UPGR_INPROGRESS_VAL = new Integer(2);
    private static final Integer UPGR_SUCCEEDED_VAL = new Integer(3);
    private static final Integer UPGR_FAILED_VAL = new Integer(4);
    /**
     * Written to a RIP's upgrade control to request an upgrade.
     */
    static final Integer REQUEST_UPGRADE = new Integer(2);
    /**
     * Polling period in seconds. ThreadPollData hands it to ThreadContinuous as 5 * 1000 = 5000.
     */
    private static final int POLL_INTERVAL_SECONDS = 5;

    /**
     * The column order here fixes the column order of the rows read in loadRipPortTable: 0 index,
     * 1 ID, 2 type, 3 status, 4 boot, 5 app, 6 hardware, 7 upgrade control, 8 upgrade status, 9
     * failure reason. Reordering this list means changing every subscript there.
     */
    private final static Object m_aoFieldIds[] =
        {
            "valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableIndex",
            "valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipId",
            "valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipType",
            "valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipStatus",
            "valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipBootImageVersion",
            "valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipAppImageVersion",
            "valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipHardwareVersion",
            "valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipUpgradeControl",
            "valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipUpgradeStatus",
            "valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipUpgradeFailReason"
        };

    /**
     * Column 0 is the type index used as the hashtable key, and column 1 is the available version,
     * as read by loadRipUpgradeTable.
     */
    private final static Object m_aoUpgradeFieldIds[] =
        {
            "valtarex.ds.dsManagement.dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTableIndex",
            "valtarex.ds.dsManagement.dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTableVersionAvailable",
        };

    /**
     * Set while a firmware request is being sent. updateDynamicInfo and the posted display updates
     * skip their work while it is true.
     */
    boolean m_bLoadingFirmware = false;
    /**
     * Set around programmatic selections in reloadRips, so the combo listener ignores the item
     * events they raise.
     */
    private boolean m_bIgnoreRipSelection = false;
    /**
     * Set by onSetActive and read by the polling thread to choose a full reload over a single-RIP
     * refresh. It is cleared only after reloadRips returns without throwing.
     */
    private boolean m_bReloadRips = false;

    GridBagLayout m_gridBagLayout1 = new GridBagLayout();
    JPanel m_jpRipSelect = new JPanel();
    TitledBorder m_titledBorderInformation;
    TitledBorder m_titledBorderLoadFirmware;
    JPanel m_jpStatusMsgs = new JPanel();
    GridBagLayout m_gridBagLayout2 = new GridBagLayout();
    GridBagLayout m_gridBagLayout3 = new GridBagLayout();
    JPanel m_jpInformation = new JPanel();
    GridBagLayout m_gridBagLayout4 = new GridBagLayout();
    JPanel m_jpLoadFirmware = new JPanel();
    GridBagLayout m_gridBagLayout5 = new GridBagLayout();
    JLabel m_jlRipId = new JLabel();
    JComboBoxValtarex m_jcbRipIds = new JComboBoxValtarex();
    JLabel m_jlApplication = new JLabel();
    JLabel m_jlApplicationValue = new JLabel();
    JLabel m_jlBoot = new JLabel();
    JLabel m_jlBootValue = new JLabel();
    JLabel m_jlHardware = new JLabel();
    JLabel m_jlHardwareValue = new JLabel();
    JLabel m_jlType = new JLabel();
    JLabel m_jlTypeValue = new JLabel();
    JLabel m_jlLoadFirmware = new JLabel();
    JLabel m_jlLoadFirmwareValue = new JLabel();
    JButton m_jbLoadFirmware = new JButton();
    JLabel m_jlStatus = new JLabel();
    JLabel m_jlFailureReason = new JLabel();
    JLabel m_jlFillerRight = new JLabel();

    /**
     * Builds the layout and hides the ID row until initialize finds at least one RIP. Any failure
     * is logged and rethrown as ExceptionConstructorFailed with the same message.
     */
    public JPanelSettingsVersionsRips(JFrameDsAmp jfdaParentFrame) throws ExceptionConstructorFailed{
        super(jfdaParentFrame,
                ViewPlusBranding.getDsrIqName(false),
                getResourceString(res, "IDS_RIP_Version", RIP),
                getResourceString(res, "IDS_View_RIP_version", RIP),
                "IDH_SETTINGS_TAB_RIP_VERSION");

        try{
            jbInit();

            // Hide top two items if there are no RIPs to be displayed
            m_jlRipId.setVisible(false);
            m_jcbRipIds.setVisible(false);
        }catch(Exception e){
            logError("Constructor failed with exception: " + e.getMessage(), e);
            throw new ExceptionConstructorFailed(e.getMessage());
        }
    } // End JPanelSettingsVersionsRips()...

    /**
     * Builds the fixed layout: the ID selector row, the Information panel with application, boot,
     * hardware and type, the Firmware Available panel with the offered version and the load
     * button, and the two-line status area at row 4. The load button starts disabled and is
     * enabled once a RIP is selected.
     */
    void jbInit() throws Exception{
        setLayout(m_gridBagLayout1);
        m_jpRipSelect.setLayout(m_gridBagLayout2);

        m_jpInformation.setLayout(m_gridBagLayout4);
        m_titledBorderInformation =
            new TitledBorder(
                BorderFactory.createEtchedBorder(Color.white,
                                                 new Color(134, 134, 134)),
                                                 res.getString("IDS_Information"));
        m_jpInformation.setBorder(m_titledBorderInformation);

        m_jpLoadFirmware.setLayout(m_gridBagLayout5);
        m_titledBorderLoadFirmware =
            new TitledBorder(
                BorderFactory.createEtchedBorder(Color.white,
                                                 new Color(134, 134, 134)),
                                                 res.getString("IDS_Firmware_Available"));
        m_jpLoadFirmware.setBorder(m_titledBorderLoadFirmware);
        m_jpStatusMsgs.setLayout(m_gridBagLayout3);

        m_jlRipId.setText(res.getString("IDS_ID_"));
        m_jlApplication.setText(res.getString("IDS_Application_"));
        m_jlBoot.setText(res.getString("IDS_Boot_"));
        m_jlHardware.setText(res.getString("IDS_Hardware_"));
        m_jlType.setText(res.getString("IDS_Type_"));

        m_jlLoadFirmware.setText(res.getString("IDS_Application_"));
        m_jbLoadFirmware.setText(res.getString("IDS_Load_Firmware"));
        m_jbLoadFirmware.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                m_jbLoadFirmware_actionPerformed(e);
            }
        });
        m_jbLoadFirmware.setEnabled(false);
        // Style 1 is java.awt.Font.BOLD, so both status lines are drawn in bold 12-point Dialog.
        m_jlStatus.setFont(new Font("Dialog", 1, 12));
        m_jlFailureReason.setFont(new Font("Dialog", 1, 12));

        // Add controls to JPANEL
        this.getContentPane().add(m_jpRipSelect,    new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 0, 1, 1.0, 0.1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 1, 1));
        m_jpRipSelect.add(m_jlRipId,                new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,       new Insets(5, 5, 5, 5), 0, 0));
        this.getContentPane().add(m_jpInformation,  new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 0.5, 0.6, GridBagConstraints.WEST, GridBagConstraints.BOTH,       new Insets(0, 0, 0, 0), 0, 0));
        this.getContentPane().add(m_jpLoadFirmware, new GridBagConstraints(GridBagConstraints.RELATIVE, 2, 1, 1, 0.5, 0.1, GridBagConstraints.WEST, GridBagConstraints.BOTH,       new Insets(0, 0, 0, 0), 0, 0));
        m_jpRipSelect.add(m_jcbRipIds,              new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 20), 0, 0));

        m_jpInformation.add(m_jlApplication,        new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,       new Insets(5, 5, 5, 5), 0, 0));
        m_jpInformation.add(m_jlApplicationValue,   new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 20), 0, 0));
        m_jpInformation.add(m_jlBoot,               new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,       new Insets(5, 5, 5, 5), 0, 0));
        m_jpInformation.add(m_jlBootValue,          new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 20), 0, 0));
        m_jpInformation.add(m_jlHardware,           new GridBagConstraints(GridBagConstraints.RELATIVE, 2, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,       new Insets(5, 5, 5, 5), 0, 0));
        m_jpInformation.add(m_jlHardwareValue,      new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 20), 0, 0));
        m_jpInformation.add(m_jlType,               new GridBagConstraints(GridBagConstraints.RELATIVE, 3, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,       new Insets(5, 5, 5, 5), 0, 0));
        m_jpInformation.add(m_jlTypeValue,          new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 20), 0, 0));

        m_jpLoadFirmware.add(m_jlLoadFirmware,      new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,       new Insets(5, 5, 5, 5), 0, 0));
        m_jpLoadFirmware.add(m_jlLoadFirmwareValue, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 20), 0, 0));
        m_jpLoadFirmware.add(m_jbLoadFirmware,      new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,       new Insets(5, 5, 5, 10), 0, 0));

        m_jpStatusMsgs.add(m_jlStatus,              new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        m_jpStatusMsgs.add(m_jlFailureReason,       new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

        // Filler to the right of the Information and Firmware panels, spanning the remaining
        // columns of the grid.
        getContentPane().add(m_jlFillerRight,   new GridBagConstraints(GridBagConstraints.RELATIVE, 1, GridBagConstraints.REMAINDER, GridBagConstraints.RELATIVE, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        getContentPane().add(m_jpStatusMsgs,    new GridBagConstraints(GridBagConstraints.RELATIVE, 4, GridBagConstraints.REMAINDER, 1, 1.0, 0.2, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    } // End jbInit()...

    /**
     * Loads both tables, fills the combo box, selects the first RIP and starts polling, returning
     * true on success. When an SNMP request fails, its error code is stored before false is
     * returned. On any failure no polling thread is started.
     */
    protected boolean initialize(){
        showStatusMsgs("", "");

        try{
            logInfo("initialize: Retrieving the RIP version information.");
            m_aRipTable = loadRipPortTable();
            loadRipIdsIntoComboBox();
            m_htRipUpgradeTable = loadRipUpgradeTable();

            // The listener is attached only after the model is filled, so loading the IDs does not
            // count as a user selection. A user selection clears the status lines, enables the
            // load button and shows the chosen RIP. showSelectedItemInfo may then disable the
            // button again when no upgrade entry matches the RIP type.
            m_jcbRipIds.addItemListener(new ItemListener(){
                public void itemStateChanged(ItemEvent iEvent){
                    if(m_bIgnoreRipSelection){
                        // We are setting the combobox, change is not from user...
                    }else{
                        m_nSelIndex = m_jcbRipIds.getSelectedIndex();
                        showStatusMsgs("", "");
                        m_jbLoadFirmware.setEnabled(true);
                        showSelectedItemInfo(false, false);
                    }
                }
            });

            if(m_aRipTable.length > 0){
                // A DefaultComboBoxModel built from a non-empty Vector already has its first item
                // selected, so selecting 0 directly would raise no item event. Passing through -1
                // makes the listener run for index 0 and set m_nSelIndex.
                m_jcbRipIds.setSelectedIndex(-1);
                m_jcbRipIds.setSelectedIndex(0);

                // We need to reset the maximum size of the RIP IDs combo box to be
                // the same width as m_jpInformation.  When the combo box items
                // are long, they change the overall sizing in the containers...
                int nInformationPanelWidth = (int)m_jpInformation.getSize().getWidth();
                int nRipIdComboBoxHeight = (int)m_jcbRipIds.getPreferredSize().getHeight();
                m_jcbRipIds.setMaximumSize(new Dimension(nInformationPanelWidth, nRipIdComboBoxHeight));

                m_jlRipId.setVisible(true);
                m_jcbRipIds.setVisible(true);
            }

            logInfo("initialize: Creating and starting data polling thread");
            m_threadPollData = new ThreadPollData(this);
            m_threadPollData.start();

            return true;
        }catch(ExceptionAsmpRequestFailed e){
            // The failed request's error code is kept in the inherited m_nErrorStatus. Other
            // exceptions are only logged.
            super.m_nErrorStatus = e.getErrorCode();
            logError("initialize: " + e.getMessage(), e);
        }catch(Exception e){
            logError("initialize: " + e.getMessage(), e);
        }

        return false;
    } // End initialize()...

    /**
     * Only when m_nState is 103 does this mark the frame busy, ask the next poll for a full reload
     * and resume polling. The busy mark is cleared at the end of updateDynamicInfo.
     */
    public boolean onSetActive(){
        super.m_jfdaParentFrame.showCloseButton();

        if(m_nState == 103){
            super.m_jfdaParentFrame.setBusy(true);
            showStatusMsgs("", "");
            m_bReloadRips = true;
            m_threadPollData.resumeThread();
            // Thread.interrupt wakes a thread that is sleeping or waiting, so the reload requested
            // above can run without waiting out the current interval.
            m_threadPollData.interrupt();
        }

        return super.onSetActive();
    } // End onSetActive()...

    /**
     * Pauses polling while the panel is not active, so no SNMP reads or display updates run in the
     * background. The thread itself stays alive for onSetActive to resume.
     */
    public boolean onKillActive(){
        logInfo("onKillActive() was called.");

        super.m_jfdaParentFrame.showCancelButton();

        if(m_nState == 103){
            m_threadPollData.suspendThread();
            super.m_jfdaParentFrame.setBusy(false);
        }

        return false;
    } // End onKillActive()...

    /**
     * Stops the polling thread and moves m_nState to 104. That fails the 103 checks in any pending
     * poll, posted update or firmware thread.
     */
    public void onDestroy(){
        logInfo("onDestroy() was called.");

        if(m_nState == 103){
            m_threadPollData.stopThread();
        }

        m_nState = 104;
    } // End onDestroy()...

    /**
     * Reads the whole RIP port table and returns one Rip per row whose status is not
     * STATUS_OFFLINE_VAL, in table order. Each ID is paired with its connection as "id :
     * connected-to" through getConnectedTo, which queries the database once per row. An empty
     * table gives an empty array.
     */
    private Rip[] loadRipPortTable() throws Exception{
        InterfaceValueObject[][] ivoaoRipTable = DsSnmpHelper.getTableValues(super.m_jfdaParentFrame, m_aoFieldIds);
        Vector vRipPortTemp = new Vector(ivoaoRipTable.length);

        for(int i=0; i < ivoaoRipTable.length; i++){
            String szId = ivoaoRipTable[i][1].toString();
            String szConnectedTo = getConnectedTo(szId);
            String szIdConnectedTo = szId + " : " + szConnectedTo;
            NameValue nvStatus = (NameValue)ivoaoRipTable[i][3].getValue();

            // A RIP reported offline here is left out of the list. A listed RIP that goes offline
            // later keeps its entry, and showSelectedItemInfo reports it as offline, until the
            // next reload drops it.
            if(((Integer)nvStatus.getValue()).equals(STATUS_OFFLINE_VAL)){
                logInfo("loadRipPortTable: The RIP " + szIdConnectedTo + " is OFFLINE and will not be included in the combo box.");
                continue;
            }

            // Column 0 is cast to SnmpValueObject to read its index as an Integer. runUpdate and
            // reloadRips use this key to address and match the same row later.
            SnmpValueObject svoIndex = (SnmpValueObject)ivoaoRipTable[i][0];
            vRipPortTemp.addElement(new Rip(svoIndex.getInteger(),
                                            szIdConnectedTo,
                                            (NameValue)ivoaoRipTable[i][2].getValue(),
                                            nvStatus,
                                            ivoaoRipTable[i][4].toString(),
                                            ivoaoRipTable[i][5].toString(),
                                            ivoaoRipTable[i][6].toString(),
                                            ivoaoRipTable[i][7],
                                            (NameValue)ivoaoRipTable[i][8].getValue(),
                                            ivoaoRipTable[i][9].toString()));
        }

        // Convert temp Vector to our array
        Rip[] aRipPortTemp = new Rip[vRipPortTemp.size()];
        vRipPortTemp.copyInto(aRipPortTemp);

        return aRipPortTemp;
    } // End loadRipPortTable()...

    /**
     * Replaces the combo box model with the IDs of m_aRipTable in array order, which keeps each
     * combo index equal to the array index.
     */
    private void loadRipIdsIntoComboBox(){
        Vector vRipIds = new Vector(m_aRipTable.length);
        for(int i=0; i < m_aRipTable.length; i++){
            vRipIds.add(m_aRipTable[i].getId());
        }

        DefaultComboBoxModel dcbmModel = new DefaultComboBoxModel(vRipIds);
        m_jcbRipIds.setModel(dcbmModel);
    } // End loadRipIdsIntoComboBox()...

    /**
     * Reads the upgrade table into a hashtable keyed by the Integer value of each row's index
     * column. A later row with the same key replaces the earlier one.
     */
    private Hashtable loadRipUpgradeTable() throws Exception{
        InterfaceValueObject[][] aaivoUpgradeTable = DsSnmpHelper.getTableValues(super.m_jfdaParentFrame, m_aoUpgradeFieldIds);
        Hashtable htTemp = new Hashtable(aaivoUpgradeTable.length);

        for(int i=0; i < aaivoUpgradeTable.length; i++){
            NameValue nvIndex = (NameValue)aaivoUpgradeTable[i][0].getValue();
            htTemp.put((Integer)nvIndex.getValue(), new RipType(nvIndex, aaivoUpgradeTable[i][1].toString()));
        }

        return htTemp;
    } // End loadRipUpgradeTable()...

    /**
     * Fills the information labels from the selected Rip, refreshes the status lines only when
     * needed, and shows the version offered for the RIP's type. With m_nSelIndex at -1 everything
     * is cleared and the button disabled. The two arguments are the flags saved at the previous
     * refresh, supplied by the caller.
     */
    private void showSelectedItemInfo(boolean bPreviouslyInProgress, boolean bPreviouslyOffline){
        if(m_nSelIndex == -1){
            // Nothing selected, clear the displayed information...
            m_jlApplicationValue.setText("");
            m_jlBootValue.setText("");
            m_jlHardwareValue.setText("");
            m_jlTypeValue.setText("");
            m_jlLoadFirmwareValue.setText("");
            m_jbLoadFirmware.setEnabled(false);
            showStatusMsgs("", "");
            return;
        }

        Rip rSelectedRip = m_aRipTable[m_nSelIndex];

        m_jlApplicationValue.setText(rSelectedRip.getAppVers());
        m_jlBootValue.setText(rSelectedRip.getBootVers());
        m_jlHardwareValue.setText(rSelectedRip.getHwVersion());
        NameValue nvType = rSelectedRip.getType();
        m_jlTypeValue.setText(nvType.toString());

        // Update status messages...
        NameValue nvStatus = rSelectedRip.getStatus();
        boolean bRipNowOffline = ((Integer)nvStatus.getValue()).equals(STATUS_OFFLINE_VAL);
        NameValue nvUpgradeStatus = rSelectedRip.getUpgradeStatus();
        boolean bRipNowInProgress = ((Integer)nvUpgradeStatus.getValue()).equals(UPGR_INPROGRESS_VAL);

        logInfo("showSelectedItemInfo: bRipNowInProgress=" + bRipNowInProgress + "; " +
            "bPreviouslyInProgress=" + bPreviouslyInProgress + "; " +
            "bRipNowOffline=" + bRipNowOffline + "; " +
            "bPreviouslyOffline=" + bPreviouslyOffline + ".");
        // Status messages are rewritten only while an upgrade is running or the RIP is offline,
        // and on the first poll after either ends. Example: polls report UPGR_INPROGRESS_VAL, then
        // UPGR_SUCCEEDED_VAL twice. The first shows the in-progress text and saves true. The
        // second sees false now but true before, shows the success text and saves false. The third
        // leaves the labels as they are.
        if(bRipNowInProgress || bPreviouslyInProgress || bRipNowOffline || bPreviouslyOffline){
            // The upgrade or online state is or was changing, so refresh the status messages
            // and remember the current state for the next poll.
            setUpgradeStatusMsg(nvStatus, nvUpgradeStatus, rSelectedRip.getUpgradeFailureReason());
            rSelectedRip.setUpgradeWasInProgress(bRipNowInProgress);
            rSelectedRip.setWasOffline(bRipNowOffline);
        }

        // Update RIP Type information...
        try{
            // The RIP type value doubles as the key into the upgrade table. With no matching entry
            // there is nothing to load, so the offered version is blanked, the status lines are
            // cleared and the button is disabled. A failed cast or lookup is only logged, leaving
            // the labels set above in place.
            Integer iRipTypeIndex = (Integer)rSelectedRip.getType().getValue();
            RipType tRipTypeSelected = (RipType)m_htRipUpgradeTable.get(iRipTypeIndex);
            if(tRipTypeSelected != null){
                m_jlLoadFirmwareValue.setText(tRipTypeSelected.getAvailableVers());
            }else{
                m_jlLoadFirmwareValue.setText("");
                showStatusMsgs("", "");
                m_jbLoadFirmware.setEnabled(false);
            }
        }catch(Exception e){
            logError("showSelectedItemInfo: " + e.getMessage(), e);
        }
    } // End showSelectedItemInfo()...

    /**
     * Runs on the polling thread and does nothing unless m_nState is 103, the panel is showing and
     * no firmware request is in progress. The busy mark is cleared after any poll that gets past
     * that check.
     */
    private void updateDynamicInfo(final boolean bReloadRipTable){
        if(m_nState != 103 || !isShowing() || m_bLoadingFirmware){
            return;
        }

        try{
            if(bReloadRipTable){
                reloadRips();
                // Cleared only after reloadRips succeeds, so a failed reload is tried again on the
                // next poll instead of falling back to a single-RIP refresh.
                m_bReloadRips = false;
            }else{
                runUpdate();
            }
        }catch(ExceptionAsmpRequestFailed e){
            logError("updateDynamicInfo: Exception updating dynamic info. " + e.getMessage() + ", m_nState =" + m_nState, e);
            // The conditions are checked again, because the panel may have been hidden, destroyed
            // or started a firmware load during the failed request. The user sees the error only
            // if they still hold.
            if(m_nState == 103 && isShowing() && !m_bLoadingFirmware){
                String szNoReadMsg = getResourceString(res, "IDS_Unable_to_Read_Rip", RIP);
                Message.show(super.m_jfdaParentFrame, szNoReadMsg + " " + e.getMessage());
            }
        }catch(Exception e){
            logError("updateDynamicInfo: Exception updating dynamic info. " + e.getMessage() + ", m_nState =" + m_nState, e);
            if(m_nState == 103 && isShowing() && !m_bLoadingFirmware){
                Message.show(super.m_jfdaParentFrame, e.getMessage());
            }
        }

        super.m_jfdaParentFrame.setBusy(false);
    } // End updateDynamicInfo()...

    /**
     * Rereads the upgrade table and five changing columns of the selected RIP, addressed by its
     * table index, and stores them into the Rip at once on this thread. Reading the saved flags,
     * swapping in the new upgrade table and redrawing happen in a task posted to the event thread.
     * With no selection, only the upgrade table is read.
     */
    private void runUpdate() throws Exception{
        final Hashtable htRipUpgradeTable = loadRipUpgradeTable();

        if(m_nSelIndex > -1){
            if(m_nSelIndex < m_aRipTable.length){
                final Rip rip = m_aRipTable[m_nSelIndex];
                Integer iRipIndex = rip.getIndex();
                // The order here fixes the subscripts below: 0 app version, 1 status, 2 upgrade
                // status, 3 failure reason, 4 boot version.
                Object[] oaoRipInfoForPolling =
                    {
                        "valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipAppImageVersion",
                        "valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipStatus",
                        "valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipUpgradeStatus",
                        "valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipUpgradeFailReason",
                        "valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipBootImageVersion"
                    };
                final InterfaceValueObject[] aivoRipInfo = DsSnmpHelper.getValues(super.m_jfdaParentFrame, oaoRipInfoForPolling, iRipIndex.toString());

                // Update the appropriate fields...
                rip.setAppVers(aivoRipInfo[0].toString());
                rip.setStatus((NameValue)aivoRipInfo[1].getValue());
                rip.setUpgradeStatus((NameValue)aivoRipInfo[2].getValue());
                rip.setUpgradeFailureReason(aivoRipInfo[3].toString());
                rip.setBootVers(aivoRipInfo[4].toString());

                // Display the information...
                Runnable updateInfo = new Runnable(){
                    public void run(){
                        // Conditions are checked again on the event thread, because the panel may
                        // have been hidden, destroyed or started a firmware load since the task
                        // was posted. When they fail, the new upgrade table is dropped.
                        if(m_nState == 103 && isShowing() &&  !m_bLoadingFirmware){
                            boolean bPreviouslyInProgress = rip.wasUpgradeInProgress();
                            boolean bPreviouslyOffline = rip.wasOffline();
                            m_htRipUpgradeTable = htRipUpgradeTable;
                            showSelectedItemInfo(bPreviouslyInProgress, bPreviouslyOffline);
                        }
                    }
                };

                SwingUtilities.invokeLater(updateInfo);
            }else{
                logError("updateDynamicInfo: Selected index=" + m_nSelIndex + ", returned from the RIP ID combobox is out of the bounds of the m_aRipTable.length=" + m_aRipTable.length);
            }
        }
    } // End runUpdate()...

    /**
     * Reloads both tables and finds where the previously selected RIP now sits, matching by table
     * index, not by position. Example: the old table holds indices 3, 5, 7 with 5 selected at
     * position 1. A new table 3, 5 keeps 5 at position 1. A new table 3, 7 loses it, shows the
     * removal message and selects position 0. An empty new table gives -1, which clears the
     * display.
     */
    private void reloadRips() throws Exception{
        final Rip[] aRipPortTemp = loadRipPortTable();
        final Hashtable htRipUpgradeTable = loadRipUpgradeTable();
        int nCurSelIndex = -1;
        boolean bCurrentSelectedItemFound = false;

        if(m_nSelIndex >= -1){
            if(m_nSelIndex < m_aRipTable.length){
                // With no selection the key is null, which equals no Integer index. The search
                // then falls through to the fallback below without showing the removal message.
                Integer iRipIndex = (m_nSelIndex > -1) ? m_aRipTable[m_nSelIndex].getIndex() : null;
                for(int i=0; i<aRipPortTemp.length; i++){
                    if(aRipPortTemp[i].getIndex().equals(iRipIndex)){
                        nCurSelIndex = i;
                        bCurrentSelectedItemFound = true;
                        break;
                    }
                }

                if(nCurSelIndex == -1){
                    // Our RIP has been removed and the index of the selected RIP has changed...
                    if(m_nSelIndex > -1 && m_nState == 103 && isShowing() && !m_bLoadingFirmware){
                        // Both the RIP name and the appliance name are passed to the removal
                        // message. It is shown only when a RIP had actually been selected and the
                        // panel is still active.
                        Object[] oaoType = { ViewPlusBranding.getDsrIqName(true), ViewPlusBranding.getApplianceName(true) };
                        String szSelectedRipRemovedMsg = getResourceString(res, "IDS_selected_rip_removed", oaoType);
                        Message.show(super.m_jfdaParentFrame, szSelectedRipRemovedMsg);
                    }

                    // If the selected RIP was removed, or nothing was selected, selection falls back
                    // to the first RIP. When no RIPs are left it becomes -1, which clears the
                    // display.
                    nCurSelIndex = (aRipPortTemp.length > 0) ? 0 : -1;
                }

                final boolean bFoundPreviouslySelectedIndexFinal = bCurrentSelectedItemFound;
                final int nNewSelIndexFinal = nCurSelIndex;

                // Redraw the combo box...
                Runnable updateInfo = new Runnable(){
                    public void run(){
                        if(m_nState == 103 && isShowing() && !m_jcbRipIds.isPopupVisible() && !m_bLoadingFirmware){
                            boolean bPreviouslyInProgress;
                            boolean bPreviouslyOffline;

                            if(bFoundPreviouslySelectedIndexFinal){
                                // The currently selected index was still found in the list of RIPs...
                                bPreviouslyInProgress = m_aRipTable[m_nSelIndex].wasUpgradeInProgress();
                                bPreviouslyOffline = m_aRipTable[m_nSelIndex].wasOffline();
                            }else{
                                // The previously selected RIP is gone, so no earlier state carries over...
                                bPreviouslyInProgress = false;
                                bPreviouslyOffline = false;
                            }

                            m_aRipTable = aRipPortTemp;
                            m_htRipUpgradeTable = htRipUpgradeTable;
                            loadRipIdsIntoComboBox();
                            // When there was no selection and the reload found RIPs, the ID row,
                            // hidden since construction until RIPs exist, is shown and the button
                            // enabled.
                            if(m_nSelIndex == -1 && nNewSelIndexFinal > -1){
                                m_jlRipId.setVisible(true);
                                m_jcbRipIds.setVisible(true);
                                m_jbLoadFirmware.setEnabled(true);
                            }
                            // The flag is set just before the programmatic selection so that the
                            // listener swallows the item events it raises. Without it, the change
                            // would be treated as a user choice, which clears the status area and
                            // enables the button. The flag is cleared again once the selection has
                            // been set.
                            m_bIgnoreRipSelection = true;
                            m_jcbRipIds.setSelectedIndex(nNewSelIndexFinal);
                            m_bIgnoreRipSelection = false;
                            // Set only after the selection call, because the muted listener does
                            // not update it.
                            m_nSelIndex = nNewSelIndexFinal;
                            showSelectedItemInfo(bPreviouslyInProgress, bPreviouslyOffline);
                        }
                    }
                };

                SwingUtilities.invokeLater(updateInfo);
            }else{
                logError("updateDynamicInfo: Selected index=" + m_nSelIndex + ", returned from the RIP ID combobox is out of the bounds of the m_aRipTable.length=" + m_aRipTable.length);
            }
        }
    } // End reloadRips()...

    /**
     * Chooses the status lines and button state from the RIP status and upgrade status, checked in
     * priority order. An upgrade in progress wins over offline, so an offline RIP that is
     * mid-upgrade shows the in-progress text. Ready clears the lines; succeeded and failed enable
     * the button again, and failed also shows the reason. An upgrade status matching none of the
     * constants leaves labels and button unchanged, and a null argument is only logged.
     */
    private void setUpgradeStatusMsg(NameValue nvStatus, NameValue nvUpgradeStatus, String szFailureReason){
        if(nvStatus == null || nvUpgradeStatus == null || szFailureReason == null){
            logError("setUpgradeStatusMsg: Invalid argument.  nvStatus=" + nvStatus + ", nvUpgradeStatus=" + nvUpgradeStatus + " and szFailureReason=" + szFailureReason);
            return;
        }

        Integer iStatus = (Integer)nvStatus.getValue();
        Integer iUpgradeStatus = (Integer)nvUpgradeStatus.getValue();

        if(iUpgradeStatus.equals(UPGR_INPROGRESS_VAL)){
            String szFirmwrUpgdInProg = getResourceString(res, "IDS_Firmware_Upgrade_In", RIP);
            showStatusMsgs(szFirmwrUpgdInProg, "");
            m_jbLoadFirmware.setEnabled(false);
        }else if(iStatus.equals(STATUS_OFFLINE_VAL)){
            String szRipIsOffline = getResourceString(res, "IDS_Rip_is_offline", RIP);
            showStatusMsgs(szRipIsOffline, "");
            m_jbLoadFirmware.setEnabled(false);
        }else if(iUpgradeStatus.equals(UPGR_READY_VAL)){
            // The status does not apply, the button is enabled to allow the firmware load...
            showStatusMsgs("", "");
            m_jbLoadFirmware.setEnabled(true);
        }else if(iUpgradeStatus.equals(UPGR_SUCCEEDED_VAL)){
            String szFirmwrUpgSuccess = getResourceString(res, "IDS_Firmware_Upgrade", RIP);
            showStatusMsgs(szFirmwrUpgSuccess, "");
            m_jbLoadFirmware.setEnabled(true);
        }else if(iUpgradeStatus.equals(UPGR_FAILED_VAL)){
            String szFirmwrUpgdFailed = getResourceString(res, "IDS_Firmware_Upgrade1", RIP);
            showStatusMsgs(szFirmwrUpgdFailed, szFailureReason);
            m_jbLoadFirmware.setEnabled(true);
        }
    } // End setUpgradeStatusMsg()...

    /**
     * Sends the upgrade request on a new thread, so the SNMP write does not block the event
     * thread. For the duration, polling is suspended and m_bLoadingFirmware is set, which makes
     * polls and posted updates stand aside. Does nothing when no RIP is selected.
     */
    private void m_jbLoadFirmware_actionPerformed(ActionEvent e){
        logInfo("JPanelSettingsVersionsRips: Load Firmware button pressed.");
        if(m_nSelIndex > -1){
            new Thread(){
                public void run(){
                    if(m_nSelIndex < m_aRipTable.length){
                        try{
                            m_threadPollData.suspendThread();
                            m_bLoadingFirmware = true;
                            m_jfdaParentFrame.setBusy(true);

                            InterfaceValueObject[] aivoUpgradeRip = new InterfaceValueObject[1];
                            // The request reuses the upgrade-control value object read with the
                            // table, setting it to REQUEST_UPGRADE and writing it back as a
                            // one-element array.
                            aivoUpgradeRip[0] = m_aRipTable[m_nSelIndex].getUpgradeControl();
                            aivoUpgradeRip[0].setValue(REQUEST_UPGRADE);

                            // Set the value...
                            DsSnmpHelper.setValues(m_jfdaParentFrame, aivoUpgradeRip);

                            // Update the status messages...
                            Runnable updStatus = new Runnable(){
                                // Runs on the event thread after the write succeeds. Marking the
                                // RIP as upgrading makes the next poll refresh the status even if
                                // the agent already reports success, because showSelectedItemInfo
                                // then sees it was in progress before.
                                public void run(){
                                    String szFirmwareUpgrdInProgress = getResourceString(res, "IDS_Firmware_Upgrade_In", RIP);
                                    showStatusMsgs(szFirmwareUpgrdInProgress, "");
                                    m_jbLoadFirmware.setEnabled(false);

                                    // Remember the upgrade so that its outcome is reported by the next poll...
                                    m_aRipTable[m_nSelIndex].setUpgradeWasInProgress(true);
                                }
                            };

                            SwingUtilities.invokeLater(updStatus);
                            m_bLoadingFirmware = false;
                            m_jfdaParentFrame.setBusy(false);

                            // Resume polling after a short delay while the panel is still showing...
                            if(m_nState == 103 && isShowing()){
                                // This sleep runs on the worker thread, so the 5000 ms delay
                                // before polling resumes does not block the event thread.
                                sleep(5000);
                                m_threadPollData.resumeThread();
                            }
                        }catch(ExceptionAsmpRequestFailed e){
                            logError("m_jbLoadFirmware_actionPerformed: Exception updating dynamic info. " + e.getMessage() + ", m_nState =" + m_nState, e);
                            if(m_nState == 103 && isShowing()){
                                m_threadPollData.suspendThread();
                                String szLoadRIPFirmwareFailed = getResourceString(res, "IDS_Load_RIP_Firmware_Failed", RIP);
                                Message.show(m_jfdaParentFrame, szLoadRIPFirmwareFailed + " " + e.getMessage());

                                if(m_nState == 103 && isShowing()){
                                    m_threadPollData.resumeThread();
                                }
                            }
                            m_bLoadingFirmware = false;
                            m_jfdaParentFrame.setBusy(false);
                        }catch(Exception e){
                            logError("m_jbLoadFirmware_actionPerformed: Exception attempting to load firmware. " + e.getMessage() + ", m_nState =" + m_nState, e);
                            if(m_nState == 103 && isShowing()){
                                m_threadPollData.suspendThread();
                                m_jfdaParentFrame.showException(null, "DS AMP panel", "", e);

                                if(m_nState == 103 && isShowing()){
                                    m_threadPollData.resumeThread();
                                }
                            }
                            m_bLoadingFirmware = false;
                            m_jfdaParentFrame.setBusy(false);
                        }
                    }else{
                        logError("m_jbLoadFirmware_actionPerformed: The selected index=" + m_nSelIndex + ", returned from the " +
                                 "RIP ID combobox is out of the bounds of the m_aRipTable.length=" + m_aRipTable.length);
                    }
                }
            }.start();
        }
    } // End m_jbLoadFirmware_actionPerformed()...

    /*******************************************************************************
    // USAGE:           This routine shows a status message in a status area on the
    //                  screen.  If the status message is blank, then the label is
    //                  colored the same as the background of the label making it
    //                  not visible.
    //
    //                  If either of the arguments are blank, the color of the text
    //                  will show the same color as the background of the label.
    //
    *******************************************************************************/
    final void showStatusMsgs(String szStatusMessage, String szFailureReason){
        // Get the color of the text label.
        Color cLabelForegroundClr = m_jlRipId.getForeground();

        // Get the background color of the label.
        Color cBkgrndClr = m_jlStatus.getBackground();

        // Determine if the message area should return to the visible
        // state of the label and initialize the color attribute.
        Color cTextClr = cLabelForegroundClr; // Default to visible text...
        // An empty message is replaced by a resource string drawn in the label's background
        // colour. The label thus keeps non-empty text, and so the same preferred height as when a
        // message shows, while nothing is visible.
        if(szStatusMessage.trim().length() == 0){
            szStatusMessage = getResourceString(res, "IDS_Firmware_Upgrade_In", RIP);
            cTextClr = cBkgrndClr;
        }
        m_jlStatus.setForeground(cTextClr);

        // The colour is reset to visible before the second label is tested, so each label is
        // judged on its own argument.
        cTextClr = cLabelForegroundClr;
        if(szFailureReason.trim().length() == 0){
            szFailureReason = getResourceString(res, "IDS_Firmware_Upgrade_In", RIP);
            cTextClr = cBkgrndClr;
        }
        m_jlFailureReason.setForeground(cTextClr);

        // Prepare and display the status message...
        m_jlStatus.setText(szStatusMessage);
        m_jlFailureReason.setText(szFailureReason);
    } // End showStatusMsgs()...

    /**
     * Builds the "connected-to" part of a RIP's display ID from the database: connection type 1
     * names a server from ServersDb, and type 2 an appliance from AppliancesDb. Any exception,
     * another type or a blank name gives the IDS_None resource text. A found name is passed
     * through ConnectionPath.parseSwitchName before it is returned.
     */
    private String getConnectedTo(String szRipId){
        int nApplianceId = super.m_jfdaParentFrame.getApplianceInfo().getID();
        logInfo("getConnectedTo: Getting connection information for RIP ID: " + szRipId + " on appliance: " + m_jfdaParentFrame.getApplianceInfo().getName() + " with appliance ID=" + nApplianceId);

        String szConnectedTo = null;
        try{
            InterfaceInfo ii = DsDatabaseHelper.getInterfaceObjectFromDB(nApplianceId, szRipId);
            logInfo("getConnectedTo: InterfaceInfo for RIP ID=" + szRipId + ": Name=" + ii.getName() + ", ConnType=" + ii.getConnType() + ", ConnId=" + ii.getConnID());
            if(ii.getConnType() == 1){
                logInfo("getConnectedTo: RIP ID: " + szRipId + " is connected to a SERVER.");
                szConnectedTo = ServersDb.getServerInfo(ii.getConnID()).getName();
            }else if(ii != null && ii.getConnType() == 2){
                logInfo("getConnectedTo: RIP ID: " + szRipId + " is connected to an SWITCH.");
                szConnectedTo = AppliancesDb.getApplianceInfo(ii.getConnID()).getName();
            }
        }catch(Exception e){
            logInfo("getConnectedTo: Error getting connection information for RIP ID: " + szRipId + ".");
        }

        if(szConnectedTo == null || szConnectedTo.trim().length() == 0){
            szConnectedTo = res.getString("IDS_None");
        }else{
            szConnectedTo = ConnectionPath.parseSwitchName(szConnectedTo);
        }
        logInfo("getConnectedTo: Returning RIP ID: " + szRipId + " is connected to: " + szConnectedTo);

        return szConnectedTo;
    } // End getConnectedTo()...

    /**
     * Polling thread tied to one panel. It passes 5000 from the interval constant to
     * ThreadContinuous. performTask hands the panel's current m_bReloadRips to updateDynamicInfo
     * unless suspended. Suspension skips the work in performTask without ending the thread.
     */
    static class ThreadPollData extends ThreadContinuous{
        private final JPanelSettingsVersionsRips owner;
        /**
         * Checked at the start of each task, and set and cleared through suspendThread and
         * resumeThread, which are called from the event thread and the firmware thread.
         */
        private boolean m_bThreadSuspended;

        ThreadPollData(JPanelSettingsVersionsRips owner){
            super(POLL_INTERVAL_SECONDS * 1000);
            this.owner = owner;

            m_bThreadSuspended = false;
        } // End ThreadPollData()...

        protected void performTask()
        {
            if(!m_bThreadSuspended){
                owner.updateDynamicInfo(owner.m_bReloadRips);
            }

        } // End performTask()...

        public void suspendThread(){
            owner.logInfo("ThreadPollData: thread suspended.");

            m_bThreadSuspended = true;
        } // End suspendThread()...

        public void resumeThread(){
            owner.logInfo("ThreadPollData: thread resumed.");

            m_bThreadSuspended = false;
        } // End resumeThread()...
    } // End class ThreadPollData...
} // End JPanelSettingsVersionsRips()...
