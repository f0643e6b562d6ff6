package com.valtarex.viewplus.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.viewplus.services.ActionItem;

import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;

import javax.swing.JPopupMenu;
import javax.swing.border.BevelBorder;

/**
 * Unit table mouse handler. The popup is checked on both press and release because platforms
 * differ on which one is the popup trigger.
 */
class JFrameExplorer$43 extends MouseAdapter
{
  final JFrameExplorer explorer;

  JFrameExplorer$43(JFrameExplorer explorer)
  {
    this.explorer = explorer;
  }

  public void mousePressed(MouseEvent e)
  {
    if (e.isPopupTrigger())
    {
      createAndShowPopupMenu(e);
    }
  }
  
  public void mouseReleased(MouseEvent e)
  {
    if (e.isPopupTrigger())
    {
      createAndShowPopupMenu(e);
    }
  }
  
  public void mouseClicked(MouseEvent e)
  {
    // Only a double click that includes the left button launches the unit's default action.
    if (e.getClickCount() == 2 && (e.getModifiers() & InputEvent.BUTTON1_MASK) != 0)
    {
      int nRow = explorer.jTableUnitList.rowAtPoint(e.getPoint());
      // -1 means the click fell below the last row, so there is no unit to act on.
      if (nRow == -1)
      {
        return;
      }
      UnitInfo aui = null;
      try
      {
        aui = ((AbstractTableModelUnitList)explorer.jTableUnitList.getModel()).getRow(nRow);
      }
      catch (ExceptionInvalidArgument eia)
      {
      }
      explorer.launchDefaultActionForUnit(aui);
    }
  }
  
  /**
   * Builds the popup for the row under the mouse. It saves the status text first so the Escape
   * handler can put it back.
   */
  private void createAndShowPopupMenu(MouseEvent e)
  {
    // remember the last status message
    explorer.m_szLastStatusValue = explorer.jLabelStatus.getText();
    int nRow = explorer.jTableUnitList.rowAtPoint(e.getPoint());
    if (nRow == -1)
    {
      // no row was selected
      return;
    }
    // select only the row under the mouse
    explorer.jTableUnitList.clearSelection();
    explorer.jTableUnitList.addRowSelectionInterval(nRow, nRow);
    UnitInfo aui = null;
    try
    {
      aui = ((AbstractTableModelUnitList)explorer.jTableUnitList.getModel()).getRow(nRow);
    }
    catch (ExceptionInvalidArgument eia)
    {
    }
    JFrameExplorer.JPopupMenuKeyListener jPopupMenu = new JFrameExplorer.JPopupMenuKeyListener(explorer);
    jPopupMenu.setBorder(new BevelBorder(BevelBorder.RAISED));
    // Registered on the frame so Escape can close the popup. The adapter removes itself only when
    // Escape is typed.
    KeyAdapter keyAdapter = new JFrameExplorer$44(this, jPopupMenu);
    
    jPopupMenu.setKeyAdapter(keyAdapter);
    explorer.addKeyListener(keyAdapter);
    
    String szApplianceNameSingular = BrandingInfo.getApplianceNameSingular();
    String szServerNameSingular = BrandingInfo.getServerNameSingular();
    
    // Appliances get only the Manage item. Servers get plug-in items, plus Browse only when the
    // browser URL is non-empty.
    if (aui.m_bIsAppliance == true)
    {
      String szStatus = MessageFormat.format(JFrameExplorer.res.getString("IDS_Launch_the_0"), new Object[] {szApplianceNameSingular});
      JMenuItemStatus jMenuItemStatus = new JMenuItemStatus(szStatus, explorer.jLabelStatus);
      jPopupMenu.add(jMenuItemStatus);
      jMenuItemStatus.setText(JFrameExplorer.res.getString("IDS_Manage1") + " " + BrandingInfo.getApplianceNameSingular());
      jMenuItemStatus.addActionListener(new JFrameExplorer$45(this));
    }
    else
    {
      addNmmSpecificPopupMenus(aui.m_nID, jPopupMenu);
      if (aui.m_szBrowserURL.length() != 0)
      {
        String szStatus = JFrameExplorer.res.getString("IDS_Launch_the_Browser_to") + " " + szServerNameSingular;
        JMenuItemStatus jMenuItemStatus = new JMenuItemStatus(szStatus, explorer.jLabelStatus);
        jPopupMenu.add(jMenuItemStatus);
        jMenuItemStatus.setText(JFrameExplorer.res.getString("IDS_Browse"));
        jMenuItemStatus.addActionListener(new JFrameExplorer$46(this));
      }
    }
    // Adds a separator only when items sit above it, so the menu never opens with a separator.
    if (jPopupMenu.getComponentCount() > 0)
    {
      // then we have some items in there, separate them
      jPopupMenu.addSeparator();
    }
    String szCustomField0 = explorer.getCustomFieldLabel(0, true);
    String szCustomField1 = explorer.getCustomFieldLabel(2, true);
    // Format arguments in order: {0} appliance name, {1} server name, {2} and {3} the two custom
    // field labels.
    String szStatus = MessageFormat.format(JFrameExplorer.res.getString("IDS_MenuStatus_Edit_AssignTo"), new Object[] {szApplianceNameSingular,
                                             szServerNameSingular, szCustomField0, szCustomField1});
    JMenuItemStatus jMenuItemStatus = new JMenuItemStatus(szStatus, explorer.jLabelStatus);
    jPopupMenu.add(jMenuItemStatus);
    jMenuItemStatus.setText(JFrameExplorer.res.getString("IDS_Assign_To"));
    jMenuItemStatus.addActionListener(new JFrameExplorer$47(this));
    jPopupMenu.addSeparator();
    szStatus = MessageFormat.format(JFrameExplorer.res.getString("IDS_MenuStatus_View_Properties"),
                                    new Object[] {szApplianceNameSingular, szServerNameSingular});
    jMenuItemStatus = new JMenuItemStatus(szStatus, explorer.jLabelStatus);
    jPopupMenu.add(jMenuItemStatus);
    jMenuItemStatus.setText(JFrameExplorer.res.getString("IDS_Properties"));
    jMenuItemStatus.addActionListener(new JFrameExplorer$48(this));
    // Coordinates are relative to the component that got the click.
    jPopupMenu.show(e.getComponent(), e.getX(), e.getY());
  }
  
