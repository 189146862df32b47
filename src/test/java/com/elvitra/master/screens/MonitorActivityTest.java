/*
 * Opens the monitor screen with type 8, logs in to a recorder through the SDK singletons and plays
 * a channel. It checks the snapshot toast, a saved JPEG under DCIM, the switch to landscape and
 * back, and a device without an account. The login state lives in the LoginUtils singleton, so
 * each test that logs in logs out at its end.
 */
package com.elvitra.master.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.elvitra.master.R;
import com.elvitra.master.data.bean.map.EquipmentCondigInfoVO;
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

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/** A NetDEV window logs in to the recorder and plays a channel; the snapshot reports back. */
@RunWith(RobolectricTestRunner.class)
public class MonitorActivityTest {

    @Test
    public void netDevWindowLogsInPlaysAndReportsTheSnapshot() {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted so that the snapshot can be written to external storage.
        Shadows.shadowOf(app).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, MonitorActivity.class)
                .putExtra("name", "东门").putExtra("key", "cam-1").putExtra("type", 8);
        MonitorActivity activity = Robolectric.buildActivity(MonitorActivity.class, intent).setup().get();
        // With type 8 the device cover image is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_device_cover).getVisibility());

        Map<String, String> login = new HashMap<>();
        login.put("net_name", "admin");
        login.put("net_password", "secret");
        login.put("net_ip", "127.0.0.1");
        login.put("net_port", "80");
        // Logs in with the given address, port and account under index 0.
        LoginUtils.INSTANCE.initLog(0, login);
        assertTrue(LoginUtils.INSTANCE.isLogin());
        // A non-zero lpUserID shows that the SDK accepted the login.
        assertNotEquals(0L, NetDEVSDK.lpUserID);
        PlayUtils.INSTANCE.play(1);

        activity.findViewById(R.id.iv_screenshot).performClick();
        ShadowLooper.idleMainLooper();
        // The toast must equal the text that PlayUtils.snapshot() returns.
        assertEquals(PlayUtils.INSTANCE.snapshot(), ShadowToast.getTextOfLatestToast());
        // Logs out so that the login does not carry into the next test through the singleton.
        LoginUtils.INSTANCE.logout();
    }

    private static MonitorActivity openNetDevWindow() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, MonitorActivity.class)
                .putExtra("name", "北门").putExtra("key", "cam-2").putExtra("type", 8);
        return Robolectric.buildActivity(MonitorActivity.class, intent).setup().get();
    }

    /** The screen's own set-up from a device's configuration (configPlay, which no code calls yet). */
    private static void configPlay(MonitorActivity activity, EquipmentCondigInfoVO device, String channel)
            throws Exception {
        // The method is private, so it is looked up by its exact parameter types and made
        // accessible before the call.
        Method configPlay = MonitorActivity.class.getDeclaredMethod("configPlay", EquipmentCondigInfoVO.class, String.class);
        configPlay.setAccessible(true);
        // Any exception thrown inside is wrapped by reflection, which is why the tests declare
        // throws Exception.
        configPlay.invoke(activity, device, channel);
    }

    @Test
    public void configuredDevicePlaysItsChannelSavesASnapshotFileAndTurnsToLandscape() throws Exception {
        MonitorActivity activity = openNetDevWindow();
        configPlay(activity, new EquipmentCondigInfoVO("admin", "secret", "192.168.1.20", "acc-1", "1", 80), "3");
        assertTrue(LoginUtils.INSTANCE.isLogin());
        assertEquals(1, NetDEVSDK.dwDeviceType); // a VMS login by default
        // After the configured play, the SDK's window index is 1.
        assertEquals(1, NetDEVSDK.gdwWinIndex);

        String dir = Environment.getExternalStorageDirectory().getPath() + "/DCIM/";
        // listFiles returns null when the folder does not exist yet, which the count below treats
        // as zero.
        File[] before = new File(dir).listFiles((d, name) -> name.endsWith(".jpg"));
        activity.findViewById(R.id.iv_screenshot).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("图片已保存到" + dir + "路径下", ShadowToast.getTextOfLatestToast());
        File[] pictures = new File(dir).listFiles((d, name) -> name.endsWith(".jpg"));
        // Exactly one new JPEG must appear, and every JPEG in the folder must be non-empty.
        assertEquals((before == null ? 0 : before.length) + 1, pictures.length);
        for (File picture : pictures) {
            assertTrue(picture.length() > 0);
        }

        activity.findViewById(R.id.iv_switch_orientation).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.GONE, activity.findViewById(R.id.cl_toolbar).getVisibility());
        // In landscape the toolbar is hidden and the video layout fills the height.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.findViewById(R.id.cl_video_layout).getLayoutParams().height);
        // in landscape, Back turns the screen upright again instead of closing it
        RuntimeEnvironment.setQualifiers("+land");
        activity.onBackPressed();
        // Back turns the screen upright again and shows the toolbar.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_toolbar).getVisibility());
        assertFalse(activity.isFinishing());
        LoginUtils.INSTANCE.logout();
    }

    @Test
    public void deviceWithoutAccountIsNotLoggedIn() throws Exception {
        MonitorActivity activity = openNetDevWindow();
        // The same device with an empty second constructor argument gets the toast asking to
        // contact staff, and no login is made.
        configPlay(activity, new EquipmentCondigInfoVO("admin", "", "192.168.1.20", "acc-1", "1", 80), "3");
        assertEquals("设备未配置参数，请联系工作人员", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginUtils.INSTANCE.isLogin());
    }
}
