/*
 * Parses key=value command-line arguments and launches either a thumbnail window (scan mode) or a
 * single desktop viewer session to an appliance. In desktop mode it tries the given paths in order
 * and stops at the first one that connects. The protocol is picked by the device type: phase6,
 * exodus, or the default AVSP path over an SSL or clear control socket plus a video socket. The
 * streams from the successful connection go to an appliance session object, which the code polls
 * until it ends. A background thread polls an elapsed-time dialog and sets a shared volatile
 * cancel flag, which every connect step reads; a static table keyed by device ID refuses a second
 * attempt for a device already connecting. main builds the viewer, which does all its work inside
 * the constructor, and exits the VM only when no interface viewer class was passed.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogElapsedTime;
import com.valtarex.lib.gui.dialogs.JDialogLogin;
import com.valtarex.lib.interfaces.InterfaceViewer;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.UsernamePassword;

import java.awt.Color;
import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.security.Security;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.swing.JDialog;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

/**
 * All work runs inside the constructor, which returns only when the thumbnail window or desktop
 * session has finished or failed, so an instance holds no useful state afterwards.
 */
public class videoViewer
{
    /**
     * The CL_ keys below are matched with indexOf, so a key may appear anywhere inside an argument
     * and the value is everything after it; for example "-user=bob" yields the user "bob".
     */
    private static final String TRACE_CONTEXT    = "VideoViewerTrace";
    private static final String CL_TITLE         = "title=";
    private static final String CL_USER          = "user=";
    private static final String CL_PASSWORD      = "password=";
    private static final String CL_IFACEVIEWER   = "ifaceviewer=";
    private static final String CL_MODE          = "mode=";
    private static final String CL_PATH          = "path=";
    private static final String CL_CONN          = "conn=";
    private static final String CL_DEVICETYPE    = "devicetype=";
    /**
     * Compared ignoring case against the mode= value; any other mode value aborts startup with an
     * invalid-parameter message.
     */
    private static final String MODE_NORMAL      = "normal";
    private static final String MODE_SCAN        = "scan";
    /**
     * The AVSP control connection uses this port, through SSL unless conn is AVSP-CLEAR, and the
     * AVSP video socket is opened on the next constant only after login succeeds.
     */
    private static final int    PORT_NUMBER_AVSP_SSL     = 2068;
    private static final int    PORT_NUMBER_AVSP_VIDEO   = 8192;
    /**
     * Phase6 uses two sockets, an authentication one that is closed when phase6Connect returns and
     * a KVM one kept for the session, while exodus uses a single socket.
     */
    private static final int    PORT_NUMBER_PHASE6_AUTH = 8191;
    private static final int    PORT_NUMBER_PHASE6_KVM  = 8192;
    private static final int    PORT_NUMBER_EXODUS      = 8191;
    /**
     * Polling interval in milliseconds shared by every wait loop here; the handshake wait counts
     * 300 of these ticks, giving the 30 second limit.
     */
    private static final int CONNECT_WAIT_TIME = 100;

    static final ResourceBundle RES = ResourceBundle.getBundle("com.valtarex.video.Res");
    /**
     * Control streams, filled by whichever connect method succeeds and then handed to the session
     * constructor in desktopMode.
     */
    private DataOutputStreamEndian  m_dosAppliance;
    private DataInputStreamEndian   m_disAppliance;
    /**
     * Video streams, set only on the AVSP path and passed only to ApplianceSessionAVSP.
     */
    private DataOutputStreamEndian  m_dosApplianceVideo;
    private DataInputStreamEndian   m_disApplianceVideo;
    /**
     * Set only by phase6Connect; ApplianceSessionDS receives it on every non-AVSP path, so on the
     * exodus path it is still null.
     */
    private DSEncryptValues         m_encryptValues;
    /**
     * Static so main can read it after the constructor returns; an ifaceviewer= argument clears it
     * and main then returns without calling System.exit.
     */
    private static boolean          m_bStartedFromCommandLine = true;
    /**
     * Created by ThreadCheckForUserCancel, shown and hidden by the connect code, and set to null
     * once the session window is visible, which is why closeUserCancelDialog checks for null.
     */
    JDialogElapsedTime m_dlgElapsed;
    /**
     * Written by the cancel-polling thread and by closeUserCancelDialog and read by the connect
     * loops on another thread, hence volatile; once true it is never reset within an instance.
     */
    volatile boolean m_bUserCancelled = false;
    /**
     * Set when the session window becomes visible or when a cancel has torn the session down; it
     * ends the cancel-polling thread and stops the session wait loop from re-checking.
     */
    volatile boolean m_bApplianceSessionRunning = false;
    /**
     * Maps device ID to the elapsed dialog of the attempt that is connecting to it; static so
     * every viewer in the same VM shares it, and the check-then-put runs under
     * m_syncConnectionPending.
     */
    private static Hashtable m_htPendingConnections = new Hashtable(1);
    private static Object m_syncConnectionPending = new Object();
    /**
     * 32768 bytes, applied as the receive buffer of the plain TCP sockets (phase6 KVM, exodus,
     * AVSP video), not of the SSL control socket.
     */
    private static final int INPUT_BUFFER_SIZE = 32 * 1024; //currently set to 32k, can be altered

