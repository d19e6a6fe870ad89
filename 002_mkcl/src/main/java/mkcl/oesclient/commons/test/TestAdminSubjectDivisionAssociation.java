/*
 * Exercises the admin display-category/collection association service through its interface in
 * three ways: saving one association built from fixed ids, listing associations for a user and
 * exam event, and deleting them by user and event. Only deleteDivisionMaster carries @Test, so
 * JUnit runs just the delete, and the other two run only when called directly.
 */
package mkcl.oesclient.commons.test;

import java.util.List;

import mkcl.baseoesclient.model.AdminDisplayCategoryCollectionAssociation;
import mkcl.oesclient.admin.services.AdminDisplayCategoryCollectionAssociationServImpl;
import mkcl.oesclient.admin.services.IAdminDisplayCategoryCollectionAssociationService;

import org.junit.Assert;
import org.junit.Test;

public class TestAdminSubjectDivisionAssociation {
	private IAdminDisplayCategoryCollectionAssociationService serve = 
			new AdminDisplayCategoryCollectionAssociationServImpl();
	
	
	public void testSave(){
		AdminDisplayCategoryCollectionAssociation obj = new 
				AdminDisplayCategoryCollectionAssociation();
				obj.setFkUserID(1);
				obj.setFkDisplayCategoryID(1L);
				obj.setFkCollectionID(1);
				obj.setFkExamEventID(1);
				serve.saveAdminDisplayCategoryAssociation(obj);
				// Reads the ID from the same object that was passed to save, so it prints whatever
				// value the save call left on that object.
				System.out.println("ID: "+obj.getAdminSubjectDivisionAssociationID());
	}
	
	public void listSubAdmin(){
		List<AdminDisplayCategoryCollectionAssociation> list = 
							serve.getListDisplayCategoryAdminByUserIDExamEventID(15, 1);
		for(AdminDisplayCategoryCollectionAssociation subAdmin:list){
			System.out.println("primaryK: "+subAdmin.getAdminSubjectDivisionAssociationID());
			System.out.println("userK: "+subAdmin.getFkUserID());
			System.out.println("subidK: "+subAdmin.getFkDisplayCategoryID());
			System.out.println("dividK: "+subAdmin.getFkCollectionID());
			System.out.println("exameventidK: "+subAdmin.getFkExamEventID());
		}
	}
	@Test
	public void deleteDivisionMaster(){
		// Passes only when the service returns true for user 49 and event 2.
		Assert.assertEquals(true,serve.deleteAdminSubjectDisplayCategoryAssociationByUserIDExamEventID(49,2));
		
	}
	
	}
