/*
 * Holds a single list of ScheduleAbsentCandidates records, stored and returned as the same
 * reference. It is null until set.
 */
package mkcl.oesclient.viewmodel;

import java.util.List;

import mkcl.baseoesclient.model.ScheduleAbsentCandidates;

public class LabSAbsentViewModel 
{
	private List<ScheduleAbsentCandidates> labSessionAbsentCanididates;

	public List<ScheduleAbsentCandidates> getLabSessionAbsentCanididates() 
	{
		return labSessionAbsentCanididates;
	}

	public void setLabSessionAbsentCanididates(List<ScheduleAbsentCandidates> labSessionAbsentCanididates) 
	{
		this.labSessionAbsentCanididates = labSessionAbsentCanididates;
	}	
	
	
}
