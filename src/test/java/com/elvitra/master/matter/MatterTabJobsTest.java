/*
 * Drives the matters tab of the main screen in Robolectric against the stub server, and checks
 * both what the screen shows and what the server stores. The setup stores a login, builds the main
 * activity, switches to the tab, finds the list fragment and waits for the tile grid to load. It
 * then clears toasts and recorded started activities, so each test sees only its own effects.
 * Tests click grid tiles through clickTile or the top buttons directly, read started pages through
 * nextWebUrl and answer result-based screens with receiveResult. They read or change the server's
 * store only while holding its lock.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.bertsir.zbar.QrManager;

import com.elvitra.master.R;
import com.elvitra.master.modules.main.ui.MainActivity;
import com.elvitra.master.modules.matter.model.response.MatterTagsVO;
import com.elvitra.master.modules.matter.ui.activity.DealMatterExplainActivity;
import com.elvitra.master.modules.matter.ui.adapter.MatterListAdapter;
import com.elvitra.master.modules.matter.ui.fragment.MatterListFragment;
import com.elvitra.master.modules.task.ui.TurnSentPersonnelActivity;
import com.elvitra.master.modules.web.CommonWebActivity;
import com.elvitra.master.net.StubServerTest;
import com.fennolia.base.jsbridge.BridgeWebView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvara.core.app.bus.RxBus;
import com.syvara.core.app.bus.event.Event;
import com.syvara.core.photo.photopicker.camera.CameraActivity;
import com.syvara.core.utils.SPUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The tiles of the matters tab in the main screen, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.elvitra.master.matter.sandbox.tab")
public class MatterTabJobsTest extends StubServerTest {

    /**
     * Built afresh in the setup before every test, so no test sees pages or toasts that another
     * test started.
     */
    private MainActivity main;
    /**
     * Stays null until the setup finds the fragment; the setup's assertNotNull stops the test
     * there rather than letting it fail later on a null view.
     */
    private MatterListFragment matters;

    /**
     * Runs before each test: the login is stored first, then the activity is built and the child
     * at index 2 of the bottom bar is clicked.
     */
    @Before
    public void openMattersTab() throws InterruptedException {
        storeLogin(server, "u1001", "张伟", "13800000001");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.bottom_tab)).getChildAt(2).performClick();
        // Runs the tasks posted by the tab click, such as the fragment transaction, so the
        // fragment manager lists the fragment before it is searched.
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MatterListFragment) {
                matters = (MatterListFragment) fragment;
            }
        }
        assertNotNull(matters);
        // The tiles arrive from the server asynchronously, so await polls until the grid has at
        // least one item; every test relies on a filled grid.
        await(() -> grid().getAdapter().getItemCount() > 0);
        // Anything toasted or started while the screen opened is dropped here, so checks on the
        // latest toast and the next started activity see only the test's own actions.
        ShadowToast.reset();
        shadowOf(main).clearNextStartedActivities();
    }

    private RecyclerView grid() {
        return matters.getView().findViewById(R.id.recyclerView);
    }

    /** Clicks the grid tile of that code. */
    private void clickTile(String code) {
        // Searches the adapter's data for the first tile whose code matches. clickRow binds a
        // fresh holder for that position, so the tile need not be on screen. An unknown code fails
        // the test with the code in the message.
        List<MatterTagsVO> tiles = ((MatterListAdapter) grid().getAdapter()).getData();
        for (int i = 0; i < tiles.size(); i++) {
            if (code.equals(tiles.get(i).getCode())) {
                clickRow(grid(), i);
                return;
            }
        }
        throw new AssertionError("no tile " + code);
    }

    /** The address the next started web page opens. */
    private String nextWebUrl(Activity activity) {
        // Reading the next started activity also removes it from the recorded list, so consecutive
        // calls return consecutive pages. The call fails when nothing was started or the target is
        // not the web activity; otherwise it returns the url extra.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no page opened", next);
        assertEquals(CommonWebActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("url");
    }

    @Test
    public void tilesFromTheServerSplitIntoTopButtonsAndGridAndReloadOnEvents() throws InterruptedException {
        View page = matters.getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_top_button_container).getVisibility());
        for (int id : new int[] {R.id.ll_utility_bills, R.id.ll_temporary_bills, R.id.ll_public_area_work,
                R.id.ll_hmhj_admin, R.id.ll_hmhj_engineer}) {
            assertEquals(View.VISIBLE, page.findViewById(id).getVisibility());
        }
        assertEquals("管理员工单", ((TextView) page.findViewById(R.id.tv_hmhj_admin)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_hmhj_admin_new).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.iv_hmhj_engineer_new).getVisibility());
        int tiles;
        // Every access to the server's store in these tests holds the store's lock.
        synchronized (server.store()) {
            tiles = server.store().all("matterTags").size();
        }
        assertEquals(tiles - 5, grid().getAdapter().getItemCount());

        // a tile without authority for this user's position only says so
        clickTile("project_xhkm");
        assertEquals("未分配小区门禁操作权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Event 3 (and 4) reload the tiles
        synchronized (server.store()) {
            JsonObject tile = new JsonObject();
            tile.addProperty("code", "new_tile");
            tile.addProperty("name", "新事项");
            server.store().add("matterTags", tile);
        }
        // The reload runs asynchronously after the event, so the count is awaited rather than
        // checked at once.
        RxBus.getDefault().post(new Event("", 3));
        await(() -> grid().getAdapter().getItemCount() == tiles - 4);
        synchronized (server.store()) {
            server.store().remove("matterTags", "code", "new_tile");
        }
        RxBus.getDefault().post(new Event("", 4));
        await(() -> grid().getAdapter().getItemCount() == tiles - 5);
    }

    @Test
    public void publicAreaOrderGoesFromTheCreatePageToTheExplainScreenAndTheServerKeepsIt() throws Exception {
        matters.getView().findViewById(R.id.ll_public_area_work).performClick();
        Intent create = shadowOf(main).getNextStartedActivity();
        assertTrue(create.getStringExtra("url").endsWith("/replaceCreateOrder"));
        assertEquals(6, create.getIntExtra("from", -1));

        // the create page picks a room and goes back
        CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class, create).setup().get();
        BridgeWebView webView = web.findViewById(R.id.wv_content);
        // Calls the bridge's Java side directly with the webviewBack handler and the JSON the page
        // would send; the key inside data is the chosen room.
        webView.new JsInterface().send("webviewBack", "{\"data\":{\"key\":\"h-0101\"}}", null);
        // Idled so that any posted bridge work has run before the finishing and next-activity
        // checks.
        ShadowLooper.idleMainLooper();
        assertTrue(web.isFinishing());
        Intent explain = shadowOf(web).getNextStartedActivity();
        assertEquals(DealMatterExplainActivity.class.getName(), explain.getComponent().getClassName());
        assertEquals("h-0101", explain.getStringExtra("key"));

        DealMatterExplainActivity deal = Robolectric.buildActivity(DealMatterExplainActivity.class, explain).setup().get();
        ShadowActivity shadowDeal = shadowOf(deal);
        assertEquals("公区工单", ((TextView) deal.findViewById(R.id.mTitleTv)).getText().toString());
        // The second level button; the stored order later shows priority 1 for it.
        deal.findViewById(R.id.rb_level2).performClick();
        ((EditText) deal.findViewById(R.id.et_remake)).setText("东门绿化带缺水");
        // no classification yet: the screen says so
        deal.findViewById(R.id.mSettingTv).performClick();
        assertEquals("请选择工单分类", ShadowToast.getTextOfLatestToast());

        // classification from its page
        deal.findViewById(R.id.ll_order_type).performClick();
        // The classification page is started for a result, so it is read from the for-result list.
        // Its url carries tagTypeKey outdoor, which the stored order keeps.
        Intent classification = shadowDeal.getNextStartedActivityForResult().intent;
        assertTrue(classification.getStringExtra("url").endsWith("/classification?tagTypeKey=outdoor"));
        // The returned data extra is a JSON node whose key becomes the projectTagKey and whose
        // name is shown as the work type.
        shadowDeal.receiveResult(classification, Activity.RESULT_OK, new Intent().putExtra("data",
                "{\"data\":{\"key\":\"tag-public-green\",\"name\":\"绿化养护\",\"leaf\":true,\"child\":[],\"parentKey\":\"tag-public\"}}"));
        assertEquals("绿化养护", ((TextView) deal.findViewById(R.id.tv_work_type)).getText().toString());

        // a photo from the camera
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "green.jpg");
        // The file holds a few fixed bytes; the test checks only that one attachment path under
        // /files/ is stored, not the file's content.
        Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        deal.findViewById(R.id.iv_add).performClick();
        // The add button shows a popup, and the latest popup window recorded by the application
        // shadow is that one.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tv_select_photo_camera).performClick();
        Intent camera = shadowDeal.getNextStartedActivityForResult().intent;
        assertTrue(camera.getBooleanExtra(CameraActivity.EXTRA_MEDIA, false));
        // The camera result names the image type and the absolute path of the file written above,
        // which adds one picture to the list.
        shadowDeal.receiveResult(camera, Activity.RESULT_OK, new Intent()
                .putExtra(CameraActivity.EXTRA_MEDIA_TYPE, CameraActivity.MEDIA_IMAGE).putExtra(CameraActivity.EXTRA_IMG, photo.getAbsolutePath()));
        assertEquals(1, ((RecyclerView) deal.findViewById(R.id.rv_pics)).getAdapter().getItemCount());

        // the executor from the personnel screen, then the order is submitted
        deal.findViewById(R.id.mSettingTv).performClick();
        Intent personnel = shadowDeal.getNextStartedActivityForResult().intent;
        assertEquals(TurnSentPersonnelActivity.class.getName(), personnel.getComponent().getClassName());
        assertEquals("tag-public-green", personnel.getStringExtra("projectTagKey"));
        // The data extra is the executor's user key; it becomes the order's executeUserKey and the
        // task's assignee.
        shadowDeal.receiveResult(personnel, Activity.RESULT_OK, new Intent().putExtra("data", "u1003"));
        // Submitting finishes asynchronously, so the screen's finishing is awaited before the
        // toast is read.
        await(deal::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        synchronized (server.store()) {
            // The order is found by the remark typed earlier, which the server stores as taskDesc.
            JsonObject order = server.store().find("workOrders", "taskDesc", "东门绿化带缺水");
            assertNotNull(order);
            assertEquals("h-0101", order.get("roomKey").getAsString());
            // The address was never typed on these screens; only the room key returned by the
            // create page identifies the room.
            assertEquals("翠湖花园1号楼1单元101", order.get("address").getAsString());
            assertEquals("tag-public-green", order.get("projectTagKey").getAsString());
            assertEquals("outdoor", order.get("tagTypeKey").getAsString());
            assertEquals(1, order.get("priority").getAsInt());
            assertEquals("u1003", order.get("executeUserKey").getAsString());
            JsonArray pictures = order.getAsJsonArray("attachments");
            assertEquals(1, pictures.size());
            assertTrue(pictures.get(0).getAsString().startsWith("/files/"));
            JsonObject task = server.store().find("tasks", "formKey", order.get("key").getAsString());
            assertEquals("u1003", task.get("assigneeKey").getAsString());
        }
    }

    @Test
    public void equipmentScanOpensTheElectricRoomOfTheScannedQuery() {
        clickTile("equipment_check");
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        // The scanner is started for a result, with the QR library's result code as its request
        // code.
        assertEquals(QrManager.QR_CODE_RESULT_CODE, scan.requestCode);
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("scan_result", "https://qr.example/room?roomKey=er-01&floor=B1"));
        assertTrue(nextWebUrl(main).endsWith("/meter-reading/electricroom?roomKey=er-01&floor=B1"));

        // a code without a query opens nothing
        clickTile("equipment_check");
        scan = shadowOf(main).getNextStartedActivityForResult();
        // Whatever was recorded as started, including the scanner, is cleared, so the null check
        // below sees only what the plain-text result starts.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("scan_result", "plain-text"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void businessAndSubsidyTilesOpenTheirPagesWithTheUsersSsoToken() throws InterruptedException {
        clickTile("expand_export");
        // The token request is asynchronous, so peek waits for the page without removing it from
        // the recorded list.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        String url = nextWebUrl(main);
        String token;
        synchronized (server.store()) {
            List<JsonObject> tokens = server.store().all("ssoTokens");
            assertEquals(1, tokens.size());
            assertEquals("u1001", tokens.get(0).get("userKey").getAsString());
            token = tokens.get(0).get("token").getAsString();
        }
        assertTrue(url.endsWith("/business-opportunity/create?token=" + token));

        clickTile("subsidies_export");
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        String second;
        synchronized (server.store()) {
            List<JsonObject> tokens = server.store().all("ssoTokens");
            // The second click adds a second token rather than reusing the first, and its page
            // carries the new one.
            assertEquals(2, tokens.size());
            second = tokens.get(1).get("token").getAsString();
        }
        // the new token's page alone: not the first token again, nor a second business page
        assertTrue(nextWebUrl(main).endsWith("/government-subsidy/create?token=" + second));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void researchFormUsesTheChosenManageUnitOrTheStoredProjectWhenOnDuty() throws InterruptedException {
        // off duty with two manage units: the chosen one
        clickTile("house_customer_research");
        await(MatterTestSupport::pickerShowing);
        // Index 1 picks the second of the two manage units, which is mu-02 in the expected url.
        pick(1);
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertTrue(nextWebUrl(main).endsWith("/research/form?projectKey=mu-02"));

        // on duty with a stored project: that project, no picker
        synchronized (server.store()) {
            // punchStatus 0 is the on-duty state in these tests.
            server.store().find("users", "key", "u1001").addProperty("punchStatus", 0);
        }
        SPUtils.getInstance().putString("project_key", "prj-01");
        clickTile("house_customer_research");
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertTrue(nextWebUrl(main).endsWith("/research/form?projectKey=prj-01"));

        // no stored project and no manage unit: the screen says so
        SPUtils.getInstance().putString("project_key", "");
        synchronized (server.store()) {
            // Replaces the user's manage unit keys in the store with an empty array.
            server.store().find("users", "key", "u1001").add("manageUnitKeys", new JsonArray());
        }
        clickTile("house_customer_research");
        // The toast follows a server round trip, so it is awaited.
        await(() -> "未查到项目信息".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void otherWebTilesOpenTheirPagesAndTwoOnlyToastOrDoNothing() {
        String[][] pages = {
                {"community_volunteer", "/work-order/addTask"},
                {"waste_daily", "/task/waste-daily"},
                {"house_customer_info", "/collect/house"},
                {"service_center_daily", "/task/service-centre-daily?formKey="},
                {"RESIDENT_ENTRANCE", "/goodneightbor"},
        };
        for (String[] page : pages) {
            clickTile(page[0]);
            assertTrue(page[0], nextWebUrl(main).endsWith(page[1]));
        }
        matters.getView().findViewById(R.id.ll_temporary_bills).performClick();
        assertTrue(nextWebUrl(main).endsWith("/bill/charge/create"));
        matters.getView().findViewById(R.id.ll_hmhj_engineer).performClick();
        assertTrue(nextWebUrl(main).endsWith("/H5/engineer/word-order"));
        matters.getView().findViewById(R.id.ll_hmhj_admin).performClick();
        assertTrue(nextWebUrl(main).endsWith("/H5/admin/word-order"));

        clickTile("topic_export");
        assertEquals("请用主管端查看", ShadowToast.getTextOfLatestToast());
        clickTile("ddewmds");
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
