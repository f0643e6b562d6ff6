/*
 * Keeps one static list of listeners, each paired with the event IDs it asked for, and delivers
 * events to them on their own threads. The add methods register listeners, and removeListener
 * drops every registration of a listener. The public fire methods check their payload, then pass
 * it with an event ID to fireEvent. fireEvent copies the list and starts one new thread per
 * matching registration to call doHandleEvent. Fire methods therefore return before listeners
 * finish, and listeners may run at the same time and in any order.
 */
package com.valtarex.viewplus.services;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;

import java.util.Vector;

public class ViewPlusEventBroadcaster
{
    /**
     * Holds ViewPlusEventBroadcasterRegisteredListener entries. Adding the same listener twice
     * creates two entries, and that listener then gets one thread per matching entry.
     */
    private static Vector m_vListeners = new Vector();

    public static synchronized void addListener(
        final InterfaceViewPlusEventBroadcasterListener ivpebl,
        int[] anEventList) throws ExceptionInvalidArgument
    {
        // The array is stored as given, not copied, so later changes by the caller change which
        // events this listener receives. Event IDs are not checked against the constants below.
        if (ivpebl == null || anEventList == null || anEventList.length == 0)
        {
            Trace.logError("ViewPlusEventBroadcaster:addListener()",
                           "invalid parameter");
            throw new ExceptionInvalidArgument();
        }

        m_vListeners.addElement(new ViewPlusEventBroadcasterRegisteredListener(
            ivpebl, anEventList));

        Trace.logInfo("ViewPlusEventBroadcaster:addListener()",
                      "added an event listener");
    }

    public static synchronized void addListener(
        final InterfaceViewPlusEventBroadcasterListener ivpebl, int nEvent)
        throws ExceptionInvalidArgument
    {
        if (ivpebl == null)
        {
            Trace.logError("ViewPlusEventBroadcaster:addListener()",
                           "invalid parameter");
            throw new ExceptionInvalidArgument();
        }

        // Wraps the single ID in a one-element array so fireEvent handles both kinds of
        // registration the same way.
        int[] anEvents = new int[1];
        anEvents[0] = nEvent;

        m_vListeners.addElement(new ViewPlusEventBroadcasterRegisteredListener(
            ivpebl, anEvents));

        Trace.logInfo("ViewPlusEventBroadcaster:addListener()",
                      "added an event listener");
    }

    public static synchronized void removeListener(
        InterfaceViewPlusEventBroadcasterListener ivpebl)
        throws ExceptionInvalidArgument
    {
        if (ivpebl == null)
        {
            Trace.logError("ViewPlusEventBroadcaster:removeListener()",
                           "invalid parameter");
            throw new ExceptionInvalidArgument();
        }

        for (int i = 0; i < m_vListeners.size(); i++)
        {
            ViewPlusEventBroadcasterRegisteredListener vpebrl = (ViewPlusEventBroadcasterRegisteredListener) m_vListeners
                .elementAt(i);

            // Matches by reference, not equals. Every registration of this listener is removed,
            // and finding none is not an error.
            if (vpebrl.getListener() == ivpebl)
            {
                m_vListeners.removeElement(vpebrl);
                // the next entry has shifted into this index
                i--;

                Trace.logInfo("ViewPlusEventBroadcaster:removeListener()",
                              "removed an event listener");
            }
        }
    }

    private static void fireEvent(Object o, int nEvent)
    {
        Object obj = null;

        Vector v;
        synchronized (m_vListeners)
        {
            // Looping over a copy lets listeners be added or removed during dispatch without
            // shifting this loop's indexes. Listeners added after the copy miss this event.
            v = (Vector) m_vListeners.clone();
        }

        // for each registered listener
        for (int i = 0; i < v.size(); i++)
        {
            // get the registered listener
            ViewPlusEventBroadcasterRegisteredListener vpebrl = (ViewPlusEventBroadcasterRegisteredListener) v
                .elementAt(i);

            // for each event registered for that listener
            int[] anEvents = vpebrl.getEventList();
            for (int j = 0; j < anEvents.length; j++)
            {
                // if generated event is requested by this listener
                if (nEvent == anEvents[j])
                {
                    final int id = nEvent;
                    final InterfaceViewPlusEventBroadcasterListener ivpebl = vpebrl.getListener();
                    // Copied into final locals so the anonymous Runnable can capture them. The
                    // same payload object is handed to every listener thread.
                    final Object obj2 = o;

                    // doHandleEvent() is called in a separate thread for each listener
                    (new Thread(new Runnable()
                    {
                        public void run()
                        {
                            ivpebl.doHandleEvent(obj2, id);
                        }
                    })).start();

                    Trace.logInfo("ViewPlusEventBroadcaster:fireEvent()",
                                  "fired event ID=" + nEvent);

                    // Stops after the first match, so an ID listed twice in one registration still
                    // starts only one thread for it.
                    break;
                }
            }
        }
    }

    public static void fireDatabaseModifiedEvent()
    {
        fireEvent(null, DATABASE_MODIFIED);
    }

    public static void fireDatabaseLoadedEvent()
    {
        fireEvent(null, DATABASE_LOADED);
    }

    public static void fireDatabaseAppliancesModifiedEvent(ApplianceInfo[] ai)
        throws ExceptionInvalidArgument
    {
        // Rejects empty arrays as well as null. Database modified and loaded events instead carry
        // a null payload.
        if (ai == null || ai.length == 0)
        {
            Trace.logError("ViewPlusEventBroadcaster:fireDatabaseAppliancesModifiedEvent",
                           "invalid parameter");
            throw new ExceptionInvalidArgument();
        }

        fireEvent(ai, DATABASE_APPLIANCES_MODIFIED);
    }

    public static void fireDatabaseServersModifiedEvent(ServerInfo[] si)
        throws ExceptionInvalidArgument
    {
        if (si == null || si.length == 0)
        {
            Trace.logError("ViewPlusEventBroadcaster:fireDatabaseServersModifiedEvent",
                           "invalid parameter");
            throw new ExceptionInvalidArgument();
        }

        fireEvent(si, DATABASE_SERVERS_MODIFIED);
    }

    public static void fireDatabaseCustomFieldLabelsModifiedEvent(int[] anCustomFieldList)
        throws ExceptionInvalidArgument
    {
        if (anCustomFieldList == null || anCustomFieldList.length == 0)
        {
            Trace.logError("ViewPlusEventBroadcaster:fireDatabaseCustomFieldLabelsModifiedEvent",
                           "invalid parameter");
            throw new ExceptionInvalidArgument();
        }

        fireEvent(anCustomFieldList, DATABASE_CUSTOM_FIELD_LABELS_MODIFIED);
    }

    /**
     * IDs that fireEvent compares against each registration's list. For example, a listener
     * registered with {2, 5} receives server changes and database loads.
     */
    public static final int DATABASE_MODIFIED = 1;
    public static final int DATABASE_SERVERS_MODIFIED = 2;
    public static final int DATABASE_APPLIANCES_MODIFIED = 3;
    public static final int DATABASE_CUSTOM_FIELD_LABELS_MODIFIED = 4;
    public static final int DATABASE_LOADED = 5;
}
