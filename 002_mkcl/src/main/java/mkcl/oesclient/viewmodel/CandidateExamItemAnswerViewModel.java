/*
 * Bundles candidate exam, item association and answer records in two parallel sets of five lists.
 * One set uses the base model types, and the other uses their Local subclasses, which add the
 * candidate's code and user name. Exam records appear in three lists in each set: a full one, a
 * marks-only one and an incomplete one. Every list starts null and is stored and returned by
 * reference, so changes made through a getter show up in this object.
 */
package mkcl.oesclient.viewmodel;

import java.util.List;

import mkcl.oesclient.model.CandidateAnswer;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.model.CandidateItemAssociation;

public class CandidateExamItemAnswerViewModel
{
    /**
     * The base lists are typed with the model classes. Because Java generics are invariant, a
     * List<CandidateExamLocal> cannot be assigned here, which is why the Local lists need fields
     * of their own.
     */
    private List<CandidateExam> candidateExamsData;
    private List<CandidateItemAssociation> candidateItemsData;
    private List<CandidateAnswer> candidateAnswersData;
    /**
     * Has the same element type as candidateExamsData. Which exams land here rather than in the
     * full or incomplete list is decided by the code that fills it.
     */
    private List<CandidateExam> candidateExamsMarksOnlyData;
    private List<CandidateExam> candidateExamsIncompleteData;
    
    /**
     * Local counterparts of the five lists above. The answer and item entries also carry an exam
     * venue ID; the exam entries do not.
     */
    private List<CandidateExamLocal> candidateExamsDataLocal;
    private List<CandidateItemAssociationLocal> candidateItemsDataLocal;
    private List<CandidateAnswerLocal> candidateAnswersDataLocal;
    private List<CandidateExamLocal> candidateExamsMarksOnlyDataLocal;
    private List<CandidateExamLocal> candidateExamsIncompleteDataLocal;
    
    public List<CandidateExam> getCandidateExamsData()
    {
        return candidateExamsData;
    }
    
    public List<CandidateExamLocal> getCandidateExamsDataLocal()
    {
        return candidateExamsDataLocal;
    }
    
    /**
     * Stores the given list itself without copying, so a caller that later clears it or adds to it
     * changes what this object returns.
     */
    public void setCandidateExamsDataLocal(List<CandidateExamLocal> candidateExamsDataLocal)
    {
        this.candidateExamsDataLocal = candidateExamsDataLocal;
    }

    
    public List<CandidateItemAssociationLocal> getCandidateItemsDataLocal()
    {
        return candidateItemsDataLocal;
    }
    
    public void setCandidateItemsDataLocal(List<CandidateItemAssociationLocal> candidateItemsDataLocal)
    {
        this.candidateItemsDataLocal = candidateItemsDataLocal;
    }

    
    public List<CandidateAnswerLocal> getCandidateAnswersDataLocal()
    {
        return candidateAnswersDataLocal;
    }
    
    public void setCandidateAnswersDataLocal(List<CandidateAnswerLocal> candidateAnswersDataLocal)
    {
        this.candidateAnswersDataLocal = candidateAnswersDataLocal;
    }

    
    public List<CandidateExamLocal> getCandidateExamsMarksOnlyDataLocal()
    {
        return candidateExamsMarksOnlyDataLocal;
    }
    
    public void setCandidateExamsMarksOnlyDataLocal(List<CandidateExamLocal> candidateExamsMarksOnlyDataLocal)
    {
        this.candidateExamsMarksOnlyDataLocal = candidateExamsMarksOnlyDataLocal;
    }
    
    public List<CandidateExamLocal> getCandidateExamsIncompleteDataLocal()
    {
        return candidateExamsIncompleteDataLocal;
    }
    
    public void setCandidateExamsIncompleteDataLocal(List<CandidateExamLocal> candidateExamsIncompleteDataLocal)
    {
        this.candidateExamsIncompleteDataLocal = candidateExamsIncompleteDataLocal;
    }

    
    public void setCandidateExamsData(List<CandidateExam> candidateExamsData)
    {
        this.candidateExamsData = candidateExamsData;
    }

    
    public List<CandidateItemAssociation> getCandidateItemsData()
    {
        return candidateItemsData;
    }
    
    public void setCandidateItemsData(List<CandidateItemAssociation> candidateItemsData)
    {
        this.candidateItemsData = candidateItemsData;
    }

    
    public List<CandidateAnswer> getCandidateAnswersData()
    {
        return candidateAnswersData;
    }
    
    public void setCandidateAnswersData(List<CandidateAnswer> candidateAnswersData)
    {
        this.candidateAnswersData = candidateAnswersData;
    }

    
    public List<CandidateExam> getCandidateExamsMarksOnlyData()
    {
        return candidateExamsMarksOnlyData;
    }
    
    public void setCandidateExamsMarksOnlyData(List<CandidateExam> candidateExamsMarksOnlyData)
    {
        this.candidateExamsMarksOnlyData = candidateExamsMarksOnlyData;
    }
    
    public List<CandidateExam> getCandidateExamsIncompleteData()
    {
        return candidateExamsIncompleteData;
    }
    
    public void setCandidateExamsIncompleteData(List<CandidateExam> candidateExamsIncompleteData)
    {
        this.candidateExamsIncompleteData = candidateExamsIncompleteData;
    }

    
   
    
}
