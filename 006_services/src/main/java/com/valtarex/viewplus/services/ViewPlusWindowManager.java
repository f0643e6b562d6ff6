/*
 * Keeps a process-wide registry of windows, each wrapped with an identifier, name and type code,
 * and offers lookups and layout over it. registerWindow adds an entry and attaches one shared
 * listener whose windowClosed removes every entry for that window, so the registry follows window
 * lifetimes. Lookups scan under the registry's lock and return a fresh array, optionally limited
 * to visible windows. closeAllWindows asks each registered window to close, and tileWindows and
 * cascadeWindows place only windows implementing InterfaceWindowManager, letting each one adjust
 * the size it is offered.
 */
package com.valtarex.viewplus.services;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.interfaces.InterfaceWindowManager;
import com.valtarex.lib.win32.Win32Library;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

public class ViewPlusWindowManager
{
    /**
     * Entries stay in registration order, which is the order every lookup returns; the scanning
     * methods lock on this vector, while registerWindow relies on Vector's own synchronized add.
     */
    private static Vector m_vWindowList = new Vector();
    /**
     * One listener instance is attached to every registered window; registering the same window
     * twice attaches it twice and adds two entries.
     */
    private static WinMgrWindowListener m_windowListener = new WinMgrWindowListener();

    public static void registerWindow(String szIdentifier,
                                      String szTitle,
                                      int nType,
                                      Window window)
    {
        ViewPlusWindow mgrWindow = new ViewPlusWindow(szIdentifier, szTitle, nType, window);

        // Add the Window to the list
        m_vWindowList.addElement(mgrWindow);

        // Add the listener to the window
        window.addWindowListener(m_windowListener);
        Trace.logInfo("ViewPlusWindowManager", window + " was registered");
    }

    /**
     * Removes every entry whose window is the same object, compared by reference; the i-- keeps
     * the loop from skipping the element that shifts into the removed slot. Does nothing for a
     * window that was never registered.
     */
    public static void unRegisterWindow(Window window)
    {
        synchronized(m_vWindowList)
        {
            for(int i = 0; i < m_vWindowList.size(); i++)
            {
                ViewPlusWindow mgrWindow = (ViewPlusWindow)m_vWindowList.elementAt(i);

                if(mgrWindow.getWindow() == window)
                {
                    m_vWindowList.removeElementAt(i);
                    i--;
                    Trace.logInfo("ViewPlusWindowManager", window + " was unregistered");
                }
            }
        }
    }
	
    /**
     * Windows are disabled and copied into two local vectors while the lock is held, then sent
     * WINDOW_CLOSING outside it, so a window that closes and unregisters itself during dispatch
     * does not shift the indices being iterated. Dialogs get the event before all other windows.
     */
    public static void closeAllWindows()
    {
    	Vector dialogVector = new Vector();
    	Vector windowVector = new Vector();
    	
        synchronized(m_vWindowList)
        {
        	int nWindowCount = m_vWindowList.size();
        	
            for(int i = 0; i < nWindowCount; i++)
            {
                ViewPlusWindow mgrWindow = (ViewPlusWindow)m_vWindowList.elementAt(i);
                
                Window window = mgrWindow.getWindow();
                
                window.setEnabled(false);
                
                if(window instanceof Dialog)
                   dialogVector.addElement(window);
                else
                	windowVector.addElement(window);
            }
        }
        
    	int nDialogCount = dialogVector.size();

    	for(int i = 0; i < nDialogCount; i++)
    	{
    		Window window = (Window)dialogVector.elementAt(i);
    		// dispatchEvent delivers the event on the calling thread, so the window's own closing
    		// handling has run by the next line; if the window is still displayable, the handler
    		// kept it open and it is enabled again.
    		window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
    		if(window.isDisplayable())
    			window.setEnabled(true);
    		Trace.logInfo("ViewPlusWindowManager", window + " was sent a WINDOW_CLOSING event");
    	}
    	
    	int nWindowCount = windowVector.size();

    	for(int i = 0; i < nWindowCount; i++)
    	{
    		Window window = (Window)windowVector.elementAt(i);
    		window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
    		if(window.isDisplayable())
    			window.setEnabled(true);
    		Trace.logInfo("ViewPlusWindowManager", window + " was sent a WINDOW_CLOSING event");
    	}
    }

