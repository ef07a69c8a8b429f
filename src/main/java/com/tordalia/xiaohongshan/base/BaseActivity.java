/*
 * Gives activities a shared title bar with a title and one custom button. setMyContentView must
 * run before any other method here, since it is where both views are looked up; they stay null
 * until then.
 */
package com.tordalia.xiaohongshan.base;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tordalia.oxygen.utils.DrawableHelp;
import com.tordalia.xiaohongshan.R;

public class BaseActivity extends BaseABSActivity {
	private Button baseCustomBtn;
	private TextView baseTitle;
	
	public void setMyContentView(int layoutResID) {
		setContentView(layoutResID);
		baseTitle=(TextView) findViewById(R.id.base_title);
		baseCustomBtn=(Button) findViewById(R.id.base_custom_btn);
	}
	public void onBack(View v) {
		finish();
	}
	public void setMyTitle(int resid){
		baseTitle.setText(resid);
	}
	public TextView getTextView(){
		return baseTitle;
	}
	public Button getMyCustomBtn(){
		return baseCustomBtn;
	}
	public void setMyCustomBackground(int resid){
		baseCustomBtn.setBackgroundResource(resid);
	}
	public void setMyCustomText(int resid){
		baseCustomBtn.setText(resid);
		// Applies the default pressed background to the button after its text changes.
		DrawableHelp.getInstance(BaseActivity.this).setdefalutPressedBackground(baseCustomBtn);
	}
	public void setMyCustomBtnVisible(){
		baseCustomBtn.setVisibility(View.VISIBLE);
	}
	
}
