/*
 * Holds an AWT window together with the identifier, name and type code that ViewPlusWindowManager
 * searches by; all four are set in the constructor and there are no setters.
 */
package com.valtarex.viewplus.services;

import java.awt.Window;

public class ViewPlusWindow 
{
	/**
	 * Type codes passed as nType at registration; findWindowsByType compares them with ==.
	 */
	public static final int TYPE_FRAME = 1;
	public static final int TYPE_DIALOG = 2;
	public static final int TYPE_WINDOW = 3;
	public static final int TYPE_VIDEO_SESSION = 4;
	public static final int TYPE_TELNET_SESSION = 5;
	
	private String m_szWindowIdentifier;
	private String m_szWindowName;
	private int m_nWindowType;
	private Window m_window;
	
	public ViewPlusWindow(String szIdentifier, String szName, int nType, Window window)
	{
		m_szWindowIdentifier = szIdentifier;
		m_szWindowName = szName;
		m_nWindowType = nType;
		m_window = window;
	}
	
	
	public Window getWindow() { return m_window; }
	
	public int getWindowType() { return m_nWindowType; }
	
	public String getWindowID() { return m_szWindowIdentifier; }
	
	public String getWindowName() { return m_szWindowName; }

}
