package com.valtarex.lib.gui.renderers;

import com.valtarex.lib.debug.Trace;

import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;

/**
 * Loads the icons the renderers of this package draw, by classpath resource path, once
 * per path. A null or empty path, or one that names no resource, gives no icon.
 */
class IconCache
{
	private static final HashMap m_hmIcons = new HashMap();

	static synchronized ImageIcon getIcon(String szPath)
	{
		if (szPath == null || szPath.length() == 0)
		{
			return null;
		}
		if (!m_hmIcons.containsKey(szPath))
		{
			URL url = IconCache.class.getResource(szPath);
			if (url == null)
			{
				Trace.logError("IconCache", "icon not found: " + szPath);
			}
			m_hmIcons.put(szPath, url == null ? null : new ImageIcon(url));
		}
		return (ImageIcon) m_hmIcons.get(szPath);
	}
}
