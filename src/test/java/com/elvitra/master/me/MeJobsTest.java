/*
 * Runs the personal screens in Robolectric against the stub server: my tasks with join requests,
 * created items and area orders, monthly income, system messages, the password change and the
 * profile. Before each test the server data is reset and toasts are cleared. Each test then stores
 * a login for one user, builds the screen, waits for rows loaded from the server and acts on them.
 * It checks both the views and the server's records through record. Rows are read through shownRow
 * and counted through count, and every asynchronous result is awaited rather than checked at once.
 */
package com.elvitra.master.me;

import static com.elvitra.master.me.MeTestSupport.count;
import static com.elvitra.master.me.MeTestSupport.freshData;
import static com.elvitra.master.me.MeTestSupport.list;
import static com.elvitra.master.net.StubServerTest.storeLogin;
import static com.elvitra.master.me.MeTestSupport.record;
import static com.elvitra.master.me.MeTestSupport.shownRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvitra.master.R;
import com.elvitra.master.event.SwitchMainTabEvent;
import com.elvitra.master.modules.main.model.MessageViewModel;
import com.elvitra.master.modules.main.model.MessageViewModelFactory;
import com.elvitra.master.modules.me.ui.AlreadyBuildActivity;
import com.elvitra.master.modules.me.ui.AlreadyTaskActivity;
import com.elvitra.master.modules.me.ui.MyIncomeActivity;
import com.elvitra.master.modules.me.ui.MyIncomeDetailsActivity;
import com.elvitra.master.modules.me.ui.SystemMsgActivity;
import com.elvitra.master.modules.me.ui.UpdatePwdSureActivity;
import com.elvitra.master.modules.me.ui.UpdatePwdVerificationActivity;
import com.elvitra.master.modules.me.ui.UserInfoActivity;
import com.elvitra.master.modules.communicate.ui.ChatActivity;
import com.elvitra.master.modules.task.ui.OrderDetailsActivity;
import com.elvitra.master.modules.web.CommonWebActivity;
import com.elvitra.master.net.StubServerTest;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** My tasks, items, income, messages, password and profile, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.elvitra.master.me.sandbox.jobs")
public class MeJobsTest extends StubServerTest {

    /**
     * Decoded with Base64.DEFAULT and written as the avatar file; only its file name is checked
     * afterwards.
     */
    private static final String PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNwav0CAALIAbyWt4nEAAAAAElFTkSuQmCC";

    /**
     * Resetting the server data keeps records changed by one test, such as statuses, read states
     * or a password, from reaching the next test.
     */
    @Before
    public void fresh() {
        freshData(server);
        ShadowToast.reset();
    }

