/*
 * Exercises the clock-in card on the main screen, the scan dispatch, the duty track service and
 * the map clock-in under Robolectric. Setup grants location permission, places the device inside
 * the punch range and records every Event posted on the RxBus, so tests can check event codes.
 * Teardown destroys every main screen that startMain opened and clears the position. Server state
 * is prepared and read through its store under the store's lock. The card's state is read from the
 * texts of its views, and choice lists from the latest popup window.
 */
package com.elvitra.master.clockin;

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
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.geofence.model.DPoint;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.Polygon;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.elvitra.master.R;
import com.elvitra.master.data.param.OnDutyParam;
import com.elvitra.master.modules.main.ui.MainActivity;
import com.elvitra.master.modules.punch.ClockInFragment;
import com.elvitra.master.modules.task.ui.GateTaskActivity;
import com.elvitra.master.modules.task.ui.PatrolTaskActivity;
import com.elvitra.master.modules.task.ui.ShowLocationAndToWorkActivity;
import com.elvitra.master.modules.web.CommonWebActivity;
import com.elvitra.master.net.StubServerTest;
import com.elvitra.master.service.TaskTrackService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvara.core.app.bus.RxBus;
import com.syvara.core.app.bus.event.Event;
import com.syvara.core.app.net.base.IHttpConstant;

import cn.bertsir.zbar.QRActivity;
import cn.bertsir.zbar.QrManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


