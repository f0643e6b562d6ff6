/*
 * Declares the window that shows an appliance's screen: a byte pixel array with its bitmap and
 * array sizes, an optional toolbar, and initialisation from a session with the buffer size, the
 * origin and the bitmap size.
 */
package com.valtarex.video;

interface InterfaceViewWindow
{
	abstract public JPanelAppliance getPanelAppliance();
	abstract public byte[] getPixelArray();
	abstract public int getBitmapWidth();
	abstract public int getBitmapHeight();
	abstract public int getPixelArrayWidth();		// width of pixel array, including extra data
	abstract public JToolbarDSViewer getToolbar();	// toolbar section of the window (if any)
	/**
	 * The origin and bitmap size are passed as shorts, while the buffer size and the last width
	 * are passed as ints.
	 */
	abstract public void initWindow(InterfaceApplianceSession session, int pixelArrayBufferWidth, int pixelArrayBufferHeight, short xOrigin, short yOrigin, short bitmapWidth, short bitmapHeight, int danWidth);
	abstract public void initToolbar(InterfaceApplianceSession session);
	abstract public void mouseAlign();
	abstract public void repaintAppliance();
	abstract public void terminate();
	abstract public void bringWindowToTop();
	abstract public boolean isVisible();
}
