package com.valtarex.video;

/**
 * Told by an appliance session when it ends (see InterfaceApplianceSession.setNotifyOnClosing).
 */
interface InterfaceNotifyOnClosing
{
    abstract public void applianceSessionClosing();
}
