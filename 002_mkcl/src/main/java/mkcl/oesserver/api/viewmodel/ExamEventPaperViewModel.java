/*
 * Flat bean carrying one paper's details within an exam event: the linking record's id, the event,
 * paper and partner ids, the name, the event version and several display values. Duration, item
 * count and marks are held as Strings, so any formatting or parsing is left to the code that fills
 * or reads them. Accessors are plain field reads and writes with no validation.
 */
package mkcl.oesserver.api.viewmodel;

public class ExamEventPaperViewModel {
	/**
	 * The long id fields default to 0 when never set.
	 */
	private long examEventpaperID;
	private long examEventID;
	private long paperID;
	private long partnerId;	
	private String paperName;
	private String duration;
	private String totalItem;
	private String totalMarks;
	private long examEventversion;
	/**
	 * paperLanguages and itemBankList are single Strings rather than lists; this class defines no
	 * separator or format for their contents.
	 */
	private String paperLanguages;
	private String itemBankList;
	
	public long getExamEventpaperID() {
		return examEventpaperID;
	}
	public void setExamEventpaperID(long examEventpaperID) {
		this.examEventpaperID = examEventpaperID;
	}
	public long getExamEventID() {
		return examEventID;
	}
	
	public String getPaperLanguages() {
		return paperLanguages;
	}
	public void setPaperLanguages(String paperLanguages) {
		this.paperLanguages = paperLanguages;
	}
	public String getItemBankList() {
		return itemBankList;
	}
	public void setItemBankList(String itemBankList) {
		this.itemBankList = itemBankList;
	}
	public void setExamEventID(long examEventID) {
		this.examEventID = examEventID;
	}
	public long getPaperID() {
		return paperID;
	}
	public void setPaperID(long paperID) {
		this.paperID = paperID;
	}
	public long getPartnerId() {
		return partnerId;
	}
	public void setPartnerId(long partnerId) {
		this.partnerId = partnerId;
	}
	public String getPaperName() {
		return paperName;
	}
	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getTotalItem() {
		return totalItem;
	}
	public void setTotalItem(String totalItem) {
		this.totalItem = totalItem;
	}
	public String getTotalMarks() {
		return totalMarks;
	}
	public void setTotalMarks(String totalMarks) {
		this.totalMarks = totalMarks;
	}
	public long getExamEventversion() {
		return examEventversion;
	}
	public void setExamEventversion(long examEventversion) {
		this.examEventversion = examEventversion;
	}
	
	

}
