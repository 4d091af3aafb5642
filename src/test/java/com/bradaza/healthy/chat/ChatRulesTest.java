package com.bradaza.healthy.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bradaza.healthy.HealthyTestRunner;
import com.bradaza.healthy.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;

import server.BackendServer;

/** The rules the chat rests on: whose messages enter the open chat, and how the history's senders are shown. */
@RunWith(HealthyTestRunner.class)
public class ChatRulesTest extends ChatCase {

    @Test
    public void aMessageOnAnotherOrderStaysOutOfTheOpenChatAndCountsAsUnread() throws Exception {
        order("朵朵妈", "宝宝湿疹怎么护理", true);
        String other = order("果果妈", "宝宝便秘三天", true);
        login();
        openChat("朵朵妈");
        post("/standin/message", "orderId", other, "content", "大便还是很干");
        assertFalse(listed("大便还是很干"));
        driver.back();
        assertTrue(driver.until(() -> {
            View name = driver.find("果果妈");
            TextView unread = (TextView) ((View) name.getParent()).findViewById(R.id.message_unread_text);
            return unread.getVisibility() == View.VISIBLE && "1".equals(unread.getText().toString());
        }, 5000));
    }

    @Test
    public void aPatientsRatingInTheHistoryShowsAsStarsAndLabels() throws Exception {
        String id = order("朵朵妈", "宝宝湿疹怎么护理", true);
        synchronized (BackendServer.state()) {
            JsonObject o = BackendServer.state().order(id);
            o.addProperty("state", "closed");
            JsonObject rating = new JsonObject();
            rating.addProperty("sender_type", "3");
            rating.addProperty("msgtype", "text");
            rating.addProperty("content", "用户对本次咨询满意度为4星，回复及时。专业，耐心");
            rating.addProperty("create_time", System.currentTimeMillis());
            o.getAsJsonArray("messages").add(rating);
        }
        login();
        driver.tap("rb_message");
        driver.tap("联络人");
        openChat("朵朵妈");
        View row = row(m -> "evaluate".equals(m.getStringAttribute("msgtype", "")));
        assertEquals("★★★★☆", ((TextView) row.findViewById(R.id.star)).getText().toString());
        assertEquals("回复及时", ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString());
    }
}
