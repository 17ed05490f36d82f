/*
 * Reads the app's own requested permissions from the package manager and keeps the dangerous ones
 * not yet granted. It then either launches the main activity at once or asks the system for the
 * list, and the answer callback also launches it. Either route ends in startMainActivity, which
 * also finishes this activity.
 */
package com.bilibili.star.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Bundle;
import android.util.Log;

import com.bilibili.star.uo.bili.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the dangerous permissions of the manifest that are not granted yet, then opens the
 * main activity whatever the answer. It makes no SDK call.
 */
public class PermissionActivity extends Activity {
    private static final String TAG = "PermissionActivity";
    private static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> list = new ArrayList<String>();
        PackageManager packageManager = getPackageManager();
        try {
            // GET_PERMISSIONS is what fills requestedPermissions; without that flag the array is
            // null.
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo.requestedPermissions != null) {
                for (String permission : packageInfo.requestedPermissions) {
                    try {
                        PermissionInfo info = packageManager.getPermissionInfo(permission, 0);
                        // The mask strips flag bits from protectionLevel so the base level alone
                        // is compared; a dangerous level carrying an extra flag bit would fail a
                        // plain equality check.
                        if ((info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS
                                && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                            list.add(permission);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // 未知权限不申请
                        Log.i(TAG, "unknown permission " + permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the own package is not found, the list stays empty and the main activity opens
            // without any request.
            e.printStackTrace();
        }
        // With nothing missing, the system dialog is skipped entirely.
        if (list.isEmpty()) {
            startMainActivity();
        } else {
            // The system shows its dialog and later calls onRequestPermissionsResult.
            requestPermissions(list.toArray(new String[0]), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code and grant results are not checked, so denied permissions still lead
        // into the main activity.
        startMainActivity();
    }

    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // finish takes this activity off the back stack, so pressing back in the main activity
        // does not return here.
        finish();
    }
}
