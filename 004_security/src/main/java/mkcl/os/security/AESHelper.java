/*
 * Provides static AES encryption and decryption helpers for byte arrays, Base64 strings, files and
 * streams, plus combinations that compress with CompressionHelper before encrypting. Two key
 * schemes are in use. The byte-array and string methods use AES/CBC/PKCS5Padding from SunJCE, with
 * the key string's UTF-8 bytes as the raw key and SecurityConstants.IV as the IV. The file and
 * stream methods go through getInputStream/getOutputStream, whose private buildCipher hashes the
 * password with MD5 into a 16-byte key and uses the provider's default AES transformation. Output
 * from one scheme cannot be read back by the other. The ForDotnet methods compress and frame data
 * with a fixed 4-byte marker on each side.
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

public final class AESHelper
{
    public static final String CIPHER_ALGORITHM     = "AES";
    public static final String KEY_ALGORITHM        = "AES";
    public static final String PASSWORD_HASH_ALGORITHM = "MD5";
    
    /**
     * Marker that addPadding writes before and after the payload and that getByte strips. Only its
     * length, not its values, drives getByte's offsets.
     */
    private static final byte[] addLeftData = { 1, 1, 2, 3 };

    /**
     * Instances are created only inside this class, by the file and stream methods that need the
     * instance methods getInputStream and getOutputStream.
     */
    private AESHelper() {
    	
    }

    /**
     * Uses the CBC scheme. The key string's UTF-8 bytes must be 16, 24 or 32 long, or init throws
     * InvalidKeyException; a 16-character ASCII key gives AES-128. PKCS5 padding rounds the output
     * up to the next multiple of 16, so 20 input bytes give 32 and 16 give 32.
     */
    public static byte[] encrypt(byte[] inputText, String encryptionKey)
            throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "SunJCE");
        SecretKeySpec key = new SecretKeySpec(encryptionKey.getBytes("UTF-8"),"AES");
        // SecurityConstants.IV is read on every call, so changing that field makes earlier
        // ciphertexts unreadable by decrypt. Its UTF-8 form must be exactly 16 bytes.
        cipher.init(Cipher.ENCRYPT_MODE,key,new IvParameterSpec(SecurityConstants.IV.getBytes("UTF-8")));

        return cipher.doFinal(inputText);    
        
    }

    /**
     * The MIME encoder inserts a line break every 76 characters; decrypt(String, String) uses the
     * matching MIME decoder, which skips them.
     */
    public static String encrypt(String inputText, String encryptionKey)
            throws Exception {
        byte[] encBytes = encrypt(inputText.getBytes("UTF-8"), encryptionKey);
        return Base64.getMimeEncoder().encodeToString(encBytes);
    }
    
    /**
     * Same as the String overload but returns the raw ciphertext bytes instead of Base64 text.
     */
    public static byte[] encryptAsByte(String inputText, String encryptionKey)
            throws Exception {
        return encrypt(inputText.getBytes("UTF-8"), encryptionKey);
    }
    
    /**
     * Encrypts raw input bytes and returns MIME Base64; encryptAsCompress feeds it binary
     * compressed data.
     */
    public static String encryptAsString(byte[] inputText, String encryptionKey)
            throws Exception {
        byte[] encBytes = encrypt(inputText, encryptionKey);
        return Base64.getMimeEncoder().encodeToString(encBytes);
    }

	/**
	 * Inverse of encrypt(byte[], String) and needs the same key and IV. doFinal throws
	 * IllegalBlockSizeException when the input length is not a multiple of 16, and a wrong key
	 * usually ends in BadPaddingException.
	 */
	public static byte[] decrypt(byte[] cipherText, String decryptionKey)
			throws Exception {
		 Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "SunJCE");
	        SecretKeySpec key = new SecretKeySpec(decryptionKey.getBytes("UTF-8"),"AES");
	        cipher.init(Cipher.DECRYPT_MODE,key,new IvParameterSpec(SecurityConstants.IV.getBytes("UTF-8")));

	        return cipher.doFinal(cipherText); 
		
	}

	/**
	 * Accepts the MIME Base64 text produced by encrypt(String, String) and reads the plaintext as
	 * UTF-8.
	 */
	public static String decrypt(String cipherText, String decryptionKey)
			throws Exception {
		byte[] plainBytes = decrypt(Base64.getMimeDecoder().decode(cipherText), decryptionKey);
		return new String(plainBytes,"UTF-8");
	}
	
	public static String decryptAsString(byte[] cipher, String decryptionKey)
			throws Exception {
		byte[] plainBytes = decrypt(cipher, decryptionKey);
		return new String(plainBytes,"UTF-8");
	}

	/**
	 * Used by decryptAsdecompress, whose plaintext is binary compressed data that must not pass
	 * through a UTF-8 String.
	 */
	public static byte[]  decryptAsByte(String cipherText, String decryptionKey) 
			throws Exception {
		return decrypt(Base64.getMimeDecoder().decode(cipherText), decryptionKey);
	}	

    /**
     * Streams the file through the MD5-key scheme, so the result can be read back only by the
     * stream-scheme methods such as decrypt(File, File, String). The 8-byte buffer need not match
     * the 16-byte AES block because CipherOutputStream buffers partial blocks.
     */
    public static void encrypt(File sourceFile, File targetFile, String encryptionKey) throws Exception{
        AESHelper  helper = new AESHelper();        
        byte [] block = new byte[8];
        
        OutputStream encryptWriter = null;
        FileInputStream sourceFileInputStream= null;  
        try {
            sourceFileInputStream = new FileInputStream(sourceFile);
            encryptWriter = helper.getOutputStream(targetFile, encryptionKey.toCharArray());

            int i;
            while ((i = sourceFileInputStream.read(block)) != -1){
                encryptWriter.write(block,0,i);
            }              
            // Closing the cipher stream runs doFinal and writes the last padded block. Nulling it
            // keeps finally from closing it twice; on an exception, finally still closes it to
            // release the target file.
            encryptWriter.close();
            encryptWriter = null;
        } finally{
            // Close errors are swallowed so they cannot replace an exception thrown by the copy
            // loop.
            if (sourceFileInputStream != null) {
                try {
                    sourceFileInputStream.close();
                } catch (Exception e) {
                    
                } 
            }
            
            if (encryptWriter != null) {
                try {
                    encryptWriter.close();
                } catch (Exception e) {
                    
                }
            }
        }
    }
    
    /**
     * Same as the File overload but reads from the caller's stream, which this method closes when
     * done.
     */
    public static void encrypt(InputStream inputStream, File targetFile, String encryptionKey) throws Exception{
        AESHelper  helper = new AESHelper();        
        byte [] block = new byte[8];
        
        OutputStream encryptWriter = null;
        InputStream sourceFileInputStream= null;  
        try {
            sourceFileInputStream = inputStream;
            encryptWriter = helper.getOutputStream(targetFile, encryptionKey.toCharArray());

            int i;
            while ((i = sourceFileInputStream.read(block)) != -1){
                encryptWriter.write(block,0,i);
            }              
            encryptWriter.close();
            encryptWriter = null;
        } finally{
            if (sourceFileInputStream != null) {
                try {
                    sourceFileInputStream.close();
                } catch (Exception e) {
                    
                } 
            }
            
            if (encryptWriter != null) {
                try {
                    encryptWriter.close();
                } catch (Exception e) {
                    
                }
            }
        }
    }
    
    /**
     * Encrypts into memory and returns the ByteArrayOutputStream typed as OutputStream, so callers
     * cast it back to call toByteArray. Closing the cipher stream also closes that buffer, which
     * has no effect on a ByteArrayOutputStream, so the bytes remain readable. The caller's input
     * stream is closed.
     */
    public static OutputStream encryptAsStream(InputStream inputStream,  String encryptionKey) throws Exception{
        AESHelper  helper = new AESHelper();        
        byte [] block = new byte[8];
        
        OutputStream encryptWriter = null;
        InputStream sourceFileInputStream= null;  
        try {
            sourceFileInputStream = inputStream;
            ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
            encryptWriter = helper.getOutputStream((OutputStream)encrypted, encryptionKey.toCharArray());

            int i;
            while ((i = sourceFileInputStream.read(block)) != -1){
                encryptWriter.write(block,0,i);
            }              
            encryptWriter.close();
            encryptWriter = null;
            return encrypted;
        } finally{
            if (sourceFileInputStream != null) {
                try {
                    sourceFileInputStream.close();
                } catch (Exception e) {
                    
                } 
            }
            
            if (encryptWriter != null) {
                try {
                    encryptWriter.close();
                } catch (Exception e) {
                    
                }
            }
        }
    }
    
    /**
     * File-source variant of the in-memory encryption above; the FileInputStream it opens is
     * closed in finally.
     */
    public static OutputStream encryptAsStream(File sourceFile, String encryptionKey) throws Exception{
        AESHelper  helper = new AESHelper();        
        byte [] block = new byte[8];
        
        OutputStream encryptWriter = null;
        FileInputStream sourceFileInputStream= null;  
        try {
            sourceFileInputStream = new FileInputStream(sourceFile);
            ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
            encryptWriter = helper.getOutputStream((OutputStream)encrypted, encryptionKey.toCharArray());

            int i;
            while ((i = sourceFileInputStream.read(block)) != -1){
                encryptWriter.write(block,0,i);
            }              
            encryptWriter.close();
            encryptWriter = null;
            return encrypted;
        } finally{
            if (sourceFileInputStream != null) {
                try {
                    sourceFileInputStream.close();
                } catch (Exception e) {
                    
                } 
            }
            
            if (encryptWriter != null) {
                try {
                    encryptWriter.close();
                } catch (Exception e) {
                    
                }
            }
        }
    }
    
    /**
     * Reverses encrypt(File, File, String) with the same password. CipherInputStream releases
     * decrypted bytes in chunks and removes the padding when the input ends.
     */
    public static  void  decrypt(File sourceFile, File targetFile, String encryptionKey) throws Exception{
        AESHelper  helper = new AESHelper();
        byte [] block = new byte[8];
        
        FileOutputStream plainWriter = null;
        InputStream encryptReader= null;
        try {
            encryptReader = helper.getInputStream(sourceFile, encryptionKey.toCharArray());
            // The target is opened only after the cipher stream is built, so a missing source file
            // or a cipher setup failure never creates the target file.
            plainWriter = new FileOutputStream(targetFile);
            int i;
            while ((i = encryptReader.read(block)) != -1){
                plainWriter.write(block,0,i);
            }
        } finally{
            if (encryptReader != null) {
                try {
                    encryptReader.close();
                } catch (Exception e) {
                    
                }
            }
            
            if (plainWriter != null) {
                try {
                    plainWriter.close();
                } catch (Exception e) {
                    
                }
            }
        }
        
    }
    
    /**
     * Stream variant; closing the CipherInputStream in finally also closes the caller's stream.
     */
    public static  void  decrypt(InputStream inputStream, File targetFile, String encryptionKey) throws Exception{
        AESHelper  helper = new AESHelper();
        byte [] block = new byte[8];
        
        FileOutputStream plainWriter = null;
        InputStream encryptReader= null;
        try {
            encryptReader = helper.getInputStream(inputStream, encryptionKey.toCharArray());
            plainWriter = new FileOutputStream(targetFile);
            int i;
            while ((i = encryptReader.read(block)) != -1){
                plainWriter.write(block,0,i);
            }
        } finally{
            if (encryptReader != null) {
                try {
                    encryptReader.close();
                } catch (Exception e) {
                    
                }
            }
            
            if (plainWriter != null) {
                try {
                    plainWriter.close();
                } catch (Exception e) {
                    
                }
            }
        }
        
    }
    
    /**
     * Decrypts into memory. The returned ByteArrayOutputStream is closed in finally, which has no
     * effect on it, so toByteArray still works on the result.
     */
    public static OutputStream  decryptAsStream(InputStream inputStream, String encryptionKey) throws Exception{
        AESHelper  helper = new AESHelper();
        byte [] block = new byte[8];
        
        OutputStream plainWriter = new ByteArrayOutputStream();
        InputStream encryptReader= null;
        try {
            encryptReader = helper.getInputStream(inputStream, encryptionKey.toCharArray());
            int i;
            while ((i = encryptReader.read(block)) != -1){
                plainWriter.write(block,0,i);
            }
            return plainWriter;
        } finally{
            if (encryptReader != null) {
                try {
                    encryptReader.close();
                } catch (Exception e) {
                    
                }
            }
            
            if (plainWriter != null) {
                try {
                    plainWriter.close();
                } catch (Exception e) {
                    
                }
            }
        }
        
    }
    
    /**
     * File-source variant of the in-memory decryption above.
     */
    public static OutputStream  decryptAsStream(File sourceFile,  String encryptionKey) throws Exception{
        AESHelper  helper = new AESHelper();
        byte [] block = new byte[8];
        
        OutputStream plainWriter = new ByteArrayOutputStream();
        InputStream encryptReader= null;
        try {
            encryptReader = helper.getInputStream(sourceFile, encryptionKey.toCharArray());
            int i;
            while ((i = encryptReader.read(block)) != -1){
                plainWriter.write(block,0,i);
            }
            return plainWriter;
        } finally{
            if (encryptReader != null) {
                try {
                    encryptReader.close();
                } catch (Exception e) {
                    
                }
            }
            
            if (plainWriter != null) {
                try {
                    plainWriter.close();
                } catch (Exception e) {
                    
                }
            }
        }
        
    }
        
    
    /**
     * Returns AES Key input stream.
     * @param file input file
     * @param password password
     * @return AES input stream
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws FileNotFoundException
     * @throws InvalidKeyException
     * @throws UnsupportedEncodingException 
     */
    public InputStream getInputStream(File file, char[] password) 
            throws NoSuchAlgorithmException, NoSuchPaddingException, 
            FileNotFoundException, InvalidKeyException, UnsupportedEncodingException {
            Cipher cipher = buildCipher(password, Cipher.DECRYPT_MODE);
            // The FileInputStream is owned by the returned stream and is closed when the caller
            // closes it.
            return new CipherInputStream(new FileInputStream(file), cipher);
        
    }
    
    /**
     * Returns AES Key input stream.
     * @param inputStream input stream
     * @param password password
     * @return AES input stream
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws FileNotFoundException
     * @throws InvalidKeyException
     * @throws UnsupportedEncodingException 
     */
    public InputStream getInputStream(InputStream inputStream, char[] password) 
            throws NoSuchAlgorithmException, NoSuchPaddingException, 
            FileNotFoundException, InvalidKeyException, UnsupportedEncodingException {
            Cipher cipher = buildCipher(password, Cipher.DECRYPT_MODE);
            // Reading from or closing the result reads from or closes the given stream.
            return new CipherInputStream(inputStream, cipher);
        
    }

    /**
     * Returns AES Key output stream
     * @param file output file
     * @param password password
     * @return AES output stream
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws FileNotFoundException
     * @throws InvalidKeyException
     * @throws UnsupportedEncodingException 
     */
    public OutputStream getOutputStream(File file, char[] password) 
            throws  NoSuchAlgorithmException, NoSuchPaddingException, 
            FileNotFoundException, InvalidKeyException, UnsupportedEncodingException {
            Cipher cipher = buildCipher(password, Cipher.ENCRYPT_MODE);
            // Constructing the FileOutputStream creates or truncates the file at once, before any
            // data is written.
            return new CipherOutputStream(new FileOutputStream(file), cipher);
        
    }
    
    /**
     * Returns AES Key output stream
     * @param outputStream output stream
     * @param password password
     * @return AES output stream
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws FileNotFoundException
     * @throws InvalidKeyException
     * @throws UnsupportedEncodingException 
     */
    public OutputStream getOutputStream(OutputStream outputStream, char[] password) 
            throws  NoSuchAlgorithmException, NoSuchPaddingException, 
            FileNotFoundException, InvalidKeyException, UnsupportedEncodingException {
            Cipher cipher = buildCipher(password, Cipher.ENCRYPT_MODE);
            return new CipherOutputStream(outputStream, cipher);
        
    }

    /**
     * Builds cipher
     * @param password password
     * @param mode encryption/decryption mode
     * @return Cipher
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException 
     */
    private Cipher buildCipher(char[] password, int mode) 
            throws NoSuchAlgorithmException, NoSuchPaddingException,
                InvalidKeyException, UnsupportedEncodingException  {
            // The bare "AES" transformation leaves mode and padding to the provider's default, and
            // no IV is passed to init, so the format differs from the CBC methods above.
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);  
            Key key  = buildKey(password);
            cipher.init(mode, key);
            return cipher;
    }

    /**
     * Builds key
     * @param password password
     * @return key
     * @throws NoSuchAlgorithmException
     * @throws UnsupportedEncodingException 
     */
    private Key buildKey(char[] password) 
           throws NoSuchAlgorithmException, UnsupportedEncodingException
    {
            // MD5 always yields 16 bytes, so any password length gives a valid AES-128 key. The
            // chars are turned into a String and then into UTF-8 bytes before hashing.
            MessageDigest digester = MessageDigest.getInstance(PASSWORD_HASH_ALGORITHM);
            digester.update(String.valueOf(password).getBytes("UTF-8"));
            byte[] key = digester.digest();
            return new SecretKeySpec(key, KEY_ALGORITHM);
    }
    
    /**
     * Compresses the text, encrypts it with the CBC scheme and returns MIME Base64.
     * decryptAsdecompress(String, String) reverses the steps in the opposite order.
     */
    public static String encryptAsCompress(String data,String encryptionKey) throws Exception{
        return encryptAsString(CompressionHelper.compress(data),encryptionKey);
    }
    
    public static String decryptAsdecompress(String encryptData,String encryptionKey) throws Exception{
    	byte[] decryptedBytes =  decryptAsByte(encryptData,encryptionKey);
    	return CompressionHelper.decompressToString(decryptedBytes);
    }
    
    /**
     * Removes addLeftData.length bytes from each end without checking their values. Example with
     * the 4-byte marker and a 10-byte input: the first copy puts bytes 4..9 into a 6-byte array,
     * and the second keeps its first 2, so bytes 4..5 are returned. An 8-byte input yields an
     * empty array; shorter input throws NegativeArraySizeException.
     */
    public static byte[] getByte(byte[] data) {
    	byte[] destination = new byte[data.length - addLeftData.length];
    	byte[] destination2 = new byte[data.length - addLeftData.length - addLeftData.length];
        System.arraycopy(data, addLeftData.length, destination, 0, data.length - addLeftData.length);
        System.arraycopy(destination, 0, destination2, 0, destination.length - addLeftData.length);
        return destination2;
    }

    
    /**
     * Frames data with the marker on both sides. A 2-byte input d0,d1 becomes the 10 bytes
     * 1,1,2,3,d0,d1,1,1,2,3, which getByte turns back into d0,d1.
     */
    private static byte[] addPadding(byte[] data) {
        byte[] destination = new byte[addLeftData.length + data.length + addLeftData.length];
        System.arraycopy(addLeftData, 0, destination, 0, addLeftData.length);
        System.arraycopy(data, 0, destination, addLeftData.length, data.length);
        System.arraycopy(addLeftData, 0, destination, addLeftData.length + data.length, addLeftData.length);
        return destination;
    }
    
    /**
     * The output is the compressed bytes framed by addPadding, so it is 8 bytes longer than the
     * compressed form.
     */
    public static byte[] encryptAsCompressForDotnet(byte[] data,String encryptionKey) throws IOException{
        byte[] compress = CompressionHelper.compress(data);
        return addPadding(compress);
    }
    
    /**
     * Frames the UTF-8 bytes of the text and returns MIME Base64.
     */
    public static String encryptAsCompressForDotnet(String data,String encryptionKey) throws IOException{
        byte[] compress = encryptAsCompressForDotnet(data.getBytes("UTF-8"),encryptionKey);
        return Base64.getMimeEncoder().encodeToString(compress);
    }
    
    /**
     * Inverse of encryptAsCompressForDotnet(byte[], String): strips the frame, then decompresses.
     */
    public static byte[] decryptAsDecompressForDotnet(byte[] encrptedData,String encryptionKey) throws IOException,DataFormatException{
    	byte[] decompress = getByte(encrptedData);
    	return CompressionHelper.decompress(decompress);
    }
    
    /**
     * Decodes MIME Base64, unframes and decompresses, then reads the result as UTF-8.
     */
    public static String decryptAsDecompressForDotnet(String encrptedData,String encryptionKey) throws IOException,DataFormatException{
    	byte[] decompress = Base64.getMimeDecoder().decode(encrptedData);
    	return new String(decryptAsDecompressForDotnet(decompress,encryptionKey),"UTF-8");
    }
    
    /**
     * Reads the whole file into an array sized by File.length, compresses it, encrypts it with the
     * CBC scheme and writes raw ciphertext without Base64. decryptAsdecompress(File, File, String)
     * reverses it.
     */
    public static void encryptAsCompress(File srcFile, File destFile,String encryptionKey) throws Exception {
        FileInputStream fileStream = new FileInputStream(srcFile);
        byte[] arrayByte = new byte[(int) srcFile.length()];
        fileStream.read(arrayByte);
        fileStream.close();
        byte[] outputByte = CompressionHelper.compress(arrayByte);
        
        // encryption
        byte[] resultant = encrypt(outputByte, encryptionKey);

        FileOutputStream fileOutputStream = new FileOutputStream(destFile);
        fileOutputStream.write(resultant);
        fileOutputStream.close(); 
     } 
    
    /**
     * Whole-file inverse of the method above: it decrypts first, then decompresses, because
     * compression happened before encryption.
     */
    public static void decryptAsdecompress(File srcFile, File destFile,String encryptionKey) throws Exception{
        FileInputStream fileStream = new FileInputStream(srcFile);
        byte[] arrayByte = new byte[(int) srcFile.length()];
        fileStream.read(arrayByte);
        fileStream.close();
        
    	// decryption
        byte[] outputByte = decrypt(arrayByte,encryptionKey);
        byte[] resultant = CompressionHelper.decompress(outputByte);
        
        FileOutputStream fileOutputStream = new FileOutputStream(destFile);
        fileOutputStream.write(resultant);
        fileOutputStream.close(); 
    }
}
