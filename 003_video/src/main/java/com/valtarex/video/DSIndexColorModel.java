package com.valtarex.video;

import java.awt.image.IndexColorModel;

/**
 * The appliance's 256-colour palette: a pixel byte holds 3 bits of red, 3 of green and 2 of blue
 * (RRRGGGBB), so 0x00 is black, 0xFF white, 0xE0 red, 0x1C green and 0x03 blue.
 */
class DSIndexColorModel
{
    private IndexColorModel m_icm;

    public DSIndexColorModel()
    {
        byte[] r = new byte[256];
        byte[] g = new byte[256];
        byte[] b = new byte[256];
        for (int i = 0; i < 256; i++)
        {
            r[i] = (byte)(((i >> 5) & 7) * 255 / 7);
            g[i] = (byte)(((i >> 2) & 7) * 255 / 7);
            b[i] = (byte)((i & 3) * 255 / 3);
        }
        m_icm = new IndexColorModel(8, 256, r, g, b);
    }

    public IndexColorModel getIndexColorModel()
    {
        return m_icm;
    }
}
