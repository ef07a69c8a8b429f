/*
 * Draws a row of text pieces that scroll from right to left in a loop and reports which piece a
 * tap lands on. init measures each piece and sets up the scroll range. startScroll starts
 * per-frame redraws. Each onDraw records every piece's horizontal span, so onTouchEvent hit-tests
 * against the positions last drawn.
 */
package com.tordalia.xiaohongshan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

public class AutoScrollTextView extends TextView {

	private String[] datas;
	private float[][] postions;
	private float[] textlengs;
	private float textLength = 0f;
	private float viewWidth = 0f;
	private float step = 0f;
	private float y = 0f;
	private float temp_view_plus_text_length = 0.0f;
	private float temp_view_plus_two_text_length = 0.0f;
	public boolean isStarting = false;
	private Paint paint = null;
	private static final float SPACE = 100; // 间隔
	public static final String TAG = AutoScrollTextView.class.getSimpleName();
	private TapTouchListener tapListener;
	long lastDrawTime;

	public AutoScrollTextView(Context context) {
		super(context);
		
	}

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTapTouchListener(TapTouchListener listener) {
		this.tapListener = listener;
	}

	public void init(WindowManager wm, String[] datas) {
		paint = getPaint();
		paint.setColor(Color.BLACK);
		
		this.datas = datas;
		if(this.datas==null){
			return;
		}
		postions = new float[this.datas.length][2];
		textlengs = new float[this.datas.length];
		String text = "";
		for (int i = 0; i < this.datas.length; i++) {
			text += this.datas[i];
			textlengs[i] = paint.measureText(this.datas[i]);
		}
		this.setText(text);
		// The scroll length counts a SPACE gap between neighbours, so three pieces of total width
		// 200 give 400.
		textLength = paint.measureText(text) + SPACE * (this.datas.length - 1);
		viewWidth = this.getWidth();
		// Before layout the view width is 0, so the display width is used instead when a
		// WindowManager is given.
		if (viewWidth == 0) {
			if (wm != null) {
				Display display = wm.getDefaultDisplay();
				viewWidth = display.getWidth();
			}
		}
		// Starting step at textLength puts the first piece at x = viewWidth, just past the right
		// edge.
		step = textLength;
		temp_view_plus_text_length = viewWidth + textLength;
		temp_view_plus_two_text_length = viewWidth + textLength * 2;
		y = getTextSize() + getPaddingTop();

	}

	public void startScroll() {
		isStarting = true;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		Log.i("action", action + "");
		if (action == MotionEvent.ACTION_DOWN && datas != null) {
			int x = (int) event.getX();
			for (int i = 0; i < datas.length; i++) {
				// Taps in the SPACE gaps, or before the first draw when all spans are 0, match no
				// piece and go to the default handling.
				if (x > postions[i][0] && x < postions[i][1]) {
					if (tapListener != null) {
						tapListener.tapTouch(i);
					}
					return true;
				}
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onDraw(Canvas canvas) {
		if(datas==null){
			return;
		}
		Log.e("test", "cur=" + System.currentTimeMillis());
		if (lastDrawTime == 0) {
			lastDrawTime = System.currentTimeMillis();
		}
		if (System.currentTimeMillis() - lastDrawTime > 1000) {
			lastDrawTime = System.currentTimeMillis();

		}
		// Example: with viewWidth 300 and textLength 200, the first piece starts at 300. step
		// grows by 0.5 per frame, and once it passes 700 the row has left the screen on the left
		// and restarts at 300.
		float startx = temp_view_plus_text_length - step;
		for (int i = 0; i < datas.length; i++) {
			postions[i][0] = startx;
			postions[i][1] = startx + textlengs[i];
			startx = postions[i][1] + SPACE;
			canvas.drawText(this.datas[i], postions[i][0], y, paint);
		}
		if (isStarting) {
			step += 0.5;
			if (step > temp_view_plus_two_text_length)
				step = textLength;
			// Calling invalidate here keeps the animation going one frame at a time. With
			// isStarting false, the row is drawn once and stays still.
			invalidate();
		}
	}

	public interface TapTouchListener {
		/**
		 * 点击某段文字时回调
		 * 
		 * @param idx
		 *            被点击文字在数据中的序号
		 */
		public void tapTouch(int idx);
	}
}
