/*
 * Drives the main screen's task tab and the routing of task-row clicks, under Robolectric, against
 * the stub server. openTab logs in, opens MainActivity, taps the task tab, and finds the pending
 * and my-orders TaskListFragment children by status. Those are kept in fields that the tests poll
 * through count and the tab titles. The public static helpers only take their arguments, so they
 * do not need an instance of this class. The last test calls TaskItemClickUtils directly on a bare
 * Activity and checks which screen or web url each task type starts.
 */
package com.elvitra.master.task;

import static com.elvitra.master.task.TaskTestSupport.freshData;
import static com.elvitra.master.net.StubServerTest.storeLogin;
import static com.elvitra.master.task.TaskTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elvitra.master.R;
import com.elvitra.master.data.bean.task.TaskRow;
import com.elvitra.master.modules.communicate.ui.ChatActivity;
import com.elvitra.master.modules.main.ui.MainActivity;
import com.elvitra.master.modules.task.ui.AreaChangeActivity;
import com.elvitra.master.modules.task.ui.DepositRefundActivity;
import com.elvitra.master.modules.task.ui.FindWorkActivity;
import com.elvitra.master.modules.task.ui.OrderDetailsActivity;
import com.elvitra.master.modules.task.ui.fragment.TaskListFragment;
import com.elvitra.master.modules.task.ui.fragment.TaskListHomeFragment;
import com.elvitra.master.modules.web.CommonWebActivity;
import com.elvitra.master.net.StubServerTest;
import com.elvitra.master.util.TaskItemClickUtils;
import com.google.gson.JsonObject;
import com.syvara.core.app.bus.RxBus;
import com.syvara.core.app.bus.event.Event;
import com.syvara.core.app.net.base.IHttpConstant;
import com.syvara.core.weight.BaseSwipeRefreshLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The task tab (pending / my orders) and opening a task by its type, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.elvitra.master.task.sandbox.list")
public class WorkOrderListJobsTest extends StubServerTest {

    /**
     * Set by openTab, so any test using them must call it first.
     */
    private MainActivity main;
    private TaskListFragment pending;
    private TaskListFragment mine;

    @Before
    public void fresh() {
        // Reseeds the store so task counts start from the seeded values. The tests add tasks and
        // expect exact totals.
        freshData(server);
    }

    private void openTab(String userKey, String nickname, String phone) {
        main = openTaskTab(userKey, nickname, phone);
        pending = taskList(main, TaskListFragment.PENDING_PROCESSING_ORDER);
        mine = taskList(main, TaskListFragment.MY_ORDER);
    }

