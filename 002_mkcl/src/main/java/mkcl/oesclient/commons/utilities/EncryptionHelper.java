package mkcl.oesclient.commons.utilities;

public final class EncryptionHelper {

	/**
	 * Public and final, so every caller shares this one fixed key value.
	 */
	public final static String encryptDecryptKey = "0123456789abcdef";
}
