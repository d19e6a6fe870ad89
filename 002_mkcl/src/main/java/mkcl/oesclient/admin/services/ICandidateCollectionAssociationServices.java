/*
 * Declares how candidates are tied to collections: an add from a view model, lookups by exam event
 * and collection, by collection alone or all at once, and removal.
 */
package mkcl.oesclient.admin.services;

import java.util.List;

import mkcl.oesclient.model.CandidateCollectionAssociation;
import mkcl.oesclient.viewmodel.ViewModelDivisonExamEvenAssociation;

/**
 * Interface  of	 CandidateCollectionAssociationServices methods declaration
 *
 */

public interface ICandidateCollectionAssociationServices 
{

	boolean addCandidateCollectionAssociation(ViewModelDivisonExamEvenAssociation viewModel);

	List<CandidateCollectionAssociation> getCandidateCollectionAssociationByEventCollectionID(
			long examEventID, long collectionID);

	/**
	 * Removal is keyed by the same exam event and collection pair as the lookup above, and reports
	 * its outcome as a boolean.
	 */
	boolean deleteCandidateCollectionAssociation(long examEventID, long collectionID);

	List<CandidateCollectionAssociation> getAllCandidateCollectionAssociation();

	List<CandidateCollectionAssociation> getCandidateCollectionAssociationByCollectionID(
			long collectionID);
	
}
