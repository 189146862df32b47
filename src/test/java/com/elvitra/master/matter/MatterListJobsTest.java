/*
 * Exercises the list screens of the matters tab: room, house, community, house-number, meter-type,
 * cleaning and record lists. Each screen is built by Robolectric with the intent extras a caller
 * would pass, then driven by typing searches, clicking rows and buttons, and waiting for
 * server-loaded data. Assertions cover toasts, row counts of the screen's quick adapter and the
 * next started intent, mostly a CommonWebActivity whose url ends in a path built from the chosen
 * house or record. An intent read from one screen's shadow is handed to the next screen's builder,
 * so a walk across screens follows one chain. The cleaning and record tests also read or seed the
 * server's store under its lock.
 */
package com.elvitra.master.matter;

import static com.elvitra.master.matter.MatterTestSupport.clickRow;
import static com.elvitra.master.net.StubServerTest.storeLogin;
import static com.elvitra.master.matter.MatterTestSupport.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvitra.master.R;
import com.elvitra.master.modules.matter.ui.activity.AreaRoomListActivity;
import com.elvitra.master.modules.matter.ui.activity.CleaningListActivity;
import com.elvitra.master.modules.matter.ui.activity.CleaningSelectPersonActivity;
import com.elvitra.master.modules.matter.ui.activity.CleaningSubmitActivity;
import com.elvitra.master.modules.matter.ui.activity.CommunitysActivity;
import com.elvitra.master.modules.matter.ui.activity.HouseListActivity;
import com.elvitra.master.modules.matter.ui.activity.HouseNumberListActivity;
import com.elvitra.master.modules.matter.ui.activity.MatterRecordActivity;
import com.elvitra.master.modules.matter.ui.activity.MeterTypeActivity;
import com.elvitra.master.modules.matter.ui.activity.RoomListActivity;
import com.elvitra.master.modules.web.CommonWebActivity;
import com.elvitra.master.net.StubServerTest;
import com.elvitra.master.tencent.SimpleChatLayout.SimpleChatLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvara.core.weight.BaseSwipeRefreshLayout;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** The list screens of the matters tab, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.elvitra.master.matter.sandbox.lists")
public class MatterListJobsTest extends StubServerTest {

    /**
     * Logs in the same user before every test and clears toasts, so getTextOfLatestToast only ever
     * reports a toast shown by the current test.
     */
    @Before
    public void logIn() {
        storeLogin(server, "u1001", "张伟", "13800000001");
        ShadowToast.reset();
    }

    /**
     * Some screens wrap their list in BaseSwipeRefreshLayout and others place the RecyclerView
     * directly; this returns the inner RecyclerView either way. It throws ClassCastException for
     * any other view type.
     */
    private static RecyclerView list(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view instanceof BaseSwipeRefreshLayout ? ((BaseSwipeRefreshLayout) view).getBaseRecyclerView() : (RecyclerView) view;
    }

