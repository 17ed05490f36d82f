/*
 * The static entry creates an instance that lives on only through the global-layout listener it
 * registers on the content's first child. On each layout pass it compares the bottom of the
 * visible window frame with the last value seen. When the value changes, it sizes the child to the
 * visible bottom or back to its first height. The content must already have a child when this is
 * called.
 */
package com.calvalio.webcontainer.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * In full screen, adjustResize does not shrink the content for the soft keyboard. This sets the
 * content's height to the visible area while the keyboard is up, and restores it afterwards.
 */
public class WebContainerInputCoverWorkaround {

    private final View childOfContent;
    /**
     * Starts at 0, so the first layout pass with a nonzero frame resizes the child and records the
     * value.
     */
    private int usableHeightPrevious;
    private final ViewGroup.LayoutParams childLayoutParams;
    /**
     * May be a layout constant such as MATCH_PARENT rather than pixels, and is put back unchanged.
     */
    private final int originalHeight;

    public static void assistActivity(Activity activity) {
        new WebContainerInputCoverWorkaround(activity);
    }

    private WebContainerInputCoverWorkaround(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        childLayoutParams = childOfContent.getLayoutParams();
        originalHeight = childLayoutParams.height;
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        // The frame's bottom is used as the usable height because in full screen the content
        // starts at the top of the screen.
        int usableHeightNow = r.bottom;
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = childOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A gap of more than a quarter of the root height counts as the keyboard. For a 2000
            // px root and a visible bottom of 1200, 800 > 500, so the height becomes 1200; a
            // bottom of 1950 gives 50, and the first height returns.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                childLayoutParams.height = usableHeightNow;
            } else {
                childLayoutParams.height = originalHeight;
            }
            childOfContent.requestLayout();
            // Recording the value stops the layout pass that requestLayout triggers from resizing
            // the child again.
            usableHeightPrevious = usableHeightNow;
        }
    }
}
