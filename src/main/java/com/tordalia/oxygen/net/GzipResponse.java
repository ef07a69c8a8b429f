/*
 * Turns an HTTP response into a String by copying the entity stream in 1024-byte chunks, inflating
 * it through GZIPInputStream when a content-encoding header value equals "gzip".
 */
package com.tordalia.oxygen.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;

public class GzipResponse implements ResponseHandler<String> {
	@Override
	public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
		// The body is always decoded as UTF-8, and any charset the server declares is ignored.
		String charset = "UTF-8";
		boolean isGzip = false;
		Header[] responseHeader = response.getHeaders("content-encoding");
		for (int i = 0; i < responseHeader.length; i++) {
			// The comparison is exact and case-sensitive, so a value of "GZIP" is read as plain
			// bytes.
			if (responseHeader[i].getValue().equals("gzip")) {
				isGzip = true;
				break;
			}
		}
		InputStream is = response.getEntity().getContent();
		byte[] buf = new byte[1024];
		int len = 0;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		if (isGzip) {
			GZIPInputStream gis = new GZIPInputStream(is);
			while ((len = gis.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			gis.close();
		} else {
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			is.close();
		}
		return bos.toString(charset);
	}
}
