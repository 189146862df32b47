/*
 * Drives the work-order detail screen and the screens it opens, under Robolectric, against the
 * stub server, then reads the server's JSON store back to check what each action wrote. Each test
 * logs a user in with storeLogin and opens the detail with the extras the task list passes. It
 * then clicks buttons and waits with await for the asynchronous replies. Where a click starts a
 * screen, follow builds that screen from the exact started intent. Assertions cover both the
 * visible widgets and the stored order's status, its last node and the task's processStatus, which
 * the helpers re-read on every call.
 */
package com.elvitra.master.task;

import static com.elvitra.master.task.TaskTestSupport.addPhoto;
import static com.elvitra.master.task.TaskTestSupport.freshData;
import static com.elvitra.master.net.StubServerTest.storeLogin;
import static com.elvitra.master.task.TaskTestSupport.record;
import static com.elvitra.master.task.TaskTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.elvitra.master.R;
import com.elvitra.master.modules.main.ui.MainActivity;
import com.elvitra.master.modules.task.ui.AuditTaskExplainActivity;
import com.elvitra.master.modules.task.ui.DealTaskExplainActivity;
import com.elvitra.master.modules.task.ui.OrderDetailsActivity;
import com.elvitra.master.modules.task.ui.TaskCommentActivity;
import com.elvitra.master.modules.task.ui.TurnSentPersonnelActivity;
import com.elvitra.master.modules.web.CommonWebActivity;
import com.elvitra.master.net.StubServerTest;
import com.elvitra.master.tencent.SimpleChatLayout.SimpleChatLayout;
import com.elvitra.master.widget.ratingstar.RatingStarView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvara.core.weight.BaseSwipeRefreshLayout;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The order detail and its actions, the handling (complete, charge, refuse, cancel, redeploy),
 * the review, the comment and choosing a person, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.elvitra.master.task.sandbox.handling")
public class WorkOrderHandlingJobsTest extends StubServerTest {

    /**
     * Passed as the matter parameter when the personnel screen is opened from a web form: a url
     * object holding a path and the data the new order is built from. The created order is later
     * found by its remark text.
     */
    private static final String WEB_ORDER = "{\"url\":{\"url\":\"/work-order/addTask\",\"data\":{"
            + "\"projectKey\":\"prj-01\",\"projectTagKey\":\"tag-public-green\",\"tagTypeKey\":\"public_area_work\","
            + "\"remark\":\"东门绿化带需要修剪\",\"address\":\"翠湖花园东门\",\"priority\":0,\"pictures\":[]}}}";

    @Before
    public void fresh() {
        // Reseeds the stub store so the seeded orders and tasks are back in their starting state.
        // Tests change statuses, nodes and comments, so without this the outcome would depend on
        // test order.
        freshData(server);
        // Clears recorded toasts so awaitToast and getTextOfLatestToast cannot match a toast left
        // by an earlier test.
        ShadowToast.reset();
    }

    /** The detail screen as the task list opens it (TaskItemClickUtils), after its first load. */
    private static OrderDetailsActivity openDetail(String key, String id) throws InterruptedException {
        // "TaskList", type 2 and typeOfWorkOrder 1 mirror the extras a task-list row click passes,
        // so the screen takes the same branch as in the app.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class)
                .putExtra("from", "TaskList").putExtra("key", key).putExtra("id", id)
                .putExtra("type", 2).putExtra("typeOfWorkOrder", 1);
        // setup runs create, start and resume, which sends the first load request.
        OrderDetailsActivity detail = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        // The load reply arrives asynchronously and the status text stays empty until it is bound.
        // Returning earlier would let callers assert against an unfilled screen.
        await(() -> !text(detail, R.id.tv_status).isEmpty());
        return detail;
    }

