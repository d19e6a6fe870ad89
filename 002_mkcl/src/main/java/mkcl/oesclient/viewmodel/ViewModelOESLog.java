/*
 * Bundles an id string with lists of OESLog and OESExamLog entries and an integer upload status,
 * using plain accessors with no logic.
 */
package mkcl.oesclient.viewmodel;

import java.util.List;

import mkcl.baseoesclient.model.OESExamLog;
import mkcl.baseoesclient.model.OESLog;

public class ViewModelOESLog {
	
	private String id;
	
	private List<OESLog> oesLogList;
	
	private List<OESExamLog> oesExamLogList;
	
	/**
	 * This field is package-private, so classes in this package can change it without the setter,
	 * and it reads 0 until assigned.
	 */
	int uploadStatus;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<OESLog> getOesLogList() {
		return oesLogList;
	}

	public void setOesLogList(List<OESLog> oesLog) {
		this.oesLogList = oesLog;
	}

	public List<OESExamLog> getOesExamLogList() {
		return oesExamLogList;
	}

	public void setOesExamLogList(List<OESExamLog> oesExamLog) {
		this.oesExamLogList = oesExamLog;
	}

	public int getUploadStatus() {
		return uploadStatus;
	}

	public void setUploadStatus(int uploadStatus) {
		this.uploadStatus = uploadStatus;
	}
}
