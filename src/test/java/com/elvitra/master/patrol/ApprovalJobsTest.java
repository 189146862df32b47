/*
 * Drives patrol and approval screens end to end against the stub server, checking both what the
 * screens show and the records the server holds afterwards. Before each test the seed data is
 * restored and user u1002 is logged in at a fixed position, so no test sees another's writes;
 * tests needing another user log in again or use openTaskTab. Helpers from PatrolDutyTest and
 * WorkOrderListJobsTest supply markers, dialog confirmation, record copies and the task tab, while
 * the local open helper taps a row and builds the screen it starts. Most steps click, then await a
 * toast, a row count, finishing or a stored status.
 */
package com.elvitra.master.patrol;

import static com.elvitra.master.me.MeTestSupport.count;
import static com.elvitra.master.me.MeTestSupport.freshData;
import static com.elvitra.master.me.MeTestSupport.list;
import static com.elvitra.master.me.MeTestSupport.shownRow;
import static com.elvitra.master.patrol.PatrolDutyTest.confirmLatestDialog;
import static com.elvitra.master.patrol.PatrolDutyTest.markers;
import static com.elvitra.master.patrol.PatrolDutyTest.record;
import static com.elvitra.master.patrol.PatrolDutyTest.undone;
import static com.elvitra.master.task.WorkOrderListJobsTest.count;
import static com.elvitra.master.task.WorkOrderListJobsTest.list;
import static com.elvitra.master.task.WorkOrderListJobsTest.openTaskTab;
import static com.elvitra.master.task.WorkOrderListJobsTest.taskList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.TextureMapView;
import com.elvitra.master.R;
import com.elvitra.master.modules.main.ui.MainActivity;
import com.elvitra.master.modules.matter.ui.activity.MatterRecordActivity;
import com.elvitra.master.modules.me.ui.AlreadyTaskActivity;
import com.elvitra.master.modules.task.adapter.TaskDataAdapter;
import com.elvitra.master.modules.task.ui.AreaChangeActivity;
import com.elvitra.master.modules.task.ui.AreaPatrolActivity;
import com.elvitra.master.modules.task.ui.BillingTaskActivity;
import com.elvitra.master.modules.task.ui.DepositRefundActivity;
import com.elvitra.master.modules.task.ui.FindWorkActivity;
import com.elvitra.master.modules.task.ui.OrderDetailsActivity;
import com.elvitra.master.modules.task.ui.OrderTypeActivity;
import com.elvitra.master.modules.task.ui.TaskExceptionActivity;
import com.elvitra.master.modules.task.ui.TaskRecodeActivity;
import com.elvitra.master.modules.task.ui.fragment.TaskListFragment;
import com.elvitra.master.net.StubServerTest;
import com.google.gson.JsonObject;

import cn.bertsir.zbar.QrManager;

import kotlin.NotImplementedError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The trash-bin patrol, the approvals, the work-order records and the orders of a task, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.elvitra.master.patrol.sandbox.approval")
public class ApprovalJobsTest extends StubServerTest {

    @Before
    public void login() {
        // freshData puts every top-level collection of the seed back, so statuses changed and
        // orders added by an earlier test are undone.
        freshData(server);
        // Stores a server session and the preferences of a logged-in u1002, with an empty phone
        // number.
        storeLogin(server, "u1002", "测试", "");
        // Screens that ask for the device position get PatrolDutyTest's coordinates.
        LocationClient.setPosition(PatrolDutyTest.LAT, PatrolDutyTest.LNG);
        // Clears earlier toasts so getTextOfLatestToast only reports this test's messages.
        ShadowToast.reset();
    }

    /**
     * Reads the status of the server record whose primaryKey is key, as an int; for example 1
     * after an approval and 2 after a reject below.
     */
    private static int status(String collection, String key) {
        return record(collection, "primaryKey", key).get("status").getAsInt();
    }

    /**
     * Clicks the text on the right of a header; on these screens that text submits.
     */
    private static void clickRight(Activity activity, int headerId) {
        activity.findViewById(headerId).findViewById(R.id.mSettingTv).performClick();
    }