    /**
     * Throws a ClassCastException if the view with that id is not a TextView, and a
     * NullPointerException if the view is missing.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Null when nothing has been toasted since the last reset.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void myTasksListJoinRequestsThatArePassedOrRefusedOnTheServer() throws InterruptedException {
        storeLogin(server, "u1001", "张伟", "13800000001");
        AlreadyTaskActivity activity = Robolectric.buildActivity(AlreadyTaskActivity.class).setup().get();
        RecyclerView list = list(activity);
        await(() -> count(list) == 2);
        View first = shownRow(list, 0);
        assertEquals("陈静", text(first, R.id.tv_order_user_name));
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_join_buttons).getVisibility());

        first.findViewById(R.id.tv_join_pass).performClick();
        await(() -> "已同意".equals(toast()));
        // The server record is checked as well as the row, so the change is known to have been
        // stored.
        assertEquals("已通过", record(server, "tasks", "formKey", "join-0002").get("statusName").getAsString());
        await(() -> "已通过".equals(text(shownRow(list, 0), R.id.tv_task_status)));

        shownRow(list, 1).findViewById(R.id.tv_join_refuse).performClick();
        await(() -> "已拒绝".equals(toast()));
        // A refusal is stored as taskStatus 5.
        assertEquals(5, record(server, "tasks", "formKey", "join-0003").get("taskStatus").getAsInt());

        // the refused request, changed last, now heads the list; passing it: the server refuses
        await(() -> "王强".equals(text(shownRow(list, 0), R.id.tv_order_user_name)));
        // Cleared so that the await below matches only a toast from this click.
        ShadowToast.reset();
        shownRow(list, 0).findViewById(R.id.tv_join_pass).performClick();
        await(() -> "该申请已处理".equals(toast()));
        assertEquals(5, record(server, "tasks", "formKey", "join-0003").get("taskStatus").getAsInt());

        // the avatar opens the chat with the reporter; the row opens the approval page
        shownRow(list, 0).findViewById(R.id.iv_order_avatar).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened with the reporter's user key as its id.
        assertEquals("u1003", ((ChatInfo) chat.getSerializableExtra("chatInfo")).getId());
        shownRow(list, 0).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/consul/approval/join-0003"));
    }

    @Test
    public void createdItemsAndTheAreaOrdersWithTheStateFilter() throws InterruptedException {
        storeLogin(server, "u1001", "张伟", "13800000001");
        Intent created = new Intent().putExtra("from", "AlreadyBuild");
        AlreadyBuildActivity mine = Robolectric.buildActivity(AlreadyBuildActivity.class,
                created).setup().get();
        RecyclerView mineList = list(mine);
        await(() -> count(mineList) == 1);
        assertEquals("东门路灯不亮", text(shownRow(mineList, 0), R.id.tv_title));
        shownRow(mineList, 0).performClick();
        // The detail screen is started for a result and keyed by the order's key.
        ShadowActivity.IntentForResult detail = shadowOf(mine).getNextStartedActivityForResult();
        assertEquals(OrderDetailsActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals("wo-0002", detail.intent.getStringExtra("key"));

        Intent area = new Intent().putExtra("from", "MyRepairOrder");
        AlreadyBuildActivity repair = Robolectric.buildActivity(AlreadyBuildActivity.class,
                area).setup().get();
        RecyclerView areaList = list(repair);
        await(() -> count(areaList) == 3);
        assertEquals("筛选", text(repair.getWindow().getDecorView(), R.id.mSettingTv));
        repair.findViewById(R.id.mSettingTv).performClick();
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Of the three area orders, the processed filter leaves the one finished order and the
        // unprocessed filter leaves the other two; each choice reloads the list.
        filter.getContentView().findViewById(R.id.tv_processed).performClick();
        await(() -> count(areaList) == 1);
        assertEquals("已完成", text(shownRow(areaList, 0), R.id.tv_state));
        filter.getContentView().findViewById(R.id.tv_unprocessed).performClick();
        await(() -> count(areaList) == 2);
    }

    @Test
    public void monthIncomesWithTheIncentivesAndOneIncomeDetail() throws InterruptedException {
        storeLogin(server, "u1003", "王强", "13800000003");
        MyIncomeActivity activity = Robolectric.buildActivity(MyIncomeActivity.class).setup().get();
        RecyclerView list = list(activity);
        await(() -> "0".equals(text(activity.getWindow().getDecorView(), R.id.tv_order_info_num)));
        assertEquals(0, count(list));

        Calendar june = Calendar.getInstance();
        june.set(2024, Calendar.JUNE, 15);
        // The date is changed first and onRefresh is called directly, so the reload asks for the
        // new month.
        activity.setNowDate(june.getTime());
        activity.onRefresh();
        await(() -> count(list) == 2 && "2".equals(text(activity.getWindow().getDecorView(), R.id.tv_order_info_num)));
        assertEquals("¥  10.00", text(activity.getWindow().getDecorView(), R.id.tv_worker_jl));
        assertEquals("水电维修", text(shownRow(list, 0), R.id.tv_project_tag_name));

        shownRow(list, 1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyIncomeDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen gets the order key in the orderinfokey extra.
        assertEquals("wo-0002", next.getStringExtra("orderinfokey"));
        MyIncomeDetailsActivity detail = Robolectric.buildActivity(MyIncomeDetailsActivity.class, next).setup().get();
        await(() -> "60.00".equals(text(detail.getWindow().getDecorView(), R.id.tv_person_price)));
        assertEquals("东门路灯不亮", text(detail.getWindow().getDecorView(), R.id.tv_room));
        assertEquals(1, count(detail.findViewById(R.id.rv_price)));
    }

    /** Catches the main-tab switch the message screen asks for. */
    public static final class TabSwitches {
        /**
         * EventBus fills this list in posting order by calling onEvent, so index 0 is the first
         * tab switch.
         */
        final List<Integer> tabs = new ArrayList<>();

        @Subscribe
        public void onEvent(SwitchMainTabEvent event) {
            tabs.add(event.getIndex());
        }
    }

