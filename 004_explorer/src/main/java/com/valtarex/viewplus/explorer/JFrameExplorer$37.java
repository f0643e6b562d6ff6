package com.valtarex.viewplus.explorer;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Plain Delete deletes; any Ctrl, Alt or Shift combination is ignored.
 */
class JFrameExplorer$37 extends KeyAdapter
{
  private final JFrameExplorer explorer;

  JFrameExplorer$37(JFrameExplorer explorer)
  {
    this.explorer = explorer;
  }

  public void keyPressed(KeyEvent e)
  {
    if (!e.isControlDown() && !e.isAltDown() && !e.isShiftDown() && (e.getKeyCode() == KeyEvent.VK_DELETE))
    {
      explorer.doActionDelete();
    }
  }
}
