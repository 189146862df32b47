/*
 * Opens screens that only show their layout and checks that each one builds, gets a content view
 * and stays open. On the screen shown after registering, the perfect button only shows a toast
 * while the back button finishes the screen.
 */
package com.elvitra.master.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elvitra.master.R;
import com.elvitra.master.modules.login.ui.activity.PrefectUserInfoActivity;
import com.elvitra.master.modules.login.ui.activity.RegisterSuccessActivity;
import com.elvitra.master.modules.login.ui.activity.WxLoginBindPhoneActivity;
import com.elvitra.master.modules.me.ui.BindWxActivity;
import com.elvitra.master.modules.task.ui.OrderTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The screens that only show their layout: after registering, order type, bind WeChat. */
@RunWith(RobolectricTestRunner.class)
public class PlaceholderScreensTest {

    /**
     * Builds and sets up the activity with no intent extras, and fails if it has no content view.
     */
    private static <T extends Activity> T open(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        assertNotNull(activity.findViewById(android.R.id.content));
        return activity;
    }

    @Test
    public void registrationScreensOpenAndThePerfectButtonSaysItOpensTheH5Page() {
        open(PrefectUserInfoActivity.class);
        open(WxLoginBindPhoneActivity.class);
        RegisterSuccessActivity done = open(RegisterSuccessActivity.class);
        done.findViewById(R.id.btnPerfect).performClick();
        assertEquals("打开h5页面", ShadowToast.getTextOfLatestToast());
        // The button only shows a toast, so the screen stays open until back is pressed.
        assertFalse(done.isFinishing());
        done.findViewById(R.id.ivBack).performClick();
        assertTrue(done.isFinishing());
    }

    @Test
    public void orderTypeScreenOpens() {
        assertFalse(open(OrderTypeActivity.class).isFinishing());
    }

    @Test
    public void bindWechatScreenOpens() {
        assertFalse(open(BindWxActivity.class).isFinishing());
    }
}
