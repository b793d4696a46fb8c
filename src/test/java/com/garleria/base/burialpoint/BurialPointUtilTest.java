/*
 * Tests that BurialPointUtil sends analytics over HTTPS and that its helpers leave named events
 * and handled exceptions in Countly's local queue. Each test calls init with fixed values first
 * and halts the shared Countly instance afterwards. Results are read straight from Countly's
 * SharedPreferences store.
 */
package com.garleria.base.burialpoint;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ly.count.android.sdk.Countly;
import ly.count.android.sdk.CountlyConfig;

@RunWith(RobolectricTestRunner.class)
public class BurialPointUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        BurialPointUtil.init(app, "2.0", "20261212", "com.garleria.base", "1.0", "app-key");
    }

    @After
    public void tearDown() {
        // Halting the shared singleton lets the next test's init start from a fresh configuration
        // rather than the previous one.
        Countly.sharedInstance().halt();
    }

    // Countly 的本地队列
    private String store(String key) {
        // A missing key gives an empty string, so the contains checks below fail instead of
        // throwing.
        return app.getSharedPreferences("COUNTLY_STORE", Context.MODE_PRIVATE).getString(key, "");
    }

    @Test
    public void eventsGoToTheServerOverHttps() throws Exception {
        // The server URL is private inside Countly's config, so reflection reads it from the live
        // singleton.
        Field config = Countly.class.getDeclaredField("config_");
        Field serverUrl = CountlyConfig.class.getDeclaredField("serverURL");
        config.setAccessible(true);
        serverUrl.setAccessible(true);
        String url = (String) serverUrl.get(config.get(Countly.sharedInstance()));
        assertTrue(url, url.startsWith("https://"));
    }

    @Test
    public void helpersRecordTheirNamedEventWithItsSegmentation() {
        BurialPointUtil.loginEvent("wechat");
        BurialPointUtil.playPlayEvent("lineA", "ok");
        String events = store("EVENTS");
        assertTrue(events, events.contains("\"key\":\"login\"") && events.contains("\"login_type\":\"wechat\""));
        assertTrue(events, events.contains("\"key\":\"play_player\"") && events.contains("\"play_type\":\"lineA\""));
    }

    @Test
    public void handledExceptionsAreRecorded() {
        BurialPointUtil.exceptionEvent(new IllegalStateException("first failure"));
        BurialPointUtil.exceptionEvent11(new IllegalStateException("second failure"));
        // Exception reports sit in queued requests in URL-encoded form, where a space becomes '+',
        // so "first failure" is matched as "first+failure".
        String requests = store("CONNECTIONS");
        assertTrue(requests, requests.contains("first+failure") && requests.contains("second+failure"));
    }
}
