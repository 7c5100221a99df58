package com.albeza.albeza_v2.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.albeza.albeza_v2.LockPattern.core.LockPatternManager;
import com.albeza.albeza_v2.activity.GestureLoginActivity;
import com.albeza.albeza_v2.activity.GestureLoginActivity2;
import com.albeza.albeza_v2.activity.SplashActivity;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ServerConfig;

public class MyApplication extends Application {

    private static MyApplication instance;

    /**
     * The application context, set first thing in onCreate. SharedPrefsHelper and the other
     * static helpers read it.
     */
    public static Context context;

    // 是否有未读消息
    public boolean hasNewMessage = false;

    public boolean isLogin = false;

    public boolean isRunning = false;

    /**
     * Activities started and not yet stopped: 0 while the app is in the background, which it has
     * been since awaySince (SystemClock.elapsedRealtime).
     */
    private int startedActivities;
    private long awaySince;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        // 读取测试环境切换保存的服务器地址, 只在进程启动时读取一次
        ServerConfig.load(this);
        registerActivityLifecycleCallbacks(gestureLock);
    }

    /**
     * 手势密码锁屏: back in the foreground after longer than the lock time chosen in the security
     * centre ("cacheTime_key" seconds; unset is its first option, 立即, stored as 1), a logged-in
     * user with a gesture set draws it on GestureLoginActivity2, which then returns to where the
     * user was.
     */
    private final ActivityLifecycleCallbacks gestureLock = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            // The start (SplashActivity) asks for the gesture itself, on GestureLoginActivity.
            if (startedActivities++ > 0 || !isLogin || activity instanceof GestureLoginActivity2
                    || activity instanceof SplashActivity || activity instanceof GestureLoginActivity) {
                return;
            }
            LockPatternManager lockPatternManager = LockPatternManager.getInstance(activity);
            String userId = UserInfo.getUserInfo2SP().getAgentNo();
            String lockTime = lockPatternManager.get("cacheTime_key");
            if (lockPatternManager.get("already_gesturepassword_" + userId) != null
                    && SystemClock.elapsedRealtime() - awaySince > (lockTime == null ? 1 : Integer.parseInt(lockTime)) * 1000L) {
                activity.startActivity(new Intent(activity, GestureLoginActivity2.class).putExtra("userID", userId));
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (--startedActivities == 0) {
                awaySince = SystemClock.elapsedRealtime();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }
}