    /**
     * With bVisible false every entry is returned, with true only those whose window is currently
     * visible. The result is a new array, so later registrations or removals do not change it.
     */
    public static ViewPlusWindow[] getRegisteredWindows(boolean bVisible)
    {
        Vector windowVector = new Vector();

        synchronized(m_vWindowList)
        {
        	int nWindowCount = m_vWindowList.size();
        	
            for(int i = 0; i < nWindowCount; i++)
            {
                ViewPlusWindow mgrWindow = (ViewPlusWindow)m_vWindowList.elementAt(i);
                
                Window window = mgrWindow.getWindow();
                
                if(bVisible)
                {
                	if(window.isVisible())
                	{
                        windowVector.addElement(mgrWindow);
                	}
                }
                else
                {
                    windowVector.addElement(mgrWindow);
                }
            }
        }

        ViewPlusWindow[] window = new ViewPlusWindow[windowVector.size()];
        windowVector.copyInto(window);
        
        return window;
    }
	
    /**
     * Same scan as getRegisteredWindows, also requiring an exact match of the type code given at
     * registration.
     */
    public static ViewPlusWindow[] findWindowsByType(int nType, boolean bVisible)
    {
        Vector vWindowList = new Vector();

        synchronized(m_vWindowList)
        {
        	int nWindowCount = m_vWindowList.size();
        	
            for(int i = 0; i < nWindowCount; i++)
            {
                ViewPlusWindow mgrWindow = (ViewPlusWindow)m_vWindowList.elementAt(i);
                
                Window window = mgrWindow.getWindow();
                
                if(mgrWindow.getWindowType() == nType)
                {
                	if(bVisible)
                	{
                		if(window.isVisible())
                		{
                           vWindowList.addElement(mgrWindow);
                		}
                	}
                	else
                	{
                		vWindowList.addElement(mgrWindow);
                	}
                }
            }
        }

        ViewPlusWindow[] window = new ViewPlusWindow[vWindowList.size()];
        vWindowList.copyInto(window);
        
        return window;
    }

    /**
     * Identifiers match only when equal, case-sensitively; a null szIdentifier makes compareTo
     * throw NullPointerException as soon as the registry has an entry.
     */
    public static ViewPlusWindow[] findWindowsByID(String szIdentifier, boolean bVisible)
    {
        Vector vWindowList = new Vector();

        synchronized(m_vWindowList)
        {
        	int nWindowCount = m_vWindowList.size();
        	
            for(int i = 0; i < nWindowCount; i++)
            {
                ViewPlusWindow mgrWindow = (ViewPlusWindow)m_vWindowList.elementAt(i);
                
                Window window = mgrWindow.getWindow();
                
                if(mgrWindow.getWindowID().compareTo(szIdentifier) == 0)
                {
                	if(bVisible)
                	{
                		if(window.isVisible())
                		{
                           vWindowList.addElement(mgrWindow);
                		}
                	}
                	else
                	{
                		vWindowList.addElement(mgrWindow);
                	}
                }
            }
        }

        ViewPlusWindow[] window = new ViewPlusWindow[vWindowList.size()];
        vWindowList.copyInto(window);
        
        return window;
    }

