package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.ThreadContinuous;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class JPanelStatus extends JPanelDsAmpPanel
{

  static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");

  //
  // SNMP field identifiers...
  //
  private static final Object[] m_aoFieldIds =
  {
    "valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTableIndex",
        "valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTableRipId",
        "valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTableSwitchChannel",
        "valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTableServerName",
        "valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTableUserName",
        "valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTableDuration",
        "valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTableRemoteIPAddress",
        "valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTableControl"
  };

  // the table column names...
  final static String[] m_aszColumnNames =
  {
      res.getString("IDS_User"), res.getString("IDS_Duration"), res.getString("IDS_Connected_To"), res.getString("IDS_Client_Address")
  };

  //
  // Enumerated values for the session status/control MIB variable: constants
  //
  private final static Integer UPGR_READY_VAL = new Integer(1);

  /**
   * Written into a session's control object to request termination of that session.
   */
  final static Integer TERMINATE_SESSION_VAL = new Integer(2);

  //
  // Class instance data.
  //

  // an object containing the data to be displayed in the table...
  Session[] m_sessionTable;

  // the table model object - detects updates and sorting.
  private TableModelColumnSorted m_tableModel;

  // Thread for polling and displaying connection status
  ThreadPollData m_threadPollData;

  // disconnect in progress
  boolean m_bDisconnecting = false; // to avoid errors flashing up




  // Constructor...
  public JPanelStatus(JFrameDsAmp jfas) throws ExceptionConstructorFailed
  {
    super(jfas, "", "", "", "IDH_STATUS_TAB_ACTIVE_VIDEO_SESSIONS");

    try
    {
      jbInit();

    } catch (Exception e)
    {
      logError("Constructor failed with exception: " + e.getMessage(), e);
      // Only the message is passed on to the new exception, and the full exception is logged just
      // above.
      throw new ExceptionConstructorFailed(e.getMessage());
    }
  }






  GridBagLayout m_gridBagLayout1 = new GridBagLayout();

  JLabel m_jlActiveVideoSessions = new JLabel();

  JScrollPane m_jScrollPane = new JScrollPane();

  JTableValtarex m_jTable = new JTableValtarex();

  JButton m_jbDisconnect = new JButton();








  /**********************************************************************************
   * Builds the user interface components of this panel.
   **********************************************************************************/
  void jbInit() throws Exception
  {
    this.setLayout(m_gridBagLayout1);

    m_jScrollPane.getViewport().setBackground(SystemColor.window);
    m_jScrollPane.setPreferredSize(new Dimension(300, 300));

    m_jbDisconnect.setText(res.getString("IDS_Disconnect_Session"));
    m_jbDisconnect.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e)
      {
        m_jbDisconnect_actionPerformed(e);
      }
    });

    m_jlActiveVideoSessions.setText(res.getString("IDS_Currently_active"));

    this.getContentPane().add(m_jlActiveVideoSessions,
        new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 12), 0, 0));

    // Only the scroll pane has non-zero weights, so it takes all the extra space. The label and
    // the button keep their preferred size.
    this.getContentPane().add(m_jScrollPane,
        new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 0, 12), 0, 0));

    m_jScrollPane.getViewport().add(m_jTable, null);

    this.getContentPane().add(m_jbDisconnect,
        new GridBagConstraints(GridBagConstraints.RELATIVE, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 0, 12, 12), 0, 0));
  }








  /**********************************************************************************
   * Initializes this object.
   **********************************************************************************/
  protected boolean initialize()
  {
    boolean brc = true;
    // Disconnect starts disabled. Only the selection listener enables it, once at least one row is
    // selected.
    m_jbDisconnect.setEnabled(false);

    try
    {

      logInfo("initialize: Retrieving the session table values.");
      // Each row holds its values in the order of m_aoFieldIds: 0 index, 1 RIP id, 2 switch
      // channel, 3 server name, 4 user, 5 duration, 6 remote IP address, 7 control. The column
      // numbers used below depend on that order, and so do the same lookups in updateDynamicInfo.
      InterfaceValueObject[][] table = DsSnmpHelper.getTableValues(m_jfdaParentFrame, m_aoFieldIds);
      // An empty SNMP table gives a zero-length array, and the table then shows no rows.
      m_sessionTable = new Session[table.length];

      for (int i = 0; i < m_sessionTable.length; i++)
      {
        Session session;

        //
        // Extract the MIB value objects and populate the member Sessions in order
        //
        SnmpValueObject indexValue = (SnmpValueObject) table[i][0];
        // Column 2 is the switch channel field, and it is passed to Session as the channel.
        SnmpValueObject controlValue = (SnmpValueObject) table[i][2];
        SnmpValueObject durationValue = (SnmpValueObject) table[i][5];
        // The control value object from column 7 is kept unchanged so that a later disconnect can
        // write TERMINATE_SESSION_VAL into it.
        session = new Session(indexValue.getInteger(), table[i][1].toString(), controlValue.getInteger(), table[i][3].toString(), table[i][4].toString(),
            Integer.valueOf(durationValue.getLong().intValue()), table[i][6].toString(), table[i][7]);

        //
        // Determine the server name that the session is connected to...
        //
        session.setServerName(getConnectedTo(session));

        m_sessionTable[i] = session;
      }

      logInfo("initialize: Loading the values into the table for display.");
      // The table model has to exist before the polling thread starts, because every poll calls
      // m_tableModel.fireTableDataChanged.
      initializeTable();

      logInfo("initialize: Creating and starting data polling thread.");
      m_threadPollData = new ThreadPollData(this);
      m_threadPollData.start();

    } catch (ExceptionAsmpRequestFailed e)
    {
      // Only a request failure records its error code in m_nErrorStatus. Any other failure is just
      // logged, and both cases return false.
      m_nErrorStatus = e.getErrorCode();
      logError(e.getMessage(), e);
      brc = false;

    } catch (Exception e)
    {
      logError(e.getMessage(), e);
      brc = false;
    }

    return brc;
  }






  /**********************************************************************************
   * Called to notify this object that it is now the active panel.
   * 
   * @return boolean The result of the parent's activation
   **********************************************************************************/
  public boolean onSetActive()
  {

    // Polling is resumed and interrupted only in state 103. resumeThread clears the suspended flag
    // before the interrupt, so the next performTask call sees the flag cleared.
    if (m_nState == 103)
    {
      // The busy state set here is cleared at the end of the next poll in updateDynamicInfo.
      m_jfdaParentFrame.setBusy(true);
      m_threadPollData.resumeThread();
      m_threadPollData.interrupt();
    }

    return super.onSetActive();
  }








  /**********************************************************************************
   * Called to notify this object that it is about to lose its activation.
   * 
   * @return boolean Always false
   **********************************************************************************/
  public boolean onKillActive()
  {
    logInfo("JPanelStatus.onKillActive() was called.");

    if (m_nState == 103)
    {
      // Polling is suspended rather than stopped, so that onSetActive can resume the same thread.
      m_threadPollData.suspendThread();
      m_jfdaParentFrame.setBusy(false);
    }

    return false;
  }








  /**********************************************************************************
   * Called to notify this object that it is about to be destroyed.
   **********************************************************************************/
  public void onDestroy()
  {
    logInfo("JPanelStatus.onDestroy() was called.");

    if (m_nState == 103)
    {
      // The thread is stopped only in state 103. Afterwards the state becomes 104, so every later
      // check for 103 skips the thread and updateDynamicInfo does nothing.
      m_threadPollData.stopThread();
    }

    // update the state of this object.
    m_nState = 104;
  }








  /*****************************************************************************
   ** Initializes the table model and the display settings of the table.
   *****************************************************************************/
  private void initializeTable()
  {
    m_tableModel = createTableModel();

    // don't allow a column to be selected...
    m_jTable.setColumnSelectionAllowed(false);

    // don't allow grid lines to appear...
    m_jTable.setShowGrid(false);

    // don't allow space between the columns...
    m_jTable.setIntercellSpacing(new Dimension(0, 0));

    // don't allow the user to move the columns...
    m_jTable.getTableHeader().setReorderingAllowed(false);

    // allow multiple rows to be selected...
    m_jTable.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    // The button is enabled exactly when one or more rows are selected, whether the user selected
    // them or updateDynamicInfo restored them.
    m_jTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

      public void valueChanged(ListSelectionEvent e)
      {
        int[] selectedRows = m_jTable.getSelectedRows();
        boolean bSelected = selectedRows.length > 0;
        m_jbDisconnect.setEnabled(bSelected);

      } // EO valueChanged(javax.swing.event.ListSelectionEvent)
    });
  } // EO initializeTable()








  /*****************************************************************************
   ** Creates the table model used by the table display.
   **
   ** <B>Used by:</B><BR/>
   ** <UL>
   ** <LI>{@link #initializeTable()}
   ** </UL>
   **
   ** @return
   **   An initialized table model object.
   *****************************************************************************/
  private TableModelColumnSorted createTableModel()
  {
    // create a table model object...
    AbstractTableModel model = new AbstractTableModel() {

      @Override
      public int getColumnCount()
      {
        return m_aszColumnNames.length;
      }

      @Override
      public int getRowCount()
      {
        // Reports zero rows while m_sessionTable is still null.
        return (m_sessionTable == null ? 0 : m_sessionTable.length);
      }

      @Override
      public String getColumnName(int iColumn)
      {
        return m_aszColumnNames[iColumn];
      }

      @Override
      public Object getValueAt(int iRow, int iColumn)
      {
        Object oValueAt = null;

        if (iRow > -1 && iRow < m_sessionTable.length)
        {

          // remember the location of the session...
          Session session = m_sessionTable[iRow];

          String szValue;

          // The branch order must match m_aszColumnNames: user, duration, connected to, client
          // address.
          if (iColumn == 0)
          {
            szValue = session.getUser();
          } else if (iColumn == 1)
          {
            szValue = session.getDurationString();
          } else if (iColumn == 2)
          {
            szValue = session.getServerName();
          } else if (iColumn == 3)
          {
            szValue = session.getClientIpAddress();
          } else
          {
            // The message shows the last valid index. With 4 columns, column 5 produces "(5>3)".
            String szInvalidColumn = String.valueOf(m_aszColumnNames.length - 1);
            throw new RuntimeException("Invalid column index (" + iColumn + ">" + szInvalidColumn + ")");
          }

          oValueAt = szValue;

        } else
        {
          // With 3 sessions, row 3 produces "(3>2)".
          String szInvalidRow = String.valueOf(m_sessionTable.length - 1);
          throw new RuntimeException("Invalid row index (" + iRow + ">" + szInvalidRow + ")");
        }

        return oValueAt;
      }
    };

    // create a column sorted table model...
    TableModelColumnSorted tableModel = new TableModelColumnSorted(model, m_jTable);

    return tableModel;
  } // EO createTableModel()








  /*****************************************************************************
   ** Updates the dynamic connection status information.
   *****************************************************************************/
  private void updateDynamicInfo()
  {
    //
    // Need to be sure that this panel is active BEFORE invoking the
    // actual SNMP requests.
    //
    // Once all the SNMP requests has been performed, update the table
    // within the Swing thread...
    //
    if (m_nState == 103 && isShowing() && !m_bDisconnecting)
    {
      // The SNMP requests run on the caller's thread, which is the polling thread. Only the table
      // swap is posted to the Swing thread. Polls are skipped entirely while a disconnect is in
      // progress.
      try
      {

        // The new rows are built in a local array on the polling thread. m_sessionTable is
        // replaced only inside the Swing runnable, so the table never reads a half-built array.
        InterfaceValueObject[][] objaTable = DsSnmpHelper.getTableValues(m_jfdaParentFrame, m_aoFieldIds);

        //
        // Build the new session table
        //
        Session[] sessionTable = new Session[objaTable.length];

        // iterate through each session row...
        for (int i = 0; i < sessionTable.length; i++)
        {
          SnmpValueObject indexValue = (SnmpValueObject) objaTable[i][0];
          SnmpValueObject channelValue = (SnmpValueObject) objaTable[i][2];
          SnmpValueObject durationValue = (SnmpValueObject) objaTable[i][5];
          Session session = new Session(indexValue.getInteger(), objaTable[i][1].toString(), channelValue.getInteger(), objaTable[i][3].toString(), objaTable[i][4].toString(),
              Integer.valueOf(durationValue.getLong().intValue()), objaTable[i][6].toString(), objaTable[i][7]);

          //
          // Get the name of the server connected to...
          //
          session.setServerName(getConnectedTo(session));

          sessionTable[i] = session;
        }

        //
        // Once all the SNMP requests has been performed, update the table
        // within the Swing thread...
        //
        SwingUtilities.invokeLater(new Runnable() {

          @Override
          public void run()
          {
            // Selection is remembered by session index rather than by row position, since rows can
            // shift or disappear between polls. The selected rows are read before the swap, while
            // they still refer to the old m_sessionTable. For example, if the session with index 7
            // sat at row 2 and an earlier session ended, it is found at row 1 and row 1 is
            // reselected.
            int[] selectRows = m_jTable.getSelectedRows();
            int[] aiSessionIndex = new int[selectRows.length];

            // iterate through each selected row...
            for (int i = 0; i < selectRows.length; i++)
            {
              int iRow = selectRows[i];

              // remember the session index of the selected row...
              if (iRow > -1 && iRow < m_sessionTable.length)
              {
                // A row that is out of range is only logged, and its slot keeps the default value
                // 0.
                aiSessionIndex[i] = m_sessionTable[iRow].getIndex();
              } else
              {
                logError("updateDynamicInfo: The selected row (" + iRow + ") is out of bounds of " + "m_sessionTable (length=" + m_sessionTable.length + ").");
              }
            }

            // store the new session data...
            m_sessionTable = sessionTable;

            // update the table...
            m_tableModel.fireTableDataChanged();

            // iterate through the indices to select...
            for (int i = 0; i < m_sessionTable.length; i++)
            {

              // check for a match of the row being a selected index...
              int iIndex;
              for (int j = 0; j < aiSessionIndex.length; j++)
              {

                iIndex = aiSessionIndex[j];
                if (iIndex == m_sessionTable[i].getIndex())
                {
                  // Adding a row to the selection also fires the selection listener, so the
                  // Disconnect button is enabled again for the restored rows.
                  m_jTable.addRowSelectionInterval(i, i);
                }
              } // EO for each selected row
            } // EO for each table row
          } // EO run()
        }); // EO SwingUtilities.invokeLater()

      } catch (ExceptionAsmpRequestFailed e)
      {
        logError("updateDynamicInfo: Exception updating dynamic info. " + e.getMessage() + ", m_nState =" + m_nState, e);

        // make sure the panel is still visible...
        if (m_nState == 103 && isShowing() && !m_bDisconnecting)
        {
          String szError = res.getString("IDS_Unable_to_Read_Status");
          // The error is shown only if the panel is still active, showing and not disconnecting
          // after the failed request, since the state can change while the request runs.
          Message.show(m_jfdaParentFrame, szError + " " + e.getMessage());
        }
      } catch (Exception e)
      {
        logError("updateDynamicInfo: Exception updating dynamic info. " + e.getMessage() + ", m_nState =" + m_nState, e);

        // make sure the panel is still visible...
        if (m_nState == 103 && isShowing() && !m_bDisconnecting)
        {
          Message.show(m_jfdaParentFrame, e.getMessage());
        }
      }

      // The busy state is cleared after every poll that passed the check, including failed polls.
      // This ends the busy state set by onSetActive.
      m_jfdaParentFrame.setBusy(false);

    } // EO if (m_nState == 103)

  } // EO updateDynamicInfo()








  /**
   * Polling is suspended and m_bDisconnecting is set before the confirmation dialog appears. A poll
   * already past its check can still swap the table, so the worker resolves the selected rows
   * against the table taken at the click.
   */
  private void m_jbDisconnect_actionPerformed(ActionEvent e)
  {
    logInfo("JPanelStatus: Disconnect button pressed.");
    // These are positions in m_sessionTable at the moment of the click. The worker thread resolves
    // them against the table captured here at the same moment.
    final int[] selectedRows = m_jTable.getSelectedRows();
    final Session[] sessionTable = m_sessionTable;

    if (selectedRows.length > 0)
    {
      m_threadPollData.suspendThread();
      m_bDisconnecting = true;

      logInfo("m_jbDisconnect_actionPerformed: Asking user to confirmed disconnect for (" + selectedRows.length + ") rows...");

      // prompt the user for confirmation...
      int iOption = JOptionPaneFixedSize.showConfirmDialog(JPanelStatus.this, res.getString("IDS_Are_you_sure_you_want"), res
          .getString("IDS_Confirm_Disconnect"), JOptionPane.YES_NO_OPTION);

      // the user confirmed the disconnect...
      if (iOption == JOptionPane.YES_OPTION)
      {
        logInfo("m_jbDisconnect_actionPerformed: User confirmed disconnect (" + selectedRows.length + ") are selected.  Terminating each one...");

        m_jfdaParentFrame.setBusy(true);
        m_jbDisconnect.setEnabled(false);

        // spawn a new thread to avoid blocking...
        Thread t = new Thread() {

          public void run()
          {
            int iRow;

            // The sets are sent one at a time. The first set that throws ends the loop, and the
            // remaining rows are not sent.
            try
            {
              // iterate through each selected row...
              for (int i = 0; i < selectedRows.length; i++)
              {

                iRow = selectedRows[i];
                // A row that is out of range is logged and skipped, and the remaining rows are
                // still processed.
                if (iRow > -1 && iRow < sessionTable.length)
                {
                  logInfo("m_jbDisconnect_actionPerformed: Sending terminate request for row=" + iRow + ", server=" + sessionTable[iRow].getServerName() + "...");

                  InterfaceValueObject[] ivoObjects = new InterfaceValueObject[1];
                  ivoObjects[0] = sessionTable[iRow].getSessionControl();
                  // The session's own control object is set to the terminate value and then sent
                  // on its own.
                  ivoObjects[0].setValue(TERMINATE_SESSION_VAL);

                  // invoke the SNMP set...
                  DsSnmpHelper.setValues(m_jfdaParentFrame, ivoObjects);

                } else
                {
                  logError("m_jbDisconnect_actionPerformed: The row (" + iRow + ") selected for " + "session termination is out of bounds "
                      + "of the m_sessionTable (length=" + sessionTable.length + ").");
                }
              }

              m_jfdaParentFrame.setBusy(false);
              // Polling resumes only if the panel is still active and showing. Otherwise it stays
              // suspended until onSetActive resumes it.
              if (m_nState == 103 && isShowing())
              {
                m_threadPollData.resumeThread();
              }
              m_bDisconnecting = false; // no longer trying to disconnect from another thread

            } catch (ExceptionAsmpRequestFailed ex)
            {
              logError("m_jbDisconnect_actionPerformed: Exception attempting to disconnect sessions. " + ex.getMessage() + ", m_nState =" + m_nState, ex);

              // make sure the panel is still visible...
              if (m_nState == 103 && isShowing())
              {
                String szError = res.getString("IDS_Unable_to_Disconnect_Sessions");
                // Polling is suspended while the message is shown, and the state is checked again
                // afterwards because it may have changed in the meantime.
                m_threadPollData.suspendThread();
                Message.show(m_jfdaParentFrame, szError + " " + ex.getMessage());
                if (m_nState == 103 && isShowing())
                {
                  m_threadPollData.resumeThread();
                }
              }
              m_bDisconnecting = false; // no longer trying to disconnect from another thread
              m_jfdaParentFrame.setBusy(false);

            } catch (Exception ex)
            {
              logError("m_jbDisconnect_actionPerformed: Exception attempting to disconnect sessions. " + ex.getMessage() + ", m_nState =" + m_nState, ex);

              // make sure the panel is still visible...
              if (m_nState == 103 && isShowing())
              {
                m_threadPollData.suspendThread();
                m_jfdaParentFrame.showException(null, "DS AMP panel", "", ex);
                if (m_nState == 103 && isShowing())
                {
                  m_threadPollData.resumeThread();
                }
              }
              m_bDisconnecting = false; // no longer trying to disconnect from another thread
              m_jfdaParentFrame.setBusy(false);
            }
          }
        };

        t.start();

      } else if (m_nState == 103 && isShowing())
      {
        m_threadPollData.resumeThread();
        m_bDisconnecting = false; // no longer trying to disconnect from another thread
      }
    }

  } // EO m_jbDisconnect_actionPerformed(ActionEvent)








  /*****************************************************************************
   ** Retrieves the server name associated to the session.
   **
   ** <B>Used by:</B><BR/>
   ** <UL>
   ** <LI>{@link #initialize()}
   ** <LI>{@link #updateDynamicInfo()}
   ** </UL>
   **
   ** @param session
   **   The session information of interest.
   **
   ** @return
   **   A server name if found; otherwise the RIP id and channel, or an
   **   undefined label when the RIP id is empty.
   *****************************************************************************/
  private String getConnectedTo(Session session)
  {
    // retrieve the identifier associated to this DS...
    int iDsId = m_jfdaParentFrame.getApplianceInfo().getID();

    String szServerName = null;
    try
    {

      // A failed database lookup is logged and treated the same as a missing name. The fallbacks
      // below then apply, in this order: the name reported in the session row, then the RIP id
      // joined to the channel, then the undefined label.
      szServerName = DsDatabaseHelper.getServerName(iDsId, session.getRipId(), session.getChannel());

    } catch (ExceptionRequestFailed e)
    {
      logError("getConnectedTo: Call to DsDatabaseHelper.getServerName( " + iDsId + ", " + session.getRipId() + ", " + session.getChannel()
          + " ) failed.  " + e.getMessage());
    }

    if (szServerName == null || szServerName.trim().length() == 0)
    {

      szServerName = session.getServerName();
      if (szServerName.trim().length() == 0)
      {
        if (session.getRipId().trim().length() == 0)
        {
          szServerName = res.getString("IDS_Undefined");
        } else
        {
          // For example, RIP id "A" on channel 3 gives "A➡3".
          szServerName = session.getRipId() + "\u27A1" + String.valueOf((session.getChannel()));
        }
      }
    }

    return szServerName;
  }








  /**********************************************************************************
   ** DS session information. This adapter is used to store the data displayed within
   ** the table.
   **
   ** <P><B>Description:</B><BR/>
   ** This adapter provided access to the following information.
   ** <UL>
   ** <LI>RIP id
   ** <LI>Channel
   ** <LI>Server name
   ** <LI>User name
   ** <LI>Duration of the connection
   ** <LI>Remote client IP address
   ** <LI>MIB object for terminating the session
   ** </UL>
   **********************************************************************************/
  class Session
  {
    // attribute data
    int m_nIndex;

    String m_szRipId;

    Integer m_iChannel;

    String m_szServerName;

    String m_szUser;

    Integer m_iDuration;

    String m_szIpAddress;

    InterfaceValueObject m_ivoSessionControl;




    /*****************************************************************************
     ** @param nIndex
     **   The index of the session within the DS session table. Used for SNMP
     **   queries such as the disconnect request.
     **
     ** @param szRipId
     **   The id of the RIP hosting the session.
     **
     ** @param iChannel
     **   The channel (per RIP) associated to the targeted server.
     **
     ** @param szServerName
     **   The server name reported for the session.
     **
     ** @param szUser
     **   The name of the user that initiated this session.
     **
     ** @param iDuration
     **   The duration of the session.
     **
     ** @param szIpAddress
     **   The IP address of the remote client.
     **
     ** @param ivoSessionControl
     **   The SNMP control of the session.
     *****************************************************************************/
    Session(int nIndex, String szRipId, Integer iChannel, String szServerName, String szUser, Integer iDuration, String szIpAddress, InterfaceValueObject ivoSessionControl)
    {
      m_nIndex = nIndex;
      m_szRipId = szRipId;
      m_iChannel = iChannel;
      m_szServerName = szServerName;
      m_szUser = szUser;
      m_iDuration = iDuration;
      m_szIpAddress = szIpAddress;
      m_ivoSessionControl = ivoSessionControl;
    }








    public int getIndex()
    {
      return m_nIndex;
    }








    public void setRipId(String szRipId)
    {
      m_szRipId = szRipId;
    }








    public String getRipId()
    {
      return m_szRipId;
    }








    public void setChannel(Integer iChannel)
    {
      m_iChannel = iChannel;
    }








    public int getChannel()
    {
      return m_iChannel.intValue();
    }








    public void setServerName(String szServerName)
    {
      m_szServerName = szServerName;
    }








    public String getServerName()
    {
      return m_szServerName;
    }








    public void setUser(String szUser)
    {
      m_szUser = szUser;
    }








    public String getUser()
    {
      return m_szUser;
    }








    public void setDuration(Integer iDuration)
    {
      m_iDuration = iDuration;
    }








    public Integer getDuration()
    {
      return m_iDuration;
    }








    public void setClientIpAddress(String szIpAddress)
    {
      m_szIpAddress = szIpAddress;
    }








    public String getClientIpAddress()
    {
      return m_szIpAddress;
    }








    public InterfaceValueObject getSessionControl()
    {
      return m_ivoSessionControl;
    }








    /*****************************************************************************
     ** Obtains a formatted {@link String} instance from the duration value.
     **
     ** @return
     **   A formatted human readable representation of the duration.
     *****************************************************************************/
    public String getDurationString()
    {
      StringBuffer sbD = new StringBuffer();

      long iDuration = (long) m_iDuration.intValue();

      final long SECONDS_IN_DAY = 86400;
      final long SECONDS_IN_HOUR = 3600;
      final long SECONDS_IN_MINUTE = 60;

      // The seconds are split into days, hours, minutes and seconds. For example, 90061 becomes
      // "1d 1:01:01" and 3725 becomes "1:02:05". Hours are not padded, and the day part appears
      // only for one day or more.
      int iDays = (int) (iDuration / SECONDS_IN_DAY);
      int iRemaining = (int) (iDuration % SECONDS_IN_DAY);

      int iHours = (iRemaining / (int) SECONDS_IN_HOUR);
      iRemaining = (iRemaining % (int) SECONDS_IN_HOUR);

      int iMins = (iRemaining / (int) SECONDS_IN_MINUTE);
      iRemaining = (iRemaining % (int) SECONDS_IN_MINUTE);

      int iSecs = iRemaining;

      // if the duration is at least a day long, add this to the display...
      if (iDays > 0)
      {
        sbD.append(iDays + "d ");
      }

      sbD.append(iHours + ":");
      sbD.append(fmt(iMins) + ":");
      sbD.append(fmt(iSecs));

      return sbD.toString();
    }








    /**
     * Formats the provided value as a string of at least two digits.
     * 
     * @param nTime
     *          The duration information.
     * 
     * @return A zero padded String.
     */
    String fmt(int nTime)
    {
      String szFmt = String.valueOf(nTime);

      // pad single digits with a leading zero...
      if (szFmt.length() < 2)
      {
        // Values 0 to 9 become "00" to "09". Values of 10 or more are unchanged, and so is a
        // negative single digit such as -5, which already has two characters.
        szFmt = "0" + szFmt;
      }

      return szFmt;
    }
  } // EO inner class Session








  /**********************************************************************************
   ** A thread used to regularly poll for updates to the session data displayed
   ** within the table.
   **********************************************************************************/
  static class ThreadPollData extends ThreadContinuous
  {
    // the number of seconds that this thread remains idle between actions...
    private final static int POLL_INTERVAL = 5;

    // a reference to the parent object. This is used to call the update
    // method...
    private final JPanelStatus panel;

    // an indicator used to specify if this thread has been suspended.
    private boolean m_bThreadSuspended;




    /*****************************************************************************
     ** Creates the polling thread.
     **
     ** @param panel
     **   A reference to the parent object.
     *****************************************************************************/
    ThreadPollData(JPanelStatus panel)
    {
      // The interval is given in milliseconds, so 5 seconds becomes 5000.
      super(POLL_INTERVAL * 1000L);
      this.panel = panel;
      m_bThreadSuspended = false;

    } // EO ThreadPollData(JPanelStatus)








    /*****************************************************************************
     ** Updates the dynamic information.
     *****************************************************************************/
    protected void performTask()
    {
      // Suspension only skips the task. The thread keeps running and checks the flag again every
      // interval.
      if (!m_bThreadSuspended)
      {
        // Runs on this polling thread, so the SNMP requests in updateDynamicInfo never run on the
        // Swing thread.
        panel.updateDynamicInfo();

      } // EO if (!m_bThreadSuspended)

    } // EO performTask()








    /*****************************************************************************
     ** Temporarily suspends the execution of the task.
     *****************************************************************************/
    public void suspendThread()
    {
      panel.logInfo("ThreadPollData: thread suspended.");
      m_bThreadSuspended = true;
    }








    /*****************************************************************************
     ** Resumes the execution of the task.
     *****************************************************************************/
    public void resumeThread()
    {
      panel.logInfo("ThreadPollData: thread resumed.");
      m_bThreadSuspended = false;
    }
  } // EO inner class ThreadPollData
} // EO class JPanelStatus
