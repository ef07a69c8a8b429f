/*
 * Fragment base that wires up a title bar with a title, a back button and a custom button, after
 * the inherited network helper is set up. The layout must contain base_title, base_back_btn and
 * base_custom_btn, which are looked up once the view exists in onActivityCreated.
 */
package com.tordalia.xiaohongshan.base;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tordalia.oxygen.utils.DrawableHelp;
import com.tordalia.xiaohongshan.R;

public class BaseTabFragment extends BaseFragment implements View.OnClickListener {
	private Button baseCustomBtn;
	private TextView baseTitle;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after super so getView returns the inflated layout.
		setMyBaseTabBar();
	}
	
	public void setMyBaseTabBar(){
		baseTitle=findView(getView(), R.id.base_title);
		Button baseBackBtn=findView(getView(), R.id.base_back_btn);
		baseBackBtn.setOnClickListener(this);
		baseCustomBtn=findView(getView(), R.id.base_custom_btn);
		DrawableHelp.getInstance(getActivity()).setdefalutPressedBackground(baseBackBtn);
	}

	public void setMyTitle(int resid){
		baseTitle.setText(resid);
	}
	
	public Button getMyCustomBtn(){
		return baseCustomBtn;
	}
	public void setMyCustomBackground(int resid){
		baseCustomBtn.setBackgroundResource(resid);
		// The pressed background is applied again after the background changes.
		DrawableHelp.getInstance(getActivity()).setdefalutPressedBackground(baseCustomBtn);
	}
	public void setMyCustomText(int resid){
		baseCustomBtn.setText(resid);
		DrawableHelp.getInstance(getActivity()).setdefalutPressedBackground(baseCustomBtn);
	}
	public void setMyCustomBtnVisible(){
		baseCustomBtn.setVisibility(View.VISIBLE);
	}
	public void setMyCustomBtnGone(){
		baseCustomBtn.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// The back button finishes the hosting activity, not just this fragment.
		if(v.getId()==R.id.base_back_btn){
			getActivity().finish();
		}
	}
	
}
