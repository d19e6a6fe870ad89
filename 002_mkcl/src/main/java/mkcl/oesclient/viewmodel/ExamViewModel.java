/*
 * Groups the data one exam view works with: the candidate's exam, item associations, answers, and
 * question items of each type. Most types are held both as a single current item and as a list.
 * The class has no logic; each getter returns exactly the reference last passed to its setter, or
 * null. The caller decides which fields to fill, and nothing ties a single item to an entry in its
 * list.
 */
package mkcl.oesclient.viewmodel;

import java.util.List;

import mkcl.oesclient.model.CandidateAnswer;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.model.CandidateItemAssociation;
import mkcl.oesserver.model.ActivityTypeItemAssociation;
import mkcl.oesserver.model.Comprehension;
import mkcl.oesserver.model.ItemBankItemAssociation;
import mkcl.oesserver.model.MatchTheColumns;
import mkcl.oesserver.model.MatchingPairs;
import mkcl.oesserver.model.Multimedia;
import mkcl.oesserver.model.MultipleChoiceMultipleCorrect;
import mkcl.oesserver.model.MultipleChoiceSingleCorrect;
import mkcl.oesserver.model.PictureIdentification;
import mkcl.oesserver.model.Practical;
import mkcl.oesserver.model.RIFORM;
import mkcl.oesserver.model.Simulation;
import mkcl.oesserver.model.Success;
import mkcl.oesserver.model.TwoStageReasoning;

public class ExamViewModel {

	/**
	 * The per-type lists start here; they are meant for handling a whole set of questions of one
	 * type at once.
	 */
	private List<MultipleChoiceSingleCorrect> multipleChoiceSingleCorrects;
	private List<MultipleChoiceMultipleCorrect> multipleChoiceMultipleCorrects;
	private List<PictureIdentification> pictureIdentifications;
	private List<TwoStageReasoning> twoStageReasonings;
	private List<Comprehension> comprehensions;
	private List<Simulation> simulations;
	private List<Practical> practicals;
	/**
	 * Partial view models for the question paper, kept apart from the per-type item lists.
	 */
	private List<QuestionPaperPartialViewModel> questionPaperViewModels;
	/**
	 * Single-item fields such as this one describe one item at a time and are set independently of
	 * the lists.
	 */
	private CandidateItemAssociation candidateItemAssociation;
	private TwoStageReasoning twoStageReasoning;
	private Comprehension comprehension;
	private MatchingPairs matchingPairs;
	private List<MatchingPairs> matchingPairsList;
	/**
	 * Answers for several items; candidateAnswer below holds a single answer separately.
	 */
	private List<CandidateAnswer> candidateAnswerList;
	private ItemBankItemAssociation itemBankItemAssociation;
	private CandidateExam candidateExam;
	/**
	 * List counterpart of candidateItemAssociation; the two are not kept in step.
	 */
	private List<CandidateItemAssociation> candidateItemAssociationList;
	/**
	 * Single multimedia item, alongside the multimedias list.
	 */
	private Multimedia multimedia;
	private List<Multimedia> multimedias;
	private Practical practical;
	private Simulation simulation;
	/**
	 * Typed as Object, so anything stored here comes back unchanged, and callers must cast it to
	 * the type they put in.
	 */
	private Object openObject;
	private RIFORM riform;
	private CandidateAnswer candidateAnswer;
	/**
	 * List counterpart of the single riform field.
	 */
	private List<RIFORM> riformItems;
	private MultipleChoiceSingleCorrect multipleChoiceSingleCorrect;
	private MultipleChoiceMultipleCorrect multipleChoiceMultipleCorrect;
	/**
	 * Item association for an activity type, separate from the item bank association above.
	 */
	private ActivityTypeItemAssociation activityTypeItemAssociation;
	/**
	 * Unlike most types, match-the-columns items use a field named with "List" rather than a
	 * plural.
	 */
	private List<MatchTheColumns> matchTheColumnList;
	private MatchTheColumns matchTheColumns;
	/**
	 * List of Success objects, set and read like every other field, with no computation.
	 */
	private List<Success> successList;
	
	
	/**
	 * Returns null until setMultipleChoiceSingleCorrect is called, even when the matching list
	 * holds items.
	 */
	public MultipleChoiceSingleCorrect getMultipleChoiceSingleCorrect() {
		return multipleChoiceSingleCorrect;
	}

