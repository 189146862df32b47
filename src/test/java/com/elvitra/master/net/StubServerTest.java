package com.elvitra.master.net;

import com.quavivio.changehost.UrlConfigManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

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
}
