package mkcl.oesserver.model;

import java.util.Date;

/**
 * The persistent class for the questionpaperdownloadlog database table.
 * 
 */
public class QuestionPaperDownloadLog extends OESSERVERBaseModel  {

	/** The question paper downloadlog id. */
	private long questionPaperDownloadlogID;

	/** The fk question paper id. */
	private long fkQuestionPaperID;

	/** The downloaded date. */
	private Date downloadedDate;

	/** The downloaded by. */
	private String downloadedBy;

	/** The i p address. */
	private String iPAddess;

	/**
	 * Gets the question paper downloadlog id.
	 * 
	 * @return the questionPaperDownloadlogID
	 */
	public long getQuestionPaperDownloadlogID() {
		return questionPaperDownloadlogID;
	}

	/**
	 * Sets the question paper downloadlog id.
	 * 
	 * @param questionPaperDownloadlogID
	 *            the questionPaperDownloadlogID to set
	 */
	public void setQuestionPaperDownloadlogID(long questionPaperDownloadlogID) {
		this.questionPaperDownloadlogID = questionPaperDownloadlogID;
	}

	/**
	 * Gets the fk question paper id.
	 * 
	 * @return the fkQuestionPaperID
	 */
	public long getFkQuestionPaperID() {
		// Reads 0 until set, as does the log's own ID.
		return fkQuestionPaperID;
	}

	/**
	 * Sets the fk question paper id.
	 * 
	 * @param fkQuestionPaperID
	 *            the fkQuestionPaperID to set
	 */
	public void setFkQuestionPaperID(long fkQuestionPaperID) {
		this.fkQuestionPaperID = fkQuestionPaperID;
	}

	/**
	 * Gets the downloaded date.
	 * 
	 * @return the downloadedDate
	 */
	public Date getDownloadedDate() {
		// The Date is kept by reference, so later changes to the caller's instance show here.
		return downloadedDate;
	}

	/**
	 * Sets the downloaded date.
	 * 
	 * @param downloadedDate
	 *            the downloadedDate to set
	 */
	public void setDownloadedDate(Date downloadedDate) {
		this.downloadedDate = downloadedDate;
	}

	/**
	 * Gets the downloaded by.
	 * 
	 * @return the downloadedBy
	 */
	public String getDownloadedBy() {
		return downloadedBy;
	}

	/**
	 * Sets the downloaded by.
	 * 
	 * @param downloadedBy
	 *            the downloadedBy to set
	 */
	public void setDownloadedBy(String downloadedBy) {
		this.downloadedBy = downloadedBy;
	}

	/**
	 * Gets the i p addess.
	 * 
	 * @return the iPAddess
	 */
	public String getiPAddess() {
		// Bean introspection takes the property name iPAddess from this getter and setter.
		// Renaming either one changes the name seen by binders and mappers.
		return iPAddess;
	}

	/**
	 * Sets the i p addess.
	 * 
	 * @param iPAddess
	 *            the iPAddess to set
	 */
	public void setiPAddess(String iPAddess) {
		this.iPAddess = iPAddess;
	}



}
