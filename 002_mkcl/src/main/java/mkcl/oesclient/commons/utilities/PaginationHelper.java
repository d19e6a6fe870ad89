/*
 * Builds one page of a list into a Spring Model and works out the page bounds and the previous and
 * next flags. pagination, paginationNext and paginationPrev each compute a start offset and fetch
 * rows through getObjectList or getObjectListForSearchString, but only when the class argument is
 * null. Each of them then calls updateModel. The Pagination object carries the state between
 * requests: start, end, records per page, list name and the fetched list. Only pagination fills in
 * recordsPerPage when it is zero, so the other two rely on it having been set already.
 */
package mkcl.oesclient.commons.utilities;

import java.util.List;
import java.util.Properties;

import org.springframework.ui.Model;

public class PaginationHelper {

	/**
	 * Model attribute key under which the Pagination object is published for the view.
	 */
	protected final String PAGINATIONSTRING = "pagination";

	protected IPaginationCrud paginationImpl = new PaginationCrudImpl();

	/**
	 * Always fetches from offset 0. A searchText that is null or equals "" selects the plain list
	 * and anything else selects the search list.
	 */
	public <E> void pagination(final Class clazzName,
			Pagination pagination, E searchText, Model model) throws Exception {
		// Must run before any offset arithmetic, because a recordsPerPage of 0 would keep every
		// later page at offset 0.
		setRecordsPerPage(pagination);
		if (searchText != null && !searchText.equals("")) {
			if (clazzName == null) {
				pagination.setObjectList(getObjectListForSearchString(
						0, pagination, searchText, model));
				if (pagination.getListName().length() < 1) {
					throw new Exception(
							"You have to setListName into pagination class object");
				}
			}
		} else {
			if (clazzName == null) {
				pagination.setObjectList(getObjectList(0,
						pagination, model));
				if (pagination.getListName().length() < 1) {
					throw new Exception(
							"You have to setListName into pagination class object");
				}
			}
		}
		updateModel(clazzName, 0, pagination, searchText, model);
	}

	/**
	 * Moves forward by one page. For example, start 20 with 10 per page fetches from offset 30;
	 * updateModel falls back to the previous page if that fetch comes back empty.
	 */
	public <T, E> void paginationNext(final Class<T> className,
			Pagination pagination, E searchText, Model model) throws Exception {
		try {
			int start = pagination.getStart();
			start = start + pagination.getRecordsPerPage();
			// Reached only when recordsPerPage is zero or negative, because start itself is never
			// stored below 0.
			if (start <= 0) {
				model.addAttribute("disablePrev", true);
				start = 0;
			}
			if (searchText != null && !searchText.equals("")) {
				if (className == null) {
					pagination
							.setObjectList(getObjectListForSearchString(start,
									pagination, searchText, model));
					if (pagination.getListName().length() < 1) {
						throw new Exception(
								"You have to setListName into pagination class object");
					}
				}
			} else {
				if (className == null) {
					pagination.setObjectList(getObjectList(start, pagination,
							model));
					if (pagination.getListName().length() < 1) {
						throw new Exception(
								"You have to setListName into pagination class object");
					}
				}
			}
			updateModel(className, start, pagination, searchText, model);
		} catch (Exception ex) {
			throw new Exception(ex);
		}
	}

	/**
	 * Moves back one page by using the current start as the new end. For example, start 20, end
	 * 30, 10 per page gives end 20 and start 10.
	 */
	public <T, E> void paginationPrev(final Class<T> className,
			Pagination pagination, E searchText, Model model) throws Exception {
		try {
			int start = pagination.getStart();
			int end = pagination.getEnd();
			// When end equals recordsPerPage (the first full page, e.g. start 0 and end 10), the
			// bounds are left as they are, so the first page is fetched again.
			if (end != pagination.getRecordsPerPage()) {
				end = start;
				start = end - pagination.getRecordsPerPage();
			}
			if (start <= 0) {
				model.addAttribute("disablePrev", true);
				start = 0;
			}
			if (end <= 0) {
				model.addAttribute("disablePrev", true);
				end = 1;
			}
			if (searchText != null && !searchText.equals("")) {
				if (className == null) {
					pagination
							.setObjectList(getObjectListForSearchString(start,
									pagination, searchText, model));
					if (pagination.getListName().length() < 1) {
						throw new Exception(
								"You have to setListName into pagination class object");
					}
				}
			} else {
				if (className == null) {
					pagination.setObjectList(getObjectList(start, pagination,
							model));
					if (pagination.getListName().length() < 1) {
						throw new Exception(
								"You have to setListName into pagination class object");
					}
				}
			}
			updateModel(className, start, pagination, searchText, model);
		} catch (Exception ex) {
			throw new Exception(ex);
		}
	}

