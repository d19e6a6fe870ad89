/*
 * Parses JSON response text whose top-level object carries "returnObject" and "isSuccessful"
 * entries. The two list parsers take the value of "returnObject" through getReturnObject, write it
 * back out as bytes and read those bytes as a typed list of CandidateExam or CandidateExamLocal.
 * This round trip is needed because the first read into a HashMap leaves nested values as generic
 * maps and lists. Null or empty input gives an empty list, and a missing "returnObject" key gives
 * null.
 */
package mkcl.oesclient.admin.services;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.viewmodel.CandidateExamLocal;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.ObjectWriter;
import org.codehaus.jackson.type.JavaType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CandidateUploadDataParser {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(CandidateUploadDataParser.class);

	/**
	 * For example, {"isSuccessful":true,"returnObject":[{...},{...}]} yields a list of two
	 * CandidateExam objects.
	 */
	public List<CandidateExam> parseCandidateExamList(String jsonText) {
		List<CandidateExam> candidateExamList = new ArrayList<CandidateExam>();
		ObjectMapper mapper = new ObjectMapper();

		try {
			if (jsonText == null || jsonText.isEmpty()) {
				
				return candidateExamList;
			} else {

				Object returnObject = getReturnObject(jsonText);
				if (returnObject != null) {
				
					// re-serialize the "returnObject" part so it can be read as a typed list
					ObjectWriter ow = new ObjectMapper().writer()
							.withDefaultPrettyPrinter();
					byte[] tempJson = ow.writeValueAsBytes(returnObject);
					JavaType javaType = mapper.getTypeFactory()
							.constructCollectionType(List.class,
									CandidateExam.class);
					// If the typed read fails, for instance on a field CandidateExam cannot map,
					// the exception is caught and the method returns the still-empty list it
					// started with.
					candidateExamList = mapper.readValue(tempJson, javaType);

					return candidateExamList;
				} else {
					
					// Returning null here tells callers the key was absent or the text could not
					// be read, which differs from the empty list returned for empty input.
					return null;
				}
			}
		} catch (Exception e) {
			LOGGER.error("Exception occured while parsing candidate exam-parseCandidateExamList : ",e);
		}
		return candidateExamList;
	}

	/**
	 * Reads the whole text into a HashMap and scans its entries for the key "returnObject". It
	 * returns null when the key is absent, when its value is JSON null, or when the text is not a
	 * JSON object; in that last case the error is logged.
	 */
	public static Object getReturnObject(String jsonText) {
		ObjectMapper mapper = new ObjectMapper();
		Object returObject = null;
		try {
			// convert JSON string to Map
			HashMap payload = mapper.readValue(jsonText, HashMap.class);
			Iterator it = payload.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry pairs = (Map.Entry) it.next();
				if ((pairs.getKey().toString()).equals("returnObject")) {

					returObject = pairs.getValue();
					break;
				}
			}
		} catch (Exception e) {
			LOGGER.error("Exception occured while  getReturnObjectt : ", e);
		}
		return returObject;
	}

	/**
	 * Uses the same lookup as getReturnObject, but for the key "isSuccessful", and returns the raw
	 * value, such as a Boolean for JSON true or false. It returns null when the key is absent or
	 * the parse fails.
	 */
	public Object getIsSuccessfullStatus(String jsonText) {
		ObjectMapper mapper = new ObjectMapper();
		Object returObject = null;
		try {
			// convert JSON string to Map
			HashMap payload = mapper.readValue(jsonText, HashMap.class);
			Iterator it = payload.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry pairs = (Map.Entry) it.next();
				if ((pairs.getKey().toString()).equals("isSuccessful")) {

					returObject = pairs.getValue();
					break;
				}
			}
		} catch (Exception e) {
			LOGGER.error("Exception occured while  getting ReturnObject-getIsSuccessfullStatus : ",e);
		}
		return returObject;
	}

	/**
	 * Follows the same steps and return rules as parseCandidateExamList, but reads the elements as
	 * CandidateExamLocal.
	 */
	public List<CandidateExamLocal> parseCandidateExamListLocal(String jsonText) {
		List<CandidateExamLocal> candidateExamList = new ArrayList<CandidateExamLocal>();
		ObjectMapper mapper = new ObjectMapper();

		try {
			if (jsonText == null || jsonText.isEmpty()) {
				
				return candidateExamList;
			} else {

				Object returnObject = getReturnObject(jsonText);
				if (returnObject != null) {
				
					// re-serialize the "returnObject" part so it can be read as a typed list
					ObjectWriter ow = new ObjectMapper().writer()
							.withDefaultPrettyPrinter();
					byte[] tempJson = ow.writeValueAsBytes(returnObject);
					JavaType javaType = mapper.getTypeFactory()
							.constructCollectionType(List.class,
									CandidateExamLocal.class);
					candidateExamList = mapper.readValue(tempJson, javaType);

					return candidateExamList;
				} else {
				
					return null;
				}
			}
		} catch (Exception e) {
			LOGGER.error("Exception occured while parsing candidate exam-parseCandidateExamListLocal : ",e);
		}
		return candidateExamList;
	}

}
