/*
 * Shows a short toast with the given text over the given context.
 */
package com.ixnezo.view;

import android.content.Context;
import android.widget.Toast;

public class AlertToast {

    public static void showAlert(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }
}
