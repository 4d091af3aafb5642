/*
 * Exercises the xin-for-gifts exchange from the gift list through the address form to the record,
 * checking the backend balance, stock and exchange rows. Each test gets gift 904, priced at 120
 * xin with 2 in stock, added after MineCase's reset. exchangeCentre() logs in and opens the
 * exchange centre from the mine tab. One test makes a full exchange. The other shows that a low
 * balance is refused on the list, on the detail screen and finally by the server, and that a
 * refusal changes nothing.
 */
package com.bradaza.healthy.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bradaza.healthy.HealthyTestRunner;
import com.bradaza.healthy.activity.ExchangeDetailActivity;
import com.bradaza.healthy.activity.ExchangeGiftsActivity;
import com.bradaza.healthy.activity.ExchangeSureActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import server.BackendServer;

/** Exchanging xin for gifts: the gift list, its detail, the address form with the area picker, the record. */
@RunWith(HealthyTestRunner.class)
public class MineExchangeTest extends MineCase {

    @Before
    public void seed() throws Exception {
        // JUnit runs a superclass's @Before first, so this gift is added after the reset and is
        // not wiped by it.
        BackendServer.state().list("gifts").add(JsonParser.parseString(
                "{id: 904, name: '儿童体温计', img: '', needXin: 120, store: 2, description: '电子体温计，10秒出结果'}"));
    }

    private void exchangeCentre() {
        d.login("13800000001", "123456");
        d.tap("rb_mine");
        assertTrue(d.shows("王医生"));
        d.tap("兑换中心");
        assertTrue(d.shows("儿童体温计"));
    }

    private static JsonObject me() {
        return BackendServer.state().accountByPhone("13800000001");
    }

    @Test
    public void exchangesAGiftToAnAddressPickedByAreaAndSeesItInTheRecord() {
        exchangeCentre();
        // 350 is the balance this account starts with after the reset.
        assertTrue(d.shows("350"));
        d.tap("儿童体温计");
        assertTrue(d.shows("电子体温计，10秒出结果"));
        d.tap("立即兑换");
        assertTrue(d.shows("消耗：120爱心"));
        assertTrue(d.shows("朝阳路100号")); // the address of the last exchange
        d.tap("tv_province");
        d.tap("浙江省");
        // Choosing a province fills the city field with a default at once, which the following
        // taps replace.
        assertEquals("杭州市", ((android.widget.TextView) d.find("tv_city")).getText().toString());
        d.tap("tv_city");
        d.tap("宁波市");
        d.tap("tv_country");
        d.tap("江北区");
        d.type("edt_name", "王小明");
        d.type("edt_address", "人民路8号");
        d.tap("btn_sure");
        assertTrue(d.until(() -> d.current() instanceof ExchangeDetailActivity, 8000));
        // 350 less the gift's 120 leaves 230, and the gift's store drops from 2 to 1.
        assertEquals(230, me().get("xin").getAsInt());
        JsonObject gift = BackendServer.state().find("gifts", "id", "904");
        assertEquals(1, gift.get("store").getAsInt());
        JsonObject done = BackendServer.state().find("exchanges", "productId", "904");
        // All five address fields are joined into one string so a single comparison checks each of
        // them and their order.
        assertEquals("浙江省宁波市江北区人民路8号王小明", done.get("province").getAsString() + done.get("city").getAsString()
                + done.get("area").getAsString() + done.get("address").getAsString() + done.get("receiver").getAsString());

        d.tap("img_return");
        assertTrue(d.shows("230"));
        d.tap("兑换记录");
        assertTrue(d.shows("儿童体温计"));
        // The record lists the new exchange next to an older one.
        assertTrue(d.shows("医用口罩一盒"));
    }

    @Test
    public void tooLittleXinIsRefusedOnTheListTheDetailAndByTheServer() {
        // Set before login, so every screen opened afterwards sees 200 xin.
        me().addProperty("xin", 200);
        exchangeCentre();
        // Taps the exchange button in the same row as the stethoscope gift, found through that
        // row's parent.
        d.tap(((android.view.ViewGroup) d.find("儿科听诊器").getParent()).findViewById(com.bradaza.healthy.R.id.tv_exchange));
        assertEquals("爱心不足", d.toast());
        assertTrue(d.current() instanceof ExchangeGiftsActivity);
        d.tap("儿科听诊器");
        assertTrue(d.shows("专业儿科听诊器一个"));
        assertFalse(d.find("btn_exchange").isEnabled());
        assertEquals("爱心不足", ((android.widget.TextView) d.find("btn_exchange")).getText().toString());
        d.back();

        d.tap("儿童体温计");
        d.tap("立即兑换");
        assertTrue(d.shows("朝阳路100号"));
        // A name made only of spaces counts as missing: the form is refused and the exchanges list
        // keeps its single row.
        d.type("edt_name", "   ");
        d.tap("btn_sure");
        assertEquals("请完善信息", d.toast());
        assertEquals(1, BackendServer.state().list("exchanges").size());
        d.type("edt_name", "王小明");
        // The screen was opened with 200 xin, enough for the 120 gift, so only the server's own
        // check can refuse this one.
        me().addProperty("xin", 100); // spent elsewhere meanwhile
        d.tap("btn_sure");
        assertTrue(d.until(() -> "爱心不足，无法兑换".equals(d.toast()), 8000));
        assertTrue(d.current() instanceof ExchangeSureActivity);
        assertEquals(100, me().get("xin").getAsInt());
        // The refused exchange leaves both the 100 balance and the stock of 2 untouched.
        assertEquals(2, BackendServer.state().find("gifts", "id", "904").get("store").getAsInt());
    }
}
