/*
 * Runs the app's upgrade flow against one StubServer shared by the whole class. startServer stores
 * a generated APK and a version record pointing at it. Each test reaches the upgrade from a
 * different entry: MainActivity's check, UpgradeApkService, UpgradeAppActivity opened directly,
 * the older UpgradeApkActivity, or OkHttpNetManager's resumable download. saveServerAddress runs
 * before every test to aim UrlConfigManager at the server and to empty FileProvider's root cache.
 * The helpers handshake and nextStarted block through await until the asynchronous work they wait
 * for shows up.
 */
package com.elvitra.master.upgrade;

import static com.elvitra.master.net.StubServerTest.await;
import static com.elvitra.master.net.StubServerTest.storeLogin;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.widget.TextView;

import com.elvitra.app.upgrade.AppUpgradeConfig;
import com.elvitra.app.upgrade.R;
import com.elvitra.app.upgrade.UpgradeAppActivity;
import com.elvitra.app.upgrade.impl.OkHttpNetManager;
import com.elvitra.app.upgrade.service.UpdateService;
import com.elvitra.app.upgrade.utils.DownloadSpUtils;
import com.elvitra.master.data.bean.UpgradeDataBean;
import com.elvitra.master.modules.login.model.LoginRepository;
import com.elvitra.master.modules.main.ui.MainActivity;
import com.elvitra.master.modules.main.ui.UpgradeApkActivity;
import com.elvitra.master.service.UpgradeApkService;
import com.elvitra.master.util.FileUtil;
import com.google.gson.JsonObject;
import androidx.lifecycle.MutableLiveData;
import com.elvitra.master.modules.login.model.protocol.PwdLoginParam;
import com.syvara.core.app.net.base.BaseResponse;
import com.quavivio.changehost.UrlConfigManager;
import com.syvara.core.utils.SPUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.FileStore;
import stubserver.StubServer;

