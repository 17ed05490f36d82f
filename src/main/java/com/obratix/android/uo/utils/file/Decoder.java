/*
 * Parses a stored id file's bytes into a PersistEnv and rejects a file that has no buvid2.
 */
package com.obratix.android.uo.utils.file;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** Reads a stored id file: UTF-8 JSON with buvid2, oldBuvid and curBuvid. */
public class Decoder {
    public static PersistEnv decode(byte[] bytes, int mode) throws Exception {
        // Malformed JSON throws JSONException from this line.
        JSONObject o = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
        PersistEnv env = new PersistEnv();
        env.buvid2 = o.optString("buvid2");
        env.oldBuvid = o.optString("oldBuvid");
        env.curBuvid = o.optString("curBuvid");
        // optString gives "" for a missing key, so a missing buvid2 and an empty one both throw;
        // the other two fields may stay empty.
        if (env.buvid2.isEmpty()) {
            throw new Exception("no buvid2");
        }
        return env;
    }
}
