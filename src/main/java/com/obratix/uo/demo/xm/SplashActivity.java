/*
 * Gives the base splash screen a white background and, when the splash stops, opens GameActivity
 * and finishes itself so Back skips it.
 */
package com.obratix.uo.demo.xm;

import android.content.Intent;
import android.graphics.Color;

import com.obratix.android.uo.splash.BaseSplashActivity;

public class SplashActivity extends BaseSplashActivity {
    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public void onSplashStop() {
        Intent intent = new Intent(this, GameActivity.class);
        startActivity(intent);
        finish();
    }
}
