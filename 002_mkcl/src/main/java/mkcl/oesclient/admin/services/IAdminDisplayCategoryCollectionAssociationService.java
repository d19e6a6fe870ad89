package mkcl.oesclient.admin.services;

import java.util.List;

import mkcl.baseoesclient.model.AdminDisplayCategoryCollectionAssociation;

/**
 * Interface  of	 AdminDisplayCategoryCollectionAssociationServices methods declaration
 *
 */

public interface IAdminDisplayCategoryCollectionAssociationService 
{
	/**
	 * 
	 * Saves an admin display category association.
	 * @param adminDisplayCategoryCollectionAssociation entered by user.
	 * 
	 */
	public AdminDisplayCategoryCollectionAssociation saveAdminDisplayCategoryAssociation(AdminDisplayCategoryCollectionAssociation adminDisplayCategoryCollectionAssociation);
	
	/**
	 * 
	 * Lists the admin display category associations for a user and exam event.
	 * @param userID user id.
	 * @param tma_fkExamEventID exam event id.
	 * 
	 */
	 
	public List<AdminDisplayCategoryCollectionAssociation> getListDisplayCategoryAdminByUserIDExamEventID(long userID,long tma_fkExamEventID);
	
	/**
	 * 
	 * Deletes the admin display category associations for a user and exam event.
	 * @param userID user id.
	 * @param tma_fkExamEventID exam event id.
	 * 
	 */
	public boolean deleteAdminSubjectDisplayCategoryAssociationByUserIDExamEventID(long userID,long tma_fkExamEventID);
	
	
}
