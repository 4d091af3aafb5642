/*
 * Tests care reminders, the bell screen's tip records and the followers' list, reading the backend
 * account and follow rows to check xin spending. Each test gets follower 2101, added after
 * MineCase's reset with attention off, a follow row with doctor 1 and a contract row.
 * careReminders() logs in, opens the reminder screen, closes the first-time mask and waits for
 * 2101 to show. follow() finds the doctor-1 follow row for a consulter, which is how the tests see
 * a reminder or follow land. A reminder or follow costs 30 xin, as the later assertions show.
 */
package com.bradaza.healthy.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.bradaza.healthy.HealthyTestRunner;
import com.bradaza.healthy.activity.header.ConcernManagerActivity;
import com.bradaza.healthy.activity.header.ConernTipsActivity;
import com.bradaza.healthy.activity.header.TipsActivity;
import com.bradaza.healthy.activity.mine.ConcernActivity_4_7_0;
import com.bradaza.healthy.activity.mine.HowUseLoveActivity;
import com.bradaza.healthy.activity.mine.LoveNumActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import server.BackendServer;

/** Care reminders to followers, their tip records, and the followers' list with its filter, detail, follow and xin. */
@RunWith(HealthyTestRunner.class)
public class MineFollowersTest extends MineCase {

    @Before
    public void seed() throws Exception {
        // a follower of our own: 朵朵妈, pregnant, who cancelled her signing
        BackendServer.state().list("consulters").add(JsonParser.parseString("{\"id\": 2101, \"nickname\": \"朵朵妈\", "
                + "\"headurl\": \"\", \"birth_status\": 2, \"childbirth\": 0, \"last_period\": 0}"));
        // A single "now" dates both rows, so 2101 sorts as the newest follower.
        long now = System.currentTimeMillis();
        BackendServer.state().list("follows").add(JsonParser.parseString("{\"doctorId\": 1, \"consulterId\": 2101, "
                + "\"create_time\": " + now + ", \"attention\": false, \"lastConsult\": 0}"));
        // This is the contract row behind the cancelled-signing entry that the bell screen lists.
        BackendServer.state().list("contracts").add(JsonParser.parseString("{\"doctorId\": 1, \"consulterId\": 2101, "
                + "\"time\": " + now + ", \"contracttype\": 1}"));
    }

    private static JsonObject me() {
        return BackendServer.state().accountByPhone("13800000001");
    }

    private static JsonObject follow(int consulterId) {
        // Returns the first doctor-1 row for the consulter, or null if there is none. getAsInt
        // throws if either field is missing.
        for (Object f : BackendServer.state().list("follows")) {
            JsonObject o = (JsonObject) f;
            if (o.get("doctorId").getAsInt() == 1 && o.get("consulterId").getAsInt() == consulterId) return o;
        }
        return null;
    }

    private void careReminders() {
        d.login("13800000001", "123456");
        d.tap("rb_mine");
        d.tap("rl_my_love_prompt");
        // the first time, a mask points at the first row's button once the rows are laid out; a tap anywhere closes it
        assertTrue(d.until(() -> d.current() instanceof TipsActivity, 8000));
        d.tap("tips_rootview");
        assertTrue(d.current() instanceof ConcernManagerActivity);
        assertTrue(d.shows("朵朵妈"));
    }

    @Test
    public void aCareReminderGoesToAFollowerAndTheBellShowsTheSigningRecords() {
        careReminders();
        d.tap("发送提示"); // the newest follower comes first
        assertTrue(d.shows("已提示"));
        // The reminder turns attention on and takes 30 xin, leaving a balance of 320.
        assertTrue(follow(2101).get("attention").getAsBoolean());
        assertEquals(320, me().get("xin").getAsInt());

        d.tap("iv_concern_message");
        assertTrue(d.current() instanceof ConernTipsActivity);
        assertTrue(d.shows("取消签约"));
        assertTrue(d.shows("乐乐爸"));
    }

    @Test
    public void withTooLittleXinTheReminderIsRefusedAsTheServerSays() {
        // Set before login; 10 is below the 30 that a reminder costs.
        me().addProperty("xin", 10);
        careReminders();
        d.tap("发送提示");
        // The toast is the server's refusal text, passed through as it came.
        assertEquals("爱心不足30，无法关注", d.toast());
        assertEquals("发送提示", ((TextView) d.find("tv_send_concern_user_tips")).getText().toString());
        // After the refusal, neither the button label nor the follow row has changed.
        assertEquals(false, follow(2101).get("attention").getAsBoolean());
    }

    @Test
    public void followersFilteredByCareOpenTheirDetailAndAFollowSpendsXin() {
        d.login("13800000001", "123456");
        // The QR tile is the way into the followers' list here.
        d.tap("二维码");
        d.tap("查看");
        assertTrue(d.current() instanceof ConcernActivity_4_7_0);
        assertTrue(d.shows("豆豆妈"));
        d.tap("tv_whether_concern");
        d.tap("未关心");
        // Filtering to followers not yet cared for hides 豆豆妈 and keeps 乐乐爸.
        assertTrue(d.until(() -> d.find("豆豆妈") == null, 8000));
        assertTrue(d.shows("乐乐爸"));

        d.tap("乐乐爸");
        assertTrue(d.shows("上次咨询：孩子咳嗽一周了，晚上咳得厉害"));
        d.tap("tv_dialog_send_concern");
        assertTrue(d.shows("320"));
        // 2003 is a follow row that comes from the reset's seed, not from this class's seed.
        assertTrue(follow(2003).get("attention").getAsBoolean());

        d.tap("tv_love_number");
        assertTrue(d.current() instanceof LoveNumActivity);
        assertTrue(d.shows("关注乐乐爸"));
        // The xin record shows the follow as a -30 entry.
        assertTrue(d.shows("-30"));
        d.back();
        d.tap("iv_love_how_use");
        assertTrue(d.current() instanceof HowUseLoveActivity);
        assertTrue(d.shows("快速关心一位用户消耗30爱心"));
    }
}
