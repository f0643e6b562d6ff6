/*
 * Encrypts a 3000-byte buffer with PBEIOStreamFactory through byte-array streams and checks that
 * the file is 8 bytes longer and that its data after the salt differs from the plain bytes. It
 * then decrypts the file with the right password and with one differing only in letter case.
 */
package com.valtarex.lib.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.junit.Test;

/**
 * The encryption of the appliance's configuration and user backup files.
 */
public class PBEIOStreamFactoryTest {

    /**
     * Reads until read returns 0 or -1 and gathers every byte in order.
     */
    private static byte[] readAll(InputStream is) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[100];
        int n;
        while ((n = is.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    @Test
    public void readsBackWithThePasswordOnly() throws Exception {
        // a header as the file selection dialog writes it, then the appliance's data
        byte[] abPlain = new byte[3000];
        // The header is a length byte of 6 followed by the six ASCII bytes of the tag.
        abPlain[0] = 6;
        System.arraycopy("DSCFG1".getBytes("US-ASCII"), 0, abPlain, 1, 6);
        for (int i = 7; i < abPlain.length; i++) {
            // The rest is a pattern whose bytes keep the low 8 bits of i*31; for i = 7 that is
            // 217.
            abPlain[i] = (byte) (i * 31);
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        OutputStream os = PBEIOStreamFactory.getOutputStream("secret".toCharArray(), bos);
        os.write(abPlain);
        // Closing lets the CipherOutputStream write out what the cipher still holds; without it
        // the tail of the data could be missing.
        os.close();
        byte[] abFile = bos.toByteArray();
        // the reader sends the file length less the header and 8 bytes
        assertEquals(abPlain.length + 8, abFile.length);
        // The first 8 bytes are the salt, so only the rest of the file is compared with the plain
        // data.
        assertFalse(Arrays.equals(abPlain, Arrays.copyOfRange(abFile, 8, abFile.length)));

        assertArrayEquals(abPlain, readAll(PBEIOStreamFactory.getInputStream("secret".toCharArray(),
                new ByteArrayInputStream(abFile))));
        // A wrong password raises no error; only the contents differ.
        byte[] abWrong = readAll(PBEIOStreamFactory.getInputStream("Secret".toCharArray(),
                new ByteArrayInputStream(abFile)));
        assertFalse(Arrays.equals(abPlain, abWrong));
    }
}
