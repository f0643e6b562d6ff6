package com.valtarex.viewplus.explorer;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Typing Escape on the frame hides the popup, unregisters this listener and restores the status
 * text saved when the popup opened.
 */
class JFrameExplorer$44 extends KeyAdapter
{
  private final JFrameExplorer.JPopupMenuKeyListener jPopupMenu;
  private final JFrameExplorer$43 mouseAdapter;

  JFrameExplorer$44(JFrameExplorer$43 mouseAdapter, JFrameExplorer.JPopupMenuKeyListener jPopupMenu)
  {
    this.mouseAdapter = mouseAdapter;
    this.jPopupMenu = jPopupMenu;
  }

  public void keyTyped(KeyEvent e)
  {
    if (e.getKeyChar() == KeyEvent.VK_ESCAPE)
    {
      jPopupMenu.setVisible(false);
      mouseAdapter.explorer.removeKeyListener(this);
      mouseAdapter.explorer.jLabelStatus.setText(mouseAdapter.explorer.m_szLastStatusValue);
      e.consume();
    }
  }
}
