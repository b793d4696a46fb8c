/*
 * Base screen for the app's activities, layered on MultifunctionalActivity. bindViews does all
 * setup in a fixed order: it registers the activity with ActivityStackManager, installs a swipe
 * status container whose load callbacks forward to the overridable onRefresh, onLoadMore and
 * on…Click hooks, builds and styles the Actionbar, binds ButterKnife, calls initViewsBeforeShow,
 * initViews and loadData, and may register with EventBus. The lifecycle callbacks push
 * ActivityEvent values into lifecycleSubject, which backs the RxLifecycle provider methods so Rx
 * streams can be ended at a lifecycle event. Most action bar helpers dereference actionBar and so
 * assume bindViews has already run.
 */
package com.garleria.base.aar.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.CheckResult;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import butterknife.ButterKnife;

import com.garleria.base.R;
import com.garleria.base.aar.base.manager.ActivityStackManager;
import com.garleria.base.aar.base.status.StatusViewContainer;
import com.garleria.base.aar.base.status.SwipeStatusViewContainer;
import com.garleria.base.aar.base.widget.Actionbar;
import com.garleria.base.aar.base.widget.swipe.OnLoadListener;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.android.RxLifecycleAndroid;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.RxLifecycle;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public abstract class BaseActivity extends MultifunctionalActivity implements View.OnClickListener,
        LifecycleProvider<ActivityEvent> {
    static {
        // Runs once when the class loads and turns on vector drawable support from resources for
        // the whole process, before any subclass inflates layouts.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    /**
     * Null until bindViews creates it; every helper below that touches it, except setTitleColor,
     * dereferences it without a null check.
     */
    public Actionbar actionBar;

    public void ButterKnifeInit() {
        // Binds ButterKnife-annotated fields against the view returned by getContentView();
        // bindViews calls this before initViews so subclasses can use those fields there.
        ButterKnife.bind(this, getContentView());
    }

    public void autoRefresh(){
        // Only the swipe container supports this, so if a subclass installed another
        // StatusViewContainer the call does nothing; loadComplete and the other paging helpers
        // below use the same guard.
        if (getStatusViewContainer() instanceof SwipeStatusViewContainer){
            SwipeStatusViewContainer statusViewContainer = (SwipeStatusViewContainer) getStatusViewContainer();
            statusViewContainer.autoRefresh();
        }
    }

    @Override
    @CheckResult
    @NonNull
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // bindActivity picks the end event from the latest value in lifecycleSubject: a stream
        // bound after CREATE ends at DESTROY, after START at STOP, and after RESUME at PAUSE.
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    @Override
    @CheckResult
    @NonNull
    public final <T> LifecycleTransformer<T> bindUntilEvent(@NonNull ActivityEvent event) {
        // Ends the stream when lifecycleSubject next emits the given event, e.g.
        // bindUntilEvent(ActivityEvent.STOP) completes at the next onStop whenever it was
        // subscribed.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    /**
     * startNext (Intent)
     *
     * @param obj 跳转类
     */
    public void startNext(Class obj) {
        // Delegates with null extras, so the Intent carries only the target class.
        startNext(null, obj);
    }

    /**
     * startNext (Intent)
     *
     * @param obj 跳转类
     */
    public void startNext(Bundle extras, Class obj) {
        Intent intent = new Intent(this, obj);
        // Null extras are skipped, so callers without arguments can pass null.
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    /**
     * startNext (Intent)
     *
     * @param obj 跳转类
     */
    public void startNext(Bundle extras, Class obj, int requestCode) {
        Intent intent = new Intent(this, obj);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // The result comes back through onActivityResult with the same requestCode.
        startActivityForResult(intent, requestCode);
    }

    /**
     * startNext (Intent)
     *
     * @param obj 跳转类
     */
    public void startNext(Class obj, int requestCode) {
        startNext(null, obj, requestCode);
    }

    @Override
    public void bindViews(Bundle savedInstanceState) {
        // Added here and removed in onDestroy, so the stack holds the activity from bindViews
        // until it is destroyed.
        ActivityStackManager.getInstance().addActivity(this);
        SwipeStatusViewContainer swipeStatusViewContainer = new SwipeStatusViewContainer(this);
        // The listener forwards each container callback to the hooks below; by default refresh,
        // error, temp and empty clicks all reload through loadData, while load more does nothing.
        swipeStatusViewContainer.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onRefresh() {
                BaseActivity.this.onRefresh();
            }

            @Override
            public void onLoadMore() {
                BaseActivity.this.onLoadMore();
            }

            @Override
            public void onErrorClick() {
                BaseActivity.this.onErrorClick();
            }

            @Override
            public void onTempClick() {
                BaseActivity.this.onTempClick();
            }

            @Override
            public void onEmptyClick() {
                BaseActivity.this.onEmptyClick();
            }
        });
        // If no swipe container was installed before, the override below keeps the listener just
        // set; if one was, its listener replaces this one.
        setStatusContainer(swipeStatusViewContainer);
        actionBar = new Actionbar(this);
        setActionBar(actionBar);


        // Action bar and status bar share one background color resource; subclasses can change
        // either afterwards, e.g. in initViews.
        setActionBarBackgroundColor(ContextCompat.getColor(this, R.color.bg_view_color));
        setStatusBarBackgroundColor(ContextCompat.getColor(this, R.color.bg_view_color));
        setTitleColor(Color.BLACK);
        setRightTextColor(Color.parseColor("#0940EC"));
        showActionBar();



        // All five action bar views share onClickListener, which dispatches on view id to the
        // click hooks.
        actionBar.getIvBack().setOnClickListener(onClickListener);
        actionBar.getIvClose().setOnClickListener(onClickListener);
        actionBar.getTvTitle().setOnClickListener(onClickListener);
        actionBar.getTvRight().setOnClickListener(onClickListener);
        actionBar.getTvRighImg().setOnClickListener(onClickListener);

        setBackImageRes(R.drawable.arrow_left_black);

        // Bound before initViews and loadData so subclass code there can use the bound fields.
        ButterKnifeInit();

        // Both right-side items start hidden; setRightText, setRightImageRes and the show helpers
        // reveal them.
        actionBar.getTvRighImg().setVisibility(View.GONE);
        actionBar.getTvRight().setVisibility(View.GONE);

        // Order matters: initViewsBeforeShow, then initViews, then loadData, so data loading can
        // rely on views already set up.
        initViewsBeforeShow();
        initViews();
        loadData();

        if (isRegisterEventBus()) {
            // The isRegistered check avoids a second registration, which EventBus rejects with an
            // exception.
            if(!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)){
                org.greenrobot.eventbus.EventBus.getDefault().register(this);
            }
        }
    }

    /**
     * 初始化布局
     */
    public abstract void initViews();

    public void initViewsBeforeShow() {

    }

    public abstract void loadData();

    /**
     * Default pull-to-refresh reloads everything; paged screens override this together with
     * onLoadMore.
     */
    public void onRefresh() {
        loadData();
    }

    /**
     * Load more does nothing unless a subclass overrides it.
     */
    public void onLoadMore() {

    }

    public void onEmptyClick() {
        loadData();
    }

    public void onErrorClick() {
        loadData();
    }

    public void onTempClick() {
        loadData();
    }

    public void requestData(boolean isLoadMore, int page) {

    }

    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // library R.id values are not constant, so no switch here
            int id = view.getId();
            // Ids other than these five fall through with no action.
            if (id == R.id.iv_back) {
                clickBack(view);
            } else if (id == R.id.iv_close) {
                clickClose(view);
            } else if (id == R.id.tv_actionbar_title) {
                clickTitle(view);
            } else if (id == R.id.tv_right) {
                clickRightText(view);
            } else if (id == R.id.tv_righ_img) {
                clickRightImg(view);
            }
        }
    };

    public void clickTitle(View view) {

    }

    public void clickRightText(View view) {

    }

    public void clickRightImg(View view) {

    }

    public void clickRightImg2(View view) {

    }

    public void clickClose(View view) {
        // Default close and back both just finish the activity; override them to intercept, e.g.
        // to confirm before leaving.
        finish();
    }

    public void clickBack(View view) {
        finish();
    }


    /**
     * Required by View.OnClickListener but not attached to the action bar, which uses the separate
     * onClickListener field; subclasses can attach it to their own views.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * 该Activity是否需要eventbus
     *
     * @return
     */
    public boolean isRegisterEventBus() {
        // Read in both bindViews and onDestroy, so it must return the same value for the
        // activity's whole life for registration and unregistration to match.
        return false;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources() here runs the override below, which resets a non-default font
        // scale before the superclass handles the change.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    public Actionbar getActionBarView() {
        return actionBar;
    }

    /**
     * 设置title
     *
     * @param resId
     */
    @Override
    public void setTitle(int resId) {
        actionBar.getTvTitle().setText(resId);
        actionBar.setTitleWidth();
    }

    /**
     * 设置title
     *
     * @param title
     */
    public void setTitle(String title) {
        actionBar.getTvTitle().setText(title);
        actionBar.setTitleWidth();
    }

    /**
     * 在显示之前改变title针对Android6.0
     *
     * @param resId
     */
    public void setTextAppearance(int resId) {
        // Below API 23 the call is skipped and the title keeps its current appearance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TextViewCompat.setTextAppearance(actionBar.getTvTitle(), resId);
        }
    }

    public void setBackImageRes(int resId) {
        actionBar.getIvBack().setImageResource(resId);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Any font scale other than 1, e.g. 1.3 from system settings, is replaced by a default
        // Configuration, so text sizes do not follow the user's font size setting.
        if (resources.getConfiguration().fontScale != 1) {
            Configuration configuration = new Configuration();
            configuration.setToDefaults();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }


    public void hideActionBarBottomLine() {
        actionBar.getActionBarBottomLine().setVisibility(View.GONE);
    }

    public void showActionBarBottomLine() {
        actionBar.getActionBarBottomLine().setVisibility(View.VISIBLE);
    }

    public void showRightImg() {
        actionBar.getTvRighImg().setVisibility(View.VISIBLE);
    }

    public void hideBackBtn() {
        actionBar.getIvBack().setVisibility(View.GONE);
    }

    public void hideOrShowCloseImg(boolean isShow) {
        if (isShow) {
            actionBar.getIvClose().setVisibility(View.VISIBLE);
        } else {
            actionBar.getIvClose().setVisibility(View.GONE);
        }
    }

    public void hideRightImg() {
        actionBar.getTvRighImg().setVisibility(View.GONE);
    }

    public void setRightImageRes(int resId) {
        // Shows the image first, so one call both sets and reveals it.
        showRightImg();
        actionBar.getTvRighImg().setImageResource(resId);
    }

    public void showRightText() {
        actionBar.getTvRight().setVisibility(View.VISIBLE);
    }

    public void hideRightText() {
        actionBar.getTvRight().setVisibility(View.GONE);
    }

    public void setRightText(String text) {
        actionBar.getTvRight().setVisibility(View.VISIBLE);
        actionBar.getTvRight().setText(text);
    }

    public void setRightTextColor(int color) {
        actionBar.getTvRight().setTextColor(color);
    }

    @Override
    public void setTitleColor(@ColorInt int textColor) {
        // Guarded because this public Activity method can be called before bindViews creates
        // actionBar; in that case it does nothing.
        if (actionBar != null) {
            TextView textView = actionBar.findViewById(R.id.tv_actionbar_title);
            textView.setTextColor(textColor);
        }
    }

    public void loadComplete() {
        if (getStatusViewContainer() instanceof SwipeStatusViewContainer) {
            SwipeStatusViewContainer swipeStatusViewContainer = (SwipeStatusViewContainer) getStatusViewContainer();
            swipeStatusViewContainer.loadComplete();
        }
    }


    public void resetNoMoreData() {
        if (getStatusViewContainer() instanceof SwipeStatusViewContainer) {
            SwipeStatusViewContainer swipeStatusViewContainer = (SwipeStatusViewContainer) getStatusViewContainer();
            swipeStatusViewContainer.resetNoMoreData();
        }
    }

    public void finishLoadMoreWithNoMoreData() {
        if (getStatusViewContainer() instanceof SwipeStatusViewContainer) {
            SwipeStatusViewContainer swipeStatusViewContainer = (SwipeStatusViewContainer) getStatusViewContainer();
            swipeStatusViewContainer.finishLoadMoreWithNoMoreData();
        }
    }


    public void setEnableRefresh(boolean enableRefresh) {
        if (getStatusViewContainer() instanceof SwipeStatusViewContainer) {
            SwipeStatusViewContainer swipeStatusViewContainer = (SwipeStatusViewContainer) getStatusViewContainer();
            swipeStatusViewContainer.setEnableRefresh(enableRefresh);
        }
    }

    public void setEnableLoadMore(boolean enableLoadMore) {
        if (getStatusViewContainer() instanceof SwipeStatusViewContainer) {
            SwipeStatusViewContainer swipeStatusViewContainer = (SwipeStatusViewContainer) getStatusViewContainer();
            swipeStatusViewContainer.setEnableLoadMore(enableLoadMore);
        }
    }

    /**
     * 替换状态容器时沿用原容器的加载监听
     */
    @Override
    public void setStatusContainer(StatusViewContainer statusViewContainer) {
        // Only swipe-to-swipe swaps carry the listener over: the new container gets the old one's
        // listener, replacing any listener already set on it, so callbacks keep reaching this
        // activity's hooks.
        if (getStatusViewContainer() instanceof SwipeStatusViewContainer
                && statusViewContainer instanceof SwipeStatusViewContainer) {
            SwipeStatusViewContainer oldContainer = (SwipeStatusViewContainer) getStatusViewContainer();
            ((SwipeStatusViewContainer) statusViewContainer).setOnLoadListener(oldContainer.getOnLoadListener());
        }
        super.setStatusContainer(statusViewContainer);
    }

    public void onLogin(){

    }


    /**
     * BehaviorSubject keeps the latest event, so transformers created mid-life start from the
     * current state.
     */
    public final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();


    @Override
    @NonNull
    @CheckResult
    public final Observable<ActivityEvent> lifecycle() {
        // hide() gives a read-only view, so callers of lifecycle() cannot cast it back and push
        // events.
        return lifecycleSubject.hide();
    }

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opening events (CREATE, START, RESUME) are emitted after super, closing events (PAUSE,
        // STOP, DESTROY) before it, so bound streams end before the platform tears the screen
        // down.
        lifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    @Override
    @CallSuper
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    public void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    @CallSuper
    public void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        // Mirrors the addActivity call in bindViews.
        ActivityStackManager.getInstance().removeActivity(this);
        super.onDestroy();

        if (isRegisterEventBus()) {
            // Mirrors the conditional registration in bindViews.
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
    }
}
