/*
 * Reads a saved IdEnv from disk, trying the external common path first and the app-local path
 * second, and returns the first that decodes. IdPaths supplies both paths, and each file is read
 * whole and handed to IdDecoder.parseDataBytes. The external file is read only when DeviceUtil
 * reports the privacy policy accepted and WRITE_EXTERNAL_STORAGE is granted. Failures are logged
 * or swallowed and come back as null.
 */
package com.base.commonlib.udid;

import android.Manifest;
import android.content.Context;
import android.util.Log;

import com.base.commonlib.device.DeviceHelper;
import com.base.commonlib.device.DeviceUtil;
import com.base.commonlib.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class IdReader {

    private static final String TAG = "udid.reader";

    /**
     * 读取ID
     */
    public static IdEnv read(final String commonPathRelative, final String publicPathRelative, final Context context) {
        IdEnv id = null;
        //读取public路径下的id，如果有直接读取
        try {
            // publicPathRelative feeds the external read and commonPathRelative the local one, and
            // any throwable here is swallowed so the local copy is still tried.
            id = readCommon(publicPathRelative, context);
        } catch (Throwable e) {

        }
        if (id != null) {
            return id;
        }
        //读取local路径下的id
        try {
            id = readLocal(commonPathRelative, context);
        } catch (Throwable e) {

        }
        return id;
    }

    /**
     * 从common目录读取
     */
    public static IdEnv readCommon(final String relativePath, final Context context) {
        IdEnv idEnv = null;
        // Without both consent and the permission, null is returned and the file system is not
        // touched.
        if (DeviceUtil.getInstance(context).getAgreePrivacyPolicy() && DeviceHelper.checkHasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Log.d("WTF", "Read public env from common path "  );

            String publicPath = IdPaths.getExternalCommonPath(relativePath);
            if (publicPath != null) {
                idEnv = doReadPublic(publicPath);
                if (idEnv != null) {
                    Log.d("WTF", "Read public env from common path: " + publicPath);
                }
            }
        }else{
            Log.d("WTF", "No permission to read public env from common path"  );
        }

        return idEnv;
    }

    /**
     * 从内部路径读取
     */
    public static IdEnv readLocal(final String relativePath, final Context context) {
        IdEnv id = null;
        //从内部路径去读取id
        String commonPath = IdPaths.getLocalCommonPath(relativePath, context);
        if (commonPath != null) {
            id = doReadPublic(commonPath);
            if (id != null) {
                Logger.v("Read public env from common path " + commonPath);
            }
        }
        return id;
    }

    private static IdEnv doReadPublic(String path) {
        return doRead(path);
    }

    private static IdEnv doRead(final String path) {
        InputStream inputStream = null;
        IdEnv returnId = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            final File env = new File(path);
            inputStream = new FileInputStream(env);
            byte[] idBytes = toByteArray(inputStream, bos);
            // A missing file, a read error and a failed decode all end in the same null result.
            returnId = IdDecoder.parseDataBytes(idBytes);
        } catch (Throwable e) {
            Logger.e(TAG, "Error read from path " + path + " with " + e.getMessage());
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                bos.close();
            } catch (Throwable ignored) {
            }
        }
        return returnId;
    }

    private static byte[] toByteArray(InputStream in, ByteArrayOutputStream out) throws Exception {
        byte[] buffer = new byte[4096];
        int n = 0;
        // Copies in 4096-byte chunks until end of stream, so a file of any size is read in full.
        while (-1 != (n = in.read(buffer))) {
            out.write(buffer, 0, n);
        }
        in.close();
        out.close();
        return out.toByteArray();
    }
}
