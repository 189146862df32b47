/*
 * Checks the app's start path under Robolectric. The manifest's launcher intent must resolve to
 * SplashActivity, and the application object must be MyApplication. The splash screen is then
 * built from that intent and inspected for its version label and for the dialog it raises when
 * nothing has been accepted yet.
 */
package com.elvitra.master.modules.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.elvitra.master.R;
import com.elvitra.master.global.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The launcher opens the splash, which shows the version and, on a first start, the agreement. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherStartsThroughMyApplicationAndAsksForTheAgreementOnFirstStart() {
        // The application object comes from the manifest, so this instanceof check shows that the
        // manifest names MyApplication.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        // Checking the component class of the launch intent confirms that SplashActivity is the
        // activity declared as launcher, not only one that can be started.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        // setup() runs create, start and resume, so anything the splash shows in those callbacks,
        // the dialog included, exists before the checks below.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertEquals("版本号: 1.0.0", ((TextView) splash.findViewById(R.id.tv_version_name)).getText().toString());

        // getLatestDialog answers the most recently created dialog, so a null here means the
        // splash showed none.
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertNotNull(agreement);
        assertTrue(agreement.isShowing());
        assertEquals("用户服务协议及隐私条款",
                ((TextView) agreement.findViewById(R.id.tv_core_dialog_title)).getText().toString());
    }
}
