package com.valtarex.viewplus.explorer;

import java.awt.event.KeyAdapter;

/**
 * Key adapter bound to the explorer; keeps KeyAdapter's empty handlers.
 */
class JFrameExplorer$36 extends KeyAdapter
{
  private final JFrameExplorer explorer;

  JFrameExplorer$36(JFrameExplorer explorer)
  {
    this.explorer = explorer;
  }
}
