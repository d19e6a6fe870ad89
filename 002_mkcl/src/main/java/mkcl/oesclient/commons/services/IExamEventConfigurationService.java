package mkcl.oesclient.commons.services;

import java.util.Map;

import mkcl.oesclient.viewmodel.ExamPaperSetting;
import mkcl.oespcs.model.MarkingScheme;

/**
 * Exam event settings for a paper: the full configuration, marks per question type keyed by type
 * name, and the paper's passing marks.
 */
public interface IExamEventConfigurationService {

	/**
	 * Method to find exam configuration in database for the given exam event
	 * and paper.
	 * 
	 * @param examEventId (Long)
	 * @param paperId (Long)
	 * @return ExamPaperSetting
	 * 
	 */
	ExamPaperSetting getExamEventConfiguration(long examEventId, long paperId);

	/**
	 * Method to find marks for each question from marking scheme settings
	 * depending on the type of questions.Result set is in the form of type and
	 * corresponding marks.
	 *
	 * @param paperID
	 * @param markingScheme
	 * @return
	 */
	Map<String, Double> getMarksFromMarkingScheme(long paperID,
			MarkingScheme markingScheme);

	/**
	 * This method gives passing marks for the given paperId
	 * 
	 * @param examEventId
	 * @param paperId
	 * @return Double
	 */
	Double getPassingMarksForPaper(long examEventId, long paperId);
}