    /** Clicks a view and opens the screen it started, from the intent it started. */
    private static <T extends Activity> ActivityController<T> follow(Activity from, int button, Class<T> type) {
        from.findViewById(button).performClick();
        // Runs the click's posted work so the started intent is recorded before it is read.
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity removes the intent from the queue, so each call sees the next
        // started screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Building from the started intent gives the new screen exactly the extras the click sent.
        // The controller is returned so a caller can drive its lifecycle, as the charging test
        // does with pause and resume.
        return Robolectric.buildActivity(type, next).setup();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads the stored value on each call, so it reflects the server's state after the last
     * request.
     */
    private static int status(String order) {
        return record(server, "workOrders", "key", order).get("status").getAsInt();
    }

    private static int processStatus(String task) {
        return record(server, "tasks", "key", task).get("processStatus").getAsInt();
    }

    /**
     * Actions append a node to nodeList, so the last entry is the latest action. An empty list
     * makes get(-1) throw.
     */
    private static JsonObject lastNode(String order) {
        JsonArray nodes = record(server, "workOrders", "key", order).getAsJsonArray("nodeList");
        return nodes.get(nodes.size() - 1).getAsJsonObject();
    }

    /**
     * Passes only when the newest toast has this exact text. An older toast with the same text
     * does not count once a newer one replaces it.
     */
    private static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Drains started intents in order and returns true at the first MainActivity. Intents after
     * that match stay queued, and an empty queue gives false.
     */
    private static boolean startedMain(Activity activity) {
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null;
                next = shadowOf(activity).getNextStartedActivity()) {
            if (MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    // ---- order detail ----

    @Test
    public void detailShowsTheOrderAcceptsArrivesAndOpensHandling() throws InterruptedException {
        // The logged-in user decides which action buttons the detail shows, so each test stores
        // its user before opening the screen.
        storeLogin(server, "u1003", "王强", "13800000003");
        OrderDetailsActivity detail = openDetail("wo-0001", "task-0001");
        assertEquals("待接单", text(detail, R.id.tv_status));
        assertEquals("厨房水管漏水", text(detail, R.id.tv_title));
        assertEquals("水电维修", text(detail, R.id.tv_order_type));
        // In the seeded waiting state only accept, refuse and redeploy are offered.
        assertTrue(shown(detail, R.id.tv_accept) && shown(detail, R.id.tv_refuse) && shown(detail, R.id.tv_redeploy));
        assertFalse(shown(detail, R.id.tv_arrive) || shown(detail, R.id.tv_handle) || shown(detail, R.id.tv_cancel)
                || shown(detail, R.id.tv_review));

        detail.findViewById(R.id.tv_accept).performClick();
        // Waits until the latest dialog has the content view, so a dialog without that view does
        // not end the wait.
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_core_dialog_content) != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("接单成功，是否现在处理？", ((TextView) ask.findViewById(R.id.tv_core_dialog_content)).getText().toString());
        // The accept request has already changed the stored order and task before the dialog is
        // answered.
        assertEquals(2, status("wo-0001"));
        assertEquals(1, processStatus("task-0001"));
        ask.findViewById(R.id.tv_core_dialog_right).performClick(); // 现在处理: reload in place
        await(() -> "处理中".equals(text(detail, R.id.tv_status)));
        assertTrue(shown(detail, R.id.tv_arrive) && shown(detail, R.id.tv_handle));
        assertFalse(shown(detail, R.id.tv_accept) || shown(detail, R.id.tv_refuse));

        // Arriving appends a node whose statusName the store then shows, and the arrive button
        // hides afterwards.
        detail.findViewById(R.id.tv_arrive).performClick();
        await(() -> "已到场".equals(text(detail, R.id.tv_status)));
        assertEquals("已到场", lastNode("wo-0001").get("statusName").getAsString());
        assertFalse(shown(detail, R.id.tv_arrive));

        // The handle button opens the handling screen with type 0, the order key and its tag key.
        // That screen then shows the result and image sections.
        DealTaskExplainActivity handle = follow(detail, R.id.tv_handle, DealTaskExplainActivity.class).get();
        assertEquals(0, handle.getIntent().getIntExtra("type", -1));
        assertEquals("wo-0001", handle.getIntent().getStringExtra("key"));
        assertEquals("tag-repair-water", handle.getIntent().getStringExtra("projectTagKey"));
        assertTrue(shown(handle, R.id.ll_process_result) && shown(handle, R.id.ll_image));
    }

    @Test
    public void acceptLaterClosesTheDetailAndAStrangersOrderOffersNoActions() throws InterruptedException {
        storeLogin(server, "u1003", "王强", "13800000003");
        OrderDetailsActivity detail = openDetail("wo-0001", "task-0001");
        detail.findViewById(R.id.tv_accept).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_core_dialog_content) != null);
        // The left button, 稍后处理, finishes the detail without reloading it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_core_dialog_left).performClick(); // 稍后处理
        assertTrue(detail.isFinishing());

        // 王强 neither carries out nor reports wo-0003: only commenting is offered
        OrderDetailsActivity other = openDetail("wo-0003", "task-0005");
        // Each handling action must be hidden for a user with no role on this order.
        for (int id : new int[] {R.id.tv_accept, R.id.tv_refuse, R.id.tv_cancel, R.id.tv_arrive, R.id.tv_handle,
                R.id.tv_redeploy, R.id.tv_review}) {
            assertFalse(shown(other, id));
        }
        assertTrue(shown(other, R.id.tv_comment));
        assertTrue(shown(other, R.id.ll_comment));
    }

