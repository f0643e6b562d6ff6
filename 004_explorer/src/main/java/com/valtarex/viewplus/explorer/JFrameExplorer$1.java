package com.valtarex.viewplus.explorer;

import com.valtarex.lib.gui.components.JTableValtarex;

// part of JFrameExplorer
class JFrameExplorer$1 extends JTableValtarex
{
  private final JFrameExplorer explorer;

  JFrameExplorer$1(JFrameExplorer explorer)
  {
    this.explorer = explorer;
  }

  public int getSelectedRow()
  {
    if (getModel().getRowCount() == 0)
    {
      return -1;
    }
    else
    {
      return super.getSelectedRow();
    }
  }
  
  public int[] getSelectedRows()
  {
    if (getModel().getRowCount() == 0)
    {
      return new int[0];
    }
    else
    {
      return super.getSelectedRows();
    }
  }
  
  public int getSelectedRowCount()
  {
    if (getModel().getRowCount() == 0)
    {
      return 0;
    }
    else
    {
      return super.getSelectedRowCount();
    }
  }
}
