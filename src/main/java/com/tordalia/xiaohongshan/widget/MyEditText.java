/*
 * Wraps an inflated label, input field and clear icon into one composite field, and forwards the
 * common EditText setters to the inner input. A text watcher and a focus listener show the clear
 * icon only while the input is focused and non-empty and deletion is enabled. They then pass text
 * events on to two optional listeners. decimalFilter can be installed to limit input to digits and
 * dots with an integer part below 100.
 */
package com.tordalia.xiaohongshan.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalia.xiaohongshan.R;

public class MyEditText extends LinearLayout {
	private EditText mEditText;
	private TextView mLable;
	private ImageView mDeleteIcon;
	private Context mContext;
	/**
	 * When false, text and focus changes never show the icon, though losing focus still hides it.
	 */
	private boolean deleteable = true;
	private myTextWatcherChangedListener mListenerTextWatcher;
	private myTextWatcherListener listener;

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyEditText(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.my_edit_text, this);
		mLable = (TextView) findViewById(R.id.textView1);
		mLable.setVisibility(View.GONE);
		mEditText = (EditText) findViewById(R.id.editText1);
		mEditText.setTextColor(Color.BLACK);

		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (listener != null) {
					listener.onTextChanged(s, start, before, count);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (listener != null) {
					listener.beforeTextChanged(s, start, count, after);
				}
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing through the icon runs this too, which hides the icon and reports the
				// empty text to both listeners.
				if (deleteable) {
					if (!s.toString().equals("") && mEditText.hasFocus()) {
						mDeleteIcon.setVisibility(View.VISIBLE);
					} else {
						mDeleteIcon.setVisibility(View.GONE);
					}
				}
				if (listener != null) {
					listener.afterTextChanged(s);
				}
				if (mListenerTextWatcher != null) {
					mListenerTextWatcher.afterMyEditTextChanged(MyEditText.this, s.toString());
				}
			}
		});
		mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Selection state is set on the whole composite, so selector backgrounds of
					// the container and its children follow input focus.
					setSelected(true);
					if (deleteable && getText().length() > 0) {
						mDeleteIcon.setVisibility(View.VISIBLE);
					}
				} else {
					setSelected(false);
					mDeleteIcon.setVisibility(View.GONE);
				}

			}
		});
		mDeleteIcon = (ImageView) findViewById(R.id.imageView1);
		mDeleteIcon.setClickable(true);
		mDeleteIcon.setVisibility(View.GONE);
		mDeleteIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditText.setText("");
			}
		});
	}

	public void setDeleteable(boolean able) {
		deleteable = able;
	}

	public void setLable(String lable) {
		// A null or empty label hides the label view, while the int overload always shows it.
		if (lable != null && !lable.equals("")) {
			mLable.setVisibility(View.VISIBLE);
			mLable.setText(lable);
			// Removes any icon set by setLableIcon, so text and icon never show together.
			mLable.setCompoundDrawables(null, null, null, null);
		} else {
			mLable.setVisibility(View.GONE);
		}
	}

	public void setLable(int id) {
		String lable = mContext.getString(id);
		mLable.setVisibility(View.VISIBLE);
		mLable.setText(lable);
		mLable.setCompoundDrawables(null, null, null, null);
	}

	public void setLableIcon(int id) {
		Drawable d = mContext.getResources().getDrawable(id);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// intrinsic size first.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mLable.setVisibility(View.VISIBLE);
		mLable.setText("");
		mLable.setCompoundDrawables(null, null, d, null);
	}

	public TextView getLabel() {
		return mLable;
	}

	public String getAllText() {
		// After setLableIcon the label text is empty, so only the input text is returned.
		return mLable.getText().toString() + mEditText.getText().toString();
	}

	public void setText(CharSequence text) {
		mEditText.setText(text);
	}

	public void setText(int resid) {
		mEditText.setText(resid);
	}

	public void setHint(int resid) {
		mEditText.setHint(resid);
	}

	public void setHint(CharSequence hint) {
		mEditText.setHint(hint);
	}

	public void setNumber() {
		// No sign; a decimal point is allowed.
		mEditText.setKeyListener(new DigitsKeyListener(false, true));
	}
	
	public void setLines(int lines) {
		if (lines > 0) {
			mEditText.setSingleLine(false);
			mEditText.setLines(lines);
		}
	}

	public String getText() {
		return mEditText.getText().toString();
	}

	public void setImeOptions(int imeOptions) {
		mEditText.setImeOptions(imeOptions);
	}

	public void setTransformationMethod(TransformationMethod method) {
		mEditText.setTransformationMethod(method);
	}

	public void clearComposingText() {
		mEditText.clearComposingText();
	}

	public void setRawInputType(int type) {
		mEditText.setRawInputType(type);
	}

	public interface myTextWatcherListener {
		void beforeTextChanged(CharSequence s, int start, int count, int after);

		void onTextChanged(CharSequence s, int start, int before, int count);

		void afterTextChanged(Editable s);
	}

	public interface myTextWatcherChangedListener {
		void afterMyEditTextChanged(MyEditText myedittext, String text);
	}

	public void setListener(myTextWatcherListener listener) {
		this.listener = listener;
	}

	public void setTextWatcherListener(myTextWatcherChangedListener listener) {
		this.mListenerTextWatcher = listener;
	}

	public int getSelectionStart() {
		return mEditText.getSelectionStart();
	}

	public int getSelectionEnd() {
		return mEditText.getSelectionEnd();
	}

	public void setSelection(int index) {
		mEditText.setSelection(index);
	}

	/**
	 * 设置输入框是否可编辑
	 * 
	 * @param flag
	 */
	public void setEditable(boolean flag) {
		// Disabling also hides the clear icon, and re-enabling does not bring it back until the
		// text or focus changes.
		mEditText.setEnabled(flag);
		mDeleteIcon.setVisibility(View.GONE);
	}

	public void setMaxLength(int length) {
		// A negative length is ignored. The length filter replaces every other filter,
		// decimalFilter included.
		if (length >= 0) {
			InputFilter[] filterArray = new InputFilter[1];
			filterArray[0] = new InputFilter.LengthFilter(length);
			mEditText.setFilters(filterArray);
		}
	}

	@Override
	public void setFocusable(boolean focusable) {
		mEditText.setFocusable(focusable);
	}

	public void setTextColor(int id) {
		mEditText.setTextColor(id);
	}

	/**
	 * Returning null accepts the insertion unchanged, an empty string rejects it, and a shortened
	 * source replaces it.
	 */
	public InputFilter decimalFilter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

			// Deletions have an empty source and are always accepted.
			if ("".equals(source.toString())) {
				return null;
			}
			String dValue = dest.toString();
			String[] splitArray = dValue.split("\\.");
			// Once the current text has digits after a dot, an insertion after the dot is shortened
			// by their count, and what is left is checked like any other insertion.
			if (splitArray.length > 1 && dstart > dValue.indexOf(".")) {
				String dotValue = splitArray[1];
				int diff = dotValue.length();
				if (diff > 0) {
					// Example: with "12.3" present, typing "4" after the dot leaves end - diff =
					// 0, so the source becomes empty and is dropped. After "12.", the split has
					// one part, so a digit is accepted.
					source = source.subSequence(start, Math.max(start, end - diff));
					start = 0;
					end = source.length();
				}
			}
			if (end > start) {
				char[] acceptedChars = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.' };
				for (int i = start; i < end; i++) {
					// Any character other than a digit or dot rejects the whole insertion.
					if (!new String(acceptedChars).contains(String.valueOf(source.charAt(i)))) {
						return "";
					}
					// The result is checked as if the edit were already applied. For example,
					// typing "0" after "10" gives "100", which is rejected for being 100 or more.
					String newValue = dValue.substring(0, dstart) + source + dValue.substring(dend);
					newValue = newValue.trim();

					int dotIndex = newValue.indexOf(".");
					// For example, "." typed into an empty field leaves no integer part and is
					// rejected.
					if (dotIndex >= 0) {
						// 整数部分不能为空且须小于100
						if (TextUtils.isEmpty(newValue.substring(0, dotIndex)) || Float.parseFloat(newValue.substring(0, dotIndex)) >= 100) {
							return "";
						}
					} else {
						if (TextUtils.isEmpty(newValue) || Float.parseFloat(newValue) >= 100) {
							return "";
						}
					}
				}
			}
			return source;
		}

	};

	/**
	 * Installs decimalFilter as the only filter, dropping any length limit set by setMaxLength.
	 */
	public void setFilters() {
		mEditText.setFilters(new InputFilter[] { decimalFilter });
	}
}
