/*
 * Drives the password login screen, the forgotten-password flow and the change-password screen
 * with Robolectric against the stub server, then checks the stored preferences, the started
 * screens and the toasts. openPasswordLogin clears the stored token and login flag, opens the
 * screen and waits for a fresh token. passwordLogin builds on it and reports whether the login
 * went on to MainActivity or stopped at a toast. The tests share SPUtils and SharedInfo, so the
 * password test relies on the reset in openPasswordLogin before each login.
 */
package com.elvitra.master.login;

import static com.elvitra.master.login.LoginJobsTest.await;
import static com.elvitra.master.login.LoginJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elvitra.master.R;
import com.elvitra.master.data.bean.user.UserInfoVO;
import com.elvitra.master.modules.login.ui.activity.ForgetPasswordActivity;
import com.elvitra.master.modules.login.ui.activity.LoginActivity;
import com.elvitra.master.modules.login.ui.activity.LoginPasswordActivity;
import com.elvitra.master.modules.login.ui.activity.ModifyPasswordActivity;
import com.elvitra.master.modules.login.ui.activity.RegisterActivity;
import com.elvitra.master.modules.main.ui.MainActivity;
import com.elvitra.master.util.SharedInfo;
import com.elvitra.master.widget.view.EditTextCloseWrapper;
import com.syvara.core.utils.SPUtils;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.elvitra.master.net.StubServerTest;

import stubserver.StubServer;

