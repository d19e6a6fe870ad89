/*
 * Pairs a list of ResultAnalysisViewModel entries with a map from Long keys to lists of plain
 * Object values. The values are untyped, so readers must cast each element, and the holder does no
 * checks and copies nothing.
 */
package mkcl.oesclient.viewmodel;

import java.util.List;
import java.util.Map;

public class ItemBankAndDifficultyLevelViewModel {
	
	private List<ResultAnalysisViewModel> listResultAnalysisViewModel;
	private Map<Long,List<Object>> userAnswerMap;

	public Map<Long, List<Object>> getUserAnswerMap() {
		return userAnswerMap;
    }

	public void setUserAnswerMap(Map<Long, List<Object>> userAnswerMap) {
		this.userAnswerMap = userAnswerMap;
    }

	public List<ResultAnalysisViewModel> getListResultAnalysisViewModel() {
		return listResultAnalysisViewModel;
	}

	public void setListResultAnalysisViewModel(List<ResultAnalysisViewModel> listResultAnalysisViewModel) {
		this.listResultAnalysisViewModel = listResultAnalysisViewModel;
	}


	

}
