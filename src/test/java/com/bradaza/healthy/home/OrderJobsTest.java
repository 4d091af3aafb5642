/*
 * Exercises getting and handling orders against the test backend. It covers grabbing and accepting
 * in the hall, the avatar prompt, going offline and online, joining and leaving the dispatch
 * queue, and dispatched orders arriving by heartbeat, push, overlay or notification. It also
 * covers queue position and transfer pushes and the loss of network. Setup resets the backend and
 * clears the app's static order state through reflection. Patients and the backend's own actions
 * are played by posting form data to the control paths with post and push. Results are checked in
 * the backend state: order fields through state, account fields by phone, and the queue pool keyed
 * by doctor id, where the logged-in doctor is "1".
 */
package com.bradaza.healthy.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.bradaza.healthy.BroadCastReciver.NotificationClickReceiver;
import com.bradaza.healthy.Driver;
import com.bradaza.healthy.HealthyTestRunner;
import com.bradaza.healthy.OrderConstant;
import com.bradaza.healthy.R;
import com.bradaza.healthy.activity.BaseLingActivity;
import com.bradaza.healthy.activity.HealthyMainActivity;
import com.bradaza.healthy.activity.WebActivity;
import com.bradaza.healthy.activity.chat.ChatActivity;
import com.bradaza.healthy.activity.chat.WaitingDetilActivity;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.service.HeartbeatService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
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
        freshProcess();
    }

    static void freshProcess() throws Exception {
        HealthyTestRunner.SERVER.reset();
        // a fresh process: the stand-in's order ids start again, so the app's list of orders already alerted must
        // too; and the order popup is made anew by the first screen
        java.lang.reflect.Field alerted = OrderConstant.class.getDeclaredField("orderIdList");
        alerted.setAccessible(true);
        ((java.util.List<?>) alerted.get(null)).clear();
        java.lang.reflect.Field popup = BaseLingActivity.class.getDeclaredField("mOrderAlertDialog");
        popup.setAccessible(true);
        // The null target is accepted because the field is static.
        popup.set(null, null);
        // and its chat helper is set up for this test's app
        Driver.freshChatHelper();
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
        // Pairs are read two at a time, so an odd count throws ArrayIndexOutOfBoundsException.
        // Values are URL-encoded but names are not. For example, ("orderId", "1003", "content", "a
        // b") gives "orderId=1003&content=a+b".
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(HealthyTestRunner.SERVER.baseUrl() + path).openConnection();
        // setDoOutput makes the connection send a request body, so the request goes as a POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // A failing status makes getInputStream throw an IOException, which fails the calling
        // test.
        try (InputStream in = c.getInputStream()) {
            String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            com.google.gson.JsonElement data = com.google.gson.JsonParser.parseString(reply).getAsJsonObject().get("data");
            // Only the reply's data field is returned, as a string, or null if it is absent;
            // created order ids come back this way. A data field holding an object or an array
            // would make getAsString throw.
            return data == null ? null : data.getAsString();
        }
    }

    static String state(String orderId, String key) {
        // A missing key reads as "", so callers can compare without a null check.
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
        // The logged-in doctor's id is "1", the same key the queue pool uses.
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
        // Doctor "3" takes the order at the backend after the hall has listed it, so the tap meets
        // a stale row.
        BackendServer.state().order(id).addProperty("state", "serving");
        BackendServer.state().order(id).addProperty("doctorId", "3");
        driver.tap("朵朵妈");
        assertTrue(ShadowToast.showedToast("该订单已被其他医生接走"));
        assertTrue(driver.until(() -> driver.find("朵朵妈") == null, 5000));
        assertTrue(driver.current() instanceof HealthyMainActivity);
    }

    @Test
    public void aDoctorWithoutAvatarIsAskedForOneAndUploadsIt() throws Exception {
        // An empty headurl is what makes the hall prompt for an avatar.
        BackendServer.state().accountByPhone("13800000001").addProperty("headurl", "");
        home();
        driver.tap("rb_rob");
        assertTrue(shows("上传头像"));
        driver.tap("tv_rob_upload_head");
        // Storage permission is granted before the picker is asked for.
        shadowOf(driver.current().getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        driver.tap("file_bt");
        File picked = new File(driver.current().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pick = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The last intent sent outside the app must be a pick from external images. toUri(0) lets
        // the two intents be compared as strings.
        assertEquals(pick.toUri(0), driver.outside().get(driver.outside().size() - 1));
        // Hands the picked file back as the result of that pick, as the gallery would.
        shadowOf(driver.current()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(driver.until(() -> !BackendServer.state().accountByPhone("13800000001").get("headurl").getAsString().isEmpty(), 8000));
        // The uploaded avatar's URL is kept under "headUrl" in shared preferences and points at
        // the backend's /files/ path.
        assertTrue(driver.until(() -> HealthyApplication.getInstance().mShared.getString("headUrl", "").contains("/files/"), 5000));
    }

    @Test
    public void theDoctorGoesOfflineCannotQueueThenAndComesBackOnline() {
        home();
        driver.tap("在线中");
        assertTrue(shows("是否确定离线？"));
        driver.tap("tv_sign_confirm");
        assertTrue(shows("您已离线，将不会收到新的订单"));
        // Going offline is stored on the account as online "0", and coming back as "1".
        assertEquals("0", BackendServer.state().accountByPhone("13800000001").get("online").getAsString());
        driver.tap("知道了");
        assertTrue(shows("已离线"));
        driver.tap("开始排队");
        assertTrue(ShadowToast.showedToast("请切换到在线状态"));
        // While offline, joining the queue is refused and the doctor's id never enters the pool.
        assertFalse(BackendServer.state().pool.containsKey("1"));
        driver.tap("rb_rob");
        // The hall lists no orders while offline.
        assertTrue(shows("暂无可抢的订单"));
        driver.tap("rb_home");
        driver.tap("已离线");
        driver.tap("tv_sign_confirm");
        assertTrue(shows("您已在线，可以接收新的订单"));
        assertEquals("1", BackendServer.state().accountByPhone("13800000001").get("online").getAsString());
    }

    @Test
    public void theDoctorJoinsTheQueueFromHomeAndLeavesIt() {
        home();
        driver.tap("开始排队");
        assertTrue(shows("正在排队"));
        // Joining puts id "1" in the pool. Leaving needs a confirmation and then removes it.
        assertTrue(driver.until(() -> BackendServer.state().pool.containsKey("1"), 5000));
        driver.tap("退出排队");
        driver.tap("tv_sign_confirm");
        assertTrue(shows("暂未排队"));
        assertTrue(driver.until(() -> !BackendServer.state().pool.containsKey("1"), 5000));
    }

    @Test
    public void aLongQueueIsConfirmedBeforeJoining() {
        // With three other doctors queued, the app quotes the count and joins only after the
        // confirm.
        for (String other : new String[]{"7", "8", "9"}) {
            BackendServer.state().pool.put(other, System.currentTimeMillis());
        }
        home();
        driver.tap("开始排队");
        assertTrue(shows("当前有3位医生正在排队"));
        assertFalse(BackendServer.state().pool.containsKey("1"));
        driver.tap("继续排队");
        assertTrue(driver.until(() -> BackendServer.state().pool.containsKey("1"), 5000));
    }

    @Test
    public void theFloatingBubbleJoinsAndLeavesTheQueue() {
        home();
        // The bubble lives in an overlay window, so its views are found through overlay rather
        // than the screen.
        driver.tap(overlay(R.id.tv_distribute_orders));
        assertTrue(driver.until(() -> BackendServer.state().pool.containsKey("1"), 5000));
        driver.tap(overlay(R.id.iv_out_orders_line));
        assertTrue(driver.until(() -> !BackendServer.state().pool.containsKey("1"), 5000));
    }

    /** An order the backend dispatched to the doctor, seen by its heartbeat only (no chat push). */
    static String dispatched(String nickname, String desc) throws Exception {
        String id = post("/standin/order", "nickname", nickname, "desc", desc);
        // dispatchedTo names the doctor and distribute_time stamps it with the current time, so a
        // heartbeat can report the order.
        BackendServer.state().order(id).addProperty("dispatchedTo", "1");
        BackendServer.state().order(id).addProperty("distribute_time", System.currentTimeMillis());
        return id;
    }

    @Test
    public void theHeartbeatBringsADispatchedOrderWhichIsAcceptedInThePopup() throws Exception {
        home();
        driver.tap("开始排队");
        assertTrue(driver.until(() -> BackendServer.state().pool.containsKey("1"), 5000));
        String id = dispatched("朵朵妈", "宝宝出疹子，需要注意什么？");
        assertTrue(driver.until(() -> driver.find("tv_orders_dialog_confirm") != null, 10000));
        assertTrue(shows("宝宝出疹子，需要注意什么？"));
        String left = ((TextView) driver.find("tv_orders_dialog_count_time_content")).getText().toString();
        // The countdown reads as digits followed by "s", for example "30s".
        assertTrue(left, left.matches("\\d+s"));
        driver.tap("tv_orders_dialog_confirm");
        assertTrue(driver.until(() -> "serving".equals(state(id, "state")), 5000));
        assertTrue(shows("朵朵妈"));
        // Accepting the order also takes the doctor out of the queue pool.
        assertFalse(BackendServer.state().pool.containsKey("1"));
    }

    @Test
    public void aPushedDispatchIsRefusedInThePopup() throws Exception {
        home();
        // The dispatch and doctorPhone fields make the backend push the dispatch to that doctor.
        String id = post("/standin/order", "nickname", "朵朵妈", "desc", "宝宝出疹子，需要注意什么？", "dispatch", "1",
                "doctorPhone", "13800000001");
        assertTrue(driver.until(() -> driver.find("tv_orders_dialog_not_accept") != null, 10000));
        driver.tap("tv_orders_dialog_not_accept");
        // Refusers are kept as ids each followed by a comma, so doctor 1 alone gives "1,".
        assertTrue(driver.until(() -> state(id, "refusedBy").equals("1,"), 5000));
        assertTrue(driver.find("tv_orders_dialog_not_accept") == null);

        // a dispatch message without its create time still shows its order
        String other = post("/standin/order", "nickname", "豆豆妈", "desc", "宝宝咳嗽两天了");
        // A type 10 message with a time field but no create_time, for an order created just
        // before.
        push("{\"type\": \"10\", \"order_id\": \"" + other + "\", \"msgtype\": \"text\", \"time\": " + System.currentTimeMillis() + "}",
                "宝宝咳嗽两天了");
        assertTrue(driver.until(() -> driver.find("tv_orders_dialog_not_accept") != null, 10000));
        assertEquals("宝宝咳嗽两天了", ((TextView) driver.find("tv_oders_dialog_problem_content")).getText().toString());
    }

    /** The views of the app's overlay windows (not activities' or dialogs'), the last one holding the id. */
    private View overlay(int id) {
        View found = null;
        for (View v : driver.overlays()) {
            // Keeps the last overlay that holds the id, and returns null if none does.
            if (v.findViewById(id) != null) found = v.findViewById(id);
        }
        return found;
    }

    private void readAnArticle() {
        driver.tap("婴儿发热的家庭护理");
        assertTrue(driver.current() instanceof WebActivity);
    }

    @Test
    public void aDispatchWhileReadingComesAsAnOverlayAndIsAcceptedThere() throws Exception {
        home();
        readAnArticle();
        String id = post("/standin/order", "nickname", "朵朵妈", "desc", "宝宝出疹子，需要注意什么？", "dispatch", "1",
                "doctorPhone", "13800000001");
        assertTrue(driver.until(() -> overlay(R.id.tv_orders_dialog_confirm) != null, 10000));
        assertEquals("宝宝出疹子，需要注意什么？", ((TextView) overlay(R.id.tv_oders_dialog_problem_content)).getText().toString());
        // The popup is an overlay window and not a dialog of the current screen.
        assertTrue(driver.root().findViewById(R.id.tv_orders_dialog_confirm) == null); // not in a dialog of the screen
        driver.tap(overlay(R.id.tv_orders_dialog_confirm));
        assertTrue(driver.until(() -> "serving".equals(state(id, "state")), 5000));
        // Accepting the order removes the overlay.
        assertTrue(overlay(R.id.tv_orders_dialog_confirm) == null);
    }

    @Test
    public void theUnansweredOrderNotificationAcceptsTheOrderAndOpensItsChat() throws Exception {
        home();
        driver.tap("开始排队");
        assertTrue(driver.until(() -> BackendServer.state().pool.containsKey("1"), 5000));
        readAnArticle();
        String id = dispatched("朵朵妈", "宝宝出疹子，需要注意什么？");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The unanswered dispatch is posted under HeartbeatService.NOTIFY_ID2, with the order's
        // description as its text. Sending its intent accepts the order.
        assertTrue(driver.until(() -> shadowOf(nm).getNotification(HeartbeatService.NOTIFY_ID2) != null, 10000));
        assertEquals("宝宝出疹子，需要注意什么？", shadowOf(shadowOf(nm).getNotification(HeartbeatService.NOTIFY_ID2)).getContentText());
        shadowOf(nm).getNotification(HeartbeatService.NOTIFY_ID2).contentIntent.send();
        assertTrue(driver.until(() -> driver.current() instanceof ChatActivity, 8000));
        assertEquals("serving", state(id, "state"));
    }

    @Test
    public void aDesignatedOrderIsNotifiedWhileReadingAndItsTapAcceptsIt() throws Exception {
        home();
        readAnArticle();
        String id = post("/standin/order", "nickname", "朵朵妈", "desc", "宝宝出疹子，需要注意什么？");
        // A type 11 push marks an order designated to this doctor; it is notified under id 10088.
        push("{\"type\": \"11\", \"order_id\": \"" + id + "\", \"IS_PAYED\": \"1\", \"nickname\": \"朵朵妈\", \"headurl\": \"\", "
                + "\"labelName\": \"咨询\", \"statusName\": \"宝宝1岁\", \"statusStr\": \"指定您接单\"}", "宝宝出疹子，需要注意什么？");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(driver.until(() -> shadowOf(nm).getNotification(10088) != null, 10000));
        shadowOf(nm).getNotification(10088).contentIntent.send();
        assertTrue(driver.until(() -> driver.current() instanceof ChatActivity, 8000));
        assertEquals("serving", state(id, "state"));
    }

    @Test
    public void aPatientsMessageWhileReadingIsNotifiedAndItsTapOpensTheMainScreen() throws Exception {
        home();
        readAnArticle();
        // Order 1003 is the seeded serving order whose patient is listed on home.
        post("/standin/message", "orderId", "1003", "content", "孩子今晚又咳了");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(driver.until(() -> chatNotification(nm) != null, 10000));
        // The notification text ends with a count of messages.
        assertTrue(shadowOf(chatNotification(nm)).getContentText().toString().endsWith("条消息"));
        chatNotification(nm).contentIntent.send();
        assertTrue(driver.until(() -> driver.current() instanceof HealthyMainActivity, 8000));
        assertTrue(shows("乐乐爸"));
        // Opening the main screen through the notification removes the notification.
        assertTrue(chatNotification(nm) == null);
    }

    static void push(String attrs, String text) throws Exception {
        // Pushes to the doctor's phone. attrs is a JSON string whose type picks the kind of push,
        // and text is the message body.
        post("/standin/push", "to", "13800000001", "attrs", attrs, "text", text);
    }

    @Test
    public void theQueuePositionIsShownWhileQueued() throws Exception {
        home();
        driver.tap("开始排队");
        assertTrue(driver.until(() -> BackendServer.state().pool.containsKey("1"), 5000));
        // Type 14 carries the queue position and the message to show. Tapping the button dismisses
        // it.
        push("{\"type\": \"14\", \"curPos\": \"3\", \"msg\": \"您当前排在第3位，请耐心等待\"}", "");
        assertTrue(shows("您当前排在第3位，请耐心等待"));
        driver.tap("我知道了");
        assertTrue(driver.find("您当前排在第3位，请耐心等待") == null);
    }

    @Test
    public void aTransferredOrderClosesItsChat() throws Exception {
        home();
        driver.tap("乐乐爸");
        assertTrue(driver.current() instanceof ChatActivity);
        // Type 99 for the open chat's order closes the chat and returns to the main screen,
        // showing the pushed text as a toast.
        push("{\"type\": \"99\", \"order_id\": \"1003\"}", "该订单已转给其他医生");
        assertTrue(driver.until(() -> driver.current() instanceof HealthyMainActivity, 8000));
        assertTrue(ShadowToast.showedToast("该订单已转给其他医生"));
    }

    @Test
    public void aLostNetworkIsRememberedAndStopsQueueing() {
        home();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiLost = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);
        Intent lost = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifiLost);
        // WiFi goes while mobile data carries on: still online.
        RuntimeEnvironment.getApplication().sendBroadcast(lost);
        driver.settle(300);
        assertFalse(ShadowToast.showedToast("当前网络已断开"));
        // The app announces the loss only once the active network itself is disconnected.
        shadowOf(connectivity).setActiveNetworkInfo(wifiLost);
        RuntimeEnvironment.getApplication().sendBroadcast(lost);
        driver.settle(300);
        assertTrue(ShadowToast.showedToast("当前网络已断开"));
        // While disconnected, joining the queue is refused with a toast and the pool stays without
        // the doctor.
        driver.tap("开始排队");
        assertTrue(ShadowToast.showedToast("网络断开，请连接网络"));
        assertFalse(BackendServer.state().pool.containsKey("1"));
        NetworkInfo wifiBack = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The active network is restored and then broadcast, which lets the next queue request
        // through.
        shadowOf(connectivity).setActiveNetworkInfo(wifiBack);
        Intent back = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifiBack);
        RuntimeEnvironment.getApplication().sendBroadcast(back);
        driver.settle(300);
        driver.tap("开始排队");
        assertTrue(driver.until(() -> BackendServer.state().pool.containsKey("1"), 5000));
    }

    /** The chat messages' notification (its tap goes to NotificationClickReceiver). */
    private static Notification chatNotification(NotificationManager nm) {
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // The tap intent is read back from the PendingIntent. A notification whose intent has
            // no component is skipped.
            Intent tap = shadowOf(n.contentIntent).getSavedIntent();
            if (tap.getComponent() != null && tap.getComponent().getClassName().equals(NotificationClickReceiver.class.getName())) {
                return n;
            }
        }
        // Null when no chat notification is posted, which is how the message test checks that it
        // was cleared.
        return null;
    }
}
