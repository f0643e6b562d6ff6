/*
 * Checks the parsing rules without a running server. DSPath reads address, RIP ID, port, cascade
 * channel, device ID and a quoted server name, and refuses bad paths with a message box before it
 * throws. decodeTile clips a tile to the bitmap's width and height. Macro key text turns into key
 * strokes and prints back the same. DSPath blocks on a modal message when it refuses a path. For
 * that reason readPath and assertRefused build it on a separate thread, while the test thread
 * answers the box.
 */
package com.valtarex.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import org.junit.Test;

/**
 * The rules the viewer's jobs rest on: the path format, the tile decoding and the macro key text.
 */
public class VideoRulesTest extends ViewerTestSupport
{
    @Test
    public void pathTagsAreRead() throws Exception
    {
        DSPath path = new DSPath("a:127.0.0.1,r:RIP0001,c:3,d:12,s:\"Rack 4, top\"", "iface");
        assertEquals("127.0.0.1", path.getIPAddress());
        assertEquals("RIP0001", path.getRIPId());
        // With an r: tag and no p: tag, the port number reads as 0.
        assertEquals(0, path.getPortNumber());
        assertEquals(3, path.getCascadeChannel());
        assertEquals("12", path.getDeviceID());
        // The comma inside the quotes does not end the name, so the name is read whole.
        assertEquals("Rack 4, top", path.getServerName());
        assertEquals("Port 2, channel 5", new DSPath("a:127.0.0.1,p:2,c:5", "").getDisplayName());
    }

    @Test
    public void tagLikeTextInTheServerNameIsNoTag() throws Exception
    {
        DSPath path = readPath("a:127.0.0.1,r:RIP1,d:12,s:\"Mac:1\"");
        // "Mac:1" ends in the c:1 form of a cascade tag. The channel staying 0 shows that quoted
        // text is not scanned for tags.
        assertEquals(0, path.getCascadeChannel());
        assertEquals("Mac:1", path.getServerName());
        // "Shop:2" holds the p:2 form of a port tag. Read as a tag, together with r:, it would be
        // refused as both port and RIP ID.
        assertEquals("Shop:2", readPath("a:127.0.0.1,r:RIP1,d:12,s:\"Shop:2\"").getServerName());
    }

    /** Reads szPath with a viewer interface on its own thread; a refusal message fails the test. */
    private DSPath readPath(final String szPath) throws Exception
    {
        final AtomicReference<DSPath> result = new AtomicReference<DSPath>();
        Thread thread = new Thread()
        {
            public void run()
            {
                try
                {
                    // The interface string "iface" is not empty, so a d: tag is accepted here.
                    // assertRefused passes "" instead.
                    result.set(new DSPath(szPath, "iface"));
                }
                catch (ExceptionRequestFailed e)
                {
                    // thrown only after the message box, which fails the test below
                }
            }
        };
        thread.start();
        thread.join(5000);
        // A thread still running after 5 s is waiting on a refusal box. The box is answered so the
        // thread can end, and then the test fails with the box's message.
        if (thread.isAlive())
        {
            JOptionPane pane = waitForOptionPane();
            click(find(pane, JButton.class, "OK"));
            thread.join(5000);
            throw new AssertionError(szPath + " refused: " + pane.getMessage());
        }
        return result.get();
    }

    @Test
    public void badPathsAreRefusedWithAMessage() throws Exception
    {
        assertRefused("p:1");                                // no address
        assertRefused("a:127.0.0.1");                        // neither port nor RIP ID
        assertRefused("a:127.0.0.1,p:1,r:RIP1");             // both
        // The RIP ID here is 16 characters long.
        assertRefused("a:127.0.0.1,r:RIP0000000000001");     // RIP ID longer than 13
        // The same path with a non-empty interface string would pass; assertRefused always passes
        // "".
        assertRefused("a:127.0.0.1,p:1,d:1");                // device ID without a viewer interface
    }

    private void assertRefused(final String szPath) throws Exception
    {
        final AtomicReference<Object> result = new AtomicReference<Object>();
        Thread thread = new Thread()
        {
            public void run()
            {
                try
                {
                    // The constructor is expected to show a message box first and then throw, so
                    // the thread stays alive until OK is clicked below.
                    result.set(new DSPath(szPath, ""));
                }
                catch (ExceptionRequestFailed e)
                {
                    result.set(e);
                }
            }
        };
        thread.start();
        JOptionPane pane = waitForOptionPane();
        click(find(pane, JButton.class, "OK"));
        thread.join(5000);
        // The path is the assertion message, so a failure names which path was not refused.
        assertTrue(szPath, result.get() instanceof ExceptionRequestFailed);
    }