    /**
     * Same as findWindowsByID, but matched on the name given at registration.
     */
    public static ViewPlusWindow[] findWindowsByName(String szName, boolean bVisible)
    {
        Vector vWindowList = new Vector();

        synchronized(m_vWindowList)
        {
        	int nWindowCount = m_vWindowList.size();
        	
            for(int i = 0; i < nWindowCount; i++)
            {
                ViewPlusWindow mgrWindow = (ViewPlusWindow)m_vWindowList.elementAt(i);
                
                Window window = mgrWindow.getWindow();
                
                if(mgrWindow.getWindowName().compareTo(szName) == 0)
                {
                	if(bVisible)
                	{
                		if(window.isVisible())
                		{
                            vWindowList.addElement(mgrWindow);
                		}
                	}
                	else
                	{
                		vWindowList.addElement(mgrWindow);
                	}
                }
            }
        }

        ViewPlusWindow[] window = new ViewPlusWindow[vWindowList.size()];
        vWindowList.copyInto(window);
        
        return window;
    }
	
    /**
     * Lays windows out in a grid of ceil(sqrt(n)) columns and ceil(n / columns) rows over the
     * desktop work area, filling each column top to bottom before moving to the next. Example: 5
     * windows on a 1920 by 1080 area give 3 columns and 2 rows of 640 by 540 cells; windows 0 and
     * 1 fill column 0, 2 and 3 fill column 1, and 4 takes the top of column 2.
     */
    public static void tileWindows(ViewPlusWindow[] windows)
    {
        Dimension dimScreen = (Toolkit.getDefaultToolkit()).getScreenSize();
        Rectangle rectScreen= new Rectangle(0, 0, dimScreen.width, dimScreen.height);

        // See if we can get the NT screen work dimenions
        try
        {
            // If the work-area query cannot be made or throws, the full screen rectangle from the
            // toolkit is kept.
            Win32Library lib = new Win32Library();
            rectScreen = lib.getDesktopWorkArea();
        }
        catch(Exception e)
        {
            // Fall back to the full screen size
        }

        Trace.logInfo("Tile", "Screen Work Area = "+rectScreen.toString());

        // Nothing to tile
        if (windows.length == 0)
            return;

        double dColIndex=0;
        double dRowIndex=0;

        // The empty check above keeps the column and row counts, and so the divisors below, from
        // being zero.
        dColIndex = Math.sqrt(windows.length);
        dColIndex = Math.ceil(dColIndex);
        dRowIndex = windows.length / dColIndex;
        dRowIndex = Math.ceil(dRowIndex);

        int nNumCols = (int)dColIndex;
        int nNumRows = (int)dRowIndex;
        
        int nObjectNumber = 0;
        int nStepX = rectScreen.width / nNumCols;
        int nStepY = rectScreen.height / nNumRows;

        for (int nCol=0; nCol < nNumCols; nCol++)
        {
            for (int nRow=0; nRow < nNumRows; nRow++)
            {
                // The grid may have more cells than windows
                if (nObjectNumber >= windows.length)
                    return;

                Point tl = new Point(rectScreen.x+(nCol*nStepX),rectScreen.y+(nRow*nStepY));
                Point br = new Point(rectScreen.x+((nCol+1)*nStepX), rectScreen.y+((nRow+1)*nStepY));

                // Get an object
                ViewPlusWindow mgrWindow = windows[nObjectNumber++];
                // A window that does not implement InterfaceWindowManager still uses up its cell,
                // leaving that space empty. Only the cell's top-left corner is fixed; the window
                // may answer inquireNewSize with a size other than the cell's.
                if ( mgrWindow.getWindow() instanceof InterfaceWindowManager )
                {
                    InterfaceWindowManager myObject = (InterfaceWindowManager)mgrWindow.getWindow();

                    Dimension newSize = myObject.inquireNewSize(new Dimension(nStepX,nStepY));

                    Rectangle myRect = new Rectangle(tl.x, tl.y, (int)newSize.getWidth(), (int)newSize.getHeight());

                    myObject.setNewSize(myRect);
                }
            }
        }
    }
	
