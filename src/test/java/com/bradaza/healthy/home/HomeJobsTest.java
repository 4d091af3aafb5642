/*
 * Exercises the home dashboard and the content tab against the test backend. It covers the feed
 * and serving order, pull-to-refresh, reading and sharing an article, the banner, headlines and
 * videos, the medical knowledge tabs, the other content cards and the user handbook. Each test
 * resets the backend first and quits the driver afterwards. Articles are seeded straight into the
 * backend state or posted through its control path. Screens are checked by the activity class in
 * front and by the URL its web view last loaded.
 */
package com.bradaza.healthy.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bradaza.healthy.Driver;
import com.bradaza.healthy.HealthyTestRunner;
import com.bradaza.healthy.activity.HealthyMainActivity;
import com.bradaza.healthy.activity.WebActivity;
import com.bradaza.healthy.activity.WebViewVideo;
import com.bradaza.healthy.activity.chat.ChatActivity;
import com.bradaza.healthy.activity.content.BrandProductListActivity;
import com.bradaza.healthy.activity.content.MedicalActivity;
import com.bradaza.healthy.activity.header.HomeFastNewsActivity;
import com.bradaza.healthy.activity.header.UserBookActivity;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** Area D: the home dashboard, reading and sharing articles, videos, the content tab and its cards. */
@RunWith(HealthyTestRunner.class)
public class HomeJobsTest {

    /**
     * JUnit 4 builds a new test instance for each test, so each test gets its own driver.
     */
    private final Driver driver = new Driver();

    @Before
    public void start() throws Exception {
        // Resetting the backend before each test keeps one test's orders, articles and queue
        // entries out of the next.
        HealthyTestRunner.SERVER.reset();
    }

    @After
    public void quit() {
        driver.quit();
    }

    private boolean shows(String text) {
        boolean shown = driver.until(() -> driver.find(text) != null, 8000);
        // On a miss the current screen is printed, to show what was there instead.
        if (!shown) System.out.println(driver.screen());
        return shown;
    }

    /**
     * The title is inserted unescaped, so it must hold no double quote. The time is now plus the
     * id, which makes higher ids newer, and the URL points at the backend's article page.
     */
    private static void article(long id, int category, String title) {
        BackendServer.state().list("articles").add(JsonParser.parseString("{\"id\": " + id + ", \"categoryId\": " + category
                + ", \"title\": \"" + title + "\", \"desc\": \"简介\", \"thumb\": \"\", \"url\": \"" + BackendServer.state().base
                + "/h5/article?id=" + id + "\", \"pictures\": [], \"pageviews\": 7, \"commentCounts\": 1, \"time\": "
                + (System.currentTimeMillis() + id) + "}"));
    }

    private void home() {
        driver.login("13800000001", "123456");
        assertTrue(driver.screen(), driver.current() instanceof HealthyMainActivity);
    }

    @Test
    public void dashboardShowsTheFeedAndTheServingOrderAndRefreshesOnPull() throws Exception {
        // One other doctor, id 7, in the queue pool makes the dashboard report a single doctor
        // queuing.
        BackendServer.state().pool.put("7", System.currentTimeMillis());
        home();
        assertTrue(shows("名医讲堂：小儿推拿"));
        assertTrue(shows("温馨提示：当前有1位医生正在排队"));
        // The day's order count reads 1 for the seeded serving order.
        assertEquals("1", ((TextView) driver.find("tv_day_order_num")).getText().toString());
        OrderJobsTest.post("/standin/article", "categoryId", "36", "title", "夏季防晒小贴士");
        // A 300 pixel pull on the header triggers the refresh that brings in the newly posted
        // article.
        driver.swipe("xrefreshview_header", 300);
        assertTrue(shows("夏季防晒小贴士"));
        // Tapping the serving order's patient opens that order's chat.
        driver.tap("乐乐爸");
        assertTrue(driver.screen(), driver.current() instanceof ChatActivity);
    }

