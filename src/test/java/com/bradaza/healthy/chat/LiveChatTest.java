/*
 * Drives the doctor's side of an open order chat against the test backend. It covers sending
 * expressions, pictures, voice notes, common phrases and product offers, resending a failed text,
 * ending or returning the order, and how a patient's links, pictures, voice notes and avatar
 * behave. Each test seeds an order, logs in and opens its chat. It then checks the backend's
 * stored history through last or the order's fields, and the rendered row through row. Patient
 * traffic either goes into the stored history before login or is posted to the backend's chat send
 * path while the chat is open.
 */
package com.bradaza.healthy.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.bradaza.healthy.HealthyTestRunner;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.WebActivity;
import com.bradaza.healthy.activity.chat.ChatActivity;
import com.bradaza.healthy.activity.chat.ConsulterInfoActivity;
import com.bradaza.healthy.activity.chat.ShowCompleteImageActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import server.BackendServer;

/** The live chat on an order: what the doctor sends, what the patient sends, and the actions on the order. */
@RunWith(HealthyTestRunner.class)
public class LiveChatTest extends ChatCase {

    /** The last message of the order's history at the stand-in. */
    private static JsonObject last(String orderId) {
        // The stored history is appended in order, so its last element is the newest message. An
        // empty history would make the index -1 and throw.
        JsonArray all = stored(orderId).getAsJsonArray("messages");
        return all.get(all.size() - 1).getAsJsonObject();
    }

    /** The patient of the order sends a picture or voice through the chat stand-in. */
    private static void patientSends(String orderId, String type, String file, String msgtype) throws Exception {
        // The sender is "u" plus the order's consulterId, and the receiver is the logged-in
        // doctor's chat id. The attrs JSON ties the message to the order, and the URL points at
        // the backend's /files path. The tests pair type image with msgtype picture, and type
        // voice with msgtype audio.
        post("/standin/chat/send", "from", "u" + stored(orderId).get("consulterId").getAsString(), "to", "d13800000001",
                "type", type, "url", BackendServer.state().base + "/files/" + file, "length", "3",
                "attrs", "{\"type\":\"1\",\"order_id\":\"" + orderId + "\",\"msgtype\":\"" + msgtype + "\"}");
    }

    @Test
    public void expressionsAreTypedAsPicturesAndAnEmptyMessageIsNotSent() throws Exception {
        String id = order("朵朵妈", "宝宝湿疹怎么护理", true);
        login();
        openChat("朵朵妈");
        driver.tap("btn_send");
        // Tapping send with an empty field must put no message with empty text into the chat.
        assertNull(message(m -> says(m, "")));

        driver.tap("btn_expression");
        GridView panel = (GridView) driver.find("gv_expression");
        driver.tap(panel.getChildAt(3));
        driver.tap(panel.getChildAt(5));
        // getChildAt counts only laid-out children, so position 100 is first scrolled into view
        // and then reached as 100 minus the first visible position. For example, if position 80 is
        // first visible, child 20 is tapped.
        panel.setSelection(100);
        driver.settle(300);
        driver.tap(panel.getChildAt(100 - panel.getFirstVisiblePosition()));
        // The test expects the three taps to leave exactly "[e3]" in the field.
        assertEquals("[e3]", ((TextView) driver.find("et_sendmessage")).getText().toString());
        driver.tap("btn_send");
        // The backend receives the text as typed, in its bracket code, while the bubble draws it
        // as a picture.
        assertTrue(driver.until(() -> "[e3]".equals(last(id).get("content").getAsString()), 5000));
        TextView bubble = (TextView) row(m -> says(m, "[e3]")).findViewById(R.id.tv_chatcontent);
        // The range 0 to 4 covers the four characters of "[e3]". Exactly one ImageSpan there means
        // the code was drawn as a single image.
        assertEquals(1, ((Spanned) bubble.getText()).getSpans(0, 4, ImageSpan.class).length);
    }

    @Test
    public void aPictureFromTheGalleryIsSent() throws Exception {
        String id = order("朵朵妈", "宝宝湿疹怎么护理", true);
        login();
        openChat("朵朵妈");
        File picture = new File(driver.current().getCacheDir(), "rash.png");
        // A solid 40 by 40 bitmap, written as PNG into the activity's cache, is the file the
        // gallery reply points at.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        driver.tap("btn_picture");
        driver.answer(new Intent().setData(Uri.fromFile(picture))); // the gallery hands back the picked picture
        // The backend records the upload with msgtype "picture". Up to 8 seconds are allowed for
        // it.
        assertTrue(driver.until(() -> "picture".equals(last(id).get("msgtype").getAsString()), 8000));
        View sent = row(m -> m.getType() == EMMessage.Type.IMAGE);
        assertEquals(View.VISIBLE, sent.findViewById(R.id.iv_sendPicture).getVisibility());
        // A hidden status view means the sent row carries no failure mark.
        assertEquals(View.GONE, sent.findViewById(R.id.msg_status).getVisibility());
    }

