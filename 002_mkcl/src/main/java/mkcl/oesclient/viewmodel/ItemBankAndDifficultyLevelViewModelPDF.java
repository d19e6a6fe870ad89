/*
 * JAXB-mapped holder for a list of ResultAnalysisViewModelPDF entries under the root element
 * ItemBankAndDifficultyLevelViewModelPDF. @XmlSeeAlso registers ResultAnalysisViewModelPDF with
 * the JAXB context built for this class.
 */
package mkcl.oesclient.viewmodel;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlRootElement(name = "ItemBankAndDifficultyLevelViewModelPDF")
@XmlSeeAlso ( { ResultAnalysisViewModelPDF.class })
public class ItemBankAndDifficultyLevelViewModelPDF {	
	
	private List<ResultAnalysisViewModelPDF> listResultAnalysisViewModelPDF;
	
	// The annotations sit on the getter, so JAXB binds through the property. The entries are
	// written inside one listResultAnalysisViewModelPDF wrapper element, with one
	// resultAnalysisViewModelPDF child element per entry.
	@XmlElementWrapper(name="listResultAnalysisViewModelPDF")
    @XmlElement(name="resultAnalysisViewModelPDF")
	public List<ResultAnalysisViewModelPDF> getListResultAnalysisViewModelPDF() {
		return listResultAnalysisViewModelPDF;
	}
	public void setListResultAnalysisViewModelPDF(
			List<ResultAnalysisViewModelPDF> listResultAnalysisViewModelPDF) {
		this.listResultAnalysisViewModelPDF = listResultAnalysisViewModelPDF;
	}
	
	
	
}
