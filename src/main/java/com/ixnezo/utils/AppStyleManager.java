/*
 * Styles buttons, text fields and progress bars with R.color.main_color. Buttons get a rounded
 * background that darkens while pressed.
 */
package com.ixnezo.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.galmevo.airplug.R;
import com.ixnezo.utils.screen.ScreenUtil;

/**
 * Gives widgets the app's main colour.
 */
public class AppStyleManager {

    /** Main-colour button, darker while pressed. */
    public static void setBtnClickSelectorStyle(Context ctx, Button button) {
        int color = ctx.getResources().getColor(R.color.main_color);
        StateListDrawable bg = new StateListDrawable();
        // The pressed state is added first because the drawable uses the first state that matches.
        // The empty set matches everything, so it must come last.
        bg.addState(new int[]{android.R.attr.state_pressed}, roundRect(ctx, darker(color)));
        bg.addState(new int[]{}, roundRect(ctx, color));
        button.setBackground(bg);
        button.setTextColor(Color.WHITE);
    }

    public static void setEditTextStyle(Context ctx, EditText editText) {
        // Tints the existing background instead of replacing the drawable.
        editText.setBackgroundTintList(ColorStateList.valueOf(ctx.getResources().getColor(R.color.main_color)));
    }

    public static void setProgressBarStyle(Context ctx, ProgressBar bar) {
        bar.setProgressTintList(ColorStateList.valueOf(ctx.getResources().getColor(R.color.main_color)));
    }

    private static GradientDrawable roundRect(Context ctx, int color) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        // A 4dp radius, converted to pixels for the current screen.
        d.setCornerRadius(ScreenUtil.dp2px(ctx, 4));
        return d;
    }

    private static int darker(int color) {
        // Scales each colour channel to four fifths and keeps alpha: 0xFF3399CC becomes 0xFF287AA3
        // (51→40, 153→122, 204→163).
        return Color.argb(Color.alpha(color), Color.red(color) * 4 / 5, Color.green(color) * 4 / 5,
                Color.blue(color) * 4 / 5);
    }
}
