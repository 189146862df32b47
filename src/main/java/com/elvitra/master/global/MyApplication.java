package com.elvitra.master.global;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elvitra.app.upgrade.AppUpgradeConfig;
import com.elvitra.master.baidu.map.BaiDuMapInitHelper;
import com.elvitra.master.lifecycle.MyActivityLifecycleCallbacks;
import com.quavivio.changehost.UrlConfigManager;
import com.quavivio.traceevent.HogoTraceEventServiceInitializer;
import com.quavivio.traceevent.HogoTrackingEventManager;
import com.syvara.core.InjectFragmentTraceEventUtils;
import com.syvara.core.app.LibraryConfig;
import com.syvara.core.app.manager.AppManager;

import kotlin.Unit;

/**
 * The application. It keeps itself in {@link #context} (read from Kotlin both as
 * {@code MyApplication.context} and {@code MyApplication.getContext()}) and its application
 * context in {@link #context_2}.
 * <p>
 * {@link #onCreate()} sets up what every screen needs from the first one on (library context,
 * host configuration, activity stack, routing, upgrade hooks). {@link #init()} starts the SDKs
 * that collect data (map/location, page-visit tracing); SplashActivity calls it only once the
 * user has accepted the privacy terms.
 */
public class MyApplication extends Application {

    @SuppressLint("StaticFieldLeak")
    public static MyApplication context;

    @SuppressLint("StaticFieldLeak")
    public static Context context_2;

    public static MyApplication getContext() {
        return context;
    }

    public static Context getContext_2() {
        return context_2;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        context_2 = getApplicationContext();
        LibraryConfig.getInstance().init(this);
        // A debuggable build talks to the test hosts and can switch host; any other is a release.
        boolean isReleaseApp = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
        UrlConfigManager.INSTANCE.init(this, isReleaseApp, () -> {
            restartApp();
            return Unit.INSTANCE;
        });
        registerActivityLifecycleCallbacks(new MyActivityLifecycleCallbacks());
        ARouter.init(this);
        AppUpgradeConfig.Companion.setApplication(this);
        AppUpgradeConfig.Companion.setOnCloseAppListener(() -> AppManager.getAppManager().AppExit(this));
    }

    /**
     * Starts the SDKs that need the user's consent: the Baidu map/location SDK and the page-visit
     * tracing of activities and fragments.
     */
    public void init() {
        BaiDuMapInitHelper.Companion.init(this);
        HogoTraceEventServiceInitializer.INSTANCE.init(this);
        InjectFragmentTraceEventUtils.INSTANCE.setTraceEventCallback(
                new InjectFragmentTraceEventUtils.ITraceEventCallback() {
                    @Override
                    public void toTracePageVisitEvent(@NonNull Fragment fragment, long visitDurationTime) {
                        HogoTrackingEventManager.INSTANCE.pageVisitEvent(
                                fragment.getClass().getName(), visitDurationTime, null);
                    }
                });
    }

    /**
     * Restarts the app after the hosts were changed: the launcher activity starts in a new task
     * and this process ends, so the new hosts are read afresh.
     */
    private void restartApp() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        AppManager.getAppManager().finishAllActivity();
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
