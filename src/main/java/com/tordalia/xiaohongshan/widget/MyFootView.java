package com.tordalia.xiaohongshan.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tordalia.xiaohongshan.R;

/**
 * List footer with two states: loading (a progress bar and its text) or a text on a button that
 * the list's owner can listen to.
 */
public class MyFootView extends LinearLayout {
	private View mProgressLayout;
	private Button mRefreshButton;

	public MyFootView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// Inflating with this as root adds the layout's views as children, so the findViewById
		// calls below find them here.
		LayoutInflater.from(context).inflate(R.layout.my_foot_view, this);
		mProgressLayout = findViewById(R.id.foot_progress_layout);
		mRefreshButton = (Button) findViewById(R.id.foot_refresh_button);
	}

	/**
	 * Each state hides the other view, so exactly one of the two shows.
	 */
	public void showGetingProgress() {
		mRefreshButton.setVisibility(View.GONE);
		mProgressLayout.setVisibility(View.VISIBLE);
	}

	public void showGetOverText(String text) {
		mProgressLayout.setVisibility(View.GONE);
		mRefreshButton.setText(text);
		mRefreshButton.setVisibility(View.VISIBLE);
	}

	/**
	 * The owner sets its own click listener on this button; showGetOverText sets the text.
	 */
	public Button getRefreshButton() {
		return mRefreshButton;
	}
}
