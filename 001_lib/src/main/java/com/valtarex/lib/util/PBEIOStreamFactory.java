package com.valtarex.lib.util;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password-based encryption streams for the files saved from an appliance (its
 * configuration and user database). The file layout is an 8-byte random salt followed by
 * the data encrypted with AES in counter mode, under a key and a counter start derived from the
 * password and the salt with PBKDF2 (HMAC-SHA256). Counter mode adds no padding, so the
 * encrypted data is exactly as long as the plain data and the file is 8 bytes longer.
 * A wrong password is not detected here: it reads back bytes other than those written.
 */
public class PBEIOStreamFactory
{
	private static final String KEY_ALGORITHM = "PBKDF2WithHmacSHA256";
	private static final String ALGORITHM = "AES/CTR/NoPadding";
	private static final int SALT_LENGTH = 8;
	private static final int ITERATIONS = 600000;

	/**
	 * Writes a new salt to the stream and returns a stream that encrypts what is written to it
	 * into the given one. Closing the returned stream closes the given one.
	 */
	public static OutputStream getOutputStream(char[] acPassword, OutputStream os) throws IOException
	{
		byte[] abSalt = new byte[SALT_LENGTH];
		new SecureRandom().nextBytes(abSalt);
		Cipher cipher = createCipher(Cipher.ENCRYPT_MODE, acPassword, abSalt);
		os.write(abSalt);
		return new CipherOutputStream(os, cipher);
	}

	/**
	 * Reads the salt from the stream and returns a stream that decrypts the rest of it.
	 * @exception IOException the stream ends before the salt is read, or cannot be read.
	 */
	public static InputStream getInputStream(char[] acPassword, InputStream is) throws IOException
	{
		byte[] abSalt = new byte[SALT_LENGTH];
		new DataInputStream(is).readFully(abSalt);
		return new CipherInputStream(is, createCipher(Cipher.DECRYPT_MODE, acPassword, abSalt));
	}

	private static Cipher createCipher(int nMode, char[] acPassword, byte[] abSalt) throws IOException
	{
		try
		{
			// 32 derived bytes: the AES-128 key, then the counter's start
			byte[] abDerived = SecretKeyFactory.getInstance(KEY_ALGORITHM).generateSecret(
				new PBEKeySpec(acPassword, abSalt, ITERATIONS, 256)).getEncoded();
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(nMode, new SecretKeySpec(abDerived, 0, 16, "AES"),
				new IvParameterSpec(abDerived, 16, 16));
			return cipher;
		}
		catch (GeneralSecurityException e)
		{
			throw new IOException("PBE cipher unavailable: " + e.getMessage(), e);
		}
	}
}
