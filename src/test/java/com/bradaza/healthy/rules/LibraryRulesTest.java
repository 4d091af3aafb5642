/*
 * Checks the app's request and permission handling under Robolectric, through the app's own calls.
 * The request test registers token t1 in BackendServer, stores it where the app reads it and
 * triggers UploadAnalysis. It then polls the analytics list and checks the recorded event. The
 * response is logged only after the main looper is idled. The permission test opens WebActivity,
 * taps share and answers the READ_SMS request twice with answer(), first denying and then
 * granting.
 */
package com.bradaza.healthy.rules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.bradaza.healthy.Driver;
import com.bradaza.healthy.HealthyTestRunner;
import com.bradaza.healthy.activity.WebActivity;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.beans.UploadAnalysis;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import server.BackendServer;

/** The replaced libraries as the app's own code uses them: its requests (okhttputils) and its permission results (MPermissions). */
@RunWith(HealthyTestRunner.class)
public class LibraryRulesTest {

    /**
     * This class keeps its own Driver and resets the server itself before each test.
     */
    private final Driver driver = new Driver();

    @Before
    public void fresh() throws Exception {
        HealthyTestRunner.SERVER.reset();
    }

    /**
     * The response callback logs under tag "TAG" with a "Response==" prefix; finding such a line
     * shows the callback ran.
     */
    private static boolean answered() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TAG")) {
            if (item.msg.startsWith("Response==")) return true;
        }
        return false;
    }

    @Test
    public void aRequestCarriesTheParamsAndTokenSetAndIsAnsweredOnTheMainThread() throws Exception {
        // Token t1 maps to account "1", which appears as the event's account.
        BackendServer.state().tokens.put("t1", "1");
        HealthyApplication.getInstance().mShared.edit().putString("token", "t1").commit();
        // 990 becomes the type, "崩溃" the eventType and the exception's message the eventDesc.
        new UploadAnalysis().uploadAnalsysis(990, RuntimeEnvironment.getApplication(), new Exception("无法重现"), "崩溃");

        JsonArray analytics = BackendServer.state().list("analytics");
        // Polls for up to 100 × 50 ms, then sleeps 300 ms more so that a second post would show
        // before exactly one is asserted.
        for (int i = 0; i < 100 && analytics.size() == 0; i++) Thread.sleep(50);
        Thread.sleep(300);
        assertEquals(1, analytics.size());
        StringBuilder event = new StringBuilder(); // the account its token header names, then the params
        for (String key : new String[]{"account", "type", "eventType", "eventDesc"}) {
            event.append(analytics.get(0).getAsJsonObject().get(key).getAsString()).append('|');
        }
        assertEquals("1|990|崩溃|无法重现|", event.toString());
        // The event is stored, but the callback is queued on the main looper, which Robolectric
        // holds until it is idled.
        assertTrue("answered off the main thread", !answered());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answered());
    }

    /** The person answers Android's permission question of the current screen. */
    private void answer(boolean grant) {
        // The screen must ask with request code 80 and for READ_SMS alone.
        assertEquals(80, driver.asking().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_SMS}, driver.asking().requestedPermissions);
        driver.permit(grant);
    }

    @Test
    public void theAnswerToAPermissionQuestionReachesTheScreensGrantOrDenial() {
        driver.start(WebActivity.class, new Intent().putExtra("url", BackendServer.state().base + "/h5/article?id=9002")
                .putExtra("articalId", "9002").putExtra("title", "孕期睡眠指南"));
        driver.tap("tv_share");
        answer(false);
        // A denial shows this toast, and the next tap on share asks again.
        assertEquals("没有发短信权限", driver.toast());
        driver.tap("tv_share");
        answer(true);
        assertEquals("分享成功", driver.toast());
    }
}
