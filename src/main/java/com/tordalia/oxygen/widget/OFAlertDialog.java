/*
 * Shows a dialog from a layout whose views are found once by fixed ids, and the setters then fill
 * those views in. The three button ids must exist, because the constructor attaches a listener to
 * each. Setters return the dialog so calls can be chained before show(). All buttons share one
 * listener, which forwards a click to the listener stored for that button, if any, and then
 * dismisses the dialog. A setter can therefore replace a button's listener at any time before the
 * click.
 */
package com.tordalia.oxygen.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalia.oxygen2.R;

public class OFAlertDialog extends Dialog {
	private Context mContext;

	private View.OnClickListener mPositiveBtnListener, mNegativeBtnListener, mNeutralBtnListener;

	private ImageView mIcon;
	private TextView mTitle;
	private TextView mMessage;
	private Button mPositiveBtn, mNegativeBtn, mNeutralBtn;
	private View mDivider;
	private View mContentPanel, mCustomPanel;

	/**
	 * The dialog is dismissed after every button click, even when no listener is stored for that
	 * button.
	 */
	private View.OnClickListener mButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.equals(mPositiveBtn)) {
				if (mPositiveBtnListener != null)
					mPositiveBtnListener.onClick(v);
			} else if (v.equals(mNegativeBtn)) {
				if (mNegativeBtnListener != null)
					mNegativeBtnListener.onClick(v);
			} else if (v.equals(mNeutralBtn)) {
				if (mNeutralBtnListener != null)
					mNeutralBtnListener.onClick(v);
			}

			OFAlertDialog.this.dismiss();
		}
	};

	public OFAlertDialog(Context context, int contentLayoutId) {
		super(context, R.style.OF_AlertDialog);

		mContext = context;
		setContentView(contentLayoutId);
		// A tap outside the dialog cancels it without running any button listener.
		setCanceledOnTouchOutside(true);

		mTitle = (TextView) findViewById(R.id.alertTitle);
		mIcon = (ImageView) findViewById(R.id.icon);
		mDivider = findViewById(R.id.titleDivider);
		mMessage = (TextView) findViewById(R.id.message);
		mContentPanel = findViewById(R.id.contentPanel);
		mCustomPanel = findViewById(R.id.customPanel);

		mPositiveBtn = (Button) findViewById(R.id.button1);
		mNegativeBtn = (Button) findViewById(R.id.button2);
		mNeutralBtn = (Button) findViewById(R.id.button3);

		mPositiveBtn.setOnClickListener(mButtonListener);
		mNegativeBtn.setOnClickListener(mButtonListener);
		mNeutralBtn.setOnClickListener(mButtonListener);
	}

	public OFAlertDialog(Context context) {
		this(context, R.layout.of_alert_dialog);
	}

	/**
	 * An id of 0 hides the icon; a nonzero id sets the image but does not make a hidden icon
	 * visible again.
	 */
	public OFAlertDialog setIcon(int iconId) {
		if (iconId != 0) {
			mIcon.setImageResource(iconId);
		} else {
			mIcon.setVisibility(View.GONE);
		}

		return this;
	}
	
	/**
	 * Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or a color name, and throws
	 * IllegalArgumentException for anything else.
	 */
	public OFAlertDialog setDividerColor(String colorString){
		mDivider.setBackgroundColor(Color.parseColor(colorString));
		return this;
	}
	
	public OFAlertDialog setTitles(CharSequence title) {
		mTitle.setText(title);

		return this;
	}
	public OFAlertDialog setTitles(int titleId) {
		mTitle.setText(titleId);

		return this;
	}

	/**
	 * The message panel and the custom panel are exclusive: showing one hides the other, here and
	 * in setCustomView.
	 */
	public OFAlertDialog setMessage(CharSequence message) {

		mContentPanel.setVisibility(View.VISIBLE);
		mCustomPanel.setVisibility(View.GONE);

		mMessage.setText(message);
		return this;
	}

	public OFAlertDialog setMessage(int messageId) {
		mContentPanel.setVisibility(View.VISIBLE);
		mCustomPanel.setVisibility(View.GONE);

		mMessage.setText(messageId);
		return this;
	}

	public OFAlertDialog setCustomView(int resId) {
		mContentPanel.setVisibility(View.GONE);
		mCustomPanel.setVisibility(View.VISIBLE);

		// Each call adds another child to the custom panel, which must be a FrameLayout; earlier
		// custom views stay in it.
		View customView = View.inflate(mContext, resId, null);
		((FrameLayout) mCustomPanel).addView(customView);

		return this;
	}

	/**
	 * Returns the panel rather than the inflated view, so callers look up their views by id inside
	 * it.
	 */
	public View getCustomView() {
		return mCustomPanel;
	}

	/**
	 * Always shows the button and replaces its listener, even when the new listener is null.
	 */
	public OFAlertDialog setPositiveButton(int textId, View.OnClickListener listener) {
		mPositiveBtn.setVisibility(View.VISIBLE);
		mPositiveBtn.setText(textId);

		mPositiveBtnListener = listener;

		return this;
	}

	/**
	 * Null or empty text hides the button; the stored listener is kept.
	 */
	public OFAlertDialog setPositiveButton(String text) {
		if (TextUtils.isEmpty(text)) {
			mPositiveBtn.setVisibility(View.GONE);
		} else {
			mPositiveBtn.setVisibility(View.VISIBLE);
			mPositiveBtn.setText(text);
		}

		return this;
	}

	public OFAlertDialog setPositiveButtonListener(View.OnClickListener listener) {
		mPositiveBtnListener = listener;
		return this;
	}
	public Button getOkButton(){
		return mPositiveBtn;
	}

	public OFAlertDialog setNegativeButton(int textId, View.OnClickListener listener) {
		mNegativeBtn.setVisibility(View.VISIBLE);
		mNegativeBtn.setText(textId);

		mNegativeBtnListener = listener;

		return this;
	}

	public OFAlertDialog setNegativeButton(String text) {
		if (TextUtils.isEmpty(text)) {
			mNegativeBtn.setVisibility(View.GONE);
		} else {
			mNegativeBtn.setVisibility(View.VISIBLE);
			mNegativeBtn.setText(text);
		}

		return this;
	}

	public OFAlertDialog setNegativeButtonListener(View.OnClickListener listener) {
		mNegativeBtnListener = listener;
		return this;
	}

	public OFAlertDialog setNeutralButton(int textId, View.OnClickListener listener) {
		mNeutralBtn.setVisibility(View.VISIBLE);
		mNeutralBtn.setText(textId);

		mNeutralBtnListener = listener;

		return this;
	}

	public OFAlertDialog setNeutralButton(String text) {
		if (TextUtils.isEmpty(text)) {
			mNeutralBtn.setVisibility(View.GONE);
		} else {
			mNeutralBtn.setVisibility(View.VISIBLE);
			mNeutralBtn.setText(text);
		}

		return this;
	}

	public OFAlertDialog setNeutralButtonListener(View.OnClickListener listener) {
		mNeutralBtnListener = listener;
		return this;
	}

}
