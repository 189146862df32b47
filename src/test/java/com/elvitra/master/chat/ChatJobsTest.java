/*
 * Drives the chat screens end to end under Robolectric. Each test stores a logged-in user on the
 * server and builds the screen under test. It follows clicks by building the next activity from
 * the intent the previous one started. Before each test the server data is reset, toasts are
 * cleared and no IM user is logged in, as in a fresh process. Sent messages, unread counts and
 * group records are then read back from the IM conversation manager and the server's store.
 */
package com.elvitra.master.chat;

import static com.elvitra.master.me.MeTestSupport.count;
import static com.elvitra.master.me.MeTestSupport.freshData;
import static com.elvitra.master.me.MeTestSupport.list;
import static com.elvitra.master.net.StubServerTest.storeLogin;
import static com.elvitra.master.me.MeTestSupport.record;
import static com.elvitra.master.me.MeTestSupport.shownRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvitra.master.R;
import com.elvitra.master.modules.communicate.ui.CallListActivity;
import com.elvitra.master.modules.communicate.ui.ChatActivity;
import com.elvitra.master.modules.communicate.ui.SelectCommunicationPeopleActivity;
import com.elvitra.master.modules.communicate.ui.fragment.CommunicationListFragment;
import com.elvitra.master.modules.main.ui.MainActivity;
import com.elvitra.master.modules.main.ui.SplashActivity;
import com.elvitra.master.modules.me.ui.AlreadyTaskActivity;
import com.elvitra.master.net.StubServerTest;
import com.fennolia.base.mediarecord.ChatVideoParamsVO;
import com.google.gson.JsonObject;
import com.syvara.core.app.bus.RxBus;
import com.syvara.core.photo.photopicker.camera.CameraActivity;
import com.syvara.core.utils.SPUtils;
import com.syvara.core.weight.BaseSwipeRefreshLayout;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Chat, team contacts, conversation list and order group chat, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.elvitra.master.chat.sandbox.jobs")
public class ChatJobsTest extends StubServerTest {

    @Before
    public void fresh() throws ReflectiveOperationException {
        freshData(server);
        ShadowToast.reset();
        imLogin(null);
    }

    /** Sets the IM stand-in's logged-in user (null: no one), as a fresh process or a login leaves it. */
    private static void imLogin(String user) throws ReflectiveOperationException {
        Field field = TIMManager.class.getDeclaredField("loginUser");
        field.setAccessible(true);
        // Writes the private field of the shared instance, so the value holds for the rest of the
        // test until set again.
        field.set(TIMManager.getInstance(), user);
    }

    private static Intent chat(TIMConversationType type, String id, String name) {
        ChatInfo info = new ChatInfo();
        info.setType(type);
        info.setId(id);
        info.setChatName(name);
        // "chatInfo" is the extra the tests below also read from started intents to check the
        // chat's peer and type.
        return new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("chatInfo", info);
    }

    /**
     * Depth-first search in child order. It returns the first descendant of the given type, never
     * the root itself, or null when none exists.
     */
    private static <T extends View> T find(ViewGroup root, Class<T> type) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void chatFromAnOrderLogsInWithTheStoredUserAndSendsTextImageAndVideoToTheReporter() throws Exception {
        // 我的任务 of the executor: the order 张伟 reported; its avatar opens the chat with him
        storeLogin(server, "u1003", "王强", "13800000003");
        // The task list of u1003 holds one order; tapping its avatar starts a chat, and that
        // intent is replayed into a new ChatActivity.
        AlreadyTaskActivity tasks = Robolectric.buildActivity(AlreadyTaskActivity.class).setup().get();
        RecyclerView rows = list(tasks);
        await(() -> count(rows) == 1);
        shownRow(rows, 0).findViewById(R.id.iv_order_avatar).performClick();
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(tasks).getNextStartedActivity()).setup().get();
        // The chat screen logged into IM with the user from the stored login, since no IM user was
        // set before it started.
        assertEquals("u1003", TIMManager.getInstance().getLoginUser());