    /**
     * Validation failures show a message box and return early without connecting; only the
     * thumbnail branch and desktopMode actually open anything.
     */
    public videoViewer(String[] args)
    {
        String title = "";
        String user = "";
        String password = "";
        String ifaceViewer = "";
        // The default SSL connection; connectSSLSocket only switches to a plain socket for
        // AVSP-CLEAR, compared ignoring case.
        String conn = "AVSP-SSL";
        // Any value other than phase6 or exodus takes the AVSP connect branch, but only avsp (any
        // case) later builds ApplianceSessionAVSP; other values there get ApplianceSessionDS.
        String deviceType = "avsp"; //assume it is not exodus or phase6

        Vector vecPathStrings = new Vector(1);
        Vector vecDSPath = new Vector(1);
        boolean bThumbnailMode = false;
        // Resets both shared flags before the cancel thread or any connect code can read them.
        m_bApplianceSessionRunning = false;
        m_bUserCancelled = false;

        try
        {
            // If setting the look and feel fails, or either colour lookup returns null so that
            // getRGB throws, the catch below logs the error and the constructor returns without
            // connecting.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            int intFg = UIManager.getColor("MenuItem.foreground").getRGB();
            int intBg = UIManager.getColor("MenuItem.background").getRGB();

            // Special handling for high-contrast Windows themes.
            if (((intFg == Color.WHITE.getRGB()) || (intFg == Color.GREEN.getRGB()))
                    && (intBg == Color.BLACK.getRGB()))
            {
                UIManager.put("MenuItem.disabledForeground", new ColorUIResource(Color.GRAY));
            }
        }
        catch (Exception ex)
        {
            Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
            return;
        }

        //create a buffer of the command line to log after the tracing has started
        //we can't debug the command line if the tracing is not started
        String strCommandLine = new String("");
        // Builds the log copy of the arguments; any argument that contains "password=" anywhere is
        // replaced as a whole, so "-password=abc" is logged as "password=****".
        for(int intCurrentArg=0; intCurrentArg < args.length; intCurrentArg++)
        {
            // never write the password into the log
            if (args[intCurrentArg].indexOf(CL_PASSWORD) >= 0)
            {
                strCommandLine += CL_PASSWORD + "****";
            }
            else
            {
                strCommandLine += args[intCurrentArg];
            }
            strCommandLine += " ";
        }
        // Logged before parsing so even a command line that is later rejected appears in the
        // trace.
        Trace.logInfo(TRACE_CONTEXT, "(videoViewer) Command line: " + strCommandLine);

        // Each argument is assigned to the first key found in the fixed order title, user,
        // password, ifaceviewer, mode, path, conn, devicetype, so an argument holding two keys is
        // parsed only as the earlier one; an argument matching none aborts.
        for(int intCurrentArg=0; intCurrentArg < args.length; intCurrentArg++)
        {
            int intIndex;
            boolean bParameterParsed = false;
            if ((intIndex = args[intCurrentArg].indexOf(CL_TITLE)) >= 0) //title is specified
            {
                bParameterParsed = true;
                title = args[intCurrentArg].substring(intIndex + CL_TITLE.length());
                // Quote trimming example: title="My Box" becomes My Box" after the leading quote
                // is cut, then lastIndexOf finds the quote at 6 and leaves My Box. A value of two
                // quotes becomes a single quote, because a quote at index 0 is not cut. A quote
                // inside the text, as in a"b, cuts everything after it and leaves a.
                if (title.length() > 0 && title.charAt(0) == '\"') //strip off leading quote
                {
                    title = title.substring(1);
                }
                intIndex = title.lastIndexOf('\"');
                if (intIndex > 0)
                {
                    title = title.substring(0, intIndex); //strip off trailing quote
                }
            }
            else if ((intIndex = args[intCurrentArg].indexOf(CL_USER)) >= 0) //user is specified
            {
                bParameterParsed = true;
                // An empty user is accepted here; on the AVSP path desktopMode then shows a login
                // dialog to ask for one.
                user = args[intCurrentArg].substring(intIndex + CL_USER.length());
            }
            else if ((intIndex = args[intCurrentArg].indexOf(CL_PASSWORD)) >= 0) //password is specified
            {
                bParameterParsed = true;
                password = args[intCurrentArg].substring(intIndex + CL_PASSWORD.length());
            }
            else if ((intIndex = args[intCurrentArg].indexOf(CL_IFACEVIEWER)) >= 0) //interface viewer is specified
            {
                bParameterParsed = true;
                ifaceViewer = args[intCurrentArg].substring(intIndex + CL_IFACEVIEWER.length());
                // Being static, this flag also affects a later viewer built in the same VM, since
                // nothing sets it back to true.
                m_bStartedFromCommandLine = false; //an interface viewer is specified,
                                                   //so when we exit do not exit the vm
            }
            else if ((intIndex = args[intCurrentArg].indexOf(CL_MODE)) >= 0) //thumbnail/desktop mode is specified
            {
                bParameterParsed = true;
                String strMode = args[intCurrentArg].substring(intIndex + CL_MODE.length());
                // Only the last mode= argument counts, because each one overwrites bThumbnailMode.
                if (strMode.compareToIgnoreCase(MODE_SCAN) == 0)
                {
                    bThumbnailMode = true;
                }
                else if (strMode.compareToIgnoreCase(MODE_NORMAL) == 0)
                {
                    bThumbnailMode = false;
                }
                else
                {
                    //invalid parameter specified
                    UserNotification.InvalidParameterMessageBox(args[intCurrentArg]);
                    return;
                }
            }
            else if ((intIndex = args[intCurrentArg].indexOf(CL_PATH)) >= 0) //path is specified
            {
                bParameterParsed = true;
                // Repeated path= arguments accumulate in order, and that order is the order
                // desktopMode tries them; only the last path shows a failure message.
                vecPathStrings.add(new String(args[intCurrentArg].substring(intIndex + CL_PATH.length())));
            }
            else if ((intIndex = args[intCurrentArg].indexOf(CL_CONN)) >= 0) //connection type is specified
            {
                bParameterParsed = true;
                // Later conn= or devicetype= arguments overwrite earlier ones.
                conn = args[intCurrentArg].substring(intIndex + CL_CONN.length());
            }
            else if ((intIndex = args[intCurrentArg].indexOf(CL_DEVICETYPE)) >= 0) //device type is specified
            {
                bParameterParsed = true;
                deviceType = args[intCurrentArg].substring(intIndex + CL_DEVICETYPE.length());
            }
            // Reached for an argument that contains none of the keys; the whole launch is refused
            // instead of ignoring it.
            if (bParameterParsed != true)
            {
                //invalid parameter specified
                UserNotification.InvalidParameterMessageBox(args[intCurrentArg]);
                return;
            }
        }

        // Title is checked before path, so when both are missing only the title message appears.
        if (title.length() == 0)
        {
            //IDS_Title_not_specified
            UserNotification.InvalidParameterMessageBox(RES.getString("IDS_Title_not_specified"));
            return;
        }
        else if (vecPathStrings.size() == 0)
        {
            //IDS_Path_not_specified
            UserNotification.InvalidParameterMessageBox(RES.getString("IDS_Path_not_specified"));
            return;
        }
        else
        {
           // Every path string becomes a DSPath bound to the interface viewer name; a single
           // failure logs and aborts the whole launch with no message box.
           for (int index=0; index<vecPathStrings.size(); index++)
           {
               try
               {
                   vecDSPath.add(new DSPath((String)vecPathStrings.get(index), ifaceViewer));
               }
               catch(ExceptionRequestFailed exr)
               {
                   Trace.logError(TRACE_CONTEXT, "(videoViewer constructor) DSPath failed", exr);
                   return;
               }
           }

           // Thumbnail mode passes all paths and credentials to JFrameThumbnail and never reaches
           // desktopMode; conn and devicetype are not passed to it.
           if (bThumbnailMode)
           {
               //create the thumbnail window
               Trace.logInfo(TRACE_CONTEXT, "(videoViewer) Thumbnail mode");
               JFrameThumbnail jfThumbnail = new JFrameThumbnail(title, user, password, ifaceViewer, vecDSPath);
               //loop here until thumbnail dies, then exit
               while (jfThumbnail.isAlive())
               {
                   try
                   {
                       Thread.sleep(CONNECT_WAIT_TIME);
                   }
                   catch (Exception ex) {}
               }
               return;
           }
        }

        try
        {
            //Desktop mode is only left, so call it here
            desktopMode(title, new UsernamePassword(user, password), ifaceViewer, conn, deviceType, vecDSPath);
        }
        catch (ExceptionRequestFailed j)
        {
            Trace.logError(TRACE_CONTEXT, j.getMessage(), j);
            // Also sets m_bUserCancelled, which ends the cancel-polling thread and hides the
            // elapsed dialog after any failure.
            closeUserCancelDialog();
        }
    }

