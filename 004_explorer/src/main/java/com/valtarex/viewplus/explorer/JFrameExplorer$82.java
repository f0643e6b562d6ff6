package com.valtarex.viewplus.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.Message;

import java.awt.Frame;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;

/**
 * Runs a chosen plug-in action by calling performAction(serverID, actionID) on a new instance of
 * the NMM class. The instance is built with the frame.
 */
class JFrameExplorer$82 implements Runnable
{
  private final JFrameExplorer.AbstractActionTaskButton taskButton;

  JFrameExplorer$82(JFrameExplorer.AbstractActionTaskButton taskButton)
  {
    this.taskButton = taskButton;
  }
  
  public void run()
  {
    Trace.logInfo("AbstractActionTaskButton:actionPerformed", "about to launch " + taskButton.m_aiNmmAction.getText().replace('\n', ' '));
    String szNmmClass = "";
    // Uses the first cached NMM whose ID matches the action's NMM ID.
    for (int zDisplay = 0; zDisplay < taskButton.this$0.m_aniNmmInfoCache.length; zDisplay++)
    {
      if (taskButton.this$0.m_aniNmmInfoCache[zDisplay].getID() == taskButton.m_aiNmmAction.getNmmID())
      {
        szNmmClass = taskButton.this$0.m_aniNmmInfoCache[zDisplay].getNmmClass();
        break;
      }
    }
    // An empty class name means no cached NMM matched, so there is nothing to call.
    if (szNmmClass.length() == 0)
    {
      Trace.logError("AbstractActionTaskButton:actionPerformed", "The NMM class was not found for the action");
      return;
    }
    
    try
    {
      Class clazzNmm = Class.forName(szNmmClass);
      Object objNmm = clazzNmm.getConstructor(new Class[] {Frame.class}).newInstance(new Object[] {taskButton.this$0});
      clazzNmm.getMethod("performAction", new Class[] {int.class, int.class}).invoke(objNmm,
                                                                                     new Object[] {new Integer(taskButton.m_nServerID),
                                                                                                   new Integer(taskButton.m_aiNmmAction.getActionID())});
    }
    catch (InvocationTargetException ite)
    {
      Trace.logError("AbstractActionTaskButton:actionPerformed", "The performAction method failed for NMM class=" + szNmmClass + " "
                                                                 + "Server ID=" + taskButton.m_nServerID + " " + "Action ID="
                                                                 + taskButton.m_aiNmmAction.getActionID());
    }
    catch (Exception ex)
    {
      Trace.logError("AbstractActionTaskButton:actionPerformed", "The performAction method failed for NMM class=" + szNmmClass + " "
                                                                 + "Server ID=" + taskButton.m_nServerID + " " + "Action ID="
                                                                 + taskButton.m_aiNmmAction.getActionID(), ex);
      String szMessageFormat = JFrameExplorer.res.getString("IDS_Could_Not_Execute_Function");
      String szFunctionName = taskButton.m_aiNmmAction.getText().replace('\n', ' ');
      Object[] aoInsert = new String[] {szFunctionName};
      String szMessage = MessageFormat.format(szMessageFormat, aoInsert);
      Message.show(taskButton.this$0, szMessage);
    }
  }
}
