/*
 * Each test drives the real app screens through the shared Driver, typing into views by id and
 * tapping by text or id, against BackendServer, whose state is reset before every test. Results
 * are checked in three places: the activity the app lands on, the server's account JSON and stored
 * files, and the two SharedPreferences stores the app writes. Some tests edit a server account
 * before logging in to force a routing branch. The photo helpers write a real JPEG to disk and
 * hand it back as the gallery or camera result. uploadsDone then waits for the server's file count
 * and for any picker window to close.
 */
package com.bradaza.healthy.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradaza.healthy.Driver;
import com.bradaza.healthy.HealthyTestRunner;
import com.bradaza.healthy.activity.HealthyMainActivity;
import com.bradaza.healthy.activity.login.BaseInfoActivity_4_3_1;
import com.bradaza.healthy.activity.login.LoginActivity;
import com.bradaza.healthy.activity.login.SelectRoleActivity;
import com.bradaza.healthy.activity.login.SelectRoleDoctorInfoFirActivity;
import com.bradaza.healthy.activity.login.SelectRoleGovInfoFirActivity;
import com.bradaza.healthy.activity.login.ValidateForGovActivity;
import com.bradaza.healthy.activity.login.VerifyActivity_4_3_1;
import com.bradaza.healthy.activity.mine.SettingActivity;
import com.bradaza.healthy.application.HealthyApplication;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import server.BackendServer;
import widget.WheelView;

/** Log in, register, forgotten password, log out, session conflicts, and the identity review forms. */
@RunWith(HealthyTestRunner.class)
public class AccountJobsTest {

    /**
     * JUnit builds a fresh instance for each test method, so each test gets its own Driver.
     */
    private final Driver d = new Driver();

    @Before
    public void fresh() throws Exception {
        // Tests change accounts, tokens, SMS codes and uploaded files, so without this reset one
        // test's edits would decide another test's routing.
        HealthyTestRunner.SERVER.reset();
    }

    @After
    public void finishAll() {
        // Closes every activity left open so the next test does not start on top of this one's
        // back stack.
        d.finishAll();
    }

    /**
     * Returns the server's own account object, so addProperty on it changes what later logins are
     * answered with; it is null when no account has this phone.
     */
    private static JsonObject account(String phone) {
        return BackendServer.state().accountByPhone(phone);
    }

    /**
     * The main store, holding at least token, type and good_label as read by these tests.
     */
    private static SharedPreferences prefs() {
        return HealthyApplication.getInstance().mShared;
    }

    /**
     * The login store, holding loginName, password and the isSaved flag for the remember-password
     * box.
     */
    private static SharedPreferences loginPrefs() {
        return HealthyApplication.getInstance().mShared_login;
    }

    /**
     * The first toast read is thrown away and the returned one is read after the tap and a 700 ms
     * settle, so a toast from an earlier step is not mistaken for this tap's answer.
     */
    private String toastAfter(String tap) {
        d.toast();
        d.tap(tap);
        d.settle(700);
        return d.toast();
    }

    /** Registers a new account on the register screen, as a person does; ends on the screen it routes to. */
    private void register(String phone, String password) {
        d.start(LoginActivity.class, null);
        d.tap("注册");
        d.type("tv_regeist_phone", phone);
        d.tap("获取验证码");
        // Gives the code request time to reach the server before the next line reads the code it
        // issued for this phone.
        d.settle(700);
        d.type("tv_regeist_code", BackendServer.state().smsCode(phone));
        d.type("tv_password", password);
        d.tap("bt_registe");
        // Registration is taken as done only when the role choice screen opens, within 5 s.
        d.until(() -> d.current() instanceof SelectRoleActivity, 5000);
    }

