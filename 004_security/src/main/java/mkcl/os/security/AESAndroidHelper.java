/*
 * Symmetric AES helpers in two separate schemes that cannot read each other's output. The byte and
 * string methods use AES/CBC/PKCS5Padding with the key string's UTF-8 bytes as the raw key and
 * SecurityConstants.IV as the IV, with MIME Base64 for string forms. The file and stream methods
 * create a private instance whose getInputStream and getOutputStream wrap data in
 * CipherInputStream or CipherOutputStream keyed by the MD5 digest of the password, copying 8 bytes
 * per read. The Dotnet methods run data through CompressionHelper and frame it with addLeftData on
 * both ends.
 */
package mkcl.os.security;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.DataFormatException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import java.util.Base64;

public final class AESAndroidHelper {

	/**
	 * Private, so outside code uses the static methods; those methods build instances internally
	 * to reach the instance stream builders.
	 */
	private AESAndroidHelper() {
	}

	public static final String KEY_ALGORITHM = "AES";

	/**
	 * Bare "AES" leaves mode and padding to the provider default, and buildCipher passes no IV, so
	 * stream output differs from the CBC byte methods even with the same key.
	 */
	public static final String CIPHER_ALGORITHM = "AES";

	public static final String PASSWORD_HASH_ALGORITHM = "MD5";	
	
	/**
	 * getByte relies only on its length of 4; addPadding copies these bytes verbatim before and
	 * after the payload.
	 */
	private static final byte[] addLeftData = {1, 1, 2, 3 };
	
	public static byte[] encrypt(byte[] inputText, String encryptionKey)
			throws Exception {
		// A new Cipher is made on each call, so concurrent callers never share cipher state.
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The key is the string's own UTF-8 bytes, so it must encode to 16, 24 or 32 bytes or init
		// throws InvalidKeyException; a 16-character ASCII key gives AES-128.
		SecretKeySpec key = new SecretKeySpec(encryptionKey.getBytes("UTF-8"),
				"AES");
		// Uses the same fixed IV as decrypt, which is what lets decrypt reverse this output; PKCS5
		// padding rounds up to the next multiple of 16, so 20 input bytes give 32 and 16 give 32.
		cipher.init(Cipher.ENCRYPT_MODE, key,
				new IvParameterSpec(SecurityConstants.IV.getBytes("UTF-8")));
		return cipher.doFinal(inputText);
	}

	public static String encrypt(String inputText, String encryptionKey)
			throws Exception {
		byte[] encBytes = encrypt(inputText.getBytes("UTF-8"), encryptionKey);
		// The MIME encoder inserts CRLF every 76 characters; decrypt(String) uses the MIME
		// decoder, which skips those breaks.
		return Base64.getMimeEncoder().encodeToString(encBytes);
	}
	
	public static byte[] encryptAsByte(String inputText, String encryptionKey) throws Exception {
		return encrypt(inputText.getBytes("UTF-8"), encryptionKey);
	}
	
	public static String encryptAsString(byte[] inputText, String encryptionKey) throws Exception {
		byte[] encBytes = encrypt(inputText, encryptionKey);
		return Base64.getMimeEncoder().encodeToString(encBytes);
	}

