package com.valtarex.viewplus.explorer;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.panels.JPanelBackgroundImages;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.LaunchBrowser;
import com.valtarex.lib.util.LaunchBrowserHelp;
import com.valtarex.lib.util.Message;
import com.valtarex.viewplus.services.ApplianceInfo;
import com.valtarex.viewplus.services.AppliancesDb;
import com.valtarex.viewplus.services.OptionsDb;
import com.valtarex.viewplus.services.ServerInfo;
import com.valtarex.viewplus.services.ServersDb;
import com.valtarex.viewplus.services.ViewPlusEventBroadcaster;
import com.valtarex.viewplus.services.ViewPlusService;
import com.valtarex.viewplus.services.ViewPlusWindowManager;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * This is the main explorer window. The node selected in the group tree decides which units the
 * table lists, in one of four views: 1 appliances, 2 servers, 3 custom fields, 4 folders.
 */
public class JFrameExplorer extends JFrame {
    /**
     * The resource bundle for this class
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.explorer.Res");

    JMenuBar jMenuBar1 = new JMenuBar();
    JPanelBackgroundImages jPanelGroupSelectorPane = new JPanelBackgroundImages();

    /** The tree control to display the groups */
    JTree jTreeGroups = new JTree();

    JTextField jTextFieldSearch = new JTextField();
    JButton jButtonSearch = new JButton();
    JButton jButtonClearResults = new JButton();
    JTableValtarex jTableUnitList = new JTableValtarex() {
        /**
         * Provides tooltips on the JTableValtarex
         */
        protected JToolTip createToolTip() {
            // The tooltip component is replaced so that long names can wrap over several lines.
            return new JMultilineTooltip();
        }

        /**
         * Determines the contents of the tooltip for the cell under the mouse.
         * If the tooltip does not apply, then return null.
         *
         * @param event a mouse event
         *
         * @return The tooltip text
         */
        public String getToolTipText(MouseEvent event) {
            String szReturn = null;
            int nColumn;

            nColumn = columnAtPoint(event.getPoint());
            // A tooltip is given only over the name column, and it shows the full cell text. Any
            // other column returns null, which shows no tooltip.
            if (nColumn == AbstractTableModelUnitList.COLUMN_NAME) {
                szReturn = (String)getValueAt(rowAtPoint(event.getPoint()), nColumn);
            }
            return szReturn;
        }
    };
    /** The selected view: 1 appliances, 2 servers, 3 custom fields, 4 folders */
    private int m_nSelectedView = 1;

    /** The ViewPlus Service enabling an API to the databases */
    private ViewPlusService m_vpsViewPlusService = null;

    /** The explorer instance, cleared when the frame is closed */
    private static JFrameExplorer m_jframeexplorer = null;

    /** Private used to hold the root node of the tree control */
    private DefaultMutableTreeNode m_dmtnRootNode = null;

    /** This is the tree selection listener for the Group Selector Pane */
    private TreeSelectionListenerGroupSelectorPane m_tslgspTreeSelectionListener = null;

    /** Set when user selects to close this JFrame */
    boolean m_bFrameClosed = false;

    /** Used as a lock when working with m_bFrameClosed */
    Object m_objectFrameCloseLock = new Object();

    /** synchronization lock to allow only one update at a time */
    private Object m_objectUpdateUnitListLock = new Object();

    /** An event listener to handle global ViewPlus events */
    private ExplorerEventListenerInterface m_eeliEventListener = null;

    /** The last string the user attempted to search for */
    private String m_szSearchString = "";

    /** A listener to handle changes in the UnitList */
    private ListSelectionListenerUnitList m_lslulUnitListSelectionListener = null;

