package com.elvitra.master.net;

import static org.junit.Assert.assertTrue;

import com.quavivio.changehost.UrlConfigManager;

import java.util.function.BooleanSupplier;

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
