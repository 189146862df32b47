package com.elvitra.master.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.elvitra.master.R;
import com.elvitra.master.monitor.MonitorActivity;
import com.monitor.login.LoginUtils;
import com.monitor.play.PlayUtils;
import com.sdk.NetDEVSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Job V1: a NetDEV window logs in to the recorder and plays a channel; the snapshot reports back. */
@RunWith(RobolectricTestRunner.class)
public class MonitorActivityTest {

    @Test
    public void netDevWindowLogsInPlaysAndReportsTheSnapshot() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, MonitorActivity.class)
                .putExtra("name", "东门").putExtra("key", "cam-1").putExtra("type", 8);
        MonitorActivity activity = Robolectric.buildActivity(MonitorActivity.class, intent).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.iv_device_cover).getVisibility());

        Map<String, String> login = new HashMap<>();
        login.put("net_name", "admin");
        login.put("net_password", "secret");
        login.put("net_ip", "127.0.0.1");
        login.put("net_port", "80");
        LoginUtils.INSTANCE.initLog(0, login);
        assertTrue(LoginUtils.INSTANCE.isLogin());
        assertNotEquals(0L, NetDEVSDK.lpUserID);
        PlayUtils.INSTANCE.play(1);

        activity.findViewById(R.id.iv_screenshot).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(PlayUtils.INSTANCE.snapshot(), ShadowToast.getTextOfLatestToast());
        LoginUtils.INSTANCE.logout();
    }
}
