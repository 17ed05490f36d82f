/*
 * Shows short toasts through a Handler tied to the activity registered with init. makeToast does
 * nothing before init and after release. The handler keeps only a weak reference to the activity,
 * so queued messages cannot keep it alive.
 */
package com.bilibili.star.bili;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class BiliUtils {
    private static BaseMainActivity mMainActivity = null;
    public static final int OK = 0x01;
    private static Handler mHandler = null;

    public static void init(BaseMainActivity activity) {
        mMainActivity = activity;
    }

    public static void release() {
        mMainActivity = null;
        if (mHandler != null) {
            // Passing null removes every pending message, so no toast fires once the activity is
            // gone.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Created lazily on the first makeToast with the no-argument Handler constructor, so it binds
     * to the Looper of the thread making that first call, and that thread must have one.
     */
    static class MyHandler extends Handler {
        private final WeakReference<BaseMainActivity> mActivity;

        public MyHandler(BaseMainActivity activity) {
            mActivity = new WeakReference<BaseMainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // 通过判断弱引用的Context是否为空，来决定是否继续执行
            System.out.println(msg);
            if (mActivity.get() == null) {
                return;
            }
            // 这样，在Activity被回收时，Handler也不会执行任何代码
            BaseMainActivity activity = mActivity.get();
            // Only OK messages show a toast, and obj must then be a String.
            if (msg.what == OK) {
                Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void makeToast(String str) {
        if (mMainActivity == null) {
            return;
        }
        Message msg = new Message();
        msg.what = OK;
        msg.obj = str;
        if (mHandler == null) {
            mHandler = new MyHandler(mMainActivity);
        }
        mHandler.sendMessage(msg);
    }


    /**
     * 调试提示，调试开关关闭时不弹出
     *
     * @param str
     */
    public static void makeToastDebug(String str) {
        // When BuildConfig.DEBUG is false, nothing is shown.
        if (!BuildConfig.DEBUG) {
            return;
        }
        makeToast(str);
    }
}
