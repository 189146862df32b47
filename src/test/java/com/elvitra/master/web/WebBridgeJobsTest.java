/*
 * Drives CommonWebActivity's JS bridge handlers against the stub server inherited from
 * StubServerTest. Before each test storeLogin opens a server session for u1001 and saves its
 * token, keys and user record in the app's stores. Tests open the screen through open, which fires
 * onPageFinished so the bridge script is set up, and call handlers through pageCalls, which goes
 * through the native interface and idles the main looper. The app's answers are read with
 * lastMessage from the last JavaScript the web view evaluated. Screens the page starts come from
 * Robolectric's started-activity queues, and receiveResult feeds results back through the screen's
 * onActivityResult.
 */
package com.elvitra.master.web;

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
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.elvitra.master.R;
import com.elvitra.master.data.bean.user.UserInfoVO;
import com.elvitra.master.modules.login.ui.activity.CommunityListActivity;
import com.elvitra.master.modules.login.ui.activity.LoginActivity;
import com.elvitra.master.modules.matter.ui.activity.DealMatterExplainActivity;
import com.elvitra.master.modules.task.ui.TurnSentPersonnelActivity;
import com.elvitra.master.modules.web.CommonWebActivity;
import com.elvitra.master.net.StubServerTest;
import com.elvitra.master.util.SharedInfo;
import com.elvitra.master.widget.view.HeaderBar;
import com.fennolia.base.jsbridge.BridgeWebView;
import com.google.gson.JsonObject;
import com.syvara.core.app.bus.RxBus;
import com.syvara.core.app.bus.event.Event;
import com.syvara.core.app.net.base.IHttpConstant;
import com.syvara.core.photo.photopicker.camera.CameraActivity;
import com.syvara.core.utils.SPUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.bertsir.zbar.QRActivity;
import cn.bertsir.zbar.QrManager;
import io.reactivex.disposables.Disposable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubserver.Sessions;

