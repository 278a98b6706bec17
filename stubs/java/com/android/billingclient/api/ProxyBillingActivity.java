/*
 * Stand-in for the Play billing library (Google's store service, which can't be had here): the
 * screen that would run the store's buy intent. No store is found here, so it answers billing
 * unavailable to the client's result receiver and closes.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;

public class ProxyBillingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResultReceiver receiver = getIntent().getParcelableExtra("result_receiver");
        if (receiver != null) {
            Bundle result = new Bundle();
            result.putString("DEBUG_MESSAGE", "no store service on this device");
            receiver.send(3, result);
        }
        finish();
    }
}