    /**
     * Places windows from the work area's top-left corner, each offset 22 pixels right and down
     * from the last, at 640 by 480 unless the work area is 640 or fewer pixels wide; in that case
     * three quarters of its width and height are used, such as 480 by 360 on a 640 by 480 area.
     * The offset returns to the corner once the next position would push a window past the right
     * or bottom edge.
     */
    public static void cascadeWindows(ViewPlusWindow[] window)
    {
        Dimension dimScreen = (Toolkit.getDefaultToolkit()).getScreenSize();
        Rectangle rectScreen= new Rectangle(0, 0, dimScreen.width, dimScreen.height);

        // See if we can get the NT screen work dimenions
        try
        {
            Win32Library lib = new Win32Library();
            rectScreen = lib.getDesktopWorkArea();
        }
        catch(Exception e)
        {
            // Fall back to the full screen size
        }

        Trace.logInfo("Cascade", "Screen Work Area = "+rectScreen.toString());

        int nWidth = 640;
        int nHeight = 480;

        int nStepX = 22;
        int nStepY = 22;

        if(rectScreen.width<= 640)  //size of the screen is less than the default we wanted, make it a bit smaller
        {
            Trace.logInfo("Cascade", "Screen Size is less than 640x480");

            double width = rectScreen.width;
            double height = rectScreen.height;

            width *= 0.75;  //reduce this by 25%
            height *= 0.75;  //reduce this by 25%

            nWidth = (int)width;
            nHeight = (int)height;

            Trace.logInfo("Cascade", "Make cascade window Width="+nWidth+" Height="+nHeight);
        }

        int nStartX = rectScreen.x;
        int nStartY = rectScreen.y;

        int nXPos = nStartX;
        int nYPos = nStartY;

        for(int nIndex=0; nIndex < window.length; nIndex++)
        {
            // Set the frame's size
            ViewPlusWindow mgrWindow = window[nIndex];
            // Only windows implementing InterfaceWindowManager are moved, but every entry advances
            // the offset.
            if ( mgrWindow.getWindow() instanceof InterfaceWindowManager )
            {
                InterfaceWindowManager myObject = (InterfaceWindowManager)mgrWindow.getWindow();

                Dimension newSize = myObject.inquireNewSize(new Dimension(nWidth,nHeight));

                Rectangle myRect = new Rectangle(nXPos, nYPos, (int)newSize.getWidth(), (int)newSize.getHeight());

                myObject.setNewSize(myRect);
            }

            // Determine the next cascade offset
            nXPos += nStepX;
            nYPos += nStepY;

            // Example: on a 1024 by 768 area at 0,0 the limits are 384 across and 288 down; the
            // vertical limit is reached first, so windows 0 through 13 step down to 286 and window
            // 14 starts again at 0,0.
            if((nXPos > (rectScreen.x + rectScreen.width - nWidth)) || (nYPos > (rectScreen.y + rectScreen.height - nHeight)))
            {
                nXPos = nStartX;
                nYPos = nStartY;
            }
        }
    }
	
    /**
     * Only windowClosed acts; the other callbacks are required by WindowListener and do nothing.
     * windowClosed fires after a window is disposed, so windows that are hidden but not disposed
     * stay registered.
     */
    static class WinMgrWindowListener implements WindowListener
    {
        public void windowClosing(java.awt.event.WindowEvent e)
        {
        }

        public void windowClosed(java.awt.event.WindowEvent e)
        {
            ViewPlusWindowManager.unRegisterWindow((Window)e.getSource());
        }

        public void windowOpened(java.awt.event.WindowEvent e)
        {
        }

        public void windowIconified(java.awt.event.WindowEvent e)
        {
        }

        public void windowDeiconified(java.awt.event.WindowEvent e)
        {
        }

        public void windowActivated(java.awt.event.WindowEvent e)
        {
        }

        public void windowDeactivated(java.awt.event.WindowEvent e)
        {
        }
    }
	
}
