/*
 * Marks one candidate as absent from one schedule, keeping each side as a numeric key and an
 * optional object. The setters do not keep key and object in step. Keys are primitive, so unset
 * ones read 0.
 */
package mkcl.baseoesclient.model;

import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.OESClientBaseModel;
import mkcl.oespcs.model.ScheduleMaster;

public class ScheduleAbsentCandidates extends OESClientBaseModel {

	private long scheduleAbsentCandidatesID;
	/**
	 * Reached only through getfKCandidateID and setfKCandidateID, spelled with that exact casing.
	 */
	private long fKCandidateID;
	private Candidate candidate;
	private long fkScheduleID;
	private ScheduleMaster scheduleMaster;

	public long getScheduleAbsentCandidatesID() {
		return scheduleAbsentCandidatesID;
	}

	public void setScheduleAbsentCandidatesID(long scheduleAbsentCandidatesID) {
		this.scheduleAbsentCandidatesID = scheduleAbsentCandidatesID;
	}

	public long getfKCandidateID() {
		return fKCandidateID;
	}

	public void setfKCandidateID(long fKCandidateID) {
		this.fKCandidateID = fKCandidateID;
	}

	public Candidate getCandidate() {
		return candidate;
	}

	public void setCandidate(Candidate candidate) {
		this.candidate = candidate;
	}

	public long getFkScheduleID() {
		return fkScheduleID;
	}

	public void setFkScheduleID(long fkScheduleID) {
		this.fkScheduleID = fkScheduleID;
	}

	public ScheduleMaster getScheduleMaster() {
		return scheduleMaster;
	}

	public void setScheduleMaster(ScheduleMaster scheduleMaster) {
		this.scheduleMaster = scheduleMaster;
	}

}
