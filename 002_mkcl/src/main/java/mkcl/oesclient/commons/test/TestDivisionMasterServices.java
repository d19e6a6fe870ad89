/*
 * Calls the collection master service to add one named collection and print its ID, and to compare
 * a fetched collection's name with an expected string. Neither method carries @Test, so JUnit runs
 * neither of them.
 */
package mkcl.oesclient.commons.test;

import mkcl.oesclient.admin.services.CollectionMasterServicesImpl;
import mkcl.oesclient.admin.services.ICollectionMasterServices;
import mkcl.oesclient.model.CollectionMaster;

import org.junit.Assert;

public class TestDivisionMasterServices {
	private ICollectionMasterServices divisionMasterServices = 
									new CollectionMasterServicesImpl();
	
	public void testSaveDivisionMaster(){
		CollectionMaster collectionMaster = new CollectionMaster();
		collectionMaster.setCollectionName("DIVISION Five");
		divisionMasterServices.addCollectionMaster(collectionMaster);
		System.out.println("ID: "+collectionMaster.getCollectionID());
	}
	
	public void getOneDivisionMaster(){
		String division = "DIVISION ONE";
		String falseDivision = "Div";
		// Passes only if collection 2 is named exactly "Div".
		Assert.assertEquals(falseDivision,divisionMasterServices.getCollectionMasterOne(2).getCollectionName());
	}
}
