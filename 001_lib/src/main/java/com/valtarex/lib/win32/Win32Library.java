package com.valtarex.lib.win32;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.awt.Rectangle;
import java.awt.Window;

/**
 * This Class interfaces to the Win32 DLL to get desktop and keyboard
 * information. The DLL is loaded when the class is initialized.
 */
public class Win32Library
{

  /**
   * Only the static initializer sets this. Most wrappers check it first, so a missing library
   * gives ExceptionRequestFailed or false instead of a native linking error.
   */
  private static boolean m_bAvctWin32LibLoaded = false;

  static {
    Trace.logInfo("Win32Library", "Loading avctWin32Lib.dll");
    // A failed load is logged and swallowed so the class still initializes, and the flag stays
    // false. A missing DLL raises UnsatisfiedLinkError, which the LinkageError branch catches.
    try {
      System.loadLibrary("avctWin32Lib");
      m_bAvctWin32LibLoaded = true;
      Trace.logInfo("Win32Library", "avctWin32Lib.dll Loaded successfully");
    } catch (LinkageError e) {
      Trace.logError("Win32Library", "LinkageError");
    } catch (SecurityException e) {
      Trace.logError("Win32Library", "SecurityException");
    } catch (Exception e) {
      Trace.logError("Win32Library", " FAILED to load avctWin32Lib.dll", e);
    }

  }

  public Win32Library() {}

  /**
   * This is the native method to return the desktop work area
   * @return A string in the format Left,Top,Right,Bottom
   */

  public native String GetDesktopWorkArea();

  /**
   * This is the native method to return the desktop's folder path
   * @param folderType the digit representation of the folder type
   * @return the string representation of the folder path
   */

  public native String GetSpecialFolderPath(int folderType);

  public native String GetDefaultBrowser();

  public native void SetMouseWheelHook(int lpvCallBackWeakRef, Window w);

  public native void ResetMouseWheelHook(int lpvCallBackWeakRef, Window w);

  public native boolean IsNumLockSet();

  public native boolean IsCapsLockSet();

  public native boolean IsScrollLockSet();

  public native boolean IsKanaLockSet();

  public native boolean TopMost(int hwnd);

  /**
   * Function to request the desktop work area
   * @return The rectangle structure returned by the Win32 Lib
   * @throws ExceptionRequestFailed
   *  
   */

  public Rectangle getDesktopWorkArea()
      throws ExceptionRequestFailed
  {
    if (m_bAvctWin32LibLoaded == false) {
      Trace.logError("Win32Library", "GetWorkArea Failed - DLL Not Loaded");
      throw new ExceptionRequestFailed();
    }
    try {
      Trace.logInfo("Win32Library", "Calling avctWin32Lib.dll to get Work Area");
      // The expected format is "Left,Top,Right,Bottom". A null result fails at indexOf, and the
      // catch below turns that into ExceptionRequestFailed.
      String prop = GetDesktopWorkArea();
      Trace.logInfo("Win32Library", "Successful. WorkArea=" + prop);

      String tempProp;
      // Each of the first three fields must end in a comma or the request fails. Bottom takes
      // everything after the third comma, so extra fields make parseInt throw.
      int commapos = prop.indexOf(",");
      if (commapos == -1) {
        throw new ExceptionRequestFailed();
      }

      tempProp = prop.substring(0, commapos);
      prop = prop.substring(commapos + 1);

      Trace.logInfo("Win32Library", "Left=" + tempProp);
      int left = Integer.parseInt(tempProp);
      commapos = prop.indexOf(",");
      if (commapos == -1) {
        throw new ExceptionRequestFailed();
      }

      tempProp = prop.substring(0, commapos);
      prop = prop.substring(commapos + 1);

      Trace.logInfo("Win32Library", "Top=" + tempProp);
      int top = Integer.parseInt(tempProp);
      commapos = prop.indexOf(",");
      if (commapos == -1) {
        throw new ExceptionRequestFailed();
      }

      tempProp = prop.substring(0, commapos);
      prop = prop.substring(commapos + 1);

      Trace.logInfo("Win32Library", "Right=" + tempProp);
      int right = Integer.parseInt(tempProp);
      tempProp = prop;

      Trace.logInfo("Win32Library", "Bottom=" + tempProp);
      int bottom = Integer.parseInt(tempProp);
      // The edges are converted to a size, so "100,50,800,600" gives x=100, y=50, width=700,
      // height=550.
      Rectangle r = new Rectangle(left, top, right - left, bottom - top);
      Trace.logInfo("Win32Library", "Returning Work Area " + r.toString());
      return r;
    } catch (Exception e) {
      Trace.logError("Win32Library", "GetWorkArea Failed", e);
      throw new ExceptionRequestFailed();
    }

  }

  /**
   * Function to request the folder path for the current user
   * @return the string representation of the folder path
   * @throws ExceptionRequestFailed
   *  
   */

