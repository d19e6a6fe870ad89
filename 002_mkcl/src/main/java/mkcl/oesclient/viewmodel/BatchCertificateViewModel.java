/*
 * Carries a batch of CertificateViewModel entries, plus a request URL and a logo name, as one JAXB
 * document whose root element is certificateViewModelRoot.
 */
package mkcl.oesclient.viewmodel;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="certificateViewModelRoot")
public class BatchCertificateViewModel
{
	/**
	 * Has no access modifier, so JAXB's default binding skips the field itself and binds the list
	 * once, through the annotated public getter and setter.
	 */
	List<CertificateViewModel> listofCertificateViewModel;
	
	private String requestURL;
	
	private String logoName;
	
	public String getLogoName() {
		return logoName;
	}

	public void setLogoName(String logoName) {
		this.logoName = logoName;
	}

	public String getRequestURL() {
		return requestURL;
	}

	public void setRequestURL(String requestURL) {
		this.requestURL = requestURL;
	}

	/**
	 * Wraps the entries in a listofCertificateViewModel element, with one certificateViewModel
	 * child per entry in list order.
	 */
	@XmlElementWrapper(name="listofCertificateViewModel")
    @XmlElement(name="certificateViewModel")
	public List<CertificateViewModel> getListofCertificateViewModel() {
		return listofCertificateViewModel;
	}

	public void setListofCertificateViewModel(
			List<CertificateViewModel> listofCertificateViewModel) {
		this.listofCertificateViewModel = listofCertificateViewModel;
	}
	
	

}
