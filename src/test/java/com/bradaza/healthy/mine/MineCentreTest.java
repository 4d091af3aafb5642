/*
 * Covers the mine tab by driving its screens and then reading the backend account and lists that
 * those screens change. Each test logs in as account 13800000001 on a server reset by MineCase,
 * then opens the tab and waits for the profile name. add() parses lenient JSON into a named
 * backend list, and me() fetches the logged-in account. Together they let a test seed rows before
 * login and check saved fields afterwards. gone() and text() are small view helpers: one polls
 * until a label disappears, the other reads a TextView.
 */
package com.bradaza.healthy.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.bradaza.healthy.HealthyTestRunner;
import com.bradaza.healthy.activity.mine.BankActivity_4_3_1;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import server.BackendServer;

/** The mine tab: personal centre, my info, bank card with its photo, specialty labels. */
@RunWith(HealthyTestRunner.class)
public class MineCentreTest extends MineCase {

    private void mineTab() {
        d.login("13800000001", "123456");
        d.tap("rb_mine");
        assertTrue(d.shows("王医生"));
    }

    private boolean gone(String text) {
        return d.until(() -> d.find(text) == null, 8000);
    }

    private String text(String id) {
        return ((TextView) d.find(id)).getText().toString();
    }

    private static void add(String list, String json) {
        // Gson's parseString reads leniently, which is why the seeds below can use unquoted keys
        // and single-quoted strings.
        BackendServer.state().list(list).add(JsonParser.parseString(json));
    }

    private static JsonObject me() {
        return BackendServer.state().accountByPhone("13800000001");
    }

    @Test
    public void bindsABankCardWithItsPhotoFromTheGallery() throws Exception {
        mineTab();
        d.tap("银行卡");
        assertTrue(d.current() instanceof BankActivity_4_3_1);
        d.type("et_name_in_bind_bank", "王小明");
        d.type("et_bind_bank_card_number", "6222020200112233445");
        d.type("et_bind_bank_name", "工商银行朝阳支行");
        d.tap("绑定");
        // Binding without a photo is refused before anything is sent, with the upload prompt as
        // the toast.
        assertEquals("请上传银行卡照片", d.toast());

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.jpg");
        // A blank 640x400 RGB JPEG is written to the app's cache dir so the gallery answer points
        // at a real, readable file.
        ImageIO.write(new BufferedImage(640, 400, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // Storage read permission is granted before the gallery option is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        d.tap("iv_upload_bank_card_img");
        d.tap("从相册选择");
        // The first intent the app sends outside itself must be a pick action; answering it
        // returns the photo's file URI.
        assertTrue(d.outside().get(0).contains(Intent.ACTION_PICK));
        d.answer(new Intent().setData(Uri.fromFile(photo)));
        // The upload counts as done once the backend holds exactly one file. The short settle then
        // gives the screen time before the second bind tap.
        assertTrue(d.until(() -> BackendServer.state().files.size() == 1, 8000));
        d.settle(500);
        d.tap("绑定");
        assertTrue(d.until(() -> !(d.current() instanceof BankActivity_4_3_1), 8000));
        assertEquals("6222020200112233445", me().get("card_no").getAsString());
        // card_img on the account must be the key of a file the backend actually received.
        assertTrue(BackendServer.state().files.containsKey(me().get("card_img").getAsString()));

        d.settle(1500); // the tab reloads the profile on return
        d.tap("银行卡");
        assertTrue(d.shows("6222020200112233445"));
        // Reopened with a card already bound, the number field is disabled and the bind button is
        // gone.
        assertFalse(d.find("et_bind_bank_card_number").isEnabled());
        assertNull(d.find("绑定"));
    }

    @Test
    public void personalCentreShowsTheProfileAndMyInfo() {
        // A closed two-star order and a new follower are added before login. The expected 3, 50%
        // and 4 count these rows together with whatever the reset seeded.
        add("orders", "{id: 1101, consulterId: 2001, doctorId: 1, state: 'closed', stars: 2, payType: '1', orderType: 0, firstDistributeType: 0, desc: '夜里哭闹', time: " + System.currentTimeMillis() + ", messages: []}");
        add("follows", "{doctorId: 1, consulterId: 2002, create_time: " + System.currentTimeMillis() + ", attention: false, sign: false}");
        mineTab();
        assertTrue(d.shows("儿科"));
        assertEquals("3", text("tv_order_count_doctor"));
        assertEquals("50%", text("tv_order_good_rate_doctor"));
        assertEquals("4", text("tv_qr_code_count_doctor"));
        // The message dot shows while notice 701 has not been read by account 1.
        assertTrue(d.find("point_mine_message_doctor").isShown());

        // Notice 701 is marked read directly in the backend. The dot must then clear after
        // returning from the info screen, with no tap on the notice.
        BackendServer.state().find("notices", "id", "701").getAsJsonArray("readBy").add(1);
        d.tap("iv_mine_info_detail_doctor");
        assertTrue(d.shows("朝阳医院"));
        assertEquals("北京市 北京市 朝阳区", text("tv_my_city_doctor"));
        assertEquals("本科", text("tv_my_education_doctor"));
        assertEquals("5-10年", text("tv_my_work_years_doctor"));
        d.tap("img_return_in_person_info");
        assertTrue(d.until(() -> d.find("point_mine_message_doctor") == null, 8000));
    }

    @Test
    public void specialtyLabelsViewAndEdit() {
        mineTab();
        d.tap("我的标签");
        assertTrue(d.shows("发热"));
        assertTrue(d.shows("孕期营养"));
        assertNull(d.find("咳嗽"));
        d.tap("编辑");
        d.tap("咳嗽");
        d.tap("孕期营养");
        d.tap("保存");
        // Adding one label and removing another must save good_label as "11,12", and the shown
        // list must follow.
        assertTrue(d.until(() -> "11,12".equals(me().get("good_label").getAsString()), 8000));
        assertTrue(d.shows("咳嗽"));
        // gone() waits for the removed label instead of checking once, because it disappears only
        // after the save.
        assertTrue(gone("孕期营养"));
    }

    @Test
    public void labelsNeedOneAndAllTakesTheWholeGroup() {
        mineTab();
        d.tap("我的标签");
        assertTrue(d.shows("发热"));
        d.tap("清空");
        d.tap("确定");
        // Clearing and confirming empties good_label on the server right away, before any save
        // tap.
        assertTrue(d.until(() -> me().get("good_label").getAsString().isEmpty(), 8000));
        assertTrue(d.shows("请选择您擅长的标签"));
        d.tap("保存");
        // Saving with no label chosen is refused on the screen, with no server write.
        assertEquals("请选择至少一个标签", d.toast());
        d.tap("全部");
        d.tap("保存");
        // The all choice selects the whole group, saved as the three ids 11,12,13.
        assertTrue(d.until(() -> "11,12,13".equals(me().get("good_label").getAsString()), 8000));
        assertTrue(d.shows("腹泻"));
    }
}
