/*
 * Loads a persisted environment record from shared external storage by trying candidate files and
 * returning the first one that decodes. The public file name is tried before the legacy one, first
 * at the common Documents path and then under each related package listed in
 * Constants.DEFAULT_RELATIVE_APPS. Each candidate is read whole into memory and passed to
 * Decoder.decode in mode 1. Any failure counts as a miss.
 */
package com.obratix.android.uo.utils.file;

import com.obratix.android.uo.Constants;
import com.obratix.android.uo.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Reader {
    private static final String TAG = "biliid.reader";

    /**
     * Returns null only when all four lookups fail: common public, common legacy, relatives
     * public, relatives legacy.
     */
    public static PersistEnv read(String legacyFn, String publicFn) {
        PersistEnv result = readCommon(publicFn);
        if (result != null) {
            return result;
        }
        result = readCommon(legacyFn);
        if (result != null) {
            return result;
        }
        result = readRelatives(publicFn);
        if (result != null) {//读取兄弟app
            return result;
        }
        return readRelatives(legacyFn);
    }

    /**
     * read common path
     * android 4.4+ Public directory : /sdcard/Documents/
     * android 4.4- Public directory : /sdcard/Documents/
     */
    public static PersistEnv readCommon(String publicFn) {
        PersistEnv result = null;
        String path = Paths.getExternalCommonPath(publicFn);
        if (path != null) {
            result = doReadPublic(path);
            if (result != null) {
                LogUtils.v("Read public env from common path " + path);
            }
        }
        return result;
    }

    /**
     * Packages are tried in list order, and within each package the paths are tried in Paths
     * order. The first decodable file wins, and null path lists are skipped.
     */
    private static PersistEnv readRelatives(String publicFn) {
        List<String> relatives = getRelativeApps();
        PersistEnv result = null;
        for (String relative : relatives) {
            List<String> paths = Paths.getExternalPackagePaths(relative, publicFn);
            if (paths != null) {
                for (String path : paths) {
                    result = doReadPublic(path);
                    if (result != null) {
                        LogUtils.v("Read public env from relatives path " + path + "--" + result.buvid2);
                        return result;
                    }
                }
            }
        }
        return result;
    }

    private static List<String> getRelativeApps() {
        String config = Constants.DEFAULT_RELATIVE_APPS;
        try {
            JSONArray array = new JSONArray(config);
            List<String> relatives = new ArrayList<>();
            // Uses at most the first five entries. A non-string entry or malformed JSON lands in
            // the catch and gives an empty list, so no relatives are searched.
            for (int i = 0; i < Math.min(array.length(), 5); i++) {
                relatives.add((String) array.get(i));
            }
            return relatives;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    private static PersistEnv doReadPublic(String path) {
        return doRead(path, 1);
    }

    /**
     * Catches Throwable, so a missing file, a read error or a decoder failure all return null
     * instead of propagating.
     */
    private static PersistEnv doRead(String path, int mode) {
        InputStream is = null;
        PersistEnv env;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            File file = new File(path);
            is = new FileInputStream(file);
            byte[] fileBytes = toByteArray(is, bos);
            env = Decoder.decode(fileBytes, mode);
        } catch (Throwable e) {
            LogUtils.e(TAG, "Error read from path " + path + " with " + e.getMessage());
            return null;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                bos.close();
            } catch (Throwable ignore) {
            }
        }
        return env;
    }

    private static byte[] toByteArray(InputStream is, ByteArrayOutputStream bos) throws Exception {
        // Copies in 4 KB chunks until read reports the end of the stream.
        byte[] b = new byte[1024 * 4];
        int n;
        while (-1 != (n = is.read(b))) {
            bos.write(b, 0, n);
        }
        is.close();
        bos.close();
        return bos.toByteArray();
    }
}