/** The password login and its links, and the forgotten / changed password, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.elvitra.master.login.sandbox.password")
public class PasswordJobsTest extends StubServerTest {


    /**
     * Clears the token and login flag first, so the wait below can only end on a token stored
     * after this screen opened. A token left over from an earlier test would otherwise pass the
     * wait at once, before the screen's own start-up request is done.
     */
    private static LoginPasswordActivity openPasswordLogin() throws InterruptedException {
        SPUtils.getInstance().putString("Token", "");
        SPUtils.getInstance().putBoolean("is_login", false);
        LoginPasswordActivity activity = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        // Typing or clicking before this point would race the screen's start-up request, because
        // it is the only sign here that the handshake reached the stub server.
        await(() -> !SPUtils.getInstance().getString("Token", "").isEmpty());
        return activity;
    }

    /** Logs in on the password screen; answers whether it went on to MainActivity. */
    private static boolean passwordLogin(String account, String password) throws InterruptedException {
        LoginPasswordActivity activity = openPasswordLogin();
        type(activity, R.id.etPhone, account);
        type(activity, R.id.etPassword, password);
        // The button must already be enabled once both fields hold text, or the click below would
        // do nothing and the wait would never see a finish or a toast.
        assertTrue(activity.findViewById(R.id.btn_login).isEnabled());
        // Clears old toasts so that a toast from an earlier login cannot end the wait below before
        // this click is answered.
        ShadowToast.reset();
        activity.findViewById(R.id.btn_login).performClick();
        // Waits for either outcome. A successful login finishes the screen, and a refusal leaves
        // it open with a toast.
        await(() -> activity.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        if (!activity.isFinishing()) {
            return false;
        }
        // Read only after the finish, so the next started screen is the one the successful login
        // opened.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return true;
    }

    @Test
    public void passwordLoginStoresTheUserAndOpensMain() throws InterruptedException {
        assertTrue(passwordLogin("13800000001", "Zw@123456"));
        assertTrue(SPUtils.getInstance().getBoolean("is_login", false));
        // The user key, the IM signature and the phone come back from the stub's login answer and
        // are stored in three places: SPUtils, SharedInfo and the IM SDK's login user.
        assertEquals("u1001", SPUtils.getInstance().getString("user_key", ""));
        assertFalse(SPUtils.getInstance().getString("im_sign", "").isEmpty());
        assertEquals("13800000001", SharedInfo.getInstance().getEntity(UserInfoVO.class).getPhone());
        assertEquals("u1001", TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws InterruptedException {
        assertFalse(passwordLogin("13800000001", "wrong-password"));
        // The toast text is the server's own error message, passed through unchanged, and the
        // login flag stays false.
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(SPUtils.getInstance().getBoolean("is_login", false));
    }

    @Test
    public void passwordScreenLinksToRegisterForgetAndCodeLogin() throws InterruptedException {
        // Register and forget-password are opened on top and leave this screen running, while
        // switching to code login finishes it, as the two isFinishing checks show.
        LoginPasswordActivity activity = openPasswordLogin();
        activity.findViewById(R.id.tvGoRegister).performClick();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tvForgetPassword).performClick();
        assertEquals(ForgetPasswordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.tvLoginVerificationCode).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forgottenPasswordIsReplacedAndOnlyTheNewOneLogsIn() throws InterruptedException {
        String phone = "13800000004";
        openPasswordLogin(); // the handshake, as on the way to "忘记密码"
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        // Next step starts disabled and is only tried again after the phone and code are filled
        // in.
        assertFalse(forget.findViewById(R.id.btn_next_step).isEnabled());
        type(forget, R.id.etPhone, phone);
        forget.findViewById(R.id.tvGetCode).performClick();
        // Both conditions are needed. The stub must have issued a code for this phone, and the
        // disabled get-code button shows the screen has taken the send as done.
        await(() -> StubServer.smsCode(phone) != null && !forget.findViewById(R.id.tvGetCode).isEnabled());
        type(forget, R.id.etValidCode, StubServer.smsCode(phone));
        forget.findViewById(R.id.btn_next_step).performClick();
        // Read without waiting, so the move to step two is checked on the device alone, with no
        // server round trip between the click and the started screen.
        Intent step2 = shadowOf(forget).getNextStartedActivity();
        assertEquals(ModifyPasswordActivity.class.getName(), step2.getComponent().getClassName());
        assertEquals(phone, step2.getStringExtra("phone"));

        // Built from step2 itself, so the phone extra checked above reaches the modify screen the
        // way the real navigation delivers it.
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class, step2).setup().get();
        // The padding spaces are deliberate. The login on the last line uses the trimmed password,
        // which shows the spaces are dropped before the new password is saved.
        type(modify, R.id.etSetPassword, " New@654321 ");
        modify.findViewById(R.id.btnLogin).performClick();
        await(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));

        // Each call reopens the login screen and resets the token, so the two logins do not share
        // a session. The refused call must come first, because its toast is cleared by the next
        // call's reset.
        assertFalse(passwordLogin(phone, "Zm@123456"));
        assertTrue(passwordLogin(phone, "New@654321"));
    }

    @Test
    public void changePasswordFillsTheStoredPhone() {
        // Stores a user whose phone the change-password mode is expected to read back.
        SharedInfo.getInstance().saveEntity(new UserInfoVO(null, true, "u1005", "陈静", "13800000005"));
        Intent intent = new Intent().putExtra("from", 1);
        // The extra from=1 selects the change-password mode of ForgetPasswordActivity, which fills
        // the phone from the stored user and enables get-code straight away.
        Activity change = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
        assertEquals("13800000005", ((EditTextCloseWrapper) change.findViewById(R.id.etPhone)).getText());
        assertTrue(change.findViewById(R.id.tvGetCode).isEnabled());
    }

    @Test
    public void reusedCodeIsRefused() throws InterruptedException {
        openPasswordLogin();
        // Skips the forgot screen and hands the modify screen a phone and code directly. The stub
        // refuses that code, and the screen shows the refusal as a toast.
        Intent intent = new Intent().putExtra("phone", "13800000003").putExtra("code", "123456");
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class, intent).setup().get();
        type(modify, R.id.etSetPassword, "Abc@12345");
        modify.findViewById(R.id.btnLogin).performClick();
        await(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
    }
}
