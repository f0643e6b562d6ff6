package com.valtarex.viewplus.explorer;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.panels.JPanelBackgroundImages;
import com.valtarex.lib.util.Message;
import com.valtarex.viewplus.services.ActionItem;
import com.valtarex.viewplus.services.CustomFieldLabelsDb;
import com.valtarex.viewplus.services.NmmInfo;
import com.valtarex.viewplus.services.OptionsDb;
import com.valtarex.viewplus.services.ServersDb;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.Collator;
import java.util.Enumeration;
import java.util.ResourceBundle;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class JFrameExplorer extends JFrame
{
  static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.explorer.Res");

  JLabel jLabelStatus = new JLabel();
  JPanelBackgroundImages jPanelGroupSelectorPane = new JPanelBackgroundImages();
  JTree jTreeGroups  = new JTree();
  JTextField jTextFieldSearch       = new JTextField();
  JButton    jButtonSearch          = new JButton();
  JButton    jButtonClearResults    = new JButton();
  JTableValtarex jTableUnitList = new JTableValtarex()
  {
    protected void processKeyEvent(KeyEvent e)
    {
      // Acts only when Enter is released. When the search button is enabled, the key is consumed
      // here and never reaches the table. Otherwise, a single selected row launches that unit's
      // default action, and the key is still passed on to the table.
      if( e.getKeyCode() == KeyEvent.VK_ENTER && e.getID() == e.KEY_RELEASED )
      {
        if( jButtonSearch.isEnabled() )
        {
          new Thread( new Runnable()
          {
            public void run()
            {
              JFrameExplorer.this.showBusyCursor();
              JFrameExplorer.this.showNormalCursor();
              JFrameExplorer.this.enableJFrameExplorer();
            }
          }).start();
          return;
        }
        else
        {
          if ( getSelectedRows().length == 1 )
          {
            try
            {
              UnitInfo ui = ((AbstractTableModelUnitList)jTableUnitList.getModel()).getRow( jTableUnitList.getSelectedRow() );
              launchDefaultActionForUnit( ui );
            }
            catch( ExceptionInvalidArgument e3 )
            {
              Trace.logError("JFrameExplorer", "no unit info in unit list selection", e3 );
            }
          }
        }
      }
      super.processKeyEvent( e );
    }
  };
  JRadioButtonMenuItemStatus jRadioButtonMenuItemViewFolders = new JRadioButtonMenuItemStatus( res.getString("IDS_MenuStatus_View_Folders"), jLabelStatus );
  JRadioButtonMenuItemStatus jRadioButtonMenuItemViewServers = new JRadioButtonMenuItemStatus();
  JRadioButtonMenuItemStatus jRadioButtonMenuItemViewCF1 = new JRadioButtonMenuItemStatus();
  JRadioButtonMenuItemStatus jRadioButtonMenuItemViewAppliances = new JRadioButtonMenuItemStatus();
  /**
   * Rows are custom fields 1 to 3. Column 0 holds the singular label and column 1 the plural
   * label. Reads and refreshes both lock this array, because they may run on different threads.
   */
  private String[][] m_aszCustomFieldLabelsCache = new String[3][2];

  // 1 = appliances, 2 = servers, 3 = custom field 1, 4 = folders
  private int m_nSelectedView = 1;
  private DefaultMutableTreeNode m_dmtnRootNode = null;

  private ButtonGroup m_bgViewMenu = null;

  NmmInfo[] m_aniNmmInfoCache = null;

  private String m_szSearchString = "";

  /**
   * Runs the default action on a new thread so that loading NMM classes by reflection and running
   * the action stay off the event thread. An appliance always goes to Manage Appliance. For any
   * other unit, each NMM class must have a constructor taking a Frame, getActionItems(int) and
   * performAction(int, int).
   */
  final void launchDefaultActionForUnit( final UnitInfo ui )
  {
    new Thread( new Runnable()
    {
      public void run()
      {
        if( ui.m_bIsAppliance )
        {
          Trace.logInfo("JFrameExplorer:launchDefaultActionForUnit", "Launching Manage Appliance for unit=" + ui.m_szName );
          JFrameExplorer.this.showBusyCursor();
          JFrameExplorer.this.doActionManageAppliance();
          JFrameExplorer.this.showNormalCursor();
        }
        else
        {
          for( int i = 0; i < m_aniNmmInfoCache.length; i++ )
          {
            Trace.logInfo("JFrameExplorer:launchDefaultActionForUnit", "Walking list of NMMs to find default action for unit=" + ui.m_szName );
            String szClassName = "";
            try
            {
              szClassName = m_aniNmmInfoCache[i].getNmmClass();
              Trace.logInfo("JFrameExplorer:launchDefaultActionForUnit", "Getting actions from NMM=" + szClassName );
              Class cClass = Class.forName( szClassName );
              Object oNMM = cClass.getConstructor( new Class[] { Frame.class } ).newInstance( new Object[] { JFrameExplorer.this } );
              Method mGetActions = cClass.getMethod("getActionItems", new Class [] { Integer.TYPE } );
              ActionItem[] actionItems = (ActionItem[])mGetActions.invoke( oNMM, new Object[] { new Integer(ui.m_nID) } );
              Trace.logInfo("JFrameExplorer:launchDefaultActionForUnit", "Got actions from NMM=" + szClassName + " " +
                               "Number of actions=" + actionItems.length );
              for( int k = 0; k < actionItems.length; k++ )
              {
                Trace.logInfo("JFrameExplorer:launchDefaultActionForUnit", "Checking action=" + actionItems[k].getText() + " " +
                                 "From NMM=" + szClassName + " " +
                                 "to see if it is the default action" );
                if( actionItems[k].isDefaultAction() )
                {
                  try
                  {
                    Trace.logInfo("JFrameExplorer:launchDefaultActionForUnit", "Launching action=" + actionItems[k].getText() + "From NMM=" + szClassName + " " +
                                     "for unit=" + ui.m_szName );
                    Method mPerformAction = cClass.getMethod("performAction", new Class [] { Integer.TYPE, Integer.TYPE } );
                    mPerformAction.invoke( oNMM, new Object[] { new Integer(ui.m_nID), new Integer(actionItems[k].getActionID()) } );
                  }
                  catch( InvocationTargetException ei )
                  {
                    Trace.logError("JFrameExplorer:launchDefaultActionForUnit", "The peformAction method failed for " +
                                     "NMM class=" + szClassName + " " +
                                     "Server ID=" + ui.m_nID + " " +
                                     "Action name=" + actionItems[k].getText() );
                  }
                  catch( Exception e2 )
                  {
                    Trace.logError("JFrameExplorer:launchDefaultActionForUnit", "Failed to launch the default action for " +
                                     "NMM class=" + szClassName + " " +
                                     "Server ID=" + ui.m_nID + " " +
                                     "Action name=" + actionItems[k].getText(), e2 );
                    String szMsg = res.getString("IDS_Could_Not_Execute_Default_Action");
                    Message.show( JFrameExplorer.this, szMsg );
                  }
                  // The search stops at the first default action found, across all NMMs, whether
                  // or not performing it succeeded. Only a failure other than
                  // InvocationTargetException shows a message to the user.
                  return;
                }
              }
            }
            catch( Exception e )
            {
              Trace.logError("JFrameExplorer:launchDefaultActionForUnit", "Failed to get the list of actions for " +
                               "NMM class=" + szClassName + " " +
                               "Server ID=" + ui.m_nID, e );
            }
          }
        }
      }
    }).start();
  }

  /**
   * For appliances and servers, the pane is shown only when branding enables it and at least two
   * types of that kind exist. Every other view always shows it.
   */
  private boolean showsGroupSelectorPane() throws ExceptionRequestFailed
  {
    boolean bBAD = true;
    switch( m_nSelectedView )
    {
      case 1:
        if( BrandingInfo.isGroupSelectorPaneEnabledForAppliances() )
          if( UnitsDb.getApplianceTypeCount() >= 2 )
            bBAD = true;
          else
            bBAD = false;
        else
          bBAD = false;
        break;

      case 2:
        if( BrandingInfo.isGroupSelectorPaneEnabledForServers() )
          if( UnitsDb.getServerTypeCount() >= 2)
            bBAD = true;
          else
            bBAD = false;
        else
          bBAD = false;
        break;

      default:
        bBAD = true;
    }
    return bBAD;
  }

  private void updateViewMenu()
  {
    switch( m_nSelectedView )
    {
      case 1:
        m_bgViewMenu.setSelected( jRadioButtonMenuItemViewAppliances.getModel(), true );
        break;
      case 2:
        m_bgViewMenu.setSelected( jRadioButtonMenuItemViewServers.getModel(), true );
        break;
      case 3:
        m_bgViewMenu.setSelected( jRadioButtonMenuItemViewCF1.getModel(), true );
        break;
      case 4:
        m_bgViewMenu.setSelected( jRadioButtonMenuItemViewFolders.getModel(), true );
        break;
      // Unknown view numbers select the Appliances item, matching the fallback in getStartupView.
      default:
        m_bgViewMenu.setSelected( jRadioButtonMenuItemViewAppliances.getModel(), true );
    }
  }

  private int getStartupView() throws ExceptionRequestFailed
  {
    // If the option has no stored value, the default-view rule applies.
    boolean bDefinedDefaultViewEnabled = true;

    try
    {
      bDefinedDefaultViewEnabled = OptionsDb.getBooleanValue("ExplorerDefaultViewEnabled");
    }
    catch( ExceptionNoValue e )
    {
      Trace.logInfo("JFrameExplorer:getStartupView", "No value is defined for the Default view option");
    }

    if( bDefinedDefaultViewEnabled )
    {
      // The Servers view is chosen as soon as one server exists. Otherwise the Appliances view is
      // chosen.
      if( ServersDb.getCount() > 0 )
      {
        Trace.logInfo("JFrameExplorer:getStartupView", "At least one server defined, view is Servers");
        return 2;
      }
      Trace.logInfo("JFrameExplorer:getStartupView", "No servers defined, view is Appliances");
      return 1;
    }

    try
    {
      // The stored view is compared with the current display labels. A stored name that matches
      // none of them falls back to Appliances.
      String szSelectedView = OptionsDb.getStringValue("ExplorerSelectedView");
      if( szSelectedView.equals( BrandingInfo.getApplianceNamePlural() ) )
      {
        Trace.logInfo("JFrameExplorer:getStartupView", "The selected view is Appliances");
        return 1;
      }
      else if( szSelectedView.equals( BrandingInfo.getServerNamePlural() ) )
      {
        Trace.logInfo("JFrameExplorer:getStartupView", "The selected view is Servers");
        return 2;
      }
      else if( szSelectedView.equals( getCustomFieldLabel( 0, false ) ) )
      {
        Trace.logInfo("JFrameExplorer:getStartupView", "The selected view is CF1");
        return 3;
      }
      else if( szSelectedView.equals( res.getString("IDS_Folders") ) )
      {
        Trace.logInfo("JFrameExplorer:getStartupView", "The selected view is Folders");
        return 4;
      }
      else
      {
        Trace.logInfo("JFrameExplorer:getStartupView", "The selected view was not valid, defaulting to Appliances");
        return 1;
      }
    }
    catch( ExceptionNoValue e)
    {
      Trace.logInfo("JFrameExplorer:getStartupView", "No value is defined for the Selected_View option, defaulting to Appliances");
      return 1;
    }
  }

  private void updateCustomFieldLabelsCache() throws ExceptionRequestFailed
  {
    synchronized( m_aszCustomFieldLabelsCache )
    {
      m_aszCustomFieldLabelsCache[0][0] = CustomFieldLabelsDb.getSingular( 1 );
      m_aszCustomFieldLabelsCache[0][1] = CustomFieldLabelsDb.getPlural( 1 );
      m_aszCustomFieldLabelsCache[1][0] = CustomFieldLabelsDb.getSingular( 2 );
      m_aszCustomFieldLabelsCache[1][1] = CustomFieldLabelsDb.getPlural( 2 );
      m_aszCustomFieldLabelsCache[2][0] = CustomFieldLabelsDb.getSingular( 3 );
      m_aszCustomFieldLabelsCache[2][1] = CustomFieldLabelsDb.getPlural( 3 );
    }
  }

  final String getCustomFieldLabel( int nCustomFieldIndex, boolean bGetSingular )
  {
    synchronized( m_aszCustomFieldLabelsCache )
    {
      // An out-of-range index gives an empty string instead of throwing.
      if( nCustomFieldIndex < 0 || nCustomFieldIndex >= m_aszCustomFieldLabelsCache.length )
        return "";
      if( bGetSingular )
        return m_aszCustomFieldLabelsCache[nCustomFieldIndex][0];
      return m_aszCustomFieldLabelsCache[nCustomFieldIndex][1];
    }
  }

  private void updateStatusBar()
  {
    // The status text shows the current row count. It must be set on the event dispatch thread, so
    // it is posted there when called from elsewhere.
    if( SwingUtilities.isEventDispatchThread() )
      jLabelStatus.setText( "" + ((JTable)jTableUnitList).getRowCount() + res.getString("IDS_Object_s_") );
    else
      SwingUtilities.invokeLater( new Runnable()
        {
          public void run()
          {
            jLabelStatus.setText( "" + ((JTable)jTableUnitList).getRowCount() + res.getString("IDS_Object_s_") );
          }
        } );
  }

  /**
   * Clears the search text and the stored search string together, hides the clear button and
   * disables search. All of this runs on the event dispatch thread.
   */
  private void resetSearchBar()
  {
    if( SwingUtilities.isEventDispatchThread() )
    {
      jButtonClearResults.setVisible( false );
      jTextFieldSearch.setText( "" );
      m_szSearchString = "";
      jButtonSearch.setEnabled( false );
    }
    else
    {
      SwingUtilities.invokeLater( new Runnable()
        {
          public void run()
          {
            jButtonClearResults.setVisible( false );
            jTextFieldSearch.setText( "" );
            m_szSearchString = "";
            jButtonSearch.setEnabled( false );
          }
        } );
    }
  }

  private UnitInfo[] getUnitListSelection()
  {
    int[] aszSelection = ((JTable)jTableUnitList).getSelectedRows();
    AbstractTableModelUnitList tmUnits = (AbstractTableModelUnitList)((JTable)jTableUnitList).getModel();
    UnitInfo[] aUnitsSelection = new UnitInfo[aszSelection.length];
    for( int i = 0; i < aUnitsSelection.length; i++ )
    {
      // A row that cannot be read leaves a null entry in the result.
      try{ aUnitsSelection[i] = tmUnits.getRow( aszSelection[i] ); }catch( ExceptionInvalidArgument e ){}
    }
    return aUnitsSelection;
  }

  private void restoreUnitListSelection( UnitInfo[] aUnitsToSelect, final boolean bScrollIntoView )
  {

    if( aUnitsToSelect == null )
      return;


    AbstractTableModelUnitList tmUnits = (AbstractTableModelUnitList)((JTable)jTableUnitList).getModel();
    UnitInfo[] aUnits = tmUnits.getTableData();


    for( int i = 0; i < aUnitsToSelect.length; i++ )
    {
      UnitInfo u1 = aUnitsToSelect[i];
      for( int j = 0; j < aUnits.length; j++ )
      {
        UnitInfo u2 = aUnits[j];
        // A unit matches only if both its ID and its appliance flag agree, so an appliance and a
        // server with the same ID are treated as different units.
        if( (u2.m_nID == u1.m_nID && u2.m_bIsAppliance == true && u1.m_bIsAppliance == true) ||
            (u2.m_nID == u1.m_nID && u2.m_bIsAppliance == false && u1.m_bIsAppliance == false) )
        {
          ((JTable)jTableUnitList).addRowSelectionInterval( j, j );
          break;
        }
      }
    }


    // If none of the earlier units are still in the table, the first row is selected. This keeps a
    // selection whenever the table has rows.
    if( ((JTable)jTableUnitList).getSelectedRowCount() == 0 && ((JTable)jTableUnitList).getRowCount() != 0 )
      ((JTable)jTableUnitList).addRowSelectionInterval( 0, 0 );


    if( bScrollIntoView )
    {
      int nRowSelected = ((JTable)jTableUnitList).getSelectedRow();
      if( nRowSelected != -1 )
      {
        int nRowHeight = ((JTable)jTableUnitList).getRowHeight();
        Rectangle bounds = ((Component)jTableUnitList).getBounds();
        // The target rectangle assumes every row has the same height. For example, row 3 with a
        // row height of 16 gives y = 48.
        final Rectangle rect = new Rectangle( 0, (nRowSelected)*nRowHeight, (int)bounds.getWidth(), nRowHeight );
        // Swing components must only be touched on the event dispatch thread, so the scroll is
        // posted there when this runs on another thread.
        if( SwingUtilities.isEventDispatchThread() )
        {
          ((JComponent)jTableUnitList).scrollRectToVisible( rect );
        }
        else
        {
          SwingUtilities.invokeLater( new Runnable()
          {
            public void run()
            {
              ((JComponent)jTableUnitList).scrollRectToVisible( rect );
            }
          });
        }
      }
    }

    updateTaskButtons();
    updateStatusBar();
  }

  /**
   * Inserts the new node before the first comparable child whose name sorts at or after it, so a
   * new name that ties an existing one goes before it. If there is no such child, the node is
   * appended at the end. A child without GspTreeNodeInfo is ignored.
   */
  private void insertTreeNodeAlphabetically( DefaultMutableTreeNode dmtnParent, DefaultMutableTreeNode dmtnNewChild )
  {
    Collator oCollator = Collator.getInstance();
    // PRIMARY strength compares base letters only, so names that differ only in case or accents
    // compare as equal.
    oCollator.setStrength( Collator.PRIMARY );

    Object oObjectToInsert = dmtnNewChild.getUserObject();
    if( oObjectToInsert == null || !(oObjectToInsert instanceof GspTreeNodeInfo) )
    {
      return;
    }

    String szNodeName = ((GspTreeNodeInfo)oObjectToInsert).getName();
    DefaultTreeModel dtmGroups = (DefaultTreeModel)jTreeGroups.getModel();


    Enumeration e = dmtnParent.children();
    while( e.hasMoreElements() )
    {
      DefaultMutableTreeNode dmtnChild = (DefaultMutableTreeNode)e.nextElement();
      Object oNext = dmtnChild.getUserObject();
      if( oNext == null || !(oNext instanceof GspTreeNodeInfo) )
        continue;
      GspTreeNodeInfo gtniNext = (GspTreeNodeInfo)oNext;
      switch( gtniNext.getType() )
      {
        // these node types are skipped when searching for the insert position
        case 2:
        case 5:
        case 8:
        case 10:
        case 13:
          break;
        default:


          int nComp = oCollator.compare( szNodeName, gtniNext.getName() );
          if( nComp <= 0 )
          {

            // The insert goes through the tree model rather than the node so that the JTree is
            // told about the change.
            dtmGroups.insertNodeInto( dmtnNewChild, dmtnParent, dmtnParent.getIndex(dmtnChild) );
            return;
          }
      }
    }

    dtmGroups.insertNodeInto( dmtnNewChild, dmtnParent, dmtnParent.getChildCount() );
  }

  /**
   * Type 7 nodes take the first custom field's singular label. Type 10 nodes take "All" followed
   * by the plural label.
   */
  private void updateCustomFieldLabelsInTreeNodes( boolean bCF1Changed, boolean bAllChanged )
  {
    String szCF1Singular = getCustomFieldLabel( 0, false );
    String szCF1Plural = getCustomFieldLabel( 1, false );

    DefaultTreeModel dtm = (DefaultTreeModel)jTreeGroups.getModel();
    Enumeration oNodes = m_dmtnRootNode.breadthFirstEnumeration();
    DefaultMutableTreeNode dmtnNext;

    while( oNodes.hasMoreElements() )
    {
      dmtnNext = (DefaultMutableTreeNode)oNodes.nextElement();
      Object oNext = dmtnNext.getUserObject();

      if( oNext == null || !(oNext instanceof GspTreeNodeInfo) )
        continue;

      GspTreeNodeInfo gtni = (GspTreeNodeInfo)oNext;

      switch( gtni.getType() )
      {
        case 7:
          if( bCF1Changed )
          {
            gtni.setName( szCF1Singular );
            dtm.nodeChanged( dmtnNext );
          }
          break;
        case 10:
          if( bAllChanged )
          {
            gtni.setName(res.getString("IDS_All") + " " + szCF1Plural);
            dtm.nodeChanged( dmtnNext );
          }
      }
    }
  }

  void jMenuItemEditDelete_actionPerformed(ActionEvent e)
  {
    doActionDelete();
    this.repaint();
  }

  final void doActionDelete()
  {
    // Keyboard focus decides the target. A focused group tree deletes from the tree, and anything
    // else deletes from the unit list.
    if( jTreeGroups.hasFocus() )
      deleteFromTreeView();
    else
      deleteFromUnitList();
  }

  private void deleteFromUnitList()
  {
    // Runs on a separate thread so that the delete requests do not block the event thread.
    new Thread( new Runnable()
    {
      public void run()
      {
        try
        {
          GspTreeNodeInfo gtni = null;

          // The tree node is only read while the group selector pane is visible. Otherwise it
          // stays null.
          if( jPanelGroupSelectorPane.isVisible() )
            gtni = getSelectedTreeNodeInfo();


          AbstractTableModelUnitList tm = (AbstractTableModelUnitList)((JTable)jTableUnitList).getModel();
          int[] aszRowsSelected = ((JTable)jTableUnitList).getSelectedRows();

          if( aszRowsSelected.length == 0 )
          {
            Trace.logInfo( "JFrameExplorer:deleteFromUnitList", "unit list has focus, no rows selected" );
            return;
          }

          UnitInfo[] aInfoToDelete = new UnitInfo[aszRowsSelected.length];
          for( int i = 0; i < aInfoToDelete.length; i++ )
          {
            try{ aInfoToDelete[i] = tm.getRow( aszRowsSelected[i] ); }
            catch( ExceptionInvalidArgument e ){}
          }


          switch( m_nSelectedView )
          {
            case 1:
            {
              deleteAppliances( aInfoToDelete );
            } break;
            case 2:
            {
              deleteServers( aInfoToDelete );
            } break;
            case 3:
            {
              // In the custom field view, units are deleted outright when the pane is hidden or a
              // type 8 node is selected. Types 10 and 11 go through deleteOrRemoveUnits, and any
              // other node does nothing.
              if( !jPanelGroupSelectorPane.isVisible() || (gtni != null && gtni.getType() == 8) )
              {
                deleteUnits( aInfoToDelete );
              }
              else
              {
                if( jPanelGroupSelectorPane.isVisible() && (gtni != null &&
                            (gtni.getType() == 10 || gtni.getType() == 11)) )
                  deleteOrRemoveUnits( aInfoToDelete, gtni );
              }
            } break;
            case 4:
            {
              // In the folders view, type 13 deletes units and type 14 goes through
              // deleteOrRemoveUnits. With no node or another type, nothing is deleted.
              if( gtni != null && gtni.getType() == 13 )
              {
                deleteUnits( aInfoToDelete );
              }
              else if( gtni != null && gtni.getType() == 14 )
              {
                deleteOrRemoveUnits( aInfoToDelete, gtni );
              }
            } break;
            default:
            {
              Trace.logInfo( "JFrameExplorer:deleteFromUnitList", "unit list has focus, unrecognized view for delete" );
            }
          }

          grabFocusSafely( jTableUnitList );

        }
        catch( ExceptionRequestFailed e )
        {
          // Only this failure path restores the normal cursor and re-enables the frame.
          String szMsg = res.getString("IDS_Delete_was");
          Message.show( JFrameExplorer.this, szMsg );
          showNormalCursor();
          enableJFrameExplorer();
        }
      }
    }).start();
  }

}
