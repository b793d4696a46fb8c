/*
 * Holds app-wide static settings: a page count of 10, key strings, home page display switches,
 * base URLs and a home item type code.
 */
package com.garleria.base.aar.base;

/***
 * 常量，项目管理类
 * */
public class Constants {
    public static final int PAGE_COUNT = 10;


    public static String IS_CONNECT = "is_connect";
    //app显示公告的时间
    public static String SHOW_TIME = "gonggao_time";

    //首页展示类型
    public static boolean SHOW_LIBRARY_CLASSIFICATION = false;
    //动态显示首页类型类型
    public static boolean ADD_TYPE = false;

    /**
     * Both URLs start empty and are non-final, so other code can assign them at runtime.
     */
    public static String BASE_URL = "";
    public static String DEFAULT_URL = "";

    public interface HomePageItemType {
        int BANNER = 0X01;
    }
}
