/*
 * Stand-in for the barcode scanner's CaptureActivity, written from the app's caller
 * (MyCaptureActivity): it shows the scanner screen (layout capture) without a camera, so the
 * barcode can only be typed in through the button bound to onEnterBarcode.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
	}
}
