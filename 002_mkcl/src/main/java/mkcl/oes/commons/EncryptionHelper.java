package mkcl.oes.commons;

public final class EncryptionHelper {
	
	/**
	 * Key passed to AESHelper when FileUploadHelper encrypts uploaded files: the setting
	 * encryptDecryptKey of mkclproperties.properties.
	 */
	public static final String	encryptDecryptKey	= mkcl.oesclient.commons.utilities.EncryptionHelper.encryptDecryptKey;
	
}