    @Test
    public void tappingAMessageMarksItReadSwitchesToTheTaskTabAndCloses() throws InterruptedException {
        storeLogin(server, "u1001", "张伟", "13800000001");
        MessageViewModel counter = new MessageViewModelFactory().create(MessageViewModel.class);
        // Starts a load whose value reaches the LiveData later, so the value is awaited.
        counter.getUnreadMessageCount();
        await(() -> Integer.valueOf(1).equals(counter.getUnReadMessageCountLiveData().getValue()));

        TabSwitches switches = new TabSwitches();
        // Unregistered in finally, so a failing assertion does not leave the subscriber on the
        // shared default bus for other tests.
        EventBus.getDefault().register(switches);
        try {
            SystemMsgActivity activity = Robolectric.buildActivity(SystemMsgActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            await(() -> count(list) == 2);
            // Row 1 is the unread message and row 0 the read one, told apart by the link text.
            View unread = shownRow(list, 1);
            assertEquals("立即查阅>>", text(unread, R.id.tv_content));
            assertEquals("已查阅>>", text(shownRow(list, 0), R.id.tv_content));
            shownRow(list, 1).performClick();
            // The tap closes the screen and asks for tab 1 at once, while the read state reaches
            // the server later and is awaited.
            assertTrue(activity.isFinishing());
            assertEquals(1, (int) switches.tabs.get(0));
            await(() -> record(server, "messages", "primaryKey", "msg-0002").get("readState").getAsInt() == 1);
        } finally {
            EventBus.getDefault().unregister(switches);
        }
        counter.getUnreadMessageCount();
        await(() -> Integer.valueOf(0).equals(counter.getUnReadMessageCountLiveData().getValue()));
    }

    @Test
    public void passwordChangedByPhoneCodeWithTheNewPasswordTwice() throws InterruptedException {
        storeLogin(server, "u1002", "李娜", "13800000002");
        UpdatePwdVerificationActivity verify = Robolectric.buildActivity(UpdatePwdVerificationActivity.class)
                .setup().get();
        // Next step stays disabled until the fields are filled.
        assertFalse(verify.findViewById(R.id.btn_next_step).isEnabled());
        type(verify, R.id.et_phone, "13800000002");
        verify.findViewById(R.id.ctv_get_code).performClick();
        // smsCode returns null until the server has received the code request, so the code is
        // awaited before it is typed.
        await(() -> StubServer.smsCode("13800000002") != null);
        type(verify, R.id.et_code, StubServer.smsCode("13800000002"));
        verify.findViewById(R.id.btn_next_step).performClick();
        Intent next = shadowOf(verify).getNextStartedActivity();
        assertEquals(UpdatePwdSureActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(verify.isFinishing());

        UpdatePwdSureActivity sure = Robolectric.buildActivity(UpdatePwdSureActivity.class, next).setup().get();
        type(sure, R.id.et_pwd, "abc12");
        type(sure, R.id.et_again_pwd, "abc12");
        assertFalse(sure.findViewById(R.id.btnLogin).isEnabled()); // fewer than 6
        type(sure, R.id.et_pwd, "abc123");
        type(sure, R.id.et_again_pwd, "abc124");
        assertFalse(sure.findViewById(R.id.btnLogin).isEnabled()); // not the same twice
        type(sure, R.id.et_again_pwd, "abc123");
        // Six characters typed the same way twice enable the button.
        assertTrue(sure.findViewById(R.id.btnLogin).isEnabled());
        sure.findViewById(R.id.btnLogin).performClick();
        await(sure::isFinishing);
        assertEquals("密码修改成功", toast());
        // The stub's user record is checked for the new password after the success toast.
        assertEquals("abc123", record(server, "users", "key", "u1002").get("password").getAsString());
    }

    @Test
    public void profileShowsTheUserAndStoresANewAvatar() throws InterruptedException, IOException {
        storeLogin(server, "u1001", "张伟", "13800000001");
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        await(() -> "张伟".equals(text(activity.getWindow().getDecorView(), R.id.tv_name)));
        assertEquals("13800000001", text(activity.getWindow().getDecorView(), R.id.tv_phone));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_user_tag)).getAdapter().getItemCount());

        File photo = new File(activity.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(Base64.decode(PNG, Base64.DEFAULT));
        }
        // The head opens the photo popup, and its album choice starts a picker for a result, which
        // is answered with the file's Uri as data.
        activity.findViewById(R.id.cv_head).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tv_select_photo_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        await(() -> "头像修改成功".equals(toast()));
        // The avatar field holds the url under which the files record is found.
        String avatar = record(server, "users", "key", "u1001").get("avatar").getAsString();
        assertNotNull(record(server, "files", "url", avatar));
        assertEquals("avatar.png", record(server, "files", "url", avatar).get("originalName").getAsString());
    }
}
