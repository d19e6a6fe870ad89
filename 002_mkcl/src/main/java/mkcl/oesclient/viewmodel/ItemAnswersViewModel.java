/*
 * Gathers what is shown for one item and its answers: item type, difficulty, one field per
 * item-format model, the candidate's answers and a correctness flag. Identity rests on
 * fkItemLanguageID alone, because equals and hashCode ignore every other field, itemBankID
 * included. Two instances with the same fkItemLanguageID therefore count as one in a HashSet or as
 * HashMap keys, and the later one can be dropped or replace the earlier. toString reports only the
 * two ids.
 */
package mkcl.oesclient.viewmodel;

import java.util.List;

import mkcl.oesclient.model.CandidateAnswer;
import mkcl.oesserver.model.Comprehension;
import mkcl.oesserver.model.DifficultyLevel;
import mkcl.oesserver.model.ItemType;
import mkcl.oesserver.model.MatchingPairs;
import mkcl.oesserver.model.Multimedia;
import mkcl.oesserver.model.MultipleChoiceMultipleCorrect;
import mkcl.oesserver.model.MultipleChoiceSingleCorrect;
import mkcl.oesserver.model.PictureIdentification;
import mkcl.oesserver.model.Practical;
import mkcl.oesserver.model.RIFORM;
import mkcl.oesserver.model.Simulation;

public class ItemAnswersViewModel  {
	
	private ItemType itemType;
	private DifficultyLevel difficultyLevel;
	/**
	 * Each item-format model has its own field and accessor pair. Nothing here ties these fields
	 * to itemType or stops several of them being set at once.
	 */
	private MultipleChoiceSingleCorrect multipleChoiceSingleCorrect;
	private MultipleChoiceMultipleCorrect multipleChoiceMultipleCorrect;
	private PictureIdentification pictureIdentification;	
	private Comprehension comprehension;
	private MatchingPairs matchingPair;
	private Multimedia multimedia;
	private Practical practical;
	private Simulation simulation;
	private RIFORM riform;
	
	/**
	 * Sub stem items share the same itemBankID, so equality and hashing
	 * use fkItemLanguageID to identify an item answer uniquely.
	 */
	private long itemBankID; 
	/**
	 * This is the only input to equals and hashCode. Changing it after the object is placed in a
	 * hash-based collection leaves the object filed under its old hash, so contains and remove
	 * stop finding it. Set it before adding the object.
	 */
	private long fkItemLanguageID;
	/**
	 * The list is stored and returned as the same reference, and it is null until set.
	 */
	private List<CandidateAnswer> candidateAnswersList;
	/**
	 * The Boolean wrapper allows three states: true, false and null for not yet known. Unboxing a
	 * null value into a boolean throws NullPointerException.
	 */
	private Boolean isCorrectAnswer;
	
	public RIFORM getRiform() {
    	return riform;
    }
	

	public void setRiform(RIFORM riform) {
    	this.riform = riform;
    }
	
	public Simulation getSimulation() {
    	return simulation;
    }
	
	
	public void setSimulation(Simulation simulation) {
    	this.simulation = simulation;
    }



	public Practical getPractical() {
    	return practical;
    }



	public void setPractical(Practical practical) {
    	this.practical = practical;
    }



	public ItemType getItemType() {
		return itemType;
	}



	public void setItemType(ItemType itemType) {
		this.itemType = itemType;
	}



	public MatchingPairs getMatchingPair() {
    	return matchingPair;
    }



	public void setMatchingPair(MatchingPairs matchingPair) {
    	this.matchingPair = matchingPair;
    }


	/**
	 * Folds the 64-bit id into an int by XOR-ing its high and low halves, then adds it to 31 times
	 * the seed 1. For fkItemLanguageID 5 the fold gives 5 ^ 0 = 5, and the result is 31 + 5 = 36.
	 */
	@Override
    public int hashCode() {
	    final int prime = 31;
	    int result = 1;
	    result = (prime * result) + (int) (fkItemLanguageID ^ (fkItemLanguageID >>> 32));
	    return result;
    }

	/**
	 * Prints only the two ids, not the item content, the answers or the correctness flag, so log
	 * lines cannot show what was answered.
	 */
	@Override
    public String toString() {
	    return "ItemAnswersViewModel [itemBankID=" + itemBankID + ", fkItemLanguageID=" + fkItemLanguageID + "]";
    }


	public Multimedia getMultimedia() {
    	return multimedia;
    }
	
	public void setMultimedia(Multimedia multimedia) {
    	this.multimedia = multimedia;
    }


	/**
	 * Compares classes with getClass, so an instance of a subclass never equals a plain instance
	 * even when their ids match. Only fkItemLanguageID is compared, which keeps equals consistent
	 * with hashCode.
	 */
	@Override
    public boolean equals(Object obj) {
	    if (this == obj)
		    return true;
	    if (obj == null)
		    return false;
	    if (getClass() != obj.getClass())
		    return false;
	    ItemAnswersViewModel other = (ItemAnswersViewModel) obj;	  
	    if (fkItemLanguageID != other.fkItemLanguageID)
		    return false;
	    return true;
    }


	public long getFkItemLanguageID() {
		return fkItemLanguageID;
	}

	public void setFkItemLanguageID(long fkItemLanguageID) {
		this.fkItemLanguageID = fkItemLanguageID;
	}

	public long getItemBankID() {
		return itemBankID;
	}

	public void setItemBankID(long itemBankID) {
		this.itemBankID = itemBankID;
	}

	public DifficultyLevel getDifficultyLevel() {
		return difficultyLevel;
	}

	public void setDifficultyLevel(DifficultyLevel difficultyLevel) {
		this.difficultyLevel = difficultyLevel;
	}

	public Boolean getIsCorrectAnswer() {
		return isCorrectAnswer;
	}

	public void setIsCorrectAnswer(Boolean isCorrectAnswer) {
		this.isCorrectAnswer = isCorrectAnswer;
	}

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

	public PictureIdentification getPictureIdentification() {
		return pictureIdentification;
	}

	public void setPictureIdentification(PictureIdentification pictureIdentification) {
		this.pictureIdentification = pictureIdentification;
	}

	public List<CandidateAnswer> getCandidateAnswersList() {
		return candidateAnswersList;
	}

	public void setCandidateAnswersList(List<CandidateAnswer> candidateAnswersList) {
		this.candidateAnswersList = candidateAnswersList;
	}
	

	public Comprehension getComprehension() {
	    return comprehension;
    }

	public void setComprehension(Comprehension comprehension) {
	    this.comprehension = comprehension;
    }	
	
}
