/*
 * Collects menu items through add into three parallel lists, and after setActivity and
 * addToActivity puts a button in the host's title bar. Each tap on that button runs showItems,
 * which builds a fresh untitled dialog from the lists as they are at that moment, so items added
 * later still appear. Each row's listener dismisses the dialog and reports the row's label.
 * setActivity must come first, because both addToActivity and showItems use the stored activity.
 */
package com.ixnezo.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

import java.util.ArrayList;

/**
 * Title-bar button (id view_more_menu_btn) that opens a list of icon + label items (rows in
 * view_more_menu_list, in the order added). A tap on a row closes the list and calls its
 * OnClickItem with the label.
 */
public class MoreMenu {

    public interface OnClickItem {
        void onClick(String label);
    }

    private Activity activity;
    /**
     * Index i of icons, labels and listeners describes the same row; add appends to all three,
     * which keeps them the same length.
     */
    private ArrayList<Integer> icons = new ArrayList<Integer>();
    private ArrayList<String> labels = new ArrayList<String>();
    private ArrayList<OnClickItem> listeners = new ArrayList<OnClickItem>();

    public MoreMenu() {
    }

    /**
     * @param handle the device the page shows; the items carry their own handling
     */
    public void setActivity(Activity activity, int handle) {
        this.activity = activity;
    }

    public void add(int iconResId, String label, OnClickItem l) {
        icons.add(iconResId);
        labels.add(label);
        listeners.add(l);
    }

    /**
     * Puts the menu button in the title bar of the activity, a BaseActivity. Callers pass false.
     */
    public void addToActivity(boolean b) {
        // The activity is cast to BaseActivity, so any other activity gives a ClassCastException
        // here.
        View btn = ((BaseActivity) activity).addTitleButton(R.drawable.view_more_menu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showItems();
            }
        });
        btn.setId(R.id.view_more_menu_btn);
    }

    private void showItems() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout list = new LinearLayout(activity);
        list.setId(R.id.view_more_menu_list);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(activity.getResources().getColor(R.color.view_dialog_bg));
        // 32 dp in pixels, used for the icon size and the padding; at density 2.0 it is 64, so
        // icons are 64 by 64 and rows are padded 32 left, 16 top and bottom, and 64 right.
        int size = (int) (32 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < labels.size(); i++) {
            LinearLayout row = new LinearLayout(activity);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(size / 2, size / 4, size, size / 4);
            ImageView icon = new ImageView(activity);
            icon.setImageResource(icons.get(i));
            row.addView(icon, new LinearLayout.LayoutParams(size, size));
            TextView label = new TextView(activity);
            label.setText(labels.get(i));
            label.setTextSize(16);
            label.setTextColor(activity.getResources().getColor(R.color.view_dialog_text));
            label.setPadding(size / 2, 0, 0, 0);
            row.addView(label);
            final int which = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, so the list is already
                    // closing when the item's own work starts.
                    dialog.dismiss();
                    listeners.get(which).onClick(labels.get(which));
                }
            });
            list.addView(row);
        }
        dialog.setContentView(list);
        Window window = dialog.getWindow();
        // With a transparent window background only the list's own colour shows, and the dialog
        // sits at the top right of the screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        dialog.show();
    }
}
