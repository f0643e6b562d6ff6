package com.valtarex.viewplus.services;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.interfaces.InterfaceViewer;

import java.awt.Window;

/**
 * This class implements the InterfaceViewer interface for use by the DS Video Viewer.
 * 
 * This interface provides a set of callbacks that can be used to implement integration
 * with the viewplus system.  This interface is intended for use by an instance of the
 * video viewer, which interfaces with a single device.
 * 
 * 
 */
public class DsVideoViewerInterface implements InterfaceViewer
{
    /**
     * Retrieves the value of an application preference for the specified key
     *
     * @param key The preference key
     * 
     * @param defaultValue The default value to use in the event that the preference
     *                     was not found or is not set.
     *
     * @return a non-null value for the application preference (which may be empty).
     *
     * @throws ExceptionRequestFailed
     * @throws ExceptionNotSupported
     */
    public String getApplicationPreference(String key, String defaultValue)
        throws ExceptionRequestFailed, ExceptionNotSupported
    {
        // Logs the default as well as the key, so the trace shows what a missing value would fall
        // back to.
        Trace.logInfo("DsVideoViewerInterface:getAppPref","getApplicationPrefernece Key:"+key
            +" "+"Default:"+defaultValue);
        try
        {
            // A stored value is returned as is, even if empty; the default applies only when
            // OptionsDb throws ExceptionNoValue.
            String res = OptionsDb.getStringValue(key);
            return res;
        }
        catch (ExceptionNoValue ex)
        {
            return defaultValue;
        }
    }

    /**
     * Callback to save the value of an application preference.
     *
     * @param key The application preference key.
     * @param value The value of the application preference.
     *
     * @throws ExceptionRequestFailed
     * @throws ExceptionNotSupported
     */
    public void setApplicationPreference(String key, String value)
        throws ExceptionRequestFailed, ExceptionNotSupported
    {
        Trace.logInfo("DsVideoViewerInterface:setAppPref","Key:"+key+" Value:"+value);
        // There is no try here, so anything OptionsDb.setValue throws reaches the caller, unlike
        // setDevicePreference, which logs and swallows failures.
        OptionsDb.setValue(key, value);
    }

    /**
     * Callback to save the value of an application preference.
     *
     * @param key The application preference key.
     * @param value The value of the application preference.
     *
     * @throws ExceptionRequestFailed
     * @throws ExceptionNotSupported
     */
    public void setApplicationPreference(String key, int value)
        throws ExceptionRequestFailed, ExceptionNotSupported
    {
        // Stored as decimal text, e.g. 42 is saved as "42"; readers get it back as a string and
        // must parse it.
        setApplicationPreference(key, Integer.toString(value));
    }

    public void setApplicationPreference(String key, double value)
            throws ExceptionRequestFailed, ExceptionNotSupported {
        // Uses the Double.toString form, e.g. 0.5 is saved as "0.5" and 1e7 as "1.0E7".
        setApplicationPreference(key, Double.toString(value));
    }


    /**
     * Callback to save the value of an application preference.
     *
     * @param key The application preference key.
     * @param value The value of the application preference.
     *
     * @throws ExceptionRequestFailed
     * @throws ExceptionNotSupported
     */
    public void setApplicationPreference(String key, boolean value)
        throws ExceptionRequestFailed, ExceptionNotSupported
    {
        // Stored as the text "true" or "false".
        setApplicationPreference(key, new Boolean(value).toString());
    }

    /**
     * Retrieves the value of a device preference for the specified key
     *
     * @param device The device identifier.
     * @param key The preference key
     * 
     * @param defaultValue The default value to use in the event that the preference
     *                     was not found or is not set.
     *
     * @return a non-null value for the device preference (which may be empty).
     *
     * @throws ExceptionRequestFailed
     * @throws ExceptionNotSupported
     */
    public String getDevicePreference(String device, String key, String defaultValue)
        throws ExceptionRequestFailed, ExceptionNotSupported
    {
        // device must be a decimal integer string, e.g. "12" selects device 12; anything else,
        // null included, makes Integer.parseInt throw NumberFormatException, which this method
        // does not catch.
        Trace.logInfo("DsVideoViewerInterface:getDevPref","Dev:"+device+" "+"Key:"+key
            +" "+"Default:"+defaultValue);
        try
        {
            String res = ServerPropertiesDb.getStringValue(Integer.parseInt(device), key);
            return res;
        }
        catch (ExceptionNoValue ex)
        {
            // Only a missing value falls back to the default; other exceptions are not caught
            // here.
            return defaultValue;
        }
    }

