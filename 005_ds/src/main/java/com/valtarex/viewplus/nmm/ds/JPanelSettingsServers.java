/*
 * Shows the current appliance's interfaces as a table of connection path and server, and opens a
 * video viewer when the user clicks a path's text. The constructors build the layout and table,
 * then register the panel with ViewPlusEventBroadcaster. initialize and doHandleEvent rebuild the
 * rows from the interface, server and appliance databases into m_asscpiConnections, which both the
 * table model and the mouse handlers index by row. Interfaces that lead to another appliance are
 * expanded once per switch name into one row per port on that appliance. A click passes its row to
 * launchVideo on a new thread, which checks availability and encryption and then builds the viewer
 * arguments; a Resync button starts a wizard on its own thread.
 */
package com.valtarex.viewplus.nmm.ds;

import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.renderers.TableCellRendererNoFocus;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.Message;
import com.valtarex.video.videoViewer;
import com.valtarex.viewplus.services.ApplianceInfo;
import com.valtarex.viewplus.services.AppliancesDb;
import com.valtarex.viewplus.services.ConnectionPath;
import com.valtarex.viewplus.services.InterfaceInfo;
import com.valtarex.viewplus.services.InterfaceViewPlusEventBroadcasterListener;
import com.valtarex.viewplus.services.InterfacesDb;
import com.valtarex.viewplus.services.ServerInfo;
import com.valtarex.viewplus.services.ServersDb;
import com.valtarex.viewplus.services.ViewPlusBranding;
import com.valtarex.viewplus.services.ViewPlusEventBroadcaster;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class JPanelSettingsServers
   extends JPanelDsAmpPanel
   implements InterfaceViewPlusEventBroadcasterListener
{
   static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.nmm.ds.Res");

   JScrollPane m_jScrollPaneServers = new JScrollPane();
   JPanel m_jPanelButtons = new JPanel();
   JButton m_jButtonResync = new JButton();
   GridBagLayout gridBagLayout1 = new GridBagLayout();
   GridBagLayout gridBagLayout2 = new GridBagLayout();
   /**
    * Holds the rows shown in the table; getConnectionPathInformation replaces its data through
    * setTableData.
    */
   AbstractTableModelServersSettingsPanel m_atmssp = new AbstractTableModelServersSettingsPanel();
   JTableValtarex m_jTableServers = new JTableValtarex(m_atmssp);
   /**
    * Renders column 0 and tracks which cell the pointer is over, so the mouse handlers can tell
    * whether the pointer is on a path's text.
    */
   final DefaultTableCellRendererConnectionPath m_dtcrConnectionPath = new DefaultTableCellRendererConnectionPath();
   /**
    * Row data indexed by table row number; mousePressed reads entry nRow directly, so this array
    * must stay in step with the model's data, as it does because both are set together.
    */
   ServersSettingsConnectionPathInfo[] m_asscpiConnections = new ServersSettingsConnectionPathInfo[0];

   /**
    * isEncryptionEnabled compares each of the three values it reads against this level.
    */
   private static final int ENCRYPTION_LEVEL_ENABLED = 2;
   private static final int TABLE_ROW_HEIGHT = 24;
   private static final int TABLE_ROW_MARGIN = 5;
   
   public JPanelSettingsServers() throws ExceptionConstructorFailed
   {
      // The parent frame is not set here, yet getConnectionPathInformation, launchVideo and the
      // resync action all dereference m_jfdaParentFrame, so it must be set before initialize runs.
      super(null, ViewPlusBranding.getServerName(false), ViewPlusBranding.getServerName(false), "", "IDH_SETTINGS_TAB_SERVERS");
      try
      {
         super.m_szDescription = MessageFormat.format(res.getString("IDS_0_connections"), ViewPlusBranding.getServerName(true));
         createPanelComponents();
      }
      catch(Exception e)
      {
         // Any failure while building components is logged and rethrown as
         // ExceptionConstructorFailed, so a caller never receives a half-built panel.
         String errMsg = MessageFormat.format(res.getString("IDS_Failed_to_construct"), ViewPlusBranding.getServerName(false));
         logError(errMsg, e);
         throw new ExceptionConstructorFailed(errMsg);
      }
   }
   
   public JPanelSettingsServers(JFrameDsAmp jfdaParentFrame) throws ExceptionConstructorFailed
   {
      super(null, ViewPlusBranding.getServerName(false), ViewPlusBranding.getServerName(false), "", "IDH_SETTINGS_TAB_SERVERS");
      try
      {
         // The frame is stored before createPanelComponents so that it is in place before any
         // registered event can trigger initialize.
         super.m_jfdaParentFrame = jfdaParentFrame;
         super.m_szDescription = MessageFormat.format(res.getString("IDS_0_connections"), ViewPlusBranding.getServerName(true));
         createPanelComponents();
      }
      catch(Exception e)
      {
         String errMsg = MessageFormat.format(res.getString("IDS_Failed_to_construct"), ViewPlusBranding.getServerName(false));
         logError(errMsg, e);
         throw new ExceptionConstructorFailed(errMsg);
      }
   }
   
   public void createPanelComponents() throws Exception
   {
      // The layout must exist before setupTable, which configures the table that jbInit has
      // already placed in the scroll pane.
      jbInit();
      setupTable();

      int[] aiEvents = {1, 3, 2};

      // The panel stays registered until onDestroy removes it; each broadcast of the listed event
      // IDs reaches doHandleEvent.
      ViewPlusEventBroadcaster.addListener(this, aiEvents);
   }

   private void setupTable()
   {
      m_jTableServers.setRowSelectionAllowed(false);
      m_jTableServers.getTableHeader().setReorderingAllowed(false);
      m_jTableServers.setShowGrid(false);
      // Row height 24 with margin 5 gives the path text room that the hover hit test relies on.
      m_jTableServers.setRowHeight(TABLE_ROW_HEIGHT);
      m_jTableServers.setRowMargin(TABLE_ROW_MARGIN);

      TableColumn tcDeviceList = (m_jTableServers.getColumnModel()).getColumn(0);
                
      TableColumn tcServersList = (m_jTableServers.getColumnModel()).getColumn(1);
      // Column 1 shows the server name with a renderer that draws no focus border, since row
      // selection is turned off.
      tcServersList.setCellRenderer(new TableCellRendererNoFocus());

      // Column 0 uses the shared hover renderer so that its text can behave like a link.
      tcDeviceList.setCellRenderer(m_dtcrConnectionPath);

      createTableMouseListeners();
   }
   
   private void createTableMouseListeners()
   {
   	((Component) m_jTableServers).addMouseListener(new MouseAdapter()
      {
         public void mousePressed(MouseEvent e)
         {
            // Only a plain left press counts; with a held key or any other button the modifiers
            // differ from BUTTON1_MASK exactly and the press is only logged.
            if(e.getModifiers() != InputEvent.BUTTON1_MASK)
            {
               Trace.logInfo("JPanelSettingsServers:mousePressed", "Modifiers = " + e.getModifiers());
               return;
            }

            Point pt = e.getPoint();

            int nCol = ((JTable)m_jTableServers).columnAtPoint(pt);
            int nRow = ((JTable)m_jTableServers).rowAtPoint(pt);

            if(nCol == 0)
            {
               // The launch happens only when the renderer's static flag reports the pointer over
               // the cell's text, not anywhere in the cell.
               if(DefaultTableCellRendererConnectionPath.isMouseOverCellText())
               {
                  final ServersSettingsConnectionPathInfo info = m_asscpiConnections[nRow];
                  // The video launch runs on its own thread because it makes database, network and
                  // SNMP calls that would otherwise block the event thread.
                  Thread t = new Thread(new Runnable() { public void run()
                  {
                     launchVideo(info);
                  }});
                  t.start();
               }
            }
         }

         public void mouseExited(MouseEvent e)
         {
            // Clearing the cursor, the hover cell and the text flag on exit keeps a row from
            // staying highlighted after the pointer leaves the table.
            JPanelSettingsServers.this.getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            m_dtcrConnectionPath.setMouseOverRowCol(-1, -1);
            DefaultTableCellRendererConnectionPath.setMouseOverCellText(false);
            m_jTableServers.repaint();
         }
      });
      ((Component) m_jTableServers).addMouseMotionListener(new MouseMotionAdapter()
      {
         public void mouseMoved(MouseEvent e)
         {
            Point pt = e.getPoint();

            int nCol = m_jTableServers.columnAtPoint(pt);
            int nRow = m_jTableServers.rowAtPoint(pt);

            if(nCol == 0)
            {
               // The point is passed along with row and column so the renderer can hit-test the
               // text during the repaint that follows.
               m_dtcrConnectionPath.setMouseOverRowCol(nRow, nCol, pt);
               m_jTableServers.repaint();

               if(DefaultTableCellRendererConnectionPath.isMouseOverCellText())
               {
                  JPanelSettingsServers.this.getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                  // The flag is cleared on both branches after it is read, so each move starts
                  // from false and the renderer must set it again.
                  DefaultTableCellRendererConnectionPath.setMouseOverCellText(false);
               }
               else
               {
                  DefaultTableCellRendererConnectionPath.setMouseOverCellText(false);
                  JPanelSettingsServers.this.getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
               }
            }
            else
            {
               // Outside column 0 any hover state is dropped, with row and column set to -1,
               // meaning no cell.
               JPanelSettingsServers.this.getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
               m_dtcrConnectionPath.setMouseOverRowCol(-1, -1);
               DefaultTableCellRendererConnectionPath.setMouseOverCellText(false);
               m_jTableServers.repaint();
            }
         }
      });
   }
   
   private void jbInit() throws Exception
   {
      // The scroll pane sits in column 0 and takes all spare space with weights of 1.0; the button
      // panel in column 1 keeps its preferred size at the top left.
      this.setLayout(gridBagLayout2);

      m_jPanelButtons.setLayout(gridBagLayout1);
      m_jButtonResync.setText(res.getString("IDS_Resync"));
      m_jButtonResync.addActionListener(new ActionListener()
         {

            public void actionPerformed(ActionEvent actionEvent)
            {
               m_jButtonResync_actionPerformed(actionEvent);
            }
         });
      // Both the viewport and the table use the system window colour, so the area below the last
      // row matches the rows.
      m_jScrollPaneServers.getViewport().setBackground(SystemColor.window);
      m_jScrollPaneServers.setPreferredSize(new Dimension(300, 300));
      ((JComponent) m_jTableServers).setBackground(SystemColor.window);
      this.add(m_jScrollPaneServers, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
      m_jScrollPaneServers.getViewport().add(m_jTableServers, null);
      this.add(m_jPanelButtons, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 15), 0, 0));
      m_jPanelButtons.add(m_jButtonResync, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
   }

   public boolean initialize()
   {
      try
      {
         // A failed server query stops initialize with false before any rows are rebuilt.
         getServersFromDB();
      }
      catch(Exception e)
      {
         Trace.logError("ServersPanel:initialize", "Unable to retrieve servers", e);
         return false;
      }

      try
      {
         // Returns true only when both steps succeed; on failure the previous rows stay in place.
         getConnectionPathInformation();
         return true;
      }
      catch(Exception e)
      {
         Trace.logError("JPanelSettings:initialize", "Unable to get connection paths");
         return false;
      }
   }

   public void onDestroy()
   {
      logInfo("onDestroy() was called.");
      // Removal errors are ignored, so onDestroy can be called even when the listener is no longer
      // registered.
      try
         {ViewPlusEventBroadcaster.removeListener(this);}
      catch(ExceptionInvalidArgument e){}
   }

   /**
    * Returns every server name followed by the localized IDS_None label; for example two servers
    * give three entries, and no servers at all, signalled by ExceptionNoValue, give just the
    * label.
    */
   private String[] getServersFromDB() throws ExceptionRequestFailed
   {
      try
      {
         ServerInfo[] asi = ServersDb.getServerList();

         String[] asServers = new String[asi.length + 1];

         for(int i = 0; i < asi.length; i++)
            asServers[i] = asi[i].getName();

         asServers[asi.length] = res.getString("IDS_None");
         
         return asServers;
      }
      catch(ExceptionNoValue e)
         { return new String[]{res.getString("IDS_None")}; }
   }

   /**
    * Builds one row per interface of the current appliance: connection type 0 gives a row with no
    * server, 1 looks up the server by connection ID, and 2 expands the connected appliance as a
    * switch, while any other type adds nothing.
    */
   private void getConnectionPathInformation() throws ExceptionRequestFailed
   {
      Vector v = new Vector();
      Vector vInterfaces = new Vector();
      ApplianceInfo appinfo = null;
      InterfaceInfo[] aii = null;
      try
      {
         appinfo = super.m_jfdaParentFrame.getApplianceInfo();
         aii = InterfacesDb.getInterfaceInfoList("WHERE APPLIANCE_ID=" + Integer.toString(appinfo.getID()));
      }
      catch(ExceptionNoValue e)
      {
         // An appliance with no interfaces gives an empty table rather than an error, since v is
         // still empty at this point.
         m_asscpiConnections = new ServersSettingsConnectionPathInfo[v.size()];
         v.copyInto(m_asscpiConnections);
         m_atmssp.setTableData(m_asscpiConnections);
         return;
      }
      catch(Exception e)
      {
         Trace.logError("JPanelSettings:getConnectionPathInformation", "Unable to get appliance interfaces.");
         // Any other lookup failure leaves the current rows untouched and is reported to
         // initialize as ExceptionRequestFailed.
         throw new ExceptionRequestFailed();
      }
      try
      {
         for(int i = 0; i < aii.length; i++)
         {
            InterfaceInfo ii = aii[i];

            if(ii.getConnType() == 0)
               v.add(new ServersSettingsConnectionPathInfo(ii.getName(), res.getString("IDS_None"), false, vInterfaces));
            else if(ii.getConnType() == 1)
            {
               ServerInfo si = ServersDb.getServerInfo(ii.getConnID());
               v.add(new ServersSettingsConnectionPathInfo(ii.getName(), si.getName(), false, vInterfaces));
            }
            else if(ii.getConnType() == 2)
            {
               ApplianceInfo ai = AppliancesDb.getApplianceInfo(ii.getConnID());
               // Interfaces that reach the same switch name are expanded only once; later ones are
               // skipped by doesSwitchAlreadyExist.
               String strSwitchName = ConnectionPath.parseSwitchName(ai.getName());

               if(!doesSwitchAlreadyExist(v, strSwitchName))
               {
                  //Now that we determined because of this interfaces that a switch is connected, get all the source interfaces that
                  //cause this switch to be connected.
                  InterfaceInfo[] ai2 = InterfacesDb.getInterfaceInfoList("WHERE (APPLIANCE_ID=" + Integer.toString(appinfo.getID()) + ")" +
                                                                        " AND" +
                                                                        " (CONN_ID=" + Integer.toString(ii.getConnID()) + ")" +
                                                                        " AND" +
                                                                        " (CONN_TYPE=" + Integer.toString(2) + ")");
                  // The names of every local interface wired to this switch are collected so that
                  // a click on any switch row can open one path per source.
                  for(int y = 0; y < ai2.length; y++)
                     vInterfaces.add(ai2[y].getName());

                  //Now, connect each interface connected to the switch
                  InterfaceInfo[] aii2 = InterfacesDb.getInterfaceInfoList("WHERE APPLIANCE_ID=" + Integer.toString(ii.getConnID()));

                  // Each switch port becomes a row labelled switch name, arrow, port name, for
                  // example SW1➡Port3; ports of any type other than 0 or 1 are skipped.
                  for(int x = 0; x < aii2.length; x++)
                  {
                     InterfaceInfo ii2 = aii2[x];

                     if(ii2.getConnType() == 0)
                        v.add(new ServersSettingsConnectionPathInfo(strSwitchName + "\u27a1" + ii2.getName(), res.getString("IDS_None"), true, vInterfaces));
                     else if(ii2.getConnType() == 1)
                     {
                        ServerInfo si = ServersDb.getServerInfo(ii2.getConnID());
                        v.add(new ServersSettingsConnectionPathInfo(strSwitchName + "\u27a1" + ii2.getName(), si.getName(), true, vInterfaces));
                     }
                  }

                  // The same vector object is reused for the next switch, and its contents are
                  // cleared after each expansion.
                  vInterfaces.removeAllElements();
               }
            }
         }

         // The array and the model are replaced only after the whole loop succeeds; an exception
         // part way through leaves the old rows in place.
         m_asscpiConnections = new ServersSettingsConnectionPathInfo[v.size()];
         v.copyInto(m_asscpiConnections);
         m_atmssp.setTableData(m_asscpiConnections);
      }
      catch(Exception e)
      {
         Trace.logError("JPanelSettings:getConnectionPathInformation", "Unable to get connection paths");
         throw new ExceptionRequestFailed();
      }
   }

   /**
    * A row counts as this switch when it is a switch row whose connection path begins with the
    * switch name and the arrow, which holds for every row the switch expansion builds.
    */
   private boolean doesSwitchAlreadyExist(Vector v, String strSwitchName)
   {
      // Scans the rows in order and stops at the first match, so the cost grows with the number of
      // rows built so far.
      boolean bFound = false;

      for(int i = 0; i < v.size(); i++)
      {
         ServersSettingsConnectionPathInfo ci = (ServersSettingsConnectionPathInfo) v.elementAt(i);

         if(ci.isSwitch() && ci.getConnectionPath().startsWith(strSwitchName + "\u27a1"))
         {
            bFound = true;
            break;
         }
      }

      return bFound;
   }

   final void launchVideo(ServersSettingsConnectionPathInfo cpi)
   {
      try
      {
         // The busy state is cleared on every exit path below, both normal and exceptional, before
         // any dialog or viewer appears.
         super.m_jfdaParentFrame.setBusy(true);

         boolean applianceReady = DsNmmInterface.checkApplianceVideoAvailability(
               super.m_jfdaParentFrame.m_aiAppliance.getAddress(), null, super.m_jfdaParentFrame);
         // When the availability check fails the method returns quietly without showing its own
         // message.
         if(!applianceReady)
         {
            super.m_jfdaParentFrame.setBusy(false);
            return;
         }

         String strEncryption;

         // The connection mode is chosen from the appliance's encryption settings; an error
         // reading them reaches the generic handler below.
         if(isEncryptionEnabled())
            strEncryption = "conn=AVSP-SSL";
         else
            strEncryption = "conn=AVSP-CLEAR";
         super.m_jfdaParentFrame.setBusy(false);

         String strServer = "";

         String strTitle;
         // A row with no server is titled by its path, with each arrow replaced by "->", for
         // example SW1➡Port3 becomes SW1->Port3; otherwise the server name is used.
         if(cpi.getServer().equals(res.getString("IDS_None")))
         {
            String strPath = cpi.getConnectionPath();

            StringBuffer sb = new StringBuffer();
            for(int i = 0; i < strPath.length(); i++)
            {
               if(strPath.charAt(i) == '\u27a1')
               {
                  sb.append('-');
                  sb.append('>');
               }
               else
                  sb.append(strPath.charAt(i));
            }
            strPath = sb.toString();
            strTitle = strPath;
         }
         else
            strTitle = cpi.getServer();

         // Gives, for example, title="SW1->Port3 - " followed by the localized viewer label, with
         // the whole value in double quotes.
         strTitle = "title=\"" + strTitle + " - " + res.getString("IDS_Video_Session_Viewer") + '"';
         String strUser = "user=" + CachedCredentials.getUsername();
         String strPassword = "password=" + CachedCredentials.getPassword();
         String strIFInstanceA = "ifaceviewer=com.valtarex.viewplus.services.DsVideoViewerInterface";
         String[] aPaths = createPathArguments(cpi);
         // The viewer receives title, user, password, interface class and connection mode in that
         // order, then one argument per path.
         Vector v = new Vector();
         v.add(strTitle);
         v.add(strUser);
         v.add(strPassword);
         v.add(strIFInstanceA);
         v.add(strEncryption);

         for(int i = 0; i < aPaths.length; i++)
         {
            v.add(aPaths[i]);
            Trace.logInfo("ServersSettings:launchVideo", "Launching video Path = " + aPaths[i]);
         }

         String[] aParameters = new String[v.size()];
         v.copyInto(aParameters);

         // The viewer is started on this worker thread, not on the event thread.
         videoViewer.main(aParameters);
      }
      catch(ExceptionRequestFailed err)
      {
         super.m_jfdaParentFrame.setBusy(false);
         String strErrorMessage = MessageFormat.format(res.getString("IDS_Appliance_not_available"), ViewPlusBranding.getApplianceName(true), err.getMessage());
         Message.show(super.m_jfdaParentFrame, strErrorMessage);
      }
      catch(Exception err)
      {
         super.m_jfdaParentFrame.setBusy(false);
         String strErrorMessage = MessageFormat.format(res.getString("IDS_Appliance_not_available"), ViewPlusBranding.getApplianceName(true), res.getString("IDS_Unknown_error"));
         Message.show(super.m_jfdaParentFrame, strErrorMessage);
      }
   }

   private boolean isEncryptionEnabled() throws Exception
   {
      try
      {
         Object[] loids = 
         {
            "valtarex.ds.dsManagement.dsServer.dsEncryptionTable.dsEncryptionTableEntry.dsEncryptionTableControl.1",
            "valtarex.ds.dsManagement.dsServer.dsEncryptionTable.dsEncryptionTableEntry.dsEncryptionTableControl.2",
            "valtarex.ds.dsManagement.dsServer.dsEncryptionTable.dsEncryptionTableEntry.dsEncryptionTableControl.3"
         };

         // Reads three values in one request; the result is expected to hold one entry per
         // identifier, in the same order.
         InterfaceValueObject[] lovos = DsSnmpHelper.getValues(super.m_jfdaParentFrame, loids);

         // Encryption counts as enabled when any of the three values equals 2.
         return(lovos[0].getInteger().intValue() == ENCRYPTION_LEVEL_ENABLED ||
                lovos[1].getInteger().intValue() == ENCRYPTION_LEVEL_ENABLED ||
                lovos[2].getInteger().intValue() == ENCRYPTION_LEVEL_ENABLED);
      }
      catch(Exception e)
      {
         Trace.logError("JPanelSettingsServers:isEncryptionEnabled", "Error obtaining encryption level", e);
         // The exception is logged and rethrown so that launchVideo reports the failure to the
         // user.
         throw e;
      }
   }

   private String[] createPathArguments(ServersSettingsConnectionPathInfo cpi) throws ExceptionRequestFailed
   {
      Vector vPathInfo = new Vector();

      try
      {
         ApplianceInfo appinfo = super.m_jfdaParentFrame.getApplianceInfo();

         String strServerName = cpi.getServer();
         int nServerID = 0;

         // A row with no server becomes server ID 0 with an empty name; any other name must match
         // exactly one server record, or the request fails.
         if(strServerName.equals(res.getString("IDS_None")))
         {
            nServerID = 0;
            strServerName = "";
         }
         else
         {
            ServerInfo[] aServer = ServersDb.getServerList("WHERE NAME=" + SqlCmd.quote(strServerName));
            if(aServer.length != 1)
               throw new ExceptionRequestFailed();
            nServerID = aServer[0].getID();
         }

         // A switch row yields one path per source interface collected for it, all sharing the
         // channel number taken from the row's label; any other row yields one path that uses the
         // row's label as the source and an empty channel.
         if(cpi.isSwitch())
         {
            String strChannelNumber = getSwitchChanNum(cpi.getConnectionPath());
            Vector vASource = cpi.getInterfacesConnectedToSwitch();
            for(int i = 0; i < vASource.size(); i++)
            {
               String strSource = (String) vASource.elementAt(i);
               vPathInfo.add(
                  new DsViewerCmdLinePathInfo(appinfo.getAddress(), "", strSource, /*Channel Number*/strChannelNumber, nServerID, strServerName));
            }
         }
         else
         {
            vPathInfo.add(
               new DsViewerCmdLinePathInfo(appinfo.getAddress(), "", cpi.getConnectionPath(), /*Channel Number*/"", nServerID, strServerName));
         }

         Vector vPaths = new Vector();
         for(int i = 0; i < vPathInfo.size(); i++)
            vPaths.add(((DsViewerCmdLinePathInfo) vPathInfo.elementAt(i)).createPathArgument());

         String[] aPaths = new String[vPaths.size()];
         vPaths.copyInto(aPaths);

         return aPaths;
      }
      catch(Exception e)
      {
         // Every failure, including a server name that matches no record or several, is reported
         // as ExceptionRequestFailed.
         Trace.logError("JPanelSettingsServers:createPathArguments", "Error creating paths", e);
         throw new ExceptionRequestFailed();
      }
   }

   /**
    * Takes the text after the last arrow and returns it from its first digit onward, for example
    * SW1➡Port 12 gives "12"; text with no digit gives "", while a path with no arrow or nothing
    * after it throws.
    */
   private String getSwitchChanNum(String strPath) throws ExceptionRequestFailed
   {
      String strChannel = "";

      int nIndex = strPath.lastIndexOf('\u27a1');

      if(nIndex == -1)
      {
         Trace.logError("JPanelSettingsServers:createPathArguments", "Error parsing path.");
         throw new ExceptionRequestFailed();
      }
      else
      {
         String strToParse = strPath.substring(nIndex + 1).trim();
         if(strToParse.length() == 0)
         {
            Trace.logError("JPanelSettingsServers:createPathArguments", "Empty Names.");
            throw new ExceptionRequestFailed();
         }
         else
         {
            for(int i = 0; i < strToParse.length(); i++)
            {
               if(Character.isDigit(strToParse.charAt(i)))
               {
                  strChannel = strToParse.substring(i);
                  break;
               }
            }
         }
      }
      return strChannel;
   }
   
   void m_jButtonResync_actionPerformed(ActionEvent actionEvent)
   {
      doActionResyncButton();
   }

   private void doActionResyncButton()
   {
      // The wizard runs on its own thread so the button handler returns at once; on failure only a
      // fixed message is shown and the exception detail is dropped.
      Thread t = new Thread(new Runnable() { public void run()
      {
         try
         {
            DsResyncWizard.showWizard(m_jfdaParentFrame, m_jfdaParentFrame.getApplianceInfo());
         }
         catch(Exception e)
         {
            String strMessage = res.getString("IDS_Could_not_start_the");
            Message.show(m_jfdaParentFrame, strMessage);
         }
      }});

      t.start();
   }

   public void doHandleEvent(Object src, int nEvent)
   {
   	Trace.logInfo("ServersEventListenerInterface:doHandleEvent", "Received event ID=" + nEvent);

      // A visible panel reloads at once; a hidden one only sets the inherited m_nState to 101 and
      // does not reload.
      if(isVisible())
         initialize();
      else
         this.m_nState = 101;
   }
}
