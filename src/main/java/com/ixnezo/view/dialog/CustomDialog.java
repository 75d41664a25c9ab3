/*
 * Wraps a plain Dialog whose content is the inflated view_dialog layout; the constructor looks up
 * the title, divider, body, message and button views once, and the setters change them. The
 * setters for title, message and buttons return this for chaining and also make their view
 * visible; setting a button makes the button row visible too. show and dismiss pass straight to
 * the Dialog.
 */
package com.ixnezo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.airplug.R;

/**
 * Builder-style centred dialog over a plain Dialog laid out by view_dialog (buttons
 * view_dialog_negative and view_dialog_positive). A button press calls its listener, then
 * closes the dialog.
 */
public class CustomDialog implements CustomDialogInterface {
    private Dialog dialog;
    private View root;
    private TextView title;
    private View line;
    private LinearLayout body;
    private TextView msg;
    private View buttons;
    private Button negative;
    private Button positive;

    public CustomDialog(Context ctx) {
        dialog = new Dialog(ctx);
        // Android requires the window feature to be requested before setContentView, which
        // follows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = View.inflate(ctx, R.layout.view_dialog, null);
        dialog.setContentView(root);
        // Clears the window background so the dialog's shape comes from the root view, whose
        // background setBgRid replaces.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        title = (TextView) root.findViewById(R.id.view_dialog_title);
        line = root.findViewById(R.id.view_dialog_line);
        body = (LinearLayout) root.findViewById(R.id.view_dialog_body);
        msg = (TextView) root.findViewById(R.id.view_dialog_msg);
        buttons = root.findViewById(R.id.view_dialog_buttons);
        negative = (Button) root.findViewById(R.id.view_dialog_negative);
        positive = (Button) root.findViewById(R.id.view_dialog_positive);
    }

    public CustomDialog setTitle(String text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomDialog setMessage(String text) {
        msg.setText(text);
        msg.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Governs cancelling by the back key; cancelling by outside touches is set separately through
     * setOutsideCancelable.
     */
    public CustomDialog setCancelable(boolean b) {
        dialog.setCancelable(b);
        return this;
    }

    /**
     * A second call replaces the text and listener of the same button.
     */
    public CustomDialog setPositiveButton(String text, OnClickListener l) {
        setButton(positive, DialogInterface.BUTTON_POSITIVE, text, l);
        return this;
    }

    public CustomDialog setNegativeButton(String text, OnClickListener l) {
        setButton(negative, DialogInterface.BUTTON_NEGATIVE, text, l);
        return this;
    }

    private void setButton(Button button, final int which, final String text,
            final OnClickListener l) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        buttons.setVisibility(View.VISIBLE);
        // The listener gets this wrapper, not the Dialog, together with which and the button text,
        // e.g. BUTTON_POSITIVE and OK. dismiss follows even for a null listener, so null gives a
        // plain close button; if the listener throws, dismiss is skipped.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (l != null) {
                    l.onClick(CustomDialog.this, which, text);
                }
                dismiss();
            }
        });
    }

    /** The view goes below the title (and message). */
    public void setView(View content) {
        // Each call appends to the body, so two calls stack two views; unlike the setters above,
        // it returns nothing.
        body.addView(content);
    }

    public void setOutsideCancelable(boolean b) {
        dialog.setCanceledOnTouchOutside(b);
    }

    public void setTitleLineVisible(boolean visible) {
        line.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitleColor(int color) {
        title.setTextColor(color);
    }

    public void setBtnTextColor(int color) {
        // Both buttons are recoloured, whether they are shown or not.
        positive.setTextColor(color);
        negative.setTextColor(color);
    }

    public void setBgRid(int resId) {
        root.setBackgroundResource(resId);
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }
}
