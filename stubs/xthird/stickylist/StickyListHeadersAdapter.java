/*
 * Stand-in for the app's sticky-list adapter type, written from its callers (ContactListAdapter,
 * CityNameAdapter): the same getHeaderView/getHeaderId as se.emilsjolander.stickylistheaders.
 */
package xthird.stickylist;

public interface StickyListHeadersAdapter extends se.emilsjolander.stickylistheaders.StickyListHeadersAdapter {
}
