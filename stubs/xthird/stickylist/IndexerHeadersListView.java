/*
 * Stand-in for the app's indexed sticky-header list, written from its callers (ContactFragment,
 * EndStationListActivity): se.emilsjolander.stickylistheaders' list plus a search mode, in which
 * the headers stop sticking and the fast-scroll index hides.
 */
package xthird.stickylist;

import android.content.Context;
import android.util.AttributeSet;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class IndexerHeadersListView extends StickyListHeadersListView {

	private boolean fastScrollEnabled;
	private boolean inSearchMode;

	public IndexerHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		super.setAdapter(adapter);
	}

	@Override
	public void setFastScrollEnabled(boolean enabled) {
		fastScrollEnabled = enabled;
		super.setFastScrollEnabled(enabled && !inSearchMode);
	}

	public void setInSearchMode(boolean inSearchMode) {
		this.inSearchMode = inSearchMode;
		setAreHeadersSticky(!inSearchMode);
		super.setFastScrollEnabled(fastScrollEnabled && !inSearchMode);
	}
}
