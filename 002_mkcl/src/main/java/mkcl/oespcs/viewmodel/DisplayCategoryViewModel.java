/*
 * Wraps a list of DisplayCategory objects in one object. The setter stores the given list
 * reference as-is, and the getter hands the same reference back.
 */
package mkcl.oespcs.viewmodel;

import java.util.List;

import mkcl.oespcs.model.DisplayCategory;

public class DisplayCategoryViewModel {

	private List<DisplayCategory> displayCategoryList;

	public List<DisplayCategory> getDisplayCategoryList() {
		return displayCategoryList;
	}

	public void setDisplayCategoryList(List<DisplayCategory> displayCategoryList) {
		this.displayCategoryList = displayCategoryList;
	}

}
