/*
 * Checks three app classes against the backend server held in HealthyTestRunner.SERVER. A login
 * cookie stored through SharedPreferences must be what a newly built client sends.
 * ImageUpload.uploadFile must deliver the file's exact bytes and return its name and path, or null
 * once the token has expired. AreaUtils.getJsonData must build province/city/county lists that
 * match the area.json asset in content and order. Every test begins from a reset server, and the
 * tests share the server state reached through BackendServer.state().
 */
package com.bradaza.healthy.rules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.bradaza.healthy.Constant;
import com.bradaza.healthy.HealthyTestRunner;
import com.bradaza.healthy.application.HealthyApplication;
import com.bradaza.healthy.area.CityArea;
import com.bradaza.healthy.area.CountryArea;
import com.bradaza.healthy.cookjar.PersistentCookieJar;
import com.bradaza.healthy.cookjar.SetCookieCache;
import com.bradaza.healthy.cookjar.SharedPrefsCookiePersistor;
import com.bradaza.healthy.utils.AreaUtils;
import com.bradaza.healthy.utils.ImageUpload;
import com.bradaza.healthy.utils.UploadedImage;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.BackendServer;

/** The app's own non-UI classes: the persistent cookie jar, the image upload, the area lists. */
@RunWith(HealthyTestRunner.class)
public class OwnRulesTest {

    @Before
    public void fresh() throws Exception {
        // SERVER is a static field of the runner, so without this reset tokens and files from one
        // test would still be there in the next.
        HealthyTestRunner.SERVER.reset();
    }

    /** Logs in through the app's client (as HealthyApplication built it); the session cookie the stand-in set. */
    private static String login() throws Exception {
        // The shared OkHttpUtils client is used on purpose: the cookie test later reads the
        // session back through a fresh persistor, so the login must pass through the cookie jar
        // installed on this client and not through a new OkHttpClient.
        OkHttpClient app = OkHttpUtils.getInstance().getOkHttpClient();
        // The OkHttpUtils builder only produces the Request; execute() runs it synchronously on
        // the test thread, and try-with-resources closes the reply.
        try (Response reply = app.newCall(OkHttpUtils.post().url(Constant.LOGIN_URL).addParams("phone", "13800000001")
                .addParams("password", "123456").build().getRequest()).execute()) {
            // Keeps only the name=value part before the first ';', which is the form a Cookie
            // request header carries, e.g. "sid=abc; Path=/" gives "sid=abc". A reply with no
            // Set-Cookie makes header() return null, and split then throws.
            return reply.header("Set-Cookie").split(";")[0];
        }
    }

    @Test
    public void theLatestLoginCookieOutlivesTheClient() throws Exception {
        String first = login(), second = login();
        List<String> sent = new ArrayList<>();
        // The new SetCookieCache starts empty, so any cookie this client sends can only come from
        // what SharedPrefsCookiePersistor loads from the application's preferences.
        OkHttpClient next = new OkHttpClient.Builder()
                .cookieJar(new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(RuntimeEnvironment.getApplication())))
                .addNetworkInterceptor(chain -> {
                    sent.add(chain.request().header("Cookie"));
                    return chain.proceed(chain.request());
                }).build();
        next.newCall(new Request.Builder().url(Constant.CHECK_VERSION).build()).execute().close();
        // Two logins must yield different sessions, or the next check could not tell the latest
        // cookie from the first.
        assertNotEquals(first, second);
        // The one request must carry exactly the second session, with the first replaced rather
        // than sent alongside it.
        assertEquals(second, sent.get(0));
    }

    @Test
    public void anUploadIsStoredAndTheCallerGetsItsNameAndPathOrNullWhenRefused() throws Exception {
        // Registers token t1 on the server and stores it in the app's preferences, so the first
        // upload is accepted.
        BackendServer.state().tokens.put("t1", "1");
        // commit() writes synchronously, so the value is in place before the upload runs on this
        // same thread; apply() would not guarantee that.
        HealthyApplication.getInstance().mShared.edit().putString("token", "t1").commit();
        File photo = File.createTempFile("photo", ".jpg");
        // The content begins with FF D8, the JPEG start-of-image marker, so it has the start of a
        // .jpg file.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 7, 7});

        UploadedImage image = ImageUpload.uploadFile(photo, Constant.UPLOAD_PIC_URL);
        // The server files its uploads under the name it returns, so comparing bytes under that
        // name proves the body arrived unchanged.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), BackendServer.state().files.get(image.getName()));
        assertEquals(BackendServer.state().base + "/files/" + image.getName(), image.getPath());

        // After the token expires, the same upload must come back as null rather than throw.
        BackendServer.state().expire("t1");
        assertNull(ImageUpload.uploadFile(photo, Constant.UPLOAD_PIC_URL));
    }

    @Test
    public void theAreaListsFollowTheDataFile() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AreaUtils.getJsonData(app);
        AreaUtils.getJsonData(app); // each picker loads again: the lists are replaced, not doubled
        List<String> file = new ArrayList<>(), read = new ArrayList<>();
        // The asset is read directly as the expected data: an array of provinces, each with value,
        // text and a children array of cities, whose children are counties.
        JSONArray provinces = new JSONArray(new String(app.getAssets().open("area.json").readAllBytes(), "UTF-8"));
        for (int p = 0; p < provinces.length(); p++) {
            JSONObject province = provinces.getJSONObject(p);
            for (int c = 0; c < province.getJSONArray("children").length(); c++) {
                JSONObject city = province.getJSONArray("children").getJSONObject(c);
                for (int d = 0; d < city.getJSONArray("children").length(); d++) {
                    JSONObject county = city.getJSONArray("children").getJSONObject(d);
                    // One line per county joins value and text at each level, e.g. province
                    // "11"+"A", city "01"+"B", county "02"+"C" gives "11A/01B/02C".
                    file.add(province.getString("value") + province.getString("text") + "/" + city.getString("value")
                            + city.getString("text") + "/" + county.getString("value") + county.getString("text"));
                }
            }
        }
        // provinceCode is indexed by the same p as pData, so both lists must line up entry by
        // entry.
        for (int p = 0; p < AreaUtils.pData.size(); p++) {
            for (CityArea city : AreaUtils.pData.get(p).getcityList()) {
                for (CountryArea county : city.getCountryList()) {
                    read.add(AreaUtils.provinceCode.get(p) + AreaUtils.pData.get(p).getpName() + "/" + city.getCityValue()
                            + city.getCityName() + "/" + county.getcValue() + county.getcName());
                }
            }
        }
        // List equality also checks order, so after two loads a doubled list would fail here.
        assertEquals(file, read);
        // provinceName must have exactly one entry per province in the file.
        assertEquals(provinces.length(), AreaUtils.provinceName.size());
    }
}
