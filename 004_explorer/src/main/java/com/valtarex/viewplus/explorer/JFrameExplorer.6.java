package com.valtarex.viewplus.explorer;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.LaunchBrowser;
import com.valtarex.lib.util.Message;
import com.valtarex.viewplus.services.NmmInfo;
import com.valtarex.viewplus.services.OptionsDb;
import com.valtarex.viewplus.services.ViewPlusEventBroadcaster;
import java.awt.Frame;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.MenuEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class JFrameExplorer extends JFrame
{
  static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.explorer.Res");
  JMenuItemStatus jMenuItemEditDelete =    new JMenuItemStatus();
  JMenuItemStatus jMenuItemEditRename =    new JMenuItemStatus();
  JMenuItemStatus jMenuItemEditAssignTo =  new JMenuItemStatus();
  JTree jTreeGroups =  new JTree();
  JTableValtarex jTableUnitList = new JTableValtarex() {
    public void drop(DropTargetDropEvent e){
      Trace.logInfo("JFrameExplorer:drop", "Dropping on unit list");

      // Reject TransferData flavor(This is the Type of Object that can be dragged here)
      if (!e.isDataFlavorSupported(new DataFlavor (com.valtarex.viewplus.explorer.UnitInfo.class, "N/A:" + com.valtarex.viewplus.explorer.UnitInfo.class.getName()))){
        Trace.logError("JFrameExplorer:JTableValtarex:drop", "Drop target cannot accept the flavor." );
        e.rejectDrop();
        return;
      }

      Transferable tr = e.getTransferable();
      try {
        // Any failure in this block, such as an unsupported flavor or a failing getTransferData,
        // ends in the catch below and rejects the drop.
        if (e.isDataFlavorSupported(new DataFlavor (Class.forName(com.valtarex.viewplus.explorer.UnitInfo.class.getName()), "N/A:" + com.valtarex.viewplus.explorer.UnitInfo.class.getName())))  {
          // get the data flavors to drop the transferable on.
          Object obj = tr.getTransferData(new DataFlavor (Class.forName(com.valtarex.viewplus.explorer.UnitInfo.class.getName()), "N/A:" + com.valtarex.viewplus.explorer.UnitInfo.class.getName()));
          // acceptDrop has to come before dropComplete. super.drop then runs only after the drop
          // has been reported as complete.
          e.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
          e.getDropTargetContext().dropComplete(true);
          Trace.logInfo("JFrameExplorer:drop", "Test." + obj + "," + obj.getClass());

          // Call the super class implementation finally.
          super.drop(e);
        }
        else {
          e.rejectDrop();
        }
      }
      catch (Exception ex) {
        ex.printStackTrace();
        e.rejectDrop();
      }
    }
  };

  /**
   * This is the owner passed to the Discover wizard.
   */
  private static JFrameExplorer m_jframeexplorer = null;
private DefaultMutableTreeNode m_dmtnRootNode = null;
/**
 * This is read by doActionManageAppliance to map an appliance's NMM ID to the class that manages
 * it.
 */
NmmInfo[] m_aniNmmInfoCache = null;
/**
Remove the currently selected node from the tree view(JTree)
*/
private void deleteFromTreeView() {
  // The delete work and its dialogs run on a separate thread so the menu action returns at once.
  new Thread(
      new Runnable() {
    public void run() {
      try {
        GspTreeNodeInfo gtni = getSelectedTreeNodeInfo();
        //the node must exist
        if ( gtni == null ) {
          Trace.logError("JFrameExplorer:deleteFromTreeView",
            "a node is not selected");
          return;
        }
        DefaultMutableTreeNode dmtnCurrent = null;
        DefaultTreeModel dmtnTree = null;
        // m_dmtnRootNode is the lock for tree access from worker threads, so it must be set before
        // any of these actions run. Synchronizing on null throws a NullPointerException that
        // neither catch here handles.
        synchronized(m_dmtnRootNode) {
          // The node and model are captured before the warning dialog opens. A later case 14
          // removal therefore removes the node selected at the start, even if the selection
          // changes while the dialog is up.
          dmtnCurrent = (DefaultMutableTreeNode) jTreeGroups.getLastSelectedPathComponent();
          dmtnTree = (DefaultTreeModel) jTreeGroups.getModel();
        }
        switch ( gtni.getType() ) {
          //server type
          case 6:
            if ( showDeleteServerTypeWarning(gtni.getName()) ) {
              //Show the busy cursor and disable the Explorer interface
              //during the delete operation
              showBusyCursor();
              disableJFrameExplorer();
              UnitsDb.deleteServerType(gtni.getName());
              //Restore the regular (Explorer) cursor and
              //enable the Explorer interface
              showNormalCursor();
              enableJFrameExplorer();
              //Fire an event to advise those listening for a database change.
              ViewPlusEventBroadcaster.fireDatabaseModifiedEvent();
            }
            break;

          //custom field 1 value
          case 9:
            if ( showDeleteCustomField1ValueWarning(gtni.getName()) ) {
              //Show the busy cursor and disable the Explorer interface
              //during the delete operation
              showBusyCursor();
              disableJFrameExplorer();
              UnitsDb.deleteCustomField1Value(gtni.getName());
              //Restore the regular (Explorer) cursor and
              //enable the Explorer interface
              showNormalCursor();
              enableJFrameExplorer();
              //Fire an event to advise those listening for a database change.
              ViewPlusEventBroadcaster.fireDatabaseModifiedEvent();
            }
            break;

          //custom field 2 value below a custom field 1 value
          case 11:
            String szCustomField1Value = (String) gtni.getValue("Custom Field 1 Value");
            if ( showDeleteCustomField2ValueWarning (szCustomField1Value, gtni.getName()) ) {
              //Show the busy cursor and disable the Explorer interface
              //during the delete operation
              showBusyCursor();
              disableJFrameExplorer();
              UnitsDb.deleteCustomField2Value(szCustomField1Value, gtni.getName());
              //Restore the regular (Explorer) cursor and
              //enable the Explorer interface
              showNormalCursor();
              enableJFrameExplorer();
              //Fire an event to advise those listening for a database change.
              ViewPlusEventBroadcaster.fireDatabaseModifiedEvent();
            }
            break;

          //user defined folder
          case 14:
            // Only this case removes the node from the tree directly. The other cases change the
            // database and fire the modified event without touching the tree.
            String szID = (String) gtni.getValue("FOLDER ID");
            if ( showDeleteFolderWarning(szID, gtni.getName()) ) {
              //Show the busy cursor and disable the Explorer interface
              //during the delete operation
              showBusyCursor();
              disableJFrameExplorer();
              UnitsDb.deleteFolder(szID);
              //update the tree view by removing the node
              synchronized(m_dmtnRootNode) {
                dmtnTree.removeNodeFromParent(dmtnCurrent);
              }
              //Restore the regular (Explorer) cursor and
              //enable the Explorer interface
              showNormalCursor();
              enableJFrameExplorer();
              //Select the first visible node in the tree
              if ( !jTreeGroups.isRootVisible() ) {
                if ( jTreeGroups.getRowCount() >= 1 )
                  jTreeGroups.addSelectionRow(0);
              }
              else {
                if ( jTreeGroups.getRowCount() >= 2 )
                  jTreeGroups.addSelectionRow(1);
              }
            }
            break;
          default:
            Trace.logInfo("JFrameExplorer:deleteFromTreeView",
              "node type not valid for delete");
            break;
        }
      }
      catch (ExceptionRequestFailed ex) {
        // The exception skips the cursor and enable calls inside the switch case, so both are
        // repeated here to leave the frame usable.
        String msg =
          res.getString("IDS_Delete_was");
        Message.show(JFrameExplorer.this, msg);
        showNormalCursor();
        enableJFrameExplorer();
      }
      catch (ExceptionNoValue ex2) {
        String msg =
          res.getString("IDS_Delete_was1");
        Message.show(JFrameExplorer.this, msg);
        showNormalCursor();
        enableJFrameExplorer();
      }
    }
  }).start();
}
  
final void doActionBrowse() {
  new Thread(new Runnable() {
    public void run() {
          //get the unique unit ID
          int[] aiSelectedRows = ((JTable) jTableUnitList).getSelectedRows();
          // Exactly one row must be selected, because the URL comes from a single UnitInfo.
          if ( aiSelectedRows.length != 1 ) {
            Trace.logError("JFrameExplorer:doActionBrowse",
              "more than one unit is selected");
            String msg =
              res.getString("IDS_Could_not_launch_the");
            Message.show(JFrameExplorer.this, msg);
            return;
          }
          UnitInfo ui = null;
          try {
              ui = ((AbstractTableModelUnitList) ((JTable) jTableUnitList).getModel()).getRow(
                aiSelectedRows[0]);
          }
          catch(ExceptionInvalidArgument e) {
              // Code shouldn't reach here.
          }
          // Only non-appliance units open their browser URL here. An appliance, or a unit with an
          // empty URL, gets a message instead.
          if ( !ui.m_bIsAppliance ) {
            if ( ui.m_szBrowserURL.length() == 0 ) {
              Trace.logError("JFrameExplorer:doActionBrowse",
              "an URL is not defined");
              String msg =
                res.getString("IDS_Could_not_launch_the2");
              Message.show(JFrameExplorer.this, msg);
              return;
            }
            String szBrowserPath = "";
            
            try {
                // A custom browser path is read only when ExplorerBrowserEnabled is not true. If
                // the option is true, or reading it fails, szBrowserPath stays empty and the
                // default browser is launched.
                if ( true != OptionsDb.getBooleanValue("ExplorerBrowserEnabled") ) {
                szBrowserPath = OptionsDb.getStringValue("ExplorerBrowserPath");
              }
            }
            catch(Exception e) {
                Trace.logError("JFrameExplorer:doActionBrowse",
                  "Failed to get the browser options from the database");
            }

            try {
              Trace.logInfo("JFrameExplorer:doActionBrowse",
              new StringBuffer().
              append("About to launch the browser to URL=").
              append(ui.m_szBrowserURL).toString());

              if ( szBrowserPath.length() == 0 ) {
                LaunchBrowser.launchDefaultBrowser(ui.m_szBrowserURL);
              }
              else {
                LaunchBrowser.launchBrowser(ui.m_szBrowserURL, szBrowserPath);
              }
              Trace.logInfo("JFrameExplorer:doActionBrowse",
              "The browser was successfully launched");
            }
            catch(ExceptionRequestFailed e) {
              Trace.logError("JFrameExplorer:doActionBrowse",
              "Failed to launch the browser");
              String msg =
                res.getString("IDS_Could_not_execute_the");
              Message.show(JFrameExplorer.this, msg);
            }
            return;
          }
          else {
            Trace.logError("JFrameExplorer:doActionBrowse",
              "more than one unit is selected");
            String msg =
              res.getString("IDS_Could_not_launch_the1");
            Message.show(JFrameExplorer.this, msg);
            return;
          }
    }
  }).start();
}
/**
 * doActionManageAppliance returns as soon as its thread has started, so the busy cursor is shown
 * only for that short span.
 */
void jButtonManage_actionPerformed(ActionEvent e) {
  showBusyCursor();
  doActionManageAppliance();
  showNormalCursor();
  repaint();
}
/**
Device Management menu | Manage device.  Launch the manage appliance dialog
based on appliance type.
*/
final void doActionManageAppliance() {
  new Thread(new Runnable() {
    public void run() {
      
      //get the unique unit ID
      int[] aiSelectedRows = ((JTable) jTableUnitList).getSelectedRows();
      // Exactly one row must be selected, because one appliance ID is passed to showAmp.
      if ( aiSelectedRows.length != 1 ) {
        Trace.logError("JFrameExplorer:doActionManageAppliance",
          "a single unit is not selected");
        return;
      }

      UnitInfo ui = null;
      try {
        //Get the selected row's UnitInfo
         ui = ((AbstractTableModelUnitList) ((JTable) jTableUnitList).getModel()).getRow(
           aiSelectedRows[0]);
      }
      catch(ExceptionInvalidArgument e) {
          // Code shouldn't reach here.
      }
      if ( !ui.m_bIsAppliance ) {
        Trace.logError("JFrameExplorer:doActionManageAppliance",
          "the unit is not an appliance");
        return;
      }

      //find the NMM class whose ID matches the appliance's NMM ID
      String szNmmClass = "";
     for ( int i = 0; i < m_aniNmmInfoCache.length; i++ ) {
        // m_aniNmmInfoCache must be filled before this runs. The first entry whose ID equals the
        // appliance's NMM ID wins, and no match leaves szNmmClass empty.
        if ( m_aniNmmInfoCache[i].getID() == ui.m_nNmmID) {
          szNmmClass = m_aniNmmInfoCache[i].getNmmClass();
          break;
        }
      }

      if ( szNmmClass.length() == 0 ) {
        Trace.logError("JFrameExplorer:doActionManageAppliance", new StringBuffer().
          append("An NMM class was not found for appliance type=").append(
          ui.m_szType).toString());
        String msg = res.getString(
            "IDS_Could_Not_Execute_Manage_Function"
            );
        Message.show(JFrameExplorer.this, msg);
        return;
      }

      //instantiate the NMM class and call the public show appliance dialog
      //method
      try {
        // The class named in the cache must have a public constructor taking a Frame and a public
        // showAmp(int) method. This frame is passed as the owner and the unit ID as the argument.
        Class cls = Class.forName(szNmmClass);
        Class[] clsFormalArguments = new Class[] {Frame.class};
        Constructor cstr = cls.getConstructor(clsFormalArguments);
        Object[] oArgument = {JFrameExplorer.this};
        Object oNMMInstance = cstr.newInstance(oArgument);
        Method method = cls.getMethod("showAmp", new Class[] {
          Integer.TYPE
        });
        method.invoke(oNMMInstance, new Object[] { new Integer(ui.m_nID) });
      }
      catch(InvocationTargetException e) {
        Trace.logError("JFrameExplorer:doActionManageAppliance", new StringBuffer().
          append("The showAmp method failed for NMM class=").
          append(szNmmClass).append(" ").
          append("Appliance ID=").append(ui.m_nID).
          append(" ").toString());
      }
      catch(Exception e) {
        Trace.logError("JFrameExplorer:doManageAppliance", new StringBuffer().
          append("Failed to launch the NMM showAmp method for NMM class=").
          append(szNmmClass).append(" ").
          append("Appliance ID=").append(ui.m_nID).
          toString(), e);
        String msg = res.getString(
          "IDS_Could_Not_Execute_Manage_Function"
          );
        Message.show(JFrameExplorer.this, msg);
      }
    }
  }).start();
}
void jMenuItemToolsDiscover_actionPerformed(ActionEvent e) {
  showBusyCursor();
  doActionToolsDiscover();
  showNormalCursor();
  repaint();
}
/**
Display the discover wizard.
*/
public void doActionToolsDiscover() {
  new Thread(new Runnable() {
    public void run() {
      try {
        // The wizard is owned by the static m_jframeexplorer rather than by this frame, so that
        // field must be set before the wizard is shown.
        JDialogWizard dialog = new JDialogWizard(m_jframeexplorer);
        ImageIcon imgWelcome = new ImageIcon(JDialogWizard.class.getResource("welcome.gif"));
          /* Welcome Panel
           */
          {
            // Each {0} in these resource strings is filled with the plural appliance name from
            // BrandingInfo.
            String szInfo = MessageFormat.format(res.getString("IDS_This_wizard_will_help"), 
                    new Object[] { BrandingInfo.getApplianceNamePlural() });
            
            // Page numbers run in order: welcome 1 leading to 2, interior panels 2 to 7,
            // completion 8. Each panel is built with the same number as the page position it
            // fills.
            dialog.addWelcomePage(
              1,
              2,
              res.getString("IDS_Discover_Wizard"),
              res.getString("IDS_Welcome_to_the"),
              szInfo + res.getString("IDS_that_are_already"),
              imgWelcome);
            dialog.setWizardButtons(10);
            dialog.setDefaultButton(2);
          }
          
          {
            //the Discover Device Wizard
            JPanelDiscoverWizardAddressRange jp = new JPanelDiscoverWizardAddressRange(
            dialog,
            2,
            res.getString("IDS_Discover_Wizard")
            );
            String szTitle = res.getString("IDS_Enter_Addr_Range");
            String szMessage = res.getString("IDS_Enter_the_IP_network");
            dialog.addInteriorPage(szTitle, szMessage, null, jp);
          }
          
          {
            JPanelDiscoverWizardSearchingNetwork jp = new JPanelDiscoverWizardSearchingNetwork(
              dialog,
              3,
              res.getString("IDS_Discover_Wizard")
              );
            String szTitle = res.getString("IDS_Searching_Network");
            String szMessage = res.getString("IDS_Network_search_is_in");
            dialog.addInteriorPage(szTitle, szMessage, null, jp);
          }
          
          {
            JPanelDiscoverWizardNoAppliancesFound jp = new JPanelDiscoverWizardNoAppliancesFound(
            dialog,
            4,
            res.getString("IDS_Discover_Wizard")
            );
            String szTitle = MessageFormat.format(res.getString("IDS_No_Appliances"),
                    new Object[] { BrandingInfo.getApplianceNamePlural() });
            String szMessage = 
              MessageFormat.format(res.getString("IDS_No_new_0_were_found"),
                    new Object[] { BrandingInfo.getApplianceNamePlural()});

            dialog.addInteriorPage(szTitle, szMessage, null, jp);
          }
          
          {
          //the Select Appliances dialog
            JPanelDiscoverWizardSelectAppliances jp = new JPanelDiscoverWizardSelectAppliances(
            dialog,
            5,
            res.getString("IDS_Discover_Wizard")
            );
            String szTitle = MessageFormat.format(res.getString("IDS_Select_Appliances"),
                    new Object[] { BrandingInfo.getApplianceNamePlural() });
            String szMessage = MessageFormat.format(res.getString("IDS_Select_the_0"),
                    new Object[] { BrandingInfo.getApplianceNamePlural() });

            dialog.addInteriorPage(szTitle, szMessage, null, jp);
          }
          
          {
            JPanelDiscoverWizardAddingAppliances jp = new JPanelDiscoverWizardAddingAppliances(
            dialog,
            6,
            res.getString("IDS_Discover_Wizard")
            );

            String szTitle = MessageFormat.format(res.getString("IDS_Adding_Appliances"),
                    new Object[] { BrandingInfo.getApplianceNamePlural() });
            String szMessage = MessageFormat.format(res.getString("IDS_Adding_0_To"),
                    new Object[] { BrandingInfo.getApplianceNamePlural() });

            dialog.addInteriorPage(szTitle, szMessage, null, jp);
          }
          
          {
            JPanelDiscoverWizardNotAllAppliancesAdded jp = new JPanelDiscoverWizardNotAllAppliancesAdded(
            dialog,
            7,
            res.getString("IDS_Discover_Wizard")
            );
            String szTitle = res.getString("IDS_Not_Successful");
            String szMessage = res.getString("IDS_One_or_more_devices");
            dialog.addInteriorPage(szTitle, szMessage, null, jp);
          }
          
          // These values must be in place before addCompletionPage, which builds the last page
          // from them.
          dialog.putValue("FinishHeader", res.getString("IDS_Completing_the"));
          dialog.putValue("FinishStatus", MessageFormat.format(res.getString("IDS_You_have_successfully"),
                  new Object[] { BrandingInfo.getApplianceNamePlural() }));

          dialog.putValue("FinishClose", res.getString("IDS_To_close_this_wizard"));
          dialog.putValue("FinishButtons", new Integer(4));

          dialog.addCompletionPage(
            8, res.getString("IDS_Discover_Wizard"), imgWelcome);


          ((Window)dialog).pack();
          dialog.setVisible(true);
        }
        catch (Exception e) {
          Trace.logError("JFrameExplorer", "failed to launch Discover Wizard");
        }
      }
    }
).start();

  }

  void jMenuItemDatabaseExport_actionPerformed(ActionEvent e) {
  showBusyCursor();
  doActionDatabaseExport();
  showNormalCursor();
  repaint();
}
//Database | Export the local database to an external file.

private void doActionDatabaseExport() {
  new Thread(new Runnable() {
    public void run() {
      try {
        DBaseFileExport lg = new DBaseFileExport(JFrameExplorer.this);
        // Any failure here, whether in the constructor or in export, is only logged and no message
        // reaches the user.
        lg.export();
      }
      catch (Exception e) {
        Trace.logError("JFrameExplorer:doActionDatabaseExport",
          "Invalid parameter in constructor.");
      }
    }
  }).start();
}

void jMenuItemDatabaseSave_actionPerformed(ActionEvent e) {
  showBusyCursor();
  doActionDatabaseSave();
  showNormalCursor();
  repaint();
}
//Database | Save the local database to an external file.
private void doActionDatabaseSave() {
  new Thread(new Runnable() {
    public void run() {
      try {
        DBaseFileSave lg = new DBaseFileSave(JFrameExplorer.this);
        // Any failure in the constructor or in save is only logged.
        lg.save();
      }
      catch (Exception e) {
        Trace.logError("JFrameExplorer:doActionDatabaseSave",
          "Invalid parameter in constructor.");
      }
    }
  }).start();
}

  void jMenuItemDatabaseLoad_actionPerformed(ActionEvent e) {
  showBusyCursor();
  doActionDatabaseLoad();
  showNormalCursor();
  repaint();
}
//Database | Load the database from a file.
private void doActionDatabaseLoad() {
  new Thread(new Runnable() {
    public void run() {
      try {
        DBaseFileLoad lg = new DBaseFileLoad(JFrameExplorer.this);
        // Any failure in the constructor or in load is only logged.
        lg.load();
      } catch (Exception e) {
        Trace.logError("JFrameExplorer:doActionDatabaseLoad", "Invalid parameter in constructor.");
      }
    }
  }).start();
}

 void jMenuItemNewFolder_actionPerformed(ActionEvent e) {
  showBusyCursor();
  doActionNewFolder();
  showNormalCursor();
  repaint();
}
//Display the Add Folder dialog
private void doActionNewFolder() {
  new Thread(new Runnable() {
    public void run() {
      try {
        GspTreeNodeInfo gtni = getSelectedTreeNodeInfo();
        if ( gtni == null )
          return;
        //a folder may only be added below a site node or a user defined folder
        if ( gtni.getType() != 12 &&
            gtni.getType() != 14)
          return;
        // A missing or non-numeric "FOLDER ID" throws. The catch below turns that into the "could
        // not add" message.
        int nParentID = Integer.parseInt((String) gtni.getValue("FOLDER ID"));
        JDialogNewFolder dialog = new JDialogNewFolder(JFrameExplorer.this, nParentID);
        dialog.setLocationRelativeTo(JFrameExplorer.this);
        dialog.setVisible(true);
        // The tree changes only when the dialog reports a folder was actually added, not merely
        // that it was closed.
        if ( !dialog.wasCanceled() && dialog.wasNewFolderAdded() ) {
          synchronized(m_dmtnRootNode) {
            GspTreeNodeInfo gtniFolder = new GspTreeNodeInfo(
                14,
                dialog.getNewFolderName()
                );
            // The new node is type 14 with its own FOLDER ID, so it can later hold subfolders and
            // be deleted through deleteFromTreeView.
            gtniFolder.putValue("FOLDER ID", dialog.getNewFolderID() + "");

            DefaultMutableTreeNode dmtnFolder = new DefaultMutableTreeNode(gtniFolder);
            // The selection is read again after the modal dialog closes, and the new node is
            // inserted below whatever is selected at that moment.
            DefaultMutableTreeNode dmtnSelected = (DefaultMutableTreeNode)
              jTreeGroups.getLastSelectedPathComponent();
            insertTreeNodeAlphabetically(dmtnSelected, dmtnFolder);
          }
        }
      }
      catch (Exception e) {
        Trace.logError("JFrameExplorer:doActionNewFolder", "Failed to launch JDialogNewFolder");
        String szMessage = res.getString("IDS_Could_not_add_a_new");
        Message.show(JFrameExplorer.this, szMessage);
      }
    }
  }).start();
}

  void jMenuEdit_menuSelected(MenuEvent e) {
  if ( jTreeGroups.hasFocus() ) {
    // Assign To depends on the unit table selection even while the tree has focus.
    if (jTableUnitList.getSelectedRowCount() == 1) {
      jMenuItemEditAssignTo.setEnabled(true);
    } else {
      jMenuItemEditAssignTo.setEnabled(false);
    }
    GspTreeNodeInfo gtni = getSelectedTreeNodeInfo();
    //nothing to delete or rename when no node is selected
    if ( gtni == null ) {
      jMenuItemEditDelete.setEnabled(false);
      jMenuItemEditRename.setEnabled(false);
      return;
    }
    // Deletion in deleteFromTreeView handles only types 6, 9, 11 and 14. Rename and Delete are
    // therefore left off for the fixed node types listed here.
    switch(gtni.getType()) {
      //these node types cannot be renamed or deleted
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 7:
      case 8:
      case 10:
      case 12:
      case 13:
      {
        jMenuItemEditDelete.setEnabled(false);
        jMenuItemEditRename.setEnabled(false);
        break;
      }
      default:
        jMenuItemEditDelete.setEnabled(true);
        jMenuItemEditRename.setEnabled(true);
       break;
    }
  }
  else {
    // With no units selected every item is off. With one, all are on. With several, only Delete is
    // on, since rename and assign work on a single unit.
    if (jTableUnitList.getSelectedRowCount() == 0) {
      jMenuItemEditDelete.setEnabled(false);
      jMenuItemEditRename.setEnabled(false);
      jMenuItemEditAssignTo.setEnabled(false);
    } else if (jTableUnitList.getSelectedRowCount() == 1) {
      jMenuItemEditDelete.setEnabled(true);
      jMenuItemEditRename.setEnabled(true);
      jMenuItemEditAssignTo.setEnabled(true);

    } else {
      jMenuItemEditDelete.setEnabled(true);
      jMenuItemEditRename.setEnabled(false);
      jMenuItemEditAssignTo.setEnabled(false);

    }
  }
}

void jMenuItemToolsOptions_actionPerformed(ActionEvent e) {
  showBusyCursor();
  doActionToolsOptions();
  showNormalCursor();
  repaint();
}

//Display the options dialog
public void doActionToolsOptions() {
  new Thread(new Runnable() {
    public void run() {
      try {
        // The dialog is placed over this frame and shown from its own thread. Any failure to build
        // or show it is only logged.
        JDialogOptions dialog = new JDialogOptions(JFrameExplorer.this, "", true);
        dialog.setLocationRelativeTo(JFrameExplorer.this);
        dialog.setVisible(true);
      }
      catch (Exception e) {
        Trace.logError("JFrameExplorer", "failed to launch JDialogOptions");
      }
    }
  }).start();
}
}
