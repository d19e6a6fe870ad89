/*
 * Activates an exam venue on the client by fetching its activation data over HTTP from the ESB
 * transformer endpoint, mapping it into a view model and storing its parts in local tables.
 * getExamVenueActivationViewModel posts the venue credentials, reads the response body and
 * decrypts it with the configured AES key when it is long enough. It then passes the text to
 * parseExamVenueActivationViewModel. saveExamVenueActivationViewModel writes the user, venue,
 * events with their schedule-type associations, roles and venue-event associations in that order,
 * on one connection inside one transaction. The remaining methods read back from the EXAMVENUE
 * table, each on its own connection.
 */
package mkcl.oesclient.commons.services;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mkcl.oesclient.commons.utilities.MKCLUtility;
import mkcl.oesclient.commons.utilities.TransformerService;
import mkcl.oesclient.model.VenueRoles;
import mkcl.oesclient.model.VenueUser;
import mkcl.oesclient.viewmodel.ExamVenueActivationViewModel;
import mkcl.oespcs.model.ExamEvent;
import mkcl.oespcs.model.ExamEventScheduleTypeAssociation;
import mkcl.oespcs.model.ExamVenue;
import mkcl.oespcs.model.ExamVenueExamEventAssociation;
import mkcl.os.apps.MKCLHttpClient;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.ObjectWriter;
import org.codehaus.jackson.type.JavaType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every method catches its own exceptions and logs them, so a caller sees a failure only as a
 * null, empty, false or zero result, never as a thrown exception.
 */
