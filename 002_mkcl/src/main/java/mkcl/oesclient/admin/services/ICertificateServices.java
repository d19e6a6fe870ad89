/*
 * Declares one lookup that builds batch certificate data from a list of schedule ids.
 */
package mkcl.oesclient.admin.services;

import java.util.List;

import mkcl.oesclient.viewmodel.BatchCertificateViewModel;

/**
 * Interface of CertificateServices methods declaration
 */
public interface ICertificateServices {
	public BatchCertificateViewModel getCertificateData(List<Long> scheduleIDs);
}
