/*
 * Extends the barcode capture screen so a button can swap it for the manual barcode entry screen.
 */
package com.tordalia.xiaohongshan.activity;

import android.content.Intent;
import android.view.View;

import com.google.zxing.client.android.CaptureActivity;

public class MyCaptureActivity extends CaptureActivity{
	public void onEnterBarcode(View view){
		Intent intent = new Intent(this, EnterBarCodeActivity.class);
		startActivity(intent);
		finish();
	}
	
}
