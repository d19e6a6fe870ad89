package mkcl.oesclient.commons.services;

import java.util.List;

import mkcl.oespcs.model.ExamEvent;
import mkcl.oespcs.model.ExamEventPaperDetails;

/**
 * Lookups of exam events and their paper details by event id, by paper id or by details id.
 */
public interface IExamEventService   {

	List<ExamEvent> getExamEventList();
	
	ExamEvent getExamEventByID(long id);
	
	ExamEventPaperDetails getExamEventPaperDetailsFromID(long examEventPaperDetailsID);
	/**
	 * Method to get {@link ExamEventPaperDetails} for a particular examEvent and paper
	 * @param examEventID
	 * @param paperID
	 * @return {@link ExamEventPaperDetails}
	 */
	public ExamEventPaperDetails getExamEventPaperDetails(long examEventID, long paperID);

}
