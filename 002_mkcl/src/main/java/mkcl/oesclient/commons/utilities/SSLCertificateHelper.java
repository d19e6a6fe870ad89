/*
 * Probes an HTTPS URL by opening a GET connection and returns a status code: 0 if the connection
 * succeeds, 1 for an SSL failure, 2 for an unknown host and 3 for any other error.
 */
package mkcl.oesclient.commons.utilities;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SSLCertificateHelper {
	private static Logger LOGGER = LoggerFactory
			.getLogger(SSLCertificateHelper.class);

	/**
	 * Only the connect step is tested and the response is never read. A malformed URL lands in the
	 * generic branch and returns 3, with url still null in the log.
	 */
	public static int isSSLCertficateInstalled(String urlString) {
		URL url = null;
		HttpURLConnection connection = null;
		try {
			url = new URL(urlString);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.connect();
		}catch(SSLException e){
			LOGGER.error("Certificate for "+url+" not found",e);
			return 1; //Certificate failed
		}
		catch (UnknownHostException e) {
			LOGGER.error("Internet connection not found for "+url,e);
			return 2;
		}catch (Exception e) {
			LOGGER.error("Error occured to find Certificate for "+url, e);
			return 3;
		}finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return 0;
	}
}
