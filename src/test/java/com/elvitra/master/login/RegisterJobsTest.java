/*
 * Walks through registration against the stub server: the enterprise and company lists, the
 * positions pop, the SMS code, the real-name photos, the terms and the submit. It then reads the
 * new user back from the stub's store. Helpers lay out RecyclerViews so their rows exist as child
 * views, pick a company row and return the list's result intent, and feed a camera result into the
 * identify screen. Result intents are handed back to RegisterActivity by hand with receiveResult,
 * in the order the real screens would return them. Other tests cover the registration refusals,
 * the community picker and the skills page's JS bridge.
 */
package com.elvitra.master.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvitra.master.R;
import com.elvitra.master.modules.login.model.LoginRepository;
import com.elvitra.master.modules.login.ui.activity.CommunityListActivity;
import com.elvitra.master.modules.login.ui.activity.CompanyListActivity;
import com.elvitra.master.modules.login.ui.activity.ImproveSkillActivity;
import com.elvitra.master.modules.login.ui.activity.ProtocolsActivity;
import com.elvitra.master.modules.login.ui.activity.RegisterActivity;
import com.elvitra.master.modules.login.ui.activity.UserIdentifyActivity;
import com.elvitra.master.net.StubServerTest;
import com.fennolia.base.jsbridge.BridgeWebView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvara.core.utils.SPUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The registration (with its company list, positions, real-name photos and terms), the
 * communities near a point and the skills page's getUserInfo, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.elvitra.master.login.sandbox.register")
public class RegisterJobsTest extends StubServerTest {

    /**
     * Used both as the registration phone and as the lookup key in the stub's users collection, so
     * the two must stay the same value.
     */
    private static final String PHONE = "13800000009";

    /** The security handshake, as the login screen does it before the register screen opens. */
    private static void handshake() throws InterruptedException {
        // Clearing the token first makes the wait below depend on the new request's answer and not
        // on a token left by an earlier test.
        SPUtils.getInstance().putString("Token", "");
        new LoginRepository().getTokenAndKey();
        await(() -> !SPUtils.getInstance().getString("Token", "").isEmpty());
    }

    /**
     * Measures and lays out at an exact 1080 by 1920 so the RecyclerView binds its rows as child
     * views. Before this, getChildAt has nothing to return.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Lays the list out again on each call, so a list whose adapter just changed, for example
     * after a search, shows its current rows. The position is a child index, which equals the
     * adapter position only while every row fits on screen.
     */
    private static String rowText(RecyclerView list, int position) {
        return ((TextView) laidOut(list).getChildAt(position).findViewById(R.id.tv_community)).getText().toString();
    }

