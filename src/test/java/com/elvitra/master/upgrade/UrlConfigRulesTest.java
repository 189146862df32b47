/*
 * Tests UrlConfigManager's choice of server addresses without any server. init picks the release
 * or SIT default according to its flag, save overrides those defaults, and an init after a
 * version-code change clears the saved values only when the flag is true. The last test saves a
 * base address with no scheme and follows the failure to ChangeHostActivity, which shows the error
 * text once. The manager is a singleton that init and save change in place, so each assertion
 * depends on the calls made before it in the same test.
 */
package com.elvitra.master.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elvitra.master.modules.login.ui.activity.LoginActivity;
import com.example.changehost.R;
import com.quavivio.changehost.UrlConfig;
import com.quavivio.changehost.UrlConfigManager;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Which address UrlConfigManager gives, the reset on a new version, the error screen. Own
 * sandbox (see ServerSessionTest), so IHttpConstant is first loaded after the address is stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.elvitra.master.upgrade.sandbox.rules")
public class UrlConfigRulesTest {

    /**
     * Saved value with a scheme and a trailing slash, so it parses, unlike the base address in the
     * last test.
     */
    private static final String STORED = "http://10.0.0.2:8090/";

    @Test
    public void storedAddressWinsElseTheBuildKindsDefault() {
        Application app = RuntimeEnvironment.getApplication();
        // The second argument selects the defaults: true gives BASE_URL_RELEASE and false gives
        // BASE_URL_SIT; the callback passed does nothing.
        UrlConfigManager.INSTANCE.init(app, true, () -> kotlin.Unit.INSTANCE);
        assertEquals(UrlConfig.BASE_URL_RELEASE, UrlConfigManager.INSTANCE.getBaseUrl());
        UrlConfigManager.INSTANCE.init(app, false, () -> kotlin.Unit.INSTANCE);
        assertEquals(UrlConfig.BASE_URL_SIT, UrlConfigManager.INSTANCE.getBaseUrl());

        // The H5 position is saved as empty while the others hold STORED.
        UrlConfigManager.INSTANCE.save(STORED, "", STORED, STORED, STORED);
        assertEquals(STORED, UrlConfigManager.INSTANCE.getBaseUrl());
        // An empty stored value counts as none.
        assertEquals(UrlConfig.H5_URL_SIT, UrlConfigManager.INSTANCE.getBaseH5Url());
    }

    @Test
    public void newVersionCodeClearsTheStoreInAReleaseBuildOnly() {
        Application app = RuntimeEnvironment.getApplication();
        UrlConfigManager.INSTANCE.init(app, true, () -> kotlin.Unit.INSTANCE);
        UrlConfigManager.INSTANCE.save(STORED, STORED, STORED, STORED, STORED);
        // A second init with the same version code does not clear what was saved in between.
        UrlConfigManager.INSTANCE.init(app, true, () -> kotlin.Unit.INSTANCE);
        assertEquals("same version keeps the store", STORED, UrlConfigManager.INSTANCE.getBaseUrl());

        // Sets the remembered version code to 0 in the module's preferences, so the next init sees
        // a version change.
        app.getSharedPreferences("SP_APP_URL_CONFIG_MODULE", Context.MODE_PRIVATE)
                .edit().putInt("version_code", 0).commit();
        UrlConfigManager.INSTANCE.init(app, false, () -> kotlin.Unit.INSTANCE);
        // This init ran with the flag false, and by the release assertion below it left the
        // remembered code at 0; had it stored the current code, the next init would see no change.
        assertEquals("a debug build keeps it", STORED, UrlConfigManager.INSTANCE.getBaseUrl());

        UrlConfigManager.INSTANCE.init(app, true, () -> kotlin.Unit.INSTANCE);
        // The release init with a changed code empties the store, so the base address falls back
        // to the release default.
        assertEquals(UrlConfig.BASE_URL_RELEASE, UrlConfigManager.INSTANCE.getBaseUrl());
        // The current code is now remembered, so the next release init would keep the store.
        assertEquals(UrlConfigManager.INSTANCE.getVersionCode(app), UrlConfigManager.INSTANCE.getLastVersionCode());
    }

    /**
     * An address typed without its scheme: the login screen's repository cannot build its
     * services, and onError ends the process; a security manager turns that exit into an
     * exception here.
     */
    @Test
    @SuppressWarnings("removal")
    public void addressThatCannotBeParsedOpensTheHostScreenWithTheErrorShownOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // The base address lacks a scheme; the other four are valid.
        UrlConfigManager.INSTANCE.save("127.0.0.1:8090/", STORED, STORED, STORED, STORED);
        SecurityManager previous = System.getSecurityManager();
        // The manager allows every permission, which also lets the finally block put the previous
        // manager back, and turns System.exit into a SecurityException.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Robolectric.buildActivity(LoginActivity.class).setup();
        } catch (RuntimeException expected) {
            // the process would end here
        } finally {
            // Restored in finally, so code after this test runs without the exit check even if
            // setup fails.
            System.setSecurityManager(previous);
        }
        // The host screen was started before the exit was attempted.
        assertEquals("com.quavivio.changehost.ChangeHostActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A fresh host screen reads the stored error and shows it.
        TextView error = Robolectric.buildActivity(com.quavivio.changehost.ChangeHostActivity.class)
                .setup().get().findViewById(R.id.tv_error_info);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(error.getText().toString().contains("IllegalArgumentException"));
        // Showing the error clears it in the manager.
        assertNull(UrlConfigManager.INSTANCE.getErrorInfo());

        TextView again = Robolectric.buildActivity(com.quavivio.changehost.ChangeHostActivity.class)
                .setup().get().findViewById(R.id.tv_error_info);
        // A second screen either hides the view or shows other text, since the error was taken
        // away on first display.
        assertTrue(again.getVisibility() != View.VISIBLE || !again.getText().toString().contains("IllegalArgumentException"));
    }
}
