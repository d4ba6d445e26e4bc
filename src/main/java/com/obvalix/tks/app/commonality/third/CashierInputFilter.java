/*
 * Limits an amount field to digits with one decimal point, at most two decimals, no leading zero,
 * and a value up to 9999. Each insertion is either accepted, by returning the kept text plus the
 * source, or dropped, by returning "" or the replaced range unchanged.
 */
package com.obvalix.tks.app.commonality.third;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * function :EditText限制两位小数，限制0~9999的范围
 */

public class CashierInputFilter implements InputFilter {
    Pattern mPattern;
    //最大值
    private static final int MAX_VALUE = 9999;

    //连接符
    private static final String POINTER = ".";

    //小数点后的位数
    private static final int POINTER_LENGTH = 2;

    private static final String ZERO = "0";

    public CashierInputFilter() {
        // Matches any run of digits and dots, including several dots, so dot counts are checked
        // separately.
        mPattern = Pattern.compile("([0-9]|\\.)*");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        String sourceText = source.toString();
        String destText = dest.toString();
        //验证删除等按键
        if (TextUtils.isEmpty(sourceText)) {
            // Empty source means a deletion, and returning "" lets the deletion go through.
            return "";
        }
        //验证输入
        Matcher matcher = mPattern.matcher(source);
        //已经输入小数点的情况下，只能输入数字
        if (destText.contains(POINTER)) {
            if (!matcher.matches()) {
                return "";
            } else {
                //检测多个小数点的情况
                if (sourceText.contains(POINTER)) {
                    return "";
                }
                //已经输入小数点的情况下，限定输入两位小数
                int index = destText.indexOf(POINTER);
                // This counts characters from the point up to the edit end; for example, with
                // "12.34" and the cursor at the end, 5 - 2 = 3 exceeds 2, so the input is dropped.
                int length = dend - index;
                if (length > POINTER_LENGTH) {
                    return dest.subSequence(dstart, dend);
                }
            }
        } else {
            if (!matcher.matches()) {
                return "";
            } else {
                //没有输入小数点的情况下，只能输入小数点和数字，但首位不能输入小数点和0
                if (POINTER.equals(source.toString()) && TextUtils.isEmpty(destText)) {
                    return "";
                }
                //检测多个小数点的情况
                if (sourceText.indexOf(POINTER) != sourceText.lastIndexOf(POINTER)) {
                    return "";
                }
                // When the field is "0", only a point may follow, so "05" is blocked while "0." is
                // allowed.
                if (!POINTER.equals(source.toString()) && ZERO.equals(destText)) {
                    return "";
                }
            }
        }
        //验证输入金额的大小
        double sumText = Double.parseDouble(destText + sourceText);
        if (sumText > MAX_VALUE) {
            return dest.subSequence(dstart, dend);
        }
        return dest.subSequence(dstart, dend) + sourceText;
    }
}
