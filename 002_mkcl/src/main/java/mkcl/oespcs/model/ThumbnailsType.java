/*
 * Thumbnail options: None, QuestionImage, OptionImage or Both.
 */
package mkcl.oespcs.model;

public enum ThumbnailsType
{
	None,
	QuestionImage,
	OptionImage,
	Both;
}