    /** Opens the company list the register screen asked for, picks the named row and confirms. */
    private static Intent pickCompany(Intent request, String search, String name) throws InterruptedException {
        // A fresh list screen is built from the register screen's own request, so the extras that
        // pick the enterprise or company level are those RegisterActivity sent.
        CompanyListActivity list = Robolectric.buildActivity(CompanyListActivity.class, request).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_community);
        // The rows load from the stub server, so nothing can be searched or clicked until at least
        // one has arrived.
        await(() -> rows.getAdapter().getItemCount() > 0);
        if (search != null) {
            ((EditText) list.findViewById(R.id.et_community_search)).setText(search);
            // Runs any work the search posted to the main looper before the rows are laid out and
            // read.
            ShadowLooper.idleMainLooper();
        }
        RecyclerView laid = laidOut(rows);
        // Clicks every row whose name matches. The names used here are unique, so exactly one row
        // is selected before confirm.
        for (int i = 0; i < laid.getChildCount(); i++) {
            if (name.equals(rowText(laid, i))) {
                laid.getChildAt(i).performClick();
            }
        }
        list.findViewById(R.id.mSettingTv).performClick();
        assertTrue(list.isFinishing());
        // Taken after the finish check, so the intent is the one set by the confirm click.
        return shadowOf(list).getResultIntent();
    }

    /** One real-name photo: the camera's picture is uploaded, then the upload's toast shows. */
    private static void takePhoto(UserIdentifyActivity identify, Intent camera, File photo) throws InterruptedException {
        // Counting toasts first means an upload-success toast left by the previous photo cannot
        // satisfy the wait. For example, with 3 toasts shown, only a fourth toast carrying the
        // success text ends it.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(identify).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("image_path", photo.getAbsolutePath()));
        await(() -> ShadowToast.shownToastCount() > toasts && "上传成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A new internal employee registers; the server keeps the user with the chosen keys. */
    @Test
    public void registrationKeepsTheNewUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        handshake();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Internal employee is chosen first because it decides the registerType saved on the
        // server and the kind of company list offered.
        register.findViewById(R.id.radioBtnInternal).performClick();

        // platform: the enterprises, pinyin-sorted (华庭 H before 锦程 J), searched by first letters
        register.findViewById(R.id.linPlatform).performClick();
        // The platform row starts the list for a result, so the same request is needed later to
        // deliver the answer back through receiveResult.
        Intent request = shadowOf(register).getNextStartedActivityForResult().intent;
        assertEquals(CompanyListActivity.class.getName(), request.getComponent().getClassName());
        CompanyListActivity enterprises = Robolectric.buildActivity(CompanyListActivity.class, request).setup().get();
        RecyclerView rows = enterprises.findViewById(R.id.rv_community);
        await(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("华庭物业管理有限公司", rowText(rows, 0));
        assertEquals("锦程物业服务有限公司", rowText(rows, 1));
        ((EditText) enterprises.findViewById(R.id.et_community_search)).setText("jc");
        // Searching "jc" leaves only the 锦程 enterprise, which shows the filter matches the first
        // letters of the pinyin.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("锦程物业服务有限公司", rowText(rows, 0));
        enterprises.findViewById(R.id.mSettingTv).performClick();
        // Confirm with nothing selected shows a toast and keeps the list open, so pickCompany then
        // works on a separate, fresh list screen.
        assertEquals("请先选择公司", ShadowToast.getTextOfLatestToast());
        Intent platform = pickCompany(request, "jc", "锦程物业服务有限公司");
        assertEquals("ent-01", platform.getStringExtra("key"));
        // Delivering the platform result makes RegisterActivity keep ent-01, which the company
        // request below then depends on.
        shadowOf(register).receiveResult(request, Activity.RESULT_OK, platform);

        // company: only the internal companies of that enterprise
        register.findViewById(R.id.linCompanyName).performClick();
        request = shadowOf(register).getNextStartedActivityForResult().intent;
        // No search is needed here because this list only holds the companies of the chosen
        // enterprise.
        Intent company = pickCompany(request, null, "锦程物业第一分公司");
        assertEquals("com-01", company.getStringExtra("key"));
        shadowOf(register).receiveResult(request, Activity.RESULT_OK, company);

        // positions: tick 保洁 and 门岗 in the pop
        register.findViewById(R.id.linPositionName).performClick();
        // The positions pop is opened after a load from the stub, so the test waits until a popup
        // window exists.
        await(() -> shadowOf(app).getLatestPopupWindow() != null);
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        // The pop's list needs the same layout pass before its rows can be clicked.
        RecyclerView jobs = laidOut(pop.findViewById(R.id.recyclerView));
        for (int i = 0; i < jobs.getChildCount(); i++) {
            String job = ((TextView) jobs.getChildAt(i).findViewById(R.id.tvJobName)).getText().toString();
            if (job.equals("门岗") || job.equals("保洁")) {
                jobs.getChildAt(i).performClick();
            }
        }
        pop.findViewById(R.id.tvConfirm).performClick();
        // The rows are clicked in list order, and the label shows 门岗 before 保洁. The server later
        // stores the matching codes in the same order, sentry then cleaning.
        assertEquals("门岗,保洁", ((TextView) register.findViewById(R.id.tvPosition)).getText().toString());

        ((EditText) register.findViewById(R.id.etName)).setText("周敏");
        register.findViewById(R.id.radioBtnFemale).performClick();
        ((EditText) register.findViewById(R.id.etPhone)).setText(PHONE);
        register.findViewById(R.id.tvGetVerifierCode).performClick();
        // Waits for the stub to have issued a code for PHONE and for the sent toast, then types
        // that exact code.
        await(() -> StubServer.smsCode(PHONE) != null && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) register.findViewById(R.id.etValidCode)).setText(StubServer.smsCode(PHONE));

        // real name: both card sides through the photo pop's camera, the face through the camera
        register.findViewById(R.id.tv_identify).performClick();
        // The identify screen is started for a result. Its result intent is handed back below to
        // mark the real-name step as done.
        Intent identifyRequest = shadowOf(register).getNextStartedActivityForResult().intent;
        UserIdentifyActivity identify = Robolectric.buildActivity(UserIdentifyActivity.class, identifyRequest).setup().get();
        File photo = new File(app.getCacheDir(), "card.png");
        // Some bytes are written to the cache file so takePhoto has an existing path to hand back
        // as the camera's image_path.
        Files.write(photo.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // Each card side opens a photo pop whose camera option starts the camera for a result, and
        // that intent is then answered with the file.
        for (int side : new int[] {R.id.iv_up_card_front, R.id.iv_up_card_back}) {
            identify.findViewById(side).performClick();
            PopupWindow photoPop = shadowOf(app).getLatestPopupWindow();
            photoPop.getContentView().findViewById(R.id.tv_select_photo_camera).performClick();
            takePhoto(identify, shadowOf(identify).getNextStartedActivityForResult().intent, photo);
        }
        // The face photo starts the camera directly, with no pop in between.
        identify.findViewById(R.id.iv_up_user_face).performClick();
        takePhoto(identify, shadowOf(identify).getNextStartedActivityForResult().intent, photo);
        // The identify screen finishes itself after the third upload, so all three photos are
        // required before its result can be passed on.
        assertTrue(identify.isFinishing());
        shadowOf(register).receiveResult(identifyRequest, Activity.RESULT_OK, shadowOf(identify).getResultIntent());
        // The identify label switches to the uploaded text once the result arrives.
        assertEquals(register.getString(R.string.register_upload),
                ((TextView) register.findViewById(R.id.tv_identify)).getText().toString());

        // terms
        register.findViewById(R.id.tvProtocols).performClick();
        // The terms link starts ProtocolsActivity without a request code, which is why
        // getNextStartedActivity is used here and not the for-result variant.
        assertEquals(ProtocolsActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        register.findViewById(R.id.checkBoxCertification).performClick();
        // Submit is enabled only once the certification box is ticked.
        assertTrue(register.findViewById(R.id.btnSubmit).isEnabled());

        register.findViewById(R.id.btnSubmit).performClick();
        // Submitting finishes the register screen after the stub accepts the user, and the success
        // toast is read after that.
        await(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The store is read under its own lock, as every store read in these tests does.
        synchronized (server.store()) {
            JsonObject user = server.store().find("users", "phone", PHONE);
            assertNotNull(user);
            // Looking the user up by phone and by key returns the same object, so the phone and
            // the key the server assigned point at one record.
            assertSame(user, server.store().find("users", "key", user.get("key").getAsString()));
            assertEquals("周敏", user.get("nickname").getAsString());
            // Gender 1 here comes from the female radio button clicked above.
            assertEquals(1, user.get("gender").getAsInt());
            assertEquals("internalStaff", user.get("registerType").getAsString());
            assertEquals("ent-01", user.get("enterpriseKey").getAsString());
            assertEquals("com-01", user.get("companyKey").getAsString());
            // The array is compared as JSON text, so both the codes and their order matter.
            assertEquals("[\"sentry\",\"cleaning\"]", user.get("positionTypes").toString());
            // The face photo's upload key must name a record in the stub's files collection.
            assertNotNull(server.store().find("files", "key", user.get("personPhotoKey").getAsString()));
        }
    }

    /** Registration rules: an empty name is refused; the company list needs a platform first. */
    @Test
    public void registrationRefusesAnEmptyNameAndACompanyBeforeThePlatform() throws Exception {
        handshake();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Submitting an empty form shows the name toast first, which shows the name is checked
        // before any other field.
        register.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());

        // the company list needs a platform first
        register.findViewById(R.id.linCompanyName).performClick();
        assertEquals("请选择平台", ShadowToast.getTextOfLatestToast());
    }

    /** The communities near the fixed point; the ticked ones return as JSON under "result". */
    @Test
    public void communityListReturnsTheTickedCommunities() throws Exception {
        handshake();
        CommunityListActivity activity = Robolectric.buildActivity(CommunityListActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.rv_community);
        // The community list loads three rows near the fixed point from the stub.
        await(() -> rows.getAdapter().getItemCount() == 3);
        activity.findViewById(R.id.mSettingTv).performClick();
        // Confirm with no ticks shows a toast and leaves the screen open.
        assertEquals("请先选择小区", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        laidOut(rows);
        ((CheckBox) rows.getChildAt(0).findViewById(R.id.checkBox)).setChecked(true);
        ((CheckBox) rows.getChildAt(2).findViewById(R.id.checkBox)).setChecked(true);
        activity.findViewById(R.id.mSettingTv).performClick();
        assertTrue(activity.isFinishing());
        // The result is a JSON array string in the extra "result". Its entries follow list order,
        // so rows 0 and 2 give prj-01 and then prj-03.
        JsonArray result = JsonParser.parseString(shadowOf(activity).getResultIntent().getStringExtra("result"))
                .getAsJsonArray();
        assertEquals(2, result.size());
        assertEquals("prj-01", result.get(0).getAsJsonObject().get("primaryKey").getAsString());
        assertEquals("翠湖花园", result.get(0).getAsJsonObject().get("residenceName").getAsString());
        assertEquals("prj-03", result.get(1).getAsJsonObject().get("primaryKey").getAsString());
    }

    /** The skills page's getUserInfo answers the stored token and public key. */
    @Test
    public void improveSkillPageGetsTheStoredTokenAndKey() {
        // The token and public key are stored directly, with no handshake, because the page only
        // reads them back.
        SPUtils.getInstance().putString("Token", "tok-123");
        SPUtils.getInstance().putString("public_key", "key-456");
        ImproveSkillActivity activity = Robolectric.buildActivity(ImproveSkillActivity.class).setup().get();
        BridgeWebView web = activity.findViewById(R.id.web_view);
        // The web view must have loaded the skill-create page before the bridge is used.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/staff/skill/create"));
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl()); // the page is up
        // The page's JS side is played by calling the bridge object registered as BridgeNative,
        // sending getUserInfo with callback id cb_1.
        BridgeWebView.JsInterface bridge = (BridgeWebView.JsInterface) shadowOf(web).getJavascriptInterface("BridgeNative");
        bridge.send("getUserInfo", "", "cb_1");
        // The reply runs on the main looper, so it is drained before the last evaluated script is
        // read.
        ShadowLooper.idleMainLooper();
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // The reply script must carry the callback id together with both stored values, and it is
        // printed if the check fails.
        assertTrue(js, js.contains("cb_1") && js.contains("tok-123") && js.contains("key-456"));
    }
}
