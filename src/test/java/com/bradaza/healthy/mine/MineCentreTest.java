package com.bradaza.healthy.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bradaza.healthy.Driver;
import com.bradaza.healthy.HealthyTestRunner;
import com.bradaza.healthy.activity.mine.BankActivity_4_3_1;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import server.BackendServer;

/** The mine tab: personal centre, my info, bank card with its photo, specialty labels. */
@RunWith(HealthyTestRunner.class)
public class MineCentreTest {

    private final Driver d = new Driver();

    @Before
    public void reset() throws Exception {
        HealthyTestRunner.SERVER.reset();
    }

    private void mineTab() {
        d.login("13800000001", "123456");
        d.tap("rb_mine");
        assertTrue(shows("王医生"));
    }

    private boolean shows(String text) {
        return d.until(() -> d.find(text) != null, 8000);
    }

    private static JsonObject me() {
        return BackendServer.state().accountByPhone("13800000001");
    }

    @Test
    public void bindsABankCardWithItsPhotoFromTheGallery() throws Exception {
        mineTab();
        d.tap("银行卡");
        assertTrue(d.current() instanceof BankActivity_4_3_1);
        d.type("et_name_in_bind_bank", "王小明");
        d.type("et_bind_bank_card_number", "6222020200112233445");
        d.type("et_bind_bank_name", "工商银行朝阳支行");
        d.tap("绑定");
        assertEquals("请上传银行卡照片", d.toast());

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.jpg");
        ImageIO.write(new BufferedImage(640, 400, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        d.tap("iv_upload_bank_card_img");
        d.tap("从相册选择");
        assertTrue(d.outside().get(0).contains(Intent.ACTION_PICK));
        d.answer(new Intent().setData(Uri.fromFile(photo)));
        assertTrue(d.until(() -> BackendServer.state().files.size() == 1, 8000));
        d.settle(500);
        d.tap("绑定");
        assertTrue(d.until(() -> !(d.current() instanceof BankActivity_4_3_1), 8000));
        assertEquals("6222020200112233445", me().get("card_no").getAsString());
        assertTrue(BackendServer.state().files.containsKey(me().get("card_img").getAsString()));

        d.tap("银行卡");
        assertTrue(shows("6222020200112233445"));
        assertFalse(d.find("et_bind_bank_card_number").isEnabled());
        assertEquals(null, d.find("绑定"));
    }
}
