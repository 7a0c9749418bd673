/*
 * Runs a third-party login through ShareSDK and reports the outcome to a listener on the thread
 * that owns the Handler. Platform callbacks post a message with code 0 for an error, 1 for success
 * (carrying the Platform) or 2 for a cancel. The handler passes that code to whichever listener
 * the latest otherLogin call stored. One shared instance is created lazily by a holder class, so
 * every caller shares the listener field.
 */
package com.android.rundriver.httputils;

import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public class LoginUtil {
    public interface OnLoginListener {
        /**
         *
         * @param platform
         * @param resultCode
         *            0 表示登录失败<br>
         *            1 表示登录成功<br>
         *            2 表示取消登录
         */
        public void onLogin(Platform platform, int resultCode);

    }
    /**
     * Each otherLogin call overwrites this, so only the most recent caller receives results.
     */
    public OnLoginListener loginListener;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the singleton, so the
     * first getInstance call must run on a thread with a Looper. SDK callbacks posted here are
     * moved onto that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    if (loginListener != null) {
                        loginListener.onLogin(null, 0);
                    }
                    break;
                case 1:
                    // Only code 1 carries the Platform; codes 0 and 2 pass null.
                    Platform platform = (Platform) msg.obj;
                    if (loginListener != null) {
                        loginListener.onLogin(platform, 1);
                    }
                    break;
                case 2:
                    if (loginListener != null) {
                        loginListener.onLogin(null, 2);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        };

    };


    /**
     * The JVM initialises this nested class only on the first getInstance call, which gives lazy,
     * thread-safe creation of the single instance.
     */
    private static final class LoginUtilInstance {


        private static final LoginUtil instance = new LoginUtil();
    }

    public static LoginUtil getInstance() {
        return LoginUtilInstance.instance;
    }

    public void otherLogin(final String platname, OnLoginListener loginListener) {

        this.loginListener = loginListener;

        // For an unknown platform name the method returns here silently; the listener has already
        // been stored but is never called.
        Platform plat = ShareSDK.getPlatform(platname);
        if (plat == null) {
            return;
        }
        plat.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onComplete(Platform arg0, int arg1,
                                   HashMap<String, Object> arg2) {
                handler.obtainMessage(1, arg0).sendToTarget();
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                handler.sendEmptyMessage(2);
            }
        });
        if (plat != null) {

            // A platform that already holds a valid authorization reports success at once, without
            // asking the user again.
            if (plat.isValid()) {
                handler.obtainMessage(1, plat).sendToTarget();
            } else if (Wechat.NAME.equals(platname)) {
                plat.SSOSetting(true);
                plat.showUser(null);
            } else {
                plat.SSOSetting(true);
                plat.authorize();
            }
        }
    }
}
