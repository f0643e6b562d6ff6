/*
 * Declares a contract for reading and writing application-level and per-device preferences,
 * logging an event, and registering an AWT window. Every method may throw ExceptionRequestFailed
 * or ExceptionNotSupported, so callers must handle both.
 */
package com.valtarex.lib.interfaces;

import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.awt.Window;

public interface InterfaceViewer
{
	public String getApplicationPreference(String section, String key)
		throws ExceptionRequestFailed, ExceptionNotSupported;

	public String getDevicePreference(String device, String section, String key)
		throws ExceptionRequestFailed, ExceptionNotSupported;

	/**
	 * The four overloads differ only in the value type, which is a String, int, double or boolean.
	 */
	public void setApplicationPreference(String section, String value)
		throws ExceptionRequestFailed, ExceptionNotSupported;

	public void setApplicationPreference(String section, int value)
		throws ExceptionRequestFailed, ExceptionNotSupported;

	public void setApplicationPreference(String section, double value)
		throws ExceptionRequestFailed, ExceptionNotSupported;

	public void setApplicationPreference(String section, boolean value)
		throws ExceptionRequestFailed, ExceptionNotSupported;

	/**
	 * Same four value types as the application overloads, with a device name added before the
	 * section.
	 */
	public void setDevicePreference(
		String device,
		String section,
		String value)
		throws ExceptionRequestFailed, ExceptionNotSupported;

	public void setDevicePreference(
		String device,
		String section,
		int value)
		throws ExceptionRequestFailed, ExceptionNotSupported;

	public void setDevicePreference(
		String device,
		String section,
		double value)
		throws ExceptionRequestFailed, ExceptionNotSupported;

	public void setDevicePreference(
		String device,
		String section,
		boolean value)
		throws ExceptionRequestFailed, ExceptionNotSupported;

	public void logEvent(
		String loglevel,
		String category,
		String net,
		String version)
		throws ExceptionRequestFailed, ExceptionNotSupported;

	/**
	 * The meaning of the int app_type is not defined by this interface.
	 */
	public void registerWindow(Window win, String label, int app_type)
		throws ExceptionRequestFailed, ExceptionNotSupported;

}
