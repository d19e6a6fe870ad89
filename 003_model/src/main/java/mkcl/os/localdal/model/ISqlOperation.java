/*
 * Declares the local data layer's database operations: opening connections by default or by path,
 * running a statement, backing up and restoring files, and reading a password and properties, with
 * every failure reported as LocalDALException.
 */
package mkcl.os.localdal.model;

import java.sql.Connection;
import java.util.Map;

public interface ISqlOperation {

	Connection getConnection() throws LocalDALException;

	Connection getConnectionByPath(String uploadPath) throws LocalDALException;

	Connection getConnectionByPath(String path, String dbName) throws LocalDALException;

	int executeDMLQuery(String sSql) throws LocalDALException;

	boolean createDBBackup(String path) throws LocalDALException;

	boolean restoreBackupFile(String path, String backupFileName) throws LocalDALException;

	String getPassword(String path) throws LocalDALException;

	Map<String, Object> getdbProperties(String path) throws LocalDALException;

}
