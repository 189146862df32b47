package com.elvitra.master.net;

import static org.junit.Assert.assertTrue;

import com.elvitra.master.data.bean.user.UserInfoVO;
import com.elvitra.master.util.SharedInfo;
import com.quavivio.changehost.UrlConfigManager;
import com.syvara.core.utils.SPUtils;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * One stub server for a test class, whose address is saved in the app's host setting before each
 * test. Subclasses give themselves their own Robolectric sandbox (see ServerSessionTest).
 */
public abstract class StubServerTest {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void saveServerAddress() {
        String url = server.baseUrl();
        UrlConfigManager.INSTANCE.save(url, url, url, url, url);
    }

    /**
     * Lets the answers to the test's last requests reach the app while its screens still stand,
     * so that none arrives during the next test: waits until no request has come for 100 ms.
     */
    @After
    public void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            long received = server.router().received();
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            if (server.router().idle() && server.router().received() == received) {
                return;
            }
        }
    }

    /** Stores a login of the user as the app keeps it after logging in, with a server session. */
    public static void storeLogin(StubServer server, String userKey, String nickname, String phone) {
        stubserver.Sessions.Session session = server.sessions().issue();
        session.userKey = userKey;
        SPUtils.getInstance().putString("Token", session.token);
        SPUtils.getInstance().putString("public_key", server.publicKey());
        SPUtils.getInstance().putBoolean("is_login", true);
        SPUtils.getInstance().putString("user_key", userKey);
        SPUtils.getInstance().putString("im_sign", "sig-" + userKey);
        SharedInfo.getInstance().saveEntity(new UserInfoVO(null, true, userKey, nickname, phone));
    }

    /** Runs the main looper until the condition holds (at most 20 s), then asserts it. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
