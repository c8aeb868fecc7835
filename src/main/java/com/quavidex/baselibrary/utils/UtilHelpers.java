/*
 * Static Android UI helpers: hiding the soft keyboard when a touch falls outside an EditText,
 * zero-padded hex formatting, and dp-to-pixel conversion.
 */
package com.quavidex.baselibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class UtilHelpers {

    // 根据onTouch事件隐藏键盘的方法
    public static void hideKeyboard(MotionEvent ev, View v, Activity activity) {
        try {
            if (v instanceof EditText) {
                int[] l = {0, 0};
                v.getLocationInWindow(l);
                // Only an EditText acts; the touch's raw coordinates are compared with its window
                // position and size, and a touch outside that box hides the keyboard.
                int left = l[0], top = l[1], right = left + v.getWidth(), bottom = top
                        + v.getHeight();
                // 判断焦点位置坐标是否在空间内，如果位置变化，则说明已经离开输入框
                if (ev.getRawX() < left || ev.getRawX() > right || ev.getRawY() < top
                        || ev.getRawY() > bottom) {
                    // 隐藏输入法键盘
                    IBinder token = v.getWindowToken();
                    InputMethodManager imm = (InputMethodManager) activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(token,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String IntToFormatHexString(int value, int len) {
        // 255 with len 4 gives "00ff"; -1 prints its two's complement "ffffffff".
        return String.format("%0" + len + "x", value);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive values: 10dp at density 2.75 gives 27.5 +
        // 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

}
