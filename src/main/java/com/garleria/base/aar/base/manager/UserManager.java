/*
 * Treats the user as logged in when a non-empty token is stored under KEY_TOKEN in SPUtils.
 */
package com.garleria.base.aar.base.manager;

import android.text.TextUtils;

import com.garleria.base.aar.base.utils.SPUtils;
import com.garleria.base.aar.base.utils.ToastUtils;

/**
 * 登录状态：App 登录后存入 token（登录本身由 App 完成）
 */
public class UserManager {
    public static final String KEY_TOKEN = "token";
    private static final UserManager INSTANCE = new UserManager();

    public static UserManager get() {
        return INSTANCE;
    }

    public boolean isLogin() {
        // getString returns an empty string for a missing key, so having no token and having an
        // empty token both count as logged out.
        return !TextUtils.isEmpty(SPUtils.getInstance().getString(KEY_TOKEN));
    }

    /**
     * 已登录返回 true，否则提示先登录并返回 false
     */
    public boolean isLoginIfNotToLoginActivity() {
        if (isLogin()) {
            return true;
        }
        // Only a toast is shown; no screen is opened here.
        ToastUtils.show("请先登录");
        return false;
    }
}
