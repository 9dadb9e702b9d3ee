package com.prirofen;

import android.content.Context;
import android.content.Intent;

/**
 * Constants for notification registration and message display, plus a static helper, in a class
 * that holds only static members.
 */
public final class CommonUtilities {

    // server registration url
    static final String SERVER_URL = Common.COMMON_URL +  "updateAndroidDeviceIDForGCMNotification.asmx/updateDeviceId"; 

    static final String SENDER_ID = "YOUR_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    static final String TAG = "Sample";

    static final String DISPLAY_MESSAGE_ACTION =
            "android.notification.DISPLAY_MESSAGE";

    static final String EXTRA_MESSAGE = "message";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        // The broadcast carries only this action, so any receiver registered for it gets the text
        // under EXTRA_MESSAGE.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
