/*
 * Checks three order rules against the backend through the app's UI. The first rule is that an
 * order seen both by polling and by push raises one alert. The second is that a popup whose time
 * runs out can only be closed. The third is that the home screen follows the backend's queue pool.
 * Each test starts from OrderJobsTest's fresh process, logs in as account 13800000001 and quits
 * the driver afterwards. queue() treats queueing as done once the backend pool holds key "1".
 * alerts() counts the analytics events that the app reports for one order.
 */
package com.bradaza.healthy.home;

import static com.bradaza.healthy.home.OrderJobsTest.post;
import static com.bradaza.healthy.home.OrderJobsTest.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.bradaza.healthy.Driver;
import com.bradaza.healthy.HealthyTestRunner;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import server.BackendServer;

/** The rules dispatched orders and the queue rest on: one alert per order, the answer's time limit, the pool's word. */
@RunWith(HealthyTestRunner.class)
public class OrderRulesTest {

    private final Driver driver = new Driver();

    @Before
    public void start() throws Exception {
        OrderJobsTest.freshProcess();
        driver.login("13800000001", "123456");
    }

    @After
    public void quit() {
        driver.quit();
    }

    private void queue() {
        driver.tap("开始排队");
        // Queueing is only confirmed from the server side, by key "1" appearing in the pool, not
        // by anything on screen.
        assertTrue(driver.until(() -> BackendServer.state().pool.containsKey("1"), 5000));
    }

    private static int alerts(String orderId) {
        int n = 0;
        for (JsonElement e : BackendServer.state().list("analytics")) {
            String desc = e.getAsJsonObject().get("eventDesc").getAsString();
            // The "|" right after the id keeps ids apart: for id "7", "OrderId:7|Type:GET…"
            // counts, but "OrderId:71|Type:GET…" does not.
            if (desc.startsWith("OrderId:" + orderId + "|Type:GET")) n++;
        }
        return n;
    }

    @Test
    public void anOrderBothPolledAndPushedIsAlertedOnceAndLeavesTheHall() throws Exception {
        queue();
        String id = OrderJobsTest.dispatched("朵朵妈", "宝宝出疹子，需要注意什么？");
        assertTrue(driver.until(() -> driver.find("tv_orders_dialog_confirm") != null, 10000));
        // Declining first means the push that follows delivers an order the app has already shown
        // and turned down.
        driver.tap("tv_orders_dialog_not_accept");
        OrderJobsTest.push("{\"type\": \"10\", \"order_id\": \"" + id + "\", \"time\": " + System.currentTimeMillis() + "}",
                "宝宝出疹子，需要注意什么？");
        driver.settle(3000);
        // Polling and push together must leave exactly one GET alert for this id, and the declined
        // order must not come back as a dialog.
        assertEquals(1, alerts(id));
        assertTrue(driver.find("tv_orders_dialog_confirm") == null);
        driver.tap("rb_rob");
        assertTrue(driver.until(() -> driver.find("小米妈妈") != null, 5000));
        // The rob tab still lists another order but no longer the declined one.
        assertTrue(driver.find("朵朵妈") == null);
    }

    @Test
    public void aPopupWhoseTimeRunsOutOffersOnlyToClose() throws Exception {
        String id = post("/standin/order", "nickname", "朵朵妈", "desc", "宝宝出疹子，需要注意什么？");
        OrderJobsTest.push("{\"type\": \"10\", \"order_id\": \"" + id + "\", \"create_time\": \"" + System.currentTimeMillis()
                + "\", \"time\": " + (System.currentTimeMillis() - 28000) + "}", "宝宝出疹子，需要注意什么？");
        assertTrue(driver.until(() -> driver.find("tv_orders_dialog_confirm") != null, 10000));
        assertTrue(driver.until(() -> driver.find("tv_orders_dialog_confirm") == null, 5000));
        assertTrue(driver.find("tv_orders_dialog_not_accept") == null);
        assertEquals("0s", ((TextView) driver.find("tv_orders_dialog_count_time_content")).getText().toString());
        driver.tap("关闭");
        assertTrue(driver.find("tv_orders_dialog_count_time_content") == null);
        // Once the time has run out and the popup is closed, the order in the backend is still
        // waiting, not taken.
        assertEquals("waiting", state(id, "state"));
    }

    @Test
    public void theHomeScreenLeavesTheQueueWhenThePoolDropsTheDoctor() {
        queue();
        assertTrue(driver.find("正在排队") != null);
        // The doctor is removed from the pool in the backend alone, with no tap, so the home
        // screen has to notice the change on its own.
        BackendServer.state().pool.remove("1");
        assertTrue(driver.until(() -> driver.find("暂未排队") != null, 10000));
        assertTrue(driver.find("退出排队") == null);
    }
}
