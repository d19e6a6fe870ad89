/*
 * Wraps a list of SchedulePaperAssociation records behind one getter and setter, so bean-based
 * binding sees the property as weekPaperDivisionAssoiciationList. The list reference is stored and
 * returned unchanged.
 */
package mkcl.oespcs.viewmodel;

import java.util.List;

import mkcl.oespcs.model.SchedulePaperAssociation;

public class SchedulePaperCollectionAssociationViewModel {
	
	private List<SchedulePaperAssociation> weekPaperDivisionAssoiciationList;

	public List<SchedulePaperAssociation> getWeekPaperDivisionAssoiciationList() {
		return weekPaperDivisionAssoiciationList;
	}

	public void setWeekPaperDivisionAssoiciationList(
			List<SchedulePaperAssociation> weekPaperDivisionAssoiciationList) {
		this.weekPaperDivisionAssoiciationList = weekPaperDivisionAssoiciationList;
	}

}
