/*
 * Static helpers for views: a round outlined drawable, and hiding or showing the soft keyboard
 * through the input method service.
 */
package com.ixnezo.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ViewUtils {

    /** A circle: stroke of strokeWidth px in strokeColor, filled with fillColor. */
    public static Drawable buildShapStrokeCircleDrawable(int strokeColor, int fillColor, int strokeWidth) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(fillColor);
        d.setStroke(strokeWidth, strokeColor);
        return d;
    }

    /** Hides the keyboard of the focused view; nothing when there is none. */
    public static void tryHideSoftInput(Context ctx, View focused) {
        if (focused == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token ties the request to the window that holds the focused view, and the
        // call passes no flags.
        imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
    }

    /** Focuses the view and shows the keyboard after delayMs. */
    public static void tryShowSoftInput(final View view, int delayMs) {
        // Posting delays the focus and keyboard request by delayMs, which gives the view time to
        // be laid out and attached first.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // showSoftInput acts for the focused view, so focus is requested first.
                view.requestFocus();
                InputMethodManager imm = (InputMethodManager) view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, 0);
            }
        }, delayMs);
    }
}
