/*
 * Carries one match-the-columns question in a single language: its text, an image reference, a
 * grid size, cell contents and the correct answer, all as plain fields with getters and setters.
 * The grid is described by two int counts and one cellData String. Nothing here checks cellData
 * against noOfRows or noOfColumns, so the code that writes cellData and the code that reads it
 * must agree on its layout. quesImg holds an uploaded Spring multipart file, and itemImage is a
 * separate String that nothing here fills from it.
 */
package mkcl.oesserver.model;

import org.springframework.web.multipart.commons.CommonsMultipartFile;

public class MatchTheColumns extends OESSERVERBaseModel
{
	/**
	 * The numeric key is independent of itemLanguage, so setting one leaves the other unchanged.
	 */
	private long fkItemLanguageID;

	private String itemText;

	private String itemImage;
	
	private int noOfRows;
	
	private int noOfColumns;
	
	private String cellData;
	
	private String correctAnswer;
	
	private ItemLanguage itemLanguage;

	private CommonsMultipartFile quesImg;

	public CommonsMultipartFile getQuesImg() {
		return quesImg;
	}

	public void setQuesImg(CommonsMultipartFile quesImg) {
		this.quesImg = quesImg;
	}

	public String getItemText() {
		return itemText;
	}

	public void setItemText(String itemText) {
		this.itemText = itemText;
	}

	public long getFkItemLanguageID() {
		return fkItemLanguageID;
	}

	public void setFkItemLanguageID(long fkItemLanguageID) {
		this.fkItemLanguageID = fkItemLanguageID;
	}

	public String getItemImage() {
		return itemImage;
	}

	public void setItemImage(String itemImage) {
		this.itemImage = itemImage;
	}

	public ItemLanguage getItemLanguage() {
		return itemLanguage;
	}

	public void setItemLanguage(ItemLanguage itemLanguage) {
		this.itemLanguage = itemLanguage;
	}

	public int getNoOfRows() {
		return noOfRows;
	}

	public void setNoOfRows(int noOfRows) {
		this.noOfRows = noOfRows;
	}

	public int getNoOfColumns() {
		return noOfColumns;
	}

	public void setNoOfColumns(int noOfColumns) {
		this.noOfColumns = noOfColumns;
	}

	public String getCellData() {
		return cellData;
	}

	public void setCellData(String cellData) {
		this.cellData = cellData;
	}

	public String getCorrectAnswer() {
		return correctAnswer;
	}

	public void setCorrectAnswer(String correctAnswer) {
		this.correctAnswer = correctAnswer;
	}
	
	
	
	
}