  /**
   * Asks every cached NMM for its actions on this server and adds one item per action. A failure
   * in one NMM skips only the rest of its items; items already added stay, and the loop moves on.
   */
  private void addNmmSpecificPopupMenus(int nServerID, JPopupMenu jPopupMenu)
  {
    Trace.logInfo("JFrameExplorer:addNmmSpecificPopupMenus", "getting actions from the NMMs");
    // now do events from nmms, this is the plug in feature
    for (int zDisplay = 0; zDisplay < explorer.m_aniNmmInfoCache.length; zDisplay++)
    {
      String szNmmClass = "";
      try
      {
        szNmmClass = explorer.m_aniNmmInfoCache[zDisplay].getNmmClass();
        // The class needs a public constructor taking a Frame and a getActionItems(int) method
        // that returns ActionItem[].
        Class clazzNmm = Class.forName(szNmmClass);
        Object objNmm = clazzNmm.getConstructor(new Class[] {Frame.class}).newInstance(new Object[] {explorer});
        ActionItem[] aActionItems = (ActionItem[])clazzNmm.getMethod("getActionItems", new Class[] {int.class}).invoke(objNmm,
                                                                                                                      new Object[] {new Integer(
                                                                                                                                                nServerID)});
        
        for (int zMenu = 0; zMenu < aActionItems.length; zMenu++)
        {
          Trace.logInfo("JFrameExplorer:addNmmSpecificPopupMenus", "creating menu=" + aActionItems[zMenu].getText());
          // Newlines become spaces so the label stays on one menu line.
          String szText = aActionItems[zMenu].getText().replace('\n', ' ');
          String szTooltip = aActionItems[zMenu].getTooltip();
          JMenuItemStatus jMenuItemStatus = new JMenuItemStatus(szTooltip, explorer.jLabelStatus);
          jPopupMenu.add(jMenuItemStatus);
          jMenuItemStatus.setText(szText);
          // Each item keeps its action and server ID for when it is chosen.
          jMenuItemStatus.addActionListener(new JFrameExplorer.AbstractActionTaskButton(explorer, aActionItems[zMenu], nServerID));
        }
      }
      catch (Exception e)
      {
        Trace.logInfo("JFrameExplorer:addNmmSpecificPopupMenus",
                      "Failed to get any action items for NMM class=" + szNmmClass + " " + "Server ID=" + nServerID);
        // a reflection failure here is not treated as an error
      }
    }
  }
}
