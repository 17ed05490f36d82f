/*
 * Sets up the SDK's static services for one Activity and then tries to replace three of them with
 * classes from an extension jar shipped in the app's assets. The built-in SdkConstants, SdkUtils
 * and DefaultAuthApi are assigned first, so the statics stay usable if the jar cannot be copied or
 * loaded. The account, pay and API helpers are initialized in the same call. The asset is copied
 * into the files directory and loaded with a DexClassLoader whose parent is the activity's class
 * loader, and each class found replaces its built-in counterpart.
 */
package com.obratix.android;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.obratix.android.api.AuthApi;
import com.obratix.android.api.DefaultAuthApi;
import com.obratix.android.api.ApiManager;
import com.obratix.android.dynamic.IConstant;
import com.obratix.android.dynamic.IUtils;
import com.obratix.android.helper.AccountHelper;
import com.obratix.android.helper.PayHelper;
import com.obratix.android.utils.SdkUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DynamicLoader {
    /**
     * These statics are shared across the process and are reassigned on every init call.
     */
    public static ApiManager apiManager;
    public static AccountHelper accountHelper;
    public static PayHelper payHelper;
    public static AuthApi authApi;
    public static IUtils utils;

    public static IConstant constants;

    @SuppressLint("NewApi")
    public static void init(Activity activity) {
        InputStream inputStream = null;
        File dexInJar;
        // The defaults are set before any file work, so the early return on IOException still
        // leaves working objects.
        constants = new SdkConstants();
        utils = new SdkUtils();
        authApi = new DefaultAuthApi();

        accountHelper = AccountHelper.getInstance().init(activity);
        payHelper = PayHelper.getInstance().init(activity);
        apiManager = ApiManager.getInstance();
        apiManager.init(activity);
        apiManager.start(activity);

        // For package com.example.game this is <filesDir>/jars/com.example.game/DExt.jar.
        String jarPath = activity.getFilesDir().getAbsolutePath() + "/jars/" + activity.getPackageName() + "/DExt.jar";
        try {
            dexInJar = new File(jarPath);
            inputStream = activity.getResources().getAssets().open("DExt.jar");
            // An older copy is deleted first because createNewFile returns false when the file
            // exists, and in that case the copy below would be skipped.
            if (dexInJar.exists()) {
                dexInJar.delete();
            }

            if (!dexInJar.getParentFile().exists()) {
                dexInJar.getParentFile().mkdirs();
            }

            if (dexInJar.createNewFile()) {
                // The asset is copied in 1 KB chunks until read returns -1, and each write uses
                // readLen so a short last chunk adds no stale bytes.
                byte[] buffer = new byte[1024];

                FileOutputStream fileOutputStream = new FileOutputStream(dexInJar);
                int readLen;
                while ((readLen = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, readLen);
                }

                fileOutputStream.close();
            }
        } catch (IOException e) {
            // without the extension jar the built-in implementations stay in use
            return;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        // DexClassLoader needs a writable directory for its optimized output, and here it lives
        // under the cache dir.
        String outDir = activity.getCacheDir().getAbsolutePath() + "/sdkCache";
        File file = new File(outDir);
        if (file.exists()) {
            file.delete();
        }

        file.mkdirs();
        DexClassLoader dexClassLoader = new DexClassLoader(jarPath,
                outDir,
                null,
                activity.getClassLoader());
        try {
            // The three assignments run one by one, so if a later class is missing, the earlier
            // ones keep their loaded replacements and the rest stay built-in.
            constants = (IConstant) dexClassLoader.loadClass("com.obratix.android.DConstant").newInstance();
            utils = (IUtils) dexClassLoader.loadClass("com.obratix.android.utils.DUtils").newInstance();
            authApi = (AuthApi) dexClassLoader.loadClass("com.obratix.android.api.DBSGameSdkAuthApi").newInstance();
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            // the built-in implementations stay in use
        }

    }
}
