/*
 * A plain ImageView subclass whose sole constructor passes context and layout attributes to
 * ImageView.
 */
package com.obratix.android.uo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GSImageView extends ImageView {

    public GSImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
