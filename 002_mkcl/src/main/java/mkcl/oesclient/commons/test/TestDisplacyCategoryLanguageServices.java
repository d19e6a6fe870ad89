/*
 * Declares a class that holds only a display-category language service field and has no test
 * methods.
 */
package mkcl.oesclient.commons.test;

import mkcl.oesclient.commons.services.DisplayCategoryLanguageServImpl;
import mkcl.oesclient.commons.services.IDisplayCategoryLanguageServices;

public class TestDisplacyCategoryLanguageServices {
	
	private IDisplayCategoryLanguageServices subjectLangServ = 
			new DisplayCategoryLanguageServImpl();
}
