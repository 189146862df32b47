/*
 * Drives the application under Robolectric through start-up, push broadcasts, the popup push
 * screen, screen lifecycles and a business screen, then checks what each step left behind. The
 * evidence comes from the application and notification-manager shadows, the RxBus event stream,
 * the push-message database and the records kept in the server's store. Each test begins with the
 * shared first-start steps in setUp. Started intents are read from the application shadow and
 * consumed as they are read, so tests drain intents queued by earlier steps before asserting what
 * one step opened.
 */
package com.elvitra.master.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.elvitra.app.upgrade.AppUpgradeConfig;
import com.elvitra.executive.modules.me.database.PushMessageDatabase;
import com.elvitra.executive.modules.me.entity.PushMessage;
import com.elvitra.master.R;
import com.elvitra.master.global.MyApplication;
import com.elvitra.master.modules.communicate.ui.CallListActivity;
import com.elvitra.master.modules.login.ui.activity.LoginActivity;
import com.elvitra.master.modules.main.ui.MainActivity;
import com.elvitra.master.modules.main.ui.SplashActivity;
import com.elvitra.master.net.StubServerTest;
import com.elvitra.poppush.PopupPushActivity;
import com.google.gson.JsonObject;
import com.syvara.core.app.bus.RxBus;
import com.syvara.core.app.bus.event.Event;
import com.syvara.core.app.manager.AppManager;
import com.syvara.core.utils.SPUtils;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import cn.bertsir.zbar.QRActivity;
import io.reactivex.disposables.Disposable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;


