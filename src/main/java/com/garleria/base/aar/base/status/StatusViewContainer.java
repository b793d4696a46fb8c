/*
 * FrameLayout that holds one content view beneath a full-size, centred TextView and shows one or
 * the other. showStatus decides which is visible and sets the text from WORDS by the same index,
 * so the status constants double as indexes into WORDS. setContent must be called before
 * showStatus. A listener must be set before the visible status text is tapped.
 */
package com.garleria.base.aar.base.status;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garleria.base.aar.base.widget.swipe.OnLoadListener;

/**
 * 包着内容的容器：显示内容，或显示空 / 错误 / 临时状态页（点击交给 OnLoadListener）
 */
public class StatusViewContainer extends FrameLayout {
    /**
     * Only the values 0 to 3 are accepted by showStatus, because each one indexes WORDS.
     */
    public static final int CONTENT = 0, EMPTY = 1, ERROR = 2, TEMP = 3;
    private static final String[] WORDS = {"", "暂无数据", "加载失败，点击重试", "点击重新加载"};
    private OnLoadListener onLoadListener;
    private View content;
    private final TextView statusView;
    private int status;

    public StatusViewContainer(Context context) {
        super(context);
        statusView = new TextView(context);
        statusView.setGravity(Gravity.CENTER);
        statusView.setVisibility(GONE);
        statusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read at tap time; TEMP and any other value that is not EMPTY or
                // ERROR go to onTempClick.
                if (status == EMPTY) {
                    onLoadListener.onEmptyClick();
                } else if (status == ERROR) {
                    onLoadListener.onErrorClick();
                } else {
                    onLoadListener.onTempClick();
                }
            }
        });
        addView(statusView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setContent(View content) {
        this.content = content;
        // Index 0 places the content beneath the status view, which the constructor added first.
        addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * CONTENT 显示内容，EMPTY / ERROR / TEMP 显示对应状态页
     */
    public void showStatus(int status) {
        this.status = status;
        content.setVisibility(status == CONTENT ? VISIBLE : GONE);
        statusView.setVisibility(status == CONTENT ? GONE : VISIBLE);
        // For CONTENT, the text becomes the empty first entry while the view is hidden.
        statusView.setText(WORDS[status]);
    }

    public OnLoadListener getOnLoadListener() {
        return onLoadListener;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }
}
