/*
 * A TextView subclass whose sole constructor passes context and layout attributes straight to
 * TextView.
 */
package com.obratix.android.uo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class UOTextView extends TextView {

    public UOTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
