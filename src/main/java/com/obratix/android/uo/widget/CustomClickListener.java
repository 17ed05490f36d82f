/*
 * Forwards every view click to the abstract onCustomClick, which subclasses implement to handle
 * it.
 */
package com.obratix.android.uo.widget;

import android.view.View;

public abstract class CustomClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onCustomClick(v);
    }

    public abstract void onCustomClick(View v);
}
