package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNotSupported;

/**
 * This class defines a Thread with added capabilities.  ThreadContinuous
 * cycles continuously in an virtual loop, executing the following in an infinite loop:
 *
 * 1) Executes the abstract method performTask(), which derived classes
 * must implement.
 *
 * 2) Waits for m_lSleepTime (wait may be broken with a call to
 * interrupt(), in which case it immediately loops to execute performTask() again.
 * However, derived classes using event programming techniques may not
 * need to use interrupt because their listeners can
 * call interrupt() when there is a state change.)  It would
 * be a good idea for derived classes to make performTask() a very short
 * routine by
 *
 * a. checking if there is anything to do and returning if not
 * b. processing some of the work
 * c. saving their state
 *
 * This would allow the derived class to respond very quickly to interrupts.
 *
 * The starting, and ending, of the thread are
 * controlled by start() and stopThread() respectively.
 *
 * Derived classes must implement the performTask() method as described above.
 * The derived classes constructor must make explicit call the constructor of
 * ThreadContinuous.  The derived class may call start() in it's
 * constructor, if the preferred behavior is to have the thread run at creation.
 * Derived classes may override the cleanup method if they have any
 * resources that need to be released when the thread stops.
 */

public abstract class ThreadContinuous extends Thread
{

////////////////////
// ATTRIBUTES
////////////////////

   /**
    * m_bStop
    * Set when the thread should stop or is stopped.
    */

   protected boolean m_bStop = false;


   /**
    * m_lSleepTime
    * How long the thread should sleep between task completion and the next task execution.
    */

   protected long m_lSleepTime = 0;


   /**
    * m_bInterrupted
    * Set when the thread has been interrupted by interrupt().  This breaks the wait
    * between tasks.  This will be reset by derived classes that make their interrupted events
    * level triggered, rather than edge triggered.
    */

   protected boolean m_bInterrupted = false;

   /** 
    * m_bBusy
    * true if the subclass is currently running its performTask method
    */
    
   protected boolean m_bBusy = false;
    

////////////////////
// METHODS
////////////////////


/**************************************************************************************************
* BEGIN METHOD NOTES
*
*	Constructor with sleep time.
*
*	STATEMENTS:
*
*	1.	Save the given sleep time.
*
**************************************************************************************************/

   public ThreadContinuous(long lSleepTime)
   {

      // 0 is allowed and means a 1 ms pause between tasks, not an unbounded wait.
      m_lSleepTime = lSleepTime;

   }  // end of ThreadContinuous constructor



/**************************************************************************************************
* BEGIN METHOD NOTES
*
*	This is the thread's main loop and should never be called directly.  It will be called by
* the thread on start().  It simply calls a virtual method to perform the main body of the loop,
* then sleeps until the loop is called again on interrupt() or when the timer expires.  The loop
* will not exit until stopThread() is called to break the loop.
*
* See the ThreadContinuous header overview for more information.
*
*	STATEMENTS:
*
*	1.	Loop until a stop is requested from outside the class.
*		a.		Perform task.
*		b.		Stop if specified by task.
*   c.    Wait for <m_lSleepTime> or break wait on interrupt.
*	2.	Cleanup after stop, even if the task throws.
*
**************************************************************************************************/

   public void run()
   {

      try
      {
         for (;;)

         // STEP 1
         
         {
            
         	// Checked before each task, so a stop requested between iterations skips the next task
         	// entirely.
         	if (m_bStop == true)
            {
               break;
            }
            
            try
            {
               // tell other threads that we are busy, and will be hogging
               // that processor time
               synchronized (this)
               {
                  // m_bBusy covers only performTask; it is false while the thread waits.
                  m_bBusy=true;
               }
               
               // performTask runs without the monitor, so callers of interrupt() and stopThread()
               // are not blocked by a long task. An exception escaping it ends the loop with
               // m_bBusy left true, but cleanup still runs in the finally.
               performTask();
               
               synchronized(this)
               {
                  m_bBusy=false;

         		   // Checked under the monitor after the task, so a stop that arrives during the
         		   // task exits before any wait.
         		   if (m_bStop == true)
                  {
                     break;
                  }
                  
                  // if we have already been interrupted while running
                  // our task, go ahead and rerun the task before going to
                  // sleep
                  if (m_bInterrupted==true)
                  {
                     // An interrupt that arrived during the task is consumed here, and the task
                     // reruns at once instead of sleeping.
                     m_bInterrupted=false;
                     continue;
                  }
                  
                  // wait(0) would block until notified, so a sleep time of 0 becomes a 1 ms wait
                  // to keep the loop polling.
                  if (m_lSleepTime == 0)
                  {
                     this.wait(1); // Release the lock on the mutex
                  }
                  else
                  {
                     // wait releases the monitor so interrupt() can set the flag and notify.
                     // Because the flag check and the wait share one lock, a notify cannot slip in
                     // between them and be lost.
                     this.wait(m_lSleepTime); // Release the lock on the mutex
                  }
                  
                  // Cleared whether the wait ended by timeout or by notify, so each interrupt
                  // triggers at most one extra run.
                  m_bInterrupted=false;

               }

            }

            catch (InterruptedException e)
            {
               // if interrupted, go back up to top of loop
               if (m_bStop)
               {
               	// Only a stop request ends the loop here; otherwise the exception is ignored and
               	// the loop goes on. cleanup still runs through the finally.
               	return;
               }
            }
         }
      }
      finally
      {
         // STEP 2
         cleanup();
      }

   }  // end of run()


/**************************************************************************************************
* BEGIN METHOD NOTES
*
*	Any derived classes must override this method.  It contains all of the code that is executed in the
*    thread's loop.  A thread of type ThreadContinuous must implement performTask with an implied infinite
* loop.  performTask is called at fixed time intervals and whenever interrupt() is called.  See
* the header comments on the ThreadContinuous class for instructions on how to write classes that
* derive from ThreadContinuous.
*
*	STATEMENTS:
*
* 1.    Nothing.
*
**************************************************************************************************/

