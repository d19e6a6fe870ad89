package mkcl.oesserver.model;

import java.util.List;

import org.springframework.web.multipart.commons.CommonsMultipartFile;

/**
 * The Class Practical.
 */
public class Practical extends OESSERVERBaseModel {

	/** The fk item language id. */
	private long fkItemLanguageID;

	/** The item text. */
	private String itemText;

	/** The item file path. */
	private String itemFilePath;
	
	/** The file type extension. */
	private FileTypeExtension fileTypeExtension;

	/** The item language. */
	private ItemLanguage itemLanguage;

	/** The serial no. */
	private int serialNo;

	/** The ques img. */
	private CommonsMultipartFile quesImg;	

	/** The fk practical subject id. */
	private long fkPracticalSubjectID;
	
	/** The practical subject. */
	private PracticalSubject practicalSubject;
	
	/** The practical pre test list. */
	private List<PracticalPreTest> practicalPreTestList;
	
	/** The practical answer list. */
	private List<PracticalAnswer> practicalAnswerList;

	/**
	 * Gets the fk item language id.
	 * 
	 * @return the fkItemLanguageID
	 */
	public long getFkItemLanguageID() {
		// Primitive keys read 0 until set. No check here tells an unset key from a real one.
		return fkItemLanguageID;
	}

	/**
	 * Sets the fk item language id.
	 * 
	 * @param fkItemLanguageID
	 *            the fkItemLanguageID to set
	 */
	public void setFkItemLanguageID(long fkItemLanguageID) {
		this.fkItemLanguageID = fkItemLanguageID;
	}

	/**
	 * Gets the item text.
	 * 
	 * @return the itemText
	 */
	public String getItemText() {
		return itemText;
	}

	/**
	 * Sets the item text.
	 * 
	 * @param itemText
	 *            the itemText to set
	 */
	public void setItemText(String itemText) {
		this.itemText = itemText;
	}

	/**
	 * Gets the item file path.
	 * 
	 * @return the itemFilePath
	 */
	public String getItemFilePath() {
		// itemFilePath and quesImg are independent. Receiving an upload does not fill in the path.
		return itemFilePath;
	}

	/**
	 * Sets the item file path.
	 * 
	 * @param itemFilePath
	 *            the itemFilePath to set
	 */
	public void setItemFilePath(String itemFilePath) {
		this.itemFilePath = itemFilePath;
	}

	/**
	 * Gets the file type extension.
	 * 
	 * @return the fileTypeExtension
	 */
	public FileTypeExtension getFileTypeExtension() {
		// fileTypeExtension is kept only as an object. Unlike practicalSubject, it has no separate
		// numeric key field in this class.
		return fileTypeExtension;
	}

	/**
	 * Sets the file type extension.
	 * 
	 * @param fileTypeExtension
	 *            the fileTypeExtension to set
	 */
	public void setFileTypeExtension(FileTypeExtension fileTypeExtension) {
		this.fileTypeExtension = fileTypeExtension;
	}

	/**
	 * Gets the item language.
	 * 
	 * @return the itemLanguage
	 */
	public ItemLanguage getItemLanguage() {
		return itemLanguage;
	}

	/**
	 * Sets the item language.
	 * 
	 * @param itemLanguage
	 *            the itemLanguage to set
	 */
	public void setItemLanguage(ItemLanguage itemLanguage) {
		this.itemLanguage = itemLanguage;
	}

	/**
	 * Gets the serial no.
	 * 
	 * @return the serialNo
	 */
	public int getSerialNo() {
		// serialNo is an int defaulting to 0. This class does not enforce uniqueness or order.
		return serialNo;
	}

	/**
	 * Sets the serial no.
	 * 
	 * @param serialNo
	 *            the serialNo to set
	 */
	public void setSerialNo(int serialNo) {
		this.serialNo = serialNo;
	}

	/**
	 * Gets the ques img.
	 * 
	 * @return the quesImg
	 */
	public CommonsMultipartFile getQuesImg() {
		// The upload wrapper is tied to request handling, because multipart temporary storage is
		// cleared when the request ends.
		return quesImg;
	}

	/**
	 * Sets the ques img.
	 * 
	 * @param quesImg
	 *            the quesImg to set
	 */
	public void setQuesImg(CommonsMultipartFile quesImg) {
		this.quesImg = quesImg;
	}

	/**
	 * Gets the fk practical subject id.
	 * 
	 * @return the fkPracticalSubjectID
	 */
	public long getFkPracticalSubjectID() {
		// fkPracticalSubjectID and practicalSubject are set independently and can disagree.
		return fkPracticalSubjectID;
	}

	/**
	 * Sets the fk practical subject id.
	 * 
	 * @param fkPracticalSubjectID
	 *            the fkPracticalSubjectID to set
	 */
	public void setFkPracticalSubjectID(long fkPracticalSubjectID) {
		this.fkPracticalSubjectID = fkPracticalSubjectID;
	}

	/**
	 * Gets the practical subject.
	 * 
	 * @return the practicalSubject
	 */
	public PracticalSubject getPracticalSubject() {
		return practicalSubject;
	}

	/**
	 * Sets the practical subject.
	 * 
	 * @param practicalSubject
	 *            the practicalSubject to set
	 */
	public void setPracticalSubject(PracticalSubject practicalSubject) {
		this.practicalSubject = practicalSubject;
	}

	/**
	 * Gets the practical pre test list.
	 * 
	 * @return the practicalPreTestList
	 */
	public List<PracticalPreTest> getPracticalPreTestList() {
		// Both child lists are stored and returned by reference and are null until set. Callers
		// that iterate them handle null.
		return practicalPreTestList;
	}

	/**
	 * Sets the practical pre test list.
	 * 
	 * @param practicalPreTestList
	 *            the practicalPreTestList to set
	 */
	public void setPracticalPreTestList(
			List<PracticalPreTest> practicalPreTestList) {
		// Each PracticalPreTest carries its own practical field. Putting it in this list does not
		// set that field.
		this.practicalPreTestList = practicalPreTestList;
	}

	/**
	 * Gets the practical answer list.
	 * 
	 * @return the practicalAnswerList
	 */
	public List<PracticalAnswer> getPracticalAnswerList() {
		return practicalAnswerList;
	}

	/**
	 * Sets the practical answer list.
	 * 
	 * @param practicalAnswerList
	 *            the practicalAnswerList to set
	 */
	public void setPracticalAnswerList(
			List<PracticalAnswer> practicalAnswerList) {
		this.practicalAnswerList = practicalAnswerList;
	}

	
}
