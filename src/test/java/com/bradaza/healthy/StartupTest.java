package com.bradaza.healthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bradaza.healthy.activity.HealthyMainActivity;
import com.bradaza.healthy.activity.SplashActivity;
import com.bradaza.healthy.activity.login.GuidanceActivity;
import com.bradaza.healthy.activity.login.LoginActivity;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

/** The start: the launcher's version gate, the first run's consent and guide, and the saved login. */
@RunWith(HealthyTestRunner.class)
public class StartupTest {

    private final Driver driver = new Driver();

    @Before
    public void fresh() throws Exception {
        // The server lives for the whole JVM, so without a reset a version change or a login from
        // one test would carry into the next.
        HealthyTestRunner.SERVER.reset();
    }

    @Test
    public void firstRunAsksConsentThenShowsTheGuideThenLogin() {
        driver.start(SplashActivity.class, null);
        assertTrue(driver.until(() -> driver.find("agree_action") != null, 5000));
        driver.tap("agree_action");
        assertEquals(GuidanceActivity.class, driver.current().getClass());
        driver.swipe(3);
        driver.tap("立即体验");
        assertEquals(LoginActivity.class, driver.current().getClass());
        assertTrue(prefs("guid").getBoolean("isShowed", false));
    }

    @Test
    public void decliningConsentLeavesTheApp() {
        driver.start(SplashActivity.class, null);
        assertTrue(driver.until(() -> driver.find("cancel_action") != null, 5000));
        driver.tap("不同意");
        // Declining leaves no current activity and does not set guid's isShowed.
        assertEquals(null, driver.current());
        assertEquals(false, prefs("guid").getBoolean("isShowed", false));
    }

    @Test
    public void aForcedUpdateOnlyLeadsToTheDownload() {
        // Version code 70 with is_force_update 1 offers only 前往更新; tapping it must record an
        // outside call containing /h5/download and leave no activity.
        version("70", 1);
        driver.start(SplashActivity.class, null);
        assertTrue(driver.until(() -> driver.find("前往更新") != null, 5000));
        assertEquals(null, driver.find("以后再说"));
        driver.tap("前往更新");
        assertTrue(driver.outside().toString(), driver.outside().toString().contains("/h5/download"));
        assertEquals(null, driver.current());
    }

    @Test
    public void anOptionalUpdateCanWait() {
        // Same code 70 but is_force_update 0, so 以后再说 is offered and leads to login.
        version("70", 0);
        driver.start(SplashActivity.class, null);
        assertTrue(driver.until(() -> driver.find("以后再说") != null, 5000));
        driver.tap("以后再说");
        assertEquals(LoginActivity.class, driver.current().getClass());
    }

    @Test
    public void aSavedLoginSignsInToTheBackendAndTheChat() {
        // Marks the guide as seen and stores a saved login, so the launcher has everything it
        // needs to sign in without input.
        prefs("guid").edit().putBoolean("isShowed", true).commit();
        prefs("healthy_login").edit().putBoolean("isSaved", true).putString("loginName", "13800000001")
                .putString("password", "123456").commit();
        driver.start(SplashActivity.class, null);
        // Allows 10 s for the sign-in to finish and reach the main activity.
        assertTrue(driver.until(() -> driver.current() instanceof HealthyMainActivity, 10000));
        String token = prefs("healthy").getString("token", "");
        // The token the app stored must map, on the server, to the account with the saved phone.
        assertEquals("13800000001", BackendServer.state().account(token).get("phone").getAsString());
        assertTrue(EMClient.getInstance().isConnected());
    }

    private static void version(String code, int force) {
        JsonObject version = BackendServer.state().db.getAsJsonObject("version");
        version.addProperty("android_version_code", code);
        version.addProperty("is_force_update", force);
    }

    private static android.content.SharedPreferences prefs(String name) {
        // Opens the app's preference files by name, so the test reads and writes the same data the
        // app uses.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
