package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

import java.awt.Frame;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ResourceBundle;

import javax.swing.JFrame;

/********************************************************************************************
 * The ShowDuplicateApp class provides application-level locking, which prevents
 * more than one instance of the same application from running on the same
 * DISPLAY.  If an attempt is made to start up a second instance of the same
 * application on the same DISPLAY, the primary application will be brought to
 * the front (i.e., show() and requestFocus() will be invoked when the secondary
 * instance is started up, and the secondary application will exit after making
 * the remote calls).  If, on the other hand, an attempt is made to start
 * a second instance on a different DISPLAY, an error message will be shown.
 **********************************************************************************************/

public class ShowDuplicateApp
   extends UnicastRemoteObject
      implements InterfaceShowDuplicateApp {

   //=====================
   // PRIVATE ATTRIBUTES
   //=====================

   static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.lib.util.Res");

   /**
    * Stays null if the registry could neither be created nor found; lookup and registerWithRmi
    * then fail inside their catch blocks, so the app starts without duplicate checking.
    */
   private Registry m_rmiRegistry;

   /**
    * Set by checkForApp; isSameDisplay and showExisting are only reached when it is non-null.
    */
   private InterfaceShowDuplicateApp m_existingAppRef = null;

   private JFrame m_jFrameApp;

   //================
   // PUBLIC METHODS
   //================

   /*************************************************************************************************
    * This method checks to see if another instance of the same application is currently running.
    * If it is, and it's running on the same DISPLAY, then a remote call is made to that application
    * to bring it to the front.  If it is, and it's running on a different DISPLAY, an error message
    * is displayed, then the program exits.
    * If this application is not already running, it will register itself with the RMI registry so
    * that it can find other applications on the same host, which may try to start up later.
    *
    **************************************************************************************************/
   public ShowDuplicateApp(String szAppName, JFrame jFrameApp) throws RemoteException {

      // Set before the checks so the error dialog has a parent, and so remote show() calls reach
      // this frame once it is registered.
      m_jFrameApp = jFrameApp;
      initializeRegistry(); // will attempt to create it, or connect to it if it already exists

      // The key combines application name and OS user, so different users on one host never block
      // each other. Example: app Viewer run by user u1 gives "Viewer:u1".
      String szAppAndUserName = szAppName + ":" + System.getProperty("user.name");
      if (checkForApp(szAppAndUserName)) {
         if (isSameDisplay(szAppAndUserName)) {
            Trace.logInfo("ShowDuplicateApp", "Another instance of the " + szAppAndUserName + " application is already running on the same DISPLAY.  Will attempt to bring it to the front, then exit.");
            showExisting(szAppAndUserName);
         }
         else {
            Trace.logInfo("ShowDuplicateApp", "Another instance of the " + szAppAndUserName +
                          " application is already running on a different DISPLAY.  This is not allowed. Will show error popup, then exit.");
            Message.show(m_jFrameApp, res.getString("IDS_App_Already_Running"));
         }
         // Both duplicate outcomes end the process here, inside the constructor, after the remote
         // show or the error dialog has returned.
         System.exit(1);
      }
      else {
         // Nobody is currently running, so register this application with the rmi registry.
         Trace.logInfo("ShowDuplicateApp", "This is the only (" + szAppAndUserName + ") running--registering it with RMI.");
         // A registration failure is only logged; this instance still starts, but later instances
         // will not find it.
         registerWithRmi(szAppAndUserName);
      }
   }

   /*************************************************************************************************
    * This method simply returns true if called.  If the other application isn't running,
    * a RemoteException will occur when remotely calling this method, indicating that
    * the other application isn't running.  We can then assume that the other application
    * isn't running and respond accordingly.
    *
    **************************************************************************************************/
   public boolean isAlive()
    throws RemoteException {
      Trace.logInfo("ShowDuplicateApp:isAlive", "Process is alive.");
      // Only reachability matters: a dead or unreachable instance shows up as a RemoteException on
      // the caller's side, never as false.
      return true;
   }

   /*************************************************************************************************
    * This method calls show() and requestFocus() on the existing application's main frame, with the
    * intent of bringing it to the front.
    *
    **************************************************************************************************/
   public void show()
    throws RemoteException {
      Trace.logInfo("ShowDuplicateApp:show", "show() was invoked on existing application frame.");
      // A hidden frame is left alone; an iconified one is restored rather than shown, and both
      // cases then request focus.
      if (m_jFrameApp != null && m_jFrameApp.isVisible()) {
         if (m_jFrameApp.getState() == Frame.ICONIFIED) {
            m_jFrameApp.setState(Frame.NORMAL);
         }
         else {
            m_jFrameApp.show();
         }
         m_jFrameApp.requestFocus();
      }
   }

   /*************************************************************************************************
    * This method returns the requested System property.
    *
    **************************************************************************************************/
   public String getProperty(String szPropertyName)
    throws RemoteException {
      // Lets a later instance read this process's properties; used to compare DISPLAY values.
      return System.getProperty(szPropertyName);
   }

   /*************************************************************************************************
    * This method creates the RMI Registry on the default port.  This method may be called by more than
    * one application instance (our method of interest), but only one will succeed in creating it, and
    * the others will quietly move on.
    *
    **************************************************************************************************/
   private void initializeRegistry() {

      // 1099 is the standard RMI registry port. The first process on the host creates and hosts
      // the registry; later ones connect to it.
      try {
         // create the registry.
         m_rmiRegistry = LocateRegistry.createRegistry(1099);
      }
      catch (RemoteException e1) {
         Trace.logInfo("ShowDuplicateApp:initializeRegistry", "RemoteException: " + e1.getMessage() + ".  Failed to create registry on this host and port=" + 1099 + "; assuming it already exists.");
         try {
            // if we failed to create it, try to connect to it.
            m_rmiRegistry = LocateRegistry.getRegistry(1099);
         }
         catch (RemoteException e2) {
            // If connecting also fails, m_rmiRegistry is left null and the error is only logged.
            Trace.logError("ShowDuplicateApp:initializeRegistry", "RemoteException: " + e2.getMessage() + "; failed to get registry on this host and port=" + 1099 + ".", e2);
         }
      }

   }

   /*************************************************************************************************
    * This method looks in the RMI registry for the existing application.  If it finds it, it remotely
    * calls the isAlive method.  Unless a RemoteException occurs when calling this method, we assume
    * that the identified application is running, and act accordingly.
    *
    **************************************************************************************************/
   private boolean checkForApp(String szAppAndUserName) {
      boolean bAlreadyRunning = false;

      // lookup returns null both when the name is unbound and when the registry is unusable, so
      // both count as not running.
      m_existingAppRef = (InterfaceShowDuplicateApp)lookup(szAppAndUserName);
      if (m_existingAppRef == null) {
         Trace.logInfo("ShowDuplicateApp:checkForApp", "Unable to find application (" + szAppAndUserName + ") using RMI registry on this host and port=" + 1099 + ".");
      }
      else {
         Trace.logInfo("ShowDuplicateApp:checkForApp", "Found application (" + szAppAndUserName + ") using RMI registry.  Checking if it's running...");
         try {
            // A stale binding left by an exited instance throws here and is treated as not
            // running; registerWithRmi later overwrites it.
            bAlreadyRunning = m_existingAppRef.isAlive();
         }
         // a remote exception indicates that we couldn't talk to that application,
         // and is the standard way that we determine whether an application is
         // running or not.  it's ok to leave the bAlreadyRunning w/the default
         // false value.
         catch (RemoteException e) {
            Trace.logInfo("ShowDuplicateApp:checkForApp", "RemoteException:  [" + e.getMessage() + "].  Unable to talk to application (" + szAppAndUserName + ").  Assuming it's not running.");
         }
      }

      return bAlreadyRunning;
   }

   /*************************************************************************************************
    * This method delegates a call to the existing application's show() method.
    *
    **************************************************************************************************/
   private void showExisting(String szAppAndUserName) {
      try {
         m_existingAppRef.show();
      }
      catch (RemoteException e) {
         Trace.logError("ShowDuplicateApp:showExisting", "RemoteException: " + e.getMessage() + " calling remote show method of existing application (" + szAppAndUserName + ").", e);
      }
   }

   /*************************************************************************************************
    * This method delegates a call to the existing application's getProperty(DISPLAY) method, and
    * compares the result with this application's System.property(DISPLAY) method.  It returns true
    * if they're the same, false otherwise.
    *
    **************************************************************************************************/
   private boolean isSameDisplay(String szAppAndUserName) {

      boolean sameDisplay = false;
      try {
         String szCurrentDisplay = System.getProperty("lax.nl.env.DISPLAY");
         String szExistingDisplay = m_existingAppRef.getProperty("lax.nl.env.DISPLAY");

         // A missing value on either side counts as the same display; only two non-null, differing
         // values mean a different display.
         if (szCurrentDisplay != null && szExistingDisplay != null && !szCurrentDisplay.equals(szExistingDisplay)) {
            sameDisplay = false;
         }
         else {
            sameDisplay = true;
         }
         Trace.logInfo("ShowDuplicateApp:isSameDisplay", "isSameDisplay returning (" + sameDisplay + "). " + "Current DISPLAY=" + szCurrentDisplay + ", Existing DISPLAY=" + szExistingDisplay);

      }
      catch (RemoteException e) {
         // On RemoteException the default false stands, so the constructor shows the
         // already-running error and exits instead of bringing the other instance forward.
         Trace.logError("ShowDuplicateApp:isSameDisplay", "RemoteException: " + e.getMessage() + " calling remote getProperty method for property=lax.nl.env.DISPLAY of existing application (" + szAppAndUserName + ").", e);
      }

      return sameDisplay;
   }

   /*************************************************************************************************
    * This method registers the application with the RMI registry, so that other instances of
    * the same application (launched on the same host) will be able to find this application instance.
    *
    **************************************************************************************************/
   private boolean registerWithRmi(String szAppAndUserName) {

      boolean registered = false;
      try {
         String szUrlRef = buildUrl("localhost", 1099, szAppAndUserName);
         // rebind rather than bind, so an existing entry under the same name is replaced instead
         // of raising AlreadyBoundException.
         m_rmiRegistry.rebind(szUrlRef, this);
         Trace.logInfo("ShowDuplicateApp:registerWithRmi", "Application (" + szAppAndUserName + ") has been registered with RMI registry.");
         registered = true;
      }
      catch (Exception e) {
         Trace.logError("ShowDuplicateApp:registerWithRmi", "Exception: " + e.getMessage() + " trying to register application" + " (" + szAppAndUserName + ") with RMI registry.  WARNING: " + "This application instance will be allowed to start, " + "but duplicate application checking will not work " + "properly with it (i.e., if a another instance of " + "the application is started, it will also be allowed " + "to start.", e);
      }

      return registered;
   }

   /*************************************************************************************************
    * This method serves as a wrapper over the RMI Registry's lookup method, and is used to
    * find and return a reference to the specified application.
    *
    **************************************************************************************************/
   private Remote lookup(String szAppAndUserName) {
      Remote remote = null;

      String szUrlRef = buildUrl("localhost", 1099, szAppAndUserName);
      try {
         remote = m_rmiRegistry.lookup(szUrlRef);
      }
      catch (Exception e) {
         remote = null;
         Trace.logInfo("ShowDuplicateApp:lookup", "Exception: " + e.getMessage() + " from m_rmiRegistry.lookup for " + "name (" + szUrlRef + ").");
      }
      return remote;
   }

   /*************************************************************************************************
    * This method builds and returns a URL reference based on the passed-in host, port, and name.  If
    * host and/or port are not specified, "localhost" and port 1099 are used.
    *
    **************************************************************************************************/
   private String buildUrl(String szHost, int nPort, String szAppAndUserName) {

      String szUrl2 = "";

      if((szHost == null) || (szHost.trim().length() == 0))
      {
         szHost = "localhost";
      }
      if(nPort <= 0)
      {
         nPort = 1099;
      }
      szUrl2 = "rmi://" + szHost + ":" + nPort + "/" + szAppAndUserName;

      return szUrl2;

   }

}
