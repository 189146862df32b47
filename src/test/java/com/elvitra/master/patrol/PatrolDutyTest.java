/*
 * Drives the patrol, sentry and general duty screens under Robolectric against the stub server's
 * shared store. It checks the map markers, the scans, the missing-code reports, the retry of a
 * failed scan, the fence toasts and ending the duty. Static helpers seed and read store records
 * while holding the store's lock, read map overlays, click dialog buttons and play a camera scan.
 * Each test logs a user in with storeLogin, often opens a duty with onDuty, builds the activity
 * and polls with await for the asynchronous results. The @Before method resets state that would
 * otherwise carry from one test to the next.
 */
package com.elvitra.master.patrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.TextureMapView;
import com.elvitra.master.R;
import com.elvitra.master.modules.task.ui.GateTaskActivity;
import com.elvitra.master.modules.task.ui.GeneralTaskActivity;
import com.elvitra.master.modules.task.ui.PatrolTaskActivity;
import com.elvitra.master.modules.task.ui.fragment.InsidePatrolFragment;
import com.elvitra.master.modules.task.ui.fragment.OutsidePatrolFragment;
import com.elvitra.master.modules.web.CommonWebActivity;
import com.elvitra.master.net.StubServerTest;
import com.elvitra.master.service.TaskTrackService;
import com.elvitra.master.widget.view.HeaderBar;
import com.google.gson.JsonObject;
import com.syvara.core.app.net.base.IHttpConstant;
import com.syvara.core.utils.FastClickUtils;
import com.syvara.core.utils.SPUtils;

import cn.bertsir.zbar.QRActivity;
import cn.bertsir.zbar.QrManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The patrol, sentry and general duty screens, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.elvitra.master.patrol.sandbox.duty")
public class PatrolDutyTest extends StubServerTest {

    /** Near the outside points of 翠湖花园 (inside its rail border). */
    static final double LAT = 39.90550;
    static final double LNG = 116.40600;

    /** Puts the user on duty as a clock-in leaves it (an open punch record). */
    static String onDuty(String userKey) {
        // Reads and writes to the store are made while holding its lock, as every other helper
        // here does.
        synchronized (server.store()) {
            JsonObject record = new JsonObject();
            String key = server.store().newKey("pun-test-");
            record.addProperty("primaryKey", key);
            record.addProperty("userPrimaryKey", userKey);
            record.addProperty("projectKey", "prj-01");
            // The punch record keeps its status as the string "0", while the user record below
            // gets the number 0.
            record.addProperty("punchStatus", "0");
            record.addProperty("toWorkTime", System.currentTimeMillis());
            // Gson stores a JsonNull here, so the record carries an offWorkTime key with no value,
            // as an open punch should.
            record.add("offWorkTime", null);
            record.addProperty("endTime", System.currentTimeMillis());
            server.store().add("punchRecords", record);
            // The user must already exist in the seed data, since the result of find is used
            // without a null check.
            server.store().find("users", "key", userKey).addProperty("punchStatus", 0);
            // Returned so that a test can later look up this punch record, as the sentry test does
            // to read its off-duty position.
            return key;
        }
    }

    static JsonObject record(String collection, String field, String value) {
        synchronized (server.store()) {
            return server.store().find(collection, field, value);
        }
    }

    /**
     * Counts matches instead of fetching one record, so a test can wait for a record to appear or
     * check that none exists.
     */
    static int count(String collection, String field, String value) {
        synchronized (server.store()) {
            return server.store().where(collection, field, value).size();
        }
    }

