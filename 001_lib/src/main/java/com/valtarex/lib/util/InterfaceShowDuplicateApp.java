package com.valtarex.lib.util;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote face of a running application, looked up through RMI by a second instance.
 */
public interface InterfaceShowDuplicateApp extends Remote
{
	public boolean isAlive() throws RemoteException;

	public void show() throws RemoteException;

	public String getProperty(String szPropertyName) throws RemoteException;
}
