/*
 * Callback an adapter fires when its list nears the end, asking the owner for the next page.
 */
package kr.co.belnelin.sejongtong.news;

public interface OnLoadMoreListener {
	void onLoadMore();
}