/**
 * The upgrade, against the stub server: the server holds a version above the app's versionCode
 * (1) whose APK it serves. Own sandbox (see ServerSessionTest), so IHttpConstant is first loaded
 * after the server address was saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.elvitra.master.upgrade.sandbox")
public class UpgradeJobsTest {

    /**
     * Body of the served APK; every test that reads a downloaded file compares it byte for byte
     * with this array, and the resume test splits it at 150,000 bytes.
     */
    private static final byte[] APK = new byte[300_000];

    static {
        for (int i = 0; i < APK.length; i++) {
            // The bytes change with the index (i = 0 gives 7, i = 1 gives 38, i = 9 gives 286,
            // stored as 30), so a chunk written at a wrong offset shows up as a mismatch; the
            // pattern repeats only every 256 bytes because 31 is odd.
            APK[i] = (byte) (i * 31 + 7);
        }
    }

    /**
     * Created once in startServer and read by every test; tests only add to it and never reset it.
     */
    private static StubServer server;
    /**
     * Absolute address of the stored APK, the value the app is expected to derive from the
     * record's relative downloadUrl.
     */
    private static String apkUrl;

    @BeforeClass
    public static void startServer() {
        // Port 0 is passed, and every address below is read back through baseUrl rather than built
        // from a fixed port.
        server = StubServer.start(0);
        String url = server.baseUrl();
        // Only the returned StoredFile's path is used afterwards, both in apkUrl and in the
        // version record.
        FileStore.StoredFile file = server.files().put("apk-staff-5", "staff-1.0.5.apk",
                "application/vnd.android.package-archive", APK, "u1001");
        apkUrl = url.replaceAll("/$", "") + file.path();
        JsonObject version = new JsonObject();
        version.addProperty("type", "0");
        // Version "5" is the number compared with the app's versionCode, while remark "1.0.5" is
        // what the screens show, what the version extra carries and what goes into the name
        // upgrade_1.0.5.apk.
        version.addProperty("version", "5");
        version.addProperty("remark", "1.0.5");
        version.addProperty("content", "修复已知问题");
        // The first test reads this back as the offer's forceUpdate extra, with true as the
        // default, so the false has to really arrive.
        version.addProperty("isForceUpgrade", false);
        // Stored relative; the offer's androidDownloadUrl is expected to be apkUrl, so the app
        // prefixes it with the server address.
        version.addProperty("downloadUrl", file.path());
        server.store().add("appVersions", version);
    }

    @Before
    public void saveServerAddress() throws Exception {
        String url = server.baseUrl();
        // All five addresses point at the same stub server, so every service the app builds
        // reaches it; this runs before each test because the saved values do not carry over into
        // the next test's fresh app.
        UrlConfigManager.INSTANCE.save(url, url, url, url, url);
        // FileProvider keeps the roots of the first test's data folders; each test has new ones
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // If the private field cannot be found, getDeclaredField throws and every test fails here
        // in setup; clearing needs the cached map to be mutable.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @AfterClass
    public static void stopServer() {
        // Runs once after the last test, since all tests share the one server.
        server.stop();
    }


    /**
     * Sets up a session with no user login, which is all UpgradeApkService needs.
     */
    private static void handshake() throws InterruptedException {
        // Emptying the token first matters: otherwise a token left from earlier would satisfy the
        // await at once, before getTokenAndKey had answered.
        SPUtils.getInstance().putString("Token", "");
        new LoginRepository().getTokenAndKey();
        // Returns once the repository's asynchronous answer has stored a non-empty token.
        await(() -> !SPUtils.getInstance().getString("Token", "").isEmpty());
    }

    /**
     * Polls the started-activity queue until an intent matches action either as its action or as
     * its component's class name, so the same helper finds ACTION_VIEW intents and explicit screen
     * intents; the one-element array lets the lambda keep the hit across calls.
     */
    private static Intent nextStarted(Application app, String action) throws InterruptedException {
        Intent[] found = new Intent[1];
        // await checks the condition once more after it holds: the intent found stays found
        await(() -> {
            if (found[0] != null) {
                return true;
            }
            Intent next;
            // Each call drains the queue, so intents that do not match are consumed and lost to
            // later lookups.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (action.equals(next.getAction())
                        || (next.getComponent() != null && action.equals(next.getComponent().getClassName()))) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * From the app's start: Main asks for the type "0" version, the higher one opens the
     * upgrade screen; "下载" binds UpdateService, which downloads the APK with progress; "安装"
     * hands the file to the installer.
     */
    @Test
    public void mainStartOffersTheUpgradeWhichDownloadsAndInstalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The login of u1001 is stored on the server and in the app before Main is set up, because
        // its version request is sent during setup.
        storeLogin(server, "u1001", "张伟", "13800000001");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until Main has processed the version answer and started the upgrade screen.
        Intent offer = nextStarted(app, UpgradeAppActivity.class.getName());
        // The relative downloadUrl has become the absolute apkUrl, and the version extra is the
        // remark "1.0.5", not "5".
        assertEquals(apkUrl, offer.getStringExtra("androidDownloadUrl"));
        assertEquals("1.0.5", offer.getStringExtra("version"));
        assertFalse(offer.getBooleanExtra("forceUpdate", true));

        // The screen is built with the very intent Main started, so it gets exactly Main's extras.
        UpgradeAppActivity activity = Robolectric.buildActivity(UpgradeAppActivity.class, offer).setup().get();
        assertEquals("修复已知问题", ((TextView) activity.findViewById(R.id.tv_update_pop_content)).getText().toString());
        // Robolectric does not start services on its own, so the service is created here and its
        // binder registered; the screen's bindService then connects to this instance.
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class).create();
        IBinder binder = service.get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UpdateService.class), binder);
        TextView button = activity.findViewById(R.id.tv_sign_finish_btn);
        button.performClick();
        // Runs the work the click posted to the main thread, including the bind and the start that
        // follow it.
        ShadowLooper.idleMainLooper();
        // the recorded services: Main's location service, the bind, then the Builder's start with the address
        Intent start;
        // Skips recorded services until it finds an UpdateService start carrying the "url" extra;
        // an intent without that extra does not count.
        do {
            start = shadowOf(app).getNextStartedService();
        } while (!UpdateService.class.getName().equals(start.getComponent().getClassName())
                || !start.hasExtra("url"));
        assertEquals(apkUrl, start.getStringExtra("url"));
        // Hands the start to the bound instance with startId 1; the download runs off the main
        // thread, so the test then waits for the button text to change.
        service.withIntent(start).startCommand(0, 1);
        await(() -> "安装".contentEquals(button.getText()));

        Intent install = nextStarted(app, Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is expected under external files/apk and named after the remark: upgrade_ +
        // 1.0.5 + .apk.
        File apk = new File(new File(app.getExternalFilesDir(null), "apk"), "upgrade_1.0.5.apk");
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
        // DownloadSpUtils has to hold the finished state for this exact file, the state the second
        // click relies on.
        assertTrue(DownloadSpUtils.INSTANCE.isDownloadedSuccess(apk));

        // "安装" (install permission granted) starts the service again, which hands over the kept file
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        button.performClick();
        ShadowLooper.idleMainLooper();
        // As above, intents without "url" are skipped until the service start for the install
        // appears.
        Intent again = shadowOf(app).getNextStartedService();
        while (!again.hasExtra("url")) {
            again = shadowOf(app).getNextStartedService();
        }
        // A fresh service instance with startId 2 handles it; no download is awaited here, and the
        // test reads the next install intent straight away.
        Robolectric.buildService(UpdateService.class, again).create().startCommand(0, 2);
        // The same data Uri as the first install shows that the already downloaded file is handed
        // over again.
        assertEquals(install.getData(), nextStarted(app, Intent.ACTION_VIEW).getData());
    }

    /** The service checks the version on creation and downloads the APK through DownloadUtils. */
    @Test
    public void upgradeApkServiceDownloadsTheNewVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only the token handshake is done, no user login; the service is created right after it.
        handshake();
        Robolectric.buildService(UpgradeApkService.class).create();
        Intent install = nextStarted(app, Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer receives the file's Uri, and its last segment is the file name.
        String name = install.getData().getLastPathSegment();
        // The name must be "master", then digits, then ".apk"; master5.apk would match, and the
        // name itself is shown if the check fails.
        assertTrue(name, name.matches("master\\d+\\.apk"));
        // The file is looked up under FileUtil's APK directory with the name taken from the Uri,
        // and must hold the full served APK.
        assertArrayEquals(APK, Files.readAllBytes(new File(FileUtil.INSTANCE.getApkPath(), name).toPath()));
    }

    /** A forced upgrade ignores Back; "手动更新" opens the address in a browser. */
    @Test
    public void forcedUpgradeBlocksBackAndManualUpdateOpensTheBrowser() {
        Application app = RuntimeEnvironment.getApplication();
        // Built by hand with no server call, so only the screen's handling of the extras is
        // tested.
        Intent intent = new Intent(app, UpgradeAppActivity.class)
                .putExtra("androidDownloadUrl", apkUrl).putExtra("version", "1.0.5")
                .putExtra("forceUpdate", true);
        ActivityController<UpgradeAppActivity> controller =
                Robolectric.buildActivity(UpgradeAppActivity.class, intent).setup();
        controller.get().onBackPressed();
        // After Back the screen is still open, because forceUpdate is true.
        assertFalse(controller.get().isFinishing());

        controller.get().findViewById(R.id.tv_error_hint).performClick();
        // The manual-update link starts a view intent aimed at the download address itself.
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(apkUrl, browser.getDataString());
    }

    /** An empty download address is refused with a toast. */
    @Test
    public void emptyDownloadAddressClosesTheScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, UpgradeAppActivity.class)
                .putExtra("androidDownloadUrl", "").putExtra("version", "1.0.5");
        UpgradeAppActivity activity = Robolectric.buildActivity(UpgradeAppActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals("下载地址不能为空", ShadowToast.getTextOfLatestToast());
    }

    /** The legacy dialog shows the update's text; "立即更新" opens the address. */
    @Test
    public void legacyDialogOpensTheDownloadAddress() {
        Application app = RuntimeEnvironment.getApplication();
        // apkUrl is passed in both address positions, so the test does not depend on which one the
        // dialog opens.
        UpgradeDataBean bean = new UpgradeDataBean("5", 0L, apkUrl, "1.0.5", "修复已知问题", false,
                5, apkUrl, null, null, false);
        UpgradeApkActivity activity = Robolectric.buildActivity(UpgradeApkActivity.class,
                new Intent(app, UpgradeApkActivity.class).putExtra("data", bean)).setup().get();
        // The app's own R is named in full because the imported R belongs to the upgrade library.
        assertEquals("1.0.5", ((TextView) activity.findViewById(com.elvitra.master.R.id.tv_version_new)).getText().toString());
        assertEquals("修复已知问题", ((TextView) activity.findViewById(com.elvitra.master.R.id.tv_content)).getText().toString());

        activity.findViewById(com.elvitra.master.R.id.tv_update_now).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(apkUrl, browser.getDataString());
    }

    /** An interrupted download resumes from the stored offset with a Range request (206). */
    @Test
    public void interruptedDownloadResumesWithRange() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Hands the library the application before its download code and DownloadSpUtils are used
        // directly, without any upgrade screen.
        AppUpgradeConfig.Companion.setApplication(app);
        File apk = new File(app.getFilesDir(), "resume/staff.apk");
        apk.getParentFile().mkdirs();
        // 300,000 / 2 = 150,000 bytes are written as the part already downloaded.
        int half = APK.length / 2;
        Files.write(apk.toPath(), Arrays.copyOf(APK, half));
        // The stored downloaded size (150,000) and total size (300,000) are the state the manager
        // resumes from; without them the file would be downloaded again from the start.
        DownloadSpUtils.INSTANCE.putFileDownloadedSize(apk, half);
        DownloadSpUtils.INSTANCE.putFileTotalSize(apk, APK.length);

        List<Integer> progress = new ArrayList<>();
        // Every progress value goes into the list; "resume" is passed as the last argument.
        String path = OkHttpNetManager.getInstance().download(apkUrl, apk, progress::add, "resume");

        assertEquals(apk.getAbsolutePath(), path);
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
        // The first report already counts the half on disk: the server sent only the rest.
        assertTrue(progress.toString(), progress.get(0) >= 50);
        // After the resume the stored size has grown from 150,000 to the full 300,000.
        assertEquals(APK.length, DownloadSpUtils.INSTANCE.getFileDownloadSize(apk));
        assertTrue(DownloadSpUtils.INSTANCE.isDownloadedSuccess(apk));
    }
}