    // ---- handling ----

    @Test
    public void completingUploadsThePhotoAndClosesTheOrder() throws Exception {
        storeLogin(server, "u1003", "王强", "13800000003");
        OrderDetailsActivity detail = openDetail("wo-0002", "task-0002");
        DealTaskExplainActivity handle = follow(detail, R.id.tv_handle, DealTaskExplainActivity.class).get();

        // The first submit is rejected on the screen itself, so the stored status stays at 2.
        handle.findViewById(R.id.tv_submit).performClick(); // result 已完成 is preselected, the remark is empty
        awaitToast("请添加文字描述");
        assertEquals(2, status("wo-0002"));

        // One picked photo becomes one row in the picture list, and later one picture on the
        // stored node.
        addPhoto(handle);
        assertEquals(1, ((RecyclerView) handle.findViewById(R.id.rv_pics)).getAdapter().getItemCount());
        type(handle, R.id.et_remake, "已更换两盏路灯灯管");
        Thread.sleep(850); // the screen ignores a second submit within 800 ms
        handle.findViewById(R.id.tv_submit).performClick();
        // The screen finishes only after the upload and the submit both succeed, so waiting on
        // isFinishing covers the whole request chain.
        await(handle::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(4, status("wo-0002"));
        JsonObject node = lastNode("wo-0002");
        assertEquals("已更换两盏路灯灯管", node.get("remark").getAsString());
        assertEquals("已完成", node.get("result").getAsString());
        assertEquals(1, node.getAsJsonArray("pictures").size());
        // Completing the order sets the handler's task processStatus to 0, alongside order status
        // 4.
        assertEquals(0, processStatus("task-0002"));
        assertTrue(detail.isFinishing()); // event 6 closes the detail
    }

    @Test
    public void chargingOpensThePaymentPageAndClosesOncePaid() throws Exception {
        storeLogin(server, "u1003", "王强", "13800000003");
        // The store is locked because the stub server's threads read and write it. Switching
        // tagTypeKey to "indoor" makes the handling screen show the charging fields.
        synchronized (server.store()) { // an indoor repair: the handling screen charges
            server.store().find("workOrders", "key", "wo-0002").addProperty("tagTypeKey", "indoor");
        }
        OrderDetailsActivity detail = openDetail("wo-0002", "task-0002");
        ActivityController<DealTaskExplainActivity> controller = follow(detail, R.id.tv_handle, DealTaskExplainActivity.class);
        DealTaskExplainActivity handle = controller.get();
        assertTrue(shown(handle, R.id.ll_toll) && shown(handle, R.id.ll_tool_money));
        type(handle, R.id.et_remake, "更换灯管，收取材料费");
        // "12.345" has three decimal places and is refused with a toast before any request is
        // sent.
        type(handle, R.id.tv_toll_money, "12.345");
        handle.findViewById(R.id.tv_submit).performClick();
        awaitToast("请输入正确的收费金额！");

        type(handle, R.id.tv_toll_money, "80");
        Thread.sleep(850);
        handle.findViewById(R.id.tv_submit).performClick();
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it and
        // read its url.
        await(() -> {
            Intent next = shadowOf(handle).peekNextStartedActivity();
            return next != null && CommonWebActivity.class.getName().equals(next.getComponent().getClassName());
        });
        String payUrl = shadowOf(handle).getNextStartedActivity().getStringExtra("url");
        assertTrue(payUrl, payUrl.contains("/pay/fee"));
        // Before payment the stored order already shows "待支付", not a completed state.
        assertEquals("待支付", record(server, "workOrders", "key", "wo-0002").get("statusName").getAsString());

        // Resuming the screen makes it check the payment again. Since nothing is paid yet, it must
        // stay open.
        controller.pause().resume(); // back from the page, not paid yet
        ShadowLooper.idleMainLooper();
        // Idling, sleeping and idling again gives the asynchronous check time to reply and post
        // its result. Without that, the assertFalse could pass before the check had run.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertFalse(handle.isFinishing());

        // Fetching the payment URL from the stub server stands for the user paying. The read only
        // confirms that the page returned a body.
        try (InputStream page = new URL(payUrl).openStream()) { // the user pays on the page
            assertTrue(page.read() > 0);
        }
        // The second resume sees the paid fee and closes the handling screen.
        controller.pause().resume();
        await(handle::isFinishing);
        JsonObject order = record(server, "workOrders", "key", "wo-0002");
        assertEquals("已完成", order.get("statusName").getAsString());
        assertFalse(order.get("waitPay").getAsBoolean());
        // The fee order with orderState "2" carries the amount entered, 80.
        assertEquals(80.0, record(server, "feeOrders", "orderState", "2").get("payAmount").getAsDouble(), 0.001);
    }

    @Test
    public void refusingAndCancellingNeedAReason() throws InterruptedException {
        storeLogin(server, "u1003", "王强", "13800000003");
        OrderDetailsActivity detail = openDetail("wo-0001", "task-0001");
        // Refuse reuses the handling screen, titled "退回原因", and an empty reason is rejected.
        DealTaskExplainActivity refuse = follow(detail, R.id.tv_refuse, DealTaskExplainActivity.class).get();
        assertEquals("退回原因", text(refuse, R.id.tv_cancel_title));
        refuse.findViewById(R.id.tv_submit).performClick();
        awaitToast("请添加退回原因");
        type(refuse, R.id.et_remake, "不属于本人负责区域");
        refuse.findViewById(R.id.tv_submit).performClick();
        awaitToast("退回成功");
        // A refused order goes to status 6, the app returns to MainActivity, and the refusing
        // user's task goes to processStatus 0.
        assertEquals(6, status("wo-0001"));
        assertTrue(startedMain(refuse));
        assertEquals(0, processStatus("task-0001"));

        storeLogin(server, "u1001", "张伟", "13800000001"); // the reporter of wo-0002
        // The reporter opens the order with the order key as id. For this user the detail offers
        // cancel.
        OrderDetailsActivity reported = openDetail("wo-0002", "wo-0002");
        DealTaskExplainActivity cancel = follow(reported, R.id.tv_cancel, DealTaskExplainActivity.class).get();
        assertEquals("取消原因", text(cancel, R.id.tv_cancel_title));
        cancel.findViewById(R.id.tv_submit).performClick();
        awaitToast("请添加取消原因");
        type(cancel, R.id.et_remake, "已自行修好");
        cancel.findViewById(R.id.tv_submit).performClick();
        // Cancelling is confirmed through the store, status 7, and the node keeps the typed
        // reason.
        await(() -> status("wo-0002") == 7);
        assertEquals("已自行修好", lastNode("wo-0002").get("remark").getAsString());
    }

    // ---- redeploy, choosing a person ----

    @Test
    public void redeployingAsksForAPersonPickedFromTheSortedStaffList() throws InterruptedException {
        storeLogin(server, "u1003", "王强", "13800000003");
        OrderDetailsActivity detail = openDetail("wo-0001", "task-0001");
        DealTaskExplainActivity redeploy = follow(detail, R.id.tv_redeploy, DealTaskExplainActivity.class).get();
        // The person row appears only after the project's settings load, and submitting without a
        // person shows "请选择接单人".
        await(() -> shown(redeploy, R.id.ll_select_person)); // 翠湖花园 dispatches to a chosen person
        redeploy.findViewById(R.id.tv_submit).performClick();
        awaitToast("请选择接单人");

        // the classification page answers another class; it clears the person
        redeploy.findViewById(R.id.ll_order_type).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult page = shadowOf(redeploy).getNextStartedActivityForResult();
        assertTrue(page.intent.getStringExtra("url").endsWith("/classification?tagTypeKey=repair"));
        // The page's result arrives as a JSON string under "data". The screen reads the tag key
        // and name from its inner data object.
        shadowOf(redeploy).receiveResult(page.intent, Activity.RESULT_OK, new Intent().putExtra("data",
                "{\"data\":{\"key\":\"tag-public-green\",\"name\":\"绿化养护\"}}"));
        assertEquals("绿化养护", text(redeploy, R.id.tv_order_type));

        redeploy.findViewById(R.id.ll_select_person).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult pick = shadowOf(redeploy).getNextStartedActivityForResult();
        // After the type change, the person picker is asked for staff of the new tag key, not the
        // order's original one.
        assertEquals("tag-public-green", pick.intent.getStringExtra("projectTagKey"));
        TurnSentPersonnelActivity personnel = Robolectric.buildActivity(TurnSentPersonnelActivity.class, pick.intent)
                .setup().get();
        RecyclerView list = ((BaseSwipeRefreshLayout) personnel.findViewById(R.id.srl_bl_list)).getBaseRecyclerView();
        // Staff load asynchronously, so the test waits for all four rows before checking their
        // sorted order.
        await(() -> size(list) == 4);
        assertEquals(List.of("李娜", "王强", "张伟", "赵敏"), names(list));

        // Confirming without a selection shows a toast and keeps the picker open.
        personnel.findViewById(R.id.btn_bottom).performClick();
        assertEquals("请选择转派人员", ShadowToast.getTextOfLatestToast());
        EditText search = personnel.findViewById(R.id.edit_search);
        search.setText("zhao");
        // Sends the keyboard's search action, which makes the screen filter the list by the typed
        // text, here down to one row.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertEquals(List.of("赵敏"), names(list));
        row(list, 0).performClick();
        personnel.findViewById(R.id.btn_bottom).performClick();
        assertTrue(personnel.isFinishing());
        // The picker returns the chosen user's key under "data", here "u1004".
        Intent chosen = shadowOf(personnel).getResultIntent();
        assertEquals("u1004", chosen.getStringExtra("data"));

        // Handing the picker's result back fills the person name on the redeploy screen.
        shadowOf(redeploy).receiveResult(pick.intent, Activity.RESULT_OK, chosen);
        assertEquals("赵敏", text(redeploy, R.id.tv_person_name));
        type(redeploy, R.id.et_remake, "门岗就近处理");
        redeploy.findViewById(R.id.tv_submit).performClick();
        awaitToast("转派成功");
        JsonObject order = record(server, "workOrders", "key", "wo-0001");
        // Redeploying rewrites the executor and the tag key on the order itself.
        assertEquals("u1004", order.get("executeUserKey").getAsString());
        assertEquals("tag-public-green", order.get("projectTagKey").getAsString());
        assertEquals(0, order.get("priority").getAsInt()); // 普通 is preselected
        assertEquals(0, processStatus("task-0001"));
        // Redeploy leaves the old task at processStatus 0 and creates a task for the new assignee.
        // That task is found among the tasks of this form, keeping the last match.
        JsonObject task = null;
        synchronized (server.store()) {
            for (JsonObject t : server.store().where("tasks", "formKey", "wo-0001")) {
                if ("u1004".equals(t.get("assigneeKey").getAsString())) {
                    task = t;
                }
            }
        }
        assertNotNull(task);
        assertEquals(2, task.get("processStatus").getAsInt());
    }

    /**
     * Counts the adapter's data list, that is, the bound records, read through the base adapter
     * type.
     */
    private static int size(RecyclerView list) {
        return ((com.syvara.core.app.adapter.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /**
     * Reads each record's user name in list order. After a search only the filtered rows remain.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < size(list); i++) {
            names.add(((com.elvitra.master.modules.task.adapter.TurnSentPersonnelListAdapter) list.getAdapter())
                    .getData().get(i).getUserName());
        }
        return names;
    }

    @Test
    public void personPickedForAWebOrderCreatesItAndReturnsToMain() throws InterruptedException {
        storeLogin(server, "u1001", "张伟", "13800000001");
        // The web flag and matter parameter make the picker create the order itself on confirm,
        // instead of returning a person to a caller.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TurnSentPersonnelActivity.class)
                .putExtra(TurnSentPersonnelActivity.Companion.getFROM_WEB_CREAT(), true)
                .putExtra(TurnSentPersonnelActivity.Companion.getMATTER_PARAM(), WEB_ORDER)
                .putExtra("projectKey", "prj-01");
        TurnSentPersonnelActivity personnel = Robolectric.buildActivity(TurnSentPersonnelActivity.class, intent)
                .setup().get();
        RecyclerView list = ((BaseSwipeRefreshLayout) personnel.findViewById(R.id.srl_bl_list)).getBaseRecyclerView();
        await(() -> size(list) == 4);
        // The first row of the sorted list is user "u1002", which the created order's executor
        // must match.
        row(list, 0).performClick(); // 李娜
        personnel.findViewById(R.id.btn_bottom).performClick();
        await(personnel::isFinishing);
        assertTrue(startedMain(personnel));
        // The new order is found by taskDesc, which holds the form's remark. It is deep-copied
        // inside the lock so the assertions read a snapshot.
        JsonObject order = null;
        synchronized (server.store()) {
            for (JsonObject o : server.store().all("workOrders")) {
                if ("东门绿化带需要修剪".equals(o.get("taskDesc").getAsString())) {
                    order = o.deepCopy();
                }
            }
        }
        assertNotNull(order);
        assertEquals("u1002", order.get("executeUserKey").getAsString());
        // A newly created order starts as "待接单", the same as the seeded waiting order.
        assertEquals("待接单", order.get("statusName").getAsString());
    }

    // ---- review ----

    @Test
    public void reviewPassesTheCompletedOrder() throws Exception {
        storeLogin(server, "u1001", "张伟", "13800000001"); // the leader of 李娜, who completed wo-0003
        OrderDetailsActivity detail = openDetail("wo-0003", "wo-0003");
        // Only the reviewer of a completed order is offered review, and the review screen shows no
        // person picker.
        assertTrue(shown(detail, R.id.tv_review));
        AuditTaskExplainActivity audit = follow(detail, R.id.tv_review, AuditTaskExplainActivity.class).get();
        assertEquals("审核结果", text(audit, R.id.tv_result_title));
        assertFalse(shown(audit, R.id.ll_select_person));

        // Submitting before a result tag is chosen shows a toast and sends nothing.
        audit.findViewById(R.id.mSettingTv).performClick(); // nothing chosen yet
        assertEquals("请选择处理结果", ShadowToast.getTextOfLatestToast());

        ViewGroup results = audit.findViewById(R.id.fltTaskPriority);
        // The first tag in the result group is 通过, checked through its checkbox.
        results.getChildAt(0).findViewById(R.id.tagCheckBox).performClick(); // 通过
        // Blank spaces get past the screen's own check, but the server rejects them. Its message
        // "缺少参数: remark" is shown and the progress dialog is closed, so a second submit can
        // follow.
        type(audit, R.id.et_remake, "  "); // refused by the server: the screen stays usable
        Thread.sleep(850);
        audit.findViewById(R.id.mSettingTv).performClick();
        await(() -> "缺少参数: remark".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        type(audit, R.id.et_remake, "楼道已清理干净");
        addPhoto(audit);
        Thread.sleep(850);
        audit.findViewById(R.id.mSettingTv).performClick();
        await(audit::isFinishing);
        // A passed review sets status 5 and stores the result and one picture on the last node.
        // The detail screen closes as well.
        assertEquals(5, status("wo-0003"));
        JsonObject node = lastNode("wo-0003");
        assertEquals("通过", node.get("result").getAsString());
        assertEquals(1, node.getAsJsonArray("pictures").size());
        assertTrue(detail.isFinishing());
    }

    // ---- comment ----

    @Test
    public void commentNeedsAPhotoAndReachesTheOrder() throws Exception {
        storeLogin(server, "u1001", "张伟", "13800000001");
        OrderDetailsActivity detail = openDetail("wo-0003", "wo-0003");
        TaskCommentActivity comment = follow(detail, R.id.tv_comment, TaskCommentActivity.class).get();
        // The comment screen requires a photo first, so an empty submit shows "请上传图片".
        comment.findViewById(R.id.tv_submit).performClick();
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());

        ((RatingStarView) comment.findViewById(R.id.star_view)).setRating(4f);
        SimpleChatLayout chat = comment.findViewById(R.id.simple_chat);
        ViewGroup input = chat.findViewById(R.id.chat_input_layout);
        for (String note : new String[] {"处理很及时", "态度很好"}) {
            ((EditText) input.getChildAt(1)).setText(note);
            input.findViewById(R.id.send_btn).performClick();
        }
        assertEquals(2, chat.getDataList().size());
        addPhoto(comment);
        comment.findViewById(R.id.tv_submit).performClick();
        await(comment::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
        // The seeded order already holds one comment, so the new one is at index 1.
        JsonArray comments = record(server, "workOrders", "key", "wo-0003").getAsJsonArray("commentList");
        assertEquals(2, comments.size());
        JsonObject added = comments.get(1).getAsJsonObject();
        assertEquals("u1001", added.get("userKey").getAsString());
        // The chat entries are joined with a comma into one commentContent, and the star rating is
        // stored as score.
        assertEquals("处理很及时,态度很好", added.get("commentContent").getAsString());
        assertEquals(4.0, added.get("score").getAsDouble(), 0.001);
        JsonObject attachment = added.getAsJsonArray("attachmentList").get(0).getAsJsonObject();
        assertEquals("image", attachment.get("attachmentSourceType").getAsString());
        // The uploaded photo becomes an image attachment whose url points at the stub server's
        // "/files/" path.
        assertTrue(attachment.get("attachmentSourceUrl").getAsString().contains("/files/"));
    }
}
