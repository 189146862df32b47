/*
 * Drives the host-switch screen under Robolectric: it initialises UrlConfigManager with a restart
 * callback that sets a flag, opens ChangeHostActivity, and lays out its list so rows get view
 * holders. It then taps the preset at position 2, edits the base URL and commits. Finally it
 * checks that the edited URL landed in shared preferences, that UrlConfigManager reads it back
 * with the preset's H5 URL unchanged, and that the restart callback ran.
 */
package com.quavivio.changehost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.changehost.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The hidden environment switch lists its presets and stores the chosen addresses. */
@RunWith(RobolectricTestRunner.class)
public class ChangeHostActivityTest {

    @Test
    public void presetIsListedFilledInAndSavedWhereUrlConfigManagerReadsIt() {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda change the flag, since it can only capture
        // effectively final locals.
        boolean[] restarted = {false};
        UrlConfigManager.INSTANCE.init(app, false, () -> {
            restarted[0] = true;
            return kotlin.Unit.INSTANCE;
        });

        ActivityController<ChangeHostActivity> controller =
                Robolectric.buildActivity(ChangeHostActivity.class).setup();
        ChangeHostActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Without an explicit measure and layout no rows are bound, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 2000, 200);
        assertEquals(4, list.getAdapter().getItemCount());
        TextView uat = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_text);
        assertEquals("uat环境", uat.getText().toString());

        uat.performClick();
        TextView baseUrl = activity.findViewById(R.id.et_base_url);
        assertEquals(UrlConfig.BASE_URL_UAT, baseUrl.getText().toString());

        baseUrl.setText("http://127.0.0.1:8090");
        activity.findViewById(R.id.tv_commit).performClick();
        // Runs any work the commit posted to the main looper before the checks read its results.
        ShadowLooper.idleMainLooper();

        SharedPreferences sp = app.getSharedPreferences("SP_APP_URL_CONFIG_MODULE", Context.MODE_PRIVATE);
        assertEquals("http://127.0.0.1:8090", sp.getString("base_url", null));
        assertEquals("http://127.0.0.1:8090", UrlConfigManager.INSTANCE.getBaseUrl());
        // Only the base URL field was edited, so the H5 URL stays at the value the UAT preset
        // filled in.
        assertEquals(UrlConfig.H5_URL_UAT, UrlConfigManager.INSTANCE.getBaseH5Url());
        assertTrue(restarted[0]);
    }
}
