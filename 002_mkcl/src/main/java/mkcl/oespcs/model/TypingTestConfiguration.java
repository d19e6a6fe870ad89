/*
 * Mutable bean that holds a typing test's speed and font size for one exam-event paper, together
 * with a font and keyboard layout pairing. That pairing is kept both as an object and as a long
 * ID.
 */
package mkcl.oespcs.model;

import mkcl.oesserver.model.FontKeyboardLayoutAssociation;

public class TypingTestConfiguration extends OESPCSBaseModel
{
	/**
	 * The class has no ID of its own; this exam-event paper ID is its only identifying field.
	 */
	private long fkExamEventPaperID;
	
	/**
	 * Plain int with no unit or range enforced here; it defaults to 0 when unset.
	 */
	private int typingTestSpeed;
	
	/**
	 * Plain int; like the speed, it defaults to 0 and is not validated here.
	 */
	private int fontSize;
	
	private FontKeyboardLayoutAssociation fontKeyboardLayoutAssociation;
	
	/**
	 * Set independently of fontKeyboardLayoutAssociation, so the two can disagree unless the
	 * caller sets both.
	 */
	private long fkFontKeyboardLayoutAssociationID;

	public long getFkExamEventPaperID()
	{
		return fkExamEventPaperID;
	}

	public void setFkExamEventPaperID(long fkExamEventPaperID)
	{
		this.fkExamEventPaperID = fkExamEventPaperID;
	}

	public int getTypingTestSpeed()
	{
		return typingTestSpeed;
	}

	public void setTypingTestSpeed(int typingTestSpeed)
	{
		this.typingTestSpeed = typingTestSpeed;
	}

	public int getFontSize()
	{
		return fontSize;
	}

	public void setFontSize(int fontSize)
	{
		this.fontSize = fontSize;
	}

	public long getFkFontKeyboardLayoutAssociationID()
	{
		return fkFontKeyboardLayoutAssociationID;
	}

	public void setFkFontKeyboardLayoutAssociationID(long fkFontKeyboardLayoutAssociationID)
	{
		this.fkFontKeyboardLayoutAssociationID = fkFontKeyboardLayoutAssociationID;
	}

	public FontKeyboardLayoutAssociation getFontKeyboardLayoutAssociation()
	{
		return fontKeyboardLayoutAssociation;
	}

	public void setFontKeyboardLayoutAssociation(FontKeyboardLayoutAssociation fontKeyboardLayoutAssociation)
	{
		this.fontKeyboardLayoutAssociation = fontKeyboardLayoutAssociation;
	}
}
