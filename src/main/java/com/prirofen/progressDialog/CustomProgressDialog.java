/*
 * Builds one ProgressDialog in the constructor and reuses it for every show and dismiss call.
 */
package com.prirofen.progressDialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A non-cancelable "Please wait.." ProgressDialog behind IPDialog.
 */
public class CustomProgressDialog implements IPDialog {

    ProgressDialog pDialog;

    public CustomProgressDialog(Context context) {
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait..");
        pDialog.setIndeterminate(true);
        pDialog.setCancelable(false);
    }

    @Override
    public void showPDialog() {
        pDialog.show();
    }

    @Override
    public void dismissPDialog() {
        // The isShowing check makes calling dismiss before show, or twice, do nothing.
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
}
