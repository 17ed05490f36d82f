/*
 * Shows a short toast from any thread, moving to the main looper when the call comes from another
 * thread.
 */
package com.obratix.android.uo.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Short toasts, posted to the main thread when called off it. */
public class ToastUtil {
    public static void showToast(final Context context, final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            // Other threads post to the main looper, so the toast appears later and the context is
            // held until then.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
