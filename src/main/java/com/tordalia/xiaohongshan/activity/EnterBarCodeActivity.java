/*
 * Lets the user type a ticket barcode and look up its bus. The field is filled in advance from the
 * "mDeviceId" extra. onInquiry trims the input, rejects empty text and posts "getBusInfoByTicket"
 * with the user id, the barcode and MyApplication.imei. The reply's fields are copied into extras
 * for BusDetailInfoActivity, and this screen stays on the back stack.
 */
package com.tordalia.xiaohongshan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.xiaohongshan.MyApplication;
import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.base.BaseActivity;
import com.tordalia.xiaohongshan.bean.BusInfoBean;
import com.tordalia.xiaohongshan.net.PackagePostData;
import com.tordalia.xiaohongshan.utils.AndroidUtils;

/**
 * 
 *手输车票条码
 */
public class EnterBarCodeActivity extends BaseActivity {

	EditText barcodeEdit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.enter_barcode);
		setMyTitle(R.string.ticket_barcode);
		String barcode = getIntent().getStringExtra("mDeviceId");
		barcodeEdit = findView(R.id.barcode);
		barcodeEdit.setText(barcode);
	}

	public void onInquiry(View view) {
		// Trimming means input made only of spaces counts as empty, and the request sends the
		// trimmed barcode.
		String barcode = barcodeEdit.getText().toString().trim();
		if (AndroidUtils.isStringEmpty(barcode)) {
			Toast.makeText(this, R.string.enter_ticket_barcode, Toast.LENGTH_SHORT).show();
		} else {
			getBusInfoByTicket(barcode);
		}
	}

	private void getBusInfoByTicket(String barcode) {
		showProgressHUD("getBusInfoByTicket");
		// The progress HUD key matches the request name, which uiSuccess checks below.
		String params = PackagePostData.getBusInfoByTicket(MyApplication.getPref().userId, barcode, MyApplication.imei);
		netPost("getBusInfoByTicket", params, BusInfoBean.class);
	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		super.uiSuccess(msg);
		if (msg.threadName.equals("getBusInfoByTicket")) {
			BusInfoBean bean = (BusInfoBean) msg.responsebean;
			Intent intent = new Intent(this, BusDetailInfoActivity.class);
			intent.putExtra("busCode", bean.busCode);
			intent.putExtra("departureDate", bean.departureDate);
			intent.putExtra("planDepartureTime", bean.planDepartureTime);
			intent.putExtra("gate", bean.gate);
			intent.putExtra("departureCoachName", bean.departureCoachName);
			intent.putExtra("arrivalCoachName", bean.arrivalCoachName);
			
			intent.putExtra("arrivalTime", bean.arrivalTime);
			intent.putExtra("mileage", bean.mileage);
			// The raw status goes in as "statusId", and the text from AndroidUtils.determineStatus
			// goes in as "status", so the detail screen receives both.
			intent.putExtra("statusId", bean.status);
			intent.putExtra("status", AndroidUtils.determineStatus(bean.status));
			intent.putExtra("lpno", bean.lpno);
			
			intent.putExtra("type", bean.type);
			intent.putExtra("msg", bean.msg);
			startActivity(intent);
		}
	}
}
