/*
 * Log entry for one answer key download: which question paper, when, by whom and from what
 * address. Accessors do no checks, and the date is stored and returned as the same mutable
 * java.util.Date reference.
 */
package mkcl.oesserver.model;

import java.util.Date;

public class AnswerKeyDownloadLog extends OESSERVERBaseModel{
	private long answerKeyDownloadLogID;
	private long fkQuestionPaperID;
	private Date downloadedDate;
	private String downloadedBy;
	/**
	 * The address and the downloader are free-form Strings; no format is checked here.
	 */
	private String iPAddess;	
	
	public long getAnswerKeyDownloadLogID() {
		return answerKeyDownloadLogID;
	}
	public void setAnswerKeyDownloadLogID(long answerKeyDownloadLogID) {
		this.answerKeyDownloadLogID = answerKeyDownloadLogID;
	}
	
	public long getFkQuestionPaperID() {
		return fkQuestionPaperID;
	}
	public void setFkQuestionPaperID(long fkQuestionPaperID) {
		this.fkQuestionPaperID = fkQuestionPaperID;
	}
	public Date getDownloadedDate() {
		return downloadedDate;
	}
	public void setDownloadedDate(Date downloadedDate) {
		this.downloadedDate = downloadedDate;
	}
	public String getDownloadedBy() {
		return downloadedBy;
	}
	public void setDownloadedBy(String downloadedBy) {
		this.downloadedBy = downloadedBy;
	}
	public String getiPAddess() {
		return iPAddess;
	}
	public void setiPAddess(String iPAddess) {
		this.iPAddess = iPAddess;
	}	
	
}
