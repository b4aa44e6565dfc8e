/*
 * Shows at most one non-cancellable progress dialog at a time through a shared static reference,
 * and dismisses it on request.
 */
package com.welbenor.utility;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog {
    static ProgressDialog progressDialog;

    public static void showLoadingDialog(Context con, String msg) {
        // A call while a dialog is already showing does nothing, so the message stays as first
        // set.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(con);
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    public static void cancelLoading() {
        // Cancelling when nothing is showing is a no-op, so extra calls do no harm.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }

    }
}
