/*
 * Caches the latest battery readings from ACTION_BATTERY_CHANGED broadcasts in public static
 * string fields that other code can read at any time. Each matching broadcast overwrites every
 * field, other actions change nothing, and the defaults stand until the first battery broadcast
 * arrives.
 */
package com.base.commonlib.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class BatterReceiver extends BroadcastReceiver {
    /**
     * Health is kept as a code string, "1" to "5" for the unknown, good, overheat, dead and
     * over-voltage states, while any other value leaves "unknown".
     */
    public static String batteryHealth = "unknown";
    public static String batteryLevel = "0";
    public static String batteryTemp = "0";
    public static String voltage = "0";
    public static String technology = "0";
    public static String scale = "0";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null && Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            try {
                // Reset first so that a health value outside the listed cases, such as unspecified
                // failure, reads as "unknown" instead of the previous code.
                batteryHealth = "unknown";

                // Each number falls back to 0 when its extra is absent, and level only makes sense
                // against scale, e.g. level 45 with scale 100 is 45 percent.
                batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) + "";
                batteryTemp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) + "";
                voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) + "";
                // Appending "" turns a missing technology extra into the text "null" rather than a
                // null field.
                technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY) + "";
                scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0) + "";

                int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH,
                        BatteryManager.BATTERY_HEALTH_UNKNOWN);
                switch (health) {
                    case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                        batteryHealth = "1";
                        break;
                    case BatteryManager.BATTERY_HEALTH_GOOD:
                        batteryHealth = "2";
                        break;
                    case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                        batteryHealth = "3";
                        break;
                    case BatteryManager.BATTERY_HEALTH_DEAD:
                        batteryHealth = "4";
                        break;
                    case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                        batteryHealth = "5";
                        break;
                    case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                        break;
                }

            } catch (Exception e) {
            }
        }
    }

}
