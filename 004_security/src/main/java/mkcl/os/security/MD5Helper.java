/*
 * Computes a file's MD5 digest as a hex string. Each byte read from the plain FileInputStream is
 * fed to the MessageDigest through an explicit update call.
 */
package mkcl.os.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.DigestInputStream;
import java.security.MessageDigest;

public class MD5Helper {

	public static String calculateMD5(File inputFile) {
		// Returns "" for a null or missing file and null when hashing throws.
		if (inputFile != null && inputFile.exists()) {
			String digest = null;
			InputStream is = null;
			DigestInputStream dis = null;
			try {
				MessageDigest md = MessageDigest.getInstance("MD5");
				is = new FileInputStream(inputFile);
				dis = new DigestInputStream(is, md);
				Integer value = null;
				while ((value = is.read()) != -1) {
					md.update((byte) value.intValue());
				}
				BigInteger bi = new BigInteger(1, md.digest());
				// BigInteger drops leading zeros, so a digest whose first byte is 0x0a gives 31
				// hex characters instead of 32.
				digest = bi.toString(16);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null) {
						is.close();
					}
					if (dis != null) {
						dis.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return digest;
		}
		return "";
	}

}
