/*
 * On creation the window loses its title, goes full screen and hides the system bars in sticky
 * immersive mode. A layout listener on the decor view then re-runs ResMapping over the whole view
 * tree on every layout pass.
 */
package com.gs.base.res;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full-screen activity without a title whose views, fragments' included, are recoloured through
 * {@link ResMapping} whenever the layout changes.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is added to the window, or the window
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        final View decor = getWindow().getDecorView();
        // With IMMERSIVE_STICKY, a swipe shows the bars briefly and they hide again without these
        // flags being cleared.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        decor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Applying from the decor view on every layout change also reaches views that
                // fragments add later.
                ResMapping.getInstance().apply(decor);
            }
        });
    }
}
