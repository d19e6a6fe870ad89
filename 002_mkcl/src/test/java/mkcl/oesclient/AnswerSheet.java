package mkcl.oesclient;

import java.util.ArrayList;
import java.util.List;

import mkcl.oesclient.model.CandidateAnswer;
import mkcl.oesclient.model.CandidateItemAssociation;
import mkcl.oesclient.viewmodel.ExamViewModel;
import mkcl.oesserver.model.Item;
import mkcl.oesserver.model.ItemType;
import mkcl.os.security.AESHelper;

/** Answers as the exam screen sends them, and reads of what the services stored (exam tests). */
public final class AnswerSheet {

	private AnswerSheet() {
	}

	/** The plain text of the encrypted marks of one candidate item row. */
	public static String itemMarks(long candidateExamID, long itemID) throws Exception {
		String marks = Fixture.query("SELECT MARKSOBTAINED FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=" + candidateExamID
				+ " AND FKITEMID=" + itemID);
		return marks == null ? null : AESHelper.decrypt(marks, Fixture.KEY);
	}

	/** What the exam screen sends back for an item shown by loadItemByItemID: the chosen options. */
	public static CandidateItemAssociation answer(ExamViewModel shown, long eventID, long... optionIDs) throws Exception {
		CandidateItemAssociation association = shown.getCandidateItemAssociation();
		association.setItem(item(shown));
		association.setCandidateAnswers(answers(association, eventID, null, optionIDs));
		return association;
	}

	/** The item shown, with its type (the page sends it; the eSchool item view does not carry it). */
	private static Item item(ExamViewModel shown) throws Exception {
		Item item = shown.getItemBankItemAssociation().getItemID();
		if (item == null) {
			item = new Item();
			item.setItemID(shown.getCandidateItemAssociation().getFkItemID());
			item.setItemtype(ItemType.values()[Integer.parseInt(Fixture.query("SELECT ITEMTYPE FROM ITEM WHERE ITEMID=" + item.getItemID()))]);
		}
		return item;
	}

	/** The chosen options of each sub-item of a composite item, in the order of its sub-item rows. */
	public static CandidateItemAssociation answerSubItems(ExamViewModel shown, long eventID, long[]... optionIDs)
			throws Exception {
		CandidateItemAssociation association = shown.getCandidateItemAssociation();
		association.setItem(item(shown));
		for (int i = 0; i < optionIDs.length; i++) {
			CandidateItemAssociation sub = association.getCandidateSubItemAssociations().get(i);
			sub.setCandidateAnswers(answers(sub, eventID, association.getFkItemID(), optionIDs[i]));
		}
		return association;
	}

	private static List<CandidateAnswer> answers(CandidateItemAssociation association, long eventID, Long parentItemID,
			long... optionIDs) {
		List<CandidateAnswer> answers = new ArrayList<CandidateAnswer>();
		for (long optionID : optionIDs) {
			CandidateAnswer answer = new CandidateAnswer();
			answer.setCandidateExamItemID(association.getCandidateExamItemID());
			answer.setFkcandidateID(association.getFkCandidateID());
			answer.setFkCandidateExamID(association.getFkCandidateExamID());
			answer.setFkExamEventID(eventID);
			answer.setFkItemID(association.getFkItemID());
			answer.setFkParentItemID(parentItemID);
			answer.setOptionID(optionID);
			answers.add(answer);
		}
		return answers;
	}
}
