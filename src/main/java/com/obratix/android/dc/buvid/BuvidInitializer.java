package com.obratix.android.dc.buvid;

import android.content.Context;
import android.text.TextUtils;

import com.obratix.android.dc.buvid.file.BuvidFileStore;
import com.obratix.android.uo.utils.file.BuvidV2Helper;

/**
 * Works out the device id at init. A random id ("XW") does not replace one already stored; the
 * first current id is kept as the old id.
 */
public class BuvidInitializer {
    public static void init(Context context) {
        BuvidFileStore store = BuvidFileStore.getInstance();
        store.load(context);
        String calculated = BuvidV2Helper.calculateAtLocal(context);
        String cur = store.get(BuvidProvider.KEY_CUR_BUVID);
        if (TextUtils.isEmpty(cur) || !calculated.startsWith("XW")) {
            cur = calculated;
            store.put(BuvidProvider.KEY_CUR_BUVID, cur);
        }
        if (TextUtils.isEmpty(store.get(BuvidProvider.KEY_OLD_BUVID))) {
            store.put(BuvidProvider.KEY_OLD_BUVID, cur);
        }
    }
}
