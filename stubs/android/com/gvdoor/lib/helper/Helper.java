// Stand-in for com.gvdoor.lib.helper.Helper, a library that no registry serves: the members the
// app calls, written from its callers (real toasts and dialogs).
package com.gvdoor.lib.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

public class Helper {
    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static void showToast(Context ctx, String text) {
        showToast(ctx, text, false);
    }

    public static void showToast(Context ctx, String text, boolean isShort) {
        Toast.makeText(ctx, text, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    public static void showAlert(Context ctx, String text) {
        new AlertDialog.Builder(ctx).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
    }
}
