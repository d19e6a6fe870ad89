/*
 * Carries one multiple-choice question in a single language: its text, an image reference, an
 * uploaded image and a list of OptionMultipleCorrect entries. All of these are read and written
 * only through plain getters and setters, with no checks.
 */
package mkcl.oesserver.model;

import java.util.List;

import org.springframework.web.multipart.commons.CommonsMultipartFile;

public class MultipleChoiceMultipleCorrect extends OESSERVERBaseModel {
	
		private long fkItemLanguageID;
		
		private String itemText;

		private String itemImage;
		
		private ItemLanguage itemLanguage;
		
		/**
		 * This is null until setOptionList is called. The getter returns that same list, so a
		 * caller that adds to it changes this object's options.
		 */
		private List<OptionMultipleCorrect> optionList;


		private CommonsMultipartFile quesImg;

		public CommonsMultipartFile getQuesImg() {
			return quesImg;
		}

		public void setQuesImg(CommonsMultipartFile quesImg) {
			this.quesImg = quesImg;
		}

		public List<OptionMultipleCorrect> getOptionList() {
			return optionList;
		}

		public void setOptionList(List<OptionMultipleCorrect> optionList) {
			this.optionList = optionList;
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
		
}
