/*
 * Base activity that wraps whatever content a subclass sets in a vertical LinearLayout: a hidden
 * title-bar slot on top, and the content below taking all remaining height. setContentView must
 * run before the other methods, because it creates root, the slot and the content reference they
 * all use. bindViews is left to subclasses and runs from onPostCreate. setStatusContainer can
 * later move the content into a StatusViewContainer. The title-bar methods fill, show and colour
 * the slot.
 */
package com.garleria.base.aar.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.garleria.base.aar.base.status.StatusViewContainer;

/**
 * 竖直根布局：上方是标题栏位置，下方是内容（或包着内容的状态容器）
 */
public abstract class MultifunctionalActivity extends AppCompatActivity {
    private LinearLayout root;
    private FrameLayout actionBarSlot;
    private View contentView;
    private StatusViewContainer statusViewContainer;

    @Override
    public void setContentView(int layoutResID) {
        // The layout is inflated without a parent and then passes through the View overload, so
        // both overloads build the same root.
        setContentView(getLayoutInflater().inflate(layoutResID, null, false));
    }

    @Override
    public void setContentView(View view) {
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        actionBarSlot = new FrameLayout(this);
        // The slot stays gone until showActionBar is called, so setActionBar alone does not show a
        // bar.
        actionBarSlot.setVisibility(View.GONE);
        root.addView(actionBarSlot, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView = view;
        // Height 0 with weight 1 makes the content fill whatever height the title slot leaves.
        root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Each call builds a fresh root, so calling it again discards the earlier root along with
        // its slot.
        super.setContentView(root);
    }

    //标题栏和内容都在里面，绑定视图时能找到标题栏的控件
    public View getContentView() {
        return root;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // bindViews runs after onCreate and the default onPostCreate work, so views set during
        // onCreate already exist.
        bindViews(savedInstanceState);
    }

    public abstract void bindViews(Bundle savedInstanceState);

    public StatusViewContainer getStatusViewContainer() {
        return statusViewContainer;
    }

    /**
     * 把内容移进新容器，新容器替换内容（或旧容器）放进根布局
     */
    public void setStatusContainer(StatusViewContainer container) {
        ((ViewGroup) contentView.getParent()).removeView(contentView);
        // The content has just been detached from its parent, which is root on the first call or
        // the previous container later; on later calls this line also takes that now-empty
        // container out of root.
        root.removeView(statusViewContainer);
        container.setContent(contentView);
        // The container gets the same weighted layout the content had, so it still sits under the
        // title slot and fills the rest.
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        statusViewContainer = container;
    }

    public void setActionBar(View actionBar) {
        actionBarSlot.removeAllViews();
        actionBarSlot.addView(actionBar);
    }

    public void showActionBar() {
        actionBarSlot.setVisibility(View.VISIBLE);
    }

    public void setActionBarBackgroundColor(int color) {
        actionBarSlot.setBackgroundColor(color);
    }

    public void setStatusBarBackgroundColor(int color) {
        getWindow().setStatusBarColor(color);
    }
}
