/*
 * Covers the app's start-up screen, the main screen with its drawer rows, tabs and unread dot, log
 * out, and the location service, all against the stub server. setUp resets the stored values and
 * grants location before each test, and openMain stores a login before building MainActivity.
 * Started screens are read from Robolectric shadows, and the click helper drops any that were
 * queued before the click. The main looper is idled by hand, often by a set time, to step through
 * delayed work such as the splash timer and the five-minute location posts. Reads of the stub's
 * store take its lock.
 */
package com.elvitra.master.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baidu.location.LocationClient;
import com.elvitra.master.R;
import com.elvitra.master.data.bean.user.UserInfoVO;
import com.elvitra.master.event.SwitchMainTabEvent;
import com.elvitra.master.modules.login.ui.activity.ForgetPasswordActivity;
import com.elvitra.master.modules.login.ui.activity.LoginActivity;
import com.elvitra.master.modules.main.ui.MainActivity;
import com.elvitra.master.modules.main.ui.SplashActivity;
import com.elvitra.master.modules.matter.ui.activity.DealMatterExplainActivity;
import com.elvitra.master.modules.me.ui.AlreadyBuildActivity;
import com.elvitra.master.modules.me.ui.AlreadyTaskActivity;
import com.elvitra.master.modules.me.ui.BindWxActivity;
import com.elvitra.master.modules.me.ui.MyIncomeActivity;
import com.elvitra.master.modules.me.ui.SystemMsgActivity;
import com.elvitra.master.modules.task.ui.TaskRecodeActivity;
import com.elvitra.master.modules.task.ui.fragment.TaskListHomeFragment;
import com.elvitra.master.modules.web.CommonWebActivity;
import com.elvitra.master.net.StubServerTest;
import com.elvitra.master.service.SubmitLocationService;
import com.elvitra.master.util.SharedInfo;
import com.google.gson.JsonObject;
import com.quavivio.changehost.UrlConfigManager;
import com.syvara.core.app.manager.AppManager;
import com.syvara.core.utils.SPUtils;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.bertsir.zbar.QRActivity;
import cn.bertsir.zbar.QrManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;