    @Test
    public void anArticleOfTheFeedIsReadAndSharedAndTheShareReachesTheServer() {
        article(9002, 37, "孕期睡眠指南");
        home();
        assertTrue(shows("孕期睡眠指南"));
        driver.tap("孕期睡眠指南");
        assertTrue(driver.current() instanceof WebActivity);
        WebView web = (WebView) driver.find("web");
        // The app appends the logged-in phone as a mobile parameter to the article URL, so id 9002
        // becomes /h5/article?id=9002&mobile= followed by that phone.
        assertEquals(BackendServer.state().base + "/h5/article?id=9002&mobile=13800000001", shadowOf(web).getLastLoadedUrl());
        // The permission is granted before sharing. The test then expects the success toast and a
        // shares field on the stored article.
        shadowOf(driver.current().getApplication()).grantPermissions(android.Manifest.permission.READ_SMS);
        driver.tap("tv_share");
        assertTrue(ShadowToast.showedToast("分享成功"));
        assertTrue(driver.until(() -> BackendServer.state().find("articles", "id", "9002").has("shares"), 5000));
    }

    @Test
    public void theBannerAndTheHeadlinesOpenTheirArticlesAndAVideoPlays() {
        home();
        assertTrue(shows("名医讲堂：小儿推拿"));
        // The banner's first child is its pager, and the pager's first child is the first slide,
        // which links to article 401.
        ViewGroup pager = (ViewGroup) ((ViewGroup) driver.find("banner_header")).getChildAt(0);
        driver.tap(pager.getChildAt(0));
        assertTrue(driver.current() instanceof WebActivity);
        assertTrue(shadowOf((WebView) driver.find("web")).getLastLoadedUrl().contains("/h5/article?id=401&mobile="));
        driver.back();
        driver.tap("vscroll_textview_header");
        assertTrue(driver.current() instanceof HomeFastNewsActivity);
        driver.tap("儿科医生线上问诊规范发布");
        assertTrue(shadowOf((WebView) driver.find("web")).getLastLoadedUrl().contains("/h5/article?id=202&mobile="));
        driver.back();
        // Two backs return from the article, then from the headlines list, to the dashboard.
        driver.back();
        driver.tap("名医讲堂：新生儿黄疸");
        assertTrue(driver.current() instanceof WebViewVideo);
        assertTrue(shadowOf((WebView) driver.find("web")).getLastLoadedUrl().contains("/h5/article?id=302&mobile="));
    }

    @Test
    public void theContentTabOpensMedicalKnowledgeWhoseTabsPage() {
        // Twelve articles in category 37 are added with times ahead of now, on top of what the
        // backend already holds.
        for (int i = 1; i <= 12; i++) {
            article(9100 + i, 37, "孕期问答" + i);
        }
        home();
        driver.tap("rb_tools");
        assertTrue(shows("国家免疫规划新增疫苗"));
        driver.tap("医学知识");
        assertTrue(driver.current() instanceof MedicalActivity);
        assertTrue(shows("婴儿发热的家庭护理"));
        driver.tap("妇科");
        // The twelfth added article has the highest time of the twelve.
        assertTrue(shows("孕期问答12"));
        // Two long flings with a pause between them scroll down far enough to reach an article
        // from before the added ones.
        driver.swipe("medicListView", -2000);
        driver.swipe("medicListView", -200);
        driver.settle(2500);
        driver.swipe("medicListView", -2000);
        assertTrue(shows("孕早期营养要点"));
    }

    @Test
    public void theOtherCardsListNewsBrandsAndVideos() {
        home();
        driver.tap("rb_tools");
        driver.tap("医疗资讯");
        assertTrue(shows("儿科医生线上问诊规范发布"));
        driver.back();
        driver.tap("品牌介绍");
        assertTrue(shows("呵护宝宝每一天"));
        // The brand's products open in a list and a product opens in the web screen. Three backs
        // then return to the content tab.
        driver.tap("查看产品");
        assertTrue(driver.current() instanceof BrandProductListActivity);
        driver.tap("维生素D滴剂");
        assertTrue(driver.current() instanceof WebActivity);
        driver.back();
        driver.back();
        driver.back();
        driver.tap("名医视频");
        assertTrue(shows("名医讲堂：新生儿黄疸"));
        driver.tap("名医讲堂：新生儿黄疸");
        assertTrue(driver.current() instanceof WebViewVideo);
    }

    @Test
    public void theUserHandbookListsItsArticles() {
        home();
        // The handbook is started directly, with no extras.
        driver.start(UserBookActivity.class, null);
        assertTrue(shows("如何提现"));
        driver.tap("如何接单");
        assertTrue(driver.current() instanceof WebActivity);
    }
}
