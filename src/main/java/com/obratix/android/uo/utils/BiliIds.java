/*
 * Works out the device's old and current buvid once and writes the three-field record to SPUtils.
 */
package com.obratix.android.uo.utils;

import android.content.Context;
import android.text.TextUtils;

import com.obratix.android.uo.utils.file.BuvidV2Helper;
import com.obratix.android.uo.utils.file.PersistEnv;
import com.obratix.android.uo.utils.file.Reader;

/** Works out the device's current and old buvid and stores them for the API's default params. */
public class BiliIds {
    public static void initialize(Context context) {
        try {
            String cur = BuvidV2Helper.getInstance().getBuvidV2(context);
            // The old id is taken first from the stored id files through Reader, then from
            // preferences, and last it falls back to the current id. Example: with nothing stored
            // anywhere, old equals cur.
            PersistEnv env = Reader.read("uo_buvid_legacy.json", "uo_buvid.json");
            String old = env != null ? env.buvid2 : null;
            if (TextUtils.isEmpty(old)) {
                PersistEnv stored = SPUtils.getBuvid(context);
                old = stored != null && !TextUtils.isEmpty(stored.oldBuvid) ? stored.oldBuvid : cur;
            }
            PersistEnv save = new PersistEnv();
            save.oldBuvid = old;
            save.curBuvid = cur;
            // buvid2 is always rewritten as the current id, whatever the files held.
            save.buvid2 = cur;
            SPUtils.saveBuvid(context, save);
        } catch (Throwable e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }
}
