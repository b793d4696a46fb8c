/*
 * Callbacks a status container calls on pull-to-refresh, on load-more, and on taps on its empty,
 * error or temp page.
 */
package com.garleria.base.aar.base.widget.swipe;

/**
 * 下拉刷新、加载更多和各状态页点击
 */
public interface OnLoadListener {
    void onRefresh();

    void onLoadMore();

    void onErrorClick();

    void onTempClick();

    void onEmptyClick();
}
