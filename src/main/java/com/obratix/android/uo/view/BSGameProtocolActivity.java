/*
 * Shows privacy-protocol text from the launching intent as HTML, with a close icon that finishes
 * the activity. The dialog root is resized to fixed dp sizes for the current orientation, once at
 * creation and again on each handled configuration change. If the intent does not mark the user as
 * already logged in, destroying the activity sends an empty string to ProtocolObserver.
 */
package com.obratix.android.uo.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obratix.android.uo.ProtocolObserver;
import com.obratix.android.uo.utils.ResourceUtil;

/**
 * 展示隐私协议文本
 */
public class BSGameProtocolActivity extends Activity {
    private static final String TAG = "BSGameProtocolActivity";

    private TextView tvPrivacyProtocol;

    private ImageView iconClose;

    private String privacyProtocolText;
    /**
     * Read from the "already_login" extra and false unless the caller sets it.
     */
    private boolean alreadyLogin = false;

    private RelativeLayout protocolRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this,"bsgame_uo_protocol_layout"));

        privacyProtocolText = getIntent().getStringExtra("privacy_protocol");
        alreadyLogin = getIntent().getBooleanExtra("already_login", false);
        // Must be looked up before setLayout, which reads its layout params.
        protocolRoot = findViewById(ResourceUtil.getId(this,"bsgame_protocol_root"));
        setLayout(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, false);
        findViews();
        setData();
    }

    private void findViews() {
        tvPrivacyProtocol = findViewById(ResourceUtil.getId(this,"bsgame_privacy_protocol"));
        iconClose = findViewById(ResourceUtil.getId(this,"bsgame_icon_close"));
    }

    private void setData() {
        // A missing or empty extra leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(privacyProtocolText)) {
            tvPrivacyProtocol.setText(Html.fromHtml(privacyProtocolText));
        }
        iconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setLayout(newConfig.orientation, true);
    }

    /**
     * When isAuto is false, the passed orientation is ignored and the current one is used.
     * Landscape gives 480 by 320 dp and portrait 310 by 480 dp, converted to pixels and truncated;
     * at density 2.0, landscape becomes 960 by 640 px. Any other orientation leaves the params
     * alone. Any exception, such as a parent that is not a FrameLayout, is swallowed.
     */
    private void setLayout(int ori, boolean isAuto) {
        try {
            if (!isAuto) {
                Configuration configuration = this.getResources().getConfiguration(); //获取设置的配置信息
                ori = configuration.orientation; //获取屏幕方向
            }
            FrameLayout.LayoutParams rootParams = (FrameLayout.LayoutParams) protocolRoot.getLayoutParams();
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                rootParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 480, getResources().getDisplayMetrics());
                rootParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());
                protocolRoot.setLayoutParams(rootParams);

            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                rootParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 480, getResources().getDisplayMetrics());
                rootParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 310, getResources().getDisplayMetrics());
                protocolRoot.setLayoutParams(rootParams);
            }

        } catch (Throwable e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Runs on any destruction, whether the user tapped the close icon or the activity is being
        // recreated.
        if (!alreadyLogin) {
            //标识未拿到协议内容
            ProtocolObserver.getInstance().updateValue("");
        }
        super.onDestroy();
    }

}
