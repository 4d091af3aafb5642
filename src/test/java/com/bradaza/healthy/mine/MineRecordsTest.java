/*
 * Covers the mine tab's record lists. Each test seeds rows with add() into a BackendServer list
 * before logging in, then filters them on screen. Records are dated either now or lastMonth, and
 * pickMonth() turns the date dialog's wheels to move between months. gone() waits for a row to
 * disappear after a filter reloads the list. Orders can also be filtered through status, star and
 * type menus, whose entries show counts.
 */
package com.bradaza.healthy.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.bradaza.healthy.HealthyTestRunner;
import com.bradaza.healthy.activity.RobSalaryActivity;
import com.bradaza.healthy.activity.WebActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import server.BackendServer;

/** The mine tab's records: orders by month, status, type and stars; comments; rewards; reading; salary. */
@RunWith(HealthyTestRunner.class)
public class MineRecordsTest extends MineCase {

    /**
     * Fixed once per test instance, so all of a test's seeds share one timestamp.
     */
    private final long now = System.currentTimeMillis();
    /**
     * 40L keeps the product in long: 40 × 86400000 is 3,456,000,000, which is past int's maximum.
     * Going back 40 days always lands in an earlier calendar month, not always the previous one;
     * for example, March 1 minus 40 days is January 20 in a non-leap year.
     */
    private final long lastMonth = now - 40L * 86400000;

    private void mineTab() {
        d.login("13800000001", "123456");
        d.tap("rb_mine");
        assertTrue(d.shows("王医生"));
    }

    /**
     * Returns whether the row left within 8 s, because filtered lists reload asynchronously.
     */
    private boolean gone(String text) {
        return d.until(() -> d.find(text) == null, 8000);
    }

    private static void add(String list, String json) {
        // The seeds use unquoted keys and single quotes, which JsonParser's lenient parsing
        // accepts.
        BackendServer.state().list(list).add(JsonParser.parseString(json));
    }

    /** Turns the picker dialog's wheels to the month of ms and confirms. */
    private void pickMonth(String dateView, long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        d.tap(dateView);
        List<NumberPicker> wheels = new ArrayList<>();
        collect(d.root(), wheels);
        // Wheel 0 is the year and wheel 1 the month; a current January makes lastMonth fall in the
        // previous year, which takes this branch.
        if (wheels.get(0).getValue() != c.get(Calendar.YEAR)) {
            wheels.get(0).setValue(c.get(Calendar.YEAR));
            wheels.get(1).setMaxValue(12); // as the picker does when an earlier year is turned to
        }
        // Calendar.MONTH is 0-based, while the month wheel counts from 1.
        wheels.get(1).setValue(c.get(Calendar.MONTH) + 1);
        d.tap("确定");
    }

    private static void collect(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void orderRecordsFilterByMonthStatusTypeAndStars() {
        add("consulters", "{id: 2004, nickname: '朵朵妈', headurl: '', chatid: 'u2004'}");
        add("consulters", "{id: 2005, nickname: '童童爸', headurl: '', chatid: 'u2005'}");
        // Orders 1101 and 1102 are in the current month and 1103 is in the earlier one, so only
        // the first two are listed at first.
        add("orders", "{id: 1101, consulterId: 2004, doctorId: 1, state: 'closed', stars: 3, orderType: 0, firstDistributeType: 0, payType: '2', desc: '宝宝湿疹', time: " + now + ", messages: []}");
        add("orders", "{id: 1102, consulterId: 2005, doctorId: 1, state: 'refund', orderType: 0, firstDistributeType: 0, payType: '1', desc: '咨询费退回', time: " + now + ", messages: []}");
        add("orders", "{id: 1103, consulterId: 2005, doctorId: 1, state: 'closed', stars: 4, orderType: 0, firstDistributeType: 0, payType: '1', desc: '上月的咨询', time: " + lastMonth + ", messages: []}");
        mineTab();
        d.tap("接单记录");
        assertTrue(d.shows("宝宝湿疹"));
        assertTrue(d.shows("咨询费退回"));

        d.tap("tv_status");
        // The count in brackets is the month's single refunded order, 1102.
        d.tap("已退单（1）");
        assertTrue(gone("宝宝湿疹"));
        assertTrue(d.shows("咨询费退回"));

        d.tap("tv_star");
        // Picking three stars brings back 1101, which is not refunded, so this filter is not
        // combined with the refund status chosen before it.
        d.tap("三星（1）");
        assertTrue(d.shows("宝宝湿疹"));
        assertTrue(gone("咨询费退回"));

        d.tap("tv_type");
        d.tap("免费");
        assertTrue(gone("宝宝湿疹"));

        // Type and star go back to all, so only the month decides that 1103 shows and 1101 does
        // not.
        d.tap("tv_type");
        d.tap("tv_type_all");
        d.tap("tv_star");
        d.tap("tv_star_all");
        pickMonth("tv_date", lastMonth);
        assertTrue(d.shows("上月的咨询"));
        assertNull(d.find("宝宝湿疹"));
    }

    @Test
    public void myCommentsOpenTheirArticle() {
        add("comments", "{doctorId: 1, articleId: 102, lastComments: '止咳药确实要慎用', time: " + now + "}");
        mineTab();
        d.tap("我的评论");
        assertTrue(d.shows("止咳药确实要慎用"));
        d.tap("儿童咳嗽用药误区");
        assertTrue(d.current() instanceof WebActivity);
        // The article link carries the article id and the account's phone number.
        assertTrue(d.current().getIntent().getStringExtra("url").contains("id=102&mobile=13800000001"));
    }

    @Test
    public void rewardsByMonth() {
        add("rewards", "{doctorId: 1, createTime: " + lastMonth + ", name: '童童爸', headUrl: '', feeType: 1, typeTip: '打赏', money: '8.80'}");
        mineTab();
        d.tap("我的奖励");
        // A current-month reward from the seeded state shows first; the new one is dated
        // lastMonth.
        assertTrue(d.shows("￥5.00"));
        assertNull(d.find("￥8.80"));
        pickMonth("tv_date", lastMonth);
        assertTrue(d.shows("￥8.80"));
        assertTrue(gone("￥5.00"));
    }

    @Test
    public void readingRecordOpensTheArticle() {
        add("readRecords", "{doctorId: 1, articleId: 104, createTime: " + now + "}");
        mineTab();
        d.tap("阅读记录");
        assertTrue(d.shows("产后恢复怎么做"));
        d.tap("产后恢复怎么做");
        assertTrue(d.current() instanceof WebActivity);
        // The reading record opens its article with the id passed as the articalId extra.
        assertEquals("104", d.current().getIntent().getStringExtra("articalId"));
    }

    @Test
    public void salaryDetailByDate() {
        add("salary", "{doctorId: 1, createTime: " + now + ", memo: '夜间接单奖励 5.00元', orderId: 1101}");
        add("salary", "{doctorId: 1, createTime: " + lastMonth + ", memo: '上月接单奖励 3.00元', orderId: 1103}");
        d.login("13800000001", "123456");
        // The salary screen is opened directly, and its date view is tv_robDate rather than
        // tv_date.
        d.start(RobSalaryActivity.class, null);
        assertTrue(d.shows("夜间接单奖励 5.00元"));
        assertNull(d.find("上月接单奖励 3.00元"));
        pickMonth("tv_robDate", lastMonth);
        assertTrue(d.shows("上月接单奖励 3.00元"));
        assertTrue(gone("夜间接单奖励 5.00元"));
    }
}
