/*
 * Adds no behaviour to TextView; its one constructor passes the context and XML attributes on, so
 * layouts can inflate it.
 */
package com.ixnezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view for long descriptions, declared in list item layouts.
 */
public class JustifyTextView extends TextView {

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
