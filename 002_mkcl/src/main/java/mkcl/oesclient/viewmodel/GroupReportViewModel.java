/*
 * Carries a schedule date, a GroupMaster and a list of Candidate objects. The fields have package
 * access, so classes in the same package can read or change them without the accessors, and the
 * mutable Date is shared, not copied.
 */
package mkcl.oesclient.viewmodel;

import java.util.Date;
import java.util.List;

import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.GroupMaster;

public class GroupReportViewModel {

	Date scheduleDate;
	GroupMaster groupMaster;
	List<Candidate> candidateList;

	public Date getScheduleDate() {
		return scheduleDate;
	}

	public void setScheduleDate(Date scheduleDate) {
		this.scheduleDate = scheduleDate;
	}

	public GroupMaster getGroupMaster() {
		return groupMaster;
	}

	public void setGroupMaster(GroupMaster groupMaster) {
		this.groupMaster = groupMaster;
	}

	public List<Candidate> getCandidateList() {
		return candidateList;
	}

	public void setCandidateList(List<Candidate> candidateList) {
		this.candidateList = candidateList;
	}

}
