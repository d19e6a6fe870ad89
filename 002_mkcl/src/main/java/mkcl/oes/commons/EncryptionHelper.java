package mkcl.oes.commons;

public final class EncryptionHelper {
	
	/**
	 * Key passed to AESHelper when FileUploadHelper encrypts uploaded files.
	 */
	public static final String	encryptDecryptKey	= "0123456789abcdef";
	
}