/** The start, the main screen and its drawer, log out and the location reports, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.elvitra.master.main.sandbox.jobs")
public class MainJobsTest extends StubServerTest {

    /**
     * The Robolectric application, set again before each test and used for permissions, popups and
     * building intents.
     */
    private Application app;

    /** No screen left open, and the stored values (which outlive a test in a sandbox) as on a first start. */
    static void firstStart() {
        // Closing every screen still tracked by AppManager keeps an earlier test's screens from
        // reacting to this test's events and taps.
        AppManager.getAppManager().finishAllActivity();
        SPUtils.getInstance().putBoolean("first_enter_app", true);
        SPUtils.getInstance().putBoolean("is_login", false);
        SPUtils.getInstance().putString("Token", "");
    }

    /**
     * Location is granted and GPS enabled by default, so only the test that denies permission
     * takes the denial path.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        firstStart();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * A stored login is needed, because MainActivity reads the user's name and key from it. Idling
     * afterwards runs the work posted while the screen was created.
     */
    private static ActivityController<MainActivity> openMain() {
        storeLogin(server, "u1001", "张伟", "13800000001");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static Intent click(Activity activity, int id) {
        // Empties the queue of started screens, so the intent returned below belongs to this click
        // and not to one started earlier, for example at screen creation or by a previous click.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drops the screens started before the click
        }
        activity.findViewById(id).performClick();
        // Idles before reading, because some rows start their screen from posted work.
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Joins the configured H5 base address with the path, matching the URLs the screens are
     * expected to open.
     */
    private static String h5(String path) {
        return UrlConfigManager.INSTANCE.getBaseH5Url() + path;
    }

    private static JsonObject record(String collection, String field, String value) {
        // The store is read under the same lock that the other store reads in these tests hold.
        synchronized (server.store()) {
            return server.store().find(collection, field, value);
        }
    }

    /**
     * Finds the clickable span covering the first character of the given text and clicks it. The
     * text must appear in the view, or there is no span to click.
     */
    private static void clickSpan(TextView view, String text) {
        Spanned spanned = (Spanned) view.getText();
        int start = spanned.toString().indexOf(text);
        ClickableSpan[] spans = spanned.getSpans(start, start + 1, ClickableSpan.class);
        spans[0].onClick(view);
    }

    @Test
    public void firstStartAgreementLinksThenAgreeOpensLoginAfterTwoSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // On a first start the splash opens the agreement dialog at once.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.tv_core_dialog_content);
        // The two links in the dialog open the agreement and privacy pages in CommonWebActivity
        // with their H5 URLs.
        clickSpan(content, "《用户服务协议》");
        Intent agreement = shadowOf(splash).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), className(agreement));
        assertEquals(h5("/agreement"), agreement.getStringExtra("url"));
        clickSpan(content, "《隐私条款》");
        assertEquals(h5("/privacy"), shadowOf(splash).getNextStartedActivity().getStringExtra("url"));

        // Agreeing clears the first-start flag at once, before any timer runs.
        dialog.findViewById(R.id.tv_core_dialog_right).performClick();
        assertFalse(SPUtils.getInstance().getBoolean("first_enter_app", true));
        // Going to login waits about two seconds. After 1900 ms nothing has started yet, and after
        // another 200 ms, 2100 ms in total, LoginActivity has started and the splash is finishing.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(LoginActivity.class.getName(), className(shadowOf(splash).getNextStartedActivity()));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void agreeingAsksForLocationAndADenialStillLeadsOnAfterItsDialog() {
        // This test alone denies location, so agreeing leads to a permission request.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_core_dialog_right).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));

        // Denies every requested permission, whatever their number, by filling an array of the
        // same length.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        ShadowLooper.idleMainLooper();
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) settings.findViewById(R.id.tv_core_dialog_content)).getText().toString()
                .startsWith("使用该功能，需要开启定位权限"));
        // Choosing the left button on the settings dialog still lets the normal delay run, and
        // login opens after two seconds.
        settings.findViewById(R.id.tv_core_dialog_left).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(LoginActivity.class.getName(), className(shadowOf(splash).getNextStartedActivity()));
    }

    @Test
    public void refusingTheAgreementLeavesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The left button refuses the agreement, which finishes the splash and kills the process.
        // The first-start flag stays true, so the dialog returns on the next start.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_core_dialog_left).performClick();
        assertTrue(splash.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(SPUtils.getInstance().getBoolean("first_enter_app", true));
    }

    @Test
    public void storedLoginGoesToMainAndASplashBroughtToFrontJustCloses() {
        // With the agreement done and a login stored, no dialog is shown and the splash goes to
        // MainActivity after two seconds.
        SPUtils.getInstance().putBoolean("first_enter_app", false);
        storeLogin(server, "u1001", "张伟", "13800000001");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), className(shadowOf(splash).getNextStartedActivity()));

        // A splash launched with FLAG_ACTIVITY_BROUGHT_TO_FRONT finishes at once and never starts
        // a screen, even after three seconds.
        Intent front = new Intent(app, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class, front).setup().get();
        assertTrue(again.isFinishing());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void mainShowsTheUserAndSwitchesTabsOnTapsAndOnTheEvent() {
        MainActivity main = openMain().get();
        assertEquals("你好，张伟", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
        ViewGroup tabs = main.findViewById(R.id.bottom_tab);
        assertEquals(4, tabs.getChildCount());
        // Opening the main screen also starts SubmitLocationService.
        assertEquals(SubmitLocationService.class.getName(), className(shadowOf(main).getNextStartedService()));

        // The third tab hides the drawer's user info block, and it is hidden as INVISIBLE, not
        // GONE.
        tabs.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.fl_me_info).getVisibility());
        // a picture taken for a matter comes back through the main screen to the matter tab
        shadowOf(main).callOnActivityResult(33, Activity.RESULT_OK, new Intent().putExtra("mediaType", 1).putExtra("imgExtra", "/sdcard/a.jpg"));
        Intent explain = shadowOf(main).getNextStartedActivity();
        assertEquals(DealMatterExplainActivity.class.getName(), className(explain));
        assertEquals("img", explain.getStringExtra("type"));

        // The event switches tabs the same way a tap does, and it is delivered on the main looper.
        EventBus.getDefault().post(new SwitchMainTabEvent(0));
        ShadowLooper.idleMainLooper();
        Fragment shown = null;
        // The shown tab is the fragment that is added and not hidden. If several match, the last
        // one in the list is kept.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isAdded() && !fragment.isHidden()) {
                shown = fragment;
            }
        }
        assertTrue(shown instanceof TaskListHomeFragment);

        // The first back press is consumed and only shows the exit toast, and the second one
        // finishes the screen.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(main.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void unreadDotFollowsTheServersCount() throws InterruptedException {
        ActivityController<MainActivity> controller = openMain();
        MainActivity main = controller.get();
        View dot = main.findViewById(R.id.iv_new_message);
        View menuDot = main.findViewById(R.id.iv_menu_new_message);
        // The unread count comes from the stub, so the test waits until the dot appears and then
        // checks the menu's copy of it.
        await(() -> dot.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, menuDot.getVisibility());

        synchronized (server.store()) {
            // Marking the message as read on the server changes the count the next fetch returns.
            // The nested lock is the same monitor that record takes, and Java allows it to be
            // taken again.
            record("messages", "primaryKey", "msg-0002").addProperty("readState", 1);
        }
        // A stop and restart cycle makes the screen ask for the count again. After that both dots
        // are GONE.
        controller.pause().stop().restart().start().resume();
        await(() -> dot.getVisibility() == View.GONE);
        assertEquals(View.GONE, menuDot.getVisibility());
    }

    @Test
    public void drawerScanLogsTheWebPageInAndShowsTheServersRefusal() throws InterruptedException {
        MainActivity main = openMain().get();
        // The test scanner is primed with the text it will return.
        QrManager.getInstance().setScanContent("weblogin-7f3a21c9");
        Intent scan = click(main, R.id.rl_scan);
        assertEquals(QRActivity.class.getName(), className(scan));
        // The first drawer scan answers through onActivityResult, so the scan intent is answered
        // with receiveResult. The stub then marks the web login ticket as confirmed for u1001.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("scan_result", "weblogin-7f3a21c9"));
        await(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject ticket = record("scanLogins", "content", "weblogin-7f3a21c9");
        assertEquals("confirmed", ticket.get("state").getAsString());
        assertEquals("u1001", ticket.get("userKey").getAsString());

        // the same code again: the server's message is shown
        Intent second = click(main, R.id.rl_scan);
        shadowOf(main).receiveResult(second, Activity.RESULT_OK, new Intent().putExtra("scan_result", "weblogin-7f3a21c9"));
        await(() -> "二维码已失效，请刷新后重新扫描".equals(ShadowToast.getTextOfLatestToast()));

        // a scan that came back without its text
        Intent third = click(main, R.id.rl_scan);
        // A result with no data is rejected on the device, so its toast is shown without waiting
        // for the server.
        shadowOf(main).receiveResult(third, Activity.RESULT_OK, null);
        assertEquals("无法识别此二维码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondScanOpensTheScannedTextAsAPage() {
        MainActivity main = openMain().get();
        QrManager.getInstance().setScanContent("https://example.com/notice?id=7");
        Intent scan = click(main, R.id.rl_scan2);
        // For the second scan row, setting up QRActivity itself is what returns the text. The main
        // screen then opens the scanned text as the URL of a web page.
        Robolectric.buildActivity(QRActivity.class, scan).setup();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), className(web));
        assertEquals("https://example.com/notice?id=7", web.getStringExtra("url"));
    }

    @Test
    public void drawerRowsOpenTheirPagesAndScreens() {
        MainActivity main = openMain().get();
        int[] webRows = {R.id.rl_user_info, R.id.rl_training, R.id.rl_charge, R.id.rl_service_agreement,
                R.id.rl_privacy, R.id.rl_invite_user};
        // The paths are paired with webRows by index, so the two arrays must keep the same length
        // and order.
        String[] paths = {"/account/detail", "/training", "/account/charge/list", "/agreement", "/privacy", "/inviteusers"};
        for (int i = 0; i < webRows.length; i++) {
            Intent web = click(main, webRows[i]);
            assertEquals(CommonWebActivity.class.getName(), className(web));
            assertEquals(h5(paths[i]), web.getStringExtra("url"));
        }
        assertEquals(AlreadyTaskActivity.class.getName(), className(click(main, R.id.rl_already_task)));
        // The built-orders and repair-orders rows open the same screen, and they are told apart
        // only by the "from" extra.
        assertEquals("AlreadyBuild", click(main, R.id.rl_already_build).getStringExtra("from"));
        Intent repair = click(main, R.id.rl_repair_order);
        assertEquals(AlreadyBuildActivity.class.getName(), className(repair));
        assertEquals("MyRepairOrder", repair.getStringExtra("from"));
        assertEquals(BindWxActivity.class.getName(), className(click(main, R.id.rl_bind_wx)));
        assertEquals(SystemMsgActivity.class.getName(), className(click(main, R.id.rl_sys_msg)));
        assertEquals(TaskRecodeActivity.class.getName(), className(click(main, R.id.rl_task_recode)));
        assertEquals(MyIncomeActivity.class.getName(), className(click(main, R.id.rl_income)));
        // Changing the password reuses ForgetPasswordActivity with from=1, the mode whose phone is
        // filled from the stored user.
        Intent password = click(main, R.id.rl_fix_pass);
        assertEquals(ForgetPasswordActivity.class.getName(), className(password));
        assertEquals(1, password.getIntExtra("from", 0));
    }

    @Test
    public void logoutStopsTheServiceClearsTheLoginAndOpensLogin() {
        // The service is created before log out so the test can check that log out stops it.
        SubmitLocationService service = Robolectric.buildService(SubmitLocationService.class).create().get();
        MainActivity main = openMain().get();
        click(main, R.id.tv_logout);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否退出登录", ((TextView) confirm.findViewById(R.id.tv_core_dialog_content)).getText().toString());
        // The left button cancels, and the login flag stays set.
        confirm.findViewById(R.id.tv_core_dialog_left).performClick();
        assertTrue(SPUtils.getInstance().getBoolean("is_login", false));

        click(main, R.id.tv_logout);
        // Confirming stops the service, clears the login flag, the token, the public key and the
        // stored user, then finishes main and opens login in login_mode.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_core_dialog_right).performClick();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(SPUtils.getInstance().getBoolean("is_login", true));
        assertEquals("", SPUtils.getInstance().getString("Token", "x"));
        assertEquals("", SPUtils.getInstance().getString("public_key", "x"));
        assertNull(SharedInfo.getInstance().getEntity(UserInfoVO.class));
        assertTrue(main.isFinishing());
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), className(login));
        assertEquals("login_mode", login.getStringExtra("loginMode"));
    }

    @Test
    public void locationServicePostsTheFixEveryFiveMinutesWhileLoggedIn() throws InterruptedException {
        storeLogin(server, "u1002", "李娜", "13800000002");
        // Sets the fix the location client will report, which is later posted to the stub's
        // userCoords.
        LocationClient.setPosition(39.9051, 116.4062);
        ServiceController<SubmitLocationService> controller =
                Robolectric.buildService(SubmitLocationService.class).create().startCommand(0, 1);
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());
        await(() -> coords("u1002").size() == 1);
        // Coordinates are stored as JSON numbers, so 116.4070 reads back as "116.407" on the later
        // check.
        assertEquals("116.4062", coords("u1002").get(0).get("longitude").getAsString());
        assertEquals("39.9051", coords("u1002").get(0).get("latitude").getAsString());

        LocationClient.setPosition(39.9060, 116.4070);
        // Four minutes in, the moved fix has not been posted yet. The sleep gives any request sent
        // off the main thread time to land before the count is checked.
        ShadowLooper.idleMainLooper(4, TimeUnit.MINUTES);
        Thread.sleep(300);
        assertEquals(1, coords("u1002").size());
        // Reaching the five-minute mark sends the second post with the new fix.
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        await(() -> coords("u1002").size() == 2);
        assertEquals("116.407", coords("u1002").get(1).get("longitude").getAsString());

        // without a stored token the fix is kept but not sent
        SPUtils.getInstance().putString("Token", "");
        // With the token cleared, the next five-minute tick adds no record. The sleep and the
        // extra idle let any late post arrive before the count is checked.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(2, coords("u1002").size());
        // The new fix is still kept by the service even though it was not sent, 39.9060 reading
        // back as "39.906".
        assertEquals("39.906", controller.get().getLat());

        controller.destroy();
        // Destroying the service and clearing the position keep this fix and the timer out of
        // later tests.
        LocationClient.setPosition(null);
    }

    /**
     * Returns every coordinate record for the user, in the order the store keeps them, read under
     * the store's lock.
     */
    private static List<JsonObject> coords(String userKey) {
        synchronized (server.store()) {
            return server.store().where("userCoords", "userKey", userKey);
        }
    }
}
