package com.valtarex.viewplus.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.viewplus.services.ViewPlusService;

/**
 * Shutdown hook. The flag checked under the lock lets only one of frame close and hook shut the
 * database down; a second caller just logs and returns.
 */
class JFrameExplorer$2 extends Thread
{
  private final JFrameExplorer explorer;

  JFrameExplorer$2(JFrameExplorer explorer)
  {
    this.explorer = explorer;
  }

  public void run()
  {
    synchronized (explorer.m_objectFrameCloseLock)
    {
      if (explorer.m_bFrameClosed)
      {
        Trace.logInfo("JFrameExplorer:shutdownHook",
                      "Shutdown hook called, close already active so ignore");
        return;
      }
      Trace.logInfo("JFrameExplorer:shutdownHook",
                    "Shutdown hook called, close was not already active");
      explorer.m_bFrameClosed = true;
    }
    Trace.logInfo("JFrameExplorer:shutdownHook", "Shutting down the database");
    ViewPlusService.shutdownDBase();
    Trace.logInfo("JFrameExplorer:shutdownHook", "Database shutdown, now exiting");
  }
}
