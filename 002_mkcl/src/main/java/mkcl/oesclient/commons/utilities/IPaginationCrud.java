/*
 * Declares paged listing by start index and page size, either unfiltered or filtered on a named
 * property's value.
 */
package mkcl.oesclient.commons.utilities;

import java.util.List;

import org.springframework.ui.Model;

public interface IPaginationCrud{
	
	public <T> List<T> pagination(int first, int recordperpage, Model model) throws Exception;
	
	public <T,E> List<T> paginationByProperty(int first, int recordperpage, E searchText, String propertyName, Model model) throws Exception;
}
