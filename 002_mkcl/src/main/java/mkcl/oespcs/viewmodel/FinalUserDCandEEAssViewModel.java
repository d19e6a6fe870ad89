/*
 * Wraps a list of UserDCandEEAssViewModel entries in one object, storing and returning the list
 * reference exactly as given, with no copy or null check.
 */
package mkcl.oespcs.viewmodel;

import java.util.List;

public class FinalUserDCandEEAssViewModel {
	
	private List<UserDCandEEAssViewModel> userDCandEEAssViewModelList;

	public List<UserDCandEEAssViewModel> getUserDCandEEAssViewModelList() {
		return userDCandEEAssViewModelList;
	}

	public void setUserDCandEEAssViewModelList(List<UserDCandEEAssViewModel> userDCandEEAssViewModelList) {
		this.userDCandEEAssViewModelList = userDCandEEAssViewModelList;
	}
}