	/**
	 * Returns null here. With a null list, updateModel publishes a fresh Pagination instead of the
	 * caller's.
	 */
	public <T> List<T> getObjectList(int start, Pagination pagination,
			Model model) throws Exception {
		return null;
	}

	/**
	 * Like getObjectList, this returns null here, and updateModel then takes its null-list branch.
	 */
	public <T, E> List<T> getObjectListForSearchString(int start,
			Pagination pagination, E searchText, Model model) throws Exception {
		return null;
	}

	/**
	 * An empty page means the caller went past the end. The previous page is fetched again from
	 * start minus recordsPerPage, floored at 0, and Next is disabled. For example, start 30, 10
	 * per page and no rows refetch from offset 20, which stores start 20 and end 30.
	 */
	private <T, E> void updateModel(Class<T> className, int start,
			Pagination pagination, E searchText, Model model) throws Exception {
		boolean hasNext = true;
		if ((List<?>) pagination.getObjectList() != null
				&& pagination.getObjectList().size() == 0) {
			if (searchText != null && !searchText.equals("")) {
				if (className == null) {
					if (start - pagination.getRecordsPerPage() < 0) {
						pagination.setObjectList(getObjectListForSearchString(
								0, pagination, searchText, model));
					} else {
						pagination.setObjectList(getObjectListForSearchString(
								start - pagination.getRecordsPerPage(),
								pagination, searchText, model));
					}
					if (pagination.getListName().length() < 1) {
						throw new Exception(
								"You have to setListName into pagination class object");
					}
				}
			} else {
				if (className == null) {
					if (start - pagination.getRecordsPerPage() < 0) {
						pagination.setObjectList(getObjectList(0, pagination,
								model));
					} else {
						pagination.setObjectList(getObjectList(start
								- pagination.getRecordsPerPage(), pagination,
								model));
					}
					if (pagination.getListName().length() < 1) {
						throw new Exception(
								"You have to setListName into pagination class object");
					}
				}
			}
			if (start - pagination.getRecordsPerPage() < 0) {
				pagination.setStart(0);
			} else {
				pagination.setStart(start - pagination.getRecordsPerPage());
			}
			pagination.setEnd(start);
			model.addAttribute(PAGINATIONSTRING, pagination);
			model.addAttribute("disableNext", true);
			// Clearing hasNext keeps the later branch from overwriting the start and end just set.
			hasNext = false;
		}
		model.addAttribute(pagination.getListName(), pagination.getObjectList());
		// A short page, such as 7 rows when 10 are expected, also marks the last page.
		if ((List<?>) pagination.getObjectList() != null
				&& pagination.getObjectList().size() < pagination
						.getRecordsPerPage()) {
			model.addAttribute("disableNext", true);
		}
		if ((List<?>) pagination.getObjectList() != null
				&& pagination.getObjectList().size() == 0) {
			int tempStart = start - pagination.getRecordsPerPage();
			if (tempStart < 0) {
				tempStart = 0;
			}
			pagination.setStart(tempStart);
			pagination.setEnd(tempStart + pagination.getRecordsPerPage());
			model.addAttribute(PAGINATIONSTRING, pagination);
		} else if ((List<?>) pagination.getObjectList() != null && hasNext == true) {
			pagination.setStart(start);
			pagination.setEnd(start + pagination.getObjectList().size());
			model.addAttribute(PAGINATIONSTRING, pagination);
		}

		if ((List<?>) pagination.getObjectList() == null) {
			model.addAttribute(PAGINATIONSTRING, new Pagination());
			model.addAttribute(pagination.getListName(),
					pagination.getObjectList());
		}
		model.addAttribute("searchText", searchText);
	}

	/**
	 * Reads the default page size from the global.recordsPerPage property, and only when none is
	 * set. A missing or non-numeric value makes Integer.parseInt throw a NumberFormatException.
	 */
	private int setRecordsPerPage(Pagination pagination) {
		if (pagination.getRecordsPerPage() == 0) {
			Properties properties = MKCLUtility.loadMKCLPropertiesFile();
			String recordsPerPageStr = properties
					.getProperty("global.recordsPerPage");
			pagination.setRecordsPerPage(Integer.parseInt(recordsPerPageStr));
		}
		return pagination.getRecordsPerPage();
	}

	/**
	 * Turns a Class into a list attribute name, e.g. "class a.b.Exam" becomes "ExamList".
	 */
	private <T> String getObjectListName(Class<T> clazz) {
		String className = clazz.toString();
		return className.substring(className.lastIndexOf(".") + 1) + "List";
	}
}