    /**
     * Connects to the first reachable path, builds the viewer and session, and blocks until the
     * session thread ends. Failure of every path, a cancel, a duplicate device, or a bad viewer
     * class ends in ExceptionRequestFailed. The finally block removes only a pending entry this
     * call added.
     */
    private void desktopMode(String strTitle, UsernamePassword up, String ifaceViewer, String conn, String deviceType, Vector vecDSPath) throws ExceptionRequestFailed
    {
        boolean bConnected = false;
        String strPathDeviceID = "";
        InterfaceViewer iFace = null;
        int intPathIndex;
        DSPath dsPath;
        boolean bPendingConnection = false;

        try
        {
            // The first path's display name labels the elapsed dialog even when a later path is
            // the one that connects.
            dsPath = (DSPath)vecDSPath.get(0);

            // start elapsed dialog thread before connection can take some time.
            new ThreadCheckForUserCancel(dsPath.getDisplayName());

            // The index advances at the bottom with a 100 ms pause between attempts. The loop
            // breaks on success or cancel, and after it dsPath is the successful path or the last
            // one tried.
            for (intPathIndex = 0; intPathIndex < vecDSPath.size(); )
            {
                dsPath = (DSPath)vecDSPath.get(intPathIndex);
                strPathDeviceID = dsPath.getDeviceID();
                // The phase6 and exodus branches use neither the pending-connection table, the
                // running-session check, nor the cancel flag; they simply move on to the next path
                // on failure.
                if (deviceType.compareToIgnoreCase("phase6") == 0)
                {
                    bConnected = phase6Connect(dsPath);
                    if (bConnected)
                    {
                        break;
                    }
                }
                else if (deviceType.compareToIgnoreCase("exodus") == 0)
                {
                    bConnected = exodusConnect(dsPath, up.getUsername());
                    if (bConnected)
                    {
                        break;
                    }
                }
                else
                {
                    // A live session for the same device is brought to the front and this launch
                    // ends; bPendingConnection is still false, so the finally block removes
                    // nothing.
                    if (ApplianceSessionAVSP.isThisDeviceIDSessionRunning(strPathDeviceID))
                    {
                        Trace.logInfo(TRACE_CONTEXT,"(VideoViewer) session already exists for device ID: " +
                            dsPath.getDeviceID() + " Exiting program");
                        ApplianceSessionAVSP.bringSessionToForeground(strPathDeviceID);
                        throw new ExceptionRequestFailed("Session for this device ID is already running");
                    }

                    // The whole check, the login dialog and avspConnect run while holding the
                    // static lock, so another viewer in the same VM waits here until this attempt
                    // returns.
                    synchronized(m_syncConnectionPending)
                    {
                        // check that no other pending connection exists.
                        Enumeration e = m_htPendingConnections.keys();
                        String strID;
                        while (e.hasMoreElements())
                        {
                            strID = (String)e.nextElement();
                            // A match means another attempt owns this device: its elapsed dialog
                            // is brought forward and this one fails. The finally block leaves that
                            // entry alone because bPendingConnection was not set.
                            if ((strID.compareTo(strPathDeviceID)) == 0)
                            {
                                ((JDialog)m_htPendingConnections.get(strID)).toFront();
                                throw new ExceptionRequestFailed(
                                    "This device ID already has a pending connection session");
                            }
                        }
                        // mark the current pending connection by current path device id.
                        m_htPendingConnections.put(strPathDeviceID, m_dlgElapsed);
                        bPendingConnection = true;

                        // With no user name the elapsed dialog is hidden while the modal login
                        // dialog is open; pressing cancel there ends the launch, and the finally
                        // block clears the pending entry.
                        if (0 == up.getUsername().length())
                        {
                            showUserCancelDialog(false);
                            try
                            {
                                //If no user is specified, make them enter one
                                JDialogLogin dlgLogin = new JDialogLogin((Frame)null, RES.getString("IDS_No_User_Specified"), up);
                                dlgLogin.setModal(true);
                                dlgLogin.setVisible(true);
                                if (dlgLogin.wasOkPressed() != true)
                                {
                                    throw new ExceptionRequestFailed("User cancelled login dialog");
                                }
                            }
                            catch (ExceptionConstructorFailed ecf)
                            {
                                Trace.logError(TRACE_CONTEXT, ecf.getMessage(), ecf);
                                throw new ExceptionRequestFailed("Login dialog constructor failed");
                            }
                        }
                        // Shows the elapsed dialog again so its cancel button is available during
                        // the network exchange.
                        showUserCancelDialog(true);
                        // Preemption is offered only when no interface viewer class was given.
                        // Error messages are shown only for the last path, so earlier paths fail
                        // silently and the loop moves on.
                        bConnected = avspConnect(dsPath, up, conn, (ifaceViewer.length() == 0), (intPathIndex == (vecDSPath.size() - 1)));
                    }

                    // Checked before bConnected because avspConnect returns false after a cancel,
                    // and on some refusals it sets the cancel flag itself through
                    // closeUserCancelDialog.
                    if (this.m_bUserCancelled)
                    {
                        closeUserCancelDialog();
                        break;
                    }
                    else if (bConnected)
                    {
                        // save credentials for cached use.
                        CachedCredentials.setCredentials(up);
                        break;
                    }
                    else
                    {
                        // unsuccessful connection, remove from pending, and try the next possible connection
                        m_htPendingConnections.remove(strPathDeviceID);
                        bPendingConnection = false;
                        // allow recheck of pending connections by the current deviceID for the next loop
                    }
                }
                intPathIndex++;
                try
                {
                    Thread.sleep(CONNECT_WAIT_TIME);
                }
                catch (InterruptedException ie){}
            }

            //don't bother opening up the viewer unless there was a successful connection
            if (bConnected)
            {
               InterfaceApplianceSession ias;
               iFace = null;

               //look for our viewer
               if (ifaceViewer.length() == 0)
               {
                  // With no interface viewer class, PersistentStorage for the connected path's
                  // address, port and cascade channel acts as the viewer.
                  iFace = new PersistentStorage(dsPath.getIPAddress(), dsPath.getPortNumber(), dsPath.getCascadeChannel());
               }
               else
               {
                   //ifaceViewer is specified, load that class
                   try
                   {
                       // The named class is loaded by reflection and needs an accessible
                       // no-argument constructor; each of the three failures below shows the same
                       // message before ending the launch.
                       iFace = (InterfaceViewer)Class.forName(ifaceViewer).newInstance();
                   }
                   catch (ClassNotFoundException cnfe)
                   {
                       Object[] message = {ifaceViewer};
                       String msg = MessageFormat.format(RES.getString("IDS_Bad_interface_class"), message);
                       UserNotification.InvalidParameterMessageBox(msg);
                       throw new ExceptionRequestFailed("Class could not be found" + cnfe.getMessage());
                   }
                   catch (IllegalAccessException iae)
                   {
                       Object[] message = {ifaceViewer};
                       String msg = MessageFormat.format(RES.getString("IDS_Bad_interface_class"), message);
                       UserNotification.InvalidParameterMessageBox(msg);
                       throw new ExceptionRequestFailed("Illegal access exception" + iae.getMessage());
                   }
                   catch (InstantiationException ie)
                   {
                       Object[] message = {ifaceViewer};
                       String msg = MessageFormat.format(RES.getString("IDS_Bad_interface_class"), message);
                       UserNotification.InvalidParameterMessageBox(msg);
                       throw new ExceptionRequestFailed("Instantiation exception" + ie.getMessage());
                   }
               }

               // if user cancelled during class loading, exit
               if (m_bUserCancelled)
               {
                   closeUserCancelDialog();
                   throw new ExceptionRequestFailed("User cancelled");
               }

               //we now have a viewer
               //kick off a new viewer for this appliance
               if (deviceType.compareToIgnoreCase("AVSP") == 0)
               {
                   // The AVSP session receives both stream pairs; the other session type gets only
                   // the control streams and the phase6 encryption values.
                   ias = new ApplianceSessionAVSP(iFace, dsPath, strTitle, m_disAppliance, m_dosAppliance, m_disApplianceVideo, m_dosApplianceVideo);
               }
               else
               {
                   ias = new ApplianceSessionDS(iFace, dsPath, strTitle, m_disAppliance, m_dosAppliance, m_encryptValues);
               }

               // Polls every 100 ms until the session thread ends. The inner block runs only until
               // m_bApplianceSessionRunning is set, which happens on the first visible window or
               // after a cancel tear-down.
               while (ias.isAlive())
               {
                   //wait for appliance session to be running
                    if ((m_bApplianceSessionRunning != true))
                    {
                        // The session counts as running only when it reports so and its window
                        // exists and is visible; the flag stops the cancel thread, and the dialog
                        // is then disposed and dropped.
                        if ((ias.isSessionRunning() == true) &&
                                (ias.getApplianceWindow() != null) &&
                                (ias.getApplianceWindow().isVisible() == true))
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer desktopMode) setting m_bApplianceSessionRunning flag true");
                            m_bApplianceSessionRunning = true;
                            m_dlgElapsed.setVisible(false);
                            m_dlgElapsed.dispose();
                            m_dlgElapsed = null;
                        }
                        else if (m_bUserCancelled)
                        {
                            // A cancel before the window appears stops the streams and the window,
                            // then sets the running flag so this tear-down is not repeated on
                            // later polls while waiting for the session thread to end.
                            closeUserCancelDialog();
                            //kill audio and video streams
                            ias.terminateSession();
                            // kill video window
                            if (ias.getApplianceWindow() != null)
                            {
                                ias.getApplianceWindow().terminate();
                            }
                            m_bApplianceSessionRunning = true;
                        }
                    }
                    try
                    {
                        Thread.sleep(CONNECT_WAIT_TIME);
                    }
                    catch (InterruptedException e)
                    {
                    }
                }
            }
            else if (m_bUserCancelled == false)
            {
                closeUserCancelDialog();
                Message.show(null, RES.getString("IDS_No_connection_could_be_established") + dsPath.getIPAddress());
            }

