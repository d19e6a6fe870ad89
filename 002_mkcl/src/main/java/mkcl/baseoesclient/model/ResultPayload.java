/*
 * Wraps a list of EraResultTransferLog records; the setter stores the caller's list itself, not a
 * copy, and null stays null.
 */
package mkcl.baseoesclient.model;

import java.util.List;

public class ResultPayload {
	List<EraResultTransferLog> resultList;

	public List<EraResultTransferLog> getResultList() {
		return resultList;
	}

	public void setResultList(List<EraResultTransferLog> resultList) {
		this.resultList = resultList;
	}
	
	
}
