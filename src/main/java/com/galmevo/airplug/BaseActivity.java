/*
 * Builds the shared page shell: onCreate registers the page with ActivityManagement, installs the
 * title layout and caches its views, so subclasses may call setContentView(int) only after
 * super.onCreate. That override fills the content area and then calls the initSubView hook, where
 * subclasses look up their own views. Device events, clicks on views registered through
 * setSubViewOnClickListener, and the back button each reach an overridable hook. The download
 * indicator is tracked by one static field shared by all pages: setDownloadStart sets it, and any
 * message dispatched by a MyHandler, or this page's onDestroy, clears it.
 */
package com.galmevo.airplug;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.utils.ActivityManagement;
import com.ixnezo.utils.Config;
import com.ixnezo.utils.screen.ScreenUtil;

/**
 * Page with its own title bar (back button, title, buttons on the right) and an offline notice
 * above the content. setContentView(int) puts the page's layout under them and then calls
 * initSubView(). Device events arrive through CallbackHandler.
 */
public class BaseActivity extends Activity {

    protected TextView text_title;
    /** Shrinks the title text for long titles; pages that draw their own title turn it off. */
    protected boolean autoAdjustTitleSize = true;
    /**
     * Read once in onCreate; subclasses pass it to device lookups such as MyUtils.getDevByHandle.
     */
    protected boolean isPhoneUser;
    /**
     * Resolved once in onCreate and used as the title bar's starting background; setTitileBgColor
     * can replace it later.
     */
    protected int main_color;

    private View titleBar;
    private View backBtn;
    private ViewGroup titleButtons;
    private View offlineNotice;
    private ViewGroup content;
    private View downloadProgress;

    // The page whose download indicator MyHandler hides when the answer arrives.
    private static BaseActivity downloading;

    /**
     * One listener shared by every view passed to setSubViewOnClickListener, so subclasses tell
     * the views apart by id inside baseViewOnClickListerCallBack.
     */
    private View.OnClickListener subViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            baseViewOnClickListerCallBack(v);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is what lets CLibApplication forward device events to this page; onDestroy
        // removes it again.
        ActivityManagement.getInstance().addActivity(this);
        isPhoneUser = Config.getInstance(this).getPhoneUser();
        main_color = getResources().getColor(R.color.main_color);

