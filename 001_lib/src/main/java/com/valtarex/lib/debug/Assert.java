package com.valtarex.lib.debug;

import javax.swing.SwingUtilities;

/**
 * Thread checks for code that must (or must not) run on the Swing event thread. A failed check is
 * logged, not thrown.
 */
public class Assert {

    public static boolean isEventDispatchThread() {
        if (!SwingUtilities.isEventDispatchThread()) {
            Trace.logError("Assert", "Not on the event dispatch thread: " + Thread.currentThread().getName());
            return false;
        }
        return true;
    }

    public static boolean isNotEventDispatchThread() {
        if (SwingUtilities.isEventDispatchThread()) {
            Trace.logError("Assert", "Blocking call on the event dispatch thread");
            return false;
        }
        return true;
    }
}
