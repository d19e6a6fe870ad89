package mkcl.oesserver.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import org.springframework.web.multipart.commons.CommonsMultipartFile;

/**
 * The Class PictureIdentificatonImg.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class PictureIdentificatonImg extends OESSERVERBaseModel {
 
	/** The picture identificaton img id. */
	private long pictureIdentificatonImgID;

	/** The fk item language id. */
	private long fkItemLanguageID;
	
	/** The item image; the only field bound to XML. */
	@XmlElement
	private String itemImage;

	/** The picture identification. */
	private PictureIdentification pictureIdentification;

	/** The ques img. */
	private CommonsMultipartFile quesImg;

	/**
	 * Gets the ques img.
	 * 
	 * @return the quesImg
	 */
	public CommonsMultipartFile getQuesImg() {
		// With XmlAccessType.NONE only @XmlElement fields are bound, so quesImg, both IDs and the
		// parent link stay out of XML. Annotating pictureIdentification would bind a parent whose
		// own image list leads back here, forming a loop.
		return quesImg;
	}

	/**
	 * Sets the ques img.
	 * 
	 * @param quesImg
	 *            the quesImg to set
	 */
	public void setQuesImg(CommonsMultipartFile quesImg) {
		// Spring clears multipart temporary storage when the request ends, so this value is only
		// usable during request handling. It does not fill in itemImage.
		this.quesImg = quesImg;
	}

	/**
	 * Gets the picture identificaton img id.
	 * 
	 * @return the pictureIdentificatonImgID
	 */
	public long getPictureIdentificatonImgID() {
		return pictureIdentificatonImgID;
	}

	/**
	 * Sets the picture identificaton img id.
	 * 
	 * @param pictureIdentificatonImgID
	 *            the pictureIdentificatonImgID to set
	 */
	public void setPictureIdentificatonImgID(long pictureIdentificatonImgID) {
		this.pictureIdentificatonImgID = pictureIdentificatonImgID;
	}

	/**
	 * Gets the fk item language id.
	 * 
	 * @return the fkItemLanguageID
	 */
	public long getFkItemLanguageID() {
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
	 * Gets the item image.
	 * 
	 * @return the itemImage
	 */
	public String getItemImage() {
		return itemImage;
	}

	/**
	 * Sets the item image.
	 * 
	 * @param itemImage
	 *            the itemImage to set
	 */
	public void setItemImage(String itemImage) {
		this.itemImage = itemImage;
	}

	/**
	 * Gets the picture identification.
	 * 
	 * @return the picture identification
	 */
	public PictureIdentification getPictureIdentification() {
		// Back reference to the owning PictureIdentification. Setting it does not add this image
		// to that object's image list.
		return pictureIdentification;
	}

	/**
	 * Sets the picture identification.
	 * 
	 * @param pictureIdentification
	 *            the new picture identification
	 */
	public void setPictureIdentification(
			PictureIdentification pictureIdentification) {
		this.pictureIdentification = pictureIdentification;
	}

}