    @Test
    public void tilesAreClippedToTheBitmap()
    {
        // The array holds rows of 1024 bytes. The stride is larger than the 1000-pixel bitmap
        // width, so clipping has to use the width and not the row length.
        byte[] pixels = new byte[1024 * 768];
        byte[] tile = new byte[64 * 16];
        Arrays.fill(tile, (byte)7);
        // a 1000x760 bitmap, rows of 1024: the tile at (960, 752) keeps 40 columns and 8 rows
        assertTrue(ApplianceSessionAVSP.decodeTile(pixels, 1024, 1000, 760, 960, 752, tile));
        // The four assertions check the corners: (960, 752) and (999, 759) are drawn. (1000, 759),
        // just right of the bitmap, and (960, 760), just below it, stay 0.
        assertEquals(7, pixels[752 * 1024 + 960]);
        assertEquals(7, pixels[759 * 1024 + 999]);
        assertEquals(0, pixels[759 * 1024 + 1000]);
        assertEquals(0, pixels[760 * 1024 + 960]);
        int nSet = 0;
        for (byte b : pixels)
            nSet += (b == 7) ? 1 : 0;
        // 1000 - 960 = 40 columns and 760 - 752 = 8 rows give 320 pixels. No other pixel was
        // written.
        assertEquals(40 * 8, nSet);
        // wholly outside the bitmap, or no pixel array (window torn down): nothing drawn
        assertFalse(ApplianceSessionAVSP.decodeTile(pixels, 1024, 1000, 760, 1024, 0, tile));
        assertFalse(ApplianceSessionAVSP.decodeTile(null, 1024, 1000, 760, 0, 0, tile));
    }

    @Test
    public void macroKeyTextParsesAndPrintsBack()
    {
        String szText = "aB<Ctrl Press>c<Ctrl Release><Enter><F5 Press>";
        // Each plain character gives a make and a break stroke. So "a" fills 0 and 1, "B" fills 2
        // and 3 with shift set, and "<Ctrl Press>" gives the single make at 4.
        KeyStroke[] strokes = parse(szText);
        assertEquals(new KeyStroke(true, KeyEvent.VK_B, true).toString(), strokes[2].toString());
        assertTrue(strokes[2].isShift());
        assertEquals(KeyEvent.VK_CONTROL, strokes[4].getKeyCode());
        assertTrue(strokes[4].isMake());
        assertTrue(strokes[strokes.length - 1].isMake());   // "<F5 Press>" presses only
        StringBuffer sb = new StringBuffer();
        for (KeyStroke stroke : strokes)
            sb.append(stroke.toString());
        // A lone make prints as the bare key name, so "<F5 Press>" comes back as "<F5>". All the
        // other tokens print back unchanged.
        assertEquals(szText.replace("<F5 Press>", "<F5>"), sb.toString());
        // a '<' that starts no known token is typed as the character itself
        assertArrayEquals(new String[] { "<", "", "x", "" }, texts(parse("<x")));
        // the keys KeyEvent has no constant for have names that parse back
        assertEquals(417796, parse(new KeyStroke(true, 417796).toString())[0].getKeyCode());
    }

    /** The macro editor's OK parsing (JDialogCreateEditMacro.jButtonOK_actionPerformed). */
    private static KeyStroke[] parse(String szText)
    {
        java.util.Vector<KeyStroke> strokes = new java.util.Vector<KeyStroke>();
        while (szText.length() > 0)
        {
            // Only the text matters here. The -1 arguments fill the token's other two values.
            KeyboardMacroToken token = new KeyboardMacroToken(-1, -1, szText);
            if (szText.charAt(0) == '<' && KeyStroke.translateToken(token))
            {
                // translateToken leaves a code below 0 for a part the token does not have. Press
                // tokens give a make only, and release tokens give a break only.
                if (token.getKeyMake() >= 0) strokes.add(new KeyStroke(true, token.getKeyMake()));
                if (token.getKeyBreak() >= 0) strokes.add(new KeyStroke(false, token.getKeyBreak()));
                // The token returns the text that is left after it, which becomes the next text to
                // parse.
                szText = token.getKeyStrokesName();
            }
            else
            {
                char c = szText.charAt(0);
                // The shift flag comes from the character itself, so an upper-case letter or
                // shifted symbol is sent with shift.
                strokes.add(new KeyStroke(true, KeyStroke.translateToKeyStroke(c), KeyStroke.isShiftModified(c)));
                strokes.add(new KeyStroke(false, KeyStroke.translateToKeyStroke(c), KeyStroke.isShiftModified(c)));
                szText = szText.substring(1);
            }
        }
        return strokes.toArray(new KeyStroke[0]);
    }

    /**
     * Converts strokes to their printed texts so arrays can be compared with assertArrayEquals.
     */
    private static String[] texts(KeyStroke[] strokes)
    {
        String[] texts = new String[strokes.length];
        for (int i = 0; i < strokes.length; i++)
            texts[i] = strokes[i].toString();
        return texts;
    }
}
