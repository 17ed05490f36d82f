package com.obratix.android.dc.buvid.file;

import android.content.Context;

import com.android.data.sdk.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Key/value store of the data SDK's device ids, kept as JSON in the app's files dir. Changes are
 * written by flush.
 */
public class BuvidFileStore {
    private static final String FILE_NAME = "dc_buvid.json";
    private static final BuvidFileStore INSTANCE = new BuvidFileStore();

    private File file;
    private JSONObject values;
    private boolean changed;

    private BuvidFileStore() {
    }

    public static BuvidFileStore getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the file when nothing is loaded yet or the app's files dir has changed.
     */
    public synchronized void load(Context context) {
        File f = new File(context.getFilesDir(), FILE_NAME);
        if (values != null && f.equals(file)) {
            return;
        }
        file = f;
        changed = false;
        values = new JSONObject();
        if (!f.exists()) {
            return;
        }
        try (InputStream in = new FileInputStream(f)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            values = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    public synchronized String get(String key) {
        return values == null ? null : values.optString(key, null);
    }

    public synchronized void put(String key, String value) {
        if (values == null || value.equals(values.optString(key, null))) {
            return;
        }
        try {
            values.put(key, value);
            changed = true;
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    public synchronized void remove(String key) {
        if (values != null && values.remove(key) != null) {
            changed = true;
        }
    }

    public synchronized void flush() {
        if (!changed || file == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(values.toString().getBytes(StandardCharsets.UTF_8));
            changed = false;
        } catch (IOException e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }
}