	public static byte[] decrypt(byte[] cipherText, String decryptionKey)
			throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		SecretKeySpec key = new SecretKeySpec(decryptionKey.getBytes("UTF-8"),
				"AES");
		cipher.init(Cipher.DECRYPT_MODE, key,
				new IvParameterSpec(SecurityConstants.IV.getBytes("UTF-8")));
		// A wrong key or damaged input usually fails here, as BadPaddingException, or
		// IllegalBlockSizeException when the length is not a multiple of 16.
		return cipher.doFinal(cipherText);
	}

	public static String decrypt(String cipherText, String decryptionKey)
			throws Exception {
		// Base64 is undone before decryption, mirroring encrypt(String) which encodes after
		// encryption.
		byte[] plainBytes = decrypt(Base64.getMimeDecoder().decode(cipherText),
				decryptionKey);
		return new String(plainBytes, "UTF-8");
	}
	
	public static String decryptAsString(byte[] cipher, String decryptionKey) throws Exception {
		byte[] plainBytes = decrypt(cipher, decryptionKey);
		return new String(plainBytes, "UTF-8");
	}
	
	/**
	 * Byte-returning counterpart of decrypt(String), used by decryptAsdecompress so the plaintext
	 * is not forced through a UTF-8 string.
	 */
	public static byte[] decryptAsByte(String cipherText, String decryptionKey) throws Exception {
		byte[] plainBytes = decrypt(Base64.getMimeDecoder().decode(cipherText),
				decryptionKey);
		return plainBytes;
	}

	public static void encrypt(File sourceFile, File targetFile,
			String encryptionKey) throws Exception {
		AESAndroidHelper helper = new AESAndroidHelper();
		byte[] buffer = new byte[8];
		int bytesRead;

		OutputStream encryptWriter = null;
		FileInputStream sourceFileInputStream = null;

		try {
			// The source is opened before the target, so if the target cannot be opened the
			// finally block still closes the source.
			sourceFileInputStream = new FileInputStream(sourceFile);
			encryptWriter = helper.getOutputStream(targetFile, encryptionKey
					.toCharArray());

			while ((bytesRead = sourceFileInputStream.read(buffer)) != -1) {
				encryptWriter.write(buffer, 0, bytesRead);
			}
			// Closing here, not only in finally, makes the cipher write its final padded block and
			// lets any failure propagate; setting null keeps the finally block from closing it
			// again.
			encryptWriter.close();
			encryptWriter = null;
		} finally {
			try {
				if (sourceFileInputStream != null) {
					sourceFileInputStream.close();
				}
			} catch (Exception e) {}
			try {
				if (encryptWriter != null) {
					encryptWriter.close();
				}
			} catch (Exception e) {}
		}
	}
	
	public static void encrypt(InputStream inputStream, File targetFile,
			String encryptionKey) throws Exception {
		AESAndroidHelper helper = new AESAndroidHelper();
		byte[] buffer = new byte[8];
		int bytesRead;

		OutputStream encryptWriter = null;
		InputStream sourceFileInputStream = null;

		try {
			// The caller's stream is adopted and closed in finally, so the caller cannot reuse it
			// after this call.
			sourceFileInputStream = inputStream;
			encryptWriter = helper.getOutputStream(targetFile, encryptionKey
					.toCharArray());

			while ((bytesRead = sourceFileInputStream.read(buffer)) != -1) {
				encryptWriter.write(buffer, 0, bytesRead);
			}
			encryptWriter.close();
			encryptWriter = null;
		} finally {
			try {
				if (sourceFileInputStream != null) {
					sourceFileInputStream.close();
				}
			} catch (Exception e) {}
			try {
				if (encryptWriter != null) {
					encryptWriter.close();
				}
			} catch (Exception e) {}
		}
	}
	
	public static OutputStream encryptAsStream(InputStream inputStream,
			String encryptionKey) throws Exception {
		AESAndroidHelper helper = new AESAndroidHelper();
		byte[] buffer = new byte[8];
		int bytesRead;

		OutputStream encryptWriter = null;
		InputStream sourceFileInputStream = null;

		try {
			sourceFileInputStream = inputStream;
			// Closing the cipher stream also closes this ByteArrayOutputStream, which has no
			// effect on it, so the returned object still holds the full ciphertext; callers get
			// the bytes by casting to ByteArrayOutputStream and calling toByteArray.
			ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
			encryptWriter = helper.getOutputStream(
					encrypted, encryptionKey.toCharArray());

			while ((bytesRead = sourceFileInputStream.read(buffer)) != -1) {
				encryptWriter.write(buffer, 0, bytesRead);
			}
			encryptWriter.close();
			encryptWriter = null;
			// Returned only after the close above has flushed the padded final block, so the
			// buffer is complete.
			return encrypted;
		} finally {
			try {
				if (sourceFileInputStream != null) {
					sourceFileInputStream.close();
				}
			} catch (Exception e) {
			} // ignore
			try {
				if (encryptWriter != null) {
					encryptWriter.close();
				}
			} catch (Exception e) {
			} // ignore
		}
	}
	
	public static OutputStream encryptAsStream(File sourceFile,
			String encryptionKey) throws Exception {
		AESAndroidHelper helper = new AESAndroidHelper();
		byte[] buffer = new byte[8];
		int bytesRead;

		OutputStream encryptWriter = null;
		FileInputStream sourceFileInputStream = null;

		try {
			sourceFileInputStream = new FileInputStream(sourceFile);
			// Same as the InputStream overload except the source file is opened and closed here.
			ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
			encryptWriter = helper.getOutputStream(
					encrypted, encryptionKey.toCharArray());

			while ((bytesRead = sourceFileInputStream.read(buffer)) != -1) {
				encryptWriter.write(buffer, 0, bytesRead);
			}
			encryptWriter.close();
			encryptWriter = null;
			return encrypted;
		} finally {
			try {
				if (sourceFileInputStream != null) {
					sourceFileInputStream.close();
				}
			} catch (Exception e) {
			} // ignore
			try {
				if (encryptWriter != null) {
					encryptWriter.close();
				}
			} catch (Exception e) {
			} // ignore
		}
	}
	
	public static void decrypt(File sourceFile, File targetFile,
			String encryptionKey) throws Exception {
		AESAndroidHelper helper = new AESAndroidHelper();
		byte[] buffer = new byte[8];
		int bytesRead;

		FileOutputStream plainWriter = null;
		InputStream encryptReader = null;

		try {
			// Bytes are decrypted as they are read; the target is created only after the source
			// opens, so a missing source leaves no empty target file.
			encryptReader = helper.getInputStream(sourceFile, encryptionKey
					.toCharArray());
			plainWriter = new FileOutputStream(targetFile);

			// Only bytesRead bytes are written, since CipherInputStream can return fewer than the
			// 8 the buffer holds.
			while ((bytesRead = encryptReader.read(buffer)) != -1) {
				plainWriter.write(buffer, 0, bytesRead);
			}
		} finally {
			try {
				if (encryptReader != null) {
					encryptReader.close();
				}
			} catch (Exception e) {
			}
			try {
				if (plainWriter != null) {
					plainWriter.close();
				}
			} catch (Exception e) {
			}
		}
	}

	public static void decrypt(InputStream inputStream, File targetFile,
			String encryptionKey) throws Exception {
		AESAndroidHelper helper = new AESAndroidHelper();
		byte[] buffer = new byte[8];
		int bytesRead;

		FileOutputStream plainWriter = null;
		InputStream encryptReader = null;

		try {
			// Closing encryptReader in finally also closes the caller's inputStream underneath it.
			encryptReader = helper.getInputStream(inputStream, encryptionKey
					.toCharArray());
			plainWriter = new FileOutputStream(targetFile);

			while ((bytesRead = encryptReader.read(buffer)) != -1) {
				plainWriter.write(buffer, 0, bytesRead);
			}
		} finally {
			try {
				if (encryptReader != null) {
					encryptReader.close();
				}
			} catch (Exception e) {
			}
			try {
				if (plainWriter != null) {
					plainWriter.close();
				}
			} catch (Exception e) {
			}
		}
	}
	
	public static OutputStream decryptAsStream(InputStream inputStream,
			String encryptionKey) throws Exception {
		AESAndroidHelper helper = new AESAndroidHelper();
		byte[] buffer = new byte[8];
		int bytesRead;

		// Created before try so it is never null; closing a ByteArrayOutputStream in finally has
		// no effect, so the returned stream keeps the plaintext.
		OutputStream plainWriter = new ByteArrayOutputStream();
		InputStream encryptReader = null;

		try {
			encryptReader = helper.getInputStream(inputStream, encryptionKey
					.toCharArray());
			while ((bytesRead = encryptReader.read(buffer)) != -1) {
				plainWriter.write(buffer, 0, bytesRead);
			}
			return plainWriter;
		} finally {
			try {
				if (encryptReader != null) {
					encryptReader.close();
				}
			} catch (Exception e) {
			}
			try {
				if (plainWriter != null) {
					plainWriter.close();
				}
			} catch (Exception e) {
			}
		}
	}
	
	public static OutputStream decryptAsStream(File sourceFile,
			String encryptionKey) throws Exception {
		AESAndroidHelper helper = new AESAndroidHelper();
		byte[] buffer = new byte[8];
		int bytesRead;

		OutputStream plainWriter = new ByteArrayOutputStream();
		InputStream encryptReader = null;

		try {
			encryptReader = helper.getInputStream(sourceFile, encryptionKey
					.toCharArray());
			while ((bytesRead = encryptReader.read(buffer)) != -1) {
				plainWriter.write(buffer, 0, bytesRead);
			}
			return plainWriter;
		} finally {
			try {
				if (encryptReader != null) {
					encryptReader.close();
				}
			} catch (Exception e) {
			}
			try {
				if (plainWriter != null) {
					plainWriter.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The FileInputStream belongs to the returned stream and is closed when the caller closes it.
	 */
	public InputStream getInputStream(File file, char[] password)
			throws NoSuchAlgorithmException, NoSuchPaddingException,
			FileNotFoundException, InvalidKeyException,
			UnsupportedEncodingException {
		Cipher cipher = buildCipher(password, Cipher.DECRYPT_MODE);
		return new CipherInputStream(new FileInputStream(file), cipher);
	}

	public InputStream getInputStream(InputStream inputStream, char[] password)
			throws NoSuchAlgorithmException, NoSuchPaddingException,
			FileNotFoundException, InvalidKeyException,
			UnsupportedEncodingException {
		Cipher cipher = buildCipher(password, Cipher.DECRYPT_MODE);
		return new CipherInputStream(inputStream, cipher);
	}

	public OutputStream getOutputStream(File file, char[] password)
			throws NoSuchAlgorithmException, NoSuchPaddingException,
			FileNotFoundException, InvalidKeyException,
			UnsupportedEncodingException {
		Cipher cipher = buildCipher(password, Cipher.ENCRYPT_MODE);
		return new CipherOutputStream(new FileOutputStream(file), cipher);
	}

	public OutputStream getOutputStream(OutputStream outputStream,
			char[] password) throws NoSuchAlgorithmException,
			NoSuchPaddingException, FileNotFoundException, InvalidKeyException,
			UnsupportedEncodingException {
		Cipher cipher = buildCipher(password, Cipher.ENCRYPT_MODE);
		return new CipherOutputStream(outputStream, cipher);
	}

	/**
	 * Shared by all four stream builders; mode is Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE and
	 * no IV is passed.
	 */
	private Cipher buildCipher(char[] password, int mode)
			throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, UnsupportedEncodingException {
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		Key key = buildKey(password);
		cipher.init(mode, key);
		return cipher;
	}

	/**
	 * MD5 always yields 16 bytes, so any password length maps to an AES-128 key, and the same
	 * password always gives the same key.
	 */
	private Key buildKey(char[] password) throws NoSuchAlgorithmException,
			UnsupportedEncodingException {
		MessageDigest digester = MessageDigest.getInstance("MD5");
		// String.valueOf(char[]) rebuilds the text from the characters before its UTF-8 bytes are
		// hashed.
		digester.update(String.valueOf(password).getBytes("UTF-8"));
		byte[] key = digester.digest();
		return new SecretKeySpec(key, KEY_ALGORITHM);
	}
	
	/** 
	 *  Compress, encrypt and return the data in string format
	 */
	public static String encryptAsCompress(String data,String encryptionKey) throws Exception 
	{
		// Compression happens before encryption; decryptAsdecompress must undo the steps in
		// reverse order, Base64 and decrypt first, then decompress.
		return  encryptAsString(CompressionHelper.compress(data),encryptionKey);
	}	
	/** 
	 *  Decrypt, decompress and return as a string format
	 */
	public static String decryptAsdecompress(String encryptData,String encryptionKey) throws Exception 
	{
		// Decrypted bytes stay as bytes because they are compressed data, not text, until
		// decompressToString runs.
		byte[] decryptedBytes= decryptAsByte(encryptData,encryptionKey);
		return CompressionHelper.decompressToString(decryptedBytes);			
	}
	
	/**
	 * This method is developed for dotnet call support
	 * pulls the 4 byte padding off both ends of the received data
	 */
	public static byte[] getByte(byte[] data)
	{	
		// Input must be at least 8 bytes or the array size is negative; for 10 bytes, dest takes
		// bytes 4 to 9 (6 bytes) and dest2 keeps the first 2 of those, original bytes 4 and 5.
		byte[] dest=new byte[data.length-addLeftData.length]; 	
		byte[] dest2=new byte[data.length-addLeftData.length-addLeftData.length]; 	
		System.arraycopy(data,addLeftData.length,dest,0,data.length-addLeftData.length);
		// Drops the trailing 4 bytes of dest; the marker values themselves are never checked.
		System.arraycopy(dest,0,dest2,0,dest.length-addLeftData.length);
		return dest2;	
	}
	
	/**
	 * This method is developed for dotnet call support
	 * pushes the 4 byte padding onto both ends of the sending data
	 */
	private static byte[] addPadding(byte[] data)
	{	
		// For 3 payload bytes the result is 11: 4 marker bytes, the payload at offset 4, then the
		// marker again at offset 7.
		byte[] dest=new byte[addLeftData.length+data.length+addLeftData.length];
		System.arraycopy(addLeftData,0,dest,0,addLeftData.length);
		System.arraycopy(data,0,dest,addLeftData.length,data.length);
		System.arraycopy(addLeftData,0,dest,addLeftData.length+data.length,addLeftData.length);
		return dest;
	}
	
	/*
	*	 This method is developed for dotnet call support
	*	 Compress and store the data into the byte array
	*/
	public static byte[] encryptAsCompressForDotnet(byte[] data,String encryptionKey) throws IOException
	{
		// The result is the compressed bytes framed by addPadding, in the form that getByte
		// unframes in decryptAsDecompressForDotnet.
		byte[] compress=CompressionHelper.compress(data);		
		return addPadding(compress);	
	}
	
	/*
	*	 This method is developed for dotnet call support
	*	 Compress and store the data into the String
	*/
	public static String encryptAsCompressForDotnet(String data,String encryptionKey) throws IOException
	{   
		// Text goes through data.getBytes() before compression, and the framed result is then MIME
		// Base64 encoded for sending as a string.
		byte[] compress=encryptAsCompressForDotnet(data.getBytes(),encryptionKey);			
		return Base64.getMimeEncoder().encodeToString(compress);
	}
	
	/*
	* This method is developed for dot net call support
	* decompress and return as a byte format
	*/
	public static byte[] decryptAsDecompressForDotnet(byte[] encrptedData,String encryptionKey) throws IOException,DataFormatException
	{
		// The frame must be stripped first, because the 4 marker bytes on each end are not part of
		// the compressed stream.
		byte[] decompress=getByte(encrptedData);
		return CompressionHelper.decompress(decompress);		
	}	
	
	/*
	* This method is developed for dot net call support
	* decompress and return as a string format
	*/
	public static String decryptAsDecompressForDotnet(String encrptedData,String encryptionKey) throws IOException,DataFormatException
	{
		// MIME decode, unframe and decompress, then read the result as UTF-8 text.
		byte[] decompress=Base64.getMimeDecoder().decode(encrptedData);
		return  new String(decryptAsDecompressForDotnet(decompress,encryptionKey),"UTF-8");		
	}
}
