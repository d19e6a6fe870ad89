package mkcl.oesclient.commons.utilities;

public final class EncryptionHelper {

	/**
	 * Public and final, so every caller shares this one key value, read once from the setting
	 * encryptDecryptKey of mkclproperties.properties.
	 */
	public final static String encryptDecryptKey = MKCLUtility.loadMKCLPropertiesFile().getProperty("encryptDecryptKey");
}
