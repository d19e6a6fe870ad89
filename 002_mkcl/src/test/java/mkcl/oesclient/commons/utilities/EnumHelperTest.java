/*
 * Checks the two EnumHelper classes, the one in this package and mkcl.oes.commons.EnumHelper,
 * against the same rules. Both map enum constants to display text, using the @Display Text when it
 * is present and the constant's name otherwise. Both also look up constants by name and convert a
 * number back into a constant with fromValue. EnumHelperTag turns an ItemType name into its label
 * and gives an empty string when no label is found.
 */
package mkcl.oesclient.commons.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Map;

import mkcl.baseoesclient.model.LogType;
import mkcl.oespcs.model.ExamWindowMode;
import mkcl.oesserver.model.ItemType;

import org.junit.Test;

/** Enum display texts and lookups in both packages. */
public class EnumHelperTest {

	/**
	 * Local enum with one annotated constant and one plain constant, so both display branches are
	 * covered.
	 */
	enum Colour {
		@Display(Text = "Deep Red") RED, GREEN
	}

	@Test
	public void itemTypeTextsComeFromTheirDisplayLabels() {
		Map<ItemType, String> all = mkcl.oes.commons.EnumHelper.getAllEnumElement(ItemType.class);
		// All 16 ItemType constants are present, and the first key is MCSC, so the map keeps
		// declaration order.
		assertEquals(16, all.size());
		assertEquals(ItemType.MCSC, all.keySet().iterator().next());
		assertEquals("Match The Pairs", all.get(ItemType.MP));
		assertEquals("Multiple Choice Multiple Correct", EnumHelperTag.enumItemTypeTag("MCMC"));
	}

	@Test
	public void lookupByTextGivesTheConstantAndNothingForAnUnknownName() {
		assertEquals(Collections.singletonMap(ItemType.PI, "Picture Identification"),
				mkcl.oes.commons.EnumHelper.getEnumElementByString(ItemType.class, "PI"));
		assertEquals(Collections.singletonMap(Colour.RED, "Deep Red"), EnumHelper.getEnumElementByString(Colour.class, "RED"));
		// An unknown name gives an empty map; for EnumHelperTag, both an unknown name and null
		// give an empty string.
		assertTrue(mkcl.oes.commons.EnumHelper.getEnumElementByString(ItemType.class, "XYZ").isEmpty());
		assertTrue(EnumHelper.getEnumElementByString(Colour.class, "BLUE").isEmpty());
		assertEquals("", EnumHelperTag.enumItemTypeTag("XYZ"));
		assertEquals("", EnumHelperTag.enumItemTypeTag(null));
	}

	@Test
	public void aConstantWithoutDisplayShowsItsName() {
		Map<Colour, String> all = EnumHelper.getAllEnumElement(Colour.class);
		assertEquals("Deep Red", all.get(Colour.RED));
		assertEquals("GREEN", all.get(Colour.GREEN));
		assertEquals("GREEN", mkcl.oes.commons.EnumHelper.getAllEnumElement(Colour.class).get(Colour.GREEN));
	}

	@Test
	public void fromValueMatchesValWithEnumValueElseTheOrdinal() {
		// LogType value 4 maps to TestEnd and 8 matches nothing, so null is returned; ItemType 2
		// maps to PI, and a class that is not an enum gives null.
		assertEquals(LogType.TestEnd, EnumHelper.fromValue(LogType.class, 4));
		assertNull(EnumHelper.fromValue(LogType.class, 8));
		assertEquals(ExamWindowMode.FullScreen, EnumHelper.fromValue(ExamWindowMode.class, 1));
		assertEquals(ItemType.PI, mkcl.oes.commons.EnumHelper.fromValue(ItemType.class, 2));
		assertNull(EnumHelper.fromValue(String.class, 0));
		assertNull(mkcl.oes.commons.EnumHelper.fromValue(String.class, 0));
	}
}
