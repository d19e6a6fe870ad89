/*
 * Holds one option of a subitem: text, an image reference and an uploaded image file, linked to an
 * OptionLanguage and to a SubItem. The SubItem link is kept as fkSubItemID, a long, and as
 * subItemID, which holds a SubItem object. Its setters leave the two independent.
 */
package mkcl.oesserver.model;

import org.springframework.web.multipart.commons.CommonsMultipartFile;

public class OptionSubItem extends OESSERVERBaseModel 
{
		private long optionLanguageID;

		private OptionLanguage optionLanguage;
		
		private long fkSubItemID;
		
		private String subOptionText;
		
		/**
		 * This String is separate from optImg, which carries the uploaded file, and neither setter
		 * fills the other.
		 */
		private String subOptionImage;
		
		private SubItem subItemID;
		
		private CommonsMultipartFile optImg;

		
		public String getSubOptionImage() {
			return subOptionImage;
		}

		public void setSubOptionImage(String subOptionImage) {
			this.subOptionImage = subOptionImage;
		}

		public CommonsMultipartFile getOptImg() {
			return optImg;
		}

		public void setOptImg(CommonsMultipartFile optImg) {
			this.optImg = optImg;
		}

		public long getOptionLanguageID() {
			return optionLanguageID;
		}

		public void setOptionLanguageID(long optionLanguageID) {
			this.optionLanguageID = optionLanguageID;
		}

		public OptionLanguage getOptionLanguage() {
			return optionLanguage;
		}

		public void setOptionLanguage(OptionLanguage optionLanguage) {
			this.optionLanguage = optionLanguage;
		}

		public long getFkSubItemID() {
			return fkSubItemID;
		}

		public void setFkSubItemID(long fkSubItemID) {
			this.fkSubItemID = fkSubItemID;
		}

		public String getSubOptionText() {
			return subOptionText;
		}

		public void setSubOptionText(String subOptionText) {
			this.subOptionText = subOptionText;
		}

		public SubItem getSubItemID() {
			return subItemID;
		}

		public void setSubItemID(SubItem subItemID) {
			this.subItemID = subItemID;
		}
		
		
}
