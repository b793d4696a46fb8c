/*
 * Wraps the Countly SDK for analytics. init builds a CountlyConfig and starts the shared Countly
 * instance; every other method records through that same instance, so init must run first. Most
 * event helpers reduce to addEvent, which turns an event name and a key/value map into a
 * recordEvent call, while the exception helpers report handled exceptions as crashes instead.
 */
package com.garleria.base.burialpoint;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

import ly.count.android.sdk.Countly;
import ly.count.android.sdk.DeviceId;
import ly.count.android.sdk.CountlyConfig;

/***
 * 埋点工具类
 * */
public class BurialPointUtil {

    /**
     * 初始化
     * application
     * appDataToolsVersion：埋点工具发布版本号
     * buildTime：app构建时间
     * applicationId:application
     * versionName：app发布版本号
     * appKey：app key
     */
    public static void init(Application application,
                            String appDataToolsVersion,
                            String buildTime,
                            String applicationId,
                            String versionName,
                            String appKey) {
        // The app key and a fixed server address identify where data is sent.
        CountlyConfig config = new CountlyConfig(application, appKey, "https://c.stats.example/");
        config.setLoggingEnabled(false);
        // Devices are identified by their advertising ID.
        config.setIdMode(DeviceId.Type.ADVERTISING_ID);
        config.enableCrashReporting();
        config.setViewTracking(true);

        //添加全局事件的KEY
        Map<String, Object> segmentation = new HashMap<>();
        // These four values go only into crash reports through setCustomCrashSegment; events
        // recorded by addEvent carry just their own segmentation.
        segmentation.put("appDataToolsVersion", appDataToolsVersion);
        segmentation.put("buildTime", buildTime);
        segmentation.put("applicationId", applicationId);
        segmentation.put("versionName", versionName);
        config.setCustomCrashSegment(segmentation);
        config.setRecordAppStartTime(true);
        // Initialization comes last, after every config option has been set.
        Countly.sharedInstance().init(config);
    }


    /**
     * 添加单个EVENT
     * eventName：事件名称
     * key：事件key
     * value：是事件value
     */
    public static void addEvent(String eventName, String key, String value) {
        // Single-key wrapper: searchEvent("click") records event "search" with segmentation
        // {user_action: "click"}.
        HashMap<String, Object> segmentation = new HashMap<>();
        segmentation.put(key, value);
        addEvent(eventName, segmentation);
    }


    /**
     * 添加单个EVENT
     * eventName：事件名称
     * segmentation：事件map对象
     */
    public static void addEvent(String eventName, HashMap<String, Object> segmentation) {
        // All event helpers end here, on the shared instance's events() interface.
        Countly.sharedInstance().events().recordEvent(eventName, segmentation);
    }


    /**
     * 上报埋点工具版本
     * appDataToolsVersion：埋点工具发布版本号
     */
    public static void buildEvent(String appDataToolsVersion) {
        addEvent("build", "app_data_tools_version", appDataToolsVersion);
    }


    /**
     * 启动app事件
     */
    public static void startAppEvent(String startType) {
        addEvent("start_app", "start_type", startType);
    }


    /**
     * 闪屏页广告事件
     */
    public static void splashAdEvent(String splashAdType) {
        addEvent("splash_ad", "splash_ad_type", splashAdType);
    }


    /**
     * 登录事件
     *   参数：登录方式
     */
    public static void loginEvent(String loginType) {
        addEvent("login", "login_type", loginType);
    }


    /**
     * 搜索事件
     *   参数：用户的动作
     */
    public static void searchEvent(String userAction) {
        addEvent("search", "user_action", userAction);
    }


    /**
     * km事件
     *   参数：用户的动作
     */
    public static void kmEvent(String user_action) {
        addEvent("km", "user_action", user_action);
    }

    /**
     * 运行异常
     */
    public static void exceptionEvent(Exception e) {
        // Reports the exception as a handled crash through the normal request queue.
        Countly.sharedInstance().crashes().recordHandledException(e);
    }


    /**
     * 运行异常上传
     */
    public static void exceptionEvent11(Exception e) {
        // Same as exceptionEvent, but also asks the request queue to try sending stored requests
        // right away.
        Countly.sharedInstance().crashes().recordHandledException(e);
        Countly.sharedInstance().requestQueue().attemptToSendStoredRequests();
    }


    /**
     * 播放器播放事件
     *   参数：play_type：播放类型，status：播放状态
     */
    public static void playPlayEvent(String play_type, String status) {
        // Two-key events build their map directly instead of using the single-key overload.
        HashMap<String, Object> segmentation = new HashMap<>();
        segmentation.put("play_type", play_type);
        segmentation.put("status", status);
        addEvent("play_player", segmentation);
    }


    /**
     * 播放器内部消息事件
     *   参数：in_type：消息类型 , user_action：用户的动作
     */
    public static void playDetailsInAdEvent(String in_type, String user_action) {
        HashMap<String, Object> segmentation = new HashMap<>();
        segmentation.put("in_type", in_type);
        segmentation.put("user_action", user_action);
        addEvent("play_details_in", segmentation);
    }


    /**
     * 播放器详情页播放事件
     *   参数：status：播放状态
     */
    public static void playDetailsPlayEvent(String status) {
        addEvent("play_details_play", "status", status);
    }


    /**
     * 预加载事件
     *   参数：status：预加载状态
     */
    public static void playDetailsPlayPreEvent(String status) {
        // One key built as a map, with the same result as the String overload of addEvent.
        HashMap<String, Object> segmentation = new HashMap<>();
        segmentation.put("status", status);
        addEvent("play_details_play_pre", segmentation);
    }


    /**
     * Cp广告事件:
     *   cp_ad_type：Cp广告类型
     */
    public static void cpAdEvent(String cp_ad_type) {
        addEvent("cp_ad", "cp_ad_type", cp_ad_type);
    }


    /**
     * CpPause广告事件:
     *   cp_pause_ad_type：CpPause广告类型
     */
    public static void cpPauseAdEvent(String cp_pause_ad_type) {
        addEvent("cp_pause_ad", "cp_pause_ad_type", cp_pause_ad_type);
    }


    /**
     * jlsp播放广告事件:
     *   play_jlsp_ad_type：广告类型
     */
    public static void playJlspAdEvent(String play_jlsp_ad_type) {
        addEvent("play_jlsp_ad", "play_jlsp_ad_type", play_jlsp_ad_type);
    }


    /**
     * jlsp下载广告事件:
     *   download_jlsp_ad_type：广告类型
     */
    public static void downloadJlspAdEvent(String download_jlsp_ad_type) {
        addEvent("download_jlsp_ad", "download_jlsp_ad_type", download_jlsp_ad_type);
    }


    /**
     * 详情页信息流广告事件:
     *   play_details_flow_ad_type：广告类型
     */
    public static void playDetailsFlowsEvent(String play_details_flow_ad_type) {
        addEvent("play_details_flow_ad", "play_details_flow_ad_type", play_details_flow_ad_type);
    }


    /**
     * 信息流广告事件:
     *   flow_ad_type：广告类型
     */
    public static void flowAdEvent(String flow_ad_type) {
        addEvent("flow_ad", "flow_ad_type", flow_ad_type);
    }

}
