/*
 * Lets a button listener receive the dialog it came from and close it through dismiss, without
 * depending on CustomDialog.
 */
package com.ixnezo.view.dialog;

public interface CustomDialogInterface {

    interface OnClickListener {
        /**
         * @param which DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE
         * @param item the text of the pressed button
         */
        void onClick(CustomDialogInterface dialog, int which, CharSequence item);
    }

    void dismiss();
}
