/*
 * Checks which subject and batch pairs of exam event 1 belong to a venue user: reading them per
 * user, saving a new pair and deleting all of a user's pairs. The single test runs as one sequence
 * on data loaded before it, so each assertion depends on what the earlier steps left behind.
 */
package mkcl.oesclient.admin.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import mkcl.baseoesclient.model.AdminDisplayCategoryCollectionAssociation;
import mkcl.oesclient.Fixture;

import org.junit.Before;
import org.junit.Test;

/** Which subjects (display categories) of which batches a venue user looks after. */
public class AdminDisplayCategoryCollectionAssociationServImplTest {

	private final AdminDisplayCategoryCollectionAssociationServImpl service = new AdminDisplayCategoryCollectionAssociationServImpl();

	@Before
	public void loadVenue() throws Exception {
		Fixture.load();
	}

	/**
	 * Each row of the user in event 1 becomes "batch X subject Y", in the service's order.
	 */
	private List<String> rows(long userId) {
		List<String> rows = new ArrayList<String>();
		for (AdminDisplayCategoryCollectionAssociation row : service.getListDisplayCategoryAdminByUserIDExamEventID(userId, 1)) {
			rows.add("batch " + row.getFkCollectionID() + " subject " + row.getFkDisplayCategoryID());
		}
		return rows;
	}

	@Test
	public void userIsGivenSubjectsOfABatchAndLosesThem() {
		assertEquals("[batch 1 subject 1, batch 1 subject 2]", rows(2).toString());
		assertTrue(rows(1).isEmpty());

		AdminDisplayCategoryCollectionAssociation association = new AdminDisplayCategoryCollectionAssociation();
		association.setFkUserID(1L);
		association.setFkDisplayCategoryID(2L);
		association.setFkCollectionID(1L);
		association.setFkExamEventID(1L);
		// The save returns the association with its generated id filled in. The test requires that
		// id to exceed 2 and then finds it on user 1's first row.
		long id = service.saveAdminDisplayCategoryAssociation(association).getAdminSubjectDivisionAssociationID();
		assertTrue(id > 2);
		assertEquals("[batch 1 subject 2]", rows(1).toString());
		assertEquals(id, service.getListDisplayCategoryAdminByUserIDExamEventID(1, 1).get(0).getAdminSubjectDivisionAssociationID());

		// Deleting user 2's rows in event 1 leaves the row just saved for user 1 in place.
		assertTrue(service.deleteAdminSubjectDisplayCategoryAssociationByUserIDExamEventID(2, 1));
		assertTrue(rows(2).isEmpty());
		assertEquals(1, rows(1).size());
	}
}
