/*
 * JUnit test that encrypts a fixed local file into a second file through AESHelper with the shared
 * key, and passes when encryption completes without throwing.
 */
package mkcl.oesclient.commons.test;

import java.io.File;

import mkcl.oesclient.commons.utilities.EncryptionHelper;
import mkcl.os.security.AESHelper;

import org.junit.Test;

public class TestAesEncryption {
	
	/**
	 * Read from EncryptionHelper when this class loads, so every test here uses the same key.
	 */
	private static String encryptionKey = EncryptionHelper.encryptDecryptKey;
	
	@Test
	public void testEncryptUsingFile(){
		
		File sourceFile = new File("E:\\localdal.txt");
		File encryptedFile = new File("E:\\Enlocaldal.txt");
		 
		 // Exceptions are printed and the test is failed, so encryption errors are reported.
		 try {
			AESHelper.encrypt(sourceFile, encryptedFile, encryptionKey);
		} catch (Exception e) {
			e.printStackTrace();
			org.junit.Assert.fail("Encryption failed: " + e);
		}
		
	}
	
	
}