/** The application's start-up, push, and the page visits and business events. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.elvitra.master.main.sandbox.push")
public class PushAndTracingJobsTest extends StubServerTest {

    /**
     * The Robolectric application, fetched again before every test; all intent and broadcast
     * helpers work through its shadow.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MainJobsTest.firstStart();
    }

    /**
     * Pops the oldest intent queued by any startActivity on the application, or null when none is
     * left; because each call consumes one, two calls never return the same intent.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Consumes queued intents until none remain, so later checks see only intents started after
     * this call; the empty loop body is intended.
     */
    private void drainStarted() {
        while (nextStarted() != null) {
            // drops what earlier steps started
        }
    }

    /**
     * Sends an explicit broadcast limited to the app's own package and puts the same text in both
     * summary and content. It then idles the main looper so the receiver's posted work has run
     * before the caller asserts.
     */
    private void push(String action, String title, String text) {
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
                .putExtra("title", title).putExtra("summary", text).putExtra("content", text));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs the DAO query on a new single-thread executor and blocks on its result. Any failure,
     * including interruption or an exception in the query, becomes an AssertionError, so callers
     * need no throws clause.
     */
    private static List<PushMessage> storedMessages(String userKey) {
        try {
            return Executors.newSingleThreadExecutor().submit(
                    () -> PushMessageDatabase.Companion.getDb().pushMessageDao().queryUpToDate(userKey)).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the statistics records whose path equals the given screen class name, read while
     * holding the store's monitor as every other store access in these tests does.
     */
    private static List<JsonObject> statistics(String path) {
        synchronized (server.store()) {
            return server.store().where("statistics", "path", path);
        }
    }

    /**
     * Covers three start-up duties: the application is exposed as both contexts and to the upgrade
     * config; AppManager tracks an activity only between create and destroy; and the upgrade's
     * close-app hook kills the process.
     */
    @Test
    public void applicationKeepsItsContextsTheActivityStackAndTheUpgradeHooks() {
        assertSame(app, MyApplication.getContext());
        assertSame(app.getApplicationContext(), MyApplication.getContext_2());
        assertSame(app, AppUpgradeConfig.Companion.getApplication());

        ActivityController<QRActivity> controller = Robolectric.buildActivity(QRActivity.class).create();
        assertTrue(AppManager.getAppManager().containsActivity(QRActivity.class));
        controller.destroy();
        assertFalse(AppManager.getAppManager().containsActivity(QRActivity.class));

        // The close-app listener must kill the current process, which ShadowProcess records
        // instead of really killing it.
        AppUpgradeConfig.Companion.getOnCloseAppListener().onCloseApp();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void notificationRefreshesTheListsAndIsStoredForTheUser() throws InterruptedException {
        // Logs in under one user key so the stored message is tied to it; the last check proves a
        // different key sees none.
        storeLogin(server, "u1003", "王强", "13800000001");
        List<Event> events = new ArrayList<>();
        // Subscribes before the push and disposes right after, so only events raised by this
        // broadcast are collected; one of them must carry code 3.
        Disposable subscription = RxBus.getDefault().toObservable(Event.class).subscribe(events::add);
        push(MessageReceiver.ACTION_NOTIFICATION, "新工单", "您有新的工单待接单");
        subscription.dispose();
        assertTrue(events.stream().anyMatch(e -> e.getCode() == 3));
        // The message is saved asynchronously, so the test polls until exactly one row exists
        // before reading its fields.
        await(() -> storedMessages("u1003").size() == 1);
        PushMessage message = storedMessages("u1003").get(0);
        assertEquals("新工单", message.getTitle());
        assertEquals("您有新的工单待接单", message.getContent());
        assertFalse(message.isRead());
        assertTrue(storedMessages("u1001").isEmpty());
    }

    @Test
    public void messageShowsANotificationOpeningMainAndAPlainClickOpensMain() {
        // Clears intents left by setUp, so the later check that a plain message opens no screen is
        // not misled.
        drainStarted();
        push(MessageReceiver.ACTION_MESSAGE, "系统通知", "今晚停水");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("系统通知", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        // Unwraps the notification's PendingIntent to the intent it was built from, which must
        // target MainActivity.
        Intent opens = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertNull(nextStarted());

        push(MessageReceiver.ACTION_NOTIFICATION_CLICKED, "系统通知", "今晚停水");
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The click is handled outside any activity, and Android requires FLAG_ACTIVITY_NEW_TASK
        // to start an activity from a non-activity context.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /**
     * The popup behaves in three ways: with no token it opens the splash screen; over the login
     * screen it closes and opens nothing; with the main screen up it closes, posts event 3 and
     * brings MainActivity forward.
     */
    @Test
    public void popupOpensSplashClosesOverLoginAndBringsMainForward() throws InterruptedException {
        drainStarted();
        Activity popup = Robolectric.buildActivity(PopupPushActivity.class).setup().get();
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Clears the token, then waits until the login screen has stored a non-empty one before
        // the second popup is built.
        SPUtils.getInstance().putString("Token", "");
        Robolectric.buildActivity(LoginActivity.class).setup();
        await(() -> !SPUtils.getInstance().getString("Token", "").isEmpty());
        drainStarted();
        popup = Robolectric.buildActivity(PopupPushActivity.class).setup().get();
        assertTrue(popup.isFinishing());
        assertNull(nextStarted());

        // Empties the AppManager stack so the MainActivity built next is the only screen on it.
        AppManager.getAppManager().finishAllActivity();
        storeLogin(server, "u1001", "张伟", "13800000001");
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        drainStarted();
        AtomicReference<Event> event = new AtomicReference<>();
        // Keeps only the last event posted while the popup is created; that event must carry code
        // 3.
        Disposable subscription = RxBus.getDefault().toObservable(Event.class).subscribe(event::set);
        popup = Robolectric.buildActivity(PopupPushActivity.class).setup().get();
        subscription.dispose();
        assertTrue(popup.isFinishing());
        assertEquals(3, event.get().getCode());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());
    }

    @Test
    public void leavingAScreenSendsAPageVisitFromTheAgreementOnExceptForIgnoredScreens() throws InterruptedException {
        storeLogin(server, "u1001", "张伟", "13800000001");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Clicks the right button of the newest dialog; per the test name this accepts the
        // agreement, after which leaving a screen sends a visit.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_core_dialog_right).performClick();
        // Pausing then stopping is leaving the screen; the visit reaches the server
        // asynchronously, hence the await.
        splash.pause().stop();
        await(() -> statistics(SplashActivity.class.getName()).size() == 1);
        JsonObject visit = statistics(SplashActivity.class.getName()).get(0);
        assertEquals("browse", visit.get("subtype").getAsString());
        assertEquals("XH", visit.get("source").getAsString());
        assertEquals("android", visit.get("type").getAsString());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().stop();
        ActivityController<SplashActivity> again = Robolectric.buildActivity(SplashActivity.class).setup();
        again.pause().stop();
        // Waiting for the second splash visit shows that visits kept flowing, while the main
        // screen, left in between, produced none.
        await(() -> statistics(SplashActivity.class.getName()).size() == 2);
        assertTrue(statistics(MainActivity.class.getName()).isEmpty());
    }

    @Test
    public void businessEventReachesBothAnalyticsServices() {
        // Building the call-list screen while logged in must record the callList event in both
        // analytics logs.
        storeLogin(server, "u1001", "张伟", "13800000001");
        Robolectric.buildActivity(CallListActivity.class).setup();
        assertTrue(MobclickAgent.getLog().contains("event callList"));
        assertTrue(StatService.getLog().contains("event callList"));
    }
}
