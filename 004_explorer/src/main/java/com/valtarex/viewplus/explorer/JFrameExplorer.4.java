package com.valtarex.viewplus.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JButtonTask;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.panels.BackgroundImage;
import com.valtarex.lib.gui.panels.JPanelBackgroundImages;
import com.valtarex.lib.util.Message;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * The ViewPlus Explorer main window
 */
public class JFrameExplorer extends JFrame
   {
   // The resource bundle for internationalization and localization
   static ResourceBundle res = ResourceBundle.getBundle ("com.valtarex.viewplus.explorer.Res");

   // The status bar at the bottom of our window
   JLabel jLabelStatus = new JLabel ();

   // The main split pane; the group selector pane is shown or hidden through its divider
   JSplitPane jSplitPane1 = new JSplitPane ();

   // The title bar for the Unit Selector Pane
   JPanel jPanelUnitSelectorPaneTitlebar = new JPanel ();
   JLabel jLabelUnitSelectorPaneTitle = new JLabel ();

   // Group selector pane holding the group tree
   JPanelBackgroundImages jPanelGroupSelectorPane = new JPanelBackgroundImages ();
   JScrollPane jScrollPaneTreeView = new JScrollPane ();
   JTree jTreeGroups = new JTree ();
   JTableValtarex jTableUnitList = new JTableValtarex ()
      {
      // No cell is editable, so a double click never starts a cell editor and reaches the browse
      // mouse listener below.
      public boolean isCellEditable (int nRow, int nColumn)
         {
         return (false);
         }
      };

   // Menu items that show a status text in the status bar
   JMenuItemStatus jMenuItemNewAppliance = new JMenuItemStatus ();
   JMenuItemStatus jMenuItemEditDelete = new JMenuItemStatus ();
   JMenuItemStatus jMenuItemEditRename = new JMenuItemStatus ();
   JMenuItemStatus jMenuItemEditAssignTo = new JMenuItemStatus ();
   JMenuItemStatus jMenuItemViewProperties = new JMenuItemStatus ();
   JMenuItemStatus jMenuItemToolsDiscover = new JMenuItemStatus ();
   JMenuItemStatus jMenuItemToolsLicenseManager = new JMenuItemStatus ();
   JRadioButtonMenuItemStatus jRadioButtonMenuItemViewServers = new JRadioButtonMenuItemStatus ();
   JRadioButtonMenuItemStatus jRadioButtonMenuItemViewCF1 = new JRadioButtonMenuItemStatus ();
   JRadioButtonMenuItemStatus jRadioButtonMenuItemViewAppliances = new JRadioButtonMenuItemStatus ();

   // The root node of the group tree
   private DefaultMutableTreeNode m_dmtnRootNode = null;

   // An event listener that fires every time the user selects a group in the group tree
   private TreeSelectionListenerGroupSelectorPane m_tslgspTreeSelectionListener = null;

   // Task buttons of the unit selector pane
   private JButtonTask m_jbtNewAppliance = null;
   private JButtonTask m_jbtProperties = null;
   private JButtonTask m_jbtAssignTo = null;
   private JButtonTask m_jbtManageAppliance = null;
   private JButtonTask m_jbtBrowse = null;

   // An event listener that fires every time the user selects a different item in the unit list
   private ListSelectionListenerUnitList m_lslulUnitListSelectionListener = null;

   // Any characters typed on the unit list are appended to this string
   String m_szListSelectByTyping = "";
   // Every time a character is typed into the list, this counter is reset to 10
   private int m_nNewListCharTypedIntervalCountdown = 10;

   // ************************************************************************
   // Listens to selection changes in the unit list.
   private class ListSelectionListenerUnitList implements ListSelectionListener
      {
      public void valueChanged (ListSelectionEvent event)
         {
         // Intermediate events while the user drags a selection are skipped. The task buttons are
         // updated once the selection settles.
         if (event.getValueIsAdjusting () == false)
            {
            Trace.logInfo ("ListSelectionListenerUnitList:valueChanged", "list selection changed, calling updateTaskButtons");
            updateTaskButtons ();
            }
         }
      }

   private class TreeSelectionListenerGroupSelectorPane implements TreeSelectionListener
     {
     public void valueChanged (TreeSelectionEvent event)
        {
        Trace.logInfo ("TreeSelectionListenerGroupSelectorPane:valueChanged", "tree node selection changed, calling updateUnitList");
        // Every group selection change reloads the unit list. The Enter and Space handlers below
        // reload it as well.
        updateUnitList ();
        }
     }

   // ************************************************************************
   private void initializeGroupSelectorPane () throws ExceptionRequestFailed
      {
      ImageIcon iiCollapsed, iiExpanded;
      DefaultTreeModel dtmTreeModel;
      TreeSelectionModel tsmSelectionModel;
      GridBagLayout gbl;
      GridBagConstraints gbc;
      DefaultTreeCellRenderer tcr;

      jPanelGroupSelectorPane.setBackground (BrandingInfo.getGroupSelectorPaneBackgroundColor());

      BackgroundImage[] rgImages = BrandingInfo.getGroupSelectorPaneBackgroundImages ();
      // Images are added in array order.
      for (int i = 0; i < rgImages.length; i ++)
         {
         jPanelGroupSelectorPane.addImage (rgImages[i]);
         }
      // Apply the branded insets to the tree view
      gbl = (GridBagLayout) jPanelGroupSelectorPane.getLayout ();
      // GridBagLayout.getConstraints returns a copy, so changed insets only take effect through
      // setConstraints. The cast above assumes the panel's layout is a GridBagLayout.
      gbc = gbl.getConstraints (jScrollPaneTreeView);
      gbc.insets = BrandingInfo.getGroupSelectorPaneTreeViewInsets();
      gbl.setConstraints (jScrollPaneTreeView, gbc);

      // Load the custom icons for the tree view.  The images may not exist!
      // Use a try / catch block to watch for failures.
      try
         {
         // getResource returns null for a missing image, and new ImageIcon(null URL) throws. Both
         // icons are built before either is put, so UIManager gets both or neither.
         iiExpanded = new ImageIcon (getClass ().getResource ("expandedtreeicon.gif"));
         iiCollapsed = new ImageIcon (getClass ().getResource ("collapsedtreeicon.gif"));
         UIManager.put ("Tree.expandedIcon", iiExpanded);
         UIManager.put ("Tree.collapsedIcon", iiCollapsed);
         }
      catch (Exception exception)
         {
         Trace.logError ("JFrameExplorer:initializeGroupSelectorPane", "Failed to load the tree collapsed and tree expanded icons");
         }

      // Create a new JTree (this must be done for the icons to be applied)
      jTreeGroups = new JTree ();
      // The tree was rebuilt just above, after the icons were put into UIManager, because a JTree
      // reads those defaults when it is created. The new instance must be added to the viewport,
      // or the one from the field initializer stays on screen.
      jScrollPaneTreeView.getViewport().add(jTreeGroups, null);
      jTreeGroups.setRootVisible (BrandingInfo.isGroupSelectorPaneTreeViewRootVisible());
      jTreeGroups.setShowsRootHandles (BrandingInfo.isGroupSelectorPaneTreeViewRootHandlesEnabled());

      // Create the root node and set the tree model to that root node
      m_dmtnRootNode = new DefaultMutableTreeNode();
      dtmTreeModel = new DefaultTreeModel (m_dmtnRootNode);
      jTreeGroups.setModel (dtmTreeModel);

      // Set the tree node line style for the group selector tree to angled
      jTreeGroups.putClientProperty ("JTree.lineStyle", "Angled");

      // Set the allowable selection mode on the tree to single mode (only one selection at a time, no multiselect)
      tsmSelectionModel = jTreeGroups.getSelectionModel ();
      // Single selection means updateUnitList only ever deals with one selected group.
      tsmSelectionModel.setSelectionMode (TreeSelectionModel.SINGLE_TREE_SELECTION);

      // Add an event listener that fires every time the tree selection is modified
      m_tslgspTreeSelectionListener = new TreeSelectionListenerGroupSelectorPane ();
      // The listener is added after setModel, so installing the model never calls updateUnitList.
      jTreeGroups.addTreeSelectionListener (m_tslgspTreeSelectionListener);

      // Tree cell renderer using the branded colors and icons
      tcr = new DefaultTreeCellRenderer ();
      // A non-opaque renderer lets the panel's branded background images show behind unselected
      // nodes.
      tcr.setOpaque(false);
      tcr.setBackgroundNonSelectionColor (BrandingInfo.getGroupSelectorPaneBackgroundColor());
      tcr.setTextNonSelectionColor (BrandingInfo.getGroupSelectorPaneTreeViewTextNormalColor());
      tcr.setTextSelectionColor (BrandingInfo.getGroupSelectorPaneTreeViewTextSelectedlColor());
      tcr.setBackgroundSelectionColor (BrandingInfo.getGroupSelectorPaneTreeViewTextBackgroundSelectedColor());
      tcr.setClosedIcon (BrandingInfo.getGroupSelectorPaneTreeViewClosedIcon());
      tcr.setOpenIcon (BrandingInfo.getGroupSelectorPaneTreeViewOpenIcon());
      tcr.setLeafIcon (BrandingInfo.getGroupSelectorPaneTreeViewLeafIcon());
      jTreeGroups.setCellRenderer (tcr);

      // The scroll pane and tree use the panel's background color so the tree blends into the
      // branded pane.
      jScrollPaneTreeView.setBackground (BrandingInfo.getGroupSelectorPaneBackgroundColor());
      jTreeGroups.setBackground (BrandingInfo.getGroupSelectorPaneBackgroundColor());

      // If the user sends a space or return character to the tree when it's selected, update the unit list
      jTreeGroups.addKeyListener (new KeyListener ()
         {
         public void keyPressed (KeyEvent event)
            {
            switch (event.getKeyCode ())
               {
               // 10 is KeyEvent.VK_ENTER and 32 is KeyEvent.VK_SPACE. Both keyPressed and
               // keyReleased handle them, so one keystroke refreshes the unit list twice.
               case 10:
               case 32:
                  updateUnitList ();
                  break;
               }
            }

         public void keyReleased (KeyEvent event)
            {
            switch (event.getKeyCode ())
               {
               case 10:
               case 32:
                  updateUnitList ();
                  break;
               }
            }

         public void keyTyped (KeyEvent event)
            {
            }
         });
      // Correct the group selector pane visibility
      try
         {
         // showsGroupSelectorPane can throw, which is why visibility is decided inside this try.
         if (showsGroupSelectorPane() == true)
            {
            // Pane shown: 4 pixel divider at 160 pixels from the left.
            jSplitPane1.setDividerSize (4);
            jSplitPane1.setDividerLocation (160);
            jPanelGroupSelectorPane.setVisible (true);
            }
         else
            {
            // Pane hidden: a zero-size divider at position 0 gives the whole width to the unit
            // list.
            jSplitPane1.setDividerSize (0);   // Make sure no splitter size is used
            jSplitPane1.setDividerLocation (0);   // Split the panes far left
            jPanelGroupSelectorPane.setVisible (false);   // Hide the group selector pane
            }
         }
      catch (ExceptionRequestFailed exception)
         {
         Trace.logError ("JFrameExplorer:initializeGroupSelectorPane", "Failed to read the unit count from database");
         Message.show (null, res.getString ("IDS_Could_not_start_the9"));
         // The user has already been told, and the original exception is not chained. The caller
         // must treat this as a failed start.
         throw (new ExceptionRequestFailed ());
         }
      }

   // ************************************************************************
   private void initializeUnitSelectorPane ()
      {
      jPanelUnitSelectorPaneTitlebar.setBackground (BrandingInfo.getUnitSelectorPaneTitlebarBackgroundColor());
      jLabelUnitSelectorPaneTitle.setBackground (BrandingInfo.getUnitSelectorPaneTitlebarBackgroundColor());
      jLabelUnitSelectorPaneTitle.setForeground (BrandingInfo.getUnitSelectorPaneTitlebarTextColor());

      // Add an event listener that fires every time the unit list selection is modified
      m_lslulUnitListSelectionListener = new ListSelectionListenerUnitList ();
      // Registered on the table's row selection model, so column selection changes do not fire it.
      jTableUnitList.getSelectionModel().addListSelectionListener (m_lslulUnitListSelectionListener);

      // Use the branded term for server or appliance
      String szApplianceOrServer = BrandingInfo.getApplianceNameSingular();

      m_jbtNewAppliance = new JButtonTask();
      m_jbtNewAppliance.setBackground (Color.white);
      m_jbtNewAppliance.setForeground (Color.black);
      // Style 0 is Font.PLAIN, 10 points. All five task buttons share this font.
      m_jbtNewAppliance.setFont (new java.awt.Font ("Dialog", 0, 10));
      m_jbtNewAppliance.setBorder (null);
      m_jbtNewAppliance.setBorderPainted (false);
      m_jbtNewAppliance.setIcon (m_iiNewAppliance);
      // No separator is inserted, so any space before the branded name must come from the resource
      // string.
      m_jbtNewAppliance.setText (res.getString ("IDS_New1") + szApplianceOrServer); // Uses the branded appliance name
      m_jbtNewAppliance.setCursor (Cursor.getPredefinedCursor (Cursor.HAND_CURSOR));
      // Clicking a task button does not take focus from the unit list. That keeps its selection
      // and typed search string, which focusLost would otherwise clear.
      m_jbtNewAppliance.setRequestFocusEnabled (false);
      m_jbtNewAppliance.addActionListener (new ActionListener ()
         {
         public void actionPerformed (ActionEvent event)
            {
            // The action runs on the event thread, so the busy cursor shows for its whole
            // duration.
            showBusyCursor();
            doActionNewAppliance ();
            showNormalCursor();
            }
         });

      m_jbtManageAppliance = new JButtonTask();
      m_jbtManageAppliance.setBackground (Color.white);
      m_jbtManageAppliance.setForeground (Color.black);
      m_jbtManageAppliance.setFont (new java.awt.Font ("Dialog", 0, 10));
      m_jbtManageAppliance.setBorder (null);
      m_jbtManageAppliance.setBorderPainted (false);
      m_jbtManageAppliance.setIcon (m_iiManageAppliance);
      m_jbtManageAppliance.setText (res.getString ("IDS_Manage") + szApplianceOrServer);
      m_jbtManageAppliance.setCursor (Cursor.getPredefinedCursor (Cursor.HAND_CURSOR));
      m_jbtManageAppliance.setRequestFocusEnabled (false);
      m_jbtManageAppliance.addActionListener (new ActionListener ()
         {
         public void actionPerformed (ActionEvent event)
            {
            showBusyCursor();
            doActionManageAppliance ();
            showNormalCursor();
            }
         });

      m_jbtProperties = new JButtonTask();
      m_jbtProperties.setBackground (Color.white);
      m_jbtProperties.setForeground (Color.black);
      m_jbtProperties.setFont (new java.awt.Font ("Dialog", 0, 10));
      m_jbtProperties.setBorder (null);
      m_jbtProperties.setBorderPainted (false);
      m_jbtProperties.setIcon (m_iiProperties);
      m_jbtProperties.setText (res.getString ("IDS_Properties"));
      m_jbtProperties.setCursor (Cursor.getPredefinedCursor (Cursor.HAND_CURSOR));
      m_jbtProperties.setRequestFocusEnabled (false);
      m_jbtProperties.addActionListener (new ActionListener ()
         {
         public void actionPerformed (ActionEvent event)
            {
            showBusyCursor();
            doActionViewProperties ();
            showNormalCursor();
            }
         });

      m_jbtAssignTo = new JButtonTask();
      m_jbtAssignTo.setBackground (Color.white);
      m_jbtAssignTo.setForeground (Color.black);
      m_jbtAssignTo.setFont (new java.awt.Font ("Dialog", 0, 10));
      m_jbtAssignTo.setBorder (null);
      m_jbtAssignTo.setBorderPainted (false);
      m_jbtAssignTo.setIcon (m_iiAssignTo);
      m_jbtAssignTo.setText (res.getString ("IDS_Assign_To"));
      m_jbtAssignTo.setCursor (Cursor.getPredefinedCursor (Cursor.HAND_CURSOR));
      m_jbtAssignTo.setRequestFocusEnabled (false);
      m_jbtAssignTo.addActionListener (new ActionListener ()
         {
         public void actionPerformed (ActionEvent event)
            {
            showBusyCursor();
            doActionAssignTo ();
            showNormalCursor();
            }
         });

      m_jbtBrowse = new JButtonTask();
      m_jbtBrowse.setBackground (Color.white);
      m_jbtBrowse.setForeground (Color.black);
      m_jbtBrowse.setFont (new java.awt.Font ("Dialog", 0, 10));
      m_jbtBrowse.setBorder (null);
      m_jbtBrowse.setBorderPainted (false);
      m_jbtBrowse.setIcon (m_iiBrowse);
      m_jbtBrowse.setText (res.getString ("IDS_Browse"));
      m_jbtBrowse.setCursor (Cursor.getPredefinedCursor (Cursor.HAND_CURSOR));
      m_jbtBrowse.setRequestFocusEnabled (false);
      m_jbtBrowse.addActionListener (new ActionListener ()
         {
         public void actionPerformed (ActionEvent event)
            {
            showBusyCursor();
            doActionBrowse ();
            showNormalCursor();
            }
         });

      // Mouse event listener: a double click on a unit browses it
      jTableUnitList.addMouseListener (new MouseAdapter ()
         {
         public void mouseClicked (MouseEvent event)
            {
            // Only a click count of exactly 2 browses. A third rapid click reports 3 and is
            // ignored.
            if (event.getClickCount () == 2)
               {
               showBusyCursor();
               doActionBrowse ();
               showNormalCursor();
               }
            }
         });
      jTableUnitList.addFocusListener (new FocusListener ()
         {
         private ThreadCheckListTypingTimeout m_threadListTypingTimeout;
   
         public void focusGained (FocusEvent event)
            {
            Trace.logInfo ("JFrameExplorer:addFocusListener", "jTableUnitList focusGained");
            m_szListSelectByTyping = "";
            // Each focus gain starts with an empty search string and a fresh timeout helper.
            m_threadListTypingTimeout = new ThreadCheckListTypingTimeout (JFrameExplorer.this);
            }
         public void focusLost (FocusEvent event)
            {
            // Clear the list typing string each time the focus is lost
            Trace.logInfo ("JFrameExplorer:addFocusListener", "jTableUnitList focusLost");
            // Clearing on both focus gain and loss keeps a search from carrying across focus
            // changes.
            m_szListSelectByTyping = "";
            // Only the helper created by the latest focusGained is told the list lost focus.
            m_threadListTypingTimeout.setListIsFocus (false);
            }
         });
      jTableUnitList.addKeyListener (new KeyListener ()
         {
         public void keyPressed (KeyEvent event)
            {
            // First, reset the new character type interval countdown
            resetListCharTypedInterval();

            // Add the character typed to the typed list search value
            m_szListSelectByTyping += ((char) event.getKeyCode());
            }

         public void keyReleased (KeyEvent event)
            {
            }

         public void keyTyped (KeyEvent event)
            {
            }
         });
      }

   // ************************************************************************
   final void resetListCharTypedInterval()
      {
      // Same value as the field's initial countdown. Each key press on the unit list restarts it.
      m_nNewListCharTypedIntervalCountdown = 10;
      }

   // ************************************************************************
   // Add status bar text to each menu item
   private void initializeMenusWithStatusText ()
      {
      String szMenuItemStatus = null;
      String szMenuItemDisabledStatus = null;
      String szNounPlural;
      String szNounSingular;
      String szServerNounPlural;
      String szServerNounSingular;
      String szCustom1, szCustom1AssignTo, szCustom2;

      // Branded nouns and custom field labels used in the status texts
      szNounPlural = BrandingInfo.getApplianceNamePlural();
      szNounSingular = BrandingInfo.getApplianceNameSingular();
      szServerNounPlural = BrandingInfo.getServerNamePlural();
      szServerNounSingular = BrandingInfo.getServerNameSingular();
      // The first two labels come from the same custom field index, with and without the assign-to
      // form. The third uses index 2.
      szCustom1 = getCustomFieldLabel (0, false);
      szCustom1AssignTo = getCustomFieldLabel (0, true);
      szCustom2 = getCustomFieldLabel (2, true);

      szMenuItemStatus = res.getString("IDS_MenuStatus_File_New_Appliance");
      // MessageFormat fills {0} with the singular appliance noun. Resource strings must write a
      // literal apostrophe as two single quotes, because MessageFormat treats a single quote as an
      // escape.
      szMenuItemStatus = MessageFormat.format (szMenuItemStatus, new Object[] {szNounSingular});
      // Apply the status text to the menu item
      jMenuItemNewAppliance.setStatusText (szMenuItemStatus, jLabelStatus);

      szMenuItemStatus = res.getString("IDS_MenuStatus_Edit_Delete");
      szMenuItemDisabledStatus = res.getString("IDS_MenuStatus_Edit_Delete_Disabled");
      // {0} is the plural appliance noun and {1} the plural server noun.
      szMenuItemStatus = MessageFormat.format (szMenuItemStatus, new Object[] {szNounPlural,szServerNounPlural});
      szMenuItemDisabledStatus = MessageFormat.format (szMenuItemDisabledStatus, new Object[] {szNounPlural,szServerNounPlural});
      // Items with two texts show the second one while they are disabled.
      jMenuItemEditDelete.setStatusText (szMenuItemStatus, szMenuItemDisabledStatus, jLabelStatus);

      szMenuItemStatus = res.getString("IDS_MenuStatus_Edit_Rename");
      szMenuItemDisabledStatus = res.getString("IDS_MenuStatus_Edit_Rename_Disabled");
      szMenuItemStatus = MessageFormat.format (szMenuItemStatus, new Object[] {szNounSingular,szServerNounSingular});
      szMenuItemDisabledStatus = MessageFormat.format (szMenuItemDisabledStatus, new Object[] {szNounSingular,szServerNounSingular});
      jMenuItemEditRename.setStatusText (szMenuItemStatus, szMenuItemDisabledStatus, jLabelStatus);

      szMenuItemStatus = res.getString("IDS_MenuStatus_Edit_AssignTo");
      szMenuItemDisabledStatus = res.getString("IDS_MenuStatus_Edit_AssignTo_Disabled");
      // Four arguments: {0} and {1} are the singular appliance and server nouns, {2} and {3} the
      // custom field labels.
      szMenuItemStatus = MessageFormat.format (szMenuItemStatus, new Object[] {szNounSingular,szServerNounSingular,szCustom1AssignTo,szCustom2});
      szMenuItemDisabledStatus = MessageFormat.format (szMenuItemDisabledStatus, new Object[] {szNounSingular,szServerNounSingular,szCustom1AssignTo,szCustom2});
      jMenuItemEditAssignTo.setStatusText (szMenuItemStatus, szMenuItemDisabledStatus, jLabelStatus);

      szMenuItemStatus = res.getString("IDS_MenuStatus_View_Appliances");
      szMenuItemStatus = MessageFormat.format (szMenuItemStatus, new Object[] {szNounPlural});
      // Apply the status text to the menu item
      jRadioButtonMenuItemViewAppliances.setStatusText (szMenuItemStatus, jLabelStatus);

      szMenuItemStatus = res.getString("IDS_MenuStatus_View_Servers");
      szMenuItemStatus = MessageFormat.format (szMenuItemStatus, new Object[] {szServerNounPlural});
      // Apply the status text to the menu item
      jRadioButtonMenuItemViewServers.setStatusText (szMenuItemStatus, jLabelStatus);

      szMenuItemStatus = res.getString("IDS_MenuStatus_View_CF1");
      // The first custom field label fills {0}, in its plain form.
      szMenuItemStatus = MessageFormat.format (szMenuItemStatus, new Object[] {szCustom1});
      // Apply the status text to the menu item
      jRadioButtonMenuItemViewCF1.setStatusText (szMenuItemStatus, jLabelStatus);

      szMenuItemStatus = res.getString("IDS_MenuStatus_View_Properties");
      szMenuItemDisabledStatus = res.getString("IDS_MenuStatus_View_Properties_Disabled");
      szMenuItemStatus = MessageFormat.format (szMenuItemStatus, new Object[] {szNounSingular,szServerNounSingular});
      szMenuItemDisabledStatus = MessageFormat.format (szMenuItemDisabledStatus, new Object[] {szNounSingular,szServerNounSingular});
      jMenuItemViewProperties.setStatusText (szMenuItemStatus, szMenuItemDisabledStatus, jLabelStatus);

      szMenuItemStatus = res.getString("IDS_MenuStatus_Tools_Discover");
      szMenuItemStatus = MessageFormat.format (szMenuItemStatus, new Object[] {szNounPlural});
      // Apply the status text to the menu item
      jMenuItemToolsDiscover.setStatusText (szMenuItemStatus, jLabelStatus);

      szMenuItemStatus = res.getString("IDS_MenuStatus_Tools_License_Manager");
      szMenuItemStatus = MessageFormat.format (szMenuItemStatus, new Object[] {szNounPlural});
      // Apply the status text to the menu item
      jMenuItemToolsLicenseManager.setStatusText (szMenuItemStatus, jLabelStatus);
   }
   }
