/*
 * Gives an ActivityGroup the same title shell as BaseActivity, with tab content supplied by child
 * activities. onCreate installs the title layout and wires the back button straight to finish.
 * setContentView inflates the page's layout into the content area and sets up tabHost with this
 * group's LocalActivityManager, so tabs can only be added after that call. The group registers
 * with ActivityManagement, but CLibApplication forwards events only to BaseActivity pages, so it
 * receives none. It has no offline notice and no title resizing.
 */
package com.galmevo.airplug;

import android.app.ActivityGroup;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixnezo.utils.ActivityManagement;

/**
 * The title bar of BaseActivity over a TabHost whose tabs are activities. The page's layout must
 * hold a TabHost with id android:id/tabhost; it is set up with this group's LocalActivityManager.
 */
public class BaseTabActivity extends ActivityGroup {

    protected TabHost tabHost;

    private View titleBar;
    private TextView text_title;
    private View backBtn;
    private ViewGroup titleButtons;
    private ViewGroup content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManagement.getInstance().addActivity(this);

        // Calls the superclass directly; the override below fills content, which is only found
        // after this layout is set.
        super.setContentView(R.layout.base_title_activity);
        titleBar = findViewById(R.id.base_title_bar);
        text_title = (TextView) findViewById(R.id.base_text_title);
        backBtn = findViewById(R.id.base_btn_back);
        titleButtons = (ViewGroup) findViewById(R.id.base_title_buttons);
        content = (ViewGroup) findViewById(R.id.base_content);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        ActivityManagement.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        content.removeAllViews();
        getLayoutInflater().inflate(layoutResID, content, true);
        // findViewById searches the whole window; without a TabHost under android.R.id.tabhost
        // this is null and the setup call throws a NullPointerException.
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // Passing the LocalActivityManager is what allows tabs whose content is an Intent that
        // starts an activity.
        tabHost.setup(getLocalActivityManager());
    }

    public void setTitle(String title) {
        super.setTitle(title);
        text_title.setText(title);
    }

    public void setTitileBgColor(int color) {
        titleBar.setBackgroundColor(color);
    }

    public void setBackButtonVisibility(boolean visible) {
        // GONE removes the button from the layout, so the title text can take its space.
        backBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public View addTitleButton(int drawableResId, View.OnClickListener l) {
        // Reuses BaseActivity's helper, so icon buttons here are sized and padded the same way.
        return BaseActivity.addTitleButton(this, titleBar, titleButtons, drawableResId, l);
    }

    public void cleranTitleButton() {
        titleButtons.removeAllViews();
    }
}
