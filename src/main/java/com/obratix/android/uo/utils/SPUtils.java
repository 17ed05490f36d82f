/*
 * Reads and writes the SDK's private SharedPreferences file. A generic getter picks the typed read
 * from the default's type, and a three-key buvid record is saved by BiliIds and read back with
 * getBuvid.
 */
package com.obratix.android.uo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obratix.android.uo.utils.file.PersistEnv;

/** SDK preferences (file obratix_uo_sp): typed reads and the stored buvid set. */
public class SPUtils {
    private static final String FILE = "obratix_uo_sp";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The stored value of the type of def, or def. */
    public static Object get(Context context, String key, Object def) {
        SharedPreferences sp = sp(context);
        // The default's runtime type picks the read. Example: get(ctx, "k", 3) calls getInt and
        // returns an Integer. A value stored under a different type makes SharedPreferences throw
        // ClassCastException.
        if (def instanceof Integer) return sp.getInt(key, (Integer) def);
        if (def instanceof Boolean) return sp.getBoolean(key, (Boolean) def);
        if (def instanceof Long) return sp.getLong(key, (Long) def);
        if (def instanceof Float) return sp.getFloat(key, (Float) def);
        // Any other default, String included, is read as a String with def.toString(); a null
        // default reads with a null default.
        return sp.getString(key, def == null ? null : def.toString());
    }

    /** Null until saveBuvid has run. */
    public static PersistEnv getBuvid(Context context) {
        SharedPreferences sp = sp(context);
        // curBuvid marks that a record was saved; without it, null is returned rather than a
        // record of empty strings.
        if (!sp.contains("curBuvid")) return null;
        PersistEnv env = new PersistEnv();
        env.buvid2 = sp.getString("buvid2", "");
        env.oldBuvid = sp.getString("oldBuvid", "");
        env.curBuvid = sp.getString("curBuvid", "");
        return env;
    }

    public static void saveBuvid(Context context, PersistEnv env) {
        // apply writes to disk in the background, but reads in this process see the new values at
        // once.
        sp(context).edit().putString("buvid2", env.buvid2).putString("oldBuvid", env.oldBuvid)
                .putString("curBuvid", env.curBuvid).apply();
    }
}