    /**
     * Takes the scanner the last click started and hands the code back to the activity as a
     * successful scan, in the extra the QR library uses.
     */
    private static void scanned(Activity activity, int requestCode, String code) {
        Intent scan = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra(QrManager.EXTRA_SCAN_RESULT, code));
    }

    @Test
    public void binPatrolRecordsAPointAndCompletesTheTask() throws InterruptedException {
        FindWorkActivity map = Robolectric.buildActivity(FindWorkActivity.class,
                new Intent().putExtra("key", "ct-0001")).setup().get();
        TextureMapView mapView = map.findViewById(R.id.mapView);
        // The points load asynchronously; three markers mean the map is drawn, two of them not yet
        // done.
        await(() -> markers(mapView).size() == 3);
        assertEquals(2, undone(mapView));

        Marker garage = markers(mapView).get(2); // 地下车库入口, not done
        mapView.getMap().performMarkerClick(garage);
        Intent open = shadowOf(map).getNextStartedActivity();
        assertEquals(AreaPatrolActivity.class.getName(), open.getComponent().getClassName());
        AreaPatrolActivity patrol = Robolectric.buildActivity(AreaPatrolActivity.class, open).setup().get();

        // submitting before the scans only asks for them
        clickRight(patrol, R.id.myHeader);
        // With neither scan the person prompt comes first, and the bin prompt only after the
        // person is scanned, so the steps follow that order.
        assertEquals("请扫描人员二维码", ShadowToast.getTextOfLatestToast());
        patrol.findViewById(R.id.ll_personnel).performClick();
        scanned(patrol, QrManager.QR_CODE_PERSON_RESULT_CODE, "https://qr.example/person?businessPrimaryKey=u1002");
        clickRight(patrol, R.id.myHeader);
        assertEquals("请扫描垃圾桶二维码", ShadowToast.getTextOfLatestToast());
        // a bin code of another point is refused by the server
        patrol.findViewById(R.id.ll_trash).performClick();
        scanned(patrol, QrManager.QR_CODE_TRASH_CODE, "https://qr.example/bin?erCodeKey=pp-in-03");
        // The screen marks the bin as scanned locally; only the submit below is refused.
        assertEquals("已扫描", ((TextView) patrol.findViewById(R.id.tv_trash)).getText().toString());
        clickRight(patrol, R.id.myHeader);
        await(() -> "垃圾桶二维码与点位不符".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal keeps the screen open, so a second bin code can still be scanned.
        assertFalse(patrol.isFinishing());

        patrol.findViewById(R.id.ll_trash).performClick();
        scanned(patrol, QrManager.QR_CODE_TRASH_CODE, "https://qr.example/bin?erCodeKey=pp-out-02");
        clickRight(patrol, R.id.myHeader);
        // With the matching bin the submit succeeds, and the screen finishes with RESULT_OK for
        // the map.
        await(patrol::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(patrol).getResultCode());
        // The server stored a cleaning record for point cp-03 with the scanned person u1002.
        assertEquals("u1002", record("cleaningRecords", "pointKey", "cp-03").get("personKey").getAsString());

        // back on the map: the point is done; 提交 completes the task
        shadowOf(map).receiveResult(open, Activity.RESULT_OK, new Intent());
        // After the result the map redraws its three markers, with one left undone (2 → 1).
        await(() -> markers(mapView).size() == 3 && undone(mapView) == 1);
        clickRight(map, R.id.header);
        await(map::isFinishing);
        // The map's submit leaves the task record with status 2.
        assertEquals(2, status("cleaningTasks", "ct-0001"));
    }

    /** Opens the row of the list at the position, as a tap does, and the screen it starts. */
    private static <T extends Activity> T open(Activity host, RecyclerView list, int position, Class<T> screen) {
        // shownRow lays the list out 1080 by 20000 pixels so rows far down exist as views; a
        // position beyond the adapter gives null and the click fails.
        shownRow(list, position).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building from the started intent itself means its extras reach the screen under test.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void areaChangeRowsOfTheTaskTabAreApprovedOrRejectedWithAReason() throws InterruptedException {
        // The task tab opens logged in as u1005, whose pending approvals are in the seed.
        MainActivity main = openTaskTab("u1005", "陈静", "13800000005");
        TaskListFragment pending = taskList(main, TaskListFragment.PENDING_PROCESSING_ORDER);
        await(() -> count(pending) == 4); // newest first: the area changes of 201 and 101, the refunds
        // list(pending) takes the fragment, so it resolves to the WorkOrderListJobsTest overload.
        // Position 1 is the area change of 101, and once it is approved the other one moves to
        // position 0.
        AreaChangeActivity activity = open(main, list(pending), 1, AreaChangeActivity.class);
        TextView area = activity.findViewById(R.id.tv_area);
        // The detail loads asynchronously; the area text is the sign that it arrived.
        await(() -> "89.5㎡".equals(area.getText().toString()));
        assertEquals("翠湖花园", ((TextView) activity.findViewById(R.id.tv_address)).getText().toString());
        assertEquals("1号楼1单元101", ((TextView) activity.findViewById(R.id.tv_room)).getText().toString());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_media)).getAdapter().getItemCount());
        activity.findViewById(R.id.btn_right).performClick();
        await(activity::isFinishing);
        assertEquals(1, status("areaChanges", "ac-0001"));
        // Approval also writes the requested area into the house record, here 89.5.
        assertEquals("89.5", record("houses", "houseKey", "h-0101").get("housingArea").getAsString());
        // The pending list refreshes by itself after the screen finishes, going from 4 to 3 rows.
        await(() -> count(pending) == 3);

        // a reject with no reason is refused by the server and the request stays pending
        AreaChangeActivity second = open(main, list(pending), 0, AreaChangeActivity.class);
        second.findViewById(R.id.btn_left).performClick();
        // Confirming with an empty input sends the reject without a reason.
        confirmLatestDialog();
        await(() -> "请输入拒绝理由".equals(ShadowToast.getTextOfLatestToast()));
        // The refused reject leaves the request at status 0.
        assertEquals(0, status("areaChanges", "ac-0002"));
        assertFalse(second.isFinishing());
        second.findViewById(R.id.btn_left).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_core_dialog_input)).setText("面积与产权证不符");
        confirmLatestDialog();
        await(second::isFinishing);
        JsonObject rejected = record("areaChanges", "primaryKey", "ac-0002");
        // Status 2 marks the reject, and the reason typed in the dialog is stored with it.
        assertEquals(2, rejected.get("status").getAsInt());
        assertEquals("面积与产权证不符", rejected.get("reason").getAsString());
        await(() -> count(pending) == 2);

        // Opened as if from AlreadyTaskActivity, the same screen hides its bottom bar.
        AreaChangeActivity done = Robolectric.buildActivity(AreaChangeActivity.class,
                new Intent().putExtra("key", "ac-0001").putExtra("from", "AlreadyTaskActivity")).setup().get();
        assertEquals(View.GONE, done.findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void depositRefundRowsShowTheDepositAndAreRejectedWithAReasonOrApproved() throws InterruptedException {
        MainActivity main = openTaskTab("u1005", "陈静", "13800000005");
        TaskListFragment pending = taskList(main, TaskListFragment.PENDING_PROCESSING_ORDER);
        await(() -> count(pending) == 4);
        // The refunds are the oldest rows, so the last position, 3, holds the refund of type 12.
        DepositRefundActivity activity = open(main, list(pending), 3, DepositRefundActivity.class); // type 12
        TextView deposit = activity.findViewById(R.id.tv_deposit);
        // The deposit is shown as a decimal number followed by the unit, for example 2000.0元.
        await(() -> "2000.0元".equals(deposit.getText().toString()));
        assertEquals("102", ((TextView) activity.findViewById(R.id.tv_house)).getText().toString());
        // The date shows a range, joined by 至.
        assertTrue(((TextView) activity.findViewById(R.id.tv_date)).getText().toString().contains("至"));
        activity.findViewById(R.id.btn_left).performClick(); // no reason: refused, the screen stays
        confirmLatestDialog();
        await(() -> "请输入拒绝理由".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btn_left).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_core_dialog_input)).setText("装修未验收");
        confirmLatestDialog();
        await(activity::isFinishing);
        assertEquals(2, status("depositRefunds", "dr-0001"));
        await(() -> count(pending) == 3);

        // With the first refund gone, three rows remain and the other refund is the last, at
        // position 2.
        DepositRefundActivity approve = open(main, list(pending), 2, DepositRefundActivity.class); // type 27
        await(() -> "3000.0元".equals(((TextView) approve.findViewById(R.id.tv_deposit)).getText().toString()));
        approve.findViewById(R.id.btn_right).performClick();
        await(approve::isFinishing);
        // Approval sets status 1, while the reject above set 2.
        assertEquals(1, status("depositRefunds", "dr-0002"));
        await(() -> count(pending) == 2);
    }

    @Test
    public void taskExceptionOfMyTasksIsShownReadOnlyAndOpensItsWorkOrders() throws InterruptedException {
        // Logging in as u1005 replaces the @Before login, so the screen lists that user's handled
        // tasks.
        storeLogin(server, "u1005", "陈静", "13800000005");
        AlreadyTaskActivity tasks = Robolectric.buildActivity(AlreadyTaskActivity.class).setup().get();
        // tasks is an Activity, so this list call is MeTestSupport's, reading bl_list.
        RecyclerView rows = list(tasks);
        await(() -> count(rows) == 1);
        TaskExceptionActivity activity = open(tasks, rows, 0, TaskExceptionActivity.class);
        TextView name = activity.findViewById(R.id.tv_task_name);
        await(() -> "社区义工巡查".equals(name.getText().toString()));
        assertEquals("1条", ((TextView) activity.findViewById(R.id.tv_exception_num)).getText().toString());
        assertEquals("50", ((TextView) activity.findViewById(R.id.tv_points_value)).getText().toString());
        TextureMapView trail = activity.findViewById(R.id.mapView);
        // The trail is drawn as a polyline overlay on the map.
        assertTrue(trail.getMap().getOverlays().stream().anyMatch(o -> o instanceof Polyline));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_bottom).getVisibility());
        // Opened from the handled list the screen is read-only: the bottom bar is hidden and the
        // points field disabled.
        assertFalse(activity.findViewById(R.id.et_points_user_value).isEnabled());

        activity.findViewById(R.id.ll_matter_record).performClick(); // 工单数 → the property tasks
        Intent orders = shadowOf(activity).getNextStartedActivity();
        assertEquals(MatterRecordActivity.class.getName(), orders.getComponent().getClassName());
        // The linked work-order keys travel as a serializable list; its string form shows exactly
        // wo-0002.
        assertEquals("[wo-0002]", String.valueOf(orders.getSerializableExtra("listString")));
        MatterRecordActivity records = Robolectric.buildActivity(MatterRecordActivity.class, orders).setup().get();
        RecyclerView linked = list(records);
        await(() -> count(linked) == 1);
        OrderDetailsActivity detail = open(records, linked, 0, OrderDetailsActivity.class);
        // The order screen receives the work-order key in its id extra.
        assertEquals("wo-0002", detail.getIntent().getStringExtra("id"));
    }

    @Test
    public void taskExceptionIsApprovedWithNoMoreThanTheTaskPoints() throws InterruptedException {
        // Opened directly with from set to MatterRecord, the screen offers approval, unlike the
        // read-only case above.
        TaskExceptionActivity activity = Robolectric.buildActivity(TaskExceptionActivity.class,
                new Intent().putExtra("key", "vt-0001").putExtra("from", "MatterRecord")).setup().get();
        TextView name = activity.findViewById(R.id.tv_task_name);
        await(() -> "社区义工巡查".equals(name.getText().toString()));
        EditText points = activity.findViewById(R.id.et_points_user_value);
        activity.findViewById(R.id.btn_right).performClick();
        // An empty points field only shows a toast; no approval is sent.
        assertEquals("请输入实际发放积分", ShadowToast.getTextOfLatestToast());
        points.setText("60");
        activity.findViewById(R.id.btn_right).performClick();
        // 60 is above the task's 50 points, so it is refused.
        assertEquals("实际发放积分不能大于任务积分", ShadowToast.getTextOfLatestToast());
        points.setText("040");
        activity.findViewById(R.id.btn_right).performClick();
        // 040 is rewritten to 40 in the field before sending, and the server stores 40.
        assertEquals("40", points.getText().toString());
        await(activity::isFinishing);
        JsonObject task = record("volunteerTaskErrors", "primaryKey", "vt-0001");
        assertEquals(1, task.get("status").getAsInt());
        assertEquals("40", task.get("pointsUserValue").getAsString());
        // The linked task of vt-0001 is left with processStatus 0 after the approval.
        assertEquals(0, record("tasks", "formKey", "vt-0001").get("processStatus").getAsInt());
    }

    @Test
    public void recordsAreFilteredByStatusTypeAndPriorityAndARowOpensTheOrder() throws InterruptedException {
        // Locks the store, as MeTestSupport does, so the server does not read it while the new
        // order is added.
        synchronized (server.store()) { // an urgent public-area order in progress
            JsonObject order = server.store().find("workOrders", "key", "wo-0002").deepCopy();
            order.addProperty("key", "wo-pa-01");
            order.addProperty("formKey", "wo-pa-01");
            order.addProperty("projectTagKey", "tag-public-green");
            order.addProperty("priority", 1);
            server.store().add("workOrders", order);
        }
        TaskRecodeActivity activity = Robolectric.buildActivity(TaskRecodeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Four records before any filter, the added order among them.
        await(() -> list.getAdapter().getItemCount() == 4);

        activity.findViewById(R.id.tv_status).performClick();
        // The filter list is shared by status, priority and type; after each opening it is
        // measured and laid out by hand so getChildAt finds its rows.
        RecyclerView filter = activity.findViewById(R.id.rl_filter);
        filter.measure(0, 0);
        filter.layout(0, 0, 1000, 1000);
        filter.getChildAt(2).performClick(); // 已处理
        // Only one record has the processed status.
        await(() -> list.getAdapter().getItemCount() == 1);

        activity.findViewById(R.id.tv_status).performClick();
        filter.measure(0, 0);
        filter.layout(0, 0, 1000, 1000);
        filter.getChildAt(1).performClick(); // 待处理
        activity.findViewById(R.id.tv_priority).performClick();
        filter.measure(0, 0);
        filter.layout(0, 0, 1000, 1000);
        filter.getChildAt(2).performClick(); // 紧急
        // Pending and urgent together leave two records.
        await(() -> list.getAdapter().getItemCount() == 2);
        activity.findViewById(R.id.tv_type).performClick(); // loads the public-area tags
        // The type filter loads its tags from the server, so the test waits until the filter's
        // adapter holds two rows.
        await(() -> filter.getAdapter() != null && filter.getAdapter().getItemCount() == 2);
        filter.measure(0, 0);
        filter.layout(0, 0, 1000, 1000);
        assertEquals("绿化养护", ((TextView) filter.getChildAt(1).findViewById(R.id.tv_text)).getText().toString());
        filter.getChildAt(1).performClick();
        // Only the added order, with its public green tag, passes all three filters.
        await(() -> list.getAdapter().getItemCount() == 1
                && "wo-pa-01".equals(((TaskDataAdapter) list.getAdapter()).getData().get(0).getFormKey()));

        list.measure(0, 0);
        // The list is laid out by hand so that its first child exists before it is clicked.
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), order.getComponent().getClassName());
        // The order screen gets the formKey as its key extra.
        assertEquals("wo-pa-01", order.getStringExtra("key"));
    }

    @Test
    public void orderTypeOpensAndBillingStaysUnwritten() {
        Activity orderType = Robolectric.buildActivity(OrderTypeActivity.class).setup().get();
        // The order-type screen builds and stays open.
        assertFalse(orderType.isFinishing());
        // Building BillingTaskActivity throws; the error can come wrapped in other exceptions, so
        // the cause chain is walked until a NotImplementedError or its end is reached.
        Throwable thrown = assertThrows(Throwable.class,
                () -> Robolectric.buildActivity(BillingTaskActivity.class).setup());
        while (!(thrown instanceof NotImplementedError) && thrown.getCause() != null) {
            thrown = thrown.getCause();
        }
        assertTrue(thrown instanceof NotImplementedError);
    }
}
