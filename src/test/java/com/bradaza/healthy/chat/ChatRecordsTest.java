/*
 * Each test sets up one or more orders on the server through ChatCase, logs in as the doctor and
 * opens the patient's chat from the messages tab. The chat menu's history, complaint and summary
 * screens, and the health record screen, are then driven by taps. Effects are checked on the
 * server through stored(), a locked copy of the order JSON, or on the history list's items. Tests
 * that change an order directly lock on the server state, as ChatCase does.
 */
package com.bradaza.healthy.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.bradaza.healthy.HealthyTestRunner;
import com.bradaza.healthy.activity.chat.ChatActivity;
import com.bradaza.healthy.activity.chat.ChatHistoryActivity;
import com.bradaza.healthy.activity.chat.ChatHistoryOrderByUserActivity;
import com.bradaza.healthy.activity.chat.HealthRecordSummaryActivity;
import com.bradaza.healthy.activity.chat.HealthyRecordActivity;
import com.bradaza.healthy.activity.mine.AboutUsActivity;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;

import server.BackendServer;

/** The chat's menu (complaint, summary, the patient's recent orders), an order's history, and the health record. */
@RunWith(HealthyTestRunner.class)
public class ChatRecordsTest extends ChatCase {

    /**
     * Counts only the list items that are chat messages, so any other item the adapter holds is
     * left out.
     */
    private int shownMessages() {
        ListView list = ((ChatHistoryActivity) driver.current()).getListView();
        int n = 0;
        for (int i = 0; i < list.getCount(); i++) {
            n += list.getItemAtPosition(i) instanceof EMMessage ? 1 : 0;
        }
        return n;
    }

    /** From the chat's menu, the patient's orders of the last three months, then the history of this one. */
    private void openHistory(String nickname, String desc) {
        // Goes from the chat menu to the patient's order list, then opens the history of the order
        // whose description is shown.
        openChat(nickname);
        driver.tap("更多");
        driver.tap("历史咨询");
        assertTrue(driver.current() instanceof ChatHistoryOrderByUserActivity);
        shows(desc);
        driver.tap(desc);
        assertTrue(driver.screen(), driver.current() instanceof ChatHistoryActivity);
    }

    @Test
    public void thePatientsRecentOrdersListAndOpenTheirHistories() throws Exception {
        // The earlier order is closed after being taken, so the list holds one closed and one
        // serving order for the same patient.
        String earlier = order("朵朵妈", "宝宝腹泻两天", true);
        synchronized (BackendServer.state()) {
            BackendServer.state().order(earlier).addProperty("state", "closed");
        }
        order("朵朵妈", "宝宝湿疹怎么护理", true);
        login();
        openChat("朵朵妈");
        driver.tap("更多");
        driver.tap("历史咨询");
        shows("以下为用户朵朵妈近三个月的咨询记录");
        shows("宝宝湿疹怎么护理");
        ((RecyclerView) driver.find("recyView")).scrollToPosition(1);
        shows("宝宝腹泻两天");
        driver.tap("宝宝腹泻两天");
        assertTrue(driver.current() instanceof ChatHistoryActivity);
        assertTrue(listed("宝宝腹泻两天"));
    }

    @Test
    public void theHistoryShowsTwentyAndAPullBringsTheOlderPage() throws Exception {
        String id = order("果果妈", "宝宝便秘三天", true);
        // 24 posted messages plus the order's opening description make 25 in all; the first page
        // holds the newest 20, so message 24 shows and the description does not.
        for (int i = 1; i <= 24; i++) {
            post("/standin/message", "orderId", id, "content", "第" + i + "条");
        }
        login();
        openHistory("果果妈", "宝宝便秘三天");
        assertTrue(listed("第24条"));
        assertEquals(20, shownMessages());
        ListView list = ((ChatHistoryActivity) driver.current()).getListView();
        // The list is put at its top so a downward drag counts as a pull for the older page.
        list.setSelection(0);
        driver.settle(200);
        long t = SystemClock.uptimeMillis();
        // One down event at y 50, fifteen moves in 30 px steps from 80 to 500, then up at 500, all
        // with the same timestamp.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        for (int y = 80; y <= 500; y += 30) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 500, 0));
        // The pull brings the 5 older items, the description among them, making 25.
        assertTrue(listed("宝宝便秘三天"));
        assertEquals(25, shownMessages());
    }

