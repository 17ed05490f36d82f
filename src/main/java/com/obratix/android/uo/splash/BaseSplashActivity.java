/*
 * Abstract splash screen. It shows each image in the asset folder bs_splash in turn with a fade in
 * and out, then calls the subclass's onSplashStop. A subclass may supply a GameSdkProxyCommonImp
 * through loadGameSdkProxy. If that proxy's onSplashCreate returns true, the built-in splash is
 * skipped, and each lifecycle callback is forwarded to the proxy. onCreate fills a queue of
 * AssetSplash entries that share one ImageView. The first onResume starts playSplash, and each
 * image's end calls playSplash again until the queue is empty.
 */
package com.obratix.android.uo.splash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.GameSdkProxyCommonImp;
import com.obratix.android.uo.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.Queue;

public abstract class BaseSplashActivity extends Activity {

	protected GameSdkProxyCommonImp commonImp;

	/**
	 * Filled once in onCreate and drained by playSplash, in the order the names come back from
	 * AssetManager.list.
	 */
	private Queue<AssetSplash> mSplashList = new LinkedList<AssetSplash>();
	private boolean mSplashStarted;

    /**
     * Must already be true when onCreate reaches its check, for example from a field initializer
     * or from inside loadGameSdkProxy; a later assignment has no effect.
     */
    protected boolean notShowSplash=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, which is why it comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        commonImp = loadGameSdkProxy();
        // On a true return, nothing below is built. The queue stays empty, so the first onResume's
        // playSplash goes straight to onSplashStop unless the activity is already finishing.
        if (commonImp != null && commonImp.onSplashCreate(this, savedInstanceState)){
            return;
        }

        // onSplashStop runs here and can run again from the first onResume on the empty queue,
        // unless onSplashStop finishes the activity. The same holds for the empty-asset exit
        // below.
        if(notShowSplash){
            onSplashStop();
            return;
        }

        FrameLayout layout = new FrameLayout(this);
        ImageView foreView = new ImageView(this);
        BSGameInfo bsGameInfo = BSGameInfo.getInstance();
        // 渠道 20 和 70 全屏拉伸显示开屏图片
        if (TextUtils.equals(bsGameInfo.channelId, "20") ||
            TextUtils.equals(bsGameInfo.channelId, "70")){
			foreView.setScaleType(ImageView.ScaleType.FIT_XY);
		}else {
			foreView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
        layout.addView(foreView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(getBackgroundColor());

        String[] assetSplash = null;
        try {
            // list returns bare file names, which is why "bs_splash/" is prefixed below. An
            // IOException leaves the array null, and that case is handled like an empty folder.
            assetSplash = getAssets().list("bs_splash");
        } catch (IOException ignored) {
        }

        if (assetSplash == null || assetSplash.length == 0) {
            onSplashStop();
            return;
        }

        for (String name : assetSplash) {
            mSplashList.add(new AssetSplash(foreView, "bs_splash/" + name));
        }
        // Reached only when at least one image is queued, so the skip paths above never show this
        // layout.
        setContentView(layout);
    }

    /**
     * Defaults to null, which makes every proxy forward below a no-op; subclasses override it to
     * plug in a proxy.
     */
    protected GameSdkProxyCommonImp loadGameSdkProxy() {
        return null;
    }

    /**
     * Fills the area behind the image, seen in FIT_CENTER letterbox margins and while an image is
     * faded out or hidden.
     */
    protected int getBackgroundColor() {
        return Color.WHITE;
    }

    /**
     * Called when the images end or are skipped; see onCreate for when it can fire more than once.
     */
    protected abstract void onSplashStop();

    /**
     * This override and each one below call super first, then forward only when a proxy was
     * loaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (commonImp != null){
            commonImp.onSplashActivityResult(this,requestCode,resultCode,data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (commonImp != null){
            commonImp.onSplashDestroy(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (commonImp != null){
            commonImp.onSplashNewIntent(this,intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (commonImp != null){
            commonImp.onSplashPause(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (commonImp != null){
            commonImp.onSplashRestart(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (commonImp != null){
            commonImp.onSplashSaveInstanceState(this,outState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (commonImp != null){
            commonImp.onSplashStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (commonImp != null){
            commonImp.onSplashStop(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume starts the images; each finished image plays the next, so a later
        // resume leaves that chain alone.
        if (!isFinishing() && !mSplashStarted) {
            mSplashStarted = true;
            playSplash();
        }
        if (commonImp != null){
            commonImp.onSplashResume(this);
        }
    }

    /**
     * Takes the next queued image and plays it with a listener that calls playSplash again, so
     * images run one after another. poll returns null once the queue is empty, which ends the
     * chain with onSplashStop.
     */
    private void playSplash() {
        AssetSplash next = mSplashList.poll();
        if (next == null) {
            onSplashStop();
            return;
        }

        SplashListener listener = new SplashListener() {
            @Override
            public void onStop() {
                BaseSplashActivity.this.playSplash();
            }
        };

        next.play(BaseSplashActivity.this, listener);
    }

    private static class AssetSplash {
        String path;
        ImageView image;

        AssetSplash(ImageView image, String assetPath) {
            super();
            this.path = assetPath;
            this.image = image;
        }

        /**
         * Decodes the bitmap on a background thread, then shows it with the fade animation on the
         * UI thread. An image that fails to open or decode calls listener.onStop at once, so the
         * chain moves on to the next one.
         */
        void play(final Activity context, final SplashListener listener) {

            new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... params) {
                    try (InputStream stream = context.getAssets().open(path)) {
                        return BitmapFactory.decodeStream(stream);
                    } catch (IOException e) {
                        LogUtils.w("decode asset image failed: " + path);
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(Bitmap result) {
                    // null covers both an IOException and data that BitmapFactory could not
                    // decode, which returns null without throwing.
                    if (result == null) {
                        listener.onStop();
                    } else {
                        image.setImageBitmap(result);
                        Animation animation = getSplashAnimation();
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                image.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The view's alpha returns to full when the animation ends. Hiding
                                // it keeps the faded-out frame from flashing back before the next
                                // bitmap or onSplashStop.
                                image.setVisibility(View.INVISIBLE);
                                listener.onStop();
                            }
                        });
                        image.startAnimation(animation);
                    }
                }
            }.execute();
        }

        /**
         * Timeline per image: fade in over 0–500 ms, fully opaque from 500 to 1500 ms, fade out
         * from 1500 to 2000 ms, so each image lasts 2 s. AnimationSet(false) lets each child keep
         * its own interpolator.
         */
        Animation getSplashAnimation() {
            Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setInterpolator(new DecelerateInterpolator());
            fadeIn.setDuration(500);

            Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setInterpolator(new AccelerateInterpolator());
            // The offset is measured from the set's start, so the fade-out begins at 1500 ms, not
            // after the fade-in.
            fadeOut.setStartOffset(1500);
            fadeOut.setDuration(500);

            AnimationSet animation = new AnimationSet(false);
            animation.addAnimation(fadeIn);
            animation.addAnimation(fadeOut);
            return animation;
        }
    }

    /**
     * Fired once per image, either when its animation ends or when it fails to load.
     */
    interface SplashListener {
        void onStop();
    }
}
