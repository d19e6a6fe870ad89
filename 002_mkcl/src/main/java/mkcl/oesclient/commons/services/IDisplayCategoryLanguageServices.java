package mkcl.oesclient.commons.services;

import java.util.List;

import mkcl.oespcs.model.DisplayCategoryLanguage;

/**
 * Interface of methods for {@link DisplayCategoryLanguage}
 */
public interface IDisplayCategoryLanguageServices {

	/**
	 * It gives list of {@link DisplayCategoryLanguage} containing
	 * DisplayCategoryID and DisplayCategoryName from given LanguageID
	 * 
	 * @param languageID
	 *            (String)
	 * @param examEventID
	 *            (Long)
	 * @return {@link List} {@link DisplayCategoryLanguage}
	 */
	List<DisplayCategoryLanguage> getDisplayCategoryLanguageByClientIDDisplayCategoryIDNaturalLanguageID(
			String languageID, Long examEventID);

}
