/*
 * Chapter bean: a long ID that reads 0 until set, plus a name and a short name, with the audit
 * fields inherited from OESSERVERBaseModel.
 */
package mkcl.oesserver.model;

@SuppressWarnings("serial")
public class Chapter extends OESSERVERBaseModel {

	private long chapterID;
	private String name;
	private String shortName;

	public long getChapterID() {
		return chapterID;
	}

	public void setChapterID(long chapterID) {
		this.chapterID = chapterID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
}
