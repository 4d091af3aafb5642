/*
 * Tests the QR screens. Which screen the 二维码 entry opens depends on the account's qrcode_status
 * and remark in BackendServer's state. The seeded account gets QROwnActivity. withoutCode() sets
 * status 2 and an empty remark, which gives QRUnOwnedActivity. A successful application sets
 * status 0, which leads to QRActivity. Shares are observed through OnekeyShare.SHARED, a list of
 * share-parameter maps: tests note its size before tapping and then read the newest entry. The
 * scan-record and invite tests reach their screens from the mine tab.
 */
package com.bradaza.healthy.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.bradaza.healthy.HealthyTestRunner;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.activity.header.QRActivity;
import com.bradaza.healthy.activity.header.QROwnActivity;
import com.bradaza.healthy.activity.header.QRUnOwnedActivity;
import com.bradaza.healthy.activity.mine.InviteActivity;
import com.bradaza.healthy.activity.mine.QRDetailActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import onekeyshare.OnekeyShare;
import server.BackendServer;

/** The QR code by its state (own: show and share; none: bind or apply; applied), its records by month, and inviting friends. */
@RunWith(HealthyTestRunner.class)
public class MineQrTest extends MineCase {

    /**
     * Returns the live account object, so addProperty calls on it change the state the app reads
     * next.
     */
    private static JsonObject me() {
        return BackendServer.state().accountByPhone("13800000001");
    }

    /**
     * Newest share entry; it throws if the list is empty, so call it only after waiting for the
     * list to grow.
     */
    private static HashMap<String, Object> lastShare() {
        return OnekeyShare.SHARED.get(OnekeyShare.SHARED.size() - 1);
    }

    private void withoutCode() {
        // Set before login so the state is already there when the home screen first loads it.
        me().addProperty("qrcode_status", 2);
        me().addProperty("remark", "");
        d.login("13800000001", "123456");
        d.tap("二维码");
        assertTrue(d.current() instanceof QRUnOwnedActivity);
    }

    @Test
    public void anOwnedCodeShowsAndIsSharedToMoments() {
        d.login("13800000001", "123456");
        d.tap("二维码");
        assertTrue(d.current() instanceof QROwnActivity);
        assertTrue(d.shows("编码：QR10001"));
        assertTrue(d.shows("朝阳医院"));
        // Counts from a snapshot rather than zero, so entries already in SHARED do not matter.
        int shared = OnekeyShare.SHARED.size();
        d.tap("分享");
        d.tap("朋友圈");
        assertTrue(d.until(() -> OnekeyShare.SHARED.size() == shared + 1, 5000));
        assertEquals("WechatMoments", lastShare().get("platform"));
        // The shared image is the server's h5 QR page for this account's code.
        assertEquals(BackendServer.state().base + "/h5/qr?code=QR10001", lastShare().get("imageUrl"));
    }

    @Test
    public void withoutACodeOneIsBoundByItsNumberUnlessAnotherDoctorHasIt() {
        // Gives another account QR30003, so binding that code must be refused.
        BackendServer.state().accountByPhone("13800000003").addProperty("remark", "QR30003");
        withoutCode();
        d.tap("绑定");
        // An empty code is rejected before any lookup.
        assertEquals("请输入二维码", d.toast());
        d.type("etvQR", "QR30003");
        d.tap("绑定");
        assertEquals("该二维码编码已被绑定", d.toast());

        d.type("etvQR", "QR40004");
        d.tap("绑定");
        assertTrue(d.until(() -> !(d.current() instanceof QRUnOwnedActivity), 5000));
        // A successful bind stores the code in the account's remark.
        assertEquals("QR40004", me().get("remark").getAsString());
        d.settle(1000); // the home screen reloads the code's state
        d.tap("二维码");
        assertTrue(d.current() instanceof QROwnActivity);
        assertTrue(d.shows("编码：QR40004"));
    }

