/*
 * Runs as an AsyncTask: onPreExecute posts an ongoing notification, doInBackground streams the
 * HTTP body to a file in app storage and publishes whole percentages, onProgressUpdate rewrites
 * the same notification on the main thread, and onPostExecute marks it done or failed and calls
 * the listener only when it got a path. A null result means failure at every step.
 */
package com.tordalia.oxygen.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads params[0] into a file named params[1] and shows the progress as a notification. The
 * listener is read when the download ends, so it may be set after execute().
 */
public class OFDownloadTask extends AsyncTask<String, Integer, String> {

	/**
	 * Every update uses this id, so each notify replaces the one notification instead of adding
	 * another.
	 */
	private static final int   NOTIFY_ID = 0x0fd1;
	private Context            mContext;
	private OFDownloadListener mListener;
	private NotificationManager mManager;
	private Notification       mNotification;
	private PendingIntent      mIntent;

	public OFDownloadTask(Context context) {
		mContext = context;
		mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
	}

	public void setDownloadListener(OFDownloadListener listener) {
		mListener = listener;
	}

	@Override
	protected void onPreExecute() {
		mNotification = new Notification(android.R.drawable.stat_sys_download, "开始下载", System.currentTimeMillis());
		// Ongoing, so the user cannot dismiss the notification while the download runs.
		mNotification.flags = mNotification.flags | Notification.FLAG_ONGOING_EVENT;
		mNotification.setLatestEventInfo(mContext, "正在下载", "已下载 0%", mIntent);
		mManager.notify(NOTIFY_ID, mNotification);
	}

	@Override
	protected String doInBackground(String... params) {
		File dir = mContext.getExternalFilesDir(null);
		// getExternalFilesDir gives null when shared storage is unavailable; the app's internal
		// files directory is used then.
		if (dir == null) {
			dir = mContext.getFilesDir();
		}
		File file = new File(dir, params[1]);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(params[0]).openConnection();
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// This is -1 when the server sends no length; progress updates and the final size
			// check are then skipped.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int count = 0;
			int percent = 0;
			int len;
			try {
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					count += len;
					// The 100L keeps the product in long: 30,000,000 bytes times 100 would
					// overflow int. Progress is published only when the whole percent rises; with
					// total 200,000 the first 8,192 bytes give 4, so 4% is sent once.
					if (total > 0 && count * 100L / total > percent) {
						percent = (int) (count * 100L / total);
						publishProgress(percent);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// A short body, such as 150,000 of 200,000 bytes, deletes the partial file and counts
			// as failure.
			if (total > 0 && count != total) {
				file.delete();
				return null;
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		mNotification.setLatestEventInfo(mContext, "正在下载", "已下载 " + values[0] + "%", mIntent);
		mManager.notify(NOTIFY_ID, mNotification);
	}

	@Override
	protected void onPostExecute(String result) {
		mNotification.icon = android.R.drawable.stat_sys_download_done;
		// Replacing the flags drops the ongoing flag and sets auto cancel, so the user can now
		// clear the notification.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotification.setLatestEventInfo(mContext, result != null ? "下载完成" : "下载失败", result != null ? "已下载 100%" : "请稍后重试", mIntent);
		mManager.notify(NOTIFY_ID, mNotification);
		// A failure shows only in the notification; the listener is not called.
		if (result != null && mListener != null) {
			mListener.onDownSucess(result);
		}
	}
}
