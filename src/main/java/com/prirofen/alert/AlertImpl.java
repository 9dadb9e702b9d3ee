/*
 * Maps the three IAlert kinds onto a single dialog builder that differs only in the title. The
 * dialog cannot be cancelled, so the back key and touches outside it do not close it; only OK
 * does. The context has to be able to show a window, such as an Activity.
 */
package com.prirofen.alert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows each message in an AlertDialog whose title tells its kind; OK closes it.
 */
public class AlertImpl implements IAlert {

    Context context;

    public AlertImpl(Context context) {
        this.context = context;
    }

    @Override
    public void successAlert(String msg) {
        show("Success", msg);
    }

    @Override
    public void warningAlert(String msg) {
        show("Warning", msg);
    }

    @Override
    public void errorAlert(String msg) {
        show("Error", msg);
    }

    private void show(String title, String msg) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
