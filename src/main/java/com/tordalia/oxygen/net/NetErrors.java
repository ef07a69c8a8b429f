/*
 * Maps the error tags that DnaHttpsClients writes into slot 0 to string resource ids for display.
 */
package com.tordalia.oxygen.net;

import com.tordalia.oxygen2.R;

public class NetErrors {

	public static int parseError(String error) {
		// Every branch below overwrites this default. Any unlisted tag, such as "OtherException"
		// from a POST, gets of_other_exception.
		int errorsId = R.string.of_connect_failed;
		if (error.equals("UnsupportedEncodingException")) {
			errorsId = R.string.of_unsupported_encoding;
		} else if (error.equals("ClientProtocolException")) {
			errorsId = R.string.of_client_protocol;
		} else if (error.equals("ConnectException")) {
			errorsId = R.string.of_connect_err;
		} else if ( error.equals("ConnectTimeoutException")) {
			errorsId = R.string.of_connect_timeout;
		} else if (error .equals("SocketTimeoutException")) {
			errorsId = R.string.of_socket_timeout;
		} else if (error.equals("UnknownHostException")) {
			errorsId = R.string.of_unknow_host;
		} else if (error.equals("OtherIOException")) {
			errorsId = R.string.of_other_exception;
		} else {
			errorsId = R.string.of_other_exception;
		}
		return errorsId;
	}
}
