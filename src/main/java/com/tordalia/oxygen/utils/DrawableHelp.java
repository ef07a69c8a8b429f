/*
 * Builds pressed-state backgrounds for views. Each method makes a StateListDrawable whose pressed
 * state is a LayerDrawable of a base drawable with an overlay on top, since a LayerDrawable draws
 * its array first to last. The normal state is the base alone. Drawables are loaded through the
 * resources of the kept application context.
 */
package com.tordalia.oxygen.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.tordalia.oxygen2.R;

/**
 * Single shared instance; the application context of the Context passed on the first getInstance
 * call is kept for every later call, and later contexts are ignored.
 */
public class DrawableHelp {
	private Context mContext;
	public static DrawableHelp instance;

	private DrawableHelp(Context context) {
		mContext = context;
	}

	public static DrawableHelp getInstance(Context context) {
		if (instance == null) {
			instance = new DrawableHelp(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * state for nomal and pressd
	 */
	public void setPressedBackground(View view, int pressdrawId) {
		// The view's current background becomes the normal state. If that background is null, the
		// pressed drawable is used alone and the normal state is null. A second call on the same
		// view wraps the first call's StateListDrawable as its base.
		Resources resources = mContext.getResources();
		Drawable notPressedDrawable = view.getBackground();
		Drawable pressedDrawable = resources.getDrawable(pressdrawId);

		if (notPressedDrawable != null) {
			Drawable[] drawables = new Drawable[] { notPressedDrawable, pressedDrawable };
			pressedDrawable = new LayerDrawable(drawables);
		}

		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
		bg.addState(new int[] { -android.R.attr.state_pressed }, notPressedDrawable);
		view.setBackgroundDrawable(bg);
	}

	public void setdefalutPressedBackground(View view) {
		setPressedBackground(view, R.drawable.of_pressed);
	}

	/**
	 * Unlike setPressedBackground, this ignores the view's existing background: drawid is the
	 * normal state and also the bottom layer under hldrawid while pressed.
	 */
	public void setBackground(View view, int drawid, int hldrawid) {
		Drawable notPressedDrawable = mContext.getResources().getDrawable(drawid);
		Drawable[] drawables = new Drawable[] { notPressedDrawable, mContext.getResources().getDrawable(hldrawid) };
		LayerDrawable pressedDrawable = new LayerDrawable(drawables);
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
		bg.addState(new int[] { -android.R.attr.state_pressed }, notPressedDrawable);
		view.setBackgroundDrawable(bg);
	}

}