        ViewGroup input = activity.findViewById(R.id.chat_layout);
        find(input, EditText.class).setText("今晚七点到东门");
        activity.findViewById(R.id.send_btn).performClick();
        // The image arrives as a bus event rather than through a picker, and must be stored
        // second, after the text.
        RxBus.getDefault().post(new ChatVideoParamsVO("/sdcard/a.jpg", "", 1));
        // a video from the camera entry of the more button (just before send), recorded by the camera app
        View send = activity.findViewById(R.id.send_btn);
        ViewGroup row = (ViewGroup) send.getParent();
        row.getChildAt(row.indexOfChild(send) - 1).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_select_photo_camera).performClick();
        // Built from the intent the chat started for a result, so the camera's result can be
        // routed back to the chat.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        camera.findViewById(R.id.btn_core_camera_video).performClick();
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "b.mp4");
        // The video only needs to exist as a file, so a few bytes are written to make the path
        // real.
        Files.write(video.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // The result reaches the camera screen, which passes the file on; idling the main looper
        // runs the work that this posts.
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        ShadowLooper.idleMainLooper();

        // Messages sent by u1003 are kept under the peer's key, u1001, in sending order, which the
        // index checks rely on.
        List<MessageInfo> sent = ConversationManagerKit.getInstance().getMessages("u1001");
        assertEquals(3, sent.size());
        assertEquals("今晚七点到东门", sent.get(0).getElement().getText());
        assertEquals(TIMElemType.Image, sent.get(1).getElement().getType());
        assertEquals("/sdcard/a.jpg", sent.get(1).getDataPath());
        assertEquals(TIMElemType.Video, sent.get(2).getElement().getType());
        assertEquals(video.getAbsolutePath(), sent.get(2).getDataPath());
        // shown under the message list's header row
        assertEquals(4, ((RecyclerView) find(input, RecyclerView.class)).getAdapter().getItemCount());

        // the reporter has them unread, until the reporter opens the chat
        imLogin("u1001");
        // With the receiving user logged in, the same three messages count as unread; opening the
        // chat with u1003 sets the total back to zero.
        assertEquals(3, ConversationManagerKit.getInstance().unreadTotal());
        Robolectric.buildActivity(ChatActivity.class, chat(TIMConversationType.C2C, "u1003", "王强")).setup();
        assertEquals(0, ConversationManagerKit.getInstance().unreadTotal());
        // The receiver sees the messages under the sender's key, u1003.
        assertEquals(3, ConversationManagerKit.getInstance().getMessages("u1003").size());
    }

    @Test
    public void failedImLoginToastsAndClosesAndNoChatOpensTheSplash() {
        storeLogin(server, "u1001", "张伟", "13800000001");
        // An empty IM signature makes the IM login fail, so the chat screen shows a toast and
        // finishes.
        SPUtils.getInstance().putString("im_sign", "");
        ChatActivity failed = Robolectric.buildActivity(ChatActivity.class,
                chat(TIMConversationType.C2C, "u1003", "王强")).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(failed.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("登录失败"));

        // A non-empty signature rules out a login failure. The second screen therefore finishes
        // only because its intent has no chat info, and it starts the splash screen instead.
        SPUtils.getInstance().putString("im_sign", "sig-u1001");
        ChatActivity none = Robolectric.buildActivity(ChatActivity.class).setup().get();
        assertTrue(none.isFinishing());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(none).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void teamContactsArePinyinSortedAndARowOpensTheChat() throws InterruptedException {
        storeLogin(server, "u1001", "张伟", "13800000001");
        CallListActivity activity = Robolectric.buildActivity(CallListActivity.class).setup().get();
        // The contact list sits inside the swipe-refresh wrapper and is reached through it.
        RecyclerView list = ((BaseSwipeRefreshLayout) activity.findViewById(R.id.srl_personnel_list))
                .getBaseRecyclerView();
        await(() -> count(list) == 3);
        // texts wraps every text in bars, so "|name|" matches a whole text, not part of a longer
        // one; rows 0 and 2 show the pinyin order.
        assertTrue(texts((ViewGroup) shownRow(list, 0)).contains("|李娜|"));
        assertTrue(texts((ViewGroup) shownRow(list, 2)).contains("|赵敏|"));
        shownRow(list, 1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        ChatInfo info = (ChatInfo) next.getSerializableExtra("chatInfo");
        // Row 1 is u1003, and its chat info carries that id and name.
        assertEquals("u1003", info.getId());
        assertEquals("王强", info.getChatName());

        EditText search = activity.findViewById(R.id.edit_search);
        search.setText("zhao");
        // The filter runs when the search action is sent. A pinyin query leaves one row, and an
        // unknown one leaves none.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, count(list));
        search.setText("nobody");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(0, count(list));
    }

    @Test
    public void conversationListShowsTheUnreadCountsAndOpensTheContacts() throws Exception {
        // Two messages are sent as u1003 to u1001. Then the IM user is cleared, so the main screen
        // logs u1001 in as a fresh start would.
        imLogin("u1003");
        ConversationManagerKit.getInstance().sendMessage(info("u1001", "张伟"), MessageInfoUtil.buildTextMessage("一"), false);
        ConversationManagerKit.getInstance().sendMessage(info("u1001", "张伟"), MessageInfoUtil.buildTextMessage("二"), false);
        imLogin(null);

        storeLogin(server, "u1001", "张伟", "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.bottom_tab);
        assertEquals(4, tabs.getChildCount());
        assertTrue(texts((ViewGroup) tabs.getChildAt(3)).contains("|沟通|"));
        tabs.getChildAt(3).performClick();
        // Advances 300 ms of main-looper time so the posted work of the tab switch can run.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        CommunicationListFragment fragment = (CommunicationListFragment) main.getSupportFragmentManager()
                .getFragments().stream().filter(CommunicationListFragment.class::isInstance).findFirst().get();
        assertTrue(fragment.isVisible());
        ViewGroup chatTab = (ViewGroup) tabs.getChildAt(3);
        // The chat tab's last child is the unread marker, shown because two messages are unread.
        assertEquals(View.VISIBLE, chatTab.getChildAt(chatTab.getChildCount() - 1).getVisibility());
        RecyclerView conversations = find((ViewGroup) fragment.getView().findViewById(R.id.cl_layout),
                RecyclerView.class);
        // One conversation, with u1003, whose row shows the unread count of 2.
        assertEquals(1, conversations.getAdapter().getItemCount());
        View row = shownRow(conversations, 0);
        assertNotNull(row);
        assertTrue(texts((ViewGroup) row).contains("2"));

        row.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        // The conversation opens the chat with its peer, the sender u1003.
        assertEquals("u1003", ((ChatInfo) opened.getSerializableExtra("chatInfo")).getId());

        // The header's right-hand text opens the contact list.
        fragment.getView().findViewById(R.id.mSettingTv).performClick();
        assertEquals(CallListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds the same one-to-one chat info as chat(), without wrapping it in an intent.
     */
    private static ChatInfo info(String id, String name) {
        ChatInfo info = new ChatInfo();
        info.setType(TIMConversationType.C2C);
        info.setId(id);
        info.setChatName(name);
        return info;
    }

    /**
     * Each TextView adds "|text" and each nested group adds its own string, and the result ends
     * with a bar. For example, TextView "a" followed by a group holding TextView "x" gives "|a" +
     * "|x|" + "|" = "|a|x||". Views that are neither TextViews nor groups add nothing.
     */
    private static String texts(ViewGroup root) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView) {
                all.append('|').append(((TextView) child).getText());
            } else if (child instanceof ViewGroup) {
                all.append(texts((ViewGroup) child));
            }
        }
        return all.append('|').toString();
    }

    @Test
    public void orderStaffChosenMakeAGroupOnTheServerAndItsChatOpens() throws InterruptedException {
        storeLogin(server, "u1001", "张伟", "13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectCommunicationPeopleActivity.class)
                .putExtra("id", "wo-0002");
        SelectCommunicationPeopleActivity activity = Robolectric.buildActivity(SelectCommunicationPeopleActivity.class,
                intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_teammate);
        await(() -> list.getAdapter().getItemCount() == 3);
        // The list shows u1003 first.
        assertEquals("王强", ((TextView) shownRow(list, 0).findViewById(R.id.tv_teammate_name)).getText().toString());

        shownRow(list, 0).performClick();
        // Picking rows 0 and 2 makes the add button visible; the group holds the logged-in user
        // plus both picks.
        shownRow(list, 2).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_add_team).getVisibility());
        activity.findViewById(R.id.btn_add_team).performClick();
        // The test waits for the screen to finish before it reads the started intent and the
        // server record.
        await(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        ChatInfo info = (ChatInfo) next.getSerializableExtra("chatInfo");
        assertEquals(TIMConversationType.Group, info.getType());
        assertEquals("东门路灯不亮沟通群", info.getChatName());
        // The chat's id is the stored group's key, which links the IM conversation to the server
        // record.
        JsonObject group = record(server, "chatGroups", "key", info.getId());
        // Member keys come back with the logged-in user u1001 first, then the two chosen users.
        assertEquals("[\"u1001\",\"u1003\",\"u1004\"]", group.get("memberKeys").toString());
    }
}
