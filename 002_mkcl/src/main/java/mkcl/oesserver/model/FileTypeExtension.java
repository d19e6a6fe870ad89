/*
 * Lowercase file extensions; name() returns each one as written, such as png.
 */
package mkcl.oesserver.model;

public enum FileTypeExtension {

	gif,
	jpeg,
	jpg,
	png,
	mp3,
	m4a,
	mp4,
	m4v, 
	html,
	pdf,
	swf,
}
