package com.bradaza.healthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.bradaza.healthy.activity.HealthyMainActivity;
import com.bradaza.healthy.activity.WebNoticeDetailActivity;
import com.bradaza.healthy.activity.chat.ChatActivity;
import com.bradaza.healthy.activity.login.LoginActivity;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.infos.Order;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import server.BackendServer;

/** The tab host after login, the live chat on a serving order, and a notice's page. */
@RunWith(HealthyTestRunner.class)
public class MainScreensTest {

    private final Driver driver = new Driver();

    @After
    public void finishAll() {
        // The server and app state live for the whole JVM, so leftover activities from one test
        // would otherwise still be running in the next.
        driver.finishAll();
    }

    private void shows(String text) {
        // Polls for up to 8 s, so text that a reply fills in later still counts; on failure the
        // message carries the whole screen dump.
        assertTrue(text + " not shown on\n" + driver.screen(), driver.until(() -> driver.find(text) != null, 8000));
    }

    /** A message of the open chat's list (scrolled or not) with this text. */
    private void listed(String text) {
        // Reads the adapter's items rather than the visible rows, so a message scrolled out of
        // view still counts; only EMMessage items with a text body are compared, by exact text.
        assertTrue(text + " not in the chat\n" + driver.screen(), driver.until(() -> {
            ListView list = ((ChatActivity) driver.current()).getListView();
            for (int i = 0; i < list.getCount(); i++) {
                Object item = list.getItemAtPosition(i);
                if (item instanceof EMMessage && ((EMMessage) item).getBody() instanceof EMTextMessageBody
                        && text.equals(((EMTextMessageBody) ((EMMessage) item).getBody()).getMessage())) {
                    return true;
                }
            }
            return false;
        }, 8000));
    }

    private void login() {
        driver.start(LoginActivity.class, null);
        driver.type("et_login_username", "13800000001");
        driver.type("et_login_password", "123456");
        driver.tap("bt_login_button");
        // Login counts as done only when HealthyMainActivity is current, within 8 s.
        assertTrue(driver.screen(), driver.until(() -> driver.current() instanceof HealthyMainActivity, 8000));
    }

    /** A form POST to the stand-in, as the doctor when a token is given; the reply's text. */
    private static String post(String path, String form, String token) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(BackendServer.state().base + path).openConnection();
        // setDoOutput turns the request into a POST; the token header is sent even when empty, as
        // the patient-message call does.
        post.setDoOutput(true);
        post.setRequestProperty("token", token);
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        // getInputStream throws on an error status, so a failed call fails the test.
        return new String(post.getInputStream().readAllBytes(), "UTF-8");
    }

    @Test
    public void loginReachesTheTabsAndEachTabShowsItsData() {
        login();
        // Waits until mShared's isHXOnlineTest flag turns true before going through the tabs.
        assertTrue(driver.until(() -> HealthyApplication.getInstance().mShared.getBoolean("isHXOnlineTest", false), 8000));
        // Each pair is a tab button id and a text its page must show; they are checked in order,
        // each right after its tab is tapped.
        String[][] tabs = {{"rb_rob", "小米妈妈"}, {"rb_message", "乐乐爸"}, {"rb_tools", "国家免疫规划新增疫苗"},
                {"rb_mine", "王医生"}, {"rb_home", "名医讲堂：小儿推拿"}};
        for (String[] tab : tabs) {
            driver.tap(tab[0]);
            shows(tab[1]);
        }
    }

    @Test
    public void aServingOrderOpensItsChatAndATextSentThereReachesTheServer() throws Exception {
        login();
        driver.tap("rb_message");
        shows("乐乐爸");
        driver.tap("乐乐爸");
        assertTrue(driver.screen(), driver.current() instanceof ChatActivity);
        // Messages already stored for the order must be in the list as soon as the chat opens.
        listed("有没有发烧？痰多吗？");

        driver.type("et_sendmessage", "多喝温水，观察两天");
        driver.tap("btn_send");
        listed("多喝温水，观察两天");
        String token = HealthyApplication.getInstance().mShared.getString("token", "");
        assertTrue(post("/order/history", "id=1003&pageNo=1&pageSize=20", token).contains("多喝温水，观察两天"));
    }

    @Test
    public void aPatientsMessageShowsInTheOpenChat() throws Exception {
        login();
        Order order = new Order();
        order.setId(1003);
        // Starts the chat directly with an Order that carries only id 1003, and fromWhere set to
        // MessageFragment.
        driver.start(ChatActivity.class, new Intent().putExtra("orderDetail", order).putExtra("fromWhere", "MessageFragment"));
        listed("不发烧，有一点痰");

        post("/standin/message", "orderId=1003&content=" + URLEncoder.encode("晚上咳得少了", "UTF-8"), "");
        // The open chat must show it without any user action.
        listed("晚上咳得少了");
    }

    @Test
    public void aNoticeOpensItsPage() {
        login();
        driver.tap("rb_mine");
        driver.tap("iv_mine_message_doctor");
        shows("本周六凌晨系统升级");
        driver.tap("本周六凌晨系统升级");
        assertTrue(driver.screen(), driver.current() instanceof WebNoticeDetailActivity);
        WebView page = (WebView) driver.current().findViewById(R.id.web_notice);
        assertEquals(BackendServer.state().base + "/h5/notice?id=701", shadowOf(page).getLastLoadedUrl());
    }
}
