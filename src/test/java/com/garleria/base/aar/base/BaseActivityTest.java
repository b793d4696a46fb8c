/*
 * Robolectric tests for BaseActivity, driven through Screen, a subclass that appends a word to
 * calls from each hook it overrides and from its EventBus subscriber. A test can then assert which
 * hooks ran and in what order. JUnit builds a new test instance per test, so each test gets its
 * own activity already taken through setup. The tests cover hook order and action bar binding, the
 * status and refresh containers, RxLifecycle bindings, starting activities, EventBus registration
 * and the font scale reset.
 */
package com.garleria.base.aar.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garleria.base.R;
import com.garleria.base.R2;
import com.garleria.base.aar.base.manager.ActivityStackManager;
import com.garleria.base.aar.base.status.StatusViewContainer;
import com.garleria.base.aar.base.status.SwipeStatusViewContainer;
import com.garleria.base.aar.base.widget.Actionbar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.trello.rxlifecycle3.android.ActivityEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import butterknife.BindView;
import io.reactivex.observers.TestObserver;
import io.reactivex.subjects.PublishSubject;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    public static class Screen extends BaseActivity {
        public final List<String> calls = new ArrayList<>();
        /**
         * ButterKnife binds this to the action bar's title view, which the first test checks by
         * identity.
         */
        @BindView(R2.id.tv_actionbar_title)
        TextView barTitle;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(android.R.layout.simple_list_item_1);
        }

        @Override
        public void initViewsBeforeShow() {
            calls.add("before");
        }

        @Override
        public void initViews() {
            calls.add("init");
        }

        @Override
        public void loadData() {
            calls.add("load");
        }

        @Override
        public void onLoadMore() {
            calls.add("more");
        }

        @Override
        public void clickTitle(View view) {
            calls.add("title");
        }

        @Override
        public void clickRightText(View view) {
            calls.add("right");
        }

        @Override
        public void clickRightImg(View view) {
            calls.add("img");
        }

        /**
         * Returning true makes BaseActivity register this activity on the default EventBus, as the
         * last two tests rely on.
         */
        @Override
        public boolean isRegisterEventBus() {
            return true;
        }

        @Subscribe
        public void onEvent(String event) {
            calls.add(event);
        }
    }

    /**
     * setup() takes the activity through create, start and resume, so the first hooks have already
     * run.
     */
    private final ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
    private final Screen screen = controller.get();

    private static void idle() {
        // Moving the main looper forward two seconds lets delayed refresh and load-more work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void bindViewsRunsInOrderAndStacksUntilDestroy() {
        // before, init and load each run once during setup, in that order.
        assertEquals(Arrays.asList("before", "init", "load"), screen.calls);
        assertEquals(0xFFFFFFFF, screen.getWindow().getStatusBarColor()); // bg_view_color
        assertEquals(View.GONE, screen.actionBar.getTvRight().getVisibility());
        assertSame(screen.actionBar.getTvTitle(), screen.barTitle);
        assertSame(screen, ActivityStackManager.getInstance().getTopActivity());
        controller.pause().stop().destroy();
        assertNotSame(screen, ActivityStackManager.getInstance().getTopActivity());
    }

    @Test
    public void actionBarButtonsReachTheirHooks() {
        Actionbar bar = screen.actionBar;
        screen.setRightText("保存");
        screen.setRightImageRes(R.drawable.arrow_left_black);
        screen.setTitle("标题");
        assertEquals(View.VISIBLE, bar.getTvRighImg().getVisibility());
        // the centred title keeps clear of the wider side
        int side = bar.getTvRight().getMeasuredWidth() + bar.getTvRighImg().getMeasuredWidth();
        // Example: a 1080px bar with 120px of text and a 90px image gives side 210 and a max title
        // width of 660.
        assertEquals(bar.getWidth() - 2 * side, bar.getTvTitle().getMaxWidth());
        bar.getTvTitle().performClick();
        bar.getTvRight().performClick();
        bar.getTvRighImg().performClick();
        assertEquals(Arrays.asList("before", "init", "load", "title", "right", "img"), screen.calls);
        // Close finishes the activity. Back is tested on a second instance because the first one
        // is already finishing.
        bar.getIvClose().performClick();
        assertTrue(screen.isFinishing());
        Screen other = Robolectric.buildActivity(Screen.class).setup().get();
        other.actionBar.getIvBack().performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void statusContainerReloadsAndReachesSwipeLayout() {
        StatusViewContainer container = screen.getStatusViewContainer();
        View content = screen.findViewById(android.R.id.text1);
        SmartRefreshLayout layout = (SmartRefreshLayout) content.getParent();
        screen.calls.clear();
        // Tapping the status view in each non-content state calls loadData, which gives three
        // loads.
        for (int status : new int[]{StatusViewContainer.EMPTY, StatusViewContainer.ERROR, StatusViewContainer.TEMP}) {
            container.showStatus(status);
            container.getChildAt(1).performClick(); // the status view
        }
        container.showStatus(StatusViewContainer.CONTENT);
        // Auto refresh adds a fourth load, and load more then calls onLoadMore, as the expected
        // list below records.
        screen.autoRefresh();
        idle();
        assertEquals(RefreshState.Refreshing, layout.getState());
        screen.loadComplete();
        idle();
        assertEquals(RefreshState.None, layout.getState());
        layout.autoLoadMore();
        idle();
        assertEquals(Arrays.asList("load", "load", "load", "load", "more"), screen.calls);
        // After no-more-data, autoLoadMore refuses until resetNoMoreData runs.
        screen.finishLoadMoreWithNoMoreData();
        idle();
        assertFalse(layout.autoLoadMore());
        screen.resetNoMoreData();
        assertTrue(layout.autoLoadMore());
        // With both disabled, neither refresh nor load more can start.
        screen.setEnableLoadMore(false);
        screen.setEnableRefresh(false);
        assertFalse(layout.autoLoadMore() || layout.autoRefresh());
        screen.setStatusContainer(new SwipeStatusViewContainer(screen));
        // The new container wraps the refresh layout, so it becomes the content's grandparent.
        assertSame(screen.getStatusViewContainer(), ((View) content.getParent()).getParent());
        screen.calls.clear();
        screen.getStatusViewContainer().showStatus(StatusViewContainer.EMPTY);
        screen.getStatusViewContainer().getChildAt(1).performClick();
        assertEquals(Arrays.asList("load"), screen.calls);
    }

    @Test
    public void lifecycleBindingsEndStreams() {
        PublishSubject<Integer> source = PublishSubject.create();
        // bindToLifecycle ends at the event that undoes the current state. The activity is
        // resumed, so that stream completes at pause, while the other one waits for STOP.
        TestObserver<Integer> untilStop = source.compose(screen.<Integer>bindUntilEvent(ActivityEvent.STOP)).test();
        TestObserver<Integer> toLifecycle = source.compose(screen.<Integer>bindToLifecycle()).test();
        source.onNext(1);
        controller.pause();
        toLifecycle.assertValues(1).assertComplete();
        untilStop.assertNotComplete();
        controller.stop();
        untilStop.assertValues(1).assertComplete();
        // lifecycle() replays the latest event to a new subscriber.
        screen.lifecycle().test().assertValues(ActivityEvent.STOP);
    }

    @Test
    public void startNextCarriesExtrasAndRequestCode() {
        Bundle extras = new Bundle();
        extras.putString("id", "7");
        // The overload with a request code starts the activity for a result, and the Bundle
        // reaches the intent as extras.
        screen.startNext(extras, Screen.class, 9);
        ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(9, next.requestCode);
        assertEquals("7", next.intent.getStringExtra("id"));
        // Without a request code, a plain start of the given class is recorded.
        screen.startNext(Screen.class);
        assertEquals(Screen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eventBusRegisteredOnceUntilDestroy() {
        screen.calls.clear();
        EventBus.getDefault().post("hello");
        // A single delivery shows the activity is registered only once.
        assertEquals(Arrays.asList("hello"), screen.calls);
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(screen));
    }

    @Test
    public void fontScaleIsResetToDefault() {
        Resources resources = screen.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.fontScale = 1.5f;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        // Screen's resources still report a scale of 1 after the configuration was set to 1.5, so
        // BaseActivity's getResources resets the font scale.
        assertEquals(1f, screen.getResources().getConfiguration().fontScale, 0f);
    }
}
