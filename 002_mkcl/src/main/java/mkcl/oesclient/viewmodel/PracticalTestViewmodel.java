/*
 * Bundles seven lookup maps for a practical test, covering practicals, function and parameter
 * masters, pre-tests and their parameters, and answers and their parameters. Each getter hands
 * back the very map the setter stored. Callers that add to or remove from a returned map therefore
 * change what every other holder of this object sees.
 */
package mkcl.oesclient.viewmodel;

import java.util.Map;

import mkcl.oesserver.model.FunctionMaster;
import mkcl.oesserver.model.ParameterMaster;
import mkcl.oesserver.model.Practical;
import mkcl.oesserver.model.PracticalAnswer;
import mkcl.oesserver.model.PracticalAnswerParameter;
import mkcl.oesserver.model.PracticalPreTest;
import mkcl.oesserver.model.PracticalPreTestParameter;

// Container for practical test information, keyed by ID.
public class PracticalTestViewmodel {
	/**
	 * The fields are package-private, so other classes in this package can replace a map without
	 * the setter. Every map stays null until assigned.
	 */
	Map<Long, Practical> practicalMap;
	Map<Long, FunctionMaster> fumctionMasterMap;
	Map<Long, ParameterMaster> parameterMasterMap;
	Map<Long, PracticalPreTest> practicalPreTestMap;
	Map<Long, PracticalPreTestParameter> practicalPretestParameterMap;
	Map<Long, PracticalAnswer> practicalAnswerMap;
	Map<Long, PracticalAnswerParameter> practicalAnswerParameterMap;

	/**
	 * Keys are boxed Long. A lookup such as getPracticalMap().get(5) boxes 5 to Integer and finds
	 * nothing, even when an entry for 5L exists, so pass long values such as 5L.
	 */
	public Map<Long, Practical> getPracticalMap() {
		return practicalMap;
	}

	public void setPracticalMap(Map<Long, Practical> practicalMap) {
		this.practicalMap = practicalMap;
	}

	public Map<Long, FunctionMaster> getFumctionMasterMap() {
		return fumctionMasterMap;
	}

	public void setFumctionMasterMap(Map<Long, FunctionMaster> fumctionMasterMap) {
		this.fumctionMasterMap = fumctionMasterMap;
	}

	public Map<Long, ParameterMaster> getParameterMasterMap() {
		return parameterMasterMap;
	}

	public void setParameterMasterMap(Map<Long, ParameterMaster> parameterMasterMap) {
		this.parameterMasterMap = parameterMasterMap;
	}

	public Map<Long, PracticalPreTest> getPracticalPreTestMap() {
		return practicalPreTestMap;
	}

	public void setPracticalPreTestMap(Map<Long, PracticalPreTest> practicalPreTestMap) {
		this.practicalPreTestMap = practicalPreTestMap;
	}

	public Map<Long, PracticalPreTestParameter> getPracticalPretestParameterMap() {
		return practicalPretestParameterMap;
	}

	public void setPracticalPretestParameterMap(Map<Long, PracticalPreTestParameter> practicalPretestParameterMap) {
		this.practicalPretestParameterMap = practicalPretestParameterMap;
	}

	public Map<Long, PracticalAnswer> getPracticalAnswerMap() {
		return practicalAnswerMap;
	}

	public void setPracticalAnswerMap(Map<Long, PracticalAnswer> practicalAnswerMap) {
		this.practicalAnswerMap = practicalAnswerMap;
	}

	public Map<Long, PracticalAnswerParameter> getPracticalAnswerParameterMap() {
		return practicalAnswerParameterMap;
	}

	public void setPracticalAnswerParameterMap(Map<Long, PracticalAnswerParameter> practicalAnswerParameterMap) {
		this.practicalAnswerParameterMap = practicalAnswerParameterMap;
	}

}
