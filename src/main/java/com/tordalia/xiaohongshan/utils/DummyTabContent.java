package com.tordalia.xiaohongshan.utils;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Empty tab content: the tabs' real content is the fragments shown beside the TabHost.
 */
public class DummyTabContent implements TabHost.TabContentFactory {
	private Context mContext;

	public DummyTabContent(Context context) {
		mContext = context;
	}

	@Override
	public View createTabContent(String tag) {
		// Each tag gets a new empty View; the TabHost only needs something to hold.
		return new View(mContext);
	}
}
