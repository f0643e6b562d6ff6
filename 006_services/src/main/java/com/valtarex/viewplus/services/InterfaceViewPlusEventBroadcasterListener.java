package com.valtarex.viewplus.services;

/**
 * An interface used by classes to register ViewPlus event listeners for use
 * with the ViewPlusEventBroadcaster class.
 * 
 * 
 */
public interface InterfaceViewPlusEventBroadcasterListener
{
    /**
     * Called once per broadcast event. data is typed Object, so check nEventID before casting it.
     */
    void doHandleEvent( Object data, int nEventID );
}
