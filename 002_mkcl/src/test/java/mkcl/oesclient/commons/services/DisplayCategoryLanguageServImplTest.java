/*
 * Loads the fixture once for the class, since both lookups only read. names() renders each entry
 * as "id=name;" in list order, so the assertions check order as well as names. Language code "mr"
 * with id 1L gives the localised names, and event 1 gives its default-language names. A null id or
 * event 2 gives an empty list rather than null.
 */
package mkcl.oesclient.commons.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import mkcl.oesclient.Fixture;
import mkcl.oespcs.model.DisplayCategoryLanguage;

import org.junit.BeforeClass;
import org.junit.Test;

/** The names of event 1's display categories, in a given language and in the event's default language. */
public class DisplayCategoryLanguageServImplTest {

	@BeforeClass
	public static void loadVenue() throws Exception {
		Fixture.load();
	}

	private static String names(List<DisplayCategoryLanguage> list) {
		StringBuilder names = new StringBuilder();
		for (DisplayCategoryLanguage language : list) {
			names.append(language.getFkDisplayCategoryID()).append('=').append(language.getDisplayCategoryName()).append(';');
		}
		return names.toString();
	}

	@Test
	public void categoryNamesByLanguageAndInTheDefaultLanguage() {
		DisplayCategoryLanguageServImpl service = new DisplayCategoryLanguageServImpl();
		assertEquals("1=गणित;2=सराव;", names(service.getDisplayCategoryLanguageByClientIDDisplayCategoryIDNaturalLanguageID("mr", 1L)));
		assertEquals("1=Mathematics;2=Practice;", names(service.getDisplayCategoryLanguageByEventID(1)));
		assertTrue(service.getDisplayCategoryLanguageByClientIDDisplayCategoryIDNaturalLanguageID("en", null).isEmpty());
		assertTrue(service.getDisplayCategoryLanguageByEventID(2).isEmpty());
	}
}
