/*
 * Wraps one view_dialog layout in a bottom-anchored, full-width dialog and holds each of its parts
 * as a field. Each static factory makes one kind of part visible or adds a view, and the setters
 * fill in text, colours and listeners afterwards. setButton makes the button row visible, setTitle
 * also shows the divider line, and setIconItems builds its rows with the icon colour and text
 * colour set before it. A caller picks a factory, calls the setters, then calls show().
 */
package com.ixnezo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.airplug.R;
import com.ixnezo.clib.CLib;

/**
 * Dialog that slides up from the bottom, laid out by view_dialog: a title, a body (message, edit
 * field, icon items or a view of the caller) and a negative / positive button pair
 * (view_dialog_negative, view_dialog_positive).
 */
public class CustomSlidDialog extends Dialog {

    /**
     * Receives the dialog, the tapped label and the label's index in the array given to
     * setIconItems.
     */
    public interface CustomSlidDialogItemOnClickListener {
        void onItemClick(CustomSlidDialog dialog, String item, int which);
    }

    private View root;
    private TextView title;
    private View line;
    private LinearLayout body;
    private TextView msg;
    private EditText edit;
    private LinearLayout items;
    private View buttons;
    private Button negative;
    private Button positive;
    /** The view given to viewDialog, or null. */
    private View editView;
    private int inputType;
    /**
     * A value of 0 means icons keep their own colours, because setIconItems skips the filter then.
     */
    private int imageFilterColor;
    private int itemTextColor = Color.DKGRAY;

