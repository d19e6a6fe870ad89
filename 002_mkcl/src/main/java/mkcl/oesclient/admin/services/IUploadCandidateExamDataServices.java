/*
 * Declares the work of collecting candidate exam, item and answer data for upload, either in
 * batches or for one paper, plus checks for pending data and upload-status updates. The paper-wise
 * overloads take the paper and event IDs, and the candidate-level overload adds a candidate ID.
 * Three JSON-string methods are deprecated beside a single method that builds one compressed
 * string with an encryption key.
 */
package mkcl.oesclient.admin.services;

import java.util.List;

import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.viewmodel.CandidateExamItemAnswerViewModel;

public interface IUploadCandidateExamDataServices {

	public CandidateExamItemAnswerViewModel getCandidateExamData(long batchSize);
	public boolean updateUploadedDataStatus(List<CandidateExam> candidateExamList );
	
	public boolean checkForDataToBeUpload();
	
	/**
	 * Deprecated; new callers should use the compressed single-string method further down.
	 */
	@Deprecated
	public String getCandidateExamsJsonStr(CandidateExamItemAnswerViewModel candidateExamItemAnswerViewModel);
	@Deprecated
	public String getCandidateItemsJsonStr(CandidateExamItemAnswerViewModel candidateExamItemAnswerViewModel);
	@Deprecated
	public String getCandidateAnswersJsonStr(CandidateExamItemAnswerViewModel candidateExamItemAnswerViewModel);
	
	public boolean setNotUploadStatus();
	
	public String getCandidateExamItemAnswerViewModelJsonStrCompressed(CandidateExamItemAnswerViewModel candidateExamItemAnswerViewModel, String encryptionKey);
	
	
	public CandidateExamItemAnswerViewModel getCandidateExamData();
	  
	/**
	 * The no-argument checks cover all data, while the overloads below narrow the check to one
	 * paper within one exam event.
	 */
	public boolean checkForDataToBeUploadforInCompleteExams();
	public boolean checkForDataToBeUploadForCompleteExams();
	
	//Paper Wise Data Upload
	public boolean checkForDataToBeUploadforInCompleteExams(long paperID,long examEventID);	
	public boolean setNotUploadStatus(long paperID, long examEventID);
	public CandidateExamItemAnswerViewModel getCandidateExamDataPaperWise(long paperID,long examEventID);
	
	/**
	 * The argument order here is examEventID then paperID, the reverse of the two-argument
	 * overload above, so passing the IDs by position in the wrong order queries the wrong paper.
	 */
	public CandidateExamItemAnswerViewModel getCandidateExamDataPaperWise(long examEventID,long paperID,long candidateID);
	
	public boolean checkForDataToBeUploadForCompleteExams(long paperID,long examEventID);	
	
	public CandidateExamItemAnswerViewModel getCandidateExamDataLocal(long batchSize);
}
