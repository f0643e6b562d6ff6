/*
 * Names window kinds as distinct int constants from 1 to 6, so zero matches none of them.
 */
package com.valtarex.lib.util;

/** Window type constants.
 */
public class WindowType
{
   public static final int FRAME = 1;
   public static final int DIALOG = 2;
   public static final int WINDOW = 3;
   public static final int VIDEO_SESSION = 4;
   public static final int TELNET_SESSION = 5;
   public static final int SPLASH = 6;
}