    @Test
    public void theHistoryOfAServingOrderRefreshesItself() throws Exception {
        String id = order("果果妈", "宝宝便秘三天", true);
        login();
        openHistory("果果妈", "宝宝便秘三天");
        synchronized (BackendServer.state()) { // written where no push reaches this screen
            JsonObject message = new JsonObject();
            message.addProperty("sender_type", "0");
            message.addProperty("msgtype", "text");
            message.addProperty("content", "今天好多了");
            message.addProperty("create_time", System.currentTimeMillis());
            BackendServer.state().order(id).getAsJsonArray("messages").add(message);
        }
        // 12 s leaves room for the screen's own periodic reload to pick up the message written
        // straight into the order.
        assertTrue(driver.until(() -> message(m -> says(m, "今天好多了")) != null, 12000));
    }

    @Test
    public void aComplaintNeedsSixCharacters() throws Exception {
        String id = order("朵朵妈", "宝宝湿疹怎么护理", true);
        login();
        openChat("朵朵妈");
        driver.tap("更多");
        driver.tap("投诉用户");
        // Three characters is under the six required, so nothing is stored.
        driver.type("et_complaint_user", "态度差");
        driver.tap("tv_complain_user_confirm");
        assertEquals("最少不能低于6个字！", driver.toast());
        assertTrue(stored(id).get("complaints") == null);
        driver.type("et_complaint_user", "多次辱骂医生，态度恶劣");
        driver.tap("tv_complain_user_confirm");
        assertTrue(driver.until(() -> stored(id).get("complaints") != null, 5000));
        assertEquals("多次辱骂医生，态度恶劣", stored(id).getAsJsonArray("complaints").get(0).getAsJsonObject().get("reason").getAsString());
        // After the complaint is stored, the chat screen closes within 3 s.
        assertTrue(driver.until(() -> !(driver.current() instanceof ChatActivity), 3000));
    }

    @Test
    public void theSummaryIsSentWithTheChosenProduct() throws Exception {
        String id = order("朵朵妈", "宝宝湿疹怎么护理", true);
        login();
        openChat("朵朵妈");
        driver.tap("更多");
        driver.tap("健康小结");
        assertTrue(driver.until(() -> driver.current() instanceof HealthRecordSummaryActivity, 5000));
        shows("宝宝湿疹怎么护理");
        // Sending with no advice is refused with a toast.
        driver.tap("tv_send");
        assertEquals("请输入医生建议", driver.toast());
        driver.type("et_doctor_summary", "保持皮肤湿润，避免过热");
        driver.tap("小儿止咳糖浆");
        // Leaving and returning before sending checks that the typed advice and chosen product
        // survive.
        driver.start(AboutUsActivity.class, null); // away and back before sending
        driver.back();
        assertTrue(driver.current() instanceof HealthRecordSummaryActivity);
        driver.tap("tv_send");
        assertTrue(driver.until(() -> driver.current() instanceof ChatActivity, 5000));
        assertEquals("保持皮肤湿润，避免过热", stored(id).get("advice").getAsString());
        // The chosen product is stored by its id, "2".
        assertEquals("2", stored(id).get("productId").getAsString());
    }

    @Test
    public void theHealthRecordTakesAdviceOfSixCharacters() throws Exception {
        String id = order("朵朵妈", "宝宝湿疹怎么护理", true);
        login();
        openChat("朵朵妈");
        driver.tap("btn_health_record");
        assertTrue(driver.until(() -> driver.current() instanceof HealthyRecordActivity, 5000));
        shows("宝宝湿疹怎么护理");
        assertEquals("咨询", ((TextView) driver.find("tv_problem_label")).getText().toString());
        String described = ((TextView) driver.find("tv_problem_describe")).getText().toString();
        // The description is shown after at least three leading spaces.
        assertTrue(described, described.matches(" {3,}宝宝湿疹怎么护理"));
        driver.type("et_enter_healthy_advise", "多喝水");
        driver.tap("提交");
        // Three characters of advice is refused; six are needed.
        assertEquals("您的建议最少不得低于6个字", driver.toast());
        driver.type("et_enter_healthy_advise", "保持皮肤清洁，外用保湿霜");
        driver.tap("提交");
        assertTrue(driver.until(() -> driver.current() instanceof ChatActivity, 5000));
        assertEquals("保持皮肤清洁，外用保湿霜", stored(id).get("advice").getAsString());
        assertEquals("宝宝湿疹怎么护理", stored(id).getAsJsonObject("record").get("question").getAsString());
    }
}
