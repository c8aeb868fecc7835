/*
 * Checks helpers outside the screens: the remembered Wi-Fi password store, StringUtil's validation
 * and filtering rules, and UtilHelpers' hex formatting, dp conversion and hiding of the soft
 * keyboard. The keyboard test builds a bare activity holding one EditText and uses Robolectric's
 * InputMethodManager shadow to see whether the keyboard is shown.
 */
package com.quavidex.wifiomnipotent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.quavidex.baselibrary.utils.StringUtil;
import com.quavidex.baselibrary.utils.UtilHelpers;
import com.quavidex.wifiomnipotent.util.WifiPasswordUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Remembered Wi-Fi passwords, string checks and UI helpers.
 */
public class UtilTest extends AppHost {

    @Test
    public void wifiPasswordsKeepTheNewestPerSsid() {
        WifiPasswordUtil passwords = WifiPasswordUtil.getInstance();
        passwords.saveWifiPassword("Cafe", "one");
        passwords.saveWifiPassword("Lab", "two");
        // Saving again under an SSID replaces its password and leaves the others untouched; an
        // SSID never saved gives an empty string, not null.
        passwords.saveWifiPassword("Cafe", "three");
        assertEquals("three", passwords.getWifiPassword("Cafe"));
        assertEquals("two", passwords.getWifiPassword("Lab"));
        assertEquals("", passwords.getWifiPassword("Nowhere"));
    }

    @Test
    public void stringChecks() {
        // The literal text null counts as empty, while a lone space does not.
        assertTrue(StringUtil.isEmpty("null"));
        assertFalse(StringUtil.isEmpty(" "));
        assertTrue(StringUtil.isEmail("a.b@c-d.org"));
        // A domain with no dot-separated part, as in a@b, is refused.
        assertFalse(StringUtil.isEmail("a@b"));
        assertTrue(StringUtil.isCellphone("13800138000"));
        // cs-1 passes as a cellphone number, while eleven digits starting with 2 fail.
        assertTrue(StringUtil.isCellphone("cs-1"));
        assertFalse(StringUtil.isCellphone("23800138000"));
        assertTrue(StringUtil.isQQ("12345"));
        assertTrue(StringUtil.isQQ("10000"));
        // A QQ number may not start with 0.
        assertFalse(StringUtil.isQQ("01234"));
        assertTrue(StringUtil.isNumber("12"));
        assertTrue(StringUtil.isNumber("1.5"));
        // Decimals pass but exponent notation does not.
        assertFalse(StringUtil.isNumber("1e5"));
        assertFalse(StringUtil.isInteger(null));
        assertTrue(StringUtil.isJson("{\"a\":1}"));
        // Only a JSON object counts; an array or null does not.
        assertFalse(StringUtil.isJson("[1]"));
        assertFalse(StringUtil.isJson(null));
        assertTrue(StringUtil.isMobileNum("13800138000"));
        assertFalse(StringUtil.isMobileNum("null"));
        assertTrue(StringUtil.isLetterDigit("abc123"));
        assertFalse(StringUtil.isLetterDigit("abc"));
        // Letters and digits must both appear, and an accented letter makes the check fail.
        assertFalse(StringUtil.isLetterDigit("ab1\u00e9"));
    }

    @Test
    public void stringFilters() {
        // Each of / : * ? < > { } | " and the newline and tab is removed, leaving only the letters
        // around them.
        assertEquals("ab", StringUtil.stringFilter("a/:*?<>{}|\"\n\tb"));
        // An errors object flattens to the field name and its message joined by a space; text that
        // is not such JSON comes back unchanged.
        assertEquals("name bad", StringUtil.getErrorInfo("{\"errors\":{\"name\":[\"bad\"]}}"));
        assertEquals("oops", StringUtil.getErrorInfo("oops"));
        assertTrue(StringUtil.isExceedByteLength("\u00e9\u00e9", 3));
        // A length exactly at the limit is no excess, while two é characters go over 3 bytes.
        assertFalse(StringUtil.isExceedByteLength("ab", 2));
        // An emoji written as a surrogate pair is found; a plain accented letter is not an emoji.
        assertTrue(StringUtil.containsEmoji("hi \ud83d\ude00"));
        assertFalse(StringUtil.containsEmoji("hi \u00e9"));
    }

    @Test
    public void uiHelpers() {
        assertEquals("00ff", UtilHelpers.IntToFormatHexString(255, 4));
        // Zeros pad up to the given width, but -1 still gives all eight hex digits, so a longer
        // result is not cut to the width.
        assertEquals("ffffffff", UtilHelpers.IntToFormatHexString(-1, 4));
        float density = app.getResources().getDisplayMetrics().density;
        // dip2px rounds to the nearest pixel: at density 1.25, 10 dp gives 12.5 + 0.5 = 13.
        assertEquals((int) (10 * density + 0.5f), UtilHelpers.dip2px(app, 10));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText edit = new EditText(activity);
        activity.setContentView(edit, new ViewGroup.LayoutParams(200, 100));
        // frame() lets the EditText be laid out so that getLocationInWindow gives its real
        // position.
        frame();
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(edit, 0);
        int[] at = new int[2];
        edit.getLocationInWindow(at);

        // A touch inside the field, given in screen coordinates, keeps the keyboard.
        MotionEvent inside = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0);
        // Shifting the event's local position up 50 px puts it above the 100 px high field while
        // its raw screen position stays inside, so the keyboard staying up shows hideKeyboard goes
        // by the screen point.
        inside.offsetLocation(0, -50);
        UtilHelpers.hideKeyboard(inside, edit, activity);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // A point 500 px below the field's top is outside its 100 px height, so the keyboard is
        // hidden.
        UtilHelpers.hideKeyboard(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 500, 0), edit, activity);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }
}
