/*
 * Checks the abnormal-login dialog activity in one test. Back is ignored, the left button wipes
 * the login state and opens LoginActivity in login mode, and the right button only closes the
 * dialog. Both dialog instances share the global preferences, so the second half sees what the
 * first half left behind.
 */
package com.elvitra.master.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elvitra.master.R;
import com.elvitra.master.data.bean.user.UserInfoVO;
import com.elvitra.master.modules.login.ui.activity.LoginActivity;
import com.elvitra.master.modules.login.ui.activity.LogoutDialogActivity;
import com.elvitra.master.util.SharedInfo;
import com.syvara.core.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The abnormal-login dialog screen. */
@RunWith(RobolectricTestRunner.class)
public class LogoutDialogActivityTest {

    @Test
    public void leftButtonLogsOutRightOneClosesBackIsBlocked() {
        SPUtils.getInstance().putBoolean("is_login", true);
        SPUtils.getInstance().putString("Token", "t-1");
        // Seeds a logged-in state so the left button's clearing can be observed.
        SharedInfo.getInstance().saveEntity(new UserInfoVO(null, true, "u1001", "张伟", "13800000001"));

        LogoutDialogActivity dialog = Robolectric.buildActivity(LogoutDialogActivity.class).setup().get();
        dialog.onBackPressed();
        assertFalse(dialog.isFinishing());

        dialog.findViewById(R.id.tv_dialog_left_button).performClick();
        // Each default is the opposite of the expected value (true here, x below), so the check
        // passes only if a value was actually written.
        assertFalse(SPUtils.getInstance().getBoolean("is_login", true));
        assertEquals("", SPUtils.getInstance().getString("Token", "x"));
        assertNull(SharedInfo.getInstance().getEntity(UserInfoVO.class));
        Intent login = shadowOf(dialog).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("login_mode", login.getStringExtra("loginMode"));
        assertTrue(dialog.isFinishing());

        // A fresh dialog is needed because the first one has finished.
        LogoutDialogActivity other = Robolectric.buildActivity(LogoutDialogActivity.class).setup().get();
        other.findViewById(R.id.tv_dialog_right_button).performClick();
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(other.isFinishing());
        // is_login is still false from the left button, showing that the right button does not
        // restore a login.
        assertFalse(SPUtils.getInstance().getBoolean("is_login", false));
    }
}
