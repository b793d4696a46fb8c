/*
 * Status container whose content is wrapped in a SmartRefreshLayout, with a progress bar as the
 * pull-down header and a text footer. Pulling down or up is forwarded to the OnLoadListener held
 * by the base class, so a listener must be set before the user can trigger either gesture. The
 * public methods pass straight through to the refresh layout. autoRefresh starts a refresh, and
 * loadComplete ends both refresh and load-more. The no-more-data pair switches the footer's state.
 */
package com.garleria.base.aar.base.status;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper;
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper;

/**
 * 内容放进 SmartRefreshLayout：下拉刷新、上拉加载更多
 */
public class SwipeStatusViewContainer extends StatusViewContainer {
    private final SmartRefreshLayout refreshLayout;

    public SwipeStatusViewContainer(Context context) {
        super(context);
        refreshLayout = new SmartRefreshLayout(context);
        refreshLayout.setRefreshHeader(new RefreshHeaderWrapper(new ProgressBar(context)));
        final TextView footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setText("加载中");
        // 底部文字：加载中 / 没有更多了
        refreshLayout.setRefreshFooter(new RefreshFooterWrapper(footer) {
            @Override
            public boolean setNoMoreData(boolean noMoreData) {
                footer.setText(noMoreData ? "没有更多了" : "加载中");
                return true;
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                // The listener is looked up at event time, so a listener set after construction
                // still receives the event.
                getOnLoadListener().onRefresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                getOnLoadListener().onLoadMore();
            }
        });
    }

    @Override
    public void setContent(View content) {
        // The real content goes inside the refresh layout, and the refresh layout becomes the base
        // class's content, so showStatus shows or hides the whole refresh layout.
        refreshLayout.setRefreshContent(content);
        super.setContent(refreshLayout);
    }

    public void autoRefresh() {
        refreshLayout.autoRefresh();
    }

    public void loadComplete() {
        // Both finish calls are made because the caller does not say whether a refresh or a
        // load-more was running.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    public void resetNoMoreData() {
        refreshLayout.resetNoMoreData();
    }

    public void finishLoadMoreWithNoMoreData() {
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    public void setEnableRefresh(boolean enableRefresh) {
        refreshLayout.setEnableRefresh(enableRefresh);
    }

    public void setEnableLoadMore(boolean enableLoadMore) {
        refreshLayout.setEnableLoadMore(enableLoadMore);
    }
}
