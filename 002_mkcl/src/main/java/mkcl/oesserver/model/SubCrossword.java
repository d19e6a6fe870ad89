/*
 * Describes one clue within a crossword item: its key, the language key, a direction string, a
 * grid start position, the clue text and answer word, a partial-credit value, and an optional
 * parent Crossword object. The accessors copy values in and out without checks.
 */
package mkcl.oesserver.model;

@SuppressWarnings("serial")
public class SubCrossword extends OESSERVERBaseModel {

	private long subItemID;
	private long fkItemLanguageID;
	/**
	 * Free-form String; no set of allowed directions is enforced here.
	 */
	private String direction;
	private int xPosition;
	private int yposition;
	private String clueDescription;
	private String clueWord;
	private float partialCredit;

	// Other entities i.e. POJO
	private Crossword crossword;

	public long getSubItemID() {
		return subItemID;
	}

	public void setSubItemID(long subItemID) {
		this.subItemID = subItemID;
	}

	public long getFkItemLanguageID() {
		return fkItemLanguageID;
	}

	public void setFkItemLanguageID(long fkItemLanguageID) {
		this.fkItemLanguageID = fkItemLanguageID;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	/**
	 * JavaBeans naming turns getxPosition into the property xPosition and getYposition into
	 * yposition, so form bindings and templates must use those exact spellings.
	 */
	public int getxPosition() {
		return xPosition;
	}

	public void setxPosition(int xPosition) {
		this.xPosition = xPosition;
	}

	public int getYposition() {
		return yposition;
	}

	public void setYposition(int yposition) {
		this.yposition = yposition;
	}

	public String getClueDescription() {
		return clueDescription;
	}

	public void setClueDescription(String clueDescription) {
		this.clueDescription = clueDescription;
	}

	public String getClueWord() {
		return clueWord;
	}

	public void setClueWord(String clueWord) {
		this.clueWord = clueWord;
	}

	public float getPartialCredit() {
		return partialCredit;
	}

	public void setPartialCredit(float partialCredit) {
		this.partialCredit = partialCredit;
	}

	public Crossword getCrossword() {
		return crossword;
	}

	public void setCrossword(Crossword crossword) {
		this.crossword = crossword;
	}

}
