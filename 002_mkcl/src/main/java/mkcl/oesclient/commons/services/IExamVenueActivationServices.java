package mkcl.oesclient.commons.services;

import mkcl.oesclient.viewmodel.ExamVenueActivationViewModel;
import mkcl.oespcs.model.ExamVenue;

/**
 * Interface for {@link ExamVenueActivationViewModel} to handle its interaction
 * with the database.
 */
public interface IExamVenueActivationServices {

	/**
	 * It gives {@link ExamVenueActivationViewModel} for a particular
	 * examVenueCode, password, appName & activityTime.
	 * 
	 * @param examVenueCode
	 *            (String)
	 * @param password
	 *            (String)
	 * @param appName
	 *            (String)
	 * @param activityTime
	 *            (String)
	 * @return {@link ExamVenueActivationViewModel}
	 */
	public ExamVenueActivationViewModel getExamVenueActivationViewModel(
			String examVenueCode, String password, String appName,
			String activityTime);

	/**
	 * It saves {@link ExamVenueActivationViewModel} in the database.
	 * 
	 * @param examVenueActivationViewModel
	 *            (ExamVenueActivationViewModel)
	 * @return boolean value
	 */
	public boolean saveExamVenueActivationViewModel(
			ExamVenueActivationViewModel examVenueActivationViewModel);
	
	/**
	 * It gives {@link ExamVenue} for a particular activated client.
	 * @return {@link ExamVenue}
	 */
	public ExamVenue getExamVenue();
	
	/**
	 * Method to get exam venue code for the given examVenueId.
	 * @param examVenueId
	 * @return String
	 */
	public String getExamVenueCodeByExamVenue(long examVenueId);
}