  public String getSpecialFolderPath(int dir)
      throws ExceptionRequestFailed
  {
    try {
      Trace.logInfo("Win32Library", "Calling avctWin32Lib.dll to get FolderPath");
      String prop = GetSpecialFolderPath(dir);
      Trace.logInfo("Win32Library", "Successful. FolderPath=" + prop);

      return prop;
    } catch (Exception e) {
      Trace.logError("Win32Library", "FolderPath Failed", e);
      throw new ExceptionRequestFailed();
    }

  }

  /**
   * Function to request the current system default browser
   * @return the default browser as reported by the DLL
   * @throws ExceptionRequestFailed
   *  
   */

  public String getDefaultBrowser()
      throws ExceptionRequestFailed
  {
    if (m_bAvctWin32LibLoaded == false) {
      Trace.logError("Win32Library", "GetDefaultBrowser Failed - DLL Not Loaded");
      throw new ExceptionRequestFailed();
    }
    try {
      Trace.logInfo("Win32Library", "Calling avctWin32Lib.dll to get Default Browser");
      String browser = GetDefaultBrowser();
      Trace.logInfo("Win32Library", "GetDefaultBrowser Successful. Return=" + browser);
      return browser;
    } catch (Exception e) {
      Trace.logError("Win32Library", "GetDefaultBrowser Failed", e);
      throw new ExceptionRequestFailed();
    }

  }

  /******************************************************************************
   * External call - sets the Wheel Hook DLL.
   */

  public boolean setMouseWheelHook(int lpvCallBackWeakRef, Window w)
  {
    // This reports failure as false rather than throwing, both when the library is absent and when
    // the native call throws an Exception.
    if (m_bAvctWin32LibLoaded == false) {
      Trace.logError("Win32Library", "setMouseWheelHook Failed - DLL Not Loaded");
      return false;
    }
    try {
      SetMouseWheelHook(lpvCallBackWeakRef, w);
      return true;
    } catch (Exception e) {
      Trace.logError("Win32Library", "setMouseWheelHook Failed - Exception", e);
      return false;
    }

  }

  /**
   * This follows the same contract as setMouseWheelHook: it returns false when the library is
   * absent or the call throws an Exception.
   */
  public boolean resetMouseWheelHook(int lpvCallBackWeakRef, Window w)
  {
    if (m_bAvctWin32LibLoaded == false) {
      Trace.logError("Win32Library", "setMouseWheelHook Failed - DLL Not Loaded");
      return false;
    }
    try {
      ResetMouseWheelHook(lpvCallBackWeakRef, w);
      return true;
    } catch (Exception e) {
      Trace.logError("Win32Library", "setMouseWheelHook Failed - Exception", e);
      return false;
    }
  }

  public boolean isNumLockSet()
      throws ExceptionRequestFailed
  {
    if (m_bAvctWin32LibLoaded == false) {
      Trace.logError("Win32Library", "isNumLockSet Failed - DLL Not Loaded");
      throw new ExceptionRequestFailed();
    }
    // The native call is not wrapped, so anything it throws reaches the caller unchanged.
    return IsNumLockSet();
  }

  public boolean isCapsLockSet()
      throws ExceptionRequestFailed
  {
    if (m_bAvctWin32LibLoaded == false) {
      Trace.logError("Win32Library", "isCapsLockSet Failed - DLL Not Loaded");
      throw new ExceptionRequestFailed();
    }
    return IsCapsLockSet();
  }

  public boolean isScrollLockSet()
      throws ExceptionRequestFailed
  {
    if (m_bAvctWin32LibLoaded == false) {
      Trace.logError("Win32Library", "isScrollLockSet Failed - DLL Not Loaded");
      throw new ExceptionRequestFailed();
    }
    return IsScrollLockSet();
  }

  public boolean isKanaLockSet()
      throws ExceptionRequestFailed
  {
    if (m_bAvctWin32LibLoaded == false) {
      Trace.logError("Win32Library", "isKanaLockSet Failed - DLL Not Loaded");
      throw new ExceptionRequestFailed();
    }
    return IsKanaLockSet();
  }

  public boolean isWin32LibLoaded()
  {
    return m_bAvctWin32LibLoaded;
  }

  public boolean topMost(Window w)
      throws ExceptionRequestFailed
  {
    if (m_bAvctWin32LibLoaded == false) {
      Trace.logError("Win32Library:alwaysOnTop", "topMost Failed - DLL Not Loaded");
      throw new ExceptionRequestFailed();
    }
    // A zero handle means no drawing surface info was available, so false is returned without
    // calling the native method.
    int hwnd = getHWND(w);
    Trace.logInfo("Win32Library:alwaysOnTop", "topMost hwnd:" + hwnd);

    if (hwnd != 0) {
      return TopMost(hwnd);
    } else {
      return false;
    }

  }

  /**
   * The native window handle came from the window's peer, which JDK 17 no longer exposes, so no
   * handle is available: 0.
   */
  public int getHWND(Window w)
  {

    int hwnd = 0;

    Trace.logInfo("Win32Library:getHWND", "JFrameViewer.getHWND returning hwnd:" + hwnd);
    return hwnd;
  }

}
