package mkcl.baseoesclient.model;

/**
 * One result sent to the learning system, in its short field names: lc learner code, epid exam
 * event paper id, an attempt number, ed end date, m marks, st status, td transfer date, lecid
 * the id given back. itemID is set only for item-level marks and is null otherwise.
 */
public class EraResultTransferLog
{
	private String lc;
	private String epid;
	private String an;
	private String ed;
	private String m;
	private String st;
	private String td;
	private String lecid;
	private Long itemID;
	
	public String getLc() {
		return lc;
	}
	public void setLc(String lc) {
		this.lc = lc;
	}
	public String getEpid() {
		return epid;
	}
	public void setEpid(String epid) {
		this.epid = epid;
	}
	public String getAn() {
		return an;
	}
	public void setAn(String an) {
		this.an = an;
	}
	public String getEd() {
		return ed;
	}
	public void setEd(String ed) {
		this.ed = ed;
	}
	public String getM() {
		return m;
	}
	public void setM(String m) {
		this.m = m;
	}
	public String getSt() {
		return st;
	}
	public void setSt(String st) {
		this.st = st;
	}
	public String getTd() {
		return td;
	}
	public void setTd(String td) {
		this.td = td;
	}
	public String getLecid() {
		return lecid;
	}
	public void setLecid(String lecid) {
		this.lecid = lecid;
	}
	public Long getItemID() {
		return itemID;
	}
	public void setItemID(Long itemID) {
		this.itemID = itemID;
	}
	
}
