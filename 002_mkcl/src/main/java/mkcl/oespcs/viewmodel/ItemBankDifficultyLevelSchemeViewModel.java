/*
 * Groups a list of ItemBankDifficultyLevelScheme entries with a paper-marks ID and a PaperMarks
 * object, all behind plain accessors.
 */
package mkcl.oespcs.viewmodel;

import java.util.List;

import mkcl.oespcs.model.ItemBankDifficultyLevelScheme;
import mkcl.oespcs.model.PaperMarks;

public class ItemBankDifficultyLevelSchemeViewModel {
	/**
	 * Declared without an access modifier, so classes in this package can read or replace the list
	 * directly without the setter. fkPaperMarksID and paperMarks are set separately, and nothing
	 * links one to the other.
	 */
	List<ItemBankDifficultyLevelScheme> listOfItembankDifficultyLevel;
	private long fkPaperMarksID; 
	private PaperMarks paperMarks;
	
	public List<ItemBankDifficultyLevelScheme> getListOfItembankDifficultyLevel() {
		return listOfItembankDifficultyLevel;
	}
	public void setListOfItembankDifficultyLevel(
			List<ItemBankDifficultyLevelScheme> listOfItembankDifficultyLevel) {
		this.listOfItembankDifficultyLevel = listOfItembankDifficultyLevel;
	}

	public long getFkPaperMarksID() {
		return fkPaperMarksID;
	}
	public void setFkPaperMarksID(long fkPaperMarksID) {
		this.fkPaperMarksID = fkPaperMarksID;
	}
	public PaperMarks getPaperMarks() {
		return paperMarks;
	}
	public void setPaperMarks(PaperMarks paperMarks) {
		this.paperMarks = paperMarks;
	}
	
	
	
	
}
