/*
 * Stand-in for the maker's HTTP client library, which no registry serves. Only the members the
 * project calls, done with Apache HttpClient 4.
 */
package mkcl.os.apps;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;

public class MKCLHttpClient {

	/** Puts the map into the post as form parameters (UTF-8). */
	public static HttpPost addParametersToPost(HttpPost postRequest, Map<String, String> parameters)
			throws UnsupportedEncodingException {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		postRequest.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		return postRequest;
	}

	public static HttpResponse sendRequest(HttpPost postRequest) throws IOException {
		return execute(postRequest);
	}

	public static HttpResponse sendRequest(HttpGet getRequest) throws IOException {
		return execute(getRequest);
	}

	private static HttpResponse execute(HttpRequestBase request) throws IOException {
		return HttpClients.custom().disableRedirectHandling().build().execute(request);
	}
}
