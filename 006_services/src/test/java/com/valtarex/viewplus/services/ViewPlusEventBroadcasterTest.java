/*
 * Registers two recording listeners with the static broadcaster, fires three database events and
 * checks that each listener hears only the events it registered for, with the data passed to the
 * fire call. Each recorder counts down a latch, and the test waits on the latches before it checks
 * anything, so the checks hold whether delivery happens on the firing thread or another one.
 */
package com.valtarex.viewplus.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ViewPlusEventBroadcasterTest
{
    /** Records the events it is handed and counts them down. */
    static class Recorder implements InterfaceViewPlusEventBroadcasterListener
    {
        /**
         * Vector methods are synchronized, so entries added on a delivering thread can be read on
         * the test thread.
         */
        final Vector m_vEvents = new Vector();
        final Vector m_vData = new Vector();
        final CountDownLatch m_latch;

        Recorder(int nExpected) { m_latch = new CountDownLatch(nExpected); }

        public void doHandleEvent(Object data, int nEventID)
        {
            m_vEvents.add(Integer.valueOf(nEventID));
            m_vData.add(data == null ? "" : data);
            m_latch.countDown();
        }
    }

    @Test
    public void databaseEventsReachTheListenersRegisteredForThem() throws Exception
    {
        // servers expects two events, servers-modified and loaded; modified expects one.
        Recorder servers = new Recorder(2);
        Recorder modified = new Recorder(1);
        ViewPlusEventBroadcaster.addListener(servers, new int[] {
            ViewPlusEventBroadcaster.DATABASE_SERVERS_MODIFIED, ViewPlusEventBroadcaster.DATABASE_LOADED });
        ViewPlusEventBroadcaster.addListener(modified, ViewPlusEventBroadcaster.DATABASE_MODIFIED);
        try
        {
            ServerInfo[] si = { new ServerInfo(1, "S", "", "") };
            ViewPlusEventBroadcaster.fireDatabaseServersModifiedEvent(si);
            ViewPlusEventBroadcaster.fireDatabaseLoadedEvent();
            ViewPlusEventBroadcaster.fireDatabaseModifiedEvent();

            assertTrue(servers.m_latch.await(10, TimeUnit.SECONDS));
            assertTrue(modified.m_latch.await(10, TimeUnit.SECONDS));
            // For an array, contains compares by identity, so this checks that the very array
            // passed to fire reached the listener.
            assertTrue(servers.m_vData.contains(si));
            assertTrue(servers.m_vEvents.contains(Integer.valueOf(ViewPlusEventBroadcaster.DATABASE_LOADED)));
            assertEquals(2, servers.m_vEvents.size());
            assertEquals(Integer.valueOf(ViewPlusEventBroadcaster.DATABASE_MODIFIED), modified.m_vEvents.get(0));
        }
        finally
        {
            // The broadcaster is static, so listeners are removed in finally, or they would hear
            // the events of later tests.
            ViewPlusEventBroadcaster.removeListener(servers);
            ViewPlusEventBroadcaster.removeListener(modified);
        }
        // a removed listener hears nothing more
        ViewPlusEventBroadcaster.fireDatabaseModifiedEvent();
        assertEquals(1, modified.m_vEvents.size());
    }
}
