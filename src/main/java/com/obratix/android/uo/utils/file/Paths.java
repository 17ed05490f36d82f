/*
 * Builds file paths on shared external storage. One path is a common file in the public Documents
 * directory. The per-package candidates are a directory at the storage root named after the
 * package, and a Documents subdirectory named by the package name's hash. Each path builder first
 * requires mounted storage and creates a missing directory, giving null when it cannot. Exceptions
 * become null or false rather than propagating.
 */
package com.obratix.android.uo.utils.file;

import android.os.Build;
import android.os.Environment;

import com.obratix.android.uo.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class Paths {
    private static final String TAG = "biliid.fileutils";

    /**
     * A failed delete is only logged. The boolean result of delete is ignored, so a path that does
     * not exist passes silently.
     */
    public static void deleteExternalFilePaths(List<String> paths) {
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            try {
                new File(path).delete();
            } catch (Exception e) {
                LogUtils.e(TAG, "Error delete path " + path + " with " + e.getMessage());
            }
        }
    }

    /**
     * 外部按包名区分的路径
     */
    public static List<String> getExternalPackagePaths(String pn, String fn) {
        try {
            if (!checkExternalStorage()) {
                return null;
            }
            // The package directory is added before the Documents hash directory, and callers that
            // stop at the first readable file depend on that order. Either entry can be null if
            // its directory could not be made.
            List<String> path = new ArrayList<>();
            // 包名目录文件读取
            path.add(getPackagePath(pn, fn));
            // document文件读取,pn的hash值为key
            path.add(getDocumentsPath(pn, fn));
            return path;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 外部公用的路径
     */
    public static String getExternalCommonPath(String fn) {
        try {
            if (!checkExternalStorage()) {
                return null;
            }
            // 公共文件读取
            File documents = getDocumentsRootFile();
            return getFilePathInDir(documents, fn);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean filePathExist(String path) {
        try {
            return new File(path).exists();
        } catch (Exception e) {
            return false;
        }
    }

    private static String getDocumentsPath(String pn, String fn) {
        File documents = getDocumentsRootFile();
        // The subdirectory name is the decimal hashCode: "abc" maps to "96354". A negative hash
        // gives a name that starts with a minus sign.
        return getFilePathInDir(new File(documents, String.valueOf(pn.hashCode())), fn);
    }

    private static String getPackagePath(String pn, String fn) {
        // 外部存储根目录下以包名命名的目录
        File filesDir = new File(Environment.getExternalStorageDirectory() + File.separator + pn);
        return getFilePathInDir(filesDir, fn);
    }

    /**
     * Creates the whole directory chain as a side effect. It returns null only when the directory
     * is missing and mkdirs fails.
     */
    private static String getFilePathInDir(File filesDir, String fn) {
        if (filesDir == null) {
            return null;
        }
        boolean isDirExists = true;
        if (!filesDir.exists()) {
            isDirExists = filesDir.mkdirs();
        }
        if (!isDirExists) {
            return null;
        }
        return filesDir.getAbsolutePath() + File.separator + fn;
    }

    /**
     * 是否已插入SDCard
     */
    private static boolean checkExternalStorage() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * 获取公共的Documents路径
     */
    private static File getDocumentsRootFile() {
        File filesDir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 4.4以版本上
            filesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        } else {
            // 4.4以下版本
            filesDir = new File(Environment.getExternalStorageDirectory() + "/Documents");
        }
        return filesDir;
    }
}
