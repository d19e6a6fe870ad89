/*
 * Implements IPaginationCrud, but both methods ignore their arguments and the Model and return
 * null, so callers get no list.
 */
package mkcl.oesclient.commons.utilities;

import java.util.List;

import org.springframework.ui.Model;

public class PaginationCrudImpl implements IPaginationCrud{

	@Override
	public <T> List<T> pagination(int startIndex, int recordsPerPage, Model model) throws Exception {
		return null;
	}

	@Override
	public <T, E> List<T> paginationByProperty(int start, int recordsPerPage, E substring, String property, Model model)
			throws Exception {
		return null;
	}

}
