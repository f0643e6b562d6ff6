package com.valtarex.viewplus.explorer;

import java.awt.event.MouseAdapter;

/**
 * Mouse adapter bound to the explorer; keeps MouseAdapter's empty handlers.
 */
class JFrameExplorer$35 extends MouseAdapter
{
  private final JFrameExplorer explorer;

  JFrameExplorer$35(JFrameExplorer explorer)
  {
    this.explorer = explorer;
  }
}
