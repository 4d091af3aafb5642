package com.bradaza.healthy.chat;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.bradaza.healthy.Driver;
import com.bradaza.healthy.HealthyTestRunner;
import com.bradaza.healthy.activity.HealthyMainActivity;
import com.bradaza.healthy.activity.chat.ChatHistoryActivity;
import com.bradaza.healthy.activity.login.LoginActivity;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.After;
import org.junit.Before;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.Predicate;

import server.BackendServer;

/** The steps the chat tests share: the doctor logs in, a patient's order of the test's own, the chat on it. */
abstract class ChatCase {

    final Driver driver = new Driver();

    @Before
    public void fresh() throws Exception {
        HealthyTestRunner.SERVER.reset();
    }

    @After
    public void finishAll() {
        driver.finishAll();
    }

    /** A form POST to the stand-in (a patient's side: no token); the reply's text. */
    static String post(String path, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection post = (HttpURLConnection) new URL(BackendServer.state().base + path).openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        return new String(post.getInputStream().readAllBytes(), "UTF-8");
    }

    /** A patient places an order; serving: doctor 13800000001 has taken it. Its id. */
    static String order(String nickname, String desc, boolean serving) throws Exception {
        String id = post("/standin/order", "nickname", nickname, "desc", desc).replaceAll(".*\"data\":\"(\\d+)\".*", "$1");
        if (serving) {
            synchronized (BackendServer.state()) {
                JsonObject o = BackendServer.state().order(id);
                o.addProperty("state", "serving");
                o.addProperty("doctorId", 1);
                o.addProperty("confirmTime", System.currentTimeMillis());
            }
        }
        return id;
    }

    static JsonObject stored(String orderId) {
        synchronized (BackendServer.state()) {
            return BackendServer.state().order(orderId).deepCopy();
        }
    }

    void login() {
        driver.start(LoginActivity.class, null);
        driver.type("et_login_username", "13800000001");
        driver.type("et_login_password", "123456");
        driver.tap("bt_login_button");
        assertTrue(driver.screen(), driver.until(() -> driver.current() instanceof HealthyMainActivity, 8000));
    }

    /** From the messages tab, the chat with this patient; the offer to sign them, if made, declined. */
    void openChat(String nickname) {
        driver.tap("rb_message");
        shows(nickname);
        driver.tap(nickname);
        driver.until(() -> driver.find("tv_sign_cancel") != null, 3000);
        if (driver.find("tv_sign_cancel") != null) {
            driver.tap("tv_sign_cancel");
        }
    }

    void shows(String text) {
        assertTrue(text + " not shown on\n" + driver.screen(), driver.until(() -> driver.find(text) != null, 8000));
    }

    private ListView list() {
        return ((ChatHistoryActivity) driver.current()).getListView();
    }

    /** The list position of the open chat's first message that matches (-1: none). */
    private int position(Predicate<EMMessage> which) {
        for (int i = 0; i < list().getCount(); i++) {
            Object item = list().getItemAtPosition(i);
            if (item instanceof EMMessage && which.test((EMMessage) item)) {
                return i;
            }
        }
        return -1;
    }

    /** The open chat's first message that matches (null: none). */
    EMMessage message(Predicate<EMMessage> which) {
        int i = position(which);
        return i < 0 ? null : (EMMessage) list().getItemAtPosition(i);
    }

    /** The row that shows the open chat's first message that matches, scrolled into view (null: none). */
    View row(Predicate<EMMessage> which) {
        int i = position(which);
        if (i < 0) {
            return null;
        }
        list().setSelection(i);
        driver.settle(300);
        return list().getChildAt(i - list().getFirstVisiblePosition());
    }

    static boolean says(EMMessage m, String text) {
        return m.getBody() instanceof EMTextMessageBody && text.equals(((EMTextMessageBody) m.getBody()).getMessage());
    }

    /** Whether the open chat's list holds a message with this text (scrolled or not), within 8 s. */
    boolean listed(String text) {
        return driver.until(() -> message(m -> says(m, text)) != null, 8000);
    }
}
