package com.valtarex.lib.win32;

/**
 * Receives mouse wheel messages. The wheel delta and key flags arrive as shorts, but the positions
 * arrive as longs.
 */
public interface InterfaceMouseWheelListener
{
  /**
   * <code>notifyMouseWheel</code> is called when a MouseWheel message has been
   * received indicating a MouseWheelEvent
   * 
   * @param zDelta
   *                 is the distance & direction the wheel has been moved from
   *                 the start of the action. ( >0 is up, <0 is down)
   * @param fwKeys
   *                 indicates what keys have been pressed
   * @param xpos
   *                 x mouse position
   * @param ypos
   *                 y mouse position
   */
  public void notifyMouseWheel(short zDelta,
                               short fwKeys,
                               long xpos,
                               long ypos);

}
