package com.tordalia.xiaohongshan.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.base.BaseActivity;

public class AboutActivity extends BaseActivity{
	private TextView mVersion;
	private TextView mCopyRight_text;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    setMyContentView(R.layout.system_help_about);
	    setMyTitle(R.string.systemabout);
		
		mVersion = (TextView) findViewById(R.id.version);
		// Reads versionName from the package manager; if the lookup fails, it prints the stack
		// trace and the view keeps its layout text, which still gets the prefix below.
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			mVersion.setText(pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mVersion.setCompoundDrawablesWithIntrinsicBounds(R.drawable.app_logo, 0, 0, 0);
		// Reads back the text set above and writes it again as the version label followed by the
		// version.
		StringBuffer sb = new StringBuffer();
		sb.append(getString(R.string.version)).append(mVersion.getText());
		mVersion.setText(sb.toString());

		mCopyRight_text = (TextView) findViewById(R.id.shelp_copyright_text);
		mCopyRight_text.setText(getString(R.string.copyright_text));

	}
	
	
}
