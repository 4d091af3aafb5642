/*
 * Checks three chat rules against the test backend. A message for an order other than the open one
 * stays out of the open chat and raises that order's unread badge instead. A closed order's rating
 * in the history shows as stars plus a label. Failed outgoing texts saved on the device load back
 * whole and in order. The first two tests drive the app through the shared driver after seeding
 * orders, while the third calls the message manager directly with no screens at all.
 */
package com.bradaza.healthy.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bradaza.healthy.HealthyTestRunner;
import com.bradaza.healthy.R;
import com.bradaza.healthy.module.chat.ChatMessageManager;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/** The rules the chat rests on: whose messages enter the open chat, how the history's senders are shown, and the failed messages kept on the device. */
@RunWith(HealthyTestRunner.class)
public class ChatRulesTest extends ChatCase {

    @Test
    public void aMessageOnAnotherOrderStaysOutOfTheOpenChatAndCountsAsUnread() throws Exception {
        // This is the order whose chat is opened. Only the second order's id is kept, because that
        // is where the incoming message is addressed.
        order("朵朵妈", "宝宝湿疹怎么护理", true);
        String other = order("果果妈", "宝宝便秘三天", true);
        login();
        openChat("朵朵妈");
        // The second order's patient posts while the first order's chat is open, which is the case
        // under test.
        post("/standin/message", "orderId", other, "content", "大便还是很干");
        assertFalse(listed("大便还是很干"));
        driver.back();
        assertTrue(driver.until(() -> {
            View name = driver.find("果果妈");
            TextView unread = (TextView) ((View) name.getParent()).findViewById(R.id.message_unread_text);
            // The badge is found as a sibling of the name in the same row. The test expects
            // exactly "1" for the single message.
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
            // A sender type of 3 with a text carrying the score and labels is turned into a rating
            // row. The row is then picked out by its msgtype "evaluate".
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
        // Worked case: a score of 4 gives four filled stars and one empty star out of five, and
        // the content view keeps only the label "回复及时" from the text.
        assertEquals("★★★★☆", ((TextView) row.findViewById(R.id.star)).getText().toString());
        assertEquals("回复及时", ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString());
    }

    @Test
    public void failedTextsWithALineBreakLoadBackWholeAndKeepTheOnesAfter() {
        ChatMessageManager manager = new ChatMessageManager(RuntimeEnvironment.getApplication(), "u2001");
        manager.loadFailMessageFromLocal("u2001"); // makes the folder
        List<EMMessage> failed = new ArrayList<>();
        // The first text holds a line break, so a store that split records on lines would yield
        // three messages. The test expects two, with the first keeping its break intact.
        for (String text : new String[]{"先用温水清洗\n再涂保湿霜", "明天再来"}) {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            message.addBody(new EMTextMessageBody(text));
            message.setAttribute("msgtype", "text");
            message.setAttribute("create_time", "1700000000000");
            failed.add(message);
        }
        manager.saveFailMessageToLocal("u2001", failed);
        List<EMMessage> loaded = manager.loadFailMessageFromLocal("u2001");
        assertEquals(2, loaded.size());
        assertEquals("先用温水清洗\n再涂保湿霜", ((EMTextMessageBody) loaded.get(0).getBody()).getMessage());
        assertEquals("明天再来", ((EMTextMessageBody) loaded.get(1).getBody()).getMessage());
    }
}