public class ExamVenueActivationServicesImpl implements
		IExamVenueActivationServices {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(ExamVenueActivationServicesImpl.class);

	/**
	 * The database methods each take a connection from this field per call and close it
	 * themselves, so no connection or transaction outlives a single method call.
	 */
	private ISqlOperation icrud = new ISqlOperationImpl();

	/**
	 * @param examVenueCode
	 * @param password
	 * @param appName
	 * @param activitiTime
	 * @return the parsed view model, or an empty one if the request fails
	 */
	@Override
	public ExamVenueActivationViewModel getExamVenueActivationViewModel(
			String examVenueCode, String password, String appName,
			String activitiTime) {

		// The endpoint is the ESBURL property plus a fixed transformer path; the same properties
		// file is loaded again below to read the decryption key.
		String url = MKCLUtility.loadConnectionPropertiesFile().getProperty(
				"ESBURL")
				+ "/transformer/executeTransformerJsonSecure/BaseExamVenue";
		String TransformerId = "DB1-DB277777777777770001";
		// Starts as an empty model so that an exception before parsing still returns a non-null
		// object; a failed parse replaces it with null.
		ExamVenueActivationViewModel objExamVenueActivationViewModel = new ExamVenueActivationViewModel();
		try {

			HttpPost postRequest = new HttpPost(url);

			// These keys are the parameter names the endpoint reads; the activitiTime argument is
			// sent under the key activityTime.
			Map<String, String> requestParameters = new HashMap<String, String>();
			requestParameters.put("transformerId", TransformerId);
			requestParameters.put("appId", "abc");
			requestParameters.put("examVenueCode", examVenueCode);
			requestParameters.put("password", password);
			requestParameters.put("appName", appName);
			requestParameters.put("activityTime", activitiTime);

			// The helper returns the request to send, so the reassigned value is the one used from
			// here on.
			postRequest = MKCLHttpClient.addParametersToPost(postRequest,
					requestParameters);

			HttpResponse response = MKCLHttpClient.sendRequest(postRequest);
			HttpEntity httpEntity = response.getEntity();
			InputStream inputStream = httpEntity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream));

			StringBuilder sb = new StringBuilder();

			String line = null;
			// The stream is closed in finally even when readLine throws partway through the body.
			try {
			while ((line = reader.readLine()) != null) {
				// A newline is appended to every line, so a one-line body of two characters
				// becomes three characters long and passes the length check below.
				sb.append(line + "\n");
			}
			} finally {
				inputStream.close();
			}
			String jsonText = sb.toString();
			// Only text longer than two characters is decrypted; an empty body, for example,
			// reaches the parser unchanged.
			if (jsonText.length() > 2) {
				jsonText = AESHelper.decryptAsdecompress(jsonText,
						MKCLUtility.loadConnectionPropertiesFile().getProperty("ESBAESKEY"));
			}
			// Overwrites the empty default, so a parse failure or a missing return object makes
			// this method return null.
			objExamVenueActivationViewModel = parseExamVenueActivationViewModel(jsonText);

		} catch (Exception e) {
			LOGGER.error(
					"error in fetcing jsonResponse in getExamVenueActivationViewModel:",
					e);
		}

		return objExamVenueActivationViewModel;
	}

	/**
	 * Converts the transformer response into a typed view model by taking the return object that
	 * TransformerService extracts, serializing it to JSON bytes with Jackson, and reading those
	 * bytes back as ExamVenueActivationViewModel. The result is null when there is no return
	 * object or when either Jackson step throws. It is static and needs no instance state.
	 */
	public static ExamVenueActivationViewModel parseExamVenueActivationViewModel(
			String jsonText) {
		ObjectMapper mapper = new ObjectMapper();
		ExamVenueActivationViewModel objExamVenueActivationViewModel = null;

		try {

			Object returnObject = TransformerService.getReturnObject(jsonText);
			ObjectWriter ow = new ObjectMapper().writer()
					.withDefaultPrettyPrinter();
			if (returnObject == null) {
				return null;
			}
			// Writing the generic return object back to bytes lets Jackson bind it to the view
			// model's typed fields in one readValue call.
			byte[] tempJson = ow.writeValueAsBytes(returnObject);
			JavaType javaType = mapper.getTypeFactory().constructType(
					ExamVenueActivationViewModel.class);
			objExamVenueActivationViewModel = mapper.readValue(tempJson,
					javaType);
		} catch (Exception e) {
			LOGGER.error(
					"Error in parsing jsonResponse to examVenueActivationViewModel-parseExamVenueActivationViewModel:",
					e);

		}

		return objExamVenueActivationViewModel;
	}

	/**
	 * @param exVenueActObj
	 * @return false if saving failed and the transaction was rolled back
	 */
	@Override
	public boolean saveExamVenueActivationViewModel(
			ExamVenueActivationViewModel exVenueActObj) {

		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		// A single statement shared by all events to collect their schedule-type associations; it
		// stays null when no event has any.
		PreparedStatement exStatement = null;
		try {

			VenueUser userObj = exVenueActObj.getVenueUser();

			// When the model carries no user, nothing is written and the method still returns
			// true.
			if (userObj != null) {
				dbConnection = icrud.getConnection();
				// With auto-commit off, every insert below becomes visible only at the commit
				// after the last batch, and any exception rolls all of them back in the catch
				// block.
				dbConnection.setAutoCommit(false);
				// These three values override whatever the server sent: the user is stored as not
				// deleted, not a system user, and with role id 1.
				userObj.setIsDeleted('0');
				userObj.setSystemFlag(false);
				userObj.setFkRoleID(1L);
				// Insert Venueuser object to VENUEUSER table
				String insertSQL = "INSERT INTO VENUEUSER"
						+ "(USERID,FIRSTNAME,MIDDLENAME,LASTNAME,PASSWORD,USERNAME,EMAIL,USERPHOTO,MOBILENUMBER,SYSTEMFLAG,FKROLEID,ISDELETED,FKEXAMVENUEID,CREATEDBY,DATECREATED) VALUES"
						+ "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				// Generated keys are requested but never read here; each row's primary key comes
				// from the object being inserted.
				preparedStatement = dbConnection.prepareStatement(insertSQL,
						Statement.RETURN_GENERATED_KEYS);
				preparedStatement.setLong(1, userObj.getUserID());
				preparedStatement.setString(2, userObj.getFirstName());
				preparedStatement.setString(3, userObj.getMiddleName());
				preparedStatement.setString(4, userObj.getLastName());
				preparedStatement.setString(5, userObj.getPassword());
				preparedStatement.setString(6, userObj.getUserName());
				preparedStatement.setString(7, userObj.getEmail());
				preparedStatement.setString(8, userObj.getUserPhoto());
				preparedStatement.setString(9, userObj.getMobileNumber());
				preparedStatement.setBoolean(10, userObj.getSystemFlag());
				preparedStatement.setLong(11, userObj.getFkRoleID());
				preparedStatement.setObject(12, userObj.getIsDeleted(),
						Types.CHAR, Types.CHAR);
				preparedStatement.setLong(13, userObj.getFkExamVenueID());
				preparedStatement.setString(14, userObj.getCreatedBy());
				preparedStatement.setObject(15, userObj.getDateCreated(),
						Types.TIMESTAMP, Types.TIMESTAMP);
				preparedStatement.executeUpdate();
				preparedStatement.close();
				// Cleared after closing so the finally block does not close the same statement a
				// second time.
				preparedStatement = null;
				// EXAMVENUE table
				if (userObj.getExamVenueID() != null) {
					ExamVenue examVenue = userObj.getExamVenueID();
					examVenue.setIsActive(true);

					// Insert ExamVenue object to EXAMVENUE table
					String insertexamVenueSQL = "INSERT INTO EXAMVENUE"
							+ "(EXAMVENUEID,CLIENTID,EXAMVENUENAME,EXAMVENUECODE,EXAMVENUEADDRESS,EXAMVENUEPINCODE,EXAMVENUEEMAIL,EXAMVENUEMOBILENO,ISACTIVE,CREATEDBY,CREATEDDATE,MODIFIEDBY,MODIFIEDDATE) VALUES"
							+ "(?,?,?,?,?,?,?,?,?,?,?,?,?)";
					preparedStatement = dbConnection.prepareStatement(
							insertexamVenueSQL,
							Statement.RETURN_GENERATED_KEYS);

					preparedStatement.setLong(1, examVenue.getExamVenueID());
					preparedStatement.setLong(2, examVenue.getClientID());
					preparedStatement.setString(3, examVenue.getExamVenueName());
					preparedStatement.setString(4, examVenue.getExamVenueCode());
					preparedStatement.setString(5,
							examVenue.getExamVenueAddress());
					preparedStatement.setString(6,
							examVenue.getExamVenuePinCode());
					preparedStatement
							.setString(7, examVenue.getExamVenueEmail());
					preparedStatement.setLong(8,
							examVenue.getExamVenueMobileNo());
					preparedStatement.setBoolean(9, examVenue.getIsActive());
					preparedStatement.setString(10, examVenue.getCreatedBy());
					preparedStatement.setObject(11,
							examVenue.getCreatedDate(), Types.TIMESTAMP,
							Types.TIMESTAMP);
					preparedStatement.setString(12, examVenue.getModifiedBy());
					preparedStatement.setObject(13,
							examVenue.getModifiedDate(), Types.TIMESTAMP,
							Types.TIMESTAMP);
					preparedStatement.executeUpdate();
					preparedStatement.close();
				}
				preparedStatement = null;
				// EXAMEVENT table
				List<ExamEvent> examEventList = exVenueActObj
						.getExamEventList();
				// Before insertion each event is reset to version 0, inactive and unpublished,
				// overriding the downloaded values.
				if (examEventList != null && examEventList.size() != 0) {
					for (ExamEvent ee : examEventList) {
						ee.setExamEventversion(0L);
						ee.setIsActiveEvent(false);
						ee.setIsPublishedEvent(false);
					}
					// Insert ExamEvent objects to EXAMEVENT table
					String insertexamEventListSQL = "INSERT INTO EXAMEVENT"
							+ "(EXAMEVENTID,CLIENTID,DEFAULTLANGUAGEID,EXAMEVENTCODE,NAME,DESCRIPTION,STARTDATE,"
							+ "ENDDATE,ISACTIVEEVENT,ISPUBLISHEDEVENT,ISSLOTDEFINED,EXAMEVENTVERSION,CREATEDBY,"
							+ "DATECREATED,MODIFIEDBY,DATEMODIFIED,OFFERINGID,DELETED,PUBLISHEDDATE,EXAMMODE,EVENTCATEGORY,"
							+ "ISGROUPENABLED,GROUPMINSIZE,GROUPMAXSIZE,SCHEDULELOCATION,SHOWALLPAPERS,GROUPCODEPREFIX,"
							+ "ITEMREPOSITORYVERSION,COLLECTIONTYPE,ENABLELOG,LOCALSCHEDULAR,MAXPAPERSSCHEDULEBYCANDIDATE,"
							+ "NOOFBONUSWEEK,MAXPAPERSFORBONUSWEEK,DISPLAYTOCANDIDATE,ISEXAMCLIENTREQUIRED,EVENTTYPE,FKSTANDARDSUBJECTASSOCIATIONID) VALUES"
							+ "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?," +
									"?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
					preparedStatement = dbConnection.prepareStatement(
							insertexamEventListSQL,
							Statement.RETURN_GENERATED_KEYS);
					// All events go into one batch; in the same pass, each event's schedule-type
					// associations are added to the separate shared batch.
					for (ExamEvent examEvent : examEventList) {
						preparedStatement.setLong(1,
								examEvent.getExamEventID());
						preparedStatement.setLong(2, examEvent.getClientID());
						preparedStatement.setString(3,
								examEvent.getDefaultLanguageID());
						preparedStatement.setString(4,
								examEvent.getExamEventCode());
						preparedStatement.setString(5, examEvent.getName());
						preparedStatement.setString(6,
								examEvent.getDescription());
						preparedStatement.setObject(7,
								examEvent.getStartDate(), Types.TIMESTAMP,
								Types.TIMESTAMP);
						preparedStatement.setObject(8, examEvent.getEndDate(),
								Types.TIMESTAMP, Types.TIMESTAMP);
						preparedStatement.setBoolean(9,
								examEvent.getIsActiveEvent());
						preparedStatement.setBoolean(10,
								examEvent.getIsPublishedEvent());
						preparedStatement.setBoolean(11,
								examEvent.getIsSlotDefined());
						preparedStatement.setLong(12,
								examEvent.getExamEventversion());
						preparedStatement.setString(13,
								examEvent.getCreatedBy());
						preparedStatement.setObject(14,
								examEvent.getDateCreated(), Types.TIMESTAMP,
								Types.TIMESTAMP);
						preparedStatement.setString(15,
								examEvent.getModifiedBy());
						preparedStatement.setObject(16,
								examEvent.getDateModified(), Types.TIMESTAMP,
								Types.TIMESTAMP);
						preparedStatement.setString(17,
								examEvent.getOfferingID());
						preparedStatement.setObject(18,
								examEvent.getDeleted(), Types.CHAR, Types.CHAR);
						preparedStatement.setObject(19,
								examEvent.getPublishedDate(), Types.TIMESTAMP,
								Types.TIMESTAMP);
						// Enum values are stored by ordinal, so reordering the constants of any of
						// these enums changes what existing rows mean; a constant at position 2,
						// for example, is written as 2.
						preparedStatement.setInt(20,
								examEvent.getExamMode().ordinal());
						preparedStatement.setInt(21,
								examEvent.getEventCategory().ordinal());
						preparedStatement.setBoolean(22,
								examEvent.getIsGroupEnabled());
						preparedStatement.setInt(23,
								examEvent.getGroupMinSize());
						preparedStatement.setInt(24,
								examEvent.getGroupMaxSize());
						preparedStatement.setInt(25,
								examEvent.getScheduleLocation().ordinal());
						preparedStatement.setBoolean(26,
								examEvent.getShowAllPapers());
						preparedStatement.setString(27,
								examEvent.getGroupCodePrefix());
						preparedStatement.setLong(28,
								examEvent.getItemRepositoryVersion());
						preparedStatement.setInt(29,
								examEvent.getCollectionType().ordinal());
						preparedStatement.setBoolean(30,
								examEvent.getEnableLog());
						preparedStatement.setInt(31,
								examEvent.getLocalSchedular().ordinal());
						preparedStatement.setInt(32,
								examEvent.getMaxPapersScheduleByCandidate());
						preparedStatement.setInt(33,
								examEvent.getNoofBonusWeek());
						preparedStatement.setInt(34,
								examEvent.getMaxPapersforBonusWeek());
						preparedStatement.setBoolean(35,
								examEvent.getDisplayToCandidate());
						preparedStatement.setBoolean(36,
								examEvent.getIsExamClientRequired());
						preparedStatement.setInt(37,
								examEvent.getEventType().ordinal());
						preparedStatement.setLong(38,
								examEvent.getFkStandardSubjectAssociationID());
						preparedStatement.addBatch();

						// Insert ExamEventScheduleTypeAssociation
						List<ExamEventScheduleTypeAssociation> ExamEventScheduleTypeAssociationList = examEvent
								.getExamEventScheduleTypeAssociationList();
						if (ExamEventScheduleTypeAssociationList != null
								&& ExamEventScheduleTypeAssociationList
										.size() != 0) {
							// one statement collects the associations of all events
							if (exStatement == null) {
								String insertEETypeAss = "INSERT INTO EXAMEVENTSCHEDULETYPEASSOCIATION("
										+ "EXAMEVENTSCHEDULETYPEASSOCIATIONID,FKEXAMEVENTID,SCHEDULETYPE,WEEKSTARTDAY,ISCOMBOREQUIRED,MINPAPERCOUNTFORCOMBO)"
										+ "VALUES(?,?,?,?,?,?)";

								// Prepared lazily, at the first event that has associations, so
								// one statement serves the associations of all events.
								exStatement = dbConnection.prepareStatement(
										insertEETypeAss,
										Statement.RETURN_GENERATED_KEYS);
							}
							for (ExamEventScheduleTypeAssociation association : ExamEventScheduleTypeAssociationList) {
								exStatement.setLong(1, association
										.getExamEventScheduleTypeAssociationID());
								exStatement.setLong(2, association
										.getFkExamEventID());
								exStatement.setInt(3, association
										.getScheduleType().ordinal());
								exStatement.setInt(4, association
										.getWeekStartDay().ordinal());
								exStatement.setBoolean(5, association
										.getIsComboRequired());
								exStatement.setInt(6, association
										.getMinPaperCountforCombo());

								exStatement.addBatch();
							}
						}

					}// examEventList

					// The event batch runs before the association batch, so the events referenced
					// by FKEXAMEVENTID are inserted first.
					preparedStatement.executeBatch();
					preparedStatement.close();
					// The association statement is left open here; it is closed after the commit
					// or in the finally block.
					if (exStatement != null) {
						exStatement.executeBatch();
					}

				}
				preparedStatement = null;

				// ExamVenueRole's
				List<VenueRoles> vRole = exVenueActObj.getVenueRoleList();
				if (vRole != null && vRole.size() != 0) {
					// Insert VenueRoles objects to VENUEROLES table
					String insertvRoleSQL = "INSERT INTO VENUEROLES"
							+ "(ROLEID,ROLENAME,SYSTEMFLAG,ISDELETED,CREATEDBY,DATECREATED,MODIFIEDBY,DATEMODIFIED) VALUES"
							+ "(?,?,?,?,?,?,?,?)";
					preparedStatement = dbConnection.prepareStatement(
							insertvRoleSQL, Statement.RETURN_GENERATED_KEYS);

					for (VenueRoles venueRole : vRole) {
						preparedStatement.setLong(1, venueRole.getRoleID());
						preparedStatement.setString(2, venueRole.getRoleName());
						preparedStatement
								.setBoolean(3, venueRole.getSystemFlag());
						// The role's deleted flag is bound as a string through String.valueOf,
						// unlike the user's flag, which is bound as a CHAR object.
						preparedStatement
								.setString(4,
										String.valueOf(venueRole.getIsDeleted()));
						preparedStatement.setString(5,
								venueRole.getCreatedBy());
						preparedStatement.setObject(6,
								venueRole.getDateCreated(), Types.TIMESTAMP,
								Types.TIMESTAMP);
						preparedStatement.setString(7,
								venueRole.getModifiedBy());
						preparedStatement.setObject(8,
								venueRole.getDateModified(), Types.TIMESTAMP,
								Types.TIMESTAMP);

						preparedStatement.addBatch();

					}
					preparedStatement.executeBatch();
					preparedStatement.close();
				}
				preparedStatement = null;

				// ExamVenueEventAssociation's
				List<ExamVenueExamEventAssociation> exVenueEvent = exVenueActObj
						.getExamVenueExamEventAssociationList();

				// Like every earlier block, this one is skipped for a null or empty list, and no
				// statement is prepared.
				if (exVenueEvent != null && exVenueEvent.size() != 0) {

					// Insert ExamVenueExamEventAssociation objects to EXAMVENUEEXAMEVENTASSOCIATION table
					String insertexVenueEventSQL = "INSERT INTO EXAMVENUEEXAMEVENTASSOCIATION"
							+ "(EXAMVENUEEXAMEVENTASSOCIATIONID,FKEXAMEVENTID,FKEXAMVENUEID,DWNREQCNT,FIRSTDWNDATE,LASTDWNDATE,ISEVENTENABLED) VALUES"
							+ "(?,?,?,?,?,?,?)";
					preparedStatement = dbConnection.prepareStatement(
							insertexVenueEventSQL,
							Statement.RETURN_GENERATED_KEYS);

					for (ExamVenueExamEventAssociation eVenueEvent : exVenueEvent) {
						preparedStatement.setLong(1,
								eVenueEvent.getExamVenueExamEventAssociationID());
						preparedStatement.setLong(2,
								eVenueEvent.getFkExamEventID());
						preparedStatement.setLong(3,
								eVenueEvent.getFkExamVenueID());
						preparedStatement.setLong(4, eVenueEvent.getDwnReqCnt());
						preparedStatement.setObject(5,
								eVenueEvent.getFirstDwnDate(), Types.TIMESTAMP,
								Types.TIMESTAMP);
						preparedStatement.setObject(6,
								eVenueEvent.getLastDwnDate(), Types.TIMESTAMP,
								Types.TIMESTAMP);
						preparedStatement.setBoolean(7,
								eVenueEvent.getIsEventEnabled());

						preparedStatement.addBatch();

					}
					// This last statement is not closed here; the check after the commit closes
					// it.
					preparedStatement.executeBatch();
				}

				// This single commit makes the user, venue, events, associations and roles visible
				// together.
				dbConnection.commit();

				if (preparedStatement != null) {
					preparedStatement.close();
				}
				if (exStatement != null) {
					exStatement.close();
				}
				dbConnection.close();

			}

		} catch (Exception e) {
			// A rollback is attempted only if a connection was obtained; a failure while rolling
			// back is logged, and the original exception is still logged and false returned.
			if (dbConnection != null)
				try {
					dbConnection.rollback();
				} catch (SQLException e1) {
					LOGGER.error(
							"Exception Occured while Rolling back-saveExamVenueActivationViewModel: ",
							e1);
				}
			LOGGER.error(
					"Exception Occured while adding Record-saveExamVenueActivationViewModel: ",
					e);
			// The finally block still runs before this value is returned, closing any open
			// statements and the connection.
			return false;
		} finally {

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				if (exStatement != null) {
					exStatement.close();
					exStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while Closing statement-saveExamVenueActivationViewModel: ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while closing connection-saveExamVenueActivationViewModel: ",
						e);
			}

		}
		// Reached both after a successful commit and when there was no user to save.
		return true;
	}

	/**
	 * Reads the id, name and code from one EXAMVENUE row chosen by LIMIT 1 with no ORDER BY, so it
	 * returns whichever row the database yields first. It returns an ExamVenue with unset fields
	 * when the table is empty, and null when the query throws. Result set, statement and
	 * connection are closed in finally in that order.
	 */
	@Override
	public ExamVenue getExamVenue() {

		ExamVenue objExamVenue = null;
		Connection conn = null;
		PreparedStatement pre = null;
		ResultSet rs = null;
		try {
			String examVenueSQL = "select EXAMVENUEID,EXAMVENUENAME,EXAMVENUECODE from EXAMVENUE limit 1";

			conn = icrud.getConnection();
			pre = conn.prepareStatement(examVenueSQL);
			rs = pre.executeQuery();

			// Created before the loop, so an empty table still yields a non-null object rather
			// than null.
			objExamVenue = new ExamVenue();

			while (rs.next()) {

				objExamVenue.setExamVenueID(rs.getLong("EXAMVENUEID"));
				objExamVenue.setExamVenueName(rs.getString("EXAMVENUENAME"));
				objExamVenue.setExamVenueCode(rs.getString("EXAMVENUECODE"));

			}
		} catch (Exception e) {
			LOGGER.error("Error While Fetching Exam venue : ", e);
			// Discards any partially filled object so callers can tell an error apart from an
			// empty table.
			objExamVenue = null;
		} finally {
			try {

				if (rs != null) {
					rs.close();
					rs = null;
				}

				if (pre != null) {
					pre.close();
					pre = null;
				}

				if (conn != null) {
					conn.close();
					conn = null;
				}
			} catch (Exception e) {
				LOGGER.error("Error While Fetching Exam venue : ", e);
			}
		}
		return objExamVenue;
	}

	/**
	 * Looks up the venue code for the given id, returning an empty string when no row matches or
	 * when the query fails. If several rows matched, the loop would keep the last one. Resources
	 * are closed inline on success and checked again in finally, so each close in finally is
	 * guarded by a null check.
	 */
	@Override
	public String getExamVenueCodeByExamVenue(long examVenueID) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		String venueCode = "";
		try {

			String getExamVenueCode = "SELECT EV.EXAMVENUECODE FROM EXAMVENUE EV WHERE EXAMVENUEID=?";
			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection.prepareStatement(getExamVenueCode);

			preparedStatement.setLong(1, examVenueID);
			rs = preparedStatement.executeQuery();

			while (rs.next()) {
				// A row whose code column is null makes the result null rather than the empty
				// default.
				venueCode = rs.getString("EXAMVENUECODE");
			}
			rs.close();
			preparedStatement.close();
			dbConnection.close();

		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured while fetching examVenueCode in getExamVenueCodeByExamVenue: ",
					e);
		} finally {

			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured while Closing statement: -getExamVenueCodeByExamVenue: ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}

			} catch (SQLException e) {
				LOGGER.error("Error in getExamVenueCodeByExamVenue: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Error in getExamVenueCodeByExamVenue: ", e);
			}

		}
		return venueCode;
	}

	/**
	 * Returns the CLIENTID of the first EXAMVENUE row the database yields, or 0 when the table is
	 * empty or the query throws. Callers therefore cannot tell an empty table from a stored client
	 * id of 0 or from a failure.
	 */
	public long getExamVenueClientID() {

		long clientID = 0;
		Connection conn = null;
		PreparedStatement pre = null;
		ResultSet rs = null;
		try {
			String examVenueSQL = "SELECT CLIENTID FROM EXAMVENUE LIMIT 1";

			conn = icrud.getConnection();
			pre = conn.prepareStatement(examVenueSQL);
			rs = pre.executeQuery();

			while (rs.next()) {

				// getLong returns 0 for a SQL NULL, which the caller sees as the same value as an
				// empty table.
				clientID = rs.getLong("CLIENTID");

			}
		} catch (Exception e) {
			LOGGER.error("Error While getExamVenueClientID : ", e);

		} finally {
			try {

				if (rs != null) {
					rs.close();
					rs = null;
				}

				if (pre != null) {
					pre.close();
					pre = null;
				}

				if (conn != null) {
					conn.close();
					conn = null;
				}
			} catch (Exception e) {
				LOGGER.error("Error While getExamVenueClientID : ", e);
			}
		}
		return clientID;
	}

}