/** The clock-in tab of the main screen and the map clock-in, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.elvitra.master.clockin.sandbox.jobs")
public class ClockInJobsTest extends StubServerTest {

    /** Inside the punch range of 翠湖花园 (500 m around 39.904987, 116.405289) and its rail border. */
    static final double LAT = 39.90550;
    /**
     * LAT and LNG also lie inside the map border of the map clock-in test: 39.9055 is between
     * 39.9028 and 39.9072, and 116.406 is between 116.4021 and 116.4085.
     */
    static final double LNG = 116.40600;
    /** About 2.8 km north: outside every range. */
    static final double FAR_LAT = 39.93000;

    /**
     * Filled by the subscription made in setUp; a test clears it when only events after one step
     * matter.
     */
    private final List<Event> events = new ArrayList<>();
    private Disposable subscription;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Every test starts inside the range unless it moves the position itself.
        LocationClient.setPosition(LAT, LNG);
        ShadowToast.reset();
        // Disposed in tearDown, so the bus stops adding to this list after the test.
        subscription = RxBus.getDefault().toObservable(Event.class).subscribe(events::add);
    }

    @After
    public void tearDown() {
        for (ActivityController<MainActivity> controller : opened) {
            // Paused, stopped and destroyed in lifecycle order before the list is cleared for the
            // next test.
            controller.pause().stop().destroy();
        }
        opened.clear();
        subscription.dispose();
        // Cleared so a position set by one test does not carry over.
        LocationClient.setPosition(null);
    }

    /** Puts the user on duty on the server, with the shift ending at endTime. */
    static void onDutyOnServer(String userKey, String projectKey, String positionType, long endTime) {
        JsonObject record = new JsonObject();
        record.addProperty("primaryKey", "pun-" + userKey);
        record.addProperty("userPrimaryKey", userKey);
        record.addProperty("projectKey", projectKey);
        record.addProperty("positionType", positionType);
        // Status "0" on the record is the on-duty value that the clock-in test later finds after a
        // clock-in; clocking out turns it into "1".
        record.addProperty("punchStatus", "0");
        // Start times one minute in the past, so the shift has begun; endTime decides whether
        // clocking out asks for confirmation.
        record.addProperty("toWorkTime", System.currentTimeMillis() - 60000L);
        record.addProperty("beginTime", System.currentTimeMillis() - 60000L);
        record.addProperty("endTime", endTime);
        // Both writes are made under one lock, so no locked reader of the store sees one without
        // the other.
        synchronized (server.store()) {
            server.store().add("punchRecords", record);
            server.store().find("users", "key", userKey).addProperty("punchStatus", 0);
        }
    }

    static JsonObject latestRecord(String userKey) {
        synchronized (server.store()) {
            List<JsonObject> records = server.store().where("punchRecords", "userPrimaryKey", userKey);
            // Records are appended, so the last match is the newest; null means the user has no
            // punch record.
            return records.isEmpty() ? null : records.get(records.size() - 1);
        }
    }

    /** Main screens opened by a test; destroyed after it, so no late answer reaches their observers. */
    static final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    static MainActivity startMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Every controller is remembered so tearDown can destroy it.
        opened.add(controller);
        return controller.get();
    }

    static MainActivity openMain() throws InterruptedException {
        MainActivity main = startMain();
        // The status text stays empty until the card has loaded, so waiting for text waits for the
        // first load.
        await(() -> !text(main, R.id.tv_status_txt).isEmpty());
        return main;
    }

    static ClockInFragment clockIn(MainActivity main) {
        return (ClockInFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The rows of the latest WorkListPop, laid out. */
    static List<View> popRows() {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(pop);
        RecyclerView rows = pop.getContentView().findViewById(R.id.rv_work);
        // The popup's list is laid out by hand to create its row views, 1000x2000 px in size.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        List<View> list = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            list.add(rows.getChildAt(i));
        }
        return list;
    }

    static String rowText(View row) {
        List<String> texts = new ArrayList<>();
        collect(row, texts);
        // Joins the row's texts, depth first, with bars, e.g. "a|b".
        return String.join("|", texts);
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    static void confirmPop() {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tv_confirm).performClick();
    }

    /** Taps the header's "扫一扫" with the given code as what the camera reads. */
    static void scan(MainActivity main, String content) {
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 5000); // past the fast-click guard
        QrManager.getInstance().setScanContent(content);
        TextView right = main.findViewById(R.id.header).findViewById(R.id.mSettingTv);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("扫一扫", right.getText().toString());
        right.performClick();
        Intent scanner = shadowOf(main).getNextStartedActivity();
        // When the app refuses the scan it starts no screen, so the caller checks the toast
        // instead.
        if (scanner == null) return;
        assertEquals(QRActivity.class.getName(), scanner.getComponent().getClassName());
        // Building the scanner screen delivers the content set above as the code that was read.
        Robolectric.buildActivity(QRActivity.class, scanner).setup();
    }

    @Test
    public void cardFollowsThePositionIntoARangeAndReloadsOnEvent7() throws InterruptedException {
        storeLogin(server, "u1004", "测试", "");
        // The test starts far away, so the card must report no range until the position changes.
        LocationClient.setPosition(FAR_LAT, LNG);
        MainActivity main = openMain();
        assertEquals("上班打卡", text(main, R.id.tv_status_txt));
        assertEquals("未打卡", text(main, R.id.tv_go_to_work_time));
        assertTrue(text(main, R.id.tv_current_time).matches("\\d\\d:\\d\\d:\\d\\d"));
        // Idling lets the position reach the card before the range text is read.
        ShadowLooper.idleMainLooper();
        assertEquals("未进入打卡范围", text(main, R.id.tv_clock_range));

        // outside every range the punch button refuses
        main.findViewById(R.id.ll_punch_the_clock).performClick();
        assertEquals("未进入打卡范围", ShadowToast.getTextOfLatestToast());
        // off duty the scan is refused
        scan(main, "https://qr.example/p?erCode=2&erCodeKey=pp-gate-01");
        // Off duty, even a gate code gets the refusal toast.
        assertEquals("请先上班打卡", ShadowToast.getTextOfLatestToast());

        // walking into the range
        LocationClient.setPosition(LAT, LNG);
        // Only the position changes; the card picks up the range from the new location without any
        // reload.
        await(() -> "已进入打卡范围：翠湖花园".equals(text(main, R.id.tv_clock_range)));

        // a duty recorded elsewhere shows after Event 7
        onDutyOnServer("u1004", "prj-01", "sentry", System.currentTimeMillis() + 3600000L);
        JsonObject record = latestRecord("u1004");
        synchronized (server.store()) {
            record.addProperty("late", true);
        }
        // Event code 7 makes the card reload from the server and pick up the duty written above.
        RxBus.getDefault().post(new Event("", 7));
        await(() -> "下班打卡".equals(text(main, R.id.tv_status_txt)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_on_work_status).getVisibility());
        assertTrue(text(main, R.id.tv_go_to_work_time).endsWith("已打卡"));
    }

    @Test
    public void clockInTakesTheOnlyPostOffersTheShiftsAndRecordsTheDuty() throws InterruptedException {
        storeLogin(server, "u1002", "测试", "");
        MainActivity main = openMain();
        // Punching is only accepted inside a range, so the tap waits for the range text first.
        await(() -> "已进入打卡范围：翠湖花园".equals(text(main, R.id.tv_clock_range)));
        main.findViewById(R.id.ll_punch_the_clock).performClick();

        // one post (东区保洁): taken at once, so the shifts of its type are offered
        await(() -> {
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // The popup only appears after the posts load, so the test polls for it.
            return pop != null && pop.isShowing();
        });
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("请选择打卡班次", ((TextView) pop.getContentView().findViewById(R.id.tv_pop_title)).getText().toString());
        List<View> rows = popRows();
        assertEquals(1, rows.size());
        // The row text shows the shift name and its hours joined by three spaces.
        assertTrue(rowText(rows.get(0)).contains("保洁早班   07:00-15:00"));
        rows.get(0).performClick();
        // Selecting the row and then confirming posts the clock-in.
        confirmPop();

        await(() -> "下班打卡".equals(text(main, R.id.tv_status_txt)));
        JsonObject record = latestRecord("u1002");
        assertEquals("0", record.get("punchStatus").getAsString());
        assertEquals("prj-01", record.get("projectKey").getAsString());
        // The record takes project and type from the post, the shift from the choice, and the
        // range key from the range the position fell in.
        assertEquals("cleaning", record.get("positionType").getAsString());
        assertEquals("sh-03", record.get("shiftKey").getAsString());
        assertEquals("pr-01", record.get("punchRangeKey").getAsString());
        assertEquals(LAT, record.get("latitude").getAsDouble(), 1e-9);
        assertEquals("上班打卡成功", ShadowToast.getTextOfLatestToast());
        // A successful clock-in also posts event code 3.
        assertTrue(events.stream().anyMatch(e -> e.getCode() == 3));
    }

    @Test
    public void severalPostsAreOfferedAndConfirmingNoneAsksToChoose() throws InterruptedException {
        // Adds a second post for u1003 in prj-01 with the security type, so two posts are offered.
        JsonObject post = new JsonObject();
        post.addProperty("key", "post-eng-09");
        post.addProperty("projectKey", "prj-01");
        post.addProperty("groupPosition", "xlg");
        post.addProperty("positionName", "夜间巡逻");
        post.addProperty("managerType", "security");
        JsonArray users = new JsonArray();
        users.add("u1003");
        post.add("userKeys", users);
        synchronized (server.store()) {
            server.store().add("posts", post);
        }
        storeLogin(server, "u1003", "测试", "");
        MainActivity main = openMain();
        await(() -> text(main, R.id.tv_clock_range).startsWith("已进入打卡范围"));
        main.findViewById(R.id.ll_punch_the_clock).performClick();
        await(() -> {
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return pop != null && pop.isShowing();
        });
        List<View> rows = popRows();
        assertEquals(2, rows.size());
        assertTrue(rowText(rows.get(0)).contains("工程维修"));
        assertTrue(rowText(rows.get(1)).contains("夜间巡逻"));

        confirmPop(); // nothing chosen yet
        assertEquals("请选择打卡岗位", ShadowToast.getTextOfLatestToast());

        // the second post asks for the shifts of its type (security: 白班 and 夜班)
        rows.get(1).performClick();
        // Kept so the wait below can tell when the shift popup replaces it.
        PopupWindow postPop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        confirmPop();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != postPop);
        List<View> shifts = popRows();
        assertEquals(2, shifts.size());
        assertTrue(rowText(shifts.get(0)).contains("白班   08:00-20:00"));
        assertTrue(rowText(shifts.get(1)).contains("夜班   20:00-08:00"));
    }

    @Test
    public void clockOutAsksBeforeTheShiftEndsThenEndsTheDuty() throws InterruptedException {
        // The duty ends an hour from now, so clocking out now asks for confirmation.
        onDutyOnServer("u1005", "prj-02", "consul", System.currentTimeMillis() + 3600000L);
        storeLogin(server, "u1005", "测试", "");
        MainActivity main = openMain();
        await(() -> "下班打卡".equals(text(main, R.id.tv_status_txt)));
        main.findViewById(R.id.ll_punch_the_clock).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("还没到下班时间，是否确认现在打卡？",
                ((TextView) dialog.findViewById(R.id.tv_core_dialog_content)).getText().toString());
        // Cleared so the event checks below only see events from the clock-out.
        events.clear();
        // The dialog's right-hand button confirms the early clock-out.
        dialog.findViewById(R.id.tv_core_dialog_right).performClick();

        await(() -> "上班打卡".equals(text(main, R.id.tv_status_txt)));
        JsonObject record = latestRecord("u1005");
        assertEquals("1", record.get("punchStatus").getAsString());
        assertFalse(record.get("offWorkTime").isJsonNull());
        // Clocking out before endTime marks the record as leaving early.
        assertTrue(record.get("leaveEarly").getAsBoolean());
        assertTrue(text(main, R.id.tv_go_off_work_time).endsWith("已打卡"));
        assertTrue(events.stream().anyMatch(e -> e.getCode() == 3));
        // A clock-out posts both 3 and 7, so the card also reloads.
        assertTrue(events.stream().anyMatch(e -> e.getCode() == 7));
    }

    @Test
    public void onDutyScanDispatchesOnTheCodesFields() throws InterruptedException {
        storeLogin(server, "u1001", "测试", ""); // on duty in the seed data
        MainActivity main = openMain();
        await(() -> "下班打卡".equals(text(main, R.id.tv_status_txt)));

        scan(main, "https://h5.example/notice?id=3&redirectType=webview");
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        // A code with redirectType=webview is passed to the web screen unchanged as its url.
        assertEquals("https://h5.example/notice?id=3&redirectType=webview", web.getStringExtra("url"));

        // erCode 1: a position is taken and the security scan's bindle 2 (outside) opens patrol
        scan(main, "https://qr.example/p?erCode=1&erCodeKey=pp-out-01");
        await(() -> "巡更打卡成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent patrol = shadowOf(main).getNextStartedActivity();
        assertEquals(PatrolTaskActivity.class.getName(), patrol.getComponent().getClassName());
        // The patrol screen is given the project key.
        assertEquals("prj-01", patrol.getStringExtra("key"));
        synchronized (server.store()) {
            JsonObject scanned = server.store().find("patrolScans", "qrCodeKey", "pp-out-01");
            assertEquals("u1001", scanned.get("userKey").getAsString());
            // The scan stores the device's latitude as text.
            assertEquals(String.valueOf(LAT), scanned.get("latitude").getAsString());
        }

        // erCode 0 on a sentry point: bindle 3 opens the gate screen with the point
        scan(main, "https://qr.example/p?erCode=0&erCodeKey=pp-gate-01");
        // The gate screen opens only after the server answers, so the test waits for a started
        // activity.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent gate = shadowOf(main).getNextStartedActivity();
        assertEquals(GateTaskActivity.class.getName(), gate.getComponent().getClassName());
        assertEquals("pp-gate-01", gate.getStringExtra("positionKey"));

        // erCode 2 opens the gate screen straight away
        scan(main, "https://qr.example/p?erCode=2&erCodeKey=post-gate-01");
        gate = shadowOf(main).getNextStartedActivity();
        assertEquals(GateTaskActivity.class.getName(), gate.getComponent().getClassName());
        assertEquals("post-gate-01", gate.getStringExtra("positionKey"));

        // erCode 4 opens the meter-reading page with the code's query
        scan(main, "https://qr.example/m?erCode=4&roomKey=r9");
        web = shadowOf(main).getNextStartedActivity();
        // The url is the H5 base, the meter-reading path and the code's query string, unchanged.
        assertEquals(IHttpConstant.H5_BASE_URL + "/meter-reading/electricroom?erCode=4&roomKey=r9", web.getStringExtra("url"));

        // a point too far from here is refused with the server's message
        LocationClient.setPosition(39.90300, 116.40300);
        ShadowToast.reset();
        scan(main, "https://qr.example/p?erCode=1&erCodeKey=pp-out-01");
        await(() -> "距离巡更点太远".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal nothing is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void dutyTrackKeepsPointsInsideTheBorderAndPostsThemEveryThreeMinutes() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        storeLogin(server, "u1001", "测试", ""); // on duty in the seed data
        MainActivity main = openMain();
        // on duty the card fetches the rail border and starts the track service with it
        Intent[] start = new Intent[1];
        await(() -> {
            // Drains started services until the track service shows up; other services are
            // skipped. The one-element array lets the lambda keep the intent it found.
            for (Intent i = shadowOf(app).getNextStartedService(); i != null && start[0] == null; i = shadowOf(app).getNextStartedService()) {
                if (TaskTrackService.class.getName().equals(i.getComponent().getClassName())) start[0] = i;
            }
            return start[0] != null;
        });
        assertEquals("prj-01", start[0].getStringExtra("key"));
        // The border passed to the service has four points.
        assertEquals(4, start[0].getParcelableArrayListExtra("dPoints").size());

        ServiceController<TaskTrackService> controller =
                Robolectric.buildService(TaskTrackService.class, start[0]).create().startCommand(0, 1);
        TaskTrackService service = controller.get();
        assertTrue(TaskTrackService.Companion.isServiceRunning());
        ShadowLooper.idleMainLooper(); // the fence reports "inside"
        LocationClient.setPosition(LAT + 0.0001, LNG);   // 11 m on: kept
        LocationClient.setPosition(LAT + 0.00013, LNG);  // 3 m on: dropped
        LocationClient.setPosition(LAT + 0.0002, LNG);   // 8 m on: kept
        ShadowLooper.idleMainLooper();
        // Only points far enough from the last kept one stay, in arrival order: 3 m on was dropped
        // and 8 m on was kept.
        assertEquals(Arrays.asList(new LatLng(LAT + 0.0001, LNG), new LatLng(LAT + 0.0002, LNG)), service.getUpdateTrack());

        // Three minutes of looper time trigger the upload, and the wait then sees the list
        // emptied.
        ShadowLooper.idleMainLooper(180, TimeUnit.SECONDS);
        await(() -> service.getUpdateTrack().isEmpty());
        synchronized (server.store()) {
            JsonObject track = server.store().find("tracks", "userKey", "u1001");
            assertEquals("prj-01", track.get("taskKey").getAsString());
            // The upload stores the two kept points with the project key as taskKey.
            assertEquals(2, track.getAsJsonArray("points").size());
        }

        // outside the border nothing more is kept
        LocationClient.setPosition(FAR_LAT, LNG);
        ShadowLooper.idleMainLooper(); // the fence reports "outside"
        LocationClient.setPosition(FAR_LAT + 0.001, LNG);
        ShadowLooper.idleMainLooper();
        // Outside the border, new positions are not kept.
        assertFalse(service.getUpdateTrack().contains(new LatLng(FAR_LAT + 0.001, LNG)));
        controller.destroy();
        // Destroying the service clears its running flag.
        assertFalse(TaskTrackService.Companion.isServiceRunning());

        // a single point makes a 15 m circle around it
        ArrayList<DPoint> one = new ArrayList<>(Arrays.asList(new DPoint(LAT, LNG)));
        LocationClient.setPosition(LAT + 0.0001, LNG); // 11 m from the point
        Intent circle = new Intent(app, TaskTrackService.class).putExtra("key", "prj-01").putExtra("dPoints", one);
        // The second service is started with the single point, while the device is 11 m from it.
        TaskTrackService second = Robolectric.buildService(TaskTrackService.class, circle).create().startCommand(0, 1).get();
        ShadowLooper.idleMainLooper();
        LocationClient.setPosition(LAT + 0.0001, LNG + 0.0001); // 14 m from the point: kept
        ShadowLooper.idleMainLooper();
        LocationClient.setPosition(LAT + 0.0002, LNG); // 22 m: the fence reports "outside"
        ShadowLooper.idleMainLooper();
        LocationClient.setPosition(LAT + 0.0003, LNG);
        ShadowLooper.idleMainLooper();
        assertTrue(second.getUpdateTrack().contains(new LatLng(LAT + 0.0001, LNG + 0.0001)));
        // 14 m is inside the 15 m circle and was kept; the 33 m point came after the fence
        // reported outside, so it was not kept.
        assertFalse(second.getUpdateTrack().contains(new LatLng(LAT + 0.0003, LNG)));
    }

    @Test
    public void mapClockInOnlyFromInsideTheProjectThenTheCardReloads() throws InterruptedException {
        synchronized (server.store()) {
            // Copies u1003 under a new key and phone, so this user has no punch record before the
            // map clock-in.
            JsonObject user = server.store().find("users", "key", "u1003").deepCopy();
            user.addProperty("key", "u1009");
            user.addProperty("phone", "13800000009");
            server.store().add("users", user);
        }
        storeLogin(server, "u1009", "测试", "");
        MainActivity main = openMain();
        ClockInFragment fragment = clockIn(main);
        // A rectangle from 39.9028 to 39.9072 and from 116.4021 to 116.4085, with LAT, LNG inside.
        List<LatLng> border = Arrays.asList(new LatLng(39.90720, 116.40210), new LatLng(39.90720, 116.40850),
                new LatLng(39.90280, 116.40850), new LatLng(39.90280, 116.40210));
        OnDutyParam param = new OnDutyParam("prj-01", "engineering", String.valueOf(LAT), String.valueOf(LNG),
                "sh-04", "pr-01", 1, "", "", "0");
        ShowLocationAndToWorkActivity.Companion.start(fragment, param, border);
        // Started from the fragment, so the intent is read back from the main activity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowLocationAndToWorkActivity.class.getName(), intent.getComponent().getClassName());

        // 39.909 lies north of the border's top edge at 39.9072.
        LocationClient.setPosition(39.90900, LNG); // north of the border
        ShowLocationAndToWorkActivity map = Robolectric.buildActivity(ShowLocationAndToWorkActivity.class, intent).setup().get();
        TextureMapView mapView = map.findViewById(R.id.mapView);
        Polygon fence = (Polygon) mapView.getMap().getOverlays().get(0);
        // The fence is the map's first overlay, and its points equal the given border.
        assertEquals(border, fence.getPoints());
        // Waits until the map has a position before the first tap.
        await(() -> mapView.getMap().getLocationData() != null);
        map.findViewById(R.id.btn_after_work).performClick();
        assertEquals("请到项目内上岗", ShadowToast.getTextOfLatestToast());
        // Outside the border the tap only shows a toast and writes no record.
        assertNull(latestRecord("u1009"));

        LocationClient.setPosition(LAT, LNG);
        // Waits until the new position has reached the map before tapping again.
        await(() -> mapView.getMap().getLocationData().latitude == LAT);
        map.findViewById(R.id.btn_after_work).performClick();
        await(map::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        // The map screen finishes with RESULT_OK, and the record holds the shift from the param.
        assertEquals("sh-04", latestRecord("u1009").get("shiftKey").getAsString());

        // The main screen is handed the result by hand, which makes the card reload to on duty.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        await(() -> "下班打卡".equals(text(main, R.id.tv_status_txt)));
    }

    @Test
    public void noNetworkShowsTheErrorViewAndRetryLoadsTheCard() throws InterruptedException {
        storeLogin(server, "u1002", "测试", "");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored before the retry.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the card cannot load, so the status view shows its error text.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = startMain();
        ViewGroup status = main.findViewById(R.id.multiple_status_view);
        // The error view is created without an id, so it is found by the text it shows.
        String error = main.getString(R.string.core_status_error);
        await(() -> errorView(status, error) != null && errorView(status, error).getVisibility() == View.VISIBLE);

        shadowOf(cm).setActiveNetworkInfo(network);
        // Tapping the error text calls the retry listener; with the network back, the card loads
        // and the error view is hidden.
        errorView(status, error).performClick();
        await(() -> errorView(status, error).getVisibility() == View.GONE && !text(main, R.id.tv_status_txt).isEmpty());
    }

    private static View errorView(ViewGroup status, String error) {
        // Only direct children are checked, because the status view adds its error text directly
        // to itself.
        for (int i = 0; i < status.getChildCount(); i++) {
            View child = status.getChildAt(i);
            if (child instanceof TextView && error.equals(((TextView) child).getText().toString())) return child;
        }
        return null;
    }
}