    /**
     * Counts the adapter's data rather than laid-out children, so rows outside the visible area
     * still count; the adapter must be a BaseQuickAdapter.
     */
    private static int count(RecyclerView list) {
        return ((com.syvara.core.app.adapter.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /**
     * Fires the field's editor action with the search action, as the keyboard's search key would,
     * so the screen's own search handler runs.
     */
    private static void search(Activity activity, String text) {
        EditText edit = activity.findViewById(R.id.edit_search);
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Consumes the next intent this activity started and fails unless it targets the given screen.
     * The intent is returned so the caller can build that screen with it.
     */
    private static Intent next(Activity activity, Class<?> screen) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing opened", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The view under root showing that text. */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Consumes the next started intent, requires it to open the web screen, and returns its url
     * extra.
     */
    private static String nextWebUrl(Activity activity) {
        return next(activity, CommonWebActivity.class).getStringExtra("url");
    }

    @Test
    public void roomSearchFindsRoomsByTextAndOpensTheArrears() throws InterruptedException {
        RoomListActivity rooms = Robolectric.buildActivity(RoomListActivity.class,
                new Intent().putExtra("from", "wysf")).setup().get();
        // Two spaces are refused like an empty search, so the screen trims the input before
        // checking it.
        search(rooms, "  ");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        RecyclerView list = list(rooms, R.id.srl_bl_list);
        search(rooms, "刘洋");
        await(() -> count(list) == 1);
        assertEquals("翠湖花园1号楼1单元101", ((TextView) clickRow(list, 0).findViewById(R.id.tv_rows)).getText().toString());
        // The address is passed through Uri.encode, so the expected query matches the Chinese
        // address as the screen encodes it.
        assertTrue(nextWebUrl(rooms).endsWith(
                "/bill/arrearage?residenceKey=prj-01&houseKey=h-0101&roomId=1-1-101&address=" + Uri.encode("翠湖花园1号楼1单元101")));
        search(rooms, "2号楼");
        // The new search replaces the rows, and a count of one would already hold for the old
        // result. Waiting for a different house key proves the list really refreshed.
        await(() -> count(list) == 1 && !"h-0101".equals(houseKeyOfRow(list)));
    }

    /**
     * Reads the house key of the first row, whose data object must be a RoomPageVO.RowsBean.
     */
    private static String houseKeyOfRow(RecyclerView list) {
        Object row = ((com.syvara.core.app.adapter.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0);
        return ((com.elvitra.master.modules.matter.model.response.RoomPageVO.RowsBean) row).getHouseKey();
    }

    /** Opens the house picker of a community list row and goes down to the house at the given positions. */
    private static HouseNumberListActivity pickHouse(CommunitysActivity communities, int community, int building,
            int unit, int house) throws InterruptedException {
        RecyclerView list = list(communities, R.id.srl_bl_list);
        // Community rows arrive from the server, so clicking before any exist would find no row.
        await(() -> count(list) > 0);
        clickRow(list, community);
        // The house picker is built from the exact intent the community row started, carrying that
        // community's extras.
        Intent intent = next(communities, HouseNumberListActivity.class);
        HouseNumberListActivity houses = Robolectric.buildActivity(HouseNumberListActivity.class, intent).setup().get();
        RecyclerView rows = houses.findViewById(R.id.rv_list);
        View buildings = houses.findViewById(R.id.tv_building);
        // Clicking the building tab can throw until the picker's data has loaded; the exception
        // counts as not ready, and the click is retried until rows appear.
        await(() -> {
            try {
                buildings.performClick();
                return count(rows) > 0;
            } catch (RuntimeException notLoaded) {
                return false;
            }
        });
        // Each tab click reloads the shared rows list with that level's choices, so the order
        // building, unit, house matters. Picking the house level first is refused, as another test
        // shows.
        clickRow(rows, building);
        houses.findViewById(R.id.tv_unit).performClick();
        clickRow(rows, unit);
        houses.findViewById(R.id.tv_house).performClick();
        clickRow(rows, house);
        return houses;
    }

    @Test
    public void meterReadingGoesFromTypeToCommunityBuildingUnitHouseOrASearchedNumber() throws InterruptedException {
        MeterTypeActivity types = Robolectric.buildActivity(MeterTypeActivity.class,
                new Intent().putExtra("from", "life_equipment_check")).setup().get();
        RecyclerView typeList = list(types, R.id.srl_list);
        // The meter-type list holds three types; the second one opens communities with type
        // electric and the title shown.
        await(() -> count(typeList) == 3);
        clickRow(typeList, 1);
        Intent intent = next(types, CommunitysActivity.class);
        assertEquals("electric", intent.getStringExtra("type"));
        assertEquals("电表", intent.getStringExtra("title"));

        CommunitysActivity communities = Robolectric.buildActivity(CommunitysActivity.class, intent).setup().get();
        RecyclerView list = list(communities, R.id.srl_bl_list);
        await(() -> count(list) == 2);
        // sorted by pinyin: 翠湖花园 (C) before 金桂苑 (J)
        assertEquals("翠湖花园", ((TextView) clickRow(list, 0).findViewById(R.id.tv_content)).getText().toString());
        // Discards the intent started by clicking the first community just to read its label, so
        // pickHouse reads the intent from its own click.
        shadowOf(communities).getNextStartedActivity();

        // First community, first building, first unit, second house: the tabs then show the first
        // building and 102, and the url uses house key h-0102.
        HouseNumberListActivity houses = pickHouse(communities, 0, 0, 0, 1);
        assertEquals("1号楼", ((TextView) houses.findViewById(R.id.tv_building)).getText().toString());
        assertEquals("102", ((TextView) houses.findViewById(R.id.tv_house)).getText().toString());
        assertTrue(nextWebUrl(houses).endsWith("/meter-reading/hydropower?houseKey=h-0102&operationType=electric"));

        // or a searched house number
        search(communities, "201");
        Intent found = next(communities, AreaRoomListActivity.class);
        assertEquals("201", found.getStringExtra("content"));
        AreaRoomListActivity rooms = Robolectric.buildActivity(AreaRoomListActivity.class, found).setup().get();
        RecyclerView roomList = list(rooms, R.id.srl_bl_list);
        await(() -> count(roomList) == 1);
        clickRow(roomList, 0);
        assertTrue(nextWebUrl(rooms).endsWith("/meter-reading/hydropower?houseKey=h-0201&operationType=electric"));
    }

    @Test
    public void unitBeforeBuildingAndEmptySearchAreRefused() throws InterruptedException {
        CommunitysActivity communities = Robolectric.buildActivity(CommunitysActivity.class,
                new Intent().putExtra("from", "house_message").putExtra("title", "房间信息采集")).setup().get();
        // An empty search is refused with a toast before any list loads.
        search(communities, "");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        RecyclerView list = list(communities, R.id.srl_bl_list);
        await(() -> count(list) == 2);
        clickRow(list, 0);
        HouseNumberListActivity houses = Robolectric.buildActivity(HouseNumberListActivity.class,
                next(communities, HouseNumberListActivity.class)).setup().get();
        // Choosing the house tab while no building is picked is refused with a prompt to pick a
        // building first.
        houses.findViewById(R.id.tv_house).performClick();
        assertEquals("请选择楼号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void roomInformationOpensTheCollectPageOfTheChosenHouse() throws InterruptedException {
        CommunitysActivity communities = Robolectric.buildActivity(CommunitysActivity.class,
                new Intent().putExtra("from", "house_message").putExtra("title", "房间信息采集")).setup().get();
        // The second community in pinyin order leads, through its first building, unit and house,
        // to house key h-1301.
        HouseNumberListActivity houses = pickHouse(communities, 1, 0, 0, 0);
        assertTrue(nextWebUrl(houses).endsWith("/meter-reading/roominfocollect?houseKey=h-1301"));
    }

    @Test
    public void propertyBillsOpenTheHouseArrearsOrTheResidentsBill() throws InterruptedException {
        CommunitysActivity communities = Robolectric.buildActivity(CommunitysActivity.class,
                new Intent().putExtra("from", "utility_bills").putExtra("title", "物业账单收费")).setup().get();
        // The second building of the first community gives house key h-0201 for the arrears page.
        HouseNumberListActivity houses = pickHouse(communities, 0, 1, 0, 0);
        assertTrue(nextWebUrl(houses).endsWith("/bill/arrearage?houseKey=h-0201"));

        // a searched resident (dtoType 1) opens the resident's bill
        AreaRoomListActivity rooms = Robolectric.buildActivity(AreaRoomListActivity.class, new Intent()
                .putExtra("from", "utility_bills").putExtra("title", "物业账单收费").putExtra("content", "孙丽")).setup().get();
        RecyclerView roomList = list(rooms, R.id.srl_bl_list);
        await(() -> count(roomList) == 1);
        clickRow(roomList, 0);
        assertTrue(nextWebUrl(rooms).endsWith("/resident/bill?memberKey=mb-0004"));
    }

    @Test
    public void decorationCheckOpensTheSubmitPageOnlyWhenARenovationIsUnderWay() throws InterruptedException {
        CommunitysActivity communities = Robolectric.buildActivity(CommunitysActivity.class,
                new Intent().putExtra("from", "decorate_check").putExtra("title", "装修查验")).setup().get();
        HouseNumberListActivity houses = pickHouse(communities, 0, 0, 0, 0);
        // The submit page opens only after a further asynchronous step, so the test waits for a
        // started intent before consuming it.
        await(() -> shadowOf(houses).peekNextStartedActivity() != null);
        assertTrue(nextWebUrl(houses).endsWith("/decoration-inspectiond/submit/h-0101"));

        AreaRoomListActivity rooms = Robolectric.buildActivity(AreaRoomListActivity.class, new Intent()
                .putExtra("from", "decorate_check").putExtra("title", "装修查验").putExtra("content", "201")).setup().get();
        RecyclerView roomList = list(rooms, R.id.srl_bl_list);
        await(() -> count(roomList) == 1);
        clickRow(roomList, 0);
        // House 201 has no renovation under way, so the click only shows this toast and starts
        // nothing.
        await(() -> "该房屋暂无进行中的装修".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(rooms).getNextStartedActivity());
    }

    @Test
    public void residentSearchShowsTheHouseAndItsResidentsAndOpensTheResidentPage() throws InterruptedException {
        HouseListActivity houses = Robolectric.buildActivity(HouseListActivity.class,
                new Intent().putExtra("from", "jmbq")).setup().get();
        search(houses, "");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        RecyclerView list = list(houses, R.id.srl_bl_list);
        search(houses, "1号楼");
        await(() -> count(list) == 2);
        View row = clickRow(list, 0);
        assertEquals("翠湖花园1号楼1单元101", ((TextView) row.findViewById(R.id.tv_rows)).getText().toString());
        // The member container holds one child per resident, and this house has two.
        assertEquals(2, ((android.view.ViewGroup) row.findViewById(R.id.ll_member)).getChildCount());
        assertTrue(nextWebUrl(houses).endsWith("/resident/list?houseKey=h-0101"));
    }

    @Test
    public void cleaningDispatchKeepsTheTaskWithAreaDatesPersonsAndVoiceNote() throws Exception {
        CleaningListActivity jobs = Robolectric.buildActivity(CleaningListActivity.class).setup().get();
        RecyclerView jobList = list(jobs, R.id.srl_bl_list);
        await(() -> count(jobList) == 3);
        clickRow(jobList, 1);
        Intent intent = next(jobs, CleaningSubmitActivity.class);
        // The second cleaning job carries key cw-02, which the submit screen later sends with the
        // task.
        assertEquals("cw-02", intent.getStringExtra("key"));

        CleaningSubmitActivity submit = Robolectric.buildActivity(CleaningSubmitActivity.class, intent).setup().get();
        ShadowActivity shadowSubmit = shadowOf(submit);
        submit.findViewById(R.id.mSettingTv).performClick();
        // Submitting before a work area is chosen is refused.
        assertEquals("请选择工作区域", ShadowToast.getTextOfLatestToast());

        View area = submit.findViewById(R.id.tv_working_area);
        // The area field gets its click listener only after its options load, so clicking earlier
        // would do nothing.
        await(area::hasOnClickListeners);
        area.performClick();
        pick(1);
        assertEquals("翠湖花园西区", ((TextView) area).getText().toString());
        submit.findViewById(R.id.layout_start_date).performClick();
        // Both dates are picked with the same argument, which is why the stored startTime must
        // equal endTime.
        pick(-1);
        submit.findViewById(R.id.layout_end_date).performClick();
        pick(-1);

        // two of the user's staff
        submit.findViewById(R.id.layout_select_person).performClick();
        // The person picker is started for a result, but separately built Robolectric activities
        // do not pass results back, so the test delivers it through receiveResult.
        Intent choose = shadowSubmit.getNextStartedActivityForResult().intent;
        CleaningSelectPersonActivity persons = Robolectric.buildActivity(CleaningSelectPersonActivity.class, choose)
                .setup().get();
        RecyclerView personList = list(persons, R.id.srl_bl_list);
        await(() -> count(personList) == 3);
        // Confirming with no one selected is refused with a prompt.
        persons.findViewById(R.id.btn_bottom).performClick();
        assertEquals("请选择人员", ShadowToast.getTextOfLatestToast());
        // Selecting the first two staff rows yields their names joined by a comma in row order.
        clickRow(personList, 0);
        clickRow(personList, 1);
        persons.findViewById(R.id.btn_bottom).performClick();
        assertTrue(persons.isFinishing());
        shadowSubmit.receiveResult(choose, shadowOf(persons).getResultCode(), shadowOf(persons).getResultIntent());
        assertEquals("李娜,王强", ((TextView) submit.findViewById(R.id.tv_select_person)).getText().toString());

        // a voice note
        SimpleChatLayout chat = submit.findViewById(R.id.simple_chat);
        chat.findViewById(R.id.voice_input_switch).performClick();
        // The hold-to-talk control appears only after the voice switch is clicked, and it is found
        // by its label.
        View talk = withText(chat, "按住说话");
        talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Advancing the shadow clock between down and up gives the press a duration of three
        // seconds in uptimeMillis.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(1, chat.getDataList().size());
        File voice = new File(chat.getDataList().get(0).getPath());
        // Overwrites the recorded file with eight fixed bytes, so a non-empty file exists for the
        // upload.
        Files.write(voice.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});

        submit.findViewById(R.id.mSettingTv).performClick();
        // The submit uploads and posts asynchronously; the screen finishing is the sign that it
        // succeeded.
        await(submit::isFinishing);
        assertEquals("派单成功", ShadowToast.getTextOfLatestToast());
        synchronized (server.store()) {
            // The stored task must hold the unit key of the chosen area, both selected staff keys,
            // and a voice path under /files/ from the upload.
            JsonObject task = server.store().find("cleaningTasks", "workKey", "cw-02");
            assertNotNull(task);
            assertEquals("mu-02", task.get("manageUnitKey").getAsString());
            assertEquals(task.get("startTime").getAsLong(), task.get("endTime").getAsLong());
            JsonArray users = task.getAsJsonArray("userKeyList");
            assertEquals(2, users.size());
            assertTrue(task.getAsJsonArray("voiceList").get(0).getAsString().startsWith("/files/"));
        }
    }

    @Test
    public void recordsOfTheFormKeysArePagedAndRouteLikeTheTaskList() throws InterruptedException {
        // Two existing form keys plus eleven copies give thirteen records, more than one page of
        // ten.
        ArrayList<String> formKeys = new ArrayList<>(Arrays.asList("wo-0001", "join-0001"));
        synchronized (server.store()) {
            for (int i = 0; i < 11; i++) {
                // Copies the template task so that changing key, formKey and taskType never alters
                // the original record in the store.
                JsonObject task = server.store().find("tasks", "key", "task-0005").deepCopy();
                task.addProperty("key", "task-r" + i);
                task.addProperty("formKey", "fk-" + i);
                task.addProperty("taskType", 29);
                server.store().add("tasks", task);
                formKeys.add("fk-" + i);
            }
        }
        MatterRecordActivity records = Robolectric.buildActivity(MatterRecordActivity.class,
                new Intent().putStringArrayListExtra("listString", formKeys)).setup().get();
        RecyclerView list = list(records, R.id.bl_list);
        // The first page shows ten records; asking for more loads the remaining three.
        await(() -> count(list) == 10);
        records.onLoadMoreRequested();
        await(() -> count(list) == 13);

        // a work order opens its detail, a decoration inspection its page
        clickRow(list, 0);
        Intent detail = shadowOf(records).getNextStartedActivity();
        assertTrue(detail.getComponent().getClassName().endsWith(".OrderDetailsActivity"));
        assertEquals("task-0001", detail.getStringExtra("key"));
        assertEquals("wo-0001", detail.getStringExtra("id"));
        clickRow(list, 1);
        Intent join = next(records, CommonWebActivity.class);
        assertTrue(join.getStringExtra("url").endsWith("/consul/approval/join-0001"));
        assertEquals("join-0001", join.getStringExtra("id"));
        clickRow(list, 2);
        assertTrue(nextWebUrl(records).endsWith("/decoration-inspectiond/detail/fk-0"));

        // no form keys: nothing to show
        MatterRecordActivity empty = Robolectric.buildActivity(MatterRecordActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        await(() -> !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) empty.findViewById(R.id.bl_list)).isRefreshing());
        assertEquals(0, count(list(empty, R.id.bl_list)));
    }
}
