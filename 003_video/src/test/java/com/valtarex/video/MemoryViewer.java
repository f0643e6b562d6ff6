/*
 * Holds every preference in one static map shared by all viewers in the process, so a test can
 * load values before the viewer starts and read back what it saved. Application keys are stored as
 * "app/" plus the key, device keys as the device, "/" and the key, and numbers and booleans as
 * their string form.
 */
package com.valtarex.video;

import com.valtarex.lib.interfaces.InterfaceViewer;

import java.awt.Window;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Test host for the viewer (ifaceviewer=com.valtarex.video.MemoryViewer): keeps the preferences
 * in memory and the windows registered with it.
 */
public class MemoryViewer implements InterfaceViewer
{
    static final Map<String, String> PREFS = new HashMap<String, String>();
    static final Vector<Window> WINDOWS = new Vector<Window>();

    /**
     * Returns the default only when the key has no entry at all.
     */
    public String getApplicationPreference(String key, String def) { String v = PREFS.get("app/" + key); return v == null ? def : v; }
    public String getDevicePreference(String device, String key, String def) { String v = PREFS.get(device + "/" + key); return v == null ? def : v; }
    public void setApplicationPreference(String key, String value) { PREFS.put("app/" + key, value); }
    public void setApplicationPreference(String key, int value) { setApplicationPreference(key, "" + value); }
    /**
     * A double is kept as Java prints it, so 3.00 is saved as "3.0".
     */
    public void setApplicationPreference(String key, double value) { setApplicationPreference(key, "" + value); }
    public void setApplicationPreference(String key, boolean value) { setApplicationPreference(key, "" + value); }
    public void setDevicePreference(String device, String key, String value) { PREFS.put(device + "/" + key, value); }
    public void setDevicePreference(String device, String key, int value) { setDevicePreference(device, key, "" + value); }
    public void setDevicePreference(String device, String key, double value) { setDevicePreference(device, key, "" + value); }
    public void setDevicePreference(String device, String key, boolean value) { setDevicePreference(device, key, "" + value); }
    public void logEvent(String a, String b, String c, String d) { }
    /**
     * Only the window is kept; the device and port are ignored.
     */
    public void registerWindow(Window win, String device, int port) { WINDOWS.add(win); }
}