    private void renameSelectedTreeNode() {
        // This runs on its own thread, so the blocking setVisible of the rename dialog holds up
        // this thread and not the caller.
        new Thread(new Runnable() {
            public void run() {
                try {
                    JDialogRename jdialogRename;
                    DefaultMutableTreeNode dmtnSelection;
                    GspTreeNodeInfo gspnSelection;

                    gspnSelection = getSelectedTreeNodeInfo();
                    if (gspnSelection == null) {
                        Trace.logInfo("JFrameExplorer:renameSelectedTreeNode", "tree has focus but a tree node is not selected, doing nothing");
                        return;
                    }

                    // The selected node is read under the root node's lock, the same lock that
                    // guards the tree edits below.
                    synchronized (m_dmtnRootNode) {
                        dmtnSelection = (DefaultMutableTreeNode) jTreeGroups.getLastSelectedPathComponent();
                    }

                    // Only these four node types can be renamed. Any other type logs and returns
                    // without showing a dialog.
                    switch (gspnSelection.getType()) {
                        case 6:
                            // server node
                            jdialogRename = new JDialogRename(JFrameExplorer.this, JDialogRename.SERVER_TYPE, gspnSelection.getName(), null, "", "");
                            break;
                        case 9:
                            // custom field 1 node
                            jdialogRename = new JDialogRename(JFrameExplorer.this, JDialogRename.CF1, gspnSelection.getName(), null, "", "");
                            break;
                        case 11:
                            // custom field 2 node
                            String cf1Name = (String) gspnSelection.getValue("Custom Field 1 Value");
                            jdialogRename = new JDialogRename(JFrameExplorer.this, cf1Name, gspnSelection.getName());
                            break;
                        case 14:
                            // folder node
                            try {
                                String folderId = (String) gspnSelection.getValue("FOLDER ID");
                                String szParentFolderId = UnitsDb.getParentFolder(folderId);
                                jdialogRename = new JDialogRename(JFrameExplorer.this, JDialogRename.FOLDER, gspnSelection.getName(), null, folderId, szParentFolderId);
                            }
                            catch (ExceptionRequestFailed e) {
                                Trace.logError("JFrameExplorer:renameSelectedTreeNode", "call to UnitsDb.getParentFolder failed");
                                String szMessage = res.getString("IDS_Could_not_execute_the2");
                                Message.show(JFrameExplorer.this, szMessage);
                                return;
                            }
                            break;
                        default:
                            Trace.logInfo("JFrameExplorer:renameSelectedTreeNode", "node type not valid for rename");
                            return;
                    }

                    jdialogRename.setLocationRelativeTo(JFrameExplorer.this);
                    jdialogRename.setVisible(true);

                    // m_bOK is false when the dialog is cancelled, and then the tree and the unit
                    // list are left unchanged.
                    if (jdialogRename.m_bOK) {
                        synchronized (m_dmtnRootNode) {
                            // The selection listener is detached while the node is removed,
                            // reinserted and reselected, so those intermediate selection changes
                            // do not reach it. It is added back at the end of this synchronized
                            // block.
                            jTreeGroups.removeTreeSelectionListener(m_tslgspTreeSelectionListener);

                            // The new name is set before the node is reinserted, so the sorted
                            // insert below places it by its new name.
                            gspnSelection.setName(jdialogRename.m_szNewName);

                            // pull the node out of its parent so it can be re-inserted at its sorted place
                            DefaultTreeModel treemodel = (DefaultTreeModel) jTreeGroups.getModel();
                            DefaultMutableTreeNode dmtnParent = (DefaultMutableTreeNode) dmtnSelection.getParent();
                            TreePath tpSelection = new TreePath(dmtnSelection.getPath());

                            // The expansion state is read before the node is removed from the
                            // tree, and it is reapplied to the node once it has been reinserted.
                            boolean bExpanded = jTreeGroups.isExpanded(tpSelection);

                            treemodel.removeNodeFromParent(dmtnSelection);

                            // reinsert node and maintain the proper sort of nodes using
                            // current selection as the reference
                            insertTreeNodeAlphabetically(dmtnParent, dmtnSelection);

                            tpSelection = new TreePath(dmtnSelection.getPath());

                            jTreeGroups.setSelectionPath(tpSelection);

                            if (bExpanded) {
                                jTreeGroups.expandPath(tpSelection);
                            }

                            //
                            //  If this a Custom Field 1 node, then also update the Custom Field 1 value
                            //  stored in its child nodes of type 10 and 11.
                            //
                            if (gspnSelection.getType() == 9) {
                                Enumeration enumTreeChildNodes = dmtnSelection.children();
                                while (enumTreeChildNodes.hasMoreElements())  {
                                    DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)enumTreeChildNodes.nextElement();
                                    Object objectUserObject = dmtn.getUserObject();
                                    if ( objectUserObject != null  &&  (objectUserObject instanceof GspTreeNodeInfo) ) {
                                        GspTreeNodeInfo gspni = (GspTreeNodeInfo)objectUserObject;
                                        if ( gspni.getType() == 11  ||
                                                    gspni.getType() == 10 ) {
                                            gspni.putValue("Custom Field 1 Value", gspnSelection.getName());
                                        }
                                    }
                                }
                            }
                            updateUnitSelectorPaneTitlebar();

                            jTreeGroups.addTreeSelectionListener(m_tslgspTreeSelectionListener);
                        }

                        // The table's selection listener is detached while the data is replaced
                        // and the old selection is restored, so neither step fires unit-list
                        // selection events.
                        synchronized (m_objectUpdateUnitListLock) {
                            jTableUnitList.getSelectionModel().removeListSelectionListener(m_lslulUnitListSelectionListener);

                            // The current selection is captured before setTableData replaces the
                            // rows, so restoreUnitListSelection can reapply it to the new list.
                            UnitInfo uinSelection[] = getUnitListSelection();
                            UnitInfo uinNewList[] = getCurrentUnitList();

                            try {
                                ((AbstractTableModelUnitList)jTableUnitList.getModel()).setTableData(uinNewList);
                            }
                            catch (ExceptionInvalidArgument e) {
                            }

                            restoreUnitListSelection(uinSelection, true);

                            jTableUnitList.getSelectionModel().addListSelectionListener(m_lslulUnitListSelectionListener);
                        }

                        grabFocusSafely(jTreeGroups);
                    }
                }
                catch (Exception e1) {
                    Trace.logError("JFrameExplorer:renameSelectedTreeNode", "failed to launch JDialogRename");
                }
            }
        }).start();
    }

    void jMenuItemHelpContentsIndex_actionPerformed(ActionEvent e) {
        showBusyCursor();
        doActionHelpContentsAndIndex();
        showNormalCursor();
        repaint();
    }

    private void doActionHelpContentsAndIndex() {
        ResourceBundle bundle = null;

        try {
            Trace.logInfo("Help","Loading Help.properties resource bundle");
            bundle = ResourceBundle.getBundle("com.valtarex.viewplus.explorer.Help");
            Trace.logInfo("Help","Successfully loaoded Help.properties");
        } catch(Exception ex) {
            Trace.logError("Help","FAILED TO LOAD com.valtarex.viewplus.explorer.Help");
        }

        LaunchBrowserHelp.showPage(bundle.getString("IDH_MENU_CONTENTS_AND_INDEX"));
    }

    void jMenuItemToolsProductUpdate_actionPerformed(ActionEvent e) {
        showBusyCursor();
        doActionProductUpdate();
        showNormalCursor();
        repaint();
    }

    private void doActionProductUpdate() {
        new Thread(new Runnable() {
            public void run() {
                URL url;
                try {
                    // Without a product update URL the user gets a message and no browser is
                    // started.
                    url = BrandingInfo.getProductUpdateUrl();
                } catch(ExceptionNoValue ex) {
                    // No product update URL is defined, display error
                    Trace.logInfo("JFrameExplorer:jMenuItemToolsProductUpdate_actionPerformed", "Appliance Update URL NOT defined");
                    String szMessage = res.getString("IDS_Could_not_execute_the3");
                    Message.show(JFrameExplorer.this, szMessage);
                    return;
                }
                String cmd = "";
                try {
                    // A custom browser path is read only when the built-in browser option is off.
                    // If the option is on, or reading the options fails, cmd stays empty and the
                    // default browser is used.
                    if (false == OptionsDb.getBooleanValue("ExplorerBrowserEnabled")) {
                        cmd = OptionsDb.getStringValue("ExplorerBrowserPath");
                    }
                } catch(Exception ex) {
                    Trace.logError("JFrameExplorer:jMenuItemToolsProductUpdate_actionPerformed", "Failed to get the browser options from the database");
                }

                try {
                    String zURL = url.toString();
                    Trace.logInfo("JFrameExplorer:jMenuItemToolsProductUpdate_actionPerformed", "About to launch the browser to URL=" + zURL);
                    if (cmd.length() == 0) {
                        LaunchBrowser.launchDefaultBrowser(zURL);
                    }
                    else {
                        LaunchBrowser.launchBrowser(zURL, cmd);
                    }
                    Trace.logInfo("JFrameExplorer:jMenuItemToolsProductUpdate_actionPerformed", "The browser was successfully launched");
                }
                catch (ExceptionRequestFailed e) {
                    Trace.logError("JFrameExplorer:jMenuItemToolsProductUpdate_actionPerformed", "Failed to launch the browser");
                    String szMessage = res.getString("IDS_Could_not_execute_the4");
                    Message.show(JFrameExplorer.this, szMessage);
                }
            }
        }).start();
    }

    void jMenuItemToolsClearLogin_actionPerformed(ActionEvent e) {
        // Clearing stores empty strings for both cached credentials.
        CachedCredentials.setCredentials("", "");
        Message.show(this, res.getString("IDS_Login_Credentials_Cleared"));
    }

    void jMenuItemToolsLicenseManager_actionPerformed(ActionEvent e) {
        showBusyCursor();
        doActionLicenseManager();
        showNormalCursor();
        repaint();
    }

    private void doActionLicenseManager() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    JDialogLicenseManager jdialogLicenseManager = new JDialogLicenseManager(JFrameExplorer.this, "", true);
                    jdialogLicenseManager.setLocationRelativeTo(JFrameExplorer.this);
                    jdialogLicenseManager.setVisible(true);
                } catch (ExceptionConstructorFailed e) {
                    Trace.logError("JFrameExplorer", "failed to launch JDialogLicenseManager");
                }
            }
        }).start();
    }

    void jMenuItemHelpAbout_actionPerformed(ActionEvent e) {
        showBusyCursor();
        JDialogAbout jdialogAbout = new JDialogAbout(this, getTitle());
        jdialogAbout.setLocationRelativeTo(this);
        jdialogAbout.setVisible(true);

        showNormalCursor();
        repaint();
    }

    void jMenuItemFileExit_actionPerformed(ActionEvent e) {
        Trace.logInfo("JFrameExplorer", "The File->Exit menu event handler was called");
        doActionCloseFrame();
    }

    private void doActionCloseFrame() {
        Trace.logInfo("JFrameExplorer:doActionCloseFrame", "The doActionCloseFrame method was just entered");
        //
        //  Do this on a separate thread
        //
        new Thread(new Runnable() {
            public void run() {
                //
                //  Lock on the frame's lock object, since "this" here is the Runnable
                //
                synchronized (m_objectFrameCloseLock) {
                    if (m_bFrameClosed) {
                        Trace.logInfo("JFrameExplorer:doActionCloseFrame", "Already flagged to close, will ignore this request to close");
                        return;
                    }
                    Trace.logInfo("JFrameExplorer:doActionCloseFrame", "Setting flag to indicate close is now active");
                    m_bFrameClosed = true;
                }

                Trace.logInfo("JFrameExplorer:doActionCloseFrame", "Starting close process");

                //**************************************************************************
                //                       Close down the main window
                //**************************************************************************
                showBusyCursor();
                //
                //  Disable the window and its menus while closing
                //
                disableJFrameExplorer();

                // Every menu is disabled so that no further menu actions can start while the close
                // is running.
                for (int i = 0; i < jMenuBar1.getMenuCount(); i++) {
                    jMenuBar1.getMenu(i).setEnabled(false);
                }

                //**************************************************************************
                //                       Stop listening to events from the viewplus services
                //**************************************************************************
                try {
                    // The event listener is removed before the windows are closed and the services
                    // shut down, so events raised during shutdown no longer reach this frame.
                    ViewPlusEventBroadcaster.removeListener(m_eeliEventListener);
                } catch (ExceptionInvalidArgument e1){}

                //**************************************************************************
                //                       Close any other windows opened from this app
                //**************************************************************************
                Trace.logInfo("JFrameExplorer", "About to make call to close all open windows");
                ViewPlusWindowManager.closeAllWindows();
                Trace.logInfo("JFrameExplorer", "Entering timed loop to wait for windows to close");
                //
                //  Wait for other windows to close before moving on, wait 8 seconds, then quit whether or not all
                //  windows are closed
                //
                for (int i = 0; i < 800; i++) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {}

                    if (ViewPlusWindowManager.getRegisteredWindows(true).length == 0) {
                        break;
                    }
                }

                Trace.logInfo("JFrameExplorer", "Done waiting for all windows to close");

                //**************************************************************************
                //                       Close the ViewPlus Services API
                //**************************************************************************
                Trace.logInfo("JFrameExplorer", "About to make call to shutdown the ViewPlusServices API");
                // The services are shut down only after the wait above, so other windows get up to
                // 8 seconds to close while the services are still available.
                m_vpsViewPlusService.shutdown();

                Trace.logInfo("JFrameExplorer", "The ViewPlusService was shutdown");

                //**************************************************************************
                //                       Now close the main application window
                //**************************************************************************
                setVisible(false);

                dispose();

                m_jframeexplorer = null;

                Trace.logInfo("JFrameExplorer", "About to call System.exit");

                // This ends the process, so any cleanup must come before this line.
                System.exit(0);
            }
        }).start();
    }

    void jButtonClearResults_actionPerformed(ActionEvent e) {
        showBusyCursor();
        // This undoes a search: Search is enabled again, Clear is hidden, and the list is rebuilt
        // for the selected node.
        jButtonSearch.setEnabled(true);
        jButtonClearResults.setVisible(false);
        updateUnitList();
        showNormalCursor();
    }

    void jButtonSearch_actionPerformed(ActionEvent e) {
        showBusyCursor();
        // The Clear button is shown even when the search finds nothing, so the user can always
        // return to the unfiltered list.
        jButtonClearResults.setVisible(true);
        doActionSearch();
        updateStatusBar();
        showNormalCursor();
    }

    private void doActionSearch() {
        try {
            UnitInfo uinNewList[];

            m_szSearchString = jTextFieldSearch.getText();

            uinNewList = executeDBaseSearchOnSelectedView(m_szSearchString);

            ((JTable)jTableUnitList).getSelectionModel().removeListSelectionListener(m_lslulUnitListSelectionListener);

            try {
                ((AbstractTableModelUnitList)jTableUnitList.getModel()).setTableData(uinNewList);
            }
            catch (ExceptionInvalidArgument e) {
            }

            jTableUnitList.getSelectionModel().addListSelectionListener(m_lslulUnitListSelectionListener);

            //
            //  If the list is not empty, select the first row and set focus
            //
            if (0 != jTableUnitList.getRowCount()) {
                jTableUnitList.getSelectionModel().setSelectionInterval(0, 0);
                grabFocusSafely(jTableUnitList);
                updateTaskButtons();
            }
            else {
                updateTaskButtons();
            }
        } catch(Exception e1) {
            Trace.logError("JFrameConsole:doActionSearch", "An error occurred reading the database");
            Message.show(JFrameExplorer.this, res.getString("IDS_Could_not_complete"));
        }
    }

    //**********************************************************************************************************************************
    //  Returns the units of the selected view whose text fields contain the search string. The search is further restricted by the
    //  condition from getSearchCriteria for the node selected in the group selector pane, and in the folder view by the units of
    //  the selected folder.
    //**********************************************************************************************************************************
    private UnitInfo[] executeDBaseSearchOnSelectedView(String szSearch) throws ExceptionRequestFailed {
        // A null or empty search string returns an empty array without querying the database, so
        // an empty search box empties the list.
        if ( (szSearch != null && szSearch.length() != 0) == false) {
            return(new UnitInfo[0]);
        }

        // The term is upper-cased and compared against UPPER(column), so matching ignores case.
        // The % on each side makes it a substring match, e.g. "rack" becomes the pattern %RACK%,
        // which matches a name "Rack-12".
        String szSearchHoldUC = szSearch.toUpperCase();
        String szSQLClauseSearchCriteria = SqlCmd.quote("%" + szSearchHoldUC + "%");
        String szSqlClause = "";

        Vector<UnitInfo> vUnits = new Vector<UnitInfo>();


        //
        // If search type is not Server view then process appliance search
        //
        if (m_nSelectedView != 2) {
            ApplianceInfo appli[];

            szSqlClause = "WHERE " +
                          "( " +
                          "UPPER(NAME) LIKE " + szSQLClauseSearchCriteria + " OR " +
                          "UPPER(TYPE) LIKE " + szSQLClauseSearchCriteria + " OR " +
                          "UPPER(ADDRESS) LIKE " + szSQLClauseSearchCriteria + " OR " +
                          "UPPER(CUSTOM_FIELD1) LIKE " + szSQLClauseSearchCriteria + " OR " +
                          "UPPER(CUSTOM_FIELD2) LIKE " + szSQLClauseSearchCriteria + " OR " +
                          "UPPER(CUSTOM_FIELD3) LIKE " + szSQLClauseSearchCriteria + " OR " +
                          "UPPER(DESCRIPTION) LIKE " + szSQLClauseSearchCriteria + " OR " +
                          "UPPER(CONTACT) LIKE " + szSQLClauseSearchCriteria + " OR " +
                          "UPPER(COMMENT) LIKE " + szSQLClauseSearchCriteria +
                          " )";

            // The node filter is ANDed after the parenthesised OR group, so it restricts every
            // alternative, e.g. "WHERE ( UPPER(NAME) LIKE ... OR ... ) AND UPPER(TYPE) = ...".
            String szSearchCriteria = getSearchCriteria();

            if (szSearchCriteria.length() != 0) {
                szSqlClause += " AND " + szSearchCriteria;
            }

            try {
                appli = AppliancesDb.getManagedAppliances(szSqlClause);
            }
            catch (ExceptionNoValue e1) {
                appli = new ApplianceInfo[0];
            }

            //
            // add this search results to the list of UnitInfo vector
            //
            for (int i = 0; i < appli.length; i++) {
                UnitInfo uinSearched = new UnitInfo(appli[i]);
                vUnits.add(uinSearched);
            }
        }

        //
        // If search type is not Appliance view then process server search
        //
        if (1 != m_nSelectedView) {
            ServerInfo serv[];

            // This is the same clause as for appliances but without the ADDRESS column.
            szSqlClause = "WHERE " +
                          "( " +
                          "UPPER(NAME) LIKE " + szSQLClauseSearchCriteria + " OR " +
                          "UPPER(TYPE) LIKE " + szSQLClauseSearchCriteria + " OR " +
                          "UPPER(CUSTOM_FIELD1) LIKE " + szSQLClauseSearchCriteria + " OR " +
                          "UPPER(CUSTOM_FIELD2) LIKE " + szSQLClauseSearchCriteria + " OR " +
                          "UPPER(CUSTOM_FIELD3) LIKE " + szSQLClauseSearchCriteria + " OR " +
                          "UPPER(DESCRIPTION) LIKE " + szSQLClauseSearchCriteria + " OR " +
                          "UPPER(CONTACT) LIKE " + szSQLClauseSearchCriteria + " OR " +
                          "UPPER(COMMENT) LIKE " + szSQLClauseSearchCriteria +
                          " )";

            String szSearchCriteria = getSearchCriteria();

            if (szSearchCriteria.length() != 0) {
                szSqlClause += " AND " + szSearchCriteria;
            }

            try {
                serv = ServersDb.getServerList(szSqlClause);
            }
            catch (ExceptionNoValue e) {
                serv = new ServerInfo[0];
            }

            //
            // add this search results to the list of UnitInfo vector
            //
            for (int i = 0; i < serv.length; i++) {
                UnitInfo uinSearched = new UnitInfo(serv[i]);
                vUnits.add(uinSearched);
            }
        }

        if (m_nSelectedView == 4) {
            GspTreeNodeInfo gspnSelection = getSelectedTreeNodeInfo();

            //
            //  If a node other than type 13 is selected, keep only the results that are
            //  also units of the selected folder. If nothing is selected, show nothing.
            //
            if (gspnSelection != null && gspnSelection.getType() != 13) {
                Vector vKeep = new Vector();

                //
                // get the unit list in the folder
                //
                UnitInfo folderList[] = UnitsDb.getUnitsInFolder((String)gspnSelection.getValue("FOLDER ID"));

                for (int k = 0; k < vUnits.size(); k++) {
                    UnitInfo uinUnitInList = (UnitInfo)vUnits.elementAt(k);
                    boolean bFoundMatch = false;

                    for (int j = 0; j < folderList.length; j++) {
                        UnitInfo uinUnitInFolder = folderList[j];

                        // A unit counts as in the folder only when both the appliance flag and the
                        // ID match. An appliance and a server can share an ID value, e.g.
                        // appliance 5 and server 5 are different units.
                        if ( (uinUnitInList.m_bIsAppliance && uinUnitInFolder.m_bIsAppliance &&
                              uinUnitInList.m_nID == uinUnitInFolder.m_nID) ||
                             ( (uinUnitInList.m_bIsAppliance == false && uinUnitInFolder.m_bIsAppliance == false &&
                                uinUnitInList.m_nID == uinUnitInFolder.m_nID))) {
                            bFoundMatch = true;
                            break;
                        }
                    }

                    if (bFoundMatch) {
                        vKeep.add(uinUnitInList);
                    }
                }

                vUnits = vKeep;
            }
            else if (gspnSelection == null) {
                vUnits.clear();
            }
        }

        // The result array is sized to the final vector, which is empty when nothing matched.
        UnitInfo[] uinList = new UnitInfo[vUnits.size()];

        vUnits.copyInto(uinList);

        return (uinList);
    }

    /**
     * This method returns an sql condition based on the current selected view and the node selected in the
     * group selector pane, for example "UPPER(CUSTOM_FIELD1) = 'MY_TREE_NODE'". It is used when fetching the
     * Appliances/Servers list.
     *
     * @return  An sql condition in String format, empty if there is none
     */
    private String getSearchCriteria() {
        String szSearchFilter = "";

        //
        //  The filter for search is evaluated based on the information of the selected
        //  node in the tree control. If the Group Selector Pane is not visible the
        //  filter is left blank. If the Group Selector Pane is visible the search
        //  criteria is derived from the current selection in the tree control.
        //
        if (jPanelGroupSelectorPane.isVisible()) {
            GspTreeNodeInfo gspnSelection = getSelectedTreeNodeInfo();

            if (gspnSelection == null) {
                return "";
            }

            // In views 1 and 2 only a node of the matching type (3 for appliances, 6 for servers)
            // yields a condition. Any other node leaves it empty, so nothing is filtered. A node
            // named "Rack", for example, gives "UPPER(TYPE) = " followed by the quoted text RACK.
            switch (m_nSelectedView) {
                case 1: {
                    //
                    // get the appliance type node and use the name as the filter value
                    //
                    if (gspnSelection.getType() == 3) {
                        String name = gspnSelection.getName();
                        String typeVal = name.toUpperCase();

                        szSearchFilter += "UPPER(TYPE) = " + SqlCmd.quote(typeVal);
                    }
                    break;
                }
                case 2: {
                    //
                    // get the server type node and use the name as the filter value
                    //
                    if (gspnSelection.getType() == 6) {
                        String name = gspnSelection.getName();
                        String typeVal = name.toUpperCase();

                        szSearchFilter += "UPPER(TYPE) = " + SqlCmd.quote(typeVal);
                    }
                    break;
                }
                case 3: {
                    // The Custom Field 1 value comes from the node's own copy, which renames keep
                    // current. If it is null, szValue stays null and is passed to the quote call
                    // as is.
                    String cf1NameVal = (String)gspnSelection.getValue("Custom Field 1 Value");
                    String szValue = cf1NameVal;
                    if (cf1NameVal != null) {
                        szValue = cf1NameVal.toUpperCase();
                    }
                    int typ = gspnSelection.getType();
                    //
                    //  Type 10 filters on custom field 1 only, type 11 on custom field 1 and custom field 2
                    //
                    if (typ == 10) {
                        szSearchFilter = "UPPER(CUSTOM_FIELD1) = " + SqlCmd.quote(szValue);
                    }
                    else if (typ == 11) {
                        String name = gspnSelection.getName().toUpperCase();
                        szSearchFilter = "UPPER(CUSTOM_FIELD1) = " + SqlCmd.quote(szValue) + " AND " +
                                         "UPPER(CUSTOM_FIELD2) = " + SqlCmd.quote(name);
                    }
                    break;
                }
                // The folder view never returns a condition. Folder membership is applied by
                // matching unit IDs in executeDBaseSearchOnSelectedView.
                case 4: {
                    szSearchFilter = "";

                    if (gspnSelection.getType() == 14) {
                        String szGsfsFolderIdFilter = (String)gspnSelection.getValue("FOLDER ID");
                    }
                    break;
                }
                default:
                    szSearchFilter = "";
                    break;
            }
        }
        //
        // return filter
        //
        return szSearchFilter;
    }
}
