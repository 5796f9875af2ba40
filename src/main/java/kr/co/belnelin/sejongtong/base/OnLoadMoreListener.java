/*
 * Callback that a list calls when it wants its next page loaded.
 */
package kr.co.belnelin.sejongtong.base;

public interface OnLoadMoreListener {
	void onLoadMore();
}
