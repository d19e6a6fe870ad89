/*
 * Groups a Paper with its Section list and its PaperItemBankAssociation list as plain references
 * for one view. No code here links sections to item banks or checks that either list belongs to
 * the paper, and both lists stay null until set.
 */
package mkcl.oesclient.viewmodel;

import java.util.List;

import mkcl.oespcs.model.Paper;
import mkcl.oespcs.model.PaperItemBankAssociation;
import mkcl.oespcs.model.Section;

public class PaperSectionItemBankViewModel {

	private Paper paper;
	private List<Section> sections;
	private List<PaperItemBankAssociation> sectionItemBanks;

	public Paper getPaper() {
		return paper;
	}

	public void setPaper(Paper paper) {
		this.paper = paper;
	}

	public List<Section> getSections() {
		return sections;
	}

	public void setSections(List<Section> sections) {
		this.sections = sections;
	}

	public List<PaperItemBankAssociation> getSectionItemBanks() {
		return sectionItemBanks;
	}

	public void setSectionItemBanks(List<PaperItemBankAssociation> sectionItemBanks) {
		this.sectionItemBanks = sectionItemBanks;
	}

}