    @Test
    public void aHeldVoiceNoteIsSent() throws Exception {
        String id = order("朵朵妈", "宝宝湿疹怎么护理", true);
        login();
        openChat("朵朵妈");
        View speak = driver.find("btn_press_to_speak");
        // A press, a 1.2 second hold and a release make the recording. Both events land on the
        // same point inside the button.
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        driver.settle(1200);
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(driver.until(() -> "audio".equals(last(id).get("msgtype").getAsString()), 8000));
        // The stored content of a voice note ends with the AMR extension.
        assertTrue(last(id).get("content").getAsString().endsWith(".amr"));
        assertNotNull(row(m -> m.getBody() instanceof EMVoiceMessageBody).findViewById(R.id.iv_voice));
    }

    @Test
    public void aFailedTextIsResentFromItsMark() throws Exception {
        String id = order("朵朵妈", "宝宝湿疹怎么护理", true);
        login();
        openChat("朵朵妈");
        synchronized (BackendServer.state()) { // the server refuses for a moment
            BackendServer.state().order(id).addProperty("state", "closed");
        }
        driver.type("et_sendmessage", "先用温水清洗");
        driver.tap("btn_send");
        // With the order closed the send fails: a toast is shown and the row keeps the text with a
        // visible status mark.
        assertEquals("发送失败，请重试", driver.toast());
        View mark = row(m -> says(m, "先用温水清洗")).findViewById(R.id.msg_status);
        assertEquals(View.VISIBLE, mark.getVisibility());

        // Reopening the order before tapping the mark is what lets the resend succeed. The same
        // mark view is then expected to hide.
        synchronized (BackendServer.state()) {
            BackendServer.state().order(id).addProperty("state", "serving");
        }
        driver.tap(mark);
        assertTrue(driver.until(() -> "先用温水清洗".equals(last(id).get("content").getAsString()), 5000));
        assertEquals(View.GONE, mark.getVisibility());
    }

    @Test
    public void aCommonPhraseFillsTheInput() throws Exception {
        String id = order("朵朵妈", "宝宝湿疹怎么护理", true);
        login();
        openChat("朵朵妈");
        driver.tap("btn_usual_reply");
        // The phrase must be listed before it can be tapped. Tapping it fills the input, but
        // nothing is sent until btn_send.
        shows("您好，我是儿科医生，请详细描述一下宝宝的情况。");
        driver.tap("您好，我是儿科医生，请详细描述一下宝宝的情况。");
        driver.tap("btn_send");
        assertTrue(driver.until(() -> "您好，我是儿科医生，请详细描述一下宝宝的情况。".equals(last(id).get("content").getAsString()), 5000));
    }

    @Test
    public void aGrabbedOrdersFirstReplyOffersItsBrandsProduct() throws Exception {
        // false leaves the order untaken, so it appears in the grab hall. brandId 1 ties it to the
        // brand whose product is offered after the first reply.
        String id = order("果果妈", "宝宝便秘三天", false);
        synchronized (BackendServer.state()) {
            BackendServer.state().order(id).addProperty("brandId", 1);
        }
        login();
        driver.tap("rb_rob");
        shows("果果妈");
        driver.tap("果果妈");
        // driver.screen() is the assertion message, so the screen is dumped if the chat never
        // opens.
        assertTrue(driver.screen(), driver.until(() -> driver.current() instanceof ChatActivity, 5000));
        // Waits up to 3 seconds for the signing prompt and ignores the result. The prompt is then
        // dismissed with its cancel button.
        driver.until(() -> driver.find("tv_sign_cancel") != null, 3000);
        driver.tap("tv_sign_cancel");
        driver.type("et_sendmessage", "多吃蔬菜水果");
        driver.tap("btn_send");
        shows("【益生菌】产品");
        driver.tap("立即推荐");
        // Accepting the offer stores the product id "11" as the order's medicinePush_id at the
        // backend.
        assertTrue(driver.until(() -> "11".equals(stored(id).get("medicinePush_id").getAsString()), 5000));
    }

    @Test
    public void endingAsksBothAnswersThenInvitesTheEvaluation() throws Exception {
        String id = order("朵朵妈", "宝宝湿疹怎么护理", true);
        login();
        openChat("朵朵妈");
        driver.tap("btn_evaluate");
        driver.tap("已解决");
        driver.tap("tv_confirm_end_order");
        // Only one of the two questions is answered here, so ending is refused with a toast.
        assertEquals("请完成全部选择!", driver.toast());
        driver.tap("是");
        driver.tap("tv_confirm_end_order");
        assertTrue(driver.until(() -> "邀请用户评价成功!".equals(driver.toast()), 5000));
        JsonObject order = stored(id);
        assertEquals("closed", order.get("state").getAsString());
        // Both answers are the first option, which is stored as "1".
        assertEquals("1", order.get("problem").getAsString());
        assertEquals("1", order.get("result").getAsString());
    }

