/*
 * Wraps a single list of SchedulePaperAssociation records; the setter keeps the caller's list
 * itself, so later changes to that list show through the getter.
 */
package mkcl.oesclient.viewmodel;

import java.util.List;

import mkcl.oespcs.model.SchedulePaperAssociation;

public class WeekPaperDivisionAssociationViewModel {

private List<SchedulePaperAssociation> weekPaperDivisionAssoiciationList;

	public List<SchedulePaperAssociation> getWeekPaperDivisionAssoiciationList() {
	return weekPaperDivisionAssoiciationList;
}

public void setWeekPaperDivisionAssoiciationList(
		List<SchedulePaperAssociation> weekPaperDivisionAssoiciationList) {
	this.weekPaperDivisionAssoiciationList = weekPaperDivisionAssoiciationList;
}

}
