/*
 * Declares the typing-test operations the client calls. Most are keyed by a candidate exam ID, and
 * some also take candidate, paper, exam event and language IDs. Read methods return instructions,
 * a template, a font name, result strings and view models. Write methods return a boolean outcome,
 * or the updated CandidateExam in the case of the language change.
 */
package mkcl.oesclient.typingtest.services;

import java.util.List;

import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.viewmodel.InstructionTemplateViewModel;
import mkcl.oesclient.viewmodel.TypingResultAnalysisViewModel;
import mkcl.oesclient.viewmodel.TypingTestViewModel;
import mkcl.oespcs.model.Instructions;

public interface ITypingTestService    
{
	public Instructions getInstructionByCandidateExamID(long primaryKey);
	
	public InstructionTemplateViewModel getTypingInstructionTemplatsByExamID(long examID);
	
	public String getFontNameByCanExamID(long canExamID);
	
	public List<String> getResultDataByCanExamID(long canExamID);
	
	
	public TypingTestViewModel getParagraphText(long candidateExamID, long candidateID, long paperID, String extPaperLanguage);
	
	/**
	 * Takes the typing metrics as boxed Integer and Double, so each of them admits null where a
	 * primitive parameter would not. The final flag is handed to the implementation as given.
	 */
	public boolean SaveOrDeleteCanAnswer(long candidateExamItemID, long candId, long canExamId, long itemID, long fkExamEventID, Integer totalDeleteCnt, Double accuracy, Integer wrongWordCount, String typedText, Integer totalKeyStrokes, Integer totalCharsTyped, Integer totalIncorrectChar, Double netWPM, Integer totalSec, boolean deleteOldSameSequence);	
	
	
	/**
	 * Unlike SaveOrDeleteCanAnswer, this receives netWPM and totalSec as Strings, so the caller
	 * formats them before the call.
	 */
	public boolean changeExamStatus(long candidateExamID, String netWPM, String totalSec, String examininitiatedTimeStamp);
	
	public String fetchItemDetails(long candidateExamID, long candidateID, long paperID, String extPaperLanguage);
	
	public boolean pullItemsForCandidateExam(long candidateID, long examEventID, long paperID, long candidateExamID);
	
	public TypingResultAnalysisViewModel getResultAnalysisViewModelTyping(long candidateID, long eventID, long paperID, long attemptNo);
	
	public TypingTestViewModel getTypingTestViewModelByCeID(long candidateExamID);
	
    public CandidateExam updateCadidateExamLang(long candidateExamID, String languageID, long attemptNo);
}
