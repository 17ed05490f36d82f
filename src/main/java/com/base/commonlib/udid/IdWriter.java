/*
 * Saves an IdEnv to two files, one on the external common path and one on an app-local path, so
 * IdReader can recover it from either. Each target is written independently, and every failure is
 * swallowed, so one failed write never stops the other and the caller never learns of errors. The
 * external write needs WRITE_EXTERNAL_STORAGE but, unlike IdReader, no privacy consent check.
 */
package com.base.commonlib.udid;

import android.Manifest;
import android.content.Context;

import com.base.commonlib.device.DeviceHelper;

import java.io.File;
import java.io.FileOutputStream;

public class IdWriter {
    private final static String TAG = "udid.writer";

    /**
     * As in IdReader, publicPathRelative names the external file and commonPathRelative the local
     * one.
     */
    public static void write(final IdEnv id, final String commonPathRelative, final String publicPathRelative, final Context context) {
        //写到common路径下，可能因为读写权限问题写失败
        writeCommon(id, publicPathRelative, context);
        //写到local路径下
        writeLocal(id, commonPathRelative, context);
    }

    public static void writeCommon(final IdEnv id, final String publicPathRelative, final Context context) {
        try {
            if (DeviceHelper.checkHasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                //尝试写到public路径下
                String commonPath = IdPaths.getExternalCommonPath(publicPathRelative);
                if (commonPath != null) {
                    doWriteFile(id, commonPath);
                }
            }
        } catch (Throwable e) {

        }
    }

    public static void writeLocal(final IdEnv id, final String privatePathRelative, final Context context) {
        try {
            String commonPath = IdPaths.getLocalCommonPath(privatePathRelative, context);
            if (commonPath != null) {
                doWriteFile(id, commonPath);
            }
        } catch (Throwable e) {

        }
    }


    private static void doWriteFile(final IdEnv id, final String path) {
        FileOutputStream fos = null;
        try {
            final File env = new File(path);
            if (!env.exists()) {
                env.createNewFile();
            }
            // Opening a FileOutputStream this way truncates the file, so the new bytes fully
            // replace any earlier content.
            fos = new FileOutputStream(env);
            byte[] toWrite = IdEncoder.getDataBytes(id);
            fos.write(toWrite);

        } catch (Throwable e) {
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Throwable e) {
            }
        }
    }
}