/**
 * CommonWebActivity and its JS bridge. No page runs under Robolectric, so each test
 * hands the bridge what a page sends (BridgeWebView's JS interface, as the injected script calls
 * it) and reads the app's answers from the JavaScript the web view evaluates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.elvitra.master.web.sandbox.bridge")
public class WebBridgeJobsTest extends StubServerTest {

    /**
     * Loaded address only; Robolectric never fetches it, and it is also the webpageUrl sent in the
     * share tests.
     */
    private static final String PAGE = "http://127.0.0.1/h5/bill/list";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Token of the session issued in storeLogin, kept for the getUserInfo assertion.
     */
    private String token;

    /** The login as the app stores it after a password login of 张伟 (u1001). */
    @Before
    public void storeLogin() {
        Sessions.Session session = server.sessions().issue();
        // The session is tied to u1001, and that is why the upload tests find u1001 as
        // createUserKey on the stored files.
        session.userKey = "u1001";
        token = session.token;
        SPUtils.getInstance().putString("Token", token);
        // The server's public key is stored so that getUserInfo can return it as publicKey.
        SPUtils.getInstance().putString("public_key", server.publicKey());
        SPUtils.getInstance().putString("project_key", "prj-01");
        // The user record that getUserInfo answers from and updateUserInfo changes in place.
        SharedInfo.getInstance().saveEntity(new UserInfoVO("/files/a.png", true, "u1001", "张伟", "13800000001"));
    }

    private static ActivityController<CommonWebActivity> controller(Intent intent) {
        // setup drives the screen through create, start and resume, so it has loaded its address
        // before it is returned.
        return Robolectric.buildActivity(CommonWebActivity.class, intent).setup();
    }

    /** Opens the web screen at url and lets the page finish loading (the bridge script goes in). */
    private CommonWebActivity open(String url, int from) {
        Intent intent = new Intent(app, CommonWebActivity.class).putExtra("url", url);
        if (from != -1) {
            intent.putExtra("from", from);
        }
        CommonWebActivity activity = controller(intent).get();
        BridgeWebView web = web(activity);
        // Called by hand because no page loads under Robolectric; the bridge only sets itself up
        // once a page has finished loading.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        return activity;
    }

    private static BridgeWebView web(Activity activity) {
        return activity.findViewById(R.id.wv_content);
    }

    /** The page calls handler with data, naming callbackId (or null) for the answer. */
    private static void pageCalls(Activity activity, String handler, String data, String callbackId) {
        BridgeWebView web = web(activity);
        BridgeWebView.JsInterface bridge =
                (BridgeWebView.JsInterface) shadowOf(web).getJavascriptInterface(BridgeWebView.NATIVE_OBJECT);
        // Calls the object registered under NATIVE_OBJECT just as the page's script would.
        bridge.send(handler, data, callbackId);
        // The handler's work is posted to the main thread, so it runs only when the looper is
        // idled.
        ShadowLooper.idleMainLooper();
    }

    /** The last message the app sent to the page (a response or a call of a page handler). */
    private static JSONObject lastMessage(Activity activity) throws JSONException {
        String js = shadowOf(web(activity)).getLastEvaluatedJavascript();
        assertNotNull(js);
        String marker = "_handleMessageFromNative(";
        int start = js.lastIndexOf(marker);
        assertTrue(js, start >= 0);
        String literal = js.substring(start + marker.length(), js.lastIndexOf(");"));
        // The argument is a JSON string literal holding JSON, so it is parsed twice:
        // "{\"responseId\":\"cb\"}" first becomes the text {"responseId":"cb"} and then the
        // object; an object literal there would fail the cast to String.
        return new JSONObject((String) new JSONTokener(literal).nextValue());
    }

    /**
     * Returns the class name of the next started screen or null, and takes that intent off the
     * queue.
     */
    private static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static File jpeg(String name) throws IOException {
        // A real 4 by 4 JPEG, so the upload path gets actual image bytes.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void pageLoadsWithTheAppsAgentTitleFollowsAndBackLeavesThePage() throws JSONException {
        List<Event> events = new ArrayList<>();
        // The subscription is made before the screen exists so that the event sent when it closes
        // is caught.
        Disposable subscription = RxBus.getDefault().toObservable(Event.class).subscribe(events::add);
        Intent intent = new Intent(app, CommonWebActivity.class).putExtra("url", PAGE);
        ActivityController<CommonWebActivity> controller = controller(intent);
        CommonWebActivity activity = controller.get();
        BridgeWebView web = web(activity);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(PAGE, shadow.getLastLoadedUrl());
        // The url field is filled from the extra as well as loaded.
        assertEquals(PAGE, activity.url); // through the ARouter injector as well
        assertTrue(web.getSettings().getUserAgentString().endsWith(";propertyapp;BService"));
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // a new address for the open screen: it loads, shows its progress and takes the page's title
        shadow.performSuccessfulPageLoadClientCallbacks();
        String next = IHttpConstant.H5_BASE_URL + "/meter-reading/roominfocollect?houseKey=h1";
        // The open screen is handed a new intent and loads the new address itself; no second
        // screen is started.
        controller.newIntent(new Intent(app, CommonWebActivity.class).putExtra("url", next));
        ShadowLooper.idleMainLooper();
        assertEquals(next, shadow.getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.pb_web).getVisibility());
        // A progress of 40 makes the bar visible again.
        shadow.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pb_web).getVisibility());
        HeaderBar bar = activity.findViewById(R.id.hb_bar);
        shadow.getWebChromeClient().onReceivedTitle(web, "房间信息采集");
        assertEquals("房间信息采集", bar.getTitleView().getText().toString());
        // A title that looks like a host name is ignored, so the page title stays.
        shadow.getWebChromeClient().onReceivedTitle(web, "www.example.com");
        assertEquals("房间信息采集", bar.getTitleView().getText().toString());

        // Back inside the page's history goes back and tells the page
        shadow.setCanGoBack(true);
        bar.getLeftView().performClick();
        ShadowLooper.idleMainLooper();
        // With history, Back calls goBack once and also sends onClickBackButton to the page.
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals("onClickBackButton", lastMessage(activity).getString("handlerName"));
        assertFalse(activity.isFinishing());
        // the right button is handed to the page
        bar.getRightView().performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("onClickNavigationBarRight", lastMessage(activity).getString("handlerName"));
        // at the first page Back unloads it and closes; closing asks the lists to refresh
        shadow.setCanGoBack(false);
        bar.getLeftView().performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("onWebViewUnload", lastMessage(activity).getString("handlerName"));
        assertTrue(activity.isFinishing());
        // Destroy is part of the close, and the event list is checked only after it.
        controller.pause().stop().destroy();
        subscription.dispose();
        // Some Event with code 3 must have been posted between subscribe and dispose.
        assertTrue(events.stream().anyMatch(e -> e.getCode() == 3));
    }

    @Test
    public void getUserInfoAnswersTheLoginAndUpdateUserInfoRefreshesTheStoredUser() throws JSONException {
        CommonWebActivity activity = open(PAGE, -1);
        // Data is null; the answer comes back under the given responseId, and its responseData is
        // again a JSON string.
        pageCalls(activity, "getUserInfo", null, "cb_user");
        JSONObject message = lastMessage(activity);
        assertEquals("cb_user", message.getString("responseId"));
        JSONObject user = new JSONObject(message.getString("responseData"));
        assertEquals(token, user.getString("token"));
        assertEquals(server.publicKey(), user.getString("publicKey"));
        assertEquals("张伟", user.getString("userName"));
        assertEquals("13800000001", user.getString("userPhone"));
        assertEquals("prj-01", user.getString("projectKey"));

        // No callbackId is given, so the result is checked in the stored record rather than in a
        // reply.
        pageCalls(activity, "updateUserInfo", "{\"nickname\":\"张伟伟\",\"avatar\":\"/files/new.png\"}", null);
        UserInfoVO stored = SharedInfo.getInstance().getEntity(UserInfoVO.class);
        assertEquals("张伟伟", stored.getNickname());
        assertEquals("/files/new.png", stored.getAvatar());
        // The phone was not sent and so stays as stored.
        assertEquals("13800000001", stored.getPhone());
        // only the fields the page sends change
        pageCalls(activity, "updateUserInfo", "{\"avatar\":\"/files/b.png\"}", null);
        // A call with only the avatar leaves the nickname from the last update.
        assertEquals("张伟伟", SharedInfo.getInstance().getEntity(UserInfoVO.class).getNickname());
    }

    @Test
    public void setNavigationBarStylesTheTitleBar() {
        CommonWebActivity activity = open(PAGE, -1);
        HeaderBar bar = activity.findViewById(R.id.hb_bar);
        pageCalls(activity, "setNavigationBar",
                "{\"isBack\":false,\"titleColor\":\"#FF0000\",\"backgroundColor\":\"#00FF00\",\"right\":\"help\"}", null);
        assertEquals(View.GONE, bar.getLeftView().getVisibility());
        assertEquals(Color.RED, bar.getTitleView().getCurrentTextColor());
        assertEquals(Color.GREEN, ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mSettingIv).getVisibility());
        // Any other right value is shown as text in the right view.
        pageCalls(activity, "setNavigationBar", "{\"right\":\"导出\"}", null);
        assertEquals(View.VISIBLE, bar.getRightView().getVisibility());
        assertEquals("导出", bar.getRightText());

        // no right item: the right side is cleared; a transparent bar takes no room
        pageCalls(activity, "setNavigationBar", "{\"isBack\":true,\"isTransparent\":true}", null);
        assertEquals(View.VISIBLE, bar.getLeftView().getVisibility());
        assertEquals(View.GONE, bar.getRightView().getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mSettingIv).getVisibility());
        assertEquals(0, bar.getLayoutParams().height);

        // a colour the app cannot read changes nothing
        pageCalls(activity, "setNavigationBar", "{\"titleColor\":\"red-ish\"}", null);
        // The title keeps the red from the first call.
        assertEquals(Color.RED, bar.getTitleView().getCurrentTextColor());
    }

    @Test
    public void nativeToOpensTheNamedScreensAndHandsTheirResultsToThePage() throws JSONException {
        CommonWebActivity activity = open(PAGE, -1);
        // The target sits in a nested object, {"url":{"url":...}}.
        pageCalls(activity, "nativeTo", "{\"url\":{\"url\":\"/login\"}}", null);
        assertEquals(LoginActivity.class.getName(), nextStarted(activity));

        pageCalls(activity, "nativeTo", "{\"url\":{\"url\":\"/choose/community\"}}", null);
        // The community list is started for a result, unlike the login screen above.
        Intent community = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CommunityListActivity.class.getName(), community.getComponent().getClassName());
        String picked = "[{\"key\":\"c1\",\"name\":\"和园小区\"}]";
        // The picked list comes back in the "result" extra and is passed to the page unchanged
        // through setValue.
        shadowOf(activity).receiveResult(community, Activity.RESULT_OK, new Intent().putExtra("result", picked));
        ShadowLooper.idleMainLooper();
        JSONObject setValue = lastMessage(activity);
        assertEquals("setValue", setValue.getString("handlerName"));
        assertEquals(picked, setValue.getString("data"));

        pageCalls(activity, "nativeTo", "{\"url\":{\"url\":\"/transfer\"},"
                + "\"data\":{\"projectTagKey\":\"tag-1\",\"taskInfoKey\":\"ti-1\",\"projectKey\":\"prj-01\"}}", null);
        // projectTagKey and projectKey keep their names, while taskInfoKey travels as primaryKey.
        Intent transfer = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TurnSentPersonnelActivity.class.getName(), transfer.getComponent().getClassName());
        assertEquals("tag-1", transfer.getStringExtra("projectTagKey"));
        assertEquals("ti-1", transfer.getStringExtra("primaryKey"));
        assertEquals("prj-01", transfer.getStringExtra("projectKey"));
        shadowOf(activity).receiveResult(transfer, Activity.RESULT_OK,
                new Intent().putExtra("data", "u1003").putExtra("name", "王强"));
        ShadowLooper.idleMainLooper();
        JSONObject to = new JSONObject(lastMessage(activity).getString("data"));
        assertEquals("u1003", to.getString("toUserKey"));
        assertEquals("王强", to.getString("toUserName"));

        // creating an order: the person screen creates it itself from the page's data
        String create = "{\"url\":{\"url\":\"/createOrderTransfer\",\"data\":{\"projectTagKey\":\"tag-2\",\"projectKey\":\"prj-01\"}}}";
        pageCalls(activity, "nativeTo", create, null);
        Intent createOrder = shadowOf(activity).getNextStartedActivity();
        assertTrue(createOrder.getBooleanExtra(TurnSentPersonnelActivity.Companion.getFROM_WEB_CREAT(), false));
        // The whole request text is passed on as the matter parameter, not only its data part.
        assertEquals(create, createOrder.getStringExtra(TurnSentPersonnelActivity.Companion.getMATTER_PARAM()));

        // an address the app does not know opens nothing
        shadowOf(activity).clearNextStartedActivities();
        pageCalls(activity, "nativeTo", "{\"url\":{\"url\":\"/nowhere\"}}", null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void webviewToOpensAnotherWebScreenAndBackAndNavigateBackClose() throws JSONException {
        CommonWebActivity activity = open(PAGE, -1);
        // A relative address is prefixed with IHttpConstant.H5_BASE_URL and opened in a new web
        // screen.
        pageCalls(activity, "webviewTo", "{\"url\":\"/resident/list?houseKey=h1\"}", null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(IHttpConstant.H5_BASE_URL + "/resident/list?houseKey=h1", next.getStringExtra("url"));

        // webviewBack with history goes back in the page
        shadowOf(web(activity)).setCanGoBack(true);
        pageCalls(activity, "webviewBack", "{}", null);
        assertEquals(1, shadowOf(web(activity)).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // at the first page it closes with the page's data
        shadowOf(web(activity)).setCanGoBack(false);
        pageCalls(activity, "webviewBack", "{\"data\":{\"state\":1}}", null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries the whole request text, not only its inner data.
        assertEquals("{\"data\":{\"state\":1}}", shadowOf(activity).getResultIntent().getStringExtra("data"));

        // "orderList" closes at once, whatever the history
        CommonWebActivity orders = open(PAGE, -1);
        shadowOf(web(orders)).setCanGoBack(true);
        // The path "orderList" closes the screen even with history, and goBack is never called.
        pageCalls(orders, "webviewBack", "{\"data\":{\"path\":\"orderList\"}}", null);
        assertTrue(orders.isFinishing());
        assertEquals(0, shadowOf(web(orders)).getGoBackInvocations());

        // the create-order flow (from=6) goes on to the matter form with the picked room
        CommonWebActivity room = open(PAGE, 6);
        // With from 6 the picked key is passed to the matter form as "key", and this screen
        // closes.
        pageCalls(room, "webviewBack", "{\"data\":{\"key\":\"room-1\"}}", null);
        Intent form = shadowOf(room).getNextStartedActivity();
        assertEquals(DealMatterExplainActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("room-1", form.getStringExtra("key"));
        assertTrue(room.isFinishing());

        CommonWebActivity nav = open(PAGE, -1);
        // navigateBack with no data still closes with RESULT_OK.
        pageCalls(nav, "navigateBack", null, null);
        assertTrue(nav.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(nav).getResultCode());
    }

    @Test
    public void chooseMediaUploadsThePickedPhotoAndAnswersItsKeyAndAddress() throws Exception {
        CommonWebActivity activity = open(PAGE, -1);
        // sourceType holds only "album", so the popup hides the camera entry.
        pageCalls(activity, "chooseMedia", "{\"mediaType\":\"image\",\"sourceType\":[\"album\"],\"count\":1}", "cb_media");
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        View content = pop.getContentView();
        assertEquals(View.GONE, content.findViewById(R.id.tv_select_photo_camera).getVisibility());
        content.findViewById(R.id.tv_select_photo_album).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());

        File photo = jpeg("web-upload.jpg");
        // The picked photo comes back as a file Uri.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload runs off the main thread, so the test waits until the evaluated script
        // contains the callback id.
        await(() -> shadowOf(web(activity)).getLastEvaluatedJavascript().contains("cb_media"));
        JSONArray files = new JSONArray(lastMessage(activity).getString("responseData"));
        assertEquals(1, files.length());
        String key = files.getJSONObject(0).getString("fileKey");
        // The answered address is built on the stub server's base address.
        assertTrue(files.getJSONObject(0).getString("fileUrl").startsWith(server.baseUrl()));
        synchronized (server.store()) {
            // The server keeps the file's original name and the user of the session.
            JsonObject record = server.store().find("files", "key", key);
            assertEquals("web-upload.jpg", record.get("originalName").getAsString());
            assertEquals("u1001", record.get("createUserKey").getAsString());
        }
    }

    /** A video: the camera entry opens the photo-or-video screen, whose record button hands on to the camera app. */
    @Test
    public void chooseMediaUploadsARecordedVideoAndAnswersItsKey() throws Exception {
        CommonWebActivity activity = open(PAGE, -1);
        // sourceType "camera" with mediaType "video".
        pageCalls(activity, "chooseMedia", "{\"mediaType\":\"video\",\"sourceType\":[\"camera\"],\"count\":1}", "cb_video");
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_select_photo_camera).performClick();
        ShadowActivity.IntentForResult cameraRequest = shadowOf(activity).getNextStartedActivityForResult();
        // The camera screen is opened with request code 33, and that request is reused below to
        // hand its result back.
        assertEquals(33, cameraRequest.requestCode);
        // The camera screen is built from the web screen's intent, so it runs with exactly the
        // extras it was given.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraRequest.intent).setup().get();
        camera.findViewById(R.id.btn_core_camera_video).performClick();
        Intent record = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.getAction());

        File video = new File(app.getCacheDir(), "clip.mp4");
        // A few bytes are enough; the stored record is later looked up by its name, clip.mp4.
        Files.write(video.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        shadowOf(camera).receiveResult(record, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        assertTrue(camera.isFinishing());
        // Once the clip arrives the camera screen closes and reports mediaType 0 in its result.
        assertEquals(0, shadowOf(camera).getResultIntent().getIntExtra("mediaType", -1));
        // Forwards the camera screen's own result code and intent, as the system would.
        shadowOf(activity).receiveResult(cameraRequest.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        await(() -> shadowOf(web(activity)).getLastEvaluatedJavascript().contains("cb_video"));
        JSONArray files = new JSONArray(lastMessage(activity).getString("responseData"));
        synchronized (server.store()) {
            assertEquals("clip.mp4", server.store().find("files", "key", files.getJSONObject(0).getString("fileKey"))
                    .get("originalName").getAsString());
        }
    }

    @Test
    public void chooseLocationAnswersTheFixAndMakePhoneCallOpensTheDialer() throws JSONException {
        BDLocation here = new BDLocation();
        here.setLatitude(39.9087);
        here.setLongitude(116.3975);
        here.setAddrStr("北京市东城区东长安街");
        // A fixed position is set on the location client before the screen opens, and the finally
        // block below clears it.
        LocationClient.setPosition(here);
        try {
            CommonWebActivity activity = open(PAGE, -1);
            pageCalls(activity, "chooseLocation", "{}", "cb_loc");
            ShadowLooper.idleMainLooper();
            JSONObject message = lastMessage(activity);
            assertEquals("cb_loc", message.getString("responseId"));
            JSONObject location = new JSONObject(message.getString("responseData"));
            assertEquals("北京市东城区东长安街", location.getString("text"));
            // A tolerance of 1e-9 allows for the doubles passing through JSON.
            assertEquals(39.9087, location.getDouble("latitude"), 1e-9);
            assertEquals(116.3975, location.getDouble("longitude"), 1e-9);

            pageCalls(activity, "makePhoneCall", "{\"phoneNumber\":\"13800000009\"}", null);
            Intent dial = shadowOf(activity).getNextStartedActivity();
            // ACTION_DIAL only opens the dialer with the number, so no call permission is
            // involved.
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:13800000009", dial.getData().toString());
        } finally {
            // Cleared in finally so that later tests do not get this position.
            LocationClient.setPosition(null);
        }
    }

    @Test
    public void shareWebpageOffersTheChannelsAndTheReceiptsShareAScreenshot() throws InterruptedException {
        CommonWebActivity activity = open(PAGE, -1);
        pageCalls(activity, "onShareWechat", "{\"type\":\"webpage\",\"data\":{\"title\":\"账单\","
                + "\"description\":\"三月物业费\",\"webpageUrl\":\"" + PAGE + "\"}}", null);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // WeCom: the stand-in has no app, so the send is refused and the user told
        share.findViewById(R.id.tv_share_ww).performClick();
        assertEquals("发送失败，请查看是否安装企业微信", ShadowToast.getTextOfLatestToast());
        assertFalse(share.isShowing());
        // Moments: the WeChat SDK finds no WeChat app on the device
        pageCalls(activity, "onShareWechat", "{\"type\":\"webpage\",\"data\":{\"title\":\"账单\","
                + "\"webpageUrl\":\"" + PAGE + "\"}}", null);
        // The second request has no description; its channel answers through the main looper, so
        // the test waits for the toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_wx_circle).performClick();
        await(() -> "您的设备没有安装微信，无法完成分享".equals(ShadowToast.getTextOfLatestToast()));

        // A receipt type: the fields fill the receipt layout instead of sharing a link.
        pageCalls(activity, "onShareWechat", "{\"type\":\"fees\",\"data\":{\"address\":\"1栋101\","
                + "\"orderAmount\":120.5,\"payAmount\":100.0,\"payer\":\"\",\"payee\":\"张伟\",\"paymentMethod\":\"微信\","
                + "\"time\":1700000000000,\"paymentDetail\":[{\"costName\":\"物业费\",\"costTime\":\"2024-03\","
                + "\"price\":2.5,\"amount\":100.0}]}}", null);
        Dialog fees = ShadowDialog.getLatestDialog();
        assertTrue(fees.isShowing());
        assertEquals("1栋101", ((TextView) fees.findViewById(R.id.tv_address)).getText().toString());
        // orderAmount 120.5 is shown as "120.5" followed by the currency sign.
        assertEquals("120.5元", ((TextView) fees.findViewById(R.id.tv_ysje)).getText().toString());
        // An empty payer hides the payer row.
        assertEquals(View.GONE, fees.findViewById(R.id.ll_fkr).getVisibility());
        // One entry in paymentDetail gives one row.
        assertEquals(1, ((android.view.ViewGroup) fees.findViewById(R.id.ll_payment_detail)).getChildCount());
        // Reset so that the next check cannot pass on the toast from the earlier share.
        ShadowToast.reset();
        fees.findViewById(R.id.tv_share_wx).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("您的设备没有安装微信，无法完成分享", ShadowToast.getTextOfLatestToast());

        pageCalls(activity, "onShareWechat", "{\"type\":\"charge\",\"data\":{\"feeName\":\"水费\",\"totalAmount\":50.0,"
                + "\"customerName\":\"李娜\",\"createTime\":1700000000000,\"paymentMethod\":\"现金\"}}", null);
        Dialog charge = ShadowDialog.getLatestDialog();
        // totalAmount 50.0 is shown as "50.0" followed by the currency sign, and customerName
        // fills the payer view.
        assertEquals("50.0元", ((TextView) charge.findViewById(R.id.tv_je)).getText().toString());
        assertEquals("李娜", ((TextView) charge.findViewById(R.id.tv_fkr)).getText().toString());
    }

    @Test
    public void miniAppShareShowsOnlyTheAskedMenus() throws InterruptedException {
        CommonWebActivity activity = open(PAGE, -1);
        // showMenu lists the channels to show; every channel not listed is hidden.
        pageCalls(activity, "onShareWechatMiniApp", "{\"showMenu\":[\"WechatWork\"],\"path\":\"pages/bill\","
                + "\"userNameOfWechatWork\":\"gh_1\",\"title\":\"账单\"}", null);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        assertEquals(View.VISIBLE, share.findViewById(R.id.tv_share_ww).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.tv_share_wx).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.tv_share_wx_circle).getVisibility());
        // Reset so that the awaited toast must come from this click.
        ShadowToast.reset();
        share.findViewById(R.id.tv_share_ww).performClick();
        await(() -> "发送失败，请查看是否安装企业微信".equals(ShadowToast.getTextOfLatestToast()));

        pageCalls(activity, "onShareWechatMiniApp", "{\"showMenu\":[\"Wechat\"],\"path\":\"pages/bill\"}", null);
        Dialog wx = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, wx.findViewById(R.id.tv_share_wx).getVisibility());
        assertEquals(View.GONE, wx.findViewById(R.id.tv_share_ww).getVisibility());
        wx.findViewById(R.id.tv_share_wx).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("您的设备没有安装微信，无法完成分享", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanCodeAnswersTheScannedText() throws JSONException {
        CommonWebActivity activity = open(PAGE, -1);
        // The scanner screen returns this text as soon as it starts.
        QrManager.getInstance().setScanContent("https://qr.example/?erCodeKey=ek-1");
        pageCalls(activity, "scanCode", "{}", "cb_scan");
        ShadowLooper.idleMainLooper();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        // the stand-in scanner answers the code it was given
        Activity scanner = Robolectric.buildActivity(QRActivity.class, scan).setup().get();
        assertTrue(scanner.isFinishing());
        // The scanner's own result is fed back to the web screen.
        shadowOf(activity).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        ShadowLooper.idleMainLooper();
        JSONObject message = lastMessage(activity);
        assertEquals("cb_scan", message.getString("responseId"));
        assertEquals("https://qr.example/?erCodeKey=ek-1",
                new JSONObject(message.getString("responseData")).getString("url"));
        // Cleared so that a later scan does not return this text.
        QrManager.getInstance().setScanContent(null);
    }

    @Test
    public void saveImageSavesABase64ImageOnceStorageIsGranted() throws Exception {
        CommonWebActivity activity = open(PAGE, -1);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        // NO_WRAP keeps line breaks out of the Base64 text, which sits inside a JSON string.
        String data = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        String request = "{\"fileType\":\"base64\",\"filePath\":\"" + data + "\"}";

        // without the storage permission nothing is saved
        pageCalls(activity, "saveImageToPhotosAlbum", request, null);
        // The request waits on the permission dialog, so the denial is given directly.
        denyLastPermissionRequest(activity);
        assertEquals("暂无权限保存图片", ShadowToast.getTextOfLatestToast());

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The image is still saved as .jpg, so the count of JPEGs is used to see whether it was
        // saved.
        assertEquals(0, jpegsIn(pictures));

        // Both storage permissions are granted before the second call.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        pageCalls(activity, "saveImageToPhotosAlbum", request, null);
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        assertEquals(1, jpegsIn(pictures));
        // The last broadcast asks the media scanner to pick up the new file.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());

        // a linked image is downloaded first
        pageCalls(activity, "saveImageToPhotosAlbum", "{\"fileType\":\"http\",\"filePath\":\""
                + server.baseUrl() + "files/avatar-u1001/avatar-u1001.png\"}", null);
        // The download runs in the background, hence the wait for the second file.
        await(() -> jpegsIn(pictures) == 2);
        // Three toasts in all: the denial and two saves.
        await(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()) && ShadowToast.shownToastCount() == 3);
    }

    private static int jpegsIn(File dir) {
        // listFiles returns null when the folder does not exist, which is counted as 0.
        File[] files = dir.listFiles((d, name) -> name.endsWith(".jpg"));
        return files == null ? 0 : files.length;
    }

    /** The user refuses the permissions the screen asked for last. */
    private static void denyLastPermissionRequest(Activity activity) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request =
                shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        // Every requested permission is answered PERMISSION_DENIED.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, android.content.pm.PackageManager.PERMISSION_DENIED);
        // The activity's own callback is called, as the system would after the dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void fileInputGetsThePickedFileAfterThePermissionStep() {
        CommonWebActivity activity = open(PAGE, -1);
        BridgeWebView web = web(activity);
        List<Uri[]> answers = new ArrayList<>();
        // Every answer the page's file input gets is recorded.
        ValueCallback<Uri[]> input = answers::add;

        // refused for good: the page's input gets nothing and the settings dialog is offered
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, input, null);
        ShadowLooper.idleMainLooper();
        denyLastPermissionRequest(activity);
        assertEquals(1, answers.size());
        // The denied chooser answers once, with null, so the page's input is not left waiting.
        assertNull(answers.get(0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, input, null);
        ShadowLooper.idleMainLooper();
        // Once the permissions are granted, the chooser opens at once without a request.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a pick intent for the gallery.
        Intent gallery = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(2, answers.size());
        // The second call's callback gets the picked Uri as the first element of its array.
        assertEquals(picked, answers.get(1)[0]);
    }
}