    private static byte[] photo() {
        // A 120×90 single-colour bitmap compressed to JPEG at quality 90, so uploads carry real
        // image bytes and not an empty file.
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The gallery hands back a picture the person picks, or the camera app takes it into the file the app asked for. */
    private void pickPhoto(String name) throws Exception {
        // The file goes in the app's own files directory, which the app can read without storage
        // permission.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(picture.toPath(), photo());
        d.givePicture(picture);
    }

    /**
     * Only dialogs still showing count, and the whole window tree of each is searched, not just
     * its title.
     */
    private static boolean dialogSays(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && says(dialog.getWindow().getDecorView(), text)) return true;
        }
        return false;
    }

    private static boolean says(View view, String text) {
        // contentEquals compares any CharSequence, so styled text in a TextView still matches
        // plain text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        // The instanceof test in the loop condition makes a leaf view that is not a ViewGroup run
        // the loop zero times and return false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (says(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The person lets the app read pictures when it asks. */
    private static void allowGallery() {
        // Grants storage read at runtime, so the app's permission check passes when the gallery
        // option is chosen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private boolean uploadsDone(int count) {
        // True once the server holds exactly count files and the topmost window is the current
        // activity's own, meaning no picker or progress window is still over it; for example, the
        // third photo waits for count 3, up to 8 s.
        return d.until(() -> BackendServer.state().files.size() == count && d.root() == d.current().getWindow().getDecorView(), 8000);
    }

    @Test
    public void logInSavesThePasswordAndOpensTheMainScreen() {
        d.start(LoginActivity.class, null);
        d.type("et_login_username", "13800000001");
        d.type("et_login_password", "123456");
        d.tap("记住密码");
        d.tap("登录");
        assertTrue(d.until(() -> d.current() instanceof HealthyMainActivity, 5000));
        // The chat login uses the phone number with a "d" prefix.
        assertTrue(d.until(() -> "d13800000001".equals(EMClient.getInstance().getCurrentUser()), 5000));
        assertEquals("123456", loginPrefs().getString("password", ""));
        assertTrue(loginPrefs().getBoolean("isSaved", false));
        // The account's type is saved locally as "1" after login.
        assertEquals("1", prefs().getString("type", ""));

        // Reopening the login screen checks that the remembered password is filled back in from
        // the login store.
        d.start(LoginActivity.class, null);
        assertEquals("123456", ((TextView) d.find("et_login_password")).getText().toString());
    }

    @Test
    public void logInRoutesByTypeRoleAndReviewState() {
        // This seeded account is a doctor whose review was sent back, so login opens the doctor
        // form filled with the saved data and the rejection note.
        assertTrue(d.login("13800000003", "123456") instanceof SelectRoleDoctorInfoFirActivity);
        d.until(() -> "赵医生".contentEquals(((TextView) d.find("et_select_doctor_name")).getText()), 5000);
        assertEquals("医师证照片不清晰，请重新上传", ((TextView) d.find("tv_is_doctor_base_info_passed")).getText().toString());
        // Logs in a second time so the form is created again before its province list is checked.
        assertTrue(d.login("13800000003", "123456") instanceof SelectRoleDoctorInfoFirActivity);
        d.tap("tv_select_doctor_location"); // a second form lists area.json's 4 provinces once
        WheelView provinces = (WheelView) d.find("id_province");
        // Index 4 is past the last of 4 provinces (0 to 3), so the wheel stays on 3; a list filled
        // twice would have 8 entries and accept 4.
        provinces.setCurrentItem(3);
        provinces.setCurrentItem(4);
        assertEquals(3, provinces.getCurrentItem());
        d.back();

        // validateStatus alone picks the screen for this account: "1" opens the government form,
        // "2" the waiting screen, "3" the role choice.
        account("13800000002").addProperty("validateStatus", "1");
        assertTrue(d.login("13800000002", "123456") instanceof SelectRoleGovInfoFirActivity);
        account("13800000002").addProperty("validateStatus", "2");
        assertTrue(d.login("13800000002", "123456") instanceof VerifyActivity_4_3_1);
        account("13800000002").addProperty("validateStatus", "3");
        assertTrue(d.login("13800000002", "123456") instanceof SelectRoleActivity);
        // With type "0" and activeType "1", login goes to the waiting screen even though
        // validateStatus is still "3".
        account("13800000002").addProperty("type", "0");
        account("13800000002").addProperty("activeType", "1");
        assertTrue(d.login("13800000002", "123456") instanceof VerifyActivity_4_3_1);
    }

    @Test
    public void logInRefusesAnEmptyPhoneAndAWrongPassword() {
        d.start(LoginActivity.class, null);
        d.type("et_login_password", "123456");
        // An empty phone is refused before any request, with only the password filled in.
        assertEquals("手机号为空", toastAfter("登录"));
        d.type("et_login_username", "13800000001");
        d.type("et_login_password", "654321");
        assertEquals("手机号或密码错误", toastAfter("登录"));
        assertTrue(d.current() instanceof LoginActivity);
        // A failed login leaves no token stored.
        assertEquals("", prefs().getString("token", ""));
    }

    @Test
    public void registerWithAnSmsCodeLeadsToChoosingARole() {
        d.start(LoginActivity.class, null);
        d.tap("注册");
        d.type("tv_regeist_phone", "13912345678");
        d.tap("获取验证码");
        // 1.5 s lets the resend countdown start; during it the button shows the seconds left and
        // cannot be tapped again.
        d.settle(1500);
        TextView getCode = (TextView) d.find("tv_getCode1");
        assertTrue(getCode.getText().toString().endsWith("秒后重试"));
        assertFalse(getCode.isClickable());
        d.type("tv_regeist_code", BackendServer.state().smsCode("13912345678"));
        d.type("tv_password", "abc123");
        d.tap("bt_registe");
        assertTrue(d.until(() -> d.current() instanceof SelectRoleActivity, 5000));
        assertEquals("abc123", account("13912345678").get("password").getAsString());
        assertEquals("13912345678", loginPrefs().getString("loginName", ""));
        // A fresh registration leaves remember-password off.
        assertFalse(loginPrefs().getBoolean("isSaved", true));
    }

    @Test
    public void registerChecksPhonePasswordAndCode() {
        d.start(LoginActivity.class, null);
        d.tap("注册");
        // A number starting with 12 fails the local format check, so no code is sent.
        d.type("tv_regeist_phone", "12912345678");
        assertEquals("你输入的手机号有误，请重新输入!", toastAfter("获取验证码"));
        // A number that already has an account is refused when the code is asked for.
        d.type("tv_regeist_phone", "13800000001");
        assertEquals("该手机号已注册", toastAfter("获取验证码"));
        d.type("tv_regeist_phone", "13912345678");
        d.tap("获取验证码");
        d.type("tv_password", "abc123");
        // The code box is still empty here, so the code check fires even though the password is
        // valid.
        assertEquals("你输入的验证码有误，请重新输入!", toastAfter("bt_registe"));
        // Types a code that is sure to differ from the one the server issued, whatever that one
        // is.
        d.type("tv_regeist_code", "000000".equals(BackendServer.state().smsCode("13912345678")) ? "111111" : "000000");
        // Five characters is refused as a bad format, which shows the password is checked locally
        // before the wrong code goes to the server.
        d.type("tv_password", "abc12");
        assertEquals("你输入的密码格式有误，请重新输入！", toastAfter("bt_registe"));
        d.type("tv_password", "abc123密码");
        assertEquals("密码不能有中文！", toastAfter("bt_registe"));
        d.type("tv_password", "abc123");
        // Only with a well-formed password does the wrong code reach the server, which refuses it,
        // and no account is created.
        assertEquals("验证码错误", toastAfter("bt_registe"));
        assertNull(account("13912345678"));
    }

    @Test
    public void forgottenPasswordIsReplacedThroughAnSmsCode() {
        d.start(LoginActivity.class, null);
        d.tap("忘记密码");
        assertEquals("忘记密码", ((TextView) d.find("tv_forget_password_title")).getText().toString());
        d.type("etv_phone", "13800000002");
        d.tap("获取验证码");
        d.settle(700);
        d.type("etv_code", BackendServer.state().smsCode("13800000002"));
        d.type("etv_password", "newpass1");
        assertEquals("修改成功", toastAfter("确定"));
        assertTrue(d.current() instanceof LoginActivity);

        // The old password no longer works; d.login returns whatever screen login ends on, here
        // still the login screen.
        assertTrue(d.login("13800000002", "123456") instanceof LoginActivity);
        assertEquals("手机号或密码错误", d.toast());
        assertTrue(d.login("13800000002", "newpass1") instanceof HealthyMainActivity);
    }

    @Test
    public void logOutFromSettingsEndsTheSessionAndChat() {
        d.start(LoginActivity.class, null);
        d.type("et_login_username", "13800000001");
        d.type("et_login_password", "123456");
        d.tap("记住密码");
        d.tap("登录");
        // Waits for the chat login to finish so logout has a chat session to end.
        d.until(() -> EMClient.getInstance().getCurrentUser() != null, 5000);
        d.tap("我的");
        d.tap("rl_my_setting");
        d.tap("退出登录");
        assertTrue(d.until(() -> d.current() instanceof LoginActivity, 5000));
        assertNull(EMClient.getInstance().getCurrentUser());
        assertFalse(loginPrefs().getBoolean("isSaved", true));
        // The default "x" tells an absent key from an empty one; logout leaves good_label present
        // but "".
        assertEquals("", prefs().getString("good_label", "x"));
        // Logout also removes the session token on the server side.
        assertTrue(BackendServer.state().tokens.isEmpty());
        assertFalse(((android.widget.CheckBox) d.find("cb_login_save_password")).isChecked());
    }

    @Test
    public void olderSettingsScreenLogsOutTheSameWay() {
        d.login("13800000001", "123456");
        d.start(SettingActivity.class, null);
        d.tap("退出登录");
        assertTrue(d.until(() -> d.current() instanceof LoginActivity, 5000));
        assertNull(EMClient.getInstance().getCurrentUser());
        assertTrue(BackendServer.state().tokens.isEmpty());
    }

    @Test
    public void anExpiredSessionGoesBackToLogIn() {
        d.login("13800000001", "123456");
        // Ends the session on the server only; the app still holds the token until its next
        // request fails.
        BackendServer.state().expire(prefs().getString("token", ""));
        d.tap("我的");
        // Opening the profile tab sends a request with the dead token, which sends the app back to
        // login with a notice and clears the stored token.
        assertTrue(d.until(() -> d.current() instanceof LoginActivity, 5000));
        assertEquals("您的帐号已在别处登录", d.toast());
        assertEquals("", prefs().getString("token", ""));
        assertNull(EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void chatSignedInElsewhereGoesBackToLogIn() {
        d.login("13800000001", "123456");
        d.until(() -> EMClient.getInstance().getCurrentUser() != null, 5000);
        BackendServer.state().kicked.add("d13800000001"); // the chat server: this account signed in on another phone
        assertTrue(d.until(() -> dialogSays("您的帐号已在别处登录"), 8000)); // MyConnectionListener's notice
        assertNull(EMClient.getInstance().getCurrentUser());
        // Confirming the notice is what takes the app to the login screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(d.until(() -> d.current() instanceof LoginActivity, 5000));
    }

    /**
     * Opens the single-wheel picker for a field, moves it to the given index and confirms.
     */
    private void pick(String field, int index) {
        d.tap(field);
        ((WheelView) d.find("single_wheel")).setCurrentItem(index);
        d.tap("tv_sure");
    }

    @Test
    public void doctorRegistersAndSendsTheReviewForm() throws Exception {
        register("13911110001", "doc123");
        // allowed on the phone earlier: location, device and storage
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        d.tap("我是医生");
        // With location permission granted, the form fills the location itself, within 5 s.
        assertTrue(d.until(() -> "广东省广州市天河区".contentEquals(((TextView) d.find("tv_select_doctor_location")).getText()), 5000));
        d.type("et_select_doctor_name", "孙医生");
        d.type("et_select_doctor_hospital_name", "天河医院");
        // These indices are checked against the server below: job 6 becomes the title, office 7
        // the department, education 1 the code "2"; working years is not checked.
        pick("tv_select_doctor_job", 6);
        pick("tv_select_doctor_education", 1);
        pick("tv_select_doctor_office", 7);
        pick("tv_select_doctor_working_years", 2);
        d.tap("iv_select_doctor_next_step");

        d.tap("iv_upload_doctor_header");
        // The camera path: the picture is handed back as the file the app asked the camera to
        // write.
        d.tap("拍照");
        pickPhoto("camera.jpg");
        // The upload count rises by one per photo: 1, 2, then 3.
        assertTrue(uploadsDone(1));
        d.tap("iv_upload_doctor_certification");
        d.tap("从相册选择");
        pickPhoto("certificate.jpg");
        assertTrue(uploadsDone(2));
        d.tap("iv_upload_doctor_identification");
        d.tap("从相册选择");
        pickPhoto("id.jpg");
        assertTrue(uploadsDone(3));
        d.type("et_enter_doctor_certification_code", "440106001");
        d.type("et_enter_doctor_identification_code", "440106198001010011");
        // Choosing no QR code lets the form go without a QR entry.
        d.tap("没有二维码");
        d.tap("提交申请");
        assertTrue(d.until(() -> d.current() instanceof VerifyActivity_4_3_1, 5000));

        JsonObject me = account("13911110001");
        assertEquals("2", me.get("validateStatus").getAsString());
        // The picked area is stored as its district code, not its name.
        assertEquals("440106", me.get("location").getAsString());
        assertEquals("主治医师", me.get("title").getAsString());
        assertEquals("内科", me.get("department").getAsString());
        assertEquals("2", me.get("education").getAsString() + "");
        // Each photo field names a key in the server's file store, so every upload is linked to
        // the account.
        for (String photo : new String[]{"headurl", "cerurl_front", "cardurl"}) {
            assertTrue(BackendServer.state().files.containsKey(me.get(photo).getAsString()));
        }
        // Sending the form sets validateStatus to "2", so the next login goes to the waiting
        // screen.
        assertTrue(d.login("13911110001", "doc123") instanceof VerifyActivity_4_3_1);
    }

    @Test
    public void governmentRegistersAndSendsTheReviewForm() throws Exception {
        register("13911110002", "gov123");
        d.tap("我是政府人员");
        d.type("et_select_gov_name", "周科长");
        d.type("et_select_gov_unit", "天河区卫生局");
        d.tap("tv_select_gov_location");
        ((WheelView) d.find("id_province")).setCurrentItem(3); // 广东省 in area.json
        ((WheelView) d.find("id_county")).setCurrentItem(2); // 广州市 天河区
        d.tap("tv_sure");
        assertEquals("广东省广州市天河区", ((TextView) d.find("tv_select_gov_location")).getText().toString());
        // Government job index 0 is the first entry in the list.
        pick("tv_select_gov_job", 0);
        d.tap("iv_select_gov_next_step");

        d.type("et_enter_gov_identification_code", "440106199001010022");
        d.tap("iv_upload_gov_identification");
        // Permission is granted after the source menu opens and before the gallery is chosen.
        allowGallery();
        d.tap("从相册选择");
        pickPhoto("id.jpg");
        assertTrue(uploadsDone(1));
        d.tap("有二维码");
        d.type("et_select_gov_enter_qrcode", "QR20002");
        d.tap("提交申请");
        assertTrue(d.until(() -> d.current() instanceof VerifyActivity_4_3_1, 5000));

        JsonObject me = account("13911110002");
        assertEquals("2", me.get("validateStatus").getAsString());
        // A government account is stored with type "2".
        assertEquals("2", me.get("type").getAsString());
        assertEquals("440106", me.get("location").getAsString());
        assertEquals("天河区卫生局", me.get("company").getAsString());
        // The QR code entered is stored in the remark field.
        assertEquals("QR20002", me.get("remark").getAsString());
        assertTrue(BackendServer.state().files.containsKey(me.get("cardurl").getAsString()));
        assertTrue(d.login("13911110002", "gov123") instanceof VerifyActivity_4_3_1);
    }

    @Test
    public void reviewFormChecksItsFieldsAndTheServersAnswer() {
        // The seeded doctor in review again; the form is waited for until the saved name shows.
        d.login("13800000003", "123456");
        d.until(() -> "赵医生".contentEquals(((TextView) d.find("et_select_doctor_name")).getText()), 5000);
        // Emptying the name must stop the move to the next step.
        d.type("et_select_doctor_name", "");
        assertEquals("请输入姓名", toastAfter("iv_select_doctor_next_step"));
        d.type("et_select_doctor_name", "赵医生");
        d.tap("iv_select_doctor_next_step");
        // The second page comes filled with the saved certificate number.
        assertEquals("110105003", ((TextView) d.find("et_enter_doctor_certification_code")).getText().toString());
        // Five digits is one short of the six required.
        d.type("et_enter_doctor_certification_code", "12345");
        assertEquals("医生证书编号不能小于6位", toastAfter("提交申请"));
        d.type("et_enter_doctor_certification_code", "110105003");
        // The QR yes/no choice must be made before sending.
        assertEquals("请选择是否有二维码", toastAfter("提交申请"));
        d.tap("有二维码");
        assertEquals("请输入二维码", toastAfter("提交申请"));
        d.type("et_select_doctor_enter_qrcode", "QR10001");
        // QR10001 is already bound to another account, so the server refuses it and the review
        // status stays "1".
        assertEquals("该二维码编码已被绑定", toastAfter("提交申请"));
        assertEquals("1", account("13800000003").get("validateStatus").getAsString());
    }

    @Test
    public void olderReviewScreensSendTheGovernmentForm() throws Exception {
        register("13911110003", "gov123");
        d.start(BaseInfoActivity_4_3_1.class, null); // no entry point left in the app: reached by intent
        ((RecyclerView) d.find("gallery")).smoothScrollToPosition(1); // the person swipes to the government card
        d.settle(1000);
        d.tap("rl_select_government_locaction");
        ((WheelView) d.find("id_province")).setCurrentItem(3);
        ((WheelView) d.find("id_county")).setCurrentItem(2);
        d.tap("tv_sure");
        // Confirms the job wheel at its default position.
        d.tap("rl_select_government_job");
        d.tap("tv_sure");
        d.type("et_government_write_your_code", "QR30003");
        d.tap("iv_select_role_next_step");
        // Filling the first page moves on to the government validation screen within 3 s.
        assertTrue(d.until(() -> d.current() instanceof ValidateForGovActivity, 3000));

        d.type("et_enter_gov_name", "吴科长");
        d.type("et_enter_gov_unit", "天河区卫生局");
        d.tap("iv_validate_for_gov_next_step");
        d.type("et_validate_gov_identity_number", "440106199001010033");
        d.tap("iv_upload_gov_identity");
        allowGallery();
        d.tap("从相册选择");
        pickPhoto("id.jpg");
        assertTrue(uploadsDone(1));
        d.tap("提交申请");
        assertTrue(d.until(() -> d.current() instanceof VerifyActivity_4_3_1, 5000));

        JsonObject me = account("13911110003");
        assertEquals("2", me.get("validateStatus").getAsString());
        // This path stores role "1" along with the district code and the QR code as remark.
        assertEquals("1", me.get("role").getAsString());
        assertEquals("440106", me.get("location").getAsString());
        assertEquals("QR30003", me.get("remark").getAsString());
        assertTrue(BackendServer.state().files.containsKey(me.get("cardurl").getAsString()));
    }
}
