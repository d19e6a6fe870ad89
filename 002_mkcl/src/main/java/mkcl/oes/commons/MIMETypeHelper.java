/*
 * Maps a FileTypeExtension to a MIME type string through a fixed chain of comparisons.
 */
package mkcl.oes.commons;

import mkcl.oesserver.model.FileTypeExtension;

public final class MIMETypeHelper {
	private MIMETypeHelper() {
		
	}
	
	/**
	 * Only mp3, m4a, mp4 and m4v are mapped, and both mp4 and m4v give "video/mp4". Any other
	 * value, or null, returns null.
	 */
	public static String getMimeTypeByFileExtension(final FileTypeExtension fileTypeExtension) {
		String mimeType = null;
		if (fileTypeExtension == FileTypeExtension.mp3) {
			mimeType = "audio/mpeg";
		} else if (fileTypeExtension == FileTypeExtension.m4a) {
			mimeType = "audio/mp4";
		} else if (fileTypeExtension == FileTypeExtension.mp4) {
			mimeType = "video/mp4";
		} else if (fileTypeExtension == FileTypeExtension.m4v) {
			mimeType = "video/mp4";
		}
		return mimeType;
	}
}
