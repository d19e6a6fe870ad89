/*
 * Tests batches through CollectionMasterServicesImpl and the candidates in them through
 * CandidateCollectionAssociationServicesImpl, with the venue data reloaded before each test. The
 * helpers build an unsaved batch and flatten results into names or candidate ids. The membership
 * tests replace the candidates of batch 1 in event 1 through a view model that carries the batch,
 * the event and the new list.
 */
package mkcl.oesclient.admin.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import mkcl.oesclient.Fixture;
import mkcl.oesclient.model.CandidateCollectionAssociation;
import mkcl.oesclient.model.CollectionMaster;
import mkcl.oesclient.viewmodel.ViewModelDivisonExamEvenAssociation;
import mkcl.oespcs.model.CollectionType;
import mkcl.oespcs.model.ExamEvent;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.junit.Before;
import org.junit.Test;

/** Batches (CollectionMasterServicesImpl) and the candidates in them (CandidateCollectionAssociationServicesImpl). */
public class CollectionMasterServicesImplTest {

	private final CollectionMasterServicesImpl batches = new CollectionMasterServicesImpl();
	private final CandidateCollectionAssociationServicesImpl members = new CandidateCollectionAssociationServicesImpl();

	@Before
	public void loadVenue() throws Exception {
		Fixture.load();
	}

	/**
	 * Type and event are left unset. Read back, such a batch shows type None and event 0.
	 */
	private static CollectionMaster batch(String name) {
		CollectionMaster batch = new CollectionMaster();
		batch.setCollectionName(name);
		batch.setCreatedBy("admin");
		batch.setDateCreated(new Date());
		return batch;
	}

	private static List<String> names(List<CollectionMaster> batches) {
		List<String> names = new ArrayList<String>();
		for (CollectionMaster batch : batches) {
			names.add(batch.getCollectionName());
		}
		return names;
	}

	/**
	 * Candidate ids of collection 1 in event 1, in service order.
	 */
	private List<Long> candidatesOfBatchOne() {
		List<Long> candidates = new ArrayList<Long>();
		for (CandidateCollectionAssociation row : members.getCandidateCollectionAssociationByEventCollectionID(1, 1)) {
			candidates.add(row.getFkCandidateID());
		}
		return candidates;
	}

	@Test
	public void batchIsAddedReadRenamedAndDeleted() {
		long id = batches.addCollectionMaster(batch("Evening Batch")).getCollectionID();
		assertTrue(id > 50001);
		CollectionMaster added = batches.getCollectionMasterOne(id);
		assertEquals("Evening Batch admin None 0", added.getCollectionName() + " " + added.getCreatedBy() + " "
				+ added.getCollectionType() + " " + added.getFkExamEventID());

		added.setCollectionName("Night Batch");
		added.setModifiedBy("admin");
		batches.updateCollectionMaster(added);
		List<String> names = names(batches.getCollectionMaster());
		assertTrue(names.containsAll(Arrays.asList("Batch A", "Lab Batch", "Night Batch")));
		assertFalse(names.contains("Evening Batch"));
		// pagination(1, 2) returns the names at positions 1 and 2 of getCollectionMaster's list.
		// So the first argument is an offset, the second a count, and the order matches the full
		// list.
		assertEquals(names.subList(1, 3), names(batches.pagination(1, 2)));
		assertEquals("admin", batches.getCollectionMasterOne(id).getModifiedBy());

		// After a delete the batch reads back as null, and a second delete of the same id returns
		// false.
		assertTrue(batches.deleteCollectionMaster(id));
		assertNull(batches.getCollectionMasterOne(id));
		assertFalse(batches.deleteCollectionMaster(id));
	}

	@Test
	public void batchKeepsItsTypeAndEvent() {
		CollectionMaster batch = batch("Evening Batch");
		batch.setCollectionType(CollectionType.Batch);
		batch.setFkExamEventID(1);
		CollectionMaster added = batches.getCollectionMasterOne(batches.addCollectionMaster(batch).getCollectionID());
		assertEquals("Batch 1", added.getCollectionType() + " " + added.getFkExamEventID());
	}

