/*
 * Form-style bean, not derived from OESSERVERBaseModel, carrying an item type and an item bank as
 * strings plus a list of selected language strings.
 */
package mkcl.oesserver.model;

import java.util.List;

public class ItemTreeViewModel {

	private String itemtype;
	private String itembank;

	/**
	 * Null until set; no check for duplicates or empty entries.
	 */
	private List<String> selectedLanguageList;

	public String getItemtype() {
		return itemtype;
	}

	public void setItemtype(String itemtype) {
		this.itemtype = itemtype;
	}

	public String getItembank() {
		return itembank;
	}

	public void setItembank(String itembank) {
		this.itembank = itembank;
	}

	public List<String> getSelectedLanguageList() {
		return selectedLanguageList;
	}

	public void setSelectedLanguageList(List<String> selectedLanguageList) {
		this.selectedLanguageList = selectedLanguageList;
	}

}