    /**
     * Callback to save the value of a device preference.
     *
     * @param device The device identifier.
     * @param key The application preference key.
     * @param value The value of the device preference.
     *
     * @throws ExceptionRequestFailed
     * @throws ExceptionNotSupported
     */
    public void setDevicePreference(String device, String key, String value)
        throws ExceptionRequestFailed, ExceptionNotSupported
    {
        Trace.logInfo("DsVideoViewerInterface:setDevPref","Dev:"+device+"Key:"+key+" Value:"+value);
        // Every exception is logged and swallowed, including a non-numeric device ID, so a failed
        // save is never reported to the caller.
        try
        {
            ServerPropertiesDb.setValue(Integer.parseInt(device), key, value);
        }
        catch (Exception e)
        {
            Trace.logError("DsVideoViewerInterface:setDevPref","Unable to save preference",e);
        }
    }

    /**
     * Callback to save the value of a device preference.
     *
     * @param device The device identifier.
     * @param key The application preference key.
     * @param value The value of the device preference.
     *
     * @throws ExceptionRequestFailed
     * @throws ExceptionNotSupported
     */
    public void setDevicePreference(String device, String key, int value)
        throws ExceptionRequestFailed, ExceptionNotSupported
    {
        // Saved as decimal text through the String overload, so it gets the same swallow-and-log
        // handling.
        setDevicePreference(device, key, Integer.toString(value));
    }

    /**
     * Callback to save the value of a device preference.
     *
     * @param device The device identifier.
     * @param key The application preference key.
     * @param value The value of the device preference.
     *
     * @throws ExceptionRequestFailed
     * @throws ExceptionNotSupported
     */
    public void setDevicePreference(String device, String key, double value)
        throws ExceptionRequestFailed, ExceptionNotSupported
    {
        // Double.toString form, e.g. 2.5 is saved as "2.5", through the String overload.
        setDevicePreference(device, key, Double.toString(value));
    }

    /**
     * Callback to save the value of a device preference.
     *
     * @param device The device identifier.
     * @param key The application preference key.
     * @param value The value of the device preference.
     *
     * @throws ExceptionRequestFailed
     * @throws ExceptionNotSupported
     */
    public void setDevicePreference(String device, String key, boolean value)
        throws ExceptionRequestFailed, ExceptionNotSupported
    {
        // Saved as "true" or "false" through the String overload.
        setDevicePreference(device, key, new Boolean(value).toString());
    }

    /**
     * Callback to log an event.
     *
     * @param model The management model.
     * @param device The device identifier.
     * @param eventText The event text.
     * @param files Comma delimited list of amp files to include in the activity log
     *
     * @throws ExceptionRequestFailed
     * @throws ExceptionNotSupported
     */
    public void logEvent(String model, String device, String eventText, String files)
        throws ExceptionRequestFailed, ExceptionNotSupported
    {
        // Events only go to the trace log, and files is only written into the log text. The empty
        // catch stops a logging failure from reaching the caller.
        try
        {
            Trace.logInfo("DsVideoViewerInterface:logEvent",model+":"+device+":"+eventText+":"+files);
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Callback when a window is created and needs to be registered with the service.  Note
     * that the service will unregister any registered windows automatically when it terminates.
     *
     * @param win The window to register.
     * @param device The device identifier.
     * 
     * @throws ExceptionRequestFailed
     * @throws ExceptionNotSupported
     */
    public void registerWindow(Window win, String device, int port)
        throws ExceptionRequestFailed, ExceptionNotSupported
    {
	    // win must not be null, because toString() is called on it both here and as the first
	    // argument to registerWindow.
	    Trace.logInfo("DsVideoViewerInterface:regWindow", "Registering Window:"+win.toString());
        ViewPlusWindowManager.registerWindow(win.toString(), device, port, win);
    }

}

/* vim: set ts=4 sw=4 et: */
