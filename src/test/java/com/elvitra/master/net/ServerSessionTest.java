/*
 * Exercises the login repository's network calls against the shared stub server. The calls covered
 * are the handshake that stores a token and public key, the reaction to a token the server no
 * longer accepts, and a password login whose encrypted body the server must accept. Every test
 * starts with the handshake, so the later calls carry a live token and have the key. Answers
 * arrive asynchronously, and await keeps running the main looper until preferences or LiveData
 * show the result.
 */
package com.elvitra.master.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.lifecycle.MutableLiveData;

import com.elvitra.master.data.bean.user.UserInfoVO;
import com.elvitra.master.modules.login.model.LoginRepository;
import com.elvitra.master.modules.login.model.protocol.PwdLoginParam;
import com.elvitra.master.modules.login.ui.activity.LoginActivity;
import com.syvara.core.app.net.base.BaseResponse;
import com.syvara.core.app.net.base.IHttpConstant;
import com.syvara.core.utils.SPUtils;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * The session (token and IM sign) and the encrypted login body, against the stub server. The instrumentedPackages entry
 * (no such package) only gives this class its own sandbox, so IHttpConstant is first loaded here,
 * after the server address was saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.elvitra.master.net.sandbox.session")
public class ServerSessionTest extends StubServerTest {

    @Before
    public void addressReachesTheApp() {
        // Fails early if IHttpConstant was loaded before saveServerAddress ran, in which case
        // requests would go to another host.
        assertEquals(server.baseUrl(), IHttpConstant.BASE_URL);
    }


    /**
     * Package-level static so other tests of the package can reuse it; it clears the token and
     * then waits for both the new token and public_key, because the password login below needs the
     * key.
     */
    static void handshake(LoginRepository repository) throws InterruptedException {
        SPUtils.getInstance().putString("Token", "");
        repository.getTokenAndKey();
        await(() -> !SPUtils.getInstance().getString("Token", "").isEmpty()
                && !SPUtils.getInstance().getString("public_key", "").isEmpty());
    }

    @Test
    public void expiredTokenClearsItAndOpensLogin() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        LoginRepository repository = new LoginRepository();
        handshake(repository);
        // Makes the stub refuse the token it just issued, so the next authenticated call gets the
        // expired answer.
        server.expireTokens();

        MutableLiveData<BaseResponse<String>> sign = new MutableLiveData<>();
        repository.getUserSign(sign);
        // The default "x" keeps a missing entry from counting as cleared; only a token the app
        // explicitly emptied ends the wait.
        await(() -> SPUtils.getInstance().getString("Token", "x").isEmpty());

        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // On this path the login screen is started with tokenOverdate set to true.
        assertTrue(next.getBooleanExtra("tokenOverdate", false));
    }

    @Test
    public void encryptedPasswordLoginIsAcceptedByTheServer() throws InterruptedException {
        LoginRepository repository = new LoginRepository();
        handshake(repository);

        MutableLiveData<BaseResponse<UserInfoVO>> login = new MutableLiveData<>();
        repository.loginAppPwd(new PwdLoginParam("13800000001", "Zw@123456", "dev-1", true, "cleaning"), login);
        // The LiveData stays null until the answer arrives, so waiting for a non-null value waits
        // for the response.
        await(() -> login.getValue() != null);

        assertEquals("13800000001", login.getValue().getData().getPhone());
        // A non-empty key in the returned user shows that the server decrypted the body and
        // matched it to a user.
        assertFalse(login.getValue().getData().getKey().isEmpty());
    }
}
