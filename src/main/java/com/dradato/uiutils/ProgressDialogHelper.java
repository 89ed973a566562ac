/*
 * Keeps at most one progress dialog in a static field. show closes any earlier dialog before
 * opening its own, and dismiss always clears the field.
 */
package com.dradato.uiutils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog at a time
 */
public class ProgressDialogHelper {

    private static ProgressDialog dialog;

    public static void show(Context context, String message) {
        dismiss();
        // Passing true makes the dialog indeterminate.
        dialog = ProgressDialog.show(context, null, message, true);
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