    /** The main screen of the user, on its task tab as a tap on the tab opens it. */
    public static MainActivity openTaskTab(String userKey, String nickname, String phone) {
        // The login is stored before the main screen is built and set up.
        storeLogin(server, userKey, nickname, phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.bottom_tab)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        // Drops intents started during setup and the tab click. Later getNextStartedActivity calls
        // then see only what the test's clicks started.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** The task tab's list of the status (PENDING_PROCESSING_ORDER, or MY_ORDER). */
    public static TaskListFragment taskList(MainActivity main, int status) {
        // Searches the task home fragment's children for the list with this status, keeping the
        // last match. The assert fails the test when none exists.
        TaskListFragment found = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TaskListHomeFragment) {
                for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                    if (child instanceof TaskListFragment && ((TaskListFragment) child).getStatus() == status) {
                        found = (TaskListFragment) child;
                    }
                }
            }
        }
        assertNotNull(found);
        return found;
    }

    public static RecyclerView list(TaskListFragment fragment) {
        // requireView throws if the fragment's view has not been created yet.
        return ((BaseSwipeRefreshLayout) fragment.requireView().findViewById(R.id.srl_task_list)).getBaseRecyclerView();
    }

    public static int count(TaskListFragment fragment) {
        return ((com.syvara.core.app.adapter.BaseQuickAdapter<?, ?>) list(fragment).getAdapter()).getData().size();
    }

    private String tab(int index) {
        ViewGroup tabs = main.findViewById(R.id.tab_layout);
        // Tab titles carry the count in parentheses, so polling the text checks that the count
        // request has returned.
        return ((TextView) tabs.getChildAt(index)).getText().toString();
    }

    /**
     * Copies the seeded task-0001 the given number of times, each with its own key, the given
     * assignee and an updateTime one higher than the last. The store lock keeps server threads
     * from reading a half-added set.
     */
    private void addPendingTasks(String userKey, int number) {
        synchronized (server.store()) {
            JsonObject seed = server.store().find("tasks", "key", "task-0001");
            for (int i = 0; i < number; i++) {
                JsonObject task = seed.deepCopy();
                task.addProperty("key", "task-extra-" + i);
                task.addProperty("assigneeKey", userKey);
                task.addProperty("updateTime", 1717000000000L + i);
                server.store().add("tasks", task);
            }
        }
    }

    @Test
    public void taskTabListsPendingAndMyOrdersWithCountsAndOpensRowsAndChats() throws InterruptedException {
        openTab("u1003", "王强", "13800000003");
        // The seeded user "u1003" has one pending task and two orders of its own. Both lists load
        // asynchronously.
        await(() -> count(pending) == 1 && count(mine) == 2);
        await(() -> "待接单 (1)".equals(tab(0)) && "我的工单 (2)".equals(tab(1)));

        row(list(pending), 0).performClick();
        // A work-order row opens the detail with key, id and "from" set to "TaskList", the same
        // extras the handling tests use.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("wo-0001", detail.getStringExtra("key"));
        assertEquals("task-0001", detail.getStringExtra("id"));
        assertEquals("TaskList", detail.getStringExtra("from"));

        // The avatar on a my-orders row opens a chat with the row's contact rather than the
        // detail.
        row(list(mine), 0).findViewById(R.id.iv_order_avatar).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        ChatInfo info = (ChatInfo) chat.getSerializableExtra("chatInfo");
        assertEquals("r2001", info.getId());
        assertEquals("刘洋", info.getChatName());
    }

    @Test
    public void eventThreeReloadsAndPagesHoldTenRows() throws InterruptedException {
        openTab("u1003", "王强", "13800000003");
        await(() -> count(pending) == 1);
        // 11 extra tasks plus the seeded one make 12 pending. Posting event 3 on the bus makes the
        // list reload and recount.
        addPendingTasks("u1003", 11);
        RxBus.getDefault().post(new Event("", 3));
        // A page holds 10 rows, so the reload shows 10 while the title already reports 12.
        await(() -> count(pending) == 10 && "待接单 (12)".equals(tab(0)));
        // The second page holds the remaining 2, giving 12.
        pending.onLoadMoreRequested();
        await(() -> count(pending) == 12);
        pending.onLoadMoreRequested(); // 12 - 2 * 10 < 0: the end, no request
        ShadowLooper.idleMainLooper();
        assertEquals(12, count(pending));
        // My orders goes from 2 to 13, so the added pending tasks are counted there too.
        await(() -> "我的工单 (13)".equals(tab(1)));
    }

    @Test
    public void joinTeamRowOpensItsApprovalPage() throws InterruptedException {
        // User "u1001" has one pending row: a team-join approval, which opens a web page, not a
        // native screen.
        openTab("u1001", "张伟", "13800000001");
        await(() -> count(pending) == 1);
        row(list(pending), 0).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        // The approval url is the H5 base, then "/consul/approval/", then the row's key. The key
        // is also passed as "id".
        assertEquals(IHttpConstant.H5_BASE_URL + "/consul/approval/join-0001", web.getStringExtra("url"));
        assertEquals("join-0001", web.getStringExtra("id"));
    }

    /**
     * Builds a row differing only in taskType, key and formKey. The other fields are fixed values
     * that the routing ignores.
     */
    private static TaskRow task(int taskType, String key, String formKey) {
        return new TaskRow(null, null, 0L, formKey, "13900000011", key, null, 2, "desc", "待接单", 1, "报事报修",
                taskType, "title", "水电维修", 1L, 1L, null, "刘洋", "13900000011", "业主", 0, "翠湖花园");
    }

    @Test
    public void eachTaskTypeOpensItsScreenOrPage() {
        // A bare Activity is enough to record the intents the click helper starts.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String h5 = IHttpConstant.H5_BASE_URL;
        // Each case holds a task type, the expected screen, and the expected url, or null when the
        // screen gets the form key under "key". The urls are built from the H5 base and "f-1".
        Object[][] cases = {
                {1, OrderDetailsActivity.class, null}, {9, OrderDetailsActivity.class, null},
                {10, OrderDetailsActivity.class, null}, {28, OrderDetailsActivity.class, null},
                {35, OrderDetailsActivity.class, null}, {36, OrderDetailsActivity.class, null},
                {40, OrderDetailsActivity.class, null},
                {12, DepositRefundActivity.class, null}, {27, DepositRefundActivity.class, null},
                {26, AreaChangeActivity.class, null}, {38, FindWorkActivity.class, null},
                {37, CommonWebActivity.class, h5 + "/work-order/addTask/1?formKey=f-1"},
                {39, CommonWebActivity.class, h5 + "/task/waste-daily?formKey=f-1"},
                {41, CommonWebActivity.class, h5 + "/task/service-centre-daily?formKey=f-1"},
                {34, CommonWebActivity.class, h5 + "/bill/pay/success/charge?orderKey=f-1"},
                {29, CommonWebActivity.class, h5 + "/decoration-inspectiond/detail/f-1"},
                {25, CommonWebActivity.class, h5 + "/bill/detail/?formKey=f-1"},
                {22, CommonWebActivity.class, h5 + "/invoice/taskdetail?key=f-1"},
                {42, CommonWebActivity.class, h5 + "/scouting/detail?formKey=f-1"},
        };
        for (Object[] c : cases) {
            // Calls the routing helper directly, with task key "t-1" and form key "f-1".
            TaskItemClickUtils.INSTANCE.onWorkOrderItemClick(activity, task((Integer) c[0], "t-1", "f-1"));
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The type is put in the failure message so a failing case names its task type.
            assertEquals("type " + c[0], ((Class<?>) c[1]).getName(), next.getComponent().getClassName());
            if (c[2] != null) {
                assertEquals(c[2], next.getStringExtra("url"));
            } else {
                assertEquals("f-1", next.getStringExtra("key"));
            }
        }
        // a work order needs both keys; a type without a screen opens nothing
        TaskItemClickUtils.INSTANCE.onWorkOrderItemClick(activity, task(1, "", "f-1"));
        // An empty task key stops type 1 with the toast "工单Key 为空" before anything is started.
        assertEquals("工单Key 为空", ShadowToast.getTextOfLatestToast());
        TaskItemClickUtils.INSTANCE.onWorkOrderItemClick(activity, task(2, "t-1", "f-1"));
        // Type 2 has no route, so no intent is queued.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
