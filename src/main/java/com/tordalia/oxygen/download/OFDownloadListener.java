/*
 * Callback told the absolute path of a file once a download succeeds.
 */
package com.tordalia.oxygen.download;

public interface OFDownloadListener {

	void onDownSucess(String filepath);
}