        // Calls the superclass directly because the override below inflates into content, which is
        // only found after this layout is set.
        super.setContentView(R.layout.base_title_activity);
        titleBar = findViewById(R.id.base_title_bar);
        text_title = (TextView) findViewById(R.id.base_text_title);
        backBtn = findViewById(R.id.base_btn_back);
        titleButtons = (ViewGroup) findViewById(R.id.base_title_buttons);
        offlineNotice = findViewById(R.id.base_offline_notice);
        content = (ViewGroup) findViewById(R.id.base_content);
        downloadProgress = findViewById(R.id.base_download_progress);
        titleBar.setBackgroundColor(main_color);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackBtnClick();
            }
        });
    }

    @Override
    protected void onDestroy() {
        ActivityManagement.getInstance().removeActivity(this);
        // Cleared only when the field points to this page, so another page's running indicator is
        // left alone while the destroyed page is no longer referenced.
        if (downloading == this) {
            downloading = null;
        }
        super.onDestroy();
    }

    /**
     * The page's layout goes into the content area below the title bar.
     */
    @Override
    public void setContentView(int layoutResID) {
        // Clearing first means a second call replaces the previous layout instead of stacking
        // both.
        content.removeAllViews();
        getLayoutInflater().inflate(layoutResID, content, true);
        // Runs after inflation so the subclass's findViewById calls find the new views; fields set
        // in initSubView exist only once setContentView has run.
        initSubView();
    }

    /** Looks up the page's views; runs at the end of setContentView. */
    protected void initSubView() {
    }

    /**
     * Empty by default; called for every view registered with setSubViewOnClickListener.
     */
    protected void baseViewOnClickListerCallBack(View v) {
    }

    /** Title-bar back button; by default closes the page. */
    protected void onBackBtnClick() {
        finish();
    }

    /** Device events (CLib), handed on by CLibApplication. */
    protected void CallbackHandler(int event, int obj_handle, int err_no) {
    }

    public void setSubViewOnClickListener(View v) {
        v.setOnClickListener(subViewClick);
    }

    public void setTitle(String title) {
        super.setTitle(title);
        text_title.setText(title);
        // getDimension returns pixels, hence COMPLEX_UNIT_PX below. Example: with a 20px
        // dimension, an 11-character title gets 16px, while a title of exactly 10 characters or a
        // null title keeps 20px.
        if (autoAdjustTitleSize) {
            float size = getResources().getDimension(R.dimen.custom_title_center_txt_size);
            if (title != null && title.length() > 10) {
                size = size * 0.8f;
            }
            text_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    public void setTitleVisibility(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitileBgColor(int color) {
        titleBar.setBackgroundColor(color);
    }

    public View addTitleButton(int drawableResId, View.OnClickListener l) {
        return addTitleButton(this, titleBar, titleButtons, drawableResId, l);
    }

    /** An icon button at the right of a title bar; BaseTabActivity's bar uses it too. */
    static View addTitleButton(Activity page, View titleBar, ViewGroup titleButtons, int drawableResId,
            View.OnClickListener l) {
        // Padding example: if dp2px returns 24, top and bottom get 24 and each side gets 24 / 3 =
        // 8; integer division turns 25 into 8 as well.
        ImageView btn = new ImageView(page);
        int pad = ScreenUtil.dp2px(page, 12);
        btn.setPadding(pad / 3, pad, pad / 3, pad);
        btn.setImageResource(drawableResId);
        btn.setOnClickListener(l);
        // The width is the title bar's layout height, so the icon button is square when that
        // height is fixed; buttons appear left to right in the order they are added.
        titleButtons.addView(btn, new ViewGroup.LayoutParams(titleBar.getLayoutParams().height,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return btn;
    }

    /**
     * The text button's width wraps its text and it spans the bar's height; it is appended after
     * any buttons already present.
     */
    public View addTitleButton(String text, View.OnClickListener l) {
        TextView btn = new TextView(this);
        int pad = ScreenUtil.dp2px(this, 12);
        btn.setPadding(pad, 0, pad, 0);
        btn.setGravity(android.view.Gravity.CENTER);
        btn.setText(text);
        btn.setTextColor(getResources().getColor(R.color.base_title_text));
        btn.setOnClickListener(l);
        titleButtons.addView(btn, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return btn;
    }

    /**
     * Removes both icon and text buttons.
     */
    public void cleranTitleButton() {
        titleButtons.removeAllViews();
    }

    /**
     * Shows the offline notice while the device is missing or offline.
     */
    public void checkStatus(int event, int handle, DevInfo dev) {
        // A missing device counts as offline, so the notice shows as well.
        boolean offline = dev == null || !dev.is_online;
        offlineNotice.setVisibility(offline ? View.VISIBLE : View.GONE);
    }

    public View getLayout(int layoutResId) {
        // With a null root the view is not attached anywhere, and the layout parameters of its
        // root element are not applied.
        return getLayoutInflater().inflate(layoutResId, null);
    }

    /** Shows a busy indicator in the title bar until a MyHandler receives the answer. */
    public void setDownloadStart() {
        // Only one page is tracked at a time, so the latest caller replaces any earlier one.
        downloading = this;
        downloadProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Handler on the main looper; a message to it ends the download indicator.
     */
    public static class MyHandler extends Handler {
        public MyHandler() {
            // Bound to the main looper, so dispatchMessage touches views on the UI thread
            // whichever thread creates the handler.
            super(Looper.getMainLooper());
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Every message, whatever its what value, ends the indicator before normal handling;
            // all MyHandler instances share the one static field.
            if (downloading != null) {
                downloading.downloadProgress.setVisibility(View.GONE);
                downloading = null;
            }
            super.dispatchMessage(msg);
        }
    }
}
