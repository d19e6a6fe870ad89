/*
 * Checks that SectionServiceImpl lists the sections of paper 22 from the fixture: exactly one, id
 * 43, named "Practice".
 */
package mkcl.oesclient.solo.services;

import static org.junit.Assert.assertEquals;

import java.util.List;

import mkcl.oesclient.Fixture;
import mkcl.oespcs.model.Section;

import org.junit.Test;

/** The section list of a paper. */
public class SectionServiceImplTest {

	@Test
	public void sectionsOfAPaper() throws Exception {
		Fixture.load();
		List<Section> sections = new SectionServiceImpl().getSectionListByPaperId(22);
		assertEquals(1, sections.size());
		assertEquals(43, sections.get(0).getSectionID());
		assertEquals("Practice", sections.get(0).getSectionName());
	}
}