    @Test
    public void returningTheOrderNeedsAReasonOfSixCharacters() throws Exception {
        String id = order("朵朵妈", "宝宝湿疹怎么护理", true);
        login();
        openChat("朵朵妈");
        driver.tap("btn_return_order");
        driver.type("et_exit_chat", "不合适");
        driver.tap("tv_exit_chat_confirm");
        // Worked case: "不合适" has 3 characters, under the minimum of 6, so the return is refused
        // and the field is emptied. The 9-character reason below passes.
        assertEquals("最少不能低于6个字！", driver.toast());
        assertEquals("", ((TextView) driver.find("et_exit_chat")).getText().toString());
        driver.type("et_exit_chat", "该问题需要线下就诊");
        driver.tap("tv_exit_chat_confirm");
        assertTrue(driver.until(() -> "退单成功".equals(driver.toast()), 5000));
        assertTrue(driver.current() instanceof com.bradaza.healthy.activity.HealthyMainActivity);
        // A returned order ends in state "refund", with its reason stored verbatim.
        assertEquals("refund", stored(id).get("state").getAsString());
        assertEquals("该问题需要线下就诊", stored(id).get("cancelReason").getAsString());
    }

    @Test
    public void aLinkInAMessageOpensInTheAppsBrowser() throws Exception {
        String id = order("朵朵妈", "宝宝湿疹怎么护理", true);
        String url = BackendServer.state().base + "/h5/article?id=101";
        synchronized (BackendServer.state()) { // the service's notice in the order's history
            JsonObject notice = new JsonObject();
            // Sender type 18 with msgtype html is a service notice, and its anchor becomes
            // clickable text in the row.
            notice.addProperty("sender_type", "18");
            notice.addProperty("msgtype", "html");
            notice.addProperty("content", "请阅读<a href='" + url + "'>湿疹护理指南</a>");
            notice.addProperty("create_time", System.currentTimeMillis());
            BackendServer.state().order(id).getAsJsonArray("messages").add(notice);
        }
        login();
        openChat("朵朵妈");
        TextView link = (TextView) row(m -> "html".equals(m.getStringAttribute("msgtype", ""))).findViewById(R.id.tv_chatcontent);
        Spanned text = (Spanned) link.getText();
        // The tags are dropped from the shown text, but the anchor's label stays.
        assertEquals("请阅读湿疹护理指南", text.toString());
        // The first ClickableSpan is invoked directly instead of touching its place in the text.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
        driver.settle(500);
        assertTrue(driver.current() instanceof WebActivity);
        // The link loads unchanged in the app's own web screen.
        assertEquals(url, shadowOf((WebView) driver.current().findViewById(R.id.web)).getLastLoadedUrl());
    }

    @Test
    public void aPatientsPictureOpensFullScreen() throws Exception {
        String id = order("朵朵妈", "宝宝湿疹怎么护理", true);
        login();
        openChat("朵朵妈");
        patientSends(id, "image", "rash.png", "picture");
        // Waits until the pushed picture is rendered as an image row before tapping its picture
        // view.
        assertTrue(driver.until(() -> row(m -> m.getType() == EMMessage.Type.IMAGE) != null, 5000));
        driver.tap(row(m -> m.getType() == EMMessage.Type.IMAGE).findViewById(R.id.iv_sendPicture));
        assertTrue(driver.current() instanceof ShowCompleteImageActivity);
        // The full-screen viewer is handed the remote URL of the picture.
        assertEquals(BackendServer.state().base + "/files/rash.png", driver.current().getIntent().getStringExtra("currrentImgPath"));
    }

    @Test
    public void aPatientsVoiceNoteArrivesAsALocalFile() throws Exception {
        String id = order("朵朵妈", "宝宝湿疹怎么护理", true);
        // The bytes are stored at the backend as cry.amr, so the download can be compared with
        // them exactly.
        byte[] sound = {'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3};
        synchronized (BackendServer.state()) {
            BackendServer.state().files.put("cry.amr", sound);
        }
        login();
        openChat("朵朵妈");
        patientSends(id, "voice", "cry.amr", "audio");
        assertTrue(driver.until(() -> row(m -> m.getType() == EMMessage.Type.VOICE) != null, 5000));
        EMMessage voice = message(m -> m.getType() == EMMessage.Type.VOICE);
        File file = new File(((EMVoiceMessageBody) voice.getBody()).getLocalUrl());
        // The patient's voice note is saved under the app's private files directory.
        assertTrue(file.getPath().startsWith(driver.current().getFilesDir().getPath()));
        // ISO-8859-1 maps each byte to exactly one character, so comparing the two strings
        // compares the bytes one for one.
        assertEquals(new String(sound, "ISO-8859-1"), new String(Files.readAllBytes(file.toPath()), "ISO-8859-1"));
    }

    @Test
    public void thePatientsAvatarOpensTheirProfile() throws Exception {
        order("朵朵妈", "宝宝湿疹怎么护理", true);
        login();
        openChat("朵朵妈");
        // The avatar is taken from the row of the patient's opening question.
        driver.tap(row(m -> says(m, "宝宝湿疹怎么护理")).findViewById(R.id.iv_userhead));
        assertTrue(driver.current() instanceof ConsulterInfoActivity);
        shows("朵朵妈");
        // The profile shows fallback words for the area and the baby's sex when neither is set.
        assertEquals("待选择", ((TextView) driver.find("user_area_value")).getText().toString());
        assertEquals("未知", ((TextView) driver.find("baby_sex_value")).getText().toString());
    }
}
