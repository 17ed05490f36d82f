package com.obratix.android.dc.buvid;

import android.content.Context;

import com.obratix.android.dc.buvid.file.BuvidFileStore;
import com.obratix.android.uo.utils.file.PersistEnv;

/**
 * Reads the stored device ids.
 */
public class BuvidProvider {
    static final String KEY_CUR_BUVID = "cur_buvid";
    static final String KEY_OLD_BUVID = "old_buvid";

    public static void remove(Context context, String key) {
        BuvidFileStore store = BuvidFileStore.getInstance();
        store.load(context);
        store.remove(key);
    }

    /**
     * The current id is also given as buvid2; an id not stored yet is "".
     */
    public static PersistEnv getInfo(Context context) {
        BuvidFileStore store = BuvidFileStore.getInstance();
        store.load(context);
        PersistEnv env = new PersistEnv();
        env.curBuvid = orEmpty(store.get(KEY_CUR_BUVID));
        env.buvid2 = env.curBuvid;
        env.oldBuvid = orEmpty(store.get(KEY_OLD_BUVID));
        return env;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
