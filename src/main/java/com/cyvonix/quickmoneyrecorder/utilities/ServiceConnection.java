/*
 * Sends form-encoded HTTP POST requests through the Apache HttpClient and returns the response
 * body as a string, adding a Basic Authorization header when a username was given. post builds the
 * request through doPost, which creates a fresh DefaultHttpClient for every call. It then reads
 * the body through a GZIP stream or with EntityUtils, depending on the Content-Encoding header. A
 * status other than 200 returns the CANNOT_CONNNECT_SERVER marker, and a caught exception normally
 * returns null, so callers must check for both.
 */
package com.cyvonix.quickmoneyrecorder.utilities;

import android.net.ParseException;
import android.text.TextUtils;
import android.util.Base64;

import com.cyvonix.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class ServiceConnection {

	/**
	 * Marker string that post returns in place of a body when the server answers with any status
	 * other than 200.
	 */
	public static final String CANNOT_CONNNECT_SERVER = "can_not_connect_to_server";
    public static final boolean ENABLE_GZIP = false;
	private String mUsername;
	private String mPassword;

    public ServiceConnection(String userName, String password) {
		this.mUsername = userName;
		this.mPassword = password;
	}

    private boolean isGZipHttpResponse(HttpResponse response) {
        Header contentEncoding = response.getEntity().getContentEncoding();
        if (contentEncoding == null) {
            return false;
        }
        String characterSet = contentEncoding.getValue();
        // A null or empty encoding value counts as uncompressed; any value containing "gzip"
        // counts as compressed.
        boolean result = !TextUtils.isEmpty(characterSet) ? characterSet.contains("gzip") : false;
        Log.d("isGZipHttpResponse: " + result);
        return result;
    }

    private HttpResponse doPost(URI uri, List<BasicNameValuePair> params) throws ClientProtocolException, IOException {
		Log.d("ServiceConnection... doPost: " + uri);
		HttpClient httpClient = getNewHttpClient(uri.toASCIIString());
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(uri);

		// The Authorization header is added only when a username was supplied.
		if (this.mUsername != null) {
			String credential = getBase64Auth(mUsername, mPassword);
			httpPost.setHeader("Authorization", credential);
		}
		// With null or empty params, the POST is sent without a body.
		if (params != null && params.size() > 0)
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

		return httpClient.execute(httpPost, localContext);
	}

	private String getBase64Auth(String user, String password) {
		String name = user + ":" + password;
		// NO_WRAP keeps the encoded text on one line, as a header value requires; for user "a" and
		// password "b" the header becomes "Basic YTpi". The bytes come from the platform default
		// charset.
		String base64 = Base64.encodeToString(name.getBytes(), Base64.DEFAULT
				| Base64.NO_WRAP);
		base64 = "Basic " + base64;
		return base64;
	}

	public String post(URI uri, List<BasicNameValuePair> params) {
		HttpResponse response = null;
        String content = null;
		try {
			response = doPost(uri, params);
			if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				HttpEntity resEntity = response.getEntity();
                if (isGZipHttpResponse(response)) {
                    GZIPInputStream inputStream = new GZIPInputStream(response.getEntity().getContent());
                    StringBuilder contents = new StringBuilder();
                    try (BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream, HTTP.UTF_8))) {
                        String line;
                        // Each line is followed by '\n', so a non-empty decompressed body ends in
                        // a newline and CRLF line endings become LF.
                        while ((line = rd.readLine()) != null) {
                            contents.append(line);
                            contents.append('\n');
                        }
                        content = contents.toString();
                    }
                } else {
                    content = EntityUtils.toString(resEntity, HTTP.UTF_8);
                }
				return content;
			}else{
				return CANNOT_CONNNECT_SERVER;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after a caught exception; callers then get null unless the body had already
		// been read.
		return content;
	}

	public String post(URI uri, BasicNameValuePair... basicNameValuePairs) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// A null or empty varargs array gives an empty list, which doPost sends without a body.
		if (basicNameValuePairs != null && basicNameValuePairs.length > 0) {
			for (BasicNameValuePair basicNameValuePair : basicNameValuePairs) {
				params.add(basicNameValuePair);
			}
		}
		return post(uri, params);
	}

	private DefaultHttpClient getNewHttpClient(String uriString) {
		// Returns null for a null string; otherwise each request gets a new client with default
		// settings, and no client is reused between calls.
		if (null == uriString)
			return null;

		return new DefaultHttpClient();
	}

	public static <T> List<T> createList(T... params) {
		// Copies the arguments into an ArrayList, so unlike the fixed-size Arrays.asList result,
		// the returned list can grow or shrink.
		return new ArrayList<T>(Arrays.asList(params));
	}

}