            // The exception lets the constructor's catch close the elapsed dialog; on the cancel
            // break bConnected is also false and this throw happens.
            if (bConnected !=true)
            {
                throw new ExceptionRequestFailed(RES.getString("IDS_Connection_not_established"));
            }
        }
        finally
        {
            // Runs on every exit, including exceptions, so a pending entry added by this call
            // never outlives it.
            if (bPendingConnection)
            {
                // remove the current pending connection by device id.
                m_htPendingConnections.remove(strPathDeviceID);
            }
        }
    }

    /*
     * Phase6:
     *
     * 1. Connect to Appliance
     * 2. Call DSAuthImpersonator.DSConnectAuth() to get validation from appliance
     * 3. Receive returned value from DSAuthImpersonator.DSConnectAuth()
     * 4. Create new socket, output stream, and input stream
     * 5. Call DSConnect.dsConnectPhase6() to connect to appliance and retrieve DSEncryptValues back
     */
    private boolean phase6Connect(DSPath dsPath)
    {
        // Returns true only when dsConnectPhase6 returns encryption values. The authentication
        // socket and its streams are always closed in the finally block, while the KVM socket
        // stays open only on success because the control stream fields wrap it.
        boolean bConnected = false;
        Socket socketAppliance = null;
        DataOutputStreamEndian dosAuth = null;
        DataInputStreamEndian disAuth = null;
        Socket socketKVM = null;
        try
        {
            // Connect to DS using DSAuth Port 8191
            socketAppliance = new Socket(InetAddress.getByName(dsPath.getIPAddress()), PORT_NUMBER_PHASE6_AUTH);

            Trace.logInfo(TRACE_CONTEXT, "Socket DSAuth connected to: " + socketAppliance.getInetAddress().getHostAddress().toString());

            // Open DSAuth input and output streams
            BufferedOutputStream bufferedOutputStreamAppliance = new BufferedOutputStream( socketAppliance.getOutputStream() );
            BufferedInputStream bufferedInputStreamAppliance = new BufferedInputStream( socketAppliance.getInputStream() );
            dosAuth = new DataOutputStreamEndian( bufferedOutputStreamAppliance );
            disAuth = new DataInputStreamEndian( bufferedInputStreamAppliance, socketAppliance );

            DSAuthImpersonator authImpersonator = new DSAuthImpersonator();

            //
            // Call DSAuthImpersonator.DSConnectAuth() with the local address and other info
            //
            if ( authImpersonator.DSConnectAuth(dosAuth, disAuth, socketAppliance.getLocalAddress().toString(),
                        dsPath.getPortNumber(), dsPath.getCascadeChannel()) == true )
            {
                // Connect to DS using KVM port 8192
                socketKVM = new Socket(InetAddress.getByName(dsPath.getIPAddress()), PORT_NUMBER_PHASE6_KVM);

                // Disabling Nagle's algorithm sends small KVM writes at once instead of coalescing
                // them.
                socketKVM.setTcpNoDelay( true );
                // set send and receive buffers
                socketKVM.setReceiveBufferSize(INPUT_BUFFER_SIZE);

                Trace.logInfo(TRACE_CONTEXT, "Socket connected to: " + socketKVM.getInetAddress().getHostAddress().toString());

                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream( socketKVM.getOutputStream() );
                BufferedInputStream bufferedInputStream = new BufferedInputStream( socketKVM.getInputStream() );
                m_dosAppliance = new DataOutputStreamEndian( bufferedOutputStream );
                m_disAppliance = new DataInputStreamEndian( bufferedInputStream, socketKVM );

                DSConnect dsConnect = new DSConnect();
                // The phase6 connect reads from the KVM input stream but writes through the
                // authentication output stream, so that stream must still be open here; it is
                // closed only in the finally block.
                m_encryptValues = dsConnect.dsConnectPhase6(m_disAppliance, dosAuth, dsPath.getPortNumber(), dsPath.getCascadeChannel());
                if (m_encryptValues != null)
                {
                    bConnected = true;
                }
                else
                {
                    Trace.logInfo(TRACE_CONTEXT, "(phase6connect) DSConnectAppliance error: " + dsConnect.getLastError());
                }
            }
        }
        catch (IOException e)
        {
            // Network failures only log and give false, so desktopMode tries the next path.
            Trace.logError(TRACE_CONTEXT, "(phase6connect) IOException:" + e.getMessage(), e);
        }
        finally
        {
            if (dosAuth != null)
            {
                try
                {
                    dosAuth.close();
                }
                catch (IOException e)
                {
                    Trace.logError(TRACE_CONTEXT, "(phase6connect) IOException", e);
                }
            }
            if (disAuth != null)
            {
                try
                {
                    disAuth.close();
                }
                catch (IOException e)
                {
                    Trace.logError(TRACE_CONTEXT, "(phase6connect) IOException", e);
                }
            }
            if (socketAppliance != null)
            {
                try
                {
                    socketAppliance.close();
                }
                catch (IOException e)
                {
                    Trace.logError(TRACE_CONTEXT, "(phase6connect) IOException", e);
                }
            }
            // On failure the KVM socket is closed here; on success it is left open for the
            // session.
            if ((bConnected != true) && (socketKVM != null))
            {
                try
                {
                    socketKVM.close();
                }
                catch (IOException e)
                {
                    Trace.logError(TRACE_CONTEXT, "(phase6connect) IOException", e);
                }
            }
        }
        return bConnected;
    }

    /*
     * Exodus:
     *
     * 1. Connect to Appliance
     * 2. Call DSConnect.dsConnectAppliance() to validate the connection
     *    On failed connections, the last error of DSConnect is shown to the user
     */
    private boolean exodusConnect( DSPath dsPath, String user)
    {
        // Returns true when dsConnectAppliance accepts the connection; unlike the AVSP path, a
        // refusal shows its message for every path, not only the last. The socket stays open only
        // on success.
        boolean bConnected = false;
        Socket socketAppliance = null;
        try
        {
            // Connect to DS using Port 8191
            socketAppliance = new Socket(InetAddress.getByName(dsPath.getIPAddress()), PORT_NUMBER_EXODUS);

            socketAppliance.setTcpNoDelay( true );

            // set send and receive buffers
            socketAppliance.setReceiveBufferSize(INPUT_BUFFER_SIZE);

            Trace.logInfo(TRACE_CONTEXT, "Socket connected to: " + socketAppliance.getInetAddress().getHostAddress().toString());

            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream( socketAppliance.getOutputStream() );
            BufferedInputStream bufferedInputStream = new BufferedInputStream( socketAppliance.getInputStream() );
            m_dosAppliance = new DataOutputStreamEndian( bufferedOutputStream );
            m_disAppliance = new DataInputStreamEndian( bufferedInputStream, socketAppliance );
            DSConnect dsConnect = new DSConnect();
            // The connection carries the path's port and cascade channel plus the user name; on
            // failure the last error from DSConnect is shown with the display name.
            if (dsConnect.dsConnectAppliance(m_dosAppliance, m_disAppliance, dsPath.getPortNumber(), dsPath.getCascadeChannel(), user) == true)
            {
                bConnected = true;
            }
            else
            {
                UserNotification.ServerNotAvailableForViewing(dsPath.getDisplayName(), dsConnect.getLastError());
            }
        }
        catch (UnknownHostException e)
        {
            Trace.logError(TRACE_CONTEXT, "(exodusConnect) UnknownHostException", e);
        }
        catch (IOException e)
        {
            Trace.logError(TRACE_CONTEXT, "(exodusConnect) IOException", e);
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, "(exodusConnect) Exception", e);
        }
        finally
        {
            if ((bConnected != true) && (socketAppliance != null))
            {
                try
                {
                    socketAppliance.close();
                }
                catch (IOException e)
                {
                    Trace.logError(TRACE_CONTEXT, "(exodusConnect) IOException", e);
                }
            }
        }

        return bConnected;
    }

    private boolean avspConnect(DSPath dsPath, UsernamePassword up, String conn, boolean bAllowPreempt, boolean bDisplayErrorMessage)
    {
        // Retries the whole login from a new control socket while the user re-enters credentials
        // or agrees to preempt. On status 0 it opens the video socket and runs the video exchange.
        // It returns true only when that exchange succeeds and no cancel arrived.
        boolean bConnected = false;
        try
        {
            // False on the first login; only the server-busy case sets it, after the user agrees,
            // so the next login asks the appliance for preemption.
            boolean bAllowPreemptCheck = false;
            boolean bTryAgain = false;
            do
            {
                Socket socketAppliance = null;
                // Reset each pass so only a login-dialog OK in this pass can repeat the loop.
                bTryAgain = false;

                try
                {
                    // Connect to the appliance on the AVSP SSL port
                    socketAppliance = connectSSLSocket( dsPath.getIPAddress(), PORT_NUMBER_AVSP_SSL, conn, false);
                }
                catch (SSLException | ExceptionRequestFailed ssl)
                {
                    // we have a failure with SSL
                    if (m_bUserCancelled)
                    {
                        return false;
                    }
                    try
                    {
                        Trace.logError(TRACE_CONTEXT, "Failed to connectSSL due to SSL exception, trying with DES only", ssl);
                        // try DES with old ciphers
                        socketAppliance = connectSSLSocket( dsPath.getIPAddress(), PORT_NUMBER_AVSP_SSL, conn, true);
                    }
                    catch (SSLException | ExceptionRequestFailed ssl2)
                    {
                        Trace.logError(TRACE_CONTEXT, "Failed to connectSSL due to SSL exception with DES", ssl2);
                        // we failed with SSL
                        return false;
                    }
                }
                BufferedOutputStream bufferedOutputStreamDS = new BufferedOutputStream( socketAppliance.getOutputStream() );
                BufferedInputStream bufferedInputStreamDS = new BufferedInputStream( socketAppliance.getInputStream() );
                m_dosAppliance = new DataOutputStreamEndian( bufferedOutputStreamDS );
                m_disAppliance = new DataInputStreamEndian( bufferedInputStreamDS, socketAppliance );

                // a random number is needed as a seed for encryption
                int randomNumber = new SecureRandom().nextInt(10000000);
                int intAVSPStatus;
                AVSPStatus dsStatus = new AVSPStatus(randomNumber);
                // Fills dsStatus with the login result, the appliance random and, for busy
                // channels, the name of the user holding the channel.
                DSConnect.dsConnectApplianceAVSP(m_dosAppliance, m_disAppliance, dsPath, up.getUsername(), up.getPassword(), bAllowPreemptCheck, dsStatus);
                intAVSPStatus = dsStatus.getLoginStatus();

                // Zero means success; the non-zero codes are handled in the switch below.
                if (intAVSPStatus == 0) // login succeeded
                {
                    // Connect to the video port
                    socketAppliance = new Socket(InetAddress.getByName(dsPath.getIPAddress()), PORT_NUMBER_AVSP_VIDEO);

                    socketAppliance.setTcpNoDelay( true );
                    // set send and receive buffers
                    socketAppliance.setReceiveBufferSize(INPUT_BUFFER_SIZE);

                    Trace.logInfo(TRACE_CONTEXT, "Video Socket connected to: " + socketAppliance.getInetAddress().getHostAddress().toString());

                    BufferedOutputStream bufferedOutputStreamDS2 = new BufferedOutputStream( socketAppliance.getOutputStream() );
                    BufferedInputStream bufferedInputStreamDS2 = new BufferedInputStream( socketAppliance.getInputStream() );
                    m_dosApplianceVideo = new DataOutputStreamEndian( bufferedOutputStreamDS2 );
                    m_disApplianceVideo = new DataInputStreamEndian( bufferedInputStreamDS2, socketAppliance );

                    if (DSConnect.dsConnectVideoAVSP(m_dosApplianceVideo, m_disApplianceVideo, dsStatus.getClientRandom(), dsStatus.getApplianceRandom()) == true)
                    {
                        bConnected = true;
                        bTryAgain = false;
                        // user pressed cancel, close socket
                        // needs to be tested -- may need to wait for all threads to terminate
                        // before calling close on streams and sockets
                        if (m_bUserCancelled)
                        {
                            m_dosAppliance.close();
                            m_disAppliance.close();
                            m_disAppliance.getSocket().close();
                            m_dosApplianceVideo.close();
                            m_disApplianceVideo.close();
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) returning false the user cancelled after login succeeded" );
                            return false;
                        }
                        return bConnected;
                    }
                    else
                    {
                        // we failed
                        bAllowPreemptCheck = false;
                        m_dosAppliance.close();
                        m_disAppliance.close();
                        m_dosApplianceVideo.close();
                        m_disApplianceVideo.close();
                    }
                }
                else
                {
                    // After a refused login the control connection is closed before any dialog, so
                    // every retry below starts with a new socket.
                    m_dosAppliance.close();
                    m_disAppliance.getSocket().close();
                    m_disAppliance.close();

                    // if user cancelled dialog, this method must return here.
                    // no message is displayed or new notices posted.
                    if (m_bUserCancelled)
                    {
                        Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) returning false the login failed and the user cancelled" );
                        return false;
                    }
                    // For paths other than the last, a refused login returns quietly so
                    // desktopMode can try the next path.
                    if (!bDisplayErrorMessage)
                    {
                        Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) returning false the login failed and bDisplayErrorMessage false" );
                        return false;
                    }
                    switch (intAVSPStatus)
                    {
                        // OK in the login dialog updates the credentials and repeats the loop with
                        // a new socket; cancel calls closeUserCancelDialog, which sets the cancel
                        // flag and ends both this loop and desktopMode's.
                        case 1: // invalid user name
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, INVALID USER NAME returned by appliance");
                            bAllowPreemptCheck = false;
                            showUserCancelDialog(false);
                            JDialogLogin dlg = new JDialogLogin ((Frame)null, RES.getString("IDS_Invalid_UserName"), up);
                            dlg.setModal(true);
                            dlg.setVisible(true);
                            if (dlg.wasOkPressed() == true)
                            {
                                bTryAgain = true;
                                showUserCancelDialog(true);
                            }
                            else
                            {
                                closeUserCancelDialog();
                                bAllowPreemptCheck = false;
                            }
                            break;
                        // Same flow as the invalid-user case, with the invalid-password prompt.
                        case 2: // invalid password
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, INVALID PASSWORD returned by appliance");
                            bAllowPreemptCheck = false;
                            showUserCancelDialog(false);
                            JDialogLogin dlg2 = new JDialogLogin ((Frame)null, RES.getString("IDS_InvalidPassword"), up);
                            dlg2.setModal(true);
                            dlg2.setVisible(true);
                            if (dlg2.wasOkPressed() == true)
                            {
                                bTryAgain = true;
                                showUserCancelDialog(true);
                            }
                            else
                            {
                                closeUserCancelDialog();
                                bAllowPreemptCheck = false;
                            }
                            break;
                        // The channel refusals (3, 4, 5, 7 and unknown) call
                        // closeUserCancelDialog, which sets the cancel flag, so desktopMode breaks
                        // out and does not show its own no-connection message on top of this one.
                        case 3: // channel access denied
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL ACCESS DENIED returned by appliance");
                            bAllowPreemptCheck = false;
                            closeUserCancelDialog();
                            UserNotification.ServerNotAvailableForViewing(dsPath.getDisplayName(), RES.getString("IDS_Channel_Access_Denied"));
                            break;
                        case 4: // channel in use
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE returned by appliance");
                            bAllowPreemptCheck = false;
                            closeUserCancelDialog();
                            // The message includes the name of the user currently holding the
                            // channel, taken from the status.
                            UserNotification.ServerNotAvailableForViewingChannelInUse(dsPath.getDisplayName(), RES.getString("IDS_Channel_In_Use"), dsStatus.getUserName());
                            break;
                        case 5: // channel not found
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL NOT FOUND returned by appliance");
                            bAllowPreemptCheck = false;
                            closeUserCancelDialog();
                            UserNotification.ServerNotAvailableForViewing(dsPath.getDisplayName(), RES.getString("IDS_Channel_Not_Found"));
                            break;
                        // The dialog is told whether preemption is allowed; if it returns true,
                        // the loop logs in again with the preempt flag set, otherwise the elapsed
                        // dialog closes and the loop ends.
                        case 6: // server busy, can be pre-empted
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, SERVER NOT AVAILABLE, CAN PRE-EMPT returned by appliance");
                            showUserCancelDialog(false);
                            bAllowPreemptCheck = UserNotification.ServerNotAvailableCanBePreempted(dsPath.getDisplayName(), dsStatus.getUserName(), bAllowPreempt);
                            if (bAllowPreemptCheck)
                            {
                                showUserCancelDialog(true);
                            }
                            else
                            {
                                closeUserCancelDialog();
                            }
                            break;
                        case 7: // channel in use by local user
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER returned by appliance");
                            bAllowPreemptCheck = false;
                            closeUserCancelDialog();
                            UserNotification.ServerNotAvailableForViewing(dsPath.getDisplayName(), RES.getString("IDS_Channel_In_Use_By_Local_User"));
                            break;
                        default:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) default (unknown) returned by appliance");
                            bAllowPreemptCheck = false;
                            closeUserCancelDialog();
                            UserNotification.ServerNotAvailableForViewing(dsPath.getDisplayName(), RES.getString("IDS_Unknown_error"));
                            break;
                    }
                }
            } while (((bTryAgain == true) || (bAllowPreemptCheck == true)) && (m_bUserCancelled != true));
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, "asvpConnect error", e);
            if (m_disAppliance != null)
            {
                try
                {
                    m_disAppliance.getSocket().close();
                }
                catch (IOException ioe)
                {
                    Trace.logError(TRACE_CONTEXT, "asvpConnect close error", ioe);
                }
            }
        }
        return bConnected;
    }

    /**
     * Connects to the appliance, in the clear or over SSL depending on conn.
     */
    private Socket connectSSLSocket( String strRemoteAddress, int intRemoteTCPPort, String conn, boolean desThrowback ) throws IOException, SSLException, ExceptionRequestFailed
    {
        // Both kinds of socket are connected before returning, and TCP_NODELAY is enabled on both;
        // desThrowback only matters for the SSL branch.
        Socket socketAppliance = null;

        if (conn.compareToIgnoreCase("AVSP-CLEAR") == 0)
        {
            socketAppliance = new Socket(InetAddress.getByName(strRemoteAddress), intRemoteTCPPort);
        }
        else
        {
            // Create an SSL socket
            socketAppliance = createSSLSocket( strRemoteAddress, intRemoteTCPPort, desThrowback );
        }

        socketAppliance.setTcpNoDelay( true );
        Trace.logInfo(TRACE_CONTEXT, "Socket connected to: " + socketAppliance.getInetAddress().getHostAddress().toString());
        return socketAppliance;
    }

    private SSLSocket createSSLSocket( String strRemoteAddress, int
        intRemoteTCPPort, boolean desThrowback ) throws ExceptionRequestFailed
    {
        // desThrowback selects the single DES suite used for the fallback attempt; otherwise the
        // longer list is offered, in the order the appliance may choose from.
        String [] strRequestedCipherSuites;

        if ( desThrowback )
        {
            String [] desSuite =
            {
                "SSL_DH_anon_WITH_DES_CBC_SHA"
            };
            strRequestedCipherSuites = desSuite;
        }
        else
        {
            String [] noDesSuites =
            {
                "SSL_DH_anon_WITH_3DES_EDE_CBC_SHA",
                "SSL_DH_anon_WITH_RC4_128_MD5",
                "SSL_DH_anon_EXPORT_WITH_DES40_CBC_SHA",
                "SSL_DH_anon_EXPORT_WITH_RC4_40_MD5",
                "SSL_DHE_DSS_WITH_DES_CBC_SHA",
                "SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA",
                "SSL_DHE_DSS_EXPORT_WITH_DES40_CBC_SHA",
                "SSL_RSA_WITH_RC4_128_MD5",
                "SSL_RSA_WITH_RC4_128_SHA",
                "SSL_RSA_WITH_DES_CBC_SHA",
                "SSL_RSA_WITH_3DES_EDE_CBC_SHA",
                "SSL_RSA_WITH_NULL_MD5",
                "SSL_RSA_WITH_NULL_SHA",
                "SSL_RSA_EXPORT_WITH_RC4_40_MD5"
            };
            strRequestedCipherSuites = noDesSuites;
        }

        SSLSocket socket = null;
        SSLSocketFactory factory = null;

        try
        {
            // Since JDK 17 the default security settings disable every suite in the lists above
            // (anon, RC4, DES, 3DES, NULL): allow them again, before the first TLS use.
            Trace.logInfo(TRACE_CONTEXT, "createSSLSocket() Allowing the appliance cipher suites");
            // Security.setProperty changes a JVM-wide value, so every TLS connection made later in
            // this VM sees the shorter disabled list, not just this socket.
            Security.setProperty("jdk.tls.disabledAlgorithms", "SSLv3, DTLSv1.0");

            Trace.logInfo(TRACE_CONTEXT, "createSSLSocket() About to get the SSLSocketFactory");

            // Socket Factory for SSL sockets
            factory = (SSLSocketFactory)SSLSocketFactory.getDefault();

            Trace.logInfo(TRACE_CONTEXT, "createSSLSocket() About to create an SSLSocket to Address=" + strRemoteAddress + " TCP port=" + intRemoteTCPPort);

            // create an SSL socket
            socket = (SSLSocket) factory.createSocket(strRemoteAddress, intRemoteTCPPort); // Specifying address and port will automatically connect the socket

            Trace.logInfo(TRACE_CONTEXT, "createSSLSocket() About to enable the list of cipher suites" );

            //Specify the cipher suites enabled
            socket.setEnabledCipherSuites(strRequestedCipherSuites);

            // get the current list of enabled Cipher suites
            String [] strEnabledCipherSuites;
            // Logs the suites actually enabled so the trace shows what the handshake could use.
            strEnabledCipherSuites = socket.getEnabledCipherSuites();

            Trace.logInfo(TRACE_CONTEXT, "createSSLSocket() --- Enabled cipher suites list");
            for( int intCurrentIndex = 0 ; intCurrentIndex < strEnabledCipherSuites.length ; intCurrentIndex++ )
            {
                Trace.logInfo(TRACE_CONTEXT, "    " + strEnabledCipherSuites[ intCurrentIndex ]);
            }
            // change socket_timeout to 30 seconds so SSL negotiation has 30 seconds to continue
            socket.setSoTimeout(30000); // 30 seconds
            //register a handshake listener
            ListenHandshakeCompleted hs = new ListenHandshakeCompleted();
            Trace.logInfo(TRACE_CONTEXT, "createSSLSocket() SSLSocket created, about to listen for handshake" );

            // The listener is registered before startHandshake so the completion event cannot be
            // missed.
            socket.addHandshakeCompletedListener(hs);
            socket.startHandshake(); // Throws an IOException if things go wrong

            // wait here until the handshake completed, 30 seconds have elapsed
            // or the user pressed cancel
            int intCount = 0;
            // The completion callback can arrive on another thread, so its flag is polled: at most
            // 300 ticks of 100 ms, which is 30 seconds, leaving early on completion or cancel.
            while( (hs.isHandshakeCompleted() != true) && intCount < 300 && m_bUserCancelled != true)
            {
                try
                {
                    Thread.sleep(CONNECT_WAIT_TIME);
                }
                catch (InterruptedException e)
                {
                }
                intCount++;
            }
            // A cancel that arrives just as the handshake finishes is still a failure, so the
            // caller never gets a socket after the user cancelled.
            if ((hs.isHandshakeCompleted()) && (m_bUserCancelled != true))
            {
                // The Handshake has completed, enable the read timeout
                socket.setSoTimeout(0); // 0 = Block, never timeout
                Trace.logInfo(TRACE_CONTEXT, "createSSLSocket() The SSLSocket was created successfully and the handshake completed" );
            }
            else
            {
                // Handshake failed to complete or the user pressed cancel
                socket.close();
                socket = null;
                throw new ExceptionRequestFailed("SSL socket handshake did not complete in 30 seconds");
            }
        }
        catch (Exception e)
        {
            // Every failure in this method, including the timeout above, ends as
            // ExceptionRequestFailed, which avspConnect catches to try the DES fallback.
            Trace.logError(TRACE_CONTEXT,"SecureCpsConnection.createSSLSocket() Failed to establish SSL connection ", e);
            if (socket != null)
            {
                try
                {
                    socket.close();
                }
                catch (IOException ioe)
                {
                }
            }
            socket = null;  // Ensure socket is clear
            throw new ExceptionRequestFailed(RES.getString("IDS_Unable_connect_host"));
        }
        return socket;
    } // End of createSSLSocket()

    /**
     * Records when the SSL handshake has completed.
     */
    private class ListenHandshakeCompleted implements HandshakeCompletedListener
    {
        /**
         * Written by the handshake callback and read by the thread waiting in createSSLSocket; the
         * synchronized accessors make the write visible to the reader.
         */
        boolean m_bHandshakeCompleted = false;
        public void handshakeCompleted(HandshakeCompletedEvent e)
        {
            setHandshakeCompleted(true);
        }

        synchronized void setHandshakeCompleted(boolean bCompleted)
        {
            m_bHandshakeCompleted = bCompleted;
        }

        synchronized public boolean isHandshakeCompleted()
        {
            return m_bHandshakeCompleted;
        }
    } // End of ListenHandshakeCompleted

    private class ThreadCheckForUserCancel extends Thread
    {
        /**
         * The dialog is created on the caller's thread before start, so m_dlgElapsed is set by the
         * time desktopMode continues; the dialog is not made visible here, only its cancel button
         * is enabled.
         */
        public ThreadCheckForUserCancel(String strPathName)
        {
            Object[] message = {strPathName};
            String msg = MessageFormat.format(RES.getString("IDS_ElapsedTime_Msg"), message);
            m_dlgElapsed = new JDialogElapsedTime(null, RES.getString("IDS_ElapsedTime_Title"), msg);
            m_dlgElapsed.setEnableCancelButton(true);
            start();
        }

        public void run()
        {
            try
            {
                do
                {
                    try
                    {
                        // Polls every 100 ms instead of waiting on an event from the dialog.
                        Thread.sleep(CONNECT_WAIT_TIME);
                    }
                    catch (InterruptedException e)
                    {
                    }
                    // every CONNECT_WAIT_TIME, check for the user pressing cancel
                    if (m_bUserCancelled != true)
                    {
                        // The cancel button is read only while no cancel is known, and it is then
                        // disabled, so one press is reported once.
                        m_bUserCancelled = m_dlgElapsed.checkCancelButton();
                        if (m_bUserCancelled == true)
                        {
                            m_dlgElapsed.setEnableCancelButton(false);
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer ThreadCheckForUserCancel) user cancelled from elapsed dialog");
                        }
                    }
                } while ((m_dlgElapsed.isDisplayable() == true) && (m_bUserCancelled != true) && (m_bApplianceSessionRunning != true) );
            }
            catch (Exception e)
            {
                // Any exception, including one from reading a dialog field that has been cleared,
                // ends the thread after logging.
                Trace.logError(TRACE_CONTEXT, "Exception in ThreadCheckForUserCancel: " + e.getMessage());
            }
            Trace.logInfo(TRACE_CONTEXT, "Leaving ThreadCheckForUserCancel m_bUserCancelled:" + m_bUserCancelled + " m_bApplianceSessionRunning:" + m_bApplianceSessionRunning);
        }
    }

    private void closeUserCancelDialog()
    {
        Trace.logInfo(TRACE_CONTEXT, "(videoViewer closeUserCancelDialog)");
        // Setting the cancel flag here lets the connect and handshake loops treat an error
        // dismissal like a user cancel, which is what stops further path attempts.
        m_bUserCancelled = true;
        if (m_dlgElapsed != null)
        {
            m_dlgElapsed.setVisible(false);
            m_dlgElapsed.dispose();
        }
    }

    private void showUserCancelDialog(boolean bShow)
    {
        // Expects the dialog to exist; it is called only during connect and login, before
        // desktopMode clears the field.
        m_dlgElapsed.setVisible(bShow);
    }

    public static void main( String[] args )
    {
        // Starts logging only when tracing is not already running, so a host process's trace
        // settings are kept.
        if ( ! Trace.isTraceEnabled() )
        {
            Trace.startLogging(null);
        }

        // The constructor blocks until the thumbnail window or desktop session has finished.
        videoViewer s = new videoViewer( args );
        s = null;

        System.gc(); // Make the garbage collector run
        // Exits the VM only when no interface viewer class was given; with one, main just returns.
        if (m_bStartedFromCommandLine)
        {
            Trace.logInfo("VideoViewer", "Video Viewer was started from the command line, stopping logging");
            Trace.stopLogging();
            //exit cleanly no matter what -- this was started from the command line
            System.exit(0);
        }
        else
        {
            Trace.logInfo("VideoViewer", "Video Viewer not started from the command line, exiting main method");
        }
    }
}
