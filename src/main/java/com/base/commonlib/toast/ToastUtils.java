/*
 * Shows a toast through ToastUtil, passing the application context rather than the given one.
 */
package com.base.commonlib.toast;

import android.content.Context;

import com.obratix.android.uo.utils.ToastUtil;

public class ToastUtils {

    public static void showToast(Context context, final String msg) {
        ToastUtil.showToast(context.getApplicationContext(), msg);
    }
}
