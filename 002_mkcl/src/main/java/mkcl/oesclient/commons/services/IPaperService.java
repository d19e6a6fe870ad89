/*
 * Declares paper lookups by paper or event ID, returning Paper objects, their Section lists or
 * total marks.
 */
package mkcl.oesclient.commons.services;

import java.util.List;

import mkcl.oespcs.model.Paper;
import mkcl.oespcs.model.Section;

public interface IPaperService {

	public abstract Paper getpaperByPaperID(long paperID);

	public abstract List<Section> getSectioncByPaperId(long id);

	public abstract String getPaperTotalMarks(long paperID);

	/**
	 * The boolean narrows the event's papers to typing papers when true.
	 */
	public abstract List<Paper> getPaperAssociatedWithEvent(long eventID,
			boolean isForTypingOnly);

	public abstract List<Paper> getPapersByEventId(long eventID);

}
