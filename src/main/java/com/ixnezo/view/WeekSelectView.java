/*
 * Keeps the week mask only in the selected flags of seven TextViews. A tap flips one flag, setWeek
 * sets all seven from a mask, and getWeek rebuilds the mask from them. After every flag or colour
 * change, refreshDay redraws that toggle with a new oval background.
 */
package com.ixnezo.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.airplug.R;

/**
 * Seven day toggles, Sunday first. The week mask has bit 0 for Sunday up to bit 6 (0x40) for
 * Saturday; child i is the toggle of bit i.
 */
public class WeekSelectView extends LinearLayout {
    private TextView[] days = new TextView[7];
    private int strokeColor = Color.GRAY;

    public WeekSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The array needs at least seven names, Sunday first, or names[i] throws.
        String[] names = context.getResources().getStringArray(R.array.view_week_days);
        int size = (int) (36 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < days.length; i++) {
            TextView day = new TextView(context);
            day.setText(names[i]);
            day.setGravity(Gravity.CENTER);
            // Width 0 with weight 1 splits the row into seven equal cells, each 36 dp high.
            LayoutParams lp = new LayoutParams(0, size, 1);
            lp.setMargins(2, 2, 2, 2);
            day.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(!v.isSelected());
                    refreshDay((TextView) v);
                }
            });
            days[i] = day;
            addView(day, lp);
            refreshDay(day);
        }
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        for (TextView day : days) {
            refreshDay(day);
        }
    }

    /**
     * Bits above 6 are ignored; e.g. 62 (binary 0111110) selects bits 1 to 5, Monday to Friday.
     */
    public void setWeek(int week) {
        for (int i = 0; i < days.length; i++) {
            days[i].setSelected((week & (1 << i)) != 0);
            refreshDay(days[i]);
        }
    }

    /**
     * For any mask x, getWeek() after setWeek(x) returns x & 0x7F.
     */
    public int getWeek() {
        int week = 0;
        for (int i = 0; i < days.length; i++) {
            if (days[i].isSelected()) {
                week |= 1 << i;
            }
        }
        return week;
    }

    // a chosen day is filled with the stroke colour, the others are outlined
    private void refreshDay(TextView day) {
        // A new drawable is made on each call, so a changed strokeColor shows only on toggles
        // refreshed afterwards; setStrokeColor refreshes all seven.
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        // The stroke width is 2 pixels, not dp.
        bg.setStroke(2, strokeColor);
        bg.setColor(day.isSelected() ? strokeColor : Color.TRANSPARENT);
        day.setBackground(bg);
        day.setTextColor(day.isSelected() ? Color.WHITE : strokeColor);
    }
}