   protected abstract void performTask();


/**************************************************************************************************
* BEGIN METHOD NOTES
*
*	Called once when the thread's loop ends.  Derived classes may override this method to
* release any resources they hold.
*
*	STATEMENTS:
*
*	1.	Nothing
*
**************************************************************************************************/

   protected void cleanup()
   {

   }  // end of cleanup()


/**************************************************************************************************
* BEGIN METHOD NOTES
*
*	This method stops the thread by signaling the thread to stop at the end of it's current task.
* This method can be called from a thread other than the one being stopped.  The threads will
* synchronize on this object, and the thread being stopped will normally be waiting, so there will
* be no delay in calling stopThread on an active thread.
*
*	STATEMENTS:
*
*	1.	Set stop flag.
* 2.    Interrupt thread.
*
**************************************************************************************************/

   public final void stopThread()
   {

      // STEP 1

      m_bStop = true;

      // STEP 2

      interrupt();

   }  // end of stopThread()


/**************************************************************************************************
* BEGIN METHOD NOTES
*
*	This method stops the thread and wait for it to exit
*
*	STATEMENTS:
*
*	1.	Set stopThread
* 2. Interrupt thread
* 3. Join thread
**************************************************************************************************/

   public final void stopThreadAndWait()
   {

      Trace.logInfo("ThreadContinuous", "Stopping Thread...");
      // STEP 1
      
      stopThread();

      // STEP 2

      Trace.logInfo("ThreadContinuous", "Interrupt Thread...");
      interrupt();

      // STEP 3
      
      try
      {
         Trace.logInfo("ThreadContinuous", "Join Thread Wait Infinate");
         // Blocks until run() returns, which includes the rest of any current task and cleanup;
         // called from this thread itself it would never return. If the joining thread is
         // interrupted, the wait ends early and its interrupt status is restored.
         join();
      }
      catch (InterruptedException e)
      {
         Thread.currentThread().interrupt();
      }

   }  // end of stopThreadAndWait()

/**************************************************************************************************
* BEGIN METHOD NOTES
*
*	This method stops the thread and wait for it to exit
*
*	STATEMENTS:
*
*	1.	Set stopThread
* 2. Interrupt thread
* 3. Join thread
**************************************************************************************************/

   public final void stopThreadAndWait(long lWaitTime) throws ExceptionInvalidArgument
   {
      // join(0) would wait forever, so 0 is rejected. On timeout this returns normally while the
      // thread may still be running.
      if(lWaitTime == 0)
      {
         Trace.logError("ThreadContinuous", "Invalid Wait Time=0");
         throw new ExceptionInvalidArgument("Invalid wait time specified");
      }      

      Trace.logInfo("ThreadContinuous", "Stopping Thread...");
      // STEP 1
      
      stopThread();

      // STEP 2

      Trace.logInfo("ThreadContinuous", "Interrupt Thread...");
      interrupt();

      // STEP 3
      
      try
      {
         Trace.logInfo("ThreadContinuous", "Join Thread Wait "+ Long.toString(lWaitTime) + " mSec...");
         join(lWaitTime);
         // Logged whether or not the thread actually ended within lWaitTime.
         Trace.logInfo("ThreadContinuous", "Stopped");
      }
      catch (InterruptedException e)
      {
         Trace.logInfo("ThreadContinuous", "Join Interrupted");
         Trace.logInfo("ThreadContinuous", e.getMessage());
         Thread.currentThread().interrupt();
      }

   }  // end of stopThreadAndWait()


/**************************************************************************************************
* BEGIN METHOD NOTES
*
*	Interrupts a sleeping thread.  Actually sets the interrupted flag which is checked as the thread
* enters and exits the rest period
*
*	STATEMENTS:
*
* 1. Synchronize, so the interrupt is not lost.
*
**************************************************************************************************/

   public final void interrupt()
   {
      // STEP 1
      synchronized(this)
      {
         // Flag and notify are set together under the monitor run() waits on, so the wakeup is
         // kept in m_bInterrupted even if run() is not waiting yet. This overrides
         // Thread.interrupt and does not set the thread's own interrupt status, so blocking calls
         // inside performTask are not woken by it.
         m_bInterrupted=true;
         notify();
      }
   }  // end of interrupt()

/**************************************************************************************************
* BEGIN METHOD NOTES
*
* Checks to see if the object has been interrupted.
**************************************************************************************************/
   public final boolean isInterrupted()
   {
      synchronized(this)
      {
         // Reports this class's flag, not the Thread interrupt status.
         return m_bInterrupted;
      }
   }

/**************************************************************************************************
* BEGIN METHOD NOTES
*
* Check to see if we are busy servicing the performTask method
**************************************************************************************************/
   public final boolean isBusy()
   {
      synchronized(this)
      {
         // True only while performTask runs, or left true if it threw.
         return m_bBusy;
      }
   }

/**************************************************************************************************
* BEGIN NOTES
*
* This method is here to prevent the parent's destroy() method from being called.  It only
* prints the stack trace of an ExceptionNotSupported.
*
**************************************************************************************************/

   public final void destroy()
   {
      // Overrides Thread.destroy so the parent version is never reached; it only prints a stack
      // trace and the thread keeps running.
      ExceptionNotSupported e = new ExceptionNotSupported();
      e.printStackTrace();
   }  // end of destroy()


}  // end of class ThreadContinuous
