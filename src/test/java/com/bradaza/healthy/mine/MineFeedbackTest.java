/*
 * Covers feedback through both feedback screens, each started directly by intent. The stored
 * feedback list starts with one seeded entry, so anything newly sent is read back at index 1. The
 * newer screen enforces a minimum length, attaches one picture chosen in the image picker and then
 * opens the answer screen. The test then writes a reply into the stored record, reopens the answer
 * screen and marks the reply solved. It ends by taking a photo from the popup and checking that a
 * second file is uploaded. The older screen is only checked for sending its text.
 */
package com.bradaza.healthy.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.bradaza.healthy.HealthyTestRunner;
import com.bradaza.healthy.activity.header.GetQuestionAnswerActivity;
import com.bradaza.healthy.activity.header.SendQuestionActivity;
import com.bradaza.healthy.activity.header.SendQuestionActivityNew;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import server.BackendServer;

/** Feedback with a picture from the image picker, its length rule, the answer marked solved, and the older feedback screen (started by intent: no tile of the tree leads to them). */
@RunWith(HealthyTestRunner.class)
public class MineFeedbackTest extends MineCase {

    private static JsonArray feedback() {
        return BackendServer.state().list("feedback");
    }

    @Test
    public void feedbackWithAPictureIsSentThenItsAnswerIsMarkedSolved() throws Exception {
        // Prepares screen.png before login so the picker and the camera step later have a picture
        // to hand back.
        Pictures.one(d, "screen.png");
        d.login("13800000001", "123456");
        d.start(SendQuestionActivityNew.class, null);
        d.type("etv_question", "排队时收不到提醒");
        d.type("phone", "13800000001");
        d.tap("提交");
        // The first text is under 15 characters, so it is refused and the list still holds only
        // its seeded entry.
        assertEquals("反馈内容不能低于15个字", d.toast());
        assertEquals(1, feedback().size());

        d.type("etv_question", "排队派单时手机没有响铃，也没有震动提醒，错过了两个订单。");
        RecyclerView pictures = (RecyclerView) d.find("recyclerView");
        // The last child of the picture grid is the tile that opens the picker.
        d.tap(pictures.getChildAt(pictures.getChildCount() - 1)); // the add tile
        assertTrue(d.current() instanceof ImageGridActivity);
        d.tap(Pictures.first(d.root()));
        // The done button's label carries the count chosen out of nine.
        d.tap("完成(1/9)");
        assertTrue(d.current() instanceof SendQuestionActivityNew);
        assertTrue(d.until(() -> BackendServer.state().files.size() == 1, 8000));
        d.settle(500);
        d.tap("提交");
        assertEquals("反馈成功", d.toast());
        assertTrue(d.current() instanceof GetQuestionAnswerActivity);
        assertTrue(d.shows("排队派单时手机没有响铃，也没有震动提醒，错过了两个订单。"));
        JsonObject sent = feedback().get(1).getAsJsonObject();
        String file = BackendServer.state().files.keySet().iterator().next();
        // The stored image URL is the backend base, then /files/, then the key of the only
        // uploaded file.
        assertEquals(BackendServer.state().base + "/files/" + file, sent.get("image").getAsString());
        assertTrue(d.find("已解决") == null); // no answer yet

        // Writing content_back straight into the stored record stands in for the reply; reopening
        // the answer screen loads it.
        sent.addProperty("content_back", "请在消息设置中打开响铃和震动。");
        d.back();
        d.start(GetQuestionAnswerActivity.class, null);
        assertTrue(d.shows("请在消息设置中打开响铃和震动。"));
        d.tap("已解决");
        assertEquals("提交成功", d.toast());
        // The solved flag is stored as the string "1".
        assertEquals("1", sent.get("solved").getAsString());

        // a photo taken from the popup is added and uploaded too
        d.start(SendQuestionActivityNew.class, null);
        d.tap("uploadImage");
        d.tap("拍照");
        // Grants the permission prompt so the camera step can hand back the picture.
        d.permit(true);
        d.givePicture(Pictures.file("screen.png"));
        // The camera picture raises the upload count from one to two.
        assertTrue(d.until(() -> BackendServer.state().files.size() == 2, 8000));
    }

    @Test
    public void theOlderFeedbackScreenSendsItsTextToo() {
        d.login("13800000001", "123456");
        d.start(SendQuestionActivity.class, null);
        d.type("etv_question", "消息列表有时不刷新，需要退出重进才能看到新消息。");
        d.type("phone", "13800000001");
        d.tap("提交");
        assertEquals("反馈成功", d.toast());
        // Index 1 again, because the seeded entry sits at index 0.
        assertEquals("消息列表有时不刷新，需要退出重进才能看到新消息。", feedback().get(1).getAsJsonObject().get("content").getAsString());
    }
}