    /** The markers of a map stand-in. */
    static List<Marker> markers(TextureMapView map) {
        List<Marker> markers = new ArrayList<>();
        // Overlays also hold the track polyline and any other shapes, so only markers are kept.
        for (Overlay overlay : map.getMap().getOverlays()) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    static int undone(TextureMapView map) {
        int n = 0;
        for (Marker marker : markers(map)) {
            // A marker counts as undone only when its icon is the ic_marker_undo drawable. For
            // example, three fresh points give 3, and one successful scan brings this to 2.
            n += marker.getIcon().getResourceId() == R.drawable.ic_marker_undo ? 1 : 0;
        }
        return n;
    }

    /** Clicks the right button of the latest dialog (ConfirmDialog / InputDialog). */
    static void confirmLatestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails with a NullPointerException if no dialog has been shown yet.
        dialog.findViewById(R.id.tv_core_dialog_right).performClick();
    }

    /** Taps "扫码" with the given code as what the camera reads. */
    static void scan(Activity activity, String content) {
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 5000); // past the fast-click guard
        // The content is set before the tap so that it is ready when the scanner activity is built
        // below.
        QrManager.getInstance().setScanContent(content);
        activity.findViewById(R.id.ll_scan).performClick();
        // The tap can start other activities before the scanner, and intents left over from
        // earlier steps may still be queued. The loop drains them until it finds the QRActivity
        // intent, or reaches null.
        Intent scanner = shadowOf(activity).getNextStartedActivity();
        while (scanner != null && (scanner.getComponent() == null
                || !QRActivity.class.getName().equals(scanner.getComponent().getClassName()))) {
            scanner = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("the scanner was not opened", scanner);
        // Runs the scanner activity through its set-up with the captured intent. The callers then
        // wait for the screen's reaction to the preset content.
        Robolectric.buildActivity(QRActivity.class, scanner).setup();
    }

