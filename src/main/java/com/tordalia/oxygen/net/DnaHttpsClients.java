/*
 * Sends one blocking HTTP request per call, either POST with a JSON body or plain GET, and reports
 * the outcome as a two-slot String array instead of throwing. Slot 0 holds "0" on success or a tag
 * named after the caught exception class, which NetErrors.parseError turns into a message
 * resource. Slot 1 holds the response body only on success. Every call builds its own
 * DefaultHttpClient with fresh timeouts and shuts its connection manager down in the finally
 * block, so no connection is reused between calls.
 */
package com.tordalia.oxygen.net;

import com.tordalia.oxygen.utils.Logs;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class DnaHttpsClients {

	public static final String	Tag	= "HttpsClients";

	/**
	 * if result[0] is not "0",then there must be error occur
	 * */
	public static String[] postResponse(String url, String json) {
		long beginT = System.currentTimeMillis();
		// Both slots start null, so callers must check slot 0 before reading slot 1.
		String[] result = new String[2];
		HttpParams httpParameters = new BasicHttpParams();
		// The timeouts are ten seconds to connect and thirty seconds of silence while reading; the
		// GET path uses ten for both.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		HttpConnectionParams.setSoTimeout(httpParameters, 30000);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpPost post = new HttpPost(url);
		post.addHeader("Accept-Encoding", "gzip, deflate");
		post.addHeader("Content-Type", "application/json");
		StringEntity entity;
		try {
			entity = new StringEntity(json, HTTP.UTF_8);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			result[0] = "UnsupportedEncodingException";
			return result;
		}
		post.setEntity(entity);
		try {
			// GzipResponse reads the body whatever the status code and inflates it when the server
			// answers with gzip, which matches the Accept-Encoding header sent above.
			GzipResponse gzip=new GzipResponse();
			result[1] = httpClient.execute(post, gzip);
			result[0] = "0";
			long endT = System.currentTimeMillis();
			Logs.w(Tag, "network time=" + (endT - beginT) + "ms");
		} catch (ClientProtocolException e) {
			result[0] = "ClientProtocolException";
			Logs.d(Tag, "result=" + result[0] + " " + e);
		} catch (IOException e) {
			e.printStackTrace();
			// Each tag must stay identical to a key in NetErrors.parseError, or the error falls
			// through to the generic message there.
			if (e instanceof ConnectException) {
				result[0] = "ConnectException";
			} else if (e instanceof ConnectTimeoutException) {
				result[0] = "ConnectTimeoutException";
			} else if (e instanceof SocketTimeoutException) {
				result[0] = "SocketTimeoutException";
			} else if (e instanceof UnknownHostException) {
				result[0] = "UnknownHostException";
			} else {
				result[0] = "OtherIOException";
			}
			Logs.d(Tag, "result=" + result[0] + " " + e);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			result[0] = "OtherException";
			Logs.d(Tag, "result=" + result[0] + " " + e);
			return result;
		} finally {
			// This runs on every path, including the early returns, so the request is released and
			// the per-call client closed.
			post.abort();
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * if result[0] is not "0",then there must be error occur
	 * */
	public static String[] getResponse(String url) {
		String[] result = new String[2];
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpGet get = new HttpGet(url);

		// BasicResponseHandler throws HttpResponseException, a ClientProtocolException, for any
		// status of 300 or above. A 404 on GET therefore ends as "ClientProtocolException", while
		// POST would return the 404 body as a success.
		ResponseHandler<String> responseHandler = new BasicResponseHandler();
		try {
			result[1] = httpClient.execute(get, responseHandler);
			result[0] = "0";
			Logs.w(Tag, "get result=" + result[1]);
		} catch (ClientProtocolException e) {
			result[0] = "ClientProtocolException";
			Logs.d(Tag, "result=" + result[0] + " " + e);
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			if (e instanceof ConnectException) {
				result[0] = "ConnectException";
				return result;
			} else if (e instanceof ConnectTimeoutException) {
				result[0] = "ConnectTimeoutException";
				return result;
			} else if (e instanceof SocketTimeoutException) {
				result[0] = "SocketTimeoutException";
				return result;
			} else if (e instanceof UnknownHostException) {
				result[0] = "UnknownHostException";
				return result;
			} else {
				result[0] = "OtherIOException";
				return result;
			}
		} finally {
			get.abort();
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

}
