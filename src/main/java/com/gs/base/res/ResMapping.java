/*
 * Holds one process-wide singleton whose synchronized map turns a packaged ARGB colour into the
 * host's colour. register adds or replaces a pair. apply then walks a view tree depth-first,
 * parent before children, and checks three things on each view: its text colour, its background
 * tint and a solid or gradient background fill.
 */
package com.gs.base.res;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Colour pairs registered by the host (packaged colour to the host's colour) and applied to a
 * view tree: text colours, background tints and plain colour backgrounds that equal a packaged
 * colour are set to the host's colour.
 */
public class ResMapping {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ResMapping instance;

    /**
     * Registering the same packaged colour again replaces its earlier target. Matching is by exact
     * ARGB value, so a colour that differs only in alpha does not match.
     */
    private final Map<Integer, Integer> colors = Collections.synchronizedMap(new HashMap<Integer, Integer>());

    public static ResMapping getInstance() {
        if (instance == null) {
            synchronized (ResMapping.class) {
                if (instance == null) {
                    instance = new ResMapping();
                }
            }
        }
        return instance;
    }

    public void register(int fromColor, int toColor) {
        colors.put(fromColor, toColor);
    }

    public void apply(View root) {
        // An empty map leaves nothing to replace, so the whole walk is skipped.
        if (root == null || colors.isEmpty()) {
            return;
        }
        if (root instanceof TextView) {
            TextView tv = (TextView) root;
            // Only the text colour for the current state is looked up. setTextColor(int) then
            // replaces the whole state list with that one colour.
            Integer to = colors.get(tv.getCurrentTextColor());
            if (to != null) {
                tv.setTextColor(to);
            }
        }
        ColorStateList tint = root.getBackgroundTintList();
        if (tint != null) {
            // Only the tint's default colour is compared, and a match becomes a single-colour list
            // for all states.
            Integer to = colors.get(tint.getDefaultColor());
            if (to != null) {
                root.setBackgroundTintList(ColorStateList.valueOf(to));
            }
        }
        Drawable bg = root.getBackground();
        if (bg instanceof ColorDrawable) {
            Integer to = colors.get(((ColorDrawable) bg).getColor());
            // mutate() gives this view its own drawable state, so other views built from the same
            // resource keep the packaged colour.
            if (to != null) {
                ((ColorDrawable) bg.mutate()).setColor(to);
            }
        } else if (bg instanceof GradientDrawable) {
            // getColor() is null for a gradient with no single solid fill, and such a background
            // is left unchanged.
            ColorStateList fill = ((GradientDrawable) bg).getColor();
            Integer to = fill == null ? null : colors.get(fill.getDefaultColor());
            if (to != null) {
                ((GradientDrawable) bg.mutate()).setColor(to);
            }
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(group.getChildAt(i));
            }
        }
    }
}
