package com.valtarex.viewplus.services;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.interfaces.InterfaceViewer;

import java.awt.Window;

/**
 * This class implements the InterfaceViewer interface for use by the Telnet Viewer.
 * 
 * This interface provides a set of callbacks that can be used to implement integration
 * with the viewplus system.  This interface is intended for use by an instance of the
 * telnet viewer, which interfaces with a single device.
 * 
 * 
 */
public class InterfaceViewerTelnet implements InterfaceViewer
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
	    // Logs the default as well as the key, so the trace shows the fallback that would be used.
	    Trace.logInfo("InterfaceViewerTelnet:getAppPref","getApplicationPrefernece Key:"+key
            +" "+"Default:"+defaultValue);
        try
        {
            // A stored value is returned unchanged, even if empty; the default is used only on
            // ExceptionNoValue.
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
	    Trace.logInfo("InterfaceViewerTelnet:setAppPref","Key:"+key+" Value:"+value);
        // Not wrapped in a try, so whatever OptionsDb.setValue throws goes to the caller.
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
        // Saved as decimal text, e.g. -3 becomes "-3".
        setApplicationPreference(key, Integer.toString(value));
    }

    public void setApplicationPreference(String key, double value)
            throws ExceptionRequestFailed, ExceptionNotSupported {
        // Double.toString form, e.g. 1e7 is saved as "1.0E7", not "10000000".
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
        // Saved as "true" or "false".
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
	    Trace.logInfo("InterfaceViewerTelnet:getDevPref","Dev:"+device+" "+"Key:"+key
            +" "+"Default:"+defaultValue);
        try
        {
            // device must parse as a decimal int; otherwise, or if it is null, a
            // NumberFormatException escapes this method.
            String res = ServerPropertiesDb.getStringValue(Integer.parseInt(device), key);
            return res;
        }
        catch (ExceptionNoValue ex)
        {
            // Only ExceptionNoValue maps to the default.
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
	    Trace.logInfo("InterfaceViewerTelnet:setDevPref","Dev:"+device+"Key:"+key+" Value:"+value);
        // Any exception, a bad device string included, is logged and reported to the caller as
        // ExceptionRequestFailed.
        try
        {
            ServerPropertiesDb.setValue(Integer.parseInt(device), key, value);
        }
        catch (Exception e)
        {
            Trace.logError("InterfaceViewerTelnet:setDevPref","Unable to save preference",e);
            throw new ExceptionRequestFailed();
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
        // Goes through the String overload and inherits its failure handling.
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
        // Goes through the String overload as Double.toString text.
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
        // Goes through the String overload as "true" or "false".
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
        // The event is only traced; the files list is written into the log text and not read
        // otherwise. Logging errors are discarded.
        try
        {
	        Trace.logInfo("InterfaceViewerTelnet:logEvent",model+":"+device+":"+eventText+":"+files);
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
	    // win must be non-null, since toString() is called on it here and again for registration.
	    Trace.logInfo("InterfaceViewerTelnet:regWindow", "Registering Window:"+win.toString());
        ViewPlusWindowManager.registerWindow(win.toString(), device, port, win);
    }

}

/* vim: set ts=4 sw=4 et: */
