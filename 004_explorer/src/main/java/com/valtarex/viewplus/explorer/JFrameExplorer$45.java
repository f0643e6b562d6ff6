package com.valtarex.viewplus.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Busy cursor covers the Manage action; the normal cursor returns once the call returns.
 */
class JFrameExplorer$45 implements ActionListener
{
  private final JFrameExplorer$43 mouseAdapter;

  JFrameExplorer$45(JFrameExplorer$43 mouseAdapter)
  {
    this.mouseAdapter = mouseAdapter;
  }

  public void actionPerformed(ActionEvent e)
  {
    mouseAdapter.explorer.showBusyCursor();
    mouseAdapter.explorer.doActionManageAppliance();
    mouseAdapter.explorer.showNormalCursor();
  }
}
