package com.valtarex.viewplus.explorer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Forwards the window closing request to the owning frame.
 */
class JFrameExplorer$3 extends WindowAdapter
{
  private final JFrameExplorer adaptee;
  
  JFrameExplorer$3(JFrameExplorer adaptee)
  {
    this.adaptee = adaptee;
  }
  
  public void windowClosing(WindowEvent e)
  {
    adaptee.this_windowClosing(e);
  }
}
