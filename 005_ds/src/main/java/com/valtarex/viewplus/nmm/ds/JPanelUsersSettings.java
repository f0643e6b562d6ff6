/*
 * Shows the device's user accounts in a two-column table of name and access level, and keeps
 * additions, edits, deletions and server access changes in pending tables until applyValues writes
 * them to the device through DsSnmpHelper. initialize throws away all pending changes and reads
 * the user table first, then the server table, because each server's access list is resolved to
 * User objects by id. addToAddUserList, addToModifyUserList and addToModifyAccessList record
 * changes, while the button handlers open JDialogAddUser or delete selected rows. A running count
 * of users at access level value 3 is kept up to date so that a delete cannot remove the last one.
 * A broadcaster listener marks the panel for reload when a matching event arrives.
 */
package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.InterfaceStringComparable;
import com.valtarex.lib.util.Message;
import com.valtarex.viewplus.services.AppliancesDb;
import com.valtarex.viewplus.services.InterfaceInfo;
import com.valtarex.viewplus.services.InterfaceViewPlusEventBroadcasterListener;
import com.valtarex.viewplus.services.InterfacesDb;
import com.valtarex.viewplus.services.ViewPlusEventBroadcaster;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class JPanelUsersSettings
    extends JPanelDsAmpPanel
{
    /**
     * Supplies every user-visible string: titles, column headers, button labels and messages.
     */
    static ResourceBundle res = ResourceBundle.getBundle ("com.valtarex.viewplus.nmm.ds.Res");

    GridBagLayout gridBagLayout1 = new GridBagLayout ();
    JScrollPane m_jspUserTable = new JScrollPane ();
    JPanel m_jpButtonPanel = new JPanel ();
    JTableValtarex m_jtUserTable = new JTableValtarex ();
    GridBagLayout gridBagLayout2 = new GridBagLayout ();
    JButton m_jbDeleteButton = new JButton ();
    JButton m_jbModifyButton = new JButton ();
    JButton m_jbAddButton = new JButton ();

    /**
     * Number of listed users whose access level value is 3, pending additions included. Load, add,
     * modify and delete each adjust it, and the delete handler uses it to refuse removing the last
     * such user.
     */
    protected int m_nApplianceAdministratorCount = 0;
    /**
     * Pending deletions, keyed by user name. Only users found in m_hUserIdMap are put here, and
     * applyValues sends these before any add or modify.
     */
    protected Hashtable m_hToDeleteUser = new Hashtable ();
    /**
     * Pending additions, keyed by user name. addToModifyUserList checks this table so a user added
     * in the same session is sent once, as an add.
     */
    protected Hashtable m_hToAddUser = new Hashtable ();
    /**
     * Pending modifications, keyed by the User object itself. User does not override equals or
     * hashCode, so keys compare by identity.
     */
    protected Hashtable m_hToModifyUser = new Hashtable ();
    /**
     * Users whose server access lists must be rewritten, keyed by identity like m_hToModifyUser.
     */
    protected Hashtable m_hToModifyAccess = new Hashtable ();
    /**
     * Backing rows of the table model, including pending additions and excluding pending
     * deletions. Any change here needs a fireTableDataChanged before the table shows it.
     */
    protected Vector m_vUserList = new Vector ();
    /**
     * Servers read from the device. loadServerTable rebuilds this list and loadUserTable empties
     * it.
     */
    protected Vector m_vServerList = new Vector ();
    protected JDialogAddUser m_jdauAddUserDialog;
    /**
     * Wraps the anonymous model below. initialize sorts through it.
     */
    protected TableModelColumnSorted m_dtmUserTableModel;
    /**
     * Access level name/value pairs read in initialize. The no-argument User constructor takes
     * element 0, so that constructor fails until this array is loaded.
     */
    protected NameValue[] m_anvAccessLevels;
    /**
     * User id to User, for users read from the device only. The delete handler queues a device
     * deletion only for users found here.
     */
    protected Hashtable m_hUserIdMap = new Hashtable ();
    /**
     * User name to User for every listed user, pending additions included. The duplicate-name
     * check and userExists read it.
     */
    protected Hashtable m_hUserNameMap = new Hashtable ();
    /**
     * Tells getServerCount, getServerAt and User.getServerCount whether to load servers first.
     * loadUserTable clears it because server access lists live on the User objects it replaces.
     */
    protected boolean m_bServerDataLoaded = false;
    protected InterfaceViewPlusEventBroadcasterListener m_broadcasterListener;
    /**
     * One-element argument array for MessageFormat, holding the display name of the access level
     * whose value is 3.
     */
    protected Object[] APPLIANCE_ADMINISTRATOR = new Object[1];
    protected Hashtable m_hRipToChannelCount = new Hashtable();  // to keep track of the number of ports on the switch, the key is the ripId, the value being the number of ports

    /**
     * Passes null as the parent frame to the superclass. Apart from that it builds the same
     * components as the frame-taking constructor.
     */
    public JPanelUsersSettings ()
        throws ExceptionConstructorFailed
    {
        super (null,
               res.getString ("IDS_Users"),
               res.getString ("IDS_Users"),
               res.getString ("IDS_Configure_user"),
               "IDH_SETTINGS_TAB_USERS");

        try
        {
            createPanelComponents ();
        }
        catch (Exception e)
        {
            // Any failure while building components is logged, then reported as
            // ExceptionConstructorFailed with a localized message. The cause is not attached to
            // the new exception.
            String szError = res.getString ("IDS_Failed_to_construct_JPUS");
            logError ("Constructor failed.", e);
            throw new ExceptionConstructorFailed (szError);
        }
    }

    public JPanelUsersSettings (JFrameDsAmp a_jfmtParentFrame)
        throws ExceptionConstructorFailed
    {
        super (a_jfmtParentFrame,
               res.getString ("IDS_Users"),
               res.getString ("IDS_Users"),
               res.getString ("IDS_Configure_user"),
               "IDH_SETTINGS_TAB_USERS");

        try
        {
            createPanelComponents ();
        }
        catch (Exception e)
        {
            String szError = res.getString ("IDS_Failed_to_construct_JPUS");
            logError ("Constructor failed.", e);
            throw new ExceptionConstructorFailed (szError);
        }
    }

    /**
     * Lays out the components, installs the table model and selection rules, and registers the
     * broadcaster listener. The listener stays registered until onDestroy removes it.
     */
    public void createPanelComponents ()
        throws Exception
    {
        jbInit ();

        // The model has no copy of its own. It reads m_vUserList on every call, so row count and
        // cells always reflect the vector's current contents.
        m_dtmUserTableModel = new TableModelColumnSorted (new AbstractTableModel ()
        {
            public int getColumnCount ()
            {
                return 2;
            }

            public int getRowCount ()
            {
                return m_vUserList.size ();
            }

            public String getColumnName (int a_nColumn)
            {
                return ((a_nColumn == 0)
                        ? res.getString ("IDS_Name")
                        : res.getString ("IDS_Access_Level"));
            }

            public Object getValueAt (int a_nRow, int a_nColumn)
            {
               // Column 0 returns the User itself, whose toString gives the name shown in the
               // cell. Handlers read this column to get back the User object for a selected row.
               User user = (User) m_vUserList.elementAt (a_nRow);

               if (a_nColumn == 0)
               {
                   return user;
               }
               else if (a_nColumn == 1)
               {
                   return user.m_oAccessLevel;
               }
               else
               {
                   // Only columns 0 and 1 exist, so any other index is rejected with an unchecked
                   // exception.
                   throw new RuntimeException (res.getString ("IDS_Invalid_column_index_"));
               }
            }
        }, m_jtUserTable);

        // Makes the table build its columns from the model's count of 2 and its column names.
        m_dtmUserTableModel.fireTableStructureChanged ();

        m_jtUserTable.setColumnSelectionAllowed (false);
        m_jtUserTable.getTableHeader ().setReorderingAllowed (false);
        m_jtUserTable.setShowGrid (false);
 		m_jtUserTable.setIntercellSpacing (new Dimension (0, 0));

        m_jbDeleteButton.setEnabled (false);
        m_jbModifyButton.setEnabled (false);

        // Delete is enabled for one or more selected rows. Modify is enabled only for exactly one
        // row, because the modify handler edits a single user.
        m_jtUserTable.getSelectionModel ().addListSelectionListener (
            new ListSelectionListener ()
            {
                public void valueChanged (ListSelectionEvent e)
                {
                    if (m_jtUserTable.getSelectedRowCount () > 0)
                    {
                        m_jbDeleteButton.setEnabled (true);
                    }
                    else
                    {
                        m_jbDeleteButton.setEnabled (false);
                    }

                    if (m_jtUserTable.getSelectedRowCount () == 1)
                    {
                        m_jbModifyButton.setEnabled (true);
                    }
                    else
                    {
                        m_jbModifyButton.setEnabled (false);
                    }
                }
            });

        // Mechanism to listen for interested incoming events.
        m_broadcasterListener = new InterfaceViewPlusEventBroadcasterListener ()
        {
            // The source object and event number are ignored. Every event this listener receives
            // just marks the panel for a data reload.
            public void doHandleEvent(Object obj, int nEvent)
            {
                JPanelUsersSettings panel = JPanelUsersSettings.this;

                panel.setReloadData ();
            }
        };

        // Register the listener for interested events
        int[] anEventId = { 1 };

        // Subscribes to event id 1 only. onDestroy must remove the listener, or the broadcaster
        // keeps a reference to this panel.
        ViewPlusEventBroadcaster.addListener(m_broadcasterListener, anEventId);

    } // createPanelComponents

    /**
     * Places the table in column 0, spanning two rows, and the button panel in column 1, anchored
     * top-left. Inside the button panel the grid rows put Add, Modify and Delete in that order
     * from the top, whatever order they are added in.
     */
    private void jbInit ()
        throws Exception
    {
        this.setLayout(gridBagLayout1);
        m_jpButtonPanel.setLayout(gridBagLayout2);
        m_jbDeleteButton.setText(res.getString ("IDS_Delete"));
        m_jbDeleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_jbDeleteButton_actionPerformed(e);
            }
        });
        m_jbModifyButton.setText(res.getString ("IDS_Modify_"));
        m_jbModifyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_jbModifyButton_actionPerformed(e);
            }
        });
        m_jbAddButton.setText(res.getString ("IDS_Add_"));
        m_jbAddButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_jbAddButton_actionPerformed(e);
            }
        });
        m_jtUserTable.setBackground(SystemColor.window);
        m_jspUserTable.getViewport().setBackground(SystemColor.window);
        m_jspUserTable.setPreferredSize(new Dimension(300, 300));
        // Both weights are 1.0, so the table's scroll pane takes all extra space when the panel is
        // resized.
        this.add(m_jspUserTable, new GridBagConstraints(0, 0, 1, 2, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        m_jspUserTable.getViewport().add(m_jtUserTable, null);
        this.add(m_jpButtonPanel,  new GridBagConstraints(1, 0, 1, 1
            ,0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 15), 0, 0));
        m_jpButtonPanel.add(m_jbModifyButton,  new GridBagConstraints(0, 1, 1, 1
            ,1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
        m_jpButtonPanel.add(m_jbAddButton,  new GridBagConstraints(0, 0, 1, 1
            ,1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
        m_jpButtonPanel.add(m_jbDeleteButton,  new GridBagConstraints(0, 2, 1, 1
            ,1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
    }

    /**
     * Resets all state, reloads users and then servers, finds the administrator level name and
     * sorts by name. Returns false after logging if any step throws; a request failure also
     * records its error code.
     */
    public boolean initialize ()
    {
        try
        {
            // Replacing the four pending tables throws away any changes that have not been
            // applied.
            m_vServerList.removeAllElements ();
            m_vUserList.removeAllElements ();
            m_nApplianceAdministratorCount = 0;
            m_hToAddUser = new Hashtable ();
            m_hToDeleteUser = new Hashtable ();
            m_hToModifyAccess = new Hashtable ();
            m_hToModifyUser = new Hashtable ();

            // Users must load before servers, because loadServerTable resolves access list bytes
            // with getUserForId.
            loadUserTable ();
            loadServerTable ();

            m_anvAccessLevels = DsSnmpHelper.getMibEnumPairs ("valtarex.ds.dsManagement.dsUser.dsUserAccessLevel.0");

            // Stops at the first pair whose value is 3. If there is none, APPLIANCE_ADMINISTRATOR
            // keeps its earlier content, which is null on the first run.
            for (int i = 0; i < m_anvAccessLevels.length; i++)
            {
                if (((Integer) m_anvAccessLevels[i].getValue ()).intValue () == 3)
                {
                    APPLIANCE_ADMINISTRATOR[0] = m_anvAccessLevels[i].getName ();
                    break;
                }
            }

            // Sorts ascending on column 0, the User objects, so rows appear in name order.
            m_dtmUserTableModel.sortByColumn (0, true);

            setPanelState (103);

            return true;
        }
        catch (ExceptionAsmpRequestFailed asmpRequestFailed)
        {
            // Keeps the request's error code in the inherited m_nErrorStatus, so callers can see
            // why initialize returned false.
            m_nErrorStatus = asmpRequestFailed.getErrorCode ();

            logError (asmpRequestFailed.getMessage (), asmpRequestFailed);

            return false;
        }
        catch (Exception e)
        {
            logError ("Unable to initialize user settings panel.", e);

            return false;
        }
    }

    /**
     * Unregisters the broadcaster listener. An ExceptionInvalidArgument from the removal is
     * swallowed, so teardown goes on.
     */
    public void onDestroy ()
    {
        logInfo ("onDestroy() was called.");

        try
        {
            ViewPlusEventBroadcaster.removeListener (m_broadcasterListener);
        }
        catch (ExceptionInvalidArgument e)
        {
        }
    }

    // Looks up a user by its user table index.
    public User getUserForId (Integer a_iUserId)
        throws ExceptionNoValue
    {
        // A missing id raises ExceptionNoValue rather than returning null. During loadServerTable
        // this aborts the load and leaves m_bServerDataLoaded false.
        User user = (User) m_hUserIdMap.get (a_iUserId);

        if (user == null)
        {
            throw new ExceptionNoValue (res.getString ("IDS_Unable_to_find_user"));
        }

        return user;
    }

    public User getUserForName (String a_szName)
        throws ExceptionNoValue
    {
        // Searches every listed name, including pending additions that have no id yet.
        User user = (User) m_hUserNameMap.get (a_szName);

        if (user == null)
        {
            throw new ExceptionNoValue (res.getString ("IDS_Unable_to_find_user"));
        }

        return user;
    }

    public boolean userExists (String a_szName)
    {
        // True for any listed user, including pending additions that are not yet on the device.
        return (((User) m_hUserNameMap.get (a_szName)) != null);
    }

    protected void loadUserTable ()
        throws Exception
    {
        // Reads four columns per row, and each row array holds them in this order: index, name,
        // password, access level.
        Object[] aoOidArray =
        {
            "valtarex.ds.dsManagement.dsUser.dsUserTable.dsUserTableEntry.dsUserTableIndex",
            "valtarex.ds.dsManagement.dsUser.dsUserTable.dsUserTableEntry.dsUserTableName",
            "valtarex.ds.dsManagement.dsUser.dsUserTable.dsUserTableEntry.dsUserTablePassword",
            "valtarex.ds.dsManagement.dsUser.dsUserTable.dsUserTableEntry.dsUserTableAccessLevel"
        };

        InterfaceValueObject[][] aaUserTable = DsSnmpHelper.getTableValues (m_jfdaParentFrame, aoOidArray);

        User user;

        // Besides the user state, this also drops the server data, because the User objects that
        // held the server access lists are replaced below.
        m_vUserList.removeAllElements ();
        m_nApplianceAdministratorCount = 0;
        m_hUserIdMap.clear ();
        m_hUserNameMap.clear ();
        m_bServerDataLoaded = false;
        m_vServerList.removeAllElements ();

        for (int i = 0; i < aaUserTable.length; i++)
        {
            // Column 0 becomes the user id key, and column 3's value must be a NameValue to match
            // the access level type.
            user = new User (aaUserTable[i][0].getInteger (),
                             aaUserTable[i][1].toString (),
                             aaUserTable[i][2].toString (),
                             (NameValue) aaUserTable[i][3].getValue ());

            m_vUserList.addElement (user);
            m_hUserIdMap.put (user.m_iUserId, user);
            m_hUserNameMap.put (user.m_szName, user);

            if (user.isApplianceAdministrator ())
            {
                m_nApplianceAdministratorCount++;
            }
        }
    }

    /**
     * Returns at once if servers are already loaded. Otherwise it builds the switch port counts,
     * reads the server table, drops rows whose channel is out of range, picks a display name and
     * attaches each kept server to the users in its access list.
     */
    protected void loadServerTable ()
        throws Exception
    {
        if (m_bServerDataLoaded)
        {
            return;
        }

        // we need to load the switch information
        loadSwitchInformation();

        Object[] aoOidArray =
        {
            "valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableServerName",
            "valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableRipId",
            "valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableSwitchChannel",
            "valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableAccessControlList"
        };

        InterfaceValueObject[][] aaServerTable = DsSnmpHelper.getTableValues (m_jfdaParentFrame, aoOidArray);
        Server server;
        String applianceName;
        String databaseName;
        String ripId;
        int port;

        // The appliance id is passed to every database name lookup below.
        int iApplianceId = m_jfdaParentFrame.getApplianceInfo().getID();

        m_vServerList.removeAllElements ();

        for (int i = 0; i < aaServerTable.length; i++)
        {
            // save the data returned from the device
            applianceName = aaServerTable[i][0].toString();
            ripId = aaServerTable[i][1].toString();
            port = aaServerTable[i][2].getInteger();

            // check if the appliance is valid
            if (port > 0)
            {
                // get the channel count for the switch
                Object tempCount = m_hRipToChannelCount.get(ripId);

                // if the channel count is null or the count is less than the port number
                if (tempCount == null || port > ((Integer)tempCount).intValue())
                {
                    // the appliance is invalid - no point in showing it
                    continue;
                }
            }

            // get the appliance name from the database
            databaseName = DsDatabaseHelper.getServerName(iApplianceId, ripId, port);

            // The name comes from the first of these that is present: the non-empty database name,
            // then the device's name, then ripId plus channel. Example: ripId "R1" with channel 4
            // and no other name gives "R1-4".
            if (databaseName != null && databaseName.length() != 0)
            {
                // prefer the name stored in the database
                applianceName = databaseName;
            }
            else if (applianceName == null || applianceName.length() == 0)
            {
                // name was not found in database or on device, build up our own
                applianceName = ripId + "-" + port;
            }

            server = new Server (applianceName, ripId, port);
            m_vServerList.addElement (server);

            // Each byte is a user id, masked with 0xFF so it reads as 0 to 255 rather than a
            // negative number. Example: byte -2 gives id 254. An id with no user throws and ends
            // the load.
            byte[] abAccessList = aaServerTable[i][3].getByteArray();

            for (int j = 0; j < abAccessList.length; j++)
            {
                getUserForId (new Integer (abAccessList[j] & 0xFF))
                    .addServer (server);
            }
        }

        // Set only after every row has been processed, so a failed load is retried the next time
        // servers are requested.
        m_bServerDataLoaded = true;
    }

    public int getApplianceAdministratorCount ()
    {
        return m_nApplianceAdministratorCount;
    }

    /**
     * Loads servers on first use, so the count is correct even before initialize has run.
     */
    public int getServerCount ()
        throws Exception
    {
        if (! m_bServerDataLoaded)
        {
            loadServerTable ();
        }

        return m_vServerList.size ();
    }

    /**
     * Loads servers if needed, then indexes m_vServerList directly. An index out of range throws
     * from Vector.
     */
    public Server getServerAt (int a_nIndex)
        throws Exception
    {
        if (! m_bServerDataLoaded)
        {
            loadServerTable ();
        }

        return (Server) m_vServerList.elementAt (a_nIndex);
    }

    /**
     * A duplicate name only shows a message and records nothing. Otherwise the user is added to
     * the rows, the pending additions and the name map, but not to m_hUserIdMap, so a later delete
     * just drops it locally.
     */
    public void addToAddUserList (User a_user)
    {
        // see if the name the user typed in is a duplicate
        if (m_hUserNameMap.get (a_user.m_szName) != null)
        {
            Message.show (this,res.getString ("IDS_duplicate_user_name"));

            return;
        }

        m_hToAddUser.put (a_user.m_szName, a_user);
        m_vUserList.addElement (a_user);

        if (a_user.isApplianceAdministrator ())
        {
            m_nApplianceAdministratorCount++;
        }

        // The table refresh is queued on the event thread rather than run at once, so it happens
        // after this method has updated the name map.
        SwingUtilities.invokeLater (new Runnable ()
        {
            public void run ()
            {
                m_dtmUserTableModel.fireTableDataChanged ();
            }
        });

        m_hUserNameMap.put (a_user.m_szName, a_user);

        setIsModified (true);
    }

    /**
     * Records a modify and adjusts the administrator count by comparing the old role, given by the
     * caller, with the user's current access level.
     */
    public void addToModifyUserList (User a_user, boolean a_bWasAppAdmin)
    {
        // don't add to the modifyUserList if it was
        // added to addUserList, otherwise will receive error
        // d/t the user is being added and modified.

        if (m_hToAddUser.get (a_user.m_szName) == null)
        {
            m_hToModifyUser.put (a_user, a_user);
        }

        // The count changes only when the user crosses the value-3 level. Admin to non-admin
        // subtracts 1, non-admin to admin adds 1, and anything else leaves it unchanged.
        if (a_bWasAppAdmin && ! a_user.isApplianceAdministrator ())
        {
            m_nApplianceAdministratorCount--;
        }
        else if (! a_bWasAppAdmin && a_user.isApplianceAdministrator ())
        {
            m_nApplianceAdministratorCount++;
        }

        setIsModified (true);

        SwingUtilities.invokeLater (new Runnable ()
        {
            public void run ()
            {
                m_dtmUserTableModel.fireTableDataChanged ();
            }
        });
    }

    /**
     * Records a rewrite of the user's server access list. applyValues later skips users whose
     * access level value is not 1.
     */
    public void addToModifyAccessList (User a_user)
    {
        m_hToModifyAccess.put (a_user, a_user);

        setIsModified (true);
    }

    void m_jbModifyButton_actionPerformed (ActionEvent e)
    {
        try
        {
            // The dialog is built before the selection check, so a failed construction is reported
            // even when no row is selected.
            m_jdauAddUserDialog = new JDialogAddUser (this, m_anvAccessLevels);

            int[] anSelectedRowIndices = m_jtUserTable.getSelectedRows ();

            if (anSelectedRowIndices.length == 0)
            {
                // This should never happen because the
                // button is enabled/disabled based on row contents.
                Message.show(this,res.getString ("IDS_Please_select_a_user"));

                return;
            }

            // Takes the User from column 0 of the first selected row. Only one row can be selected
            // while Modify is enabled.
            User user = (User) m_jtUserTable.getValueAt (anSelectedRowIndices[0], 0);

            m_jdauAddUserDialog.showModifyUser (user);
        }
        catch (ExceptionConstructorFailed e1)
        {
            logError ("Exception while attempting to showt the modify user dialog.", e1);
            Message.show(this,res.getString ("IDS_Error_while"));
        }
    }

    /**
     * Checks that at least one administrator-level user would remain, asks for confirmation, then
     * removes each selected user from the rows, maps and pending tables, queuing a device deletion
     * where needed.
     */
    void m_jbDeleteButton_actionPerformed (ActionEvent e)
    {
        int[] anSelectedRowIndices = m_jtUserTable.getSelectedRows ();

        if (anSelectedRowIndices.length == 0)
        {
            // This should never happen because the
            // button is enabled/disabled based on row contents.
            return;
        }

        // Copy the user contexts to a list so that we can
        // modify m_vUserList without messing up
        // the selected row indices.

        Vector vUsersToBeDeleted = new Vector ();

        // Collects the User objects before any removal, because removing from m_vUserList shifts
        // rows and would make the selected indices point at other users.
        for (int i = 0; i < anSelectedRowIndices.length; i++)
        {
            vUsersToBeDeleted
                .addElement ((User) m_jtUserTable.getValueAt (anSelectedRowIndices[i], 0));
        }

        // Check to see if we're attempting to remove all
        // Appliance Administrators.
        int nAppAdminImpactCount = 0;

        for (int i = 0; i < vUsersToBeDeleted.size (); i++)
        {
            if (((User) vUsersToBeDeleted.elementAt (i)).isApplianceAdministrator ())
            {
                nAppAdminImpactCount++;
            }
        }

        // Refuses if fewer than one value-3 user would remain. Example: with 2 such users,
        // deleting both gives 0 and is refused, while deleting one leaves 1 and is allowed.
        if ((getApplianceAdministratorCount () - nAppAdminImpactCount) < 1)
        {
            String sMessage = MessageFormat.format (res.getString ("IDS_Cannot_remove_last_app_admin"),
                APPLIANCE_ADMINISTRATOR);

            Message.show (m_jfdaParentFrame, sMessage);

            return;
        }

        // The confirmation text is filled in with the number of selected rows.
        if (JOptionPaneFixedSize.showConfirmDialog (this,
                                           MessageFormat.format (res.getString ("IDS_Delete_0_selected"),
                                           anSelectedRowIndices.length + ""),
                                           res.getString ("IDS_Confirm_Deletion"),
                                           JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
        {
            Arrays.sort (anSelectedRowIndices);

            for (int i = 0; i < vUsersToBeDeleted.size (); i++)
            {
                User user = (User) vUsersToBeDeleted.elementAt (i);

                // A device deletion is queued only for a user with an id that is still in
                // m_hUserIdMap. Pending additions are just dropped from the local lists.
                if (user.m_iUserId != null)
                {
                    // ID is null for locally-added users.
                    if (m_hUserIdMap.get (user.m_iUserId) != null)
                    {
                        // The user exists in the database, so its entry was not
                        // added as a result of the "Add User" button.
                        m_hToDeleteUser.put (user.m_szName, user);
                    }
                }

                m_vUserList.remove (user);

                if (user.isApplianceAdministrator ())
                {
                    m_nApplianceAdministratorCount--;
                }

                // Always remove user from "to be modified" and "to be added"
                // lists.  One of them probably does not contain the user.
                m_hToModifyUser.remove (user);
                m_hToModifyAccess.remove (user);
                m_hToAddUser.remove (user.m_szName);

                if (user.m_iUserId != null)
                {
                    m_hUserIdMap.remove (user.m_iUserId);
                }

                m_hUserNameMap.remove (user.m_szName);
            }

            // Fired directly rather than queued, since action listeners already run on the Swing
            // event thread.
            m_dtmUserTableModel.fireTableDataChanged ();

            setIsModified (true);
        }
    }

    void m_jbAddButton_actionPerformed (ActionEvent e)
    {
        try
        {
            // Caps the list at 64 users, counting pending additions but not pending deletions.
            if (m_vUserList.size () >= 64)
            {
                Message.show(this,res.getString ("IDS_Maximum_number_of"));

                return;
            }

            m_jdauAddUserDialog = new JDialogAddUser (this, m_anvAccessLevels);

            m_jdauAddUserDialog.showAddUser ();
        }
        catch (Exception e1)
        {
            logError ("Exception while showing add user dialog.", e1);
            Message.show(this,res.getString ("IDS_Exception_while"));
        }
    }

    /**
     * Writes changes in this order: deletions, additions, modifications, then a clear and a
     * per-server set of access lists for level-1 users. An add or modify failure returns false at
     * once; earlier writes stay on the device and the pending tables are kept.
     */
    public boolean applyValues ()
    {
        try
        {
            Object[] aoDeleteUserOids =
            {
                "valtarex.ds.dsManagement.dsUser.dsUserName.0",
                "valtarex.ds.dsManagement.dsUser.dsUpdateUserTableControl.0"
            };

            // Delete control value for dsUpdateUserTableControl.
            Integer nDeleteControlValue = new Integer (4);

            Enumeration eUserList = m_hToDeleteUser.elements ();
            Object[] ao;
            User user;

            while (eUserList.hasMoreElements ())
            {
                user = (User) eUserList.nextElement ();

                // Each deletion is one set call that pairs the user name with control value 4.
                ao = new Object[]
                {
                    user.m_szName,
                    nDeleteControlValue
                };

                DsSnmpHelper.set (m_jfdaParentFrame, aoDeleteUserOids, ao);
            }

            // The position in this array picks the control value at the same index below:
            // additions get 2 and modifications get 3.
            Hashtable[] ahUserLists = new Hashtable[]
            {
                m_hToAddUser,
                m_hToModifyUser
            };

            // Add control for dsUpdateUserTableControl.
            // Modify control value for dsUpdateUserTableControl.
            Integer[] anAddModifyControlValues =
            {
                new Integer (2),
                new Integer (3)
            };

            Object[] aoAddModifyOids =
            {
                "valtarex.ds.dsManagement.dsUser.dsUserName.0",
                "valtarex.ds.dsManagement.dsUser.dsUserPassword.0",
                "valtarex.ds.dsManagement.dsUser.dsUserAccessLevel.0",
                "valtarex.ds.dsManagement.dsUser.dsUpdateUserTableControl.0"
            };

            Object[] aoAddModifyValues;
            Hashtable hUserList;

            for (int i = 0; i < ahUserLists.length; i++)
            {
                hUserList = ahUserLists[i];
                eUserList = hUserList.elements ();

                while (eUserList.hasMoreElements ())
                {
                    user = (User) eUserList.nextElement ();

                    // All four fields are sent for both add and modify, so a modify rewrites the
                    // password as well as the access level.
                    aoAddModifyValues = new Object[]
                    {
                        user.m_szName,
                        user.m_szPassword,
                        user.m_oAccessLevel,
                        anAddModifyControlValues[i]
                    };

                    // Each user is wrapped in its own try, so the failure message can name the
                    // user whose write failed.
                    try
                    {
                        DsSnmpHelper.set (m_jfdaParentFrame, aoAddModifyOids, aoAddModifyValues);
                    }
                    catch (ExceptionSnmpRequestFailed snmpRequestFailed)
                    {
                        Trace.logError ("DS AMP panel",
                            "Error while applying user data changes: "+
                            snmpRequestFailed.getMessage (), snmpRequestFailed);

                        // If password not entered correctly, don't tell whole story.  Show something nicer.
                        if (snmpRequestFailed.getErrorIndex () == 2)
                        {
                            Message.show(this, MessageFormat.format (res.getString ("IDS_Password_Invalid"),
                                aoAddModifyValues[0]));
                        }
                        else
                        {
                            Message.show(this, MessageFormat.format (res.getString ("IDS_Users_Apply_Failed_User"),
                                aoAddModifyValues[0]) +" "+
                                snmpRequestFailed.getMessage ());
                        }

                        // Stops at the first failing user, so later users in both tables are not
                        // sent.
                        return false;
                    }
                    catch (ExceptionAsmpRequestFailed asmpRequestFailed)
                    {
                        m_nErrorStatus = asmpRequestFailed.getErrorCode ();

                        logError (asmpRequestFailed.getMessage (),asmpRequestFailed);
                        Message.show(this,res.getString ("IDS_Users_Apply_Failed") +" "+
                            asmpRequestFailed.getMessage ());

                        return false;
                    }
                }
            }

            // Access lists are written in two steps: first a name with control 5, then one set per
            // server carrying rip id, channel and control 6.
            Object[] aoAccessControlListNameOids =
            {
                "valtarex.ds.dsManagement.dsUser.dsUserName.0",
                "valtarex.ds.dsManagement.dsUser.dsUpdateUserTableControl.0"
            };

            Object[] aoAccessControlListOids =
            {
                "valtarex.ds.dsManagement.dsUser.dsUserName.0",
                "valtarex.ds.dsManagement.dsUser.dsUserRipId.0",
                "valtarex.ds.dsManagement.dsUser.dsUserChannel.0",
                "valtarex.ds.dsManagement.dsUser.dsUpdateUserTableControl.0"
            };

            // Clear Access List control for dsUpdateUserTableControl.
            Object[] aoAccessControlListNameValues =
            {
                "",
                new Integer (5)
            };

            // Set Access List control for dsUpdateUserTableControl.
            Object[] aoAccessControlListValues =
            {
                "",
                "",
                "",
                new Integer (6)
            };

            eUserList = m_hToModifyAccess.elements ();

            while (eUserList.hasMoreElements ())
            {
                user = (User) eUserList.nextElement ();
                // Only users whose access level value is 1 get their access lists written. Other
                // users in this table are skipped.
                if (!user.isUser())
                    continue;
                // The value arrays are reused on every pass, and only the slots that change are
                // overwritten.
                aoAccessControlListNameValues[0] = user.m_szName;

                DsSnmpHelper.set (m_jfdaParentFrame, aoAccessControlListNameOids, aoAccessControlListNameValues);

                // getServerCount may load the server table first, which can throw and end up in
                // the general catch below.
                for (int i = 0; i < user.getServerCount (); i++)
                {
                    Server server = user.getServerAt (i);

                    aoAccessControlListValues[0] = user.m_szName;
                    aoAccessControlListValues[1] = server.m_szRipId;
                    aoAccessControlListValues[2] = new Integer (server.m_nChannel);

                    DsSnmpHelper.set (m_jfdaParentFrame, aoAccessControlListOids, aoAccessControlListValues);
                }
            }

            // Re-reads everything from the device and clears the pending tables, but only when the
            // panel is showing; otherwise the pending tables are kept.
            if (isShowing ())
            {
                initialize ();
            }
            return true;
        }
        catch (ExceptionAsmpRequestFailed asmpRequestFailed)
        {
            m_nErrorStatus = asmpRequestFailed.getErrorCode ();

            logError (asmpRequestFailed.getMessage (), asmpRequestFailed);
            Message.show(this,res.getString ("IDS_Users_Apply_Failed") +" "+
                asmpRequestFailed.getMessage ());

            return false;
        }
        catch (Exception e)
        {
            Trace.logError (getTraceContext (),
                "Exception while applying user settings: ", e);

            Message.show(this,res.getString ("IDS_Error_while_modifying"));

            return false;
        }
    }

    /**
     * Context label written with trace log entries from applyValues.
     */
    public String getTraceContext ()
    {
        return ("DS AMP User Settings");
    }

    // ************************************************************************
    //
    // class Server
    //
    // ************************************************************************
    class Server
    {
        /**
         * Display name chosen by loadServerTable: database name, then device name, then
         * ripId-channel.
         */
        String m_szName;
        String m_szRipId;
        int m_nChannel;

        Server (String a_szName, String a_szRipId, int a_nChannel)
        {
            m_szName = a_szName;
            m_szRipId = a_szRipId;
            m_nChannel = a_nChannel;
        }

        /**
         * The list shows the display name only.
         */
        public String toString ()
        {
            return (m_szName);
        }
    }

    // ************************************************************************
    //
    // public class User
    //
    // ************************************************************************
    public class User implements InterfaceStringComparable, Cloneable
    {
        /**
         * Null for users created without an id. Otherwise the key into m_hUserIdMap and the value
         * matched by access list bytes.
         */
        Integer m_iUserId;
        String m_szName;
        String m_szPassword;
        NameValue m_oAccessLevel;
        /**
         * Servers this user can access. loadServerTable fills it from the device's access list
         * bytes.
         */
        Vector m_vServerList = new Vector ();

        /**
         * Starts with an empty name and password, the first loaded access level and a null id.
         */
        User ()
        {
            m_szName = "";
            m_szPassword = "";
            m_oAccessLevel = m_anvAccessLevels[0];
        }

        User (Integer a_iUserId, String a_szName, String a_szPassword, NameValue a_oAccessLevel)
        {
            m_iUserId = a_iUserId;
            m_szName = a_szName;
            m_szPassword = a_szPassword;
            m_oAccessLevel = a_oAccessLevel;
        }

        /**
         * Copies the fields and a shallow copy of the server vector. Adding or removing servers on
         * the clone does not affect the original, but both share the same Server objects.
         */
        public Object clone ()
        {
            User user = new User (m_iUserId, m_szName, m_szPassword, m_oAccessLevel);

            user.setAccessList ((Vector) m_vServerList.clone ());

            return (user);
        }

        /**
         * Stores the given vector itself, so later changes the caller makes to that vector show up
         * here.
         */
        public void setAccessList (Vector a_vServerList)
        {
            m_vServerList = a_vServerList;
        }

        public String toString ()
        {
            return (m_szName);
        }

        public void addServer (Server a_server)
        {
            m_vServerList.addElement (a_server);
        }

        /**
         * Loads the server table if needed, since only loadServerTable fills the access lists. It
         * therefore throws whatever that load throws.
         */
        public int getServerCount ()
            throws Exception
        {
            if (! m_bServerDataLoaded)
            {
                JPanelUsersSettings.this.loadServerTable ();
            }

            return m_vServerList.size ();
        }

        /**
         * Does not trigger a load. Call getServerCount first so the list is filled and the index
         * can be checked.
         */
        public Server getServerAt (int a_nIndex)
        {
            return (Server) m_vServerList.elementAt (a_nIndex);
        }

        public void clearServerList ()
        {
            m_vServerList.removeAllElements ();
        }

        /**
         * Orders users by name. A non-User argument compares as equal.
         */
        public int compareTo (Object a_oObject)
        {
            if (a_oObject instanceof User)
            {
                return m_szName.compareTo (((User) a_oObject).m_szName);
            }

            return 0;
        }

        public boolean isStringComparable ()
        {
            return true;
        }

        public boolean isApplianceAdministrator ()
        {
            // Compares the access level's value with 3. The value must be an Integer, or the cast
            // throws ClassCastException.
            return (((Integer) m_oAccessLevel.getValue ()).intValue () == 3);
        }

        public boolean isAdministrator ()
        {
            // Same test as isApplianceAdministrator, against value 2.
            return (((Integer) m_oAccessLevel.getValue ()).intValue () == 2);
        }
        
        public boolean isUser ()
        {
            // Same test against value 1. applyValues writes access lists only for users that pass
            // this test.
            return (((Integer) m_oAccessLevel.getValue ()).intValue () == 1);
        }

    } // class User


    // ************************************************************************
    //
    // void loadSwitchInformation()
    //
    // ************************************************************************
    void loadSwitchInformation()
        throws ExceptionRequestFailed
    {
        int iPortCount = 0;

        // Cleared first, so a switch that is no longer found is not used in the next check.
        m_hRipToChannelCount.clear();

        // we need to get the rip ids for the switches - based on the appliance
        // ID and connection type
        String szWhere = " WHERE APPLIANCE_ID=" + m_jfdaParentFrame.getApplianceInfo().getID() +
                         " AND CONN_TYPE=" + 2;
        InterfaceInfo switchInfo[] = new InterfaceInfo[0];

        // get the list of the switch's managed by the current appliance
        try
        {
            // If there are no matching rows, the empty array stays. The map is then empty and
            // every server with a positive channel is dropped.
            switchInfo = InterfacesDb.getInterfaceInfoList(szWhere);
        }
        catch (ExceptionNoValue eNoValue)
        {
            // there are no switches managed by the appliance
        }

        // loop through the switches - to get the count of the ports
        for (int i = 0; i < switchInfo.length; i++)
        {
            // get the product id adn convert it to number of ports
            try
            {
                // Looks up the switch's product id and turns it into a port count. Any failure
                // skips this switch, so its servers with positive channels are dropped later.
                iPortCount = DsDatabaseHelper.getSwitchPortCount(AppliancesDb.getApplianceInfo(switchInfo[i].getConnID()).getProductID());
            }
            catch (Exception e)
            {
                // product id returned was null or could not get information from the database - skip this switch
                continue;
            }

            // add this information to the Hashtable
            Integer tempTrack = new Integer(switchInfo[i].getConnID());
            // Keys the map by the interface's name. loadServerTable looks it up with the server
            // row's ripId string, so the two must be the same text.
            m_hRipToChannelCount.put(switchInfo[i].getName(), new Integer(iPortCount));
        }
    }

} // class JPanelUsersSettings
