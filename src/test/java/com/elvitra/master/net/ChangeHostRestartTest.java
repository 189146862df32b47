/*
 * Fills every address field of ChangeHostActivity with the stub server's base URL and commits the
 * form. It then checks that the app asks for a restart through SplashActivity and that the network
 * layer really talks to the stub afterwards. Unlike the StubServerTest subclasses, this class
 * starts its own server for each test and saves the address through the screen rather than through
 * UrlConfigManager. The closing handshake shows that the saved address reaches real requests,
 * because a token appears in preferences only if the stub issued it.
 */
package com.elvitra.master.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.elvitra.master.modules.login.model.LoginRepository;
import com.elvitra.master.modules.main.ui.SplashActivity;
import com.example.changehost.R;
import com.quavivio.changehost.ChangeHostActivity;
import com.syvara.core.app.net.base.IHttpConstant;
import com.syvara.core.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * Addresses saved in ChangeHostActivity are used after the restart it asks for. Own
 * sandbox (see ServerSessionTest), so IHttpConstant is first loaded after the save, as in the
 * restarted process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.elvitra.master.net.sandbox.restart")
public class ChangeHostRestartTest {

    /**
     * Started before and stopped after each test; port 0 lets the system choose a free port.
     */
    private StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void savedAddressIsUsedAfterTheRestart() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ChangeHostActivity activity = Robolectric.buildActivity(ChangeHostActivity.class).setup().get();
        String url = server.baseUrl();
        // All five fields get the same URL, so whichever of them the app reads points at the stub.
        for (int id : new int[] {R.id.et_base_url, R.id.et_h5_url, R.id.et_base_business,
                R.id.et_custom_api, R.id.et_hmhj_h5_url}) {
            ((TextView) activity.findViewById(id)).setText(url);
        }
        activity.findViewById(R.id.tv_commit).performClick();
        // Runs what the commit left on the main looper before the started activity is read.
        ShadowLooper.idleMainLooper();

        Intent restart = shadowOf(app).getNextStartedActivity();
        assertNotNull(restart);
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());

        // In this sandbox IHttpConstant is first touched here, after the save, so BASE_URL holds
        // the saved value.
        assertEquals(url, IHttpConstant.BASE_URL);
        // Emptying the token first means the wait below can only pass on a token fetched by this
        // call.
        SPUtils.getInstance().putString("Token", "");
        new LoginRepository().getTokenAndKey();
        ServerSessionTest.await(() -> !SPUtils.getInstance().getString("Token", "").isEmpty());
        // The stored token must be one of the stub's issued sessions, which proves the request
        // went to the saved address.
        assertNotNull(server.sessions().get(SPUtils.getInstance().getString("Token", "")));
    }
}
