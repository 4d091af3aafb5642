/*
 * Tests topic publishing, the my-published list by review state, and re-editing a rejected topic,
 * opening each screen directly with d.start. Checks go to the toasts and to BackendServer's
 * "published" list and its uploaded files map. published() finds a record by exact title. The
 * picture tests wait on files.size() rather than assuming an upload has finished when the picker
 * closes. Rejected topic 603 is expected back at validateStatus "0" after a resubmission with at
 * least 80 characters.
 */
package com.bradaza.healthy.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.bradaza.healthy.HealthyTestRunner;
import com.bradaza.healthy.activity.MyPublishedActivity;
import com.bradaza.healthy.activity.PublishArticalActivity;
import com.bradaza.healthy.activity.ResetPublishArticalActivity3;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;

import server.BackendServer;

/** Publishing a topic with a picture and two tags, my published topics in their three states, and editing a rejected one (started by intent: nothing in the tree leads to these screens). */
@RunWith(HealthyTestRunner.class)
public class MinePublishTest extends MineCase {

    /**
     * Returns the first "published" record whose title matches exactly, or null.
     */
    private static JsonObject published(String title) {
        for (JsonElement e : BackendServer.state().list("published")) {
            if (e.getAsJsonObject().get("title").getAsString().equals(title)) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void aTopicWithAPictureAndTwoTagsGoesToReviewAndShowsAmongMyPublished() throws Exception {
        // Puts one picture on the device before the picker opens, so its grid has a tile to tap.
        Pictures.one(d, "food.png");
        d.login("13800000001", "123456");
        d.start(PublishArticalActivity.class, null);
        // A tag label on screen shows the tags have loaded before they are tapped.
        assertTrue(d.shows("心理"));
        d.type("etv_title", "宝宝湿疹护理");
        d.type("etv_publish", "保持皮肤湿润，衣物选纯棉。");
        d.tap("育儿");
        d.tap("疫苗");
        // A third tag goes over the two-tag limit; the stored tagIds below still hold only the
        // first two.
        d.tap("早教");
        assertEquals("最多选择2个标签", d.toast());
        RecyclerView pictures = (RecyclerView) d.find("recyclerView");
        d.tap(pictures.getChildAt(pictures.getChildCount() - 1)); // the add tile
        d.tap(Pictures.first(d.root()));
        // The button counts chosen pictures out of nine, so one chosen picture reads "完成(1/9)".
        d.tap("完成(1/9)");
        assertTrue(d.current() instanceof PublishArticalActivity);
        assertTrue(d.until(() -> BackendServer.state().files.size() == 1, 8000));
        // Lets pending main-thread work run after the upload is recorded and before publishing.
        d.settle(500);
        d.tap("发表");
        assertEquals("发表成功", d.toast());
        assertTrue(d.until(() -> !(d.current() instanceof PublishArticalActivity), 5000));
        JsonObject topic = published("宝宝湿疹护理");
        // A new topic is stored with validateStatus "0" and shows under the 审核中 tab later in this
        // test.
        assertEquals("0", topic.get("validateStatus").getAsString());
        // The two accepted tags are stored as one comma-joined id string.
        assertEquals("1,4", topic.get("tagIds").getAsString());
        // Only one file was uploaded, so the map's first key is that file; the topic's album entry
        // must be its full URL under base + "/files/".
        String file = BackendServer.state().files.keySet().iterator().next();
        assertEquals(BackendServer.state().base + "/files/" + file, topic.getAsJsonArray("albums").get(0).getAsString());

        d.start(MyPublishedActivity.class, null);
        assertTrue(d.shows("宝宝辅食添加顺序"));
        d.tap("审核中");
        assertTrue(d.shows("宝宝湿疹护理"));
        assertTrue(d.shows("孕期补钙要注意"));
        d.tap("未通过");
        assertTrue(d.shows("退烧药怎么选"));
    }

    @Test
    public void aPhotoFromThePopupsGalleryOrCameraJoinsThePicturesAndIsUploaded() throws Exception {
        d.login("13800000001", "123456");
        d.start(PublishArticalActivity.class, null);
        d.tap("imgSelect");
        d.tap("从相册选择");
        d.givePicture(Pictures.file("rash.png"));
        assertTrue(d.until(() -> BackendServer.state().files.size() == 1, 8000));

        // Server state is not reset within a test, so the camera upload from this second screen
        // raises the count to 2.
        d.start(ResetPublishArticalActivity3.class, null);
        d.tap("imgSelect");
        d.tap("拍照");
        d.givePicture(Pictures.file("rash.png"));
        assertTrue(d.until(() -> BackendServer.state().files.size() == 2, 8000));
    }

    @Test
    public void aRejectedTopicIsEditedWithEnoughTextAndGoesBackToReview() {
        d.login("13800000001", "123456");
        d.start(MyPublishedActivity.class, null);
        d.tap("未通过");
        assertTrue(d.shows("退烧药怎么选"));
        d.tap("重新编辑");
        assertTrue(d.current() instanceof ResetPublishArticalActivity3);
        assertTrue(d.shows("内容需补充出处"));
        d.tap("发表");
        assertEquals("最少输入80个字", d.toast()); // a topic without pictures needs 80 characters

        StringBuilder text = new StringBuilder("退烧药首选对乙酰氨基酚或布洛芬，两种药不要同时使用。");
        while (text.length() < 80) text.append("体温超过38.5度再用药，两次用药间隔至少4到6小时，");
        d.type("etv_publish", text.toString());
        d.tap("发表");
        assertEquals("发表成功", d.toast());
        assertTrue(d.until(() -> d.current() instanceof MyPublishedActivity, 5000));
        // 603 is the rejected topic edited above; its status must return to "0" and its desc must
        // be the typed text.
        JsonObject topic = BackendServer.state().find("published", "id", "603");
        assertEquals("0", topic.get("validateStatus").getAsString());
        assertEquals(text.toString(), topic.get("desc").getAsString());
        // With its only rejected topic resubmitted, the 未通过 tab shows its empty message.
        assertTrue(d.until(() -> d.find("暂无未通过的文章") != null, 8000));

        // opened without an article, the editor still gets its labels, and a picked one asks before leaving
        d.start(ResetPublishArticalActivity3.class, null);
        assertTrue(d.shows("育儿"));
        d.tap("育儿");
        d.back();
        assertTrue(d.shows("确定退出编辑？"));
    }
}
