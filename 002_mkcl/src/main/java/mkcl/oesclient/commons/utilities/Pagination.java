/*
 * Mutable holder for one page of a list. It carries page size, start offset, end, the list's name,
 * a property name and the objects themselves. The full constructor assigns its values as given,
 * without checks.
 */
package mkcl.oesclient.commons.utilities;

import java.util.ArrayList;
import java.util.List;

public class Pagination {

	/**
	 * Defaults of 5 per page starting at offset 0 apply only with the no-argument constructor.
	 */
	private Integer recordsPerPage = 5;
	private Integer start = 0;
	private Integer end;
	private String listName;
	private String propertyName;
	/**
	 * Raw list: the generic getter and setter let any element type in or out unchecked.
	 */
	private List objectList = new ArrayList();
	
	public Pagination() {
		super();
	}

	public <T> Pagination(Integer recordsPerPage, Integer start, Integer end, String listName, String searchText,String propertyName, List<T> objectList) {
		super();
		this.recordsPerPage = recordsPerPage;
		this.start = start;
		this.end = end;
		this.listName = listName;
		this.propertyName = propertyName;
		this.objectList = objectList;
	}

	public Integer getRecordsPerPage() {
		return recordsPerPage;
	}

	public void setRecordsPerPage(Integer recordsPerPage) {
		this.recordsPerPage = recordsPerPage;
	}

	public Integer getStart() {
		return start;
	}

	public void setStart(Integer start) {
		this.start = start;
	}

	public Integer getEnd() {
		return end;
	}

	public void setEnd(Integer end) {
		this.end = end;
	}

	public String getListName() {
		return listName;
	}

	public void setListName(String listName) {
		this.listName = listName;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	/**
	 * The caller's chosen T is not checked, so a wrong type fails only when an element is used;
	 * the stored list itself is returned.
	 */
	public <T> List<T> getObjectList() {
		return objectList;
	}

	public <T> void setObjectList(List<T> objectList) {
		this.objectList = objectList;
	}

	@Override
	public String toString() {
		return "Pagination [recordsPerPage=" + recordsPerPage + ", start=" + start + ", end=" + this.end + ", listName="
				+ listName + ",  propertyName=" + propertyName + ", objectList=" + objectList + "]";
	}

}
