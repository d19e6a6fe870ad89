/*
 * Checks how PaperServiceImpl and ItemBankImpl read papers, sections, marks and item bank
 * associations from the venue fixture. Paper 21 has sections 41 and 42, and both paper 21 and
 * paper 22 belong to event 1. Each test starts from Fixture.load(). The second test edits PAPER
 * and EXAMEVENTPAPERDETAILS directly to show how the paper type and the deleted flag change the
 * event lists.
 */
package mkcl.oesclient.commons.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import mkcl.oesclient.Fixture;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.oesclient.viewmodel.PaperSectionItemBankViewModel;
import mkcl.oespcs.model.Paper;
import mkcl.oespcs.model.PaperItemBankAssociation;
import mkcl.oespcs.model.PaperType;
import mkcl.oespcs.model.Section;
import mkcl.oesserver.model.ItemBank;

import org.junit.Before;
import org.junit.Test;

/** Papers, their sections and marks, and the item banks of a paper, from the core venue rows. */
public class PaperServiceImplTest {

	@Before
	public void loadVenue() throws Exception {
		Fixture.load();
	}

	@Test
	public void paperSectionsMarksAndEventPapers() {
		PaperServiceImpl service = new PaperServiceImpl();
		Paper paper = service.getpaperByPaperID(21);
		assertEquals("Mathematics Main", paper.getName());
		// Duration, item count and total marks all come back as strings.
		assertEquals("3600", paper.getDuration());
		assertEquals("10", paper.getTotalItem());
		assertEquals(PaperType.Preliminary, paper.getPaperType());
		assertTrue(paper.getIncludesSubItems());
		// An unknown paper id gives null.
		assertNull(service.getpaperByPaperID(999));

		List<Section> sections = service.getSectioncByPaperId(21);
		assertEquals(2, sections.size());
		// Sections come back ordered, with section 41 first.
		assertEquals(41, sections.get(0).getSectionID());
		assertEquals("1800", sections.get(0).getSectionDuration());
		assertEquals("6", sections.get(1).getSectionTotalItems());
		assertEquals("26", service.getPaperTotalMarks(21));

		// The boolean selects typing papers; with true the fixture yields none, while false lists
		// both papers of event 1.
		List<Paper> papers = service.getPaperAssociatedWithEvent(1, false);
		assertEquals(2, papers.size());
		assertEquals("Mathematics Practice", papers.get(1).getName());
		assertEquals("2", papers.get(1).getTotalItem());
		assertTrue(service.getPaperAssociatedWithEvent(1, true).isEmpty());
		assertEquals(2, service.getPapersByEventId(1).size());
		// Paper 22 has display category 2 on event 1, and 0 is returned when the event and paper
		// are not associated.
		assertEquals(2, service.getDisplayCategoryIdFromEventIdPaperId(1, 22));
		assertEquals(0, service.getDisplayCategoryIdFromEventIdPaperId(2, 22));
	}

	@Test
	public void typingPapersAreListedApartAndDeletedOnesNot() throws Exception {
		// Setting paper type 3 moves paper 22 out of the false list and into the true list.
		new ISqlOperationImpl().executeDMLQuery("UPDATE PAPER SET PAPERTYPE = 3 WHERE PAPERID = 22");
		PaperServiceImpl service = new PaperServiceImpl();
		assertEquals(22, service.getPaperAssociatedWithEvent(1, true).get(0).getPaperID());
		assertEquals(1, service.getPaperAssociatedWithEvent(1, false).size());
		// Flagging event paper 1 as deleted drops paper 21 from both lists, which leaves the false
		// list empty because paper 22 is now typing, and leaves getPapersByEventId with one paper.
		new ISqlOperationImpl().executeDMLQuery("UPDATE EXAMEVENTPAPERDETAILS SET DELETED = 1 WHERE EXAMEVENTPAPERID = 1");
		assertTrue(service.getPaperAssociatedWithEvent(1, false).isEmpty());
		assertEquals(1, service.getPapersByEventId(1).size());
	}

	@Test
	public void itemBanksOfAPaper() {
		ItemBankImpl service = new ItemBankImpl();
		ItemBank bank = service.getItemBankByItemBankID(52);
		assertEquals(52, bank.getItemBankID());
		assertEquals(1, bank.getBankTypeID());
		assertEquals("Skills", bank.getName());
		assertEquals("Mathematics", service.getItemRepository(1).getName());

		// The view model bundles the paper, its sections and the section item bank rows, and each
		// row links to its bank and its section.
		PaperSectionItemBankViewModel model = service.getPaperItemBankAssociationByPaperID(21);
		assertEquals("Mathematics Main", model.getPaper().getName());
		assertEquals(2, model.getSections().size());
		assertEquals("Section B - Skills", model.getSections().get(1).getSectionName());
		List<PaperItemBankAssociation> banks = model.getSectionItemBanks();
		assertEquals(2, banks.size());
		assertEquals(72, banks.get(1).getPaperItemBankID());
		assertEquals(52, banks.get(1).getItemBank().getItemBankID());
		assertEquals("IB52", banks.get(1).getItemBank().getCode());
		assertEquals(42, banks.get(1).getSection().getSectionID());
		// An unknown paper still returns a model, with a null paper inside it.
		assertNull(service.getPaperItemBankAssociationByPaperID(999).getPaper());
	}
}
