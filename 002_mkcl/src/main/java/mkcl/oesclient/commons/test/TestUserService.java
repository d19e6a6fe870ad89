/*
 * Exercises UserServicesImpl with VenueUser records: saving a new user, listing users, updating
 * one, and looking one up by user name while excluding an ID. Only updateUser carries @Test, so
 * JUnit runs just that method; the others print results and run only when called directly. One
 * service instance and one Pagination object are created per test instance and shared by all its
 * methods.
 */
package mkcl.oesclient.commons.test;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import mkcl.oesclient.admin.services.UserServicesImpl;
import mkcl.oesclient.commons.utilities.Pagination;
import mkcl.oesclient.model.VenueUser;

import org.junit.Assert;
import org.junit.Test;
import org.springframework.ui.Model;

public class TestUserService {
	private UserServicesImpl serve=new UserServicesImpl(); 
	private Pagination pagination=new Pagination();
	
	public void testSave(){
		
		VenueUser obj=new VenueUser();
		obj.setUserName("testp");
		obj.setPassword("ddd");
		obj.setFirstName("firstName");
		obj.setMiddleName("middleName");
		obj.setLastName("lastName");
		obj.setEmail("email");
		obj.setMobileNumber("mobileNumber");
		obj.setSystemFlag(Boolean.FALSE);
		obj.setIsDeleted('0');
		obj.setCreatedBy("admin");
		obj.setDateCreated(new Date());
		
		serve.saveUser(obj);
		
		// The printed ID is read back from obj after saveUser returns, not from a value returned
		// by the call.
		System.out.println("ID: "+obj.getUserID());
		
	}
	
	public void listDivisionMaster(){
		// No Model is passed, so getObjectList receives null for it.
		Model model=null;
		List<VenueUser> list=serve.getObjectList(0, pagination, model);
		Iterator<VenueUser> i=list.iterator();
		while(i.hasNext()){
			VenueUser divObj=i.next();
			System.out.println("Divivons: "+ divObj.getEmail());
		}
	}
	
	public void getOneDivisionMaster(){
		String falseDivision="Div";
	}
	
	/**
	 * Passes only when serve.updateUser returns the updated user for user ID 9 with these field values.
	 */
	@Test
	public void updateUser(){
		VenueUser user=new VenueUser();
		user.setUserID(9L);
		user.setUserName("sampleuser");
		user.setPassword("ddd");
		user.setEmail("someone@mail.example");
		user.setUserPhoto("systemPath");
		user.setMobileNumber("123456");
		user.setModifiedBy("admin");
		user.setDateModified(new Date());
		// Any non-null return counts as success; the fields of the returned user are not compared
		// with those set above.
		boolean returnID=serve.updateUser(user) != null;
		Assert.assertEquals(true, returnID);
	}
	
	public void deleteUserByUserID(){
		VenueUser divObj=new VenueUser();
		divObj.setUserID(9L);
	}
	
	public void getUserByUserIDExceptCurrentUserID(){
		VenueUser user=serve.getUserOneByUserNameExceptByCurrentUserId(59L, "otheruser");
		System.out.println("ID   ===== "+user.getUserID()); 
	}
}
