package mkcl.oesclient.commons.services;

/**
 * Startup checks on the local database. The shown implementation reports every failure as false
 * instead of throwing.
 */
public interface IDBCheckService {

	/**
	 * Method is used to check the data exist in database
	 * 
	 * @return boolean value
	 */
	boolean isDBExists();

	/**
	 * checking whether AUTO INCREMENT value is proper or not
	 * @param dbName
	 * @param autoCorrectValues
	 * @return
	 */
	boolean checkAutoIncrement(String dbName, boolean autoCorrectValues);

	/**
	 * Method is used to store the local host IP in the OESAPPINFO table
	 * 
	 * @return boolean value(Whether UPDATE is success or not)
	 */
	boolean insertServerIP();

}
