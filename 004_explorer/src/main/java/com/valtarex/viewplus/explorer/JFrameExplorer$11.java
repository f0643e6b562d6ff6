package com.valtarex.viewplus.explorer;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Forwards resizes of the unit selector pane to the owning frame.
 */
class JFrameExplorer$11 extends ComponentAdapter
{
  private final JFrameExplorer adaptee;
  
  JFrameExplorer$11(JFrameExplorer adaptee)
  {
    this.adaptee = adaptee;
  }
  
  public void componentResized(ComponentEvent e)
  {
    adaptee.jPanelUnitSelectorPane_componentResized(e);
  }
}
