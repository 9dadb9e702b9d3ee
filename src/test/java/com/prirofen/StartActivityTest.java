/*
 * Checks the start screen's version label and two of its buttons.
 */
package com.prirofen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 2: the start screen (its GPRS button is in SplashScreenTest). */
public class StartActivityTest extends ServerTestBase {

    /**
     * The update button opens `Common.playurl` with `ACTION_VIEW`. The SMS button starts
     * `SMSActivity` with the "SMS" type extra.
     */
    @Test
    public void showsVersionAndOpensSmsModeAndStore() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The label is "Prirofen Version :" followed directly by `Common.VersionCode`, with no
        // space after the colon.
        assertEquals("Prirofen Version :" + Common.VersionCode,
                ((TextView) start.findViewById(R.id.txtVersionCode)).getText().toString());

        start.findViewById(R.id.btn_update).performClick();
        Intent store = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Common.playurl, store.getDataString());

        start.findViewById(R.id.btn_sms).performClick();
        Intent sms = shadowOf(start).getNextStartedActivity();
        assertEquals(SMSActivity.class.getName(), sms.getComponent().getClassName());
        assertEquals("SMS", sms.getStringExtra("type"));
    }
}
