/*
 * Drives the common-phrases screens through the driver d and checks both what is on screen and the
 * phrase records held in BackendServer's state. Each test first calls phrases() to log in and open
 * the list. It then either edits and deletes a phrase, or adds one. phrase() looks a record up by
 * exact content, so the tests can assert the stored label_id, or that the record is gone. paste()
 * inserts straight into the field's text, so the field's 80-character cut is tested on an insert
 * rather than through the typing helper.
 */
package com.bradaza.healthy.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.bradaza.healthy.HealthyTestRunner;
import com.bradaza.healthy.activity.header.AddCommonWordActivity;
import com.bradaza.healthy.activity.header.UsefulwordActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;

import server.BackendServer;

/** Common phrases: the list, editing one's own (text and label), deleting it, adding one with a label, and the length rules. */
@RunWith(HealthyTestRunner.class)
public class MinePhrasesTest extends MineCase {

    /**
     * Scans the "phrases" list for an exact content match and returns the first one, or null; the
     * deletion check depends on that null. Every entry needs a string "content", or getAsString
     * throws.
     */
    private static JsonObject phrase(String content) {
        for (JsonElement e : BackendServer.state().list("phrases")) {
            if (e.getAsJsonObject().get("content").getAsString().equals(content)) return e.getAsJsonObject();
        }
        return null;
    }

    private void phrases() {
        d.login("13800000001", "123456");
        d.tap("常用语");
        assertTrue(d.current() instanceof UsefulwordActivity);
        // Waiting for this phrase makes sure the list has loaded before the later taps on its
        // buttons.
        assertTrue(d.shows("建议多喝水，注意观察体温变化。"));
    }

    /** Pastes text at the cursor, as a keyboard does (the cursor ends after it). */
    private static void paste(EditText field, String text) {
        field.requestFocus();
        // Moves the cursor to the end first, so the insert appends instead of landing wherever the
        // selection last was.
        field.setSelection(field.length());
        field.getText().insert(field.getSelectionStart(), text);
    }

    @Test
    public void ownPhraseIsEditedWithANewLabelThenDeleted() {
        phrases();
        d.tap("编辑");
        assertTrue(d.current() instanceof AddCommonWordActivity);
        assertTrue(d.shows("建议多喝水，注意观察体温变化。"));
        d.type("et_enter_useful_word", "建议多喝水，每天量两次体温。");
        // Tapping this label is what should store label_id "1", which is checked below.
        d.tap("问候");
        d.tap("bt_confirm_select_label");
        assertEquals("编辑成功", d.toast());
        assertTrue(d.current() instanceof UsefulwordActivity);
        assertTrue(d.shows("建议多喝水，每天量两次体温。"));
        assertEquals("1", phrase("建议多喝水，每天量两次体温。").get("label_id").getAsString());

        d.tap("删除");
        // Deletion is not instant, so this waits up to 8 s for the row to go before checking the
        // server record.
        assertTrue(d.until(() -> d.find("建议多喝水，每天量两次体温。") == null, 8000));
        assertNull(phrase("建议多喝水，每天量两次体温。"));
        assertTrue(d.shows("感谢您的咨询，祝宝宝早日康复！")); // the shared phrases stay
    }

    @Test
    public void aNewPhraseNeedsSixCharactersAndALabelAndIsCutAtEighty() {
        phrases();
        d.tap("添加常用语");
        // Three characters is below the six-character minimum; since no label is chosen either,
        // the toast shows the length rule is checked before the label rule.
        d.type("et_enter_useful_word", "请稍等");
        d.tap("确定");
        assertEquals("最少输入6个字", d.toast());
        d.type("et_enter_useful_word", "请稍等，我看一下检查报告。");
        d.tap("确定");
        assertEquals("请选择标签", d.toast());

        EditText field = (EditText) d.find("et_enter_useful_word");
        StringBuilder longer = new StringBuilder();
        while (longer.length() < 101) longer.append("请多喝温水");
        // Clears the field so the paste starts from empty.
        d.type("et_enter_useful_word", "");
        paste(field, longer.substring(0, 101));
        assertEquals("最多输入80字", d.toast());
        // The field keeps only the first 80 characters, which is exactly 16 whole chunks.
        assertEquals(longer.substring(0, 80), field.getText().toString());

        d.type("et_enter_useful_word", "请稍等，我看一下检查报告。");
        // This label is expected to store label_id "3".
        d.tap("结束");
        d.tap("确定");
        assertEquals("添加成功", d.toast());
        assertEquals("3", phrase("请稍等，我看一下检查报告。").get("label_id").getAsString());
        d.back();
        assertTrue(d.shows("请稍等，我看一下检查报告。"));
    }
}
