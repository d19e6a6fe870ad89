/*
 * Holds one row of a question usage report: the question or sub item it describes, the paper and
 * repository it came from, and how many students received it, answered it correctly or wrongly, or
 * skipped it, with two percentage figures. Each field sits behind its own getter and setter pair.
 * Nothing here computes or validates anything, so counts and percentages stay exactly as the
 * filling code sets them and none is recomputed when another changes.
 */
package mkcl.oesclient.viewmodel;

import mkcl.oesserver.model.DifficultyLevel;
import mkcl.oesserver.model.ItemType;

public class QuestionUsageReportViewModel {

    private long questionID;

    private String mainQuestionText;

    /**
     * Text of the sub item that goes with subItemId. The property is spelled subtemText through
     * getSubtemText and setSubtemText, so any binding by property name must use that spelling.
     */
    private String subtemText;

    private long subItemId;

    /**
     * Item type and difficulty level are kept as server model objects rather than names, and stay
     * null until set.
     */
    private ItemType itemType;

    private String paperName;

    private DifficultyLevel difficultyLevel;

    /**
     * The four counts are independent longs that default to 0, so an unset count reads as a real
     * zero. No setter checks that correct, incorrect and not-attempted counts add up to the
     * received count.
     */
    private long countOfStudentsReceived;

    private long countOfStudentsAnsCorrect;

    private long countOfStudentsAnsInCorrect;

    private long countOfNotattempted;

    /**
     * Both percentages are stored, not derived. Changing a count through its setter leaves
     * perCorrectResponse and perWrongNotattemptedResponse as they were. Whether they are fractions
     * or values out of 100 depends on whoever fills them.
     */
    private double perCorrectResponse;

    private double perWrongNotattemptedResponse;

    private String repositoryName;

    public long getQuestionID() {
        return questionID;
    }

    public void setQuestionID(long questionID) {
        this.questionID = questionID;
    }

    public String getMainQuestionText() {
        return mainQuestionText;
    }

    public void setMainQuestionText(String mainQuestionText) {
        this.mainQuestionText = mainQuestionText;
    }

    public DifficultyLevel getDifficultyLevel() {
        return difficultyLevel;
    }

    public void setDifficultyLevel(DifficultyLevel difficultyLevel) {
        this.difficultyLevel = difficultyLevel;
    }

    public long getCountOfStudentsReceived() {
        return countOfStudentsReceived;
    }

    public void setCountOfStudentsReceived(long countOfStudentsReceived) {
        this.countOfStudentsReceived = countOfStudentsReceived;
    }

    public long getCountOfStudentsAnsCorrect() {
        return countOfStudentsAnsCorrect;
    }

    public void setCountOfStudentsAnsCorrect(long countOfStudentsAnsCorrect) {
        this.countOfStudentsAnsCorrect = countOfStudentsAnsCorrect;
    }

    public long getCountOfStudentsAnsInCorrect() {
        return countOfStudentsAnsInCorrect;
    }

    public void setCountOfStudentsAnsInCorrect(long countOfStudentsAnsInCorrect) {
        this.countOfStudentsAnsInCorrect = countOfStudentsAnsInCorrect;
    }

    public double getPerCorrectResponse() {
        return perCorrectResponse;
    }

    public void setPerCorrectResponse(double perCorrectResponse) {
        this.perCorrectResponse = perCorrectResponse;
    }

    public double getPerWrongNotattemptedResponse() {
        return perWrongNotattemptedResponse;
    }

    public void setPerWrongNotattemptedResponse(double perWrongNotattemptedResponse) {
        this.perWrongNotattemptedResponse = perWrongNotattemptedResponse;
    }

    public long getCountOfNotattempted() {
        return countOfNotattempted;
    }

    public void setCountOfNotattempted(long countOfNotattempted) {
        this.countOfNotattempted = countOfNotattempted;
    }

    public String getSubtemText() {
        return subtemText;
    }

    public void setSubtemText(String subtemText) {
        this.subtemText = subtemText;
    }

    public long getSubItemId() {
        return subItemId;
    }

    public void setSubItemId(long subItemId) {
        this.subItemId = subItemId;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    public String getPaperName() {
        return paperName;
    }

    public void setPaperName(String paperName) {
        this.paperName = paperName;
    }

    public String getRepositoryName() {
        return repositoryName;
    }

    public void setRepositoryName(String repositoryName) {
        this.repositoryName = repositoryName;
    }

}