	@Test
	public void batchNameAlreadyTakenIsFoundAndAWeekPaperBatchIsKept() throws Exception {
		// " Batch A " with surrounding spaces is reported as taken, so the check ignores leading
		// and trailing blanks.
		assertTrue(batches.checkIfObjectAlreadyExist(batch(" Batch A ")));
		assertTrue(batches.checkIfObjectAlreadyExist(batch("Lab Batch")));
		assertFalse(batches.checkIfObjectAlreadyExist(batch("Night Batch")));

		long id = batches.addCollectionMaster(batch("Night Batch")).getCollectionID();
		assertTrue(batches.checkIfObjectAlreadyExist(batch("Night Batch")));
		// A week-paper row pointing at the batch makes the delete return false, and the batch
		// keeps its name.
		new ISqlOperationImpl().executeDMLQuery("INSERT INTO WEEKPAPERDIVISIONASSOCIATION (FKDIVISIONID) VALUES (" + id + ")");
		assertFalse(batches.deleteCollectionMaster(id));
		assertEquals("Night Batch", batches.getCollectionMasterOne(id).getCollectionName());
	}

	@Test
	public void candidatesOfABatchAreReplacedAndRemoved() {
		assertEquals("[11, 12, 13, 14]", candidatesOfBatchOne().toString());
		assertEquals("[Batch A]", names(batches.getListCollectionMasterAssociatedWithCandidates(1)).toString());
		assertEquals("[Batch A]", names(batches.getCollectionMasterByTypeAndEventId(CollectionType.Batch, 1L)).toString());
		assertTrue(batches.getCollectionMasterByTypeAndEventId(CollectionType.Division, 1L).isEmpty());

		ViewModelDivisonExamEvenAssociation viewModel = new ViewModelDivisonExamEvenAssociation();
		viewModel.setCollectionMaster(batches.getCollectionMasterOne(1));
		ExamEvent event = new ExamEvent();
		event.setExamEventID(1L);
		viewModel.setExamEvent(event);
		List<CandidateCollectionAssociation> list = new ArrayList<CandidateCollectionAssociation>();
		// The null candidate id is dropped. Candidates 14 and 12 replace all four earlier members,
		// in the order given.
		for (Long candidate : new Long[] { 14L, null, 12L }) {
			CandidateCollectionAssociation row = new CandidateCollectionAssociation();
			row.setFkCandidateID(candidate);
			row.setCreatedBy("admin");
			row.setDateCreated(new Date());
			list.add(row);
		}
		viewModel.setCandidateCollectionAssociationList(list);
		assertTrue(members.addCandidateCollectionAssociation(viewModel));
		assertEquals("[14, 12]", candidatesOfBatchOne().toString());
		assertEquals(2, members.getCandidateCollectionAssociationByCollectionID(1).size());
		// Counting over all associations also finds exactly two rows in collection 1.
		int inBatchOne = 0;
		for (CandidateCollectionAssociation row : members.getAllCandidateCollectionAssociation()) {
			inBatchOne += row.getFkCollectionID() == 1 ? 1 : 0;
		}
		assertEquals(2, inBatchOne);

		// Removing the candidates of batch 1 in event 1 also takes the batch off the list of
		// batches that have candidates.
		assertTrue(members.deleteCandidateCollectionAssociation(1, 1));
		assertTrue(candidatesOfBatchOne().isEmpty());
		assertTrue(batches.getListCollectionMasterAssociatedWithCandidates(1).isEmpty());
	}

	@Test
	public void aFailedReplacementKeepsTheBatch() {
		ViewModelDivisonExamEvenAssociation viewModel = new ViewModelDivisonExamEvenAssociation();
		viewModel.setCollectionMaster(batches.getCollectionMasterOne(1));
		ExamEvent event = new ExamEvent();
		event.setExamEventID(1L);
		viewModel.setExamEvent(event);
		// A view model without a candidate list makes the replacement return false, and the four
		// earlier members stay.
		assertFalse(members.addCandidateCollectionAssociation(viewModel));
		assertEquals("[11, 12, 13, 14]", candidatesOfBatchOne().toString());
	}
}
