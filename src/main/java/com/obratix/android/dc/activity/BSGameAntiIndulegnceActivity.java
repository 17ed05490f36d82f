package com.obratix.android.dc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obratix.android.dc.DataCollect;
import com.obratix.android.dc.ExitCallbackListener;
import com.obratix.android.dc.R;

/**
 * The anti-indulgence screen opened by a heart beat's answer. Action 1 is a notice the player
 * closes; action 2 cannot be backed out of and its buttons call the exit listener.
 */
public class BSGameAntiIndulegnceActivity extends Activity implements View.OnClickListener {
    private int action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.obratix_dc_customDialog);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.obratix_activity_dc_antindulgence);
        setFinishOnTouchOutside(false);
        bind(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        bind(intent);
    }

    private void bind(Intent intent) {
        action = intent.getIntExtra("action", 0);
        boolean themeTwo = intent.getIntExtra("view", 1) == 2;
        findViewById(R.id.obratix_dc_themeone).setVisibility(themeTwo ? View.GONE : View.VISIBLE);
        findViewById(R.id.obratix_dc_themetwo).setVisibility(themeTwo ? View.VISIBLE : View.GONE);

        TextView title = findViewById(themeTwo ? R.id.obratix_dc_themetwo_title_content : R.id.obratix_dc_themeone_title_content);
        TextView first = findViewById(themeTwo ? R.id.obratix_dc_themetwo_anti_firsttext : R.id.obratix_dc_themeone_anti_firsttext);
        TextView second = findViewById(themeTwo ? R.id.obratix_dc_themetwo_anti_secondtext : R.id.obratix_dc_themeone_anti_secondtext);
        String titleText = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(titleText)) {
            title.setText(titleText);
        }
        first.setText(intent.getStringExtra("content"));
        String sub = intent.getStringExtra("sub_content");
        second.setText(sub);
        second.setVisibility(TextUtils.isEmpty(sub) ? View.GONE : View.VISIBLE);
        findViewById(themeTwo ? R.id.obratix_dc_themetwo_title_back : R.id.obratix_dc_themeone_title_back).setVisibility(View.GONE);
        findViewById(themeTwo ? R.id.bagamesdk_dc_themetwo_anti_submit : R.id.bagamesdk_dc_themeone_anti_submit).setOnClickListener(this);
        findViewById(themeTwo ? R.id.obratix_dc_themetwo_title_close : R.id.obratix_dc_themeone_title_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        onConfirm();
    }

    private void onConfirm() {
        if (action == 2) {
            ExitCallbackListener listener = DataCollect.getInstance().mExitListener;
            if (listener != null) {
                listener.onExit();
            }
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (action == 2) {
            return;
        }
        super.onBackPressed();
    }
}
