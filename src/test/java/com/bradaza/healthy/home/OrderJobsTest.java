package com.bradaza.healthy.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bradaza.healthy.Driver;
import com.bradaza.healthy.HealthyTestRunner;
import com.bradaza.healthy.activity.HealthyMainActivity;
import com.bradaza.healthy.activity.chat.ChatActivity;
import com.bradaza.healthy.activity.chat.WaitingDetilActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.OutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import server.BackendServer;

/** Area E: the grab-order hall, going online and offline, the dispatch queue and dispatched orders. */
@RunWith(HealthyTestRunner.class)
public class OrderJobsTest {

    private final Driver driver = new Driver();

    @Before
    public void start() throws Exception {
        HealthyTestRunner.SERVER.reset();
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    @After
    public void quit() {
        driver.quit();
    }

    private boolean shows(String text) {
        boolean shown = driver.until(() -> driver.find(text) != null, 8000);
        if (!shown) System.out.println(driver.screen());
        return shown;
    }

    /** A patient's side: the stand-in's control path (PROTOCOL.md), form fields as name, value pairs; the reply's data. */
    static String post(String path, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(HealthyTestRunner.SERVER.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return com.google.gson.JsonParser.parseString(reply).getAsJsonObject().get("data").getAsString();
        }
    }

    private static String state(String orderId, String key) {
        com.google.gson.JsonElement v = BackendServer.state().order(orderId).get(key);
        return v == null ? "" : v.getAsString();
    }

    private void home() {
        driver.login("13800000001", "123456");
        assertTrue(driver.screen(), driver.current() instanceof HealthyMainActivity);
    }

    @Test
    public void aWaitingOrderIsGrabbedInTheHallAndItsChatOpens() throws Exception {
        String id = post("/standin/order", "nickname", "朵朵妈", "desc", "宝宝出疹子，需要注意什么？");
        home();
        driver.tap("rb_rob");
        assertTrue(shows("朵朵妈"));
        driver.tap("朵朵妈");
        assertTrue(driver.screen(), driver.current() instanceof ChatActivity);
        assertEquals("serving", state(id, "state"));
        assertEquals("1", state(id, "doctorId"));
    }

    @Test
    public void anOrderIsReadInDetailAndAcceptedThere() throws Exception {
        String id = post("/standin/order", "nickname", "朵朵妈", "desc", "宝宝出疹子，需要注意什么？");
        home();
        driver.tap("rb_rob");
        driver.tap("宝宝出疹子，需要注意什么？");
        assertTrue(driver.current() instanceof WaitingDetilActivity);
        assertTrue(shows("朵朵妈"));
        driver.tap("waiting_detail_accept_order");
        assertTrue(driver.current() instanceof ChatActivity);
        assertEquals("serving", state(id, "state"));
    }

    @Test
    public void anOrderAnotherDoctorTookIsRefusedAndLeavesTheHall() throws Exception {
        String id = post("/standin/order", "nickname", "朵朵妈", "desc", "宝宝出疹子，需要注意什么？");
        home();
        driver.tap("rb_rob");
        assertTrue(shows("朵朵妈"));
        BackendServer.state().order(id).addProperty("state", "serving");
        BackendServer.state().order(id).addProperty("doctorId", "3");
        driver.tap("朵朵妈");
        assertEquals("该订单已被其他医生接走", driver.toast());
        assertTrue(driver.until(() -> driver.find("朵朵妈") == null, 5000));
        assertTrue(driver.current() instanceof HealthyMainActivity);
    }
}
