/*
 * Checks the settings screens and system notices against the app's SharedPreferences and
 * BackendServer's state. Before each test, Driver.freshChatHelper() runs. The vibrate test flips
 * the switch, then uses patientWrites() to post a patient message to the server. It waits for the
 * app to record HXMessageType 1 and reads Robolectric's shadow vibrator for a pattern. The notice
 * test follows one unread notice from its row flag to the server's readBy list and then to the
 * mine tab's dot.
 */
package com.bradaza.healthy.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.Checkable;

import com.bradaza.healthy.Driver;
import com.bradaza.healthy.HealthyTestRunner;
import com.bradaza.healthy.activity.WebNoticeDetailActivity;
import com.bradaza.healthy.activity.mine.AboutUsActivity;
import com.bradaza.healthy.activity.mine.MessageSetting_4_3_1;
import com.bradaza.healthy.activity.mine.SystemMessageActivity_4_5_0;
import com.bradaza.healthy.application.HealthyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import server.BackendServer;

/** Settings: about, the message settings (ring, vibrate) as a new message is announced; system notices and their read flag. */
@RunWith(HealthyTestRunner.class)
public class MineSettingsTest extends MineCase {

    @Before
    public void freshChat() throws Exception {
        Driver.freshChatHelper();
    }

    private void mineTab() {
        d.login("13800000001", "123456");
        d.tap("rb_mine");
        assertTrue(d.shows("王医生"));
    }

    @Test
    public void aNewMessageVibratesOnlyWhileTheSettingIsOn() throws Exception {
        mineTab();
        d.tap("rl_my_setting");
        d.tap("关于我们");
        assertTrue(d.current() instanceof AboutUsActivity);
        assertTrue(d.shows("版本 V5.0.4"));
        d.back();

        d.tap("消息设置");
        assertTrue(d.current() instanceof MessageSetting_4_3_1);
        // Ringing is on by default.
        assertTrue(((Checkable) d.find("sb_ring")).isChecked());
        d.tap("sb_vibrate");
        assertEquals(false, ((Checkable) d.find("sb_vibrate")).isChecked());
        // Turning vibrate off stores the string "notVibrate" under "shouldVibrate"; turning it
        // back on stores "shouldVibrate".
        assertEquals("notVibrate", HealthyApplication.getInstance().mShared.getString("shouldVibrate", ""));

        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        patientWrites("孩子又咳了");
        // Waits until the app has recorded the message, so the check below does not run before the
        // announcement.
        assertTrue(d.until(() -> HealthyApplication.getInstance().mShared.getInt("HXMessageType", 0) == 1, 8000));
        d.settle(1500); // the app rings and vibrates 0.5 s after a message
        // With vibrate off, no pattern has been recorded.
        assertNull(shadowOf(vibrator).getPattern());

        d.tap("sb_vibrate");
        assertEquals("shouldVibrate", HealthyApplication.getInstance().mShared.getString("shouldVibrate", ""));
        patientWrites("还有一点发烧");
        // The earlier pattern was null, so any pattern now comes from this second message, sent
        // with the setting back on.
        assertTrue(d.until(() -> shadowOf(vibrator).getPattern() != null, 8000));
    }

    private static void patientWrites(String text) throws Exception {
        // Form-encoded POST for order 1003; the text is URL-encoded as UTF-8 so the Chinese
        // characters arrive intact.
        HttpURLConnection post = (HttpURLConnection) new URL(HealthyTestRunner.SERVER.baseUrl() + "/standin/message").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("orderId=1003&content=" + URLEncoder.encode(text, "UTF-8")).getBytes("UTF-8"));
        }
        // getResponseCode sends the request and waits for the reply; 200 confirms the server took
        // the message.
        assertEquals(200, post.getResponseCode());
    }

    @Test
    public void anUnreadNoticeIsMarkedReadWhenOpened() {
        mineTab();
        d.tap("iv_mine_message_doctor");
        assertTrue(d.current() instanceof SystemMessageActivity_4_5_0);
        assertTrue(d.shows("本周六凌晨系统升级"));
        // The unread icon sits in the same row as the title and is found through the title's
        // parent.
        assertEquals(View.VISIBLE, ((View) d.find("本周六凌晨系统升级").getParent()).findViewById(com.bradaza.healthy.R.id.iv_unread_message).getVisibility());

        d.tap("本周六凌晨系统升级");
        assertTrue(d.current() instanceof WebNoticeDetailActivity);
        // Opening the notice should add one reader to notice 701's readBy list on the server.
        assertTrue(d.until(() -> BackendServer.state().find("notices", "id", "701").getAsJsonArray("readBy").size() == 1, 8000));
        d.back();
        assertTrue(d.current() instanceof SystemMessageActivity_4_5_0);
        // Gives the list time to reload, so the row's unread icon reflects the new state.
        d.settle(1000);
        assertEquals(View.INVISIBLE, ((View) d.find("本周六凌晨系统升级").getParent()).findViewById(com.bradaza.healthy.R.id.iv_unread_message).getVisibility());
        d.back();
        assertTrue(d.until(() -> d.find("point_mine_message_doctor") == null, 8000)); // the red dot is gone
    }
}
