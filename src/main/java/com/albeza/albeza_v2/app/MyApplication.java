package com.albeza.albeza_v2.app;

import android.app.Application;
import android.content.Context;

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

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        // 读取测试环境切换保存的服务器地址, 只在进程启动时读取一次
        ServerConfig.load(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }
}
