/*
 * Drives the login screen under Robolectric against the stub server from StubServerTest. Each test
 * opens LoginActivity with the stored token cleared, types into the phone and code fields, and
 * clicks. It then checks shared preferences, SharedInfo, the IM SDK, toasts and the server's user
 * store. Clicks start asynchronous work, so every check that depends on a server reply waits
 * behind the inherited await first.
 */
package com.elvitra.master.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.elvitra.master.R;
import com.elvitra.master.data.bean.user.UserInfoVO;
import com.elvitra.master.modules.login.ui.activity.LoginActivity;
import com.elvitra.master.modules.main.ui.MainActivity;
import com.elvitra.master.util.SharedInfo;
import com.elvitra.master.widget.view.EditTextCloseWrapper;
import com.google.gson.JsonObject;
import com.syvara.core.app.bus.RxBus;
import com.syvara.core.app.bus.event.Event;
import com.syvara.core.utils.SPUtils;
import com.tencent.imsdk.TIMManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.disposables.Disposable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.elvitra.master.net.StubServerTest;

import stubserver.StubServer;

/** The SMS-code login and the push token handed to IM, through the login screen, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.elvitra.master.login.sandbox.code")
public class LoginJobsTest extends StubServerTest {

    /**
     * The tests expect the stub server to know this number as user u1002, with a stored nickname.
     */
    static final String PHONE = "13800000002";



    /**
     * Fields are EditTextCloseWrapper views, so the text goes to the inner EditText; any other
     * view type at that id throws ClassCastException.
     */
    static void type(Activity activity, int id, String text) {
        ((EditTextCloseWrapper) activity.findViewById(id)).getEditText().setText(text);
    }

    static LoginActivity openLogin() throws InterruptedException {
        // Clearing Token first keeps the wait below from passing on a value left by an earlier
        // test, since preferences are global.
        SPUtils.getInstance().putString("Token", "");
        SPUtils.getInstance().putBoolean("is_login", false);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Blocks until something started by the activity's setup stores a non-empty Token.
        await(() -> !SPUtils.getInstance().getString("Token", "").isEmpty());
        return activity;
    }

    @Test
    public void smsCodeLoginStoresTheUserSignsInToImAndOpensMain() throws InterruptedException {
        List<Event> events = new ArrayList<>();
        // Subscribes before the screen opens, so events posted at any point during login are
        // collected; it is disposed once the activity finishes.
        Disposable subscription = RxBus.getDefault().toObservable(Event.class).subscribe(events::add);
        LoginActivity activity = openLogin();
        assertFalse(SPUtils.getInstance().getString("public_key", "").isEmpty());

        type(activity, R.id.etPhone, PHONE);
        TextView getCode = activity.findViewById(R.id.tvGetCode);
        assertTrue(getCode.isEnabled());
        getCode.performClick();
        // Both must hold: the server has recorded a code for the number, and the countdown has
        // disabled the button, whose text should start at 60.
        await(() -> StubServer.smsCode(PHONE) != null && !getCode.isEnabled());
        assertTrue(getCode.getText().toString().startsWith("剩余 60"));

        type(activity, R.id.etValidCode, StubServer.smsCode(PHONE));
        activity.findViewById(R.id.btnLogin).performClick();
        // The activity finishing marks the end of the login flow; the asserts below read the state
        // it left behind.
        await(activity::isFinishing);
        subscription.dispose();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(SPUtils.getInstance().getBoolean("is_login", false));
        assertEquals("u1002", SPUtils.getInstance().getString("user_key", ""));
        assertFalse(SPUtils.getInstance().getString("im_sign", "").isEmpty());
        assertEquals("李娜", SharedInfo.getInstance().getEntity(UserInfoVO.class).getNickname());
        assertEquals("u1002", TIMManager.getInstance().getLoginUser());
        // after the IM login the push device id reaches the IM SDK as the offline push token
        assertEquals(PushServiceFactory.getCloudPushService().getDeviceId(),
                TIMManager.getInstance().getOfflinePushToken().getToken());
        // Some event with code 4 must have passed through the bus during the flow.
        assertTrue(events.stream().anyMatch(e -> e.getCode() == 4));
        // The lookup runs while holding the store's monitor, matching any other code that
        // synchronizes on it.
        synchronized (server.store()) {
            JsonObject user = server.store().find("users", "phone", PHONE);
            assertEquals(PushServiceFactory.getCloudPushService().getDeviceId(), user.get("deviceId").getAsString());
        }
    }

    @Test
    public void wrongCodeIsRefusedWithTheServersMessage() throws InterruptedException {
        LoginActivity activity = openLogin();
        type(activity, R.id.etPhone, "13800000003");
        TextView getCode = activity.findViewById(R.id.tvGetCode);
        getCode.performClick();
        // the code's answer (toast "验证码已发送", countdown) is handled before the login is sent
        await(() -> StubServer.smsCode("13800000003") != null && !getCode.isEnabled());
        String code = StubServer.smsCode("13800000003");
        // Picks a code sure to differ from the real one: if the server issued 000000 it types
        // 111111, otherwise it types 000000.
        type(activity, R.id.etValidCode, code.equals("000000") ? "111111" : "000000");
        // Reset so the toast check sees only toasts raised by this login attempt.
        ShadowToast.reset();
        activity.findViewById(R.id.btnLogin).performClick();
        await(() -> ShadowToast.showedToast("验证码错误或已过期"));
        assertFalse(activity.isFinishing());
        assertFalse(SPUtils.getInstance().getBoolean("is_login", false));
    }

    @Test
    public void getCodeWithABadPhoneOnlyToasts() throws InterruptedException {
        LoginActivity activity = openLogin();
        type(activity, R.id.etPhone, "1380000");
        activity.findViewById(R.id.tvGetCode).performClick();
        // A 7-digit number is refused locally: a toast appears, the server records no code, and
        // login stays disabled.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(StubServer.smsCode("1380000"));
        assertFalse(activity.findViewById(R.id.btnLogin).isEnabled());
    }
}
