package com.valtarex.viewplus.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.util.CharTests;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;

/**
 * Unit list keys: Delete deletes, Enter launches the default action, other keys build a type-ahead
 * prefix.
 */
class JFrameExplorer$50 extends KeyAdapter
{
  private final JFrameExplorer explorer;

  JFrameExplorer$50(JFrameExplorer explorer)
  {
    this.explorer = explorer;
  }

  public void keyPressed(KeyEvent e)
  {
    if (!e.isControlDown() && !e.isAltDown() && !e.isShiftDown() && (e.getKeyCode() == KeyEvent.VK_DELETE))
    {
      explorer.doActionDelete();
    }
    else if (e.getKeyCode() == KeyEvent.VK_ENTER)
    {
      int[] anRows = explorer.jTableUnitList.getSelectedRows();
      // Enter acts only when exactly one row is selected.
      if (anRows.length == 1)
      {
        UnitInfo aui = null;
        try
        {
          aui = ((AbstractTableModelUnitList)explorer.jTableUnitList.getModel()).getRow(anRows[0]);
        }
        catch (ExceptionInvalidArgument eia)
        {
        }
        explorer.launchDefaultActionForUnit(aui);
        e.consume();
      }
    }
    else if (!e.isControlDown() && !e.isAltDown())
    {
      // Escape clears the typed prefix without moving the selection.
      if (e.getKeyChar() == KeyEvent.VK_ESCAPE)
      {
        explorer.m_szListSelectByTyping = "";
        explorer.resetListCharTypedInterval();
        return;
      }
      if (CharTests.isControlChar(e.getKeyCode()))
      {
        // don't try this for anything other than a non-control character
        return;
      }
      // The prefix is lowercased and names are lowercased below, so matching ignores case.
      explorer.m_szListSelectByTyping += String.valueOf(e.getKeyChar()).toLowerCase();
      explorer.resetListCharTypedInterval();
      Trace.logInfo("JFrameExplorer:keyPressed", "m_szListSelectByTyping: " + explorer.m_szListSelectByTyping);
      String szName = null;
      AbstractTableModelUnitList atm = (AbstractTableModelUnitList)explorer.jTableUnitList.getModel();
      int nSelectedRow = explorer.jTableUnitList.getSelectedRow();
      // Repeating one letter steps down through matches. With "alpha" selected and "apex" next,
      // typing "a" selects "apex".
      if (explorer.m_szListSelectByTyping.length() == 1 && nSelectedRow >= 0)
      {
        try
        {
          if (atm.getRow(nSelectedRow).m_szName.toLowerCase().charAt(0) == explorer.m_szListSelectByTyping.charAt(0))
          {
            // there is no point in trying this if the first character does not even match
            UnitInfo aui = atm.getRow(nSelectedRow + 1);
            if (aui != null && aui.m_szName.toLowerCase().charAt(0) == explorer.m_szListSelectByTyping.charAt(0))
            {
              // then we need to move to the next item
              explorer.jTableUnitList.clearSelection();
              explorer.jTableUnitList.addRowSelectionInterval(nSelectedRow + 1, nSelectedRow + 1);
              int nRowHeight = explorer.jTableUnitList.getRowHeight();
              
              // scroll the newly selected row into view
              Rectangle rView = ((Component)explorer.jTableUnitList).getBounds();
              // Row top is row height times index. For example, height 16 at row 3 gives y 48.
              Rectangle rRectToVisible = new Rectangle(0, nRowHeight * (nSelectedRow + 1), (int)rView.getWidth(), nRowHeight);
              ((JComponent)explorer.jTableUnitList).scrollRectToVisible(rRectToVisible);
              return;
            }
          }
        }
        catch (ExceptionInvalidArgument eia)
        {
          Trace.logError("JFrameExplorer:keyPressed", eia.getMessage());
        }
      }
      try
      {
        // Takes the first match in model order. A match that is already selected is left as it is.
        for (int z = 0; z < atm.getRowCount(); z++)
        {
          if (atm.getRow(z).m_szName.toLowerCase().startsWith(explorer.m_szListSelectByTyping))
          {
            if (explorer.jTableUnitList.getSelectedRow() != z)
            {
              // then we need to move to the new item so that we do not reset the current selection
              explorer.jTableUnitList.clearSelection();
              explorer.jTableUnitList.addRowSelectionInterval(z, z);
              int nRowHeight = explorer.jTableUnitList.getRowHeight();
              
              // scroll the newly selected row into view
              Rectangle rView = ((Component)explorer.jTableUnitList).getBounds();
              Rectangle rRectToVisible = new Rectangle(0, nRowHeight * z, (int)rView.getWidth(), nRowHeight);
              ((JComponent)explorer.jTableUnitList).scrollRectToVisible(rRectToVisible);
            }
            return;
          }
        }
      }
      catch (ExceptionInvalidArgument eia)
      {
        Trace.logError("JFrameExplorer:keyPressed", eia.getMessage());
      }
      // No match for "ab" clears the prefix and retries with just "b". The retry has length 1, so
      // it does not recurse again.
      if (explorer.m_szListSelectByTyping.length() > 1)
      {
        explorer.m_szListSelectByTyping = "";
        // this will simulate the same key press again having cleared the cache
        // so that we can match on the second character
        keyPressed(e);
      }
    }
  }
}
