/*
 * Pairs one listener with the array of event IDs it subscribed to. Both references are kept as
 * given, so the array stays shared with the caller that passed it.
 */
package com.valtarex.viewplus.services;

public class ViewPlusEventBroadcasterRegisteredListener
{
    private InterfaceViewPlusEventBroadcasterListener m_ivpebl;
    private int[] m_anEvents;

    public ViewPlusEventBroadcasterRegisteredListener(
        InterfaceViewPlusEventBroadcasterListener ivpebl, int[] anEventList)
    {
        m_ivpebl = ivpebl;
        m_anEvents = anEventList;
    }

    public InterfaceViewPlusEventBroadcasterListener getListener()
    {
        return m_ivpebl;
    }

    public int[] getEventList()
    {
        return m_anEvents;
    }
}
