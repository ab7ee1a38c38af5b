/*
 * Static helpers with no shared state. They cover blank and empty checks for strings, date
 * formatting and parsing, a relative-age label, screen width, showing and hiding the soft
 * keyboard, a JSON-object test, and masking of names, account ids and phone numbers for display.
 * The masking methods return blank input unchanged through isBlank, and the keyboard helpers go
 * through the activity's InputMethodManager.
 */
package com.lorrevio.reunion.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：工具类
 */
public class CommonUtil {

    /**
     * 判断是否是手机号码
     * @param mobile
     * @return
     */
    public static boolean isMobile(String mobile) {
        // Only the trimmed length is checked, so any 11 characters count, e.g. " 13812345678 "
        // passes.
        return !isEmpty(mobile) && mobile.trim().length() == 11;
    }

    /**
     * 判断字符串是否为空
     * @param text
     * @return
     */
    public static boolean isEmpty(String text) {
        // String.trim strips characters up to U+0020, while isBlank uses Character.isWhitespace,
        // so the two can disagree on some characters.
        return null == text || text.trim().isEmpty();
    }

    /**
     * 日期转为指定格式时间
     * @param time 日期
     * @param fomart 转换格式
     * @return
     */
    public static String dateToString(Date time, String fomart) {
        if (time == null)
            return null;
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; an
        // invalid pattern throws here, unlike in stringToDate.
        SimpleDateFormat sdf = new SimpleDateFormat(fomart);
        return sdf.format(time);
    }

    public static Date stringToDate(String strTime, String formatType) {
        Date date = null;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(formatType);
            date = formatter.parse(strTime);
        } catch (Exception e) {
            return null;
        }
        return date;
    }

    /**
     * * @param time 把date类型变为 xx分钟前 or xx小时前 or xx天前
     * @return
     */
    public static String getDuration(Date time) {
        if(null == time)
            return "";
        long then = time.getTime();
        long now = new Date().getTime();
        // Whole minutes, truncated; a future time gives a negative count and falls through to the
        // just-now label.
        int minutes = (int) ((now - then) / 1000 / 60); //分钟
        double days = minutes / (60 * 24.0);//天
        DecimalFormat df = new DecimalFormat("###");
        // A value above 1 day is rounded by the "###" pattern's half-even mode, e.g. 36 hours is
        // 1.5 days and prints 2. Exactly one day (1440 minutes) goes to the hour branch and shows
        // 24.
        if (days > 1) {
            return df.format(days) + "天前";
        } else {
            int hour = minutes / 60;//小时
            // Hours must exceed 1, so 90 minutes gives hour 1 and is shown as 90 minutes, while
            // 150 minutes gives 2 hours.
            if (hour > 1) {
                //大于一小时
                return df.format(hour) + "小时前";
            } else {
                // Fewer than 3 minutes is shown as just now.
                return minutes < 3 ? "刚刚" : (df.format(minutes) + "分钟前");
            }
        }
    }

    //屏幕宽度
    public static int getWidth(Activity context){
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static void hideKeyboardManual(Activity activity){
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null if the window has no decor yet, in which case nothing is
        // hidden.
        View view = activity.getWindow().peekDecorView();
        if (inputMethodManager != null && view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 手动弹出键盘
     * @param activity
     * @param editText 获取焦点的EditText
     */
    public static void showKeyboard(Activity activity, EditText editText) {
        //设置可获得焦点
        if(editText!=null&&activity!=null){
            // The cursor moves to the end of the text before focus is requested, and SHOW_IMPLICIT
            // asks for the keyboard without forcing it.
            editText.setSelection(editText.getText().length());
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    public static boolean isJSONString(String string) {
        try {
            // Only a JSON object passes; an array string such as "[1]" returns false.
            new JSONObject(string);
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    public static boolean isBlank(CharSequence cs) {
        int strLen;
        // Null or zero length counts as blank; otherwise every char must be whitespace, e.g. "
        // \t" is blank and " a " is not.
        if (cs == null || (strLen = cs.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence cs) {
        return !isBlank(cs);
    }

    public static boolean isAnyBlank(CharSequence... css) {
        // No arguments counts as none blank, so isNoneBlank() returns true.
        if (css == null || css.length == 0) {
            return false;
        }
        for (CharSequence cs : css) {
            if (isBlank(cs)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNoneBlank(CharSequence... css) {
        return !isAnyBlank(css);
    }

    public static boolean isAllBlank(CharSequence... css) {
        // No arguments counts as all blank, the opposite of isAnyBlank.
        if (css == null || css.length == 0) {
            return true;
        }
        for (CharSequence cs : css) {
            if (!isBlank(cs)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 处理名字显示脱敏，前端显示*且包含首尾--赵*八
     * @return
     */
    public static String blurry(String name) {
        // 空字符串或null直接原样返回
        if (CommonUtil.isBlank(name) || name.length() == 1) {
            return name;
        }
        // 两个字符则第一个字符变为*
        if (name.length() == 2) {
            // e.g. "ab" becomes "*b".
            return "*" + name.substring(1);
        }
        // 三个字符与四个字符 首尾加*
        if (name.length() == 3 || name.length() == 4) {
            // e.g. "abcd" becomes "a**d".
            return name.substring(0, 1) + "**" + name.substring(name.length() - 1);
        }
        // 五个字符与六个字符 首两尾两加*
        if (name.length() == 5 || name.length() == 6) {
            // e.g. "abcdef" becomes "ab**ef".
            return name.substring(0, 2) + "**" + name.substring(name.length() - 2);
        }
        // 七个字符与八个字符与九个字符与十个字符 首三尾三加*
        if (name.length() == 7 || name.length() == 8 || name.length() == 9 || name.length() == 10) {
            // e.g. "abcdefghij" becomes "abc***hij"; a string of 11 or more keeps four at each
            // end.
            return name.substring(0, 3) + "***" + name.substring(name.length() - 3);
        }
        // 十个字符以上 首四尾四加*
        return name.substring(0, 4) + "****" + name.substring(name.length() - 4);
    }

    //示例 ab****yz
    public static String blurryAccount(String accountId) {
        if (isBlank(accountId)) {
            return accountId;
        }

        if (accountId.length() < 4) {
            return accountId;
        }

        // Keeps the first two and last two characters around four stars, e.g. "abcdef" gives
        // "ab****ef", and "abcd" gives "ab****cd".
        return String.format("%s****%s", accountId.substring(0, 2), accountId.substring(accountId.length() - 2));
    }

    //示例 123****5678
    public static String blurryPhone(String phone) {
        if (isBlank(phone)) {
            return phone;
        }

        // Needs at least 4 characters, e.g. "13812345678" gives "138****5678"; a shorter one is
        // returned as it is, as blurryAccount does.
        if (phone.length() < 4) {
            return phone;
        }

        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
