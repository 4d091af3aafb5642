/*
 * Drives the logged-in app through Driver and sends chat pushes through the backend server's push
 * endpoint, then checks how the app reacts to each attrs type. Type 1 for an order raises the
 * unread badge and vibrates. Type 14 shows the queue message only after the user has joined the
 * queue. Type 99 closes the open chat of that order and shows a toast. Each test first logs in and
 * waits until the app marks itself online in its preferences, and finishAll closes every screen
 * afterwards.
 */
package com.bradaza.healthy.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.bradaza.healthy.Driver;
import com.bradaza.healthy.HealthyTestRunner;
import com.bradaza.healthy.activity.HealthyMainActivity;
import com.bradaza.healthy.activity.chat.ChatActivity;
import com.bradaza.healthy.application.HealthyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import server.BackendServer;

/** Pushes for the doctor's chat id, routed by DemoHXSDKHelper by their type: unread count, queue popup, transfer. */
@RunWith(HealthyTestRunner.class)
public class PushRoutesTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own Driver.
     */
    private final Driver driver = new Driver();

    @Before
    public void home() throws Exception {
        HealthyTestRunner.SERVER.reset();
        // a new process starts with no unread counts (here statics outlive a test)
        HealthyMainActivity.getReceived_order_unread_num().clear();
        HealthyMainActivity.getContact_msg_unread_num().clear();
        // The test must land on the main screen and then wait up to 8 s for the isHXOnlineTest
        // flag before any push, so the app is online when messages arrive.
        driver.login("13800000001", "123456");
        assertTrue(driver.screen(), driver.current() instanceof HealthyMainActivity);
        assertTrue(driver.until(() -> HealthyApplication.getInstance().mShared.getBoolean("isHXOnlineTest", false), 8000));
    }

    @After
    public void finishAll() {
        // Closing every activity lets the next test's login start with no screens open.
        driver.finishAll();
    }

    /** A push through the backend stand-in, as its admin sends them; returns once the app's chat has taken it. */
    private void push(String attrs, String text) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(BackendServer.state().base + "/standin/push").openConnection();
        // Enabling output makes HttpURLConnection send a POST with a body.
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            // attrs and text are URL-encoded because the JSON holds braces, quotes and non-ASCII
            // text that would otherwise break the form body.
            out.write(("to=13800000001&attrs=" + URLEncoder.encode(attrs, "UTF-8") + "&text=" + URLEncoder.encode(text, "UTF-8")).getBytes("UTF-8"));
        }
        // Reading the reply completes the request, and the zero code is the only success check
        // made here.
        assertTrue(new String(post.getInputStream().readAllBytes(), "UTF-8").contains("\"code\":0"));
        // The server's delivery queues count as drained once the app has fetched the message;
        // settle then gives the app 500 ms to react before the caller asserts.
        assertTrue(driver.until(() -> BackendServer.state().queues.isEmpty(), 5000));
        driver.settle(500);
    }

    @Test
    public void aMessageOnAClosedChatCountsAsUnreadAndRingsWhileTheAppIsOpen() throws Exception {
        // Order 1003 has no chat open on screen, so the message should only count as unread.
        push("{\"type\": \"1\", \"order_id\": \"1003\"}", "晚上咳得少了");
        View badge = driver.current().findViewById(com.bradaza.healthy.R.id.tv_unread_msg);
        // Setup cleared the static unread counts, so one message must show exactly "1"; polling
        // allows up to 3 s.
        assertTrue(driver.until(() -> badge.getVisibility() == View.VISIBLE && "1".equals(((TextView) badge).getText().toString()), 3000));
        Vibrator vibrator = RuntimeEnvironment.getApplication().getSystemService(Vibrator.class);
        // Robolectric's Vibrator shadow records the vibration, so the ringing can be checked
        // without a device.
        assertTrue(driver.until(() -> shadowOf(vibrator).isVibrating(), 3000));
    }

    @Test
    public void theQueuePositionPopsUpOnlyWhileQueuing() throws Exception {
        // This push arrives before joining the queue, so no popup may appear.
        push("{\"type\": \"14\", \"curPos\": \"3\", \"msg\": \"您前面还有2位医生\"}", "");
        assertEquals(null, driver.find("您前面还有2位医生"));
        driver.tap("tv_get_in_queue");
        // The identical push after tapping tv_get_in_queue must now show the message.
        push("{\"type\": \"14\", \"curPos\": \"3\", \"msg\": \"您前面还有2位医生\"}", "");
        assertTrue(driver.screen(), driver.find("您前面还有2位医生") != null);
        // tv_ok_i_know dismisses the popup, and the last check confirms it is gone.
        driver.tap("tv_ok_i_know");
        assertEquals(null, driver.find("您前面还有2位医生"));
    }

    @Test
    public void aTransferClosesTheOpenChatOfThatOrder() throws Exception {
        // Opens the message tab and waits up to 8 s for the patient's row, then opens that chat.
        driver.tap("rb_message");
        assertTrue(driver.until(() -> driver.find("乐乐爸") != null, 8000));
        driver.tap("乐乐爸");
        assertTrue(driver.screen(), driver.current() instanceof ChatActivity);
        // A transfer of order 1003, the order whose chat is open, must leave the chat and return
        // to the main screen with the push text as a toast.
        push("{\"type\": \"99\", \"order_id\": \"1003\"}", "该订单已转给其他医生");
        assertTrue(driver.screen(), driver.current() instanceof HealthyMainActivity);
        assertEquals("该订单已转给其他医生", driver.toast());
    }
}