    static Fragment shown(FragmentActivity activity) {
        // The fragment in fl_container tells the outside patrol screen from the inside one.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    /**
     * Reads the text of the mTitleTv view inside the header bar.
     */
    static String title(Activity activity) {
        HeaderBar header = activity.findViewById(R.id.header);
        return ((TextView) header.findViewById(R.id.mTitleTv)).getText().toString();
    }

    @Before
    public void atThePatrolArea() throws ReflectiveOperationException {
        // the fast-click guard keeps its last tap across the tests of this sandbox
        Field lastTap = FastClickUtils.class.getDeclaredField("sLastFastClick");
        // The field is static, so it is written with a null receiver.
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
        synchronized (server.store()) {
            // Only u1001's scans are removed, so every patrol test with that user starts with all
            // of its points undone.
            server.store().remove("patrolScans", "userKey", "u1001");
        }
        // Both location permissions are granted so that the screens can ask for a position before
        // any test step runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationClient.setPosition(LAT, LNG);
        // An empty value means no failed scan is kept; the retry test waits for this value to
        // become non-empty.
        SPUtils.getInstance().putString("patrolPoint", "");
        // Clears earlier toasts so that the "latest toast" checks only see toasts from this test.
        ShadowToast.reset();
    }

    private static PatrolTaskActivity openPatrol() throws InterruptedException {
        // Opens project prj-01 at post post-xlg-01 with type xlg.
        Intent intent = new Intent().putExtra("key", "prj-01").putExtra("positionKey", "post-xlg-01")
                .putExtra("type", "xlg");
        PatrolTaskActivity activity = Robolectric.buildActivity(PatrolTaskActivity.class, intent).setup().get();
        OutsidePatrolFragment outside = (OutsidePatrolFragment) shown(activity);
        // The points load asynchronously. Waiting for three markers means the outside points have
        // arrived, and every caller relies on the seed data having exactly three.
        await(() -> markers(outside.getMap()).size() == 3);
        return activity;
    }

    @Test
    public void patrolShowsPointsScanOpensFloorsAndAfterWorkEndsTheDuty() throws InterruptedException {
        storeLogin(server, "u1001", "测试", "");
        onDuty("u1001");
        PatrolTaskActivity activity = openPatrol();
        assertEquals("楼外巡逻", title(activity));
        OutsidePatrolFragment outside = (OutsidePatrolFragment) shown(activity);
        // All three start undone because set-up removed u1001's scans.
        assertEquals(3, undone(outside.getMap()));
        // the duty track service starts with the four corners of the rail border
        await(() -> shadowOf(activity.getApplication()).peekNextStartedService() != null);
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(TaskTrackService.class.getName(), service.getComponent().getClassName());
        // dPoints is read as a serialized List, and its four entries are the four corners of the
        // rail border.
        assertEquals(4, ((List<?>) service.getSerializableExtra("dPoints")).size());
        // walking draws the track and gives the screen the position the scans send
        LocationClient.setPosition(LAT + 0.0003, LNG);
        // Waits for any Polyline overlay, which the new position draws as the track.
        await(() -> outside.getMap().getMap().getOverlays().stream().anyMatch(o -> o instanceof Polyline));
        // The screen's latitude is a string, so it must match the String.valueOf form of the
        // double exactly.
        assertEquals(String.valueOf(LAT + 0.0003), activity.getLatitude());

        // an outside point: the scan is kept and its marker turns done
        scan(activity, "https://qr.example/patrol?erCodeKey=pp-out-01");
        // Goes from 3 undone markers to 2 once the scan is stored.
        await(() -> undone(outside.getMap()) == 2);
        assertEquals("巡更打卡成功", ShadowToast.getTextOfLatestToast());

        // a point inside a building: the inside screen lists the building's floors
        scan(activity, "https://qr.example/patrol?erCodeKey=pp-in-01");
        await(() -> shown(activity) instanceof InsidePatrolFragment);
        assertEquals("楼内巡逻", title(activity));
        RecyclerView floors = activity.findViewById(R.id.bsrl_list);
        // The two floors come from the building of the pp-in-01 point.
        await(() -> floors.getAdapter().getItemCount() == 2);
        // Measuring and laying out gives the list a size, so it creates child views. Without this,
        // getChildAt(0) would be null.
        floors.measure(0, 0);
        floors.layout(0, 0, 1000, 2000);
        TextView firstLeft = floors.getChildAt(0).findViewById(R.id.tv_point_num);
        assertEquals("1", firstLeft.getText().toString()); // floor 1: one of two points left

        // 下班 ends the duty and closes the screen
        activity.findViewById(R.id.btn_after_work).performClick();
        // Ending the duty finishes the screen, and the result code is set to RESULT_OK.
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void exitAndGuestCodesOpenTheirPagesAndASentryCodeOpensGateDuty() throws InterruptedException {
        storeLogin(server, "u1001", "测试", "");
        PatrolTaskActivity activity = openPatrol();
        // Codes starting with a relative path are checked without waiting, because the web page is
        // started straight away.
        scan(activity, "/security/exit?id=7");
        Intent exit = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), exit.getComponent().getClassName());
        // The scanned path is appended to H5_BASE_URL and passed as the url extra.
        assertEquals(IHttpConstant.H5_BASE_URL + "/security/exit?id=7", exit.getStringExtra("url"));
        scan(activity, "/security/guest?id=8");
        assertEquals(IHttpConstant.H5_BASE_URL + "/security/guest?id=8",
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        // a code that names no point only asks for a task code
        scan(activity, "https://qr.example/patrol?other=1");
        assertEquals("请扫描任务码", ShadowToast.getTextOfLatestToast());

        // Moves to the same position that the sentry test uses as the gate point, before scanning
        // the gate code.
        LocationClient.setPosition(39.90560, 116.40640);
        scan(activity, "https://qr.example/patrol?erCodeKey=pp-gate-01");
        // The patrol screen finishes itself. The next started activity is the gate duty screen,
        // which receives the scanned key as positionKey and the project key unchanged.
        await(activity::isFinishing);
        Intent gate = shadowOf(activity).getNextStartedActivity();
        assertEquals(GateTaskActivity.class.getName(), gate.getComponent().getClassName());
        assertEquals("pp-gate-01", gate.getStringExtra("positionKey"));
        assertEquals("prj-01", gate.getStringExtra("key"));
    }

    @Test
    public void missingCodeIsReportedFromAMarkerAndFromAFloorPoint() throws InterruptedException {
        storeLogin(server, "u1001", "测试", "");
        PatrolTaskActivity activity = openPatrol();
        OutsidePatrolFragment outside = (OutsidePatrolFragment) shown(activity);
        // The second marker is used; its point key is read from the marker's extra bundle.
        Marker marker = markers(outside.getMap()).get(1);
        String key = marker.getExtraInfo().getString("key");
        // Clicking a marker opens the confirm dialog, and confirming it reports the missing code
        // for that marker's key.
        outside.getMap().getMap().performMarkerClick(marker);
        confirmLatestDialog();
        // Exactly one loss record is expected, so a duplicate report would fail this step.
        await(() -> count("patrolPointLosses", "qrCodeKey", key) == 1);
        await(() -> "点位二维码缺失已上报".equals(ShadowToast.getTextOfLatestToast()));

        // pp-in-03 is an inside point, so scanning it switches to the floor list.
        scan(activity, "https://qr.example/patrol?erCodeKey=pp-in-03");
        await(() -> shown(activity) instanceof InsidePatrolFragment);
        RecyclerView floors = activity.findViewById(R.id.bsrl_list);
        await(() -> floors.getAdapter().getItemCount() == 2);
        floors.measure(0, 0);
        floors.layout(0, 0, 1000, 2000);
        floors.getChildAt(0).performClick(); // floor 1 → its points
        RecyclerView points = ShadowDialog.getLatestDialog().findViewById(R.id.rv_points);
        points.measure(0, 0);
        points.layout(0, 0, 1000, 2000);
        // The second row of floor 1's point list is expected to be pp-in-02, whose loss is counted
        // below.
        points.getChildAt(1).performClick();
        confirmLatestDialog();
        await(() -> count("patrolPointLosses", "qrCodeKey", "pp-in-02") == 1);
    }

    @Test
    public void aFailedScanIsKeptAndSentWithTheNextSuccessfulResponse() throws InterruptedException {
        storeLogin(server, "u1001", "测试", "");
        PatrolTaskActivity activity = openPatrol();
        // setLoc sets the screen's own position rather than the location client's. At 39.915,
        // 116.420 it is about 1.6 km from the patrol area position.
        activity.setLoc(39.91500, 116.42000); // far from the point
        scan(activity, "https://qr.example/patrol?erCodeKey=pp-out-02");
        // The failed scan is saved in the patrolPoint preference; the wait ends once that value is
        // non-empty.
        await(() -> !SPUtils.getInstance().getString("patrolPoint", "").isEmpty());
        assertEquals("距离巡更点太远", ShadowToast.getTextOfLatestToast());
        assertTrue(SPUtils.getInstance().getString("patrolPoint", "").contains("pp-out-02"));
        // Nothing reached the server for pp-out-02 yet.
        assertEquals(0, count("patrolScans", "qrCodeKey", "pp-out-02"));

        activity.setLoc(39.90502, 116.40355);
        scan(activity, "https://qr.example/patrol?erCodeKey=pp-out-03");
        // The kept scan of pp-out-02 is sent after the successful pp-out-03 scan. The preference
        // is then emptied, and the server record is flagged offline.
        await(() -> count("patrolScans", "qrCodeKey", "pp-out-02") == 1);
        assertEquals("", SPUtils.getInstance().getString("patrolPoint", ""));
        assertTrue(record("patrolScans", "qrCodeKey", "pp-out-02").get("offline").getAsBoolean());
    }

    @Test
    public void sentryDutyReportsALeaveOfMoreThanFifteenMinutes() throws Exception {
        storeLogin(server, "u1004", "测试", "");
        // The punch key is kept to check the off-duty position written when the duty ends.
        String punch = onDuty("u1004");
        LocationClient.setPosition(39.90560, 116.40640); // at the sentry point
        Intent intent = new Intent().putExtra("key", "prj-01").putExtra("positionKey", "post-gate-01");
        GateTaskActivity activity = Robolectric.buildActivity(GateTaskActivity.class, intent).setup().get();
        // Entering the fence is the first sign that the sentry screen is tracking the position.
        await(() -> "进入围栏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("门岗值守", title(activity));

        LocationClient.setPosition(39.90700, 116.40640); // about 155 m north
        await(() -> "离开围栏".equals(ShadowToast.getTextOfLatestToast()));
        // recordtime is backdated by 16 minutes through reflection, so the leave passes the
        // 15-minute limit without a real wait.
        Field recordtime = GateTaskActivity.class.getDeclaredField("recordtime");
        recordtime.setAccessible(true);
        recordtime.setLong(activity, System.currentTimeMillis() - 16 * 60 * 1000L);
        await(() -> count("leaveLogs", "userKey", "u1004") > 0);
        JsonObject log = record("leaveLogs", "userKey", "u1004");
        assertEquals("sentry", log.get("positionType").getAsString());
        assertEquals("离岗", log.get("remark").getAsString());
        // The duration is at least 16 because of the 16-minute backdating above.
        assertTrue(log.get("duration").getAsInt() >= 16);

        LocationClient.setPosition(39.90560, 116.40640); // back: the timer stops
        await(() -> "进入围栏".equals(ShadowToast.getTextOfLatestToast()));
        // Ending the duty here writes the current position as the punch record's off-duty latitude
        // and longitude.
        activity.findViewById(R.id.btn_after_work).performClick();
        await(activity::isFinishing);
        JsonObject ended = record("punchRecords", "primaryKey", punch);
        // The coordinates are stored as strings, so they are parsed and compared with a tolerance
        // of 1e-9.
        assertEquals(39.90560, Double.parseDouble(ended.get("offLatitude").getAsString()), 1e-9);
        assertEquals(116.40640, Double.parseDouble(ended.get("offLongitude").getAsString()), 1e-9);
    }

    @Test
    public void generalDutyTitlesItsTypeAndFencesTheRailBorder() throws InterruptedException {
        storeLogin(server, "u1003", "测试", "");
        onDuty("u1003");
        // A general duty has a type but no positionKey.
        Intent intent = new Intent().putExtra("key", "prj-01").putExtra("type", "engineering");
        GeneralTaskActivity activity = Robolectric.buildActivity(GeneralTaskActivity.class, intent).setup().get();
        assertEquals("工程", title(activity));
        await(() -> "进入围栏".equals(ShadowToast.getTextOfLatestToast()));
        // No await is needed, since the fence toast above has already been awaited.
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertNotNull(service);
        assertEquals(4, ((List<?>) service.getSerializableExtra("dPoints")).size());
        LocationClient.setPosition(39.91000, 116.40600); // outside the polygon
        await(() -> "离开围栏".equals(ShadowToast.getTextOfLatestToast()));

        // after the duty is ended it cannot be ended again: the server's answer is shown
        activity.findViewById(R.id.btn_after_work).performClick();
        await(activity::isFinishing);
        // A second screen with the same intent tries to end a duty that the store no longer holds
        // as open.
        GeneralTaskActivity again = Robolectric.buildActivity(GeneralTaskActivity.class, intent).setup().get();
        // Resets the toasts so the wait below cannot match a toast from the first screen.
        ShadowToast.reset();
        again.findViewById(R.id.btn_after_work).performClick();
        await(() -> "当前未上班打卡".equals(ShadowToast.getTextOfLatestToast()));
        // When the server refuses, the screen stays open.
        assertFalse(again.isFinishing());
    }
}