    @Test
    public void applyingForACodeLeadsToTheWaitingScreenFromThenOn() {
        withoutCode();
        // Keeps the real token so it can be put back after the expired-token check.
        String token = HealthyApplication.getInstance().mShared.getString("token", "");
        // A token the server does not know makes the request fail with the re-login toast, and the
        // screen stays where it is.
        HealthyApplication.getInstance().editor.putString("token", "expired").commit();
        d.tap("申请编码");
        assertEquals("登录信息已失效，请重新登录", d.toast());
        assertTrue(d.current() instanceof QRUnOwnedActivity);
        HealthyApplication.getInstance().editor.putString("token", token).commit();
        d.tap("申请编码");
        assertEquals("申请成功，客服在24小时内会联系您", d.toast());
        assertTrue(d.current() instanceof QRActivity);
        // The server records the application as qrcode_status 0.
        assertTrue(d.until(() -> me().get("qrcode_status").getAsInt() == 0, 5000));
        d.back();
        // After going back, the reloaded home screen must send 二维码 to the waiting screen.
        d.settle(1000);
        d.tap("二维码");
        assertTrue(d.current() instanceof QRActivity);
    }

    @Test
    public void scanRecordsShowByTheChosenMonth() {
        // Two months back, on the 15th, gives a month other than the current one and a day that
        // exists in every month.
        Calendar earlier = Calendar.getInstance();
        earlier.add(Calendar.MONTH, -2);
        earlier.set(Calendar.DAY_OF_MONTH, 15);
        // One record is for now and one for the earlier month; only the current month's record
        // shows at first.
        BackendServer.state().list("qrRecords").add(JsonParser.parseString("{\"doctorId\": 1, \"createTime\": "
                + System.currentTimeMillis() + ", \"name\": \"孙妈妈\", \"type\": \"新关注\"}"));
        BackendServer.state().list("qrRecords").add(JsonParser.parseString("{\"doctorId\": 1, \"createTime\": "
                + earlier.getTimeInMillis() + ", \"name\": \"周爸爸\", \"type\": \"取消关注\"}"));
        d.login("13800000001", "123456");
        d.tap("rb_mine");
        d.tap("ll_qr_code_count_doctor");
        assertTrue(d.current() instanceof QRDetailActivity);
        assertTrue(d.shows("孙妈妈"));
        assertTrue(d.find("周爸爸") == null);

        d.tap("选择时间");
        List<NumberPicker> wheels = new ArrayList<>();
        pickers(d.root(), wheels);
        // The wheels are year, month and day in that order; Calendar.MONTH is 0-based, so 1 is
        // added to it.
        wheels.get(0).setValue(earlier.get(Calendar.YEAR));
        wheels.get(1).setValue(earlier.get(Calendar.MONTH) + 1);
        wheels.get(2).setValue(15);
        d.tap("确定");
        assertTrue(d.shows("周爸爸"));
        assertTrue(d.shows("取消关注"));
        assertTrue(d.find("孙妈妈") == null);
        // The header pads the month to two digits; for example March shows as "03月".
        assertTrue(d.shows(earlier.get(Calendar.YEAR) + "年" + String.format("%02d", earlier.get(Calendar.MONTH) + 1) + "月"));
    }

    /**
     * Collects NumberPickers depth-first in child order, which is what gives the year, month, day
     * order used above.
     */
    private static void pickers(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) pickers(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void anInvitationCarriesTheSignedRegisterLinkBySms() throws Exception {
        d.login("13800000001", "123456");
        d.tap("rb_mine");
        assertTrue(d.shows("王医生"));
        d.tap("rl_my_invite_gift");
        assertTrue(d.current() instanceof InviteActivity);
        int shared = OnekeyShare.SHARED.size();
        d.tap("短信");
        assertTrue(d.until(() -> OnekeyShare.SHARED.size() == shared + 1, 5000));
        // Expected signature: the uppercase hex MD5 of the invite code's UTF-8 bytes, zero-padded
        // to 32 digits because BigInteger drops leading zeros.
        String md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest("WANG01".getBytes("UTF-8"))));
        assertEquals("ShortMessage", lastShare().get("platform"));
        // Only the end of the text is checked, since the link follows the message wording.
        assertTrue(lastShare().get("text").toString().endsWith(
                HealthyTestRunner.SERVER.baseUrl() + "/invite/register?code=WANG01&p=" + md5));
    }
}
