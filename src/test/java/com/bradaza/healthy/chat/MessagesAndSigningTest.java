/*
 * Covers the unread badges on the message screens and the two ways of signing a patient as family
 * doctor for 100 love. The helpers read the backend's state under its lock. love gives the doctor
 * account's balance, signed tells whether a contract exists for the order's consulter, and text
 * gives a view's text. The first test moves between the message, contact and order tabs and opens
 * a chat, to watch counts rise and clear. The other two sign a patient, one from a chat's prompt
 * and one from the waiting list, and check the balance afterwards.
 */
package com.bradaza.healthy.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bradaza.healthy.HealthyTestRunner;
import com.bradaza.healthy.activity.HealthyMainActivity;
import com.bradaza.healthy.activity.chat.ChatActivity;
import com.bradaza.healthy.activity.header.TipsActivity;
import com.bradaza.healthy.activity.header.WaitingForSignActivity;
import com.bradaza.healthy.activity.mine.HowUseLoveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import server.BackendServer;

/** The message tabs' unread counts, and signing a patient as their family doctor (100 love). */
@RunWith(HealthyTestRunner.class)
public class MessagesAndSigningTest extends ChatCase {

    /**
     * Reads the "xin" field of the account found by phone, which is the love balance the signing
     * tests watch fall by 100.
     */
    private static long love() {
        synchronized (BackendServer.state()) {
            return BackendServer.state().accountByPhone("13800000001").get("xin").getAsLong();
        }
    }

    private static boolean signed(String orderId) {
        synchronized (BackendServer.state()) {
            String consulter = BackendServer.state().order(orderId).get("consulterId").getAsString();
            // A contract is looked up by consulter, not by order, so any order of the same patient
            // would count as signed.
            return BackendServer.state().find("contracts", "consulterId", consulter) != null;
        }
    }

    private String text(String id) {
        View view = driver.find(id);
        // A missing or hidden view reads as "", so the assertions treat a hidden badge the same as
        // an empty one.
        return view == null || view.getVisibility() != View.VISIBLE ? "" : ((TextView) view).getText().toString();
    }

    @Test
    public void newMessagesRaiseTheUnreadCountsAndOpeningTheChatClearsThem() throws Exception {
        String serving = order("朵朵妈", "宝宝湿疹怎么护理", true);
        String closed = order("豆豆妈", "产后腰痛怎么办", true);
        synchronized (BackendServer.state()) {
            BackendServer.state().order(closed).addProperty("state", "closed");
        }
        login();
        driver.tap("rb_message");
        shows("朵朵妈");
        assertEquals("", text("message_unread_text"));
        post("/standin/message", "orderId", serving, "content", "宝宝又抓破了");
        post("/standin/message", "orderId", closed, "content", "谢谢医生");
        // Each of the two orders got one new message, so the row badge reads 1 and the tab total
        // reads 2.
        assertTrue(driver.screen(), driver.until(() -> "1".equals(text("message_unread_text")), 8000));
        assertEquals("2", text("tv_unread_msg"));
        assertEquals("新", text("tv_contact_msg"));
        driver.tap("联络人");
        shows("豆豆妈");
        assertEquals("1", text("contacts_msg_num"));

        openChat("豆豆妈");
        assertTrue(driver.current() instanceof ChatActivity);
        assertTrue(listed("谢谢医生"));
        driver.back();
        assertTrue(driver.current() instanceof HealthyMainActivity);
        // Opening the closed order's chat clears its count, so the contacts badge hides and the
        // total falls from 2 to 1.
        assertTrue(driver.until(() -> "".equals(text("contacts_msg_num")) && "1".equals(text("tv_unread_msg")), 5000));
        assertEquals("", text("tv_contact_msg"));

        // a reply with a row that can't be read (its time is no number): the list drops what it could not read
        synchronized (BackendServer.state()) {
            BackendServer.state().order(closed).addProperty("time", "昨天");
        }
        driver.tap("接单");
        driver.tap("联络人");
        // Switching tabs reloads the list, and the closed order's row, whose time cannot be read,
        // no longer appears.
        assertTrue(driver.until(() -> driver.find("豆豆妈") == null, 5000));
    }

    @Test
    public void theChatOffersToSignAnUnsignedPatient() throws Exception {
        String id = order("朵朵妈", "宝宝湿疹怎么护理", true);
        login();
        driver.tap("rb_message");
        shows("朵朵妈");
        driver.tap("朵朵妈");
        shows("消耗100爱心即可绑定签约该用户");
        driver.tap("确认签约");
        assertTrue(driver.until(() -> signed(id), 5000));
        // Worked numbers: the account starts at 350 love, as the waiting list below shows, and
        // signing spends 100, leaving 250.
        assertEquals(250, love());
    }

    @Test
    public void theWaitingListSignsAPatientAndShowsItsTipOnce() throws Exception {
        String id = order("朵朵妈", "宝宝湿疹怎么护理", true);
        login();
        openChat("朵朵妈"); // she meets the doctor here, and stays unsigned
        driver.back();
        driver.start(WaitingForSignActivity.class, null); // no screen of the app opens it
        assertTrue(driver.screen(), driver.until(() -> driver.current() instanceof TipsActivity, 5000));
        // The tips screen comes first and is dismissed by tapping its root view.
        driver.tap("tips_rootview");
        assertTrue(driver.current() instanceof WaitingForSignActivity);
        shows("朵朵妈");
        assertEquals("350", text("tv_current_love_num"));

        // The send-love button sits in the row two levels above the name view.
        driver.tap(((View) driver.find("朵朵妈").getParent().getParent()).findViewById(
                com.bradaza.healthy.R.id.iv_waiting_for_sign_send_love));
        assertTrue(driver.until(() -> signed(id), 5000));
        assertEquals("250", text("tv_current_love_num"));
        driver.settle(1500);
        // After 1.5 seconds the signed patient has left the waiting list, while another unsigned
        // patient stays listed.
        assertEquals(null, driver.find("朵朵妈"));
        shows("小米妈妈");

        driver.tap("如何获取爱心");
        assertTrue(driver.current() instanceof HowUseLoveActivity);
        shows("如何获取");
    }
}