	public void setMultipleChoiceSingleCorrect(
			MultipleChoiceSingleCorrect multipleChoiceSingleCorrect) {
		this.multipleChoiceSingleCorrect = multipleChoiceSingleCorrect;
	}

	public MultipleChoiceMultipleCorrect getMultipleChoiceMultipleCorrect() {
		return multipleChoiceMultipleCorrect;
	}

	public void setMultipleChoiceMultipleCorrect(
			MultipleChoiceMultipleCorrect multipleChoiceMultipleCorrect) {
		this.multipleChoiceMultipleCorrect = multipleChoiceMultipleCorrect;
	}

	public TwoStageReasoning getTwoStageReasoning() {
		return twoStageReasoning;
	}

	public void setTwoStageReasoning(TwoStageReasoning twoStageReasoning) {
		this.twoStageReasoning = twoStageReasoning;
	}

	public Comprehension getComprehension() {
		return comprehension;
	}

	public void setComprehension(Comprehension comprehension) {
		this.comprehension = comprehension;
	}

	public MatchingPairs getMatchingPairs() {
		return matchingPairs;
	}

	public void setMatchingPairs(MatchingPairs matchingPairs) {
		this.matchingPairs = matchingPairs;
	}

	public List<CandidateAnswer> getCandidateAnswerList() {
		return candidateAnswerList;
	}

	/**
	 * Stores the caller's list itself, so items the caller adds afterwards also appear through the
	 * getter.
	 */
	public void setCandidateAnswerList(List<CandidateAnswer> candidateAnswerList) {
		this.candidateAnswerList = candidateAnswerList;
	}

	/**
	 * The getter name uses "ViewModels" while the element type is QuestionPaperPartialViewModel;
	 * both refer to the same field.
	 */
	public List<QuestionPaperPartialViewModel> getQuestionPaperViewModels() {
		return questionPaperViewModels;
	}

	public void setQuestionPaperViewModels(
			List<QuestionPaperPartialViewModel> questionPaperViewModels) {
		this.questionPaperViewModels = questionPaperViewModels;
	}

	public CandidateItemAssociation getCandidateItemAssociation() {
		return candidateItemAssociation;
	}

	public void setCandidateItemAssociation(
			CandidateItemAssociation candidateItemAssociation) {
		this.candidateItemAssociation = candidateItemAssociation;
	}

	public CandidateExam getCandidateExam() {
		return candidateExam;
	}

	public void setCandidateExam(CandidateExam candidateExam) {
		this.candidateExam = candidateExam;
	}

	/**
	 * Returns the list reference unchanged, so changes made through it also affect what later
	 * callers of this getter see.
	 */
	public List<MultipleChoiceSingleCorrect> getMultipleChoiceSingleCorrects() {
		return multipleChoiceSingleCorrects;
	}

	public void setMultipleChoiceSingleCorrects(
			List<MultipleChoiceSingleCorrect> multipleChoiceSingleCorrects) {
		this.multipleChoiceSingleCorrects = multipleChoiceSingleCorrects;
	}

	public List<MultipleChoiceMultipleCorrect> getMultipleChoiceMultipleCorrects() {
		return multipleChoiceMultipleCorrects;
	}

	public void setMultipleChoiceMultipleCorrects(
			List<MultipleChoiceMultipleCorrect> multipleChoiceMultipleCorrects) {
		this.multipleChoiceMultipleCorrects = multipleChoiceMultipleCorrects;
	}

	public List<PictureIdentification> getPictureIdentifications() {
		return pictureIdentifications;
	}

	public void setPictureIdentifications(
			List<PictureIdentification> pictureIdentifications) {
		this.pictureIdentifications = pictureIdentifications;
	}

	public List<TwoStageReasoning> getTwoStageReasonings() {
		return twoStageReasonings;
	}

	public void setTwoStageReasonings(List<TwoStageReasoning> twoStageReasonings) {
		this.twoStageReasonings = twoStageReasonings;
	}