    public CustomSlidDialog(Context context) {
        super(context);
        // Window features must be requested before content is set, or the dialog throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = View.inflate(context, R.layout.view_dialog, null);
        // super is called because this class overrides setContentView to fill the body, and the
        // body has not been looked up yet at this point.
        super.setContentView(root);
        title = (TextView) root.findViewById(R.id.view_dialog_title);
        line = root.findViewById(R.id.view_dialog_line);
        body = (LinearLayout) root.findViewById(R.id.view_dialog_body);
        msg = (TextView) root.findViewById(R.id.view_dialog_msg);
        edit = (EditText) root.findViewById(R.id.view_dialog_edit);
        items = (LinearLayout) root.findViewById(R.id.view_dialog_items);
        buttons = root.findViewById(R.id.view_dialog_buttons);
        negative = (Button) root.findViewById(R.id.view_dialog_negative);
        positive = (Button) root.findViewById(R.id.view_dialog_positive);

        Window window = getWindow();
        // A transparent window background lets the layout's own background show, and bottom
        // gravity with full width gives the sheet shape.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Title, message and buttons. */
    public static CustomSlidDialog msgDefualtDialog(Context context) {
        CustomSlidDialog dialog = new CustomSlidDialog(context);
        // Only the message is switched on here; the title and buttons appear when their setters
        // are called.
        dialog.msg.setVisibility(View.VISIBLE);
        return dialog;
    }

    /** Title, a text field and buttons. */
    public static CustomSlidDialog editDialog(Activity activity) {
        CustomSlidDialog dialog = new CustomSlidDialog(activity);
        dialog.edit.setVisibility(View.VISIBLE);
        return dialog;
    }

    /** Title and a list of icon items, see setIconItems. */
    public static CustomSlidDialog itemMenuDialogDefult(Activity activity) {
        return new CustomSlidDialog(activity);
    }

    /** Only the given view, heightPx high; the view holds its own buttons. */
    public static CustomSlidDialog viewDialog(Activity activity, View content, int heightPx) {
        CustomSlidDialog dialog = new CustomSlidDialog(activity);
        // Kept so that getEditView can hand the same view back.
        dialog.editView = content;
        // heightPx sets the content height directly, and the width fills the dialog.
        dialog.body.addView(content, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
        return dialog;
    }

    /** Asks to reboot the device; OK sends CLib.ClSlaveReboot(handle). */
    public static CustomSlidDialog msgDevRebootDialog(final Activity activity, final int handle,
            String snText) {
        final CustomSlidDialog dialog = msgDefualtDialog(activity);
        dialog.setMsg(activity.getString(R.string.slave_reboot_sure) + "\n" + snText);
        dialog.setPositiveButton(activity.getString(R.string.common_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the call, so it is gone while ClSlaveReboot runs
                // and while its result is shown.
                dialog.dismiss();
                int ret = CLib.ClSlaveReboot(handle);
                // A result of 0 means success and shows a toast; any other code is passed to
                // CLib.showRSErro with the activity.
                if (ret == 0) {
                    AlertToast.showAlert(activity, activity.getString(R.string.sys_dev_reroot_ok));
                } else {
                    CLib.showRSErro(activity, ret);
                }
            }
        });
        dialog.setNegativeButton(activity.getString(R.string.slave_reboot_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        return dialog;
    }

    @Override
    public void setTitle(CharSequence text) {
        title.setText(text);
        // Setting a title also shows the divider line under it.
        title.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
    }

    /** The view replaces the body; title and buttons stay. */
    @Override
    public void setContentView(View view) {
        // Whatever the body held before is removed, including a view added by viewDialog.
        body.removeAllViews();
        body.addView(view);
    }

    public void setMsg(String text) {
        msg.setText(text);
    }

    /** Lets a long message scroll inside the dialog height. */
    public void setMsgHeight() {
        msg.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Height 0 with weight 1 lets the body take only the space left in its LinearLayout
        // parent, so the message scrolls instead of stretching the dialog; this matters once the
        // height is bounded, for example by setDialogRealHeight.
        body.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void setDialogRealHeight(int heightPx) {
        // Replaces the WRAP_CONTENT height set in the constructor, while the width stays full.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, heightPx);
    }

    public void setPositiveButton(String text, View.OnClickListener l) {
        setButton(positive, text, l);
    }

    public void setNegativeButton(String text, View.OnClickListener l) {
        setButton(negative, text, l);
    }

    private void setButton(Button button, String text, View.OnClickListener l) {
        button.setText(text);
        button.setOnClickListener(l);
        button.setVisibility(View.VISIBLE);
        // The row is shown as soon as the first button is set; a button that is never set keeps
        // whatever visibility it had.
        buttons.setVisibility(View.VISIBLE);
    }

    public void setButtonTextColor(int color) {
        positive.setTextColor(color);
        negative.setTextColor(color);
    }

    public void setTitleTextColor(int color) {
        title.setTextColor(color);
    }

    public void setTitleSize(float size, int unit) {
        title.setTextSize(unit, size);
    }

    public void setLineColor(int color) {
        line.setBackgroundColor(color);
    }

    public void setDialogBackgound(Drawable d) {
        root.setBackground(d);
    }

    /** Colour filter of the icons of the following setIconItems. */
    public void setImageFilterColor(int color) {
        imageFilterColor = color;
    }

    /** Label colour of the following setIconItems. */
    public void setItemTextColor(int color) {
        itemTextColor = color;
    }

    /**
     * One row (icon + label) per label in view_dialog_items; a tap calls l with the label and its
     * index.
     */
    public void setIconItems(final String[] labels, int[] iconResIds,
            final CustomSlidDialogItemOnClickListener l) {
        // Old rows are removed first, so a second call replaces the list instead of adding to it.
        items.removeAllViews();
        items.setVisibility(View.VISIBLE);
        // The icon side is 32 dp, with half of it as side padding and a quarter as vertical
        // padding; 96 px at density 3 gives 48 px and 24 px.
        int size = (int) (32 * getContext().getResources().getDisplayMetrics().density);
        for (int i = 0; i < labels.length; i++) {
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(size / 2, size / 4, size / 2, size / 4);
            ImageView icon = new ImageView(getContext());
            // iconResIds must have at least labels.length entries, or this index fails.
            icon.setImageResource(iconResIds[i]);
            if (imageFilterColor != 0) {
                icon.setColorFilter(imageFilterColor);
            }
            row.addView(icon, new LinearLayout.LayoutParams(size, size));
            TextView label = new TextView(getContext());
            label.setText(labels[i]);
            label.setTextColor(itemTextColor);
            label.setTextSize(16);
            label.setPadding(size / 2, 0, 0, 0);
            row.addView(label);
            // A final copy of i for the listener; a tap passes labels[which] and which to l, which
            // must be non-null by then.
            final int which = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    l.onItemClick(CustomSlidDialog.this, labels[which], which);
                }
            });
            items.addView(row);
        }
    }

    public void setEditText(String text) {
        edit.setText(text);
    }

    public void setEditHintText(String hint) {
        edit.setHint(hint);
    }

    public void setEditTextColor(int color) {
        edit.setTextColor(color);
    }

    /** Kept until initEditInputType. */
    public void setEditInputType(int type) {
        inputType = type;
    }

    /** Applies the input type and puts the cursor after the text. */
    public void initEditInputType() {
        edit.setInputType(inputType);
        // Moves the cursor after any text set before this call, so setEditText should come first.
        edit.setSelection(edit.length());
    }

    public void addEditTextWatcher(EditTextWatcher w) {
        edit.addTextChangedListener(w);
    }

    /**
     * Returns the current text of the edit field, as typed so far.
     */
    public String getTypeString() {
        return edit.getText().toString();
    }

    public View getEditView() {
        return editView;
    }
}