	public List<Comprehension> getComprehensions() {
		return comprehensions;
	}

	public void setComprehensions(List<Comprehension> comprehensions) {
		this.comprehensions = comprehensions;
	}

	public ItemBankItemAssociation getItemBankItemAssociation() {
		return itemBankItemAssociation;
	}

	public void setItemBankItemAssociation(
			ItemBankItemAssociation itemBankItemAssociation) {
		this.itemBankItemAssociation = itemBankItemAssociation;
	}

	public List<Simulation> getSimulations() {
		return simulations;
	}

	public void setSimulations(List<Simulation> simulations) {
		this.simulations = simulations;
	}

	public List<CandidateItemAssociation> getCandidateItemAssociationList() {
		return candidateItemAssociationList;
	}

	/**
	 * Replaces the whole list; the single candidateItemAssociation field keeps whatever value it
	 * had.
	 */
	public void setCandidateItemAssociationList(
			List<CandidateItemAssociation> candidateItemAssociationList) {
		this.candidateItemAssociationList = candidateItemAssociationList;
	}

	public Multimedia getMultimedia() {
		return multimedia;
	}

	public void setMultimedia(Multimedia multimedia) {
		this.multimedia = multimedia;
	}

	public List<Multimedia> getMultimedias() {
		return multimedias;
	}

	public void setMultimedias(List<Multimedia> multimedias) {
		this.multimedias = multimedias;
	}

	public List<MatchingPairs> getMatchingPairsList() {
		return matchingPairsList;
	}

	public void setMatchingPairsList(List<MatchingPairs> matchingPairsList) {
		this.matchingPairsList = matchingPairsList;
	}

	public List<Practical> getPracticals() {
		return practicals;
	}

	public void setPracticals(List<Practical> practicals) {
		this.practicals = practicals;
	}

	public Practical getPractical() {
		return practical;
	}

	public void setPractical(Practical practical) {
		this.practical = practical;
	}

	public Simulation getSimulation() {
		return simulation;
	}

	public void setSimulation(Simulation simulation) {
		this.simulation = simulation;
	}

	/**
	 * Returns the stored object without any type check, so a wrong cast fails in the caller, not
	 * here.
	 */
	public Object getOpenObject() {
		return openObject;
	}

	/**
	 * Accepts any object, including null, and overwrites the previous value.
	 */
	public void setOpenObject(Object openObject) {
		this.openObject = openObject;
	}

	public RIFORM getRiform() {
		return riform;
	}

	public void setRiform(RIFORM riform) {
		this.riform = riform;
	}

	public CandidateAnswer getCandidateAnswer() {
		return candidateAnswer;
	}

	public void setCandidateAnswer(CandidateAnswer candidateAnswer) {
		this.candidateAnswer = candidateAnswer;
	}
	/**
	 * Returns the riform list, which can be filled even when the single riform field is null.
	 */
	public List<RIFORM> getRiformItems() {
		return riformItems;
	}

	public void setRiformItems(List<RIFORM> riformItems) {
		this.riformItems = riformItems;
	}
	public ActivityTypeItemAssociation getActivityTypeItemAssociation() {
		return activityTypeItemAssociation;
	}

	public void setActivityTypeItemAssociation(
			ActivityTypeItemAssociation activityTypeItemAssociation) {
		this.activityTypeItemAssociation = activityTypeItemAssociation;
	}
	/**
	 * The getter and setter keep the singular "Column" spelling of the field name, so callers must
	 * use these names exactly.
	 */
	public List<MatchTheColumns> getMatchTheColumnList() {
		return matchTheColumnList;
	}

	public void setMatchTheColumnList(List<MatchTheColumns> matchTheColumnList) {
		this.matchTheColumnList = matchTheColumnList;
	}
	
	public MatchTheColumns getMatchTheColumns() {
		return matchTheColumns;
	}

	public void setMatchTheColumns(MatchTheColumns matchTheColumns) {
		this.matchTheColumns = matchTheColumns;
	}
	public List<Success> getSuccessList() {
		return successList;
	}

	/**
	 * Replaces the stored list reference; passing null clears it.
	 */
	public void setSuccessList(List<Success> successList) {
		this.successList = successList;
	}
}
